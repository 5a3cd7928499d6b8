/*
 * Lets the driver attach photos to a successful delivery and sends that delivery-success operation
 * to the server. loadData reads the order JSON, the chosen delivery type and the coordinates from
 * the intent extras. It builds one photo slot per matching entry of a string-array resource and
 * shows the slots through a per-slot adapter. When Done is pressed, the click handler checks that
 * every required slot has a picture and a code in the adapter's uuids map, then builds an
 * attachments array. expressUpdate posts the EP07 operation through the API gateway. On success it
 * records the last operation, closes the detail screen, broadcasts two events and returns
 * RESULT_OK.
 */
package com.yw56.overseas.driver.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliverySuccessPhotoAdapter;
import com.yw56.overseas.driver.adapter.GridImageAdapter;
import com.yw56.overseas.driver.enums.DeliveryTypeEnum;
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

public class DeliverySuccessPhotoActivity extends BaseActivity {

    /**
     * Photo slots built by initDeliveryTypePhoto. Index i here must line up with
     * mAdapter.adapters.get(i) and with key i of mAdapter.uuids, because the Done handler pairs
     * them by position.
     */
    List<JSONObject> datas = new ArrayList<>();
    DeliverySuccessPhotoAdapter mAdapter;
    /**
     * Order JSON from the "data" extra. Its code, blockCode and sort are read when the request is
     * built.
     */
    JSONObject data;
    /**
     * Selected delivery type. Its deliveryPlaceCode chooses the photo slots, decides whether the
     * remark box shows, and is sent as reasonCode.
     */
    JSONObject typeData;

    RecyclerView rvPhoto;
    LinearLayout llDone;
    LinearLayout llDeliverySuccessRemark;
    EditText etDeliverySuccessRemark;


    /**
     * Coordinates from the extras, used only inside the equipment info sent as extendInfos. They
     * stay 0.0 when the intent carries no extras.
     */
    double lat = 0.0;
    double lng = 0.0;

    @Override
    protected void setContentview() {
        setActionBar();
        setContentView(R.layout.activity_delivery_success_photo);

        rvPhoto = findViewById(R.id.rv_photo);
        llDone = findViewById(R.id.ll_done);

        llDeliverySuccessRemark = findViewById(R.id.ll_delivery_success_remark);
        etDeliverySuccessRemark = findViewById(R.id.et_delivery_success_remark);
    }

    @Override
    protected void loadData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            data = JSONObject.parseObject(bundle.getString("data"));
            typeData = JSONObject.parseObject(bundle.getString("typeData"));
            lat = bundle.getDouble("lat");
            lng = bundle.getDouble("lng");
        }

        // The remark box is shown only for DELIVERY_TYPE_4. expressUpdate still reads its text for
        // every type, so a hidden box contributes whatever text it holds.
        if(typeData.getString("deliveryPlaceCode").equals(DeliveryTypeEnum.DELIVERY_TYPE_4.value())) { // 签收备注
            llDeliverySuccessRemark.setVisibility(View.VISIBLE);
        } else {
            llDeliverySuccessRemark.setVisibility(View.GONE);
        }

        initDeliveryTypePhoto();

        // The listener is registered before mAdapter is assigned. It reads mAdapter only when
        // tapped, and by then loadData has finished assigning it.
        llDone.setOnClickListener(v -> {
            List<GridImageAdapter> adapters = mAdapter.adapters;
            boolean flag = true;
            // First check: each slot marked needPhoto must hold at least one picture in its grid
            // adapter. The loop runs over adapters.size(), so slots without a grid adapter in the
            // list are not checked here.
            for(int i=0;i<adapters.size();i++) {
                GridImageAdapter adapter = adapters.get(i);
                if(datas.get(i).getBooleanValue("needPhoto") && adapter.getData().size() == 0) {
                    flag = false;
                }
            }

            // Second check: each required slot also needs a non-null entry in uuids under its
            // index. A slot with a picture but no code still blocks submission.
            Map<Integer,String> uuids = mAdapter.uuids;
            for(int i=0;i<datas.size();i++) {
                if(datas.get(i).getBooleanValue("needPhoto") && uuids.get(i) == null) {
                    flag = false;
                }
            }

            if(flag) {
                JSONArray attachments = new JSONArray();
                for(int i=0;i<datas.size();i++) {
                    // Guards adapters.get(i) when datas has more slots than the adapter list.
                    if(i+1 <= adapters.size()) {
                        GridImageAdapter adapter = adapters.get(i);
                       // Only slots holding pictures add an entry, and each entry carries one
                       // photo code taken from uuids.get(i). For example, with two slots where the
                       // first has code "u1" and the second is empty, attachments becomes [{title,
                       // photoes:[{code:"u1"}]}].
                       if(adapter.getData().size() != 0) {
                           JSONObject json = new JSONObject();
                           json.put("title",datas.get(i).getString("deliveryPlacePhoto"));
                           JSONArray jsonArray = new JSONArray();
                           JSONObject photoes = new JSONObject();
                           photoes.put("code",uuids.get(i));
                           jsonArray.add(photoes);
                           json.put("photoes",jsonArray);
                           attachments.add(json);
                       }
                    }
                }
                // The order's sort value travels as position and ends up in the stored
                // last_express value and in both events.
                expressUpdate(this.data,this.data.getInteger("sort"),attachments);
            } else {
                Toasty.warning(mContext, getResources().getString(R.string.no_upload_photo_tip)).show();
            }
        });

        mAdapter = new DeliverySuccessPhotoAdapter(this,datas);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvPhoto.setLayoutManager(llm);
        rvPhoto.setAdapter(mAdapter);
    }

    /**
     * Each array entry is split on "_" and must have at least four parts: place code, photo code,
     * "1" when the photo is required, and display title. Only entries whose place code equals
     * typeData's deliveryPlaceCode become slots, in array order. For example, "X_P1_1_Door" with
     * type X gives {deliveryPlacePhotoCode:P1, needPhoto:true, deliveryPlacePhoto:Door,
     * deliverPlacePhotoUpload:false}.
     */
    public void initDeliveryTypePhoto() {
        String[] deliverType = getResources().getStringArray(R.array.delivery_type_photo);
        for (String type : deliverType) {
            JSONObject item = new JSONObject();
            String deliveryPlaceCode = type.split("_")[0];
            String deliveryPlacePhotoCode = type.split("_")[1];
            String needPhoto = type.split("_")[2];
            String deliveryPlacePhoto = type.split("_")[3];
            if(typeData.getString("deliveryPlaceCode").equals(deliveryPlaceCode)) {
                item.put("deliveryPlacePhotoCode",deliveryPlacePhotoCode);
                item.put("needPhoto",needPhoto.equals("1")?true:false);
                item.put("deliveryPlacePhoto",deliveryPlacePhoto);
                item.put("deliverPlacePhotoUpload",false);
                datas.add(item);
            }
        }
    }

    /**
     * Sends one operation record: the order code as businessCode, the delivery type as reasonCode,
     * the remark text, the photo attachments, and device info with the coordinates.
     */
    private void expressUpdate(JSONObject json,int position,JSONArray attachments) {
        Map<String,Object> params = new HashMap<>();
        params.put("operationCode", OperationCodeEnum.BUSINESS_EP07.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode",json.getString("code"));
        params.put("reasonCode",typeData.getString("deliveryPlaceCode"));
        params.put("blockCode",json.getString("blockCode"));
        params.put("remark",etDeliverySuccessRemark.getText().toString());
        params.put("attachments",attachments);
        params.put("extendInfos", AppUtils.initEquipmentInfo(mContext,lat,lng).toJSONString());

        // Calls the gateway with the stored token and the EXPRESS_OPERATE_ORDER method name. The
        // response is handled in the listener below.
        BaseTask<JSONObject> mTask = new BaseTask<>(mContext,RetroFactory.getApiService().apiGateway(params,AppUtils.getToken(mContext), MethodEnum.EXPRESS_OPERATE_ORDER.value()),true);
        mTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Stores "<EEP06 code>-<position>" under last_express. For example, sort 3 gives
                // the EEP06 value followed by "-3".
                SpUtils.getInstance(mContext).save("last_express",EventCodeEnum.EVENT_CODE_EEP06.value().concat("-").concat(String.valueOf(position)));
                // Closes the detail screen that opened this flow, so returning does not land on a
                // delivered order.
                AppManager.getAppManager().finishActivity(DeliveryDetailActivity.class);
                AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP06.value(),String.valueOf(position));
                AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP09.value(),String.valueOf(position));
                // Tells the caller the delivery was completed, then closes this screen.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Replaces the action bar with a custom title view whose back area finishes the screen.
     */
    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.titlebar, null);
        // With this mask only the custom view is shown, and the default title and home icon are
        // hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);

        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView mTitleTextView = mCustomView.findViewById(R.id.tv_title);
        LinearLayout mBackLayout = mCustomView.findViewById(R.id.ll_back);
        mTitleTextView.setText(getResources().getString(R.string.title_delivery_success_photo));
        mBackLayout.setOnClickListener(v -> finish());
    }
}
