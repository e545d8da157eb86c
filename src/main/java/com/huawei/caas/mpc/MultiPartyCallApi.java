/*
 * Static entry points for multiparty calls: starting one, joining one, turning an active two-party
 * call into one, cancelling invites, querying, and passing audio and video publish and subscribe
 * changes to the media layer. Starting and switching both send a remote-device query through
 * HwVoipManager. Each returned RemoteDevInfoEntityV3 becomes CallPartyInfo records: the original
 * two-party peer first, then specified devices, then at most one merged party of up to five
 * same-vibration devices for the account. That party list goes into a session handed to
 * MultiPartyCallManager. The local communication and account ids sit in static fields that
 * initiateCall, joinCall and getCallPartyInfos refresh from UspCfg, and the party-building helpers
 * compare against them.
 */
package com.huawei.caas.mpc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.mpc.message.model.MultiPartyServiceType;
import com.huawei.caas.mpc.message.model.ParticipantType;
import com.huawei.caas.mpc.utils.MpCallUtils;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.rtx.model.RtxVolumeInfo;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provides interfaces to operate multiparty calls, such as initiating, joining
 * or switching to a multiparty call.
 *
 */
public class MultiPartyCallApi {
    private static final String TAG = MultiPartyCallApi.class.getSimpleName();

    /**
     * Cap on same-vibration devices kept for one account, also used as an initial list capacity;
     * when more qualify, addCallPartyInfoForMax keeps the five with the latest login times.
     */
    private static final int CALL_SAME_VIBRATION_MAX_NUM = 5;

    /**
     * Fallback participant limit, local user included, which getMaxParticipantsNum uses only when
     * both the UspCfg value and the shared-preferences value are 0.
     */
    private static final int MAX_NUM_PARTICIPANT = 12;

    /**
     * SETUP_SUCCESS is also the pass value of checkSwitchable and the value compared against
     * HwVoipManager's immediate return code, so these methods share one success value.
     */
    private static final int SETUP_SUCCESS = 0;

    private static final int SETUP_FAIL = 1;

    /**
     * Local communication id; handleSpecifiedDevice compares every requested device against it to
     * keep the local device out of the party list, so it must be refreshed before any party
     * building.
     */
    private static String sLocalCommunicationId;

    /**
     * Local account id, refreshed together with sLocalCommunicationId; getCallPartyInfos rereads
     * it right before calling getCallPartyInfoList, which calls equals on it.
     */
    private static String sLocalAccountId;

    /**
     * Singletons captured once when the class loads and shared by every static method below.
     */
    private static MediaManager sMediaManager = MediaManager.getInstance();

    private static CallManager sCallManager = CallManager.getInstance();

    private static MultiPartyCallManager sMpCallManager = MultiPartyCallManager.getInstance();

    /**
     * GetRemoteDeviceInfoCallback
     *
     */
    public interface GetRemoteDeviceInfoCallback {
        /**
         * onRequestSuccess
         *
         * @param requestId request id
         */
        void onRequestSuccess(int requestId);

        /**
         * onRequestFailure
         *
         * @param requestId request id
         * @param errorCode error code
         */
        void onRequestFailure(int requestId, int errorCode);
    }

    /**
     * Start a multiparty call and set up the multiparty call session.
     *
     * @param callParam call param
     * @return multiparty call session
     */
    public static MultiPartyCallSession initiateCall(final MultiPartyCallParam callParam) {
        // The order is deliberate: parameters are validated, an existing session blocks a new
        // call, and the local ids are refreshed before the session is registered with CallManager,
        // so each early return here leaves CallManager untouched.
        HwLogUtil.i(TAG, "initiateCall callParam=" + callParam);
        if (!callParam.isParaValid()) {
            HwLogUtil.w(TAG, "callParam is invalid");
            return null;
        }
        if (sCallManager.getCallSessionSize() > 0) {
            HwLogUtil.w(TAG, "initiateCall fail, already exist callSession");
            return null;
        }
        // Both local ids are reread on each initiation and must be non-empty; an empty one returns
        // null before any session is created.
        sLocalCommunicationId = UspCfg.getString(
                UspSys.getInitialInstanceId(), 16, 0);
        sLocalAccountId = UspCfg.getString(
                UspSys.getInitialInstanceId(), 16, 1);
        if (TextUtils.isEmpty(sLocalCommunicationId) || TextUtils.isEmpty(sLocalAccountId)) {
            HwLogUtil.w(TAG, "mLocalCommunicationId or sLocalAccountId is invalid");
            return null;
        }

        //create callSession for initiating call
        MultiPartyCallSession callSession = new MultiPartyCallSession(
                callParam.getCallType(), null, callParam.getExtParas());
        // The session is marked as caller and given the local room RTX type and local
        // communication id before the query, because the query's success path writes the party
        // list into this same object and initiateCall then starts the call from it.
        callSession.setRoomRtxType(RtxEngineManager.getInstance().getLocalRtxTypeForMp());
        callSession.setCallRole(HwCallSession.CallRole.CALLER);
        callSession.setSourceComId(sLocalCommunicationId);
        // Call ids handed out later through MpCallUtils.getCallId, in makeCallPartyInfo and
        // getRemoteCallPartyInfo, follow this initialisation, so it must run before the query is
        // sent.
        MpCallUtils.initCallId();

        // A group id is copied only when non-empty; otherwise the session keeps whatever its
        // constructor set.
        String groupId = callParam.getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            callSession.setGroupId(groupId);
        }
        List<RemoteCallInfo> remoteInfoList = callParam.getRemoteInfoList();
        // The session is registered before the query so the asynchronous failure paths can
        // disconnect and remove it through setDisconnect; a failure to send the query is undone
        // right here instead, and null is returned.
        sCallManager.addCallSession(callSession);
        if (!initiateCall(callParam.getUserType(), callParam.getGroupType(), remoteInfoList, callSession)) {
            sCallManager.removeCallSession(callSession);
            return null;
        }
        return callSession;
    }

    /**
     * Builds the device query for userType and sends it; true means the query was handed off, not
     * that the call is set up. userType 0 queries by the distinct phone numbers and tags the
     * session USER_LIST, userType 1 queries by account ids and tags it GROUP_MULTI, and groupType
     * 1 then overrides either tag with TV_GROUP_MULTI. Any other userType leaves infoEntity null
     * and returns false, so the caller removes the session.
     */
    private static boolean initiateCall(
            final int userType, final int groupType, List<RemoteCallInfo> remoteInfoList,
            MultiPartyCallSession callSession) {
        GetRemoteDevInfoEntityV3 infoEntity = null;
        if (userType == 0) {
            List<String> phoneNumberList = getPhoneNumberList(remoteInfoList);
            infoEntity = HiCallUtil.getRemoteDevInfoReq(phoneNumberList, null,
                    QueryTypeEnum.PHONENUMBER);
            callSession.setLastMpServiceType(MultiPartyServiceType.USER_LIST);
        }
        if (userType == 1) {
            List<String> accountList = getAccountList(remoteInfoList);
            infoEntity = HiCallUtil.getRemoteDevInfoReq(null, accountList,
                    QueryTypeEnum.ACCOUNT_ID);
            callSession.setLastMpServiceType(MultiPartyServiceType.GROUP_MULTI);
        }
        if (groupType == 1) {
            callSession.setLastMpServiceType(MultiPartyServiceType.TV_GROUP_MULTI);
        }
        if (infoEntity == null) {
            return false;
        }

        // Only a successful query starts the call through MultiPartyCallManager. Every failure
        // path inside queryRemoteDeviceInfo has already disconnected and removed the session
        // before this failure callback runs, so it only logs.
        if (queryRemoteDeviceInfo(
                infoEntity, callSession, remoteInfoList, userType,
                new GetRemoteDeviceInfoCallback() {
                    @Override
                    public void onRequestSuccess(int requestId) {
                        sMpCallManager.initiateCall(callSession);
                    }

                    @Override
                    public void onRequestFailure(int requestId, int errorCode) {
                        HwLogUtil.e(TAG, "initiate MPCall, remoteDeviceQuery fail, reason:" + errorCode);
                    }
                }) != SETUP_SUCCESS) {
            HwLogUtil.e(TAG, "Query remote device information fail!!!");
            return false;
        }
        return true;
    }

    private MultiPartyCallApi() {
    }

    /**
     * Merges one account's same-vibration devices into the result. Example: a HICALL_DEVICE party
     * for account A already holds devices D1 and D2, and devices D1 and D3 arrive with phone
     * number N. N is appended to D1's phone list and D3 is dropped, because only devices already
     * in that party are updated. Without such a party, addNewCallPartyInfo creates one holding all
     * the devices; an empty device list adds nothing.
     */
    private static void addCallPartyInfo(
            final List<CallPartyInfo> callPartyResult, final List<RemoteDeviceEntity> sameVibrationDevices,
            String remotePhoneNumber, String remoteAccountId) {
        if (sameVibrationDevices.isEmpty()) {
            return;
        }

        //multiDevice exist
        CallPartyInfo targetCallPartyInfo = getSameVibrationCallPartyInfo(callPartyResult, remoteAccountId);
        if (targetCallPartyInfo != null) {
            for (RemoteDeviceEntity remoteDeviceEntity : sameVibrationDevices) {
                String remoteCommunicationId = remoteDeviceEntity.getDeviceComId();
                CallPartyDeviceInfo callPartyDeviceInfo =
                        getCallPartyDeviceInfo(targetCallPartyInfo, remoteCommunicationId);
                if (callPartyDeviceInfo != null && callPartyDeviceInfo.getPhoneNumberList() != null) {
                    callPartyDeviceInfo.getPhoneNumberList().add(remotePhoneNumber);
                }
            }
        } else {
            //multiDevice not exist
            addNewCallPartyInfo(
                    callPartyResult, sameVibrationDevices, remotePhoneNumber, remoteAccountId);
        }
    }

    /**
     * Sorts the devices by latest login time in a TreeMap and walks it newest first, keeping the
     * first five. Example: seven devices with login times 1 to 7 leave those at 7, 6, 5, 4 and 3.
     * Devices with the same login time share one map key, so only the last of them in the input
     * survives, and the result can then hold fewer than five devices.
     */
    private static void addCallPartyInfoForMax(
            final List<CallPartyInfo> callPartyResult, final List<RemoteDeviceEntity> sameVibrationDevices,
            String remotePhoneNumber, String remoteAccountId) {
        TreeMap<Long, RemoteDeviceEntity> treeMapDev = new TreeMap<>();
        for (RemoteDeviceEntity remoteDeviceEntity : sameVibrationDevices) {
            treeMapDev.put(remoteDeviceEntity.getLatestLoginTime(), remoteDeviceEntity);
        }
        List<RemoteDeviceEntity> list = new ArrayList<>(CALL_SAME_VIBRATION_MAX_NUM);
        for (Map.Entry<Long, RemoteDeviceEntity> entry : treeMapDev.descendingMap().entrySet()) {
            if (list.size() < CALL_SAME_VIBRATION_MAX_NUM) {
                list.add(entry.getValue());
            }
        }

        addCallPartyInfo(callPartyResult, list, remotePhoneNumber, remoteAccountId);
    }

    /**
     * Copies the remote public key and its version from the profile onto the device entry; a null
     * profile leaves both unset and only logs an error.
     */
    private static void addEncryptInfo(
            final CallPartyDeviceInfo callPartyDeviceInfo, final ProfileEntity profileEntity) {
        if (profileEntity == null) {
            HwLogUtil.e(TAG, "profileEntity is null");
            return;
        }

        String remotePublicKey = profileEntity.getPubKey();
        int remotePubKeyVersion = profileEntity.getPubKeyVersion();
        callPartyDeviceInfo.setPublicKey(remotePublicKey);
        callPartyDeviceInfo.setPublicKeyVersion(remotePubKeyVersion);
    }

    /**
     * Builds one HICALL_DEVICE party for an account with no such party yet, with one device entry
     * per device. Each entry gets its own phone number list, holding the number only when it is
     * non-empty, so addCallPartyInfo can later append numbers to a single device without touching
     * the others.
     */
    private static void addNewCallPartyInfo(
            final List<CallPartyInfo> callPartyResult, final List<RemoteDeviceEntity> sameVibrationDevices,
            final String remotePhoneNumber, String remoteAccountId) {
        List<CallPartyDeviceInfo> callPartyDeviceInfos = new CopyOnWriteArrayList<>();
        for (RemoteDeviceEntity remoteDeviceEntity : sameVibrationDevices) {
            String remoteCommunicationId = remoteDeviceEntity.getDeviceComId();
            CallPartyDeviceInfo callPartyDeviceInfo = new CallPartyDeviceInfo();
            callPartyDeviceInfo.setDeviceComId(remoteCommunicationId);
            callPartyDeviceInfo.setDeviceType(remoteDeviceEntity.getDeviceType());
            List<String> phoneNumberList = new ArrayList<>();
            if (!TextUtils.isEmpty(remotePhoneNumber)) {
                phoneNumberList.add(remotePhoneNumber);
            }
            callPartyDeviceInfo.setPhoneNumberList(phoneNumberList);
            addEncryptInfo(callPartyDeviceInfo, remoteDeviceEntity.getProfile());
            callPartyDeviceInfos.add(callPartyDeviceInfo);
        }

        //initialize callPartyInfo
        CallPartyInfo callPartyInfo = makeCallPartyInfo(
                remoteAccountId, ParticipantType.HICALL_DEVICE, callPartyDeviceInfos);
        HwLogUtil.d(TAG, "addCallPartyInfo callPartyInfo:" + callPartyInfo);
        callPartyResult.add(callPartyInfo);
    }

    /**
     * Cancel invite.
     *
     * @param callSession callSession
     * @param callPartyList callPartyList
     * @return operation result code
     */
    public static int cancelInvite(
            HwCallSession callSession, List<CallPartyInfo> callPartyList) {
        // SETUP_FAIL for a null session, a null or empty party list, or a session that is not
        // multiparty; otherwise the result is whatever MultiPartyCallManager.cancelInvite returns.
        if (callSession == null || callPartyList == null || callPartyList.isEmpty()) {
            HwLogUtil.w(TAG, "cancelInvite callSession or callPartyInfos is invalid");
            return SETUP_FAIL;
        }

        if (!(callSession instanceof MultiPartyCallSession)) {
            HwLogUtil.w(TAG, "cancelInvite callSession or remoteInfoList is invalid");
            return SETUP_FAIL;
        }

        // One party in state 5, 11 or 7 fails the whole request before anything is sent. State 11
        // is the state getRemoteCallPartyInfo gives the original two-party peer, so that peer
        // cannot be cancelled here.
        for (CallPartyInfo callPartyInfo : callPartyList) {
            int state = callPartyInfo.getState();
            if (state == 5 ||
                    state == 11 ||
                    state == 7) {
                HwLogUtil.w(TAG, "cancelInvite callpartyInfo state:" + state);
                return SETUP_FAIL;
            }
        }

        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) callSession;
        int result = sMpCallManager.cancelInvite(mpCallSession, callPartyList);
        if (result != SETUP_SUCCESS) {
            HwLogUtil.e(TAG, "cancelInvite send message fail");
        }

        return result;
    }

    /**
     * checkMembersExceed
     *
     * @param size number to check
     * @return true if exceed
     */
    public static boolean checkMembersExceed(final int size) {
        // Callers pass the number of remote parties plus one for the local user. Example with the
        // default limit 12: 11 parties give 12, which passes; 12 parties give 13, which exceeds.
        return size > getMaxParticipantsNum();
    }

    /**
     * Returns 9 when the peer lacks the capability bit, 10 when the peer's services do not cover
     * the local multiparty RTX type, SETUP_FAIL for a session-level problem, and SETUP_SUCCESS
     * otherwise. Peer checks run first, so they win even when the session is also unusable.
     * switchToMultiCall runs this before the query and queryMultiCall runs it again in the query
     * callback, since the call can change while the query is in flight.
     */
    private static int checkSwitchable(final HwCallSession callSession) {
        // 0x20 is the multiparty call capability bit
        if ((callSession.getPeerSupportCallService()
                & 0x20L) == 0L) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, remote is not support multi party call");
            return 9;
        }

        if (!RtxEngineManager.getInstance().isSurpportLocalRtxTypeForMp(callSession.getPeerSupportCallService())) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, remote is not support mpRtxType");
            return 10;
        }

        if (callSession.isMultiParty()) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, existed callSession is multi party call session");
            return SETUP_FAIL;
        }

        // Exactly one session must exist: the switch turns that single two-party call into the
        // multiparty one.
        if (sCallManager.getCallSessionSize() != 1) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, existed callSession size is not 1");
            return SETUP_FAIL;
        }

        if (callSession.getState() != 5) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, current callSession state is not active");
            return SETUP_FAIL;
        }

        // The session must still be held by CallManager; one already removed, for example by
        // setDisconnect, fails here.
        if (!sCallManager.getCallSessions().contains(callSession) ||
                callSession.getState() == 7) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, current callSession invalid");
            return SETUP_FAIL;
        }
        return SETUP_SUCCESS;
    }

    /**
     * getAccountList
     *
     * @param remoteCallInfoList remoteCallInfoList
     * @return accountIdList list of accountId
     */
    public static List<String> getAccountList(List<RemoteCallInfo> remoteCallInfoList) {
        Set<String> accountIdSet = new HashSet<>();
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            String accountId = remoteCallInfo.getAccountId();
            if (TextUtils.isEmpty(accountId)) {
                continue;
            }
            accountIdSet.add(accountId);
        }
        return new ArrayList<>(accountIdSet);
    }

    private static String getCallIdFromUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        Set<HwCallSession> callSessionSet = sCallManager.getCallSessions();
        if (callSessionSet == null || callSessionSet.isEmpty()) {
            return null;
        }

        for (HwCallSession callSession : callSessionSet) {
            if (!(callSession instanceof MultiPartyCallSession)) {
                continue;
            }

            List<CallPartyInfo> callPartyList = ((MultiPartyCallSession) callSession).getCallPartyList();
            if (callPartyList == null || callPartyList.isEmpty()) {
                continue;
            }

            for (CallPartyInfo callPartyInfo : callPartyList) {
                if (callPartyInfo.getCallPartyDeviceInfo(userId) != null) {
                    return callPartyInfo.getCallId();
                }
            }
        }
        return null;
    }

    /**
     * Linear search of the party's devices by communication id; null for a null party, an empty
     * id, or no match.
     */
    private static CallPartyDeviceInfo getCallPartyDeviceInfo(
            final CallPartyInfo callPartyInfo, String communicationId) {
        if (callPartyInfo == null || TextUtils.isEmpty(communicationId)) {
            return null;
        }

        for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyInfo.getCallPartyDeviceInfos()) {
            if (communicationId.equals(callPartyDeviceInfo.getDeviceComId())) {
                return callPartyDeviceInfo;
            }
        }
        return null;
    }

    /**
     * Turns one queried entity, one phone number or account with its devices, into parties
     * appended to callPartyResult. The original two-party peer is handled first and taken out of
     * the device list. Each remaining device is checked for capabilities and either becomes its
     * own specified-device party or is collected as a same-vibration device; the collected devices
     * are merged into the account's party at the end. An entity with no devices adds nothing.
     */
    private static void getCallPartyInfoList(
            final List<RemoteCallInfo> remoteCallInfoList, final List<CallPartyInfo> callPartyResult,
            RemoteDevInfoEntityV3 remoteDevInfoEntity, final int queryType) {
        List<RemoteDeviceEntity> remoteDeviceEntityList = remoteDevInfoEntity.getDeviceList();
        if (remoteDeviceEntityList == null || remoteDeviceEntityList.isEmpty()) {
            HwLogUtil.w(TAG, "remoteDeviceEntityList is null");
            return;
        }
        RemoteCallInfo originRemoteCallInfo = getOriginRemoteCallInfo(remoteCallInfoList);
        List<RemoteDeviceEntity> sameVibrationDevices = new ArrayList<>(CALL_SAME_VIBRATION_MAX_NUM);
        String remotePhoneNumber = remoteDevInfoEntity.getPhoneNumber();
        String remoteAccountId = remoteDevInfoEntity.getAccountId();
        // handleOriginTwoParty removes the matched device from remoteDeviceEntityList, so the loop
        // below never turns the peer into a second party.
        handleOriginTwoParty(callPartyResult, originRemoteCallInfo, remoteDeviceEntityList, remotePhoneNumber, remoteAccountId);

        List<String> remoteHiCallUserList = new ArrayList<>(); // phoneNumber
        List<String> remoteHiCallAccountList = new ArrayList<>(); // accountId
        List<String> specifiedDeviceList = new ArrayList<>(); // communicationId
        // Splits the requested targets by type: whole users by phone number or account id, chosen
        // by queryType, and specific devices by communication id. It runs after
        // handleOriginTwoParty, so the peer's freshly written type already counts here.
        handleRemoteCallInfo(remoteCallInfoList, remoteHiCallUserList, remoteHiCallAccountList, specifiedDeviceList, queryType);
        for (RemoteDeviceEntity remoteDeviceEntity : remoteDeviceEntityList) {
            PolicyEntity policyEntity = remoteDeviceEntity.getPolicy();
            ProfileEntity profileEntity = remoteDeviceEntity.getProfile();
            if (!isValidRemoteDeviceEntity(profileEntity, policyEntity, queryType)) {
                HwLogUtil.w(TAG, "Remote device invalid, deviceComId " +
                        MoreStrings.maskPhoneNumber(remoteDeviceEntity.getDeviceComId()));
                continue;
            }
            // A device without same vibration is added only if its communication id was requested
            // as a specified device, and it is never merged with the account's other devices.
            boolean isSameVibration = policyEntity.isSameVibration();
            if (!isSameVibration) {
                handleSpecifiedDevice(callPartyResult, specifiedDeviceList, remoteDevInfoEntity, remoteDeviceEntity);
                continue;
            }

            // A same-vibration device is kept only when its owner was requested as a whole user
            // under the current query type. Example: with queryType 0 and phone number N requested
            // as HICALL_DEVICE, devices of the entity for N pass; with queryType 1 the
            // phone-number list is ignored and the entity's account id must be in the account
            // list.
            if (!(queryType == 0
                    && remoteHiCallUserList.contains(remotePhoneNumber))
                    && !(queryType == 1
                    && remoteHiCallAccountList.contains(remoteAccountId))) {
                continue;
            }

            // When the two-party peer already became a same-vibration party for this account, the
            // account's other same-vibration devices are skipped, so the account is represented
            // only by the peer's party.
            if (originRemoteCallInfo != null && remoteAccountId != null
                    && remoteAccountId.equals(originRemoteCallInfo.getAccountId())
                    && originRemoteCallInfo.isSameVibration()) {
                HwLogUtil.w(TAG,
                        "ignore remote same vibration device! remote accountId: " + MoreStrings.maskPhoneNumber(remoteAccountId));
                continue;
            }

            // Devices of the local account are dropped when MpCallUtils.isLocalSameVibration
            // reports true; otherwise they can be invited like any other account's devices.
            if (sLocalAccountId.equals(remoteAccountId)) {
                boolean isLocalSameVibration = MpCallUtils.isLocalSameVibration();
                if (isLocalSameVibration) {
                    HwLogUtil.w(TAG,
                            "ignore self same vibration device! localAccountId: " + MoreStrings.maskPhoneNumber(sLocalAccountId));
                    continue;
                }
            }
            sameVibrationDevices.add(remoteDeviceEntity);
        }
        // All collected devices are merged in one step; more than five are first trimmed to the
        // five most recent logins.
        handleSameVibrationDevice(callPartyResult, sameVibrationDevices, remotePhoneNumber, remoteAccountId);
    }

    /**
     * getCallPartyInfos
     *
     * @param remoteDevInfoEntityList remoteDevInfoEntityList
     * @param remoteCallInfoList remoteCallInfoList
     * @param userType userType
     * @return list of CallPartyInfo
     */
    public static List<CallPartyInfo> getCallPartyInfos(
            final List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
            final List<RemoteCallInfo> remoteCallInfoList, final int userType) {
        // Returns an empty list, never null, for a null input, so callers can test isEmpty
        // directly. The local ids are reread first because the helpers compare against them;
        // parties are appended in the order the entities arrive.
        List<CallPartyInfo> callPartyInfoList = new CopyOnWriteArrayList<>();
        if (remoteDevInfoEntityList == null) {
            HwLogUtil.w(TAG, "getCallPartyInfos remoteDevInfoEntityList is null");
            return callPartyInfoList;
        }
        sLocalCommunicationId = UspCfg.getString(UspSys.getInitialInstanceId(),
                16, 0);
        sLocalAccountId = UspCfg.getString(UspSys.getInitialInstanceId(),
                16, 1);
        for (RemoteDevInfoEntityV3 devInfo : remoteDevInfoEntityList) {
            getCallPartyInfoList(remoteCallInfoList, callPartyInfoList, devInfo, userType);
        }
        return callPartyInfoList;
    }

    private static MultiPartyCallSession getCallSessionFromCallId(final String callId) {
        // Finds the multiparty session that holds a party with this call id by scanning every
        // session in CallManager; null for an empty id or no match.
        if (TextUtils.isEmpty(callId)) {
            return null;
        }

        Set<HwCallSession> callSessionSet = sCallManager.getCallSessions();
        if (callSessionSet == null || callSessionSet.isEmpty()) {
            return null;
        }

        for (HwCallSession callSession : callSessionSet) {
            if (!(callSession instanceof MultiPartyCallSession)) {
                continue;
            }

            MultiPartyCallSession mpSession = (MultiPartyCallSession) callSession;
            List<CallPartyInfo> callPartyList = mpSession.getCallPartyList();
            if (callPartyList == null || callPartyList.isEmpty()) {
                continue;
            }

            for (CallPartyInfo callPartyInfo : callPartyList) {
                if (callId.equals(callPartyInfo.getCallId())) {
                    return mpSession;
                }
            }
        }
        return null;
    }

    /**
     * getMaxParticipantsNum
     *
     * @return max value of participants num
     */
    public static int getMaxParticipantsNum() {
        // The limit comes from three sources in turn: UspCfg key 105, then the shared-preferences
        // value, then MAX_NUM_PARTICIPANT. A 0 at each step means unset, so 0 in config and 0 in
        // preferences give 12, while 0 in config and 8 in preferences give 8.
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        int maxParticipantsNum = uspCfg.getUint(105);
        if (maxParticipantsNum == 0) {
            maxParticipantsNum = SharedPreferencesUtils.getMaxParticipantsNum(HwCaasEngine.getContext());
            HwLogUtil.i(TAG, "getMaxParticipantsNum - sp's value:" + maxParticipantsNum);
        }
        if (maxParticipantsNum == 0) {
            HwLogUtil.i(TAG, "getMaxParticipantsNum - use default value");
            maxParticipantsNum = MAX_NUM_PARTICIPANT;
        }
        return maxParticipantsNum;
    }

    /**
     * Returns the first entry flagged as the original two-party peer, which queryMultiCall sets on
     * the switch path; null when the list is empty or no entry is flagged.
     */
    private static RemoteCallInfo getOriginRemoteCallInfo(List<RemoteCallInfo> remoteCallInfos) {
        if (MpCallUtils.isCollectionEmpty(remoteCallInfos)) {
            return null;
        }
        for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
            if (remoteCallInfo.isOriginTwoParty()) {
                return remoteCallInfo;
            }
        }
        return null;
    }

    /**
     * getPhoneNumberList
     *
     * @param remoteCallInfoList remoteCallInfoList
     * @return phoneNumberList list of phoneNumber
     */
    public static List<String> getPhoneNumberList(List<RemoteCallInfo> remoteCallInfoList) {
        // Same de-duplication as getAccountList, over phone numbers; an input with only empty
        // numbers yields an empty list, which switchToMultiCall rejects with code 4.
        Set<String> phoneNumberSet = new HashSet<>();
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            String phoneNumber = remoteCallInfo.getPhoneNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                continue;
            }
            phoneNumberSet.add(phoneNumber);
        }
        return new ArrayList<>(phoneNumberSet);
    }

    /**
     * getRemoteCallInfo
     *
     * @param callSession callSession
     * @return remoteCallInfo
     */
    public static RemoteCallInfo getRemoteCallInfo(final HwCallSession callSession) {
        // Returns the session's first remote entry, which queryMultiCall and
        // hasRemoteCallPartyInfo treat as the two-party peer; null for a null session or no
        // entries.
        if (callSession == null) {
            return null;
        }

        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null || remoteCallInfoList.isEmpty()) {
            return null;
        }

        return remoteCallInfoList.get(0);
    }

    /**
     * Builds the party for the original two-party peer from its RemoteCallInfo as just rewritten
     * by handleOriginTwoParty: one device, the peer's phone number, the origin flag, and state 11
     * rather than the 2 that makeCallPartyInfo gives invited parties. The participant type follows
     * the same-vibration result derived there, and the device type must be set because value() is
     * called on it.
     */
    private static CallPartyInfo getRemoteCallPartyInfo(
            RemoteCallInfo remoteCallInfo, ProfileEntity entity, boolean isSameVibration) {
        CallPartyInfo callPartyInfo = new CallPartyInfo();
        callPartyInfo.setAccountId(remoteCallInfo.getAccountId());
        callPartyInfo.setCaller(false);
        callPartyInfo.setCallId(MpCallUtils.getCallId());
        callPartyInfo.setState(11);
        callPartyInfo.setIsOriginTpCallParty(true);
        CallPartyDeviceInfo callPartyDeviceInfo = new CallPartyDeviceInfo();
        callPartyDeviceInfo.setDeviceComId(remoteCallInfo.getDeviceComId());
        callPartyDeviceInfo.setDeviceType(remoteCallInfo.getDeviceType().value());
        if (isSameVibration) {
            callPartyInfo.setParticipantType(ParticipantType.HICALL_DEVICE);
        } else {
            callPartyInfo.setParticipantType(ParticipantType.SPECIFIED_DEVICE);
        }

        List<String> list = new ArrayList<>();
        list.add(remoteCallInfo.getPhoneNumber());
        callPartyDeviceInfo.setPhoneNumberList(list);
        addEncryptInfo(callPartyDeviceInfo, entity);

        List<CallPartyDeviceInfo> callPartyDeviceInfos = new CopyOnWriteArrayList<>();
        callPartyDeviceInfos.add(callPartyDeviceInfo);
        callPartyInfo.setCallPartyDeviceInfos(callPartyDeviceInfos);
        return callPartyInfo;
    }

    /**
     * Finds an existing HICALL_DEVICE party with this account id, so devices from a later entity
     * with the same account extend that party instead of adding a second one. Specified-device
     * parties with the same account are not matched.
     */
    private static CallPartyInfo getSameVibrationCallPartyInfo(
            final List<CallPartyInfo> callPartyResult, String remoteAccountId) {
        if (callPartyResult == null || TextUtils.isEmpty(remoteAccountId)) {
            return null;
        }

        for (CallPartyInfo callPartyInfo : callPartyResult) {
            String callPartyAccountId = callPartyInfo.getAccountId();
            boolean isSameVibrationDevice =
                    (callPartyInfo.getParticipantType() == ParticipantType.HICALL_DEVICE);
            if (!TextUtils.isEmpty(callPartyAccountId)
                    && callPartyAccountId.equals(remoteAccountId)
                    && isSameVibrationDevice) {
                return callPartyInfo;
            }
        }
        return null;
    }

    private static String getUserIdFromCallId(String callId) {
        // Maps a call id to the communication id of the first device in the matching party, which
        // the subscribe methods pass to the media layer as the user id. A matching party with no
        // devices is skipped and the scan goes on; null when nothing matches.
        if (TextUtils.isEmpty(callId)) {
            return null;
        }

        Set<HwCallSession> callSessionSet = sCallManager.getCallSessions();
        if (callSessionSet == null || callSessionSet.isEmpty()) {
            return null;
        }

        for (HwCallSession callSession : callSessionSet) {
            if (!(callSession instanceof MultiPartyCallSession)) {
                continue;
            }

            List<CallPartyInfo> callPartyList = ((MultiPartyCallSession) callSession).getCallPartyList();
            if (callPartyList == null || callPartyList.isEmpty()) {
                continue;
            }

            for (CallPartyInfo callPartyInfo : callPartyList) {
                if (!callId.equals(callPartyInfo.getCallId())) {
                    continue;
                }

                List<CallPartyDeviceInfo> callPartyDeviceInfos = callPartyInfo.getCallPartyDeviceInfos();
                if (callPartyDeviceInfos == null || callPartyDeviceInfos.isEmpty()) {
                    continue;
                }
                return callPartyDeviceInfos.iterator().next().getDeviceComId();
            }
        }
        return null;
    }

    /**
     * getVolumeInfo
     *
     * @return RTC VolumeInfo
     */
    public static List<RtxVolumeInfo> getVolumeInfo() {
        return MediaManager.getInstance().getVolumeInfo();
    }

    /**
     * Finds the device matching the original peer and, at most once, rewrites the peer's
     * RemoteCallInfo from the query: type, same-vibration flag, account id and device type. The
     * same-vibration flag comes from the device policy, or from CallManager's device-type check
     * when there is no policy. The peer's party is then added and the device removed through the
     * iterator, which shrinks the caller's list by one.
     */
    private static void handleOriginTwoParty(
            final List<CallPartyInfo> callPartyResult, RemoteCallInfo originRemoteCallInfo,
            final List<RemoteDeviceEntity> remoteDeviceEntityList, final String remotePhoneNumber,
            final String remoteAccountId) {
        if (MpCallUtils.isCollectionEmpty(remoteDeviceEntityList)) {
            return;
        }

        Iterator<RemoteDeviceEntity> remoteDeviceEntityIterator = remoteDeviceEntityList.iterator();
        while (remoteDeviceEntityIterator.hasNext()) {
            RemoteDeviceEntity remoteDeviceEntity = remoteDeviceEntityIterator.next();
            String remoteDeviceComId = remoteDeviceEntity.getDeviceComId();
            // Both phone number and communication id must match; another device with the peer's
            // number stays in the list for the normal loop.
            if (originRemoteCallInfo == null || remoteDeviceComId == null
                    || remotePhoneNumber == null
                    || !(remotePhoneNumber.equals(originRemoteCallInfo.getPhoneNumber())
                    && remoteDeviceComId.equals(originRemoteCallInfo.getDeviceComId()))) {
                continue;
            }

            PolicyEntity policyEntity = remoteDeviceEntity.getPolicy();
            boolean isSameVibrationDevice;
            if (policyEntity != null) {
                isSameVibrationDevice = policyEntity.isSameVibration();
            } else {
                isSameVibrationDevice = sCallManager.isVibrationDevice(remoteDeviceEntity.getDeviceType());
            }

            // These writes feed later steps: getRemoteCallPartyInfo reads the account id and
            // device type set here, and getCallPartyInfoList reads the account id and
            // same-vibration flag to skip the account's other devices.
            originRemoteCallInfo.setType(isSameVibrationDevice
                    ? RemoteCallInfo.CallType.HICALL_DEVICE.getValue()
                    : RemoteCallInfo.CallType.SPECIFIED_DEVICE.getValue());
            originRemoteCallInfo.setIsSameVibration(isSameVibrationDevice);
            originRemoteCallInfo.setAccountId(remoteAccountId);
            originRemoteCallInfo.setDeviceType(
                    DeviceTypeEnum.getDeviceTypeEnum(remoteDeviceEntity.getDeviceType()));

            CallPartyInfo originCallPartyInfo = getRemoteCallPartyInfo(
                    originRemoteCallInfo, remoteDeviceEntity.getProfile(), isSameVibrationDevice);
            callPartyResult.add(originCallPartyInfo);
            HwLogUtil.i(TAG, "add remote call party: " + originCallPartyInfo);
            remoteDeviceEntityIterator.remove();
            break;
        }
    }

    /**
     * Entries of any other type are ignored, and a HICALL_DEVICE entry lands in the phone-number
     * or account list only when queryType is 0 or 1 respectively.
     */
    private static void handleRemoteCallInfo(
            final List<RemoteCallInfo> remoteCallInfoList, List<String> remoteHiCallUserList,
            List<String> remoteHiCallAccountList, List<String> specifiedDeviceList, final int queryType) {
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (remoteCallInfo.getType() == RemoteCallInfo.CallType.HICALL_DEVICE.getValue()) {
                if (queryType == 0) {
                    remoteHiCallUserList.add(remoteCallInfo.getPhoneNumber()); //phoneNumber
                }
                if (queryType == 1) {
                    remoteHiCallAccountList.add(remoteCallInfo.getAccountId()); //accountId
                }
            }
            if (remoteCallInfo.getType() == RemoteCallInfo.CallType.SPECIFIED_DEVICE.getValue()) {
                specifiedDeviceList.add(remoteCallInfo.getDeviceComId()); //communicationId
            }
        }
    }

    /**
     * Exactly five devices still go straight to addCallPartyInfo; only six or more are trimmed
     * first.
     */
    private static void handleSameVibrationDevice(
            final List<CallPartyInfo> callPartyResult, final List<RemoteDeviceEntity> sameVibrationDevices,
            final String remotePhoneNumber, final String remoteAccountId) {
        if (sameVibrationDevices.size() > CALL_SAME_VIBRATION_MAX_NUM) {
            addCallPartyInfoForMax(callPartyResult, sameVibrationDevices, remotePhoneNumber, remoteAccountId);
        } else {
            addCallPartyInfo(callPartyResult, sameVibrationDevices, remotePhoneNumber, remoteAccountId);
        }
    }

    /**
     * Adds a SPECIFIED_DEVICE party for one device only if its communication id was requested and
     * is not the local device. The device entry lists the entity's phone number and carries the
     * profile's public key; each call makes a new party, with no merging.
     */
    private static void handleSpecifiedDevice(
            final List<CallPartyInfo> callPartyResult, final List<String> specifiedDeviceList,
            RemoteDevInfoEntityV3 remoteDevInfoEntity, RemoteDeviceEntity remoteDeviceEntity) {
        String remoteDeviceComId = remoteDeviceEntity.getDeviceComId();
        if (!specifiedDeviceList.contains(remoteDeviceComId)) {
            HwLogUtil.w(TAG, "Specified deviceComId no exist!");
            return;
        }
        if (sLocalCommunicationId.equals(remoteDeviceComId)) {
            HwLogUtil.w(TAG, "Can't specified self!");
            return;
        }

        CallPartyDeviceInfo callPartyDeviceInfo = new CallPartyDeviceInfo();
        List<String> list = new ArrayList<>();

        String phoneNumber = remoteDevInfoEntity.getPhoneNumber();
        list.add(phoneNumber);
        callPartyDeviceInfo.setPhoneNumberList(list);
        callPartyDeviceInfo.setDeviceComId(remoteDeviceComId);
        callPartyDeviceInfo.setDeviceType(remoteDeviceEntity.getDeviceType());
        addEncryptInfo(callPartyDeviceInfo, remoteDeviceEntity.getProfile());
        List<CallPartyDeviceInfo> callPartyDeviceInfos = new CopyOnWriteArrayList<>();
        callPartyDeviceInfos.add(callPartyDeviceInfo);

        String remoteAccountId = remoteDevInfoEntity.getAccountId();
        CallPartyInfo callPartyInfo = makeCallPartyInfo(
                remoteAccountId, ParticipantType.SPECIFIED_DEVICE, callPartyDeviceInfos);
        HwLogUtil.i(TAG, "add new specified cal party info: " + callPartyInfo);
        callPartyResult.add(callPartyInfo);
    }

    /**
     * True when any party contains a device with the two-party peer's communication id;
     * onQuerySuccessForSwitch fails the switch with code 9 otherwise.
     */
    private static boolean hasRemoteCallPartyInfo(final List<CallPartyInfo> callPartyInfos,
            final HwCallSession callSession) {
        if (callSession == null || callPartyInfos == null) {
            return false;
        }
        RemoteCallInfo remoteCallInfo = getRemoteCallInfo(callSession);
        if (remoteCallInfo == null) {
            return false;
        }
        String targetDeviceComId = remoteCallInfo.getDeviceComId();
        for (CallPartyInfo callPartyInfo : callPartyInfos) {
            if (callPartyInfo.getCallPartyDeviceInfo(targetDeviceComId) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Initialize the multiparty call manager.
     *
     * @param context context
     */
    public static void init(Context context) {
        MultiPartyCallManager.getInstance().init(context);
    }

    /**
     * The peer needs a phone number to be queried by, a communication id so handleOriginTwoParty
     * can match its device, and a device type for getRemoteCallPartyInfo.
     */
    private static boolean isRemoteCallInfoValid(RemoteCallInfo remoteCallInfo) {
        if (remoteCallInfo == null) {
            return false;
        }
        return (!TextUtils.isEmpty(remoteCallInfo.getPhoneNumber())
                && !TextUtils.isEmpty(remoteCallInfo.getDeviceComId()))
                && remoteCallInfo.getDeviceType() != null;
    }

    /**
     * A device qualifies only with a profile showing capability 32, a policy, capability 1024 when
     * userType is 1, and call features covering the local multiparty RTX type. The policy must be
     * present because getCallPartyInfoList reads its same-vibration flag right after this check.
     */
    private static boolean isValidRemoteDeviceEntity(
            final ProfileEntity profileEntity, final PolicyEntity policyEntity, final int userType) {
        // 32: multiparty call capability, 1024: group multiparty call capability
        if (profileEntity == null || !profileEntity.isSupport(32L)) {
            HwLogUtil.w(TAG, "Remote device not support multiparty call!");
            return false;
        }
        if (policyEntity == null) {
            HwLogUtil.w(TAG, "Remote device's policyEntity is null!");
            return false;
        }
        if (userType == 1
                && !profileEntity.isSupport(1024L)) {
            HwLogUtil.w(TAG, "Remote device not support group multiparty call!");
            return false;
        }
        if (!RtxEngineManager.getInstance().isSurpportLocalRtxTypeForMp(profileEntity.getSupportCallFeature())) {
            HwLogUtil.w(TAG, "Remote device not support mpRtxType");
            return false;
        }
        return true;
    }

    /**
     * Join a multiparty call
     *
     * @param multiPartyCallJoinParam join param
     * @return operation result
     */
    public static boolean joinCall(MultiPartyCallJoinParam multiPartyCallJoinParam) {
        // Unlike initiateCall, rejections after the parameter check are also reported to the join
        // callback, with 507 for an existing session and 501 for missing local ids. True means the
        // join was handed to MultiPartyCallManager, not that it succeeded.
        HwLogUtil.i(TAG, "joinCall joinParam=" + multiPartyCallJoinParam);
        if (multiPartyCallJoinParam == null || !multiPartyCallJoinParam.isValid()) {
            HwLogUtil.w(TAG, "joinParam is invalid");
            return false;
        }
        if (sCallManager.getCallSessionSize() > 0) {
            HwLogUtil.e(TAG, "joinCall fail, already exist callSession.");
            multiPartyCallJoinParam.getMultiPartyJoinCallback().onMpJoin(
                    507,
                    "joinCall fail, already exist callSession.", null);
            return false;
        }
        sLocalCommunicationId = UspCfg.getString(
                UspSys.getInitialInstanceId(), 16, 0);
        sLocalAccountId = UspCfg.getString(
                UspSys.getInitialInstanceId(), 16, 1);
        if (TextUtils.isEmpty(sLocalCommunicationId) || TextUtils.isEmpty(sLocalAccountId)) {
            HwLogUtil.w(TAG, "mLocalCommunicationId or sLocalAccountId is invalid.");
            multiPartyCallJoinParam.getMultiPartyJoinCallback().onMpJoin(
                    501,
                    "mLocalCommunicationId or sLocalAccountId is invalid.", null);
            return false;
        }
        sMpCallManager.joinCall(multiPartyCallJoinParam);
        return true;
    }

    /**
     * Every invited party built from a queried device is a non-caller in state 2 with the next
     * call id from MpCallUtils.getCallId.
     */
    private static CallPartyInfo makeCallPartyInfo(String accountId, ParticipantType participantType, List<CallPartyDeviceInfo> deviceInfos) {
        CallPartyInfo callPartyInfo = new CallPartyInfo();
        callPartyInfo.setAccountId(accountId);
        callPartyInfo.setCaller(false);
        callPartyInfo.setCallId(MpCallUtils.getCallId());
        callPartyInfo.setState(2);
        callPartyInfo.setParticipantType(participantType);
        callPartyInfo.setCallPartyDeviceInfos(deviceInfos);
        return callPartyInfo;
    }

    /**
     * Query multiparty call information.
     *
     * @param queryParam query param
     * @return operation result
     */
    public static boolean mpQuery(MultiPartyCallQueryParam queryParam) {
        HwLogUtil.i(TAG, "mpQuery queryParam=" + queryParam);
        // A null or invalid parameter returns false; otherwise the result is
        // MultiPartyCallManager's.
        if (queryParam == null || !queryParam.isValid()) {
            return false;
        }
        return sMpCallManager.mpQuery(queryParam);
    }

    /**
     * Every switch failure ends here, and only the code reaches MultiPartyCallManager; unlike the
     * initiate path, nothing here disconnects the two-party session.
     */
    private static void onQueryFailedForSwitch(
            final HwCallSession callSession, final int response) {
        HwLogUtil.e(TAG, "queryMultiCall onRequestFailure");
        sMpCallManager.onSwitchToMultiCall(1, null, response);
    }

    /**
     * Handles a failed initiate query: the session is disconnected first, then the callback and a
     * fault event receive a status code. The code starts at -1, takes the parsed response's status
     * when one parses, and is replaced by requestId whenever requestId is not 200.
     */
    private static void onQueryRemoteDeviceFailed(int requestId, Object result,
            MultiPartyCallSession callSession, GetRemoteDeviceInfoCallback getRemoteDeviceInfoCallback) {
        setDisconnect(callSession);
        int statusCode = -1;
        ParsedResponse handleResult = HwVoipManager.parseResponse(
                14,
                requestId, result);
        if (handleResult != null) {
            statusCode = handleResult.getNumbericStatusCode();
        }
        if (requestId != 200) {
            statusCode = requestId;
        }
        getRemoteDeviceInfoCallback.onRequestFailure(requestId, statusCode);
        reportFaultEvent(74, statusCode, "remote dev query fail", true, 0);
    }

    /**
     * The checks run in order: an empty party list gives code 6, too many parties give 3, a list
     * without the two-party peer gives 9, and a single party, which by then can only be the peer,
     * gives 6.
     */
    private static void onQuerySuccessForSwitch(
            final ParsedResponse handleResult, final List<RemoteCallInfo> remoteCallInfoList,
            final HwCallSession callSession) {
        List<RemoteDevInfoEntityV3> remoteDeviceInfoEntityListV3 = null;
        Object responseResult = handleResult.getResponseResult();
        if (responseResult instanceof List<?>) {
            remoteDeviceInfoEntityListV3 = (List<RemoteDevInfoEntityV3>) responseResult;
        }

        // The switch always queries by phone number, so userType 0 is passed.
        List<CallPartyInfo> callPartyInfoList =
                getCallPartyInfos(remoteDeviceInfoEntityListV3, remoteCallInfoList, 0);
        HwLogUtil.i(TAG, "switch call party info: " + callPartyInfoList);
        // Duplicates are removed before counting, so the limit and the single-party test see the
        // final list.
        sMpCallManager.removeDuplicateCallParty(callPartyInfoList);
        if (callPartyInfoList == null || callPartyInfoList.isEmpty()) {
            onQueryFailedForSwitch(callSession, 6);
            return;
        }

        // Plus one for the local user; with the default limit 12, at most 11 parties pass.
        if (checkMembersExceed(callPartyInfoList.size() + 1)) {
            onQueryFailedForSwitch(callSession, 3);
            return;
        }

        if (!hasRemoteCallPartyInfo(callPartyInfoList, callSession)) {
            onQueryFailedForSwitch(callSession, 9);
            return;
        }
        if (callPartyInfoList.size() == 1) {
            onQueryFailedForSwitch(callSession, 6);
            return;
        }

        // The new session reuses the two-party call's media type, room id and RTN user-id map, is
        // the caller in state 11, and is tagged SWITCH_MULTI before MultiPartyCallManager takes
        // over both sessions.
        MultiPartyCallSession mpCallSession = new MultiPartyCallSession(callSession.getMediaType(), null, null);
        CallPartyList callPartyList = new CallPartyList(callPartyInfoList);
        mpCallSession.setCallPartyList(callPartyList);
        mpCallSession.setRoomFlag(callSession.getRoomId());
        mpCallSession.setRoomId(callSession.getRoomId());
        mpCallSession.setRemoteRtnUserIdMap(callSession.getRemoteRtnUserIdMap());
        mpCallSession.setRoomRtxType(RtxEngineManager.getInstance().getLocalRtxTypeForMp());
        mpCallSession.setCallRole(HwCallSession.CallRole.CALLER);
        mpCallSession.setState(11);
        mpCallSession.setLastMpServiceType(MultiPartyServiceType.SWITCH_MULTI);
        mpCallSession.addLocalSafeEncryptInfo();
        mpCallSession.setSourceComId(sLocalCommunicationId);
        sMpCallManager.switchToMultiCall(mpCallSession, callSession);
    }

    /**
     * Flags the two-party peer as the origin so getOriginRemoteCallInfo finds it, and appends it
     * to the caller's remoteCallInfoList and phone-number list, so both lists change. True only
     * says the query was sent; outcomes arrive through onQuerySuccessForSwitch or
     * onQueryFailedForSwitch.
     */
    private static boolean queryMultiCall(
            final List<String> phoneNumberList, final List<RemoteCallInfo> remoteCallInfoList,
            final HwCallSession callSession) {
        RemoteCallInfo remoteCallInfo = getRemoteCallInfo(callSession);
        if (!isRemoteCallInfoValid(remoteCallInfo)) {
            HwLogUtil.e(TAG, "remoteCallInfo is invalid, " + callSession);
            return false;
        }
        remoteCallInfo.setIsOriginTwoParty(true);

        String remoteCallInfoPhoneNumber = remoteCallInfo.getPhoneNumber();
        // The peer's number is added only if missing, so a list that already holds it does not
        // query it twice.
        if (!phoneNumberList.contains(remoteCallInfoPhoneNumber)) {
            phoneNumberList.add(remoteCallInfoPhoneNumber);
        }
        remoteCallInfoList.add(remoteCallInfo);
        GetRemoteDevInfoEntityV3 remoteDevInfoReq = HiCallUtil.getRemoteDevInfoReq(
                phoneNumberList, null, QueryTypeEnum.PHONENUMBER);
        remoteDevInfoReq.setScenario("Caas:switch_multi");
        return HwVoipManager.getInstance().getRemoteDeviceInfo(
                null,
                remoteDevInfoReq,
                new IResponseCallback() {
                    @Override
                    public void onRequestSuccess(int requestId, Object result) {
                        int errorCode = checkSwitchable(callSession);
                        if (errorCode != SETUP_SUCCESS) {
                            onQueryFailedForSwitch(callSession, errorCode);
                            return;
                        }
                        ParsedResponse handleResult = HwVoipManager.parseResponse(
                                14, requestId, result);
                        // Anything but a parsed, non-null result with status 20000 fails with code
                        // 2, the same as a transport failure.
                        if (handleResult == null || handleResult.getResponseResult() == null
                                || handleResult.getNumbericStatusCode() != 20000) {
                            onQueryFailedForSwitch(callSession, 2);
                            return;
                        }
                        onQuerySuccessForSwitch(handleResult, remoteCallInfoList, callSession);
                    }

                    @Override
                    public void onRequestFailure(int requestId, Object result) {
                        onQueryFailedForSwitch(callSession, 2);
                    }
                }) == SETUP_SUCCESS;
    }

    /**
     * queryRemoteDeviceInfo
     *
     * @param infoEntity entity
     * @param callSession callSession
     * @param remoteCallInfoList list of remoteCallInfo
     * @param userType userType
     * @param getRemoteDeviceInfoCallback getRemoteDeviceInfoCallback
     * @return errorCode
     */
    public static int queryRemoteDeviceInfo(
            GetRemoteDevInfoEntityV3 infoEntity, final MultiPartyCallSession callSession,
            final List<RemoteCallInfo> remoteCallInfoList, final int userType,
            final GetRemoteDeviceInfoCallback getRemoteDeviceInfoCallback) {
        // Returns HwVoipManager's immediate code. The success callback either stores the party
        // list on callSession, adds local encryption info and calls onRequestSuccess, or
        // disconnects the session, reports a fault event and calls onRequestFailure. Each failure
        // route disconnects the session before the callback runs.
        infoEntity.setScenario("Caas:multi_call");
        return HwVoipManager.getInstance().getRemoteDeviceInfo(
                null, infoEntity, new IResponseCallback() {
                    @Override
                    public void onRequestSuccess(int requestId, Object result) {
                        ParsedResponse handleResult = HwVoipManager.parseResponse(
                                14, requestId, result);
                        if (handleResult == null || handleResult.getResponseResult() == null
                                || handleResult.getNumbericStatusCode() != 20000) {
                            setDisconnect(callSession);
                            // -1 when nothing parsed, otherwise the server's status, which here is
                            // not 20000 or came with no result.
                            int statusCode = (handleResult != null)
                                    ? handleResult.getNumbericStatusCode() : -1;
                            reportFaultEvent(74, statusCode, "remote dev query fail", true, 0);
                            getRemoteDeviceInfoCallback.onRequestFailure(requestId, statusCode);
                            return;
                        }

                        List<RemoteDevInfoEntityV3> remoteDeviceInfoEntityListV3 = null;
                        Object responseResult = handleResult.getResponseResult();
                        if (responseResult instanceof List<?>) {
                            remoteDeviceInfoEntityListV3 = (List<RemoteDevInfoEntityV3>) responseResult;
                        }

                        List<CallPartyInfo> callPartyInfos =
                                getCallPartyInfos(remoteDeviceInfoEntityListV3, remoteCallInfoList, userType);
                        // De-duplication happens before the empty and limit checks, so both see
                        // the final list.
                        sMpCallManager.removeDuplicateCallParty(callPartyInfos);
                        // The code passed to onRequestFailure here is the server status, already
                        // known to be 20000, so callers cannot tell this failure apart by that
                        // value alone; the fault event carries 0.
                        if (callPartyInfos.isEmpty()) {
                            HwLogUtil.e(TAG, "callPartyInfoList is empty");
                            setDisconnect(callSession);
                            reportFaultEvent(74, 0, "query call party info null", true, 0);
                            getRemoteDeviceInfoCallback.onRequestFailure(
                                    requestId, handleResult.getNumbericStatusCode());
                            return;
                        }

                        int maxParticipantsNum = getMaxParticipantsNum();
                        int actualParticipantsNum = callPartyInfos.size() + 1;
                        // The local user counts: with limit 12, 12 parties make 13 and fail, and
                        // the fault event carries 1.
                        if (actualParticipantsNum > maxParticipantsNum) {
                            HwLogUtil.e(TAG, "current participant number: " + actualParticipantsNum
                                    + " greater than maxParticipant: " + maxParticipantsNum);
                            setDisconnect(callSession);
                            reportFaultEvent(74, 1, "query call party info null", true, 0);
                            getRemoteDeviceInfoCallback.onRequestFailure(
                                    requestId, handleResult.getNumbericStatusCode());
                            return;
                        }

                        // The party list is stored and local encryption info added before the
                        // success callback, which in initiateCall starts the call from this
                        // session.
                        CallPartyList callPartyList = new CallPartyList(callPartyInfos);
                        callSession.setCallPartyList(callPartyList);
                        HwLogUtil.i(TAG, "queryRemoteDeviceInfo callPartyList is " + callPartyList);
                        callSession.addLocalSafeEncryptInfo();
                        getRemoteDeviceInfoCallback.onRequestSuccess(requestId);
                    }

                    @Override
                    public void onRequestFailure(int requestId, Object result) {
                        onQueryRemoteDeviceFailed(requestId, result, callSession, getRemoteDeviceInfoCallback);
                    }
                });
    }

    /**
     * Wraps each fault in an EventEntity of kind 153 with the error and response codes, plus a
     * bundle holding call type 20, the caller flag, and the quality argument under the traceId
     * key. Every caller here passes isCaller true and quality 0.
     */
    private static void reportFaultEvent(
            int errorCode, int response, String description, boolean isCaller, long quality) {
        Bundle bundle = new Bundle();
        bundle.putInt("callType", 20);
        bundle.putBoolean("callerParty", isCaller);
        bundle.putLong("traceId", quality);
        EventReporter
                .getInstance()
                .report(5,
                        new EventEntity(153, errorCode,
                                response, description, bundle));
    }

    /**
     * Set audio default publish.
     *
     * @param isPublish isPublish
     * @return operation result
     */
    public static int setAudioDefaultPublish(boolean isPublish) {
        HwLogUtil.d(TAG, "setAudioDefaultPublish isPublish=" + isPublish);
        // The media manager's return code is passed back unchanged, as in the other default
        // publish and subscribe setters below.
        return sMediaManager.setAudioDefaultPublish(isPublish);
    }

    /**
     * Set audio default subscribe.
     *
     * @param isSubscribe isSubscribe
     * @return operation result
     */
    public static int setAudioDefaultSubscribe(boolean isSubscribe) {
        HwLogUtil.d(TAG, "setAudioDefaultSubscribe isSubscribe=" + isSubscribe);
        return sMediaManager.setAudioDefaultSubscribe(isSubscribe);
    }

    /**
     * Sets disconnect cause 13 first so it is already on the session when CallManager moves it to
     * state 7, then removes it; checkSwitchable no longer finds a removed session among
     * CallManager's sessions.
     */
    private static void setDisconnect(HwCallSession session) {
        session.setDisconnectCause(13);
        sCallManager.setCallState(session, 7);
        sCallManager.removeCallSession(session);
    }

    /**
     * Set video default publish.
     *
     * @param isPublish isPublish
     * @return operation result
     */
    public static int setVideoDefaultPublish(boolean isPublish) {
        HwLogUtil.i(TAG, "setVideoDefaultPublish isPublish=" + isPublish);
        return sMediaManager.setVideoDefaultPublish(isPublish);
    }

    /**
     * Set video default subscribe.
     *
     * @param isSubscribe isSubscribe
     * @return operation result
     */
    public static int setVideoDefaultSubscribe(boolean isSubscribe) {
        HwLogUtil.i(TAG, "setVideoDefaultSubscribe isSubscribe=" + isSubscribe);
        return sMediaManager.setVideoDefaultSubscribe(isSubscribe);
    }

    /**
     * Set volume info catch duration.
     *
     * @param duration duration
     */
    public static void setVolumeInfoCatchDuration(int duration) {
        MediaManager.getInstance().setVolumeInfoCatchDuration(duration);
    }

    /**
     * Switch a single call to a multiparty call.
     *
     * @param callSession single call session
     * @param remoteCallInfoList remote call info
     * @param video intent
     * @return operation result code
     */
    public static int switchToMultiCall(
            HwCallSession callSession, final List<RemoteCallInfo> remoteCallInfoList, Intent video) {
        // Returns 4 for missing input or no usable phone number, checkSwitchable's code when the
        // call cannot switch, 2 when the query could not be sent, and SETUP_SUCCESS once it was.
        // The real outcome arrives later through MultiPartyCallManager.onSwitchToMultiCall, and
        // queryMultiCall appends the peer to the given remoteCallInfoList.
        if (callSession == null || remoteCallInfoList == null || remoteCallInfoList.isEmpty()) {
            HwLogUtil.w(TAG, "switchToMultiCall callSession or remoteInfoList is invalid");
            return 4;
        }
        HwLogUtil.i(TAG, "switchToMultiCall remoteCallInfoList:" + remoteCallInfoList);
        int errorCode = checkSwitchable(callSession);
        if (errorCode != SETUP_SUCCESS) {
            return errorCode;
        }
        List<String> phoneNumberList = getPhoneNumberList(remoteCallInfoList);
        if (phoneNumberList.isEmpty()) {
            HwLogUtil.w(TAG, "switchToMultiCall phoneNumberList is invalid");
            return 4;
        }

        // Initialised before queryMultiCall so the call ids given to the parties follow it.
        MpCallUtils.initCallId();
        if (!queryMultiCall(phoneNumberList, remoteCallInfoList, callSession)) {
            return 2;
        }
        return SETUP_SUCCESS;
    }

    /**
     * Update audio publish information.
     *
     * @param audioPublishInfoList audio publish info list
     * @return operation result
     */
    public static int updateAudioPublish(List<AudioPublishInfo> audioPublishInfoList) {
        HwLogUtil.i(TAG, "updateAudioPublish");
        // A null or empty list returns SETUP_FAIL without calling MediaManager; otherwise entries
        // are converted index by index into the RTX type in the same order.
        if (audioPublishInfoList == null || audioPublishInfoList.isEmpty()) {
            return SETUP_FAIL;
        }

        RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfos =
                new RtxPublishAndSubscribeInfo.AudioPublishInfo[audioPublishInfoList.size()];
        for (int i = 0; i < audioPublishInfos.length; i++) {
            AudioPublishInfo audioPublishInfo = audioPublishInfoList.get(i);
            HwLogUtil.d(TAG, "updateAudioPublish " + audioPublishInfo);
            RtxPublishAndSubscribeInfo.AudioPublishInfo audioPublishInfoInner = new RtxPublishAndSubscribeInfo.AudioPublishInfo();
            audioPublishInfoInner.setStreamId(audioPublishInfo.getStreamId());
            audioPublishInfoInner.setIsPublish(audioPublishInfo.isPublish());
            audioPublishInfos[i] = audioPublishInfoInner;
        }

        return sMediaManager.updateAudioPublish(audioPublishInfos);
    }

    /**
     * Update audio subscribe information.
     *
     * @param subscribeInfoList subscribe info list
     * @return SETUP_FAIL if userId is empty
     */
    public static int updateAudioSubscribe(List<SubscribeInfo> subscribeInfoList) {
        HwLogUtil.i(TAG, "updateAudioSubscribe");
        if (subscribeInfoList == null || subscribeInfoList.isEmpty()) {
            return SETUP_FAIL;
        }

        RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfos =
                new RtxPublishAndSubscribeInfo.SubscribeInfo[subscribeInfoList.size()];
        for (int i = 0; i < subscribeInfos.length; i++) {
            SubscribeInfo subscribeInfo = subscribeInfoList.get(i);
            HwLogUtil.d(TAG, "updateAudioSubscribe " + subscribeInfo);
            // The call id is mapped to the first device's communication id of that party, which
            // becomes the RTX user id. One entry with no resolvable user id or no stream id fails
            // the whole batch, and nothing is sent.
            String userId = getUserIdFromCallId(subscribeInfo.getCallId());
            if (TextUtils.isEmpty(userId)
                    || TextUtils.isEmpty(subscribeInfo.getStreamId())) {
                HwLogUtil.w(TAG, "updateAudioSubscribe userId is empty");
                return SETUP_FAIL;
            }
            RtxPublishAndSubscribeInfo.SubscribeInfo subscribeInfoInner = new RtxPublishAndSubscribeInfo.SubscribeInfo(
                    userId, subscribeInfo.isSubscribe(), subscribeInfo.getStreamId());

            subscribeInfoInner.setVideoStreamPriority(subscribeInfo.getVideoStreamPriority());
            subscribeInfos[i] = subscribeInfoInner;
        }

        return sMediaManager.updateAudioSubscribe(subscribeInfos);
    }

    /**
     * Update video publish information.
     *
     * @param videoPublishInfoList video publish info list
     * @return operation result
     */
    public static int updateVideoPublish(List<VideoPublishInfo> videoPublishInfoList) {
        HwLogUtil.i(TAG, "updateVideoPublish");
        // Same conversion pattern as updateAudioPublish; the stream level becomes the RTX high/low
        // stream flag.
        if (videoPublishInfoList == null || videoPublishInfoList.isEmpty()) {
            return SETUP_FAIL;
        }

        RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfos =
                new RtxPublishAndSubscribeInfo.VideoPublishInfo[videoPublishInfoList.size()];
        for (int i = 0; i < videoPublishInfos.length; i++) {
            VideoPublishInfo videoPublishInfo = videoPublishInfoList.get(i);
            HwLogUtil.d(TAG, "updateVideoPublish " + videoPublishInfo);
            RtxPublishAndSubscribeInfo.VideoPublishInfo videoPublishInfoInner = new RtxPublishAndSubscribeInfo.VideoPublishInfo();
            videoPublishInfoInner.setStreamId(videoPublishInfo.getStreamId());
            videoPublishInfoInner.setServiceType(videoPublishInfo.getServiceType());
            videoPublishInfoInner.setIsPublish(videoPublishInfo.isPublish());
            videoPublishInfoInner.setWidth(videoPublishInfo.getWidth());
            videoPublishInfoInner.setHeight(videoPublishInfo.getHeight());
            videoPublishInfoInner.setFrameRate(videoPublishInfo.getFrameRate());
            videoPublishInfoInner.setHighLowStreamFlag(videoPublishInfo.getStreamLevel());
            videoPublishInfos[i] = videoPublishInfoInner;
        }

        return sMediaManager.updateVideoPublish(videoPublishInfos);
    }

    /**
     * Update video subscribe information.
     *
     * @param subscribeInfoList subscribe info list
     * @return operation result
     */
    public static int updateVideoSubscribe(List<SubscribeInfo> subscribeInfoList) {
        HwLogUtil.i(TAG, "updateVideoSubscribe");
        // Like updateAudioSubscribe, except that each call id must also belong to a multiparty
        // session and an unsubscribe clears that session's cached remote surface for the call and
        // stream.
        if (subscribeInfoList == null || subscribeInfoList.isEmpty()) {
            return SETUP_FAIL;
        }

        RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfos =
                new RtxPublishAndSubscribeInfo.SubscribeInfo[subscribeInfoList.size()];
        for (int i = 0; i < subscribeInfos.length; i++) {
            SubscribeInfo subscribeInfo = subscribeInfoList.get(i);
            HwLogUtil.d(TAG, "updateVideoSubscribe " + subscribeInfo);
            MultiPartyCallSession mpCallSession = getCallSessionFromCallId(subscribeInfo.getCallId());
            if (mpCallSession == null) {
                HwLogUtil.e(TAG, "updateVideoSubscribe fail, mpCallSession is null");
                return SETUP_FAIL;
            }

            String userId = getUserIdFromCallId(subscribeInfo.getCallId());
            if (TextUtils.isEmpty(userId)
                    || TextUtils.isEmpty(subscribeInfo.getStreamId())) {
                HwLogUtil.e(TAG,
                        "updateVideoSubscribe fail, userId: " + MoreStrings.maskPhoneNumber(userId));
                return SETUP_FAIL;
            }

            // Caches are cleared while converting, so if a later entry fails the batch, surfaces
            // already cleared for earlier entries stay cleared even though MediaManager is never
            // called.
            if (!subscribeInfo.isSubscribe()) {
                mpCallSession.clearRemoteSurfaceCache(subscribeInfo.getCallId(), subscribeInfo.getStreamId());
            }
            RtxPublishAndSubscribeInfo.SubscribeInfo subscribeInfoInner = new RtxPublishAndSubscribeInfo.SubscribeInfo(
                    userId, subscribeInfo.isSubscribe(), subscribeInfo.getStreamId());

            subscribeInfoInner.setVideoStreamPriority(subscribeInfo.getVideoStreamPriority());
            subscribeInfos[i] = subscribeInfoInner;
        }

        return sMediaManager.updateVideoSubscribe(subscribeInfos);
    }
}
