package com.huawei.kit.tts.sdk.cloud.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

/**
 * GRS API Helper, to encapsulate the GRS SDK Initialization and Service Address Resolution API
 */
public class GrsApiHelper {

    private static final String TAG = "GrsApiHelper";

    private GrsApiHelper() {}

    /**
     * Enforce to clear cache
     */
    public static void grsClear() {
        // Called by GrsManager when a GRS query comes back empty while no network is connected.
        GrsApi.forceExpire();
    }

    /**
     * GRS SDK Initialization
     *
     * @param context Android context
     * @param appName App name
     */
    public static void grsInit(Context context, String appName) {
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(appName);
        // GrsManager reaches this at most once per process, guarded by its lock.
        GrsApi.grsSdkInit(context, grsBaseInfo);
    }

    /**
     * Synchronously access GRS to query the address based on the service name and the server name
     *
     * @param serviceName Service name
     * @param serverName Server name
     * @return Returns the Server address
     */
    public static String grsSyncQueryUrl(String serviceName, String serverName) {
        // Blocks until GRS answers. GrsManager calls it on its executor whenever a stored address
        // can be returned first.
        return GrsApi.synGetGrsUrl(serviceName, serverName);
    }
}
