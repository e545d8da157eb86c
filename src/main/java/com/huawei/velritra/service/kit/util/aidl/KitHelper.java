/*
 * Holds one process-wide connection to a remote service and runs callbacks against manager objects
 * fetched from it. Callers first pass an executor and context to init, then use executeAidl or the
 * subscribe helpers. executeAidl moves work off the main thread, getManager connects lazily, and
 * doExecute re-arms an idle timer before invoking the callback. While the timer is enabled, a
 * delayed message on the main-looper handler disconnects after a minute without calls; subscribing
 * disables the timer and unsubscribing enables it again. connect and disconnect change the shared
 * mIsConnected flag under LOCK.
 */
package com.huawei.velritra.service.kit.util.aidl;

import app.remote.dispatch.Logger2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.velritra.service.kit.VelriTraServiceHelper;
import com.huawei.velritra.service.kit.callback.DeviceListener;
import com.huawei.velritra.service.kit.manager.DeviceAddManager;
import com.huawei.velritra.service.kit.manager.DeviceManager;
import com.huawei.velritra.service.kit.model.VelriTraServiceParamBuilder;

import java.util.concurrent.Executor;

/**
 * Keeps the connection to the AI Life service and runs calls on its managers.
 * While the idle timer is enabled, the connection is dropped after a period without calls.
 */
public class KitHelper {
    public static final String TAG = KitHelper.class.getSimpleName();

    /**
     * Message code the timer methods remove and re-post; handleMessage disconnects when it
     * arrives.
     */
    public static final int CONNECTION_EXPIRY_MESSAGE = 408;

    /**
     * 60 * 1000 = 60000 ms, so one idle minute triggers the disconnect.
     */
    public static final long CONNECTION_EXPIRY_TIME = 60 * 1000L;

    public static final Object LOCK = new Object();

    /**
     * Bound to the main looper, so the expiry disconnect runs on the main thread whichever thread
     * armed the timer.
     */
    public Handler mHandler = new MyHandler(Looper.getMainLooper());

    public volatile boolean mIsConnected = false;

    public volatile boolean mIsTimerEnable = false;

    public volatile Executor mExecutor = null;

    public volatile Context mContext = null;

    /**
     * INSTANCE is created when the JVM first initializes this holder, which happens on the first
     * getInstance call.
     */
    public static final class KitHelperHolder {
        public static final KitHelper INSTANCE = new KitHelper();
    }

    private KitHelper() {
    }

    public static KitHelper getInstance() {
        return KitHelperHolder.INSTANCE;
    }

    /**
     * Must run before any connection is made: without a context connect only logs and returns, and
     * without an executor calls made on the main thread are dropped.
     */
    public void init(Executor executor, Context context) {
        mExecutor = executor;
        mContext = context;
    }

    public static class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Logger2.warn(true, TAG, "message is null");
                return;
            }
            Logger2.info(true, TAG, "message = " + msg.what);
            // Any other message code is only logged.
            if (msg.what == CONNECTION_EXPIRY_MESSAGE) {
                KitHelper.getInstance().disconnect();
            }
        }
    }

    public void connect() {
        // Unlocked fast path; the volatile flag is checked again under LOCK so only one thread
        // calls VelriTraServiceHelper.connect.
        if (mIsConnected) {
            return;
        }
        synchronized (LOCK) {
            if (mIsConnected) {
                return;
            }
            Context context = mContext;
            if (context == null) {
                Logger2.warn(true, TAG, "connect, context is null");
                return;
            }
            Logger2.info(true, TAG, "connect, enter...");
            int result = VelriTraServiceHelper.connect(context);
            Logger2.info(true, TAG, "connect, result: ", result);
            // A negative result leaves the flag false, so the next getManager tries to connect
            // again.
            if (result >= 0) {
                mIsConnected = true;
            }
        }
    }

    public void disconnect() {
        if (!mIsConnected) {
            return;
        }
        synchronized (LOCK) {
            if (!mIsConnected) {
                return;
            }
            VelriTraServiceHelper.disconnect();
            Logger2.info(true, TAG, "disconnect");
            mIsConnected = false;
        }
    }

    /**
     * Clears the flag without taking LOCK or calling disconnect, then reconnects on the executor.
     * If no executor is set, the flag stays false and the next getManager retries.
     */
    public void reConnect() {
        mIsConnected = false;
        final Executor executor = mExecutor;
        if (executor == null) {
            Logger2.warn(true, TAG, "reConnect, executor is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    private <T> T getManager(Class<T> clz) {
        if (clz == null) {
            Logger2.warn(true, TAG, "getManager, clazz is null");
            return null;
        }
        // A failed connect does not stop the lookup; getService is still asked, and a null result
        // makes this return null below.
        if (!mIsConnected) {
            Logger2.warn(true, TAG, "getManager, connect fail");
            connect();
        }
        VelriTraServiceParamBuilder builder = new VelriTraServiceParamBuilder();
        String service;
        if (DeviceManager.class.equals(clz)) {
            // Only the device manager requests these two scopes; device_add is requested with an
            // empty builder.
            builder.addScope("com.huawei.velritra.RequestCloud").addScope("com.huawei.velritra.CloudControl");
            service = "device_manager";
        } else if (DeviceAddManager.class.equals(clz)) {
            service = "device_add";
        } else {
            Logger2.warn(true, TAG, "getManager, not support");
            return null;
        }
        Object object = VelriTraServiceHelper.getService(service, builder.createParameters());
        if (object == null) {
            Logger2.warn(true, TAG, "object is null");
            return null;
        }
        // The returned object must have exactly this runtime class; an instance of a subtype is
        // rejected.
        if (object.getClass().equals(clz)) {
            return clz.cast(object);
        }
        Logger2.warn(true, TAG, "getManager, object type not match");
        return null;
    }

    public <T> void executeAidl(final Class<T> clz, final AidlFunction<T> func) {
        if (clz == null || func == null) {
            Logger2.warn(true, TAG, "executeAidl, is null");
            return;
        }

        // Service calls must not run on the main thread
        if (isOnMainThread()) {
            // With no executor set, the call is dropped after a warning.
            final Executor executor = mExecutor;
            if (executor == null) {
                Logger2.warn(true, TAG, "executeAidl, executor is null");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    executeAidlTask(clz, func);
                }
            });
        } else {
            // Off the main thread the callback runs synchronously on the caller's thread.
            doExecute(clz, func);
        }
    }

    private void executeAidlTask(Class clz, AidlFunction func) {
        doExecute(clz, func);
    }

    private <T> void doExecute(Class<T> clz, AidlFunction<T> func)  {
        T service = getManager(clz);
        if (service == null) {
            Logger2.warn(true, TAG, "executeAidl, manager is null");
            return;
        }
        // The timer is re-armed before the call, so the idle minute counts from the start of the
        // latest call.
        refreshTimer();
        try {
            func.apply(service);
        } catch (RemoteException e) {
            // The RemoteException is logged and swallowed; the caller gets no signal that the call
            // failed.
            Logger2.error(true, TAG, "executeAidl, RemoteException");
        }
    }

    public void subscribeDeviceEvent(final DeviceListener listener) {
        // The timer is stopped first so the connection is not dropped while the listener is
        // registered.
        enableTimer(false);
        executeAidl(DeviceManager.class, manager -> manager.subscribeDeviceEvent(listener));
    }

    public void unsubscribeDeviceEvent(final DeviceListener listener) {
        // Re-enabling arms the timer, and the unsubscribe call re-arms it again, so a disconnect
        // follows one minute after this call unless another call comes first.
        enableTimer(true);
        executeAidl(DeviceManager.class, manager -> manager.unsubscribeDeviceEvent(listener));
    }

    private void enableTimer(boolean isEnabled) {
        mIsTimerEnable = isEnabled;
        if (isEnabled) {
            refreshTimer();
        } else {
            stopTimer();
        }
    }

    private boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    private void refreshTimer() {
        // Removing any pending message first keeps at most one expiry queued, and this also
        // cancels a pending expiry when the timer is disabled.
        mHandler.removeMessages(CONNECTION_EXPIRY_MESSAGE);
        if (mIsTimerEnable) {
            mHandler.sendEmptyMessageDelayed(CONNECTION_EXPIRY_MESSAGE, CONNECTION_EXPIRY_TIME);
        }
    }

    private void stopTimer() {
        mHandler.removeMessages(CONNECTION_EXPIRY_MESSAGE);
    }
}
