package com.huawei.dis;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.dis.service.IDirectiveInteractionService;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * inner wrap for interactive service
 */
public class DisClient {
    private static final String TAG = "DisClient";

    private static final String SDK_VERSION = "1.0.0";

    private static final int DIS_FAIL = -1;

    private static final int MAX_WAIT_NUMS = 10;

    private final Object locker = new Object();

    private volatile boolean isBinded;

    private volatile IDirectiveInteractionService disApi;

    private ConcurrentHashMap<String, DisCallback> callbackLists;

    private Handler looperHandler;

    private Context context;

    private DisServiceConnectCallback connectCallback;

    private String callingPkgName;

    /**
     * Both methods run on the main thread. A disconnect without unbind keeps isBinded true, since the
     * binding stays registered until unbind.
     */
    private ServiceConnection disConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "Dis service connected.");
            // Set once more here because bindService may return before the connection arrives.
            isBinded = true;
            disApi = IDirectiveInteractionService.Stub.asInterface(service);
            if (connectCallback != null) {
                connectCallback.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            disApi = null;
            Log.i(TAG, "Dis service disconnect.");
            if (connectCallback != null) {
                connectCallback.onDisconnect();
            }
        }
    };

    public DisClient(Context context) {
        // With a null context every field stays null. connect and disconnect then return false,
        // and sendCommand fails on its first use of callbackLists or looperHandler.
        if (context == null) {
            Log.w(TAG, "context is null in construct method");
            return;
        }

        this.context = context;
        callingPkgName = context.getPackageName();
        // The value is only an initial capacity, not a limit on pending callbacks.
        callbackLists = new ConcurrentHashMap<>(MAX_WAIT_NUMS);
        // Timeouts are posted to the main looper, so onTimeout always runs on the main thread.
        looperHandler = new Handler(context.getMainLooper());
        Log.i(TAG, "Dis sdk version is " + SDK_VERSION);
    }

    private void markInvokeMethod(String methodName) {
        Log.i(TAG, String.format(Locale.ENGLISH, "start to call %s function, caller is %s", methodName, callingPkgName));
    }

    /**
     * connect to DIS service
     *
     * @param connectCallback connect callback for business
     * @return true if connect success or not
     */
    public boolean connect(DisServiceConnectCallback connectCallback) {
        markInvokeMethod("connect");
        // Checked before the lock, so two callers can both reach the lock. The isBinded check
        // inside it stops the second bind.
        if (context == null || disApi != null) {
            Log.w(TAG, "context is null or disApi is not null");
            return false;
        }

        synchronized (locker) {
            if (isBinded) {
                Log.w(TAG, "DIS service has been bound, no need to rebind");
                // This returns true even when the service link has not been made yet.
                return isBinded;
            }
            this.connectCallback = connectCallback;
            Intent intent = new Intent();
            intent.setPackage("com.huawei.recsys");
            intent.setAction("com.huawei.recsys.dis.action.BIND_DIS_SERVICE");
            intent.setComponent(new ComponentName("com.huawei.recsys", "com.huawei.dis.service.DirectiveInteractionService"));
            try {
                // A false return still leaves the connection registered, so it is unbound here.
                isBinded = context.bindService(intent, disConnection, Context.BIND_AUTO_CREATE);
                Log.i(TAG, "DIS bindService ret=" + isBinded);
                if (!isBinded) {
                    context.unbindService(disConnection);
                }
            } catch (SecurityException e) {
                // On SecurityException isBinded keeps its earlier value, which is false on this
                // path.
                Log.e(TAG, "SecurityException in bindService");
            }
            return isBinded;
        }
    }

    /**
     * disconnect with dis service
     *
     * @return true if disconnect success, or false
     */
    public boolean disconnect() {
        markInvokeMethod("disconnect");
        if (context == null) {
            Log.w(TAG, "context is null");
            return false;
        }

        synchronized (locker) {
            if (!isBinded) {
                Log.w(TAG, "Dis service is not connecting with current process in disconnect");
                return false;
            }
            try {
                // onServiceDisconnected is not called for an explicit unbind, so the state is
                // cleared here and connectCallback is not told.
                context.unbindService(disConnection);
                isBinded = false;
                disApi = null;
                return true;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException in disconnect");
            }
        }
        return false;
    }

    /**
     * get version code of the dis service
     *
     * @return version code, or -1 on failure
     */
    public int getVersionCode() {
        markInvokeMethod("getVersionCode");
        if (disApi == null) {
            Log.w(TAG, "Dis service is not connecting with current process in getVersion");
            return DIS_FAIL;
        }
        try {
            return disApi.getVersionCode();
        } catch (Exception e) {
            Log.e(TAG, "Exception in getVersionCode");
            return DIS_FAIL;
        }
    }

    /**
     * has connected or not
     *
     * @return true if has connected, or false
     */
    public boolean hasConnected() {
        markInvokeMethod("hasConnected");
        // disApi is set only after the connection arrives, so a true result from bindService alone
        // still returns false here.
        return disApi != null && isBinded;
    }

    /**
     * send log message to dis service
     *
     * @param logData log message detail
     * @return ret code of logging
     */
    public int log(String logData) {
        markInvokeMethod("log");
        if (disApi == null) {
            Log.w(TAG, "Dis service is not connecting with current process in log");
            return DIS_FAIL;
        }
        if (TextUtils.isEmpty(logData)) {
            Log.w(TAG, "Log data is null");
            return DIS_FAIL;
        }
        try {
            return disApi.log(logData);
        } catch (Exception e) {
            Log.e(TAG, "Exception in log");
            return DIS_FAIL;
        }
    }

    /**
     * send command to dis and wait for result
     *
     * @param commandCode command code to interactive service
     * @param message     message content
     * @param callback    result callback
     * @param timeout     timeout to wait for result
     * @return ret code of sending
     */
    public int sendCommand(int commandCode, String message, DisCallback callback, long timeout) {
        markInvokeMethod("sendCommand");
        if (disApi == null) {
            Log.w(TAG, "Dis service is not connecting with current process in sendCommand");
            return DIS_FAIL;
        }

        // Each call with a timeout gets its own key, so pending calls with the same callback do not
        // share an entry.
        String key = callback != null && timeout > 0 ? UUID.randomUUID().toString() : null;
        final DisCallback innerCallback = new DisCallback() {
            @Override
            public void onResult(int resultType, int resultCode, String resultValue) throws RemoteException {
                // Removing the entry disarms the pending timeout, so a result and a timeout are
                // never both delivered through this path.
                if (key != null && callbackLists.remove(key) == null) {
                    return;
                }
                // The field is read once because the timeout may clear it on another thread
                // between the check and the call.
                DisCallback resultCallback = mResultCallback;
                if (resultCallback != null) {
                    resultCallback.onResult(resultType, resultCode, resultValue);
                }
            }
        };

        innerCallback.setResultCallback(callback);
        // With no callback or a timeout of zero or less, nothing is registered and onTimeout never
        // fires.
        if (callback != null && timeout > 0) {
            callbackLists.put(key, callback);
            looperHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Whichever runs first, the result or this timeout, wins the remove. The other
                    // sees null and does nothing.
                    DisCallback reference = callbackLists.remove(key);
                    if (reference != null) {
                        // Detaching the callback means a result arriving after the timeout is
                        // dropped.
                        innerCallback.clearResultCallback();
                        reference.onTimeout();
                    }
                }
            }, timeout);
        }

        try {
            // The timeout is already armed when this call fails, so its entry is removed to keep it
            // from firing.
            return disApi.sendCommand(commandCode, message, innerCallback);
        } catch (Exception e) {
            Log.e(TAG, "Exception in sendCommand");
            if (key != null) {
                callbackLists.remove(key);
            }
            return DIS_FAIL;
        }
    }
}
