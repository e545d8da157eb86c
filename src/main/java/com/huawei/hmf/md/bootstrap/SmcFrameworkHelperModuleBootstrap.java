package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

import smcframework.SmcFrameworkHelperImpl;
import smcframework.SmcFrameworkHelperModule;

/**
 * SmcFrameworkHelperModuleBootstrap.
 */
public final class SmcFrameworkHelperModuleBootstrap {
    /**
     * This name keys registration of the SMC framework helper module.
     */
    public static final String name() {
        return "SmcFrameworkHelper";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        // Only SmcFrameworkHelperImpl is exposed, under the SmcFrameworkHelperApi name string.
        builder.add(SmcFrameworkHelperImpl.class, "com.huawei.meetime.platformapi.message.smc.SmcFrameworkHelperApi");
        ApiSet productApi = builder.build();
        SmcFrameworkHelperModule example = new SmcFrameworkHelperModule();
        // The wrapper pairs the module with the value 1 before bootstrap.
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
