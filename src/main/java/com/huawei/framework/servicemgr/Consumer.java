package com.huawei.framework.servicemgr;

import androidx.annotation.NonNull;

/**
 * Callback that receives a service implementation once it is available.
 */
@FunctionalInterface
public interface Consumer<T> {

    /**
     * When using the {@linkplain Lazy}.load() method to load the service
     * implemented by AppBundle, the {@linkplain Consumer}.accept() method
     * is called to consume it after the service is loaded successfully.
     * The main usage scenario is to call the service methods in AppBundle
     * related scenarios.
     *
     * @param service The specified service interface
     */
    void accept(@NonNull T service);
}
