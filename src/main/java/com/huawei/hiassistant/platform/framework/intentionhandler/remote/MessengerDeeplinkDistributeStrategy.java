/*
 * Sends messenger and deeplink requests through the dis service, using a command type chosen from
 * the exec type. It forwards the reply's result code, or a timeout code, to the callback and then
 * reports it through fullSceneReport.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.bean.recognize.RemoteRequest;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;
import com.huawei.hiassistant.platform.base.util.KitLog;

class MessengerDeeplinkDistributeStrategy extends AbstractDistributeStrategy {
    @Override
    public void distribute(RemoteRequest request, Callback callback) {
        KitLog.info("DistributeMessengerOrDeeplink", "distribute");
        // Taken before sending, so the reported delay covers the whole round trip to the remote
        // device.
        long disDispatchTime = System.currentTimeMillis();
        final CommandData remoteCommandData = request.getCommandData();
        final String commandDataStr = GsonUtils.toJson(remoteCommandData);
        String execType = request.getExecType();
        int type;
        // "messenger" is sent as type 2 and "deeplink" as type 1. Any other exec type logs and
        // returns without sending and without calling the callback.
        if ("messenger".equals(execType)) {
            type = 2;
        } else if ("deeplink".equals(execType)) {
            type = 1;
        } else {
            KitLog.error("DistributeMessengerOrDeeplink", "error execType");
            return;
        }
        ModuleInstanceFactory.Ability.disService()
            .sendDisCommand(type, commandDataStr, new DisCallbackAdapter() {
                @Override
                public void onResult(int requestId, int resultCode, String resultData) {
                    KitLog.info("DistributeMessengerOrDeeplink", "executeSwitchDevice result type is " + resultCode);
                    // The result code is passed through unchanged, and the callback runs before
                    // the report.
                    callback.onDone(resultCode);
                    fullSceneReport(disDispatchTime, remoteCommandData, resultCode);
                }

                @Override
                public void onTimeout() {
                    KitLog.info("DistributeMessengerOrDeeplink", "executeSwitchDevice timeout");
                    // A timeout is reported to both the callback and the record as
                    // ERROR_DIS_TIMEOUT, which is -10.
                    callback.onDone(ERROR_DIS_TIMEOUT);
                    fullSceneReport(disDispatchTime, remoteCommandData, ERROR_DIS_TIMEOUT);
                }
            });
    }
}
