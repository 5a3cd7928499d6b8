/*
 * Offline version of the delivery-success photo screen. It builds the photo slots and validates
 * Done the same way as the online screen. Instead of calling the server, expressUpdate writes an
 * EP07 timeline row into the local greenDAO database and marks the matching local order as
 * delivered. It then enqueues network-constrained WorkManager jobs that sync the block's timeline
 * and proof of delivery, and finishes with the same preference write, events and RESULT_OK as the
 * online path. The steps run in this order: insertLocalTimeline, expressStatusUpdate,
 * workSyncExpressTimeline, then finishDelivery, which enqueues the pod sync last.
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
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliverySuccessPhotoLocalAdapter;
import com.yw56.overseas.driver.adapter.GridImageAdapter;
import com.yw56.overseas.driver.enums.DeliveryTypeEnum;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.enums.ShowTypeEnum;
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

public class DeliverySuccessPhotoLocalActivity extends BaseActivity {

    /**
     * One JSON object per photo slot. Its index must match the local adapter's adapters list and
     * its uuids keys, since Done pairs them by position.
     */
    List<JSONObject> datas = new ArrayList<>();
    DeliverySuccessPhotoLocalAdapter mAdapter;
    /**
     * Order JSON from the extras. Its blockCode and code locate the local order row and tag the
     * sync work, and its sort becomes the reported position.
     */
    JSONObject data;
    /**
     * Delivery type chosen earlier. Its deliveryPlaceCode filters the photo slots and is stored as
     * the timeline's reasonCode.
     */
    JSONObject typeData;

    RecyclerView rvPhoto;
    LinearLayout llDone;
    LinearLayout llDeliverySuccessRemark;
    EditText etDeliverySuccessRemark;


    /**
     * Coordinates from the extras, saved in the timeline row's extendInfos. They stay 0.0 if the
     * intent has no extras.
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

        // The remark box shows only for DELIVERY_TYPE_4. Its text is stored in the timeline row
        // whatever the type.
        if(typeData.getString("deliveryPlaceCode").equals(DeliveryTypeEnum.DELIVERY_TYPE_4.value())) { // 签收备注
            llDeliverySuccessRemark.setVisibility(View.VISIBLE);
        } else {
            llDeliverySuccessRemark.setVisibility(View.GONE);
        }

        initDeliveryTypePhoto();

        // Registered before mAdapter is created. That works because the lambda dereferences
        // mAdapter only on a tap, after loadData has returned.
        llDone.setOnClickListener(v -> {
            List<GridImageAdapter> adapters = mAdapter.adapters;
            boolean flag = true;
            // Required slots need at least one picture in their grid adapter. Only indexes that
            // have a grid adapter are checked in this loop.
            for(int i=0;i<adapters.size();i++) {
                GridImageAdapter adapter = adapters.get(i);
                if(datas.get(i).getBooleanValue("needPhoto") && adapter.getData().size() == 0) {
                    flag = false;
                }
            }

            // Required slots must also have a code in uuids under their index. Any miss clears
            // flag and shows the warning toast instead of saving.
            Map<Integer,String> uuids = mAdapter.uuids;
            for(int i=0;i<datas.size();i++) {
                if(datas.get(i).getBooleanValue("needPhoto") && uuids.get(i) == null) {
                    flag = false;
                }
            }

            if(flag) {
                JSONArray attachments = new JSONArray();
                for(int i=0;i<datas.size();i++) {
                    // Skips slots beyond the end of the adapter list, so adapters.get(i) stays in
                    // range.
                    if(i+1 <= adapters.size()) {
                        GridImageAdapter adapter = adapters.get(i);
                       // A slot contributes only when it holds pictures, as one titled entry with
                       // a single photo code from uuids. For example, if slot 0 has code "a" and
                       // slot 1 is empty, one entry is added, for slot 0.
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
                expressUpdate(this.data,this.data.getInteger("sort"),attachments);
            } else {
                Toasty.warning(mContext, getResources().getString(R.string.no_upload_photo_tip)).show();
            }
        });

        // Unlike the online screen, the adapter also receives the order JSON and the
        // PHOTO_DELIVERY show type.
        mAdapter = new DeliverySuccessPhotoLocalAdapter(this,datas,data, ShowTypeEnum.PHOTO_DELIVERY.value());

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvPhoto.setLayoutManager(llm);
        rvPhoto.setAdapter(mAdapter);
    }

    /**
     * Splits each resource entry on "_" into place code, photo code, required flag ("1" means
     * required) and title. Each entry needs at least four parts. Only entries for the current
     * deliveryPlaceCode are kept. For example, "X_P1_0_Gate" with type X gives an optional slot
     * titled Gate.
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
     * Enqueues unique work named "sync-timeline" plus the block code, for example
     * "sync-timelineB7" for block B7. With ExistingWorkPolicy.KEEP, a request is dropped while a
     * job of that name is still unfinished, so each block has at most one pending timeline sync.
     * The job waits for a connected network.
     */
    private void workSyncExpressTimeline(String blockCode) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Data data = new Data.Builder()
                .putString("blockCode", blockCode)
                .build();
        // The same string serves as the unique work name and as the tag, so the work can be looked
        // up or cancelled per block.
        final String tag = "sync-timeline".concat(blockCode);
        OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(SyncLocalBlockWork.class)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag(tag)
                .build();
        WorkManager.getInstance(mContext).enqueueUniqueWork(tag, ExistingWorkPolicy.KEEP, myWorkRequest);
    }

    /**
     * Same scheduling as the timeline sync but runs SyncLocalBlockPodWork under the name
     * "sync-pod" plus the block code. KEEP likewise ignores a second request while one is pending.
     */
    private void workSyncExpressPod(String blockCode) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Data data = new Data.Builder()
                .putString("blockCode", blockCode)
                .build();
        final String tag = "sync-pod".concat(blockCode);
        OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(SyncLocalBlockPodWork.class)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag(tag)
                .build();
        WorkManager.getInstance(mContext).enqueueUniqueWork(tag, ExistingWorkPolicy.KEEP, myWorkRequest);
    }

    /**
     * Repeats the online success steps: store last_express, close the detail screen, post the
     * EEP06 and EEP09 events. It also queues the pod sync before returning RESULT_OK and closing.
     */
    private void finishDelivery(int position) {
        SpUtils.getInstance(mContext).save("last_express",EventCodeEnum.EVENT_CODE_EEP06.value().concat("-").concat(String.valueOf(position)));
        AppManager.getAppManager().finishActivity(DeliveryDetailActivity.class);
        AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP06.value(),String.valueOf(position));
        AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EEP09.value(),String.valueOf(position));
        // Reads blockCode from the field rather than a parameter. expressUpdate is called with
        // this same object, so both sync jobs use the same block.
        workSyncExpressPod(data.getString("blockCode"));
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Runs synchronously on the tap. Both database writes complete before any sync work is
     * enqueued, and finishDelivery comes last because it closes the screen.
     */
    private void expressUpdate(JSONObject json,int position,JSONArray attachments) {
        insertLocalTimeline(json,attachments);
        expressStatusUpdate(json);
        workSyncExpressTimeline(json.getString("blockCode"));
        finishDelivery(position);
    }

    /**
     * Builds the offline counterpart of the online request: EP07 operation, order code as
     * businessCode, block code, UTC time stored as a string, device info, remark, reasonCode and
     * the attachments array as a JSON string.
     */
    private void insertLocalTimeline(JSONObject json,JSONArray attachments) {
        TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
        TimelineExpress timelineExpress = new TimelineExpress();
        // Each inserted row gets a fresh random UUID as its code, so two taps insert two separate
        // rows.
        timelineExpress.setCode(UUID.randomUUID().toString());
        timelineExpress.setBlockCode(json.getString("blockCode"));
        timelineExpress.setBusinessCode(json.getString("code"));
        timelineExpress.setOperationCode(OperationCodeEnum.BUSINESS_EP07.value());
        timelineExpress.setOperationTime(String.valueOf(DateUtil.getNowUtc()));
        timelineExpress.setExtendInfos(AppUtils.initEquipmentInfo(mContext,lat,lng).toJSONString());
        // New rows start in the LOCAL_STATUS_INIT state.
        timelineExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_INIT.value());
        timelineExpress.setRemark(etDeliverySuccessRemark.getText().toString());
        timelineExpress.setReasonCode(typeData.getString("deliveryPlaceCode"));
        timelineExpress.setAttachments(attachments.toJSONString());
        timelineExpressDao.insert(timelineExpress);
    }

    /**
     * Finds the single local order whose BlockCode matches the order's blockCode and whose
     * ExternalNumber matches its code. It then sets that order to ORDER_DELIVERY_SUCCESS and
     * writes the row back.
     */
    private void expressStatusUpdate(JSONObject json) {
        OrderExpressDao orderExpressDao = GreenDaoManager.getDaoSession().getOrderExpressDao();
        OrderExpress expressTemp = orderExpressDao.queryBuilder()
                .where(OrderExpressDao.Properties.BlockCode.eq(json.getString("blockCode")),
                        OrderExpressDao.Properties.ExternalNumber.eq(json.getString("code")))
                .unique();
        expressTemp.setStatus(ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value());
        orderExpressDao.update(expressTemp);
    }

    /**
     * Custom title bar with this screen's title. The back area simply finishes without saving
     * anything.
     */
    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.titlebar, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);

        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView mTitleTextView = mCustomView.findViewById(R.id.tv_title);
        LinearLayout mBackLayout = mCustomView.findViewById(R.id.ll_back);
        mTitleTextView.setText(getResources().getString(R.string.title_delivery_success_photo));
        mBackLayout.setOnClickListener(v -> finish());
    }
}
