package com.huawei.mediaeffect.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.base.utils.LogUtils;

/**
 * Description: media effect SharedPreferences tools <br>
 */
public class MsgSharedPreferencesUtils {
    /**
     * media effect no choice
     */
    public static final String MEDIA_EFFECT_NO_CHOICE = "none";

    /**
     * default value for stored versions and states
     */
    private static final int SMALLER_VERSION = 0;

    /**
     * Every accessor below opens the device-protected storage context, so these values can be read
     * before the user unlocks the device. This also means they live apart from any
     * credential-protected preferences file that uses the same name.
     */
    private static final String TAG = MsgSharedPreferencesUtils.class.getSimpleName();

    private static final String BUTTON_STATE_TAG = "BUTTON_STATE_TAG";

    private static final String KEY_DO_NOT_REMIND_FOR_VIDEO_EDIT = "do_not_remind_for_video_edit";

    private static final String KEY_IS_SUPPORT_GALLERY_PICKER = "is_support_gallery_picker";

    private static final String KEY_IS_SUPPORT_PETAL_EDIT = "is_support_petal_edit";

    private static final String IS_SUPPORT_GALLERY_EDIT = "is_support_gallery_edit";

    private static final String SCENE_NAME_TAG = "SCENE_NAME_TAG";

    private static final String SCENE_VERSION_KEY = "scene_version";

    private static final String SMART_CAMERA_STATE_KEY = "smart_camera_state";

    private static final String SMART_CAMERA_TIPS_KEY = "smart_camera_tips";

    /**
     * The video edit, gallery and petal flags are kept in this second file, not in SP_NAME. A key
     * must be read and written against the same file, or reads fall back to their defaults.
     */
    private static final String SP_HIDSCA_NAME = "hidsca_preference";

    /**
     * This file holds the button, using, video message, scene name, scene version and smart camera
     * values.
     */
    private static final String SP_NAME = "MediaEffectPrefsFile";

    private static final String USING_STATE_TAG = "USING_STATE_TAG";

    private static final String VIDEO_MSG_STATE_TAG = "VIDEO_MSG_STATE_TAG";

    private MsgSharedPreferencesUtils() {
    }

    /**
     * clear Do Not Remind For Video Edit flag
     * @param context context
     */
    public static void clearDoNotRemindForVideoEdit(Context context) {
        removeHiDscaSp(context, KEY_DO_NOT_REMIND_FOR_VIDEO_EDIT);
    }

    /**
     * clear Is Support Gallery Picker
     * @param context context
     */
    public static void clearIsSupportGalleryPicker(Context context) {
        removeHiDscaSp(context, KEY_IS_SUPPORT_GALLERY_PICKER);
    }

    /**
     * clear Is Support Petal Edit
     * @param context context
     */
    public static void clearIsSupportPetalEdit(Context context) {
        removeHiDscaSp(context, KEY_IS_SUPPORT_PETAL_EDIT);
    }

    /**
     * get Effect Button Using State
     *
     * @param context context
     * @return using state
     */
    public static int getEffectButtonUsingState(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "putEffectButtonUsingState: context is null");
            // For a null context this returns 0, the same value as a key that was never stored, so
            // a caller cannot tell the two cases apart.
            return SMALLER_VERSION;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // This reads 0 when the key was never written.
        return preference.getInt(BUTTON_STATE_TAG, SMALLER_VERSION);
    }

    /**
     * get Effect Using State
     *
     * @param context context
     * @return using state
     */
    public static int getEffectUsingState(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getEffectUsingState: context is null");
            return SMALLER_VERSION;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preference.getInt(USING_STATE_TAG, SMALLER_VERSION);
    }

    /**
     * get has show smart camera tips flag
     *
     * @param context context
     * @return true or false
     */
    public static boolean getHasShowSmartCameraTips(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getHasShowSmartCameraTips: context is null");
            return false;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preference.getBoolean(SMART_CAMERA_TIPS_KEY, false);
    }

    /**
     * get Scene Version
     *
     * @param context context
     * @return scene version
     */
    public static int getSceneVersion(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getSceneVersion: context is null");
            return SMALLER_VERSION;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preference.getInt(SCENE_VERSION_KEY, SMALLER_VERSION);
    }

    /**
     * get Selected Scene Name
     *
     * @param context context
     * @return MEDIA_EFFECT_NO_CHOICE or selected
     */
    public static String getSelectedSceneName(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getSelectedSceneName: context is null");
            // With a null context or no stored value, the result is "none", meaning no scene is
            // selected. A caller that stores "none" gets the same result.
            return MEDIA_EFFECT_NO_CHOICE;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preference.getString(SCENE_NAME_TAG, MEDIA_EFFECT_NO_CHOICE);
    }

    /**
     * Get the smart camera state flag, true or false
     *
     * @param context context
     * @return true or false
     */
    public static boolean getSmartCameraState(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getSmartCameraState: context is null");
            return false;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preference.getBoolean(SMART_CAMERA_STATE_KEY, false);
    }

    /**
     * get Video Msg Using State
     *
     * @param context context
     * @return using state
     */
    public static int getVideoMsgUsingState(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getVideoMsgUsingState: context is null");
            return SMALLER_VERSION;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preference.getInt(VIDEO_MSG_STATE_TAG, SMALLER_VERSION);
    }

    /**
     * is Do Not Remind For Video Edit
     * @param context context
     * @return true Do Not Remind
     */
    public static boolean isDoNotRemindForVideoEdit(Context context) {
        if (context == null) {
            // A null context returns false without logging, the same as the flag never having been
            // saved.
            return false;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_HIDSCA_NAME, Context.MODE_PRIVATE);
        return preference.getBoolean(KEY_DO_NOT_REMIND_FOR_VIDEO_EDIT, false);
    }

    /**
     * is Support Gallery Edit
     * @param context context
     * @return true Support Gallery Edit
     */
    public static boolean isSupportGalleryEdit(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_HIDSCA_NAME, Context.MODE_PRIVATE);
        return preference.getBoolean(IS_SUPPORT_GALLERY_EDIT, false);
    }

    /**
     * is Support Gallery Picker
     * @param context context
     * @return true Support Gallery Picker
     */
    public static boolean isSupportGalleryPicker(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_HIDSCA_NAME, Context.MODE_PRIVATE);
        return preference.getBoolean(KEY_IS_SUPPORT_GALLERY_PICKER, false);
    }

    /**
     * is Support Petal Editor
     * @param context context
     * @return true is Support Petal Editor
     */
    public static boolean isSupportPetalEditor(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_HIDSCA_NAME, Context.MODE_PRIVATE);
        return preference.getBoolean(KEY_IS_SUPPORT_PETAL_EDIT, false);
    }

    /**
     * put effect button using state
     *
     * @param context context
     * @param effectButtonUsingState effectButtonUsingState
     */
    public static void putEffectButtonUsingState(Context context, int effectButtonUsingState) {
        LogUtils.info(TAG, "enter into putEffectButtonUsingState");
        if (context == null) {
            LogUtils.warn(TAG, "putEffectButtonUsingState: context is null");
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply() writes to memory at once and to disk asynchronously. A read from the same
        // process right after this call sees the new value, but a crash before the disk write can
        // lose it.
        preference.edit().putInt(BUTTON_STATE_TAG, effectButtonUsingState).apply();
    }

    /**
     * put Effect Using State
     *
     * @param context context
     * @param effectUsingState effectUsingState
     */
    public static void putEffectUsingState(Context context, int effectUsingState) {
        LogUtils.info(TAG, "enter into putEffectUsingState");
        if (context == null) {
            LogUtils.warn(TAG, "putEffectUsingState: context is null");
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        preference.edit().putInt(USING_STATE_TAG, effectUsingState).apply();
    }

    /**
     * put Scene Version
     *
     * @param context context
     * @param version version
     */
    public static void putSceneVersion(Context context, int version) {
        if (context == null) {
            LogUtils.error(TAG, "putSceneVersion: context is null");
            return;
        }
        // The stored version is read first so that an unchanged value skips the editor commit.
        // When nothing is stored, the default 0 is compared, so saving 0 on a fresh install writes
        // nothing.
        int preVersion = getSceneVersion(context);
        // The check is equality only. A lower version than the stored one is still written,
        // replacing the higher value.
        if (preVersion == version) {
            LogUtils.error(TAG, "putSceneVersion: do not need update version.");
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        preference.edit().putInt(SCENE_VERSION_KEY, version).apply();
    }

    /**
     * put Selected Scene Name
     *
     * @param context context
     * @param newSelected newSelected
     */
    public static void putSelectedSceneName(Context context, String newSelected) {
        LogUtils.info(TAG, "enter into putSelectedSceneName");
        if (context == null) {
            LogUtils.warn(TAG, "putSelectedSceneName: context is null");
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A null newSelected is passed to putString. In SharedPreferences, putString with null
        // removes the key, so later reads return "none".
        preference.edit().putString(SCENE_NAME_TAG, newSelected).apply();
    }

    /**
     * put state of video msg
     *
     * @param context context
     * @param effectUsingState effectUsingState
     */
    public static void putVideoMsgUsingState(Context context, int effectUsingState) {
        LogUtils.info(TAG, "enter into putVideoMsgUsingState");
        if (context == null) {
            LogUtils.warn(TAG, "putVideoMsgUsingState: context is null");
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        preference.edit().putInt(VIDEO_MSG_STATE_TAG, effectUsingState).apply();
    }

    /**
     * This only removes keys from the second preferences file. Keys in SP_NAME cannot be cleared
     * through this helper.
     */
    private static void removeHiDscaSp(Context context, String key) {
        if (context == null) {
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_HIDSCA_NAME, Context.MODE_PRIVATE);
        // Once the key is removed, the matching isXxx getter reads its default, false.
        preference.edit().remove(key).apply();
    }

    /**
     * save Do Not Remind For Video Edit
     * @param context context
     * @param isDoNotRemind isDoNotRemind
     */
    public static void saveDoNotRemindForVideoEdit(Context context, boolean isDoNotRemind) {
        if (context == null) {
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_HIDSCA_NAME, Context.MODE_PRIVATE);
        // The clearDoNotRemindForVideoEdit method removes this key, while saving false keeps it
        // stored. Both read back as false.
        preference.edit().putBoolean(KEY_DO_NOT_REMIND_FOR_VIDEO_EDIT, isDoNotRemind).apply();
    }

    /**
     * save Smart Camera State
     *
     * @param context context
     * @param smartCameraState smartCameraState
     */
    public static void saveSmartCameraState(Context context, boolean smartCameraState) {
        if (context == null) {
            LogUtils.error(TAG, "saveSmartCameraState: context is null");
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        preference.edit().putBoolean(SMART_CAMERA_STATE_KEY, smartCameraState).apply();
    }

    /**
     * set has show smart camera tips
     *
     * @param context context
     * @param has has
     */
    public static void setHasShowSmartCameraTips(Context context, boolean has) {
        if (context == null) {
            LogUtils.error(TAG, "putSceneVersion: context is null");
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The stored value is read back by getHasShowSmartCameraTips. If it has never been
        // written, that getter returns false.
        preference.edit().putBoolean(SMART_CAMERA_TIPS_KEY, has).apply();
    }

    /**
     * set is Support Gallery Edit
     * @param context context
     * @param isSupportGalleryEdit isSupportGalleryEdit
     */
    public static void setIsSupportGalleryEdit(Context context, boolean isSupportGalleryEdit) {
        if (context == null) {
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_HIDSCA_NAME, Context.MODE_PRIVATE);
        preference.edit().putBoolean(IS_SUPPORT_GALLERY_EDIT, isSupportGalleryEdit).apply();
    }

    /**
     * set is Support Gallery Picker
     * @param context context
     * @param isSupportGalleryPicker isSupportGalleryPicker
     */
    public static void setIsSupportGalleryPicker(Context context, boolean isSupportGalleryPicker) {
        if (context == null) {
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_HIDSCA_NAME, Context.MODE_PRIVATE);
        preference.edit().putBoolean(KEY_IS_SUPPORT_GALLERY_PICKER, isSupportGalleryPicker).apply();
    }

    /**
     * set is Support Petal Editor
     * @param context context
     * @param isSupportPetalEditor isSupportPetalEditor
     */
    public static void setIsSupportPetalEditor(Context context, boolean isSupportPetalEditor) {
        if (context == null) {
            return;
        }
        SharedPreferences preference = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(SP_HIDSCA_NAME, Context.MODE_PRIVATE);
        preference.edit().putBoolean(KEY_IS_SUPPORT_PETAL_EDIT, isSupportPetalEditor).apply();
    }
}
