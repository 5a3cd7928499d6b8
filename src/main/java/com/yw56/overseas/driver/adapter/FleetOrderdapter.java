/*
 * Shows the fleet's delivery blocks as cards, or as a single empty-state row when datas is empty.
 * The line, money and route-info views are shown or hidden by a "display_route_info" preference
 * read once at construction. Each card resolves its driver's display name through a drivers list
 * cached from the first data entry, and the same list supplies the choices when the modify-driver
 * link opens a single-choice dialog. Confirming a choice sends a BL02 block operation through the
 * API gateway, and on success an EBL01 event is posted on EventBus. Tapping the order area opens
 * FleetOrderDetailActivity with the whole block as a JSON string.
 */
package com.yw56.overseas.driver.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.bean.BaseEntity;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.ui.activity.FleetOrderDetailActivity;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class FleetOrderdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JSONArray datas;
    LayoutInflater inflater;
    Activity mContext;
    /**
     * Read only in the constructor, so a later change to the preference takes effect only in a new
     * adapter.
     */
    boolean displayRouteInfo;
    /**
     * These are the dialog entries, each of the form "code fullName". The list is rebuilt each
     * time the dialog opens, and onPositive reads it by the selected index.
     */
    List<String> items = new ArrayList<>();
    /**
     * Stays null until getDriverName first runs during a bind; while it is null, initDriverItems
     * does nothing.
     */
    JSONArray drivers;

    public FleetOrderdapter(Activity context, JSONArray datas) {
        this.mContext = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);

        // When the key is missing it defaults to false, which hides the route views.
        displayRouteInfo = SpUtils.getInstance(mContext).getBoolean("display_route_info", false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AppConstant.EMPTY_VIEW) {
            View root = inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(root);
        } else {
            View root = inflater.inflate(R.layout.item_fleet_order, parent, false);
            return new ViewRecHolder(root);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewRecHolder) {
            JSONObject jsonObject = datas.getJSONObject(position);

            ViewRecHolder viewRecHolder = (ViewRecHolder) holder;

            viewRecHolder.vLine.setVisibility(displayRouteInfo ? View.VISIBLE : View.GONE);
            viewRecHolder.llMoney.setVisibility(displayRouteInfo ? View.VISIBLE : View.GONE);
            viewRecHolder.llRouteInfo.setVisibility(displayRouteInfo ? View.VISIBLE : View.GONE);

            viewRecHolder.tvPackageCount.setText(String.valueOf(jsonObject.getIntValue("expressCount")));

            // Uses String.valueOf(double), so 12.0 shows as "12.0MI" and 12.5 as "12.5MI".
            viewRecHolder.tvDistance.setText(String.valueOf(jsonObject.getDoubleValue("deliveryMileDistance")).concat("MI"));

            viewRecHolder.tvTime.setText(String.valueOf(jsonObject.getDoubleValue("deliveryDuration")).concat("H"));

            viewRecHolder.tvLineMoney.setText("$".concat(String.valueOf(jsonObject.getDoubleValue("deliveryAmount"))));

            viewRecHolder.tvPickUpTime.setText(jsonObject.getString("pickUpTime"));

            viewRecHolder.tvDeliverySerial.setText(jsonObject.getString("cageNumber"));

            // The position is passed so that binding position 0 refreshes the cached drivers list
            // before names are resolved.
            viewRecHolder.tvDeliveryDriver.setText(getDriverName(jsonObject.getString("driverCode"), position));

            int status = jsonObject.getIntValue("status");
            // The status integer is translated through the block_status resource array; an unknown
            // status shows an empty label.
            viewRecHolder.tvDeliveryStatus.setText(initBlockStatus(status));

            // Listeners are reset on every bind, and each one captures the jsonObject of the
            // position currently shown.
            viewRecHolder.llOrderInfo.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, FleetOrderDetailActivity.class);
                intent.putExtra("data", jsonObject.toJSONString());
                mContext.startActivity(intent);
            });

            viewRecHolder.tvDeliveryDriverModify.setOnClickListener(v -> {
                initDriverItems(jsonObject);
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty array so the empty-state view is shown.
        return datas.size() > 0 ? datas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (datas.size() == 0)
            return AppConstant.EMPTY_VIEW;

        return super.getItemViewType(position);
    }

    public class ViewRecHolder extends RecyclerView.ViewHolder {

        TextView tvPackageCount;
        TextView tvLineMoney;
        TextView tvDistance;
        TextView tvTime;
        TextView tvPickUpTime;
        TextView tvDeliverySerial;
        TextView tvDeliveryDriver;
        TextView tvDeliveryDriverModify;
        TextView tvDeliveryStatus;
        LinearLayout llOrderInfo;
        LinearLayout llMoney;
        LinearLayout llRouteInfo;
        View vLine;

        public ViewRecHolder(@NonNull View itemView) {
            super(itemView);

            tvPackageCount = itemView.findViewById(R.id.tv_package_count);
            tvLineMoney = itemView.findViewById(R.id.tv_line_money);
            tvDistance = itemView.findViewById(R.id.tv_line_distance);
            tvTime = itemView.findViewById(R.id.tv_line_time);
            tvPickUpTime = itemView.findViewById(R.id.tv_pick_up_time);
            tvDeliverySerial = itemView.findViewById(R.id.tv_delivery_serial);
            tvDeliveryDriver = itemView.findViewById(R.id.tv_delivery_driver);
            tvDeliveryDriverModify = itemView.findViewById(R.id.tv_delivery_driver_modify);
            tvDeliveryStatus = itemView.findViewById(R.id.tv_delivery_status);
            llOrderInfo = itemView.findViewById(R.id.ll_order_info);
            llMoney = itemView.findViewById(R.id.ll_money);
            llRouteInfo = itemView.findViewById(R.id.ll_route_info);
            vLine = itemView.findViewById(R.id.v_line);
        }
    }

    /**
     * driverInfo is a dialog entry, and only the text before its first space is sent as the driver
     * code. For example, "D001 A B" sends "D001".
     */
    private void blockOperate(String blockCode, String driverInfo) {
        Map map = new HashMap();
        map.put("operationCode", OperationCodeEnum.BUSINESS_BL02.value());
        map.put("operationTime", DateUtil.getNowUtc());
        map.put("businessCode", blockCode);
        map.put("driverCode", driverInfo.split(" ")[0]);

        // Sends the request to the shared gateway with the BLOCK_OPERATE_ORDER method name and the
        // current token.
        Call<BaseEntity<JSONObject>> call = RetroFactory.getApiService().apiGateway(map, AppUtils.getToken(mContext), MethodEnum.BLOCK_OPERATE_ORDER.value());

        BaseTask<JSONObject> baseTask = new BaseTask(mContext, call, true);

        baseTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // A successful reassignment triggers the list-refresh event, not an in-place
                // update of this adapter's data.
                refreshBlockList();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Offers every cached driver except the block's current driver, so that reassigning to the
     * same driver cannot be chosen.
     */
    private void initDriverItems(JSONObject jsonObject) {
        if (null != drivers) {
            items.clear();
            IntStream.range(0, drivers.size()).forEach(i -> {
                String codeName = drivers.getJSONObject(i).getString("code");
                if (!codeName.equals(jsonObject.getString("driverCode"))) {
                    // A null fullName leaves an entry such as "D001 " with a trailing space;
                    // blockOperate still extracts "D001".
                    items.add(codeName.concat(" ").concat((drivers.getJSONObject(i).getString("fullName")) == null ? "" : drivers.getJSONObject(i).getString("fullName")));
                }
            });

            // If the cache holds only the current driver, or no drivers at all, a toast is shown
            // instead of the dialog.
            if (items.size() != 0) {
                new MaterialDialog.Builder(mContext)
                        .title(mContext.getResources().getString(R.string.take_order_modify_driver_title))
                        .negativeText(mContext.getResources().getString(R.string.take_order_modify_cancel))
                        .positiveText(mContext.getResources().getString(R.string.take_order_modify_confirm))
                        .items(items)
                        .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> {
                            return false;
                        })
                        .onPositive((dialog, which) -> {
                            // nothing to reassign when no driver was chosen
                            if (dialog.getSelectedIndex() < 0) {
                                return;
                            }
                            // The block's "code" field becomes the businessCode, and the selected
                            // index picks the matching entry in items.
                            blockOperate(jsonObject.getString("code"), items.get(dialog.getSelectedIndex()));
                        })
                        .show();
            } else {
                Toasty.info(mContext, mContext.getResources().getString(R.string.take_order_no_driver_data)).show();
            }

        }
    }

    /**
     * Returns "code fullName" for display. It searches the cached list linearly and stops at the
     * first matching code.
     */
    private String getDriverName(String code, int position) {

        // The drivers list comes only from the first entry and is cached when position 0 is bound,
        // or by the first row bound when none is cached yet (a restored scroll position). Every row
        // and the reassignment dialog share that cached list.
        if (position == 0 || null == drivers)
            drivers = datas.getJSONObject(0).getJSONArray("drivers");

        // Resolves to an empty name when the first data entry carries no "drivers" array.
        if (null == drivers)
            return "";

        JSONObject driver = new JSONObject();
        for (int i = 0; i < drivers.size(); i++) {
            JSONObject temp = drivers.getJSONObject(i);
            if (code.equals(temp.getString("code"))) {
                driver = temp;
                break;
            }
        }
        // An unmatched code leaves driver as an empty object, so the result is the code followed
        // by a single space.
        return code.concat(" ").concat(driver.getString("fullName") != null ? driver.getString("fullName") : "");
    }

    private String initBlockStatus(int status) {
        // Each array item has the form "<number>_<label>". For example, an item "3_Delivered"
        // returns "Delivered" for status 3.
        String[] statusArray = mContext.getResources().getStringArray(R.array.block_status);
        for (int j = 0; j < statusArray.length; j++) {
            if (Integer.valueOf(statusArray[j].split("_")[0]) == status) {
                return statusArray[j].split("_")[1];
            }
        }
        // Returned when no array item's number matches the status.
        return "";
    }

    /**
     * refresh block list
     */
    public void refreshBlockList() {
        // The event carries only its type code, posted on the default EventBus.
        EventBusInfo eventBusInfo = new EventBusInfo();
        eventBusInfo.type = EventCodeEnum.EVENT_CODE_EBL01.value();
        EventBus.getDefault().post(eventBusInfo);
    }
}
