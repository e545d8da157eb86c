/*
 * Connects the app to a remote kit service in two stages: bind the core service, then send a
 * connect request over the AIDL proxy and wait for the reply. setContext starts the bind,
 * onServiceConnected sends the kit connect request, and onConnectionResult settles the outcome,
 * while connect() tears down whatever stage is running. One atomic status value shared by all
 * these callbacks decides what each step does, and two main-looper timers of 3000 ms end a stage
 * that gets no answer. Once connected, the request methods send calls through the same proxy,
 * using the session id from the connect reply.
 */
package com.huawei.hmskit.kitsupport.api.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hms.kit.aidl.IKitAIDLInvoke;
import com.huawei.hms.kit.aidl.KitDataBuffer;
import com.huawei.hmskit.kit.api.KitAidlCallback;
import com.huawei.hmskit.kit.api.KitCheckAuthSignatureRequest;
import com.huawei.hmskit.kit.api.KitConnectRequest;
import com.huawei.hmskit.kit.api.KitConnectResponse;
import com.huawei.hmskit.kit.api.KitDisconnectRequest;
import com.huawei.hmskit.kit.api.KitGetPermissionListRequest;
import com.huawei.hmskit.kit.api.KitGetVersionTableRequest;
import com.huawei.hmskit.kit.api.ResponseEntity;
import com.huawei.hmskit.kitsupport.log.HMSLog;
import com.huawei.hmskit.utils.HmsPackageManager;
import com.huawei.hmskit.utils.KitUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class KitApiClientImpl extends ApiClient implements ServiceConnection {

    /**
     * Guards kitTimeoutHandler, while connectLock guards connectTimeoutHandler, so each timer can
     * be started and cleared from different threads without racing on its handler field.
     */
    private static final Object kitLock = new Object();

    private static final Object connectLock = new Object();

    /**
     * Kit basic info and status
     */
    private String appId;

    /**
     * Set from the connect reply and sent with the disconnect request and the later kit requests;
     * it stays null until a connect reply arrives.
     */
    private String sessionId;

    /**
     * Written by the binder callbacks and read by sendAsyncRequest on caller threads, so volatile
     * makes a new or cleared proxy visible at once.
     */
    private volatile IKitAIDLInvoke kitService;

    /**
     * Zero means the installed core version has not been read yet; setContext refreshes it on
     * every connect attempt and isConnected fills it lazily.
     */
    private int cachedVersion = 0;

    private Handler connectTimeoutHandler = null;

    private Handler kitTimeoutHandler = null;

    // 1: disconnected, 5: binding core service, 2: kit connecting, 3: kit connected, 4: disconnecting
    private AtomicInteger connectionStatus = new AtomicInteger(1);

    private final Context context;

    /**
     * Api Connection Listener
     */
    private ApiClient.ConnectionCallbacks connectionListener;

    private ApiClient.ConnectionFailedListener connectionFailedListener;


    public KitApiClientImpl(final Context context) {
        this.context = context;
        // May yield an empty id; setContext retries the lookup before each connect attempt.
        appId = KitUtil.getMetaDataAppId(context);
    }


    public void setConnectionFailedListener(ConnectionFailedListener listener) {
        this.connectionFailedListener = listener;
    }

    /**
     * Starts a connection attempt, and only when the status is 1. Flow: check that the core
     * package is installed, enabled and at least getMinVersion(), set status 5, bind, and arm the
     * bind timer; onServiceConnected continues from there. Example: checkAvailability returns 2
     * for an old core, nothing is bound, and the failure listener gets ConnectionResult(2).
     */
    @Override
    public void setContext(Context context) {
        HMSLog.i("KitApiClientImpl", "====== KIT_SDK version: 10101000 ======");
        HMSLog.i("KitApiClientImpl", HMSLog.getVersion(context));
        int currentStatus = connectionStatus.get();
        HMSLog.i("KitApiClientImpl", "Enter connect, Connection Status: " + currentStatus);

        // Any attempt already binding, connecting, connected or tearing down makes a second call a
        // no-op rather than a second bind.
        if (currentStatus == 3 || currentStatus == 5 || currentStatus == 2
                || currentStatus == 4) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            appId = KitUtil.getMetaDataAppId(this.context);
        }
        int minVersionCode = getMinVersion();
        HMSLog.i("KitApiClientImpl", "connect minVersion:" + minVersionCode);
        ApiAvailability.setApiVersion(minVersionCode);
        int result = MobileServicesUtil.checkAvailability(this.context, minVersionCode);
        HMSLog.i("KitApiClientImpl", "In connect, isHuaweiMobileServicesAvailable result: " + result);
        this.cachedVersion = new HmsPackageManager(this.context)
                .getVersionCode(MobileServicesUtil.getHmsPackageName(this.context));

        // if the core service is available, process the connect request.
        if (result == 0) {
            // Must be set before binding because onServiceConnected moves on to the kit stage only
            // when it sees status 5.
            setConnectionStatus(5);
            // bind core service
            boolean isBindingSucceeded = bindCoreService();
            if (!isBindingSucceeded) {
                // set connect status to deactivate
                setConnectionStatus(1);
                HMSLog.e("KitApiClientImpl", "In connect, bind core service fail");
                if (connectionFailedListener != null) {
                    // Code 12 is also what both timers report, so a failed bind and a timed-out
                    // stage look the same to the listener.
                    connectionFailedListener.onConnectionFailed(new ConnectionResult(12));
                }
            } else {
                // The bind timeout starts here. The kit stage gets its own 3 seconds, started
                // when the kit request is sent.
                startConnectTimeout();
            }
        } else { // if the core service is unavailable, return the error code from the core service.
            if (connectionFailedListener != null) {
                connectionFailedListener.onConnectionFailed(new ConnectionResult(result));
            }
        }
    }

    /**
     * Counts status 4 as connected too, so a client is still reported connected while its
     * disconnect request is pending.
     */
    @Override
    public boolean isConnected() {
        if (this.cachedVersion == 0) {
            this.cachedVersion = new HmsPackageManager(this.context)
                    .getVersionCode(MobileServicesUtil.getHmsPackageName(this.context));
        }
        return isConnected2();
    }

    /**
     * Code 2 clears the bind timer and code 3 the kit timer; any other code does nothing. Nulling
     * the handler after removing its message means the next start creates a fresh handler.
     */
    private void clearTimeoutHandler(int msgCode) {
        if (msgCode == 2) {
            synchronized (connectLock) {
                if (connectTimeoutHandler != null) {
                    connectTimeoutHandler.removeMessages(msgCode);
                    connectTimeoutHandler = null;
                }
            }
        }

        if (msgCode == 3) {
            synchronized (kitLock) {
                if (kitTimeoutHandler != null) {
                    kitTimeoutHandler.removeMessages(msgCode);
                    kitTimeoutHandler = null;
                }
            }
        }
    }

    /**
     * Tears down according to the current stage. In status 3 it sends a disconnect request and
     * onDisconnectionResult unbinds later. In status 2 it only sets 4, and onConnectionResult
     * unbinds when the reply comes. In status 5 it cancels the bind timer, and onServiceConnected
     * unbinds on seeing 4. Status 1 and 4 are ignored.
     */
    @Override
    public void connect() {
        int currentStatus = this.connectionStatus.get();
        HMSLog.i("KitApiClientImpl", "Enter disconnect, Connection Status: " + currentStatus);
        switch (currentStatus) {
            case 3:
                connectionStatus.set(4);
                sendDisconnectRequest();
                break;

            case 2:
                // interrupt the current process
                connectionStatus.set(4);
                break;

            case 5:
                clearTimeoutHandler(2);
                connectionStatus.set(4);
                break;

            default:
                break;
        }
    }


    /**
     * Re-arming removes any pending message first, so only one bind timer is live at a time.
     */
    private void startConnectTimeout() {
        synchronized (connectLock) {
            if (connectTimeoutHandler != null) {
                connectTimeoutHandler.removeMessages(2);
            } else {
                connectTimeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        if (message != null && message.what == 2) {
                            HMSLog.e("KitApiClientImpl", "In connect, bind core service time out");
                            // A timer that fires after the bind already succeeded finds the status
                            // no longer 5 and changes nothing.
                            if (connectionStatus.get() == 5) {
                                connectionStatus.set(1);
                                if (connectionFailedListener != null) {
                                    connectionFailedListener.onConnectionFailed(new ConnectionResult(12));
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }

            if (connectTimeoutHandler != null) {
                HMSLog.d("KitApiClientImpl", "sendEmptyMessageDelayed 3 seconds for onConnectService. the result is : " + connectTimeoutHandler
                        .sendEmptyMessageDelayed(2, 3000L));
            }
        }
    }


    /**
     * Armed by onServiceConnected just before the connect request is sent; it is cleared by
     * onConnectionResult, and if it fires first while still in status 2 it unbinds, because the
     * bind had already succeeded.
     */
    private void startKitTimeout() {
        synchronized (kitLock) {
            if (kitTimeoutHandler != null) {
                kitTimeoutHandler.removeMessages(3);
            } else {
                kitTimeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        if (message != null && message.what == 3) {
                            HMSLog.e("KitApiClientImpl", "In kit connect, process time out");
                            if (connectionStatus.get() == 2) {
                                unbindCoreService();
                                connectionStatus.set(1);
                                if (connectionFailedListener != null) {
                                    connectionFailedListener.onConnectionFailed(new ConnectionResult(12));
                                }
                            }

                            return true;
                        }
                        return false;
                    }
                });
            }

            if (kitTimeoutHandler != null) {
                HMSLog.d("KitApiClientImpl", "sendEmptyMessageDelayed for onConnectionResult 3 seconds. the result is : " + kitTimeoutHandler
                        .sendEmptyMessageDelayed(3, 3000L));
            }
        }
    }

    private void setConnectionStatus(int status) {
        this.connectionStatus.set(status);
    }

    /**
     * Send connect request to server.
     */
    private void sendConnectRequest() {
        // The reply comes back through KitResponseListener into onConnectionResult; if no proxy is
        // held nothing is sent, and only the kit timer ends the attempt.
        HMSLog.d("KitApiClientImpl", "Enter sendConnectRequest. pkgName:" + getPkgName());
        KitDataBuffer connectSdkCall = new KitDataBuffer(
                new KitConnectRequest(getAppId(), getPkgName(), getSdkVersion()).buildEntity());

        KitResponseListener listener = new KitResponseListener() {
            @Override
            public void onResponse(int statusCode, String responseInfo, ResponseEntity entity) {
                KitApiClientImpl.this.onConnectionResult(statusCode, responseInfo, entity);
            }
        };

        // send connect request.
        sendAsyncRequest(connectSdkCall, new KitAidlCallback(listener));
    }

    /**
     * Send disconnect request to server.
     */
    private void sendDisconnectRequest() {
        HMSLog.d("KitApiClientImpl", "Enter sendDisconnectRequest. pkgName:" + getPkgName());
        KitDataBuffer connectSdkCall = new KitDataBuffer(
                new KitDisconnectRequest(getAppId(), getPkgName(), getSdkVersion(), sessionId).buildEntity());

        KitResponseListener listener = new KitResponseListener() {
            @Override
            public void onResponse(int requestCode, String responseString, ResponseEntity entity) {
                KitApiClientImpl.this.onDisconnectionResult(requestCode, responseString, entity);
            }
        };

        // send disconnect request.
        sendAsyncRequest(connectSdkCall, new KitAidlCallback(listener));
    }

    /**
     * Clears the kit timer first so it cannot fire after a reply has arrived. The session id is
     * stored even when the status has since changed.
     */
    private void onConnectionResult(int statusCode, String payload, ResponseEntity entity) {
        HMSLog.i("KitApiClientImpl", "Enter onConnectionResult, connect to server result: " + statusCode);

        clearTimeoutHandler(3);

        // refresh sessionId
        if (entity instanceof KitConnectResponse) {
            sessionId = ((KitConnectResponse) entity).getSessionId();
        }

        int currentStatus = connectionStatus.get();
        // A reply arriving after connect() set status 4 finishes the teardown here; a reply in any
        // other state besides 2 is ignored.
        if (currentStatus != 2) {
            if (currentStatus == 4) {
                unbindCoreService();
                setConnectionStatus(1);
            }
            return;
        }

        if (statusCode == 0) { // the response code is 0 indicate connect successfully.
            setConnectionStatus(3);
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
        } else if (1001 == statusCode) {
            unbindCoreService();
            setConnectionStatus(1);
            if (connectionListener != null) {
                connectionListener.onConnectionSuspended(3);
            }
        } else {
            // The payload is parsed only for the log line; missing keys or invalid JSON leave -1
            // and an empty reason. The listener receives statusCode, not error_code: a reply of
            // status 907 with payload {"error_code":5} logs 5 but reports ConnectionResult(907).
            int errorCode = -1;
            String errorReason = "";
            try {
                JSONObject jsonObject = new JSONObject(payload);
                if (jsonObject.has("error_code")) {
                    errorCode = jsonObject.getInt("error_code");
                }

                if (jsonObject.has("error_reason")) {
                    errorReason = jsonObject.getString("error_reason");
                }
            } catch (JSONException ignore) {
                HMSLog.e("KitApiClientImpl", "parse json Object error.", ignore);
            }
            HMSLog.e("KitApiClientImpl", "connect to server, status_code : " + statusCode + ", error_code : " + errorCode + ", error_reason : " + errorReason);
            unbindCoreService();
            setConnectionStatus(1);
            if (connectionFailedListener != null) {
                connectionFailedListener.onConnectionFailed(new ConnectionResult(statusCode));
            }
        }
    }


    /**
     * Ignores the status code: whatever the server answers, the binding is dropped and the status
     * returns to 1, without notifying any listener.
     */
    private void onDisconnectionResult(int statusCode, String payload, ResponseEntity entity) {
        HMSLog.i("KitApiClientImpl", "Enter onDisconnectionResult, disconnect from server result: " + statusCode);

        unbindCoreService();
        setConnectionStatus(1);
    }

    /**
     * Send request method implementation
     */
    @Override
    public void requestWithParams(String paramString, int supportCode, String checkSign, KitResponseListener responseListener) {
        KitDataBuffer getPermissionListSdkCall = new KitDataBuffer(
                new KitGetPermissionListRequest(paramString, supportCode, checkSign, getSessionId(), getAppId(), getPkgName()).buildEntity());
        sendAsyncRequest(getPermissionListSdkCall, new KitAidlCallback(responseListener));
    }

    @Override
    public void requestByCode(int supportCode, KitResponseListener responseListener) {
        KitDataBuffer getVersionTableSdkCall = new KitDataBuffer(
                new KitCheckAuthSignatureRequest(supportCode, getAppId(), getSessionId(), getPkgName(), getSdkVersion()).buildEntity());
        sendAsyncRequest(getVersionTableSdkCall, new KitAidlCallback(responseListener));
    }

    @Override
    public void requestByName(String kitName, KitResponseListener responseListener) {
        KitDataBuffer getVersionTableSdkCall = new KitDataBuffer(
                new KitGetVersionTableRequest(getAppId(), getSessionId(), getPkgName(), getSdkVersion(),  kitName)
                        .buildEntity());
        sendAsyncRequest(getVersionTableSdkCall, new KitAidlCallback(responseListener));
    }

    @Override
    public boolean isConnecting() {
        int currentStatus = connectionStatus.get();
        // True during both the bind stage (5) and the kit request stage (2).
        return currentStatus == 2 || currentStatus == 5;
    }

    public String getAppId() {
        return appId;
    }

    public String getPkgName() {
        return context.getPackageName();
    }

    public int getSdkVersion() {
        return 10101000;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isConnected2() {
        return connectionStatus.get() == 3 || connectionStatus.get() == 4;
    }


    /**
     * Api Connection Listener.
     */
    public void setConnectionListener(ConnectionCallbacks listener) {
        this.connectionListener = listener;
    }


    /**
     * Bind core service method implementation
     */
    private boolean bindCoreService() {
        Intent intent = new Intent("com.huawei.hms.kit.kitservice");
        intent.setPackage(MobileServicesUtil.getHmsPackageName(this.context));
        boolean flag = this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        return flag;
    }

    private void unbindCoreService() {
        KitUtil.unbindServiceSafely(this.context, this);
    }

    /**
     * Uses the version read by KitUtil.getHmsVersion but never goes below 20700300: a read of 0 or
     * 20600000 becomes 20700300, while 20800000 is kept.
     */
    private int getMinVersion() {
        int shouldVersion = KitUtil.getHmsVersion(this.context);

        // the api version code of  HMS core(20700300) is the lowest version
        if (shouldVersion == 0 || shouldVersion < 20700300) {
            shouldVersion = 20700300;
        }

        return  shouldVersion;
    }


    /**
     * With no proxy the call is dropped, and a RemoteException is only logged; in both cases the
     * callback is never invoked.
     */
    private void sendAsyncRequest(KitDataBuffer sdkCall, KitAidlCallback aidlCallback) {
        try {
            if (kitService != null) {
                kitService.kitAsyncCall(sdkCall, aidlCallback);
            }
        } catch (RemoteException e) {
            HMSLog.e("KitApiClientImpl", "AIDL asyncInvoke failed. ", e);
        }
    }

    /**
     * Bind session implementation.
     */
    @Override
    public void onBindingDied(ComponentName name) {
        HMSLog.i("KitApiClientImpl", "Enter service onBindingDied.");
        unbindCoreService();
        setConnectionStatus(1);
    }

    @Override
    public void onNullBinding(ComponentName name) {
        HMSLog.i("KitApiClientImpl", "Enter service onNullBinding.");
        unbindCoreService();
        setConnectionStatus(1);
    }

    /**
     * Cancels the bind timer before anything else so it cannot report a failure for a bind that
     * succeeded.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        HMSLog.i("KitApiClientImpl", "Enter onServiceConnected.");

        // clear timeout handler
        clearTimeoutHandler(2);

        kitService = IKitAIDLInvoke.Stub.asInterface(service);

        // asInterface returns null for a null binder, which is reported with code 7.
        if (kitService == null) {
            HMSLog.e("KitApiClientImpl", "In onServiceConnected, mKitService must not be null.");
            unbindCoreService();
            setConnectionStatus(1);
            if (connectionFailedListener != null) {
                connectionFailedListener.onConnectionFailed(new ConnectionResult(7));
            }
            return;
        }

        // Status 5 continues to the kit stage, and status 3 keeps the existing binding. Any other
        // status, such as 4 after connect() during binding or 1 after the bind timer fired, means
        // nobody wants this binding, so it is released.
        if (connectionStatus.get() == 5) {
            // change the status to kit connecting
            setConnectionStatus(2);
            startKitTimeout();
            sendConnectRequest();
        } else if (connectionStatus.get() == 3) {
            HMSLog.i("KitApiClientImpl", "connect status is connected");
        } else {
            unbindCoreService();
            setConnectionStatus(1);
        }
    }

    /**
     * Only the proxy is dropped; the binding stays registered, so if the system reconnects it,
     * onServiceConnected sees status 1 and unbinds.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        HMSLog.i("KitApiClientImpl", "Enter onServiceDisconnected.");
        kitService = null;
        setConnectionStatus(1);
        if (connectionListener != null) {
            connectionListener.onConnectionSuspended(1);
        }
    }
}
