/*
 * Lists the blocks waiting for acceptance, one row per block. Each row is given a pickup time in
 * its warehouse's time zone and the fleet's driver list. A load chains requests: blockList
 * replaces the rows and records their warehouse codes, warehouseList fetches those warehouses,
 * driverList fetches the drivers of the saved fleet, and refreshView rebuilds the rows from the
 * saved JSON. A failure at any step stops the chain and leaves the rows as the last finished step
 * left them. Loads run in onStart, on pull-to-refresh and on the EBL01 event.
 */
package com.yw56.overseas.driver.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.FleetOrderdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待接单列表
 */
public class FleetOrderListFragment extends BaseFragment {

    /**
     * Set in initView and used by initData, so initView must run first.
     */
    XRecyclerView rvOrders;

    FleetOrderdapter mAdapter;
    JSONArray datas = new JSONArray();
    /**
     * Driver list from the latest driverList reply, which refreshView attaches to every row.
     */
    JSONArray drivers = new JSONArray();

    /**
     * Loads blocks waiting for acceptance as one page of up to 300. Unlike the not-signed list,
     * rows stay ungrouped, one per block. REQUEST_MODE_REFRESH ends the pull-to-refresh animation on
     * success and on failure.
     */
    private void blockList(Integer[] status, final int requestMode, boolean showLoading) {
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

                        JSONArray array = resp.getJSONArray("items");

                        // A reply without "items" leaves the previous rows in place rather than
                        // clearing them.
                        if (array != null) {
                            datas.clear();
                            datas.addAll(resp.getJSONArray("items"));
                            mAdapter.notifyDataSetChanged();
                            // Snapshot that refreshView parses back into fresh objects once the
                            // warehouse and driver replies arrive.
                            bStr = datas.toJSONString();
                            fillExtraParam();
                            // Starts the chain of warehouse request, driver request and
                            // refreshView; until it finishes, the rows have no pickUpTime and no
                            // drivers.
                            warehouseList();
                        }
                        if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                            rvOrders.refreshComplete();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                            rvOrders.refreshComplete();
                        }

                    }
                });
    }

    /**
     * JSON text of the rows from the latest block load.
     */
    String bStr;
    /**
     * The warehouse codes of the rows last loaded.
     */
    Set<String> wCodes = new HashSet<>();
    /**
     * Warehouses from the latest reply. A reply without items resets it to an empty array, so
     * refreshView can always stream it.
     */
    JSONArray wDatas = new JSONArray();

    private void warehouseList() {
        //发请求
        Map<String, Object> map = new HashMap<>();
        // Codes joined with commas in HashSet order, for example "W1,W2".
        String code = wCodes.stream().collect(Collectors.joining(","));
        map.put("code", code);
        map.put("page", 1);
        map.put("pageSize", 300);
        new BaseTask<>(context
                , RetroFactory.getApiService().apiGateway(map, AppUtils.getToken(context), MethodEnum.WAREHOUSE_LIST.value()), false)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        wDatas = resp.getJSONArray("items");
                        // No "items" when none of the codes is a known warehouse.
                        if (wDatas == null) {
                            wDatas = new JSONArray();
                        }
                        // driverList runs only after the warehouses arrive, so refreshView sees
                        // both replies.
                        driverList();
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    /**
     * 获取车队里的司机列表
     */
    private void driverList() {
        //发请求
        Map<String, Object> map = new HashMap<>();
        // The fleet code is read from SpUtils storage under the key "fleet_code".
        map.put("fleetCode", SpUtils.getInstance(mActivity).getString("fleet_code", ""));
        map.put("page", AppConstant.PAGE_DRIVER);
        map.put("pageSize", AppConstant.PAGE_DRIVER_SIZE);
        new BaseTask<>(getActivity()
                , RetroFactory.getApiService().apiGateway(map, AppUtils.getToken(getActivity()), MethodEnum.DRIVER_LIST.value()), false)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        // A reply without "items" sets drivers to null, and refreshView then
                        // stores that null in each row.
                        drivers = resp.getJSONArray("items");
                        // Only a successful driver reply leads to refreshView; on failure the rows
                        // keep no pickUpTime.
                        refreshView();
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }


    /**
     * Collects the distinct "fdc" warehouse codes of the current rows.
     */
    private void fillExtraParam() {
        wCodes.clear();
        for (int i = 0; i < datas.size(); i++) {
            JSONObject temp = datas.getJSONObject(i);
            wCodes.add(temp.getString("fdc"));
        }
    }

    /**
     * Rebuilds the rows from bStr, adds "pickUpTime" in the warehouse's zone and "drivers", then
     * swaps them into the adapter's list.
     */
    private void refreshView() {
        JSONArray temp = JSONArray.parseArray(bStr);
        // Collectors.toMap needs distinct warehouse codes; a repeated code throws
        // IllegalStateException.
        Map<String, JSONObject> warehouseMap = wDatas.stream().collect(Collectors.toMap(x -> ((JSONObject) x).getString("code"), x -> (JSONObject) x));
        for (int i = 0; i < temp.size(); i++) {
            JSONObject item = temp.getJSONObject(i);
            JSONObject ware = warehouseMap.get(item.getString("fdc"));
            String timeZone = ware == null ? null : ware.getString("timeZone");
            long pickupTime = item.getLongValue("pickupTime");
            // A warehouse missing from the reply or with no time zone falls back to the device's
            // default zone.
            if (TextUtils.isEmpty(timeZone)) {
                // A warehouse missing from the reply, or one with no time zone, falls back to the
                // device's default zone.
                timeZone = TimeZone.getDefault().getID();
            }
            item.put("pickUpTime", DateUtil.getNowLocalTime(pickupTime, timeZone));
            // Every row holds the same drivers array instance.
            item.put("drivers", drivers);
        }
        // datas is the adapter's own list, so it is refilled in place.
        datas.clear();
        datas.addAll(temp);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager lm = new LinearLayoutManager(mActivity);
        lm.setOrientation(RecyclerView.VERTICAL);
        // The adapter receives datas itself, which is why loads clear and refill it instead of
        // assigning a new array.
        mAdapter = new FleetOrderdapter(mActivity, datas);
        rvOrders.setLayoutManager(lm);
        rvOrders.setAdapter(mAdapter);
        rvOrders.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                blockList(new Integer[]{BlockStatusEnum.WAIT_ORDER_CONFIRM.value()}, AppConstant.REQUEST_MODE_REFRESH, false);//待接单
            }


            @Override
            public void onLoadMore() {
            }
        });
        // Load-more is off because each load fetches a single page.
        rvOrders.setLoadingMoreEnabled(false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, this time with the loading indicator.
        blockList(new Integer[]{BlockStatusEnum.WAIT_ORDER_CONFIRM.value()}, AppConstant.REQUEST_MODE_NORMAL, true);//待接单
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_fleet_order_list, null, false);
        rvOrders = inflate.findViewById(R.id.rv_orders);
        return inflate;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo event) {
        if (event.type.equals(EventCodeEnum.EVENT_CODE_EBL01.value())) {
            // REQUEST_MODE_NORMAL with no loading indicator, so this reload does not touch the
            // refresh state.
            blockList(new Integer[]{BlockStatusEnum.WAIT_ORDER_CONFIRM.value()}, AppConstant.REQUEST_MODE_NORMAL, false);//待接单
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
