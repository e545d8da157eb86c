/*
 * Observer filter that never suppresses anything: every change is treated as needing an update.
 */
package com.huawei.meetime.contacts.impl;

import com.huawei.meetime.platformapi.contact.observerproxy.IContentObsFilter;

class NothingFilterImpl implements IContentObsFilter {
    private static final String TAG = "NothingFilterImpl";

    public NothingFilterImpl() {}

    @Override
    public boolean isNeedUpdate() {
        // This filter is unconditional, so no ObserverUtils check is made and nothing is logged.
        return true;
    }
}
