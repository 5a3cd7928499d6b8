/*
 * Lists the driver's exception records, each shown with its warehouse details. On every start, and
 * on pull-to-refresh, exceptionList fetches the exceptions and collects their warehouse codes.
 * warehouseList then fetches those warehouses by code and fills datas with the exceptions whose
 * status is not 4. The new count is posted on EventBus. A normal load rebuilds the adapter, while
 * a refresh only notifies it and ends the refresh spinner. initView must run before initData,
 * because initData uses rvAbnormal.
 */
package com.yw56.overseas.driver.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DriverAbnormaldapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class DriverAbnormalFragment extends BaseFragment {

    /**
     * Null until the first successful warehouse response.
     */
    DriverAbnormaldapter mAdapter;
    XRecyclerView rvAbnormal;
    /**
     * This is the single list handed to every adapter; it is cleared and refilled in place, so a
     * refresh only needs notifyDataSetChanged.
     */
    JSONArray datas;
    /**
     * Rebuilt on each exception response; as a set it requests a warehouse shared by several
     * exceptions only once.
     */
    Set<String> warehouseCodes = new HashSet<>();

    @Override
    protected void initData() {
        datas = new JSONArray();
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvAbnormal.setLayoutManager(manager);
        rvAbnormal.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh runs without the loading indicator.
                exceptionList(AppConstant.REQUEST_MODE_REFRESH, false);
            }

            @Override
            public void onLoadMore() {

            }

        });
        // Only one page of exceptions is fetched, so load-more stays off and onLoadMore is left
        // empty.
        rvAbnormal.setLoadingMoreEnabled(false);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_driver_abnormal, null, false);
        rvAbnormal = view.findViewById(R.id.rv_abnormal);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart with REQUEST_MODE_NORMAL, which builds a fresh adapter each
        // time the fragment starts.
        exceptionList(AppConstant.REQUEST_MODE_NORMAL, true);
    }

    /**
     * A failure here ends the refresh itself, since warehouseList never runs and cannot end it.
     */
    private void exceptionList(int requestMode, boolean isLoading) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("needReturn", true);
        reqMap.put("returned", false);
        reqMap.put("page", AppConstant.PAGE_EXPRESS_EXCEPTION);
        reqMap.put("pageSize", AppConstant.PAGE_EXPRESS_EXCEPTION_SIZE);

        new BaseTask<JSONObject>(context, RetroFactory.getApiService()
                .apiGateway(reqMap, AppUtils.getToken(context), MethodEnum.EXCEPTION_LIST.value()), isLoading)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        // No "items" when the driver has no exceptions to return: an empty list.
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        toSetByWarehouseCode(jsonArray);
                        // Codes go as one comma-joined string, e.g. {A1, B2} becomes "A1,B2" in no
                        // fixed order; an exception without a warehouseCode adds null, which joins
                        // as "null".
                        warehouseList(requestMode, isLoading, warehouseCodes.stream().collect(Collectors.joining(",")), jsonArray);
                    }

                    @Override
                    public void onFail() {
                        if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                            rvAbnormal.refreshComplete();
                        }
                    }
                });
    }

    private void warehouseList(int requestMode, boolean isLoading, String warehouseCodes, JSONArray exceptionObjs) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("code", warehouseCodes);
        reqMap.put("page", 1);
        // Only the first 100 matching warehouses come back in this single page.
        reqMap.put("pageSize", 100);
        new BaseTask<JSONObject>(context, RetroFactory.getApiService()
                .apiGateway(reqMap, AppUtils.getToken(context), MethodEnum.WAREHOUSE_LIST.value()), isLoading).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                // No "items" when none of the codes is a known warehouse.
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                if (Objects.nonNull(exceptionObjs)) {
                    // drop exceptions whose status is 4
                    JSONArray data = new JSONArray(exceptionObjs.stream().filter(o -> (((JSONObject) o).getIntValue("status") != 4))
                            .collect(Collectors.toList()));
                    // Cleared and refilled rather than replaced, so an adapter that already holds
                    // datas sees the new rows.
                    datas.clear();
                    datas.addAll(data);
                    // The count is taken after filtering: 5 exceptions, 2 of them with status 4,
                    // posts "3".
                    eventToUpdate(String.valueOf(data.size()));
                }

                // A pull-to-refresh after a failed first load builds the adapter too.
                if (requestMode == AppConstant.REQUEST_MODE_NORMAL || mAdapter == null) {
                    mAdapter = new DriverAbnormaldapter(mActivity, datas, jsonArray);
                    rvAbnormal.setAdapter(mAdapter);
                }
                // On refresh an existing adapter keeps the warehouse array it was built with; only
                // datas changes.
                if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                    mAdapter.notifyDataSetChanged();
                    rvAbnormal.refreshComplete();
                }
            }

            @Override
            public void onFail() {
                if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                    rvAbnormal.refreshComplete();
                }
            }
        });
    }

    /**
     * Posts the count as a string in an EventBusInfo tagged EVENT_CODE_EBL08 on the default bus.
     */
    public void eventToUpdate(String exceptionNum) {
        EventBusInfo eventBusInfo = new EventBusInfo();
        eventBusInfo.type = EventCodeEnum.EVENT_CODE_EBL08.value();
        eventBusInfo.value = exceptionNum;
        EventBus.getDefault().post(eventBusInfo);
    }

    private void toSetByWarehouseCode(JSONArray exceptions) {
        warehouseCodes.clear();
        // exceptionList passes an empty array instead of null, so with no items the loop does
        // nothing and the set stays empty.
        for (int i = 0; i < exceptions.size(); i++) {
            warehouseCodes.add(exceptions.getJSONObject(i).getString("warehouseCode"));
        }
    }
}
