package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telecom.Connection;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.mpc.utils.MpCallUtils;
import com.huawei.hicaas.base.utils.AbstractReceiver;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hicall.nativeadapter.emergencyhicall.EmergencyLocationManager;
import com.huawei.hicaas.hicall.statistical.CallStatisticalHelper;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.LocalVideoRenderMode;
import com.huawei.mediacapture.api.MediaCaptureException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CaasVoipConnection extends Connection {
    private static final String CALL_EXTRA_IS_AUTO_PLAY_WAITING_TONE = "extra_is_auto_play_waiting_tone";

    private static final String CAMERA_PRESS_ACTION = "com.huawei.camera.action.CAMERA_PRESS";

    private static final String CAMERA_PRESS_PERMISSION = "com.huawei.camera.permission.AUTO_CAMERA_STATUS";

    private static final String TAG = "CaasVoipConnection";

    private static final int MOTOR_DURATION =
            CompatibleUtil.getSystemProperty("hw_mc.phone.motor_duration",
        50); // 50ms

    private HwCallSession mCallSession;

    private Context mContext;

    private boolean mIsCameraOpened;

    private Boolean mIsUserEnableLocalCamera;

    private Surface mLocalSurface;

    private PowerManager.WakeLock mPartialWakeLock;

    private final IQosStateEventHandler mIQosStateEventListener;

    private final Handler mHandler;

    private PlaceCaller mPlaceCaller;

    private AbstractReceiver mAutoCameraReceiver;

    private int mLayoutOrientation;

    private IMediaCaptureAPI mMediaCaptureAPI;

    private IMediaEffectAPI mMediaEffectService;

    private ITemperatureService mTemperatureService;

    private int mSwitchOrientation;

    private boolean mIsEmergencyCall;

    private List<Integer> mStashedTransferControlActions;

    private ConnectionNetHelper mConnectionNetHelper;

    private ConnectionShareHelper mConnectionShareHelper;

    private EmergencyLocationListener mEmergencyLocationListener;

    private void processPendingStatus() {
        // The alerting event is sent before setDialing. After that, a waiting tone is queued only
        // when the original request extras ask for it.
        sendConnectionEvent("huawei.telephony.event.EVENT_ALERTING", null);
        setDialing();
        PlaceCaller placeCaller = this.mPlaceCaller;
        if (!(placeCaller == null || placeCaller.mRequest == null)) {
            Bundle bundle = this.mPlaceCaller.mRequest.getExtras();
            if (bundle != null && bundle.getBoolean(CALL_EXTRA_IS_AUTO_PLAY_WAITING_TONE)) {
                Log.i(TAG, "processPendingStatus mPlaceCaller AUTO PLAY STONE");
                this.mHandler.sendEmptyMessage(10);
            }
        }
        MultiPartyCallService.getInstance().onCallPartyUpdate(this.mCallSession);
    }

    private void processSwitchCamera(Bundle bundle) {
        // A null bundle is ignored, and the camera state is left unchanged.
        if (bundle == null) {
            return;
        }
        boolean enableCamera = bundle.getBoolean("camera_action", false);
        Log.i(TAG, "processSwitchCamera enable " + enableCamera);
        // A non-zero return from enableLocalVideo only raises caas_switch_camera_fail. The
        // requested camera state is still stored and applied below.
        if (HwCallApi.enableLocalVideo(this.mCallSession, enableCamera) != 0) {
            sendConnectionEvent("caas_switch_camera_fail", null);
        }
        // mIsUserEnableLocalCamera stays null until the first switch request arrives.
        this.mIsUserEnableLocalCamera = enableCamera;
        // When the camera is enabled, the saved local surface is reapplied. When it is disabled,
        // the camera is closed with PAUSE_VIDEO.
        if (this.mIsUserEnableLocalCamera.booleanValue()) {
            if (this.mLocalSurface != null) {
                setLocalSurface(this.mLocalSurface);
            }
        } else {
            closeCamera(LocalVideoDisableType.PAUSE_VIDEO);
        }
    }

    private void processTransferStatus(int state, int currentState) {
        String localComCode = HwCaasUtil.getLocalComid();
        // Transfer start and end events are only sent when the original comm id of the transfer
        // equals the local comid; a null local comid counts as not remote.
        if (localComCode == null || !localComCode.equals(this.mCallSession.getTransferOriginalCommId())) {
            Log.i(TAG, "not remote transfer");
        } else if (isTransState(state) && !isTransState(currentState)) {
            sendConnectionEvent("huawei.telephony.event.REMOTE_TRANSFER_END", null);
            Log.i(TAG, "remote transfer back");
        } else if (isTransState(currentState) && !isTransState(state)) {
            sendConnectionEvent("huawei.telephony.event.REMOTE_TRANSFER_START", null);
            Log.i(TAG, "remote transfer");
        }
    }

    private void processTransferredAndActiveStatus(int state, int currentState) {
        // State 5 runs doOnActive and state 9 runs processTransferredStatus. The shared work after
        // them runs for any state passed in.
        if (state == 5) {
            doOnActive();
        }
        if (state == 9) {
            processTransferredStatus();
        }
        this.mConnectionNetHelper.enableWifiAccelerate();
        if (!isIncomingCall()) {
            ((Vibrator) this.mContext.getSystemService("vibrator")).vibrate((long) MOTOR_DURATION);
        }
        // Message 10 is the one processPendingStatus queues for an auto-played waiting tone. It is
        // dropped here so a tone that is still queued does not start once the call is active.
        this.mHandler.removeMessages(10);
        // A voice-type session that is not multi-party is forced to audio-only, and local video is
        // closed with DOWN_TO_VOICE before setActive.
        if (this.mCallSession.getType() == 0 && !this.mCallSession.isMultiParty()) {
            setVideoState(0);
            Log.d(TAG, "disableLocalVideo:STATE_AUDIO_ONLY answer.");
            disableLocalVideo(LocalVideoDisableType.DOWN_TO_VOICE);
        }
        stopPotentialCallWaitingTone();
        setActive();
        // The camera is reopened only on state 5, for a video-type session, when a local surface
        // exists and the camera was recorded as opened. A MediaCaptureException is logged and does
        // not stop the rest of this method.
        if (this.mCallSession.getType() == 1 && this.mLocalSurface != null && this.mIsCameraOpened && state == 5) {
            try {
                if (this.mMediaCaptureAPI != null) {
                    this.mMediaCaptureAPI.retryOpenCamera();
                }
            } catch (MediaCaptureException e) {
                Log.e(TAG, "retryOpenCamera fail");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("call_duration_limitation", HwCallApi.getCallDurationLimitation());
        sendConnectionEvent("huawei.telephony.event.EVENT_CALL_DURATION_LIMITATION", bundle);
        sendRemoteInfoEvent();
        // Going from state 9 to state 5 on a media type 1 call tells the UI that remote video is
        // enabled.
        if (state == 5 && this.mCallSession.getMediaType() == 1 && currentState == 9) {
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("remote_video_is_enable", true);
            sendConnectionEvent("remote_enable_video", bundle2);
        }
        // The share, QoS and emergency-location listeners are added every time this method runs,
        // so repeated active or transferred updates add them again.
        this.mConnectionShareHelper.addShareListener();
        CallManager.getInstance().addQosHandlerListener(this.mIQosStateEventListener);
        if (this.mIsEmergencyCall) {
            EmergencyLocationManager.getInstance().addLocationInfoChangeListener(this.mEmergencyLocationListener);
        }
    }

    private void processTransferredStatus() {
        notifyCallEndEvent();
        String localComid = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(this.mContext));
        // The stored comid is decrypted before it is compared. A null result skips the encoder
        // update.
        if (localComid != null && localComid.equals(this.mCallSession.getTransferOriginalCommId())) {
            Log.i(TAG, "processTransferredAndActiveStatus remoteDeviceType:" + this.mCallSession.getDeviceType()
                            + ", isMultiParty:" + this.mCallSession.isMultiParty() + ", orientation:" + this.mSwitchOrientation
                            + ", rtxType:" + this.mCallSession.getRoomRtxType());
            updateEncoderParam();
        }
    }

    private void registerAutoCameraReceiver() {
        if (NativeAdapterUtil.IS_SUPPORT_AUTO_POPUP_CAMERA) {
            Log.i(TAG, "registerAutoCameraReceiver");
            this.mAutoCameraReceiver.registerReceiver(this.mContext,
                    new IntentFilter(CAMERA_PRESS_ACTION), CAMERA_PRESS_PERMISSION, null);
        }
    }

    /**
     * Releasing is done only while the lock is held, so calling this twice does not release it
     * twice.
     */
    private void releaseWakeLock() {
        PowerManager.WakeLock wakeLock = this.mPartialWakeLock;
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                this.mPartialWakeLock.release();
                Log.d(TAG, "release mPartialWakeLock for caas");
                return;
            }
            Log.d(TAG, "mPartialWakeLock is already release");
        }
    }

    /**
     * callSession must not be null, because it is read before the type is checked.
     */
    public static void reportMigrateEvent(int type, int cause, HwCallSession callSession) {
        Log.i(TAG, "reportMigrateEvent type:" + type);
        Bundle eventExtras = new Bundle();
        eventExtras.putString("roomId", callSession.getRoomId());
        eventExtras.putLong("traceId", callSession.getTraceId());
        if (type == -1) {
            eventExtras.putInt("migrateReasonCode", callSession.getTransferDisconnectCause());
        } else if (type == 0) {
            eventExtras.putInt("migrateReasonCode", 0);
            // costTime is measured on the elapsedRealtime clock, so
            // MigrateInfo.getMigrateBeginTime() must come from the same clock; a begin time of
            // 1000 and a current value of 4500 give 3500.
            eventExtras.putLong("costTime", SystemClock.elapsedRealtime() - MigrateInfo.getMigrateBeginTime());
        } else if (type == 1) {
            eventExtras.putLong("startTime", System.currentTimeMillis());
        } else if (type != 2) {
            Log.e(TAG, "reportMigrateEvent type is unknown.");
            return;
        } else {
            // Type 2 shifts the cause by 10000, so cause 5 is reported as migrateReasonCode 10005,
            // apart from the small codes used by types -1 and 0.
            eventExtras.putInt("migrateReasonCode", cause + 10000);
        }
        EventEntity eventEntity =
                new EventEntity(153, 81, 0, "", eventExtras);
        EventReporter.getInstance().report(2, eventEntity);
    }

    private void reportQostEvent(long costTime, int costType) {
        boolean isEarlyJoinCall = isEarlyJoin();
        HwLogUtil.i(TAG, "reportCostEvent costType:" + costType + ", cost:" + costTime
                        + ", isEarlyJoin: " + isEarlyJoinCall);
        Bundle bundle = new Bundle();
        bundle.putString("roomId", this.mCallSession.getRoomId());
        bundle.putInt("channel", this.mCallSession.getRoomRtxType());
        bundle.putInt("costType", costType);
        bundle.putLong("costTime", costTime);
        bundle.putBoolean("emergencyCall", this.mIsEmergencyCall);
        bundle.putBoolean("earlyJoinCall", isEarlyJoinCall);
        bundle.putInt("callType", this.mCallSession.getMediaType());
        bundle.putBoolean("isMultiParty", this.mCallSession.isMultiParty());
        bundle.putInt("callRole", getCallRole());
        addRtnUserIdList(bundle);
        EventEntity eventEntity = new EventEntity(153, 67, 0, "", bundle);
        EventReporter.getInstance().report(2, eventEntity);
    }

    /**
     * This reports only incoming calls. id is 0 when the peer uses the same account as the local
     * user, and 1 otherwise.
     */
    private void reportVoipCallIfSingleAccount() {
        if (isIncomingCall()) {
            String accountId = CaasSharedPreferencesUtil.getAccountId(ContextHolder.getInstance().getContext());
            if (this.mCallSession != null && this.mCallSession.getPeer() != null && accountId != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (accountId.equals(this.mCallSession.getPeer().getAccountId())) {
                        jsonObject.put("id", 0);
                    } else {
                        jsonObject.put("id", 1);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException:", e);
                }
                // The request video state decides between the voice report and the video report.
                if (VideoProfile.isAudioOnly(getRequestVideoState())) {
                    CallStatisticalHelper.reportVoipVoiceCallIfSingleAccount(this.mContext, jsonObject);
                } else {
                    CallStatisticalHelper.reportVoipVideoCallIfSingleAccount(this.mContext, jsonObject);
                }
            }
        }
    }

    private void reportWorkState() {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("workState", String.valueOf(this.mCallSession.getRemoteWorkPhoneState()));
        eventBundle.putString("roomId", this.mCallSession.getRoomId());
        eventBundle.putInt("channel", this.mCallSession.getRoomRtxType());
        EventEntity eventEntity =
            new EventEntity(151, 78, 0, "report work state", eventBundle);
        EventReporter.getInstance().report(2, eventEntity);
    }

    private void resetThermalControlAndCapture() {
        // Thermal control and capture size are restored only when a multi-party session ends and
        // no other multi-party call is left.
        if (this.mCallSession != null && this.mCallSession.isMultiParty()) {
            if (CaasVoipConnectionManager.getInstance().hasMultipartyCall()) {
                return;
            }
            Log.i(TAG, "multi party call disconnected, enable thermal control and reset capture size");
            this.mTemperatureService.enableThermalControl();
            if (this.mMediaEffectService != null) {
                int[] captureSize = this.mMediaEffectService.getBoardPlatformPara();
                if (this.mMediaCaptureAPI != null) {
                    try {
                        // The first two entries of the platform parameters are used as capture
                        // width and height.
                        this.mMediaCaptureAPI.setCaptureSize(captureSize[0], captureSize[1]);
                    } catch (MediaCaptureException e) {
                        Log.e(TAG, "multi party call disconnected, reset capture size fail");
                    }
                }
            }
        }
    }

    private void resumeCall(Bundle args) {
        Log.d(TAG, "resumeCall..");
        // A null bundle does nothing. The session is resumed only when the resume came from the
        // call UI.
        if (args != null) {
            if (args.getBoolean("isOperateInCallUI")) {
                this.mCallSession.resumeCall();
            }
            boolean isNeedSpeakerOn = args.getBoolean("isSpeakerOn");
            Log.d(TAG, "isNeedSpeakerOn = " + isNeedSpeakerOn);
            // The speaker event is sent only for a video-type session.
            if (isNeedSpeakerOn && this.mCallSession.getType() == 1) {
                sendConnectionEvent("huawei.voip.event.EVENT_VOIP_OPERATE_SPEAKER", null);
            }
        }
    }

    private void sendConnectionToApplicationWithType(String crbtCallbackType) {
        Bundle bundle = new Bundle();
        bundle.putString("CALLBACK_TYPE", crbtCallbackType);
        sendConnectionEvent("huawei.voip.event.EVENT_CAAS_FOR_VIDEO_CRBT", bundle);
    }

    private void sendCustomData(Bundle bundle) {
        String jsonData = bundle.getString("EXTRA_JASON_DATA");
        int eventType = bundle.getInt("EXTRA_EVENT_TYPE");
        // Event types of 1000 or above are rejected. Values below 1000, including negative ones,
        // pass this check and go to sendCustomCmd.
        if (eventType >= 1000) {
            HwLogUtil.e(TAG, "sendCustomData eventType is invalid.");
        } else if (TextUtils.isEmpty(jsonData)) {
            HwLogUtil.e(TAG, "sendCustomData data is empty.");
        } else {
            // The JSON text is sent as its UTF-8 bytes, so its length in bytes can be greater than
            // its length in characters.
            byte[] data = jsonData.getBytes(StandardCharsets.UTF_8);
            if (this.mCallSession != null) {
                this.mCallSession.sendCustomCmd(eventType, data);
            }
        }
    }

    private void sendRemoteInfoEvent() {
        if (this.mCallSession != null) {
            if (!this.mCallSession.isMultiParty()) {
                Bundle remoteCallInfoBundle = new Bundle();
                remoteCallInfoBundle.putString("remoteDeviceComId", this.mCallSession.getCommunicationId());
                remoteCallInfoBundle.putLong("remoteSupportCallService", this.mCallSession.getPeerSupportCallService());
                remoteCallInfoBundle.putString("remoteAccountId", this.mCallSession.getRemoteAccountId());
                remoteCallInfoBundle.putBoolean("localSameVibration", MpCallUtils.isLocalSameVibration());
                // A null remote vibration flag is sent as false.
                Boolean isRemoteSameVibration = this.mCallSession.isRemoteSameVibration();
                boolean remoteSameVibration = false;
                if (isRemoteSameVibration != null) {
                    remoteSameVibration = isRemoteSameVibration.booleanValue();
                }
                remoteCallInfoBundle.putBoolean("remoteSameVibration", remoteSameVibration);
                Log.i(TAG, String.format(Locale.ROOT,
                                "remote call info: remoteComId = %s,  remote accountId = %s,"
                                        + " support call service = %d, local vibration = %s, remote vibration = %s",
                                MoreStrings.maskPhoneNumber(this.mCallSession.getCommunicationId()),
                                 MoreStrings.maskPhoneNumber(this.mCallSession.getRemoteAccountId()), this.mCallSession.getPeerSupportCallService(),
                                 MpCallUtils.isLocalSameVibration(), this.mCallSession.isRemoteSameVibration()));
                sendConnectionEvent("huawei.voip.event.EVENT_REMOTE_CALL_INFO", remoteCallInfoBundle);
            }
        }
    }

    /**
     * Actions stashed earlier are replayed in insertion order, then the list is cleared. Only
     * after that is the manager told that this connection is ready for events.
     */
    private void sendStashedTransferEvent() {
        Iterator<Integer> it = this.mStashedTransferControlActions.iterator();
        while (it.hasNext()) {
            sendTransferControlEvent(it.next().intValue());
        }
        this.mStashedTransferControlActions.clear();
        CaasVoipConnectionManager.getInstance().onConnectionEventReady(this);
    }

    private void setVideoCaptureParam() {
        String videoCaptureTrsConfig = CaasSharedPreferencesUtil.getVideoCaptureTrsConfig(this.mContext);
        // Unparsable or missing config gives a null model, and capture parameters are then left at
        // their current values.
        VideoCaptureTrsConfig videoCaptureParamModel =
                (VideoCaptureTrsConfig) GsonUtils.parseObject(videoCaptureTrsConfig, VideoCaptureTrsConfig.class);
        if (videoCaptureParamModel != null) {
            Log.i(TAG, "setVideoCaptureParam videoCaptureTrsConfig " + videoCaptureTrsConfig);
            try {
                // The capture template is set only when it is valid. The render type is always set
                // once the config has parsed.
                if (videoCaptureParamModel.isTemplateValid()) {
                    this.mMediaCaptureAPI.setCaptureTemplateType(videoCaptureParamModel.getTemplate());
                }
                this.mMediaCaptureAPI.setRenderType(videoCaptureParamModel.getRenderTypeEnum());
            } catch (MediaCaptureException e) {
                Log.e(TAG, "setVideoCaptureParam exception.");
            }
        }
    }

    private void setVirCameraVideoRenderMode() {
        if (this.mMediaCaptureAPI == null) {
            Log.e(TAG, "mMediaCaptureAPI is null.");
            return;
        }
        String currentCameraId = this.mMediaCaptureAPI.getCurrentCameraId();
        // An empty or null camera id leaves the current render mode untouched.
        if (!TextUtils.isEmpty(currentCameraId)) {
            try {
                Log.d(TAG, "cameraId:" + currentCameraId + "mLayoutOrientation:" + this.mLayoutOrientation);
                // A camera id that is not a decimal integer throws NumberFormatException, which is
                // caught below, so no render mode is set at all for that camera.
                int cameraID = Integer.parseInt(currentCameraId);
                // ids from 1000 up are virtual cameras
                if (cameraID >= 1000) {
                    int layoutOrientation = this.mLayoutOrientation;
                    if (layoutOrientation == 1 || layoutOrientation == 9) {
                        this.mMediaCaptureAPI.setLocalVideoRenderMode(LocalVideoRenderMode.MODE_FIT);
                        return;
                    }
                }
                this.mMediaCaptureAPI.setLocalVideoRenderMode(LocalVideoRenderMode.MODE_CROP);
            } catch (NumberFormatException e) {
                Log.e(TAG, "parse physical cameraId error: " + currentCameraId);
            }
        }
    }
}
