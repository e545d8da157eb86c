package com.huawei.decision;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Entry of the decision service SDK: create it, then dispatch messages or execute events on the
 * service.
 *
 */
public class DecisionServiceSdk {
    private static final String TAG = "DecisionServiceSdk";

    private final DecisionServiceImpl decisionService;

    private final DeprecatedClient deprecatedClient;

    private DecisionServiceSdk(DecisionServiceImpl decisionService) {
        this.decisionService = decisionService;
        this.deprecatedClient = new DeprecatedClient(decisionService);
    }

    /**
     * Creates the SDK: binds the decision service, and hands the SDK to the listener once the
     * service is connected.
     *
     * @param context context
     * @param packageName the caller's package, the context's when null
     * @param listener gets the SDK or the error
     */
    public static void create(Context context, String packageName, DecisionServiceSdkListener listener) {
        if (listener == null) {
            Logger.warn(TAG, "listener is null in create");
            return;
        }
        if (context == null) {
            DecisionServiceSdkListener.Error error = DecisionServiceSdkListener.Error.INIT_FAILED_INVALID_PARAMS;
            listener.onError(error.getErrorCode(), error.getErrorMsg());
            return;
        }
        Logger.info(TAG, "create for " + (packageName != null ? packageName : context.getPackageName()));
        DecisionServiceImpl impl = new DecisionServiceImpl(context.getApplicationContext() != null
            ? context.getApplicationContext() : context);
        DecisionServiceSdk sdk = new DecisionServiceSdk(impl);
        impl.bind(listener, () -> listener.onSuccess(sdk));
    }

    /**
     * Dispatches a message (extras "session" and "content") to the service.
     *
     * @param intent the message
     * @param callback gets the result or the timeout
     * @return whether the message was sent or is waiting for the connection
     */
    public boolean dispatchMessage(Intent intent, DecisionCallback callback) {
        return decisionService.dispatchMessage(connection -> connection.dispatch(intent, callback), callback);
    }

    /**
     * Executes an event in the older form.
     *
     * @param category category
     * @param id event id
     * @param eventBody event body
     * @param callback gets the result or the timeout
     * @param timeOut timeout in milliseconds, no timeout when not positive
     * @return whether the event was sent or is waiting for the connection
     */
    public boolean executeEvent(String category, String id, Map<String, Object> eventBody,
        DeprecatedCallback callback, long timeOut) {
        return deprecatedClient.executeEvent(category, id, eventBody, callback, timeOut);
    }

    /**
     * Unbinds the service.
     */
    public void release() {
        decisionService.release();
    }
}
