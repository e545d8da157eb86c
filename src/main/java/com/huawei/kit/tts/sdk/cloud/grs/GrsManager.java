package com.huawei.kit.tts.sdk.cloud.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.kit.tts.utils.NetworkUtils;
import com.huawei.kit.tts.utils.SpUtil;
import com.huawei.kit.tts.utils.TLog;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Get Service URL
 */
public class GrsManager {
    /**
     * GrsManagerHolder
     *
     */
    public static final class InstanceHolder {
        private static final GrsManager INSTANCE = new GrsManager();

        private InstanceHolder() {}
    }

    private static final String TAG = "GrsManager";

    private static final String APP_NAME = "hiai";

    private static final String COMMON_GRS_NAME = ".grs";

    /**
     * Nanoseconds per millisecond. For example, 2,500,000 ns / 1,000,000 = 2 ms, since integer
     * division drops the remainder.
     */
    private static final long MILLISECOND_TO_NANOSECOND = 1000 * 1000;

    private static final Object LOCK = new Object();

    private boolean isInitFlag = false;

    private ExecutorService mExecutorService;

    private Context mContext;

    private GrsManager() {
        // A single thread, so background refreshes run one at a time in submission order.
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    public static GrsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Get the URL from the GRS interface based on the service name and Server name and return it
     *
     * @param serviceName Service to invoke
     * @param serverName The URL of the name of Server of interest
     * @return The Server address
     */
    private String getServerUrlGrs(String serviceName, String serverName) {
        TLog.i(TAG, "getServerUrlGrs");

        System.currentTimeMillis();
        long start = System.nanoTime();
        String serverUrlGrs = GrsApiHelper.grsSyncQueryUrl(serviceName, serverName);
        TLog.d(TAG, "getServerUrlGrs from GrsApi = " + serverUrlGrs);

        long end = System.nanoTime();
        long spend = (end - start) / MILLISECOND_TO_NANOSECOND;
        if (TextUtils.isEmpty(serverUrlGrs)) {
            TLog.i(TAG, "serverUrlGrs is null");
            // The GRS cache is cleared only when the result is empty and there is no network.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                grsClear();
                TLog.d(TAG, "clear grs cache");
            }
        }
        else {
            // The key is serviceName + serverName concatenated, so ("ab","c") and ("a","bc") share
            // one entry.
            SpUtil.storePrefString(mContext, COMMON_GRS_NAME, serviceName + serverName, serverUrlGrs);
            TLog.i(TAG, "update serverUrl from grs");
        }
        return serverUrlGrs;
    }

    /**
     * Get the address of the Server based on the service name and the name of the Server of interest
     *
     * @param serviceName Service name
     * @param serverName Name of the Server of interest
     * @return Server address
     */
    private String getServerUrlLocal(String serviceName, String serverName) {
        TLog.i(TAG, "getServerUrlLocal");

        // Lookup order: stored preference first, then the bundled asset using the default locale's
        // country code.
        String serverUrlLocal = SpUtil.getPrefString(mContext, COMMON_GRS_NAME, serviceName + serverName, "");
        if (!TextUtils.isEmpty(serverUrlLocal)) {
            TLog.i(TAG, "get serverUrl from sp");
            return serverUrlLocal;
        }
        else {
            TLog.i(TAG, "get serverUrl from asset");
            String countryName = Locale.getDefault().getCountry();
            return GrsAnalysisManager.getInstance().getServerUrlLocal(mContext, countryName, serviceName, serverName);
        }
    }

    /**
     * Clear cache
     */
    private void grsClear() {
        GrsApiHelper.grsClear();
    }

    /**
     * Get the URL from the GRS interface based on the service name and Server name
     *
     * @param serviceName Service name
     * @param serverName The address of the name of the interested Server
     * @return Returns the Server address
     */
    public String grsSyncQueryUrl(String serviceName, String serverName) {
        TLog.i(TAG, "grsSyncQueryUrl");

        String serverUrlLocal = getServerUrlLocal(serviceName, serverName);
        TLog.d(TAG, "serverUrlLocal = " + serverUrlLocal);

        // With no local address the caller waits on GRS. Otherwise the local address is returned
        // at once, and GRS updates the preference for later calls.
        if (TextUtils.isEmpty(serverUrlLocal)) {
            return getServerUrlGrs(serviceName, serverName);
        }
        else {
            mExecutorService.execute(() -> getServerUrlGrs(serviceName, serverName));
        }

        return serverUrlLocal;
    }

    /**
     * init
     */
    public void init(Context context) {
        TLog.i(TAG, "init");
        // init must run before grsSyncQueryUrl, which uses mContext. The context is replaced on
        // every call, but the GRS SDK is initialized only once.
        mContext = context;
        synchronized (LOCK) {
            if (!isInitFlag) {
                GrsApiHelper.grsInit(context, APP_NAME);
                isInitFlag = true;
            }
        }
    }
}
