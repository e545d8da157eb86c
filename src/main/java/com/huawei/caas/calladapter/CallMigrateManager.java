/*
 * Moves a live call between devices and brings it back. It builds invite, answer, transfer, cancel
 * and bye commands and sends them through HiCallManager, and it handles the same commands when
 * peers send them. Each step rewrites the HwCallSession's device ids (original, from, to, new
 * original and saved original-to), its call state and its transfer state. Peer transfer commands
 * enter through onCallTransfer, which dispatches on the indication; answers, byes, rejects and
 * room leave/join events come in through the public handle* methods. Commands that arrive
 * mid-transfer wait in the singleton's blocked lists and resume flag and are replayed later.
 */
package com.huawei.caas.calladapter;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CallTransferCmd.CTIndication;
import com.huawei.caas.call.model.CallTransferType;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.CancelCmd.CancelReason;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.InviteCmd.ServiceType;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.call.model.TransparentParam;
import com.huawei.caas.calladapter.rtc.model.HwPeerInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo.CallType;
import com.huawei.caas.calladapter.rtc.model.RemoteEncryptInfo;
import com.huawei.caas.calladapter.rtc.utils.ChannelUtil;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.plugin.HiSharePlugin;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 呼叫迁移管理
 *
 */
public class CallMigrateManager {
    private static final String TAG = "CallMigrateManager";

    /**
     * Return codes of the public mute and resume entry points. The send paths hand back whatever
     * HiCallManager.callTransfer returns, so callers may see values other than these two.
     */
    private static final int MIGRATE_SUCCESS = 0;

    private static final int MIGRATE_FAIL = 1;

    /**
     * Values held in isTransferResumeCmdBlocked. localResumeCall sets INITIATOR_BLOCKED and
     * onCallTransferResumeForCallee sets RECIPIENT_BLOCKED. handleOnByeForResumeCall reads and
     * resets the flag once, and clear() resets it. onCallTransferResumeCnf also reads it to skip
     * the device-type update.
     */
    private static final int RESUME_UNBLOCKED = 0;

    private static final int RESUME_INITIATOR_BLOCKED = 1;

    private static final int RESUME_RECIPIENT_BLOCKED = 2;

    /**
     * volatile is required by the double-checked locking in getInstance: without it another thread
     * could see a non-null reference to an object that is not yet fully constructed.
     */
    private static volatile CallMigrateManager sInstance;

    /**
     * Shared collaborators captured once at class load. Every session handled here goes through
     * the same CallManager and MediaManager instances.
     */
    private static CallManager callManager = CallManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    /**
     * bye处理的锁对象
     */
    private final Object mutex = new Object();

    /**
     * 开始迁移的时间戳
     */
    private long startMigrateTime;

    /**
     * 阻塞的callTransfer列表，为空则不阻塞
     */
    private List<CallTransferCmd> mBlockedTransferCmdList = new ArrayList<>();

    /**
     * 收到transferResume的状态：0非阻塞 1发起方阻塞 2接收方阻塞
     */
    private int isTransferResumeCmdBlocked = RESUME_UNBLOCKED;

    /**
     * 阻塞的answer列表，为空则不阻塞
     */
    private List<AnswerCmd> mBlockedAnswerCmdList = new ArrayList<>();

    /**
     * 被阻塞的onUserJoined用户列表
     */
    private List<String> mBlockedUserJoinedList = new ArrayList<>();

    /**
     * 迁移监听器
     */
    private final Set<ICallMigrateEventListener> mCallMigrateEventListeners = Collections
            .newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * transfer to device type
     */
    private int mTransferToDeviceType;

    /**
     * MigrateEvent输入
     */
    public interface ICallMigrateEventListener {
        /**
         * migate 状态变化
         *
         * @param migrateState 服务类型
         * @param session 呼叫session
         */
        void onMigrateStateChanged(int migrateState, HwCallSession session);

        /**
         * migrate会话状态变更
         *
         * @param sessionState 服务类型
         * @param session 呼叫session
         */
        void onMigrateSessionChanged(int sessionState, HwCallSession session);

        /**
         * migrate 呼叫控制
         *
         * @param controlType 控制类型
         * @param session 呼叫session
         */
        void onCallControlCmd(int controlType, HwCallSession session);

        /**
         * migrate 呼叫控制状态
         *
         * @param controlState 控制状态
         * @param session 呼叫session
         */
        void onCallControlStatus(int controlState, HwCallSession session);

        /**
         * migrate 呼叫邀请
         *
         * @param session 呼叫session
         */
        void onCallMigrateInvite(HwCallSession session);

        /**
         * migrate 媒体事件响应事件
         *
         * @param mediaEvent 媒体事件
         * @param session 呼叫session
         */
        default void onMigrateMediaEvent(int mediaEvent, HwCallSession session) {
        }

        /**
         * 对端迁移回来
         *
         * @param session 呼叫session
         */
        default void onRemoteMigrateBack(HwCallSession session) {
        }
    }

    /**
     * Builds the transfer command sent by handleAnswerForTransfer once a target device has
     * answered. The command goes to the new original device if one is recorded, otherwise to the
     * original device, and names the transfer-to device as target. Its indication follows the
     * session's transfer type, its transparent param carries the device type captured in
     * handleAnswerForMultiTransfer, and its key comes from transferCmdAddEncryptInfo.
     */
    private CallTransferCmd assembleCallTransferCmd(AnswerCmd answerCmd, HwCallSession callSession) {
        CallTransferCmd transferCmd = new CallTransferCmd();
        // The remote id must be set before transferCmdAddEncryptInfo runs at the end, because that
        // method looks up the recipient's public key by this id.
        if (TextUtils.isEmpty(callSession.getTransferNewOrigCommId())) {
            transferCmd.setRemoteDeviceComId(callSession.getTransferOriginalCommId());
        } else {
            transferCmd.setRemoteDeviceComId(callSession.getTransferNewOrigCommId());
        }
        transferCmd.setBcId(answerCmd.getBcId());
        transferCmd.setBcType(answerCmd.getBcType());
        transferCmd.setTargetDeviceComId(callSession.getTransferToCommId());
        setTransferIndication(transferCmd, callSession);
        TransparentParam param = new TransparentParam();
        param.setDeviceType(getTransferToDeviceType());
        transferCmd.setTransparentParam(GsonUtils.parseJsonString(param));
        transferCmdAddEncryptInfo(answerCmd, callSession, transferCmd);
        transferCmd.setSupportCallService(answerCmd.getSupportCallService());
        transferCmd.setRoomRtxType(answerCmd.getRoomRtxType());
        return transferCmd;
    }

    /**
     * Points an existing session at the device that sent a migrate invite. Without a replace-orig
     * id, the invite fills the original, from and to ids. With one, the sender is recorded only as
     * the new original device. The first remote call info then takes the sender's id, public key
     * and display type; any further entries are left alone.
     */
    private void cfgTrg2SrcSrcSession(HwCallSession callSession, InviteCmd inviteCmd) {
        callSession.setRemoteDisplayType(inviteCmd.getDisplayType());
        callSession.setCommunicationId(inviteCmd.getRemoteDeviceComId());
        if (TextUtils.isEmpty(inviteCmd.getReplaceOrigDeviceComId())) {
            callSession.setTransferOriginalCommId(inviteCmd.getOriginalCallerDeviceComId());
            callSession.setTransferFromCommId(inviteCmd.getTransferFromComId());
            callSession.setTransferToCommId(inviteCmd.getLocalDeviceComId());
        } else {
            callSession.setTransferNewOrigCommId(inviteCmd.getRemoteDeviceComId());
        }
        // The remote list may be null or empty; the session-level fields above are still updated
        // in that case.
        if (callSession.getRemoteCallInfos() != null && callSession.getRemoteCallInfos().size() > 0) {
            callSession.getRemoteCallInfos().get(0).setDeviceComId(inviteCmd.getRemoteDeviceComId());
            callSession.getRemoteCallInfos().get(0).setPubKey(inviteCmd.getCallerPubKey());
            callSession.getRemoteCallInfos().get(0).setRemoteDisplayType(inviteCmd.getDisplayType());
        }
    }

    /**
     * 获取CallMigrateManager的单例实例
     *
     * @return CallMigrateManager的实例
     */
    public static CallMigrateManager getInstance() {
        // 先检查实例是否存在，如果不存在才进入下面的同步块
        if (sInstance == null) {
            // Second null check inside the class lock, so two threads racing past the first check
            // create only one instance.
            synchronized (CallMigrateManager.class) {
                // 再次检查实例是否存在，如果不存在才真正的创建实例
                if (sInstance == null) {
                    sInstance = new CallMigrateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Phone number of the first remote call info, or null when the list is null or empty.
     * sendInvite puts this value in the invite as the callee number.
     */
    private String getRemotePhoneNumber(HwCallSession callSession) {
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null || remoteCallInfos.isEmpty()) {
            HwLogUtil.w(TAG, "getRemotePhoneNumber remoteCallInfos is null.");
            return null;
        }
        return remoteCallInfos.get(0).getPhoneNumber();
    }

    /**
     * Resolves the first answer to a multi-device transfer request. Only a device still in the
     * requested-id list is considered. While the request is pending (call state 10, transfer state
     * 0), that device becomes the transfer-to id, its device type is kept, it is removed from the
     * list, and sendTransferCancel cancels the rest and nulls the list. Example: requested [A,B];
     * A answers, so to=A, list=[B], B is cancelled and the list becomes null; a later answer from
     * B finds no list and is logged as a duplicate.
     */
    private void handleAnswerForMultiTransfer(AnswerCmd answerCmd, HwCallSession callSession) {
        String remoteDeviceComId = answerCmd.getRemoteDeviceComId();
        if (callSession.getReqTransferComIds() == null || !callSession.getReqTransferComIds()
                .contains(remoteDeviceComId)) {
            HwLogUtil.w(TAG, "handleAnswerForMultiTransfer: duplicate answer for transfer.");
            return;
        }
        if (callSession.getTransferState() == 0 && callSession.getState() == 10) {
            HwLogUtil.d(TAG, "handleAnswerForTransfer: setTransferToCommId.");
            callSession.setTransferToCommId(remoteDeviceComId);
            TransparentParam param = GsonUtils
                    .parseObject(answerCmd.getTransparentParam(), TransparentParam.class);
            // The device type is updated only when the transparent param parses; otherwise the
            // previous mTransferToDeviceType is kept and later written into the transfer command.
            if (param != null) {
                mTransferToDeviceType = param.getDeviceType();
            }
            // Removing the winner before sendTransferCancel is what keeps the cancel loop from
            // also cancelling the device that just answered.
            callSession.getReqTransferComIds().remove(remoteDeviceComId);
            sendTransferCancel(callSession);
        }
    }

    /**
     * 处理等待期间被阻塞的onUserJoined
     *
     * @param callSession 呼叫session
     */
    private void handleBlockedUserJoined(HwCallSession callSession) {
        // Replays parked user-joined events whose id equals the session's current communication id
        // and drops them from the list. Empty or non-matching entries stay queued. It is called
        // right after cfgTrg2SrcSrcSession has set that communication id.
        HwLogUtil.i(TAG, "handleBlockedUserJoined size " + mBlockedUserJoinedList.size());
        Iterator<String> iterator = mBlockedUserJoinedList.iterator();
        while (iterator.hasNext()) {
            String transferToCommId = iterator.next();
            if (TextUtils.isEmpty(transferToCommId) || !transferToCommId
                    .equals(callSession.getCommunicationId())) {
                continue;
            }
            callManager.doOnUserJoined(callSession, transferToCommId);
            iterator.remove();
        }
    }

    /**
     * callee侧 answer for incoming transfer
     *
     * @param answerCmd 消息对象
     * @param callSession 呼叫session
     */
    private void handleCalleeAnswerForIncomingTransfer(AnswerCmd answerCmd, HwCallSession callSession) {
        // Relays an answer for an incoming transfer on to the original device. The relayed answer
        // names the transfer-to device as target, carries the stored transfer-to device type, and
        // uses one profile derived from the session media type as both local and required
        // capability. Its key is re-encrypted by transAnswerCmdAddEncryptInfo. The session then
        // moves to transfer state 3.
        AnswerCmd answerResponseCmd = new AnswerCmd();
        answerResponseCmd.setRemoteDeviceComId(callSession.getTransferOriginalCommId());
        answerResponseCmd.setBcId(answerCmd.getBcId());
        answerResponseCmd.setBcType(answerCmd.getBcType());
        answerResponseCmd.setTargetDeviceComId(callSession.getTransferToCommId());
        TransparentParam param = new TransparentParam();
        param.setDeviceType(getTransferToDeviceType());
        answerResponseCmd.setTransparentParam(GsonUtils.parseJsonString(param));
        answerResponseCmd.setSupportCallService(answerCmd.getSupportCallService());
        answerResponseCmd.setRoomRtxType(answerCmd.getRoomRtxType());
        int profileType = BaseCmd.ProfileType.getValueWithMediaType(callSession.getMediaType());
        answerResponseCmd.setLocalCapabilityProfile(profileType);
        answerResponseCmd.setRequireCapabilityProfile(profileType);
        // transAnswerCmdAddEncryptInfo looks up the public key of answerResponseCmd's remote id,
        // so the remote id has to be set first, as it is above.
        transAnswerCmdAddEncryptInfo(answerCmd, callSession, answerResponseCmd);
        HiCallManager.answer(answerResponseCmd);
        setCallTransferState(3, callSession);
    }

    /**
     * caller answer for incoming transfer
     *
     * @param answerCmd 消息对象
     * @param callSession 呼叫session
     */
    private void handleCallerAnswerForIncomingTransfer(AnswerCmd answerCmd, HwCallSession callSession) {
        // Handles the answer that accepts a transfer into this call. It forces call state 10,
        // takes the device type from the transparent param, and stores the target's public key
        // and, when present, its decrypted key. It then leaves the current room, cancels every
        // other remote leg with reason CALLEE_ANSWERED, repoints the first remote info at the
        // transfer-to id and sends the transfer invite.
        callSession.setState(10);
        //设备类型变更
        String transparentParam = answerCmd.getTransparentParam();
        if (!TextUtils.isEmpty(transparentParam)) {
            TransparentParam param = GsonUtils
                    .parseObject(transparentParam, TransparentParam.class);
            if (param!=null){
                callSession.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(param.getDeviceType()));
            }
        }
        byte[] decryptKey = null;
        // The key is decrypted only when all three hold: encrypt type 1, a non-empty encrypted
        // key, and safe mode. Otherwise decryptKey stays null, but the public key is still stored
        // on the next line.
        if (answerCmd.getEncryptType() == 1 && !TextUtils.isEmpty(answerCmd.getEncryptKey()) && callSession
                .isSafeMode()) {
            String remotePubKey = callManager
                    .getRemotePublicKey(callSession, answerCmd.getRemoteDeviceComId());
            decryptKey = UspHiCall
                    .decryptTransKey(remotePubKey, callSession.getLocalPrvKey(),
                            answerCmd.getEncryptKey());
        }
        callManager.addRemoteEncryptInfo(callSession, answerCmd.getTargetDeviceComId(),
                answerCmd.getCallerPubKey(), decryptKey);
        // Besides leaving the room, this call sets transferToCommId from the answer's target.
        // updateRemoteCallInfo relies on that value a few steps later.
        leaveChannelForTransferIncoming(answerCmd, callSession);
        String remoteDeviceComId = answerCmd.getRemoteDeviceComId();
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w(TAG, "handleCallerAnswerForIncomingTransfer remoteCallInfoList is null.");
            return;
        }
        // Legs to drop are collected first and removed with removeAll after the loop, so the list
        // is not changed while it is being iterated.
        List<RemoteCallInfo> needRemoveRemoteCallInfo = new ArrayList<>(
                remoteCallInfoList.size());
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (remoteDeviceComId.equals(remoteCallInfo.getDeviceComId())) {
                continue;
            }
            CancelCmd cancelCmd = new CancelCmd();
            cancelCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
            cancelCmd.setCancelReason(CancelReason.CALLEE_ANSWERED.getValue());
            callManager.sendCancelAndNotifyDecision(cancelCmd);
            needRemoveRemoteCallInfo.add(remoteCallInfo);
            callManager.removeRemoteEncryptInfo(callSession, remoteCallInfo.getDeviceComId());
        }
        remoteCallInfoList.removeAll(needRemoveRemoteCallInfo);
        updateRemoteCallInfo(callSession, callSession.getTransferToCommId());
        callManager.sendTransferInvite(callSession);
    }

    /**
     * Ends the call after a bye from one of the transfer devices. It terminates the leg to the
     * sender, sends bye reason 16 to each id that getByeComIdList returns, maps the sublayer
     * reason to a disconnect cause, and reports the disconnect.
     */
    private void handleOnByeForEachDevice(ByeCmd byeCmd, String remoteDeviceComId,
            HwCallSession callSession) {
        HiCallManager.terminated(remoteDeviceComId);
        sendTransferByeCmd(callSession, 16);
        int cause = HiCallUtil.sublayerReasonToDisconnectCause(byeCmd.getReasonCode());
        // Only cause 19 is stored on the session as its disconnect cause. Any other cause is only
        // passed to onCallDisconnected.
        if (cause == 19) {
            callSession.setDisconnectCause(cause);
        }
        callManager.onCallDisconnected(callSession, cause, byeCmd.getReasonDescription());
    }

    /**
     * bye for no responding
     *
     * @param byeCmd 消息对象
     * @param remoteDeviceComId 请求device ID
     * @param callSession 呼叫session
     * @return 是否是no responding
     */
    private boolean handleOnByeForNoResponding(ByeCmd byeCmd, String remoteDeviceComId,
            HwCallSession callSession) {
        // Handles byes with reason 18 or 20 and returns false for every other reason so the caller
        // goes on matching. While the request is still pending (call state 10, transfer state 0),
        // a bye from the original device cancels the request and disconnects the whole call. A bye
        // from any other device rolls the session back to its pre-transfer state. Otherwise the
        // transfer is marked failed (state 6) and the sender's leg is terminated.
        int cause;
        int reasonCode = byeCmd.getReasonCode();
        if (reasonCode != 18 && reasonCode != 20) {
            return false;
        }
        cause = HiCallUtil.sublayerReasonToDisconnectCause(reasonCode);
        if (callSession.getState() == 10 && callSession.getTransferState() == 0) {
            if (remoteDeviceComId.equals(callSession.getTransferOriginalCommId())) {
                sendTransferCancel(callSession);
                callManager.onCallDisconnected(callSession, cause, byeCmd.getReasonDescription());
                return true;
            } else {
                resumeStateBeforeTransferring(callSession);
            }
        }
        // 先设置fail原因
        callSession.setTransferDisconnectCause(cause);
        // setCallTransferState(6) below may also rewrite the from/to ids through
        // resetTransferComId, so the previous state is saved first to allow a later rollback.
        int oldTransferState = callSession.getTransferState();
        setCallTransferState(6, callSession);
        HiCallManager.terminated(remoteDeviceComId);
        // In call state 9, when the bye came from the saved original-to device, the previous
        // transfer state is restored and the saved id cleared. Example: old state 5, bye from
        // orig-to, so the state goes 5 to 6 and back to 5.
        if (callSession.getState() == 9
                && remoteDeviceComId.equals(callSession.getTransferOrigToCommId())) {
            setCallTransferState(oldTransferState, callSession);
            callSession.setTransferOrigToCommId(null);
        }
        return true;
    }

    /**
     * 收到resume call的bye（reasonCode为999）
     *
     * @param remoteDeviceComId 请求device ID
     * @param callSession 呼叫session
     */
    private void handleOnByeForResumeCall(String remoteDeviceComId, HwCallSession callSession) {
        // If the bye came from the new original device, the remote info goes back to the original
        // device, the new-original id is cleared and the transfer state becomes 4.
        if (remoteDeviceComId.equals(callSession.getTransferNewOrigCommId())) {
            updateRemoteCallInfo(callSession, callSession.getTransferOriginalCommId());
            callSession.setTransferNewOrigCommId(null);
            setCallTransferState(4, callSession);
        }
        // Only the CALLEE role releases a deferred resume. Each branch clears the flag before
        // acting, so at most one of the two runs per bye.
        if (callSession.getCallRole() == HwCallSession.CallRole.CALLEE) {
            // 接收方的resume信号被阻塞
            if (isTransferResumeCmdBlocked == RESUME_RECIPIENT_BLOCKED) {
                // Deferred recipient-side resume: the remote info is repointed at the
                // transfer-from device and the room is left.
                setTransferResumeCmdBlocked(RESUME_UNBLOCKED);
                updateRemoteCallInfo(callSession, callSession.getTransferFromCommId());
                HwLogUtil.d(TAG,
                        "handleOnByeForResumeCall: There is blocked transfer resume cmd, "
                                + "leave channel");
                sMediaManager.leaveRoom();
            }
            // 本端发起的resume被阻塞
            if (isTransferResumeCmdBlocked == RESUME_INITIATOR_BLOCKED) {
                // Deferred local resume: the flag is cleared first because localResumeCall can set
                // INITIATOR_BLOCKED again if the session is still a callee in transfer state 5.
                setTransferResumeCmdBlocked(RESUME_UNBLOCKED);
                HwLogUtil.d(TAG,
                        "handleOnByeForResumeCall: There is blocked resumeCall cmd, "
                                + "initial resuming call");
                localResumeCall(callSession);
            }
        }
        HwLogUtil.d(TAG, "handleOnByeForResumeCall: resume call clear, send terminated");
        HiCallManager.terminated(remoteDeviceComId);
    }

    /**
     * resumeCnf for bye cmd
     *
     * @param callSession 呼叫session
     */
    private void handleOnByeForResumeCnf(HwCallSession callSession) {
        // Reacts to a bye with reason 998. It sends reason-999 byes to the transfer-from device
        // and, if one is recorded, to the new original device, and drops their keys. It then
        // disconnects the session with cause 3. A reason-999 bye is routed by
        // handleOnByeForTransfer to handleOnByeForResumeCall wherever it is received.
        ByeCmd transferFromByeCmd = new ByeCmd();
        transferFromByeCmd.setRemoteDeviceComId(callSession.getTransferFromCommId());
        transferFromByeCmd.setReasonCode(999);
        transferFromByeCmd.setReleasingParty(callSession.getCallRole().getValue());
        HiCallManager.bye(transferFromByeCmd);
        callManager.removeRemoteEncryptInfo(callSession, transferFromByeCmd.getRemoteDeviceComId());
        if (!TextUtils.isEmpty(callSession.getTransferNewOrigCommId())) {
            ByeCmd transferOriginalByeCmd = new ByeCmd();
            transferOriginalByeCmd.setRemoteDeviceComId(callSession.getTransferOriginalCommId());
            transferOriginalByeCmd.setReasonCode(999);
            transferOriginalByeCmd.setReleasingParty(callSession.getCallRole().getValue());
            HiCallManager.bye(transferOriginalByeCmd);
            callManager.removeRemoteEncryptInfo(callSession,
                    transferOriginalByeCmd.getRemoteDeviceComId());
        }
        callManager.onCallDisconnected(callSession, 3);
    }

    /**
     * transfer to bye cmd
     *
     * @param byeCmd 消息对象
     * @param remoteDeviceComId 请求device ID
     * @param callSession 呼叫session
     * @return true/false
     */
    private boolean handleOnByeForTransferTo(ByeCmd byeCmd, String remoteDeviceComId,
            HwCallSession callSession) {
        // Decides whether a bye came from a transfer target and, if so, handles it. With a request
        // list, the sender is removed first. The bye counts as a target bye if the sender was
        // listed and the list is now empty, or if the sender is the to-id or saved orig-to id.
        // Example: list [A,B], bye from A leaves [B], so it counts only if A is the to-id or
        // orig-to id. Without a list, the sender must match one of those ids. Returns false
        // otherwise.
        List<String> reqTransferComIds = callSession.getReqTransferComIds();
        if (reqTransferComIds != null) {
            // The removal happens even when the method then returns false, so the request list
            // shrinks for any listed sender.
            boolean removeResult = reqTransferComIds.remove(remoteDeviceComId);
            HwLogUtil.i(TAG, "handleOnByeForTransfer, isContainsRemoteComId " + removeResult
                    + " reqTransferComIds size " + reqTransferComIds.size());
            if (!removeResult || !reqTransferComIds.isEmpty()) {
                if (!remoteDeviceComId.equals(callSession.getTransferToCommId())
                        && !remoteDeviceComId.equals(callSession.getTransferOrigToCommId())) {
                    return false;
                }
            }
        } else if (!remoteDeviceComId.equals(callSession.getTransferToCommId()) && !remoteDeviceComId
                .equals(callSession.getTransferOrigToCommId())) {
            return false;
        }
        if (handleOnByeForNoResponding(byeCmd, remoteDeviceComId, callSession)) {
            return true;
        }
        // A target that ended the call for a reason other than 18 or 20 ends the call: the to-id
        // and its key are dropped before the shared bye handling.
        callSession.setTransferToCommId(null);
        callManager.removeRemoteEncryptInfo(callSession, remoteDeviceComId);
        handleOnByeForEachDevice(byeCmd, remoteDeviceComId, callSession);
        return true;
    }

    /**
     * Runs after a room was left while a resume is in progress. It clears the surface and the
     * in-room flag, then decides whether to open a new room. A leave from the transfer-from device
     * is ignored. Otherwise a room is created if the leaving device is the to-id or original id,
     * or if the local state is call 10, or call 9 with transfer state 5.
     */
    private void handleOnLeaveChannelForResumeCall(HwCallSession callSession,
            String remoteDeviceComId) {
        callSession.setDisplaySurface(null);
        callSession.setInRoom(false);
        boolean remoteIdIsTransferFrom = remoteDeviceComId.equals(callSession.getTransferFromCommId());
        if (remoteIdIsTransferFrom) {
            // This only logs; the transfer-from case is actually excluded by the condition below.
            HwLogUtil.w(TAG, "handleOnLeaveChannelForResumeCall, ignore for transfer source device.");
        }
        // 条件1：是原始通话设备或者转移后通话设备
        boolean condRemoteDevice = remoteDeviceComId.equals(callSession.getTransferToCommId()) || remoteDeviceComId
                .equals(callSession.getTransferOriginalCommId());
        // 条件2：限制本地session状态
        boolean condLocalState = (callSession.getState() == 10) || (callSession
                .getState() == 9 && callSession
                .getTransferState() == 5);

        if (!remoteIdIsTransferFrom && (condRemoteDevice || condLocalState)) {
            HwLogUtil.d(TAG, "handleOnLeaveChannelForResumeCall: create new room");
            // Engine choice is made from the peer's advertised services alone. A result of 0 means
            // no engine fits, and the migrate is rejected with disconnect cause 27.
            List<Long> rtxEngineTypeList = new ArrayList<>();
            rtxEngineTypeList.add(callSession.getPeerSupportCallService());
            long engineType = RtxEngineManager.getInstance().handleRtxEngineDecision(rtxEngineTypeList);
            if (engineType == 0) {
                HwLogUtil.e(TAG, "handleOnLeaveChannelForResumeCall, No available rtx engine.");
                callSession.setDisconnectCause(27);
                rejectMigrate(callSession);
                return;
            }
            // The channel name is built the same way as in acceptMigrate: from the locally
            // configured id (UspCfg group 16, index 0) and the session's communication id.
            String channelName = ChannelUtil.generateChannelName(
                    UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0),
                    callSession.getCommunicationId());
            callManager.createRoom(channelName, callSession.getMediaType(), callSession);
        }
    }

    /**
     * Updates the request list after a reject. Reason 996 fails the transfer (state 6), terminates
     * the leg, and cancels the remaining requested devices. Reason 997 fails the transfer only
     * when there is no list or the rejecting device is its last entry; otherwise it just drops
     * that device so the others stay pending. Example with 997: list [A,B], A rejects, so the list
     * becomes [B]; B then rejects, so state 6 and the list is cleared. Other codes change nothing
     * here.
     */
    private void handleOnRejectMultiTransfer(HwCallSession callSession, String remoteDeviceComId,
            int reasonCode) {
        List<String> reqTransferComIds = callSession.getReqTransferComIds();
        if (reasonCode == 996) {
            setCallTransferState(6, callSession);
            HiCallManager.terminated(remoteDeviceComId);
            if (reqTransferComIds != null) {
                callSession.getReqTransferComIds().remove(remoteDeviceComId);
                sendTransferCancel(callSession);
            }
        } else if (reasonCode == 997) {
            if (reqTransferComIds == null || (reqTransferComIds.contains(remoteDeviceComId) && reqTransferComIds
                    .size() == 1)) {
                setCallTransferState(6, callSession);
                callSession.setReqTransferComIds(null);
            } else {
                callSession.getReqTransferComIds().remove(remoteDeviceComId);
            }
            HiCallManager.terminated(remoteDeviceComId);
        }
    }

    /**
     * Replays answers that were parked while a resume was running. Each answer carrying a bc id is
     * turned into a transfer toward the original device: call state 10, common params and keys
     * from setTransferCommonParam, transfer state 3, and the answer is removed. Answers without a
     * bc id stay in the list.
     */
    private void handleResumingBlockedAnswerCmd(HwCallSession callSession) {
        Iterator<AnswerCmd> iterator = getBlockedAnswerCmdList().iterator();
        while (iterator.hasNext()) {
            AnswerCmd answer = iterator.next();
            if (TextUtils.isEmpty(answer.getBcId())) {
                continue;
            }
            callSession.setState(10);
            CallTransferCmd transferCmd = new CallTransferCmd();
            transferCmd.setRemoteDeviceComId(callSession.getTransferOriginalCommId());
            setTransferCommonParam(transferCmd, answer, callSession,
                    callSession.getTransferOriginalCommId());
            HiCallManager.callTransfer(transferCmd);
            setCallTransferState(3, callSession);
            iterator.remove();
        }
    }

    /**
     * Builds the session on this device when a source device invites it to take over the call. The
     * session has one remote info (callee phone, device call type, sender id) that is in safe mode
     * for encrypt type 1. It takes its media type from the required profile and starts at call
     * state 10 and transfer state 2. Original, from and to ids are taken from the invite, and the
     * transfer type comes from the invite's service type.
     */
    private HwCallSession initTrg2SrcSession(InviteCmd inviteCmd) {
        String remoteDeviceComId = inviteCmd.getRemoteDeviceComId();
        String phoneNumber = inviteCmd.getCalleePhoneNumber();
        RemoteCallInfo remoteCallInfo = new RemoteCallInfo(phoneNumber,
                CallType.HICALL_DEVICE.getValue(), remoteDeviceComId);
        remoteCallInfo.setRemoteDisplayType(inviteCmd.getDisplayType());
        HwLogUtil.d(TAG, "initTrg2SrcSession encryptType =" + inviteCmd.getEncryptType());
        if (inviteCmd.getEncryptType() == 1) {
            remoteCallInfo.setIsSafeMode(true);
        }
        // A CopyOnWriteArrayList is used, so code elsewhere can iterate the remote infos while
        // entries are replaced or removed.
        List<RemoteCallInfo> remoteCallInfoList = new CopyOnWriteArrayList<>();
        remoteCallInfoList.add(remoteCallInfo);
        int mediaType = inviteCmd.getRequireCapabilityProfile();
        HwCallSession hwCallSession = new HwCallSession(mediaType, remoteCallInfoList,
                new Intent());
        hwCallSession.setTraceId(inviteCmd.getTraceId());
        hwCallSession.setSessionId(inviteCmd.getSessionId());
        hwCallSession.setState(10);
        // CALLER_TRANSFER_TARGET is chosen only when the invite's caller id, callee id and remote
        // id are all the same string; any other combination gives CALLEE_TRANSFER_TARGET.
        if (inviteCmd.getCallerDeviceComId().equals(inviteCmd.getCalleeDeviceComId()) && inviteCmd
                .getCallerDeviceComId().equals(remoteDeviceComId)) {
            hwCallSession.setCallRole(HwCallSession.CallRole.CALLER_TRANSFER_TARGET);
        } else {
            hwCallSession.setCallRole(HwCallSession.CallRole.CALLEE_TRANSFER_TARGET);
        }
        hwCallSession.setCommunicationId(remoteDeviceComId);
        hwCallSession.setTransferOriginalCommId(inviteCmd.getOriginalCallerDeviceComId());
        hwCallSession.setTransferFromCommId(inviteCmd.getTransferFromComId());
        hwCallSession.setTransferToCommId(inviteCmd.getLocalDeviceComId());
        int deviceType = inviteCmd.getDeviceType();
        hwCallSession.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(deviceType));
        hwCallSession.setHwPeerInfo(new HwPeerInfo("",
                phoneNumber, "", inviteCmd.getRemoteAccountId(), deviceType));

        setTransferTypeFromInvite(inviteCmd, hwCallSession);
        // Listeners are told about transfer state 2 here, before onMigrateInviteFromSrc adds the
        // session to CallManager.
        setCallTransferState(2, hwCallSession);
        return hwCallSession;
    }

    /**
     * Prepares this device to leave its room after a transfer into the call was answered. This
     * device becomes the original (its configured id), the answering device becomes from, and the
     * answer's target becomes to. The room id is taken from the answer, the state moves to 3, the
     * room rtx type is updated after the media event, and then the room is left.
     */
    private void leaveChannelForTransferIncoming(AnswerCmd answerCmd, HwCallSession callSession) {
        HwLogUtil.d(TAG, "leaveChannelForTransferIncoming.");
        callSession.setTransferOriginalCommId(
                UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0));
        callSession.setTransferFromCommId(answerCmd.getRemoteDeviceComId());
        callSession.setTransferToCommId(answerCmd.getTargetDeviceComId());
        callSession.setRoomId(answerCmd.getBcId());
        setCallTransferState(3, callSession);
        setRoomRtxTypeAfterNotify(answerCmd.getRoomRtxType(), callSession);
        sMediaManager.leaveRoom();
    }

    /**
     * Handles a transfer-to indication on a device that has already transferred. The command's
     * target is recorded as the new original device, and the target's key is decrypted with the
     * current peer's public key only for encrypt type 1 in safe mode. The state moves to 3, the
     * transfer type follows the indication, and the room is left.
     */
    private void leaveChannelForTransferTo(CallTransferCmd callTransferCmd,
            HwCallSession callSession) {
        HwLogUtil.d(TAG, "leaveChannelForTransferTo.");
        callSession.setTransferNewOrigCommId(callTransferCmd.getTargetDeviceComId());
        callSession.setRoomId(callTransferCmd.getBcId());
        setRoomRtxTypeAfterNotify(callTransferCmd.getRoomRtxType(), callSession);
        String remotePubKey = callManager
                .getRemotePublicKey(callSession, callSession.getCommunicationId());
        byte[] decryptKey = null;
        if (callTransferCmd.getEncryptType() == 1 && callSession.isSafeMode()) {
            decryptKey = UspHiCall.decryptTransKey(remotePubKey, callSession.getLocalPrvKey(),
                    callTransferCmd.getEncryptKey());
        }
        callManager.addRemoteEncryptInfo(callSession, callTransferCmd.getTargetDeviceComId(),
                callTransferCmd.getCallerPubKey(), decryptKey);
        setCallTransferState(3, callSession);
        setTransferTypeFromTransfer(callTransferCmd, callSession);
        sMediaManager.leaveRoom();
    }

    /**
     * Starts a resume from this device. A callee already in transfer state 5 only marks
     * INITIATOR_BLOCKED and returns success; handleOnByeForResumeCall runs it again later.
     * Otherwise a RESUME_REQ goes to the new original device, else the original, else the current
     * peer, with the from device as target. The request carries the local device type and
     * supported services, and the transfer state becomes 5. The result of callTransfer is not
     * returned.
     */
    private int localResumeCall(HwCallSession callSession) {
        if ((callSession.getTransferState() == 5) && (
                callSession.getCallRole() == HwCallSession.CallRole.CALLEE)) {
            HwLogUtil.d(TAG, "localResumeCall: blocked ..");
            setTransferResumeCmdBlocked(RESUME_INITIATOR_BLOCKED);
            return MIGRATE_SUCCESS;
        }
        HwLogUtil.d(TAG, "localResumeCall..");
        CallTransferCmd resumeTransCmd = new CallTransferCmd();
        String remoteDeviceComId = callSession.getTransferNewOrigCommId();
        resumeTransCmd.setCallerPubKey(callSession.getLocalPubKey());
        // Only when a new original device exists is its public key looked up and the local key
        // encrypted for it; the fallback ids get the request without an encrypted key.
        if (TextUtils.isEmpty(remoteDeviceComId)) {
            remoteDeviceComId = callSession.getTransferOriginalCommId();
            if (TextUtils.isEmpty(remoteDeviceComId)) {
                remoteDeviceComId = callSession.getCommunicationId();
            }
        } else {
            String remotePublicKey = callManager
                    .getRemotePublicKey(callSession, callSession.getTransferNewOrigCommId());
            if (!TextUtils.isEmpty(remotePublicKey) && callSession.isSafeMode()) {
                String encryptKey = UspHiCall
                        .encryptTransKey(remotePublicKey, callSession.getLocalPrvKey(),
                                callSession.getLocalEncKey());
                if (!TextUtils.isEmpty(encryptKey)) {
                    resumeTransCmd.setEncryptType(1);
                    resumeTransCmd.setEncryptKey(encryptKey);
                    HwLogUtil.d(TAG, "localResumeCall..add encrypt info.");
                }
            }
        }
        resumeTransCmd.setRemoteDeviceComId(remoteDeviceComId);
        resumeTransCmd.setTargetDeviceComId(callSession.getTransferFromCommId());
        resumeTransCmd.setTransferIndication(CTIndication.RESUME_REQ.getValue());
        // The device type sent to the peer is read from local config (UspCfg group 16, index 12),
        // not from the session.
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        TransparentParam param = new TransparentParam();
        param.setDeviceType(deviceType);
        resumeTransCmd.setTransparentParam(GsonUtils.parseJsonString(param));
        resumeTransCmd.setSupportCallService(callManager.getSupportCallService());
        HiCallManager.callTransfer(resumeTransCmd);
        setCallTransferState(5, callSession);
        return MIGRATE_SUCCESS;
    }

    /**
     * Fans the invite out to the registered listeners. The set is backed by a ConcurrentHashMap,
     * so listeners may be added or removed during the loop without a
     * ConcurrentModificationException.
     */
    private void notifyCallMigrateInvite(HwCallSession callSession) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "notifyCallMigrateInvite: callSession=%s",
                callSession));
        for (ICallMigrateEventListener listener : mCallMigrateEventListeners) {
            listener.onCallMigrateInvite(callSession);
        }
    }

    private void notifyRemoteMigrateBack(HwCallSession callSession) {
        HwLogUtil
                .d(TAG, String.format(Locale.ROOT, "notifyRemoteCallMigrateResume: callSession=%s",
                        callSession));
        for (ICallMigrateEventListener listener : mCallMigrateEventListeners) {
            listener.onRemoteMigrateBack(callSession);
        }
    }

    /**
     * transfer accept indication from target
     *
     * @param callTransferCmd 请求消息对象
     */
    private void onCallTransferAccept(CallTransferCmd callTransferCmd) {
        // Handles the target's acceptance of a transfer: transfer state 4, CallManager is told,
        // and the room is left. Parked transfer commands are then flushed while the to-id is still
        // on the session. For the completely and completely-mixed types the call is then ended
        // locally. A missing session or call state 7 (logged as disconnected) stops it early.
        HwLogUtil.d(TAG, "onCallTransferAccept.");
        int callSessionId = callTransferCmd.getSessionId();
        HwCallSession callSession = callManager.getCallSessionById(callSessionId);
        if (callSession == null) {
            HwLogUtil.w(TAG, "onCallTransferAccept callSession is null.");
            return;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "onCallTransferAccept callSession is disconnected.");
            return;
        }
        setCallTransferState(4, callSession);
        callManager.onCallTransferred(callSession);
        sMediaManager.leaveRoom();
        processTransferBlockCmd(callSession);

        // completely类型的transfer结束时本地挂断
        if ((callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY)
                || (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY_MIXED)) {
            HwLogUtil.d(TAG, "onCallTransferAccept for " + callSession.getTransferType());
            callManager.localTerminate(callSession);
        }
    }

    /**
     * Mute-off command from the peer. It is acted on only when the sender is the session's
     * transfer-from device and the call is not in state 7; listeners then get MUTE_OFF_CMD.
     */
    private void onCallTransferMuteOff(CallTransferCmd callTransferCmd) {
        HwLogUtil.d(TAG, "onCallTransferMuteOff.");
        int callSessionId = callTransferCmd.getSessionId();
        HwCallSession callSession = callManager.getCallSessionById(callSessionId);
        if (callSession == null) {
            HwLogUtil.w(TAG, "onCallTransferMuteOff callSession is null.");
            return;
        }
        String remoteDeviceComId = callTransferCmd.getRemoteDeviceComId();
        if (!remoteDeviceComId.equals(callSession.getTransferFromCommId())) {
            HwLogUtil.w(TAG, "onCallTransferMuteOff remoteComId is invalid.");
            return;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "onCallTransferMuteOff callSession is disconnected.");
            return;
        }
        notifyCallMigrateControlCmd(CTIndication.MUTE_OFF_CMD.getValue(), callSession);
    }

    /**
     * Mute-on counterpart of onCallTransferMuteOff, with the same sender check against the
     * transfer-from id.
     */
    private void onCallTransferMuteOn(CallTransferCmd callTransferCmd) {
        HwLogUtil.d(TAG, "onCallTransferMuteOn.");
        int callSessionId = callTransferCmd.getSessionId();
        HwCallSession callSession = callManager.getCallSessionById(callSessionId);
        if (callSession == null) {
            HwLogUtil.w(TAG, "onCallTransferMuteOn callSession is null.");
            return;
        }
        String remoteDeviceComId = callTransferCmd.getRemoteDeviceComId();
        if (!remoteDeviceComId.equals(callSession.getTransferFromCommId())) {
            HwLogUtil.w(TAG, "onCallTransferMuteOn remoteComId is invalid.");
            return;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "onCallTransferMuteOn callSession is disconnected.");
            return;
        }
        notifyCallMigrateControlCmd(CTIndication.MUTE_ON_CMD.getValue(), callSession);
    }

    /**
     * Mute-off status report. Unlike the mute commands, the sender is not checked; any existing
     * session not in state 7 forwards MUTE_OFF_STATUS to listeners.
     */
    private void onCallTransferMuteStatusOff(CallTransferCmd callTransferCmd) {
        HwLogUtil.d(TAG, "onCallTransferMuteStatusOff.");
        int callSessionId = callTransferCmd.getSessionId();
        HwCallSession callSession = callManager.getCallSessionById(callSessionId);
        if (callSession == null) {
            HwLogUtil.w(TAG, "onCallTransferMuteStatusOff callSession is null.");
            return;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "onCallTransferMuteStatusOff callSession is disconnected.");
            return;
        }
        notifyCallMigrateControlStatus(CTIndication.MUTE_OFF_STATUS.getValue(), callSession);
    }

    /**
     * Mute-on status report, forwarded as MUTE_ON_STATUS to listeners under the same checks as the
     * off case.
     */
    private void onCallTransferMuteStatusOn(CallTransferCmd callTransferCmd) {
        HwLogUtil.d(TAG, "onCallTransferMuteStatusOn.");
        int callSessionId = callTransferCmd.getSessionId();
        HwCallSession callSession = callManager.getCallSessionById(callSessionId);
        if (callSession == null) {
            HwLogUtil.w(TAG, "onCallTransferMuteStatusOn callSession is null.");
            return;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "onCallTransferMuteStatusOn callSession is disconnected.");
            return;
        }
        notifyCallMigrateControlStatus(CTIndication.MUTE_ON_STATUS.getValue(), callSession);
    }

    /**
     * 1. transfer to indication cnf 2. resume call indication cnf
     *
     * @param callTransferCmd 请求消息对象
     */
    private void onCallTransferResumeCnf(CallTransferCmd callTransferCmd) {
        // Handles RESUME_CNF. After an engine check it records share support, peer services, room
        // id and media type, and the device type unless a recipient-side resume is blocked.
        // Transfer-target roles point the remote info at the cmd's target and leave the room; from
        // call 10 with transfer 3 they move to state 5 and clear the new-original id. All other
        // roles store the room rtx type, set up keys and join the channel.
        HwLogUtil.d(TAG, "onCallTransferResumeCnf.");
        int callSessionId = callTransferCmd.getSessionId();
        HwCallSession callSession = callManager.getCallSessionById(callSessionId);
        if (callSession == null) {
            HwLogUtil.w(TAG, "onCallTransferResumeCnf callSession is null.");
            return;
        }

        long engineType = RtxEngineManager.getInstance()
                .handleRtxEngineDecision(callTransferCmd.getRoomRtxType());
        if (engineType == 0) {
            HwLogUtil.e(TAG, "onCallTransferResumeCnf, No available rtx engine.");
            callSession.setDisconnectCause(27);
            rejectMigrate(callSession);
            return;
        }
        // Share support is bit 0 of the peer's service mask. Example: mask 5 (binary 101) gives 5
        // & 1 = 1, so supported; mask 6 (110) gives 0, so not supported.
        callSession.setRemoteSupportShare(
                (callTransferCmd.getSupportCallService() & 1L) == 1L);
        callSession.setPeerSupportCallService(callTransferCmd.getSupportCallService());
        callSession.setRoomId(callTransferCmd.getBcId());
        int transferMediaType = Constants.transToRtxMediaType(callTransferCmd.getMediaType());
        // The call type is changed only when the converted media type is 0 and differs from the
        // session's; other differences are left as they are here.
        if (transferMediaType == 0 && callSession.getMediaType() != transferMediaType) {
            HwLogUtil.d(TAG, "onCallTransferResumeCnf transferMediaType change to "
                    + transferMediaType);
            callManager.onCallTypeChanged(callSession, transferMediaType);
        }
        // 接收方resume被阻塞时不更新设备类型
        if (isTransferResumeCmdBlocked != RESUME_RECIPIENT_BLOCKED) {
            TransparentParam param = GsonUtils
                    .parseObject(callTransferCmd.getTransparentParam(), TransparentParam.class);
            if (param != null) {
                callSession.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(param.getDeviceType()));
            }
        }
        if ((callSession.getCallRole() == HwCallSession.CallRole.CALLER_TRANSFER_TARGET)
                || (callSession.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET)) {
            setRoomRtxTypeAfterNotify(callTransferCmd.getRoomRtxType(), callSession);
            updateRemoteCallInfo(callSession, callTransferCmd.getTargetDeviceComId());
            HwLogUtil.d(TAG, "onCallTransferResumeCnf: transfer target leave channel..");
            sMediaManager.leaveRoom();
            if ((callSession.getState() == 10) && (
                    callSession.getTransferState() == 3)) {
                setCallTransferState(5, callSession);
                callSession.setTransferNewOrigCommId(null);
            }
        } else {
            callSession.setRoomRtxType(callTransferCmd.getRoomRtxType());
            setRemoteEncryptKey(callTransferCmd, callSession);
            callManager.joinChannelForTransfer(callSession);
        }
    }

    /**
     * 被叫收到resume
     *
     * @param callSession 呼叫session
     * @param transferCmd 消息对象
     */
    private void onCallTransferResumeForCallee(HwCallSession callSession,
            CallTransferCmd transferCmd) {
        // Resume request received as callee. It is applied at once when there is no new original
        // device or when a request is still pending (call 10, transfer 0). In that case the device
        // type is updated, the current to-id is saved as orig-to if needed, and the sender becomes
        // the remote with its public key. The state then moves to 5, listeners get media event 1,
        // and the room is left. Otherwise, in transfer state 5, the request is parked as
        // RECIPIENT_BLOCKED; in any other state a RESUME_CNF is forwarded to the transfer target.
        String remoteDeviceComId = transferCmd.getRemoteDeviceComId();
        if (TextUtils.isEmpty(callSession.getTransferNewOrigCommId()) || (callSession.getState()
                == 10
                && callSession.getTransferState() == 0)) {
            TransparentParam param = GsonUtils
                    .parseObject(transferCmd.getTransparentParam(), TransparentParam.class);
            if (param != null) {
                callSession.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(param.getDeviceType()));
            }
            // Without a new original device, the current transfer target is kept as the saved
            // pre-transfer target.
            if (TextUtils.isEmpty(callSession.getTransferNewOrigCommId())
                    && !TextUtils.isEmpty(callSession.getTransferToCommId())) {
                callSession.setTransferOrigToCommId(callSession.getTransferToCommId());
            }
            updateRemoteCallInfo(callSession, remoteDeviceComId);
            List<RemoteCallInfo> callInfoList = callSession.getRemoteCallInfos();
            if (callInfoList != null && callInfoList.size() > 0) {
                callInfoList.get(0).setPubKey(transferCmd.getCallerPubKey());
            }
            setCallTransferState(5, callSession);
            notifyMigrateMediaEvent(callSession, 1);
            HwLogUtil.d(TAG, "onCallTransferResumeForCallee: leave channel");
            sMediaManager.leaveRoom();
        } else {
            // Parking only updates the device type. handleOnByeForResumeCall later repoints the
            // remote info and leaves the room when it sees RECIPIENT_BLOCKED.
            if (callSession.getTransferState() == 5) {
                HwLogUtil.d(TAG, "onCallTransferResumeForCallee: is Callee, resumeCnf block ..");
                TransparentParam param = GsonUtils
                        .parseObject(transferCmd.getTransparentParam(), TransparentParam.class);
                if (param != null) {
                    callSession
                            .setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(param.getDeviceType()));
                }
                setTransferResumeCmdBlocked(RESUME_RECIPIENT_BLOCKED);
            } else {
                HwLogUtil
                        .d(TAG, "onCallTransferResumeForCallee: send resumeCnf cmd to transfer target");
                sendResumeCnfToTransferTarget(callSession, transferCmd);
            }
        }
    }

    /**
     * 主叫侧收到resume
     *
     * @param callSession 呼叫session
     * @param transferCmd 请求消息对象
     */
    private void onCallTransferResumeForCaller(HwCallSession callSession,
            CallTransferCmd transferCmd) {
        // Caller-side counterpart of onCallTransferResumeForCallee. A resume arriving after this
        // side has moved to a new original device (and no request is pending) is forwarded as
        // RESUME_CNF to the transfer target. Every other case is applied locally in the same steps
        // as the callee path, except that no orig-to id is saved and nothing is parked.
        String remoteDeviceComId = transferCmd.getRemoteDeviceComId();
        if (!TextUtils.isEmpty(callSession.getTransferNewOrigCommId()) && (
                callSession.getState() != 10
                        || callSession.getTransferState() != 0)) {
            HwLogUtil
                    .d(TAG, "onCallTransferResumeForCaller: send resumeCnf cmd to transfer target");
            sendResumeCnfToTransferTarget(callSession, transferCmd);
        } else {
            TransparentParam param = GsonUtils
                    .parseObject(transferCmd.getTransparentParam(), TransparentParam.class);
            if (param != null) {
                callSession.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(param.getDeviceType()));
            }
            updateRemoteCallInfo(callSession, remoteDeviceComId);
            List<RemoteCallInfo> callInfoList = callSession.getRemoteCallInfos();
            if (callInfoList != null && callInfoList.size() > 0) {
                callInfoList.get(0).setPubKey(transferCmd.getCallerPubKey());
            }
            setCallTransferState(5, callSession);
            notifyMigrateMediaEvent(callSession, 1);
            HwLogUtil.d(TAG, "onCallTransferResumeForCaller: leave channel");
            sMediaManager.leaveRoom();
        }
    }

    /**
     * Entry point for RESUME_REQ. It records the peer's share flag and services, parks the request
     * if a transfer is in progress (call 10, transfer 3), and closes screen sharing in share
     * states 3 or 4. Transfer targets store the sender's keys and relay the request to their from
     * device. CALLER goes to the caller path and every other role to the callee path.
     */
    private void onCallTransferResumeReq(CallTransferCmd transferCmd) {
        HwLogUtil.d(TAG, "onCallTransferResumeReq.");
        int callSessionId = transferCmd.getSessionId();
        HwCallSession callSession = callManager.getCallSessionById(callSessionId);
        if (callSession == null) {
            HwLogUtil.w(TAG, "onCallTransferResumeReq callSession is null.");
            return;
        }
        callSession.setRemoteSupportShare(
                (transferCmd.getSupportCallService() & 1L) == 1L);
        callSession.setPeerSupportCallService(transferCmd.getSupportCallService());
        // 转移进行中时缓存resume请求，待后续处理
        if ((callSession.getState() == 10) && (
                callSession.getTransferState() == 3)) {
            // A parked request is replayed by processTransferBlockCmd when the transfer is
            // accepted; it is then sent as RESUME_CNF to the to-id.
            addBlockedTransferCmd(transferCmd);
            return;
        }
        int shareSessionId = callSession.getShareSessionId();
        if (HiSharePlugin.getPlugin().isPresent(shareSessionId)) {
            int state = HiSharePlugin.getPlugin().getShareState(shareSessionId);
            if (state == 3 || state == 4) {
                HwLogUtil.i(TAG, "receive remote switch, close share screen");
                HiSharePlugin.getPlugin().closeShare(shareSessionId);
            }
        }
        if ((callSession.getCallRole() == HwCallSession.CallRole.CALLER_TRANSFER_TARGET)
                || (callSession.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET)) {
            // The sender's key info is stored only when it supplied a public key. The session key
            // is decrypted only if an encrypted key is also present; otherwise null is stored with
            // the public key.
            if (!TextUtils.isEmpty(transferCmd.getCallerPubKey())) {
                byte[] decryptKey = null;
                if (!TextUtils.isEmpty(transferCmd.getEncryptKey())) {
                    decryptKey = UspHiCall.decryptTransKey(transferCmd.getCallerPubKey(),
                            callSession.getLocalPrvKey(), transferCmd.getEncryptKey());
                }
                callManager.addRemoteEncryptInfo(callSession, transferCmd.getRemoteDeviceComId(),
                        transferCmd.getCallerPubKey(), decryptKey);
            }
            sendCallTransferResumeReqToOrigin(callSession, transferCmd);
        } else if (callSession.getCallRole() == HwCallSession.CallRole.CALLER) {
            onCallTransferResumeForCaller(callSession, transferCmd);
        } else {
            onCallTransferResumeForCallee(callSession, transferCmd);
        }
    }

    /**
     * transfer indication from target
     *
     * @param callTransferCmd 请求消息对象
     */
    private void onCallTransferTo(CallTransferCmd callTransferCmd) {
        // Handles a transfer-to indication. It is ignored for a missing session or state 7. It is
        // parked for a callee in transfer state 3, or in call state 9 with transfer state 6.
        // Otherwise the call moves to state 10, the device type is updated, and the room is left
        // in the role chosen below. The remote info is then pointed at the new original device, or
        // the to-id when none, and the transfer invite is sent.
        HwLogUtil.d(TAG, "onCallTransferTo.");
        int callSessionId = callTransferCmd.getSessionId();
        HwCallSession callSession = callManager.getCallSessionById(callSessionId);
        if (callSession == null) {
            HwLogUtil.w(TAG, "onCallTransferTo callSession is null.");
            return;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "onCallTransferTo callSession is disconnected.");
            return;
        }
        if ((callSession.getTransferState() == 3)
                && (callSession.getCallRole() == HwCallSession.CallRole.CALLEE)) {
            addBlockedTransferCmd(callTransferCmd);
            return;
        }

        if (callSession.getState() == 9
                && callSession.getTransferState() == 6) {
            // Commands parked in call 9 / transfer 6 are replayed by
            // handleOnUserJoinedForResumeCall, which calls this method again for TRANSFER_TO
            // entries.
            addBlockedTransferCmd(callTransferCmd);
            return;
        }
        callManager.setCallState(callSession, 10);
        //设备类型变更
        String transparentParam = callTransferCmd.getTransparentParam();
        if (!TextUtils.isEmpty(transparentParam)) {
            TransparentParam param = GsonUtils
                    .parseObject(transparentParam, TransparentParam.class);
            if (param!=null){
                callSession.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(param.getDeviceType()));
            }
        }
        // Transfer state 4, or state 3 with a to-id already set, means this device has already
        // handed the call on, so it leaves as the transfer-to side; any other state leaves as the
        // transfer-from side.
        if (callSession.getTransferState() == 4
                || (callSession.getTransferState() == 3
                && !TextUtils.isEmpty(callSession.getTransferToCommId()))) {
            leaveChannelForTransferTo(callTransferCmd, callSession);
        } else {
            leaveChannelForTransferFrom(callTransferCmd, callSession);
        }
        String remoteDeviceComId = callSession.getTransferNewOrigCommId();
        updateRemoteCallInfo(callSession,
                TextUtils.isEmpty(remoteDeviceComId) ? callSession.getTransferToCommId()
                        : remoteDeviceComId);
        callManager.sendTransferInvite(callSession);
    }

    /**
     * Handles a transfer update, but only in call state 9. It records the command's target as the
     * new original device, and stores its public key when the command is encrypted. For the mixed
     * variant it also rewrites the session's remote and original ids. It then sends a
     * create-tunnel invite to that device.
     */
    private void onCallTransferUpdate(CallTransferCmd callTransferCmd) {
        HwLogUtil.d(TAG, "onCallTransferUpdate.");
        int callSessionId = callTransferCmd.getSessionId();
        HwCallSession callSession = callManager.getCallSessionById(callSessionId);
        if (callSession == null) {
            HwLogUtil.w(TAG, "onCallTransferUpdate callSession is null.");
            return;
        }

        if (callSession.getState() != 9) {
            HwLogUtil.w(TAG, String.format(Locale.ROOT, "onCallTransferUpdate callSession=%s",
                    callSession));
            return;
        }

        // 1. 缓存新设备ID
        callSession.setTransferNewOrigCommId(callTransferCmd.getTargetDeviceComId());
        // 2. 缓存新设备的公钥
        if (callTransferCmd.getEncryptType() == 1) {
            callManager.addRemotePublicKey(callSession, callTransferCmd.getTargetDeviceComId(),
                    callTransferCmd.getCallerPubKey());
        }

        // 3.如果是completely mixed transfer，更新session的其他参数
        updateTransferCallInfo(callSession, callTransferCmd);

        // 4. 向新设备发送invite
        sendInviteAfterTransferUpdate(callSession);
    }

    /**
     * Receipt of TRANSFER_RESUME from the device this call was transferred to. The session itself
     * is not changed here; listeners get onRemoteMigrateBack and decide what follows.
     */
    private void onRemoteCallTransferResume(CallTransferCmd transferCmd) {
        if (transferCmd == null) {
            HwLogUtil.e(TAG, "onRemoteCallTransferResume transferCmd is null.");
            return;
        }
        int callSessionId = transferCmd.getSessionId();
        HwCallSession callSession = callManager.getCallSessionById(callSessionId);
        if (callSession == null) {
            HwLogUtil.w(TAG, "onRemoteCallTransferResume callSession is null.");
            return;
        }
        notifyRemoteMigrateBack(callSession);
    }

    /**
     * process Transfer block cmd
     *
     * @param callSession 呼叫session
     */
    private void processTransferBlockCmd(HwCallSession callSession) {
        // Sends every parked transfer command on to the session's current to-id and empties the
        // list. For TRANSFER_TO entries, the target becomes the new original device. In safe mode
        // with encrypt type 1, the key is decrypted with the public key of the device the command
        // first came from and re-encrypted for the new recipient. Parked RESUME_REQ entries go out
        // as RESUME_CNF; other indications are forwarded with only the address changed.
        List<CallTransferCmd> transferBlockCmdList = getBlockedTransferCmdList();
        if (transferBlockCmdList.isEmpty()) {
            return;
        }
        Iterator<CallTransferCmd> iterator = transferBlockCmdList.iterator();
        while (iterator.hasNext()) {
            CallTransferCmd transferCmd = iterator.next();
            // The old address is kept before it is overwritten because the decryption below needs
            // that device's public key.
            String lastRemoteDeviceComId = transferCmd.getRemoteDeviceComId();
            transferCmd.setRemoteDeviceComId(callSession.getTransferToCommId());
            if (transferCmd.getTransferIndication() == CTIndication.TRANSFER_TO.getValue()) {
                callSession.setTransferNewOrigCommId(transferCmd.getTargetDeviceComId());
                if (transferCmd.getEncryptType() == 1 && callSession.isSafeMode()) {
                    byte[] remoteKey = UspHiCall
                            .decryptTransKey(callManager.getRemotePublicKey(callSession, lastRemoteDeviceComId),
                                    callSession.getLocalPrvKey(), transferCmd.getEncryptKey());
                    String encryptKey = UspHiCall.encryptTransKey(
                            callManager.getRemotePublicKey(callSession, transferCmd.getRemoteDeviceComId()),
                            callSession.getLocalPrvKey(), remoteKey);
                    transferCmd.setEncryptType(1);
                    transferCmd.setEncryptKey(encryptKey);
                    callManager.addRemoteEncryptInfo(callSession, transferCmd.getTargetDeviceComId(),
                            transferCmd.getCallerPubKey(), remoteKey);
                }
            }
            if (transferCmd.getTransferIndication() == CTIndication.RESUME_REQ.getValue()) {
                transferCmd.setTransferIndication(CTIndication.RESUME_CNF.getValue());
            }
            HiCallManager.callTransfer(transferCmd);
            iterator.remove();
        }
    }

    /**
     * Used by resumeCall when this device is the transfer-to device. It sends TRANSFER_RESUME to
     * the from device, which is both remote and target, with the local device type and services.
     * No state changes here; the callTransfer result is returned as is.
     */
    private int remoteResumeCall(HwCallSession callSession) {
        HwLogUtil.d(TAG, "remoteResumeCall..");
        CallTransferCmd resumeTransCmd = new CallTransferCmd();
        resumeTransCmd.setRemoteDeviceComId(callSession.getTransferFromCommId());
        resumeTransCmd.setTargetDeviceComId(callSession.getTransferFromCommId());
        resumeTransCmd.setTransferIndication(CTIndication.TRANSFER_RESUME.getValue());

        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        TransparentParam param = new TransparentParam();
        param.setDeviceType(deviceType);
        resumeTransCmd.setTransparentParam(GsonUtils.parseJsonString(param));
        resumeTransCmd.setSupportCallService(callManager.getSupportCallService());
        return HiCallManager.callTransfer(resumeTransCmd);
    }

    /**
     * Called by setCallTransferState after each state change. Only for state 6, and only when this
     * device (configured id) is the from device, from becomes the original id and to becomes the
     * new original id. Example: from=L (local), original=O, new-original=N, then from=O and to=N.
     */
    private void resetTransferComId(int transferState, HwCallSession callSession) {
        String deviceId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (transferState == 6 && !TextUtils
                .isEmpty(deviceId) && deviceId.equals(callSession.getTransferFromCommId())) {
            callSession.setTransferFromCommId(callSession.getTransferOriginalCommId());
            callSession.setTransferToCommId(callSession.getTransferNewOrigCommId());
        }
    }

    /**
     * Only for the completely-mixed type: after a migrate invite from the original side, from
     * becomes the original id, to becomes the inviting device, and CallManager recomputes the call
     * role.
     */
    private void resetTransferForMixed(InviteCmd inviteCmd, HwCallSession callSession) {
        if (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY_MIXED) {
            HwLogUtil.d(TAG, "onMigrateInviteFromOriginal reset transferComIds for mix transfer.");
            callSession.setTransferFromCommId(callSession.getTransferOriginalCommId());
            callSession.setTransferToCommId(inviteCmd.getRemoteDeviceComId());
            callManager.resetTransferCallRole(callSession);
        }
    }

    /**
     * The accept is not sent here; it is queued in the blocked transfer list.
     * processTransferBlockCmd sends it later, readdressed to the session's to-id at that time.
     */
    private void sendCallTransferAccept(HwCallSession callSession) {
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "sendCallTransferAccept. callSession=%s",
                callSession));
        CallTransferCmd transferCmd = new CallTransferCmd();
        transferCmd.setRemoteDeviceComId(callSession.getCommunicationId());
        transferCmd.setBcId(callSession.getRoomId());
        transferCmd.setTargetDeviceComId(callSession.getTransferToCommId());
        transferCmd.setTransferIndication(CTIndication.TRANSFER_ACCEPT.getValue());
        addBlockedTransferCmd(transferCmd);
    }

    /**
     * mix complete transfer update
     *
     * @param callSession 呼叫session
     */
    private void sendCallTransferUpdate(HwCallSession callSession) {
        // Tells the from device which device is now the new original. The indication is chosen by
        // whether the transfer is completely-mixed, and the new original's public key is attached
        // with encrypt type 1 only when it is known.
        HwLogUtil.d(TAG, "sendCallTransferUpdate..");
        CallTransferCmd callTransferCmd = new CallTransferCmd();
        callTransferCmd.setRemoteDeviceComId(callSession.getTransferFromCommId());
        callTransferCmd.setTargetDeviceComId(callSession.getTransferNewOrigCommId());
        if (callSession.getTransferType()
                == CallTransferType.TRANSFER_COMPLETELY_MIXED) {
            callTransferCmd.setTransferIndication(
                    CTIndication.TRANSFER_UPDATE_COMPLETELY_MIXED.getValue());
        } else {
            callTransferCmd.setTransferIndication(CTIndication.TRANSFER_UPDATE.getValue());
        }
        String remotePublicKey = callManager
                .getRemotePublicKey(callSession, callTransferCmd.getTargetDeviceComId());
        if (!TextUtils.isEmpty(remotePublicKey)) {
            callTransferCmd.setEncryptType(1);
            callTransferCmd.setCallerPubKey(remotePublicKey);
        }
        HiCallManager.callTransfer(callTransferCmd);
    }

    /**
     * 向所有请求转移的设备发送invite
     *
     * @param callSession 呼叫session
     */
    private void sendInvite(HwCallSession callSession) {
        // Sends one transfer invite to each requested device. All invites share a single trace id
        // and one InviteCmd object, whose per-device fields are rewritten by setInviteCommonParam
        // before each send. The local id is the from id, which migrateInvite has just set to this
        // device. reqTransferComIds must be non-null, as migrateInvite ensures before calling.
        InviteCmd inviteCmd = new InviteCmd();
        String accountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        inviteCmd.setSessionId(callSession.getSessionId());
        inviteCmd.setLocalAccountId(accountId);
        inviteCmd.setCallerPhoneNumber(callSession.getCallerPhoneNumber());
        inviteCmd.setCalleePhoneNumber(getRemotePhoneNumber(callSession));
        if (callSession.getDeviceType() != null) {
            inviteCmd.setDeviceType(callSession.getDeviceType().value());
        }
        setInviteServiceType(callSession, inviteCmd);
        // The trace id is also stored on the session so later signalling for this transfer carries
        // the same id.
        long traceId = HwCaasUtil.nextTraceIdHigh();
        inviteCmd.setTraceId(traceId);
        callSession.setTraceId(traceId);
        inviteCmd.setTransferFromComId(callSession.getTransferFromCommId());
        inviteCmd.setOriginalCallerDeviceComId(callSession.getTransferOriginalCommId());
        inviteCmd.setCallerPubKey(callSession.getLocalPubKey());
        if (callSession.isSafeMode()) {
            inviteCmd.setEncryptType(1);
        }
        inviteCmd.setSupportCallService(callSession.getPeerSupportCallService());
        int mediaType = BaseCmd.ProfileType.getValueWithMediaType(callSession.getMediaType());
        inviteCmd.setLocalCapabilityProfile(mediaType);
        inviteCmd.setRequireCapabilityProfile(mediaType);
        inviteCmd.setDisplayType(callSession.getRemoteDisplayType());
        inviteCmd.setExtraInfo(callSession.getInviteExtraInfo());
        for (String remoteDeviceComId : callSession.getReqTransferComIds()) {
            setInviteCommonParam(inviteCmd, callSession, callSession.getTransferFromCommId(),
                    remoteDeviceComId);
            HiCallManager.invite(callSession, inviteCmd);
        }
    }

    /**
     * mix complete transfer update
     *
     * @param callSession 呼叫session
     */
    private void sendInviteAfterTransferUpdate(HwCallSession callSession) {
        // Invites the new original device to open a tunnel after a transfer update. It uses a new
        // trace id, also stored on the session, and only the common params: no keys, phone-number
        // lookups or device type are added.
        InviteCmd inviteCmd = new InviteCmd();
        String accountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        inviteCmd.setSessionId(callSession.getSessionId());
        inviteCmd.setLocalAccountId(accountId);
        inviteCmd.setCallerPhoneNumber(callSession.getCallerPhoneNumber());

        setInviteCommonParam(inviteCmd, callSession, callSession.getTransferFromCommId(),
                callSession.getTransferNewOrigCommId());

        // 设置类型为create tunnel
        inviteCmd.setServiceType(ServiceType.CALL_TRANSFER_CREATE_TUNNEL.getValue());
        long traceId = HwCaasUtil.nextTraceIdHigh();
        inviteCmd.setTraceId(traceId);
        callSession.setTraceId(traceId);
        HiCallManager.invite(callSession, inviteCmd);
    }

    /**
     * Asks the transfer-to device to mute or unmute; the callTransfer result is returned.
     */
    private int sendMuteCallTransferCmd(HwCallSession callSession, boolean isMuteOn) {
        CallTransferCmd callTransferCmd = new CallTransferCmd();
        callTransferCmd.setRemoteDeviceComId(callSession.getTransferToCommId());
        if (isMuteOn) {
            callTransferCmd.setTransferIndication(CTIndication.MUTE_ON_CMD.getValue());
        } else {
            callTransferCmd.setTransferIndication(CTIndication.MUTE_OFF_CMD.getValue());
        }
        return HiCallManager.callTransfer(callTransferCmd);
    }

    /**
     * Reports this side's mute state to the given device and returns the callTransfer result.
     */
    private int sendMuteCallTransferStatus(String remoteDeviceComId, boolean isMuteOn) {
        CallTransferCmd callTransferCmd = new CallTransferCmd();
        callTransferCmd.setRemoteDeviceComId(remoteDeviceComId);
        if (isMuteOn) {
            callTransferCmd.setTransferIndication(CTIndication.MUTE_ON_STATUS.getValue());
        } else {
            callTransferCmd.setTransferIndication(CTIndication.MUTE_OFF_STATUS.getValue());
        }
        return HiCallManager.callTransfer(callTransferCmd);
    }

    /**
     * completely transfer end
     *
     * @param callSession 呼叫session
     */
    private void sendTransferCompletelyEnd(HwCallSession callSession) {
        // Only for the completely and completely-mixed types: sends TRANSFER_COMPLETELY_END to the
        // current peer. Other types send nothing.
        if ((callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY_MIXED)
                || (callSession.getTransferType()
                == CallTransferType.TRANSFER_COMPLETELY)) {
            HwLogUtil.i(TAG, String
                    .format(Locale.ROOT, "sendTransferCompletelyEnd. callSession=%s", callSession));
            CallTransferCmd transferCmd = new CallTransferCmd();
            transferCmd.setRemoteDeviceComId(callSession.getCommunicationId());
            transferCmd.setTransferIndication(CTIndication.TRANSFER_COMPLETELY_END.getValue());
            HiCallManager.callTransfer(transferCmd);
        }
    }

    /**
     * For the completely types, passes on an active mute to the transfer-to device. An unmuted
     * session sends nothing, so the target keeps its default.
     */
    private void sendTransferMuteStatus(HwCallSession callSession) {
        if ((callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY) || (
                callSession.getTransferType()
                        == CallTransferType.TRANSFER_COMPLETELY_MIXED)) {
            if (callSession.isMuted()) {
                sendMuteCallTransferStatus(callSession.getTransferToCommId(), true);
            }
        }
    }

    /**
     * Fills the per-device fields of an invite. For CALLER, both caller and callee ids are the
     * local id; for CALLEE, both are the remote id; for other roles they keep whatever the invite
     * already had. Local and required capability come from the session media type, and the bearer
     * type is RTN.
     */
    private void setInviteCommonParam(InviteCmd inviteCmd, HwCallSession callSession,
            String localDeviceComId, String remoteDeviceComId) {
        inviteCmd.setLocalDeviceComId(localDeviceComId);
        inviteCmd.setRemoteDeviceComId(remoteDeviceComId);
        if (callSession.getCallRole() == HwCallSession.CallRole.CALLER) {
            inviteCmd.setCallerDeviceComId(localDeviceComId);
            inviteCmd.setCalleeDeviceComId(localDeviceComId);
        }
        if (callSession.getCallRole() == HwCallSession.CallRole.CALLEE) {
            inviteCmd.setCallerDeviceComId(remoteDeviceComId);
            inviteCmd.setCalleeDeviceComId(remoteDeviceComId);
        }
        int mediaType = BaseCmd.ProfileType.getValueWithMediaType(callSession.getMediaType());
        inviteCmd.setLocalCapabilityProfile(mediaType);
        inviteCmd.setRequireCapabilityProfile(mediaType);
        inviteCmd.setBcType(InviteCmd.BearerChannelType.RTN.getValue());
    }

    /**
     * Maps the transfer type to the invite service type. An unknown type is logged and the service
     * type is left unset.
     */
    private void setInviteServiceType(HwCallSession callSession, InviteCmd inviteCmd) {
        if (callSession.getTransferType() == CallTransferType.TRANSFER_NORMAL) {
            inviteCmd.setServiceType(ServiceType.CALL_TRANSFER_REQ.getValue());
        } else if (callSession.getTransferType()
                == CallTransferType.TRANSFER_COMPLETELY) {
            inviteCmd.setServiceType(ServiceType.CALL_TRANSFER_COMPLETELY_REQ.getValue());
        } else if (callSession.getTransferType()
                == CallTransferType.TRANSFER_COMPLETELY_MIXED) {
            inviteCmd.setServiceType(ServiceType.CALL_TRANSFER_COMPLETELY_MIXED_REQ.getValue());
        } else {
            HwLogUtil.e(TAG, "sendInvite transferType invalid.");
        }
    }

    /**
     * 用transfer from设备公钥和本地密钥解密，获取会话的对称密钥
     *
     * @param callTransferCmd 请求消息对象
     * @param callSession 呼叫session
     */
    private void setRemoteEncryptKey(CallTransferCmd callTransferCmd, HwCallSession callSession) {
        // Sets up the key for a RESUME_CNF sender. The encrypted key is decrypted with the
        // sender's stored public key only when no non-empty key is cached for it yet. The sender's
        // new public key is then stored, and in safe mode its key is handed to the RTC layer.
        String remoteDeviceComId = callTransferCmd.getRemoteDeviceComId();
        if (TextUtils.isEmpty(remoteDeviceComId)) {
            HwLogUtil.e(TAG, "setRemoteEncryptKey remoteComId is null.");
            return;
        }
        byte[] aesKey = callManager.getRemoteEncryptKey(callSession, remoteDeviceComId);
        if ((aesKey == null || aesKey.length <= 0) && !TextUtils
                .isEmpty(callTransferCmd.getEncryptKey())) {
            byte[] encReKey = UspHiCall
                    .decryptTransKey(callManager.getRemotePublicKey(callSession, remoteDeviceComId),
                            callSession.getLocalPrvKey(), callTransferCmd.getEncryptKey());
            callManager.addRemoteEncryptKey(callSession, remoteDeviceComId, encReKey);
        }
        updateRemotePubKey(callTransferCmd, callSession, remoteDeviceComId);
        // 将加密密钥设置到RTC中
        if (callSession.isSafeMode()) {
            callManager.setCurrentE2eKeyToRtc(callSession, remoteDeviceComId);
        }
    }

    /**
     * Listeners handling media event 1 still see the previous room rtx type, because the new value
     * is set only after they return.
     */
    private void setRoomRtxTypeAfterNotify(int roomRtxType, HwCallSession callSession) {
        // 通知媒体事件后更新roomtype
        notifyMigrateMediaEvent(callSession, 1);
        callSession.setRoomRtxType(roomRtxType);
    }

    /**
     * Fills a transfer command from a parked answer: bc id, bc type, to-id target, room rtx type,
     * the indication for the transfer type, and the transfer-to device type. In safe mode the
     * answer's encrypted key is decrypted and stored, then re-encrypted for remoteComId's public
     * key. The answerer's public key is copied even when no key was sent.
     */
    private void setTransferCommonParam(CallTransferCmd transferCmd, AnswerCmd answerCmd,
            HwCallSession callSession, String remoteComId) {
        transferCmd.setBcId(answerCmd.getBcId());
        transferCmd.setBcType(answerCmd.getBcType());
        transferCmd.setTargetDeviceComId(callSession.getTransferToCommId());
        transferCmd.setRoomRtxType(answerCmd.getRoomRtxType());
        setTransferIndication(transferCmd, callSession);
        TransparentParam param = new TransparentParam();
        param.setDeviceType(getTransferToDeviceType());
        transferCmd.setTransparentParam(GsonUtils.parseJsonString(param));
        if (callSession.isSafeMode()) {
            if (answerCmd.getEncryptType() == 1 && !TextUtils.isEmpty(answerCmd.getEncryptKey())) {
                byte[] remoteKey = UspHiCall
                        .decryptTransKey(answerCmd.getCallerPubKey(), callSession.getLocalPrvKey(),
                                answerCmd.getEncryptKey());
                callManager.addRemoteEncryptInfo(callSession, answerCmd.getRemoteDeviceComId(),
                        answerCmd.getCallerPubKey(), remoteKey);
                String encryptKey = UspHiCall.encryptTransKey(
                        callManager.getRemotePublicKey(callSession, remoteComId),
                        callSession.getLocalPrvKey(), remoteKey);
                // Encrypt type 1 is set only when re-encryption produced a key, so a missing
                // public key for remoteComId results in a command with no encrypted key.
                if (!TextUtils.isEmpty(encryptKey)) {
                    transferCmd.setEncryptType(1);
                    transferCmd.setEncryptKey(encryptKey);
                }
            }
            transferCmd.setCallerPubKey(answerCmd.getCallerPubKey());
        }
    }

    /**
     * Maps the transfer type to the TRANSFER_TO indication variant. An unknown type is logged and
     * the indication is left unset.
     */
    private void setTransferIndication(CallTransferCmd callTransferCmd, HwCallSession callSession) {
        if (callSession.getTransferType() == CallTransferType.TRANSFER_NORMAL) {
            callTransferCmd.setTransferIndication(CTIndication.TRANSFER_TO.getValue());
        } else if (callSession.getTransferType()
                == CallTransferType.TRANSFER_COMPLETELY) {
            callTransferCmd.setTransferIndication(CTIndication.TRANSFER_TO_COMPLETELY.getValue());
        } else if (callSession.getTransferType()
                == CallTransferType.TRANSFER_COMPLETELY_MIXED) {
            callTransferCmd
                    .setTransferIndication(CTIndication.TRANSFER_TO_COMPLETELY_MIXED.getValue());
        } else {
            HwLogUtil.e(TAG, "setTransferIndication transferType is invalid.");
        }
    }

    /**
     * Reverse mapping from invite service type to transfer type. Unmatched service types leave the
     * session's transfer type as it was.
     */
    private void setTransferTypeFromInvite(InviteCmd inviteCmd, HwCallSession callSession) {
        ServiceType serviceType = ServiceType.getServiceTypeEnum(inviteCmd.getServiceType());
        if (serviceType == ServiceType.CALL_TRANSFER_COMPLETELY_REQ) {
            callSession.setTransferType(CallTransferType.TRANSFER_COMPLETELY);
        } else if (serviceType == ServiceType.CALL_TRANSFER_REQ) {
            callSession.setTransferType(CallTransferType.TRANSFER_NORMAL);
        } else if (serviceType == ServiceType.CALL_TRANSFER_COMPLETELY_MIXED_REQ) {
            callSession.setTransferType(CallTransferType.TRANSFER_COMPLETELY_MIXED);
        } else {
            HwLogUtil.d(TAG, "initTrg2SrcSession ignore serviceType " + serviceType);
        }
    }

    /**
     * Same mapping from a transfer command's indication. Other indications leave the transfer type
     * unchanged.
     */
    private void setTransferTypeFromTransfer(CallTransferCmd transCmd, HwCallSession callSession) {
        if (transCmd.getTransferIndication() == CTIndication.TRANSFER_TO.getValue()) {
            callSession.setTransferType(CallTransferType.TRANSFER_NORMAL);
        } else if (transCmd.getTransferIndication() == CTIndication.TRANSFER_TO_COMPLETELY
                .getValue()) {
            callSession.setTransferType(CallTransferType.TRANSFER_COMPLETELY);
        } else if (transCmd.getTransferIndication() == CTIndication.TRANSFER_TO_COMPLETELY_MIXED
                .getValue()) {
            callSession.setTransferType(CallTransferType.TRANSFER_COMPLETELY_MIXED);
        } else {
            HwLogUtil.i(TAG, "leaveChannelForTransferFrom ignore transferIndication " + transCmd
                    .getTransferIndication());
        }
    }

    /**
     * Repoints the session at another device: the communication id always, and the first remote
     * info's id and device type when the list is non-empty. A null session or empty id is a no-op.
     * The device type comes from the session, so callers that learn a new type set it before
     * calling this.
     */
    private void updateRemoteCallInfo(HwCallSession callSession, String remoteDeviceComId) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "updateRemoteCallInfo, callSession=%s", callSession));
        if (callSession == null || TextUtils.isEmpty(remoteDeviceComId)) {
            HwLogUtil.i(TAG, "updateRemoteCallInfo: callSession is null or remoteComId is empty, "
                    + "return");
            return;
        }
        callSession.setCommunicationId(remoteDeviceComId);
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null || remoteCallInfoList.size() <= 0) {
            return;
        }
        remoteCallInfoList.get(0).setDeviceComId(remoteDeviceComId);
        remoteCallInfoList.get(0).setDeviceType(callSession.getDeviceType());
    }

    /**
     * Only when the command carries a public key: the remote is repointed, the key goes onto the
     * first remote info, and the key is cached under that id for later encryption.
     */
    private void updateRemotePubKey(CallTransferCmd callTransferCmd, HwCallSession callSession,
            String remoteDeviceComId) {
        if (!TextUtils.isEmpty(callTransferCmd.getCallerPubKey())) {
            updateRemoteCallInfo(callSession, remoteDeviceComId);
            List<RemoteCallInfo> callInfoList = callSession.getRemoteCallInfos();
            if (callInfoList != null && callInfoList.size() > 0) {
                HwLogUtil.d(TAG, "onCallTransferResumeCnf: set remote pubKey.");
                callInfoList.get(0).setPubKey(callTransferCmd.getCallerPubKey());
            }
            callManager.addRemotePublicKey(callSession, remoteDeviceComId,
                    callTransferCmd.getCallerPubKey());
        }
    }

    /**
     * Completes a resume on the initiating side. With no new original device, the call returns to
     * state 5 and all transfer ids are cleared. Otherwise the roles rotate: from=old original,
     * original=old from, to=new original, and the new-original id is cleared. Example: O=A, F=B,
     * N=C gives F=A, O=B, T=C. The transfer state ends at -1.
     */
    private void updateResumeCallInitiatorInfo(HwCallSession callSession) {
        if (callSession == null) {
            HwLogUtil.i(TAG, "updateResumeCallInitiatorInfo: callSession is null, return");
            return;
        }
        HwLogUtil.i(TAG, "updateResumeCallInitiatorInfo..");
        if (TextUtils.isEmpty(callSession.getTransferNewOrigCommId())) {
            callManager.setCallState(callSession, 5);
            callSession.setTransferOriginalCommId(null);
            callSession.setTransferFromCommId(null);
            callSession.setTransferToCommId(null);
        } else {
            updateRemoteCallInfo(callSession, callSession.getTransferNewOrigCommId());
            String comId = callSession.getTransferOriginalCommId();
            String oldFromComId = callSession.getTransferFromCommId();
            String toComId = callSession.getTransferNewOrigCommId();
            callSession.setTransferFromCommId(comId);
            callSession.setTransferOriginalCommId(oldFromComId);
            callSession.setTransferToCommId(toComId);
            callSession.setTransferNewOrigCommId(null);
        }
        setCallTransferState(-1, callSession);
    }

    /**
     * Completes a resume on the receiving side. With neither a new original nor a saved orig-to
     * device, the call returns to state 5, transfer state -1, and the ids and type are cleared. In
     * call 10 / transfer 5 it goes back to transfer state 0 and parked answers are replayed. In
     * call 9 or 5 with transfer 5 the saved roles are restored before replay. Otherwise only the
     * new-original id is cleared.
     */
    private void updateResumeCallRecipientInfo(HwCallSession callSession) {
        if (callSession == null) {
            HwLogUtil.i(TAG, "updateResumeCallReceiverInfo: callSession is null, return");
            return;
        }

        HwLogUtil.i(TAG, "updateResumeCallRecipientInfo..");
        if (TextUtils.isEmpty(callSession.getTransferNewOrigCommId()) && TextUtils
                .isEmpty(callSession.getTransferOrigToCommId())) {
            callManager.setCallState(callSession, 5);
            setCallTransferState(-1, callSession);
            callSession.setTransferOriginalCommId(null);
            callSession.setTransferFromCommId(null);
            callSession.setTransferToCommId(null);
            callSession.setTransferType(null);
        } else if (callSession.getState() == 10 && callSession.getTransferState() == 5) {
            setCallTransferState(0, callSession);
            // The new-original id is cleared only when no answers are parked, because
            // handleResumingBlockedAnswerCmd uses the ids to address the replayed transfers.
            if (getBlockedAnswerCmdList().size() == 0) {
                callSession.setTransferNewOrigCommId(null);
            }
            handleResumingBlockedAnswerCmd(callSession);
        } else if ((callSession.getState() == 9 || callSession.getState() == 5)
                && callSession.getTransferState() == 5) {
            if (!TextUtils.isEmpty(callSession.getTransferNewOrigCommId()) && (
                    callSession.getState() == 5)) {
                callSession.setState(10);
                setCallTransferState(0, callSession);
            }
            // 恢复原始角色对照
            String remoteId = callSession.getTransferOrigToCommId();
            if (!TextUtils.isEmpty(remoteId)) {
                String localId = callSession.getTransferFromCommId();
                callSession.setTransferFromCommId(callSession.getTransferOriginalCommId());
                callSession.setTransferOriginalCommId(localId);
                callSession.setTransferToCommId(remoteId);
                callSession.setTransferOrigToCommId(null);
                callSession.setState(10);
                setCallTransferState(0, callSession);
            }

            if (getBlockedAnswerCmdList().size() == 0) {
                callSession.setTransferNewOrigCommId(null);
            } else {
                // Parked answers mean a transfer is restarting, so state 3 is set before the
                // replay; the replay sets 3 again, and that second call notifies no one because
                // the state is unchanged.
                setCallTransferState(3, callSession);
            }
            handleResumingBlockedAnswerCmd(callSession);
        } else {
            callSession.setTransferNewOrigCommId(null);
        }
    }

    /**
     * Only for TRANSFER_UPDATE_COMPLETELY_MIXED: the old peer's keys are dropped, and the remote
     * and original ids both become the update's target.
     */
    private void updateTransferCallInfo(HwCallSession callSession, CallTransferCmd callTransferCmd) {
        if (callTransferCmd.getTransferIndication()
                == CTIndication.TRANSFER_UPDATE_COMPLETELY_MIXED.getValue()) {
            HwLogUtil.w(TAG, "updateTransferCallInfo when mixed transfer.");
            callManager.removeRemoteEncryptInfo(callSession, callSession.getCommunicationId());
            updateRemoteCallInfo(callSession, callTransferCmd.getTargetDeviceComId());
            callSession.setTransferOriginalCommId(callTransferCmd.getTargetDeviceComId());
        }
    }

    /**
     * 直接接受呼叫
     *
     * @param callSession 呼叫session
     */
    public void acceptMigrate(HwCallSession callSession) {
        // Accepting a migrate opens a room named from the local configured id and the
        // communication id. The start time is recorded before the null check, so it is updated
        // even for a null session. State 7 skips the work, and an engine result of 0 turns the
        // accept into a reject with cause 27.
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "acceptMigrate, callSession=%s", callSession));
        startMigrateTime = System.currentTimeMillis();
        if (callSession == null) {
            return;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "acceptMigrate callSession is disconnected.");
            return;
        }
        long engineType = RtxEngineManager.getInstance()
                .handleRtxEngineDecision(callSession.getRoomRtxType());
        if (engineType == 0) {
            HwLogUtil.e(TAG, "acceptMigrate, No available rtx engine.");
            callSession.setDisconnectCause(27);
            rejectMigrate(callSession);
            return;
        }

        String channelName = ChannelUtil.generateChannelName(
                UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0),
                callSession.getCommunicationId());
        callManager.createRoom(channelName, callSession.getMediaType(), callSession);
    }

    /**
     * Parking lists are plain ArrayLists with no de-duplication; the same command added twice is
     * replayed twice.
     */
    public void addBlockedAnswerCmd(AnswerCmd answerCmd) {
        HwLogUtil.d(TAG, "addBlockedAnswerCmd answerCmd=" + answerCmd);
        mBlockedAnswerCmdList.add(answerCmd);
    }

    public void addBlockedTransferCmd(CallTransferCmd transferCmd) {
        HwLogUtil.d(TAG, "addBlockedTransferCmd transferCmd=" + transferCmd);
        mBlockedTransferCmdList.add(transferCmd);
    }

    public void addBlockedUserJoined(String userId) {
        HwLogUtil.d(TAG, "addBlockedUserJoined userId=" + MoreStrings.maskPhoneNumber(userId));
        mBlockedUserJoinedList.add(userId);
    }

    /**
     * 注册事件监听器
     *
     * @param eventListener 消息对象
     */
    public void addCallMigrateEventListener(ICallMigrateEventListener eventListener) {
        // Null listeners are ignored. The listener set is ConcurrentHashMap-backed, so a
        // registration made during a notify loop does not break that loop.
        if (eventListener == null) {
            return;
        }

        HwLogUtil.d(TAG, String.format(Locale.ROOT, "addCallMigrateEventListener.. listener = %s",
                eventListener));
        if (!mCallMigrateEventListeners.contains(eventListener)) {
            mCallMigrateEventListeners.add(eventListener);
        }
    }

    /**
     * Cancels a pending transfer. It does nothing when the session is in transfer state 3 with no
     * saved orig-to device. Otherwise cancels go out, and in call state 10 the pre-transfer state
     * is restored. Transfer state 0 then becomes 6 and state 5 becomes 4; other transfer states
     * only send the cancels.
     */
    public void cancelCall(HwCallSession session) {
        HwLogUtil.d(TAG, "cancelCall. callSession=" + session);
        if (session == null) {
            return;
        }
        if (session.getTransferState() == 3
                && TextUtils.isEmpty(session.getTransferOrigToCommId())) {
            return;
        }
        sendTransferCancel(session);
        if (session.getState() == 10) {
            if (session.getTransferState() == 0) {
                resumeStateBeforeTransferring(session);
                setCallTransferState(6, session);
            } else if (session.getTransferState() == 5) {
                resumeStateBeforeTransferring(session);
                setCallTransferState(4, session);
            }
        }
    }

    /**
     * Resets every parking list and the resume flag. These are shared by all sessions on this
     * singleton, so this affects all of them.
     */
    public void clear() {
        mBlockedAnswerCmdList.clear();
        mBlockedTransferCmdList.clear();
        mBlockedUserJoinedList.clear();
        isTransferResumeCmdBlocked = RESUME_UNBLOCKED;
    }

    /**
     * 获取被阻塞的AnswerCmd
     *
     * @return AnswerCmd列表
     */
    public List<AnswerCmd> getBlockedAnswerCmdList() {
        // Returns the live list, not a copy; the handlers here remove entries through its iterator
        // while replaying.
        return mBlockedAnswerCmdList;
    }

    public List<CallTransferCmd> getBlockedTransferCmdList() {
        return mBlockedTransferCmdList;
    }

    /**
     * 获取开始迁移时的时间戳
     *
     * @return 时间
     */
    public long getStartMigrateTime() {
        // Wall-clock millis of the last acceptMigrate call; 0 until the first one.
        return startMigrateTime;
    }

    /**
     * get transfer to device type
     *
     * @return mTransferToDeviceType
     */
    public int getTransferToDeviceType() {
        // Set only by handleAnswerForMultiTransfer from the winning answer; otherwise 0 or the
        // value from the previous transfer.
        return mTransferToDeviceType;
    }

    /**
     * answer消息(对方已接听)
     *
     * @param answerCmd 消息对象
     * @param callSession 呼叫session
     * @return 是否已作为转移处理
     */
    public boolean handleAnswerForTransfer(AnswerCmd answerCmd, HwCallSession callSession) {
        // Answers arriving in call state 9 are swallowed (returns true) during transfer state 4,
        // or state 5 without a saved orig-to device.
        if ((callSession.getState() == 9) && ((callSession
                .getTransferState() == 4 || (
                callSession.getTransferState() == 5 && TextUtils
                        .isEmpty(callSession.getTransferOrigToCommId()))))) {
            return true;
        }

        handleAnswerForMultiTransfer(answerCmd, callSession);

        // An answer naming a real target device (anything other than empty or the literal
        // "support_tansfer") accepts a transfer into this call. It is handled by
        // handleCallerAnswerForIncomingTransfer unless a transfer is already running (call 10,
        // transfer 3).
        if (!TextUtils.isEmpty(answerCmd.getTargetDeviceComId()) && !"support_tansfer"
                .equals(answerCmd.getTargetDeviceComId())) {
            if (callSession.getState() == 10
                    && callSession.getTransferState() == 3) {
                return true;
            }
            handleCallerAnswerForIncomingTransfer(answerCmd, callSession);
            return true;
        }

        // Returning false is the only way the caller learns the answer was not a transfer answer:
        // no target and no bc id.
        if (TextUtils.isEmpty(answerCmd.getBcId())) {
            return false;
        }
        // Answers that come while a transfer or resume is running are parked and replayed by
        // handleBlockedAnswerCmd or handleResumingBlockedAnswerCmd.
        if ((callSession.getState() != 9
                && callSession.getTransferState() == 3)
                || callSession.getTransferState() == 5) {
            addBlockedAnswerCmd(answerCmd);
            return true;
        }
        // In call state 9 the roles rotate around the answerer. Example: original O, from F, to T,
        // answer from R gives from=O, to=R, original=F, new-original=T, and orig-to cleared.
        if (callSession.getState() == 9) {
            String originalCommId = callSession.getTransferOriginalCommId();
            String fromCommId = callSession.getTransferFromCommId();
            String toCommId = callSession.getTransferToCommId();
            callSession.setTransferFromCommId(originalCommId);
            callSession.setTransferToCommId(answerCmd.getRemoteDeviceComId());
            callSession.setTransferOriginalCommId(fromCommId);
            callSession.setTransferNewOrigCommId(toCommId);
            callSession.setTransferOrigToCommId(null);
        }
        // A session not in a room, not in transfer state 4 and not in call state 9 relays the
        // answer back as an answer. Every other case sends a transfer command to the original or
        // new original device, moves to state 3, and for the completely types sends the mute
        // status and the end notice.
        if (!callSession.isInRoom() && callSession.getTransferState() != 4
                && callSession.getState() != 9) {
            handleCalleeAnswerForIncomingTransfer(answerCmd, callSession);
        } else {
            callSession.setState(10);
            HiCallManager.callTransfer(assembleCallTransferCmd(answerCmd, callSession));
            setCallTransferState(3, callSession);
            sendTransferMuteStatus(callSession);
            sendTransferCompletelyEnd(callSession);
        }
        return true;
    }

    /**
     * BlockedAnswerCmd process
     *
     * @param callSession 呼叫session
     * @param isResumeCall 是否双方都在呼叫转移
     */
    public void handleBlockedAnswerCmd(HwCallSession callSession, boolean isResumeCall) {
        // Replays parked answers that carry a bc id as transfer commands and removes them. When
        // isResumeCall is true the ids rotate first, once per answer: new-original=old to,
        // to=answerer, from and original swap, and orig-to is cleared. Each command goes to the
        // new original device if set, otherwise to the to-id, and the transfer state moves to 3.
        HwLogUtil.i(TAG, "handleBlockedAnswerCmd, isBothCallTransfer " + isResumeCall);
        Iterator<AnswerCmd> iterator = getBlockedAnswerCmdList().iterator();
        while (iterator.hasNext()) {
            AnswerCmd answer = iterator.next();
            if (TextUtils.isEmpty(answer.getBcId())) {
                continue;
            }
            if (isResumeCall) {
                callSession.setTransferNewOrigCommId(callSession.getTransferToCommId());
                callSession.setTransferToCommId(answer.getRemoteDeviceComId());
                String oldOriginDeviceComId = callSession.getTransferFromCommId();
                callSession.setTransferFromCommId(callSession.getTransferOriginalCommId());
                callSession.setTransferOriginalCommId(oldOriginDeviceComId);
                callSession.setTransferOrigToCommId(null);
            }
            CallTransferCmd callTransferCmd = new CallTransferCmd();
            if (TextUtils.isEmpty(callSession.getTransferNewOrigCommId())) {
                callTransferCmd.setRemoteDeviceComId(callSession.getTransferToCommId());
            } else {
                callTransferCmd.setRemoteDeviceComId(callSession.getTransferNewOrigCommId());
            }

            setTransferCommonParam(callTransferCmd, answer, callSession,
                    callTransferCmd.getRemoteDeviceComId());
            HiCallManager.callTransfer(callTransferCmd);
            setCallTransferState(3, callSession);
            iterator.remove();
        }
    }

    /**
     * bye消息
     *
     * @param byeCmd 消息对象
     * @param remoteDeviceComId 请求device ID
     * @param callSession 呼叫session
     * @return 是否已作为转移处理
     */
    public boolean handleOnByeForTransfer(ByeCmd byeCmd, String remoteDeviceComId,
            HwCallSession callSession) {
        // Byes are handled one at a time under mutex because each branch rewrites the session's
        // ids. Checks run in a fixed order: reason 999, reason 998, then the sender matched
        // against from, the transfer targets, original and new original. The first match consumes
        // the bye; no match returns false.
        synchronized (mutex) {
            int reasonCode = byeCmd.getReasonCode();
            if (reasonCode == 999) {
                callManager.removeRemoteEncryptInfo(callSession, remoteDeviceComId);
                handleOnByeForResumeCall(remoteDeviceComId, callSession);
                return true;
            }
            if (reasonCode == 998) {
                callManager.removeRemoteEncryptInfo(callSession, remoteDeviceComId);
                handleOnByeForResumeCnf(callSession);
                return true;
            }
            if (remoteDeviceComId.equals(callSession.getTransferFromCommId())) {
                callSession.setTransferFromCommId(null);
                callManager.removeRemoteEncryptInfo(callSession, remoteDeviceComId);
                handleOnByeForEachDevice(byeCmd, remoteDeviceComId, callSession);
                return true;
            }
            if (handleOnByeForTransferTo(byeCmd, remoteDeviceComId, callSession)) {
                return true;
            }
            // A bye from the original device first goes through the no-responding check (reason 18
            // or 20); any other reason ends the call after the original id and its keys are
            // cleared.
            if (remoteDeviceComId.equals(callSession.getTransferOriginalCommId())) {
                if (handleOnByeForNoResponding(byeCmd, remoteDeviceComId, callSession)) {
                    return true;
                }
                callSession.setTransferOriginalCommId(null);
                callManager.removeRemoteEncryptInfo(callSession, remoteDeviceComId);
                handleOnByeForEachDevice(byeCmd, remoteDeviceComId, callSession);
                return true;
            }
            if (remoteDeviceComId.equals(callSession.getTransferNewOrigCommId())) {
                callSession.setTransferNewOrigCommId(null);
                callManager.removeRemoteEncryptInfo(callSession, remoteDeviceComId);
                handleOnByeForEachDevice(byeCmd, remoteDeviceComId, callSession);
                return true;
            }
        }
        return false;
    }

    /**
     * 转移过程中离房后的处理
     *
     * @param remoteDeviceComId 请求device ID
     * @param callSession 呼叫session
     */
    public void handleOnLeaveForTransfer(String remoteDeviceComId, HwCallSession callSession) {
        // Called after a room was left during a transfer. In call state 10 outside transfer state
        // 5, it joins the transfer channel with the new original device as the remote, or the
        // to-id when none. Transfer targets first send a transfer update. The first remote info
        // gets that device's public key and, in safe mode, the RTC gets the current key.
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "handleOnLeaveForTransfer callSession=%s",
                callSession));
        if (callSession.getState() == 10 && callSession
                .getTransferState() != 5) {
            String remoteId = callSession.getTransferNewOrigCommId();
            if (TextUtils.isEmpty(remoteId)) {
                remoteId = callSession.getTransferToCommId();
            } else {
                if ((callSession.getCallRole() == HwCallSession.CallRole.CALLER_TRANSFER_TARGET)
                        || (callSession.getCallRole()
                        == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET)) {
                    sendCallTransferUpdate(callSession);
                }
            }
            long engineType = RtxEngineManager.getInstance()
                    .handleRtxEngineDecision(callSession.getRoomRtxType());
            if (engineType == 0) {
                HwLogUtil.e(TAG, "handleOnLeaveForTransfer, No available rtx engine.");
                callSession.setDisconnectCause(27);
                rejectMigrate(callSession);
                return;
            }

            List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
            if (remoteCallInfoList != null && remoteCallInfoList.size() > 0) {
                String remotePubKey = null;
                List<RemoteEncryptInfo> remoteEncryptInfoList = callSession
                        .getRemoteEncryptInfos();
                // If no stored encrypt info matches the remote id, the first remote info's public
                // key is reset to null.
                for (RemoteEncryptInfo remoteEncryptInfo : remoteEncryptInfoList) {
                    if (remoteId.equals(remoteEncryptInfo.getDeviceComId())) {
                        remotePubKey = remoteEncryptInfo.getPubKey();
                        break;
                    }
                }
                // 更新远端公钥
                remoteCallInfoList.get(0).setPubKey(remotePubKey);
            }
            callSession.setDisplaySurface(null);
            callSession.setInRoom(false);
            if (callSession.isSafeMode()) {
                callManager.setCurrentE2eKeyToRtc(callSession);
            }
            callManager.joinChannelForTransfer(callSession);
        }

        // Runs independently of the block above, so a session in transfer state 5, or in call
        // state 9, goes on to the resume-room handling as well.
        if ((callSession.getState() == 9) || (callSession
                .getTransferState() == 5)) {
            handleOnLeaveChannelForResumeCall(callSession, remoteDeviceComId);
        }
    }

    /**
     * reject消息
     *
     * @param callSession 呼叫session
     * @param remoteDeviceComId 请求device ID
     * @param rejectCmd 消息对象
     */
    public void handleOnRejectForTransfer(HwCallSession callSession, String remoteDeviceComId,
            RejectCmd rejectCmd) {
        // Records the reject's cause and description before the request list is updated, so
        // listeners notified by handleOnRejectMultiTransfer see them. A saved orig-to device then
        // restores the previous transfer state. A new original device also sends call state 10
        // back to 9 and rotates the roles: to=new original, from and original swap, and the
        // new-original id is cleared.
        int reasonCode = rejectCmd.getReasonCode();
        String reasonDescription = rejectCmd.getReasonDescription();
        // 先设置fail原因
        callSession.setTransferDisconnectCause(
                HiCallUtil.sublayerReasonToDisconnectCause(reasonCode), reasonDescription);
        int oldTransferState = callSession.getTransferState();
        handleOnRejectMultiTransfer(callSession, remoteDeviceComId, reasonCode);
        if (!TextUtils.isEmpty(callSession.getTransferOrigToCommId())) {
            setCallTransferState(oldTransferState, callSession);
            callSession.setTransferOrigToCommId(null);
        }
        String remoteId = callSession.getTransferNewOrigCommId();
        if (!TextUtils.isEmpty(remoteId)) {
            if (callSession.getState() == 10) {
                callSession.setState(9);
            }
            setCallTransferState(oldTransferState, callSession);
            callSession.setTransferToCommId(remoteId);
            String localCommId = callSession.getTransferFromCommId();
            callSession.setTransferFromCommId(callSession.getTransferOriginalCommId());
            callSession.setTransferOriginalCommId(localCommId);
            callSession.setTransferNewOrigCommId(null);
        }
    }

    /**
     * handle resume call for user join
     *
     * @param callSession 呼叫session
     */
    public void handleOnUserJoinedForResumeCall(HwCallSession callSession) {
        // Once a user has joined after a resume, a session not in transfer state 6 sends a
        // reason-998 bye to the new original device, or the to-id when none. It then completes the
        // recipient-side update. A session in state 6 resets its local video, completes the
        // initiator-side update, and replays only the parked TRANSFER_TO commands, leaving other
        // parked commands in the list.
        int oldTransferState = callSession.getTransferState();
        if (oldTransferState != 6) {
            String remoteDeviceComId = callSession.getTransferNewOrigCommId();
            if (TextUtils.isEmpty(remoteDeviceComId)) {
                remoteDeviceComId = callSession.getTransferToCommId();
            }
            ByeCmd byeCmd = new ByeCmd();
            byeCmd.setRemoteDeviceComId(remoteDeviceComId);
            byeCmd.setReasonCode(998);
            byeCmd.setReleasingParty(callSession.getCallRole().getValue());
            HiCallManager.bye(byeCmd);
            callManager.removeRemoteEncryptInfo(callSession, remoteDeviceComId);
            updateResumeCallRecipientInfo(callSession);
        } else {
            callSession.resetLocalVideo();
            updateResumeCallInitiatorInfo(callSession);
            List<CallTransferCmd> callTransferCmdList = getBlockedTransferCmdList();
            if (callTransferCmdList == null || callTransferCmdList.isEmpty()) {
                return;
            }
            Iterator<CallTransferCmd> iterator = callTransferCmdList.iterator();
            while (iterator.hasNext()) {
                CallTransferCmd callTransferCmd = iterator.next();
                if (callTransferCmd.getTransferIndication() == CTIndication.TRANSFER_TO.getValue()) {
                    onCallTransferTo(callTransferCmd);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 作为转移源离开当前房间
     *
     * @param callTransferCmd 消息对象
     * @param session 呼叫session
     */
    public void leaveChannelForTransferFrom(CallTransferCmd callTransferCmd, HwCallSession session) {
        // Leaves the room as the device the call is transferred from. If no new original device is
        // recorded, this device becomes the original (configured id) and the command sender
        // becomes from; its target becomes to, and any previous to-id is saved as orig-to. The
        // target's key is decrypted with the current peer's public key only for encrypt type 1 in
        // safe mode. Then the room id, state 3, peer services, rtx type, a token request with type
        // 4 and the transfer type are set before leaving.
        HwLogUtil.d(TAG, "leaveChannelForTransferFrom.");
        String deviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        String remoteComId = session.getTransferToCommId();
        if (TextUtils.isEmpty(session.getTransferNewOrigCommId())) {
            if (!TextUtils.isEmpty(remoteComId)) {
                session.setTransferOrigToCommId(remoteComId);
            }
            session.setTransferOriginalCommId(deviceComId);
            session.setTransferFromCommId(callTransferCmd.getRemoteDeviceComId());
            session.setTransferToCommId(callTransferCmd.getTargetDeviceComId());

            String remotePublicKey = callManager
                    .getRemotePublicKey(session, session.getCommunicationId());
            byte[] remoteKey = null;
            if (callTransferCmd.getEncryptType() == 1 && session.isSafeMode()) {
                remoteKey = UspHiCall
                        .decryptTransKey(remotePublicKey, session.getLocalPrvKey(),
                                callTransferCmd.getEncryptKey());
            }
            callManager
                    .addRemoteEncryptInfo(session, callTransferCmd.getTargetDeviceComId(),
                            callTransferCmd.getCallerPubKey(), remoteKey);
        }

        session.setRoomId(callTransferCmd.getBcId());
        setCallTransferState(3, session);
        session.setPeerSupportCallService(callTransferCmd.getSupportCallService());
        setRoomRtxTypeAfterNotify(callTransferCmd.getRoomRtxType(), session);
        callManager.getRtxToken(session, 4);
        setTransferTypeFromTransfer(callTransferCmd, session);
        sMediaManager.leaveRoom();
    }

    /**
     * transfer message
     *
     * @param remoteDeviceIdList 请求转移的device ID列表
     * @param callSession 呼叫session
     */
    public void migrateInvite(List<String> remoteDeviceIdList, HwCallSession callSession) {
        // Starts a transfer to the listed devices. Outside call state 9 the current peer becomes
        // the original. In state 9 the from id becomes the original, and the new original is the
        // to-id (transfer state 5) or the peer. This device becomes from, the invites go out, and
        // the state becomes 0 unless a resume is running (5).
        HwLogUtil.i(TAG, "migrateInvite start.");
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "migrateInvite callSession is disconnected.");
            return;
        }
        String inviteCallerCommId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (callSession.getState() == 9) {
            callSession
                    .setTransferOriginalCommId(callSession.getTransferFromCommId());
            if (callSession.getTransferState() == 5) {
                callSession.setTransferNewOrigCommId(callSession.getTransferToCommId());
            } else {
                callSession.setTransferNewOrigCommId(callSession.getCommunicationId());
            }
        } else {
            callSession.setTransferOriginalCommId(callSession.getCommunicationId());
        }
        callSession.setTransferFromCommId(inviteCallerCommId);
        // The caller's list is copied so that the removals done while answers and rejects come in
        // do not change it.
        ArrayList<String> deviceIdList = new ArrayList<>(remoteDeviceIdList);
        callSession.setReqTransferComIds(deviceIdList);
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "migrateInvite callSession=%s", callSession));
        sendInvite(callSession);
        callManager.onCallTransferring(callSession);
        if (callSession.getTransferState() != 5) {
            setCallTransferState(0, callSession);
        }
    }

    /**
     * mute migrate
     *
     * @param callSession 呼叫session
     * @return 迁移接口调用返回错误码
     */
    public int muteMigrate(HwCallSession callSession) {
        // Asks the transfer target to mute. Returns MIGRATE_FAIL for null or state 7, otherwise
        // the callTransfer result.
        HwLogUtil.i(TAG, "muteMigrate, callSession = " + callSession);
        int status = MIGRATE_SUCCESS;
        if (callSession == null) {
            return MIGRATE_FAIL;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "muteMigrate callSession is disconnected.");
            return MIGRATE_FAIL;
        }
        status = sendMuteCallTransferCmd(callSession, true);
        return status;
    }

    /**
     * mute status off
     *
     * @param callSession 呼叫session
     * @return 迁移接口调用返回错误码
     */
    public int muteStatusOff(HwCallSession callSession) {
        // Reports unmuted status to the transfer-from device, with the same null and state-7
        // checks.
        HwLogUtil.i(TAG, "muteStatusOff, callSession = " + callSession);
        int status = MIGRATE_SUCCESS;
        if (callSession == null) {
            return MIGRATE_FAIL;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "unMuteMigrate callSession is disconnected.");
            return MIGRATE_FAIL;
        }
        status = sendMuteCallTransferStatus(callSession.getTransferFromCommId(), false);
        return status;
    }

    /**
     * mute status on
     *
     * @param callSession 呼叫session
     * @return 迁移接口调用返回错误码
     */
    public int muteStatusOn(HwCallSession callSession) {
        // Reports muted status to the transfer-from device, with the same null and state-7 checks.
        HwLogUtil.i(TAG, "muteStatusOn, callSession = " + callSession);
        int status = MIGRATE_SUCCESS;
        if (callSession == null) {
            return MIGRATE_FAIL;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "muteMigrate callSession is disconnected.");
            return MIGRATE_FAIL;
        }

        status = sendMuteCallTransferStatus(callSession.getTransferFromCommId(), true);
        return status;
    }

    /**
     * 通知迁移控制命令
     *
     * @param transferControl 控制类型
     * @param session 呼叫session
     */
    public void notifyCallMigrateControlCmd(int transferControl, HwCallSession session) {
        // Forwards a control command value, the CTIndication MUTE_ON_CMD or MUTE_OFF_CMD from the
        // handlers above, to every listener.
        HwLogUtil.d(TAG, String
                .format(Locale.ROOT, "notifyCallMigrateControlCmd: callSession=%s", session));
        for (ICallMigrateEventListener listener : mCallMigrateEventListeners) {
            listener.onCallControlCmd(transferControl, session);
        }
    }

    /**
     * 状态变更
     *
     * @param stateChange 参数
     * @param session 呼叫session
     */
    public void notifyCallMigrateControlStatus(int stateChange, HwCallSession session) {
        // Forwards a status value, MUTE_ON_STATUS or MUTE_OFF_STATUS, to every listener.
        HwLogUtil.d(TAG, String
                .format(Locale.ROOT, "notifyCallMigrateControlStatus: callSession=%s", session));
        for (ICallMigrateEventListener listener : mCallMigrateEventListeners) {
            listener.onCallControlStatus(stateChange, session);
        }
    }

    /**
     * 媒体事件通知
     *
     * @param session 呼叫session
     * @param mediaEvent 参数
     */
    public void notifyMigrateMediaEvent(HwCallSession session, int mediaEvent) {
        // Fans out a media event. Within this class it is raised with value 1 right before a room
        // is left or its rtx type changes.
        HwLogUtil.d(TAG, "notifyMigrateMediaEvent mediaEvent " + mediaEvent);
        for (ICallMigrateEventListener listener : mCallMigrateEventListeners) {
            listener.onMigrateMediaEvent(mediaEvent, session);
        }
    }

    /**
     * transfer message and resume msg
     *
     * @param callTransferCmd 请求消息对象
     */
    public void onCallTransfer(CallTransferCmd callTransferCmd) {
        // Indications that do not map to an enum value are dropped, and mapped ones without a case
        // here reach default and are ignored.
        CTIndication indication = CTIndication.getCTIndicationEnum(callTransferCmd.getTransferIndication());
        if (indication == null) {
            return;
        }

        switch (indication) {
            case TRANSFER_TO:
            case TRANSFER_TO_COMPLETELY:
            case TRANSFER_TO_COMPLETELY_MIXED:
                onCallTransferTo(callTransferCmd);
                break;
            case TRANSFER_ACCEPT:
                onCallTransferAccept(callTransferCmd);
                break;
            case TRANSFER_UPDATE:
            case TRANSFER_UPDATE_COMPLETELY_MIXED:
                onCallTransferUpdate(callTransferCmd);
                break;
            case RESUME_REQ:
                onCallTransferResumeReq(callTransferCmd);
                break;
            case RESUME_CNF:
                onCallTransferResumeCnf(callTransferCmd);
                break;
            case MUTE_ON_CMD:
                onCallTransferMuteOn(callTransferCmd);
                break;
            case MUTE_OFF_CMD:
                onCallTransferMuteOff(callTransferCmd);
                break;
            case MUTE_ON_STATUS:
                onCallTransferMuteStatusOn(callTransferCmd);
                break;
            case MUTE_OFF_STATUS:
                onCallTransferMuteStatusOff(callTransferCmd);
                break;
            case TRANSFER_RESUME:
                onRemoteCallTransferResume(callTransferCmd);
                break;
            default:
                break;
        }
    }

    /**
     * 收到来自原始设备的迁移邀请
     *
     * @param inviteCmd 消息对象
     * @param isMobile 是否直接应答
     */
    public void onMigrateInviteFromOriginal(InviteCmd inviteCmd, boolean isMobile) {
        // With isMobile, the invite is simply answered using its capability profiles and nothing
        // else is touched. Otherwise the session is looked up by the transfer-from id, or by the
        // original caller id when the invite replaces the original. It must be in call state 10.
        // An accept is queued, the invite's keys are stored, and the session is repointed at the
        // sender. The source is then answered, the state moves to 3, parked user-joins are
        // released, and mixed transfers reset their ids.
        HwLogUtil.i(TAG, "onMigrateInviteFromOriginal.");
        if (inviteCmd == null) {
            return;
        }
        if (isMobile) {
            AnswerCmd answerCmd = new AnswerCmd();
            answerCmd.setLocalCapabilityProfile(inviteCmd.getLocalCapabilityProfile());
            answerCmd.setRequireCapabilityProfile(inviteCmd.getRequireCapabilityProfile());
            answerCmd.setRemoteDeviceComId(inviteCmd.getRemoteDeviceComId());
            HiCallManager.answer(answerCmd);
        } else {
            HwCallSession callSession;
            if (TextUtils.isEmpty(inviteCmd.getReplaceOrigDeviceComId())) {
                callSession = callManager.getCallSessionByComId(inviteCmd.getTransferFromComId());
            } else {
                callSession = callManager
                        .getCallSessionByComId(inviteCmd.getOriginalCallerDeviceComId());
            }
            if (callSession == null || callSession.getState() != 10) {
                return;
            }
            // Any session reaching this point already passed the state-10 check above.
            if (callSession.getState() == 7) {
                HwLogUtil.w(TAG, "onMigrateInviteFromOriginal callSession is disconnected.");
                return;
            }
            HwLogUtil.i(TAG, String
                    .format(Locale.ROOT, "receive migrate invite from caller. callSession=%s",
                            callSession));
            sendCallTransferAccept(callSession);
            // invite携带的密钥解密后加入缓存
            if (inviteCmd.getEncryptType() == 1 && !TextUtils.isEmpty(inviteCmd.getEncryptKey())) {
                byte[] remoteKey = UspHiCall
                        .decryptTransKey(inviteCmd.getCallerPubKey(), callSession.getLocalPrvKey(),
                                inviteCmd.getEncryptKey());
                callManager.addRemoteEncryptInfo(callSession, inviteCmd.getRemoteDeviceComId(),
                        inviteCmd.getCallerPubKey(), remoteKey);
            }
            cfgTrg2SrcSrcSession(callSession, inviteCmd);
            if (callSession.isSafeMode()) {
                callManager.setCurrentE2eKeyToRtc(callSession);
            }
            callManager.setRemotePubKey(callSession);
            callManager.answerSrc(callSession);
            setCallTransferState(3, callSession);
            handleBlockedUserJoined(callSession);
            resetTransferForMixed(inviteCmd, callSession);
        }
    }

    /**
     * Handles a migrate invite from the source device by building and registering a new session.
     * Because the session is added first, a count above 1 means another call exists, and the
     * migrate is rejected with cause 18. The invite's remote account must equal the local account,
     * read from UspCfg group 16, index 1. Safe mode is kept only when the invite is encrypted, has
     * a caller key and the session is safe. On success the media params are pushed to RTC and
     * listeners get onCallMigrateInvite.
     */
    public boolean onMigrateInviteFromSrc(InviteCmd inviteCmd) {
        HwLogUtil.i(TAG, "onMigrateInviteFromSrc.");
        if (inviteCmd == null) {
            return false;
        }
        HwCallSession callSession = initTrg2SrcSession(inviteCmd);
        callManager.addCallSession(callSession);
        int size = callManager.getCallSessionSize();
        if (size > 1) {
            HwLogUtil.d(TAG, String
                    .format(Locale.ROOT, "onMigrateInvite mCallSessions size=%d", size));
            callSession.setDisconnectCause(18);
            rejectMigrate(callSession);
            return false;
        }
        String localAccountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        if (TextUtils.isEmpty(localAccountId) || !localAccountId
                .equals(inviteCmd.getRemoteAccountId())) {
            HwLogUtil.e(TAG, "onMigrateInviteFromSrc, account id not matched.");
            // The account mismatch uses the session's own rejectMigrate, not this class's, so the
            // CallManager reject path above is not taken.
            callSession.rejectMigrate();
            return false;
        } else {
            List<Long> rtxEngineTypeList = new ArrayList<>();
            rtxEngineTypeList.add(inviteCmd.getSupportCallService());
            long engineType = RtxEngineManager.getInstance().handleRtxEngineDecision(rtxEngineTypeList);
            if (engineType == 0) {
                HwLogUtil.e(TAG, "onMigrateInviteFromSrc, No available rtx engine.");
                callSession.setDisconnectCause(27);
                rejectMigrate(callSession);
                return false;
            }
            callSession.setRoomRtxType(callManager.getEngineType());
            callSession.addLocalSafeEncryptInfo();
            if (inviteCmd.getEncryptType() == 1 && !TextUtils
                    .isEmpty(inviteCmd.getCallerPubKey()) && callSession.isSafeMode()) {
                callManager.addRemotePublicKey(callSession,
                        inviteCmd.getTransferFromComId(), inviteCmd.getCallerPubKey());
            } else {
                callSession.setIsSafeMode(false);
            }
            String mediaParams = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
            callManager.cfgMediaParamsToRtc(mediaParams, null);

            callSession.setPeerSupportCallService(inviteCmd.getSupportCallService());
            callSession.setInviteExtraInfo(inviteCmd.getExtraInfo());
            HwLogUtil.d(TAG, "onMigrateInvite mCallSessions isSafeMode=" + callSession.isSafeMode());
            notifyCallMigrateInvite(callSession);
        }
        return true;
    }

    /**
     * 拒绝迁移
     *
     * @param callSession 呼叫session
     */
    public void rejectMigrate(HwCallSession callSession) {
        // Drops the current peer's keys and rejects through CallManager. A session in state 7 is
        // left as is.
        HwLogUtil
                .i(TAG, String.format(Locale.ROOT, "rejectMigrate, callSession=%s", callSession));
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "rejectMigrate callSession is disconnected.");
            return;
        }
        callManager.removeRemoteEncryptInfo(callSession, callSession.getCommunicationId());
        callManager.rejectCall(callSession);
    }

    /**
     * 注销事件监听器
     *
     * @param eventListener 事件监听器
     */
    public void removeCallMigrateEventListener(ICallMigrateEventListener eventListener) {
        if (eventListener != null) {
            mCallMigrateEventListeners.remove(eventListener);
        }
    }

    /**
     * 恢复呼叫
     *
     * @param callSession 呼叫session
     * @return 迁移接口调用返回错误码
     */
    public int resumeCall(HwCallSession callSession) {
        // Picks the resume direction. If this device (configured id) is the to-id, the call is
        // pulled back through the from device (remoteResumeCall); otherwise this side sends
        // RESUME_REQ itself. An empty configured id returns MIGRATE_FAIL.
        String deviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (TextUtils.isEmpty(deviceComId)) {
            return MIGRATE_FAIL;
        }

        if (deviceComId.equals(callSession.getTransferToCommId())) {
            return remoteResumeCall(callSession);
        } else {
            return localResumeCall(callSession);
        }
    }

    /**
     * 恢复状态
     *
     * @param callSession 呼叫session
     */
    public void resumeStateBeforeTransferring(HwCallSession callSession) {
        // Rolls a session back when a transfer request is dropped. A callee not in a room, or any
        // session with no new original device, clears all three transfer ids and goes to call
        // state 4 or 5. With a new original device the roles rotate: original=from, from=old
        // original, to=new original, the new-original id is cleared, and the call goes to state 9.
        if (!callSession.isInRoom() && callSession.getCallRole() == HwCallSession.CallRole.CALLEE) {
            callSession.setTransferFromCommId(null);
            callSession.setTransferToCommId(null);
            callSession.setTransferOriginalCommId(null);
            callManager.setCallState(callSession, 4);
        } else if (TextUtils.isEmpty(callSession.getTransferNewOrigCommId())) {
            callSession.setTransferFromCommId(null);
            callSession.setTransferToCommId(null);
            callSession.setTransferOriginalCommId(null);
            callManager.setCallState(callSession, 5);
        } else {
            String oldOriginDeviceComId = callSession.getTransferOriginalCommId();
            String newOriginDeviceComId = callSession.getTransferNewOrigCommId();
            callSession.setTransferOriginalCommId(callSession.getTransferFromCommId());
            callSession.setTransferFromCommId(oldOriginDeviceComId);
            callSession.setTransferToCommId(newOriginDeviceComId);
            callSession.setTransferNewOrigCommId(null);
            callManager.setCallState(callSession, 9);
        }
    }

    /**
     * Sends RESUME_CNF to the current peer with the room id, local device type, services, local
     * public key, current engine type and media type. The local key is encrypted for the peer only
     * for transfer-target roles in safe mode with the peer's public key known.
     */
    public void sendCallTransferResumeCnf(HwCallSession callSession) {
        if (callSession == null) {
            HwLogUtil.e(TAG, "sendCallTransferResumeCnf fail, return.");
            return;
        }
        HwLogUtil.d(TAG, "sendCallTransferResumeCnf..");
        CallTransferCmd resumeCnfCmd = new CallTransferCmd();
        resumeCnfCmd.setRemoteDeviceComId(callSession.getCommunicationId());
        resumeCnfCmd.setBcId(callSession.getRoomId());
        resumeCnfCmd.setTransferIndication(CTIndication.RESUME_CNF.getValue());
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        TransparentParam param = new TransparentParam();
        param.setDeviceType(deviceType);
        resumeCnfCmd.setTransparentParam(GsonUtils.parseJsonString(param));
        resumeCnfCmd.setSupportCallService(callManager.getSupportCallService());
        String remotePublicKey = callManager
                .getRemotePublicKey(callSession, callSession.getCommunicationId());
        if (((callSession.getCallRole() == HwCallSession.CallRole.CALLER_TRANSFER_TARGET) || (
                callSession.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET)) && !TextUtils
                .isEmpty(remotePublicKey) && callSession.isSafeMode()) {
            resumeCnfCmd.setEncryptKey(UspHiCall.encryptTransKey(remotePublicKey,
                    callSession.getLocalPrvKey(), callSession.getLocalEncKey()));
            resumeCnfCmd.setEncryptType(1);
            HwLogUtil.d(TAG, "sendCallTransferResumeCnf..add encrypt info");
        }
        resumeCnfCmd.setCallerPubKey(callSession.getLocalPubKey());
        resumeCnfCmd.setRoomRtxType(RtxEngineManager.getInstance().getRtxEngineAdapter().getEngineType());
        resumeCnfCmd.setMediaType(Constants.transToRoomMediaType(callSession.getMediaType()));
        HiCallManager.callTransfer(resumeCnfCmd);
    }

    /**
     * 功能描述 给原来的主叫发送resumeReq
     */
    public void sendCallTransferResumeReqToOrigin(HwCallSession callSession,
            CallTransferCmd transferCmd) {
        // Relays a resume request from a transfer target to its from device, keeping the original
        // request's target and transparent param.
        if (callSession == null || transferCmd == null) {
            HwLogUtil.e(TAG, "sendCallTransferResumeReqToOrigin fail, return.");
            return;
        }
        HwLogUtil.d(TAG, "sendCallTransferResumeReqToOrigin ..");
        CallTransferCmd otherResumeReqCmd = new CallTransferCmd();
        otherResumeReqCmd.setRemoteDeviceComId(callSession.getTransferFromCommId());
        otherResumeReqCmd.setTargetDeviceComId(transferCmd.getTargetDeviceComId());
        otherResumeReqCmd.setTransferIndication(CTIndication.RESUME_REQ.getValue());
        otherResumeReqCmd.setTransparentParam(transferCmd.getTransparentParam());
        HiCallManager.callTransfer(otherResumeReqCmd);
    }

    /**
     * Forwards a resume confirm to the transfer-to device with this session's room id, the
     * request's target and transparent param, then moves to transfer state 5.
     */
    public void sendResumeCnfToTransferTarget(HwCallSession callSession,
            CallTransferCmd transferCmd) {
        if (callSession == null || transferCmd == null) {
            HwLogUtil.e(TAG, "sendResumeCnfToTransferTarget fail, return.");
            return;
        }
        HwLogUtil.d(TAG, "sendResumeCnfToTransferTarget..");
        CallTransferCmd callTransferCmd = new CallTransferCmd();
        callTransferCmd.setRemoteDeviceComId(callSession.getTransferToCommId());
        callTransferCmd.setBcId(callSession.getRoomId());
        callTransferCmd.setTargetDeviceComId(transferCmd.getTargetDeviceComId());
        callTransferCmd.setTransferIndication(CTIndication.RESUME_CNF.getValue());
        callTransferCmd.setTransparentParam(transferCmd.getTransparentParam());
        HiCallManager.callTransfer(callTransferCmd);
        setCallTransferState(5, callSession);
    }

    /**
     * 向所有相关设备逐个发送bye
     *
     * @param callSession 呼叫session
     * @param cause bye原因
     */
    public void sendTransferByeCmd(HwCallSession callSession, int cause) {
        // Sends the same bye, with a new remote id each time, to every device in CallManager's bye
        // list. Each device is also reported as ended and its keys are dropped. A null list sends
        // nothing.
        List<String> remoteComIdList = callManager.getByeComIdList(callSession);
        if (remoteComIdList == null) {
            return;
        }
        ByeCmd byeCmd = new ByeCmd();
        byeCmd.setReasonCode(cause);
        byeCmd.setReleasingParty(callSession.getCallRole().getValue());
        for (String remoteDeviceComId : remoteComIdList) {
            byeCmd.setRemoteDeviceComId(remoteDeviceComId);
            HiCallManager.bye(byeCmd);
            callManager.notifyDecisionCallEnd(remoteDeviceComId);
            callManager.removeRemoteEncryptInfo(callSession, remoteDeviceComId);
        }
    }

    /**
     * 多设备呼叫，取消呼叫
     *
     * @param callSession 呼叫session
     */
    public void sendTransferCancel(HwCallSession callSession) {
        // Cancels pending transfer invites. If a saved orig-to device exists, only that device is
        // cancelled and the saved id is cleared. Otherwise every requested device is cancelled,
        // and their keys are dropped. The request list is nulled in both cases, so later answers
        // from those devices are treated as duplicates.
        HwLogUtil.d(TAG, "sendTransferCancel.");
        CancelCmd cancelCmd = new CancelCmd();
        callSession.getTransferToCommId();
        String toCommId = callSession.getTransferOrigToCommId();
        List<String> remoteIdList = new ArrayList<>();
        if (!TextUtils.isEmpty(toCommId)) {
            callSession.setTransferOrigToCommId(null);
            remoteIdList.add(toCommId);
        } else if (callSession.getReqTransferComIds() != null) {
            remoteIdList.addAll(callSession.getReqTransferComIds());
        }
        cancelCmd.setCancelReason(CancelReason.TRANSFER_CANCEL.getValue());
        for (String id : remoteIdList) {
            cancelCmd.setRemoteDeviceComId(id);
            callManager.removeRemoteEncryptInfo(callSession, id);
            HiCallManager.cancel(cancelCmd);
        }
        callSession.setReqTransferComIds(null);
    }

    /**
     * 设置呼叫转移状态并通知监听器
     *
     * @param transferState 转移状态
     * @param callSession 呼叫session
     */
    public void setCallTransferState(int transferState, HwCallSession callSession) {
        // Changing to the state the session already has returns early, so listeners are not
        // notified twice. On a real change the ids are first adjusted by resetTransferComId and
        // then each listener gets onMigrateStateChanged.
        HwLogUtil.i(TAG, "setCallTransferState " + HwCallSession.transferStateToString(transferState));
        if (callSession == null) {
            HwLogUtil.e(TAG, "setCallTransferState - callSession is null");
            return;
        }
        if (callSession.getTransferState() == transferState) {
            return;
        }

        callSession.setTransferState(transferState);
        resetTransferComId(transferState, callSession);

        for (ICallMigrateEventListener listener : mCallMigrateEventListeners) {
            listener.onMigrateStateChanged(transferState, callSession);
        }
    }

    /**
     * No range check; values other than the three RESUME_* constants are not tested anywhere here.
     */
    public void setTransferResumeCmdBlocked(int value) {
        isTransferResumeCmdBlocked = value;
    }

    /**
     * In safe mode with encrypt type 1, the answerer's key is decrypted, stored with its public
     * key, and re-encrypted for the relayed answer's recipient. Encrypt fields are set only if
     * that succeeds. The answerer's public key is copied in every case.
     */
    public void transAnswerCmdAddEncryptInfo(AnswerCmd answerCmd, HwCallSession callSession,
            AnswerCmd answerResponseCmd) {
        if (callSession.isSafeMode() && (answerCmd.getEncryptType() == 1)) {
            byte[] remoteKey = UspHiCall
                    .decryptTransKey(answerCmd.getCallerPubKey(), callSession.getLocalPrvKey(),
                            answerCmd.getEncryptKey());
            callManager.addRemoteEncryptInfo(callSession, answerCmd.getRemoteDeviceComId(),
                    answerCmd.getCallerPubKey(), remoteKey);
            String encryptKey = UspHiCall.encryptTransKey(
                    callManager.getRemotePublicKey(callSession, answerResponseCmd.getRemoteDeviceComId()),
                    callSession.getLocalPrvKey(), remoteKey);
            if (!TextUtils.isEmpty(encryptKey)) {
                answerResponseCmd.setEncryptType(1);
                answerResponseCmd.setEncryptKey(encryptKey);
            }
        }
        answerResponseCmd.setCallerPubKey(answerCmd.getCallerPubKey());
    }

    /**
     * Same as transAnswerCmdAddEncryptInfo, but it stores only the decrypted key for the answerer,
     * without its public key. The key is re-encrypted for the transfer command's remote id.
     */
    public void transferCmdAddEncryptInfo(AnswerCmd answerCmd, HwCallSession callSession,
            CallTransferCmd transferCmd) {
        if (callSession.isSafeMode() && (answerCmd.getEncryptType() == 1)) {
            byte[] remoteKey = UspHiCall
                    .decryptTransKey(answerCmd.getCallerPubKey(), callSession.getLocalPrvKey(),
                            answerCmd.getEncryptKey());
            callManager.addRemoteEncryptKey(callSession, answerCmd.getRemoteDeviceComId(), remoteKey);
            String encryptKey = UspHiCall.encryptTransKey(
                    callManager.getRemotePublicKey(callSession, transferCmd.getRemoteDeviceComId()),
                    callSession.getLocalPrvKey(), remoteKey);
            if (!TextUtils.isEmpty(encryptKey)) {
                transferCmd.setEncryptType(1);
                transferCmd.setEncryptKey(encryptKey);
            }
        }
        transferCmd.setCallerPubKey(answerCmd.getCallerPubKey());
    }

    /**
     * unmute migrate
     *
     * @param callSession 呼叫session
     * @return 迁移接口调用返回错误码
     */
    public int unMuteMigrate(HwCallSession callSession) {
        // Asks the transfer target to unmute, with the same null and state-7 checks as
        // muteMigrate.
        HwLogUtil.i(TAG, "unMuteMigrate, callSession = " + callSession);
        int status = MIGRATE_SUCCESS;
        if (callSession == null) {
            return MIGRATE_FAIL;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w(TAG, "unMuteMigrate callSession is disconnected.");
            return MIGRATE_FAIL;
        }
        status = sendMuteCallTransferCmd(callSession, false);
        return status;
    }
}
