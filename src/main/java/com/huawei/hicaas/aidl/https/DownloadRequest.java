package com.huawei.hicaas.aidl.https;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Requests to the account server over HTTPS. The account server and its interface are not
 * reachable from this build, so a lookup finds nothing and callers report their own failure.
 */
public final class DownloadRequest {
    private static final String TAG = "DownloadRequest";

    private DownloadRequest() {
    }

    /**
     * The phone number bound to the signed-in account.
     *
     * @param context a context
     * @param accessToken the account's access token
     * @return the number, or null when none is known (always here: no account server)
     */
    public static String getHuaWeiAccountNumber(Context context, String accessToken) {
        if (context == null || TextUtils.isEmpty(accessToken)) {
            Log.e(TAG, "getHuaWeiAccountNumber: no context or token");
            return null;
        }
        Log.w(TAG, "getHuaWeiAccountNumber: account server not reachable");
        return null;
    }
}
