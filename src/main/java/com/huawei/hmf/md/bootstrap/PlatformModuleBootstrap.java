/*
 * Registers the message library module under "Platform". register pairs GroupDbHelper and
 * UrlVaildatorWrapper with their API name strings, builds the ApiSet, wraps a new HiMsgLibModule
 * in a ModuleProviderWrapper, and bootstraps it into the given repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.himsg.HiMsgLibModule;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.story.util.UrlVaildatorWrapper;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * PlatformModuleBootstrap.
 */
public final class PlatformModuleBootstrap {
    /**
     * Returns "Platform" although the module instance is a HiMsgLibModule; nothing in the code
     * ties the name to the instance.
     */
    public static final String name() {
        return "Platform";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(GroupDbHelper.class, "com.huawei.meetime.platformapi.message.GroupDbHelperApi");
        builder.add(UrlVaildatorWrapper.class,
                "com.huawei.meetime.platformapi.message.story.UrlVaildatorApi");
        ApiSet productApi = builder.build();
        HiMsgLibModule example = new HiMsgLibModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
