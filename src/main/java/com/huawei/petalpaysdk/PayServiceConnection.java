/*
 * Receives the binding callbacks for the pay service and publishes the connected service to
 * PayServiceManager under its shared lock, waking any tasks blocked in lock.wait.
 */
package com.huawei.petalpaysdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import com.huawei.petalpay.aidl.IPetalPayService;

public class PayServiceConnection implements ServiceConnection {

    public final PayServiceManager owner;

    public PayServiceConnection(PayServiceManager manager) {
        owner = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.info("PayService", "onServiceConnected ", false);
        synchronized (PayServiceManager.lock) {
            // The binder is accepted only when the component class name matches and checkPackage
            // approves the package; otherwise the service stays null, no one is woken, and waiting
            // tasks fall back on their one-second timeout.
            if (name.getClassName().equals("com.huawei.petalpay.aidl.PetalPayService")
                    && PayServiceManager.checkPackage(owner, name.getPackageName())) {
                PayServiceManager.setService(owner, IPetalPayService.Stub.asInterface(service));
                LogUtil.info("PayService", "lock notifyAll get service instance", false);
                PayServiceManager.lock.notifyAll();
            } else {
                LogUtil.error("PayService", "PackageName or PrintCert is not match", null, false);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil.error("PayService", "onServiceDisconnected ", null, false);
        synchronized (PayServiceManager.lock) {
            // Clearing the service makes the next task bind again; the what 102 message is sent
            // only when a handler is set, and notifyAll releases any waiting task so it sees the
            // null at once.
            PayServiceManager.setService(owner, (IPetalPayService) null);
            if (PayServiceManager.getHandler(owner) != null) {
                Message message = Message.obtain();
                message.what = 102;
                PayServiceManager.getHandler(owner).sendMessage(message);
            }
            PayServiceManager.lock.notifyAll();
        }
    }
}
