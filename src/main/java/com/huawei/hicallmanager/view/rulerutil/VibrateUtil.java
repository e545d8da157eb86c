/*
 * Plays haptic feedback for camera-style gestures through a vibrator class loaded by reflection
 * from the name in Constants.VIBRATOREX. initialize must run first: it stores the context, loads
 * the class, creates an instance, resolves setHwVibrator and isSupportHwVibrator, and then fills a
 * map with a support flag for each action. Each do method turns its action into a name and passes
 * it to setVibrator. setVibrator vibrates only when the class was found, the system haptic setting
 * is on and the map marks the action as supported. A shared recording flag silences some gestures.
 * The class also has two float helpers that need no vibrator.
 */
package com.huawei.hicallmanager.view.rulerutil;

import android.content.Context;
import android.provider.Settings;

import com.huawei.hicallmanager.Log;
import com.huawei.meetime.vendor.constant.Constants;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class VibrateUtil {

    /**
     * These values are field names that getConst looks up on the vibrator class; the field's
     * value, not this string, is what is sent, unless the lookup fails.
     */
    public static final String HW_VIBRATOR_TPYE_CAMERA_CLICK =
            "HW_VIBRATOR_TPYE_CAMERA_CLICK";
    public static final String HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH =
            "HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH";
    public static final String HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH =
            "HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH";
    public static final String HW_VIBRATOR_TPYE_CAMERA_FOCUS =
            "HW_VIBRATOR_TPYE_CAMERA_FOCUS";
    public static final String HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP =
            "HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP";
    public static final float ZOOMBAR_CHANGE_OFFSET = 0.1f;
    public static final long ZOOMBAR_VIBARE_TIME_STEP = 32;
    /**
     * Unlike the HW_VIBRATOR constants, these names are sent to the vibrator and used as map keys
     * exactly as written.
     */
    private static final String HW_HAPTIC_CAMERA_LONG_PRESS = "haptic.camera.long_press";
    private static final String HW_HAPTIC_CAMERA_CLICK_UP = "haptic.camera.click_up";
    private static final String TAG = "VibrateUtil";
    public static final double DECIMAL_VALUE = 0.001;
    /**
     * Matches the seven entries that initialize puts into the support map.
     */
    private static final int DEFAULT_CAPICITY = 7;
    private static final int DECIMAL_BASE = 10;

    private static Context sContext;
    private static Class<?> sVibratorClass = null;
    private static Method sIsSupportVibratorMethod = null;
    private static Method sSetVibratorMethod = null;
    private static Object sVibratorInstance = null;
    private static boolean sIsSupportVibrate = false;
    /**
     * When true, gear slip, material select and zoom return without vibrating; click, long press,
     * release and mode switch still play.
     */
    private static boolean sIsInRecording = false;
    private static Map<String, Boolean> sSupportMap = null;

    private VibrateUtil() {
    }

    /**
     * Any nonzero value means haptic feedback is on. A missing setting, or any other exception
     * such as a null context before initialize, gives false.
     */
    public static boolean checkSystemSetting() {
        try {
            int result = Settings.System.getInt(sContext.getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED);
            return (result != 0);
        } catch (Settings.SettingNotFoundException exception) {
            Log.warn(TAG, "checkSystemSetting error");
        } catch (Exception exception) {
            Log.warn(TAG, "checkSystemSetting error");
        }
        return false;
    }

    public static void doClick() {
        setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK));
    }

    public static void doGearSlip() {
        if (sIsInRecording) {
            return;
        }
        setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP));
    }

    /**
     * Passes the raw haptic name without getConst, matching the raw key that initialize stores for
     * it.
     */
    public static void doLongPress() {
        setVibrator(HW_HAPTIC_CAMERA_LONG_PRESS);
    }

    public static void doMaterialSelectVibrator() {
        if (sIsInRecording) {
            return;
        }
        setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH));
    }

    public static void doRelease() {
        setVibrator(HW_HAPTIC_CAMERA_CLICK_UP);
    }

    public static void doShutterClick() {
        setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK));

    }

    public static void doSwitchMode() {
        setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH));
    }

    public static void doZoom() {
        if (sIsInRecording) {
            return;
        }
        setVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_FOCUS));
    }

    /**
     * An action missing from the map counts as unsupported; the map only exists after initialize
     * has run.
     */
    public static boolean isSupport(String actionName) {
        return sSupportMap.get(actionName) != null && sSupportMap.get(actionName);
    }

    /**
     * Reads the public static field named actionName from the vibrator class and returns its value
     * as text. On any failure, including a class that never loaded, it returns the name unchanged,
     * so map keys and lookups still agree.
     */
    private static String getConst(String actionName) {// NOSONAR
        try {
            return sVibratorClass.getField(actionName).get(null).toString();
        } catch (NoSuchFieldException exception) {
            Log.warn(TAG, "NoSuchFieldException error");
        } catch (IllegalAccessException exception) {
            Log.warn(TAG, "IllegalAccessException error");
        } catch (Exception exception) {
            Log.warn(TAG, "find actionName error");
        }

        return actionName;
    }

    /**
     * Rounds to one decimal place, e.g. 2.46 gives Math.round(24.6) = 25, and 25 / 10.0 = 2.5.
     */
    public static float getDecimalZoomValue(float value) {
        int base = DECIMAL_BASE;
        return Math.round(value * base) / (base * 1.0f);
    }

    public static void initialize(Context context) {
        sContext = context;
        try {
            // sIsSupportVibrate becomes true as soon as the class loads, before the instance and
            // methods are resolved.
            sVibratorClass = Class.forName(Constants.VIBRATOREX);
            sIsSupportVibrate = true;
            Constructor<?> constructor = sVibratorClass.getConstructor();
            sVibratorInstance = constructor.newInstance();
            sSetVibratorMethod = sVibratorClass.getMethod("setHwVibrator", String.class);
            sIsSupportVibratorMethod = sVibratorClass.getMethod("isSupportHwVibrator", String.class);
            Log.debug(TAG, "support vibrate");
        } catch (ClassNotFoundException exception) {
            Log.warn(TAG, "ClassNotFoundException error");
        } catch (NoSuchMethodException exception) {
            Log.warn(TAG, "NoSuchMethodException error");
        } catch (InstantiationException exception) {
            Log.warn(TAG, "InstantiationException error");
        } catch (InvocationTargetException exception) {
            Log.warn(TAG, "InvocationTargetException error");
        } catch (IllegalAccessException exception) {
            Log.warn(TAG, "IllegalAccessException error");
        } catch (Exception exception) {
            Log.warn(TAG, "new vibrator error");
        }
        // The map is built even when reflection failed; each isSupportVibrator call then returns
        // false, so every action counts as unsupported. Keys go through the same getConst that the
        // do methods use, so lookups in setVibrator match.
        sSupportMap = new HashMap<>(DEFAULT_CAPICITY);
        sSupportMap.put(getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK),
                isSupportVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_CLICK)));
        sSupportMap.put(getConst(HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH),
                isSupportVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH)));
        sSupportMap.put(getConst(HW_VIBRATOR_TPYE_CAMERA_FOCUS),
                isSupportVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_FOCUS)));
        sSupportMap.put(getConst(HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH),
                isSupportVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH)));
        sSupportMap.put(HW_HAPTIC_CAMERA_CLICK_UP, isSupportVibrator(HW_HAPTIC_CAMERA_CLICK_UP));
        sSupportMap.put(HW_HAPTIC_CAMERA_LONG_PRESS,
                isSupportVibrator(HW_HAPTIC_CAMERA_LONG_PRESS));
        sSupportMap.put(getConst(HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP),
                isSupportVibrator(getConst(HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP)));
    }

    /**
     * The reflected result is parsed from its text form, so only a value whose text is "true" (any
     * case) counts as supported; a null method or instance ends in the catch and gives false.
     */
    private static boolean isSupportVibrator(String actionName) {
        try {
            Object result = sIsSupportVibratorMethod.invoke(sVibratorInstance, actionName);
            return Boolean.valueOf(result.toString());
        } catch (InvocationTargetException exception) {
            Log.warn(TAG, "InvocationTargetException error");
        } catch (IllegalAccessException exception) {
            Log.warn(TAG, "IllegalAccessException error");
        } catch (Exception exception) {
            Log.warn(TAG, "isSupportVibrator error");
        }
        return false;
    }

    public static void setIsInRecording(boolean status) {
        sIsInRecording = status;
    }

    /**
     * The checks go from cheap to costly: the cached class flag, then a settings read, then the
     * support map. Invocation errors are logged and never thrown to the caller.
     */
    private static void setVibrator(String actionName) {
        if (sIsSupportVibrate && checkSystemSetting() && isSupport(actionName)) {
            try {
                Log.info(TAG, "setVibrator : " + actionName);
                sSetVibratorMethod.invoke(sVibratorInstance, actionName);
                Log.info(TAG, "setVibrator : " + actionName);
            } catch (InvocationTargetException exception) {
                Log.warn(TAG, "InvocationTargetException error");
            } catch (IllegalAccessException exception) {
                Log.warn(TAG, "IllegalAccessException error");
            } catch (Exception exception) {
                Log.warn(TAG, "setVibrator error");
            }
        }
    }

    /**
     * Subtracts on the shortest decimal strings of the floats, e.g. "0.3" minus "0.1" gives
     * exactly 0.2 before it is turned back into a float.
     */
    public static float sub(float first, float second) {
        BigDecimal firstBigDecimal = new BigDecimal(Float.toString(first));
        BigDecimal secondBigDecimal = new BigDecimal(Float.toString(second));
        return firstBigDecimal.subtract(secondBigDecimal).floatValue();
    }
}
