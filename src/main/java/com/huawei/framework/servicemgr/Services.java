package com.huawei.framework.servicemgr;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implementation public methods of ServiceManger
 *
 */
public final class Services {
    /**
     * Return a wrapper object for the specified service.
     *
     * @param  provider the id of the module which implemented the specified service.
     * @param  service the interface of service to be obtained.
     * @return instance of the {@linkplain Lazy}.
     */
    @NonNull
    public static <T> Lazy<T> get(@NonNull String provider, @NonNull Class<T> service) {
        return ServiceManager.getSingleton().get(provider, service);
    }

    /**
     * Return a wrapper object for the specified service.
     * If it is loaded, the consumer is called immediately; otherwise, if a context
     * is given, the module is loaded and the consumer is called afterwards.
     *
     * @param  provider the id of the module which implemented the specified service.
     * @param  service the interface of service to be obtained.
     * @param  context required by starting activity, and need to be activity context.
     * @param  consumer The consumer method of the specified service to be called if the service is loaded,
     *                  otherwise, the consumer method is called again after the service is loaded.
     * @return instance of the {@linkplain Lazy}.
     */
    @NonNull
    public static <T> Lazy<T> get(@NonNull String provider, @NonNull Class<T> service, @Nullable Context context, @Nullable Consumer<T> consumer) {
        // Uses the default implementation, with no alias.
        Lazy<T> lazy = ServiceManager.getSingleton().get(provider, service);

        // A loaded provider runs the consumer immediately on the calling thread.
        if (lazy.isPresent()) {
            if (consumer != null) {
                consumer.accept(lazy.get());
            }
        } else if (context != null) {
            lazy.load(context, consumer);
        }

        return lazy;
    }

    @Nullable
    public static <T> T getInstance(@NonNull String provider, @NonNull Class<T> service) {
        // Returns null if the provider is not loaded or instantiation fails.
        return ServiceManager.getSingleton().getInstance(provider, service);
    }

    private Services() {
    }
}
