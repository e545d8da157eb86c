package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.CallMigrateManager;
import com.huawei.caas.calladapter.Constants;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.calladapter.TonePlayer;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.DisplayTypeEnum;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.mpc.IMultiPartyChangeListener;
import com.huawei.caas.mpc.MultiPartyCallManager;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.dfx.api.IGPVideoService;
import com.huawei.hicaas.hicall.core.HiCallBaseService;
import com.huawei.hicaas.hicall.nativeadapter.continuity.decision.DecisionClient;
import com.huawei.hicaas.hicall.nativeadapter.emergencyhicall.EmergencyLocationManager;
import com.huawei.hicaas.hicall.statistical.CallStatisticalHelper;
import com.huawei.hicaas.hicall.utils.HiCallSpUtils;
import com.huawei.hicaas.hicom.api.INearDeviceService;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.mediacapture.api.ILocalVideoStatus;
import java.util.List;

/**
 * Telecom-side connection for one CaaS VoIP call; bridges framework callbacks and UI call events
 * to the HwCallSession and the helper services, and tears its listeners down when the call ends.
 */
public class CaasVoipConnection extends Connection {
    private static final String TAG = "CaasVoipConnection";
    private static final String cmdEventStartRingTone = "huawei.voip.event.EVENT_START_RING_TONE";

    private static final int RING_TONE_MSG = 10;

    private static final int MOTOR_DURATION = CompatibleUtil.getSystemProperty(
        "hw_mc.phone.motor_duration", 50);  // 50ms
    private static final String CALL_STATE_DISCONNECTED = "CALL_STATE_DISCONNECTED";
    private static final String CAAS_SWITCH_CAMERA = "caas_switch_camera";
    private static final String CAAS_PAUSE_VIDEO_STREAM = "caas_pause_video_stream";
    private static final String CAAS_RESUME_VIDEO_STREAM = "caas_resume_video_stream";
    private static final String PREVIEW_SURFACE_DESTROYED = "preview_surface_destroyed";
    private static final String REMOTE_SURFACE_SIZE_CHANGE = "remote_surface_size_change";
    private static final String REOPEN_VIRTUAL_CAMERA_EVENT = "huawei.voip.event.EVENT_REOPEN_VIRTUAL_CAMERA";
    private static final String DISCONNECT_ALL_DEVICES = "huawei.voip.event.EVENT_DISCONNECT_ALL_DMSDP_DEVICES";
    public static final String DISCONNECT_DEVICE_EVENT = "huawei.voip.event.EVENT_DISCONNECT_DMSDP_DEVICE";
    private static final String EVENT_ANSER_BY_OTHER_TYPE = "huawei.voip.event.call_by_other_type";
    private static final String EVENT_ON_CALL_ADDED = "huawei.voip.event.EVENT_ON_CALL_ADDED";
    private static final String EVENT_DATA_SAVE_START_ACTIVITY = "start_saving_mode";
    private static final String EVENT_DATA_SAVE_CONTINUE = "continue";
    private static final String EVENT_DATA_SAVE_CANCEL = "cancel";
    private static final String EVENT_DATA_SAVE_KNOW_IT = "know_it";

    private final Handler mHandler;
    private CaasVoipConnectionService mCaasService;
    private HwCallSession mCallSession;
    private int mCallSessionState;
    private final boolean mIsIncomingCall;
    private boolean mIsDmsdpInitialated;
    private volatile boolean mIsTonePlaying;
    private volatile int mToneTypeTag;
    private PlaceCaller mPlaceCaller;
    private boolean mIsPlaceCall;
    private boolean mIsLocalCameraConnected;
    private boolean mIsRemoteCameraConnected;
    private String mCameraId = "1";
    private int mThirdPartyCallType = -1;
    private boolean mIsEmergencyCall;
    private EmergencyLocationListener mEmergencyLocationListener;
    private boolean mIsUICallAdded;
    private int mLayoutOrientation;
    private int mSwitchOrientation;
    private long mRemoteDisconnectedTime;
    private long mLastDisconnectTime;
    private int mRemoteSurfaceWidth;
    private int mRemoteSurfaceHeight;
    private int mSurfaceType;
    private boolean mHasRejected;
    private TonePlayer mTonePlayer;
    private Surface mLocalSurface;
    private boolean mIsBeta;
    private IGPVideoService mGpService;
    private INearDeviceService mNearDeviceService;
    private CaasTrace mCaasTrace;
    private DisconnectCause mDisconnectCause;
    private final CallManager.ICallStateListener mCallStateListener;
    private final CallManager.ICallDetailsChangeListener mCallDetailsChangeListener;
    private final IQosStateEventHandler mIQosStateEventListener;
    private final CallMigrateManager.ICallMigrateEventListener mCallMigrateEventListener;
    private final HwCallSession.ICustomComandListener mCallCustomCmdListener;
    private IMultiPartyChangeListener mMultiPartyChangeListener;
    private ILocalVideoStatus mLocalVideoListener;
    private Context mContext;
    private ConnectionShareHelper mConnectionShareHelper;

    /**
     * Stops ringback and waiting tones, unregisters every listener this connection added, then
     * reports the disconnect; the disconnect cause is only computed here when none was set
     * earlier, so a cause chosen before this point wins.
     */
    private void onDisconnected() {
        setRingbackRequested(false);
        stopPotentialCallWaitingTone();
        if (mCallSession != null) {
            Log.i(TAG, "disconnect reason: "
                + Constants.DisconnectCause.getReasonMsg(mCallSession.getReasonCode()));
            List<RemoteCallInfo> remoteInfos = mCallSession.getRemoteCallInfos();
            // For an outgoing call to exactly one remote party, the handle is swapped for that
            // party's phone number before the call ends, so the call log shows the real number;
            // incoming calls, old-style CaaS numbers, group calls and empty or unchanged numbers
            // keep the original address.
            if (getAddress() != null) {
                String caasNumber = getAddress().getSchemeSpecificPart();
                if (!mIsIncomingCall && !CaasCommonUtil.isOldCaasVoipNumber(caasNumber)
                    && !CaasCommonUtil.isCollectionEmpty(remoteInfos) && remoteInfos.size() == 1) {
                    // outgoing call to a single party: record the remote party's phone number in the call log
                    String number = remoteInfos.get(0).getPhoneNumber();
                    if (!TextUtils.isEmpty(number) && !number.equals(caasNumber)) {
                        Log.d(TAG, "change the handle for calllog");
                        setAddress(Uri.parse("tel:" + number), TelecomManager.PRESENTATION_ALLOWED);
                    }
                }
            } else {
                Log.w(TAG, "onDisconnected getAddress() is null.");
            }
            // Listener removal happens only when a session exists; with a null session nothing is
            // unregistered, but the disconnect is still reported below.
            CallManager.getInstance().removeCallStateChangedListener(mCallStateListener);
            CallManager.getInstance().removeDetailsChangeListener(mCallDetailsChangeListener);
            CallMigrateManager.getInstance().removeCallMigrateEventListener(mCallMigrateEventListener);
            MultiPartyCallManager.getInstance().removeMultiPartyChangeListener(mMultiPartyChangeListener);
            mCallSession.removeCustomCmdListener(mCallCustomCmdListener);
            CallManager.getInstance().removeQosHandlerListener(mIQosStateEventListener);
            mConnectionShareHelper.removeShareListener();
        }
        if (mDisconnectCause == null) {
            handleDisconnectCause();
        }
        doOnDisconnected(mDisconnectCause);
    }

    /**
     * Runs after the RTC layer initialises on answer; a connection that was disconnected in the
     * meantime is left alone so a late callback cannot accept a call that is already gone.
     */
    private void onInitRtcSuccessInternal(boolean isVideo, int videoState) {
        Log.d(TAG, "onAnswer initRtc success");
        if (getState() == Connection.STATE_DISCONNECTED) {
            return;
        }
        HiCallBaseService service = ServiceFactory.get(HiCallBaseService.class);
        // For video calls the base service must finish its post-init work first; if the service is
        // missing or that work fails, the failure is traced and the call is dropped rather than
        // accepted without video set up.
        if (isVideo) {
            if (service == null || !service.doAfterRtcInited()) {
                Log.e(TAG, "error doAfterRtcInited, We got a serious error");
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                    CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "onAnswer#onInitRtcSuccess")
                        .putValue("errorCode", -1)
                        .putValue("errorDesc", "doAfterRtcInited fail"));
                disconnect();
                return;
            }
        }
        if (mCallSession != null) {
            // The encoder is configured before accept, and accept receives 1 for a video state and
            // 0 for audio only; the local camera state is pushed right after so the remote side
            // learns it at once.
            ConnectionNormalHelper.setVideoEncoder(this);
            mCallSession.accept(VideoProfile.isVideo(videoState) ? 1 : 0);
            onCameraConnectivityChanged(mIsLocalCameraConnected);
        }
    }

    /**
     * Adds up the total time the remote camera was off. A falling edge stamps the time and a
     * rising edge adds the gap; with off at 1000 ms and back on at 4000 ms, 3000 ms are added. A
     * rising edge before any falling edge adds nothing because the stamp is still 0.
     */
    private void onRemoteCameraConnectivityChanged(boolean isRemoteCameraConnected) {
        if (!mIsRemoteCameraConnected && isRemoteCameraConnected) {
            if (mLastDisconnectTime != 0) {
                mRemoteDisconnectedTime = mRemoteDisconnectedTime + SystemClock.elapsedRealtime() - mLastDisconnectTime;
            }
        } else if (mIsRemoteCameraConnected && !isRemoteCameraConnected) {
            mLastDisconnectTime = SystemClock.elapsedRealtime();
        }
        HwLogUtil.i(TAG, "onRemoteCameraConnectivityChanged, isRemoteCameraConnected: " + isRemoteCameraConnected);
        mIsRemoteCameraConnected = isRemoteCameraConnected;
    }

    /**
     * Maps the cause of a failed transfer to a UI event and a statistics code; causes 5 and 10
     * share one error event. Every cause, including unknown ones, ends with a short vibration of
     * MOTOR_DURATION ms, which comes from a system property and defaults to 50.
     */
    private void onTransferDisconnected(HwCallSession hwSession, Vibrator vibrator) {
        int disConnectCause = hwSession.getTransferDisconnectCause();
        String disconnectDesc = hwSession.getTransferDisconnectDesc();
        Log.d(TAG, "onMigrateStateChanged STATE_TRANSFER_DISCONNECTED, disconnect cause = "
            + disConnectCause + "disconnectDesc = " + disconnectDesc);
        switch (disConnectCause) {
            case 5:
                // fall through
            case 10:
                sendConnectionEvent("huawei.telephony.event.MIGRATE_ERROR", null);
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 6);
                break;
            case 17:
                Bundle bundle = new Bundle();
                bundle.putString("migrate_reject_reason", disconnectDesc);
                sendConnectionEvent("huawei.telephony.event.MIGRATE_REJECT", bundle);
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 5);
                break;
            case 18:
                sendConnectionEvent("huawei.telephony.event.MIGRATE_BUSY_REJECT", null);
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 4);
                break;
            default:
                break;
        }
        vibrator.vibrate(MOTOR_DURATION);
    }

    /**
     * Copies third-party caller display info into the intent; nothing at all is added, not even
     * the call type, when the connection has no extras or no display-info bundle.
     */
    private void packThirdPartyCallData(Intent intent) {
        Bundle callerExtras = getExtras();
        if (callerExtras == null) {
            return;
        }
        Bundle callerExtraInfos = callerExtras.getBundle("extra_thirdparty_display_info");
        if (callerExtraInfos == null) {
            return;
        }
        String appName = callerExtraInfos.getString("caller_app_name", null);
        String caller = callerExtraInfos.getString("caller_display_info1", null);
        String extCaller = callerExtraInfos.getString("caller_display_info2", null);
        intent.putExtra("third_party_call_type", mThirdPartyCallType);
        intent.putExtra("third_party_app_name", appName);
        intent.putExtra("third_party_caller_info", caller);
        intent.putExtra("third_party_ext_caller_info", extCaller);
    }

    /**
     * Chooses between ringback and the call waiting tone from the session state; a rejected call
     * in state 1 always gets the waiting tone. States 0 to 2 queue the ringback through the
     * handler, and state 7 stops all tones and plays the disconnected tone instead.
     */
    private void playRingTone() {
        HwLogUtil.i(TAG, "playRingTone call session state:" + mCallSessionState, true);
        if (mHasRejected && mCallSessionState == 1) {
            setRingbackRequested(false);
            startCallWaitingTone();
            return;
        }
        switch (mCallSessionState) {
            case 0:
                // fall through
            case 1:
                // fall through
            case 2:
                mHandler.sendEmptyMessage(RING_TONE_MSG);
                break;
            case 3:
                // remote party is waiting: play the call waiting tone instead of the ringback tone
                if (mCallSession.isRemoteWaiting()) {
                    setRingbackRequested(false);
                    startCallWaitingTone();
                } else {
                    mHandler.sendEmptyMessage(RING_TONE_MSG);
                }
                break;
            case 7:
                setRingbackRequested(false);
                stopPotentialCallWaitingTone();
                handleStateDisconnectedRingBackTone();
                break;
            default:
                HwLogUtil.i(TAG, "playRingTone no ringback tone to play", true);
                break;
        }
    }

    /**
     * On alerting, a remote party in call waiting cancels any queued ringback message before the
     * UI is told. The time from dial to alerting is always reported, even when neither flag is
     * set.
     */
    private void processAlertingStatus() {
        if (mCallSession.isRemoteWaiting()) {
            mHandler.removeMessages(RING_TONE_MSG);
            sendConnectionToApplicationWithType("REMOTE_CALL_WAITING");
        } else if (mCallSession.isRemoteOnStandby()) {
            sendConnectionEvent("huawei.telephony.event.EVENT_ALERTING_DONOTDISTURB", null);
        } else {
            Log.d(TAG, "STATUS_ALERTING nothing process");
        }
        long dialTime = mCaasService.getDialTime();
        reportQostEvent(SystemClock.elapsedRealtime() - dialTime, 3);
    }

    /**
     * Event handling is split over this method and three follow-on methods; an action not matched
     * here goes to the next one, and the last passes anything still unmatched to the share helper.
     */
    private void processCallEvent(String action, Bundle extras) {
        switch (action) {
            case "huawei.voip.event.EVENT_STOP_RING_TONE":
                setRingbackRequested(false);
                // The player is dropped and the tag reset to -1 only when a tone is actually
                // playing, so a stop with no tone playing has no effect beyond clearing the
                // ringback request.
                if (mTonePlayer != null && mIsTonePlaying) {
                    mTonePlayer.stopTone();
                    mTonePlayer = null;
                    mIsTonePlaying = false;
                    mToneTypeTag = -1;
                }
                break;

            case EVENT_DATA_SAVE_START_ACTIVITY:
                onDisconnected();
                HwCallApi.enableSaveFlowMode(true);
                HiCallSpUtils.saveEnableSavingMobileDataMode(true);
                break;
            case EVENT_DATA_SAVE_CONTINUE:
                // mIsPlaceCall stops a repeated "continue" event from placing the same call twice.
                if (mCaasService != null && mPlaceCaller != null) {
                    if (!mIsPlaceCall) {
                        mCaasService.placeCallCheckLogin(mPlaceCaller);
                        mIsPlaceCall = true;
                    }
                }
                HiCallSpUtils.saveAgreeUseMobileDataOutgoing(true);
                break;
            case EVENT_DATA_SAVE_CANCEL:
                onDisconnected();
                break;
            case EVENT_DATA_SAVE_KNOW_IT:
                if (mIsIncomingCall) {
                    HiCallSpUtils.saveAgreeUseMobileDataIncoming(true);
                } else {
                    HiCallSpUtils.saveSuggestEnableSavingMobileDataMode(true);
                }
                break;
            case cmdEventStartRingTone:
                playRingTone();
                break;
            case CAAS_RESUME_VIDEO_STREAM:
                // Resuming re-applies the saved local surface and then the rotation, so the
                // restarted stream uses the current orientation.
                setLocalSurface(mLocalSurface);
                setVideoCameraRotation();
                break;
            case CAAS_PAUSE_VIDEO_STREAM:
                closeCamera(LocalVideoDisableType.PAUSE_VIDEO);
                break;
            case "huawei.voip.event.EVENT_STOP_DEVICE_FIND":
                if (mNearDeviceService != null) {
                    mNearDeviceService.stopDeviceFind();
                }
                break;
            case "com.huawei.caas.event.EVENT_SEND_CUSTOM_DATA":
                sendCustomData(extras);
                break;
            default:
                processCallEventExt(action, extras);
                break;
        }
    }

    /**
     * Handles the call events that processCallEvent does not handle.
     *
     * @param action 呼叫事件
     * @param extras 数据包
     */
    private void processCallEventExt(String action, Bundle extras) {
        switch (action) {
            case REOPEN_VIRTUAL_CAMERA_EVENT:
                if (mNearDeviceService != null) {
                    mNearDeviceService.reopenDmsdpVirtualCamera();
                }
                break;
            case DISCONNECT_ALL_DEVICES:
                if (mNearDeviceService != null) {
                    mNearDeviceService.endDmsdpProjection();
                }
                break;
            case PREVIEW_SURFACE_DESTROYED:
                Log.i(TAG, "recevie preview_surface_destroyed");
                // In a multi-party call, preview render is not stopped when the preview surface is
                // destroyed.
                if (mCallSession != null && mCallSession.isMultiParty()) {
                    Log.w(TAG, "mpc receive preview surface destroy, ignore.");
                    return;
                }
                stopPreviewRender();
                break;
            case "event_voip_agree_roam":
                CaasTraceManager.getInstance().point(mCaasTrace, CaasTracePoint.build(
                    CaasTracePoint.TypeEnum.END, "checkRoamDialog")
                    .setFuncName("CaasVoipConnection#processCallEventExt").setDesc("recv agree roam")
                    .putValue("agree", true));
                if (mPlaceCaller != null) {
                    mPlaceCaller.placeCall();
                }
                HiCallSpUtils.saveUserAgreeRoam(true);
                break;
            case "event_voip_know_roam":
                HiCallSpUtils.saveUserKnowRoam(true);
                break;
            default:
                processCallEventExt1(action, extras);
                break;
        }
    }

    private void processCallEventExt1(String action, Bundle extras) {
        switch (action) {
            case "huawei.telephony.event.MIGRATION":
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 0);
                migrateCall(extras);
                break;
            case "huawei.telephony.event.MIGRATION_BACK":
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 1);
                resumeCall(extras);
                break;
            case "huawei.telephony.event.CANCEL_MIGRATE":
                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 3);
                if (mCallSession != null) {
                    mCallSession.cancelMigrate();
                }
                if (mIsDmsdpInitialated && mNearDeviceService != null) {
                    mNearDeviceService.endDmsdpProjection();
                }
                break;
            case "huawei.telephony.event.MIGRATION_MUTE":
                migrateMuteContol(extras);
                break;
            case CAAS_SWITCH_CAMERA:
                processSwitchCamera(extras);
                break;
            case "switch_screen_orientation_call_event":
                // Orientation values are stored only when extras are present, but rotation and
                // encoder parameters are always reapplied from whatever values are held.
                if (extras != null) {
                    mLayoutOrientation = extras.getInt("layout_orientation");
                    mSwitchOrientation = extras.getInt("screen_orientation");
                }
                setVideoCameraRotation();
                updateEncoderParam();
                break;
            case REMOTE_SURFACE_SIZE_CHANGE:
                if (extras != null) {
                    mRemoteSurfaceWidth = extras.getInt("surface_width");
                    mRemoteSurfaceHeight = extras.getInt("surface_height");
                    mSurfaceType = extras.getInt("surface_type");
                    resetRemoteRenderMode();
                }
                break;
            case "huawei.voip.event.EVENT_START_DEVICE_FIND":
                startFindDevice(extras);
                break;
            case "small_preview_window":
                // fall through
            case "floating_window":
                // fall through
            case "small_display_window":
                handleWindowEvent(action);
                break;
            case EVENT_ANSER_BY_OTHER_TYPE:
                Log.i(TAG, "EVNET_ANSER_BY_OTHER_TYPE");
                // The number of discovered devices is added to the caller's bundle before it is
                // forwarded to the UI.
                if (extras != null) {
                    extras.putInt("call_answer_by_type_device_size", getDiscoveredDeviceSize());
                }
                sendConnectionEvent(EVENT_ANSER_BY_OTHER_TYPE, extras);
                break;
            default:
                processCallEventExt2(action, extras);
                break;
        }
    }

    private void processCallEventExt2(String action, Bundle extras) {
        switch (action) {
            case "video_call_change_to_car_mode":
                Log.i(TAG, "Receive hicar start event when calling!");
                handleCarCamera(0);
                updateRemoteDisplayTypeOnCarMode();
                break;
            case "video_call_change_to_phone_mode":
                Log.i(TAG, "Receive hicar stop event when calling!");
                // Going back to phone mode resets the camera to id "1", the same default the field
                // starts with, and restores the adapter display mode before switching the camera.
                mCameraId = "1";
                if (mCallSession != null) {
                    mCallSession.updateDisplayMode(DisplayTypeEnum.ADAPTER.ordinal());
                }
                switchCameraToPhone();
                break;
            case EVENT_ON_CALL_ADDED:
                Log.i(TAG, "Receive ui call added, send stashed event.");
                // Events held back until the UI call exists are sent now; the flag lets later
                // transfer events go out directly.
                mIsUICallAdded = true;
                sendStashedTransferEvent();
                break;
            case DISCONNECT_DEVICE_EVENT:
                if (mNearDeviceService != null) {
                    mNearDeviceService.disconnectDmsdpDevice(extras);
                }
                break;
            case "notification_transfer_to_decision":
                // The decision client is notified only when the session's media type is 1.
                if (mCallSession != null && mCallSession.getMediaType() == 1) {
                    DecisionClient.notifyTransferEvent(true);
                }
                break;
            default:
                mConnectionShareHelper.onShareEvent(action, extras);
                break;
        }
    }

    /**
     * Final cleanup when the session reports disconnected: queued ringback messages are removed
     * before the tones are stopped so a pending message cannot restart a tone, then the UI, trace
     * and call-end listeners are notified and the location and video listeners are removed.
     */
    private void processDisconnectedStatus() {
        // The GP service is only used on beta builds, where it is expected to be set.
        if (mIsBeta) {
            Log.d("GPVideoService", "updateState: CONNECT_VIDEO = 0");
            mGpService.sendData("CONNECT_VIDEO", 0, VideoProfile.isVideo(getRequestVideoState()));
        }
        mHandler.removeMessages(RING_TONE_MSG);
        setRingbackRequested(false);
        stopPotentialCallWaitingTone();
        sendConnectionToApplicationWithType(CALL_STATE_DISCONNECTED);
        callDisconnectedTraceMissedCall();
        notifyCallEndEvent();

        if (mIsEmergencyCall) {
            EmergencyLocationManager.getInstance().removeLocationInfoChangeListener(mEmergencyLocationListener);
        }
        CaasVoipConnectionManager.getInstance().removeLocalVideoListener(mLocalVideoListener);
    }
}
