/*
 * Uploads a block's pending timeline operations to the server one by one, in the order the query
 * returns them. doWork loads the block's records that are still in the init status and sends each
 * one to an uploader chosen by its operation code. Each uploader builds a parameter map and calls
 * the API gateway synchronously with the app token. On an OK reply it sets the record to the
 * uploaded status and saves the server's code through the shared DAO session. A false result halts
 * the run, so later records wait until the block is processed again.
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
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.NetworkEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.greendao.entity.TimelineExpress;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class SyncLocalBlockWork extends Worker {

    public SyncLocalBlockWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Reads the target block from the "blockCode" input key. The status filter below keeps
        // records already marked uploaded out of the batch, so a rerun resends only what is still
        // pending.
        Data data = this.getInputData();
        String blockCode = data.getString("blockCode");
        List<TimelineExpress> timelineExpresses = GreenDaoManager.getDaoSession().getTimelineExpressDao().queryBuilder()
                .where(TimelineExpressDao.Properties.BlockCode.eq(blockCode)
                        , TimelineExpressDao.Properties.Status.eq(LocalDataStatusEnum.LOCAL_STATUS_INIT.value()))
                .list();

        // upload in order and stop at the first failure
        for (int i = 0; i < timelineExpresses.size(); i++) {
            TimelineExpress timelineExpress = timelineExpresses.get(i);
            boolean b;
            // Five operation codes have their own uploaders. Any other code counts as success, so
            // the loop passes over it without a call and that record keeps its init status.
            if (timelineExpress.getOperationCode().equals(OperationCodeEnum.BUSINESS_EP04.value())) {
                b = expressUpdateEP04(timelineExpress);
            } else if (timelineExpress.getOperationCode().equals(OperationCodeEnum.BUSINESS_EP07.value())) {
                b = expressUpdateEP07(timelineExpress);
            } else if (timelineExpress.getOperationCode().equals(OperationCodeEnum.BUSINESS_EP08.value())) {
                b = expressUpdateEP08(timelineExpress);
            } else if (timelineExpress.getOperationCode().equals(OperationCodeEnum.BUSINESS_EP13.value())) {
                b = expressUpdateEP13(timelineExpress);
            } else if (timelineExpress.getOperationCode().equals(OperationCodeEnum.BUSINESS_EP14.value())) {
                b = expressUpdateEP14(timelineExpress);
            } else {
                b = true;
            }

            if (!b) break;
        }

        // Success is reported even when the loop broke early. Records that were not uploaded stay
        // in the init status and match this same query again on any later run.
        return Result.success();
    }

    /**
     * Sends the five base fields for an EP04 record. Returns true only after the server answered
     * OK and the record was rewritten as uploaded. Any other outcome returns false, which stops
     * doWork's loop.
     */
    private boolean expressUpdateEP04(TimelineExpress timelineExpress) {
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", timelineExpress.getOperationCode());
        // operationTime is held as a string in the record and sent as a long, e.g. "123" is sent
        // as the number 123.
        params.put("operationTime", Long.parseLong(timelineExpress.getOperationTime()));
        params.put("businessCode", timelineExpress.getBusinessCode());
        params.put("blockCode", timelineExpress.getBlockCode());
        params.put("extendInfos", timelineExpress.getExtendInfos());

        // execute below is a blocking call, which works here because Worker.doWork runs on a
        // background thread.
        Call<BaseEntity<JSONObject>> call = RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(getApplicationContext())
                , MethodEnum.EXPRESS_OPERATE_ORDER.value());
        try {
            Response<BaseEntity<JSONObject>> response = call.execute();
            // All three checks must pass: an HTTP success status, no error body, and the server's
            // own code equal to the OK value. A missing body makes getCode throw inside the try,
            // which ends in false.
            if (response.isSuccessful() && Objects.isNull(response.errorBody())
                    && response.body().getCode().intValue() == NetworkEnum.OK.value()) {
                TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
                // Setting the uploaded status before update is what keeps this record out of the
                // next init-status query.
                timelineExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_UPLOAD.value());
                // The "code" string from the reply's data object is stored on the record. A null
                // data object throws here before update runs, so the stored row stays in init and
                // the method returns false.
                timelineExpress.setCode(response.body().getData().getString("code"));
                timelineExpressDao.update(timelineExpress);
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        // Reached on every failed reply or caught exception, leaving the stored row unchanged.
        return false;
    }

    /**
     * Sends the EP04 fields plus remark, attachments and reasonCode, with the same success
     * handling and return value as expressUpdateEP04.
     */
    private boolean expressUpdateEP07(TimelineExpress timelineExpress) {
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", timelineExpress.getOperationCode());
        params.put("operationTime", Long.parseLong(timelineExpress.getOperationTime()));
        params.put("businessCode", timelineExpress.getBusinessCode());
        params.put("blockCode", timelineExpress.getBlockCode());
        params.put("extendInfos", timelineExpress.getExtendInfos());
        params.put("remark", timelineExpress.getRemark());
        // attachments is stored as JSON text and parsed into an array here, so the request carries
        // a nested array rather than a quoted string.
        params.put("attachments", JSON.parseArray(timelineExpress.getAttachments()));
        params.put("reasonCode", timelineExpress.getReasonCode());

        Call<BaseEntity<JSONObject>> call = RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(getApplicationContext())
                , MethodEnum.EXPRESS_OPERATE_ORDER.value());
        try {
            Response<BaseEntity<JSONObject>> response = call.execute();
            if (response.isSuccessful() && Objects.isNull(response.errorBody())
                    && response.body().getCode().intValue() == NetworkEnum.OK.value()) {
                TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
                timelineExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_UPLOAD.value());
                timelineExpress.setCode(response.body().getData().getString("code"));
                timelineExpressDao.update(timelineExpress);
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Builds the same eight-field payload as expressUpdateEP07 and differs only in being chosen
     * for EP08 records.
     */
    private boolean expressUpdateEP08(TimelineExpress timelineExpress) {
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", timelineExpress.getOperationCode());
        params.put("operationTime", Long.parseLong(timelineExpress.getOperationTime()));
        params.put("businessCode", timelineExpress.getBusinessCode());
        params.put("blockCode", timelineExpress.getBlockCode());
        params.put("extendInfos", timelineExpress.getExtendInfos());
        params.put("remark", timelineExpress.getRemark());
        params.put("attachments", JSON.parseArray(timelineExpress.getAttachments()));
        params.put("reasonCode", timelineExpress.getReasonCode());

        Call<BaseEntity<JSONObject>> call = RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(getApplicationContext())
                , MethodEnum.EXPRESS_OPERATE_ORDER.value());
        try {
            Response<BaseEntity<JSONObject>> response = call.execute();
            if (response.isSuccessful() && Objects.isNull(response.errorBody())
                    && response.body().getCode().intValue() == NetworkEnum.OK.value()) {
                TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
                timelineExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_UPLOAD.value());
                timelineExpress.setCode(response.body().getData().getString("code"));
                timelineExpressDao.update(timelineExpress);
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Sends the same five base fields as expressUpdateEP04. HashMap ignores insertion order, so
     * the different put order changes nothing.
     */
    private boolean expressUpdateEP13(TimelineExpress timelineExpress) {
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", timelineExpress.getOperationCode());
        params.put("operationTime", Long.parseLong(timelineExpress.getOperationTime()));
        params.put("businessCode", timelineExpress.getBusinessCode());
        params.put("extendInfos", timelineExpress.getExtendInfos());
        params.put("blockCode", timelineExpress.getBlockCode());

        Call<BaseEntity<JSONObject>> call = RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(getApplicationContext())
                , MethodEnum.EXPRESS_OPERATE_ORDER.value());
        try {
            Response<BaseEntity<JSONObject>> response = call.execute();
            if (response.isSuccessful() && Objects.isNull(response.errorBody())
                    && response.body().getCode().intValue() == NetworkEnum.OK.value()) {
                TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
                timelineExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_UPLOAD.value());
                timelineExpress.setCode(response.body().getData().getString("code"));
                timelineExpressDao.update(timelineExpress);
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Same eight-field payload and success handling as expressUpdateEP07, chosen for EP14 records.
     */
    private boolean expressUpdateEP14(TimelineExpress timelineExpress) {
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", timelineExpress.getOperationCode());
        params.put("operationTime", Long.parseLong(timelineExpress.getOperationTime()));
        params.put("businessCode", timelineExpress.getBusinessCode());
        params.put("blockCode", timelineExpress.getBlockCode());
        params.put("extendInfos", timelineExpress.getExtendInfos());
        params.put("remark", timelineExpress.getRemark());
        params.put("attachments", JSON.parseArray(timelineExpress.getAttachments()));
        params.put("reasonCode", timelineExpress.getReasonCode());

        Call<BaseEntity<JSONObject>> call = RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(getApplicationContext())
                , MethodEnum.EXPRESS_OPERATE_ORDER.value());
        try {
            Response<BaseEntity<JSONObject>> response = call.execute();
            if (response.isSuccessful() && Objects.isNull(response.errorBody())
                    && response.body().getCode().intValue() == NetworkEnum.OK.value()) {
                TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
                timelineExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_UPLOAD.value());
                timelineExpress.setCode(response.body().getData().getString("code"));
                timelineExpressDao.update(timelineExpress);
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

}
