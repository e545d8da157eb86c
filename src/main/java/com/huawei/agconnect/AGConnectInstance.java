/*
 * Stands in for the AppGallery Connect core's instance (com.huawei.agconnect.AGConnectInstance):
 * the app's context, an identifier and the options (route policy). No AGC service registrars are
 * read here, so getService finds none and callers make their own service objects.
 */
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {
    private static volatile AGConnectInstance sInstance;

    private final Context mContext;

    private final AGConnectOptions mOptions;

    protected AGConnectInstance(Context context, AGConnectOptions options) {
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
        mOptions = options;
    }

    /**
     * Makes the default instance on the first call (route policy unknown); later calls keep it.
     */
    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AGConnectInstance(context, new AGConnectOptions(AGCRoutePolicy.UNKNOWN));
        }
    }

    /**
     * The default instance, or null before initialize.
     */
    public static AGConnectInstance getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public String getIdentifier() {
        return mContext.getPackageName() + "/" + mOptions.getRoutePolicy().getRouteName();
    }

    public AGConnectOptions getOptions() {
        return mOptions;
    }

    /**
     * The registered service of that class: none is registered here.
     */
    public <T> T getService(Class<? super T> clazz) {
        return null;
    }
}
