/*
 * Stand-in for the H5 engine's launch option (com.huawei.health.h5pro.core.H5ProLaunchOption) and
 * its builder: customize arguments, customize JS modules and the page's display flags.
 */
package com.huawei.health.h5pro.core;

import com.huawei.health.h5pro.jsbridge.H5ProJsExtModuleBridgeType;

import java.util.LinkedHashMap;
import java.util.Map;

public class H5ProLaunchOption {
    private final H5ProBundle bundle = new H5ProBundle();
    private final Map<String, Class<?>> customizeJsModules = new LinkedHashMap<>();
    private H5ProJsExtModuleBridgeType jsExtModuleBridgeType = H5ProJsExtModuleBridgeType.BRIDGE_TYPE_NONE;
    private int screenOrientation;
    private boolean immerse;
    private boolean statusBarShown;

    public H5ProBundle getBundle() {
        return bundle;
    }

    public Map<String, Class<?>> getCustomizeJsModules() {
        return customizeJsModules;
    }

    public static class Builder {
        private final H5ProLaunchOption option = new H5ProLaunchOption();

        public Builder setImmerse() {
            option.immerse = true;
            return this;
        }

        public Builder showStatusBar() {
            option.statusBarShown = true;
            return this;
        }

        public Builder setJsExtModuleBridgeType(H5ProJsExtModuleBridgeType type) {
            option.jsExtModuleBridgeType = type;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            option.screenOrientation = orientation;
            return this;
        }

        public Builder addCustomizeArg(String key, String value) {
            option.bundle.putString(key, value);
            return this;
        }

        public Builder addCustomizeJsModule(String name, Class<?> moduleClass) {
            option.customizeJsModules.put(name, moduleClass);
            return this;
        }

        public H5ProLaunchOption build() {
            return option;
        }
    }
}
