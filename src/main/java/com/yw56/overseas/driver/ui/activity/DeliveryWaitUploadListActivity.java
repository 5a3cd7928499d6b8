/*
 * Lists the delivery records of one block that are still waiting to be uploaded. On load it reads
 * the block code from the intent and sets up a pull-to-refresh list. It then asks AppUtils to sync
 * timeline and POD records for that block and reads the local greenDAO tables. Rows from both
 * tables whose status is LOCAL_STATUS_INIT are flattened into one list of JSON objects that the
 * adapter shows. A pull-to-refresh repeats only the local read, not the sync.
 */
package com.yw56.overseas.driver.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliveryWaitUploadAdapter;
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.LocalTaskTypeEnum;
import com.yw56.overseas.driver.greendao.entity.TimelineExpress;
import com.yw56.overseas.driver.greendao.entity.UploadPodExpress;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.greendao.gen.UploadPodExpressDao;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.GreenDaoManager;

import java.util.ArrayList;
import java.util.List;

public class DeliveryWaitUploadListActivity extends BaseActivity{

    XRecyclerView xrvWaitUpload;

    /**
     * Handed to the adapter when it is created; loadLocalData clears and refills this same list
     * rather than assigning a new one, then notifies the adapter.
     */
    List<JSONObject> data = new ArrayList<>();
    DeliveryWaitUploadAdapter mAdapter;
    /**
     * Taken from the "blockCode" intent extra; it filters both the sync calls and both queries,
     * and is null if the extra is absent.
     */
    String blockCode;

    @Override
    protected void setContentview() {
        setActionBar();
        setContentView(R.layout.activity_delivery_wait_upload_list);
    }

    @Override
    protected void loadData() {
        blockCode = getIntent().getStringExtra("blockCode");
        xrvWaitUpload = findViewById(R.id.xrv_wait_upload);
        mAdapter = new DeliveryWaitUploadAdapter(this,data);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvWaitUpload.setLayoutManager(manager);
        xrvWaitUpload.setAdapter(mAdapter);
        // Load-more is off because the whole list is read in one query; only pull-to-refresh
        // reloads it.
        xrvWaitUpload.setLoadingMoreEnabled(false);
        xrvWaitUpload.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadLocalData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Timeline and POD sync for this block is requested before the first local read.
        AppUtils.sendSyncTimeline(getApplicationContext(), blockCode);
        AppUtils.sendSyncPod(getApplicationContext(), blockCode);
        loadLocalData();
    }

    private void loadLocalData(){
        UploadPodExpressDao uploadPodExpressDao = GreenDaoManager.getDaoSession().getUploadPodExpressDao();
        TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
        // Keeps only this block's rows that are still at the initial local status.
        List<UploadPodExpress> podData = uploadPodExpressDao.queryBuilder()
                .where(UploadPodExpressDao.Properties.BlockCode.eq(blockCode),UploadPodExpressDao.Properties.Status.eq(LocalDataStatusEnum.LOCAL_STATUS_INIT.value())).list();
        List<TimelineExpress> timelineData = timelineExpressDao.queryBuilder()
                .where(TimelineExpressDao.Properties.BlockCode.eq(blockCode),TimelineExpressDao.Properties.Status.eq(LocalDataStatusEnum.LOCAL_STATUS_INIT.value())).list();
        // Cleared before refilling so that a refresh does not append duplicates of rows already
        // shown.
        data.clear();
        // Both tables are mapped to the same four keys so one adapter can render them, with
        // taskType telling them apart; for example 2 POD rows and 3 timeline rows give 5 entries,
        // the first two tagged TASK_POD.
        podData.forEach(express->{
            JSONObject object = new JSONObject();
            object.put("id",express.getId());
            object.put("expressNo",express.getExpressCode());
            object.put("taskType",LocalTaskTypeEnum.TASK_POD.value());
            object.put("operateTime",express.getOperateTime());
            data.add(object);
        });
        timelineData.forEach(express->{
            JSONObject object = new JSONObject();
            object.put("id",express.getId());
            // Timeline rows store their number and time under different getters, so businessCode
            // and operationTime are mapped onto the shared expressNo and operateTime keys.
            object.put("expressNo",express.getBusinessCode());
            object.put("taskType",LocalTaskTypeEnum.TASK_TIMELINE.value());
            object.put("operateTime",express.getOperationTime());
            data.add(object);
        });
        mAdapter.notifyDataSetChanged();
        // Stops the refresh indicator; it is also called after the first load, when no refresh is
        // running.
        xrvWaitUpload.refreshComplete();
    }

    /**
     * Replaces the action bar content with the titlebar layout; the display-options mask keeps
     * only the custom view, hiding home and title, and the back area finishes the activity.
     */
    public void setActionBar() {
        final ActionBar ab = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View actionBarView = inflater.inflate(R.layout.titlebar,null);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_TITLE);
        ab.setCustomView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView tvTitle = actionBarView.findViewById(R.id.tv_title);
        LinearLayout llBack = actionBarView.findViewById(R.id.ll_back);
        tvTitle.setText(getResources().getString(R.string.delivery_statistics_wait_upload));
        llBack.setOnClickListener(view -> {
            finish();
        });
    }
}
