/*
 * Wraps one RedPktReceiver under the JSON key "receiverInfo". When that key is missing,
 * getReceiver returns null.
 */
package com.huawei.redpacket.bean;

import com.google.gson.annotations.SerializedName;

public class RedPktReceiverInfo {
    @SerializedName("receiverInfo")
    private RedPktReceiver mReceiver;

    public RedPktReceiver getReceiver() {
        return mReceiver;
    }

    public void setReceiver(RedPktReceiver receiver) {
        mReceiver = receiver;
    }
}
