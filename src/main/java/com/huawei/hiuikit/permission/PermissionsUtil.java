/*
 * Provides static helpers that check and request Android runtime permissions (camera, Bluetooth
 * connect, contacts, distributed-device and storage) and sort permission-request results into
 * granted and denied lists. The has* checks all go through hasPermission, and the request* methods
 * all go through requestPermissions, which needs an Activity context. External-storage access has
 * two paths chosen by API level. From API 30 the all-files-access settings screen is opened when
 * access is missing. Below that, PermissionManager requests the runtime permissions and the
 * runnable runs from its callback.
 */
package com.huawei.hiuikit.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.Arrays;
import java.util.List;

/**
 * 权限工具类
 *
 */
public class PermissionsUtil {
    /**
     * Request codes handed to Activity.requestPermissions so the result callback can tell the
     * requests apart; Bluetooth connect has a second code for the audio-route case.
     */
    public static final int CALL_PERMISSION_REQUEST_CODE = 1000;
    public static final int MULTI_DEVICE_PERMISSION_REQUEST_CODE = 1001;
    public static final int CAMERA_REQUEST_CODE = 1002;
    public static final int EFFECT_PANEL_PERMISSION_REQUEST_CODE = 1003;
    public static final int BLUETOOTH_CONNECT_REQUEST_CODE = 1004;
    public static final int BLUETOOTH_CONNECT_REQUEST_CODE_FOR_SWITCH_AUDIO_ROUTE = 1005;

    /**
     * Uses the default BLUETOOTH_CONNECT_REQUEST_CODE; pass another code through the two-argument
     * overload.
     */
    public static void requestBluetoothConnectPermission(Context context) {
        requestBluetoothConnectPermission(context, BLUETOOTH_CONNECT_REQUEST_CODE);
    }

    public static void requestCameraPermission(Context context) {
        requestCameraPermission(context, CAMERA_REQUEST_CODE);
    }

    private final static String TAG = "PermissionsUtil";

    private final static String CAMERA_PERMISSION = "android.permission.CAMERA";
    private final static String INTERNAL_SYSTEM_WINDOW_PERMISSION = "android.permission.INTERNAL_SYSTEM_WINDOW";
    private final static String BLUETOOTH_CONNECT_PERMISSION = "android.permission.BLUETOOTH_CONNECT";
    public static final String PERMISSION_DISTRIBUTED_VIRTUALDEVICE = Constants.PERMISSION_DISTRIBUTED_VIRTUALDEVICE;
    public static final String PERMISSION_DISTRIBUTED_DEVICE = Constants.PERMISSION_DISTRIBUTED_DEVICE;

    public static void requestBluetoothConnectPermission(Context context, int code) {
        // Below API 31 no request is made, which matches hasBluetoothConnectPermission treating
        // those levels as granted.
        if (Build.VERSION.SDK_INT < 31) {
            return;
        }
        String[] permissions = new String[]{BLUETOOTH_CONNECT_PERMISSION};
        requestPermissions(context, permissions, code);
    }

    public static void requestCameraPermission(Context context, int code) {
        String[] permissions = new String[]{CAMERA_PERMISSION};
        requestPermissions(context, permissions, code);
    }

    private PermissionsUtil() {

    }

    /**
     * 获取外部存储权限
     *
     * @param runnable runnable
     * @param context context
     */
    public static void checkExternalStoragePermission(Runnable runnable, Context context) {
        // With a missing runnable or context nothing is checked and nothing runs.
        if (runnable == null || context == null) {
            LogUtils.info(TAG, "checkExternalStoragePermission runnable or fragment is null!");
            return;
        }
        // Below API 30 the runtime-permission flow in checkStoragePermission is used instead of
        // all-files access.
        if (Build.VERSION.SDK_INT < 30) {
            checkStoragePermission(runnable, context);
            return;
        }
        // If access is missing, the runnable is not run here: the user is only sent to the
        // settings page, and the caller must check again afterwards.
        if (Environment.isExternalStorageManager()) {
            runnable.run();
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package name comes from the AppHolder context, not from the context passed in.
            intent.setData(Uri.parse("package:" + AppHolder.getInstance().getContext().getPackageName()));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException|SecurityException e) {
                LogUtils.error(TAG, "checkExternalStoragePermission exception");
            }
        }
    }

    /**
     * 检验权限
     *
     * @param permissions 请求的权限
     * @param grantResults 请求结果
     * @param granted 已接受的权限
     * @param notGranted 拒绝的权限
     */
    public static void checkPermission(String[] permissions, int[] grantResults, List<String> granted, List<String> notGranted) {
        // Pairs permissions[i] with grantResults[i], and a permission with no result counts as
        // denied. For example, {A, B, C} with {GRANTED, DENIED} gives granted [A] and notGranted
        // [B, C]. Both lists are appended to, not cleared.
        int grantResultsLength = grantResults.length;
        int index = 0;
        for (String permission:permissions) {
            if (index >= grantResultsLength || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            } else {
                granted.add(permission);
            }
            index++;
        }
    }

    /**
     * If the permissions are already held, the runnable runs synchronously. Otherwise it runs
     * later from onGranted, and on denial it never runs.
     */
    private static void checkStoragePermission(Runnable runnable, Context context) {
        PermissionManager permissionManager = PermissionManager.getInstance(context);
        List<String> permissions = PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS;
        if (!permissionManager.checkRelationPermission(permissions)) {
            PermissionManager.getInstance(context).requestRelatedPermissions(permissions, new CheckPermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermission) {
                    LogUtils.info("checkStoragePermission: the storage permission is denied.");
                }

                @Override
                public void onGranted() {
                    LogUtils.info("checkStoragePermission: run runnable function.");
                    runnable.run();
                }
            });
        } else {
            LogUtils.info("checkStoragePermission: the storage permission we have already");
            runnable.run();
        }
    }

    public static boolean hasBluetoothConnectPermission(Context context){
        // API levels below 31 count as granted, so callers need no version check.
        return Build.VERSION.SDK_INT < 31 || hasPermission(context, BLUETOOTH_CONNECT_PERMISSION);
    }

    public static boolean hasCameraPermission(Context context){
        return hasPermission(context, CAMERA_PERMISSION);
    }

    /**
     * 判断读写通讯录的权限
     *
     * @param context context
     * @return true 有权限，false 无权限
     */
    public static boolean hasContactsPermissions(Context context) {
        // True only when both read and write are granted.
        return hasPermission(context, Manifest.permission.READ_CONTACTS) && hasPermission(context,
            Manifest.permission.WRITE_CONTACTS);
    }

    public static boolean hasInternalSystemWindowPermission(Context context) {
        return hasPermission(context, INTERNAL_SYSTEM_WINDOW_PERMISSION);
    }

    /**
     * True only when both distributed permissions are granted.
     */
    public static boolean hasMultiDevicePermission(Context context) {
        return hasPermission(context, PERMISSION_DISTRIBUTED_VIRTUALDEVICE) &&
                hasPermission(context, PERMISSION_DISTRIBUTED_DEVICE);
    }

    /**
     * A null context or permission yields false without calling checkSelfPermission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && permission != null && ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }


    public static void requestPermissions(final Context context, @NonNull final String[] permissions, final int requestCode) {
        LogUtils.info(TAG, "requestPermissions permissions:" + Arrays.toString(permissions));

        // Only an Activity can request permissions. For any other context the request is dropped
        // with an error log, and no result callback will arrive.
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(permissions, requestCode);
        } else {
            LogUtils.error(TAG, "requestPermissions: can not get activity from context");
        }
    }

}
