/*
 * Makes one attempt to send an order string to the bound pay service, binding first and waiting
 * when no service is connected. Each service check is repeated inside a block synchronized on
 * PayServiceManager.lock, the lock the connection callback uses to set the service and call
 * notifyAll. A service still missing after the one-second wait either ends the attempt with an
 * error or is handed to retryConnect with one fewer retry. Every other path ends in one
 * notifyError call.
 */
package com.huawei.petalpaysdk;

import android.os.RemoteException;

import com.huawei.petalpay.aidl.PetalPayReq;
import com.huawei.petalpay.aidl.PetalPayResp;
import com.huawei.petalpaysdk.entity.callback.ResultCallback;
import com.huawei.petalpaysdk.pay.PetalPayServiceException;

public class PayRetryTask implements Runnable {

    public final PayServiceManager owner;
    /**
     * Attempts left; at zero or below, a service still missing ends in error v1:0002 instead of
     * another retry.
     */
    public final int retryCount;
    public final String orderStr;
    public final PetalPayReq request;
    public final ResultCallback callback;

    public PayRetryTask(PayServiceManager manager, int i, String str, PetalPayReq aidlReq, ResultCallback resultCallback) {
        owner = manager;
        this.retryCount = i;
        this.orderStr = str;
        this.request = aidlReq;
        this.callback = resultCallback;
    }

    @Override
    public void run() {
        // These stay null and empty unless their branch runs, so notifyError gets a response with
        // an empty string on success and a null response with an error code on failure.
        PetalPayResp resp = null;
        String str = "";
        try {
            if (PayServiceManager.getService(owner) == null) {
                synchronized (PayServiceManager.lock) {
                    if (PayServiceManager.getService(owner) == null) {
                        LogUtil.error("PayService", "mPetalPayService is null", null, false);
                        // If binding cannot start, the wallet's pay page is the fallback; only
                        // when both fail does the attempt stop with v1:0001.
                        if (!PayServiceManager.bindPayService(owner)) {
                            if (PayServiceManager.findPayPage(owner)) {
                                LogUtil.info("PayService", "find empty page in wallet", false);
                            } else {
                                LogUtil.error("PayService", PayErrorMessages.errorMessages.get("v1:0001"), null, false);
                                throw new PetalPayServiceException("v1:0001");
                            }
                        }
                    }
                }
            }

            if (PayServiceManager.getService(owner) == null) {
                synchronized (PayServiceManager.lock) {
                    if (PayServiceManager.getService(owner) == null) {
                        // wait releases the lock so onServiceConnected can take it and call
                        // notifyAll; it returns on that signal or after 1000 ms, and the next
                        // check reads the service again.
                        PayServiceManager.lock.wait(1000);
                    }
                }
            }

            if (PayServiceManager.getService(owner) == null) {
                synchronized (PayServiceManager.lock) {
                    if (PayServiceManager.getService(owner) == null) {
                        if (this.retryCount <= 0) {
                            LogUtil.error("PayService", PayErrorMessages.errorMessages.get("v1:0002"), null, false);
                            throw new PetalPayServiceException("v1:0002 retryTime:" + 6);
                        } else {
                            // Returns without calling notifyError; the callback is passed on to
                            // retryConnect with the decremented count.
                            PayServiceManager.retryConnect(owner, this.orderStr, this.request, this.callback, this.retryCount - 1);
                            return;
                        }
                    }
                }
            }

            resp = PayServiceManager.callPetalPay(owner, this.orderStr, this.request);

        } catch (RemoteException e) {
            LogUtil.error("PayService", PayErrorMessages.errorMessages.get("v1:0003"), null, false);
            // The exception's simple class name is appended, e.g. a DeadObjectException gives
            // v1:0003DeadObjectException.
            str = str + "v1:0003" + e.getClass().getSimpleName();
        } catch (InterruptedException e) {
            LogUtil.error("PayService", PayErrorMessages.errorMessages.get("v1:0004"), null, false);
            str = str + "v1:0004";
        } catch (PetalPayServiceException e) {
            LogUtil.error("PayService", e.getMessage(), null, false);
            str = e.getMessage();
        }

        PayServiceManager.notifyError(owner, str, resp, this.callback);
    }
}
