/*
 * Lists blocks that are not yet delivered, with distance, duration, package count and cage number,
 * and an optional route-info section controlled by a preference read once. On a row tap, fleet
 * users always open the local delivery preview. Other users get a check of the local database: if
 * the block has packages and none are waiting for delivery, a unique background sync is enqueued
 * and the statistics screen opens; otherwise the preview opens. An empty array produces a single
 * placeholder row.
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
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.greendao.entity.OrderExpress;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.ui.activity.DeliveryPreviewLocalActivity;
import com.yw56.overseas.driver.ui.activity.DeliveryStatisticsActivity;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.SpUtils;
import com.yw56.overseas.driver.work.SyncBlockDataWork;

import java.util.List;
import java.util.Objects;

public class DriverNotDeliverydapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mContext;

    LayoutInflater inflater;

    JSONArray datas;

    /**
     * Captured in the constructor; preference changes made later are not picked up by this
     * adapter.
     */
    boolean displayRouteInfo;

    public DriverNotDeliverydapter(Activity mContext, JSONArray datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(this.mContext);
        this.displayRouteInfo = SpUtils.getInstance(mContext).getBoolean("display_route_info", false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AppConstant.EMPTY_VIEW) {
            View view = this.inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = this.inflater.inflate(R.layout.item_driver_not_delivery, parent, false);
        return new ViewRecHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewRecHolder) {
            JSONObject object = datas.getJSONObject(position);
            ViewRecHolder h = (ViewRecHolder) holder;
            h.llDisplayRouteInfo.setVisibility(this.displayRouteInfo ? View.VISIBLE : View.GONE);
            // Unlike the block summary list, distance and duration are shown as bare numbers
            // without unit suffixes.
            h.tvDistance.setText(String.valueOf(object.getDoubleValue("deliveryMileDistance")));
            h.tvTime.setText(String.valueOf(object.getDoubleValue("deliveryDuration")));
            h.tvPackageCount.setText(String.valueOf(object.getIntValue("expressCount")));
            h.tvCageNumber.setText(object.getString("cageNumber"));
            h.llDelivery.setOnClickListener(v -> {
                // user_kind is read at tap time, and an absent value defaults to "", which never
                // equals the fleet kind, so such users go through the database check.
                if (SpUtils.getInstance(mContext).getString("user_kind", "").equals(UserKindEnum.FLEET.value())) {
                    Intent intent = new Intent(mContext, DeliveryPreviewLocalActivity.class);
                    intent.putExtra("blockCode", object.getString("code"));
                    intent.putExtra("cageNumber", object.getString("cageNumber"));
                    mContext.startActivity(intent);
                }else {
                    // finishDelivery runs its database query synchronously inside the click
                    // handler, before any screen is opened.
                    if (finishDelivery(object.getString("code"))) {
                        // The sync work is enqueued before the statistics screen starts, so it is
                        // scheduled even if the user leaves that screen at once.
                        workSyncExpressData(object.getString("code"), object.getString("cageNumber"));
                        Intent intent = new Intent(mContext, DeliveryStatisticsActivity.class);
                        intent.putExtra("blockCode", object.getString("code"));
                        // The statistics screen receives the cage number under the key
                        // "cadgeNumber", while both preview paths use "cageNumber".
                        intent.putExtra("cadgeNumber", object.getString("cageNumber"));
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, DeliveryPreviewLocalActivity.class);
                        intent.putExtra("blockCode", object.getString("code"));
                        intent.putExtra("cageNumber", object.getString("cageNumber"));
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size() > 0 ? datas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (datas.size() == 0) {
            return AppConstant.EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * 判断该区块内的包裹是否已全部送达（无待配送包裹）
     */
    private boolean finishDelivery(String blockCode) {
        // Selects every package of the block except those with status ORDER_DELIVERY_REMOVE, so
        // removed packages neither block nor count toward completion.
        List<OrderExpress> list = GreenDaoManager.getDaoSession().getOrderExpressDao().queryBuilder()
                .where(OrderExpressDao.Properties.BlockCode.eq(blockCode),
                        OrderExpressDao.Properties.Status.notEq(ExpressStatusEnum.ORDER_DELIVERY_REMOVE.value()))
                .list();
        // Example: statuses delivered, delivered, waiting give a waiting count of 1 and return
        // false; all delivered give 0 and return true. A block with no packages, or only removed
        // ones, returns false, so the preview opens instead.
        if (!Objects.isNull(list) && !list.isEmpty()) {
            return list.stream().filter(v -> v.getStatus() == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()).count() == 0 ? true : false;
        }
        return false;
    }

    private void workSyncExpressData(String blockCode, String cageNumber) {
        // The worker runs only while a network connection is available, so it waits in the queue
        // when offline.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // Passes the block code and cage number to SyncBlockDataWork as its input data.
        Data data = new Data.Builder()
                .putString("blockCode", blockCode)
                .putString("cageNumber", cageNumber)
                .build();
        // The tag and the unique name use the same "sync-block" + blockCode string, with no
        // separator, for example "sync-blockB12".
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyncBlockDataWork.class)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag("sync-block".concat(blockCode))
                .build();
        // With KEEP, a pending or running work of the same name stays and this request is dropped,
        // so repeated taps on one block queue only one sync.
        WorkManager.getInstance(mContext).enqueueUniqueWork("sync-block".concat(blockCode), ExistingWorkPolicy.KEEP, oneTimeWorkRequest);
    }


    /**
     * Holds the row views, with the route-info container toggled on each bind.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder{

        TextView tvDistance;
        TextView tvPackageCount;
        TextView tvTime;
        TextView tvCageNumber;
        LinearLayout llDelivery;
        LinearLayout llDisplayRouteInfo;

        public ViewRecHolder(@NonNull View itemView) {
            super(itemView);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvPackageCount = itemView.findViewById(R.id.tv_package_count);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCageNumber = itemView.findViewById(R.id.tv_cage_number);
            llDelivery = itemView.findViewById(R.id.ll_delivery);
            llDisplayRouteInfo = itemView.findViewById(R.id.ll_route_info);
        }
    }
    
}
