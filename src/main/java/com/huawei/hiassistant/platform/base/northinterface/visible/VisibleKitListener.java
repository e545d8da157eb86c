package com.huawei.hiassistant.platform.base.northinterface.visible;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

/**
 * 可视化北向接口监听器
 *
 */
public class VisibleKitListener {
    /**
     * All defaults only log. The error description is logged as given, without masking.
     */
    private static final String TAG = "VisibleKitListener";

    /**
     * 初始化通知接口
     */
    public void onInit() {
        KitLog.debug(TAG, "onInit");
    }

    /**
     * 启动通知接口
     */
    public void onStart() {
        KitLog.debug(TAG, "ondStart");
    }

    /**
     * 停止通知接口
     */
    public void onStop() {
        KitLog.debug(TAG, "ondStop");
    }

    /**
     * 错误通知接口
     *
     * @param errorCode the error code value
     * @param desc      the description
     */
    public void onError(final int errorCode, final String desc) {
        // Both the code and the description appear in the log.
        KitLog.error(TAG, String.format(Locale.ROOT, "onError::%s#%s", errorCode, desc));
    }

    /**
     * notifyUpdated
     *
     * @param code int
     * @param param Bundle
     */
    public void notifyUpdated(int code, Bundle param) {
        KitLog.debug(TAG, "notifyUpdated");
    }
}
