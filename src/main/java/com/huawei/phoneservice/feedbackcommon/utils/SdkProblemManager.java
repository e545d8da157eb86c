package com.huawei.phoneservice.feedbackcommon.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.phoneservice.faq.base.entity.Builder;
import com.huawei.phoneservice.faq.base.util.SdkListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The customer service feedback SDK's manager. The feedback service of the phone's customer service
 * app is not on this device: the settings are kept, and a start reports to the listener that the
 * service is missing (error code -1).
 */
public final class SdkProblemManager {
    private static final int SERVICE_MISSING = -1;
    private static final SdkProblemManager INSTANCE = new SdkProblemManager();

    private static int sMaxFileCount;
    private static int sMaxVideoCount;
    private static int sMaxVideoSize;
    private static int sMaxImageSize;

    private final Map<String, String> mValues = new HashMap<>();
    private Builder mBuilder;

    private SdkProblemManager() {
    }

    public static SdkProblemManager getSdk() {
        return INSTANCE;
    }

    public static void setMaxFileCount(int count) {
        sMaxFileCount = count;
    }

    public static void setMaxVideoCount(int count) {
        sMaxVideoCount = count;
    }

    /**
     * @param size the largest video in MB
     */
    public static void setMaxVideoSize(int size) {
        sMaxVideoSize = size;
    }

    /**
     * @param size the largest picture in MB
     */
    public static void setMaxImageSize(int size) {
        sMaxImageSize = size;
    }

    /**
     * Starts the SDK with these settings; the listener hears that the feedback service is missing.
     */
    public void init(Application application, Builder builder, SdkListener listener) {
        mBuilder = builder;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInit(SERVICE_MISSING, SERVICE_MISSING,
                    "feedback service not available"));
        }
    }

    /**
     * Changes one setting of the started SDK.
     */
    public void saveSdk(String key, String value) {
        mValues.put(key, value);
        if (mBuilder != null) {
            mBuilder.set(key, value);
        }
    }
}
