package com.huawei.caas.calladapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.CustomCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspSys;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapter between HiCallManager signalling events and HwCallSession objects; each event looks up
 * its session by session id or remote comId and ignores events whose session is not found.
 */
public class CallManager implements IHiCallMgrEventHandler {
    /**
     * Get rtx token fail listener.
     */
    public interface IGetRtxTokenFailListener {
        /**
         * Fail listener.
         *
         * @param entity rtx token request entity.
         * @param callback getToken callback.
         */
        void onGetRtxTokenFail(GetRtxTokenEntity entity, IResponseCallback callback);
    }

    /**
     * Screen Share Listener.
     */
    public interface IScreenShareListener {
        /**
         * Start share screen.
         */
        void onStartScreenShare(String callId, String subId, int shareType, String deviceName);

        /**
         * Stop share screen.
         */
        void onStopScreenShare(String callId, String subId, int shareType, String data);

        /**
         * User start share screen.
         */
        void onUserStartScreenShare(String sharingUserName, String shareType, String shareSituation);

        /**
         * User stop share screen.
         */
        void onUserStopScreenShare(String sharingUserName, String shareType, String data);
    }

    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();

    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    private final Object mutex = new Object();

    private String mLocalCommunicationId;

    private boolean mIsDecisionStart = false;

    private boolean mIsDecisionSupportDeviceType = true;

    /**
     * Listener and session sets are concurrent, so they can be iterated while another thread adds
     * or removes entries without a ConcurrentModificationException.
     */
    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private final Set<IScreenShareListener> mShareScreenListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private final Set<HwCallSession> mCallSessions =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private final Set<IGetRtxTokenFailListener> mGetRtxTokenFailListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private boolean mIsSupportDeviceOfflineTip;

    /**
     * Delayed work posted here runs on the main thread, whatever thread delivered the triggering
     * event.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());


    public boolean isVibrationDevice(int deviceType) {
        return deviceType == DeviceTypeEnum.HANDSET.value()
                || deviceType == DeviceTypeEnum.PAD.value()
                || deviceType == DeviceTypeEnum.SMART_WATCH.value();
    }

    /**
     * Returns 1 without joining when an early join has no RtxExtraInfo; otherwise returns the
     * media manager result, where 0 means success.
     */
    public int joinRoom(HwCallSession session) {
        String roomId = session.getRoomId();
        int mediaType = session.getMediaType();
        int channelType = calculateChannelType(session);
        boolean earlyJoin = session.isEarlyJoin();
        RtxExtraInfo rtxExtraInfo = attachRtxExtraInfo(session, channelType, earlyJoin);
        // A normal join goes ahead with null extra info, but an early join needs it.
        if (rtxExtraInfo == null && earlyJoin) {
            return 1;
        }
        int ret = sMediaManager.joinRoom(roomId, channelType, mediaType, mIsDecisionSupportDeviceType,
                mIsDecisionStart, rtxExtraInfo);
        if (ret == 0) {
            session.setStartJoinRoom(true);
            // Media keys are set only after a successful join.
            setLocalMediaKey(session);
            setRemotePubKey(session);
        } else {
            // A failed early join leaves the session up; only a failed normal join disconnects it
            // with cause 1.
            if (!earlyJoin) {
                onCallDisconnected(session, 1);
            }
        }
        return ret;
    }

    public void joinChannelForTransfer(HwCallSession session) {
        // The device type read from config decides the encoder; every type except TV gets
        // 1920x1080 at 30 fps and bitrate 3000.
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        HwLogUtil.d("CallManager", "joinChannelForTransfer, deviceType: " + deviceType);

        if (DeviceTypeEnum.getDeviceTypeEnum(deviceType) != DeviceTypeEnum.TV) {
            VideoEncoderParam param = new VideoEncoderParam(1920, 1080, 30, 3);
            param.bitrate = 3000;
            sMediaManager.setVideoEncoder(param);
        } else {
            sMediaManager.setTVEncoderForTransfer();
        }

        // Without RTX the encoder is configured but no transfer media event is sent and no room is
        // joined.
        if (!sMediaManager.isRtxAvailable()) {
            return;
        }

        callMigrateManager.notifyMigrateMediaEvent(session, 2);

        RtxExtraInfo rtxExtraInfo = session.getRtxExtraInfo();
        if (rtxExtraInfo == null) {
            // Sessions without extra info get one built for channel type 4, the same type used in
            // the join below.
            rtxExtraInfo = sMediaManager.getRtxExtraInfo(mLocalCommunicationId, 4);
            HwLogUtil.d("CallManager", "try create rtxExtraInfo " + rtxExtraInfo);
        }

        // The disable-local-video flag is set only for this join and cleared right after it, so
        // later joins reusing the same object start with video enabled.
        if (rtxExtraInfo != null && !session.getEnableLocalVideo()) {
            rtxExtraInfo.setDisableLocalVideo(true);
            HwLogUtil.d("CallManager", "joinChannelForTransfer with disable local video");
        }

        int ret = sMediaManager.joinRoom(session.getRoomId(), 4, session.getMediaType(),
                false, false, rtxExtraInfo);
        if (rtxExtraInfo != null) {
            rtxExtraInfo.setDisableLocalVideo(false);
        }
        // Unlike joinRoom, keys are set here whether or not the join succeeded.
        setLocalMediaKey(session);
        setRemotePubKey(session);
        HwLogUtil.d("CallManager", "joinRoom, ret = " + ret);
        if (ret == 0) {
            session.setStartJoinRoom(true);
        } else {
            onCallDisconnected(session, 1);
        }
    }

    /**
     * Ends a local call; the remote ids that get terminated depend on the session state. Null is
     * ignored.
     */
    public void localTerminate(HwCallSession session) {
        if (session == null) {
            return;
        }
        HwLogUtil.i("CallManager", "localTerminate.." + "callSession=" + session);
        // The cause is set before any terminate call, so handlers reacting to them already see
        // cause 2.
        session.setDisconnectCause(2);
        int callSessionState = session.getState();
        switch (callSessionState) {
            case 1:
            case 3:
                List<RemoteCallInfo> remoteCallInfos = session.getRemoteCallInfos();
                if (remoteCallInfos != null) {
                    for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
                        notifyDecisionCallEnd(remoteCallInfo.getDeviceComId());
                        HiCallManager.localTerminate(remoteCallInfo.getDeviceComId());
                    }
                }
                break;
            case 5:
                notifyDecisionCallEnd(session.getCommunicationId());
                HiCallManager.localTerminate(session.getCommunicationId());
                break;
            case 9:
            case 10:
                // In transfer states 9 and 10 the ids come from the bye list, and each one's
                // stored encryption info is removed as well.
                List<String> comIdList = getByeComIdList(session);
                if (comIdList == null) {
                    break;
                }
                for (String comId : comIdList) {
                    notifyDecisionCallEnd(comId);
                    removeRemoteEncryptInfo(session, comId);
                    HiCallManager.localTerminate(comId);
                }
                break;
            default:
                break;
        }
        // State 7 and leaving the channel happen in every case, including unknown states and a
        // null comId list.
        setCallState(session, 7);
        leaveChannel(session);
    }

    public void onCallTypeChanged(HwCallSession callSession, int mediaType) {
        if (callSession == null) {
            HwLogUtil.e("CallManager", "callSession is null");
            return;
        }

        // A repeated media type is ignored, so listeners hear only real changes.
        if (callSession.getMediaType() == mediaType) {
            HwLogUtil.i("CallManager", "mediaType is not changed");
            return;
        }
        HwLogUtil.i("CallManager", "onCallTypeChanged mediaType =" + mediaType);
        // Sessions not tracked by this manager are ignored. Listeners run before setMediaType, so
        // during the callback the session still reports the old type.
        if (mCallSessions.contains(callSession)) {
            for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
                callDetailsChangeListener.onCallTypeChanged(mediaType, callSession);
            }
            callSession.setMediaType(mediaType);
            notifyDecisionSwitchMedia(callSession);
        }
    }

    public void onCallTransferred(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "onCallTransferred ..");
        setCallState(callSession, 9);
        // The active start time is kept when already set, so a session that was active before the
        // transfer keeps its original start.
        if (callSession.getActiveBeginTime() == 0L) {
            callSession.setActiveBeginTime(System.currentTimeMillis());
        }
    }

    public void onCallTransferring(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "onCallTransferring ..");
        setCallState(callSession, 10);
    }

    public void onEncoderParams(int encoder, int videoResol, int frameRate, int bitRate) {
        Intent intent = new Intent();
        intent.putExtra("enc_type", encoder);
        // The resolution is passed through getVideoFormatY before it is sent and logged.
        intent.putExtra("resolution_max", Constants.getVideoFormatY(videoResol));
        intent.putExtra("frame_rate_max", frameRate);
        intent.putExtra("bit_rate_max", bitRate);
        notifyDecisionRtcNegDone(intent);
        HwLogUtil.i("CallManager", "onEncoderParams: encodeType = " + encoder + ", videoResol = "
                + Constants.getVideoFormatY(videoResol) + ", frameRate = " + frameRate + ", bitRate = "
                + bitRate, true);
    }

    public void notifyDecisionCallEnd(String communicationId) {
        // Decision notifications go out only while decision handling is started.
        if (!mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionCallEnd(communicationId);
    }

    public void notifyGetRtxTokenFail(GetRtxTokenEntity entity, IResponseCallback callback) {
        for (IGetRtxTokenFailListener getRtxTokenFailListener : mGetRtxTokenFailListeners) {
            getRtxTokenFailListener.onGetRtxTokenFail(entity, callback);
        }
    }

    public void notifyStartScreenShare(String callId, String subId, int shareType, String deviceName) {
        HwLogUtil.i("CallManager", "onStartScreenShare..");
        for (IScreenShareListener shareScreenListener : mShareScreenListeners) {
            shareScreenListener.onStartScreenShare(callId, subId, shareType, deviceName);
        }
        // Share type 0 is not reported as an event; any other type reports a start event.
        if (shareType != 0) {
            EventReporter.getInstance()
                    .report(1,
                            new EventEntity(153, 58, 1001, null));
        }
    }

    public void notifyStopScreenShare(String callId, String subId, int shareType, String data) {
        HwLogUtil.i("CallManager", "notifyStopScreenShare..");
        for (IScreenShareListener shareScreenListener : mShareScreenListeners) {
            shareScreenListener.onStopScreenShare(callId, subId, shareType, data);
        }
        // Same rule as the start event: nothing is reported for share type 0.
        if (shareType != 0) {
            EventReporter.getInstance()
                    .report(1,
                            new EventEntity(153, 60, 1001, null));
        }
    }

    public void notifyUserStartScreenShare(String sharingUserName, String shareType, String shareSituation) {
        HwLogUtil.i("CallManager", "notifyUserStartScreenShare..");
        for (IScreenShareListener shareScreenListener : mShareScreenListeners) {
            shareScreenListener.onUserStartScreenShare(sharingUserName, shareType, shareSituation);
        }
    }

    public void notifyUserStopScreenShare(String sharingUserName, String shareType, String data) {
        HwLogUtil.i("CallManager", "notifyUserStopScreenShare..");
        for (IScreenShareListener shareScreenListener : mShareScreenListeners) {
            shareScreenListener.onUserStopScreenShare(sharingUserName, shareType, data);
        }
    }

    @Override
    public void onAlerting(AlertingCmd alertingCmd) {
        HwLogUtil.i("CallManager", "onAlerting. ..alertingCmd = " + alertingCmd);
        if (alertingCmd == null) {
            return;
        }
        // The session may be null; onCallAlerting below is still called with it.
        HwCallSession callSession = getCallSessionByComId(alertingCmd.getRemoteDeviceComId());
        if (callSession != null) {
            if (mIsSupportDeviceOfflineTip) {
                callSession.stopQueryDeviceOffline();
            }
            callSession.setRemoteWorkState(0);
            switch (alertingCmd.getSubscriberState()) {
                case WAITING:
                    callSession.setRemoteWaiting();
                    break;
                case DONOTDISTURB:
                    callSession.setRemoteOnStandby();
                    break;
                default:
                    break;
            }

            // While transferring (state 10) the remote display and encryption info is left
            // unchanged.
            if (callSession.getState() != 10) {
                RemoteCallInfo remoteCallInfo = getRemoteCallInfoByComId(alertingCmd.getRemoteDeviceComId());
                if (remoteCallInfo != null) {
                    remoteCallInfo.setRemoteDisplayType(alertingCmd.getDisplayType());
                    // Safe mode stays on only when a type 1 key decrypts to a non-empty symmetric
                    // key; a missing key, another type or a failed decryption turns it off.
                    if (alertingCmd.getEncryptType() == 1
                            && !TextUtils.isEmpty(alertingCmd.getEncryptKey())) {
                        byte[] symKey = UspHiCall.decryptTransKey(remoteCallInfo.getPubKey(), callSession
                                .getLocalPrvKey(), alertingCmd.getEncryptKey());
                        if (symKey != null && symKey.length > 0) {
                            remoteCallInfo.setEncryptKey(symKey);
                            sMediaManager.setRtxRmtEncryptKey(alertingCmd.getRemoteDeviceComId(), symKey);
                            addRemoteEncryptInfo(callSession, remoteCallInfo.getDeviceComId(), remoteCallInfo
                                    .getPubKey(), symKey);
                        } else {
                            remoteCallInfo.setIsSafeMode(false);
                        }
                    } else {
                        remoteCallInfo.setIsSafeMode(false);
                    }
                    HwLogUtil.d("CallManager", "onAlerting. remoteComId = " + MoreStrings.maskPhoneNumber(
                            remoteCallInfo.getDeviceComId()) + ", isSafeMod = " + remoteCallInfo.isSafeMode());
                }
            }
        }
        onCallAlerting(callSession);
    }

    @Override
    public void onBye(ByeCmd byeCmd) {
        HwLogUtil.i("CallManager", "onBye. ..byeCmd = " + byeCmd);
        if (byeCmd == null) {
            return;
        }
        boolean byeFlag = false;
        boolean isRemoteBye = false;
        String remoteComId = byeCmd.getRemoteDeviceComId();
        if (TextUtils.isEmpty(remoteComId)) {
            return;
        }

        // The decision end is sent before the session lookup, so it goes out even when the bye
        // matches no session.
        notifyDecisionCallEnd(remoteComId);
        HwCallSession callSession = getCallSessionById(byeCmd.getSessionId());
        if (callSession == null) {
            HwLogUtil.w("CallManager", "onBye callSession is null");
            return;
        }

        // Multi-party sessions ignore single-device byes here.
        if (callSession.isMultiParty()) {
            return;
        }

        // When the migrate manager consumes a bye that belongs to a transfer, normal bye handling
        // is skipped.
        if (callMigrateManager.handleOnByeForTransfer(byeCmd, remoteComId, callSession)) {
            return;
        }

        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "onBye remoteCallInfoList is null.");
            return;
        }
        // Only a bye from a device listed in the session is handled. isRemoteBye records whether
        // that device had answered.
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (remoteComId.equals(remoteCallInfo.getDeviceComId())) {
                byeFlag = true;
                isRemoteBye = remoteCallInfo.isAnswered();
                break;
            }
        }

        if (!byeFlag) {
            return;
        }
        handleOnByeReasonCode(byeCmd.getReasonCode(), byeCmd, callSession, isRemoteBye);
    }

    @Override
    public void onAnswer(AnswerCmd answerCmd) {
        HwLogUtil.i("CallManager", "onAnswer. ..answerCmd = " + answerCmd);
        if (answerCmd == null) {
            return;
        }
        // Answers are handled under the mutex, so two answers for the same session cannot both
        // update it at once.
        synchronized (mutex) {
            HwCallSession callSession = getCallSessionById(answerCmd.getSessionId());
            if (callSession == null) {
                return;
            }
            // Late answers to a disconnected session are dropped.
            if (callSession.getState() == 7) {
                HwLogUtil.w("CallManager", "onAnswer callSession is disconnected.");
                return;
            }

            // Bit 0 of the supported call services flags screen-share support; for example, 0b101
            // gives true.
            callSession.setRemoteSupportShare((answerCmd.getSupportCallService()
                    & 1L) == 1L);

            // outside a transfer and without transfer data, the remote side cannot transfer
            if (callSession.getState() != 9
                    && callSession.getState() != 10
                    && TextUtils.isEmpty(answerCmd.getBcId()) && TextUtils.isEmpty(answerCmd.getTargetDeviceComId())) {
                callSession.setRemoteSupportTransfer(false);
            }

            // A transfer answer consumed by the migrate manager skips normal answer handling.
            // Share and transfer support have already been updated above.
            if (callMigrateManager.handleAnswerForTransfer(answerCmd, callSession)) {
                return;
            }

            callSession.setPeerSupportCallService(answerCmd.getSupportCallService());
            String remoteComId = answerCmd.getRemoteDeviceComId();
            RemoteCallInfo remoteCallInfo = null;
            List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
            if (!TextUtils.isEmpty(remoteComId) && remoteCallInfoList != null) {
                for (RemoteCallInfo callInfo : remoteCallInfoList) {
                    if (remoteComId.equals(callInfo.getDeviceComId())) {
                        remoteCallInfo = callInfo;
                        break;
                    }
                }
            } else {
                HwLogUtil.e("CallManager", "onAnswer cmd dropped as no comID or no device.");
                return;
            }

            if (remoteCallInfo == null) {
                HwLogUtil.e("CallManager", "onAnswer cmd dropped as matched target.");
                return;
            }

            // Only in state 3 is a check scheduled for 20 seconds later. It holds the session and
            // is not cancelled here.
            if (callSession.getState() == 3) {
                // follow-up handling of the answered session after 20 seconds
                mHandler.postDelayed(() -> handleAnswerDelayed(callSession), 20000L);
            }

            callSession.updateNetOptFlags(answerCmd.getNetOptFlags());
            int answerType = answerCmd.getRequireCapabilityProfile();
            remoteCallInfo.setAnsweredMediaType(answerType);
            remoteCallInfo.setIsAnswered(true);
            updateRemoteDisplayType(answerCmd.getDisplayType(), callSession, remoteCallInfo);

            reviseRemoteEncKeys(answerCmd, remoteCallInfo, callSession);

            notifyOnAnswerEvent(callSession);
            // When the user joined before this answer, the decision side is notified now.
            if (remoteCallInfo.isUserJoined()) {
                HwLogUtil.e("CallManager", "onAnswer after user joined, notify the dec");
                notifyDecUserJoined(remoteComId, answerType);
            }
            if (callSession.getMediaType() == answerType) {
                return;
            }

            HwLogUtil.e("CallManager", "onAnswer mediaType changed joined = " + remoteCallInfo.isUserJoined());
            // Media type is switched only for a joined user; otherwise the answered type is only
            // recorded on the remote info.
            if (remoteCallInfo.isUserJoined()) {
                onCallTypeChanged(callSession, answerCmd.getRequireCapabilityProfile());
            }
        }
    }

    @Override
    public void onCancelMute() {
    }

    @Override
    public void onCancel(CancelCmd cancelCmd) {
        HwLogUtil.i("CallManager", "onCancel. ..cancelCmd = " + cancelCmd);
        if (cancelCmd == null) {
            return;
        }
        // The default cause is 4. Callee answered gives 12, and callee reject gives 14.
        int disconnectCause = 4;
        if (cancelCmd.getCancelReason() == CancelCmd.CancelReason.CALLEE_ANSWERED.getValue()) {
            disconnectCause = 12;
        }
        if (cancelCmd.getCancelReason() == CancelCmd.CancelReason.CALLEE_REJECT.getValue()) {
            disconnectCause = 14;
        }
        HwCallSession callSession = getCallSessionById(cancelCmd.getSessionId());
        if (callSession == null) {
            return;
        }
        // A transfer cancel disconnects right away, using whichever cause was chosen above.
        if (cancelCmd.getCancelReason() == CancelCmd.CancelReason.TRANSFER_CANCEL.getValue()) {
            onCallDisconnected(callSession, disconnectCause);
            return;
        }
        String remoteComId = cancelCmd.getRemoteDeviceComId();
        // A cancel from the original device of a transfer sends a transfer bye with 16 and clears
        // that id. The session is disconnected only if it is still transferring.
        if (remoteComId.equals(callSession.getTransferOriginalCommId())) {
            callSession.setTransferOriginalCommId(null);
            callMigrateManager.sendTransferByeCmd(callSession, 16);
            if (callSession.getState() == 10) {
                onCallDisconnected(callSession, disconnectCause);
            }
        } else {
            onCallDisconnected(callSession, disconnectCause);
            notifyDecisionCallEnd(remoteComId);
        }
    }

    @Override
    public void onCallTransfer(CallTransferCmd callTransferCmd) {
        HwLogUtil.i("CallManager", "onCallTransfer. ..transferCmd = " + callTransferCmd);
        if (callTransferCmd == null) {
            return;
        }
        callMigrateManager.onCallTransfer(callTransferCmd);
    }

    public void onCreateRoom(HwCallSession callSession, String roomId, String token, int result, String info) {
        if (callSession == null) {
            // Result 409 is handled the same as 0. With no session the room is deleted and left
            // unused.
            if (result == 0 || result == 409) {
                sMediaManager.deleteRoom();
            }
        } else {
            if (result == 0 || result == 409) {
                handleCreateRoomSuccess(roomId, callSession);
            } else {
                handleCreateRoomFail(result, info, callSession);
            }
        }
    }

    @Override
    public void onCustomCmdError(int sessionId, String comIdList, int errCode, String errDesc) {
        // Errors without target comIds are ignored.
        if (TextUtils.isEmpty(comIdList)) {
            return;
        }
        HwLogUtil.e("CallManager", "onCustomCmd error, errCode = " + errCode + " errDesc = " + errDesc);
        HwCallSession callSession = getCallSessionById(sessionId);
        if (callSession == null) {
            return;
        }
        callSession.notifyCustomCmdErrReceived(callSession, errCode, errDesc);
    }

    @Override
    public void onCustomCmd(CustomCmd customCmd) {
        if (customCmd == null) {
            return;
        }

        HwCallSession callSession = getCallSessionById(customCmd.getSessionId());
        if (callSession == null) {
            return;
        }
        HwLogUtil.i("CallManager", "receive custom cmd, cmdID = " + customCmd.getCmdID());
        // Listeners get every custom command before the built-in handling below.
        callSession.notifyCustomCmdReceived(callSession, customCmd.getCmdID(), customCmd.getCustomCmdData());

        switch (customCmd.getCmdID()) {
            // Command 1000 carries a window state: it is acknowledged with 1001 carrying the same
            // data, then the encoder is adjusted. An incoming 1001 is such an acknowledgement.
            case 1000:
                callSession.sendCustomCmd(1001, customCmd.getCustomCmdData());
                updateVideoEncoderByWindowState(callSession, customCmd);
                break;
            case 1001:
                callSession.onReceiveWindowStateAck(customCmd.getCustomCmdData());
                break;
            default:
                break;
        }
    }

    public void onEnableLocalVideoNotify(boolean enableLocalVideo, int sessionId, String comId) {
        HwLogUtil.i("CallManager", "onEnableLocalVideoNotify..");
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onEnableLocalVideo(enableLocalVideo, sessionId, comId);
        }
    }
}
