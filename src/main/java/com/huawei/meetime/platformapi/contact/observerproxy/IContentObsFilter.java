package com.huawei.meetime.platformapi.contact.observerproxy;

/**
 * ContentObserver filter
 *
 */
public interface IContentObsFilter {
    /**
     * used for determine whether an appDataObserver can be notified
     *
     * @return isNeedUpdate
     */
    boolean isNeedUpdate();
}
