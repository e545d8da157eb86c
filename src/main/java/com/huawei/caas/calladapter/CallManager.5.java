package com.huawei.caas.calladapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.KeepAliveService;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferType;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.calladapter.rtc.model.HwPeerInfo;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.ThirdPartyCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspSys;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager implements IHiCallMgrEventHandler {
    private static Context sContext;

    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    private static EarlyJoinManager sEarlyJoinManager = EarlyJoinManager.getInstance();

    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(
            new ConcurrentHashMap<HwCallSession, Boolean>(8, 0.9f, 1));

    private String mLocalCommunicationId;

    private LocalCallInfo mLocalCallInfo;

    private boolean mIsSupportDeviceOfflineTip;

    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge = null;

    private void onUserJoinedForOpenCall(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "onUserJoinedForOpenCall.");
        switch (callSession.getState()) {
            case 1:
            case 3:
                handleCalleeUserJoinedForOpenCall(callSession);
                onSetupRemoteSurface(callSession);
                break;
            case 5:
                onSetupRemoteSurface(callSession);
                break;
            default:
                break;
        }
    }

    private boolean preCheckReInvite(HwCallSession callSession, String deviceComId) {
        // Returning true means "do not continue"; a null session is treated the same as a rejected
        // state.
        if (callSession == null) {
            HwLogUtil.e("CallManager", "preCheckReInvite callSession is null.");
            return true;
        }

        // A re-invite is only valid while the session is in state 1, 2 or 3; in any other state
        // the remote device is terminated with reason 20 and the caller is told to stop.
        if (callSession.getState() != 3 &&
                callSession.getState() != 1 &&
                callSession.getState() != 2) {
            HwLogUtil.w("CallManager", "preCheckReInvite ignore reInvite when call state " +
                    HwCallSession.stateToString(callSession.getState()));
            terminateUnexpectedDevice(callSession, deviceComId, 20, "");
            return true;
        }
        return false;
    }

    private boolean processSameIncoming(HwCallSession callSession, String communicationId) {
        // iterator().next() throws on an empty set, so this must only be reached when at least one
        // call session exists.
        HwCallSession existCallSession = mCallSessions.iterator().next();
        int existCallState = existCallSession.getState();
        int callSessionState = callSession.getState();
        boolean isSameState = existCallState == callSessionState;
        // Only applies when exactly one session is held, it is ringing, it is in the same state as
        // the new one and it has the same communication id; otherwise the caller handles the new
        // session itself.
        if (!hasRingCall() || !isSameState || mCallSessions.size() != 1
                || !communicationId.equals(mCallSessions.iterator().next().getCommunicationId())) {
            return false;
        }
        // The session with the earlier send-invite time is terminated and the other is kept, so
        // with times 100 (existing) and 200 (new) the existing one is dropped and the new one is
        // added.
        boolean keepExistCall = callSession.getSendInviteTime() > mCallSessions.iterator().next()
                .getSendInviteTime();
        HwCallSession delCallSession = keepExistCall ? mCallSessions.iterator().next() : callSession;
        terminate(delCallSession);
        HwCallSession addCallSession = keepExistCall ? callSession : mCallSessions.iterator().next();
        addCallSession(addCallSession);
        return true;
    }

    private void removeCallSessionFromSet(HwCallSession callSession) {
        // The offline query is stopped only when offline tips are enabled, matching when it is
        // started.
        if (mIsSupportDeviceOfflineTip) {
            callSession.stopQueryDeviceOffline();
        }
        sEarlyJoinManager.onCallSessionRemoved(callSession);
        mCallSessions.remove(callSession);
        CaasTrace callTrace = new CaasTrace(callSession.getCaasTraceId());
        CaasTraceManager.getInstance().endTrace(callTrace, CaasTracePoint.buildCloseTracePoint()
            .setFuncName("CallManager#removeCallSessionFromSet")
            .putValue("disconnectCause", callSession.getDisconnectCause())
            .putValue("disconnectCauseDesc", callSession.getDisconnectCauseDesc())
            .putValue("state", callSession.getState()));
        // Keep-alive in-call status is cleared and the end event reported only when the last
        // session leaves the set.
        if (mCallSessions.size() == 0) {
            KeepAliveService.setInCalling(false);
            EventReporter.getInstance().report(8,
                    new EventEntity(153, 85, 0, null, null));
        }
    }

    private void removeLocalCallInfo(List<RemoteCallInfo> remoteCallInfoList) {
        List<RemoteCallInfo> localCloudInfoList = new ArrayList<>(remoteCallInfoList.size());
        for (RemoteCallInfo cloudInfo : remoteCallInfoList) {
            // Only the first entry matching the local device comm id is removed, so a duplicate
            // later entry for the same id stays in the list. mLocalCommunicationId must be
            // non-null here.
            if (mLocalCommunicationId.equals(cloudInfo.getDeviceComId())) {
                localCloudInfoList.add(cloudInfo);
                break;
            }
        }
        if (localCloudInfoList.size() > 0) {
            remoteCallInfoList.removeAll(localCloudInfoList);
        }
    }

    private void reportFaultAndTerminate(int errType, HwCallSession callSession) {
        boolean isInvite = callSession.getCallRole() == HwCallSession.CallRole.CALLER;
        // Error type 1 reports fault code 3 instead of 1 when audio quality was judged high and
        // duplicate audio is on; type 2 reports as is; any other type only sets cause 15 and
        // reports nothing.
        if (errType == 1) {
            callSession.setDisconnectCause(25);
            if (mAudioQualityJudge != null && mAudioQualityJudge.isAudioQualityHigh() && isDupAudioOn(callSession)) {
                reportFaultEvent(57, 3, "",
                        isInvite, callSession);
            } else {
                reportFaultEvent(57, errType, "", isInvite, callSession);
            }
        } else if (errType == 2) {
            callSession.setDisconnectCause(32);
            reportFaultEvent(57, errType, "", isInvite, callSession);
        } else {
            callSession.setDisconnectCause(15);
        }

        // Terminate, state 7 and removal must run in this order so the session is still held while
        // it is terminated and marked.
        callSession.setReasonCode(errType);
        terminate(callSession);
        setCallState(callSession, 7);
        removeCallSession(callSession);
    }

    private void reportStatisticEvent(HwCallSession callSession) {
        Map<String, String> callInfoMap = new HashMap<>();
        callInfoMap.put("roomId", callSession.getRoomId());
        callInfoMap.put("updateType", "videoEncoder");
        EventEntity eventEntity = new EventEntity(153, 80, 0, "", null);
        eventEntity.setExtra(callInfoMap);
        EventReporter.getInstance().report(2, eventEntity);
    }

    private void resetTransferCall(HwCallSession callSession) {
        // Only a session in state 9 whose transfer is not in state 5 and whose type is one of the
        // two complete transfer types is reset.
        if (callSession.getState() != 9 || callSession.getTransferState() == 5) {
            return;
        }
        if ((callSession.getTransferType() != CallTransferType.TRANSFER_COMPLETELY) &&
                (callSession.getTransferType() != CallTransferType.TRANSFER_COMPLETELY_MIXED)) {
            return;
        }
        if (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY) {
            HwLogUtil.d("CallManager", "resetTransferCall when transfer completely.");
            onCallActive(callSession);
            callMigrateManager.setCallTransferState(-1, callSession);
            String transferFromCommId = callSession.getTransferFromCommId();
            // The leg to the transfer source is torn down locally only when that source is not
            // this device.
            if (!TextUtils.isEmpty(mLocalCommunicationId) &&
                    !mLocalCommunicationId.equals(transferFromCommId)) {
                HiCallManager.localTerminate(transferFromCommId);
                removeRemoteEncryptInfo(callSession, transferFromCommId);
            }
            callSession.setTransferFromCommId(null);
            callSession.setTransferToCommId(null);
            callSession.setTransferOriginalCommId(null);
            resetTransferCallRole(callSession);
        } else if (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY_MIXED) {
            HwLogUtil.d("CallManager", "resetTransferCall when transfer mix.");
            // In a mixed transfer, when this device is the transfer target, the session's own
            // communication id becomes the original id; otherwise the local id does.
            if (!TextUtils.isEmpty(mLocalCommunicationId)
                    && mLocalCommunicationId.equals(callSession.getTransferToCommId())) {
                callSession.setTransferOriginalCommId(callSession.getCommunicationId());
            } else {
                callSession.setTransferOriginalCommId(mLocalCommunicationId);
            }
        }
        // These transfer fields are cleared for both transfer types once the branch above has run.
        callSession.setTransferType(null);
        callSession.setTransferNewOrigCommId(null);
        callSession.setTransferOrigToCommId(null);
    }

    private void reviseRemoteEncKeys(AnswerCmd answerCmd, RemoteCallInfo remoteCallInfo,
            HwCallSession callSession) {
        // 1. 更新加密参数;
        byte[] localKey = UspHiCall.decryptTransKey(remoteCallInfo.getPubKey(),
                callSession.getLocalPrvKey(), answerCmd.getEncryptKey());
        // The decrypted key is applied only when it is non-empty; on failure the previous key
        // stays in place.
        if (localKey != null && localKey.length > 0) {
            remoteCallInfo.setEncryptKey(localKey);
            sMediaManager.setRtxRmtEncryptKey(remoteCallInfo.getDeviceComId(), localKey);
        }
        // 2. 更新对端的公钥;
        String localRemotePubKey = answerCmd.getCallerPubKey();
        if (TextUtils.isEmpty(localRemotePubKey)) {
            HwLogUtil.d("CallManager", "reviseRemotePubKey ignore, answerCmd remotePubKey is null.");
            return;
        }
        // The public key is pushed to the media layer only when it actually changes.
        if (localRemotePubKey.equals(remoteCallInfo.getPubKey())) {
            return;
        }
        remoteCallInfo.setPubKey(localRemotePubKey);
        sMediaManager.setRemotePubKey(remoteCallInfo.getDeviceComId(), localRemotePubKey);
    }

    private void sendAlerting(InviteCmd inviteCmd, boolean enableEncrypt) {
        AlertingCmd alertingCmd = new AlertingCmd();
        alertingCmd.setRemoteDeviceComId(inviteCmd.getCallerDeviceComId());

        // get the phone state of mobile phone ..
        boolean phoneInCall = hasActiveCall();
        boolean callInManaged = false;
        // The telecom check runs only when no call of this manager is active; either source makes
        // the callee report WAITING.
        if (!phoneInCall) {
            TelecomManager tm = (TelecomManager) sContext.getSystemService(Context.TELECOM_SERVICE);

            Context context = HwCaasEngine.getContext();
            // isInManagedCall needs READ_PHONE_STATE; without it, or on a SecurityException, the
            // telecom state counts as not in a call.
            boolean isHasReadPhoneStatePermission = context != null
                    && (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE));
            if (isHasReadPhoneStatePermission) {
                try {
                    callInManaged = (tm != null && tm.isInManagedCall());
                } catch (SecurityException se) {
                    callInManaged = false;
                    HwLogUtil.e("CallManager", "telecom appops reject this app");
                }
            } else {
                callInManaged = false;
                HwLogUtil.e("CallManager", "current app don't have READ_PHONE_STATE permission");
            }
        }

        if (phoneInCall || callInManaged) {
            alertingCmd.setSubscriberState(AlertingCmd.SubState.WAITING);
        } else {
            HwCallSession connCallSession = getCallSessionByState(4);
            // A connected session (state 4) whose remote is on standby makes the alert report
            // do-not-disturb.
            if (connCallSession != null && connCallSession.isRemoteOnStandby()) {
                alertingCmd.setSubscriberState(AlertingCmd.SubState.DONOTDISTURB);
            } else {
                alertingCmd.setSubscriberState(AlertingCmd.SubState.FREE);
            }
        }
        HwCallSession callSession = getCallSessionById(inviteCmd.getSessionId());
        // The display type is not sent for call transfer requests.
        if (callSession != null &&
                inviteCmd.getServiceType() != InviteCmd.ServiceType.CALL_TRANSFER_REQ.getValue()) {
            HwLogUtil.d("CallManager", "sendAlerting local display type is" + callSession.getLocalDisplayType());
            alertingCmd.setDisplayType(callSession.getLocalDisplayType());
        }
        if (enableEncrypt) {
            if (callSession != null) {
                // Encryption info is added only when the session is in safe mode and the invite
                // asks for encrypt type 1; otherwise encrypt type 0 is sent.
                if (!callSession.isSafeMode() || inviteCmd.getEncryptType() != 1) {
                    alertingCmd.setEncryptType(0);
                } else {
                    addAlteringCmdEncryptInfo(callSession, alertingCmd, inviteCmd);
                }
            }
        }
        // Only the 4 bit of the caller's net-opt flags is carried over, and bits 1 and 2 are
        // always set; for example incoming flags 7 give 4|3 = 7, and flags 2 give 0|3 = 3.
        alertingCmd.setNetOptFlags((inviteCmd.getNetOptFlags() & 4) | 3);
        HiCallManager.alerting(alertingCmd);
    }

    private void sendByeAndNotifyDecision(ByeCmd byeCmd) {
        HiCallManager.bye(byeCmd);
        notifyDecisionCallEnd(byeCmd.getRemoteDeviceComId());
    }

    private void sendByeCmd(HwCallSession callSession) {
        ByeCmd byeCommand = new ByeCmd();
        byeCommand.setRemoteDeviceComId(callSession.getCommunicationId());
        byeCommand.setReasonCode(16);
        byeCommand.setReasonDescription(callSession.getDisconnectCauseDesc());
        byeCommand.setReleasingParty(callSession.getCallRole().getValue());
        sendByeAndNotifyDecision(byeCommand);
    }

    private void sendCancelCmd(HwCallSession callSession) {
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        // A null remote list sends nothing; each remote device gets its own cancel command,
        // reusing one command object.
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "sendCancelCmd remoteCallInfoList is null.");
            return;
        }

        CancelCmd cancelCmd = new CancelCmd();
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            cancelCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
            cancelCmd.setCancelReason(CancelCmd.CancelReason.CALLER_CANCEL.getValue());
            sendCancelAndNotifyDecision(cancelCmd);
        }
    }

    private void sendReinviteForEncNotMatch(final HwCallSession alertingSession, final RemoteCallInfo remoteInfo) {
        List<String> phoneNumberList = new ArrayList<>();
        phoneNumberList.add(remoteInfo.getPhoneNumber());
        GetRemoteDevInfoEntityV3 deviceEntity = HiCallUtil.getRemoteDevInfoReq(phoneNumberList, null, QueryTypeEnum.PHONENUMBER);
        // When the query request cannot be built, the remote device is terminated at once instead
        // of retrying.
        if (deviceEntity == null) {
            HwLogUtil.e("CallManager", "sendReinviteForEncNotMatch getReqEntity err!");
            terminateUnexpectedDevice(alertingSession, remoteInfo.getDeviceComId(), 20, "");
            return;
        }
        deviceEntity.setScenario("Caas:enc_not_match");
        handleReInviteResult(alertingSession, remoteInfo,
                HwVoipManager.getInstance().getRemoteDeviceInfo(null, deviceEntity, new IResponseCallback() {
            @Override
            public void onRequestFailure(int statusCode, Object responseEntity) {
                HwLogUtil.e("CallManager", "sendReinviteForEncNotMatch remoteDeviceQuery fail, reason:" + statusCode);
                terminateUnexpectedDevice(alertingSession, remoteInfo.getDeviceComId(), 20, "");
            }

            @Override
            public void onRequestSuccess(int statusCode, Object responseEntity) {
                // The session state is checked again here because it may have changed while the
                // query was in flight.
                if (preCheckReInvite(alertingSession, remoteInfo.getDeviceComId())) {
                    return;
                }

                List cloudInfos = null;
                ParsedResponse parsedResponse = HwVoipManager.parseResponse(14, statusCode, responseEntity);
                if (parsedResponse != null) {
                    // Only status 20000 with a List result is used; any other response leaves
                    // cloudInfos null, so the encryption update fails and the device is
                    // terminated.
                    boolean isParseOk = (parsedResponse.getResponseResult() != null && parsedResponse.getNumbericStatusCode() == 20000);
                    Object object = parsedResponse.getResponseResult();
                    if (isParseOk && object instanceof List) {
                        HwLogUtil.d("CallManager", "sendReinviteForEncNotMatch parseResponse success.");
                        cloudInfos = (List) object;
                    }
                }
                // 3. 更新加密参数并发送再次呼叫;
                if (!updataRemoteEncryptInfo(cloudInfos, remoteInfo)) {
                    terminateUnexpectedDevice(alertingSession, remoteInfo.getDeviceComId(), 20, "");
                } else {
                    // The invite is sent before the local media key and remote public key are set.
                    invite(alertingSession, remoteInfo);
                    setLocalMediaKey(alertingSession);
                    setRemotePubKey(alertingSession);
                }
            }
        }));
    }

    private boolean setCallSessionProperties(InviteCmd inviteCmd, RemoteCallInfo remoteCallInfo,
            HwCallSession callSession, String localDeviceCommId, String localAccountId) {
        callSession.setSessionId(inviteCmd.getSessionId());
        callSession.setState(4);
        callSession.setCallRole(HwCallSession.CallRole.CALLEE);
        callSession.setCommunicationId(localDeviceCommId);
        callSession.setRoomId(inviteCmd.getBcId());
        callSession.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(inviteCmd.getDeviceType()));
        callSession.setHwPeerInfo(new HwPeerInfo("", localAccountId, "", inviteCmd.getRemoteAccountId(), inviteCmd.getDeviceType()));

        // calling safe mode set localGroup cfg key.
        callSession.addLocalSafeEncryptInfo();
        // The public key is checked only for room RTX type 16 with a non-zero callee key version.
        if (inviteCmd.getRoomRtxType() == 16
                && inviteCmd.getCalleePubKeyVer() != 0) {
            if (!checkPublicKey(callSession, inviteCmd)) {
                return false;
            }
        }

        // set call role remotePubKey.
        remoteCallInfo.setPubKey(inviteCmd.getCallerPubKey());
        // Safe mode stays on only if both the remote info and the session support it; otherwise it
        // is turned off and the call continues.
        if (!remoteCallInfo.isSafeMode() || !callSession.isSafeMode()) {
            HwLogUtil.e("CallManager", "callSession is not support safeMode!");
            callSession.setIsSafeMode(false);
        } else if (!callIncomingSafeMode(callSession, remoteCallInfo, inviteCmd)) {
            return false;
        }

        // Remote transfer support stays on only when the invite carries the exact marker
        // "support_tansfer".
        if (!"support_tansfer".equals(inviteCmd.getTransferFromComId())) {
            callSession.setRemoteSupportTransfer(false);
        }
        int remoteDisplayType = inviteCmd.getDisplayType();
        int localDisplayType = callSession.getRemoteDisplayType();
        if (remoteDisplayType != localDisplayType) {
            callSession.setRemoteDisplayType(remoteDisplayType);
        }
        long peerSupportCallService = inviteCmd.getSupportCallService();
        // Bit 1 of the supported call services means screen sharing and bit 0x20 means multi-call;
        // for example 0x21 enables both.
        callSession.setRemoteSupportShare(
                (inviteCmd.getSupportCallService() & 1L) == 1L);
        callSession.setPeerSupportCallService(peerSupportCallService);
        callSession.setRoomRtxType(inviteCmd.getRoomRtxType());
        callSession.setRemoteSupportMultiCall(
                (inviteCmd.getSupportCallService() & 0x20L) != 0L);

        // Flag 1 marks a third-party call with a hidden number, stored as third-party type 0.
        if (inviteCmd.getHidePhoneNumberFlag() == 1) {
            callSession.setThirdPartyCallInfo(new ThirdPartyCallInfo(0, inviteCmd.getThirdPartyAppName(),
                    inviteCmd.getThirdPartyCallerInfo(), inviteCmd.getThirdPartyExtCallerInfo()));
        }
        setFeatureByServiceType(callSession, inviteCmd);
        return true;
    }

    private int setCallStateCfg(int deviceUseType) {
        UspCfg proCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        return proCfg.setUint(39, deviceUseType);
    }

    private void setEmergencyCallInfo(UpdateCmd updateCmd, HwCallSession callSession) {
        if (updateCmd == null || callSession == null || !callSession.isEmergencyCall()) {
            return;
        }
        // Emergency calls are expected to have a location; a null location would throw here.
        LocationInfo locationInfo = callSession.getLocationInfo();
        updateCmd.setProvince(locationInfo.getProvince());
        updateCmd.setCity(locationInfo.getCity());
        updateCmd.setAddress(locationInfo.getAddress());
        updateCmd.setLat(locationInfo.getLat());
        updateCmd.setLng(locationInfo.getLng());
    }

    private void setFeatureByServiceType(HwCallSession callSession, InviteCmd inviteCmd) {
        InviteCmd.ServiceType serviceType = InviteCmd.ServiceType.getServiceTypeEnum(inviteCmd.getServiceType());
        // An unknown service type leaves all feature flags at their defaults.
        if (serviceType == null) {
            HwLogUtil.e("CallManager", "setFeatureByServiceType unknown service type");
            return;
        }
        switch (serviceType) {
            case AUTO_CONNECTED:
                callSession.setLiveViewApplication(true);
                break;
            case SCREEN_SHARING_CALL:
                callSession.setThirdPartyCallInfo(new ThirdPartyCallInfo(1,
                        inviteCmd.getThirdPartyAppName(), null, null));
                break;
            case MULTI_STREAM_CALL:
                callSession.setMutiStreamEnable(true);
                break;
            default:
                break;
        }
    }

    private void setInviteCommonParam(InviteCmd inviteCmd, HwCallSession callSession) {
        int capabilityProfile = BaseCmd.ProfileType.getValueWithMediaType(callSession.getMediaType());
        inviteCmd.setLocalCapabilityProfile(capabilityProfile);
        inviteCmd.setRequireCapabilityProfile(capabilityProfile);
        inviteCmd.setBcId(callSession.getRoomId());
        inviteCmd.setBcType(InviteCmd.BearerChannelType.RTN.getValue());
        inviteCmd.setDeviceType(UspCfg
                .getUint(UspSys.getInitialInstanceId(), 16, 12));
        inviteCmd.setDisplayType(callSession.getLocalDisplayType());
    }

    private void setInviteDeviceparams(InviteCmd inviteCmd, HwCallSession callSession) {
        inviteCmd.setSessionId(callSession.getSessionId());
        inviteCmd.setLocalAccountId(mLocalCallInfo.getAccountId());
        inviteCmd.setCallerPhoneNumber(callSession.getCallerPhoneNumber());
        String deviceComId = mLocalCallInfo.getDeviceComId();
        inviteCmd.setLocalDeviceComId(deviceComId);
        inviteCmd.setCallerDeviceComId(deviceComId);
    }

    private void setInviteLocationInfoParam(InviteCmd inviteCmd, HwCallSession callSession) {
        LocationInfo locationInfo = callSession.getLocationInfo();
        inviteCmd.setAddress(locationInfo.getAddress());
        inviteCmd.setProvince(locationInfo.getProvince());
        inviteCmd.setCity(locationInfo.getCity());
        inviteCmd.setLatitude(locationInfo.getLat());
        inviteCmd.setLongitude(locationInfo.getLng());
    }

    private void setInviteMediaParam(InviteCmd inviteCmd, ProfileEntity localProfile, int deviceType) {
        if (localProfile != null) {
            inviteCmd.setResolX(localProfile.getScreenResolutionX());
            inviteCmd.setResolY(localProfile.getScreenResolutionY());
            inviteCmd.setFrameRate(localProfile.getFps());
        } else {
            // use the default parameters;
            HwLogUtil.i("CallManager", "invite: localProfile is null, set default media parameters.");
            // Without a local profile, watches use 320x320 at 10 fps and all other devices use
            // 1920x1080 at 30 fps.
            if (deviceType == DeviceTypeEnum.WATCH.value()) {
                inviteCmd.setResolX(320);
                inviteCmd.setResolY(320);
                inviteCmd.setFrameRate(10);
            } else {
                inviteCmd.setResolX(1920);
                inviteCmd.setResolY(1080);
                inviteCmd.setFrameRate(30);
            }
        }
    }

    private void setInviteThirdPartyCallParam(InviteCmd inviteCmd, HwCallSession callSession) {
        // The session must have third-party info; type 0 also hides the caller number and type 1
        // sends a screen-sharing service type.
        ThirdPartyCallInfo thirdPartyCallInfo = callSession.getThirdPartyCallInfo();
        inviteCmd.setThirdPartyAppName(thirdPartyCallInfo.getAppName());
        inviteCmd.setThirdPartyCallerInfo(thirdPartyCallInfo.getCallerInfo());
        inviteCmd.setThirdPartyExtCallerInfo(thirdPartyCallInfo.getExtCallerInfo());
        if (callSession.isThirdPartyCallByType(0)) {
            inviteCmd.setHidePhoneNumberFlag(1);
            inviteCmd.setThirdPartyCallIndex(thirdPartyCallInfo.getCallIndex());
        }
        if (callSession.isThirdPartyCallByType(1)) {
            inviteCmd.setServiceType(InviteCmd.ServiceType.SCREEN_SHARING_CALL.getValue());
        }
    }
}
