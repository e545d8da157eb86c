/*
 * Stand-in for the module framework's (HMF) module: creates the implementation of an API that
 * the module serves. An implementation marked @Singleton is created once per module.
 */
package com.huawei.hmf.services;

import com.huawei.hmf.annotation.Singleton;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Module {
    /**
     * Stands for an implementation that could not be created.
     */
    private static final Object NONE = new Object();

    private final String mName;
    private final ApiSet mApiSet;
    private final ModuleProvider mProvider;
    private final Map<Class<?>, Object> mSingletons = new ConcurrentHashMap<>();

    public Module(String name, ApiSet apiSet, ModuleProvider provider) {
        mName = name;
        mApiSet = apiSet;
        mProvider = provider;
    }

    public String getName() {
        return mName;
    }

    /**
     * A new (or the shared) instance of the service's implementation, or null where the module
     * does not serve it or it cannot be created.
     */
    public <T> T create(Class<T> service) {
        Class<?> implementation = implementationOf(service);
        if (implementation == null || !service.isAssignableFrom(implementation)) {
            return null;
        }
        if (implementation.isAnnotationPresent(Singleton.class)) {
            // Not computeIfAbsent: an implementation's creation may ask the module for another
            // singleton (WindowManagerEmui's static fields ask for SystemPropertiesApi), which a
            // recursive update of the map refuses.
            Object instance = mSingletons.get(implementation);
            if (instance == null) {
                Object created = newInstance(implementation);
                instance = mSingletons.putIfAbsent(implementation, created);
                instance = instance == null ? created : instance;
            }
            return instance == NONE ? null : service.cast(instance);
        }
        Object instance = newInstance(implementation);
        return instance == NONE ? null : service.cast(instance);
    }

    /**
     * The implementation of the service whose class has the alias as its simple name, or null.
     */
    public <T> T create(Class<T> service, String alias) {
        Class<?> implementation = implementationOf(service);
        if (implementation == null || !implementation.getSimpleName().equals(alias)) {
            return null;
        }
        return create(service);
    }

    /**
     * The implementation registered under the API's name; the bootstraps name a nested API by its
     * canonical name (Outer.Api).
     */
    private Class<?> implementationOf(Class<?> service) {
        Class<?> implementation = mApiSet.getImplementation(service.getName());
        return implementation != null ? implementation : mApiSet.getImplementation(service.getCanonicalName());
    }

    private static Object newInstance(Class<?> implementation) {
        try {
            return implementation.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            return NONE;
        }
    }
}
