/*
 * Asks the framework's WindowManagerGlobal singleton to trim memory at level 40, reaching its
 * hidden getInstance and trimMemory methods through reflection.
 */
package com.huawei.hicallmanager.utils;

import com.huawei.hicallmanager.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    private static final String TAG = "ReflectionUtils";

    public static void trimMemory() {
        try {
            Log.debug(TAG, "clear render");
            // Each caught reflective failure is only logged, so no checked exception reaches
            // callers; the setAccessible(false) at the end runs only when the invocation
            // succeeded.
            Class<?> className = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = className.getDeclaredMethod("getInstance", (Class[]) null);
            getInstance.setAccessible(true);
            // getInstance is static, so it is invoked with a null receiver.
            Object instance = getInstance.invoke(null, (Object[]) null);
            Method trimMemory = className.getDeclaredMethod("trimMemory", Integer.TYPE);
            trimMemory.setAccessible(true);
            trimMemory.invoke(instance, 40);
            trimMemory.setAccessible(false);
        } catch (ClassNotFoundException e) {
            Log.error(TAG, "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.error(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.error(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.error(TAG, "InvocationTargetException");
        }
    }
}
