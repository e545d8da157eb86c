/*
 * Times how long the device stays at each thermal level during a call and reports it through
 * IStatisticalService. callStartActive clears the maps and starts timing the current level, and
 * reportThermalLevel records each level change, also sending a change event when the report flag
 * is set. reportThermalLevelDuration closes the open interval, sends one event per level with the
 * call type, then stops collection. All state is static and shared; every public method that
 * changes it is synchronized except setThermalReportFlag.
 */
package com.huawei.hicaas.hwfeature.statistical;

import android.content.Context;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.dfx.api.IStatisticalService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticalThermalDetect {
    /*
     * 为true：代表需要进行统计
     */
    private static boolean isCallActive;

    /**
     * Start time in milliseconds of the open interval per level.
     */
    private static Map<Integer, Long> sThermalLevelStartTimeMap = new ConcurrentHashMap<>();

    /*
     * 各个温度档位统计时长；key: 温度档位，Value:对应温度已经统计时长
     */
    private static Map<Integer, Long> sThermalLevelDurationMap = new ConcurrentHashMap<>();

    /*
     * 当前温度档位；值>=0:代表统计
     */
    private static int sThermalLevel = -1;

    /*
     * 标识位;为true:代表可以上报温度档位
     */
    private static boolean sThermalReportFlag = false;

    private static final short MILLI_UNIT = 1000;

    private static final int DURATION_MAP_SIZE = 3;

    /*
     * 温度档位变化的时刻档位
     */
    private static final String THERMAL_DETECT_LEVEL = "tl";

    /*
     * 当前温度档位对应的时长
     */
    private static final String THERMAL_DETECT_LEVEL_DURATION = "tld";

    /*
     * 温度档位对应的通话类型
     */
    private static final String THERMAL_CALL_TYPE = "ct";

    private StatisticalThermalDetect() {
    }

    /**
     * Adds the seconds since the current level's start to that level's total and opens a new
     * interval at newThermalLevel. Example: level 1 began at 10,000 ms and now is 25,500 ms, so
     * (25,500 - 10,000) / 1000 = 15 seconds are added, the half second dropped by integer
     * division. Does nothing unless a call is active.
     */
    private static void calculateDuration(int newThermalLevel) {
        if(!isCallActive){
            return;
        }
        // -1 means no level seen yet; it is counted as level 0.
        if (sThermalLevel < 0) {
            sThermalLevel = 0;
        }
        // The old start is read before the put below, so calling with the same level, as
        // reportThermalLevelDuration does, still measures the interval that just ended.
        Long newStartTimeLong = sThermalLevelStartTimeMap.get(sThermalLevel);
        sThermalLevelStartTimeMap.put(newThermalLevel, System.currentTimeMillis());
        // A missing start time falls back to 0, and the elapsed value is then currentTimeMillis in
        // whole seconds.
        if (newStartTimeLong == null) {
            newStartTimeLong = 0L;
        }
        long newDuration = (System.currentTimeMillis() - newStartTimeLong) / MILLI_UNIT;
        Long durationLong = sThermalLevelDurationMap.get(sThermalLevel);
        if (durationLong == null) {
            durationLong = 0L;
        }
        durationLong += newDuration;
        sThermalLevelDurationMap.put(sThermalLevel, durationLong);
    }

    /**
     * 开始统计温度上报（调用方会进行调用次接口）
     */
    public static synchronized void callStartActive() {
        isCallActive = true;
        // Clearing discards totals left by a call that was never ended with
        // reportThermalLevelDuration.
        sThermalLevelStartTimeMap.clear();
        sThermalLevelDurationMap.clear();
        if (sThermalLevel < 0) {
            sThermalLevel = 0;
        }
        sThermalLevelStartTimeMap.put(sThermalLevel, System.currentTimeMillis());
    }

    /**
     * 上传温度档位采集的事件
     *
     * @param thermalLevel 温度档位
     */
    public static synchronized void reportThermalLevel(final int thermalLevel) {
        IStatisticalService reportService = ServiceFactory.get(IStatisticalService.class);

        // Negative or unchanged levels are ignored, so repeated readings of one level neither
        // report nor split the interval.
        if (thermalLevel >= 0 && sThermalLevel != thermalLevel) {
            if (reportService != null && sThermalReportFlag) {
                Map<String, Object> map = new HashMap<>(1);
                map.put(THERMAL_DETECT_LEVEL, thermalLevel);
                reportService.report(ContextHolder.getInstance().getContext(),
                        990531315,
                        map);
            }
            // Must run before sThermalLevel is updated, since it closes the old level's interval.
            calculateDuration(thermalLevel);
            sThermalLevel = thermalLevel;
        } else {
            return;
        }
    }

    /**
     * 上传温度档位持续情况
     *
     * @param callType 通话类型
     */
    public static synchronized void reportThermalLevelDuration(int callType) {
        IStatisticalService reportService = ServiceFactory.get(IStatisticalService.class);
        // Without a statistics service this returns early, leaving collection active and the maps
        // intact.
        if (reportService == null) {
            return;
        }
        calculateDuration(sThermalLevel);
        Context context = ContextHolder.getInstance().getContext();
        for (Map.Entry<Integer, Long> entry : sThermalLevelDurationMap.entrySet()) {
            Map<String, Object> map = new HashMap<>(DURATION_MAP_SIZE);
            map.put(THERMAL_DETECT_LEVEL, entry.getKey());
            map.put(THERMAL_CALL_TYPE, callType);
            map.put(THERMAL_DETECT_LEVEL_DURATION, entry.getValue());
            reportService.report(context,
                    990531316,
                    map);
        }
        // sThermalLevel is kept, so the next callStartActive starts timing from the last known
        // level.
        isCallActive = false;
        sThermalLevelStartTimeMap.clear();
        sThermalLevelDurationMap.clear();
    }

    /**
     * 统计温度上报上报标志
     *
     * @param thermalReportFlag 是否允许上报温度档位
     */
    public static void setThermalReportFlag(boolean thermalReportFlag) {
        // Only gates the level-change events in reportThermalLevel; duration reports ignore it.
        sThermalReportFlag = thermalReportFlag;
    }
}
