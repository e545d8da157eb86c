/*
 * Provides one shared PlatformStateInterface object whose methods keep no state: getters return
 * fixed values and setters only log or do nothing. Callers reach it through getInstance, which
 * delegates to the nested holder, so the instance is built when that holder class is first used.
 * Most methods log an error marking the call as unexpected; getSessionState logs at debug level
 * and the visibility methods log nothing.
 */
package com.huawei.hiassistant.platform.base.module.pseudo;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.module.PlatformStateInterface;
import com.huawei.hiassistant.platform.base.module.SessionState;
import com.huawei.hiassistant.platform.base.util.KitLog;

public class PseudoPlatformState implements PlatformStateInterface {
    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private PseudoPlatformState() {
    }

    public static PseudoPlatformState getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 禁用录音功能
     *
     */
    @Override
    public void disableVoiceInput() {
        KitLog.error("PseudoPlatformState", "disableVoiceInput: unexpected method call");
    }

    /**
     * 开启录音功能
     */
    @Override
    public void enableVoiceInput() {
        KitLog.error("PseudoPlatformState", "enableVoiceInput: unexpected method call");
    }

    /**
     * 获取AppPrivacyUdid
     *
     * @return AppPrivacyUdid
     */
    @Override
    public String getAppPrivacyUdid() {
        KitLog.error("PseudoPlatformState", "getAppPrivacyUdid: unexpected method call");
        // Both id getters return an empty string rather than null.
        return "";
    }

    /**
     * 获取AppUuid
     *
     * @return AppUuid
     */
    @Override
    public String getAppUuid() {
        KitLog.error("PseudoPlatformState", "getAppUuid: unexpected method call");
        return "";
    }

    /**
     * 获取打断的状态
     *
     * @param interactionInfo 会话ID信息
     */
    @Override
    public InterruptInfo getInterruptInfo(InteractionIdInfo interactionInfo) {
        KitLog.error("PseudoPlatformState", "getInteractionStatus: unexpected method call");
        // Returns null, so callers must check before using the interrupt info.
        return null;
    }

    /**
     * 获取session的状态
     */
    @Override
    public SessionState getSessionState() {
        KitLog.debug("PseudoPlatformState", "getSessionState: unexpected method call");
        // A new SessionState is built on each call, so changes a caller makes to it are not seen
        // by later calls.
        return new SessionState();
    }

    /**
     * 判断AIengine是否初始化成功
     */
    @Override
    public boolean isAiEngineInit() {
        KitLog.error("PseudoPlatformState", "isAiEngineInit: unexpected method call");
        return false;
    }

    /**
     * 是否创建了SDK
     */
    @Override
    public boolean isSdkCreated() {
        KitLog.error("PseudoPlatformState", "isSdkCreated: unexpected method call");
        return false;
    }

    /**
     * 判断平台TTS是否可用
     */
    @Override
    public boolean isTtsAllowedByPlatform() {
        KitLog.error("PseudoPlatformState", "isTtsAllowedByPlatform: unexpected method call");
        // The only boolean query here that returns true, so this object does not block TTS.
        return true;
    }

    /**
     * 是否启动可视化
     */
    @Override
    public boolean isVisibleStarted() {
        // Fixed false; setVisibleStarted stores nothing, so this value never changes.
        return false;
    }

    /**
     * 是否停止可视化
     */
    @Override
    public boolean isVisibleStopped() {
        // Likewise fixed false, so both visibility flags always read false together.
        return false;
    }

    /**
     * 设置AppPrivacyUdid
     *
     * @param deviceId appPrivacyUdid
     */
    @Override
    public void setAppPrivacyUdid(String deviceId) {
        KitLog.error("PseudoPlatformState", "setAppPrivacyUdid: unexpected method call");
    }

    /**
     * 设置AppUuid
     *
     * @param instanceId 实例id
     */
    @Override
    public void setAppUuid(String instanceId) {
        KitLog.error("PseudoPlatformState", "setAppUuid: unexpected method call");
    }

    /**
     * 识别引擎初始化结果
     */
    @Override
    public void setRecognizeEngineInit(boolean isInit) {
        KitLog.error("PseudoPlatformState", "setRecognizeEngineInit: unexpected method call");
    }

    /**
     * The value is dropped, so isSdkCreated keeps returning false after this call.
     */
    @Override
    public void setSdkCreated(boolean sdkCreated) {
        KitLog.error("PseudoPlatformState", "setSdkCreated: unexpected method call");
    }

    @Override
    public void setTtsEngineInit(boolean isInit) {
        KitLog.error("PseudoPlatformState", "setTtsEngineInit: unexpected method call");
    }

    /**
     * 设置是否启动可视化
     */
    @Override
    public void setVisibleStarted(boolean visibleStarted) {

    }

    /**
     * 设置是否停止可视化
     */
    @Override
    public void setVisibleStopped(boolean visibleStopped) {

    }

    /**
     * 单例模式内部类
     *
     */
    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is initialised; JVM class initialisation runs once, so
         * exactly one instance exists without any locking.
         */
        private static final PseudoPlatformState INSTANCE = new PseudoPlatformState();

        /**
         * 获取实例
         *
         * @return 单例
         */
        public static PseudoPlatformState getInstance() {
            return INSTANCE;
        }
    }

}
