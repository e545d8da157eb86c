package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.TonePlayer;
import com.huawei.caas.calladapter.VideoEncoderParam;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.DisplayTypeEnum;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.hicaas.base.utils.AbstractReceiver;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.dfx.api.IGPVideoService;
import com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay.CallTransferServiceImpl;
import com.huawei.hicaas.hicall.nativeadapter.emergencyhicall.EmergencyLocationManager;
import com.huawei.hicaas.hicom.api.IDMSDPStatusCallback;
import com.huawei.hicaas.hicom.api.IDeviceFindCallback;
import com.huawei.hicaas.hicom.api.INearDeviceService;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.ILocalVideoStatus;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.service.MediaCaptureAdapter;
import com.huawei.mediacapture.util.CommonUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The type Caas voip connection.
 *
 */
public class CaasVoipConnection extends Connection {
    private static final String TAG = "CaasVoipConnection";

    /**
     * Capture frame rate applied when both the local preview and the remote view are in small
     * windows.
     */
    private static final int DEFAULT_SMALL_WND_CAPTURE_FRAME_RATE = 15;

    /**
     * the 3rd party app mode
     */
    private int mThirdPartyAppMode = -1;

    /**
     * the 3rd party call type
     */
    private int mThirdPartyCallType = -1;

    /**
     * Camera id used by default; setupLocalVideo switches it to "0" on a fold device without an
     * inner camera that is unfolded, or when sharing started on the second device.
     */
    private String mCameraId = "1";

    private CaasVoipConnectionService mCaasService;

    private PlaceCaller mPlaceCaller;

    private final Handler mHandler;

    private Handler mThreadHandler;

    private DisconnectCause mDisconnectCause;

    private boolean mIsMultiParty;

    private HiCallVideoProvider mHiCallVideoProvider;

    private TonePlayer mTonePlayer;

    private TonePlayer mCallWaitingTonePlayer;

    private boolean mIsEmergencyCall;

    /**
     * Guards mCallWaitingTonePlayer and mIsCallWaitingTonePlaying so that starting and stopping
     * the call waiting tone cannot interleave.
     */
    private final Object mCallWaitingToneLock;

    private boolean mIsCallWaitingTonePlaying;

    private boolean mIsDmsdpInitialated;

    /**
     * Volatile because the tone end callback may clear it on another thread; together with
     * mToneTypeTag it filters repeated startTone calls.
     */
    private volatile boolean mIsTonePlaying;

    private volatile int mToneTypeTag;

    private boolean mIsCameraOpened;

    private HwCallSession mCallSession;

    private int mCallSessionState;

    private INearDeviceService mNearDeviceService;

    private IGPVideoService mGpService;

    private IMediaCaptureAPI mMediaCaptureAPI;

    private Surface mLocalSurface;

    private Surface mRemoteSurface;

    private ILocalVideoStatus.LocalVideoStatus mCurrentLocalVideoStatus;

    private boolean mIsUsedCarCamera;

    private SmallWndStatistic mSmallWndStatistic;

    private Boolean mIsEnableLocalVideo;

    private Boolean mLocalDisplayIsSmallWindow;

    private int mRequestVideoState;

    private IMediaEffectAPI mMediaEffectService;

    private int mDeviceType;

    private ITemperatureService mTemperatureService;

    private int mSwitchOrientation;

    private AbstractReceiver mAutoCameraReceiver;

    private VideoEncoderParam mSmallWindowVideoParam;

    private IDeviceFindCallback mDeviceFilterCallback;

    private IDMSDPStatusCallback mDmsdpStatusCallback;

    private Context mContext;

    private boolean mIsBeta;

    private ConnectionNetHelper mConnectionNetHelper;

    private ConnectionShareHelper mConnectionShareHelper;

    private CaasTrace mCaasTrace;

    private boolean mIsCallHasActived;

    /**
     * Sets the capture surface and opens the camera. The one-time setup (effect hook, camera id
     * choice, server connection, receiver registration) runs only on the first open after a close,
     * because mIsCameraOpened stays true until closeCamera resets it.
     */
    private void setupLocalVideo(Surface surface) {
        if (isSetupLocalVideoIgnore()) {
            return;
        }
        try {
            // The MeeTime flag and capture parameters are applied only on these platforms and
            // never on Honor devices.
            if (com.huawei.caas.common.utils.CompatibleUtil.isQualcommHighLevelPlatform()
                    || CommonUtil.isNewHisiPlatform()) {
                if (!CompatibleUtil.isHonorDevice()) {
                    mMediaCaptureAPI.setHwMeeTimeFlag(true);
                    setVideoCaptureParam();
                }
            }
            mMediaCaptureAPI.setLocalVideo(surface);
            if (!mIsCameraOpened) {
                if (mMediaEffectService != null) {
                    mMediaEffectService.onSetupLocalVideo();
                }
                mIsCameraOpened = true;
                if ((CommonUtil.IS_FOLD_DISP && !CaasCommonUtil.isFoldDeviceHasInnerCamera(mContext)
                        && !CommonUtil.isFoldedState(mContext))
                        || mConnectionShareHelper.isShareStartOnTAHSecond()) {
                    setSwitchCameraId("0");
                }
                if (mIsBeta) {
                    Log.d("GPVideoService", "setupLocalVideo: init and connect to server");
                    mGpService.connectToServer();
                }

                registerAutoCameraReceiver();
            }
            // Runs on every call, not only on the first open, so a camera id changed above or
            // earlier is checked before the camera opens.
            checkCameraId();
            // Multi-party calls override the capture parameters before the encoder is enabled and
            // the camera opens.
            if (mIsMultiParty) {
                mMediaCaptureAPI.setCaptureParam(getCaptureParamForMultiCall());
            }
            mMediaCaptureAPI.setEncoderEnable(true);
            mMediaCaptureAPI.openCamera();
            setVideoCameraRotation();
            mConnectionShareHelper.onSetupLocalVideo();
        } catch (MediaCaptureException | MediaEffectException exception) {
            Log.e(TAG, "setupLocalVideo MediaException" + exception);
        }
    }

    /**
     * Starts the call waiting tone at most once while it plays. If startTone throws, the player
     * and flag are reset so a later call can try again.
     */
    private void startCallWaitingTone() {
        synchronized (mCallWaitingToneLock) {
            try {
                if (!mIsCallWaitingTonePlaying) {
                    mCallWaitingTonePlayer = new TonePlayer();
                    mCallWaitingTonePlayer.startTone(mContext, 3, this::onCallWaitingToneEnd);
                    mIsCallWaitingTonePlaying = true;
                }
            } catch (IOException e) {
                Log.e(TAG, "error when start call waiting tone");
                mCallWaitingTonePlayer = null;
                mIsCallWaitingTonePlaying = false;
            }
        }
    }

    /**
     * Device discovery needs both the near device service and a session. The session's own
     * communication id is excluded from the results so the peer is not offered as a target.
     */
    private void startFindDevice(Bundle bundle) {
        if (mNearDeviceService == null) {
            Log.w(TAG, "near device module not init return");
            return;
        }
        if (mCallSession == null) {
            Log.e(TAG, "mCallSession is null.");
            return;
        }
        getOwnDevicesForDeviceFind();
        Set<String> set = new HashSet<>();
        set.add(mCallSession.getCommunicationId());
        mNearDeviceService.setExclusionDeviceComIds(set);
        // Normal discovery runs only when the remote side supports transfer and the call is not a
        // third-party call.
        if (mCallSession.isRemoteSupportTransfer() && !NativeAdapterUtil.isThirdPartyCall(
                mCallSession)) {
            mNearDeviceService.startDeviceFind(mDeviceFilterCallback);
            mNearDeviceService.forceWakeUpNearDevices();
        }

        // DMSDP discovery needs the bundle flag, no third-party app mode (-1), and an active
        // connection. mIsDmsdpInitialated then makes doOnDisconnected end the projection.
        if (bundle != null && bundle.getBoolean("needFindDMSDPDevice")
                && mThirdPartyAppMode == -1 && getState() == Connection.STATE_ACTIVE) {
            Log.i(TAG, "startDMSDPDeviceFind.");
            mNearDeviceService.setCallBackForDMSDP(mDeviceFilterCallback, mDmsdpStatusCallback);
            mNearDeviceService.startDMSDPDeviceFind();
            mIsDmsdpInitialated = true;
        }
    }

    /**
     * The disconnect cause is handled before anything else, so it is processed even when the tone
     * is skipped as a repeat or fails.
     */
    private void startTone(int toneType) {
        handleDisconnectCause();
        handleDisconnectReasonForRedial();

        try {
            // Any call waiting tone is stopped first, so the two players never sound together.
            stopPotentialCallWaitingTone();

            // A second request for the tone type already playing is ignored; a different type
            // replaces the current tone.
            if (mIsTonePlaying && mToneTypeTag == toneType) {
                HwLogUtil.e(TAG, "repeat startTone, toneType: " + toneType);
                return;
            }
            mIsTonePlaying = true;
            mToneTypeTag = toneType;
            mTonePlayer = new TonePlayer();
            mTonePlayer.startTone(mContext, toneType, this::onToneEnd);
        } catch (IOException e) {
            Log.d("CaasVoipConnection", "error in startTone");
            mTonePlayer = null;
            mIsTonePlaying = false;
            mToneTypeTag = -1;

            onDisconnected();
        }
    }

    private void stopPotentialCallWaitingTone() {
        synchronized (mCallWaitingToneLock) {
            if (mCallWaitingTonePlayer != null && mIsCallWaitingTonePlaying) {
                Log.d(TAG, "stop Call Waiting tone");
                mCallWaitingTonePlayer.stopTone();
                mCallWaitingTonePlayer = null;
                mIsCallWaitingTonePlaying = false;
            }
        }
    }

    private void stopPreviewRender() {
        try {
            if (mMediaCaptureAPI != null) {
                mMediaCaptureAPI.onPreviewSurfaceDestroyed();
            }
        } catch (MediaCaptureException mediaCaptureException) {
            Log.e(TAG, "stopRender error " + mediaCaptureException);
        }
    }

    private void switchCameraToPhone() {
        try {
            mMediaCaptureAPI.switchBackPhyCamera(mCameraId);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "switchBackPhyCamera MediaException" + e);
        }
    }

    /**
     * Does nothing when auto popup camera is unsupported, which matches the registration path.
     */
    private void unregisterAutoCameraReceiver() {
        if (!NativeAdapterUtil.IS_SUPPORT_AUTO_POPUP_CAMERA) {
            return;
        }
        Log.i(TAG, "unregisterAutoCameraReceiver");
        mAutoCameraReceiver.unRegisterReceiver(mContext);
    }

    /**
     * The transfer service is given the old and new sessions before the field is replaced.
     */
    private void updateCallSession(HwCallSession callSession) {
        CallTransferServiceImpl.updateCallSession(mCallSession, callSession);
        mCallSession = callSession;

        // mIsMultiParty is only ever set here, never cleared, so a call stays multi-party once any
        // session reports it.
        if (callSession.isMultiParty()) {
            mIsMultiParty = true;
        }

        // State 7 returns early, so the share helper, the session state and pending values are not
        // updated for a session that failed in the SDK.
        if (callSession.getState() == 7) {
            Log.e(TAG, "call is disconnected due to exception from sdk, play tone inform user");
            sendConnectionToApplicationWithType("CALL_STATE_DISCONNECTED");
            callDisconnectedTraceMissedCall();
            return;
        }
        Log.i(TAG, "updateCallSession");
        mConnectionShareHelper.setCallSession(mCallSession);

        mCallSessionState = callSession.getState();
        // Pending status is processed only when the session state is 1.
        if (mCallSessionState == 1) {
            processPendingStatus();
        }

        // A local video enable request recorded before a session existed is applied once, then
        // cleared so it is not applied again.
        if (mIsEnableLocalVideo != null) {
            HwCallApi.enableLocalVideo(mCallSession, mIsEnableLocalVideo.booleanValue());
            mIsEnableLocalVideo = null;
        }

        // Apply a local window state that was recorded before the session was available
        if (mLocalDisplayIsSmallWindow != null) {
            // Unlike mIsEnableLocalVideo, this value is not cleared, so it is sent again on every
            // session update.
            notifyLocalWindowState(mLocalDisplayIsSmallWindow.booleanValue());
        }

    }

    /**
     * When both windows are small, capture drops to the small window frame rate (15) and an event
     * is reported. Otherwise the frame rate is reset and thermal control is enabled again.
     */
    private void updateCaptureParamByWindowState() {
        boolean isSmallWindowForLocal = isSmallWindowForLocalPreview();
        boolean isSmallWindowForRemote = isSmallWindowForRemote();
        if (isSmallWindowForLocal && isSmallWindowForRemote) {
            try {
                // Without the adapter instance the method returns here, so neither the event nor
                // the small window time is recorded.
                if (MediaCaptureAdapter.getInstance() == null) {
                    return;
                }
                CaptureParam param = MediaCaptureAdapter.getInstance().getCaptureParam();
                param.setFrameRate(DEFAULT_SMALL_WND_CAPTURE_FRAME_RATE);
                CaasVoipConnectionManager.getInstance().updateCaptureParam(param, 1);
            } catch (MediaCaptureException e) {
                Log.w(TAG, "updateCaptureParam exception");
            }

            Map<String, String> extra = new LinkedHashMap<>();
            extra.put("updateType", "videoCapture");
            extra.put("callRole", String.valueOf(getCallRole()));
            EventEntity entity =
                    new EventEntity(153, 80, 0, "");
            entity.setExtra(extra);
            EventReporter.getInstance().report(2, entity);
        } else {
            CaasVoipConnectionManager.getInstance().resetFrameRateForSmallWindow();
            if (mTemperatureService != null) {
                mTemperatureService.enableThermalControl();
            }
        }
        if (mSmallWndStatistic != null) {
            mSmallWndStatistic.updateBothSmallWndTime(isSmallWindowForLocal && isSmallWindowForRemote);
        }
    }

    private void updateConnectionCapabilities() {
        final int newCapabilities = buildConnectionCapabilities();
        int originCapabilities = getConnectionCapabilities();
        if (originCapabilities != newCapabilities) {
            setConnectionCapabilities(newCapabilities);
        }
    }

    private void updateEncoderParam() {
        // Encoder parameters are left unchanged for a watch peer and while the screen is being
        // shared.
        if (mCallSession != null && mCallSession.getDeviceType() == DeviceTypeEnum.WATCH) {
            Log.i(TAG, "updateEncoderParam ignore when remote device is watch.");
            return;
        }

        if (mConnectionShareHelper.getIsScreenSharing()) {
            Log.w(TAG, "updateEncoderParam ignore when screen sharing.");
            return;
        }

        // Session state 5 updates the existing encoder; any other state sets it up from scratch.
        if (mCallSessionState == 5) {
            ConnectionNormalHelper.updateVideoEncoder(this);
        } else {
            ConnectionNormalHelper.setVideoEncoder(this);
        }
    }

    private void updateRemoteDisplayTypeOnCarMode() {
        // In HiCar cast mode, a video request fixes the remote display to landscape. This needs
        // mCallSession to be non-null.
        if (CompatibleUtil.isHiCarCastMode() && mRequestVideoState !=
                VideoProfile.STATE_AUDIO_ONLY) {
            int devicrOrientation = DisplayTypeEnum.FIX_LANDSCAPE.ordinal();
            mCallSession.updateDisplayMode(devicrOrientation);
        }
    }

    /**
     * Close camera.
     *
     * @param disableType the disable type
     */
    public void closeCamera(LocalVideoDisableType disableType) {
        // Does nothing if the camera is already closed, so repeated calls are harmless. Each step
        // has its own exception handling, so a failing effect hook still lets the camera close and
        // the flags reset.
        if (!mIsCameraOpened) {
            return;
        }
        Log.d(TAG, "disableLocalVideo.Close camera.");
        try {
            if (mMediaEffectService != null) {
                mMediaEffectService.onDisableLocalVideo(disableType);
            }
        } catch (MediaEffectException mediaEffectException) {
            Log.e(TAG, "onDisableLocalVideo MediaException" + mediaEffectException);
        }

        try {
            if (mMediaCaptureAPI != null) {
                mMediaCaptureAPI.closeCamera();
            }
        } catch (MediaCaptureException mediaCaptureException) {
            Log.e(TAG, "closeCamera MediaException" + mediaCaptureException);
        }
        disconnectGPService();
        unregisterAutoCameraReceiver();
        mIsCameraOpened = false;
        mIsUsedCarCamera = false;
    }

    /**
     * invoked when the remote party and the local party disconnect from an ongoing or early-stage
     * call involving this peer connection.
     *
     * @param disconnectCause the disconnect cause
     */
    public void doOnDisconnected(DisconnectCause disconnectCause) {
        // Does nothing for a null cause or if already disconnected, so teardown runs at most once
        // per connection.
        if (disconnectCause == null || getState() == Connection.STATE_DISCONNECTED) {
            Log.w(TAG, "disconnectCause is null or connection state is disconnected");
            return;
        }

        Log.d(TAG, "doOnDisconnected");
        MultiPartyCallService.getInstance().onCallDisconnected(this, mCallSession);
        mConnectionNetHelper.disableWifiAccelerate();

        releaseWakeLock();

        // The connection is removed and its queued handler work is dropped before setDisconnected,
        // so no pending task runs against a torn-down call.
        CaasVoipConnectionManager.getInstance().removeConnection(this);
        mHandler.removeCallbacksAndMessages(null);
        mThreadHandler.removeCallbacksAndMessages(null);

        setDisconnected(disconnectCause);
        this.destroy();

        // Local video is disabled after destroy, and it still relies on the session and helpers
        // not yet cleared below.
        disableLocalVideo(LocalVideoDisableType.CALL_END);

        if (mIsDmsdpInitialated && mNearDeviceService != null) {
            mNearDeviceService.endDmsdpProjection();
        }

        if (mHiCallVideoProvider != null) {
            mHiCallVideoProvider.releaseResource();
        }

        doOnDisconnectedSpecial();

        if (mTemperatureService != null) {
            mTemperatureService.endThermalControl();
            // Collected thermal data is reported only if the call reached active; this must run
            // before the flag and session are cleared below.
            if (mCallSession != null && mIsCallHasActived) {
                mTemperatureService.endCollectAndReport(mCallSession.getType());
            }
            resetThermalControlAndCapture();
        }

        mIsCallHasActived = false;
        mCallSession = null;
        mCaasService = null;
        mPlaceCaller = null;
        mDisconnectCause = null;
        mLocalSurface = null;
        mRemoteSurface = null;
        notifyCallEndEvent();
    }

    public CaasTrace getCaasTrace() {
        return mCaasTrace;
    }

    public HwCallSession getCallSession() {
        return mCallSession;
    }

    public int getDeviceType() {
        // The live session's device type takes priority; the stored value is used only when there
        // is no session.
        if (mCallSession != null) {
            return mCallSession.getDeviceType().value();
        }
        return mDeviceType;
    }

    /**
     * Builds the intent carrying the extras used to initiate the call.
     */
    public Intent getInitiateCallIntent() {
        Intent extras = new Intent();

        // App mode 0 fixes a landscape display; every other mode, including the default -1, uses
        // the adapter type.
        if (mThirdPartyAppMode == 0) {
            extras.putExtra(
                    "display_type", DisplayTypeEnum.FIX_LANDSCAPE.ordinal());
        } else {
            // default
            extras.putExtra("display_type",
                    DisplayTypeEnum.ADAPTER.ordinal());
        }

        // thirdparty call
        if (mThirdPartyCallType != -1) {
            packThirdPartyCallData(extras);
        }

        if (mIsEmergencyCall) {
            LocationInfo locationInfo =
                    EmergencyLocationManager.getInstance().queryLocationInfo();
            if (locationInfo != null) {
                addLocationInfoExtras(locationInfo, extras);
            }
        }

        Bundle connectionExtras = getExtras();
        // A missing extras bundle gives null and a missing key gives empty. Both leave the caller
        // number out.
        String callerPhoneNumber = connectionExtras == null ? null
                : connectionExtras.getString("extra_caller_phone_number", "");
        if (!TextUtils.isEmpty(callerPhoneNumber)) {
            extras.putExtra(
                    "extra_caller_phone_number", callerPhoneNumber);
        }

        if (mCaasTrace != null) {
            extras.putExtra("extra_caas_trace_id", mCaasTrace.getTraceId());
        }
        return extras;
    }

    /**
     * Get the camera status of current connection.
     */
    public ILocalVideoStatus.LocalVideoStatus getLocalVideoStatus() {
        return mCurrentLocalVideoStatus;
    }

    public int getRequestVideoState() {
        return mRequestVideoState;
    }

    public int getScreenOrientation() {
        return mSwitchOrientation;
    }

    /**
     * Gets small window encoder param.
     */
    public VideoEncoderParam getSmallWindowEncoderParam() {
        return mSmallWindowVideoParam;
    }
}
