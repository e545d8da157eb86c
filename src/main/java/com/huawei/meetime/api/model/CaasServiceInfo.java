/*
 * Holds facts about a device's communication service setup: whether the feature is configured,
 * whether two packages are installed, each package's architecture version and one package's app
 * type. Callers fill these fields through the setters. isSupportCaasService then combines them
 * into a single yes or no answer. The public package names, metadata keys and version or type
 * values are the constants callers compare against when they set the fields.
 */
package com.huawei.meetime.api.model;

import android.util.Log;

import com.huawei.meetime.api.helper.CaasHelper;

/**
 * CaaS服务信息
 *
 */
public class CaasServiceInfo {

    private static final String TAG = CaasServiceInfo.class.getSimpleName();

    public static final String SYSTEM_CONFIG_HICALL = "ro.config.hicall";

    /**
     * 融合云服务包名
     */
    public static final String PACKAGE_CAAS_VOIPSERVICE = "com.huawei.hwvoipservice";

    /**
     * MeeTime 包名
     */
    public static final String PACKAGE_CAAS_MEETIME = "com.huawei.meetime";

    /**
     * APK通过此属性表明融合云服务框架架构版本
     */
    public static final String METADATA_VOIPSERVICE_ARCH_KEY = "com.huawei.hwvoipservice.arch.version";

    /**
     * 融合云服务架构版本1.0
     */
    public static final int METADATA_VOIPSERVICE_ARCH_10 = 10;

    /**
     * 融合云服务架构版本2.0
     */
    public static final int METADATA_VOIPSERVICE_ARCH_20 = 20;

    /**
     * meetime架构版本；通过此属性表明
     */
    public static final String METADATA_MEETIME_ARCH_KEY = "com.huawei.meetime.arch.version";

    /**
     * meetime架构版本1.0
     */
    public static final int METADATA_MEETIME_ARCH_10 = 10;

    /**
     * meetime架构版本2.0
     */
    public static final int METADATA_MEETIME_ARCH_20 = 20;

    /**
     * 产品形态：通过此属性表明
     */
    public static final String METADATA_MEETIME_APPTYPE = "com.huawei.meetime.app.type";

    /**
     * 全功能形态
     */
    public static final String METADATA_MEETIME_APPTYPE_FULL = "meetime_full";

    /**
     * 轻量形态
     */
    public static final String METADATA_MEETIME_APPTYPE_LIGHT = "meetime_light";

    /**
     * CaaS服务是否支持配置
     */
    private boolean isConfigCaasFeature = false;

    /**
     * 是否安装VoipService服务
     */
    private boolean isVoipServiceInstall = false;

    /**
     * 是否安装Meetime服务
     */
    private boolean isMeeTimeInstall = false;

    /**
     * VoipService APK 架构版本；通过此属性表明融合云服务框架架构版本
     */
    private int voipArch;

    /**
     * meetime 架构版本；通过此属性表明meetime架构版本
     */
    private int meetimeArch;

    /**
     * meetime 类型；通过此属性表明meetime产品形态
     */
    private String meetimeType;

    public boolean isConfigCaasFeature() {
        return isConfigCaasFeature;
    }

    public void setConfigCaasFeature(boolean configCaasFeature) {
        isConfigCaasFeature = configCaasFeature;
    }

    public boolean isVoipServiceInstall() {
        return isVoipServiceInstall;
    }

    public void setVoipServiceInstall(boolean voipServiceInstall) {
        isVoipServiceInstall = voipServiceInstall;
    }

    public boolean isMeeTimeInstall() {
        return isMeeTimeInstall;
    }

    public void setMeeTimeInstall(boolean meeTimeInstall) {
        isMeeTimeInstall = meeTimeInstall;
    }

    public int getVoipArch() {
        return voipArch;
    }

    public void setVoipArch(int voipArch) {
        this.voipArch = voipArch;
    }

    public int getMeetimeArch() {
        return meetimeArch;
    }

    public void setMeetimeArch(int meetimeArch) {
        this.meetimeArch = meetimeArch;
    }

    public String getMeetimeType() {
        return meetimeType;
    }

    /**
     * A null type is allowed; isSupportCaasService calls equals on the constant, so a null type
     * only means the meetime-only case is unsupported.
     */
    public void setMeetimeType(String meetimeType) {
        this.meetimeType = meetimeType;
    }

    /**
     * 返回当前系统是否支持融合云业务
     *      支持的条件：VoipService与meetime均安装；或只安装VoipService且架构版本为1.0；
     *      或只安装全功能形态的meetime且架构版本为2.0
     *
     * @return 当前系统是否支持融合云业务
     */
    public boolean isSupportCaasService() {
        // The configuration flag is checked first; when it is false the result is false whatever
        // is installed, and the install-state logs below are skipped.
        if (!isConfigCaasFeature) {
            Log.e(TAG, "CaaS Service not config");
            return false;
        }

        // Stays false in the branch where neither package is installed.
        boolean isSupport = false;

        // Both installed gives true whatever the versions. VoipService only with voipArch 20 gives
        // false, and with 10 gives true. Meetime only with meetimeArch 20 and type meetime_light
        // gives false; it needs both 20 and meetime_full.
        if (isVoipServiceInstall && isMeeTimeInstall) {
            // 两者均已安装
            isSupport = true;
        } else if (isVoipServiceInstall && !isMeeTimeInstall) {
            // 只安装了VoipService：架构版本需为1.0
            isSupport = (voipArch == METADATA_VOIPSERVICE_ARCH_10);
        } else if (!isVoipServiceInstall && isMeeTimeInstall) {
            // 只安装了meetime：需为架构版本2.0的全功能形态
            isSupport = (meetimeArch == METADATA_MEETIME_ARCH_20
                    && METADATA_MEETIME_APPTYPE_FULL.equals(meetimeType));
        } else {
            // Nothing sets isSupport here, so the result stays false and the method still reaches
            // the summary log.
            Log.e(TAG, "Both voip and meetime not install");
        }

        // Every path past the configuration check logs the final decision before returning it.
        Log.i(TAG, "System support caas service: " + isSupport);
        return isSupport;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Each of the last three values is followed by CaasHelper.LINE_SEPARATOR, and a null
        // meetimeType is appended by StringBuilder as the text null.
        buffer.append("CaasServiceInfo{").append("isConfigCaasFeature=").append(isConfigCaasFeature)
                .append(", isVoipServiceInstall=").append(isVoipServiceInstall)
                .append(", isMeeTimeInstall=").append(isMeeTimeInstall)
                .append(", voipArch='").append(voipArch).append(CaasHelper.LINE_SEPARATOR)
                .append(", meetimeArch='").append(meetimeArch).append(CaasHelper.LINE_SEPARATOR)
                .append(", meetimeType='").append(meetimeType).append(CaasHelper.LINE_SEPARATOR).append("}");
        return buffer.toString();
    }

}
