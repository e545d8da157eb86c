package com.huawei.android.bundlebase.extension;

import androidx.annotation.NonNull;

import com.huawei.android.bundlebase.common.BundleLog;

import java.util.Collections;
import java.util.Map;

/**
 * Creates and starts the content providers of a module once the module is loaded: the manifest
 * declares them under a proxy in the base, which forwards to the module's class once it is there.
 * The build lists them per module; this app has no dynamic feature modules, so no module has one.
 */
final class ContentProviderProxy {
    private static final String TAG = "Bundle_ContentProviderProxy";

    private static final Map<String, String[]> MODULE_PROVIDERS = Collections.emptyMap();

    private ContentProviderProxy() {
    }

    /**
     * Loads each provider class of the module through its class loader.
     *
     * @throws BundleExtensionException when a provider class of the module cannot be loaded
     */
    static void createAndActivateModuleProviders(@NonNull ClassLoader loader, String moduleName)
            throws BundleExtensionException {
        String[] providers = MODULE_PROVIDERS.get(moduleName);
        if (providers == null) {
            BundleLog.i(TAG, "%s has no providers", moduleName);
            return;
        }
        for (String provider : providers) {
            try {
                loader.loadClass(provider);
            } catch (ClassNotFoundException e) {
                throw new BundleExtensionException(e);
            }
        }
    }
}
