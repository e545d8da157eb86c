/*
 * Reports the HarmonyOS platform version as the EMUI version, while inheriting all other
 * behaviour.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * Harmony os proxy
 */
public class HarmonyOsProxy extends EmuiSystemProxy {
    private static final String HARMONY_OS_VERSION_PROP_KEY = "hw_sc.build.platform.version";

    private static final String HARMONY_OS_TAG = "HarmonyOS_";

    @Override
    public String getEmuiVersion() {
        // A property of 2.0.0 yields HarmonyOS_2.0.0, and a missing one yields just HarmonyOS_.
        // There is no parent fallback here.
        return HARMONY_OS_TAG + SystemPropertiesEx.get(HARMONY_OS_VERSION_PROP_KEY, "");
    }
}
