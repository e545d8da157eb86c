package com.huawei.decision;

import android.content.Context;

import com.huawei.decision.util.VersionCapabilityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Holds the connection to the decision service: binds it, and runs each message on the connection,
 * keeping the messages that come while the service is away until it is connected again.
 *
 */
public class DecisionServiceImpl implements RemoteServiceConnection.OnConnectListener {
    private static final String TAG = "DecisionServiceImpl";

    private final Context context;

    private final RemoteServiceConnection connection;

    private final List<Function<RemoteServiceConnection, Boolean>> pendingMessages = new ArrayList<>();

    private volatile boolean isConnected;

    private Runnable connectedAction;

    /**
     * A service that supports AI data speaks the upgraded format; older ones get the downgraded
     * one.
     *
     * @param context app context
     */
    public DecisionServiceImpl(Context context) {
        this.context = context;
        this.connection = VersionCapabilityUtil.isSupportAiData(context)
            ? new ServiceConnectionUpgrade(context) : new ServiceConnectionDowngrade(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Binds the service; connectedAction runs when it is connected.
     *
     * @param listener told about errors
     * @param connectedAction run on connection
     * @return whether the bind request was accepted
     */
    public boolean bind(DecisionServiceSdkListener listener, Runnable connectedAction) {
        this.connectedAction = connectedAction;
        return connection.bind(context, listener, this);
    }

    /**
     * Runs the message on the connection. While the service is not connected, the message waits
     * and the service is bound again; a failed rebind drops it.
     *
     * @param message the work to do on the connection
     * @param callback the caller's callback
     * @return whether the message was sent or is waiting
     */
    public boolean dispatchMessage(Function<RemoteServiceConnection, Boolean> message, TimeoutCallback callback) {
        synchronized (pendingMessages) {
            if (isConnected) {
                return Boolean.TRUE.equals(message.apply(connection));
            }
            Logger.info(TAG, "service not connected, message waits for the connection");
            pendingMessages.add(message);
        }
        if (!connection.reBind(context, this)) {
            synchronized (pendingMessages) {
                pendingMessages.remove(message);
            }
            return false;
        }
        return true;
    }

    /**
     * Unbinds the service.
     *
     * @return whether it was unbound
     */
    public boolean release() {
        isConnected = false;
        return connection.unbind(context);
    }

    @Override
    public void onConnect() {
        Logger.info(TAG, "onConnect");
        List<Function<RemoteServiceConnection, Boolean>> waiting;
        synchronized (pendingMessages) {
            isConnected = true;
            waiting = new ArrayList<>(pendingMessages);
            pendingMessages.clear();
        }
        for (Function<RemoteServiceConnection, Boolean> message : waiting) {
            message.apply(connection);
        }
        Runnable action = connectedAction;
        connectedAction = null;
        if (action != null) {
            action.run();
        }
    }

    @Override
    public void onDisconnect() {
        Logger.info(TAG, "onDisconnect");
        isConnected = false;
    }
}
