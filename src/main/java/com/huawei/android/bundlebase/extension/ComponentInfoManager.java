package com.huawei.android.bundlebase.extension;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.android.bundlebase.moduleinfo.ModuleInfo;
import com.huawei.android.bundlebase.moduleinfo.ModuleInfoManager;
import com.huawei.android.bundlebase.moduleinfo.ModuleInfoManagerService;

import java.util.Collections;
import java.util.Map;

/**
 * The components (activities, services, receivers) that each dynamic feature module declares, and
 * the title and description shown for a module. The build lists them per module; this app has no
 * dynamic feature modules (see BundleBaseInfoProvider), so no module declares a component.
 */
final class ComponentInfoManager {
    private static final String[] NONE = {};

    private static final Map<String, String[]> MODULE_ACTIVITIES = Collections.emptyMap();

    private static final Map<String, String[]> MODULE_SERVICES = Collections.emptyMap();

    private static final Map<String, String[]> MODULE_RECEIVERS = Collections.emptyMap();

    private ComponentInfoManager() {
    }

    static String[] getModuleActivities(String moduleName) {
        return components(MODULE_ACTIVITIES, moduleName);
    }

    static String[] getModuleServices(String moduleName) {
        return components(MODULE_SERVICES, moduleName);
    }

    static String[] getModuleReceivers(String moduleName) {
        return components(MODULE_RECEIVERS, moduleName);
    }

    /**
     * The module's title: its name (no module declares a title of its own).
     */
    static String getModuleTitle(@NonNull Context context, @NonNull String moduleName) {
        return moduleName;
    }

    /**
     * The module's description: its module information (name, version, built in), else its name.
     */
    static String getModuleDescription(@NonNull Context context, @NonNull String moduleName) {
        ModuleInfo info = moduleInfo(context, moduleName);
        return info == null ? moduleName : info.toString();
    }

    private static ModuleInfo moduleInfo(Context context, String moduleName) {
        ModuleInfoManager manager = ModuleInfoManagerService.getInstance();
        return manager == null ? null : manager.getModuleInfo(context, moduleName);
    }

    private static String[] components(Map<String, String[]> map, String moduleName) {
        String[] components = map.get(moduleName);
        return components == null ? NONE : components.clone();
    }
}
