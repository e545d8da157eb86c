/*
 * Registers a ContentObserverModule under "observerProxy". register pairs ObserverMgrProxyImpl and
 * ContactQueryApiImpl with their API name strings, wraps the new module in a
 * ModuleProviderWrapper, and bootstraps it. ContactsQueryModuleBootstrap adds these same two pairs
 * but uses a MeetTimeModuleProvider under "ContactsQuery".
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.meetime.ContentObserverModule;
import com.huawei.meetime.contacts.impl.ContactQueryApiImpl;
import com.huawei.meetime.contacts.impl.ObserverMgrProxyImpl;

/**
 * observerProxyModuleBootstrap.
 */
public final class observerProxyModuleBootstrap {
    /**
     * The name starts with a lower-case letter, like the class name, and the literal is passed to
     * bootstrap as is.
     */
    public static final String name() {
        return "observerProxy";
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
        ContentObserverModule example = new ContentObserverModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
