/*
 * Abstract base for the in-call screen. onCreate sets the subclass layout, configures the window,
 * resolves the launch intent and registers for presenter state and incoming-call callbacks. Those
 * callbacks choose which of five tagged fragments are shown, hidden or removed; showFragment does
 * this by mapping each tag to a fragment manager and a container id. Lifecycle callbacks keep
 * foreground, displayed and stopped flags that the presenter reads. UiHandler delivers delayed
 * messages back to handleMessage: after onStop it can send a background notice and an
 * overlay-permission notification, and onResume may then show the overlay dialog and request audio
 * or camera permission.
 */
package com.huawei.hicallmanager;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Trace;
import android.provider.Settings;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hicallmanager.cover.CoverInterfaceListener;
import com.huawei.hicallmanager.jlog.JankLog;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallFragment;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.temperature.HiCallVideoToVoiceManager;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.hicallmanager.utils.ReflectionUtils;
import com.huawei.hicallmanager.utils.VideoUtils;
import com.huawei.hiuikit.anim.AnimationUtils;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.meetime.hicall.HiCallApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.view.DisplaySideRegionApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Optional;

/**
 * Base InCallActivity for different phones
 *
 */
public abstract class BaseInCallActivity extends FragmentActivity implements FragmentDisplayManager,
    View.OnApplyWindowInsetsListener, InCallListenerDispatcher.IncomingCallListener,
    InCallListenerDispatcher.InCallStateListener {
    /**
     * Boolean extra that internalResolveIntent reads only on ACTION_MAIN intents. It is removed
     * once read, so a later re-resolve of the same intent cannot start the emergency timeout
     * twice.
     */
    public static final String NEW_OUTGOING_CALL_EXTRA =
        "InCallActivity.new_outgoing_call";

    /**
     * Each tag is both the FragmentManager tag and the key for getContainerIdForFragmentByTag,
     * getFragmentManagerByTag and createNewFragmentByTag. A new tag needs a case in all three
     * switches, or showFragment logs and does nothing.
     */
    protected static final String TAG_MULTIPARTYCALL_FRAGMENT = "tag_multipartycall_fragment";
    protected static final String TAG_VIDEO_FRAGMENT = "tag_video_fragment";
    protected static final String TAG_CALL_CARD_FRAGMENT = "tag_call_card_fragment";
    protected static final String TAG_ANSWER_FRAGMENT = "tag_answer_fragment";
    protected static final String TAG_CALL_EMOJI_FRAGMENT = "tag_call_emoji_fragment";
    /**
     * Set either by createNewFragmentByTag when showFragment adds a fragment, or by
     * onFragmentAttached when the framework attaches one, for example after recreation. In this
     * class mCallCardFragment is only read behind null checks.
     */
    protected MultiPartyCallFragment mMultiPartyCallFragment;
    protected VideoCallFragment mVideoCallFragment;
    protected BaseCallCardFragment mCallCardFragment;
    protected AnswerFragment mAnswerFragment;
    protected CallEmojiFragment mCallEmojiFragment;
    /**
     * Overwritten by every showFragment call with the fragment it found or created, so it only
     * describes the most recent call.
     */
    protected Fragment mFragment = null;
    protected View mPhotoRoot;
    protected View mAnswerContainer;
    /**
     * Posted 200 ms after onStop when the screen is no longer on top. onStart removes it, so a
     * quick return to the screen cancels the background notice.
     */
    protected static final int MSG_SHOW_CALL_TWINKING = 105;
    protected static final int MSG_SHOW_CALL_TWINKING_DELAY_MILLIS = 200;
    protected boolean mIsCallFromBackgroundToForeground = false;
    /**
     * ALPHA_NO is full opacity, which resetCallCardAlpha uses to restore the call card.
     */
    public static final float ALPHA_HAVE = 0.3f;
    public static final float ALPHA_NO = 1f;
    private static final String TAG = "BaseInCallActivity";
    /**
     * Evaluated once at class load. It is true only when CallUtils.isHwPhone() holds and the
     * system property is true, and an unset property counts as true. It gates the background
     * message in onStart and onStop.
     */
    private static final boolean IS_BG_CALL_TWINKING_SWITCH =
        CallUtils.isHwPhone() && SystemPropertiesApi.create().getBoolean("ro.config.bg_call_twinking", true);
    /**
     * Delay in ms before handleMessage dismisses the audio alert dialog, and the message code that
     * triggers it.
     */
    private static final int AUTO_DISAPPEAR_AUDIO_MODE_POP_WINDOW_TIME = 5000;
    private static final int AUTO_DISAPPEAR_AUDIO_MODE_POP_WINDOW_MESSAGE = 1004;
    /**
     * Triggers recreate() on the handler thread. It is posted only through
     * sendEmptyMessageDelayed.
     */
    private static final int MSG_RECREATE = 300;
    private static final int MSG_HICALL_EMERGENCY_TIMEOUT = 106;
    /**
     * Posted by internalResolveIntent for a new outgoing CaaS video emergency call. If it is not
     * removed within 20000 ms, the timeout dialog is shown.
     */
    private static final int HICALL_EMERGENCY_WAITING_TIME = 20000; // 20s
    private static final String SHOW_THERMAL_CONTROL_DIALOG = "show_thermal_control_dialog";
    /**
     * Uses a weak reference to this activity, so pending delayed messages do not keep a destroyed
     * instance alive.
     */
    private final UiHandler mHandler = new UiHandler(this);
    private View mScreenShareCoverLayout;
    private View mCaasVideoMask;

    /**
     * Set when a permission result cannot be acted on right away. processPermissionCheck in
     * onResume re-checks the grant, acts on it and clears the flag.
     */
    private boolean mIsClickToGainOverlayPermission = false;
    private boolean mIsRequestCameraPermission = false;
    private boolean mIsRequestBluetoothConnectPermission = false;
    /**
     * Foreground is true from onResume to onPause, displayed is true from onResume to onStop, and
     * stopped is true from onStop to the next onStart.
     */
    private boolean mIsForegroundActivity;
    private boolean mIsDisplayedActivity;
    private boolean mIsStop = false;

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
        CallList callList) {
        // The emoji fragment is decided before the no-live-call return, so it can be shown or
        // hidden even with no live call. A multi-party CaaS VoIP list with a ringing call falls
        // back to the call card. Example: one active video call with no sharing and no conflict
        // shows emoji and the call card, hides multi-party, and the subclass hook receives false
        // as its third argument.
        Log.info(TAG, "onStateChange: oldState " + oldState + " newState " + newState);
        if (callList == null) {
            Log.error(TAG, "onStateChange, call list is null");
            return;
        }
        boolean isMultiPartyCall = callList.isMultiPartyCaasVoip() && !callList.hasRingCall();
        Call firstCall = CallList.getInstance().getFirstCall();
        boolean isShowEmojiFragment = !isMultiPartyCall && CallUtils.isActiveVideoCall(firstCall)
            && !CallUtils.isThirdPartyShareScreenCall(firstCall) && !CallUtils.isIncomingConflicting();
        Log.info(TAG, "isShowEmojiFragment:" + isShowEmojiFragment);
        showCallEmojiFragment(isShowEmojiFragment);
        if (!callList.hasLiveCall()) {
            Log.info(TAG, "onStateChange, no live call");
            return;
        }
        showCallCardFragment(!isMultiPartyCall);
        showMultiPartyCallFragment(isMultiPartyCall);
        onStateChange(oldState, newState, isMultiPartyCall);
    }

    /**
     * Returns 0 for null or unrecognized tags.
     */
    public int getContainerIdForFragmentByTag(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case TAG_MULTIPARTYCALL_FRAGMENT:
                return R.id.incall_screen_container;
            case TAG_VIDEO_FRAGMENT:
                return R.id.video_container;
            case TAG_CALL_CARD_FRAGMENT:
                return R.id.main;
            case TAG_ANSWER_FRAGMENT:
                return R.id.answer_container;
            case TAG_CALL_EMOJI_FRAGMENT:
                return  R.id.call_emoji_container;
            default:
                return 0;
        }
    }

    public abstract int getContentViewResId();

    /**
     * Unlike getContainerIdForFragmentByTag, this has no null guard, so a null tag throws
     * NullPointerException from the string switch. Known tags all use the support fragment
     * manager; any other tag yields empty.
     */
    public Optional<FragmentManager> getFragmentManagerByTag(String tag) {
        switch (tag) {
            case TAG_MULTIPARTYCALL_FRAGMENT:
            case TAG_VIDEO_FRAGMENT:
            case TAG_CALL_CARD_FRAGMENT:
            case TAG_ANSWER_FRAGMENT:
            case TAG_CALL_EMOJI_FRAGMENT:
                return Optional.ofNullable(getSupportFragmentManager());
            default:
                return Optional.empty();
        }
    }

    /**
     * Dispatched from UiHandler on the activity's looper. Messages with other codes are ignored.
     */
    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MSG_SHOW_CALL_TWINKING:
                // The background notice is skipped when no call exists or when the presenter
                // already holds a different activity, so a stale instance does not report. It
                // passes mIsForegroundActivity, which onPause has normally set to false by this
                // point.
                BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
                if (CallList.getInstance().hasCall() && (activity == null || activity == this)) {
                    InCallPresenter.getInstance().notifyInCallScreenIsForeground(mIsForegroundActivity,
                        CallList.getInstance().getActiveCall());
                    checkOverlayPermissionBeforeBackground();
                }
                break;
            case AUTO_DISAPPEAR_AUDIO_MODE_POP_WINDOW_MESSAGE:
                HiCallDialogUtils.dismissAudioAlertDialog(this);
                break;
            case MSG_RECREATE:
                Log.debug(TAG, "recreate");
                recreate();
                break;
            case MSG_HICALL_EMERGENCY_TIMEOUT:
                HiCallDialogUtils.showHiCallEmergencyTimeoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the pending emergency timeout so its dialog is not shown. It has no effect when
     * nothing is pending.
     */
    public void cancelHiCallEmergencyTimeoutTimer() {
        mHandler.removeMessages(MSG_HICALL_EMERGENCY_TIMEOUT);
    }

    /**
     * Runs from init after setContentView, so the lookups resolve against the subclass layout.
     * Views missing from that layout stay null, and later users null-check them.
     */
    public void initUI() {
        setWindow();
        setShowWhenLocked(true);
        mPhotoRoot = findViewById(R.id.photo_root);
        mCaasVideoMask = findViewById(R.id.caas_video_mask);
        mAnswerContainer = findViewById(R.id.answer_container);
    }

    /**
     * The mask is visible only while a call rings. Its color starts as the second-incoming color
     * and becomes the ongoing color while this side shares. When this side receives a share, that
     * choice is overridden: an audio incoming call gets the ongoing color, otherwise the
     * sharing-incoming color. Example: receiver sharing with a video incoming call uses
     * hicall_sharing_screen_video_incoming_background.
     */
    public void setMultiCaasVideoCallsBg(boolean hasRing) {
        if (mCaasVideoMask != null) {
            mCaasVideoMask.setVisibility(hasRing ? View.VISIBLE : View.GONE);
            int bgColor = R.color.hicall_normal_second_incoming_background;
            if (ShareScreenManager.getInstance().isShareInitiatorInSharing()) {
                bgColor = R.color.hicall_video_ongoing_background;
            }
            int color = bgColor;
            if (ShareScreenManager.getInstance().isShareReceiverInSharing()) {
                color = CallUtils.isAudioCall(CallList.getInstance().getIncomingCall())
                    ? R.color.hicall_video_ongoing_background
                    : R.color.hicall_sharing_screen_video_incoming_background;
            }
            mCaasVideoMask.setBackgroundColor(
                getResources().getColor(
                    color, getTheme()));
        }
    }

    /**
     * Only acts with exactly one live call. With more calls, setMultiCaasVideoCallsBg controls the
     * mask instead.
     */
    public void updateCaasVideoBg(boolean isVideo) {
        boolean isSingleCall = CallList.getInstance().getLiveCallCount() == 1;
        Log.debug(TAG, "updateCaasVideoBg isSingleCall = " + isSingleCall);
        if (mCaasVideoMask != null && isSingleCall) {
            mCaasVideoMask.setBackgroundColor(
                getResources().getColor(
                    R.color.hicall_video_ongoing_background, getTheme()));
            mCaasVideoMask.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Resets the background-to-foreground flag so a freshly created screen does not show the
     * overlay dialog until checkOverlayPermissionBeforeBackground sets it again.
     */
    public void initData(Bundle savedInstanceState) {
        this.internalResolveIntent(this.getIntent());
        mIsCallFromBackgroundToForeground = false;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View decorView, WindowInsets windowInsets) {
        // Installed only on curved-side displays by setWindow. Both paths consume stable insets,
        // and a null input returns null.
        if (windowInsets == null) {
            return null;
        }

        DisplaySideRegionApi displaySideRegionApi = DisplaySideRegionApi.create();
        // check whether sides availability is possible
        if (!displaySideRegionApi.canGetDisplaySideRegion(windowInsets)) {
            return windowInsets.consumeStableInsets();
        }

        int sideTop = displaySideRegionApi.getTop(windowInsets);
        int sideBottom = displaySideRegionApi.getBottom(windowInsets);
        int sideLeft = displaySideRegionApi.getLeft(windowInsets);
        int sideRight = displaySideRegionApi.getRight(windowInsets);
        // set side display info to share screen
        ShareScreenManager.getInstance().updateCurvedSideInfo(sideTop, sideBottom, sideLeft);
        Log.debug(TAG, "sideLeft = " + sideLeft + ", sideRight = " + sideRight
            + ", sideTop = " + sideTop + ", sideBottom = " + sideBottom);
        return windowInsets.consumeStableInsets();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before content is set. init needs the content view for
        // its lookups, and listeners are registered after init so callbacks find initialized
        // views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentViewResId());
        init(bundle);
        registerListener();
        ShareScreenManager.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending background message survives destruction while calls remain, unless this side
        // is the share initiator. The emergency timeout is always dropped.
        if (mHandler.hasMessages(MSG_SHOW_CALL_TWINKING)) {
            if (!CallList.getInstance().hasCall()
                || ShareScreenManager.getInstance().isShareInitiatorInSharing()) {
                mHandler.removeMessages(MSG_SHOW_CALL_TWINKING);
            }
        }
        if (mHandler.hasMessages(MSG_HICALL_EMERGENCY_TIMEOUT)) {
            mHandler.removeMessages(MSG_HICALL_EMERGENCY_TIMEOUT);
        }
        // Undoes the registrations made in init and onCreate, then closes dialogs.
        InCallApp.getApplication().getInCallReceiver().setInCallActivity(null);
        InCallPresenter.getInstance().unsetActivity(this);
        unRegisterListener();
        dismissDialog();
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        Log.debug(TAG, " onFragmentAttached.. fragment = " + fragment);
        // Checks run in order, so a type matching several branches goes to the first. An
        // AnswerFragment that also implements CoverInterfaceListener is not stored. Call card
        // fragments are not captured here.
        if (fragment instanceof AnswerFragment && !(fragment instanceof CoverInterfaceListener)) {
            mAnswerFragment = (AnswerFragment)fragment;
        } else if (fragment instanceof VideoCallFragment) {
            mVideoCallFragment = (VideoCallFragment)fragment;
        } else if (fragment instanceof MultiPartyCallFragment) {
            this.mMultiPartyCallFragment = (MultiPartyCallFragment)fragment;
        } else if (fragment instanceof CallEmojiFragment) {
            this.mCallEmojiFragment = (CallEmojiFragment) fragment;
        } else {
            Log.debug(TAG, "onFragmentAttached Fragment invalid");
        }
    }

    @Override
    public void onIncomingCall(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
        Call call) {
        // Forces the single-call layout for a new incoming call: multi-party hidden, call card
        // shown, and emoji shown unless the incoming call conflicts.
        showMultiPartyCallFragment(false);
        showCallCardFragment(true);
        showCallEmojiFragment(!CallUtils.isIncomingConflicting());
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.info(TAG, "onNewIntent: intent = " + intent);
        // setIntent runs first so that later getIntent calls, such as in
        // showPermissionMissedDialog, see the new intent. Contact info is cleared before
        // re-resolving so the previous call's details do not linger.
        setIntent(intent);
        Optional.ofNullable(mCallCardFragment).ifPresent(BaseCallCardFragment::clearContactBasicInfo);
        this.internalResolveIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.info(TAG, "onPause()");
        this.mIsForegroundActivity = false;
        // When finishing, the presenter lets go of the activity here, earlier than onDestroy.
        if (isFinishing()) {
            Log.info(TAG, "onPause isFinishing unsetActivity");
            InCallPresenter.getInstance().unsetActivity(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> grantedPermissions = new ArrayList<>();
        ArrayList<String> deniedPermissions = new ArrayList<>();
        PermissionsUtil.checkPermission(permissions, grantResults, grantedPermissions, deniedPermissions);
        // Codes 1000 and 1003 show the camera surface when a video fragment exists; otherwise they
        // set the retry flag. Example: code 1000 with camera granted and no video fragment sets
        // the flag, then the next onResume finds the permission and turns the camera on.
        if (requestCode == 1000
            || requestCode == 1003) {
            if (grantedPermissions.contains(Manifest.permission.CAMERA)) {
                if (mVideoCallFragment != null) {
                    mVideoCallFragment.showSurface();
                }
                else {
                    mIsRequestCameraPermission = true;
                }
            } else {
                mIsRequestCameraPermission = true;
            }
        }
        if (requestCode == 1002) {
            if (grantedPermissions.contains(Manifest.permission.CAMERA)) {
                InCallCameraManager.getInstance().toggleCameraOnOrOff(true);
            } else {
                mIsRequestCameraPermission = true;
            }
        }
        if (requestCode == 1005) {
            if (grantedPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
                InCallListenerDispatcher.getInstance().notifyBluetoothPermissionGranted();
            } else {
                mIsRequestBluetoothConnectPermission = true;
            }
        }
        // Any denied permission under any request code opens the hint dialog listing the denied
        // ones.
        if (!deniedPermissions.isEmpty()) {
            Log.info(TAG, "onRequestPermissionsResult: RECORD_AUDIO is denied");
            showPermissionMissedDialog(deniedPermissions);

        }
        // The multi-party fragment receives every result, whatever the code.
        if (mMultiPartyCallFragment != null) {
            mMultiPartyCallFragment.requestPermissionResult(requestCode, grantedPermissions, deniedPermissions);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Restores the thermal dialog state saved in onSaveInstanceState, so the dialog reappears
        // after recreation.
        final boolean show = BundleHelper.getBoolean(bundle, SHOW_THERMAL_CONTROL_DIALOG, false);
        if (show) {
            HiCallVideoToVoiceManager.getInstance().continueShowDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CallList.getInstance().setCallNotifyFlag();
        mIsForegroundActivity = true;
        mIsDisplayedActivity = true;
        Log.info(TAG, "BG_CALL_TWINKING_SWITCH is " + IS_BG_CALL_TWINKING_SWITCH);
        InCallRadar.traceScreenOn();
        InCallPresenter.getInstance().onUiShowing(this, true);
        // Clears only the forward-navigation bit and leaves the other soft-input bits unchanged.
        this.getWindow().getAttributes().softInputMode &=
            ~WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
        // finish() does not return, so the rest of onResume still runs for a finishing screen with
        // no calls and no redial pending.
        if (InCallPresenter.getInstance().getInCallState() == InCallPresenter.InCallState.NO_CALLS
            && !InCallPresenter.getInstance().isShowRedial()) {
            this.finish();
        }
        HiCallDialogUtils.checkForCaasShowDialogOrToast(this);
        if (ShareScreenManager.getInstance().isSharingOrSketching()) {
            ShareScreenManager.getInstance().onBackToShareScreen();
        }
        // The overlay notification is cancelled because the screen is now visible. Permission
        // checks run last, after the dialogs.
        HiCallNotificationManager.getInstance().cancelOverlayNotification();
        showOverLayDialog();
        processPermissionCheck(CallList.getInstance().getFirstCall());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        bundle.putBoolean(SHOW_THERMAL_CONTROL_DIALOG, HiCallVideoToVoiceManager.getInstance().isDialogShow());
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering as the presenter activity before the background-message handling keeps
        // handleMessage's same-activity check valid.
        overridePendingTransition(R.anim.open_incallui_incoming_enter, R.anim.open_incallui_incoming_exit);
        CallList.getInstance().setCallNotifyFlag();
        this.mIsStop = false;
        InCallPresenter.getInstance().setActivity(this);
        InCallPresenter.getInstance().onActivityStarted();
        Log.info(TAG, "BG_CALL_TWINKING_SWITCH is: " + IS_BG_CALL_TWINKING_SWITCH);
        // Cancels a background notice that onStop may have queued and reports the screen as
        // foreground with no call.
        if (IS_BG_CALL_TWINKING_SWITCH) {
            mHandler.removeMessages(MSG_SHOW_CALL_TWINKING);
            InCallPresenter.getInstance().notifyInCallScreenIsForeground(true, null);
        }
        if (CallUtils.isVideoCall(CallList.getInstance().getFirstCall())) {
            JankLog.cpuStatsReporter(false);
        }

        Call call = CallList.getInstance().getActiveCall();
        boolean isThirdPartyActiveCall =
            call != null && call.isThirdPartyCallByType(1);
        // While this side receives a share on an active third-party call of type 1, the cover is
        // shown for every initiator status except 1.
        if (isThirdPartyActiveCall && ShareScreenManager.getInstance().isShareReceiverInSharing()) {
            int status;
            status = ShareScreenManager.getInstance().getInitiatorShareScreenStatus();
            if (status != 1) {
                showScreenShareCover(status);
            }
        }
    }

    public abstract void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
        boolean hasRing);

    @Override
    public void onStop() {
        super.onStop();

        this.mIsDisplayedActivity = false;
        InCallPresenter.getInstance().onUiShowing(this, false);
        InCallPresenter.getInstance().updateStatusBar(false);
        boolean isRunningTop = CallUtils.isTopActivity(this.getApplicationContext(), this.getComponentName());
        Log.info(TAG, " BG_CALL_TWINKING_SWITCH is " + IS_BG_CALL_TWINKING_SWITCH
                + " inQuickExiting is " + InCallPresenter.getInstance().inQuickExiting()
                + " mIsForegroundActivity is " + mIsForegroundActivity);
        // The background message needs the switch on, no quick exit, the screen not on top and a
        // live call. The quick-exit flag is read here before it is reset below.
        if (IS_BG_CALL_TWINKING_SWITCH && !InCallPresenter.getInstance().inQuickExiting()
                && !isRunningTop && CallList.getInstance().hasAnyLiveCall()) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_CALL_TWINKING, MSG_SHOW_CALL_TWINKING_DELAY_MILLIS);
        }
        if (CallUtils.isVideoCall(CallList.getInstance().getFirstCall())) {
            JankLog.cpuStatsReporter(true);
        }
        this.mIsStop = true;
        InCallPresenter.getInstance().setQuickExitFlag(false);
        HiCallDialogUtils.dismissVoipDialog(this);
        this.doFinishAndStopTimer();
        // Photo backgrounds are dropped only when the presenter reports no calls.
        if (InCallPresenter.getInstance().getInCallState() == InCallPresenter.InCallState.NO_CALLS) {
            this.clearPhotoBg();
        }
        ReflectionUtils.trimMemory();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ShareScreenManager.getInstance().onWindowFocusChanged();
        }
    }

    public void registerListener(){
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallListenerDispatcher.getInstance().addIncomingCallListener(this);
    }

    public void removeDisappearAudioModeWindowsMessage() {
        mHandler.removeMessages(AUTO_DISAPPEAR_AUDIO_MODE_POP_WINDOW_MESSAGE);
    }

    public void resetCallCardAlpha() {
        if (mCallCardFragment != null) {
            mCallCardFragment.setAlpha(ALPHA_NO);
        }
    }

    public void showMultiPartyCallFragment(boolean isShow) {
        this.showFragment(TAG_MULTIPARTYCALL_FRAGMENT, isShow, false);
    }

    public void showAnswerFragment(boolean isShow) {
        // Makes sure the call card exists before the answer fragment is added.
        if (isShow && getCallCardFragment() == null) {
           showCallCardFragment(true);
        }
        this.showFragment(TAG_ANSWER_FRAGMENT, isShow, false);
    }

    /**
     * Only logs.
     */
    public void showCallButtonFragment(boolean isShow) {
        LogUtils.debug(TAG, "showCallButtonFragment");
    }

    public void showCallCardFragment(boolean isShow) {
        // Video is shown for a video first call, or for a video incoming call when nothing is
        // shared or sketched. It is removed rather than hidden when not shown, so a new
        // VideoCallFragment is created next time. Example: an audio first call with a video
        // incoming call during sharing removes the video fragment.
        boolean isShowVideo = CallUtils.isVideoCall(CallList.getInstance().getFirstCall())
                || (CallUtils.isVideoCall(CallList.getInstance().getIncomingCall())
                && !ShareScreenManager.getInstance().isSharingOrSketching());
        this.showFragment(TAG_VIDEO_FRAGMENT, isShow && isShowVideo, true);
        this.showFragment(TAG_CALL_CARD_FRAGMENT, isShow, false);
    }

    public void showCallEmojiFragment(boolean isShow) {
        this.showFragment(TAG_CALL_EMOJI_FRAGMENT, isShow, false);
    }

    /**
     * Every return path ends the trace section opened here, keeping begin and end balanced. Hiding
     * a fragment that was never added returns without a transaction.
     */
    public void showFragment(String tag, boolean isShow, boolean shouldRemove) {
        Log.info(TAG, "showFragment: tag " + tag + " show " + isShow);
        Trace.beginSection("showFragment - " + tag);
        FragmentManager fragmentManager =
            this.getFragmentManagerByTag(tag).orElse(null);
        if (fragmentManager == null) {
            Log.warn(TAG, "Fragment manager is null for : " + tag);
            Trace.endSection();
            return;
        }
        mFragment = fragmentManager.findFragmentByTag(tag);
        if (!isShow && mFragment == null) {
            Trace.endSection();
            return ;
        }
        FragmentTransaction fragmentTransaction;
        fragmentTransaction =
            fragmentManager.beginTransaction();
        // Show adds a newly created fragment into the tag's container or re-shows the existing
        // one. Hide removes it when shouldRemove is set; otherwise it only hides it.
        if (isShow) {
            if (mFragment == null) {
                mFragment =
                    this.createNewFragmentByTag(tag);
                fragmentTransaction.add(
                    this.getContainerIdForFragmentByTag(tag), mFragment, tag);
            } else {
                fragmentTransaction.show(mFragment);
            }
        } else if (shouldRemove) {
            fragmentTransaction.remove(mFragment);
        } else {
            fragmentTransaction.hide(mFragment);
        }
        // commitAllowingStateLoss lets this run after onSaveInstanceState. Executing pending
        // transactions right away makes the fragment attached when the method returns; an
        // IllegalStateException there is only logged.
        fragmentTransaction.commitAllowingStateLoss();
        try {
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            Log.debug(TAG, "executePendingTransactions failed.");
        }
        Trace.endSection();
    }

    /**
     * Creates and stores the multi-party, video and emoji fragments. Call card, answer and unknown
     * tags get a plain new Fragment and set no field.
     */
    public Fragment createNewFragmentByTag(String tag) {
        Fragment fragment = new Fragment();
        switch (tag) {
            case TAG_MULTIPARTYCALL_FRAGMENT:
                mMultiPartyCallFragment =
                    new MultiPartyCallFragment();
                fragment = mMultiPartyCallFragment;
                break;
            case TAG_VIDEO_FRAGMENT:
                mVideoCallFragment =
                    new VideoCallFragment();
                fragment = mVideoCallFragment;
                break;
            case TAG_CALL_EMOJI_FRAGMENT:
                mCallEmojiFragment = new CallEmojiFragment();
                fragment = mCallEmojiFragment;
                break;
            case TAG_CALL_CARD_FRAGMENT:
            case TAG_ANSWER_FRAGMENT:
            default:
                break;
        }
        return fragment;
    }

    /**
     * Lets callers check for a pending auto-dismiss before posting another one with
     * sendDisappearAudioModeWindowsMessage.
     */
    public boolean hasDisappearAudioModeWindowsMessage() {
        return mHandler.hasMessages(AUTO_DISAPPEAR_AUDIO_MODE_POP_WINDOW_MESSAGE);
    }

    public void sendDisappearAudioModeWindowsMessage() {
        mHandler.sendMessageDelayed(
            mHandler.obtainMessage(AUTO_DISAPPEAR_AUDIO_MODE_POP_WINDOW_MESSAGE),
            AUTO_DISAPPEAR_AUDIO_MODE_POP_WINDOW_TIME);
    }

    public void setIsClickToGainOverlayPermission(boolean isClickToGain) {
        mIsClickToGainOverlayPermission = isClickToGain;
    }

    public abstract boolean isFullScreen();

    public boolean isStop() {
        return mIsStop;
    }

    /**
     * A third-party call of type 1 in state 4 always goes on to the checks. Otherwise it needs a
     * single call, a return from background, an unlocked keyguard and no earlier dialog for this
     * call. Having the permission, or a share tip or device transfer, stops it. Every other case
     * dismisses the dialog. In both branches that reach the call, the call is non-null.
     */
    public void showOverLayDialog() {
        LogUtils.debug(TAG, "showOverLayDialog");
        Call call = CallList.getInstance().getFirstCall();
        boolean isThirdPartActiveCall =
            call != null && call.getState() == 4 && call.isThirdPartyCallByType(1);
        boolean isFirstShowDialog = call != null && !call.isInitGainOverlayPermissionDialog();
        boolean isKeyguardLocked = SystemUtils.isKeyguardLocked(this);
        Log.debug(TAG, "mIsCallFromBackgroundToForeground =" + mIsCallFromBackgroundToForeground
                + " callCount = " + CallList.getInstance().getCallCount() + " isKeyguardLocked = "
                + isKeyguardLocked + "isFirstShowDialog = " + isFirstShowDialog);
        boolean shouldShowDialog = mIsCallFromBackgroundToForeground && !isKeyguardLocked
                && isFirstShowDialog;
        if ((CallList.getInstance().isSingleCall() && shouldShowDialog) || isThirdPartActiveCall) {
            boolean dismissed = ShareScreenManager.getInstance().getIsSharingTipShowing()
                    || HiCallDeviceTransferredUtil.isTransferredOrTransferring()
                    || HiCallDeviceTransferredUtil.isTransferFragmentShowing();
            if (Settings.canDrawOverlays(this) || dismissed) {
                return;
            }
            if (!HiCallDialogUtils.hasPendingWithOverlayDialog()) {
                // The positive action opens overlay settings and records the click. The second
                // listener resets that flag.
                HiCallDialogUtils.showOverLayDialog((dialog, which) -> {
                    Log.debug(TAG, "startFloatingWindowService: cannot draw overlays.");
                    setIsClickToGainOverlayPermission(true);
                    gotoGainOverlayPermission();
                }, dialog -> {
                    setIsClickToGainOverlayPermission(false);
                });
                // Marks the call so the dialog is offered once per call.
                call.setInitGainOverlayPermissionDialog(true);
            }
        }else {
            HiCallDialogUtils.dismissOverLayDialog(this);
        }
    }

    /**
     * The ViewStub is inflated once and reused. Without the stub, nothing happens. Status 1 hides
     * the cover and restores the remote view. Status 0 shows the pause text, and every other
     * status shows the lock text.
     */
    public void showScreenShareCover(int status) {
        if (mScreenShareCoverLayout == null) {
            ViewStub viewStub = findViewById(R.id.screen_share_pause);
            if (viewStub == null) {
                return;
            } else {
                mScreenShareCoverLayout = viewStub.inflate();
            }
        }

        if (status == 1) {
            mScreenShareCoverLayout.animate().cancel();
            mScreenShareCoverLayout.setVisibility(View.GONE);
            mScreenShareCoverLayout.setBackground(null);
            if (mVideoCallFragment != null) {
                mVideoCallFragment.showRemoteView();
            }
        } else {
            TextView textView = mScreenShareCoverLayout.findViewById(R.id.share_pause_text);
            ColumnSystemApi.create().refreshLayoutWidth(textView, 1001, true);
            if (status == 0) {
                textView.setText(R.string.share_screen_pause);
            } else {
                textView.setText(R.string.share_screen_lock);
            }
            mScreenShareCoverLayout.setBackgroundColor(Color.BLACK);
            AnimationUtils.fadeIn(mScreenShareCoverLayout, 300, 0,
                new AnimationUtils.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        // The initiator status is re-read at animation end, so a share resumed
                        // during the 300 ms fade keeps the video view.
                        if (mVideoCallFragment != null) {
                            int sharestatus =  ShareScreenManager.getInstance().getInitiatorShareScreenStatus();
                            if (sharestatus != 1) {
                                mVideoCallFragment.hideVideoView();
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel() {
                    }
                });
        }
    }

    public void unRegisterListener() {
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeIncomingCallListener(this);
    }

    public void dismissPendingDialogs() {
        HiCallDialogUtils.dismissCallEndOptionsDialog(this);
        HiCallDialogUtils.dismissMeeTimeRecordGuideDialog(this);
        HiCallDialogUtils.dismissRedialDialog();
        HiCallDialogUtils.dismissCallEndIntercept(this);
        HiCallDialogUtils.dismissAudioAlertDialog(this);
    }

    /**
     * Only forwards to the presenter's onDismissDialog. It is called from onStop.
     */
    public void doFinishAndStopTimer() {
        Log.debug(TAG, "doFinish and stop timer");
        InCallPresenter.getInstance().onDismissDialog();
    }

    /**
     * Runs in onDestroy. Share screen is asked to send its reject only when the app cannot draw
     * overlays.
     */
    public void dismissDialog() {
        HiCallDialogUtils.dismissVoipDialog(this);
        HiCallNotificationManager.getInstance().cancelOverlayNotification();
        HiCallVideoToVoiceManager.getInstance().destroyTimerAndDialog();
        HiCallDialogUtils.dismissHiCallEmergencyTimeoutDialog(this);
        if (!Settings.canDrawOverlays(InCallApp.getContext())) {
            ShareScreenManager.getInstance().sendRejectIfClearCallActivity();
        }
    }

    /**
     * Toggles the keyguard flag that addWindowFlags sets at startup.
     */
    public void dismissKeyguard(boolean dismiss) {
        Window window = this.getWindow();
        if (dismiss) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    private void setWindow() {
        this.addWindowFlags();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        WindowManagerApi.create().configInCallActivity(params, DeviceUtils.IS_CURVED_SIDE_DISP);
        if (DeviceUtils.IS_CURVED_SIDE_DISP) {
            this.getWindow().getDecorView().setOnApplyWindowInsetsListener(this);
        }
        this.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The ternary binds more loosely than both && and |. So landscape with a bottom navigation
        // bar gets layout-fullscreen only, and every other case also gets hide-navigation layout.
        this.getWindow().getDecorView().setSystemUiVisibility(DeviceUtils.isNavigationBarLandscapeBottom(this)
                && AppUtils.isLandscape(this)
                ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * Called from onStop when no calls remain. Null views are skipped.
     */
    public void clearPhotoBg() {
        Log.debug(TAG, "clearPhotoBg");
        this.clearViewBg(this.getWindow().getDecorView());
        this.clearViewBg(mPhotoRoot);
    }

    /**
     * Public entry for posting handler messages such as MSG_RECREATE. Codes not handled in
     * handleMessage are ignored.
     */
    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public AnswerFragment getAnswerFragment() {
        return mAnswerFragment;
    }

    public BaseCallCardFragment getCallCardFragment() {
        return mCallCardFragment;
    }

    public CallEmojiFragment getCallEmojiFragment() {
        return mCallEmojiFragment;
    }

    public MultiPartyCallFragment getMultiPartyCallFragment() {
        return mMultiPartyCallFragment;
    }

    public VideoCallFragment getVideoCallFragment() {
        return mVideoCallFragment;
    }

    public boolean isDisplayedActivity() {
        return this.mIsDisplayedActivity;
    }

    public boolean isForegroundActivity() {
        return this.mIsForegroundActivity;
    }

    /**
     * True when any of the five dialog helpers reports a pending dialog.
     */
    public boolean hasPendingDialogs() {
        return HiCallDialogUtils.hasPendingWithCallEndOptionsDialog()
            || HiCallDialogUtils.hasPendingWithRedialDialog()
            || HiCallDialogUtils.hasPendingWithCallEndInterceptDialog()
            || HiCallDialogUtils.hasPendingWithMeeTimeRecordGuideDialog()
            || HiCallDialogUtils.hasPendingWithMeeTimeNotificationDialog();
    }

    /**
     * First acts on grants recorded earlier by onRequestPermissionsResult. Then, for calls that
     * need checks, it collects RECORD_AUDIO plus CAMERA for video calls not answered by voice.
     * Example: a state-4 video call with the microphone granted, the camera denied and the
     * keyguard unlocked requests CAMERA with code 1000, which the 1000 branch of
     * onRequestPermissionsResult then handles.
     */
    private void processPermissionCheck(Call call) {
        Log.info(TAG, "processPermissionCheck");
        if (mIsRequestCameraPermission && PermissionsUtil.hasCameraPermission(this)) {
            InCallCameraManager.getInstance().toggleCameraOnOrOff(true);
            mIsRequestCameraPermission = false;
        }
        if (mIsRequestBluetoothConnectPermission && PermissionsUtil.hasBluetoothConnectPermission(this)) {
            InCallListenerDispatcher.getInstance().notifyBluetoothPermissionGranted();
            mIsRequestBluetoothConnectPermission = false;
        }

        if (!isNeedCheckPermission(call)) {
            return;
        }
        ArrayList<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        if (VideoUtils.isVideoCall(call) && !call.isVideoAnsweredByVoice()) {
            permissionList.add(Manifest.permission.CAMERA);
        }

        ArrayList<String> noPermissionList = new ArrayList<>();
        for (String permission : permissionList) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                noPermissionList.add(permission);
            }
        }

        if (noPermissionList.isEmpty()) {
            PermissionHintDialog.getInstance().dismiss();
        } else {
            // No new request or dialog is made while the hint dialog is showing. With the keyguard
            // locked, the hint dialog is shown instead of the system request.
            if (!PermissionHintDialog.getInstance().isShowing()) {
                if (SystemUtils.isKeyguardLocked(this)) {
                    showPermissionMissedDialog(noPermissionList);
                } else {
                    requestPermissions(noPermissionList.toArray(new String[0]),
                        1000);
                    HiCallApi.interruptPendingOutgoingCall();
                }
            }
        }
    }

    private void clearViewBg(View view) {
        if (view != null) {
            view.setBackground(null);
        }
    }

    private void addWindowFlags() {
        int flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
        if (isFullScreen()) {
            flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().addFlags(flags);
    }

    private void internalResolveIntent(Intent newIntent) {
        if (newIntent == null) {
            return;
        }

        String action = IntentHelper.getAction(newIntent).orElse(null);

        if (action != null && action.equals(Intent.ACTION_MAIN)) {
            boolean isNewOutgoingCall =
                IntentHelper.getBooleanExtra(newIntent, NEW_OUTGOING_CALL_EXTRA, false);
            if (isNewOutgoingCall) {
                IntentHelper.removeExtra(newIntent, NEW_OUTGOING_CALL_EXTRA);
                if (CallList.getInstance().isInCaasVideoEmergencyCall()) {
                    mHandler.sendEmptyMessageDelayed(MSG_HICALL_EMERGENCY_TIMEOUT,
                        HICALL_EMERGENCY_WAITING_TIME);
                }
            }
            if (CallList.getInstance().hasLiveCall() && CallList.getInstance().isMultiPartyCaasVoip() && !CallList.getInstance().hasRingCall()) {
                showMultiPartyCallFragment(true);
            } else {
                showCallCardFragment(true);
            }
        }
    }

    /**
     * Null is false. State 4 always needs a check; state 3 needs one only for a call transferred
     * from another device or when Bluetooth is supported.
     */
    private boolean isNeedCheckPermission(Call call) {
        if (call == null) {
            return false;
        }
        boolean isBluetoothSupported = call.isTransferCallFromOtherDevice() || AudioModeProvider.isBluetoothSupported();
        return call.getState() == 4 || (call.getState() == 3 && isBluetoothSupported);
    }

    /**
     * Stores the denied list on the activity's intent under "deny_permissions" before showing the
     * hint dialog. With a null intent, the dialog is shown without it.
     */
    private void showPermissionMissedDialog(ArrayList<String> arrayList) {
        Intent intent = this.getIntent();
        if (intent != null) {
            intent.putStringArrayListExtra("deny_permissions", arrayList);
        }
        PermissionHintDialog.getInstance().show(this.getSupportFragmentManager(), this);
    }

    /**
     * UI is set up before data because initData may add fragments into containers found by initUI.
     * The receiver registration is cleared in onDestroy.
     */
    private void init(Bundle bundle) {
        CallUtils.reportPointForInCallUILaunch(1);
        InCallApp.getApplication().getInCallReceiver().setInCallActivity(this);
        this.initUI();
        this.initData(bundle);
    }

    private void checkOverlayPermissionBeforeBackground() {
        boolean isKeyguardLocked = SystemUtils.isKeyguardLocked(this);
        Log.info(TAG, "mIsClickToGainOverlayPermission = " + mIsClickToGainOverlayPermission + " isKeyguardLocked = "
                + isKeyguardLocked + " callCount = " + CallList.getInstance().getCallCount());
        // Set before the early returns, so showOverLayDialog can offer its dialog after any return
        // from background. The notification itself needs no earlier settings click, an unlocked
        // keyguard, at least one call and no transfer.
        mIsCallFromBackgroundToForeground = true;
        if (mIsClickToGainOverlayPermission || isKeyguardLocked) {
            return;
        }
        if (CallList.getInstance().getCallCount() == 0) {
            return;
        }
        if (HiCallDeviceTransferredUtil.isTransferredOrTransferring()) {
            return;
        }
        if (!Settings.canDrawOverlays(this)) {
            Log.debug(TAG, "need overlay permissions.");
            HiCallNotificationManager.getInstance().showDefinedNotification();
        } else {
            Log.debug(TAG, "has overlay permissions.");
        }
    }

    /**
     * Opens the system overlay settings page for this package. A missing settings activity is only
     * logged.
     */
    private void gotoGainOverlayPermission() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + this.getPackageName()));
            this.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Log.error(TAG, "settings overlay activity is not found.");
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. Messages arriving after the
     * activity is collected are logged and dropped.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<BaseInCallActivity> activityRef;

        public UiHandler(BaseInCallActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            BaseInCallActivity activity = activityRef.get();
            if (activity == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            activity.handleMessage(msg);
        }
    }
}
