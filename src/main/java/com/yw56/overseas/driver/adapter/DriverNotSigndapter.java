/*
 * Backs a RecyclerView of pickup tasks waiting to be signed, where each row shows a box count, a
 * pickup time, the warehouse address and the device's distance to that warehouse. Fused location
 * updates store lat/lng and redraw every row. Each bind asks the server for the row's warehouse
 * and writes a canSign flag into the row's JSON from that distance. A tap on sign reads canSign
 * and, for each box still at ORDER_SIGN status, runs blockGet and then blockOperate. operateCount
 * tallies the results and opens PickUpSummarizeActivity once it reaches the pending count; sendMsg
 * starts and stops location.
 */
package com.yw56.overseas.driver.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.callback.DoCallBack;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.ui.activity.PickUpSummarizeActivity;
import com.yw56.overseas.driver.utils.AppManager;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.DistanceUtil;
import com.yw56.overseas.driver.utils.RetroFactory;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 司机待签收任务列表
 */
public class DriverNotSigndapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DoCallBack {

    /**
     * Activity used to inflate rows, read resources, show toasts and start
     * PickUpSummarizeActivity.
     */
    Activity mContext;
    /**
     * Rows of the list; the adapter reads codes, pickUpTime, fdc and canSign from each row and
     * writes canSign back into it.
     */
    JSONArray datas;
    LayoutInflater inflater;

    /**
     * Created together with the request and callback in initLocationConfig; the callback is set to
     * null again by endLocation.
     */
    FusedLocationProviderClient fusedLocationProviderClient;
    LocationCallback locationCallback;
    LocationRequest locationRequest;

    /**
     * Last device position; 0 means no fix yet, and warehouseGet treats either coordinate being 0
     * as unknown.
     */
    double lat = 0;
    double lng = 0;

    /**
     * Overwritten by every warehouse reply, so it holds whichever reply arrived last, from any
     * row.
     */
    JSONObject warehouseObj;

    /**
     * Results counted in the current sign batch; reset on each tap and compared with the pending
     * count in updateDriverSignList.
     */
    int operateCount = 0;

    /**
     * 构造函数
     *
     * @param context
     * @param datas
     */
    public DriverNotSigndapter(Activity context, JSONArray datas) {
        this.mContext = context;
        // Kept by reference, so the caller's later changes appear after a notify.
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 创建列表项（数组）
     *
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // With an empty list getItemViewType returns EMPTY_VIEW and a single placeholder row is
        // built.
        if (viewType == AppConstant.EMPTY_VIEW) {
            View view = inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_driver_not_sign, parent, false);
        return new ViewRecHolder(view);
    }

    /**
     * 绑定数据（数组）
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewRecHolder) {
            JSONObject jsonObject = datas.getJSONObject(position);
            ViewRecHolder viewHolder = (ViewRecHolder) holder;
            // Box count is the number of comma-separated entries in codes, e.g. "B1@x,B2@y" shows
            // 2.
            viewHolder.tvBoxCount.setText(String.valueOf(jsonObject.getString("codes").split(",").length));
            viewHolder.tvPickUpTime.setText(jsonObject.getString("pickUpTime"));

            viewHolder.llSign.setOnClickListener(v -> {
                // A new tap starts its tally from zero, so results from an earlier batch do not
                // count toward this one.
                operateCount = 0;
                // No entry still at ORDER_SIGN status means nothing to sign, so the summary opens
                // directly.
                if (0 == notSignCount(jsonObject.getString("codes"))) {
                    // 已全部签收完成，跳转到取货进度页面
                    Intent intent = new Intent(mContext, PickUpSummarizeActivity.class);
                    intent.putExtra("warehouseCode", jsonObject.getString("fdc"));
                    mContext.startActivity(intent);
                } else {
                    if (AppManager.isHaveLocation(mContext)) {
                        // canSign is absent until warehouseGet has answered for this row; absent
                        // or false both show the warning toast.
                        if (null != jsonObject.getBoolean("canSign") && jsonObject.getBoolean("canSign")) {
                            // 大于2英里不能签收
                            blockOperateBatch(jsonObject.getString("fdc"), jsonObject.getString("codes"));
                        } else {
                            Toasty.warning(mContext, mContext.getResources().getString(R.string.no_reach_correct_location)).show();
                        }
                    } else {
                        // 未获取到定位，重新定位
                        EventBusInfo eventBusInfo = new EventBusInfo();
                        eventBusInfo.type = EventCodeEnum.EVENT_CODE_EBL02.value();
                        EventBus.getDefault().post(eventBusInfo);
                    }
                }
            });
            // This runs on every bind, so each notifyDataSetChanged sends one warehouse request
            // per visible row and recomputes canSign on that row's JSON object. The tag names the
            // row the holder shows now, so a late reply for an earlier row leaves it alone.
            viewHolder.itemView.setTag(jsonObject);
            warehouseGet(jsonObject, viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        // Reports one item for an empty list so the placeholder row can be shown.
        return datas.size()>0 ? datas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position maps to the placeholder while the list is empty; otherwise the default view
        // type selects a task row.
        if (datas.size() == 0) {
            return AppConstant.EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void sendMsg(String msg) {
        // Only the two known messages act; any other string is ignored.
        if (msg.equals("initLocation")) {
            initLocation();
        } else if (msg.equals("endLocation")){
            endLocation();
        }
    }

    /**
     * 定位配置信息
     *
     */
    @SuppressLint("MissingPermission")
    public void initLocationConfig() {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mContext);
        // High accuracy updates, nominally every 10 s and no faster than every 5 s.
        locationRequest = LocationRequest.create()
                // 定位精准度
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                // 最快5s
                .setFastestInterval(5000L)
                // 每10s获取定位
                .setInterval(10000L);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(@NonNull @NotNull LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
            }

            /**
             * 定位成功
             *
             * @param locationResult
             */
            @Override
            public void onLocationResult(@NonNull @NotNull LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest location in the delivered batch is used.
                double lastLat = locationResult.getLastLocation().getLatitude();
                double lastLng = locationResult.getLastLocation().getLongitude();
                // Redraws only when the position changed, because each redraw sends one warehouse
                // request per visible row.
                if (lastLat != lat || lastLng != lng) {
                    lat = lastLat;
                    lng = lastLng;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * 初始化定位
     *
     */
    @SuppressLint("MissingPermission")
    public void initLocation() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates are registered only once; while the client, callback and request exist,
            // further calls do nothing. endLocation drops the callback, so the next call registers
            // again. Without the fine location permission nothing starts.
            if (Objects.isNull(fusedLocationProviderClient) || Objects.isNull(locationCallback) || Objects.isNull(locationRequest)) {
                initLocationConfig();
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
        }
    }

    /**
     * 停止定位
     *
     */
    private void endLocation() {
        if (Objects.nonNull(fusedLocationProviderClient) && Objects.nonNull(locationCallback)) {
            // Stopping needs both the client and the callback; with either missing nothing
            // happens.
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
    }

    /**
     * 获取取货仓库信息
     *
     * @param jsonObject
     * @param viewHolder
     */
    private void warehouseGet(JSONObject jsonObject, ViewRecHolder viewHolder) {
        Map<String, Object> params = new HashMap<>();
        // The warehouse is looked up by the row's fdc code.
        params.put("code", jsonObject.getString("fdc"));

        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.WAREHOUSE_GET.value()), false)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject warehouse) {
                // Stored before the tag check, so even a reply for a row no longer shown replaces
                // it.
                warehouseObj = warehouse;
                // The holder shows another row by now; that row's own request fills it.
                if (viewHolder.itemView.getTag() != jsonObject) {
                    return;
                }
                viewHolder.tvPickUpAddress.setText(warehouse.getString("address1"));
                if (0 != lat && 0 != lng) {
                    // coordinate holds "latitude,longitude" (as BlockPathPreviewActivity reads
                    // it); both must parse as doubles.
                    double warehouseLat = Double.parseDouble(warehouse.getString("coordinate").split(",")[0]);
                    double warehouseLng = Double.parseDouble(warehouse.getString("coordinate").split(",")[1]);
                    // The device position goes first, longitude before latitude, matching
                    // distanceToMi's parameter order.
                    double distance = DistanceUtil.distanceToMi(lng, lat, warehouseLng, warehouseLat);
                    // Over AppConstant.SIGN_DISTANCE_LIMIT the row cannot sign and gets the
                    // disabled background; at or under it the row can sign.
                    if (distance > AppConstant.SIGN_DISTANCE_LIMIT) {
                        jsonObject.put("canSign", false);
                        viewHolder.llSign.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_disable));
                    } else {
                        jsonObject.put("canSign", true);
                        viewHolder.llSign.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button));
                    }
                    // Two decimals in the default locale plus "MI", e.g. 1.234 becomes "1.23MI".
                    viewHolder.tvLocDistance.setText(String.format("%.2f",distance).concat("MI"));
                } else {
                    // Without a fix the row cannot sign, and the distance text keeps whatever it
                    // showed before.
                    jsonObject.put("canSign", false);
                    viewHolder.llSign.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_disable));
                }
            }

            @Override
            public void onFail() {}
        });
    }

    /**
     * 货箱签收
     *
     * @param warehouseCode
     * @param blockCode
     * @param notSignCount
     */
    private void blockOperate(String warehouseCode, String blockCode, int notSignCount) {
        Map<String, Object> params = new HashMap<>();
        // Signs one box: operation BUSINESS_BL03, current UTC time, and the box code as the
        // business code.
        params.put("operationCode", OperationCodeEnum.BUSINESS_BL03.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", blockCode);

        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_OPERATE_ORDER.value()), true)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A successful sign counts as one finished box in the batch.
                updateDriverSignList(notSignCount, warehouseCode);
            }

            @Override
            public void onFail() {}
        });
    }

    /**
     * 更新待签收列表数据
     *
     * @param notSignCount
     * @param warehouseCode
     */
    private void updateDriverSignList(int notSignCount, String warehouseCode) {
        // Posts EBL03 for every counted box, before the batch total is checked.
        AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EBL03.value(), null);
        operateCount++;
        // Only exact equality opens the summary; failed requests never reach here, so a batch with
        // a failure stays below the target.
        if (operateCount == notSignCount) {
            // 跳转到取货进度页面
            Intent intent = new Intent(mContext, PickUpSummarizeActivity.class);
            intent.putExtra("warehouseCode", warehouseCode);
            mContext.startActivity(intent);
        }
    }

    /**
     * 未签收的货箱个数
     *
     * @param codes
     */
    private int notSignCount(String codes) {
        int notSignCount = 0;
        // Each entry has the form "code@status", where the part after '@' must parse as an
        // integer.
        List<String> codesArr = Arrays.asList(codes.split(","));
        for (int j = 0; j < codesArr.size(); j++) {
            String status = codesArr.get(j).split("@")[1];
            // Counts entries whose status equals ORDER_SIGN, e.g. three entries, two at
            // ORDER_SIGN, give 2.
            if (BlockStatusEnum.ORDER_SIGN.value() == Integer.valueOf(status)) {
                notSignCount++;
            }
        }
        return notSignCount;
    }

    /**
     * 货箱批量签收
     *
     * @param warehouseCode
     * @param codes
     */
    private void blockOperateBatch(String warehouseCode, String codes) {
        List<String> codesArr = Arrays.asList(codes.split(","));
        // Computed once and passed to every box's callbacks as the target that operateCount must
        // reach.
        int notSignCount = notSignCount(codes);
        for (int j = 0; j < codesArr.size(); j++) {
            String blockCode = codesArr.get(j).split("@")[0];
            String status = codesArr.get(j).split("@")[1];

            // Only pending boxes get a request, so the number of requests equals notSignCount.
            if (BlockStatusEnum.ORDER_SIGN.value() == Integer.valueOf(status)) {
                blockGet(blockCode, notSignCount, warehouseCode);
            }
        }
    }

    /**
     * Reads the box's current status from the server before signing, since the status in codes may
     * be older.
     */
    private void blockGet(String blockCode, int notSignCount, String warehouseCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", blockCode);

        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_GET.value()), true)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // 待签收的货箱进行签收操作
                if (jsonObject.getIntValue("status") == BlockStatusEnum.ORDER_SIGN.value()) {
                    blockOperate(warehouseCode, blockCode, notSignCount);
                } else {
                    updateDriverSignList(notSignCount, warehouseCode);
                }
            }

            @Override
            public void onFail() {}
        });
    }

    /**
     * 内部类，数组布局
     *
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder {
        /**
         * Row views found once per holder and reused for each bound row.
         */
        TextView tvPickUpAddress;
        TextView tvBoxCount;
        TextView tvLocDistance;
        TextView tvPickUpTime;
        LinearLayout llSign;

        public ViewRecHolder(@NonNull @NotNull View view) {
            super(view);
            tvPickUpAddress = view.findViewById(R.id.tv_pick_up_address);
            tvBoxCount = view.findViewById(R.id.tv_box_count);
            tvLocDistance = view.findViewById(R.id.tv_loc_distance);
            tvPickUpTime = view.findViewById(R.id.tv_pick_up_time);
            llSign = view.findViewById(R.id.ll_sign);
        }
    }
}
