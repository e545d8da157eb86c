package com.huawei.meetime.platformapi.message.smc;

import android.content.Context;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 * 该类是SmcSpHelper对外的接口类，不建议在其他模块引用
 * 引用后如果发生API变化，编译或运行时会有问题
 * 其他模块如果想使用，请将API迁移到SmcSpHelper或者SmcManager对外API中
 */

public interface SmcSpHelperApi {
    /**
     * The key is "SmcSpUtils", not the interface name. The factory matches on this string, so keep
     * it equal to the implementing module's registered name.
     */
    String MODULE_NAME = "SmcSpUtils";

    /**
     * Creates an instance of SmcSpHelperApi
     * @return SmcSpHelperApi instance of SmcSpHelperApi
     */
    static SmcSpHelperApi create() {
        // Resolved by key and interface type. A key mismatch surfaces only at run time.
        return PlatformApiFactory.create(MODULE_NAME, SmcSpHelperApi.class);
    }

    /**
     * 设置是否发送卫星短信
     */
    void setEnableToSp();

    /**
     * 设置是否发送卫星短信
     */
    void setDisableToSp();

    /**
     * 获取是否接收卫星短信
     *
     * @return boolean
     */
    boolean isReceiveMsg();

    /**
     * 设置是否接收卫星短信
     *
     * @param isNeedReceiveMsg isNeedReceiveMsg
     */
    void setReceiveMsg(boolean isNeedReceiveMsg);

    /**
     * 获取是否显示卫星短信接收选项
     *
     * @return boolean
     */
    boolean isShowReceiveMsgSwitch();

    /**
     * 修改为隐藏卫星短信接收选项
     */
    void hideReceiveMsgSwitch();

    /**
     * 获取是否需要同步
     *
     * @return boolean
     */
    boolean isNeedSync();

    /**
     * 设置是否需要同步
     *
     * @param isNeedSync true 需要；false 不需要
     */
    void setNeedSync(boolean isNeedSync);

    /**
     * 获取北斗隐私同意状态
     *
     * @return int
     */
    int getBeidouPrivacyAgreeStatus();

    /**
     * 保存北斗隐私同意状态
     *
     * @param context context
     * @param agreeOperate agreeOperate
     */
    void saveBeidouPrivacyAgreeStatus(Context context, int agreeOperate);

    /**
     * 是否同意北斗隐私
     *
     * @return boolean
     */
    boolean isBeidouPrivacyAgree();

    /**
     * setFirstH5PictureQualityTips
     * @param context context
     * @param isFirstTips 是否为第一次显示
     */
    void setFirstH5PictureQualityTips(Context context, boolean isFirstTips);

    /**
     * isFirstH5PictureQualityTips
     * @return boolean 是否为第一次显示
     */
    boolean isFirstH5PictureQualityTips();

    /**
     * getSmcStatus
     * @return string
     */
    String getSmcStatus();

    /**
     * getVoiceSmcStatus
     * @return string
     */
    String getVoiceSmcStatus();

    /**
     * isFirstSmcDialogAgree
     * @return boolean
     */
    boolean isFirstSmcDialogAgree();

    /**
     * saveIsFirstSmcDialogAgree
     * @param context context
     * @param isAgree isAgree
     */
    void saveIsFirstSmcDialogAgree(Context context, boolean isAgree);

    /**
     * hasLocationAccess
     *
     * @return boolean
     */
    boolean hasLocationAccess();

    /**
     * setLocationAccess
     * @param isLocationAgree isLocationAgree
     */
    void setLocationAccess(boolean isLocationAgree);

    /**
     * hasMicrophoneAccess
     * @return boolean
     */
    boolean hasMicrophoneAccess();

    /**
     * setMicrophoneAccess
     * @param read read
     */
    void setMicrophoneAccess(boolean read);

    /**
     * hasContactsAccess
     * @return boolean
     */
    boolean hasContactsAccess();

    /**
     * setContactsAccess
     * @param contacts contacts
     */
    void setContactsAccess(boolean contacts);

    /**
     * setStorageAccess
     * @param photos photos
     */
    void setStorageAccess(boolean photos);

    /**
     * hasStorageAccess
     * @return boolean
     */
    boolean hasStorageAccess();

    /**
     * isShowBeiDouStatusDialog
     * @param context context
     * @return boolean
     */
    boolean isShowBeiDouStatusDialog(Context context);

    /**
     * saveBeiDouStatusDialogTime
     * @param context context
     */
    void saveBeiDouStatusDialogTime(Context context);

    /**
     * checkSmcUseStatus
     * @param smcPkgName smcPkgName
     * @return boolean
     */
    boolean checkSmcUseStatus(String smcPkgName);

    /**
     * setUseStatusToSp
     * @param pkgNameIndex pkgNameIndex
     */
    void setUseStatusToSp(int pkgNameIndex);

    /**
     * getUseStatusFromSp
     * @param pkgName pkgName
     * @return int
     */
    int getUseStatusFromSp(String pkgName);

    /**
     * setUserInputUsed
     * @param userInputUsed userInputUsed
     */
    void setUserInputUsed(boolean userInputUsed);

    /**
     * isUserInputUsed
     * @return boolean
     */
    boolean isUserInputUsed();

    /**
     * setSmcStatus
     * @param status status
     */
    void setSmcStatus(String status);

    /**
     * setVoiceSmcStatus
     * @param status status
     */
    void setVoiceSmcStatus(String status);

    /**
     * setAccountId
     * @param curBindAccount curBindAccount
     */
    void setAccountId(String curBindAccount);

    /**
     * getAccountId
     * @return string
     */
    String getAccountId();

    /**
     * isBeidouAccount
     * @param accountId accountId
     * @return boolean
     */
    boolean isBeidouAccount(String accountId);

    /**
     * setSmcStatusApplyDelayTime
     * @param smcApplyTime smcApplyTime
     */
    void setSmcStatusApplyDelayTime(long smcApplyTime);

    /**
     * setSmcStatusApplyTime
     */
    void setSmcStatusApplyTime();

    /**
     * getSmcStatusApplyTime
     * @return long
     */
    long getSmcStatusApplyTime();

    /**
     * getSmcStatusApplyDelayTime
     * @return long
     */
    long getSmcStatusApplyDelayTime();
}
