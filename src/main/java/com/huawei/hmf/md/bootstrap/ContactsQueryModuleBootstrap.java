/*
 * Registers the contact query module under "ContactsQuery". register pairs ObserverMgrProxyImpl
 * and ContactQueryApiImpl with their API name strings, wraps a new MeetTimeModuleProvider in a
 * ModuleProviderWrapper, and bootstraps it. observerProxyModuleBootstrap registers the same two
 * pairs with a ContentObserverModule instead.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.meetime.MeetTimeModuleProvider;
import com.huawei.meetime.contacts.impl.ContactQueryApiImpl;
import com.huawei.meetime.contacts.impl.ObserverMgrProxyImpl;

/**
 * ContactsQueryModuleBootstrap.
 */
public final class ContactsQueryModuleBootstrap {
    public static final String name() {
        return "ContactsQuery";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(ObserverMgrProxyImpl.class, "com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi");
        builder.add(ContactQueryApiImpl.class, "com.huawei.meetime.platformapi.contact.queryapi.ContactsQueryApi");
        ApiSet productApi = builder.build();
        // A fresh provider is created on each register call, so calling register twice builds two
        // providers.
        MeetTimeModuleProvider example = new MeetTimeModuleProvider();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
