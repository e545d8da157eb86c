/*
 * Registers the emoticons module under "Emoticons". register pairs SpanStringUtilsWrapper and
 * AudioEmoticonsApiImpl with their API name strings, wraps a new EmoticonsModule in a
 * ModuleProviderWrapper, and bootstraps it. AudioEmoticonsModuleModuleBootstrap adds the same two
 * pairs but registers an AudioEmoticonsModule under a different name.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.emoticons.EmoticonsModule;
import com.huawei.emoticons.impl.AudioEmoticonsApiImpl;
import com.huawei.emoticons.util.SpanStringUtilsWrapper;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * EmoticonsModuleBootstrap.
 */
public final class EmoticonsModuleBootstrap {
    public static final String name() {
        return "Emoticons";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(SpanStringUtilsWrapper.class,
                "com.huawei.meetime.platformapi.message.emoticons.SpanStringUtilsApi");
        builder.add(AudioEmoticonsApiImpl.class, "com.huawei.meetime.platformapi.emoticons.AudioEmoticonsApi");
        // The ApiSet is built only after both adds, so it holds both pairs when bootstrap receives
        // it.
        ApiSet productApi = builder.build();
        EmoticonsModule example = new EmoticonsModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
