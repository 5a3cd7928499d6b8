/*
 * Runs a camera scanning screen that records pickups for the parcels of one block, one code at a
 * time. The block named in the launching intent is loaded through the API gateway, and its path
 * points become parcel objects held both in expressDatas and, by waybill number, in expressMap.
 * Counts, list and tips are rebuilt from these after each change. Scanned and typed codes both
 * pass through checkBarCode, which warns on repeats, opens an exception dialog for codes outside
 * the block and reports the rest as picked up. The block is reloaded when all are picked or after
 * a batch clear, and the screen closes once it leaves the confirmed status.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.common.util.CollectionUtils;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.PickUpAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.LanguageCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.enums.ReasonCodeEnum;
import com.yw56.overseas.driver.greendao.entity.ExceptionExpress;
import com.yw56.overseas.driver.greendao.gen.ExceptionExpressDao;
import com.yw56.overseas.driver.utils.AppManager;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.CheckRuleUtil;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.PermissionUtils;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;
import com.yw56.overseas.driver.utils.SpeechUtil;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * The scanner view reports decoded codes through the QRCodeView.Delegate methods, and the speech
 * engine calls onInit once it is ready.
 */
public class PickUpNoBlockActivity extends AppCompatActivity implements QRCodeView.Delegate, TextToSpeech.OnInitListener {
    ZBarView zBarView;
    LinearLayout llScanSuccessTip;
    LinearLayout llCtrl;
    TextView tvTips;
    TextView tvScanInfo;
    TextView tvScanObj;
    RecyclerView rvBags;

    /**
     * Mirrors the flashlight state so the control button knows which way to switch. onStop resets
     * it to false because stopping the camera also turns the light off.
     */
    Boolean openLight = false;

    /**
     * Stays null until the first block fetch succeeds. checkBarCode refuses scans until then, and
     * its status decides between showing the list and closing the screen.
     */
    JSONObject blockObj;
    /**
     * Holds three counts under the keys "all", "not" and "yes". initStatisticsData rebuilds all
     * three from expressDatas, and the tips text reads them.
     */
    Map<String, Integer> statisticsData = new HashMap<>();
    /**
     * The code from the launching intent. Every request after the first identifies the block with
     * it, and it is stored with each exception record.
     */
    String blockCode = "";
    /**
     * Taken from the fetched block and handed to the adapter when the list is first built.
     */
    String cageNumber = "";
    /**
     * One parcel object per path point, built by mergeExpressAndPoint. The same array instance is
     * passed to the adapter and refilled in place afterwards.
     */
    JSONArray expressDatas = new JSONArray();
    PickUpAdapter mAdapter;
    TextToSpeech textToSpeech;
    /**
     * The raw path points from the last successful path request. They are checked against the
     * allowed statuses and then converted into expressDatas.
     */
    JSONArray points = new JSONArray();
    TextView tvTitle;
    /**
     * Maps each externalNumber to the very object held in expressDatas. A status change made
     * through either one is therefore seen by the other.
     */
    Map<String, JSONObject> expressMap = new HashMap<>();
    /**
     * Counts the answered clear calls of the current batch, so the block is reloaded only once per
     * batch.
     */
    int operateCount = 0;
    SpUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because tvTitle lives in the custom title bar and is only
        // found there.
        setActionBar();
        // Created early so the engine can finish its asynchronous start before the first scan
        // needs to be spoken.
        initTextToSpeech();
        sp = SpUtils.getInstance(this);
        setContentView(R.layout.activity_pick_up);
        llScanSuccessTip = findViewById(R.id.ll_scan_success_tip);
        llCtrl = findViewById(R.id.ll_ctrl);
        tvTips = findViewById(R.id.tv_tips);
        tvScanObj = findViewById(R.id.tv_scan_obj_tip);
        tvScanInfo = findViewById(R.id.tv_scan_info);
        zBarView = findViewById(R.id.driver_scan);
        // Decoded codes arrive in onScanQRCodeSuccess. The camera itself is started later, from
        // the permission grant in onStart.
        zBarView.setDelegate(this);
        rvBags = findViewById(R.id.rv_bags);

        //手电筒开关
        llCtrl.setOnClickListener(view -> {
            // Both branches flip the flag after the hardware call, so it always matches what was
            // last requested.
            if (openLight) {
                zBarView.closeFlashlight();
                openLight = !openLight;
            } else {
                zBarView.openFlashlight();
                openLight = !openLight;
            }
        });

        // A missing extra gives null, which is then sent as the block code in every request.
        blockCode = getIntent().getStringExtra("blockCode");
        // Starts the load chain: block fetch, then path fetch, then list build. Scanning restarts
        // at the end of that chain.
        blockGet(blockCode);
    }

    /**
     * Fetches the block through the gateway. Success stores the block and moves on to its parcels.
     * A failure ends the chain and leaves scanning as it was.
     */
    private void blockGet(String blockCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", blockCode);
        BaseTask<JSONObject> task = new BaseTask<>(this, RetroFactory.getApiService().apiGateway(params,
                AppUtils.getToken(this), MethodEnum.BLOCK_GET.value()), true);
        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                //执行获取该block的全部快件
                blockObj = result;
                cageNumber = blockObj.getString("cageNumber");
                // The path request must follow this one because initViewData reads the block
                // status stored just above.
                arrangeExpress(blockCode);
            }

            @Override
            public void onFail() {
            }
        });
    }


    private void arrangeExpress(String blockCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("blockCode", blockCode);
        params.put("showPath", 0);
        BaseTask<JSONObject> task = new BaseTask<>(this,
                RetroFactory.getApiService()
                        .apiGateway(params, AppUtils.getToken(this), MethodEnum.BLOCK_PATH_GET.value()), true);
        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                // When the response carries no points, nothing is rebuilt and the scanner is not
                // restarted.
                if (result.getJSONArray("points") != null) {
                    points = result.getJSONArray("points");
                    // If no point is in an allowed status, the list is never built. The error
                    // stays visible for two seconds and then the screen closes.
                    if (noAllowPickDisplay()) {
                        Toasty.error(PickUpNoBlockActivity.this, getResources().getString(R.string.pick_up_scan_tip_8)).show();
                        new Handler().postDelayed(() -> {
                            finish();
                        }, 2000);
                    } else {
                        // The order matters: the map is built from the merged array, and the
                        // counts and view read both.
                        mergeExpressAndPoint();
                        expressListToMap();
                        initStatisticsData();
                        initViewData(0);
                    }
                    // Restarts detection once the list is ready, so codes are not checked against
                    // a stale map.
                    zBarView.startSpot();
                }
            }

            @Override
            public void onFail() {
                zBarView.startSpot();
            }
        });
    }

    /**
     * Only two statuses are counted separately, while "all" counts every parcel. Example: with
     * five parcels, two in WAIT_ORDER_DELIVERY, two in WAIT_ORDER_PICK_UP and one in any other
     * status, all is 5, yes is 2 and not is 2.
     */
    private void initStatisticsData() {
        long yes = expressDatas.stream().map(item -> ((JSONObject) item).getIntValue("status"))
                .filter(x -> x == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()).count();
        long not = expressDatas.stream().map(item -> ((JSONObject) item).getIntValue("status"))
                .filter(x -> x == ExpressStatusEnum.WAIT_ORDER_PICK_UP.value()).count();
        statisticsData.put("all", expressDatas.size());
        statisticsData.put("not", (int) not);
        statisticsData.put("yes", (int) yes);
    }

    /**
     * Shows the list only while the block status is ORDER_CONFIRM. In any other status it
     * announces the finish and closes the screen. position is the row scrolled to when the list
     * already exists.
     */
    private void initViewData(int position) {
        if (blockObj.getIntValue("status") == BlockStatusEnum.ORDER_CONFIRM.value()) {
            // The adapter is built once. Later calls only notify it, because expressDatas keeps
            // the same instance.
            if (Objects.isNull(mAdapter)) {
                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                mAdapter = new PickUpAdapter(this, expressDatas, cageNumber);
                rvBags.setLayoutManager(manager);
                rvBags.setAdapter(mAdapter);
                tvScanObj.setText("");
                tvScanInfo.setText("");
            } else {
                mAdapter.notifyDataSetChanged();
                rvBags.scrollToPosition(position);
            }
            rvBags.setVisibility(View.VISIBLE);
            tvTitle.setText(getResources().getString(R.string.title_pick_up_express));
            // Reads the counts just rebuilt. With all 5 and yes 2, it shows the first tip text, 5,
            // the second tip text, and then "2/5".
            tvTips.setText(getResources().getString(R.string.scan_package_tip_1).concat(statisticsData.get("all").toString())
                    .concat(getResources().getString(R.string.scan_package_tip_2))
                    .concat(statisticsData.get("yes").toString()).concat("/").concat(statisticsData.get("all").toString()));
        } else {
            // Posts the update event before closing so other screens listening on the default bus
            // can refresh. The two-second delay lets the toast be seen.
            eventToUpdate();
            Toasty.info(PickUpNoBlockActivity.this, getResources().getString(R.string.pick_up_finish)).show();
            new Handler().postDelayed(() -> {
                finish();
            }, 2000);
        }
    }

    private void expressToDelivery(String barCode) {
        expressGet(barCode, "delivery");
    }

    private void expressToException(String barCode) {
        expressGet(barCode, "exception");
    }

    /**
     * Sends an event with only its type set, to the default EventBus.
     */
    public void eventToUpdate() {
        EventBusInfo busInfo = new EventBusInfo();
        busInfo.type = EventCodeEnum.EVENT_CODE_EBL06.value();
        EventBus.getDefault().post(busInfo);
    }

    /**
     * Dispatches on a fixed type word. Any other word does nothing. For "delivery" the code must
     * already be in expressMap, because the looked-up parcel is dereferenced.
     */
    private void expressGet(String barCode, String type) {
        if ("delivery".equals(type)) {
            //根据barCode将“已扫描”记录传至后台
            expressUpdate(expressMap.get(barCode));
        } else if ("exception".equals(type)) {
            //根据barCode上报异常
            expressException(barCode);
        }
    }

    /**
     * 首先按质点排序重新布局界面，之后等待进行包裹的场清操作
     *
     * @param blockCode
     */
    private void arrangeExpressData(String blockCode) {
        // Same request and rebuild as arrangeExpress, but it then clears the unpicked parcels. It
        // runs only from the title-bar delivery button.
        Map<String, Object> params = new HashMap<>();
        params.put("blockCode", blockCode);
        params.put("showPath", 0);
        BaseTask<JSONObject> task = new BaseTask<>(this,
                RetroFactory.getApiService()
                        .apiGateway(params, AppUtils.getToken(this), MethodEnum.BLOCK_PATH_GET.value()), true);
        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                if (result.getJSONArray("points") != null) {
                    points = result.getJSONArray("points");
                    if (noAllowPickDisplay()) {
                        Toasty.error(PickUpNoBlockActivity.this, getResources().getString(R.string.pick_up_scan_tip_8)).show();
                        new Handler().postDelayed(() -> {
                            finish();
                        }, 2000);
                    } else {
                        mergeExpressAndPoint();
                        expressListToMap();
                        initStatisticsData();
                        initViewData(0);
                        // Runs after the rebuild so the batch is chosen from the freshly loaded
                        // statuses.
                        expressRemoveBatch();
                    }
                    zBarView.startSpot();
                }
            }

            @Override
            public void onFail() {
                zBarView.startSpot();
            }
        });
    }

    /**
     * 针对一单一“已扫描”可以选择让后台去做状态变更
     *
     * @param express
     */
    private void expressUpdate(JSONObject express) {
        // Reports one parcel as picked up, using the parcel's externalNumber as businessCode and
        // the block code alongside it.
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", OperationCodeEnum.BUSINESS_EP03.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", express.getString("externalNumber"));
        params.put("blockCode", blockCode);
        params.put("extendInfos", AppUtils.initEquipmentInfoNoLoc(this).toJSONString());
        BaseTask<JSONObject> task = new BaseTask<>(this,
                RetroFactory.getApiService()
                        .apiGateway(params, AppUtils.getToken(this), MethodEnum.EXPRESS_OPERATE_ORDER.value()), true);
        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject targetObj = new JSONObject();
                int position = 0;
                // Finds the parcel by code and updates that same object, which is also the
                // expressMap value. The row it sits on becomes the scroll target. If nothing
                // matches, position stays 0 and the shown order mark is null.
                for (int i = 0; i < expressDatas.size(); i++) {
                    JSONObject temp = expressDatas.getJSONObject(i);
                    if (temp.getString("code").equals(express.getString("code"))) {
                        temp.put("pickupTime", DateUtil.getNowUtc());
                        temp.put("status", ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
                        position = i;
                        targetObj = temp;
                        break;
                    }
                }
                // The counts are rebuilt before the view so the tips and the "all equals yes" test
                // below use the new status.
                initStatisticsData();
                initViewData(position);
                tvScanObj.setText(getResources().getString(R.string.scan_package_tip));
                tvScanInfo.setText(targetObj.getString("orderMark"));
                tvTips.setText(getResources().getString(R.string.scan_package_tip_1).concat(statisticsData.get("all").toString())
                        .concat(getResources().getString(R.string.scan_package_tip_2))
                        .concat(statisticsData.get("yes").toString()).concat("/").concat(statisticsData.get("all").toString()));

                //全部已扫描时重新获取block
                if (statisticsData.get("all").equals(statisticsData.get("yes"))) {
                    // Reloading the block when yes reaches all lets initViewData see a changed
                    // status and close the screen.
                    blockGet(blockObj.getString("code"));
                }

                // Restarts detection only after the response, so a second scan cannot be handled
                // while this one is pending.
                zBarView.startSpot();
            }

            @Override
            public void onFail() {
                zBarView.startSpot();
            }
        });
    }

    /**
     * 提交后台状态为异常
     *
     * @param barCode
     */
    private void expressException(String barCode) {
        // Reports the scanned code as an exception with a fixed reason code. Only on success is a
        // local record written.
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", OperationCodeEnum.BUSINESS_EP10.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", barCode);
        params.put("reasonCode", ReasonCodeEnum.REASON_1.value());
        params.put("blockCode", blockCode);
        params.put("extendInfos", AppUtils.initEquipmentInfoNoLoc(this).toJSONString());
        BaseTask<JSONObject> task = new BaseTask<>(this,
                RetroFactory.getApiService()
                        .apiGateway(params, AppUtils.getToken(this), MethodEnum.EXPRESS_OPERATE_ORDER.value()), true);
        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                insertExceptionExpress(barCode);
                Toasty.success(getApplicationContext(), getResources().getString(R.string.done_success)).show();
                zBarView.startSpot();
            }

            @Override
            public void onFail() {
                zBarView.startSpot();
            }
        });
    }

    /**
     * 插入异常数据
     *
     * @param barCode
     */
    private void insertExceptionExpress(String barCode) {
        // Saves a local exception record holding the driver code, this block and the scanned code.
        ExceptionExpressDao exceptionExpressDao = GreenDaoManager.getDaoSession().getExceptionExpressDao();
        ExceptionExpress express = new ExceptionExpress();
        // Falls back to an empty driver code when none is stored.
        express.setDriverCode(sp.getString("driver_code", ""));
        express.setBlockCode(blockCode);
        express.setExpressCode(barCode);
        exceptionExpressDao.insert(express);
    }

    /**
     * 校验是否允许揽件显示
     *
     * @return
     */
    private boolean noAllowPickDisplay() {
        // Returns true for an empty or null points array, or when no point's status is in the
        // allowed set. Example: point statuses {a, b}, neither in the set, give true. One match
        // gives false.
        Set<Integer> allowPickStatus = CheckRuleUtil.allowPickDisplay();
        return CollectionUtils.isEmpty(points) || points.stream().map(x -> ((JSONObject) x).getIntValue("status"))
                .noneMatch(item -> allowPickStatus.contains(item));
    }

    /**
     * 合并包裹 与顺序点
     */
    private void mergeExpressAndPoint() {
        // Builds each parcel from its point. The waybill number becomes both code and
        // externalNumber, so lookups by either field agree.
        JSONArray tempList = new JSONArray();
        points.stream().forEach(item -> {
            String waybillNumber = ((JSONObject) item).getString("waybillNumber");
            JSONObject temp = new JSONObject();
            temp.put("code", waybillNumber);
            temp.put("externalNumber", waybillNumber);
            temp.put("status", ((JSONObject) item).getIntValue("status"));

            JSONObject receiver = new JSONObject();
            receiver.put("fullName", ((JSONObject) item).getString("receiverName"));
            receiver.put("summaryAddress", ((JSONObject) item).getString("summaryAddress"));
            receiver.put("mobile", ((JSONObject) item).getString("receiverMobile"));

            JSONObject addr = new JSONObject();
            // getDoubleValue yields 0 for a missing coordinate, so every parcel gets a numeric
            // position.
            addr.put("lat", ((JSONObject) item).getDoubleValue("lat"));
            addr.put("lng", ((JSONObject) item).getDoubleValue("lng"));
            temp.put("odPoint", addr);

            temp.put("receiver", receiver);
            temp.put("sort", ((JSONObject) item).getIntValue("sort"));
            temp.put("orderMark", ((JSONObject) item).getString("orderMark"));
            tempList.add(temp);
        });
        // Refills the existing array instead of assigning a new one, so the instance given to the
        // adapter stays the one that holds the data.
        expressDatas.clear();
        expressDatas.addAll(tempList);
    }

    /**
     * 包裹list转换成为map
     * key为externalNumber
     */
    private void expressListToMap() {
        // Collectors.toMap throws IllegalStateException when two parcels share an externalNumber,
        // so waybill numbers must be unique within a block.
        expressMap = expressDatas.stream()
                .collect(Collectors.toMap(p -> ((JSONObject) p).getString("externalNumber"), p -> (JSONObject) p));
    }

    /**
     * 揽件异常
     */
    private void abnormalTip(String title, String content, String comfirmBtn, String expressCode) {
        // The dialog cannot be cancelled and does not dismiss itself, so only the confirm button
        // closes it. Closing it in any way restarts scanning.
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(comfirmBtn)
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .dismissListener(dialog -> {
                    zBarView.startSpot();
                })
                .onAny((dialog, which) -> {
                    if (which == DialogAction.POSITIVE) {
                        dialog.dismiss();
                        // An exception is reported only when the block's fdc differs from this one
                        // fixed value. Otherwise confirming just closes the dialog.
                        if (!"DFW01".equals(blockObj.getString("fdc"))) {
                            expressToException(expressCode);
                        }
                    }
                })
                .show();
    }

    /**
     * 通过扫描获取分拣的数据并读出来
     */
    private void speckPackageSort(String barCode) {
        // Nothing is said while the engine is already speaking, so rapid scans can go unspoken
        // even though each is still reported.
        if (textToSpeech != null && !textToSpeech.isSpeaking()) {
            String text = "";
            JSONObject express = expressMap.get(barCode);
            if (express != null) {
                // The stored app language decides between table lookup (English, Spanish) and
                // reading the mark with its symbols replaced by spoken words.
                String language = SpUtils.getInstance(this).getString("app_language", "en");
                String orderMark = express.getString("orderMark");
                // Marks are split on hyphens. Only one- or two-part marks are spoken. A mark with
                // three or more parts stays silent.
                String[] result = orderMark.split("-");
                if (result.length == 1) { //一部分
                    if (LanguageCodeEnum.LANGUAGE_ENGLISH.value().equals(language)
                            || LanguageCodeEnum.LANGUAGE_SPANISH.value().equals(language)) {
                        text = initFirstVoiceText(result);
                    } else {
                        text = result[0];
                        if (!TextUtils.isEmpty(text) && text.contains("R")) {
                            text = text.replaceAll("R", "阿尔");
                        }
                        if (!TextUtils.isEmpty(text) && text.contains("-")) {
                            text = text.replaceAll("-", "杠");
                        }
                        if (!TextUtils.isEmpty(text) && text.contains("/")) {
                            text = text.replaceAll("/", "斜杠");
                        }
                    }
                    // QUEUE_FLUSH drops any queued utterance so only the latest mark is heard.
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                } else if (result.length == 2) { //两部分
                    if (LanguageCodeEnum.LANGUAGE_ENGLISH.value().equals(language)
                            || LanguageCodeEnum.LANGUAGE_SPANISH.value().equals(language)) {
                        text = initFirstVoiceText(result);
                        if (!TextUtils.isEmpty(text)) {
                            // The second part is appended only when the first part produced text.
                            // An unknown first part therefore silences the whole mark.
                            text = text.concat("-").concat(initEndVoiceText(result));
                        }
                    } else {
                        // The whole mark is used, not just its first part, so the hyphen is
                        // replaced with a spoken word too.
                        text = orderMark;
                        if (!TextUtils.isEmpty(text) && text.contains("R")) {
                            text = text.replaceAll("R", "阿尔");
                        }
                        if (!TextUtils.isEmpty(text) && text.contains("-")) {
                            text = text.replaceAll("-", "杠");
                        }
                        if (!TextUtils.isEmpty(text) && text.contains("/")) {
                            text = text.replaceAll("/", "斜杠");
                        }
                    }
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                }
            }
        }
    }

    /**
     * 从第一部分获取相对应的分拣标牌
     *
     * @param result
     * @return
     */
    private String initFirstVoiceText(String[] result) {
        // Splits the first part on "R" and looks each piece up in SpeechUtil's table. The text
        // after the first underscore of each found value is spoken. Example: with "3R5", values
        // "p_x" and "q_y" give "x-R-y". If only one piece is found, just its word is kept, with a
        // "-R-" prefix when only the second piece is found.
        String text = "";
        String[] temp = result[0].split("R");
        if (temp.length == 1) {
            String textT = (String) SpeechUtil.initSpeechData().get(temp[0]);
            if (!TextUtils.isEmpty(textT)) {
                // A found value without an underscore would throw ArrayIndexOutOfBoundsException
                // here, so every table value must contain one.
                text = textT.split("_")[1];
            }
        } else {
            String textT = (String) SpeechUtil.initSpeechData().get(temp[0]);
            if (!TextUtils.isEmpty(textT)) {
                text = textT.split("_")[1];
            }
            String text2 = (String) SpeechUtil.initSpeechData().get(temp[1]);
            if (!TextUtils.isEmpty(text2)) {
                text = text.concat("-").concat("R").concat("-").concat(text2.split("_")[1]);
            }
        }
        return text;
    }

    /**
     * 从末尾获取相对应的分拣标牌
     *
     * @param result
     * @return
     */
    private String initEndVoiceText(String[] result) {
        // Takes the second part up to its first slash and speaks that piece's table word. Example:
        // "7/2" looks up "7". An unknown piece yields empty text.
        String text = "";
        String[] temp = result[1].split("/");
        String textT = (String) SpeechUtil.initSpeechData().get(temp[0]);
        if (!TextUtils.isEmpty(textT)) {
            text = textT.split("_")[1];
        }
        return text;
    }

    private void checkBarCode(String barcode) {
        // Refuses scans until a block and its parcels are loaded, then restarts detection so the
        // next code can be read.
        if (blockObj == null || expressMap == null || expressMap.size() == 0) {
            Toasty.warning(this, getResources().getString(R.string.pick_up_scan_tip_9)).show();
            zBarView.startSpot();
            return;
        }
        // In any other block status the scan is dropped without restarting detection.
        if (blockObj.getIntValue("status") == BlockStatusEnum.ORDER_CONFIRM.value()) {
            //判断是不是本场快件则送到异常工作区
            if (!isOwner(barcode)) {
                // A code outside this block is first looked up on the server so the dialog can
                // show its cage number.
                expressGet(barcode);
                return;
            }
            //判断是不是本场已扫描的则提示已扫
            if (scanned(barcode)) {
                // A repeat only shows the parcel's order mark again. The server is not called.
                Toasty.warning(PickUpNoBlockActivity.this, getResources().getString(R.string.pick_up_scan_tip_2)).show();
                tvScanObj.setText(getResources().getString(R.string.scan_package_tip));
                tvScanInfo.setText(expressMap.get(barcode).getString("orderMark"));
                zBarView.startSpot();
                return;
            }
            //分拣标牌和揽件
            speckPackageSort(barcode);
            // Speech starts before the report, so the mark is heard even if the request later
            // fails.
            expressToDelivery(barcode);
        }
    }

    /**
     * 没有揽件过的清场操作
     */
    private void expressRemoveBatch() {
        // A parcel in either of these statuses blocks the whole batch. Nothing is sent and the
        // block is not reloaded.
        if (expressDatas.stream().map(x -> ((JSONObject) x).getIntValue("status"))
                .anyMatch(num -> num == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()
                        || num == ExpressStatusEnum.ORDER_DELIVERY_IN_WAREHOUSE.value())) {
            //有包裹已经出摇或回仓直接报已出摇与已回仓的包裹无法场清
            Toasty.warning(this, getResources().getString(R.string.delivery_detail_delivery_tip_1)).show();
            return;
        }
        // Only parcels still waiting for pickup are cleared, each by its externalNumber.
        List<String> expressCodes = expressDatas.stream().filter(item -> {
            return ((JSONObject) item).getIntValue("status") == ExpressStatusEnum.WAIT_ORDER_PICK_UP.value();
        }).map(x -> ((JSONObject) x).getString("externalNumber")).collect(Collectors.toList());
        //对剩余的这部分未揽件的快件提交此次清场操作
        int count = expressCodes.size();
        // Every call gets the batch size so the last response can trigger the reload. An empty
        // batch sends nothing and never reloads.
        for (int i = 0; i < expressCodes.size(); i++) {
            expressRemove(expressCodes.get(i), count);
        }
    }

    /**
     * Unlike the pickup report, businessCode here is the block code and the parcel goes in
     * expressCode.
     */
    private void expressRemove(String expressCode, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("expressCode", expressCode);
        params.put("operationCode", OperationCodeEnum.BUSINESS_BL06.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", blockCode);
        BaseTask<JSONObject> task = new BaseTask<>(this,
                RetroFactory.getApiService()
                        .apiGateway(params, AppUtils.getToken(this), MethodEnum.BLOCK_OPERATE_ORDER.value()), true);
        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                // Counts the answered calls, failed ones too. The block is reloaded once every
                // call in this batch has come back, and the counter then goes back to 0 for the
                // next batch. A failed call also restarts scanning.
                operateCount++;
                if (operateCount == count) {
                    operateCount = 0;
                    blockGet(blockObj.getString("code"));
                }
            }

            @Override
            public void onFail() {
                // Routing a failure through onSuccess keeps the count moving, so a failed call
                // cannot stall the reload.
                onSuccess(null);
                zBarView.startSpot();
            }
        });
    }

    /**
     * 快件详情获取
     */
    private void expressGet(String expressCode) {
        // Fetches a parcel that is not in this block. Both success paths open the exception
        // dialog. A failure only restarts scanning.
        Map<String, Object> params = new HashMap<>();
        params.put("code", expressCode);
        BaseTask<JSONObject> task = new BaseTask<>(this,
                RetroFactory.getApiService()
                        .apiGateway(params, AppUtils.getToken(this), MethodEnum.EXPRESS_ORDER_GET.value()), true);
        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                // The cage number is shown only when details with one come back; otherwise the
                // dialog names only the code.
                if (Objects.nonNull(result) && Objects.nonNull(result.getString("cageNumber"))) {
                    // This local shadows the field, so the dialog names the scanned parcel's cage
                    // and not this block's.
                    String cageNumber = result.getString("cageNumber");
                    abnormalTip(getResources().getString(R.string.pick_up_abnormal_return_tip),
                            getResources().getString(R.string.pick_up_abnormal_express_no).concat(expressCode).concat("\n")
                                    .concat(getResources().getString(R.string.pick_up_abnormal_block_no).concat(cageNumber)),
                            getResources().getString(R.string.confirm), expressCode);
                } else {
                    abnormalTip(getResources().getString(R.string.pick_up_abnormal_return_tip),
                            getResources().getString(R.string.pick_up_abnormal_express_no).concat(expressCode),
                            getResources().getString(R.string.confirm), expressCode);
                }
            }

            @Override
            public void onFail() {
                zBarView.startSpot();
            }
        });
    }

    /**
     * 快件是否是本场的单据
     *
     * @param barCode
     * @return
     */
    public boolean isOwner(String barCode) {
        // Membership test on expressMap keys, which are the externalNumbers of this block's
        // parcels.
        JSONObject temp = expressMap.get(barCode);
        return temp != null ? true : false;
    }


    /**
     * 快件是否是已扫描的
     *
     * @param barCode
     * @return
     */
    public boolean scanned(String barCode) {
        // True only when a parcel with this externalNumber is in WAIT_ORDER_DELIVERY, the status a
        // successful pickup report sets.
        return expressDatas.stream().filter(x -> {
            return barCode.equals(((JSONObject) x).getString("externalNumber")) &&
                    ExpressStatusEnum.WAIT_ORDER_DELIVERY.value() ==
                            ((JSONObject) x).getIntValue("status");
        }).findFirst().isPresent();
    }

    /**
     * 手动输入单据号
     */
    public void handCode() {
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.pick_up_hand_scan))
                .input(getResources().getString(R.string.pick_up_hand_input_code), null, (dialog, input) -> {
                    // Typed codes are trimmed and upper-cased, then handled exactly like camera
                    // scans.
                    checkBarCode(input.toString().trim().toUpperCase());
                })
                .positiveText(getResources().getString(R.string.confirm))
                .negativeText(getResources().getString(R.string.cancel))
                .show();
    }

    /**
     * 自定义标题栏
     */
    public void setActionBar() {
        // Replaces the title bar with a custom view whose buttons open manual input, run the batch
        // clear and close the screen.
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarView = inflater.inflate(R.layout.titlebar_pick_up, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        tvTitle = actionBarView.findViewById(R.id.tv_title);
        ImageView ivDelivery = actionBarView.findViewById(R.id.iv_delivery);
        ImageView ivScanHand = actionBarView.findViewById(R.id.iv_scan_hand);
        LinearLayout llBack = actionBarView.findViewById(R.id.ll_back);
        ivScanHand.setOnClickListener(view -> {
            handCode();
        });
        ivDelivery.setOnClickListener(view -> {
            // Uses the intent's block code, not the fetched block's code.
            arrangeExpressData(blockCode);
        });
        llBack.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Only the camera grant calls this, so the camera opens only after permission is granted.
     */
    private void initCamera() {
        zBarView.startCamera();
        zBarView.startSpotAndShowRect();
    }

    public void initTextToSpeech() {
        // Passing this as listener means onInit sets the language once the engine is ready.
        textToSpeech = new TextToSpeech(this, this);
        // Pitch and speech rate are both set below normal, to 0.8 of the default.
        textToSpeech.setPitch(0.8F);
        textToSpeech.setSpeechRate(0.8F);
    }

    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only the camera request code starts anything. Other codes are ignored.
            switch (requestCode) {
                case PermissionUtils.CODE_CAMERA:
                    initCamera();
                    break;
            }
        }
    };

    private void checkPermission() {
        PermissionUtils.requestPermission(this, PermissionUtils.CODE_CAMERA, mPermissionGrant, null);
    }

    /**
     * 动态权限申请回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result to PermissionUtils lets a grant made in the system dialog reach
        // mPermissionGrant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //如果requestCode和你申请权限时所传递的参数是一样的，就代表这是对相应权限的申请
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }


    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Upper-casing gives camera codes the same form as typed codes before any lookup.
        checkBarCode(result.toUpperCase());
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            String language = SpUtils.getInstance(this)
                    .getString("app_language", LanguageCodeEnum.LANGUAGE_ENGLISH.value());
            // Chinese uses Locale.CHINESE, and English and Spanish both use Locale.US. Any other
            // stored language keeps the engine's default.
            if (language.equals(LanguageCodeEnum.LANGUAGE_CHINESE.value())) {
                textToSpeech.setLanguage(Locale.CHINESE);
            } else if (language.equals(LanguageCodeEnum.LANGUAGE_ENGLISH.value())) {
                textToSpeech.setLanguage(Locale.US);
            } else if (language.equals(LanguageCodeEnum.LANGUAGE_SPANISH.value())) {
                textToSpeech.setLanguage(Locale.US);
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // On API 24 and above the app's language is applied to the base context before the
        // activity is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppManager.getAppManager().changeLanguage(newBase);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start because onStop stops the camera, and the camera is reopened
        // through the grant callback.
        checkPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (zBarView != null) {
            // Releases the camera on every stop; onStart brings it back through the permission
            // flow. The scanner itself, with its delegate, is destroyed only with the screen. The
            // flashlight goes off with the camera.
            zBarView.stopCamera();
            openLight = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the scanner view itself, which onStop only paused.
        zBarView.onDestroy();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            // Nulling the engine makes speckPackageSort skip any later call.
            textToSpeech = null;
        }
    }

}
