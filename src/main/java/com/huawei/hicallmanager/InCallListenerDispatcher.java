/*
 * Keeps one process-wide registry of in-call listeners, with one concurrent set per callback
 * interface declared here, and passes each event to the listeners in the matching set. Callers get
 * the single instance through getInstance and register with an add method. A listener then gets
 * callbacks whenever some component calls the matching notify method, and it stays registered
 * until it is removed or its set is cleared. Each notify method calls the listeners synchronously
 * on the caller's thread, in no defined order, and a few add methods replay the current state to a
 * new listener straight away. The class also lazily owns a single InCallOrientationEventListener,
 * which callers create, enable and disable through it.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InCallListenerDispatcher {
    /**
     * The capacity, load factor and concurrency level below are only sizing hints for each backing
     * ConcurrentHashMap; they put no limit on how many listeners a set can hold.
     */
    private static final int CONCURRENCY_LEVEL = 1;
    private static final int INITIAL_CAPACITY = 8;
    private static final float LOAD_FACTOR = 0.9f;
    private static final String TAG = "InCallListenerDispatcher";

    /**
     * Every listener set is a view over a ConcurrentHashMap, so duplicates collapse by
     * equals/hashCode, and adding, removing or checking a null listener throws
     * NullPointerException. Iteration is weakly consistent: a listener may remove itself or
     * register another from inside a callback without a ConcurrentModificationException, but one
     * added during a pass may or may not be called in that pass.
     */
    private final Set<InCallStateListener> mInCallStateListeners = Collections.newSetFromMap(new ConcurrentHashMap<>
        (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<CallStateListener> mCallStateListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(
        INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<InCallDetailsListener> mDetailsListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(
        INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<IncomingCallListener> mIncomingCallListeners = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<InCallConnectionEventListener> mInCallConnectionEventListener = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<DisconnectCallListener> mDisconnectCallListeners = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<HiCallDeviceTransferListener> mHiCallDeviceListener = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<HiCallDeviceTransferControlListener> mHiCallDeviceMuteListener =
        Collections.newSetFromMap(new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<HiCallDeviceTransferErrorListener> mHiCallDeviceTransferErrorListener =
        Collections.newSetFromMap(new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<HiCallNearbyDeviceDiscoverListener> mHiCallDeviceDiscoverListener =
        Collections.newSetFromMap(new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<RemoteInfoListener> mRemoteInfoListener = Collections.newSetFromMap(new ConcurrentHashMap<>(
        INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<VoipRemoteEnableVideoListener> mVoipRemoteEnableVideoListener = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<RemoteVideoDirectionListener> mRemoteVideoDirectionListener = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<RemoteVideoResolutionListener> mRemoteVideoResolutionListenes = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<InCallUiListener> mInCallUiListeners = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<InCallOrientationListener> mOrientationListeners = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<VoipDeviceTypeListener> mDeviceTypeListeners = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<VoipDialogTypeListener> mDialogTypeListeners = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<CaasCallQualityListener> mCaasCallQualityListeners = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<NavigationBarListener> mNavigationBarListeners = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<DoNotDisturbAlertingListener> mDoNotDisturbAlertingListeners = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<StartFloatingVideoListener> mStartFloatingVideoListener = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<HiAiAssistantListener> mHiAiAssistantListener = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<AudioEmojiListener> mAudioEmojiListener = Collections.newSetFromMap(
        new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<RemoteCallSupportFeatureListener> mRemoteCallSupportFeatureListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<ConfigurationChangeListener> mConfigurationChangeListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<OnCallDurationLimiterChangeListener> mCallDurationLimiterChangeListener =
        Collections.newSetFromMap(new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<OnUiModeChangeListener> mUiModeChangeListener =
        Collections.newSetFromMap(new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<VoipVideoStartListener> mVoipVideoStartListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));
    private final Set<OnBluetoothPermissionGrantedListener> mOnBluetoothPermissionGrantedListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<> (INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));

    /**
     * Private, so the only instance is the one SingletonHolder creates, and this log line is
     * written once, when that holder class is initialized.
     */
    private InCallListenerDispatcher() {
        Log.info(TAG, "InCallListenerDispatcher init... ");
    }

    /**
     * 单例.
     */
    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first initialized. The JVM does this once and
         * thread-safely on the first getInstance call, so the dispatcher is created lazily without
         * explicit locking.
         */
        static final InCallListenerDispatcher INSTANCE = new InCallListenerDispatcher();

        private SingletonHolder() {
        }
    }

    /**
     * Every caller shares this one instance, so a listener registered here stays registered until
     * it is removed or cleared, whatever happens to the object that added it.
     */
    public static InCallListenerDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Created at most once, by setOrientationListener, and kept for the life of the singleton;
     * enableOrientationListener and disableOrientationListener do nothing while it is still null.
     */
    private InCallOrientationEventListener mInCallOrientationEventListener;

    /**
     * OnBluetoothPermissionGrantedListener.
     */
    public interface OnBluetoothPermissionGrantedListener {
        /**
         * Called on each registered listener by notifyBluetoothPermissionGranted, with no
         * arguments.
         */
        void onBluetoothPermissionGranted();
    }

    /**
     * InCallState listener.
     */
    public interface InCallStateListener {
        /**
         * Besides each notifyInCallStateListener pass, this also fires once at registration, with
         * the states the caller passed to addInCallStateListener.
         */
        void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList);
    }

    public interface CallStateListener {
        /**
         * Fired by notifyCallStateListener with the integer states exactly as given; this class
         * does not interpret them.
         */
        void onCallStateChanged(int oldState, int newState, Call call);
    }

    /**
     * Details Listener.
     */
    public interface InCallDetailsListener {
        /**
         * Fired by notifyCallDetailsListener. clearDetailsListener removes all of these listeners
         * in one step.
         */
        void onDetailsChanged(Call call, android.telecom.Call.Details newDetails);
    }

    /**
     * IncomingCallListener.
     */
    public interface IncomingCallListener {
        /**
         * Fired by notifyIncomingCallListener. clearIncomingCallListener empties this set in one
         * step.
         */
        void onIncomingCall(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, Call call);
    }

    /**
     * InCallConnectionEventListener.
     */
    public interface InCallConnectionEventListener {
        /**
         * Fired by notifyInCallConnectionEventListener, which passes the event string and Bundle
         * through unchanged.
         */
        void onConnectionEvent(Call call, String event, Bundle extra);
    }

    public interface DisconnectCallListener {
        /**
         * Fired by notifyCallDisconnectListener with the call it was given.
         */
        void onCallDisconnect(Call exitingCall);
    }

    public interface HiCallDeviceTransferListener {
        /**
         * Fired by notifyHiCallDeviceTransferStateChange, and also once at registration with the
         * states read from HiCallDeviceTransferredUtil.
         */
        void onTransferStateChange(int transferStateOld, int transferStateNew);
    }

    public interface HiCallDeviceTransferErrorListener {
        /**
         * Fired by notifyHiCallDeviceTransferError, which passes its string through as status.
         */
        void onTransferError(String status);
    }

    public interface HiCallDeviceTransferControlListener {
        /**
         * Dispatched only by notifyHiCallTransferredControlControl, which forwards its Bundle
         * unchanged to each listener.
         */
        void onMuteControl(Bundle extra);
    }

    public interface HiCallNearbyDeviceDiscoverListener {
        /**
         * Fires from notifyHiCallDeviceDiscovered, and also once right after a listener is first
         * added.
         */
        void onDeviceDiscovered();
    }

    public interface RemoteInfoListener {
        /**
         * Fired by notifyRemoteInfoUpdate, with no arguments.
         */
        void onRemoteInfoUpdate();
    }

    public interface VoipRemoteEnableVideoListener {
        /**
         * For each listener in a pass, notifyVoipRemoteEnableVideo calls exactly one of these two
         * methods, chosen from the call's isRemoteVideoEnable result.
         */
        void onRemoteEnableVideo();

        void onRemoteUnableVideo();
    }

    public interface RemoteVideoDirectionListener {
        /**
         * Receives the int given to remoteVideoDirectionChange, unchanged.
         */
        void remoteVideoDirection(int videoState);
    }

    public interface RemoteVideoResolutionListener {
        /**
         * Receives the Bundle given to remoteVideoResolutionChange; every listener gets the same
         * object.
         */
        void remoteVideoResolution(Bundle bundle);
    }

    public interface InCallUiListener {
        void onUiShowing(boolean showing);
    }

    public interface InCallOrientationListener {
        /**
         * Both values are passed through unchanged from notifyInCallOrientationListener.
         */
        void onDeviceOrientationChanged(int orientation, boolean allowOrientationChange);
    }

    public interface VoipDeviceTypeListener {
        /**
         * Fired by notifyVoipDeviceTypeListener with the call it was given.
         */
        void onGetDeviceType(Call call);
    }

    public interface CaasCallQualityListener {
        /**
         * notifyCaasCallQualityChange forwards all four of its arguments to this method in the
         * same order.
         */
        void caasCallQualityChange(Call call, Bundle extras, boolean isAudioQuality, boolean autoStart);
    }

    public interface NavigationBarListener {
        /**
         * Receives the int given to showNavigationBar, unchanged.
         */
        void showNavigationBar(int visibility);
    }

    public interface DoNotDisturbAlertingListener {
        /**
         * Fired by notifyDoNotDisturbAlerting, with no arguments.
         */
        void showDoNotDisturbAlerting();
    }

    public interface StartFloatingVideoListener {
        /**
         * Each of these three methods has its own dispatcher (handleVideoToVoice,
         * startFloatingVideo and startFloatingVoice), and all three dispatchers walk the same
         * listener set.
         */
        void handleVideoToVoice(Call call);
        void showFloatingVideo(Call call);
        void showFloatingVoice(Call call);
    }

    public interface HiAiAssistantListener {
        /**
         * Fired by notifyHiAiAssistantVoiceControl, which passes the command and Bundle through
         * unchanged.
         */
        void onVoiceControl(int command, Bundle bundle);
    }

    public interface VoipDialogTypeListener {
        /**
         * Fired by notifyVoipDialogListener with the call it was given.
         */
        void onDialogTypeChanged(Call call);
    }

    public interface VoipVideoStartListener {
        /**
         * notifyVoipLocalVideoStart and notifyVoipRemoteVideoStart each call only their own method
         * on every listener in the shared set.
         */
        void onLocalVideoStart();

        void onRemoteVideoStart();
    }

    public interface ConfigurationChangeListener {
        /**
         * Fired by notifyConfigurationChange, with no arguments.
         */
        void onConfigurationChange();
    }

    public interface AudioEmojiListener {
        /**
         * Receives the bean given to notifyAudioEmojiListener; the same object goes to every
         * listener.
         */
        void onReceiveAudioEmoji(AudioEmojiItemBean audioEmojiItemBean);
    }

    public interface RemoteCallSupportFeatureListener {
        /**
         * features is the long given to notifyRemoteCallSupportFeature; this class does not decode
         * it.
         */
        void onRemoteCallSupportFeature(long features);
    }

    public interface OnCallDurationLimiterChangeListener {
        /**
         * remainDurationS comes from notifyCallDurationRemainChange and
         * onDestroyCallLimitationCalled comes from notifyDestroyCallLimitation; both dispatchers
         * walk one shared set.
         */
        void onCallLimitationSecondCountdown(long remainDurationS);

        void onDestroyCallLimitationCalled();
    }

    public interface OnUiModeChangeListener {
        /**
         * Fired by notifyUiModeChange with the flag it was given.
         */
        void onUiModeChange(boolean isDarkMode);
    }

    /**
     * Adding a listener that is already in the set changes nothing. The set keeps the listener
     * until removeAudioEmojiListener is called with an equal object.
     */
    public void addAudioEmojiListener(@NonNull AudioEmojiListener audioEmojiListener) {
        mAudioEmojiListener.add(audioEmojiListener);
    }

    public void removeAudioEmojiListener(@NonNull AudioEmojiListener audioEmojiListener) {
        mAudioEmojiListener.remove(audioEmojiListener);
    }

    /**
     * Listeners are called synchronously on the calling thread, in no defined order. If one
     * throws, the exception propagates out of this method and the remaining listeners in the pass
     * are skipped; the other loop-based notify methods behave the same way.
     */
    public void notifyAudioEmojiListener(AudioEmojiItemBean audioEmojiItemBean) {
        for (AudioEmojiListener listener : mAudioEmojiListener) {
            listener.onReceiveAudioEmoji(audioEmojiItemBean);
        }
    }

    /**
     * Plain add with no replay: the listener hears only notifyCallStateListener calls made after
     * this point.
     */
    public void addCallStateListener(@NonNull CallStateListener listener) {
        mCallStateListeners.add(listener);
    }

    public void removeCallStateListener(@NonNull CallStateListener listener) {
        mCallStateListeners.remove(listener);
    }

    /**
     * The integer states and the call reach each listener exactly as passed; nothing is checked
     * for null here.
     */
    public void notifyCallStateListener(int oldState, int newState, Call call) {
        for (CallStateListener listener : mCallStateListeners) {
            listener.onCallStateChanged(oldState, newState, call);
        }
    }

    public void addConfigurationChangeListener(@NonNull ConfigurationChangeListener configurationChangeListener) {
        mConfigurationChangeListeners.add(configurationChangeListener);
    }

    public void removeConfigurationChangeListener(@NonNull ConfigurationChangeListener configurationChangeListener) {
        mConfigurationChangeListeners.remove(configurationChangeListener);
    }

    /**
     * An empty set makes this a no-op.
     */
    public void notifyConfigurationChange() {
        for (ConfigurationChangeListener listener : mConfigurationChangeListeners) {
            listener.onConfigurationChange();
        }
    }

    public void addRemoteCallSupportFeatureListener(@NonNull RemoteCallSupportFeatureListener
        remoteCallSupportFeatureListener) {
        mRemoteCallSupportFeatureListeners.add(remoteCallSupportFeatureListener);
    }

    public void removeRemoteCallSupportFeatureListener(@NonNull RemoteCallSupportFeatureListener
        remoteCallSupportFeatureListener) {
        mRemoteCallSupportFeatureListeners.remove(remoteCallSupportFeatureListener);
    }

    /**
     * supportFeature is forwarded unchanged to every registered listener.
     */
    public void notifyRemoteCallSupportFeature(long supportFeature) {
        for (RemoteCallSupportFeatureListener listener : mRemoteCallSupportFeatureListeners) {
            listener.onRemoteCallSupportFeature(supportFeature);
        }
    }

    /**
     * 添加InCall状态变化的监听.
     */
    public void addInCallStateListener(@NonNull InCallStateListener listener, InCallPresenter.InCallState oldState,
        InCallPresenter.InCallState newState, CallList callList) {
        // The contains check limits the initial replay to the first registration. Adding an equal
        // listener again neither re-adds it nor calls onStateChange a second time.
        if (!mInCallStateListeners.contains(listener)) {
            mInCallStateListeners.add(listener);
            // Replays the caller-supplied states to the new listener immediately, so it starts in
            // step without waiting for the next notifyInCallStateListener. This callback runs on
            // the caller's thread before the method returns.
            listener.onStateChange(oldState, newState, callList);
        }
    }

    /**
     * 移除InCall状态变化的监听.
     */
    public void removeInCallStateListener(@NonNull InCallStateListener listener) {
        // Removing a listener that was never added has no effect.
        mInCallStateListeners.remove(listener);
    }

    /**
     * 通知InCall状态变化的监听.
     */
    public void notifyInCallStateListener(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
        CallList callList) {
        for (InCallStateListener listener : mInCallStateListeners) {
            // newState must not be null while any listener is registered, because toString is
            // called on it for this log line before the first callback. With an empty set, nothing
            // is logged and nothing is dereferenced.
            Log.debug(TAG, "Notify " + listener + " of state " + newState.toString());
            listener.onStateChange(oldState, newState, callList);
        }
    }

    /**
     * 添加InCall来电内容变化的监听.
     */
    public void addIncomingCallListener(@NonNull IncomingCallListener listener) {
        // Unlike addInCallStateListener, there is no replay here: the listener hears only later
        // notifyIncomingCallListener calls.
        mIncomingCallListeners.add(listener);
    }

    /**
     * 移除InCall来电内容变化的监听.
     */
    public void removeIncomingCallListener(@NonNull IncomingCallListener listener) {
        mIncomingCallListeners.remove(listener);
    }

    /**
     * 通知InCall来电内容变化的监听.
     */
    public void notifyIncomingCallListener(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
        Call call) {
        for (IncomingCallListener listener : mIncomingCallListeners) {
            listener.onIncomingCall(oldState, newState, call);
        }
    }

    /**
     * 添加InCall事件变化的监听.
     */
    public void addInCallConnectionEventListener(@NonNull InCallConnectionEventListener listener) {
        mInCallConnectionEventListener.add(listener);
    }

    /**
     * 移除InCall事件变化的监听.
     */
    public void removeInCallConnectionEventListener(@NonNull InCallConnectionEventListener listener) {
        mInCallConnectionEventListener.remove(listener);
    }

    /**
     * 通知InCall事件变化的监听.
     */
    public void notifyInCallConnectionEventListener(Call call, String event, Bundle extras) {
        // Every listener gets the same event string and extras Bundle objects, so a change one
        // listener makes to the Bundle is seen by the listeners called after it.
        for (InCallConnectionEventListener listener : mInCallConnectionEventListener) {
            listener.onConnectionEvent(call, event, extras);
        }
    }

    public void addDisconnectCallListener(@NonNull DisconnectCallListener disconnectCallListener) {
        mDisconnectCallListeners.add(disconnectCallListener);
    }

    public void removeDisconnectCallListener(@NonNull DisconnectCallListener disconnectCallListener) {
        mDisconnectCallListeners.remove(disconnectCallListener);
    }

    public void addDoNotDisturbAlertingListener(@NonNull DoNotDisturbAlertingListener doNotDisturbAlertingListener) {
        mDoNotDisturbAlertingListeners.add(doNotDisturbAlertingListener);
    }

    public void removeDoNotDisturbAlertingListener(@NonNull DoNotDisturbAlertingListener doNotDisturbAlertingListener) {
        mDoNotDisturbAlertingListeners.remove(doNotDisturbAlertingListener);
    }

    public void notifyCallDisconnectListener(Call exitingCall) {
        // Logged once per call, even when no disconnect listener is registered.
        Log.info(TAG, "onDisconnect:::Update listeners");
        for (DisconnectCallListener listener : mDisconnectCallListeners) {
            listener.onCallDisconnect(exitingCall);
        }
    }

    public void notifyDoNotDisturbAlerting() {
        // An empty set makes this a no-op.
        for (DoNotDisturbAlertingListener doNotDisturbAlertingListener : mDoNotDisturbAlertingListeners) {
            doNotDisturbAlertingListener.showDoNotDisturbAlerting();
        }
    }

    /**
     * One registration serves startFloatingVideo, startFloatingVoice and handleVideoToVoice alike.
     */
    public void addStartFloatingVideoListener(@NonNull StartFloatingVideoListener startFloatingVideoListener) {
        mStartFloatingVideoListener.add(startFloatingVideoListener);
    }

    public void removeStartFloatingVideoListener(@NonNull StartFloatingVideoListener startFloatingVideoListener) {
        mStartFloatingVideoListener.remove(startFloatingVideoListener);
    }

    public void addHiCallDeviceTransferListener(@NonNull HiCallDeviceTransferListener hiCallDeviceTransferListener) {
        // Same first-time-only guard as addInCallStateListener: adding an equal listener again
        // logs nothing and triggers no replay.
        if (!mHiCallDeviceListener.contains(hiCallDeviceTransferListener)) {
            Log.debug(TAG, "add HiCall Device transfer listener. " + hiCallDeviceTransferListener);
            mHiCallDeviceListener.add(hiCallDeviceTransferListener);
            // Delivers the current old and new transfer states from HiCallDeviceTransferredUtil,
            // so the listener starts from the present state instead of waiting for the next
            // change.
            hiCallDeviceTransferListener.onTransferStateChange(HiCallDeviceTransferredUtil.getOldTransferState(),
                HiCallDeviceTransferredUtil.getTransferState());
        }
    }

    public void removeHiCallDeviceTransferListener(@NonNull HiCallDeviceTransferListener
        hiCallDeviceTransferListener) {
        // Logs even when the listener was never registered; the remove on the set is then a no-op.
        Log.debug(TAG, "remove HiCall Device transfer listener." + hiCallDeviceTransferListener);
        mHiCallDeviceListener.remove(hiCallDeviceTransferListener);
    }

    public void addHiCallDeviceTransferErrorListener(@NonNull HiCallDeviceTransferErrorListener
        hiCallDeviceTransferErrorListener) {
        mHiCallDeviceTransferErrorListener.add(hiCallDeviceTransferErrorListener);
    }

    public void removeHiCallDeviceTransferErrorListener(@NonNull HiCallDeviceTransferErrorListener
        hiCallDeviceTransferErrorListener) {
        mHiCallDeviceTransferErrorListener.remove(hiCallDeviceTransferErrorListener);
    }

    public void addHiCallTransferControlListener(@NonNull HiCallDeviceTransferControlListener
        hiCallDeviceTransferControlListener) {
        // Stored in the set that notifyHiCallTransferredControlControl walks.
        mHiCallDeviceMuteListener.add(hiCallDeviceTransferControlListener);
    }

    public void removeHiCallTransferControlListener(@NonNull HiCallDeviceTransferControlListener
        hiCallDeviceTransferControlListener) {
        mHiCallDeviceMuteListener.remove(hiCallDeviceTransferControlListener);
    }

    public void addHiCallDeviceDiscoverListener(@NonNull HiCallNearbyDeviceDiscoverListener
        hiCallNearbyDeviceDiscoverListener) {
        // First-time guard: only a listener not already in the set gets the immediate
        // onDeviceDiscovered call below.
        if (!mHiCallDeviceDiscoverListener.contains(hiCallNearbyDeviceDiscoverListener)) {
            Log.debug(TAG, "Add HiCall nearby device discover listener = " + hiCallNearbyDeviceDiscoverListener);
            mHiCallDeviceDiscoverListener.add(hiCallNearbyDeviceDiscoverListener);
            // Fires one data-less discovery callback at registration, the same callback
            // notifyHiCallDeviceDiscovered sends to every listener.
            hiCallNearbyDeviceDiscoverListener.onDeviceDiscovered();
        }
    }

    public void removeHiCallDeviceDiscoverListener(@NonNull HiCallNearbyDeviceDiscoverListener
        hiCallNearbyDeviceDiscoverListener) {
        Log.debug(TAG, "Remove HiCall nearby device discover listener = " + hiCallNearbyDeviceDiscoverListener);
        mHiCallDeviceDiscoverListener.remove(hiCallNearbyDeviceDiscoverListener);
    }

    public void notifyHiCallDeviceDiscovered() {
        for (HiCallNearbyDeviceDiscoverListener listener : mHiCallDeviceDiscoverListener) {
            listener.onDeviceDiscovered();
        }
    }

    public void addRemoteInfoListener(@NonNull RemoteInfoListener remoteInfoListener) {
        mRemoteInfoListener.add(remoteInfoListener);
    }

    public void removeRemoteInfoListener(@NonNull RemoteInfoListener remoteInfoListener) {
        mRemoteInfoListener.remove(remoteInfoListener);
    }

    /**
     * An empty set makes this a no-op.
     */
    public void notifyRemoteInfoUpdate() {
        for (RemoteInfoListener listener : mRemoteInfoListener) {
            listener.onRemoteInfoUpdate();
        }
    }

    public void addVoipRemoteEnableVideoListener(@NonNull VoipRemoteEnableVideoListener
        voipRemoteEnableVideoListener) {
        mVoipRemoteEnableVideoListener.add(voipRemoteEnableVideoListener);
    }

    public void removeVoipRemoteEnableVideoListener(@NonNull VoipRemoteEnableVideoListener
        voipRemoteEnableVideoListener) {
        mVoipRemoteEnableVideoListener.remove(voipRemoteEnableVideoListener);
    }

    public void notifyVoipRemoteEnableVideo(Call call) {
        // A null call ends the method with no callbacks at all, not even onRemoteUnableVideo.
        if (call != null) {
            for (VoipRemoteEnableVideoListener listener : mVoipRemoteEnableVideoListener) {
                // isRemoteVideoEnable is called again for each listener rather than read once
                // before the loop.
                if (call.isRemoteVideoEnable()) {
                    listener.onRemoteEnableVideo();
                } else {
                    listener.onRemoteUnableVideo();
                }
            }
        }
    }

    public void addRemoteVideoDirectionListener(@NonNull RemoteVideoDirectionListener remoteVideoDirectionListener) {
        mRemoteVideoDirectionListener.add(remoteVideoDirectionListener);
    }

    public void removeRemoteVideoDirectionListener(@NonNull RemoteVideoDirectionListener remoteVideoDirectionListener) {
        mRemoteVideoDirectionListener.remove(remoteVideoDirectionListener);
    }

    /**
     * videoState is forwarded unchanged; this method does no filtering.
     */
    public void remoteVideoDirectionChange(int videoState) {
        for (RemoteVideoDirectionListener listener : mRemoteVideoDirectionListener) {
            listener.remoteVideoDirection(videoState);
        }
    }

    public void addRemoteVideoResolutionListener(@NonNull RemoteVideoResolutionListener
        remoteVideoResolutionListener) {
        mRemoteVideoResolutionListenes.add(remoteVideoResolutionListener);
    }

    public void removeRemoteVideoResolutionListener(@NonNull RemoteVideoResolutionListener
        remoteVideoResolutionListener) {
        mRemoteVideoResolutionListenes.remove(remoteVideoResolutionListener);
    }

    public void remoteVideoResolutionChange(Bundle bundle) {
        for (RemoteVideoResolutionListener listener : mRemoteVideoResolutionListenes) {
            // Every listener gets the same Bundle object.
            listener.remoteVideoResolution(bundle);
        }
    }

    public void addInCallUiListener(@NonNull InCallUiListener inCallUiListener) {
        mInCallUiListeners.add(inCallUiListener);
    }

    public void removeInCallUiListener(@NonNull InCallUiListener inCallUiListener) {
        mInCallUiListeners.remove(inCallUiListener);
    }

    public void addOrientationListener(@NonNull InCallOrientationListener orientationListener) {
        mOrientationListeners.add(orientationListener);
    }

    public void removeOrientationListener(@NonNull InCallOrientationListener orientationListener) {
        mOrientationListeners.remove(orientationListener);
    }

    /**
     * Only the first call builds the orientation event listener. Later calls keep the existing one
     * and ignore the Context they pass.
     */
    public void setOrientationListener(@NonNull Context context) {
        if (mInCallOrientationEventListener == null) {
            mInCallOrientationEventListener = new InCallOrientationEventListener(context);
        }
    }

    public void enableOrientationListener() {
        if (mInCallOrientationEventListener != null) {
            // Does nothing until setOrientationListener has run; the true argument goes to
            // InCallOrientationEventListener.enable as is.
            mInCallOrientationEventListener.enable(true);
        }
    }

    public void disableOrientationListener() {
        if (mInCallOrientationEventListener != null) {
            // Does nothing if setOrientationListener was never called.
            mInCallOrientationEventListener.disable();
        }
    }

    public void clearOrientationListener() {
        // The size check only skips clearing a set that is already empty; either way the set ends
        // up empty. This removes the registered orientation listeners but does not disable the
        // orientation event listener.
        if (mOrientationListeners.size() <= 0) {
            return;
        }
        mOrientationListeners.clear();
    }

    public void notifyInCallOrientationListener(int orientation, boolean allowOrientationChange) {
        for (InCallOrientationListener listener : mOrientationListeners) {
            // Both values are forwarded unchanged to every listener.
            listener.onDeviceOrientationChanged(orientation, allowOrientationChange);
        }
    }

    public void addVoipDialogListener(@NonNull VoipDialogTypeListener voipDialogTypeListener) {
        mDialogTypeListeners.add(voipDialogTypeListener);
    }

    public void removeVoipDialogListener(@NonNull VoipDialogTypeListener voipDialogTypeListener) {
        mDialogTypeListeners.remove(voipDialogTypeListener);
    }

    public void addDeviceTypeListener(@NonNull VoipDeviceTypeListener deviceTypeListener) {
        mDeviceTypeListeners.add(deviceTypeListener);
    }

    public void removeDeviceTypeListener(@NonNull VoipDeviceTypeListener deviceTypeListener) {
        mDeviceTypeListeners.remove(deviceTypeListener);
    }

    public void notifyVoipDeviceTypeListener(Call call) {
        for (VoipDeviceTypeListener listener : mDeviceTypeListeners) {
            // The same call object goes to every listener; nothing is checked for null here.
            listener.onGetDeviceType(call);
        }
    }

    public void addCaasCallQualityListener(@NonNull CaasCallQualityListener caasCallQualityListener) {
        mCaasCallQualityListeners.add(caasCallQualityListener);
    }

    public void removeCaasCallQualityListener(@NonNull CaasCallQualityListener caasCallQualityListener) {
        mCaasCallQualityListeners.remove(caasCallQualityListener);
    }

    public void addNavigationBarListener(@NonNull NavigationBarListener navigationBarListener) {
        mNavigationBarListeners.add(navigationBarListener);
    }

    public void removeNavigationBarListener(@NonNull NavigationBarListener navigationBarListener) {
        mNavigationBarListeners.remove(navigationBarListener);
    }

    /**
     * The four arguments reach caasCallQualityChange in the same order they arrive.
     */
    public void notifyCaasCallQualityChange(Call call, Bundle extras, boolean captionsIsStart, boolean showCaption) {
        for (CaasCallQualityListener listener : mCaasCallQualityListeners) {
            listener.caasCallQualityChange(call, extras, captionsIsStart, showCaption);
        }
    }

    /**
     * Calls only showFloatingVideo on each listener; the two dispatchers below call the other two
     * methods of the same interface.
     */
    public void startFloatingVideo(Call call) {
        for (StartFloatingVideoListener listener : mStartFloatingVideoListener) {
            listener.showFloatingVideo(call);
        }
    }

    public void startFloatingVoice(Call call) {
        for (StartFloatingVideoListener listener : mStartFloatingVideoListener) {
            listener.showFloatingVoice(call);
        }
    }

    /**
     * Shares its listener set with startFloatingVideo and startFloatingVoice, but calls only
     * handleVideoToVoice.
     */
    public void handleVideoToVoice(Call call) {
        for (StartFloatingVideoListener listener : mStartFloatingVideoListener) {
            listener.handleVideoToVoice(call);
        }
    }

    public void showNavigationBar(int visibility) {
        // visibility is forwarded unchanged to every listener.
        for (NavigationBarListener listener : mNavigationBarListeners) {
            listener.showNavigationBar(visibility);
        }
    }

    public void addDetailsListener(@NonNull InCallDetailsListener detailsListener) {
        mDetailsListeners.add(detailsListener);
    }

    /**
     * Removes a call details listener.
     *
     * @param inCallDetailsListener InCallDetailsListener
     */
    public void removeDetailsListener(@NonNull InCallDetailsListener inCallDetailsListener) {
        mDetailsListeners.remove(inCallDetailsListener);
    }

    public void notifyCallDetailsListener(Call call, android.telecom.Call.Details details) {
        // The same call and details objects go to every listener.
        for (InCallDetailsListener listener : mDetailsListeners) {
            listener.onDetailsChanged(call, details);
        }
    }

    public void clearDetailsListener() {
        // After this, former details listeners get nothing from notifyCallDetailsListener until
        // they register again. The empty check only avoids clearing an empty set.
        if (mDetailsListeners.size() <= 0) {
            return;
        }
        mDetailsListeners.clear();
    }

    public void clearInCallStateListener() {
        // After the clear, re-adding a former listener triggers the initial replay in
        // addInCallStateListener again, because contains no longer finds it.
        if (mInCallStateListeners.size() <= 0) {
            return;
        }
        mInCallStateListeners.clear();
    }

    public void clearIncomingCallListener() {
        // Removes every incoming-call listener; later notifyIncomingCallListener calls reach only
        // listeners added after this point.
        if (mIncomingCallListeners.size() <= 0) {
            return;
        }
        mIncomingCallListeners.clear();
    }

    public void addHiAiAssistantListener(@NonNull HiAiAssistantListener hiAiAssistantListener) {
        mHiAiAssistantListener.add(hiAiAssistantListener);
    }

    public void removeHiAiAssistantListener(@NonNull HiAiAssistantListener hiAiAssistantListener) {
        mHiAiAssistantListener.remove(hiAiAssistantListener);
    }

    public void notifyHiAiAssistantVoiceControl(int command, Bundle args) {
        // Iterable.forEach over the set gives the same weakly consistent pass, in no defined
        // order, as the for-each loops elsewhere in this class.
        mHiAiAssistantListener.forEach(listener -> listener.onVoiceControl(command, args));
    }

    /**
     * notifyVoipDialogListener.
     *
     * @param call call
     */
    public void notifyVoipDialogListener(Call call) {
        // The same call object goes to every dialog-type listener.
        mDialogTypeListeners.forEach(listener -> listener.onDialogTypeChanged(call));
    }

    public void notifyHiCallDeviceTransferStateChange(int transferStateOld, int transferStateNew) {
        // All listeners are called before the check that follows the loop.
        for (HiCallDeviceTransferListener listener : mHiCallDeviceListener) {
            listener.onTransferStateChange(transferStateOld, transferStateNew);
        }
        // This equality test only decides whether a debug line is written; delivery to the
        // listeners is already complete.
        if (transferStateNew == 2) {
            Log.debug(TAG, "notifyHiCallDeviceTransferStateChange: "
                    + "newState = TRANSFER_STATE_LOCAL_TRANSFERRED");
        }
    }

    public void notifyHiCallDeviceTransferError(String errorMsg) {
        // The error string is passed through unchanged to each listener.
        mHiCallDeviceTransferErrorListener.forEach(listener -> listener.onTransferError(errorMsg));
    }

    public void notifyHiCallTransferredControlControl(Bundle extra) {
        for (HiCallDeviceTransferControlListener listener : mHiCallDeviceMuteListener) {
            listener.onMuteControl(extra);
        }
    }

    public void addUiModeChangeListenerr(@NonNull OnUiModeChangeListener onUiModeChangeListeners) {
        // Adds to the set that notifyUiModeChange walks; adding an equal listener again is a
        // no-op.
        mUiModeChangeListener.add(onUiModeChangeListeners);
    }

    public void removeUiModeChangeListener(@NonNull OnUiModeChangeListener onUiModeChangeListeners) {
        mUiModeChangeListener.remove(onUiModeChangeListeners);
    }

    public void notifyUiModeChange(boolean isDarkMode) {
        // isDarkMode is forwarded unchanged to every listener.
        for (OnUiModeChangeListener listener : mUiModeChangeListener) {
            listener.onUiModeChange(isDarkMode);
        }
    }

    public void addCallDurationLimiterChangeListener(@NonNull OnCallDurationLimiterChangeListener listener) {
        mCallDurationLimiterChangeListener.add(listener);
    }

    public void removeCallDurationLimiterChangeListener(@NonNull OnCallDurationLimiterChangeListener listener) {
        mCallDurationLimiterChangeListener.remove(listener);
    }

    /**
     * remainSecond is forwarded unchanged; zero and negative values are not clamped here.
     */
    public void notifyCallDurationRemainChange(long remainSecond) {
        for (OnCallDurationLimiterChangeListener listener : mCallDurationLimiterChangeListener) {
            listener.onCallLimitationSecondCountdown(remainSecond);
        }
    }

    /**
     * Uses the same set as notifyCallDurationRemainChange, so every listener registered for the
     * countdown also gets this callback.
     */
    public void notifyDestroyCallLimitation() {
        for (OnCallDurationLimiterChangeListener listener : mCallDurationLimiterChangeListener) {
            listener.onDestroyCallLimitationCalled();
        }
    }

    public void addBluetoothPermissionGrantedListeners(@NonNull
        OnBluetoothPermissionGrantedListener listener) {
        mOnBluetoothPermissionGrantedListeners.add(listener);
    }

    public void removeBluetoothPermissionGrantedListener(@NonNull
        OnBluetoothPermissionGrantedListener listener) {
        mOnBluetoothPermissionGrantedListeners.remove(listener);
    }

    public void notifyBluetoothPermissionGranted() {
        // An empty set makes this a no-op.
        for (OnBluetoothPermissionGrantedListener listener : mOnBluetoothPermissionGrantedListeners) {
            listener.onBluetoothPermissionGranted();
        }
    }

    public void addVoipVideoStartListener(@NonNull VoipVideoStartListener listener) {
        // Logs every add attempt, including duplicates that leave the set unchanged.
        Log.debug(TAG, "addVoipVideoStartListener " + listener);
        mVoipVideoStartListeners.add(listener);
    }

    public void removeVoipVideoStartListener(@NonNull VoipVideoStartListener listener) {
        // Logs even when the listener was never registered.
        Log.debug(TAG, "removeVoipVideoStartListener " + listener);
        mVoipVideoStartListeners.remove(listener);
    }

    public void notifyVoipLocalVideoStart() {
        // Calls only onLocalVideoStart; notifyVoipRemoteVideoStart below walks the same set for
        // the other callback.
        for (VoipVideoStartListener listener : mVoipVideoStartListeners) {
            listener.onLocalVideoStart();
        }
    }

    public void notifyVoipRemoteVideoStart() {
        for (VoipVideoStartListener listener : mVoipVideoStartListeners) {
            listener.onRemoteVideoStart();
        }
    }
}
