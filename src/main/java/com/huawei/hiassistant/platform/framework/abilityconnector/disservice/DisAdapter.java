package com.huawei.hiassistant.platform.framework.abilityconnector.disservice;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.dis.DisCallback;
import com.huawei.dis.DisClient;
import com.huawei.dis.DisServiceConnectCallback;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton wrapper around the DIS client. Until init() runs, and again after disconnectClient(),
 * the client is a DisClientStub whose calls only log and return false or -1, so callers see "not
 * connected" instead of a null client.
 */
class DisAdapter {
    private static final String TAG = "DisAdapter";

    private static final int TIME_OUT = 5000;

    private static final int REQUEST_DEVICE_LIST_TIME_OUT = 2000;

    private static final int RECONNECT_TIME_OUT = 300;

    private static final Object LOCK = new Object();

    private static volatile DisAdapter instance = null;

    private DisClient disClient = null;

    private String deviceList;

    /**
     * Set while a device-list request is running. A second caller that sees it waits on
     * deviceListLock and then returns the list the first caller fetched, without starting a new
     * request.
     */
    private volatile boolean isGetDeviceListLock;

    /**
     * Signalled by connectClient(true) when a connect attempt ends. waitForConnection() replaces
     * it once it reaches zero, so each wait needs a fresh signal.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    private final Object deviceListLock = new Object();

    private DisAdapter() {
        disClient = new DisClientStub(IAssistantConfig.getInstance().getAppContext());
    }

    /**
     * Fetches the list of DIS devices to support the current centralized control.
     *
     * @return DIS device list
     */
    public String getDisDeviceList() {
        // The flag is read outside the lock. A caller that finds it set blocks until the running
        // request finishes, then returns that result without sending a second request.
        if (isGetDeviceListLock) {
            synchronized (deviceListLock) {
                return deviceList;
            }
        }

        synchronized (deviceListLock) {
            isGetDeviceListLock = true;
            // The list is cleared first, so a failed or timed-out request returns "" instead of a
            // stale list.
            deviceList = "";
            KitLog.debug(TAG, "getDisDeviceListLock");

            long startTime = System.currentTimeMillis();
            CountDownLatch latch = new CountDownLatch(1);

            int result = DisAdapter.getInstance().requestDeviceList(new DisCallback() {
                @Override
                public void onResult(int reqType, int resultCode, String resultData)
                        throws RemoteException {
                    KitLog.info(TAG, "Device list return resultCode is " + resultCode);
                    synchronized (latch) {
                        if (resultCode == 0 && latch.getCount() > 0) {
                            KitLog.debug(TAG, "dis result data is {}", resultData);
                            deviceList = resultData;
                        }

                        // The latch is counted down on every result code, so a failed request
                        // releases the waiter at once instead of after the full 2000 ms.
                        latch.countDown();
                    }
                }

                @Override
                public void onTimeout() {
                    super.onTimeout();
                    KitLog.warn(TAG, "get deviceList timeout");
                    latch.countDown();
                }
            });

            if (result == -1) {
                latch.countDown();
            }
            try {
                // Waits at most 2000 ms, which is less than the 5000 ms command timeout. A reply
                // arriving after that is ignored and does not change deviceList.
                // An interrupt is only logged and the current list is returned.
                latch.await(REQUEST_DEVICE_LIST_TIME_OUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                KitLog.error(TAG, "lock error");
            }
            synchronized (latch) {
                latch.countDown();
            }

            KitLog.info(TAG, "get device result is " + result
                    + " cost time " + (System.currentTimeMillis() - startTime));
            // The flag is cleared before the lock is released, so the next call after this one
            // starts a fresh request.
            isGetDeviceListLock = false;
            return deviceList;
        }
    }

    /**
     * Gets Dis adapter.
     *
     * @return DisAdapter DisAdapter
     */
    public static DisAdapter getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DisAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * When the user uses Dis to perform tasks such as controlling the player operation,
     * it supports to implement this method through technical development.
     *
     * @param request request
     * @param result result callback
     * @return the return code of sending command result
     */
    public int remoteDeepLink(String request, DisCallbackAdapter result) {
        KitLog.info(TAG, "remoteDeepLink");

        if (result == null) {
            return -1;
        }

        // remoteMessenger below does not check disClient for null, but disClient is never set to
        // null anywhere in this class.
        if (disClient == null || !disClient.hasConnected()) {
            KitLog.warn(TAG, "remoteDeepLink, client is not client");
            return -1;
        }

        // Request type 1 is used for deep links; types 2 and 3 are used by the two methods below,
        // and type 0 is used for the device list. Each returns sendCommand's code, or -1 when the
        // callback is missing or the client is not connected.
        return disClient.sendCommand(1, request, new DisCallback() {
            @Override
            public void onResult(int reqType, int resultCode, String resultData) throws RemoteException {
                result.onResult(reqType, resultCode, resultData);
            }

            @Override
            public void onTimeout() {
                result.onTimeout();
            }
        }, TIME_OUT);
    }

    /**
     * When the user uses Dis to send messages, it can be implemented through this method.
     *
     * @param request request
     * @param result result callback
     * @return the return code of sending command result
     */
    public int remoteMessenger(String request, DisCallbackAdapter result) {
        KitLog.info(TAG, "remoteMessenger");

        if (result == null) {
            return -1;
        }

        if (!disClient.hasConnected()) {
            KitLog.warn(TAG, "remoteMessenger, client is not client");
            return -1;
        }

        return disClient.sendCommand(2, request, new DisCallback() {
            @Override
            public void onResult(int reqType, int resultCode, String resultData) throws RemoteException {
                result.onResult(reqType, resultCode, resultData);
            }

            @Override
            public void onTimeout() {
                result.onTimeout();
            }
        }, TIME_OUT);
    }

    /**
     * Pass and control Dis.
     *
     * @param request request
     * @param result result callback
     * @return the return code of sending command result
     */
    public int remoteTrans(String request, DisCallbackAdapter result) {
        KitLog.info(TAG, "remoteTrans");

        if (result == null) {
            return -1;
        }

        if (disClient == null || !disClient.hasConnected()) {
            KitLog.warn(TAG, "remoteTrans, client is not client");
            return -1;
        }

        return disClient.sendCommand(3, request, new DisCallback() {
            @Override
            public void onResult(int reqType, int resultCode, String resultData) throws RemoteException {
                result.onResult(reqType, resultCode, resultData);
            }

            @Override
            public void onTimeout() {
                result.onTimeout();
            }
        }, TIME_OUT);
    }

    /**
     * Blocks the caller for up to 300 ms while trying to reconnect before the list request is
     * sent. Returns -1 if there is no callback, no client, or the client is still not connected.
     */
    private int requestDeviceList(DisCallback result) {
        KitLog.info(TAG, "getDeviceList");
        if (disClient == null || result == null) {
            KitLog.error(TAG, "getDeviceList params error");
            return -1;
        }

        // if dis client is not connect, wait
        if (!disClient.hasConnected()) {
            waitForConnection();
        }

        // reconnect then check if dis client is connect
        if (disClient.hasConnected()) {
            return disClient.sendCommand(0, buildDeviceListRequest(), result, TIME_OUT);
        }

        KitLog.warn(TAG, "getDeviceList, client is not connect");

        return -1;
    }

    /**
     * Used to initialize dis hems similar products.
     */
    public void init() {
        KitLog.debug(TAG, "init");
        // Swaps the stub for a real client only once. A real client that already exists is kept
        // and reconnected.
        if (disClient == null || disClient instanceof DisClientStub) {
            disClient = new DisClient(IAssistantConfig.getInstance().getAppContext());
        }
        connectClient(false);
    }

    /**
     * Builds the device-list query. The TV build asks about the TV video app's play status. On a
     * JSON error this returns "" and that empty request is still sent.
     */
    private static String buildDeviceListRequest() {
        JSONObject deviceListRequest = new JSONObject();
        try {
            deviceListRequest.put("devicesFilter", 0);

            JSONObject himovieApp = new JSONObject();
            himovieApp.put("appName", "com.huawei.himovie");
            himovieApp.put("appVersion", "");

            JSONObject vassistantApp = new JSONObject();
            vassistantApp.put("appName", "com.huawei.vassistant");
            vassistantApp.put("appVersion", "");

            JSONObject vassistantAppHd = new JSONObject();
            vassistantAppHd.put("appName", "com.huawei.vassistanthd");
            vassistantAppHd.put("appVersion", "");

            JSONObject vassistantAppForTv = new JSONObject();
            vassistantAppForTv.put("appName", "com.huawei.himovie.tv");
            vassistantAppForTv.put("appVersion", "");

            JSONArray appInfo = new JSONArray();
            appInfo.put(himovieApp);
            appInfo.put(vassistantAppForTv);
            appInfo.put(vassistantApp);
            appInfo.put(vassistantAppHd);

            deviceListRequest.put("appInfo", appInfo);

            JSONArray videoPlayStatus = new JSONArray();
            JSONObject videoPlayStatusObj = new JSONObject();
            if (Utils.isTv()) {
                videoPlayStatusObj.put("videoPlayPkgName", "com.huawei.himovie.tv");
            } else {
                videoPlayStatusObj.put("videoPlayPkgName", "com.huawei.himovie");
            }
            videoPlayStatus.put(videoPlayStatusObj);
            deviceListRequest.put("videoPlayStatus", videoPlayStatus);
        } catch (JSONException e) {
            KitLog.error(TAG, "JSONException");
            return "";
        }
        KitLog.debug(TAG, "Send Command: {}", deviceListRequest.toString());
        return deviceListRequest.toString();
    }

    private void waitForConnection() {
        // The latch cannot be reset, so a used one is replaced before a new wait. This swap is not
        // synchronized with the callbacks from an earlier connect attempt.
        if (countDownLatch.getCount() == 0) {
            countDownLatch = new CountDownLatch(1);
        }
        connectClient(true);
        boolean result = false;
        try {
            KitLog.info(TAG, "begin to wait");
            // A false result means no connect or disconnect signal arrived within 300 ms. The
            // caller then checks hasConnected() again either way.
            result = countDownLatch.await(RECONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "CountDownLatch InterruptedException");
        }
        KitLog.info(TAG, "end binder resule is " + result);
    }

    /**
     * When shouldSignal is true, every way this method ends counts the latch down: connect,
     * disconnect, or already connected. A waiter only waits its full timeout if connect() never
     * calls back, or if the client is null.
     */
    private void connectClient(final boolean shouldSignal) {
        // Attempt to bind the dis service only when it is not connected.
        if (disClient == null) {
            KitLog.error(TAG, "dis client is null");
            return;
        }

        if (!disClient.hasConnected()) {
            disClient.connect(new DisServiceConnectCallback() {
                @Override
                public void onConnect() {
                    KitLog.info(TAG, "init DisClint Success");
                    if (shouldSignal) {
                        countDownLatch.countDown();
                    }
                }

                @Override
                public void onDisconnect() {
                    // Disconnected from the dis service; release any waiter.
                    KitLog.info(TAG, "onDisconnect");
                    // A disconnect also releases the waiter, so waitForConnection() returns at
                    // once and the caller finds the client not connected.
                    if (shouldSignal) {
                        countDownLatch.countDown();
                    }
                }
            });
        } else {
            KitLog.info(TAG, "dis client has connected");
            if (shouldSignal) {
                countDownLatch.countDown();
            }
        }
    }

    /**
     * Gets cached devices list.
     *
     * @return the Dis device list in string format.
     */
    public String getCachedDevicesList() {
        // Returns whatever the last request left here: "" after a failed request, or null before
        // any request. No request is sent.
        return deviceList;
    }

    /**
     * Used to destroy dis client.
     */
    public void disconnectClient() {
        KitLog.info(TAG, "disConnect");
        if (disClient != null) {
            disClient.disconnect();
            // Disconnects the client and puts the stub back, so later calls fail fast until init()
            // creates a real client again.
            disClient = new DisClientStub(IAssistantConfig.getInstance().getAppContext());
        }
    }

    /**
     * Checks whether the Dis client has been connected.
     *
     * @return true if the dis server is connected, otherwise false.
     */
    public boolean isClientConnected() {
        if (disClient != null) {
            return disClient.hasConnected();
        }
        return false;
    }

    /**
     * Used to start the listening callback on the result response callback.
     */
    public interface Callback {
        /**
         * Used to obtain the on result response callback from the callback during the listening process.
         *
         * @return the String on result response callback string
         */
        String onResult();
    }

    /**
     * DIS client stub call.
     */
    public static class DisClientStub extends DisClient {
        /**
         * Instantiates a new Dis client stub call.
         *
         * @param context Indicates the context of the current activity.
         */
        private DisClientStub(Context context) {
            super(context);
        }

        @Override
        public boolean connect(DisServiceConnectCallback disServiceConnectCallback) {
            KitLog.error(TAG, "connect unexpected method call");
            return false;
        }

        @Override
        public boolean disconnect() {
            KitLog.error(TAG, "disconnect unexpected method call");
            return false;
        }

        @Override
        public int getVersionCode() {
            KitLog.error(TAG, "getVersionCode unexpected method call");
            return -1;
        }

        @Override
        public boolean hasConnected() {
            KitLog.error(TAG, "hasConnected unexpected method call");
            return false;
        }

        @Override
        public int log(String param) {
            KitLog.error(TAG, "log unexpected method call");
            return -1;
        }

        @Override
        public int sendCommand(int reqType, String command, DisCallback disCallback, long timeout) {
            KitLog.error(TAG, "sendCommand unexpected method call");
            return -1;
        }
    }
}
