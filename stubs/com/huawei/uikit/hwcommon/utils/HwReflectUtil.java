/*
 * Stand-in for com.huawei.uikit.hwcommon.utils.HwReflectUtil (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwcommon.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
public final class HwReflectUtil {
    private HwReflectUtil() {
    }
    /**
     * Calls a method by reflection.
     *
     * @param object receiver, or null for a static method
     * @param methodName name of the method
     * @param parameterTypes its parameter types
     * @param args the arguments
     * @param clazz class that declares the method
     * @return the result, or null when the call fails
     */
    public static Object callMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] args,
        Class<?> clazz) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | RuntimeException e) {
            return null;
        }
    }
}
