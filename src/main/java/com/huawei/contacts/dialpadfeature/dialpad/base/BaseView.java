package com.huawei.contacts.dialpadfeature.dialpad.base;

/**
 * T is the presenter type this view receives.
 */
public interface BaseView<T> {
    /**
     * Set presenter interface
     *
     * @param presenter the presenter of this view
     */
    void setPresenter(T presenter);
}
