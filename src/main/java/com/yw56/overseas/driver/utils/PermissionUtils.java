/*
 * Maps a request code to its list of permissions, then either reports a grant at once or asks the
 * system. The activity must forward its onRequestPermissionsResult arguments to
 * requestPermissionsResult, which decides whether the same PermissionGrant is called.
 */
package com.yw56.overseas.driver.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 运行时权限。请求码 4 为相机，5 为定位(精确和大致位置一起申请)
 */
public class PermissionUtils {

    public static final int CODE_CAMERA = 4;
    public static final int CODE_LOCATION = 5;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    private static String[] permissions(int requestCode) {
        switch (requestCode) {
            case CODE_CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case CODE_LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            default:
                // An unknown code yields an empty array. requestPermission then finds nothing
                // granted and passes an empty array to requestPermissions.
                return new String[0];
        }
    }

    /**
     * Calls back at once when a permission of the code is already granted, otherwise asks the
     * user; the answer comes to requestPermissionsResult. Every caller passes a null tip.
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant permissionGrant, String tip) {
        String[] permissions = permissions(requestCode);
        // One granted permission is enough. For location, coarse alone counts, so the callback can
        // run without fine location.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                permissionGrant.onPermissionGranted(requestCode);
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Calls back when the user granted at least one of the permissions asked for.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant permissionGrant) {
        // If every result is a denial, or the results array is empty (as when the request is
        // cancelled), no callback is made. The requestCode is passed through unchecked.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                permissionGrant.onPermissionGranted(requestCode);
                return;
            }
        }
    }
}
