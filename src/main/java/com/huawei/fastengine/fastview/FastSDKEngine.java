package com.huawei.fastengine.fastview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * The quick app engine's entry points (FastView cards and quick apps). With no quick app engine on
 * the device, starting it fails, its version is 0, it cannot be downloaded, and a deep link goes to
 * whatever app handles it.
 */
public final class FastSDKEngine {
    /** Result of initialize: the engine is not there. */
    public static final int INIT_FAILED = -1;

    /** Result of a download: failed. */
    public static final int DOWNLOAD_FAILED = -1;

    private static final String TAG = "FastSDKEngine";

    private FastSDKEngine() {
    }

    /** Result of {@link #initialize}. */
    public interface IInitCallback {
        void initRes(int result);
    }

    /** Result of {@link #downloadEngine}, 0 on success. */
    public interface IDownloadCallback {
        void onResult(int result);
    }

    /** No engine to start: reports {@link #INIT_FAILED}. */
    public static void initialize(Context context, IInitCallback callback) {
        Log.i(TAG, "initialize: no quick app engine");
        if (callback != null) {
            callback.initRes(INIT_FAILED);
        }
    }

    public static void destroy(Context context) {
        Log.i(TAG, "destroy");
    }

    /** The engine's platform version; 0, none installed. */
    public static int getVersion(Context context) {
        return 0;
    }

    /** No app market to download from: reports {@link #DOWNLOAD_FAILED}. */
    public static void downloadEngine(Context context, String url, IDownloadCallback callback) {
        Log.i(TAG, "downloadEngine: no market");
        if (callback != null) {
            callback.onResult(DOWNLOAD_FAILED);
        }
    }

    /**
     * Opens the deep link with whatever app handles it. Throws ActivityNotFoundException when none
     * does.
     *
     * @return 0 when started
     */
    public static int launchFastAppByDeeplink(Context context, String deepLink, Bundle extras)
            throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink == null ? "" : deepLink));
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }
}
