package com.huawei.caas.mpc.message;

import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.model.BaseMessage;
import com.huawei.caas.mpc.message.model.MpAlerting;
import com.huawei.caas.mpc.message.model.MpAnswer;
import com.huawei.caas.mpc.message.model.MpApply;
import com.huawei.caas.mpc.message.model.MpCancel;
import com.huawei.caas.mpc.message.model.MpCancelInvite;
import com.huawei.caas.mpc.message.model.MpDelParty;
import com.huawei.caas.mpc.message.model.MpInvite;
import com.huawei.caas.mpc.message.model.MpJoin;
import com.huawei.caas.mpc.message.model.MpQuery;
import com.huawei.caas.mpc.message.model.MpReject;
import com.huawei.caas.mpc.message.model.MpSetupCallDurationTimer;
import com.huawei.caas.mpc.message.model.MpTerminated;
import com.huawei.caas.mpc.message.model.MultiPartyServiceType;
import com.huawei.caas.mpc.message.model.RtnInfo;
import com.huawei.usp.UspHiMpCall;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Manges multi party message.
 *
 */
public class MultiPartyMessageManager {
    private static final String TAG = "MultiPartyMessageManager";

    /**
     * Set only after UspHiMpCall.initial() returns 0, so a failed init can be retried. It is
     * static while the map is per instance, but only one instance exists.
     */
    private static boolean sHasInit = false;
    /**
     * An objId of 0 means no object, both in the map lookup and as the allocObj failure result.
     */
    private static final int INVALID_OBJID = 0;
    private static final int OBJID_MAP_INIT_SIZE = 4;
    // key 为bcId,value 为objId
    private Map<String, Integer> objIdMap = Collections.synchronizedMap(new HashMap<>(OBJID_MAP_INIT_SIZE));

    /**
     * Private so that the holder's INSTANCE is the only instance and all senders share one
     * objIdMap.
     */
    private MultiPartyMessageManager() {
    }

    /**
     * Get instance multi party message manager.
     *
     * @return the instance
     */
    public static MultiPartyMessageManager getInstance() {
        return MessageManagerHolder.INSTANCE;
    }

    /**
     * The type Message manager holder.
     */
    public static final class MessageManagerHolder {
        private static final MultiPartyMessageManager INSTANCE = new MultiPartyMessageManager();

        private MessageManagerHolder() {
        }
    }

    /**
     * Send call duration timer int.
     *
     * @param callDuration the call duration
     * @return the int
     */
    public static int sendCallDurationTimer(MpSetupCallDurationTimer callDuration) {
        if (callDuration == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "sendCallDurationTimer: " + callDuration);
        // Type 500 is sent with created false, so it fails with 1 unless an object is already
        // mapped to the bcId.
        int result = sendMessage(callDuration, 500);
        return result;
    }

    /**
     * Send mp alerting int.
     *
     * @param mpAlerting the mp alerting msg body
     * @return the int
     */
    public static int sendMpAlerting(MpAlerting mpAlerting) {
        if (mpAlerting == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "sendMpAlerting mpAlerting=" + mpAlerting);
        return sendMessage(mpAlerting, 1);
    }

    /**
     * Send mp answer int.
     *
     * @param mpAnswer the mp answer msg body
     * @return the int
     */
    public static int sendMpAnswer(MpAnswer mpAnswer) {
        if (mpAnswer == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "sendMpAnswer mpAnswer=" + mpAnswer);
        return sendMessage(mpAnswer, 2);
    }

    /**
     * Send mp apply int.
     *
     * @param mpApply the mp apply msg body
     * @return the int
     */
    public static int sendMpApply(MpApply mpApply) {
        if (mpApply == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "sendMpApply mpApply=" + mpApply);
        return sendMessage(mpApply, 10);
    }

    /**
     * Send mp cancel int.
     *
     * @param mpCancel the mp cancel msg body
     * @return the int
     */
    public static int sendMpCancel(MpCancel mpCancel) {
        if (mpCancel == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "sendMpCancel mpCancel=" + mpCancel);
        return sendMessage(mpCancel, 6);
    }

    /**
     * Send mp cancel invite int.
     *
     * @param mpCancelInvite the mp cancel invite msg body
     * @return the int
     */
    public static int sendMpCancelInvite(MpCancelInvite mpCancelInvite) {
        if (mpCancelInvite == null) {
            return 1;
        }
        HwLogUtil.d(TAG, "sendMpCancelInvite mpCancelInvite=" + mpCancelInvite);
        return sendMessage(mpCancelInvite, 9);
    }

    /**
     * Send mp del party int.
     *
     * @param mpDelParty the mp del party msg body
     * @return the int
     */
    public static int sendMpDelParty(MpDelParty mpDelParty) {
        if (mpDelParty == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "sendMpDelParty mpDelParty=" + mpDelParty);
        return sendMessage(mpDelParty, 5);
    }

    /**
     * Send mp invite int.
     *
     * @param mpInvite the mp invite msg body
     * @return the int
     */
    public static int sendMpInvite(MpInvite mpInvite) {
        if (mpInvite == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "sendMpInvite mpInvite=" + mpInvite);
        // A null service type throws NullPointerException in the switch, and an unlisted type
        // returns 1 without sending. Merge and ad hoc variants need an existing object; the others
        // may allocate one through sendOriginalMessage.
        MultiPartyServiceType mpServiceType = mpInvite.getMpServiceType();
        switch (mpServiceType) {
            case ADD_HOC:
            case GROUP_MULTI_ADD_HOC:
            case SWITCH_MULTI_MERGE:
            case USER_LIST_MULTI_MERGE:
            case GROUP_MULTI_MERGE:
                return sendMessage(mpInvite, 0);
            case USER_LIST:
            case SWITCH_MULTI:
            case GROUP_MULTI:
            case TV_GROUP_MULTI:
                return sendOriginalMessage(mpInvite);
            default:
                return 1;
        }
    }

    /**
     * Send mp join int.
     *
     * @param mpJoin the mp join msg body
     * @return the int
     */
    public static int sendMpJoin(MpJoin mpJoin) {
        if (mpJoin == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "sendMpJoin mpJoin=" + mpJoin);
        RtnInfo rtnInfo = mpJoin.getRtnInfo();
        if (rtnInfo == null) {
            return 1;
        }
        // Passing true allocates a new object when the bcId is not mapped yet. This repeats
        // sendMessage's steps with created set, only without the log line.
        UspMessage message = createUspMessage(8, rtnInfo.getBcId(), true);
        if (message == null) {
            return 1;
        }
        message.addString(0, GsonUtils.parseJsonString(mpJoin));
        int ret = message.send();
        return ret;
    }

    /**
     * Send mp query int.
     *
     * @param mpQuery the mp query msg body
     * @return the int
     */
    public static int sendMpQuery(MpQuery mpQuery) {
        if (mpQuery == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "sendMpQuery mpQuery=" + mpQuery);
        RtnInfo rtnInfo = mpQuery.getRtnInfo();
        if (rtnInfo == null) {
            return 1;
        }
        // This empty-bcId check repeats the one in createUspMessage, which would also return null
        // and make the send return 1.
        if (TextUtils.isEmpty(rtnInfo.getBcId())) {
            return 1;
        }
        return sendMessage(mpQuery, 151, true);
    }

    /**
     * Send mp reject int.
     *
     * @param mpReject msg body
     * @return the int
     */
    public static int sendMpReject(MpReject mpReject) {
        if (mpReject == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "sendMpReject mpReject=" + mpReject);
        return sendMessage(mpReject, 3);
    }

    /**
     * Send mp terminated int.
     *
     * @param mpTerminated the mp terminated msg body
     * @return the int
     */
    public static int sendMpTerminated(MpTerminated mpTerminated) {
        if (mpTerminated == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "sendMpTerminated mpTerminated=" + mpTerminated);
        return sendMessage(mpTerminated, 4);
    }

    /**
     * Send on call active msg int.
     *
     * @param bcId the bc id
     * @return the int
     */
    public static int sendOnCallActiveMsg(String bcId) {
        // Passing false means a bcId with no mapped object yields null here and the method returns
        // 1; no object is allocated.
        UspMessage message = createUspMessage(501, bcId, false);
        if (message == null) {
            HwLogUtil.e(TAG, "sendOnCallActiveMsg fail for bcId is invalid!");
            return 1;
        }
        int ret = message.send();
        return ret;
    }

    /**
     * Send message int.
     *
     * @param msg the msg
     * @param msgType the msg type
     * @return the int
     */
    private static int sendMessage(BaseMessage msg, int msgType) {
        // The default never allocates, so only messages to a bcId that already has an object can
        // be sent.
        return sendMessage(msg, msgType, false);
    }

    private static int sendOriginalMessage(MpInvite mpInvite) {
        RtnInfo rtnInfo = mpInvite.getRtnInfo();
        if (rtnInfo == null) {
            return 1;
        }
        UspMessage message = createUspMessage(0, rtnInfo.getBcId(), true);
        if (message == null) {
            return 1;
        }
        message.addString(0, GsonUtils.parseJsonString(mpInvite));
        int ret = message.send();
        return ret;
    }

    /**
     * Returns null for an empty bcId or when no objId can be found or allocated, and every caller
     * maps null to result 1. The objId becomes the message target, so the mapping decides which
     * native object receives it.
     */
    private static UspMessage createUspMessage(int msgType, String bcId, boolean isCreated) {
        if (TextUtils.isEmpty(bcId)) {
            return null;
        }
        MultiPartyMessageManager messageManager = MultiPartyMessageManager.getInstance();
        int objid = messageManager.getObjId(bcId, isCreated);
        if (objid == INVALID_OBJID) {
            return null;
        }
        UspMessage message = new UspMessage(HwCaasEngine.getInitialInstanceId(), 169, 0, objid,
            msgType);
        return message;
    }

    /**
     * Send message int.
     *
     * @param msg the msg
     * @param msgType the msg type
     * @param created whether an obj is allocated when none is mapped to the bcId
     * @return the int
     */
    public static int sendMessage(BaseMessage msg, int msgType, boolean created) {
        if (msg == null) {
            HwLogUtil.e(TAG, "sendMessage fail for baseMessage is null!");
            return 1;
        }
        // The source com id is masked before logging, but the full message text is still appended
        // through its toString.
        HwLogUtil.i(TAG,
            "sendMessage messageType:" + msgType + " SourceComId:"
                + MoreStrings.maskPhoneNumber(msg.getSourceComId())
                + ", " + "" + "message:" + msg, true);
        RtnInfo rtnInfo = msg.getRtnInfo();
        if (rtnInfo == null) {
            HwLogUtil.e(TAG, "sendMessage fail for rtnInfo is null!");
            return 1;
        }

        UspMessage message = createUspMessage(msgType, rtnInfo.getBcId(), created);
        if (message == null) {
            HwLogUtil.e(TAG, "sendMessage fail for bcId is invalid!");
            return 1;
        }
        message.addString(0, GsonUtils.parseJsonString(msg));
        int ret = message.send();
        return ret;
    }

    /**
     * Synchronized so two threads cannot both find no entry and each allocate an object for the
     * same bcId. An allocation result of 0 is not stored, so the next call tries again.
     */
    private synchronized int getObjId(String bcId, boolean isCreated) {
        Integer objId = objIdMap.get(bcId);
        if (objId == null) {
            objId = INVALID_OBJID;
        }
        if (objId == INVALID_OBJID && isCreated) {
            objId = UspHiMpCall.allocObj(HwCaasEngine.getInitialInstanceId(), 0);
            if (objId != INVALID_OBJID) {
                putObjIdMap(bcId, objId);
                HwLogUtil.w(TAG, "recreate obj at getObjId" + objId);
            }
        }
        return objId;
    }

    /**
     * Sets call back.
     *
     * @param callBack the call back
     */
    private static void setCallBack(UspSysCb callBack) {
        UspHiMpCall.setCallback(HwCaasEngine.getSolutionId(), callBack);
    }

    /**
     * Init.
     *
     * @param handler the handler
     */
    public void init(IMultiPartyMessageEventHandler handler) {
        if (sHasInit) {
            HwLogUtil.i(TAG, "has init.");
            return;
        }
        int ret = UspHiMpCall.initial();
        if (ret != 0) {
            HwLogUtil.e(TAG, "UspHiMpCall initial failed, error code: " + ret);
            return;
        }
        sHasInit = true;
        setCallBack(new MultiPartyMessageCallBack(handler));
    }

    /**
     * Obj free.
     *
     * @param bcId the bc id
     */
    public void objFree(String bcId) {
        // Frees the native object but leaves the map entry in place. Call objIdFree as well, or
        // later sends will target the freed objId because getObjId only reallocates when the entry
        // is missing.
        Integer objid = objIdMap.get(bcId);
        if (objid != null) {
            HwLogUtil.w(TAG, "force free mpc obj");
            UspHiMpCall.freeObj(objid);
        }
    }

    /**
     * objId free.
     *
     * @param bcId the bc id
     */
    public void objIdFree(String bcId) {
        // Removes only the mapping and leaves the native object allocated; use objFree first to
        // release it.
        objIdMap.remove(bcId);
    }

    /**
     * 更新objid map
     * <p>
     * BCID 和objid map
     * @param bcId bcid
     * @param objId objid
     */
    public void putObjIdMap(String bcId, int objId) {
        // Overwrites any existing entry, so a later invite or join ack for the same bcId replaces
        // the objId without freeing the old object.
        objIdMap.put(bcId, objId);
    }
}
