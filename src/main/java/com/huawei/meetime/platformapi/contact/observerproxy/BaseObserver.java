package com.huawei.meetime.platformapi.contact.observerproxy;

/**
 *
 * base interface for contentObserver
 * callback when dbChange
 */
public interface BaseObserver {
    /**
     *
     * on ContactProvider onChange
     *
     * @param selfChange true for is selfChange
     */
    void onChange(boolean selfChange);
}
