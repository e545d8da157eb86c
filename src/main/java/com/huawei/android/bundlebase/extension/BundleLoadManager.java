/*
 * Contract for checking, listing and loading installed modules; BundleExtension reads loaded names
 * from it.
 */
package com.huawei.android.bundlebase.extension;

import java.util.Set;

public interface BundleLoadManager {
    boolean checkModuleLoaded(String moduleName);

    Set<String> getLoadedModuleNames();

    void loadInstalledModules();
}
