/*
 * Bundles a change's selfChange flag with its filter, so one Message.obj carries both to the
 * background filter handler.
 */
package com.huawei.meetime.contacts.impl;

import com.huawei.meetime.platformapi.contact.observerproxy.IContentObsFilter;

class ObserverMsgInfo {

    boolean selfChange;

    IContentObsFilter contentObsFilter;

    public ObserverMsgInfo(boolean selfChange, IContentObsFilter contentObsFilter) {
        this.selfChange = selfChange;
        this.contentObsFilter = contentObsFilter;
    }
}
