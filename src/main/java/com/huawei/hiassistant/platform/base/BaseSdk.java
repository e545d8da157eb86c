package com.huawei.hiassistant.platform.base;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;

/**
 * 对应引擎插件的实例
 *
 */
public interface BaseSdk {
    /**
     * 初始化引擎sdk
     *
     * @param context  context
     * @param intent intent
     * @param callback 回调函数
     * @param smc 类变量配置信息
     */
    void initSdk(Context context, Intent intent, VoiceKitSdkListener callback, SdkConfig smc);
}
