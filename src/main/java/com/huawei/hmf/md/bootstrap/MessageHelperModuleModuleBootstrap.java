/*
 * Registers a MessageHelperModule under "MessageHelperModule". register pairs KidWatchChatApiImpl
 * and MessageHelper with API name strings, wraps the new module in a ModuleProviderWrapper, and
 * bootstraps it. KidWatchModuleModuleBootstrap adds the same two pairs, with a KidWatchModule as
 * the provider instead.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.kidwatch.implement.KidWatchChatApiImpl;
import com.huawei.message.api.MessageHelper;
import com.huawei.message.api.MessageHelperModule;

/**
 * MessageHelperModuleModuleBootstrap.
 */
public final class MessageHelperModuleModuleBootstrap {
    public static final String name() {
        return "MessageHelperModule";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(KidWatchChatApiImpl.class, "com.huawei.meetime.platformapi.message.watchchat.KidWatchChatApi");
        builder.add(MessageHelper.class, "com.huawei.meetime.platformapi.message.MessageHelperApi");
        ApiSet productApi = builder.build();
        // Only the provider instance and the returned name differ from
        // KidWatchModuleModuleBootstrap. Changing the pairs here leaves that class's pairs as they
        // are.
        MessageHelperModule example = new MessageHelperModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
