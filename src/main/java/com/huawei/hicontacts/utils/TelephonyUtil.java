/*
 * Reads a device identifier by reflection from the class named in Constants and returns it passed
 * through EncryptUtil.encrypt.
 */
package com.huawei.hicontacts.utils;

import com.huawei.contacts.standardlib.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TelephonyUtil {
    private static final String TAG = "TelephonyUtil";

    private TelephonyUtil() {
    }

    /**
     * get udid
     * @return device udid
     */
    public static String getUdid() {
        String udid = "";
        Class<?> buildExClass = null;
        try {
            buildExClass = Class.forName(
                    com.huawei.meetime.vendor.constant.Constants.BUILD_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            Log.error(TAG, "BuildEx not find");
            // A missing class returns an empty string that is not encrypted.
            return "";
        }
        try {
            Method getMethod;
            getMethod = buildExClass.getMethod("getUdid");
            // getUdid is invoked once for the type check and again to take the value, so a
            // non-String result leaves udid empty.
            if (getMethod.invoke(buildExClass) instanceof String) {
                udid = (String) getMethod.invoke(buildExClass);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.error(TAG, "get udid fail");
        }
        Log.info(TAG, "get udid success");
        // After a reflective failure, udid is still empty here, so the empty string is what gets
        // encrypted.
        return EncryptUtil.encrypt(udid);
    }
}
