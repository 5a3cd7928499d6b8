/*
 * The full list lives in expressObjs, and adapterDatas is the shown subset that the adapter holds,
 * so every filter clears and refills adapterDatas from expressObjs and then notifies. The list
 * comes from the saved state or the intent. It is replaced by the block's local database rows when
 * any exist, and it is reloaded that way on each delivery result event. The search box and the
 * fail checkbox each rebuild from the full list, so whichever ran last decides what is shown.
 * Location is requested on each start, and the adapter is told to start or stop locating.
 */
package com.yw56.overseas.driver.ui.activity;

import android.Manifest;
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
import com.yw56.overseas.driver.adapter.DeliveryPreviewListOrderLocalAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.PhotoCheckStatusEnum;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.greendao.entity.OrderExpress;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.PermissionUtils;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配送任务列表界面离线缓存：分箱的运单取自本地数据库，本地尚无数据时显示地图页传来的列表
 */
public class DeliveryPreviewListLocalActivity extends BaseActivity {

    RecyclerView rvDriverOrders;
    /**
     * All orders of the block, unfiltered; the filters only read it.
     */
    JSONArray expressObjs = new JSONArray();
    /**
     * The shown rows; the adapter keeps this instance, so it is only cleared and refilled, never
     * replaced.
     */
    JSONArray adapterDatas = new JSONArray();
    DeliveryPreviewListOrderLocalAdapter mAdapter;
    String blockCode;
    String cageNumber;
    SearchView svPackageNo;
    CheckBox cbCheckFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state wins over the intent, so a recreated screen keeps the list it last held
        // rather than the one it was started with.
        if (savedInstanceState != null) {
            blockCode = savedInstanceState.getString("blockCode");
            cageNumber = savedInstanceState.getString("cageNumber");
            expressObjs = JSONArray.parseArray(savedInstanceState.getString("expressObjs"));
        } else {
            blockCode = getIntent().getStringExtra("blockCode");
            cageNumber = getIntent().getStringExtra("cageNumber");
            expressObjs = JSONArray.parseArray(getIntent().getStringExtra("expressObjs"));
        }
        // parseArray returns null for a null string, as when the extra is missing, so an empty
        // list stands in for later loops and toJSONString.
        if (expressObjs == null) {
            expressObjs = new JSONArray();
        }
        // The local rows already carry the last result, so the stored marker is only dropped.
        SpUtils.getInstance(mContext).remove("last_express");
        // Runs before the copy into adapterDatas, so the first screen already shows the local
        // rows.
        obtainLocalDeliveryData();
        adapterDatas.addAll(expressObjs);
        mAdapter = new DeliveryPreviewListOrderLocalAdapter(this, adapterDatas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // rvDriverOrders is only assigned in loadData, so loadData must already have run by this
        // point.
        rvDriverOrders.setLayoutManager(layoutManager);
        rvDriverOrders.setAdapter(mAdapter);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the full list is saved; onCreate rebuilds adapterDatas from it.
        outState.putString("expressObjs", expressObjs.toJSONString());
        outState.putString("blockCode", blockCode);
        outState.putString("cageNumber", cageNumber);
    }

    @Override
    protected void setContentview() {
        setActionBar();
        setContentView(R.layout.activity_delivery_preview_list);
        // Registered here and released in onDestroy; the subscriber method is Event.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
        rvDriverOrders = findViewById(R.id.rv_driver_orders);
        svPackageNo = findViewById(R.id.sv_package_no);
        cbCheckFail = findViewById(R.id.cb_fail);

        // Filtering runs on every keystroke; a submit is consumed with no further action.
        svPackageNo.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterSearchResults(newText);
                return true;
            }
        });

        // Each toggle rebuilds the shown list from the full one, which drops any search in effect.
        cbCheckFail.setOnCheckedChangeListener((buttonView, isChecked) -> filterFailCheck(isChecked));
    }

    /**
     * Refills expressObjs with the block's local orders, removed ones left out, in sort order. With
     * no local rows the list passed in is kept.
     */
    private void obtainLocalDeliveryData() {
        // Orders in the delivery-removed status are left out, and Sort ascending sets the row
        // order that the 1-based positions in events refer to.
        List<OrderExpress> list = GreenDaoManager.getDaoSession().getOrderExpressDao()
                .queryBuilder()
                .where(OrderExpressDao.Properties.BlockCode.eq(blockCode),
                        OrderExpressDao.Properties.Status.notEq(ExpressStatusEnum.ORDER_DELIVERY_REMOVE.value()))
                .orderAsc(OrderExpressDao.Properties.Sort)
                .list();
        if (list.isEmpty()) {
            return;
        }
        expressObjs.clear();
        // The conversion is shared with DeliveryPreviewLocalActivity.constructionExpress, so both
        // screens read the same fields.
        list.forEach(express -> expressObjs.add(DeliveryPreviewLocalActivity.constructionExpress(express)));
    }

    /**
     * Same filter as the online list: fleet users see orders whose photos are not passed, drivers
     * and priority drivers the orders whose photo check failed.
     */
    private void filterFailCheck(boolean isChecked) {
        adapterDatas.clear();
        // A missing user_kind reads as "", which matches neither branch, so a checked box then
        // shows an empty list; the same holds for any other kind.
        String kind = SpUtils.getInstance(mContext).getString("user_kind", "");
        if (isChecked) {
            for (int i = 0; i < expressObjs.size(); i++) {
                JSONObject obj = expressObjs.getJSONObject(i);
                // getIntValue gives 0 for an absent field, and that 0 is then compared like any
                // other status.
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

    private void filterSearchResults(String query) {
        adapterDatas.clear();
        // An empty query, including one left after clearing the box, restores the full list.
        if (TextUtils.isEmpty(query)) {
            adapterDatas.addAll(expressObjs);
        } else {
            for (int i = 0; i < expressObjs.size(); i++) {
                JSONObject obj = expressObjs.getJSONObject(i);
                // Only the query is uppercased, so a match needs externalNumber to hold the
                // uppercase form; e.g. typing ab12 finds "XAB123" but not "xab123".
                if (obj.getString("externalNumber").contains(query.toUpperCase()))
                    adapterDatas.add(obj);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asked on every start, so coming back to this screen requests location again.
        checkPermission();
    }

    /**
     * Each of these events reloads the list from the local database. As on the offline map, the
     * three result events then set the status at the 1-based position in the value (a result sent
     * online is not in the local database); EEP11 only reloads. The fail filter is applied again;
     * search text is not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo info) {
        String type = info.type;
        if (type.equals(EventCodeEnum.EVENT_CODE_EEP06.value()) || type.equals(EventCodeEnum.EVENT_CODE_EEP07.value())
                || type.equals(EventCodeEnum.EVENT_CODE_EEP10.value()) || type.equals(EventCodeEnum.EVENT_CODE_EEP11.value())) {
            SpUtils.getInstance(mContext).remove("last_express");
            // Reload first, since it rebuilds the rows and would overwrite a status set before it.
            obtainLocalDeliveryData();
            // E.g. EEP07 with value "3" sets the status of expressObjs index 2 to the
            // delivery-fail value, and EEP10 sets it back to waiting. A value outside 1 to the
            // list size makes getJSONObject throw.
            if (!type.equals(EventCodeEnum.EVENT_CODE_EEP11.value()))
                expressObjs.getJSONObject(Integer.parseInt(info.value) - 1).put("status",
                        type.equals(EventCodeEnum.EVENT_CODE_EEP06.value()) ? ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()
                                : type.equals(EventCodeEnum.EVENT_CODE_EEP07.value()) ? ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()
                                : ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
            adapterDatas.clear();
            adapterDatas.addAll(expressObjs);
            mAdapter.notifyDataSetChanged();
            // This second pass clears and notifies again, so with the box checked the full list
            // shown just above is replaced at once.
            if (cbCheckFail.isChecked())
                filterFailCheck(true);
        }
    }

    public void setActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.titlebar, null);
        // Only the custom title view is shown; home and title are switched off by the mask.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView mTitleTextView = mCustomView.findViewById(R.id.tv_title);
        TextView tvRight = mCustomView.findViewById(R.id.tv_right);
        tvRight.setText(getResources().getString(R.string.delivery_map));
        // Back to the offline map with the list as shown here; this screen then closes.
        tvRight.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DeliveryPreviewLocalActivity.class);
            intent.putExtra("blockCode", blockCode);
            intent.putExtra("cageNumber", cageNumber);
            // The whole list, not the filtered view, goes to the map.
            intent.putExtra("listObjs", expressObjs.toJSONString());
            mContext.startActivity(intent);
            finish();
        });
        LinearLayout llLef = mCustomView.findViewById(R.id.ll_back);
        mTitleTextView.setText(getResources().getString(R.string.title_delivery_task));
        llLef.setOnClickListener(v -> finish());
    }

    private void checkPermission() {
        PermissionUtils.requestPermission(this, PermissionUtils.CODE_LOCATION, mPermissionGrant, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * 定位权限授权回调
     */
    PermissionUtils.PermissionGrant mPermissionGrant = requestCode -> {
        // Only CODE_LOCATION is handled; either fine or coarse location is enough to start
        // locating, and nothing is sent without an adapter.
        switch (requestCode) {
            case PermissionUtils.CODE_LOCATION:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (null != mAdapter)
                        mAdapter.sendMsg("initLocation");
                }
                break;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Pairs with the initLocation sent on a grant, so locating stops when the screen goes.
        if (null != mAdapter)
            mAdapter.sendMsg("endLocation");
    }
}
