/*
 * Registers an object on the default EventBus, logging instead of crashing when the EventBus
 * classes are absent at runtime.
 */
package com.huawei.base.commonutils;

import com.huawei.base.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class EventUtils {
    private static final String TAG = "EventUtils";

    public static void eventBusRegister(Object obj) {
        try {
            EventBus.getDefault().register(obj);
        } catch (NoClassDefFoundError e) {
            LogUtils.error(TAG, "EventBus class not found");
        }
    }
}
