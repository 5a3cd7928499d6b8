/*
 * Shows one delivery on a map with its receiver details, and gates the "arrived" action on how
 * close the driver's live location is to the delivery point. The order JSON arrives as the "data"
 * intent extra and is kept in `data`, which is saved and restored across recreation. When the map
 * is ready, the code asks for location permission, and granted permission starts location updates.
 * Each update recomputes the distance and writes `canSign` back into `data`. The arrive button
 * reads that flag and forwards `data` plus the last fix to DeliveryVerifyActivity. setContentview
 * must run before loadData, since loadData writes to views found there.
 */
package com.yw56.overseas.driver.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.utils.AppManager;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BitmapUtils;
import com.yw56.overseas.driver.utils.DistanceUtil;
import com.yw56.overseas.driver.utils.PermissionUtils;
import com.yw56.overseas.driver.utils.SpUtils;

import es.dmoral.toasty.Toasty;

import java.util.Objects;

public class DeliveryDetailActivity extends BaseActivity implements OnMapReadyCallback {

    LinearLayout llSendSms;

    LinearLayout llPhone;

    LinearLayout llNav;

    LinearLayout llReach;

    TextView tvPackageSequence;

    TextView tvPackageNo;

    TextView tvPackageName;

    TextView tvPackageAddress;

    LinearLayout llAddressCopy;

    LinearLayout llPackageNoCopy;

    /**
     * Order JSON parsed from the intent; the location callback also adds a `canSign` flag to it,
     * and the whole object is forwarded to DeliveryVerifyActivity as a string.
     */
    JSONObject data;

    GoogleMap gMap;

    BottomSheetDialog sendSmsDialog;

    /**
     * Marker icon drawn in onMapReady, kept so onDestroy can recycle it.
     */
    Bitmap bitmap;

    Marker marker;

    FusedLocationProviderClient fusedLocationProviderClient;

    LocationRequest locationRequest;

    LocationCallback locationCallback;

    /**
     * Last reported latitude; together with lng it stays 0.0 until the first location update, and
     * configArrivedButton treats a zero value as having no fix.
     */
    double lat = 0.0;

    double lng = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, `data` is restored from the JSON string that onSaveInstanceState wrote
        // under "express_detail".
        if (Objects.nonNull(savedInstanceState)) {
            // 数据
            this.data = JSONObject.parseObject(savedInstanceState.getString("express_detail"));
            // 最后传输操作
            String last_express = SpUtils.getInstance(mContext).getString("last_express","");
            // DeliveryFailActivity stores "last_express" after a failure report succeeds, so any
            // non-empty value here closes this screen instead of showing the finished order again.
            if (!TextUtils.isEmpty(last_express)) {
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the full order JSON, including any `canSign` value the location callback has
        // added.
        outState.putString("express_detail", data.toJSONString());
    }

    @Override
    protected void setContentview() {
        setActionBar();
        setContentView(R.layout.activity_delivery_detail);
        // The map loads asynchronously; marker, camera and permission setup happen later in
        // onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.delivery_map);
        mapFragment.getMapAsync(this);
        initBottomDialog();
        this.data = JSONObject.parseObject(getIntent().getStringExtra("data"));
        this.llSendSms = findViewById(R.id.ll_send_sms);
        this.llPhone = findViewById(R.id.ll_phone);
        this.llNav = findViewById(R.id.ll_nav);
        this.llReach = findViewById(R.id.ll_reach);
        this.tvPackageSequence = findViewById(R.id.tv_package_sequence);
        this.tvPackageNo = findViewById(R.id.tv_package_no);
        this.tvPackageName = findViewById(R.id.tv_package_name);
        this.tvPackageAddress = findViewById(R.id.tv_package_address);
        this.llAddressCopy = findViewById(R.id.ll_address_copy);
        this.llAddressCopy.setOnClickListener(view -> {
            ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the receiver's summary address to the clipboard as plain text; the
            // package-number button below does the same with "externalNumber".
            ClipData mClipData = ClipData.newPlainText("Label", this.data.getJSONObject("receiver").getString("summaryAddress"));
            cmb.setPrimaryClip(mClipData);
            Toasty.success(mContext, this.getResources().getString(R.string.delivery_copy_success)).show();
        });
        this.llPackageNoCopy = findViewById(R.id.ll_package_no_copy);
        this.llPackageNoCopy.setOnClickListener(view -> {
            ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", this.data.getString("externalNumber"));
            cmb.setPrimaryClip(mClipData);
            Toasty.success(mContext, this.getResources().getString(R.string.delivery_copy_success)).show();
        });
        // 导航
        this.llNav.setOnClickListener(view -> {
            // Without Google Maps installed, the driver is warned and sent to its store listing;
            // no navigation is started on this path.
            boolean isAppInstalled = AppManager.isAvilible(mContext, "com.google.android.apps.maps");
            if (!isAppInstalled) {
                Toasty.warning(mContext, this.getResources().getString(R.string.no_google_map_tip)).show();
                Uri uri = Uri.parse("market://details?id=com.google.android.apps.maps");
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException ex) {
                    // No store app either: the warning above is all the driver gets.
                }
            } else {
                // 更新全部数据
                updateAllDatas();
                // 有谷歌地图
                String uriString = "google.navigation:q=" + Uri.encode(this.data.getJSONObject("receiver").getString("summaryAddress"));
                // Uri.encode escapes spaces and commas in the address so the whole address stays
                // one query value of the google.navigation URI, which the Maps package handles as
                // turn-by-turn navigation.
                Uri gmmIntentUri = Uri.parse(uriString);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });
        // 达到目的地
        this.llReach.setOnClickListener(view -> {
            // A missing `canSign` counts as not allowed, so the button stays blocked until a
            // location update has put the driver within the distance limit.
            if (this.data.getBoolean("canSign") == null || !this.data.getBoolean("canSign")) {
                Toasty.warning(this.mContext, this.mContext.getResources().getString(R.string.no_reach_correct_location)).show();
            } else {
                // 初始化到达目的地 签收 原因
                Intent intent = new Intent(this, DeliveryVerifyActivity.class);
                intent.putExtra("data", this.data.toJSONString());
                // Forwards the latest fix; these are 0.0 when no update has arrived yet.
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                startActivity(intent);
            }
        });
    }

    /**
     * Saves the is_nav flag and sends an EEP11 event before Google Maps takes over.
     */
    private void updateAllDatas() {
        // 设置导航状态
        SpUtils.getInstance(mContext).save("is_nav", true);
        // 操作状态
        AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP11.value(),"","0");
    }

    /**
     * Builds the SMS bottom sheet once; each of the three rows sends a different canned text to
     * the receiver's mobile, and cancel only dismisses the sheet.
     */
    public void initBottomDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send_sms, null);
        sendSmsDialog = new BottomSheetDialog(this);
        sendSmsDialog.setContentView(view);
        LinearLayout ll_sms_0 = view.findViewById(R.id.ll_sms_0);
        ll_sms_0.setOnClickListener(v -> sendSms(this.data.getJSONObject("receiver").getString("mobile"), this.getResources().getString(R.string.send_sms_0)));
        LinearLayout ll_sms_1 = view.findViewById(R.id.ll_sms_1);
        ll_sms_1.setOnClickListener(v -> sendSms(this.data.getJSONObject("receiver").getString("mobile"), this.getResources().getString(R.string.send_sms_1)));
        LinearLayout ll_sms_2 = view.findViewById(R.id.ll_sms_2);
        ll_sms_2.setOnClickListener(v -> sendSms(this.data.getJSONObject("receiver").getString("mobile"), this.getResources().getString(R.string.send_sms_2)));
        LinearLayout ll_cancel = view.findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(v -> sendSmsDialog.dismiss());
    }

    /**
     * If no app can handle the SMS intent, the ActivityNotFoundException becomes a warning toast
     * instead of a crash.
     */
    public void sendSms(String mobile, String content) {
        Uri uri = Uri.parse("smsto:");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("address", mobile);
            intent.putExtra("sms_body", content);
            // Intent.setType clears the data URI set in the constructor, so the intent resolves by
            // the SMS MIME type while the number and text travel in the "address" and "sms_body"
            // extras.
            intent.setType("vnd.android-dir/mms-sms");
            // 发送短信
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toasty.warning(mContext, this.getResources().getString(R.string.error_tip_2)).show();
        }
    }

    /**
     * Uses views found in setContentview, so it depends on that method having run first.
     */
    @Override
    protected void loadData() {
        tvPackageNo.setText(this.data.getString("externalNumber"));
        tvPackageName.setText(this.data.getJSONObject("receiver").getString("fullName"));
        tvPackageAddress.setText(this.data.getJSONObject("receiver").getString("summaryAddress"));
        this.llSendSms.setOnClickListener(view -> sendSmsDialog.show());
        this.llPhone.setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with the number filled in; the driver still has to
            // place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + this.data.getJSONObject("receiver").getString("mobile")));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });
        // Label is cage number and order mark joined by a dash, e.g. cageNumber "A3" and orderMark
        // "12" give "A3-12".
        this.tvPackageSequence.setText(this.data.getString("cageNumber").concat("-").concat(this.data.getString("orderMark")));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        checkPermission();
        // Picks the marker background by status: waiting for delivery gets one icon, and success,
        // return or fail get another. Any other status leaves resource at 0.
        int status = data.getInteger("status");
        int resource = 0;
        if (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
            // 准备派送
            resource = R.mipmap.map_spot_before;
        } else if (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()
                || status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()
                || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
            // 完成标签
            resource = R.mipmap.map_spot_later;
        }
        // Delivery point from odPoint; getDoubleValue yields 0 for a missing coordinate.
        LatLng latLng = new LatLng(
                this.data.getJSONObject("odPoint").getDoubleValue("lat"),
                this.data.getJSONObject("odPoint").getDoubleValue("lng"));
        // Draws the order mark onto the chosen background so the marker shows the same number as
        // the sequence label.
        bitmap = BitmapUtils.drawText2Bitmap(this.data.getString("orderMark"), resource, mContext);
        marker = gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        // Zoom 14 centres the camera on the delivery point only; it does not follow the driver.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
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
     * Runs after the permission request. Fine or coarse location switches on the map's my-location
     * layer, but startLocation still needs fine permission before it asks for updates. With only
     * coarse granted, `canSign` keeps whatever value `data` already had.
     */
    PermissionUtils.PermissionGrant mPermissionGrant = requestCode -> {
        switch (requestCode) {
            case PermissionUtils.CODE_LOCATION:
                if ((ContextCompat.checkSelfPermission(DeliveryDetailActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(DeliveryDetailActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED)) {
                    gMap.setMyLocationEnabled(true);
                    startLocation();
                }
                break;
        }
    };

    public void startLocation() {
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initLocationConfig();
            // Callbacks run on the main looper, so configArrivedButton can change the button
            // background directly.
            fusedLocationProviderClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    Looper.getMainLooper());
        }
    }

    private void finishLocation() {
        // Both objects exist only after initLocationConfig has run, so this does nothing if
        // updates never started.
        if (Objects.nonNull(fusedLocationProviderClient) && Objects.nonNull(locationCallback)) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.titlebar, null);
        // The mask clears show-home and show-title and sets only show-custom, so the inflated
        // title bar replaces the default action bar content.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView tv_title = mCustomView.findViewById(R.id.tv_title);
        TextView tv_right = mCustomView.findViewById(R.id.tv_right);
        LinearLayout ll_back = mCustomView.findViewById(R.id.ll_back);
        tv_title.setText(getResources().getString(R.string.title_delivery_detail));
        tv_right.setText(getResources().getString(R.string.retransmit_photo));
        tv_right.setOnClickListener(v -> {
            // Opens the verify screen with the order only; unlike the arrive button, no lat/lng
            // extras are sent.
            Intent intent = new Intent(this, DeliveryVerifyActivity.class);
            intent.putExtra("data", this.data.toJSONString());
            startActivity(intent);
        });
        ll_back.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the marker bitmap and the marker, then stops location updates so the callback
        // no longer touches this activity's views.
        if (Objects.nonNull(bitmap)) {
            bitmap.recycle();
            bitmap = null;
        }
        if (Objects.nonNull(marker)) {
            marker.remove();
        }
        finishLocation();
    }

    /**
     * Creates the client, a high-accuracy request with a 10 s normal interval and a 5 s fastest
     * interval, and a callback that passes only the newest fix in each batch to
     * configArrivedButton. startLocation calls it again each time it runs, replacing all three
     * objects.
     */
    public void initLocationConfig() {
        // 初始化FusedLocationProviderClient
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // 配置位置修改
        this.locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                // 最快更新间隔
                .setFastestInterval(5 * 1000)
                // 更新间隔
                .setInterval(10 * 1000);
        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
            }

            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // getLastLocation is the newest location in the delivered batch.
                double lastLat = locationResult.getLastLocation().getLatitude();
                double lastLng = locationResult.getLastLocation().getLongitude();
                // 设置按钮状态
                configArrivedButton(lastLat, lastLng);
            }
        };
    }

    /**
     * Stores the fix in lat/lng, then sets `canSign` and the button style. If either coordinate is
     * 0 the driver is treated as having no fix; otherwise the flag is true only when the distance
     * is within AppConstant.DELIVERY_DISTANCE_LIMIT.
     */
    private void configArrivedButton(double lastLat, double lastLng) {
        if (lastLat != lat || lastLng != lng) {
            lat = lastLat;
            lng = lastLng;
        }
        if (lat == 0 || lng == 0) {
            // 初始化数据
            data.put("canSign", false);
            llReach.setBackground(getResources().getDrawable(R.drawable.shape_button_disable));
        } else {
            // 更新数据
            double toLat = data.getJSONObject("odPoint").getDoubleValue("lat");
            double toLng = data.getJSONObject("odPoint").getDoubleValue("lng");
            // DistanceUtil.distanceToMi takes longitude before latitude for both points, driver
            // first and delivery point second.
            double distance = DistanceUtil.distanceToMi(lng, lat, toLng, toLat);
            // Exactly equal to the limit still counts as close enough, since only a strictly
            // greater distance blocks signing.
            if (distance > AppConstant.DELIVERY_DISTANCE_LIMIT) {
                data.put("canSign", false);
                llReach.setBackground(getResources().getDrawable(R.drawable.shape_button_disable));
            } else {
                data.put("canSign", true);
                llReach.setBackground(getResources().getDrawable(R.drawable.shape_button));
            }
        }
    }


}
