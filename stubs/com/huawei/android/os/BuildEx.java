package com.huawei.android.os;

import android.os.Build;

/**
 * Stands in for the maker's system extension (com.huawei.android.os.BuildEx): plain Android build facts; no maker OS here.
 */
public class BuildEx {
    /**
     * The OS brand; empty on a plain Android build.
     *
     * @return the brand
     */
    public static String getOsBrand() {
        return android.os.SystemProperties.get("ro.build.os_brand", "");
    }

    /**
     * The device's unique id; the build serial is all a plain Android build gives.
     *
     * @return the id
     */
    public static String getUDID() {
        return Build.SERIAL;
    }

    /**
     * Version of the maker's OS.
     */
    public static class VERSION {
        /**
         * SDK level of the maker's OS; 0 on a plain Android build.
         */
        public static final int EMUI_SDK_INT = android.os.SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
    }
}
