/*
 * A RecyclerView adapter that shows one card per delivery order from a JSONArray. The status
 * colour and the visible action rows depend on the order status and on the user kind saved in
 * SpUtils. A tap on the navigation row first checks the local ExceptionExpress records for the
 * order's block. If any remain, it asks the user, queries the server for each code, deletes the
 * records the server marks as returned, and checks again. Once no records remain, it posts an
 * operation record and opens the delivery detail screen. Location updates are started and stopped
 * through sendMsg; they keep lat and lng current, rebind the list and upload points.
 */
package com.yw56.overseas.driver.adapter;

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
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 配送详情 取件列表适配器
 */
public class DeliveryPreviewListOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DoCallBack {

    /**
     * Host activity; used for inflating, for resources, for starting activities, and as the
     * context of every BaseTask request.
     */
    Activity mContext;
    /**
     * Order list backing the adapter, indexed directly by adapter position.
     */
    JSONArray datas;
    LayoutInflater inflater;
    /**
     * Counts the successful exception-list responses in the current batch. It is shared across
     * requests, and the nav click and exceptionListBatch reset it to 0 before a new round.
     */
    int operateCount = 0;
    /**
     * Latest device latitude and longitude. They stay 0 until the first location fix arrives and
     * are then sent in detail extras, in extendInfos and in uploaded points.
     */
    double lat = 0;
    double lng = 0;

    /**
     * Both stay null until initLocation runs with location permission granted, which is what
     * endLocation checks.
     */
    LocationCallback locationCallback;
    FusedLocationProviderClient fusedLocationProviderClient;

    public DeliveryPreviewListOrderAdapter(Activity mContext, JSONArray datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_delivery_preview_order_list, parent, false);
        return new ViewRecHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The object at this position is captured by the click lambdas below, so each row acts on
        // its own order.
        JSONObject jsonObject = datas.getJSONObject(position);
        ViewRecHolder viewRecHolder = (ViewRecHolder) holder;
        if (jsonObject.getString("externalNumber") != null) {
            viewRecHolder.tvPackageNo.setText(mContext.getResources().getString(R.string.delivery_detail_express_no) + jsonObject.getString("externalNumber"));
        }
        if (jsonObject.getJSONObject("receiver") != null) {
            viewRecHolder.tvPackageAddress.setText(mContext.getResources().getString(R.string.delivery_detail_address) + jsonObject.getJSONObject("receiver").getString("summaryAddress"));
            viewRecHolder.tvPackageName.setText(mContext.getResources().getString(R.string.delivery_detail_reception) + jsonObject.getJSONObject("receiver").getString("fullName"));
        }

        viewRecHolder.tvPackageSequence.setText(jsonObject.getString("orderMark"));
        String userKind = SpUtils.getInstance(mContext).getString("user_kind", "");

        // getIntValue yields 0 when photoCheckStatus is absent, which matches none of the
        // photo-check branches below unless an enum value is 0.
        int status = jsonObject.getInteger("status");
        int photoCheckStatus = jsonObject.getIntValue("photoCheckStatus");
        // Only four statuses get a colour; any other status leaves the text colour as it is.
        if (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) {
            viewRecHolder.tvPackageStatus.setTextColor(mContext.getResources().getColor(R.color.delivery_success));
        } else if (status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
            viewRecHolder.tvPackageStatus.setTextColor(mContext.getResources().getColor(R.color.delivery_fail));
        } else if (status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()) {
            viewRecHolder.tvPackageStatus.setTextColor(mContext.getResources().getColor(R.color.delivery_return));
        } else if (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
            viewRecHolder.tvPackageStatus.setTextColor(mContext.getResources().getColor(R.color.delivery_pick));
        }

        //司机端
        if ((UserKindEnum.DRIVER.value().equals(userKind) || UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)) &&
                (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value() || status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value())) {
            // Every branch sets both rows explicitly because holders are recycled and may carry
            // visibility from another order. Drivers get navigation for waiting or failed orders,
            // drivers get the detail row for successful ones, fleet users get the detail row for
            // successful, failed or returned orders, and every other case hides both.
            viewRecHolder.llNav.setVisibility(View.VISIBLE);
            viewRecHolder.llNextDetail.setVisibility(View.GONE);
        } else if ((UserKindEnum.DRIVER.value().equals(userKind) || UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)) &&
                status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) {
            viewRecHolder.llNav.setVisibility(View.GONE);
            viewRecHolder.llNextDetail.setVisibility(View.VISIBLE);
        } else if (UserKindEnum.FLEET.value().equals(userKind) &&
                (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value() ||
                        status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value() ||
                        status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value())) {
            viewRecHolder.llNav.setVisibility(View.GONE);
            viewRecHolder.llNextDetail.setVisibility(View.VISIBLE);
        } else {
            //车队端 司机端其他无不变
            viewRecHolder.llNav.setVisibility(View.GONE);
            viewRecHolder.llNextDetail.setVisibility(View.GONE);
        }

        // getIntValue is used here, so a missing status reads as 0 before it is mapped to a label.
        viewRecHolder.tvPackageStatus.setText(AppUtils.switchDeliveryStatus(mContext, jsonObject.getIntValue("status")));
        // Fleet users see both the pending and the passed photo checks. A failed check is shown
        // for any user kind. Every other case hides the badge.
        if (UserKindEnum.FLEET.value().equals(userKind) && photoCheckStatus == PhotoCheckStatusEnum.WAIT_CHECK.value()) { //车队端
            viewRecHolder.llCheckStatus.setVisibility(View.VISIBLE);
            viewRecHolder.tvCheckStatus.setText(mContext.getResources().getString(R.string.delivery_photo_wait_check));
            viewRecHolder.ivCheckStatus.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_tobevery_icon));
            viewRecHolder.tvCheckStatus.setTextColor(mContext.getColor(R.color.photo_wait_check));
        } else if (UserKindEnum.FLEET.value().equals(userKind) && photoCheckStatus == PhotoCheckStatusEnum.CHECK_SUCCESS.value()) {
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
            // 车队端审核通过 司机端无不变
            viewRecHolder.llCheckStatus.setVisibility(View.GONE);
        }


        viewRecHolder.llNav.setOnClickListener(view -> {
            // Resetting here means a new tap starts the response count from zero even if an
            // earlier round never finished.
            operateCount = 0;
            List<ExceptionExpress> exceptionExpressList = getExceptionExpressList(jsonObject);
            if (Objects.nonNull(exceptionExpressList) && !exceptionExpressList.isEmpty()) {
                // Codes are joined with single spaces, and exceptionListBatch splits them on the
                // same separator. A code that itself contains a space would therefore be split
                // into extra requests.
                String expressCodes = exceptionExpressList.stream().map(ExceptionExpress::getExpressCode).collect(Collectors.joining(" "));
                abnormalNotReturnTip(expressCodes, jsonObject);
            } else {
                expressUpdate(jsonObject);
            }
        });

        viewRecHolder.llNextDetail.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DeliveryResultDetailActivity.class);
            Bundle bundle = new Bundle();
            // The detail screen gets the whole order as a JSON string plus the coordinates held at
            // tap time.
            bundle.putString("data", jsonObject.toJSONString());
            bundle.putDouble("lat", lat);
            bundle.putDouble("lng", lng);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // A single view type is used, so this count is the number of orders.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void sendMsg(String arg) {
        // Only these two messages are acted on; any other string is ignored.
        if (arg.equals("initLocation")) {
            initLocation();
        } else if (arg.equals("endLocation")) {
            endLocation();
        }
    }

    /**
     * Looks up every view once per holder, so onBindViewHolder only sets text and visibility.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder {
        TextView tvPackageSequence;
        TextView tvPackageNo;
        LinearLayout llNav;
        LinearLayout llNextDetail;
        TextView tvPackageName;
        TextView tvPackageStatus;
        TextView tvPackageAddress;
        TextView tvCheckStatus;
        LinearLayout llCheckStatus;
        ImageView ivCheckStatus;

        public ViewRecHolder(View itemView) {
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
     * 异常未退件提示
     *
     * @param expressCodes 以空格分隔的异常单号
     */
    private void abnormalNotReturnTip(String expressCodes, JSONObject object) {
        // The dialog lists the codes followed by the tip text. Only the positive button starts the
        // server check; dismissing the dialog any other way does nothing.
        new MaterialDialog.Builder(mContext)
                .title(mContext.getResources().getString(R.string.pick_up_scan_tip_3))
                .content(expressCodes.concat(mContext.getResources().getString(R.string.pick_up_scan_tip_4)))
                .positiveText(mContext.getResources().getString(R.string.pick_up_scan_tip_5))
                .onAny((dialog, which) -> {
                    if (which == DialogAction.POSITIVE) {
                        //请求异常列表
                        exceptionListBatch(expressCodes, object);
                    }
                })
                .show();

    }

    /**
     * 获取异常包裹信息
     *
     * @param object 快递信息
     */
    private List<ExceptionExpress> getExceptionExpressList(JSONObject object) {
        // Records are matched on the driver code saved in SpUtils and the order's blockCode. If no
        // driver code is saved, the empty default is used for the match.
        String dCode = SpUtils.getInstance(mContext).getString("driver_code", "");
        return GreenDaoManager.getDaoSession().getExceptionExpressDao().queryBuilder()
                .where(ExceptionExpressDao.Properties.DriverCode.eq(dCode),
                        ExceptionExpressDao.Properties.BlockCode.eq(object.getString("blockCode"))).list();

    }


    /**
     * 快递更新
     *
     * @param express 快递信息
     */
    private void expressUpdate(JSONObject express) {
        //获取当前UTC时间
        String currentTime = DateUtil.getNowUtc();

        Map<String, Object> logMap = new HashMap<>();
        logMap.put("operationCode", OperationCodeEnum.BUSINESS_EP04.value());
        logMap.put("operationTime", currentTime);
        logMap.put("businessCode", express.getString("code"));
        logMap.put("blockCode", express.getString("blockCode"));
        // Device info carrying the current coordinates is stored as a JSON string inside the map,
        // not as a nested object.
        logMap.put("extendInfos", AppUtils.initEquipmentInfo(mContext, lat, lng).toJSONString());

        // The request is sent with the loading indicator enabled, and the onFail callback below is
        // empty, so a failed request leaves the user on the list.
        BaseTask<JSONObject> logTask = new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(logMap, AppUtils.getToken(mContext), MethodEnum.EXPRESS_OPERATE_ORDER.value()), true);
        logTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The block code is saved only after the server accepts the operation, just before
                // the detail screen opens.
                SpUtils.getInstance(mContext).save("block_code", express.getString("blockCode"));

                Intent intent = new Intent(mContext, DeliveryDetailActivity.class);
                intent.putExtra("data", express.toJSONString());
                mContext.startActivity(intent);

            }
        });
    }

    /**
     * 进行下面操作处理根据结果
     */
    private void doneData(JSONObject object) {
        // The local records are queried again because successful responses may have deleted some
        // of them. For example, with codes "A B" where only A came back as returned, B is left and
        // the dialog reopens listing just "B".
        List<ExceptionExpress> exceptionExpressList = getExceptionExpressList(object);
        if (Objects.nonNull(exceptionExpressList) && !exceptionExpressList.isEmpty()) {
            String expressCodes = exceptionExpressList.stream().map(ExceptionExpress::getExpressCode).collect(Collectors.joining(" "));
            abnormalNotReturnTip(expressCodes, object);
        } else {
            expressUpdate(object);
        }
    }

    /**
     * 更新异常退件
     */
    private void updateAbnormalData(String expressCode, String blockCode) {
        // Rows are matched by equality on code and block, and deleting them is what lets doneData
        // move on.
        ExceptionExpressDao exceptionExpressDao = GreenDaoManager.getDaoSession().getExceptionExpressDao();
        // Every matching row is deleted, so duplicate rows for the same code and block are all
        // removed.
        List<ExceptionExpress> exceptionExpressList = exceptionExpressDao.queryBuilder()
                .where(ExceptionExpressDao.Properties.ExpressCode.eq(expressCode),
                        ExceptionExpressDao.Properties.BlockCode.eq(blockCode)).list();
        for (ExceptionExpress exceptionExpress : exceptionExpressList) {
            exceptionExpressDao.delete(exceptionExpress);
        }

    }

    /**
     * 批量异常列表
     */
    private void exceptionListBatch(String expressCodes, JSONObject object) {
        // Each code gets its own request, and the number of codes is passed on so the last
        // successful response can tell when the round is complete.
        String[] codes = expressCodes.split(" ");
        operateCount = 0;
        for (String expressCode : codes) {
            // Requests run concurrently; the order of their responses does not matter, because
            // only the count is compared with the total.
            exceptionList(expressCode, true, object, codes.length);
        }
    }

    /**
     * 异常列表
     *
     * @param show        是否展示loading
     */
    private void exceptionList(String expressCode, boolean show, JSONObject data, int length) {
        Map<String, Object> exceptionListMap = new HashMap<>();
        exceptionListMap.put("expressCode", expressCode);
        exceptionListMap.put("reasonCode", new String[]{"1"});
        // The page number and page size come from AppConstant.
        exceptionListMap.put("page", AppConstant.PAGE_EXPRESS_EXCEPTION);
        exceptionListMap.put("pageSize", AppConstant.PAGE_EXPRESS_EXCEPTION_SIZE);

        BaseTask<JSONObject> logTask = new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(exceptionListMap, AppUtils.getToken(mContext), MethodEnum.EXCEPTION_LIST.value()), show);
        logTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONArray array = response.getJSONArray("items");
                if (Objects.nonNull(array) && !array.isEmpty()) {
                    // Only the first returned item is checked, and the local record is deleted
                    // only when its returned flag is true.
                    JSONObject jsonObject = array.getJSONObject(0);
                    if (jsonObject.getBoolean("returned")) {
                        updateAbnormalData(expressCode, data.getString("blockCode"));
                    }
                }
                // Only successful responses advance the counter. For example, with 3 codes,
                // doneData runs on the third successful response, whichever order they arrive in.
                operateCount++;
                if (operateCount == length) {
                    //全部查询完成后继续处理
                    doneData(data);
                }
            }
        });
    }

    public void initLocation() {
        // Without the fine-location permission nothing is created, and lat and lng keep their last
        // values.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            // Updates use high accuracy, with a 10-second interval and no more than one update per
            // second.
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mContext);
            // 创建位置请求
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setFastestInterval(1000)
                    .setInterval(10 * 1000);

            //创建位置定义回调函数
            locationCallback = new LocationCallback() {
                //位置信息变化结果回调
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    double newLatitude = locationResult.getLastLocation().getLatitude();
                    double newLongitude = locationResult.getLastLocation().getLongitude();
                    // Work is done only when the position actually changes. A repeated identical
                    // fix neither rebinds the list nor uploads a point.
                    if (newLatitude != lat || newLongitude != lng) {
                        lat = newLatitude;
                        lng = newLongitude;
                        //刷新列表
                        notifyDataSetChanged();
                        //保存打点数据
                        if (AppUtils.compareAndRecordTime(mContext) &&
                                Objects.nonNull(datas) && datas.size() > 0) {
                            // The point is uploaded only when the list has orders and
                            // AppUtils.compareAndRecordTime returns true. It is tagged with the
                            // first order's arrangeCode.
                            savePoint(datas.getJSONObject(0).getString("arrangeCode"), lat, lng);
                        }
                    }
                }

                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);
                }
            };
            //请求位置更新
            fusedLocationProviderClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.myLooper());

        }
    }

    private void endLocation() {
        // 未获得定位权限时不会创建定位客户端
        if (fusedLocationProviderClient == null || locationCallback == null) {
            return;
        }
        // The same callback instance that was registered is passed here to stop the updates.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }


    /**
     * 保存打点数据
     */
    private void savePoint(String arrangeCode, double lat, double lng) {
        Map<String, Object> statusMap = new HashMap<>();
        statusMap.put("arrangeCode", arrangeCode);
        statusMap.put("lat", lat);
        statusMap.put("lng", lng);
        // The point upload runs without a loading indicator, and both result callbacks are empty,
        // so its outcome does not affect the list.
        BaseTask<JSONObject> statusTask = new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(statusMap, AppUtils.getToken(mContext), MethodEnum.BLOCK_POINT_SAVE.value()), false);
        statusTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(JSONObject busObj) {
            }
        });

    }

}
