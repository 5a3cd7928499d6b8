/*
 * Shows the fleet user's home screen with two tabs, the fleet main page and a personal page, in
 * fl_main. Tabs switch by hiding and showing fragments that are kept rather than replaced.
 * setContentview builds the custom title bar and sets tvTitle, which setFragment updates on each
 * tab change. loadData sets up the tabs and then may show a one-time location notice, kept in the
 * "is_first" preference.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.ui.fragment.FleetMainFragment;
import com.yw56.overseas.driver.ui.fragment.PersonFragment;
import com.yw56.overseas.driver.utils.SpUtils;

public class FleetMainActivity extends BaseActivity {

    Fragment fleetMain, person;
    RadioGroup rgMain;
    TextView tvTitle;
    int navIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentview() {
        // This assigns tvTitle before loadData reaches setFragment, which dereferences it.
        setActionBar();
        setContentView(R.layout.activity_fleet_main);
    }

    @Override
    protected void loadData() {
        initMainView();
        showLocTips();
    }

    /**
     * 初始化主界面
     */
    private void initMainView() {
        // A recreated screen (a rotation) gets its tab fragments back from the fragment manager;
        // they are reused, not added again.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // After recreation, fragments already held by the fragment manager are reused here
            // instead of being added a second time.
            if (fragment instanceof FleetMainFragment) fleetMain = fragment;
            if (fragment instanceof PersonFragment) person = fragment;
        }
        rgMain = findViewById(R.id.rg_main);
        rgMain.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        // The listener is attached before check, so the initial selection goes through
        // onCheckedChanged and opens the fleet main tab.
        rgMain.check(R.id.rb_main);
    }

    class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Any other id keeps the previous navIndex, so the current tab is shown again.
            switch (i) {
                case R.id.rb_main:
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
                // A new fragment is added, then shown in a second transaction that hides the other
                // tab. A fragment that is already visible is left alone, and only the title
                // changes.
                if (fleetMain == null) {
                    fleetMain = new FleetMainFragment();
                    addFragment(fleetMain);
                    showFragment(fleetMain);
                } else if (fleetMain.isHidden()) {
                    showFragment(fleetMain);
                }
                tvTitle.setText(getResources().getString(R.string.fleet_main));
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
        // Both tabs are hidden before the target is shown, so at most one is visible after the
        // commit.
        if (fleetMain != null)
            transaction.hide(fleetMain);
        if (person != null)
            transaction.hide(person);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }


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
        LinearLayout llBack = v.findViewById(R.id.ll_back);
        tvTitle.setText(getResources().getString(R.string.fleet_main));
        llBack.setVisibility(View.GONE);
    }

    private void showLocTips() {
        // Defaults to true, so the notice appears on first use.
        boolean isFirst = SpUtils.getInstance(mContext).getBoolean("is_first", true);
        if (isFirst) {
            new MaterialDialog.Builder(mContext)
                    .title(getResources().getString(R.string.location_tips_1))
                    .content(getResources().getString(R.string.location_tips_2))
                    .positiveText(getResources().getString(R.string.confirm))
                    .negativeText(getResources().getString(R.string.cancel))
                    .onPositive((dialog, view) -> {
                        // Only the positive button clears the flag. Cancelling or dismissing the
                        // dialog keeps "is_first" true, so the notice shows again the next time
                        // loadData runs.
                        SpUtils.getInstance(mContext).save("is_first", false);
                    })
                    .show();
        }
    }
}
