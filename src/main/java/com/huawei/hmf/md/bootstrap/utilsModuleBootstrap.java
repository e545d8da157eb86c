/*
 * Registers the UI kit utilities module under "utils". register pairs UiUtilsImpl with one API
 * name string, builds the ApiSet, and bootstraps a new UtilsModule through a ModuleProviderWrapper
 * into the given repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hiuikit.UtilsModule;
import com.huawei.hiuikit.utils.UiUtilsImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * utilsModuleBootstrap.
 */
public final class utilsModuleBootstrap {
    public static final String name() {
        return "utils";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        // UiUtilsImpl is exposed only under the DigitsEditTextStyleApi name; this is the single
        // pair in the set.
        builder.add(UiUtilsImpl.class, "com.huawei.meetime.platformapi.uikit.utils.DigitsEditTextStyleApi");
        ApiSet productApi = builder.build();
        UtilsModule example = new UtilsModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
