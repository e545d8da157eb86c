/*
 * Exposes the messaging feature to other modules through SmcHelperApi, with @ApiDefine binding it
 * to that interface and @Singleton marking it as a single instance. Most methods forward directly
 * to a manager singleton, a static helper or a dialog class and hold no state of their own, so
 * behavior and threading come from those targets. Only the quick-help methods and the two toast
 * methods add logic of their own: they check input and the cache, map error codes to text and
 * build messages from the configured reply limits.
 */
package com.huawei.meetime.hismc.message.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.hismc.framework.capacity.SmcCapacityManager;
import com.huawei.meetime.hismc.framework.security.SmcEncryptor;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.batteryreminder.BatteryReminderManager;
import com.huawei.meetime.hismc.message.chat.Constants;
import com.huawei.meetime.hismc.message.chat.SmcQuickHelpDataCache;
import com.huawei.meetime.hismc.message.dialog.SmcBarredSendFragment;
import com.huawei.meetime.hismc.message.dialog.SmcSolvoDorApplyingDialog;
import com.huawei.meetime.hismc.message.dialog.SmcSolvoDorDialog;
import com.huawei.meetime.hismc.message.dialog.SmcFoldTipsDialog;
import com.huawei.meetime.hismc.message.dialog.SmcPermissionDialog;
import com.huawei.meetime.hismc.message.dialog.SmcPowerBurstAvoidDialog;
import com.huawei.meetime.hismc.message.gugong.receiver.QueryReplySmcMessageUtils;
import com.huawei.meetime.hismc.message.guide.NoNewSmcFirstSynDialog;
import com.huawei.meetime.hismc.message.guide.SmcFirstSynDialog;
import com.huawei.meetime.hismc.message.guide.SmcGuideSynMessage;
import com.huawei.meetime.hismc.message.location.LocationService;
import com.huawei.meetime.hismc.message.notification.SolvoDorNotificationManager;
import com.huawei.meetime.hismc.message.reward.QueryRemainingRewardDialog;
import com.huawei.meetime.hismc.message.reward.RewardTipsDialog;
import com.huawei.meetime.hismc.message.update.SmcUpdateManager;
import com.huawei.meetime.hismc.message.utils.SmcCommonUtils;
import com.huawei.meetime.hismc.message.utils.SmcResendMsgManager;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.meetime.platformapi.message.callback.AgreeCallBack;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.message.R;

import smc.helper.SmcHelperImpl;

/**
 * 给其他业务提供的接口
 *
 */
@Singleton
@ApiDefine(uri = SmcHelperApi.class)
public class SmcHelper extends SmcHelperImpl implements SmcHelperApi {
    @Override
    public void startSmcService() {
        // Start and stop both go to the shared SmcServiceManager instance, so every caller acts on
        // the same manager.
        SmcServiceManager.getInstance().startSmcService();
    }

    @Override
    public void stopSmcService() {
        SmcServiceManager.getInstance().stopSmcService();
    }

    @Override
    public void requestNewestLocation(Context context) {
        // The context is passed on unchanged; unregisterLocationService stops the same
        // LocationService instance that this call uses.
        LocationService.getInstance().requestNewestLocation(context);
    }

    @Override
    public void unregisterLocationService() {
        LocationService.getInstance().stop();
    }

    @Override
    public boolean checkLocationPermission(Activity activity) {
        // The permission answer comes from SmcSendUtils.hasLocationPermission for the given
        // activity.
        return SmcSendUtils.hasLocationPermission(activity);
    }

    @Override
    public boolean isSmcKeyExpired() {
        // Key expiry and the vendor, switch, receive and display flags below all come from the
        // SmcEncryptor instance; isAllowRecAck alone is read from SmcCapacityManager.
        return SmcEncryptor.getInstance().isSmcKeyExpired();
    }

    @Override
    public boolean isVendorMsgEnabled() {
        return SmcEncryptor.getInstance().isVendorMsgEnabled();
    }

    @Override
    public boolean isSmcSwitchEnabled() {
        return SmcEncryptor.getInstance().isSmcSwitchEnabled();
    }

    @Override
    public boolean isSupportReceiveSmc() {
        return SmcEncryptor.getInstance().isSupportReceiveSmc();
    }

    @Override
    public boolean isAllowRecAck() {
        return SmcCapacityManager.getInstance().isAllowRecAck();
    }

    @Override
    public boolean isAllowSmcFeatureDisplay() {
        return SmcEncryptor.getInstance().isAllowSmcFeatureDisplay();
    }

    @Override
    public int queryNextAllowedSendTime() {
        // The next allowed send time and, further down, the next allowed receive time are both
        // answered by SmcServiceManager.
        return SmcServiceManager.getInstance().getNextAllowedSendTime();
    }

    @Override
    public void isAirplaneModeOnShowToast() {
        // Despite the question-style name, nothing is returned; the call only asks SmcSendUtils to
        // show the airplane-mode toast.
        SmcSendUtils.showAirplaneModeToast();
    }

    @Override
    public void registerSmcCallBack() {
        // Registering and unregistering go to the same SmcResendMsgManager instance that also
        // backs showResendSmcDialog.
        SmcResendMsgManager.getInstance().registerSmcCallBack();
    }

    @Override
    public void unregisterSmcCallBack() {
        SmcResendMsgManager.getInstance().unregisterSmcCallBack();
    }

    @Override
    public void showResendSmcDialog(String fragmentTag) {
        SmcResendMsgManager.getInstance().showResendSmcDialog(fragmentTag);
    }

    @Override
    public void showSmcPermissionDialog(int smcFlag, FragmentManager fragmentManager,
            PermissionCallBack permissionCallBack) {
        // The flag and callback reach SmcPermissionDialog unchanged.
        SmcPermissionDialog.showDialogFragment(smcFlag, fragmentManager, permissionCallBack);
    }

    @Override
    public DialogFragment showSmcFirstDialog(FragmentManager fragmentManager, boolean isSource,
            PermissionCallBack permissionCallBack) {
        // The returned DialogFragment has the type that showNoNewSmcDialog takes as
        // smcFirstSynDialog.
        return SmcFirstSynDialog.showDialog(fragmentManager, isSource, permissionCallBack);
    }

    @Override
    public DialogFragment getNoNewSmcDialog() {
        return NoNewSmcFirstSynDialog.getNoNewSmcDialog();
    }

    @Override
    public void showNoNewSmcDialog(AgreeCallBack agreeCallBack, FragmentManager getSupportFragmentManager,
            DialogFragment smcFirstSynDialog) {
        // Here getSupportFragmentManager is a FragmentManager parameter, not a method call.
        NoNewSmcFirstSynDialog.showNoNewSmcDialog(agreeCallBack, getSupportFragmentManager, smcFirstSynDialog);
    }

    @Override
    public void starSmcIntroductionActivity(Context context, Intent uri) {
        SmcGuideSynMessage.starSmcIntroductionActivity(context, uri);
    }

    @Override
    public void decideToShowReminder(Runnable uSClickableSpan, Context activity, boolean isOpenButtonFlagMsg) {
        // Arguments are forwarded in the same order, unlike decideToShowFoldTips.
        BatteryReminderManager.getInstance()
            .decideToShowReminder(uSClickableSpan, activity, isOpenButtonFlagMsg);
    }

    @Override
    public boolean isDisableSendSmcMsgMode(int value) {
        // The value is read as a reward failure code: the mode counts as disabled exactly when
        // SmcSendUtils.isRewardFailureCode accepts it.
        return SmcSendUtils.isRewardFailureCode(value);
    }

    @Override
    public void showSmcBarredSendDialogFragment(FragmentManager supportFragmentManager, int flagMsg) {
        SmcBarredSendFragment.showDialogFragment(supportFragmentManager, flagMsg);
    }

    @Override
    public void requestPowerBurstAvoid(Context context, PermissionCallBack permissionCallBack,
            boolean openButtonFlagMsg) {
        // The context, callback and open-button flag go unchanged to the shared
        // SmcPowerBurstAvoidDialog instance.
        SmcPowerBurstAvoidDialog.getInstance()
            .requestPowerAvoid(context, permissionCallBack, openButtonFlagMsg);
    }

    @Override
    public void showRewardTipsDialog(FragmentManager supportFragmentManager, Activity activity) {
        RewardTipsDialog.showDialogFragment(supportFragmentManager, activity);
    }

    @Override
    public void checkUpdateVersion(Activity activity) {
        SmcUpdateManager.getInstance().checkUpdateVersion(activity);
    }

    @Override
    public void showQueryRemainingRewardDialog(FragmentManager supportFragmentManager) {
        QueryRemainingRewardDialog.showDialogFragment(supportFragmentManager);
    }

    // 快捷求助
    @Override
    public int updateQuickHelpInfo(String speStr) {
        // Null or empty input returns code 5 and a missing cache returns 2 before anything is
        // updated; otherwise the cached data returns its own code, which queryQuickHelpErrorMsg
        // can turn into text.
        if (TextUtils.isEmpty(speStr)) {
            return 5;
        }
        // getData is fetched twice, once for this null check and again for the update.
        if (SmcQuickHelpDataCache.getInstance().getData() == null) {
            return 2;
        }
        return SmcQuickHelpDataCache.getInstance().getData().updateQuickHelpInfo(speStr);
    }

    @Override
    public String queryQuickHelpErrorMsg(int errorCode) {
        // Codes absent from QUICK_HELP_ERROR_MAP yield the literal "unknown error".
        return Constants.QUICK_HELP_ERROR_MAP.getOrDefault(errorCode, "unknown error");
    }

    // 允许收消息时间相关
    @Override
    public int queryNextAllowedReceiveTime() {
        return SmcServiceManager.getInstance().getNextAllowedReceiveTime();
    }

    @Override
    public boolean isMatchReceiveTime() {
        // The answer and any toast both come from SmcSendUtils.checkAllowReceiveAndShowToast.
        return SmcSendUtils.checkAllowReceiveAndShowToast();
    }

    @Override
    public void queryReplySmcMsg(Context context) {
        QueryReplySmcMessageUtils.queryReplySmcMsg(context);
    }

    @Override
    public void decideToShowFoldTips(Runnable runnable, Context activity, boolean fold) {
        // The order is swapped: this method takes runnable before activity, while
        // SmcFoldTipsDialog receives activity first.
        SmcFoldTipsDialog.getInstance().decideToShowFoldTips(activity, runnable, fold);
    }

    @Override
    public int getReplyPeriod() {
        return SmcEncryptor.getInstance().getReplyPeriod();
    }

    @Override
    public void getReplyPeriodToast() {
        // The message is im_message_smc_overtime_cannot_reply formatted with the current reply
        // period from SmcEncryptor, shown long on the application context from AppHolder.
        HiToast.showHiTextToast(AppHolder.getInstance().getContext(),
            AppHolder.getInstance()
                .getContext()
                .getString(R.string.im_message_smc_overtime_cannot_reply,
                    SmcEncryptor.getInstance().getReplyPeriod()),
            Toast.LENGTH_LONG);
    }

    @Override
    public int getReplyNum() {
        return SmcEncryptor.getInstance().getReplyNum();
    }

    @Override
    public void getReplyNumToast() {
        // This string comes from the fully named R class of this module's package, not the
        // imported R; like the reply-period toast, it uses no caller context.
        HiToast.showHiTextToast(AppHolder.getInstance().getContext(),
            AppHolder.getInstance()
                .getContext()
                .getString(com.huawei.meetime.hismc.message.R.string.im_message_smc_reply_time_limit),
            Toast.LENGTH_LONG);
    }

    @Override
    public boolean isSupportReply() {
        // The application context from AppHolder is passed, not a context from the caller.
        return SmcEncryptor.getInstance().getIsThisDeviceSupportReply(AppHolder.getInstance().getContext());
    }

    @Override
    public int getReplyInterval() {
        return SmcEncryptor.getInstance().getReplyInterval();
    }

    @Override
    public void disableByUserOperation() {
        // A user disable is carried out as pauseOrResumeSearch on the SmcSendUtils instance.
        SmcSendUtils.getInstance().pauseOrResumeSearch();
    }

    @Override
    public boolean isShowSolvoDorApply() {
        // This and the following apply and trial queries are pass-throughs to static
        // SmcCommonUtils methods.
        return SmcCommonUtils.isShowSolvoDorApply();
    }

    @Override
    public boolean isShowSolvoDorApplying() {
        return SmcCommonUtils.isShowSolvoDorApplying();
    }

    @Override
    public void showSolvoDorApplyDialog(FragmentManager supportFragmentManager) {
        SmcSolvoDorDialog.showDialog(supportFragmentManager);
    }

    @Override
    public void showSolvoDorApplyingDialog(FragmentManager supportFragmentManager, String time) {
        // The time string reaches the applying dialog unchanged.
        SmcSolvoDorApplyingDialog.showDialog(supportFragmentManager, time);
    }

    @Override
    public boolean isShowApplySuccessNotify() {
        return SmcCommonUtils.isShowApplySuccessNotify();
    }

    @Override
    public boolean isNeedQueryCloud() {
        return SmcCommonUtils.isNeedQueryCloud();
    }

    @Override
    public boolean isCanApplyTrial(Context context) {
        return SmcCommonUtils.isCanApplyTrial(context);
    }

    @Override
    public String beiDouStatusNotify(Context context) {
        return SmcCommonUtils.beiDouStatusNotify(context);
    }

    @Override
    public boolean isApplyTrialStatus(Context context) {
        return SmcCommonUtils.isApplyTrialStatus(context);
    }

    @Override
    public void solvoDorNotifyRemove() {
        // The notification is removed through the SolvoDorNotificationManager instance.
        SolvoDorNotificationManager.getInstance().removeSolvoDorNotification();
    }

    @Override
    public void isSendSmcMsg() {
        // Despite the name, nothing is returned; the call only triggers
        // SmcCommonUtils.checkIsSendSmcMsg.
        SmcCommonUtils.checkIsSendSmcMsg();
    }

    @Override
    public String getApplyFailText(int failCode, Context context) {
        return SmcCommonUtils.getApplyFailText(failCode, context);
    }

    @Override
    public String getApplySuccessString(Context context) {
        return SmcCommonUtils.getApplySuccessString(context);
    }

    @Override
    public void setDialogShowStatus(boolean isShow) {
        // The show status is stored as the first-dialog flag of SmcFirstSynDialog.
        SmcFirstSynDialog.setFirstDialog(isShow);
    }

    @Override
    public boolean isShowSmcStatusDialog(Context context, FragmentManager fragmentManager) {
        // The status-dialog decision and checkBeiDouStatus both hand the caller's context and
        // fragment manager to SmcCommonUtils.
        return SmcCommonUtils.isShowSmcStatusDialog(context, fragmentManager);
    }

    @Override
    public void checkBeiDouStatus(Context context, FragmentManager supportFragmentManager) {
        SmcCommonUtils.checkBeiDouStatus(context, supportFragmentManager);
    }
}
