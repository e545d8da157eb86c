/*
 * Invokes NotifyFa.notifyMeetimeLogout through reflection, looking the class up by name and
 * calling the static method with a Context argument.
 */
package com.huawei.hicontacts.faform;

import android.content.Context;

import com.huawei.haf.common.log.LogUtil;
import com.huawei.haf.common.utils.ReflectionUtils;

import java.lang.reflect.Method;

public class NotifyFaManager {
    private static String TAG = "NotifyFaManager";

    public static void notifyMeetimeLogout(Context context) {
        try {
            Class<?> clazz = ReflectionUtils.getClass("com.huawei.hicontacts.faform.NotifyFa");
            // The lookup needs a public method taking exactly one Context. Any other signature
            // throws NoSuchMethodException, which is only logged.
            final Method method
                    = clazz.getMethod("notifyMeetimeLogout", new Class[]{Context.class});
            // The null target works because the method is static.
            ReflectionUtils.invokeMethod(method, null, context);
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG, "method MissedCallNotificationManager#removeSharedDeviceMissedCallNotifications not exist");
        }
    }
}
