/*
 * Registers the red packet module under "RedPacket". register pairs RedPktHelper with one API name
 * string, builds the ApiSet, and bootstraps a new RedPktModule through a ModuleProviderWrapper
 * into the given repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.redpacket.RedPktHelper;
import com.huawei.redpacket.RedPktModule;

/**
 * RedPacketModuleBootstrap.
 */
public final class RedPacketModuleBootstrap {
    public static final String name() {
        return "RedPacket";
    }

    /**
     * register
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(RedPktHelper.class, "com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi");
        ApiSet productApi = builder.build();
        // A new module object is made on every call to register; this class keeps no instance.
        RedPktModule example = new RedPktModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
