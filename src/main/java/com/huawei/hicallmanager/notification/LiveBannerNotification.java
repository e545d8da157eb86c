/*
 * Fills a Notification.Builder for the live call banner: action buttons chosen by call state, plus
 * extras. The extras combine the base banner keys, chronometer setup and a nested capsule Bundle
 * from CapsuleNotification. buildBannerActions adds mute, hangup and speaker for active or
 * outgoing calls, and decline plus answer actions otherwise. buildBannerExtraDatas joins
 * getLiveBannerBaseExtraData, setLiveBannerWhen and the capsule extras, using mCapsuleStatus,
 * which setLiveCapsuleStatus changes between builds. The speaker and mute actions also carry keys
 * for dimming, selection, focus and accessibility text.
 */
package com.huawei.hicallmanager.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.StatusBarNotifier;
import com.huawei.hicallmanager.utils.DeviceUtils;

public class LiveBannerNotification {
    private static final String TAG = LiveBannerNotification.class.getSimpleName();

    /**
     * Written under the chronometer position key only for active calls.
     */
    private static final int CONTENT_CHRONOMETER_POSITION = 1;

    /**
     * Values for the appDimmed action key; speaker and mute map their states onto these in
     * opposite ways.
     */
    private static final int APPDIMMED_SWITCH_OFF = 3;

    private static final int APPDIMMED_SWITCH_ON = 2;

    private static final String SCENE_EVENT = "CALL";

    private static final int BASE_TYPE = 1;

    /**
     * Operation values: 0 for a new banner, 1 for an update.
     */
    private static final int OPERATION_CREATE = 0;

    private static final int OPERATION_UPDATE = 1;

    // notification Live banner
    private static final String NOTIFICATION_LIVE_TYPE = "notification.live.type";

    private static final String NOTIFICATION_LIVE_SCENE = "notification.live.scene";

    private static final String NOTIFICATION_LIVE_OPERATION = "notification.live.operation";

    private static final String NOTIFICATION_LIVE_ACTION_APPDIMMED = "notification.live"
        + ".action.appDimmed";

    private static final String NOTIFICATION_LIVE_ACTION_SELECTED = "notification.live"
        + ".action.selected";

    private static final String NOTIFICATION_LIVE_ACTION_FOCUSED = "notification.live.action"
        + ".focused";

    private static final String NOTIFICATION_LIVE_ACTION_CONTENT_DESCRIPTION = "notification"
        + ".live.action.contentDescription";

    private static final String NOTIFICATION_LIVE_ACTION_STATUS_DESCRIPTION = "notification.live"
        + ".action.statusDescription";

    private static final String NOTIFICATION_LIVE_FEATURE_CHRONOMETER_POSITION = "notification"
        + ".live.feature.chronometerPosition";

    private static final String NOTIFICATION_LIVE_CAPSULE = "notification.live.capsule";

    private Context mContext;

    /**
     * Kept between builds; each buildBannerExtraDatas passes the current value to the capsule.
     */
    private int mCapsuleStatus = CapsuleNotification.STATUS_SHOW;

    public LiveBannerNotification(Context context) {
        Log.info(TAG, "LiveBannerNotification constructor Enter");
        mContext = context;
        // A null context falls back to the application context used by every icon, text and
        // PendingIntent below.
        if (mContext == null) {
            mContext = InCallApp.getContext();
        }
    }

    /**
     * Decline reuses the end-call icon with the dismiss PendingIntent.
     */
    private void addDeclineIncomingAction(Notification.Builder builder) {
        Icon icon = Icon.createWithResource(mContext, R.drawable.ic_phone_incall_caas_end);
        CharSequence title = mContext.getText(R.string.incoming_call_notification_reject);
        PendingIntent pendingIntent = StatusBarNotifier
            .createDismissActionPendingIntent(mContext);
        builder.addAction(new Notification.Action.Builder(icon, title, pendingIntent).build());
    }

    private void addVideoAnswerIncomingAction(Notification.Builder builder) {
        Icon icon = Icon.createWithResource(mContext, R.drawable.ic_phone_incall_caas_video_answer);
        CharSequence title = mContext.getText(R.string.notification_action_video_answer);
        PendingIntent pendingIntent = StatusBarNotifier
            .createVideoAnswerActionPendingIntent(mContext);
        builder.addAction(new Notification.Action.Builder(icon, title, pendingIntent).build());
    }

    /**
     * Used for incoming calls that are not video calls, and for third-party share screen video
     * calls, as one answer button.
     */
    private void addLiveAnswerAction(Notification.Builder builder, Call call) {
        Icon icon = Icon
            .createWithResource(mContext, R.drawable.ic_phone_incall_caas_voice_answer);
        CharSequence title = mContext.getText(R.string.incomming_call_notification_answer);
        PendingIntent pendingIntent;
        // A third-party share screen call switches to the full screen UI when overlays
        // are not allowed, otherwise it is answered as a video call
        if (CallUtils.isThirdPartyShareScreenCall(call)) {
            if (!Settings.canDrawOverlays(mContext)) {
                pendingIntent = StatusBarNotifier
                    .createSwitchToFullScreenPendingIntent(mContext);
            } else {
                pendingIntent = StatusBarNotifier
                    .createVideoAnswerActionPendingIntent(mContext);
            }
        } else {
            pendingIntent = StatusBarNotifier
                .createAnswerActionPendingIntent(mContext);
        }
        builder.addAction(new Notification.Action.Builder(icon, title, pendingIntent).build());
    }

    private void addVoiceAnswerIncomingAction(Notification.Builder builder) {
        Icon icon = Icon
            .createWithResource(mContext, R.drawable.ic_phone_incall_caas_voice_answer);
        CharSequence title = mContext.getText(R.string.notification_action_voice_answer);
        PendingIntent pendingIntent = StatusBarNotifier
            .createAnswerActionPendingIntent(mContext);
        builder.addAction(new Notification.Action.Builder(icon, title, pendingIntent).build());
    }

    private void addSpeakerOngoingAction(Notification.Builder builder) {
        boolean isSpeakerSupport = StatusBarNotifier.isSpeakerSupport();
        // Without speaker support no action is added, so the banner shows only mute and hangup.
        if (!isSpeakerSupport) {
            Log.info(TAG, "addSpeakerOngoingAction isn't support Speaker");
            return;
        }

        // The speaker is disabled on tablets with no other audio device connected; the disabled
        // button then gets a plain notification PendingIntent instead of the speaker toggle.
        boolean isDisableSpeaker = DeviceUtils.IS_TABLET
            && !StatusBarNotifier.haveConnectedOtherAudioDevice();
        boolean isSpeakerInUse = AudioModeProvider.isSpeakerInUse();
        Log.info(TAG, "addSpeakerOngoingAction isDisableSpeaker:" + isDisableSpeaker
            + ",isSpeakerInUse:" + isSpeakerInUse);
        int iconId;
        PendingIntent pendingIntent;
        if (isDisableSpeaker) {
            iconId = R.drawable.live_banner_audio_speaker_off_disabled;
            pendingIntent = StatusBarNotifier
                    .createNotificationPendingIntent(mContext, null);
        } else {
            iconId = isSpeakerInUse ? R.drawable.live_banner_audio_speaker_on : R.drawable.live_banner_audio_speaker_off;
            pendingIntent = StatusBarNotifier
                    .createSpeakerOngoingCallPendingIntent(mContext);
        }
        Icon icon = Icon.createWithResource(mContext, iconId);
        CharSequence title = mContext.getText(R.string.audio_mode_speaker);
        Notification.Action action = new Notification.Action.Builder(icon, title, pendingIntent).build();
        Bundle bundle = action.getExtras();
        if (bundle != null) {
            // Disabled or speaker on gives APPDIMMED_SWITCH_OFF (3); earpiece and enabled gives
            // APPDIMMED_SWITCH_ON (2).
            int appDimmed = isDisableSpeaker || isSpeakerInUse ? APPDIMMED_SWITCH_OFF : APPDIMMED_SWITCH_ON;
            Log.info(TAG, "addSpeakerOngoingAction appDimmed:" + appDimmed);
            bundle.putInt(NOTIFICATION_LIVE_ACTION_APPDIMMED, appDimmed);
            // Focus, selection and accessibility keys are added only while the in-call UI is not
            // shown.
            if (mContext != null && !InCallPresenter.getInstance().isShowingInCallUi()) {
                boolean isAudioModeChanged = AudioModeProvider
                        .getInstance().isAudioModeChanged();
                bundle.putBoolean(NOTIFICATION_LIVE_ACTION_FOCUSED, isAudioModeChanged);
                bundle.putBoolean(NOTIFICATION_LIVE_ACTION_SELECTED, isSpeakerInUse);
                bundle.putCharSequence(NOTIFICATION_LIVE_ACTION_CONTENT_DESCRIPTION, title);
                int statusDescriptionId = isSpeakerInUse
                        ? R.string.accessibility_speakerphone_selected
                        : R.string.accessibility_earpiece_selected;
                bundle.putCharSequence(NOTIFICATION_LIVE_ACTION_STATUS_DESCRIPTION,
                        mContext.getText(statusDescriptionId));
            }
        }
        builder.addAction(action);
    }

    private void addMuteOngoingAction(Notification.Builder builder, Call call) {
        // Mute is disabled for an outgoing audio call unless it is a multi-party CaaS VoIP call.
        boolean isDisableMute = CallUtils.isOutGoingCall(call)
                && !CallUtils.isMultiPartyCaasVoip(call) && CallUtils.isAudioCall(call);
        boolean isMutedState = AudioModeProvider.getInstance().getMute();
        Log.info(TAG, "addMuteOngoingAction isDisableMute:" + isDisableMute
                + ",isMutedState:" + isMutedState);
        PendingIntent pendingIntent;
        int iconId;
        if (isDisableMute) {
            iconId = R.drawable.live_banner_audio_mute_disabled;
            pendingIntent = StatusBarNotifier
                    .createNotificationPendingIntent(mContext, null);
        } else {
            iconId = isMutedState ? R.drawable.live_banner_audio_mute_selected : R.drawable.live_banner_audio_mute;
            pendingIntent = StatusBarNotifier
                    .createMuteOngoingCallPendingIntent(mContext);
        }
        Icon icon = Icon.createWithResource(mContext, iconId);
        CharSequence title = mContext.getText(R.string.incoming_call_notification_mute);
        Notification.Action action = new Notification.Action.Builder(icon, title, pendingIntent).build();
        
        Bundle bundle = action.getExtras();

        if (bundle != null) {
            // Mapping is inverted against the speaker: disabled or unmuted gives SWITCH_ON (2),
            // muted and enabled gives SWITCH_OFF (3).
            int appDimmed = isDisableMute || !isMutedState ? APPDIMMED_SWITCH_ON : APPDIMMED_SWITCH_OFF;
            Log.info(TAG, "addMuteOngoingAction appDimmed:" + appDimmed);
            bundle.putInt(NOTIFICATION_LIVE_ACTION_APPDIMMED, appDimmed);
            if (mContext != null && !InCallPresenter.getInstance().isShowingInCallUi()) {
                // Focus is taken from AudioModeProvider's report of whether the mute state
                // changed.
                boolean isMuteStateChanged = AudioModeProvider
                        .getInstance().isMuteStateChanged();
                bundle.putBoolean(NOTIFICATION_LIVE_ACTION_FOCUSED, isMuteStateChanged);
                bundle.putBoolean(NOTIFICATION_LIVE_ACTION_SELECTED, isMutedState);
                bundle.putCharSequence(NOTIFICATION_LIVE_ACTION_CONTENT_DESCRIPTION, title);
                int statusDescriptionId = isMutedState
                        ? R.string.accessibility_call_muted : R.string.accessibility_call_unmuted;
                bundle.putCharSequence(NOTIFICATION_LIVE_ACTION_STATUS_DESCRIPTION,
                        mContext.getText(statusDescriptionId));
            }
        }
        builder.addAction(action);
    }

    private void addHangupOngoingAction(Notification.Builder builder) {
        Icon icon = Icon.createWithResource(mContext, R.drawable.ic_phone_incall_caas_end);
        CharSequence title = mContext.getText(R.string.notification_action_end_call);
        PendingIntent pendingIntent = StatusBarNotifier
            .createHangUpOngoingCallPendingIntent(mContext);
        builder.addAction(new Notification.Action.Builder(icon, title, pendingIntent).build());
    }

    /**
     * Active calls show a chronometer with when set to the absolute elapsed time and mark the
     * chronometer position in the extras; other calls hide the when field.
     */
    private void setLiveBannerWhen(Notification.Builder builder, Call call, Bundle bundle) {
        if (CallUtils.isActiveCall(call)) {
            builder.setUsesChronometer(true);
            builder.setWhen(Math.abs(SystemClock.elapsedRealtime() - call.getConnectTimeMillis()));
            bundle.putInt(NOTIFICATION_LIVE_FEATURE_CHRONOMETER_POSITION,
                CONTENT_CHRONOMETER_POSITION);
        } else {
            builder.setUsesChronometer(false);
            builder.setShowWhen(false);
        }
    }

    /**
     * Adds the banner action buttons for the given call.
     */
    public void buildBannerActions(Notification.Builder builder, Call call) {
        // Add action buttons(mute, hangup, speaker).
        // if call is active or outgoing call, add mute, hangup, speaker action on notification
        if (CallUtils.isActiveCall(call) || CallUtils.isOutGoingCall(call)) {
            Log.info(TAG, "buildBannerActions active or outgoing call");
            // Live banner only shows three button controls:
            // mute, hangup, and speaker, but does not display video switching buttons
            addMuteOngoingAction(builder, call);
            addHangupOngoingAction(builder);
            addSpeakerOngoingAction(builder);
        } else {
            // Any call that is neither active nor outgoing, not only a ringing one, gets the
            // decline button first.
            addDeclineIncomingAction(builder);
            // Video calls get voice and video answer buttons, except third-party share screen
            // calls, which get the single answer button.
            if (CallUtils.isVideoCall(call) && !CallUtils.isThirdPartyShareScreenCall(call)) {
                Log.info(TAG, "buildBannerActions incoming video call");
                addVoiceAnswerIncomingAction(builder);
                addVideoAnswerIncomingAction(builder);
            } else {
                Log.info(TAG, "buildBannerActions incoming voice call");
                addLiveAnswerAction(builder, call);
            }
        }
    }

    /**
     * Adds the live banner and capsule extras to the notification.
     */
    public void buildBannerExtraDatas(Notification.Builder builder, Call call,
                                      boolean isUpdateNotification) {
        // The update flag is inverted, so false gives OPERATION_CREATE (0) and true gives
        // OPERATION_UPDATE (1).
        boolean isCreateLiveBanner = !isUpdateNotification;
        Bundle bundle = getLiveBannerBaseExtraData(isCreateLiveBanner);
        setLiveBannerWhen(builder, call, bundle);
        Log.info(TAG, "buildBannerExtraDatas setCapsuleStatus:" + mCapsuleStatus);
        // A new CapsuleNotification is made on each build, and its Bundle is nested under the
        // capsule key.
        Bundle capsuleBundle = new CapsuleNotification(mContext)
            .getCapsuleExtraData(call, mCapsuleStatus);
        bundle.putParcelable(NOTIFICATION_LIVE_CAPSULE, capsuleBundle);
        // addExtras merges these keys into extras already on the builder.
        builder.addExtras(bundle);
    }

    /**
     * Returns the base live banner extras for a create or update operation.
     */
    public Bundle getLiveBannerBaseExtraData(boolean isCreateLiveBanner) {
        Log.info(TAG, "getLiveBannerBaseExtraData isCreateLiveBanner:" + isCreateLiveBanner);
        Bundle bundle = new Bundle();
        bundle.putInt(NOTIFICATION_LIVE_TYPE, BASE_TYPE);
        bundle.putString(NOTIFICATION_LIVE_SCENE, SCENE_EVENT);
        int operationValue =
                !isCreateLiveBanner ? OPERATION_UPDATE : OPERATION_CREATE;
        bundle.putInt(NOTIFICATION_LIVE_OPERATION, operationValue);
        return bundle;
    }

    /**
     * Not range-checked; it takes effect on the next buildBannerExtraDatas.
     */
    public void setLiveCapsuleStatus(int status) {
        Log.info(TAG, "setLiveCapsuleStatus capsuleStatus:" + status);
        mCapsuleStatus = status;
    }
}
