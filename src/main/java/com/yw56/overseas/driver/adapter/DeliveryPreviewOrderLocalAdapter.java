/*
 * Shows a driver's orders as list rows, each with its package number, address, sequence mark,
 * status text, photo-check warning and distance in miles from the device. Distance comes from the
 * shared lat/lng fields, which stay 0 until location updates start. Updates are started and
 * stopped through sendMsg ("initLocation" / "endLocation"), and each changed fix rebinds every
 * row. Tapping a row's nav area opens the delivery result screen for delivered orders. For other
 * orders it records a local timeline entry, queues its sync and opens the detail screen when the
 * block's orders are stored locally; otherwise it warns and queues a download of the block's data.
 */
package com.yw56.overseas.driver.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.callback.DoCallBack;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.enums.PhotoCheckStatusEnum;
import com.yw56.overseas.driver.greendao.entity.TimelineExpress;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.ui.activity.DeliveryDetailActivity;
import com.yw56.overseas.driver.ui.activity.DeliveryResultDetailLocalActivity;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.DistanceUtil;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.SpUtils;
import com.yw56.overseas.driver.work.SyncBlockDataWork;
import com.yw56.overseas.driver.work.SyncLocalBlockWork;

import es.dmoral.toasty.Toasty;

import java.util.Objects;
import java.util.UUID;

public class DeliveryPreviewOrderLocalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DoCallBack {
    /**
     * Created only by initLocation, and only when fine location permission is granted; endLocation
     * checks it for null before using it.
     */
    FusedLocationProviderClient fusedLocationProviderClient;
    LocationCallback locationCallback;
    /**
     * 0 means no fix yet, and onBindViewHolder skips the distance text while either coordinate is
     * 0. The same values go to the result screen and into the equipment info of timeline entries.
     */
    double lat = 0d;
    double lng = 0d;
    Activity mContext;
    LayoutInflater inflater;
    /**
     * One JSON object per row, read by key ("externalNumber", "receiver", "orderMark", "status",
     * "photoCheckStatus", "blockCode", "code", "cageNumber", "odPoint"); the row count is its
     * size.
     */
    JSONArray datas;

    public DeliveryPreviewOrderLocalAdapter(Activity mContext, JSONArray datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_delivery_preview_order, parent, false);
        return new ViewRecHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter position indexes straight into datas, since there is a single view type and
        // no header or placeholder row.
        JSONObject jsonObject = datas.getJSONObject(position);
        ViewRecHolder rHolder = (ViewRecHolder) holder;
        if (jsonObject.getString("externalNumber") != null) {
            rHolder.tvPackageNo.setText(jsonObject.getString("externalNumber"));
        }
        if (jsonObject.getJSONObject("receiver") != null) {
            rHolder.tvAdddress.setText(jsonObject.getJSONObject("receiver").getString("summaryAddress"));
        }
        rHolder.tvPackageSequence.setText(jsonObject.getString("orderMark"));
        // status picks both the nav label and visibility below and the branch taken when the row
        // is tapped.
        int status = jsonObject.getInteger("status");
        int photoCheckStatus = jsonObject.getIntValue("photoCheckStatus");
        // Waiting and failed orders get a "to delivery" nav, delivered orders a "result" nav, and
        // any other status hides the nav, so those rows cannot be tapped through to either screen.
        if (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()
                || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
            rHolder.llNav.setVisibility(View.VISIBLE);
            rHolder.tvNavTip.setText(mContext.getResources().getString(R.string.delivery_to_delivery));
        } else if (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) {
            rHolder.llNav.setVisibility(View.VISIBLE);
            rHolder.tvNavTip.setText(mContext.getResources().getString(R.string.delivery_detail_delivery_result));
        } else {
            rHolder.llNav.setVisibility(View.GONE);
        }
        rHolder.tvDeliveryResult.setText(":" + AppUtils.switchDeliveryStatus(mContext, jsonObject.getIntValue("status")));
        // Only a failed photo check shows the warning row; every other value hides it.
        if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value()) {
            rHolder.llCheckStatus.setVisibility(View.VISIBLE);
            rHolder.tvCheckStatus.setText(mContext.getResources().getString(R.string.delivery_photo_check_fail));
            rHolder.ivCheckStatus.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_abnormal_icon));
            rHolder.tvCheckStatus.setTextColor(mContext.getColor(R.color.photo_check_fail));
        } else {
            rHolder.llCheckStatus.setVisibility(View.GONE);
        }
        // The lambda captures this bind's status and jsonObject; rebinding the holder replaces the
        // listener, so a tap always acts on the row currently shown.
        rHolder.llNav.setOnClickListener(view -> {
            if (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) {
                Intent intent = new Intent(mContext, DeliveryResultDetailLocalActivity.class);
                Bundle b = new Bundle();
                b.putString("data", jsonObject.toJSONString());
                b.putDouble("lat", lat);
                b.putDouble("lng", lng);
                intent.putExtras(b);
                mContext.startActivity(intent);
            } else {
                // Counts locally stored OrderExpress rows for this order's block. More than 0
                // means the block's data is already on the device.
                long daoCount = GreenDaoManager.getDaoSession().getOrderExpressDao().queryBuilder()
                        .where(OrderExpressDao.Properties.BlockCode.eq(jsonObject.getString("blockCode"))).count();
                if (daoCount > 0) {
                    expressUpdate(jsonObject);
                } else {
                    // Nothing opens in this branch; the user is warned and a background download
                    // of the block is queued, so a later tap can take the other branch.
                    Toasty.warning(mContext, mContext.getResources().getString(R.string.local_sync_data)).show();
                    workSyncExpressData(jsonObject);
                }
            }
        });
        // Example: with a fix set and the order point known, distanceToMi gets longitude before
        // latitude for both points; a result of 1.234 is shown as "1.23MI".
        if (lat != 0d && lng != 0d) {
            //计算距离
            double latBlock = jsonObject.getJSONObject("odPoint").getDoubleValue("lat");
            double lngBlock = jsonObject.getJSONObject("odPoint").getDoubleValue("lng");
            double distance = DistanceUtil.distanceToMi(lng, lat, lngBlock, latBlock);
            rHolder.tvDistance.setText(String.format("%.2f", distance).concat("MI"));
        }

    }

    @Override
    public int getItemCount() {
        // An empty array gives zero rows; this adapter has no placeholder view.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void sendMsg(String str) {
        // Any other string is ignored.
        if (str.equals("initLocation")) {
            initLocation();
        } else if (str.equals("endLocation")) {
            endLocation();
        }
    }

    /**
     * Builds a timeline entry with a random UUID code, operation EP04, the current UTC time,
     * device info including the current lat/lng, and the initial local status. It inserts the
     * entry, then saves the block code in preferences under "block_code". After that it queues the
     * timeline sync and finally opens the detail screen.
     */
    private void expressUpdate(JSONObject jsonObject) {
        TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
        TimelineExpress timelineExpress = new TimelineExpress();
        timelineExpress.setCode(UUID.randomUUID().toString());
        timelineExpress.setBlockCode(jsonObject.getString("blockCode"));
        timelineExpress.setBusinessCode(jsonObject.getString("code"));
        timelineExpress.setOperationCode(OperationCodeEnum.BUSINESS_EP04.value());
        timelineExpress.setOperationTime(String.valueOf(DateUtil.getNowUtc()));
        timelineExpress.setExtendInfos(AppUtils.initEquipmentInfo(mContext, lat, lng).toJSONString());
        timelineExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_INIT.value());
        timelineExpressDao.insert(timelineExpress);
        SpUtils.getInstance(mContext).save("block_code", jsonObject.getString("blockCode"));
        //同步线路时间轴
        workSyncExpressTimeline(jsonObject.getString("blockCode"));
        toDetailActivity(jsonObject);

    }

    /**
     * The whole row JSON is passed as the string extra "data".
     */
    private void toDetailActivity(JSONObject jsonObject) {
        Intent intent = new Intent(mContext, DeliveryDetailActivity.class);
        intent.putExtra("data", jsonObject.toJSONString());
        mContext.startActivity(intent);
    }

    //工具到站时间轴
    private void workSyncExpressTimeline(String blockCode) {
        // The work runs only while a network connection is available.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Data data = new Data.Builder()
                .putString("blockCode", blockCode).build();
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyncLocalBlockWork.class)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag("sync-timeline".concat(blockCode))
                .build();
        // The unique name is "sync-timeline" plus the block code, e.g. "sync-timelineB1". With
        // KEEP, a tap while that work is still queued or running adds nothing new, so repeated
        // taps on one block share one job.
        WorkManager.getInstance(mContext).enqueueUniqueWork(
                "sync-timeline".concat(blockCode),
                ExistingWorkPolicy.KEEP,
                oneTimeWorkRequest);
    }

    //工具到站包裹
    private void workSyncExpressData(JSONObject jsonObject) {
        // Same pattern as workSyncExpressTimeline, but for the block download: it passes blockCode
        // and cageNumber and uses the unique name "sync-block" plus the block code.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Data data = new Data.Builder()
                .putString("blockCode", jsonObject.getString("blockCode"))
                .putString("cageNumber", jsonObject.getString("cageNumber"))
                .build();
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyncBlockDataWork.class)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag("sync-block".concat(jsonObject.getString("blockCode")))
                .build();
        WorkManager.getInstance(mContext).enqueueUniqueWork(
                "sync-block".concat(jsonObject.getString("blockCode")),
                ExistingWorkPolicy.KEEP,
                oneTimeWorkRequest);
    }

    /**
     * 初始化获取定位信息
     *注意，开启定位需要申请动态权限
     */
    @SuppressLint("MissingPermission")
    public  void initLocation() {
        // Without the permission nothing happens; the client and callback stay null, and
        // endLocation then does nothing.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            //获取FusedLocationProviderClient的实例
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mContext);
            //设置属性
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setFastestInterval(1000)
                    .setInterval(10000);
            //定位结果回调
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);
                }

                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Only the most recent location in the delivered batch is used.
                    double latNew = locationResult.getLastLocation().getLatitude();
                    double lngNew = locationResult.getLastLocation().getLongitude();
                    // Rows are rebound only when a coordinate actually changes, so identical fixes
                    // do not redraw the list; each rebind recomputes every distance.
                    if (latNew != lat || lngNew != lng) {
                        lat = latNew;
                        lng = lngNew;
                        notifyDataSetChanged();
                    }
                }
            };
            //启动定位
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }
    }

    //停止定位
    private  void endLocation() {
        // The fields are not cleared afterwards, so a later initLocation replaces them and a
        // repeated endLocation calls remove again.
        if (Objects.nonNull(fusedLocationProviderClient) && Objects.nonNull(locationCallback)) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }


    /**
     * Caches the row's views once per inflated item so binding does not repeat findViewById.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder {
        TextView tvPackageNo;
        TextView tvPackageSequence;
        TextView tvAdddress;
        TextView tvDeliveryResult;
        TextView tvNavTip;
        TextView tvDistance;
        TextView tvCheckStatus;
        ImageView ivCheckStatus;
        LinearLayout llNav;
        LinearLayout llDeliveryResult;
        LinearLayout llCheckStatus;

        public ViewRecHolder(View itemView) {
            super(itemView);
            tvPackageNo = itemView.findViewById(R.id.tv_package_no);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            llNav = itemView.findViewById(R.id.ll_order_nav);
            tvAdddress = itemView.findViewById(R.id.tv_package_address);
            llDeliveryResult = itemView.findViewById(R.id.ll_delivery_result);
            tvNavTip = itemView.findViewById(R.id.tv_order_nav_tip);
            tvDeliveryResult = itemView.findViewById(R.id.tv_delivery_result);
            tvPackageSequence = itemView.findViewById(R.id.tv_package_sequence);
            tvCheckStatus = itemView.findViewById(R.id.tv_check_status);
            llCheckStatus = itemView.findViewById(R.id.ll_check_status);
            ivCheckStatus = itemView.findViewById(R.id.iv_check_status);
        }
    }
}
