package com.huawei.haf.common.utils;

import android.content.Context;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.huawei.haf.application.BaseApplication;

/**
 * 电源服务获取
 */
public final class PowerUtil {
    private PowerUtil() {
    }

    /**
     * Null until the application context is set, or where the system has no such service.
     */
    public static PowerManager getPowerManager() {
        Context context = BaseApplication.getAppContext();
        return context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Whether the device is charging now; false without a context or battery service.
     */
    public static boolean isCharging(Context context) {
        if (context == null) {
            return false;
        }
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager != null && batteryManager.isCharging();
    }

    /**
     * 当前电量百分比(0-100); 无上下文或取不到电量时返回-1
     */
    public static int getBatteryPercent(Context context) {
        if (context == null) {
            return -1;
        }
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager == null) {
            return -1;
        }
        int percent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return percent < 0 || percent > 100 ? -1 : percent;
    }
}
