/*
 * Registers the kid watch chat module under "KidWatchModule". register pairs KidWatchChatApiImpl
 * and MessageHelper with their API name strings, wraps a new
 * com.huawei.kidwatch.implement.KidWatchModule in a ModuleProviderWrapper, and bootstraps it.
 * MessageHelperModuleModuleBootstrap adds the same two pairs with a MessageHelperModule.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.kidwatch.implement.KidWatchChatApiImpl;
import com.huawei.kidwatch.implement.KidWatchModule;
import com.huawei.message.api.MessageHelper;

/**
 * KidWatchModuleModuleBootstrap.
 */
public final class KidWatchModuleModuleBootstrap {
    public static final String name() {
        return "KidWatchModule";
    }

    /**
     * register
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(KidWatchChatApiImpl.class, "com.huawei.meetime.platformapi.message.watchchat.KidWatchChatApi");
        // Both adds go to one builder, so both pairs end up in the single ApiSet built next.
        builder.add(MessageHelper.class, "com.huawei.meetime.platformapi.message.MessageHelperApi");
        ApiSet productApi = builder.build();
        KidWatchModule example = new KidWatchModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
