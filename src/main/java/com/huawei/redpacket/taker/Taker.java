/*
 * Drives one attempt to open a received red packet as a small state machine. take() refuses unless
 * the phase is TAKE_P, loads the shared TakerBag, checks the wallet and packet id, verifies the
 * uid asynchronously and then enters TAKE_P8_OPEN. That state reports back through the bag's
 * listener into handleCallback, which clears the opening mark. By result code it then shows a tip,
 * switches phase, or lets TakerFa and the caller's callback use the result. This object's monitor
 * is reentrant, so take can call handleCallback directly.
 */
package com.huawei.redpacket.taker;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.redpacket.RedPktHelperNet;
import com.huawei.redpacket.RedPktMgr;
import com.huawei.redpacket.bean.RedPktData;
import com.huawei.redpacket.hwwallet.HwWallet;
import com.huawei.redpacket.model.OpenRedPacketResp;
import com.huawei.redpacket.utils.NetUtils;
import com.huawei.redpacket.utils.RedPktUtil;

public class Taker extends TakerPhase {
    private TakerState state = null;

    private String mCurrentPhase = TAKE_P;

    /**
     * One bag is reused across takes, and take overwrites its packet, request code, callback and
     * listener each time.
     */
    private TakerBag mTakerBag = new TakerBag();

    private TakerFa mTakerFa = new TakerFa();

    public Taker(Context context) {
        mTakerBag.setContext(context);
    }

    private synchronized boolean checkWallet() {
        // Wallet failure goes through handleCallback(90020), which has no case of its own and
        // reaches the default branch. There no effect plays, TakerFa ignores 90020, and only the
        // caller's callback sees the code. The video open page is then reset and notified.
        if (!HwWallet.getInstance().isWalletExist(mTakerBag.getContext()) || !HwWallet.getInstance()
            .checkWalletVersion(mTakerBag.getContext())) {
            handleCallback(90020, null);
            TakerFa.initFa();
            RedPktUtil.notifyFa("pages/open_pkt/open_pkt_video", 1000, 90020);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sound and vibration play only for code 0 with a response that reports a successful grab, and
     * the vibration is given the amount.
     */
    private void doEffect(int hwCallbackCode, OpenRedPacketResp openRedPacketResp) {
        if (hwCallbackCode == 0) {
            if (openRedPacketResp != null && openRedPacketResp.isGradSucc()) {
                TakerSound.getInstance().play();
                TakerVibrate.vibrate(mTakerBag.getContext(), openRedPacketResp.getAmount());
            } else {
                LogUtils.warn("The redPkt has been opened on other devices");
            }
        }
    }

    private synchronized void handleCallback(int hwCallbackCode, OpenRedPacketResp openRedPacketResp) {
        LogUtils.info("handleCallback." + hwCallbackCode);
        // The opening mark set by TakerOpen is cleared before any branch runs. That way a retry
        // through 90010 finds the message unmarked and can send again.
        removeOpeningRedPkt();
        switch (hwCallbackCode) {
            case 503:
            case 10001:
            case 10004:
            case 10007:
            case 40026:
            case 50004:
            case 50013:
            case 90003:
                // These codes close the open page for this packet and show a tip dialog. The
                // dialog uses the FA start context when there is one and the bag's context
                // otherwise.
                RedPktUtil.closeOpenRedPktFa(mTakerBag.getRedPktData().getRedPacketId());
                RedPktUtil.showTipDialog(RedPktMgr.getInstance().getStartFaContext().orElse(mTakerBag.getContext()),
                    hwCallbackCode);
                break;
            case 10003:
                takeNext(TAKE_P6_REGISTER_WALLET);
                break;
            // TakerFa sends 90009 once wallet registration finishes, or at once when the wallet
            // version is not supported.
            case 90009:
                LogUtils.info("handleCallback. isVideoType = " + mTakerBag.isVideoType());
                takeNext(TAKE_P);
                break;
            case 90010:
                LogUtils.debug("Taker again");
                takeNext(TAKE_P8_OPEN);
                break;
            // -1 comes from an empty packet id, a missing service, a RemoteException or a missing
            // response bundle, and returns to idle. -2 from the uid check has no case and takes
            // the default branch.
            case -1:
                takeNext(TAKE_P);
                break;
            default:
                doEffect(hwCallbackCode, openRedPacketResp);

                mTakerFa.onCompleted(hwCallbackCode, mTakerBag, openRedPacketResp);
                mTakerBag.getCallback()
                    .ifPresent(callback -> callback.onCompleted(hwCallbackCode, openRedPacketResp));
                break;
        }
    }

    private void removeOpeningRedPkt() {
        if (mTakerBag.getRedPktData() != null) {
            RedPktMgr.getInstance().removeOpeningRedPkt(mTakerBag.getRedPktData().getMessageId());
        }
    }

    private synchronized void setState(String phase) {
        LogUtils.info("setState, mCurrentPhase: " + mCurrentPhase + " new " + phase);
        mCurrentPhase = phase;
    }

    private void takeNext(String phase) {
        LogUtils.info("takeNext phase: " + phase + " ");
        // TAKE_P only resets the phase, while the other two create a new state and start it with
        // the shared bag. An unknown phase changes nothing.
        switch (phase) {
            case TAKE_P6_REGISTER_WALLET:
                setState(phase);
                state = new TakerRegisterWallet();
                state.nextStep(mTakerBag);
                break;
            case TAKE_P8_OPEN:
                setState(phase);
                state = new TakerOpen();
                state.nextStep(mTakerBag);
                break;
            case TAKE_P:
                setState(phase);
                break;
            default:
                break;
        }
    }

    public synchronized String getState() {
        return mCurrentPhase;
    }

    /**
     * A call while a phase is active is refused before the bag is touched. Otherwise the bag is
     * filled before the other checks so that failure paths can still reach the data, callback and
     * context. The listener routes phase results back into handleCallback.
     */
    public synchronized void take(RedPktData redPacketData, int requestCode, final RedPktHelperNet.TakeCallback callback) {
        // Only one open can run at a time. A second call while a phase is active is dropped and
        // leaves the running phase, its bag and its opening mark alone.
        if (!TAKE_P.equals(getState())) {
            LogUtils.error("take return? because hwWallet is busy or mCurrentPhase except TAKE_P but " + mCurrentPhase);
            return;
        }
        mTakerBag.setRedPacket(redPacketData);
        mTakerBag.setRequestCode(requestCode);
        mTakerBag.setCallback(callback);
        mTakerBag.setStateListener(this::handleCallback);
        if (!checkWallet()) {
            LogUtils.warn("wallet error");
            return;
        }
        // An empty packet id fails with -1.
        if (TextUtils.isEmpty(redPacketData.getRedPacketId())) {
            LogUtils.warn("redPacketId is invalid");
            handleCallback(-1, null);
            return;
        }

        LogUtils.error("take.. ");

        // Only on success is the uid stored in the bag before the open phase starts.
        NetUtils.checkUid((ret, uid) -> {
            if (!ret) {
                LogUtils.warn("take. uid failed.");
                handleCallback(-2, null);
            } else {
                mTakerBag.setUid(uid);

                LogUtils.error("take now! redPacketId ");
                takeNext(TAKE_P8_OPEN);
            }
        });
    }
}
