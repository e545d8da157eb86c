/*
 * Reads and writes a few media-effect settings in one private SharedPreferences file: a smart
 * camera on/off flag, a flag for whether its tips were shown, a stored scene version and a video
 * message state. Every method opens the file through the device-protected storage context, so
 * readers and writers share one file that is readable before the user first unlocks the device. A
 * null context is logged; getters then return their default (false or 0) and setters return
 * without writing.
 */
package com.huawei.hicallmanager.mediaeffect;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hicallmanager.Log;

/**
 * SharedPreferences utilities.
 */
public class SharedPreferencesUtils {
    private static final String TAG = "MediaEffectClient_" + SharedPreferencesUtils.class.getSimpleName();

    private static final String SP_NAME = "MediaEffectPrefsFile";

    private static final String SMART_CAMERA_STATE_KEY = "smart_camera_state";

    private static final String SMART_CAMERA_TIPS_KEY = "smart_camera_tips";

    private static final String SCENE_VERSION_KEY = "scene_version";

    private static final String VIDEO_MSG_STATE_TAG = "VIDEO_MSG_STATE_TAG";

    /**
     * Default scene version, returned when the context is null or no version has been stored yet.
     */
    private static final int SMALLER_VERSION = 0;

    private SharedPreferencesUtils() {

    }

    /**
     * Get smart camera tips hasCliked.
     *
     * @param context Context
     * @return true: clicked
     */
    public static boolean getHasShowSmartCameraTips(Context context) {
        if (context == null) {
            Log.error(TAG, "getHasShowSmartCameraTips: context is null");
            return false;
        }
        // A missing key reads as false, so the tips count as not shown until
        // setHasShowSmartCameraTips(context, true) has been called.
        SharedPreferences sharedPreferences = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SMART_CAMERA_TIPS_KEY, false);
    }

    /**
     * Obtains the locally stored scene version.
     *
     * @param context Context
     * @return int var
     */
    public static int getSceneVersion(Context context) {
        if (context == null) {
            Log.error(TAG, "getSceneVersion: context is null");
            return SMALLER_VERSION;
        }
        SharedPreferences sharedPreferences = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(SCENE_VERSION_KEY, SMALLER_VERSION);
    }

    /**
     * Get smart camera status.
     *
     * @param context Context
     * @return true: ON
     */
    public static boolean getSmartCameraState(Context context) {
        if (context == null) {
            Log.error(TAG, "getSmartCameraState: context is null");
            return false;
        }
        SharedPreferences sharedPreferences = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SMART_CAMERA_STATE_KEY, false);
    }

    /**
     * Get videomsg using state.
     *
     * @param context context
     * @return using state
     */
    public static int getVideoMsgUsingState(Context context) {
        // Used both as the null-context result and as the default for a missing key.
        int state = 0;
        if (context == null) {
            Log.error(TAG, "getVideoMsgUsingState: context is null");
            return state;
        }
        SharedPreferences sharedPreferences = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(VIDEO_MSG_STATE_TAG, state);
    }

    /**
     * Update the locally stored scene version.
     *
     * @param context Context
     * @param version int
     */
    public static void putSceneVersion(Context context, int version) {
        if (context == null) {
            Log.error(TAG, "putSceneVersion: context is null");
            return;
        }
        // Skips the write when the stored value already matches. With nothing stored,
        // getSceneVersion() yields 0, so putSceneVersion(context, 0) writes nothing and later
        // reads still get 0 from the default.
        if (getSceneVersion(context) == version) {
            Log.error(TAG, "putSceneVersion: do not need update version.");
            return;
        }
        SharedPreferences sharedPreferences = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getSceneVersion() already sees the new value.
        sharedPreferences.edit().putInt(SCENE_VERSION_KEY, version).apply();
    }

    /**
     * Save smart camera status.
     *
     * @param context Context
     * @param isOn Boolean
     */
    public static void saveSmartCameraState(Context context, boolean isOn) {
        if (context == null) {
            Log.error(TAG, "saveSmartCameraState: context is null");
            return;
        }
        SharedPreferences sharedPreferences = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Read back by getSmartCameraState(), which returns false when this was never called.
        sharedPreferences.edit().putBoolean(SMART_CAMERA_STATE_KEY, isOn).apply();
    }

    /**
     * Set smart camera tips hasCliked.
     *
     * @param context Context
     * @param isShow true: clicked
     */
    public static void setHasShowSmartCameraTips(Context context, boolean isShow) {
        if (context == null) {
            Log.error(TAG, "putSceneVersion: context is null");
            return;
        }
        SharedPreferences sharedPreferences = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(SMART_CAMERA_TIPS_KEY, isShow).apply();
    }
}
