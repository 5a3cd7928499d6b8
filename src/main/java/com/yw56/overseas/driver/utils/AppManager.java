/*
 * Holds a singleton, created on first use, and a static activity stack: addActivity fills it and
 * the two finishActivity overloads drain it. changeLanguage applies the stored language to
 * whatever Context it is given. Two static helpers check whether a package is installed and
 * whether location permission is granted.
 */
package com.yw56.overseas.driver.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.yw56.overseas.driver.enums.LanguageCodeEnum;

import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

/**
 * Activity 栈管理和应用语言
 */
public class AppManager {

    /**
     * Static and created on the first addActivity. Both finishActivity overloads skip the stack
     * while it is still null.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // No duplicate check: adding one activity twice keeps two entries, and remove in
        // finishActivity drops only the first.
        activityStack.add(activity);
    }

    /**
     * 结束并移除指定的Activity. From onDestroy it only removes it: an activity destroyed to be
     * recreated shares its token with the new one, which finish would end too.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            if (activityStack != null) {
                activityStack.remove(activity);
            }
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束栈中所有该类的Activity
     */
    public void finishActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        // Removes through the iterator so entries can be dropped while walking the stack. Removing
        // through the stack itself during the loop would throw ConcurrentModificationException.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Exact class match, so instances of a subclass of cls are left running.
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * Applies the language stored under app_language (English when none is stored) to the
     * context's resources, in place, so the caller can attach the same context afterwards.
     */
    public void changeLanguage(Context context) {
        String language = SpUtils.getInstance(context).getString("app_language", LanguageCodeEnum.LANGUAGE_ENGLISH.value());
        // The stored code becomes only the language part of the locale; a code such as en gives a
        // locale with no country.
        Locale locale = new Locale(language);
        // Changes the default for the whole process, which also affects date and number formatting
        // done elsewhere.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updates this Resources object in place. Contexts with their own Resources keep their
        // configuration until they apply the language themselves.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * 判断是否安装了某个应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0 ask for basic package info only; an absent package throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否有定位权限，精确或大致位置任一即可
     */
    public static boolean isHaveLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
