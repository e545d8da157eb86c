/*
 * Bridges screen sharing and sketching between a call connection and the share, call and
 * media-capture services. Connection events arrive through onShareEvent and become ShareApi
 * requests, while ShareApi and CallManager callbacks become connection events, set the local role
 * (initiator or receiver) and start or end screen capture. Start and stop requests for the
 * screen-share media channel go through processShareControlAction, which uses
 * mShareMediaChannelState and one queued action so that a new request waits until
 * onStartScreenShare or onStopScreenShare confirms the previous one. On foldable displays, a
 * display-mode change or a returning network posts a restart message that stops the channel and,
 * once the stop is confirmed, projects the screen again and restarts the channel. setCallSession
 * and addShareListener come before share traffic, and removeShareListener undoes the
 * registrations.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.share.ShareApi;
import com.huawei.caas.share.model.DrawLineData;
import com.huawei.caas.share.model.PanelDescription;
import com.huawei.caas.share.model.ShareParams;
import com.huawei.caas.share.model.SketchRequestMessage;
import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.utils.NetworkUtil;
import com.huawei.hicaas.hicall.compatible.FoldScreenManagerAdapter;
import com.huawei.hicaas.hicall.utils.CoordinateTransformationUtils;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.api.ScreenCaptureType;
import com.huawei.mediacapture.util.CommonUtil;

import java.util.Locale;

/**
 * Share state lives in plain fields that are written from onShareEvent, the ShareApi and
 * CallManager callbacks, and mHandler; the handler and the network callback run on the main
 * looper.
 */
public class ConnectionShareHelper {
    private static final String TAG = "ConnectionShareHelper";

    /**
     * When the running app has this package name, startScreenProjection gets the projection intent
     * itself and does not use mScreenStreamIntent.
     */
    private static final String NATIVE_PACKAGE_NAME = "com.huawei.hwvoipservice";

    /**
     * Bitrate and frame rate applied to both share-screen encoder configurations in
     * setScreenShareVideoEncoder.
     */
    private static final int VIDEO_BITRATE = 3000;

    private static final int VIDEO_FRAME_RATE = 30;

    /**
     * Delay in milliseconds before a restart is retried after the default network becomes
     * available again during a fold restart.
     */
    private static final int FOLD_RESTART_SHARE_DELAY = 3000;

    /**
     * Upper bound for the encoder width in setVideoEncoderSize; a computed width above it switches
     * to a 1280-wide size with a scaled height.
     */
    private static final float SCREEN_CAPTURE_WIDTH = 1280;

    private static final float SCREEN_CAPTURE_HEIGHT = 720;

    /**
     * Handler message code for restarting capture; each sender removes any queued one first, so at
     * most one is pending.
     */
    private static final int TAH_RESTART_SCREEN_CAPTURE = 101;

    /**
     * Reject reason put into EVENT_SHARE_REMOTE_REJECT when the share state changes with reason 4
     * or 9.
     */
    private static final int EXTRA_REASON_SHARE_REJECT_TRANSFERRING = 9;

    /**
     * Inclusive range of state-change reasons that are passed on unchanged as the reject reason;
     * 100 and 200 both qualify.
     */
    private static final int EXTRA_REASON_SHARE_REJECT_AREA_MIN = 100;

    private static final int EXTRA_REASON_SHARE_REJECT_AREA_MAX = 200;

    /**
     * Values for EXTRA_SHARE_ERROR_REASON in EVENT_SHARE_ERROR, built by getShareErrorExtras.
     */
    private static final int SHARE_ERROR_UNKNOWN = 0;

    private static final int SHARE_ERROR_REMOTE_UNSUPPORTED = 1;

    private static final int SHARE_ERROR_REMOTE_MIGRATING = 2;

    private static final int SHARE_ERROR_TIME_OUT = 3;

    /**
     * Values of mShareVideoStatus; both pause values count as pausing in isScreenSharePausing, and
     * the status is sent to the connection and the session after each pause or resume.
     */
    private static final int STATUS_SHARE_PAUSE = 0;

    private static final int STATUS_SHARE_RESUME = 1;

    private static final int STATUS_SHARE_PAUSE_WITH_SCREEN_LOCKED = 2;

    /**
     * Marks an unset status or display mode; getDisplayMode also returns it on non-foldable
     * devices.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Action type passed with each outgoing sketch action in sendSketchAction.
     */
    private static final int DEFAULT_ACTION_TYPE = 1;

    /**
     * With direction 0 the side that opens the share sends its screen: openShare makes the opener
     * the initiator, and onShareRequest makes the requested side the receiver.
     */
    private static final int DEFAULT_SHARE_DIRECTION = 0;

    /**
     * Values of EXTRA_SHARE_ACTION handled by sendShareControlAction; any other value is logged
     * and ignored.
     */
    private static final int ACTION_SCREEN_SHARE_PAUSE = 4;

    private static final int ACTION_SCREEN_SHARE_RESUME = 5;

    /**
     * Set while a foldable restart of capture is in progress; onStopScreenShare projects again and
     * restarts the channel only when it is set. Only releaseScreenShare clears it, so it stays set
     * after a restart completes.
     */
    private boolean mIsTAHShareRestart;

    /**
     * Pause/resume status of the screen share; it stays INVALID_VALUE until the first control
     * action, and that value counts as not pausing.
     */
    private int mShareVideoStatus = INVALID_VALUE;

    /**
     * Display mode last seen by the fold listener or captured in resumeShare; each change is
     * judged from this previous value to the new one.
     */
    private int mDisplayMode = INVALID_VALUE;

    /**
     * Display mode at the moment an initiator share went live on a foldable device; read by
     * isShareStartOnTAHSecond and reset to -1 after use or on release.
     */
    private int mShareStartDisplayMode = INVALID_VALUE;

    private static final String EVENT_SHARE_VIDEO_STATUS_CHANGE = "share_video_status_change";

    private static final String EVENT_SHARE_REQUEST_RECEIVED = "huawei.voip.event.EVENT_SHARE_REQUEST_RECEIVED";

    private static final String EVENT_REMOTE_SKETCH_PANEL_PARA = "huawei.voip.event.EVENT_REMOTE_SKETCH_PANEL_PARA";

    private static final String EVENT_REMOTE_SKETCH_SCREEN_PARA = "huawei.voip.event.EVENT_REMOTE_SKETCH_SCREEN_PARA";

    private static final String EVENT_SKETCH_REMOTE_OPEN = "huawei.voip.event.EVENT_SKETCH_REMOTE_OPEN";

    private static final String EVENT_SKETCH_REMOTE_CLOSE = "huawei.voip.event.EVENT_SKETCH_REMOTE_CLOSE";

    private static final String EVENT_RECEIVE_SKETCH_ACTION = "huawei.voip.event.EVENT_RECEIVE_SKETCH_ACTION";

    private static final String EVENT_SHARE_REMOTE_CANCEL = "huawei.voip.event.EVENT_SHARE_REMOTE_CANCEL";

    private static final String EVENT_SHARE_REMOTE_CLOSE = "huawei.voip.event.EVENT_SHARE_REMOTE_CLOSE";

    private static final String EVENT_SHARE_REMOTE_REJECT = "huawei.voip.event.EVENT_SHARE_REMOTE_REJECT";

    private static final String EVENT_SHARE_ERROR = "huawei.voip.event.EVENT_SHARE_ERROR";

    private static final String EVENT_CANCEL_SHARE = "huawei.voip.event.EVENT_CANCEL_SHARE";

    private static final String EVENT_CANCEL_SHARE_SUCCESS = "huawei.voip.event.EVENT_CANCEL_SHARE_SUCCESS";

    private static final String EVENT_DIRECT_ACCEPT_SHARE = "huawei.voip.event.EVENT_DIRECT_ACCEPT_SHARE";

    private static final String EVENT_SHARING = "huawei.voip.event.EVENT_SHARING";

    private static final String EVENT_ACCEPT_SHARE = "huawei.voip.event.EVENT_ACCEPT_SHARE";

    private static final String EVENT_REJECT_SHARE = "huawei.voip.event.EVENT_REJECT_SHARE";

    private static final String EVENT_OPEN_SKETCH = "huawei.voip.event.EVENT_OPEN_SKETCH";

    private static final String EVENT_CLOSE_SKETCH = "huawei.voip.event.EVENT_CLOSE_SKETCH";

    private static final String EVENT_SEND_SKETCH_ACTION = "huawei.voip.event.EVENT_SEND_SKETCH_ACTION";

    private static final String EVENT_OPEN_SHARE = "huawei.voip.event.EVENT_OPEN_SHARE";

    private static final String EVENT_CLOSE_SHARE = "huawei.voip.event.EVENT_CLOSE_SHARE";

    private static final String EVENT_CLOSE_SHARE_SUCCESS = "huawei.voip.event.EVENT_CLOSE_SHARE_SUCCESS";

    private static final String EVENT_CONTROL_SHARE = "huawei.voip.event.EVENT_CONTROL_SHARE";

    private static final String EVENT_SET_SCREEN_CAPTURE_FLAG = "huawei.voip.event.EVENT_SET_SCREEN_CAPTURE_FLAG";

    private static final int MSG_BASE = 100;

    /**
     * Bundle keys read from incoming event extras and written into outgoing ones.
     */
    private static final String EXTRA_SHARE_SUPPORT_ACTION = "share_support_action";

    private static final String EXTRA_SHARE_SOURCE = "share_source";

    private static final String EXTRA_SHARE_MODE = "share_mode";

    private static final String EXTRA_SHARE_ACTION = "share_action";

    private static final String EXTRA_SHARE_DIRECTION = "share_direction";

    private static final String EXTRA_INITIATOR_SHARE_VIDEO_STATUS = "initiator_share_video_status";

    private static final String EXTRA_SHARE_SHOW_CANCEL_SUCCESS_TOAST = "show_cancel_success_toast";

    private static final String EXTRA_SHARE_ERROR_REASON = "share_error_reason";

    private static final String EXTRA_SKETCH_PANEL_WIDTH = "sketch_panel_width";

    private static final String EXTRA_SKETCH_PANEL_HIGHT = "sketch_panel_hight";

    private static final String EXTRA_SKETCH_SCREEN_HIGHT = "sketch_screen_hight";

    private static final String EXTRA_SKETCH_SCREEN_WIDTH = "sketch_screen_width";

    private static final String EXTRA_SKETCH_ACTION_TYPE = "sketch_action_type";

    private static final String EXTRA_SKETCH_ACTION_DATA = "sketch_action_data";

    private static final String EXTRA_REASON_SHARE_REJECT = "reason_share_reject";

    private static final String EXTRA_SCREEN_CAPTURE_FLAG = "screen_capture_flag";

    private static final String EXTRA_SCREEN_STREAM_INTENT = "key_screen_stream_intent";

    /**
     * Obtained only on foldable devices in addShareListener; removeShareListener unregisters the
     * callback only when it is non-null.
     */
    private ConnectivityManager mConnectivityManager;

    private Context mContext;

    private CaasVoipConnection mConnection;

    /**
     * Capture adapter from NativeAdapterUtil; it may be null, and each capture call site checks it
     * first.
     */
    private IMediaCaptureAPI mMediaCaptureAPI;

    /**
     * Supplies the share session ID for the ShareApi requests; most operations return early while
     * it is null.
     */
    private HwCallSession mCallSession;

    /**
     * True between onStartScreenShare and the next onStopScreenShare; a stop that arrives before
     * the channel has started is deferred through mHasStopMediaChannelCalled.
     */
    private boolean mHasMediaChannelStarted;

    /**
     * Deferred stop: set by closeShare or restartScreenCapture when the channel has not started
     * yet, then carried out and cleared in onStartScreenShare.
     */
    private boolean mHasStopMediaChannelCalled;

    /**
     * Projection intent taken from event extras on the side that will send its screen;
     * startScreenProjection uses it outside the native service.
     */
    private Intent mScreenStreamIntent;

    /**
     * Local role in the current share, or null; only an initiator captures its screen and drives
     * the media channel.
     */
    private ScreenShareRole mScreenShareRole;

    /**
     * Call type; value 1 turns incoming share requests into a direct accept and is required for
     * pause/resume control.
     */
    private int mThirdPartyCallType;

    /**
     * True from processInSharing until releaseScreenShareParam; pausing leaves it set.
     */
    private boolean mIsScreenSharing;

    /**
     * IDLE and STARTED accept a new start or stop at once; STARTING and STOPPING wait for the
     * confirming callback.
     */
    private ShareMediaChannelState mShareMediaChannelState = ShareMediaChannelState.IDLE;

    /**
     * The one action waiting for the current start or stop to be confirmed;
     * onShareMediaChannelProcessed runs it.
     */
    private ShareMediaControlAction mPendingShareControlAction = null;

    public enum ShareMediaChannelState {
        IDLE, STARTING, STARTED, STOPPING,
    }

    public enum ShareMediaControlAction {
        START, STOP
    }

    public enum ScreenShareRole {
        SHARE_INITIATOR, SHARE_RECEIVER
    }

    /**
     * The capture adapter is fetched once here; the call session and call type come later through
     * their setters.
     */
    public ConnectionShareHelper(CaasVoipConnection connection, Context context) {
        mConnection = connection;
        mContext = context;
        mMediaCaptureAPI = NativeAdapterUtil.getCaptureAdapterInstance();
    }

    public void setCallSession(HwCallSession callSession) {
        mCallSession = callSession;
    }

    public void setThirdPartyCallType(int thirdPartyCallType) {
        mThirdPartyCallType = thirdPartyCallType;
    }

    /**
     * Also true while a multi-party screen share is active, not only this call's share.
     */
    public boolean getIsScreenSharing() {
        return mIsScreenSharing || MultiPartyScreenShare.isScreenSharing();
    }

    public ScreenShareRole getScreenShareRole() {
        return mScreenShareRole;
    }

    /**
     * Bound to the main looper; the network callback is registered with this handler too, so
     * restarts and network events are handled on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAH_RESTART_SCREEN_CAPTURE:
                    restartScreenCapture();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A qualifying change replaces any queued restart with one sent now; for example a previous
     * mode 2 and a new mode 1 restart at once, while 1 to 3 only records the mode. mDisplayMode is
     * updated afterwards in every case, so the next change is judged against this one.
     */
    private FoldScreenManagerAdapter.FoldDisplayModeListener mFoldDisplayModeListener =
            displayMode -> {
                Log.d(TAG, "on screen display mode changed: " + displayMode);
                if (isFoldStateChanged(displayMode) || isFoldGStateChanged(displayMode)) {
                    if (mHandler.hasMessages(TAH_RESTART_SCREEN_CAPTURE)) {
                        mHandler.removeMessages(TAH_RESTART_SCREEN_CAPTURE);
                    }
                    mHandler.sendEmptyMessage(TAH_RESTART_SCREEN_CAPTURE);
                }
                mDisplayMode = displayMode;
            };

    /**
     * While a fold restart is set, a newly available default network disables the encoder and
     * reschedules the restart 3000 ms later, replacing any queued one. restartScreenCapture gives
     * up when there is no connectivity, and this callback is what resumes it.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    if (network == null) {
                        Log.e(TAG, "onAvailable network is null, ignore.");
                        return;
                    }
                    if (mIsTAHShareRestart) {
                        setVideoEncoderEnable(false);
                        if (mHandler.hasMessages(TAH_RESTART_SCREEN_CAPTURE)) {
                            mHandler.removeMessages(TAH_RESTART_SCREEN_CAPTURE);
                        }
                        mHandler.sendEmptyMessageDelayed(
                                TAH_RESTART_SCREEN_CAPTURE, FOLD_RESTART_SHARE_DELAY);
                    }
                }
            };

    /**
     * Confirmations from the call layer for the share media channel; each one updates
     * mShareMediaChannelState before running the queued action.
     */
    private CallManager.IScreenShareListener mScreenShareListener =
            new CallManager.IScreenShareListener() {
                @Override
                public void onStartScreenShare(
                        String callID, String screenID, int result, String reason) {
                    Log.d(TAG, "RTC:onStartScreenShare. result:" + result);
                    // Re-enables the encoder that resumeShare or the network callback disabled
                    // before the start.
                    setVideoEncoderEnable(true);
                    mShareMediaChannelState = ShareMediaChannelState.STARTED;
                    // The queued action runs before mHasMediaChannelStarted is set, so a queued
                    // STOP is issued here from the STARTED state.
                    onShareMediaChannelProcessed();
                    mHasMediaChannelStarted = true;
                    // A stop requested before the channel was up is carried out now. During a fold
                    // restart the channel is stopped so onStopScreenShare can restart it;
                    // otherwise the share is closed locally without notifying the remote side, and
                    // the render mode and local surface are restored.
                    if (mHasStopMediaChannelCalled) {
                        if (CommonUtil.IS_FOLD_DISP && mIsTAHShareRestart) {
                            stopScreenShare();
                        } else {
                            closeShare(false);
                            mConnection.resetRemoteRenderMode();
                            mConnection.setLocalSurface();
                        }
                        mHasStopMediaChannelCalled = false;
                    }
                }

                @Override
                public void onStopScreenShare(
                        String callID, String screenID, int result, String reason) {
                    Log.d(TAG, "RTC:onStopScreenShare. result:" + result);
                    // The state becomes IDLE and the queued action runs even when the stop is
                    // ignored below.
                    mShareMediaChannelState = ShareMediaChannelState.IDLE;
                    onShareMediaChannelProcessed();
                    // A stop without an earlier start confirmation is not treated as the end of a
                    // running channel.
                    if (!mHasMediaChannelStarted) {
                        Log.w(TAG, "RTC:onStopScreenShare ignore, media channel has not started.");
                        return;
                    }
                    mHasMediaChannelStarted = false;
                    // Second half of a fold restart: the screen is projected again and the encoder
                    // is configured before START is requested. A projection failure is only
                    // logged, and START is still requested.
                    if (CommonUtil.IS_FOLD_DISP && mIsTAHShareRestart) {
                        try {
                            startScreenProjection();
                        } catch (MediaCaptureException e) {
                            Log.e(TAG, "startScreenProjection mediaCaptureException: ", e);
                        }
                        if (mCallSession != null) {
                            setScreenShareVideoEncoder();
                            processShareControlAction(ShareMediaControlAction.START);
                        }
                    }
                }

                /* User Start screen share*/
                @Override
                public void onUserStartScreenShare(String callID, String screenID, String reason) {
                    Log.d(TAG, "RTC:onUserStartScreenShare.");
                    // Switches the connection to fit display mode; onUserStopScreenShare restores
                    // the remote render mode.
                    mConnection.setFitDisplayMode();
                }
                /* User Stop screen share*/
                @Override
                public void onUserStopScreenShare(String callID, String screenID, String reason) {
                    Log.d(TAG, "RTC:onUserStopScreenShare.");
                    mConnection.resetRemoteRenderMode();
                }
            };

    /**
     * Runs and clears the queued action directly, bypassing the checks in
     * processShareControlAction; each confirmation calls it after setting IDLE or STARTED.
     */
    private void onShareMediaChannelProcessed() {
        if (mPendingShareControlAction != null) {
            doShareMediaChannelControl(mPendingShareControlAction);
            mPendingShareControlAction = null;
        }
    }

    /**
     * Registers before share events are expected. The network callback is registered only on
     * foldable devices with a context and is delivered on mHandler; a RuntimeException from
     * registration is logged and ignored.
     */
    public void addShareListener() {
        ShareApi.getInstance().addShareListener(mShareListener);
        CallManager.getInstance().addScreenShareListener(mScreenShareListener);
        if (CommonUtil.IS_FOLD_DISP && mContext != null) {
            Log.d(TAG, "registerNetworkCallback");
            mConnectivityManager =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback, mHandler);
            } catch (RuntimeException e) {
                Log.e(TAG, "registerNetworkCallback failed");
            }
        }
    }

    /**
     * Removes the same listeners; the network callback is unregistered only when addShareListener
     * obtained a manager.
     */
    public void removeShareListener() {
        ShareApi.getInstance().removeShareListener(mShareListener);
        CallManager.getInstance().removeScreenShareListener(mScreenShareListener);
        if (CommonUtil.IS_FOLD_DISP && mConnectivityManager != null) {
            Log.d(TAG, "unregisterNetworkCallback");
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
    }

    /**
     * Dispatches a connection event by name; unknown names are ignored, and a null name throws
     * NullPointerException from the string switch.
     */
    public void onShareEvent(String event, Bundle extras) {
        switch (event) {
            case EVENT_OPEN_SHARE:
                openShare(extras);
                break;
            case EVENT_ACCEPT_SHARE:
                acceptShare(extras);
                break;
            case EVENT_REJECT_SHARE:
                rejectShare(extras);
                break;
            case EVENT_CANCEL_SHARE:
                cancelShare();
                break;
            case EVENT_OPEN_SKETCH:
                openSketch(extras);
                break;
            case EVENT_CLOSE_SKETCH:
                closeSketch();
                break;
            case EVENT_SEND_SKETCH_ACTION:
                sendSketchAction(extras);
                break;
            case EVENT_CLOSE_SHARE:
                // EVENT_CLOSE_SHARE_SUCCESS is sent even when closeShare returned early because
                // nothing was being shared.
                closeShare(true);
                sendConnectionEvent(EVENT_CLOSE_SHARE_SUCCESS, null);
                break;
            case EVENT_CONTROL_SHARE:
                sendShareControlAction(extras);
                break;
            case EVENT_SET_SCREEN_CAPTURE_FLAG:
                setScreenCaptureFlag(extras);
                break;
            default:
                break;
        }
    }

    /**
     * True when the current fold display mode is 2 and the share started in mode 3; on
     * non-foldable devices mShareStartDisplayMode stays -1, so this is false there.
     */
    public boolean isShareStartOnTAHSecond() {
        return FoldScreenManagerAdapter.getDisplayMode() == 2
                && mShareStartDisplayMode == 3;
    }

    /**
     * Switches camera once in that mode pairing; the start mode is reset even when switching
     * fails, so it does not repeat.
     */
    public void onSetupLocalVideo() {
        if (mMediaCaptureAPI == null) {
            Log.e(ConnectionShareHelper.TAG, "mMediaCaptureAPI is null.");
            return;
        }
        if (isShareStartOnTAHSecond()) {
            try {
                mMediaCaptureAPI.switchCamera();
            } catch (MediaCaptureException e) {
                Log.e("ConnectionShareHelper", "switchCamera error");
            }
            mShareStartDisplayMode = -1;
        }
    }

    /**
     * Forwards the remote video size as sketch screen dimensions.
     */
    public void onRemoteResolutionChanged(int videoWidth, int videoHeight) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_SKETCH_SCREEN_HIGHT, videoHeight);
        extras.putInt(EXTRA_SKETCH_SCREEN_WIDTH, videoWidth);
        sendConnectionEvent(EVENT_REMOTE_SKETCH_SCREEN_PARA, extras);
    }

    /**
     * Accepts the pending request with the given direction, or 0 when extras are missing. A
     * non-zero direction makes this side the initiator in onShareRequest, so the projection intent
     * from the extras is kept for capture.
     */
    private void acceptShare(Bundle extras) {
        if (mCallSession != null) {
            int shareDirection = DEFAULT_SHARE_DIRECTION;
            if (extras != null) {
                shareDirection = extras.getInt(EXTRA_SHARE_DIRECTION, DEFAULT_SHARE_DIRECTION);
                if (shareDirection != DEFAULT_SHARE_DIRECTION) {
                    mScreenStreamIntent = extras.getParcelable(EXTRA_SCREEN_STREAM_INTENT);
                }
            }
            Log.i(
                    TAG,
                    "acceptShare shareDirection:"
                        + shareDirection);
            ShareApi.acceptShare(mCallSession.getShareSessionId(), shareDirection);
        }
    }

    /**
     * Cancels the outgoing request; only a return of 0 reports success, with the toast flag set.
     */
    private void cancelShare() {
        if (mCallSession == null) {
            return;
        }
        int ret = ShareApi.cancelShare(mCallSession.getShareSessionId());
        if (ret == 0) {
            Log.i(TAG, "notify cancel share successfully..");
            notifyCancelShareSuccess(true);
        } else {
            Log.e(TAG, "cancelShare: error.");
        }
    }

    /**
     * isNotifyRemote is false when the remote side ended the share. An initiator whose channel has
     * not started only records a deferred stop and returns, leaving mIsScreenSharing and the role
     * set; onStartScreenShare later calls this again with false to finish.
     */
    private void closeShare(boolean isNotifyRemote) {
        Log.d(TAG, "closeShare: start.");
        if (!mIsScreenSharing) {
            Log.w(TAG, "closeShare ignore, screen not sharing.");
            return;
        }
        if (isNotifyRemote && mCallSession != null) {
            int ret = ShareApi.closeShare(mCallSession.getShareSessionId());
            Log.d(TAG, "closeShare result: " + ret);
        }
        if (mScreenShareRole == ScreenShareRole.SHARE_INITIATOR) {
            if (!mHasMediaChannelStarted) {
                mHasStopMediaChannelCalled = true;
                Log.w(TAG, "closeShare ignore, screen media channel has not been started.");
                return;
            }
            releaseScreenShare();
        }
        releaseScreenShareParam();
    }

    /**
     * Drops queued restarts, then closes with a remote notice. mIsScreenSharing can still be true
     * afterwards only when closeShare deferred the stop; in that case capture and channel are
     * released without waiting for the start confirmation.
     */
    public void forceReleaseShare() {
        mHandler.removeCallbacksAndMessages(null);
        closeShare(true);
        if (!mIsScreenSharing) {
            Log.w(TAG, "forceReleaseShare ignore, screen not sharing.");
            return;
        }
        if (mScreenShareRole == ScreenShareRole.SHARE_INITIATOR) {
            releaseScreenShare();
        }
        releaseScreenShareParam();
    }

    /**
     * On migration (transfer state 5 or call state 10) or missing remote support it reports
     * EVENT_SHARE_ERROR with the matching reason and sends no request. Without extras the request
     * carries supported actions 1 and the ShareParams defaults.
     */
    private void openShare(Bundle extras) {
        if (mCallSession == null) {
            return;
        }
        Log.d(TAG, "start screen share.");
        if (mCallSession.getTransferState() == 5
                || mCallSession.getState() == 10) {
            Log.i(TAG, "openShare: the other party is migrating call..");
            sendConnectionEvent(EVENT_SHARE_ERROR, getShareErrorExtras(SHARE_ERROR_REMOTE_MIGRATING));
            return;
        }
        if (!mCallSession.isRemoteSupportShare()) {
            Log.i(TAG, "openShare: the other party does not support share..");
            sendConnectionEvent(EVENT_SHARE_ERROR, getShareErrorExtras(SHARE_ERROR_REMOTE_UNSUPPORTED));
            return;
        }
        ShareParams shareParams = new ShareParams();
        shareParams.setSupportActions(1);
        if (extras != null) {
            int source = extras.getInt(EXTRA_SHARE_SOURCE);
            int shareMode = extras.getInt(EXTRA_SHARE_MODE);
            int supportActions = extras.getInt(EXTRA_SHARE_SUPPORT_ACTION, 1);
            int shareDirection = extras.getInt(EXTRA_SHARE_DIRECTION, DEFAULT_SHARE_DIRECTION);
            // Direction 0 means this side will send its screen, so the projection intent is kept.
            if (shareDirection == DEFAULT_SHARE_DIRECTION) {
                mScreenStreamIntent = extras.getParcelable(EXTRA_SCREEN_STREAM_INTENT);
            }
            shareParams.setShareDirection(shareDirection);
            shareParams.setSource(source);
            shareParams.setMode(shareMode);
            shareParams.setSupportActions(supportActions);
            Log.i(
                    TAG,
                    "openShare shareDirection:"
                        + shareDirection);
        }
        // The role is set only after a successful request; direction 0 makes this side the
        // initiator.
        int ret = ShareApi.openShare(shareParams, mCallSession);
        if (ret != 0) {
            Log.i(TAG, "openShare: open share screen failed...");
            sendConnectionEvent(EVENT_SHARE_ERROR, getShareErrorExtras(SHARE_ERROR_UNKNOWN));
            return;
        }
        mScreenShareRole =
                shareParams.getShareDirection() == DEFAULT_SHARE_DIRECTION
                        ? ScreenShareRole.SHARE_INITIATOR : ScreenShareRole.SHARE_RECEIVER;
    }

    /**
     * A reason missing from the extras is read as 0; without extras the overload with no reason is
     * used.
     */
    private void rejectShare(Bundle extras) {
        if (mCallSession == null) {
            return;
        }
        if (extras != null) {
            int reason = extras.getInt(EXTRA_REASON_SHARE_REJECT);
            ShareApi.rejectShare(mCallSession.getShareSessionId(), reason);
        } else {
            ShareApi.rejectShare(mCallSession.getShareSessionId());
        }
    }

    /**
     * The panel size stays 0 by 0 when extras or keys are missing.
     */
    private void openSketch(Bundle extras) {
        if (mCallSession == null) {
            return;
        }
        PanelDescription panelDescription = new PanelDescription();
        if (extras != null) {
            panelDescription.setPixelWidth(extras.getInt(EXTRA_SKETCH_PANEL_WIDTH));
            panelDescription.setPixelHeight(extras.getInt(EXTRA_SKETCH_PANEL_HIGHT));
        }
        ShareApi.openSketch(mCallSession.getShareSessionId(), panelDescription);
    }

    private void closeSketch() {
        if (mCallSession != null) {
            ShareApi.closeSketch(mCallSession.getShareSessionId());
        }
    }

    /**
     * The JSON from the extras becomes DrawLineData through CoordinateTransformationUtils and is
     * sent with action type 1; nothing is sent without extras or a session.
     */
    private void sendSketchAction(Bundle extras) {
        if (extras != null && mCallSession != null) {
            String sketchActionJson = extras.getString(EXTRA_SKETCH_ACTION_DATA);
            ShareApi.sendSketchAction(
                    mCallSession.getShareSessionId(),
                    DEFAULT_ACTION_TYPE,
                    CoordinateTransformationUtils.convertToDrawLineData(sketchActionJson));
        }
    }

    /**
     * A missing flag key is read as 0 and passed on.
     */
    private void setScreenCaptureFlag(Bundle extras) {
        if (extras == null) {
            Log.e(TAG, "setSecurityFlag extras invalid.");
            return;
        }
        if (mMediaCaptureAPI == null) {
            Log.e(TAG, "mMediaCaptureAPI invalid.");
            return;
        }
        int flag = extras.getInt(EXTRA_SCREEN_CAPTURE_FLAG);
        Log.i(TAG, "setScreenCaptureFlag " + flag);
        mMediaCaptureAPI.setScreenCaptureFlag(flag);
    }

    /**
     * Fold display mode, or -1 on non-foldable devices, so checks such as mode 7 are false there.
     */
    private int getDisplayMode() {
        if (CommonUtil.IS_FOLD_DISP) {
            return FoldScreenManagerAdapter.getDisplayMode();
        }
        return INVALID_VALUE;
    }

    /**
     * Counts only the transitions 1 to 2, 2 to 1 and 3 to 1 from the previous mode; 3 to 2 returns
     * false, and so does the first callback after construction, where the previous mode is -1.
     */
    private boolean isFoldStateChanged(int currentDisplayMode) {
        return (mDisplayMode == 1
                        && currentDisplayMode == 2)
                || (mDisplayMode == 2
                        && currentDisplayMode == 1)
                || (mDisplayMode == 3
                        && currentDisplayMode == 1);
    }

    /**
     * Any change into or out of mode 7 counts, for example 7 to 1 or -1 to 7, while 7 to 7 does
     * not.
     */
    private boolean isFoldGStateChanged(int currentDisplayMode) {
        return (mDisplayMode == 7
                        || currentDisplayMode == 7)
                && mDisplayMode != currentDisplayMode;
    }

    /**
     * Skips projection while a share is live and not paused, so processInSharing runs it before
     * setting mIsScreenSharing, and a resume runs it while the status still reads paused. The fold
     * listener is registered only after projection starts; a capture failure is logged and
     * reported, and no listener is registered.
     */
    private void startScreenCapture() {
        Log.d(TAG, "start screen capture.");
        try {
            if (mIsScreenSharing && !isScreenSharePausing()) {
                return;
            }
            startScreenProjection();
            if (CommonUtil.IS_FOLD_DISP) {
                FoldScreenManagerAdapter.registerFoldDisplayMode(mFoldDisplayModeListener);
            }
        } catch (MediaCaptureException e) {
            Log.e(TAG, "MediaCaptureException e " + e);
            EventReporter.getInstance()
                    .report(1, new EventEntity(153, 58, 202, null));
        }
    }

    /**
     * Capture type is FIXED when the session reports a pad or TV device, on a tablet, or in fold
     * mode 7, and SELF_ADAPTION otherwise or without a session. Reverse correction is on exactly
     * in mode 7 on foldable devices. Capture size is the real screen size, or 1280 by 720 when
     * that is unavailable.
     */
    private void startScreenProjection() throws MediaCaptureException {
        if (mMediaCaptureAPI == null) {
            Log.e(TAG, "mMediaCaptureAPI is null.");
            return;
        }
        Intent intent;
        // the native service obtains the projection itself, other callers pass it in
        if (mContext != null && NATIVE_PACKAGE_NAME.equals(mContext.getPackageName())) {
            Log.i(TAG, "native service startProjection");
            intent = MediaProjectionManagerAdapter.getsInstance().startProjection();
        } else {
            intent = mScreenStreamIntent;
        }
        DisplayMetrics metrics = ConnectionNormalHelper.getRealScreenSize(mContext);
        ScreenCaptureType captureType = ScreenCaptureType.SELF_ADAPTION;
        if (mCallSession != null
                && (mCallSession.getDeviceType() == DeviceTypeEnum.PAD
                        || DeviceManager.isTablet()
                        || mCallSession.getDeviceType() == DeviceTypeEnum.TV
                        || getDisplayMode() == 7)) {
            captureType = ScreenCaptureType.FIXED;
        }
        if (CommonUtil.IS_FOLD_DISP) {
            mMediaCaptureAPI.reverseScreenCaptureCorrection(getDisplayMode() == 7);
        }
        if (metrics != null) {
            mMediaCaptureAPI.startScreenCapture(
                    intent, metrics.widthPixels, metrics.heightPixels, captureType);
        } else {
            mMediaCaptureAPI.startScreenCapture(intent, 1280, 720, captureType);
        }
    }

    /**
     * Clearing mIsTAHShareRestart before stopping keeps the resulting onStopScreenShare from
     * projecting again. On foldable devices the listener is removed, and the start mode is
     * forgotten only when the current mode is 1.
     */
    private void releaseScreenShare() {
        Log.d(TAG, "releaseScreenCapture: start.");
        mIsTAHShareRestart = false;
        stopScreenShare();
        if (CommonUtil.IS_FOLD_DISP) {
            FoldScreenManagerAdapter.unregisterFoldDisplayMode(mFoldDisplayModeListener);
            if (FoldScreenManagerAdapter.getDisplayMode() == 1) {
                mShareStartDisplayMode = -1;
            }
        }
    }

    /**
     * Forgets the role and the sharing flag; capture and channel are left as they are.
     */
    private void releaseScreenShareParam() {
        mScreenShareRole = null;
        mIsScreenSharing = false;
    }

    private void setScreenShareVideoEncoder() {
        // Both callers run this before requesting START, so the channel starts with this
        // configuration; the same info object is reused for the second encoder type.
        RtxVideoEncoderInfo encoderInfo = new RtxVideoEncoderInfo();
        // 设置视频编码分辨率
        setVideoEncoderSize(encoderInfo);
        // 增加编码帧率
        encoderInfo.setFrameRate(VIDEO_FRAME_RATE);
        // 增加编码码率
        encoderInfo.setBitrate(VIDEO_BITRATE);
        // 增加编码Datachannel透传
        encoderInfo.setDataChannel(true);
        // 设置编码类型
        encoderInfo.setEncoderType(2);
        // 设置编码旋转角度
        encoderInfo.setOrientationMode(0);
        // 分别以编码类型2和1设置共享屏幕编码器
        HwCallApi.setShareScreenVideoEncoder(encoderInfo);
        encoderInfo.setEncoderType(1);
        HwCallApi.setShareScreenVideoEncoder(encoderInfo);
    }

    /**
     * Sizes the encoder from the real screen: the short side becomes 720 and the long side is
     * scaled and rounded down to even; above 1280, the width is capped at 1280 and the height is
     * scaled instead. The result is landscape whatever the screen orientation, and missing or zero
     * metrics give 1280 by 720.
     */
    private void setVideoEncoderSize(RtxVideoEncoderInfo encoderInfo) {
        DisplayMetrics metrics = ConnectionNormalHelper.getRealScreenSize(mContext);
        int width = 1280;
        int height = 720;
        if (metrics != null && metrics.widthPixels != 0 && metrics.heightPixels != 0) {
            int smallSide = metrics.widthPixels;
            int bigSide = metrics.heightPixels;
            if (smallSide > bigSide) {
                int temp = smallSide;
                smallSide = bigSide;
                bigSide = temp;
            }
            Log.d(TAG, "VideoEncoder matrix pixels is " + smallSide + " * " + bigSide);
            // Example: 1200 by 1600 gives 720*1600/1200 = 960, so 960 by 720; 1080 by 2340 gives
            // 1560, which is above the cap.
            width = (int) (720 * bigSide / (float) smallSide);
            if (width % 2 != 0) {
                width = width - 1;
            }
            if (width > SCREEN_CAPTURE_WIDTH) {
                Log.d(TAG, "the width beyond the 720p, recalculate the size.");
                width = 1280;
                // Continuing 1080 by 2340: 1280*1080/2340 = 590.77, truncated to 590, which is
                // already even, so 1280 by 590.
                height = (int) (1280 * smallSide / (float) bigSide);
                if (height % 2 != 0) {
                    height = height - 1;
                }
            }
            Log.d(TAG, "VideoEncoderSize is " + width + " * " + height);
        }
        encoderInfo.setWidth(width);
        encoderInfo.setHeight(height);
    }

    /**
     * Does nothing without a capture adapter.
     */
    private void setVideoEncoderEnable(boolean flag) {
        if (mMediaCaptureAPI == null) {
            Log.e(TAG, "mMediaCaptureAPI is null.");
            return;
        }
        mMediaCaptureAPI.setEncoderEnable(flag);
    }

    /**
     * First half of a fold restart, only for an initiator on a foldable device. The flag is set
     * before the checks so that a deferred stop or a later network callback can continue the
     * restart; with no connectivity it stops here. Otherwise stopping the channel leads to
     * onStopScreenShare, which starts it again.
     */
    private void restartScreenCapture() {
        Log.d(TAG, "restartScreenCapture: start.");
        if (!CommonUtil.IS_FOLD_DISP) {
            return;
        }
        if (mScreenShareRole != ScreenShareRole.SHARE_INITIATOR) {
            return;
        }
        mIsTAHShareRestart = true;
        if (!mHasMediaChannelStarted) {
            mHasStopMediaChannelCalled = true;
            Log.w(TAG, "stopScreenShare ignore, screen media channel has not been started.");
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            Log.w(ConnectionShareHelper.TAG, "network not available, can't restart rtc channel.");
            return;
        }
        stopScreenShare();
    }

    /**
     * Stops capture first, then requests STOP through the state machine; a capture failure is
     * logged and reported, and STOP is still requested.
     */
    private void stopScreenShare() {
        try {
            if (mMediaCaptureAPI != null) {
                mMediaCaptureAPI.stopScreenCapture();
            }
        } catch (MediaCaptureException e) {
            Log.e(TAG, "releaseScreenCapture MediaCaptureException e " + e);
            EventReporter.getInstance()
                    .report(1, new EventEntity(153, 60, 202, null));
        }
        if (mCallSession != null) {
            processShareControlAction(ShareMediaControlAction.STOP);
        }
    }

    /**
     * Issues the request and moves to the matching transitional state; the callbacks move it on to
     * STARTED or IDLE.
     */
    private void doShareMediaChannelControl(ShareMediaControlAction action) {
        if (action == null || mCallSession == null) {
            Log.e("ConnectionShareHelper", "Share control: Invalid params");
            return;
        }
        Log.d("ConnectionShareHelper", "doShareMediaChannelControl: action is " + action);
        switch (action) {
            case START:
                mCallSession.startScreenShare();
                mShareMediaChannelState = ShareMediaChannelState.STARTING;
                break;
            case STOP:
                mCallSession.stopScreenShare();
                mShareMediaChannelState = ShareMediaChannelState.STOPPING;
                break;
            default:
                break;
        }
    }

    /**
     * Decides whether a request runs now, waits or is dropped. START while STARTING or STARTED, or
     * STOP while STOPPING or IDLE, is dropped and also cancels any queued action; otherwise it
     * runs at once in IDLE or STARTED, or is queued during a transition.
     */
    private void processShareControlAction(ShareMediaControlAction action) {
        if (action == null) {
            Log.e(TAG, "Invalid share control action");
            return;
        }
        Log.d(TAG, "processShareControlAction: action is " + action);
        boolean isStartActionProcessing =
                (mShareMediaChannelState == ShareMediaChannelState.STARTING
                                || mShareMediaChannelState == ShareMediaChannelState.STARTED)
                        && action == ShareMediaControlAction.START;

        boolean isStopActionProcessing =
                (mShareMediaChannelState == ShareMediaChannelState.STOPPING
                                || mShareMediaChannelState == ShareMediaChannelState.IDLE)
                        && action == ShareMediaControlAction.STOP;

        boolean canDoAction =
                (mShareMediaChannelState == ShareMediaChannelState.IDLE
                        || mShareMediaChannelState == ShareMediaChannelState.STARTED);

        // Example: STARTING with STOP queued, then START arrives: START counts as in progress, and
        // the queued STOP is discarded.
        if (isStartActionProcessing || isStopActionProcessing) {
            mPendingShareControlAction = null;
            Log.i(TAG, "share action is doing or done");
            return;
        }

        if (mPendingShareControlAction != null) {
            if (mPendingShareControlAction != action) {
                mPendingShareControlAction = action;
            } else {
                Log.i(TAG, "ignore continuous same action");
            }
        } else if (canDoAction) {
            doShareMediaChannelControl(action);
        } else {
            // Example: STARTING and STOP arrives: it is queued, and onStartScreenShare runs it
            // after setting STARTED.
            mPendingShareControlAction = action;
        }
    }

    /**
     * Closes the camera for either role; only an initiator restarts capture. The encoder stays
     * disabled until onStartScreenShare confirms the channel, and the current fold mode becomes
     * the baseline for the fold listener.
     */
    private void resumeShare() {
        mConnection.closeCamera(LocalVideoDisableType.PAUSE_VIDEO);
        if (mScreenShareRole == ScreenShareRole.SHARE_INITIATOR) {
            setVideoEncoderEnable(false);
            startScreenCapture();
            if (mCallSession != null) {
                setScreenShareVideoEncoder();
                processShareControlAction(ShareMediaControlAction.START);
            }
            if (CommonUtil.IS_FOLD_DISP) {
                mDisplayMode = FoldScreenManagerAdapter.getDisplayMode();
            }
        }
    }

    /**
     * True for either pause status; the initial -1 counts as not paused.
     */
    private boolean isScreenSharePausing() {
        return mShareVideoStatus == STATUS_SHARE_PAUSE
                || mShareVideoStatus == STATUS_SHARE_PAUSE_WITH_SCREEN_LOCKED;
    }

    /**
     * Handles pause and resume only for call type 1. Pause releases capture and channel but keeps
     * mIsScreenSharing; resume runs resumeShare while the status still reads paused, which
     * startScreenCapture needs, and records RESUME only afterwards. A repeated pause, or a resume
     * while not paused, returns without sending anything.
     */
    private void sendShareControlAction(Bundle extras) {
        if (extras == null) {
            Log.e(TAG, "sendShareControlAction: extras is null");
            return;
        }
        if (mThirdPartyCallType != 1) {
            Log.e(TAG, "not a screen share call, but receive share control action");
            return;
        }
        int action = extras.getInt(EXTRA_SHARE_ACTION, INVALID_VALUE);
        Log.i(TAG, "share control action: " + action);
        switch (action) {
            case ACTION_SCREEN_SHARE_PAUSE:
                if (isScreenSharePausing()) {
                    return;
                }
                releaseScreenShare();
                mShareVideoStatus = STATUS_SHARE_PAUSE;
                // A locked screen at pause time is recorded with the separate status value 2.
                if (ConnectionNormalHelper.isScreenLocked(mContext)) {
                    mShareVideoStatus = STATUS_SHARE_PAUSE_WITH_SCREEN_LOCKED;
                }
                break;
            case ACTION_SCREEN_SHARE_RESUME:
                if (!isScreenSharePausing()) {
                    return;
                }
                resumeShare();
                mShareVideoStatus = STATUS_SHARE_RESUME;
                break;
            default:
                Log.e(ConnectionShareHelper.TAG, "Invalid share control action, action=" + action);
                return;
        }
        // The new status goes to both the connection and the session.
        sendShareVideoStatus(mShareVideoStatus);
        if (mCallSession != null) {
            mCallSession.updateShareVideoStatus(mShareVideoStatus);
        }
    }

    /**
     * Forwards the session's share status for a type-1 call, only for the session this helper
     * holds and only when this side is not the initiator, that is receiver or no role.
     */
    public void onInitiatorShareVideoStatusChanged(HwCallSession callSession) {
        if (mThirdPartyCallType != 1) {
            Log.w(TAG, "not screen share call, ignore");
            return;
        }
        if (callSession == null || mCallSession != callSession) {
            Log.e(TAG, "call session invalid");
            return;
        }
        if (mScreenShareRole == ScreenShareRole.SHARE_INITIATOR) {
            Log.e(TAG, "screen share role error");
            return;
        }
        Log.i(TAG, "onInitiatorShareVideoStatusChanged");
        sendShareVideoStatus(callSession.getShareVideoStatus());
    }

    private Bundle getShareErrorExtras(int reason) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SHARE_ERROR_REASON, reason);
        return bundle;
    }

    private void sendConnectionEvent(String key, Bundle bundle) {
        mConnection.sendConnectionEvent(key, bundle);
    }

    private void sendShareVideoStatus(int videoStatus) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_INITIATOR_SHARE_VIDEO_STATUS, videoStatus);
        mConnection.sendConnectionEvent(EVENT_SHARE_VIDEO_STATUS_CHANGE, bundle);
    }

    /**
     * The direction is included only when the request is not accepted directly.
     */
    private void notifyShareRequestReceived(int direction) {
        // 屏幕共享通话直接接受共享
        if (mThirdPartyCallType == 1) {
            mConnection.sendConnectionEvent(EVENT_DIRECT_ACCEPT_SHARE, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_SHARE_DIRECTION, direction);
            mConnection.sendConnectionEvent(EVENT_SHARE_REQUEST_RECEIVED, bundle);
        }
    }

    /**
     * cancelShare passes true for the toast flag.
     */
    private void notifyCancelShareSuccess(boolean isClosedLocalUser) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_SHARE_SHOW_CANCEL_SUCCESS_TOAST, isClosedLocalUser);
        mConnection.sendConnectionEvent(EVENT_CANCEL_SHARE_SUCCESS, bundle);
    }

    /**
     * Share-session callbacks: they set the role for incoming requests, turn state changes into
     * connection events, and start or end capture through processInSharing and
     * processOutShareScreen.
     */
    private ShareApi.IShareListener mShareListener =
            new ShareApi.IShareListener() {
                @Override
                public void onShareRequest(int shareSessionId, int action, int shareSourceId) {
                    // do nothing
                }

                @Override
                public void onShareRequest(
                        int shareSessionId, int action, int shareSourceId, int direction) {
                    Log.i(
                            TAG,
                            String.format(
                                    Locale.ENGLISH,
                                    "onShareRequest: shareSessionId = %d, shareMode = %d,"
                                        + " shareDirection = %d",
                                    shareSessionId,
                                    action,
                                    direction));
                    // Inverse of openShare: direction 0 means the requesting side sends, so this
                    // side receives.
                    mScreenShareRole =
                            direction == DEFAULT_SHARE_DIRECTION
                                    ? ScreenShareRole.SHARE_RECEIVER
                                    : ScreenShareRole.SHARE_INITIATOR;
                    notifyShareRequestReceived(direction);
                }

                @Override
                public void onShareStateChange(int shareSessionId, int newState,
                        int oldState, int reason) {
                    // do nothing
                }

                @Override
                public void onShareStateChange(int shareSessionId, int newState,
                        int oldState, int reason, Bundle extras) {
                    Log.i(
                            TAG,
                            String.format(
                                    Locale.ENGLISH,
                                    "onShareStateChange: shareSessionId = %d, newState ="
                                        + " %d, oldState = %d, reason = %d",
                                    shareSessionId,
                                    newState,
                                    oldState,
                                    reason));
                    // Reason 0 is handled by the new state, 1 and 6 are plain rejects, 2 is
                    // handled by the old state, 3 is an unknown error, 7 and 8 forward the remote
                    // sketch open and close, and 4 and 9 are rejects reported with reason 9.
                    switch (reason) {
                        case 0:
                            processStateChangedWithNormalReason(
                                    shareSessionId, newState, oldState, extras);
                            break;
                        case 1:
                        case 6:
                            sendConnectionEvent(EVENT_SHARE_REMOTE_REJECT, null);
                            break;
                        case 2:
                            processStateChangedWithRemoteCloseReason(oldState);
                            break;
                        case 3:
                            sendConnectionEvent(
                                    EVENT_SHARE_ERROR, getShareErrorExtras(SHARE_ERROR_UNKNOWN));
                            break;
                        case 7:
                            sendConnectionEvent(EVENT_SKETCH_REMOTE_OPEN, null);
                            break;
                        case 8:
                            sendConnectionEvent(EVENT_SKETCH_REMOTE_CLOSE, null);
                            break;
                        case 4:
                        case 9:
                            Bundle bundle = new Bundle();
                            bundle.putInt(
                                    EXTRA_REASON_SHARE_REJECT, EXTRA_REASON_SHARE_REJECT_TRANSFERRING);
                            sendConnectionEvent(EVENT_SHARE_REMOTE_REJECT, bundle);
                            break;
                        default:
                            break;
                    }
                    // Reasons 100 to 200 fall to the default case above and are forwarded here
                    // with the raw reason; for example 150 becomes a reject with reason 150.
                    if (reason >= EXTRA_REASON_SHARE_REJECT_AREA_MIN
                            && reason <= EXTRA_REASON_SHARE_REJECT_AREA_MAX) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(EXTRA_REASON_SHARE_REJECT, reason);
                        sendConnectionEvent(EVENT_SHARE_REMOTE_REJECT, bundle);
                    }
                }

                @Override
                public void onSketchAction(
                        int shareSessionId, int actionType, String appId, Object action) {
                    // Needs a non-empty appId and a non-empty String action; anything else is
                    // dropped.
                    if (TextUtils.isEmpty(appId) || !(action instanceof String)) {
                        Log.e(TAG, "action is invalid");
                        return;
                    }
                    String actionJson = (String) action;
                    if (TextUtils.isEmpty(actionJson)) {
                        Log.e(TAG, "action is invalid");
                        return;
                    }
                    Log.i(
                            TAG,
                            "onSketchAction: shareSessionId = "
                                + shareSessionId
                                + ", actionType = "
                                + actionType
                                + "actionId = "
                                + appId);
                    Bundle bundle = new Bundle();
                    Gson gson = new Gson();
                    bundle.putInt(EXTRA_SKETCH_ACTION_TYPE, actionType);
                    // The incoming JSON is parsed by Gson into DrawLineData and written out again
                    // by CoordinateTransformationUtils before it is passed on.
                    bundle.putString(
                            EXTRA_SKETCH_ACTION_DATA,
                            CoordinateTransformationUtils.convertToJSONString(
                                    gson.fromJson(actionJson, DrawLineData.class)));
                    sendConnectionEvent(EVENT_RECEIVE_SKETCH_ACTION, bundle);
                }

                @Override
                public void onSketchRequest(SketchRequestMessage sketchRequest) {
                    // 不实现
                }

                @Override
                public void onSketchOpen(PanelDescription panelDescription) {
                    // Forwards the remote panel size; a null description sends nothing.
                    if (panelDescription != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(EXTRA_SKETCH_PANEL_WIDTH, panelDescription.getPixelWidth());
                        bundle.putInt(EXTRA_SKETCH_PANEL_HIGHT, panelDescription.getPixelHeight());
                        sendConnectionEvent(EVENT_REMOTE_SKETCH_PANEL_PARA, bundle);
                    }
                }

                // New state 0 ends the share based on the old state, new state 3 starts it, and
                // other states are ignored.
                private void processStateChangedWithNormalReason(
                        int shareSessionId, int newState, int oldState, Bundle extras) {
                    if (newState == 0) {
                        processOutShareScreen(oldState);
                        return;
                    }
                    if (newState == 3) {
                        processInSharing(extras);
                    }
                }

                // Old state 3 or 4 closes locally without notifying the remote and restores render
                // mode and local surface; 1 reports a timeout error; 2 reports a remote cancel;
                // anything else is only logged.
                private void processStateChangedWithRemoteCloseReason(int oldState) {
                    if (oldState == 3 || oldState == 4) {
                        closeShare(false);
                        sendConnectionEvent(EVENT_SHARE_REMOTE_CLOSE, null);
                        mConnection.resetRemoteRenderMode();
                        mConnection.setLocalSurface();
                    } else if (oldState == 1) {
                        sendConnectionEvent(
                                EVENT_SHARE_ERROR, getShareErrorExtras(SHARE_ERROR_TIME_OUT));
                    } else if (oldState == 2) {
                        sendConnectionEvent(EVENT_SHARE_REMOTE_CANCEL, null);
                    } else {
                        Log.d(TAG, "processStateChangedWithRemoteCloseReason do nothing");
                    }
                }

                // Old state 2 reports a cancel and 3 a close, then the share is closed locally. If
                // closeShare deferred the stop, the role is kept so the deferred close still sees
                // an initiator; otherwise the role is cleared, even when nothing was shared.
                private void processOutShareScreen(int shareStateClose) {
                    if (shareStateClose == 2) {
                        sendConnectionEvent(EVENT_SHARE_REMOTE_CANCEL, null);
                    } else if (shareStateClose == 3) {
                        sendConnectionEvent(EVENT_SHARE_REMOTE_CLOSE, null);
                    } else {
                        Log.d(TAG, "processOutShareScreen dothing");
                    }
                    closeShare(false);
                    if (!mIsScreenSharing) {
                        mScreenShareRole = null;
                    }
                    mConnection.handleProcessOutShareScreen();
                }

                // Ignored when already sharing. resumeShare runs before mIsScreenSharing is set so
                // that startScreenCapture does not skip; an initiator on a foldable device records
                // the start mode, and the event's extras are forwarded with EVENT_SHARING.
                private void processInSharing(Bundle bundle) {
                    if (mIsScreenSharing) {
                        Log.d(TAG, "processInSharing: in screen sharing.");
                        return;
                    }
                    resumeShare();
                    if (mScreenShareRole == ScreenShareRole.SHARE_INITIATOR
                            && CommonUtil.IS_FOLD_DISP) {
                        mShareStartDisplayMode = FoldScreenManagerAdapter.getDisplayMode();
                    }
                    mIsScreenSharing = true;
                    sendConnectionEvent(EVENT_SHARING, bundle);
                }
            };
}
