/*
 * Reports a block's local data to the server as app log entries. doWork sends up to three entries
 * in a fixed order: all order records of the block, then its timeline records still in the init
 * status, then its pod upload records still in the init status. Each entry is a JSON object
 * holding a log type, the records serialized as a JSON string, and device information. It goes out
 * through appLog's synchronous gateway call. A data set with no records produces no call.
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
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.LogTypeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.NetworkEnum;
import com.yw56.overseas.driver.greendao.entity.OrderExpress;
import com.yw56.overseas.driver.greendao.entity.TimelineExpress;
import com.yw56.overseas.driver.greendao.entity.UploadPodExpress;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.greendao.gen.UploadPodExpressDao;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class SyncLocalLogWork extends Worker {

    public SyncLocalLogWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = this.getInputData();
        String blockCode = data.getString("blockCode");

        syncExpressData(blockCode);
        syncTimelineData(blockCode);
        syncPodData(blockCode);

        // Success is returned whether or not any entry reached the server, so WorkManager does not
        // rerun this worker.
        return Result.success();
    }

    /**
     * Only init-status timeline records are sent. For example, a block with three timeline rows,
     * one of them already uploaded, yields a logDetail array of two objects.
     */
    private void syncTimelineData(String blockCode) {
        List<TimelineExpress> timelineExpresses = GreenDaoManager.getDaoSession().getTimelineExpressDao().queryBuilder()
                .where(TimelineExpressDao.Properties.BlockCode.eq(blockCode)
                        , TimelineExpressDao.Properties.Status.eq(LocalDataStatusEnum.LOCAL_STATUS_INIT.value()))
                .list();

        JSONObject logDetail = new JSONObject();
        logDetail.put("logType", LogTypeEnum.TIMELINE_LOCAL.value());
        logDetail.put("logDetail", JSON.toJSONString(timelineExpresses));
        logDetail.put("extendInfos", AppUtils.initEquipmentInfoNoLoc(getApplicationContext()));

        // The object is built before this check, but appLog is only called when the list holds at
        // least one record.
        if (Objects.nonNull(timelineExpresses) && !timelineExpresses.isEmpty()) appLog(logDetail);
    }

    private void syncExpressData(String blockCode) {
        // Unlike the other two queries, this one applies no status filter, so every order row of
        // the block is included.
        List<OrderExpress> orderExpresses = GreenDaoManager.getDaoSession().getOrderExpressDao().queryBuilder()
                .where(OrderExpressDao.Properties.BlockCode.eq(blockCode))
                .list();

        JSONObject logDetail = new JSONObject();
        logDetail.put("logType", LogTypeEnum.EXPRESS_LOCAL.value());
        logDetail.put("logDetail", JSON.toJSONString(orderExpresses));
        logDetail.put("extendInfos", AppUtils.initEquipmentInfoNoLoc(getApplicationContext()));

        if (Objects.nonNull(orderExpresses) && !orderExpresses.isEmpty()) appLog(logDetail);
    }

    private void syncPodData(String blockCode) {
        List<UploadPodExpress> uploadPodExpresses = GreenDaoManager.getDaoSession().getUploadPodExpressDao().queryBuilder()
                .where(UploadPodExpressDao.Properties.BlockCode.eq(blockCode)
                        , UploadPodExpressDao.Properties.Status.eq(LocalDataStatusEnum.LOCAL_STATUS_INIT.value()))
                .list();

        JSONObject logDetail = new JSONObject();
        logDetail.put("logType", LogTypeEnum.POD_LOCAL.value());
        logDetail.put("logDetail", JSON.toJSONString(uploadPodExpresses));
        logDetail.put("extendInfos", AppUtils.initEquipmentInfoNoLoc(getApplicationContext()));

        if (Objects.nonNull(uploadPodExpresses) && !uploadPodExpresses.isEmpty()) appLog(logDetail);
    }

    /**
     * The record list is serialized twice: once into logDetail as a string, then the whole entry
     * into the "log" parameter. The server therefore receives a string of JSON that contains
     * another JSON string inside it.
     */
    private boolean appLog(JSONObject log) {
        Map<String, Object> params = new HashMap<>();
        params.put("log", JSON.toJSONString(log));
        Call<BaseEntity<JSONObject>> call = RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(getApplicationContext())
                , MethodEnum.APP_LOG.value());
        try {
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
