/*
 * Runs the wallet-registration phase of taking a red packet. nextStep stores the bag and picks an
 * open-packet page path by whether the bag is a video type. It asks HwWallet to register only when
 * the wallet version check passes; otherwise it feeds status "-4" straight into the same handler.
 * onRegisteredWallet then turns the status into a result code for the bag's listener.
 */
package com.huawei.redpacket.taker;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.redpacket.hwwallet.HwWallet;
import com.huawei.redpacket.utils.RedPktUtil;

public class TakerRegisterWallet extends TakerState {
    private static final String CURRENT_PHASE = "TAKE_P6_REGISTER_WALLET";
    private TakerBag mTakerBag;

    @Override
    public void nextStep(@NonNull TakerBag bag) {
        // Kept in a field because the registration callback reads the bag later, after nextStep
        // has returned.
        mTakerBag = bag;
        String openPkgName = mTakerBag.isVideoType()
                ? "pages/open_pkt/open_pkt_video"
                : "pages/open_pkt/open_pkt";
        if (HwWallet.getInstance().checkWalletVersion(mTakerBag.getContext())) {
            HwWallet.getInstance().registerWallet(
                    mTakerBag.getContext(),
                    openPkgName,
                    false,
                    new HwWallet.WalletRegisterListener() {
                        @Override
                        public void onRegistered(String status) {
                            onRegisteredWallet(status);
                        }
                    });
        } else {
            LogUtils.error("not supported wallet, cant work");
            onRegisteredWallet("-4");
        }
    }

    @Override
    public String getState() {
        return CURRENT_PHASE;
    }

    /**
     * Video bags always report 90009, whatever the status. Other bags report 90010 only for status
     * "1" or "5". Any other status, including the local "-4", first closes the open-packet page by
     * packet id and then reports 90009.
     */
    private synchronized void onRegisteredWallet(String status) {
        LogUtils.info("onRegisteredWallet resultCode = " + status);
        if (mTakerBag.isVideoType()) {
            mTakerBag.getStateListener().ifPresent(listener -> listener.onDone(90009, null));
        } else {
            if ("1".equals(status) || TextUtils.equals("5", status)) {
                mTakerBag.getStateListener().ifPresent(listener -> listener.onDone(90010, null));
            } else {
                RedPktUtil.closeOpenRedPktFa(mTakerBag.getRedPktData().getRedPacketId());
                mTakerBag.getStateListener().ifPresent(listener -> listener.onDone(90009, null));
            }
        }
    }
}
