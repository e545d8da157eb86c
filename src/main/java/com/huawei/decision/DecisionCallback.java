package com.huawei.decision;

import android.os.RemoteException;

/**
 * Callback of a message dispatched to the decision service: the result comes as json text; a
 * timed message that gets no result in time gets onTimeout.
 */
public abstract class DecisionCallback implements TimeoutCallback {
    /**
     * result, must to be implemented
     *
     * @param result the result json
     * @throws RemoteException NA
     */
    public abstract void onResult(String result) throws RemoteException;
}
