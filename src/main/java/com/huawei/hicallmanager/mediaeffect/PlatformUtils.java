/*
 * Reports the board platform, read once from the ro.board.platform system property, and checks it
 * against two fixed chipset names by exact, case-sensitive string match.
 */
package com.huawei.hicallmanager.mediaeffect;

import com.huawei.android.os.SystemPropertiesEx;

public class PlatformUtils {
    /**
     * Read once when the class loads, so later changes to the property go unseen; when the
     * property is unset this is "unknown", which matches neither chipset check.
     */
    private static final String DEVICE_PLATFORM = SystemPropertiesEx.get("ro.board.platform", "unknown");
    private static final String CHIPSET_990 = "kirin990";
    private static final String CHIPSET_980 = "kirin980";

    private PlatformUtils() {
    }

    public static String getPlatform() {
        return DEVICE_PLATFORM;
    }

    public static boolean isKirin990() {
        return CHIPSET_990.equals(DEVICE_PLATFORM);
    }

    public static boolean isKirin980() {
        return CHIPSET_980.equals(DEVICE_PLATFORM);
    }
}
