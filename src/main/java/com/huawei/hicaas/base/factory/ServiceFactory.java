/*
 * Serves as a process-wide registry of service objects keyed by interface binary name, plus a
 * fixed table from three interface names to implementation class names. bindService stores an
 * instance that get later returns. newInstance ignores the registry and reflectively builds a
 * fresh object from the table on each call.
 */
package com.huawei.hicaas.base.factory;

import android.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactory {

    private static final String TAG = "ServiceFactory";

    // 维护单例的对象
    private static Map<String, Object> serviceMap = new ConcurrentHashMap<>();

    // 维护接口与实现类关系
    private static Map<String, String> interfaceImplMap =
            new ConcurrentHashMap<>();

    static {
        interfaceImplMap.put("com.huawei.hip2p.core.P2pServiceInterface",
                "com.huawei.hip2p.core.P2pServiceImpl");
        interfaceImplMap.put(
                "com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay.ICallTransferService",
                "com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay.CallTransferServiceImpl");
        interfaceImplMap.put("com.huawei.hicaas.common.core.IHiCallService",
                "com.huawei.hicaas.common.core.HiCallServiceImpl");
    }

    private ServiceFactory() {

    }

    /**
     *
     * @param name class name of the interface of the service
     * @param service service instance
     */
    public static <T> void bindService(Class<T> name, T service) {
        // The check also keeps nulls out of ConcurrentHashMap, which rejects null keys and values.
        if (name == null || service == null) {
            Log.e(TAG, "bind service error");
            return;
        }
        // A second bind for the same interface replaces the earlier instance.
        serviceMap.put(name.getName(), service);
    }

    /**
     *
     * @param name class name of the interface of the service
     * @return service instance
     */
    public static <T> T get(Class<T> name) {
        if (name == null) {
            return null;
        }
        // Only instances bound earlier are found; get never falls back to newInstance or
        // interfaceImplMap.
        Object service = serviceMap.get(name.getName());
        if (service != null) {
            // The cast is unchecked, but bindService's signature only lets a T be stored under
            // Class<T>.
            return (T)service;
        }
        Log.e(TAG, "getService fail for " + name.getSimpleName());
        return null;
    }

    /**
     *
     * @param name class name of the interface of the service
     * @return 通过设置的关系进行实例对象初始化
     */
    public static <T> T newInstance(Class<T> name) {
        if (name == null) {
            return null;
        }
        String implClassName = interfaceImplMap.get(name.getName());
        if (implClassName == null) {
            Log.e(TAG,
                    "no impl class set for interface: " + name.getSimpleName());
            return null;
        }
        Class<?> clazz = null;
        try {
            clazz = Class.forName(implClassName);
            // An implementation that does not implement the requested interface yields null here
            // instead of a ClassCastException at the caller.
            if (name.isAssignableFrom(clazz)) {
                // This needs an accessible no-argument constructor, and the new object is not
                // stored in serviceMap.
                return (T)clazz.newInstance();
            } else {
                Log.e(TAG, String.format(Locale.ROOT, "%s can not assign to %s",
                        clazz.getSimpleName(), name.getSimpleName()));
                return null;
            }
        } catch (InstantiationException | IllegalAccessException
                | ClassNotFoundException e) {
            // These three failures are logged and become null; other throwables from loading or
            // construction propagate to the caller.
            Log.e(TAG,
                    "instance error, " + name.getSimpleName() + ", " + e.getMessage());
        }
        return null;
    }
}
