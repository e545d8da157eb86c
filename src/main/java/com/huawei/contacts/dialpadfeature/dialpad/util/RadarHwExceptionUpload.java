package com.huawei.contacts.dialpadfeature.dialpad.util;

import com.huawei.contacts.standardlib.log.Log;

/**
 * The exception channel of the system's fault radar: an exception with its scene and level is
 * handed to the system's log upload. There is no radar service on this device, so the report goes
 * to the error log with its bug type, scene and level.
 */
public class RadarHwExceptionUpload {
    private static final String TAG = "RadarHwExceptionUpload";

    private RadarHwExceptionUpload() {
    }

    /**
     * Uploads one exception: message (with the scene steps), the exception, the log level, the bug
     * type and the scene id.
     */
    public static void uploadLogExt(String message, Exception exception, int level, int bugType, int scene) {
        Log.error(TAG, "level=" + level + " bugType=" + bugType + " scene=" + scene + " " + message, exception);
    }
}
