package com.huawei.hmskit.kitsupport.api.client;

import android.content.Context;

import com.huawei.hmskit.utils.KitChecker;

/**
 * An abstract client. Obtain instances through Builder, which always builds a KitApiClientImpl.
 */
public abstract class ApiClient {
    /**
     * a loosely-coupled connect interface, for service reply the result.
     *
     * @param request the request content.
     * @param reqType the request type.
     * @param apiName the api name.
     * @param callback the callback of service reply the result.
     */
    public  abstract void requestWithParams(String request, int reqType, String apiName, KitResponseListener callback);

    /**
     * a loosely-coupled connect interface, for service reply the result.
     *
     * @param reqType the request type.
     * @param callback the callback of service reply the result.
     */
    public abstract void requestByCode(int reqType, KitResponseListener callback);

    /**
     * a loosely-coupled connect interface, for service reply the result.
     *
     * @param serviceAction the service action to connect.
     * @param callback the callback of service reply the result.
     */
    public abstract void requestByName(String serviceAction, KitResponseListener callback);

    /**
     * Connects the client.
     */
    public abstract void connect();

    /**
     * judge if the client is connected or not.
     *
     * @return if the client is connected or not.
     */
    public abstract boolean isConnected();

    /**
     * judge if the client is connecting or not.
     *
     * @return if the client is connecting or not.
     */
    public abstract boolean isConnecting();

    /**
     * Sets the context coupled with this ApiClient instance.
     *
     * @param context a context.
     */
    public abstract void setContext(Context context);

    /**
     * Builder class used for creating API client instances in a general way.
     */
    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks connectionCallbacks;
        private ConnectionFailedListener connectionFailedListener;

        /**
         * Creates a new builder for an {@link ApiClient} instance.
         *
         * @param context a context.
         */
        public Builder(Context context) {
            if (context == null) {
                // A null context is kept as null and passed on to the client rather than rejected
                // here.
                this.context = null;
            } else {
                // Holds the application context so the client does not keep an Activity alive
                // after it is destroyed.
                this.context = context.getApplicationContext();
            }
        }

        /**
         * Registers a callback for a {@link ApiClient} instance when it is connected or
         * disconnected.
         *
         * @param listener a listener of the {@link ConnectionCallbacks} object.
         * @return a {@link Builder} instance.
         */
        public Builder setConnectionCallbacks(ConnectionCallbacks listener) {
            // Null is rejected here, but build still works when this setter is never called and
            // passes null callbacks on.
            KitChecker.checkNonNull(listener, "listener must not be null.");
            connectionCallbacks = listener;
            return this;
        }

        /**
         * Registers a callback for a {@link ApiClient} that may not be connected.
         *
         * @param listener a listener of {@link ConnectionFailedListener} object.
         * @return a {@link Builder} instance.
         */
        public Builder setConnectionFailedListener(ConnectionFailedListener listener) {
            // As with connection callbacks, skipping this call leaves the listener null in the
            // built client.
            KitChecker.checkNonNull(listener, "listener must not be null.");
            connectionFailedListener = listener;
            return this;
        }

        /**
         * Creates the {@link ApiClient} instance.
         */
        public ApiClient build() {
            KitApiClientImpl client = new KitApiClientImpl(context);
            client.setConnectionListener(connectionCallbacks);
            client.setConnectionFailedListener(connectionFailedListener);
            return client;
        }
    }

    /**
     * Provides callbacks that are called by when a connection status changes.
     */
    public interface ConnectionCallbacks {
        void onConnected();

        /**
         * errorCode is the reason the connection dropped, as reported by the implementation.
         */
        void onConnectionSuspended(int errorCode);
    }

    /**
     * Provides callbacks that are called by when connecting is failed.
     */
    public interface ConnectionFailedListener {
        /**
         * Despite its name, errorCode is a ConnectionResult object rather than an int code.
         */
        void onConnectionFailed(ConnectionResult errorCode);
    }
}
