/*
 * Stand-in for the module framework's (HMF) base of an app's module registry, which registers
 * the app's module bootstraps into a repository.
 */
package com.huawei.hmf.repository;

import java.util.Map;

public abstract class ModuleRegistryBase {
    public abstract void register(Repository repository);

    public abstract void registerRemoteModule(Map remoteModules);
}
