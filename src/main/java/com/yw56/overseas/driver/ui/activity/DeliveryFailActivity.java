/*
 * Lets the driver pick a delivery-failure reason and report it. Reasons come from a string
 * resource array, and the selected row index arrives through EventBus "updateFailCheck" events.
 * The photo button either opens DeliveryFailPhotoLocalActivity, when the reason has photo entries,
 * or posts an EP08 operation straight away. A successful post records "last_express", finishes
 * DeliveryDetailActivity, sends EEP07 and EEP09 events and returns RESULT_OK. A RESULT_OK from the
 * photo screen also closes this screen with RESULT_OK.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliveryFailAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.utils.AppManager;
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
import java.util.Objects;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeliveryFailActivity extends BaseActivity {

    RecyclerView rvAbnormal;

    /**
     * One JSON object per reason, with code, label and a `deliverCheck` flag; the adapter renders
     * this same list.
     */
    List<JSONObject> datas = new ArrayList<>();

    DeliveryFailAdapter mAdapter;

    LinearLayout llPhoto;

    JSONObject data;

    double lat = 0;

    double lng = 0;

    /**
     * Position of the selected reason as a string from the event; null until the driver taps a
     * reason.
     */
    String index = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered early so selection events from the adapter reach Event; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setContentview() {
        setActionBar();
        setContentView(R.layout.activity_delivery_fail);
        this.rvAbnormal = findViewById(R.id.rv_abnormal);
        this.llPhoto = findViewById(R.id.ll_photo);
        // With a selection, a reason that has photo entries opens the photo screen for a result,
        // and any other reason is reported now. With no selection, only a warning is shown.
        this.llPhoto.setOnClickListener(view -> {
            // 判断有没有获选项
            if (Objects.nonNull(index) && isToTakePhotoActivity(datas.get(Integer.valueOf(index)))) {
                Bundle bundle = new Bundle();
                bundle.putString("data", data.toJSONString());
                bundle.putString("abnormalReasonData", datas.get(Integer.valueOf(index)).toJSONString());
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                startActivityForResult(DeliveryFailPhotoLocalActivity.class, bundle, AppConstant.REQUEST_DELIVERY_FAIL_PHOTO);
            } else if (Objects.nonNull(index) && !isToTakePhotoActivity(datas.get(Integer.valueOf(index)))) {
                // 更新状态
                expressUpdate(data, datas.get(Integer.valueOf(index)));
            } else {
                Toasty.warning(mContext, getResources().getString(R.string.no_select_fail_tip)).show();
            }
        });
    }

    @Override
    protected void loadData() {
        // lat and lng default to 0 when the caller did not pass them; they are later sent with the
        // report in the equipment info.
        data = JSONObject.parseObject(getIntent().getStringExtra("data"));
        lat = getIntent().getDoubleExtra("lat",0);
        lng = getIntent().getDoubleExtra("lng",0);
        // 初始化配号原因
        initAbnormalReason();
        // 初始化数据
        initData();
    }

    /**
     * Each entry is "code_label", e.g. "12_Closed" becomes code "12" and label "Closed". Every
     * reason starts unchecked.
     */
    private void initAbnormalReason() {
        for (String abnormalReasonStr : getResources().getStringArray(R.array.delivery_abnormal_reason)) {
            JSONObject tmp = new JSONObject();
            tmp.put("deliveryAbnormal", abnormalReasonStr.split("_")[1]);
            tmp.put("deliveryAbnormalCode", abnormalReasonStr.split("_")[0]);
            tmp.put("deliverCheck", false);
            this.datas.add(tmp);
        }
    }

    public void initData() {
        mAdapter = new DeliveryFailAdapter(DeliveryFailActivity.this, datas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAbnormal.setLayoutManager(linearLayoutManager);
        rvAbnormal.setAdapter(mAdapter);
    }

    /**
     * Entries look like "reasonCode_photoCode_photoLabel". Only entries whose first part equals
     * the reason's code are kept, e.g. "12_P1_Door" and "12_P2_Street" give two photo slots for
     * reason "12", each marked not yet uploaded.
     */
    public JSONArray initAbnormalReasonPhoto(JSONObject data) {
        JSONArray attachment = new JSONArray();
        for (String abnormalReasonStr : getResources().getStringArray(R.array.delivery_abnormal_reason_photo)) {
            JSONObject tmp = new JSONObject();
            String abnormalReasonCode = abnormalReasonStr.split("_")[0];
            String abnormalReasonPhotoCode = abnormalReasonStr.split("_")[1];
            String abnormalReasonPhoto = abnormalReasonStr.split("_")[2];
            if (data.getString("deliveryAbnormalCode").equals(abnormalReasonCode)) {
                tmp.put("deliveryAbnormalReasonPhotoCode", abnormalReasonPhotoCode);
                tmp.put("deliveryAbnormalReasonPhoto", abnormalReasonPhoto);
                // 拍照标记
                tmp.put("deliverAbnormalReasonPhotoUpload", false);
                attachment.add(tmp);
            }
        }
        return attachment;
    }

    /**
     * True when at least one photo entry matches; a reason with no matches is reported directly.
     */
    public Boolean isToTakePhotoActivity(JSONObject data) {
        JSONArray attachment = initAbnormalReasonPhoto(data);
        return attachment.size() > 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo info) {
        if (info.type.equals("updateFailCheck")) {
            // 设置选中原因的位置
            this.index = info.value;
            // Sets the flag on the chosen row only and clears every other row, so at most one
            // reason is shown checked after the refresh.
            IntStream.range(0, this.datas.size()).forEach(v -> {
                JSONObject tmp = datas.get(v);
                if (Integer.parseInt(this.index) == v) {
                    tmp.put("deliverCheck", true);
                } else {
                    tmp.put("deliverCheck", false);
                }
            });
            // 刷新数据
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports the failure without photos: the attachments list is empty and extendInfos carries
     * the device info built with the current lat/lng.
     */
    private void expressUpdate(JSONObject express, JSONObject reason) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("operationCode", OperationCodeEnum.BUSINESS_EP08.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", express.getString("code"));
        params.put("reasonCode", reason.getString("deliveryAbnormalCode"));
        params.put("blockCode", express.getString("blockCode"));
        params.put("attachments", new JSONArray());
        params.put("extendInfos", AppUtils.initEquipmentInfo(mContext, lat, lng).toJSONString());
        // 发送的接口
        BaseTask task = new BaseTask<JSONObject>(mContext,
                RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.EXPRESS_OPERATE_ORDER.value()), true);
        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                // Stored as the EEP07 event code, a dash and the order's sort, e.g. sort 5 gives
                // "<EEP07 code>-5". A recreated DeliveryDetailActivity finishes itself when it
                // finds this value.
                SpUtils.getInstance(mContext).save("last_express", EventCodeEnum.EVENT_CODE_EEP07.value().concat("-").concat(String.valueOf(data.getInteger("sort"))));
                // 关闭详情界面
                AppManager.getAppManager().finishActivity(DeliveryDetailActivity.class);
                // 地图状态
                AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP07.value(),String.valueOf(data.getInteger("sort")));
                // 订单状态
                AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP09.value(),String.valueOf(data.getInteger("sort")));
                // RESULT_OK tells the caller the order was reported; onFail leaves this screen
                // open so the driver can retry.
                setResult(RESULT_OK);
                // 关闭当前界面
                finish();
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful photo flow closes this screen; cancelling the photo screen returns
        // here with the selection intact.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstant.REQUEST_DELIVERY_FAIL_PHOTO) {
                // 配号异常
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.titlebar, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView tv_title = mCustomView.findViewById(R.id.tv_title);
        LinearLayout ll_back = mCustomView.findViewById(R.id.ll_back);
        tv_title.setText(getResources().getString(R.string.title_delivery_fail));
        ll_back.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so a second unregister cannot fail if registration did not happen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
