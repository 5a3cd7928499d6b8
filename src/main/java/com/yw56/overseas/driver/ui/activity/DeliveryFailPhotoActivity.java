/*
 * Shows the photos a driver must take when a delivery fails and reports the failure to the server.
 * loadData reads the order, the chosen failure reason and the location from the launching intent.
 * It then picks the photo slots for that reason from a string-array resource and binds them to a
 * vertical list through DeliveryFailPhotoAdapter. Tapping done checks that every slot has an image
 * and an uploaded code, builds one attachment per slot and sends the EP08 operation. On success it
 * records the last operation, closes the detail screen, broadcasts two events and returns OK.
 */
package com.yw56.overseas.driver.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.yw56.overseas.driver.adapter.DeliveryFailPhotoAdapter;
import com.yw56.overseas.driver.adapter.GridImageAdapter;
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

/**
 * desc:交货失败时现场拍照
 */
public class DeliveryFailPhotoActivity extends BaseActivity {
    RecyclerView rvPhoto;
    LinearLayout llDone;

    DeliveryFailPhotoAdapter mAdapter;

    /**
     * Order from the intent extra "data"; its code, blockCode and sort go into the request.
     */
    JSONObject data;
    /**
     * Chosen failure reason; its deliveryAbnormalCode selects the photo slots and is sent as the
     * reason code.
     */
    JSONObject abnormalData;
    /**
     * One entry per required photo, in display order; the done handler reads the adapter's uuids
     * by this list's index.
     */
    List<JSONObject> datas = new ArrayList<>();
    /**
     * Coordinates from the intent, 0 when absent, used only to build the equipment info.
     */
    double lat = 0.0;
    double lng = 0.0;

    @Override
    protected void setContentview() {
        setActionBar();
        setContentView(R.layout.activity_delivery_fail_photo);
        rvPhoto = findViewById(R.id.rv_photo);
        llDone = findViewById(R.id.ll_done);
    }

    /**
     * Appends to datas every slot whose reason code matches the chosen reason. Each resource entry
     * is split on underscores into reason code, photo code and display name, so R1_P2_Door adds a
     * slot with photo code P2 and title Door only when the chosen code is R1. An entry with fewer
     * than three parts throws. The list is not cleared, so a second call would add every slot
     * again.
     */
    public void initAbnormalReasonPhoto() {
        JSONObject photoData;
        String[] abnormalReasonPhotoArr = getResources().getStringArray(R.array.delivery_abnormal_reason_photo);
        for (String s : abnormalReasonPhotoArr) {
            photoData = new JSONObject();
            String abnormalReasonCode = s.split("_")[0];
            String abnormalReasonPhotoCode = s.split("_")[1];
            String abnormalReasonPhotoName = s.split("_")[2];
            if (abnormalData.getString("deliveryAbnormalCode").equals(abnormalReasonCode)) {
                photoData.put("deliveryAbnormalReasonPhotoCode", abnormalReasonPhotoCode);
                photoData.put("deliveryAbnormalReasonPhoto", abnormalReasonPhotoName);
                photoData.put("deliverAbnormalReasonPhotoUpload", false);
                datas.add(photoData);
            }
        }
    }

    @Override
    protected void loadData() {
        // Both extras must be parsed here, because initAbnormalReasonPhoto reads abnormalData.
        data = JSONObject.parseObject(getIntent().getStringExtra("data"));
        abnormalData = JSONObject.parseObject(getIntent().getStringExtra("abnormalReasonData"));
        lat = getIntent().getDoubleExtra("lat",0);
        lng = getIntent().getDoubleExtra("lng",0);

        initAbnormalReasonPhoto();
        // The listener is attached before mAdapter is assigned below. It reads mAdapter only when
        // tapped, and by then loadData has finished.
        llDone.setOnClickListener(v -> {
            // uploads stays true only if every grid holds at least one image; an empty grid list
            // leaves it true.
            boolean uploads = true;
            List<GridImageAdapter> adapters = mAdapter.adapters;
            for (int i = 0; i < adapters.size(); i++) {
                if (adapters.get(i).getData().size() == 0) {
                    uploads = false;
                }
            }
            Map<Integer, String> uuids = mAdapter.uuids;
            // Goes on only when there are at least as many uploaded codes as slots and no grid is
            // empty. With three slots and codes only for positions 0 and 1, 2 < 3 shows the
            // warning instead.
            if (!(uuids.size() < datas.size()) && uploads) {
                JSONArray jsonAttachments = new JSONArray();
                // Each slot becomes one attachment, titled with its display name, holding a single
                // photo whose code is the uuid stored for that position.
                for (int i = 0; i < datas.size(); i++) {
                    JSONObject attach = new JSONObject();
                    attach.put("title", datas.get(i).getString("deliveryAbnormalReasonPhoto"));
                    JSONArray photoes = new JSONArray();
                    JSONObject photo = new JSONObject();
                    photo.put("code", uuids.get(i));
                    photoes.add(photo);
                    attach.put("photoes", photoes);
                    jsonAttachments.add(attach);
                }
                expressUpdate(data, data.getInteger("sort"), jsonAttachments);
            } else {
                Toasty.warning(mContext, getResources().getString(R.string.no_upload_photo_tip)).show();
            }
        });

        // datas must already be filled, because the adapter is built over this list.
        mAdapter = new DeliveryFailPhotoAdapter(this, datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPhoto.setLayoutManager(layoutManager);
        rvPhoto.setAdapter(mAdapter);
    }

    /**
     * Sends the EP08 operation through the gateway with the EXPRESS_OPERATE_ORDER method and the
     * user's token. The request carries the current UTC time, the order and block codes, the
     * reason code, the attachments and equipment info built from the stored coordinates.
     */
    private void expressUpdate(JSONObject data, int sort, JSONArray attachments) {
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", OperationCodeEnum.BUSINESS_EP08.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", data.getString("code"));
        params.put("reasonCode", abnormalData.getString("deliveryAbnormalCode"));
        params.put("blockCode", data.getString("blockCode"));
        params.put("attachments", attachments);
        params.put("extendInfos", AppUtils.initEquipmentInfo(mContext, lat, lng).toJSONString());

        new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.EXPRESS_OPERATE_ORDER.value()), true)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Saves the last operation as the EEP07 code, a hyphen and the sort, so sort 4
                // stores "<EEP07 code>-4".
                SpUtils.getInstance(mContext).save("last_express", EventCodeEnum.EVENT_CODE_EEP07.value().concat("-").concat(String.valueOf(sort)));
                // Closes the delivery detail screen, then announces EEP07 and EEP09 for this sort
                // and returns OK to the caller.
                AppManager.getAppManager().finishActivity(DeliveryDetailActivity.class);
                AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP07.value(), String.valueOf(sort));
                AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP09.value(), String.valueOf(sort));
                setResult(Activity.RESULT_OK);
                finish();
            }

            // Nothing happens on failure, so the screen stays open and done can be tapped again.
            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Replaces the action bar with the custom title bar layout and shows only that custom view.
     * Its back area finishes the screen without setting a result.
     */
    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.titlebar, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView tv_title = customView.findViewById(R.id.tv_title);
        LinearLayout ll_back = customView.findViewById(R.id.ll_back);
        tv_title.setText(getResources().getString(R.string.title_delivery_fail_photo));
        ll_back.setOnClickListener(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // An OK result for this request closes this screen and passes OK back to the caller.
            case AppConstant.REQUEST_DELIVERY_FAIL_PHOTO:
                if (resultCode == RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
