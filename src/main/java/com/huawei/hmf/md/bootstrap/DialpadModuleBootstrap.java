/*
 * Registers the dialpad module under "Dialpad". register pairs DialpadResourceImpl with one API
 * name string, builds the ApiSet, and bootstraps a new DialpadModule through a
 * ModuleProviderWrapper into the given repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.contacts.dialpadfeature.dialpad.DialpadModule;
import com.huawei.contacts.dialpadfeature.dialpad.DialpadResourceImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * DialpadModuleBootstrap.
 */
public final class DialpadModuleBootstrap {
    public static final String name() {
        return "Dialpad";
    }

    /**
     * register
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(DialpadResourceImpl.class, "com.huawei.meetime.platformapi.dialer.dialpadfeature.DialpadResourceApi");
        ApiSet productApi = builder.build();
        DialpadModule example = new DialpadModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        // The repository is passed straight through; register does not check it for null itself.
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
