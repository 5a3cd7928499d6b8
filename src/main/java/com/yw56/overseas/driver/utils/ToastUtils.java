/*
 * Shows toast messages through one shared static Toast. Whichever overload runs first creates it;
 * every later call reuses it, replacing its text and duration, and in some overloads its gravity,
 * before showing it again.
 */
package com.yw56.overseas.driver.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Built with the context of the first call only; later calls never use their context argument.
     */
    public static Toast mToast;

    public static void showToast(Context context, String message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.show();
    }

    /**
     * Sets no gravity, so a reused toast keeps any position an earlier gravity-setting overload
     * gave it.
     */
    public static void showToast(Context context, String message, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, duration);
        } else {
            mToast.setText(message);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * The message comes from a string resource id, which is resolved through the context only on
     * the first call.
     */
    public static void showToast(Context context, int messageId) {
        if (mToast == null) {
            mToast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(messageId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showToast(Context context, String message, int duration, int gravity) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, duration);
            mToast.setGravity(gravity, 0, 0);
        } else {
            mToast.setText(message);
            mToast.setDuration(duration);
            mToast.setGravity(gravity, 0, 0);
        }
        mToast.show();
    }
}
