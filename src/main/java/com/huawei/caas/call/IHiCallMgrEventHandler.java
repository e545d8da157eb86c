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

/**
 * The interface provides several callback methods.
 * Users should implement the interface to handle callback messages received from the HiCall module.
 */
public interface IHiCallMgrEventHandler {
    /**
     * Call the onInvite method when an invite message is received.
     *
     * @param inviteCmd The method arguments are as follows:
     *                 <ul>
     *                 <li>SessionId: Session ID. Type: unsigned int</li>
     *                 <li>CallerDeviceComID: Initiator's device comId. Type: string </li>
     *                 <li>RemoteAccountID: Far-end account ID. Type: string </li>
     *                 <li>CalleeDeviceComID: Target comId. Type: string </li>
     *                 <li>CallerPhoneNumber: Caller phone number. Type: optional string </li>
     *                 <li>CalleePhoneNumber: Callee phone number. Type: Optional string </li>
     *                 <li>BcType: service identifier type. Type: unsigned int </li>
     *                 <li>BcID: Service identifier. Type: optional string </li>
     *                 <li>LocalCapabilityProfile: capabilities supported by the caller.
     *                        Type: unsigned int </li>
     *                 <li>RequireCapabilityProfile: capabilities required by the called party(target end).
     *                     Type: unsigned int </li>
     *                 <li>TraceID: Call trace ID. Type: ulong </li>
     *                 <li>ServiceType: service type. For details, see {@link InviteCmd.ServiceType} </li>
     *                 <li>PathSet: media link constraint. Type: unsigned int </li>
     *                 <li>SwitchType: media switchover tag. Type: unsigned int </li>
     *                 <li>OriginalCallerDeviceComID: Caller device comId. Type: optional string </li>
     *                 <li>EncryptType: media encryption type. Type: optional unsigned int </li>
     *                 <li>CalleePubKeyVer: Caller's negotiated public key version.
     *                     Type: optional unsigned int </li>
     *                 <li>CallerPubKey: Caller's negotiated public key.
     *                     Type: optional string </li>
     *                 <li>EncryptKey: Callee's negotiated public key.
     *                     Type: optional string </li>
     *                 <li>TransferFromDeviceComID: device comId of a call transfer party.
     *                     Type: optional string </li>
     *                 <li>ReplaceOrigDeviceComID: Comid of the disconnected party.
     *                     Type: optional string </li>
     *                 <li>SupportCallService: service type bit, indicating the service supported by the current call.
     *                 </li>
     *                 <li>displayType: camera display direction {@link com.huawei.caas.common.DisplayTypeEnum} </li>
     *                 </ul>
     */
    void onInvite(InviteCmd inviteCmd);

    /**
     * Call the onAlerting method when an alerting message is received.
     *
     * @param alertingCmd The method arguments are as follows:
     *                 <ul>
     *                 <li>SessionId: Session ID. Type: unsigned int</li>
     *                 <li>RemoteDeviceComID: Comid of the reply party.
     *                     Type: string </li>
     *                 <li>ReasonCode: cause code.
     *                     Type: unsigned int </li>
     *                 <li>ToneUrl: ringback tone address. Type: optional string </li>
     *                 <li>ToneDescription: ringback tone description.
     *                         Type: optional string </li>
     *                 <li>SubscriberState: called-party status.
     *                         For details, see the definition in {@link AlertingCmd.SubState}. </li>
     *                 <li>displayType: camera display direction {@link com.huawei.caas.common.DisplayTypeEnum} </li>
     *                 </ul>
     */
    void onAlerting(AlertingCmd alertingCmd);

    /**
     * Call the onAnswer method when an answer message is received.
     *
     * @param answerCmd The method arguments are as follows:
     *                  <ul>
     *                  <li>SessionId: session ID. Type: unsigned int</li>
     *                  <li>Local_Capability_Profile: capabilities supported by the calling party.
     *                         Type: unsigned int </li>
     *                  <li>Require_Capability_Profile: capabilities required by the answer party.
     *                      Type: unsigned int </li>
     *                  <li>BcType: service identifier type. Type: unsigned int. </li>
     *                  <li>BcID: service ID. Type: optional string. </li>
     *                  <li>TargetDeviceComID: Comid of the invitation party.
     *                         Type: string </li>
     *                  <li>TransparentParam: transparent parameters required by third-party services. </li>
     *                  <li>displayType: camera display direction {@link com.huawei.caas.common.DisplayTypeEnum} </li>
     *                  <li>SupportCallService: Bit field indicating service types.
     *                  Type:unsigned long long. </li>
     *                  <li>EncryptType: Encryption type. </li>
     *                  <li>CalleePubKeyVer: Callee key version. Type: unsigned int. </li>
     *                  <li>CallerPubKey: Callee public key. Type: String. </li>
     *                  <li>EncryptKey: Calling party's public key signature. Type: String. </li>
     *                  <li>RoomRtxType: 转发RTX类型。类型：int</li>
     *                  </ul>
     */
    void onAnswer(AnswerCmd answerCmd);

    /**
     * Call the onReject method when a reject message is received.
     *
     * @param rejectCmd The method arguments are as follows:
     *                  <ul>
     *                  <li>RemoteDeviceComID: comId of the call initiator peer device.
     *                         Type: string </li>
     *                  <li>SessionId: local call ID, Type: unsigned int. </li>
     *                  <li>ToneUrl: busy tone address. Type: optional string </li>
     *                  <li>ToneDescription: busy tone description.
     *                  Type: optional string </li>
     *                  <li>ReasonCode: Cause code.
     *                  Type:unsigned int. </li>
     *                  <li>ReasonDescription: reject description.
     *                  Type: optional string </li>
     *                  </ul>
     */
    void onReject(RejectCmd rejectCmd);

    /**
     * Call the onCancel method when a cancel message is received.
     *
     * @param cancelCmd The method arguments are as follows:
     *                  <ul>
     *                  <li>SessionId: local call ID, Type: unsigned int. </li>
     *                  <li>RemoteDeviceComID: comId of the call initiator peer device.
     *                         Type: string </li>
     *                  <li>CancelReason:cause of the cancellation.
     *                         Type: unsigned int </li>
     *                  </ul>
     */
    void onCancel(CancelCmd cancelCmd);

    /**
     * Call the onBye method when a hang up message is received.
     *
     * @param byeCmd The method arguments are as follows:
     *               <ul>
     *               <li>SessionId: session ID. Type: unsigned int</li>
     *               <li>ReleasingParty: releaser.
     *                        Type: unsigned int </li>
     *               <li>ReasonCode: reason code.
     *                        Type: unsigned int </li>
     *               <li>ReasonDescription: cause description.
     *               Type: optional string</li>
     *               </ul>
     */
    void onBye(ByeCmd byeCmd);

    /**
     * Call the onHold method when the USP sends a suspended instruction.
     */
    void onHold();

    /**
     * Call the onHoldAck method after receiving the message suspended.
     */
    void onHoldAck();

    /**
     * Call the onMute method when the USP sends a mute instruction.
     */
    void onMute();

    /**
     * Call the onMuteAck method after the mute message is received.
     */
    void onMuteAck();

    /**
     * Call the onCancelMute method when the USP sends a cancellation mute instruction.
     */
    void onCancelMute();

    /**
     * Call onCallTransfer when the USP sends a call transfer instruction.
     *
     * @param callTransferCmd The method arguments are as follows:
     *                        <li>SessionId: session ID. Type: unsigned int </li>
     *                        <li>RemoteDeviceComID: call initiator peer device comID.
     *                               Type: string. </li>
     *                        <li>TransferIndication: transfer type. Type: unsigned int </li>
     *                        <li>TargetDeviceComID: Comid of the destination call party.
     *                        Type: String. </li>
     *                        <li>BcType: service identification type. Type: unsigned int. </li>
     *                        <li>BcID: service ID. Type: optional string. </li>
     *                        <li>TransparentParam: transparent parameters required by third-party services. </li>
     *                        <li>SupportCallService: service capability indication, indicating the service capability supported by this call.
     *                               Type:unsigned long long. </li>
     *                        <li>EncryptType: Encryption type. </li>
     *                        <li>CalleePubKeyVer: Callee key version. Type: unsigned int. </li>
     *                        <li>CallerPubKey: Callee public key. Type: String. </li>
     *                        <li>EncryptKey: Calling party's public key signature. Type: String. </li>
     *                        <li>MediaType: unsigned int. See the MediaType.</li>
     *                        <li>RoomRtxType: 转发RTX类型。类型：int</li>
     */
    void onCallTransfer(CallTransferCmd callTransferCmd);

    /**
     * Call the onUpdateInfo method after receiving the update cmd.
     *
     * @param updateCmd The method arguments are as follows:
     *                  <ul>
     *                  <li>SessionId：Session ID，Type：unsigned int.</li>
     *                  <li>RemoteDeviceComId: Comid of the call peer device.
     *                  Type: string.</li>
     *                  <li>displayType: camera display direction {@link com.huawei.caas.common.DisplayTypeEnum} </li>
     *                  <li>ShareVideoStatus:共享视频状态 {@link com.huawei.caas.common.ShareVideoStatusEnum}</li>
     *                  <li>ProjectionState:对端是否处于投屏状态</li>
     *                  <li>VsSwitch: 视频会议轨开关</li>
     *                  <li>RtxType: rtx类型</li>
     *                  </ul>
     */
    void onUpdateInfo(UpdateCmd updateCmd);

    /**
     * Call the onUpdateAck method after receiving the update ack cmd.
     *
     * @param updateAckCmd The method arguments are as follows:
     *                  <ul>
     *                  <li>SessionId：Session ID，Type：unsigned int.</li>
     *                  <li>RemoteDeviceComId: Comid of the call peer device.
     *                  Type: string.</li>
     *                  <li>VsSwitch: 视频会议轨开关</li>
     *                  <li>RtxType: rtx类型</li>
     *                  </ul>
     */
    void onUpdateAck(UpdateAckCmd updateAckCmd);

    /**
     * Call the onError method if an error message is received.
     *
     * @param sessionId The session ID is Unsigned int.
     * @param remoteComId The target peer device comID. Type: string.
     * @param reasonCode The reason code is of the Unsigned int type.
     * @param reasonDescription Reason description. Type: optional string.
     */
    void onError(int sessionId, String remoteComId, int reasonCode, String reasonDescription);

    /**
     * callback for receiving custom cmd.
     *
     * @param customCmd The method arguments are as follows:
     *                  <ul>
     *                  <li>remoteComId comId of far end</li>
     *                  <li>sessionId session id</li>
     *                  <li>cmdID custom cmd id</li>
     *                  <li>customCmdData custom cmd data</li>
     *                  </ul>
     */
    void onCustomCmd(CustomCmd customCmd);

    /**
     * Error callback function for sending custom cmd.
     *
     * @param sessionId The session ID is Unsigned int.
     * @param remoteComId The target peer device comID. Type: string.
     * @param reasonCode The reason code is of the Unsigned int type.
     * @param reasonDescription Reason description. Type: optional string.
     */
    void onCustomCmdError(int sessionId, String remoteComId, int reasonCode, String reasonDescription);

    /**
     * callback for receiving heartbeat message.
     *
     * @param baseCmd The method arguments are as follows:
     *                <ul>
     *                <li>SessionId: session ID. Type: unsigned int</li>
     *                <li>RemoteDeviceComID: Remote Comid. Type: String</li>
     *                </ul>
     */
    void onHeartBeat(BaseCmd baseCmd);

    /**
     * Call the onTerminated method when the instance has been terminated.
     *
     * @param baseCmd The method arguments are as follows:
     *                <ul>
     *                <li>SessionId: session ID. Type: unsigned int</li>
     *                <li>RemoteDeviceComID: Remote peer device comID. Type: String. </li>
     *                </ul>
     * @param objId instance ID
     */
    void onTerminated(BaseCmd baseCmd, int objId);

    /**
     * event callback.
     *
     * @param sessionId sessionId
     * @param event 事件类型
     */
    void onEvent(int sessionId, int event);
  
    /**
     * callback for receiving passive call.
     *
     * @param remoteDeviceComId remote device comId
     * @param sessionId sessionId
     */
    void onRecvPassiveCall(String remoteDeviceComId, int sessionId);

}
