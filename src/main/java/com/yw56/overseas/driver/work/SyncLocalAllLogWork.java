/*
 * Reports the local tables to the server's app-log endpoint, with one log call per block for each
 * data kind. The calls cover all waybills, plus timeline and POD rows still in LOCAL_STATUS_INIT.
 * Each call sends the rows as JSON together with device information from AppUtils. Nothing is
 * written back locally, so the same rows are sent again on every run.
 */
package com.yw56.overseas.driver.work;

import android.content.Context;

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
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.greendao.gen.UploadPodExpressDao;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 日志同步（运单 & 时间线 & pod）
 *
 */
public class SyncLocalAllLogWork extends Worker {

    public SyncLocalAllLogWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {

        // The three reports run one after another and do not depend on each other. The work
        // reports success whatever their outcome.
        syncExpressData();
        syncTimelineData();
        syncPodData();

        return Result.success();
    }

    /**
     * 时间线上报
     */
    private void syncTimelineData() {
        // Only timeline rows created locally and still pending are reported. Rows downloaded by
        // SyncBlockDataWork are stored as uploaded and are skipped.
        List<TimelineExpress> list = GreenDaoManager.getDaoSession().getTimelineExpressDao().queryBuilder()
                .where(TimelineExpressDao.Properties.Status.eq(LocalDataStatusEnum.LOCAL_STATUS_INIT.value())).list();

        if (Objects.nonNull(list) && list.size() > 0) {
            // Grouping by block code means, for example, that 5 pending rows spread over 2 blocks
            // produce 2 log requests.
            Map<String, List<TimelineExpress>> timelineExpressGroupMap = list.stream().collect(Collectors.groupingBy(TimelineExpress::getBlockCode));
            timelineExpressGroupMap.forEach((k,v) -> {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("logType", LogTypeEnum.TIMELINE_LOCAL.value());
                jsonObject.put("logDetail", JSON.toJSONString(v));
                jsonObject.put("extendInfos", AppUtils.initEquipmentInfoNoLoc(getApplicationContext()));
                appLog(jsonObject);
            });
        }
    }

    /**
     * 运单上报
     */
    private void syncExpressData() {
        // Waybills are reported regardless of their status.
        List<OrderExpress> list = GreenDaoManager.getDaoSession().getOrderExpressDao().loadAll();
        if (Objects.nonNull(list) && list.size() > 0) {
            Map<String, List<OrderExpress>> orderExpressMap = list.stream().collect(Collectors.groupingBy(OrderExpress::getBlockCode));
            orderExpressMap.forEach((k,v) -> {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("logType", LogTypeEnum.EXPRESS_LOCAL.value());
                jsonObject.put("logDetail", JSON.toJSONString(v));
                jsonObject.put("extendInfos", AppUtils.initEquipmentInfoNoLoc(getApplicationContext()));
                appLog(jsonObject);
            });
        }
    }

    /**
     * pod上报
     */
    private void syncPodData() {
        // Only POD records still waiting for upload are reported.
        List<UploadPodExpress> list = GreenDaoManager.getDaoSession().getUploadPodExpressDao().queryBuilder()
                .where(UploadPodExpressDao.Properties.Status.eq(LocalDataStatusEnum.LOCAL_STATUS_INIT.value())).list();

        if (Objects.nonNull(list) && list.size() > 0) {
            Map<String, List<UploadPodExpress>> uploadPodExpressGroupMap = list.stream().collect(Collectors.groupingBy(UploadPodExpress::getBlockCode));
            uploadPodExpressGroupMap.forEach((k,v) -> {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("logType", LogTypeEnum.POD_LOCAL.value());
                jsonObject.put("logDetail", JSON.toJSONString(v));
                jsonObject.put("extendInfos", AppUtils.initEquipmentInfoNoLoc(getApplicationContext()));
                appLog(jsonObject);
            });
        }
    }

    /**
     * 日志上报
     */
    private boolean appLog(JSONObject jsonObject) {
        // The payload is encoded twice: logDetail is already a JSON string inside the object, and
        // the whole object is then serialised again under "log".
        Map<String, Object> params = new HashMap<>();
        params.put("log", JSON.toJSONString(jsonObject));

        Call<BaseEntity<JSONObject>> call = RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(getApplicationContext()), MethodEnum.APP_LOG.value());
        try {
            Response<BaseEntity<JSONObject>> response = call.execute();
            // Neither the response nor an exception changes any local row, and the method returns
            // true in every case.
            if (response.isSuccessful() && Objects.isNull(response.errorBody()) && response.body().getCode() == NetworkEnum.OK.value()) {
            }
        } catch (Exception e) {
        }
        return true;
    }
}
