/*
 * Keeps one process-wide binding to a remote open service and reports each bind attempt as an
 * integer result. bindService holds LOCK, starts the bind through bindWithCallback and
 * bindTargetService, then waits on a latch that the connection callback releases.
 * onServiceConnected hands the binder to a private handler thread, which validates it, queries the
 * service version, registers the client bundle and reports the outcome. unbind notifies the
 * service, clears the stored interface, releases the binding and records the time, which the next
 * bind uses to enforce a short gap. The privacy callback travels to the service inside the client
 * bundle, turns result codes into local broadcasts and can itself trigger an unbind.
 */
package weldefen.ipc.service;

import app.remote.callback.RemoteCallback;
import app.remote.client.RemoteServiceClient;
import weldefen.ipc.constants.IpcConstants;
import app.remote.dispatch.Logger2;
import app.remote.dispatch.PackageUtil2;
import velritra.openservice.aidl.IVelriTraOpenService;
import weldefen.framework.aidl.IResultCallback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static weldefen.ipc.constants.CommonConstants2.VERSION_10;

/**
 * Process-wide holder for the binding to the VelriTra open service. A bind waits up to
 * BIND_TIMEOUT_MS for the connection result, and a rebind within REBIND_DELAY_MS of an unbind is
 * delayed.
 */
public class VelriTraServiceManager {
    
    public static final String TAG = "III";
    public static final String HANDLER_THREAD_NAME = "sub_thread";
    public static final String SMART_HOME_PACKAGE = "com.huawei.smarthome";
    public static final String WELDEFEN_PACKAGE = "com.huawei.weldefen.framework";
    public static final String AI_LIFE_SERVICE_CLASS = "com.huawei.velritra.service.aidl.VelriTraOpenService";
    public static final long BIND_TIMEOUT_MS = 5000L;
    public static final long REBIND_DELAY_MS = 1000L;
    /**
     * Held for the whole of each synchronous bindService call, so concurrent callers wait in turn,
     * each for up to the bind timeout plus any rebind delay.
     */
    public static final Object LOCK = new Object();
    
    // Fields
    public static VelriTraServiceManager instance = new VelriTraServiceManager();
    /**
     * Non-null only between a validated connection and the next unbind; getService and unbind use
     * it to tell whether a connection exists.
     */
    public volatile IVelriTraOpenService service = null;
    public VelriTraServiceConnection connection = new VelriTraServiceConnection();
    public Handler handler;
    /**
     * Stays -1 until a successful connection queries it, so before then isVersionSupported returns
     * false for any non-negative version.
     */
    public volatile int serviceVersion = -1;
    public boolean forceWeldeFen = false;
    /**
     * Cleared by unbind and onNullBinding; a connection that arrives while it is false is rejected
     * with -6 in handleServiceConnected.
     */
    public volatile boolean bindPending = false;
    /**
     * Elapsed-realtime of the last unbindService call; bindWithCallback measures the gap since
     * this moment.
     */
    public volatile long lastDestroyTime = 0;
    public Context context;
    
    /**
     * Sent to the service as a binder in every client bundle, so the service can report account
     * and privacy events back through onResult.
     */
    public IResultCallback privacyCallback = new IResultCallback.RemoteResultCallback() {
        @Override
        public void onResult(String traceId, int code, String message, String extraMessage) {
            String broadcastAction = null;
            // Codes 2 and 4 broadcast and then drop the connection, returning early to skip the
            // shared send below; codes 1, 3 and 5 only broadcast. Any other code leaves the action
            // null, which sendBroadcast2 ignores, so nothing is sent.
            switch (code) {
                case 1:
                    broadcastAction = "com.huawei.velritra.broadcast.accountRefresh";
                    break;
                case 2:
                    sendBroadcast2("com.huawei.velritra.broadcast.privacyReject");
                    unbind();
                    return;
                case 3:
                    broadcastAction = "com.huawei.velritra.broadcast.privacyUpdate";
                    break;
                case 4:
                    sendBroadcast2("com.huawei.velritra.broadcast.regionNotSupport");
                    unbind();
                    return;
                case 5:
                    broadcastAction = "com.huawei.velritra.broadcast.insufficientAccountPermission";
                    break;
            }
            sendBroadcast2(broadcastAction);
        }
    };
    
    // Responsibility 1: Connection Management
    public class VelriTraServiceConnection implements ServiceConnection {
        public RemoteCallback callback;
        
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder service) {
            // Reports -1 to the waiting caller without storing anything.
            if (componentName == null || service == null) {
                Logger2.error(true, TAG, "onServiceConnected parameter is null");
                notifyResult(-1, "componentName or service is null");
                return;
            }
            
            Logger2.info(true, TAG, "onServiceConnected:" + componentName);
            // Validation and the remote calls run on the handler thread, not on the thread that
            // delivers connection callbacks.
            handler.post(() -> onConnected(service, componentName));
        }
        
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger2.info(true, TAG, "onServiceDisconnected, wait reconnected");
            // Drops the stored service; the exception broadcast goes out only if unbind actually
            // had a connection to release.
            notifyRemoteServiceException();
        }
        
        @Override
        public void onNullBinding(ComponentName componentName) {
            Logger2.info(true, TAG, "onNullBinding, IBinder unavailable");
            // Clears the pending state and records the unbind time, so a bind retried within
            // REBIND_DELAY_MS is delayed.
            bindPending = false;
            if (context != null) {
                try {
                    context.unbindService(connection);
                    lastDestroyTime = SystemClock.elapsedRealtime();
                } catch (IllegalArgumentException e) {
                    Logger2.error(true, TAG, "onNullBinding, unbindService Exception");
                }
            }
            notifyResult(-1, "IBinder unavailable");
        }
        
        @Override
        public void onBindingDied(ComponentName componentName) {
            Logger2.info(true, TAG, "onBindingDied, need rebind");
            notifyRemoteServiceException();
        }
        
        private void onConnected(IBinder binder, ComponentName componentName) {
            // Codes that reach the caller: -1 for an unusable binder, -6 when unbind ran before
            // the connection arrived, the non-zero queryByComponent value when the check fails, or
            // checkVersion's 0, 1 or 2 on success.
            int result = handleServiceConnected(binder);
            String message = null;
            
            if (result != 0) {
                message = "invalid service";
            } else {
                result = RemoteServiceClient.getInstance().queryByComponent(componentName);
                if (result != 0) {
                    // Releases the binding that handleServiceConnected has just stored.
                    unbind();
                    message = "checkServiceAvailable fail";
                } else {
                    // The version query must run before checkVersion, which reads serviceVersion.
                    VelriTraServiceManager.this.queryServiceVersion();
                    RemoteServiceClient.getInstance().notifyStart(buildClientBundle());
                    result = checkVersion();
                    message = "bind service success";
                }
            }
            
            notifyResult(result, message);
        }
        
        private int handleServiceConnected(IBinder binder) {
            IVelriTraOpenService aiService = IVelriTraOpenService.Stub.asInterface(binder);
            
            if (aiService == null) {
                Logger2.warn(true, VelriTraServiceManager.TAG, 
                    "onServiceConnected, service is null");
                return -1;
            }
            
            // Stored before the pending check, so that unbind finds a service and actually
            // releases the binding.
            setService(aiService);
            
            if (!bindPending) {
                Logger2.warn(true, VelriTraServiceManager.TAG, 
                    "onServiceConnected, service has been close");
                unbind();
                return -6;
            }
            
            return 0;
        }
        
        private void notifyRemoteServiceException() {
            if (unbind()) {
                sendBroadcast2("com.huawei.velritra.broadcast.remoteServiceException");
            }
        }
        
        /**
         * The callback stays set after bindService returns, so later connection events report to
         * an earlier caller's latch again; counting down a latch that is already released has no
         * effect.
         */
        private void notifyResult(int code, String message) {
            if (callback != null) {
                callback.onResult(code, message);
            }
        }
        
        private void setCallback(RemoteCallback callback) {
            this.callback = callback;
        }
    }
    
    // Responsibility 3: Version Management
    public boolean isVersionSupported(int currentVersion) {
        // Example: with serviceVersion 12, version 10 is supported and 13 is not.
        return currentVersion <= serviceVersion;
    }
    
    private void queryServiceVersion() {
        serviceVersion = RemoteServiceClient.getInstance().queryState();
        Logger2.info(true, TAG, "client version : ", VERSION_10,
                     "service version : ", serviceVersion);
    }
    
    /**
     * Examples: a service version of 10 gives 0, 11 gives 1, and 9 or a -1 query result gives 2.
     */
    private int checkVersion() {
        if (serviceVersion == VERSION_10) {
            return 0;
        }
        
        // serviceVersion can be less than or greater than CLIENT_VERSION
        if (serviceVersion > VERSION_10) {
            Logger2.warn(true, TAG, "client need upgrade");
            return 1;  // Client needs upgrade
        }
        
        Logger2.warn(true, TAG, "service need upgrade");
        return 2;  // Service needs upgrade
    }
    
    // Responsibility 4: Service Status Management
    private void setService(IVelriTraOpenService service) {
        this.service = service;
    }
    
    // Responsibility 5: Broadcast Sending
    private void sendBroadcast2(String action) {
        // Local broadcasts stay inside this process; a null or empty action, or a missing context,
        // sends nothing.
        if (!TextUtils.isEmpty(action) && context != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
    
    // Responsibility 6: Data Bundle Building
    private Bundle buildClientBundle() {
        // Used for both notifyStart and notifyStop, so the service receives the same version and
        // callback binder on start and on stop.
        Bundle bundle = new Bundle();
        bundle.putInt(IpcConstants.BinderKeys.CLIENT_VERSION_KEY, VERSION_10);
        bundle.putBinder(IpcConstants.BinderKeys.CLIENT_BINDER, privacyCallback.asBinder());
        return bundle;
    }
    
    // Responsibility 7: Service Binding
    private boolean bindTargetService(String packageName) {
        if (context == null) {
            Logger2.debug(true, TAG, "bindTargetService invalid parameter");
            return false;
        }
        
        try {
            Intent intent = new Intent();
            intent.setClassName(packageName, AI_LIFE_SERVICE_CLASS);
            
            // Set before bindService and then replaced by its result, so a false return leaves
            // nothing pending.
            bindPending = true;
            
            boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            Logger2.info(true, TAG, "bindService com.huawei.weldefen.framework return : " + result);
            bindPending = result;  // Only pending if binding succeeded
            
            return result;
        } catch (SecurityException e) {
            Logger2.error(true, TAG, "bind service meet exception");
            return false;
        }
    }
    
    public static VelriTraServiceManager getInstance() {
        return instance;
    }
    
    public IVelriTraOpenService getService() {
        return service;
    }
    
    public int bind(Context context) {
        return bindService(context, false);
    }
    
    /**
     * Returns the connect result code, or -1 when no result arrives within 5000 ms or the wait is
     * interrupted. With forceWeldeFen false only the WeldeFen framework package is tried; with true
     * only the smart home package is tried.
     */
    public int bindService(Context context, boolean forceWeldeFen) {
        // Recorded before the context check, so it changes even when the call fails with -7.
        this.forceWeldeFen = forceWeldeFen;
        
        if (context == null) {
            Logger2.warn(true, TAG, "bind service context is null");
            return -7;
        }
        
        // Synchronous binding
        synchronized (LOCK) {
            // The caller gets the default -1 if no result arrives in time. bindWithCallback may
            // report synchronously (already connected, not installed, bind refused), and then
            // await returns at once.
            final CountDownLatch latch = new CountDownLatch(1);
            final AtomicInteger resultHolder = new AtomicInteger(-1);
            
            bindWithCallback(context, forceWeldeFen, (code, message) -> {
                resultHolder.set(code);
                latch.countDown();
            });
            
            try {
                // Connection callbacks are delivered on the main thread, so this must not be
                // called from the main thread or the wait can only end by timeout. The timeout
                // ends the wait but not the bind, and a connection that completes later still
                // stores the service.
                latch.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Logger2.error(true, TAG, " bindService exception");
            }
            
            return resultHolder.get();
        }
    }
    
    private void bindWithCallback(Context context, boolean forceWeldeFen, RemoteCallback callback) {
        if (callback == null) {
            Logger2.error(true, TAG, " callback is null");
            return;
        }
        
        if (context == null) {
            Logger2.error(true, TAG, " context is null");
            callback.onResult(-7, "context is null");
            return;
        }
        
        if (getService() != null) {
            // Marks the bind as pending again so that a later connection event is not rejected as
            // closed, and reports 3 without starting a new bind.
            bindPending = true;
            Logger2.info(true, TAG, " bindService, already bind");
            callback.onResult(3, "already connect");
            return;
        }
        
        // The context is stored only on this path, so the earlier returns keep any previous
        // context.
        this.context = context;
        
        // Example: if the last unbind was 400 ms ago, the thread sleeps 600 ms before binding. A
        // negative gap is not slept on.
        long destroyedTime = SystemClock.elapsedRealtime() - lastDestroyTime;
        Logger2.debug(true, TAG, "destroyedTime: " + destroyedTime);
        if (destroyedTime >= 0 && destroyedTime < REBIND_DELAY_MS) {
            SystemClock.sleep(REBIND_DELAY_MS - destroyedTime);
        }
        
        // Set before binding, so the connection reports to this call.
        connection.setCallback(callback);
        
        // Each package path reports -1 synchronously when its bind cannot start, which releases
        // the caller's latch at once.
        if (!forceWeldeFen) {
            if (PackageUtil2.isWeldefenFrameworkInstalled(context)
                && bindTargetService(WELDEFEN_PACKAGE)) {
                Logger2.warn(true, TAG, " bind hilinksvc service");
                return;
            }
            
            Logger2.warn(true, TAG, " WeldeFen service invalid");
            callback.onResult(-1, "WeldeFen service not install");
            return;
        }
        
        if (bindTargetService(SMART_HOME_PACKAGE)) {
            return;
        }
        
        Logger2.warn(true, TAG, " WeldeFen service invalid");
        callback.onResult(-1, "WeldeFen service invalid");
    }
    
    public boolean unbind() {
        // Cleared before the early returns, so even an unbind that does nothing causes an
        // in-flight connection to be rejected.
        bindPending = false;
        if (context == null) {
            Logger2.warn(true, TAG, "close, context is null");
            return false;
        }
        
        if (getService() == null) {
            Logger2.warn(true, TAG, "close, not connect");
            return false;
        }
        
        // The service is told about the stop while the interface is still stored. The interface is
        // cleared before unbindService, so the manager counts as disconnected even if
        // unbindService throws.
        RemoteServiceClient.getInstance().notifyStop(buildClientBundle());
        setService(null);
        try {
            context.unbindService(connection);
            lastDestroyTime = SystemClock.elapsedRealtime();
            Logger2.info(true, TAG, "close, unbind service");
        } catch (IllegalArgumentException e) {
            Logger2.error(true, TAG, "close, unbindService Exception");
        }
        
        // Returns true whenever a service was stored, even if unbindService threw.
        return true;
    }
    
    public IResultCallback getPrivacyCallback() {
        return privacyCallback;
    }
    
    public VelriTraServiceManager() {
        // Its looper runs the connection work that onServiceConnected posts to handler.
        HandlerThread handlerThread = new HandlerThread(HANDLER_THREAD_NAME);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }
}
