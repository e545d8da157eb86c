/*
 * Stand-in for the module framework's (HMF) repository: the modules of the app by name, each with
 * the API implementations it serves.
 */
package com.huawei.hmf.repository;

import com.huawei.hmf.services.Module;

public interface Repository {
    /**
     * The module registered under the name, or null.
     */
    Module lookup(String name);

    void register(String name, Module module);
}
