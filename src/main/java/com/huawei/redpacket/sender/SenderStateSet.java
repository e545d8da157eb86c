/*
 * Opens the FA create page using the Sender's group flag and member count. Sender runs this for
 * SEND_P1_SET only; the stay phase creates the object but never calls nextStep.
 */
package com.huawei.redpacket.sender;

import com.huawei.redpacket.utils.RedPktUtil;

public class SenderStateSet extends SenderState {

    private static final String TAG = SenderStateSet.class.getSimpleName();

    @Override
    public String getState() {
        return SEND_P1_SET;
    }

    @Override
    public void nextStep(Sender parent) {
        // A null Sender is ignored and no page is opened.
        if (parent == null) {
            return;
        }

        RedPktUtil.startRedPktCreatePage(parent.isGroup(), parent.getMemberCount(), 160);
    }

}
