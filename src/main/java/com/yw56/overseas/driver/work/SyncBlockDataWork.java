/*
 * Downloads a block's waybills and its operation timeline from the API gateway into the local
 * greenDAO tables, then works out each waybill's status from that timeline. doWork reads
 * blockCode, cageNumber and mustSync from the input data. It fetches the block path only when
 * mustSync is set or no waybill rows exist for the block yet. After that it always runs
 * syncTimelineData. That step stores the operations and then rewrites the status and photo-check
 * fields of the matching waybill rows, so it depends on the waybill rows written first.
 */
package com.yw56.overseas.driver.work;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.bean.BaseEntity;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.NetworkEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.enums.ReasonCodeEnum;
import com.yw56.overseas.driver.greendao.entity.OrderExpress;
import com.yw56.overseas.driver.greendao.entity.TimelineExpress;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 拉取区块数据（时间线 & 运单）
 *
 */
public class SyncBlockDataWork extends Worker {

    /**
     * Kept from the constructor so SpUtils can read the stored driver code.
     */
    Context mContext;

    public SyncBlockDataWork(Context context, WorkerParameters params) {
        super(context, params);
        mContext = context;
    }

    @Override
    public Result doWork() {

        String blockCode = getInputData().getString("blockCode");
        String cageNumber = getInputData().getString("cageNumber");
        boolean mustSync = getInputData().getBoolean("mustSync", false);

        OrderExpressDao orderExpressDao = GreenDaoManager.getDaoSession().getOrderExpressDao();

        // When waybills for this block are already stored and mustSync is false, the stored rows
        // are kept as they are and only the timeline step below runs.
        if (!mustSync && orderExpressDao.queryBuilder().where(OrderExpressDao.Properties.BlockCode.eq(blockCode)).count() > 0) {

        } else {

            // Every downloaded waybill is stamped with the current driver's code. If no code is
            // stored, this is the empty default.
            String crtDriverCode = SpUtils.getInstance(mContext).getString("driver_code", "");

            Map<String, Object> params = new HashMap<>();
            params.put("blockCode", blockCode);
            params.put("showPath", 0);
            Call<BaseEntity<JSONObject>> pathCall = RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(getApplicationContext()), MethodEnum.BLOCK_PATH_GET.value());
            try {
                Response<BaseEntity<JSONObject>> pathResponse = pathCall.execute();
                // Rows are written only when the HTTP call succeeded, there is no error body, and
                // the gateway's business code equals NetworkEnum.OK. Otherwise control falls
                // through to the timeline sync with nothing stored.
                if (pathResponse.isSuccessful() && pathResponse.errorBody() == null && pathResponse.body().getCode() == NetworkEnum.OK.value()) {
                    JSONArray pointArray = pathResponse.body().getData().getJSONArray("points");
                    // If the response has no "points" array, no waybill rows are written.
                    if (Objects.nonNull(pointArray)) {
                        List<OrderExpress> orderExpressList = new ArrayList<>();
                        pointArray.stream().forEach(s -> {
                            JSONObject item = (JSONObject) s;
                            OrderExpress orderExpress = new OrderExpress();
                            // The row id joins arrangeCode and waybill number, so "A1" and "W9"
                            // give "A1-W9". The waybill number also fills both code and
                            // externalNumber, and blockCode is taken from arrangeCode, not from
                            // the input.
                            orderExpress.setUuid(item.getString("arrangeCode").concat("-").concat(item.getString("waybillNumber")));
                            orderExpress.setCode(item.getString("waybillNumber"));
                            orderExpress.setExternalNumber(item.getString("waybillNumber"));
                            orderExpress.setBlockCode(item.getString("arrangeCode"));
                            orderExpress.setArrangeCode(item.getString("arrangeCode"));
                            // getDoubleValue yields 0 for a missing coordinate, which is stored as
                            // "0.0".
                            orderExpress.setLat(String.valueOf(item.getDoubleValue("lat")));
                            orderExpress.setLng(String.valueOf(item.getDoubleValue("lng")));
                            orderExpress.setStatus(item.getIntValue("status"));
                            orderExpress.setOrderMark(item.getString("orderMark"));
                            orderExpress.setMobile(item.getString("receiverMobile"));
                            orderExpress.setFullName(item.getString("receiverName"));
                            orderExpress.setCageNumber(cageNumber);
                            // getInteger keeps a missing sort as null, while getIntValue above
                            // turns a missing status into 0.
                            orderExpress.setSort(item.getInteger("sort"));
                            orderExpress.setPhotoCheckStatus(item.getIntValue("photoCheckStatus"));
                            orderExpress.setSummaryAddress(item.getString("summaryAddress"));
                            orderExpress.setDriverCode(crtDriverCode);
                            orderExpressList.add(orderExpress);
                        });
                        // All points are written in one transaction, replacing rows that have the
                        // same key.
                        orderExpressDao.insertOrReplaceInTx(orderExpressList);
                    }
                }
            } catch (IOException e) {
                // A network failure here ends the work as successful and skips the timeline sync.
                return Result.success();
            }

        }

        // Any exception from the timeline step, whether I/O, a parse error or a duplicate key,
        // makes the work report failure.
        try {
            syncTimelineData(blockCode);
            return Result.success();
        } catch (Exception e) {
            return Result.failure();
        }
    }

    /**
     * Fetches one page of operation records for the block, stores them, and then recomputes status
     * and photo-check state for every stored waybill in the block from all of that block's stored
     * operations.
     */
    private void syncTimelineData(String blockCode) throws IOException {
        TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
        OrderExpressDao expressDao = GreenDaoManager.getDaoSession().getOrderExpressDao();

        Map<String, Object> params = new HashMap<>();
        params.put("blockCode", blockCode);
        // Only operation codes chosen by AppUtils are requested, and only the page set by
        // AppConstant.
        params.put("operationCode", AppUtils.getSyncTimelineCode());
        params.put("page", AppConstant.PAGE_TIMELINE);
        params.put("pageSize", AppConstant.PAGE_TIMELINE_SIZE);
        Call<BaseEntity<JSONObject>> timelineCall = RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(getApplicationContext()), MethodEnum.EXPRESS_OPERATE_LIST.value());
        Response<BaseEntity<JSONObject>> timelineResponse = timelineCall.execute();
        // When the response is not OK, or the items array is missing or empty, neither table
        // changes.
        if (timelineResponse.isSuccessful() && timelineResponse.errorBody() == null && timelineResponse.body().getCode() == NetworkEnum.OK.value()) {
            JSONArray itemsArray = timelineResponse.body().getData().getJSONArray("items");
            List<TimelineExpress> timelineExpressList = new ArrayList<>();
            if (Objects.nonNull(itemsArray) && itemsArray.size() > 0) {
                itemsArray.forEach(r -> {
                    JSONObject rj = (JSONObject) r;
                    TimelineExpress timelineExpress = new TimelineExpress();
                    timelineExpress.setCode(rj.getString("code"));
                    timelineExpress.setRemark(rj.getString("remark"));
                    // Rows from the server are marked as uploaded, so SyncLocalAllLogWork's query
                    // for LOCAL_STATUS_INIT rows never reports them.
                    timelineExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_UPLOAD.value());
                    timelineExpress.setOperationCode(rj.getString("operationCode"));
                    timelineExpress.setReasonCode(rj.getString("reasonCode"));
                    timelineExpress.setExtendInfos(rj.getString("extendInfos"));
                    timelineExpress.setBlockCode(rj.getString("blockCode"));
                    // The epoch value is stored as text, with a missing time becoming "0". The
                    // sorts below parse it back with Long.parseLong.
                    timelineExpress.setOperationTime(String.valueOf(rj.getLongValue("operationTime")));
                    timelineExpress.setBusinessCode(rj.getString("businessCode"));
                    // Attachments are kept as a JSON string only when the array is present.
                    Optional.ofNullable(rj.getJSONArray("attachments")).ifPresent(item -> {
                        timelineExpress.setAttachments(item.toJSONString());
                    });
                    timelineExpressList.add(timelineExpress);
                });
                timelineExpressDao.insertOrReplaceInTx(timelineExpressList);

                List<OrderExpress> expressList = new ArrayList<>();
                // This re-reads every stored operation for the block, not just this page, grouped
                // by businessCode. Those groups are matched to waybills by externalNumber, which
                // holds the waybill number.
                Map<String, List<TimelineExpress>> timelineExpressMap = timelineExpressDao.queryBuilder().where(TimelineExpressDao.Properties.BlockCode.eq(blockCode)).list().stream()
                        .collect(Collectors.groupingBy(TimelineExpress::getBusinessCode));
                Map<String, OrderExpress> orderExpressMap = expressDao.queryBuilder().where(OrderExpressDao.Properties.BlockCode.eq(blockCode)).list().stream()
                        .collect(Collectors.toMap(OrderExpress::getExternalNumber, o -> o));
                Set<String> specialTimelineCode = AppUtils.getSpecialTimelineCode();
                Map<String, Integer> expressStatusBySpecialCode = AppUtils.getExpressStatusBySpecialCode();

                timelineExpressMap.forEach((k, v) -> {
                    OrderExpress express = orderExpressMap.get(k);
                    if (Objects.nonNull(express)) {
                        // Picks the most recent operation whose code is in the special set, with
                        // newest first by parsed operation time.
                        Optional<TimelineExpress> optionalTimelineExpress = v.stream()
                                .sorted(Comparator.comparingLong(o -> Long.parseLong(((TimelineExpress) o).getOperationTime())).reversed())
                                .filter(o -> specialTimelineCode.contains(o.getOperationCode()))
                                .findFirst()
                                ;
                        optionalTimelineExpress.ifPresent(timelineExpress -> {
                            boolean additionalCondition = timelineExpress.getOperationCode().equals(OperationCodeEnum.BUSINESS_EP09.value());
                            // The status is mapped from that operation's code, except for an EP09
                            // operation whose reason is REASON_1. That case leaves the waybill's
                            // status unchanged.
                            if (!additionalCondition || (additionalCondition && !ReasonCodeEnum.REASON_1.value().equals(timelineExpress.getReasonCode()))) {
                                express.setStatus(expressStatusBySpecialCode.get(optionalTimelineExpress.get().getOperationCode()));
                            }
                        });

                        // The newest EP16 operation sets the photo-check status from its reason
                        // code. A non-numeric reason throws NumberFormatException, which fails the
                        // work.
                        v.stream()
                                .sorted(Comparator.comparingLong(o -> Long.parseLong(((TimelineExpress) o).getOperationTime())).reversed())
                                .filter(o -> OperationCodeEnum.BUSINESS_EP16.value().equals(o.getOperationCode())).findFirst().ifPresent(item -> {
                                    express.setPhotoCheckStatus(Integer.valueOf(item.getReasonCode()));
                                });
                        // Every waybill that has operations is written back, even when neither
                        // field changed.
                        expressList.add(express);
                    }
                });
                expressDao.insertOrReplaceInTx(expressList);
            }
        }

    }
}
