/*
 * Registers a binder callback with the device's IAware SDK, picking the call path at runtime: a
 * direct static call on one system type, and on the other a reflective lookup of the class, its
 * event-id field and its registerCallback method. The package name passed along comes from the
 * shared context holder, with a fixed fallback when no context is held. Failures are only logged;
 * nothing is returned to the caller.
 */
package com.huawei.hicaas.hwfeature.temperature;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.huawei.android.iaware.IAwareSdkEx;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.ReflectUtil;

/**
 * IAwareSdkAdapter used to resolve compile conflict among huawei device and honor device.
 *
 */
public class IAwareSdkAdapter {
    private static final String TAG = IAwareSdkAdapter.class.getSimpleName();

    /**
     * register IAware callBack, not nullable
     *
     * @param binder  IBinder callback
     */
    public static void registerCallback(IBinder binder) {
        String packageName;
        Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            packageName = context.getPackageName();
        } else {
            // Used only when the context holder has no context yet, so registration can still
            // proceed.
            packageName = "com.huawei.meetime";
        }
        if (CompatibleUtil.isHwSystem()) {
            IAwareSdkEx.registerCallback(3034, packageName, binder);
        } else if (CompatibleUtil.isHonorDevice()) {
            try {
                Class<?> awareSdkEx = Class.forName("com.hihonor.android.iaware.IAwareSdkEx");
                // The event id is read from a static field of the reflectively loaded class rather
                // than being a compile-time constant.
                int eventId = ReflectUtil.getStaticField("com.hihonor.android.iaware.IAwareSdkEx",
                        "THERMAL_SDK_CALLBACK_EVENT_ID", int.class, 0);
                // Invokes the static registerCallback(int, String, IBinder) on the loaded class;
                // only class-loading and security failures are caught here.
                ReflectUtil.invokeMethod("registerCallback",
                        new Class[]{int.class, String.class, IBinder.class},
                        new Object[]{eventId, packageName, binder}, awareSdkEx);
            } catch (ClassNotFoundException | SecurityException ex) {
                Log.e(TAG, "registerCallback fail, " + ex.getClass().getSimpleName());
            }
        } else {
            // Devices matching neither check get no callback, so no IAware thermal reports will
            // arrive.
            Log.w(TAG, "registerCallback fail, no support");
        }
    }

}
