package com.huawei.framework.servicemgr;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Deferred access to a service whose module may not be loaded yet.
 */
public interface Lazy<T> {
    /**
     * Instantiate the implementation of specified service.
     *
     * @return service implementation.
     * @throws IllegalStateException if the specified service is not loaded.
     */
    @NonNull
    T get() throws IllegalStateException;

    /**
     * Returns whether the specified service has been loaded.
     *
     * @return true or false
     */
    boolean isPresent();

    /**
     * Load the module which implemented the specified service,
     * and then instantiate the service implementation and
     * trigger action {@link Consumer}.
     *
     * @param context required by starting activity, and need to be activity context.
     * @throws IllegalStateException if the specified service load failed.
     */
    default void load(@NonNull Context context) throws IllegalStateException {
        // Loads without a consumer; the module is still downloaded and registered.
        load(context, null);
    }

    /**
     * Load the module which implemented the specified service,
     * and then instantiate the service implementation and
     * trigger action {@link Consumer}.
     *
     * @param context  required by starting activity, and need to be activity context.
     * @param consumer for consuming the specified service implementation.
     * @throws IllegalStateException if the specified service load failed.
     */
    void load(@NonNull Context context, @Nullable Consumer<T> consumer) throws IllegalStateException;
}
