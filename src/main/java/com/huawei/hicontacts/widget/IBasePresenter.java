package com.huawei.hicontacts.widget;

/**
 * Marks the presenters of the contacts screens; each screen's presenter interface declares the
 * life-cycle calls its view makes.
 */
public interface IBasePresenter {
}
