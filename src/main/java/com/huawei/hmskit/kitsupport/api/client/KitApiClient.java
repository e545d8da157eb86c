/*
 * Declares the client contract for reaching the kit service through an IKitAIDLInvoke binding,
 * with query results returned through KitCallback. Callers fill a Builder with connection and
 * failure listeners and build a KitApiClientImpl bound to the application context. They then drive
 * it with connect and disconnect, and isConnected and isConnecting expose its state. Connection
 * changes go to ConnectionCallbacks, and failures go to OnConnectionFailedListener.
 */
package com.huawei.hmskit.kitsupport.api.client;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.kit.aidl.IKitAIDLInvoke;
import com.huawei.hmskit.utils.ObjectChecker;

public abstract class KitApiClient implements ApiClient {

    public abstract void checkAuthorizedSignature(int checkScene, KitCallback callback);

    public abstract void connect(Activity activity);

    public abstract void connect(Context context);

    public abstract void disconnect();

    public abstract void getKitVersionTable(String appId, KitCallback callback);

    public abstract void getPermissionList(String sdkName, int sdkVersion, String apiName, KitCallback callback);

    public abstract IKitAIDLInvoke getService();

    @Override
    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public abstract void setConnectionCallbacks(ConnectionCallbacks connectionCallbacks);

    public abstract void setConnectionFailedListener(OnConnectionFailedListener onConnectionFailedListener);

    public interface ConnectionCallbacks {
        /**
         * These cause codes are the values passed to onConnectionSuspended.
         */
        public static final int CAUSE_API_CLIENT_EXPIRED = 3;
        public static final int CAUSE_NETWORK_LOST = 2;
        public static final int CAUSE_SERVICE_DISCONNECTED = 1;

        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static final class Builder {
        /**
         * This is always the application context, taken in the constructor, so the client never
         * holds the Activity or other Context the caller passed.
         */
        private final Context context;
        /**
         * Both listeners are optional and stay null unless the add methods are called, and build
         * passes them to the client as they are.
         */
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener connectionFailedListener;

        /**
         * A null context fails the check here, before getApplicationContext could be called on it.
         */
        public Builder(Context context) throws NullPointerException {
            ObjectChecker.checkNonNull(context, "context must not be null.");
            this.context = context.getApplicationContext();
        }

        /**
         * Each call makes a new client with whatever listeners are set at that moment, so one
         * builder can produce several clients.
         */
        public KitApiClient build() {
            KitApiClientImpl kitApiClientImpl = new KitApiClientImpl(this.context);
            kitApiClientImpl.setConnectionCallbacks(this.connectionCallbacks);
            kitApiClientImpl.setConnectionFailedListener(this.connectionFailedListener);
            return kitApiClientImpl;
        }

        /**
         * A second call replaces the earlier listener instead of adding another one.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            ObjectChecker.checkNonNull(listener, "listener must not be null.");
            this.connectionCallbacks = listener;
            return this;
        }

        /**
         * As with connection callbacks, only one failure listener is kept, and the last one set
         * wins.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            ObjectChecker.checkNonNull(listener, "listener must not be null.");
            this.connectionFailedListener = listener;
            return this;
        }
    }
}
