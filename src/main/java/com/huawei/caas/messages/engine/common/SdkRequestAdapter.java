package com.huawei.caas.messages.engine.common;

import android.os.RemoteException;
import android.util.Log;

/**
 * Runs a remote call against a service and reports missing services and remote errors.
 *
 * @param <T> T
 */
public abstract class SdkRequestAdapter<T> {
    private static final int SUCCESS = 1;

    private static final String TAG = SdkRequestAdapter.class.getSimpleName();

    private String mTag;

    public SdkRequestAdapter() {
        this.mTag = "";
    }

    /**
     * Creates an adapter whose log lines are prefixed with the given tag.
     *
     * @param tag String
     */
    public SdkRequestAdapter(String tag) {
        this.mTag = tag;
    }

    /**
     * Make a remote procedure call.
     *
     * @param service T
     * @return int
     */
    public int request(T service) {
        int result = SUCCESS;

        if (service != null) {
            try {
                // Make a remote procedure call.
                result = work(service);
            } catch (RemoteException e) {
                Log.e(TAG, mTag + " remote exception");
            }
        } else {
            Log.e(TAG, mTag + " no service");
        }

        return result;
    }

    /**
     * The work to do, override this method.
     *
     * @param service T
     * @return int
     * @throws RemoteException RemoteException
     */
    public abstract int work(T service) throws RemoteException;
}
