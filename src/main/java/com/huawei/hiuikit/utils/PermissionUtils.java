/*
 * Maps Android permission names to the texts and icons that a permission prompt or a settings
 * entry shows. Two lookup tables built once at class load hold a dialog title id and a reason text
 * for each permission. getPermissionTitle reads the first table and getPermissionLabel the second,
 * handing the one entry stored as a permission name to getLabel. getPermissionName and
 * getPermissionResource use switch statements instead of the tables. Each text method returns an
 * empty string for a null context or an empty permission, and a generic fallback string for
 * permissions it does not know.
 */
package com.huawei.hiuikit.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.haf.common.os.SystemInfo;
import com.huawei.hiuikit.R;
import com.huawei.meetime.vendor.constant.CompileType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 权限管理工具类
 * 
 */
public class PermissionUtils {
    /**
     * 权限对应的弹框标题
     */
    public static final Map<String, Integer> REQUEST_PERMISSIONS_TITLE_COLLECTION = Collections.unmodifiableMap(
    new HashMap<String, Integer>() {
        {
            // The map is built once through an anonymous HashMap subclass whose instance
            // initializer fills it, then wrapped read-only; resId is reused so that the read and
            // write variants of one group share the same title.
            int resId = R.string.dialog_permission_contact_1;
            put(Manifest.permission.READ_CONTACTS, resId);
            put(Manifest.permission.WRITE_CONTACTS, resId);
            resId = R.string.dialog_permission_calllog_1;
            put(Manifest.permission.READ_CALL_LOG, resId);
            put(Manifest.permission.WRITE_CALL_LOG, resId);
            resId = R.string.dialog_permission_phone_1;
            put(Manifest.permission.CALL_PHONE, resId);
            resId = R.string.dialog_permission_phonestatus_4;
            put(Manifest.permission.READ_PHONE_STATE, resId);
            resId = R.string.dialog_permission_storage_1;
            put(Manifest.permission.READ_EXTERNAL_STORAGE, resId);
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, resId);
            // Camera, microphone, overlay, SMS and fine location each get their own title id
            // directly.
            put(Manifest.permission.CAMERA, R.string.dialog_permission_camera_1);
            put(Manifest.permission.RECORD_AUDIO, R.string.dialog_permission_microphone);
            put(Manifest.permission.SYSTEM_ALERT_WINDOW, R.string.dialog_permission_float_window_1);
            put(Manifest.permission.READ_SMS, R.string.dialog_permission_messaging_1);
            // Only fine location has a title; ACCESS_COARSE_LOCATION has no key, so
            // getPermissionTitle gives it the default deny_setting_btn_text.
            put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.im_message_location_permissions_title);
        }
    });

    /**
     * 权限对应的弹框内容，值为字符串资源ID或需再次解析的权限名
     */
    public static final Map<CharSequence, Object> REQUEST_PERMISSIONS_LABEL_COLLECTION = Collections.unmodifiableMap(
        new HashMap<CharSequence, Object>() {
            {
                // Values are mixed: an Integer string id for most keys and a String for CAMERA, so
                // getPermissionLabel checks the runtime type of each value.
                int resId = R.string.permission_reason_contacts;
                put(Manifest.permission.READ_CONTACTS, resId);
                put(Manifest.permission.WRITE_CONTACTS, resId);
                resId = R.string.permission_reason_call_log;
                put(Manifest.permission.READ_CALL_LOG, resId);
                put(Manifest.permission.WRITE_CALL_LOG, resId);
                // This check runs once at class load and switches the CALL_PHONE and
                // READ_PHONE_STATE texts together.
                if (SystemInfo.isOverHmosVersionFour()) {
                    put(Manifest.permission.CALL_PHONE, R.string.permission_denied_phone_0918);
                    put(Manifest.permission.READ_PHONE_STATE, R.string.permission_denied_phone_state_four);
                } else {
                    put(Manifest.permission.CALL_PHONE, R.string.permission_denied_phone);
                    put(Manifest.permission.READ_PHONE_STATE, R.string.permission_denied_phone_state);
                }
                resId = R.string.permission_reason_storage;
                put(Manifest.permission.READ_EXTERNAL_STORAGE, resId);
                put(Manifest.permission.WRITE_EXTERNAL_STORAGE, resId);
                // Stores the permission name itself, not an id; getPermissionLabel passes it to
                // getLabel, which picks one of two camera texts at call time from the Story
                // feature flag, so that choice is not frozen at class load.
                put(Manifest.permission.CAMERA, Manifest.permission.CAMERA);
                put(Manifest.permission.RECORD_AUDIO, R.string.permission_reason_microphone);
                put(Manifest.permission.SYSTEM_ALERT_WINDOW, R.string.dialog_permission_float_window_2);
                put(Manifest.permission.READ_SMS, R.string.dialog_permission_messaging_2);
                // On Honor builds fine location gets no entry, so getPermissionLabel falls back to
                // deny_msg for it.
                if (!CompileType.isHonor()) {
                    put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_reason_location_description);
                }
            }
        });

    /**
     * 获取权限描述
     * 
     * @param context 环境信息
     * @param permission 权限信息
     * @return 权限描述
     */
    public static CharSequence getLabel(Context context, String permission) {
        // Guard shared by every text method: a null context or a null or empty permission gives an
        // empty string instead of an exception.
        if (TextUtils.isEmpty(permission) || context == null) {
            return "";
        }

        // 相机权限描述区分是否支持Story功能
        if (Manifest.permission.CAMERA.equals(permission)) {
            // The flag is read on each call, so a change to it shows up in the next label.
            if (AppConfig.getInstance().isSupportStoryFeature()) {
                return context.getResources().getString(R.string.permission_reason_camera1_main);
            }
            return context.getResources().getString(R.string.permission_reason_camera1);
        }

        // Any permission other than CAMERA gets the generic deny_msg; getPermissionLabel only
        // forwards CAMERA here, since that is the one String value in the label table.
        return context.getResources().getString(R.string.deny_msg);
    }

    /**
     * 获取权限对应的弹框内容
     *
     * @param context 环境信息
     * @param permission 权限ID
     * @return 权限描述
     */
    public static CharSequence getPermissionLabel(Context context, String permission) {
        if (TextUtils.isEmpty(permission) || context == null) {
            return "";
        }
        // Unknown keys, including ACCESS_COARSE_LOCATION and, on Honor builds,
        // ACCESS_FINE_LOCATION, get deny_msg.
        if (!REQUEST_PERMISSIONS_LABEL_COLLECTION.containsKey(permission)) {
            return context.getResources().getString(R.string.deny_msg);
        }
        Object resObj = REQUEST_PERMISSIONS_LABEL_COLLECTION.get(permission);
        // Example: CAMERA maps to the String CAMERA, so the call becomes getLabel(context, CAMERA)
        // and returns one of the two camera reason texts.
        if (resObj instanceof String) {
            return getLabel(context, (String) resObj);
        } else if (resObj instanceof Integer) {
            // Integer values are string resource ids, unboxed for getString.
            return context.getResources().getString((int) resObj);
        }
        // Reached only for a value that is neither String nor Integer, and no entry in the table
        // is of another type.
        return "";
    }

    /**
     * 获取系统设置一级页权限列表项名称
     * 
     * @param context Activity，用于UI层获取对应权限名称的Title
     * @param permission 权限信息
     * @return 返回对应权限的Title字符串
     */
    public static String getPermissionName(Context context, String permission) {
        if (TextUtils.isEmpty(permission) || context == null) {
            return "";
        }
        String msg;
        // A switch on a String compares with equals; the null and empty guard above keeps it from
        // throwing NullPointerException on a null permission.
        switch (permission) {
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.READ_CONTACTS:
                msg = context.getResources().getString(R.string.hicall_permission_contacts);
                break;
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.READ_CALL_LOG:
                // 通话记录读取和写入权限返回相同名称
                msg = context.getResources().getString(R.string.hicall_permission_call_log);
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                msg = context.getResources().getString(R.string.dialog_permission_float_window_1);
                break;
            case Manifest.permission.CALL_PHONE:
                // CALL_PHONE shows the dialer name rather than a permission-group string.
                msg = context.getResources().getString(R.string.dialer);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                msg = context.getResources().getString(R.string.hicall_permission_device);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                msg = context.getResources().getString(R.string.hicall_permission_storage);
                break;
            case Manifest.permission.CAMERA:
                msg = context.getResources().getString(R.string.hicall_permission_camera);
                break;
            case Manifest.permission.RECORD_AUDIO:
                msg = context.getResources().getString(R.string.hicall_permission_microphone);
                break;
            // Location, SMS and any unknown permission fall back to the generic settings button
            // text.
            default:
                msg = context.getResources().getString(R.string.deny_setting_btn_text);
                break;
        }
        return msg;
    }

    /**
     * 获取权限对应的图标
     *
     * @param permission 权限信息
     * @return 返回对应权限的图标
     */
    public static int getPermissionResource(String permission) {
        // No context is needed here since only resource ids are returned; 0 marks an empty or null
        // permission and is not a valid resource id.
        if (TextUtils.isEmpty(permission)) {
            return 0;
        }
        int iconRes;
        switch (permission) {
            case Manifest.permission.CALL_PHONE:
            // Both phone permissions share the phone icon.
            case Manifest.permission.READ_PHONE_STATE:
                iconRes = R.drawable.ic_public_phone_svg;
                break;
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.READ_CONTACTS:
                iconRes = R.drawable.ic_public_contacts_group;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                iconRes = R.drawable.ic_public_folder;
                break;
            case Manifest.permission.CAMERA:
                iconRes = R.drawable.ic_public_camera;
                break;
            case Manifest.permission.RECORD_AUDIO:
                iconRes = R.drawable.ic_public_voice;
                break;
            default:
                // 通话记录、悬浮窗及其他权限使用通话记录图标
                iconRes = R.drawable.ic_call_history;
                break;
        }
        return iconRes;
    }

    /**
     * 获取权限对应权限组的Title
     *
     * @param context 环境信息
     * @param permission 权限信息
     * @return 权限对应权限的Title
     */
    public static String getPermissionTitle(Context context, String permission) {
        if (TextUtils.isEmpty(permission) || context == null) {
            return "";
        }
        // This is the same fallback text as the default branch of getPermissionName, so unmapped
        // permissions read alike in both places.
        if (!REQUEST_PERMISSIONS_TITLE_COLLECTION.containsKey(permission)) {
            // 未匹配到对应权限Title时，使用默认Title
            return context.getResources().getString(R.string.deny_setting_btn_text);
        }
        // containsKey has just passed and no value in the title table is null, so the Integer
        // unboxes without a NullPointerException.
        return context.getResources().getString(REQUEST_PERMISSIONS_TITLE_COLLECTION.get(permission));
    }
}
