/*
 * Registers the media effect module under "MediaEffect". register pairs MediaEffectClient and
 * MediaEffectFactory with their API name strings, builds the ApiSet, wraps a new MediaEffectModule
 * in a ModuleProviderWrapper, and bootstraps it into the given repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.mediaeffect.MediaEffectClient;
import com.huawei.mediaeffect.MediaEffectModule;
import com.huawei.mediaeffect.factory.MediaEffectFactory;

/**
 * MediaEffectModuleBootstrap.
 */
public final class MediaEffectModuleBootstrap {
    public static final String name() {
        return "MediaEffect";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        // The client and the factory are added as classes, not instances; register creates no
        // object of either type itself.
        builder.add(MediaEffectClient.class, "com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi");
        builder.add(MediaEffectFactory.class, "com.huawei.meetime.platformapi.mediaeffect.MediaEffectFactoryApi");
        ApiSet productApi = builder.build();
        MediaEffectModule example = new MediaEffectModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
