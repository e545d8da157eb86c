/*
 * Registers the call manager module under "HiCallManager". register pairs HiCallHelper with one
 * API name string, builds the ApiSet, and bootstraps a new HiCallModule through a
 * ModuleProviderWrapper into the given repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hicallmanager.meetime.HiCallHelper;
import com.huawei.hicallmanager.meetime.HiCallModule;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * HiCallManagerModuleBootstrap.
 */
public final class HiCallManagerModuleBootstrap {
    public static final String name() {
        return "HiCallManager";
    }

    /**
     * register
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(HiCallHelper.class, "com.huawei.meetime.platformapi.hicallmanager.HiCallHelperApi");
        ApiSet productApi = builder.build();
        HiCallModule example = new HiCallModule();
        // The second constructor argument, 1, is passed unchanged, as in the other bootstrap
        // classes here.
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
