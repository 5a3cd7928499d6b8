/*
 * Shows one summary row per delivery block, with the cage number and delivered, failed and
 * in-delivery counts and percentages taken from the block's "arrangeInfo" entries. It also shows
 * local upload progress from the "upload" and "noUpload" counts. An empty list shows a single
 * placeholder row instead. A "done" button appears only when nothing is left to upload and the
 * remote counts add up to the block total. Tapping it reports the block as finished to the server;
 * on success it deletes the block's local orders, queues background work for the block and sends
 * an event.
 */
package com.yw56.overseas.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.work.SyncLocalDoneWork;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class DeliveryReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * It only needs to differ from the default type 0 returned by super.getItemViewType.
     */
    private static final int NO_DATA_VIEW = 1001;
    Activity mContext;
    LayoutInflater inflater;
    JSONArray datas;

    public DeliveryReportAdapter(Activity mContext, JSONArray datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NO_DATA_VIEW) {
            View view = inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_delivery_report, parent, false);
        return new ViewRecHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder has nothing to bind, and datas is empty in that case.
        if (holder instanceof ViewRecHolder) {
            JSONObject jsonObject = datas.getJSONObject(position);
            ViewRecHolder rHolder = (ViewRecHolder) holder;
            // Keyed by status; only the three statuses shown below are kept.
            Map<Integer, JSONObject> mapArrageInfo = calculateArrangeInfo(jsonObject.getJSONArray("arrangeInfo"));
            rHolder.tvPackageSequence.setText(jsonObject.getString("cageNumber"));
            //设置已送达
            int statusSuccess = mapArrageInfo.get(ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) == null ? 0 : mapArrageInfo.get(ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()).getIntValue("count");
            BigDecimal statusSuccessPercent = mapArrageInfo.get(ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) == null ? new BigDecimal("0.00") : mapArrageInfo.get(ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()).getBigDecimal("proportion").multiply(BigDecimal.valueOf(100));
            rHolder.tvDeliverySuccessCount.setText(mContext.getResources().getString(R.string.express_delivery_success) + statusSuccess);
            rHolder.tvDeliverySuccessPercent.setText(statusSuccessPercent + "%");
            rHolder.pbDeliverySuccess.setProgress(statusSuccessPercent.intValue());
            //设置拒收
            int statusFail = mapArrageInfo.get(ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) == null ? 0 : mapArrageInfo.get(ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()).getIntValue("count");
            BigDecimal statusFailPercent = mapArrageInfo.get(ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) == null ? new BigDecimal("0.00") : mapArrageInfo.get(ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()).getBigDecimal("proportion").multiply(BigDecimal.valueOf(100));
            rHolder.tvDeliveryFailCount.setText(mContext.getResources().getString(R.string.express_delivery_fail) + statusFail);
            rHolder.tvDeliveryFailPercent.setText(statusFailPercent + "%");
            rHolder.pbDeliveryFail.setProgress(statusFailPercent.intValue());
            //配送中
            int statusDelivery = mapArrageInfo.get(ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) == null ? 0 : mapArrageInfo.get(ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()).getIntValue("count");
            BigDecimal statusDeliveryPercent = mapArrageInfo.get(ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) == null ? new BigDecimal("0.00") : mapArrageInfo.get(ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()).getBigDecimal("proportion").multiply(BigDecimal.valueOf(100));
            rHolder.tvDeliveryCount.setText(mContext.getResources().getString(R.string.express_deliverying) + statusDelivery);
            rHolder.tvDeliveryPercent.setText(statusDeliveryPercent + "%");
            rHolder.pbDelivery.setProgress(statusDeliveryPercent.intValue());
            //本地同步进度
            rHolder.tvSyncPercent.setText(mContext.getResources().getString(R.string.local_sync_progress) + AppUtils.calculatePercentage(jsonObject.getLongValue("upload"), jsonObject.getLongValue("noUpload") + jsonObject.getLongValue("upload")));
            // Both conditions must hold: no local record still waiting to upload, and the counts
            // in arrangeInfo covering the block total.
            if (jsonObject.getLongValue("noUpload") == 0 && remoteDeliveryDone(jsonObject.getJSONArray("arrangeInfo"))) {
                rHolder.llDeliveryDone.setVisibility(View.VISIBLE);
            } else {
                rHolder.llDeliveryDone.setVisibility(View.GONE);
            }
            // The listener is set even when the button is hidden; a GONE view receives no taps.
            rHolder.llDeliveryDone.setOnClickListener(view -> {
                blockUpdate(jsonObject.getString("blockCode"));
            });
        }
    }

    @Override
    public int getItemCount() {
        // At least one row, so the empty placeholder can be shown.
        return datas.size() > 0 ? datas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, position 0 is the placeholder; otherwise every row uses the default
        // type.
        if (datas.size() == 0) {
            return NO_DATA_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * If a status appears twice, the later entry wins; entries with any other status are skipped.
     */
    private Map<Integer, JSONObject> calculateArrangeInfo(JSONArray arrangeInfoArray) {
        Map<Integer, JSONObject> mapArrageInfo = new HashMap<>();
        for (int i = 0; i < arrangeInfoArray.size(); i++) {
            JSONObject arrangeInfo = arrangeInfoArray.getJSONObject(i);
            if (arrangeInfo.getIntValue("status") == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
                mapArrageInfo.put(ExpressStatusEnum.WAIT_ORDER_DELIVERY.value(), arrangeInfo);
            } else if (arrangeInfo.getIntValue("status") == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) {
                mapArrageInfo.put(ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value(), arrangeInfo);
            } else if (arrangeInfo.getIntValue("status") == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
                mapArrageInfo.put(ExpressStatusEnum.ORDER_DELIVERY_FAIL.value(), arrangeInfo);
            }
        }
        return mapArrageInfo;
    }

    /*根据线路信息判断当前线路是否妥投完成*/
    private boolean remoteDeliveryDone(JSONArray arrangeInfoArray) {
        int totolCount = -1;
        int count = 0;
        for (int i = 0; i < arrangeInfoArray.size(); i++) {
            JSONObject arrangeInfo = arrangeInfoArray.getJSONObject(i);
            if (arrangeInfo.getIntValue("status") == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()) {
                totolCount = arrangeInfo.getIntValue("totalCount");
                count = count + arrangeInfo.getIntValue("count");
            } else if (arrangeInfo.getIntValue("status") == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) {
                totolCount = arrangeInfo.getIntValue("totalCount");
                count = count + arrangeInfo.getIntValue("count");
            } else if (arrangeInfo.getIntValue("status") == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
                totolCount = arrangeInfo.getIntValue("totalCount");
                count = count + arrangeInfo.getIntValue("count");
            }
        }
        return totolCount == count ? true : false;
    }

    /*线路更新，线路配送完成*/
    private void blockUpdate(String blockCode) {
        // Reports the block as finished with operation BL09 at the current UTC time, sent to the
        // BLOCK_OPERATE_ORDER gateway method with the user's token.
        Map params = new HashMap<>();
        params.put("businessCode", blockCode);
        params.put("operationCode", OperationCodeEnum.BUSINESS_BL09.value());
        params.put("operationTime", DateUtil.getNowUtc());
        new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_OPERATE_ORDER.value()), true)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        //删除 已经配送过订单
                        OrderExpressDao orderExpressDao = GreenDaoManager.getDaoSession().getOrderExpressDao();
                        // Local orders are deleted only after the server accepts the report, and
                        // all in one transaction.
                        orderExpressDao.deleteInTx(orderExpressDao.queryBuilder().where(OrderExpressDao.Properties.BlockCode.eq(blockCode)).list());
                        //线路同步表标记同步完成
                        workSyncLocalDone(blockCode);
                        AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EBL11.value());
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /*延时配送完成*/
    private void workSyncLocalDone(String blockCode) {
        // Network-constrained unique work named "sync-delete" plus the block code. With KEEP, a
        // second success for the same block while it is pending queues nothing new.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Data data = new Data.Builder()
                .putString("blockCode", blockCode).build();
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyncLocalDoneWork.class)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag("sync-delete".concat(blockCode))
                .build();
        WorkManager.getInstance(mContext).enqueueUniqueWork(
                "sync-delete".concat(blockCode),
                ExistingWorkPolicy.KEEP,
                oneTimeWorkRequest);
    }

    /**
     * Caches the summary row's views; the bind method fills the three count/percent/progress
     * groups and the done button.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder {
        TextView tvPackageSequence;
        TextView tvSyncPercent;
        TextView tvDeliverySuccessCount;
        TextView tvDeliverySuccessPercent;
        ProgressBar pbDeliverySuccess;
        TextView tvDeliveryFailCount;
        TextView tvDeliveryFailPercent;
        ProgressBar pbDeliveryFail;
        TextView tvDeliveryCount;
        TextView tvDeliveryPercent;
        ProgressBar pbDelivery;
        LinearLayout llDeliveryDone;

        public ViewRecHolder(View itemView) {
            super(itemView);
            tvPackageSequence = itemView.findViewById(R.id.tv_package_sequence);
            tvSyncPercent = itemView.findViewById(R.id.tv_sync_percent);
            tvDeliverySuccessCount = itemView.findViewById(R.id.tv_delivery_success_count);
            tvDeliverySuccessPercent = itemView.findViewById(R.id.tv_delivery_success_percent);
            pbDeliverySuccess = itemView.findViewById(R.id.pb_delivery_success);
            tvDeliveryFailCount = itemView.findViewById(R.id.tv_delivery_fail_count);
            tvDeliveryFailPercent = itemView.findViewById(R.id.tv_delivery_fail_percent);
            pbDeliveryFail = itemView.findViewById(R.id.pb_delivery_fail);
            tvDeliveryCount = itemView.findViewById(R.id.tv_delivery_count);
            tvDeliveryPercent = itemView.findViewById(R.id.tv_delivery_percent);
            pbDelivery = itemView.findViewById(R.id.pb_delivery);
            llDeliveryDone = itemView.findViewById(R.id.ll_delivery_done);
        }
    }
}
