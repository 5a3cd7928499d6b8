/*
 * Shows a block's delivery tasks in a list, with a search box and a photo-check filter, and hands
 * off to the map view. The full task list lives in expressObjs, and the rows shown live in
 * adapterDatas, which the adapter reads. Every filter or update clears adapterDatas, refills it
 * from expressObjs and notifies the adapter. Tasks come from the intent or saved state and are
 * patched by one pending "last_express" entry. EventBus events then patch one status in place or
 * fetch the block path again, which rebuilds expressObjs through mergeExpressAndPoint.
 */
package com.yw56.overseas.driver.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliveryPreviewListOrderAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.PhotoCheckStatusEnum;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.PermissionUtils;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配送任务列表界面
 */
public class DeliveryPreviewListActivity extends BaseActivity {

    RecyclerView rvDriverOrders;
    /**
     * Full task list for the block; filters never remove from it, they only choose what is copied
     * into adapterDatas.
     */
    JSONArray expressObjs = new JSONArray();
    /**
     * The same array object is given to the adapter, so it is changed in place with clear/addAll
     * and must not be reassigned, or the adapter would keep showing the old one.
     */
    JSONArray adapterDatas = new JSONArray();
    DeliveryPreviewListOrderAdapter mAdapter;
    String blockCode;
    SearchView svPackageNo;
    CheckBox cbCheckFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // rvDriverOrders is used right after super.onCreate returns, so loadData must have bound
        // it by then.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state is checked first so a rebuilt activity keeps statuses changed while it
            // was open, not the intent's original list.
            blockCode = savedInstanceState.getString("blockCode");
            expressObjs = JSONArray.parseArray(savedInstanceState.getString("expressObjs"));
        } else {
            blockCode = getIntent().getStringExtra("blockCode");
            expressObjs = JSONArray.parseArray(getIntent().getStringExtra("expressObjs"));
            // A stored value has the form code-index with a 1-based index: a value whose first
            // part is the EEP06 code and second part is 3 sets the third task (position 2) to
            // delivered.
            String lastExpress = SpUtils.getInstance(mContext).getString("last_express", "");
            //当返回列表时，重新设定上次操作订单的状态
            if (!TextUtils.isEmpty(lastExpress)) {
                String code = lastExpress.split("-")[0];
                if (code.equals(EventCodeEnum.EVENT_CODE_EEP06.value())) {
                    String index = lastExpress.split("-")[1];
                    expressObjs.getJSONObject(Integer.parseInt(index) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value());
                } else if (code.equals(EventCodeEnum.EVENT_CODE_EEP07.value())) {
                    String index = lastExpress.split("-")[1];
                    expressObjs.getJSONObject(Integer.parseInt(index) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_FAIL.value());
                } else if (code.equals(EventCodeEnum.EVENT_CODE_EEP10.value())) {
                    String index = lastExpress.split("-")[1];
                    expressObjs.getJSONObject(Integer.parseInt(index) - 1).put("status", ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
                }
            }
            // Removed after it is read, so the same status change is applied only once.
            SpUtils.getInstance(mContext).remove("last_express");
        }
        // The list starts unfiltered.
        adapterDatas.addAll(expressObjs);
        mAdapter = new DeliveryPreviewListOrderAdapter(this, adapterDatas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDriverOrders.setLayoutManager(layoutManager);
        rvDriverOrders.setAdapter(mAdapter);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the full list and blockCode are saved; the shown subset is rebuilt from the full
        // list in onCreate.
        outState.putString("expressObjs", expressObjs.toJSONString());
        outState.putString("blockCode", blockCode);
    }

    /**
     * 设置布局内容
     */
    @Override
    protected void setContentview() {
        // The custom action bar is set up before the layout is inflated.
        setActionBar();
        setContentView(R.layout.activity_delivery_preview_list);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Pending photo-check result from an EEP11 event, held until the next path fetch copies it
     * onto the matching waybill; reset to "" and 0 once used.
     */
    String photoCheckWaybill = "";
    int photoCheckStatus = 0;

    /**
     * 初始化控件及搜索、筛选监听
     */
    @SuppressLint("FindViewByIdCast")
    @Override
    protected void loadData() {
        rvDriverOrders = findViewById(R.id.rv_driver_orders);
        svPackageNo = findViewById(R.id.sv_package_no);
        cbCheckFail = findViewById(R.id.cb_fail);

        svPackageNo.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is consumed and does nothing, as the list is already filtered as the text
                // changes.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // 在文本变化时更新搜索结果
                filterSearchResults(newText);
                return true;
            }
        });

        cbCheckFail.setOnCheckedChangeListener((buttonView, isChecked) -> {
            filterFailCheck(isChecked);
        });
    }

    /**
     * Rebuilds the shown rows from the full list, so any search text in effect is dropped. A fleet
     * user sees every task whose photo is not at the CHECK status. A driver or priority driver
     * sees only CHECK_FAIL tasks. Any other user kind gets an empty list while the box is checked.
     */
    private void filterFailCheck(boolean isChecked) {
        adapterDatas.clear();
        // The default "" keeps kind non-null for the equals calls below.
        String kind = SpUtils.getInstance(mContext).getString("user_kind", "");
        if (isChecked) {
            for (int i = 0; i < expressObjs.size(); i++) {
                JSONObject obj = expressObjs.getJSONObject(i);
                // getIntValue gives 0 when the field is missing.
                int photoCheckStatus = obj.getIntValue("photoCheckStatus");
                if (kind.equals(UserKindEnum.FLEET.value()) && photoCheckStatus != PhotoCheckStatusEnum.CHECK.value())
                    adapterDatas.add(obj);
                else if ((kind.equals(UserKindEnum.DRIVER.value()) || UserKindEnum.PRIORITY_DRIVER.value().equals(kind)) && photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value())
                    adapterDatas.add(obj);
            }
        } else {
            adapterDatas.addAll(expressObjs);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the shown rows from the full list on each keystroke; the fail-check box is not
     * taken into account here.
     */
    private void filterSearchResults(String query) {
        if (TextUtils.isEmpty(query)) {
            adapterDatas.clear();
            adapterDatas.addAll(expressObjs);
            mAdapter.notifyDataSetChanged();
        } else {
            adapterDatas.clear();
            for (int i = 0; i < expressObjs.size(); i++) {
                JSONObject obj = expressObjs.getJSONObject(i);
                // The query is upper-cased but externalNumber is not, so matching is
                // case-sensitive on the stored side. For example, "ab12" matches "XAB123" but not
                // "xab123".
                if (obj.getString("externalNumber").contains(query.toUpperCase()))
                    adapterDatas.add(obj);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //校验是否授权
        checkPermission();
    }

    /**
     * Runs on the main thread because it touches the adapter. For EEP06, EEP07 and EEP10,
     * info.value is the task's 1-based position in expressObjs. The branch clears last_express,
     * since the change is applied here directly. It then shows the full list, which drops any
     * active search or filter. For EEP11, info.value is a waybill number and ext1 its new
     * photo-check status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo info) {
        String type = info.type;
        if (type.equals(EventCodeEnum.EVENT_CODE_EEP06.value())) {//配送成功
            SpUtils.getInstance(mContext).remove("last_express");
            String index = info.value;
            expressObjs.getJSONObject(Integer.parseInt(index) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value());
            adapterDatas.clear();
            adapterDatas.addAll(expressObjs);
            mAdapter.notifyDataSetChanged();
        } else if (type.equals(EventCodeEnum.EVENT_CODE_EEP07.value())) {//配送失败
            SpUtils.getInstance(mContext).remove("last_express");
            String index = info.value;
            expressObjs.getJSONObject(Integer.parseInt(index) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_FAIL.value());
            adapterDatas.clear();
            adapterDatas.addAll(expressObjs);
            mAdapter.notifyDataSetChanged();
        } else if (type.equals(EventCodeEnum.EVENT_CODE_EEP10.value())) {//重置配送状态
            SpUtils.getInstance(mContext).remove("last_express");
            String index = info.value;
            expressObjs.getJSONObject(Integer.parseInt(index) - 1).put("status", ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
            adapterDatas.clear();
            adapterDatas.addAll(expressObjs);
            mAdapter.notifyDataSetChanged();
        } else if (type.equals(EventCodeEnum.EVENT_CODE_EEP11.value())) {//照片审核状态变更
            photoCheckWaybill = info.value;
            // The status is stored and the path fetched again, so the change shows after the list
            // is rebuilt from the server.
            photoCheckStatus = Integer.parseInt(info.ext1);
            arrangeExpress(blockCode);
        }

    }

    // 获取片区最新路径信息
    private void arrangeExpress(String blockCode) {
        // Asks the gateway for the block's path points; the points replace the whole task list.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("blockCode", blockCode);
        requestParams.put("showPath", 0);

        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService()
                .apiGateway(requestParams, AppUtils.getToken(mContext), MethodEnum.BLOCK_PATH_GET.value()), true)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // With no points array the current list stays as it is.
                        if (null != result.getJSONArray("points")) {
                            JSONArray points = result.getJSONArray("points");
                            SpUtils.getInstance(mContext).remove("is_nav");
                            mergeExpressAndPoint(points);
                            adapterDatas.clear();
                            adapterDatas.addAll(expressObjs);
                            mAdapter.notifyDataSetChanged();

                            // The rebuild above showed every task, so the fail filter is applied
                            // again if it is checked; search text is not applied again.
                            if (cbCheckFail.isChecked())
                                filterFailCheck(cbCheckFail.isChecked());
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Replaces expressObjs with entries rebuilt from the path points, in the same order as points.
     * Each entry is given the fields that the adapter, search and filters read. blockCode is
     * filled from arrangeCode here, and cageNumber is the block's, as the list came with it.
     */
    private void mergeExpressAndPoint(JSONArray points) {
        JSONArray newExpressObjs = new JSONArray();
        // Read before expressObjs is cleared; it is null when the old list is empty, and that null
        // is then copied to every new entry.
        String cageNumber = expressObjs.isEmpty() ? null : expressObjs.getJSONObject(0).getString("cageNumber");
        points.stream().forEach(e -> {
            JSONObject pt = (JSONObject) e;
            String waybillNumber = pt.getString("waybillNumber");
            JSONObject newObj = new JSONObject();
            newObj.put("code", waybillNumber);
            newObj.put("externalNumber", waybillNumber);
            newObj.put("status", pt.getIntValue("status"));
            newObj.put("arrangeCode", pt.getString("arrangeCode"));
            newObj.put("blockCode", pt.getString("arrangeCode"));
            newObj.put("photoCheckStatus", pt.getIntValue("photoCheckStatus"));
            // The pending result from an EEP11 event overrides the server's value. It is cleared
            // after the first match, so it applies to one waybill only. If no point matches, it
            // stays pending for a later fetch.
            if (waybillNumber.equals(photoCheckWaybill)) {
                newObj.put("photoCheckStatus", photoCheckStatus);
                photoCheckWaybill = "";
                photoCheckStatus = 0;
            }
            JSONObject receiver = new JSONObject();
            receiver.put("fullName", pt.getString("receiverName"));
            receiver.put("summaryAddress", pt.getString("summaryAddress"));
            receiver.put("mobile", pt.getString("receiverMobile"));
            JSONObject odPoint = new JSONObject();
            odPoint.put("lat", pt.getDoubleValue("lat"));
            odPoint.put("lng", pt.getDoubleValue("lng"));
            newObj.put("odPoint", odPoint);
            newObj.put("receiver", receiver);
            newObj.put("sort", pt.getIntValue("sort"));
            newObj.put("orderMark", pt.getString("orderMark"));
            newObj.put("cageNumber", cageNumber);
            newExpressObjs.add(newObj);
        });
        // expressObjs is refilled in place; the caller copies it into adapterDatas afterwards.
        expressObjs.clear();
        expressObjs.addAll(newExpressObjs);
    }

    /**
     * Called from setContentview, so the title bar exists before the layout is set.
     */
    public void setActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.titlebar,
                null);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        @SuppressLint("CutPasteId") TextView mTitleTextView = mCustomView
                .findViewById(R.id.tv_title);
        TextView tvRight = mCustomView.findViewById(R.id.tv_right);
        tvRight.setText(getResources().getString(R.string.delivery_map));
        // Opens the map view with the full list, not the filtered rows, and closes this screen so
        // the two views replace each other instead of stacking.
        tvRight.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DeliveryPreviewActivity.class);
            intent.putExtra("blockCode", blockCode);
            intent.putExtra("listObjs", expressObjs.toJSONString());
            mContext.startActivity(intent);
            finish();
        });
        LinearLayout llLef = mCustomView.findViewById(R.id.ll_back);
        mTitleTextView.setText(this.getResources().getString(
                R.string.title_delivery_task));
        // Back finishes the activity; onDestroy then unregisters from EventBus and stops location.
        llLef.setOnClickListener(v -> finish());
    }

    // 检测权限
    private void checkPermission() {
        // The grant callback below runs for the location request code.
        PermissionUtils.requestPermission(this,
                PermissionUtils.CODE_LOCATION, mPermissionGrant, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils, which reports a grant through mPermissionGrant.
        PermissionUtils.requestPermissionsResult(
                this,
                requestCode,
                permissions,
                grantResults,
                mPermissionGrant);
    }

    /**
     * 定位权限授权回调
     */
    PermissionUtils.PermissionGrant mPermissionGrant = requestCode -> {
        switch (requestCode) {
            case PermissionUtils.CODE_LOCATION:
                // Either fine or coarse location is enough to start location updates.
                if (ContextCompat.checkSelfPermission(
                        DeliveryPreviewListActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                        DeliveryPreviewListActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Guarded because the callback can run when no adapter exists.
                    if (null != mAdapter)
                        mAdapter.sendMsg("initLocation");
                }
                break;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first because unregistering an object that is not registered throws in EventBus.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Pairs with "initLocation" sent when permission is granted.
        if (null != mAdapter)
            mAdapter.sendMsg("endLocation");
    }
}
