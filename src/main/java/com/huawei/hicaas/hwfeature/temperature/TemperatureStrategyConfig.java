/*
 * Supplies per-device thermal settings and reads Linux sysfs thermal-zone files. A static table
 * built at class load maps product-model prefixes and chipset names to a zone type plus two
 * thresholds in whole degrees. getTemperatureStrategyConfig picks an entry by product first, then
 * by chipset. On the chosen instance, getTemperaturePathByType scans the thermal_zoneN directories
 * for a zone whose type file contains the configured type and returns that zone's temp path. The
 * threshold getters return the thresholds scaled by 1000 to match sysfs values.
 * getThermalZoneFileContent is shared by both steps and returns "Unknow" on any failure.
 */
package com.huawei.hicaas.hwfeature.temperature;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.CompatibleUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class TemperatureStrategyConfig {

    private static final String TAG = TemperatureStrategyConfig.class.getSimpleName();

    private static final String PRODUCT_VENICE = "VCE";
    private static final String PRODUCT_NEO = "NEO";
    private static final String PRODUCT_EMILY = "EML";
    private static final String PRODUCT_CHARLOTTE = "CLT";
    private static final String PRODUCT_BLA = "BLA";
    private static final String PRODUCT_ALP = "ALP";
    private static final String PRODUCT_CORNELL = "COR";
    private static final String PRODUCT_COLUMBIA = "COL";
    private static final String PRODUCT_BERKELEY = "BKL";
    private static final String PRODUCT_PARIS = "PAR";
    private static final String PRODUCT_RAVEL = "RVL";

    private static final String CHIPSET_HI3650 = "hi3650";
    private static final String CHIPSET_HI3660 = "hi3660";
    private static final String CHIPSET_HI6250 = "hi6250";
    private static final String CHIPSET_970 = "kirin970";
    private static final String CHIPSET_DEFAULT = "default";

    private static final String THERMAL_TYPE_SHELL_BACK = "shell_back";
    private static final String THERMAL_TYPE_SYSTEM_H = "system_h";

    private static final int THRESHOLD_38 = 38;
    private static final int THRESHOLD_40 = 40;
    private static final int THRESHOLD_41 = 41;
    private static final int THRESHOLD_42 = 42;
    private static final int THRESHOLD_43 = 43;
    private static final int THRESHOLD_44 = 44;
    private static final int THRESHOLD_45 = 45;

    private static final int TEMPERATURE_MULTIPLE = 1000;

    private static final String THERMAL_PATH = "/sys/devices/virtual/thermal/";
    private static final String THERMAL_PREFIX = "thermal_zone";
    private static final String TYPE_SUFFIX = "/type";
    private static final String THERMAL_SUFFIX = "/temp";

    /**
     * Text searched for in each zone's type file, for example shell_back or system_h.
     */
    private String thermalZoneType;
    /**
     * Lower threshold in whole degrees; the getter scales it by 1000.
     */
    private int thresholdLevel1;
    /**
     * Upper threshold in whole degrees; it must exceed thresholdLevel1 for level 1 to be
     * reachable.
     */
    private int thresholdLevel2;

    /**
     * Product prefixes and chipset names share one key space, so a key in one group must not
     * collide with a key in the other.
     */
    private static Map<String, TemperatureStrategyConfig> temperatureConfigMap =
            new HashMap<String, TemperatureStrategyConfig>();

    static {
        temperatureConfigMap.put(PRODUCT_VENICE,
                new TemperatureStrategyConfig(THERMAL_TYPE_SHELL_BACK,
                        THRESHOLD_38, THRESHOLD_41));

        temperatureConfigMap.put(PRODUCT_NEO,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_40, THRESHOLD_43));

        temperatureConfigMap.put(PRODUCT_EMILY,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_40, THRESHOLD_43));

        temperatureConfigMap.put(PRODUCT_CHARLOTTE,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_40, THRESHOLD_43));

        temperatureConfigMap.put(PRODUCT_BLA,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_40, THRESHOLD_43));

        temperatureConfigMap.put(PRODUCT_ALP,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_40, THRESHOLD_43));

        temperatureConfigMap.put(PRODUCT_CORNELL,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_40, THRESHOLD_43));

        temperatureConfigMap.put(PRODUCT_COLUMBIA,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_42, THRESHOLD_45));

        temperatureConfigMap.put(PRODUCT_BERKELEY,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_42, THRESHOLD_45));

        temperatureConfigMap.put(PRODUCT_PARIS,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_42, THRESHOLD_45));

        temperatureConfigMap.put(PRODUCT_RAVEL,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_41, THRESHOLD_44));

        // Chipset entries are consulted only when the product prefix has no entry.
        temperatureConfigMap.put(CHIPSET_HI3660,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_40, THRESHOLD_43));

        temperatureConfigMap.put(CHIPSET_HI3650,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_40, THRESHOLD_43));

        temperatureConfigMap.put(CHIPSET_HI6250,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H,
                        THRESHOLD_40, THRESHOLD_43));

    }

    public TemperatureStrategyConfig(String thermalZoneType,
                                     int thresholdLevel1, int thresholdLevel2) {
        this.thermalZoneType = thermalZoneType;
        this.thresholdLevel1 = thresholdLevel1;
        this.thresholdLevel2 = thresholdLevel2;
    }

    private static String getProductName() {
        // Takes the model string in upper case and keeps the part before the first dash, e.g.
        // "XYZ-L29" becomes "XYZ"; with no dash, or a dash at index 0, the whole upper-cased model
        // is kept.
        String productName = Build.MODEL.toUpperCase(Locale.ENGLISH);
        int separatorIndex = productName.indexOf('-');
        if (separatorIndex > 0) {
            productName = productName.substring(0, separatorIndex);
        }
        return productName;
    }

    public static TemperatureStrategyConfig getTemperatureStrategyConfig() {
        TemperatureStrategyConfig temperatureStrategyConfig = null;

        String chipName = CompatibleUtil.getPlatform();
        String productName = getProductName();

        // A product match takes precedence over a chipset match.
        if (temperatureConfigMap.containsKey(productName)) {
            temperatureStrategyConfig = temperatureConfigMap.get(productName);
        } else {
            if (temperatureConfigMap.containsKey(chipName)) {
                temperatureStrategyConfig = temperatureConfigMap.get(chipName);
            } else {
                // No entry is ever stored under CHIPSET_DEFAULT, so this returns null when neither
                // key matches; ThermalZoneDetect checks for that null.
                temperatureStrategyConfig = temperatureConfigMap.get(CHIPSET_DEFAULT);
            }
        }

        return temperatureStrategyConfig;
    }

    public static String getThermalZoneFileContent(String path) {
        // "Unknow" is returned for a missing file, an empty file, an empty first line, or an I/O
        // or security error, and callers compare against this exact string.
        String result = "Unknow";
        try {
            File file = new File(path);
            if (!file.exists()) {
                Log.e(TAG, "file do not exists path:" + path + " is filed");
                return result;
            }
            // Only the first line is used; sysfs type and temp files hold a single value.
            List<String> listStr = Files.readAllLines(file.toPath());
            if ((listStr != null) && (listStr.size() > 0)) {
                result = listStr.get(0);
                if (TextUtils.isEmpty(result)) {
                    result = "Unknow";
                }
                return result;
            } else {
                Log.e(TAG, "file content is error");
                return result;
            }
        } catch (IOException | SecurityException en) {
            Log.e(TAG, "[Exception] path:" + path + " is filed" + en.getMessage());
        }
        return result;
    }

    /**
     * True only when the platform string equals kirin970 exactly.
     */
    public static boolean isEnable() {
        String chipName = CompatibleUtil.getPlatform();
        if (CHIPSET_970.equals(chipName)) {
            return true;
        }
        return false;
    }

    private boolean isThermalTypePath(int id, String type) {
        // Builds thermal_zone<id>/type under the thermal directory, e.g. id 3 gives
        // /sys/devices/virtual/thermal/thermal_zone3/type.
        String typePath = THERMAL_PATH + THERMAL_PREFIX + id + TYPE_SUFFIX;
        String typeContext = getThermalZoneFileContent(typePath);

        // Substring match, so a zone whose type merely contains the configured text also matches,
        // and the first such zone wins.
        if ((typeContext.contains(type))
                || (typeContext.contains(type.toLowerCase(Locale.ENGLISH)))) {
            return true;
        }
        return false;
    }

    public String getTemperaturePathByType() {
        File fileDir = new File(THERMAL_PATH);

        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                } else {
                    // Accepts only names made of the prefix followed by digits, which excludes
                    // cooling devices and other entries in the directory.
                    if (Pattern.matches(THERMAL_PREFIX + "[0-9]+", pathname.getName())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        };

        File[] files = fileDir.listFiles(filter);
        // A null result means the directory could not be listed; an empty string then signals "not
        // found" to callers.
        if (files == null) {
            Log.e(TAG, "getTemperaturePathByType files is null");
            return "";
        }

        // The loop index, not the listed file's name, is used as the zone number, so zones 0
        // through count-1 are probed in order.
        for (int index = 0; index < files.length; index++) {
            if (isThermalTypePath(index, thermalZoneType)) {
                return THERMAL_PATH + THERMAL_PREFIX
                        + index + THERMAL_SUFFIX;
            }
        }
        Log.e(TAG, "do not found thermal zone type:" + thermalZoneType);
        return "";
    }

    public int getThresholdLevel1() {
        // Converts whole degrees to the sysfs unit, e.g. 40 becomes 40000.
        return thresholdLevel1 * TEMPERATURE_MULTIPLE;
    }

    public int getThresholdLevel2() {
        return thresholdLevel2 * TEMPERATURE_MULTIPLE;
    }

}
