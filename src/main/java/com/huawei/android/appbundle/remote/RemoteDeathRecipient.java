package com.huawei.android.appbundle.remote;

import android.os.IBinder;

/**
 * Death recipient of the remote binder.
 */
final class RemoteDeathRecipient implements IBinder.DeathRecipient {
    /**
     * Remote manager.
     */
    private final RemoteManager mRemoteManager;

    /**
     * Constructor.
     *
     * @param remoteManager Remote manager
     */
    public RemoteDeathRecipient(final RemoteManager remoteManager) {
        mRemoteManager = remoteManager;
    }

    @Override
    public void binderDied() {
        // binderDied is called on a binder thread. This only notifies the listener and does not
        // change the binding state.
        mRemoteManager.reportBinderDeath();
    }
}
