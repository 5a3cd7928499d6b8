/*
 * Shows a JSON array of delivery orders as RecyclerView rows with tracking number, receiver,
 * sequence mark, a status colour and a photo-check warning, and shows action buttons only to
 * driver user kinds. Tapping the navigation action does one of two things. If orders for the row's
 * block are stored locally, it records a timeline entry, queues its upload and opens the delivery
 * detail screen. If none are stored, it queues a background sync of that block. The host starts
 * and stops location tracking through sendMsg, and the latest coordinates in lat and lng go into
 * timeline entries and into the result detail screen's extras.
 */
package com.yw56.overseas.driver.adapter;

import android.Manifest;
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
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.greendao.entity.TimelineExpress;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.ui.activity.DeliveryDetailActivity;
import com.yw56.overseas.driver.ui.activity.DeliveryResultDetailLocalActivity;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.SpUtils;
import com.yw56.overseas.driver.work.SyncBlockDataWork;
import com.yw56.overseas.driver.work.SyncLocalBlockWork;

import es.dmoral.toasty.Toasty;

import java.util.UUID;

/**
 * 派送任务
 */
public class DeliveryPreviewListOrderLocalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DoCallBack {

    LayoutInflater inflater;

    /**
     * Rows are read by index and by key from this array, which is kept as the same reference the
     * caller passed in.
     */
    JSONArray datas;
    Activity mContext;
    /**
     * Both the client and the callback are created together in initLocation. endLocation removes
     * updates using this same callback.
     */
    FusedLocationProviderClient fusedLocationProviderClient;
    LocationCallback locationCallback;
    int operateCount = 0;
    /**
     * Coordinates stay at 0.0 until the first location result arrives, so timeline entries and
     * detail screens opened before then carry 0.0, 0.0.
     */
    double lat = 0.0;
    double lng = 0.0;

    public DeliveryPreviewListOrderLocalAdapter(Activity mContext, JSONArray datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_delivery_preview_order_list, parent, false);
        return new DeliveryPreviewListOrderLocalAdapter.ViewRecHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter position indexes the array directly, so item order is the array's order.
        JSONObject jsonObject = datas.getJSONObject(position);
        DeliveryPreviewListOrderLocalAdapter.ViewRecHolder viewRecHolder = (DeliveryPreviewListOrderLocalAdapter.ViewRecHolder) holder;

        // Each label is a string resource prefix joined to the JSON value. When a key is absent,
        // the view's text is not set here.
        if (jsonObject.getString("externalNumber") != null) {
            viewRecHolder.tvPackageNo.setText(mContext.getResources().getString(R.string.delivery_detail_express_no) + jsonObject.getString("externalNumber"));
        }

        if (jsonObject.getJSONObject("receiver") != null) {
            viewRecHolder.tvPackageAddress.setText(mContext.getResources().getString(R.string.delivery_detail_address) + jsonObject.getJSONObject("receiver").getString("summaryAddress"));
            viewRecHolder.tvPackageName.setText(mContext.getResources().getString(R.string.delivery_detail_reception) + jsonObject.getJSONObject("receiver").getString("fullName"));
        }



        viewRecHolder.tvPackageSequence.setText(jsonObject.getString("orderMark"));


        // The user kind is read from preferences on every bind. The empty default matches neither
        // driver kind, so both action areas stay hidden.
        String userKind = SpUtils.getInstance(mContext).getString("user_kind", "");
        // getInteger returns a boxed Integer that is unboxed here, while getIntValue on the next
        // line yields 0 when the key is missing.
        int status = jsonObject.getInteger("status");
        int checkStatus = jsonObject.getIntValue("photoCheckStatus");

        // Only four statuses get a colour. Any other status leaves the colour the view already
        // had.
        if (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) {
            viewRecHolder.tvPackageStatus.setTextColor(mContext.getResources().getColor(R.color.delivery_success));
        } else if (status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
            viewRecHolder.tvPackageStatus.setTextColor(mContext.getResources().getColor(R.color.delivery_fail));
        } else if (status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()) {
            viewRecHolder.tvPackageStatus.setTextColor(mContext.getResources().getColor(R.color.delivery_return));
        } else if (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
            viewRecHolder.tvPackageStatus.setTextColor(mContext.getResources().getColor(R.color.delivery_pick));
        }

        // Driver and priority driver get the navigation action for waiting or failed orders and
        // the detail action for delivered ones. For example, a driver viewing a failed order sees
        // navigation only. Every other combination hides both.
        if ((UserKindEnum.DRIVER.value().equals(userKind) || UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)) && (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value() || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value())) {
            viewRecHolder.llNav.setVisibility(View.VISIBLE);
            viewRecHolder.llNextDetail.setVisibility(View.GONE);
        } else if ((UserKindEnum.DRIVER.value().equals(userKind) || UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)) && (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value())) {
            viewRecHolder.llNav.setVisibility(View.GONE);
            viewRecHolder.llNextDetail.setVisibility(View.VISIBLE);
        } else {
            viewRecHolder.llNav.setVisibility(View.GONE);
            viewRecHolder.llNextDetail.setVisibility(View.GONE);
        }

        viewRecHolder.tvPackageStatus.setText(AppUtils.switchDeliveryStatus(mContext, jsonObject.getIntValue("status")));
        // Only the CHECK_FAIL value shows the warning row; any other value, including 0 for a
        // missing key, hides it.
        if(checkStatus == PhotoCheckStatusEnum.CHECK_FAIL.value())
        {
            viewRecHolder.llCheckStatus.setVisibility(View.VISIBLE);
            viewRecHolder.tvCheckStatus.setText(mContext.getResources().getString(R.string.delivery_photo_check_fail));
            viewRecHolder.ivCheckStatus.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_abnormal_icon));
            viewRecHolder.tvCheckStatus.setTextColor(mContext.getColor(R.color.photo_check_fail));
        }
        else
        {
            viewRecHolder.llCheckStatus.setVisibility(View.GONE);
        }

        // The listener is reassigned on every bind so it captures this row's JSON object rather
        // than one from an earlier, recycled row.
        viewRecHolder.llNav.setOnClickListener(v -> {
            // Counts local OrderExpress rows with this block code. A count above zero means the
            // block's orders are already stored on the device.
            long orderCount = GreenDaoManager.getDaoSession().getOrderExpressDao().queryBuilder().where(OrderExpressDao.Properties.BlockCode.eq(jsonObject.getString("blockCode"))).count();

            if(orderCount > 0L)
            {
                expressUpdate(jsonObject);
            }

            else{
                // This branch only warns and queues the sync. The detail screen does not open, so
                // the user has to tap again once data exists locally.
                Toasty.warning(mContext, mContext.getResources().getString(R.string.local_sync_data)).show();
                workSyncExpressData(jsonObject);
            }

        });

        // The coordinates are read from the fields at click time, so the latest fix is passed even
        // if the row was bound earlier.
        viewRecHolder.llNextDetail.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DeliveryResultDetailLocalActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("data", jsonObject.toJSONString());
            bundle.putDouble("lat", this.lat);
            bundle.putDouble("lng", this.lng);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // The array passed to the constructor must be non-null, since its size is read directly.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void sendMsg(String status) {
        // Messages other than these two strings are ignored.
        if (status.equals("initLocation")) {
            initLocation();
        } else if (status.equals("endLocation")) {
            endLocation();
        }
    }

    /**
     * The timeline row is inserted before its upload is queued. The block code is then saved in
     * preferences before the detail screen opens.
     */
    private void expressUpdate(JSONObject jsonObject) {

        TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();

        TimelineExpress timelineExpress = new TimelineExpress();

        // A random UUID gives each timeline entry its own code, so repeated taps on the same order
        // create separate entries.
        timelineExpress.setCode(UUID.randomUUID().toString());
        timelineExpress.setBlockCode(jsonObject.getString("blockCode"));
        timelineExpress.setBusinessCode(jsonObject.getString("code"));
        timelineExpress.setOperationCode(OperationCodeEnum.BUSINESS_EP04.value());
        // The operation time is stored as the string form of whatever DateUtil.getNowUtc returns.
        timelineExpress.setOperationTime(String.valueOf(DateUtil.getNowUtc()));
        // Device info is built with the current lat and lng, which are 0.0 before the first
        // location fix.
        timelineExpress.setExtendInfos(AppUtils.initEquipmentInfo(mContext,this.lat,this.lng).toJSONString());
        // New entries start in the local init status.
        timelineExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_INIT.value());

        timelineExpressDao.insert(timelineExpress);
        SpUtils.getInstance(mContext).save("block_code", jsonObject.getString("blockCode"));



        workSyncExpressTimeline(jsonObject.getString("blockCode"));

        toDetailActivity(jsonObject);


    }

    /**
     * The detail screen receives the order as a JSON string extra named data. Unlike the result
     * detail screen, it gets no coordinates.
     */
    private void toDetailActivity(JSONObject jsonObject)
    {
        Intent intent = new Intent(mContext, DeliveryDetailActivity.class);
        intent.putExtra("data", jsonObject.toJSONString());
        mContext.startActivity(intent);

    }

    /**
     * Each view lookup runs once per inflated item view and is then reused on every rebind.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder {

        TextView tvPackageSequence, tvPackageNo, tvPackageName, tvPackageStatus, tvPackageAddress,tvCheckStatus;

        LinearLayout llNav, llNextDetail;
        LinearLayout llCheckStatus;
        ImageView ivCheckStatus;

        public ViewRecHolder(@NonNull View itemView) {
            super(itemView);
            tvPackageSequence = itemView.findViewById(R.id.tv_package_sequence);
            tvPackageNo = itemView.findViewById(R.id.tv_package_no);
            llNav = itemView.findViewById(R.id.ll_order_nav);
            llNextDetail = itemView.findViewById(R.id.ll_next_detail);
            tvPackageName = itemView.findViewById(R.id.tv_package_name);
            tvPackageStatus = itemView.findViewById(R.id.tv_package_status);
            tvPackageAddress = itemView.findViewById(R.id.tv_package_address);
            tvCheckStatus = itemView.findViewById(R.id.tv_check_status);
            llCheckStatus = itemView.findViewById(R.id.ll_check_status);
            ivCheckStatus = itemView.findViewById(R.id.iv_check_status);
        }
    }

    /**
     * The work runs only when a network connection is available, with the block code as its only
     * input.
     */
    private void workSyncExpressTimeline(String blockCode) {
//        运单信息操作时间轴
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
//        NetworkType.CONNECTED 有网状态




        Data timelineData = new Data.Builder()
                .putString("blockCode",blockCode)
                .build();




        OneTimeWorkRequest syncBlockTimeline = new OneTimeWorkRequest
                .Builder(SyncLocalBlockWork.class)
                .setConstraints(constraints)
                .setInputData(timelineData)
                .addTag("sync-timeline" + blockCode)
                .build();

        // The unique name is per block, and KEEP drops a new request while one with that name is
        // still pending or running. For example, two taps on block B1 while offline insert two
        // timeline rows but leave one queued job.
        WorkManager.getInstance(mContext).enqueueUniqueWork("sync-timeline" + blockCode, ExistingWorkPolicy.KEEP, syncBlockTimeline);

    }

    /**
     * The input is the block code plus the row's cage number, and the unique name is also keyed by
     * block code.
     */
    private void workSyncExpressData(JSONObject jsonObject) {
//        同步服务区数据
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
//        NetworkType.CONNECTED 有网状态
        Data data = new Data.Builder()
                .putString("blockCode",jsonObject.getString("blockCode"))
                .putString("cageNumber",jsonObject.getString("cageNumber"))
                .build();


        OneTimeWorkRequest syncBlockOneTimeRequest = new OneTimeWorkRequest
                .Builder(SyncBlockDataWork.class)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag("sync-block" + jsonObject.getString("blockCode"))
                .build();
        // KEEP means repeated taps on rows of the same block, while offline, queue this sync only
        // once until that work finishes.
        WorkManager.getInstance(mContext).enqueueUniqueWork("sync-block" + jsonObject.getString("blockCode"), ExistingWorkPolicy.KEEP, syncBlockOneTimeRequest);

    }

    //    定位
    public void initLocation() {


        // Without fine-location permission nothing is registered, the client stays null and lat
        // and lng keep their values.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
//            判获取权限
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mContext);


            // High-accuracy updates are requested every 10 seconds, but they may arrive as often
            // as once per second when other requests supply fixes.
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setFastestInterval(1000)
                    .setInterval(10 * 1000);


            locationCallback = new LocationCallback() {
                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);
                }

                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);

                    // Only the most recent location in the delivered batch is used.
                    double latSite = locationResult.getLastLocation().getLatitude();
                    double lngSite = locationResult.getLastLocation().getLongitude();

                    // Rows are rebound only when either coordinate actually changes, so identical
                    // repeated fixes do not refresh the list.
                    if (latSite != lat || lngSite != lng) {
                        lat = latSite;
                        lng = lngSite;
                        notifyDataSetChanged();
                    }

                }
            };

            // Callbacks are delivered on the calling thread's looper, so this must be called from
            // a thread that has one, such as the main thread.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

        }


    }

    private void endLocation() {
        // the client is only created when location permission was granted
        if (fusedLocationProviderClient != null) {
            // Updates stop for the stored callback, and lat and lng keep their last values for
            // later clicks.
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

}
