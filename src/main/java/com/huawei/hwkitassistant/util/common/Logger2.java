/*
 * Static logging helpers that join their arguments into one message. error and warn always log,
 * while debug and info log only when the switches read by loadLogSwitches are on.
 */
package com.huawei.hwkitassistant.util.common;

import android.util.Log;

public class Logger2 {
    /**
     * Both switches start false, so debug and info output stays suppressed until loadLogSwitches
     * succeeds.
     */
    private static boolean debugEnabled;

    private static boolean infoEnabled;

    public static void debug(String tag, Object... print) {
        if (debugEnabled) {
            Log.d(tag, joinMessage(print));
        }
    }

    public static void loadLogSwitches() {
        try {
            // The switches are read by reflection from static boolean fields on android.util.Log;
            // if any of the three fields is missing, the catch leaves both flags unchanged.
            boolean HWLog = Log.class.getDeclaredField("HWLog").getBoolean(Log.class);
            boolean HWINFO = Log.class.getDeclaredField("HWINFO").getBoolean(Log.class);
            boolean HWModuleLog = Log.class.getDeclaredField("HWModuleLog").getBoolean(Log.class);
            // 当HWModuleLog关联的开关为true时，DEBUG级别日志展示取决于log框架动态配置
            // 否则HWLog控制DEBUG级别日志展示
            debugEnabled = HWLog || (HWModuleLog && Log.isLoggable("HwLog", Log.DEBUG));
            infoEnabled = HWINFO || (HWModuleLog && Log.isLoggable("HwLog", Log.INFO));
            // This line appears only if infoEnabled has just become true.
            info("HwLog", "HWLog:", HWLog, ", HWModuleLog:", HWModuleLog, ", HWINFO:", HWINFO,
                    ", debugLogSwitchOn:", debugEnabled, ", infoLogSwitchOn:", infoEnabled);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            warn("HwLog", "Something wrong when getting log configurations");
        }
    }

    /**
     * 拼接所有参数，无参数时返回"NULL"
     *
     * @param values 待拼接的参数
     */
    private static String joinMessage(Object... values) {
        StringBuffer sb = null;
        // Example: no arguments gives "NULL", while ("a", 1, null) gives "a1null" because
        // StringBuffer.append writes null as "null".
        if (values == null || values.length == 0) {
            return "NULL";
        }
        sb = newBuffer();
        for (Object value : values) {
            sb.append(value);
        }
        return sb.toString();
    }

    private static StringBuffer newBuffer() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.setLength(0);
        return stringBuffer;
    }


    public static void error(String tag, Object... print) {
        Log.e(tag, joinMessage(print));
    }

    public static void info(String tag, Object... print) {
        if (infoEnabled) {
            Log.i(tag, joinMessage(print));
        }
    }


    public static void warn(String tag, Object... print) {
        Log.w(tag, joinMessage(print));
    }

}
