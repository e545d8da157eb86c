/*
 * Carries out call actions picked from the call notification and its heads-up view. onReceive
 * reads the intent action and drops repeats that AppUtils.isFastClick(1000) flags, except mute,
 * speaker and up-slip. It then reads capsule mode once and hands the action to one handler. Most
 * handlers report a statistics event whose ID depends on capsule mode, then act through
 * InCallPresenter, TelecomAdapter, TelecomManager or HiCallDeviceTransferredUtil. Hang-up,
 * transfer-back and answer-by-other-way end by asking the system to close its dialogs, which is
 * skipped from Android 12 on.
 */
package com.huawei.hicallmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.CallAudioState;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.hicallmanager.extcamera.ExtCameraFloatWindowService;
import com.huawei.hicallmanager.projection.AnswerByOtherActivity;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.TelecomManagerUtil;
import com.huawei.meetime.vendor.constant.UserHandleConstant;

import java.util.LinkedHashMap;

/**
 * this class is used to implement action operation from HeadUp View
 *
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * These action strings are matched exactly in onReceive; any other action is logged as invalid
     * and ignored.
     */
    public static final String ACTION_ANSWER_VIDEO_INCOMING_CALL =
        "com.huawei.hicallmanager.ACTION_ANSWER_VIDEO_INCOMING_CALL";

    public static final String ACTION_ANSWER_VOICE_INCOMING_CALL =
        "com.huawei.hicallmanager.ACTION_ANSWER_VOICE_INCOMING_CALL";

    public static final String ACTION_DECLINE_INCOMING_CALL =
        "com.huawei.hicallmanager.ACTION_DECLINE_INCOMING_CALL";

    public static final String ACTION_MUTE_ONGOING_CALL = "com.android.phone.ACTION_MUTE_ONGOING_CALL";

    public static final String ACTION_HANG_UP_ONGOING_CALL =
        "com.huawei.hicallmanager.ACTION_HANG_UP_ONGOING_CALL";

    public static final String ACTION_SPEAKER_ONGOING_CALL = "com.android.phone.ACTION_SPEAKER_ONGOING_CALL";

    public static final String ACTION_START_INCALLUI = "com.huawei.hicallmanager.ACTION_START_INCALLUI";

    public static final String ACTION_UP_SLIP = "com.android.incallui.ACTION_UP_SLIP";

    public static final String ACTION_ACCEPT_VIDEO_UPGRADE_REQUEST =
        "com.huawei.hicallmanager.ACTION_ACCEPT_VIDEO_UPGRADE_REQUEST";

    public static final String ACTION_DECLINE_VIDEO_UPGRADE_REQUEST =
        "com.huawei.hicallmanager.ACTION_DECLINE_VIDEO_UPGRADE_REQUEST";

    public static final String ACTION_TRANSFER_BACK_TO_PHONE =
        "com.huawei.hicallmanager.ACTION_TRANSFER_BACK_TO_PHONE";

    public static final String ACTION_ANSWER_INCOMING_CALL_BY_OTHER_WAY =
        "com.huawei.hicallmanager.ACTION_ANSWER_INCOMING_CALL_BY_OTHER_WAY";

    public static final String ACTION_CLOSE_SYSTEM_DIALOG = "com.huawei.hicallmanager.ACTION_CLOSE_SYSTEM_DIALOG";

    private static final String TAG = "NotificationBroadcastReceiver";
    /**
     * Extra key and value sent with ACTION_MEDIA_EFFECT_CALLING through LocalBroadcastManager, so
     * only receivers inside this app process get it.
     */
    private static final String EXTRA_STATE_NOW = "stateNow";
    private static final String VIDEO_MSG_CALLING = "videoMsgCalling";
    private static final String ACTION_MEDIA_EFFECT_CALLING = "com.huawei.mediaeffect.ACTION_MEDIA_EFFECT_CALLING";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.error(TAG, "onReceive intent is null");
            return;
        }

        String action = IntentHelper.getAction(intent).orElse(null);
        Log.info(TAG, "Broadcast from Notification: " + action);
        // Exempt actions go through even when isFastClick reports a repeat; every other action is
        // dropped here before capsule mode is read.
        if (AppUtils.isFastClick(1000)
                && !isHandleActionImmediately(action)) {
            Log.error(TAG, "onReceive isFastClick");
            return;
        }
        // Read once per broadcast and passed to the handlers that pick statistics IDs by it.
        boolean isCapsuleMode = CallUtils.isShowCapsuleMode(context);
        if (ACTION_ANSWER_VIDEO_INCOMING_CALL.equals(action)) {
            answerVideoIncomingCall(context, isCapsuleMode);
        } else if (ACTION_ANSWER_VOICE_INCOMING_CALL.equals(action)) {
            answerVoiceIncomingCall(context, isCapsuleMode);
        } else if (ACTION_DECLINE_INCOMING_CALL.equals(action)) {
            declineIncomingCall(context, isCapsuleMode);
        } else if (ACTION_START_INCALLUI.equals(action)) {
            startInCallUI(context);
        } else if (ACTION_UP_SLIP.equals(action)) {
            foldPhone();
        } else if (ACTION_HANG_UP_ONGOING_CALL.equals(action)) {
            hangUpOnGoingCall(context, isCapsuleMode);
        } else if (ACTION_SPEAKER_ONGOING_CALL.equals(action)) {
            changeSoundChannel(isCapsuleMode);
        } else if (ACTION_MUTE_ONGOING_CALL.equals(action)) {
            StatisticalHelper.onEvent("8036");
            // Sends the opposite of the current mute state, so two taps return the call to where
            // it started.
            TelecomAdapter.getInstance().mute(!AudioModeProvider.getInstance().getMute());
        } else if (ACTION_ACCEPT_VIDEO_UPGRADE_REQUEST.equals(action)) {
            // Accepts the upgrade as a two-way video call.
            InCallPresenter.getInstance().acceptUpgradeRequest(VideoProfile.STATE_BIDIRECTIONAL, context);
        } else if (ACTION_DECLINE_VIDEO_UPGRADE_REQUEST.equals(action)) {
            InCallPresenter.getInstance().declineUpgradeRequest(context);
        } else if (ACTION_TRANSFER_BACK_TO_PHONE.equals(action)) {
            transferBackToPhone(context);
        } else if (ACTION_ANSWER_INCOMING_CALL_BY_OTHER_WAY.equals(action)) {
            answerIncomingCallByOtherWay(context);
        } else if (ACTION_CLOSE_SYSTEM_DIALOG.equals(action)) {
            closeSystemDialogs(context);
        } else {
            Log.error(TAG, "received invalid broadcast");
        }
        Log.info(TAG, "onReceive end");
    }

    private void answerIncomingCallByOtherWay(Context context) {
        // The voice assistant is stopped before the activity intent is built; with a null context
        // the activity is not started and dialogs are not closed.
        HiCallDeviceTransferredUtil.stopVoiceAssistantWhenIncomingCallAnswerByTv();
        Intent intent = new Intent(context, AnswerByOtherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            ActivityHelper.startActivity(context, intent);
            closeSystemDialogs(context);
        }
    }

    private void answerVideoIncomingCall(Context context, boolean isCapsuleMode) {
        // While isTransferring is true, nothing happens: no broadcast, statistic or answer. The
        // voice answer path has no such check.
        if (HiCallDeviceTransferredUtil.isTransferring()) {
            Log.debug(TAG, "now is transferring to tv,so return");
            return;
        }
        // On both answer paths the local broadcast goes out before the answer request.
        sendLocalBroadcastForVideoMsg(context);
        if (isCapsuleMode) {
            StatisticalHelper.onEvent("8026");
        } else {
            StatisticalHelper.onEvent("8027");
        }
        StatisticalMultiPartyCall.reportAnswerInComingCall(false, false);
        // Only this argument, 3, differs from the 0 the voice path passes to answerIncomingCall.
        InCallPresenter.getInstance().answerIncomingCall(context, 3);
    }

    private void answerVoiceIncomingCall(Context context, boolean isCapsuleMode) {
        sendLocalBroadcastForVideoMsg(context);
        if (isCapsuleMode) {
            StatisticalHelper.onEvent("8028");
        } else {
            StatisticalHelper.onEvent("8029");
        }
        StatisticalMultiPartyCall.reportAnswerInComingCall(true, false);
        InCallPresenter.getInstance().answerIncomingCall(context, 0);
    }

    private void declineIncomingCall(Context context, boolean isCapsuleMode) {
        if (isCapsuleMode) {
            StatisticalHelper.onEvent("8030");
        } else {
            StatisticalHelper.onEvent("8031");
        }
        // Declines before reporting the rejection, while the answer and hang-up paths report
        // first.
        InCallPresenter.getInstance().declineIncomingCall(context);
        StatisticalMultiPartyCall.reportRejectCall();
    }

    private void hangUpOnGoingCall(Context context, boolean isCapsuleMode) {
        if (isCapsuleMode) {
            StatisticalHelper.onEvent("8032");
        } else {
            StatisticalHelper.onEvent("8033");
        }
        StatisticalMultiPartyCall.reportHangUp();
        InCallPresenter.getInstance().hangUpOngoingCall(context);
        if (context != null) {
            closeSystemDialogs(context);
        }
    }

    private void startInCallUI(Context context) {
        // Skipped while the external camera float window service reports that it is running.
        if (!ExtCameraFloatWindowService.getServiceStatus()) {
            InCallPresenter.getInstance().startInCallUIFromHeadUpView(context);
        }
    }

    private void foldPhone() {
        // Marks the first call's incoming channel, silences any ringing, then hides the inward
        // fold tip.
        setCallIncomingChannel();
        silenceRinger();
        FoldScreenUtil.hideInwardFoldTip();
    }

    private void silenceRinger() {
        TelecomManager telecomManager = TelecomManagerUtil.getTelecomManager();
        // Silences only when TelecomManager is available and a ringing call exists; otherwise it
        // does nothing.
        if (telecomManager != null && CallList.getInstance().hasRingCall()) {
            telecomManager.silenceRinger();
        }
    }

    private void sendLocalBroadcastForVideoMsg(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MEDIA_EFFECT_CALLING);
        intent.putExtra(EXTRA_STATE_NOW, VIDEO_MSG_CALLING);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Log.info(TAG, "send localBroadcast to videoMsg");
    }

    private void changeSoundChannel(boolean isCapsuleMode) {
        // Picks the next route: with the speaker off it turns the speaker on; with it on, it moves
        // to Bluetooth if an active device exists, otherwise to the wired headset or earpiece.
        // Example: speaker on with an active Bluetooth device gives ROUTE_BLUETOOTH.
        boolean isSpeakerOn = AudioModeProvider.isSpeakerInUse();
        int mode;
        if (!isSpeakerOn) {
            mode = CallAudioState.ROUTE_SPEAKER;
        } else if (AudioModeProvider.getInstance().hasActiveBtDevice()) {
            mode = CallAudioState.ROUTE_BLUETOOTH;
        } else {
            mode = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
        }

        if (isCapsuleMode) {
            LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
            // Records the state being switched to, so "true" means the speaker is being turned on.
            paramMap.put("gamemodespeakeron", String.valueOf(!isSpeakerOn));
            StatisticalHelper.onEvent("8034", paramMap);
        } else {
            StatisticalHelper.onEvent("8035");
        }
        // The same mode goes to CallUtils, then InCallPresenter, then TelecomAdapter's audio
        // route.
        CallUtils.closeSpeakerByUser(mode);
        InCallPresenter.getInstance().setVoiceMode(mode);
        TelecomAdapter.getInstance().setAudioRoute(mode);
    }

    private boolean isHandleActionImmediately(String action) {
        // A null or empty action is never exempt from the fast-click check.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return ACTION_MUTE_ONGOING_CALL.equals(action) || ACTION_SPEAKER_ONGOING_CALL.equals(action) || ACTION_UP_SLIP
            .equals(action);
    }

    private void setCallIncomingChannel() {
        Call call = CallList.getInstance().getFirstCall();
        // The flag is set only once per call; a later up-slip finds it already set and leaves it
        // alone.
        if (call != null && !call.isSetIncomingChannel()) {
            call.setIncomingChannel(true);
        }
    }

    private void transferBackToPhone(Context context) {
        HiCallDeviceTransferredUtil.onTransferBackToPhone();
        if (context != null) {
            closeSystemDialogs(context);
        }
    }

    private void closeSystemDialogs(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return; // closing system dialogs by broadcast is restricted from Android 12
        }
        // Sent to all users; the close-dialog action reaches here with onReceive's context, and
        // the other callers check that their context is non-null first.
        context.sendBroadcastAsUser(
            new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
            UserHandleConstant.ALL);
    }
}
