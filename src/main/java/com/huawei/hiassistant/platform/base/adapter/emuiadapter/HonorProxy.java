/*
 * Adapts the EMUI proxy to Honor by substituting Honor package names and a fixed EMUI version
 * string.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import java.util.HashMap;

/**
 * Various attributes proxy of Honor.
 */
public class HonorProxy extends EmuiSystemProxy {
    private static final String SOUND_RECORDER = "com.hihonor.soundrecorder";

    private static final HashMap<PackageType, String> HONOR_PACKAGE_NAME = new HashMap<PackageType, String>() {
        {
            put(PackageType.DESKCLOCK, "com.hihonor.deskclock");
            put(PackageType.SOUNDRECORDER, SOUND_RECORDER);
            put(PackageType.CALCULATOR, "com.hihonor.calculator");
        }
    };

    private static final String DESK_CLOCK = "com.hihonor.deskclock";

    private static final String CALCULATOR = "com.hihonor.calculator";

    @Override
    public String getEmuiVersion() {
        // Returns a constant, so no system property is read on this path.
        return "EmotionUI_11.0.1";
    }

    @Override
    public String getCompatPackageName(PackageType type) {
        // Looks up the Honor map instead of the parent's, returning null for unmapped types.
        return HONOR_PACKAGE_NAME.get(type);
    }
}
