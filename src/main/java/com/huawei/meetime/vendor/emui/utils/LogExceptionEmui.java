/*
 * Sends a message through android.util.HwLogException by reflection, so no compile-time link to
 * that class is needed. It also exposes three fixed level values. Every reflection failure is
 * logged and turned into a -1 result, not an exception.
 */
package com.huawei.meetime.vendor.emui.utils;

import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.LogExceptionApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@ApiDefine(uri = LogExceptionApi.class)
@Singleton
public class LogExceptionEmui implements LogExceptionApi {
    private static final String TAG = "LogException";

    @Override
    public int sendMsg(String module, int accuLevel, String clazz, String msg) {
        try {
            // The class and both methods are looked up again on every call; nothing is cached
            // between calls.
            Class<?> logException = Class.forName("android.util.HwLogException");
            Method getInstance = logException.getMethod("getInstance");
            Method msgMethod = logException.getMethod("msg", String.class, int.class, String.class, String.class);
            // getInstance is static, so it is invoked with a null receiver. The boxed result of
            // msg is then cast to int.
            return (int) msgMethod.invoke(getInstance.invoke(null), module, accuLevel, clazz, msg);
        } catch (ClassNotFoundException e) {
            LogUtils.warn(TAG, "sendMsg ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.warn(TAG, "sendMsg NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            LogUtils.warn(TAG, "sendMsg IllegalArgumentException");
        } catch (InvocationTargetException e) {
            LogUtils.warn(TAG, "sendMsg InvocationTargetException");
        } catch (IllegalAccessException e) {
            LogUtils.warn(TAG, "sendMsg IllegalAccessException");
        }
        // Reached only after one of the caught reflection failures, each logged with a warning
        // naming its exception type.
        return -1;
    }

    /**
     * levelA, levelB and levelC return the consecutive constants 65, 66 and 67 without consulting
     * the platform.
     */
    @Override
    public int levelA() {
        return 65;
    }

    @Override
    public int levelB() {
        return 66;
    }

    @Override
    public int levelC() {
        return 67;
    }
}
