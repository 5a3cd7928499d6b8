/*
 * Lists the fleet's orders that are waiting for order confirmation, then enriches each one with a
 * pickup time in its warehouse's time zone and with the fleet's driver list. A load runs as a
 * chain of requests: blockList shows the raw orders and collects their warehouse codes,
 * warehouseList fetches those warehouses, driverList fetches the drivers, and refreshView rebuilds
 * the rows from the bStr snapshot. A load starts on every onStart, on pull-to-refresh and on an
 * EBL01 event. The event bus registration made in loadData is dropped in onDestroy.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.adapter.FleetOrderdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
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

public class FleetOrderListActivity extends BaseActivity {

    XRecyclerView rvOrders;
    FleetOrderdapter mAdapter;

    /**
     * The adapter holds this instance, so it is cleared and refilled in place. Each full load
     * fills it twice, first with the raw orders and then with the enriched copies.
     */
    JSONArray datas = new JSONArray();
    JSONArray drivers = new JSONArray();
    /**
     * Warehouse codes taken from the orders. The set is never cleared, so codes from earlier loads
     * stay in later warehouse requests.
     */
    Set<String> wCodes = new HashSet<>();
    /**
     * Replaced by each warehouse response; refreshView maps its items by code.
     */
    JSONArray wDatas = new JSONArray();
    /**
     * JSON text of the raw orders, taken right after they arrive; refreshView parses it into fresh
     * objects to enrich.
     */
    String bStr;

    @Override
    protected void setContentview() {
        setActionBar();
        setContentView(R.layout.activity_fleet_order_list);
        rvOrders = findViewById(R.id.rv_orders);
    }

    @Override
    protected void loadData() {
        // Registered here rather than in onCreate; onDestroy unregisters.
        EventBus.getDefault().register(this);
        LinearLayoutManager layoutManager  = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new FleetOrderdapter(this, datas);
        rvOrders.setLayoutManager(layoutManager);
        rvOrders.setAdapter(mAdapter);
        rvOrders.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                blockList(new Integer[]{BlockStatusEnum.WAIT_ORDER_CONFIRM.value()}, AppConstant.REQUEST_MODE_REFRESH, false);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Only the first page of orders is ever requested.
        rvOrders.setLoadingMoreEnabled(false);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Reloads with a progress indicator each time the screen becomes visible, including on
        // return from another screen.
        blockList(new Integer[]{BlockStatusEnum.WAIT_ORDER_CONFIRM.value()}, AppConstant.REQUEST_MODE_NORMAL, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo info) {
        if(info.type.equals(EventCodeEnum.EVENT_CODE_EBL01.value())){
            // EBL01 triggers a quiet reload without the progress indicator.
            blockList(new Integer[]{BlockStatusEnum.WAIT_ORDER_CONFIRM.value()}, AppConstant.REQUEST_MODE_NORMAL, false);
        }
    }

    private void blockList(Integer[] status, int requestMode, boolean progress) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("page", AppConstant.PAGE_BLOCK);
        params.put("pageSize", AppConstant.PAGE_BLOCK_SIZE);
        BaseTask<JSONObject> blockListTask = new BaseTask<JSONObject>(mContext,
                RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_LIST.value()),
                progress);
        blockListTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray blockItems = result.getJSONArray("items");
                // Any items array, even an empty one, replaces the rows and starts the warehouse
                // and driver chain; a missing array leaves everything as it was.
                if (blockItems != null) {
                    datas.clear();
                    datas.addAll(result.getJSONArray("items"));
                    mAdapter.notifyDataSetChanged();
                    // The snapshot is taken before the chain starts, so refreshView works from the
                    // orders as they were received.
                    bStr = datas.toJSONString();
                    fillExtraParam();
                    warehouseList();
                }
                // A pull-to-refresh ends here, before the warehouse and driver requests finish.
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

    private void warehouseList() {
        Map<String, Object> params = new HashMap<>();
        // Codes are sent comma-joined in the set's iteration order; for example W1 and W2 become
        // "W1,W2". Up to 300 warehouses come back on one page.
        params.put("code", wCodes.stream().collect(Collectors.joining(",")));
        params.put("page", 1);
        params.put("pageSize", 300);
        BaseTask<JSONObject> warehouseTask = new BaseTask<JSONObject>(mContext,
                RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.WAREHOUSE_LIST.value()),
                false);
        warehouseTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                wDatas = result.getJSONArray("items");
                // Drivers are fetched only after the warehouse request succeeds; a failure at
                // either step leaves the raw rows shown.
                driverList();
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void driverList() {
        Map<String, Object> params = new HashMap<>();
        String code = SpUtils.getInstance(this).getString("fleet_code", "");
        params.put("fleetCode", code);
        params.put("page", AppConstant.PAGE_DRIVER);
        params.put("pageSize", AppConstant.PAGE_DRIVER_SIZE);
        BaseTask<JSONObject> driverListTask = new BaseTask<JSONObject>(mContext,
                RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.DRIVER_LIST.value()),
                false);
        driverListTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                drivers = result.getJSONArray("items");
                // The driver array goes into each row as it is, so a response without items puts
                // null there.
                refreshView();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Adds the fdc warehouse code of each current order to wCodes.
     */
    private void fillExtraParam() {
        for(int i=0; i<datas.size(); i++) {
            JSONObject o = datas.getJSONObject(i);
            wCodes.add(o.getString("fdc"));
        }
    }

    /**
     * Warehouse codes must be unique, since Collectors.toMap throws on a duplicate key. A block
     * whose "fdc" is not among the warehouses reads its time in the device's default zone.
     */
    private void refreshView() {
        // Works on copies, so the adapter's rows change only at the swap below.
        JSONArray bArr = JSONArray.parseArray(bStr);
        Map<String, JSONObject> wMap = wDatas.stream()
                .collect(Collectors.toMap(e -> ((JSONObject) e).getString("code"), e -> (JSONObject) e));
        for (int i=0; i < bArr.size(); i++) {
            JSONObject b = bArr.getJSONObject(i);
            JSONObject w = wMap.get(b.getString("fdc"));
            String tz = w == null ? null : w.getString("timeZone");
            // getLongValue yields 0 when pickupTime is absent.
            long pt = b.getLongValue("pickupTime");
            // A missing or empty warehouse time zone falls back to the device's default zone.
            if (TextUtils.isEmpty(tz)) {
                tz = TimeZone.getDefault().getID();
            }
            // The formatted time is stored under pickUpTime, a key separate from the raw
            // pickupTime, which stays in the row.
            b.put("pickUpTime", DateUtil.getNowLocalTime(pt, tz));
            // Every row shares the same driver array.
            b.put("drivers", drivers);
        }
        datas.clear();
        datas.addAll(bArr);
        mAdapter.notifyDataSetChanged();
    }

    public void setActionBar() {
        ActionBar actionbar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.titlebar, null);
        // All three flags are in the mask, so only the custom view stays on and home and title are
        // switched off.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionbar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        TextView centerText = customView.findViewById(R.id.tv_title);
        centerText.setText(getResources().getString(R.string.title_fleet_order_list));
        //返回
        LinearLayout ll_back = customView.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(v -> finish());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
