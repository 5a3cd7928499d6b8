/*
 * Starts periodic high-accuracy location updates when an intent arrives, stores each fix locally
 * and, when conditions allow, posts it to the API gateway. onHandleIntent creates the fused
 * location client and the callback and keeps them in fields; each handled intent replaces both and
 * registers a new request. Every location result is saved under the "point" key. It is sent to the
 * server through savePoint only when AppUtils.compareAndRecordTime returns true and a non-empty
 * block_code is stored. The server's answer is not acted on.
 */
package com.yw56.overseas.driver.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class LocationService extends IntentService {

    public LocationService() {
        super("LocationService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

        // Updates are asked for every 5 * 60000 = 300000 ms (five minutes), but may arrive as
        // often as every 10000 ms when other clients request location.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setFastestInterval(10000)
                .setInterval(5 * 60000);


        locationCallback =new LocationCallback(){

            @Override
            public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

            }

            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Only the last location in the batch is used; earlier fixes in the same result
                // are dropped.
                double latitude = locationResult.getLastLocation().getLatitude();
                double longitude = locationResult.getLastLocation().getLongitude();

                // Stored as "lat,lng", so 22.5 and 114.1 become "22.5,114.1", overwriting the
                // previous point.
                SpUtils.getInstance(getApplicationContext()).save("point",latitude+","+longitude);

                String block_code = SpUtils.getInstance(getApplicationContext()).getString("block_code","");
                // compareAndRecordTime is evaluated first, so it runs on every result even when
                // block_code is empty; the emptiness check is skipped whenever it returns false.
                if(AppUtils.compareAndRecordTime(getApplicationContext())&&!TextUtils.isEmpty(block_code)){
                    savePoint(latitude,longitude);
                }


            }
        };
        // Callbacks are delivered on the main looper rather than on the intent worker thread.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    FusedLocationProviderClient fusedLocationProviderClient;
    LocationCallback locationCallback;

    /**
     * Sends the point tagged with the stored block_code as arrangeCode; success and failure are
     * both ignored.
     */
    private void savePoint(double latitude, double longitude) {
        Map<String,Object> params = new HashMap<>();
        params.put("arrangeCode",SpUtils.getInstance(getApplicationContext()).getString("block_code",""));
        params.put("lat",latitude);
        params.put("lng",longitude);
        BaseTask<JSONObject> task = new BaseTask<>(getApplicationContext(), RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(getApplicationContext()), MethodEnum.BLOCK_POINT_SAVE.value()), false);
        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {

            }

            @Override
            public void onFail() {

            }
        });
    }
}
