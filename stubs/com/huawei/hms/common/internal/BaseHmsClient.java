package com.huawei.hms.common.internal;

import android.content.Context;

/**
 * Stand-in for the HMS SDK's base client that binds to the HMS Core service. This device has no
 * HMS Core: the client never connects, and tells its failure listener so.
 */
public class BaseHmsClient implements AnyClient {
    /** Code the SDK gives when the HMS Core service is missing from the device. */
    public static final int SERVICE_MISSING = 1;

    private final Context context;

    private final ClientSettings clientSettings;

    private final OnConnectionFailedListener onConnectionFailedListener;

    private final ConnectionCallbacks connectionCallbacks;

    public BaseHmsClient(Context context, ClientSettings clientSettings,
        OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        this.context = context;
        this.clientSettings = clientSettings;
        this.onConnectionFailedListener = onConnectionFailedListener;
        this.connectionCallbacks = connectionCallbacks;
    }

    public Context getContext() {
        return context;
    }

    /** Tries to connect; without HMS Core it fails at once. */
    public void connect(int minApkVersion) {
        if (onConnectionFailedListener != null) {
            onConnectionFailedListener.onConnectionFailed(SERVICE_MISSING);
        }
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void disconnect() {
        if (connectionCallbacks != null) {
            connectionCallbacks.onConnectionSuspended(SERVICE_MISSING);
        }
    }

    /** Told when a connection attempt fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(int resultCode);
    }

    /** Told when the connection is made or lost. */
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int reason);
    }
}
