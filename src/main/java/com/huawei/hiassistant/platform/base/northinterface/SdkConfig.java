/*
 * Defines the policy hooks a host passes to VoiceKitSdk.create as callerConfig. Every method has a
 * default, so an implementation that overrides nothing, such as DefaultSdkConfig, gets every
 * default. Most defaults return a fixed boolean. isSupportInterrupt instead checks live network,
 * device, audio and session state on each call, and getDeviceModel reads the build model.
 */
package com.huawei.hiassistant.platform.base.northinterface;

import android.media.MediaRecorder.AudioSource;
import android.os.Build;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.SessionState;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;

/**
 * SdkConfig
 *
 */
public interface SdkConfig {
    /**
     * As an interface field, TAG is implicitly public static final and is inherited by every
     * implementation, which can hide it with its own TAG.
     */
    String TAG = "SdkConfig";

    /**
     * 是否支持打断
     *
     * @return boolean
     */
    default boolean isSupportInterrupt() {
        // The checks run in this order and stop at the first failure, logging which one failed.
        // The method returns true only when the network is available, the device property allows
        // interruption, the device is a phone, the MIC audio source is not active, window cast
        // mode is off and the session is not in drive mode.
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            KitLog.info(TAG, "isSupportInterrupt no network");
            return false;
        }
        if (!PropertyUtil.isDeviceSupportInterrupt()) {
            KitLog.info(TAG, "isSupportInterrupt not 990");
            return false;
        }
        if (!DeviceUtil.isPhone()) {
            KitLog.info(TAG, "isSupportInterrupt not phone");
            return false;
        }
        if (SystemProxyFactory.getProxy().isSourceActive(AudioSource.MIC)) {
            KitLog.info(TAG, "isSupportInterrupt mic sourceActive");
            return false;
        }
        if (SystemProxyFactory.getProxy().isInWindowsCastMode()) {
            KitLog.info(TAG, "isSupportInterrupt isInWindowsCastMode");
            return false;
        }
        SessionState sessionState = ModuleInstanceFactory.State.platformState().getSessionState();
        // A null session state is treated as not in drive mode, so a missing state does not block
        // interruption.
        if (sessionState != null && sessionState.isInDriveMode()) {
            KitLog.info(TAG, "isSupportInterrupt InDriveMode");
            return false;
        }
        return true;
    }

    /**
     * 打断时是否显示识别文本
     *
     * @return boolean
     */
    default boolean isDisplayAsrInInterrupt() {
        return false;
    }

    /**
     * 是否过滤全零数据
     *
     * @return boolean
     */
    default boolean isFilterZeroData() {
        return true;
    }

    /**
     * 是否强制打开debug日志
     *
     * @return boolean
     */
    default boolean isLogDebugForceOn() {
        return false;
    }

    /**
     * 是否需要HMS
     *
     * @return boolean
     */
    default boolean isNeedHms() {
        return true;
    }

    /**
     * 是否允许上报HA
     *
     * @return boolean
     */
    default boolean isAllowHaReport() {
        return true;
    }

    /**
     * 是否监听是否有打电话
     */
    default boolean isNeedListeningPhoneState() {
        return true;
    }

    /**
     * 是否需要上传ssid信息，默认为true
     *
     * @return false true
     */
    default boolean isNeedSsid() {
        return true;
    }

    /**
     * 是否支持使用相机
     *
     * @return true
     */
    default boolean isSupportCamera() {
        return true;
    }

    /**
     * 网络Kit是否支持切换AI，默认true
     *
     * @return true
     */
    default boolean isNetworkKitSupportSwitchAi() {
        return true;
    }

    /**
     * 是否需要添加到省电白名单
     *
     * @return true
     */
    default boolean isNeedAddPowerSaveWhitelist() {
        return true;
    }

    /**
     * 是否需要音量回调
     *
     * @return true
     */
    default boolean isNeedVolumeCallback() {
        return true;
    }

    /**
     * @return model
     */
    default String getDeviceModel() {
        // Build.MODEL is the model name that the system image reports for the device the app runs
        // on.
        return Build.MODEL;
    }
}
