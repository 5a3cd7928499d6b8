/*
 * Lets a fleet set, per day, how many drivers are available and how many must work. A month
 * calendar marks the days that already have a configuration; the list for the shown month is
 * fetched at start and on each month change and kept in configData. Tapping a day opens a dialog
 * prefilled from configData, and past days open read-only. Saving validates the inputs and posts
 * one configuration for every date between the chosen start and end, then dismisses the dialog and
 * reloads the month. The dialog's view fields are rebound each time a dialog opens, and the shared
 * date pickers and onActivityResult write into whichever dialog is current.
 */
package com.yw56.overseas.driver.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.PositiveIntegerInputFilter;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class DriverConfigActivity extends BaseActivity implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener,
        View.OnClickListener,
        CalendarView.OnYearChangeListener {

    private TextView mCurrentMonth;
    private CalendarView mCalendarView;
    private ImageView mPre;
    private ImageView mNext;
    /**
     * mYear and mMonth hold the month shown; fleetDriverConfigList builds its request window from
     * them.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * The dialog currently open; it is closed only by Cancel or by a successful save.
     */
    private MaterialDialog dialog;
    /**
     * Whether adjustment drivers are required; it decides if the required-count field is validated
     * and its number sent.
     */
    private boolean mustWork = true;
    /**
     * Both pickers are built once in initView and reused by every dialog; their callbacks read and
     * write the current dialog's date fields.
     */
    private DatePickerDialog mDateStartPickerDialog;
    private DatePickerDialog mDateEndPickerDialog;
    /**
     * This and the dialog views below stay null until showConfigDialog first runs, and then belong
     * to the most recent dialog.
     */
    private EditText etWorkDriver;
    private EditText etMustWorkDriver;
    private RadioButton rbYes;
    private RadioButton rbNo;
    private RadioGroup mustGroup;
    private LinearLayout llCancel;
    private LinearLayout llOk;
    private TextView tvGroupName;
    private EditText etDialogStartDate;
    private EditText etDialogEndDate;
    private RelativeLayout rlGroupName;
    /**
     * Holds the items from the last successful list response; getDriverConfig searches only this
     * array.
     */
    private JSONArray configData = new JSONArray();

    @Override
    protected void setContentview() {
        // The layout is set first because setActionBar and initView both look up views.
        setContentView(R.layout.activity_driver_config);
        setActionBar();
        initView();
    }

    @Override
    protected void loadData() {
    }

    private void initView() {
        mPre = findViewById(R.id.iv_pre);
        mNext = findViewById(R.id.iv_next);

        mPre.setOnClickListener(this);
        mNext.setOnClickListener(this);

        mCalendarView = findViewById(R.id.calendar_view);
        mCurrentMonth = findViewById(R.id.month_year_text_view);
        // Shows today's year and month joined by a dash, without zero padding.
        mCurrentMonth.setText(mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth());

        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnYearChangeListener(this);

        // Seeded from today before fleetDriverConfigList runs at the end of initView, since the
        // request window is built from these fields.
        mYear = mCalendarView.getCurYear();
        mMonth = mCalendarView.getCurMonth();
        mDay = mCalendarView.getCurDay();

        // Tapping the header switches to the year picker and hides the arrows; they reappear in
        // onMonthChange or onCalendarSelect.
        mCurrentMonth.setOnClickListener(view -> {
            mCalendarView.showYearSelectLayout(mYear);
            mCurrentMonth.setText(String.valueOf(mYear));
            mPre.setVisibility(View.GONE);
            mNext.setVisibility(View.GONE);
        });


        // DatePickerDialog months are 0-based, the calendar view's are 1-based
        mDateStartPickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // The picked date is normalised by parseDate and rejected with a toast if it
                    // is before today or if beforeDate refuses it against the current end field;
                    // on rejection the field keeps its old text.
                    String startDate = AppUtils.parseDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    if(AppUtils.beforeCurDate(startDate)){
                        Toasty.error(mContext,getResources().getString(R.string.fleet_driver_config_tip_5)).show();
                        return;
                    }
                    if(!AppUtils.beforeDate(startDate,etDialogEndDate.getText().toString())){
                        Toasty.error(mContext,getResources().getString(R.string.fleet_driver_config_tip_1)).show();
                        return;
                    }
                    etDialogStartDate.setText(startDate);
                }, mCalendarView.getCurYear(), mCalendarView.getCurMonth() - 1, mCalendarView.getCurDay());

        mDateEndPickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    String endDate = AppUtils.parseDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    if(AppUtils.beforeCurDate(endDate)){
                        Toasty.error(mContext,getResources().getString(R.string.fleet_driver_config_tip_5)).show();
                        return;
                    }
                    // Mirrors the start check, testing the current start field against the new end
                    // date.
                    if(!AppUtils.beforeDate(etDialogStartDate.getText().toString(),endDate)){
                        Toasty.error(mContext,getResources().getString(R.string.fleet_driver_config_tip_1)).show();
                        return;
                    }
                    etDialogEndDate.setText(endDate);
                }, mCalendarView.getCurYear(), mCalendarView.getCurMonth() - 1, mCalendarView.getCurDay());

        fleetDriverConfigList();

    }

    /**
     * Builds a Calendar used only as a day marker; its toString also serves as the key in the
     * scheme map.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        return calendar;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_pre) {
            mCalendarView.scrollToPre(true);
        } else if (i == R.id.iv_next) {
            mCalendarView.scrollToNext(true);
        }
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // The calendar also selects a day by itself when the month changes; only a tap opens the
        // dialog.
        if (!isClick) {
            return;
        }
        mPre.setVisibility(View.VISIBLE);
        mNext.setVisibility(View.VISIBLE);
        mYear = calendar.getYear();
        mMonth = calendar.getMonth();
        mDay = calendar.getDay();
        // While a day is selected, the header shows month and day, not year and month.
        mCurrentMonth.setText(calendar.getMonth() + "-" + calendar.getDay());
        // The date string is not zero-padded (month 3, day 7 gives "-3-7" at the end);
        // getDriverConfig compares through DateUtil.parse rather than by raw string.
        showConfigDialog(calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onMonthChange(int year, int month) {
        mPre.setVisibility(View.VISIBLE);
        mNext.setVisibility(View.VISIBLE);
        mYear = year;
        mMonth = month;
        // Each month change refetches that month's configuration and replaces configData on
        // success.
        mCurrentMonth.setText(year + "-" + month);
        fleetDriverConfigList();
    }

    @Override
    public void onYearChange(int year) {
        // A year change updates only the year and header; nothing is reloaded until a month is
        // chosen.
        mYear = year;
        mCurrentMonth.setText(String.valueOf(year));
    }


    private void showConfigDialog(String date) {
        // A new dialog is built on every tap, and every view field below is reassigned to it.
        dialog = new MaterialDialog.Builder(mContext)
                .title(getResources().getString(R.string.fleet_driver_config))
                .customView(R.layout.dialog_driver_config, false)
                .show();

        View customView = dialog.getCustomView();
        tvGroupName = customView.findViewById(R.id.tv_group_name);
        rlGroupName = customView.findViewById(R.id.rl_group_name);
        rlGroupName.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // Tells the group screen whether the day is already past. The request code must match
            // the check in onActivityResult.
            bundle.putBoolean("before",AppUtils.beforeCurDate(date));
            bundle.putString("groupName",tvGroupName.getText().toString());
            startActivityForResult(DriverConfigGroupActivity.class,bundle,AppConstant.REQUEST_FILL_GROUP);
        });

        etDialogStartDate = customView.findViewById(R.id.et_start_date);
        etDialogEndDate = customView.findViewById(R.id.et_end_date);
        etDialogStartDate.setOnClickListener(view -> mDateStartPickerDialog.show());
        etDialogEndDate.setOnClickListener(view -> mDateEndPickerDialog.show());

        rbYes = customView.findViewById(R.id.rb_driver_yes);
        rbNo = customView.findViewById(R.id.rb_driver_no);
        // Each dialog starts from the choice its radio shows, not the previous dialog's.
        mustWork = rbYes.isChecked();

        etWorkDriver = customView.findViewById(R.id.et_work_driver);
        etMustWorkDriver = customView.findViewById(R.id.et_must_work_driver);

        // One filter instance is shared by both count fields.
        InputFilter[] filters = { new PositiveIntegerInputFilter()};
        etWorkDriver.setFilters(filters);
        etMustWorkDriver.setFilters(filters);

        mustGroup = customView.findViewById(R.id.rg_driver_select);
        // Choosing No clears and disables the required count; choosing Yes enables it again.
        mustGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_driver_no:
                    mustWork = false;
                    etMustWorkDriver.setText("");
                    etMustWorkDriver.setEnabled(false);
                    break;
                case R.id.rb_driver_yes:
                    mustWork = true;
                    etMustWorkDriver.setEnabled(true);
                    break;
                default:
                    break;
            }
        });

        llCancel = customView.findViewById(R.id.ll_cancel);
        llOk = customView.findViewById(R.id.ll_ok);

        // The listeners are attached before initDialog, so its check calls run the radio listener
        // and update mustWork and the required field.
        initDialog(date);
        // OK only validates and sends; the dialog stays open until the save request succeeds.
        llOk.setOnClickListener(view -> saveDriverConfig());
        llCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    /**
     * A stored configuration is returned only when exactly one item matches the day; no match or
     * several matches give null, and the dialog opens empty.
     */
    private JSONObject getDriverConfig(String date){
        List<Object> collect = configData.stream().filter(c -> {
            return DateUtil.parse(((JSONObject) c).getString("date")).equals(DateUtil.parse(date));
        }).collect(Collectors.toList());
        if (Objects.nonNull(collect) && collect.size() == 1){
            return (JSONObject) collect.get(0);
        } else {
            return null;
        }
    }

    private void initDialog(String date){
        JSONObject config = getDriverConfig(date);
        // For past days every input is disabled and OK is hidden, leaving only Cancel and the
        // group row active.
        if(AppUtils.beforeCurDate(date)){
            etDialogStartDate.setEnabled(false);
            etDialogEndDate.setEnabled(false);
            mustGroup.setEnabled(false);
            etWorkDriver.setEnabled(false);
            etMustWorkDriver.setEnabled(false);
            rbYes.setEnabled(false);
            rbNo.setEnabled(false);
            llOk.setVisibility(View.GONE);
        }else{
            etDialogStartDate.setEnabled(true);
            etDialogEndDate.setEnabled(true);
            mustGroup.setEnabled(true);
            etWorkDriver.setEnabled(true);
            etMustWorkDriver.setEnabled(true);
            rbYes.setEnabled(true);
            rbNo.setEnabled(true);
            llOk.setVisibility(View.VISIBLE);
        }

        if(Objects.nonNull(config)){
            // Start and end are both set to the stored day, so saving without edits re-saves just
            // that day.
            etDialogStartDate.setText(config.getString("date"));
            etDialogEndDate.setText(config.getString("date"));
            // getIntValue yields 0 when the key is missing.
            etWorkDriver.setText(String.valueOf(config.getIntValue("availableDrivers")));
            mustWork = config.getBoolean("hasAdjustment");
            if (mustWork){
                mustGroup.check(R.id.rb_driver_yes);
                etMustWorkDriver.setText(String.valueOf(config.getIntValue("adjustmentDrivers")));
            }else{
                mustGroup.check(R.id.rb_driver_no);
            }
            // Group names are shown comma-joined; saveDriverConfig splits the same text on commas
            // to send them back.
            JSONArray groupNames = config.getJSONArray("groupNames");
            if (Objects.nonNull(groupNames)){
                List<String> names = groupNames.toJavaList(String.class);
                tvGroupName.setText(String.join(",",names));
            }
        }
    }

    private void saveDriverConfig(){
        String group = tvGroupName.getText().toString();
        String startDate = etDialogStartDate.getText().toString();
        String endDate = etDialogEndDate.getText().toString();
        String workDriver = etWorkDriver.getText().toString();
        String mustWorkDriver = etMustWorkDriver.getText().toString();

        // Checks run in order (group, required fields, date order, a span limit of 30 via
        // AppUtils.diff, required count when mustWork), and the first failure shows a toast and
        // stops.
        if(TextUtils.isEmpty(group)){
            Toasty.error(mContext,getResources().getString(R.string.fleet_driver_config_input_group)).show();
            return;
        }

        if(TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate) || TextUtils.isEmpty(workDriver)){
            Toasty.error(mContext,getResources().getString(R.string.fleet_driver_config_tip_2)).show();
            return;
        }

        if(!AppUtils.beforeDate(startDate,endDate)){
            Toasty.error(mContext,getResources().getString(R.string.fleet_driver_config_tip_1)).show();
            return;
        }

        if(!AppUtils.diff(startDate,endDate,30)){
            Toasty.error(mContext,getResources().getString(R.string.fleet_driver_config_tip_3)).show();
            return;
        }

        if(mustWork && TextUtils.isEmpty(mustWorkDriver)){
            Toasty.error(mContext,getResources().getString(R.string.fleet_driver_config_tip_4)).show();
            return;
        }

        JSONObject params = new JSONObject();
        // The fleet code comes from SpUtils under "fleet_code", defaulting to an empty string.
        params.put("fleetCode", SpUtils.getInstance(mContext).getString("fleet_code",""));
        params.put("availableDrivers",Integer.valueOf(workDriver));
        params.put("hasAdjustment", mustWork);
        // The required count is parsed only when mustWork is set; otherwise the string "0" is
        // sent.
        params.put("adjustmentDrivers",mustWork?Integer.valueOf(mustWorkDriver):"0");
        params.put("status",1);
        params.put("groupNames", group.split(","));

        fleetDriverConfig(startDate,endDate,params);
    }

    /**
     * Wraps the configuration with the list of dates from getDateRangeList and posts it through
     * the API gateway with the user's token and the save method; on success the dialog closes and
     * the month reloads, and on failure nothing changes.
     */
    private void fleetDriverConfig(String startDate,String endDate,JSONObject configre){
        Map<String, Object> params = new HashMap<>();
        params.put("dates", AppUtils.getDateRangeList(startDate,endDate));
        params.put("configure",configre);
        new BaseTask<>(this, RetroFactory.getApiService().apiGateway(params,
                AppUtils.getToken(this), MethodEnum.PROFILE_FLEET_CONFIGURE_SAVE.value()), true).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                dialog.dismiss();
                fleetDriverConfigList();
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void fleetDriverConfigList(){
        Map<String, Object> params = new HashMap<>();
        params.put("fleetCode",SpUtils.getInstance(this).getString("fleet_code",""));
        // Builds the window as year-month-1 to year-month-31 from mYear and mMonth before
        // parseDate normalises it; month 4 gives strings ending "-4-1" and "-4-31".
        params.put("startDate", AppUtils.parseDate(String.valueOf(mYear).concat("-").concat(String.valueOf(mMonth)).concat("-").concat(String.valueOf(1))));
        params.put("endDate",AppUtils.parseDate(String.valueOf(mYear).concat("-").concat(String.valueOf(mMonth)).concat("-").concat(String.valueOf(31))));
        // Page number and size are fixed by AppConstant.
        params.put("page",AppConstant.PAGE_DRIVER_CONFIG);
        params.put("pageSize",AppConstant.PAGE_DRIVER_CONFIG_SIZE);
        new BaseTask<>(this, RetroFactory.getApiService().apiGateway(params,
                AppUtils.getToken(this), MethodEnum.PROFILE_FLEET_CONFIGURE_LIST.value()), true).handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // Each item becomes a red marker keyed by the marker's own toString; setSchemeDate
                // replaces the marks shown on the calendar.
                Map<String, Calendar> map = new HashMap<>();
                // Replacing configData here means a dialog opened later sees only the items of the
                // month last loaded.
                configData = object.getJSONArray("items");
                configData.forEach(dates->{
                    JSONObject date = (JSONObject)dates;
                    map.put(getSchemeCalendar(DateUtil.getYear(date.getString("date")),
                            DateUtil.getMonth(date.getString("date")),
                            DateUtil.getDate(date.getString("date")),
                            Color.RED).toString(), getSchemeCalendar(DateUtil.getYear(date.getString("date")),
                            DateUtil.getMonth(date.getString("date")),
                            DateUtil.getDate(date.getString("date")),
                            Color.RED));
                });
                mCalendarView.setSchemeDate(map);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Same custom title bar as other screens, titled with the driver-configuration string; back
     * finishes the activity.
     */
    public void setActionBar() {
        final ActionBar ab = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View actionBarView = inflater.inflate(R.layout.titlebar, null);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        ab.setCustomView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView tvTitle = actionBarView.findViewById(R.id.tv_title);
        LinearLayout llBack = actionBarView.findViewById(R.id.ll_back);
        tvTitle.setText(getResources().getString(R.string.fleet_driver_config));
        llBack.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the group screen is applied, writing its "groupName" extra
        // into the current dialog's group field.
        if (requestCode == AppConstant.REQUEST_FILL_GROUP && resultCode == RESULT_OK)
            tvGroupName.setText(data.getStringExtra("groupName"));
    }
}
