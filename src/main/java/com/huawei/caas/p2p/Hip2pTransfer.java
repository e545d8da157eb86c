/*
 * Binds one UspHip2p channel id to a data receiver. Registration passes this object to UspHip2p,
 * incoming data for the matching channel is checked and handed to Hip2pManager, and outgoing data
 * is length-checked before UspHip2p.sendData.
 */
package com.huawei.caas.p2p;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspHip2p;

public class Hip2pTransfer implements UspHip2p.DataReceiver {
    private static final String LOG_TAG = "Hip2pTransfer";

    // transfer data max length
    private static final int DATA_MAX_LENGTH = 1024;

    private static final int SEND_DATA_ERROR = -1;

    private int mChannelId;

    public Hip2pTransfer(int id) {
        mChannelId = id;
    }

    public void setDataReceiverCallBack() {
        HwLogUtil.d(LOG_TAG, "hip2p setDataReceiverCallBack objId=" + mChannelId);
        UspHip2p.setDataReceiverCallBack(mChannelId, this);
    }

    public void removeDataReceiverCallBack(int id) {
        HwLogUtil.d(LOG_TAG, "hip2p remove DataReceiverCallBack objId=" + mChannelId);
        // Removes the receiver registered under the given id, which need not be this object's
        // channel id.
        UspHip2p.removeDataReceiverCallBack(id);
    }

    @Override
    public void onDataReceived(int objId, byte[] data, int len) {
        if (objId != mChannelId) {
            HwLogUtil.e(LOG_TAG, "channel error, channel id:" + mChannelId + "objId\uff1a" + objId);
            return;
        }
        // A len of zero passes and is forwarded; only null data or a negative length is dropped.
        if (data == null || len < 0) {
            HwLogUtil.e(LOG_TAG, "DataReceived invalid param.");
            return;
        }
        Hip2pManager.onDataReceived(data, len);
    }

    public int sendData(char type, byte data[]) {
        if (data == null) {
            HwLogUtil.e(LOG_TAG, "sendData failed, error params!");
            return SEND_DATA_ERROR;
        }
        // Payloads up to 1024 bytes are sent, so 1024 passes while 1025 returns -1 without calling
        // UspHip2p.
        if (data.length > DATA_MAX_LENGTH) {
            HwLogUtil.e(LOG_TAG, "sendData failed, data length is invalid!");
            return SEND_DATA_ERROR;
        }
        return UspHip2p.sendData(mChannelId, type, data);
    }
}
