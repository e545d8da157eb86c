/*
 * Clears missed-call information by reflectively calling a cleanMissedCallInfo(Context) method on
 * a class looked up by name. The null receiver passed to invoke fits a static method.
 */
package com.huawei.meetime.hiservicelibapi;

import android.content.Context;

import com.huawei.haf.common.log.LogUtil;
import com.huawei.haf.common.utils.ReflectionUtils;

/**
 * 清除未接来电
 */
public class MissedCallPubApiManager {

    private static String TAG = MissedCallPubApiManager.class.getSimpleName();

    /**
     * 通过反射清除未接来电信息
     */
    public static void cleanMissedCallInfo(Context context) {
        try {
            ReflectionUtils.invokeMethod(
                    ReflectionUtils.getClass("com.huawei.hicontacts.missedcall.MissedCallPubApi")
                            .getMethod("cleanMissedCallInfo", Context.class), null, context);
        } catch (NoSuchMethodException ex) {
            // If the method is absent, nothing is cleared and the failure is only logged.
            LogUtil.e(TAG, "method MissedCallPubApi#cleanMissedCallInfo not exist");
        }
    }
}
