/*
 * Shows a delivery result that was saved on the device, and lets a driver either send the parcel
 * out again or replace the result photos, all without a network. loadData reads the parcel JSON
 * and a position from the intent extras, then finds the newest matching local timeline record.
 * From that record it builds the photo-type list and binds a success or failure adapter to
 * rvPhoto. Both actions write a new TimelineExpress row first, then enqueue network-constrained
 * WorkManager sync jobs keyed by block code, and then leave the screen. The view fields are
 * assigned in setContentview and loadData reads them, so setContentview must run first. The
 * activity stays on the EventBus from onCreate until onDestroy.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliveryFailPhotoLocalAdapter;
import com.yw56.overseas.driver.adapter.DeliverySuccessPhotoLocalAdapter;
import com.yw56.overseas.driver.adapter.GridImageAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.enums.PhotoCheckStatusEnum;
import com.yw56.overseas.driver.enums.ShowTypeEnum;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.greendao.entity.OrderExpress;
import com.yw56.overseas.driver.greendao.entity.TimelineExpress;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.SpUtils;
import com.yw56.overseas.driver.work.SyncLocalBlockPodWork;
import com.yw56.overseas.driver.work.SyncLocalBlockWork;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 离线状态:司机操作查看
 */
public class DeliveryResultDetailLocalActivity extends BaseActivity {

    /**
     * Shows either the success adapter or the failure adapter, whichever initSuccessAttachments or
     * initFailAttachments binds last; if neither finds a record it stays without an adapter.
     */
    RecyclerView rvPhoto;

    LinearLayout llAgain, llModifyResult;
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
     * Only created once a success record with EP07 or EP14 is found, so a null here means no
     * success record exists and the modify button refuses to act.
     */
    DeliverySuccessPhotoLocalAdapter mAdapter;
    DeliveryFailPhotoLocalAdapter mFailAdapter;


    /**
     * 本地数据
     */
    // 详情
    JSONObject data;


    /**
     * Each list holds one JSONObject per photo type whose code matches the record's reason code.
     * The entries are in resource-array order, and position i lines up with adapter row i, stored
     * attachment i, and the index keys in mAdapter.uuids and removePos.
     */
    List<JSONObject> successTypes=new ArrayList<>(), failTypes=new ArrayList<>();

    /**
     * Newest matching timeline record for this parcel; an EP14 record written by
     * insertLocalTimeline copies its remark and reason code.
     */
    TimelineExpress expressTimelineObj;

    /**
     * Taken from the intent extras and passed to AppUtils.initEquipmentInfo for every new timeline
     * row; both stay 0 when the intent has no extras.
     */
    double lat=0, lng=0;
    /**
     * Starts from the record's photoCheckStatus and then follows the radio group.
     */
    int photoCheckStatus=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscriber is sticky, so registering here also delivers a still-held EEP09 event
        // straight away, which can close the screen as soon as it opens.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setContentview() {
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
    protected void loadData()
    {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The whole parcel record arrives as one JSON string under the key data; every later
            // step reads fields such as externalNumber, code, blockCode, sort and status from it.
            data  = JSONObject.parseObject(b.getString("data"));
            lat = b.getDouble("lat");
            lng = b.getDouble("lng");
        }

        tvPackageNo.setText(getResources().getString(R.string.delivery_detail_express_no).concat(data.getString("externalNumber")));
        // 送达结果
        tvDeliveryResult.setText(getResources().getString(R.string.delivery_detail_result).concat(":").concat(AppUtils.switchDeliveryStatus(mContext,data.getIntValue("status"))));
        // 送达地址
        tvDeliveryAddress.setText(getResources().getString(R.string.delivery_detail_person_address) + data.getJSONObject("receiver").getString("summaryAddress"));


        // 读取本地的快递操作记录
        expressOperationList(data.getString("externalNumber"), data.getIntValue("status"));

        // 再次派送
        llAgain.setOnClickListener(v -> {
            // getInteger returns a boxed value that is unboxed into the int parameter, so a record
            // without sort throws NullPointerException here.
            expressAgain(data, data.getInteger("sort"));
        });


        // A missing user kind defaults to the empty string, which matches neither driver kind and
        // so takes the branch that hides every action panel.
        String userKind = SpUtils.getInstance(mContext).getString("user_kind", "");
        photoCheckStatus = data.getIntValue("photoCheckStatus");
        // 司机界面
        if (UserKindEnum.DRIVER.value().equals(userKind) || UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)) {
            llFleetAction.setVisibility(View.GONE);
            llDriverAction.setVisibility(View.VISIBLE);
            llPhotoCheckDatas.setVisibility(View.GONE);


        } else {
            llFleetAction.setVisibility(View.GONE);
            llDriverAction.setVisibility(View.GONE);
            llPhotoCheckDatas.setVisibility(View.GONE);
        }


        // The button is checked before the listener below is attached, so this initial selection
        // does not run the listener. Any status other than the two known values leaves both
        // buttons unchecked.
        if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_SUCCESS.value()) {
            rgPhotoCheck.check(R.id.rb_check_success);
        } else if (photoCheckStatus == PhotoCheckStatusEnum.CHECK_FAIL.value()) {
            rgPhotoCheck.check(R.id.rb_check_fail);
        }

        // Drivers do not see the reason line; every other user kind does.
        if (userKind.equals(UserKindEnum.DRIVER.value())
                || UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)
        ) {
            tvDeliveryReason.setVisibility(View.GONE);
        } else {
            tvDeliveryReason.setVisibility(View.VISIBLE);
        }
        rgPhotoCheck.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_check_fail: { // 不合格
                    // These overwrite the status read from the record.
                    photoCheckStatus = PhotoCheckStatusEnum.CHECK_FAIL.value();
                } break;

                case R.id.rb_check_success:{  // 合格
                    photoCheckStatus = PhotoCheckStatusEnum.CHECK_SUCCESS.value();
                } break;
            }
        });

        // 修改结果按钮点击操作
        llModifyResult.setOnClickListener(view -> {
            if (Objects.isNull(mAdapter)) {
                Toasty.error(mContext, getResources().getString(R.string.error_tip_1)).show();
                return;
            }

            // removePos and uuids are index-keyed by photo-type row. The loop below reads
            // successTypes at each adapter index, so it relies on there being no more adapters
            // than photo types.
            List<GridImageAdapter> adapterlist = mAdapter.adapters;
            Set<Integer> removeIndex = mAdapter.removePos;


            boolean flag = true;
            for (int i = 0; i < adapterlist.size(); i++) {
                GridImageAdapter adapter = adapterlist.get(i);
                // A row blocks saving only when its type needs a photo, its index has been
                // removed, and its grid is empty. A required row that was never removed still
                // counts as present because of its stored attachment.
                if (successTypes.get(i).getBooleanValue("needPhoto") && (adapter.getData().size() == 0 && removeIndex.contains(i)))
                {
                    flag = false;
                }
            }

            // 上传的图片列表
            Map<Integer, String> uuids = mAdapter.uuids;

            for (int i = 0; i < successTypes.size(); i++) {
                // A required row also blocks when it was removed and has no new upload id.
                // Example: row 0 needs a photo, removePos is {0}, uuids is empty, so flag becomes
                // false and the warning toast is shown.
                if (successTypes.get(i).getBooleanValue("needPhoto") && Objects.isNull(uuids.get(i)) && removeIndex.contains(i))
                {
                    flag = false;
                }
            }

            // 必选项都已上传
            if (flag) {
                JSONArray uploads = new JSONArray();

                // 拼接
                for (int i = 0; i < successTypes.size(); i++) {
                    // Removed rows are skipped. A kept row is sent when it has a new upload id or
                    // a stored attachment, and the new id takes priority. Example: uuids is
                    // {1:"x"}, so row 1 sends code x, while row 0 with no id sends the code of the
                    // first stored photo.
                    if (!removeIndex.contains(i) && (!Objects.isNull(uuids.get(i)) || successTypes.get(i).getJSONObject("attachments") != null)) {
                        JSONObject upload = new JSONObject();
                        upload.put("title", successTypes.get(i).getString("deliveryPlacePhoto"));

                        JSONArray photoes = new JSONArray();
                        JSONObject photo = new JSONObject();
                        // Only one photo per row is sent. For a stored attachment that is the
                        // first entry of its photoes array, so any other stored photos for that
                        // row are dropped.
                        photo.put("code", uuids.get(i) != null ? uuids.get(i) : successTypes.get(i).getJSONObject("attachments").getJSONArray("photoes").getJSONObject(0).getString("code"));
                        photoes.add(photo);

                        upload.put("photoes", photoes);
                        uploads.add(upload);
                    }
                }


                // The uploaded array replaces the attachments in the new EP14 row, while the
                // reason code stays the same as the old record's.
                expressUpdate(data, uploads);

            } else {
                Toasty.warning(mContext, getResources().getString(R.string.no_upload_photo_tip)).show();
            }

        });
    }

    private void expressOperationList(String code, int status)
    {
        List<TimelineExpress> expressTimelines = GreenDaoManager.getDaoSession().getTimelineExpressDao().queryBuilder().where(TimelineExpressDao.Properties.BusinessCode.eq(code)).list();
        // Only the success and failure statuses load attachments. Any other status, or a parcel
        // with no rows, leaves the photo list empty and mAdapter null.
        if (Objects.nonNull(expressTimelines) && expressTimelines.size() > 0) {
            if (ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value() == status) {
                initSuccessAttachments(expressTimelines);
            } else if (ExpressStatusEnum.ORDER_DELIVERY_FAIL.value() == status) {
                initFailAttachments(expressTimelines);
            }
        }
    }

    private void initSuccessAttachments(List<TimelineExpress> expressTimelines)
    {
        // Sorting by operationTime parsed as a long in reverse order makes findFirst return the
        // most recent EP07 or EP14 row. A newer EP14 written by this screen therefore takes over
        // from the first delivery record. A non-numeric time throws NumberFormatException.
        Optional<TimelineExpress> expressTimelineObjOptional = expressTimelines
                .stream()
                .sorted(Comparator.comparingLong((TimelineExpress o) -> Long.parseLong(o.getOperationTime())).reversed())
                .filter(o -> o.getOperationCode().equals(OperationCodeEnum.BUSINESS_EP07.value()) || o.getOperationCode().equals(OperationCodeEnum.BUSINESS_EP14.value())).findFirst();
        if (expressTimelineObjOptional.isPresent()) {
            expressTimelineObj = expressTimelineObjOptional.get();
            // successTypes must be filled before the adapter is built, because the adapter
            // receives the list itself.
            initDeliveryTypePhoto(expressTimelineObj.getReasonCode(), JSON.parseArray(expressTimelineObj.getAttachments()));

            mAdapter = new DeliverySuccessPhotoLocalAdapter(this, successTypes, data, ShowTypeEnum.PHOTO_DETAIL.value());
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rvPhoto.setLayoutManager(manager);
            rvPhoto.setAdapter(mAdapter);

            Map<String, String> successReason = initSuccessReason();
            // The reason code is looked up in the delivery_type table. A code with no entry
            // returns null, and string concatenation then appends the text null.
            tvDeliveryReason.setText(getResources().getString(R.string.success_reason) + successReason.get(expressTimelineObj.getReasonCode()));

        }
    }
    private void initFailAttachments(List<TimelineExpress> expressTimelines)
    {

        // Same newest-first selection as the success path, but only EP08 rows count.
        Optional<TimelineExpress> expressTimelineObjOptional = expressTimelines
                .stream()
                .sorted(Comparator.comparingLong((TimelineExpress o) -> Long.parseLong(o.getOperationTime())).reversed())
                .filter(o -> o.getOperationCode().equals(OperationCodeEnum.BUSINESS_EP08.value())).findFirst();

        if (expressTimelineObjOptional.isPresent()) {
            expressTimelineObj = expressTimelineObjOptional.get();
            initAbnormalReasonPhoto(expressTimelineObj.getReasonCode(), JSON.parseArray(expressTimelineObj.getAttachments()));

            mFailAdapter = new DeliveryFailPhotoLocalAdapter(this, failTypes, data);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rvPhoto.setLayoutManager(manager);
            rvPhoto.setAdapter(mFailAdapter);

            Map<String, String> failReason = initAbnormalReason();
            // Uses the delivery_abnormal_reason table; an unmatched code likewise shows null after
            // the label.
            tvDeliveryReason.setText(getResources().getString(R.string.fail_reason) + failReason.get(expressTimelineObj.getReasonCode()));
        }
    }


    /**
     * 状态同步
     */
    private void workSyncExpressTimeline(String blockCode)
    {
        // The job runs only once a network connection exists, so a row written offline waits in
        // the database until then.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data workData = new Data.Builder().putString("blockCode", blockCode).build();
        OneTimeWorkRequest uploader = new OneTimeWorkRequest.Builder(SyncLocalBlockWork.class)
                .setConstraints(constraints).setInputData(workData).addTag("sync-timeline".concat(blockCode)).build();
        // The unique name includes the block code, and KEEP means that while a job for the same
        // block is still pending or running, this new request is dropped rather than queued twice.
        WorkManager.getInstance(mContext).enqueueUniqueWork("sync-timeline".concat(blockCode), ExistingWorkPolicy.KEEP, uploader);
    }
    private void workSyncExpressPod(String blockCode)
    {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data workData = new Data.Builder().putString("blockCode", blockCode).build();
        // Same pattern as workSyncExpressTimeline but for the proof-of-delivery job, under its own
        // unique name, so the two jobs do not replace each other.
        OneTimeWorkRequest uploader = new OneTimeWorkRequest.Builder(SyncLocalBlockPodWork.class)
                .setConstraints(constraints).setInputData(workData).addTag("sync-pod".concat(blockCode)).build();
        WorkManager.getInstance(mContext).enqueueUniqueWork("sync-pod".concat(blockCode), ExistingWorkPolicy.KEEP, uploader);
    }

    private void finishEP14()
    {
        // Tells other screens the parcel with this sort value was updated, then closes.
        AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP11.value(), String.valueOf(data.getIntValue("sort")));
        finish();
    }
    private void finishEP13(int sort)
    {
        // Stores the event code and sort joined by a dash; for sort 5 the value is the EEP10 code
        // followed by -5.
        SpUtils.getInstance(mContext).save("last_express", EventCodeEnum.EVENT_CODE_EEP10.value().concat("-").concat(String.valueOf(sort)));
        AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP10.value(), String.valueOf(sort));

        // Changes the shared data object in place, so the detail screen receives the parcel as
        // waiting for delivery. This screen itself is not finished here.
        data.put("status", ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());

        Intent intent = new Intent(mContext, DeliveryDetailActivity.class);
        intent.putExtra("data", data.toJSONString());
        mContext.startActivity(intent);
    }


    /**
     *  合格操作
     *  blockCode
     */
    private void expressUpdate(JSONObject data, JSONArray attachments)
    {
        // 数据库插入修改送达状态
        insertLocalTimeline(data, attachments);
        // 尝试上传
        workSyncExpressTimeline(data.getString("blockCode"));

        // Called only on the modify path; redelivery enqueues the timeline sync alone.
        workSyncExpressPod(data.getString("blockCode"));

        // 关闭页面
        finishEP14();
    }

    /**
     * 写入本地轨迹记录
     */
    private void insertLocalTimeline(JSONObject data, JSONArray attachments)
    {
        TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
        TimelineExpress express = new TimelineExpress();

        // A fresh random UUID gives each local row its own code, so repeated saves add new rows
        // rather than replacing one.
        express.setCode(UUID.randomUUID().toString());
        express.setBlockCode(data.getString("blockCode"));
        express.setBusinessCode(data.getString("code"));
        express.setOperationCode(OperationCodeEnum.BUSINESS_EP14.value());
        express.setOperationTime(String.valueOf(DateUtil.getNowUtc()));
        express.setExtendInfos(AppUtils.initEquipmentInfo(mContext, lat, lng).toJSONString());
        express.setStatus(LocalDataStatusEnum.LOCAL_STATUS_INIT.value());
        // expressTimelineObj is set here because this path runs only after the mAdapter check, and
        // mAdapter is created only after the record is assigned.
        express.setRemark(expressTimelineObj.getRemark());
        express.setReasonCode(expressTimelineObj.getReasonCode());
        // Serialised back to a JSON string, the same form initSuccessAttachments parses with
        // JSON.parseArray.
        express.setAttachments(attachments.toJSONString());

        timelineExpressDao.insert(express);
    }


    /**
     * 快递数据库部分数据同步
     */
    private void expressStatusUpdate(JSONObject data)
    {
        OrderExpressDao orderExpressDao = GreenDaoManager.getDaoSession().getOrderExpressDao();
        // unique expects at most one order row for this block and number. If none matches, temp is
        // null and the next line throws; greenDAO throws if several rows match.
        OrderExpress temp = orderExpressDao.queryBuilder().where(
                OrderExpressDao.Properties.BlockCode.eq(data.getString("blockCode")),
                OrderExpressDao.Properties.ExternalNumber.eq(data.getString("code")))
                .unique();

        temp.setStatus(ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
        orderExpressDao.update(temp);
    }

    /**
     * 再次派件操作
     */

    private void expressAgain(JSONObject data, int sort)
    {
        TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
        TimelineExpress express = new TimelineExpress();

        express.setCode(UUID.randomUUID().toString());
        express.setBlockCode(data.getString("blockCode"));
        express.setBusinessCode(data.getString("code"));
        // EP13 marks a redelivery. The row has no reason code, remark or attachments, unlike the
        // EP14 row.
        express.setOperationCode(OperationCodeEnum.BUSINESS_EP13.value());
        express.setOperationTime(String.valueOf(DateUtil.getNowUtc()));
        express.setExtendInfos(AppUtils.initEquipmentInfo(mContext, lat, lng).toJSONString());
        express.setStatus(LocalDataStatusEnum.LOCAL_STATUS_INIT.value());

        // The timeline row is inserted before the order status changes and the sync is enqueued,
        // so the sync job can find it.
        timelineExpressDao.insert(express);

        // 快递数据记录修改
        expressStatusUpdate(data);
        // 尝试上传记录
        workSyncExpressTimeline(data.getString("blockCode"));

        // 跳转
        finishEP13(sort);
    }


    public void initDeliveryTypePhoto(String deliveryType, JSONArray attachments)
    {
        String[] types = getResources().getStringArray(R.array.delivery_type_photo);

        for (String type: types)
        {
            JSONObject temp = new JSONObject();

            // Each entry has the form code_photoCode_needPhoto_title. For example c_p_1_t gives
            // code c, photo code p, needPhoto true and title t. Any text after a fourth underscore
            // is ignored.
            String code = type.split("_")[0];
            String photoCode = type.split("_")[1];
            String needPhoto = type.split("_")[2];
            String photo = type.split("_")[3];
            if (deliveryType.equals(code)) {

                //  运单送达地照片类型码 deliveryPlacePhotoCode
                temp.put("deliveryPlacePhotoCode", photoCode);
                // 送达地照片类型
                temp.put("deliveryPlacePhoto", photo);
                temp.put("deliverPlacePhotoUpload", false);
                // Only the exact string 1 marks a type as required.
                temp.put("needPhoto", "1".equals(needPhoto));

                successTypes.add(temp);
            }
        }

        // Pairing is purely by position. Stored attachment i attaches to the i-th matching type,
        // so the stored array's order must follow the resource array's order.
        for (int i = 0; i < attachments.size(); i++) {
            successTypes.get(i).put("attachments", attachments.getJSONObject(i));
        }
    }

    private Map<String, String> initAbnormalReason()
    {
        Map<String, String> failReason = new HashMap<>();

        String[] types = getResources().getStringArray(R.array.delivery_abnormal_reason);

        for (String type: types)
        {
            // Entries are code_label. A later entry with the same code replaces the earlier one in
            // the map.
            String code = type.split("_")[0];
            String value = type.split("_")[1];

            failReason.put(code, value);
        }

        return failReason;
    }

    private Map<String, String> initSuccessReason()
    {
        Map<String, String> successReason = new HashMap<>();

        String[] types = getResources().getStringArray(R.array.delivery_type);

        for (String type: types)
        {
            // Same code_label format as the abnormal-reason table, read from delivery_type
            // instead.
            String code = type.split("_")[0];
            String value = type.split("_")[1];

            successReason.put(code, value);
        }

        return successReason;
    }

    public void initAbnormalReasonPhoto(String abnormalReason, JSONArray attachments)
    {
        String[] types = getResources().getStringArray(R.array.delivery_abnormal_reason_photo);

        for (String type: types)
        {
            JSONObject temp = new JSONObject();

            // Failure entries have three parts, code_photoCode_title, with no needPhoto flag.
            String code = type.split("_")[0];
            String photoCode = type.split("_")[1];
            String photo = type.split("_")[2];
            if (abnormalReason.equals(code)) {

                //  异常原因照片类型码 deliveryAbnormalReasonPhotoCode
                temp.put("deliveryAbnormalReasonPhotoCode", photoCode);
                // 异常原因照片类型
                temp.put("deliveryAbnormalReasonPhoto", photo);
                temp.put("deliverAbnormalReasonPhotoUpload", false);
                failTypes.add(temp);
            }

        }

        // Attachment i goes to type i. A row with fewer stored attachments (or none) leaves the
        // remaining types without one.
        for (int i = 0; attachments != null && i < Math.min(failTypes.size(), attachments.size()); i++) {
            failTypes.get(i).put("attachments", attachments.getJSONObject(i));
        }
    }




    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo info){
        // Only EEP09 closes the screen; other event types are ignored.
        if (info.type.equals(EventCodeEnum.EVENT_CODE_EEP09.value())) {
            finish();
        }
    }

    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so its own root layout parameters are not applied; the custom
        // layout parameters below size it instead.
        View localView = inflater.inflate(R.layout.titlebar, null);
        // The home and title displays are switched off and the custom view is switched on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        // MATCH_PARENT in both directions lets the custom title bar fill the whole action bar.
        actionBar.setCustomView(localView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        TextView tvTitle = localView.findViewById(R.id.tv_title);
        LinearLayout back = localView.findViewById(R.id.ll_back);

        tvTitle.setText(getResources().getString(R.string.title_delivery_result));
        back.setOnClickListener(view -> finish());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering a subscriber that EventBus no longer holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
