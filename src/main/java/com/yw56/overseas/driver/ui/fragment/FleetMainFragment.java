/*
 * Fleet home screen with three entries that open the order history, the order list and the driver
 * settings. A badge over the order entry shows how many blocks wait for acceptance. The count
 * comes from one block-list request in initData and is fetched again on the EBL09 event, which the
 * fragment receives while it is registered between onCreate and onDestroy.
 */
package com.yw56.overseas.driver.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.ui.activity.DriverConfigActivity;
import com.yw56.overseas.driver.ui.activity.FleetOrderHistoryListActivity;
import com.yw56.overseas.driver.ui.activity.FleetOrderListActivity;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * 车队主页
 */
public class FleetMainFragment extends BaseFragment {

    LinearLayout llTakeTask;
    LinearLayout llHistoryTask;
    LinearLayout llDriverConfig;
    /**
     * Created in initView and bound to llTakeTask there; the callback in blockList sets its text
     * and visibility.
     */
    QBadgeView takeTaskCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        blockList(new Integer[]{BlockStatusEnum.WAIT_ORDER_CONFIRM.value()}, false);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_fleet_main, null, false);
        llHistoryTask = inflate.findViewById(R.id.ll_history_task);
        llTakeTask = inflate.findViewById(R.id.ll_take_task);
        llDriverConfig = inflate.findViewById(R.id.ll_driver_config);
        takeTaskCount = new QBadgeView(mActivity);
        llHistoryTask.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, FleetOrderHistoryListActivity.class);
            startActivity(intent);
        });

        llTakeTask.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, FleetOrderListActivity.class);
            startActivity(intent);
        });

        llDriverConfig.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, DriverConfigActivity.class);
            startActivity(intent);
        });
        // Puts the badge at the top end corner of the order entry, moved down by 5.
        takeTaskCount.bindTarget(llTakeTask)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setGravityOffset(0, 5, true);
        return inflate;
    }

    /**
     * Counts the blocks with the given statuses. The badge shows the number of items in the one
     * page fetched, not a total across pages.
     */
    private void blockList(Integer[] status, boolean showLoading) {
        //发请求
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("page", AppConstant.PAGE_BLOCK);
        map.put("pageSize", AppConstant.PAGE_BLOCK_SIZE);
        new BaseTask<>(mActivity
                , RetroFactory.getApiService().apiGateway(map, AppUtils.getToken(mActivity), MethodEnum.BLOCK_LIST.value()), showLoading)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject resp) {

                        // A reply without "items" hides the badge.
                        if (resp.getJSONArray("items") != null) {
                            takeTaskCount.setBadgeText(String.valueOf(resp.getJSONArray("items").size()));
                            takeTaskCount.setVisibility(View.VISIBLE);
                        } else {
                            takeTaskCount.setVisibility(View.GONE);
                        }
                    }

                    // On failure, the badge keeps its last text and visibility.
                    @Override
                    public void onFail() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo event) {
        // Only EBL09 triggers a recount; other event types are ignored.
        if (event.type.equals(EventCodeEnum.EVENT_CODE_EBL09.value())) {
            blockList(new Integer[]{BlockStatusEnum.WAIT_ORDER_CONFIRM.value()}, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
