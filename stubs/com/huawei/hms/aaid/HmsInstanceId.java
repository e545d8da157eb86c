package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the Push Kit's instance id client (com.huawei.hms.aaid): there is no HMS Core here,
 * so asking for a push token fails with the "service missing" status (code 1).
 */
public class HmsInstanceId {
    private static final int SERVICE_MISSING = 1;

    private final Context mContext;

    private HmsInstanceId(Context context) {
        mContext = context;
    }

    /**
     * @param context a context of the app
     * @return a client for the app
     */
    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * Asks the push service for the app's token.
     *
     * @param appId the app id
     * @param scope the token scope ("HCM")
     * @return never: there is no push service
     * @throws ApiException always, with the "service missing" status
     */
    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(new Status(SERVICE_MISSING, "HMS Core push service missing"));
    }
}
