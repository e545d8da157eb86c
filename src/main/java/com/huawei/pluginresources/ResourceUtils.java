package com.huawei.pluginresources;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.List;

/**
 * Tells whether a context's resources already hold what was added to the application's.
 */
final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * Whether the context has an asset manager of its own, not the application's.
     *
     * @param context the context
     * @return true if its asset manager is not the application's
     */
    static boolean isNewAssetManager(Context context) {
        Context application = context.getApplicationContext();
        return application != null && context.getAssets() != application.getAssets();
    }

    /**
     * Whether resources must be added to the context: its asset manager is neither the base's nor
     * one of the registered contexts'.
     *
     * @param context the context
     * @param base the application's context
     * @param others the registered contexts
     * @return true if no known context shares its asset manager
     */
    static boolean needAddResources(Context context, Context base, List<Context> others) {
        AssetManager assets = context.getAssets();
        if (base != null && base.getAssets() == assets) {
            return false;
        }
        for (Context other : others) {
            if (other != context && other.getAssets() == assets) {
                return false;
            }
        }
        return true;
    }
}
