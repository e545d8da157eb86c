/*
 * Turns each binding event into a task posted to RemoteManager, passing this connection and, on
 * connect, the service binder.
 */
package com.huawei.android.appbundle.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the remote service; hands the connect and disconnect events to the manager's
 * handler thread.
 */
final class RemoteServiceConnection implements ServiceConnection {
    final RemoteManager mRemoteManager;

    RemoteServiceConnection(final RemoteManager remoteManager) {
        mRemoteManager = remoteManager;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        mRemoteManager.mSplitLogger.info("ServiceConnectionImpl.onServiceConnected(%s)", name);
        // The binder is not used here; ServiceConnectedTask receives it together with this
        // connection and does the work later.
        mRemoteManager.post(new ServiceConnectedTask(this, service));
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        mRemoteManager.mSplitLogger.info("ServiceConnectionImpl.onServiceDisconnected(%s)", name);
        // The disconnect task receives only this connection, since there is no binder to hand
        // over.
        mRemoteManager.post(new ServiceDisconnectedTask(this));
    }
}
