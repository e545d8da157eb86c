package com.huawei.hicaas.base.utils;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;
import android.view.Surface;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.os.BuildEx;
import com.huawei.android.os.ServiceManagerEx;
import com.huawei.hicaas.base.capability.CapabilityId;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * compatible utility class
 *
 */
public class CompatibleUtil {
    /**
     * This constant is compared against BuildEx.VERSION.EMUI_SDK_INT, not against an Android API
     * level.
     */
    public static final int EMUI_10_0 = 21;

    /**
     * Emui 11.0 system version number
     */
    public static final int EMUI_11_0 = 25;

    /**
     * Emui 11.1 system version number
     */
    public static final int EMUI_11_1 = 27;

    /**
     * Harmony 4.0 system version number
     */
    public static final int HARMONY_4_0 = 31;

    /**
     * handle log tag.
     */
    private static final String TAG = "CompatibleUtil";

    /**
     * Qualcomm high level platform list
     */
    private static final List<String> QUALCOMM_HIGH_LEVEL_PLATFORM = Arrays.asList("lahaina", "taro");

    /**
     * the hardware platform name in lower case
     */
    private static final String HARDWARE_PLATFORM = getSystemProperty(
            "ro.hardware", "unknown").toLowerCase(Locale.ENGLISH);

    /**
     * Get integer value with the given key.
     *
     * @param key          the given key
     * @param defaultValue the defaultValue for integer
     * @return integer value
     */
    public static int getSystemProperty(String key, int defaultValue) {
        return com.huawei.caas.common.utils.CompatibleUtil.getSystemProperty(key, defaultValue);
    }

    /**
     * get boolean value with the given key.
     *
     * @param key          the given key
     * @param defaultValue the default value for boolean
     * @return boolean value
     */
    public static boolean getSystemProperty(String key, boolean defaultValue) {
        return com.huawei.caas.common.utils.CompatibleUtil.getSystemProperty(key, defaultValue);
    }

    /**
     * Get string value with the given key.
     *
     * @param key          the given key
     * @param defaultValue the default value for string
     * @return string value
     */
    public static String getSystemProperty(String key, String defaultValue) {
        return com.huawei.caas.common.utils.CompatibleUtil.getSystemProperty(key, defaultValue);
    }

    /**
     * Get a long value from the given key.
     *
     * @param key          the given key
     * @param defaultValue the default value for long
     * @return a long value
     */
    public static long getSystemProperty(String key, long defaultValue) {
        return com.huawei.caas.common.utils.CompatibleUtil.getSystemProperty(key, defaultValue);
    }

    /**
     * Whether the hardware is a Qualcomm platform
     *
     * @return true, the hardware is a Qualcomm platform
     * false, the hardware is not a Qualcomm platform
     */
    public static boolean isQcomPlatform() {
        // The check is a prefix match on the lowercased value, so "qcom" followed by anything
        // qualifies.
        return HARDWARE_PLATFORM.startsWith("qcom");
    }

    /**
     * Tell if this device supports hiview or not.
     *
     * @return True if supports, otherwise false.
     */
    public static boolean isSupportHiView() {
        return CapabilityId.isSupportCapability(10, 4);
    }

    /**
     * Tell if current device support IAware.
     *
     * @return result whether support IAware or not.
     */
    public static boolean isSupportIAware() {
        // All three checks must pass. The capability flag alone is not trusted, so the service
        // binder must also exist and the registerCallback signature must be present.
        return CapabilityId.isSupportCapability(2, 13)
                && ReflectUtil.invokeStaticMethod(
                CapabilityId.getClassName(2),
                "getService", new Class[] {String.class},
                new Object[] {"IAwareSdkService"},
                IBinder.class, null) != null
                && ReflectUtil.isMethodExist(
                CapabilityId.getClassName(13),
                "registerCallback",
                new Class[] {int.class, String.class, IBinder.class});
    }

    /**
     * Whether the device supports hiAnalytics capability
     *
     * @return true, support hiAnalytics capability.
     * false, not support hiAnalytics capability
     */
    public static boolean isSupportHiAnalytics() {
        return CapabilityId.isSupportCapability(16, 17);
    }

    /**
     * Tell if this device supports bdReporter or not.
     *
     * @return True if supports, otherwise false.
     */
    public static boolean isSupportBdReporter() {
        return ReflectUtil.isClassExist(CapabilityId.getClassName(18));
    }

    /**
     * Set scaling mode to given surface
     *
     * @param surface     the target surface
     * @param scalingMode the scaling mode
     */
    public static void setScalingMode(Surface surface, int scalingMode) {
        // When the capability is present, a static helper is used. Otherwise the method is called
        // on the Surface itself by reflection.
        if (CapabilityId.isSupportCapability(15)) {
            ReflectUtil.invokeStaticMethod(CapabilityId.getClassName(15),
                    "setScalingMode",
                    new Class[]{Surface.class, int.class},
                    new Object[]{surface, scalingMode},
                    void.class,
                    null);
        } else {
            ReflectUtil.invokeMethod("setScalingMode",
                    new Class<?>[]{int.class},
                    new Object[]{scalingMode},
                    void.class, surface);
        }
    }

    /**
     * Control the hidata optimization.
     *
     * @param packageName Package name
     * @param threshold   Threshold
     * @param setOrClear  Set or clear
     * @param defaultRet DefaultRet
     * @return Result of controlling
     */
    public static boolean controlHidataOptimize(String packageName, int threshold, boolean setOrClear,
                                                boolean defaultRet) {
        // The defaultRet value is returned when the reflective call fails.
        return ReflectUtil.invokeStaticMethod(CapabilityId.getClassName(6),
                "controlHidataOptimize",
                new Class[]{String.class, int.class, boolean.class},
                new Object[]{packageName, threshold, setOrClear}, boolean.class, defaultRet);
    }

    /**
     * Get current system version
     *
     * @return system version
     */
    public static int getSystemVersion() {
        // On other systems this returns -1, which is below every version constant above, so
        // version gates fail closed.
        if (isHwSystem()) {
            return BuildEx.VERSION.EMUI_SDK_INT;
        }
        return -1;
    }

    /**
     * constructor
     */
    private CompatibleUtil() {
    }

    /**
     * Reports an event through the bdReporter "c" method.
     *
     * @param context context
     * @param priority priority
     * @param callUid result used when the call fails
     * @return boolean
     */
    public static boolean bdReportEventC(Context context, int priority, boolean callUid) {
        return ReflectUtil.invokeStaticMethod(CapabilityId.getClassName(18), "c",
                new Class[]{Context.class, int.class}, new Object[]{context, priority},
                boolean.class, callUid);
    }

    /**
     * Reports an event with json data through the bdReporter "j" method.
     *
     * @param context context
     * @param priority priority
     * @param jsonObject jsonObject
     * @param callUid result used when the call fails
     * @return boolean
     */
    public static boolean bdReportEventJ(Context context, int priority, JSONObject jsonObject, boolean callUid) {
        return ReflectUtil.invokeStaticMethod(CapabilityId.getClassName(18), "j",
                new Class[]{Context.class, int.class, JSONObject.class}, new Object[]{context, priority, jsonObject},
                boolean.class, callUid);
    }

    /**
     * getService
     *
     * @param serviceType 服务类型字串
     * @return 返回服务的IBinder
     */
    public static IBinder getService(String serviceType) {
        // The Huawei system manager is tried first, then the Honor one by reflection. Any other
        // device gets null.
        if (isHwSystem()) {
            return ServiceManagerEx.getService(serviceType);
        }
        if (isHonorDevice()) {
            return ReflectUtil.invokeStaticMethod("com.hihonor.android.os.ServiceManagerEx", "getService",
                    new Class[]{String.class}, new Object[]{serviceType}, IBinder.class, null);
        }
        Log.w(TAG, "getService fail for" + serviceType + ", no support");
        return null;
    }

    /**
     * whether the device belongs to custom
     *
     * @return boolean
     */
    public static boolean isCustBrand() {
        return getSystemProperty("hw_sc.product.useBrandCust", false);
    }

    /**
     * Whether HiCar cast mode is active
     *
     * @return true if in HiCar cast mode, otherwise false
     */
    public static boolean isHiCarCastMode() {
        // The default result is false when the method cannot be invoked.
        return ReflectUtil.invokeStaticMethod(CapabilityId.getClassName(5),
                "isHiCarCastMode", boolean.class, Boolean.FALSE);
    }

    /**
     * getUDID
     *
     * @return udid
     */
    public static String getUDID() {
        return com.huawei.caas.common.utils.CompatibleUtil.getUDID();
    }

    /**
     * Get the value of isHonorDevice
     *
     * @return result isHonorDevice
     */
    public static boolean isHonorDevice() {
        return com.huawei.caas.common.utils.CompatibleUtil.isHonorDevice();
    }

    /**
     * Get the value of isHwDevice
     *
     * @return result isHwDevice
     */
    public static boolean isHwDevice() {
        return com.huawei.caas.common.utils.CompatibleUtil.isHwDevice();
    }

    /**
     * Identifying hw devices
     *
     * @return Current system type matches the current system type
     */
    public static boolean isHwSystem() {
        // Custom-brand builds count as Huawei systems even when the device check fails.
        return isHwDevice() || isCustBrand();
    }

    /**
     * isOwnerUser
     *
     * @return result isOwnerUser
     */
    public static boolean isOwnerUser() {
        // user 0 is the device owner
        if (isHwSystem()) {
            return ActivityManagerEx.getCurrentUser() == 0;
        }
        if (isHonorDevice()) {
            // If the reflective call fails, its default of 0 makes this report the owner user.
            return ReflectUtil.invokeStaticMethod("com.hihonor.android.app.ActivityManagerEx", "getCurrentUser",
                    int.class, 0) == 0;
        }
        // Other devices are assumed to be running as the owner.
        return true;
    }
}
