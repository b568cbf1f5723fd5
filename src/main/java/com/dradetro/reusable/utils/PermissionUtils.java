/*
 * Wraps Android runtime permission checks and requests for activities and fragments, and turns the
 * system's per-permission results into one granted-or-denied callback. Each request stores the
 * caller's callback in a single static field and sends REQUEST_CODE. The host activity or fragment
 * must later pass its own onRequestPermissionsResult arguments to onRequestPermissionsResult here,
 * which reads that field. Because the field is shared, starting a second request before the first
 * result arrives replaces the first callback. shouldRequestPermission combines the API-level check
 * with the grant check, so callers can skip the request on older systems.
 */
package com.dradetro.reusable.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Aliases of the platform permission names, so callers can pass them without importing
     * Manifest.
     */
    public static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Sent with every request from this class; the result handler never compares it, so it only
     * tags the request for the host.
     */
    private static final int REQUEST_CODE = 99;

    /**
     * Callback of the latest request, set by both request paths and read by
     * onRequestPermissionsResult; it is never cleared, so it keeps whatever object the caller
     * passed.
     */
    private static PermissionCallback callback;

    private PermissionUtils() {

    }

    /**
     * 检查系统版本
     * Marshmallow 或更高
     *
     * @return 是否使用了 Marshmallow 或更高的版本的真假值
     */
    public static boolean isMarshmallow() {
        // Build.VERSION_CODES.M is API level 23, the first level that asks for permissions at run
        // time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Any status other than PERMISSION_GRANTED counts as not held.
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity,
                                         String permission,
                                         PermissionCallback permissionCallback) {
        // Wraps the permission in a one-element array and delegates, so it shares the
        // stored-callback behaviour.
        requestPermission(activity, new String[]{permission}, permissionCallback);
    }

    /**
     * 从 Fragment 请求权限
     */
    public static void requestPermissionFromFragment(Fragment fragment,
                                                     String permission,
                                                     PermissionCallback permissionCallback) {
        // remember the callback so onRequestPermissionsResult can report to it
        callback = permissionCallback;
        // Fragment.requestPermissions delivers the result to that fragment's own
        // onRequestPermissionsResult, which must forward it here for the callback to fire.
        fragment.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    /**
     * 请求权限（多权限）
     *
     * @param activity 请求来源
     * @param permissions 权限清单
     * @param permissionCallback 权限回调
     */
    public static void requestPermission(Activity activity, String[] permissions,
                                         PermissionCallback permissionCallback) {
        // remember the callback so onRequestPermissionsResult can report to it
        callback = permissionCallback;
        // The result arrives later in the activity's onRequestPermissionsResult; it must call the
        // static method below with the same arrays.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode,
                                                  @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        // With no stored callback the result is dropped, and requestCode is not examined either
        // way.
        if (callback != null) {
            // when all of the permissions were granted, return successful; an interrupted request
            // delivers no results and counts as denied
            boolean isGranted = grantResults.length > 0;
            // Example: {GRANTED, DENIED} sets isGranted to false at index 1 and stops; {GRANTED,
            // GRANTED} leaves it true.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                callback.permissionGranted();
            } else {
                callback.permissionDenied();
            }
        }
    }

    /**
     * 判断是否需要请求权限哟
     *
     * @param context 安卓 Context
     * @param permission 要判断的权限名
     * @return 是否需要请求权限的真假值
     */
    public static boolean shouldRequestPermission(Context context, String permission) {
        // True only on API 23 or higher when the permission is not yet held; below 23 it is always
        // false.
        return PermissionUtils.isMarshmallow() && !PermissionUtils.hasPermission(context, permission);
    }

    /**
     * Exactly one of the two methods runs for each result forwarded while a callback is stored.
     */
    public interface PermissionCallback {
        void permissionGranted();
        void permissionDenied();
    }
}
