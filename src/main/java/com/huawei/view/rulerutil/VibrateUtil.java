/*
 * Drives haptic feedback through a vibrator class that is loaded by reflection from the name in
 * VibratorConstant.HW_VIBRATOR_CLASS_NAME, so the code runs even where that class is absent.
 * initialize must run first. It resolves the class, a no-argument instance and its setHwVibrator
 * and isSupportHwVibrator methods into static fields. It then asks isSupportHwVibrator about seven
 * effect names and caches the answers in sSupportMap. doClick turns the camera-click constant into
 * its effect name with getConst and passes it to setVibrator. Before initialize, sSupportMap is
 * null, so doClick does nothing.
 */
package com.huawei.view.rulerutil;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.vendor.constant.VibratorConstant;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * VibrateUtil
 *
 */
public class VibrateUtil {
    private static final String TAG = "VibrateUtil";
    private static final int DEFAULT_CAPICITY = 7;
    private static final String HW_HAPTIC_CAMERA_CLICK_UP = "haptic.camera.click_up";
    private static final String HW_HAPTIC_CAMERA_LONG_PRESS = "haptic.camera.long_press";

    public static final String HW_VIBRATOR_TPYE_CAMERA_CLICK = "HW_VIBRATOR_TPYE_CAMERA_CLICK";
    /**
     * Reflection state filled by initialize and shared by every later call; each field stays null
     * or false when its step in initialize fails.
     */
    private static Class<?> sVibratorClass = null;
    private static Object sVibratorInstance = null;
    private static Method sSetVibratorMethod = null;
    private static Method sIsSupportVibratorMethod = null;
    /**
     * Set as soon as the class is found, before the constructor and methods are resolved, so it
     * can be true while the methods are null; in that case the support map records false for every
     * effect and setVibrator invokes nothing.
     */
    private static boolean sIsSupportVibrate = false;
    /**
     * Maps an effect name to whether the device reports it as supported; null until initialize
     * runs.
     */
    private static Map<String, Boolean> sSupportMap;

    /**
     * Check whether haptic feedback is enabled in the system settings
     *
     * @param context context, may be null
     * @return true is enabled
     */
    public static boolean checkSystemSetting(Context context) {
        if (context == null) {
            return false;
        }
        // Any nonzero stored value counts as enabled; a missing setting or any other failure is
        // logged and reported as disabled.
        int ret = 0;
        try {
            ret = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED);
            return ret != 0;
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.error(TAG, "Settings.SettingNotFoundException error");
        } catch (Exception e) {
            LogUtils.error(TAG, "checkSystemSetting error");
        }
        return false;
    }

    /**
     * Vibration feedback for a camera click
     */
    public static void doClick() {
        setVibrator(AppHolder.getInstance().getContext(), getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK));
    }

    /**
     * Get the constant value
     *
     * @param actionName action name
     * @return action name
     */
    private static String getConst(@NonNull String actionName) {
        try {
            // Reads the public static field named actionName from the loaded class and uses its
            // value as the effect name. If the class is not loaded yet or the field is absent, the
            // exception is caught and the given name is returned unchanged.
            Field field = sVibratorClass.getField(actionName);
            Object object = field.get(null);
            actionName = object.toString();
        } catch (NoSuchFieldException e) {
            LogUtils.error(TAG, "NoSuchFieldException error");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "IllegalAccessException error");
        } catch (Exception e) {
            LogUtils.error(TAG, "find actionName error");
        }
        return actionName;
    }

    /**
     * Loads the vibrator class by reflection and caches which effects are supported
     *
     * @param context context
     */
    public static void initialize(Context context) {
        if (context == null) {
            return;
        }
        final Class<?>[] noParameterTypes = {};
        final Class<?>[] setVibratorParamType = {String.class};
        try {
            sVibratorClass = Class.forName(VibratorConstant.HW_VIBRATOR_CLASS_NAME);
            sIsSupportVibrate = true;
            Constructor<?> constructor = sVibratorClass.getConstructor(noParameterTypes);
            sVibratorInstance = constructor.newInstance();
            sSetVibratorMethod = sVibratorClass.getMethod("setHwVibrator", setVibratorParamType);
            sIsSupportVibratorMethod = sVibratorClass.getMethod("isSupportHwVibrator", setVibratorParamType);
            LogUtils.info(TAG, "support vibrate");
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "ClassNotFoundException error");
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, "NoSuchMethodException error");
        } catch (InstantiationException e) {
            LogUtils.error(TAG, "InstantiationException error");
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "InvocationTargetException error");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "IllegalAccessException error");
        } catch (Exception e) {
            LogUtils.error(TAG, "new vibrator error");
        }
        // The map is rebuilt after the try block even when reflection failed, so isSupport has a
        // map to read once initialize has run. Five keys come from getConst, so they are the
        // vibrator class's field values, or the constant names themselves when lookup fails; the
        // two haptic keys are used as written.
        sSupportMap = new HashMap<>(DEFAULT_CAPICITY);
        sSupportMap.put(getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK),
                isSupportVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK)));
        sSupportMap.put(getConst(VibratorConstant.HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH),
                isSupportVibrator(getConst(VibratorConstant.HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH)));
        sSupportMap.put(getConst(VibratorConstant.HW_VIBRATOR_TPYE_CAMERA_FOCUS),
                isSupportVibrator(getConst(VibratorConstant.HW_VIBRATOR_TPYE_CAMERA_FOCUS)));
        sSupportMap.put(getConst(VibratorConstant.HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH),
                isSupportVibrator(getConst(VibratorConstant.HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH)));
        sSupportMap.put(HW_HAPTIC_CAMERA_CLICK_UP, isSupportVibrator(HW_HAPTIC_CAMERA_CLICK_UP));
        sSupportMap.put(HW_HAPTIC_CAMERA_LONG_PRESS, isSupportVibrator(HW_HAPTIC_CAMERA_LONG_PRESS));
        sSupportMap.put(getConst(VibratorConstant.HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP),
                isSupportVibrator(getConst(VibratorConstant.HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP)));
    }

    /**
     * Returns true only for a non-null name that is a key in an initialized map with a true value;
     * the null check on get avoids unboxing a missing entry.
     */
    public static boolean isSupport(String vibratorName) {
        return vibratorName != null && sSupportMap != null && sSupportMap.get(vibratorName) != null
                && sSupportMap.get(vibratorName);
    }

    private static boolean isSupportVibrator(@NonNull String actionName) {
        try {
            // A null method or instance makes invoke throw, which is caught and read as
            // unsupported; otherwise the result counts as supported only when its text is true
            // under Boolean.valueOf.
            Object object = sIsSupportVibratorMethod.invoke(sVibratorInstance, actionName);
            return Boolean.valueOf(object.toString());
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "InvocationTargetException error");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "IllegalAccessException error");
        } catch (Exception e) {
            LogUtils.error(TAG, "isSupportVibrator error");
        }
        return false;
    }

    private static void setVibrator(Context context, String actionName) {
        if (context == null) {
            return;
        }
        // All three checks must pass: the class loaded, the haptic setting is on and the effect's
        // cached flag is true. The setting is re-read on every call, so a change takes effect at
        // the next vibration.
        if (sIsSupportVibrate && checkSystemSetting(context) && isSupport(actionName)) {
            try {
                sSetVibratorMethod.invoke(sVibratorInstance, actionName);
                LogUtils.info(TAG, "setVibrator : ");
            } catch (InvocationTargetException e) {
                LogUtils.error(TAG, "InvocationTargetException error");
            } catch (IllegalAccessException e) {
                LogUtils.error(TAG, "IllegalAccessException error");
            } catch (Exception e) {
                LogUtils.error(TAG, "setVibrator error");
            }
        }
    }
}
