/*
 * Reads and writes the media-effect settings in one preferences file in device-protected storage:
 * the smart camera switch, its tips flag, the scene version, the video message state and the
 * wide-angle zoom. Getters return a fixed default when the context is null or the key was never
 * written, and setters do nothing on a null context. The float pair goes through
 * getSharedPreferences and writes with commit. The other members build the storage context inline
 * and write with apply.
 */
package com.huawei.mediaeffect.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.base.utils.LogUtils;

public class SharedPreferencesUtils {
    private static final String SP_NAME = "MediaEffectPrefsFile";
    private static final String SMART_CAMERA_STATE_KEY = "smart_camera_state";

    private static final String SMART_CAMERA_TIPS_KEY = "smart_camera_tips";

    private static final String VIDEO_MSG_STATE_TAG = "VIDEO_MSG_STATE_TAG";
    private static final String KEY_WIDE_ANGLE_ZOOM = "key_wide_angle_zoom";
    private static final String SCENE_VERSION_KEY = "scene_version";
    /**
     * Default scene version, used when nothing is stored or the context is null.
     */
    private static final int SMALLER_VERSION = 0;

    private static final String TAG = "Media-Effect-" + SharedPreferencesUtils.class.getSimpleName();

    private SharedPreferencesUtils() {
    }

    /**
     * Shared reader for float keys; it returns defaultValue both for a null context and for a
     * missing key.
     */
    private static float getFloat(Context context, String key, float defaultValue) {
        if (context == null) {
            LogUtils.error(TAG, "getFloat err, context null");
            return defaultValue;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getFloat(key, defaultValue);
    }

    /**
     * 获取智慧运镜提示是否显示过
     *
     * @param context context
     * @return 获取的状态
     */
    public static boolean getHasShowSmartCameraTips(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getHasShowSmartCameraTips: context is null");
            return false;
        }
        // A new device-protected context is made on each call; the file name is SP_NAME, so these
        // values share a file with the ones reached through getSharedPreferences.
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(SMART_CAMERA_TIPS_KEY, false);
    }

    /**
     * 获取场景信息版本号.
     *
     * @param context 上下文
     * @return 场景版本号
     */
    public static int getSceneVersion(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getSceneVersion: context is null");
            return SMALLER_VERSION;
        }
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(SCENE_VERSION_KEY, SMALLER_VERSION);
    }

    /**
     * 获取偏好设置值
     *
     * @param context 上下文信息
     * @param name    文件名
     * @param mode    模式
     * @return 值
     */
    private static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        Context deviceContext;
        // Reuses the context when it already points at device-protected storage, so both branches
        // open the same file.
        if (context.isDeviceProtectedStorage()) {
            deviceContext = context;
        } else {
            deviceContext = context.createDeviceProtectedStorageContext();
        }
        return deviceContext.getSharedPreferences(name, mode);
    }

    /**
     * 获取智慧运镜开关状态
     *
     * @param context 调用页面context
     * @return 智慧运镜开关状态
     */
    public static boolean getSmartCameraState(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getSmartCameraState: context is null");
            return false;
        }
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(SMART_CAMERA_STATE_KEY, false);
    }

    /**
     * 获取视频流出状态.
     *
     * @return 视频流出状态
     */
    public static int getVideoMsgUsingState(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getVideoMsgUsingState: context is null");
            return 0;
        }
        // Returns 0 when the key was never written, the same value as for a null context.
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(VIDEO_MSG_STATE_TAG, 0);
    }

    /**
     * Returns defValue until setWideAngleZoomValue has stored a value.
     */
    public static float getWideAngleZoomValue(Context context, float defValue) {
        return getFloat(context, KEY_WIDE_ANGLE_ZOOM, defValue);
    }

    private static void putFloat(Context context, String key, float value) {
        if (context == null) {
            LogUtils.error(TAG, "put err, context null");
            return;
        }
        SharedPreferences prefs = getSharedPreferences(context,
                SP_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and its boolean result is not used, unlike the apply calls
        // in the other setters, which write to disk in the background.
        prefs.edit().putFloat(key, value).commit();
    }

    /**
     * 更新场景信息版本号.
     *
     * @param context 上下文
     * @param version 场景版本号
     */
    public static void putSceneVersion(Context context, int version) {
        if (context == null) {
            LogUtils.error(TAG, "putSceneVersion: context is null");
            return;
        }
        // Reading first lets an unchanged version skip the write, e.g. a stored 3 and a version of
        // 3 return here with nothing written.
        int oldVersion = getSceneVersion(context);
        if (oldVersion == version) {
            LogUtils.error(TAG, "putSceneVersion: do not need update version.");
            return;
        }
        // apply updates the in-memory values at once and writes to disk later, so a
        // getSceneVersion call right after sees the new version.
        context.createDeviceProtectedStorageContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(SCENE_VERSION_KEY, version)
                .apply();
    }

    public static void saveSmartCameraState(Context context, boolean state) {
        if (context == null) {
            LogUtils.error(TAG, "saveSmartCameraState: context is null");
            return;
        }
        // Writes the same file and key that getSmartCameraState reads, where false is the default
        // until a value is saved.
        context.createDeviceProtectedStorageContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(SMART_CAMERA_STATE_KEY, state)
                .apply();
    }

    public static void setHasShowSmartCameraTips(Context context, boolean state) {
        if (context == null) {
            LogUtils.error(TAG, "putSceneVersion: context is null");
            return;
        }
        // getHasShowSmartCameraTips returns false until this has stored true.
        context.createDeviceProtectedStorageContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(SMART_CAMERA_TIPS_KEY, state)
                .apply();
    }

    public static void setWideAngleZoomValue(Context context, float zoomValue) {
        LogUtils.info(TAG, "setWideAngleZoomValue zoomValue:" + zoomValue);
        // The zoom is stored through putFloat, so a null context only logs and nothing is saved.
        putFloat(context, KEY_WIDE_ANGLE_ZOOM, zoomValue);
    }
}
