package com.huawei.hicontacts.utils;

import android.widget.ListView;

import com.huawei.hicontacts.log.HwLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls of list view extensions that only some platforms have, looked up by reflection.
 */
public final class ReflectionUtil {
    private static final String TAG = "ReflectionUtil";

    private ReflectionUtil() {
    }

    /**
     * Turns the "tap the status bar to scroll to the top" extension of the list view on or off.
     * Nothing happens on a platform without it.
     */
    public static void setListViewScrollTopEnabled(ListView listView, boolean isEnabled) {
        if (listView == null) {
            return;
        }
        try {
            Method method = ListView.class.getMethod("setScrollTopEnable", boolean.class);
            method.invoke(listView, isEnabled);
        } catch (NoSuchMethodException e) {
            HwLog.d(TAG, "setScrollTopEnable is not on this platform");
        } catch (IllegalAccessException | InvocationTargetException e) {
            HwLog.w(TAG, "setListViewScrollTopEnabled " + e.getClass().getSimpleName());
        }
    }
}
