package com.huawei.caas.call;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.CustomCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.call.model.UpdateAckCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.SupportCallFeature;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspHiTun;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Call manage, control call functions. set usp call back.Receive callback from usp.
 *
 */
public class HiCallManager {
    /**
     * Sends call signalling to the remote device via USP messages, tracking one USP object id per
     * remote device id.
     */
    private static final String LOG_TAG = "HiCallManager";
    private static final int OBJID_MAP_INIT_SIZE = 4;
    private static final int INVALID_UOBJ_ID = 0;
    // minimum remote sdk version that supports tunnel create pre
    private static final String TUN_CREATE_PRE_VERSION = "3.1.0.115";

    /**
     * Maps remote device id to the USP object id used for messages to that device; 0
     * (INVALID_UOBJ_ID) or absent means no usable object.
     */
    private static Map<String, Integer> sObjIdMap = Collections.synchronizedMap(new HashMap<>(OBJID_MAP_INIT_SIZE));
    /**
     * Holds keys formed as caller id + callee id, so bye can tell which side of the call this
     * device was.
     */
    private static Set<String> sTunnelTagSet = Collections.newSetFromMap(new ConcurrentHashMap<>(OBJID_MAP_INIT_SIZE,
            0.9F, 1));
    private static volatile HiCallManager sInstance;
    private static Context sContext = null;
    // handler to process callback.
    private static IHiCallMgrEventHandler sHandler = null;

    private HiCallManager() {
    }

    /**
     * get instance of HiCallManager
     *
     * @return HiCallManager object
     */
    public static synchronized HiCallManager getInstance() {
        // getInstance is already synchronized, so the inner lock adds nothing; sInstance stays
        // volatile for readers in destroy.
        if (sInstance == null) {
            synchronized (HiCallManager.class) {
                if (sInstance == null) {
                    sInstance = new HiCallManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * init handler and callback.
     *
     * @param context to bind usp sdk.
     * @param handler to handle local call manager message based on callback from remote,
     */
    public static void init(Context context, IHiCallMgrEventHandler handler) {
        // Context and handler are stored before the USP init, so they stay set even when the init
        // fails and no callback is registered.
        sContext = context;
        sHandler = handler;
        int ret = UspHiCall.initial();
        // A non-zero result means the USP call init failed; the callback is then never set and
        // callbacks from remote are not delivered.
        if (ret != 0) {
            HwLogUtil.e(LOG_TAG, "UspHiCall initial failed.");
            return;
        }

        setCallBack(new HiCallMgrCallBack(handler));
    }

    /**
     * destroy instance of HiCallManager
     */
    public static synchronized void destroy() {
        HwLogUtil.i(LOG_TAG, "destroy HiCallManager.");
        // The object id map and tunnel tags are not cleared here; they persist across destroy and
        // a later init.
        UspHiCall.deactivate();
        UspHiTun.deactivate();
        unsetCallBack();
        // release the instance.
        sInstance = null;
    }

    private static void setCallBack(UspSysCb uspSysCb) {
        UspHiCall.setCallback(HwCaasEngine.getSolutionId(), uspSysCb);
    }

    private static void unsetCallBack() {
        UspHiCall.unsetCallback(HwCaasEngine.getSolutionId());
    }

    private static UspMessage createUspMessage(int msgId, String remoteDeviceComId) {
        HwLogUtil.i(LOG_TAG, "createUspMessage objId = " + sObjIdMap.get(remoteDeviceComId));
        // The object id comes from sObjIdMap, so callers must first check that the device has one;
        // an absent entry unboxes null and throws.
        return new UspMessage(HwCaasEngine.getInitialInstanceId(),
                153, 0, sObjIdMap.get(remoteDeviceComId), msgId);
    }

    /**
     * invite peer.
     *
     * @param inviteCmd invite cmd info
     * @return int 0:invite success 1:invite failed.
     */
    public static int invite(HwCallSession session, InviteCmd inviteCmd) {
        if (inviteCmd == null) {
            return 1;
        }
        String remoteDeviceComId = inviteCmd.getRemoteDeviceComId();
        // Always replaces the device's object id with a freshly allocated one, even when an old
        // one exists, so each invite gets its own object.
        if (isObjIdInvalidForInvite(remoteDeviceComId)) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "inviteCmd: " + inviteCmd);
        // Tagged as local + remote, marking this device as the caller for the later bye.
        sTunnelTagSet.add(inviteCmd.getLocalDeviceComId() + inviteCmd.getRemoteDeviceComId());
        UspMessage uspMessage = createUspMessage(0, remoteDeviceComId);
        setInviteBaseInfo(uspMessage, inviteCmd);
        // session is dereferenced here with no null check, so a null session throws after the
        // object id has already been replaced.
        uspMessage.addUint(26, session.getAlertingLevel());
        uspMessage.addString(128, inviteCmd.getExtraInfo());
        uspMessage.addUint(137, inviteCmd.getEarlyJoinFlag());
        uspMessage.addUllong(138, inviteCmd.getSendInviteTime());
        setInviteLocationInfo(uspMessage, inviteCmd);
        if (inviteCmd.getServiceType() == InviteCmd.ServiceType.BASIC_CALL.getValue()) {
            // The pre-create flag is only considered for basic calls and only when the stored
            // preference is exactly "1".
            String preFlag = SharedPreferencesUtils.getTunCreatePreFlag(sContext);
            if (preFlag.equals("1")) {
                setTunnelCreatePreSupportFlag(uspMessage, session, remoteDeviceComId);
            }
        }

        return uspMessage.send();
    }

    private static void setTunnelCreatePreSupportFlag(UspMessage uspMessage, HwCallSession session,
            String remoteDeviceComId) {
        // Looks only at the first entry whose device id matches; later entries for the same device
        // are ignored.
        List<RemoteCallInfo> remoteCallInfos = session.getRemoteCallInfos();
        boolean isSupportCreatePre = false;
        for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
            String targetDeviceComId = remoteCallInfo.getDeviceComId();
            if (!remoteDeviceComId.equals(targetDeviceComId)) {
                continue;
            }
            ProfileEntity profile = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
            if (profile == null) {
                continue;
            }
            if (SupportCallFeature.isSupportByFlag(profile.getSupportCallFeature(), 1L << 17)
                    && HwCaasUtil.compareSdkVersion(remoteCallInfo.getSdkVersion(),
                    TUN_CREATE_PRE_VERSION) >= 0) {
                isSupportCreatePre = true;
            }
            // Stops at the first matching device even when its check fails, so the flag is 0 in
            // that case.
            break;
        }
        HwLogUtil.i(LOG_TAG, "isSupportCreatePre:" + isSupportCreatePre);
        // Field 135 is always added for basic calls with the preference on, as 1 or 0.
        uspMessage.addUint(135, isSupportCreatePre ? 1 : 0);
    }

    private static void setInviteBaseInfo(UspMessage uspMessage, InviteCmd inviteCmd) {
        // Both helpers return silently on null, so the message is sent without these fields.
        if (uspMessage == null || inviteCmd == null) {
            return;
        }
        uspMessage.addUint(8, inviteCmd.getSessionId());
        uspMessage.addString(3, inviteCmd.getLocalAccountId());
        uspMessage.addString(1, inviteCmd.getLocalDeviceComId());
        uspMessage.addString(0, inviteCmd.getRemoteDeviceComId());
        uspMessage.addString(18, inviteCmd.getCallerDeviceComId());
        uspMessage.addString(19, inviteCmd.getCalleeDeviceComId());
        uspMessage.addString(16, inviteCmd.getCallerPhoneNumber());
        uspMessage.addString(17, inviteCmd.getCalleePhoneNumber());
        uspMessage.addUint(11, inviteCmd.getBcType());
        uspMessage.addString(12, inviteCmd.getBcId());
        uspMessage.addUint(13, inviteCmd.getLocalCapabilityProfile());
        uspMessage.addUint(14, inviteCmd.getRequireCapabilityProfile());
        uspMessage.addUint(15, inviteCmd.getActionType());
        uspMessage.addUint(20, inviteCmd.getDeviceType());
        // Trace id and supported call service are sent as unsigned 64-bit values with 0 as the
        // second argument.
        uspMessage.addUllong(10, 0, inviteCmd.getTraceId());
        uspMessage.addUint(22, inviteCmd.getResolX());
        uspMessage.addUint(23, inviteCmd.getResolY());
        uspMessage.addUint(200, inviteCmd.getFrameRate());
        uspMessage.addUint(21, inviteCmd.getServiceType());
        uspMessage.addUint(24, inviteCmd.getPathSet());
        uspMessage.addUint(25, inviteCmd.getSwitchType());
        uspMessage.addString(100,
                inviteCmd.getOriginalCallerDeviceComId());
        uspMessage.addString(101, inviteCmd.getTransferFromComId());
        uspMessage.addString(105, inviteCmd.getReplaceOrigDeviceComId());
        uspMessage.addUint(110, inviteCmd.getDisplayType());
        uspMessage.addUllong(82, 0, inviteCmd.getSupportCallService());
        uspMessage.addUint(120, inviteCmd.getHidePhoneNumberFlag());
        uspMessage.addString(121, inviteCmd.getThirdPartyCallIndex());
        uspMessage.addString(122, inviteCmd.getThirdPartyAppName());
        uspMessage.addString(123, inviteCmd.getThirdPartyCallerInfo());
        uspMessage.addString(124, inviteCmd.getThirdPartyExtCallerInfo());
        uspMessage.addUint(115, inviteCmd.getEncryptType());
        uspMessage.addUint(116, inviteCmd.getCalleePubKeyVer());
        uspMessage.addString(117, inviteCmd.getCallerPubKey());
        uspMessage.addString(118, inviteCmd.getEncryptKey());
        uspMessage.addUint(125, inviteCmd.getRoomRtxType());
        uspMessage.addUint(127, inviteCmd.getNetOptFlags());
    }

    private static void setInviteLocationInfo(UspMessage uspMessage, InviteCmd inviteCmd) {
        if (uspMessage == null || inviteCmd == null) {
            return;
        }
        uspMessage.addString(130, inviteCmd.getProvince());
        uspMessage.addString(131, inviteCmd.getCity());
        uspMessage.addString(132, inviteCmd.getAddress());
        uspMessage.addString(133, inviteCmd.getLatitude());
        uspMessage.addString(134, inviteCmd.getLongitude());
    }

    /**
     * send alerting message to notify peer.
     *
     * @param alertingCmd info send to peer
     * @return int 0:send alerting cmd success. 1:send alerting cmd failed.
     */
    public static int alerting(AlertingCmd alertingCmd) {
        if (alertingCmd == null) {
            return 1;
        }
        if (isObjIdInvalid(alertingCmd.getRemoteDeviceComId())) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "alerting ," + alertingCmd.toString());
        UspMessage uspMessage = createUspMessage(256,
                alertingCmd.getRemoteDeviceComId());
        uspMessage.addUint(71, alertingCmd.getReasonCode());
        uspMessage.addString(73, alertingCmd.getToneUrl());
        uspMessage.addString(74, alertingCmd.getToneDescription());
        uspMessage.addUint(75, alertingCmd.getSubscriberState().intValue());
        uspMessage.addUint(110, alertingCmd.getDisplayType());
        uspMessage.addUint(115, alertingCmd.getEncryptType());
        uspMessage.addUint(116, alertingCmd.getCalleePubKeyVer());
        uspMessage.addString(117, alertingCmd.getCallerPubKey());
        uspMessage.addString(118, alertingCmd.getEncryptKey());
        uspMessage.addUint(127, alertingCmd.getNetOptFlags());
        return uspMessage.send();
    }

    /**
     * send answer message to peer to confirm call start.
     *
     * @param answerCmd info send to peer
     * @return int 0:send answer cmd success to peer. 1:send answer cmd failed.
     */
    public static int answer(AnswerCmd answerCmd) {
        if (answerCmd == null) {
            return 1;
        }
        if (isObjIdInvalid(answerCmd.getRemoteDeviceComId())) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "answer," + answerCmd.toString());
        UspMessage uspMessage = createUspMessage(257,
                answerCmd.getRemoteDeviceComId());
        uspMessage.addUint(13, answerCmd.getLocalCapabilityProfile());
        uspMessage.addUint(14, answerCmd.getRequireCapabilityProfile());
        uspMessage.addString(12, answerCmd.getBcId());
        uspMessage.addUint(11, answerCmd.getBcType());
        uspMessage.addString(103, answerCmd.getTargetDeviceComId());
        uspMessage.addString(104, answerCmd.getTransparentParam());
        uspMessage.addUint(110, answerCmd.getDisplayType());
        uspMessage.addUllong(82, 0, answerCmd.getSupportCallService());
        uspMessage.addUint(115, answerCmd.getEncryptType());
        uspMessage.addUint(116, answerCmd.getCalleePubKeyVer());
        uspMessage.addString(117, answerCmd.getCallerPubKey());
        uspMessage.addString(118, answerCmd.getEncryptKey());
        uspMessage.addUint(125, answerCmd.getRoomRtxType());
        uspMessage.addUint(127, answerCmd.getNetOptFlags());
        return uspMessage.send();
    }

    /**
     * send cancel message to peer to confirm call cancel.
     *
     * @param cancelCmd info send to peer.
     * @return int 0:send cancel cmd to peer success. 1:send cancel cmd to peer failed.
     */
    public static int cancel(CancelCmd cancelCmd) {
        if (cancelCmd == null) {
            return 1;
        }
        if (isObjIdInvalid(cancelCmd.getRemoteDeviceComId())) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "cancel ," + cancelCmd.toString());
        UspMessage uspMessage = createUspMessage(2,
                cancelCmd.getRemoteDeviceComId());
        uspMessage.addUint(35, cancelCmd.getCancelReason());
        return uspMessage.send();
    }

    /**
     * reject peer invite, send reject cmd to call manager to process.
     *
     * @param rejectCmd reject info send to peer.
     * @return int 0:reject cmd process success. 1:reject cmd process failed.
     */
    public static int reject(RejectCmd rejectCmd) {
        if (rejectCmd == null) {
            return 1;
        }
        if (isObjIdInvalid(rejectCmd.getRemoteDeviceComId())) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "reject," + rejectCmd.toString());
        UspMessage uspMessage = createUspMessage(258,
                rejectCmd.getRemoteDeviceComId());
        uspMessage.addUint(91, rejectCmd.getReasonCode());
        uspMessage.addString(94, rejectCmd.getReasonDescription());
        uspMessage.addString(92, rejectCmd.getToneUrl());
        uspMessage.addString(93, rejectCmd.getToneDescription());

        return uspMessage.send();
    }

    /**
     * send bye message to peer to confirm hang up.
     *
     * @param byeCmd info to send
     * @return int 0:send bye message to peer success. 1:send bye message to peer failed.
     */
    public static int bye(ByeCmd byeCmd) {
        if (byeCmd == null) {
            return 1;
        }
        if (isObjIdInvalid(byeCmd.getRemoteDeviceComId())) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "bye ," + byeCmd.toString());
        // The local device id comes from USP config; without it no bye is sent and 1 is returned.
        String localDeviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (TextUtils.isEmpty(localDeviceComId)) {
            return 1;
        }

        String remoteDeviceComId = byeCmd.getRemoteDeviceComId();
        UspMessage uspMessage = createUspMessage(1, remoteDeviceComId);
        // local + remote matches a tag set by invite, so this side was the caller.
        if (sTunnelTagSet.contains(localDeviceComId + remoteDeviceComId)) {
            HwLogUtil.i(LOG_TAG, "bye releaseParty is caller");
            uspMessage.addUint(31, HwCallSession.CallRole.CALLER.getValue());
        }
        // remote + local matches a tag added through addOnInviteTunnelTag for an incoming call, so
        // this side was the callee.
        if (sTunnelTagSet.contains(remoteDeviceComId + localDeviceComId)) {
            HwLogUtil.i(LOG_TAG, "bye releaseParty is callee");
            // If both tags exist, the later addUint call for field 31 is made with the callee
            // role.
            uspMessage.addUint(31, HwCallSession.CallRole.CALLEE.getValue());
        }
        uspMessage.addUint(32, byeCmd.getReasonCode());
        uspMessage.addString(33, byeCmd.getReasonDescription());
        return uspMessage.send();
    }

    /**
     * send heartbeat message to peer.
     *
     * @param remoteDeviceComId remote device id.
     * @return int 0:send heartbeat message to peer success. 1:send heartbeat message to peer failed.
     */
    public static int heartBeat(String remoteDeviceComId) {
        if (isObjIdInvalid(remoteDeviceComId)) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "heartBeat");
        return createUspMessage(262, remoteDeviceComId).send();
    }

    /**
     * send hold message to peer
     *
     * @param remoteDeviceComId remote device id.
     * @return int 0:send hold message to peer success. 1:send hold message to peer failed.
     */
    public static int hold(String remoteDeviceComId) {
        if (isObjIdInvalid(remoteDeviceComId)) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "hold");
        return createUspMessage(3, remoteDeviceComId).send();
    }

    /**
     * send hold ack message to peer
     *
     * @param remoteDeviceComId remote device id.
     * @return int 0:send holdAck message to peer success. 1:send holdAck message to peer failed.
     */
    public static int holdAck(String remoteDeviceComId) {
        if (isObjIdInvalid(remoteDeviceComId)) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "holdAck");
        return createUspMessage(259, remoteDeviceComId).send();
    }

    /**
     * send mute message to peer
     *
     * @param remoteDeviceComId remote device id.
     * @return int 0:send mute message to peer success. 1:send mute message to peer failed.
     */
    public static int mute(String remoteDeviceComId) {
        if (isObjIdInvalid(remoteDeviceComId)) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "mute");
        return createUspMessage(4, remoteDeviceComId).send();
    }

    /**
     * send cancel mute message to peer
     *
     * @param remoteDeviceComId remote device id.
     * @return int 0:send cancel mute message to peer success. 1:send cancel mute message to peer failed.
     */
    public static int cancelMute(String remoteDeviceComId) {
        if (isObjIdInvalid(remoteDeviceComId)) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "cancelMute");
        return createUspMessage(5, remoteDeviceComId).send();
    }

    /**
     * send mute ack message to peer
     *
     * @param remoteDeviceComId remote device id.
     * @return int 0:send muteAck message to peer success. 1:send muteAck message to peer failed.
     */
    public static int muteAck(String remoteDeviceComId) {
        if (isObjIdInvalid(remoteDeviceComId)) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "muteAck");
        return createUspMessage(260, remoteDeviceComId).send();
    }

    /**
     * send terminated message to peer
     *
     * @param remoteDeviceComId remote device id.
     * @return int 0:send terminated message to peer success. 1:send terminated message to peer failed.
     */
    public static int terminated(String remoteDeviceComId) {
        if (isObjIdInvalid(remoteDeviceComId)) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "terminated");
        UspMessage uspMessage = createUspMessage(261, remoteDeviceComId);
        // The map entry is removed before sending; the message already holds the object id, so
        // sending still uses it.
        objFree(remoteDeviceComId);
        return uspMessage.send();
    }

    /**
     * send localTerminate message to local call manager
     *
     * @param remoteDeviceComId remote device id.
     * @return int 0:send localTerminate message to local call manager success.
     *         1:send localTerminate message to local call manager failed.
     */
    public static int localTerminate(String remoteDeviceComId) {
        if (isObjIdInvalid(remoteDeviceComId)) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "localTerminate");
        UspMessage uspMessage = createUspMessage(9, remoteDeviceComId);
        // As with terminated, later commands to this device fail the object id check until a new
        // id is stored.
        objFree(remoteDeviceComId);

        return uspMessage.send();
    }

    /**
     * send update message to local call manager
     *
     * @param updateCmd info to send to peer.
     * @return int 0:send update message to local call manager success. 1:send update message to local call manager failed.
     */
    public static int updateInfo(UpdateCmd updateCmd) {
        if (updateCmd == null) {
            return 1;
        }
        if (isObjIdInvalid(updateCmd.getRemoteDeviceComId())) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "updateInfo, " + updateCmd.toString());
        UspMessage uspMessage = createUspMessage(7,
                updateCmd.getRemoteDeviceComId());
        uspMessage.addUint(110, updateCmd.getDisplayType());
        uspMessage.addUint(111, updateCmd.getShareVideoStatus());
        uspMessage.addString(130, updateCmd.getProvince());
        uspMessage.addString(131, updateCmd.getCity());
        uspMessage.addString(132, updateCmd.getAddress());
        uspMessage.addString(133, updateCmd.getLat());
        uspMessage.addString(134, updateCmd.getLng());
        uspMessage.addUint(112, updateCmd.getProjectionState());
        uspMessage.addUint(113, updateCmd.getVsSwitch());
        uspMessage.addUint(114, updateCmd.getRtxType());
        return uspMessage.send();
    }

    /**
     * To call's remote device, call transfer.
     *
     * @param callTransferCmd transfer info of call.
     * @return int 0:send transfer cmd call manager success. 1:send transfer cmd call manager failed.
     */
    public static int callTransfer(CallTransferCmd callTransferCmd) {
        if (callTransferCmd == null) {
            return 1;
        }
        if (isObjIdInvalid(callTransferCmd.getRemoteDeviceComId())) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "callTransfer ," + callTransferCmd.toString());
        UspMessage uspMessage = createUspMessage(6,
                callTransferCmd.getRemoteDeviceComId());
        uspMessage.addUint(102,
                callTransferCmd.getTransferIndication());
        uspMessage.addString(103, callTransferCmd.getTargetDeviceComId());
        uspMessage.addString(12, callTransferCmd.getBcId());
        uspMessage.addUint(11, callTransferCmd.getBcType());
        uspMessage.addString(104, callTransferCmd.getTransparentParam());
        uspMessage.addUllong(82, 0, callTransferCmd.getSupportCallService());
        uspMessage.addUint(115, callTransferCmd.getEncryptType());
        uspMessage.addUint(116, callTransferCmd.getCalleePubKeyVer());
        uspMessage.addString(117, callTransferCmd.getCallerPubKey());
        uspMessage.addString(118, callTransferCmd.getEncryptKey());
        uspMessage.addUint(125, callTransferCmd.getRoomRtxType());
        uspMessage.addUint(126, callTransferCmd.getMediaType());
        return uspMessage.send();
    }

    /**
     * send custom command to peer.
     *
     * @param customCmd custom cmd and data to send.
     * @return int 0:send custom cmd and data to peer success.
     *         1:send custom cmd and data to peer failed.
     */
    public static int sendCustomCmd(CustomCmd customCmd) {
        if (customCmd == null) {
            return 1;
        }
        if (isObjIdInvalid(customCmd.getRemoteDeviceComId())) {
            return 1;
        }
        HwCallSession callSession = CallManager.getInstance().getCallSessionByComId(customCmd.getRemoteDeviceComId());
        // Custom commands are dropped for emergency calls but still report success, so callers see
        // 0.
        if (callSession != null && callSession.isEmergencyCall()) {
            HwLogUtil.d(LOG_TAG, "emergency call not sendCustomCmd cmdId = " + customCmd.getCmdID());
            return 0;
        }
        UspMessage uspMessage = createUspMessage(8,
                customCmd.getRemoteDeviceComId());
        uspMessage.addUint(140, customCmd.getCmdID());
        uspMessage.addByteArray(141, customCmd.getCustomCmdData());
        HwLogUtil.d(LOG_TAG, "sendCustomCmd cmdId = " + customCmd.getCmdID());
        return uspMessage.send();
    }

    /**
     * send update ack command to peer.
     *
     * @param updateAckCmd update ack cmd to send.
     * @return int 0:send update ack cmd to peer success. 1:send update ack cmd to peer failed.
     */
    public static int sendUpdateAckCmd(UpdateAckCmd updateAckCmd) {
        if (updateAckCmd == null) {
            return 1;
        }
        if (isObjIdInvalid(updateAckCmd.getRemoteDeviceComId())) {
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "sendUpdateAckCmd " + updateAckCmd.toString());
        UspMessage uspMessage = createUspMessage(263,
                updateAckCmd.getRemoteDeviceComId());
        uspMessage.addUint(113, updateAckCmd.getVsSwitch());
        uspMessage.addUint(114, updateAckCmd.getRtxType());
        return uspMessage.send();
    }

    /**
     * check current uObjId valid or not.
     *
     * @param remoteDeviceComId remote device id.
     * @return boolean true: no valid uObjId for the remote device; false: a valid uObjId exists.
     */
    private static boolean isObjIdInvalid(String remoteDeviceComId) {
        // get is called once, so a concurrent free cannot change the value between the checks.
        Integer uObjId = sObjIdMap.get(remoteDeviceComId);
        return (uObjId == null || uObjId == INVALID_UOBJ_ID);
    }

    /**
     * free the old uObjId and alloc a new one for invite.
     *
     * @param remoteDeviceComId remote device id.
     * @return boolean true: alloc failed; false: new uObjId stored for the remote device.
     */
    private static boolean isObjIdInvalidForInvite(String remoteDeviceComId) {
        // invite calling, free old uObjId first, then alloc a new one
        objFree(remoteDeviceComId);
        int newObjIdMap = UspHiCall.objAlloc(HwCaasEngine.getInitialInstanceId(), 0);
        // A 0 result from objAlloc is treated as allocation failure, which leaves the device with
        // no object id.
        if (newObjIdMap == INVALID_UOBJ_ID) {
            return true;
        }
        sObjIdMap.put(remoteDeviceComId, newObjIdMap);
        return false;
    }

    /**
     * Check uboj id matched with current device.
     *
     * @param remoteDeviceComId remote deviced id.
     * @param objId objID to be checked.
     * @return the result of the object Id whether matched with the current device id.
     */
    public static boolean isObjIdMatched(String remoteDeviceComId, int objId) {
        Integer uObjId = sObjIdMap.get(remoteDeviceComId);
        // A device with no stored id never matches, so messages for it are rejected.
        if (uObjId != null && uObjId == objId) {
            return true;
        }
        HwLogUtil.i(LOG_TAG, "receive msg objId: " + objId + " not matched with current objId: " + uObjId);
        return false;
    }

    /**
     * Removes the entry whatever its value; callers that may race with a newer invite use the
     * id-checked overload.
     */
    public static synchronized void objFree(String remoteDeviceComId) {
        if (sObjIdMap.containsKey(remoteDeviceComId)) {
            sObjIdMap.remove(remoteDeviceComId);
        }
    }

    public static synchronized void objFree(int objId, String remoteDeviceComId) {
        // Removes only when the stored id still equals objId, so freeing a stale id keeps a newer
        // id from a later invite.
        if (sObjIdMap.containsKey(remoteDeviceComId) && sObjIdMap.get(remoteDeviceComId) == objId) {
            sObjIdMap.remove(remoteDeviceComId);
        }
    }

    /**
     * Argument order is remote then local, but the key is local + remote, the same form invite
     * builds.
     */
    public void addOnInviteTunnelTag(String remoteDeviceComId, String localDeviceComId) {
        sTunnelTagSet.add(localDeviceComId + remoteDeviceComId);
    }

    /**
     * get obj id by remote device id
     *
     * @param remoteDeviceId remote device id
     * @return uobj id
     */
    public int getObjId(String remoteDeviceId) {
        Integer uObjId = sObjIdMap.get(remoteDeviceId);
        if (uObjId == null) {
            // Absent devices report 0, the same value as a failed allocation.
            return INVALID_UOBJ_ID;
        } else {
            return uObjId;
        }
    }

    /**
     * Stores objId with no check, so a 0 here makes later commands fail the validity check.
     */
    public static void putObjIdMap(String remoteDeviceId, int objId) {
        sObjIdMap.put(remoteDeviceId, objId);
    }

    public void clearTunnelTagSet() {
        sTunnelTagSet.clear();
    }
}
