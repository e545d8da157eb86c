/*
 * Stand-in for the module framework's (HMF) process-wide repository of modules.
 */
package com.huawei.hmf.repository;

import com.huawei.hmf.services.Module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ComponentRepository implements Repository {
    private static final ComponentRepository REPOSITORY = new ComponentRepository();

    private final Map<String, Module> mModules = new ConcurrentHashMap<>();

    private ComponentRepository() {
    }

    public static Repository getRepository() {
        return REPOSITORY;
    }

    @Override
    public Module lookup(String name) {
        return name == null ? null : mModules.get(name);
    }

    /**
     * A second registration under a name replaces the first.
     */
    @Override
    public void register(String name, Module module) {
        mModules.put(name, module);
    }
}
