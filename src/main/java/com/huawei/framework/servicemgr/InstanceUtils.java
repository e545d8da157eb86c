/*
 * Asks a module for a service implementation, by alias when one is given, and turns a null result
 * into a logged IllegalStateException, so callers either get a non-null instance or an exception.
 */
package com.huawei.framework.servicemgr;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.framework.log.Logger;
import com.huawei.framework.log.LoggerFactory;
import com.huawei.hmf.services.Module;

final class InstanceUtils {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceManagerImpl.class);

    private InstanceUtils() {
        throw new UnsupportedOperationException();
    }

    @NonNull
    public static <T> T instantiate(@NonNull Module module, @NonNull Class<T> service, @Nullable String alias) {
        // A null or empty alias selects the single-argument create(service) call; any other alias
        // is passed through.
        T instance = TextUtils.isEmpty(alias) ? module.create(service) : module.create(service, alias);
        if (instance == null) {
            LOG.e("Instantiate the implementation of %s in %s failed", service, module.getName());
            throw new IllegalStateException("Instantiate failed: " + service);
        }
        return instance;
    }
}
