/*
 * Receives USP system messages for tunnel management. It passes type 102 to the RmtDeviceStateSync
 * singleton as fetched remote device state and logs any other type.
 */
package com.huawei.caas.login;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

/**
 * 隧道管理回调类
 *
 */
public class HiTunCallBack implements UspSysCb {
    private static final String TAG = "HiTunCallBack";

    @Override
    public int onRecvMsg(UspMessage message) {
        // Returns 1 only for null; unknown types are logged and still return 0.
        if (message == null) {
            HwLogUtil.e(TAG, "received message is null");
            return 1;
        }
        int msgType = message.getMsg();
        switch (msgType) {
            case 102:
                RmtDeviceStateSync.getInstance().onStateFetched(message);
                break;
            default:
                HwLogUtil.i(TAG, "received unknow message : " + msgType);
        }
        return 0;
    }
}
