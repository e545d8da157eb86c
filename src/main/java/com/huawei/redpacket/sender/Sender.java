/*
 * Drives the sequence for sending a red packet through string phases kept in mCurrentPhase.
 * startCreate opens the create page; onSetFa receives the FA's parameters and starts the create
 * request. netSucceed handles the network reply, which can lead to wallet registration, a
 * peer-wallet confirmation, or payment. onPayed finishes the flow or returns it to
 * SEND_P1_SET_STAY so the user can try again. sendNext sets the new phase first and then runs the
 * matching SenderState's nextStep, so state classes call back into this object while the phase
 * already shows their own step.
 */
package com.huawei.redpacket.sender;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPacketReq;
import com.huawei.redpacket.RedPktHelperNet;
import com.huawei.redpacket.bean.FaCreateRedPacketParam;
import com.huawei.redpacket.bean.SendParams;
import com.huawei.redpacket.model.CreateRedPacketResp;
import com.huawei.redpacket.utils.RedPktUtil;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1. 唤起fa 跳转红包创建界面 2. 提交红包创建（网络请求）
 * 3. 检查钱包是否注册，注册钱包 4. 拉起花瓣支付，付款
 */
public class Sender extends SenderPhase {
    /**
     * The tag is built from SenderPhase, so log lines from this class are labelled with that name.
     */
    private static final String TAG = SenderPhase.class.getSimpleName();

    /**
     * Receives the final payment outcome, either from onPayed on failure or from SenderStatePayed
     * on success.
     */
    RedPktHelperNet.SendCallback mCallback;

    private boolean isGroup;
    private FaCreateRedPacketParam mFaParam;

    private int mMemberCount;

    /**
     * The SenderState object for the latest phase; it is replaced on every transition that
     * sendNext handles.
     */
    private SenderState state = null;

    private Context mContext;

    private String mUid;

    private String mPeerAccountId;
    private String mComId;

    /**
     * Starts at SEND_P, the only phase that startCreate expects.
     */
    private String mCurrentPhase = SEND_P;
    private CreateRedPacketReq mCreateRedPacketReq;
    private CreateRedPacketResp mCreateRedPacketResp;

    public Sender() {
    }

    public void startCreate(@NonNull SendParams params, @NonNull RedPktHelperNet.SendCallback callback) {
        // A phase other than SEND_P is only logged; the start continues anyway.
        if (!SEND_P.equals(getState())) {
            LogUtils.error("send return, because mCurrentPhase except SEND_P but " + mCurrentPhase);
        }

        mCallback = callback;
        mContext = params.getContext();
        isGroup = params.isGroup();
        mMemberCount = params.getMemberCount();
        mComId = params.getComId();
        mPeerAccountId = params.getPeerAccountId();

        // Clears the response from any earlier attempt before the new flow begins.
        mCreateRedPacketResp = null;

        sendNext(SEND_P1_SET);
    }

    // 创建时调用
    public void onSetFa(@NonNull FaCreateRedPacketParam fa) {
        // Both SET and SET_STAY are accepted, so the FA can submit again after a failed create, a
        // failed payment or a cancelled payment.
        if (!SEND_P1_SET.equals(getState()) && !SEND_P1_SET_STAY.equals(getState())) {
            LogUtils.warn("onSetFa return, because mCurrentPhase except SEND_P1_SET / SEND_P1_SET_STAY but "
                    + mCurrentPhase);
            return;
        }

        mFaParam = fa;
        LogUtils.info("onSetFa : ");

        // 完成fa的设置
        sendNext(SEND_P1_SET_DONE);
    }

    /**
     * Reads limitValue from the JSON in description and falls back to 20000 if it is missing or
     * not positive. For example, {"limitValue":5000} gives 5000, while non-JSON text gives 0 after
     * the exception and therefore 20000. The FA is notified only when code is 40008.
     */
    private void notifySendOutRang(int code, String description) {
        // 错误码为红包限扣错误（红包超过花瓣账户限额），进行错误提示
        if (code == 40008) {
            int limitValue = 0;
            try {
                JSONObject json = new JSONObject(description);
                limitValue = json.getInt("limitValue");
            } catch (JSONException e) {
                LogUtils.error(TAG, "JSONException");
            }

            if (limitValue <= 0) {
                limitValue = 20000;
            }

            RedPktUtil.notifyFaOutRang(limitValue);
        }
    }

    /**
     * Only replies whose phase is SEND_P1_SET_DONE are handled; any other phase is logged and
     * ignored. The phase moves to SEND_P6_NET_CREATE_STATUS, and the FA is told creation is over
     * before the outcome is known. A non-zero code or a missing bundle counts as failure, so code
     * 0 with a null bundle still takes the failure path.
     */
    public void netSucceed(String phase, int code, String description, Bundle bundle) {
        LogUtils.info("netSucceed yes, phase: " + phase + " code " + code + " description: " + description);

        if (SEND_P1_SET_DONE.equals(phase)) {
            setState(SEND_P6_NET_CREATE_STATUS);

            RedPktUtil.sendRequestStrToFa("pages/create_pkt/create_pkt", "CreateOver", 117);
            if (code != 0 || bundle == null) {
                LogUtils.error("netFailed SEND_P6_NET_CREATE_STATUS, net code: " + code);
                // Code 10003 moves to wallet registration instead of the stay phase. A successful
                // registration re-enters SEND_P1_SET_DONE, which sends the create request again.
                if (handleWallet(code)) {
                    LogUtils.info("netFailed, return, should guide user register wallet");
                    return;
                }
                // 状态设为重新设置
                sendNext(SEND_P1_SET_STAY);

                if (code == 40008) {
                    // 错误码为红包限扣错误（红包超过花瓣账户限额），进行错误提示
                    notifySendOutRang(code, description);
                } else {
                    RedPktUtil.notifyFa("pages/create_pkt/create_pkt", 1000, code);
                }
                LogUtils.info("failed to create red packet caused by cloud");
            } else {
                LogUtils.error("netSucceed SEND_P6_NET_CREATE_STATUS, bundle : ");
                // The created packet is parsed from the "result" string in the bundle.
                mCreateRedPacketResp = JsonUtils.fromJson(bundle.getString("result"), CreateRedPacketResp.class);
                LogUtils.info("netSucceed mCreateRedPacketResp : "
                        + ((null == mCreateRedPacketResp) ? "null" : mCreateRedPacketResp.toString()));
                // A result that fails to parse returns the flow to SEND_P1_SET_STAY so the FA can
                // submit again.
                if (null != mCreateRedPacketResp) {
                    // 成功，则检查收款方钱包
                    checkPeerWallet();
                } else {
                    sendNext(SEND_P1_SET_STAY);
                }

            }
        }

    }

    /**
     * Codes "1" and "5" retry the create request, but only while wallet registration is the
     * current phase. The same codes in any other phase fall through to the stay path. "-4" is also
     * produced by SenderRegisterWallet when the wallet version check fails.
     */
    public void onRegisteredWallet(String resultCode) {
        LogUtils.info("onRegisteredWallet, resultCode = " + resultCode + " state = " + mCurrentPhase);
        if (("1".equals(resultCode) || "5".equals(resultCode)) && SEND_P6_REGISTER_WALLET.equals(mCurrentPhase)) {
            sendNext(SEND_P1_SET_DONE);
        } else {
            if ("-4".equals(resultCode)) {
                LogUtils.error("not supported wallet version, cant work");
                RedPktUtil.notifyFa("pages/create_pkt/create_pkt", 1000, 90002);
            }
            if ("-3".equals(resultCode)) {
                LogUtils.error("wallet is busy, cant work");
                RedPktUtil.notifyFa("pages/create_pkt/create_pkt", 1000, 90003);
            }
            // 向Fa回传状态
            RedPktUtil.sendRequestStrToFa("pages/create_pkt/create_pkt", "CreateOver", 117);
            // 状态设为保留当前红包创建页面
            sendNext(SEND_P1_SET_STAY);
        }
    }

    // 收款方钱包检查接口
    private boolean checkPeerWallet() {
        // If the receiver is not registered, the FA is asked to confirm and the phase stays at
        // SEND_P6_NET_CREATE_STATUS. The user's answer comes back through onConfirmPeerWallet.
        if (!mCreateRedPacketResp.getReceiverReg()) {
            // peer wallet/petal is not registered, ask user to confirm
            LogUtils.info("checkPeerPetal, peer wallet/petal is not registered, ask user to confirm");
            RedPktUtil.notifyFa("pages/create_pkt/create_pkt", 1003, 90006);
            return false;
        }
        sendNext(SEND_P7_PAY);
        return true;
    }

    private boolean handleWallet(int code) {
        if (code == 10003) { // 钱包未注册错误码，需要先注册后再调创建接口
            sendNext(SEND_P6_REGISTER_WALLET);
            return true;
        }

        return false;
    }

    /**
     * Only the exact string "PAY_CONTINUE" goes on to payment; any other value, including null,
     * returns to the stay phase.
     */
    public void onConfirmPeerWallet(String peerCheckResult) {
        if ("PAY_CONTINUE".equals(peerCheckResult)) {
            sendNext(SEND_P7_PAY);
        } else {
            LogUtils.info("onConfirmPeerWallet, cancel pay, trans to stay state");
            sendNext(SEND_P1_SET_STAY);
        }
    }

    // 支付回调
    public void onPayed(boolean success) {
        if (success) {
            // 支付成功
            sendNext(SEND_P9_PAYED);
        } else {
            // 支付失败
            sendNext(SEND_P1_SET_STAY);

            mCallback.onPayed(false, null, null);
        }
    }

    /**
     * The phase is set before nextStep runs, because the state classes may call back synchronously
     * and those callbacks check the phase. SEND_P only resets fields. SET_STAY creates a
     * SenderStateSet without calling nextStep, so the create page is not reopened and only 90005
     * is sent. Unknown phases, including SEND_P6_NET_CREATE_STATUS, change nothing.
     */
    private void sendNext(String newPhase) {
        LogUtils.info("sendNext enter, getState: " + getState() + " phase: " + newPhase);

        switch (newPhase) {
            case SEND_P:
                setState(SEND_P);
                // reset
                isGroup = false;
                mMemberCount = 1;
                mFaParam = null;
                mCreateRedPacketReq = null;
                break;

            case SEND_P1_SET:
                setState(SEND_P1_SET);
                // 提交参数
                state = new SenderStateSet();
                state.nextStep(this);
                break;

            case SEND_P1_SET_DONE:
                setState(SEND_P1_SET_DONE);
                // 发起红包请求
                state = new SenderStateSetDone();
                state.nextStep(this);
                break;

            case SEND_P1_SET_STAY:
                setState(SEND_P1_SET_STAY);
                // 设置stay状态
                state = new SenderStateSet();
                RedPktUtil.notifyFaCreateState(90005);
                break;

            case SEND_P6_REGISTER_WALLET:
                setState(SEND_P6_REGISTER_WALLET);
                // 检查钱包注册情况
                state = new SenderRegisterWallet();
                state.nextStep(this);
                break;
            case SEND_P7_PAY:
                setState(SEND_P7_PAY);
                // PAY 接口付款
                state = new SenderStatePay();
                state.nextStep(this);
                break;
            case SEND_P9_PAYED:
                setState(SEND_P9_PAYED);
                // 付款完成
                state = new SenderStatePayed();
                state.nextStep(this);
                break;
            default:
                break;
        }

        LogUtils.info("sendNext exit, getState: " + getState());
    }

    public CreateRedPacketReq getCreateRedPacketReq() {
        return mCreateRedPacketReq;
    }

    public void setCreateRedPacketReq(CreateRedPacketReq bean) {
        this.mCreateRedPacketReq = bean;
    }

    public CreateRedPacketResp getCreateRedPacketResp() {
        return mCreateRedPacketResp;
    }

    public Context getContext() {
        return mContext;
    }

    public String getPeerAccountId() {
        return mPeerAccountId;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getComId() {
        return mComId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    /**
     * Returns an empty Optional when no callback has been set.
     */
    public Optional<RedPktHelperNet.SendCallback> getCallback() {
        return java.util.Optional.ofNullable(mCallback);
    }

    public FaCreateRedPacketParam getFaParam() {
        return mFaParam;
    }

    public String getState() {
        return mCurrentPhase;
    }

    private synchronized void setState(String state) {
        LogUtils.info("setState, mCurrentPhase: " + mCurrentPhase + " new " + state);
        mCurrentPhase = state;
    }

    public void netFailed(String phase) {
        LogUtils.info(TAG, "netFailed, phase: " + phase);
    }

    /**
     * If the register service is null, the method returns without any callback, so netSucceed is
     * never reached. On a reply, netSucceed runs with the tag as the phase. The elapsed time,
     * measured from before the request, is then reported as a duration on code 0 and as an
     * exception otherwise. A RemoteException only reaches netFailed, which logs it.
     */
    public void netRequest(String path, String params, final String tag) {
        LogUtils.info("netRequest tag   " + tag);
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();

        if (caasRegisterService == null) {
            LogUtils.warn(TAG, "netRequest, but null caasRegisterService");

            return;
        }

        try {
            final long startTime = System.currentTimeMillis();
            caasRegisterService.userCommonRequest(path, params, tag, new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int code, String desc, Bundle bundle) {
                    netSucceed(tag, code, desc, bundle);

                    long costTime = System.currentTimeMillis() - startTime;

                    // net end, need ha report
                    if (code == 0) {
                        RedPktUtil.haReportEventDuration("5544", costTime);
                    } else {
                        RedPktUtil.haReportException("1462", code, desc, costTime);
                    }
                }
            });
        } catch (RemoteException e) {
            LogUtils.error("userCommonRequest failed for remote service is null");
            netFailed(tag);
        }
    }

}
