package com.huawei.hmf.md.bootstrap;

import com.huawei.haf.bundle.ServicesRegistryTest;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * A module bootstrap as the build generates one for each module of the app: registers the
 * "BundleProbe" module, which serves {@link ServicesRegistryTest.Probe}.
 */
public final class BundleProbeModuleBootstrap {
    public static String name() {
        return "BundleProbe";
    }

    public static void register(Repository repository) {
        ApiSet apis = ApiSet.builder()
                .add(ServicesRegistryTest.ProbeImpl.class, ServicesRegistryTest.Probe.class.getName())
                .build();
        new ModuleProviderWrapper(new ModuleProvider(), 1).bootstrap(repository, name(), apis);
    }
}
