/*
 * Opens the app market's details page for a given package, so the user can download it from there.
 */
package com.huawei.featurelayer.featureframework.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class FeatureFrameworkDownloaderEntry {
    private static final String TAG = "FFD";

    public static void downloadApk(Context context, String packageName) {
        if (context == null) {
            Log.e(TAG, "downloadApk context is null");
            return;
        }
        Uri uri = Uri.parse("appmarket://details?id="+packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.huawei.appmarket");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            // Without the market app installed, the failure is only logged and there is no other
            // fallback.
            Log.e(TAG, "App Market is not found");
        }
    }
}
