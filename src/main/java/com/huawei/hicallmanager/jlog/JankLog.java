/*
 * Reports a CPU scenario state to the platform's hidden Jlog logger through reflection. The static
 * initializer looks up three things: the logger class, its static method taking an int id and a
 * String, and an integer id read from a constants class. supportJlog becomes true only if every
 * lookup succeeds. cpuStatsReporter() then builds a "#P:...#SD:...#FRT:..." message and passes it,
 * with that id, to the resolved method; if the lookups failed, it only logs.
 */
package com.huawei.hicallmanager.jlog;

import android.annotation.SuppressLint;

import com.huawei.hicallmanager.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Send jlog.
 */
@SuppressLint("PrivateApi")
public class JankLog {
    private static final String JLOG_CLASS_NAME = "android.util.Jlog";
    private static final String JLOGCONSTANTS_CLASS_NAME = "android.util.JlogConstants";
    private static final String RADAR_METHOD_NAME = "d";
    private static final String TAG = "JankJLog";
    private static final String SD_START = "201";
    private static final String SD_END = "0";

    private static final String PACKAGE_NAME = "com.huawei.meetime";
    private static final String JLID_SCENARIO_STATE_CHANGED_CPU = "JLID_SCENARIO_STATE_CHANGED_CPU";
    private static final String JLID_SCENARIO_STATE_CHANGED_MEM = "JLID_SCENARIO_STATE_CHANGED_MEM";

    private static int scenarioStateChangedCpu;

    /**
     * Stays false unless the whole static block finishes; cpuStatsReporter() checks it first
     * because sLogMethod is still null after a failed lookup.
     */
    private static Boolean supportJlog = false;
    private static Method sLogMethod = null;
    private static Class<?> jLogClass = null;

    static {
        try {
            jLogClass = Class.forName(JLOG_CLASS_NAME);
            sLogMethod = jLogClass.getDeclaredMethod(RADAR_METHOD_NAME, int.class, String.class);
            Class<?> jlogConstantsClass = Class.forName(JLOGCONSTANTS_CLASS_NAME);
            Field fieldCpu = jlogConstantsClass.getDeclaredField(JLID_SCENARIO_STATE_CHANGED_CPU);
            fieldCpu.setAccessible(true);
            // The field is static, so the object passed to getInt is ignored.
            scenarioStateChangedCpu = fieldCpu.getInt(jlogConstantsClass);
            supportJlog = true;
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalArgumentException
            | IllegalAccessException | NoSuchFieldException e) {
            Log.error(TAG, "JankJLog init exception:" + e.getMessage());
            supportJlog = false;
        }
    }

    /**
     * cpuStatsReporter.
     *
     * @param isOver over
     */
    public static void cpuStatsReporter(boolean isOver) {
        if (!supportJlog) {
            Log.error(TAG, "Not support JankLog, return");
            return;
        }
        try {
            StringBuilder msg = new StringBuilder();
            msg.append("#P:");
            msg.append(PACKAGE_NAME);
            msg.append("#SD:");
            // The flag picks the SD value: true sends SD_START and false sends SD_END.
            msg.append(isOver ? SD_START : SD_END);
            msg.append("#FRT:");
            msg.append(System.currentTimeMillis());
            Log.info(TAG, "Reporter CPU info : " + msg);

            // The method is static, so the receiver argument is ignored; an exception thrown
            // inside the call arrives as InvocationTargetException and is only logged.
            sLogMethod.invoke(jLogClass, scenarioStateChangedCpu, msg.toString());
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.error(TAG, "JankJLog " + RADAR_METHOD_NAME + " : " + e.getMessage());
        }
    }
}
