/*
 * Calls the static ensureHiCallUpdateJob(Context) of CommonJobServiceKt by reflection; null is
 * passed as the receiver because the method is static, and a missing method is only logged.
 */
package com.huawei.hicontacts.meetime;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.haf.common.utils.ReflectionUtils;

import java.lang.reflect.Method;

public class CommonJobServiceKtManager {
    private static String TAG = "CommonJobServiceKtManager";

    public static void ensureHiCallUpdateJob(Context context) {
        try {
            Class<?> clsCommonJobServiceKt = ReflectionUtils.getClass("com.huawei.hicontacts.meetime.CommonJobServiceKt");
            Method ensureHiCallUpdateJobMethod = clsCommonJobServiceKt.getMethod("ensureHiCallUpdateJob", Context.class);
            ReflectionUtils.invokeMethod(ensureHiCallUpdateJobMethod, null, context);
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "method CommonJobServiceKt#ensureHiCallUpdateJob not exist");
        }
    }
}
