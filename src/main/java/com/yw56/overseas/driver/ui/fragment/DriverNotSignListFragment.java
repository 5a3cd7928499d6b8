/*
 * Shows the blocks with status ORDER_CONFIRM or ORDER_SIGN as one row per warehouse. Each row
 * carries the codes and statuses of all of that warehouse's blocks and a pickup time shown in the
 * warehouse's time zone. A load runs as a chain: blockList fetches and groups the blocks,
 * publishes the rows at once and records their warehouse codes, then warehouseList fetches those
 * warehouses and refreshView adds the formatted time. datas is the list the adapter draws, so
 * every stage changes it in place. Loads start in onStart, on pull-to-refresh and on the EBL03
 * event, and the adapter's location work is started with "initLocation" and stopped with
 * "endLocation" in onStop.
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
import com.yw56.overseas.driver.adapter.DriverNotSigndapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未签入板列表
 */
public class DriverNotSignListFragment extends BaseFragment {

    /**
     * Set in initView and used by initData, so initView must run before initData.
     */
    XRecyclerView rvNotSign;

    DriverNotSigndapter mAdapter;
    /**
     * initData hands this same instance to the adapter, so it is only cleared and refilled, never
     * reassigned; a new array would leave the adapter drawing the old one.
     */
    JSONArray datas = new JSONArray();

    /**
     * Loads blocks with the given statuses as one page of up to 300. REQUEST_MODE_REFRESH is a
     * pull-to-refresh or event reload and ends the refresh animation on success and on failure.
     * REQUEST_MODE_NORMAL leaves the refresh state alone.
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
                        // No "items" when the driver has no blocks left to sign: an empty list.
                        if (array == null) {
                            array = new JSONArray();
                        }
                        // Grouping example: blocks A (fdc W1, status 2), B (fdc W1, status 3) and
                        // C (fdc W2, status 2) become two rows. B's object gets codes "A@2,B@3" in
                        // set order, and C's object gets "C@2".
                        JSONArray result = fillTempBlockData(array);
                        if (Objects.nonNull(result)) {
                            // Rows appear at once without pickUpTime. refreshView adds it when the
                            // warehouse reply arrives, and if that request fails the rows stay
                            // without it.
                            datas.clear();
                            datas.addAll(result);
                            mAdapter.notifyDataSetChanged();
                            // Snapshot of the rows as JSON text. refreshView parses it back into
                            // fresh objects, so the formatting works on copies and the adapter's
                            // list changes only through the final clear and addAll.
                            bStr = datas.toJSONString();
                            fillExtraParam();
                            warehouseList();
                        }

                        // Refresh mode also restarts the adapter's location work after the new
                        // rows are in place.
                        if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                            mAdapter.sendMsg("initLocation");
                            rvNotSign.refreshComplete();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                            rvNotSign.refreshComplete();
                        }

                    }
                });
    }

    /**
     * JSON text of the rows from the latest block load, which refreshView reads.
     */
    String bStr;
    /**
     * The warehouse codes of the rows last loaded.
     */
    Set<String> wCodes = new HashSet<>();
    /**
     * Warehouses from the latest warehouse reply, which refreshView looks up by their "code". A
     * reply without items resets it to an empty array.
     */
    JSONArray wDatas = new JSONArray();
    /**
     * For each warehouse code, the block object that becomes that warehouse's row.
     * fillTempBlockData rebuilds it on every call.
     */
    Map<String, JSONObject> blockObjByWarehouse;
    /**
     * For each warehouse code, the set of "code@status" entries of its blocks; the set drops
     * repeated entries.
     */
    Map<String, Set<String>> blockCodeByWarehouse;

    private void warehouseList() {
        //发请求
        Map<String, Object> map = new HashMap<>();
        // All codes go in one comma-joined request, for example {"W1","W2"} becomes "W1,W2", in
        // HashSet order.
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
                        // Only a successful warehouse reply leads to refreshView.
                        refreshView();
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    /**
     * Groups blocks by their "fdc" warehouse code and returns one object per warehouse. These
     * objects are taken from the input array and changed in place.
     */
    private JSONArray fillTempBlockData(JSONArray array) {
        blockCodeByWarehouse = new HashMap<>();
        blockObjByWarehouse = new HashMap<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject temp = array.getJSONObject(i);
            String key = temp.getString("fdc");
            String blockCode = temp.getString("code");
            int blockStatus = temp.getIntValue("status");
            // Each block is recorded as its code and status joined by "@"; for example, code B7
            // with status 3 gives "B7@3".
            String blockFull = blockCode.concat("@").concat(String.valueOf(blockStatus));
            if (Objects.isNull(blockCodeByWarehouse.get(key))) {
                Set<String> strings = new HashSet<>();
                strings.add(blockFull);
                blockCodeByWarehouse.put(key, strings);
            } else {
                blockCodeByWarehouse.get(key).add(blockFull);
            }
            // A later block of the same warehouse replaces the earlier one, so the last block in
            // response order supplies the row's other fields.
            blockObjByWarehouse.put(key, temp);
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, JSONObject> e : blockObjByWarehouse.entrySet()) {
            String k = e.getKey();
            JSONObject temp = blockObjByWarehouse.get(k);
            // Adds "codes", the warehouse's entries comma-joined in set order, to the chosen
            // object. Row order follows HashMap iteration, not response order.
            temp.put("codes", blockCodeByWarehouse.get(k).stream().collect(Collectors.joining(",")));
            result.add(temp);
        }
        return result;
    }

    /**
     * Collects the distinct warehouse codes of the current rows for warehouseList.
     */
    private void fillExtraParam() {
        wCodes.clear();
        for (int i = 0; i < datas.size(); i++) {
            JSONObject temp = datas.getJSONObject(i);
            wCodes.add(temp.getString("fdc"));
        }
    }

    /**
     * Adds a display pickup time to each row using its warehouse's time zone, then swaps the rows
     * into datas.
     */
    private void refreshView() {
        JSONArray temp = JSONArray.parseArray(bStr);
        // Collectors.toMap needs each warehouse code in the reply to be distinct; a repeated code
        // throws IllegalStateException.
        Map<String, JSONObject> warehouseMap = wDatas.stream().collect(Collectors.toMap(x -> ((JSONObject) x).getString("code"), x -> (JSONObject) x));
        for (int i = 0; i < temp.size(); i++) {
            JSONObject item = temp.getJSONObject(i);
            JSONObject ware = warehouseMap.get(item.getString("fdc"));
            String timeZone = ware == null ? null : ware.getString("timeZone");
            long pickupTime = item.getLongValue("pickupTime");
            // A warehouse missing from the reply or with no time zone falls back to the device's
            // default zone.
            if (TextUtils.isEmpty(timeZone)) {
                timeZone = TimeZone.getDefault().getID();
            }
            // The formatted text goes under the key "pickUpTime", separate from the raw
            // "pickupTime" value it is built from.
            item.put("pickUpTime", DateUtil.getNowLocalTime(pickupTime, timeZone));
        }
        datas.clear();
        datas.addAll(temp);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and released in onDestroy, so events reach the fragment for its whole
        // life, including while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // mAdapter exists only from this point on, which is why Event and onResume check it for
        // null.
        mAdapter = new DriverNotSigndapter(mActivity, datas);

        LinearLayoutManager lm = new LinearLayoutManager(mActivity);
        lm.setOrientation(RecyclerView.VERTICAL);
        rvNotSign.setLayoutManager(lm);
        rvNotSign.setAdapter(mAdapter);

        // Pull-to-refresh reloads the same two statuses without the loading indicator.
        rvNotSign.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                blockList(new Integer[]{BlockStatusEnum.ORDER_CONFIRM.value(), BlockStatusEnum.ORDER_SIGN.value()}, AppConstant.REQUEST_MODE_REFRESH, false);
            }

            @Override
            public void onLoadMore() {
            }
        });
        //禁用加载
        rvNotSign.setLoadingMoreEnabled(false);

        // Starts the adapter's location work as soon as the list is set up, before any rows
        // arrive.
        mAdapter.sendMsg("initLocation");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment always reloads the list, this time
        // with the loading indicator.
        blockList(new Integer[]{BlockStatusEnum.ORDER_CONFIRM.value(), BlockStatusEnum.ORDER_SIGN.value()}, AppConstant.REQUEST_MODE_NORMAL, true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_driver_not_sign_list, null, false);
        rvNotSign = inflate.findViewById(R.id.rv_not_sign);
        return inflate;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo event) {
        // EBL04 only restarts location. EBL03 reloads in refresh mode, which ends any running
        // refresh animation and also restarts location on success.
        if (event.type.equals(EventCodeEnum.EVENT_CODE_EBL04.value())) {
            if (mAdapter != null) {
                mAdapter.sendMsg("initLocation");//开始定位
            }

        } else if (event.type.equals(EventCodeEnum.EVENT_CODE_EBL03.value())) {
            blockList(new Integer[]{BlockStatusEnum.ORDER_CONFIRM.value(), BlockStatusEnum.ORDER_SIGN.value()}, AppConstant.REQUEST_MODE_REFRESH, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, location restarts only when rows are already loaded.
        if (Objects.nonNull(datas) && datas.size() > 0) {
            if (mAdapter != null) {
                mAdapter.sendMsg("initLocation");//开始定位
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the location work started with "initLocation". mAdapter is not null-checked here,
        // so initData must have run before the fragment stops.
        mAdapter.sendMsg("endLocation");//结束定位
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
