package com.huawei.meetime.platformapi.message.smc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.meetime.platformapi.PlatformApiFactory;
import com.huawei.meetime.platformapi.message.callback.AgreeCallBack;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;

/**
 * 该类是SmcHelper对外的接口类，不建议在其他模块引用
 * 引用后如果发生API变化，编译或运行时会有问题
 * 其他模块如果想使用，请将API迁移到SmcManager或者SmcHelper的对外API中
 */

public interface SmcHelperApi {
    /**
     * Lookup key for PlatformApiFactory. Renaming it without changing the registering side breaks
     * create() at run time, not at compile time.
     */
    String MODULE_NAME = "SmcHelper";

    /**
     * 创建SmcHelperApi实例
     *
     * @return SmcHelperApi instance of SmcHelperApi
     */
    static SmcHelperApi create() {
        // Each call goes through the factory. Whether callers share one instance depends on the
        // factory, not on this interface.
        return PlatformApiFactory.create(MODULE_NAME, SmcHelperApi.class);
    }

    /**
     * 是否支持开启开关
     *
     * @return boolean
     */
    boolean isSupportTextEditable();

    /**
     * 判断是否显示提示
     *
     * @param action action
     * @param context context
     * @param isShowTips boolean
     */
    void decideToShowFoldTips(Runnable action, Context context, boolean isShowTips);

    /**
     * 判断是否显示卫星功能提示
     *
     * @param action action
     * @param context context
     * @param isShowSmcTips boolean
     */
    void decideToShowReminder(Runnable action, Context context, boolean isShowSmcTips);

    /**
     * 低电量时点击图片icon时弹窗提示
     *
     * @param action action
     * @param context action
     * @param isShowSmcPic boolean
     */
    void lowBatteryDetectOnClickPicIcon(Runnable action, Context context, boolean isShowSmcPic);

    /**
     * checkLocationPermission
     *
     * @param activity activity
     * @return boolean
     */
    boolean checkLocationPermission(Activity activity);

    /**
     * 是否支持卫星消息功能
     *
     * @return boolean
     */
    boolean isVendorMsgEnabled();

    /**
     * 注册卫星消息的广播接收器
     *
     * @param context application
     * @param events events
     * @param phoneStateListener phoneStateListener
     */
    void listenPhoneState(Context context, int events, PhoneStateListener phoneStateListener);

    /**
     * 取消注册卫星消息的广播接收器
     *
     * @param context application
     * @param events events
     * @param phoneStateListener phoneStateListener
     */
    void unListenPhoneState(Context context, int events, PhoneStateListener phoneStateListener);

    /**
     * unregisterSmcCallBack
     */
    void unregisterSmcCallBack();

    /**
     * 发送卫星短信入口
     *
     */
    void isSendSmcMsg();

    /**
     * 解析响应码转换为对应错误描述
     *
     * @param code code
     * @param context context
     * @return String
     */
    String getApplyFailText(int code, Context context);

    /**
     * queryNextAllowedReceiveTime
     *
     * @return int 下次允许接收时间
     */
    int queryNextAllowedReceiveTime();

    /**
     * queryNextAllowedSendTime
     *
     * @return int 下次允许发送时间
     */
    int queryNextAllowedSendTime();

    /**
     * beiDouStatusNotify
     *
     * @param context context
     * @return string
     */
    String beiDouStatusNotify(Context context);

    /**
     * checkBeiDouStatus
     *
     * @param context context
     * @param fragmentManager fragmentManager
     */
    void checkBeiDouStatus(Context context, FragmentManager fragmentManager);

    /**
     * 展示归属地查询失败弹窗
     *
     */
    void showSmcBarredSendDialogFragment(FragmentManager fragmentManager, int dialogType);

    /**
     * isSupportReply
     *
     * @return boolean
     */
    boolean isSupportReply();

    /**
     * 设置卫星转发邮件失败文案
     *
     * @param errorCode errorCode
     * @return String
     */
    String queryQuickHelpErrorMsg(int errorCode);

    /**
     * updateQuickHelpInfo
     *
     * @param imei imei
     * @return int
     */
    int updateQuickHelpInfo(String imei);

    /**
     * 移除北斗用户,云端停发卫星短信告警
     *
     */
    void solvoDorNotifyRemove();

    /**
     * registerSmcCallBack
     */
    void registerSmcCallBack();

    /**
     * 判断卫星消息时间穿透设置开关及北斗套餐属性
     *
     * @return boolean
     */
    boolean isMatchReceiveTime();

    /**
     * queryReplySmcMsg
     *
     * @param context context
     */
    void queryReplySmcMsg(Context context);

    /**
     * startSmcService
     */
    void startSmcService();

    /**
     * stopSmcService
     */
    void stopSmcService();

    /**
     * 是否处于申请试用状态或已可用状态
     *
     * @param context context
     * @return boolean
     */
    boolean isApplyTrialStatus(Context context);

    /**
     * unregisterLocationService
     */
    void unregisterLocationService();

    /**
     * 展示申请试用对话框
     *
     * @param fragmentManager fragmentManager
     */
    void showSolvoDorApplyDialog(FragmentManager fragmentManager);

    /**
     * requestNewestLocation
     *
     * @param context context
     */
    void requestNewestLocation(Context context);

    /**
     * getNoNewSmcDialog
     *
     * @return DialogFragment
     */
    DialogFragment getNoNewSmcDialog();

    /**
     * showNoNewSmcDialog
     *
     * @param agreeCallBack agreeCallBack
     * @param fragmentManager fragmentManager
     * @param dialogFragment dialogFragment
     */
    void showNoNewSmcDialog(AgreeCallBack agreeCallBack, FragmentManager fragmentManager, DialogFragment dialogFragment);

    /**
     * 是否显示申请试用成功通知
     *
     * @return boolean
     */
    boolean isShowApplySuccessNotify();

    /**
     * 获取申请试用成功文案
     *
     * @param context context
     * @return String
     */
    String getApplySuccessString(Context context);

    /**
     * 北斗用户结束申请试用
     */
    void disableByUserOperation();

    /**
     * 是否需要查询云端
     *
     * @return boolean 是否需要查询
     */
    boolean isNeedQueryCloud();

    /**
     * 是否可以申请试用
     *
     * @param context context
     * @return boolean
     */
    boolean isCanApplyTrial(Context context);

    /**
     * 展示北斗申请试用中弹窗
     *
     * @param fragmentManager fragmentManager
     * @param applyingDialogText applyingDialogText
     */
    void showSolvoDorApplyingDialog(FragmentManager fragmentManager, String applyingDialogText);

    /**
     * isAllowRecAck
     *
     * @return boolean
     */
    boolean isAllowRecAck();

    /**
     * dismissDialog
     *
     * @param context context
     */
    void dismissDialog(Context context);

    /**
     * showResendSmcDialog
     *
     * @param msgId msgId
     */
    void showResendSmcDialog(String msgId);

    /**
     * setDialogShowStatus
     *
     * @param isShow isShow
     */
    void setDialogShowStatus(boolean isShow);

    /**
     * isSearchStateDialogShowing
     *
     * @return boolean
     */
    boolean isSearchStateDialogShowing();

    /**
     * isTurnOnSatelliteModeSwitch
     *
     * @return boolean
     */
    boolean isTurnOnSatelliteModeSwitch();

    /**
     * showSmcFirstDialog
     *
     * @param fragmentManager fragmentManager
     * @param isShowHuaweiSmc2 isShowHuaweiSmc2
     * @param callBack callBack
     * @return DialogFragment
     */
    DialogFragment showSmcFirstDialog(FragmentManager fragmentManager, boolean isShowHuaweiSmc2, PermissionCallBack callBack);

    /**
     * isNoNetworkUsingOnlyBeiDouNewFeature
     *
     * @return boolean
     */
    boolean isNoNetworkUsingOnlyBeiDouNewFeature();

    /**
     * isSupportDiversionCapacity
     *
     * @param context context
     * @return boolean
     */
    boolean isSupportDiversionCapacity(Context context);

    /**
     * checkUpdateVersion
     *
     * @param activity activity
     */
    void checkUpdateVersion(Activity activity);

    /**
     * 卫星消息是否支持半选中态
     *
     * @return boolean
     */
    boolean isSupportReceiveSmc();

    /**
     * isOccupied
     *
     * @return boolean
     */
    boolean isOccupied();

    /**
     * getReplyNum
     *
     * @return int num
     */
    int getReplyNum();

    /**
     * getReplyPeriod
     *
     * @return int num
     */
    int getReplyPeriod();

    /**
     * getReplyNumToast
     */
    void getReplyNumToast();

    /**
     * getReplyPeriodToast
     */
    void getReplyPeriodToast();

    /**
     *  下次允许APP发送卫星短信的时间
     * @return int
     */
    int getReplyInterval();

    /**
     * isH5BetaEnv
     * @return boolean
     */
    boolean isH5BetaEnv();

    /**
     * getH5proPkgNameIndex
     * @return int
     */
    int getH5proPkgNameIndex();

    /**
     * isAirplaneModeOnShowToast
     */
    void isAirplaneModeOnShowToast();

    /**
     * 是否支持发送卫星图片消息
     *
     * @return boolean
     */
    boolean isSupportSmcSendImage();

    /**
     * 是否支持发送卫星语音消息
     *
     * @return boolean
     */
    boolean isSupportSmcSendAudio();

    /**
     * 获取录音最长时间
     *
     * @return int
     */
    int getAudioRecordingMaxDuration();

    /**
     * 是否显示卫星申请成功通知栏
     *
     * @return boolean
     */
    boolean isShowSolvoDorApply();

    /**
     * 是否显示正在申请中弹窗
     *
     * @return boolean
     */
    boolean isShowSolvoDorApplying();

    /**
     * 申请卫星试用后，是否需要重置卫星开关的值
     *
     * @return boolean
     */
    boolean isSmcKeyExpired();

    /**
     * 是否打开卫星消息开关
     *
     * @return boolean
     */
    boolean isSmcSwitchEnabled();

    /**
     * 是否关闭用户发送卫星消息
     *
     * @param pkgNameIndex pkgNameIndex
     * @return boolean
     */
    boolean isDisableSendSmcMsgMode(int pkgNameIndex);

    /**
     * request permissions of LocationService
     * @param context context
     * @param callback callback
     * @param isRequsetLocation boolean
     */
    void requestPowerBurstAvoid(Context context, PermissionCallBack callback, boolean isRequsetLocation);

    /**
     * showSmcPermissionDialog
     * @param remainingRewardTime remainingRewardTime
     * @param fragmentActivity fragmentActivity
     * @param callback callback
     */
    void showSmcPermissionDialog(int remainingRewardTime, FragmentManager fragmentActivity, PermissionCallBack callback);

    /**
     * showQueryRemainingRewardDialog
     * @param fragmentActivity fragmentActivity
     */
    void showQueryRemainingRewardDialog(FragmentManager fragmentActivity);

    /**
     * showRewardTipsDialog
     * @param fragmentActivity fragmentActivity
     * @param activity activity
     */
    void showRewardTipsDialog(FragmentManager fragmentActivity, Activity activity);

    /**
     * isAllowSmcFeatureDisplay
     *
     * @return boolean
     */
    boolean isAllowSmcFeatureDisplay();

    /**
     * isShowSmcStatusDialog
     *
     * @param context context
     * @param fragmentManager fragmentManager
     * @return boolean
     */
    boolean isShowSmcStatusDialog(Context context, FragmentManager fragmentManager);

    /**
     * starSmcIntroductionActivity
     *
     * @param context context
     * @param intent intent
     */
    void starSmcIntroductionActivity(Context context, Intent intent);
}
