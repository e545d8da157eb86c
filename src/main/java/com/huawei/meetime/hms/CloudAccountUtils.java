/*
 * Pushes the result of LoginUtils.isHiCallEnable to the cloud account service over a short-lived
 * bound connection. init stores the Context and builds a main-thread Handler;
 * setHiCallStatusToCloud then posts runnable, which drops any earlier binding and binds the
 * service. When sConnection connects, it records the binding, stores the ICloudAccount, calls
 * setLogoutEnable and unbinds again. All state is static and shared, so until init gets a non-null
 * context the other entry points only return or log.
 */
package com.huawei.meetime.hms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.base.utils.LogUtils;
import com.huawei.cloudservice.ICloudAccount;
import com.huawei.cloudservice.IHwIDCallback;
import com.huawei.meetime.login.LoginUtils;

/**
 * 云帐号处理工具类
 */
public class CloudAccountUtils {
    public static final String CLOUD_ACCOUNT_PACKAGE_NAME = "com.huawei.hwid";

    public static final String CLOUD_ACCOUNT_SERVICE = "com.huawei.hwid.ICloudService";

    public static final String HWVOIP_SERVICE_PACKAGE_NAME = "com.huawei.hwvoipservice";

    private static final String TAG = "CloudAccountUtils";

    /**
     * Guards only the lazy creation and use of mainHandler; the other static fields are read and
     * written without it.
     */
    private static final Object MAIN_HANDLER_LOCK = new Object();

    /**
     * Set on connect and cleared only by onServiceDisconnected. Android does not call that method
     * on a voluntary unbind, so the reference outlives releaseConnection.
     */
    private static ICloudAccount iCloudAccount = null;

    /**
     * True from onServiceConnected until the next successful unbind. unbindService skips the
     * system call while it is false.
     */
    private static boolean sIsServerBind;

    private static Handler mainHandler = null;

    private static Context sContext = null;

    /**
     * Runs on the main looper. Releasing first means a connection left from an earlier run is
     * dropped before a new bind.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            releaseConnection();
            Intent intent = new Intent();
            intent.setAction(CLOUD_ACCOUNT_SERVICE);
            intent.setPackage(CLOUD_ACCOUNT_PACKAGE_NAME);
            try {
                // BIND_AUTO_CREATE starts the service if needed. Bind failures are only logged, so
                // no connection callback follows and the status is not sent.
                getContext().bindService(intent, getServiceConnection(), Context.BIND_AUTO_CREATE);
                LogUtils.info(TAG, "bind service");
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "bind service fail, IllegalArgumentException");
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "bind service fail, IllegalStateException");
            } catch (SecurityException e) {
                LogUtils.error(TAG, "bind service fail, SecurityException");
            }
        }
    };

    public static ICloudAccount getCloudAccount() {
        return iCloudAccount;
    }

    public static ServiceConnection getServiceConnection() {
        return sConnection;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setCloudAccount(ICloudAccount cloudAccount) {
        CloudAccountUtils.iCloudAccount = cloudAccount;
    }

    /**
     * Does nothing until init has supplied a context.
     */
    public static void deInit() {
        LogUtils.debug(TAG, "init");
        if (sContext == null) {
            return;
        }
        unbindService();
    }

    public static void setServerBind(boolean isServerBind) {
        CloudAccountUtils.sIsServerBind = isServerBind;
    }

    private static ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.debug(TAG, "onServiceConnected");
            Context context = getContext();
            // sContext stays null until init receives a non-null context.
            if (context == null) {
                LogUtils.warn(TAG, "onServiceConnected fail, mContext is null");
                return;
            }
            // The binding is marked before the remote call so that releaseConnection at the end
            // really unbinds.
            setServerBind(true);
            ICloudAccount cloudAccount = ICloudAccount.Stub.asInterface(iBinder);
            setCloudAccount(cloudAccount);
            Boolean isHiCallEnable = LoginUtils.isHiCallEnable(context);
            // Any exception from the remote call is caught, so the unbind below always runs.
            try {
                getCloudAccount().setLogoutEnable(HWVOIP_SERVICE_PACKAGE_NAME, isHiCallEnable, getHwIDCallback());
                LogUtils.info(TAG, "setLogoutEnable success");
            } catch (RemoteException e) {
                LogUtils.error(TAG, "setLogoutEnable RemoteException");
            } catch (Exception e) {
                LogUtils.error(TAG, "setLogoutEnable error");
            }
            // Unbinding right after the single call makes each setHiCallStatusToCloud one bind,
            // call and unbind cycle.
            releaseConnection();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.debug(TAG, "onServiceDisconnected");
            setCloudAccount(null);
        }
    };

    /**
     * Each call returns a new callback instance.
     */
    public static IHwIDCallback getHwIDCallback() {
        return getCallback();
    }

    public static void releaseConnection() {
        unbindService();
    }

    private static IHwIDCallback getCallback() {
        // Only logoutResult acts, by logging its code; the other results are ignored.
        return new IHwIDCallback.Stub() {
            @Override
            public void getIntentResult(int resultCode, Intent intent) throws RemoteException {
            }

            @Override
            public void getRealNameInfoResult(int resultCode, Bundle bundle) throws RemoteException {
            }

            @Override
            public void loginResult(int resultCode, Bundle bundle) throws RemoteException {
            }

            @Override
            public void logoutResult(int resultCode) throws RemoteException {
                LogUtils.debug(TAG, "retCode:" + resultCode);
            }
        };
    }

    /**
     * init
     *
     * @param context Context
     */
    public static void init(Context context) {
        LogUtils.debug(TAG, "init");
        if (context == null) {
            return;
        }
        // A later init replaces the stored context but keeps the handler built on the first call.
        sContext = context;
        synchronized (MAIN_HANDLER_LOCK) {
            if (mainHandler == null) {
                mainHandler = new Handler(sContext.getMainLooper());
            }
        }
    }

    /**
     * setHiCallStatusToCloud
     */
    public static void setHiCallStatusToCloud() {
        LogUtils.info(TAG, "setHiCallStatusToCloud");
        if (sContext == null) {
            LogUtils.warn(TAG, "setHiCallStatusToCloud mContext is null");
            return;
        }
        synchronized (MAIN_HANDLER_LOCK) {
            if (mainHandler == null) {
                mainHandler = new Handler(sContext.getMainLooper());
            }
            // Posting moves the bind onto the main thread whatever thread the caller is on; each
            // call queues one more run.
            mainHandler.post(runnable);
        }
    }

    private static void unbindService() {
        if (sContext == null) {
            return;
        }
        try {
            // Unbinding a connection that is not bound throws IllegalArgumentException. The flag
            // avoids that case, and the catches below cover the rest.
            if (sIsServerBind) {
                sContext.unbindService(sConnection);
                sIsServerBind = false;
                LogUtils.info(TAG, "unbindService success");
            }
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "unbindService IllegalArgumentException");
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "unbindService RuntimeException");
        }
    }
}
