/*
 * Shows a list of delivery orders, each a JSON object, as rows with the order number, the receiver
 * address, a sequence mark, the delivery status, a photo-check badge and the distance from the
 * device's latest location fix. Tapping a row's action either opens the result screen, or, for
 * orders still to deliver, first looks up locally stored exception parcels for the same block. If
 * any are stored, a dialog appears; on confirm the server is asked about each parcel, returned
 * ones are deleted locally, and once every lookup succeeds the check runs again. When none remain,
 * a delivery operation is posted and the delivery detail screen opens. The host starts and stops
 * location updates through sendMsg; each new fix updates the shared lat/lng, rebinds every row and
 * may upload the point.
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.enums.PhotoCheckStatusEnum;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.greendao.entity.ExceptionExpress;
import com.yw56.overseas.driver.greendao.gen.ExceptionExpressDao;
import com.yw56.overseas.driver.ui.activity.DeliveryDetailActivity;
import com.yw56.overseas.driver.ui.activity.DeliveryResultDetailActivity;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.DistanceUtil;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Implements DoCallBack so the hosting screen can switch location tracking on and off by sending a
 * message string instead of calling the location methods directly.
 */
public class DeliveryPreviewOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DoCallBack {

    Activity mContext;
    /**
     * Read on every bind and count, indexed by adapter position; the adapter keeps the caller's
     * array rather than a copy, so changes to it show after a notify call.
     */
    JSONArray datas;
    LayoutInflater inflater;
    /**
     * Last known position; 0 means no fix yet, which hides the distance text and is also what gets
     * passed to the result screen and the operation's equipment info.
     */
    double lat = 0;
    double lng = 0;

    FusedLocationProviderClient fusedLocationProviderClient;
    LocationCallback locationCallback;
    /**
     * Number of successful exception lookups in the current round; compared against the number of
     * codes sent to decide when the round is complete.
     */
    int operateCount = 0;

    public DeliveryPreviewOrderAdapter(Activity mContext, JSONArray list) {
        this.mContext = mContext;
        this.datas = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches the view itself.
        View itemView = inflater.inflate(R.layout.item_delivery_preview_order, parent, false);
        return new ViewRecHolder(itemView);
    }

    /**
     * Caches the row's child views once per holder so binding does no repeated view lookups.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder {

        TextView tvPackageNo;
        TextView tvAdddress;
        TextView tvPackageSequence;
        TextView tvDeliveryResult;
        LinearLayout llDeliveryResult;
        LinearLayout llNav;
        TextView tvNavTip;
        TextView tvDistance;
        TextView tvCheckStatus;
        LinearLayout llCheckStatus;
        ImageView ivCheckStatus;


        public ViewRecHolder(@NonNull View itemView) {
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

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        ViewRecHolder viewRecHolder = (ViewRecHolder) holder;

        // Null-checked because a recycled holder would otherwise keep showing the previous row's
        // number or address.
        if (jsonObject.getString("externalNumber") != null) {
            viewRecHolder.tvPackageNo.setText(jsonObject.getString("externalNumber"));
        }
        if (jsonObject.getJSONObject("receiver") != null) {
            viewRecHolder.tvAdddress.setText(jsonObject.getJSONObject("receiver").getString("summaryAddress"));
        }

        viewRecHolder.tvPackageSequence.setText(jsonObject.getString("orderMark"));

        // User kind is read from shared preferences on every bind, so it decides both which action
        // label appears and what a tap does.
        String user_kind = SpUtils.getInstance(mContext).getString("user_kind", "");

        int status = jsonObject.getInteger("status");
        int photoCheckStatus = jsonObject.getIntValue("photoCheckStatus");

        //导航/反馈结果按钮、提交派件结果、查看派件结果
        if ((UserKindEnum.DRIVER.value().equals(user_kind) || UserKindEnum.PRIORITY_DRIVER.value().equals(user_kind)) && (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value() || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value())) {
            viewRecHolder.llNav.setVisibility(View.VISIBLE);
            viewRecHolder.tvNavTip.setText(mContext.getResources().getString(R.string.delivery_to_delivery));
        } else if ((UserKindEnum.DRIVER.value().equals(user_kind) || UserKindEnum.PRIORITY_DRIVER.value().equals(user_kind)) && (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value())) {
            viewRecHolder.llNav.setVisibility(View.VISIBLE);
            viewRecHolder.tvNavTip.setText(mContext.getResources().getString(R.string.delivery_detail_delivery_result));
        } else if (UserKindEnum.FLEET.value().equals(user_kind) && (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value() || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value() || status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value())) {
            viewRecHolder.llNav.setVisibility(View.VISIBLE);
            viewRecHolder.tvNavTip.setText(mContext.getResources().getString(R.string.delivery_detail_delivery_result));
        } else {
            viewRecHolder.llNav.setVisibility(View.GONE);
        }

        viewRecHolder.tvDeliveryResult.setText(":" + AppUtils.switchDeliveryStatus(mContext, jsonObject.getIntValue("status")));

        // The waiting and passed badges are shown only to fleet users, while a failed photo check
        // is shown to every user kind.
        if (UserKindEnum.FLEET.value().equals(user_kind) && photoCheckStatus == PhotoCheckStatusEnum.WAIT_CHECK.value()) {
            viewRecHolder.llCheckStatus.setVisibility(View.VISIBLE);
            viewRecHolder.tvCheckStatus.setText(mContext.getResources().getString(R.string.delivery_photo_wait_check));
            viewRecHolder.ivCheckStatus.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_tobevery_icon));
            viewRecHolder.tvCheckStatus.setTextColor(mContext.getColor(R.color.photo_wait_check));
        } else if (UserKindEnum.FLEET.value().equals(user_kind) && photoCheckStatus == PhotoCheckStatusEnum.CHECK_SUCCESS.value()) {
            viewRecHolder.llCheckStatus.setVisibility(View.VISIBLE);
            viewRecHolder.tvCheckStatus.setText(mContext.getResources().getString(R.string.delivery_photo_check_success_result));
            viewRecHolder.ivCheckStatus.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_success_icon));
            viewRecHolder.tvCheckStatus.setTextColor(mContext.getColor(R.color.photo_check_success));
        } else if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value()) {
            viewRecHolder.llCheckStatus.setVisibility(View.VISIBLE);
            viewRecHolder.tvCheckStatus.setText(mContext.getResources().getString(R.string.delivery_photo_check_fail));
            viewRecHolder.ivCheckStatus.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_abnormal_icon));
            viewRecHolder.tvCheckStatus.setTextColor(mContext.getColor(R.color.photo_check_fail));
        } else {
            viewRecHolder.llCheckStatus.setVisibility(View.GONE);
        }

        // The listener captures user_kind and status from this bind, so a tap acts on the values
        // the row was drawn with.
        viewRecHolder.llNav.setOnClickListener(v -> {

            // Same condition as the two result-label branches above, so every row labelled as a
            // result opens the result screen and every driver row labelled for delivery falls into
            // the else path.
            if (((UserKindEnum.DRIVER.value().equals(user_kind) || UserKindEnum.PRIORITY_DRIVER.value().equals(user_kind)) && status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) || (UserKindEnum.FLEET.value().equals(user_kind) && (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value() || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value() || status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()))) {

                Intent intent = new Intent(mContext, DeliveryResultDetailActivity.class);
                Bundle bundle = new Bundle();
                // Hands over the whole row plus the current position, which is still 0,0 if no fix
                // has arrived.
                bundle.putString("data", jsonObject.toJSONString());
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {

                // A fresh tap starts a new round of exception handling, so the lookup counter
                // restarts.
                operateCount = 0;
                List<ExceptionExpress> exceptionExpressList = getExceptionExpressList(jsonObject);
                if (Objects.nonNull(exceptionExpressList) && !exceptionExpressList.isEmpty()) {
                    // Codes are joined with single spaces; exceptionListBatch splits them back on
                    // the same separator to count and query each one.
                    String codes = exceptionExpressList.stream().map(ExceptionExpress::getExpressCode).collect(Collectors.joining(" "));
                    abnormalNotReturnTip(codes, jsonObject);
                } else {
                    expressUpdate(jsonObject);
                }

            }
        });

        // Both coordinates must be non-zero; until then the distance view keeps whatever text it
        // already had.
        if (lat != 0 && lng != 0) {
            double toLat = jsonObject.getJSONObject("odPoint").getDoubleValue("lat");
            double toLng = jsonObject.getJSONObject("odPoint").getDoubleValue("lng");
            // Device position and the order's odPoint go to DistanceUtil in lng-then-lat order; a
            // result of 3.456 is shown as "3.46MI".
            double d = DistanceUtil.distanceToMi(lng, lat, toLng, toLat);

            viewRecHolder.tvDistance.setText(String.format("%.2f", d) + "MI");
        }

    }

    /**
     * Matches stored exception parcels on both the logged-in driver code and this order's block
     * code, so parcels from other blocks or drivers never block the tap.
     */
    private List<ExceptionExpress> getExceptionExpressList(JSONObject jsonObject) {
        String driver_code = SpUtils.getInstance(mContext).getString("driver_code", "");
        return GreenDaoManager.getDaoSession().getExceptionExpressDao().queryBuilder().where(ExceptionExpressDao.Properties.DriverCode.eq(driver_code), ExceptionExpressDao.Properties.BlockCode.eq(jsonObject.getString("blockCode"))).list();
    }

    /**
     * Only the positive button starts the per-parcel lookups; any other dismissal leaves the order
     * untouched and opens nothing.
     */
    private void abnormalNotReturnTip(String codes, JSONObject jsonObject) {
        //当前存在未归班的异常件，提示先去回仓扫描
        new MaterialDialog.Builder(mContext)
                .title(mContext.getResources().getString(R.string.pick_up_scan_tip_3))
                .content(codes + mContext.getResources().getString(R.string.pick_up_scan_tip_4))
                .positiveText(mContext.getResources().getString(R.string.pick_up_scan_tip_5))
                .onAny((dialog, which) -> {
                    if (which == DialogAction.POSITIVE) {

                        exceptionListBatch(codes, jsonObject);
                    }
                }).show();


    }

    /**
     * Posts the EP04 operation for this order with the current UTC time and device info built from
     * lat/lng; only on success is the block code saved and the delivery detail screen opened, and
     * a failure does nothing.
     */
    private void expressUpdate(JSONObject express) {
        Map<String, Object> body = new HashMap<>();
        body.put("operationCode", OperationCodeEnum.BUSINESS_EP04.value());
        body.put("operationTime", DateUtil.getNowUtc());
        body.put("businessCode", express.getString("code"));
        body.put("blockCode", express.getString("blockCode"));
        body.put("extendInfos", AppUtils.initEquipmentInfo(mContext, lat, lng).toJSONString());

        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService().apiGateway(body, AppUtils.getToken(mContext), MethodEnum.EXPRESS_OPERATE_ORDER.value()), true).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject returnData) {
                // The block code is persisted before the detail screen opens, so that screen and
                // later calls can read it from preferences.
                SpUtils.getInstance(mContext).save("block_code", express.getString("blockCode"));
                Intent intent = new Intent(mContext, DeliveryDetailActivity.class);
                intent.putExtra("data", express.toJSONString());
                mContext.startActivity(intent);
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Deletes every local exception row with this parcel code and block code, so later calls to
     * getExceptionExpressList no longer return it.
     */
    private void updateAbnormalData(String expressCode, String blockCode) {
        ExceptionExpressDao exceptionExpressDao = GreenDaoManager.getDaoSession().getExceptionExpressDao();
        List<ExceptionExpress> list = exceptionExpressDao.queryBuilder().where(ExceptionExpressDao.Properties.ExpressCode.eq(expressCode), ExceptionExpressDao.Properties.BlockCode.eq(blockCode)).list();

        for (ExceptionExpress exceptionExpress : list) {
            exceptionExpressDao.delete(exceptionExpress);
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so the default type is returned.
        return super.getItemViewType(position);
    }

    /**
     * Same decision as the tap's else path but without resetting the counter; after a round it
     * proceeds to the operation if all parcels were cleared, or shows the dialog again listing
     * only the parcels still stored.
     */
    private void doneData(JSONObject express) {
        List<ExceptionExpress> exceptionExpressList = getExceptionExpressList(express);
        if (Objects.nonNull(exceptionExpressList) && !exceptionExpressList.isEmpty()) {
            String codes = exceptionExpressList.stream().map(ExceptionExpress::getExpressCode).collect(Collectors.joining(" "));
            abnormalNotReturnTip(codes, express);
        } else {
            expressUpdate(express);
        }
    }

    /**
     * For codes "A1 B2" this sends two lookups with arrSize 2, each showing the loading state.
     */
    private void exceptionListBatch(String codes, JSONObject jsonObject) {
        String[] codeArr = codes.split(" ");
        int size = codeArr.length;
        // Each confirm of the dialog starts a new round, so the counter restarts here.
        operateCount = 0;
        for (String s : codeArr) {
            exceptionList(s, true, jsonObject, size);
        }
    }

    private void exceptionList(String expressCode, boolean isLoading, JSONObject jsonObject, int arrSize) {
        Map<String, Object> body = new HashMap<>();
        body.put("expressCode", expressCode);
        body.put("reasonCode", new String[]{"1"});
        body.put("page", AppConstant.PAGE_EXPRESS_EXCEPTION);
        body.put("pageSize", AppConstant.PAGE_EXPRESS_EXCEPTION_SIZE);

        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService().apiGateway(body, AppUtils.getToken(mContext), MethodEnum.EXCEPTION_LIST.value()), isLoading).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject returnData) {
                JSONArray items = returnData.getJSONArray("items");
                // Only the first item of the result decides; a parcel is removed locally only when
                // that item reports it as returned, otherwise it stays and will be listed again.
                if (Objects.nonNull(items) && !items.isEmpty() && items.getJSONObject(0).getBoolean("returned")) {
                    updateAbnormalData(expressCode, jsonObject.getString("blockCode"));
                }
                // Counts finished lookups for the current tap. onFail does not count, so one
                // failed lookup means doneData is not reached for this tap. The counter is reset
                // to 0 in exceptionListBatch before each round starts.
                operateCount = operateCount + 1;
                // With arrSize 2, the second successful response brings the count to 2 and runs
                // doneData exactly once for that round.
                if (operateCount == arrSize) doneData(jsonObject);
            }

            @Override
            public void onFail() {

            }
        });
    }


    @Override
    public void sendMsg(String type) {
        // Any other message string is ignored.
        if (type.equals("initLocation")) {
            initLocation();
        } else if (type.equals("endLocation")) {
            endLocation();
        }
    }

    public void initLocation() {
        // Without fine location permission nothing is requested, so lat/lng stay 0 and no
        // distances or points are produced.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mContext);

            // High-accuracy updates about every 10 seconds, accepted as often as once per second.
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setFastestInterval(1000)
                    .setInterval(10000);

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);
                }

                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    double changeLat = locationResult.getLastLocation().getLatitude();
                    double changeLng = locationResult.getLastLocation().getLongitude();
                    // An identical fix is skipped, which avoids needless rebinds and uploads.
                    if (changeLat != lat || changeLng != lng) {
                        lat = changeLat;
                        lng = changeLng;

                        // Rebinds every row so each distance is recomputed from the new position.
                        notifyDataSetChanged();
                        // Uploads only when AppUtils.compareAndRecordTime allows it and the list
                        // has rows; the first row's arrangeCode stands for the whole list.
                        if (AppUtils.compareAndRecordTime(mContext) && !datas.isEmpty()) {
                            savePoint(datas.getJSONObject(0).getString("arrangeCode"), lat, lng);
                        }
                    }
                }
            };

            // Callbacks run on the looper of the thread that calls initLocation.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

        }
    }

    private void endLocation() {
        // Guards against ending before a successful start, when the client and callback were never
        // created.
        if (Objects.nonNull(fusedLocationProviderClient) && Objects.nonNull(locationCallback)) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    private void savePoint(String arrangeCode, double lat, double lng) {
        Map<String, Object> params = new HashMap<>();
        params.put("arrangeCode", arrangeCode);
        params.put("lat", lat);
        params.put("lng", lng);

        // Sent without a loading indicator, and both outcomes are ignored, so a failed upload is
        // simply dropped.
        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_POINT_SAVE.value()), false).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject returnData) {

            }

            @Override
            public void onFail() {

            }
        });
    }


}
