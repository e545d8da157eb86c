/*
 * Classifies the device as EMUI, Harmony or new-Honor and caches version values, all in a static
 * initializer that reads vendor system properties and reflection-loaded build classes once. Order
 * inside that block matters: the build-ex class is resolved first, then the EMUI flag, version
 * code and version string. The Harmony check reads the cached version code, and the Harmony
 * version reads the cached Harmony flag. Devices whose manufacturer is exactly "HONOR" take
 * separate property keys and are never classed as EMUI or Harmony. Most getters return cached
 * fields, while isNova reads its property on every call.
 */
package com.huawei.haf.common.os;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.haf.common.log.LogUtil;
import com.huawei.haf.common.log.ReleaseLogUtil;
import com.huawei.haf.common.utils.CommonUtils;
import com.huawei.haf.common.utils.ReflectionUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * get system info
 */
public class SystemInfo {
    public static final String HUAWEI_TAG = "HUAWEI";
    public static final String HONOR_TAG = "HONOR";
    private static final String TAG = "HAF_SystemInfo";
    private static final String EMOTION_UI = "EmotionUI";
    private static final String CHAR_EMPTY = "";
    private static final String CHAR_DOT = "\\.";
    /**
     * Compared with the Harmony version once its dots are removed, so "4.0.0" becomes 400 and just
     * meets the threshold.
     */
    private static final int NOTIFICATION_NEW_STYLE_MIN_OS_VERSION = 400;
    /**
     * Null when the vendor build class cannot be found, which makes the EMUI flag false, the
     * version code 0 and the version string "".
     */
    private static final Class EMUI_BUILD_EX;
    private static final boolean IS_EMUI_SYSTEM;
    private static final int EMUI_VERSION_CODE_EX;
    private static final String EMUI_VERSION;
    private static final boolean IS_HARMONY_SYSTEM;
    private static final String HARMONY_VERSION;
    // 系统是否为可折叠
    private static boolean isFoldable;

    static {
        EMUI_BUILD_EX = getEmuiBuildEx();

        IS_EMUI_SYSTEM = isEmuiSystemImpl();
        EMUI_VERSION_CODE_EX = getEmuiVersionCodeExImpl();
        EMUI_VERSION = getEmuiVersionImpl();

        IS_HARMONY_SYSTEM = isHarmonySystemImpl();
        HARMONY_VERSION = getHarmonyVersionImpl();
        // Must run last, because fillSystemInfo reads the flags and versions assigned above.
        initSystemInfo();

        // The device counts as foldable if either the vendor-specific fold display property or the
        // shared fold size property is non-empty.
        if (isNewHonor()) {
            isFoldable = !SystemProperties.get("msc.config.fold_disp", "").isEmpty()
                    || !SystemProperties.get("persist.sys.fold.disp.size", "").isEmpty();
        } else {
            isFoldable = !SystemProperties.get("ro.config.hw_fold_disp", "").isEmpty()
                    || !SystemProperties.get("persist.sys.fold.disp.size", "").isEmpty();
        }
    }

    /**
     * Appends comma-separated key=value pairs. EMUI and Harmony entries appear only when those
     * systems are detected, while manufacturer, brand, default locale and SDK level are always
     * appended.
     */
    public static void fillSystemInfo(StringBuilder sb) {
        sb.append("isEmui=").append(isEmuiSystem());
        if (isEmuiSystem()) {
            sb.append(", sysVerCode=").append(getEmuiVersionCodeEx()).append(", sysVer=").append(
                    getEmuiVersion());
        }
        if (isHarmonySystem()) {
            sb.append(", sysVerName=").append("harmony").append(", sysVer=")
                    .append(getHarmonyVersion());
        }
        sb.append(", manufacturer=").append(Build.MANUFACTURER).append(", brand=").append(
                Build.BRAND).append(", locale=").append(Locale.getDefault().toString()).append(
                ", sdkVer=").append(Build.VERSION.SDK_INT);
    }

    /**
     * The class name depends on the manufacturer check. A ClassNotFoundException is logged and
     * null is returned.
     */
    private static Class getEmuiBuildEx() {
        Class buildEx = null;
        try {
            if (isNewHonor()) {
                buildEx = ReflectionUtils.findClass("com.hihonor.android.os.Build");
            } else {
                buildEx = ReflectionUtils.findClass("com.huawei.android.os.BuildEx");
            }
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "getBuildEx ex=", LogUtil.toString(e));
        }
        return buildEx;
    }

    /**
     * 获取EMUI版本
     * @return EMUI版本
     */
    public static String getEmuiVersion() {
        return EMUI_VERSION;
    }

    /**
     * 获取华为系统版本号
     * @return 华为系统版本号
     */
    public static int getEmuiVersionCodeEx() {
        return EMUI_VERSION_CODE_EX;
    }

    /**
     * 获取华为系统版本号
     * @return 华为系统版本号
     */
    private static int getEmuiVersionCodeExImpl() {
        // New-Honor devices and devices without the build-ex class both get version code 0.
        if (isNewHonor()) {
            return 0;
        }

        if (!isEmuiBuildEx()) {
            return 0;
        }

        String str = SystemProperties.get("ro.build.hw_emui_api_level");
        if (isNewHonor()) {
            str = SystemProperties.get("ro.build.magic_api_level");
        }
        // The property string is converted with 0 given as the fallback value.
        return CommonUtils.getInteger(str, 0);
    }

    /**
     * 获取EMUI版本
     * @return EMUI版本
     */
    private static String getEmuiVersionImpl() {
        if (!isEmuiBuildEx()) {
            return CHAR_EMPTY;
        }

        String value = SystemProperties.get("ro.build.version.emui");
        if (isNewHonor()) {
            value = SystemProperties.get("ro.build.version.magic");
        }
        if (TextUtils.isEmpty(value)) {
            return CHAR_EMPTY;
        }
        try {
            // Captures the digits and dots that follow "EmotionUI" plus a space or underscore. For
            // example, "EmotionUI_10.1.0" yields "10.1.0", and a value without that prefix yields
            // "".
            Pattern p = Pattern.compile(EMOTION_UI + "[ _]([0-9][0-9.]*)");
            Matcher m = p.matcher(value);
            if (m.find()) {
                return m.group(1);
            }
        } catch (PatternSyntaxException e) {
            LogUtil.e(TAG, "getVersionImpl ex=", LogUtil.toString(e));
        }
        return CHAR_EMPTY;
    }

    /**
     * 获取鸿蒙版本
     * @return 鸿蒙版本
     */
    public static String getHarmonyVersion() {
        return HARMONY_VERSION;
    }

    /**
     * 获取鸿蒙版本
     * @return 鸿蒙版本
     */
    private static String getHarmonyVersionImpl() {
        // Relies on IS_HARMONY_SYSTEM having been assigned earlier in the static block, which puts
        // it before HARMONY_VERSION.
        if (!isHarmonySystem()) {
            return CHAR_EMPTY;
        }

        String version;
        if (isNewHonor()) {
            // The property key differs between new-Honor devices and others.
            version = SystemProperties.get("msc.build.platform.version");
        } else {
            version = SystemProperties.get("hw_sc.build.platform.version");
        }
        return version;
    }

    private static void initSystemInfo() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("initSystemInfo:");
        fillSystemInfo(builder);
        ReleaseLogUtil.i(TAG, builder.toString());
    }

    public static boolean isAlertDialogSupportNewStyle() {
        return isOverHmosVersionFour();
    }

    private static boolean isEmuiBuildEx() {
        return EMUI_BUILD_EX != null;
    }

    /**
     * 是否EMUI系统
     * @return 是否EMUI系统
     */
    public static boolean isEmuiSystem() {
        return IS_EMUI_SYSTEM;
    }

    /**
     * 是否EMUI系统
     * @return 是否EMUI系统
     */
    private static boolean isEmuiSystemImpl() {
        // New-Honor devices and devices missing the build-ex class are never reported as EMUI.
        if (isNewHonor()) {
            return false;
        }
        if (!isEmuiBuildEx()) {
            return false;
        }

        String value = SystemProperties.get("ro.build.version.emui");
        if (isNewHonor()) {
            value = SystemProperties.get("ro.build.version.magic");
        }
        // The device is EMUI only when the version property is non-empty and contains "EmotionUI".
        return (!TextUtils.isEmpty(value)) && value.contains(EMOTION_UI);
    }

    public static boolean isFoldable() {
        return isFoldable;
    }

    /**
     * 是否鸿蒙系统
     * @return 是否鸿蒙系统
     */
    public static boolean isHarmonySystem() {
        return IS_HARMONY_SYSTEM;
    }

    /**
     * 是否鸿蒙系统
     * @return 是否鸿蒙系统
     */
    private static boolean isHarmonySystemImpl() {
        if (isNewHonor()) {
            LogUtil.w(TAG, "isHarmonySystemImpl in new honor phone");
            return false;
        }
        // Reads the cached EMUI version code, so this must run after EMUI_VERSION_CODE_EX is set;
        // a code below 25 rules out Harmony.
        if (getEmuiVersionCodeEx() < 25) {
            LogUtil.w(TAG, "isHarmonySystemImpl version code is not more than 25");
            return false;
        }

        String brand = CHAR_EMPTY;
        try {
            // The decision rests on the vendor getOsBrand returning exactly "harmony". A missing
            // class or any reflection failure is logged and leaves brand empty, which yields
            // false.
            Class clazz = ReflectionUtils.findClass("com.huawei.system.BuildEx");
            Object osBrand = ReflectionUtils.invokeStaticMethod(clazz, "getOsBrand");
            if (osBrand instanceof String) {
                brand = (String) osBrand;
            }
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "isHarmonySystemImpl ex=", LogUtil.toString(e));
        } catch (Exception e) {
            LogUtil.e(TAG, "isHarmonySystemImpl ex=", LogUtil.toString(e));
        }

        return "harmony".equals(brand);
    }

    public static boolean isHonor() {
        // Brand is matched case-insensitively here, whereas isNewHonor matches the manufacturer
        // with exact case.
        return HONOR_TAG.equalsIgnoreCase(Build.BRAND);
    }

    /**
     * whether the device brand is HUAWEI
     * @return true if the device brand is HUAWEI
     */
    public static boolean isHuawei() {
        return HUAWEI_TAG.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isNewHonor() {
        return HONOR_TAG.equals(Build.MANUFACTURER);
    }

    /**
     * 通知是否为新样式
     * @return 是否为新样式
     */
    public static boolean isNotificationSupportNewStyle() {
        return isOverHmosVersionFour();
    }

    /**
     * 是否支持Nova主题
     * @return 是否支持Nova主题
     */
    public static boolean isNova() {
        if (isNewHonor()) {
            // Not cached, so each call reads the system property again, with false as the default.
            return SystemProperties.getBoolean("msc.config.novaThemeSupport", false);
        }
        return SystemProperties.getBoolean("ro.config.hw_novaThemeSupport", false);
    }

    /**
     * 判断鸿蒙系统版本号是否大于等于4.0.0
     * @return 判断结果
     */
    public static boolean isOverHmosVersionFour() {
        String harmonyVersion = getHarmonyVersion();
        if (!TextUtils.isEmpty(HARMONY_VERSION)) {
            // Removes every dot and parses the rest as one integer. For example, "4.0.0" gives 400
            // (true) and "3.1.0" gives 310 (false). A non-numeric remainder is logged and falls
            // through to false.
            String replaceAllVersion = harmonyVersion.replaceAll(CHAR_DOT, CHAR_EMPTY);
            try {
                int formatToInteger = Integer.parseInt(replaceAllVersion);
                return formatToInteger >= NOTIFICATION_NEW_STYLE_MIN_OS_VERSION;
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "harmonyVersion format error.");
            }
        }
        return false;
    }
}
