/*
 * Keeps the in-call screen, the status-bar notification and the call listeners in step with the
 * calls that Telecom reports. A single shared instance is wired up by setUp(), which stores the
 * call list, audio provider, notifier and proximity sensor and subscribes to them. Each call-list
 * change is reduced to one InCallState; startOrFinishUi() either accepts that state or undoes it,
 * and then starts or finishes the activity. The new state is then sent to the listeners held by
 * InCallListenerDispatcher. Answer, decline, hang-up and video-upgrade actions coming from
 * notifications go through the same shared call list. After a disconnect the class may offer
 * redial or post-call dialogs, and it releases everything only when the service is unbound, no
 * activity is attached and no calls remain.
 */
package com.huawei.hicallmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.InCallService;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.services.telecom.common.PhonePerformanceRadar;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.SystemUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.cover.CoverConstants;
import com.huawei.hicallmanager.cover.CoverItemController;
import com.huawei.hicallmanager.dhf.DhfUtil;
import com.huawei.hicallmanager.dialog.CallEndInterceptDialog;
import com.huawei.hicallmanager.extcamera.ConnectionVoipService;
import com.huawei.hicallmanager.extcamera.ExtCameraFloatWindowService;
import com.huawei.hicallmanager.hicar.HiCarCardController;
import com.huawei.hicallmanager.hicar.HiCarInCallActivity;
import com.huawei.hicallmanager.jlog.JankLog;
import com.huawei.hicallmanager.meetime.MeeTimeCallRecordUtil;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.netacc.NetworkAcceleration;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.hicallmanager.projection.HiCallDeviceDiscoveredPresenter;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.temperature.HiCallVideoToVoiceManager;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.ForegroundServiceUtils;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.hicallmanager.utils.SettingsUtil;
import com.huawei.hicallmanager.utils.TelecomManagerUtil;
import com.huawei.hicallmanager.utils.TelephonyManagerUtils;
import com.huawei.meetime.hicall.HiCallApi;
import com.huawei.meetime.platformapi.message.personification.MigrateCallEvent;
import com.huawei.meetime.vendor.api.app.StatusBarManagerApi;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.api.iawareperf.UniPerfApi;
import com.huawei.meetime.vendor.api.motiondetection.MotionRecognitionApi;
import com.huawei.meetime.vendor.constant.StatusBarManagerConstant;
import com.huawei.meetime.vendor.constant.UserHandleConstant;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Only one instance exists, created by getInstance(). It listens to the call list, to audio mode
 * changes and to fold-screen display mode changes. Most of its state stays null until setUp() runs
 * and is cleared again by attemptCleanup().
 */
public class InCallPresenter implements CallList.Listener, AudioModeProvider.AudioModeListener, FoldScreenDisplayModeManager.FoldScreenDisplayModeChangedListener {
    /**
     * Starting value of the redial countdown in mCancelTime. redial, redialCaas and
     * resetRedialParameters put it back to this value, and cancelTimeDecrement lowers it by one on
     * each call.
     */
    public static final int CANCEL_TIME_MAX = 10;

    /**
     * Boolean key in an incoming call's extras. When it is true, the flag reaches startOrFinishUi
     * as isBlockInCallUi and is then passed on to StatusBarNotifier.updateNotification.
     */
    public static final String EXTRA_BLOCK_IN_CALL_UI = "blockInCallUi";

    public static final int NUMBER_FOR_REDIAL = 0;

    public static final int NUMBER_FOR_UNLIMITED_REDIAL = 1;

    private static final int AREA_NO_SUPPORT = 101;

    /**
     * A call whose sos_emergency_dial_type equals this value never starts the in-call activity,
     * either in quickStart or in showInCall.
     */
    private static final int AUTO_SOS_EMERGENCY_DIAL = 1;

    /**
     * Dialog kinds that showCallEndDialog switches on. Any other value is only logged.
     */
    private static final int CALL_END_INTERCEPT_DIALOG = 4;

    private static final int CALL_END_NOTIFICATION_DIALOG = 5;

    private static final int CALL_END_OPTIONS_DIALOG = 3;

    private static final int CALL_END_REDIAL_DIALOG = 2;

    /**
     * In drive mode, showOutgoingCallUI uses the notification only while the call count is below
     * this value.
     */
    private static final int CALL_LIST_COUNT = 2;

    /**
     * The four keys below are copied from the ended call's intent extras into the new intent built
     * by redialCaas.
     */
    private static final String EXTRA_DEVICE_COM_ID = "extra_deviceComId";

    private static final String EXTRA_DEVICE_TYPE = "extra_device_type";

    private static final String EXTRA_IS_AUTO_PLAY_WAITING_TONE = "extra_is_auto_play_waiting_tone";

    private static final String EXTRA_IS_HICALL = "extra_is_hicall";

    private static final String EXTRA_PHONE_NUMBERS = "extra_phone_numbers";

    /**
     * Added through IntentExApi in getInCallIntent, on top of the standard intent flags.
     */
    private static final int FLAG_HW_ACTIVITY_EXCLUDE_TRIM_TASK = 0x4000;

    private static final int INVALID_TYPE = -1;

    /**
     * Receivers of the foreground-state broadcast that notifyInCallScreenIsForeground sends in
     * mirror-link mode must hold this permission.
     */
    private static final String IS_FOREGROUND_ACTIVITY_PERMISSION = "com.huawei.permission.INCALL_SCREEN_IS_FOREGROUND_ACTIVITY";

    /**
     * Disconnect cause code that showCaasVideoEmergencyCallToast maps to the location-failure
     * toast.
     */
    private static final int LOCATION_ERROR = 100;

    /**
     * Default value used when a call carries no sos_emergency_dial_type extra, or when its details
     * are null.
     */
    private static final int NON_SOS_EMERGENCY_DIAL = 0;
    /**
     * Delay in milliseconds, passed to Handler.postDelayed, before the notification is refreshed
     * after an answer when live notifications are supported.
     */
    private static final long ANSWER_TIME_OUT_LIMIT_TIME = 1200;
    private static final String TAG = "InCallPresenter";
    private static final String TAG_FOR_WAKEUP = "InCallPresenter:wakeup";
    /**
     * Created lazily inside the synchronized getInstance() and never reset afterwards.
     */
    private static InCallPresenter sInCallPresenter;
    /**
     * Registered as both an incoming-call listener and an in-call-UI listener in setUp.
     * onUiShowing tells it when the UI first shows.
     */
    private final AnswerPresenter mAnswerPresenter = new AnswerPresenter();
    private AudioModeProvider mAudioModeProvider;
    /**
     * The attached activity, or null. mInCallActivity below refers to the same object, but only
     * when that object is an InCallActivity. updateActivity and attemptCleanup always set the two
     * fields together.
     */
    private BaseInCallActivity mBaseInCallActivity;
    /**
     * Counts redials since the last reset. It goes back to 0 in resetRedialParameters and rises by
     * one at the end of redial and redialCaas. isContinueRedial reads it.
     */
    private int mCallCardTitleRedialTimes;
    private CallList mCallList;
    private ContactInfoCache mContactInfoCache;
    private Context mContext;
    private FloatingCallCardService mFloatVideoService;
    /**
     * Target of redial(null) and redialCaas. onDisconnect sets it from the ended call's handle,
     * and redial sets it from a non-empty number.
     */
    private Uri mHandleUriForRedial;
    private InCallActivity mInCallActivity;
    /**
     * Current state. It changes only in onIncomingCall and onCallListChange, which store whatever
     * startOrFinishUi returns. The previous value is kept in mOldInCallState.
     */
    private InCallState mInCallState = InCallState.NO_CALLS;
    /**
     * Set to true once private answerIncomingCall actually sends the answer. onDisconnect clears
     * it unless a conflicting incoming call is a CaaS video-emergency number.
     */
    private boolean mIsCallAnswered;
    private boolean mIsDialEmergency;
    /**
     * Last value written to the audio parameters by openDhf. The method compares against it, so
     * asking for the current value does nothing.
     */
    private boolean mIsOpenDhf;
    /**
     * Result of CallUtils.canShowRedialDialog for the last disconnected call. It is kept even when
     * false. processAudioRoute, showOutgoingCallUI and startOrFinishUi read it, and
     * resetRedialParameters clears it.
     */
    private boolean mIsShowRedial;
    /**
     * Bundle sent with the direct-open-share event when a dialing third-party call becomes active
     * while CallUtils.isMeeTimeCaasEnable() holds. It is set back to null once sent.
     */
    private Bundle mMultiPartyScreenShare;
    private InCallState mOldInCallState = InCallState.NO_CALLS;
    /**
     * Last outgoing or pending-outgoing call seen by processOutgoingCall. Its hasStartActivity
     * flag lets showOutgoingCallUI launch the activity only once per call.
     */
    private Call mOutgoingCall;
    private ProximitySensor mProximitySensor;
    /**
     * Set when the redial path is taken. The next audio mode change only clears it and does not
     * overwrite mVoiceMode; see onAudioStateChanged.
     */
    private boolean mRedialVoiceMode;
    /**
     * Cleared whenever a first activity attaches. Set when an activity attaches in mirror-link
     * mode with no calls and no service connection.
     */
    boolean mShouldShowCarFull;
    private StatusBarNotifier mStatusBarNotifier;
    /**
     * Audio route that processAudioRoute applies to a redial. resetRedialParameters puts it back
     * to 1.
     */
    private int mVoiceMode;

    /**
     * -1 means no orientation has been recorded yet, so the first real value always counts as a
     * change.
     */
    private int mDeviceOrientation = -1;
    private int mCancelTime = CANCEL_TIME_MAX;
    /**
     * Set the first time the UI shows and cleared only by the full cleanup in attemptCleanup.
     */
    private boolean mIsActivityPreviouslyStarted = false;
    /**
     * Sampled when the UI hides. While it is true, notifyInCallScreenIsForeground(false, ...)
     * returns early and does not switch to the background path.
     */
    private boolean mIsChangingConfigurations = false;
    /**
     * Set by quickExit and cleared by processNoCallTransferState once the state reaches NO_CALLS.
     * inQuickExiting reads it.
     */
    private boolean mQuickExitFlag = false;
    /**
     * Set on the ThreadExecutor worker just before an early activity start in quickStart or
     * onCallAdded. showOutgoingCallUI consumes it so that the activity is not launched a second
     * time. It is also cleared on NO_CALLS.
     */
    private boolean mQuickStartFlag = false;
    /**
     * True from setUp until tearDown. A second setUp is ignored while it is set, and the full
     * cleanup in attemptCleanup requires it to be false.
     */
    private boolean mServiceConnected = false;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that built the
     * singleton. It is used only for the delayed notification refresh.
     */
    private Handler mHandler = new Handler();
    /**
     * Registered on every Telecom call in onCallAdded and removed in onCallRemoved. Each callback
     * looks up this app's Call wrapper for the Telecom call and forwards the event to the
     * dispatcher.
     */
    private final android.telecom.Call.Callback mCallCallback = new android.telecom.Call.Callback() {
        @Override
        public void onConnectionEvent(android.telecom.Call call, String event, Bundle extras) {
            super.onConnectionEvent(call, event, extras);
            // The call list is null before setUp and after a full cleanup; events arriving then
            // are dropped.
            if (getCallListOf(InCallPresenter.this) == null) {
                return;
            }
            // A Telecom call that is not in the list yields null, and the event is logged and
            // dropped.
            Call changedCall = getCallListOf(InCallPresenter.this).getCallByTelecomCall(call);
            if (changedCall == null) {
                Log.warn(TAG, "Call is null");
                return;
            }
            InCallListenerDispatcher.getInstance().notifyInCallConnectionEventListener(changedCall, event, extras);
        }

        @Override
        public void onDetailsChanged(android.telecom.Call call, android.telecom.Call.Details details) {
            if (getCallListOf(InCallPresenter.this) == null) {
                return;
            }
            Call changedCall = getCallListOf(InCallPresenter.this).getCallByTelecomCall(call);
            if (changedCall == null) {
                Log.warn(TAG, "Call not found in call list: " + call);
                return;
            }
            Log.debug(TAG, "onDetailsChanged: call=" + changedCall);
            InCallListenerDispatcher.getInstance().notifyCallDetailsListener(changedCall, details);
        }
    };

    private InCallPresenter() {
        // These three call-state listeners are added only here. Because the constructor runs once
        // through getInstance, they are added once.
        InCallListenerDispatcher.getInstance().addCallStateListener(new CallDurationLimiter());
        InCallListenerDispatcher.getInstance().addCallStateListener(HiCallVideoToVoiceManager.getInstance());
        InCallListenerDispatcher.getInstance().addCallStateListener(NetworkAcceleration.getInstance());
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized InCallPresenter getInstance() {
        if (sInCallPresenter == null) {
            sInCallPresenter = new InCallPresenter();
        }
        return sInCallPresenter;
    }

    /**
     * Static accessor used by the anonymous callback, which reads the field through the enclosing
     * instance.
     */
    public static CallList getCallListOf(InCallPresenter inCallPresenter) {
        return inCallPresenter.mCallList;
    }

    /**
     * Call once per service binding, before the other methods. callList and audioModeProvider must
     * not be null because both are used directly. A null notifier, cache or sensor keeps whatever
     * value the field already had.
     */
    public void setUp(Context context, CallList callList, AudioModeProvider audioModeProvider, StatusBarNotifier statusBarNotifier, ContactInfoCache contactInfoCache, ProximitySensor proximitySensor) {
        // A second binding while connected is ignored entirely, and the objects passed in are not
        // stored.
        if (this.mServiceConnected) {
            Log.info(TAG, "New service connection replacing existing one.");
            return;
        }
        this.mServiceConnected = true;
        this.mContext = context;
        Optional.ofNullable(contactInfoCache).ifPresent(contactInfoCache2 -> this.mContactInfoCache = contactInfoCache2);
        Optional.ofNullable(statusBarNotifier).ifPresent(statusBarNotifier2 -> this.mStatusBarNotifier = statusBarNotifier2);
        // Listeners are added before mCallList is assigned, so the call list handed over with them
        // is the previous one, which is null on the first setUp.
        addInCallStateListener(this.mStatusBarNotifier);
        Optional.ofNullable(proximitySensor).ifPresent(proximitySensor2 -> this.mProximitySensor = proximitySensor2);
        addInCallStateListener(this.mProximitySensor);
        this.mAudioModeProvider = audioModeProvider;
        this.mAudioModeProvider.addListener(this);
        this.mAudioModeProvider.addListener(this.mStatusBarNotifier);
        InCallListenerDispatcher.getInstance().addIncomingCallListener(this.mAnswerPresenter);
        InCallListenerDispatcher.getInstance().addInCallUiListener(this.mAnswerPresenter);
        this.mCallList = callList;
        // Once this listener is registered, onCallListChange starts driving the state machine.
        this.mCallList.addListener(this);
        InCallListenerDispatcher.getInstance().setOrientationListener(this.mContext);
        InCallListenerDispatcher.getInstance().addDetailsListener(NetworkAcceleration.getInstance());
        NetworkAcceleration.getInstance().bindService(this.mContext);
        Log.debug(TAG, "Finished InCallPresenter.setUp");
    }

    /**
     * Clears mServiceConnected first. Otherwise the attemptCleanup call below could never reach
     * its full cleanup.
     */
    public void tearDown() {
        Log.debug(TAG, "tearDown");
        this.mServiceConnected = false;
        Optional.ofNullable(this.mCallList).ifPresent(CallList::clearOnServiceUnbind);
        // The full release happens only if no activity is attached and the state is already
        // NO_CALLS. Otherwise it waits for the activity to detach.
        attemptCleanup(this.mInCallState);
        NetworkAcceleration.getInstance().unbindService();
        BaseMediaPlayer.getInstance().stopAndRelease();
    }

    public void setActivity(BaseInCallActivity baseInCallActivity) {
        updateActivity(baseInCallActivity);
    }

    /**
     * Only the instance currently registered can detach itself. A stale instance being destroyed
     * after a new one has attached is ignored.
     */
    public void unsetActivity(BaseInCallActivity baseInCallActivity) {
        if (this.mBaseInCallActivity == null) {
            Log.info(TAG, "No BaseInCallActivity currently set, no need to unset.");
        } else if (this.mBaseInCallActivity != baseInCallActivity) {
            Log.warn(TAG, "Second instance of BaseInCallActivity is trying to unregister when another instance is active. Ignoring.");
        } else {
            updateActivity(null);
        }
    }

    public boolean isShowingInCallUi() {
        // Requires the activity to be alive and in the foreground. isDisplayingInCallUi below asks
        // instead whether it is displayed.
        return isActivityStarted() && this.mBaseInCallActivity.isForegroundActivity();
    }

    public boolean isDisplayingInCallUi() {
        return isActivityStarted() && this.mBaseInCallActivity.isDisplayedActivity();
    }

    public boolean isActivityStarted() {
        // A destroyed or finishing activity counts as not started, even while the field still
        // refers to it.
        Activity activity = this.mBaseInCallActivity;
        return activity != null && !activity.isDestroyed() && !this.mBaseInCallActivity.isFinishing();
    }

    public boolean isActivityPreviouslyStarted() {
        return this.mIsActivityPreviouslyStarted;
    }

    /**
     * Hangs up the outgoing call, or the active call if there is no outgoing one. With a single
     * call, each post-call dialog check is tried in turn, and the first that applies keeps the
     * activity open. Only when none applies is the activity finished. The open-phone tag is
     * cleared only when no early return was taken.
     */
    public void endCall() {
        UniPerfApi.create().uniPerfEvent(4106, "");
        Call call = CallList.getInstance().getOutgoingCall();
        if (call == null) {
            call = CallList.getInstance().getActiveCall();
        }
        if (call == null) {
            Log.error(TAG, "endCallClicked - call is null");
            PhonePerformanceRadar.reportPerformanceRadar("JLID_PHONE_INCALLUI_CLOSE_EXCLUDE", "JLID_PHONE_INCALLUI_CLOSE_EXCLUDE");
            return;
        }
        TelecomAdapter.getInstance().disconnectCall(call.getId());
        // The local call state is set to 6 straight after the disconnect request is sent.
        call.setState(6);
        if (CallList.getInstance().isSingleCall()) {
            // With the cover closed, the cover-mode in-call view is removed before any dialog or
            // finish.
            if (!CallUtils.isCoverOpen() && this.mBaseInCallActivity != null) {
                HiCallCoverModeManager.getInstance().removeCoverInCallActivity();
            }
            if (this.mBaseInCallActivity != null) {
                if (CallUtils.canShowCallEndOptionDialog(this.mBaseInCallActivity, call, true)) {
                    PhonePerformanceRadar.reportPerformanceRadar("JLID_PHONE_INCALLUI_CLOSE_EXCLUDE", "JLID_PHONE_INCALLUI_CLOSE_EXCLUDE");
                    return;
                }
                if (CallEndInterceptDialog.canShowCallEndInterceptDialog(this.mBaseInCallActivity, call)) {
                    PhonePerformanceRadar.reportPerformanceRadar("JLID_PHONE_INCALLUI_CLOSE_EXCLUDE", "JLID_PHONE_INCALLUI_CLOSE_EXCLUDE");
                    return;
                }
                if (CallUtils.isShowRedialDialogForCaas(call.getCaasAdvanceDisconnectReason(), call)) {
                    return;
                }
                if (CallUtils.needShowNotificationDialog()) {
                    return;
                }
                // The quick-exit flag is set before finish(), so inQuickExiting reads true while
                // the last call is being removed.
                quickExit();
                this.mBaseInCallActivity.finish();
            }
        } else {
            PhonePerformanceRadar.reportPerformanceRadar("JLID_PHONE_INCALLUI_CLOSE_EXCLUDE", "JLID_PHONE_INCALLUI_CLOSE_EXCLUDE");
        }
        FoldScreenUtil.setOpenPhoneTag(false);
    }

    /**
     * Redials via a tel: URI built from phoneNumber. An empty or null phoneNumber reuses the handle stored from
     * the last disconnect, which may still be null. Each call resets the cancel countdown and
     * increments the redial counter that isContinueRedial reads.
     */
    public void redial(String phoneNumber) {
        Log.debug(TAG, "redial");
        // Every redial starts the countdown again from CANCEL_TIME_MAX.
        this.mCancelTime = CANCEL_TIME_MAX;
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.mHandleUriForRedial = Uri.fromParts("tel", phoneNumber, null);
        }
        // When no number was given and no handle was stored, the intent carries null data.
        Intent intent = new Intent("android.intent.action.CALL", this.mHandleUriForRedial);
        intent.addFlags(268435456);
        if (this.mContactInfoCache != null) {
            // Cached contact info is cleared before the new call is placed.
            this.mContactInfoCache.clearCache();
        }
        HiCallApi.processSystemCall(intent, null);
        // The counter goes up after dispatch. The second redial in a row makes isContinueRedial
        // true.
        this.mCallCardTitleRedialTimes++;
    }

    public void redialCaas(Call call) {
        // Needs a call with intent extras, because the device and number lists are copied from
        // them.
        if (call == null || call.getIntentExtras() == null) {
            Log.warn(TAG, "redialCaas fail ");
            return;
        }
        this.mCancelTime = CANCEL_TIME_MAX;
        Bundle intentExtras = call.getIntentExtras();
        // deviceType defaults to 0 when the key is missing. INVALID_TYPE applies only when extras
        // are null, and the guard above has already ruled that out.
        int deviceType = intentExtras != null ? BundleHelper.getInt(intentExtras, EXTRA_DEVICE_TYPE, 0) : INVALID_TYPE;
        // The target is the handle stored at disconnect, not a value read from this call.
        Intent intent = new Intent("android.intent.action.CALL", this.mHandleUriForRedial);
        if (CallUtils.isVideoCall(call)) {
            // A video call is redialed with video state 3.
            intent.putExtra("android.telecom.extra.START_CALL_WITH_VIDEO_STATE", 3);
        }
        intent.putExtra(EXTRA_IS_AUTO_PLAY_WAITING_TONE, call.isAutoPlayCaasWaitingTone());
        intent.putExtra(EXTRA_IS_HICALL, true);
        intent.putExtra(EXTRA_DEVICE_TYPE, deviceType);
        ArrayList<String> phoneNumbers = null;
        ArrayList<String> deviceComIds = null;
        if (intentExtras != null) {
            // If the first lookup succeeds and the second throws, the numbers list is kept and the
            // device-id list stays null.
            try {
                phoneNumbers = BundleHelper.getStringArrayList(intentExtras, EXTRA_PHONE_NUMBERS);
                deviceComIds = BundleHelper.getStringArrayList(intentExtras, EXTRA_DEVICE_COM_ID);
            } catch (IndexOutOfBoundsException e) {
                Log.error(TAG, "caas call redial parameters list has exception");
            }
        }
        // Lists that are still null are put into the intent as null extras.
        intent.putStringArrayListExtra(EXTRA_PHONE_NUMBERS, phoneNumbers);
        intent.putStringArrayListExtra(EXTRA_DEVICE_COM_ID, deviceComIds);
        intent.addFlags(268435456);
        if (this.mContactInfoCache != null) {
            this.mContactInfoCache.clearCache();
        }
        HiCallApi.processHiCall(intent, null);
        this.mCallCardTitleRedialTimes++;
    }

    /**
     * There is no lower bound here; callers decide when the countdown has run out.
     */
    public void cancelTimeDecrement() {
        this.mCancelTime--;
    }

    /**
     * Called from onDisconnect when no post-call dialog or automatic redial took over.
     */
    public void resetRedialParameters() {
        Log.debug(TAG, "resetRedialParameters");
        this.mCancelTime = CANCEL_TIME_MAX;
        this.mCallCardTitleRedialTimes = 0;
        this.mIsShowRedial = false;
        this.mRedialVoiceMode = false;
        this.mVoiceMode = 1;
    }

    public boolean isContinueRedial() {
        // Example: after a reset the counter is 0 and the result is false. After the first redial
        // it is 1, still false. After the second it is 2, so automatic redial is allowed from then
        // on.
        return this.mCallCardTitleRedialTimes != 0 && this.mCallCardTitleRedialTimes != 1;
    }

    public void cancelInCallNotification() {
        Optional.ofNullable(this.mStatusBarNotifier).ifPresent(StatusBarNotifier::cancelInCall);
    }

    public void showInCall(boolean isNewOutgoingCall) {
        // Passes the call list's SOS dial type so that an automatic SOS dial does not start the
        // activity.
        showInCall(isNewOutgoingCall, CallList.getInstance().getSosEmergencyDialType());
    }

    public void startInCallUIFromHeadUpView(Context context) {
        // The notification is kept only when live notifications are supported and a call list
        // exists. The UI is shown only if at least one call remains.
        if (!NotificationUtils.isPropSupportLive() || this.mCallList == null) {
            StatusBarNotifier.clearInCallNotification(context);
        }
        if (this.mCallList != null && this.mCallList.getFirstCall() != null) {
            showInCall(false);
        }
    }

    @Override
    public void onIncomingCall(Call call) {
        if (call != null) {
            if (AudioModeProvider.isEarpieceInUse() && !CallUtils.isVideoCall(call)) {
                FoldScreenUtil.showInwardFoldTip();
            }
            boolean isBlockInCallUi = BundleHelper.getBoolean(call.getExtras(), EXTRA_BLOCK_IN_CALL_UI, false);
            InCallState potentialStartStartOrFinishUi = startOrFinishUi(InCallState.INCOMING, isBlockInCallUi);
            this.mOldInCallState = this.mInCallState;
            Log.info(TAG, "onIncomingCall Phone switching state: " + this.mOldInCallState + " -> " + potentialStartStartOrFinishUi);
            this.mInCallState = potentialStartStartOrFinishUi;
            // During call waiting, the orientation mode of the existing activity is refreshed,
            // provided its resources and configuration are available.
            if (CallList.getInstance().hasActiveCall()) {
                InCallActivity inCallActivity = this.mInCallActivity;
                if (!(inCallActivity == null || inCallActivity.getResources() == null || this.mInCallActivity.getResources().getConfiguration() == null)) {
                    this.mInCallActivity.updateOrientationMode();
                }
            }
            // Listeners receive the old state and the possibly undone new state together with the
            // incoming call.
            InCallListenerDispatcher.getInstance().notifyIncomingCallListener(this.mOldInCallState, this.mInCallState, call);
            if (this.mInCallActivity != null) {
                // The DHF switch is hidden while the incoming screen is up.
                this.mInCallActivity.showDhfSwitch(false);
            }
        }
    }

    /**
     * While shouldDisableKeys is set, back, search and expand are disabled, and home too unless gesture navigation
     * is used. A HiCar mirror link keeps all enabled. shouldDisableKeys=false clears every flag.
     */
    public void updateStatusBar(boolean shouldDisableKeys) {
        int flags = StatusBarManagerConstant.DISABLE_NONE;
        if (shouldDisableKeys && !HiCarUtils.isMirrorLink()) {
            flags |= StatusBarManagerConstant.DISABLE_BACK | StatusBarManagerConstant.DISABLE_SEARCH | StatusBarManagerConstant.DISABLE_EXPAND;
            if (!CallUtils.isGestureNav(this.mContext)) {
                flags |= StatusBarManagerConstant.DISABLE_HOME;
            }
        }
        Log.info(TAG, "updateStatusBar: state = 0x" + Integer.toHexString(flags));
        StatusBarManagerApi.create().disableFlag(this.mContext, flags);
    }

    /**
     * Once the post-call dialog closes, the UI is finished and cleaned up only if no calls remain.
     * Otherwise it stays for the other calls.
     */
    public void onDismissDialog() {
        Log.info(TAG, "Dialog dismissed");
        if (getPotentialStateFromCallList(CallList.getInstance()) == InCallState.NO_CALLS) {
            attemptFinishActivity();
            attemptCleanup(this.mInCallState);
        }
    }

    /**
     * Picks one state by priority: incoming, then pending outgoing, then outgoing, then INCALL
     * when any active, disconnected or disconnecting call exists, else NO_CALLS. Example: an
     * active call plus an incoming one gives INCOMING. A list holding only a disconnected call
     * still gives INCALL. VOICE_TO_VIDEO and VIDEO_TO_VIDEO are never returned.
     */
    public InCallState getPotentialStateFromCallList(CallList callList) {
        if (callList == null) {
            return InCallState.NO_CALLS;
        }
        if (callList.getIncomingCall() != null) {
            return InCallState.INCOMING;
        }
        if (callList.getPendingOutgoingCall() != null) {
            return InCallState.PENDING_OUTGOING;
        }
        if (callList.getOutgoingCall() != null) {
            return InCallState.OUTGOING;
        }
        return (callList.getActiveCall() == null && callList.getDisconnectedCall() == null && callList.getDisconnectingCall() == null) ? InCallState.NO_CALLS : InCallState.INCALL;
    }

    @Override
    public void onCallListChange(CallList callList) {
        Log.debug(TAG, "onCallListChange callList=" + callList);
        if (callList != null) {
            // Cancels the hicall emergency dial timeout once the video emergency call has an
            // active leg.
            processVideoEmergency(callList);
            InCallState potentialState = getPotentialStateFromCallList(callList);
            this.mOldInCallState = this.mInCallState;
            Log.info(TAG, "onCallListChange oldState= " + this.mOldInCallState + " newState=" + potentialState);
            boolean shouldDismissKeyguard = false;
            // The block-UI flag is computed only for INCOMING; for any other state it is false.
            InCallState startOrFinishUi = startOrFinishUi(potentialState, potentialState == InCallState.INCOMING ? processVoiceTip(callList) : false);
            Log.debug(TAG, "onCallListChange newState changed to " + startOrFinishUi);
            // Runs before the state is committed, using the new state to start or stop cover
            // motion recognition.
            processCoverMotionRecognition(startOrFinishUi);
            Log.info(TAG, "Phone switching state: " + this.mOldInCallState + " -> " + startOrFinishUi);
            this.mInCallState = startOrFinishUi;
            // Must follow the commit, because it checks whether mInCallState is now NO_CALLS.
            processNoCallTransferState();
            InCallListenerDispatcher.getInstance().notifyInCallStateListener(this.mOldInCallState, this.mInCallState, callList);
            if (isActivityStarted()) {
                // The keyguard is dismissed only while an active or outgoing call exists. In any
                // other state dismissKeyguard(false) is called.
                if (callList.getActiveCall() != null || callList.getOutgoingCall() != null) {
                    shouldDismissKeyguard = true;
                }
                this.mBaseInCallActivity.dismissKeyguard(shouldDismissKeyguard);
            }
            processAudioRoute(startOrFinishUi);
            updateOrientation();
            // Runs on every change whose resulting state is OUTGOING, not only on a transition
            // into it.
            ensureToVoipEvent(startOrFinishUi);
            // Code from here on runs only on a real transition. An outgoing third-party call of
            // type 1 is handed to the VoIP connection service, which is then bound.
            if (startOrFinishUi != this.mOldInCallState) {
                showVideoCallForVirCamera(callList.getActiveCall());
                Call firstCall = callList.getFirstCall();
                if (startOrFinishUi == InCallState.OUTGOING && firstCall != null && firstCall.isThirdPartyCallByType(1)) {
                    ConnectionVoipService.getInstance().setCurrentCall(firstCall);
                    ConnectionVoipService.getInstance().bindRemoteService();
                }
            }
        }
    }

    /**
     * Listeners are always notified. allowOrientationChange is true only when a call list exists
     * and the orientation differs from the last recorded one, and only then is the new value
     * recorded. Example: starting at -1, 90 gives true and stores 90; a second 90 gives false.
     */
    public void onDeviceOrientationChange(int orientation) {
        boolean allowOrientationChange = false;
        if (!(this.mCallList == null || this.mDeviceOrientation == orientation)) {
            Log.info(TAG, "onDeviceOrientationChange: orientation= " + orientation + " mDeviceOri= " + this.mDeviceOrientation);
            this.mDeviceOrientation = orientation;
            allowOrientationChange = true;
        }
        InCallListenerDispatcher.getInstance().notifyInCallOrientationListener(orientation, allowOrientationChange);
    }

    @Override
    public void onDisconnect(Call call) {
        boolean hasCall = CallList.getInstance().hasCall();
        if (!hasCall) {
            if (HiCarUtils.isMirrorLink()) {
                HiCarCardController.getInstance().removeCard();
            }
            StatusBarNotifier.setHeadUpViewFlag(false);
            cancelInCallNotification();
            ForegroundServiceUtils.stopForegroundService();
            // Reports the screen as foreground with no call, so the floating window is hidden.
            notifyInCallScreenIsForeground(true, null);
            if (CallUtils.isVideoCall(call)) {
                JankLog.cpuStatsReporter(false);
            }
        }
        if (call != null) {
            // Stored for redial(null) and redialCaas.
            this.mHandleUriForRedial = call.getHandle();
        }
        showCaasVideoEmergencyCallToast(call);
        Optional.ofNullable(this.mBaseInCallActivity).ifPresent(BaseInCallActivity::dismissPendingDialogs);
        doPiplNotify(call);
        // Recomputes the state now that the call has ended; this may finish the UI.
        onCallListChange(this.mCallList);
        if (isActivityStarted()) {
            this.mBaseInCallActivity.dismissKeyguard(false);
        }
        lockKeyguardIfNeeded(this.mContext, call);
        if (!hasCall) {
            MotionRecognitionApi.create().stopCoverMotionRecognition(CallUtils.isHwPhone());
            CoverItemController.getInstance().removeCoverItem();
            HiCallCoverModeManager.getInstance().removeAllViews();
            Optional.ofNullable(this.mProximitySensor).ifPresent(proximitySensor -> {
                proximitySensor.reloadOrTurnOff(false);
            });
        }
        // Automatic redial is allowed on this path. When no dialog and no redial took over, the
        // redial state is reset.
        if (call != null && !maybeShowCallEndDialog(call, true)) {
            resetRedialParameters();
        }
        InCallListenerDispatcher.getInstance().notifyCallDisconnectListener(call);
        HiCallDeviceTransferredUtil.setsIsTransferSuccessToastShow(false);
        SystemUtils.wakeupScreen(getContext(), TAG_FOR_WAKEUP);
        StatisticalHelper.bdReport(call, this.mContext);
        // The answered flag survives only when a conflicting incoming call is a CaaS
        // video-emergency number.
        if (!CallUtils.isIncomingConflicting() || !CallUtils.isCaasVideoEmergencyNumber(CallList.getInstance().getIncomingCall())) {
            setIsCallAnswered(false);
        }
    }

    public void onBringToForeground() {
        Log.info(TAG, "Bringing UI to foreground.");
        bringToForeground();
    }

    private void bringToForeground() {
        // The UI is not raised while the floating window or screen sharing is active and the
        // telephony call state is 1.
        if ((FloatingCallCardPresenter.getInstance().checkFloatWindowShow() || ShareScreenManager.getInstance().isSharingOrSketching()) && TelephonyManagerUtils.getCallState() == 1) {
            Log.debug(TAG, "bringToForeground: return");
        } else if (!isShowingInCallUi() && this.mInCallState != InCallState.NO_CALLS) {
            // Passes SOS type 0 so the SOS check can never block this launch.
            showInCall(false, 0);
        }
    }

    @Override
    public void onMute(boolean muted) {
    }

    @Override
    public void onAudioMode(int mode) {
        onAudioStateChanged(mode);
        boolean isSpeaker = mode == 8;
        if (DhfUtil.isSupportDhf() && !isSpeaker) {
            if (this.mInCallActivity != null) {
                this.mInCallActivity.updateDhfSwitch();
                this.mInCallActivity.dismissDhfFragment();
                this.mInCallActivity.openDhf(false);
            }
            openDhf(false);
        }
        showVoiceTip(mode);
    }

    @Override
    public void onIncomingRingerSilence() {
    }

    /**
     * quickStart runs before the call enters the call list. A call transferred from another device
     * has its ringer silenced, the activity started on a worker thread, and is then answered at
     * once with video state 3.
     */
    public void onCallAdded(android.telecom.Call call) {
        if (call != null) {
            quickStart(call);
            Optional.ofNullable(this.mCallList).ifPresent(callList -> callList.onCallAdded(call));
            call.registerCallback(this.mCallCallback);
            Call incomingCall = CallList.getInstance().getIncomingCall();
            if (incomingCall != null && incomingCall.isTransferCallFromOtherDevice()) {
                TelecomManagerUtil.silenceRinger(InCallApp.getContext());
                Log.info(TAG, "onCallAdded, answer immediately");
                ThreadExecutor.getInstance().execute(() -> {
                    Log.debug(InCallPresenter.TAG, "quickStart BaseInCallActivity");
                    // Set on the worker thread so that showOutgoingCallUI skips a second launch.
                    this.mQuickStartFlag = true;
                    ActivityHelper.startActivity(CallUtils.getStartContext(this.mContext), getInCallIntent(true));
                });
                answerIncomingCall(this.mContext, 3);
            }
        }
    }

    /**
     * Removes the call from the list first, then detaches the callback registered in onCallAdded.
     */
    public void onCallRemoved(android.telecom.Call call) {
        if (call != null) {
            if (this.mCallList != null) {
                this.mCallList.onCallRemoved(call);
            }
            call.unregisterCallback(this.mCallCallback);
        }
    }

    /**
     * Answers from a notification or capsule. videoState is a VideoProfile state. 3 means bidirectional
     * video, and the notification is then always cleared. For voice answers in capsule, drive or
     * mirror-link mode, the notification stays.
     */
    public void answerIncomingCall(Context context, int videoState) {
        // Without a call list, the only action is clearing the notification.
        if (this.mCallList == null) {
            StatusBarNotifier.clearInCallNotification(context);
            return;
        }
        boolean isShowCapsule = HiCarUtils.isMirrorLink() || CallUtils.isShowCapsuleMode(this.mContext) || CallUtils.isDriveModeOn(this.mContext);
        boolean isPropSupportLive = NotificationUtils.isPropSupportLive();
        Log.info(TAG, "answerIncomingCall showCapsule:" + isShowCapsule + ",isNotificationSupportLive:" + isPropSupportLive);
        // Here the notification is cleared only when live notifications are unsupported and the
        // answer is a video answer or capsule mode is off.
        if (!isPropSupportLive && (!isShowCapsule || videoState == 3)) {
            StatusBarNotifier.clearInCallNotification(context);
        }
        Call incomingCall = this.mCallList.getIncomingCall();
        if (incomingCall == null) {
            Log.error(TAG, "answerIncomingCall, incoming call is null");
            return;
        }
        // When the VoIP check says the call needs a dialog, the call is marked and the UI is
        // shown, and the dialog then leads to the answer.
        int showDialogOrToastForVoip = CallUtils.showDialogOrToastForVoip(incomingCall, videoState);
        Log.info(TAG, "answer call by notification." + showDialogOrToastForVoip);
        if (showDialogOrToastForVoip == Call.VOIP_DIALOG_CONTINUE_ANSWER) {
            incomingCall.setVoipDialogType(Call.VOIP_DIALOG_CONTINUE_ANSWER);
            incomingCall.setIsVideoAnsweredByUser(true);
            showInCall(false);
            return;
        }
        int voipDialogType = incomingCall.getVoipDialogType();
        Log.info(TAG, "answerIncomingCall callVoipDialogType:" + voipDialogType);
        // For roaming, the requested video state is saved on the call and the UI is shown instead
        // of answering now.
        if (voipDialogType == Call.VOIP_DIALOG_ROAM) {
            incomingCall.setVoipDialogType(Call.VOIP_DIALOG_CONTINUE_ANSWER_ROAM);
            incomingCall.setPendingVideoState(videoState);
            showInCall(false);
            return;
        }
        // Resets the dialog type so that the real answer path starts from a clean state.
        incomingCall.setVoipDialogType(Call.VOIP_DIALOG_OR_TOAST_INVALID);
        answerIncomingCall(context, isShowCapsule, videoState, incomingCall);
    }

    /**
     * Refreshes the notification before sending the reject, whose other arguments are false and
     * null.
     */
    public void declineIncomingCall(Context context) {
        if (this.mCallList == null) {
            StatusBarNotifier.clearInCallNotification(context);
            return;
        }
        Call incomingCall = this.mCallList.getIncomingCall();
        if (!(incomingCall == null || this.mStatusBarNotifier == null)) {
            this.mStatusBarNotifier.updateNotification(this.mInCallState, this.mCallList, false);
        }
        if (incomingCall != null) {
            TelecomAdapter.getInstance().rejectCall(incomingCall.getId(), false, null);
        }
    }

    /**
     * Picks the outgoing call first, then the incoming one, then the active one.
     */
    public void hangUpOngoingCall(Context context) {
        if (this.mCallList == null) {
            // Without a call list, the notification is cleared only if no notifier exists.
            if (this.mStatusBarNotifier == null) {
                StatusBarNotifier.clearInCallNotification(context);
                return;
            }
            return;
        }
        Call outgoingCall = this.mCallList.getOutgoingCall();
        if (outgoingCall == null) {
            outgoingCall = this.mCallList.getIncomingCall();
        }
        if (outgoingCall == null) {
            outgoingCall = this.mCallList.getActiveCall();
        }
        if (outgoingCall != null) {
            TelecomAdapter.getInstance().disconnectCall(outgoingCall.getId());
            // Marks the call with state 6 locally and pushes it through onUpdate, so listeners see
            // the change at once.
            outgoingCall.setState(6);
            this.mCallList.onUpdate(outgoingCall);
        }
    }

    /**
     * Declines by answering with the call's current video state, which leaves the call as it was.
     * The session state then goes back to 0. A null context falls back to the stored one.
     */
    public void declineUpgradeRequest(Context context) {
        Log.debug(TAG, " declineUpgradeRequest");
        if (this.mCallList == null) {
            StatusBarNotifier.clearInCallNotification(context == null ? this.mContext : context);
            Log.error(TAG, " declineUpgradeRequest mCallList is empty so returning");
            return;
        }
        Call videoUpgradeRequestCall = this.mCallList.getVideoUpgradeRequestCall();
        if (videoUpgradeRequestCall != null) {
            if (videoUpgradeRequestCall.getVideoCall() != null) {
                videoUpgradeRequestCall.getVideoCall().sendSessionModifyResponse(new VideoProfile(videoUpgradeRequestCall.getTelecomVideoState()));
            }
            videoUpgradeRequestCall.setSessionModificationState(0);
        }
    }

    /**
     * Before the requested video state is accepted, DHF is closed and orientation refreshed, but
     * only when an InCallActivity and a video call exist.
     */
    public void acceptUpgradeRequest(int videoState, Context context) {
        Log.debug(TAG, " acceptUpgradeRequest videoState " + videoState);
        if (this.mCallList == null) {
            StatusBarNotifier.clearInCallNotification(context);
            Log.error(TAG, " acceptUpgradeRequest mCallList is empty so returning");
            return;
        }
        Call videoUpgradeRequestCall = this.mCallList.getVideoUpgradeRequestCall();
        if (videoUpgradeRequestCall != null) {
            InCallService.VideoCall videoCall = videoUpgradeRequestCall.getVideoCall();
            if (!(this.mInCallActivity == null || videoCall == null)) {
                this.mInCallActivity.dismissDhfFragment();
                this.mInCallActivity.showDhfSwitch(false);
                this.mInCallActivity.openDhf(false);
                updateOrientation();
            }
            if (videoCall != null) {
                videoCall.sendSessionModifyResponse(new VideoProfile(videoState));
            }
            // The session state goes back to 0 even when there was no video call to answer.
            videoUpgradeRequestCall.setSessionModificationState(0);
        }
    }

    /**
     * Skipped for virtual-camera calls unless CallUtils.isHwPhone(). Going to the background shows
     * the floating window. This is skipped during a configuration change, when capsule mode
     * already shows a head-up view, or when screen sharing blocks notifications. In mirror-link
     * mode the new state is also broadcast.
     */
    public void notifyInCallScreenIsForeground(boolean isForeground, Call call) {
        if (call == null || !call.isVirtualCamera() || CallUtils.isHwPhone()) {
            Log.info(TAG, "notifyInCallScreenIsForeground: " + isForeground);
            // Capsule mode counts only when the call is not an active video call. Drive mode
            // always counts, and mirror-link mode never does.
            boolean isShowCapsule = !HiCarUtils.isMirrorLink() && ((CallUtils.isShowCapsuleMode(this.mContext) && !CallUtils.isActiveVideoCall(call)) || CallUtils.isDriveModeOn(this.mContext));
            if ((isForeground || !this.mIsChangingConfigurations) && (!isShowCapsule || !StatusBarNotifier.getHeadUpViewFlag())) {
                if (isForeground || !ShareScreenManager.getInstance().shouldBlockNotification()) {
                    if (!isForeground && ShareScreenManager.getInstance().isShareReceiverInSharing()) {
                        ShareScreenManager.getInstance().hideSharingTools();
                    }
                    FloatingCallCardPresenter.getInstance().showOrHideFloatWindow(!isForeground);
                    if (HiCarUtils.isMirrorLink()) {
                        Intent intent = new Intent("HiCallManagerScreenIsForegroundActivity");
                        intent.putExtra("IsForegroundActivity", isForeground);
                        intent.putExtra("IsVideoCall", CallUtils.isCurrentVideoCall());
                        // When going to the background with an active call, the connect time and
                        // the current elapsed realtime are both added to the broadcast.
                        if (!isForeground && call != null && call.getState() == Call.State.ACTIVE) {
                            intent.putExtra("connectTimeMillis", call.getConnectTimeMillis());
                            intent.putExtra("elapsedRealtime", SystemClock.elapsedRealtime());
                        }
                        if (this.mContext != null) {
                            // The null check uses mContext, but the broadcast is sent through the
                            // application context.
                            InCallApp.getContext().sendBroadcastAsUser(intent, UserHandleConstant.SYSTEM, IS_FOREGROUND_ACTIVITY_PERMISSION);
                            return;
                        }
                        return;
                    }
                    return;
                }
                Log.info(TAG, "notifyInCallScreenIsForeground is sharing block ...");
                return;
            }
            Log.info(TAG, "notifyInCallScreenIsForeground configurations changer return");
        }
    }

    public boolean inQuickExiting() {
        // True only while the flag is set and at most one call exists.
        return CallList.getInstance().getCallCount() <= 1 && this.mQuickExitFlag;
    }

    /**
     * Also drops the keyguard dismissal of a started activity.
     */
    public void quickExit() {
        this.mQuickExitFlag = true;
        if (isActivityStarted()) {
            this.mBaseInCallActivity.dismissKeyguard(false);
        }
    }

    /**
     * Tries the post-call dialogs, only for a foreground, unlocked activity without pending
     * dialogs, and only for a single disconnected call (state 7) with the cover open. Returns true
     * when a dialog or an automatic redial took over, which keeps redial state alive. isAutoRedialAllowed allows
     * automatic redial.
     */
    private boolean maybeShowCallEndDialog(Call call, boolean isAutoRedialAllowed) {
        if (this.mInCallActivity == null) {
            return false;
        }
        // Only a live foreground InCallActivity counts, with the device protected and unlocked,
        // and no dialog already pending.
        if (ActivityHelper.isActivityActive(this.mInCallActivity) && this.mInCallActivity.isForegroundActivity() && this.mContext != null && CallUtils.isProtectedAndUnlocked(this.mContext) && call != null && !this.mInCallActivity.hasPendingDialogs()) {
            boolean isDisconnected = call.getState() == Call.State.DISCONNECTED;
            boolean isSingleCall = CallList.getInstance().getCallCount() == 1;
            if (isDisconnected && CallUtils.isCoverOpen() && isSingleCall) {
                // The record-guide options dialog is shown but does not end the flow; the checks
                // below still run.
                if (MeeTimeCallRecordUtil.canShowRecordGuide(call)) {
                    showCallEndDialog(CALL_END_OPTIONS_DIALOG, call);
                }
                // Outside the China release, only the redial dialog is considered.
                if (!CallUtils.CHINA_RELEASE_VERSION) {
                    return maybeShowRedialDialog(call, isAutoRedialAllowed);
                }
                // Order decides which dialog wins: redial, then end options, then intercept, then
                // notification. The first match returns true.
                if (maybeShowRedialDialog(call, isAutoRedialAllowed)) {
                    Log.debug(TAG, "redial function return true.");
                    return true;
                } else if (CallUtils.canShowCallEndOptionDialog(this.mContext, call, false)) {
                    showCallEndDialog(CALL_END_OPTIONS_DIALOG, call);
                    return true;
                } else if (CallEndInterceptDialog.canShowCallEndInterceptDialog(this.mContext, call)) {
                    showCallEndDialog(CALL_END_INTERCEPT_DIALOG, call);
                    return true;
                } else if (CallUtils.needShowNotificationDialog()) {
                    showCallEndDialog(CALL_END_NOTIFICATION_DIALOG, call);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records whether redial is offered. From the second redial onward with isAutoRedialAllowed set, it dials
     * straight away, otherwise it shows the dialog. mRedialVoiceMode=true makes the next
     * audio-mode change be skipped (see onAudioStateChanged).
     */
    private boolean maybeShowRedialDialog(Call call, boolean isAutoRedialAllowed) {
        // Stored even when false, so later state checks see that no redial is offered.
        this.mIsShowRedial = CallUtils.canShowRedialDialog(call);
        if (!this.mIsShowRedial) {
            return false;
        }
        this.mRedialVoiceMode = true;
        // Example: on the second consecutive redial the counter is 2, so with auto redial allowed
        // the screen wakes and redial(null) dials the stored handle without a dialog.
        if (isContinueRedial() && isAutoRedialAllowed) {
            SystemUtils.wakeupScreen(getContext(), TAG_FOR_WAKEUP);
            StatisticalHelper.onEvent("8044");
            redial(null);
        } else {
            showCallEndDialog(CALL_END_REDIAL_DIALOG, call);
        }
        return true;
    }

    /**
     * Marks the incoming call as muted. A missing incoming call is ignored.
     */
    public void removePowerSilenceTipOnSilenced() {
        if (this.mCallList == null) {
            Log.debug(TAG, "CallList or BaseInCallActivity is null.");
            return;
        }
        Log.info(TAG, "removePowerSilenceTipOnSilenced start.");
        Optional.ofNullable(this.mCallList.getIncomingCall()).ifPresent(call -> {
            call.setIncomingMute(true);
        });
    }

    public void addInCallStateListener(InCallListenerDispatcher.InCallStateListener inCallStateListener) {
        // Passes the current old and new state and the call list along with the listener to the
        // dispatcher.
        InCallListenerDispatcher.getInstance().addInCallStateListener(inCallStateListener, this.mOldInCallState, this.mInCallState, this.mCallList);
    }

    public void removeInCallStateListener(InCallListenerDispatcher.InCallStateListener inCallStateListener) {
        InCallListenerDispatcher.getInstance().removeInCallStateListener(inCallStateListener);
    }

    public boolean isDhfOpen() {
        return this.mIsOpenDhf;
    }

    public boolean isDialEmergency() {
        return this.mIsDialEmergency;
    }

    public boolean isCallAnswered() {
        return this.mIsCallAnswered;
    }

    public void setIsDialEmergency(boolean isDialEmergency) {
        Log.info(TAG, "setIsDialEmergency " + isDialEmergency);
        this.mIsDialEmergency = isDialEmergency;
    }

    public void setIsCallAnswered(boolean isCallAnswered) {
        Log.info(TAG, "setICallAnswered " + isCallAnswered);
        this.mIsCallAnswered = isCallAnswered;
    }

    public void setFloatVideoService(FloatingCallCardService floatingCallCardService) {
        this.mFloatVideoService = floatingCallCardService;
    }

    public FloatingCallCardService getFloatVideoService() {
        return this.mFloatVideoService;
    }

    /**
     * Called from onUiShowing when the UI hides. It records whether the activity is hiding because
     * of a configuration change.
     */
    public void updateIsChangingConfigurations() {
        boolean isChangingConfigurations = false;
        if (this.mBaseInCallActivity != null && this.mBaseInCallActivity.isChangingConfigurations()) {
            isChangingConfigurations = true;
        }
        this.mIsChangingConfigurations = isChangingConfigurations;
        Log.verbose(TAG, "updateIsChangingConfigurations = " + this.mIsChangingConfigurations);
    }

    /**
     * A null call falls back to the active call. The request uses VideoProfile(0, 4). When the
     * session state is 1, the request is sent again without setting the invite side or closing the
     * share.
     */
    public void switchToVoiceCall(Call call) {
        if (call == null) {
            if (this.mCallList == null) {
                return;
            }
            call = this.mCallList.getActiveCall();
        }
        if (call != null) {
            InCallService.VideoCall videoCall = call.getVideoCall();
            if (videoCall != null) {
                VideoProfile videoProfile = new VideoProfile(0, 4);
                if (call.getSessionModificationState() == 1) {
                    Log.info(TAG, "click btn Call.SessionModificationState.WAITING_FOR_RESPONSE");
                    videoCall.sendSessionModifyRequest(videoProfile);
                    return;
                }
                Log.info(TAG, "switchToVoiceCall, sendSessionModifyRequest");
                // Invite side 2 is set before the request is sent, and any screen sharing or
                // sketching is closed afterward.
                call.setCallChangeInviteSide(2);
                videoCall.sendSessionModifyRequest(videoProfile);
                if (ShareScreenManager.getInstance().isSharingOrSketching()) {
                    ShareScreenManager.getInstance().closeShare(true);
                }
            }
        }
    }

    /**
     * A device-type change redoes orientation handling, notifies VoIP device-type listeners and
     * refreshes the notification.
     */
    public void notifyGetDeviceType(Call call) {
        if (call != null) {
            doOnDisplayOrDeviceTypeChange(call);
            InCallListenerDispatcher.getInstance().notifyVoipDeviceTypeListener(call);
            this.mStatusBarNotifier.updateNotification(this.mInCallState, this.mCallList, false);
        }
    }

    /**
     * The dialog can show in the activity and in the external-camera floating window at the same
     * time.
     */
    public void notifyGetVoipDialogType(Call call) {
        Log.info(TAG, "notifyGetVoipDialogType " + this.mBaseInCallActivity);
        if (call != null && call.isVoipDialogTypeValid()) {
            if (this.mBaseInCallActivity != null) {
                HiCallDialogUtils.showVoipDialog(call);
            }
            if (ExtCameraFloatWindowService.getServiceStatus() && ExtCameraFloatWindowService.getService() != null) {
                Log.info(TAG, "notifyGetVoipDialogType.");
                ExtCameraFloatWindowService.getService().showVoipDialog(call);
            }
        }
    }

    public void notifyMoreOptionsDialogShowOrDismiss(boolean isShow) {
        Optional.ofNullable(this.mStatusBarNotifier).ifPresent(statusBarNotifier -> {
            statusBarNotifier.onDialogShowOrDismiss(isShow);
        });
    }

    /**
     * Shows at most one toast per call, since the shown flag is set after the first one. An
     * unknown toast type builds no toast.
     */
    public void notifyGetVoipToast(Call call) {
        Toast makeVoipToastWithTypeAndCall;
        Log.info(TAG, "notifyGetVoipToast");
        if (call != null && !call.isHasShowVoipShowToast() && call.isVoipToastTypeValid() && (makeVoipToastWithTypeAndCall = makeVoipToastWithTypeAndCall(call)) != null) {
            makeVoipToastWithTypeAndCall.show();
            call.setVoipToastHasShow(true);
        }
    }

    /**
     * Any display-type change re-runs the same orientation handling that a device-type change
     * uses.
     */
    public void notifyGetDisplayType(Call call, int displayType) {
        if (call != null) {
            doOnDisplayOrDeviceTypeChange(call);
        }
    }

    /**
     * Builds a long toast for toast types 0 to 3; any other type returns null. Types 0 and 2 use
     * the attached activity directly, both as the context and for the bottom offset with gravity
     * 80 on phones. Type 1 falls back to the application context when no activity is attached.
     */
    private Toast makeVoipToastWithTypeAndCall(Call call) {
        int voipToastType = call.getVoipToastType();
        Toast makeText;
        if (voipToastType == 0) {
            makeText = CallUtils.makeText(this.mBaseInCallActivity, R.string.hicall_tip_or_toast, 1);
            if (!DeviceUtils.IS_TABLET && makeText != null) {
                makeText.setGravity(80, 0, this.mBaseInCallActivity.getResources().getDimensionPixelSize(R.dimen.hicall_traffic_toast_normal_margin));
            }
        } else if (voipToastType == 1) {
            makeText = CallUtils.makeText(this.mBaseInCallActivity == null ? InCallApp.getContext() : this.mBaseInCallActivity, R.string.hicall_tip_or_toast, 1);
        } else if (voipToastType == 2) {
            makeText = CallUtils.makeText(this.mBaseInCallActivity, R.string.hicall_tip_or_toast, 1);
            if (!DeviceUtils.IS_TABLET && makeText != null) {
                // Example: on a locked phone without TalkBack the locked margin is used. When the
                // phone is unlocked, or locked with TalkBack on, the second-incoming margin is
                // used.
                boolean isKeyguardLocked = SystemUtils.isKeyguardLocked(this.mBaseInCallActivity);
                boolean isTalkBackEnabled = isKeyguardLocked && AccessibilityUtil.isTalkBackEnabled(this.mBaseInCallActivity);
                makeText.setGravity(80, 0, this.mBaseInCallActivity.getResources().getDimensionPixelSize((!isKeyguardLocked || isTalkBackEnabled) ? R.dimen.hicall_traffic_toast_second_incoming_margin : R.dimen.hicall_traffic_toast_locked_margin));
            }
        } else if (voipToastType == 3) {
            // Type 3 carries the roaming text. Only outgoing calls on phones get the bottom
            // offset.
            if (this.mBaseInCallActivity != null) {
                makeText = CallUtils.makeText(this.mBaseInCallActivity, R.string.hicall_roam_toast_content, 1);
                if (call.isOutgoing() && !DeviceUtils.IS_TABLET && makeText != null) {
                    makeText.setGravity(80, 0, this.mBaseInCallActivity.getResources().getDimensionPixelSize(R.dimen.hicall_traffic_toast_normal_margin));
                }
            } else {
                makeText = CallUtils.makeText(InCallApp.getContext(), R.string.hicall_roam_toast_content, 1);
            }
        } else {
            makeText = null;
        }
        return makeText;
    }

    /**
     * Raises the UI first if it is not showing. Nothing is shown when no activity is attached.
     */
    private void showCallEndDialog(int dialogType, Call call) {
        if (!isShowingInCallUi()) {
            showInCall(false);
        }
        if (this.mBaseInCallActivity != null) {
            if (dialogType == CALL_END_REDIAL_DIALOG) {
                StatisticalHelper.onEvent("8040");
                // The callback given to the redial dialog hides DHF, pending dialogs, the video
                // call buttons and the call button fragment.
                HiCallDialogUtils.showRedialDialog(this.mInCallActivity, call, () -> {
                    this.mInCallActivity.dismissDhfFragment();
                    this.mInCallActivity.dismissPendingDialogs();
                    if (!(this.mInCallActivity.getVTCallButtonFragment() == null || this.mInCallActivity.getVTCallButtonFragment().getView() == null)) {
                        this.mInCallActivity.getVTCallButtonFragment().getView().setVisibility(4);
                    }
                    this.mInCallActivity.showCallButtonFragment(false);
                });
            } else if (dialogType == CALL_END_OPTIONS_DIALOG) {
                if (this.mInCallActivity != null) {
                    this.mInCallActivity.maybeShowCallEndOptionsDialog(call);
                }
            } else if (dialogType != CALL_END_INTERCEPT_DIALOG) {
                if (dialogType != CALL_END_NOTIFICATION_DIALOG) {
                    Log.debug(TAG, "Unknown dialog type");
                } else if (this.mInCallActivity != null) {
                    this.mInCallActivity.showNotificationDialog();
                }
            } else if (call != null) {
                // The intercept dialog also records a guide time.
                HiCallDialogUtils.showCallEndInterceptDialog(this.mBaseInCallActivity, 0, false, null);
                CallEndInterceptDialog.addGuideTime(getContext(), 0);
            }
        }
    }

    /**
     * A virtual-camera call starts a floating voice window or a floating video window, depending
     * on whether it is a video call.
     */
    private void showVideoCallForVirCamera(Call call) {
        if (call != null && call.isVirtualCamera()) {
            Log.debug(TAG, "showVideoCallForVirCamera->isVideoCall: " + call.isVideoCall());
            if (!call.isVideoCall()) {
                InCallListenerDispatcher.getInstance().startFloatingVoice(call);
            } else {
                InCallListenerDispatcher.getInstance().startFloatingVideo(call);
            }
        }
    }

    /**
     * For a voice incoming call, mode 1 shows the inward-fold tip and any other mode hides it. The
     * activity's voice tip is refreshed in every case.
     */
    private void showVoiceTip(int mode) {
        Call incomingCall = CallList.getInstance().getIncomingCall();
        if (!(incomingCall == null || CallUtils.isVideoCall(incomingCall))) {
            if (mode == 1) {
                FoldScreenUtil.showInwardFoldTip();
            } else {
                FoldScreenUtil.hideInwardFoldTip();
            }
        }
        Optional.ofNullable(this.mInCallActivity).ifPresent(inCallActivity -> {
            inCallActivity.showVoiceTip(CallUtils.shouldShowVoiceTips());
        });
    }

    /**
     * Answers only when mic permission is granted, and camera permission for a video answer, and
     * no overlay permission is needed. Otherwise the UI is shown so permissions can be requested.
     * isAnswerByVoice means answered as voice (state 0): the local video state, remote video and camera are all
     * switched off.
     */
    private void answerIncomingCall(Context context, boolean isShowCapsule, int videoState, Call call) {
        boolean isCameraPermissionDenied;
        boolean isAnswerByVoice;
        // Both permission checks compare against -1, the denied result.
        boolean isMicPermissionDenied = InCallApp.getContext().checkSelfPermission("android.permission.RECORD_AUDIO") == -1;
        if (InCallApp.getContext().checkSelfPermission("android.permission.CAMERA") == -1) {
            isCameraPermissionDenied = true;
        } else {
            isCameraPermissionDenied = false;
        }
        boolean isVideoCall = CallUtils.isVideoCall(call);
        if (videoState == 0) {
            isAnswerByVoice = true;
        } else {
            isAnswerByVoice = false;
        }
        // While overlay permission or a needed permission is missing, the call is not answered
        // here; the code below shows the UI so the user can grant it.
        if (isThirdPartyCallAndNeedOverLayPermission()) {
            Log.info(TAG, "need to display overlay dialog for third party share screen.");
        } else if (isMicPermissionDenied || (isVideoCall && !isAnswerByVoice && isCameraPermissionDenied)) {
            Log.info(TAG, "no mic permission, need to display UI before answer the call.");
        } else {
            setIsCallAnswered(true);
            if (CallUtils.isMultiPartyCaasVoip(call)) {
                // Multi-party CaaS VoIP calls record whether the owner answered with video.
                MultiPartyCallManager.getInstance().setMyOwnerCallAnswerState(VideoProfile.isVideo(videoState));
            }
            TelecomAdapter.getInstance().answerCall(call.getId(), videoState);
            boolean isEarpieceInUse = AudioModeProvider.isEarpieceInUse();
            Log.info(TAG, "onAnswer answerIncomingCall videoState : " + videoState + " isEarpiece : " + isEarpieceInUse + " isVideoCall :" + isVideoCall + " isAnswerByVoice : " + isAnswerByVoice);
            // A video call answered as voice is flagged. With the earpiece in use, the inward-fold
            // tip is also shown.
            if (isAnswerByVoice && isVideoCall) {
                call.setVideoAnsweredByVoice(true);
                if (isEarpieceInUse) {
                    FoldScreenUtil.showInwardFoldTip();
                }
            }
            if (isAnswerByVoice) {
                call.setVideoState(0);
                call.setVoiceAnswerState(true);
                call.setRemoteVideoEnable(false);
                InCallCameraManager.getInstance().setCameraState(false);
            } else {
                call.setRemoteVideoEnable(true);
                InCallCameraManager.getInstance().setCameraState(true);
            }
        }
        // Voice answers in capsule mode with microphone permission granted stay in the capsule.
        // Every other case goes to handleAnswerIncomingCall.
        if (isMicPermissionDenied || !isShowCapsule || videoState == 3) {
            handleAnswerIncomingCall(context, isAnswerByVoice, isMicPermissionDenied);
        }
    }

    /**
     * Devices that support landscape request orientation 2 and send the sensor and layout
     * orientation. Other devices do so only for non-landscape display types, sending 0 and 1 and
     * then requesting orientation 1. A landscape display type on such a device changes nothing.
     */
    private void doOnDisplayOrDeviceTypeChange(Call call) {
        if (DeviceUtils.IS_SUPPORT_LANDSCAPE) {
            resetRequestedOrientation(2);
            CaasUtils.sendOrientationEvent(CaasUtils.getSensorOrientationByWindowOrientation(), call.getLayoutOrientation(), call);
        } else if (!call.isVoipDisplayTypeLand()) {
            CaasUtils.sendOrientationEvent(0, 1, call);
            resetRequestedOrientation(1);
        }
    }

    private void doPiplNotify(Call call) {
        if (call == null) {
            Log.error(TAG, "doPiplNotify: invalid call.");
            return;
        }
        int code = call.getDisconnectCause().getCode();
        // A null or empty reason becomes "", so the check below never sees null.
        String reason = TextUtils.isEmpty(call.getDisconnectCause().getReason()) ? "" : call.getDisconnectCause().getReason();
        boolean isAgreeReject = false;
        // Example: code 0 with the reason "x_disconnect_reason_no_answer" ends with the marker
        // after upper-casing, so isAgreeReject stays false. Code 5 also leaves it false, and code
        // 3 sets it true.
        boolean isNoAnswer = code == 0 && reason.toUpperCase(Locale.ROOT).endsWith("DISCONNECT_REASON_NO_ANSWER");
        if (!(code == 5 | isNoAnswer)) {
            isAgreeReject = true;
        }
        // The last argument is true only when the list holds a single call.
        PIPLNotificationHelper.consentPiplNotification(this.mContext, call.isIncoming(), isAgreeReject, this.mCallList.getCallCount() == 1);
    }

    private void ensureCameraOrientationEvent(Call call) {
        // Applies to video calls and to multi-party CaaS VoIP calls. The sensor orientation is
        // sent together with the orientation derived from the current surface rotation.
        if (CallUtils.isVideoCall(call) || CallUtils.isMultiPartyCaasVoip(call)) {
            CaasUtils.sendOrientationEvent(CaasUtils.getSensorOrientationByWindowOrientation(), CaasUtils.getOrientationBySurfaceRotation(InCallApp.getApplication().getRotation()), call);
            Log.info(TAG, "sendOrientationEvent" + CaasUtils.getSensorOrientationByWindowOrientation() + " " + CaasUtils.getOrientationBySurfaceRotation(InCallApp.getApplication().getRotation()));
        }
    }

    /**
     * Only the OUTGOING state triggers the video ringtone and camera orientation events.
     */
    private void ensureToVoipEvent(InCallState inCallState) {
        if (inCallState == InCallState.OUTGOING) {
            Call outgoingCall = CallList.getInstance().getOutgoingCall();
            ensureVideoRingtoneEvent(outgoingCall);
            ensureCameraOrientationEvent(outgoingCall);
        }
    }

    private void ensureVideoRingtoneEvent(Call call) {
        if (CallUtils.shouldLoadVideoRingtone(call)) {
            ContactInfoCache.ContactCacheEntry info = ContactInfoCache.getInstance().getInfo(call.getId());
            // Without cached contact info nothing is sent.
            if (info == null) {
                return;
            }
            // The ringtone start is requested only when the cached video ringtone does not exist
            // or timed out.
            if (info.getVideoRingtoneState().equals(ContactInfoCache.ContactCacheEntry.VideoRingtoneState.NOT_EXIST) || info.getVideoRingtoneState().equals(ContactInfoCache.ContactCacheEntry.VideoRingtoneState.TIMEOUT)) {
                Log.info(TAG, "Send start caas videoRingtone after voip connection set up");
                TelecomAdapter.getInstance().sendCallEvent(call.getId(), "huawei.voip.event.EVENT_START_RING_TONE", null);
            }
        }
    }

    /**
     * False whenever no activity or no call card fragment exists.
     */
    private boolean getCallCardFragmentVisible() {
        return this.mBaseInCallActivity != null && this.mBaseInCallActivity.getCallCardFragment() != null && this.mBaseInCallActivity.getCallCardFragment().isVisible();
    }

    /**
     * With live notifications, the immediate clear is replaced by a notification refresh 1200 ms
     * later. The UI is shown unless the answer was a voice answer with live notifications and
     * microphone permission granted.
     */
    private void handleAnswerIncomingCall(Context context, boolean isAnswerByVoice, boolean isMicPermissionDenied) {
        Log.info(TAG, "answerIncomingCall, isAnswerByVoice:" + isAnswerByVoice + ",isMicPermissionDenied:" + isMicPermissionDenied);
        boolean isPropSupportLive = NotificationUtils.isPropSupportLive();
        if (!isPropSupportLive) {
            StatusBarNotifier.clearInCallNotification(context);
        } else {
            Log.info(TAG, "handleAnswerIncomingCall mHandler postDelayed");
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.info(InCallPresenter.TAG, "handleAnswerIncomingCall updateNotification");
                    InCallPresenter.this.updateNotification();
                }
            }, ANSWER_TIME_OUT_LIMIT_TIME);
        }
        if (!isPropSupportLive || !isAnswerByVoice || isMicPermissionDenied) {
            showInCall(false);
        }
    }

    private void lockKeyguardIfNeeded(Context context, Call call) {
        // Locks only after a hang-up flagged as coming from Bluetooth or a headset, on a keyguard
        // that is neither secure nor already locked.
        if (context != null && call != null && call.getExtras() != null && BundleHelper.getBoolean(call.getExtras(), "isBluetoothOrHeadsetHangup", false) && !CallUtils.isKeyguardSecure(context) && !SystemUtils.isKeyguardLocked(context)) {
            context.sendBroadcast(new Intent("com.android.internal.policy.impl.PhoneWindowManager.LOCKED_KEYGUARD"));
        }
    }

    private void attemptFinishActivity() {
        // Finishing counts only for a live activity. It is excluded from recents first.
        boolean shouldFinish = this.mBaseInCallActivity != null && isActivityStarted();
        Log.info(TAG, "Hide in call UI: " + shouldFinish);
        if (shouldFinish) {
            SettingsUtil.setExcludeFromRecents(this.mBaseInCallActivity, true);
            this.mBaseInCallActivity.finish();
        }
    }

    public void updateNotification() {
        if (this.mStatusBarNotifier != null) {
            // Uses the always-update variant, which does not go through updateNotification.
            this.mStatusBarNotifier.alwaysUpdateNotification(this.mInCallState, this.mCallList, false);
        }
    }

    public void updateOrientation() {
        Optional.ofNullable(this.mInCallActivity).ifPresent(InCallActivity::updateOrientationMode);
    }

    /**
     * Cleans up in three tiers. With no calls and no visible activity, cached contact info and the
     * photo background go. Every time the state is NO_CALLS, speaker, fold tip and ringer decoding
     * are reset. The full release happens only with no activity, no service and no calls. Example:
     * tearDown while the activity lives does only the partial work, and unsetActivity later
     * completes it.
     */
    private void attemptCleanup(InCallState inCallState) {
        if ((this.mBaseInCallActivity == null || this.mBaseInCallActivity.isStop()) && inCallState == InCallState.NO_CALLS && this.mStatusBarNotifier != null) {
            this.mStatusBarNotifier.clearContactInfoCache();
        }
        if (inCallState == InCallState.NO_CALLS && this.mBaseInCallActivity != null && this.mBaseInCallActivity.isStop()) {
            this.mBaseInCallActivity.clearPhotoBg();
        }
        if (inCallState == InCallState.NO_CALLS) {
            CallUtils.setSpeakerOff(false);
            FoldScreenUtil.hideInwardFoldTip();
            FoldScreenUtil.setInwardFoldTipRemind(false);
            RingerDecodeUtil.getInstance().clearListeners();
            RingerDecodeUtil.getInstance().clearDecodeData();
        }
        boolean shouldCleanup = this.mBaseInCallActivity == null && !this.mServiceConnected && inCallState == InCallState.NO_CALLS;
        Log.info(TAG, "attemptCleanup shouldCleanup:" + shouldCleanup + ",mBaseInCallActivity:" + this.mBaseInCallActivity + ", newState = " + inCallState);
        if (shouldCleanup) {
            if (this.mContactInfoCache != null) {
                this.mContactInfoCache.clearCache();
            }
            this.mContactInfoCache = null;
            // Must run before mCallList is nulled, because it removes this listener from that
            // list.
            cleanUpListeners();
            this.mCallList = null;
            this.mContext = null;
            this.mInCallActivity = null;
            this.mBaseInCallActivity = null;
            this.mIsActivityPreviouslyStarted = false;
            this.mIsChangingConfigurations = false;
            Log.debug(TAG, "Finished InCallPresenter.CleanUp");
        }
    }

    private void cleanUpListeners() {
        if (this.mProximitySensor != null) {
            removeInCallStateListener(this.mProximitySensor);
            this.mProximitySensor.tearDown();
        }
        this.mProximitySensor = null;
        if (this.mStatusBarNotifier != null) {
            // The audio provider is used directly here whenever a notifier exists.
            this.mAudioModeProvider.removeListener(this.mStatusBarNotifier);
            removeInCallStateListener(this.mStatusBarNotifier);
            this.mStatusBarNotifier.tearDown();
        }
        this.mStatusBarNotifier = null;
        this.mAudioModeProvider = null;
        if (this.mCallList != null) {
            this.mCallList.removeListener(this);
        }
        InCallRadar.quit();
        AudioModeProvider.getInstance().removeListener(this);
        InCallListenerDispatcher.getInstance().removeIncomingCallListener(this.mAnswerPresenter);
        InCallListenerDispatcher.getInstance().clearInCallStateListener();
        InCallListenerDispatcher.getInstance().clearIncomingCallListener();
        InCallListenerDispatcher.getInstance().clearDetailsListener();
        InCallListenerDispatcher.getInstance().clearOrientationListener();
    }

    /**
     * Attaching marks a first UI as new. Post-call dialogs are offered for a disconnected call,
     * without auto redial, and the activity finishes if no calls remain. Detaching excludes the
     * activity from recents, clears both references, re-runs onCallListChange and then attempts
     * cleanup.
     */
    private void updateActivity(BaseInCallActivity baseInCallActivity) {
        boolean shouldUpdateCallList;
        boolean isNewUi;
        boolean shouldCleanup;
        if (baseInCallActivity != null) {
            if (this.mBaseInCallActivity == null) {
                Log.info(TAG, "UI Initialized");
                this.mShouldShowCarFull = false;
                isNewUi = true;
            } else {
                isNewUi = false;
            }
            this.mBaseInCallActivity = baseInCallActivity;
            // Must happen before maybeShowCallEndDialog, which reads mInCallActivity.
            this.mInCallActivity = getInCallActivity();
            SettingsUtil.setExcludeFromRecents(this.mBaseInCallActivity, false);
            if (!(this.mCallList == null || this.mCallList.getDisconnectedCall() == null || !isNewUi)) {
                maybeShowCallEndDialog(this.mCallList.getDisconnectedCall(), false);
            }
            if (this.mInCallState == InCallState.NO_CALLS) {
                Log.info(TAG, "UI Initialized, but no calls left.  shut down.");
                if (HiCarUtils.isMirrorLink() && !this.mServiceConnected) {
                    this.mShouldShowCarFull = true;
                }
                // Returns without calling onCallListChange, because the activity is closing.
                attemptFinishActivity();
                return;
            }
            shouldUpdateCallList = isNewUi;
            shouldCleanup = false;
        } else {
            Log.info(TAG, "UI Destroyed");
            if (this.mBaseInCallActivity != null) {
                SettingsUtil.setExcludeFromRecents(this.mBaseInCallActivity, true);
                if (this.mInCallState == InCallState.NO_CALLS && this.mBaseInCallActivity.isStop()) {
                    this.mBaseInCallActivity.clearPhotoBg();
                }
            }
            this.mInCallActivity = null;
            this.mBaseInCallActivity = null;
            shouldUpdateCallList = true;
            shouldCleanup = true;
        }
        if (shouldUpdateCallList) {
            onCallListChange(this.mCallList);
        }
        if (shouldCleanup) {
            attemptCleanup(this.mInCallState);
        }
    }

    private InCallState startOrFinishUi(InCallState inCallState, boolean isBlockInCallUi) {
        if (inCallState != this.mInCallState) {
            Log.info(TAG, "startOrFinishUi: " + this.mInCallState + " -> " + inCallState);
            // Runs only on a state change, refreshing the tracked outgoing call before any launch
            // decision.
            processOutgoingCall();
        }
        if (inCallState == this.mInCallState) {
            Log.info(TAG, "mShowRedial is " + this.mIsShowRedial + ", mQuickExitFlag is " + this.mQuickExitFlag);
            // When the state is unchanged and still OUTGOING, redial is offered and no quick exit
            // is pending, the screen's foreground status is reported again, unless the redial
            // dialog is already in front.
            if (inCallState == InCallState.OUTGOING && this.mIsShowRedial && !this.mQuickExitFlag && (!isActivityStarted() || !RedialDialog.isRedialForeground())) {
                notifyInCallScreenIsForeground(isShowingInCallUi(), null);
            }
            return inCallState;
        }
        // A HiCar mirror link may leave a stopped activity behind; a new call still starts the UI then.
        if (this.mBaseInCallActivity == null || isActivityStarted() || (HiCarUtils.isMirrorLink() && this.mInCallState == InCallState.NO_CALLS && inCallState != InCallState.NO_CALLS)) {
            // Example: going from PENDING_OUTGOING to INCALL with no UI showing, or entering an
            // outgoing state while the call card is hidden, takes the outgoing launch path.
            boolean isMainUiNotVisible = !isShowingInCallUi() || !getCallCardFragmentVisible();
            boolean isDialingUiHidden = (inCallState == InCallState.PENDING_OUTGOING || inCallState == InCallState.OUTGOING) && isMainUiNotVisible;
            if (((this.mInCallState == InCallState.PENDING_OUTGOING && inCallState == InCallState.INCALL && !isShowingInCallUi()) | isDialingUiHidden ? 1 : 0) != 0) {
                showOutgoingCallUI(inCallState, isBlockInCallUi);
            } else if (inCallState == InCallState.INCOMING) {
                Log.info(TAG, "Start Full Screen in call UI");
                if (isActivityStarted()) {
                    this.mBaseInCallActivity.dismissPendingDialogs();
                }
                // startUi fails only when no call list exists; the state is then left as it was.
                if (!startUi(inCallState, isBlockInCallUi)) {
                    return this.mInCallState;
                }
            } else if (inCallState == InCallState.NO_CALLS) {
                attemptFinishActivity();
                attemptCleanup(inCallState);
            } else {
                Log.info(TAG, "mainUiNotVisible: " + isMainUiNotVisible);
            }
            return inCallState;
        }
        // An attached activity that is finishing or destroyed blocks the change, except in the
        // mirror-link case above.
        Log.info(TAG, "Undo the state change: " + inCallState + " -> " + this.mInCallState);
        return this.mInCallState;
    }

    private void processOutgoingCall() {
        Call call;
        Call outgoingCall = CallList.getInstance().getOutgoingCall();
        if (outgoingCall == null) {
            call = CallList.getInstance().getPendingOutgoingCall();
        } else {
            call = outgoingCall;
        }
        // The stored call is replaced only when the call or its number differs. The same call
        // keeps its hasStartActivity flag.
        if (!Call.areSame(this.mOutgoingCall, call) || !Call.areSameNumber(this.mOutgoingCall, call)) {
            this.mOutgoingCall = call;
        }
    }

    /**
     * Notification only when no call is waiting and the activity is not in the foreground, or
     * whenever the external-camera float service runs. Otherwise the activity is shown. Returns
     * false only without a call list.
     */
    private boolean startUi(InCallState inCallState, boolean isBlockInCallUi) {
        if (this.mCallList == null) {
            return false;
        }
        boolean isExtCameraServiceRunning = true;
        boolean isCallWaiting = this.mCallList.getActiveCall() != null && this.mCallList.getIncomingCall() != null;
        boolean isForeground = this.mBaseInCallActivity != null && this.mBaseInCallActivity.isForegroundActivity();
        Log.info(TAG, "Start UI  isCallWaiting:" + isCallWaiting + " isForeground:" + isForeground + " blockInCallUi:" + isBlockInCallUi);
        boolean shouldUseNotification = !isCallWaiting && !isForeground;
        if (!ExtCameraFloatWindowService.getServiceStatus()) {
            isExtCameraServiceRunning = false;
        }
        if (isExtCameraServiceRunning) {
            shouldUseNotification = true;
        }
        if (shouldUseNotification) {
            StatusBarNotifier statusBarNotifier = this.mStatusBarNotifier;
            if (statusBarNotifier != null) {
                statusBarNotifier.updateNotification(inCallState, this.mCallList, isBlockInCallUi);
            }
        } else {
            showInCall(false);
        }
        return true;
    }

    private void processNoCallTransferState() {
        // Once no calls remain, transfer state, discovered devices and both quick flags are reset.
        if (this.mInCallState == InCallState.NO_CALLS) {
            Log.debug(TAG, "processNoCallTransferState---TRANSFER_STATE_NONE");
            HiCallDeviceTransferredUtil.setTransferState(0);
            HiCallDeviceTransferredUtil.clearDeviceItem();
            HiCallDeviceDiscoveredPresenter.getInstance().clearDeviceItemList();
            setQuickExitFlag(false);
            this.mQuickStartFlag = false;
        }
    }

    private void processVideoEmergency(CallList callList) {
        Call activeCall;
        if (CallList.getInstance().isInCaasVideoEmergencyCall() && (activeCall = callList.getActiveCall()) != null && this.mBaseInCallActivity != null) {
            Log.info(TAG, "cancel dial timeout timer when hicall emergency active");
            this.mBaseInCallActivity.cancelHiCallEmergencyTimeoutTimer();
        }
    }

    /**
     * Returns the block-UI extra of the incoming call. With incoming voice control on, CallUtils'
     * flag is synced to it when they differ, and the voice tip is refreshed.
     */
    private boolean processVoiceTip(CallList callList) {
        Call incomingCall = callList.getIncomingCall();
        if (incomingCall == null) {
            return false;
        }
        Bundle extras = incomingCall.getExtras();
        boolean isBlockInCallUi = false;
        if (extras != null && BundleHelper.getBoolean(extras, EXTRA_BLOCK_IN_CALL_UI, false)) {
            isBlockInCallUi = true;
        }
        boolean isBlockedDisturbForVA = CallUtils.isBlockedDisturbForVA();
        if (SettingsUtil.isIncomingVoiceControlOn() && isBlockedDisturbForVA != isBlockInCallUi) {
            CallUtils.setIsBlockedDisturbForVA(isBlockInCallUi);
            Optional.ofNullable(getInCallActivity()).ifPresent(inCallActivity -> inCallActivity.showVoiceTip(CallUtils.shouldShowVoiceTips()));
        }
        return isBlockInCallUi;
    }

    private void resetRequestedOrientation(int orientation) {
        // Skipped in mirror-link mode. A stopped activity is left alone, and the orientation is
        // set only when it differs.
        if (!HiCarUtils.isMirrorLink()) {
            BaseInCallActivity activity = getInstance().getActivity();
            if (activity != null && !activity.isStop() && activity.getRequestedOrientation() != orientation) {
                activity.setRequestedOrientation(orientation);
            }
        }
    }

    private void quickStart(android.telecom.Call call) {
        android.telecom.Call.Details details = call.getDetails();
        if (details != null) {
            int virtualCameraValue = BundleHelper.getInt(details.getIntentExtras(), "extra_virtual_camera", -1);
            Log.debug(TAG, "virtualCameraValue:" + virtualCameraValue);
            // Virtual camera calls do not start the in-call UI here.
            if (virtualCameraValue >= 1000) {
                return;
            }
        }
        // Only calls in states 0, 4 or 9 start the activity early, and never an automatic SOS
        // dial. The launch runs on ThreadExecutor.
        int sosEmergencyDialType = details != null ? BundleHelper.getInt(details.getIntentExtras(), "sos_emergency_dial_type", NON_SOS_EMERGENCY_DIAL) : NON_SOS_EMERGENCY_DIAL;
        if ((call.getState() == 0 || call.getState() == 4 || call.getState() == 9) && sosEmergencyDialType != AUTO_SOS_EMERGENCY_DIAL) {
            ThreadExecutor.getInstance().execute(() -> {
                Log.debug(TAG, "quickStart BaseInCallActivity");
                this.mQuickStartFlag = true;
                ActivityHelper.startActivity(CallUtils.getStartContext(this.mContext), getInCallIntent(true));
            });
        }
    }

    /**
     * A virtual-camera call starts the floating window service instead of the activity. An
     * automatic SOS dial or a missing context starts nothing. The share screen is resumed in every
     * case.
     */
    private void showInCall(boolean isNewOutgoingCall, int sosEmergencyDialType) {
        Log.info(TAG, "showInCall isVirtualCamera: " + CallList.getInstance().isVirtualCamera());
        Log.info(TAG, "showInCall sosEmergencyDialType: " + sosEmergencyDialType);
        if (!CallList.getInstance().isVirtualCamera()) {
            if (sosEmergencyDialType != AUTO_SOS_EMERGENCY_DIAL) {
                if (this.mContext != null) {
                    ActivityHelper.startActivity(CallUtils.getStartContext(this.mContext), getInCallIntent(isNewOutgoingCall));
                }
            }
        } else {
            ExtCameraFloatWindowService.startService();
        }
        ShareScreenManager.getInstance().onBackToShareScreen();
    }

    /**
     * Example: drive mode with one call goes to the notification, while two calls take the
     * activity path. The activity is launched once per outgoing call and not while redial is
     * offered. A quick start that already launched it consumes the flag instead.
     */
    private void showOutgoingCallUI(InCallState inCallState, boolean isBlockInCallUi) {
        boolean isDriveModeWithFewCalls;
        Log.info(TAG, "Start in call UI");
        if (!CallUtils.isDriveModeOn(this.mContext) || this.mCallList == null || this.mCallList.getCallCount() >= CALL_LIST_COUNT) {
            isDriveModeWithFewCalls = false;
        } else {
            isDriveModeWithFewCalls = true;
        }
        if ((DeviceUtils.IS_SUPPORT_HALL && CallUtils.isShowCapsuleMode(this.mContext)) || isDriveModeWithFewCalls) {
            Optional.ofNullable(this.mStatusBarNotifier).ifPresent(statusBarNotifier -> statusBarNotifier.updateNotification(inCallState, this.mCallList, isBlockInCallUi));
        } else if (!this.mIsShowRedial && this.mOutgoingCall != null && !this.mOutgoingCall.getHasStartActivity()) {
            this.mOutgoingCall.setHasStartActivity(true);
            if (this.mQuickStartFlag) {
                this.mQuickStartFlag = false;
                Log.debug(TAG, "already quick start incall ui.");
                return;
            }
            showInCall(true);
        }
    }

    public int getCancelTime() {
        return this.mCancelTime;
    }

    public boolean isShowRedial() {
        return this.mIsShowRedial;
    }

    public int getCallCardTitleRedialTimes() {
        return this.mCallCardTitleRedialTimes;
    }

    public BaseInCallActivity getActivity() {
        return this.mBaseInCallActivity;
    }

    public AnswerPresenter getAnswerPresenter() {
        return this.mAnswerPresenter;
    }

    public CallList getCallList() {
        return this.mCallList;
    }

    public ProximitySensor getProximitySensor() {
        return this.mProximitySensor;
    }

    /**
     * Null for the mirror-link activity or when nothing is attached.
     */
    public InCallActivity getInCallActivity() {
        if (this.mBaseInCallActivity instanceof InCallActivity) {
            return (InCallActivity) this.mBaseInCallActivity;
        }
        return null;
    }

    public HiCarInCallActivity getHiCarInCallActivity() {
        if (this.mBaseInCallActivity instanceof HiCarInCallActivity) {
            return (HiCarInCallActivity) this.mBaseInCallActivity;
        }
        return null;
    }

    public boolean getRedialVoiceMode() {
        return this.mRedialVoiceMode;
    }

    public void setRedialVoiceMode(boolean redialVoiceMode) {
        this.mRedialVoiceMode = redialVoiceMode;
    }

    public void setVoiceMode(int voiceMode) {
        this.mVoiceMode = voiceMode;
    }

    public InCallState getInCallState() {
        return this.mInCallState;
    }

    public InCallState getOldInCallState() {
        return this.mOldInCallState;
    }

    public void setQuickExitFlag(boolean quickExitFlag) {
        this.mQuickExitFlag = quickExitFlag;
    }

    public void setMultiPartyScreenShare(Bundle bundle) {
        this.mMultiPartyScreenShare = bundle;
    }

    private void mirrorLinkOrientation() {
        if (this.mBaseInCallActivity != null) {
            // In mirror-link mode with calls and a cover view, the cover in-call view is removed.
            // Pending dialogs are dismissed whenever an activity exists.
            if (HiCarUtils.isMirrorLink() && CallList.getInstance().getCallCount() != 0 && HiCallCoverModeManager.getInstance().getRootView() != null) {
                HiCallCoverModeManager.getInstance().removeCoverInCallActivity();
            }
            this.mBaseInCallActivity.dismissPendingDialogs();
        }
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Acts only while redial is offered. The first mode change after the redial path only clears
     * mRedialVoiceMode. Later changes are saved into mVoiceMode, which processAudioRoute applies.
     */
    private void onAudioStateChanged(int mode) {
        if (isShowRedial()) {
            if (getRedialVoiceMode()) {
                setRedialVoiceMode(false);
            } else {
                setVoiceMode(mode);
            }
        }
    }

    public boolean isThirdPartyCallAndNeedOverLayPermission() {
        Call incomingCall = CallList.getInstance().getIncomingCall();
        // A null context gives false, and so does a call that is not a third-party call of type 1.
        return this.mContext != null && !Settings.canDrawOverlays(this.mContext) && incomingCall != null && incomingCall.isThirdPartyCallByType(1);
    }

    /**
     * An incoming call that becomes active on an inward-fold device with the remind flag set
     * counts a folded answer at once. If the device is unfolded, it waits for a fold through the
     * display listener. Disconnect removes that listener. A transferred call posts a migrate event
     * on EventBus.
     */
    public void notifyCallStateChanged(int oldState, int newState, Call call) {
        boolean isIncomingAnswered = oldState == Call.State.INCOMING && newState == Call.State.ACTIVE;
        if (isIncomingAnswered && FoldScreenUtil.IS_INWARD_FOLD_DEVICE && FoldScreenUtil.getInwardFoldTipRemind()) {
            if (!FoldScreenUtil.isUnfoldedState()) {
                FoldScreenUtil.setUsedFoldAnswerTimes(this.mContext);
                Log.info(TAG, "TETON IS FOLD");
            } else {
                registerFoldDisplayStateChangeListener();
            }
        }
        if (newState == Call.State.DISCONNECTING || newState == Call.State.DISCONNECTED) {
            FoldScreenDisplayModeManager.getInstance().removeListener(this);
        }
        InCallListenerDispatcher.getInstance().notifyCallStateListener(oldState, newState, call);
        Log.debug(TAG, "oldState = " + oldState + " newState = " + newState);
        if (call != null) {
            if (isIncomingAnswered && call.isTransferCallFromOtherDevice()) {
                Log.info(TAG, "notifyCallStateChanged, notify msg module migrate success");
                EventBus.getDefault().post(new MigrateCallEvent(true));
            }
            // Dialing or incoming calls that become active report a closed cover on triple-fold
            // devices. In mirror-link mode a dialing call that becomes active refreshes
            // orientation.
            if ((oldState == Call.State.DIALING || oldState == Call.State.INCOMING) && newState == Call.State.ACTIVE) {
                boolean isCoverOpen = CallUtils.isCoverOpen();
                if (FoldScreenUtil.isTripleFoldDevice() && !isCoverOpen) {
                    FoldScreenUtil.reportEventCoverOpen("isCoverOpenOnActive", isCoverOpen);
                }
                if (HiCarUtils.isMirrorLink() && oldState == Call.State.DIALING) {
                    notifyMirrorLinkOrientation();
                }
                // A dialing third-party call of type 1 opens sharing directly. When
                // isMeeTimeCaasEnable() holds, the stored bundle is sent once and cleared.
                if (oldState == Call.State.DIALING && call.isThirdPartyCallByType(1)) {
                    if (CallUtils.isMeeTimeCaasEnable()) {
                        ShareScreenManager.getInstance().notifyHiCallShareEventReceived("huawei.voip.event.EVENT_DIRECT_OPEN_SHARE", this.mMultiPartyScreenShare);
                        this.mMultiPartyScreenShare = null;
                        return;
                    }
                    ShareScreenManager.getInstance().notifyHiCallShareEventReceived("huawei.voip.event.EVENT_DIRECT_OPEN_SHARE", null);
                }
            }
        }
    }

    public void notifyMirrorLinkOrientation() {
        // Runs before the mirror-link check, so pending dialogs are dismissed whatever the mode.
        mirrorLinkOrientation();
        if (!HiCarUtils.isMirrorLink()) {
            return;
        }
        Call activeCall = CallList.getInstance().getActiveCall();
        if (activeCall == null) {
            return;
        }
        ShareScreenManager.getInstance().exitShare(CallUtils.isMultiPartyCaasVoip(activeCall));
        Log.info(TAG, "not support video call, try switch to voice call!");
        // In mirror-link mode an active video call is switched to voice when video is not
        // supported there.
        if (!HiCarUtils.isSupportVideoCall() && CallUtils.isVideoCall(activeCall.getTelecomVideoState())) {
            switchToVoiceCall(activeCall);
        }
    }

    public void onActivityStarted() {
        Log.debug(TAG, "onActivityStarted");
        if (this.mStatusBarNotifier != null) {
            this.mStatusBarNotifier.cancelCheckStartInCallUI();
        }
    }

    /**
     * Events from an activity other than the attached one are only logged; null is accepted.
     * Incoming screens that are showing, and live notifications, force the always-update
     * notification path.
     */
    public void onUiShowing(BaseInCallActivity baseInCallActivity, boolean isShowing) {
        if (baseInCallActivity == null || baseInCallActivity == this.mBaseInCallActivity) {
            Log.debug(TAG, "onUiShowing: mStatusBarNotifier:" + this.mStatusBarNotifier + ",mProximitySensor:" + this.mProximitySensor + ",isShowing:" + isShowing);
            if (this.mStatusBarNotifier != null) {
                if (isShowing) {
                    this.mStatusBarNotifier.cancelCheckStartInCallUI();
                }
                if (this.mInCallState.isIncoming() && isShowing) {
                    this.mStatusBarNotifier.alwaysUpdateNotification(this.mInCallState, this.mCallList, false);
                } else if (NotificationUtils.isPropSupportLive()) {
                    this.mStatusBarNotifier.alwaysUpdateNotification(this.mInCallState, this.mCallList, false);
                } else {
                    this.mStatusBarNotifier.updateNotification(this.mInCallState, this.mCallList, false);
                }
            }
            if (this.mProximitySensor != null) {
                this.mProximitySensor.onInCallShowing(isShowing);
            }
            // Showing marks the UI as started once and informs the answer presenter; hiding
            // samples the configuration-change state.
            if (isShowing) {
                this.mIsActivityPreviouslyStarted = true;
                getAnswerPresenter().onUiShowing(true);
            } else {
                updateIsChangingConfigurations();
            }
        } else {
            Log.error(TAG, "onUiShowing activity:" + baseInCallActivity + ",mBaseInCallActivity:" + this.mBaseInCallActivity);
        }
    }

    @Override
    public void onFoldScreenDisplayModeChanged(int displayMode) {
        if (!FoldScreenUtil.isUnfoldedState()) {
            FoldScreenUtil.setUsedFoldAnswerTimes(this.mContext);
            FoldScreenDisplayModeManager.getInstance().removeListener(this);
        }
    }

    /**
     * Does nothing when the value is unchanged or no context exists. The state flag changes only
     * after the audio parameter has been written.
     */
    public void openDhf(boolean open) {
        if (this.mIsOpenDhf != open && this.mContext != null) {
            AudioManager audioManager = this.mContext.getSystemService(AudioManager.class);
            if (audioManager == null) {
                Log.error(TAG, "openDhf audioManager is null");
                return;
            }
            Log.info(TAG, "openDhf: " + open);
            audioManager.setParameters(open ? "VOICE_DHF_Enable=true" : "VOICE_DHF_Enable=false");
            this.mIsOpenDhf = open;
            StatisticalHelper.onEvent(open ? "8045" : "8046");
        }
    }

    private void processAudioRoute(InCallState inCallState) {
        // Applies the saved voice mode to a redial that is still pending, unless Bluetooth is in
        // use. In drive mode it is applied only when the mode is not 1. Example: redial offered,
        // PENDING_OUTGOING, no Bluetooth, not in drive mode, mode 8 means setAudioRoute(8) is
        // called.
        if (this.mIsShowRedial && inCallState == InCallState.PENDING_OUTGOING && !AudioModeProvider.isBluetoothInUse()
                && (!CallUtils.isInDriveMode(this.mContext) || this.mVoiceMode != 1)) {
            TelecomAdapter.getInstance().setAudioRoute(this.mVoiceMode);
        }
        if (inCallState == InCallState.INCALL) {
            HiCallDeviceTransferredUtil.setTransferredCallAudio();
        }
    }

    /**
     * Acts only with the cover closed on a hollow cover. Outgoing and in-call states start motion
     * recognition and every other state stops it.
     */
    private void processCoverMotionRecognition(InCallState inCallState) {
        if (!CallUtils.isCoverOpen()) {
            if (!CoverConstants.isHollowCoverType(this.mContext)) {
                return;
            }
            if (inCallState == InCallState.OUTGOING || inCallState == InCallState.INCALL) {
                MotionRecognitionApi.create().startCoverMotionRecognition(CallUtils.isHwPhone());
            } else {
                MotionRecognitionApi.create().stopCoverMotionRecognition(CallUtils.isHwPhone());
            }
        }
    }

    /**
     * Without a context, the intent has no target class and no FRP token. In mirror-link mode the
     * target is the car activity.
     */
    public Intent getInCallIntent(boolean isNewOutgoingCall) {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.setFlags(402915328);
        IntentExApi.create().addHwFlags(intent, FLAG_HW_ACTIVITY_EXCLUDE_TRIM_TASK);
        if (this.mContext != null) {
            intent.setClass(this.mContext, HiCarUtils.isMirrorLink() ? HiCarInCallActivity.class : InCallActivity.class);
            intent.putExtra(CallUtils.HW_FRP_TOKEN, CallUtils.getHwFrpToken(this.mContext));
        }
        intent.putExtra("InCallActivity.new_outgoing_call", isNewOutgoingCall);
        return intent;
    }

    /**
     * Needs a call list, since it is read directly. An incoming call is answered as voice with
     * video state 0.
     */
    public void handleCallKey() {
        Log.verbose(TAG, "handleCallKey");
        Call incomingCall = this.mCallList.getIncomingCall();
        Log.verbose(TAG, "incomingCall: " + incomingCall);
        if (incomingCall != null) {
            Log.debug(TAG, "answer call by call key.");
            TelecomAdapter.getInstance().answerCall(incomingCall.getId(), 0);
        }
    }

    private void showCaasVideoEmergencyCallToast(Call call) {
        // A null call is treated as code 1. Codes 1, 101 and LOCATION_ERROR map to toasts, and
        // other codes are only logged.
        int code = call != null ? call.getDisconnectCause().getCode() : 1;
        if (CallList.getInstance().isInCaasVideoEmergencyCall() && this.mContext != null) {
            if (code == 1) {
                Toast.makeText(this.mContext, R.string.switch_to_call_network_fail, 1).show();
            } else if (code == 101) {
                Toast.makeText(this.mContext, R.string.switch_to_call_region_fail, 1).show();
            } else if (code == LOCATION_ERROR) {
                Toast.makeText(this.mContext, R.string.switch_to_call_location_fail, 1).show();
            } else {
                Log.warn(TAG, "CaasVideoEmergencyCall's unused disconnect cause: " + code);
            }
        }
    }

    private void registerFoldDisplayStateChangeListener() {
        FoldScreenDisplayModeManager.getInstance().addListener(this);
    }

    /**
     * States set by the pipeline. getPotentialStateFromCallList never produces VOICE_TO_VIDEO or
     * VIDEO_TO_VIDEO.
     */
    public enum InCallState {
        NO_CALLS,
        INCOMING,
        INCALL,
        PENDING_OUTGOING,
        OUTGOING,
        VOICE_TO_VIDEO,
        VIDEO_TO_VIDEO;

        /**
         * PENDING_OUTGOING does not count here, only INCOMING, OUTGOING and INCALL.
         */
        public boolean isConnectingOrConnected() {
            return this == INCOMING || this == OUTGOING || this == INCALL;
        }

        public boolean isInCall() {
            return this == INCALL;
        }

        public boolean isIncoming() {
            return this == INCOMING;
        }

        public boolean isInvitingUpgradeToVideo() {
            return this == VOICE_TO_VIDEO;
        }

        public boolean isOutgoing() {
            return this == OUTGOING;
        }

        public boolean isPendingOutgoing() {
            return this == PENDING_OUTGOING;
        }
    }
}
