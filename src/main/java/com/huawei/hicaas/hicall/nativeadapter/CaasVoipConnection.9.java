package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.TonePlayer;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.hicall.nativeadapter.emergencyhicall.EmergencyLocationManager;
import com.huawei.hicaas.hicom.api.INearDeviceService;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.LocalVideoRenderMode;
import com.huawei.mediacapture.api.MediaCaptureException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Telecom Connection for one VoIP call: mirrors the HwCallSession state, relays audio mute, video
 * surfaces, render modes and camera choice between the session, the video provider and the media
 * capture API.
 */
public class CaasVoipConnection extends Connection {
    private static final int CARCAMERA_CLOSE = 0;
    private static final String TAG = "CaasVoipConnection";
    private static final int VALID_MAX_ORIENTATION_DATA = 360;
    private static final int VALID_MIN_ORIENTATION_DATA = 0;
    private long mAnswerTime;
    private String mCameraId = "1";
    private CaasTrace mCaasTrace;
    private CaasVoipConnectionService mCaasService;
    private HwCallSession mCallSession;
    private ConnectionShareHelper mConnectionShareHelper;
    private int mConnectionDisplayType = -1;
    private int mDeviceType;
    private final Handler mHandler;
    private HiCallVideoProvider mHiCallVideoProvider;
    private boolean mIsAudioMute;
    private int mLayoutOrientation;
    private Boolean mIsEnableLocalVideo;
    private boolean mIsLocalCameraConnected;
    private boolean mIsMultiParty;
    private boolean mIsUserJoin;
    private Surface mLocalSurface;
    private Surface mRemoteSurface;
    private int mRemoteCodingDirection;
    private int mRemoteRenderMode;
    private int mRemoteSurfaceWidth;
    private int mRemoteSurfaceHeight;
    private int mRemoteVideoWidth;
    private int mRemoteVideoHeight;
    private int mSurfaceType;
    private int mThirdPartyAppMode = -1;
    private int mThirdPartyCallType = -1;
    private final boolean mIsIncomingCall;
    private int mCallSessionState;
    private int mRequestVideoState;
    private INearDeviceService mNearDeviceService;
    private TonePlayer mTonePlayer;
    private volatile int mToneTypeTag;
    private boolean mIsEmergencyCall;
    private boolean mHasReportedAnswerCost;
    private volatile boolean mIsTonePlaying;
    private PlaceCaller mPlaceCaller;
    private boolean mIsUsedCarCamera;
    private IMediaCaptureAPI mMediaCaptureAPI;
    private int mSwitchOrientation;
    private Context mContext;

    public void handleCarCamera(int operatorType) {
        if (mMediaCaptureAPI == null) {
            Log.w(TAG, "mMediaCaptureAPI is Null, can not handle car camera!");
            return;
        }
        // A missing context skips this permission check; without the camera permission nothing is
        // changed.
        if (mContext != null && mContext.checkSelfPermission(
            "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "open camera permission denied.");
            return;
        }
        Optional<CarVideoDeviceManager> carVideoDeviceManager =
                CarVideoDeviceManager.getInstance(mContext);
        // Car camera handling applies only in HiCar cast mode with a car video device manager
        // present, and only for a video request or a call whose extras mark it multiparty. In
        // every other case the car camera flag is cleared and operatorType is ignored.
        if (CompatibleUtil.isHiCarCastMode() && carVideoDeviceManager.isPresent()
                && (mRequestVideoState != VideoProfile.STATE_AUDIO_ONLY
                || (getExtras() != null && getExtras().getBoolean(
                        "key_is_multiparty_call", false)))) {
            Log.i(TAG, "Car camera operate type " + operatorType);
            switch (operatorType) {
                case CARCAMERA_CLOSE:
                    carVideoDeviceManager.get().initVirtualCamera(this);
                    break;
                case 1:
                    String virCarCameraId = carVideoDeviceManager.get().getFrontFacingCameraId();
                    // The switch to the virtual front camera happens once per car camera use;
                    // mIsUsedCarCamera is set even when the switch throws, so a failed switch is
                    // not retried until the flag is cleared.
                    if (!mIsUsedCarCamera && isValidCarCamera(virCarCameraId)) {
                        mCameraId = virCarCameraId;
                        try {
                            mMediaCaptureAPI.setCurrentCameraId(virCarCameraId);
                            mMediaCaptureAPI.switchCamera(mCameraId);
                        } catch (MediaCaptureException e) {
                            Log.e(TAG, "switchToVirCamera MediaException" + e);
                        }
                        mIsUsedCarCamera = true;
                        Log.i(TAG, "It's Car Model, Virtual CameraId: "
                                + mMediaCaptureAPI.getCurrentCameraId());
                    }
                    break;
                case 2:
                    List<String> cameraIdList = carVideoDeviceManager.get().getVirCamList();
                    // Switching only makes sense with at least two virtual cameras; afterwards the
                    // rotation is applied again for the new camera.
                    if (cameraIdList != null && cameraIdList.size() > 1) {
                        Log.i(TAG, "Switch car camera start.");
                        carVideoDeviceManager.get().switchCarCamera(mMediaCaptureAPI);
                        setVideoCameraRotation();
                        Log.i(TAG, "Switch car camera end.");
                    }
                    break;
                default:
                    break;
            }
        } else {
            mIsUsedCarCamera = false;
        }
    }

    public void handleProcessOutShareScreen() {
        resetRemoteRenderMode();
        // The local preview surface is reattached only when no DMSDP device is connected, since a
        // connected device takes over the local video.
        if (mNearDeviceService == null || !mNearDeviceService.isDmsdpDeviceConnected()) {
            setLocalSurface(mLocalSurface);
        }
    }

    /**
     * isEmergencyCall
     *
     * @return if emergency call
     */
    public boolean isEmergencyCall() {
        return mIsEmergencyCall;
    }

    /**
     * isIncomingCall
     *
     * @return if incoming call
     */
    public boolean isIncomingCall() {
        return mIsIncomingCall;
    }

    /**
     * isMultiParty
     *
     * @return if multiParty
     */
    public boolean isMultiParty() {
        return mIsMultiParty;
    }

    /**
     * A flag to indicate if car camera is in using
     *
     * @return car camera using state
     */
    public boolean isUsedCarCamera() {
        return mIsUsedCarCamera;
    }

    public void notifyDmsdpProjectionUpdate(int rWidth, int rHeight) {
        Log.d(TAG, "notifyDmsdpProjectionUpdate");
        Bundle bundle = new Bundle();
        bundle.putInt("EVENT_DMSDP_RESOLUTION_WIDTH", rWidth);
        bundle.putInt("EVENT_DMSDP_RESOLUTION_HEIGHT", rHeight);
        sendConnectionEvent("dmsdpProjectionUpdate", bundle);
    }

    public void notifyLocalVideoDrawStart() {
        Log.d(TAG, "notifyLocalVideoDrawStart");
        sendConnectionEvent("localVideoDrawStart", null);
    }

    /**
     * Width strictly greater than height gives direction 1, otherwise 0, so 1280x720 gives 1 and a
     * square 720x720 gives 0. The event is only sent when the direction changes.
     */
    public void notifyRemoteCodingDirectionChange(int width, int height) {
        int curDirection;
        if (width > height) {
            curDirection = 1;
        } else {
            curDirection = 0;
        }
        if (mRemoteCodingDirection != curDirection) {
            Log.d(TAG, "send notifyRemoteVideoCodingDirection: " + curDirection);
            mRemoteCodingDirection = curDirection;
            Bundle bundle = new Bundle();
            bundle.putInt("remote_coding_direction", mRemoteCodingDirection);
            sendConnectionEvent("remote_encode_direction_change", bundle);
        }
    }

    /**
     * The draw-start notice is handed to mHandler as message 14. For an incoming call whose
     * session type is 1, the time from mAnswerTime to the first remote frame is reported once per
     * connection.
     */
    public void notifyRemoteVideoDrawStart(String callId) {
        Log.i(TAG, "notifyRemoteVideoDrawStart callId:" + callId);
        Bundle b = new Bundle();
        b.putString("callId", callId);
        Message message = mHandler.obtainMessage();
        message.what = 14;
        message.obj = b;
        mHandler.sendMessage(message);
        if (mIsIncomingCall && mCallSession != null
                && mCallSession.getType() == 1) {
            if (!mHasReportedAnswerCost) {
                reportQostEvent(SystemClock.elapsedRealtime() - mAnswerTime, 4);
                mHasReportedAnswerCost = true;
            }
        }
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        if (state == null) {
            Log.e(TAG, "onCallAudioStateChanged, state invalid");
            return;
        }
        boolean currentMute = state.isMuted();
        Log.i(TAG, "onCallAudioStateChanged, previous=" + mIsAudioMute + " current="
                + currentMute);
        // The session is only muted or unmuted when the state really changes, so repeated audio
        // state callbacks with the same mute value make no session call.
        if (currentMute != mIsAudioMute) {
            mIsAudioMute = currentMute;
            if (mCallSession != null) {
                boolean b;
                if (currentMute) {
                    // mute status
                    b = mCallSession.mute();
                } else {
                    // unmute status
                    b = mCallSession.unMute();
                }
                Log.i(TAG, "onCallAudioStateChanged, result=" + b);
            }
        }
    }

    @Override
    public void onCallEvent(String event, Bundle extras) {
        // Events that arrive after the connection is disconnected are ignored.
        if (getState() == STATE_DISCONNECTED) {
            return;
        }
        if (TextUtils.isEmpty(event)) {
            Log.e(TAG, "event is null");
            return;
        }
        HwLogUtil.i(TAG, "onCallEvent " + event, true);
        processCallEvent(event, extras);
    }

    /**
     * onCameraConnectivityChanged
     *
     * @param onOffState on off state
     */
    public void onCameraConnectivityChanged(boolean onOffState) {
        mIsLocalCameraConnected = onOffState;
        byte[] camera = CaasCommonUtil.boolean2ByteArray(onOffState);
        // The camera state is always stored, but it is only sent to the peer while the session
        // state is 5; otherwise the peer is not told.
        if (mCallSession != null && mCallSession.getState() == 5) {
            mCallSession.sendCustomCmd(10002, camera);
        }
    }

    @Override
    public void onDisconnect() {
        Log.i(TAG, "onDisconnect");
        reportVoipCallIfSingleAccount();
        // Pending messages of type 10 are dropped first so none runs after the call is torn down.
        mHandler.removeMessages(10);
        // While a tone is playing, hanging up only stops the tone and clears the tone state;
        // disconnect() is not called on this path.
        if (mTonePlayer == null || !mIsTonePlaying) {
            disconnect();
            stopPotentialCallWaitingTone();
        } else {
            Log.d(TAG, "tone is playing we do not send disconnect to peer");
            mTonePlayer.stopTone();
            mTonePlayer = null;
            mIsTonePlaying = false;
            mToneTypeTag = -1;
        }
    }

    @Override
    public void onHold() {
        setOnHold();
    }

    @Override
    public void onUnhold() {
        setActive();
    }

    public void processJoinState() {
        mHandler.post(() -> handleJoinState());
    }

    /**
     * Returns without change while either height is still -1, or while the session or video
     * provider is absent. The order of checks sets priority: screen sharing, then HiCar cast mode,
     * then HQ camera and door bell devices, then the floating surface, then older devices with
     * super resolution, and last the orientation comparison.
     */
    public void resetRemoteRenderMode() {
        if (mRemoteSurfaceHeight == -1 || mRemoteVideoHeight == -1 || mCallSession == null
                || mHiCallVideoProvider == null) {
            return;
        }
        // mConnectionShareHelper is dereferenced without a null check, so it must be set before
        // this method is reached with valid sizes.
        if (mConnectionShareHelper.getIsScreenSharing()) {
            Log.w(TAG, "resetRemoteRenderMode is not supported for screen share.");
            return;
        }
        if (CompatibleUtil.isHiCarCastMode()) {
            setFitDisplayMode();
            // In cast mode the local preview is also set to fit, and mMediaCaptureAPI is
            // dereferenced here without a null check.
            mMediaCaptureAPI.setLocalVideoRenderMode(LocalVideoRenderMode.MODE_FIT);
            return;
        }
        if (mCallSession.getDeviceType() == DeviceTypeEnum.HQ_CAMERA
                || mCallSession.getDeviceType() == DeviceTypeEnum.HQ_DOOR_BELL) {
            setFitDisplayMode();
            return;
        }

        // render mode 1 fits the video into the surface, 2 crops it
        if (mSurfaceType == 1) {
            mHiCallVideoProvider.setDisplayMode(2);
            mCallSession.setRemoteRenderMode(2);
            mRemoteRenderMode = 2;
            Log.d(TAG, "floating surface we just use crop");
            return;
        }

        boolean needOldWay = isOldDeviceType(mCallSession) && isSupportSuperRes();
        Log.d(TAG, String.format(Locale.ENGLISH, "need old way %b, before rendermode is %d",
                needOldWay, mRemoteRenderMode));
        // Older devices get display mode 3 on tablets and 2 otherwise, while the session is always
        // told 2. mRemoteRenderMode therefore holds the provider's mode and may be 3.
        if (needOldWay) {
            int status;
            if (DeviceManager.isTablet()) {
                status = 3;
            } else {
                status = 2;
            }
            if (mRemoteRenderMode != status) {
                mHiCallVideoProvider.setDisplayMode(status);
                mCallSession.setRemoteRenderMode(2);
                mRemoteRenderMode = status;
            }
            return;
        }

        int videoOrientation;
        int surfaceOrientation;
        // Height equal to width counts as portrait, so a square 480x480 video gives orientation 1,
        // as a square surface does.
        if (mRemoteVideoHeight >= mRemoteVideoWidth) {
            videoOrientation = 1;
        } else {
            videoOrientation = 0;
        }
        if (mRemoteSurfaceHeight >= mRemoteSurfaceWidth) {
            surfaceOrientation = 1;
        } else {
            surfaceOrientation = 0;
        }
        // Mismatched shapes, such as a landscape video on a portrait surface, use fit mode 1 so
        // the whole frame stays visible; matching shapes use crop mode 2. Both checks compare
        // against mRemoteRenderMode so the provider and session are only called when the mode
        // actually changes.
        if (videoOrientation != surfaceOrientation && mRemoteRenderMode != 1) {
            mHiCallVideoProvider.setDisplayMode(1);
            mCallSession.setRemoteRenderMode(1);
            mRemoteRenderMode = 1;
        }
        if (videoOrientation == surfaceOrientation
                && mRemoteRenderMode != 2) {
            mHiCallVideoProvider.setDisplayMode(2);
            mCallSession.setRemoteRenderMode(2);
            mRemoteRenderMode = 2;
        }
    }

    /**
     * saveServiceObj
     *
     * @param placeCaller caller
     * @param caasService connection service
     */
    public void saveServiceObj(PlaceCaller placeCaller, CaasVoipConnectionService caasService) {
        mPlaceCaller = placeCaller;
        mCaasService = caasService;
    }

    /**
     * Removes the video when an audio only profile is requested
     *
     * @param fromProfile from video profile
     * @param videoProfile to video profile
     */
    public void sendSessionModifyRequest(
        VideoProfile fromProfile, VideoProfile videoProfile) {
        if (videoProfile != null && mCallSession != null) {
            Log.i(TAG,
                    "sendSessionModifyRequest ..requestProfile =" + videoProfile);
            if (videoProfile.getVideoState() == VideoProfile.STATE_AUDIO_ONLY) {
                mCallSession.removeVideo();
            }
        }
    }

    /**
     * send transfer control event to other side Application
     *
     * @param actionType Mute or unMute state
     */

    public void sendTransferControlEvent(int actionType) {
        Log.i(TAG, "sendTransferControlEvent actionType " + actionType);
        Bundle bundle = new Bundle();
        if (actionType == CallTransferCmd.CTIndication.MUTE_ON_STATUS.getValue()) {
            bundle.putBoolean("migrate_mute_on", true);
            sendConnectionEvent("huawei.telephony.event.EVENT_MUTE_CONTROL", bundle);
        } else if (actionType == CallTransferCmd.CTIndication.MUTE_OFF_STATUS.getValue()) {
            bundle.putBoolean("migrate_mute_on", false);
            sendConnectionEvent("huawei.telephony.event.EVENT_MUTE_CONTROL", bundle);
        } else {
            Log.d(TAG, "unkown action type.");
        }
    }

    /**
     * setCaasTrace
     *
     * @param trace trace for caas
     */
    public void setCaasTrace(CaasTrace trace) {
        mCaasTrace = trace;
    }

    /**
     * setCallSession
     *
     * @param callSession session
     */
    public void setCallSession(HwCallSession callSession) {
        // A null session disconnects this connection at once instead of initialising it.
        Log.d(TAG, "setCallSession");
        if (callSession == null) {
            Log.e(TAG, "something error in setCallSession");
            onDisconnected();
            return;
        }
        updateCallSession(callSession);
        init();
    }

    /**
     * setConnectionDisplayType
     *
     * @param connectionDisplayType type of display
     */
    public void setConnectionDisplayType(int connectionDisplayType) {
        mConnectionDisplayType = connectionDisplayType;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * setDeviceType
     *
     * @param deviceType device type
     */
    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * setDisplaySurface
     *
     * @param surface surface to display
     */
    public void setDisplaySurface(Surface surface) {
        // A null surface is ignored and the previous surface is kept. The session receives the
        // surface only after the user has joined; before that it is just stored.
        if (surface == null) {
            return;
        }
        if (mCallSession != null && mIsUserJoin) {
            mCallSession.setRemoteVideo(surface);
        }
        mRemoteSurface = surface;
    }

    /**
     * Set is emergency call
     *
     * @param isEmergencyCall if emergency call
     */
    public void setEmergencyCall(boolean isEmergencyCall) {
        mIsEmergencyCall = isEmergencyCall;
    }

    /**
     * Requires mHiCallVideoProvider and mCallSession to be non-null; no check is made here.
     */
    public void setFitDisplayMode() {
        Log.d(TAG, "setFitDisplayMode.");
        mHiCallVideoProvider.setDisplayMode(1);
        mCallSession.setRemoteRenderMode(1);
        mRemoteRenderMode = 1;
    }

    public void setHiCallVideoProvider(HiCallVideoProvider hiCallVideoProvider) {
        mHiCallVideoProvider = hiCallVideoProvider;
    }

    public void setIsEnableLocalVideo(boolean isEnable) {
        mIsEnableLocalVideo = isEnable;
    }

    /**
     * setIsMultiParty
     *
     * @param isMultiParty if multiParty
     */
    public void setIsMultiParty(boolean isMultiParty) {
        mIsMultiParty = isMultiParty;
    }

    /**
     * setNeedRawData
     *
     * @param needRawData if need data
     */
    public void setNeedRawData(boolean needRawData) {
        if (mCallSession != null) {
            mCallSession.setNeedRawData(needRawData);
        }
    }

    /**
     * The sizes must be stored before resetRemoteRenderMode reads them.
     */
    public void setRemoteVideoSize(int width, int height) {
        this.mRemoteVideoHeight = height;
        this.mRemoteVideoWidth = width;
        resetRemoteRenderMode();
        notifyRemoteCodingDirectionChange(width, height);
    }

    /**
     * setRequestVideoState
     *
     * @param requestVideoState state of video
     */
    public void setRequestVideoState(int requestVideoState) {
        mRequestVideoState = requestVideoState;
    }

    public void setState(int state) {
        // The old state is captured before it is overwritten, so the transfer and active handlers
        // can compare old with new. Sessions in states 5 and 9 take the same path.
        int oldState = mCallSessionState;
        mCallSessionState = state;
        processTransferStatus(oldState, state);
        switch (state) {
            case 1:
                processPendingStatus();
                break;
            case 5:
            case 9:
                processTransferredAndActiveStatus(state, oldState);
                updateRemoteDisplayTypeOnCarMode();
                break;
            case 3:
                processAlertingStatus();
                break;
            case 7:
                processDisconnectedStatus();
                break;
            default:
                break;
        }
    }

    /**
     * setSwitchCameraId
     *
     * @param cameraId camera id
     */
    public void setSwitchCameraId(String cameraId) {
        Log.i(TAG, "setSwitchCameraId cameraId: " + cameraId);
        mCameraId = cameraId;
    }

    /**
     * set third party call type.
     *
     * @param thirdpartyCallType call type.
     */
    public void setThirdPartyCallType(int thirdpartyCallType) {
        mThirdPartyCallType = thirdpartyCallType;
        // mConnectionShareHelper must already exist when this is called.
        mConnectionShareHelper.setThirdPartyCallType(thirdpartyCallType);
    }

    /**
     * set third party app mode.
     *
     * @param thirdpartyAppMode app mode
     */
    public void setThirdpartyAppMode(int thirdpartyAppMode) {
        Log.d(TAG, "setThirdpartyAppMode: " + thirdpartyAppMode);
        mThirdPartyAppMode = thirdpartyAppMode;
    }

    /**
     * setVideoCameraRotation
     */
    public void setVideoCameraRotation() {
        if (mMediaCaptureAPI == null) {
            Log.e(TAG, "mMediaCaptureAPI is null.");
            return;
        }

        Log.d(TAG, "mSwitchOrientation " + "mLayoutOrientation " + mLayoutOrientation);
        Log.d(TAG, "mSwitchOrientation " + mSwitchOrientation);
        // A layout orientation of -1 means it is not yet known. The switch orientation must lie in
        // the range 0 to 360, both ends included, before the rotation is applied.
        if (mLayoutOrientation == -1) {
            Log.e(TAG, "mSwitchOrientation mLayoutOrientation is invalid.");
            return;
        }
        if (mSwitchOrientation < VALID_MIN_ORIENTATION_DATA
                || mSwitchOrientation > VALID_MAX_ORIENTATION_DATA) {
            Log.e(TAG, "mSwitchOrientation is invalid.");
            return;
        }
        try {
            mMediaCaptureAPI.setVideoCameraRotate(mSwitchOrientation, mLayoutOrientation);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "onSetDeviceOrientation Exception:" + e.getMessage());
        }
        setVirCameraVideoRenderMode();
    }

    /**
     * Calling setState again with the current state does nothing, so its handlers run only on a
     * real change.
     */
    public void updateState(int state) {
        if (mCallSessionState != state) {
            setState(state);
        }
    }

    // for statistic
    public static class SmallWndStatistic {
        private long mBothSmallWndDuration;

        private long mBothSmallWndStart;

        private long mRtmSmallWndDuration;

        private long mRtmSmallWndStart;

        private SmallWndStatistic() {
        }

        /**
         * A start time of 0 means no small-window period is open. Repeated true calls keep the
         * first start, and a false call adds the elapsed time and closes the period, so the total
         * builds up over several periods.
         */
        public void updateBothSmallWndTime(boolean status) {
            if (status) {
                if (mBothSmallWndStart == 0) {
                    mBothSmallWndStart = SystemClock.elapsedRealtime();
                }
            } else if (mBothSmallWndStart != 0) {
                mBothSmallWndDuration += (SystemClock.elapsedRealtime() - mBothSmallWndStart);
                mBothSmallWndStart = 0;
            }
        }

        /**
         * Follows the same open and close rules as updateBothSmallWndTime, but for the remote
         * window timer.
         */
        public void updateRmtWndTime(boolean status) {
            if (status) {
                if (mRtmSmallWndStart == 0) {
                    mRtmSmallWndStart = SystemClock.elapsedRealtime();
                }
            } else if (mRtmSmallWndStart != 0) {
                mRtmSmallWndDuration += (SystemClock.elapsedRealtime() - mRtmSmallWndStart);
                mRtmSmallWndStart = 0;
            }
        }
    }

    /**
     * EmergencyLocationListener for callback when location information change
     */
    public class EmergencyLocationListener implements EmergencyLocationManager.LocationInfoChangeListener {
        private EmergencyLocationListener() {
        }

        @Override
        public boolean needAccessFineLocation() {
            return true;
        }

        @Override
        public void onGetLocationFailed(int reasonCode) {
            Log.e(TAG, "onGetLocationFailed: reasonCode = " + reasonCode);
        }

        @Override
        public void onLocationInfoChanged(LocationInfo locationInfo) {
            // Location updates that arrive before a session is set, or after it is cleared, are
            // dropped.
            if (mCallSession != null) {
                mCallSession.updateLocationInfo(locationInfo);
            }
        }
    }
}
