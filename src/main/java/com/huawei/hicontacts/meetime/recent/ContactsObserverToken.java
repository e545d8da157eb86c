package com.huawei.hicontacts.meetime.recent;

/**
 * Empty class for contacts observer.
 */
public final class ContactsObserverToken {
}
