/*
 * Shows one delivery block passed in as JSON text under the intent extra "data", fills its summary
 * fields, and lets the driver take the block. The warehouse address and the route are fetched
 * separately through the API gateway. The warehouse request starts from loadData, while the route
 * request waits until the map fragment reports the map ready, so markers are only added once gMap
 * is set. A successful take request opens FleetOrderDoneActivity with the block JSON and the
 * fetched warehouse address, then closes this screen. Marker bitmaps and markers are collected so
 * onDestroy can release them.
 */
package com.yw56.overseas.driver.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.BitmapUtils;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.PermissionUtils;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FleetOrderDetailActivity extends BaseActivity implements OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * The four row containers hold the money, weight, time and distance rows that
     * configDisplayRouteInfo shows or hides together.
     */
    LinearLayout llBack, llDistance, llTakeOrder, llTime, llWeight, llMoney;
    TextView tvLineMoney, tvNums, tvTime, tvDistance, tvWeight, tvPickTime, tvBoxNo, tvWarehourseAddress, tvDriver;
    /**
     * Parsed form of the "data" extra; later sent on to the done screen in its serialized form.
     */
    JSONObject blockObj;
    /**
     * warehouseAddress stays null until the warehouse request succeeds, so taking the block before
     * that answer passes null to the done screen.
     */
    String blockCode, warehouseAddress;

    GoogleMap gMap;
    /**
     * Every marker and icon bitmap created for route points is kept here so onDestroy can remove
     * and recycle them.
     */
    List<Marker> markers = new ArrayList<>();
    List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Point list from the last successful path response; the camera is centred on its first entry.
     */
    JSONArray points;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_fleet_order_detail);

        llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(view -> {
            finish();
        });

        // Runs before the remaining views are looked up, because it finds its own four rows by id.
        configDisplayRouteInfo();

        tvLineMoney = findViewById(R.id.tv_line_money);
        tvNums = findViewById(R.id.tv_package_nums);
        tvTime = findViewById(R.id.tv_time);
        tvDistance = findViewById(R.id.tv_distance);
        tvWeight = findViewById(R.id.tv_weight);
        tvPickTime = findViewById(R.id.tv_pick_up_time);
        tvBoxNo = findViewById(R.id.tv_delivery_box_no);
        tvWarehourseAddress = findViewById(R.id.tv_warehourse_address);
        tvDriver = findViewById(R.id.tv_delivery_driver);

        llTakeOrder = findViewById(R.id.ll_take_order);
        // Sends the code read from the block in loadData, so this click relies on loadData having
        // run.
        llTakeOrder.setOnClickListener(view -> {
            blockOperate(blockCode);
        });
    }

    @Override
    protected void loadData() {
        // Uses the TextViews bound in setContentview, so those views must already exist when this
        // runs.
        blockObj = JSONObject.parseObject(getIntent().getStringExtra("data"));
        blockCode = blockObj.getString("code");
        initData(blockObj);
        // getMapAsync calls back onMapReady on this activity, and that is where the route request
        // starts.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    /**
     * Writes the block fields into the views; fastjson's getDoubleValue and getIntValue give 0 for
     * a missing key, so a block without "deliveryAmount" shows "$0.0". A distance of 3.5 appears
     * as "3.5MI", and a duration of 2.0 appears as "2.0H".
     */
    public void initData(JSONObject obj) {
        String amount = String.valueOf(obj.getDoubleValue("deliveryAmount"));
        String weight = String.valueOf(obj.getDoubleValue("deliveryWeight"));

        tvLineMoney.setText("$" + (TextUtils.isEmpty(amount) ? "0.0" : amount));
        tvNums.setText("" + obj.getIntValue("expressCount"));

        tvDistance.setText(String.valueOf(obj.getDoubleValue("deliveryMileDistance")) + "MI");
        tvTime.setText(String.valueOf(obj.getDoubleValue("deliveryDuration")) + "H");
        tvPickTime.setText(obj.getString("pickUpTime"));
        tvWeight.setText((TextUtils.isEmpty(weight) ? "0.0" : weight) + "KG");
        tvDriver.setText(obj.getString("driverCode"));
        // Box label joins the block code and the cage number, so code "B1" with cage "7" reads
        // "B1-7".
        tvBoxNo.setText(obj.getString("code") + "-" + obj.getString("cageNumber"));

        // The "fdc" value is used as the warehouse code to look up the address shown on this
        // screen.
        warehouseGet(obj.getString("fdc"));
    }

    private void configDisplayRouteInfo() {
        // The route summary rows stay hidden unless the "display_route_info" preference is set to
        // true.
        boolean display = SpUtils.getInstance(this).getBoolean("display_route_info", false);
        llDistance = findViewById(R.id.ll_distance);
        llMoney = findViewById(R.id.ll_line_money);
        llWeight = findViewById(R.id.ll_weight);
        llTime = findViewById(R.id.ll_time);
        llDistance.setVisibility(display ? View.VISIBLE : View.GONE);
        llMoney.setVisibility(display ? View.VISIBLE : View.GONE);
        llWeight.setVisibility(display ? View.VISIBLE : View.GONE);
        llTime.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the warehouse by code and stores its "address1" field. Nothing changes on failure,
     * so the address view keeps its layout text.
     */
    private void warehouseGet(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);

        BaseTask task = new BaseTask(
                mContext,
                RetroFactory.getApiService().apiGateway(map, AppUtils.getToken(mContext), MethodEnum.WAREHOUSE_GET.value()),
                true
        );

        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseData) {
                warehouseAddress = responseData.getString("address1");
                tvWarehourseAddress.setText(warehouseAddress);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Reports the BL01 operation for this block, stamped with the current UTC time.
     */
    private void blockOperate(String blockCode) {
        Map<String, Object> map = new HashMap<>();

        map.put("operationCode", OperationCodeEnum.BUSINESS_BL01.value());
        map.put("operationTime", DateUtil.getNowUtc());
        map.put("businessCode", blockCode);

        BaseTask task = new BaseTask(
                mContext,
                RetroFactory.getApiService().apiGateway(map, AppUtils.getToken(mContext), MethodEnum.BLOCK_OPERATE_ORDER.value()),
                true
        );

        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseData) {
                // Sends the EBL09 event before leaving, so other listeners learn of the taken
                // block.
                AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EBL09.value());

                Intent intent = new Intent(mContext, FleetOrderDoneActivity.class);
                intent.putExtra("blockObj", blockObj.toJSONString());
                intent.putExtra("warehouseAddress", warehouseAddress);
                startActivity(intent);
                // Closing this screen means Back from the done screen does not return to a block
                // that is already taken.
                finish();
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Asks for the block path with showPath set to 1. Each returned point becomes a marker
     * labelled with its "orderMark", and the first entry of "lines" is drawn as a polyline.
     */
    private void arrangeExpress(String blockCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("blockCode", blockCode);
        map.put("showPath", 1);

        BaseTask task = new BaseTask(
                mContext,
                RetroFactory.getApiService().apiGateway(map, AppUtils.getToken(mContext), MethodEnum.BLOCK_PATH_GET.value()),
                true
        );

        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseData) {
                // A response without "points" adds nothing to the map, and the line and camera
                // steps are skipped with it.
                if (responseData.getJSONArray("points") != null) {
                    points = responseData.getJSONArray("points");
                    JSONArray lines = responseData.getJSONArray("lines");
                    points.forEach(point -> {
                        JSONObject obj = (JSONObject) point;
                        // Draws the point's order mark onto the selected-point icon, so each
                        // marker shows its own label.
                        Bitmap pointIcon = BitmapUtils.drawText2BitmapCus(
                                obj.getString("orderMark"),
                                R.mipmap.map_selected_icon,
                                mContext
                        );
                        Marker marker = gMap.addMarker(new MarkerOptions().position(
                                new LatLng(obj.getDoubleValue("lat"), obj.getDoubleValue("lng"))
                        ).icon(BitmapDescriptorFactory.fromBitmap(pointIcon)));

                        bitmaps.add(pointIcon);
                        markers.add(marker);
                    });

                    JSONObject lineObj = lines.getJSONObject(0);
                    // The "path" string is in Google's encoded polyline format, and
                    // PolyUtil.decode turns it back into coordinates.
                    List<LatLng> latLngs = PolyUtil.decode(lineObj.getString("path"));
                    PolylineOptions options = new PolylineOptions();
                    options.color(getResources().getColor(R.color.main));
                    options.width(7);
                    options.addAll(latLngs);
                    gMap.addPolyline(options);

                    // Centres the map on the first route point at zoom level 10.
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(points.getJSONObject(0).getDoubleValue("lat"), points.getJSONObject(0).getDoubleValue("lng")), 10));
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // gMap must be set before arrangeExpress, because the route response adds markers and the
        // line through this field.
        gMap = googleMap;
        gMap.getUiSettings().setZoomControlsEnabled(true);

        arrangeExpress(blockCode);

        // Either fine or coarse location permission is enough to turn on the my-location layer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED) {
            gMap.setMyLocationEnabled(true);
        }
        else {
            //如果没有获取权限，那么可以在这里进行获取
            checkPermission();
        }
    }

    /**
     * Called when the permission result comes back. The request code must match checkPermission.
     * Permission is checked again because the callback can also follow a denial.
     */
    PermissionUtils.PermissionGrant mPermissionGrant = (requestCode) -> {
        // Only CODE_LOCATION is handled; other request codes do nothing.
        switch (requestCode) {
            case PermissionUtils.CODE_LOCATION:
                if (ContextCompat.checkSelfPermission(FleetOrderDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat
                        .checkSelfPermission(FleetOrderDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                gMap.setMyLocationEnabled(true);
                break;

            default:
                break;
        }
    };

    private void checkPermission() {
        // Uses the same request code that mPermissionGrant checks, so the grant result reaches the
        // location case.
        PermissionUtils.requestPermission(FleetOrderDetailActivity.this, PermissionUtils.CODE_LOCATION, mPermissionGrant, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to PermissionUtils, which hands it to mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the marker icons drawn in arrangeExpress and removes their markers; the lists
        // are empty if no route points arrived.
        bitmaps.forEach(bitmap -> {
            bitmap.recycle();
        });

        markers.forEach(marker -> {
            marker.remove();
        });
    }
}
