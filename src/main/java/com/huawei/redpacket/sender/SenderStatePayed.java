/*
 * Finishes a successful payment. It requires both the stored create request and the response. It
 * then reports the paid result through RedPktUtil and gives the red packet id and the request to
 * the Sender's callback, if one is set.
 */
package com.huawei.redpacket.sender;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.platformapi.message.redpacket.bean.CreateRedPacketReq;
import com.huawei.redpacket.model.CreateRedPacketResp;
import com.huawei.redpacket.utils.RedPktUtil;

public class SenderStatePayed extends SenderState {
    private static final String CURRENT_PHASE = SEND_P9_PAYED;
    private static final String TAG = SenderStatePayed.class.getSimpleName();

    @Override
    public String getState() {
        return CURRENT_PHASE;
    }

    @Override
    public void nextStep(Sender parent) {
        CreateRedPacketReq bean = parent.getCreateRedPacketReq();
        CreateRedPacketResp pkt = parent.getCreateRedPacketResp();
        // If either object is missing, the method returns without notifying RedPktUtil or the
        // callback.
        if (bean == null || pkt == null) {
            LogUtils.error("nextStop, return because null object resp " + pkt);
            return;
        }
        LogUtils.error("nextStop, onPay ");

        RedPktUtil.onPayRedPktResult(true);

        // getCallback returns an Optional and never null, so ifPresent is what skips the call when
        // no callback was registered.
        if (parent.getCallback() != null) {
            parent.getCallback().ifPresent(
                    callback -> callback.onPayed(true, pkt.getRedPacketId(), parent.getCreateRedPacketReq()));
        }

    }
}
