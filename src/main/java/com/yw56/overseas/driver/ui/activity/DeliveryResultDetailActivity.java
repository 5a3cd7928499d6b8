/*
 * Shows one parcel's delivery result and lets a driver re-photograph a successful delivery,
 * restart delivery, or lets a fleet user record a photo-check verdict. loadData reads the parcel
 * JSON from the intent, fills the header, picks which action panel to show from the stored user
 * kind, and fetches the parcel's operation history. expressOperationList then takes the newest
 * matching success or fail record from that history. That record is kept in expressTimelineObj and
 * builds the photo slot lists, the adapter and the reason text. The submit handlers post new
 * operations that reuse fields of that record, then close the screen and announce the change
 * through an EventBus message.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliveryFailPhotoAdapter;
import com.yw56.overseas.driver.adapter.DeliverySuccessPhotoAdapter;
import com.yw56.overseas.driver.adapter.GridImageAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.enums.PhotoCheckStatusEnum;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 派送结果详情：司机可以更改结果；车队只能审核数据
 */
public class DeliveryResultDetailActivity extends BaseActivity {

    /**
     * Photo slots for the recorded success reason, in resource-array order; index i lines up with
     * the success adapter's per-slot adapters, uuids and removePos, and with attachment i of the
     * record.
     */
    List<JSONObject> successTypes = new ArrayList<>();
    /**
     * Photo slots for the recorded fail reason, filled by initAbnormalReasonPhoto in the same
     * index order as the fail adapter.
     */
    List<JSONObject> failTypes = new ArrayList<>();
    /**
     * Newest success or fail operation record from the history; expressUpdate and
     * expressPhotoCheck read its reason, remark, attachments and code, so it must be set before
     * they run.
     */
    JSONObject expressTimelineObj;
    RecyclerView rvPhoto;
    LinearLayout llAgain;
    LinearLayout llModifyResult;
    TextView tvPackageNo;
    TextView tvDeliveryResult;
    TextView tvDeliveryDoneTime;
    TextView tvDeliveryAddress;
    TextView tvDeliveryReason;
    LinearLayout llDriverAction;
    LinearLayout llFleetAction;
    LinearLayout llPhotoCheckDatas;
    LinearLayout llPhotoCheck;
    RadioGroup rgPhotoCheck;
    RadioButton rbCheckSuccess;
    RadioButton rbCheckFail;
    /**
     * Only one of the two adapters is created per visit, depending on whether the parcel status is
     * delivery success or delivery fail.
     */
    DeliverySuccessPhotoAdapter mAdapter;
    DeliveryFailPhotoAdapter mFailAdapter;
    /**
     * Parcel JSON passed as a string extra under "data"; its code, arrangeCode, status and sort
     * feed every request.
     */
    JSONObject data;
    /**
     * Position passed in as extras, defaulting to 0 when absent, and forwarded into the equipment
     * info of update and redeliver requests.
     */
    double lat = 0;
    double lng = 0;
    /**
     * Current photo-check choice: seeded from the record, changed by the radio group, and sent as
     * the reasonCode of the check operation.
     */
    int photoCheckStatus = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the sticky EEP09 subscription below close this screen; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setContentview() {
        // The custom title bar is installed before the layout is set, and every view field is
        // looked up here because loadData uses them directly.
        setActionBar();
        setContentView(R.layout.activity_delivery_result_detail);
        rvPhoto = findViewById(R.id.rv_photo);
        llAgain = findViewById(R.id.ll_again);
        llModifyResult = findViewById(R.id.ll_modify_result);
        tvPackageNo = findViewById(R.id.tv_package_no);
        tvDeliveryResult = findViewById(R.id.tv_delivery_result);
        tvDeliveryDoneTime = findViewById(R.id.tv_delivery_done_time);
        tvDeliveryAddress = findViewById(R.id.tv_delivery_address);
        tvDeliveryReason = findViewById(R.id.tv_delivery_reason);
        llDriverAction = findViewById(R.id.ll_driver_action);
        llFleetAction = findViewById(R.id.ll_fleet_action);
        llPhotoCheckDatas = findViewById(R.id.ll_photo_check_datas);
        llPhotoCheck = findViewById(R.id.ll_photo_check);
        rgPhotoCheck = findViewById(R.id.rg_photo_check);
        rbCheckSuccess = findViewById(R.id.rb_check_success);
        rbCheckFail = findViewById(R.id.rb_check_fail);
    }

    @Override
    protected void loadData() {
        // The parcel string is parsed into a fastjson object; the later lines read it without
        // further null checks.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String delivery = bundle.getString("data");
            data = JSONObject.parseObject(delivery);
            lat = bundle.getDouble("lat", 0);
            lng = bundle.getDouble("lng", 0);
        }
        // The tracking number shown is externalNumber, while requests use the separate "code"
        // field as businessCode.
        tvPackageNo.setText(getResources().getString(R.string.delivery_detail_express_no).concat(data.getString("externalNumber")));
        tvDeliveryResult.setText(getResources().getString(R.string.delivery_detail_result).concat(":").concat(AppUtils.switchDeliveryStatus(mContext, data.getIntValue("status"))));
        tvDeliveryAddress.setText(getResources().getString(R.string.delivery_detail_person_address) + data.getJSONObject("receiver").getString("summaryAddress"));
        // The history is looked up by externalNumber; the status decides whether the success or
        // fail branch builds the photo list.
        expressOperationList(data.getString("externalNumber"), data.getIntValue("status"));
        // Redelivery uses the parcel's "sort" value as the list position reported back to other
        // screens.
        llAgain.setOnClickListener(v -> {
            expressAgain(data, data.getInteger("sort"));
        });
        String userKind = SpUtils.getInstance(mContext).getString("user_kind", "");
        photoCheckStatus = data.getIntValue("photoCheckStatus");
        // A fleet user gets the check panel only while the status is not CHECK; a fleet user at
        // CHECK falls through to the last branch, which hides every action panel.
        if (UserKindEnum.FLEET.value().equals(userKind) && photoCheckStatus != PhotoCheckStatusEnum.CHECK.value()) {
            llFleetAction.setVisibility(View.VISIBLE);//车队
            llDriverAction.setVisibility(View.GONE);
        } else if (UserKindEnum.DRIVER.value().equals(userKind) || UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)) {
            llFleetAction.setVisibility(View.GONE);//不论什么审核状态都可以更改
            llDriverAction.setVisibility(View.VISIBLE);
            llPhotoCheckDatas.setVisibility(View.GONE);
        } else {
            llFleetAction.setVisibility(View.GONE);
            llDriverAction.setVisibility(View.GONE);
            llPhotoCheckDatas.setVisibility(View.GONE);
        }
        // The radio button is preselected before the listener is attached, so this does not fire
        // the listener; photoCheckStatus already holds the matching value.
        if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_SUCCESS.value()) {
            rgPhotoCheck.check(R.id.rb_check_success);
        } else if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value()) {
            rgPhotoCheck.check(R.id.rb_check_fail);
        }
        //车队和服务商看原因，司机自己能够编辑就不需要了
        if (userKind.equals(UserKindEnum.DRIVER.value()) || UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)) {
            // Drivers see their editable photo list instead of a reason line; every other user
            // kind sees the reason text filled in by the history callback.
            tvDeliveryReason.setVisibility(View.GONE);
        } else {
            tvDeliveryReason.setVisibility(View.VISIBLE);
        }
        rgPhotoCheck.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rb_check_success://照片审核成功
                    // The submit click only accepts those two and shows a warning for anything
                    // else.
                    photoCheckStatus = PhotoCheckStatusEnum.CHECK_SUCCESS.value();
                    break;
                case R.id.rb_check_fail://照片审核失败
                    photoCheckStatus = PhotoCheckStatusEnum.CHECK_FAIL.value();
                    break;
                default:
                    break;
            }
        });
        // Only the two verdict values are sent, so a record whose status is neither, and where no
        // button was tapped, only produces a warning.
        llPhotoCheck.setOnClickListener(v -> {
            if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_SUCCESS.value() || photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value()) {
                expressPhotoCheck(data);
            } else {
                Toasty.warning(mContext, getResources().getString(R.string.delivery_select_check_result)).show();
            }
        });
        // mAdapter exists only after a success record was found in the history, so tapping before
        // that reply, or for a fail parcel, shows an error.
        llModifyResult.setOnClickListener(v -> {
            if (Objects.isNull(mAdapter)) {
                Toasty.error(mContext, getResources().getString(R.string.error_tip_1)).show();
                return;
            }
            // removePos holds slot indexes the driver cleared, uuids holds codes of photos
            // uploaded in this session, and adapters holds each slot's image grid.
            List<GridImageAdapter> adapters = mAdapter.adapters;
            Set<Integer> removePos = mAdapter.removePos;
            boolean canSubmit = true;
            // A required slot blocks submit if it was cleared and its grid is now empty; adapter i
            // is checked against successTypes entry i.
            for (int i = 0; i < adapters.size(); i++) {
                GridImageAdapter photoAdapter = adapters.get(i);
                if (successTypes.get(i).getBooleanValue("needPhoto")) {
                    //需要上传照片的选项需要处理
                    if (photoAdapter.getData().size() == 0 && removePos.contains(i)) {
                        canSubmit = false;
                    }
                }
            }
            Map<Integer, String> uuids = mAdapter.uuids;//校验是否有上传的
            // Second check: a required slot that was cleared and has no newly uploaded code also
            // blocks submit, even if its grid is not empty.
            for (int i = 0; i < successTypes.size(); i++) {
                if (successTypes.get(i).getBooleanValue("needPhoto") && Objects.isNull(uuids.get(i)) && removePos.contains(i)) {
                    canSubmit = false;
                }
            }
            if (canSubmit) {
                JSONArray photoArr = new JSONArray();
                for (int i = 0; i < successTypes.size(); i++) {
                    // Example with two slots: slot 0 kept with an old attachment and no upload
                    // sends the old code; slot 1 cleared is skipped; a kept slot with neither an
                    // upload nor an attachment is skipped too.
                    if (removePos.contains(i)) {
                        //被移除的就不进行上传
                        continue;
                    }
                    //手动上传，或者第一次上传的
                    if (Objects.isNull(uuids.get(i)) && successTypes.get(i).getJSONObject("attachments") == null) {
                        continue;
                    }
                    // Each sent entry carries the slot's display name as title and a single photo
                    // code.
                    JSONObject photoObj = new JSONObject();
                    photoObj.put("title", successTypes.get(i).getString("deliveryPlacePhoto"));
                    JSONArray codes = new JSONArray();
                    JSONObject codeObj = new JSONObject();
                    // A new upload wins over the stored one; otherwise the first code of the
                    // record's existing "photoes" list is resent.
                    codeObj.put("code", uuids.get(i) != null ? uuids.get(i) : successTypes.get(i).getJSONObject("attachments").getJSONArray("photoes").getJSONObject(0).getString("code"));
                    codes.add(codeObj);
                    photoObj.put("photoes", codes);
                    photoArr.add(photoObj);
                }
                // The array can be empty when every slot was removed or never had a photo; it is
                // still sent.
                expressUpdate(data, photoArr);
            } else {
                Toasty.warning(mContext, getResources().getString(R.string.no_upload_photo_tip)).show();
            }
        });
    }

    /**
     * 获取当前的记录
     */
    private void expressOperationList(String externalNumber, int status) {
        // Asks for a single page of the parcel's operation history, with page and size taken from
        // constants.
        Map<String, Object> params = new HashMap<>();
        params.put("businessCode", externalNumber);
        params.put("page", AppConstant.PAGE_EXPRESS_OPERATION);
        params.put("pageSize", AppConstant.PAGE_EXPRESS_OPERATION_SIZE);
        new BaseTask<JSONObject>(DeliveryResultDetailActivity.this, RetroFactory.getApiService()
                .apiGateway(params, AppUtils.getToken(DeliveryResultDetailActivity.this), MethodEnum.EXPRESS_OPERATE_LIST.value()), true).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The history can hold several records per status, so the builders below pick the
                // newest one.
                JSONArray items = data.getJSONArray("items");//按包裹过滤之后组装最新的数据
                if (items != null && items.size() > 0) {
                    // Statuses other than delivery success or delivery fail get no photo list or
                    // reason text.
                    if (ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value() == status) {
                        initSuccessAttachments(items);
                    } else if (ExpressStatusEnum.ORDER_DELIVERY_FAIL.value() == status) {
                        initFailAttachments(items);
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 初始化成功信息
     */
    private void initSuccessAttachments(JSONArray items) {
        //过滤成功的记录,可能同样的状态点有很多记录
        Optional<JSONObject> successOpt = items.stream().sorted(Comparator.comparingLong(val -> {
            // JSONArray streams raw Objects, so the comparator casts each element before reading
            // operationTime.
            JSONObject childVal = (JSONObject) val;
            return childVal.getLong("operationTime");
        }).reversed()).map(JSONObject.class::cast).filter(aa -> aa.getString("operationCode").equals(OperationCodeEnum.BUSINESS_EP07.value()) || aa.getString("operationCode").equals(OperationCodeEnum.BUSINESS_EP14.value())).findFirst();
        // Example: EP07 at 100, EP14 at 200 and EP13 at 300 sort to 300, 200, 100; EP13 is
        // filtered out and the EP14 record at 200 is kept, so a result changed through
        // expressUpdate is the one shown.
        if (successOpt.isPresent()) {
            expressTimelineObj = successOpt.get();
            JSONArray photoes = expressTimelineObj.getJSONArray("attachments");
            // The slot list must be filled before the adapter is built, since the adapter is given
            // successTypes directly.
            initDeliveryTypePhoto(expressTimelineObj.getString("reasonCode"), photoes);
            mAdapter = new DeliverySuccessPhotoAdapter(DeliveryResultDetailActivity.this, successTypes);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvPhoto.setLayoutManager(layoutManager);
            rvPhoto.setAdapter(mAdapter);
            // The reason label is looked up by the record's reasonCode in the code-to-label map
            // built from the delivery type array.
            Map<String, String> successReason = initSuccessReason();
            tvDeliveryReason.setText(getResources().getString(R.string.success_reason) + successReason.get(expressTimelineObj.getString("reasonCode")));
        }
    }

    /**
     * 初始化失败
     **/
    private void initFailAttachments(JSONArray items) {
        //过滤失败的包裹
        Optional<JSONObject> failOpt = items.stream().sorted(Comparator.comparingLong(val -> {
            // Same newest-first selection as the success path, but only EP08 records count.
            JSONObject childVal = (JSONObject) val;
            return childVal.getLong("operationTime");
        }).reversed()).map(JSONObject.class::cast).filter(aa -> aa.getString("operationCode").equals(OperationCodeEnum.BUSINESS_EP08.value())).findFirst();
        if (failOpt.isPresent()) {
            // The chosen record's attachments are matched to fail slots by index in
            // initAbnormalReasonPhoto.
            expressTimelineObj = failOpt.get();
            JSONArray photoes = expressTimelineObj.getJSONArray("attachments");
            initAbnormalReasonPhoto(expressTimelineObj.getString("reasonCode"), photoes);
            mFailAdapter = new DeliveryFailPhotoAdapter(DeliveryResultDetailActivity.this, failTypes);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvPhoto.setLayoutManager(layoutManager);
            rvPhoto.setAdapter(mFailAdapter);
            Map<String, String> failReason = initAbnormalReason();
            tvDeliveryReason.setText(getResources().getString(R.string.fail_reason) + failReason.get(expressTimelineObj.getString("reasonCode")));
        }
    }

    /**
     * 修改派送结果
     */
    private void expressUpdate(JSONObject data, JSONArray photos) {
        // Posts an EP14 operation that replaces only the photos; reason and remark are copied from
        // the newest record, so the stated result stays the same.
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", OperationCodeEnum.BUSINESS_EP14.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", data.getString("code"));
        params.put("reasonCode", expressTimelineObj.getString("reasonCode"));
        // blockCode comes from the parcel's arrangeCode, the same as in the check operation.
        params.put("blockCode", data.getString("arrangeCode"));
        params.put("remark", expressTimelineObj.getString("remark"));
        params.put("attachments", photos);
        params.put("extendInfos", AppUtils.initEquipmentInfo(mContext, lat, lng).toJSONString());
        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService()
                .apiGateway(params, AppUtils.getToken(mContext), MethodEnum.EXPRESS_OPERATE_ORDER.value()), true).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                // The flag and the EEP11 message with an empty code and "0" tell other screens the
                // result changed; the screen then closes.
                SpUtils.getInstance(mContext).save("is_nav", true);
                AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP11.value(), "", "0");
                finish();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 审核包裹
     *
     * @param express 包裹
     */
    private void expressPhotoCheck(JSONObject express) {
        // Posts an EP16 photo-check operation whose reasonCode is the chosen verdict value rather
        // than a delivery reason.
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", OperationCodeEnum.BUSINESS_EP16.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", express.getString("code"));
        params.put("reasonCode", photoCheckStatus);
        params.put("blockCode", express.getString("arrangeCode"));
        // The record's attachments are sent back unchanged, so the check refers to the photos the
        // driver uploaded.
        params.put("attachments", expressTimelineObj.getJSONArray("attachments"));
        // The check result info is built from the code of the newest history record, tying the
        // verdict to that record.
        params.put("extendInfos", AppUtils.initCheckResult(expressTimelineObj.getString("code")).toJSONString());
        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService()
                .apiGateway(params, AppUtils.getToken(mContext), MethodEnum.EXPRESS_OPERATE_ORDER.value()), true).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                // Other screens receive the parcel code and the verdict as text, so they can
                // update that parcel's check state.
                AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP11.value(), express.getString("code"), String.valueOf(photoCheckStatus));
                finish();
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 重新派件操作
     */
    private void expressAgain(JSONObject data, int position) {
        // Posts an EP13 operation that puts the parcel back into delivery, with only the parcel
        // code and equipment info.
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", OperationCodeEnum.BUSINESS_EP13.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", data.getString("code"));
        params.put("extendInfos", AppUtils.initEquipmentInfo(mContext, lat, lng).toJSONString());
        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService()
                .apiGateway(params, AppUtils.getToken(mContext), MethodEnum.EXPRESS_OPERATE_ORDER.value()), true).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                // Saves the EEP10 event code together with the list position as the last action,
                // and broadcasts the same position.
                SpUtils.getInstance(mContext).save("last_express", EventCodeEnum.EVENT_CODE_EEP10.value() + '-' + position);
                AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP10.value(), String.valueOf(position));
                // The local copy is switched to waiting-for-delivery before it is handed to the
                // delivery detail screen; this screen is not closed here.
                data.put("status", ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
                Intent intent = new Intent(mContext, DeliveryDetailActivity.class);
                intent.putExtra("data", data.toJSONString());
                mContext.startActivity(intent);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 初始化成功上传图片类型
     *
     * @param reasonCode 原因
     */
    public void initDeliveryTypePhoto(String reasonCode, JSONArray photoes) {
        // Each array entry holds four underscore-separated fields: reason code, photo code,
        // required flag and display name.
        String[] deliveryTypePhoto = getResources().getStringArray(R.array.delivery_type_photo);
        for (String deliveryType : deliveryTypePhoto) {
            JSONObject typeObj = new JSONObject();
            // Each field is split out separately; an entry with fewer than four fields throws.
            String code = deliveryType.split("_")[0];
            String photoCode = deliveryType.split("_")[1];
            String needPhoto = deliveryType.split("_")[2];
            String photoName = deliveryType.split("_")[3];
            // Only entries for the recorded reason become slots, in array order; for reason A,
            // entries A_p1_1_Door, A_p2_0_Parcel and B_p3_1_X would give two slots, the first
            // required.
            if (reasonCode.equals(code)) {
                //reason  对应的是否需要照片的类型
                typeObj.put("deliveryPlacePhotoCode", photoCode);
                typeObj.put("deliveryPlacePhoto", photoName);
                typeObj.put("deliverPlacePhotoUpload", false);
                // Only "1" marks a slot as required; any other flag value makes it optional.
                typeObj.put("needPhoto", "1".equals(needPhoto));
                successTypes.add(typeObj);
            }
        }
        // Attachment i is attached to slot i, which later supplies the fallback photo code on
        // submit.
        for (int i = 0; i < photoes.size(); i++) {
            JSONObject photo = photoes.getJSONObject(i);
            successTypes.get(i).put("attachments", photo);
        }
    }

    /**
     * 派送失败的原因
     **/
    private Map<String, String> initAbnormalReason() {
        // Builds a reason-code to label map from code_label entries; a repeated code keeps the
        // last label.
        String[] abnormalReasons = getResources().getStringArray(R.array.delivery_abnormal_reason);
        Map<String, String> failReason = new HashMap<>();
        for (String abnormalReason : abnormalReasons) {
            failReason.put(abnormalReason.split("_")[0], abnormalReason.split("_")[1]);
        }
        return failReason;
    }

    /**
     * 派送成功的原因
     **/
    private Map<String, String> initSuccessReason() {
        // Same code-to-label map as the fail reasons, built from the delivery type array.
        String[] deliveryTypes = getResources().getStringArray(R.array.delivery_type);
        Map<String, String> successReason = new HashMap<>();
        for (String deliveryType : deliveryTypes) {
            successReason.put(deliveryType.split("_")[0], deliveryType.split("_")[1]);
        }
        return successReason;
    }

    /**
     * 派送失败的照片类型
     *
     * @param reasonCode 原因类型
     * @param photos     已有的照片附件
     **/
    public void initAbnormalReasonPhoto(String reasonCode, JSONArray photos) {
        // Fail entries have three fields, reason code, photo code and display name, with no
        // required flag.
        String[] abnormalReasonPhotos = getResources().getStringArray(R.array.delivery_abnormal_reason_photo);
        for (String abnormalReasonPhoto : abnormalReasonPhotos) {
            JSONObject typeObj = new JSONObject();
            // Slots are kept only when the entry's reason code matches the recorded one, and they
            // are appended to failTypes.
            String code = abnormalReasonPhoto.split("_")[0];
            String photoCode = abnormalReasonPhoto.split("_")[1];
            String photoName = abnormalReasonPhoto.split("_")[2];
            if (reasonCode.equals(code)) {
                typeObj.put("deliveryAbnormalReasonPhotoCode", photoCode);
                typeObj.put("deliveryAbnormalReasonPhoto", photoName);
                typeObj.put("deliverAbnormalReasonPhotoUpload", false);
                failTypes.add(typeObj);
            }
        }
        // Attachment i goes to type i. A record with fewer attachments (or none) leaves the
        // remaining types without one.
        for (int i = 0; photos != null && i < Math.min(failTypes.size(), photos.size()); i++) {
            JSONObject photoObj = photos.getJSONObject(i);
            failTypes.get(i).put("attachments", photoObj);
        }
    }

    /**
     * As a sticky subscriber it also gets an EEP09 event posted before registration, so the screen
     * may close right after opening.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo bus) {
        // Every other event type is ignored by this screen.
        if (bus.type.equals(EventCodeEnum.EVENT_CODE_EEP09.value())) {
            finish();
        }
    }

    /**
     * Replaces the default action bar title and home icon with the inflated title bar layout.
     */
    public void setActionBar() {
        ActionBar ab = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.titlebar, null);
        // The mask covers home, title and custom; only custom stays on, so the system title and
        // home icon are hidden.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView titleTxtv = v.findViewById(R.id.tv_title);
        LinearLayout back = v.findViewById(R.id.ll_back);
        titleTxtv.setText(getResources().getString(R.string.title_delivery_result));
        // The title bar's back area closes the screen without sending any request.
        back.setOnClickListener(v1 -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called when registration did not
        // happen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
