/*
 * Connects an AgdApiClient and, once it is connected, sends an OpenFADetailRequest for a shared
 * form (AtomicShareFormInfo) or service (AtomicShareServiceInfo). A lazily created singleton keeps
 * the most recent client in one shared field. Each createAgdClient call replaces that field and
 * starts connecting, and its onConnected callback sends the request only when the context is an
 * Activity. The request's status callback starts a resolution with AGD_REQUEST_CODE, and
 * onActivityResult for that code disconnects the stored client and logs the OpenDetailResult.
 * Connection failures go to connectionFailRetry, which may start a resolution with
 * AGD_REQUEST_CONNECT.
 */
package com.huawei.message.chat.agdservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agd.api.AgdApiClient;
import com.huawei.appgallery.agd.api.ApiStatusCodes;
import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appgallery.agd.api.OpenDetailResult;
import com.huawei.appgallery.agd.api.ServiceInfo;
import com.huawei.appmarket.service.externalservice.distribution.opendetail.OpenFADetailRequest;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.story.AtomicShareFormInfo;
import com.huawei.himsg.model.story.AtomicShareServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class AgdManager {
    private static final String TAG = "AgdManager";

    /**
     * Request code both sendOpenFADetailRequest overloads pass to startResolutionForResult;
     * onActivityResult matches it to close the client and read the OpenDetailResult.
     */
    public static final int AGD_REQUEST_CODE = 100;

    /**
     * Request code for connection-failure resolutions; onActivityResult only logs the result code
     * when it sees this value.
     */
    private static final int AGD_REQUEST_CONNECT = 101;

    private static final Object LOCK = new Object();

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile AgdManager sInstance;

    /**
     * Most recent client from either createAgdClient overload, overwritten on each call. Both
     * request senders read it, and onActivityResult closes it. It is null until the first
     * createAgdClient call.
     */
    private AgdApiClient client;

    /**
     * getInstance
     *
     * @return AgdManager
     */
    public static AgdManager getInstance() {
        // Double-checked creation: a cheap read first, then a second check under LOCK, so that
        // racing threads build only one instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AgdManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * closeAgdClient
     *
     * @param client AgdApiClient
     */
    public void closeAgdClient(final AgdApiClient client) {
        // A null client is ignored, so callers may pass the field before any client has been
        // created.
        if (client == null) {
            return;
        }
        // Disconnects only a client that is connected or still connecting; an idle client is left
        // untouched.
        if (client.isConnected() || client.isConnecting()) {
            client.disconnect();
        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        if (AGD_REQUEST_CODE == requestCode) {
            // Disconnects the stored client as soon as the detail flow returns; the field still
            // keeps its reference afterwards.
            closeAgdClient(client);
            OpenDetailResult openDetailResult = OpenDetailResult.from(data);
            LogUtils.info(TAG, String.format("activity result: %s", new Object[] {openDetailResult}));
            // When OpenDetailResult.from yields null, only the first log line is written and the
            // code and bundle name are skipped.
            if (openDetailResult == null) {
                return;
            }
            LogUtils.info(TAG, String.format("code: %s, desc: %s", new Object[] {openDetailResult.getLoadResult(),
                openDetailResult.getLoadResultDesc()}));
            LogUtils.info(TAG, String.format("bundleName: %s", new Object[] {openDetailResult.getBundleName()}));
        } else if (AGD_REQUEST_CONNECT == requestCode) {
            // Any request code other than these two is ignored without logging.
            LogUtils.info(TAG, "install hiapp resultCode:" + resultCode);
        }
    }

    /**
     * createAgdClient
     *
     * @param context Context
     * @param atomicShareFormInfo AtomicShareFormInfo
     * @return AgdApiClient
     */
    public AgdApiClient createAgdClient(Context context, final AtomicShareFormInfo atomicShareFormInfo) {
        // Builds a new client and stores it in the shared field, dropping the reference from any
        // earlier call.
        client = new AgdApiClient.Builder(context).addConnectionCallbacks(new AgdApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(final int cause) {
                LogUtils.info(TAG, "onConnectionSuspended cause: " + cause);
            }

            @Override
            public void onConnected() {
                LogUtils.info(TAG, "onConnected Success");
                // The request needs an Activity for its resolution, so with any other context the
                // client stays connected and nothing is sent.
                if (context instanceof Activity) {
                    openFormDetail(AgdManager.this, (Activity) context, atomicShareFormInfo);
                } else {
                    LogUtils.info(TAG, "context not activity");
                }
            }

            @Override
            public void onConnectionFailed(final ConnectionResult connectionResult) {
                connectionFailRetry(connectionResult, context);
            }
        }).build();
        // The returned client may not be connected yet; the detail request goes out later from
        // onConnected.
        client.connect();
        return client;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * openFormDetail
     *
     * @param agdManager AgdManager
     * @param activity Activity
     * @param atomicShareFormInfo AtomicShareFormInfo
     */
    public static void openFormDetail(AgdManager agdManager, Activity activity, AtomicShareFormInfo atomicShareFormInfo) {
        // Delegates to the private overload, which sends through the manager's stored client
        // rather than a client given by the caller.
        agdManager.sendOpenFADetailRequest(activity, atomicShareFormInfo);
    }

    /**
     * Public entry to the same failure handling; the service-detail client's callback routes its
     * failures through here.
     */
    public static void handleConnectionFailed(final ConnectionResult connectionResult, final Context context) {
        connectionFailRetry(connectionResult, context);
    }

    private static void connectionFailRetry(final ConnectionResult connectionResult, final Context context) {
        LogUtils.info(TAG, "onConnectionFailed " + connectionResult.getErrorMessage());
        int retCode = connectionResult.getStatusCode();
        LogUtils.info(TAG, "onConnectionFailed:" + retCode);
        Activity theActivity = null;
        // startResolutionForResult needs an Activity, so a non-Activity context ends handling
        // after the two log lines.
        if (context instanceof Activity) {
            theActivity = (Activity) context;
        } else {
            return;
        }
        // Only status codes 4 and 7 start a resolution, and only when one is available; every
        // other code is just logged.
        if ((retCode == 4 || retCode == 7) && connectionResult.hasResolution()) {
            try {
                // The outcome comes back through onActivityResult with AGD_REQUEST_CONNECT, where
                // only resultCode is logged.
                connectionResult.startResolutionForResult(theActivity, AGD_REQUEST_CONNECT);
            } catch (IntentSender.SendIntentException exception) {
                LogUtils.error(TAG, "connectionFailRetry SendIntentException.");
            }
        }
    }

    /**
     * 创建链运服务
     *
     * @param context                Context
     * @param atomicShareServiceInfo AtomicShareServiceInfo
     */
    public AgdApiClient createAgdClient(Context context, final AtomicShareServiceInfo atomicShareServiceInfo) {
        // Same flow as the form overload, but onConnected opens a service detail. Its failure path
        // reaches connectionFailRetry through handleConnectionFailed.
        client = new AgdApiClient.Builder(context).addConnectionCallbacks(new AgdApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(final int cause) {
                LogUtils.info(TAG, "onConnectionSuspended cause: " + cause);
            }

            @Override
            public void onConnected() {
                LogUtils.info(TAG, "onConnected Success");
                if (context instanceof Activity) {
                    openServiceDetail(AgdManager.this, (Activity) context, atomicShareServiceInfo);
                } else {
                    LogUtils.info(TAG, "context not activity");
                }
            }

            @Override
            public void onConnectionFailed(final ConnectionResult connectionResult) {
                handleConnectionFailed(connectionResult, context);
            }
        }).build();
        client.connect();
        return client;
    }

    /**
     * openServiceDetail
     *
     * @param agdManager             AgdManager
     * @param activity               Activity
     * @param atomicShareServiceInfo AtomicShareServiceInfo
     */
    public static void openServiceDetail(AgdManager agdManager, Activity activity,
        AtomicShareServiceInfo atomicShareServiceInfo) {
        // Resolves to the AtomicShareServiceInfo overload of sendOpenFADetailRequest through the
        // argument's static type.
        agdManager.sendOpenFADetailRequest(activity, atomicShareServiceInfo);
    }

    private void sendOpenFADetailRequest(final Activity details, final AtomicShareServiceInfo atomicShareServiceInfo) {
        // The client is null only before the first createAgdClient call; in that case the request
        // is skipped with a log line.
        if (client == null) {
            LogUtils.info(TAG, "sendOpenFADetailRequest client not ready.");
            return;
        }
        if (atomicShareServiceInfo == null) {
            LogUtils.info(TAG, "sendOpenFADetailRequest atomicShareFormInfo null.");
            return;
        }
        // Example: bundle "b" and module "m" give ServiceInfo("b") with moduleNames ["m"]; no form
        // infos are set on this path.
        List<String> moduleNames = new ArrayList<>();
        LogUtils.info(TAG, "getModuleName: " + atomicShareServiceInfo.getModuleName());
        moduleNames.add(atomicShareServiceInfo.getModuleName());
        ServiceInfo serviceInfo = new ServiceInfo(atomicShareServiceInfo.getBundleName());
        serviceInfo.setModuleNames(moduleNames);
        // The callback logs the status and then starts its resolution whatever the status code is.
        // Any SendIntentException is logged and swallowed.
        new OpenFADetailRequest.Builder(client).serviceInfo(serviceInfo).callback(status -> {
            LogUtils.info(TAG, "onStatus: " + ApiStatusCodes.getStatusCodeString(status.getStatusCode()));
            LogUtils.info(TAG, "Code: " + status.getStatusCode());
            try {
                status.startResolutionForResult(details, AGD_REQUEST_CODE);
            } catch (IntentSender.SendIntentException exception) {
                LogUtils.info(TAG, "SendIntentException cause: " + exception);
            }
        }).send();
    }

    private void sendOpenFADetailRequest(final Activity details, final AtomicShareFormInfo atomicShareFormInfo) {
        if (client == null) {
            LogUtils.info(TAG, "sendOpenFADetailRequest client not ready.");
            return;
        }
        if (atomicShareFormInfo == null) {
            LogUtils.info(TAG, "sendOpenFADetailRequest atomicShareFormInfo null.");
            return;
        }
        List<String> moduleNames = new ArrayList<>();
        List<ServiceInfo.FormInfo> formInfoList = new ArrayList<>();
        // Pairs the module name with the form name; the same module name also goes into
        // moduleNames below.
        ServiceInfo.FormInfo formInfo = new ServiceInfo.FormInfo(atomicShareFormInfo.getModuleName(),
            atomicShareFormInfo.getFormName());
        // The dimension is only logged and is never put into the request.
        String dimensionStr = atomicShareFormInfo.getDimension();
        LogUtils.info(TAG, "dimension: " + dimensionStr);
        formInfoList.add(formInfo);
        moduleNames.add(atomicShareFormInfo.getModuleName());

        // Example: bundle "b", module "m", form "f" give ServiceInfo("b") with moduleNames ["m"]
        // and formInfos [FormInfo("m", "f")].
        ServiceInfo serviceInfo = new ServiceInfo(atomicShareFormInfo.getBundleName());
        serviceInfo.setModuleNames(moduleNames);
        serviceInfo.setFormInfos(formInfoList);

        // Uses the same status handling as the service overload: it logs the code, then starts the
        // resolution with AGD_REQUEST_CODE.
        new OpenFADetailRequest.Builder(client).serviceInfo(serviceInfo).callback(status -> {
            LogUtils.info(TAG, "onStatus: " + ApiStatusCodes.getStatusCodeString(status.getStatusCode()));
            LogUtils.info(TAG, "Code: " + status.getStatusCode());
            try {
                status.startResolutionForResult(details, AGD_REQUEST_CODE);
            } catch (IntentSender.SendIntentException exception) {
                LogUtils.info(TAG, "SendIntentException cause: " + exception);
            }
        }).send();
    }

}
