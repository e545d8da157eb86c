/*
 * Contact-data observer filter that reports whether an update is needed by deferring to
 * ObserverUtils, logging each decision.
 */
package com.huawei.meetime.contacts.impl;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.contacts.contentobserver.ObserverUtils;
import com.huawei.meetime.platformapi.contact.observerproxy.IContentObsFilter;

class ContactDataFilterImpl implements IContentObsFilter {
    private static final String TAG = ContactDataFilterImpl.class.getSimpleName();

    public ContactDataFilterImpl() {}

    @Override
    public boolean isNeedUpdate() {
        // The answer comes entirely from ObserverUtils, so this filter keeps no state of its own
        // between calls.
        boolean isNeedUpdate = ObserverUtils.isContactDataReallyUpdate();
        LogUtils.info(TAG, "isNeedUpdate:" + isNeedUpdate);
        return isNeedUpdate;
    }
}
