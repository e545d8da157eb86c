/*
 * Drives the call card UI for the current primary call. It picks which call to show from CallList
 * for each in-call state, fetches and applies contact info, number marks and call-state labels,
 * and runs the elapsed-time timer and VoIP quality checks. onUiReady registers the presenter with
 * InCallPresenter, InCallListenerDispatcher and CallList, and onUiUnready removes it again and
 * clears the primary call and contact entry. onStateChange is the main path: it selects the
 * primary call, compares it with the previous one, starts a contact lookup when it changed, then
 * refreshes labels, timer, cover view and QoS polling. Lookup results come back through
 * ContactLookupCallback and UiHandler, which hold the presenter weakly and drop results whose call
 * id no longer matches the primary call, while QoS samples gathered by caasCallQualityChange are
 * read by QosHandler every five seconds.
 */
package com.huawei.hicallmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.telecom.DisconnectCause;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.server.telecom.common.NumberMarkInfo;
import com.google.common.base.Preconditions;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.MoreStrings;
import com.huawei.hicallmanager.cfg.PhoneCfgUtils;
import com.huawei.hicallmanager.contacts.ContactsUtils;
import com.huawei.hicallmanager.cover.CoverCallCardFragment;
import com.huawei.hicallmanager.cover.CoverConstants;
import com.huawei.hicallmanager.cover.CoverInterfaceListener;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.TelephonyManagerUtils;
import com.huawei.hicallmanager.utils.VoipQosUtils;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.provider.SettingsApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Presenter for the call card fragment.<br>
 * This class listens for changes to InCallState and passes it along to the call card fragment.
 */

public class CallCardPresenter extends Presenter<CallCardPresenter.CallCardUi> implements
        InCallListenerDispatcher.InCallStateListener,
        InCallListenerDispatcher.IncomingCallListener,
        InCallListenerDispatcher.InCallDetailsListener,
        CallList.NumberMarkListener,
        InCallListenerDispatcher.CallStateListener, CallList.AlertingListener,
        InCallListenerDispatcher.CaasCallQualityListener, InCallListenerDispatcher.VoipDeviceTypeListener,
        InCallListenerDispatcher.VoipDialogTypeListener, InCallListenerDispatcher.DoNotDisturbAlertingListener {

    public static final int CALL_CARD_FRAGMENT_TYPE_IN_SCREEN = 0;
    public static final int CALL_CARD_FRAGMENT_TYPE_OUTER_SCREEN = 1;

    private static final String TAG = CallCardPresenter.class.getSimpleName();

    /**
     * Number formatted into the positive button label of the low-QoS dialog shown during an
     * emergency video call.
     */
    private static final String EMERGENCY_NUMBER = "110";

    /**
     * Period passed to mCallTimer.start, so updateCallTime refreshes the elapsed time once per
     * second while the primary call stays in state 3.
     */
    private static final long CALL_TIME_UPDATE_INTERVAL_MS = 1000;

    /**
     * Volume levels handed to BaseMediaPlayer.VolumeControl for the video ringtone; the middle
     * argument of that constructor is fixed at 1.0 in showVideoRingtone.
     */
    private static final float COMFORT_VOLUME_EARPIECE = 0.1F;
    private static final float COMFORT_VOLUME_HEADSET = 0.1F;

    /**
     * UiHandler treats this what value and 1001 alike: the message must carry a Call in obj and a
     * primary flag in arg1, otherwise it is ignored.
     */
    private static final int MSG_QUERY_HICALL_DEVICE_INFORMATION = 0;
    /**
     * The audio party list of an incoming multi-party call is shown only when the party list holds
     * more than this many entries, so at least two.
     */
    private static final int SHOW_MULTI_PARTY_CALL_LIST_THRESHOLD = 1;

    /**
     * Contact entry and call currently on screen; onStateChange replaces the call on every pass,
     * onUiUnready clears both, and lookup results are applied only when their call id still equals
     * this call's id.
     */
    private ContactInfoCache.ContactCacheEntry mPrimaryContactInfo;
    private Call mPrimaryCall;

    /**
     * Both handlers hold the presenter through a WeakReference, so queued messages do not keep it
     * alive; the QoS handler's queue is emptied in onUiUnready to end its self-reposting loop.
     */
    private final CallCardPresenter.UiHandler mHandler = new CallCardPresenter.UiHandler(this);
    private final CallCardPresenter.QosHandler mQosHandler = new CallCardPresenter.QosHandler(this);
    /**
     * Calls updateCallTime on each tick; started only while the primary call is in state 3 and
     * cancelled in every other branch of updateTimersForStateChange.
     */
    private final CallTimer mCallTimer = new CallTimer(this::updateCallTime);
    /**
     * Reused by buildCaasElapsedTime on every tick instead of allocating a new buffer; created
     * lazily on first use.
     */
    private StringBuffer mElapsedTimeBuffer;

    /**
     * Set by onStateChange when the newly chosen call differs from the previous one by identity or
     * number; processPrimaryCall then reloads the contact entry and starts a new search.
     */
    private boolean isPrimaryChanged;
    /**
     * True between onUiStop and onUiResume; updateCallTime skips its work while set but leaves the
     * timer running, so the time is correct again on the next tick after resume.
     */
    private boolean isUiStop;
    /**
     * Last in-call state seen by onStateChange; used to drop repeated PENDING_OUTGOING updates and
     * to send the accessibility announcement only when INCOMING is first entered.
     */
    private InCallPresenter.InCallState mState;

    /**
     * System property read as a fallback operator code in getPredefinedHotlineName when the SIM
     * gives none or no ICC card is present.
     */
    private static final String PROPERTY_GLOBAL_OPERATOR_NUMERIC = "ril.operator.numeric";
    /**
     * Disconnect reason mapped to the other-party-unavailable label in
     * getDisconnectedCallStateLabel.
     */
    private static final String ERROR_REASON_OTHER_INCAPABLE =
            "huawei.telephony.DISCONNECT_REASON_PEER_HICALL_DISABLE";
    /**
     * Number of low video-quality checks in an emergency call after which the low-QoS dialog, or
     * the inline indicator if the dialog was cancelled, is shown.
     */
    private static final int LOW_QOS_MAX_COUNT = 3;

    /**
     * Allowed part counts for a colon-separated hotline key: three parts (language, operator,
     * number) or four with a trailing flag; keys of any other length are skipped.
     */
    private static final int KEYMEMBERLENGTH2 = 4;
    private static final int KEYMEMBERLENGTH = 3;
    /**
     * Each semicolon-separated hotline entry must split on commas into exactly two fields to be
     * stored.
     */
    private static final int NUMBER_NAME_LENGTH = 2;
    private static final long SECOND_TO_MILLISECOND = 1000;
    /**
     * Wildcard for the language and operator parts of a hotline key; matching uses
     * ALL.contains(part), so any part that is a substring of this word also matches.
     */
    private static final String ALL = "all";

    /**
     * Set once in init; the label and number helpers return null, an empty result or the input
     * label while it is still null.
     */
    private Context mContext;
    /**
     * Count of low video-quality checks during an emergency video call, driven by
     * updateHiCallEmergencyQosLowView and reset to 0 on good quality, on either dialog button and
     * when the call or UI ends.
     */
    private int mLowQosCount = 0;
    /**
     * Set when the user cancels the low-QoS dialog; afterwards the third low check shows the
     * inline low-quality state instead of reopening the dialog, until the flag is reset.
     */
    private boolean mIsDialogCancelled = false;
    /**
     * Hotline table built in init; it stays null in China release builds, where
     * onContactInfoComplete never calls getPredefinedHotlineName.
     */
    private LinkedList<Pair<String, String>> mCustomDisplayNumbers = null;

    // qos data
    private VoipQosUtils.LocalAudioQosStats mQosLocalAudioData = null;
    /**
     * Running QoS stats per direction and media; created on the first sample in
     * caasCallQualityChange and set back to null whenever polling restarts in
     * sendVoipQosQualityMsg.
     */
    private VoipQosUtils.RemoteAudioQosStats mQosRemoteAudioData = null;
    private VoipQosUtils.LocalVideoStats mQosLocalVideoData = null;
    private VoipQosUtils.RemoteVideoStats mQosRemoteVideoData = null;

    /**
     * Dialog created by showHiCallEmergencyLowQosDialog; kept so it can be dismissed when an
     * emergency call ends or the UI goes away.
     */
    private AlertDialog mHiCallEmergencyLowQosDialog;

    /**
     * Plays the file in a loop through the shared BaseMediaPlayer with voice-communication audio
     * attributes and comfort volumes; an empty path is logged and nothing is played.
     */
    public void showVideoRingtone(String path, boolean isMute) {
        if (TextUtils.isEmpty(path)) {
            Log.error(TAG, "playVideoRingtone video file path is empty");
            return;
        }
        BaseMediaPlayer baseMediaPlayer = BaseMediaPlayer.getInstance();
        baseMediaPlayer.setLoop(true);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        baseMediaPlayer.setAudioAttributes(attributes);
        BaseMediaPlayer.VolumeControl control = new BaseMediaPlayer.VolumeControl(
                COMFORT_VOLUME_EARPIECE,
                1.0F,
                COMFORT_VOLUME_HEADSET);
        baseMediaPlayer.setVolumeControl(control);
        baseMediaPlayer.showVideo(path, isMute);
        // Only an audible video ringtone replaces the regular ring tone; a muted one leaves
        // telecom's ring tone running, which is why onVideoRingtoneLoad starts it muted.
        if (!baseMediaPlayer.isMute() && getPrimaryCall() != null) {
            TelecomAdapter.getInstance().sendCallEvent(getPrimaryCall().getId(),
                    "huawei.voip.event.EVENT_STOP_RING_TONE", null);
        }
    }

    /**
     * Registers this presenter with every listener source it implements; each registration must be
     * matched in onUiUnready, or the singletons keep calling back into a detached presenter.
     */
    @Override
    public void onUiReady(CallCardPresenter.CallCardUi ui) {
        super.onUiReady(ui);
        ui.setAlpha(1);

        // Contact search may have completed before ui is ready.
        ui.init();

        // A lookup may finish before the UI exists, leaving an entry here with nothing drawn, so
        // it is drawn now.
        if (mPrimaryContactInfo != null) {
            updatePrimaryDisplayInfo();
        }

        // Register for incoming call updates
        InCallPresenter.getInstance().addInCallStateListener(this);

        InCallListenerDispatcher.getInstance().addIncomingCallListener(this);

        InCallListenerDispatcher.getInstance().addDetailsListener(this);

        CallList instance = CallList.getInstance();

        // Register for number mark changes
        instance.addNumberMarkListeners(this);

        instance.addAlertingListener(this);

        InCallListenerDispatcher.getInstance().addCallStateListener(this);

        // Track call quality changes
        InCallListenerDispatcher.getInstance().addCaasCallQualityListener(this);

        // Track device type changes
        InCallListenerDispatcher.getInstance().addDeviceTypeListener(this);

        // for caas voip dialog state update.
        InCallListenerDispatcher.getInstance().addVoipDialogListener(this);

        InCallListenerDispatcher.getInstance().addDoNotDisturbAlertingListener(this);
    }

    @Override
    public void onUiUnready(CallCardPresenter.CallCardUi ui) {
        // Removes every listener added in onUiReady and stops QoS polling.
        super.onUiUnready(ui);

        // stop getting updates from the InCallPresenter
        InCallPresenter.getInstance().removeInCallStateListener(this);

        InCallListenerDispatcher.getInstance().removeIncomingCallListener(this);
        InCallListenerDispatcher.getInstance().removeDetailsListener(this);
        CallList instance = CallList.getInstance();

        // Clearing the primary call makes any lookup that finishes later fail
        // isEntryMatchesExistingCall and be dropped instead of drawn.
        mPrimaryCall = null;
        mPrimaryContactInfo = null;

        if (ui != null) {
            ui.removeCaasCallQuality();
        }

        instance.removeNumberMarkListeners(this);
        instance.removeAlertingListener(this);
        InCallListenerDispatcher.getInstance().removeCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeCaasCallQualityListener(this);

        InCallListenerDispatcher.getInstance().removeDeviceTypeListener(this);
        InCallListenerDispatcher.getInstance().removeVoipDialogListener(this);
        // Stops the five-second QoS polling loop, which otherwise keeps reposting itself through
        // QosHandler.
        mQosHandler.removeCallbacksAndMessages(null);

        InCallListenerDispatcher.getInstance().removeDoNotDisturbAlertingListener(this);

        // Resets the emergency low-QoS state so the next emergency call starts counting from zero
        // with the dialog allowed again.
        if (CallList.getInstance().isInCaasVideoEmergencyCall()) {
            dismissHiCallEmergencyLowQosDialog();
            mIsDialogCancelled = false;
            mLowQosCount = 0;
        }
    }

    /**
     * Uses the video ringtone path of the current contact entry; does nothing before an entry has
     * been set.
     */
    public void showVideoRingtone(boolean isMute) {
        ContactInfoCache.ContactCacheEntry primaryContactInfo = getPrimaryContactInfo();
        if (primaryContactInfo == null) {
            Log.warn(TAG, "playVideoRingtone contactInfo is null");
            return;
        }
        showVideoRingtone(primaryContactInfo.getVideoRingtonePath(), isMute);
    }

    /**
     * Builds two lines, the call type string then the formatted time, for example the type text, a
     * line separator and 01:05. The shared buffer is cleared first so no text from the previous
     * tick remains.
     */
    private String buildCaasElapsedTime(Call call, String timeInformation) {
        if (mElapsedTimeBuffer == null) {
            mElapsedTimeBuffer = new StringBuffer();
        }
        if (mElapsedTimeBuffer.length() > 0) {
            mElapsedTimeBuffer.delete(0, mElapsedTimeBuffer.length());
        }
        return mElapsedTimeBuffer.append(call.getCallTypeString()).append(System.lineSeparator())
                .append(timeInformation).toString();
    }

    /**
     * Returns the call type, a space and the state text; on a dual-display fold device that is
     * folded only the state text is returned. With a null call or context the given label comes
     * back unchanged.
     */
    private CharSequence buildCaasString(Call call, CharSequence oriCallString, int callStateText) {
        if (call != null && mContext != null) {
            StringBuilder sb = new StringBuilder();
            if (!FoldScreenUtil.isDoubleDisplayFoldDevice() || !FoldScreenUtil.isFoldedState()) {
                return sb.append(call.getCallTypeString()).append(" ")
                        .append(mContext.getResources().getString(callStateText)).toString();
            }
            return sb.append(mContext.getResources().getString(callStateText)).toString();
        }
        return oriCallString;
    }

    /**
     * Drops all four stats objects so the next samples start a fresh accumulation.
     */
    private void clearCaasCallQosData() {
        mQosLocalAudioData = null;
        mQosRemoteAudioData = null;
        mQosLocalVideoData = null;
        mQosRemoteVideoData = null;
    }

    /**
     * Chooses the label from the call's VoIP dialog type: types 1, 0 and 8 share the ready-to-call
     * label, type 4 and any other type each get a pair of labels chosen by
     * isThirdPartyCallByType(1). The passed label is returned only when call is null.
     */
    private CharSequence createCallStateLabelForVoip(Call call, Context context, CharSequence callStateLabel) {
        if (call == null) {
            return callStateLabel;
        }
        int voipDialogType = call.getVoipDialogType();
        if (1 == voipDialogType || 0 == voipDialogType || 8 == voipDialogType) {
            callStateLabel = context.getResources().getString(R.string.hicall_ready_to_call);
        } else if (4 == voipDialogType) {
            callStateLabel = call.isThirdPartyCallByType(1) ?
                    context.getResources().getString(R.string.card_title_sharing_call_end) :
                    context.getResources().getString(R.string.hicall_cancel_call);
        } else {
            callStateLabel = call.isThirdPartyCallByType(1) ?
                    context.getResources().getString(R.string.share_screen_inviting) :
                    context.getResources().getString(R.string.hicall_being_calling);
        }
        return callStateLabel;
    }

    /**
     * Static forwarder that lets the static QosHandler reach the private update method.
     */
    public static void dispatchQosQualityUpdate(CallCardPresenter presenter) {
        presenter.handleQosQualityUpdateMsg();
    }

    /**
     * Only dismisses when the context is an InCallActivity that is neither finishing nor
     * destroyed; in every other case the field keeps its dialog.
     */
    private void dismissHiCallEmergencyLowQosDialog() {
        if ((mContext instanceof InCallActivity) && mHiCallEmergencyLowQosDialog != null
                && !((InCallActivity) mContext).isFinishing()
                && !((InCallActivity) mContext).isDestroyed()) {
            mHiCallEmergencyLowQosDialog.dismiss();
            mHiCallEmergencyLowQosDialog = null;
        }
    }

    /**
     * Static forwarders like this one let the static nested callback and handler classes call the
     * presenter's private methods.
     */
    public static boolean checkEntryMatchesExistingCall(CallCardPresenter presenter, String callId,
                                                        boolean isPrimary) {
        return presenter.isEntryMatchesExistingCall(callId, isPrimary);
    }

    public static void dispatchContactInfoComplete(CallCardPresenter presenter, String callId,
                                                   ContactInfoCache.ContactCacheEntry primaryContactInfo,
                                                   boolean isPrimary) {
        presenter.onContactInfoComplete(callId, primaryContactInfo, isPrimary);
    }

    public static void dispatchImageLoadComplete(CallCardPresenter presenter, String callId,
                                                 ContactInfoCache.ContactCacheEntry primaryContactInfo) {
        presenter.onImageLoadComplete(callId, primaryContactInfo);
    }

    /**
     * Gives the wait-for-other label when video is supported and the session modification state is
     * 1; otherwise the video-call label for a video state with video support, else the plain
     * in-call label.
     */
    private CharSequence getActiveStateLabel(int videoState,
            int sessionModificationState, Context context) {
        CharSequence callStateLabel;
        if (CallUtils.isVTSupported()
                && sessionModificationState == 1) {
            callStateLabel = context.getResources().getString(R.string.vt_wait_for_other);
        } else {
            if (CallUtils.isVTSupported() && CallUtils.isVideoCall(videoState)) {
                callStateLabel = context.getResources().getString(R.string.onscreenVideoCallText);
            } else {
                callStateLabel = context.getResources().getString(R.string.card_title_in_call);
            }
        }
        return callStateLabel;
    }

    /**
     * For call states 4, 5 and 8 returns the filtered contact info text, emptied for an outgoing
     * call to the user's own device that is not a specified-device call. Any other state yields
     * null, and a null call or entry yields an empty string.
     */
    private String getCaasPhoneNumInfo(int callState, Call call, ContactInfoCache.ContactCacheEntry contactInfo) {
        String caasPhoneNumInfo = "";
        if (call != null && contactInfo != null) {
            switch (callState) {
                case 4:
                case 5:
                    caasPhoneNumInfo = CallUtils.caasCallInfoFilter(contactInfo);
                    if (contactInfo.isMyDevice && !call.isSpecifiedDeviceCall() && call.isOutgoing()) {
                        caasPhoneNumInfo = "";
                    }
                    break;
                case 8:
                    caasPhoneNumInfo = CallUtils.caasCallInfoFilter(contactInfo);
                    if (contactInfo.isMyDevice && !call.isSpecifiedDeviceCall() && call.isOutgoing()) {
                        caasPhoneNumInfo = "";
                    }
                    break;
                default:
                    caasPhoneNumInfo = null;
                    break;
            }
        }
        return caasPhoneNumInfo;
    }

    /**
     * 获取要显示的电话
     * get call to display
     */
    private Call getCallToDisplay(CallList callList, Call excludeCall, boolean skipDisconnected) {
        // Tries the active call first, then, unless skipDisconnected, the disconnecting and then
        // the disconnected call; excludeCall is skipped at each step so a caller can ask for a
        // second, distinct call. Returns null when nothing qualifies.
        final Call primary = callList.getActiveCall();
        if (primary != null && primary != excludeCall) {
            return primary;
        }
        if (!skipDisconnected) {
            final Call disconnecting = callList.getDisconnectingCall();
            if (disconnecting != null && disconnecting != excludeCall) {
                return disconnecting;
            }
            final Call disconnected = callList.getDisconnectedCall();
            if (disconnected != null && disconnected != excludeCall) {
                return disconnected;
            }
        }
        return null;
    }

    /**
     * Collects up to two distinct calls with disconnected ones skipped; the second lookup excludes
     * the first. An empty list is returned when no first call is found.
     */
    private ArrayList<Call> getConnectedCalls(CallList callList) {
        ArrayList<Call> result = new ArrayList<>();
        Call firstCall = getCallToDisplay(callList, null, true);
        if (firstCall != null) {
            result.add(firstCall);
        } else {
            return result;
        }
        Call nextCall = getCallToDisplay(callList, firstCall, true);
        if (nextCall != null) {
            result.add(nextCall);
        }
        return result;
    }

    /**
     * Starts from the video wait label or the dialing label, then lets redial and the
     * other-ringing setting override it, and finally a multi-party VoIP call on an unfolded screen
     * overrides everything.
     */
    private CharSequence getDialingStateLabel(int videoState, boolean isConference,
            Context context) {
        CharSequence callStateLabel;
        //Pending call
        final Call outGoingCall = CallList.getInstance().getPendingOrOutgoingCall();

        if (CallUtils.isVTSupported() && CallUtils.isVideoCall(videoState)) {
            callStateLabel = createCallStateLabelForVoip(outGoingCall, context,
                    context.getResources().getString(R.string.vt_wait_for_other));
        } else {
            callStateLabel = context.getResources().getString(R.string.card_title_dialing);
            callStateLabel = buildCaasString(outGoingCall, callStateLabel,
                    R.string.hicall_being_calling);
            // Redial example: redialTimes 1 gives the plain redial label, 3 formats the times
            // label with 2, and 0 or a negative value keeps the label built so far. When redial is
            // shown the other-ringing branch is skipped.
            if (InCallPresenter.getInstance().isShowRedial()) {
                int redialTimes = InCallPresenter.getInstance().getCallCardTitleRedialTimes();
                //为保证可扩展性，redialTimes重拨次数大于等于2时，采取自定义文本String.format，传递参数
                if (redialTimes == 1) {
                    callStateLabel = context.getResources().getString(R.string.call_card_redial);
                } else if (redialTimes >= 2) {
                    String title = context.getResources().getString(R.string.call_card_redial_times);
                    callStateLabel = String.format(Locale.ENGLISH, title, redialTimes - 1);
                } else {
                    Log.debug(TAG, "getDialingStateLabel: redialTimes is other value");
                }
            } else if ("true".equals(
                    PhoneCfgUtils.getString("show_other_ring", "true"))
                    && isConference) {
                callStateLabel = buildCaasString(outGoingCall,
                        context.getResources().getString(R.string.other_is_ringing),
                        R.string.hicall_being_calling);
            }
        }
        // Checked last so it wins over the redial and ringing labels; skipped when a dual-display
        // fold device is folded.
        if (CallUtils.isMultiPartyCaasVoip(outGoingCall) && (!FoldScreenUtil
                .isDoubleDisplayFoldDevice() || !FoldScreenUtil.isFoldedState())) {
            callStateLabel = context.getResources().getString(R.string.hicall_multiparty_call);
            Log.debug(TAG, "isMultiPartyCaasVoip = true");
        }
        return callStateLabel;
    }

    /**
     * 获取通话结束状态时的文本
     */
    private CharSequence getDisconnectedCallStateLabel(
            Context context,
            DisconnectCause cause) {
        // A third-party call of type 1 always gets the sharing-ended label. Otherwise the label of
        // the telecom DisconnectCause is used, and only when it is empty is a label picked from
        // the disconnect reason string, defaulting to call-ended for unknown reasons.
        CharSequence callStateLabel;
        //查询当前三方通话类型
        int type = CallList.getInstance().getThirdPartyCallType();
        //如果是共享屏幕操作
        if (type == 1) {
            callStateLabel = context.getResources().getString(R.string.card_title_sharing_call_end);
            return callStateLabel;
        }
        callStateLabel = cause.getLabel();
        if (TextUtils.isEmpty(callStateLabel)) {
            callStateLabel = context.getResources().getString(R.string.card_title_call_ended);
            String disconnectReason = cause.getReason();
            if ("huawei.telephony.DISCONNECT_REASON_NO_STREAM_EXCEPTION".equals(disconnectReason)
                    || "huawei.telephony.DISCONNECT_REASON_JOIN_ROOM_EXCEPTION".equals(disconnectReason)) {
                callStateLabel = context.getResources().getString(R.string.hicall_toast_network_unavailable);
            } else if ("huawei.telephony.DISCONNECT_REASON_NETWORK_EXCEPTION".equals(disconnectReason)
                    || "huawei.telephony.DISCONNECT_REASON_CREATE_ROOM_EXCEPTION".equals(disconnectReason)) {
                callStateLabel = context.getResources().getString(R.string.hicall_toast_calling_abnormal);
            } else if (ERROR_REASON_OTHER_INCAPABLE.equals(disconnectReason)) {
                callStateLabel = context.getResources().getString(R.string.hicall_toast_other_call_unavailable);
            } else {
                Log.debug(TAG, "disconnectReason = " + disconnectReason);
            }
        }
        return callStateLabel;
    }

    /**
     * Falls back from the contact name to the inviter's name for a group multi-party VoIP call, or
     * else to the contact number; the result is null when both name and number are null.
     */
    private String getNameForCall(ContactInfoCache.ContactCacheEntry contactInfo) {
        String retval = contactInfo.name;
        if (TextUtils.isEmpty(retval)) {
            if (CallUtils.isGroupMultiPartyVoip(mPrimaryCall)) {
                retval = getNameForGroupMultiPartyCall(contactInfo);
            } else {
                retval = contactInfo.number;
            }
        }
        return retval;
    }

    /**
     * Finds the multi-party call for the primary call and returns the display name of the first
     * valid party marked as inviter; the contact number is kept when no such call or party exists
     * or the inviter's name is empty.
     */
    private String getNameForGroupMultiPartyCall(ContactInfoCache.ContactCacheEntry contactInfo) {
        String retval = contactInfo.number;
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance()
                .findMultiPartyCallByUiCall(mPrimaryCall);
        if (multiPartyCall == null) {
            return retval;
        }
        List<CallParty> callPartyList = multiPartyCall.getCallPartyList();
        for (CallParty callParty : callPartyList) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                continue;
            }
            if (callParty.isInviter()) {
                String displayName = CallPartyUtils.getDisplayName(callParty);
                if (!TextUtils.isEmpty(displayName)) {
                    retval = displayName;
                }
                // Stops at the first valid inviter even when its name is empty.
                break;
            }
        }
        return retval;
    }

    /**
     * Matches the number, stripped of dashes, blanks and brackets, against hotline keys
     * language:operator:number with an optional fourth flag, and returns the pair's second value.
     * Example: key en:all:123 matches number 1-23 on an English-language device. Needs init to
     * have built mCustomDisplayNumbers and mContext.
     */
    private String getPredefinedHotlineName(String number) {
        String simOperator = TelephonyManagerUtils.getSimOperator();
        if (number == null) {
            return null;
        }
        number = NumberMarkUtil.removeDashesAndBlanksBrackets(number);
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        for (Pair<String, String> pair : mCustomDisplayNumbers) {
            String key = pair.first;
            String[] keyMembers = key.split("[:]");
            if (keyMembers.length == KEYMEMBERLENGTH || keyMembers.length == KEYMEMBERLENGTH2) {
                String keyLanguage = keyMembers[0].trim();
                String keyOperator = keyMembers[1].trim();
                String keyNumber = keyMembers[2].trim();

                // The language part matches when contained in the wildcard or in the device
                // language; the operator part when contained in the wildcard, or contained in the
                // SIM operator while the SIM state is 5.
                boolean isLanguageMatch =
                        ALL.contains(keyLanguage) || language.contains(keyLanguage);
                boolean isOperatorMatch =
                        ALL.contains(keyOperator) || (simOperator.contains(keyOperator)
                                && TelephonyManagerUtils.getSimState() == 5);

                // With flag 1, a missing SIM operator or ICC card switches to the global operator
                // property, and the operator part is then matched as a prefix of that value.
                if (keyMembers.length == KEYMEMBERLENGTH2 && "1".equals(keyMembers[3].trim())) {
                    if (TextUtils.isEmpty(simOperator) || !TelephonyManagerUtils.hasIccCard()) {
                        simOperator = SystemPropertiesApi.create()
                                .get(PROPERTY_GLOBAL_OPERATOR_NUMERIC, "");
                        if (!TextUtils.isEmpty(simOperator)) {
                            isOperatorMatch = ALL.contains(keyOperator)
                                    || simOperator.startsWith(keyOperator);
                        }
                    }
                }
                if (isLanguageMatch && number.equals(keyNumber) && isOperatorMatch) {
                    return pair.second;
                }
                // A key equal to the whole stripped number also matches, without language or
                // operator checks.
                if (key.equals(number)) {
                    return pair.second;
                }
            }
        }
        return null;
    }

    /**
     * Maps the in-call state to the call to show: the incoming call; the outgoing call or, failing
     * that, the pending outgoing one; or for INCALL, and VOICE_TO_VIDEO with video support, the
     * best displayable call including disconnecting and disconnected ones. Other states give null.
     */
    private Call getPrimaryCallByCallState(CallList callList, InCallPresenter.InCallState inCallState) {
        Call retval = null;
        if (inCallState == InCallPresenter.InCallState.INCOMING) {
            retval = callList.getIncomingCall();
        } else if (inCallState == InCallPresenter.InCallState.PENDING_OUTGOING
                || inCallState == InCallPresenter.InCallState.OUTGOING) {
            retval = callList.getOutgoingCall();
            if (retval == null) {
                retval = callList.getPendingOutgoingCall();
            }
        } else if (inCallState == InCallPresenter.InCallState.INCALL
                || (CallUtils.isVTSupported() && inCallState == InCallPresenter.InCallState.VOICE_TO_VIDEO)) {
            retval = getCallToDisplay(callList, null, false);
        }
        return retval;
    }

    /**
     * Label used for state 4: the app-source text for a type 1 third-party call, the multi-party
     * video or voice label for multi-party VoIP, otherwise the plain video or voice label; null
     * without a primary call.
     */
    private CharSequence getRingCallStateLabel(Context context) {
        Call ringCall = getPrimaryCall();
        CharSequence callStateLabel = null;
        if (ringCall != null) {
            if (ringCall.isThirdPartyCallByType(1)) {
                callStateLabel = context.getResources().getString(R.string.third_party_call_source,
                        ringCall.getThirdPartyAppName());
                return callStateLabel;
            }
            if (CallUtils.isMultiPartyCaasVoip(ringCall)) {
                int labelId = CallUtils.isVideoCall(ringCall) ?
                        R.string.hicall_multiparty_video : R.string.hicall_multiparty_voice;
                callStateLabel = context.getResources().getString(labelId);
                return callStateLabel;
            }
            boolean isVideoCall = CallUtils.isVideoCall(ringCall.getVideoState());
            callStateLabel = context.getResources().getString(isVideoCall ?
                    R.string.hicall_video : R.string.hicall_voice);
        }
        return callStateLabel;
    }

    /**
     * Forwarder used by ContactLookupCallback for video ringtone results.
     */
    public static void dispatchVideoRingtoneLoad(CallCardPresenter presenter, String callId,
                                                 ContactInfoCache.ContactCacheEntry primaryContactInfo) {
        presenter.onVideoRingtoneLoad(callId, primaryContactInfo);
    }

    /**
     * 处理vos 显示电话号码
     */
    private void handleCaasDisplayPhoneNumber(String displayNumberText, Call primary,
            boolean isCallLogActivity, boolean isMyDevice, TextView callNumber) {
        // The parameter isCallLogActivity receives isUnknownContact() from setCaasPhoneNumberInfo.
        // Known contacts and own devices show the given text; an unknown contact with a mark
        // classification may show the brand instead and stays visible only if callNumber has text;
        // otherwise visibility follows whether the call is an unknown-number call.
        if (callNumber == null || mContext == null) {
            return;
        }
        NumberMarkInfo markInfo = primary.getNumberMarkInfo();
        if (!isCallLogActivity || isMyDevice) {
            getUi().setPhoneNumberText(displayNumberText);
            getUi().setPhoneNumberVisibility(!TextUtils.isEmpty(displayNumberText));
        } else if (markInfo != null && !TextUtils.isEmpty(markInfo.classify)) {
            boolean hasBrand = NumberMarkUtil.isBrand(mContext, markInfo);
            String brand = NumberMarkUtil.getW3Company(mContext, markInfo);
            if (hasBrand && !TextUtils.isEmpty(brand)) {

                getUi().setPhoneNumberText(brand);
            }
            getUi().setPhoneNumberVisibility(!TextUtils.isEmpty(callNumber.getText()));
        } else {
            getUi().setPhoneNumberVisibility(CallUtils.isUnknownNumberCall(primary));
        }
    }

    /**
     * Chooses the video or the audio evaluation from the kind of active call; video is checked
     * first when both exist, and neither logs an error.
     */
    private void handleQosQualityUpdateMsg() {
        CallCardUi ui = getUi();
        if (ui == null) {
            Log.info(TAG, "handleQosQualityUpdateMsg ui is null");
            return;
        }

        if (CallList.getInstance().hasActiveVideoCall()) {
            updateQosVideoView(ui);
        } else if (CallList.getInstance().hasActiveAudioCall()) {
            updateQosAudioView(ui);
        } else {
            Log.error(TAG, "handleQosQualityUpdateMsg call mode error!");
        }
    }

    /**
     * Forwarder used by UiHandler once a predefined-number query result has been matched to the
     * primary call.
     */
    public static void dispatchContactEntryUpdate(CallCardPresenter presenter,
                                                  ContactInfoCache.ContactCacheEntry primaryContactInfo,
                                                  boolean isPrimary) {
        // entry is ready, update UI based on it
        presenter.updateContactEntry(primaryContactInfo, isPrimary);

    }

    /**
     * True only for a primary lookup whose call id equals the current primary call's id;
     * non-primary lookups always count as stale.
     */
    private boolean isEntryMatchesExistingCall(String callId, boolean isPrimary) {
        boolean isStale = true;
        if (isPrimary && mPrimaryCall != null && TextUtils.equals(callId, mPrimaryCall.getId())) {
            isStale = false;
        }
        return !isStale;

    }

    /**
     * State 3 is the only state in which the call timer runs.
     */
    private boolean isPrimaryCallActive() {
        return mPrimaryCall != null && mPrimaryCall.getState() == 3;
    }

    /**
     * Decides in onStateChangeInExternalCall whether the card info is hidden on an open or
     * non-cover UI.
     */
    private boolean isVideoCallInCall() {
        return CallUtils.isVideoCall(mPrimaryCall) && mPrimaryCall.getState() == 3;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Parses the predefined_hotline_numbers setting: entries are split on semicolons and must each
     * hold exactly two non-empty comma-separated fields. Example: en:all:123,Help;x adds the pair
     * (en:all:123, Help) and drops x. The first field later serves as the match key.
     */
    private void loadCustomDisplayNumbers() {
        String displayNumbers = SettingsApi.create().getString(mContext.getContentResolver(),
                "predefined_hotline_numbers");
        if (TextUtils.isEmpty(displayNumbers)) {
            return;
        }
        String[] numbers = displayNumbers.split("[;]");
        for (String s : numbers) {
            String[] number = s.split("[,]");
            if (number.length == NUMBER_NAME_LENGTH) {
                String displayName = number[0];
                String displayNumber = number[1];
                if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(displayNumber)) {
                    mCustomDisplayNumbers.add(Pair.create(displayName, displayNumber));
                }
            }
        }
    }

    /**
     * Shows the cache's fallback photo once the query has finished and no display photo URI was
     * found; unfinished queries leave the image alone.
     */
    private void loadImageForNoPhotoContact(ContactInfoCache.ContactCacheEntry contactInfo) {
        if (getUi() == null) {
            return;
        }

        // No contact photo for primary contact, load default image.
        if (contactInfo != null && contactInfo.hasQueriedInfo
                && contactInfo.displayPhotoUri == null) {
            Log.info(TAG, "No contact photo, load default image...");
            getUi().setPrimaryImage(contactInfo.contactPhoto);
        }
    }

    private void maybeStartSearch(Call call, boolean isPrimary) {
        if (call != null) {
            startContactInfoSearch(call, isPrimary);
        }
    }

    /**
     * Runs for each finished lookup. In China builds an unknown, already queried number without a
     * predefined-number query starts that query, whose result returns through mHandler; other
     * builds rename the entry from the hotline table. The entry is applied only if it still
     * belongs to the primary call, while the default photo step runs in either case.
     */
    private void onContactInfoComplete(String callId, ContactInfoCache.ContactCacheEntry contactInfo,
            boolean isPrimary) {
        if (contactInfo != null) {
            if (CallUtils.CHINA_RELEASE_VERSION) {
                if (!contactInfo.hasQueriedPreDefinedNumber && contactInfo.hasQueriedInfo
                        && !contactInfo.contactExists) {
                    ContactsUtils.getPredefineInfo(mContext.getApplicationContext(), isPrimary,
                            mHandler, CallList.getInstance().getCallById(callId));
                }
            } else {
                String displayName = getPredefinedHotlineName(contactInfo.number);
                if (displayName != null) {
                    // Overwrites the entry's name in place with the hotline display value.
                    contactInfo.name = displayName;
                }
            }
        }
        boolean isEntryMatched = isEntryMatchesExistingCall(callId, isPrimary);
        Log.info(TAG, "isEntryMatchesExistingCall = " + isEntryMatched + "isPrimary = " + isPrimary);
        if (isEntryMatched) {
            // entry is ready, update UI based on it
            updateContactEntry(contactInfo, isPrimary);
        } else {
            Log.warn(TAG, "Dropping stale contact lookup info for " + callId);
        }
        if (contactInfo != null && contactInfo.name != null) {
            Log.debug(TAG, "Contact found...");
        }
        loadImageForNoPhotoContact(contactInfo);
    }

    /**
     * Applies a loaded photo only if it belongs to the current primary call; a missing UI drops
     * it.
     */
    private void onImageLoadComplete(String callId, ContactInfoCache.ContactCacheEntry contactInfo) {
        if (getUi() == null) {
            return;
        }
        if (mPrimaryCall != null && callId.equals(mPrimaryCall.getId())) {
            getUi().setPrimaryImage(contactInfo.contactPhoto);
        }
    }

    /**
     * During an active video call the info block is shown only on a CoverCallCardFragment while
     * the cover is closed; in every other case it is shown.
     */
    private void onStateChangeInExternalCall(InCallPresenter.InCallState inCallState) {
        CallCardUi ui = getUi();
        if (ui == null) {
            return;
        }
        Log.info(TAG, "onStateChangeInCallCard InCallState:" + inCallState);
        if (isVideoCallInCall()) {
            Log.info(TAG, "setCallCardInfoVisible false");
            ui.setCallCardInfoVisible(!(CallUtils.isCoverOpen()
                    || !(ui instanceof CoverCallCardFragment)));
            return;
        }
        Log.info(TAG, "setCallCardTypeVisible true");
        ui.setCallCardInfoVisible(true);
    }

    /**
     * Falls back to telecom's ring tone when an auto-play ringtone is missing or the load timed
     * out. When the ringtone exists and the call is still primary, updates the view and plays it
     * muted if auto-play is set and the player is not paused, or if the player is already playing.
     */
    private void onVideoRingtoneLoad(String callId, ContactInfoCache.ContactCacheEntry contactInfo) {
        Call call = CallList.getInstance().getCallById(callId);
        if (contactInfo == null || call == null) {
            Log.error(TAG, "onVideoRingtoneLoad entry or call is null");
            return;
        }
        ContactInfoCache.ContactCacheEntry.VideoRingtoneState videoRingtoneState =
                contactInfo.getVideoRingtoneState();

        if ((call.isAutoPlayVideoRingtone()
                && videoRingtoneState == ContactInfoCache.ContactCacheEntry.VideoRingtoneState.NOT_EXIST)
                || videoRingtoneState == ContactInfoCache.ContactCacheEntry.VideoRingtoneState.TIMEOUT) {
            Log.info(TAG, "onVideoRingtoneLoad should auto play but video ringtone not exist.");
            TelecomAdapter.getInstance().sendCallEvent(callId,
                    "huawei.voip.event.EVENT_START_RING_TONE", null);
        } else if (videoRingtoneState == ContactInfoCache.ContactCacheEntry.VideoRingtoneState.EXIST
                && getUi() != null && mPrimaryCall != null && callId.equals(mPrimaryCall.getId())) {
            Log.info(TAG, "onVideoRingtoneLoad video ringtone exist.");
            String videoRingtonePath = contactInfo.getVideoRingtonePath();
            boolean existVideoRingtone = !TextUtils.isEmpty(videoRingtonePath);

            boolean shouldAutoPlayVideoRingtone =
                    (call.isAutoPlayVideoRingtone()
                            && !BaseMediaPlayer.getInstance().isPause())
                        || BaseMediaPlayer.getInstance().isPlaying();
            getUi().updateVideoRingtoneView(existVideoRingtone, videoRingtonePath,
                    shouldAutoPlayVideoRingtone);
            if (existVideoRingtone && shouldAutoPlayVideoRingtone) {
                showVideoRingtone(videoRingtonePath, true);
            }
        } else {
            Log.debug(TAG, "onVideoRingtoneLoad, no need to handle.");
        }
    }

    /**
     * Debug logging only, reached when CaaS quality debug is on.
     */
    private void printQosStatusDataLog(boolean isVideo, boolean isLocal, Parcelable caasQualityData) {
        if (caasQualityData == null) {
            Log.debug(TAG, "printQosStatusDataLog: data is empty isVideo = "
                    + isVideo + " isLocal = " + isLocal);
            return;
        }
        if (isVideo) {
            if (isLocal) {
                Log.debug(TAG, "LocalVideo:" + caasQualityData);
            } else {
                Log.debug(TAG, "RemoteVideo:" + caasQualityData);
            }
        } else {
            if (isLocal) {
                Log.debug(TAG, "LocalAudio:" + caasQualityData);
            } else {
                Log.debug(TAG, "RemoteAudio:" + caasQualityData);
            }
        }

    }

    /**
     * Skips states 6 and 7. For a new primary call or an unknown-number call it takes the cached
     * entry or builds a temporary one from the call, draws it, starts a fresh lookup and resets
     * the session modification state to 0; for the same call it only searches again when the cache
     * reports a changed number.
     */
    private void processPrimaryCall() {
         if (mPrimaryCall == null || mPrimaryCall.getState() == 7
                 || mPrimaryCall.getState() == 6) {
             // There is no call to process here.
             return;
         }

         if (isPrimaryChanged || CallUtils.isUnknownNumberCall(mPrimaryCall)) {
             mPrimaryContactInfo = ContactInfoCache.getInstance().getInfo(mPrimaryCall.getId());
             if (mPrimaryContactInfo == null) {
                 // if contact info is not cached, then build a temporary
                 // cache entry for the current call.
                 mPrimaryContactInfo = ContactInfoCache.buildCacheEntryFromCall(mContext,
                         mPrimaryCall);
             }
             updatePrimaryDisplayInfo();
             maybeStartSearch(mPrimaryCall, true);
             mPrimaryCall.setSessionModificationState(0);
         } else {
             if (ContactInfoCache.getInstance().isPhoneNumberChanged(mPrimaryCall)) {
                 maybeStartSearch(mPrimaryCall, true);
             }
         }

     }

    private void refreshCallCardUi() {
        if (getUi() != null) {
            getUi().refreshCallCardUi();
        }
    }

    /**
     * Folds a new sample into its running stats; with null stats the sample is dropped.
     */
    private void saveCaasCallQosData(VoipQosUtils.QosStats totalData, Parcelable caasQualityData) {
        if (totalData != null) {
            totalData.update(caasQualityData);
        }
    }

    /**
     * Starts polling only on a transition into INCALL with an active call: clears old stats,
     * removes any pending poll so only one loop runs, and posts the first check five seconds
     * later; QosHandler then reposts itself while a call stays active.
     */
    private void sendVoipQosQualityMsg(InCallPresenter.InCallState oldState, InCallPresenter.InCallState callState) {
        // 5秒后发送消息去检查qos数据
        // 条件： 1.不在通话界面，就不用关注消息，也不发送消息，之后onStateChange回来后再发送
        //       2.有激活的caas voip 的电话
        if (oldState != callState && callState == InCallPresenter.InCallState.INCALL) {
            if (CallList.getInstance().hasActiveCall()) {
                Log.debug(TAG, "onStateChange,ActiveCaasVoip,send VOIP_QOS_QUALITY_UPDATE after 4s");
                clearCaasCallQosData();
                final Message msg = Message.obtain();
                msg.what = 1011;
                mQosHandler.removeMessages(1011);
                mQosHandler.sendMessageDelayed(msg, 5000);
            }
        }
    }

    /**
     * Cancel remembers the dismissal and resets the counter, so later low checks switch the inline
     * indicator on instead of reopening the dialog. The emergency button marks an emergency dial
     * in InCallPresenter and disconnects the active call; with no active call it only closes the
     * dialog.
     */
    private void showHiCallEmergencyLowQosDialog() {
        ContextThemeWrapper context = new ContextThemeWrapper(mContext, CallUtils.getDialogThemeId());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.Unstable_network_Dialog_text);
        builder.setNegativeButton(R.string.cancel,
                (dialog, which) -> {
                    mIsDialogCancelled = true;
                    mLowQosCount = 0;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
        CharSequence emergencyDial = AppHolder.getInstance().getContext().getResources().getString(R.string.emergency_dial_Dialog_button, EMERGENCY_NUMBER);
        builder.setPositiveButton(emergencyDial,
                (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Call activeCall = CallList.getInstance().getActiveCall();
                    if (activeCall != null) {
                        mLowQosCount = 0;
                        InCallPresenter.getInstance().setIsDialEmergency(true);
                        TelecomAdapter.getInstance().disconnectCall(activeCall.getId());
                    } else {
                        Log.info(TAG, "activeCall == null");
                    }
                });

        mHiCallEmergencyLowQosDialog = builder.create();
        // The positive button only exists once the dialog is shown, so its colour is set from the
        // show listener.
        mHiCallEmergencyLowQosDialog.setOnShowListener(di ->
                mHiCallEmergencyLowQosDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(InCallApp.getContext().getApplicationContext().getResources()
                                .getColor(R.color.hicall_emergency_transfer_carrier_emergency)));
        CaasUtils.setDialogCaasTheme(mHiCallEmergencyLowQosDialog);
        mHiCallEmergencyLowQosDialog.show();
        Log.info(TAG, "show low qos dialog");
    }

    private void startContactInfoSearch(
            Call call, boolean isPrimary) {
       // Issues up to three lookups sharing one callback: regular contact info, CaaS info, and the
       // video ringtone when CallUtils says to load it; the callback holds the presenter weakly
       // and remembers isPrimary.
       final ContactInfoCache cache = ContactInfoCache.getInstance();

       final CallCardPresenter.ContactLookupCallback callback =
               new CallCardPresenter.ContactLookupCallback(this, isPrimary);
       cache.findInfo(call, callback);
       cache.findCaasInfo(call, callback);
        if (CallUtils.shouldLoadVideoRingtone(call)) {
            cache.findVideoRingtone(call, callback);
        }
    }

    /**
     * Must run before onStateChange overwrites mState, since the announcement check compares
     * against the previous state. For INCOMING it enables multi-finger operation and shows the
     * video party list for a multi-party video call or the audio list when more than one party
     * exists; INCALL, or VOICE_TO_VIDEO with video support, stops the video ringtone and hides
     * both lists.
     */
    private void updateCallCardUi(Call primaryCall, InCallPresenter.InCallState inCallState,
            InCallPresenter.InCallState oldState) {
        CallCardUi ui = getUi();
        if (inCallState == InCallPresenter.InCallState.INCOMING) {
            if (mState != InCallPresenter.InCallState.INCOMING) {
                ui.sendAccessibilityAnnouncement();
            }
            List<CallParty> callParties = MultiPartyCallManager.getInstance().getCallPartyList();
            boolean showCallPartyList = callParties != null
                    && callParties.size() > SHOW_MULTI_PARTY_CALL_LIST_THRESHOLD;
            ui.setSupportMultiFingerOperation(true);
            ui.showVideoCallPartyList(CallUtils.isMultiPartyCaasVoip(primaryCall)
                    && CallUtils.isVideoCall(primaryCall));
            ui.showAudioCallPartyList(CallUtils.isMultiPartyCaasVoip(primaryCall)
                    && showCallPartyList && !CallUtils.isVideoCall(primaryCall));
        } else if (inCallState == InCallPresenter.InCallState.INCALL
                || (CallUtils.isVTSupported() && inCallState == InCallPresenter.InCallState.VOICE_TO_VIDEO)) {
            stopPlayVideoRingtone();
            ui.showAudioCallPartyList(false);
            ui.showVideoCallPartyList(false);
        }
    }

    /**
     * Entries for non-primary lookups are ignored; a primary entry replaces the current one and
     * redraws the card.
     */
    private void updateContactEntry(ContactInfoCache.ContactCacheEntry entry, boolean isPrimary) {
        if (isPrimary) {
            mPrimaryContactInfo = entry;
            refreshCallCardUi();
            updatePrimaryDisplayInfo();
        }
    }

    /**
     * Acts only on a CoverCallCardFragment with the cover closed and a hollow cover type. Outside
     * INCOMING the open-cover hint follows CallUtils.isIncomingConflicting; during INCOMING it is
     * hidden.
     */
    private void updateCover(CallCardPresenter.CallCardUi ui, InCallPresenter.InCallState currentState) {
        if (!(ui instanceof CoverCallCardFragment) || CallUtils.isCoverOpen() || !CoverConstants.isHollowCoverType(mContext)) {
            return;
        }
        CoverCallCardFragment coverCallCardFragmentUi = (CoverCallCardFragment) ui;
        if (currentState != InCallPresenter.InCallState.INCOMING) {
            coverCallCardFragmentUi.displayOpenCoverToSwitchView(CallUtils.isIncomingConflicting());
        } else {
            coverCallCardFragmentUi.displayOpenCoverToSwitchView(false);
        }
    }

    /**
     * The count rises while it is at most 3, so it climbs 1, 2, 3, 4 and then stays at 4. Only the
     * check that reaches 3 acts, showing the dialog or, after a cancel, the inline local-low
     * indicator; later checks do nothing until the count is reset to 0.
     */
    private void updateHiCallEmergencyQosLowView(CallCardUi ui) {
        if (mLowQosCount <= LOW_QOS_MAX_COUNT) {
            mLowQosCount++;
        }
        if (mLowQosCount == LOW_QOS_MAX_COUNT) {
            if (mIsDialogCancelled) {
                ui.updateVoipVideoQosLowState(true, true);
            } else {
                Log.info(TAG, "try to show dialog when qos low");
                showHiCallEmergencyLowQosDialog();
            }
        }
    }

    /**
     * Needs a UI and a primary call. Sends the split mark labels, brand flag, number and company
     * to the UI, then raises the fraud alert for a fraud classification on a device that is not
     * the user's own, or for an unknown-number call for which CallUtils.isInternationalToCn holds.
     */
    private void updateNumberMarkLabel(boolean isBrand) {
        NumberMarkInfo numberMarkInfo = mPrimaryCall.getNumberMarkInfo();
        getUi().setNumberMarkLabel(NumberMarkUtil.getSeparateMarkLabel(mContext, numberMarkInfo,
                CallUtils.isIncomingCall(mPrimaryCall)),
                isBrand, mPrimaryCall.getNumber(), NumberMarkUtil.getW3Company(mContext, numberMarkInfo));

        // Without mark info the fraud alert is left as it was.
        if (numberMarkInfo != null) {
            Log.info(TAG, "mark=" + MoreStrings.toSafeString(numberMarkInfo.classify));
            boolean isFraudClassify = NumberMarkUtil.isFraudClassify(numberMarkInfo);
            boolean isMyDevice = CallUtils.isMyDevice(mPrimaryCall);
            boolean isInternational = CallUtils.isUnknownNumberCall(mPrimaryCall)
                    && CallUtils.isInternationalToCn(mPrimaryCall.getNumber());
            Log.info(TAG, "updateNumberMarkLabel isFraudClassify:" + isFraudClassify
                    + ",isInternational:" + isInternational + ",isMyDevice:" + isMyDevice);
            getUi().updateFraudAlert((isFraudClassify && !isMyDevice) || isInternational);
        }
    }

    /**
     * Pushes the primary call's current state fields and number to the UI; does nothing without a
     * UI or primary call.
     */
    private void updatePrimaryCallState() {
        if (getUi() != null && mPrimaryCall != null) {
            getUi().setCallState(mPrimaryCall.getState(),
                    mPrimaryCall.getVideoState(),
                    mPrimaryCall.getSessionModificationState(),
                    mPrimaryCall.getDisconnectCause(), mPrimaryCall.isAlerting());
            getUi().setPrimaryPhoneNumber(mPrimaryCall.getNumber(),
                    false, mPrimaryCall.getCallTypeString());
        }
    }

    /**
     * nameIsNumber is true when the name fell back to the number and the number is not an
     * emergency one; emergency calls show the call's own number rather than the cached one.
     * Without a contact entry all primary fields are cleared.
     */
    private void updatePrimaryDisplayInfo() {
        CallCardUi ui = getUi();
        if (ui == null || mPrimaryCall == null) {
            // primary call cannot be null. someone clear the object. Ignore the set info
            Log.debug(TAG, "updatePrimaryDisplayInfo called, ui = "
                     + ui + ", mPrimaryCall = " + mPrimaryCall);
            return;
        }

        Log.info(TAG, "Update primary display " + mPrimaryContactInfo);
        String name;
        if (mPrimaryContactInfo != null) {

            name = getNameForCall(mPrimaryContactInfo);
            String displayNumber = mPrimaryContactInfo.number;
            boolean isEmergencyNumber = mPrimaryContactInfo.isEmergencyNumber;
            boolean nameIsNumber = (name != null && name.equals(mPrimaryContactInfo.number)
                    && !isEmergencyNumber);
            ui.setPrimary(isEmergencyNumber ? mPrimaryCall.getNumber() : displayNumber, name, nameIsNumber,
                    mPrimaryCall.getCallTypeString());
            // Set photo.
            if (mPrimaryContactInfo.contactPhoto != null
                    || CallUtils.isMultiPartyCaasVoip(CallList.getInstance().getIncomingCall())) {
                getUi().setPrimaryImage(mPrimaryContactInfo.contactPhoto);
            }

            updateNumberMark();
        } else {
            ui.setPrimary(null, null, false, null);
        }

    }

    /**
     * Needs both local and remote audio stats. Low quality on either side turns the indicator on,
     * and the second argument tells whether the local side is low: only remote low gives (true,
     * false), local low gives (true, true).
     */
    private void updateQosAudioView(CallCardUi ui) {
        if (mQosRemoteAudioData == null || mQosLocalAudioData == null) {
            Log.info(TAG, "Remote or local audio data is null, don't need update!");
            return;
        }

        boolean remoteQosIsLow = mQosRemoteAudioData.isQualityLow();
        boolean localQosIsLow = mQosLocalAudioData.isQualityLow();
        if (remoteQosIsLow || localQosIsLow) {
            if (localQosIsLow) {
                ui.updateVoipAudioQosLowState(true, true);
            } else {
                ui.updateVoipAudioQosLowState(true, false);
            }
        } else {
            ui.updateVoipAudioQosLowState(false, false);
        }
    }

    /**
     * Same rule as the audio view, with both video stats required; in addition a good result
     * resets the emergency low-QoS count.
     */
    private void updateQosVideoView(CallCardUi ui) {
        if (mQosRemoteVideoData == null || mQosLocalVideoData == null) {
            Log.info(TAG, "Remote or local Video data is null, don't need update!");
            return;
        }

        boolean remoteQosIsLow = mQosRemoteVideoData.isQualityLow();
        boolean localQosIsLow = mQosLocalVideoData.isQualityLow();
        if (remoteQosIsLow || localQosIsLow) {
            // In an emergency video call a low result goes to the counter and dialog path instead
            // of the plain indicator.
            if (CallList.getInstance().isInCaasVideoEmergencyCall()) {
                updateHiCallEmergencyQosLowView(ui);
                return;
            }
            if (localQosIsLow) {
                ui.updateVoipVideoQosLowState(true, true);
            } else {
                ui.updateVoipVideoQosLowState(true, false);
            }
        } else {
            ui.updateVoipVideoQosLowState(false, false);
            // A good check restarts the consecutive low count, so the dialog can appear again
            // after three new low checks.
            mLowQosCount = 0;
        }
    }

    /**
     * Runs the timer only in state 3. States 6 and 7 cancel it but leave the last elapsed time on
     * screen; states 4, 5 and every other case, including a null primary call, also hide the
     * elapsed-time views.
     */
    private void updateTimersForStateChange(CallCardUi ui) {

        // Start or cancel the timer depending on the state of the call.
        if (isPrimaryCallActive()) {
            Log.debug(TAG, "Starting the call time timer");
            mCallTimer.start(CALL_TIME_UPDATE_INTERVAL_MS);
        } else if (mPrimaryCall != null && (mPrimaryCall.getState() == 7
                || mPrimaryCall.getState() == 6)) {
            mCallTimer.cancel();
        } else if (mPrimaryCall != null && (mPrimaryCall.getState() == 5
                || mPrimaryCall.getState() == 4)) {
            mCallTimer.cancel();
            ui.setPrimaryCallElapsedTime(false, null);
            ui.setPrimaryCallElapsedTimeAndType(false, "", "");
        } else {
            Log.debug(TAG, "Canceling the call time timer");
            mCallTimer.cancel();
            ui.setPrimaryCallElapsedTime(false, null);
            ui.setPrimaryCallElapsedTimeAndType(false, "", "");
        }

    }

    /**
     * Ignores samples whose video flag differs from the call's current mode. Picks one of four
     * stats fields by isVideo and isLocal, creating it on first use, extracts the matching stats
     * from the bundle and accumulates them; apart from the debug overlay the UI changes only when
     * QosHandler polls.
     */
    @Override
    public void caasCallQualityChange(Call call,
                                      Bundle callQuality, boolean isVideo, boolean isLocal) {
        CallCardUi ui = getUi();
        if (ui == null || call == null || callQuality == null || call.isVideoCall() != isVideo) {
            return;
        }

        if (VoipQosUtils.isCaasQualityDebug()) {
            ui.updateQosDebugState(call.isVideoCall(), callQuality, isVideo, isLocal);
        }

        // save caas quality data
        Parcelable caasQualityData = null;
        VoipQosUtils.QosStats qosStats = null;
        if (isVideo) {
            if (isLocal) {
                caasQualityData = VoipQosUtils.getLocalVideoStats(callQuality);
                if (mQosLocalVideoData == null) {
                    mQosLocalVideoData = new VoipQosUtils.LocalVideoStats();
                }
                qosStats = mQosLocalVideoData;
            } else {
                caasQualityData = VoipQosUtils.getRemoteVideoStats(callQuality);
                if (mQosRemoteVideoData == null) {
                    mQosRemoteVideoData = new VoipQosUtils.RemoteVideoStats();
                }
                qosStats = mQosRemoteVideoData;
            }
        } else {
            if (isLocal) {
                caasQualityData = VoipQosUtils.getLocalAudioStats(callQuality);
                if (mQosLocalAudioData == null) {
                    mQosLocalAudioData = new VoipQosUtils.LocalAudioQosStats();
                }
                qosStats = mQosLocalAudioData;
            } else {
                caasQualityData = VoipQosUtils.getRemoteAudioStats(callQuality);
                if (mQosRemoteAudioData == null) {
                    mQosRemoteAudioData = new VoipQosUtils.RemoteAudioQosStats();
                }
                qosStats = mQosRemoteAudioData;
            }
        }

        if (VoipQosUtils.isCaasQualityDebug()) {
            printQosStatusDataLog(isVideo, isLocal, caasQualityData);
        }

        saveCaasCallQosData(qosStats, caasQualityData);
    }

    /**
     * Reports whether a label is a waiting-to-connect label. The share-screen inviting text always
     * matches; with no primary call or empty text only the dialing label matches; otherwise text
     * containing the being-calling label while the call is not in state 3, or the ready-to-call
     * label, also match.
     */
    public boolean callStateLabelMatchString(CharSequence currentString) {
        if (mContext == null || currentString == null) {
            return false;
        }
        boolean isWaitConnect = false;
        if (currentString.equals(mContext.getResources().getString(
                R.string.share_screen_inviting))) {
            return true;
        }

        Call primaryCall = getPrimaryCall();
        if (primaryCall == null || TextUtils.isEmpty(currentString)) {
            return mContext.getResources().getString(
                    R.string.card_title_dialing).contentEquals(currentString);
        }
        String beingCallingString = mContext.getResources().getString(
                R.string.hicall_being_calling);
        isWaitConnect = currentString.toString().contains(beingCallingString) &&
                primaryCall.getState() != 3;

        return mContext.getResources().getString(
                R.string.card_title_dialing).contentEquals(currentString)
                || isWaitConnect ||
                mContext.getResources().getString(
                        R.string.hicall_ready_to_call).contentEquals(currentString);
    }

    public void cancelCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
        }
    }

    /**
     * Dispatches on the call state: 2 gives null, 3 the active label, 4 the ring label, 5 and 8
     * the dialing label, 6 the hanging-up label and 7 the disconnect label; any other state is
     * logged and gives null, as does a missing context.
     */
    public CharSequence getCallStateLabelFromState(int state, int videoState,
            int sessionModificationState, DisconnectCause disconnectCause, boolean hasAlreadySetOtherRing) {
        CharSequence callStateLabel = null;  // Label to display as part of the call banner
        Context context = mContext;
        if (context == null) {
            Log.error(TAG, "getCallStateLabelFromState getView() == null or context = null");
            return null;
        }
        Log.debug(TAG, "getCallStateLabelFromState state = " + state + " videoState = " + videoState);

        switch (state) {
            case 2:
                // "Call state" is meaningless in this state.
                break;

            case 3:
                callStateLabel = getActiveStateLabel(videoState, sessionModificationState, context);
                break;

            case 4:
                callStateLabel = getRingCallStateLabel(context);
                break;

            case 5:
            case 8:
                // hasAlreadySetOtherRing fills the isConference parameter, which enables the
                // other-is-ringing label when the config allows it.
                callStateLabel = getDialingStateLabel(videoState, hasAlreadySetOtherRing, context);
                break;

            case 6:
                callStateLabel = context.getResources().getString(R.string.card_title_hanging_up);
                break;

            case 7:
                callStateLabel = getDisconnectedCallStateLabel(context, disconnectCause);
                break;
            default:
                Log.wtf(TAG, "updateCallStateWidgets: unexpected call: " + state);
        }
        return callStateLabel;
    }

    public Call getPrimaryCall() {
        return mPrimaryCall;
    }

    public ContactInfoCache.ContactCacheEntry getPrimaryContactInfo() {
        return mPrimaryContactInfo;
    }

    public boolean hasUpdatePrimaryContactInfo() {
        return mPrimaryContactInfo != null;
    }

    public void init(Context context, Call call) {
        // A null context throws NullPointerException here, before any other state is set.
        mContext = Preconditions.checkNotNull(context);

        // Outside China builds the hotline table is loaded; a given call becomes the primary call
        // and starts a lookup at once.
        if (!CallUtils.CHINA_RELEASE_VERSION) {
            mCustomDisplayNumbers = new LinkedList<>();
            loadCustomDisplayNumbers();
        }
        if (call != null) {
            mPrimaryCall = call;
            startContactInfoSearch(call, true);
        }
        CallCardUi ui = getUi();
        // UIs implementing CoverInterfaceListener skip this first refresh; all others draw the
        // current in-call state right away with a null old state.
        if (!(ui instanceof CoverInterfaceListener)) {
            onStateChange(null, InCallPresenter.getInstance().getInCallState(),
                    CallList.getInstance());
        }
    }

    /**
     * Returns true whenever any primary call exists.
     */
    public boolean isPrimaryCaasCall() {
        return getPrimaryCall() != null;
    }

    /**
     * True when the shown name is non-null, no contact exists, and the number is neither emergency
     * nor predefined; false without a primary call or entry.
     */
    public boolean isUnknownContact() {
        boolean isUnknownContact = false;
        if (mPrimaryCall != null && mPrimaryContactInfo != null) {
            String phoneName = getNameForCall(mPrimaryContactInfo);
            boolean emergency = mPrimaryContactInfo.isEmergencyNumber;
            boolean preDefinedNumber = mPrimaryContactInfo.isPredefinedNumber;
            Log.debug(TAG, "isPredefinedNumber is " + preDefinedNumber);

            if (phoneName != null && !mPrimaryContactInfo.contactExists &&
                    !emergency && !preDefinedNumber) {
                isUnknownContact = true;
            }
        }
        return isUnknownContact;
    }

    /**
     * Acts only when the reported old state is 7. Resets the emergency QoS state, dims the card to
     * 0.3 alpha unless a call remains or redial continues, clears both QoS indicators and stops
     * the video ringtone.
     */
    @Override
    public void onCallStateChanged(int reason, int oldState, Call call) {
        CallCardUi ui = getUi();
        if (ui == null) {
            return;
        }
        if (oldState == 7) {
            if (CallList.getInstance().isInCaasVideoEmergencyCall()) {
                dismissHiCallEmergencyLowQosDialog();
                mIsDialogCancelled = false;
                mLowQosCount = 0;
            }
            if (CallList.getInstance().hasCall() || InCallPresenter.getInstance().isContinueRedial()) {
                ui.setAlpha(1);
            } else {
                ui.setAlpha(0.3f);
            }
            ui.updateVoipVideoQosLowState(false, false);
            ui.updateVoipAudioQosLowState(false, false);
            stopPlayVideoRingtone();
         }
    }

    @Override
    public void onDetailsChanged(Call call, android.telecom.Call.Details details) {
        // Multi-party VoIP calls are ignored here. A voice-to-video call triggers the camera
        // animation, and then the primary call's state is redrawn, whichever call changed.
        if (CallUtils.isMultiPartyCaasVoip(call)) {
            Log.debug(TAG, "onDetailsChanged: call.isMultiPartyCaasVoip");
            return;
        }
        if (call != null && call.isVoiceToVideo() && getUi() != null) {
            getUi().startOpenCameraAnimation();
        }
        updatePrimaryCallState();
    }

    /**
     * Redraws the state of the given call, not necessarily the primary one, so the VoIP label
     * follows the new dialog type.
     */
    @Override
    public void onDialogTypeChanged(Call call) {

        Log.debug(TAG, "onDialogTypeChanged for caas");
        if ((getUi() != null) && (call != null)) {
            getUi().setCallState(call.getState(),
                    call.getVideoState(),
                    call.getSessionModificationState(),
                    call.getDisconnectCause(), call.isAlerting());
        }
    }

    /**
     * Refreshes the number line of the given call once its device type is known.
     */
    @Override
    public void onGetDeviceType(Call call) {
        CallCardUi ui = getUi();
        if (ui == null || call == null) {
            return;
        }

        ui.setPrimaryPhoneNumber(call.getNumber(), false, call.getCallTypeString());
    }

    /**
     * Incoming calls reuse the full onStateChange refresh with the shared CallList.
     */
    @Override
    public void onIncomingCall(InCallPresenter.InCallState oldInCallState, InCallPresenter.InCallState inCallState,
            Call call) {

        onStateChange(oldInCallState, inCallState, CallList.getInstance());
    }

    @Override
    public void onStartAlerting(Call call) {
        //update call state label when get remote side ringing
        updatePrimaryCallState();
    }

    /**
     * Main refresh path; repeated PENDING_OUTGOING updates are dropped. updateCallCardUi reads the
     * old mState before it is overwritten, and isPrimaryChanged compares with the previous primary
     * call before mPrimaryCall is replaced; processPrimaryCall needs both. Then card, timer,
     * state, cover, number mark, connected-call list, external-call visibility and QoS polling are
     * updated in turn.
     */
    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState inCallState,
            CallList callList) {
        Log.info(TAG, "onStateChange() oldState " + oldState + " newState " + inCallState);
        CallCardPresenter.CallCardUi ui = getUi();
        if (ui == null || callList == null) {
            return;
        }
        // block repeated PENDING_OUTGOING refresh
        if (mState == inCallState && inCallState == InCallPresenter.InCallState.PENDING_OUTGOING) {
            Log.debug(TAG , "onStateChange() block PENDING_OUTGOING refresh.");
            return;
        }
        ui.setVisible(true);
        ui.setSupportMultiFingerOperation(false);
        Call primaryCall = getPrimaryCallByCallState(callList, inCallState);
        updateCallCardUi(primaryCall, inCallState, oldState);
        mState = inCallState;
        // Identity and number must both match for the call to count as unchanged, so a call whose
        // number changed reloads its contact.
        isPrimaryChanged = !(Call.areSame(mPrimaryCall, primaryCall) && Call.areSameNumber(mPrimaryCall, primaryCall));
        mPrimaryCall = primaryCall;

        processPrimaryCall();
        refreshCallCardUi();
        updateTimersForStateChange(ui);
        if (mPrimaryCall != null) {
            updatePrimaryCallState();
        }
        updateCover(ui, mState);
        updateNumberMark();
        // Null outside INCOMING, so the connected-call list is only filled while a call is ringing
        // in.
        ui.fillConnectedCallList((mState == InCallPresenter.InCallState.INCOMING) ? getConnectedCalls(callList) : null);
        onStateChangeInExternalCall(inCallState);
        sendVoipQosQualityMsg(oldState, inCallState);
    }

    @Override
    public void onUiResume() {
        isUiStop = false;
    }

    /**
     * Only pauses the work in updateCallTime; the timer itself keeps ticking.
     */
    @Override
    public void onUiStop() {
        isUiStop = true;

    }

    /**
     * Three tiers: when CaasUtils says the number must be hidden, only a ringing call with
     * third-party info shows that text; a type 1 third-party call shows a fixed invite or privacy
     * tip while ringing or dialing; otherwise the CaaS number info goes through
     * handleCaasDisplayPhoneNumber.
     */
    public void setCaasPhoneNumberInfo(
            Call call, ContactInfoCache.ContactCacheEntry contactInfo, TextView callNumber) {
        if (call == null || contactInfo == null || callNumber == null || mContext == null) {
            return;
        }
        int callState = call.getState();
        boolean isUnknownContact = isUnknownContact();
        if (CaasUtils.shouldHidePhoneNumber(call, contactInfo.isMyDevice, isUnknownContact)) {
            String displayNumberText = CaasUtils.getCaasThirdPartyCallInfo(mContext, call);
            if (Call.State.isRinging(callState)
                    && !TextUtils.isEmpty(displayNumberText)) {
                getUi().setPhoneNumberText(displayNumberText);
                getUi().setPhoneNumberTextDirection(2);
                getUi().setPhoneNumberVisibility(true);
            } else {
                getUi().setPhoneNumberVisibility(false);
            }
            return;
        }

        if (call.isThirdPartyCallByType(1)) {
            getUi().setPhoneNumberTextDirection(2);
            if (Call.State.isRinging(callState)) {
                getUi().setPhoneNumberText(
                        mContext.getResources().getString(R.string.on_share_screen_invited));
                getUi().setPhoneNumberVisibility(true);
            } else if (Call.State.isDialing(callState)) {
                getUi().setPhoneNumberText(
                        mContext.getResources().getString(R.string.share_screen_inviting_privacy_risk_tips));
                getUi().setPhoneNumberVisibility(true);
            } else {
                getUi().setPhoneNumberVisibility(false);
            }
            return;
        }

        String displayNumberText = getCaasPhoneNumInfo(callState, call, contactInfo);
        handleCaasDisplayPhoneNumber(displayNumberText, call, isUnknownContact, contactInfo.isMyDevice, callNumber);
    }

    /**
     * States 4, 5 and 8 always hide the elapsed time; states 2, 6 and 7 hide it only for a label
     * of 0 or empty; otherwise both views are shown. Hiding uses INVISIBLE under MirrorLink, else
     * GONE, and for an activityType other than 0 only the time view is hidden. Example: state 7
     * with 00:42 shows both views.
     */
    public void setElapsedTimeVisibility(int callState, String timeLabel, int activityType) {
        switch (callState) {
            case 4:
            case 5:
            case 8:
                if (activityType == 0) {
                    getUi().setElapsedTimeVisibility(
                            HiCarUtils.isMirrorLink() ? View.INVISIBLE : View.GONE);
                    getUi().setElapsedTimeLayoutVisibility(
                            HiCarUtils.isMirrorLink() ? View.INVISIBLE : View.GONE);
                } else {
                    getUi().setElapsedTimeVisibility(View.GONE);
                }
                return;
            case 2:
            case 6:
            case 7:
                if ("0".contentEquals(timeLabel) || "".contentEquals(timeLabel)) {
                    if (activityType == 0) {
                        getUi().setElapsedTimeVisibility(
                                HiCarUtils.isMirrorLink() ? View.INVISIBLE : View.GONE);
                        getUi().setElapsedTimeLayoutVisibility(
                                HiCarUtils.isMirrorLink() ? View.INVISIBLE : View.GONE);
                    } else {
                        getUi().setElapsedTimeVisibility(View.GONE);
                    }
                    return;
                }
                break;
            default:
                break;
        }
        getUi().setElapsedTimeVisibility(View.VISIBLE);
        getUi().setElapsedTimeLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void showDoNotDisturbAlerting() {
        // Shows the toast only when a UI is attached.
        Optional.ofNullable(getUi()).ifPresent(CallCardPresenter.CallCardUi::showDoNotDisturbAlertingToast);
    }

    /**
     * Wraps a number-like name in a TTS span so speech output reads it as a phone number, then
     * lets CallUtils compose the final name; returns empty without a call or context.
     */
    public Optional<CharSequence> showPhoneName(String name, boolean isNameNumber, Call primary) {
        if (primary == null || mContext == null) {
            return Optional.empty();
        }

        Log.info(TAG, "showPhoneName with call, nameIsNumber:" + isNameNumber);
        CharSequence phoneName = isNameNumber ? PhoneNumberUtils.createTtsSpannable(name) : name;

        return Optional.of(CallUtils.getPhoneName(mContext, primary, phoneName));
    }

    /**
     * Releases the shared player first, and works even with no UI attached.
     */
    public void stopPlayVideoRingtone() {
        BaseMediaPlayer.getInstance().stopAndRelease();
        if (getUi() != null) {
            getUi().stopPlayVideoRingtone();
        }
    }

    /**
     * Called on each timer tick. No UI cancels the timer; a stopped UI skips the tick; a primary
     * call outside state 3 hides the time and cancels. Otherwise the duration is elapsedRealtime
     * minus the connect time, e.g. 65000 ms gives 65 s and 01:05; a connect time of 0 or less
     * leaves the views unchanged.
     */
    public void updateCallTime() {
        CallCardUi ui = getUi();
        if (ui == null) {
            mCallTimer.cancel();
            return;
        }
        if (isUiStop) {
            return;
        }
        if (!isPrimaryCallActive()) {
            ui.setPrimaryCallElapsedTime(false, null);
            ui.setPrimaryCallElapsedTimeAndType(false, "", "");
            mCallTimer.cancel();
            return;
        }
        long connectTimeMillis = mPrimaryCall.getConnectTimeMillis();
        if (connectTimeMillis > 0) {
            long duration = SystemClock.elapsedRealtime() - connectTimeMillis;
            long durationSeconds = duration / SECOND_TO_MILLISECOND;
            ui.setPrimaryCallElapsedTime(true,
                    buildCaasElapsedTime(mPrimaryCall, DateUtils.formatElapsedTime(durationSeconds)));
            ui.setPrimaryCallElapsedTimeAndType(true, mPrimaryCall.getCallTypeString(),
                    DateUtils.formatElapsedTime(durationSeconds));
            ui.setPrimaryCallElapsedTimeLong(true, duration);
        }
    }

    /**
     * Labels only unknown contacts, and only in states 5, 4 or 3 or when the number is a brand;
     * needs a UI, a primary call and a contact entry.
     */
    @Override
    public void updateNumberMark() {
        if (getUi() == null || mPrimaryCall == null || mPrimaryContactInfo == null) {
            return;
        }
        boolean isBrand = NumberMarkUtil.isBrand(mContext, mPrimaryCall.getNumberMarkInfo());
        if (!isUnknownContact()) {
            return;
        }
        int callState = mPrimaryCall.getState();
        if (callState == 5 || callState == 4 || isBrand || callState == 3) {
            updateNumberMarkLabel(isBrand);
        }
    }

    /**
     * UI interface for the call card.
     */
    public interface CallCardUi extends Ui {

        /**
         * Sets the visibility of the primary call card info.
         */
        void setCallCardInfoVisible(boolean isShown);

        /**
         * Receives the connected calls while INCOMING, or null in every other state.
         */
        void fillConnectedCallList(ArrayList<Call> calls);

        void setVisible(boolean showPrimaryCallInfo);

        void setPrimary(String number, String name, boolean nameIsNumber,
                            String phoneLabel);

        void setPrimaryPhoneNumber(
                String number, boolean isNumberMarked, String callCardPhoneNumberLabel);

        void setPrimaryImage(Drawable image);

        void setPrimaryName(String name, boolean nameIsNumber);

        void stopPlayVideoRingtone();

        void updateVideoRingtoneView(boolean existRingtone, String videoPath, boolean autoPlay);

        /** 更新QosDebug*/
        void updateQosDebugState(boolean isVideo, Bundle callQuality,
                                 boolean videoCall, boolean isLocal);

        /**
         * The first argument switches the low-quality indicator on or off, the second tells
         * whether the local side is the low one.
         */
        void updateVoipVideoQosLowState(boolean isQosVideoLow, boolean isLocalVideoLow);
        void updateVoipAudioQosLowState(boolean isQosAudioLow, boolean isLocalAudioLow);

        void setNumberMarkLabel(String[] infos, boolean isBrand, String number, String companyName);

        void init();

        void removeCaasCallQuality();

        void refreshCallCardUi();

        void sendAccessibilityAnnouncement();

        void setAlpha(float alpha);

        void setPhoneNumberVisibility(boolean isVisibility);

        void setCallState(int state, int videoState, int sessionModificationState, DisconnectCause disconnectCause, boolean isAlerting);

        void setPhoneNumberText(String phoneNumber);

        void setPhoneNumberTextDirection(int textDirectionRtl);

        void startOpenCameraAnimation();

        void updateFraudAlert(boolean isFraudClassify);

        void setElapsedTimeLayoutVisibility(int visibility);
        void setElapsedTimeVisibility(int visibility);

        /**
         * The text is the two-line type-and-time string from buildCaasElapsedTime, or null when
         * hidden.
         */
        void setPrimaryCallElapsedTime(boolean callElapsedTime, String callTimeElapsed);

        void setPrimaryCallElapsedTimeAndType(boolean visibility, String callTypeText, String callTimeElapsed);

        /**
         * Raw elapsed duration in milliseconds.
         */
        void setPrimaryCallElapsedTimeLong(boolean visibility, long callTime);

        void showAudioCallPartyList(boolean visibility);

        void showVideoCallPartyList(boolean visibility);

        void setSupportMultiFingerOperation(boolean supportMultiFointerOperation);

        void showDoNotDisturbAlertingToast();
    }

    /**
     * Bridges ContactInfoCache results to the presenter; holds it weakly so a pending lookup does
     * not keep it alive, and drops results once it has been collected.
     */
    public static class ContactLookupCallback implements ContactInfoCache.ContactInfoCacheCallback {
        private final WeakReference<CallCardPresenter> mCallCardPresenter;
        private final boolean mIsPrimary;

        public ContactLookupCallback(CallCardPresenter presenter, boolean isPrimary) {
            mCallCardPresenter = new WeakReference<>(presenter);
            mIsPrimary = isPrimary;
        }

        @Override
        public void onContactInfoComplete(String callId, ContactInfoCache.ContactCacheEntry contactInfo) {
            Log.info(TAG, "onContactInfoComplete");
            CallCardPresenter presenter = mCallCardPresenter.get();
            if (presenter != null) {
                CallCardPresenter.dispatchContactInfoComplete(presenter, callId, contactInfo, mIsPrimary);
            }
        }

        @Override
        public void onImageLoadComplete(final String callId, ContactInfoCache.ContactCacheEntry contactInfo) {
            Optional.ofNullable(
                    mCallCardPresenter.get()).ifPresent(presenter -> CallCardPresenter.dispatchImageLoadComplete(presenter, callId, contactInfo));
        }

        @Override
        public void onVideoRingtoneLoad(final String callId, ContactInfoCache.ContactCacheEntry contactInfo) {
            CallCardPresenter presenter = mCallCardPresenter.get();
            Call call = CallList.getInstance().getCallById(callId);
            // Video ringtone results are forwarded only for outgoing calls.
            if (presenter == null || !CallUtils.isOutGoingCall(call)) {
                return;
            }
            CallCardPresenter.dispatchVideoRingtoneLoad(presenter, callId, contactInfo);
        }
    }

    /** 处理消息*/
    public static class UiHandler extends Handler {
        /**
         * Weak link so delayed predefined-number messages do not keep the presenter alive.
         */
        private final WeakReference<CallCardPresenter> mPresenterRef;

        public UiHandler(CallCardPresenter presenter) {
            mPresenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CallCardPresenter presenter = mPresenterRef.get();
            if (presenter == null) {
                Log.error(CallCardPresenter.getLogTag(), "handleMessage return for invalid reference");
                return;
            }

            // Re-reads the entry from ContactInfoCache by the call's id rather than taking it from
            // the message, and applies it only if the call is still primary; arg1 non-zero marks a
            // primary lookup.
            switch (msg.what) {
                case MSG_QUERY_HICALL_DEVICE_INFORMATION:
                case 1001:
                    if (msg.obj instanceof Call) {
                        boolean isPrimary = msg.arg1 != 0;
                        Call call = (Call) msg.obj;
                        ContactInfoCache.ContactCacheEntry primaryContactInfo =
                                ContactInfoCache.getInstance().getInfo(call.getId());
                        boolean isMatched = checkEntryMatchesExistingCall(presenter, call.getId(), isPrimary);
                        if (primaryContactInfo != null && isMatched) {
                            dispatchContactEntryUpdate(presenter, primaryContactInfo, isPrimary);
                        } else {
                            Log.warn(CallCardPresenter.getLogTag(), "Dropping stale contact lookup info for " + call.getId());
                        }
                    }
                    break;
                default:
            }
        }
    }
    /** 处理消息*/
    public static class QosHandler extends Handler {
        /**
         * Weak link so the self-reposting poll does not keep the presenter alive.
         */
        private final WeakReference<CallCardPresenter> mPresenterRef;

        public QosHandler(CallCardPresenter presenter) {
            mPresenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CallCardPresenter presenter = mPresenterRef.get();
            if (presenter == null) {
                Log.error(CallCardPresenter.getLogTag(), "handleMessage return for invalid reference");
                return;
            }

            switch (msg.what) {
                case 1011:
                    // Ends the polling loop when no active call remains; sendVoipQosQualityMsg
                    // starts it again on the next entry into INCALL.
                    if (!CallList.getInstance().hasActiveCall()) {
                        Log.info(CallCardPresenter.getLogTag(), "not in ActiveCaasVoip,so not handle and stop send VOIP_QOS_QUALITY_UPDATE");
                        break;
                    }
                    // Evaluates the accumulated stats, then schedules the next check five seconds
                    // later.
                    dispatchQosQualityUpdate(presenter);
                    // 发送消息继续下一个5S查询
                    sendMessageDelayed(Message.obtain(null, 1011), 5000L);
                    break;
                default:
            }
        }
    }
}
