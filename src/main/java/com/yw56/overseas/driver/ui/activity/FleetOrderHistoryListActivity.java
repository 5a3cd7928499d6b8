/*
 * Shows the fleet's orders for one day that are in any of five history statuses, each joined with
 * its arrangement statistics, and lets the list be narrowed to one driver. loadData wires the
 * views, sets the day bounds to today, and then fetches the drivers and the first page of orders.
 * blockList fetches orders and hands them to arrangeStatistics, which is the only place that
 * refills the blocks array the order adapter reads. The date picker and an EBL10 driver event both
 * reload through blockList with the current driver, while pull-to-refresh reloads for all drivers.
 * Event bus registration lasts from onCreate to onDestroy.
 */
package com.yw56.overseas.driver.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.adapter.FleetHistoryOrderAdapter;
import com.yw56.overseas.driver.adapter.SearchDriverAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FleetOrderHistoryListActivity extends BaseActivity {

    /**
     * Selected date. month is zero-based as it comes from Calendar.MONTH, so labels add one; for
     * example month 2, day 7 shows as "3-7".
     */
    private int year;
    private int month;
    private int day;
    /**
     * Bounds of the selected day from DateUtil.getSpecifiedUtc, running from 00:00:00.000 to
     * 23:59:59.999, and always sent together as the createAt pair.
     */
    private long startTime;
    private long endTime;
    private DatePickerDialog mDatePickerDialog;
    private Calendar calendar;

    private FleetHistoryOrderAdapter mFleetHistoryOrderadapter;
    private SearchDriverAdapter mDriverAdapter;

    /**
     * The five statuses every order query filters on; null until loadData fills it.
     */
    private Integer[] historyStatus;
    // The driver last chosen from the search list (EBL10); null until one is.
    private String driverCode;

    /**
     * Replaced wholesale by each driver list response, so it becomes null when that response has
     * no items.
     */
    private JSONArray drivers = new JSONArray();
    /**
     * This same instance is handed to SearchDriverAdapter, so it is cleared and refilled in place;
     * assigning a new array would leave the adapter showing the old one.
     */
    private JSONArray driversFilters = new JSONArray();
    /**
     * Order rows shown by FleetHistoryOrderAdapter, which holds this instance; the code only
     * clears and refills it and never reassigns it.
     */
    private JSONArray blocks = new JSONArray();

    LinearLayout llHistoryDate;
    TextView tvHistoryDate;
    XRecyclerView rvHistoryTask;
    SearchView svDriverCode;
    RecyclerView rvDriverCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so EBL10 driver selections reach Event; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setContentview() {
        setActionBar();
        setContentView(R.layout.activity_fleet_order_history_list);
    }

    @Override
    protected void loadData() {

        historyStatus = new Integer[]{BlockStatusEnum.ORDER_SIGN.value(), BlockStatusEnum.ORDER_CONFIRM.value(),
                BlockStatusEnum.ORDER_DELIVERYING.value(), BlockStatusEnum.ORDER_CONFIRM_RESULT.value(),
                BlockStatusEnum.ORDER_DELIVERY.value()};

        llHistoryDate = findViewById(R.id.ll_history_date);
        tvHistoryDate = findViewById(R.id.tv_date_time);
        rvHistoryTask = findViewById(R.id.rv_history_orders);
        svDriverCode = findViewById(R.id.sv_driver_code);
        rvDriverCode = findViewById(R.id.rv_dirver_code);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFleetHistoryOrderadapter = new FleetHistoryOrderAdapter(this, blocks);
        rvHistoryTask.setLayoutManager(layoutManager);
        rvHistoryTask.setAdapter(mFleetHistoryOrderadapter);
        // Pull-to-refresh uses REQUEST_MODE_REFRESH so each callback ends the refresh animation; it
        // passes a null driverCode, so a refresh covers all drivers for the day.
        rvHistoryTask.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                blockList(new Long[]{startTime, endTime}, null, historyStatus, AppConstant.REQUEST_MODE_REFRESH, false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Paging is off, so only page PAGE_BLOCK of size PAGE_BLOCK_SIZE is ever loaded and
        // onLoadMore stays empty.
        rvHistoryTask.setLoadingMoreEnabled(false);

        // Filtering runs on every keystroke; submitting does nothing more but still reports the
        // event as handled.
        svDriverCode.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                filterSearchResults(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        });

        // Must run before the first blockList call and the label below, since it sets startTime,
        // endTime, month and day; it must also run before any click on the date row, which shows
        // mDatePickerDialog.
        initCurCalendarAndDatePicker();

        driverList();
        // The first load shows the progress indicator and covers all drivers.
        blockList(new Long[]{startTime, endTime}, null, historyStatus, AppConstant.REQUEST_MODE_NORMAL, true);
        // This label text is later copied into each order as selectDate by arrangeStatistics.
        tvHistoryDate.setText((month + 1) + "-" + day);
        llHistoryDate.setOnClickListener(arg0 -> mDatePickerDialog.show());

    }

    /**
     * Empty text hides the driver list and shows the orders again. Otherwise drivers whose code
     * contains the upper-cased text are collected; a code in lower case never matches. A driver
     * list that came back without items matches nothing.
     */
    private void filterSearchResults(String text) {
        if (TextUtils.isEmpty(text)) {
            rvDriverCode.setVisibility(View.GONE);
            rvHistoryTask.setVisibility(View.VISIBLE);
            return;
        }
        // Matches are rebuilt from the full driver list on each call.
        driversFilters.clear();
        for (int i = 0; drivers != null && i < drivers.size(); i++) {
            JSONObject driver = drivers.getJSONObject(i);
            if (driver.getString("code").contains(text.toUpperCase())) {
                driversFilters.add(driver);
            }
            // This line is reached only when drivers has items, which is exactly when driverList
            // created mDriverAdapter, so the adapter is not null here.
            mDriverAdapter.notifyDataSetChanged();
            // When nothing matches, both lists keep the visibility they already had.
            if (driversFilters.size() > 0) {
                rvDriverCode.setVisibility(View.VISIBLE);
                rvHistoryTask.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the selected date to today and builds a picker that opens on that date; its callback
     * updates the date fields, day bounds and label, then reloads.
     */
    private void initCurCalendarAndDatePicker() {
        this.calendar = Calendar.getInstance();
        this.year = this.calendar.get(Calendar.YEAR);
        this.month = this.calendar.get(Calendar.MONTH);
        this.day = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.startTime = DateUtil.getSpecifiedUtc(year, month, day, 0, 0, 0, 0);
        this.endTime = DateUtil.getSpecifiedUtc(year, month, day, 23, 59, 59, 999);
        // The lambda's year and month parameters shadow the fields, so the fields are set through
        // the qualified this; the end bound then reads those fields, which by then hold the same
        // values.
        mDatePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            FleetOrderHistoryListActivity.this.year = year;
            FleetOrderHistoryListActivity.this.month = month;
            FleetOrderHistoryListActivity.this.day = dayOfMonth;
            startTime = DateUtil.getSpecifiedUtc(year, month, dayOfMonth, 0, 0, 0, 0);
            endTime = DateUtil.getSpecifiedUtc(FleetOrderHistoryListActivity.this.year, FleetOrderHistoryListActivity.this.month, FleetOrderHistoryListActivity.this.day, 23, 59, 59, 999);
            tvHistoryDate.setText((month + 1) + "-" + dayOfMonth);
            // A new date keeps the driver chosen from the search list.
            blockList(new Long[]{startTime, endTime}, driverCode, historyStatus, AppConstant.REQUEST_MODE_NORMAL, true);
        }, year, month, day);
    }

    /**
     * Fetches one page of the fleet's drivers without a progress indicator, using the fleet code
     * stored in preferences or an empty string if none is stored; loadData calls it once.
     */
    private void driverList() {
        Map<String, Object> params = new HashMap<>();
        String code = SpUtils.getInstance(mContext).getString("fleet_code", "");
        params.put("fleetCode", code);
        params.put("page", AppConstant.PAGE_DRIVER);
        params.put("pageSize", AppConstant.PAGE_DRIVER_SIZE);
        BaseTask<JSONObject> driverListTask = new BaseTask<JSONObject>(mContext,
                RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.DRIVER_LIST.value()),
                false);
        driverListTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                drivers = result.getJSONArray("items");
                // The search adapter is built only when drivers came back; otherwise
                // mDriverAdapter stays null and filtering never reaches it.
                if (drivers != null && drivers.size() > 0) {
                    driversFilters.clear();
                    // Every driver is listed until the user types.
                    driversFilters.addAll(drivers);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    mDriverAdapter = new SearchDriverAdapter(FleetOrderHistoryListActivity.this, driversFilters);
                    rvDriverCode.setLayoutManager(layoutManager);
                    rvDriverCode.setAdapter(mDriverAdapter);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * createAt is a {start, end} pair; driverCode may be null. Only REQUEST_MODE_REFRESH ends a
     * pull-to-refresh. A non-empty result goes on to arrangeStatistics, which is where blocks is
     * refilled.
     */
    private void blockList(Long[] createAt, String driverCode, Integer[] status, int requestMode, boolean progress) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        params.put("createAt", createAt);
        params.put("driverCode", driverCode);
        params.put("page", AppConstant.PAGE_BLOCK);
        params.put("pageSize", AppConstant.PAGE_BLOCK_SIZE);
        BaseTask<JSONObject> blockListTask = new BaseTask<JSONObject>(mContext,
                RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_LIST.value()),
                progress);
        blockListTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Order codes are gathered in response order; the rows shown stay untouched until
                // the statistics arrive.
                JSONArray blockItems = result.getJSONArray("items");
                if (blockItems != null && blockItems.size() > 0) {
                    List<String> blockCodes = new ArrayList<String>();
                    for (int i = 0; i < blockItems.size(); i++) {
                        JSONObject block = blockItems.getJSONObject(i);
                        blockCodes.add(block.getString("code"));
                    }
                    arrangeStatistics(blockItems, blockCodes.toArray(new String[blockCodes.size()]), requestMode, progress);
                } else {
                    // When there are no orders for this day or driver, the list is emptied so rows
                    // from an earlier query do not linger.
                    blocks.clear();
                    mFleetHistoryOrderadapter.notifyDataSetChanged();
                    if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                        rvHistoryTask.refreshComplete();
                    }
                }
            }

            @Override
            public void onFail() {
                // A failed query keeps the rows already shown.
                if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                    rvHistoryTask.refreshComplete();
                }
            }
        });
    }

    /**
     * Asks for statistics on the given order codes, then attaches each statistics array to the
     * order it belongs to. Each item of stats is an array, matched by the arrangeCode of its first
     * element. For example, an order with code B1 and an item [{arrangeCode: B1, ...}] gets that
     * array as arrangeInfo and the current date label as selectDate. Orders with no matching item
     * are shown without those keys. If the statistics come back empty, the list keeps its previous
     * rows.
     */
    private void arrangeStatistics(final JSONArray blockItems, final String[] blockCodes, int requestMode, boolean progress) {
        Map<String, Object> params = new HashMap<>();
        params.put("blockCodes", blockCodes);
        BaseTask<JSONObject> statisticsTask = new BaseTask<JSONObject>(mContext,
                RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_STATISTICS.value()),
                progress);
        statisticsTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject result) {
                JSONArray stats = result.getJSONArray("items");
                if (stats != null && stats.size() > 0) {
                    for (int i = 0; i < blockItems.size(); i++) {
                        JSONObject block = blockItems.getJSONObject(i);
                        for (int j = 0; j < stats.size(); j++) {
                            JSONArray stat = stats.getJSONArray(j);
                            if (block.getString("code").equals(stat.getJSONObject(0).getString("arrangeCode"))) {
                                block.put("arrangeInfo", stat);
                                // The label is read when the response arrives, so it reflects the
                                // date shown at that moment.
                                block.put("selectDate", tvHistoryDate.getText().toString());
                            }
                        }
                    }
                    blocks.clear();
                    blocks.addAll(blockItems);
                    mFleetHistoryOrderadapter.notifyDataSetChanged();
                }
                // Ends a pull-to-refresh whether or not the rows changed.
                if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                    rvHistoryTask.refreshComplete();
                }
            }

            @Override
            public void onFail() {
                if (requestMode == AppConstant.REQUEST_MODE_REFRESH) {
                    rvHistoryTask.refreshComplete();
                }
            }
        });
    }

    /**
     * Replaces the action bar's home and title with the custom title bar, whose back area closes
     * this screen; setContentview calls it before setting the layout.
     */
    public void setActionBar() {
        ActionBar actionbar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.titlebar, null);
        // All three flags are in the mask, so only the custom view stays on and home and title are
        // switched off.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionbar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView centerText = customView.findViewById(R.id.tv_title);
        centerText.setText(getResources().getString(R.string.title_history_task));
        //返回
        LinearLayout ll_back = customView.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(v -> finish());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo info) {
        // EBL10 carries the chosen driver code in value. The search list is hidden, the code is
        // kept for later date changes, and orders reload for that driver and the current day
        // without a progress indicator.
        if (info.type.equals(EventCodeEnum.EVENT_CODE_EBL10.value())) {
            rvDriverCode.setVisibility(View.GONE);
            rvHistoryTask.setVisibility(View.VISIBLE);
            driverCode = info.value;
            blockList(new Long[]{startTime, endTime}, driverCode, historyStatus, AppConstant.REQUEST_MODE_NORMAL, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard stops unregister from running when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
