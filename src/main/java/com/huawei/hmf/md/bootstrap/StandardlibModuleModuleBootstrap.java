/*
 * Registers the contacts standard library module under "StandardlibModule". register pairs
 * HiCarUtilsImpl with one API name string, builds the ApiSet, and bootstraps a new
 * StandardlibModule through a ModuleProviderWrapper into the given repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.contacts.standardlib.StandardlibModule;
import com.huawei.contacts.standardlib.util.HiCarUtilsImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * StandardlibModuleModuleBootstrap.
 */
public final class StandardlibModuleModuleBootstrap {
    public static final String name() {
        return "StandardlibModule";
    }

    /**
     * register
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        // The API name is a plain string, so the compiler does not tie it to HiCarUtilsImpl or to
        // any interface.
        builder.add(HiCarUtilsImpl.class,
                "com.huawei.meetime.platformapi.contact.pinnedheaderlistview.HiCarUtilsApi");
        ApiSet productApi = builder.build();
        StandardlibModule example = new StandardlibModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
