/*
 * Looks up the static LoginUtils.isHiCallEnable(Context) by reflection, calls it, and returns its
 * Boolean result, falling back to false when the method is missing or returns anything else.
 */
package com.huawei.meetime.login;

import android.content.Context;

import com.huawei.haf.common.log.LogUtil;
import com.huawei.haf.common.utils.ReflectionUtils;

import java.lang.reflect.Method;

public class LoginUtilsProxy {
    private static final String TAG = "LoginUtilsProxy";

    public static boolean isHiCallEnable(Context context) {
        try {
            Method method = ReflectionUtils.getClass("com.huawei.meetime.login.LoginUtils")
                    .getMethod("isHiCallEnable", Context.class);
            // A null receiver is passed because the looked-up method is invoked as static.
            Object isEnable = ReflectionUtils.invokeMethod(method, null, context);
            if (isEnable instanceof Boolean) {
                return (boolean) isEnable;
            }
            // A non-Boolean result is turned into NoSuchMethodException, so the same catch returns
            // false.
            throw new NoSuchMethodException("method signature does not match reflected version");
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG, "method LoginUtils#isHiCallEnable not exist");
            return false;
        }
    }
}
