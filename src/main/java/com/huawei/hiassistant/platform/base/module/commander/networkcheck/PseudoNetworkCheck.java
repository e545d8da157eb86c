/*
 * Placeholder NetworkCheckInterface in which every method only logs an unexpected-call error under
 * one tag and runs no detection. The only method with a result, isSignalStrengthAvailable, reports
 * a good signal.
 */
package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 网络检查的占位实现类
 *
 * 如果意外的调用此实现，则记录错误日志并返回固定的默认值
 */
public class PseudoNetworkCheck implements NetworkCheckInterface {
    /**
     * The tag text differs from the class name, so log searches must use this string.
     */
    private static final String TAG = "PseudoHeartbeatAbilityProxy";
    @Override
    public void init(String packageName, Intent workIntent,
                     NetworkCheckCallbackInterface callback) {
        KitLog.error(TAG, "init: unexpected method call");
    }

    @Override
    public void startDetect() {
        KitLog.error(TAG, "startDetect: unexpected method call");
    }

    @Override
    public void stopDetect() {
        KitLog.error(TAG, "stopDetect: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public void insertValidHeartbeat(NetworkCheckInterface.HiVoiceHeartbeatResult result) {
        KitLog.error(TAG, "insertValidHeartbeat: unexpected method call");
    }

    @Override
    public void businessTriggerDetect() {
        KitLog.error(TAG, "businessTriggerDetect: unexpected method call");
    }

    @Override
    public boolean isSignalStrengthAvailable() {
        KitLog.error(TAG, "isSignalStrengthAvailable: unexpected method call");
        // Returns true, which the interface defines as a good signal, so any check gated on this
        // value passes.
        return true;
    }
}
