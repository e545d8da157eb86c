/*
 * Presenter for the video area of a CaaS video call screen. It turns call-state, surface,
 * orientation, share-screen, fold and camera events into calls on VideoCallUi and on the primary
 * call's InCallService.VideoCall. onStateChange filters and records the state, then
 * processPrimaryCall creates the video view once and picks mPrimaryCall according to that state.
 * Surfaces reported by the view are kept in mDisplaySurface and mPreviewSurface and handed to
 * mPrimaryCall's VideoCall, either at creation or later from onCallDisconnect and showSurface.
 * Listeners are registered in onUiReady and removed in onUiUnready, and init must supply the
 * activity used by the permission, multi-window and configuration checks.
 */
package com.huawei.hicallmanager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.InCallService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.hicallmanager.foldscreen.FoldScreenPresenter;
import com.huawei.hicallmanager.projection.HiCallDeviceTransferDialog;
import com.huawei.hicallmanager.sharescreen.IHiCallShareListener;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.himsg.official.AndroidJsListenerHelper;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.util.HiSharedPreferencesUtils;

import java.util.Optional;

/**
 * Each listener interface implemented here is registered in onUiReady and removed in onUiUnready,
 * so callbacks arrive only between those two calls; adding an interface needs a matching add and
 * remove there.
 */
public class CaasVideoCallPresenter extends Presenter<CaasVideoCallPresenter.VideoCallUi>
        implements InCallListenerDispatcher.InCallStateListener,
                InCallListenerDispatcher.IncomingCallListener,
                InCallListenerDispatcher.InCallOrientationListener,
                InCallListenerDispatcher.DisconnectCallListener,
                InCallVideoCallCallbackNotifier.SessionModificationListener,
                InCallListenerDispatcher.VoipVideoStartListener,
                InCallListenerDispatcher.VoipRemoteEnableVideoListener,
                InCallListenerDispatcher.ConfigurationChangeListener,
                CaasSurfaceView.ICaasSurfaceViewPresenter,
                IHiCallShareListener,
                FoldScreenPresenter.OnFoldScreenFoldStateChange,
                InCallListenerDispatcher.RemoteVideoDirectionListener,
                InCallCameraManager.OnCameraOpenStateChangeListener,
                FoldScreenDisplayModeManager.FoldScreenDisplayModeChangedListener,
                InCallListenerDispatcher.RemoteVideoResolutionListener {
    private static final String TAG = "CaasVideoCallPresenter";

    /**
     * Value of Settings.System.ACCELEROMETER_ROTATION when auto-rotate is on; the orientation
     * handlers only rotate the activity when the setting equals this.
     */
    private static final int ACCELEROMETER_ROTATION_OPEN = 1;

    /**
     * Default passed to Settings.System.getInt, so a missing auto-rotate setting counts as off and
     * blocks rotation.
     */
    private static final int ACCELEROMETER_ROTATION_DEF_STATUS = 0;

    /**
     * True once createVideoView has run for the current UI; it stops the view from being created
     * again, lets onCallDisconnect and onStateChange tear down only a created view, and is reset
     * in onUiUnready.
     */
    private boolean mIsCreateUI = false;

    // last handled device orientation, -1 when unknown
    private int mDeviceOrientation = -1;

    /**
     * Last state passed on to processPrimaryCall; onStateChange compares against it to skip
     * repeats, and sets it to NO_CALLS whenever it bails out so the next real state is not taken
     * for a repeat.
     */
    private InCallPresenter.InCallState mInCallState = InCallPresenter.InCallState.NO_CALLS;

    /**
     * Set only by init; stays null until then, which makes onConfigurationChange return early
     * because null is not an InCallActivity.
     */
    private Activity mActivity;

    /**
     * call
     */
    private Call mPrimaryCall;

    /**
     * video
     */
    private Surface mDisplaySurface;
    /**
     * Kept after creation so it can be reattached to another call (onCallDisconnect, showSurface);
     * cleared in onSurfaceDestroyed.
     */
    private Surface mPreviewSurface;

    /**
     * View side driven by this presenter; each presenter callback maps one call or device event
     * onto one or more of these operations.
     */
    public interface VideoCallUi extends Ui {
        /**
         * update video background color
         * @param isIncoming
         *            true when it is currently in incoming state
         *            false when it is not
         */
        void updateIncomingVideoBg(boolean isIncoming);

        /**
         * notify current state is incoming
         */
        void notifyIncoming();

        /**
         * set a white background immediately at the initializing stage without any flicker
         */
        void setVideoBackground();

        /**
         * create the video view
         */
        void createVideoView();

        /**
         * remove view from the screen
         */
        void hideVideoView();

        /**
         * create video view to show videos
         * @param call
         *            call entity
         */
        void notifyActive(Call call);

        /**
         * create video view when you are calling out
         */
        void notifyOutgoing();

        /**
         * hide remote surface view
         */
        void hideRemoteView();

        /**
         * hide local surface view
         */
        void hideLocalView();

        /**
         * show remote surface view
         */
        void showRemoteView();

        /**
         * cover local surface
         */
        void coverLocalSurface();

        /**
         * uncover local surface
         */
        void uncoverLocalSurface();

        /**
         * set preview surface display / disappear
         * @param isDisplay
         *            to decide whether to dispaly or disappear
         */
        void setPreviewSurfaceDisplay(boolean isDisplay);

        /**
         * cover remote surface
         */
        void coverRemoteSurface();

        /**
         * get remote video direction
         * @param direction
         * 		  remote direction
         */
        void onRemoteVideoDirectionChange(int direction);

        /**
         * Called from remoteVideoResolution only after both values were read from the event bundle
         * and found nonzero.
         */
        void onRemoteVideoResolutionChanged(int width, int height);

        /**
         * uncover remote surface
         */
        void uncoverRemoteSurface();

        /**
         * solve first frame animation issue
         */
        void firstFrameAnimation();

        /**
         * change display layout by fold state
         * @param isFolded
         * 		  [true]fold state [false]expand state
         */
        void changeDisplayLayoutByFoldState(boolean isFolded);

        /**
         * for make local surface or remote surface opaque
         * @param type
         * 		  [1]remote surface [2]local surface
         */
        void makeSurfaceOpaque(int type);

        /**
         * show open camera animation
         * @param call
         * 		  call entity
         */
        void startOpenCameraAnimation(Call call);

        /**
         * switch SurfaceView
         */
        void switchSurfaceView();

        /**
         * force reset Surface size
         */
        void forceResetSurfaceSize();

        /**
         * get mHasSwitchCaasView flag
         * @return boolean
         */
        boolean getHasSwitchCaasView();

        /**
         * clear all caas flag
         */
        void clearAllCaasFlag();

        /**
         * clear hiCall emergency
         */
        void clearHiCallEmergency();

        /**
         * set current sharing state
         * @param isInSharingState
         * 		  boolean to check is in sharing state
         */
        void setCurrentSharingState(boolean isInSharingState);

        /**
         * move SurfaceView
         * @param view
         * 		  the view
         * @param event
         * 		  motion event
         * @param direction
         * 		  direction
         * @return move flag or not
         */
        boolean moveSurfaceView(View view, MotionEvent event, int direction);

        /**
         * refresh local view
         */
        void refreshLocalView();

        /**
         * show or hide privacy tip
         */
        void showOrHidePrivacyTip();
    }

    /**
     * Registration order does not matter here, but every add must have a remove in onUiUnready,
     * since the dispatchers are singletons that would otherwise keep calling a presenter whose UI
     * is gone.
     */
    @Override
    public void onUiReady(VideoCallUi ui) {
        super.onUiReady(ui);
        Log.info(TAG, "onUiReady:" + this);
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallListenerDispatcher.getInstance().addIncomingCallListener(this);
        InCallListenerDispatcher.getInstance().addOrientationListener(this);
        InCallListenerDispatcher.getInstance().addDisconnectCallListener(this);
        InCallListenerDispatcher.getInstance().addVoipVideoStartListener(this);
        InCallListenerDispatcher.getInstance().addRemoteVideoDirectionListener(this);
        InCallListenerDispatcher.getInstance().addRemoteVideoResolutionListener(this);
        FoldScreenPresenter.getInstance().addFoldScreenFoldStateChangeListener(this);
        InCallListenerDispatcher.getInstance().addVoipRemoteEnableVideoListener(this);
        FoldScreenDisplayModeManager.getInstance().addListener(this);
        // Configuration changes are only followed on devices that support landscape; elsewhere
        // onConfigurationChange is never registered and orientation is handled by
        // doOrientationChangedForNormalPortrait.
        if (DeviceUtils.IS_SUPPORT_LANDSCAPE) {
            InCallListenerDispatcher.getInstance().addConfigurationChangeListener(this);
        }
        InCallVideoCallCallbackNotifier.getInstance().addSessionModificationListener(this);
        ShareScreenManager.getInstance().addHiCallShareListener(this);
        InCallCameraManager.getInstance().addCameraOpenStateListener(this);
    }

    /**
     * Mirrors onUiReady, then resets the per-UI state so that the next UI starts from NO_CALLS
     * with no view created.
     */
    @Override
    public void onUiUnready(VideoCallUi ui) {
        super.onUiUnready(ui);
        Log.info(TAG, "onUiUnready:" + this);
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeIncomingCallListener(this);
        InCallListenerDispatcher.getInstance().removeOrientationListener(this);
        InCallListenerDispatcher.getInstance().removeDisconnectCallListener(this);
        InCallListenerDispatcher.getInstance().removeVoipVideoStartListener(this);
        InCallListenerDispatcher.getInstance().removeRemoteVideoDirectionListener(this);
        InCallListenerDispatcher.getInstance().removeRemoteVideoResolutionListener(this);
        FoldScreenPresenter.getInstance().removeFoldScreenFoldStateChangeListener(this);
        InCallListenerDispatcher.getInstance().removeVoipRemoteEnableVideoListener(this);
        FoldScreenDisplayModeManager.getInstance().removeListener(this);
        if (DeviceUtils.IS_SUPPORT_LANDSCAPE) {
            InCallListenerDispatcher.getInstance().removeConfigurationChangeListener(this);
        }
        InCallVideoCallCallbackNotifier.getInstance().removeSessionModificationListener(this);
        ShareScreenManager.getInstance().removeHiCallShareListener(this);
        InCallCameraManager.getInstance().removeCameraOpenStateListener(this);
        // Forgets the primary call and the last device orientation.
        clearFlag();
        // With NO_CALLS and mIsCreateUI false, the first state change after the next onUiReady
        // always reaches processPrimaryCall and creates the view again.
        mInCallState = InCallPresenter.InCallState.NO_CALLS;
        mIsCreateUI = false;
    }

    /**
     * Adds nothing to the base class; all cleanup happens in onUiUnready.
     */
    @Override
    public void onUiDestroy(VideoCallUi ui) {
        super.onUiDestroy(ui);
    }

    /**
     * process incoming call
     * @param liveCallCount
     *            live call's count
     * @param incomingCall
     *           the incoming call entity
     * @param activeCall
     *           the active call entity
     */
    private void processIncoming(int liveCallCount, Call incomingCall, Call activeCall) {
        // An active video call keeps the surfaces while another call rings; otherwise the ringing
        // call becomes primary. Example: active audio call plus incoming video call gives
        // mPrimaryCall = incomingCall.
        if (CallUtils.isVideoCall(activeCall)) {
            mPrimaryCall = activeCall;
        } else {
            mPrimaryCall = incomingCall;
        }
        // With a single live call only a video call gets the incoming video UI; an audio call just
        // becomes the primary call.
        if (liveCallCount == 1) {
            // show video incoming call when it is a single call
            if (CallUtils.isVideoCall(incomingCall)) {
                getUi().notifyIncoming();
            }
        } else {
            // it is a video incoming call and also it is not in sharing mode
            // show video incoming view
            if (activeCall == null || !CallUtils.isVideoCall(incomingCall)
                    || ShareScreenManager.getInstance().isSharingOrSketching()) {
                // Reached when there is no active call, the incoming call is not video, or a share
                // or sketch is running; the overload only acts when the active call is video.
                processIncoming(incomingCall, activeCall);
            } else {
                // Video call ringing over an active call with no share running: show the incoming
                // video view.
                getUi().notifyIncoming();
            }
        }
    }

    /**
     * Adjusts the surfaces of the active video call while a second call rings. In this path
     * mPrimaryCall was already set to activeCall by the three-argument overload, because that
     * overload picks activeCall whenever it is video.
     */
    private void processIncoming(Call incomingCall, Call activeCall) {
        // only when the active call is a video call
        if (CallUtils.isVideoCall(activeCall)) {
            // The local preview is hidden in both branches below.
            getUi().hideLocalView();
            // incoming call is an audio call
            if (CallUtils.isAudioCall(incomingCall)) {
                // An audio call is ringing, so both video views give way to the plain background.
                getUi().hideRemoteView();
                getUi().setVideoBackground();
                // The incoming background is only applied for a third-party call of type 1 that is
                // not sharing locally.
                if (activeCall.isThirdPartyCallByType(1) && !ShareScreenManager
                        .getInstance().isLocalShare()) {
                    getUi().updateIncomingVideoBg(true);
                }
            } else {
                // Video call ringing: the remote view stays hidden while the local side shares its
                // screen.
                if (ShareScreenManager.getInstance().isLocalShare()) {
                    getUi().hideRemoteView();
                } else {
                    getUi().showRemoteView();
                }
                // mPrimaryCall is the active video call here; if its remote video is off, the
                // remote surface is covered.
                if (!mPrimaryCall.isRemoteVideoEnable()) {
                    onRemoteUnableVideo();
                }
                getUi().updateIncomingVideoBg(true);
            }

            // Dismisses any VoIP dialog on the in-call activity once the views are rearranged;
            // skipped when no activity is attached.
            BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
            if (activity != null) {
                HiCallDialogUtils.dismissVoipDialog(activity);
            }
        }
    }

    /**
     * A click swaps the roles of the two surfaces; ignored while no UI is attached.
     */
    @Override
    public void doOnClick() {
        if (getUi() != null) {
            getUi().switchSurfaceView();
        }
    }

    /**
     * Returns false without a UI, so the touch is reported as not handled; otherwise the UI
     * decides whether the surface moved.
     */
    @Override
    public boolean doOnTouch(View view, MotionEvent event, int direction) {
        VideoCallUi videoCallUi = getUi();
        if (videoCallUi == null) {
            return false;
        }
        return videoCallUi.moveSurfaceView(view, event, direction);
    }

    /**
     * Must be called before surfaces are created, since onSurfaceCreated checks camera permission
     * against this activity.
     */
    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Builds a one-bit mask from the device orientation and returns true when that bit is missing
     * from the call's rotation config. Example: 90 gives ((360 - 90) % 360) / 90 = 3, mask 8; 0
     * gives mask 1; 270 gives mask 2; 180 gives mask 4.
     */
    private boolean checkOrientation(int deviceOrientation, Call call) {
        int mask = 1 << (((360 - deviceOrientation) % 360) / 90);
        return ((call.getRotationConfig() & mask) != mask);
    }

    /**
     * Resetting mDeviceOrientation to -1 means the next orientation event is never dropped as a
     * repeat.
     */
    private void clearFlag() {
        mPrimaryCall = null;
        mDeviceOrientation = -1;
    }

    /**
     * Used when landscape is not supported: the activity may be rotated here, and the call is
     * always told the orientation that was applied, except while the call is transferred.
     */
    private void doOrientationChangedForNormalPortrait(int deviceOrientation, boolean isBlocked,
            final Call call, final BaseInCallActivity activity) {
        // while a call is ringing stay in portrait and only report the orientation
        if (CallList.getInstance().hasRingCall()) {
            Log.info(TAG, "hasRingCall and tv active caasVideo goto PORTRAIT and just send orientation");
            // While ringing, the call gets the device orientation with portrait as the screen
            // orientation, and the activity is left as it is.
            CaasUtils.sendOrientationEvent(deviceOrientation,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, call);
            return;
        }

        // A transferred call receives no orientation event at all.
        if (HiCallDeviceTransferredUtil.isTransferred()) {
            Log.info(TAG, "isTransferred just return");
            return;
        }

        Log.info(TAG, "orientation=" + deviceOrientation + ", "
                + "mDeviceOrientation=" + mDeviceOrientation);

        // Maps the device rotation to a requested orientation and reads the current screen
        // orientation for comparison.
        int orientation = getOrientationByRotation(deviceOrientation);
        int screenOrientation = getScreenOrientation();
        Log.info(TAG, "orientationByRotation=" + orientation + ","
                + "screenOrientation=" + screenOrientation);
        // Keeps the current screen orientation when the rotation is unknown (-1), already applied,
        // the activity is stopped, isBlocked is false or auto-rotate is off. Example: device 270
        // maps to LANDSCAPE; with a portrait screen, a running activity, isBlocked true and
        // auto-rotate 1, the activity is asked for LANDSCAPE.
        if (orientation == -1 || screenOrientation == orientation || activity.isStop() || !isBlocked ||
                Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, ACCELEROMETER_ROTATION_DEF_STATUS) !=
                    ACCELEROMETER_ROTATION_OPEN) {
            orientation = screenOrientation;
        } else {
            activity.setRequestedOrientation(orientation);
        }
        // Whichever branch ran, the orientation sent matches what the screen shows or was asked to
        // show.
        CaasUtils.sendOrientationEvent(deviceOrientation, orientation, call);
    }

    /**
     * Used when landscape is supported: only requests a new activity orientation and sends no
     * event here; on these devices the call is told through sendOrientationForSupportLandscape
     * from the configuration and surface callbacks.
     */
    private void doOrientationChangedForSupportLandscape(int deviceOrientation, boolean isBlocked,
            Call call, BaseInCallActivity activity) {
        int orientation = activity.getRequestedOrientation();

        // nothing to do when the activity follows the user setting or is stopped
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_USER ||
            activity.isStop()) {
            return;
        }

        Log.info(TAG, "orientation=" + deviceOrientation + ", "
                + "mDeviceOrientation=" + mDeviceOrientation);

        int orientationByRotation = getOrientationByRotation(deviceOrientation);
        // Rotates only when every check passes: the target differs from the requested orientation,
        // isBlocked is true, the call's rotation config lacks this orientation's bit, auto-rotate
        // is on, and exactly one call is live. Example: device 90 requests REVERSE_LANDSCAPE.
        if (orientation != orientationByRotation && isBlocked
                && checkOrientation(deviceOrientation, call)
                && Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, ACCELEROMETER_ROTATION_DEF_STATUS) ==
                ACCELEROMETER_ROTATION_OPEN
                && CallList.getInstance().getLiveCallCount() == 1) {
            activity.setRequestedOrientation(orientationByRotation);
        }
    }

    /**
     * Maps a device rotation in degrees to an ActivityInfo orientation; 90 maps to
     * REVERSE_LANDSCAPE and 270 to LANDSCAPE. Any other value, including angles that are not
     * multiples of 90, gives -1, which callers treat as unknown.
     */
    private int getOrientationByRotation(int rotation) {
        int orientation;
        switch (rotation) {
            case 0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case 180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case 270:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            default:
                orientation = -1;
        }
        return orientation;
    }

    /**
     * Current display rotation converted to an ActivityInfo orientation by CaasUtils.
     */
    private int getScreenOrientation() {
        int rotation = InCallApp.getApplication().getRotation();
        return CaasUtils.getOrientationBySurfaceRotation(rotation);
    }

    /**
     * Handles the INCALL state. Only a two-party video call becomes primary and shows the active
     * layout, while a multi-party CaaS VoIP video call hides the video view instead.
     */
    private void processActiveCall(Call call) {
        if (CallUtils.isVideoCall(call) && !CallUtils.isMultiPartyCaasVoip(call)) {
            mPrimaryCall = call;
            getUi().notifyActive(mPrimaryCall);
            // Same reference as mPrimaryCall, so the null check below can never fail once this
            // branch is entered.
            Call remoteCall = mPrimaryCall;
            // While a share is received or the call is a third-party share call, neither surface
            // is covered, whatever the remote video and camera states are.
            boolean isSharing = ShareScreenManager.getInstance().isShareReceiverInSharing()
                    || CallUtils.isThirdPartyShareScreenCall(call);
            if (remoteCall != null && !remoteCall.isRemoteVideoEnable() && !isSharing) {
                onRemoteUnableVideo();
            }
            if (!InCallCameraManager.getInstance().isCameraOn() && !isSharing) {
                getUi().coverLocalSurface();
            }
        }

        if (CallUtils.isVideoCall(call) && CallUtils.isMultiPartyCaasVoip(call)) {
            getUi().hideVideoView();
        }

        // Cleared for every INCALL pass, whether or not the active call is video.
        HiCallDeviceTransferredUtil.setIsVoiceControl(false);
    }

    /**
     * Outgoing two-party video call: becomes primary and shows the outgoing layout.
     */
    private void processOutgoing(Call call) {
        if (CallUtils.isVideoCall(call) && !CallUtils.isMultiPartyCaasVoip(call)) {
            mPrimaryCall = call;
            getUi().notifyOutgoing();
        }
    }

    /**
     * Pending outgoing two-party video call: only recorded, so surfaces created this early can
     * already be attached in onSurfaceCreated.
     */
    private void processPendingOutgoing(Call call) {
        if (CallUtils.isVideoCall(call) && !CallUtils.isMultiPartyCaasVoip(call)) {
            mPrimaryCall = call;
        }
    }

    /**
     * find out the right place to make a correct current mPrimaryCall
     * @param callList
     *           the call list to store call objects
     */
    private void processPrimaryCall(CallList callList) {
        // create video view
        if ((callList.isSingleLiveCall()
                || ((CallUtils.isVideoCall(callList.getActiveCall())
                || CallUtils.isVideoCall(callList.getIncomingCall()))
                && !ShareScreenManager.getInstance().isSharingOrSketching()))
                && !mIsCreateUI) {
            // The view is created at most once per UI lifetime: for a single live call, or when
            // the active or incoming call is video and no share or sketch is running.
            Log.info(TAG, "create caas video view");
            getUi().createVideoView();
            mIsCreateUI = true;
        }

        // Dispatches on the state stored by onStateChange; any other state leaves mPrimaryCall
        // unchanged.
        if (mInCallState == InCallPresenter.InCallState.INCOMING) {
            processIncoming(
                    callList.getLiveCallCount(),
                    callList.getIncomingCall(),
                    callList.getActiveCall());
        } else if (mInCallState == InCallPresenter.InCallState.PENDING_OUTGOING) {
            processPendingOutgoing(callList.getPendingOutgoingCall());
        } else if (mInCallState == InCallPresenter.InCallState.OUTGOING) {
            processOutgoing(callList.getOutgoingCall());
        } else if (mInCallState == InCallPresenter.InCallState.INCALL) {
            processActiveCall(callList.getActiveCall());
        } else {
            // we need not use other state, just let it go
            Log.debug(TAG, "we need not use other state, just let it go");
        }
        Log.debug(TAG, "mPrimaryCall " + mPrimaryCall);
    }

    /**
     * cover the remote and local surfaces again when their video is off
     */
    private void resetCoverSurface() {
        // Works on the first call in CallList rather than mPrimaryCall, and covers each surface
        // whose video is off: remote when the call's remote video is disabled, local when the
        // camera is off.
        Log.info(TAG, "reset cover surface");
        Call call = CallList.getInstance().getFirstCall();
        VideoCallUi videoCallUi = getUi();
        if (call == null || videoCallUi == null) {
            Log.warn(TAG, "call or ui is null");
            return;
        }
        Log.info(TAG, "isRemoteVideoEnable(): " + call.isRemoteVideoEnable()
                + " ,isCameraOn:" + InCallCameraManager.getInstance().isCameraOn());
        // On triple-fold devices the privacy tip is refreshed before any covering happens.
        if (FoldScreenUtil.isTripleFoldDevice()) {
            videoCallUi.showOrHidePrivacyTip();
        }
        if (!call.isRemoteVideoEnable()) {
            videoCallUi.hideRemoteView();
            videoCallUi.coverRemoteSurface();
        }
        if (!InCallCameraManager.getInstance().isCameraOn()) {
            videoCallUi.hideLocalView();
            videoCallUi.coverLocalSurface();
        }
    }

    /**
     * -1 means no rotation is known and nothing is sent. Only a video primary call is notified,
     * and only when the converted orientation differs from the call's stored display rotation;
     * storing it afterwards means a repeated rotation sends nothing more.
     */
    private void sendOrientationForSupportLandscape(int rotation) {
        if (rotation == -1) {
            return;
        }

        if (CallUtils.isVideoCall(mPrimaryCall)) {
            if (mPrimaryCall.getDisplayRotation() !=
                CaasUtils.getOrientationBySurfaceRotation(rotation)) {
                CaasUtils.sendOrientationEvent(CaasUtils.getSensorOrientationByWindowOrientation()
                    , CaasUtils.getOrientationBySurfaceRotation(rotation), mPrimaryCall);
                mPrimaryCall.setDisplayRotation(
                    CaasUtils.getOrientationBySurfaceRotation(rotation));
            }
        }
    }

    /**
     * Notifies the task listener only when the stored task id is nonzero and the new state is
     * INCALL with an active call.
     */
    private void setOnTaskStatusChange(InCallPresenter.InCallState state, CallList callList) {
        int taskId = HiSharedPreferencesUtils.getInTaskId(AppHolder.getInstance().getContext());
        if (taskId != 0 && state == InCallPresenter.InCallState.INCALL && callList != null
                && callList.getActiveCall() != null) {
            AndroidJsListenerHelper.getInstance().onTaskStatusChange(taskId, true);
        }
    }

    /**
     * When a call ends while a video call is still ringing and no active call remains, the ringing
     * call is promoted to primary and gets the kept preview surface.
     */
    @Override
    public void onCallDisconnect(Call call) {
        Log.info(TAG, "onCallDisconnect " + call + mIsCreateUI);
        // Runs before the UI checks, so the transfer helper hears of every disconnect.
        HiCallDeviceTransferredUtil.onCallDisconnect(call);
        if (getUi() == null || !mIsCreateUI) {
            return;
        }
        // The incoming background is reset on every disconnect once the view exists.
        getUi().updateIncomingVideoBg(false);
        Call incomingCall = CallList.getInstance().getIncomingCall();
        // A missing or non-video ringing call leaves everything else unchanged.
        if (!CallUtils.isVideoCall(incomingCall)) {
            return;
        }
        // A null call skips the flag reset but can still promote the ringing call below.
        if (call != null) {
            getUi().clearAllCaasFlag();
            clearFlag();
        }
        // An active call still owns the surfaces, so the ringing call is not promoted.
        if (CallList.getInstance().getActiveCall() != null) {
            return;
        }
        mPrimaryCall = incomingCall;
        getUi().notifyIncoming();
        // Without a kept preview surface, or without a VideoCall on the promoted call, the
        // incoming UI is shown but nothing is attached.
        if (mPreviewSurface == null || mPrimaryCall.getVideoCall() == null) {
            return;
        }
        Log.info(TAG, "mPreviewSurface is " + mPreviewSurface);
        mPrimaryCall.getVideoCall().setPreviewSurface(mPreviewSurface);
        // On landscape-capable devices the promoted call is also told the current display
        // orientation.
        if (DeviceUtils.IS_SUPPORT_LANDSCAPE) {
            int rotation = InCallApp.getApplication().getRotation();
            sendOrientationForSupportLandscape(rotation);
        }
    }

    /**
     * Covers both surfaces and hides the device transfer dialog; does nothing for a null call, no
     * UI, or an incoming conflict.
     */
    @Override
    public void onDowngradeToAudio(Call call) {
        if (call == null || getUi() == null || CallUtils.isIncomingConflicting()) {
            return;
        }
        Log.info(TAG, "onDowngradeToAudio for caas");
        getUi().coverRemoteSurface();
        getUi().coverLocalSurface();
        HiCallDeviceTransferDialog deviceTransferDialog = HiCallDeviceTransferDialog.getInstance();
        if (deviceTransferDialog != null) {
            deviceTransferDialog.hideDialog();
        }
    }

    @Override
    public void onDowngradeToAudioFail(Call call) {
        // no op
    }

    /**
     * Only a real state change is forwarded, so the duplicate check in onStateChange is not hit
     * for the same state.
     */
    @Override
    public void onIncomingCall(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            Call call) {
        Log.info(TAG, "onIncoming call oldState = " + oldState + " newState " + newState);
        if (oldState != newState) {
            onStateChange(oldState, newState, CallList.getInstance());
        }
    }

    /**
     * Code 1 selects the remote surface, as documented on makeSurfaceOpaque.
     */
    @Override
    public void onRemoteVideoStart() {
        if (getUi() != null) {
            getUi().makeSurfaceOpaque(1);
        } else {
            Log.warn(TAG, "onRemoteVideoStart getUi() is null.");
        }
    }

    /**
     * Code 2 selects the local surface.
     */
    @Override
    public void onLocalVideoStart() {
        if (getUi() != null) {
            getUi().makeSurfaceOpaque(2);
        } else {
            Log.warn(TAG, "onLocalVideoStart getUi() is null.");
        }
    }

    /**
     * Requires a primary call, so remote-video events that arrive before any call has been picked
     * are dropped.
     */
    @Override
    public void onRemoteEnableVideo() {
        if (getUi() == null || mPrimaryCall == null) {
            return;
        }
        getUi().uncoverRemoteSurface();
    }

    /**
     * Also called directly from processIncoming and processActiveCall when the remote video is
     * already off.
     */
    @Override
    public void onRemoteUnableVideo() {
        if (getUi() == null || mPrimaryCall == null) {
            return;
        }
        getUi().coverRemoteSurface();
    }

    /**
     * Main entry point: filters the state change, records it in mInCallState and hands the call
     * list to processPrimaryCall.
     */
    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        Log.info(TAG, "oldState: " + oldState + " newState: " + newState
                + " mIsCreateUI: " + mIsCreateUI
                + " mInCallState: " + mInCallState
                + " CaasVideoCallPresenter: " + this);
        // Runs before any filtering, so the task status is reported even when the UI is missing.
        setOnTaskStatusChange(newState, callList);
        // On the move to NO_CALLS, the emergency caller and the answered flag are cleared even
        // without a UI.
        if (oldState != InCallPresenter.InCallState.NO_CALLS && newState == InCallPresenter.InCallState.NO_CALLS) {
            Log.info(TAG, "to no calls");
            // to clear hicall emergency caller
            Optional.ofNullable(getUi()).ifPresent(VideoCallUi::clearHiCallEmergency);
            InCallPresenter.getInstance().setIsCallAnswered(false);
        }
        if (getUi() == null || callList == null) {
            Log.error(TAG, "getUI() == null or callList == null or isMirrorLink");
            // Resetting here keeps the next state from being skipped as a repeat once a UI is
            // attached.
            mInCallState = InCallPresenter.InCallState.NO_CALLS;
            return;
        }
        // make sure that we have a caas call has videoCall
        if (!callList.reallyHasCaasVideoCall()) {
            // when we have a call id and not has videoCall, then we need clear view
            if (mIsCreateUI) {
                // Tears down only a view that was created; the flags are cleared with it.
                Log.info(TAG, "we do not have a caas call has videoCall, clear view");
                getUi().hideVideoView();
                getUi().clearAllCaasFlag();
                clearFlag();
            }
            // in this case, we don't need set state
            mInCallState = InCallPresenter.InCallState.NO_CALLS;
            return;
        }
        // Repeats are skipped only once the view exists. Example: INCALL followed by INCALL
        // returns, but if the view was never created the second INCALL still reaches
        // processPrimaryCall.
        if (mInCallState == newState && mIsCreateUI) {
            Log.error(TAG, "Do not refresh for the same state and mIsCreateUI true");
            return;
        }

        mInCallState = newState;
        boolean isSingleCall = CallList.getInstance().isSingleCall();
        Log.info(TAG, "isSingleCall : " + isSingleCall);
        // The first-frame animation runs only for a single call going from incoming or outgoing
        // into in-call; triple-fold devices with an active video call also report the fold state.
        if (newState.isInCall() && (oldState.isIncoming() || oldState.isOutgoing()) && isSingleCall) {
            if (FoldScreenUtil.isTripleFoldDevice() && CallUtils.isVideoCall(callList.getActiveCall())) {
                FoldScreenUtil.reportEventFoldStateOnActive();
            }
            getUi().firstFrameAnimation();
        }
        processPrimaryCall(callList);
    }

    /**
     * Only the display surface (type 1) reports its size to the primary call, with 0 as the last
     * argument; nothing happens without a primary call or UI.
     */
    @Override
    public void onSurfaceChanged(int type, int width, int height, int rotation) {
        Optional.ofNullable(mPrimaryCall).ifPresent(call -> {
            Log.info(TAG, "onSurfaceChanged " + mPrimaryCall.getId());
            Optional.ofNullable(getUi()).ifPresent(videoCallUi -> {
                if (type != 1) {
                    return;
                }
                CaasUtils.sendSurfaceSizeChange(mPrimaryCall, width, height, 0);
            });
        });
    }

    @Override
    public void onSurfaceCreated(int type, Surface surface, int rotation) {
        // keep the surface for later use; type 1 is the display surface
        if (type == 1) {
            // Surfaces are stored before any checks, so one created before a primary call exists
            // can still be attached later.
            mDisplaySurface = surface;
        } else {
            mPreviewSurface = surface;
        }

        Log.info(TAG, "onSurfaceCreated: " + type + " ,primary call: " + mPrimaryCall
                + ", surfaceRotation:" + rotation);

        // No primary call, or call state 6 or 7: the surface stays stored but is not attached.
        if (mPrimaryCall == null
                || mPrimaryCall.getState() == 7
                || mPrimaryCall.getState() == 6) {
            return;
        }
        InCallService.VideoCall videoCall = mPrimaryCall.getVideoCall();
        Log.info(TAG, "onSurfaceCreated: " + videoCall);
        if (videoCall == null) {
            return;
        }

        // On landscape-capable devices the orientation is sent before the surface is attached.
        if (DeviceUtils.IS_SUPPORT_LANDSCAPE) {
            sendOrientationForSupportLandscape(rotation);
        }
        if (type == 1) {
            videoCall.setDisplaySurface(mDisplaySurface);
        } else {
            // The preview surface is attached only with camera permission, an open camera (unless
            // an incoming call conflicts), and a call that is not reception-only; otherwise it
            // stays stored for showSurface.
            if (!PermissionsUtil.hasCameraPermission(mActivity)) {
                Log.info(TAG, "onSurfaceCreated: camera permission not granted");
                return;
            }
            if (!InCallCameraManager.getInstance().isCameraOn() && !CallUtils.isIncomingConflicting()) {
                Log.info(TAG, "onSurfaceCreated: camera not opened");
                return;
            }
            if (CallUtils.isOnlySupportedReception(mPrimaryCall)) {
                Log.info(TAG, "onSurfaceCreated: one-way video call");
                return;
            }
            videoCall.setPreviewSurface(mPreviewSurface);
        }
    }

    @Override
    public void onSurfaceDestroyed(int type) {
        // Skipped when the current InCallActivity is not the activity passed to init, so that
        // activity's surfaces are not cleared by this presenter.
        InCallActivity inCallActivity = InCallPresenter.getInstance().getInCallActivity();
        if (inCallActivity != null && mActivity != inCallActivity) {
            Log.warn(TAG, "not to send preview_surface_destroyed, return");
            return;
        }
        if (type == 1) {
            mDisplaySurface = null;
        } else {
            // Telecom is told of a lost preview surface through a call event on the primary call;
            // a lost display surface is only forgotten.
            mPreviewSurface = null;
            // mPrimaryCall may already be cleared here
            if (mPrimaryCall != null) {
                TelecomAdapter.getInstance()
                    .sendCallEvent(mPrimaryCall.getId(),
                        "preview_surface_destroyed", null);
            }
        }
    }

    /**
     * forward the remote video direction to the UI
     */
    @Override
    public void remoteVideoDirection(int direction) {
        // Passes the direction straight through; dropped when no UI is attached.
        Optional.ofNullable(getUi()).ifPresent(videoCallUi -> {
            videoCallUi.onRemoteVideoDirectionChange(direction);
        });
    }

    @Override
    public void remoteVideoResolution(Bundle videoEvent) {
        if (videoEvent == null) {
            Log.error(TAG, "remoteVideoResolution extras is null");
            return;
        }
        // Missing keys default to 0, so a bundle without both dimensions is rejected below.
        int remoteWidth = BundleHelper.getInt(videoEvent, "sketch_screen_width", 0);
        int remoteHeight = BundleHelper.getInt(videoEvent, "sketch_screen_hight", 0);
        if (remoteWidth == 0 || remoteHeight == 0) {
            Log.error(TAG, "remoteVideoResolution remote width or height is invalid");
            return;
        }
        Log.debug(TAG, "remoteVideoResolution remoteWidth:" + remoteWidth
                + ",remoteHeight:" + remoteHeight);
        Optional.ofNullable(getUi()).ifPresent(videoCallUi -> {
            videoCallUi.onRemoteVideoResolutionChanged(remoteWidth, remoteHeight);
        });
    }

    @Override
    public void onShareStateChange(int callShareState, int callShareTransmitState,
            boolean isCallShareInitiator) {
        // Shares started from a multi-party call are ignored here.
        if (ShareScreenManager.getInstance().isStartFromMultiParty()) {
            Log.info(TAG, "onShareStateChange isStartFromMultiParty, return");
            return;
        }
        VideoCallUi videoCallUi = getUi();
        if (videoCallUi == null) {
            return;
        }
        Log.debug(TAG, "onShareStateChange: isShareInitiator = "
                + isCallShareInitiator + ", newState = " + callShareTransmitState);
        // Transmit state 3: marks sharing, hides the video view unless the share state is 4,
        // forces the surface size to reset, and moves a virtual-camera session back to the phone.
        if (callShareTransmitState == 3) {
            videoCallUi.setCurrentSharingState(true);
            if (callShareState != 4) {
                videoCallUi.hideVideoView();
            }
            videoCallUi.forceResetSurfaceSize();
            if (HiCallDeviceTransferredUtil.isUsingVirtualCamera()) {
                HiCallDeviceTransferredUtil.transferBackToPhone(false);
            }
        } else if ((callShareState == 3
                || callShareState == 4)
                && callShareTransmitState == 0) {
            videoCallUi.setCurrentSharingState(false);
            Call call = CallList.getInstance().getIncomingCall();
            if (CallUtils.isVideoCall(CallList.getInstance().getActiveCall()) && call == null
                    && InCallCameraManager.getInstance().isCameraOn()) {
                // video call preview need be set display
                Log.info(TAG, "set preview surface display");
                videoCallUi.setPreviewSurfaceDisplay(true);
            }
            if (CallUtils.isVideoCall(call)) {
                videoCallUi.showRemoteView();
            }
            resetCoverSurface();
        }
    }

    /**
     * Attaches the kept preview surface to the first call's VideoCall; skipped with no call or for
     * a reception-only call.
     */
    public void showSurface() {
        Call call = CallList.getInstance().getFirstCall();
        if (call == null || CallUtils.isOnlySupportedReception(call)) {
            return;
        }

        InCallService.VideoCall videoCall = call.getVideoCall();

        if (videoCall != null) {
            videoCall.setPreviewSurface(mPreviewSurface);
        }
    }

    /**
     * Registered only on landscape-capable devices; acts only while mActivity is a running
     * InCallActivity, then sends the new display orientation and refreshes the local view.
     */
    @Override
    public void onConfigurationChange() {
        boolean isActivityRunning = mActivity instanceof InCallActivity
                && !((InCallActivity) mActivity).isStop();
        if (!isActivityRunning) {
            return;
        }
        final int rotation = InCallApp.getApplication().getRotation();
        Log.debug(TAG, "onConfigurationChange rotation " + rotation);
        sendOrientationForSupportLandscape(rotation);
        Optional.ofNullable(getUi()).ifPresent(VideoCallUi::refreshLocalView);
    }

    /**
     * Repeats of the last handled orientation are dropped, and mobile devices ignore 180.
     */
    @Override
    public void onDeviceOrientationChanged(int deviceOrientation, boolean isBlocked) {
        if (mDeviceOrientation == deviceOrientation) {
            return;
        }

        // we stop responding phone orientation event on mobile when ROTATION_180
        if (DeviceUtils.IS_MOBILE && deviceOrientation == 180) {
            return;
        }

        // no UI (surface view) available now; do nothing
        if (getUi() == null) {
            Log.error(TAG, "onDeviceOrientationChanged: VideoCallUi is null or is isMirrorLink");
            return;
        }

        // Without an activity the event is dropped and mDeviceOrientation stays as it was.
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        final Call call = CallList.getInstance().getActiveCaasVideoCall();
        // only an active caas video call with landscape display type follows the device orientation
        if (call != null && call.isVoipDisplayTypeLand()) {
            if (DeviceUtils.IS_SUPPORT_LANDSCAPE) {
                doOrientationChangedForSupportLandscape(deviceOrientation, isBlocked, call,
                    activity);
            } else {
                doOrientationChangedForNormalPortrait(deviceOrientation, isBlocked, call, activity);
            }
            mDeviceOrientation = deviceOrientation;
        }
    }

    @Override
    public void onFoldScreenDisplayModeChanged(int displayMode) {
        // On triple-fold devices in multi-window mode, any display mode change refreshes the
        // privacy tip.
        boolean isInMultiWindow = UiUtils.isInMultiWindowMode(mActivity);
        Log.info(TAG, "onFoldScreenDisplayModeChanged displayMode:"
                + displayMode + ", isInMultiWindow:" + isInMultiWindow);
        if (FoldScreenUtil.isTripleFoldDevice() && isInMultiWindow
                && getUi() != null) {
            getUi().showOrHidePrivacyTip();
        }
    }

    /**
     * Unfolding switches the layout to its expanded form.
     */
    @Override
    public void onFoldExpand() {
        Optional.ofNullable(getUi()).ifPresent(videoCallUi -> {
            videoCallUi.changeDisplayLayoutByFoldState(false);
        });
    }

    /**
     * A half fold counts as folded for the layout.
     */
    @Override
    public void onHalfFold() {
        Optional.ofNullable(getUi()).ifPresent(videoCallUi -> {
            videoCallUi.changeDisplayLayoutByFoldState(true);
        });
    }

    /**
     * when the camera opens, show the preview surface and uncover it; when it closes, cover it
     * @param isOpened
     * 		  whether the camera is opened or not
     */
    @Override
    public void onCameraOpenStateChange(boolean isOpened) {
        Log.info(TAG, "onCameraOpenStateChange isCameraOn: " + isOpened);
        if (isOpened) {
            showSurface();
            getUi().uncoverLocalSurface();
        } else {
            getUi().coverLocalSurface();
        }
    }
}
