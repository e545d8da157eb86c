/*
 * Calls methods on classes that are looked up by name at run time, so this code needs no
 * compile-time link to them. removeAllNotification resolves a method on HiContactObserverUtils and
 * invokes it with a null receiver. saveToDatabaseForProfile builds a DatabaseOperator through its
 * Context constructor, then invokes an instance method on it with the device info. Both log and
 * return when the named method is not found.
 */
package com.huawei.hicontacts;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.haf.common.log.LogUtil;
import com.huawei.haf.common.utils.ReflectionUtils;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * HiContactObserverUtilsProxy
 *
 */
public class HiContactObserverUtilsProxy {
    /**
     * This fully qualified name is passed to ReflectionUtils.getClass, so it must match the
     * class's real package and name.
     */
    private static final String CLS_DATA_BASE_OPERATOR =
        "com.huawei.hicontacts.meetime.devicemanager.DatabaseOperator";

    private static final String METHOD_SAVE_MY_PROFILE = "saveToDatabaseForProfile";

    private static final String TAG = "HiContactObserverUtilsProxy";

    /**
     * HiContactObserverUtils #removeAllNotification of plugin
     *
     * @param context ctx
     */
    public static void removeAllNotification(Context context) {
        try {
            Class<?> observerUtils = ReflectionUtils.getClass("com.huawei.hicontacts.HiContactObserverUtils");
            Method method = observerUtils.getMethod("removeAllNotification", Context.class);
            // The null receiver relies on removeAllNotification being static, since an instance
            // method needs an object to run on.
            ReflectionUtils.invokeMethod(method, null, context);
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG, "method HiContactObserverUtils#removeAllNotification not exist");
        }
    }

    /**
     * DatabaseOperator #saveToDatabaseForProfile of plugin
     *
     * @param deviceInfo DeviceInfo
     * @param context ctx
     */
    public static void saveToDatabaseForProfile(ParcelLocalDevInfoEntity deviceInfo, Context context) {
        try {
            LogUtils.info(TAG, "invoke " + METHOD_SAVE_MY_PROFILE);
            Class<?> clazz = ReflectionUtils.getClass(CLS_DATA_BASE_OPERATOR);
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            // getDeclaredConstructor can return a non-public constructor, and setAccessible allows
            // it to be called from here.
            constructor.setAccessible(true);
            Object operator = ReflectionUtils.newInstance(constructor, context);
            if (operator == null) {
                LogUtils.info(TAG, "databaseOperator no instance");
                return;
            }
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones, and the parameter type must match exactly.
            Method method = clazz.getDeclaredMethod(METHOD_SAVE_MY_PROFILE,
                ParcelLocalDevInfoEntity.class);
            ReflectionUtils.invokeMethod(method, operator, deviceInfo);
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, "method DatabaseOperator#saveToDatabaseForProfile not exist");
        }
    }
}
