/*
 * Shows delivery progress for one block and lets the driver end that block's delivery. It counts
 * the block's local orders by status into a pie chart and a done percentage, and it counts
 * timeline and POD records still waiting for upload. loadData reads the block code, wires the
 * views and asks AppUtils to sync timeline and POD data. It then starts three refresh sources that
 * all call blockLocalList: the refresh icon, a WorkManager observer on the block's sync work, and
 * a Timer every ten seconds. Ending delivery goes through deliveryTips, which checks pending
 * uploads, waiting orders and failed orders before blockUpdate tells the server and clears the
 * local data.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.greendao.entity.OrderExpress;
import com.yw56.overseas.driver.greendao.gen.OrderExpressDao;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.greendao.gen.UploadPodExpressDao;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.work.SyncLocalDoneWork;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

public class DeliveryStatisticsActivity extends BaseActivity {

    PieChart pieChart;

    TextView tvCageNumber, tvWaitUpload, tvDeliveryPercent;
    ImageView ivRefresh;

    LinearLayout llEndDelivery;

    String blockCode, cageNumber;

    /**
     * Runs the periodic refresh on its own background thread. It is created with the activity and
     * cancelled in onDestroy, and a cancelled Timer cannot be scheduled again.
     */
    Timer timer = new Timer();

    @Override
    protected void setContentview() {
        // The custom action bar is set up before the layout is inflated. Its listeners read
        // blockCode and cageNumber only when clicked, and by then loadData has filled them.
        setActionBar();
        setContentView(R.layout.activity_delivery_statistics);
    }

    @Override
    protected void loadData() {

        // blockCode keys every local query, work name and server call on this screen. cageNumber
        // is only shown and passed on to the map screen.
        blockCode = getIntent().getStringExtra("blockCode");
        cageNumber = getIntent().getStringExtra("cadgeNumber");

        pieChart = findViewById(R.id.pieChart);
        tvCageNumber = findViewById(R.id.tv_block_no);
        tvWaitUpload = findViewById(R.id.tv_wait_upload);
        tvDeliveryPercent = findViewById(R.id.tv_delivery_percent);
        llEndDelivery = findViewById(R.id.ll_end_delivery);
        ivRefresh = findViewById(R.id.iv_refresh);

        tvCageNumber.setText(cageNumber);

        tvWaitUpload.setOnClickListener(v -> {

            Intent intent = new Intent(this, DeliveryWaitUploadListActivity.class);
            intent.putExtra("blockCode",blockCode);
            startActivity(intent);

        });

        ivRefresh.setOnClickListener(v -> blockLocalList());

        llEndDelivery.setOnClickListener(v -> deliveryTips());

        // The first count below comes from local data straight away. Later changes reach the
        // screen through the observer and the timer.
        AppUtils.sendSyncTimeline(getApplicationContext(), blockCode);
        AppUtils.sendSyncPod(getApplicationContext(), blockCode);

        observeWorker(blockCode);
        blockLocalList();
        initTask();

    }

    // 填充饼图数据
    private void initPieChartData( int totalCount, int waitCount, int successCount, int failureCount) {
        // Builds three slices in a fixed order: success, wait, failure. The color list follows the
        // same order, so slice i gets color i, and reordering one list without the other
        // mismatches the colors. Each label carries the count and its share of totalCount, for
        // example 6 of 10 for the success slice.
        List<PieEntry> entries = new ArrayList<>();

        String successPercent = AppUtils.calculatePercentage(successCount,totalCount).toString();
        String waitPercent = AppUtils.calculatePercentage(waitCount,totalCount).toString();
        String failurePercent = AppUtils.calculatePercentage(failureCount,totalCount).toString();

        entries.add(new PieEntry(successCount, getResources().getString(R.string.delivery_statistics_delivery_success).concat(" / ").concat(successCount + " ("+successPercent+")")));
        entries.add(new PieEntry(waitCount, getResources().getString(R.string.delivery_statistics_delivery_wait).concat(" / ").concat(waitCount + " (" + waitPercent + ")")));
        entries.add(new PieEntry(failureCount, getResources().getString(R.string.delivery_statistics_return).concat(" / ").concat(failureCount + " (" + failurePercent + ")")));

        PieDataSet dataSet = new PieDataSet(entries, "");

        List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.delivery_statistics_success));
        colors.add(getResources().getColor(R.color.delivery_statistics_wait));
        colors.add(getResources().getColor(R.color.delivery_statistics_fail));
        dataSet.setColors(colors);

        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setValueTextSize(12f);
        // Slice values are blanked and entry labels are switched off below. The counts therefore
        // appear only in the legend labels, and the total appears in the center of the hole.
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });

        PieData data = new PieData(dataSet);
        pieChart.setData(data);
        pieChart.getDescription().setEnabled(false);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(String.valueOf(totalCount));
        pieChart.setDrawEntryLabels(false);
        pieChart.setUsePercentValues(false);
        pieChart.setHoleRadius(42f);

        // 图例
        Legend l = pieChart.getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(10f);
        l.setTextSize(10f);
        l.setTextColor(getResources().getColor(R.color.black));
        l.setTypeface(Typeface.DEFAULT_BOLD);
        l.setWordWrapEnabled(true);

        // Forces a redraw so the replaced data shows on every refresh, not only the first.
        pieChart.invalidate();
    }

    /**
     * Recounts from the database on whatever thread calls it: the main thread for the refresh icon
     * and the observer, the Timer thread for periodic runs. View updates are posted with
     * runOnUiThread, which runs at once when the caller is already on the main thread.
     */
    private void blockLocalList(){

        long noUploadCount = countNoUpload();

        List<OrderExpress> orderExpressList = orderList();

        // groupingBy only creates keys for statuses that occur, so a status with no orders gives
        // null from get, which the lines below turn into 0. Removed orders are already excluded by
        // orderList.
        Map<Integer, List<OrderExpress>> typeMap = orderExpressList.stream().collect(Collectors.groupingBy(OrderExpress::getStatus));

        int orderCount = orderExpressList.size();

        List<OrderExpress> waitList = typeMap.get(ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
        List<OrderExpress> successList = typeMap.get(ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value());
        List<OrderExpress> failureList = typeMap.get(ExpressStatusEnum.ORDER_DELIVERY_FAIL.value());

        int waitCount = Objects.nonNull(waitList) ? waitList.size() : 0;
        int successCount = Objects.nonNull(successList) ? successList.size() : 0;
        int failureCount = Objects.nonNull(failureList) ? failureList.size() : 0;

        runOnUiThread(() -> {
            tvWaitUpload.setText(getResources().getString(R.string.delivery_statistics_wait_upload)+" "+noUploadCount);
            // The done share counts every order that is no longer waiting. With 10 orders, 3
            // waiting, 6 success and 1 failure, it passes 7 of 10. Orders in any status other than
            // these three also count as done here but get no pie slice.
            tvDeliveryPercent.setText(AppUtils.calculatePercentage(orderCount - waitCount , orderCount));
            initPieChartData(orderCount,waitCount,successCount,failureCount);
        });

    }

    /**
     * Pending uploads are this block's timeline and POD rows still in the initial local status.
     * The two counts are summed, so 2 timelines and 3 PODs show 5.
     */
    private long countNoUpload(){

        TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
        UploadPodExpressDao uploadPodExpressDao = GreenDaoManager.getDaoSession().getUploadPodExpressDao();

        long timelines = timelineExpressDao
                .queryBuilder().where(TimelineExpressDao.Properties.BlockCode.eq(blockCode),
                        TimelineExpressDao.Properties.Status.eq(LocalDataStatusEnum.LOCAL_STATUS_INIT.value())).count();

        long pods = uploadPodExpressDao
                .queryBuilder().where(UploadPodExpressDao.Properties.BlockCode.eq(blockCode),
                        UploadPodExpressDao.Properties.Status.eq(LocalDataStatusEnum.LOCAL_STATUS_INIT.value())).count();

        return  timelines+pods;

    }

    /**
     * Returns every order of the block except those marked removed. Both the statistics and the
     * end-delivery checks read this same set.
     */
    private List<OrderExpress> orderList(){

        OrderExpressDao orderExpressDao = GreenDaoManager.getDaoSession().getOrderExpressDao();

        return orderExpressDao.queryBuilder()
                .where(OrderExpressDao.Properties.BlockCode.eq(blockCode),OrderExpressDao.Properties.Status.notEq(ExpressStatusEnum.ORDER_DELIVERY_REMOVE.value())).list();

    }

    /**
     * Checks run in a fixed order and stop at the first hit. Pending uploads and waiting orders
     * block ending with an acknowledge-only dialog, while failed orders only warn and let the
     * driver confirm. Any non-null group list has at least one element, because groupingBy never
     * creates empty groups.
     */
    private void deliveryTips(){

        long noUploadCount = countNoUpload();
        if(noUploadCount != 0){
            String tip = noUploadCount + getResources().getString(R.string.delivery_statistics_tip_1);
            errorTip(tip);
            return;
        }

        Map<Integer, List<OrderExpress>> typeMap = orderList().stream().collect(Collectors.groupingBy(OrderExpress::getStatus));
        List<OrderExpress> waitList = typeMap.get(ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
        if(Objects.nonNull(waitList)){
            String tip = waitList.size() + getResources().getString(R.string.delivery_statistics_tip_2);
            errorTip(tip);
            return;
        }

        List<OrderExpress> failureMapList = typeMap.get(ExpressStatusEnum.ORDER_DELIVERY_FAIL.value());
        if(Objects.nonNull(failureMapList)){
            String tip = failureMapList.size() + getResources().getString(R.string.delivery_statistics_tip_3);
            warnTip(tip);
            return;
        }

        // Reached only when there are no pending uploads, no waiting orders and no failed orders.
        blockUpdate(blockCode);

    }

    /**
     * Reports the block operation to the server, with the block code as business code, a fixed
     * operation code and the current UTC time. Local cleanup happens only in onSuccess; on failure
     * nothing changes and the screen stays open.
     */
    private void blockUpdate(String blockCode){

        Map<String, Object> map = new HashMap<>();

        map.put("businessCode", blockCode);
        map.put("operationCode", OperationCodeEnum.BUSINESS_BL09.value());
        map.put("operationTime", DateUtil.getNowUtc());

        BaseTask task = new BaseTask(mContext, RetroFactory.getApiService().apiGateway(map, AppUtils.getToken(mContext), MethodEnum.BLOCK_OPERATE_ORDER.value()), true);

        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                OrderExpressDao orderExpressDao = GreenDaoManager.getDaoSession().getOrderExpressDao();
                // Deletes all of the block's orders, removed ones included, since this query has
                // no status filter. The statistics for this block are empty afterwards.
                orderExpressDao.deleteInTx(orderExpressDao.queryBuilder().where(OrderExpressDao.Properties.BlockCode.eq(blockCode)).list());

                // 清除已经完成的任务
                workSyncLocalDone(blockCode);

                // 停止定时上传
                WorkManager mWorkManager = WorkManager.getInstance(getApplicationContext());
                mWorkManager.cancelUniqueWork("sync_log".concat(blockCode));

                // 发送配载单结束事件
                AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EBL11.value());

                Toasty.success(mContext, getResources().getString(R.string.delivery_statistics_tip_4)).show();

                // Closes the screen three seconds later, once the success toast has been visible.
                new Handler().postDelayed(() -> finish(), 3000);

            }

            @Override
            public void onFail() {
            }
        });

    }

    // 错误提示，仅可确认
    private void errorTip(String tips){

        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.tip))
                .content(tips)
                .positiveText(getResources().getString(R.string.confirm))
                .onPositive((dialog, which) -> dialog.dismiss()).show();

    }

    // 有派送失败订单，确认后结束配送
    private void warnTip(String tips){

        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.tip))
                .content(tips)
                .positiveText(getResources().getString(R.string.confirm))
                .negativeText(getResources().getString(R.string.cancel))
                .onPositive((dialog, which) -> {
                    // Confirming skips the upload and waiting checks of deliveryTips, which
                    // already passed just before this dialog opened.
                    blockUpdate(blockCode);
                    dialog.dismiss();
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();

    }

    private void initTask(){

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                blockLocalList();
            }
        };

        // The first run comes after 10 s and then every 10 s, on the Timer thread rather than the
        // main thread.
        timer.schedule(task, 10000, 10000);

    }

    /**
     * Queues SyncLocalDoneWork for the block, to run once the network is connected, with the block
     * code as input. With KEEP, a pending or running work under the same unique name causes this
     * request to be dropped, so repeated endings queue it only once.
     */
    private void workSyncLocalDone(String blockCode) {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data sourceData = new Data.Builder()
                .putString("blockCode", blockCode)
                .build();

        OneTimeWorkRequest syncDoneRequest =
                new OneTimeWorkRequest
                        .Builder(SyncLocalDoneWork.class)
                        .setConstraints(constraints)
                        .setInputData(sourceData)
                        .addTag("sync-delete".concat(blockCode)).build();

        WorkManager
                .getInstance(mContext)
                .enqueueUniqueWork("sync-delete".concat(blockCode), ExistingWorkPolicy.KEEP, syncDoneRequest);

    }

    // 同步任务成功后刷新统计
    private void observeWorker(String blockCode) {

        // Observing with this activity as lifecycle owner stops updates once it is destroyed. Each
        // change redelivers the whole list, so a succeeded entry triggers a refresh again on every
        // later change while it stays in the list.
        WorkManager.getInstance(getApplicationContext())
                .getWorkInfosForUniqueWorkLiveData("sync-block".concat(blockCode))
                .observe(this, new Observer<List<WorkInfo>>() {
                    @Override
                    public void onChanged(List<WorkInfo> workInfos) {

                        if (workInfos == null) {
                            return;
                        }

                        for (WorkInfo workInfo : workInfos) {
                            if (workInfo != null) {
                                WorkInfo.State state = workInfo.getState();
                                if (state == WorkInfo.State.SUCCEEDED) {
                                    blockLocalList();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Replaces the default title with the shared titlebar layout: DISPLAY_SHOW_CUSTOM is set,
     * while title and home are cleared through the mask. The right-hand text opens the map screen
     * for the same block with autoFinish false and closes this screen.
     */
    public void setActionBar() {

        ActionBar mActionBar = getSupportActionBar();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.titlebar, null);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        mActionBar.setCustomView(mCustomView,
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView mTitleTxtView = mCustomView.findViewById(R.id.tv_title);
        TextView mTipView = mCustomView.findViewById(R.id.tv_right);
        mTipView.setText(getResources().getString(R.string.delivery_map));
        LinearLayout llBack = mCustomView.findViewById(R.id.ll_back);
        mTitleTxtView.setText(getResources().getString(R.string.delivery_statistics_progress));
        llBack.setOnClickListener(v -> finish());

        mTipView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DeliveryPreviewLocalActivity.class);
            intent.putExtra("blockCode",blockCode);
            intent.putExtra("cageNumber",cageNumber);
            intent.putExtra("autoFinish",false);
            mContext.startActivity(intent);
            finish();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic refresh so the timer thread no longer queries the database and posts
        // updates to a destroyed screen.
        timer.cancel();
    }

}
