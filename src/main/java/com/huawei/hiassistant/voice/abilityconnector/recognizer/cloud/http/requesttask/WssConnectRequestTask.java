/*
 * Registers and connects the WebSocket manager held by HttpReqManager to a fixed address, with a
 * given callback and reconnect flag. doExecute checks cancellation both before and after
 * registerAndConnect. If the task was cancelled in between, it destroys the manager's connection.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssRspCallBack;

public class WssConnectRequestTask extends AbsRequestTask {
    private String connectAddress;
    private WssRspCallBack callBack;
    /**
     * Passed unchanged to registerAndConnect; this class does not read it otherwise.
     */
    private boolean isReconnect;

    public WssConnectRequestTask(String connectAddress, WssRspCallBack callBack, boolean isReconnect) {
        this.connectAddress = connectAddress;
        this.callBack = callBack;
        this.isReconnect = isReconnect;
    }

    @Override
    public boolean doExecute(Bundle bundle, HttpReqManager httpReqManager, HttpRspCallback httpRspCallback) {
        if (bundle == null) {
            KitLog.error("WssConnectTask", "doExecute bundle is null");
            return true;
        }
        if (isCancel) {
            KitLog.info("WssConnectTask", "doExecute task is canceled");
            return true;
        }
        KitLog.info("WssConnectTask", "doExecute ");
        HttpReqManager.getWebSocketManager().registerAndConnect(bundle, connectAddress, callBack, isReconnect);
        // A cancel can arrive while registerAndConnect runs; this second check destroys the
        // connection so a cancelled task does not leave it in place.
        if (isCancel) {
            KitLog.warn("WssConnectTask", "task is canceled, destroy connection.");
            HttpReqManager.getWebSocketManager().destroy();
        }
        return true;
    }
}
