package com.huawei.contacts.dialpadfeature.dialpad.util;

import com.huawei.contacts.standardlib.log.Log;

/**
 * The monitor channel of the system's fault radar, used where the exception channel is not there:
 * one method a fault area, each taking the message, the reproducing steps and the exception. No
 * monitor service runs on this device, so each report goes to the error log under its area.
 */
public class RadarIMonitorUpload {
    private static final String TAG = "RadarIMonitorUpload";

    private RadarIMonitorUpload() {
    }

    public static void captureBlacklistException(String message, String steps, Exception exception) {
        report("blacklist", message, steps, exception);
    }

    public static void captureSystemSettingException(String message, String steps, Exception exception) {
        report("systemsetting", message, steps, exception);
    }

    private static void report(String area, String message, String steps, Exception exception) {
        Log.error(TAG, area + ": " + message + " " + steps, exception);
    }
}
