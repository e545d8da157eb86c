/*
 * Applies incoming multi-party call signalling to local call state: invites, alerting, answers,
 * rejects, cancels, joins, deletions, room destruction, terminations and their acks. Most handlers
 * resolve the room id (bcId) in RtnInfo to a MultiPartyCallSession held by CallManager. They then
 * update that session's CallPartyInfo list and notify MultiPartyCallManager, or send MpTerminated
 * and disconnect the session. An invite with no existing sessions builds a new callee session and
 * answers with alerting and a party query; with existing sessions it is routed per session to a
 * remote switch, a third incoming call or added parties. Acks for this device's own invites,
 * applies and cancels are matched back to pending batches by request number.
 */
package com.huawei.caas.mpc;

import android.text.TextUtils;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.CallMigrateManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.MediaEventHandler;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler;
import com.huawei.caas.mpc.message.MultiPartyMessageManager;
import com.huawei.caas.mpc.message.model.ApplyType;
import com.huawei.caas.mpc.message.model.DevDisplayMode;
import com.huawei.caas.mpc.message.model.DeviceInfo;
import com.huawei.caas.mpc.message.model.LocalMediaDescription;
import com.huawei.caas.mpc.message.model.MediaInfo;
import com.huawei.caas.mpc.message.model.MediaType;
import com.huawei.caas.mpc.message.model.MpAlerting;
import com.huawei.caas.mpc.message.model.MpAlertingAck;
import com.huawei.caas.mpc.message.model.MpAnswer;
import com.huawei.caas.mpc.message.model.MpAnswerAck;
import com.huawei.caas.mpc.message.model.MpApplyAck;
import com.huawei.caas.mpc.message.model.MpCancel;
import com.huawei.caas.mpc.message.model.MpCancelInvite;
import com.huawei.caas.mpc.message.model.MpCancelInviteAck;
import com.huawei.caas.mpc.message.model.MpDelParty;
import com.huawei.caas.mpc.message.model.MpDestory;
import com.huawei.caas.mpc.message.model.MpInvite;
import com.huawei.caas.mpc.message.model.MpInviteAck;
import com.huawei.caas.mpc.message.model.MpJoin;
import com.huawei.caas.mpc.message.model.MpJoinAck;
import com.huawei.caas.mpc.message.model.MpQueryAck;
import com.huawei.caas.mpc.message.model.MpReject;
import com.huawei.caas.mpc.message.model.MpTerminated;
import com.huawei.caas.mpc.message.model.MpTerminatedAck;
import com.huawei.caas.mpc.message.model.MultiPartyServiceType;
import com.huawei.caas.mpc.message.model.MultiPartyStatus;
import com.huawei.caas.mpc.message.model.ParallelDeviceInfo;
import com.huawei.caas.mpc.message.model.Participant;
import com.huawei.caas.mpc.message.model.RtnInfo;
import com.huawei.caas.mpc.message.model.RtnSupplier;
import com.huawei.caas.mpc.message.model.SdpNego;
import com.huawei.caas.mpc.utils.MpCallUtils;
import com.huawei.caas.mpc.utils.MpcExHandler;
import com.huawei.caas.plugin.HiSharePlugin;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The singleton holds only references to other singletons, so per-call state lives in CallManager
 * and the session objects rather than here.
 */
public class MessageReceiverHandler implements IMultiPartyMessageEventHandler {
    /**
     * handleForThirdIncoming lets a further incoming multi-party call proceed only when the
     * session set handed over from onMpInvite has exactly this many entries; any other size
     * rejects it.
     */
    private static final int EXIST_TWO_CALL_SESSION = 2;
    private static final String INVITE_ACK_ERROR = "mpInvite error";
    private static final String TAG = "MessageReceiverHandler";
    /**
     * Manager references are fetched once; in this class they are assigned only in the private
     * constructor.
     */
    private CallManager mCallManger;
    private MediaManager mMediaManager;
    private MultiPartyCallManager mpCallManager;
    private MultiPartyMessageManager mpMessageManager;

    /**
     * Holder idiom: INSTANCE is created when the holder class is first initialised, which happens
     * on the first getInstance call, and JVM class initialisation makes that construction run once
     * even with concurrent callers.
     */
    public static final class MessageReceiveHandlerHolder {
        private static final MessageReceiverHandler INSTANCE = new MessageReceiverHandler();

        private MessageReceiveHandlerHolder() {
        }
    }

    /**
     * Looks up the call, media, message and multi-party managers through their own getInstance
     * methods, so those singletons must be obtainable by the time this handler is first requested.
     */
    private MessageReceiverHandler() {
        MediaManager instance = MediaManager.getInstance();
        this.mMediaManager = instance;
        this.mCallManger = CallManager.getInstance();
        this.mpMessageManager = MultiPartyMessageManager.getInstance();
        this.mpCallManager = MultiPartyCallManager.getInstance();
    }

    public static MessageReceiverHandler getInstance() {
        return MessageReceiveHandlerHolder.INSTANCE;
    }

    /**
     * Maps an invite-ack reason code to the reason passed on to onAddParty, onSwitchToMultiCall
     * and setCallDisconnect: 110 gives 4, 501 gives 5, 502 gives 3, anything else gives 1. For
     * example 502 fails the 110 test and the 501 test, then matches the ternary and yields 3. From
     * onMpInviteAck only 110, 501 and 502 arrive here.
     */
    private int getMpReasonCode(int reasonCode) {
        if (reasonCode == 110) {
            return 4;
        }
        if (reasonCode != 501) {
            return reasonCode != 502 ? 1 : 3;
        }
        return 5;
    }

    /**
     * Extracts the room id from a raw terminate-ack JSON body through Gson; an empty body, a null
     * parse result or a missing RtnInfo yields null, and that null is handed on unchanged to
     * MpcExHandler.removeCallSession in onMpTeminated.
     */
    private String getBcIdFromTerminateAck(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        MpTerminatedAck mpTerminatedAck = GsonUtils.parseObject(body, MpTerminatedAck.class);
        if (mpTerminatedAck == null) {
            return null;
        }
        RtnInfo rtnInfo = mpTerminatedAck.getRtnInfo();
        if (rtnInfo == null) {
            return null;
        }
        return rtnInfo.getBcId();
    }

    /**
     * Completes this device's own switch from a two-party call to a multi-party call once the
     * server accepts the invite. Forbidden participants are pruned from the new session's list in
     * place, then the original session sharing the same room id is looked up; if it is gone, the
     * new session is terminated and disconnected with reason 1 instead of completing.
     */
    private void handleSwitchMultiAckSuccess(MultiPartyCallSession multiPartyCallSession, List<Participant> list) {
        removeForbiddenCallPartyInfo(multiPartyCallSession.getCallPartyList(), list);
        HwCallSession callSessionByRoomId = this.mCallManger.getCallSessionByRoomId(multiPartyCallSession.getRoomId(), false);
        if (callSessionByRoomId == null) {
            HwLogUtil.w(TAG, "switch multi invite ack, but call session has been removed");
            multiPartyCallSession.sendMpTerminated(995);
            this.mpCallManager.setCallDisconnect(multiPartyCallSession, 1);
            return;
        }
        // The old two-party session is taken out of CallManager before onSwitchMultiCall is
        // reported for it, so later room-id lookups no longer return it alongside the multi-party
        // session that shares its room id.
        this.mCallManger.removeCallSession(callSessionByRoomId);
        this.mCallManger.onSwitchMultiCall(callSessionByRoomId);
        // waitForRemoteLeaved is only started while the remote side has not yet left the old room;
        // in both cases onSwitchToMultiCall then reports success with result 0 and reason 0.
        if (!multiPartyCallSession.isRemoteLeavedTpRoom()) {
            this.mpCallManager.waitForRemoteLeaved(multiPartyCallSession);
        }
        this.mpCallManager.onSwitchToMultiCall(0, multiPartyCallSession, 0);
    }

    /**
     * Routes a successful invite ack by the service type of the last request. The parameter reqNum is
     * the request number that identifies which pending add-party batch this ack answers.
     */
    private void onInviteAckSuccess(MultiPartyCallSession multiPartyCallSession, List<Participant> list, int reqNum) {
        MultiPartyServiceType lastMpServiceType = multiPartyCallSession.getLastMpServiceType();
        if (lastMpServiceType == null) {
            HwLogUtil.w(TAG, "new call session has no lastMpServiceType, " + multiPartyCallSession);
            return;
        }
        switch (lastMpServiceType) {
            case ADD_HOC:
            case GROUP_MULTI_ADD_HOC:
                // The pending batch for reqNum is taken out of the session and stripped of parties
                // the server refused; if nothing is left, onAddParty reports an empty list with
                // reason 6 and the session's party list is untouched.
                List<CallPartyInfo> removeAddPartyList = multiPartyCallSession.removeAddPartyList(reqNum);
                removeForbiddenCallPartyInfo(removeAddPartyList, list);
                if (MpCallUtils.isCollectionEmpty(removeAddPartyList)) {
                    HwLogUtil.e(TAG, "add hoc, no valid participant");
                    this.mpCallManager.onAddParty(Collections.emptyList(), multiPartyCallSession, 6);
                    return;
                }
                // Surviving parties join the session's list before onAddParty runs, so the
                // callback already sees them in getCallPartyList.
                multiPartyCallSession.getCallPartyList().addAll(removeAddPartyList);
                HwLogUtil.i(TAG, "add party list: " + removeAddPartyList);
                this.mpCallManager.onAddParty(removeAddPartyList, multiPartyCallSession, 0);
                break;
            case SWITCH_MULTI:
                handleSwitchMultiAckSuccess(multiPartyCallSession, list);
                break;
            // Other service types, such as USER_LIST or GROUP_MULTI, need no action on a
            // successful ack.
            default:
                break;
        }
    }

    /**
     * Handles a refused invite (reason 110, 501 or 502) according to what the last request tried:
     * an add-party batch is discarded and an empty add result reported, a switch is rolled back on
     * the caller side, and a group or user-list call is ended. A null last service type is ignored
     * with a warning.
     */
    private void onInviteAckError(MultiPartyCallSession multiPartyCallSession, int reqNum, int reasonCode) {
        MultiPartyServiceType lastMpServiceType = multiPartyCallSession.getLastMpServiceType();
        if (lastMpServiceType == null) {
            HwLogUtil.w(TAG, "new call session has no lastMpServiceType, " + multiPartyCallSession);
            return;
        }
        int mpReasonCode = getMpReasonCode(reasonCode);
        switch (lastMpServiceType) {
            case ADD_HOC:
            case GROUP_MULTI_ADD_HOC:
                multiPartyCallSession.removeAddPartyList(reqNum);
                this.mpCallManager.onAddParty(Collections.emptyList(), multiPartyCallSession, mpReasonCode);
                break;
            case SWITCH_MULTI:
                // Only the switching caller unwinds here; a callee session receiving this ack is
                // left as it is.
                if (multiPartyCallSession.getCallRole() != HwCallSession.CallRole.CALLER) {
                    HwLogUtil.e(TAG, "receive switch invite ack error, but not caller");
                    return;
                }
                // The failure is reported first and the multi-party session is taken out of
                // CallManager before the room id is looked up, so the lookup can return the
                // original two-party session, which is then put into state 5; after that the media
                // listener is dropped and the server is sent 993.
                this.mpCallManager.onSwitchToMultiCall(1, null, mpReasonCode);
                this.mCallManger.removeCallSession(multiPartyCallSession);
                HwCallSession callSessionByRoomId = this.mCallManger.getCallSessionByRoomId(multiPartyCallSession.getRoomId(), false);
                if (callSessionByRoomId != null) {
                    callSessionByRoomId.setState(5);
                }
                MediaEventHandler.removeMediaEventListener(this.mpCallManager);
                multiPartyCallSession.sendMpTerminated(993);
                break;
            // For these service types the whole call ends: the session sends 995 and is
            // disconnected with the mapped reason, unless it is already in state 5.
            case USER_LIST:
            case TV_GROUP_MULTI:
            case GROUP_MULTI:
                multiPartyCallSession.sendMpTerminated(995);
                if (multiPartyCallSession.getState() != 5) {
                    this.mpCallManager.setCallDisconnect(multiPartyCallSession, mpReasonCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when the given comId equals this device's comId from LocalCallInfo; an empty id or
     * missing local info gives false, and both cases log the same warning.
     */
    private boolean isFromSelf(String deviceComId) {
        LocalCallInfo localCallInfo = this.mpCallManager.getLocalCallInfo();
        if (!TextUtils.isEmpty(deviceComId) && localCallInfo != null) {
            return deviceComId.equals(localCallInfo.getDeviceComId());
        }
        HwLogUtil.w(TAG, "isFromSelf localCallInfo is null");
        return false;
    }

    /**
     * Decides whether an invite applies to this device. With isCheckLocalStatus false, any non-empty list is
     * accepted. With isCheckLocalStatus true, the result is true only if this device appears under some participant
     * whose status is ATTEMPTING.
     */
    private boolean isCallStateConsistent(List<Participant> list, MultiPartyServiceType multiPartyServiceType, boolean isCheckLocalStatus) {
        boolean isConsistent = false;
        if (MpCallUtils.isCollectionEmpty(list)) {
            return false;
        }
        if (!isCheckLocalStatus) {
            return true;
        }
        LocalCallInfo localCallInfo = this.mpCallManager.getLocalCallInfo();
        // A participant whose device list is empty makes the whole check false at once, even if a
        // later participant lists this device; otherwise the first device matching the local comId
        // decides, giving false for any status other than ATTEMPTING. Example: A with device d1,
        // then B listing the local device as ALERTING, gives false.
        for (Participant participant : list) {
            List<ParallelDeviceInfo> parallelDeviceList = participant.getParallelDeviceList();
            if (MpCallUtils.isCollectionEmpty(parallelDeviceList)) {
                return false;
            }
            for (ParallelDeviceInfo parallelDeviceInfo : parallelDeviceList) {
                String deviceComId = parallelDeviceInfo.getDeviceComId();
                // Devices with an empty comId are skipped; localCallInfo is read here without a
                // null check, so setLocalCallInfo must have run first, as onMpInvite does before
                // assembling a session.
                if (TextUtils.isEmpty(deviceComId) || !deviceComId.equals(localCallInfo.getDeviceComId())) {
                    continue;
                }
                MultiPartyStatus mpStatus = participant.getMpStatus();
                HwLogUtil.i(TAG, "local MpStatus: " + mpStatus);
                if (mpStatus == MultiPartyStatus.ATTEMPTING) {
                    isConsistent = true;
                }
                return isConsistent;
            }
        }
        return isConsistent;
    }

    /**
     * Checks the participant's devices against a comId read from UspCfg for the initial instance
     * with keys 16 and 0, rather than against LocalCallInfo as isFromSelf does. The device list is
     * iterated without a null check; addNewCallParty calls this only after confirming the list is
     * non-null and non-empty.
     */
    private boolean isParticipantSelf(Participant participant) {
        List<ParallelDeviceInfo> parallelDeviceList = participant.getParallelDeviceList();
        String string = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        for (ParallelDeviceInfo parallelDeviceInfo : parallelDeviceList) {
            String deviceComId = parallelDeviceInfo.getDeviceComId();
            if (!TextUtils.isEmpty(deviceComId) && deviceComId.equals(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes in place every entry of list whose callPartyId equals the participantId of some
     * non-null forbidden participant. Matches are gathered first and removed with removeAll after
     * the loop, since removing from an ordinary list inside its for-each loop throws
     * ConcurrentModificationException. When isCollectionEmpty reports either list empty, nothing
     * changes. Example: parties p1 and p2 with forbidden [p2] leave [p1].
     */
    private void removeForbiddenCallPartyInfo(List<CallPartyInfo> list, List<Participant> forbiddenParticipants) {
        if (!MpCallUtils.isCollectionEmpty(list) && !MpCallUtils.isCollectionEmpty(forbiddenParticipants)) {
            ArrayList arrayList = new ArrayList();
            for (CallPartyInfo callPartyInfo : list) {
                String callPartyId = callPartyInfo.getCallPartyId();
                for (Participant participant : forbiddenParticipants) {
                    if (participant == null) {
                        continue;
                    }
                    String participantId = participant.getParticipantId();
                    if (callPartyId != null && callPartyId.equals(participantId)) {
                        arrayList.add(callPartyInfo);
                        break;
                    }
                }
            }
            list.removeAll(arrayList);
        }
    }

    /**
     * Gathers every device comId of the given parties into one flat list, with no removal of
     * duplicates or nulls, and issues a single mpQuery of type 26 on the session; callers run it
     * once a session or a set of new parties has been set up.
     */
    private void queryMp(List<CallPartyInfo> list, MultiPartyCallSession multiPartyCallSession) {
        List<String> arrayList = new ArrayList<>();
        for (CallPartyInfo callPartyInfo : list) {
            for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyInfo.getCallPartyDeviceInfos()) {
                arrayList.add(callPartyDeviceInfo.getDeviceComId());
            }
        }
        multiPartyCallSession.mpQuery(26, arrayList, null);
    }

    /**
     * Handles reject reason 21. When the rejecting device matches no party, the local call ends
     * (995, cause 14) if the reject carries no account id or this device's own account, and is
     * otherwise ignored. A known party is removed as a whole with cause 6 even if it has other
     * devices, and the session ends with 995 and cause 6 once no parties remain.
     */
    private void handleUserReject(MultiPartyCallSession multiPartyCallSession, CallPartyInfo callPartyInfo, String accountId) {
        if (callPartyInfo == null) {
            if (TextUtils.isEmpty(accountId) || accountId.equals(this.mpCallManager.getLocalCallInfo().getAccountId())) {
                multiPartyCallSession.sendMpTerminated(995);
                this.mpCallManager.setCallDisconnect(multiPartyCallSession, 14);
                HwLogUtil.w(TAG, "onMpReject - handleUserReject callPartyInfo is null");
                return;
            }
            return;
        }
        callPartyInfo.setDisconnectCause(6);
        this.mpCallManager.onCallPartyStateChange(7, callPartyInfo, multiPartyCallSession);
        multiPartyCallSession.getCallPartyList().remove(callPartyInfo);
        if (multiPartyCallSession.getCallPartyList().isEmpty()) {
            multiPartyCallSession.sendMpTerminated(995);
            this.mpCallManager.setCallDisconnect(multiPartyCallSession, 6);
        }
    }

    /**
     * Handles reject reason 17, where only the busy device is dropped from its party. Example: a
     * party with d1 and d2 gets busy from d1, so d2 remains and nothing is reported; a later busy
     * from d2 empties it, so the party gets cause 7, is reported in state 7 and removed, and if it
     * was the last party the session sends 995 and disconnects with 7. An unknown device is only
     * logged.
     */
    private void handleUserBusy(MultiPartyCallSession multiPartyCallSession, CallPartyInfo callPartyInfo, String fromComId) {
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onMpReject - handleUserBusy callPartyInfo is null");
            return;
        }
        callPartyInfo.removeDeviceInfo(fromComId);
        if (callPartyInfo.isDeviceInfoEmpty()) {
            callPartyInfo.setDisconnectCause(7);
            this.mpCallManager.onCallPartyStateChange(7, callPartyInfo, multiPartyCallSession);
            multiPartyCallSession.getCallPartyList().remove(callPartyInfo);
            if (multiPartyCallSession.getCallPartyList().isEmpty()) {
                multiPartyCallSession.sendMpTerminated(995);
                this.mpCallManager.setCallDisconnect(multiPartyCallSession, 7);
            }
        }
    }

    /**
     * Refuses an invite for which no local session exists by having MultiPartyCallManager send a
     * termination for the room to toComId; the supplier comes from this device's current rtx type,
     * not from the invite.
     */
    private void onIncomingFailed(String bcId, String toComId) {
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(bcId);
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(RtxEngineManager.getInstance().getLocalRtxTypeForMp()));
        MultiPartyCallManager.getInstance().triggerMpTerminated(rtnInfo, toComId);
    }

    /**
     * Answers an invite with MpAlerting carrying the session's source comId, room id and rtx
     * supplier, plus this device's identity from LocalCallInfo, which must already be set. The
     * media info holds only the local comId and newly constructed LocalMediaDescription, SdpNego
     * and DevDisplayMode objects. A non-zero send result ends the session with 995 and disconnect
     * reason 1.
     */
    private void sendMpAlerting(MultiPartyCallSession multiPartyCallSession, MpInvite mpInvite) {
        MpAlerting mpAlerting = new MpAlerting();
        mpAlerting.setSourceComId(multiPartyCallSession.getSourceComId());
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(multiPartyCallSession.getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.convertRtxRoomType(multiPartyCallSession.getRoomRtxType()));
        mpAlerting.setRtnInfo(rtnInfo);
        LocalCallInfo localCallInfo = this.mpCallManager.getLocalCallInfo();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceComId(localCallInfo.getDeviceComId());
        deviceInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(localCallInfo.getDeviceType()));
        deviceInfo.setPhoneNumber(localCallInfo.getPhoneNumber());
        deviceInfo.setDeviceModel(localCallInfo.getDeviceModel());
        deviceInfo.setAccountId(localCallInfo.getAccountId());
        mpAlerting.setParticipantDeviceInfo(deviceInfo);
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setDeviceComId(localCallInfo.getDeviceComId());
        mediaInfo.setCallingLmd(new LocalMediaDescription());
        mediaInfo.setSdpNegotiation(new SdpNego());
        mediaInfo.setDisplayMode(new DevDisplayMode());
        mpAlerting.setParticipantMediaInfo(mediaInfo);
        mpAlerting.setSupportCallService(0L);
        if (MultiPartyMessageManager.sendMpAlerting(mpAlerting) != 0) {
            multiPartyCallSession.sendMpTerminated(995);
            this.mpCallManager.setCallDisconnect(multiPartyCallSession, 1);
        }
    }

    /**
     * Builds the local record for one invited participant. It returns null for a null argument, a
     * participant without devices, one whose devices all have empty comIds, or one that lists this
     * device. In that last case the first phone number of that device entry is first stored in
     * LocalCallInfo, so the invite still updates this device's own number.
     */
    private CallPartyInfo getCallPartyInfo(MpInvite mpInvite, Participant participant) {
        if (mpInvite == null || participant == null) {
            return null;
        }
        List<ParallelDeviceInfo> parallelDeviceList = participant.getParallelDeviceList();
        if (MpCallUtils.isCollectionEmpty(parallelDeviceList)) {
            return null;
        }
        String accountId = participant.getAccountId();
        MultiPartyServiceType mpServiceType = mpInvite.getMpServiceType();
        CallPartyInfo callPartyInfo = new CallPartyInfo();
        callPartyInfo.setAccountId(accountId);
        callPartyInfo.setCaller(false);
        callPartyInfo.setCallId(MpCallUtils.getCallId());
        callPartyInfo.setState(getCallPartyState(participant.getMpStatus(), mpServiceType));
        // State 11 arises only from a JOINED participant in a SWITCH_MULTI invite (see
        // getCallPartyState), so the flag marks parties already in the room being switched.
        if (callPartyInfo.getState() == 11) {
            callPartyInfo.setIsOriginTpCallParty(true);
        }
        // Copy-on-write list: its iterators walk a snapshot, so a device removed later, for
        // example by getCallPartyInfoToRemove, does not break an iteration already in progress.
        List<CallPartyDeviceInfo> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        LocalCallInfo localCallInfo = this.mpCallManager.getLocalCallInfo();
        for (ParallelDeviceInfo parallelDeviceInfo : parallelDeviceList) {
            String deviceComId = parallelDeviceInfo.getDeviceComId();
            if (!TextUtils.isEmpty(deviceComId)) {
                if (deviceComId.equals(localCallInfo.getDeviceComId())) {
                    List<String> phoneNumberList = parallelDeviceInfo.getPhoneNumberList();
                    if (phoneNumberList != null && phoneNumberList.size() > 0) {
                        localCallInfo.setPhoneNumber(phoneNumberList.get(0));
                    }
                    HwLogUtil.w(TAG, "getCallPartyInfo - exclude self.");
                    return null;
                }
                // The caller flag is set per device, so a match with the inviter's comId on any of
                // the participant's devices marks the whole party as caller.
                if (deviceComId.equals(mpInvite.getFromComId())) {
                    callPartyInfo.setCaller(true);
                }
                CallPartyDeviceInfo callPartyDeviceInfo = new CallPartyDeviceInfo();
                callPartyDeviceInfo.setDeviceComId(deviceComId);
                DeviceTypeEnum deviceType = parallelDeviceInfo.getDeviceType();
                if (deviceType == null) {
                    deviceType = DeviceTypeEnum.UNKNOWN;
                }
                callPartyDeviceInfo.setDeviceType(deviceType.value());
                callPartyDeviceInfo.setPhoneNumberList(parallelDeviceInfo.getPhoneNumberList());
                copyOnWriteArrayList.add(callPartyDeviceInfo);
            }
        }
        if (copyOnWriteArrayList.isEmpty()) {
            HwLogUtil.w(TAG, "deviceInfoList is null");
            return null;
        }
        callPartyInfo.setCallPartyDeviceInfos(copyOnWriteArrayList);
        return callPartyInfo;
    }

    /**
     * Turns an invite into a callee session in state 4, or returns null when a check fails:
     * invalid params, no RtnInfo, a supplier that differs from this device's current rtx type, or
     * no parties left once this device and device-less participants are dropped. A missing media
     * type is treated as VIDEO. Callers answer a null result by refusing the invite through
     * onIncomingFailed.
     */
    private MultiPartyCallSession assembleMpCallSession(MpInvite mpInvite, boolean isCheckLocalStatus) {
        if (!checkParamsValid(mpInvite, isCheckLocalStatus)) {
            return null;
        }
        RtnInfo rtnInfo = mpInvite.getRtnInfo();
        if (rtnInfo == null) {
            HwLogUtil.e(TAG, "assembleMpCallSession rtnInfo is null");
            return null;
        }
        MediaType mediaType = mpInvite.getMediaType();
        if (mediaType == null) {
            mediaType = MediaType.VIDEO;
        }
        int value = mediaType.getValue();
        int localRtxTypeForMp = RtxEngineManager.getInstance().getLocalRtxTypeForMp();
        if (localRtxTypeForMp != RtnSupplier.convertRtnSupplier(rtnInfo.getRtnSupplier())) {
            HwLogUtil.e(TAG, "assembleMpCallSession, not surpport rtxType");
            return null;
        }
        MultiPartyCallSession multiPartyCallSession = new MultiPartyCallSession(value, null, null);
        multiPartyCallSession.setSourceComId(mpInvite.getSourceComId());
        multiPartyCallSession.setRoomId(rtnInfo.getBcId());
        multiPartyCallSession.setRoomRtxType(localRtxTypeForMp);
        multiPartyCallSession.setCallRole(HwCallSession.CallRole.CALLEE);
        multiPartyCallSession.setState(4);
        multiPartyCallSession.setGroupId(mpInvite.getGroupId());
        CallPartyList callPartyList = new CallPartyList();
        // Each surviving participant's type is copied onto its record; participants that
        // getCallPartyInfo drops, including this device itself, leave no entry.
        for (Participant participant : mpInvite.getParticipantList()) {
            CallPartyInfo callPartyInfo = getCallPartyInfo(mpInvite, participant);
            if (callPartyInfo != null) {
                callPartyInfo.setParticipantType(participant.getParticipantType());
                callPartyList.add(callPartyInfo);
            }
        }
        if (callPartyList.isEmpty()) {
            HwLogUtil.e(TAG, "assembleMpCallSession callPartyInfoList is null");
            return null;
        }
        multiPartyCallSession.setCallPartyList(callPartyList);
        multiPartyCallSession.setRoomRtxType(RtxEngineManager.getInstance().getLocalRtxTypeForMp());
        multiPartyCallSession.setTraceId(mpInvite.getTraceId());
        HwLogUtil.i(TAG, "assembleMpCallSession: " + multiPartyCallSession);
        return multiPartyCallSession;
    }

    /**
     * Handles an invite for another room while a call exists. The new session is registered in
     * CallManager, then rejected unless HwCallApi.isReject() is false, the set from onMpInvite has
     * exactly two entries, a call is active and none is switching. If it proceeds, it is marked as
     * needing to wait and alerts and queries like a first incoming call, but without the
     * getRtxToken request that onMpInvite makes.
     */
    private void handleForThirdIncoming(MpInvite mpInvite, Set<HwCallSession> set) {
        MultiPartyCallSession assembleMpCallSession = assembleMpCallSession(mpInvite, true);
        if (assembleMpCallSession == null) {
            // onMpInvite has already checked that the invite's RtnInfo is non-null with a
            // non-empty bcId before routing here.
            onIncomingFailed(mpInvite.getRtnInfo().getBcId(), mpInvite.getSourceComId());
            return;
        }
        this.mCallManger.addCallSession(assembleMpCallSession);
        boolean isReject = HwCallApi.isReject();
        boolean hasActiveCall = this.mCallManger.hasActiveCall();
        boolean hasSwitchingCall = this.mCallManger.hasSwitchingCall();
        if (isReject || set.size() != EXIST_TWO_CALL_SESSION || !hasActiveCall || hasSwitchingCall) {
            assembleMpCallSession.reject(false, "");
            return;
        }
        assembleMpCallSession.setIsThirdIncomingNeedWait(true);
        assembleMpCallSession.addLocalSafeEncryptInfo();
        HwLogUtil.i(TAG, "third multi party call, set public key");
        sendMpAlerting(assembleMpCallSession, mpInvite);
        queryMp(assembleMpCallSession.getCallPartyList(), assembleMpCallSession);
        MediaEventHandler.addMediaEventListener(this.mpCallManager);
        this.mCallManger.filterIncomingCall(assembleMpCallSession);
    }

    /**
     * True when an existing party with the same non-empty account id already holds any of the
     * participant's device comIds. Example: an existing party for account a with device d1; a
     * participant for a with devices d2 and d3 counts as new, but one with d1 and d2 counts as
     * existing. The participant's device list must be non-null, which addNewCallParty checks
     * first.
     */
    private boolean isParticipantExist(Participant participant, List<CallPartyInfo> list) {
        List<ParallelDeviceInfo> parallelDeviceList = participant.getParallelDeviceList();
        for (CallPartyInfo callPartyInfo : list) {
            String accountId = callPartyInfo.getAccountId();
            if (!TextUtils.isEmpty(accountId) && accountId.equals(participant.getAccountId())) {
                List<CallPartyDeviceInfo> callPartyDeviceInfos = callPartyInfo.getCallPartyDeviceInfos();
                if (callPartyDeviceInfos != null && !callPartyDeviceInfos.isEmpty()) {
                    for (ParallelDeviceInfo parallelDeviceInfo : parallelDeviceList) {
                        if (isDeviceInfoExist(parallelDeviceInfo, callPartyDeviceInfos)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * An empty comId on the incoming device never matches, so such a device cannot make a
     * participant count as existing.
     */
    private boolean isDeviceInfoExist(ParallelDeviceInfo parallelDeviceInfo, List<CallPartyDeviceInfo> list) {
        String deviceComId = parallelDeviceInfo.getDeviceComId();
        if (TextUtils.isEmpty(deviceComId)) {
            return false;
        }
        for (CallPartyDeviceInfo callPartyDeviceInfo : list) {
            if (deviceComId.equals(callPartyDeviceInfo.getDeviceComId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds parties announced by a join, or by an invite for the room this session already uses.
     * Nothing happens when the incoming list or the session's own party list is null or empty.
     * Each participant with devices that is neither already present nor this device becomes a
     * party in state 2 holding every listed device, including any with an empty comId, unlike
     * getCallPartyInfo.
     */
    private void addNewCallParty(MultiPartyCallSession multiPartyCallSession, List<Participant> list) {
        HwLogUtil.i(TAG, "add new call party");
        if (list != null && !list.isEmpty()) {
            List<CallPartyInfo> callPartyList = multiPartyCallSession.getCallPartyList();
            if (callPartyList != null && !callPartyList.isEmpty()) {
                List<CallPartyInfo> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
                for (Participant participant : list) {
                    List<ParallelDeviceInfo> parallelDeviceList = participant.getParallelDeviceList();
                    if (parallelDeviceList != null && !parallelDeviceList.isEmpty() && !isParticipantExist(participant, callPartyList) && !isParticipantSelf(participant)) {
                        CallPartyInfo callPartyInfo = new CallPartyInfo();
                        callPartyInfo.setAccountId(participant.getAccountId());
                        callPartyInfo.setCaller(false);
                        callPartyInfo.setCallId(MpCallUtils.getCallId());
                        callPartyInfo.setState(2);
                        callPartyInfo.setParticipantType(participant.getParticipantType());
                        List<CallPartyDeviceInfo> callPartyDeviceInfos = new CopyOnWriteArrayList<>();
                        callPartyInfo.setCallPartyDeviceInfos(callPartyDeviceInfos);
                        for (ParallelDeviceInfo parallelDeviceInfo : parallelDeviceList) {
                            CallPartyDeviceInfo callPartyDeviceInfo = new CallPartyDeviceInfo();
                            callPartyDeviceInfo.setDeviceComId(parallelDeviceInfo.getDeviceComId());
                            DeviceTypeEnum deviceType = parallelDeviceInfo.getDeviceType();
                            if (deviceType == null) {
                                deviceType = DeviceTypeEnum.UNKNOWN;
                            }
                            callPartyDeviceInfo.setDeviceType(deviceType.value());
                            callPartyDeviceInfo.setPhoneNumberList(parallelDeviceInfo.getPhoneNumberList());
                            callPartyDeviceInfos.add(callPartyDeviceInfo);
                        }
                        copyOnWriteArrayList.add(callPartyInfo);
                    }
                }
                // New parties are queried and reported through onRemoteAddCallParty before being
                // appended to the session list, so that callback runs while getCallPartyList does
                // not yet contain them.
                if (!copyOnWriteArrayList.isEmpty()) {
                    HwLogUtil.i(TAG, "add new party, query public key");
                    queryMp(copyOnWriteArrayList, multiPartyCallSession);
                    HwLogUtil.d(TAG, "add remote call party list: " + copyOnWriteArrayList);
                    this.mpCallManager.onRemoteAddCallParty(copyOnWriteArrayList, multiPartyCallSession);
                    callPartyList.addAll(copyOnWriteArrayList);
                }
            }
        }
    }

    /**
     * Clears side operations on a two-party session that a remote switch is about to replace. In
     * state 10 with transfer state 0, which the log calls transfer inviting, the transfer invite
     * is cancelled. A HiShare session in share state 1 is cancelled, one in state 2 is rejected,
     * and other share states are left as they are.
     */
    private void handleRemoteSwitchSpecialScene(HwCallSession hwCallSession) {
        if (hwCallSession.getState() == 10 && hwCallSession.getTransferState() == 0) {
            HwLogUtil.i(TAG, "transfer inviting receive remote switch multi, cancel transfer invite");
            CallMigrateManager.getInstance().sendTransferCancel(hwCallSession);
        }
        int shareSessionId = hwCallSession.getShareSessionId();
        if (HiSharePlugin.getPlugin().isPresent(shareSessionId)) {
            int shareState = HiSharePlugin.getPlugin().getShareState(shareSessionId);
            if (shareState == 1) {
                HwLogUtil.i(TAG, "receive remote switch, cancel share invite");
                HiSharePlugin.getPlugin().cancelShare(shareSessionId);
            } else if (shareState == 2) {
                HwLogUtil.i(TAG, "receive remote switch, reject share invite");
                HiSharePlugin.getPlugin().rejectShare(shareSessionId);
            }
        }
    }

    /**
     * Reacts to a SWITCH_MULTI invite for the room of an existing session. If that session is
     * already multi-party, the invite matters only when the session is itself switching (state 11
     * with SWITCH_MULTI as last request): the local attempt collides with the remote one, so it is
     * removed and reported as failed with reason 8. Any other multi-party state ignores the
     * invite.
     */
    private void handleForRemoteSwitchMulti(MpInvite mpInvite, HwCallSession hwCallSession) {
        if (hwCallSession.isMultiParty() && (hwCallSession instanceof MultiPartyCallSession)) {
            MultiPartyCallSession multiPartyCallSession = (MultiPartyCallSession) hwCallSession;
            if (hwCallSession.getState() != 11 || multiPartyCallSession.getLastMpServiceType() != MultiPartyServiceType.SWITCH_MULTI) {
                HwLogUtil.e(TAG, "local mpCall is not switching, receive remote switch invite, ignore");
            } else {
                this.mCallManger.removeCallSession(hwCallSession);
                this.mpCallManager.onSwitchToMultiCall(1, null, 8);
            }
        } else {
            // isCheckLocalStatus is false here, so the invite is accepted without requiring this device to be
            // ATTEMPTING.
            MultiPartyCallSession assembleMpCallSession = assembleMpCallSession(mpInvite, false);
            // When no session can be built, the old call is terminated and the switch invite is
            // refused through onIncomingFailed, so neither the old nor a new call remains.
            if (assembleMpCallSession == null) {
                hwCallSession.terminate("switch failed");
                onIncomingFailed(mpInvite.getRtnInfo().getBcId(), mpInvite.getSourceComId());
                HwLogUtil.e(TAG, "handleForRemoteSwitchMulti, assembleMpCallSession failed");
                return;
            }
            // The remote rtn user id map is carried over from the old session before that session
            // is removed, so the new session can resolve rtn user ids of peers known from the
            // two-party call, as onMpTerminated does through getRemoteRtnUserId.
            assembleMpCallSession.setRemoteRtnUserIdMap(hwCallSession.getRemoteRtnUserIdMap());
            handleRemoteSwitchSpecialScene(hwCallSession);
            // The old session is removed, reported as switched and its media room left before the
            // new session takes over its session id, enters state 11, is registered, queries its
            // parties, requests an rtx token, receives media events and is announced through
            // onRemoteSwitchToMultiCall.
            this.mCallManger.removeCallSession(hwCallSession);
            this.mCallManger.onSwitchMultiCall(hwCallSession);
            this.mMediaManager.leaveRoom();
            assembleMpCallSession.addLocalSafeEncryptInfo();
            assembleMpCallSession.setSessionId(hwCallSession.getSessionId());
            assembleMpCallSession.setState(11);
            this.mCallManger.addCallSession(assembleMpCallSession);
            queryMp(assembleMpCallSession.getCallPartyList(), assembleMpCallSession);
            this.mCallManger.getRtxToken(assembleMpCallSession, 1);
            MediaEventHandler.addMediaEventListener(this.mpCallManager);
            this.mpCallManager.onRemoteSwitchToMultiCall(assembleMpCallSession);
        }
    }

    /**
     * Routes an invite when sessions already exist. Example: a two-party session in room r1 with a
     * SWITCH_MULTI invite for r1 goes to handleForRemoteSwitchMulti, and the same invite for r2
     * goes to handleForThirdIncoming. A multi-party session in r1 with a non-switch invite for r1
     * adds parties; for r2 it becomes a third incoming call.
     */
    private void handleMultipartyCall(MpInvite mpInvite, HwCallSession hwCallSession, RtnInfo rtnInfo, Set<HwCallSession> set) {
        if (!hwCallSession.isMultiParty() || mpInvite.getMpServiceType() == MultiPartyServiceType.SWITCH_MULTI) {
            if (rtnInfo.getBcId().equals(hwCallSession.getRoomId()) && mpInvite.getMpServiceType() == MultiPartyServiceType.SWITCH_MULTI) {
                handleForRemoteSwitchMulti(mpInvite, hwCallSession);
            } else {
                handleForThirdIncoming(mpInvite, set);
            }
        } else if (rtnInfo.getBcId().equals(((MultiPartyCallSession) hwCallSession).getRoomId())) {
            addNewCallParty((MultiPartyCallSession) hwCallSession, mpInvite.getParticipantList());
        } else {
            handleForThirdIncoming(mpInvite, set);
        }
    }

    /**
     * Requires inviting device info and a non-empty participant list, then applies
     * isCallStateConsistent; each failure logs under the assembleMpCallSession name and returns
     * false.
     */
    private boolean checkParamsValid(MpInvite mpInvite, boolean isCheckLocalStatus) {
        if (mpInvite.getInvitingDeviceInfo() == null) {
            HwLogUtil.e(TAG, "assembleMpCallSession deviceInfo is null");
            return false;
        }
        List<Participant> participantList = mpInvite.getParticipantList();
        if (participantList == null || participantList.isEmpty()) {
            HwLogUtil.e(TAG, "assembleMpCallSession participantList is null or empty");
            return false;
        } else if (isCallStateConsistent(participantList, mpInvite.getMpServiceType(), isCheckLocalStatus)) {
            return true;
        } else {
            HwLogUtil.e(TAG, "assembleMpCallSession local is idle, receive invite not for self, ignore");
            return false;
        }
    }

    /**
     * Maps a participant's server status to a local party state: ATTEMPTING gives 2, ALERTING
     * gives 3, JOINED gives 5 (or 11 when the invite is SWITCH_MULTI), and null or any other
     * status gives 7. Example: JOINED in a GROUP_MULTI invite gives 5.
     */
    private int getCallPartyState(MultiPartyStatus multiPartyStatus, MultiPartyServiceType multiPartyServiceType) {
        if (multiPartyStatus == null) {
            HwLogUtil.e(TAG, "mpStatus is null");
            return 7;
        }
        switch (multiPartyStatus) {
            case ATTEMPTING:
                return 2;
            case JOINED:
                if (multiPartyServiceType == MultiPartyServiceType.SWITCH_MULTI) {
                    return 11;
                }
                return 5;
            case ALERTING:
                return 3;
            default:
                HwLogUtil.e(TAG, "call party mpStatus: " + multiPartyStatus);
                return 7;
        }
    }

    /**
     * Narrows the sessions to those in the invite's room. When the room id is empty or no session
     * matches, the whole set is returned, so an invite for a new room is offered to every existing
     * session. In those cases the caller receives the original set object, which onMpInvite copies
     * into a list before iterating.
     */
    private Set<HwCallSession> chooseCallSessions(Set<HwCallSession> set, String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            HwLogUtil.e(TAG, "RoomId is null");
            return set;
        }
        HashSet hashSet = new HashSet();
        for (HwCallSession hwCallSession : set) {
            if (roomId.equals(hwCallSession.getRoomId())) {
                hashSet.add(hwCallSession);
            }
        }
        if (hashSet.isEmpty()) {
            return set;
        }
        return hashSet;
    }

    /**
     * Looks up the session for a room id through CallManager and returns it only if it is a
     * MultiPartyCallSession; a missing or two-party session gives null, which makes most handlers
     * drop the message.
     */
    private MultiPartyCallSession getCurrentMpCallSession(String roomId) {
        HwCallSession callSessionByRoomId = this.mCallManger.getCallSessionByRoomId(roomId, true);
        if (callSessionByRoomId instanceof MultiPartyCallSession) {
            return (MultiPartyCallSession) callSessionByRoomId;
        }
        return null;
    }

    /**
     * Detaches one device from the party that owns it. The party is returned only when it is left
     * without devices, after that device's remote media user is deleted; null comes back for an
     * unknown comId or while other devices remain. Example: a party with d1 and d2 loses d1 and
     * stays (null); losing d2 later returns the party. A party that already had no devices is
     * returned without the media deletion.
     */
    private CallPartyInfo getCallPartyInfoToRemove(MultiPartyCallSession multiPartyCallSession, String comId) {
        CallPartyInfo callPartyByComId = multiPartyCallSession.getCallPartyByComId(comId);
        if (callPartyByComId == null) {
            return null;
        }
        List<CallPartyDeviceInfo> callPartyDeviceInfos = callPartyByComId.getCallPartyDeviceInfos();
        if (callPartyDeviceInfos == null || callPartyDeviceInfos.isEmpty()) {
            return callPartyByComId;
        }
        Iterator<CallPartyDeviceInfo> it = callPartyDeviceInfos.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            CallPartyDeviceInfo next = it.next();
            // Only the first entry with this comId is removed, and the loop breaks right after, so
            // the iterator is not advanced past the removal.
            if (comId.equals(next.getDeviceComId())) {
                callPartyDeviceInfos.remove(next);
                break;
            }
        }
        if (!callPartyDeviceInfos.isEmpty()) {
            return null;
        }
        this.mMediaManager.deleteRmtUser(comId);
        return callPartyByComId;
    }

    /**
     * Marks a remote party as ringing: a party still in state 2 moves to state 3, and if the
     * session itself is in state 1 the manager's onAlerting fires. A message from a device that is
     * not a known party changes nothing.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpAlerting(MpAlerting mpAlerting) {
        HwLogUtil.i(TAG, "onMpAlerting mpAlerting=" + mpAlerting);
        if (mpAlerting != null) {
            RtnInfo rtnInfo = mpAlerting.getRtnInfo();
            if (rtnInfo != null) {
                String fromComId = mpAlerting.getFromComId();
                MultiPartyCallSession currentMpCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
                if (currentMpCallSession != null) {
                    CallPartyInfo callPartyByComId = currentMpCallSession.getCallPartyByComId(fromComId);
                    if (callPartyByComId != null) {
                        if (callPartyByComId.getState() == 2) {
                            HwLogUtil.i(TAG, "onMpAlerting call party state change.");
                            this.mpCallManager.onCallPartyStateChange(3, callPartyByComId, currentMpCallSession);
                        }
                        if (currentMpCallSession.getState() == 1) {
                            this.mpCallManager.onAlerting(currentMpCallSession);
                        }
                    }
                }
            }
        }
    }

    /**
     * The alerting ack is logged only; no session or party state changes.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpAlertingAck(MpAlertingAck mpAlertingAck) {
        HwLogUtil.i(TAG, "onMpAlertingAck mpAlertingAck=" + mpAlertingAck);
        if (mpAlertingAck != null) {
            mpAlertingAck.getRtnInfo();
        }
    }

    /**
     * A device in the room has answered. If it matches no party and the answer carries no account
     * id or this device's own account, the log treats it as answered by another device, and the
     * local session ends with 995 and cause 12. A known party moves to state 12, keeps only the
     * answering device, and is flagged as answered before joining while the session is not in
     * state 5.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpAnswer(MpAnswer mpAnswer) {
        HwLogUtil.i(TAG, "onMpAnswer mpAnswer=" + mpAnswer);
        if (mpAnswer != null) {
            RtnInfo rtnInfo = mpAnswer.getRtnInfo();
            if (rtnInfo != null) {
                MultiPartyCallSession currentMpCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
                HwLogUtil.d(TAG, "onMpAnswer mpCallSession=" + currentMpCallSession);
                if (currentMpCallSession == null) {
                    HwLogUtil.e(TAG, "onMpAnswer fail, mpCallSession is null");
                    return;
                }
                String fromComId = mpAnswer.getFromComId();
                if (TextUtils.isEmpty(fromComId)) {
                    HwLogUtil.e(TAG, "onMpAnswer fail, fromComId is empty");
                    return;
                }
                CallPartyInfo callPartyByComId = currentMpCallSession.getCallPartyByComId(fromComId);
                String accountId = mpAnswer.getAccountId();
                if (callPartyByComId == null) {
                    if (TextUtils.isEmpty(accountId) || accountId.equals(this.mpCallManager.getLocalCallInfo().getAccountId())) {
                        currentMpCallSession.sendMpTerminated(995);
                        this.mpCallManager.setCallDisconnect(currentMpCallSession, 12);
                        HwLogUtil.i(TAG, "onMpAnswer answered bay other device");
                    }
                } else {
                    HwLogUtil.i(TAG, "onMpAnswer set answer state");
                    callPartyByComId.setState(12);
                    callPartyByComId.removeOtherDeviceInfo(fromComId);
                    if (currentMpCallSession.getState() != 5) {
                        callPartyByComId.setBeforeJoined(true);
                    }
                }
            }
        }
    }

    /**
     * Server reply to an answer, applied only to a session in state 4, the state
     * assembleMpCallSession gives callee sessions. 500 joins the room unless joining has already
     * started; 503 ends the call with 995 and cause 12; 504 with 995 and cause 14; any other code
     * sends 41 and disconnects with 1. Example: 503 fails the 500 test and matches the second one.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpAnswerAck(MpAnswerAck mpAnswerAck) {
        HwLogUtil.i(TAG, "onMpAnswerAck mpAnswerAck=" + mpAnswerAck);
        if (mpAnswerAck != null) {
            RtnInfo rtnInfo = mpAnswerAck.getRtnInfo();
            if (rtnInfo != null) {
                int reasonCode = mpAnswerAck.getReasonCode();
                MultiPartyCallSession currentMpCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
                if (currentMpCallSession != null && currentMpCallSession.getState() == 4) {
                    if (reasonCode == 500) {
                        if (!currentMpCallSession.isStartJoinRoom()) {
                            currentMpCallSession.joinRoom();
                        }
                    } else if (reasonCode == 503) {
                        currentMpCallSession.sendMpTerminated(995);
                        this.mpCallManager.setCallDisconnect(currentMpCallSession, 12);
                    } else if (reasonCode != 504) {
                        currentMpCallSession.sendMpTerminated(41);
                        this.mpCallManager.setCallDisconnect(currentMpCallSession, 1);
                    } else {
                        currentMpCallSession.sendMpTerminated(995);
                        this.mpCallManager.setCallDisconnect(currentMpCallSession, 14);
                    }
                }
            }
        }
    }

    /**
     * Every multi-party session registered for the room receives the ack, not just the first. The
     * apply type is recovered from the session by reqNum and set on the ack before notifyMpApply;
     * a reqNum with no stored type is logged and skipped for that session.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpApplyAck(MpApplyAck mpApplyAck) {
        HwLogUtil.i(TAG, "onMpApplyAck mpApplyAck=" + mpApplyAck);
        if (mpApplyAck == null) {
            HwLogUtil.e(TAG, "mpApplyAck is null");
            return;
        }
        RtnInfo rtnInfo = mpApplyAck.getRtnInfo();
        if (rtnInfo == null || TextUtils.isEmpty(rtnInfo.getBcId())) {
            HwLogUtil.e(TAG, "rtnInfo is valid");
            return;
        }
        Iterator<HwCallSession> it = CallManager.getInstance().getCallSessions().iterator();
        while (it.hasNext()) {
            HwCallSession next = it.next();
            if (next instanceof MultiPartyCallSession) {
                if (rtnInfo.getBcId().equals(next.getRoomId())) {
                    MultiPartyCallSession multiPartyCallSession = (MultiPartyCallSession) next;
                    ApplyType mpApplyType = multiPartyCallSession.getMpApplyType(mpApplyAck.getReqNum());
                    if (mpApplyType == null) {
                        HwLogUtil.e(TAG, "onMpApplyAck mpApply applyType is null.");
                    } else {
                        mpApplyAck.setApplyType(mpApplyType);
                        HwLogUtil.i(TAG, "notifyMpApply " + mpApplyAck);
                        MultiPartyCallManager.getInstance().notifyMpApply(multiPartyCallSession, mpApplyAck);
                    }
                }
            }
        }
    }

    /**
     * An MpCancel ends the room's multi-party session with 995 and disconnect cause 4; a room with
     * no such session is ignored.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpCancel(MpCancel mpCancel) {
        HwLogUtil.i(TAG, "onMpCancel mpCancel=" + mpCancel);
        if (mpCancel != null) {
            RtnInfo rtnInfo = mpCancel.getRtnInfo();
            if (rtnInfo != null) {
                MultiPartyCallSession currentMpCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
                HwLogUtil.d(TAG, "onMpCancel mpCallSession=" + currentMpCallSession);
                if (currentMpCallSession != null) {
                    currentMpCallSession.sendMpTerminated(995);
                    this.mpCallManager.setCallDisconnect(currentMpCallSession, 4);
                }
            }
        }
    }

    /**
     * For each cancelled device: if it is this device, the session sends 994, disconnects with
     * cause 4 and handling stops; otherwise the whole party owning that device is removed with
     * reason 4. A null device entry becomes a null comId, which isFromSelf treats as not local.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpCancelInvite(MpCancelInvite mpCancelInvite) {
        HwLogUtil.d(TAG, "onMpCancelInvite mpCancelInvite=" + mpCancelInvite);
        if (mpCancelInvite != null) {
            RtnInfo rtnInfo = mpCancelInvite.getRtnInfo();
            if (rtnInfo != null) {
                MultiPartyCallSession currentMpCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
                HwLogUtil.d(TAG, "onMpCancelInvite mpCallSession=" + currentMpCallSession);
                if (currentMpCallSession != null) {
                    Iterator<Participant> it = mpCancelInvite.getParticipants().iterator();
                    while (it.hasNext()) {
                        for (ParallelDeviceInfo next : it.next().getParallelDeviceList()) {
                            String deviceComId = null;
                            if (next != null) {
                                deviceComId = next.getDeviceComId();
                            }
                            if (isFromSelf(deviceComId)) {
                                HwLogUtil.d(TAG, "onMpCancelInvite is self");
                                currentMpCallSession.sendMpTerminated(994);
                                this.mpCallManager.setCallDisconnect(currentMpCallSession, 4);
                                return;
                            }
                            this.mpCallManager.removeCallParty(currentMpCallSession, currentMpCallSession.getCallPartyByComId(deviceComId), 4);
                        }
                    }
                }
            }
        }
    }

    /**
     * Result of this device's own cancel-invite request. The cached participants for reqNum are
     * taken from the session first, so they are gone whatever the reason code. For 500 or 501 with
     * no forbidden list, every cached participant is removed with reason 4 and result 0 is
     * reported. With a forbidden list, only the others are removed, and result 1 lists the
     * CallPartyInfo found for the forbidden ones. Other codes are only logged.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpCancelInviteAck(MpCancelInviteAck mpCancelInviteAck) {
        HwLogUtil.i(TAG, "onMpCancelInviteAck mpCancelInviteAck=" + mpCancelInviteAck);
        if (mpCancelInviteAck == null) {
            HwLogUtil.e(TAG, "mpCancelInviteAck is null");
            return;
        }
        RtnInfo rtnInfo = mpCancelInviteAck.getRtnInfo();
        if (rtnInfo == null || TextUtils.isEmpty(rtnInfo.getBcId())) {
            HwLogUtil.e(TAG, "rtnInfo is valid");
            return;
        }
        MultiPartyCallSession currentMpCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        HwLogUtil.d(TAG, "onMpCancelInviteAck mpCallSession=" + currentMpCallSession);
        if (currentMpCallSession != null) {
            List<Participant> andRemoveCancelInviteParticipants = currentMpCallSession.getAndRemoveCancelInviteParticipants(mpCancelInviteAck.getReqNum());
            if (andRemoveCancelInviteParticipants == null) {
                HwLogUtil.e(TAG, "onMpCancelInviteAck cachedParticipants is null");
                return;
            }
            int reasonCode = mpCancelInviteAck.getReasonCode();
            if (reasonCode == 500 || reasonCode == 501) {
                List<Participant> forbidParticipantList = mpCancelInviteAck.getForbidParticipantList();
                if (forbidParticipantList == null || forbidParticipantList.isEmpty()) {
                    HwLogUtil.i(TAG, "onMpCancelInviteAck cancel invite success");
                    for (Participant participant : andRemoveCancelInviteParticipants) {
                        this.mpCallManager.removeCallParty(currentMpCallSession, currentMpCallSession.getCallPartyByParticipantInfo(participant.getParticipantType().getValue(), participant.getParticipantId()), 4);
                    }
                    this.mpCallManager.onCancelInvite(currentMpCallSession, 0, null);
                    return;
                }
                for (Participant participant2 : andRemoveCancelInviteParticipants) {
                    // Membership is decided by Participant.equals, so a cached participant is kept
                    // only if it equals a forbidden entry under that class's equality.
                    if (!forbidParticipantList.contains(participant2)) {
                        this.mpCallManager.removeCallParty(currentMpCallSession, currentMpCallSession.getCallPartyByParticipantInfo(participant2.getParticipantType().getValue(), participant2.getParticipantId()), 4);
                    }
                }
                ArrayList arrayList = new ArrayList();
                for (Participant participant3 : forbidParticipantList) {
                    CallPartyInfo callPartyInfo = currentMpCallSession.getCallPartyByParticipantInfo(participant3.getParticipantType().getValue(), participant3.getParticipantId());
                    if (callPartyInfo != null) {
                        arrayList.add(callPartyInfo);
                    }
                }
                HwLogUtil.d(TAG, "onMpCancelInviteAck fail list:" + arrayList.toString());
                this.mpCallManager.onCancelInvite(currentMpCallSession, 1, arrayList);
                return;
            }
            HwLogUtil.e(TAG, "onMpCancelInviteAck unknown reason code.");
        }
    }

    /**
     * A device was removed from the room. If it is this device, the session sends 994 and
     * disconnects with 1. Otherwise the device is detached, and its party is removed with reason
     * 15 only once it has no devices left.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpDelParty(MpDelParty mpDelParty) {
        HwLogUtil.i(TAG, "onMpDelParty mpDelParty=" + mpDelParty);
        if (mpDelParty != null) {
            RtnInfo rtnInfo = mpDelParty.getRtnInfo();
            if (rtnInfo != null) {
                MultiPartyCallSession currentMpCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
                HwLogUtil.d(TAG, "onMpDelParty mpCallSession=" + currentMpCallSession);
                if (currentMpCallSession != null) {
                    String deviceComId = mpDelParty.getDeviceComId();
                    if (!TextUtils.isEmpty(deviceComId)) {
                        if (isFromSelf(deviceComId)) {
                            HwLogUtil.e(TAG, "local is deleted by others");
                            currentMpCallSession.sendMpTerminated(994);
                            this.mpCallManager.setCallDisconnect(currentMpCallSession, 1);
                            return;
                        }
                        CallPartyInfo callPartyInfoToRemove = getCallPartyInfoToRemove(currentMpCallSession, deviceComId);
                        if (callPartyInfoToRemove == null) {
                            HwLogUtil.e(TAG, "onMpTerminated: callPartyInfo is null");
                            return;
                        }
                        this.mpCallManager.removeCallParty(currentMpCallSession, callPartyInfoToRemove, 15);
                    }
                }
            }
        }
    }

    /**
     * A destroyed room disconnects its session with cause 4 directly, without the MpTerminated
     * that onMpCancel sends first.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpDestory(MpDestory mpDestory) {
        HwLogUtil.i(TAG, "onMpDestory mpDestory=" + mpDestory);
        if (mpDestory != null) {
            RtnInfo rtnInfo = mpDestory.getRtnInfo();
            if (rtnInfo != null) {
                MultiPartyCallSession currentMpCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
                HwLogUtil.d(TAG, "onMpDestory mpCallSession=" + currentMpCallSession);
                if (currentMpCallSession != null) {
                    this.mpCallManager.setCallDisconnect(currentMpCallSession, 4);
                }
            }
        }
    }

    /**
     * Entry point for invites; fromComId and sourceComId must be non-empty and RtnInfo must carry
     * a bcId, otherwise nothing happens. Local call info is refreshed in both managers first,
     * because session assembly, isCallStateConsistent and sendMpAlerting read it. With no existing
     * sessions the invite becomes a first incoming call; otherwise it is routed once for each
     * chosen session.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpInvite(MpInvite mpInvite) {
        HwLogUtil.i(TAG, "onMpInvite mpInvite=" + mpInvite);
        if (mpInvite != null && !TextUtils.isEmpty(mpInvite.getFromComId()) && !TextUtils.isEmpty(mpInvite.getSourceComId())) {
            this.mCallManger.setLocalCallInfo();
            this.mpCallManager.setLocalCallInfo();
            RtnInfo rtnInfo = mpInvite.getRtnInfo();
            if (rtnInfo != null && !TextUtils.isEmpty(rtnInfo.getBcId())) {
                Set<HwCallSession> callSessions = this.mCallManger.getCallSessions();
                if (callSessions == null || callSessions.size() <= 0) {
                    MultiPartyCallSession assembleMpCallSession = assembleMpCallSession(mpInvite, true);
                    if (assembleMpCallSession == null) {
                        HwLogUtil.e(TAG, "mpCallSession is null");
                        onIncomingFailed(rtnInfo.getBcId(), mpInvite.getSourceComId());
                    } else if (RtxEngineManager.getInstance().handleRtxEngineDecision(assembleMpCallSession.getRoomRtxType(), true) == 0) {
                        HwLogUtil.e(TAG, "onMpInvite, No available rtx engine.");
                        onIncomingFailed(rtnInfo.getBcId(), mpInvite.getSourceComId());
                    } else {
                        assembleMpCallSession.addLocalSafeEncryptInfo();
                        this.mCallManger.addCallSession(assembleMpCallSession);
                        this.mCallManger.getRtxToken(assembleMpCallSession, 1);
                        sendMpAlerting(assembleMpCallSession, mpInvite);
                        queryMp(assembleMpCallSession.getCallPartyList(), assembleMpCallSession);
                        MediaEventHandler.addMediaEventListener(this.mpCallManager);
                        this.mCallManger.filterIncomingCall(assembleMpCallSession);
                        RtnInfo rtnInfo3 = mpInvite.getRtnInfo();
                        if (rtnInfo3 != null) {
                            // Clears any record MpcExHandler keeps for this room id under the
                            // scenario label onInvite, the same removal onMpTeminated performs
                            // with its own labels.
                            MpcExHandler.getInstance().removeCallSession(rtnInfo3.getBcId(), "onInvite");
                        }
                    }
                } else {
                    // Iterates a copy because the handlers add and remove sessions in CallManager;
                    // the full session set is still passed along so handleForThirdIncoming can
                    // check its size.
                    ArrayList arrayList = new ArrayList(chooseCallSessions(callSessions, rtnInfo.getBcId()));
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        handleMultipartyCall(mpInvite, (HwCallSession) it.next(), rtnInfo, callSessions);
                    }
                }
            }
        }
    }

    /**
     * Reply to this device's own invite. Example: 500 goes to onInviteAckSuccess. 110 skips the
     * switch and falls through, 501 and 502 break out of it, and all three reach onInviteAckError,
     * which maps them to 4, 5 and 3. Any other code returns without effect.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpInviteAck(MpInviteAck mpInviteAck) {
        HwLogUtil.i(TAG, "onMpInviteAck mpInviteAck=" + mpInviteAck);
        if (mpInviteAck != null) {
            RtnInfo rtnInfo = mpInviteAck.getRtnInfo();
            if (rtnInfo != null) {
                MultiPartyCallSession currentMpCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
                HwLogUtil.d(TAG, "onMpInviteAck mpCallSession=" + currentMpCallSession);
                if (currentMpCallSession != null) {
                    List<Participant> forbidParticipantList = mpInviteAck.getForbidParticipantList();
                    int reqNum = mpInviteAck.getReqNum();
                    int reasonCode = mpInviteAck.getReasonCode();
                    if (reasonCode != 110) {
                        switch (reasonCode) {
                            case 500:
                                onInviteAckSuccess(currentMpCallSession, forbidParticipantList, reqNum);
                                return;
                            case 501:
                            case 502:
                                break;
                            default:
                                return;
                        }
                    }
                    onInviteAckError(currentMpCallSession, reqNum, mpInviteAck.getReasonCode());
                }
            }
        }
    }

    /**
     * A join announcement is offered to a copy of every registered session; only a multi-party
     * session in the announced room adds the joining parties, and the others log a warning.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpJoin(MpJoin mpJoin) {
        String str;
        HwLogUtil.i(TAG, "MpJoin mpJoin=" + mpJoin);
        if (mpJoin == null) {
            str = TAG;
            HwLogUtil.e(str, "mpJoin is null");
            return;
        }
        RtnInfo rtnInfo = mpJoin.getRtnInfo();
        if (rtnInfo == null || TextUtils.isEmpty(rtnInfo.getBcId())) {
            str = TAG;
            HwLogUtil.e(str, "rtnInfo is valid");
            return;
        }
        Set<HwCallSession> callSessions = this.mCallManger.getCallSessions();
        if (callSessions.size() > 0) {
            Iterator it = new ArrayList(callSessions).iterator();
            while (it.hasNext()) {
                handleMultipartyCallJoin(mpJoin, (HwCallSession) it.next());
            }
            return;
        }
        HwLogUtil.e(TAG, "mpJoin is invalid, no exit call.");
    }

    /**
     * Validates the room id and forwards the ack to MultiPartyCallManager.notifyMpJoinAck, with no
     * session lookup here.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpJoinAck(MpJoinAck mpJoinAck) {
        String str;
        HwLogUtil.i(TAG, "onMpJoinAck mpJoinAck=" + mpJoinAck);
        if (mpJoinAck == null) {
            str = TAG;
            HwLogUtil.e(str, "mpJoinAck is null");
            return;
        }
        RtnInfo rtnInfo = mpJoinAck.getRtnInfo();
        if (rtnInfo == null || TextUtils.isEmpty(rtnInfo.getBcId())) {
            str = TAG;
            HwLogUtil.e(str, "rtnInfo is valid");
            return;
        }
        MultiPartyCallManager.getInstance().notifyMpJoinAck(mpJoinAck);
    }

    /**
     * Query type 32 is handed to the manager without a room check. Any other type requires a room
     * id and is delivered to every multi-party session registered for that room, which handles it
     * in its own onMpQueryAck.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpQueryAck(MpQueryAck mpQueryAck) {
        HwLogUtil.i(TAG, "onMpQueryAck mpQueryAck=" + mpQueryAck);
        if (mpQueryAck == null) {
            HwLogUtil.e(TAG, "mpQueryAck is null");
            return;
        }
        if (mpQueryAck.getMpQueryType() == 32) {
            this.mpCallManager.onMpQueryRsp(mpQueryAck);
        } else {
            RtnInfo rtnInfo = mpQueryAck.getRtnInfo();
            if (rtnInfo == null || TextUtils.isEmpty(rtnInfo.getBcId())) {
                HwLogUtil.e(TAG, "rtnInfo is valid");
                return;
            }
            Iterator<HwCallSession> it = CallManager.getInstance().getCallSessions().iterator();
            while (it.hasNext()) {
                HwCallSession next = it.next();
                if ((next instanceof MultiPartyCallSession) && rtnInfo.getBcId().equals(next.getRoomId())) {
                    ((MultiPartyCallSession) next).onMpQueryAck(mpQueryAck);
                }
            }
        }
    }

    /**
     * Only two reject reasons act: 17 takes the busy path, which drops just the sending device,
     * and 21 the reject path, which removes the whole party. Other codes and an empty fromComId
     * change nothing. Example: reason 17 from d1 of a two-device party leaves the party in place.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpReject(MpReject mpReject) {
        HwLogUtil.i(TAG, "onMpReject mpReject=" + mpReject);
        if (mpReject != null) {
            RtnInfo rtnInfo = mpReject.getRtnInfo();
            if (rtnInfo != null) {
                MultiPartyCallSession currentMpCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
                HwLogUtil.d(TAG, "onMpReject mpCallSession=" + currentMpCallSession);
                if (currentMpCallSession != null) {
                    String fromComId = mpReject.getFromComId();
                    if (TextUtils.isEmpty(fromComId)) {
                        HwLogUtil.e(TAG, "onMpReject fromComId is null");
                        return;
                    }
                    CallPartyInfo callPartyByComId = currentMpCallSession.getCallPartyByComId(fromComId);
                    int reasonCode = mpReject.getReasonCode();
                    if (reasonCode == 17) {
                        handleUserBusy(currentMpCallSession, callPartyByComId, fromComId);
                    } else if (reasonCode == 21) {
                        handleUserReject(currentMpCallSession, callPartyByComId, mpReject.getAccountId());
                    }
                }
            }
        }
    }

    /**
     * Handles the outcome of a terminate: the room id is read from the ack body and its
     * MpcExHandler record is removed, with z choosing the scenario label TerminateSucc or
     * TerminateFail. A body without a room id passes null as the id.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpTeminated(String body, boolean z) {
        String scenario;
        if (z) {
            scenario = "TerminateSucc";
        } else {
            scenario = "TerminateFail";
        }
        String bcIdFromTerminateAck = getBcIdFromTerminateAck(body);
        MpcExHandler.getInstance().removeCallSession(bcIdFromTerminateAck, scenario);
        HwLogUtil.w(TAG, "onMpTeminated " + scenario + ", bcId = " + bcIdFromTerminateAck, true);
    }

    /**
     * A device left or ended the room call. The raw reason goes through
     * HiCallUtil.sublayerReasonToDisconnectCause, and the mapped cause decides between ending the
     * local call and detaching the sender's device and party. Messages for a room without a
     * multi-party session, or with an empty fromComId, are ignored.
     */
    @Override // com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler
    public void onMpTerminated(MpTerminated mpTerminated) {
        HwLogUtil.i(TAG, "onMpTerminated mpTerminated=" + mpTerminated);
        if (mpTerminated != null) {
            RtnInfo rtnInfo = mpTerminated.getRtnInfo();
            if (rtnInfo != null) {
                MultiPartyCallSession currentMpCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
                HwLogUtil.d(TAG, "MpTerminated mpCallSession=" + currentMpCallSession);
                if (currentMpCallSession != null) {
                    String fromComId = mpTerminated.getFromComId();
                    if (!TextUtils.isEmpty(fromComId)) {
                        String rtnUserId = mpTerminated.getRtnUserId();
                        String remoteRtnUserId = currentMpCallSession.getRemoteRtnUserId(fromComId);
                        // The message is dropped only when both the received rtn user id and the
                        // one the session stores for this device are present and differ. Example:
                        // u1 against a stored u2 is ignored; if either is empty the message
                        // proceeds.
                        if (TextUtils.isEmpty(rtnUserId) || TextUtils.isEmpty(remoteRtnUserId) || rtnUserId.equals(remoteRtnUserId)) {
                            int reasonCode = mpTerminated.getReasonCode();
                            int sublayerReasonToDisconnectCause = HiCallUtil.sublayerReasonToDisconnectCause(reasonCode);
                            // A mapped cause of 1 acts only for raw reason 38, which ends the
                            // local call; other raw reasons mapping to 1 are ignored.
                            if (sublayerReasonToDisconnectCause != 1) {
                                // Causes 10 and 19 end the whole local call when the sender is
                                // this device. From another device they detach that device as any
                                // other cause does, removing its party once it has no devices
                                // left.
                                if (sublayerReasonToDisconnectCause != 10 && sublayerReasonToDisconnectCause != 19) {
                                    CallPartyInfo callPartyInfoToRemove = getCallPartyInfoToRemove(currentMpCallSession, fromComId);
                                    if (callPartyInfoToRemove == null) {
                                        HwLogUtil.e(TAG, "onMpTerminated: callPartyInfo is null");
                                        return;
                                    }
                                    this.mpCallManager.removeCallParty(currentMpCallSession, callPartyInfoToRemove, sublayerReasonToDisconnectCause);
                                } else if (isFromSelf(fromComId)) {
                                    this.mpCallManager.setCallDisconnect(currentMpCallSession, sublayerReasonToDisconnectCause);
                                } else {
                                    CallPartyInfo callPartyInfoToRemove = getCallPartyInfoToRemove(currentMpCallSession, fromComId);
                                    if (callPartyInfoToRemove == null) {
                                        HwLogUtil.e(TAG, "onMpTerminated: callPartyInfo is null");
                                        return;
                                    }
                                    this.mpCallManager.removeCallParty(currentMpCallSession, callPartyInfoToRemove, sublayerReasonToDisconnectCause);
                                }
                            } else if (reasonCode == 38) {
                                this.mpCallManager.setCallDisconnect(currentMpCallSession, sublayerReasonToDisconnectCause);
                            }
                        } else {
                            HwLogUtil.w(TAG, "MpTerminated rtn user id not matched with current media info, ignore.");
                        }
                    }
                }
            }
        }
    }

    /**
     * A session reporting isMultiParty() is cast to MultiPartyCallSession; a room mismatch or a
     * two-party session only logs a warning.
     */
    private void handleMultipartyCallJoin(MpJoin mpJoin, HwCallSession hwCallSession) {
        RtnInfo rtnInfo = mpJoin.getRtnInfo();
        if (hwCallSession.isMultiParty()) {
            MultiPartyCallSession multiPartyCallSession = (MultiPartyCallSession) hwCallSession;
            if (rtnInfo.getBcId().equals(multiPartyCallSession.getRoomId())) {
                addNewCallParty(multiPartyCallSession, mpJoin.getParticipantList());
                return;
            }
            HwLogUtil.w(TAG, "handleMultipartyCallJoin, roomId not matched.");
            return;
        }
        HwLogUtil.w(TAG, "handleMultipartyCallJoin, not multi call.");
    }
}
