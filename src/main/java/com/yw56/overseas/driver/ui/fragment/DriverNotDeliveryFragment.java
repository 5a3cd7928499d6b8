/*
 * Shows blocks in the ORDER_DELIVERYING state as a pull-to-refresh list and opens
 * DeliveryReportActivity from a report icon. The list reloads through blockList on every onStart
 * (with a progress indicator), on pull-down, and on an EBL11 event. Each successful load replaces
 * the contents of datas and refreshes the adapter. It then posts the row count as an EBL07 event,
 * which makes DriverMainFragment recount its badges, and passes the items to
 * AppUtils.sendSyncData. Load-more is switched off, so only the first page is ever shown.
 */
package com.yw56.overseas.driver.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DriverNotDeliverydapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.ui.activity.DeliveryReportActivity;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriverNotDeliveryFragment extends BaseFragment {

    XRecyclerView rvNotDelivery;
    ImageView ivDeliveryReport;

    /**
     * Backing list handed to the adapter when it is created. blockList refills it in place rather
     * than replacing it.
     */
    JSONArray datas = new JSONArray();
    DriverNotDeliverydapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new DriverNotDeliverydapter(mActivity,datas);
        rvNotDelivery.setLayoutManager(linearLayoutManager);
        rvNotDelivery.setAdapter(mAdapter);
        ivDeliveryReport.setOnClickListener(v->{
            Intent intent = new Intent(mActivity, DeliveryReportActivity.class);
            mActivity.startActivity(intent);
        });

        rvNotDelivery.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // REQUEST_MODE_REFRESH makes the response end the pull-to-refresh indicator, on
                // success and on failure.
                blockList(new Integer[]{BlockStatusEnum.ORDER_DELIVERYING.value()},AppConstant.REQUEST_MODE_REFRESH,false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Only pull-to-refresh is used. The load-more footer is disabled, which is why onLoadMore
        // is empty.
        rvNotDelivery.setLoadingMoreEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, with progress shown. Hide/show tab switches in
        // DriverMainFragment do not pass through onStart, so they do not trigger this load.
        blockList(new Integer[]{BlockStatusEnum.ORDER_DELIVERYING.value()},AppConstant.REQUEST_MODE_REFRESH,true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo info){
        if(info.type.equals(EventCodeEnum.EVENT_CODE_EBL11.value())){
            // Reload triggered by EBL11 passes REQUEST_MODE_NORMAL, so the refresh indicator is not
            // touched, and no progress flag is set.
            blockList(new Integer[]{BlockStatusEnum.ORDER_DELIVERYING.value()},AppConstant.REQUEST_MODE_NORMAL,false);
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_driver_not_delivery, null, false);
        rvNotDelivery = view.findViewById(R.id.rv_not_delivery);
        ivDeliveryReport = view.findViewById(R.id.iv_delivery_report);
        return view;
    }

    /**
     * 发送通知刷新任务数量
     */
    public void eventToUpdate(String count){
        EventBusInfo info = new EventBusInfo();
        // The count is sent, but DriverMainFragment's EBL07 handler ignores it and refetches
        // instead.
        info.type = EventCodeEnum.EVENT_CODE_EBL07.value();
        info.value = count;
        EventBus.getDefault().post(info);
    }

    /**
     * 获取司机任务列表
     */
    private void blockList(Integer[] status,int requestMode,boolean isShowProgress){
        Map<String, Object> map = new HashMap<>();
        map.put("status",status);
        map.put("page",AppConstant.PAGE_BLOCK);
        map.put("pageSize",AppConstant.PAGE_BLOCK_SIZE);
        BaseTask<JSONObject> baseTask = new BaseTask<>(
                mActivity,
                RetroFactory.getApiService().apiGateway(map, AppUtils.getToken(mActivity), MethodEnum.BLOCK_LIST.value()),
                isShowProgress
        );
        baseTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                //更新adapter
                JSONArray jsonArray = data.getJSONArray("items");
                // A null items array leaves the list and badges as they were. An empty array
                // clears the list and posts a count of "0".
                if(Objects.nonNull(jsonArray)){
                    datas.clear();
                    datas.addAll(jsonArray);
                    mAdapter.notifyDataSetChanged();
                    eventToUpdate(String.valueOf(jsonArray.size()));
                }

                if(requestMode==AppConstant.REQUEST_MODE_REFRESH){
                    rvNotDelivery.refreshComplete();
                }

                // Runs even when items is null, passing that null on to AppUtils.sendSyncData.
                sendSyncData(jsonArray);
            }

            @Override
            public void onFail() {
                // After a failed load, the rows already shown stay on screen.
                if(requestMode==AppConstant.REQUEST_MODE_REFRESH){
                    rvNotDelivery.refreshComplete();
                }
            }
        });
    }
    /*
     * 同步从服务器获取的任务数据
     */
    private void sendSyncData(JSONArray jsonArray){
        AppUtils.sendSyncData(getContext(),jsonArray);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
