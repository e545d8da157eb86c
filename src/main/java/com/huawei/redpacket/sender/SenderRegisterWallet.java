/*
 * Runs the wallet-registration phase. If the wallet version is supported, it starts registration
 * and passes the listener's result code unchanged to Sender.onRegisteredWallet. If not, it reports
 * "-4" straight away, so Sender shows the unsupported-version notice and returns to the stay
 * phase.
 */
package com.huawei.redpacket.sender;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.redpacket.hwwallet.HwWallet;
import com.huawei.redpacket.utils.RedPktUtil;

public class SenderRegisterWallet extends SenderState {
    private static final String CURRENT_PHASE = SEND_P6_REGISTER_WALLET;

    @Override
    public String getState() {
        return CURRENT_PHASE;
    }

    @Override
    public void nextStep(@NonNull final Sender sender) {
        if (HwWallet.getInstance().checkWalletVersion(sender.getContext())) {
            // The FA gets the 90005 state notice before registration starts.
            RedPktUtil.notifyFaCreateState(90005);
            // 调注册钱包的接口
            HwWallet.getInstance().registerWallet(sender.getContext(), "pages/create_pkt/create_pkt", true,
                    new HwWallet.WalletRegisterListener() {
                        @Override
                        public void onRegistered(String resultCode) {
                            sender.onRegisteredWallet(resultCode);
                        }
                    });
        } else {
            LogUtils.error("not supported wallet, cant work");
            sender.onRegisteredWallet("-4");
        }
    }
}
