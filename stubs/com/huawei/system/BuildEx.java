package com.huawei.system;

import android.os.Build;

/**
 * Stands in for the maker's system extension (com.huawei.system.BuildEx): plain Android build facts.
 */
public class BuildEx {
    /**
     * The device's unique id; the build serial is all a plain Android build gives.
     *
     * @return the id
     */
    public static String getOsBrand() {
        return android.os.SystemProperties.get("ro.build.os_brand", "");
    }

    public static String getUDID() {
        return Build.SERIAL;
    }
}
