package com.huawei.hms.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * Process-wide set-up of the kit: the connection pool that the clients share.
 */
public class NetworkKit {
    private static final NetworkKit INSTANCE = new NetworkKit();

    private volatile ConnectionPool connectionPool;

    private volatile String options;

    public static NetworkKit getInstance() {
        return INSTANCE;
    }

    /**
     * Initializes the kit; the callback learns whether it succeeded.
     *
     * @param context the context
     * @param callback the callback
     */
    public static void init(Context context, Callback callback) {
        init(context, callback, null);
    }

    /**
     * Initializes the kit with options; the callback learns whether it succeeded.
     *
     * @param context the context
     * @param callback the callback
     * @param options json options
     */
    public static void init(Context context, Callback callback, String options) {
        INSTANCE.options = options;
        if (callback != null) {
            callback.onResult(context != null);
        }
    }

    public void initConnectionPool(int maxIdleConnections, long keepAlive, TimeUnit timeUnit) {
        connectionPool = new ConnectionPool(maxIdleConnections, keepAlive, timeUnit);
    }

    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * QUIC is not available over OkHttp; the hint is not used.
     */
    public void addQuicHint(boolean enableQuic, String... hosts) {
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    /**
     * Learns the outcome of init.
     */
    public abstract static class Callback {
        public abstract void onResult(boolean success);
    }
}
