/*
 * Loading is two chained requests. The first lists the driver's blocks in delivery, and only when
 * it returns some does the second fetch their statistics. The rows are then built by joining both
 * replies and adding counts of local records from the database. Every path ends by refilling the
 * one datas array the adapter holds, and a pull-to-refresh is always finished, whether the
 * requests succeed, come back empty or fail. Pull-to-refresh and the block-ended event both rerun
 * the chain.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliveryReportAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.databinding.ActivityDeliveryReportBinding;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.greendao.gen.TimelineExpressDao;
import com.yw56.overseas.driver.greendao.gen.UploadPodExpressDao;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配送报告：司机配送中的分箱，每箱一行，显示服务器统计的各状态数量与本地同步进度。全部处理并上传完的分箱可在此结束配送。
 */
public class DeliveryReportActivity extends BaseActivity {

    /**
     * Set in setContentview and read in loadData, so setContentview must run first.
     */
    ActivityDeliveryReportBinding binding;
    XRecyclerView rvDeliveryReport;
    DeliveryReportAdapter mAdapter;

    /**
     * The adapter holds this instance, so it is only cleared and refilled.
     */
    JSONArray datas = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ending a block from a row posts EBL11, which reloads the report.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setContentview() {
        setActionBar();
        binding = ActivityDeliveryReportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void loadData() {
        rvDeliveryReport = binding.rvDeliveryReport;
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new DeliveryReportAdapter(this, datas);
        rvDeliveryReport.setLayoutManager(manager);
        rvDeliveryReport.setAdapter(mAdapter);
        // Only onRefresh does any work; loading more is switched off below.
        rvDeliveryReport.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                blockList(AppConstant.REQUEST_MODE_REFRESH, false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        // One page of up to 300 blocks is all that is fetched.
        rvDeliveryReport.setLoadingMoreEnabled(false);

        // The first load; later loads come from pull-to-refresh and EBL11.
        blockList(AppConstant.REQUEST_MODE_NORMAL, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo info) {
        // A reload here uses NORMAL mode, so refreshComplete is not called, as no pull is in
        // progress.
        if (info.type.equals(EventCodeEnum.EVENT_CODE_EBL11.value())) {
            blockList(AppConstant.REQUEST_MODE_NORMAL, false);
        }
    }

    /**
     * The driver's blocks in delivery. REQUEST_MODE_REFRESH ends a pull-to-refresh.
     */
    private void blockList(int requestMode, boolean progress) {
        Map<String, Object> params = new HashMap<>();
        // status is sent as an array holding only the delivering block status.
        params.put("status", new Integer[]{BlockStatusEnum.ORDER_DELIVERYING.value()});
        params.put("page", AppConstant.PAGE_BLOCK);
        params.put("pageSize", AppConstant.PAGE_BLOCK_SIZE);
        // The token and the BLOCK_LIST method name go through the shared gateway call with the
        // params, and progress is passed on unchanged.
        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService()
                .apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_LIST.value()), progress)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A missing or empty items array clears the report instead of keeping
                        // stale rows.
                        JSONArray blockItems = result.getJSONArray("items");
                        if (blockItems != null && blockItems.size() > 0) {
                            List<String> blockCodes = new ArrayList<>();
                            for (int i = 0; i < blockItems.size(); i++) {
                                // Each block's code field is what links it to its stats entry
                                // later.
                                blockCodes.add(blockItems.getJSONObject(i).getString("code"));
                            }
                            // The codes go in the order the blocks came, and the same requestMode
                            // and progress carry over so the second request can end the refresh.
                            arrangeStatistics(blockItems, blockCodes.toArray(new String[0]), requestMode, progress);
                        } else {
                            datas.clear();
                            mAdapter.notifyDataSetChanged();
                            if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                                rvDeliveryReport.refreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // On failure the rows stay as they were; only a pending refresh is ended.
                        if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                            rvDeliveryReport.refreshComplete();
                        }
                    }
                });
    }

    /**
     * Each stats entry is an array whose first object names its block in arrangeCode. A block is
     * shown only with its statistics, as arrangeInfo, and with the counts of its local records
     * uploaded and not yet uploaded.
     */
    private void arrangeStatistics(JSONArray blockItems, String[] blockCodes, int requestMode, boolean progress) {
        Map<String, Object> params = new HashMap<>();
        params.put("blockCodes", blockCodes);
        new BaseTask<JSONObject>(mContext, RetroFactory.getApiService()
                .apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_STATISTICS.value()), progress)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        JSONArray stats = result.getJSONArray("items");
                        JSONArray rows = new JSONArray();
                        // Walks the blocks in the server's order and looks each one up among the
                        // stats, so row order follows the block list; a block with no stats, or a
                        // null stats array, is dropped.
                        for (int i = 0; i < blockItems.size(); i++) {
                            JSONObject block = blockItems.getJSONObject(i);
                            String blockCode = block.getString("code");
                            for (int j = 0; stats != null && j < stats.size(); j++) {
                                JSONArray stat = stats.getJSONArray(j);
                                // An empty stats entry is skipped rather than read at index 0, and
                                // because of the break the first matching entry wins.
                                if (stat.size() > 0 && blockCode.equals(stat.getJSONObject(0).getString("arrangeCode"))) {
                                    // The code, arrangeInfo and both counts are all written onto
                                    // the server's block object, which then becomes the row.
                                    block.put("blockCode", blockCode);
                                    block.put("arrangeInfo", stat);
                                    // Two countLocal calls per shown block, each running two count
                                    // queries, so a report of n blocks runs 4n local queries.
                                    block.put("upload", countLocal(blockCode, LocalDataStatusEnum.LOCAL_STATUS_UPLOAD.value()));
                                    // LOCAL_STATUS_INIT rows are counted as not yet uploaded.
                                    block.put("noUpload", countLocal(blockCode, LocalDataStatusEnum.LOCAL_STATUS_INIT.value()));
                                    rows.add(block);
                                    break;
                                }
                            }
                        }
                        // Built in rows and copied into datas only at the end, keeping the
                        // instance the adapter holds.
                        datas.clear();
                        datas.addAll(rows);
                        mAdapter.notifyDataSetChanged();
                        if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                            rvDeliveryReport.refreshComplete();
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed statistics request keeps the previous rows even though the
                        // block list was just fetched again.
                        if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                            rvDeliveryReport.refreshComplete();
                        }
                    }
                });
    }

    /**
     * Local timeline and POD records of the block in the given sync status, both tables summed.
     */
    private long countLocal(String blockCode, int status) {
        // E.g. 3 timeline rows and 2 POD rows of the block in the given status give 5; a block
        // with no local rows gives 0.
        TimelineExpressDao timelineExpressDao = GreenDaoManager.getDaoSession().getTimelineExpressDao();
        UploadPodExpressDao uploadPodExpressDao = GreenDaoManager.getDaoSession().getUploadPodExpressDao();
        long timelines = timelineExpressDao.queryBuilder()
                .where(TimelineExpressDao.Properties.BlockCode.eq(blockCode),
                        TimelineExpressDao.Properties.Status.eq(status)).count();
        long pods = uploadPodExpressDao.queryBuilder()
                .where(UploadPodExpressDao.Properties.BlockCode.eq(blockCode),
                        UploadPodExpressDao.Properties.Status.eq(status)).count();
        return timelines + pods;
    }

    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.titlebar, null);
        // Only the custom title view is shown; home and title are masked off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.delivery_statistics_progress));
        LinearLayout llBack = view.findViewById(R.id.ll_back);
        llBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
