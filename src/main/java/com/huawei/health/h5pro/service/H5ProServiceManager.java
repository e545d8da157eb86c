/*
 * Stand-in for the H5 engine's service manager (com.huawei.health.h5pro.service): keeps the
 * classes marked @H5ProService by their exported name.
 */
package com.huawei.health.h5pro.service;

import com.huawei.health.h5pro.service.anotation.H5ProService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5ProServiceManager {
    private final Map<String, Class<?>> services = new ConcurrentHashMap<>();

    public void registerService(Class<?> serviceClass) {
        H5ProService service = serviceClass.getAnnotation(H5ProService.class);
        if (service == null) {
            throw new IllegalArgumentException(serviceClass.getName() + " is no @H5ProService");
        }
        services.put(service.name(), serviceClass);
    }
}
