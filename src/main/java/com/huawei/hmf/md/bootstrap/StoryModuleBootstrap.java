/*
 * Registers the story module under "Story". register pairs StoryResourceWrapper with one API name
 * string, builds the ApiSet, and bootstraps a new StoryModule through a ModuleProviderWrapper into
 * the given repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.story.StoryModule;
import com.huawei.story.mediaedit.ui.StoryResourceWrapper;

/**
 * StoryModuleBootstrap.
 */
public final class StoryModuleBootstrap {
    public static final String name() {
        return "Story";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(StoryResourceWrapper.class,
                "com.huawei.meetime.platformapi.message.story.StoryResourceApi");
        ApiSet productApi = builder.build();
        StoryModule example = new StoryModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        // bootstrap receives the caller's repository unchanged, together with name() and the built
        // set.
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
