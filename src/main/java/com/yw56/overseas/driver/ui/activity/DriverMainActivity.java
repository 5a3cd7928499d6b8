/*
 * Shows the driver's home screen with two tabs, a task list and a personal page, in the fl_main
 * container. Tabs switch by hiding and showing fragments, which are kept rather than replaced. On
 * creation, and again on each EBL02 event, it requests location permission. When the location
 * check passes, it posts an EBL04 event and starts LocationService; otherwise it asks again. The
 * custom title bar built in setContentview supplies tvTitle, which setFragment updates on every
 * tab change. The EventBus registration made in onCreate is released in onDestroy.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.service.LocationService;
import com.yw56.overseas.driver.ui.fragment.DriverMainFragment;
import com.yw56.overseas.driver.ui.fragment.PersonFragment;
import com.yw56.overseas.driver.utils.AppManager;
import com.yw56.overseas.driver.utils.PermissionUtils;
import com.yw56.overseas.driver.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 司机主界面
 */
public class DriverMainActivity extends BaseActivity {

    Fragment taskList, person;
    RadioGroup rgMain;
    TextView tvTitle;
    int navIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the Event method below to receive posts. It is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        checkPermission();
    }

    @Override
    protected void setContentview() {
        // This sets tvTitle, which setFragment dereferences, so it must run before loadData.
        setActionBar();
        setContentView(R.layout.activity_driver_main);
    }

    @Override
    protected void loadData() {
        initMainView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo eventBusInfo) {
        // Only EBL02 re-runs the permission flow. Every other event type is ignored.
        if (eventBusInfo.type.equals(EventCodeEnum.EVENT_CODE_EBL02.value())) {
            checkPermission();
        }
    }

    /**
     * 初始化主界面
     */
    private void initMainView() {
        // A recreated screen (a rotation) gets its tab fragments back from the fragment manager;
        // they are reused, not added again.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DriverMainFragment) taskList = fragment;
            if (fragment instanceof PersonFragment) person = fragment;
        }
        rgMain = findViewById(R.id.rg_main);
        // The listener is attached before check, so the initial selection goes through
        // onCheckedChanged and shows the task tab.
        rgMain.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        rgMain.check(R.id.rb_task_list);
    }

    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Any other id leaves navIndex unchanged, so the previously chosen tab is shown again.
            switch (i) {
                case R.id.rb_task_list:
                    navIndex = 0;
                    break;
                case R.id.rb_person:
                    navIndex = 1;
                    break;
            }
            setFragment();
        }
    }

    private void setFragment() {
        switch (navIndex) {
            case 0:
                // A new fragment is added in one transaction and made the only visible one in the
                // next. An existing visible fragment is left alone, and only the title is reset.
                if (taskList == null) {
                    taskList = new DriverMainFragment();
                    addFragment(taskList);
                    showFragment(taskList);
                } else if (taskList.isHidden()) {
                    showFragment(taskList);
                }
                tvTitle.setText(getResources().getString(R.string.title_fleet_order_list));
                break;
            case 1:

                if (person == null) {
                    person = new PersonFragment();
                    addFragment(person);
                    showFragment(person);
                } else if (person.isHidden()) {
                    showFragment(person);
                }
                tvTitle.setText(getResources().getString(R.string.title_fleet_person));
                break;
        }
    }

    /**
     * 加入fragment到Activity
     *
     * @param fragment 要加入的fragment
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_main, fragment);
        transaction.commit();
    }

    /**
     * 显示某个fragment
     *
     * @param fragment 要显示的fragment
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.cu_push_right_in, R.anim.cu_push_left_out);
        // Both tabs are hidden, then the target is shown in the same transaction, so at most one
        // tab is visible afterwards.
        if (taskList != null)
            transaction.hide(taskList);
        if (person != null)
            transaction.hide(person);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    private void checkPermission() {
        // The request code must match the case handled in mPermissionGrant.
        PermissionUtils.requestPermission(this, PermissionUtils.CODE_LOCATION, mPermissionGrant, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Only CODE_LOCATION is handled. While the location check fails, the request is issued again
     * each time a result arrives.
     */
    PermissionUtils.PermissionGrant mPermissionGrant = requestCode -> {
        switch (requestCode) {
            case PermissionUtils.CODE_LOCATION:
                if (AppManager.isHaveLocation(DriverMainActivity.this)) {
                    EventBusInfo eventBusInfo = new EventBusInfo();
                    eventBusInfo.type = EventCodeEnum.EVENT_CODE_EBL04.value();
                    EventBus.getDefault().post(eventBusInfo);
                    // Runs on every successful check, including those triggered by EBL02, so
                    // startService may be called while the service is already running.
                    startService(new Intent(DriverMainActivity.this, LocationService.class));
                } else {
                    checkPermission();
                }
                break;
        }
    };

    /**
     * 自定义标题栏
     */
    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.titlebar, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        tvTitle = v.findViewById(R.id.tv_title);
        TextView tvRight = v.findViewById(R.id.tv_right);
        // The switch-account label appears only when the stored user kind equals the
        // priority-driver value; otherwise the text is "". The click handler is attached in both
        // cases.
        tvRight.setText(UserKindEnum.PRIORITY_DRIVER.value().equals(SpUtils.getInstance(this).getString("user_kind", "")) ?
                getResources().getString(R.string.priority_driver_swich_account) : "");
        tvRight.setOnClickListener(view1 -> startActivity(new Intent(mContext, DriverSwitchActivity.class)));
        LinearLayout llBack = v.findViewById(R.id.ll_back);
        tvTitle.setText(getResources().getString(R.string.title_fleet_order_list));
        llBack.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first so that unregister is only called for a registered subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
