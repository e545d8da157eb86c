/*
 * Sends a log message through the platform class android.util.HwLogException, which is reached
 * only by reflection. The first step loads the class and calls its static getInstance to get the
 * instance. The second step looks up the four-argument msg method and invokes it on that instance.
 * Each reflection failure in either step is logged as a warning and returned as -1, so callers get
 * a single int result and never a checked reflection exception.
 */
package com.huawei.hicontacts.hwsdk;

import com.huawei.hicontacts.log.HwLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwLogExceptionF {
    private static final String TAG = "HwLogExceptionF";

    /**
     * Level codes a caller can pass as the level argument of sendMsg, which forwards the value
     * unchanged to msg.
     */
    public static final int LEVEL_A = 65;

    public static final int LEVEL_B = 66;

    public static final int LEVEL_C = 67;

    /**
     * Returns whatever msg returns; -1 means the class, the method or the invocation failed. An
     * exception thrown inside msg itself arrives wrapped in InvocationTargetException and also
     * yields -1.
     */
    public static int sendMsg(String logType, int level, String tag, String msg) {
        /*define & initialize variant*/
        Class<?> hwlogF;
        Object hwLogException;
        Class<?>[] parameterClass;
        Object[] parameters;
        /*reflect for instance of hwLogException by static method*/
        try {
            // Throws ClassNotFoundException where the device has no such class, which ends the
            // call with -1 before any message is built.
            hwlogF = Class.forName("android.util.HwLogException");
            Method instance = hwlogF.getMethod("getInstance");
            // The receiver is null because getInstance is static.
            hwLogException = instance.invoke(null);
        } catch (ClassNotFoundException e) {
            HwLog.w(TAG, "sendMsg ClassNotFoundException");
            return -1;
        } catch (NoSuchMethodException e2) {
            HwLog.w(TAG, "sendMsg NoSuchMethodException");
            return -1;
        } catch (IllegalArgumentException e3) {
            HwLog.w(TAG, "sendMsg IllegalArgumentException");
            return -1;
        } catch (InvocationTargetException e4) {
            HwLog.w(TAG, "sendMsg InvocationTargetException");
            return -1;
        } catch (IllegalAccessException e5) {
            HwLog.w(TAG, "sendMsg IllegalAccessException");
            return -1;
        }
        /*reflect invoke the method*/
        try {
            /*define parameterClass for the method hwLogException.msg()*/
            parameterClass = new Class<?>[4];
            // getMethod matches parameter types exactly, so the level must be int.class and not
            // Integer.class, or the lookup fails with NoSuchMethodException.
            parameterClass[0] = String.class;
            parameterClass[1] = int.class;
            parameterClass[2] = String.class;
            parameterClass[3] = String.class;

            /*new parameters to pass to the method*/
            parameters = new Object[4];
            parameters[0] = logType;
            // The int is autoboxed to Integer here, and Method.invoke unboxes it back to int for
            // the call.
            parameters[1] = level;
            parameters[2] = tag;
            parameters[3] = msg;

            /*reflect get as a method as to invoke for hwLogException*/
            Method methodInvoke = hwlogF.getMethod("msg", parameterClass);
            return (Integer) methodInvoke.invoke(hwLogException, parameters);
        } catch (NoSuchMethodException e2) {
            HwLog.w(TAG, "sendMsg NoSuchMethodException");
            return -1;
        } catch (IllegalArgumentException e3) {
            HwLog.w(TAG, "sendMsg IllegalArgumentException");
            return -1;
        } catch (InvocationTargetException e4) {
            HwLog.w(TAG, "sendMsg InvocationTargetException");
            return -1;
        } catch (IllegalAccessException e5) {
            HwLog.w(TAG, "sendMsg IllegalAccessException");
            return -1;
        }
    }
}
