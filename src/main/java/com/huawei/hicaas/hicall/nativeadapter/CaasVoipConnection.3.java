package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telecom.Connection;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.CallMigrateManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.calladapter.TonePlayer;
import com.huawei.caas.calladapter.VideoEncoderParam;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.DisplayTypeEnum;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.mpc.AudioPublishInfo;
import com.huawei.caas.mpc.CallPartyInfo;
import com.huawei.caas.mpc.IMultiPartyChangeListener;
import com.huawei.caas.mpc.MultiPartyCallSession;
import com.huawei.caas.mpc.VideoPublishInfo;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.RtxConstants;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.AbstractReceiver;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.EncryptUtil;
import com.huawei.hicaas.dfx.api.IGPVideoService;
import com.huawei.hicaas.hicall.nativeadapter.continuity.decision.DecisionClient;
import com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay.CallTransferServiceImpl;
import com.huawei.hicaas.hicall.nativeadapter.emergencyhicall.EmergencyLocationManager;
import com.huawei.hicaas.hicall.statistical.CallStatisticalHelper;
import com.huawei.hicaas.hicall.statistical.QosExceptionDetect;
import com.huawei.hicaas.hicom.api.IDMSDPStatusCallback;
import com.huawei.hicaas.hicom.api.IDeviceFindCallback;
import com.huawei.hicaas.hicom.api.INearDeviceService;
import com.huawei.hicaas.hms.push.PushService;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.hwvoipservice.mpc.ParcelLocalAudioStats;
import com.huawei.hwvoipservice.mpc.ParcelLocalVideoStats;
import com.huawei.hwvoipservice.mpc.ParcelRemoteAudioStats;
import com.huawei.hwvoipservice.mpc.ParcelRemoteVideoStats;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.ILocalVideoStatus;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.service.MediaCaptureAdapter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CaasVoipConnection extends Connection {

    private static final int MOTOR_DURATION = CompatibleUtil.getSystemProperty("hw_mc.phone.motor_duration", 50);
    private static final boolean IS_CLOSE_CAPTURE_ADJUST = CompatibleUtil.getSystemProperty(
            "ro.hwvoip.debug_close_capture_adjust", false);
    private static Boolean isRestartStreamForFps;
    private HwCallSession mCallSession;
    private ILocalVideoStatus.LocalVideoStatus mCurrentLocalVideoStatus;
    private Surface mRemoteSurface;
    /**
     * Main-thread handler. Message 10 requests ringback. Message 14 forwards the remote draw-start
     * event and then asks the worker thread to refresh the local resolution.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d("CaasVoipConnection", "current case is:" + msg.what);
            switch (msg.what) {
                case 10: {
                    setRingbackRequested(true);
                    break;
                }
                case 14: {
                    Bundle bundle = msg.obj instanceof Bundle ? (Bundle) msg.obj : null;
                    sendConnectionEvent("remoteVideoDrawStart", bundle);
                    // During screen sharing the local resolution is left as the share set it, so
                    // no refresh is queued.
                    if (mConnectionShareHelper.getIsScreenSharing()) {
                        Log.d("CaasVoipConnection", "No update local resolution when screen sharing");
                        break;
                    }
                    mThreadHandler.sendEmptyMessage(1);
                    break;
                }
                default:
                    Log.w("CaasVoipConnection", "handleMessage, invalid message: " + msg.what);
            }
        }
    };

    private final CallManager.ICallStateListener mCallStateListener = new CallManager.ICallStateListener() {
        @Override
        public void onCallStateChanged(int newCallSessionState, HwCallSession newCallSession) {
            Log.i("CaasVoipConnection", "onStateChanged: " + HwCallSession.stateToString(newCallSessionState));
            // Ignore callbacks for other sessions. Only this connection's session, matched by id,
            // drives its state.
            if (newCallSession == null || mCallSession == null) {
                Log.e("CaasVoipConnection", "onCallStateChanged callSession is null");
                return;
            }
            if (mCallSession.getSessionId() != newCallSession.getSessionId()) {
                Log.i("CaasVoipConnection", "onStateChanged - id is no same.");
                return;
            }

            CallTransferServiceImpl.onHiCallStateChanged(newCallSession);
            updateState(newCallSessionState);
            // In this code, state 7 on a multiparty session triggers notifying the room id, which
            // is passed encrypted.
            if (newCallSessionState == 7 && newCallSession.isMultiParty()) {
                MultiPartyCallService.getInstance().onNotifyRoomId(newCallSession.getSessionId(),
                        EncryptUtil.encrypt(newCallSession.getRoomId()));
            }
        }
    };
    private final CallManager.ICallDetailsChangeListener mCallDetailsChangeListener =
            new CallManager.ICallDetailsChangeListener() {
                @Override
                public void onCallTypeChanged(int newCallType, HwCallSession session) {
                    // Identity comparison: a different session object is ignored even if it
                    // carries the same id.
                    if (mCallSession != session) {
                        return;
                    }
                    // Type 0 downgrades to audio. The order is: reply to the pending video
                    // request, set the state, stop local video, end any projection, and then
                    // notify transfer decisions.
                    if (newCallType == 0) {
                        Log.i("CaasVoipConnection", "onCallTypeChanged - setRequestVideoState.STATE_AUDIO_ONLY");
                        if (mHiCallVideoProvider != null) {
                            VideoProfile videoProfile = new VideoProfile(VideoProfile.STATE_AUDIO_ONLY,
                                    VideoProfile.QUALITY_DEFAULT);
                            mHiCallVideoProvider.receiveSessionModifyResponse(1, videoProfile, videoProfile);
                        }
                        setVideoState(VideoProfile.STATE_AUDIO_ONLY);
                        Log.d("CaasVoipConnection", "disableLocalVideo:video to audio only.");
                        disableLocalVideo(LocalVideoDisableType.DOWN_TO_VOICE);
                        if (mIsDmsdpInitialated && mNearDeviceService != null) {
                            mNearDeviceService.endDmsdpProjection();
                        }
                        DecisionClient.notifyTransferEvent(false);
                    } else {
                        setVideoState(VideoProfile.STATE_BIDIRECTIONAL);
                        startToneForCallTypeChangeToVideo();
                    }
                    CaasTraceManager.getInstance().point(mCaasTrace, CaasTracePoint.build(
                            CaasTracePoint.TypeEnum.NORMAL, "callTypeChange").setFuncName(
                            "CaasVoipConnection#onCallTypeChanged").putValue("newCallType", newCallType));
                }

                @Override
                public void onRemoteDisplayModeChanged(HwCallSession session) {
                    if (session == null || mHiCallVideoProvider == null
                            || mCallSession != session) {
                        Log.e("CaasVoipConnection", "call session invalid");
                        return;
                    }
                    Log.i("CaasVoipConnection", "onRemoteDisplayModeChanged");
                    Bundle bundle = new Bundle();
                    bundle.putInt("remote_display_type", session.getRemoteDisplayType());
                    sendConnectionEvent("huawei.telephony.event.EVENT_CHANGE_DISPLAYTYPE", bundle);
                }

                @Override
                public void onSetupRemoteSurface(HwCallSession hwCallSession) {
                    if (hwCallSession == null) {
                        Log.e("CaasVoipConnection", "onSetupRemoteSurface hwCallSession is null");
                        return;
                    }
                    if (mHiCallVideoProvider == null) {
                        return;
                    }
                    Log.i("CaasVoipConnection", "onSetupRemoteSurface - hwCallSession =" + hwCallSession);
                    mIsUserJoin = true;
                    Bundle bundle = new Bundle();
                    int deviceTypeNumber = hwCallSession.getDeviceType() != null
                            ? hwCallSession.getDeviceType().value() : DeviceTypeEnum.UNKNOWN.value();
                    bundle.putInt("device_type", deviceTypeNumber);
                    sendConnectionEvent("huawei.telephony.event.EVENT_UPDATE_CALLINFO", bundle);
                    // These device types, car cast mode, and a fixed landscape display all force
                    // render mode 1. Other cases use 2, or 3 on tablets talking to older devices
                    // that support super resolution. The session itself is always given 2 in those
                    // other cases.
                    if ((hwCallSession.getDeviceType() == DeviceTypeEnum.TV) || CompatibleUtil.isHiCarCastMode()
                            || (hwCallSession.getDeviceType() == DeviceTypeEnum.TV_APP)
                            || (mConnectionDisplayType == DisplayTypeEnum.FIX_LANDSCAPE.ordinal())
                            || (hwCallSession.getDeviceType() == DeviceTypeEnum.HQ_CAMERA)
                            || (hwCallSession.getDeviceType() == DeviceTypeEnum.HQ_DOOR_BELL)) {
                        mHiCallVideoProvider.setDisplayMode(1);
                        hwCallSession.setRemoteRenderMode(1);
                        mRemoteRenderMode = 1;
                    } else {
                        mRemoteRenderMode = DeviceManager.isTablet() && isOldDeviceType(hwCallSession)
                                && isSupportSuperRes() ? 3 : 2;

                        mHiCallVideoProvider.setDisplayMode(mRemoteRenderMode);
                        hwCallSession.setRemoteRenderMode(2);
                    }
                    // The remote surface is attached last, after the render mode has been set on
                    // both the provider and the session.
                    hwCallSession.setRemoteVideo(mRemoteSurface);
                }

                @Override
                public void onRemoteWindowStateChanged(HwCallSession session, boolean isSmallWindow,
                        VideoEncoderParam encoderParam) {
                    mRemoteIsSmallWindow = isSmallWindow;
                    mSmallWindowVideoParam = encoderParam;
                    // Capture parameters are recalculated before the statistic is updated, so the
                    // new window state takes effect immediately.
                    updateCaptureParamByWindowState();
                    if (mSmallWndStatistic == null) {
                        mSmallWndStatistic = new SmallWndStatistic();
                    }
                    mSmallWndStatistic.updateRmtWndTime(isSmallWindow);
                }

                @Override
                public void onSetupLocalSurface() {
                    Log.d("CaasVoipConnection", "onSetupLocalSurface null for rtc interface of external inputData.");

                    HwCallApi.setLocalVideo(null);
                }

                @Override
                public void onTerminated(int disCause) {
                }

                @Override
                public void onStartPreview(int mediaType) {
                }

                @Override
                public void onJoinRoom(String roomId, String xSessionId, int errorCode, String errMessage) {
                    // no need to do anything
                }

                @Override
                public void onEnableLocalVideo(boolean disable, int type, String errMessage) {
                    // no need to do anything
                }

                @Override
                public void onLeaveRoom(String roomId, String xSessionId, int errorCode, String errMessage) {
                    mIsUserJoin = false;
                }

                @Override
                public void onMultiPartyListChanged(int changedTerminalType, List<HwCallSession> sessions) {

                }

                @Override
                public void onCallEvent(HwCallSession hwCallSession, String event, Bundle extras) {
                    if (hwCallSession == null || mCallSession != hwCallSession || TextUtils.isEmpty(event)) {
                        Log.e("CaasVoipConnection", "call session invalid");
                        return;
                    }
                    Log.i("CaasVoipConnection", "onCallEvent: " + event);
                    switch (event) {
                        case "com.huawei.caas.event.EVENT_ON_ANSWER": {
                            onCameraConnectivityChanged(mIsLocalCameraConnected);
                            break;
                        }
                        case "com.huawei.caas.event.EVENT_CALL_CONFLICT": {
                            mHasRejected = true;
                            // During state 1, pending ringback (message 10) is cancelled before
                            // the UI is told that the remote side is on another call.
                            if (mCallSessionState == 1) {
                                mHandler.removeMessages(10);
                                sendConnectionToApplicationWithType("REMOTE_CALL_WAITING");
                            }
                            break;
                        }
                        case "com.huawei.caas.event.EVENT_CALL_BLOCKED": {
                            mHasRejected = true;
                            break;
                        }
                        case "com.huawei.caas.event.EVENT_REMOTE_PROJECTION_STATE_CHANGED": {
                            processRemoteProjectionStateChanged(extras);
                            break;
                        }
                        default:
                            break;
                    }
                }

                @Override
                public void onInitiatorShareVideoStatusChanged(HwCallSession session) {
                    mConnectionShareHelper.onInitiatorShareVideoStatusChanged(session);
                }

                @Override
                public void onSwitchLargeStream(int streamIndex, HwCallSession session) {
                    //no need to do anything
                }

                @Override
                public void onUserEnableLocalVideo(String userId, boolean disable) {
                    if (userId == null || mCallSession == null
                            || !userId.equals(mCallSession.getCommunicationId())) {
                        return;
                    }
                    Bundle extras = new Bundle();
                    extras.putBoolean("remote_video_is_enable", disable);
                    sendConnectionEvent("remote_enable_video", extras);
                }

                private void startToneForCallTypeChangeToVideo() {
                    try {
                        TonePlayer tonePlayer = new TonePlayer();
                        tonePlayer.startTone(mContext, 6, () -> Log.i("CaasVoipConnection",
                                "startToneForCallTypeChangeToVideo onCompletion"));
                    } catch (IOException e) {
                        Log.e("CaasVoipConnection", "startToneForCallTypeChangeToVideo io exception");
                    }
                }

                private void processRemoteProjectionStateChanged(Bundle extras) {
                    if (extras == null) {
                        return;
                    }

                    int remoteProjectionState =
                            extras.getInt("remote_projection_state");
                    Log.i("CaasVoipConnection", "onRemoteProjectionStateChanged: " + remoteProjectionState);
                    // Negative states are ignored and are not forwarded to the UI.
                    if (remoteProjectionState < 0) {
                        return;
                    }

                    Bundle newExtras = new Bundle();
                    newExtras.putInt("remote_projection_state", remoteProjectionState);
                    sendConnectionEvent("huawei.telephony.event.REMOTE_PROJECTION_STATE_CHANGE", newExtras);
                }
            };
    private final QosExceptionDetect mQosExceptionDetect = new QosExceptionDetect();
    private final IQosStateEventHandler mIQosStateEventListener = new IQosStateEventHandler() {

        private int subFrame = 0;
        private long lastTime = 0;
        private long lastUpdateTime = 0;

        // Returns a monotonically non-decreasing decode-overtime total across engine counter
        // resets, excluding time spent receiving a screen share and time the remote camera was
        // disconnected. The result is never below the previously returned value.
        private long correctDecOverTime(long decOverTime) {
            long now = SystemClock.elapsedRealtime();
            // The first report has no previous timestamp, so it starts the interval at now and
            // adds zero sharing time.
            if (mLastReportTimestamp == 0) {
                mLastReportTimestamp = now;
            }

            // While the remote camera stays disconnected, each report moves the elapsed interval
            // into the disconnected total and restarts the interval at now, so the time is counted
            // once.
            if (!mIsRemoteCameraConnected && mLastDisconnectTime != 0) {
                mRemoteDisconnectedTime += now - mLastDisconnectTime;
                mLastDisconnectTime = now;
            }

            // A negative diff means the engine counter restarted. Sharing time then gets no
            // overtime added, because only positive growth is counted.
            long diff = decOverTime - mLastDecOverTime;
            if (mConnectionShareHelper != null && mConnectionShareHelper.getIsScreenSharing()
                    && mConnectionShareHelper.getScreenShareRole() == ConnectionShareHelper.ScreenShareRole.SHARE_RECEIVER) {
                mDecOverTimeInSharing += (diff > 0) ? diff : 0;
                mSharingTime += now - mLastReportTimestamp;
            }

            // On a reset the total reached before the reset is kept in the cache, so later raw
            // values continue from it. For example, raw values 400 then 100 give a cache of 400,
            // and the raw 100 counts as 500.
            if (diff < 0) {
                mCachedDecOverTime += mLastDecOverTime;
            }

            // If the raw value did not increase, the last reported value is repeated unchanged.
            long correctedDecOverTime = mLastReportDecOverTime;
            if (decOverTime > mLastDecOverTime) {
                correctedDecOverTime =
                        mCachedDecOverTime + decOverTime - mDecOverTimeInSharing + mSharingTime
                                - mRemoteDisconnectedTime;
            }

            // Clamp so that subtracting sharing and disconnected time can never make the reported
            // total go backwards.
            if (correctedDecOverTime < mLastReportDecOverTime) {
                correctedDecOverTime = mLastReportDecOverTime;
            }

            // All three stored values are updated on every call, including when the result was
            // clamped, so the next diff is measured against this raw value.
            mLastReportTimestamp = now;
            mLastDecOverTime = decOverTime;
            mLastReportDecOverTime = correctedDecOverTime;
            return correctedDecOverTime;
        }

        // Returns 0 for "no change yet"; otherwise returns a new capture rate. A lowered rate
        // never goes below 10 and a raised rate never goes above 30.
        private int getUpdateCaptureFps(long curTime, int cfps, int fps) {
            if (HwLogUtil.DEBUG) {
                Log.i("CaasVoipConnection", "captureFrameRate: " + cfps + ", sendFrameRate: " + fps);
            }

            // A gap above 2 frames means capture is producing more frames than are sent. The first
            // such report only starts a 5 second observation window and seeds the average.
            int frameGap = cfps - fps;
            if (frameGap > 2) {
                if (lastTime == 0) {
                    lastTime = curTime;
                    subFrame = frameGap;
                    return 0;
                }

                // Smoothed gap, weighted two thirds old and one third new, rounded up. For
                // example, an old gap of 6 and a new gap of 3 gives ceil(15/3) = 5.
                subFrame = (int) Math.ceil((2 * subFrame + frameGap) / 3.0);
                // The rate is not lowered until the gap has persisted for 5000 ms since the window
                // started.
                if ((curTime - lastTime) < 5000) {
                    return 0;
                }

                // Reset the window so that the next reduction needs another full 5 s of
                // observation.
                lastTime = 0;
                int newFrameRate = cfps - subFrame;
                return newFrameRate < 10 ? 10 : newFrameRate;
            } else {
                // A small gap raises capture by one frame per accepted report, up to 30, and
                // cancels any pending reduction window.
                lastTime = 0;
                int newFrameRate = cfps + 1;
                return newFrameRate > 30 ? 30 : newFrameRate;
            }
        }

        private ParcelRemoteVideoStats makeRemoteVideoStats(
                IRtxEngineEventHandler.RemoteVideoStats stats, String userId) {
            ParcelRemoteVideoStats rtnStats = new ParcelRemoteVideoStats();
            rtnStats.setCallId(userId);
            rtnStats.setDecbps(stats.decbps);
            rtnStats.setDecCodecType(stats.decCodecType);
            rtnStats.setDecErrorCnt(stats.decErrorCnt);
            rtnStats.setDecOverTime(stats.decOverTime);
            rtnStats.setDecOverTimeCnt(stats.decOverTimeCnt);
            rtnStats.setDelay(stats.delay);
            rtnStats.setDownlinkJitter(stats.downlinkJitter);
            rtnStats.setDownlinkLossRate(stats.downlinkLossRate);
            rtnStats.setDownlinkNotRecvData(stats.downlinkNotRecvData);
            rtnStats.setDownlinkRssi(stats.downlinkRssi);
            rtnStats.setHeight(stats.height);
            rtnStats.setIsSenderStat(stats.isSenderStat);
            rtnStats.setjBCurrentDepth(stats.jBCurrentDepth);
            rtnStats.setJitter(stats.jitter);
            rtnStats.setMeanDecodeDelay(stats.meanDecodeDelay);

            rtnStats.setRcvFirFrameCount(stats.rcvFirFrameCount);
            rtnStats.setRcvFirRequestCount(stats.rcvFirRequestCount);
            rtnStats.setRecoveryFrameByLtr(stats.recoveryFrameByLtr);
            rtnStats.setRecvBitRate(stats.recvBitRate);
            rtnStats.setRecvCodecType(stats.recvCodecType);
            rtnStats.setRecvFramRate(stats.recvFramRate);
            rtnStats.setRedundanceRate(stats.redundanceRate);
            rtnStats.setRedundanceUtilization(stats.redundanceUtilization);
            rtnStats.setStreamId(stats.mStreamId);
            rtnStats.setSuggestShift(stats.suggestShift);
            rtnStats.setsVMosScore(stats.sVMosScore);
            rtnStats.setTmmbr(stats.tmmbr);

            rtnStats.setUplinkJitter(stats.uplinkJitter);
            rtnStats.setUplinkLossRate(stats.uplinkLossRate);
            rtnStats.setUplinkNotRecvData(stats.uplinkNotRecvData);
            rtnStats.setUplinkRssi(stats.uplinkRssi);
            rtnStats.setUserId(stats.userId);
            rtnStats.setVideoLossRate(stats.videoLossRate);
            rtnStats.setWidth(stats.width);

            return rtnStats;
        }

        private void setParcelRemoteAudioStats(ParcelRemoteAudioStats rtnStats, String userId,
                IRtxEngineEventHandler.RemoteAudioStats stats) {
            rtnStats.setCallId(userId);
            rtnStats.setAudioLossRate(stats.audioLossRate);
            rtnStats.setDelay(stats.delay);
            rtnStats.setDownMeanNoiseLevel(stats.downMeanNoiseLevel);
            rtnStats.setDownMeanSpeechLevel(stats.downMeanSpeechLevel);
            rtnStats.setJitter(stats.jitter);
            rtnStats.setMos(stats.mos);

            rtnStats.setRecvBitRate(stats.recvBitRate);
            rtnStats.setRecvBufLength(stats.recvBufLength);
            rtnStats.setRecvMeanNoiseLevel(stats.recvMeanNoiseLevel);
            rtnStats.setRecvMeanSpeechLevel(stats.recvMeanSpeechLevel);
            rtnStats.setRedudancyDepth(stats.redudancyDepth);
            rtnStats.setRtpLoss(stats.RtpLoss);
            rtnStats.setRtpLoss10Cnt(stats.RtpLoss10Cnt);
            rtnStats.setTotalLoss(stats.totalLoss);
            rtnStats.setUserId(stats.mUserId);

            rtnStats.setPacketsReceived(stats.packetsReceived);
            rtnStats.setPlcCount(stats.plcCount);
            rtnStats.setPlayerDeltaTime(stats.playerDeltaTime);
            rtnStats.setFreezeCount(stats.freezeCount);
            rtnStats.setFreezeTimes(stats.freezeTimes);
        }

        // Adjusts the capture frame rate toward the sending rate. This is skipped when the debug
        // property disables it, when a restart-for-fps is in effect, or in multiparty calls.
        private void updateVideoCaptureParam(int fps) {
            if (IS_CLOSE_CAPTURE_ADJUST) {
                return;
            }

            if (isRestartStreamForFps()) {
                return;
            }

            if (isMultiParty()) {
                return;
            }

            long curTime = SystemClock.elapsedRealtime();
            // At most one adjustment attempt per second. The throttle timestamp is updated before
            // the capture parameters are read, so a failed read still consumes the slot.
            if ((curTime - lastUpdateTime) < 1000) {
                return;
            }

            lastUpdateTime = curTime;
            try {
                if (MediaCaptureAdapter.getInstance() == null) {
                    return;
                }
                CaptureParam captureParam = MediaCaptureAdapter.getInstance().getCaptureParam();
                int cfps = captureParam.getFrameRate();
                // A non-positive capture rate means there is nothing meaningful to adjust from.
                if (cfps <= 0) {
                    return;
                }

                int newfps = getUpdateCaptureFps(curTime, cfps, fps);
                if (newfps == 0) {
                    return;
                }

                // The capture parameters are only pushed when the rate actually changes, which
                // avoids reconfiguring capture for no reason.
                if (newfps != cfps) {
                    captureParam.setFrameRate(newfps);
                    CaasVoipConnectionManager.getInstance()
                            .updateCaptureParam(captureParam, 2);
                }
            } catch (MediaCaptureException e) {
                Log.w("CaasVoipConnection", "updateVideoCaptureParam fail.");
            }
        }

        @Override
        public void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats stats) {
            // In a two-party call the stats carry a null call id. In a multiparty call an unknown
            // participant also leaves it null, but the stats are still reported.
            String callId = null;
            if (mCallSession instanceof MultiPartyCallSession && mCallSession.isMultiParty()) {
                String comId = stats.userId;
                CallPartyInfo partyInfo = ((MultiPartyCallSession) mCallSession).getCallPartyByComId(
                        comId);
                if (partyInfo != null) {
                    callId = partyInfo.getCallId();
                }
            }
            ParcelRemoteVideoStats info = makeRemoteVideoStats(stats, callId);
            Bundle bundle = new Bundle();
            bundle.putParcelable("remoteVideoStatusChange", info);
            // The UI event is sent before the extra report fields are added. Those fields go into
            // the same bundle, which is then handed to the event reporter.
            sendConnectionEvent("remoteVideoStatusChange", bundle);
            if (isSmallWindowForLocalDisplay()) {
                bundle.putString("windowStatus", "1"); // 小窗为1
            } else {
                bundle.putString("windowStatus", "0"); // 非小窗为0
            }
            bundle.putInt("callRole", getCallRole());
            // The reported overtime is the corrected value, not the raw engine counter, so
            // reported totals stay monotonic.
            bundle.putLong("decOverTime600", correctDecOverTime(stats.decOverTime));
            bundle.putInt("decOverTimeCnt600", stats.decOverTimeCnt);

            addRtnUserIdList(bundle);
            bundle.putString("cameraState", (mIsRemoteCameraConnected) ? "1" : "0");
            EventEntity entity = new EventEntity(153, 1014, 3, "", bundle);
            EventReporter.getInstance().report(2, entity);

            // Beta-only upload. It reads the room id from the call session directly, so this path
            // expects a session to be set.
            if (mIsBeta) {
                Bundle betaBundle = new Bundle();
                betaBundle.putParcelable("remoteVideoStatus", info);
                betaBundle.putString("roomID", mCallSession.getRoomId());
                betaBundle.putString("comID", CaasSecurityManager.decrypt(
                        SharedPreferencesUtils.getComId(ContextHolder.getInstance().getContext())));
                betaBundle.putString("platform", com.huawei.caas.common.utils.CompatibleUtil.getPlatform());

                mGpService.sendData("remoteVideoStatus", betaBundle, true);
            }
            mQosExceptionDetect.detectRemoteVideoStats(stats);

            if (HwLogUtil.DEBUG) {
                Log.i("CaasVoipConnection", "onRemoteVideoStats: " + stats);
            }
        }

        @Override
        public void onRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats stats) {
            // Two-party audio stats are keyed under a fixed id. For multiparty, stats from a
            // participant not found in the session are dropped entirely.
            String callId = "twoParty";
            if (mCallSession instanceof MultiPartyCallSession && mCallSession.isMultiParty()) {
                String comId = stats.mUserId;
                CallPartyInfo partyInfo = ((MultiPartyCallSession) mCallSession).getCallPartyByComId(
                        comId);
                if (partyInfo == null) {
                    return;
                }
                callId = partyInfo.getCallId();
            }
            // A loss rate of 100 adds 500 to that party's no-stream time per report, and any lower
            // loss resets it to 0. For example, three consecutive reports at 100 give 1500.
            if (stats.audioLossRate == 100) {
                if (!mNoStreamTime.containsKey(callId)) {
                    mNoStreamTime.put(callId, 500);
                } else {
                    mNoStreamTime.put(callId, mNoStreamTime.get(callId) + 500);
                }
            } else {
                mNoStreamTime.put(callId, 0);
            }
            ParcelRemoteAudioStats info = new ParcelRemoteAudioStats();
            setParcelRemoteAudioStats(info, callId, stats);
            Bundle bundle = new Bundle();
            bundle.putInt("callRole", getCallRole());
            addRtnUserIdList(bundle);
            bundle.putParcelable("remoteAudioStatusChange", info);
            // Safe to unbox, because the branches above always store a value for this call id.
            bundle.putInt("noStreamTime", mNoStreamTime.get(callId));
            sendConnectionEvent("remoteAudioStatusChange", bundle);
            EventEntity entity = new EventEntity(153, 1014, 1, "", bundle);
            EventReporter.getInstance().report(2, entity);
            mQosExceptionDetect.detectRemoteAudioStats(stats);
        }

        @Override
        public void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats stats) {
            ParcelLocalVideoStats info = new ParcelLocalVideoStats();
            info.setCapOvertimeCnt(stats.capOvertimeCnt);
            info.setDelay(stats.delay);
            info.setEncBitRate(stats.encBitRate);
            info.setEncCodecType(stats.encCodecType);

            info.setHeight(stats.height);
            info.setJitter(stats.jitter);
            info.setMeanEncodeDelay(stats.meanEncodeDelay);
            info.setNackBytesRate(stats.nackBytesRate);
            info.setOutCapFrames(stats.outCapFrames);

            info.setRedBytesRatio(stats.redBytesRatio);
            info.setSendBitRate(stats.sendBitRate);
            info.setSendCodecType(stats.sendCodecType);
            info.setSendFirFrameCount(stats.sendFirFrameCount);
            info.setSendFirRequestCount(stats.sendFirRequestCount);

            info.setSendFramRate(stats.sendFramRate);
            info.setStreamId(stats.mStreamId);
            info.setVideoLossRate(stats.videoLossRate);
            info.setWidth(stats.width);
            info.setLowBwModemStatus(stats.lowBwModemStatus);

            Bundle temp = new Bundle();
            temp.putParcelable("localVideoStatusChange", info);
            sendConnectionEvent("localVideoStatusChange", temp);
            // The capture rate is adjusted from the sending rate on each local video stats report.
            // The adjustment is throttled internally.
            updateVideoCaptureParam(stats.sendFramRate);
            if (isSmallWindowForRemote()) {
                temp.putString("windowStatus", "1"); // 小窗为1
            } else {
                temp.putString("windowStatus", "0"); // 非小窗为0
            }
            if (isScreenOn()) {
                temp.putString("localScreenOffState", "0");  // 亮屏为0
            } else {
                temp.putString("localScreenOffState", "1");  // 灭屏为1
            }
            temp.putInt("callRole", getCallRole());
            temp.putString("cameraState", (mIsLocalCameraConnected) ? "1" : "0");

            addRtnUserIdList(temp);
            EventEntity entity =
                    new EventEntity(153, 1014, 2, "", temp);
            EventReporter.getInstance().report(2, entity);

            if (mIsBeta) {
                Bundle betaBundle = new Bundle();
                betaBundle.putParcelable("localVideoStatus", info);
                betaBundle.putString("roomID", mCallSession.getRoomId());
                betaBundle.putString("comID", CaasSecurityManager.decrypt(
                        SharedPreferencesUtils.getComId(ContextHolder.getInstance().getContext())));
                betaBundle.putString("platform", com.huawei.caas.common.utils.CompatibleUtil.getPlatform());

                mGpService.sendData("localVideoStatus", betaBundle, true);
            }
            mQosExceptionDetect.detectLocalVideoStats(stats);
            if (HwLogUtil.DEBUG) {
                Log.i("CaasVoipConnection", "onLocalVideoStats :" + stats);
            }
        }

        @Override
        public void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats stats) {
            ParcelLocalAudioStats info = new ParcelLocalAudioStats();
            info.setMos(stats.mos);
            info.setJitter(stats.jitter);
            info.setDelay(stats.delay);
            info.setAudioLossRate(stats.audioLossRate);
            info.setEncBitRate(stats.encBitRate);

            info.setSendBitRate(stats.sendBitRate);
            info.setUpMeanSpeechLevel(stats.upMeanSpeechLevel);
            info.setUpMeanNoiseLevel(stats.upMeanNoiseLevel);
            info.setSendMeanSpeechLevel(stats.sendMeanSpeechLevel);
            info.setSendMeanNoiseLevel(stats.sendMeanNoiseLevel);
            info.setPacketsSent(stats.packetsSent);
            info.setRecordDeltaTime(stats.recordDeltaTime);
            Bundle bundle = new Bundle();
            bundle.putInt("callRole", getCallRole());
            addRtnUserIdList(bundle);
            bundle.putParcelable("localAudioStatusChange", info);
            sendConnectionEvent("localAudioStatusChange", bundle);
            EventEntity entity = new EventEntity(153, 1014, 0, "", bundle);
            EventReporter.getInstance().report(2, entity);
            mQosExceptionDetect.detectLocalAudioStats(stats);
        }

        @Override
        public void onExtraStats(IRtxEngineEventHandler.ExtraStats data) {
            // Fixed order of seven values read by the report consumer. The boolean fields are
            // inverted: 0 means duplicate audio is enabled, or the call is multiparty.
            List<Integer> arBasicCallInfo = new ArrayList<>(7);
            arBasicCallInfo.add(data.channel);
            arBasicCallInfo.add(data.wifiState);
            arBasicCallInfo.add(data.wifiRssi);
            arBasicCallInfo.add(data.cellularState);
            arBasicCallInfo.add(data.cellularRsrp);
            arBasicCallInfo.add(data.dupAudioEnable ? 0 : 1);
            arBasicCallInfo.add(mCallSession != null && mCallSession.isMultiParty() ? 0 : 1);
            Bundle bundle = new Bundle();
            bundle.putIntegerArrayList("basicCallInfoChange", (ArrayList<Integer>) arBasicCallInfo);
            EventEntity entity = new EventEntity(153, 1013, 0, "", bundle);
            EventReporter.getInstance().report(2, entity);
        }

        @Override
        public void onRecvFirstAudioData(String callId, long now) {
            // First-audio latency is only reported for incoming calls, measured from the answer
            // time.
            if (mIsIncomingCall && mCallSession != null) {
                reportQostEvent(now - mAnswerTime, 6);
            }
        }

        @Override
        public void onRemoteResolutionChanged(String userId, int width, int height) {
            // update shared resolution
            mConnectionShareHelper.onRemoteResolutionChanged(width, height);

            // The session is dereferenced without a null check, so this callback expects a session
            // to be set.
            HwCallSession session = getCallSession();
            boolean isMultiParty = session.isMultiParty();
            String callId = null;
            if (isMultiParty && session instanceof MultiPartyCallSession) {
                CallPartyInfo partyInfo =
                        ((MultiPartyCallSession) session).getCallPartyByComId(userId);
                if (partyInfo != null) {
                    callId = partyInfo.getCallId();
                }
            }
            MultiPartyCallService.getInstance().onRemoteResolutionChanged(callId);
        }
    };
    private final CallMigrateManager.ICallMigrateEventListener mCallMigrateEventListener =
            new CallMigrateManager.ICallMigrateEventListener() {
                @Override
                public void onCallControlCmd(int cmdCode, HwCallSession hwCallSession) {
                }

                @Override
                public void onCallControlStatus(int errorCode, HwCallSession hwCallSession) {
                    if (hwCallSession == null) {
                        Log.e("CaasVoipConnection", "onCallControlStatus hwCallSession is null.");
                        return;
                    }
                    Log.i("CaasVoipConnection", "onCallControlStatus " + errorCode);
                    // Control results that arrive before the UI call exists are queued, so they
                    // can be delivered later rather than lost.
                    if (!mIsUICallAdded) {
                        Log.i("CaasVoipConnection", "ui call not added, stash the actionType.");
                        mStashedTransferControlActions.add(errorCode);
                        return;
                    } else {
                        sendTransferControlEvent(errorCode);
                    }
                }

                @Override
                public void onCallMigrateInvite(HwCallSession hwCallSession) {
                }

                @Override
                public void onMigrateSessionChanged(int migrateState, HwCallSession hwCallSession) {
                }

                @Override
                public void onMigrateStateChanged(int migrateState, HwCallSession hwCallSession) {
                    if (hwCallSession == null) {
                        Log.e("CaasVoipConnection", "onMigrateStateChanged hwCallSession is null.");
                        return;
                    }

                    int transferState = hwCallSession.getTransferState();
                    Log.i("CaasVoipConnection",
                            "onMigrateStateChanged " + HwCallSession.transferStateToString(transferState));
                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    switch (transferState) {
                        case 4:
                            // For state 4, the destination side returns early, so it never reports
                            // migrate statistics or calls the transfer service.
                            if (isTransferAsDestination(hwCallSession)) {
                                // transfer as destination
                                Log.i("CaasVoipConnection", "onMigrateStateChanged transfer as destination.");
                                return;
                            } else {
                                // An unanswered incoming call that is moved away is marked
                                // answered, so it is not treated as missed.
                                if (isIncomingCall() && !mIsAnswered) {
                                    mIsAnswered = true;
                                }
                                // transfer as source
                                sendConnectionEvent("huawei.telephony.event.EVENT_TRANSFERRED", null);
                                vibrator.vibrate(MOTOR_DURATION);
                                closeCamera(LocalVideoDisableType.PAUSE_VIDEO);

                                CallStatisticalHelper.reportVoipSwitchDeviceStatusTimes(mContext, 2);
                            }
                            if (isTransferAsSrc(hwCallSession)) {
                                Log.i("CaasVoipConnection", "onMigrateStateChanged reportMigrateSuccessEvent.");
                                reportMigrateEvent(0, 0, hwCallSession);
                                MigrateInfo.init();
                            }

                            break;
                        case 3:
                            processTransferStatus(5, 10);
                            sendConnectionEvent("huawei.telephony.event.EVENT_TRANSFERRING", null);
                            break;
                        case 6:
                            onTransferDisconnected(hwCallSession, vibrator);
                            if (MigrateInfo.getMigrateSrcFlag()) {
                                Log.i("CaasVoipConnection", "onMigrateStateChanged reportMigrateFailedEvent.");
                                reportMigrateEvent(-1, 0, hwCallSession);
                                MigrateInfo.init();
                            }
                            break;
                        default:
                            break;
                    }
                    CallTransferServiceImpl.onTransferStateChanged(hwCallSession, mDiscoveredDevices);
                }
            };
    private final HwCallSession.ICustomComandListener mCallCustomCmdListener = new HwCallSession.ICustomComandListener() {
        @Override
        public void onCommandErr(HwCallSession hwCallSession, int errCode, String message) {
            Log.e("CaasVoipConnection", "onCommandErr errCode = " + errCode + " errDesc = "
                    + message);
        }

        @Override
        public void onReceiveCmd(HwCallSession hwCallSession, int cmdType, byte[] cmdParams) {
            // Command 10002 also falls under the forwarding threshold check below, so it is
            // consumed here and never forwarded as custom data.
            if (cmdType == 10002) {
                onRemoteCameraConnectivityChanged(CaasCommonUtil.byteArray2Boolean(cmdParams));
            }
            // only command types below 1000 are forwarded as custom data
            if (cmdType >= 1000) {
                return;
            }
            String cmdJson = new String(cmdParams, StandardCharsets.UTF_8);
            Bundle extra = new Bundle();
            extra.putString("EXTRA_JASON_DATA", cmdJson);
            extra.putInt("EXTRA_EVENT_TYPE", cmdType);

            sendConnectionEvent("com.huawei.caas.event.EVENT_RECV_CUSTOM_DATA", extra);
        }
    };
    private int mLayoutOrientation = -1;
    private int mSwitchOrientation = -1;
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the looper passed to the constructor. It copies the capture status into the
            // cached local status and then updates the encoder parameters.
            if (msg != null && msg.what == 1) {
                Log.d("CaasVoipConnection", "mThreadHandler MSG_UPDATE_LOCAL_RESOLTION");
                ILocalVideoStatus.LocalVideoStatus status = null;
                try {
                    if (mMediaCaptureAPI != null) {
                        status = mMediaCaptureAPI.getVideoStatus();
                    }
                } catch (MediaCaptureException e) {
                    Log.e("CaasVoipConnection", "getVideoStatus fail, e: " + e);
                }

                if (status != null) {
                    Log.i("CaasVoipConnection",
                            "updateLocalResolution when remote surface onEglDraw start: " + status.width
                                    + ", " + status.height + ", " + status.frameRate);
                    if (mCurrentLocalVideoStatus == null) {
                        mCurrentLocalVideoStatus = new ILocalVideoStatus.LocalVideoStatus();
                    }
                    mCurrentLocalVideoStatus.width = status.width;
                    mCurrentLocalVideoStatus.height = status.height;
                    mCurrentLocalVideoStatus.frameRate = status.frameRate;
                    Log.i("CaasVoipConnection", "MSG_UPDATE_LOCAL_RESOLTION videoWidth:" + status.width + ", videoHeight:"
                            + status.height);
                    updateEncoderParam();
                }
            }
            return true;
        }
    };
    private Handler mThreadHandler = null;
    private AbstractReceiver mAutoCameraReceiver = new AbstractReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || (intent.getAction() == null)) {
                Log.w("CaasVoipConnection", "autocamera receiver received a null intent");
                return;
            }
            boolean isFrontCamera = ConnectionNormalHelper.isFrontCamera();
            // The camera-press close only applies when the front camera is in use.
            if (!isFrontCamera) {
                Log.w("CaasVoipConnection", "not auto popup or front camera");
                return;
            }
            if ("com.huawei.camera.action.CAMERA_PRESS".equals(intent.getAction())) {
                Log.i("CaasVoipConnection", "close camera when camera pressed");

                closeCamera(LocalVideoDisableType.PAUSE_VIDEO);
            }
        }
    };
    /**
     * Per-call no-stream time in the units added by the audio stats callback. Concurrent, because
     * stats callbacks may arrive off the main thread.
     */
    private Map<String, Integer> mNoStreamTime = new ConcurrentHashMap<>();
    private final Object mCallWaitingToneLock = new Object();
    private final boolean mIsIncomingCall;
    /**
     * Encoder parameters expected while the remote side shows a small window.
     */
    private final VideoEncoderParam mExpectSmallWindowEncoderParam = new VideoEncoderParam(
            960, 540, 15, 1);
    private IMediaCaptureAPI mMediaCaptureAPI;
    private Context mContext;
    private int mSurfaceType = -1;
    private int mRemoteSurfaceWidth = -1;
    private int mRemoteSurfaceHeight = -1;
    private int mRemoteVideoWidth = -1;
    private int mRemoteVideoHeight = -1;
    private int mRemoteCodingDirection = 0;
    private int mRequestVideoState = VideoProfile.STATE_AUDIO_ONLY;
    private HiCallVideoProvider mHiCallVideoProvider;
    private boolean mIsLocalCameraConnected = false; // local camera is
    // connected or not
    private boolean mIsRemoteCameraConnected = false; // remote camera is
    // connected or not
    private boolean mIsUsedCarCamera = false; // if true,user opened car camera
    private boolean mIsUserJoin = false; // user join or not
    private boolean mIsUICallAdded;
    private boolean mIsAnswered = false;
    private boolean mHasRejected = false;
    private boolean mIsEmergencyCall = false;
    private volatile int mToneTypeTag = -1;
    private int mCallSessionState;
    private long mAnswerTime;
    private CaasTrace mCaasTrace;
    private SmallWndStatistic mSmallWndStatistic;

    // values used to correct the reported decode overtime
    private long mCachedDecOverTime;
    private long mDecOverTimeInSharing;
    private long mLastDecOverTime;
    private long mLastDisconnectTime;
    private long mLastReportDecOverTime;
    private long mLastReportTimestamp;
    private long mRemoteDisconnectedTime;
    private long mSharingTime;
    // Temperature Interface
    private ITemperatureService mTemperatureService;
    private IMediaEffectAPI mMediaEffectService;
    private boolean mIsMultiParty = false;

    /*************************
     * Continuity proximity *
     *************************/
    private int mConnectionDisplayType = -1; // NATIVE type of current call
    private Boolean mRemoteIsSmallWindow;
    private VideoEncoderParam mSmallWindowVideoParam;
    private int mRemoteRenderMode = -1;
    private int mDeviceType = DeviceTypeEnum.UNKNOWN.value();
    // Social soft enhancement feature
    private boolean mIsBeta = false;
    private IGPVideoService mGpService;
    private List<String> mDiscoveredDevices = new ArrayList<>();

    // NearUi
    private INearDeviceService mNearDeviceService;

    private boolean mIsDmsdpInitialated = false;

    private IDMSDPStatusCallback mDmsdpStatusCallback = new IDMSDPStatusCallback() {

        @Override
        public void dealDmsdpEvent(String event, Bundle bundle) {
            // A camera switch event updates the camera id instead of being forwarded. Every other
            // event, including null, is sent to the UI as is.
            if (event != null && event.equals("DMSDP_SWITCH_CAMERA") && bundle != null) {
                String currentCameraId = bundle.getString("CURRENT_CAMERA");
                setSwitchCameraId(currentCameraId);
            } else {
                sendConnectionEvent(event, bundle);
            }
        }

        @Override
        public void onDeviceStatusChanged(String event, String key, String status) {
            if (TextUtils.isEmpty(event) || TextUtils.isEmpty(key)) {
                Log.e("CaasVoipConnection", "eventType or key is null");
                return;
            }
            Log.i("CaasVoipConnection", "onDeviceStatusChanged: " + event);
            Bundle bundle = new Bundle();
            bundle.putString(key, status);
            sendConnectionEvent(event, bundle);

            // update display type if essential
            if (mCallSession != null) {
                int displayType;
                // A transfer fixes the display to landscape, and any other device status returns
                // it to adaptive.
                if ("huawei.telephony.event.EVENT_TRANSFERRED".equals(event)) {
                    displayType = DisplayTypeEnum.FIX_LANDSCAPE.ordinal();
                } else {
                    displayType = DisplayTypeEnum.ADAPTER.ordinal();
                }
                mCallSession.updateDisplayMode(displayType);
                Log.d("CaasVoipConnection", "updateDisplayMode, displayType= " + displayType);
            }
            // update dmsdp status
            CallTransferServiceImpl.onDmsdpStateChanged(event, status);
        }

        @Override
        public void onProjectionEvent(String status) {
            Log.i("CaasVoipConnection", "onProjectionEvent: " + status);
            if (TextUtils.isEmpty(status)) {
                return;
            }

            // Any status other than the two connect states maps to projection state 0.
            int projectionState = 0;
            switch (status) {
                case "DMSDP_CONNECT": {
                    projectionState = 1;
                    break;
                }
                case "DMSDP_CONNECTED": {
                    projectionState = 2;
                    break;
                }
                default:
                    break;
            }

            if (mCallSession != null) {
                mCallSession.updateProjectionState(projectionState);
            }
        }
    };
    private ConnectionNetHelper mConnectionNetHelper;
    private ConnectionShareHelper mConnectionShareHelper;
    private IDeviceFindCallback mDeviceFilterCallback = deviceList -> {
        Log.i("CaasVoipConnection", "mDeviceFilterCallback");
        mDiscoveredDevices = deviceList;
    };

    private IMultiPartyChangeListener mMultiPartyChangeListener = new IMultiPartyChangeListener() {
        private void updateMultiPartyCallInfo(List<CallPartyInfo> callPartyList) {
            Bundle extras = new Bundle();
            extras.putBoolean("key_is_multiparty_call", true);
            extras.putString("multi_party_call_info", GsonUtils.parseJsonString(callPartyList));
            putExtras(extras);
        }

        @Override
        public void onAddParty(List<CallPartyInfo> callPartyList, MultiPartyCallSession session, int result,
                String message) {
            // Multiparty events are forwarded only for this connection's current session, compared
            // by identity.
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onAddParty(mCallSession.getSessionId(), result, message,
                    callPartyList);
        }

        @Override
        public void onApplyScreenShare(MultiPartyCallSession session, int result, String message) {
            if (session != mCallSession) {
                return;
            }
            Log.i("CaasVoipConnection", "onApplyScreenShare result " + result);
            MultiPartyCallService.getInstance().onApplyScreenShare(mCallSession.getSessionId(), result);
        }

        @Override
        public void onAudioSubscribe(MultiPartyCallSession session, String userId, int result, String message) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onAudioSubscribe(userId, mCallSession.getSessionId(), result,
                    message);
        }

        @Override
        public void onCallDurationUpdate(MultiPartyCallSession session, int duration) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onCallDurationUpdate(mCallSession.getSessionId(), duration);
        }

        @Override
        public void onCallPartyStateChange(int state, String callId, MultiPartyCallSession session) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onCallPartyStateChange(state, callId, mCallSession.getSessionId());
        }

        @Override
        public void onCancelInvite(MultiPartyCallSession session, int result, List<String> callIds) {
            if (session != mCallSession) {
                return;
            }
            Log.i("CaasVoipConnection", "onCancelInvite result:" + result);
            MultiPartyCallService.getInstance().onCancelInvite(mCallSession.getSessionId(), result, callIds);
        }

        @Override
        public void onEnableLocalVideo(HwCallSession session, boolean enable, int result, String message) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onEnableLocalVideo(mCallSession.getSessionId(), enable, result,
                    message);
        }

        @Override
        public void onExitScreenShare(MultiPartyCallSession session, int result, String message) {
            if (session != mCallSession) {
                return;
            }
            Log.i("CaasVoipConnection", "onExitScreenShare result " + result);
            MultiPartyCallService.getInstance().onExitScreenShare(mCallSession.getSessionId(), result);
        }

        @Override
        public void onMediaNegotiationEnd(MultiPartyCallSession session, int result, int reason) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onMediaNegotiationEnd(mCallSession.getSessionId(), result, reason);
        }

        @Override
        public void onMuteAudio(HwCallSession session, boolean mute, int result, String message) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onMuteAudio(mCallSession.getSessionId(), mute, result, message);
        }

        @Override
        public void onRemoteAddCallParty(List<CallPartyInfo> callPartyList, MultiPartyCallSession session) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemoteAddCallParty(mCallSession.getSessionId(), callPartyList);
        }

        @Override
        public void onRemoteEnableLocalVideo(MultiPartyCallSession session, String userId, boolean enable) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemoteEnableLocalVideo(userId, mCallSession.getSessionId(),
                    enable);
        }

        @Override
        public void onRemoteMuteAudio(MultiPartyCallSession session, String userId, boolean mute) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemoteMuteAudio(userId, mCallSession.getSessionId(), mute);
        }

        @Override
        public void onRemotePublishAudio(MultiPartyCallSession session, String userId, int result,
                List<AudioPublishInfo> publishInfos) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemotePublishAudio(userId, mCallSession.getSessionId(), result,
                    publishInfos);
        }

        @Override
        public void onRemotePublishVideo(MultiPartyCallSession session, String userId, int result,
                List<VideoPublishInfo> publishInfos) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemotePublishVideo(userId, mCallSession.getSessionId(), result,
                    publishInfos);
        }

        @Override
        public void onRemoteSwitchToMultiCall(MultiPartyCallSession session) {
            if (mCallSession == null || session == null) {
                Log.e("CaasVoipConnection", "onRemoteSwitchToMultiCall call session is null");
                return;
            }
            // Matched by id rather than identity, because the session object is replaced here by
            // the multiparty one.
            if (mCallSession.getSessionId() != session.getSessionId()) {
                Log.e("CaasVoipConnection", "onRemoteSwitchToMultiCall session ids not same");
                return;
            }
            List<CallPartyInfo> callPartyList = session.getCallPartyList();
            updateCallSession(session);
            updateMultiPartyCallInfo(callPartyList);
            sendConnectionEvent("huawei.voip.event.EVENT_ON_REMOTE_SWITCH_MULTI_PARTY_CALL", null);
            MultiPartyCallService.getInstance().onRemoteSwitchToMultiCall(mCallSession.getSessionId(),
                    callPartyList);
        }

        @Override
        public void onRemoteVideoStatusUpdated(HwCallSession session, String userId,
                RtxConstants.MpRemoteVideoActionEnum action) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onRemoteVideoStatusUpdated(userId, mCallSession.getSessionId(),
                    action);
        }

        @Override
        public void onSwitchToMultiCall(int result, MultiPartyCallSession session, int reason) {
            if (mCallSession == null) {
                Log.e("CaasVoipConnection", "onSwitchToMultiCall call session is null");
                return;
            }
            // On failure an empty party list is forwarded and the session is kept, but the UI
            // still receives the result and reason.
            List<CallPartyInfo> callPartyList = Collections.emptyList();
            if (result == 0 && session != null) {
                callPartyList = session.getCallPartyList();
                updateCallSession(session);
                updateMultiPartyCallInfo(callPartyList);
            }
            Bundle extras = new Bundle();
            extras.putInt("on_switch_multi_party_call_result", result);
            extras.putInt("on_switch_multi_party_call_reason", reason);
            sendConnectionEvent("huawei.voip.event.EVENT_ON_SWITCH_MULTI_PARTY_CALL", extras);
            MultiPartyCallService.getInstance().onSwitchToMultiCall(mCallSession.getSessionId(), result, reason,
                    callPartyList);
        }

        @Override
        public void onSwitchingRoom(MultiPartyCallSession session) {
        }

        @Override
        public void onVideoSubscribe(MultiPartyCallSession session, String userId, String streamId, int result,
                String message) {
            if (session != mCallSession) {
                return;
            }
            MultiPartyCallService.getInstance().onVideoSubscribe(userId, mCallSession.getSessionId(), streamId,
                    result, message);
        }
    };
    /**
     * Copy-on-write, because it is appended from callbacks and may be read while the stash is
     * drained.
     */
    private List<Integer> mStashedTransferControlActions = new CopyOnWriteArrayList<>();
    private ILocalVideoStatus mLocalVideoListener = new ILocalVideoStatus() {
        @Override
        public void onLocalVideoStatusChange(ILocalVideoStatus.LocalVideoStatus status) {
            Log.i("CaasVoipConnection",
                    "onLocalVideoStatusChange: " + status.width + ", " + status.height + ", " + status.frameRate);
            // Local resolution changes are ignored during screen sharing, so the shared resolution
            // is kept.
            if (mConnectionShareHelper.getIsScreenSharing()) {
                Log.w("CaasVoipConnection", "updateLocalResolution ignore when screen sharing.");
                return;
            }
            if (mCurrentLocalVideoStatus == null) {
                mCurrentLocalVideoStatus = new ILocalVideoStatus.LocalVideoStatus();
            }
            mCurrentLocalVideoStatus.width = status.width;
            mCurrentLocalVideoStatus.height = status.height;
            mCurrentLocalVideoStatus.frameRate = status.frameRate;
            MultiPartyCallService.getInstance().onLocalVideoStatusChanged(CaasVoipConnection.this, status);
            updateEncoderParam();
        }
    };
    private EmergencyLocationListener mEmergencyLocationListener;

    /**
     * CaasVoipConnection construction
     */
    public CaasVoipConnection(boolean isIncomingCall, Looper looper, Context context) {
        mContext = context;
        mIsIncomingCall = isIncomingCall;
        // The default push wake lock is released here, and the connection's own lock is created to
        // replace it.
        PushService.DEFAULT_WAKE_LOCK.release();
        createWakeLock();
        // Resolution refreshes run on the supplied looper, not on the main one.
        mThreadHandler = new Handler(looper, mCallback);
        mMediaCaptureAPI = NativeAdapterUtil.getCaptureAdapterInstance();
        CaasVoipConnectionManager.getInstance().addLocalVideoListener(mLocalVideoListener);
        mGpService = ServiceFactory.get(IGPVideoService.class);
        mTemperatureService = ServiceFactory.get(ITemperatureService.class);
        mMediaEffectService = ServiceFactory.get(IMediaEffectAPI.class);
        // Beta uploads need the service to be present. With no service they stay off for this
        // connection.
        mIsBeta = (mGpService != null) && mGpService.isBeta();
        initNearDeviceService();

        mConnectionNetHelper = new ConnectionNetHelper(mContext, mHandler, mContext.getPackageName());
        mConnectionShareHelper = new ConnectionShareHelper(this, context);
        mEmergencyLocationListener = new EmergencyLocationListener();
    }

    public class EmergencyLocationListener implements
            EmergencyLocationManager.LocationInfoChangeListener {

        private EmergencyLocationListener() {
        }

        @Override
        public boolean needAccessFineLocation() {
            return true;
        }

        @Override
        public void onGetLocationFailed(int errorCode) {
            Log.e("CaasVoipConnection", "onGetLocationFailed: reasonCode = " + errorCode);
        }

        @Override
        public void onLocationInfoChanged(LocationInfo locationInfo) {
            if (mCallSession != null) {
                mCallSession.updateLocationInfo(locationInfo);
            }
        }
    }
}
