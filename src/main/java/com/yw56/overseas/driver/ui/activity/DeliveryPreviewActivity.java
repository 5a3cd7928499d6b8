/*
 * Shows one block's delivery orders as numbered markers on a Google map, with a horizontal paged
 * list of the same orders beneath it. The JSON order list expressObjs drives everything: its
 * indexes line up with the markers and bitmaps lists and with adapter positions, and cusPointPos
 * ties together the selected marker, list page and camera. Orders come from the launching intent,
 * from saved instance state or from a server fetch. Drawing starts only in onMapReady, and status
 * changes arrive through EventBus or a stored "last_express" record, each followed by a recount
 * and a redraw.
 */
package com.yw56.overseas.driver.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliveryPreviewOrderAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.element.ViewPagerLayoutManager;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.PhotoCheckStatusEnum;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.BitmapUtils;
import com.yw56.overseas.driver.utils.PermissionUtils;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the map-ready, marker-click and permission-result callbacks; setContentview and
 * loadData are hooks overridden from BaseActivity.
 */
public class DeliveryPreviewActivity extends BaseActivity implements OnMapReadyCallback ,
        GoogleMap.OnMarkerClickListener , ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Orders on screen, each a JSON object carrying status, photoCheckStatus, orderMark, sort and
     * an odPoint with lat/lng; position i here matches markers, bitmaps and adapter item i.
     */
    JSONArray expressObjs = new JSONArray();
    /**
     * Orders handed over by the launching screen; copied into expressObjs only when expressObjs is
     * still empty at map ready.
     */
    JSONArray listObjs = new JSONArray();
    /**
     * Raw "points" array from the last successful server reply, reshaped by mergeExpressAndPoint.
     */
    JSONArray points = new JSONArray();
    /**
     * Counters under keys "all", "not" (waiting) and "yes" (finished), rewritten by
     * initLocalDatas.
     */
    Map<String, Integer> group = new HashMap<>();
    /**
     * One marker per order at the same index; updateMarkerNew swaps entries in place, a refresh
     * draw clears and rebuilds the list.
     */
    List<Marker> markers = new ArrayList<>();
    /**
     * Marker icon bitmaps parallel to markers; each one is recycled when its slot is replaced or
     * the screen is destroyed.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Null until onMapReady, so anything that moves the camera or adds markers depends on the map
     * having loaded.
     */
    GoogleMap gMap;
    DeliveryPreviewOrderAdapter mAdapter;
    RecyclerView rvOrders;
    TextView tvNums;
    TextView tvHaveDelivery;
    TextView tvNotDelivery;

    /**
     * Block whose route is fetched; read from the intent and kept across recreation through the
     * saved Bundle.
     */
    String blockCode;
    /**
     * Copied into every order built by mergeExpressAndPoint.
     */
    String cageNumber;


    /**
     * 当前选中的点位
     */
    private int cusPointPos = 0;

    /**
     * Passed as isRefresh to the draw method; false after recreation so the next draw builds the
     * adapter, and set back to true once the adapter exists.
     */
    private boolean isUpdate = true;

    /**
     * 拍照核实运单号
     */
    String photoCheckWaybill = "";

    /**
     * 拍照核实状态
     */
    int photoCheckStatus = 0;

    /**
     * 解决当APP被杀掉时数据的影响(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before loadData; on a recreated instance this restores the orders that onMapReady
        // will redraw.
        super.onCreate(savedInstanceState);

        // A non-null Bundle means the activity is being recreated after being killed, so the first
        // draw must build a new adapter instead of refreshing one.
        if (savedInstanceState != null) {
            isUpdate = false;
            boolean is_nav = SpUtils.getInstance(mContext).getBoolean("is_nav", false);
            blockCode = savedInstanceState.getString("blockCode");
            // When the "is_nav" flag is set, expressObjs stays empty, so onMapReady falls back to
            // the intent list or a server fetch; a successful fetch clears the flag.
            if (!is_nav) {
                expressObjs = JSONArray.parseArray(savedInstanceState.getString("expressObjs"));
            }
        }
    }


    /**
     * 保存数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as JSON text and parsed back in onCreate.
        outState.putString("expressObjs", expressObjs.toJSONString());
        outState.putString("blockCode", blockCode);
    }

    /**
     * 设置布局
     */
    @Override
    protected void setContentview() {

        // Installs the custom title bar, including the button that opens the list screen.
        setActionBar();

        setContentView(R.layout.activity_delivery_preview);

        //注册
        EventBus.getDefault().register(this);

        rvOrders = findViewById(R.id.rv_orders);

        tvNums = findViewById(R.id.tv_order_nums);
        tvHaveDelivery = findViewById(R.id.tv_order_have_delivery);
        tvNotDelivery = findViewById(R.id.tv_order_not_delivery);

        //添加滑动事件
        rvOrders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once a swipe settles, so each paged swipe changes the selection once.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    //滚动闲置时的position
                    ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) recyclerView.getLayoutManager();
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // NO_POSITION means no item is fully visible, for example mid-snap, so the
                    // selection is left unchanged.
                    if (position != RecyclerView.NO_POSITION) {
                        // Called before cusPointPos changes, because updateMarkerNew takes the old
                        // selection first and the new one second.
                        topMarkerAndReleaseMarker(cusPointPos, position);
                        cusPointPos = position;

                        //将中心点定位到position
                        LatLng myLocation = new LatLng(expressObjs.getJSONObject(cusPointPos).getJSONObject("odPoint").getDoubleValue("lat"),
                                expressObjs.getJSONObject(cusPointPos).getJSONObject("odPoint").getDoubleValue("lng"));
                        // Zoom 12 is the level used for every camera move on this screen.
                        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 12));
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * 数据处理
     */
    @Override
    protected void loadData() {

        //查询数据
        blockCode = getIntent().getStringExtra("blockCode");
        cageNumber = getIntent().getStringExtra("cageNumber");
        // Parsed here, but used only in onMapReady when no orders were restored.
        listObjs = JSONArray.parseArray(getIntent().getStringExtra("listObjs"));

        // 更新地图
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // All marker drawing waits for the asynchronous onMapReady callback.
        mapFragment.getMapAsync(this);
    }


    /**
     * 地图加载回调事件
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.setOnMarkerClickListener(this);
        String lastExpressIndex = "0";
        // Asks for location only when both fine and coarse are denied; either grant is enough to
        // show the my-location layer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkPermission();
        } else {
            gMap.setMyLocationEnabled(true);
        }

        // Empty on a fresh start, and also after recreation when is_nav kept the saved orders from
        // being restored.
        if (expressObjs == null || expressObjs.size() == 0) {
            // 从派件列表进入时,数据从前一个页面传入
            if (listObjs != null && listObjs.size() > 0) {
                // Fills the existing array instead of replacing it, so the adapter later built on
                // this instance sees every later change.
                expressObjs.clear();
                expressObjs.addAll(listObjs);
                //处理数据
                initLocalDatas();

                //展示地图点信息
                initLineAndPointsDatas(false, lastExpressIndex);
            } else {
                //安排运单
                arrangeExpress(blockCode, false);
            }

            return;
        }

        //回显最后一次操作的运单
        String last_express = SpUtils.getInstance(mContext).getString("last_express", "");
        if (!TextUtils.isEmpty(last_express)) {
            String business = last_express.split("-")[0];
            if (business.equals(EventCodeEnum.EVENT_CODE_EEP06.value())) {
                lastExpressIndex = last_express.split("-")[1];
                // The stored number is 1-based, hence the minus one.
                expressObjs.getJSONObject(Integer.parseInt(lastExpressIndex) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value());
            } else if (business.equals(EventCodeEnum.EVENT_CODE_EEP07.value())) {
                lastExpressIndex = last_express.split("-")[1];
                expressObjs.getJSONObject(Integer.parseInt(lastExpressIndex) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_FAIL.value());
            } else if (business.equals(EventCodeEnum.EVENT_CODE_EEP10.value())) {
                lastExpressIndex = last_express.split("-")[1];
                expressObjs.getJSONObject(Integer.parseInt(lastExpressIndex) - 1).put("status", ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
            }
        }
        //移除数据
        SpUtils.getInstance(mContext).remove("last_express");

        //处理数据
        initLocalDatas();

        //展示地图点信息
        initLineAndPointsDatas(isUpdate, lastExpressIndex);

    }

    /**
     * 检查权限
     */
    private void checkPermission() {

        //申请定位权限
        PermissionUtils.requestPermission(this, PermissionUtils.CODE_LOCATION, mPermissionGrant, null);
    }

    /**
     * 获取权限
     */
    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case PermissionUtils.CODE_LOCATION:

                    //获取定位权限
                    if (ContextCompat.checkSelfPermission(DeliveryPreviewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(DeliveryPreviewActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Permission was just granted, so the my-location layer is turned on and
                        // the adapter is told to start locating.
                        gMap.setMyLocationEnabled(true);

                        if (mAdapter != null) {
                            mAdapter.sendMsg("initLocation");
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the raw result to PermissionUtils, which reports grants back through
        // mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * 判断中心点默认指向未派送的点位
     */
    public int initIndex(int centerPos) {

        for (int i = centerPos; i < expressObjs.size(); i++) {
            if (expressObjs.getJSONObject(i).getInteger("status") == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value())
                return i;
        }

        for (int i = 0; i < expressObjs.size(); i++) {
            if (expressObjs.getJSONObject(i).getInteger("status") == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value())
                return i;
        }

        return 0;
    }

    /**
     * 处理运单相关
     */
    private void initLocalDatas() {
        // Success, fail and return count as finished and waiting counts as pending; any other
        // status lands in neither, so "not" plus "yes" can be lower than "all".
        int not = 0;
        int yes = 0;
        for (int i = 0; i < expressObjs.size(); i++) {
            int status = expressObjs.getJSONObject(i).getIntValue("status");
            if (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()
                    || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()
                    || status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()) {
                yes++;
            } else if (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
                not++;
            }
        }
        group.put("all", expressObjs.size());
        group.put("not", not);
        group.put("yes", yes);

        tvNums.setText(String.valueOf(group.get("all")));
        tvNotDelivery.setText(String.valueOf(group.get("not")));
        tvHaveDelivery.setText(String.valueOf(group.get("yes")));
    }

    /**
     * 更新点位信息(优化显示方式)
     * <p>
     * posClicked  之前选中的点位
     * posCustom   当前选中的点位
     */
    private void updateMarkerNew(int posClicked, int posCustom) {
        JSONObject objClicked = expressObjs.getJSONObject(posClicked);
        JSONObject objCustom = expressObjs.getJSONObject(posCustom);
        String titleClicked = objClicked.getString("orderMark");
        String titleCustom = objCustom.getString("orderMark");

        // Unboxed to int, so the order must carry a status value.
        int status = objClicked.getInteger("status");
        //获取当前用户类型
        String userKind = SpUtils.getInstance(mContext).getString("user_kind", "");
        // Reads this order's own check status; the field of the same name only holds a pending
        // update for mergeExpressAndPoint.
        int photoCheckStatus = objClicked.getIntValue("photoCheckStatus");
        //判断状态(配送前)
        int iconId;
        if (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
            iconId = R.mipmap.map_spot_before;
        } else if (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()
                || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
            iconId = R.mipmap.map_spot_later;
        } else if (status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()) {
            iconId = R.mipmap.map_spot_later;
        } else {
            iconId = R.mipmap.map_spot_later;
        }
        // Photo-check state overrides the status icon: for fleet users a waiting or passed check,
        // and for every user a failed check.
        if (userKind.equals(UserKindEnum.FLEET.value()) && photoCheckStatus == PhotoCheckStatusEnum.WAIT_CHECK.value()) {
            //待审核
            iconId = R.mipmap.map_tobevery_icon;
        } else if (userKind.equals(UserKindEnum.FLEET.value()) && photoCheckStatus == PhotoCheckStatusEnum.CHECK_SUCCESS.value()) {
            //审核成功
            iconId = R.mipmap.map_success_icon;
        } else if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value()) {
            //审核驳回
            iconId = R.mipmap.map_abnormal_icon;
        }

        Bitmap bitmapClicked = null;
        // The same three photo-check cases use the specific drawer; everything else uses the plain
        // text drawer.
        if (userKind.equals(UserKindEnum.FLEET.value()) && photoCheckStatus == PhotoCheckStatusEnum.WAIT_CHECK.value()) {
            //待审核
            bitmapClicked = BitmapUtils.drawText2BitmapSpecific(titleClicked, iconId, mContext);
        } else if (userKind.equals(UserKindEnum.FLEET.value()) && photoCheckStatus == PhotoCheckStatusEnum.CHECK_SUCCESS.value()) {
            //审核成功
            bitmapClicked = BitmapUtils.drawText2BitmapSpecific(titleClicked, iconId, mContext);
        } else if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value()) {
            //审核驳回
            bitmapClicked = BitmapUtils.drawText2BitmapSpecific(titleClicked, iconId, mContext);
        } else {
            //正常逻辑处理
            bitmapClicked = BitmapUtils.drawText2Bitmap(titleClicked, iconId, mContext);
        }

        // The selected marker always uses the selected icon, whatever the order's status.
        Bitmap bitmapCustom = BitmapUtils.drawText2BitmapCus(titleCustom, R.mipmap.map_selected_icon, mContext);

        //更换marker图标
        Bitmap oldClicked = bitmaps.get(posClicked);
        Bitmap oldCustom = bitmaps.get(posCustom);
        // Recycled only after the replacement bitmaps exist; the lists are updated next, so no
        // slot keeps a recycled bitmap.
        oldClicked.recycle();
        oldCustom.recycle();

        //更替
        bitmaps.set(posClicked, bitmapClicked);
        bitmaps.set(posCustom, bitmapCustom);

        //移除已经创建好的marker
        Marker oldClickedMarker = markers.get(posClicked);
        Marker oldCustomMarker = markers.get(posCustom);
        oldClickedMarker.remove();
        oldCustomMarker.remove();

        // 创建新的marker
        Marker orderMarker = gMap.addMarker(new MarkerOptions()
                .position(new LatLng(objClicked.getJSONObject("odPoint").getDoubleValue("lat"),
                        objClicked.getJSONObject("odPoint").getDoubleValue("lng")))
                .icon(BitmapDescriptorFactory.fromBitmap(bitmapClicked)));

        Marker orderSelectMarker = gMap.addMarker(new MarkerOptions()
                .position(new LatLng(objCustom.getJSONObject("odPoint").getDoubleValue("lat"),
                        objCustom.getJSONObject("odPoint").getDoubleValue("lng")))
                .icon(BitmapDescriptorFactory.fromBitmap(bitmapCustom)));

        //存入到点位集合中 方便点击时候能判断 tag为sort
        orderMarker.setTag(objClicked.getIntValue("sort"));
        orderSelectMarker.setTag(objCustom.getIntValue("sort"));

        //将marker放到新的集合中
        markers.set(posClicked, orderMarker);
        markers.set(posCustom, orderSelectMarker);

        // When both positions are the same, the second set call already overwrote the first in
        // both lists, so the status-icon bitmap and marker are now untracked and are discarded,
        // leaving one selected marker.
        if (posClicked == posCustom) {
            bitmapClicked.recycle();
            orderMarker.remove();
        }

    }


    /**
     * 刷新置顶、释放marker
     */
    private void topMarkerAndReleaseMarker(int orderClicked, int orderCustom) {

        // Thin wrapper; every selection change goes through updateMarkerNew.
        updateMarkerNew(orderClicked, orderCustom);
    }


    /**
     * 展示地图点信息
     */
    private void initLineAndPointsDatas(boolean isRefresh, String lastExpressIndex) {
        // A refresh throws away every existing bitmap and marker; a first draw appends to lists
        // that are expected to be empty.
        if (isRefresh) {
            bitmaps.forEach(Bitmap::recycle);
            markers.forEach(Marker::remove);
            bitmaps.clear();
            markers.clear();
        }
        //获取当前用户类型
        String userKind = SpUtils.getInstance(mContext).getString("user_kind", "");
        // With no orders the method stops here, so a refresh leaves the map without markers.
        if (expressObjs == null || expressObjs.size() == 0) {
            return;
        }
        // 添加点位
        IntStream.range(0, expressObjs.size()).forEach(i -> {
            JSONObject order = expressObjs.getJSONObject(i);
            int status = order.getInteger("status");
            int photoCheckStatus = order.getIntValue("photoCheckStatus");
            String orderMark = order.getString("orderMark");
            //判断状态(配送前)
            int iconId;
            if (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
                iconId = R.mipmap.map_spot_before;
            } else if (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()
                    || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
                iconId = R.mipmap.map_spot_later;
            } else if (status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()) {
                iconId = R.mipmap.map_spot_later;
            } else {
                iconId = R.mipmap.map_spot_later;
            }
            Bitmap bitmap = null;
            // The photo-check icon is passed directly, matching the override chosen in
            // updateMarkerNew, so a marker looks the same whether it was drawn here or swapped
            // later.
            if (userKind.equals(UserKindEnum.FLEET.value()) && photoCheckStatus == PhotoCheckStatusEnum.WAIT_CHECK.value()) {
                //待审核
                bitmap = BitmapUtils.drawText2BitmapSpecific(orderMark, R.mipmap.map_tobevery_icon, mContext);
            } else if (userKind.equals(UserKindEnum.FLEET.value()) && photoCheckStatus == PhotoCheckStatusEnum.CHECK_SUCCESS.value()) {
                //审核成功
                bitmap = BitmapUtils.drawText2BitmapSpecific(orderMark, R.mipmap.map_success_icon, mContext);
            } else if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value()) {
                //审核驳回
                bitmap = BitmapUtils.drawText2BitmapSpecific(orderMark, R.mipmap.map_abnormal_icon, mContext);
            } else {
                //正常逻辑处理
                bitmap = BitmapUtils.drawText2Bitmap(orderMark, iconId, mContext);
            }

            //更换marker图标
            bitmaps.add(bitmap);

            Marker orderMarker = gMap.addMarker(new MarkerOptions()
                    .position(new LatLng(order.getJSONObject("odPoint").getDoubleValue("lat"),
                            order.getJSONObject("odPoint").getDoubleValue("lng")))
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

            //存入到点位集合中 方便点击时候能判断 tag为sort
            orderMarker.setTag(order.getIntValue("sort"));

            //将marker放到集合中
            markers.add(orderMarker);
        });

        // The first draw builds the list; later draws only refresh it.
        if (!isRefresh) {
            //判断中心点默认指向未派送的点位
            int index = initIndex(cusPointPos);
            LatLng myLocation = new LatLng(expressObjs.getJSONObject(index).getJSONObject("odPoint").getDoubleValue("lat"),
                    expressObjs.getJSONObject(index).getJSONObject("odPoint").getDoubleValue("lng"));

            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 12));
            //将adapter添加到recycleView中
            mAdapter = new DeliveryPreviewOrderAdapter(this, expressObjs);
            ViewPagerLayoutManager viewPagerLayoutManager = new ViewPagerLayoutManager(this, LinearLayoutManager.HORIZONTAL);
            rvOrders.setLayoutManager(viewPagerLayoutManager);
            rvOrders.setAdapter(mAdapter);
            // Later draws refresh this adapter, also on an instance recreated from saved state.
            isUpdate = true;

            //通知adapter初始化定位
            mAdapter.sendMsg("initLocation");

            //跳转
            rvOrders.scrollToPosition(index);

            //置顶marker 释放之前marker
            topMarkerAndReleaseMarker(cusPointPos, index);
            cusPointPos = index;
        } else {
            //判断中心点默认指向未派送的点位
            int index = initIndex(cusPointPos);
            LatLng myLocation = new LatLng(expressObjs.getJSONObject(index).getJSONObject("odPoint").getDoubleValue("lat"),
                    expressObjs.getJSONObject(index).getJSONObject("odPoint").getDoubleValue("lng"));

            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 12));
            // The adapter holds this same array, so a notify is enough to show the changed
            // statuses.
            mAdapter.notifyDataSetChanged();

            //跳转
            rvOrders.scrollToPosition(index);

            //置顶marker 释放之前marker
            topMarkerAndReleaseMarker(cusPointPos, index);
            cusPointPos = index;
        }

    }


    /**
     * 消息处理
     *
     * @param info eventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo info) {
        String businessKey = info.type;
        String lastExpressIndex = "0";
        if (businessKey.equals(EventCodeEnum.EVENT_CODE_EEP06.value())) {
            //签收-移除
            SpUtils.getInstance(mContext).remove("last_express");
            //订单下标
            lastExpressIndex = info.value;
            //更新state
            expressObjs.getJSONObject(Integer.parseInt(lastExpressIndex) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value());
            //处理数据
            initLocalDatas();

            //展示地图点信息
            initLineAndPointsDatas(isUpdate, lastExpressIndex);

        } else if (businessKey.equals(EventCodeEnum.EVENT_CODE_EEP07.value())) {
            //配送失败-移除
            SpUtils.getInstance(mContext).remove("last_express");

            //订单下标
            lastExpressIndex = info.value;

            //更新state
            expressObjs.getJSONObject(Integer.parseInt(lastExpressIndex) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_FAIL.value());

            //处理数据
            initLocalDatas();

            //展示地图点信息
            initLineAndPointsDatas(isUpdate, lastExpressIndex);

        } else if (businessKey.equals(EventCodeEnum.EVENT_CODE_EEP10.value())) {
            //恢复待派送-移除
            SpUtils.getInstance(mContext).remove("last_express");

            //订单下标
            lastExpressIndex = info.value;

            //更新state
            expressObjs.getJSONObject(Integer.parseInt(lastExpressIndex) - 1).put("status", ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());

            //处理数据
            initLocalDatas();

            //展示地图点信息
            initLineAndPointsDatas(isUpdate, lastExpressIndex);
        } else if (businessKey.equals(EventCodeEnum.EVENT_CODE_EEP11.value())) {
            //拍照核实 把运单的信息更新
            photoCheckWaybill = info.value;
            // ext1 must hold an integer check status; it is applied to the matching waybill during
            // the next merge.
            photoCheckStatus = Integer.parseInt(info.ext1);
            //安排运单
            arrangeExpress(blockCode, true);
        }
    }


    /**
     * 安排运单
     */
    private void arrangeExpress(String blockCode, boolean isRefresh) {
        // Asks the gateway's block-path method for the route of blockCode with showPath set to 0.
        Map map = new HashMap();
        map.put("blockCode", blockCode);
        map.put("showPath", 0);

        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService().apiGateway(map, AppUtils
                .getToken(mContext), MethodEnum.BLOCK_PATH_GET.value()), true).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A reply without "points", or a failed call, leaves the current orders and
                // markers unchanged.
                if (data.getJSONArray("points") != null) {
                    points = data.getJSONArray("points");
                    // After a successful fetch, a later recreation restores orders from the Bundle
                    // again.
                    SpUtils.getInstance(mContext).remove("is_nav");
                    mergeExpressAndPoint();
                    initLocalDatas();
                    // Redraws around the current selection; isRefresh picks between building and
                    // refreshing the adapter.
                    initLineAndPointsDatas(isRefresh, String.valueOf(cusPointPos));
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 查询配送点位
     */
    private void expressTimeline(String blockCode, boolean isRefresh) {
        Map map = new HashMap();
        map.put("blockCode", blockCode);
        map.put("operationCode", 0);

        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService().apiGateway(map, AppUtils
                .getToken(mContext), MethodEnum.BLOCK_PATH_GET.value()), true).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data.getJSONArray("points") != null) {
                    points = data.getJSONArray("points");
                    SpUtils.getInstance(mContext).remove("is_nav");
                    mergeExpressAndPoint();
                    initLocalDatas();
                    initLineAndPointsDatas(isRefresh, String.valueOf(cusPointPos));
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * 整理派送运单点位
     */
    private void mergeExpressAndPoint() {
        JSONArray pushPoints = new JSONArray();
        points.stream().forEach(item -> {
            JSONObject point = (JSONObject) item;

            String code = point.getString("waybillNumber");
            JSONObject pushPoint = new JSONObject();
            pushPoint.put("code", code);
            pushPoint.put("externalNumber", code);
            pushPoint.put("status", point.getIntValue("status"));
            pushPoint.put("arrangeCode", point.getString("arrangeCode"));
            pushPoint.put("blockCode", point.getString("arrangeCode"));
            pushPoint.put("photoCheckStatus", point.getIntValue("photoCheckStatus"));
            // A pending photo-check result overrides the server value for its waybill only once;
            // resetting the fields keeps later fetches on server data.
            if (code.equals(photoCheckWaybill)) {
               //修改运单的拍照核实状态
               pushPoint.put("photoCheckStatus", photoCheckStatus);
               photoCheckWaybill = "";
               photoCheckStatus = 0;
            }

            JSONObject receiver = new JSONObject();
            receiver.put("fullName", point.getString("receiverName"));
            receiver.put("summaryAddress", point.getString("summaryAddress"));
            receiver.put("mobile", point.getString("receiverMobile"));

            JSONObject odPoint = new JSONObject();
            odPoint.put("lat", point.getDoubleValue("lat"));
            odPoint.put("lng", point.getDoubleValue("lng"));

            pushPoint.put("odPoint", odPoint);
            pushPoint.put("receiver", receiver);

            pushPoint.put("sort", point.getIntValue("sort"));
            pushPoint.put("orderMark", point.getString("orderMark"));
            pushPoint.put("cageNumber", cageNumber);
            pushPoints.add(pushPoint);

        });

        // Cleared and refilled in place so the adapter built on this instance reflects the new
        // data.
        expressObjs.clear();
        expressObjs.addAll(pushPoints);
    }

    /**
     * 设置 ActionBar
     */
    public void setActionBar() {
        // Replaces the standard title with a custom layout holding back, title and a list button.
        ActionBar actionBar = getSupportActionBar();

        LayoutInflater inflater = (LayoutInflater) getSystemService
                (LAYOUT_INFLATER_SERVICE);
        View actionbarLayout = inflater.inflate(R.layout.titlebar, null);

        // The mask covers custom, title and home, but only the custom view stays on, so the
        // default title and home are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);

        actionBar.setCustomView(actionbarLayout, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView tvTitle = actionbarLayout.findViewById(R.id.tv_title);

        //设置右侧文字
        TextView tvRight = actionbarLayout.findViewById(R.id.tv_right);
        tvRight.setText(getResources().getString(R.string.delivery_list));
        // Opens the list screen with the current orders and block, then finishes this one, so
        // returning comes back to a new instance.
        tvRight.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DeliveryPreviewListActivity.class);
            intent.putExtra("expressObjs", expressObjs.toJSONString());
            intent.putExtra("blockCode", blockCode);
            mContext.startActivity(intent);
            DeliveryPreviewActivity.this.finish();
        });

        LinearLayout llBack = actionbarLayout.findViewById(R.id.ll_back);
        tvTitle.setText(getResources().getString(R.string.title_delivery_task));

        llBack.setOnClickListener(v -> DeliveryPreviewActivity.this.finish());
    }


    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }


        // Frees every marker bitmap and removes markers from the map.
        bitmaps.forEach(Bitmap::recycle);
        markers.forEach(Marker::remove);

        if (mAdapter != null) {
            mAdapter.sendMsg("endLocation");
        }
    }


    /**
     * 点击
     */
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // Markers always get an int sort tag when created, so the cast holds; sort 5, for example,
        // selects list index 4.
        int sort = (int) marker.getTag();

        rvOrders.scrollToPosition(sort - 1);
        topMarkerAndReleaseMarker(cusPointPos, sort - 1);
        cusPointPos = sort - 1;

        // Returning false leaves the map's default click handling in place after the selection
        // change.
        return false;
    }
}
