/*
 * Process-wide singleton that asks the QoE service for network metrics tied to a trace id.
 * QoEInitializeProvider sets the context and calls init, which reads the manifest switch and, once
 * the user is unlocked, opens the preferences and counter used for rate limiting. Each request
 * method queues a task on the single-thread executor; the task calls isAvailable, which lazily
 * creates the QoEApiClient and checks the region under a lock, then sendRequest submits the call
 * with a callback that only logs. requestNQoEMetrics allows one request per hour in memory, while
 * requestNQoEMetricsNow allows twelve per hour window saved in preferences.
 */
package com.huawei.hms.framework.qoes;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.utils.Checker;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HmsQoEApiManager {
    private static final String TAG = "com.huawei.hms.qoes";

    /**
     * Minimum interval between two metrics requests, in milliseconds.
     */
    private static final long REQUEST_TIME_INTERVAL = 3600000;

    private static final long FLOW_CONTROL_TIME_INTERVAL = 3600000;

    private static final int FLOW_CONTROL_MAX_COUNT = 12;

    public volatile static HmsQoEApiManager instance;

    /**
     * A single worker runs the request tasks one at a time, so the timestamp and counter checks
     * inside them do not interleave.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(
            new QoEThreadFactory("HmsNetworkQoEsRequest"));

    public volatile long lastMetricsTime = 0;

    public volatile long lastFlowControlTime = 0;

    public volatile AtomicInteger flowControlCount;

    public volatile QoEPreferences preferences;

    /**
     * Guards lazy creation of qoeApi; both the lock and qoeApi are static.
     */
    public static final Object lock = new Object();

    public static QoEApi qoeApi;

    public boolean collectionEnabled = true;

    /**
     * Starts false and is only ever set to true, by checkCountryCode.
     */
    public boolean regionAllowed = false;

    public boolean metaDataEnabled = true;

    public String packageName = "";

    public Context context;

    /**
     * Status 0 means success, matching what QoEApiCall passes on a zero error code; any other
     * status is logged as an error.
     */
    public static QoEApi.QoEApiCallback callback = new QoEApi.QoEApiCallback() {
        @Override
        public void onResult(int status, String message) {
            if (status == 0) {
                Log.i(TAG, "result: " + message);
            } else {
                Log.e(TAG, "result: " + message);
            }
        }
    };

    public void setContext(Context applicationContext) {
        context = applicationContext;
        if (context != null) {
            packageName = context.getPackageName();
        }
    }

    /**
     * While creation keeps failing, every call retries createApi and the region check and returns
     * false; once qoeApi exists the lock is held only for the null check.
     */
    public final boolean isAvailable() {
        synchronized (lock) {
            if (qoeApi == null) {
                createApi();
                checkCountryCode();
                if (qoeApi == null) {
                    return false;
                }
            }
        }
        return metaDataEnabled && collectionEnabled && regionAllowed;
    }

    public final void sendRequest(String apiName, NQoERequestBean bean) {
        if (qoeApi == null) {
            Log.w(TAG, "call api failed, please init qoe api manager.");
            return;
        }
        ((QoEApiClient) qoeApi).submitRequest(apiName, bean, callback);
    }

    public static HmsQoEApiManager getInstance() {
        if (instance == null) {
            synchronized (HmsQoEApiManager.class) {
                if (instance == null) {
                    instance = new HmsQoEApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing if the client already exists or no context was set, so setContext must come
     * first.
     */
    public void init() {
        if (qoeApi != null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data bundle the resulting exception is caught and
            // metaDataEnabled keeps its default of true.
            metaDataEnabled = applicationInfo.metaData.getBoolean("nqoe_collection_enabled", true);
        } catch (Throwable t) {
            Log.w(TAG, String.format(Locale.ENGLISH, "failed to load meta data: %s", t.getMessage()));
        }
        // Preferences and the counter stay null while the user is locked; requestNQoEMetricsNow
        // then returns early because preferences is null.
        if (UserUnlockChecker.getInstance().isUserUnlocked(context)) {
            preferences = new QoEPreferences(context);
            flowControlCount = new AtomicInteger(0);
        }
        Log.i(TAG, "init hms qoes api successful.");
    }

    public final void checkCountryCode() {
        String countryCode;
        try {
            // Falls back to the second country code lookup if the first throws, and to UNKNOWN if
            // both throw; CN or UNKNOWN enables the region.
            countryCode = GrsApp.getInstance().getIssueCountryCode(context);
        } catch (Throwable t) {
            try {
                String unisDefaultUrl = GrsApi.getCountryCode(context, true).getCountryCode();
                countryCode = unisDefaultUrl;
            } catch (Throwable t1) {
                Log.w(TAG, "get country code from grs sdk failed.");
                countryCode = "UNKNOWN";
            }
        }
        if ("CN".equalsIgnoreCase(countryCode) || "UNKNOWN".equalsIgnoreCase(countryCode)) {
            regionAllowed = true;
            Log.i(TAG, "get country code :" +countryCode);
        }
    }

    public final void createApi() {
        try {
            Context context2 = this.context;
            QoEApiOptions options = new QoEApiOptions();
            // Any failure in this block is caught and logged, leaving qoeApi null so isAvailable
            // reports false.
            Checker.assertNonNull(context2);
            QoEApiClient qoEApiClient = new QoEApiClient(context2, options);
            qoEApiClient.setApiLevel(1);
            qoEApiClient.setKitSdkVersion(10302505);
            qoeApi = qoEApiClient;
        } catch (Throwable t) {
            Log.w(TAG, "init qoes api failed: " + t.toString());
        }
    }

    public void enableNQoECollection(boolean enabled) {
        this.collectionEnabled = enabled;
    }

    public void requestNQoEMetrics(final String traceId) {
        // Empty or null trace ids are dropped before any task is queued.
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAvailable()) {
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    // Example: a request at time T sets lastMetricsTime to T; any later request
                    // before T plus 3600000 ms is dropped, not deferred.
                    if (currentTime - lastMetricsTime < REQUEST_TIME_INTERVAL) {
                        return;
                    }
                    lastMetricsTime = currentTime;
                    sendRequest("qoes.getNQoEMetrics", new NQoERequestBean(packageName, traceId));
                } catch (Throwable throwable) {
                    Log.d(TAG, "report qoe metrics failed." + throwable);
                }
            }
        };
        executor.execute(task);
    }

    public void requestNQoEMetricsNow(final String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAvailable() || !UserUnlockChecker.instance.isUserUnlocked(context) || preferences == null) {
                        return;
                    }
                    // Zero marks that the saved window has not yet been loaded in this process, so
                    // the stored timestamp and count are read once.
                    if (lastFlowControlTime == 0) {
                        lastFlowControlTime = preferences.getFlowControlTimestamp();
                        flowControlCount.set(preferences.getFlowControlCount());
                    }
                    long currentTime = System.currentTimeMillis();
                    // At most FLOW_CONTROL_MAX_COUNT requests within one FLOW_CONTROL_TIME_INTERVAL window
                    if (currentTime - lastFlowControlTime >= FLOW_CONTROL_TIME_INTERVAL) {
                        // A new window counts this request as the first and saves both values, so
                        // the window survives a process restart.
                        flowControlCount.set(1);
                        lastFlowControlTime = currentTime;
                        preferences.editor.putLong("qoes.last_flow_control_timestamp", currentTime);
                        preferences.editor.apply();
                        preferences.editor.putInt("qoes.last_flow_control_count", 1);
                        preferences.editor.apply();
                        sendRequest("qoes.getNQoEMetrics", new NQoERequestBean(packageName, traceId));
                    } else if (flowControlCount.getAndIncrement() < FLOW_CONTROL_MAX_COUNT) {
                        preferences.editor.putInt("qoes.last_flow_control_count", flowControlCount.get());
                        preferences.editor.apply();
                        sendRequest("qoes.getNQoEMetrics", new NQoERequestBean(packageName, traceId));
                    }
                } catch (Throwable throwable) {
                    Log.d(TAG, "report qoe metrics failed." + throwable);
                }
            }
        };
        executor.execute(task);
    }

}
