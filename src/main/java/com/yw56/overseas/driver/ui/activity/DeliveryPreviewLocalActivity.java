/*
 * Shows one block's delivery orders as numbered map markers and as a horizontal card pager, and
 * keeps the two in step as orders change. onCreate can restore the order list from saved state,
 * and loadData reads the intent and requests the map. onMapReady then picks a source: the restored
 * list with any pending status applied, the intent's list, or the server's route, which falls back
 * to the local database when the request fails. Every load or status change goes through showData,
 * which recounts the orders, redraws the markers and may offer to close the delivery. Index i of
 * expressObjs, markers, bitmaps and the adapter all refer to the same order, and cusPointPos holds
 * the index of the focused marker.
 */
package com.yw56.overseas.driver.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.MaterialDialog;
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
import com.yw56.overseas.driver.adapter.DeliveryPreviewOrderLocalAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.element.ViewPagerLayoutManager;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.PhotoCheckStatusEnum;
import com.yw56.overseas.driver.greendao.entity.OrderExpress;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.BitmapUtils;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.PermissionUtils;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;
import com.yw56.overseas.driver.work.SyncBlockDataWork;
import com.yw56.overseas.driver.work.SyncLocalLogWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单配送预览页离线缓存
 */
public class DeliveryPreviewLocalActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Horizontal pager of order cards. The card that is fully visible when scrolling stops decides
     * which marker is focused.
     */
    RecyclerView rvOrders;

    TextView tvNums;

    TextView tvHaveDelivery;

    TextView tvNotDelivery;

    GoogleMap gMap;
    DeliveryPreviewOrderLocalAdapter mAdapter;

    /**
     * Order list that is shown. Every marker, bitmap and card position is an index into this
     * array, so any change to its size or order must be followed by a full marker rebuild.
     */
    JSONArray expressObjs = new JSONArray();
    /**
     * Order list passed in the intent. onMapReady uses it only when nothing was restored from
     * saved state.
     */
    JSONArray listObjs = new JSONArray();
    /**
     * Raw route points from the server. obtainDeliveryData turns them into entries of expressObjs.
     */
    JSONArray points = new JSONArray();

    /**
     * Counts written by initLocalDatas under the keys all, not and yes. finishDelivery reads not,
     * so the counts must be filled before it runs.
     */
    Map<String, Integer> group = new HashMap<>();

    /**
     * Markers, one per order and in the same order as expressObjs. updateMarkerNew replaces
     * entries in place so the indexes stay aligned.
     */
    List<Marker> markers = new ArrayList<>();
    /**
     * Icon bitmaps, one per marker and at the same index. Each is recycled when its marker is
     * replaced or the screen is destroyed.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    String blockCode;
    String cageNumber;

    /**
     * Index in expressObjs of the marker that currently has the selected icon.
     */
    private int cusPointPos = 0;
    /**
     * False means the next showData builds the adapter and the pager. True means it clears the old
     * markers and notifies the existing adapter.
     */
    private boolean isUpdate = true;
    /**
     * Read from the intent with a default of true. When false, finishDelivery never offers to
     * close the delivery.
     */
    private boolean autoFinish = true;


    /**
     * Created on the first call that finds no waiting orders, then shown again on later calls
     * instead of being built again.
     */
    MaterialDialog mDialog;

    // 定位权限授予后开启我的位置
    PermissionUtils.PermissionGrant mPermissionGrant = requestCode -> {
        // PermissionUtils calls this after a grant. The permission is checked again before the
        // location layer is turned on. gMap is set at this point because the request is only made
        // from onMapReady.
        switch (requestCode) {
            case PermissionUtils.CODE_LOCATION:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    gMap.setMyLocationEnabled(true);
                    if(mAdapter!=null){
                        // The adapter may not exist yet if permission is granted before any orders
                        // were shown. In that case the adapter's own build path sends the same
                        // message.
                        mAdapter.sendMsg("initLocation");
                    }
                }
                break;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore, the new instance has no adapter, markers or bitmaps, so showData must
        // take the building path rather than the notify path until it has built them. Order
        // statuses come back from the saved JSON.
        if (savedInstanceState != null) {
            isUpdate = false;
            blockCode = savedInstanceState.getString("blockCode");
            cageNumber = savedInstanceState.getString("cageNumber");
            expressObjs = JSONArray.parseArray(savedInstanceState.getString("expressObjs"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the order list with its current statuses, so a restored instance can redraw
        // without reloading from the server.
        outState.putString("expressObjs", expressObjs.toJSONString());
        outState.putString("blockCode", blockCode);
        outState.putString("cageNumber", cageNumber);
    }

    @Override
    protected void setContentview() {
        setActionBar();
        setContentView(R.layout.activity_delivery_preview);
        // Registered here and unregistered in onDestroy. Event must not be called before the map
        // is ready, because showData draws markers on gMap.
        EventBus.getDefault().register(this);

        rvOrders = findViewById(R.id.rv_orders);
        tvNums = findViewById(R.id.tv_order_nums);
        tvHaveDelivery = findViewById(R.id.tv_order_have_delivery);
        tvNotDelivery = findViewById(R.id.tv_order_not_delivery);

        // 监听左右滑动
        rvOrders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling stops, so a fling refocuses the map once and not on
                // every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A card that is only partly visible gives NO_POSITION. Nothing changes in
                    // that case, and the previous focus stays.
                    int pos = ((ViewPagerLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // Swaps icons before cusPointPos is updated, because the old value names
                        // the marker that must go back to its plain icon.
                        topMarkerAndReleaseMarker(cusPointPos, pos);
                        cusPointPos = pos;
                        LatLng latLng = new LatLng(expressObjs.getJSONObject(cusPointPos).getJSONObject("odPoint").getDoubleValue("lat"), expressObjs.getJSONObject(cusPointPos).getJSONObject("odPoint").getDoubleValue("lng"));
                        // Zoom level 12 is used here and in both load paths, so each jump to an
                        // order looks the same.
                        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void loadData() {
        // autoFinish defaults to true when the extra is missing.
        blockCode = getIntent().getStringExtra("blockCode");
        cageNumber = getIntent().getStringExtra("cageNumber");
        autoFinish = getIntent().getBooleanExtra("autoFinish",true);

        // parseArray may return null when the extra is missing. onMapReady checks listObjs for
        // null before using it.
        listObjs = JSONArray.parseArray(getIntent().getStringExtra("listObjs"));

        AppUtils.sendSyncTimeline(getApplicationContext(), blockCode);
        AppUtils.sendSyncPod(getApplicationContext(), blockCode);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Everything that draws markers waits for onMapReady, because gMap is null until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.setOnMarkerClickListener(this);

        // Either location permission is enough. Otherwise the location request is handled by
        // mPermissionGrant, which turns the layer on after a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gMap.setMyLocationEnabled(true);
        } else {
            checkPermission();
        }

        // Position in the same format as the event values. It stays "0" unless a pending status is
        // applied below.
        String pos = "0";
        // Empty means a fresh start: the intent's list is used if one was given, otherwise the
        // route is loaded from the server.
        if (Objects.isNull(expressObjs) || expressObjs.size() == 0) {
            if (Objects.nonNull(listObjs) && listObjs.size() > 0) {
                expressObjs.clear();
                expressObjs.addAll(listObjs);
                showData(false, String.valueOf(0));
            } else {
                // 查询临时路网是否存在记录
                arrangeExpress(blockCode, false);
            }
        } else {
            // A saved value has the form "type-position": the part before the first hyphen is
            // compared with the event codes, and the part after it is a 1-based order position.
            String lastExpress = SpUtils.getInstance(mContext).getString("last_express", "");
            if(!TextUtils.isEmpty(lastExpress)){
                String type = lastExpress.split("-")[0];
                if(type.equals(EventCodeEnum.EVENT_CODE_EEP06.value())){
                    pos = lastExpress.split("-")[1];
                    // Example: a value made of the EEP06 code plus "-3" marks expressObjs index 2
                    // as delivered before anything is drawn.
                    expressObjs.getJSONObject(Integer.parseInt(pos) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value());
                }else if(type.equals(EventCodeEnum.EVENT_CODE_EEP07.value())){
                    pos = lastExpress.split("-")[1];
                    expressObjs.getJSONObject(Integer.parseInt(pos) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_FAIL.value());
                }else if(type.equals(EventCodeEnum.EVENT_CODE_EEP10.value())){
                    pos = lastExpress.split("-")[1];
                    expressObjs.getJSONObject(Integer.parseInt(pos) - 1).put("status", ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
                }
            }
            // Removed here so the same status is not applied again the next time the map becomes
            // ready.
            SpUtils.getInstance(mContext).remove("last_express");
            // The isUpdate field is false after a restore, so the adapter is built. On a normal
            // return it is true and the existing adapter is notified.
            showData(isUpdate, pos);
        }
    }

    private void checkPermission() {
        PermissionUtils.requestPermission(DeliveryPreviewLocalActivity.this, PermissionUtils.CODE_LOCATION, mPermissionGrant, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * 排序出来的第一个待派件的index
     */
    public int initIndex(int pos) {
        // 只需要重临指定位置开始往后找下一个状态为待派送的将index 返回即可
        for (int i = pos; i < expressObjs.size(); i++) {
            // Searches forward from pos first. Example: statuses [done, waiting, done, waiting]
            // with pos 2 returns 3, and with pos 0 returns 1.
            if (expressObjs.getJSONObject(i).getInteger("status") == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
                return i;
            }
        }
        // 如果前面找不到，从头找状态为待派送的
        for (int i = 0; i < expressObjs.size(); i++) {
            if (expressObjs.getJSONObject(i).getInteger("status") == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
                return i;
            }
        }
        // Returns 0 when no order is waiting (for example, every order is done), so the camera
        // goes to the first order.
        return 0;
    }

    /**
     * Recounts from expressObjs on every call, so the counters never drift from the statuses
     * shown.
     */
    private void initLocalDatas() {

        int notCount = 0;
        int doneCount = 0;

        // 已派送的数量，待派送数量
        for (int i = 0; i < expressObjs.size(); i++) {
            JSONObject obj = expressObjs.getJSONObject(i);
            int status = obj.getIntValue("status");
            // Success, fail and return all count as done, and only waiting counts as not done.
            // Other statuses count in neither, so all can be larger than yes plus not. Example:
            // five orders with two successes, one return, one waiting and one other give 5, 3 and
            // 1.
            if (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value() || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value() || status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()) {
                doneCount++;
            } else if (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
                notCount++;
            }
        }

        group.put("all", expressObjs.size());
        group.put("not", notCount);
        group.put("yes", doneCount);

        // The header views show the same numbers that are stored in group.
        tvNums.setText(String.valueOf(group.get("all")));
        tvNotDelivery.setText(String.valueOf(group.get("not")));
        tvHaveDelivery.setText(String.valueOf(group.get("yes")));
    }

    /**
     * 已经配送完成的订单提示是否 完成配送
     */
    private void finishDelivery() {
         // Runs only after initLocalDatas has filled group. The unboxed get("not") relies on that.
         if(autoFinish && group.get("not") == 0){
             if(Objects.isNull(mDialog)){
                 // autoDismiss(false) keeps the dialog open after a button press. That is why the
                 // negative button dismisses it itself, and why the positive button finishes the
                 // activity.
                 mDialog = new MaterialDialog.Builder(this)
                         .title(getResources().getString(R.string.tip))
                         .content(getResources().getString(R.string.delivery_statistics_tip_5))
                         .positiveText(getResources().getString(R.string.confirm))
                         .negativeText(getResources().getString(R.string.cancel))
                         .autoDismiss(false)
                         .canceledOnTouchOutside(false)
                         .onNegative((dialog, which) -> dialog.dismiss())
                         .onPositive((dialog, which) -> {
                             // Passes the block code and the number to the statistics screen. This
                             // screen is then closed.
                             Intent intent = new Intent(mContext,DeliveryStatisticsActivity.class);
                             intent.putExtra("blockCode", blockCode);
                             intent.putExtra("cadgeNumber", cageNumber);
                             startActivity(intent);
                             finish();
                         }).show();
             }else if(Objects.nonNull(mDialog) && !mDialog.isShowing()){
                 mDialog.show();
             }
         }
    }

    /**
     * Rebuilds two markers: curr goes back to its status icon and next gets the selected icon.
     * Both are replaced at their own indexes in markers and bitmaps.
     */
    private void updateMarkerNew(int curr, int next) {
        JSONObject curObject = expressObjs.getJSONObject(curr);
        JSONObject nextObject = expressObjs.getJSONObject(next);

        String currOrderMark = curObject.getString("orderMark");
        String nextOrderMark = nextObject.getString("orderMark");

        int curStatus = curObject.getInteger("status");
        int photoCheckStatus = curObject.getIntValue("photoCheckStatus");

        // Uses the same icon rule as initLineAndPointsDatas. Waiting orders get the before icon,
        // and every other status gets the later icon.
        int resId = R.mipmap.map_spot_later;
        if (curStatus == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
            resId = R.mipmap.map_spot_before;
        } else if (curStatus == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value() || curStatus == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
            resId = R.mipmap.map_spot_later;
        } else if (curStatus == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()) {
            resId = R.mipmap.map_spot_later;
        }

        // A failed photo check overrides the status icon and is drawn with drawText2BitmapSpecific
        // instead.
        if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value()) {
            resId = R.mipmap.map_abnormal_icon;
        }

        Bitmap nowBitmap;
        if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value()) {
            nowBitmap = BitmapUtils.drawText2BitmapSpecific(currOrderMark, resId, mContext);
        } else {
            nowBitmap = BitmapUtils.drawText2Bitmap(currOrderMark, resId, mContext);
        }
        // The focused marker always uses the selected icon, whatever its status or photo check.
        Bitmap nextBitmap = BitmapUtils.drawText2BitmapCus(nextOrderMark, R.mipmap.map_selected_icon, mContext);

        // Both old bitmaps are recycled before the new ones take their slots, so each slot holds
        // one live bitmap.
        Bitmap nowBitmapRecycle = bitmaps.get(curr);
        Bitmap nextBitmapRecycle = bitmaps.get(next);
        nowBitmapRecycle.recycle();
        nextBitmapRecycle.recycle();

        bitmaps.set(curr, nowBitmap);
        bitmaps.set(next, nextBitmap);

        Marker nowMarker = markers.get(curr);
        Marker nextMarker = markers.get(next);
        // Map markers cannot change position in a list, so both are removed and added again, and
        // then stored back at the same indexes.
        nowMarker.remove();
        nextMarker.remove();

        Marker mk1 = gMap.addMarker(new MarkerOptions().position(new LatLng(curObject.getJSONObject("odPoint").getDoubleValue("lat"), curObject.getJSONObject("odPoint").getDoubleValue("lng"))).icon(BitmapDescriptorFactory.fromBitmap(nowBitmap)));
        Marker mk2 = gMap.addMarker(new MarkerOptions().position(new LatLng(nextObject.getJSONObject("odPoint").getDoubleValue("lat"), nextObject.getJSONObject("odPoint").getDoubleValue("lng"))).icon(BitmapDescriptorFactory.fromBitmap(nextBitmap)));

        // The tag is the order's sort value. onMarkerClick uses it to find the order's index.
        mk1.setTag(curObject.getIntValue("sort"));
        mk2.setTag(nextObject.getIntValue("sort"));

        markers.set(curr, mk1);
        markers.set(next, mk2);

        // When curr equals next, both sets wrote to the same slot and the selected marker and
        // bitmap won. The plain marker and its bitmap, which are no longer stored, are dropped
        // here.
        if (curr == next) {
            nowBitmap.recycle();
            mk1.remove();
        }
    }

    /**
     * 前一个正常变为正常图标，当前的改变为聚焦后的图标
     * currPos 上一个图标索引
     * pos 当前需要处理的图标索引
     */
    private void topMarkerAndReleaseMarker(int currPos, int pos) {
        // curr is restored and pos is focused. Callers then store pos as the new cusPointPos.
        updateMarkerNew(currPos, pos);
    }

    /**
     * Draws one marker per order, moves the camera and either builds or refreshes the pager. pos
     * is accepted but focus is always found with initIndex.
     */
    private void initLineAndPointsDatas(boolean isUpdate, String pos) {

        // On refresh, the old bitmaps and markers are released before new ones are added.
        // Otherwise the lists would grow past the size of expressObjs.
        if (isUpdate) {
            bitmaps.forEach(bitmap -> {
                bitmap.recycle();
            });
            markers.forEach(marker -> {
                marker.remove();
            });

            bitmaps.clear();
            markers.clear();
        }

        // With no orders, nothing is drawn and the adapter is not built. isUpdate therefore stays
        // false, and a later load can still build it.
        if (Objects.isNull(expressObjs) || expressObjs.size() == 0) return;

        // 点，添加Marker
        IntStream.range(0, expressObjs.size()).forEach(i -> {
            // The icon is chosen the same way as in updateMarkerNew, so a marker looks the same
            // whichever method drew it.
            JSONObject curObject = expressObjs.getJSONObject(i);
            int status = curObject.getInteger("status");
            int photoCheckStatus = curObject.getIntValue("photoCheckStatus");
            String orderMark = curObject.getString("orderMark");

            int resId = R.mipmap.map_spot_later;
            if (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
                resId = R.mipmap.map_spot_before;
            } else if (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value() || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
                resId = R.mipmap.map_spot_later;
            } else if (status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()) {
                resId = R.mipmap.map_spot_later;
            }

            Bitmap bitmap;
            // A failed photo check uses the abnormal icon whatever the status.
            if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value()) {
                bitmap = BitmapUtils.drawText2BitmapSpecific(orderMark, R.mipmap.map_abnormal_icon, mContext);
            } else {
                bitmap = BitmapUtils.drawText2Bitmap(orderMark, resId, mContext);
            }

            bitmaps.add(bitmap);

            Marker mk1 = gMap.addMarker(new MarkerOptions().position(new LatLng(curObject.getJSONObject("odPoint").getDoubleValue("lat"), curObject.getJSONObject("odPoint").getDoubleValue("lng"))).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            mk1.setTag(curObject.getIntValue("sort"));
            markers.add(mk1);
        });

        // 将预览位置设置到第一条待配送的订单位置
        if (!isUpdate) {
            // initIndex starts at the last focus. After the order at cusPointPos is finished,
            // focus moves to the next waiting order.
            int index = initIndex(cusPointPos);
            LatLng latLng = new LatLng(expressObjs.getJSONObject(index).getJSONObject("odPoint").getDoubleValue("lat"), expressObjs.getJSONObject(index).getJSONObject("odPoint").getDoubleValue("lng"));
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));

            // The adapter gets the same array instance, so later changes to expressObjs only need
            // a notify.
            mAdapter = new DeliveryPreviewOrderLocalAdapter(DeliveryPreviewLocalActivity.this, expressObjs);
            ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(this, LinearLayoutManager.HORIZONTAL);
            rvOrders.setLayoutManager(layoutManager);
            rvOrders.setAdapter(mAdapter);
            // Later results notify this adapter, also on an instance restored from saved state.
            this.isUpdate = true;

            // Tells the new adapter to start location updates. onDestroy sends the matching end
            // message.
            mAdapter.sendMsg("initLocation");

            rvOrders.scrollToPosition(index);
            // The markers were just rebuilt, so cusPointPos here is still a plain icon. This call
            // gives index the selected icon.
            topMarkerAndReleaseMarker(cusPointPos, index);
            cusPointPos = index;
        } else {
            // Refresh path. It needs mAdapter, which only the build path creates.
            int index = initIndex(cusPointPos);
            LatLng latLng = new LatLng(expressObjs.getJSONObject(index).getJSONObject("odPoint").getDoubleValue("lat"), expressObjs.getJSONObject(index).getJSONObject("odPoint").getDoubleValue("lng"));
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));


            // 通知数据源更新列表数据
            mAdapter.notifyDataSetChanged();
            // 跳转到排序后的 index 的派件
            rvOrders.scrollToPosition(index);
            // 聚焦到选中的点
            topMarkerAndReleaseMarker(cusPointPos, index);
            cusPointPos = index;
        }
    }

    /**
     * Runs on the main thread because it edits the markers and the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo infoEvent) {

        String type = infoEvent.type;
        // Each status event carries a 1-based order position in value. Example: value "4" updates
        // expressObjs index 3.
        if (type.equals(EventCodeEnum.EVENT_CODE_EEP06.value())) {
            // The saved pending status is cleared because this event is applying the same change
            // now.
            SpUtils.getInstance(mContext).remove("last_express");
            String pos = infoEvent.value;
            expressObjs.getJSONObject(Integer.parseInt(pos) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value());
            showData(isUpdate, pos);
        } else if (type.equals(EventCodeEnum.EVENT_CODE_EEP07.value())) {
            SpUtils.getInstance(mContext).remove("last_express");
            String pos = infoEvent.value;
            expressObjs.getJSONObject(Integer.parseInt(pos) - 1).put("status", ExpressStatusEnum.ORDER_DELIVERY_FAIL.value());
            showData(isUpdate, pos);
        } else if (type.equals(EventCodeEnum.EVENT_CODE_EEP10.value())) {
            SpUtils.getInstance(mContext).remove("last_express");
            String pos = infoEvent.value;
            expressObjs.getJSONObject(Integer.parseInt(pos) - 1).put("status", ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
            showData(isUpdate, pos);
        } else if (type.equals(EventCodeEnum.EVENT_CODE_EEP11.value())) {
            // Redraws without changing any status.
            String pos = infoEvent.value;
            showData(isUpdate, pos);
        }
    }

    /**
     * The order matters: the counts must exist before finishDelivery reads group, and the markers
     * must exist before the pager can focus one.
     */
    private void showData(boolean isUpdate, String pos) {
        initLocalDatas();
        initLineAndPointsDatas(isUpdate, pos);
        finishDelivery();
    }

    /**
     * 获得当前最新临时路网数据
     */
    private void arrangeExpress(String blockCode, boolean isUpdate) {

        // showPath 0 is sent with the block code to the BLOCK_PATH_GET method.
        Map<String, Object> params = new HashMap<>();
        params.put("blockCode", blockCode);
        params.put("showPath", 0);

        new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_PATH_GET.value()), true)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // If the response has no points array, nothing is shown and the screen stays
                // empty.
                if (data.getJSONArray("points") != null) {
                    points = data.getJSONArray("points");
                    obtainDeliveryData();
                    initLocalDatas();
                    // Unlike showData, this path does not call finishDelivery after drawing.
                    initLineAndPointsDatas(isUpdate, String.valueOf(cusPointPos));

                }
            }

            @Override
            public void onFail() {
                // 获取本地下单的订单
                obtainLocalDeliveryData(false);
            }
        });
    }

    /**
     * 检查本地是否没有该路网的运单数据
     */
    private boolean isLocalEmpty() {
        // Counts all rows for the block, including removed ones. The loaders leave removed rows
        // out.
        return GreenDaoManager.getDaoSession().getOrderExpressDao()
                .queryBuilder()
                .where(OrderExpressDao.Properties.BlockCode.eq(blockCode))
                .count() == 0L;
    }

    private void workSyncExpressData() {

        // The sync runs only while the network is connected, so it waits while offline.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data build = new Data.Builder().putString("blockCode", blockCode).putString("cageNumber", cageNumber).build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncBlockDataWork.class)
                .setConstraints(constraints)
                .setInputData(build)
                .addTag("sync-block".concat(blockCode))
                .build();

        // KEEP leaves a sync that is already queued or running for this block untouched, so
        // opening the screen again does not start a duplicate.
        WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork("sync-block".concat(blockCode), ExistingWorkPolicy.KEEP, request);
    }

    /**
     * 组装后台返回的订单数据
     */
    private JSONObject constructionExpress(JSONObject obj) {
        // Builds the same JSON shape as the database builder, so the adapter and marker code read
        // both sources in the same way.
        JSONObject object = new JSONObject();
        object.put("code", obj.getString("waybillNumber"));
        object.put("externalNumber", obj.getString("waybillNumber"));
        object.put("status", obj.getIntValue("status"));
        object.put("arrangeCode", obj.getString("arrangeCode"));
        // blockCode is filled from arrangeCode, and code and externalNumber both come from
        // waybillNumber.
        object.put("blockCode", obj.getString("arrangeCode"));
        object.put("photoCheckStatus", obj.getIntValue("photoCheckStatus"));

        JSONObject receiver = new JSONObject();
        receiver.put("fullName", obj.getString("receiverName"));
        receiver.put("summaryAddress", obj.getString("summaryAddress"));
        receiver.put("mobile", obj.getString("receiverMobile"));

        JSONObject odPoint = new JSONObject();
        odPoint.put("lat", obj.getDoubleValue("lat"));
        odPoint.put("lng", obj.getDoubleValue("lng"));
        object.put("odPoint", odPoint);

        object.put("receiver", receiver);
        object.put("sort", obj.getIntValue("sort"));
        object.put("orderMark", obj.getString("orderMark"));
        object.put("cageNumber", cageNumber);

        return object;
    }

    /**
     * 组装本地数据库运单数据
     */
    static JSONObject constructionExpress(OrderExpress express) {
        // Maps one database row to the JSON shape that the adapter and markers read.
        JSONObject object = new JSONObject();
        object.put("code", express.getCode());
        object.put("externalNumber", express.getExternalNumber());
        object.put("status", express.getStatus());
        object.put("arrangeCode", express.getArrangeCode());
        object.put("blockCode", express.getBlockCode());
        object.put("photoCheckStatus", express.getPhotoCheckStatus());

        JSONObject receiver = new JSONObject();
        receiver.put("fullName", express.getFullName());
        receiver.put("summaryAddress", express.getSummaryAddress());
        receiver.put("mobile", express.getMobile());

        JSONObject odPoint = new JSONObject();
        odPoint.put("lat", Double.valueOf(express.getLat()));
        odPoint.put("lng", Double.valueOf(express.getLng()));

        object.put("odPoint", odPoint);
        object.put("receiver", receiver);

        object.put("sort", express.getSort());
        object.put("orderMark", express.getOrderMark());
        object.put("cageNumber", express.getCageNumber());

        return object;
    }

    /**
     * 读取本地数据库中该路网未移除的运单并展示
     */
    private void obtainLocalDeliveryData(boolean isUpdate) {
        // With no rows, expressObjs and the screen are left as they were.
        if (isLocalEmpty()) return;
        JSONArray dataJSONArray = new JSONArray();
        // Rows with the removed status are left out, so their orders get no card and no marker.
        List<OrderExpress> _exList = GreenDaoManager.getDaoSession().getOrderExpressDao()
                .queryBuilder()
                .where(OrderExpressDao.Properties.BlockCode.eq(blockCode), OrderExpressDao.Properties.Status.notEq(ExpressStatusEnum.ORDER_DELIVERY_REMOVE.value()))
                .list();
        _exList.stream().forEach(express -> {
            dataJSONArray.add(constructionExpress(express));
        });
        expressObjs.clear();
        expressObjs.addAll(dataJSONArray);
        // The isUpdate parameter decides whether the adapter is built or notified.
        showData(isUpdate, String.valueOf(0));

    }

    /**
     * 获得最新运单数据
     */
    private void obtainDeliveryData() {

        JSONArray dataJSONArray = new JSONArray();
        // The background sync is started before the local state is read. observeWorker reloads
        // from the database when the sync succeeds.
        workSyncExpressData();
        observeWorker(blockCode);

        // 进入页面时本地是否没有该路网的运单数据
        boolean localEmpty = isLocalEmpty();

        // With no local rows, every server point is shown with its server status.
        if (localEmpty) {
            // 无此运单的数据，展示路网数据
            points.stream().forEach(item -> {
                JSONObject obj = (JSONObject) item;

                dataJSONArray.add(constructionExpress(obj));
            });

        } else {
            // 运单数据存在
            OrderExpressDao orderExpressDao = GreenDaoManager.getDaoSession().getOrderExpressDao();

            // 存在此运单直接跟数据库运单匹配
            List<OrderExpress> exList = orderExpressDao.queryBuilder()
                    .where(OrderExpressDao.Properties.BlockCode.eq(blockCode), OrderExpressDao.Properties.Status.notEq(ExpressStatusEnum.ORDER_DELIVERY_REMOVE.value()))
                    .list();
            // Keyed by external number, matched against the point's waybillNumber. toMap throws if
            // two rows share an external number.
            Map<String, OrderExpress> collect = exList.stream().collect(Collectors.toMap(item -> item.getExternalNumber(), item -> item));
            points.stream().forEach(item -> {

                JSONObject obj = (JSONObject) item;
                OrderExpress express = collect.get(obj.getString("waybillNumber"));

                // 不存在的订单不显示在路网上
                if (Objects.nonNull(express)) {
                    // The server's photo check result replaces the local one and is written back,
                    // so an offline reload shows it too.
                    if (obj.getIntValue("photoCheckStatus") != express.getPhotoCheckStatus()) {
                        express.setPhotoCheckStatus(obj.getIntValue("photoCheckStatus"));
                        orderExpressDao.update(express);
                    }
                    JSONObject object = constructionExpress(obj);
                    // The local status replaces the server status, so deliveries recorded on the
                    // device stay visible before they are synced.
                    object.put("status", express.getStatus());
                    dataJSONArray.add(object);
                }
            });

        }

        // Points with no matching local row are not included, which is why sort values can skip
        // numbers.
        expressObjs.clear();
        expressObjs.addAll(dataJSONArray);
    }

    public void setActionBar() {

        // Replaces the title with a custom view that has a back button and a button to the list
        // screen.
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.titlebar, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_right = view.findViewById(R.id.tv_right);

        tv_right.setText(getResources().getString(R.string.delivery_list));

        // Passes the current statuses to the list screen and closes this one, so only one of the
        // two screens is open at a time.
        tv_right.setOnClickListener((v) -> {
            Intent intent = new Intent(mContext, DeliveryPreviewListLocalActivity.class);
            intent.putExtra("expressObjs", expressObjs.toJSONString());
            intent.putExtra("blockCode",blockCode);
            intent.putExtra("cageNumber",cageNumber);
            mContext.startActivity(intent);
            finish();
        });


        LinearLayout backRly = view.findViewById(R.id.ll_back);
        tv_title.setText(getResources().getString(R.string.title_delivery_task));

        backRly.setOnClickListener((v) -> finish());
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from arriving while the markers and bitmaps are being
        // released.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        bitmaps.forEach(bitmap -> {
            bitmap.recycle();
        });

        markers.forEach(marker -> {
            marker.remove();
        });

        if(mAdapter!=null){
            // Matches the initLocation message sent when the adapter was built.
            mAdapter.sendMsg("endLocation");
        }
    }

    /**
     * 点击首页的点，返回当前item项
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tags hold the orders' sort values. The order with that sort is selected by its index in
        // expressObjs, in the cards and in the markers: sorts need not run from 1 in list order,
        // as points without a local row are left out. Every marker gets a tag where it is added,
        // so the unboxing here has a value.
        int sort = (int) marker.getTag();
        // If no order has that sort, focus stays where it was and the icon swap uses the same
        // index twice.
        int pos = IntStream.range(0, expressObjs.size()).filter(i -> expressObjs.getJSONObject(i).getIntValue("sort") == sort).findFirst().orElse(cusPointPos);
        rvOrders.scrollToPosition(pos);
        topMarkerAndReleaseMarker(cusPointPos, pos);
        cusPointPos = pos;
        // Returning false keeps the map's default marker click behaviour, which centres the camera
        // on the marker.
        return false;
    }

    /**
     * 监听同步运单任务状态，成功后开启日志同步并刷新本地运单
     */
    private void observeWorker(String blockCode) {
        // The observer is bound to this activity's lifecycle, so it stops when the screen is
        // destroyed.
        WorkManager.getInstance(getApplicationContext()).getWorkInfosForUniqueWorkLiveData("sync-block".concat(blockCode)).observe(this, new Observer<List<WorkInfo>>() {
            @Override
            public void onChanged(List<WorkInfo> workInfos) {

                if (workInfos == null) {
                    return;
                }
                for (WorkInfo workInfoChild : workInfos) {
                    // Each WorkInfo in the SUCCEEDED state starts the log sync and reloads the
                    // orders from the database.
                    if (workInfoChild != null && workInfoChild.getState() == WorkInfo.State.SUCCEEDED) {
                        // 绑定同步30分钟同步日志数据
                        workAppLogData(blockCode);
                        // The reload notifies the adapter, or builds it when the first load
                        // showed no orders.
                        obtainLocalDeliveryData(Objects.nonNull(mAdapter));
                    }
                }
            }
        });
    }

    private void workAppLogData(String blockCode) {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data build = new Data.Builder().putString("blockCode", blockCode).build();

        // Repeats every 30 minutes and only while connected.
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(SyncLocalLogWork.class, 30, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .setInputData(build)
                .addTag("sync_log".concat(blockCode))
                .build();

        // KEEP keeps an existing periodic job for this block, so repeated successes do not restart
        // its timer.
        WorkManager.getInstance(mContext).enqueueUniquePeriodicWork("sync_log".concat(blockCode), ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }

}
