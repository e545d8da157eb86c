/*
 * Reads operating-system version details for the rest of the app. Property values come from
 * android.os.SystemProperties, looked up by reflection. The version code comes from a static
 * field, read by reflection with access checks turned off. The sdk int and udid come from
 * BuildApi, and only when SystemPropertiesUtil.isHwPhone() is true. The caught reflection
 * exceptions are logged and the method falls back to 0, an empty string or false; isEmuiNine and
 * isLessThanEmuiTen build on getEmuiVersionCode.
 */
package com.huawei.base.utils;

import android.util.Log;

import com.huawei.meetime.vendor.api.os.BuildApi;
import com.huawei.meetime.vendor.constant.Constants;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 版本信息工具类。
 * 获取emui版本信息
 */
public class EmuiVersionUtil {
    /**
     *  emui api 15
     */
    public static final int EMUI_API_LEVEL_15 = 15;

    /**
     *  EMUI_API_LEVEL_17
     */
    public static final int EMUI_API_LEVEL_17 = 17;

    /**
     *  EMUI_API_LEVEL_18
     */
    public static final int EMUI_API_LEVEL_18 = 18;

    /**
     *  EMUI_API_LEVEL_20
     */
    public static final int EMUI_API_LEVEL_20 = 20;

    /**
     *  EMUI_API_LEVEL_21
     */
    public static final int EMUI_API_LEVEL_21 = 21;

    /**
     *  EMUI_API_LEVEL_22
     */
    public static final int EMUI_API_LEVEL_22 = 22;

    /**
     *  EMUI_API_LEVEL_25
     */
    public static final int EMUI_API_LEVEL_25 = 25;

    /**
     *  API_LEVEL_S
     */
    public static final int API_LEVEL_S = 31;

    private static final String TAG = "VersionUtil";
    private static final String SYSTEM_PROPERTIES = "android.os.SystemProperties";
    private static final String GET_METHOD = "get";
    /**
     * Property key that getEmuiVerName passes to SystemProperties.get.
     */
    private static final String BUILD_VERSION = Constants.BUILD_VERSION;

    /**
     * Private so that the class, which has only static methods, is not instantiated.
     */
    private EmuiVersionUtil() {
    }

    /**
     * 获取Android系统版本号。
     *
     * @return The Android level code.
     */
    public static int getAndroidLevelCode() {
        int androidLevel = 0;
        try {
            // invoke receives the Class object as its receiver, which a static method ignores. The
            // property default 0 is returned when the key is unset, and 0 also remains when any
            // caught reflection step fails.
            Class<?> forName = Class.forName(SYSTEM_PROPERTIES);
            Method get = forName.getDeclaredMethod("getInt", String.class, int.class);
            androidLevel = (int) get.invoke(forName, "ro.build.version.sdk", 0);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getAndroidLevelCode fail ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getAndroidLevelCode fail NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getAndroidLevelCode fail IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getAndroidLevelCode fail InvocationTargetException");
        }
        Log.i(TAG, "Get androidLevel: " + androidLevel);
        return androidLevel;
    }

    /**
     * 获取emui的sdk版本号。
     *
     * @return The EMUI sdk version.
     */
    public static int getEmuiSdkInt() {
        int sdkInt = 0;
        // Other devices get 0 without any call to BuildApi.
        if (SystemPropertiesUtil.isHwPhone()) {
            sdkInt = BuildApi.create().getVersionEmuiSdkInt();
        }
        return sdkInt;
    }

    /**
     * 获取emui的版本名称。
     *
     * @return The EMUI version name.
     */
    public static String getEmuiVerName() {
        String version = "";
        try {
            Class<?> forName = Class.forName(SYSTEM_PROPERTIES);
            // The one-argument get returns the property as a String; a non-String result keeps the
            // empty default.
            Method get = forName.getDeclaredMethod(GET_METHOD, String.class);
            Object ver = get.invoke(forName, BUILD_VERSION);
            if (ver instanceof String) {
                version = (String) ver;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getVerName fail ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getVerName fail NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getVerName fail IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getVerName fail InvocationTargetException");
        }
        Log.i(TAG, "version name: " + version);
        return version;
    }

    /**
     * 获取Emui版本号。
     *
     * @return The EMUI version code.
     */
    public static int getEmuiVersionCode() {
        int versionCode = 0;
        try {
            Class<?> forName = Class.forName(Constants.BUILD_VERSION_CLASS_NAME);
            Field version = forName.getDeclaredField(Constants.BUILD_VERSION_FIELD_NAME);
            // The field is made accessible before it is read. For a static field, the object
            // passed to get is ignored, and a non-Integer value leaves 0.
            AccessibleObject.setAccessible(new Field[]{version}, true);
            Object emuiVersionValue = version.get(forName);
            if (emuiVersionValue instanceof Integer) {
                versionCode = (int) emuiVersionValue;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getVersionCode fail ClassNotFoundException: ");
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "getVersionCode fail NoSuchFieldException: ");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getVersionCode failIllegalAccessException: ");
        } catch (ClassCastException e) {
            Log.e(TAG, "getVersionCode is not number");
        }
        return versionCode;
    }

    /**
     * 获取UDID的值。
     *
     * @return The Huawei udid.
     */
    public static String getUdid() {
        String udid = "";
        // Other devices get an empty string without any call to BuildApi.
        if (SystemPropertiesUtil.isHwPhone()) {
            udid = BuildApi.create().getUdId();
        }
        return udid;
    }

    /**
     * 判断是否是emui9版本
     *
     * @return the boolean
     */
    public static boolean isEmuiNine() {
        // Example: codes 17 to 20 give true, while 16 and 21 give false. The field is read by
        // reflection twice per call.
        return getEmuiVersionCode() >= EMUI_API_LEVEL_17
            && getEmuiVersionCode() < EMUI_API_LEVEL_21;
    }

    /**
     * 是否是HUAWEI手机。
     *
     * @return True if phone is Huawei product.
     */
    public static boolean isHuaweiPhone() {
        String manufacturer = "";
        try {
            Class<?> forName = Class.forName(SYSTEM_PROPERTIES);
            Method get = forName.getDeclaredMethod(GET_METHOD, String.class);
            Object mannuf = get.invoke(forName, "ro.product.manufacturer");
            if (mannuf instanceof String) {
                manufacturer = (String) mannuf;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "isHuaweiPhone fail ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "isHuaweiPhone fail NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "isHuaweiPhone fail IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "isHuaweiPhone fail InvocationTargetException");
        }
        Log.i(TAG, "Get Manufacturer: " + manufacturer);
        // The match is exact and case-sensitive, so any other spelling, or the empty default after
        // a failed lookup, gives false.
        if ("HUAWEI".equals(manufacturer)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是emui10以下的版本
     *
     * @return the boolean
     */
    public static boolean isLessThanEmuiTen() {
        // A failed lookup yields 0, so a device whose field cannot be read is reported as below
        // 21.
        return getEmuiVersionCode() < EMUI_API_LEVEL_21;
    }
}
