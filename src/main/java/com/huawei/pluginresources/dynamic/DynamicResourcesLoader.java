package com.huawei.pluginresources.dynamic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Adds the resources of another package file to a context's resources, so that views of that
 * package (the system WebView) or installed resource packages find theirs.
 */
public final class DynamicResourcesLoader {
    private static final String TAG = "DynamicResourcesLoader";

    private DynamicResourcesLoader() {
    }

    /**
     * Adds the resources of the system WebView package to the context's resources, before a web
     * view is made.
     *
     * @param context the context
     */
    public static void preloadWebViewResources(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
        if (webViewPackage == null || webViewPackage.applicationInfo == null) {
            Log.w(TAG, "no WebView package");
            return;
        }
        try {
            loadResources(context, context.getResources(), webViewPackage.applicationInfo.sourceDir);
        } catch (DynamicLoaderException e) {
            Log.w(TAG, "WebView resources not added: " + e.getMessage());
        }
    }

    /**
     * Adds a package file's resources to the given resources.
     *
     * @param context the context
     * @param resources the resources to add to
     * @param apkPath the package file
     * @return true if they were added
     * @throws DynamicLoaderException if the asset manager refuses the call
     */
    public static boolean loadResources(Context context, Resources resources, String apkPath)
            throws DynamicLoaderException {
        if (resources == null || apkPath == null) {
            return false;
        }
        AssetManager assets = resources.getAssets();
        try {
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            Object cookie = addAssetPath.invoke(assets, apkPath);
            return cookie instanceof Integer && (Integer) cookie != 0;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new DynamicLoaderException("addAssetPath " + apkPath, e);
        }
    }
}
