/*
 * Asks the awareness service for a fusion feature in two steps: queryFusionFeature creates and
 * connects an AwarenessManager, and once it is connected querySnapshot sends the session json as a
 * snapshot request. The envelope that comes back is turned into a return code and UTF-8 text.
 * Every outcome, success or failure, reaches the caller through reply, which wraps it with
 * DataTransformationUtil. The manager is kept in a field so that disconnectAwareness can release
 * it after a query.
 */
package com.huawei.decision;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.decision.util.DataTransformationUtil;
import com.huawei.hiai.awareness.client.AwarenessEnvelope;
import com.huawei.hiai.awareness.client.AwarenessManager;
import com.huawei.hiai.awareness.client.AwarenessRequest;
import com.huawei.hiai.awareness.client.AwarenessServiceConnection;
import com.huawei.hiai.awareness.client.AwarenessSnapshot;
import com.huawei.hiai.awareness.client.OnEnvelopeReceiver;

import java.nio.charset.StandardCharsets;

/**
 * Queries the fusion feature from the awareness service, for devices whose decision service has
 * no AI data; the answer goes to the callback in the decision service's result form.
 *
 */
public class AwarenessProxy {
    private static final String TAG = "AwarenessProxy";

    /**
     * Success value of the envelope's "Code" argument; the receiver maps it to 0 and passes any
     * other code through unchanged.
     */
    private static final int CODE_SUCCESS = 10000;

    private static final int RET_FAILED = -1;

    /**
     * Replaced by each queryFusionFeature call, so disconnectAwareness reaches only the latest
     * manager and does nothing before the first query.
     */
    private AwarenessManager awarenessManager;

    /**
     * Connects the awareness service and asks it for the fusion feature of the session.
     *
     * @param sessionJson session of the query
     * @param context context
     * @param callback gets the result
     * @throws RemoteException if the callback fails
     */
    public void queryFusionFeature(String sessionJson, Context context, DecisionInnerCallback callback)
        throws RemoteException {
        awarenessManager = new AwarenessManager(context);
        boolean isConnecting = awarenessManager.connectService(new AwarenessServiceConnection() {
            @Override
            public void onConnected() {
                Logger.info(TAG, "awareness connected");
                querySnapshot(sessionJson, callback);
            }

            @Override
            public void onDisconnected() {
                Logger.info(TAG, "awareness disconnected");
            }
        });
        if (!isConnecting) {
            Logger.warn(TAG, "awareness service not available");
            // A refused connect request gets an immediate failure reply with an empty result.
            reply(callback, sessionJson, RET_FAILED, "");
        }
    }

    private void querySnapshot(String sessionJson, DecisionInnerCallback callback) {
        AwarenessSnapshot snapshot = AwarenessSnapshot.create(0).putArg("Content", sessionJson);
        AwarenessRequest request = AwarenessRequest.getSnapshot(snapshot, new OnEnvelopeReceiver.Stub() {
            @Override
            public void onReceive(AwarenessEnvelope envelope) throws RemoteException {
                Bundle args = envelope == null ? null : envelope.getArgs();
                // A missing envelope or argument bundle is reported as a failure with an empty
                // result.
                if (args == null) {
                    reply(callback, sessionJson, RET_FAILED, "");
                    return;
                }
                int code = args.getInt("Code");
                byte[] content = args.getByteArray("Content");
                String result = content == null ? "" : new String(content, StandardCharsets.UTF_8);
                // A missing "Code" reads as 0 from the Bundle; for example, 10000 becomes 0, 5
                // stays 5, and a missing content array gives an empty result.
                reply(callback, sessionJson, code == CODE_SUCCESS ? 0 : code, result);
            }
        });
        if (!awarenessManager.dispatch(request)) {
            // querySnapshot declares no RemoteException, so a failure reply that itself throws is
            // only logged here.
            try {
                reply(callback, sessionJson, RET_FAILED, "");
            } catch (RemoteException e) {
                Logger.error(TAG, "reply failed");
            }
        }
    }

    private static void reply(DecisionInnerCallback callback, String sessionJson, int retCode, String result)
        throws RemoteException {
        callback.onResult(DataTransformationUtil.buildFusionFeatureResult(sessionJson, retCode, result));
    }

    /**
     * Disconnects the awareness service.
     */
    public void disconnectAwareness() {
        if (awarenessManager != null) {
            awarenessManager.disconnectService();
        }
    }
}
