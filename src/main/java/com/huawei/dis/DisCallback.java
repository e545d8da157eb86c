package com.huawei.dis;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.dis.service.IDisCallback;

/**
 * the result callback to distribute the result from interactive service
 */
public abstract class DisCallback extends IDisCallback.Stub {
    /**
     * Set only by setResultCallback; subclasses read it to forward a result, and null means
     * nothing is forwarded.
     */
    protected DisCallback mResultCallback;

    /**
     * clean result callback
     */
    public void clearResultCallback() {
        // After clearing, a result that arrives late is dropped by any subclass that checks for
        // null before forwarding.
        setResultCallback(null);
    }

    /**
     * result, must to be implemented
     *
     * @param type        call type
     * @param resultCode  result code
     * @param resultValue result value
     * @throws RemoteException NA
     */
    @Override
    public abstract void onResult(int type, int resultCode, String resultValue) throws RemoteException;

    /**
     * called when timeout
     */
    public void onTimeout() {
        Log.e("DisCallback", "onTimeout");
    }

    /**
     * set the callback that receives the forwarded result
     *
     * @param resultCallback result callback
     * @return this callback
     */
    public DisCallback setResultCallback(DisCallback resultCallback) {
        // Returns this so the call can be chained right after construction.
        mResultCallback = resultCallback;
        return this;
    }
}
