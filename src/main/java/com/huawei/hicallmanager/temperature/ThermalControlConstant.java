/*
 * Holds the thermal-control timing constants and fixes the over-heat and restore level thresholds
 * once, in the static initializer, depending on whether the device uses an eight-level thermal
 * scale. Detection first reads a system property. If that does not match, it requires the device
 * model to start with a table key and the ROM base version to be at or above the version paired
 * with that key.
 */
package com.huawei.hicallmanager.temperature;

import android.os.Build;

import com.huawei.hicallmanager.Log;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

import java.util.HashMap;
import java.util.Map;

/**
 * temperature control constant
 *
 */
public class ThermalControlConstant {
    /**
     * level 1
     */
    public static final int LEVEL_1 = 1;

    /**
     * level 2
     */
    public static final int LEVEL_2 = 2;

    /**
     * level 3
     */
    public static final int LEVEL_3 = 3;

    /**
     * level 4
     */
    public static final int LEVEL_4 = 4;

    /**
     * level 5
     */
    public static final int LEVEL_5 = 5;

    /**
     * level 6
     */
    public static final int LEVEL_6 = 6;

    /**
     * level 7
     */
    public static final int LEVEL_7 = 7;

    /**
     * level 8
     */
    public static final int LEVEL_8 = 8;

    /**
     * 高温弹窗温控档位阈值
     */
    public static final int VIDEO_OVER_HEAT_THRESHOLD;

    /**
     * 高温弹窗温控抬升档位解除阈值
     */
    public static final int VIDEO_RESTORE_THRESHOLD;

    /**
     * 场景高温弹窗温控档位阈值
     */
    public static final int SCENE_OVER_HEAT_THRESHOLD;

    /**
     * 场景温控抬升解除阈值
     */
    public static final int SCENE_RESTORE_THRESHOLD;

    /**
     * 是否为八档热控设备
     */
    public static final boolean IS_EIGHT_THERMAL_LEVEL;

    /**
     * millisecond
     */
    public static final int MILLISECOND = 1000;

    /**
     * ten second
     */
    public static final int TEN_SECOND = 10;

    /**
     * prompt delay time
     */
    public static final int PROMPT_DELAY = 5;

    /**
     * thermal control config key.
     */
    private static final String THERMAL_BG_CTRL_TYPE = "hw_mc.thermal.bg_ctrl_type_for_photos";

    private static final String TAG = "ThermalControlConstant";

    /**
     * Property value that marks an eight-level device; an absent property reads as the default 0.
     */
    private static final int THERMAL_BG_CTRL_TYPE_8 = 8;

    private static final String ROM_PRODUCT_BASE_VERSION = "ro.comp.hl.product_base_version.real";

    private static final String SPECIFIC_ROM_VERSION_BALI = "102.0.1.119";

    /**
     * Maps a model prefix to the minimum ROM version needed for that model to count as
     * eight-level.
     */
    private static final Map<String, String> EIGHT_THERMAL_LEVEL_MODEL_ROM_VERSION_MAP = new HashMap<String, String>() {{
        put("BAL", SPECIFIC_ROM_VERSION_BALI);
        put("QTZ", SPECIFIC_ROM_VERSION_BALI);
    }};

    static {

        // This must run before the threshold assignments, which all read it; the map above is
        // initialized first because static initializers run in textual order.
        IS_EIGHT_THERMAL_LEVEL = isEightThermalLevelDevice();
        // Eight-level devices shift every threshold up; for example, video shows at 8 and restores
        // at 6, against 5 and 3 otherwise.
        VIDEO_OVER_HEAT_THRESHOLD = IS_EIGHT_THERMAL_LEVEL ? 8 : 5;
        VIDEO_RESTORE_THRESHOLD = IS_EIGHT_THERMAL_LEVEL ? 6 : 3;
        SCENE_OVER_HEAT_THRESHOLD = IS_EIGHT_THERMAL_LEVEL ? 7 : 4;
        SCENE_RESTORE_THRESHOLD = IS_EIGHT_THERMAL_LEVEL ? 3 : 1;
    }

    private ThermalControlConstant() {
    }

    private static int compareVersion(String version1, String version2) throws NumberFormatException {
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        for (int i = 0; i < version1Array.length || i < version2Array.length; ++i) {
            int num1 = 0;
            int num2 = 0;
            if (i < version1Array.length) {
                num1 = Integer.parseInt(version1Array[i]);
            }
            if (i < version2Array.length) {
                num2 = Integer.parseInt(version2Array[i]);
            }
            if (num1 > num2) {
                return 1;
            }
            if (num1 < num2) {
                return -1;
            }
        }

        return 0;
    }

    private static boolean isEightThermalLevelDevice() {
        // A property value of 8 decides the result at once, without the model check.
        if (SystemPropertiesApi.create().getInt(THERMAL_BG_CTRL_TYPE, 0) == THERMAL_BG_CTRL_TYPE_8) {
            return true;
        }

        // property not set, then check model and rom version.
        String model = Build.MODEL;
        if (model == null || model.isEmpty()) {
            return false;
        }

        // This is a prefix match, so any model name beginning with a key qualifies, provided its
        // ROM version passes.
        for (Map.Entry<String, String> entry : EIGHT_THERMAL_LEVEL_MODEL_ROM_VERSION_MAP.entrySet()) {
            if (model.startsWith(entry.getKey()) && isRomVersionInSpecificRanges(entry.getValue())) {
                return true;
            }
        }

        return false;
    }

    private static boolean isRomVersionInSpecificRanges(String version) {
        String productBaseVersion = SystemPropertiesApi.create().get(ROM_PRODUCT_BASE_VERSION, "");
        if (productBaseVersion == null || productBaseVersion.isEmpty()) {
            return false;
        }
        // the version is the second space-separated part, optionally followed by "(...)"
        String[] baseVersionSplit = productBaseVersion.split(" ");
        if (baseVersionSplit.length < 2) {
            return false;
        }

        String realVersion = baseVersionSplit[1];
        if (realVersion.contains("(")) {
            realVersion = realVersion.substring(0, realVersion.indexOf("("));
        }
        try {
            int result = compareVersion(realVersion, version);
            // Being at or above the minimum counts as in range; a parse failure is logged and
            // returns false.
            return (result >= 0);
        } catch (NumberFormatException e) {
            Log.warn(TAG, "compare version with exception");
        }

        return false;
    }
}
