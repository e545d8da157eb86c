/*
 * Turns native USP messages into typed callbacks on an IHiCallMgrEventHandler. onRecvMsg is the
 * entry point: it stops on a null message or a missing handler and deals with the error-report,
 * custom-command-error and event-indication ids itself. It passes every other id to
 * dispatchMessage, whose switch picks a handler method. Most handlers copy numbered message fields
 * into a command object and hand it to the event handler. The invite and terminated paths also
 * update HiCallManager's map from remote comId to object id, so both run before the callback
 * fires.
 */
package com.huawei.caas.call;

import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.CustomCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.call.model.UpdateAckCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.common.DisplayTypeEnum;
import com.huawei.caas.common.ShareVideoStatusEnum;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

public class HiCallMgrCallBack implements UspSysCb {
    private static final String TAG = "HiCallMgrCallBack";
    /**
     * Result of HiCallManager.getObjId meaning no object id is recorded for a remote comId;
     * handleInvite compares against it to spot a repeated invite.
     */
    private static final int INVALID_UOBJ_ID = 0;
    /**
     * Set only by the constructor and never reassigned; onRecvMsg returns before any dispatch when
     * it is null, which is why the private handlers call it without their own checks.
     */
    private IHiCallMgrEventHandler mEventHandler = null;

    /**
     * The class constructor.
     *
     * @param eventHandler The event handler interface, implemented by the caller.
     *
     */
    public HiCallMgrCallBack(IHiCallMgrEventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    /**
     * Shared by the heartbeat and terminated paths, which carry only the common pair: field 0
     * becomes the remote comId and field 8 the session id, read with 0 as the getUint second
     * argument.
     */
    private BaseCmd assembleBaseCmd(UspMessage message) {
        BaseCmd baseCmd = new BaseCmd();
        baseCmd.setRemoteDeviceComId(message.getString(0));
        baseCmd.setSessionId(message.getUint(8, 0));
        return baseCmd;
    }

    private void handleHoldAck() {
        mEventHandler.onHoldAck();
    }

    /**
     * Order matters here: the stale object for this remote comId is released, then the new source
     * resource id is mapped, then the invite tunnel tag is added, and only after that is the
     * handler told.
     */
    private void handleInvite(UspMessage message) {
        HwLogUtil.i(TAG, "received invite message objId: " + message.getSrcResId());
        String rcomId = message.getString(0);
        // A non-zero id means an earlier invite from the same remote comId still holds an object,
        // which would otherwise be left behind when the map entry is overwritten below.
        int oldObj = HiCallManager.getInstance().getObjId(rcomId);
        if (oldObj != INVALID_UOBJ_ID) { // 收到同端的invite，释放原有invite的通道
            HwLogUtil.i(TAG, "recv sameComId's invite message, free objId: " + oldObj);
            HiCallManager.localTerminate(rcomId);
        }
        // The new mapping is written only after any old object for this comId has been terminated,
        // so the map keeps one entry per remote comId: the newest invite.
        HiCallManager.putObjIdMap(rcomId, message.getSrcResId());
        String lcomId = message.getString(1);
        HiCallManager.getInstance().addOnInviteTunnelTag(lcomId, rcomId);
        InviteCmd inviteCmd = new InviteCmd();
        inviteCmd.setLocalDeviceComId(lcomId);
        inviteCmd.setRemoteDeviceComId(rcomId);
        // The three fill helpers set disjoint sets of fields, so the order in which they are
        // called does not change the resulting InviteCmd.
        fillbaseInfo(inviteCmd, message);
        fillDisPlayInfo(inviteCmd, message);
        fillThirdparty(inviteCmd, message);
        mEventHandler.onInvite(inviteCmd);
    }

    /**
     * Copies identity, capability, routing and encryption fields, each read by its own field id.
     * For several enum-typed fields the getUint second argument is a named constant: AUDIO for
     * both capability profiles, BASIC_CALL for service type, P2P_AND_RTN for path set and SWITCH
     * for switch type.
     */
    private void fillbaseInfo(InviteCmd inviteCmd, UspMessage message) {
        inviteCmd.setSessionId(message.getUint(8, 0));
        inviteCmd.setRemoteAccountId(message.getString(2));
        inviteCmd.setCalleeDeviceComId(message.getString(19));
        inviteCmd.setCallerDeviceComId(message.getString(18));
        inviteCmd.setCallerPhoneNumber(message.getString(16));
        inviteCmd.setCalleePhoneNumber(message.getString(17));
        inviteCmd.setBcType(message.getUint(11, 0));
        inviteCmd.setBcId(message.getString(12));
        inviteCmd.setLocalCapabilityProfile(message.getUint(13,
            BaseCmd.ProfileType.AUDIO.getValue()));
        inviteCmd.setRequireCapabilityProfile(message.getUint(14,
            BaseCmd.ProfileType.AUDIO.getValue()));
        inviteCmd.setTraceId(message.getUllong(10, 0));
        inviteCmd.setServiceType(message.getUint(21,
            InviteCmd.ServiceType.BASIC_CALL.getValue()));
        inviteCmd.setPathSet(message.getUint(24, InviteCmd.PathSet.P2P_AND_RTN.getValue()));
        inviteCmd.setSwitchType(message.getUint(25,
            InviteCmd.SwitchType.SWITCH.getValue()));
        inviteCmd.setOriginalCallerDeviceComId(message.getString(
            100));
        inviteCmd.setEncryptType(message.getUint(115, 0));
        inviteCmd.setCalleePubKeyVer(message.getUint(116, 0));
        inviteCmd.setCallerPubKey(message.getString(117));
        inviteCmd.setEncryptKey(message.getString(118));
        // The literal second arguments 8 and 3 here, and for net-opt flags below, are repeated
        // unchanged in handleAnswer, handleCallTransfer and handleAlerting, so the paths stay
        // consistent only if these values are changed together.
        inviteCmd.setRoomRtxType(message.getUint(125,
            8));
        inviteCmd.setNetOptFlags(message.getUint(127,
            3));
        inviteCmd.setTransferFromComId(message.getString(101));
        inviteCmd.setReplaceOrigDeviceComId(
            message.getString(105));
        inviteCmd.setSupportCallService(message.getUllong(82, 0));
        // Set to 0 on every invite whatever the message carries; it is not read from any field.
        inviteCmd.setHidePhoneNumberFlag(0);
        inviteCmd.setExtraInfo(message.getString(128));
        inviteCmd.setEarlyJoinFlag(message.getUint(137, 0));
        inviteCmd.setRtxTokenInfo(message.getString(136));
        inviteCmd.setSendInviteTime(message
            .getUllong(138, 0));
    }

    /**
     * Video and display parameters; display type falls back to DisplayTypeEnum.ROTATE, matching
     * the answer, alerting and update paths, which read the same field 110.
     */
    private void fillDisPlayInfo(InviteCmd inviteCmd, UspMessage message) {
        inviteCmd.setActionType(message.getUint(15, 0));
        inviteCmd.setResolX(message.getUint(22, 0));
        inviteCmd.setResolY(message.getUint(23, 0));
        inviteCmd.setFrameRate(message.getUint(200, 0));
        inviteCmd.setDeviceType(message.getUint(20, 0));
        inviteCmd.setDisplayType(message.getUint(110,
            DisplayTypeEnum.ROTATE.value()));
    }

    /**
     * Three optional third-party strings from fields 122 to 124, read with getString and passed
     * through as returned.
     */
    private void fillThirdparty(InviteCmd inviteCmd, UspMessage message) {
        inviteCmd.setThirdPartyAppName(message.getString(
            122));
        inviteCmd.setThirdPartyCallerInfo(message.getString(
            123));
        inviteCmd.setThirdPartyExtCallerInfo(message.getString(
            124));
    }

    /**
     * Only ids that onRecvMsg did not handle inline reach this switch. Ids outside the listed
     * cases are logged as errors and dropped, yet onRecvMsg still returns 0 for them. The hold,
     * mute, cancel-mute and both ack cases forward no message data to the handler.
     */
    private void dispatchMessage(UspMessage message) {
        // USP message ids
        switch (message.getMsg()) {
            case 0:
                handleInvite(message);
                break;
            case 1:
                handlerBye(message);
                break;
            case 2:
                handleCancel(message);
                break;
            case 3:
                handleHold();
                break;
            case 4:
                handleMute();
                break;
            case 5:
                handleCancelMute();
                break;
            case 6:
                handleCallTransfer(message);
                break;
            case 7:
                handleRecvUpdate(message);
                break;
            case 8:
                handleRecvCustomCmd(message);
                break;
            case 256:
                handleAlerting(message);
                break;
            case 257:
                handleAnswer(message);
                break;
            case 258:
                handleReject(message);
                break;
            case 259:
                handleHoldAck();
                break;
            case 260:
                handleMuteAck();
                break;
            case 261:
                handleTerminated(message);
                break;
            case 262:
                handleHeartBeat(message);
                break;
            case 263:
                handleRecvUpdateAck(message);
                break;
            case 65282:
                handleRecvPassiveCall(message);
                break;
            default:
                HwLogUtil.e(TAG, "unknow message : " + message.getMsg());
                break;
        }
    }

    private void handleHeartBeat(UspMessage message) {
        mEventHandler.onHeartBeat(assembleBaseCmd(message));
    }

    /**
     * objFree releases the object id for this remote comId before onTerminated runs, so the
     * handler sees a map without that entry; the same source resource id is then passed to the
     * handler as objId.
     */
    private void handleTerminated(UspMessage message) {
        HwLogUtil.i(TAG, "received terminated message objId: " + message.getSrcResId());
        HiCallManager.objFree(message.getSrcResId(), message.getString(0));
        mEventHandler.onTerminated(assembleBaseCmd(message), message.getSrcResId());
    }

    private void handleMuteAck() {
        mEventHandler.onMuteAck();
    }

    /**
     * The reject message carries a tone URL and description (fields 92 and 93) next to the reason
     * code and text (91 and 94).
     */
    private void handleReject(UspMessage message) {
        RejectCmd rejectCmd = new RejectCmd();
        rejectCmd.setRemoteDeviceComId(message.getString(0));
        rejectCmd.setSessionId(message.getUint(8, 0));
        rejectCmd.setToneUrl(message.getString(92));
        rejectCmd.setToneDescription(message.getString(93));
        rejectCmd.setReasonCode(message.getUint(91, 0));
        rejectCmd.setReasonDescription(message.getString(94));
        mEventHandler.onReject(rejectCmd);
    }

    /**
     * Reuses the invite field ids for capabilities, bc type and id, encryption, room RTX type and
     * net-opt flags, so answer and invite values can be compared field for field.
     */
    private void handleAnswer(UspMessage message) {
        AnswerCmd answerCmd = new AnswerCmd();
        answerCmd.setRemoteDeviceComId(message.getString(0));
        answerCmd.setSessionId(message.getUint(8, 0));
        answerCmd.setLocalCapabilityProfile(message.getUint(13,
            BaseCmd.ProfileType.AUDIO.getValue()));
        answerCmd.setRequireCapabilityProfile(message.getUint(14,
            BaseCmd.ProfileType.AUDIO.getValue()));
        answerCmd.setBcId(message.getString(12));
        answerCmd.setBcType(message.getUint(11, 0));
        answerCmd.setTargetDeviceComId(message.getString(103));
        answerCmd.setTransparentParam(message.getString(104));
        answerCmd.setDisplayType(message.getUint(110,
            DisplayTypeEnum.ROTATE.value()));
        answerCmd.setSupportCallService(message.getUllong(82, 0));
        answerCmd.setEncryptType(message.getUint(115, 0));
        answerCmd.setCalleePubKeyVer(message.getUint(116, 0));
        answerCmd.setCallerPubKey(message.getString(117));
        answerCmd.setEncryptKey(message.getString(118));
        answerCmd.setRoomRtxType(message.getUint(125,
            8));
        answerCmd.setNetOptFlags(message.getUint(127,
            3));
        mEventHandler.onAnswer(answerCmd);
    }

    /**
     * The media type getUint call uses 4 as its second argument; the encryption and RTX fields use
     * the same ids as the invite and answer paths.
     */
    private void handleCallTransfer(UspMessage message) {
        CallTransferCmd callTransferCmd = new CallTransferCmd();
        callTransferCmd.setSessionId(message.getUint(8, 0));
        callTransferCmd.setRemoteDeviceComId(message.getString(0));
        callTransferCmd.setTransferIndication(message.getUint(102, 0));
        callTransferCmd.setTargetDeviceComId(message.getString(103));
        callTransferCmd.setBcType(message.getUint(11, 0));
        callTransferCmd.setBcId(message.getString(12));
        callTransferCmd.setTransparentParam(message.getString(104));
        callTransferCmd.setSupportCallService(message.getUllong(82, 0));
        callTransferCmd.setEncryptType(message.getUint(115, 0));
        callTransferCmd.setCalleePubKeyVer(message.getUint(116, 0));
        callTransferCmd.setCallerPubKey(message.getString(117));
        callTransferCmd.setEncryptKey(message.getString(118));
        callTransferCmd.setRoomRtxType(message.getUint(125,
            8));
        callTransferCmd.setMediaType(message.getUint(126, 4));
        mEventHandler.onCallTransfer(callTransferCmd);
    }

    private void handleMute() {
        mEventHandler.onMute();
    }

    private void handleCancelMute() {
        mEventHandler.onCancelMute();
    }

    /**
     * The cancel reason is read from field 35 with 0 as the getUint second argument, alongside the
     * usual session id and remote comId.
     */
    private void handleCancel(UspMessage message) {
        CancelCmd cancelCmd = new CancelCmd();
        cancelCmd.setSessionId(message.getUint(8, 0));
        cancelCmd.setRemoteDeviceComId(message.getString(0));
        cancelCmd.setCancelReason(message.getUint(35, 0));
        mEventHandler.onCancel(cancelCmd);
    }

    private void handleHold() {
        mEventHandler.onHold();
    }

    /**
     * Releasing party, reason code and reason description are read from fields 31, 32 and 33.
     */
    private void handlerBye(UspMessage message) {
        ByeCmd byeCmd = new ByeCmd();
        byeCmd.setSessionId(message.getUint(8, 0));
        byeCmd.setRemoteDeviceComId(message.getString(0));
        byeCmd.setReleasingParty(message.getUint(31, 0));
        byeCmd.setReasonCode(message.getUint(32, 0));
        byeCmd.setReasonDescription(message.getString(33));
        mEventHandler.onBye(byeCmd);
    }

    private void handleAlerting(UspMessage message) {
        AlertingCmd alertingCmd = new AlertingCmd();
        alertingCmd.setRemoteDeviceComId(message.getString(0));
        alertingCmd.setSessionId(message.getUint(8, 0));
        alertingCmd.setReasonCode(message.getUint(71, 0));
        alertingCmd.setToneUrl(message.getString(73));
        alertingCmd.setToneDescription(message.getString(74));
        // The raw value from field 75 is turned into a SubState by valueFromInt; FREE's own int
        // value is the getUint second argument, so its fallback maps back to FREE.
        alertingCmd.setSubscriberState(AlertingCmd.SubState
            .valueFromInt(message.getUint(75,
            AlertingCmd.SubState.FREE.intValue())));
        alertingCmd.setDisplayType(message.getUint(110,
            DisplayTypeEnum.ROTATE.value()));
        alertingCmd.setEncryptType(message.getUint(115, 0));
        alertingCmd.setCalleePubKeyVer(message.getUint(116, 0));
        alertingCmd.setCallerPubKey(message.getString(117));
        alertingCmd.setEncryptKey(message.getString(118));
        alertingCmd.setNetOptFlags(message.getUint(127,
            3));
        mEventHandler.onAlerting(alertingCmd);
    }

    /**
     * Share-video status takes SCREEN_VIDEO_SHARE_RESUMED as its getUint second argument;
     * projection state, vs switch and RTX type take 0.
     */
    private void handleRecvUpdate(UspMessage message) {
        UpdateCmd updateCmd = new UpdateCmd();
        updateCmd.setSessionId(message.getUint(8, 0));
        updateCmd.setRemoteDeviceComId(message.getString(0));
        updateCmd.setDisplayType(message.getUint(110,
            DisplayTypeEnum.ROTATE.value()));
        updateCmd.setShareVideoStatus(message.getUint(111,
            ShareVideoStatusEnum.SCREEN_VIDEO_SHARE_RESUMED.value()));
        updateCmd.setProjectionState(message.getUint(112, 0));
        updateCmd.setVsSwitch(message.getUint(113, 0));
        updateCmd.setRtxType(message.getUint(114, 0));
        mEventHandler.onUpdateInfo(updateCmd);
    }

    /**
     * Reads vs switch and RTX type from the same ids 113 and 114 used by handleRecvUpdate, so an
     * ack can be matched against the update it answers.
     */
    private void handleRecvUpdateAck(UspMessage message) {
        UpdateAckCmd updateAckCmd = new UpdateAckCmd();
        updateAckCmd.setSessionId(message.getUint(8, 0));
        updateAckCmd.setRemoteDeviceComId(message.getString(0));
        updateAckCmd.setVsSwitch(message.getUint(113, 0));
        updateAckCmd.setRtxType(message.getUint(114, 0));
        mEventHandler.onUpdateAck(updateAckCmd);
    }

    /**
     * The command id is read from field 140 and the payload from field 141 as a byte array, which
     * is forwarded as returned.
     */
    private void handleRecvCustomCmd(UspMessage message) {
        CustomCmd customCmd = new CustomCmd();
        customCmd.setSessionId(message.getUint(8, 0));
        customCmd.setRemoteDeviceComId(message.getString(0));
        customCmd.setCmdID(message.getUint(140, 0));
        customCmd.setCustomCmdData(message.getByteArray(141));
        mEventHandler.onCustomCmd(customCmd);
    }

    /**
     * Unlike the other handlers, no command object is built here; the raw remote comId and session
     * id go straight to onRecvPassiveCall.
     */
    private void handleRecvPassiveCall(UspMessage message) {
        mEventHandler.onRecvPassiveCall(message.getString(0),
                message.getUint(8, 0));
    }

    @Override
    public int onRecvMsg(UspMessage message) {
        if (message == null) {
            HwLogUtil.e(TAG, "received message is null");
            return 1;
        }
        HwLogUtil.i(TAG, "received message : " + message.getMsg());
        if (mEventHandler == null) {
            HwLogUtil.e(TAG, "event handler is null.");
            return 1;
        }

        // error report
        if (message.getMsg() == 65280) {
            int errorCode = message.getUint(5, 0);
            String reasonDescription = message.getString(6);
            int sessionId = message.getUint(8, 0);
            String remoteComId = message.getString(0);
            HwLogUtil.e(TAG, "error message, errorCode:"
                + errorCode + ", errorDesc:" + reasonDescription);
            mEventHandler.onError(sessionId, remoteComId, errorCode, reasonDescription);
            return 0;
        }
        // custom command error report
        if (message.getMsg() == 65283) {
            int errorCode = message.getUint(5, 0);
            String reasonDescription = message.getString(6);
            int sessionId = message.getUint(8, 0);
            String remoteComId = message.getString(0);
            HwLogUtil.e(TAG, "custom cmd error message, errorCode:"
                    + errorCode + ", errorDesc:" + reasonDescription);
            mEventHandler.onCustomCmdError(sessionId, remoteComId, errorCode, reasonDescription);
            return 0;
        }
        // event indication
        if (message.getMsg() == 65281) {
            int event = message.getUint(4, 0);
            int sessionId = message.getUint(8, 0);
            mEventHandler.onEvent(sessionId, event);
            return 0;
        }
        dispatchMessage(message);
        return 0;
    }
}
