/*
 * Implements SmcHelperApi mostly by forwarding each call to a static helper or a getInstance()
 * object (SmcCommonUtils, SmcEncryptor, SmcSendUtils, SmcServiceManager, dialog classes) and
 * returning its answer unchanged. The only state kept is permissionDialog: showSmcPermissionDialog
 * sets it, and dismissDialog clears it after dismissing a showing dialog. A few methods add logic
 * of their own. updateQuickHelpInfo turns empty input and a missing cache into fixed codes.
 * isOccupied and the two toast methods show messages through the application context.
 * dismissDialog decides whether reply retrieval must be finished.
 */
package smc.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import smc.guide.GuideNoNewSmcDialog;
import smc.guide.SmcGuideDialog;
import smc.guide.SmcSyncManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.hismc.framework.capacity.SmcCapacityManager;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.batteryreminder.BatteryReminderManager;
import com.huawei.meetime.hismc.message.chat.QuickHelpDataCache;
import com.huawei.meetime.hismc.message.chat.QuickHelpErrorMessages;
import com.huawei.meetime.hismc.message.location.LocationService;
import com.huawei.meetime.hismc.message.reward.QueryRemainingRewardDialog;
import com.huawei.meetime.hismc.message.reward.RewardTipsDialog;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.meetime.platformapi.message.callback.AgreeCallBack;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageChatActivity;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;

import solvodor.SolvoDorNotificationManager;

import im.smc.SmcCommonUtils;
import im.smc.SmcResendManager;

import app.smc2.PhoneStateUtils;

import app.smc.dialog.SolvoDorApplyDialog;
import app.smc.dialog.SolvoDorDialog;
import app.smc.dialog.FoldTipsDialog;
import app.smc.dialog.PermissionDialog;
import app.smc.dialog.PowerAvoidDialog;
import app.smc.dialog.SmcUnsupportedModeDialog;


import app.update.check.RewardNoticeManager;


import smc2.SmcEncryptor;

import letters.LettersInitializer;

@ApiDefine(uri = SmcHelperApi.class)
@Singleton
public class SmcHelperImpl implements SmcHelperApi {
    /**
     * The tag is built from the interface's simple name, so it reads SmcHelperApi; dismissDialog
     * logs under the literal "SmcHelper" instead.
     */
    public static final String TAG = SmcHelperApi.class.getSimpleName();
    /**
     * Last dialog returned by showSmcPermissionDialog; each show replaces it, and it is nulled
     * only after dismissDialog dismisses it while it is showing.
     */
    public PermissionDialog permissionDialog;

    @Override
    public String beiDouStatusNotify(Context context) {
        return SmcCommonUtils.getBeiDouStatusText(context);
    }

    /**
     * Returns the same flag SmcCommonUtils uses to decide whether the apply dialog should show.
     */
    @Override
    public boolean isNeedQueryCloud() {
        return SmcCommonUtils.shouldShowApplyDialog();
    }

    @Override
    public boolean isCanApplyTrial(Context context) {
        return SmcCommonUtils.isBeiDouTrialStatus(context);
    }

    @Override
    public boolean isShowSolvoDorApply() {
        return SmcCommonUtils.needsApply();
    }

    @Override
    public void showSolvoDorApplyDialog(FragmentManager manager) {
        SolvoDorDialog.showDialog(manager);
    }

    @Override
    public boolean isShowSolvoDorApplying() {
        return SmcCommonUtils.isApplyPending();
    }

    @Override
    public void showSolvoDorApplyingDialog(FragmentManager manager, String message) {
        SolvoDorApplyDialog.showDialog(manager, message);
    }

    @Override
    public String getApplySuccessString(Context context) {
        return SmcCommonUtils.getApplyEnableText(context);
    }

    @Override
    public String getApplyFailText(int status, Context context) {
        return SmcCommonUtils.getApplyFailText(status, context);
    }

    @Override
    public boolean isApplyTrialStatus(Context context) {
        return SmcCommonUtils.isTrialStatus(context);
    }

    /**
     * The answer is the result of SmcCommonUtils.tryEnableSmcFromApplying, so each check goes
     * through that call.
     */
    @Override
    public boolean isShowApplySuccessNotify() {
        return SmcCommonUtils.tryEnableSmcFromApplying();
    }

    @Override
    public boolean isShowSmcStatusDialog(Context context, FragmentManager manager) {
        return SmcCommonUtils.showSmcStatusDialogIfNeeded(context, manager);
    }

    @Override
    public void checkBeiDouStatus(Context context, FragmentManager manager) {
        SmcCommonUtils.checkBeiDouStatus(context, manager);
    }

    @Override
    public void showRewardTipsDialog(FragmentManager manager, Activity activity) {
        RewardTipsDialog.showDialogFragment(manager, activity);
    }

    @Override
    public void showQueryRemainingRewardDialog(FragmentManager manager) {
        QueryRemainingRewardDialog.showDialogFragment(manager);
    }

    @Override
    public void checkUpdateVersion(Activity activity) {
        RewardNoticeManager.getInstance().checkForUpdate(activity);
    }

    /**
     * Returns status codes, not text. Null or empty input gives 5, a missing cached builder gives
     * 2, and otherwise the result is whatever the cached builder's updateQuickHelpInfo returns.
     */
    @Override
    public int updateQuickHelpInfo(String quickHelpInfo) {
        if (TextUtils.isEmpty(quickHelpInfo)) {
            return 5;
        }
        return (QuickHelpDataCache.getInstance().getCachedBuilder() == null) ? 2 : QuickHelpDataCache.getInstance().getCachedBuilder().updateQuickHelpInfo(quickHelpInfo);
    }

    @Override
    public String queryQuickHelpErrorMsg(int errorCode) {
        // Any code absent from the map comes back as "unknown error".
        return QuickHelpErrorMessages.errorMessages.getOrDefault(errorCode, "unknown error");
    }

    @Override
    public int queryNextAllowedReceiveTime() {
        return SmcServiceManager.getInstance().getNextAllowedReceiveTime();
    }

    @Override
    public int queryNextAllowedSendTime() {
        return SmcServiceManager.getInstance().getNextAllowedSendTime();
    }

    /**
     * Despite the query name, this only runs LettersInitializer.initLetters with the given
     * context.
     */
    @Override
    public void queryReplySmcMsg(Context context) {
        LettersInitializer.initLetters(context);
    }

    /**
     * A true result also shows a short conflict toast, using the application context from
     * AppHolder rather than any caller context.
     */
    @Override
    public boolean isOccupied() {
        if (SmcServiceManager.getInstance().isOccupied()) {
            Context context = AppHolder.getInstance().getContext();
            HiToast.makeHiText(context, R.string.smc_conflict_text, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public void startSmcService() {
        SmcServiceManager.getInstance().startSmcService();
    }

    @Override
    public void stopSmcService() {
        SmcServiceManager.getInstance().stopSmcService();
    }

    /**
     * The boolean is forwarded untouched as the third argument; lowBatteryDetectOnClickPicIcon
     * makes the identical call.
     */
    @Override
    public void decideToShowReminder(Runnable runnable,
                                     Context context,
                                     boolean isSendAfterClosePower) {
        BatteryReminderManager.getInstance().decideToShowReminder(runnable, context, isSendAfterClosePower);
    }

    @Override
    public void decideToShowFoldTips(Runnable runnable,
                                     Context context,
                                     boolean isSendAfterExitFoldMode) {
        // FoldTipsDialog.showIfNeeded takes the context first, so the first two arguments swap
        // places here.
        FoldTipsDialog.getInstance().showIfNeeded(context, runnable, isSendAfterExitFoldMode);
    }

    @Override
    public boolean isSmcKeyExpired() {
        return SmcEncryptor.getInstance().isSmcKeyExpired();
    }

    @Override
    public boolean isTurnOnSatelliteModeSwitch() {
        return SmcCommonUtils.checkSatelliteModeMutex();
    }

    /**
     * Same call as decideToShowReminder; only the name of the boolean differs.
     */
    @Override
    public void lowBatteryDetectOnClickPicIcon(Runnable runnable,
                                               Context context,
                                               boolean isSendAfterLowPowerMode) {
        BatteryReminderManager.getInstance().decideToShowReminder(runnable, context, isSendAfterLowPowerMode);
    }

    @Override
    public void requestNewestLocation(Context context) {
        LocationService.getInstance().requestNewestLocation(context);
    }

    @Override
    public void unregisterLocationService() {
        LocationService.getInstance().stop();
    }

    @Override
    public boolean checkLocationPermission(Activity activity) {
        return SmcSendUtils.hasLocationPermission(activity);
    }

    /**
     * Always calls SmcSendUtils.showAirplaneModeToast and returns nothing, despite the is prefix.
     */
    @Override
    public void isAirplaneModeOnShowToast() {
        SmcSendUtils.showAirplaneModeToast();
    }

    @Override
    public int getReplyNum() {
        return SmcEncryptor.getInstance().getReplyNum();
    }

    /**
     * Shows a long toast instead of returning a value; its string comes from the hismc message
     * resources, unlike the period toast below.
     */
    @Override
    public void getReplyNumToast() {
        Context context = AppHolder.getInstance().getContext();
        String toastInfo = context.getString(com.huawei.meetime.hismc.message.R.string.im_message_smc_reply_time_limit);
        HiToast.showHiTextToast(context, toastInfo, Toast.LENGTH_LONG);
    }

    @Override
    public int getReplyInterval() {
        return SmcEncryptor.getInstance().getReplyInterval();
    }

    @Override
    public int getReplyPeriod() {
        return SmcEncryptor.getInstance().getReplyPeriod();
    }

    /**
     * Formats the overtime string with the current getReplyPeriod value, so the toast shows the
     * same number that getReplyPeriod returns at that moment.
     */
    @Override
    public void getReplyPeriodToast() {
        Context context = AppHolder.getInstance().getContext();
        String toastInfo = context.getString(R.string.im_message_smc_overtime_cannot_reply,
                SmcEncryptor.getInstance().getReplyPeriod());
        HiToast.showHiTextToast(context, toastInfo, Toast.LENGTH_LONG);
    }

    /**
     * Checks reply support against the application context from AppHolder, not a caller-supplied
     * one.
     */
    @Override
    public boolean isSupportReply() {
        return SmcEncryptor.getInstance().isThisDeviceSupportReply(AppHolder.getInstance().getContext());
    }


    /**
     * Calls pauseOrResumeSearch with no arguments, so the choice between pausing and resuming is
     * made inside SmcSendUtils.
     */
    @Override
    public void disableByUserOperation() {
        SmcSendUtils.getInstance().pauseOrResumeSearch();
    }

    @Override
    public boolean isMatchReceiveTime() {
        return SmcSendUtils.checkAllowReceiveAndShowToast();
    }

    @Override
    public void showSmcBarredSendDialogFragment(FragmentManager fragmentManager,int state) {
        SmcUnsupportedModeDialog.showUnsupportedDialog(fragmentManager, state);
    }

    /**
     * Registering here asks SmcResendManager to retrySmc; unregistering calls clearSmc on the same
     * manager.
     */
    @Override
    public void registerSmcCallBack() {
        SmcResendManager.getInstance().retrySmc();
    }

    @Override
    public void unregisterSmcCallBack() {
        SmcResendManager.getInstance().clearSmc();
    }

    @Override
    public void showResendSmcDialog(String msgContent) {
        SmcResendManager.getInstance().showResendSmcDialog(msgContent);
    }

    /**
     * Answers with isSearchRunning; no dialog object is inspected.
     */
    @Override
    public boolean isSearchStateDialogShowing() {
        return SmcSendUtils.getInstance().isSearchRunning();
    }

    @Override
    public DialogFragment showSmcFirstDialog(FragmentManager fragmentManager, final boolean needSendMsg, final PermissionCallBack cb) {
        return SmcGuideDialog.showDialog(fragmentManager, needSendMsg, cb);
    }

    /**
     * Creates a fresh fragment on every call without showing it; a fragment obtained here can be
     * passed to showNoNewSmcDialog.
     */
    @Override
    public DialogFragment getNoNewSmcDialog() {
        return GuideNoNewSmcDialog.newInstance();
    }

    @Override
    public void showNoNewSmcDialog(final AgreeCallBack cb, FragmentManager fragmentManager,
                                   DialogFragment dialogFragment) {
        GuideNoNewSmcDialog.showDialog(cb, fragmentManager, dialogFragment);
    }

    @Override
    public void setDialogShowStatus(boolean isClick) {
        SmcGuideDialog.setSmcFirstSync(isClick);
    }

    @Override
    public boolean isAllowSmcFeatureDisplay() {
        return SmcEncryptor.getInstance().isAllSwitchOn();
    }

    @Override
    public boolean isVendorMsgEnabled() {
        return SmcEncryptor.getInstance().isRewardEnabled();
    }

    @Override
    public boolean isNoNetworkUsingOnlyBeiDouNewFeature() {
        return SmcEncryptor.getInstance().isNoNetworkUsingOnlyBeiDou();
    }

    @Override
    public int getAudioRecordingMaxDuration() {
        return SmcEncryptor.getInstance().getSmcSendVoiceLength();
    }

    @Override
    public boolean isSupportSmcSendImage() {
        return SmcEncryptor.getInstance().isSupportSmcSendImage();
    }

    @Override
    public boolean isSupportSmcSendAudio() {
        return SmcEncryptor.getInstance().isSupportSmcSendAudio();
    }

    /**
     * Nothing is returned despite the is prefix: the method only starts
     * SmcCommonUtils.syncSmcStatusAsync and returns.
     */
    @Override
    public void isSendSmcMsg() {
        SmcCommonUtils.syncSmcStatusAsync();
    }

    @Override
    public boolean isSupportTextEditable() {
        return SmcEncryptor.getInstance().isSupportTextEditable();
    }

    @Override
    public boolean isDisableSendSmcMsgMode(int sendFailureType) {
        return SmcSendUtils.isRewardFailureCode(sendFailureType);
    }


    @Override
    public void showSmcPermissionDialog(int smcFilterReason, FragmentManager fragmentManager, PermissionCallBack cb) {
        // Storing the dialog lets dismissDialog close it later. A second show overwrites the
        // reference, so only the newest dialog stays reachable.
        permissionDialog = PermissionDialog.show(smcFilterReason, fragmentManager, cb);
    }


    @Override
    public void dismissDialog(Context context) {
        // The power-avoid dialog is dismissed on every call, before the stored dialog is checked.
        PowerAvoidDialog.getInstance().dismissDialog();
        // Every check must pass before dismissing. A dialog that is not added, has no inner Dialog
        // or is not showing stays in the field instead of being cleared.
        if (permissionDialog != null && permissionDialog.isAdded() && permissionDialog.getDialog() != null
                && permissionDialog.getDialog().isShowing()) {
            LogUtils.info("SmcHelper", "dismissDialog");
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        boolean isReceiveReply = SmcSendUtils.getInstance().isReceiveReply();
        boolean isInSplitScreen = ThreadSplitScreenHelper.isMessageSplitScreenMode(context);
        // Reply retrieval is finished only from a context other than MessageChatActivity, outside
        // split-screen mode, and while a reply is being received. Example: a MessageChatActivity
        // context gives false whatever the other two values are.
        boolean isNeedFinish = !(context instanceof MessageChatActivity) && !isInSplitScreen && isReceiveReply;
        LogUtils.info("SmcHelper", "dismissDialog isReceiveReply = " + isReceiveReply + "; isNeedFinish = " + isNeedFinish);
        if (isNeedFinish) {
            SmcSendUtils.getInstance().finishGetReply();
        }
    }

    @Override
    public boolean isSupportDiversionCapacity(Context context) {
        return SmcEncryptor.getInstance().isSupportDiversionCapacity(context);
    }

    @Override
    public void requestPowerBurstAvoid(Context context, final PermissionCallBack cb, boolean isSwitchCard) {
        PowerAvoidDialog.getInstance().show(context, cb, isSwitchCard);
    }

    @Override
    public boolean isSupportReceiveSmc() {
        return SmcEncryptor.getInstance().isSupportReceiveSmc();
    }

    /**
     * Listening and unlistening both pass context, state and listener unchanged to
     * PhoneStateUtils.
     */
    @Override
    public void listenPhoneState(Context context,int state,android.telephony.PhoneStateListener phoneStateListener){
        PhoneStateUtils.listenPhoneState(context, state, phoneStateListener);
    }
    @Override
    public void unListenPhoneState(Context context,int state,android.telephony.PhoneStateListener phoneStateListener){
        PhoneStateUtils.unlistenPhoneState(context, state, phoneStateListener);
    }

    @Override
    public boolean isH5BetaEnv() {
        return SmcEncryptor.getInstance().isSupportH5EnvSwitch();
    }


    @Override
    public int getH5proPkgNameIndex() {
        // Returns SmcEncryptor.getSmcLimit as the index, with no mapping between the two.
        return SmcEncryptor.getInstance().getSmcLimit();
    }

    @Override
    public boolean isAllowRecAck() {
        // The only call into SmcCapacityManager in this class.
        return SmcCapacityManager.getInstance().isAllowRecAck();
    }

    @Override
    public boolean isSmcSwitchEnabled() {
        return SmcEncryptor.getInstance().isSmcSwitchEnabled();
    }

    /**
     * The parameter named activity can be any Context; it and the intent go unchanged to
     * SmcSyncManager.startSmcIntroduction.
     */
    @Override
    public void starSmcIntroductionActivity(Context activity, Intent intent) {
        SmcSyncManager.startSmcIntroduction(activity, intent);
    }

    @Override
    public void solvoDorNotifyRemove() {
        SolvoDorNotificationManager.getInstance().cancelNotification();
    }
}
