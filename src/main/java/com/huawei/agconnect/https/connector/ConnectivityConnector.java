package com.huawei.agconnect.https.connector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Used to check if there are active networks.
 */
public class ConnectivityConnector implements Connector {

    /**
     * Lazily created once per process and then shared; later calls to getInstance ignore their
     * context argument.
     */
    private static ConnectivityConnector instance;

    private static final Object lock = new Object();

    private final Context context;

    /**
     * Prefers the application context so the singleton does not hold an Activity alive; falls back
     * to the given context when that is null.
     */
    private ConnectivityConnector(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    /**
     * Return an instance of ConnectivityConnector
     *
     * @param context context
     * @return instance
     */
    public static ConnectivityConnector getInstance(Context context) {
        // The lock makes concurrent first calls create exactly one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new ConnectivityConnector(context);
            }
            return instance;
        }
    }

    /**
     * Check if there is any active network.
     *
     * @return whether there is any active network, return true if yes and false if no
     */
    @Override
    public boolean hasActiveNetwork() {
        // Returns false, never throws, when the context, the system service or the active network
        // info is missing.
        if (context != null) {
            ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void logger(String tag, String message) {
        Log.d(tag, message);
    }
}
