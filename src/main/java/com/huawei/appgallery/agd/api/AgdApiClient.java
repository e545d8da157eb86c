package com.huawei.appgallery.agd.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The client of the app market's distribution service. With no app market on the device a client
 * never connects: its callbacks hear that the service is missing.
 */
public class AgdApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean isConnecting;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AgdApiClient(Builder builder) {
        context = builder.context;
        callbacks = new ArrayList<>(builder.callbacks);
    }

    public Context getContext() {
        return context;
    }

    /** The market is not there: the callbacks hear that the service is missing. */
    public void connect() {
        isConnecting = true;
        handler.post(() -> {
            isConnecting = false;
            ConnectionResult result = new ConnectionResult(ApiStatusCodes.SERVICE_MISSING, "app market not installed");
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnectionFailed(result);
            }
        });
    }

    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        isConnecting = false;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    /** Connection events. */
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);

        void onConnectionFailed(ConnectionResult connectionResult);
    }

    /** Builds a client. */
    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public AgdApiClient build() {
            return new AgdApiClient(this);
        }
    }
}
