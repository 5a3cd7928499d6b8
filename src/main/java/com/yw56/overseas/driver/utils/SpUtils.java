/*
 * Thin wrapper over one SharedPreferences file. Each save or remove opens its own editor and
 * applies it, and each getter returns the caller's default when the key is missing.
 */
package com.yw56.overseas.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yw56.overseas.driver.constant.AppConstant;

/**
 * 本地存储，所有值都在 overseas_driver 这一个 SharedPreferences 文件里
 */
public class SpUtils {

    private final SharedPreferences sp;

    private SpUtils(Context context) {
        sp = context.getSharedPreferences(AppConstant.SHARE_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper, made per call: the context already caches the preferences, and
     * nothing is held over from an earlier application.
     */
    public static SpUtils getInstance(Context context) {
        return new SpUtils(context);
    }

    public void save(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk asynchronously, so a
        // read right after already returns the new value.
        sp.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void save(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, so each key must
     * keep one type across the save overloads.
     */
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
