/*
 * Stand-in for the module framework's (HMF) wrapper that puts a module, with the APIs it serves,
 * into a repository.
 */
package com.huawei.hmf.services;

import com.huawei.hmf.repository.Repository;

public class ModuleProviderWrapper {
    private final ModuleProvider mProvider;

    /**
     * The type is the module's kind as the bootstraps give it (1 for a module of the app).
     */
    public ModuleProviderWrapper(ModuleProvider provider, int type) {
        mProvider = provider;
    }

    public void bootstrap(Repository repository, String name, ApiSet apiSet) {
        repository.register(name, new Module(name, apiSet, mProvider));
    }
}
