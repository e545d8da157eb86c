/*
 * Starts one payment operation on the bound pay service and delivers the resulting PayState
 * through notifyResult with the caller's handler and request code. When no service is connected it
 * binds, or falls back to the wallet's pay page, then waits up to one second on
 * PayServiceManager.lock for the connection callback's notifyAll. It makes a single attempt: a
 * service still missing after the wait is reported at once rather than retried. The payType string
 * picks which service method receives payData and the user id.
 */
package com.huawei.petalpaysdk;

import android.os.Handler;
import android.os.RemoteException;

import com.huawei.petalpay.aidl.PayState;

public class PayStartTask implements Runnable {
    public final PayServiceManager owner;
    public final Handler handler;
    public final int requestCode;
    /**
     * Selects the service method in run; any value not among the listed types is sent to startPay.
     */
    public final String payType;
    public final String payData;

    public PayStartTask(PayServiceManager manager, Handler handler, int i, String str, String str2) {
        owner = manager;
        this.handler = handler;
        this.requestCode = i;
        this.payType = str;
        this.payData = str2;
    }

    @Override
    public void run() {
        if (PayServiceManager.getService(owner) == null) {
            synchronized (PayServiceManager.lock) {
                if (PayServiceManager.getService(owner) == null) {
                    LogUtil.info("PayService", "need to connect and bind", false);
                    // The null check is repeated after taking the lock because the service may
                    // have been set while this thread waited for the lock.
                    if (!PayServiceManager.bindPayService(owner)) {
                        if (!PayServiceManager.findPayPage(owner)) {
                            LogUtil.error("PayService", "bindService failed", null, false);
                            PayState payState = new PayState();
                            payState.setStatusCode("1");
                            // A fresh state with status code "1" is reported and run returns, so
                            // this path also calls notifyResult exactly once.
                            PayServiceManager.notifyResult(owner, payState, handler, requestCode);
                            return;
                        }
                        LogUtil.info("PayService", "find service page", false);
                    }
                }
            }
        }
        PayState payState = new PayState();
        // Status "1" is preset so the timeout, RemoteException and InterruptedException paths all
        // report it; only a completed service call replaces it.
        payState.setStatusCode("1");
        // Logged for a RemoteException; the InterruptedException branch overwrites it before
        // logging.
        String str = "ConnectViaAidl RemoteException";
        try {
            if (PayServiceManager.getService(owner) == null) {
                synchronized (PayServiceManager.lock) {
                    if (PayServiceManager.getService(owner) == null) {
                        // wait gives up the lock so the connection callback can set the service
                        // and call notifyAll; it returns on that signal or after 1000 ms.
                        PayServiceManager.lock.wait(1000);
                    }
                }
            }
            if (PayServiceManager.getService(owner) == null) {
                synchronized (PayServiceManager.lock) {
                    if (PayServiceManager.getService(owner) == null) {
                        LogUtil.error("PayService", "get binder failed", null, false);
                        PayServiceManager.notifyResult(owner, payState, handler, requestCode);
                        return;
                    }
                }
            }
            // Read only once the service is known to be present, and passed unchanged as the
            // second argument to whichever method is chosen.
            String userId = PayServiceManager.getUserId(owner);
            String str2 = this.payType;
            if (str2.equals("AGMT_WITHHOLD")) {
                LogUtil.info("PayService", "start startSignWithhold", false);
                payState = PayServiceManager.getService(owner).startSignWithhold(payData, userId);
            } else if (str2.equals("REDPACK_SND")) {
                LogUtil.info("PayService", "start startPayForRedPacket", false);
                payState = PayServiceManager.getService(owner).startPayForRedPacket(payData, userId);
            } else if (str2.equals("THIRD_PAY_COLLECTION")) {
                LogUtil.info("PayService", "start startThirdPay", false);
                payState = PayServiceManager.getService(owner).startThirdPay(payData, userId);
            } else if (str2.equals("WITHHOLD_ORDER")) {
                LogUtil.info("PayService", "start startWithholdOrder", false);
                payState = PayServiceManager.getService(owner).startWithholdOrder(payData, userId);
            } else if (str2.equals("ISV_WITHHOLD_ORDER")) {
                LogUtil.info("PayService", "start startIsvWithholdOrder", false);
                payState = PayServiceManager.getService(owner).startIsvWithholdOrder(payData, userId);
            } else if (str2.equals("ISV_WITHHOLD")) {
                LogUtil.info("PayService", "start startIsvWithhold", false);
                payState = PayServiceManager.getService(owner).startIsvWithhold(payData, userId);
            } else {
                LogUtil.info("PayService", "start startPay", false);
                payState = PayServiceManager.getService(owner).startPay(payData, userId);
            }
        } catch (RemoteException unused) {
            LogUtil.error("PayService", str, null, false);
        } catch (InterruptedException unused) {
            str = "startPay InterruptedException";
            LogUtil.error("PayService", str, null, false);
        }
        PayServiceManager.notifyResult(owner, payState, handler, requestCode);
    }
}
