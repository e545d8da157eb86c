package com.huawei.hicaas.hicom.utils;

import android.util.Log;

/** A tool which provides utility methods for using reflexibility. */
public class ReflectUtil {
    private static final String TAG = ReflectUtil.class.getSimpleName();

    private ReflectUtil() {}

    /**
     * isClassExist.
     *
     * @param className className
     * @return boolean
     */
    public static boolean isClassExist(String className) {
        boolean flag = false;
        try {
            // The false flag means only resolution is checked: no static initializer runs, so
            // probing a class has no side effects.
            final Class<?> clz = Class.forName(className, false, ReflectUtil.class.getClassLoader());
            if (clz != null) {
                flag = true;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "class not found: " + className);
        }
        return flag;
    }
}
