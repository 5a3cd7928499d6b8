/*
 * Lists drivers tied to the stored priority-driver code, each with counts of their open blocks,
 * for switching accounts. Three gateway calls run in a chain, each started from the previous one's
 * success, all with the priority token. priorityDriverGet resolves the code to a mobile number.
 * driverList fetches drivers with that mobile and status 1. blockList fetches blocks in three
 * statuses and merges them into one row per driver. Rows replace the contents of data, which the
 * adapter displays. A failure at any step stops the chain and leaves the list unchanged.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.adapter.DriverTaskSelectAdapter;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 切换司机账号
 */
public class DriverSwitchActivity extends BaseActivity {

    RecyclerView rvTask;
    /**
     * Holds one row per driver with driverCode, fleetName, waitPick and picking. It is the list
     * given to the adapter, so it is only changed in place.
     */
    List<JSONObject> data = new ArrayList<>();
    /**
     * Reassigned by driverList. blockList reads it, so blockList is only called after drivers has
     * been set.
     */
    JSONArray drivers = new JSONArray();
    DriverTaskSelectAdapter mAdapter;

    @Override
    protected void setContentview() {
        setActionBar();
        setContentView(R.layout.activity_driver_task_select);
    }

    @Override
    protected void loadData() {
        rvTask = findViewById(R.id.rv_task);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        mAdapter = new DriverTaskSelectAdapter(this, data);
        rvTask.setLayoutManager(manager);
        rvTask.setAdapter(mAdapter);
        priorityDriverGet();
    }

    private void driverList(String mobile) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", AppConstant.PAGE_DRIVER);
        map.put("pageSize", AppConstant.PAGE_DRIVER_SIZE);
        map.put("status", new Integer[]{1});
        map.put("mobile",mobile);
        new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(map, AppUtils.getPriorityToken(mContext), MethodEnum.DRIVER_LIST.value()), false)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        drivers = object.getJSONArray("items");
                        // Blocks are fetched only once drivers holds the result, so every row
                        // pairs with a loaded driver.
                        blockList(true);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private void priorityDriverGet() {
        Map<String, Object> map = new HashMap<>();
        // The code comes from shared preferences and defaults to "" when absent.
        map.put("code", SpUtils.getInstance(mContext).getString("priority_driver_code", ""));
        new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(map, AppUtils.getPriorityToken(mContext), MethodEnum.PRIORITY_DRIVER_GET.value()), false)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        String mobile = object.getString("mobile");
                        // The returned mobile becomes the filter for the driver list request.
                        driverList(mobile);
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    private void blockList(boolean loading) {
        Map<String, Object> map = new HashMap<>();
        // Only these three statuses are requested, matching exactly the statuses the two counters
        // below test.
        map.put("status", new Integer[]{BlockStatusEnum.ORDER_SIGN.value(), BlockStatusEnum.ORDER_CONFIRM.value(), BlockStatusEnum.ORDER_DELIVERYING.value()});
        map.put("page", AppConstant.PAGE_BLOCK);
        // Only the single page set by these constants is fetched, so the counts cover only the
        // blocks on that page.
        map.put("pageSize", AppConstant.PAGE_BLOCK_SIZE);
        new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(map, AppUtils.getPriorityToken(mContext), MethodEnum.BLOCK_LIST.value()), loading)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {

                        JSONArray jsonArray = object.getJSONArray("items");

                        // When items is missing, the previous rows stay on screen.
                        if (jsonArray != null) {
                            Map<String, List<JSONObject>> blocksByDriver = jsonArray.stream().map(obj -> (JSONObject) obj)
                                    .collect(Collectors.groupingBy(jsonObj -> {
                                        return jsonObj.getString("driverCode");
                                    }));
                            List<JSONObject> list = new ArrayList<>();
                            // Rows follow the order of drivers. Blocks whose driverCode matches no
                            // driver are not shown.
                            drivers.forEach(itemObj -> {

                                JSONObject driverObj = new JSONObject();
                                JSONObject jsonObject = (JSONObject) itemObj;
                                String driverCode = jsonObject.getString("code"),
                                        fleetName = jsonObject.getString("fleetName");
                                driverObj.put("driverCode", driverCode);
                                driverObj.put("fleetName", fleetName);
                                List<JSONObject> blocks = blocksByDriver.get(driverCode);
                                if (blocks != null) {
                                    // SIGN and CONFIRM count as waiting, DELIVERYING counts as
                                    // picking. For example, statuses SIGN, CONFIRM, DELIVERYING,
                                    // DELIVERYING give waitPick 2 and picking 2.
                                    Long waitPick = blocks.stream().filter(b -> b.getIntValue("status") == BlockStatusEnum.ORDER_SIGN.value() ||
                                            b.getIntValue("status") == BlockStatusEnum.ORDER_CONFIRM.value()).count();
                                    Long picking = blocks.stream().filter(b -> b.getIntValue("status") == BlockStatusEnum.ORDER_DELIVERYING.value()).count();
                                    driverObj.put("waitPick", waitPick);
                                    driverObj.put("picking", picking);
                                } else {
                                    // A driver with no fetched blocks still gets a row, with both
                                    // counts 0.
                                    driverObj.put("waitPick", 0);
                                    driverObj.put("picking", 0);

                                }
                                list.add(driverObj);
                            });

                            data.clear();
                            data.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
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
        TextView tvTitle = v.findViewById(R.id.tv_title);
        LinearLayout llBack = v.findViewById(R.id.ll_back);
        tvTitle.setText(getResources().getString(R.string.priority_driver_swich_account));
        llBack.setOnClickListener(view -> {
            finish();
        });
    }
}
