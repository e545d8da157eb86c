/*
 * Sends the Bundle's "requestBody" string through the WebSocket manager held by HttpReqManager,
 * unless the Bundle is null or the task has been cancelled.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;

public class WssEventRequestTask extends AbsRequestTask {

    @Override
    public boolean doExecute(Bundle bundle, HttpReqManager httpReqManager, HttpRspCallback httpRspCallback) {
        if (bundle == null) {
            KitLog.error("WssEventTask", "doExecute bundle is null");
            return true;
        }
        if (isCancel) {
            KitLog.info("WssEventTask", "doExecute task is canceled");
            return true;
        }
        KitLog.info("WssEventTask", "doExecute");
        // The httpReqManager and httpRspCallback arguments are not used here; the send goes
        // through the static WebSocket manager.
        HttpReqManager.getWebSocketManager().sendStringData(bundle.getString("requestBody"));
        return true;
    }
}
