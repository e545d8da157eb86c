/*
 * Static helpers that add a package file's resources to a context through DynamicResourcesLoader
 * and forward asset-manager checks to ResourceUtils; attachResources, used by the language store,
 * only reorders its arguments for addResources.
 */
package com.huawei.pluginresources;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.haf.common.log.LogUtil;
import com.huawei.pluginresources.dynamic.DynamicLoaderException;
import com.huawei.pluginresources.dynamic.DynamicResourcesLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

class ResourceInstallHelper {
    private static final String TAG = "ResourceInstallHelper";

    private ResourceInstallHelper() {
    }

    /**
     * Returns the loader's result for an existing regular file; a missing path, a directory, or an
     * IOException or DynamicLoaderException yields false after logging.
     */
    public static boolean addResources(@NonNull String tag, @NonNull Context context, @NonNull File apkFile) {
        try {
            if (apkFile.exists() && apkFile.isFile()) {
                // The canonical path resolves relative parts and links before loading;
                // getCanonicalPath is what can throw the IOException caught below.
                return DynamicResourcesLoader.loadResources(context, context.getResources(),
                                                            apkFile.getCanonicalPath());
            }
            LogUtil.e(tag, apkFile.getName(), " does not exists.");
        } catch (IOException | DynamicLoaderException ex) {
            LogUtil.e(tag, "addResources ex=", LogUtil.toString(ex));
            return false;
        }
        return false;
    }

    /**
     * @return true if success, false if not.
     */
    public static boolean attachResources(String from, File apkFile, Context context) {
        return addResources(from, context, apkFile);
    }

    public static boolean isNewAssetManager(Context context) {
        return ResourceUtils.isNewAssetManager(context);
    }

    public static boolean needAddResources(Context super_, Context base, List<Context> others) {
        return ResourceUtils.needAddResources(super_, base, others);
    }
}
