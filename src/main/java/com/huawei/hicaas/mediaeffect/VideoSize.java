/*
 * Chooses the camera capture width, height and frame rate for this device as a four-entry list of
 * CaptureParam, one entry per thermal control level, with entry 0 as the default. The static block
 * builds fixed lists and a table that maps a platform name or model prefix to one of them.
 * getThermalPara picks a list in this order: a debug system property, then cloud-pushed values
 * read from shared preferences, then the table, then platform-prefix fallbacks, and it returns a
 * copy. getBoardPlatformPara takes entry 0 of that result once and caches it in static state, and
 * the cloud list is cached the same way.
 */
package com.huawei.hicaas.mediaeffect;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.mediacapture.api.CaptureParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A video size
 */
public class VideoSize {
    private static final String TAG = VideoSize.class.getSimpleName();

    /**
     * Index of the entry taken as the board default; in every fixed list entry 0 is the least
     * reduced one.
     */
    private static final int DEFAULT_BOARDPARA_INDEX = 0;

    public static final int HEIGHT_1080P = 1080;

    public static final int HEIGHT_720P = 720;

    public static final int HEIGHT_540P = 540;

    public static final int HEIGHT_360P = 360;

    public static final int HEIGHT_180P = 180;

    public static final int WIDTH_1080P = 1920;

    public static final int WIDTH_720P = 1280;

    public static final int WIDTH_540P = 960;

    public static final int WIDTH_360P = 640;

    public static final int WIDTH_180P = 320;

    public static final int FPS_15 = 15;

    public static final int FPS_20 = 20;

    public static final int FPS_24 = 24;

    public static final int FPS_25 = 25;

    public static final int FPS_30 = 30;

    /**
     * Initial capacity only: the static block puts 26 keys into the map, so the table grows past
     * it.
     */
    private static final int DEFAULT_HAS_MAP_CAPACITY = 15;

    /**
     * Length of every thermal list: the static block fills indices 0 to 3 of each one, and the
     * debug path repeats one value this many times.
     */
    private static final int MAX_THERMAL_CONTROL_LEVEL = 4;

    /**
     * Debug lock resolution
     */
    private static final boolean IS_DEBUG_LOCK_RESOLUTION
            = CompatibleUtil.getSystemProperty("hw_mc.hwvoip.debug_lock_resolution", false);

    private static final CaptureParam PARA_1080_30 = new CaptureParam(
            WIDTH_1080P, HEIGHT_1080P, FPS_30);

    private static final CaptureParam PARA_720_30 = new CaptureParam(
            WIDTH_720P, HEIGHT_720P, FPS_30);

    private static final CaptureParam PARA_720_25 = new CaptureParam(
            WIDTH_720P, HEIGHT_720P, FPS_25);

    private static final CaptureParam PARA_720_24 = new CaptureParam(
            WIDTH_720P, HEIGHT_720P, FPS_24);

    private static final CaptureParam PARA_720_20 = new CaptureParam(
            WIDTH_720P, HEIGHT_720P, FPS_20);

    private static final CaptureParam PARA_720_15 = new CaptureParam(
            WIDTH_720P, HEIGHT_720P, FPS_15);

    private static final CaptureParam PARA_540_30 = new CaptureParam(
            WIDTH_540P, HEIGHT_540P, FPS_30);

    private static final CaptureParam PARA_540_25 = new CaptureParam(
            WIDTH_540P, HEIGHT_540P, FPS_25);

    private static final CaptureParam PARA_540_24 = new CaptureParam(
            WIDTH_540P, HEIGHT_540P, FPS_24);

    private static final CaptureParam PARA_540_20 = new CaptureParam(
            WIDTH_540P, HEIGHT_540P, FPS_20);

    private static final CaptureParam PARA_540_15 = new CaptureParam(
            WIDTH_540P, HEIGHT_540P, FPS_15);

    /**
     * Pairs the 540p width with the 720p height, giving 960x720 rather than a 16:9 size.
     */
    private static final CaptureParam PARA_960_720_25 = new CaptureParam(
            WIDTH_540P, HEIGHT_720P, FPS_25);

    private static final CaptureParam PARA_960_720_20 = new CaptureParam(
            WIDTH_540P, HEIGHT_720P, FPS_20);

    private static final CaptureParam PARA_960_720_15 = new CaptureParam(
            WIDTH_540P, HEIGHT_720P, FPS_15);

    private static final CaptureParam PARA_360_15 = new CaptureParam(
            WIDTH_360P, HEIGHT_360P, FPS_15);

    /**
     * Each list holds one CaptureParam per thermal level at indices 0 to 3; in every list built
     * below, width, height and frame rate never rise from one index to the next.
     */
    private static final List<CaptureParam> THERMAL_PARAS_1080_30 = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);

    private static final List<CaptureParam> HONOR_THERMAL_PARAS_720_24 = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);

    private static final List<CaptureParam> MTK_THERMAL_PARAS_720_25 = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);

    private static final List<CaptureParam> THERMAL_PARAS_720_20 = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);

    private static final List<CaptureParam> THERMAL_PARAS_720_15 = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);

    private static final List<CaptureParam> THERMAL_PARAS_540_15 = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);

    private static final List<CaptureParam> HI_THERMAL_PARAS_960_720_25 = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);

    private static final List<CaptureParam> MTK_THERMAL_PARAS_540_25 = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);

    private static final List<CaptureParam> QCOM_THERMAL_PARAS_540_25 = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);

    private static final List<CaptureParam> MULTI_CALL_THERMAL_PARAS_540_25 = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);

    private static final List<CaptureParam> MULTI_CALL_THERMAL_PARAS_540_15 = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);

    /**
     * Board default cached by getBoardPlatformPara; it is null until the first call and is never
     * reset in this class.
     */
    private static CaptureParam captureParam = null;

    /**
     * Keys are either the part of Build.MODEL before its first dash or the platform string;
     * several keys share one list instance, which is why callers get copies.
     */
    private static final Map<String, List<CaptureParam>> THERMAL_PARAS_MAP = new ConcurrentHashMap<>(DEFAULT_HAS_MAP_CAPACITY);

    /**
     * Cloud-pushed list cached by getThermalPara; it stays null while nothing usable is stored, so
     * the preference is read again on each call until a list is parsed, even an empty one.
     */
    private static List<CaptureParam> clouldThermalParams = null;

    static {
        // Levels 2 and 3 repeat the same entry, so the list still has four elements and the two
        // highest levels give the same size.
        THERMAL_PARAS_1080_30.add(0, PARA_1080_30);
        THERMAL_PARAS_1080_30.add(1, PARA_720_20);
        THERMAL_PARAS_1080_30.add(2, PARA_720_15);
        THERMAL_PARAS_1080_30.add(3, PARA_720_15);

        HONOR_THERMAL_PARAS_720_24.add(0, PARA_720_24);
        HONOR_THERMAL_PARAS_720_24.add(1, PARA_720_20);
        HONOR_THERMAL_PARAS_720_24.add(2, PARA_720_15);
        HONOR_THERMAL_PARAS_720_24.add(3, PARA_540_15);

        MTK_THERMAL_PARAS_720_25.add(0, PARA_720_25);
        MTK_THERMAL_PARAS_720_25.add(1, PARA_720_20);
        MTK_THERMAL_PARAS_720_25.add(2, PARA_720_15);
        MTK_THERMAL_PARAS_720_25.add(3, PARA_540_15);

        THERMAL_PARAS_720_20.add(0, PARA_720_20);
        THERMAL_PARAS_720_20.add(1, PARA_720_15);
        THERMAL_PARAS_720_20.add(2, PARA_720_15);
        THERMAL_PARAS_720_20.add(3, PARA_720_15);

        THERMAL_PARAS_720_15.add(0, PARA_720_15);
        THERMAL_PARAS_720_15.add(1, PARA_720_15);
        THERMAL_PARAS_720_15.add(2, PARA_720_15);
        THERMAL_PARAS_720_15.add(3, PARA_720_15);

        THERMAL_PARAS_540_15.add(0, PARA_540_15);
        THERMAL_PARAS_540_15.add(1, PARA_540_15);
        THERMAL_PARAS_540_15.add(2, PARA_540_15);
        THERMAL_PARAS_540_15.add(3, PARA_540_15);

        MTK_THERMAL_PARAS_540_25.add(0, PARA_540_25);
        MTK_THERMAL_PARAS_540_25.add(1, PARA_540_20);
        MTK_THERMAL_PARAS_540_25.add(2, PARA_540_15);
        MTK_THERMAL_PARAS_540_25.add(3, PARA_360_15);

        QCOM_THERMAL_PARAS_540_25.add(0, PARA_540_25);
        QCOM_THERMAL_PARAS_540_25.add(1, PARA_540_20);
        QCOM_THERMAL_PARAS_540_25.add(2, PARA_540_15);
        QCOM_THERMAL_PARAS_540_25.add(3, PARA_360_15);

        MULTI_CALL_THERMAL_PARAS_540_25.add(0, PARA_540_25);
        MULTI_CALL_THERMAL_PARAS_540_25.add(1, PARA_540_25);
        MULTI_CALL_THERMAL_PARAS_540_25.add(2, PARA_540_20);
        MULTI_CALL_THERMAL_PARAS_540_25.add(3, PARA_540_15);

        MULTI_CALL_THERMAL_PARAS_540_15.add(0, PARA_540_15);
        MULTI_CALL_THERMAL_PARAS_540_15.add(1, PARA_540_15);
        MULTI_CALL_THERMAL_PARAS_540_15.add(2, PARA_540_15);
        MULTI_CALL_THERMAL_PARAS_540_15.add(3, PARA_540_15);

        HI_THERMAL_PARAS_960_720_25.add(0, PARA_960_720_25);
        HI_THERMAL_PARAS_960_720_25.add(1, PARA_960_720_20);
        HI_THERMAL_PARAS_960_720_25.add(2, PARA_960_720_15);
        HI_THERMAL_PARAS_960_720_25.add(3, PARA_960_720_15);

        THERMAL_PARAS_MAP.put("hi9500", THERMAL_PARAS_1080_30);
        THERMAL_PARAS_MAP.put("hi9500_udp", THERMAL_PARAS_1080_30);
        THERMAL_PARAS_MAP.put("kirin990", THERMAL_PARAS_1080_30);
        THERMAL_PARAS_MAP.put("kirin990E", THERMAL_PARAS_1080_30);
        THERMAL_PARAS_MAP.put("kirin980", THERMAL_PARAS_1080_30);
        THERMAL_PARAS_MAP.put("baltimore", THERMAL_PARAS_1080_30);
        THERMAL_PARAS_MAP.put("kirin9000", THERMAL_PARAS_1080_30);
        THERMAL_PARAS_MAP.put("kirin9000E", THERMAL_PARAS_1080_30);
        THERMAL_PARAS_MAP.put("kirin9000L", THERMAL_PARAS_1080_30);

        THERMAL_PARAS_MAP.put("kirin970", THERMAL_PARAS_720_20);
        THERMAL_PARAS_MAP.put("sirius", THERMAL_PARAS_720_15);
        THERMAL_PARAS_MAP.put("canopus", THERMAL_PARAS_720_15);
        THERMAL_PARAS_MAP.put("hi3660", THERMAL_PARAS_720_15);
        THERMAL_PARAS_MAP.put("orlando", THERMAL_PARAS_720_15);
        THERMAL_PARAS_MAP.put("kirin810", THERMAL_PARAS_720_15);
        THERMAL_PARAS_MAP.put("kirin710", THERMAL_PARAS_720_15);

        THERMAL_PARAS_MAP.put("hi6250", HI_THERMAL_PARAS_960_720_25);
        THERMAL_PARAS_MAP.put("hi6220", THERMAL_PARAS_540_15);
        THERMAL_PARAS_MAP.put("hi6210sft", THERMAL_PARAS_540_15);
        THERMAL_PARAS_MAP.put("hi3650", HI_THERMAL_PARAS_960_720_25);
        THERMAL_PARAS_MAP.put("hi3635", THERMAL_PARAS_540_15);
        THERMAL_PARAS_MAP.put("mt6873", MTK_THERMAL_PARAS_540_25);
        THERMAL_PARAS_MAP.put("mt6885", MTK_THERMAL_PARAS_720_25);
        THERMAL_PARAS_MAP.put("kona", THERMAL_PARAS_1080_30);
        // Decided once at class load: lahaina and taro get a 720p list starting at 24 fps on Honor
        // devices, and otherwise a list fixed at 1280x720 and 15 fps.
        if (CompatibleUtil.isHonorDevice()) {
            THERMAL_PARAS_MAP.put("lahaina", HONOR_THERMAL_PARAS_720_24);
            THERMAL_PARAS_MAP.put("taro", HONOR_THERMAL_PARAS_720_24);
        } else {
            THERMAL_PARAS_MAP.put("lahaina", THERMAL_PARAS_720_15);
            THERMAL_PARAS_MAP.put("taro", THERMAL_PARAS_720_15);
        }
    }

    private VideoSize() {
    }

    /**
     * Builds a new list of new CaptureParam objects with the same width, height and frame rate, so
     * a caller changing what it gets back cannot touch the shared static lists or the map.
     */
    private static List<CaptureParam> copyCaptureParams(List<CaptureParam> captureParams) {
        List<CaptureParam> list = new ArrayList<>();
        for (CaptureParam captureParam : captureParams) {
            list.add(new CaptureParam(captureParam.getWidth(), captureParam.getHeight(), captureParam.getFrameRate()));
        }
        return list;
    }

    /**
     * Returns entry 0 of getThermalPara, or 1920x1080 at 30 fps if that list is null or empty. The
     * first call stores the value and returns a fresh copy; later calls return the stored object
     * itself, so debug, cloud or model changes made after the first call are not seen.
     */
    public static CaptureParam getBoardPlatformPara() {
        if (captureParam != null) {
            return captureParam;
        }

        List<CaptureParam> paras = getThermalPara();
        if (paras != null && paras.size() > 0) {
            captureParam = paras.get(DEFAULT_BOARDPARA_INDEX);
        } else {
            captureParam = PARA_1080_30;
        }

        return new CaptureParam(captureParam.getWidth(), captureParam.getHeight(), captureParam.getFrameRate());
    }

    /**
     * Parses the stored temperature control string as JSON into CloudPushThermal; an empty string
     * or the text "no data" means nothing was pushed and gives null, as does a null parse result.
     */
    private static List<CaptureParam> getClouldPushThermal() {
        String str = SharedPreferencesUtils.getTemperatureControl(ContextHolder.getInstance().getContext());
        if (TextUtils.isEmpty(str) || str.equals("no data")) {
            return null;
        }
        CloudPushThermal pushThermal = GsonUtils.parseObject(str, CloudPushThermal.class);
        if (pushThermal != null) {
            return pushThermal.getThermal();
        }
        return null;
    }

    /**
     * Fixed at 960x540 and 15 fps on all four levels whatever the platform, and returned as a
     * copy.
     */
    public static List<CaptureParam> getMultiCallThermalPara() {
        return copyCaptureParams(MULTI_CALL_THERMAL_PARAS_540_15);
    }

    /**
     * Returns a four-level list for this device; apart from the debug path, the result is always a
     * fresh copy.
     */
    public static List<CaptureParam> getThermalPara() {
        // Check if need to debug lock resolution
        if (IS_DEBUG_LOCK_RESOLUTION) {
            // Each lock value falls back to 1920x1080 at 30 fps when its property is unset, while
            // the debug flag itself is read only once, at class load.
            int lockVideoWidth = CompatibleUtil.getSystemProperty("hw_mc.hwvoip.debug_lock_width", WIDTH_1080P);
            int lockVideoHeight = CompatibleUtil.getSystemProperty("hw_mc.hwvoip.debug_lock_height", HEIGHT_1080P);
            int lockVideoFrameRate = CompatibleUtil.getSystemProperty("hw_mc.hwvoip.debug_lock_rate", FPS_30);
            Log.d(TAG, "debug lock resolution set lockVideoWidth = " + lockVideoWidth + ", lockVideoHeight = "
                    + lockVideoHeight + ", lockVideoFrameRate = " + lockVideoFrameRate);

            // One object fills all four levels, so thermal steps never change the size; this list
            // is returned directly, without copyCaptureParams.
            List<CaptureParam> captureParamList = new ArrayList<>(MAX_THERMAL_CONTROL_LEVEL);
            CaptureParam checkCapParam = new CaptureParam(lockVideoWidth, lockVideoHeight, lockVideoFrameRate);

            for (int i = 0; i < MAX_THERMAL_CONTROL_LEVEL; i++) {
                captureParamList.add(checkCapParam);
            }
            return captureParamList;
        }

        String platform = com.huawei.caas.common.utils.CompatibleUtil.getPlatform();

        // For a model such as ABC-L29 the key is ABC; with no dash, or a dash at index 0, it stays
        // empty and matches no table key.
        String deviceName = "";
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model) && model.indexOf("-") > 0) {
            deviceName = model.substring(0, model.indexOf("-"));
        }

        List<CaptureParam> thermalParas;
        // Only a null result is retried on the next call; a parsed list, even an empty one, is
        // kept for the life of the process.
        if (clouldThermalParams == null) {
            clouldThermalParams = getClouldPushThermal();
        }
        List<CaptureParam> list = clouldThermalParams;
        // Non-empty cloud values win; otherwise the model prefix is checked before the platform,
        // so a model entry overrides its platform's entry.
        if (list == null || list.isEmpty()) {
            Map<String, List<CaptureParam>> map = THERMAL_PARAS_MAP;
            if (map.containsKey(deviceName)) {
                thermalParas = map.get(deviceName);
            } else if (map.containsKey(platform)) {
                thermalParas = map.get(platform);
            } else if (platform.startsWith("kirin")) {
                thermalParas = THERMAL_PARAS_1080_30;
            } else if (platform.startsWith("mt")) {
                thermalParas = MTK_THERMAL_PARAS_540_25;
            } else if (platform.startsWith("bengal")) {
                thermalParas = QCOM_THERMAL_PARAS_540_25;
            } else {
                thermalParas = THERMAL_PARAS_540_15;
            }
        } else {
            thermalParas = list;
        }
        // Copying here keeps callers from altering the table or the cached cloud list through the
        // result.
        return copyCaptureParams(thermalParas);
    }
}
