package com.huawei.hms.support.api.common;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hms.support.api.imclient.client.ImClient;
import com.huawei.hms.support.api.imclient.client.ImClientImpl;

/**
 * IM Entry
 *
 */
public class IM {


    /**
     * Obtains the RCS instance.
     *
     * @param activity Used to apply for permission during authorization.
     * @return The RCS instance.
     */
    public static ImClient getImClient(@NonNull final Activity activity) {
        return new ImClientImpl(activity, null);
    }

    /**
     * Obtains the RCS instance.
     *
     * @param context Context for resource loading.
     * @return The RCS instance.
     */
    public static ImClient getImClient(@NonNull final Context context) {
        return new ImClientImpl(context, null);
    }
}
