/*
 * Keeps one process-wide connection to a remote AIDL service in another package, binds to it for a
 * client-supplied action, and relays calls and callbacks. init posts a bind request to a
 * main-looper handler. onServiceConnected probes the service with a method-0 call; when the probe
 * fails, it unbinds and reschedules the bind with a 350 ms delay, up to ten times. Connection
 * state lives in bindReportFlag, which also backs isConnected, and listeners are told of it only
 * when it changes. Remote callbacks and state changes are posted to the handler so listeners run
 * on the main thread, while call and asyncCall go straight to the bound service.
 */
package com.huawei.audiodevicekit.aamsdk.manager;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.aamsdk.IAAMCallback;
import com.huawei.aamsdk.IAAMService;
import com.huawei.audiodevicekit.aamsdk.listener.IAAMClientListener;
import com.huawei.audiodevicekit.aamsdk.listener.IAAMClientManager;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AAMClientManager implements ServiceConnection, IAAMClientManager {
    private static final String TAG = "HiAudioDeviceKit_3.1.1.302";

    private static final String AAM_PKG_PHONE = "com.huawei.audioaccessorymanager";
    private static final String AAM_PKG_WATCH = "com.huawei.watch.audioaccessorymanager";
    /**
     * Static and set by init from the UI mode, so the static helpers isAAMInstalled and
     * getAAMMetaDataString query the watch package only after init has run in watch mode.
     */
    private static String aamPkg = AAM_PKG_PHONE;

    /**
     * Meta-data key whose value is a comma-separated list of capability numbers, read by
     * isCapabilitySupport.
     */
    private static final String AAM_SDK_META = "aam_sdk_support_capability";

    private static final String AAM_SERVICE = "com.huawei.audioaccessoryservice.AAMService";

    /**
     * Handler message types; TYPE_BIND_SENT is a bind request that runs at once the first time and
     * after that is turned into a delayed TYPE_BIND_ACTION.
     */
    private static final int TYPE_CALLBACK = 1;
    private static final int TYPE_CONNECT_CHANGE = 2;
    private static final int TYPE_BIND_SENT = 3;
    private static final int TYPE_BIND_ACTION = 4;

    /**
     * Delay in milliseconds before a debounced or retried bind runs.
     */
    private static final int BIND_RETRY_INTERVAL = 350;
    private static final int BIND_RETRY_MAX_TIMES = 10;

    /**
     * While bindReportFlag is still INIT_STATE, a failed connection is not reported to listeners
     * until retryCount has reached this value.
     */
    private static final int RETRY_MAX_BEFORE_INIT_REPORT = 5;
    private static final int INIT_FROM_CLIENT = 0;
    private static final int INIT_OF_RETRY = 1;
    /**
     * Values of bindReportFlag; INIT_STATE means no state has been reported since construction or
     * the last destroy.
     */
    private static final int UNBIND_STATE = 0;
    private static final int BIND_STATE = 1;
    private static final int INIT_STATE = -1;

    /**
     * Number of consecutive connects whose probe failed; reset after a good probe and in
     * destroyInner.
     */
    private volatile AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Set by the first TYPE_BIND_SENT and cleared only by destroy; once set, each later bind
     * request waits BIND_RETRY_INTERVAL and replaces any bind still pending.
     */
    private volatile AtomicBoolean firstBindFlag = new AtomicBoolean(false);
    /**
     * Last state reported to listeners; isConnected reads it, so it can lag behind aamService.
     */
    private volatile AtomicInteger bindReportFlag = new AtomicInteger(INIT_STATE);

    private boolean isLogPrint = true;

    /**
     * Non-null only between a connect and the next unbind or destroyInner; call and asyncCall
     * check it before each use.
     */
    private IAAMService aamService;
    private AAMServiceCallback aamCallback;

    /**
     * Copy-on-write, so the handler iterates a snapshot and listeners may register or unregister
     * while an event is being dispatched.
     */
    private CopyOnWriteArrayList<IAAMClientListener> clientListeners;

    private Handler handler;

    private Context context;
    private String action;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that thread-safe.
     */
    public static class SingletonHolder {
        static AAMClientManager instance = new AAMClientManager();

        private SingletonHolder() {}
    }

    private AAMClientManager() {
        showLog("sdk constructor");
        aamCallback = new AAMServiceCallback();
        clientListeners = new CopyOnWriteArrayList<IAAMClientListener>();
        // Bound to the main looper, so listener callbacks and binds run on the main thread
        // whichever thread posted them.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TYPE_CONNECT_CHANGE:
                        if (msg.obj instanceof Bundle) {
                            Bundle bundle = (Bundle) msg.obj;
                            boolean isConnected = bundle.getBoolean("isConnected");
                            for (IAAMClientListener clientListener : clientListeners) {
                                clientListener.onConnectStateChange(isConnected);
                            }
                        }
                        break;
                    case TYPE_CALLBACK:
                        if (msg.obj instanceof Bundle) {
                            Bundle bundle = (Bundle) msg.obj;
                            byte method = bundle.getByte("method");
                            Bundle args = bundle.getBundle("args");

                            if (args != null) {
                                for (IAAMClientListener clientlistener : clientListeners) {
                                    if (clientlistener != null) {
                                        clientlistener.aamServiceCallback(method, args);
                                    }
                                }
                            }
                        }
                        break;
                    case TYPE_BIND_SENT:
                        if (msg.obj instanceof String) {
                            // The first request binds immediately. Each later one cancels any
                            // pending delayed bind and schedules its own, so a burst of requests
                            // yields one bind 350 ms after the last.
                            if (!firstBindFlag.get()) {
                                firstBindFlag.set(true);
                                doBindService((String) msg.obj, msg.arg1);
                            } else {
                                handler.removeMessages(TYPE_BIND_ACTION);
                                Message bindMsg = new Message();
                                bindMsg.what = TYPE_BIND_ACTION;
                                bindMsg.obj = msg.obj;
                                bindMsg.arg1 = msg.arg1;
                                handler.sendMessageDelayed(bindMsg, BIND_RETRY_INTERVAL);
                            }
                        }
                        break;
                    case TYPE_BIND_ACTION:
                        if (msg.obj instanceof String) {
                            doBindService((String) msg.obj, msg.arg1);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Tears down the current binding and reports the loss; does nothing when aamService is already
     * null, so a second call from another ServiceConnection callback has no effect.
     */
    private void destroyInner() {
        if (aamService != null) {
            showLog("sdk inner destroy");
            try {
                aamService.unregisterCallback(aamCallback);
            } catch (RemoteException ex) {
                showLog("sdk inner destroy while already unbind");
            }
            try {
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
                showLog("sdk inner destroy occurs IllegalArgumentException");
            }
            // Reported before retryCount is cleared because sendConnectState reads retryCount:
            // with bindReportFlag at INIT_STATE and retryCount at 5 or more, the false state still
            // reaches listeners.
            sendConnectState(false);
            retryCount.set(0);
            aamService = null;
        }
    }

    /**
     * Binds only while isConnected is false, which follows the reported state, so a bind still
     * proceeds under INIT_STATE or UNBIND_STATE. The action is stored so retryInit can rebind with
     * it.
     */
    private void doBindService(final String action, final int initFrom) {
        final boolean isConnected = isConnected();
        if (!isConnected) {
            if (initFrom == INIT_OF_RETRY) {
                showLog("init with action: " + action + " " + retryCount + " times by retry");
            } else {
                showLog("init with action: " + action + " by client");
            }
            this.action = action;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(aamPkg, AAM_SERVICE));
            intent.setAction(action);
            // BIND_AUTO_CREATE starts the service if it is not running; the outcome arrives later
            // in onServiceConnected, onNullBinding or onBindingDied.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    @SuppressLint("LongLogTag")
    public static String getAAMMetaDataString(final Context context, final String key) {
        if (context == null) {
            return "";
        }
        String metaData = "";
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(aamPkg,
                            PackageManager.GET_META_DATA)
                    .metaData;
            if (bundle != null) {
                metaData = bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAAMMetaDataString throws NameNotFoundException");
        }

        return metaData;
    }

    public static AAMClientManager getInstance() {
        return SingletonHolder.instance;
    }

    @SuppressLint("LongLogTag")
    public static boolean isAAMInstalled(final Context context) {
        if (context == null) {
            return false;
        }
        boolean isInstalled = false;
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(aamPkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "isAAMInstalled throws NameNotFoundException");
        }

        if (packageinfo != null) {
            isInstalled = true;
        }
        return isInstalled;
    }

    /**
     * Example: meta-data "1,3,7" with capability 3 gives true because "3" is one of the split
     * items. Items are compared as exact strings without trimming, so "1, 3" would not match 3.
     */
    public static boolean isCapabilitySupport(final Context context, final int capability) {
        String metaData = getAAMMetaDataString(context, AAM_SDK_META);
        if (TextUtils.isEmpty(metaData)) {
            return false;
        }

        String[] multiMetadata = metaData.split(",");

        for (String singleMetadata : multiMetadata) {
            if (String.valueOf(capability).equals(singleMetadata)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Probes the bound service by calling method byte 0 with an empty Bundle. A non-null reply
     * counts as working; a null reply or a RemoteException counts as not working.
     */
    private boolean isSdkOnWork() {
        if (aamService == null) {
            return false;
        }

        Bundle ret = null;
        try {
            ret = aamService.call((byte) 0, new Bundle());
        } catch (RemoteException e) {
            showLog("isSdkOnWork RemoteException");
        }
        boolean onWork = (ret != null);
        showLog("isSdkOnWork:" + String.valueOf(onWork));
        return onWork;
    }

    /**
     * Unbinds and forgets the current service, then queues a retry bind with the stored action.
     * Because firstBindFlag is already true by then, the handler delays that bind by
     * BIND_RETRY_INTERVAL. Without a stored action, nothing is queued.
     */
    private void retryInit() {
        if (aamService != null) {
            try {
                aamService.unregisterCallback(aamCallback);
            } catch (RemoteException ex) {
                showLog("sdk reBindService occurs RemoteException");
            }
            try {
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
                showLog("sdk reBindService occurs IllegalArgumentException");
            }

            aamService = null;
        }
        if (!TextUtils.isEmpty(action)) {
            showLog("sdk reBindService msg sent");
            Message bindMsg = new Message();
            bindMsg.what = TYPE_BIND_SENT;
            bindMsg.obj = action;
            bindMsg.arg1 = INIT_OF_RETRY;
            handler.sendMessage(bindMsg);
        }
    }

    private void sendConnectState(final boolean isConnected) {
        // && binds tighter than ||. A report is sent when the state differs from the last report,
        // or, for a failure while nothing has been reported yet, once retryCount is 5 or more.
        // Example: from INIT_STATE, a failed probe at retryCount 0 is silent, and the sixth such
        // connect, at retryCount 5, reports false.
        if (bindReportFlag.get() == INIT_STATE && retryCount.get() >= RETRY_MAX_BEFORE_INIT_REPORT
                || ((bindReportFlag.get() == BIND_STATE) != isConnected)) {
            bindReportFlag.set(isConnected ? BIND_STATE : UNBIND_STATE);
            showLog("sdk report service connect: " + isConnected);
            Message bindMsg = Message.obtain();
            bindMsg.what = TYPE_CONNECT_CHANGE;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isConnected", isConnected);
            bindMsg.obj = bundle;
            handler.sendMessage(bindMsg);
        }
    }

    @SuppressLint("LongLogTag")
    private void showLog(final String log) {
        if (!isLogPrint) {
            return;
        }
        Log.println(Log.INFO, TAG, log);
    }

    @Override
    public void asyncCall(final byte method, final Bundle args) {
        showLog("sdk do asyncCall method: " + method);
        if (aamService != null) {
            try {
                aamService.asyncCall(method, args);
            } catch (RemoteException e) {
                showLog("sdk do asyncCall occurs RemoteException");
            }
        } else {
            showLog("sdk do asyncCall while aamService is null");
        }
    }

    @Override
    public Bundle call(final byte method, final Bundle args) {
        showLog("sdk do call method: " + method);
        if (aamService != null) {
            try {
                return aamService.call(method, args);
            } catch (RemoteException e) {
                showLog("sdk do call occurs RemoteException");
            }
        } else {
            showLog("sdk do call while aamService is null");
        }
        Bundle ret = new Bundle();
        ret.putInt("code", -1);
        ret.putString("msg", "not onBind or remoteException");
        return ret;
    }

    @Override
    public void destroy() {
        destroyInner();
        showLog("sdk client destroy");
        firstBindFlag.set(false);
        bindReportFlag.set(INIT_STATE);
        clientListeners.clear();

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init(final Context ctx, final String actionStr) {
        this.context = ctx;
        if (ctx != null) {
            Object uiModeManager = ctx.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager instanceof UiModeManager) {
                int currentModeType = ((UiModeManager) uiModeManager).getCurrentModeType();
                if (currentModeType == Configuration.UI_MODE_TYPE_WATCH) {
                    aamPkg = AAM_PKG_WATCH;
                }
            }
        }

        Message bindMsg = new Message();
        bindMsg.what = TYPE_BIND_SENT;
        bindMsg.obj = actionStr;
        bindMsg.arg1 = INIT_FROM_CLIENT;
        handler.sendMessage(bindMsg);
    }

    public boolean isConnected() {
        return bindReportFlag.get() == BIND_STATE;
    }

    @Override
    public void onBindingDied(final ComponentName name) {
        showLog("sdk onBindingDied");
        destroyInner();
    }

    @Override
    public void onNullBinding(final ComponentName name) {
        showLog("sdk onNullBinding");
        try {
            context.unbindService(this);
        } catch (IllegalArgumentException e) {
            showLog("sdk onNullBinding occurs IllegalArgumentException");
        }
        destroyInner();
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder serviceInner) {
        // A null binder is ignored: no unbind, no retry and no state report.
        if (serviceInner == null) {
            showLog("sdk onServiceConnected while service null");
            return;
        }
        showLog("sdk onServiceConnected called");

        aamService = IAAMService.Stub.asInterface(serviceInner);
        if (aamService != null) {
            try {
                showLog("sdk onServiceConnected register remote");
                aamService.registerCallback(aamCallback);
            } catch (RemoteException ex) {
                showLog("sdk onServiceConnected register remote occurs RemoteException");
            }
        }

        boolean sdkOnWork = isSdkOnWork();
        sendConnectState(sdkOnWork);

        if (!sdkOnWork) {
            if (retryCount.get() < BIND_RETRY_MAX_TIMES) {
                retryCount.getAndAdd(1);
                retryInit();
            } else {
                destroyInner();
            }
        } else {
            retryCount.set(0);
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // Tears down and reports the loss; no retry is scheduled here, so reconnecting needs
        // another init.
        showLog("sdk disconnected with service");
        destroyInner();
    }

    @Override
    public void registerListener(final IAAMClientListener listener) {
        if (clientListeners.contains(listener)) {
            return;
        }
        showLog("sdk registerListener from client: " + listener);
        clientListeners.add(listener);
    }

    /**
     * Affects only showLog; errors that the static helpers log directly with Log.e still print.
     */
    public void setLogPrint(final boolean flag) {
        isLogPrint = flag;
    }

    @Override
    public void unregisterListener(final IAAMClientListener listener) {
        if (!clientListeners.contains(listener)) {
            return;
        }
        showLog("sdk unregisterListener from client: " + listener);
        clientListeners.remove(listener);
    }

    /**
     * An inner class rather than a static one, so it can post to the enclosing manager's handler.
     */
    public class AAMServiceCallback extends IAAMCallback.Stub {
        private AAMServiceCallback() {}

        @Override
        public void aamServiceCallback(final byte method, final Bundle args) throws RemoteException {
            showLog("sdk report remote callback of method: " + method);
            Message msg = Message.obtain();
            msg.what = TYPE_CALLBACK;
            Bundle bundle = new Bundle();
            bundle.putByte("method", method);
            bundle.putBundle("args", args);
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }
}
