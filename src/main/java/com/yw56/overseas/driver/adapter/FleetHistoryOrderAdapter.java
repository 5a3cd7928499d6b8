/*
 * Binds a RecyclerView list of past delivery blocks into summary cards, or into a single
 * empty-state row when the data array is empty. Each card is built from one JSON object of the
 * shared datas array, which is held as passed and read at every bind. Its "arrangeInfo" array is
 * read two ways. calculateArrangeInfo indexes the entries by delivery status so the success, fail
 * and waiting rows can each show a count, a percentage and a progress bar. calculateArrangePick
 * sums four statuses into a picked count and a percentage of the total. Tapping a card opens
 * DeliveryPreviewActivity, but only when AppUtils allows viewing the block's status.
 */
package com.yw56.overseas.driver.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.ui.activity.DeliveryPreviewActivity;
import com.yw56.overseas.driver.utils.AppUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FleetHistoryOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry is one block object, and its index is the adapter position; getItemCount and
     * onBindViewHolder both read this array directly.
     */
    JSONArray datas;
    LayoutInflater inflater;
    /**
     * The Activity serves both as the resource source for labels and as the launcher for
     * DeliveryPreviewActivity in the click handler.
     */
    Activity mContext;

    public FleetHistoryOrderAdapter(Activity context, JSONArray datas) {
        this.mContext = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // EMPTY_VIEW only comes from getItemViewType when datas is empty; any other type gets a
        // history card.
        if (viewType == AppConstant.EMPTY_VIEW) {
            View root = inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(root);
        } else {
            View root = inflater.inflate(R.layout.item_history_task, parent, false);
            return new ViewRecHolder(root);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty-state holder gets no binding, so the empty layout shows exactly as inflated.
        if (holder instanceof ViewRecHolder) {
            JSONObject jsonObject = datas.getJSONObject(position);

            // The map is keyed by status value, and statuses with no entry are simply absent keys.
            // The success, fail and waiting sections below read an absent key as count 0 and
            // "0.00%".
            Map<Integer, JSONObject> arrangeInfoMap = calculateArrangeInfo(jsonObject.getJSONArray("arrangeInfo"));

            ViewRecHolder viewRecHolder = (ViewRecHolder) holder;

            viewRecHolder.tvPackageSequence.setText(jsonObject.getString("cageNumber"));

            // Shows the select date and driver code joined by a slash, e.g.
            // "selectDate/driverCode".
            viewRecHolder.tvDateCode.setText(jsonObject.getString("selectDate") + "/" + jsonObject.getString("driverCode"));

            /**
             * calculate order arrange info
             */
            JSONArray arrangeInfo = jsonObject.getJSONArray("arrangeInfo");
            // The block total shown in the label is read from the first arrange entry's totalCount
            // field.
            int totalPick = arrangeInfo.getJSONObject(0).getIntValue("totalCount");
            // The count is the sum of the waiting, success, fail and return entries. For example,
            // counts of 3, 5, 1 and 1 give 10.
            int pickCount = calculateArrangePick(arrangeInfo).getIntValue("count");
            String pickProportion = calculateArrangePick(arrangeInfo).getString("proportion");
            // Builds one line of the form "<express label>/<total> <picked label>/<picked count>".
            viewRecHolder.tvExpressPick.setText(mContext.getResources().getString(R.string.block_express_num) + "/" + totalPick + " " + mContext.getResources().getString(R.string.block_pick_express_num) + "/" + pickCount);
            viewRecHolder.tvPickPercent.setText(pickProportion);

            // The status text and its colour are both derived by AppUtils from the same block
            // status integer.
            viewRecHolder.tvDeliveryStatus.setText(AppUtils.switchBlockStatus(mContext, jsonObject.getIntValue("status")));
            viewRecHolder.tvDeliveryStatus.setTextColor(AppUtils.switchBlockStatusColor(mContext, jsonObject.getIntValue("status")));

            /**
             * express successful info
             */
            int deliveryStatus = ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value();
            int deliveryStatusCount = arrangeInfoMap.get(deliveryStatus) == null ? 0 : arrangeInfoMap.get(deliveryStatus).getIntValue("count");
            // proportion is a fraction, and multiplying it by 100 keeps the fraction's scale. For
            // example, 0.25 becomes 25.00 and the text reads "25.00%".
            BigDecimal deliveryStatusNum = arrangeInfoMap.get(deliveryStatus) == null ? new BigDecimal("0.00") : arrangeInfoMap.get(deliveryStatus).getBigDecimal("proportion").multiply(BigDecimal.valueOf(100));
            viewRecHolder.tvDeliverySuccessCount.setText(mContext.getResources().getString(R.string.express_delivery_success) + deliveryStatusCount);
            viewRecHolder.tvDeliverySuccessPercent.setText(deliveryStatusNum + "%");
            // intValue truncates the scaled proportion, so 33.33 sets the bar to 33.
            viewRecHolder.pbDeliverySuccess.setProgress(deliveryStatusNum.intValue());

            /**
             * express fail info
             */
            int failStatus = ExpressStatusEnum.ORDER_DELIVERY_FAIL.value();
            // Same derivation as the success row, keyed by the fail status value.
            int failStatusCount = arrangeInfoMap.get(failStatus) == null ? 0 : arrangeInfoMap.get(failStatus).getIntValue("count");
            BigDecimal failStatusNum = arrangeInfoMap.get(failStatus) == null ? new BigDecimal("0.00") : arrangeInfoMap.get(failStatus).getBigDecimal("proportion").multiply(BigDecimal.valueOf(100));
            viewRecHolder.tvDeliveryFailCount.setText(mContext.getResources().getString(R.string.express_delivery_fail) + failStatusCount);
            viewRecHolder.tvDeliveryFailPercent.setText(failStatusNum + "%");
            viewRecHolder.pbDeliveryFail.setProgress(failStatusNum.intValue());

            /**
             * express delivery info
             */
            int deliveryingStatus = ExpressStatusEnum.WAIT_ORDER_DELIVERY.value();
            // The waiting-for-delivery status feeds the "delivering" row.
            int deliveryingStatusCount = arrangeInfoMap.get(deliveryingStatus) == null ? 0 : arrangeInfoMap.get(deliveryingStatus).getIntValue("count");
            BigDecimal deliveryingStatusNum = arrangeInfoMap.get(deliveryingStatus) == null ? new BigDecimal("0.00") : arrangeInfoMap.get(deliveryingStatus).getBigDecimal("proportion").multiply(BigDecimal.valueOf(100));
            viewRecHolder.tvDeliveryCount.setText(mContext.getResources().getString(R.string.express_deliverying) + deliveryingStatusCount);
            viewRecHolder.tvDeliveryPercent.setText(deliveryingStatusNum + "%");
            viewRecHolder.pbDelivery.setProgress(deliveryingStatusNum.intValue());


            // The listener is reset on every bind, so a recycled holder always opens the block it
            // currently shows. The lambda captures this position's jsonObject and arrangeInfo.
            viewRecHolder.itemView.setOnClickListener(v -> {
                // Taps on blocks whose status AppUtils does not allow are ignored.
                if (AppUtils.allowLookHistoryTask(jsonObject.getIntValue("status"))) {
                    Intent intent = new Intent(mContext, DeliveryPreviewActivity.class);
                    // The preview is keyed by the arrangeCode of the first arrange entry.
                    intent.putExtra("blockCode", arrangeInfo.getJSONObject(0).getString("arrangeCode"));
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty array so the empty-state view can appear, which means a
        // count of 1 does not by itself mean one real block.
        return datas.size() > 0 ? datas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // EMPTY_VIEW marks the empty-state row. Real rows keep the default view type.
        if (datas.size() == 0)
            return AppConstant.EMPTY_VIEW;

        return super.getItemViewType(position);
    }

    /**
     * Keeps only entries whose status is waiting, success, fail or remove, and ignores every other
     * status. If a status appears twice, the later entry overwrites the earlier one.
     */
    private Map<Integer, JSONObject> calculateArrangeInfo(JSONArray arrangeInfo) {

        Map<Integer, JSONObject> arrangeInfoMap = new HashMap<>();

        for (int i = 0; i < arrangeInfo.size(); i++) {
            JSONObject info = arrangeInfo.getJSONObject(i);
            if (info.getIntValue("status") == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
                arrangeInfoMap.put(ExpressStatusEnum.WAIT_ORDER_DELIVERY.value(), info);
            } else if (info.getIntValue("status") == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) {
                arrangeInfoMap.put(ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value(), info);
            } else if (info.getIntValue("status") == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
                arrangeInfoMap.put(ExpressStatusEnum.ORDER_DELIVERY_FAIL.value(), info);
            } else if (info.getIntValue("status") == ExpressStatusEnum.ORDER_DELIVERY_REMOVE.value()) {
                arrangeInfoMap.put(ExpressStatusEnum.ORDER_DELIVERY_REMOVE.value(), info);
            }
        }
        return arrangeInfoMap;
    }

    /**
     * Unlike calculateArrangeInfo, this counts return entries and leaves out remove entries. The
     * count is returned under "count" and the percentage string under "proportion".
     */
    private JSONObject calculateArrangePick(JSONArray arrangeInfo) {
        JSONObject result = new JSONObject();
        BigDecimal total = new BigDecimal("0.00");
        // "#0.00" always prints at least one integer digit and exactly two decimals, e.g. 0.5
        // prints as "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        int totalPick = 0;
        for (int i = 0; i < arrangeInfo.size(); i++) {
            JSONObject info = arrangeInfo.getJSONObject(i);

            // This is overwritten on each pass, so the divisor used below is the totalCount of the
            // last arrange entry.
            totalPick = info.getIntValue("totalCount");
            if (info.getIntValue("status") == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
                // Converting the int count through its string keeps the running sum an exact
                // BigDecimal.
                total = total.add(new BigDecimal(String.valueOf(info.getIntValue("count"))));
            } else if (info.getIntValue("status") == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) {
                total = total.add(new BigDecimal(String.valueOf(info.getIntValue("count"))));
            } else if (info.getIntValue("status") == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
                total = total.add(new BigDecimal(String.valueOf(info.getIntValue("count"))));
            } else if (info.getIntValue("status") == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()) {
                total = total.add(new BigDecimal(String.valueOf(info.getIntValue("count"))));
            }
        }
        result.put("count", total.intValue());
        // Divides the summed count by totalPick and scales it to a percentage. For example, 7 of 8
        // gives 87.5 and "87.50%", and 2 of 3 gives 66.666… formatted as "66.67%" with
        // DecimalFormat's default half-even rounding.
        result.put("proportion", df.format(total.doubleValue() / Double.parseDouble(String.valueOf(totalPick)) * 100) + "%");
        return result;
    }

    /**
     * Looks up every child view once when the card is inflated, so each bind only sets values.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder {

        TextView tvPackageSequence;
        TextView tvDateCode;
        TextView tvExpressPick;
        TextView tvDeliveryStatus;
        TextView tvPickPercent;
        TextView tvDeliverySuccessCount;
        TextView tvDeliverySuccessPercent;
        ProgressBar pbDeliverySuccess;
        TextView tvDeliveryFailCount;
        TextView tvDeliveryFailPercent;
        ProgressBar pbDeliveryFail;
        TextView tvDeliveryCancelCount;
        TextView tvDeliveryCancelPercent;
        ProgressBar pbDeliveryCancel;
        TextView tvDeliveryCount;
        TextView tvDeliveryPercent;
        ProgressBar pbDelivery;


        public ViewRecHolder(@NonNull View itemView) {
            super(itemView);

            tvPackageSequence = itemView.findViewById(R.id.tv_package_sequence);
            tvDateCode = itemView.findViewById(R.id.tv_date_code);
            tvExpressPick = itemView.findViewById(R.id.tv_express_pick);
            tvDeliveryStatus = itemView.findViewById(R.id.tv_delivery_status);
            tvPickPercent = itemView.findViewById(R.id.tv_pick_percent);

            tvDeliverySuccessCount = itemView.findViewById(R.id.tv_delivery_success_count);
            tvDeliverySuccessPercent = itemView.findViewById(R.id.tv_delivery_success_percent);
            pbDeliverySuccess = itemView.findViewById(R.id.pb_delivery_success);

            tvDeliveryFailCount = itemView.findViewById(R.id.tv_delivery_fail_count);
            tvDeliveryFailPercent = itemView.findViewById(R.id.tv_delivery_fail_percent);
            pbDeliveryFail = itemView.findViewById(R.id.pb_delivery_fail);

            tvDeliveryCancelCount = itemView.findViewById(R.id.tv_delivery_cancel_count);
            tvDeliveryCancelPercent = itemView.findViewById(R.id.tv_delivery_cancel_percent);
            pbDeliveryCancel = itemView.findViewById(R.id.pb_delivery_cancel);

            tvDeliveryCount = itemView.findViewById(R.id.tv_delivery_count);
            tvDeliveryPercent = itemView.findViewById(R.id.tv_delivery_percent);
            pbDelivery = itemView.findViewById(R.id.pb_delivery);
        }
    }
}
