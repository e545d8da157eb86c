package com.huawei.hiassistant.platform.base.internalapi;

import android.content.Context;

import com.huawei.hiassistant.platform.base.util.voice.AecStateUtil;

/**
 * InternalAecStateUtil
 */
public class InternalAecStateUtil {
    /**
     * Static-only helper; the private constructor keeps it from being instantiated.
     */
    private InternalAecStateUtil(){}

    /**
     * Common aec enabled/disabled state update method.
     *
     * @param applicationContext application context.
     * @param isOpenSwitch open full-duplex or not.
     */
    public static void tryUpdateAecState(Context applicationContext, boolean isOpenSwitch) {
        // Forwards unchanged to AecStateUtil, so its behaviour is the behaviour of this call.
        AecStateUtil.tryUpdateAecState(applicationContext, isOpenSwitch);
    }
}
