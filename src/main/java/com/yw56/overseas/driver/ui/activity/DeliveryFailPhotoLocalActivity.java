/*
 * Records a failed delivery with its required photos on the device and leaves sending it to
 * background work. Setup and the done check follow the same steps as DeliveryFailPhotoActivity:
 * the order, reason and location come from the intent, and slots for the reason come from a
 * string-array resource. DeliveryFailPhotoLocalAdapter, which also receives the order, collects
 * the photos. On done, expressUpdate inserts an EP08 timeline row, marks the stored order as
 * failed and queues a timeline sync for the block. finishDelivery then saves the last operation,
 * closes the detail screen, sends two events, queues a POD sync and returns OK.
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
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliveryFailPhotoLocalAdapter;
import com.yw56.overseas.driver.adapter.GridImageAdapter;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.greendao.entity.OrderExpress;
import com.yw56.overseas.driver.greendao.entity.TimelineExpress;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.utils.AppManager;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.SpUtils;
import com.yw56.overseas.driver.work.SyncLocalBlockPodWork;
import com.yw56.overseas.driver.work.SyncLocalBlockWork;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * desc:交货失败时现场拍照
 */
public class DeliveryFailPhotoLocalActivity extends BaseActivity {
    RecyclerView rvPhoto;
    LinearLayout llDone;

    DeliveryFailPhotoLocalAdapter mAdapter;

    /**
     * Order from the intent extra "data"; its code and blockCode locate the stored order and fill
     * the timeline row, and its sort tags the events.
     */
    JSONObject data;
    /**
     * Chosen failure reason; its deliveryAbnormalCode selects the slots and becomes the row's
     * reason code.
     */
    JSONObject abnormalData;
    /**
     * One entry per required photo, in display order; the done handler reads the adapter's uuids
     * by this list's index.
     */
    List<JSONObject> datas = new ArrayList<>();
    /**
     * Coordinates from the intent, 0 when absent, used only for the equipment info stored in the
     * row.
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
     * Appends the slots whose reason code matches the chosen one. Each entry splits on underscores
     * into reason code, photo code and display name, so R1_P2_Door yields photo P2 titled Door
     * only for reason R1. An entry with fewer than three parts throws, and repeated calls
     * duplicate slots.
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
        // Must run before initAbnormalReasonPhoto, which reads abnormalData.
        data = JSONObject.parseObject(getIntent().getStringExtra("data"));
        abnormalData = JSONObject.parseObject(getIntent().getStringExtra("abnormalReasonData"));
        lat = getIntent().getDoubleExtra("lat",0);
        lng = getIntent().getDoubleExtra("lng",0);

        initAbnormalReasonPhoto();
        // Attached before mAdapter exists, which is fine because mAdapter is only read when done
        // is tapped.
        llDone.setOnClickListener(v -> {
            boolean uploads = true;
            List<GridImageAdapter> adapters = mAdapter.adapters;
            for (int i = 0; i < adapters.size(); i++) {
                if (adapters.get(i).getData().size() == 0) {
                    uploads = false;
                }
            }
            Map<Integer, String> uuids = mAdapter.uuids;
            // Needs at least one uploaded code per slot and an image in every grid; two codes for
            // three slots gives 2 < 3 and shows the warning.
            if (!(uuids.size() < datas.size()) && uploads) {
                JSONArray jsonAttachments = new JSONArray();
                // One attachment per slot, titled with its name, holding the single uuid stored at
                // that position.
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

        // Built after datas is filled; this adapter also receives the order.
        mAdapter = new DeliveryFailPhotoLocalAdapter(this, datas, data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPhoto.setLayoutManager(layoutManager);
        rvPhoto.setAdapter(mAdapter);
    }

    /**
     * Queues SyncLocalBlockWork for the block, allowed to run only while a network is connected,
     * with the block code as input. The unique name and tag join "sync-timeline" and the code with
     * no separator, so block B7 gives "sync-timelineB7". Under KEEP, a new request is dropped
     * while one with that name is still pending or running.
     */
    private void workSyncExpressTimeline(String blockCode) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data inputData = new Data.Builder()
                .putString("blockCode", blockCode)
                .build();

        OneTimeWorkRequest syncBlockRequest =
                new OneTimeWorkRequest.Builder(SyncLocalBlockWork.class)
                        .setConstraints(constraints)
                        .setInputData(inputData)
                        .addTag("sync-timeline".concat(blockCode))
                        .build();

        WorkManager
                .getInstance(mContext)
                .enqueueUniqueWork("sync-timeline".concat(blockCode), ExistingWorkPolicy.KEEP, syncBlockRequest);
    }

    /**
     * Same pattern as the timeline sync but for SyncLocalBlockPodWork, named "sync-pod" plus the
     * block code, with KEEP and a connected-network constraint.
     */
    private void workSyncExpressPod(String blockCode) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data inputData = new Data.Builder()
                .putString("blockCode", blockCode)
                .build();

        OneTimeWorkRequest syncBlockRequest =
                new OneTimeWorkRequest.Builder(SyncLocalBlockPodWork.class)
                        .setConstraints(constraints)
                        .setInputData(inputData)
                        .addTag("sync-pod".concat(blockCode))
                        .build();

        WorkManager
                .getInstance(mContext)
                .enqueueUniqueWork("sync-pod".concat(blockCode), ExistingWorkPolicy.KEEP, syncBlockRequest);
    }

    /**
     * Saves "<EEP07 code>-sort" as the last operation, closes the detail screen and announces
     * EEP07 and EEP09 for this sort before queuing the POD sync.
     */
    private void finishDelivery(int sort) {
        SpUtils.getInstance(mContext).save("last_express", EventCodeEnum.EVENT_CODE_EEP07.value().concat("-").concat(String.valueOf(sort)));
        AppManager.getAppManager().finishActivity(DeliveryDetailActivity.class);
        AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP07.value(), String.valueOf(sort));
        AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP09.value(), String.valueOf(sort));

        // POD sync is queued under its own unique name, independent of the timeline sync queued in
        // expressUpdate.
        workSyncExpressPod(data.getString("blockCode"));

        // Ends last because finish closes this screen; the caller receives OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * All steps run on the device, with no network call in this method. The timeline row is
     * written before its sync is queued, and finishDelivery comes last because it closes the
     * screen.
     */
    private void expressUpdate(JSONObject data, int sort, JSONArray attachments) {
        insertLocalTimeline(data, attachments);

        expressStatusUpdate(data);

        workSyncExpressTimeline(data.getString("blockCode"));

        finishDelivery(sort);
    }

    /**
     * Finds the stored order whose block code matches and whose external number equals the order's
     * code. greenDAO's unique() expects at most one such row. Its status is set to
     * ORDER_DELIVERY_FAIL and written back.
     */
    private void expressStatusUpdate(JSONObject data) {
        OrderExpressDao orderQueryDao = GreenDaoManager.getDaoSession().getOrderExpressDao();
        OrderExpress orderExpress = orderQueryDao.queryBuilder().where(OrderExpressDao.Properties.BlockCode.eq(data.getString("blockCode")), OrderExpressDao.Properties.ExternalNumber.eq(data.getString("code"))).unique();
        orderExpress.setStatus(ExpressStatusEnum.ORDER_DELIVERY_FAIL.value());
        orderQueryDao.update(orderExpress);
    }

    /**
     * Builds a new timeline row whose code is a random UUID, so each completed done tap adds a
     * separate row. It stores EP08, the current UTC time as a string, equipment info from the
     * stored coordinates, the reason code and the attachments as a JSON string. The row starts
     * with the initial local status.
     */
    private void insertLocalTimeline(JSONObject data, JSONArray attachments) {
        TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();

        TimelineExpress timelineExpress = new TimelineExpress();
        timelineExpress.setCode(UUID.randomUUID().toString());
        timelineExpress.setBlockCode(data.getString("blockCode"));
        timelineExpress.setBusinessCode(data.getString("code"));
        timelineExpress.setOperationCode(OperationCodeEnum.BUSINESS_EP08.value());
        timelineExpress.setOperationTime(String.valueOf(DateUtil.getNowUtc()));
        timelineExpress.setExtendInfos(AppUtils.initEquipmentInfo(mContext, lat, lng).toJSONString());
        timelineExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_INIT.value());
        timelineExpress.setReasonCode(abnormalData.getString("deliveryAbnormalCode"));
        timelineExpress.setAttachments(attachments.toJSONString());
        timelineExpressDao.insert(timelineExpress);
    }

    /**
     * Replaces the action bar with the custom title bar layout; its back area finishes the screen
     * without setting a result.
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
