/*
 * Keeps the shared registry of calls, wrapping each telecom call in a Call and indexing it both by
 * id and by its telecom object. The telecom entry points onCallAdded, onUpdate, onDisconnect and
 * onCallRemoved all pass through updateCallInMap. That method stores live calls, schedules a
 * delayed removal for calls in state 7, and drops calls in states 0 and 2, after which listeners
 * are told of the change. A call in state 7 stays for a delay chosen from its disconnect cause,
 * until the UiHandler message runs finishDisconnectedCall to move it to state 2 and remove it.
 * Alongside the registry it registers network, display, unlock and user-switch listeners as video
 * or live-notification calls come and go, and its getters pick calls by state in fixed priority
 * orders.
 */
package com.huawei.hicallmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.telecom.DisconnectCause;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hicallmanager.hicar.HiCarCardController;
import com.huawei.hicallmanager.mediaeffect.MediaEffectSceneStatus;
import com.huawei.hicallmanager.meetime.MeeTimeCallRecordUtil;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.hicallmanager.privacyspace.PrivacySpaceUtils;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.StatisticalCameraZoom;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.hicallmanager.utils.SettingsUtil;
import com.huawei.hicallmanager.utils.TelecomManagerUtil;
import com.huawei.hicallmanager.utils.VoipQosUtils;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

/**
 * A single instance exists: the constructor is private and every caller goes through getInstance,
 * so all maps, sets and registration flags below are shared program-wide.
 */
public class CallList {
    /**
     * Compared in onCallAdded against getCallCount(), so with the value 1 the background refresh
     * there runs only while no call is stored yet.
     */
    public static final int PHONE_COUNT = 1;
    private static final String TAG = "CallList";
    /**
     * Message codes for mHandler; UiHandler.handleMessage switches on them and logs any other code
     * as unexpected.
     */
    private static final int EVENT_DISCONNECTED_TIMEOUT = 1;
    private static final int EVENT_NOTIFY_CHANGE = 2;
    /**
     * Removal delays in milliseconds returned by getDelayForDisconnect; TIMEOUT_LONG is the
     * fallback for cause codes that S_DELAY does not cover.
     */
    private static final int TIMEOUT_SHORT = 0;
    private static final int TIMEOUT_MEDIUM = 1000;
    private static final int TIMEOUT_LONG = 3000;
    private static final int SINGLE_CALL_COUNT = 1;
    /**
     * Number placed in the emergency-dial intent that onCallRemoved sends when InCallPresenter
     * reports a pending emergency dial.
     */
    private static final String ALARM_NUMBER = "110";

    private static final CallList S_INSTANCE = new CallList();

    private static final int TIMEOUT_SHOW_DIALOG = 1000;

    /**
     * Removal delay per DisconnectCause code, used as S_DELAY[code] for codes 0 to 7. For example,
     * code 2 gives TIMEOUT_SHORT (0 ms) and code 3 gives TIMEOUT_MEDIUM (1000 ms). Codes outside
     * the range get TIMEOUT_LONG.
     */
    private static final int[] S_DELAY = {
            TIMEOUT_MEDIUM, TIMEOUT_MEDIUM, TIMEOUT_SHORT, TIMEOUT_MEDIUM,
            TIMEOUT_SHORT, TIMEOUT_SHORT, TIMEOUT_SHORT, TIMEOUT_MEDIUM
    };

    /**
     * Main registry keyed by Call.getId(). A call is added only by updateCallInMap's live-state
     * branch, stays while in state 7 until its timeout, and leaves when it reaches state 0 or 2.
     */
    private final HashMap<String, Call> mCallById = new HashMap<>();
    /**
     * Mirror of mCallById keyed by the telecom object. updateCallInMap puts and removes entries in
     * step with mCallById so onCallRemoved and getCallByTelecomCall can map back to the wrapper.
     */
    private final HashMap<android.telecom.Call, Call> mCallByTelecomCall = new HashMap<>();
    /**
     * Backed by a ConcurrentHashMap, whose iterators are weakly consistent, so a listener may add
     * or remove listeners while notifyCallListChange is iterating without a
     * ConcurrentModificationException.
     */
    private final Set<Listener> mListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * Per-call listener queues keyed by call id. addCallUpdateListener creates a queue the first
     * time an id is seen, so a listener can register before the call itself is stored.
     */
    private final HashMap<String, ConcurrentLinkedQueue<CallUpdateListener>> mCallUpdateListenerMap
            = Maps.newHashMap();
    // The calls that have been sent a disconnect and are pending call disconnected workflow.
    private final Set<Call> mPendingDisconnectCalls = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    // stores number mark listeners
    private final ArrayList<NumberMarkListener> numberMarkListeners = Lists.newArrayList();
    /**
     * Alerting listeners; add and remove ignore null, and notifyAlerting walks a concurrent set so
     * listeners may change it during delivery.
     */
    private final Set<AlertingListener> mAlertingListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f,
            1));
    /**
     * Seeded from Call.isStartWithWifiConnected in initCaasConfiguration and set to true when the
     * network callback sees a Wi-Fi default network. A later cellular default network while this
     * is true triggers the VoIP toast.
     */
    private boolean mIsNowWifiConnected;
    /**
     * Guards registerNetworkCallback and unRegisterNetworkCallback so each runs at most once per
     * registration; the network callback also clears it after it unregisters itself.
     */
    private boolean mIsRegisterNetworkCallback;
    /**
     * One flag covers both the display listener and the unlock receiver, which are always
     * registered and unregistered together.
     */
    private boolean mIsRegisterScreenListener;
    /**
     * Set only after the user-switch receiver is registered, so an empty action constant leaves it
     * false and the next onCallAdded tries again.
     */
    private boolean mIsRegisterSwitchUserListener = false;
    /**
     * Cached by registerNetworkCallback so that unRegisterNetworkCallback and the network callback
     * use the same manager the callback was registered with.
     */
    private ConnectivityManager mConnectivityManager;
    /**
     * Fetched on the first registerScreenOnListener; stays null until then, and the display
     * register and unregister helpers skip work while it is null.
     */
    private DisplayManager mDisplayManager;

    private CallList() {
    }

    /**
     * Static accessors that take the instance explicitly; the anonymous network and display
     * callbacks below reach private state through them via CallList.this.
     */
    public static ConnectivityManager getConnectivityManager(CallList callList) {
        return callList.mConnectivityManager;
    }

    public static boolean isNowWifiConnected(CallList callList) {
        return callList.mIsNowWifiConnected;
    }

    public static void setNowWifiConnected(CallList callList, boolean isNowWifiConnected) {
        callList.mIsNowWifiConnected = isNowWifiConnected;
    }

    public static boolean isRegisterNetworkCallback(CallList callList) {
        return callList.mIsRegisterNetworkCallback;
    }

    public static void setRegisterNetworkCallback(CallList callList, boolean isRegisterNetworkCallback) {
        callList.mIsRegisterNetworkCallback = isRegisterNetworkCallback;
    }

    /**
     * Returns a new raw list of stored video calls that are alive and not in state 6 or 7, built
     * by getCaasVideoCalls on each call.
     */
    public static List getCaasVideoCallList(CallList callList) {
        return callList.getCaasVideoCalls();
    }

    public static DisplayManager getDisplayManager(CallList callList) {
        return callList.mDisplayManager;
    }

    /**
     * Lets UiHandler, a static nested class, trigger the private notifyCallListChange.
     */
    public static void triggerCallListChange(CallList callList) {
        callList.notifyCallListChange();
    }

    public static void triggerVoipToast(CallList callList) {
        callList.showVoipToast();
    }

    public static CallList getInstance() {
        return S_INSTANCE;
    }

    /**
     * Starts the contact lookup for a new call; the callback only logs, and the video ringtone
     * lookup runs only when CallUtils.shouldLoadVideoRingtone allows it.
     */
    private void findInfo(Call call) {
        ContactInfoCacheCallbackEx callback = new ContactInfoCacheCallbackEx();
        ContactInfoCache.getInstance().findInfo(call, callback);
        if (CallUtils.shouldLoadVideoRingtone(call)) {
            ContactInfoCache.getInstance().findVideoRingtone(call, callback);
        }
    }

    /**
     * Counts calls in states 6 and 7 as live as well, because isCallAlive only excludes 0 and 2;
     * compare getLiveCallCount, which also excludes dying calls.
     */
    public boolean hasAnyLiveCall() {
        for (Call call : mCallById.values()) {
            if (isCallAlive(call)) {
                Log.info(TAG, "hasAnyLiveCall call = " + call);
                return true;
            }
        }
        Log.info(TAG, "no active call ");
        return false;
    }

    /**
     * This method indicates if there is actually one call being dailing
     *
     * @return true if there is a call that has yet to connect
     */
    public boolean hasOutgoingCall() {
        for (Call call : mCallById.values()) {
            // State 5 is the state getOutgoingCall looks up.
            if (call.getState() == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if a ringing call exists.
     */
    public boolean hasRingCall() {
        for (Call call : mCallById.values()) {
            if (call.getState() == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts every stored call, including one in state 7 still waiting for removal, so an ending
     * call plus a new one gives 2. isSingleLiveCall ignores dying calls.
     */
    public boolean isSingleCall() {
        return getCallCount() == SINGLE_CALL_COUNT;
    }

    public Call getIncomingCall() {
        return getFirstCallWithState(4);
    }

    /**
     * Returns the SOS emergency dial type of the first call, or 0 if there is no call.
     * */
    public int getSosEmergencyDialType() {
        Call call = getFirstCall();
        return call == null ? 0 : call.getSosEmergencyDialType();
    }

    /**
     * Returns -1 when no call is stored; otherwise the value comes from whichever call
     * getFirstCall picks.
     */
    public int getThirdPartyCallType() {
        Call call = getFirstCall();
        if (call != null) {
            Log.info(TAG, "getThirdPartyCallType: " + call.getThirdPartyCallType());
            return call.getThirdPartyCallType();
        }
        return -1;
    }

    /**
     * Only the call returned by getActiveCall (state 3) is checked, so a ringing or dialing call
     * of that type gives false.
     */
    public boolean hasActiveThirdPartyShareCall() {
        Call call = getInstance().getActiveCall();
        return call != null && call.isThirdPartyCallByType(1);
    }

    /**
     * Returns true for calls that are in RINGING, DIALING or ACTIVE state and False otherwise.
     */
    public boolean hasLiveCall() {
        // getFirstCall falls back to states 6 and 7 only when no call is in 4, 8, 5 or 3, so the
        // result is false when every remaining call is dying. For example, a lone call in state 7
        // is both getFirstCall() and getDisconnectedCall().
        Call call = getFirstCall();
        return call != null && call != getDisconnectingCall() && call != getDisconnectedCall();
    }

    public boolean hasMultiLiveCalls() {
        return getLiveCallCount() > 1;
    }

    public boolean isSingleLiveCall() {
        return getLiveCallCount() == 1;
    }

    /**
     * A dialing call (state 5) wins over an active one (state 3); the result is null when neither
     * exists.
     */
    public Call getOutgoingOrActive() {
        Call outgoingCall = getOutgoingCall();
        if (outgoingCall == null) {
            outgoingCall = getActiveCall();
        }
        return outgoingCall;
    }

    public boolean isMultiPartyCaasVoip() {
        return CallUtils.isMultiPartyCaasVoip(getFirstCall());
    }

    /**
     * A pending outgoing call (state 8) wins over a dialing one (state 5).
     */
    public Call getPendingOrOutgoingCall() {
        Call pendingCall = getPendingOutgoingCall();
        if (pendingCall == null) {
            pendingCall = getOutgoingCall();
        }
        return pendingCall;
    }

    public Call getOutgoingCall() {
        return getFirstCallWithState(5);
    }

    public Call getActiveCall() {
        return getFirstCallWithState(3);
    }

    /**
     * Returns on the first match in HashMap iteration order, unlike getFirstCallWithState, which
     * keeps scanning and returns the last match.
     */
    public Call getActiveCaasVideoCall() {
        for (Call call : mCallById.values()) {
            if (CallUtils.isVideoCall(call) && call.getState() == 3) {
                return call;
            }
        }
        return null;
    }

    public boolean hasActiveAudioCall() {
        return CallUtils.isAudioCall(getActiveCall());
    }

    public boolean hasActiveVideoCall() {
        return CallUtils.isVideoCall(getActiveCall());
    }

    public boolean hasActiveCall() {
        return getActiveCall() != null;
    }

    public Call getDisconnectingCall() {
        return getFirstCallWithState(6);
    }

    public Call getDisconnectedCall() {
        return getFirstCallWithState(7);
    }

    public Call getPendingOutgoingCall() {
        return getFirstCallWithState(8);
    }

    /**
     * Priority order is 4, 8, 5, 3, 6, 7, so a ringing call is preferred over everything else.
     * Calls in state 0, in state 2 or in any other state are never returned, and an empty registry
     * gives null.
     */
    public Call getFirstCall() {
        Call call = getFirstCallWithState(4);
        if (call == null) {
            call = getFirstCallWithState(8);
        }
        if (call == null) {
            call = getFirstCallWithState(5);
        }
        if (call == null) {
            call = getFirstCallWithState(3);
        }
        if (call == null) {
            call = getFirstCallWithState(6);
        }
        if (call == null) {
            call = getFirstCallWithState(7);
        }
        return call;
    }

    /**
     * Tries an active video call first and then the same states as isCallForFloatWindow (4, 8, 5,
     * 3), so calls in state 6 or 7 are never returned here.
     */
    public Call getFirstCallForFloatWindow() {
        Call call = getActiveCaasVideoCall();
        if (call == null) {
            call = getIncomingCall();
        }
        if (call == null) {
            call = getPendingOutgoingCall();
        }
        if (call == null) {
            call = getOutgoingCall();
        }
        if (call == null) {
            call = getActiveCall();
        }
        return call;
    }

    /**
     * Gives an empty string rather than null when there is no call, so callers can use the result
     * directly.
     */
    public String getGeoCode() {
        Call call = getFirstCall();
        if (call == null) {
            return "";
        } else {
            return call.getGeoCode();
        }
    }

    /**
     * Returns the first stored call whose session is in the video upgrade request state, or null.
     */
    public Call getVideoUpgradeRequestCall() {
        for (Call call : mCallById.values()) {
            if (call.isInVideoUpgradeRequestSessionState()) {
                return call;
            }
        }
        return null;
    }

    /**
     * Refreshes the voice tip on the in-call screen.
     */
    public void onCallStateChanged() {
        // Does nothing when no in-call activity exists.
        Optional.ofNullable(InCallPresenter.getInstance().getInCallActivity())
                .ifPresent(inCallActivity -> inCallActivity.showVoiceTip(CallUtils.shouldShowVoiceTips()));
    }

    /**
     * Called when a single call has changed.
     */
    public void onUpdate(Call call) {
        // Null is ignored, so callers may pass a lookup result unchecked.
        if (call == null) {
            return;
        }
        Trace.beginSection("onUpdate");
        Log.debug(TAG, "onUpdate");
        // The registry is updated before any notification so listeners that query CallList see the
        // new state. Both notifications fire even when updateCallInMap reports no change.
        updateCallInMap(call);
        notifyCallUpdateListeners(call);
        notifyCallListChange();
        Trace.endSection();
    }

    public void onDisconnect(Call call) {
        // Runs before the null-unsafe map update; it reads the call's telecom details and
        // disconnect cause, so call must be non-null here.
        reportVoipDisconnectTimes(call);
        Log.info(TAG, "onDisconnect: " + call);
        // Listeners hear of the disconnect only when updateCallInMap changed something, for
        // example when a call already in the registry reaches state 7 and its removal is
        // scheduled.
        if (updateCallInMap(call)) {
            notifyCallUpdateListeners(call);
            notifyCallDisconnected(call);
        }
    }

    /**
     * Stricter than hasVideoCall: the call must also already have a VideoCall object attached.
     */
    public boolean reallyHasCaasVideoCall() {
        for (Call call : mCallById.values()) {
            if (isCallAlive(call) && !isCallDying(call) && CallUtils.isVideoCall(call)
                    && call.getVideoCall() != null) {
                return true;
            }
        }
        return false;
    }

    public boolean hasVideoCall() {
        for (Call call : mCallById.values()) {
            if (isCallAlive(call) && !isCallDying(call) && CallUtils.isVideoCall(call)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts stored calls outside states 0, 2, 6 and 7. For example, one active call plus one in
     * state 7 gives 1.
     */
    public int getLiveCallCount() {
        int count = 0;
        for (Call call : mCallById.values()) {
            if (isCallAlive(call) && !isCallDying(call)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Called when telecom removes a call.
     */
    public void onCallRemoved(android.telecom.Call call) {
        // Unknown telecom calls skip all of the cleanup below, but the emergency hand-off further
        // down still runs.
        if (mCallByTelecomCall.containsKey(call)) {
            Call isCallByTelecomCall = mCallByTelecomCall.get(call);
            // The call's current state decides the outcome: state 7 schedules the delayed removal,
            // a live state keeps it stored, and states 0 or 2 drop it now. The warning is logged
            // whenever any of these changed the registry.
            if (updateCallInMap(isCallByTelecomCall)) {
                Log.warn(TAG, "Removing call not previously disconnected " + isCallByTelecomCall);
            }

            // The counterpart of the openCameraForVideoCall(call, true) call made in onCallAdded.
            if (CallUtils.isVTSupported() && CallUtils.isVideoCall(isCallByTelecomCall)) {
                CallUtils.openCameraForVideoCall(isCallByTelecomCall, false);
            }

            // Checked after the map update, so it sees the registry without this call when the
            // call was just dropped.
            if (!hasActiveCall()) {
                VoipQosUtils.resetRemoteCheckState();
            }

            // Runs once no stored call is a live, non-dying video call. It undoes what
            // initCaasConfiguration set up: media effects, the VoIP dialog, screen and network
            // listeners, orientation listening and the share-screen listener.
            if (!hasVideoCall()) {
                if (CallUtils.isHwPhone()) {
                    restoreMediaEffect();
                }

                BaseInCallActivity baseInCallActivity = InCallPresenter.getInstance().getActivity();
                if (baseInCallActivity != null) {
                    HiCallDialogUtils.dismissVoipDialog(baseInCallActivity);
                }

                unRegisterScreenOnListener();
                unRegisterNetworkCallback();
                CaasUtils.disableCaasOrientationListener();
                ShareScreenManager.getInstance().removeSessionModificationListener();
            }

            // For audio calls with live notifications, onCallAdded registered the screen listener
            // outside the video path, so it is torn down here too; a second unregister is a no-op
            // because of the flag.
            if (NotificationUtils.isPropSupportLive()) {
                unRegisterScreenOnListener();
            }
            // Runs on every removal of a known call; onCallAdded registers the receiver again for
            // later calls.
            unRegisterSwitchUserListener();
        }

        // Checked on every removal, whether or not the call was known. The flag is cleared right
        // after, so the emergency intent is sent only once per flag being set.
        if (InCallPresenter.getInstance().isDialEmergency()) {
            // Hand the emergency number over to the emergency dialer
            Log.info(TAG, "dial emergency when hicall emergency timeout or unstable");
            Intent intent = new Intent("android.intent.action.CALL_EMERGENCY");
            intent.setData(Uri.fromParts("tel", ALARM_NUMBER, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityHelper.startActivity(InCallApp.getContext(), intent);
            // Reset emergency flag
            InCallPresenter.getInstance().setIsDialEmergency(false);
        }
    }

    /**
     * Called when a new call is added to telecom.
     */
    public void onCallAdded(final android.telecom.Call call) {
        Trace.beginSection("onCallAdded");
        // A new wrapper is built for every telecom call; it is not stored until onIncoming or
        // onUpdate below runs updateCallInMap.
        final Call supportedCall = new Call(call);
        // Camera state is reset only when no active call exists, so a call arriving while another
        // is active keeps the current camera choice. The front camera is the default, and remote
        // video follows whether the new call is a video call.
        if (!hasActiveCall()) {
            InCallCameraManager.getInstance().resetCameraSelectionState(true);
            MediaEffectClientApi.create().setIsFrontCamera(true);
            InCallCameraManager.getInstance().setCameraState(CallUtils.isVideoCall(supportedCall));
            supportedCall.setRemoteVideoEnable(CallUtils.isVideoCall(supportedCall));
        }

        // Multi-party calls register the manager as an in-call state listener before
        // initialization, so it receives state changes from the start.
        if (CallUtils.isMultiPartyCaasVoip(supportedCall)) {
            MultiPartyCallManager multiPartyCallManager = MultiPartyCallManager.getInstance();
            InCallPresenter.getInstance().addInCallStateListener(multiPartyCallManager);
            multiPartyCallManager.initMultiPartyCall(supportedCall);
        }

        findInfo(supportedCall);

        // True only while the registry is empty, as it is before the first call is stored, because
        // the new call is added later in this method.
        if (getCallCount() < PHONE_COUNT) {
            Optional.ofNullable(InCallPresenter.getInstance().getInCallActivity())
                    .ifPresent(InCallActivity::updateBackground);
        }

        Log.debug(TAG, "onCallAdded: callState=" + supportedCall.getState());

        // Ringing calls (state 4) go through onIncoming, whose listeners get onIncomingCall; every
        // other state opens the camera if needed and goes through onUpdate, which sends
        // onCallListChange.
        if (supportedCall.getState() == 4) {
            onIncoming(supportedCall);
        } else {
            if (CallUtils.isVideoCall(supportedCall)) {
                CallUtils.openCameraForVideoCall(supportedCall, true);
            }
            onUpdate(supportedCall);
        }
        // Resets the call card alpha only when both the presenter and its activity exist.
        if (InCallPresenter.getInstance() != null && InCallPresenter.getInstance().getActivity() != null) {
            InCallPresenter.getInstance().getActivity().resetCallCardAlpha();
        }
        supportedCall.logCallInitiationType();

        // Plain audio calls only get the screen listener when live notifications are supported.
        // Video or multi-party calls get the full setup in initCaasConfiguration, which registers
        // the screen listener in every case.
        if (!CallUtils.isVideoCall(supportedCall) && !CallUtils.isMultiPartyCaasVoip(supportedCall)) {
            if (NotificationUtils.isPropSupportLive()) {
                registerScreenOnListener();
            }
        } else {
            initCaasConfiguration(supportedCall);
        }
        // The registration is flag-guarded, so repeated onCallAdded calls register the receiver
        // once.
        registerSwitchUserListener();
        VoipQosUtils.initCaasQualityDebugEnable();
        TelecomAdapter.getInstance()
                .sendCallEvent(supportedCall.getId(), "huawei.voip.event.EVENT_ON_CALL_ADDED", null);
        Trace.endSection();
    }

    /**
     * Add a listener for number mark updates
     */
    public void addNumberMarkListeners(NumberMarkListener numberMarkListener) {
        // Duplicates are not filtered, so a listener added twice is called twice by
        // updateNumberMark.
        numberMarkListeners.add(numberMarkListener);
    }

    /**
     * Remove the listener from the list of NumberMarkListeners
     */
    public void removeNumberMarkListeners(NumberMarkListener numberMarkListener) {
        // ArrayList.remove drops only the first occurrence of a listener added more than once.
        numberMarkListeners.remove(numberMarkListener);
    }

    /**
     * notify listener of number mark updates
     */
    public void updateNumberMark() {
        int size = numberMarkListeners.size();
        for (int i = 0; i < size; i++) {
            numberMarkListeners.get(i).updateNumberMark();
        }
    }

    /**
     * Returns null for a telecom call that was never stored or has already been removed.
     */
    public Call getCallByTelecomCall(android.telecom.Call call) {
        return mCallByTelecomCall.get(call);
    }

    /**
     * Marks all remaining calls as disconnected when the service unbinds.
     */
    public void clearOnServiceUnbind() {
        // updateCallInMap with state 7 only posts a message and adds to the pending set; it never
        // changes mCallById, so calling it inside this loop does not disturb the iteration.
        for (Call call : mCallById.values()) {
            int state = call.getState();
            // Calls already in state 7 have a removal pending, and calls in 0 or 2 are already
            // gone, so only the remaining calls are forced to state 7 with an UNKNOWN cause. Their
            // delay then comes from getDelayForDisconnect.
            if (state != 2 && state != 0 && state != 7) {
                // ongoing call and need to clear
                call.setState(7);
                call.setDisconnectCause(new DisconnectCause(android.telecom.DisconnectCause.UNKNOWN));
                updateCallInMap(call);
            }
        }
        FoldScreenUtil.setOpenPhoneTag(false);
        // Only onCallListChange is sent; listeners get no onDisconnect for the calls forced to
        // state 7 here.
        notifyCallListChange();
    }

    public void addAlertingListener(AlertingListener alertingListener) {
        if (alertingListener != null) {
            mAlertingListeners.add(alertingListener);
        }
    }

    public void removeAlertingListener(AlertingListener alertingListener) {
        if (alertingListener != null) {
            mAlertingListeners.remove(alertingListener);
        }
    }

    /**
     * Forwards to every registered listener without checking the call or keeping any state.
     */
    public void notifyAlerting(Call alertingCall) {
        for (AlertingListener alertingListener : mAlertingListeners) {
            alertingListener.onStartAlerting(alertingCall);
        }
    }

    public void notifyCallStateChanged(int oldState, int newState, Call call) {
        InCallPresenter.getInstance().notifyCallStateChanged(oldState, newState, call);
    }

    /**
     * Adds a listener and notifies it of the current call list right away.
     */
    public void addListener(Listener listener) {
        // Null is ignored.
        if (listener == null) {
            return;
        }
        // Only a newly added listener gets the immediate onCallListChange; adding the same
        // listener again is a no-op with no callback.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            listener.onCallListChange(this);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public void addCallUpdateListener(String callId, CallUpdateListener listener) {
        ConcurrentLinkedQueue<CallUpdateListener> listeners = mCallUpdateListenerMap.get(callId);
        // The queue is created the first time an id is seen, and duplicate listeners are filtered
        // by contains.
        if (listeners == null) {
            listeners = new ConcurrentLinkedQueue<>();
            mCallUpdateListenerMap.put(callId, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallUpdateListener(String callId, CallUpdateListener listener) {
        ConcurrentLinkedQueue<CallUpdateListener> listeners = mCallUpdateListenerMap.get(callId);
        // The queue stays in the map even after its last listener is removed.
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public boolean isCallForFloatWindow(int callState) {
        Log.debug(TAG, "Call state is " + callState);
        // The same states getFirstCallForFloatWindow draws from after the video check: 3, 4, 5 and
        // 8.
        return callState == 3 || callState == 4
                || callState == 5 || callState == 8;
    }

    /**
     * Reached from UiHandler when the disconnect timeout fires. Setting state 2 makes
     * updateCallInMap take its removal branch, which resets the VA flags once the registry is
     * empty. For a call removed earlier, only the list-change notification has any effect.
     */
    public void finishDisconnectedCall(Call call) {
        if (call == null) {
            return;
        }
        mPendingDisconnectCalls.remove(call);
        // Move the call to a dead state so that it is removed from the map.
        call.setState(2);
        updateCallInMap(call);
        notifyCallListChange();
    }

    public void onSessionModificationStateChange(Call call, int sessionModificationState) {
        if (call == null) {
            return;
        }
        // Delivered only to the per-call listeners of this call's id; list listeners get nothing.
        ConcurrentLinkedQueue<CallUpdateListener> listeners = mCallUpdateListenerMap.get(call.getId());
        if (listeners != null) {
            for (CallUpdateListener listener : listeners) {
                listener.onSessionModificationStateChange(sessionModificationState);
            }
        }
    }

    /**
     * Returns the call with the given callId, or null if not found.
     */
    public Call getCallById(String callId) {
        return mCallById.get(callId);
    }

    public int getCallCount() {
        return mCallById.size();
    }

    /**
     * Three cases give TIMEOUT_MEDIUM. The first is an activity in the background with a local
     * disconnect while the end-option dialog can show. The second is no activity, a local
     * disconnect and the dialog allowed for the presenter context. The third is no activity while
     * the record guide can show. Otherwise the cause code indexes S_DELAY, so code 5 gives 0 ms,
     * and code 9 or a negative code gives TIMEOUT_LONG (3000 ms).
     */
    private int getDelayForDisconnect(Call call) {
        // Guava throws IllegalStateException for any other state; updateCallInMap calls this only
        // from its state-7 branch.
        Preconditions.checkState(call.getState() == 7);
        int code = call.getDisconnectCause().getCode();
        BaseInCallActivity baseInCallActivity = InCallPresenter.getInstance().getActivity();
        // leave time for the call end option dialog
        if (baseInCallActivity != null && !baseInCallActivity.isForegroundActivity()
                && code == android.telecom.DisconnectCause.LOCAL
                && CallUtils.canShowCallEndOptionDialog(baseInCallActivity, call, false)) {
            return TIMEOUT_MEDIUM;
        }
        if (baseInCallActivity == null
                && code == android.telecom.DisconnectCause.LOCAL
                && CallUtils.canShowCallEndOptionDialog(
                InCallPresenter.getInstance().getContext(), call, false)) {
            return TIMEOUT_MEDIUM;
        }
        if (baseInCallActivity == null
                && MeeTimeCallRecordUtil.canShowRecordGuide(call)) {
            return TIMEOUT_MEDIUM;
        }
        // Guards the array index, so S_DELAY is read only for codes 0 to 7.
        if (code < 0 || code >= S_DELAY.length) {
            return TIMEOUT_LONG;
        }
        return S_DELAY[code];
    }

    // update a call by checking the call state.
    private boolean updateCallInMap(Call call) {
        // Guava throws NullPointerException on null, so callers must pass a real call.
        Preconditions.checkNotNull(call);
        boolean updated = false;
        Log.info(TAG, "updateCallInMap, Call : " + call);
        int callState = call.getState();
        // State 7 leaves the maps unchanged and only posts EVENT_DISCONNECTED_TIMEOUT with the
        // call, delayed by getDelayForDisconnect. A call not already stored is ignored, and each
        // repeat of this branch posts another message.
        if (callState == 7) {
            if (mCallById.containsKey(call.getId())) {
                updated = true;
                Message message = mHandler.obtainMessage(EVENT_DISCONNECTED_TIMEOUT, call);
                mHandler.sendMessageDelayed(message, getDelayForDisconnect(call));
                mPendingDisconnectCalls.add(call);
            }
            // hasCall ignores state 7, so the card can be removed while the disconnected call is
            // still waiting in the registry.
            if (!hasCall() && HiCarUtils.isMirrorLink()) {
                HiCarCardController.getInstance().removeCard();
            }
        } else if (isCallAlive(call)) {
            updated = true;
            mCallById.put(call.getId(), call);
            mCallByTelecomCall.put(call.getTelecomCall(), call);
        } else {
            if (mCallById.containsKey(call.getId())) {
                Log.info(TAG, "remove call id : " + call.getId());
                updated = true;
                mCallById.remove(call.getId());
                mCallByTelecomCall.remove(call.getTelecomCall());
                // reset the VA flags once no call is left
                if (mCallById.isEmpty()) {
                    InCallRadar.traceUIHide();
                    InCallRadar.traceCoverHideAfterDisconnect();
                    resetVAFlag();
                }
            } else {
                Log.info(TAG, " updateCallInMap end ");
            }
        }
        Log.info(TAG, "updateCallInMap, isUpdated = " + updated);

        return updated;
    }

    /**
     * Narrower than hasAnyLiveCall: calls in states 6 and 7 do not count.
     */
    public boolean hasCall() {
        for (Call call : mCallById.values()) {
            if (call.getState() != 0 && call.getState() != 2 && call.getState() != 7 && call.getState() != 6) {
                return true;
            }
        }
        return false;
    }

    public boolean isInCaasVideoEmergencyCall() {
        // The active call is checked first, then whichever call getFirstCall picks, which may be
        // the same call.
        if (CallUtils.isCaasVideoEmergencyNumber(getActiveCall())) {
            return true;
        }
        return CallUtils.isCaasVideoEmergencyNumber(getFirstCall());
    }

    public boolean isVirtualCamera() {
        Call call = getFirstCall();
        if (call != null) {
            Log.info(TAG, "isVirtualCamera: " + call.isVirtualCamera());
            return call.isVirtualCamera();
        }
        return false;
    }

    public void setCallNotifyFlag() {
        // Does nothing unless live notifications are supported.
        if (!NotificationUtils.isPropSupportLive()) {
            Log.error(TAG, "setCallNotifyFlag isPropSupportLive false");
            return;
        }
        Log.info(TAG, "setCallNotifyFlag");
        // Marks every stored call outside states 0 and 2, including dying ones, for the incoming
        // channel and full-screen notification.
        for (Call call : mCallById.values()) {
            if (call != null && isCallAlive(call)) {
                call.setIncomingChannel(true);
                call.setNotifyFullScreen(true);
            }
        }
    }

    /**
     * States 6 and 7, the ones getDisconnectingCall and getDisconnectedCall look up.
     */
    private boolean isCallDying(Call call) {
        final int state = call.getState();
        return state == 7 || state == 6;
    }

    /**
     * Only states 2 and 0 count as not alive, so dying calls in 6 or 7 are alive by this test.
     */
    private boolean isCallAlive(Call call) {
        final int state = call.getState();
        return state != 2 && state != 0;
    }

    /**
     * Keeps scanning after a match, so with several calls in one state it returns the last one in
     * HashMap iteration order; null when none match.
     */
    private Call getFirstCallWithState(int state) {
        Call retval = null;
        for (Call call : mCallById.values()) {
            if (call.getState() == state) {
                retval = call;
            }
        }
        return retval;
    }

    /**
     * Builds a new list on each call, so callers may keep or change it without touching the
     * registry.
     */
    private List<Call> getCaasVideoCalls() {
        List<Call> videoCalls = new ArrayList<>();
        for (Call call : mCallById.values()) {
            if (isCallAlive(call) && !isCallDying(call) && CallUtils.isVideoCall(call)) {
                videoCalls.add(call);
            }
        }
        return videoCalls;
    }

    // Get call in Transferring state.
    public Call getTransferringCall() {
        // Returns null unless a device transfer is in progress and a live video call exists. With
        // one video call that call is returned; with two or more the ringing call is assumed,
        // which is null if none is in state 4.
        List<Call> videoCalls = getCaasVideoCalls();
        if (!HiCallDeviceTransferredUtil.isTransferring() || videoCalls.isEmpty()) {
            return null;
        }
        if (videoCalls.size() > 1) {
            return getIncomingCall();
        } else { // only one video call, it is transferring call
            return videoCalls.get(0);
        }
    }

    /**
     * Returns the number of calls that are not disconnected.
     *
     * @return The number of calls that are not disconnected.
     */
    public int getNoDisconnectCallCount() {
        int count = 0;
        for (Call call : mCallById.values()) {
            // Relies on Call.isDisconnect rather than the state checks used by the other counters.
            if (call != null && !call.isDisconnect()) {
                count++;
            }
        }
        return count;
    }

    private void registerNetworkCallback() {
        Log.debug(TAG, "registerNetworkCallback mIsRegisterNetworkCallback:" + mIsRegisterNetworkCallback);
        // Returns early when already registered, so repeated video calls register one callback.
        if (mIsRegisterNetworkCallback) {
            return;
        }
        try {
            // The assignment inside ofNullable caches the manager in mConnectivityManager even
            // when it is null. The flag is set only once registration succeeds, so a missing
            // manager or an exception leaves it false and a later call can retry.
            final Optional<ConnectivityManager> connectivityManager = Optional
                    .ofNullable(mConnectivityManager = InCallApp.getContext()
                            .getSystemService(ConnectivityManager.class));
            connectivityManager.ifPresent(connectivityManagerTemp -> {
                connectivityManagerTemp.registerDefaultNetworkCallback(
                        mNetworkCallback, new Handler(Looper.getMainLooper()));
                mIsRegisterNetworkCallback = true;
            });
        } catch (Exception e) {
            Log.error(TAG, "registerNetworkCallback error");
        }
    }

    private void unRegisterNetworkCallback() {
        Log.debug(TAG, "unregisterNetworkCallback mIsRegisterNetworkCallback:" + mIsRegisterNetworkCallback);
        // Unregisters only through the cached manager; if that manager is null the flag stays
        // true.
        if (!mIsRegisterNetworkCallback) {
            return;
        }
        try {
            final Optional<ConnectivityManager> connectivityManager = Optional.ofNullable(mConnectivityManager);
            connectivityManager.ifPresent(connectivityManagerTemp -> {
                connectivityManagerTemp.unregisterNetworkCallback(mNetworkCallback);
                mIsRegisterNetworkCallback = false;
            });
        } catch (Exception e) {
            Log.error(TAG, "unregisterNetworkCallback error");
        }
    }

    private void showVoipToast() {
        // Needs the activity as a context; returns silently when there is none or when makeText
        // gives null.
        Context context = InCallPresenter.getInstance().getActivity();
        if (context == null) {
            return;
        }
        Toast toast = CallUtils.makeText(
                context, R.string.hicall_tip_or_toast, Toast.LENGTH_LONG);
        if (toast == null) {
            return;
        }
        // In mirror-link mode the toast shows at its default position without needing the in-call
        // activity.
        if (HiCarUtils.isMirrorLink()) {
            toast.show();
            return;
        }
        InCallActivity inCallActivity = InCallPresenter.getInstance().getInCallActivity();
        if (inCallActivity == null) {
            return;
        }
        // Landscape centers the toast; portrait puts it at the bottom, offset by the toast margin
        // dimension.
        if (AppUtils.isLandscape(inCallActivity)) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setGravity(Gravity.BOTTOM, 0,
                    context.getResources().getDimensionPixelSize(R.dimen.hicall_traffic_toast_normal_margin));
        }
        toast.show();
    }

    /**
     * Reacts to changes of the default network only while at least one live video call exists and
     * the callback is still flagged as registered. Wi-Fi records that Wi-Fi was in use. A later
     * cellular network with that record set shows the VoIP toast once, marks the calls and
     * unregisters this callback. Example: a call starting on Wi-Fi (flag true) that moves to
     * cellular gets one toast, and no more follow until registerNetworkCallback runs again.
     */
    private final ConnectivityManager.NetworkCallback mNetworkCallback
            = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            if (network == null) {
                return;
            }
            List videoCalls = CallList.getCaasVideoCallList(CallList.this);
            NetworkCapabilities netCap =
                    CallList.getConnectivityManager(CallList.this).getNetworkCapabilities(network);
            if (!videoCalls.isEmpty() && CallList.isRegisterNetworkCallback(CallList.this)
                    && netCap != null) {
                if (netCap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        && CallList.isNowWifiConnected(CallList.this)) {
                    Log.debug(TAG, "notifyGetVoipToast from NetworkCallBack");
                    CallList.triggerVoipToast(CallList.this);
                    videoCalls.forEach((Consumer<Call>) call -> call.setVoipToastHasShow(true));
                    // The callback removes itself and clears the flag, so
                    // unRegisterNetworkCallback later returns early instead of unregistering
                    // twice.
                    CallList.getConnectivityManager(CallList.this).unregisterNetworkCallback(this);
                    CallList.setRegisterNetworkCallback(CallList.this, false);
                } else if (netCap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    CallList.setNowWifiConnected(CallList.this, true);
                } else {
                    Log.debug(TAG, "networkCallBack do nothing");
                }
            }
        }
    };

    private void registerScreenOnListener() {
        // Registers the display listener and the unlock receiver together, once, and keeps the
        // DisplayManager for the later unregister.
        if (!mIsRegisterScreenListener) {
            mDisplayManager = InCallApp.getContext().getSystemService(DisplayManager.class);
            registeredScreenDisplayListener(mScreenDisplayListener);
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            InCallApp.getContext().registerReceiver(mScreenUnlockReceiver, filter);
            mIsRegisterScreenListener = true;
        }
    }

    private void unRegisterScreenOnListener() {
        if (mIsRegisterScreenListener) {
            unRegisteredScreenDisplayListener(mScreenDisplayListener);
            InCallApp.getContext().unregisterReceiver(mScreenUnlockReceiver);
            mIsRegisterScreenListener = false;
        }
    }

    private void registerSwitchUserListener() {
        if (!mIsRegisterSwitchUserListener) {
            String action = IntentExConstant.ACTION_USER_SWITCHED;
            // An empty action leaves the flag false, so no receiver is registered and the next
            // onCallAdded tries again.
            if (TextUtils.isEmpty(action)) {
                Log.error(TAG, "registerSwitchUserListener, action ACTION_USER_SWITCHED is empty");
                return;
            }
            IntentFilter filter = new IntentFilter(action);
            InCallApp.getContext().registerReceiver(mSwitchUserReceiver, filter);
            mIsRegisterSwitchUserListener = true;
        }
    }

    private void unRegisterSwitchUserListener() {
        if (mIsRegisterSwitchUserListener) {
            InCallApp.getContext().unregisterReceiver(mSwitchUserReceiver);
            mIsRegisterSwitchUserListener = false;
        }
    }

    private void registeredScreenDisplayListener(DisplayManager.DisplayListener listener) {
        // Skipped when the manager is null, as before the first registerScreenOnListener, or when
        // the listener is null.
        if (mDisplayManager != null && listener != null) {
            mDisplayManager.registerDisplayListener(listener, null);
        }
    }

    private void unRegisteredScreenDisplayListener(DisplayManager.DisplayListener listener) {
        if (mDisplayManager != null && listener != null) {
            mDisplayManager.unregisterDisplayListener(listener);
        }
    }

    /**
     * Only onDisplayChanged does work, and only for the default display.
     */
    private final DisplayManager.DisplayListener mScreenDisplayListener
            = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            if (getDisplayManager(CallList.this) != null
                    && displayId == Display.DEFAULT_DISPLAY) {
                Display display = getDisplayManager(CallList.this).getDisplay(Display.DEFAULT_DISPLAY);
                final Call call = CallList.getInstance().getActiveCall();
                boolean screenOn = display != null && display.getState() == Display.STATE_ON;
                // The video resumes when the screen is on and either the keyguard is unlocked or
                // the in-call UI is showing. Example: screen on, keyguard locked and in-call UI
                // hidden gives isResume false, so the stream is paused.
                boolean isResume =
                        screenOn
                                && (!SystemUtils.isKeyguardLocked(InCallApp.getContext())
                                || InCallPresenter.getInstance().isShowingInCallUi());

                Log.debug(TAG, "onDisplayChanged: isResume = " + isResume + "screenOn = "
                        + screenOn + "isShowingInCallUi = "
                        + InCallPresenter.getInstance().isShowingInCallUi());
                final boolean transferred = HiCallDeviceTransferredUtil.isTransferred();

                // pause or resume the video stream along with the screen state
                if ((CallUtils.isVideoCall(call) || CallUtils.isMultiPartyCaasVideoCall(call))
                        && !transferred
                        && (!FoldScreenUtil.isDoubleDisplayFoldDevice() || !HiCarUtils.isMirrorLink())) {
                    TelecomAdapter.getInstance().sendCallEvent(call.getId(), isResume
                            ? "caas_resume_video_stream"
                            : "caas_pause_video_stream", null);
                }
            }
        }
    };

    /**
     * On ACTION_USER_PRESENT it resumes the active video stream unless transferred. With live
     * notifications it also silences a ringing first call and flags any ringing, active or dialing
     * first call for full-screen notification, then refreshes the notification.
     */
    private final BroadcastReceiver mScreenUnlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = IntentHelper.getAction(intent).orElse(null);
            Log.debug(TAG, "receive screen unlock broadcast");
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                final Call activeCall = CallList.getInstance().getActiveCall();
                final boolean transferred = HiCallDeviceTransferredUtil.isTransferred();
                if (CallUtils.isVideoCall(activeCall) && !transferred) {
                    TelecomAdapter.getInstance().sendCallEvent(activeCall.getId(),
                            "caas_resume_video_stream", null);
                }
                if (NotificationUtils.isPropSupportLive()) {
                    Call incomingCall = CallList.getInstance().getFirstCall();
                    if (CallUtils.isIncomingCall(incomingCall)) {
                        TelecomManagerUtil.silenceRinger(InCallApp.getContext());
                    }
                    if (CallUtils.isIncomingCall(incomingCall)
                            || CallUtils.isActiveCall(incomingCall)
                            || CallUtils.isOutGoingCall(incomingCall)) {
                        Log.debug(TAG, "mScreenUnlockReceiver onReceive:" + action);
                        incomingCall.setIncomingChannel(true);
                        incomingCall.setNotifyFullScreen(true);
                        InCallPresenter.getInstance().updateNotification();
                    }
                }
            }
        }
    };

    /**
     * After a switch to a user that PrivacySpaceUtils reports as the privacy space, ends the first
     * call: an active or dialing one is hung up, any other is declined.
     */
    private final BroadcastReceiver mSwitchUserReceiver = new BroadcastReceiver() {
        /**
         * for switching to the private space with active call
         */
        private void onSwitchPrivacyZoneActiveCall() {
            InCallPresenter.getInstance().hangUpOngoingCall(InCallApp.getContext());
        }

        /**
         * for switching to the private space with ringing call
         */
        private void onSwitchPrivacyZoneRingCall() {
            InCallPresenter.getInstance().declineIncomingCall(InCallApp.getContext());
            TelecomManager telecomManager = TelecomManagerUtil.getTelecomManager();
            // The ringer is silenced only if a ringing call is still stored after the decline
            // request.
            if (telecomManager != null && CallList.getInstance().hasRingCall()) {
                telecomManager.silenceRinger();
            }
        }

        /**
         * for process switch privacy zone
         */
        private void onSwitchPrivacyZoneEndCall() {
            Call call = CallList.getInstance().getFirstCall();
            if (CallUtils.isActiveCall(call) || CallUtils.isOutGoingCall(call)) {
                onSwitchPrivacyZoneActiveCall();
            } else {
                onSwitchPrivacyZoneRingCall();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context falls back to the app context, and the receiver gives up only if that
            // is null too.
            if (context == null) {
                context = InCallApp.getContext();
            }
            if (context == null) {
                Log.error(TAG, "SwitchUserReceiver switchContext is null");
                return;
            }
            String action = IntentHelper.getAction(intent).orElse(null);
            Log.info(TAG, "SwitchUserReceiver onReceive action:" + action);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(IntentExConstant.ACTION_USER_SWITCHED)) {
                    int currentUserHandle = ActivityManagerApi.create().getCurrentUser();
                    boolean isInHwPrivacySpace =
                            PrivacySpaceUtils.isInHwPrivacySpace(context, currentUserHandle);
                    Log.info(TAG, "SwitchUserReceiver isInHwPrivacySpace:" + isInHwPrivacySpace
                            + ",currentUserHandle:" + currentUserHandle);
                    if (isInHwPrivacySpace) {
                        onSwitchPrivacyZoneEndCall();
                    }
                }
            }
        }
    };

    /**
     * Undoes the media-effect setup from initCaasConfiguration; onCallRemoved calls it once no
     * live video call remains and CallUtils.isHwPhone() holds.
     */
    private void restoreMediaEffect() {
        MediaEffectSceneStatus.getInstance().clear();
        HiCallTemperatureManager.getInstance().setIsTemperatureHigh(false);
        MediaEffectClientApi.create().releaseCaasCallback();
        StatisticalCameraZoom.reportVoipCameraZoomDuration(InCallApp.getContext());
    }

    private void initCaasConfiguration(Call call) {
        // The camera callback and camera restore run only when CallUtils.isHwPhone() holds and the
        // call is not reception-only.
        if (CallUtils.isHwPhone() && !CallUtils.isOnlySupportedReception(call)) {
            MediaEffectClientApi.create().registerCaasCallback();
            restoreCameraState();
        }
        // set the network state
        mIsNowWifiConnected = call.isStartWithWifiConnected();
        // Each register call is flag-guarded, so a second video call keeps the existing
        // registrations.
        registerScreenOnListener();
        registerNetworkCallback();
        CaasUtils.enableCaasOrientationListener();
        ShareScreenManager.getInstance().addSessionModificationListener();
    }

    private void restoreCameraState() {
        // On an unfolded device without a front camera in that posture, outside mirror-link mode,
        // the front default set in onCallAdded is switched off.
        if (!HiCarUtils.isMirrorLink()
                && FoldScreenUtil.isUnfoldedState()
                && !FoldScreenUtil.hasFrontCameraWhenUnfolded()) {
            Log.info(TAG, "set front label to false");
            MediaEffectClientApi.create().setIsFrontCamera(false);
            InCallCameraManager.getInstance().resetCameraSelectionState(false);
        }
    }

    /**
     * Walks the concurrent listener set, so listeners may add or remove themselves during the
     * callback.
     */
    private void notifyCallListChange() {
        for (Listener listener : mListeners) {
            listener.onCallListChange(this);
        }
    }

    private void notifyCallDisconnected(Call call) {
        for (Listener listener : mListeners) {
            listener.onDisconnect(call);
        }
    }

    private void notifyCallUpdateListeners(Call call) {
        // Only listeners registered under this call's id are told.
        ConcurrentLinkedQueue<CallUpdateListener> listeners = mCallUpdateListenerMap.get(call.getId());
        if (listeners != null) {
            for (CallUpdateListener listener : listeners) {
                listener.onCallChanged(call);
            }
        }
    }

    private void updateVATipForIncomingCall(Call call) {
        // Skipped for a null call or when incoming voice control is off.
        if (call == null || !SettingsUtil.isIncomingVoiceControlOn()) {
            return;
        }
        // The extra defaults to false when the key or extras are missing.
        CallUtils.setIsBlockedDisturbForVA(BundleHelper.getBoolean(
                call.getExtras(), "blockInCallUi", false));
        // Set only if not already true, and true when an active call exists; resetVAFlag clears
        // both flags once the registry empties.
        if (!CallUtils.isCallWaitingForVA()) {
            CallUtils.setIsCallWaitingForVA(hasActiveCall());
        }

        Optional.ofNullable(InCallPresenter.getInstance().getInCallActivity())
                .ifPresent(inCallActivity ->
                        inCallActivity.showVoiceTip(CallUtils.shouldShowVoiceTips()));
    }

    private void reportVoipDisconnectTimes(Call call) {
        // contains video or audio call disconnect times
        android.telecom.Call telcomCall = call.getTelecomCall();
        // Treated as connected only if telecom details exist with a nonzero connect time;
        // otherwise the reported duration is 0.
        boolean isConnected = telcomCall != null
                && telcomCall.getDetails() != null
                && telcomCall.getDetails().getConnectTimeMillis() != 0;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("direction", String.valueOf(call.getCallDirection()));
        map.put("localdevicetype",
                String.valueOf(CallUtils.getLocalDeviceType()));
        map.put("remotedevicetype",
                String.valueOf(call.getVoipDeviceType()));
        map.put("duration", String.valueOf(isConnected
                ? SystemClock.elapsedRealtime() - call.getConnectTimeMillis() : 0));
        map.put("disconnectcause",
                String.valueOf(call.getDisconnectCause().getCode()));

        // The event id is chosen by whether the telecom video state is audio-only.
        if (VideoProfile.isAudioOnly(call.getTelecomVideoState())) {
            StatisticalHelper.onEvent("8000", map);
        } else {
            StatisticalHelper.onEvent("8001", map);
        }
    }

    private void resetVAFlag() {
        if (SettingsUtil.isIncomingVoiceControlOn()) {
            CallUtils.setIsCallWaitingForVA(false);
            CallUtils.setIsBlockedDisturbForVA(false);
        }
    }

    private void onIncoming(Call call) {
        // Statistics and the VA tip are handled before the call is stored, so hasActiveCall here
        // reflects only the calls already present.
        Log.debug(TAG, "onIncoming - " + call);
        StatisticalMultiPartyCall.reportInComingCall(call);
        if (CallUtils.isVTSupported() && CallUtils.isVideoCall(call)) {
            StatisticalHelper.onEvent("8056");
        }
        if (hasActiveCall()) {
            StatisticalHelper.onEvent("8025");
        }
        updateVATipForIncomingCall(call);
        if (updateCallInMap(call)) {
            Log.info(TAG, "onIncoming - " + call);
        }
        // Listeners get onIncomingCall even when updateCallInMap changed nothing, and no
        // onCallListChange is sent on this path.
        for (Listener listener : mListeners) {
            listener.onIncomingCall(call);
        }
    }

    /** Listener for updates to a single call. */
    public interface CallUpdateListener {
        void onCallChanged(Call call);

        void onSessionModificationStateChange(int state);
    }

    /**
     * interface for notifying number mark updates
     */
    public interface NumberMarkListener {
        void updateNumberMark();
    }

    public interface AlertingListener {
        void onStartAlerting(Call alertingCall);
    }

    /**
     * call content callback.
     */
    public static class ContactInfoCacheCallbackEx implements ContactInfoCache.ContactInfoCacheCallback {
        @Override
        public void onContactInfoComplete(String callId, ContactInfoCache.ContactCacheEntry entry) {
            Log.debug("HiCallManager", "onContactInfoComplete " + callId);
        }

        @Override
        public void onImageLoadComplete(String callId, ContactInfoCache.ContactCacheEntry entry) {
            Log.debug("HiCallManager", "onImageLoadComplete" + callId);
        }

        @Override
        public void onVideoRingtoneLoad(String callId, ContactInfoCache.ContactCacheEntry entry) {
            Log.debug("HiCallManager", "onVideoRingtoneLoad callId:" + callId);
        }
    }

    /** Listener interface for changes to the call list. */
    public interface Listener {
        /** Called when a new incoming call comes in. */
        void onIncomingCall(Call call);
        /** Called when the list of calls has changed. */
        void onCallListChange(CallList callList);
        /**
         * Called when a call has been disconnected.
         */
        void onDisconnect(Call call);
    }

    /**
     * Holds CallList weakly and drops messages if the reference is gone. A disconnect timeout with
     * a Call payload finishes that call, and EVENT_NOTIFY_CHANGE refreshes list listeners.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<CallList> mRef;

        public UiHandler(CallList ref) {
            mRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CallList callList = mRef.get();
            if (callList == null) {
                Log.debug(TAG, "handleMessage return for invalid ref");
                return;
            }
            switch (msg.what) {
                case EVENT_DISCONNECTED_TIMEOUT:
                    Log.debug(TAG, "EVENT_DISCONNECTED_TIMEOUT ", msg.obj);
                    // The instanceof check skips a timeout message whose payload is not a Call.
                    if (msg.obj instanceof Call) {
                        callList.finishDisconnectedCall((Call) msg.obj);
                    }
                    break;
                case EVENT_NOTIFY_CHANGE:
                    Log.debug(TAG, "EVENT_NOTIFY_CHANGE: ");
                    CallList.triggerCallListChange(callList);
                    break;
                default:
                    Log.wtf(TAG, "Message not expected: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Created during construction of the single instance through the no-argument Handler
     * constructor, so it binds to the looper of the thread that first initializes CallList.
     */
    private final Handler mHandler = new UiHandler(this);
}
