/*
 * Registers the contacts module under "ContactsModule". register collects five implementation
 * classes, each paired with an API name string, into one ApiSet. It then wraps a new
 * ContactsModule in a ModuleProviderWrapper and bootstraps it into the given repository.
 * KidModuleModuleBootstrap builds the same five pairs but registers a KidWatchModule under its own
 * name.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hicontacts.ContactsModule;
import com.huawei.hicontacts.hwsdk.ResourceUtilsImpl;
import com.huawei.hicontacts.kidwatch.KidWatchApiImpl;
import com.huawei.hicontacts.utils.CommonUtilMethodsImpl;
import com.huawei.hicontacts.widget.AlphaScroller;
import com.huawei.hicontacts.widget.KeyEventInterceptableViewImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * ContactsModuleModuleBootstrap.
 */
public final class ContactsModuleModuleBootstrap {
    /**
     * The returned literal is the name passed to bootstrap, so changing it changes the name the
     * module is registered under.
     */
    public static final String name() {
        return "ContactsModule";
    }

    /**
     * register
     *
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
        // build is called once, after every add, so the set handed to bootstrap holds all five
        // pairs.
        ApiSet productApi = builder.build();
        ContactsModule example = new ContactsModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
