/*
 * Coordinates screen sharing and sketching during a call as one process-wide instance. It turns
 * remote call events and local dialog or floating-window actions into changes of a single share
 * state, and sends matching call events back through the telecom adapter. Remote events enter
 * through notifyHiCallShareEventReceived or notifyMultiPartyShareEventReceived. Button presses and
 * drawing actions enter through processDialogAndMsgEvent, and the results of the overlay
 * permission and screen capture requests through dealActivityForResult. Every state change passes
 * through setShareState, which notifies share listeners and, on entering sharing or returning to
 * idle, registers or removes the preference, call-duration, call and broadcast listeners. While
 * sharing, a bound floating window service draws the tools; it receives numbered draw events
 * through its binder and reports user actions back through a callback.
 */
package com.huawei.hicallmanager.sharescreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.FloatingCallCardService;
import com.huawei.hicallmanager.FoldScreenDisplayModeManager;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.InCallVideoCallCallbackNotifier;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.NotificationBroadcastReceiver;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.VTCallButtonFragment;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.temperature.HiCallVideoToVoiceManager;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.SettingsUtil;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Also listens to fold display mode changes, so the sharer can get a tip or a camera reset, and to
 * call-duration countdowns, so the floating window can show the remaining time. Both listeners are
 * registered when sharing starts.
 */
public class ShareScreenManager implements FoldScreenDisplayModeManager.FoldScreenDisplayModeChangedListener,
        InCallListenerDispatcher.OnCallDurationLimiterChangeListener {
    private static final String TAG = "ShareScreenManager";

    /**
     * Delay in milliseconds with three uses: re-enabling clicks after a share ends, holding back a
     * resume of the initiator's video status, and the fold countdown before the display mode is
     * forced.
     */
    private static final int MSG_DELAY_TIME = 3000;

    /**
     * Handler message codes; mHandler below handles each of them on the main looper.
     */
    private static final int MSG_PREVENT_FLAG = 1;

    private static final int MSG_SHARE_RESUME_FLAG = 2;

    /**
     * Milliseconds per second. It turns elapsedRealtime differences into whole seconds for
     * statistics and is the tick interval of the fold countdown.
     */
    private static final short MILLI_UNIT = 1000;

    private static final int MSG_MULTI_PARTY_EXIT_SHARE = 3;

    private static final int MSG_MULTI_PARTY_ENTER_SHARE = 4;

    /**
     * Number of comma-separated parts expected in the sketch panel size string: width, then
     * height.
     */
    private static final int ARR_LEN = 2;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ShareScreenManager sShareScreenManager;

    /**
     * Backed by a ConcurrentHashMap, so listeners can be added or removed from any thread, even
     * while notifyHiCallShareStateChange is iterating, without a ConcurrentModificationException.
     */
    private final Set<IHiCallShareListener> mHiCallShareListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private final Set<OnPrivacySharePreferenceChangeListener> mSharePrivacyListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Application context, held for the lifetime of the instance so that no activity is kept alive
     * through it. Used for toasts, broadcasts, preferences and the recent-apps receiver.
     */
    private final Context mContext = InCallApp.getContext().getApplicationContext();

    /**
     * The single share tip dialog. showTipDialog does nothing while this is non-null, so it has to
     * be cleared by dismissDialogAnyway, handleRequestOverlayResult, sendRejectIfClearCallActivity
     * or init before another tip can appear.
     */
    private AlertDialog mDisplayDialog;

    /**
     * Registered while a share prompt may be shown. Pressing recent apps dismisses the tip and
     * unregisters the receiver.
     */
    private RecentAppsBtnBroadcastReceiver mRecentAppsBtnBroadcastReceiver;

    private FloatingWindowConnection mFloatingWindowConnection;

    /**
     * Fold countdown started when a local share begins in display mode 3; cancelTimer stops it
     * when sharing ends early.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Set when the floating window service connects and cleared on disconnect or unbind. Binding
     * is asynchronous, so every draw-event call checks this for null first.
     */
    private FloatingWindowService.FloatingWindowBinder mFloatingWindowBinder;

    /**
     * Tip shown to the sharer when the fold display mode changes to 3 during a share.
     */
    private AlertDialog mFoldDisplaySecondShareTip;

    /**
     * Non-null exactly while it is registered with InCallListenerDispatcher;
     * addDisconnectedCallListener uses this to avoid registering twice.
     */
    private DisconnectedCallListenerImpl mDisconnectedCallListener;

    /**
     * Non-null exactly while it is registered; addIncomingCallListener relies on this to avoid
     * duplicate registration.
     */
    private IncomingCallListenerImp mIncomingCallListener;

    /**
     * Share state, changed only through setShareState so that listeners are told. 0 is idle.
     * shareMyScreen and startInviteRequest set 1, which isInviting checks. An incoming request
     * sets 2. 3 and 4 are the values isSharingOrSketching accepts, and 4 is set when a sketch
     * opens.
     */
    private int mShareState = 0;

    /**
     * Bit flags. Bit 1 marks this side as the sharer (isLocalShare), and bit 2 marks an
     * invite-style request (isInviteShare). Reset to 0 when the state returns to idle.
     */
    private int mShareType = 0;

    private DialogStateChangeListener mDialogStateChangeListener;

    // store the call who share it's screen
    private Call mSharingCall;

    /**
     * Remote sketch screen parameters that arrived before the floating window binder connected.
     * onServiceConnected delivers and clears them; the return to idle also clears them.
     */
    private Bundle mRemoteSketchExtras;

    /**
     * elapsedRealtime when sharing began, used for the stop duration reported later.
     */
    private long mShareStartTime;

    /**
     * elapsedRealtime when a sketch was opened, used for the sketch stop statistics.
     */
    private long mSketchStartTime;

    /**
     * True when the share was started from a multiparty call. It selects the multiparty
     * capture-result and disconnect paths.
     */
    private boolean mStartFromMultiParty = false;

    /**
     * Cleared when a receiver enters sharing. It is set again by MSG_PREVENT_FLAG three seconds
     * after a share ends, or when remote sketch screen parameters arrive outside sharing.
     * isNotClickable returns true while it is false.
     */
    private boolean mIsClickableFlag = true;

    /**
     * Obtained lazily the first time the privacy preference listener is registered.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Curved display edge sizes. updateCurvedSideInfo only writes positive values, so a zero keeps
     * the last known size.
     */
    private int mCurvedSideTop = 0;

    private int mCurvedSideBottom = 0;

    private int mCurvedSideLeft = 0;

    /**
     * Initiator video status as last reported by the remote side. 1 is the default and is restored
     * when the state goes idle. switchShareState maps 0, 1 and 2 to draw events 13, 14 and 15.
     */
    private int mInitiatorShareScreenStatus = 1;

    /**
     * Stored for readers of getTimeLimitBottom; this class never uses it itself.
     */
    private int mTimeLimitBottom;

    /**
     * Set when the screen capture request is launched and cleared after its result or on return to
     * idle. While it is set, incoming share requests are rejected with code 103.
     */
    private boolean mIsRequestScreenRecord;

    /**
     * Guards against registering the preference listener twice, because registration is attempted
     * on every entry into state 3.
     */
    private boolean isSharePreferenceListenerRegister;

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private ShareScreenManager() {
    }

    /**
     * Bound to the main looper, so the delayed and posted work below runs on the UI thread no
     * matter which thread queued it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PREVENT_FLAG:
                    // Re-enables clicks once the pause after a share has passed.
                    mIsClickableFlag = true;
                    break;
                case MSG_SHARE_RESUME_FLAG:
                    // Applies a held-back initiator status of 1 to the covers and the floating
                    // window.
                    switchShareState();
                    break;
                case MSG_MULTI_PARTY_EXIT_SHARE:
                    closeShareInMultiparty(false);
                    break;
                case MSG_MULTI_PARTY_ENTER_SHARE:
                    startShareWhenApplySuccess();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered and removed through the two session listener methods, using this same field. A
     * downgrade to audio dismisses any pending share tip.
     */
    private final InCallVideoCallCallbackNotifier.SessionModificationListener mSessionModificationListener =
            new InCallVideoCallCallbackNotifier.SessionModificationListener() {
                @Override
                public void onDowngradeToAudio(Call call) {
                    // Close mDisplayDialog, as video call downgrades to voice call.
                    Log.debug(TAG, "onDowngradeToAudio dismiss dialog");
                    dismissDialogAnyway();
                }

                @Override
                public void onDowngradeToAudioFail(Call call) {
                    // do nothing
                }
            };

    /**
     * getInstance
     *
     * @return ShareScreenManager
     */
    public static ShareScreenManager getInstance() {
        // The unsynchronized check avoids locking once the instance exists. The second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (sShareScreenManager == null) {
            synchronized (ShareScreenManager.class) {
                if (sShareScreenManager == null) {
                    sShareScreenManager = new ShareScreenManager();
                }
            }
        }
        return sShareScreenManager;
    }

    /**
     * Creates the instance on the first call. On later calls it reapplies the hidden system bars
     * if a share is active and may drop a stale dialog reference.
     */
    public static void init() {
        if (sShareScreenManager == null) {
            getInstance();
        } else {
            // Re-hides the bars for an existing instance while sharing or sketching.
            if (sShareScreenManager.isSharingOrSketching()) {
                sShareScreenManager.hideStatusAndNavigation(true);
            }
            if (!Settings.canDrawOverlays(InCallApp.getContext())) {
                // without the overlay permission, drop the dialog so that it can be shown again
                sShareScreenManager.mDisplayDialog = null;
            }
        }
    }

    /**
     * addHiCallShareListener
     *
     * @param listener IHiCallShareListener
     */
    public void addHiCallShareListener(IHiCallShareListener listener) {
        // Null is ignored. Adding the same listener twice keeps one entry, because the backing set
        // is a map's key set.
        if (listener != null) {
            mHiCallShareListeners.add(listener);
        }
    }

    /**
     * Add SessionModification listener
     */
    public void addSessionModificationListener() {
        // The same field instance is passed to add and remove, so
        // removeSessionModificationListener matches what was registered here.
        InCallVideoCallCallbackNotifier.getInstance()
                .addSessionModificationListener(mSessionModificationListener);
    }

    /**
     * removeHiCallShareListener
     *
     * @param listener IHiCallShareListener
     */
    public void removeHiCallShareListener(IHiCallShareListener listener) {
        if (listener != null) {
            mHiCallShareListeners.remove(listener);
        }
    }

    /**
     * Remove SessionModification listener
     */
    public void removeSessionModificationListener() {
        InCallVideoCallCallbackNotifier.getInstance()
                .removeSessionModificationListener(mSessionModificationListener);
    }

    /**
     * addPrivacySharePreferenceChangeListener
     *
     * @param listener OnPrivacySharePreferenceChangeListener
     */
    public void addPrivacySharePreferenceChangeListener(
            OnPrivacySharePreferenceChangeListener listener) {
        // Null is ignored. These listeners receive the new privacy switch value whenever the
        // stored preference changes while its listener is registered.
        Optional.ofNullable(listener).ifPresent(mSharePrivacyListeners::add);
    }

    /**
     * removePrivacySharePreferenceChangeListener
     *
     * @param listener OnPrivacySharePreferenceChangeListener
     */
    public void removePrivacySharePreferenceChangeListener(
            OnPrivacySharePreferenceChangeListener listener) {
        Optional.ofNullable(listener).ifPresent(mSharePrivacyListeners::remove);
    }

    /**
     * Called by setShareState before mShareState is written, so listeners get (old, new) while
     * getters still report the old state. Entering 3 starts the preference and call-duration
     * listeners. Reaching 0 resets the share type, sharing call, cached sketch extras and capture
     * flag, and removes the call, broadcast, preference and duration listeners.
     */
    private void notifyHiCallShareStateChange(int oldState, int newState) {
        Log.info(TAG, "notifyHiCallShareStateChange isStartFromMultiParty: " + isStartFromMultiParty());
        if (newState == 3) {
            registerSharePreferenceListener();
            // here to register call limitation listener when sharing mode is on
            InCallListenerDispatcher.getInstance().addCallDurationLimiterChangeListener(this);
        }
        // isLocalShare is read here, before the reset below clears mShareType, so listeners
        // leaving a share still learn which side this was.
        mHiCallShareListeners.forEach(
                listener -> listener.onShareStateChange(oldState, newState, isLocalShare()));
        if (newState == 0) {
            mShareType = 0;
            mSharingCall = null;
            mRemoteSketchExtras = null;
            mIsRequestScreenRecord = false;
            // mShareType is already 0 at this point, so resetScreenShareCover takes its receiver
            // branch whenever the status was not already 1.
            resetScreenShareCover();
            removeDisconnectedCallListener();
            removeInComingCallListener();
            removeRecentAppsBtnBroadcastReceiver();
            unRegisterSharePreferenceListener();
            InCallListenerDispatcher.getInstance().removeCallDurationLimiterChangeListener(this);
        }
    }

    /**
     * Fetches the preferences file lazily, then registers mSpChangeListener once. The flag is set
     * only when preferences were obtained, so a failed lookup allows a later retry.
     */
    private void registerSharePreferenceListener() {
        if (mSharedPreferences == null) {
            mSharedPreferences = SharedPreferencesHelper.getPreferencesFromFileName(mContext);
        }
        if (isSharePreferenceListenerRegister) {
            Log.warn(TAG, "mSharedPreferences listener is register");
            return;
        }
        Log.info(TAG, "registerSharePreferenceListener ");
        Optional.ofNullable(mSharedPreferences).ifPresent(preference -> {
            preference.registerOnSharedPreferenceChangeListener(mSpChangeListener);
            isSharePreferenceListenerRegister = true;
        });
    }

    /**
     * Unregisters only what was registered; the flag makes repeated idle transitions do nothing
     * after the first.
     */
    private void unRegisterSharePreferenceListener() {
        if (mSharedPreferences != null && isSharePreferenceListenerRegister) {
            Log.info(TAG, "unRegisterSharePreferenceListener ");
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mSpChangeListener);
            isSharePreferenceListenerRegister = false;
        } else {
            Log.warn(TAG, "unRegisterSharePreferenceListener mSharedPreferences is null");
        }
    }

    /**
     * Kept in a field because SharedPreferences holds its listeners weakly, and because
     * unregistering needs the same instance that was registered.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mSpChangeListener =
            (sharedPreferences, key) -> {
                // Reacts only to the privacy switch key and rereads its value through the helper
                // rather than from the changed preferences object.
                if ("hi_call_meetime_share_privacy_enable".equals(key)) {
                    Log.info(TAG, "mSpChangeListener ");
                    onPrivacySharePreferenceStateChange(
                            SharedPreferencesHelper.getHiCallMeeTimeSharePrivacyState(mContext));
                }
            };

    /**
     * Sends the new capture flag to the remote side first, then gives the switch value to the
     * local listeners.
     */
    private void onPrivacySharePreferenceStateChange(boolean isChecked) {
        sendSharePrivacyEvent();
        for (OnPrivacySharePreferenceChangeListener listener : mSharePrivacyListeners) {
            listener.onPrivacySharePreferenceChange(isChecked);
        }
    }

    /**
     * startShareScreen
     * the initiator goes back to home, the receiver hides the status and navigation bars
     */
    private void startShareScreen() {
        Log.info(TAG, "startScreenShare: enter");
        // The sharer moves the call UI away by going home. The receiver hides the system bars and
        // blocks clicks instead.
        if (isLocalShare()) {
            if (HiCallDeviceTransferredUtil.isUsingVirtualCamera()) {
                // switch back to the phone device first
                HiCallDeviceTransferredUtil.transferBackToPhone(true);
            }
            backToHome();
            if (DeviceUtils.IS_HW_FOLD_DISP) {
                // In display mode 3 a tip is requested, and a countdown of three seconds with
                // one-second ticks (which are ignored) then switches the display to mode 2.
                // cancelTimer stops it if sharing ends sooner.
                if (FoldScreenUtil.getDisplayMode() == 3) {
                    Bundle params = new Bundle();
                    params.putInt("KEY_TIPS_INT_DISPLAY_MODE", 2);
                    params.putInt("KEY_TIPS_INT_VIEW_TYPE", 2);
                    FoldScreenUtil.reqShowTipsToFsm(2, params);
                    mCountDownTimer = new CountDownTimer(MSG_DELAY_TIME, MILLI_UNIT) {
                        @Override
                        public void onFinish() {
                            FoldScreenUtil.setDisplayMode(2);
                            cancel();
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                    }.start();
                }
                // Removed by unRegisterListener, which only does so while isLocalShare holds.
                FoldScreenDisplayModeManager.getInstance().addListener(this);
            }
        } else {
            BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
            if (activity != null) {
                ShareScreenUtils.updateWindowCutoutMode(activity);
                hideStatusAndNavigation(true);
            }
            // Drops any clickability restore still pending from an earlier share, so clicks stay
            // blocked until this share ends.
            mHandler.removeMessages(MSG_PREVENT_FLAG);
            mIsClickableFlag = false;
        }
        // Binding completes asynchronously; mFloatingWindowBinder stays null until
        // onServiceConnected, which is why remote sketch parameters may be cached meanwhile.
        bindFloatingWindowService();
        // Set after the UI changes. setShareState accepts 3 from any state, idle included.
        setShareState(3);
    }

    /**
     * start sharing screen in multiparty
     */
    private void startShareWhenApplySuccess() {
        // In a multiparty call only the sharer registers call listeners, enters state 3 and goes
        // home here; the receiver just binds the floating window and leaves mShareState unchanged.
        if (isLocalShare()) {
            if (HiCallDeviceTransferredUtil.isUsingVirtualCamera()) {
                // switch back to the phone device first
                HiCallDeviceTransferredUtil.transferBackToPhone(true);
            }
            addDisconnectedCallListener();
            addIncomingCallListener();
            // Here the state is set before going home, the reverse of the order in
            // startShareScreen.
            setShareState(3);
            backToHome();
        }
        bindFloatingWindowService();
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The connection object is reused across
     * binds, and bind failures are only logged, which leaves mFloatingWindowBinder null.
     */
    private void bindFloatingWindowService() {
        Intent service = new Intent(InCallApp.getContext(), FloatingWindowService.class);
        try {
            if (mFloatingWindowConnection == null) {
                mFloatingWindowConnection = new FloatingWindowConnection();
            }
            InCallApp.getContext().bindService(service, mFloatingWindowConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.error(TAG, "bindService: failed for SecurityException");
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "bindService: failed for IllegalArgumentException");
        }
    }

    /**
     * Returns the initiator status to its default of 1 and, for a receiver, redraws the cover with
     * that status. Does nothing when the status is already 1.
     */
    private void resetScreenShareCover() {
        if (mInitiatorShareScreenStatus == 1) {
            return;
        }
        mInitiatorShareScreenStatus = 1;
        if (!isLocalShare()) {
            BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
            if (activity != null) {
                activity.showScreenShareCover(mInitiatorShareScreenStatus);
            }
        }
    }

    /**
     * Used when the call activity is cleared while an incoming request tip is pending in state 2.
     * It reports a rejection, forgets the dialog and rejects remotely, and leaves mShareState
     * unchanged. It returns early when no tip exists.
     */
    public void sendRejectIfClearCallActivity() {
        if (mDisplayDialog == null) {
            return;
        }
        if (mShareState == 2) {
            Log.info(TAG, "sendRejectIfClearCallActivity");
            reportVoipScreenShareTimes(3, 1);
            mDisplayDialog = null;
            sendShareEvent("huawei.voip.event.EVENT_REJECT_SHARE", null);
        }
    }

    /**
     * Pushes the current initiator status to the receiver's cover views. On both sides it also
     * sends the status to the floating window as draw event 13, 14 or 15 for status 0, 1 or 2; any
     * other value only updates the covers.
     */
    private void switchShareState() {
        Log.info(TAG, "switchShareState: state = " + mInitiatorShareScreenStatus);
        if (!isLocalShare()) {
            BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
            if (activity != null) {
                activity.showScreenShareCover(mInitiatorShareScreenStatus);
            }
            FloatingCallCardService floatVIdeoService
                    = InCallPresenter.getInstance().getFloatVideoService();
            if (floatVIdeoService != null) {
                floatVIdeoService.showScreenShareCover(mInitiatorShareScreenStatus);
            }
        }
        switch (mInitiatorShareScreenStatus) {
            case 0:
                if (mFloatingWindowBinder != null) {
                    mFloatingWindowBinder.drawOnEvent(13, "");
                }
                break;
            case 1:
                if (mFloatingWindowBinder != null) {
                    mFloatingWindowBinder.drawOnEvent(14, "");
                }
                break;
            case 2:
                if (mFloatingWindowBinder != null) {
                    mFloatingWindowBinder.drawOnEvent(15, "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * For a third-party call of type 1 the activity is excluded from recents and finished.
     * Otherwise the home screen is launched first. In both cases the share tip is dismissed
     * afterwards.
     */
    private void backToHome() {
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            Log.error(TAG, "backToHome: activity is null, return");
            return;
        }

        Call activeCall = CallList.getInstance().getActiveCall();
        if (activeCall != null && activeCall.isThirdPartyCallByType(1)) {
            // 3rd call, move to bg directly.
            Log.error(TAG, "back To Top Activity.");
            SettingsUtil.setExcludeFromRecents(activity, true);
            activity.finish();
        } else {
            // Other type call, switch to home page, then finish activity.
            Intent backHome = new Intent(Intent.ACTION_MAIN);
            backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backHome.addCategory(Intent.CATEGORY_HOME);
            try {
                activity.startActivity(backHome);
                // Exclusion and finish happen only if the home launch succeeded; on failure the
                // activity stays as it is.
                SettingsUtil.setExcludeFromRecents(activity, true);
                activity.finish();
            } catch (ActivityNotFoundException e) {
                Log.debug(TAG, "simulateHome: failed.");
            }
        }
        dismissDialogAnyway();
    }

    /**
     * Reopens the call UI by sending a broadcast to the notification receiver rather than starting
     * an activity directly.
     */
    private void showHiCallVtCallFragment() {
        if (mContext != null) {
            final Intent broadcastIntent = new Intent(
                    "com.huawei.hicallmanager.ACTION_START_INCALLUI",
                    null, mContext, NotificationBroadcastReceiver.class);
            mContext.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Clears both the connection and the binder, so later draw-event calls do nothing until the
     * next bind. An already unbound connection is logged and ignored.
     */
    private void unbindFloatingWindowService() {
        if (mFloatingWindowConnection != null) {
            try {
                InCallApp.getContext().unbindService(mFloatingWindowConnection);
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "IllegalArgumentException from unbind floating window connection");
            }

            mFloatingWindowConnection = null;
            mFloatingWindowBinder = null;
        }
    }

    /**
     * Stops the fold countdown so it cannot change the display mode after sharing has ended.
     */
    private void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Whether the sharing tip dialog is showing
     *
     * @return boolean
     */
    public boolean getIsSharingTipShowing() {
        // False both when there is no dialog and when one was created but is not on screen.
        return mDisplayDialog != null && mDisplayDialog.isShowing();
    }

    /**
     * dismiss the sharing tip dialog if its owner activity allows it
     */
    public void dismissDialogAnyway() {
        // Keeps the reference when the owner activity exists but is no longer active, so no
        // dismiss is attempted against its window. Overlay dialogs are built on the application
        // context and get no owner, so they are always dismissed.
        Log.debug(TAG, "dialog dismiss anyway");
        if (mDisplayDialog == null) {
            return;
        }
        Activity ownerActivity = mDisplayDialog.getOwnerActivity();
        if (ownerActivity == null || ActivityHelper.isActivityActive(ownerActivity)) {
            mDisplayDialog.dismiss();
            mDisplayDialog = null;
        }
    }

    /**
     * Shows at most one tip at a time, and none while a video-to-voice dialog is up. With the
     * overlay permission the dialog uses the application context and an overlay window type.
     * Without it, the dialog needs the call activity and is skipped when there is none. Event 16
     * also tells the dialog-state listener a sharing dialog is open and marks the active call.
     */
    private void showTipDialog(int eventType, int title, int message) {
        Log.info(TAG, "showTipDialog eventType " + eventType);
        if (mDisplayDialog != null) {
            Log.info(TAG, "mDisplayDialog != null");
            return;
        }

        // HiCallVideoToVoiceManager 有正在运行的VideoToVoice弹窗
        if (HiCallVideoToVoiceManager.getInstance().isDialogShow()) {
            return;
        }

        // if is screenshare scene, ensure hide the status bar on the screen
        if (eventType == 2) {
            ensureHidingStatusAndNavigation();
        }

        boolean canDrawOverlays = Settings.canDrawOverlays(InCallApp.getContext());
        Context context = canDrawOverlays ? InCallApp.getContext() :
                InCallPresenter.getInstance().getActivity();
        if (canDrawOverlays) {
            Log.info(TAG, "showTipDialog: has overlays permission");
        }
        if (context == null) {
            Log.error(TAG, "showTipDialog context == null");
            return;
        }
        createDialogView(context, eventType, title, message);
        setDialogParams(mDisplayDialog, context, canDrawOverlays);
        CaasUtils.setDialogCaasTheme(mDisplayDialog);
        mDisplayDialog.show();
        // Only the overlay permission tip (16) hides the bottom sheet. The dialog's dismiss
        // listener restores the sheet unless a share state is active.
        if (eventType == 16) {
            updateShareDialogState(true);
            Optional.ofNullable(CallList.getInstance().getActiveCall())
                    .ifPresent(call -> call.setInitGainOverlayPermissionDialog(true));
        }
    }

    /**
     * A missing listener is skipped.
     */
    private void updateShareDialogState(boolean isShow) {
        Log.info(TAG, "updateShareDialogState isShow " + isShow);
        Optional.ofNullable(mDialogStateChangeListener)
                .ifPresent(it -> it.updateBottomSheet(isShow));
    }

    public void setDialogStateChangeListener(DialogStateChangeListener listener){
        mDialogStateChangeListener=listener;
    }

    /**
     * Pins the dialog to the bottom with an offset from a dimension resource and lets it show over
     * the lock screen. It switches to the overlay window type only when that is permitted; a
     * missing window leaves the defaults.
     */
    private void setDialogParams(AlertDialog sharingDialog, Context context,
            boolean canDrawOverlays) {
        if (context == null || sharingDialog == null) {
            return;
        }
        Window dialogWindow = sharingDialog.getWindow();
        if (dialogWindow == null) {
            return;
        }

        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (lp != null) {
            lp.y = context.getResources().getDimensionPixelSize(
                    R.dimen.dialog_bottom_margin);
            dialogWindow.setAttributes(lp);
        }

        if (canDrawOverlays) {
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
    }

    /**
     * The positive label depends on the event: agree for 0, the settings label for 16 and OK
     * otherwise. Both buttons lead into processDialogAndMsgEvent with isOk 0 or 1. The dialog is
     * not cancelable, so back or outside taps cannot close it without a choice.
     */
    private void createDialogView(Context context, int eventType, int title, int message) {
        Log.info(TAG, "createDialogView eventType " + eventType);
        ContextThemeWrapper themeContext = new ContextThemeWrapper(
                context, CallUtils.getDialogLocationStyle());
        Log.info(TAG, "showTipDialog: mContext = " + mContext + " themeContext = " + themeContext);
        final AlertDialog.Builder builder = new AlertDialog.Builder(themeContext);
        builder.setTitle(title);
        builder.setMessage(message);
        int okText;
        if (eventType == 0) {
            okText = R.string.button_agree;
        } else if (eventType == 16) {
            okText = R.string.unsupported_country_settings;
        } else {
            okText = android.R.string.ok;
        }
        builder.setPositiveButton(okText,
                (dialog, which) -> {
                    // 如果是去开启权限就不取消弹框
                    if (eventType != 16) {
                        dismissDialogAnyway();
                    }
                    // The dismiss above normally runs first, so the handler can open a follow-up
                    // tip, such as the permission tip, without being blocked by this one.
                    processDialogAndMsgEvent(eventType, 0, null);
                });

        builder.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> {
                    dismissDialogAnyway();
                    processDialogAndMsgEvent(eventType, 1, null);
                });
        // Skips the bottom sheet update while any share state is active, so the sheet comes back
        // only once sharing is fully idle.
        builder.setOnDismissListener(dialog -> {
            if (isEnterShareState()) {
                return;
            }
            updateShareDialogState(false);
        });
        builder.setCancelable(false);
        mDisplayDialog = builder.create();
        // Recording the owner lets dismissDialogAnyway skip the dismiss once that activity is no
        // longer active.
        if (context instanceof Activity) {
            mDisplayDialog.setOwnerActivity((Activity) context);
        }
    }

    /**
     * the dialog need to be shown, but the status bar cover it
     * hide the status bar for not cover the shown dialog
     */
    private void ensureHidingStatusAndNavigation() {
        // Installs a listener that hides the bars again whenever they become visible while this
        // side is a receiver in sharing. It stays on the decor view until it is replaced.
        Activity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            Log.info(TAG, "onSystemUiVisibilityChange visibility : " + visibility);
            if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && isShareReceiverInSharing()) {
                Log.info(TAG, "onSystemUiVisibilityChange isShareReceiverInSharing ");
                hideStatusAndNavigation(true);
            }
        });
    }

    // isOk: 0 enter share screen, 1 cancel share screen
    private void handleShareMyScreenDialogEvent(int eventType, int isOk) {
        // Remembered so that dealEventIfHasOverlays or dealEventIfHasNotOverlays know which
        // request to resume after the overlay permission flow.
        mDialogTypeForDealPermission = eventType;
        if (isOk == 0) {
            // Accepting makes this side the sharer. The call activity goes back into recents;
            // backToHome excludes it again once sharing starts.
            setIsLocalShare(true);
            setExcludeFromRecent();
            checkOverLayPermissionBeforeShareScreen(eventType);
            StatisticalHelper.reportResponseToInviteShareScreen(0);
        }

        // Declining rejects remotely, returns to idle and clears the multiparty flag and the
        // sharer bit.
        if (isOk == 1) {
            ShareScreenUtils.showToast(mContext, R.string.status_canceled);
            sendShareEvent("huawei.voip.event.EVENT_REJECT_SHARE", null);
            setShareState(0);
            removeRecentAppsBtnBroadcastReceiver();
            mStartFromMultiParty = false;
            setIsLocalShare(false);
            StatisticalHelper.reportResponseToInviteShareScreen(1);
        }
    }

    /**
     * isOk 0 goes on to the overlay check, which accepts the remote share once the permission is
     * there. Any other value rejects, dismisses the tip and returns to idle.
     */
    private void handleShareScreenToMeDialogEvent(int eventType, int isOk) {
        mDialogTypeForDealPermission = eventType;
        if (isOk == 0) {
            checkOverLayPermissionBeforeShareScreen(eventType);
            // 0: accept  1: reject
            StatisticalMultiPartyCall.reportScreenShareOrCancel(0);
        } else {
            Log.info(TAG, "event : DIALOG_EVENT_SHARE_SCREEN_TO_ME dialog cancel");
            ShareScreenUtils.showToast(mContext, R.string.status_canceled);
            setShareState(0);
            dismissDialogAnyway();
            sendShareEvent("huawei.voip.event.EVENT_REJECT_SHARE", null);
            reportVoipScreenShareTimes(3, 1);
            // 0: accept  1: reject
            StatisticalMultiPartyCall.reportScreenShareOrCancel(1);
        }
    }

    /**
     * Stops the share by sending a close event and reports the stop with reason 1, plus a sketch
     * stop with reason 3 if a sketch was open. Durations are whole seconds; 65400 ms elapsed is
     * reported as 65.
     */
    private void handleExitMyShareScreenDialogEvent() {
        closeShare(true);
        // closeShare(true) does not change mShareState, so the sketch check below still sees state
        // 4.
        long time = (SystemClock.elapsedRealtime() - mShareStartTime) / 1000;
        reportVoipScreenShareStopTimes(!isLocalShare() ? 1 : 0,
                (int) time, 1);
        if (mShareState == 4) {
            int duration = (int) ((SystemClock.elapsedRealtime() - mSketchStartTime) / MILLI_UNIT);
            reportVoipScreenShareSketchStopTimes(duration, 3);
        }
    }

    /**
     * Withdraws a pending request remotely, returns to idle and reports status 4 as initiator.
     */
    private void handleCancelShareScreenMsgEvent() {
        sendShareEvent("huawei.voip.event.EVENT_CANCEL_SHARE", null);
        setShareState(0);
        reportVoipScreenShareTimes(4, 0);
    }

    /**
     * Parses the panel size from a string such as "1080,2340" into width 1080 and height 2340. A
     * null string, or one that does not split into exactly two parts, sends the open event without
     * extras.
     */
    private void handleOpenDrawOnMsgEvent(String msg) {
        Bundle extras = null;
        if (msg != null) {
            String[] split = msg.split(",");
            if (split.length == ARR_LEN) {
                extras = new Bundle();
                try {
                    extras.putInt("sketch_panel_width", Integer.parseInt(split[0]));
                    extras.putInt("sketch_panel_hight", Integer.parseInt(split[1]));
                } catch (NumberFormatException ex) {
                    Log.debug(TAG, "processDialogAndMsgEvent: number format exception.");
                }
            }
        }
        sendShareEvent("huawei.voip.event.EVENT_OPEN_SKETCH", extras);
        // Moves to 4 only from a non-idle state, because setShareState ignores 4 while idle.
        setShareState(4);
        mSketchStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Returns to plain sharing and reports the sketch duration in seconds with reason 1.
     */
    private void handleCloseDrawOnEvent() {
        sendShareEvent("huawei.voip.event.EVENT_CLOSE_SKETCH", null);
        setShareState(3);
        int duration = (int) ((SystemClock.elapsedRealtime() - mSketchStartTime) / MILLI_UNIT);
        reportVoipScreenShareSketchStopTimes(duration, 1);
    }

    /**
     * A null payload sends nothing; otherwise the payload is forwarded as action type 0.
     */
    private void handleSendMyLineDataMsgEvent(String msg) {
        if (msg != null) {
            Bundle extras = new Bundle();
            extras.putInt("sketch_action_type", 0);
            extras.putString("sketch_action_data", msg);
            sendShareEvent("huawei.voip.event.EVENT_SEND_SKETCH_ACTION", extras);
        }
    }

    /**
     * isOk 0 opens the overlay settings screen. Any other value resolves the pending request as if
     * the permission were missing.
     */
    private void handleGoToGainOverlayPermissionDialogEvent(int isOk) {
        if (isOk == 0) {
            gotoSettingToGainOverlayPermission();
        } else {
            dealEventIfHasNotOverlays();
        }
    }

    /**
     * Withdraws an invitation remotely and returns to idle.
     */
    private void handleCancelInviteEvent() {
        sendShareEvent("huawei.voip.event.EVENT_CANCEL_SHARE", null);
        setShareState(0);
        StatisticalHelper.onEvent("9101");
    }

    /**
     * process dialog and message event
     *
     * @param event  the event type
     * @param isOk   0 is ok, 1 is cancel
     * @param extras some extra data
     */
    public void processDialogAndMsgEvent(int event, int isOk, String extras) {
        // Dialog buttons and the floating window callback both arrive here. From the floating
        // window, isOk is always 0 and extras carries the draw data. Event numbers not listed are
        // ignored.
        Log.info(TAG, "processDialogEvent: eventType = " + event + ", isOk = " + isOk);
        switch (event) {
            case 0:
                handleShareMyScreenDialogEvent(event, isOk);
                break;
            case 2:
                handleShareScreenToMeDialogEvent(event, isOk);
                break;
            case 1:
                handleExitMyShareScreenDialogEvent();
                break;
            case 4:
                handleCancelShareScreenMsgEvent();
                break;
            case 8:
                handleOpenDrawOnMsgEvent(extras);
                break;
            case 5:
                handleCloseDrawOnEvent();
                break;
            case 7:
                handleSendMyLineDataMsgEvent(extras);
                break;
            case 16:
                handleGoToGainOverlayPermissionDialogEvent(isOk);
                break;
            case 18:
                handleCancelInviteEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Puts the call activity back into recents; backToHome excludes it again later.
     */
    private void setExcludeFromRecent() {
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            Log.error(TAG, "setExcludeFromRecent: activity is null, return");
            return;
        }
        SettingsUtil.setExcludeFromRecents(activity, false);
    }

    /**
     * One of 0, 2 or 19. dealEventIfHasOverlays turns them into a capture request, an accept event
     * and an invitation respectively.
     */
    private int mDialogTypeForDealPermission;

    /**
     * check over lay permission before open share screen
     *
     * @param dialogEventType After checking over lay permission, the corresponding processing is
     *                        performed for different event types
     */
    public void checkOverLayPermissionBeforeShareScreen(int dialogEventType) {
        // Without the permission, the tip for event 16 is shown and the activity is told the user
        // has not gone to settings yet. With the permission, or with no activity to check, the
        // pending event goes ahead at once.
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        Log.debug(TAG, "checkOverLayPermissionBeforeShareScreen:");
        mDialogTypeForDealPermission = dialogEventType;
        if (activity != null && !Settings.canDrawOverlays(activity)) {
            Log.info(TAG, "checkOverLayPermissionBeforeShareScreen: cannot draw overlays.");
            showTipDialog(16,
                    R.string.hicall_share_initiator_request_overlay_dialog_title,
                    R.string.hicall_display_floating_video_window_desc);
            activity.setIsClickToGainOverlayPermission(false);
        } else {
            Log.debug(TAG, "checkOverLayPermissionBeforeShareScreen: can draw.");
            dealEventIfHasOverlays();
        }
    }

    /**
     * Opens the system overlay settings for this package with request code 0. The result comes
     * back through dealActivityForResult to handleRequestOverlayResult.
     */
    private void gotoSettingToGainOverlayPermission() {
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        Log.debug(TAG, "startFloatingWindowService: thread = " + Thread.currentThread());
        if (activity != null && !Settings.canDrawOverlays(activity)) {
            Log.info(TAG, "startFloatingWindowService: cannot draw overlays.");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            ActivityHelper.startActivityForResult(activity, intent, 0);
            activity.setIsClickToGainOverlayPermission(true);
        }
    }

    private void dealEventIfHasOverlays() {
        Log.info(TAG, "dealEventIfHasOverlays: mDialogTypeForDealPermission = "
                + mDialogTypeForDealPermission);
        switch (mDialogTypeForDealPermission) {
            case 0:
                requestScreenRecord();
                break;
            case 2:
                // Accepting an incoming share reports status 2 as receiver, then sends the accept
                // event.
                reportVoipScreenShareTimes(2, 1);
                sendShareEvent("huawei.voip.event.EVENT_ACCEPT_SHARE", null);
                break;
            case 19:
                startInviteRequest();
                break;
            default:
                Log.warn(TAG, "dealEventIfHasOverlays invalid event");
                break;
        }
    }

    /**
     * Without the permission, a request to share or to accept is declined remotely. An invitation
     * that was not yet sent is only dropped locally with a toast.
     */
    private void dealEventIfHasNotOverlays() {
        Log.info(TAG, "dealEventIfHasNotOverlays ... mDialogTypeForDealPermission "
                + mDialogTypeForDealPermission);
        switch (mDialogTypeForDealPermission) {
            case 0:
            case 2:
                // not sharing scene, send reject to the remote
                ShareScreenUtils.showToast(mContext, R.string.status_canceled);
                reportVoipScreenShareTimes(3, 1);
                setShareState(0);
                dismissDialogAnyway();
                sendShareEvent("huawei.voip.event.EVENT_REJECT_SHARE", null);
                break;
            case 19:
                ShareScreenUtils.showToast(mContext, R.string.status_canceled);
                setShareState(0);
                break;
            default:
                Log.warn(TAG, "dealEventIfHasNotOverlays invalid event");
                break;
        }
    }

    /**
     * Tears down a multiparty share locally; no close event is sent from here. A disconnect skips
     * reopening the call UI, and the handler path always reopens it.
     */
    public void closeShareInMultiparty(boolean isDisconnectEvent) {
        if (mFloatingWindowBinder != null) {
            mFloatingWindowBinder.drawOnEvent(10, null);
        }
        unbindFloatingWindowService();
        if (!isDisconnectEvent) {
            backToHiCallVtCallFragment();
        }
        cancelTimer();
        unRegisterListener();
        setShareState(0);
        // Restores the system bars on both sides.
        hideStatusAndNavigation(false);
        mShareType = 0;
        mStartFromMultiParty = false; // reset the share in multiparty flag
        dismissDialogAnyway();
    }

    /**
     * close share
     *
     * @param sendMsgToRemote whether to send the close event to the remote
     */
    public void closeShare(boolean sendMsgToRemote) {
        // With sendMsgToRemote, local teardown waits for the close-success event, which runs
        // exitShareScreen. Without it, teardown happens now. In both cases an active third-party
        // video call of type 1 is then disconnected.
        if (mFloatingWindowBinder != null) {
            mFloatingWindowBinder.drawOnEvent(10, null);
        }
        if (sendMsgToRemote) {
            sendShareEvent("huawei.voip.event.EVENT_CLOSE_SHARE", null);
        } else {
            // no event to the remote, just reset local state
            exitShareScreen();
            hideStatusAndNavigation(false);
        }

        // hiCall video call share screen completed, disconnect
        Call activeCaasVideoCall = CallList.getInstance().getActiveCaasVideoCall();
        if (activeCaasVideoCall != null && activeCaasVideoCall.isThirdPartyCallByType(1)) {
            CallUtils.disconnectCall(activeCaasVideoCall.getId());
        }
    }

    /**
     * my screen sharing do
     */
    private void exitShareScreen() {
        // The call UI is reopened before going idle, because the idle transition clears the sharer
        // bit that backToHiCallVtCallFragment checks. Clicks are re-enabled three seconds later by
        // MSG_PREVENT_FLAG.
        Log.info(TAG, "exitShareScreen");
        unbindFloatingWindowService();
        backToHiCallVtCallFragment();
        setShareState(0);
        mHandler.sendEmptyMessageDelayed(MSG_PREVENT_FLAG, MSG_DELAY_TIME);
        // 判断如果计时器没有走完，先取消
        cancelTimer();
        unRegisterListener();
        // when share end, hide video buttons immediately.
        hideVideoCallButtons();
    }

    /**
     * On fold devices it removes the fold listener only while isLocalShare holds, and it always
     * dismisses the second-display tip.
     */
    private void unRegisterListener() {
        if (DeviceUtils.IS_HW_FOLD_DISP) {
            if (isLocalShare()) {
                FoldScreenDisplayModeManager.getInstance().removeListener(this);
            }
            dismissFoldSecondDisplayTip();
        }
    }

    /**
     * only back to VtCallFragment when is ShareInitiator
     */
    private void backToHiCallVtCallFragment() {
        // only back to VtCallFragment when is ShareInitiator
        if (isLocalShare()) {
            showHiCallVtCallFragment();
        }
    }

    /**
     * when share end, hide video buttons immediately.
     */
    private void hideVideoCallButtons() {
        // the in-call activity may be absent
        Optional.ofNullable(InCallPresenter.getInstance().getInCallActivity())
                .ifPresent(InCallActivity::hideVideoCallButtonsAfterShare);
    }

    /**
     * Targets the active call and falls back to the first call in the list. With neither, the
     * event is dropped with a debug log.
     */
    private void sendShareEvent(String event, Bundle extras) {
        Call activeCall = CallList.getInstance().getActiveCall();

        if (activeCall == null) {
            activeCall = CallList.getInstance().getFirstCall();
        }

        if (activeCall != null) {
            TelecomAdapter.getInstance().sendCallEvent(activeCall.getId(), event, extras);
        } else {
            Log.debug(TAG, "sendShareEvent: activeCall == null");
        }
    }

    /**
     * screen_capture_flag is 1 when the privacy preference is on and 0 otherwise.
     */
    private void sendSharePrivacyEvent() {
        int isPrivacyMode = 0;
        if (SharedPreferencesHelper.getHiCallMeeTimeSharePrivacyState(mContext)) {
            isPrivacyMode = 1;
        }
        Bundle extras = new Bundle();
        extras.putInt("screen_capture_flag", isPrivacyMode);
        sendShareEvent("huawei.voip.event.EVENT_SET_SCREEN_CAPTURE_FLAG", extras);
    }

    /**
     * From idle only 1, 2 or 3 are accepted; 4 or 0 is ignored. A real change notifies listeners
     * before the field is written. Example: a sharer moving from 1 to 3 first tells the presenter
     * the call screen is in the foreground and, if live notifications are supported, refreshes the
     * notification.
     */
    private void setShareState(int newState) {
        Log.debug(TAG,
                String.format(Locale.ROOT, "setShareState: oldState = %d, newState = %d",
                        mShareState, newState));
        boolean isLocalSwitchToShare = isLocalShare()
                && mShareState == 1 && newState == 3;
        // from inviting state to sharing, need to notify notification manager
        if (isLocalSwitchToShare) {
            InCallPresenter.getInstance().notifyInCallScreenIsForeground(true,
                    CallList.getInstance().getActiveCaasVideoCall());
        }
        // Example: state 0 with newState 4 returns here, so a sketch cannot start without a share.
        if (mShareState == 0 && newState != 1
                && newState != 2 && newState != 3) {
            return;
        }
        // Setting the current value again does nothing, so listeners only hear real transitions.
        if (mShareState != newState) {
            notifyHiCallShareStateChange(mShareState, newState);
            mShareState = newState;
            Log.info(TAG, "setShareState isLocalSwitchToShare:" + isLocalSwitchToShare);
            // from invite state to share, need update live notification.
            if (NotificationUtils.isPropSupportLive() && isLocalSwitchToShare) {
                InCallPresenter.getInstance().updateNotification();
            }
        }
    }

    /**
     * Reports statistic 8015 with the status, local device type and role.
     */
    private void reportVoipScreenShareTimes(int status, int role) {
        LinkedHashMap<String, String> eventMsg = new LinkedHashMap<>();
        eventMsg.put("stu", String.valueOf(status));
        eventMsg.put("typ", String.valueOf(CallUtils.getLocalDeviceType()));
        // 0: initiator  1: receiver
        eventMsg.put("role", String.valueOf(role));
        StatisticalHelper.onEvent("8015", eventMsg);
    }

    /**
     * Same statistic as above with a fixed stop status, plus duration in seconds and reason.
     */
    private void reportVoipScreenShareStopTimes(int role, int duration, int reason) {
        LinkedHashMap<String, String> eventMsg = new LinkedHashMap<>();
        // sharing stop status
        eventMsg.put("stu", String.valueOf(1));
        eventMsg.put("typ", String.valueOf(CallUtils.getLocalDeviceType()));
        // 0: initiator  1: receiver
        eventMsg.put("role", String.valueOf(role));
        eventMsg.put("dur", String.valueOf(duration));
        // 1: stop share  2: call disconnected
        eventMsg.put("rsn", String.valueOf(reason));
        StatisticalHelper.onEvent("8015", eventMsg);
    }

    /**
     * Sketch statistic 8016 with a fixed stop status, duration in seconds and reason.
     */
    private void reportVoipScreenShareSketchStopTimes(int duration, int reason) {
        LinkedHashMap<String, String> eventMsg = new LinkedHashMap<>();
        // sketch stop status
        eventMsg.put("stu", String.valueOf(1));
        eventMsg.put("dur", String.valueOf(duration));
        // 1: close sketch  2: call disconnected  3: stop share
        eventMsg.put("rsn", String.valueOf(reason));
        StatisticalHelper.onEvent("8016", eventMsg);
    }

    /**
     * Runs when sharing actually begins. It records the start time, closes the waiting dialog, and
     * locks portrait unless checkBothHandSet holds or the device is a tablet, then starts the
     * share and registers the call listeners.
     */
    private void notifySharingEvent() {
        mShareStartTime = SystemClock.elapsedRealtime();
        setShowWaitResponseDialog(false);
        Activity activity = InCallPresenter.getInstance().getActivity();
        if (activity != null && !ShareScreenUtils.checkBothHandSet() && !DeviceUtils.IS_TABLET) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        startShareScreen();
        // Captured after startShareScreen; the disconnect listener compares the active call's id
        // with this one.
        mSharingCall = CallList.getInstance().getActiveCall();
        addDisconnectedCallListener();
        addIncomingCallListener();
    }

    /**
     * A missing activity or fragment skips the update silently.
     */
    private void setShowWaitResponseDialog(boolean isShow) {
        InCallActivity inCallActivity = InCallPresenter.getInstance().getInCallActivity();
        if (inCallActivity != null){
            VTCallButtonFragment vtCallButtonFragment = inCallActivity.getVTCallButtonFragment();
            if (vtCallButtonFragment != null) {
                vtCallButtonFragment.showWaitResponseDialog(isShow);
            }
        }
    }

    /**
     * A pending incoming request (state 2) is kept; any other state returns to idle. Codes 105 and
     * 106 choose a dedicated toast. Every other code, including -1 for a missing extra, gets the
     * generic rejection toast.
     */
    private void notifyShareRemoteRejectEvent(Bundle extras) {
        if (mShareState != 2) {
            setShareState(0);
        }
        int remoteRejectCode = BundleHelper.getInt(extras, "reason_share_reject", -1);
        Log.info(TAG, "notifyShareRemoteRejectEvent: remoteRejectCode " + remoteRejectCode);
        StatisticalHelper.reportShareRejectReason(remoteRejectCode);
        boolean isFraudOrStrangerRejectReason = remoteRejectCode == 105
                || remoteRejectCode == 106;
        int toastTextId = isFraudOrStrangerRejectReason ? R.string.disable_share_screen_about_remote_reject
                : R.string.rcs_sharesketch_share_reject;
        ShareScreenUtils.showLongToast(mContext, toastTextId);
        setShowWaitResponseDialog(false);
    }

    /**
     * Unknown sketch events are ignored.
     */
    private void notifySketchEventReceived(String event, Bundle extras) {
        switch (event) {
            case "huawei.voip.event.EVENT_REMOTE_SKETCH_PANEL_PARA":
                notifyRemoteSketchPanelParaEvent(extras);
                break;
            case "huawei.voip.event.EVENT_REMOTE_SKETCH_SCREEN_PARA":
                notifyRemoteSketchScreenPara(extras);
                break;
            case "huawei.voip.event.EVENT_RECEIVE_SKETCH_ACTION":
                notifyReceiveSketchActionEvent(extras);
                break;
            case "huawei.voip.event.EVENT_SKETCH_REMOTE_CLOSE":
                notifySketchRemoteCloseEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Applies only to a shared third-party call of type 1. On the receiver, status 1 is held back
     * for three seconds; any other status, or any status on the sharer, applies at once. Each new
     * event cancels a held one. Example: a receiver gets 0 and then 1 within a second; 0 shows
     * immediately, and 1 shows after three seconds unless sketch screen parameters arrive first.
     */
    private void notifyShareVideoStatusChange(Bundle extras) {
        if (mSharingCall == null || !mSharingCall.isThirdPartyCallByType(1)) {
            return;
        }
        mInitiatorShareScreenStatus = BundleHelper.getInt(extras,
                "initiator_share_video_status", 0);
        Log.info(TAG, "EVENT_SHARE_VIDEO_STATUS_CHANGE: " + mInitiatorShareScreenStatus);

        mHandler.removeMessages(MSG_SHARE_RESUME_FLAG);
        if (isLocalShare() || mInitiatorShareScreenStatus != 1) {
            switchShareState();
            return;
        }
        mHandler.sendEmptyMessageDelayed(MSG_SHARE_RESUME_FLAG, MSG_DELAY_TIME);
    }

    /**
     * The waiting dialog closes even for null extras, but only a non-null bundle leads to a toast
     * and the return to idle. Reasons 1 to 3 have toasts; other reasons are silent.
     */
    private void notifyHiCallShareError(Bundle extras) {
        setShowWaitResponseDialog(false);
        if (extras == null) {
            return;
        }
        int errorReason = extras.getInt("share_error_reason", 0);
        switch (errorReason) {
            case 1:
                ShareScreenUtils.showToast(mContext, R.string.hicall_share_failed_the_other_not_support);
                break;
            case 2:
                ShareScreenUtils.showToast(mContext, R.string.hicall_share_failed_the_other_migrating_call);
                break;
            case 3:
                ShareScreenUtils.showToast(mContext, R.string.vt_voice_to_video_time_out);
                break;
            default:
                break;
        }
        setShareState(0);
    }

    /**
     * Decides whether to take an incoming request. Any reason code other than -1 rejects at once.
     * Otherwise state 2 is entered, share_direction 1 makes this an invite in which this side will
     * share, and the matching tip is shown.
     */
    private void notifyShareRequestReceivedEvent(Bundle extras) {
        int direction = BundleHelper.getInt(extras, "share_direction", 0);
        boolean isInviteShare = direction == 1;
        Log.info(TAG, "notifyShareRequestReceivedEvent isInviteShare:" + isInviteShare);
        int rejectReasonCode = getRejectShareEventReasonCode(isInviteShare);
        Log.info(TAG, "notifyShareRequestReceivedEvent: rejectReasonCode "
                + rejectReasonCode);
        Call activeCall = CallList.getInstance().getActiveCall();
        boolean isRemoteSupportRejectReasonShare =
                activeCall != null && activeCall.isRemoteSupportRejectReasonShare();
        Log.info(TAG, "notifyShareRequestReceivedEvent: isRemoteSupportRejectReasonShare "
                + isRemoteSupportRejectReasonShare);
        if (rejectReasonCode != -1) {
            Bundle extra = new Bundle();
            extra.putInt("reason_share_reject", rejectReasonCode);
            // The reason bundle is attached only if the remote supports reasons or the code is 9.
            // Example: code 103 to a remote without support sends null, while code 9 always
            // carries its bundle.
            sendShareEvent("huawei.voip.event.EVENT_REJECT_SHARE",
                    (!isRemoteSupportRejectReasonShare && rejectReasonCode != 9)
                            ? null : extra);
            return;
        }
        // Setting the state first means the old dialog's dismiss listener, run below, sees an
        // active state and leaves the bottom sheet alone.
        setShareState(2);
        dismissDialogAnyway();
        setIsInviteShare(isInviteShare);
        setIsLocalShare(isInviteShare);
        if (isInviteShare) {
            showTipDialog(0, R.string.hicall_share_invite_me_dialog_title,
                    R.string.hicall_share_invite_me_dialog_text);
        } else {
            showTipDialog(2,
                    R.string.hicall_share_invitation_dialog_title,
                    R.string.hicall_share_invitation_dialog_text);
        }
        addDisconnectedCallListener();
        addIncomingCallListener();
    }

    /**
     * Accepting as sharer requires state 2. It is refused during an active share, a device
     * transfer dialog or a multiparty call. The privacy flag event is sent before the accept
     * event.
     */
    private void notifyAcceptShareEvent(Bundle extras) {
        if (isSharingOrSketching() || HiCallDeviceTransferredUtil.getIsShowingTransferDialog()
                || CallUtils.isMultiPartyCaasVoip(CallList.getInstance().getActiveCall())) {
            Log.warn(TAG, "unopened share, return.");
            return;
        }
        if (mShareState != 2) {
            ShareScreenUtils.showToast(mContext, R.string.hicall_share_screen_remote_cancel_and_retry);
            return;
        }
        sendSharePrivacyEvent();
        sendShareEvent("huawei.voip.event.EVENT_ACCEPT_SHARE", extras);
        setIsLocalShare(true);
        notifySharingEvent();
    }

    /**
     * Only for third-party call type 1. It accepts remotely as receiver with no tip and no state
     * change.
     */
    private void notifyDirectAcceptShareEvent() {
        if (CallList.getInstance().getThirdPartyCallType() != 1) {
            return;
        }
        setIsLocalShare(false);
        addDisconnectedCallListener();
        addIncomingCallListener();
        sendShareEvent("huawei.voip.event.EVENT_ACCEPT_SHARE", null);
        reportVoipScreenShareTimes(2, 1);
    }

    /**
     * Requires a live call and no active share, transfer dialog or multiparty call. shareMyScreen
     * registers the listeners again, which the add methods ignore.
     */
    private void notifyDirectOpenShareEvent(Bundle extras) {
        Call activeCall = CallList.getInstance().getActiveCall();
        boolean hasLiveCall = CallList.getInstance().hasLiveCall();
        if (isSharingOrSketching() || HiCallDeviceTransferredUtil.getIsShowingTransferDialog()
                || CallUtils.isMultiPartyCaasVoip(activeCall) || !hasLiveCall) {
            Log.warn(TAG, "unopened share, return.");
            return;
        }
        addDisconnectedCallListener();
        addIncomingCallListener();
        shareMyScreen(extras);
    }

    /**
     * Skipped on devices that report a front camera when unfolded. Otherwise the media effect
     * client and the camera selection are both switched to the requested camera.
     */
    private void updateCamera(boolean useFrontCamera) {
        if (FoldScreenUtil.hasFrontCameraWhenUnfolded()) {
            return;
        }
        MediaEffectClientApi.create().setIsFrontCamera(useFrontCamera);
        InCallCameraManager.getInstance().resetCameraSelectionState(useFrontCamera);
    }

    /**
     * Marks this side as the sharer even when no multiparty call exists, and in that case returns
     * without applying.
     */
    private void shareMyScreenInMultiParty(Intent intent) {
        setIsLocalShare(true);
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiPartyCall();
        if (multiPartyCall == null) {
            Log.debug(TAG, "shareMyScreenInMultiParty multiPartyCall null");
            return;
        }
        sendSharePrivacyEvent();

        multiPartyCall.applyScreenShare(intent);
    }

    /**
     * Opens a share request as sharer. The order is: waiting dialog, privacy flag, open event with
     * the capture extras, state 1, listeners, then status 0 reported as initiator.
     */
    private void shareMyScreen(Bundle extras) {
        setShowWaitResponseDialog(true);
        sendSharePrivacyEvent();

        sendShareEvent("huawei.voip.event.EVENT_OPEN_SHARE", extras);
        setIsLocalShare(true);
        setShareState(1);
        addDisconnectedCallListener();
        addIncomingCallListener();
        reportVoipScreenShareTimes(0, 0);
    }

    /**
     * forwards the remaining call time to the floating window
     *
     * @param remainingSecond remaining seconds
     */
    @Override
    public void onCallLimitationSecondCountdown(long remainingSecond) {
        // Only the sharer's floating window gets the countdown, as draw event 17 with the seconds
        // as a string.
        if (mFloatingWindowBinder == null || !isLocalShare()) {
            return;
        }
        mFloatingWindowBinder.drawOnEvent(17, String.valueOf(remainingSecond));
    }

    @Override
    public void onDestroyCallLimitationCalled() {
        // Leave empty.
    }

    /**
     * Starts an invitation for the remote side to share. It clears the sharer bit and runs the
     * overlay check with event 19, which leads to startInviteRequest once the permission is there.
     */
    public void inviteShare() {
        Log.info(TAG, "inviteShare");
        setIsLocalShare(false);
        checkOverLayPermissionBeforeShareScreen(19);
    }

    /**
     * Sends share_direction 1 with the open event and enters state 1.
     */
    private void startInviteRequest() {
        Log.info(TAG, "startInviteRequest");
        setShowWaitResponseDialog(true);
        Bundle extras = new Bundle();
        extras.putInt("share_direction", 1);
        sendShareEvent("huawei.voip.event.EVENT_OPEN_SHARE", extras);
        setShareState(1);
        addDisconnectedCallListener();
        addIncomingCallListener();
    }

    /**
     * exitShare
     *
     * @param isShareInMultiparty whether the share is in a multiparty call
     */
    public void exitShare(boolean isShareInMultiparty) {
        // The first block takes an inviting state to idle, so the second block only acts on a
        // share that was already active.
        Log.info(TAG, "exitShare: isMultiParty " + isShareInMultiparty);
        // cancel the pending invitation
        if (isInviting()) {
            processDialogAndMsgEvent(4, 1, null);
            setShowWaitResponseDialog(false);
        }
        // 分享中取消分享，通过停止按钮取消
        if (isSharingOrSketching()) {
            if (isShareInMultiparty) {
                MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiPartyCall();
                if (multiPartyCall != null) {
                    multiPartyCall.exitScreenShare();
                }
                StatisticalMultiPartyCall.reportStopScreenSharing();
                // The exit is queued on the handler, so the local teardown runs after this method
                // returns.
                notifyMultiPartyShareEventReceived("multi_party_exit_share");
            } else {
                closeShare(true);
            }
        }
    }

    /**
     * isStartFromMultiParty
     *
     * @return boolean
     */
    public boolean isStartFromMultiParty() {
        return mStartFromMultiParty;
    }

    /**
     * setStartFromMultiParty
     *
     * @param startFromMultiParty startFromMultiParty
     */
    public void setStartFromMultiParty(boolean startFromMultiParty) {
        mStartFromMultiParty = startFromMultiParty;
    }

    public void setIsRequestScreenRecord(boolean isRequestScreenRecord) {
        mIsRequestScreenRecord = isRequestScreenRecord;
    }

    /**
     * shouldBlockNotification
     *
     * @return boolean
     */
    public boolean shouldBlockNotification() {
        // True only for the sharer while sharing or sketching.
        if (isLocalShare() && isSharingOrSketching()) {
            return true;
        }
        return false;
    }

    /**
     * Sends draw event 20 to the floating window, if it is bound.
     */
    public void notifyHiCallExitShare() {
        if (mFloatingWindowBinder != null) {
            mFloatingWindowBinder.drawOnEvent(20, null);
        }
    }

    /**
     * onFoldScreenDisplayModeChanged
     *
     * @param newDisplayMode newDisplayMode
     */
    @Override
    public void onFoldScreenDisplayModeChanged(int newDisplayMode) {
        // Acts only while this side is sharing. The work is posted to the main handler, so the
        // dialog and camera calls run on the UI thread.
        Log.info(TAG, "on screen display mode changed: " + newDisplayMode);
        if (!isShareInitiatorInSharing()) {
            return;
        }
        switch (newDisplayMode) {
            case 3:
                mHandler.post(this::showFoldDisplaySecondShareTip);
                break;
            case 1:
                mHandler.post(() -> {
                    dismissFoldSecondDisplayTip();
                    // Display mode 1 also resets the camera selection to the non-front camera.
                    updateCamera(false);
                });
                break;
            case 2:
                mHandler.post(this::dismissFoldSecondDisplayTip);
                break;
            default:
                break;
        }
    }

    /**
     * Returns if the tip is already showing. The window is shown not focusable, with the bars
     * hidden on its decor view, and the flag is cleared after show so the dialog can take input.
     */
    private void showFoldDisplaySecondShareTip() {
        Log.info(TAG, "on screen display mode changed: start");
        if (mFoldDisplaySecondShareTip != null && mFoldDisplaySecondShareTip.isShowing()) {
            return;
        }
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            Log.error(TAG, "showFoldDisplaySecondShareTip: activity is null.");
            return;
        }
        ContextThemeWrapper themeContext =
                new ContextThemeWrapper(activity, CallUtils.getDialogThemeId());
        final AlertDialog.Builder builder = new AlertDialog.Builder(themeContext);
        builder.setMessage(R.string.hicall_share_initiator_tahiti_second_tip_content);
        builder.setPositiveButton(R.string.hicall_share_initiator_tahiti_second_tip_ok,
                (dialog, which) -> dismissFoldSecondDisplayTip());
        mFoldDisplaySecondShareTip = builder.create();
        Window dialogWindow = mFoldDisplaySecondShareTip.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            ShareScreenUtils.hideViewStatusAndNavigation(dialogWindow.getDecorView());
        }
        mFoldDisplaySecondShareTip.show();
        if (dialogWindow != null) {
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * The reference is dropped even when no dismiss happens because the context is not an
     * InCallActivity or that activity is finishing or destroyed.
     */
    private void dismissFoldSecondDisplayTip() {
        if (mFoldDisplaySecondShareTip != null) {
            Context context = mFoldDisplaySecondShareTip.getContext();
            if (context instanceof InCallActivity) {
                InCallActivity activity = (InCallActivity) context;
                // only dismiss while the owner activity is alive
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    mFoldDisplaySecondShareTip.dismiss();
                }
            }
            mFoldDisplaySecondShareTip = null;
        }
    }

    /**
     * 消息事件处理
     *
     * @param event MsgEvent
     */
    public void notifyMultiPartyShareEventReceived(String event) {
        // Only the two multiparty strings are handled, and each is queued to the handler so the
        // work runs on the main looper. Empty or unknown events are ignored.
        Log.info(TAG, "notifyMultiPartyShareEventReceived: event = " + event);
        if (TextUtils.isEmpty(event)) {
            return;
        }
        switch (event) {
            case "multi_party_exit_share":
                mHandler.sendEmptyMessage(MSG_MULTI_PARTY_EXIT_SHARE);
                break;
            case "multi_party_enter_share":
                mHandler.sendEmptyMessage(MSG_MULTI_PARTY_ENTER_SHARE);
                break;
            default:
                break;
        }
    }

    /**
     * share on call disconnect for MPC
     */
    private void handleOnCallDisconnectInMPC() {
        // A sharer who still has an active call finishes the activity and redraws the floating
        // window. Every other case exits the share.
        if (isLocalShare() && CallList.getInstance().hasActiveCall()) {
            Activity activity = InCallPresenter.getInstance().getActivity();
            if (activity != null) {
                activity.finish();
            }
            onSharerBackToShareDraw();
        } else {
            notifyMultiPartyShareEventReceived("multi_party_exit_share");
        }
    }

    /**
     * 消息事件处理
     *
     * @param event  Event type
     * @param extras Optional extra
     */
    public void notifyHiCallShareEventReceived(String event, Bundle extras) {
        // Remote events drive the state: a request moves to 2 and sharing to 3. Cancel-success and
        // remote-cancel events return to idle, and so does an error with extras. A close-success
        // event returns to idle through exitShareScreen. A remote reject returns to idle unless a
        // request is pending in state 2.
        Log.info(TAG, "notifyHiCallShareEventReceived: event = " + event);
        switch (event) {
            case "huawei.voip.event.EVENT_DIRECT_ACCEPT_SHARE":
                notifyDirectAcceptShareEvent();
                break;
            case "huawei.voip.event.EVENT_DIRECT_OPEN_SHARE":
                // A direct open during a video call that is not a telecom video call is handled as
                // a remote rejection.
                if (!CallUtils.isCurrentTelecomVideoCall() && CallUtils.isCurrentVideoCall()) {
                    notifyShareRemoteRejectEvent(extras);
                } else {
                    notifyDirectOpenShareEvent(extras);
                }
                break;
            case "huawei.voip.event.EVENT_ACCEPT_INVITE_SHARE":
                notifyAcceptShareEvent(extras);
                break;
            case "huawei.voip.event.EVENT_CANCEL_SHARE_SUCCESS":
                setShareState(0);

                // The toast appears only when the bundle asks for it.
                if (extras != null && BundleHelper.getBoolean(extras,
                        "show_cancel_success_toast",
                        false)) {
                    ShareScreenUtils.showToast(mContext, R.string.status_canceled);
                }
                break;
            case "huawei.voip.event.EVENT_CLOSE_SHARE_SUCCESS":
                notifyCloseShareSuccessEvent();
                break;
            case "huawei.voip.event.EVENT_SHARE_REQUEST_RECEIVED":
                notifyShareRequestReceivedEvent(extras);
                break;
            case "huawei.voip.event.EVENT_SHARE_REMOTE_REJECT":
                notifyShareRemoteRejectEvent(extras);
                break;
            case "huawei.voip.event.EVENT_SHARE_REMOTE_CLOSE":
                notifyShareRemoteClose();
                break;
            case "huawei.voip.event.EVENT_SHARING":
                notifySharingEvent();
                break;
            case "huawei.voip.event.EVENT_SHARE_ERROR":
                notifyHiCallShareError(extras);
                break;
            case "share_video_status_change":
                notifyShareVideoStatusChange(extras);
                break;
            case "huawei.voip.event.EVENT_SHARE_REMOTE_CANCEL":
                notifyShareRemoteCancelEvent();
                break;
            case "huawei.voip.event.EVENT_REMOTE_SKETCH_PANEL_PARA":
            case "huawei.voip.event.EVENT_SKETCH_REMOTE_CLOSE":
            case "huawei.voip.event.EVENT_RECEIVE_SKETCH_ACTION":
            case "huawei.voip.event.EVENT_REMOTE_SKETCH_SCREEN_PARA":
                notifySketchEventReceived(event, extras);
                break;
            default:
                break;
        }
    }

    /**
     * Handle the results of the overlay permission and screen capture requests.
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        Intent
     */
    public void dealActivityForResult(int requestCode, int resultCode, Intent data) {
        // Request codes 151 and 152 come from requestScreenRecord, for an own share and for a
        // share after accepting an invitation; 0 comes from the overlay settings screen.
        Log.info(TAG, "dealActivityForResult: request = " + requestCode
                + ", resultCode = " + resultCode);
        switch (requestCode) {
            case 152:
                handleRequestRecordByInviteResult(resultCode, data);
                break;
            case 151:
                handleRequestRecordResult(resultCode, data);
                break;
            case 0:
                handleRequestOverlayResult();
                break;
            default:
                break;
        }
    }

    /**
     * The permission tip stays open on its positive press, so only its reference is cleared here,
     * which lets the next tip show.
     */
    private void handleRequestOverlayResult() {
        if (Settings.canDrawOverlays(mContext)) {
            dealEventIfHasOverlays();
        } else {
            dealEventIfHasNotOverlays();
        }
        mDisplayDialog = null;
    }

    /**
     * RESULT_OK with data becomes an accept event carrying the capture intent. Missing data,
     * mirror link mode, or an audio call outside a multiparty share returns early. Cancelling
     * exits and rejects remotely.
     */
    private void handleRequestRecordByInviteResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            // mirror link mode does not support screen capture
            if (data == null || HiCarUtils.isMirrorLink() || (CallUtils.isAudioCall(CallList.getInstance()
                    .getActiveCall()) && !isStartFromMultiParty())) {
                return;
            }
            Log.info(TAG, "handleRequestRecordByInviteResult, RESULT_OK");
            Bundle extras = new Bundle();
            extras.putParcelable("key_screen_stream_intent", data);
            extras.putInt("share_direction", 1);
            notifyHiCallShareEventReceived("huawei.voip.event.EVENT_ACCEPT_INVITE_SHARE", extras);
            addDisconnectedCallListener();
            addIncomingCallListener();
        } else if (result == Activity.RESULT_CANCELED) {
            Log.info(TAG, "handleRequestRecordByInviteResult, RESULT_CANCELED");
            exitShare(false);
            sendShareEvent("huawei.voip.event.EVENT_REJECT_SHARE", null);
        } else {
            Log.warn(TAG, "handleRequestRecordByInviteResult, unknown result code");
        }
        mIsRequestScreenRecord = false;
    }

    /**
     * Same early checks as above. A multiparty start applies the capture intent to the multiparty
     * call; otherwise a direct open event is fed back through notifyHiCallShareEventReceived.
     * Cancelling clears the multiparty flag and exits.
     */
    private void handleRequestRecordResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            // mirror link mode does not support screen capture
            if (data == null || HiCarUtils.isMirrorLink() || (CallUtils.isAudioCall(CallList.getInstance()
                    .getActiveCall()) && !isStartFromMultiParty())) {
                return;
            }
            Bundle extras = new Bundle();
            extras.putParcelable("key_screen_stream_intent", data);
            extras.putInt("share_direction", 0);
            if (isStartFromMultiParty()) {
                Log.info(TAG, "handleRequestRecordResult: isStartFromMultiParty");
                shareMyScreenInMultiParty(data);
            } else {
                Log.info(TAG, "handleRequestRecordResult: notifyHiCallShareEventReceived");
                notifyHiCallShareEventReceived("huawei.voip.event.EVENT_DIRECT_OPEN_SHARE", extras);
                addDisconnectedCallListener();
                addIncomingCallListener();
            }
        } else if (result == Activity.RESULT_CANCELED) {
            Log.info(TAG, "handleRequestRecordResult: RESULT_CANCELED, close share");
            setStartFromMultiParty(false);
            exitShare(CallUtils.isMultiPartyCaasVoip(CallList.getInstance().getActiveCall()));
        } else {
            Log.warn(TAG, "handleRequestRecordResult, unknown result code");
        }
        mIsRequestScreenRecord = false;
    }

    /**
     * Hiding is delegated to ShareScreenUtils. Showing clears the hide-navigation and fullscreen
     * bits from the current flags, so a value with both set plus other bits keeps only the other
     * bits. It then forces non-fullscreen and short-edges cutout mode.
     */
    private void hideStatusAndNavigation(boolean shouldHide) {
        Log.info(TAG, "hideStatusAndNavigation isHide: " + shouldHide);
        Activity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams params = window.getAttributes();
        int option = decorView.getSystemUiVisibility();

        if (shouldHide) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ShareScreenUtils.hideViewStatusAndNavigation(decorView);
            ShareScreenUtils.updateWindowCutoutMode(activity);
        } else {
            option &= (~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            option &= (~View.SYSTEM_UI_FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(option);
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.setAttributes(params);
        }
    }

    /**
     * set share outgoing or incoming
     *
     * @param isShareOutgoing isShareOutgoing
     */
    public void setIsLocalShare(boolean isShareOutgoing) {
        // Only bit 1 changes, so the invite bit survives; type 2 becomes 3 when set, and 3 becomes
        // 2 when cleared.
        if (isShareOutgoing) {
            mShareType |= 1;
        } else {
            mShareType &= (~1);
        }
    }

    /**
     * set whether the share is an invitation
     *
     * @param isShare isShare
     */
    public void setIsInviteShare(boolean isShare) {
        // Toggles bit 2 without touching bit 1; type 1 becomes 3 when set.
        if (isShare) {
            mShareType |= 2;
        } else {
            mShareType &= (~2);
        }
    }

    /**
     * if is share outgoing
     *
     * @return boolean
     */
    public boolean isLocalShare() {
        return (mShareType & 1) == 1;
    }

    /**
     * if is an invite share
     *
     * @return boolean
     */
    public boolean isInviteShare() {
        return (mShareType & 2) == 2;
    }

    private void notifyCloseShareSuccessEvent() {
        exitShareScreen();
    }

    private void notifyShareRemoteCancelEvent() {
        dismissDialogAnyway();
        setShareState(0);
    }

    private void notifyShareRemoteClose() {
        closeShare(false);
    }

    /**
     * Whether a share is in progress
     *
     * @return boolean
     */
    public boolean isEnterShareState() {
        // True for any non-zero state, including inviting and a pending request.
        return mShareState != 0;
    }

    /**
     * isNotClickable
     *
     * @return boolean
     */
    public boolean isNotClickable() {
        // Blocks clicks while inviting, sharing or sketching, and during the pause after a share
        // ends; a pending request (state 2) alone does not block.
        return mShareState == 3 || mShareState == 4
                || mShareState == 1 || !mIsClickableFlag;
    }

    /**
     * is sharing or sketching
     *
     * @return boolean
     */
    public boolean isSharingOrSketching() {
        return mShareState == 3 || mShareState == 4;
    }

    /**
     * ShareScreen initiator is in Sharing or sketching
     *
     * @return boolean
     */
    public boolean isShareInitiatorInSharing() {
        return isSharingOrSketching() && isLocalShare();
    }

    /**
     * ShareScreen Receiver is in  sharing or sketching
     *
     * @return boolean
     */
    public boolean isShareReceiverInSharing() {
        return isSharingOrSketching() && !isLocalShare();
    }

    /**
     * isInviting
     *
     * @return boolean
     */
    public boolean isInviting() {
        return mShareState == 1;
    }

    public int getInitiatorShareScreenStatus() {
        return mInitiatorShareScreenStatus;
    }

    private void notifyRemoteSketchPanelParaEvent(Bundle extras) {
        if (mFloatingWindowBinder != null) {
            mFloatingWindowBinder.drawOnEvent("huawei.voip.event.EVENT_REMOTE_SKETCH_PANEL_PARA", extras);
        }
    }

    /**
     * Screen parameters cancel a held status-1 resume and apply it at once. Outside sharing they
     * also restore clicks. The bundle is cached first and cleared only once delivered, so a binder
     * that is not connected yet still receives it in onServiceConnected.
     */
    private void notifyRemoteSketchScreenPara(Bundle extras) {
        // resume sharing at once instead of waiting for the delayed message
        if (mSharingCall != null && mSharingCall.isThirdPartyCallByType(1)
                && mInitiatorShareScreenStatus == 1) {
            mHandler.removeMessages(MSG_SHARE_RESUME_FLAG);
            switchShareState();
        }
        if (!isSharingOrSketching()) {
            mIsClickableFlag = true;
        }
        // Cache the data which were send from the other side when during sketching.
        mRemoteSketchExtras = extras;
        if (mFloatingWindowBinder == null) {
            return;
        }
        mFloatingWindowBinder.drawOnEvent("huawei.voip.event.EVENT_REMOTE_SKETCH_SCREEN_PARA", extras);
        mRemoteSketchExtras = null;
    }

    /**
     * Forwards only the action data string, as draw event 6. The action is dropped if the extras
     * or the binder are missing.
     */
    private void notifyReceiveSketchActionEvent(Bundle extras) {
        if (extras == null || mFloatingWindowBinder == null) {
            return;
        }
        String actionData = extras.getString("sketch_action_data");
        mFloatingWindowBinder.drawOnEvent(6, actionData);
    }

    /**
     * onBackPressed
     */
    public void onBackPressed() {
        // A back press only affects a receiver that is sharing, by sending draw event 11.
        if (isSharingOrSketching()) {
            if (!isLocalShare()) {
                if (mFloatingWindowBinder != null) {
                    mFloatingWindowBinder.drawOnEvent(11, null);
                }
            }
        }
    }

    /**
     * hiding the sharing tools.
     * Should show the tools after user invoke the app again.
     */
    public void hideSharingTools() {
        // Sends the same draw event 11 as onBackPressed, but on either side.
        if (isSharingOrSketching()) {
            if (mFloatingWindowBinder != null) {
                mFloatingWindowBinder.drawOnEvent(11, null);
            }
        }
    }

    /**
     * notify config change
     */
    public void notifyConfigurationChange() {
        // Sends the configuration-change event to the floating window if it is bound.
        if (mFloatingWindowBinder != null) {
            mFloatingWindowBinder.drawOnEvent("huawei.voip.event.EVENT_CONFIGURATION_CHANGE", null);
        }
    }

    /**
     * Only the sharer's floating window hears that the remote side closed its sketch, as draw
     * event 16.
     */
    private void notifySketchRemoteCloseEvent() {
        if (mFloatingWindowBinder != null && isLocalShare()) {
            mFloatingWindowBinder.drawOnEvent(16, null);
        }
    }

    /**
     * Re-hides the bars on a receiver that is sharing whenever focus changes.
     */
    public void onWindowFocusChanged() {
        Log.error(TAG, "onWindowFocusChanged");
        Activity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            Log.error(TAG, "onWindowFocusChanged: activity is null.");
            return;
        }
        // sShareScreenManager is the same instance as this one.
        if (sShareScreenManager.isShareReceiverInSharing()) {
            ShareScreenUtils.hideViewStatusAndNavigation(activity.getWindow().getDecorView());
        }
    }

    /**
     * Sends draw event 5 while sharing or sketching.
     */
    private void hideSharingToolsAndExitDialog() {
        Log.info(TAG, "hideSharingToolsAndExitDialog");
        if (isSharingOrSketching() && mFloatingWindowBinder != null) {
            mFloatingWindowBinder.drawOnEvent(5, null);
        }

    }

    /**
     * Draw event 18 is sent only while sketching (4) and a new call is INCOMING.
     */
    private void sendPointDataToOtherIfReceiveOtherCall(InCallPresenter.InCallState newState) {
        Log.info(TAG, "sendPointDataToOtherIfReceiveOtherCall: newState = " + newState);
        if (mShareState == 4 && newState == InCallPresenter.InCallState.INCOMING
                && mFloatingWindowBinder != null) {
            mFloatingWindowBinder.drawOnEvent(18, null);
        }
    }

    /**
     * A second call while registered does nothing. The listener is removed when the state returns
     * to idle.
     */
    public void addDisconnectedCallListener() {
        if (mDisconnectedCallListener == null) {
            mDisconnectedCallListener = new DisconnectedCallListenerImpl();
            InCallListenerDispatcher.getInstance().addDisconnectCallListener(mDisconnectedCallListener);
            Log.info(TAG, "addDisconnectedCallListener");
        }
    }

    private void removeDisconnectedCallListener() {
        if (mDisconnectedCallListener != null) {
            InCallListenerDispatcher.getInstance().removeDisconnectCallListener(mDisconnectedCallListener);
            mDisconnectedCallListener = null;
            Log.info(TAG, "removeDisconnectedCallListener");
        }
    }

    /**
     * Registers once; the return to idle removes and clears it.
     */
    public void addIncomingCallListener() {
        if (mIncomingCallListener == null) {
            mIncomingCallListener = new IncomingCallListenerImp();
            InCallListenerDispatcher.getInstance().addIncomingCallListener(mIncomingCallListener);
        }
    }

    private void removeInComingCallListener() {
        if (mIncomingCallListener != null) {
            InCallListenerDispatcher.getInstance().removeIncomingCallListener(mIncomingCallListener);
            mIncomingCallListener = null;
        }
    }

    /**
     * Registered on the application context. Removal unregisters only when the receiver is
     * registered and always clears the field.
     */
    public void addRecentAppsBtnBroadcastReceiver() {
        if (mRecentAppsBtnBroadcastReceiver == null) {
            mRecentAppsBtnBroadcastReceiver = new RecentAppsBtnBroadcastReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mContext.registerReceiver(mRecentAppsBtnBroadcastReceiver, filter);
        }
    }

    public void removeRecentAppsBtnBroadcastReceiver() {
        if (mRecentAppsBtnBroadcastReceiver != null) {
            mContext.unregisterReceiver(mRecentAppsBtnBroadcastReceiver);
        }
        mRecentAppsBtnBroadcastReceiver = null;
    }

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS only when the reason extra is recent_apps; a missing
     * extra compares as an empty string.
     */
    public class RecentAppsBtnBroadcastReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recent_apps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                    && TextUtils.equals(IntentHelper.getStringExtra(intent, SYSTEM_DIALOG_REASON_KEY).orElse(""),
                    SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                Log.info(TAG, "recent apps btn is pressed");
                dismissDialogAnyway();
                removeRecentAppsBtnBroadcastReceiver();
            }
        }
    }

    /**
     * Zero or negative values keep the previous edge; for example (0, 40, 12) sets bottom to 40
     * and left to 12 and leaves top unchanged. The floating window is told to redraw even if
     * nothing changed.
     */
    public void updateCurvedSideInfo(int top, int bottom, int left) {
        if (top > 0) {
            mCurvedSideTop = top;
        }
        if (bottom > 0) {
            mCurvedSideBottom = bottom;
        }
        if (left > 0) {
            mCurvedSideLeft = left;
        }
        if (mFloatingWindowBinder != null) {
            mFloatingWindowBinder.drawOnEvent("huawei.voip.event.EVENT_UPDATE_CANVAS_ON_CURVED_INFO", null);
        }
    }

    public int getCurvedSideTop() {
        return mCurvedSideTop;
    }

    public int getCurvedSideBottom() {
        return mCurvedSideBottom;
    }

    public int getTimeLimitBottom() {
        return mTimeLimitBottom;
    }

    public void setTimeLimitBottom(int bottom) {
        mTimeLimitBottom = bottom;
    }

    public int getCurvedSideLeft() {
        return mCurvedSideLeft;
    }

    /**
     * The interface of dialog processing results for MSG tips and double tips
     */
    public interface DialogStateChangeListener {
        void updateBottomSheet(boolean isShowSharingDialog);

        void setCameraButtonAlpha(boolean isShowSharingDialog);
    }

    /**
     * listeners share Preference Change interface
     */
    public interface OnPrivacySharePreferenceChangeListener {
        /**
         * The interface actually processes data when the button is toggled.
         *
         * @param isPrivacy privacy mode
         */
        void onPrivacySharePreferenceChange(boolean isPrivacy);
    }

    /**
     * Accepts only the service's own binder type. It installs the callback and the current sharer
     * flag, then delivers any cached remote sketch parameters.
     */
    public class FloatingWindowConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.info(TAG, "onServiceConnected:");
            if (!(service instanceof FloatingWindowService.FloatingWindowBinder)) {
                Log.error(TAG, "FloatingWindowConnection:: iBinder is not instance of "
                        + "FloatingWindowBinder, return");
                return;
            }
            mFloatingWindowBinder = (FloatingWindowService.FloatingWindowBinder) service;
            mFloatingWindowBinder.setCallback(new FloatingWindowListenerImpl());
            mFloatingWindowBinder.setIsOriginator(isLocalShare());
            if (mRemoteSketchExtras != null) {
                mFloatingWindowBinder.drawOnEvent("huawei.voip.event.EVENT_REMOTE_SKETCH_SCREEN_PARA",
                        mRemoteSketchExtras);
                mRemoteSketchExtras = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes every later draw-event call skip until the service is
            // bound again.
            mFloatingWindowBinder = null;
        }
    }

    /**
     * Lets the floating window read and set the share state. setState goes through setShareState,
     * so its idle guard and notifications still apply.
     */
    public class FloatingWindowListenerImpl implements FloatingWindowService.FloatingWindowListener {
        @Override
        public void onDrawEvent(int event, String data) {
            processDialogAndMsgEvent(event, 0, data);
        }

        @Override
        public int getState() {
            return mShareState;
        }

        @Override
        public void setState(int state) {
            setShareState(state);
        }
    }

    /**
     * A new incoming call cancels an outgoing invitation and rejects a pending request. It also
     * notifies a sketch in progress, dismisses the tip and hides the sharing tools. An active
     * share keeps its state.
     */
    public class IncomingCallListenerImp implements InCallListenerDispatcher.IncomingCallListener {
        @Override
        public void onIncomingCall(
                InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, Call call) {
            Log.info(TAG, "onIncomingCall: oldState = " + oldState + ", newState = "
                    + newState + ", mShareState = " + mShareState);
            if (mShareState == 1) {
                setShowWaitResponseDialog(false);
                processDialogAndMsgEvent(4, 1, null);
            }

            if (mShareState == 2) {
                sendShareEvent("huawei.voip.event.EVENT_REJECT_SHARE", null);
            }

            sendPointDataToOtherIfReceiveOtherCall(newState);

            dismissDialogAnyway();

            // hide the sharing tools when a new call comes in
            hideSharingToolsAndExitDialog();
        }
    }

    /**
     * Multiparty shares go to handleOnCallDisconnectInMPC. If the sharing call is still the active
     * video call, only that side's UI is restored. Otherwise stop statistics are reported with
     * reason 2, the floating window gets draw event 9 and is unbound, and the state returns to
     * idle.
     */
    public class DisconnectedCallListenerImpl implements InCallListenerDispatcher.DisconnectCallListener {
        @Override
        public void onCallDisconnect(Call call) {
            Log.info(TAG, "onCallDisconnect...");
            if (mStartFromMultiParty) {
                handleOnCallDisconnectInMPC();
                return;
            }
            if (CallList.getInstance().hasActiveVideoCall() && mSharingCall != null
                    && CallList.getInstance().getActiveCall().getId().equals(mSharingCall.getId())) {
                if (isLocalShare()) {
                    Log.info(TAG, "onCallDisconnect: the sharing initiator call is active, "
                            + "back to home and return.");
                    Activity activity = InCallPresenter.getInstance().getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    onSharerBackToShareDraw();
                } else {
                    onBackToShareScreen();
                }
                return;
            }
            if (mShareState == 4) {
                int duration = (int) ((SystemClock.elapsedRealtime() - mSketchStartTime) / MILLI_UNIT);
                reportVoipScreenShareSketchStopTimes(duration, 2);
            }
            if (mShareState == 4 || mShareState == 3) {
                long time = (SystemClock.elapsedRealtime() - mShareStartTime) / MILLI_UNIT;
                reportVoipScreenShareStopTimes(
                        !isLocalShare() ? 1 : 0,
                        (int) time, 2);
            }
            if (mFloatingWindowBinder != null) {
                mFloatingWindowBinder.drawOnEvent(9, null);
                unbindFloatingWindowService();
            }
            dismissDialogAnyway();
            setShareState(0);
            setShowWaitResponseDialog(false);
            hideStatusAndNavigation(false);
        }
    }

    /**
     * Without an activity, capture is requested through ScreenRecordActivity instead. Otherwise
     * the call UI is shown and the request code is 152 for invitations and 151 for own shares. If
     * no activity can handle the capture intent, nothing happens and the flag stays false.
     */
    private void requestScreenRecord() {
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            ScreenRecordActivity.launch(mContext, null, false);
            return;
        }
        if (!InCallPresenter.getInstance().isShowingInCallUi()) {
            Log.debug(TAG, "requestScreenRecord, show incall ui");
            InCallPresenter.getInstance().showInCall(false);
        }
        MediaProjectionManager projectionManager =
                activity.getSystemService(MediaProjectionManager.class);
        if (projectionManager != null) {
            Intent intent = projectionManager.createScreenCaptureIntent();
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    int requestCode = isInviteShare() ? 152 : 151;
                    activity.startActivityForResult(intent, requestCode);
                    mIsRequestScreenRecord = true;
                } catch (ActivityNotFoundException e) {
                    Log.error(TAG, "media Projection not found act");
                }
            }
        }
    }

    /**
     * The local end receives the message of the peer
     * end and responds to the local end to close the system drawing.
     */
    public void onBackToShareScreen() {
        // Acts only while sharing. The sharer acts only with exactly one live call and goes home
        // again; the receiver sends draw event 12 and hides the bars.
        if (!isSharingOrSketching()) {
            return;
        }
        if (isLocalShare() && CallList.getInstance().getLiveCallCount() != 1) {
            return;
        }
        // the initiator goes back to home
        if (isLocalShare()) {
            backToHome();
        }
        if (!isLocalShare() && mFloatingWindowBinder != null) {
            mFloatingWindowBinder.drawOnEvent(12, null);
        }
        if (!isLocalShare()) {
            hideStatusAndNavigation(true);
        }
    }

    /**
     * When the sharer receives the message from the receiver and returns to the drawing
     */
    private void onSharerBackToShareDraw() {
        // Sends draw event 12 to the floating window, but only while sharing or sketching.
        Log.debug(TAG, "onSharerBackToShareDraw");
        if (!isSharingOrSketching()) {
            return;
        }
        if (mFloatingWindowBinder != null) {
            mFloatingWindowBinder.drawOnEvent(12, null);
        }
    }

    /**
     * The checks run in order and the first match wins, so a call in mirror link mode that is also
     * requesting capture gets 102, not 103. -1 means there is no reason to reject. Codes 105 and
     * 106 apply only to invitations.
     */
    private int getRejectShareEventReasonCode(boolean isInviteShare) {
        if (CallUtils.isIncomingConflicting()) {
            // 接入冲突来电等提示
            return 100;
        } else if (FoldScreenUtil.isDoubleDisplayFoldDevice()
                && FoldScreenUtil.isFoldedState()) {
            // 折叠屏弹窗不可用
            return 101;
        } else if (HiCarUtils.isMirrorLink()) {
            // 车机不可用
            return 102;
        } else if (HiCallDeviceTransferredUtil.isTransferredOrTransferring()) {
            // 设备无线投屏
            return 9;
        } else if (mIsRequestScreenRecord) {
            // 正在请求录屏对话框
            return 103;
        } else if (!PermissionsUtil.hasInternalSystemWindowPermission(InCallApp.getContext())) {
            // 无系统窗口权限
            return 104;
        } else if (isInviteShare && CallUtils.isRemoteCallFraud()) {
            // 远端为诈骗
            return 105;
        } else if (isInviteShare && !CallList.getInstance().isMultiPartyCaasVoip()
                && CallUtils.isRemoteCallStrangers()) {
            // 远端为陌生人
            return 106;
        } else {
            return -1;
        }
    }
}
