/*
 * Receives multi-party call messages from the USP layer as the callback that
 * MultiPartyMessageManager.init registers, and turns each one into a call on an
 * IMultiPartyMessageEventHandler. onRecvMsg checks the message and handler, then dispatchMessage
 * reads the JSON body from string slot 0 and picks a model class by the integer message type.
 * Invites and join acks go through helpers that first record the sender's resource id against the
 * call's bcId in the manager's shared objIdMap. The manager's send methods look up that mapping to
 * address later outgoing messages for the same bcId, so it is stored before the handler is
 * notified.
 */
package com.huawei.caas.mpc.message;

import android.text.TextUtils;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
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
import com.huawei.caas.mpc.message.model.RtnInfo;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

/**
 * Multi party message call back
 *
 */
public class MultiPartyMessageCallBack implements UspSysCb {
    private static final String TAG = "MultiPartyMessageCallBack";

    /**
     * May be null; onRecvMsg checks it on every message rather than the constructor rejecting it.
     */
    private IMultiPartyMessageEventHandler mHandler;

    /**
     * Instantiates a new Multi party message call back.
     *
     * @param handler the handler
     */
    public MultiPartyMessageCallBack(IMultiPartyMessageEventHandler handler) {
        mHandler = handler;
    }

    /**
     * Returns 1 only for a null message or a missing handler, and 0 once the message reaches
     * dispatchMessage, even if dispatchMessage then drops it for an empty body or an unknown type.
     */
    @Override
    public int onRecvMsg(UspMessage msg) {
        if (msg == null) {
            HwLogUtil.e(TAG, "received message is null");
            return 1;
        }

        // The type is logged before the handler check, so messages rejected for a missing handler
        // still show their type in the log.
        int msgType = msg.getMsg();
        HwLogUtil.i(TAG, "received message : " + msgType, true);
        if (mHandler == null) {
            HwLogUtil.e(TAG, "event handler is null.");
            return 1;
        }

        dispatchMessage(msg, msgType);
        return 0;
    }

    private void dispatchMessage(UspMessage msg, int msgType) {
        // String slot 0 holds the JSON body, the same slot the manager fills with addString(0,
        // ...) when sending.
        String body = msg.getString(0);
        if (TextUtils.isEmpty(body)) {
            HwLogUtil.e(TAG, "dispatchMessage message body is empty");
            return;
        }
        // parse message
        switch (msgType) {
            // Types 0 and 208 go through helpers because they also update objIdMap; every other
            // case hands the parsed object straight to the handler.
            case 0:
                handleMpInvite(body, msg.getSrcResId());
                break;
            case 200:
                mHandler.onMpInviteAck(GsonUtils.parseObject(body, MpInviteAck.class));
                break;
            case 1:
                mHandler.onMpAlerting(GsonUtils.parseObject(body, MpAlerting.class));
                break;
            case 201:
                mHandler.onMpAlertingAck(GsonUtils.parseObject(body, MpAlertingAck.class));
                break;
            case 2:
                mHandler.onMpAnswer(GsonUtils.parseObject(body, MpAnswer.class));
                break;
            case 202:
                mHandler.onMpAnswerAck(GsonUtils.parseObject(body, MpAnswerAck.class));
                break;
            case 8:
                mHandler.onMpJoin(GsonUtils.parseObject(body, MpJoin.class));
                break;
            case 208:
                handleMpJoinAck(body, msg.getSrcResId());
                break;
            case 3:
                mHandler.onMpReject(GsonUtils.parseObject(body, MpReject.class));
                break;
            case 4:
                mHandler.onMpTerminated(GsonUtils.parseObject(body, MpTerminated.class));
                break;
            // Unlike type 4, which is parsed into MpTerminated, types 206 and 212 skip parsing and
            // differ only in the boolean passed.
            case 206:
                // terminated, raw body flagged as error
                mHandler.onMpTeminated(body, true);
                break;
            case 212:
                // terminated, raw body not flagged as error
                mHandler.onMpTeminated(body, false);
                break;
            case 5:
                mHandler.onMpDelParty(GsonUtils.parseObject(body, MpDelParty.class));
                break;
            case 6:
                mHandler.onMpCancel(GsonUtils.parseObject(body, MpCancel.class));
                break;
            case 7:
                mHandler.onMpDestory(GsonUtils.parseObject(body, MpDestory.class));
                break;
            case 210:
                mHandler.onMpApplyAck(GsonUtils.parseObject(body, MpApplyAck.class));
                break;
            case 9:
                mHandler.onMpCancelInvite(GsonUtils.parseObject(body, MpCancelInvite.class));
                break;
            case 209:
                mHandler.onMpCancelInviteAck(GsonUtils.parseObject(body, MpCancelInviteAck.class));
                break;
            case 203:
                mHandler.onMpQueryAck(GsonUtils.parseObject(body, MpQueryAck.class));
                break;
            // An unknown type is only logged; the handler is not called.
            default:
                HwLogUtil.e(TAG, "unknown message:" + msgType);
                break;
        }
    }

    /**
     * If parsing fails or RtnInfo is missing, neither the mapping nor the handler call happens.
     * For example, an invite with bcId "abc" arriving from resource 17 stores "abc" -> 17, so the
     * manager's getObjId("abc", ...) later returns 17 instead of allocating a new object.
     */
    private void handleMpInvite(String body, int srcResId) {
        MpInvite mpInvite = GsonUtils.parseObject(body, MpInvite.class);
        if (mpInvite == null) {
            HwLogUtil.e(TAG, "handleMpInvite mpInvite parse failed");
            return;
        }
        RtnInfo rtnInfo = mpInvite.getRtnInfo();
        if (rtnInfo == null) {
            HwLogUtil.e(TAG, "handleMpInvite rtnInfo is null");
            return;
        }
        // put replaces any earlier objId stored for the same bcId, so the most recent sender is
        // used for later sends.
        MultiPartyMessageManager.getInstance().putObjIdMap(rtnInfo.getBcId(), srcResId);
        mHandler.onMpInvite(mpInvite);
    }

    /**
     * Follows the same steps as handleMpInvite for join acks, so a joining side also learns which
     * object to send to for the call's bcId.
     */
    private void handleMpJoinAck(String body, int srcResId) {
        MpJoinAck mpJoinAck = GsonUtils.parseObject(body, MpJoinAck.class);
        if (mpJoinAck == null) {
            HwLogUtil.e(TAG, "handleMpJoinAck mpJoinAck parse failed");
            return;
        }
        RtnInfo rtnInfo = mpJoinAck.getRtnInfo();
        if (rtnInfo == null) {
            HwLogUtil.e(TAG, "handleMpJoinAck rtnInfo is null");
            return;
        }
        MultiPartyMessageManager.getInstance().putObjIdMap(rtnInfo.getBcId(), srcResId);
        mHandler.onMpJoinAck(mpJoinAck);
    }
}
