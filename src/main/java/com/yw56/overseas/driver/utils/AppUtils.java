/*
 * Static helpers shared across the app: session values read from SpUtils, input checks by regex,
 * logout, device info for operation records, EventBus posting, per-block sync jobs on WorkManager,
 * date helpers built on DateUtil, and status-to-text or colour mapping. Every worker goes through
 * enqueue, which gives the job a network constraint, uses its unique name as its tag and applies
 * KEEP, so a job still pending under that name is not replaced. The timeline code helpers all
 * derive from one map. Adding an entry to getExpressStatusBySpecialCode therefore also adds it to
 * the sync list.
 */
package com.yw56.overseas.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.constant.WorkTypeConstant;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;
import com.yw56.overseas.driver.enums.OperationCodeEnum;
import com.yw56.overseas.driver.ui.activity.LoginActivity;
import com.yw56.overseas.driver.work.SyncBlockDataWork;
import com.yw56.overseas.driver.work.SyncLocalBlockPodWork;
import com.yw56.overseas.driver.work.SyncLocalBlockWork;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 通用工具
 */
public class AppUtils {

    /**
     * Keys of the login session, removed on logout. The language and is_first stay.
     */
    private static final String[] SESSION_KEYS = {"is_login", "jwt_token", "user_kind", "time_zone",
            "display_route_info", "fleet_code", "warehouse_code", "driver_code", "priority_driver_token",
            "priority_driver_code", "block_code", "last_express", "is_nav"};

    /**
     * Returns an empty string when looking up this app's own package fails.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 登录时存的 jwt_token(切换司机账号后为切换后的账号)
     */
    public static String getToken(Context context) {
        // An empty string means no user is logged in.
        return SpUtils.getInstance(context).getString("jwt_token", "");
    }

    /**
     * 优派司机登录时另存的 priority_driver_token，切换司机账号后仍是优派司机本人的
     */
    public static String getPriorityToken(Context context) {
        return SpUtils.getInstance(context).getString("priority_driver_token", "");
    }

    /**
     * 美国手机号：10 位，区号首位 2-9，可带 1 或 +1 前缀
     */
    public static boolean checkUSMobile(String mobile) {
        // The whole string must match, with no spaces or dashes. +12345678901 passes: +1, then ten
        // digits starting with 2. 1234567890 fails: the first digit is not 2-9, and with 1 taken
        // as the prefix only nine digits remain.
        return mobile != null && mobile.matches("(\\+?1)?[2-9]\\d{9}");
    }

    /**
     * 密码：6-20 位，不含空白，至少一个字母和一个数字
     */
    public static boolean verifyPwd(String pwd) {
        // abc123 passes. abcdef fails for lack of a digit, ab 123 fails for the space, and
        // anything over 20 characters fails.
        return pwd != null && pwd.matches("(?=.*[A-Za-z])(?=.*\\d)\\S{6,20}");
    }

    /**
     * 注册密码与修改密码同一规则
     */
    public static boolean verifyRegisterPwd(String pwd) {
        return verifyPwd(pwd);
    }

    /**
     * Ends the local session and opens the login screen as a new task, closing every screen.
     */
    public static void logoutAndRemoveData(Activity activity) {
        SpUtils sp = SpUtils.getInstance(activity);
        // Only the listed keys are removed; everything else stored in SpUtils survives logout.
        for (String key : SESSION_KEYS) {
            sp.remove(key);
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK drops every screen of the task, so Back from login cannot
        // return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 设备信息和当前位置，放在操作记录的 extendInfos 里
     */
    public static JSONObject initEquipmentInfo(Context context, double lat, double lng) {
        JSONObject info = initEquipmentInfoNoLoc(context);
        // lat and lng sit beside the stored point key, so a record can carry both the caller's
        // location and the last stored point.
        info.put("lat", lat);
        info.put("lng", lng);
        return info;
    }

    /**
     * Device info without a location of the caller's own; it carries the last point that
     * LocationService stored as "lat,lng", when there is one.
     */
    public static JSONObject initEquipmentInfoNoLoc(Context context) {
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("appVersion", getAppVersionName(context));
        String point = SpUtils.getInstance(context).getString("point", "");
        if (!TextUtils.isEmpty(point)) {
            info.put("point", point);
        }
        return info;
    }

    /**
     * 照片审核的 extendInfos：被审核的那条操作记录的 code
     */
    public static JSONObject initCheckResult(String timelineCode) {
        JSONObject info = new JSONObject();
        info.put("timelineCode", timelineCode);
        return info;
    }

    public static void sendEventMsg(String type) {
        sendEventMsg(type, null, null);
    }

    public static void sendEventMsg(String type, String value) {
        sendEventMsg(type, value, null);
    }

    public static void sendEventMsg(String type, String value, String ext1) {
        EventBusInfo info = new EventBusInfo();
        info.type = type;
        info.value = value;
        info.ext1 = ext1;
        // Delivered to EventBusInfo subscribers on the default bus; fields not given stay null.
        EventBus.getDefault().post(info);
    }

    private static Constraints networkConnected() {
        return new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
    }

    private static void enqueue(Context context, String name, OneTimeWorkRequest.Builder builder, Data data) {
        // The tag equals the unique name, so the job can be found or cancelled by either.
        OneTimeWorkRequest request = builder.setConstraints(networkConnected()).setInputData(data).addTag(name).build();
        // KEEP leaves a pending or running job with this name untouched, and this request is
        // dropped.
        WorkManager.getInstance(context).enqueueUniqueWork(name, ExistingWorkPolicy.KEEP, request);
    }

    /**
     * 上传分箱本地未上传的操作记录
     */
    public static void sendSyncTimeline(Context context, String blockCode) {
        // The unique name is SYNC_TIMELINE plus the block code. Different blocks get separate
        // jobs, while a repeat for one block is dropped while its job is pending.
        enqueue(context, WorkTypeConstant.SYNC_TIMELINE.concat(blockCode), new OneTimeWorkRequest.Builder(SyncLocalBlockWork.class),
                new Data.Builder().putString("blockCode", blockCode).build());
    }

    /**
     * 上传分箱本地未上传的照片
     */
    public static void sendSyncPod(Context context, String blockCode) {
        // The same naming as timelines, under SYNC_POD, so photo and timeline uploads for one
        // block do not drop each other.
        enqueue(context, WorkTypeConstant.SYNC_POD.concat(blockCode), new OneTimeWorkRequest.Builder(SyncLocalBlockPodWork.class),
                new Data.Builder().putString("blockCode", blockCode).build());
    }

    /**
     * Pulls each listed block's orders and timeline into the local store, under the same unique
     * name the list rows use. A null list queues nothing.
     */
    public static void sendSyncData(Context context, JSONArray blocks) {
        sendSyncData(context, blocks, false);
    }

    /**
     * As above; mustSync makes the worker refetch the orders even when the block already has
     * local ones.
     */
    public static void sendSyncData(Context context, JSONArray blocks, boolean mustSync) {
        if (blocks == null) {
            return;
        }
        for (int i = 0; i < blocks.size(); i++) {
            JSONObject block = blocks.getJSONObject(i);
            String blockCode = block.getString("code");
            // Because of KEEP, a block whose job is still pending keeps that job's input. A
            // mustSync request is dropped while a non-forced one for the same block is queued.
            enqueue(context, WorkTypeConstant.SYNC_BLOCK.concat(blockCode), new OneTimeWorkRequest.Builder(SyncBlockDataWork.class),
                    new Data.Builder().putString("blockCode", blockCode).putString("cageNumber", block.getString("cageNumber"))
                            .putBoolean("mustSync", mustSync).build());
        }
    }

    /**
     * Share of part in total with two decimals and a "%", e.g. (15, 20) gives "75.00%". A zero
     * total gives "0.00%".
     */
    public static String calculatePercentage(long part, long total) {
        if (total == 0) {
            return "0.00%";
        }
        // The scale of 2 with HALF_UP rounds the quotient: (1, 3) gives 100/3 = 33.333 → 33.33%,
        // and (2, 3) gives 66.67%.
        return BigDecimal.valueOf(part * 100).divide(BigDecimal.valueOf(total), 2, RoundingMode.HALF_UP) + "%";
    }

    /**
     * True, and the time recorded, when at least LOC_INTERVAL_TIME has passed since the last
     * recorded point upload; false otherwise.
     */
    public static boolean compareAndRecordTime(Context context) {
        SpUtils sp = SpUtils.getInstance(context);
        long now = System.currentTimeMillis();
        // With no stored time the default 0 makes the first call return true.
        if (now - sp.getLong("point_time", 0L) < AppConstant.LOC_INTERVAL_TIME) {
            return false;
        }
        // Only a passing check moves the stored time, so calls inside the interval do not push the
        // window back.
        sp.save("point_time", now);
        return true;
    }

    /**
     * "2024-3-5" 格式化为 "2024-03-05"。日期超出月份时顺延，如 "2024-2-31" 为 "2024-03-02"
     */
    public static String parseDate(String date) {
        Date d = DateUtil.parse(date);
        // A null parse result gives an empty string. Locale.US keeps the digits ASCII whatever the
        // device language.
        return d == null ? "" : new SimpleDateFormat(DateUtil.DATE_PATTERN, Locale.US).format(d);
    }

    /**
     * 日期是否在今天之前
     */
    public static boolean beforeCurDate(String date) {
        Date d = DateUtil.parse(date);
        // Midnight today in the default time zone, so a date equal to today is not before it.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // An unparsable date gives false.
        return d != null && d.before(today.getTime());
    }

    /**
     * Whether start is not after end. An empty side counts as true, so either date of a range can
     * be picked first.
     */
    public static boolean beforeDate(String startDate, String endDate) {
        Date start = DateUtil.parse(startDate);
        Date end = DateUtil.parse(endDate);
        // Equal dates pass, because only a start after the end fails.
        return start == null || end == null || !start.after(end);
    }

    /**
     * Whether end is at most limit days after start.
     */
    public static boolean diff(String startDate, String endDate, int limit) {
        // Example: dates seven days apart give 7, which passes a limit of 7 but not 6.
        return daysBetween(DateUtil.parse(startDate), DateUtil.parse(endDate)) <= limit;
    }

    private static long daysBetween(Date start, Date end) {
        // Rounds instead of truncating, so a day of 23 or 25 hours across a daylight-saving change
        // still counts as one.
        return Math.round((end.getTime() - start.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * 起止日期(含)之间的每一天，yyyy-MM-dd
     */
    public static List<String> getDateRangeList(String startDate, String endDate) {
        List<String> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Starts at the parsed start date and steps one day at a time. When the start is after the
        // end, the list is empty.
        calendar.setTime(DateUtil.parse(startDate));
        Date end = DateUtil.parse(endDate);
        SimpleDateFormat format = new SimpleDateFormat(DateUtil.DATE_PATTERN, Locale.US);
        // The end date itself is included, because only a day after it stops the loop.
        while (!calendar.getTime().after(end)) {
            dates.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * 运单状态文字，未知状态为空串
     */
    public static String switchDeliveryStatus(Context context, int status) {
        if (status == ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()) {
            return context.getString(R.string.express_deliverying);
        } else if (status == ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value()) {
            return context.getString(R.string.express_delivery_success);
        } else if (status == ExpressStatusEnum.ORDER_DELIVERY_FAIL.value()) {
            return context.getString(R.string.express_delivery_fail);
        } else if (status == ExpressStatusEnum.ORDER_DELIVERY_RETURN.value()) {
            return context.getString(R.string.delivery_statistics_return);
        }
        return "";
    }

    /**
     * 分箱状态文字，取自 block_status 数组("状态_文字")，未知状态为空串
     */
    public static String switchBlockStatus(Context context, int status) {
        // Each entry is split at underscores and only the first two pieces are used; an entry such
        // as 3_text matches status 3 and yields text.
        for (String item : context.getResources().getStringArray(R.array.block_status)) {
            String[] parts = item.split("_");
            // A first piece that is not a number throws NumberFormatException.
            if (Integer.parseInt(parts[0]) == status) {
                return parts[1];
            }
        }
        return "";
    }

    /**
     * 分箱状态颜色：已完成为成功色，派送中和待确认结果为派送色，其余为灰色
     */
    public static int switchBlockStatusColor(Context context, int status) {
        int color;
        if (status == BlockStatusEnum.ORDER_DELIVERY.value()) {
            color = R.color.delivery_success;
        } else if (status == BlockStatusEnum.ORDER_DELIVERYING.value() || status == BlockStatusEnum.ORDER_CONFIRM_RESULT.value()) {
            color = R.color.delivery_pick;
        } else {
            color = R.color.gray;
        }
        // Resolves the colour resource without a theme.
        return context.getResources().getColor(color);
    }

    /**
     * 历史分箱只有开始派送后才有路线可看
     */
    public static boolean allowLookHistoryTask(int status) {
        return status == BlockStatusEnum.ORDER_DELIVERYING.value()
                || status == BlockStatusEnum.ORDER_CONFIRM_RESULT.value()
                || status == BlockStatusEnum.ORDER_DELIVERY.value();
    }

    /**
     * 本地同步时拉取的操作记录：决定运单状态的操作，加上照片审核
     */
    public static String[] getSyncTimelineCode() {
        // A mutable copy, so the photo audit code can be appended last. The earlier codes follow
        // HashSet order.
        List<String> codes = new ArrayList<>(getSpecialTimelineCode());
        codes.add(OperationCodeEnum.BUSINESS_EP16.value());
        return codes.toArray(new String[0]);
    }

    /**
     * 决定运单状态的操作
     */
    public static Set<String> getSpecialTimelineCode() {
        // A fresh set on every call, so callers may change it without touching the map.
        return new HashSet<>(getExpressStatusBySpecialCode().keySet());
    }

    /**
     * 操作对应的运单状态
     */
    public static Map<String, Integer> getExpressStatusBySpecialCode() {
        // Built anew on every call. Three operations map to delivered, one each to failed and
        // returned, and one back to waiting for delivery.
        Map<String, Integer> map = new HashMap<>();
        map.put(OperationCodeEnum.BUSINESS_EP06.value(), ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value());
        map.put(OperationCodeEnum.BUSINESS_EP07.value(), ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value());
        map.put(OperationCodeEnum.BUSINESS_EP14.value(), ExpressStatusEnum.ORDER_DELIVERY_SUCCESS.value());
        map.put(OperationCodeEnum.BUSINESS_EP08.value(), ExpressStatusEnum.ORDER_DELIVERY_FAIL.value());
        map.put(OperationCodeEnum.BUSINESS_EP09.value(), ExpressStatusEnum.ORDER_DELIVERY_RETURN.value());
        map.put(OperationCodeEnum.BUSINESS_EP13.value(), ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
        return map;
    }
}
