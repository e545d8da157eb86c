/*
 * Registers a KidWatchModule under "KidModule". register builds an ApiSet from five implementation
 * classes, each paired with an API name string, then wraps a new KidWatchModule in a
 * ModuleProviderWrapper and bootstraps it into the given repository. The five pairs match those in
 * ContactsModuleModuleBootstrap, so both classes offer the same API names from different module
 * instances.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hicontacts.hwsdk.ResourceUtilsImpl;
import com.huawei.hicontacts.kidwatch.KidWatchApiImpl;
import com.huawei.hicontacts.kidwatch.KidWatchModule;
import com.huawei.hicontacts.utils.CommonUtilMethodsImpl;
import com.huawei.hicontacts.widget.AlphaScroller;
import com.huawei.hicontacts.widget.KeyEventInterceptableViewImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * KidModuleModuleBootstrap.
 */
public final class KidModuleModuleBootstrap {
    /**
     * Explicit empty public constructor; the other members are static, so no instance is needed to
     * register.
     */
    public KidModuleModuleBootstrap() {
    }

    public static final String name() {
        return "KidModule";
    }

    /**
     * register
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(KidWatchApiImpl.class, "com.huawei.meetime.platformapi.contact.kidapi.KidWatchApi");
        builder.add(CommonUtilMethodsImpl.class,
                "com.huawei.meetime.platformapi.contact.alphaindexerlistview.CommonUtilMethodsApi");
        builder.add(ResourceUtilsImpl.class,
                "com.huawei.meetime.platformapi.contact.pinnedheaderlistview.ResourceUtilsApi");
        builder.add(AlphaScroller.class,
                "com.huawei.meetime.platformapi.contact.alphaindexerlistview.AlphaScrollerApi");
        builder.add(KeyEventInterceptableViewImpl.class,
                "com.huawei.meetime.platformapi.contact.alphaindexerlistview.KeyEventInterceptableViewApi");
        ApiSet productApi = builder.build();
        // This KidWatchModule is imported from com.huawei.hicontacts.kidwatch. It is a different
        // class from the same-named one in com.huawei.kidwatch.implement that
        // KidWatchModuleModuleBootstrap uses.
        KidWatchModule example = new KidWatchModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
