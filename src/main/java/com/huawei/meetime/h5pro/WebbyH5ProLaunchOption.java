/*
 * Builds the H5Pro launch settings for one web package and module and keeps the built
 * H5ProLaunchOption in its own field. It passes a JSON NativeConfiguration snapshot, the HA report
 * flag, the module name and caller JSON to the page as customize arguments. Callers should use
 * getOption(), because the builder result is stored separately and not applied to this object's
 * inherited state.
 */
package com.huawei.meetime.h5pro;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.health.h5pro.core.H5ProLaunchOption;
import com.huawei.health.h5pro.jsbridge.H5ProJsExtModuleBridgeType;
import com.huawei.meetime.h5pro.utils.H5ObserverModule;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.hianalytics.HaHelper;

public class WebbyH5ProLaunchOption extends H5ProLaunchOption {
    private String packageName;
    private Class<?> registerServiceClass;
    private H5ProLaunchOption option;

    public WebbyH5ProLaunchOption(@NonNull String packageName, @NonNull String moduleName,
                                  Class<?> registerServiceClass, String customizeJson) {
        super();
        this.packageName = packageName;
        this.registerServiceClass = registerServiceClass;
        // A fresh NativeConfiguration is serialized on each construction, so the page sees
        // settings as of launch time.
        String nativeConfiguration = JsonUtils.toJson(new NativeConfiguration());
        LogUtils.info("H5ProLaunchOption", "nativeConfiguration is: " + nativeConfiguration);
        // Computed here as well as inside nativeConfiguration, so the page receives the flag both
        // as a top-level argument and inside the JSON.
        String isSupportHaReport = HaHelper.isSupportHaOnReport() ? "true" : "false";
        H5ProLaunchOption.Builder builder = new H5ProLaunchOption.Builder()
                .setImmerse()
                .setJsExtModuleBridgeType(H5ProJsExtModuleBridgeType.BRIDGE_TYPE_NONE)
                .setScreenOrientation(3)
                .addCustomizeArg("customizeJson", customizeJson)
                .addCustomizeArg("isSupportHaReport", isSupportHaReport)
                .addCustomizeArg("module", moduleName)
                .addCustomizeArg("nativeConfiguration", nativeConfiguration)
                .setImmerse()
                .showStatusBar();
        // Only the Beidou package selected in H5ProConstant gets the H5ObserverModule JS bridge
        // for message-change callbacks. If BEIDOU_PACKAGE_NAME is null, equals returns false and
        // the plain build is used.
        if (packageName.equals(H5ProConstant.BEIDOU_PACKAGE_NAME)) {
            option = builder.addCustomizeJsModule("H5ObserverModule", H5ObserverModule.class)
                    .build();
        } else {
            option = builder.build();
        }
    }

    public H5ProLaunchOption getOption() {
        return option;
    }

    public String getPackageName() {
        return packageName;
    }

    public Class<?> getRegisterServiceClass() {
        return registerServiceClass;
    }

    public void setOption(H5ProLaunchOption option) {
        this.option = option;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRegisterServiceClass(Class<?> registerServiceClass) {
        this.registerServiceClass = registerServiceClass;
    }
}
