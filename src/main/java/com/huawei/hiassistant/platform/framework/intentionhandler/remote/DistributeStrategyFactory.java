/*
 * Chooses a sender for a request's exec type. "trans" gets a TransDistributeStrategy, and both
 * "messenger" and "deeplink" get a new MessengerDeeplinkDistributeStrategy. Any other type gets a
 * stub that only logs.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import com.huawei.hiassistant.platform.base.bean.recognize.RemoteRequest;
import com.huawei.hiassistant.platform.base.util.KitLog;

class DistributeStrategyFactory {
    /**
     * The stub never calls the callback, so the caller's result handling never runs for an unknown
     * type.
     */
    private static void pseudoDistribute(RemoteRequest request, DistributeStrategy.Callback callback) {
        KitLog.error("DistributeStrategyFactory", "pseudo DistributeStrategy class");
    }

    public static DistributeStrategy getStrategy(String execType) {
        DistributeStrategy strategy;
        // Switching on a null string throws NullPointerException, so callers must pass a non-null
        // exec type. RemoteDirectivesProcessor checks for null before calling.
        switch (execType) {
            case "trans": {
                strategy = new TransDistributeStrategy();
                break;
            }
            case "messenger": {
                strategy = new MessengerDeeplinkDistributeStrategy();
                break;
            }
            case "deeplink": {
                strategy = new MessengerDeeplinkDistributeStrategy();
                break;
            }
            default: {
                KitLog.error("DistributeStrategyFactory", "unknown type:" + execType);
                // Logs the unknown type once here and returns a lambda that delegates to the
                // logging stub.
                return (request, callback) -> pseudoDistribute(request, callback);
            }
        }
        return strategy;
    }
}
