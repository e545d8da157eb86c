package com.huawei.hiassistant.platform.base.northinterface.service;

import android.content.Intent;

/**
 * 北向接口供外部拉起服务回调接口
 *
 */
public interface CallServiceListener {
    /**
     * 业务流程通知VoiceKitService初始化AI Engine
     */
    void onInitAiEngine();

    /**
     * 业务流程通知VoiceKitService释放AI Engine
     */
    void onReleaseAiEngine();

    /**
     * sdk 创建成功回调接口
     */
    void onCreateSdk();

    /**
     * 回调到外部拉起的详细流程接口
     *
     * @param intent
     */
    void onCallService(Intent intent);
}
