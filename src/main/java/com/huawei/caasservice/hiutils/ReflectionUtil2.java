/*
 * Wraps reflection calls, logging failures instead of throwing them. invokeStaticMethod calls a
 * declared static method on a given Class and returns null on failure. setListViewScrollTopEnabled
 * toggles scroll-to-top on specific list view types, either directly or by looking up a public
 * setter by name. isClassAvailable checks whether a class can be loaded without initializing it.
 */
package com.huawei.caasservice.hiutils;

import android.widget.ListView;

import com.huawei.caasservice.hicontacts.AutoScrollListView;
import com.huawei.caasservice.util.HwLog;

import huawei.android.widget.ExpandableListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ReflectionUtil
 */
public class ReflectionUtil2 {
    private static final String TAG = "ReflectionUtil";

    /**
     * invokeStaticMethod
     *
     * @param methodName method
     * @param types type
     * @param args args
     * @param clazz clazz
     * @return ret ret
     */
    public static Object invokeStaticMethod(String methodName, Class[] types, Object[] args, Object clazz) {
        try {
            // clazz must be a Class; anything else ends in a ClassCastException, caught below, and
            // the method returns null.
            Class<?> cls = (Class<?>) clazz;
            // getDeclaredMethod finds only methods declared on that class itself, including
            // private ones, which setAccessible then opens; inherited methods are not found.
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            // The null receiver fits a static method. Null is also returned for a void method or a
            // null result, so null alone does not signal failure; exceptions from the target
            // arrive as InvocationTargetException.
            return method.invoke(null, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e) {
            HwLog.e(TAG, "invokeMethod: " + methodName + ", exception: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * setListViewScrollTopEnabled
     * @param listView listView
     * @param isScrollTopEnabled isScrollTopEnabled
     */
    public static void setListViewScrollTopEnabled(ListView listView, boolean isScrollTopEnabled) {
        if (listView == null) {
            HwLog.w(TAG, "setListViewScrollTopEnabled listView is null");
            return;
        }
        // AutoScrollListView exposes the setter directly, so no reflection is needed for it.
        if (listView instanceof AutoScrollListView) {
            ((AutoScrollListView) listView).setScrollTopEnable(isScrollTopEnabled);
            return;
        } else if (listView instanceof huawei.android.widget.ListView
                || listView instanceof ExpandableListView) {
            String methodName = "setScrollTopEnable";
            try {
                // getMethod searches public methods, inherited ones included, on the runtime
                // class, so subclasses of the two widget types are covered.
                Method method = listView.getClass().getMethod(methodName, boolean.class);
                method.invoke(listView, isScrollTopEnabled);
            } catch (NoSuchMethodException noSuchMethodError) {
                HwLog.w(TAG, "reflect setListViewScrollTopEnabled failed, NoSuchMethodException");
            } catch (IllegalAccessException illegalAccessError) {
                HwLog.w(TAG, "reflect setListViewScrollTopEnabled failed" + ", IllegalAccessException");
            } catch (InvocationTargetException invocationTargetError) {
                HwLog.w(TAG, "reflect setListViewScrollTopEnabled failed" + ", InvocationTargetException");
            }
        } else {
            // Any other ListView type is left unchanged and nothing is logged.
            return;
        }
    }

    /**
     * isClassAvailable
     *
     * @param fullClassName fullClassName
     * @return ret enabled
     */
    public static boolean isClassAvailable(String fullClassName) {
        try {
            // Passing false loads the class without running its static initializers, so the check
            // triggers none of their side effects.
            Class<?> className = Class.forName(fullClassName, false, ReflectionUtil2.class.getClassLoader());
            if (className != null) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            HwLog.e(TAG, "class not found: " + fullClassName);
            return false;
        }
        return false;
    }
}
