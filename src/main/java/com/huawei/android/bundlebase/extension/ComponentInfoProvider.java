/*
 * Collects the component class names of a set of modules at construction by asking
 * ComponentInfoManager for each module's activities, services and receivers. It stores three lists
 * of names and one map from component name to owning module. After construction, every lookup only
 * reads these fields. All three categories write into the same map, so a name reported more than
 * once maps to the module added last.
 */
package com.huawei.android.bundlebase.extension;

import com.huawei.android.bundlebase.common.BundleLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provide all componentName, and mapping componentName with it's
 * module name.
 */
final class ComponentInfoProvider {
    private static final String TAG = "Bundle_ComponentInfo";

    private final List<String> mModuleActivities;

    private final List<String> mModuleReceivers;

    private final Map<String, String> mModuleComponentMap = new HashMap<>();

    private final List<String> mModuleServices;

    /**
     * Fills activities, then services, then receivers; this order decides which module wins when a
     * name repeats in the shared map.
     */
    public ComponentInfoProvider(Set<String> moduleNames) {
        mModuleActivities = this.getModuleActivities(moduleNames);
        mModuleServices = this.getModuleServices(moduleNames);
        mModuleReceivers = this.getModuleReceivers(moduleNames);
    }

    /**
     * put overwrites any earlier owner of the same name; the log records how many components the
     * module has in this category.
     */
    private void addModuleComponents(String moduleName, String[] components, String modeType) {
        for (String name : components) {
            this.mModuleComponentMap.put(name, moduleName);
        }
        BundleLog.i(TAG, "%s:%s has nums=%d", moduleName, modeType, components.length);
    }

    private List<String> getModuleActivities(Set<String> moduleNames) {
        List<String> activities = new ArrayList<>();
        for (String moduleName : moduleNames) {
            String[] moduleActivities = ComponentInfoManager.getModuleActivities(moduleName);
            // Null or empty arrays are skipped, so that module is neither added to the map nor
            // logged for this category.
            if (moduleActivities != null && moduleActivities.length > 0) {
                activities.addAll(Arrays.asList(moduleActivities));
                this.addModuleComponents(moduleName, moduleActivities, "Activities");
            }
        }
        return activities;
    }

    private List<String> getModuleReceivers(Set<String> moduleNames) {
        List<String> receivers = new ArrayList<>();
        for (String moduleName : moduleNames) {
            String[] moduleReceivers = ComponentInfoManager.getModuleReceivers(moduleName);
            if (moduleReceivers != null && moduleReceivers.length > 0) {
                receivers.addAll(Arrays.asList(moduleReceivers));
                this.addModuleComponents(moduleName, moduleReceivers, "Receivers");
            }
        }
        return receivers;
    }

    private List<String> getModuleServices(Set<String> moduleNames) {
        List<String> services = new ArrayList<>();
        for (String moduleName : moduleNames) {
            String[] moduleServices = ComponentInfoManager.getModuleServices(moduleName);
            if (moduleServices != null && moduleServices.length > 0) {
                services.addAll(Arrays.asList(moduleServices));
                this.addModuleComponents(moduleName, moduleServices, "Services");
            }
        }
        return services;
    }

    /**
     * Returns null for a name that no module reported.
     */
    public String getModuleForComponent(String className) {
        return this.mModuleComponentMap.get(className);
    }

    /**
     * Linear List.contains scan over every collected activity name.
     */
    public boolean isModuleActivity(String className) {
        return this.mModuleActivities.contains(className);
    }

    public boolean isModuleReceiver(String className) {
        return this.mModuleReceivers.contains(className);
    }

    public boolean isModuleService(String className) {
        return this.mModuleServices.contains(className);
    }
}
