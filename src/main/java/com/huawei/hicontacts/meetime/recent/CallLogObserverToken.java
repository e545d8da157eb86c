package com.huawei.hicontacts.meetime.recent;

/**
 * Empty class for log observer.
 */
public final class CallLogObserverToken {
}
