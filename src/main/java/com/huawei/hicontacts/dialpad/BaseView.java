package com.huawei.hicontacts.dialpad;

/**
 * BaseView
 */
public interface BaseView<T> {
    /**
     * 数据回显
     * @param presenter 现实Dialpad数据对象
     */
    void setPresenter(T presenter);
}
