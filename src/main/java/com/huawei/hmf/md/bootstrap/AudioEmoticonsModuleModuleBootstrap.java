/*
 * Registers the audio emoticons module with the HMF repository. register builds an ApiSet that
 * pairs SpanStringUtilsWrapper and AudioEmoticonsApiImpl with their API name strings. It then
 * wraps a new AudioEmoticonsModule in a ModuleProviderWrapper and bootstraps it under the name
 * from name().
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.emoticons.AudioEmoticonsModule;
import com.huawei.emoticons.impl.AudioEmoticonsApiImpl;
import com.huawei.emoticons.util.SpanStringUtilsWrapper;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * AudioEmoticonsModuleModuleBootstrap.
 */
public final class AudioEmoticonsModuleModuleBootstrap {
    public static final String name() {
        return "AudioEmoticonsModule";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        // The API names are plain string literals rather than class references, so the compiler
        // does not check them against any type.
        builder.add(SpanStringUtilsWrapper.class,
                "com.huawei.meetime.platformapi.message.emoticons.SpanStringUtilsApi");
        builder.add(AudioEmoticonsApiImpl.class, "com.huawei.meetime.platformapi.emoticons.AudioEmoticonsApi");
        ApiSet productApi = builder.build();
        // EmoticonsModuleBootstrap adds the same two pairs; only the module instance and the name
        // differ.
        AudioEmoticonsModule example = new AudioEmoticonsModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
