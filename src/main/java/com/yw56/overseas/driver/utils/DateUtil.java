/*
 * Converts between epoch-millisecond timestamps and calendar fields. It can give the current time
 * as a string, format a timestamp in a named zone, build a timestamp from fields in the device
 * zone, and read year, month and day from a date string. Each call creates its own
 * SimpleDateFormat or Calendar, so no formatter state is shared between threads.
 */
package com.yw56.overseas.driver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具。"UTC" 时间即毫秒时间戳，与时区无关；显示时再按给定时区格式化
 */
public class DateUtil {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 当前时间戳(毫秒)，以字符串返回
     */
    public static String getNowUtc() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 时间戳按指定时区格式化为 yyyy-MM-dd HH:mm
     */
    public static String getNowLocalTime(long utcTime, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.US);
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an unknown
        // zone formats as UTC instead of failing.
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new Date(utcTime));
    }

    /**
     * 设备时区下某一时刻的时间戳，month 从 0 开始(同 DatePickerDialog)
     */
    public static long getSpecifiedUtc(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current moment that getInstance filled in, so no field keeps a value
        // from now.
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTimeInMillis();
    }

    /**
     * 解析 yyyy-MM-dd(月、日可为一位)，失败返回 null
     */
    public static Date parse(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static int getYear(String date) {
        return field(date, Calendar.YEAR);
    }

    /**
     * 月份从 1 开始(同 CalendarView)
     */
    public static int getMonth(String date) {
        return field(date, Calendar.MONTH) + 1;
    }

    public static int getDate(String date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    /**
     * parse and the Calendar both use the device's default time zone, so the field read matches
     * the date as written.
     */
    private static int field(String date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date));
        return calendar.get(field);
    }
}
