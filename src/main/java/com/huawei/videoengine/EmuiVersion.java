package com.huawei.videoengine;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * The device's EMUI API level, as the system property ro.build.hw_emui_api_level gives it (0 on
 * a device without EMUI).
 */
public final class EmuiVersion {
    private EmuiVersion() {
    }

    /**
     * The EMUI API level, 0 when unknown.
     */
    public static int GetEmuiVersion() {
        return SystemPropertiesEx.getInt("ro.build.hw_emui_api_level", 0);
    }
}
