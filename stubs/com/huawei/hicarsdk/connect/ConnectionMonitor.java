/*
 * Stand-in for the HiCar SDK's connection monitor (com.huawei.hicarsdk.connect.ConnectionMonitor).
 * The real monitor listens to the car host; there is no car host here, so the monitor reports the
 * state once when started: not connected.
 */
package com.huawei.hicarsdk.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConnectionMonitor {
    private final Context mContext;
    private final ConnectionListener mListener;

    /** Told whether the phone is connected to a car. */
    public interface ConnectionListener {
        void onConnectionChange(boolean isConnect);
    }

    public ConnectionMonitor(Context context, ConnectionListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** Starts monitoring; with no car host the listener hears "not connected". */
    public void start() {
        if (mListener == null || mContext == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> mListener.onConnectionChange(false));
    }
}
