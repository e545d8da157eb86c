package com.huawei.hicallmanager;

/**
 * A screen part that a {@link Presenter} drives through a sub-interface of this one.
 */
public interface Ui {
}
