/*
 * Runs the pickup screen for one block of parcels: onCreate reads the block code from the intent,
 * blockGet loads the block and its cage number, and arrangeExpress loads the parcel points. The
 * points are checked, turned into display entries, indexed by number and counted before
 * initViewData picks what to show. Camera scans and typed codes both go through checkBarCode,
 * which first needs the cage number (scanType 0) and then treats each code as a parcel (scanType
 * 1), reporting a pickup or, for a code from another block, an exception. expressDatas,
 * expressMap, statisticsData and scanType are shared by all these steps and are refreshed in place
 * after each pickup. When every parcel is picked up, or pending ones are removed through the title
 * bar, the block is fetched again, and that reload decides whether the screen closes.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * 揽件
 */
public class PickUpActivity extends AppCompatActivity implements QRCodeView.Delegate, TextToSpeech.OnInitListener {
    // 状态栏显示任务标题
    TextView tvTitle;
    // 状态栏显示信息
    LinearLayout llScanSuccessTip;
    // 顶部内容显示
    TextView tvTips;
    // 闪光灯控制
    LinearLayout llCtrl;
    // 扫描包裹显示
    TextView tvScanObj;
    /**
     * Shows the cage number while the cage scan is pending, then the orderMark of the parcel just
     * scanned; it is cleared when the list first appears.
     */
    TextView tvScanInfo;

    // 控制摄像机实例和扫描
    ZBarView zBarView;
    // 闪光灯
    Boolean openLight = false;
    // 列表视图
    RecyclerView rvBags;
    // 区分扫描箱(0)/包裹(1)
    Integer scanType;
    // 缓存空间
    SpUtils sp;

    // 适配器
    PickUpAdapter mAdapter;

    // 语音播报对象
    TextToSpeech textToSpeech;

    // 箱子信息
    JSONObject blockObj;
    // 批次编号
    String blockCode;
    // 箱子编号
    String cageNumber;
    // 单号/订单/包裹汇总数据
    Map<String, Integer> statisticsData;
    // 格式化以后的单号/订单/包裹集合(用于UI渲染)
    JSONArray expressDatas;
    // 原始单号集合(用户提示校验-刪除)
    JSONArray points;
    // 单号到订单数据的映射
    Map<String, JSONObject> expressMap;
    // 批量移除操作计数
    int operateCount;

    /**
     * 初始化变量
     */
    {
        // Runs before onCreate, so the collections are non-null before any network callback reads
        // them; scanType 0 means the cage has to be scanned before any parcel.
        openLight = false;
        statisticsData = new HashMap<>();
        blockCode = "";
        expressDatas = new JSONArray();
        points = new JSONArray();
        cageNumber = "";
        scanType = 0;
        expressMap = new HashMap<>();
        operateCount = 0;
    }

    /**
     * 章节：生命周期
     *
     * @param savedInstanceState 当前UI组件的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setActionBar runs before setContentView because it assigns tvTitle from the title bar
        // layout, and initViewData writes to tvTitle.
        super.onCreate(savedInstanceState);
        // 设置状态栏
        setActionBar();
        // 基础设置
        this.initTextToSpeech();
        sp = SpUtils.getInstance(this);
        this.setContentView(R.layout.activity_pick_up);
        // 初始化视图
        this.llScanSuccessTip = this.findViewById(R.id.ll_scan_success_tip);
        this.llCtrl = this.findViewById(R.id.ll_ctrl);
        this.tvTips = this.findViewById(R.id.tv_tips);
        this.tvScanObj = this.findViewById(R.id.tv_scan_obj_tip);
        this.tvScanInfo = this.findViewById(R.id.tv_scan_info);
        this.zBarView = this.findViewById(R.id.driver_scan);
        // Decoded barcodes now arrive in onScanQRCodeSuccess.
        this.zBarView.setDelegate(this);
        this.rvBags = this.findViewById(R.id.rv_bags);
        // 绑定事件
        this.llCtrl.setOnClickListener(v -> {
            // openLight mirrors the flashlight state so one button can toggle it; onStop sets it
            // back to false when the camera stops.
            if (this.openLight) {
                this.zBarView.closeFlashlight();
                this.openLight = !this.openLight;
            } else {
                this.zBarView.openFlashlight();
                this.openLight = !this.openLight;
            }
        });
        // 获取箱「详情」，并渲染
        this.blockCode = this.getIntent().getStringExtra("blockCode");
        // Starts the load chain blockGet, then arrangeExpress, then initViewData; scan input
        // before blockObj is set is ignored by checkBarCode.
        this.blockGet(this.blockCode);
    }

    /**
     * 函数：获取箱「详情」
     *
     * @param blockCode 批次编号
     */
    private void blockGet(String blockCode) {
        // Also called after the last parcel is picked up and after a batch removal, so each
        // success stores a fresh blockObj and cageNumber and rebuilds all parcel data through
        // arrangeExpress.
        Map<String, Object> params = new HashMap<>();
        params.put("code", blockCode);
        new BaseTask<JSONObject>(
                this,
                RetroFactory.getApiService().apiGateway(
                        params, AppUtils.getToken(this), MethodEnum.BLOCK_GET.value()
                ),
                true
        )
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        blockObj = obj;
                        // 得到箱子编号
                        cageNumber = blockObj.getString("cageNumber");
                        // 获取箱内单号并初始化视图
                        arrangeExpress(blockCode);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * 初始化统计数据
     */
    private void initStatisticsData() {
        // Counts entries by status. Example: 5 entries, 3 with WAIT_ORDER_DELIVERY, 1 with
        // WAIT_ORDER_PICK_UP and 1 with any other status gives all 5, yes 3, not 1; other statuses
        // count only toward all.
        int not = 0;
        int yes = 0;
        for (int i = 0; i < this.expressDatas.size(); i++) {
            JSONObject obj = this.expressDatas.getJSONObject(i);
            if (obj.getIntValue("status") == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
                yes = yes + 1;
            } else if (obj.getIntValue("status") == ExpressStatusEnum.WAIT_ORDER_PICK_UP.value()) {
                not = not + 1;
            }
        }
        this.statisticsData.put("all", this.expressDatas.size());
        this.statisticsData.put("not", not);
        this.statisticsData.put("yes", yes);
    }

    /**
     * 函数：初始化UI视图
     *
     * @param position 单号序号
     */
    private void initViewData(int position) {
        // 如果扫描订单且有扫描完成的，scanType更新为1
        if (this.statisticsData.get("yes") != 0) {
            // Once any parcel is already picked up, as when a half-done block is reopened, the
            // cage scan is skipped. The unboxing needs initStatisticsData to have filled "yes"
            // first.
            this.scanType = 1;
        }
        // 除去状态为「订单配载」，一律「返回」
        int status = this.blockObj.getIntValue("status");
        // Only a block in ORDER_CONFIRM status stays open: scanType 0 shows the cage prompt,
        // scanType 1 shows the parcel list, and any other status ends the screen.
        if (status == BlockStatusEnum.ORDER_CONFIRM.value() && scanType == 0) {
            // 隐藏「订单列表」
            this.rvBags.setVisibility(View.GONE);
            // 状态栏「显示」，并更新标题「揽件-包裹」
            this.tvTips.setText(this.getResources().getString(R.string.scan_box_tip).concat(this.cageNumber));
            this.tvTitle.setText(this.getResources().getString(R.string.title_pick_up_block));
            this.tvScanObj.setText(this.getResources().getString(R.string.scan_box_tip));
            this.tvScanInfo.setText(this.cageNumber);
        } else if (status == BlockStatusEnum.ORDER_CONFIRM.value() && scanType == 1) {
            // 动态更新适配器
            if (this.mAdapter == null) {
                // The adapter is built once and given the expressDatas array, which
                // mergeExpressAndPoint refills in place rather than replacing, so later calls only
                // notify it and scroll.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                this.mAdapter = new PickUpAdapter(this, this.expressDatas, this.cageNumber);
                this.rvBags.setLayoutManager(linearLayoutManager);
                this.rvBags.setAdapter(mAdapter);
                this.tvScanObj.setText("");
                this.tvScanInfo.setText("");
            } else {
                // position is the index of the parcel just picked up, passed from expressUpdate;
                // load paths pass 0.
                this.mAdapter.notifyDataSetChanged();
                this.rvBags.scrollToPosition(position);
            }
            // 显示「订单列表」
            this.rvBags.setVisibility(View.VISIBLE);
            // 更新标题「揽件-订单」和提示信息
            this.tvTitle.setText(this.getResources().getString(R.string.title_pick_up_express));
            // Example: all 12 and yes 4 give scan_package_tip_1 + "12" + scan_package_tip_2 +
            // "4/12".
            this.tvTips.setText(
                    this.getResources().getString(R.string.scan_package_tip_1)
                            .concat(this.statisticsData.get("all").toString())
                            .concat(this.getResources().getString(R.string.scan_package_tip_2))
                            .concat(this.statisticsData.get("yes").toString())
                            .concat("/").concat(this.statisticsData.get("all").toString())
            );
        } else {
            // 更新「揽件」列表,并返回任务类型选择页面
            this.eventToUpdate();
            // The task list update is posted at once; the toast and finish follow one second
            // later.
            new Handler().postDelayed(() -> {
                Toasty.info(PickUpActivity.this, this.getResources().getString(R.string.pick_up_finish)).show();
                this.finish();
            }, 1000);
        }
    }

    /**
     * 函数：配载「包裹」状态更新
     *
     * @param code 订单号
     */
    private void expressToDelivery(String code) {
        // The literal "delivery" is what expressGet(String, String) matches on.
        this.expressGet(code, "delivery");
    }

    /**
     * 函数：标记「包裹」异常
     *
     * @param code 订单号
     */
    private void expressToException(String code) {
        this.expressGet(code, "exception");
    }

    /**
     * 函数：更新主页任务列表
     */
    public void eventToUpdate() {
        // Posts an EBL06 event on the default EventBus; the subscribers are outside this class.
        EventBusInfo eventBusInfo = new EventBusInfo();
        eventBusInfo.type = EventCodeEnum.EVENT_CODE_EBL06.value();
        EventBus.getDefault().post(eventBusInfo);
    }

    /**
     * Only the exact strings "delivery" and "exception" do anything; any other type is ignored.
     * The delivery path looks the code up in expressMap, so the code must be a key there, which
     * checkBarCode ensures through isOwner.
     */
    private void expressGet(String code, String type) {
        if ("delivery".equals(type)) {
            // 操作订单「揽件」
            this.expressUpdate(this.expressMap.get(code));
        } else if ("exception".equals(type)) {
            // 操作订单「揽件」异常
            this.expressException(code);
        }
    }

    /**
     * 函数：获取箱内单号，初始化箱子信息
     */
    private void arrangeExpress(String blockCode) {
        // showPath is sent as 0. A block counts as loadable only if points is present, non-empty
        // and every point passes checkExpressData; otherwise an error toast shows and the screen
        // closes after one second.
        Map<String, Object> params = new HashMap<>();
        params.put("blockCode", blockCode);
        params.put("showPath", 0);
        new BaseTask<JSONObject>(
                this,
                RetroFactory.getApiService().apiGateway(
                        params, AppUtils.getToken(this),
                        MethodEnum.BLOCK_PATH_GET.value()
                ),
                true
        ).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (obj.getJSONArray("points") != null) {
                    points = obj.getJSONArray("points");
                    // The size test comes first because checkExpressData returns true for an empty
                    // list. The four calls depend on each other in order: merge fills
                    // expressDatas, the map and the counts are built from it, and initViewData
                    // reads the counts.
                    if (points.size() != 0 && checkExpressData()) {
                        mergeExpressAndPoint();
                        expressListToMap();
                        initStatisticsData();
                        initViewData(0);
                    } else {
                        new Handler().postDelayed(() -> {
                            Toasty.error(PickUpActivity.this, getResources().getString(R.string.pick_up_scan_tip_8)).show();
                            PickUpActivity.this.finish();
                        }, 1000);
                    }
                    // Spot detection is restarted after the load whether or not the block was
                    // usable.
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
     * 函数：初始化箱子信息
     *
     * @param blockCode 箱号
     */
    private void arrangeExpressData(String blockCode) {
        // Same load as arrangeExpress, then removes parcels still waiting for pickup; started from
        // the delivery icon in the title bar.
        Map<String, Object> params = new HashMap<>();
        params.put("blockCode", blockCode);
        params.put("showPath", 0);
        new BaseTask<JSONObject>(
                this,
                RetroFactory.getApiService().apiGateway(
                        params, AppUtils.getToken(this),
                        MethodEnum.BLOCK_PATH_GET.value()
                ),
                true
        ).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (obj.getJSONArray("points") != null) {
                    points = obj.getJSONArray("points");
                    if (points.size() != 0 && checkExpressData()) {
                        mergeExpressAndPoint();
                        expressListToMap();
                        initStatisticsData();
                        // The view is rebuilt from fresh data before removal starts; the removal
                        // callbacks then call blockGet, which reloads everything again.
                        initViewData(0);
                        // 移除未揽件订单
                        expressRemoveBatch();
                    } else {
                        new Handler().postDelayed(() -> {
                            Toasty.error(PickUpActivity.this, getResources().getString(R.string.pick_up_scan_tip_8)).show();
                            PickUpActivity.this.finish();
                        }, 1000);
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
     * Reports an EP03 operation for one parcel, sending its externalNumber as businessCode.
     * express must be non-null. On success the local entry is marked picked up without reloading
     * the block.
     */
    private void expressUpdate(JSONObject express) {
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", OperationCodeEnum.BUSINESS_EP03.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", express.getString("externalNumber"));
        params.put("blockCode", blockCode);
        params.put("extendInfos", AppUtils.initEquipmentInfoNoLoc(PickUpActivity.this).toJSONString());
        new BaseTask<JSONObject>(
                this,
                RetroFactory.getApiService().apiGateway(
                        params, AppUtils.getToken(this), MethodEnum.EXPRESS_OPERATE_ORDER.value()
                ),
                true
        )
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        // If no entry's code matches, index stays 0 and currentObj stays an empty
                        // object.
                        int index = 0;
                        JSONObject currentObj = new JSONObject();
                        for (int i = 0; i < expressDatas.size(); i++) {
                            JSONObject item = expressDatas.getJSONObject(i);
                            if (item.getString("code").equals(express.getString("code"))) {
                                item.put("pickupTime", DateUtil.getNowUtc());
                                item.put("status", ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
                                currentObj = item;
                                index = i;
                                break;
                            }
                        }
                        // Counts are recomputed before initViewData because it reads "yes" and
                        // "all".
                        initStatisticsData();
                        initViewData(index);
                        tvScanObj.setText(getResources().getString(R.string.scan_package_tip));
                        tvScanInfo.setText(currentObj.getString("orderMark"));

                        tvTips.setText(
                                getResources().getString(R.string.scan_package_tip_1)
                                        .concat(statisticsData.get("all").toString())
                                        .concat(getResources().getString(R.string.scan_package_tip_2))
                                        .concat(statisticsData.get("yes").toString())
                                        .concat("/")
                                        .concat(statisticsData.get("all").toString())
                        );
                        // Objects.equals compares the boxed Integer values; == would compare
                        // references, which differ for values outside the Integer cache. Example:
                        // 12/12 triggers blockGet, and the reloaded status decides whether the
                        // screen closes.
                        if (Objects.equals(statisticsData.get("all"), statisticsData.get("yes"))) {
                            blockGet(blockObj.getString("code"));
                        }
                        // Spot detection restarts only after the server answers, so a second scan
                        // cannot start a second pickup request while this one is pending.
                        zBarView.startSpot();
                    }

                    @Override
                    public void onFail() {
                        zBarView.startSpot();
                    }
                });
    }

    /**
     * Reports an EP10 operation with REASON_1 for a code that is not in this block, sending the
     * scanned code itself as businessCode. Only a successful report stores the local exception
     * row.
     */
    private void expressException(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("operationCode", OperationCodeEnum.BUSINESS_EP10.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", code);
        params.put("reasonCode", ReasonCodeEnum.REASON_1.value());
        params.put("blockCode", blockCode);
        params.put("extendInfos", AppUtils.initEquipmentInfoNoLoc(PickUpActivity.this).toJSONString());
        new BaseTask<JSONObject>(
                this,
                RetroFactory.getApiService().apiGateway(
                        params, AppUtils.getToken(this), MethodEnum.EXPRESS_OPERATE_ORDER.value()
                ),
                true
        )
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        // 插入「取件异常」数据，并提示成功
                        insertExceptionExpress(code);
                        Toasty.success(PickUpActivity.this.getApplicationContext(), getResources().getString(R.string.done_success)).show();
                        zBarView.startSpot();
                    }

                    @Override
                    public void onFail() {
                        zBarView.startSpot();
                    }
                });
    }

    /**
     * 函数：插入「取件异常」
     *
     * @param code 订单号
     */
    private void insertExceptionExpress(String code) {
        // The row holds the driver code from preferences (empty when none is stored), the current
        // block code and the scanned code; each confirmed report inserts one row.
        ExceptionExpressDao dao = GreenDaoManager.getDaoSession().getExceptionExpressDao();
        ExceptionExpress exceptionExpress = new ExceptionExpress();
        exceptionExpress.setDriverCode(sp.getString("driver_code", ""));
        exceptionExpress.setBlockCode(this.blockCode);
        exceptionExpress.setExpressCode(code);
        dao.insert(exceptionExpress);
    }

    /**
     * 函数：校验包裹是否可以揽件
     *
     * @return boolean
     */
    private boolean checkExpressData() {
        // The loop does not stop at the first failure, but once result is false it stays false. An
        // empty points list returns true.
        boolean result = true;
        for (int i = 0; i < this.points.size(); i++) {
            JSONObject obj = this.points.getJSONObject(i);
            if (CheckRuleUtil.checkExpressPick(obj.getIntValue("status")) == false) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 函数：合并「单号」和「坐标」的展示数据
     */
    private void mergeExpressAndPoint() {
        // Maps each point to the entry shape the adapter and the other methods read. waybillNumber
        // fills both code and externalNumber, so lookups by either key agree. fastjson's
        // getIntValue and getDoubleValue yield 0 for missing fields.
        JSONArray expresses = new JSONArray();
        this.points.stream().forEach(e -> {
            JSONObject obj = (JSONObject) e;
            String code = obj.getString("waybillNumber");
            // 初始化订单视图
            JSONObject express = new JSONObject();
            express.put("code", code);
            express.put("externalNumber", code);
            express.put("status", obj.getIntValue("status"));
            JSONObject receiver = new JSONObject();
            receiver.put("fullName", obj.getString("receiverName"));
            receiver.put("summaryAddress", obj.getString("summaryAddress"));
            receiver.put("mobile", obj.getString("receiverMobile"));
            JSONObject odPoint = new JSONObject();
            odPoint.put("lat", obj.getDoubleValue("lat"));
            odPoint.put("lng", obj.getDoubleValue("lng"));
            express.put("odPoint", odPoint);
            express.put("receiver", receiver);
            express.put("sort", obj.getIntValue("sort"));
            express.put("orderMark", obj.getString("orderMark"));
            expresses.add(express);
        });
        // clear and addAll keep the same JSONArray instance that the adapter was given.
        this.expressDatas.clear();
        this.expressDatas.addAll(expresses);
    }

    /**
     * 函数：将list（expressDatas）转为map( expressMap ),便于扫描查询
     */
    private void expressListToMap() {
        // Replaces the map on each load. Collectors.toMap throws IllegalStateException if two
        // entries share an externalNumber. Scan text arrives uppercased from both entry points, so
        // a lookup matches only keys that are stored in uppercase.
        this.expressMap = this.expressDatas.stream().collect(
                Collectors.toMap(
                        k -> ((JSONObject) k).getString("externalNumber"), v -> (JSONObject) v
                )
        );
    }

    /**
     * The dialog cannot be cancelled, and autoDismiss is off, so only the positive button closes
     * it, and every dismissal restarts spot detection. The exception is reported only when the
     * block's fdc field is not the literal DFW01; otherwise the dialog just closes.
     */
    private void abnormalTip(String title, String content, String text, String code) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(text)
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .dismissListener(dialog -> zBarView.startSpot())
                .onAny((dialog, which) -> {
                    if (which == DialogAction.POSITIVE) {
                        dialog.dismiss();
                        if (!"DFW01".equals(this.blockObj.getString("fdc"))) {
                            this.expressToException(code);
                        }
                    }
                })
                .show();
    }

    /**
     * 函数：有声揽件提示
     *
     * @param code 订单号
     */
    private void speckPackageSort(String code) {
        // Returns at once when TTS is not ready (it is null between onStop and onStart) or is
        // still speaking, so quick scans do not interrupt an announcement.
        String result = "";
        if (this.textToSpeech == null || this.textToSpeech.isSpeaking()) {
            return;
        }
        // 查询对应的「订单」
        JSONObject currentObj = this.expressMap.get(code);
        if (currentObj != null) {
            // For English or Spanish, each part of the orderMark split on "-" is looked up in the
            // SpeechUtil map and the text after "_" is spoken; other languages speak the mark as
            // it is. With three or more parts, the English and Spanish path uses only the first
            // two.
            String language = SpUtils.getInstance(this).getString("app_language", "en");
            String orderMark = currentObj.getString("orderMark");
            String[] orderMarkSplit = orderMark.split("-");
            if (orderMarkSplit.length == 1) {
                if (LanguageCodeEnum.LANGUAGE_ENGLISH.value().equals(language) || LanguageCodeEnum.LANGUAGE_SPANISH.value().equals(language)) {
                    Map map = SpeechUtil.initSpeechData();
                    String[] s1 = ((String) map.get(orderMarkSplit[0])).split("_");
                    result = s1[1];
                } else {
                    result = orderMarkSplit[0];
                }
                // QUEUE_FLUSH drops anything still queued.
                this.textToSpeech.speak(result, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                if (LanguageCodeEnum.LANGUAGE_ENGLISH.value().equals(language) || LanguageCodeEnum.LANGUAGE_SPANISH.value().equals(language)) {
                    Map map = SpeechUtil.initSpeechData();
                    String[] s1 = ((String) map.get(orderMarkSplit[0])).split("_");
                    String[] s2 = ((String) map.get(orderMarkSplit[1])).split("_");
                    result = s1[1].concat("-").concat(s2[1]);
                } else {
                    result = orderMark;
                }
                this.textToSpeech.speak(result, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * 函数：揽件 - 扫箱(单)
     */
    private void checkBarCode(String content) {
        // blockObj is null until the first blockGet succeeds, so early scans only restart spot
        // detection.
        if (this.blockObj == null) {
            this.zBarView.startSpot();
            return;
        }
        int status = this.blockObj.getIntValue("status");
        // While the cage is pending, only the cage number is accepted; after it matches, the
        // parcel list is shown.
        if (status == BlockStatusEnum.ORDER_CONFIRM.value() && scanType == 0) {
            // 输入箱号和原箱号号做对比，如果一致，则允许pickup，否则提示
            if (content.equals(this.cageNumber)) {
                this.scanType = 1;
                this.initViewData(0);
            } else {
                Toasty.warning(PickUpActivity.this, this.getResources().getString(R.string.scan_box_error_tip)).show();
            }
            this.zBarView.startSpot();
        } else if (status == BlockStatusEnum.ORDER_CONFIRM.value() && scanType == 1) {
            // 查询扫码订单是否存在
            if (isOwner(content) == false) {
                // A code that is not in this block is either a rescan of the cage number, which is
                // ignored, or another parcel, which is looked up on the server so the exception
                // dialog can be shown; that dialog restarts the scanner when it closes.
                if (content.equals(this.cageNumber)) {
                    this.zBarView.startSpot();
                } else {
                    this.expressGet(content);
                }
            } else {
                // 查询订单是否 被扫
                if (isScan(content)) {
                    // An already picked parcel is not reported again; its mark is shown so the
                    // driver can find it. Otherwise the mark is announced and the pickup is
                    // reported, and the scanner restarts from that request's callbacks.
                    Toasty.warning(PickUpActivity.this, this.getResources().getString(R.string.pick_up_scan_tip_2)).show();
                    this.tvScanObj.setText(this.getResources().getString(R.string.scan_package_tip));
                    this.tvScanInfo.setText(this.expressMap.get(content).getString("orderMark"));
                    this.zBarView.startSpot();
                } else {
                    // 语音提示揽件唛头
                    this.speckPackageSort(content);
                    // 操作订单「揽件」
                    this.expressToDelivery(content);
                }
            }
        }
    }

    /**
     * 函数：批量移除未揽件订单
     */
    private void expressRemoveBatch() {
        // Any entry that is returned or in the warehouse stops the whole batch before a request is
        // sent.
        for (int i = 0; i < this.expressDatas.size(); i++) {
            JSONObject item = this.expressDatas.getJSONObject(i);
            int status = item.getIntValue("status");
            if (status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value() || status == ExpressStatusEnum.ORDER_DELIVERY_IN_WAREHOUSE.value()) {
                Toasty.warning(this, this.getResources().getString(R.string.delivery_detail_delivery_tip_1)).show();
                return;
            }
        }
        // 收集待揽件订单并逐个移除
        List<String> codes = new ArrayList<>();
        // allExpress ends equal to codes.size(). With no pending parcels no request is sent and
        // the block is not fetched again.
        int allExpress = 0;
        for (int i = 0; i < this.expressDatas.size(); i++) {
            JSONObject item = this.expressDatas.getJSONObject(i);
            int status = item.getIntValue("status");
            if (status == ExpressStatusEnum.WAIT_ORDER_PICK_UP.value()) {
                codes.add(item.getString("externalNumber"));
                allExpress = allExpress + 1;
            }
        }
        // The requests run concurrently; completion is counted in operateCount, so this loop does
        // not wait.
        for (int i = 0; i < codes.size(); i++) {
            this.expressRemove(codes.get(i), allExpress);
        }
    }

    /**
     * 函数：批量移除订单
     *
     * @param expressCode   订单号
     * @param allExpressNum 订单数量
     */
    private void expressRemove(String expressCode, int allExpressNum) {
        // Sends BL06 with the parcel as expressCode and the block code as businessCode.
        Map<String, Object> params = new HashMap<>();
        params.put("expressCode", expressCode);
        params.put("operationCode", OperationCodeEnum.BUSINESS_BL06.value());
        params.put("operationTime", DateUtil.getNowUtc());
        params.put("businessCode", this.blockCode);
        new BaseTask<JSONObject>(
                this,
                RetroFactory.getApiService().apiGateway(
                        params, AppUtils.getToken(this), MethodEnum.BLOCK_OPERATE_ORDER.value()
                ), true
        ).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // operateCount is a shared field counting the answered calls of the batch, failed
                // ones too. It is reset, and the block re-fetched, when the count reaches the
                // batch size.
                operateCount = operateCount + 1;
                if (operateCount == allExpressNum) {
                    operateCount = 0;
                    blockGet(blockObj.getString("code"));
                }
            }

            @Override
            public void onFail() {
                onSuccess(null);
                zBarView.startSpot();
            }
        });
    }

    /**
     * 函数：查询不属于此箱的单号并提示异常
     */
    private void expressGet(String expressCode) {
        // Looks up a code that is not in this block. Both success branches open abnormalTip with
        // that code; on failure no dialog opens and only the scanner restarts.
        Map<String, Object> params = new HashMap<>();
        params.put("code", expressCode);
        new BaseTask<JSONObject>(
                this,
                RetroFactory.getApiService().apiGateway(
                        params, AppUtils.getToken(this), MethodEnum.EXPRESS_ORDER_GET.value()
                ),
                true
        )
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // A null result, or one without a cage number, still shows the dialog,
                        // just without the owning cage number.
                        if (Objects.nonNull(object) && Objects.nonNull(object.getString("cageNumber"))) {
                            // 订单存在时，一并提示其所属箱号
                            String cageNumber = object.getString("cageNumber");
                            abnormalTip(
                                    getResources().getString(R.string.pick_up_abnormal_return_tip),
                                    getResources().getString(R.string.pick_up_abnormal_express_no).concat(expressCode).concat("\n")
                                            .concat(getResources().getString(R.string.pick_up_abnormal_block_no).concat(cageNumber)),
                                    getResources().getString(R.string.confirm),
                                    expressCode
                            );
                        } else {
                            abnormalTip(
                                    getResources().getString(R.string.pick_up_abnormal_return_tip),
                                    getResources().getString(R.string.pick_up_abnormal_express_no).concat(expressCode),
                                    getResources().getString(R.string.confirm),
                                    expressCode
                            );
                        }
                    }

                    @Override
                    public void onFail() {
                        zBarView.startSpot();
                    }
                });
    }

    /**
     * 函数：查询当前单号是否属于此箱
     *
     * @return boolean
     */
    public boolean isOwner(String referenceNumber) {
        // Membership is by externalNumber key, matched against the scan text exactly as it
        // arrives.
        JSONObject obj = this.expressMap.get(referenceNumber);
        if (obj != null) {
            return true;
        }
        return false;
    }

    /**
     * 函数：查询当前单号是否已经扫描
     *
     * @return boolean
     */
    public boolean isScan(String referenceNumber) {
        // True when the matching entry has WAIT_ORDER_DELIVERY status, whether it was picked up in
        // this session or before the load.
        boolean result = false;
        for (int i = 0; i < this.expressDatas.size(); i++) {
            JSONObject obj = this.expressDatas.getJSONObject(i);
            if (referenceNumber.equals(obj.getString("externalNumber")) && obj.getIntValue("status") == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 函数：点击「手输扫描」的决策方法
     */
    public void handCode() {
        // The typed code is trimmed and uppercased before checking; the camera path uppercases
        // only.
        new MaterialDialog.Builder(this)
                .title(this.getResources().getString(R.string.pick_up_hand_scan))
                .input(this.getResources().getString(R.string.pick_up_hand_input_code), null, (dialog, input) -> checkBarCode(input.toString().trim().toUpperCase()))
                .positiveText(this.getResources().getString(R.string.confirm))
                .negativeText(this.getResources().getString(R.string.cancel))
                .show();
    }

    /**
     * 函数：设置actionBar
     */
    public void setActionBar() {

        // Relies on the activity theme providing a support action bar.
        ActionBar actionBar = PickUpActivity.this.getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.titlebar_pick_up, null);

        // The mask covers HOME, TITLE and CUSTOM while only CUSTOM is set, so the home icon and
        // the default title are hidden and only the inflated bar shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(view,
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT));

        // tvTitle lives in the title bar view, not in the content layout.
        this.tvTitle = view.findViewById(R.id.tv_title);

        ImageView ivDevliery = view.findViewById(R.id.iv_delivery);
        ImageView ivScanHand = view.findViewById(R.id.iv_scan_hand);
        LinearLayout llBack = view.findViewById(R.id.ll_back);

        ivScanHand.setOnClickListener(v -> this.handCode());
        // The delivery icon reloads the block and then removes parcels still waiting for pickup.
        ivDevliery.setOnClickListener(v -> this.arrangeExpressData(this.blockCode));
        llBack.setOnClickListener(v -> this.finish());
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Uppercasing makes camera results match the uppercase keys that isOwner and isScan look
        // up.
        this.checkBarCode(result.toUpperCase());
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * 章节：初始化摄像机
     */
    private void initCamera() {
        // Runs only from the camera permission grant.
        this.zBarView.startCamera();
        this.zBarView.startSpotAndShowRect();
    }

    /**
     * 章节：初始化语音
     */
    public void initTextToSpeech() {
        // This activity receives onInit. Pitch and rate are set below the default 1.0 to make the
        // speech slower and lower.
        this.textToSpeech = new TextToSpeech(this, this);
        this.textToSpeech.setPitch(0.8f);
        this.textToSpeech.setSpeechRate(0.8f);
    }

    // 权限
    private void checkPermission() {
        // Called on every onStart, so the camera starts again after each onStop.
        PermissionUtils.requestPermission(this, PermissionUtils.CODE_CAMERA, mPermissionGrant, null);
    }

    /**
     * The request code must match the one passed in checkPermission, or the camera never starts.
     */
    PermissionUtils.PermissionGrant mPermissionGrant = requestCode -> {
        switch (requestCode) {
            case PermissionUtils.CODE_CAMERA:
                initCamera();
                break;
            default:
                break;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils calls mPermissionGrant when the camera permission result arrives.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * 章节：TTS播报提示
     *
     * @param status 初始化结果
     */
    @Override
    public void onInit(int status) {
        // Chinese uses Locale.CHINESE; English and Spanish both use Locale.US, and the Spanish
        // wording comes from the SpeechUtil map in speckPackageSort. Any other stored language
        // keeps the engine default.
        if (status == TextToSpeech.SUCCESS) {
            String language = SpUtils.getInstance(this).getString("app_language", LanguageCodeEnum.LANGUAGE_ENGLISH.value());

            if (language.equals(LanguageCodeEnum.LANGUAGE_CHINESE.value())) {
                this.textToSpeech.setLanguage(Locale.CHINESE);
            } else if (language.equals(LanguageCodeEnum.LANGUAGE_ENGLISH.value())) {
                this.textToSpeech.setLanguage(Locale.US);
            } else if (language.equals(LanguageCodeEnum.LANGUAGE_SPANISH.value())) {
                this.textToSpeech.setLanguage(Locale.US);
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    /**
     * 章节：多语言设置
     */
    @Override
    protected void attachBaseContext(Context context) {
        // On API 24 and above the context language is changed before super.attachBaseContext, so
        // the resources already follow the app language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppManager.getAppManager().changeLanguage(context);
        }
        super.attachBaseContext(context);
    }

    /**
     * 章节：请求相机权限
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStop shuts TTS down, so a restart creates it again.
        if (this.textToSpeech == null) {
            this.initTextToSpeech();
        }
        // The permission request runs on every start; its grant starts the camera that onStop
        // stopped.
        checkPermission();
    }

    /**
     * 章节：销毁 TTS，停止扫描相机
     */
    @Override
    protected void onStop() {
        // TTS is shut down on every stop and created again in onStart.
        super.onStop();
        // stop comes before shutdown to end current speech; setting the field to null makes
        // speckPackageSort skip and onStart create a new instance.
        if (this.textToSpeech != null) {
            this.textToSpeech.stop();
            this.textToSpeech.shutdown();
            this.textToSpeech = null;
        }
        if (this.zBarView != null) {
            // The camera is stopped on every stop, and only the permission grant in onStart
            // restarts it. The flashlight goes off with it.
            this.zBarView.stopCamera();
            this.openLight = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the scan view also drops its delegate, so it happens only with the screen.
        this.zBarView.onDestroy();
    }
}
