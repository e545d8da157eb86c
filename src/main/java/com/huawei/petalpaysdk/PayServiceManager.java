package com.huawei.petalpaysdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;

import com.huawei.petalpay.aidl.IPetalPayService;
import com.huawei.petalpay.aidl.PayState;
import com.huawei.petalpay.aidl.PetalPayReq;
import com.huawei.petalpay.aidl.PetalPayResp;
import com.huawei.petalpaysdk.entity.callback.ResultCallback;
import com.huawei.petalpaysdk.pay.PayManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The connection to the wallet's pay service: binds it, runs the pay calls on a worker thread,
 * and hands their outcome to the pay activity's handler or the caller's callback. Without the
 * wallet nothing binds and each call ends in failure (not paid).
 */
public final class PayServiceManager {
    /** Guards the service and is notified when it connects or disconnects. */
    public static final Object lock = new Object();

    /** Class of the wallet's pay service. */
    public static final String PAY_SERVICE_CLASS = "com.huawei.petalpay.aidl.PetalPayService";

    private static final long RETRY_DELAY_MS = 1000L;

    private static final PayServiceManager INSTANCE = new PayServiceManager();

    /** The pay activity's handler; it hears when the service disconnects. */
    public Handler handler;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private final PayServiceConnection connection = new PayServiceConnection(this);

    private Context context;

    private IPetalPayService service;

    private PayServiceManager() {
    }

    public static PayServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Runs a pay scene ("COLLECTION", "AGMT_WITHHOLD" ...) with its data; the pay state goes to
     * the handler under the request code.
     */
    public void startBusiness(String data, String sceneType, int requestCode, Handler resultHandler) {
        executor.execute(new PayStartTask(this, resultHandler, requestCode, sceneType, data));
    }

    /**
     * Sends a request ("getSupportThirdPayList") to the pay service, retrying the connection up
     * to the given count.
     */
    public void sendRequest(String method, PetalPayReq request, ResultCallback callback, int retryCount) {
        executor.execute(new PayRetryTask(this, retryCount, method, request, callback));
    }

    public static IPetalPayService getService(PayServiceManager owner) {
        return owner.service;
    }

    public static void setService(PayServiceManager owner, IPetalPayService service) {
        owner.service = service;
    }

    public static Handler getHandler(PayServiceManager owner) {
        return owner.handler;
    }

    public static boolean checkPackage(PayServiceManager owner, String packageName) {
        return PayManager.WALLET_PACKAGE.equals(packageName);
    }

    /**
     * Asks to bind the wallet's pay service; false when there is none.
     */
    public static boolean bindPayService(PayServiceManager owner) {
        if (owner.context == null) {
            return false;
        }
        Intent intent = new Intent().setClassName(PayManager.WALLET_PACKAGE, PAY_SERVICE_CLASS);
        try {
            return owner.context.bindService(intent, owner.connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtil.error("PayService", "bindService SecurityException", null, false);
            return false;
        }
    }

    /**
     * Opens the wallet so that its pay service starts; false when the wallet has no page.
     */
    public static boolean findPayPage(PayServiceManager owner) {
        if (owner.context == null) {
            return false;
        }
        Intent launch = owner.context.getPackageManager().getLaunchIntentForPackage(PayManager.WALLET_PACKAGE);
        if (launch == null) {
            return false;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(launch);
        return true;
    }

    /**
     * The user the calls are made for: this process's user.
     */
    public static String getUserId(PayServiceManager owner) {
        return String.valueOf(Process.myUserHandle().hashCode());
    }

    public static void notifyResult(PayServiceManager owner, PayState payState, Handler resultHandler, int requestCode) {
        if (resultHandler == null) {
            LogUtil.error("PayService", "no handler for pay state", null, false);
            return;
        }
        Message.obtain(resultHandler, requestCode, payState).sendToTarget();
    }

    public static void retryConnect(PayServiceManager owner, String method, PetalPayReq request, ResultCallback callback,
        int retryCount) {
        owner.executor.schedule(new PayRetryTask(owner, retryCount, method, request, callback), RETRY_DELAY_MS,
            TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a request to the bound service; only "getSupportThirdPayList" is known.
     */
    public static PetalPayResp callPetalPay(PayServiceManager owner, String method, PetalPayReq request)
        throws RemoteException {
        if ("getSupportThirdPayList".equals(method) && owner.service != null) {
            request.setEventType(method);
            return owner.service.checkThirdPayList(request);
        }
        return null;
    }

    /**
     * Gives the callback the service's answer, or the error when there is none.
     */
    public static void notifyError(PayServiceManager owner, String errorInfo, PetalPayResp response,
        ResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (response == null) {
            callback.onError(errorInfo);
        } else {
            callback.onResult(response.getReturnCode(), response.getResultData());
        }
    }
}
