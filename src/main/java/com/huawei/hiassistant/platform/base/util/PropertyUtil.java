/*
 * Answers device questions from system properties fetched through SystemProxyFactory: EMUI
 * version, Hisi platform, brand, manufacturer, EMUI API level and interrupt support. Most
 * properties are read once into static final fields when the class loads, so they stay fixed for
 * the process; the EMUI API level is the exception and is fetched on each isGreaterThanEmuiEleven
 * call. Version strings are compared as integers after PATTERN strips every non-digit, and parse
 * failures are logged and treated as unsupported.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 属性工具类
 *
 */
public class PropertyUtil {
    public static final String EMUI_VERSION = SystemProxyFactory.getProxy().getEmuiVersion();
    private static final String TAG = "PropertyUtil";
    /**
     * Matches any non-digit, so replaceAll keeps only digits: a value such as "9.1.0" becomes
     * "910".
     */
    private static final Pattern PATTERN = Pattern.compile("[^0-9]");
    private static final String HISI_PLATFORM_VERSION = SystemProxyFactory.getProxy().getHisiPlatformVersion();
    private static final int EMUI_VERSION_AVAILABLE = 900;
    private static final int EMUI_VERSION_AVAILABLE_910 = 910;
    private static final String BRAND = SystemProxyFactory.getProxy().getBrand();
    private static final String MANUFACTURER = SystemProxyFactory.getProxy().getManufacturer();
    private static final List<Integer> HISI_AVAILABLE_VERSIONS = Arrays.asList(980, 990, 9000);
    private static final int HISI_VERSION_980 = 980;
    private static final int HISI_VERSION_990 = 990;
    private static final int HISI_VERSION_9000 = 9000;
    // 支持打断的平台白名单
    private static final List<String> INTERRUPT_WHITE_LIST_DEVICES = Arrays.asList("baltimore", "kirin9000",
            "kirin9000E");
    private static final boolean IS_PRODUCT_COMPONENTS_SUPPORT_INTERRUPR =
            SystemProxyFactory.getProxy().isProductComponentsSupportInterrupt();
    private static final boolean IS_SUPPORT_GUIDE_RECOMMEND = false;
    /**
     * A HarmonyOS_ marker in the EMUI version string makes checkEmuiVersion pass for any
     * threshold.
     */
    private static final boolean IS_HARMONY_OS = EMUI_VERSION.contains("HarmonyOS_");
    private static final int EMUI_VERSION_1100 = 1100;
    // HarmonyOs 2.0.0
    private static final int HARMONY_OS_VERSION_200 = 200;
    // EMUI11.0.0 api level=25.
    private static final int HW_EMUI_API_LEVEL_11_0_0 = 25;

    private PropertyUtil() {
    }

    /**
     * 判断EMUI版本是否不低于指定版本
     *
     * @param version version
     * @return boolean
     */
    private static boolean checkEmuiVersion(int version) {
        // HarmonyOS counts as meeting every EMUI threshold, so its version digits are never
        // parsed.
        if (IS_HARMONY_OS) {
            return true;
        }
        String tempVersion = EMUI_VERSION;
        if (TextUtils.isEmpty(tempVersion)) {
            KitLog.warn(TAG, "EMUI_VERSION is empty.");
            return false;
        }
        // Digits are joined without separators: "9.1.0" gives 910, which passes 900 and 910, while
        // "9.0.1" gives 901 and fails 910.
        String tempStr = PATTERN.matcher(tempVersion).replaceAll("").trim();
        KitLog.debug(TAG, "EMUI_VERSION is {}", tempStr);
        try {
            // A digit run too long for int throws here and the method returns false.
            int intValue = Integer.parseInt(tempStr);
            return !(intValue < version);
        } catch (NumberFormatException e) {
            KitLog.error(TAG, "checkEmuiVersion NumberFormatException");
        }
        return false;
    }

    /**
     * getBrand
     *
     * @return String
     */
    public static String getBrand() {
        return BRAND;
    }

    /**
     * 获取海思平台版本号
     *
     * @return int 版本号，无法获取时为0
     */
    private static int getHisiVersion() {
        String tempVersion = HISI_PLATFORM_VERSION;
        // Only values containing lowercase "kirin" are parsed; any other platform string, such as
        // "baltimore", gives 0.
        if (TextUtils.isEmpty(tempVersion) || !tempVersion.contains("kirin")) {
            KitLog.warn(TAG, "HISI_PLATFORM_VERSION is empty.");
            return 0;
        }
        // Trailing letters drop out: "kirin9000E" parses as 9000 and "kirin990" as 990.
        String tempStr = PATTERN.matcher(tempVersion).replaceAll("").trim();
        KitLog.debug(TAG, "getHisiVersion is {}", tempStr);
        try {
            return Integer.parseInt(tempStr);
        } catch (NumberFormatException e) {
            KitLog.error(TAG, "getHisiVersion NumberFormatException");
        }
        return 0;
    }

    /**
     * getManufacturer
     *
     * @return String
     */
    public static String getManufacturer() {
        return MANUFACTURER;
    }

    private static boolean isProductComponentsSupportInterrupt() {
        return IS_PRODUCT_COMPONENTS_SUPPORT_INTERRUPR;
    }

    /**
     * 当前机型是否支持打断
     *
     * @return boolean true 支持打断 false 不支持打断
     */
    public static boolean isDeviceSupportInterrupt() {
        // Platforms at 990 or above pass here, so kirin990 and kirin9000 need no whitelist entry;
        // kirin980 falls through.
        if (getHisiVersion() >= HISI_VERSION_990) {
            return true;
        }
        // The whitelist match ignores case, but the product-components flag is ORed inside the
        // predicate, so a true flag makes anyMatch true on this non-empty list whatever the
        // platform.
        return INTERRUPT_WHITE_LIST_DEVICES.stream()
                .anyMatch(device -> device.equalsIgnoreCase(HISI_PLATFORM_VERSION)
                        || isProductComponentsSupportInterrupt());
    }

    /**
     * 判断EMUI9.0.*以上版本
     *
     * @return boolean
     */
    private static boolean isEmuiNine() {
        return checkEmuiVersion(EMUI_VERSION_AVAILABLE);
    }

    /**
     * 判断EMUI9.1以上版本
     *
     * @return boolean true是9.1以上版本，false是9.1以下版本
     */
    public static boolean isEmuiNinePointOne() {
        return checkEmuiVersion(EMUI_VERSION_AVAILABLE_910);
    }

    /**
     * 判断EMUI版本是否不低于EMUI11.0
     *
     * @return boolean  true是不低于11.0版本，false低于11.0版本
     */
    public static boolean isGreaterThanEmuiEleven() {
        // Not cached, unlike the static properties: the API level is fetched again on every call.
        String emuiApiLevel = SystemProxyFactory.getProxy().getEmuiApiLevel();
        if (TextUtils.isEmpty(emuiApiLevel)) {
            return false;
        }
        try {
            int emuiApiLevelNum = Integer.parseInt(emuiApiLevel);
            // "25" or higher returns true; "24", an empty value or a non-number returns false.
            if (emuiApiLevelNum >= HW_EMUI_API_LEVEL_11_0_0) {
                return true;
            }
        } catch (NumberFormatException e) {
            KitLog.warn(TAG, "isGreaterThanEmuiEleven format exception");
        }
        return false;
    }
}
