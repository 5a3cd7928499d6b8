/*
 * Shows a block's route on a Google map. Once the map fragment reports ready, it fetches the
 * block's points and path from the API gateway, drops a labelled marker for each point, draws the
 * first returned line as a polyline and centres the camera on the first point. It also turns on
 * the my-location layer when fine or coarse location permission is held; otherwise it asks for
 * permission and enables the layer from the permission callback. Marker bitmaps and markers are
 * kept in lists so onDestroy can recycle and remove them.
 */
package com.yw56.overseas.driver.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.BitmapUtils;
import com.yw56.overseas.driver.utils.PermissionUtils;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BlockPathPreview01Activity extends BaseActivity implements OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set in onMapReady before the route request or the permission request is started, so their
     * callbacks can use it.
     */
    GoogleMap gMap;

    String blockCode;

    /**
     * Last "points" array received; each element is read for lat, lng and orderMark.
     */
    JSONArray points;
    List<Marker> markers = new ArrayList<>();
    /**
     * Hold every bitmap and marker created for the points, for cleanup in onDestroy.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    @Override
    protected void setContentview() {
        // The custom title bar is attached before the layout is set.
        setActionBar();
        setContentView(R.layout.activity_block_path_preview01);
    }

    @Override
    protected void loadData() {
        blockCode = getIntent().getStringExtra("blockCode");
        // Map loading is asynchronous; onMapReady is called on this activity when it finishes.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // Started only here, after gMap exists, because the response handler adds markers and
        // lines to it.
        arrangeExpress(blockCode);

        // The request is made only when both permissions are missing; holding either one is enough
        // to show the my-location layer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ) {
            // Permission to access the location is missing.
            checkPermission();
        } else {
            // Access to the location has been granted to the app.
            gMap.setMyLocationEnabled(true);
        }
    }

    private void arrangeExpress(String blockCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("blockCode", blockCode);
        // showPath 1 is sent with the block code; the response is read for "points" and "lines".
        params.put("showPath", 1);
        BaseTask<JSONObject> task = new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_PATH_GET.value()), true);
        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                // Nothing is drawn when "points" is absent. The route needs a first line and the
                // camera a first point; without one that part is left out.
                if (response.getJSONArray("points") != null) {
                    points = response.getJSONArray("points");
                    JSONArray lines = response.getJSONArray("lines");
                    points.forEach(pos -> {
                        JSONObject point = (JSONObject) pos;
                        // Each marker icon is a bitmap built from the point's orderMark text and
                        // the selected-marker image.
                        Bitmap bitmap = BitmapUtils.drawText2BitmapCus(point.getString("orderMark"), R.mipmap.map_selected_icon, mContext);
                        Marker marker = gMap.addMarker(new MarkerOptions()
                                .position(new LatLng(point.getDoubleValue("lat"), point.getDoubleValue("lng")))
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                        bitmaps.add(bitmap);
                        markers.add(marker);
                    });
                    if (lines != null && !lines.isEmpty()) {
                        // The path is an encoded polyline string, decoded here into a list of
                        // LatLng.
                        List<LatLng> path = PolyUtil.decode(lines.getJSONObject(0).getString("path"));
                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(getResources().getColor(R.color.main));
                        polylineOptions.width(7);
                        polylineOptions.addAll(path);
                        gMap.addPolyline(polylineOptions);
                    }
                    if (!points.isEmpty()) {
                        // Zoom 10 centred on the first point, regardless of how far the other
                        // points spread.
                        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(points.getJSONObject(0).getDoubleValue("lat"), points.getJSONObject(0).getDoubleValue("lng")), 10));
                    }
                }
            }


            @Override
            public void onFail() {

            }
        });
    }






    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps unregister from running for a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Frees every marker bitmap and removes every marker added from the route response.
        bitmaps.forEach((bitmap) -> {
            bitmap.recycle();
        });
        markers.forEach((marker) -> {
            marker.remove();
        });
    }

    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.titlebar, null); //定制自己的title
        // Only the custom view is shown; the home icon and default title are switched off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        //设置自定义的标题栏
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView tv_title = v.findViewById(R.id.tv_title);
        LinearLayout ll_back = v.findViewById(R.id.ll_back);
        tv_title.setText(getResources().getString(R.string.route_path));
        // The back area in the title bar closes this activity.
        ll_back.setOnClickListener((view) -> {
            finish();
        });
    }

    private void checkPermission() {
        // The request code must match the check in mPermissionGrant.
        PermissionUtils.requestPermission(this, PermissionUtils.CODE_LOCATION, mPermissionGrant, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results with mPermissionGrant so the location check below can run.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    //授权回调
    PermissionUtils.PermissionGrant mPermissionGrant = (requestCode) -> {
        // Re-checks the permissions rather than relying on the callback; the layer is enabled only
        // if fine or coarse access is now held.
        if (requestCode == PermissionUtils.CODE_LOCATION) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission to access the location is missing.
                return;
            } else{
                gMap.setMyLocationEnabled(true);
            }
        }
    };
}
