/*
 * Contacts observer filter that reports whether an update is needed by deferring to ObserverUtils,
 * logging each decision.
 */
package com.huawei.meetime.contacts.impl;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.contacts.contentobserver.ObserverUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.IContentObsFilter;

class ContactsFilterImpl implements IContentObsFilter {
    private static final String TAG = ContactsFilterImpl.class.getSimpleName();

    public ContactsFilterImpl() {}

    @Override
    public boolean isNeedUpdate() {
        // This uses the same ObserverUtils check as the contact-data filter, so both filters give
        // identical answers.
        boolean isNeedUpdate = ObserverUtils.isContactDataReallyUpdate();
        LogUtils.info(TAG, "isNeedUpdate:" + isNeedUpdate);
        return isNeedUpdate;
    }
}
