package com.huawei.framework.servicemgr;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Entry point for looking up services provided by modules.
 */
public interface ServiceManager {

    /**
     * Return a wrapper object for the specified service interface.
     * The service implementation class in the current process is
     * loaded lazily.
     *
     * @param  provider the id of the module which implemented the specified service.
     * @param  service the interface of service to be obtained.
     * @return instance of {@link Lazy}
     */
    @NonNull
    default <T> Lazy<T> get(@NonNull String provider, @NonNull Class<T> service) {
        // A null alias selects the default implementation.
        return get(provider, service, null);
    }

    /**
     * Return a wrapper object for the specified service interface.
     * The service implementation class in the current process is
     * loaded lazily.
     *
     * @param  provider the id of the module which implemented the specified service.
     * @param  service the interface of service to be obtained.
     * @param  alias instance attribute values declared in annotation
     * @return instance of {@link Lazy}
     */
    @NonNull
    <T> Lazy<T> get(@NonNull String provider, @NonNull Class<T> service, String alias);

    /**
     * Returns a instance which implemented the specified service.
     * If it is loaded, it will be instantiated immediately; otherwise, it returns null.
     *
     * @param  provider the id of the module which implemented the specified service.
     * @param  service the interface of service to be obtained.
     * @return instance of the specified service.
     */
    @Nullable
    default <T> T getInstance(@NonNull String provider, @NonNull Class<T> service) {
        return getInstance(provider, service, null);
    }

    /**
     * Returns a instance which implemented the specified service.
     * If it is loaded, it will be instantiated immediately; otherwise, it returns null.
     *
     * @param  provider the id of the module which implemented the specified service.
     * @param  service the interface of service to be obtained.
     * @param  alias instance attribute values declared in annotation
     * @return instance of the specified service.
     */
    @Nullable
    default <T> T getInstance(@NonNull String provider, @NonNull Class<T> service, @Nullable String alias) {
        // Turns a missing module or failed instantiation into null instead of an exception.
        try {
            Lazy<T> lazy = get(provider, service, alias);
            // isPresent() is checked first so get() is not called on an unloaded module, which
            // would throw.
            return lazy.isPresent() ? lazy.get() : null;
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Returns the singleton instance of this interface.
     *
     * @return {@linkplain ServiceManager} instance
     */
    @NonNull
    static ServiceManager getSingleton() {
        // Holder defers creating the implementation until first use, with thread-safe
        // initialisation by class loading.
        return ServiceManagerImpl.Holder.INSTANCE;
    }
}
