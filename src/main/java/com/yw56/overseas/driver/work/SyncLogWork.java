/*
 * Sends one caller-supplied log entry to the server through the same app log gateway call that is
 * used for local block data. doWork reads the "logData" and "logType" input keys, wraps them with
 * device information, posts them synchronously and reports success whatever the reply.
 */
package com.yw56.overseas.driver.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.bean.BaseEntity;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.NetworkEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class SyncLogWork extends Worker {

    public SyncLogWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = this.getInputData();
        // Both keys are passed on unchanged; logData becomes the entry's detail string without
        // being parsed.
        String logData = data.getString("logData");
        String logType = data.getString("logType");

        syncLogData(logData, logType);

        return Result.success();
    }

    private void syncLogData(String logData, String logType) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("logType", logType);
        jsonObject.put("logDetail", logData);
        jsonObject.put("extendInfos", AppUtils.initEquipmentInfoNoLoc(getApplicationContext()));

        appLog(jsonObject);
    }

    private boolean appLog(JSONObject log) {
        Map<String, Object> params = new HashMap<>();
        // The whole entry is serialized into the single "log" parameter, so type and detail become
        // one JSON string holding logType, logDetail and extendInfos.
        params.put("log", JSON.toJSONString(log));
        Call<BaseEntity<JSONObject>> call = RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(getApplicationContext())
                , MethodEnum.APP_LOG.value());
        try {
            // execute blocks the worker's background thread until the server answers or the call
            // throws, and any exception is swallowed below.
            Response<BaseEntity<JSONObject>> response = call.execute();
            if (response.isSuccessful() && Objects.isNull(response.errorBody())) {
                if (response.body().getCode().intValue() == NetworkEnum.OK.value()) {
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return true;
    }

}
