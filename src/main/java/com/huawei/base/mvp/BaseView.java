package com.huawei.base.mvp;

import androidx.annotation.NonNull;

/**
 * BaseView基本接口
 *
 * @param <P> 表示presenter
 * @param <CONTRACT> 表示契约
 */
public interface BaseView<P extends BasePresenter, CONTRACT> {
    /**
     * 用于创建并绑定presenter
     */
    void bindPresenter();

    /**
     * 用于解绑并回收Presenter
     */
    void unbindPresenter();

    /**
     * 用于获取契约
     *
     * @return 契约实例，不可为空
     */
    @NonNull
    CONTRACT getContract();
}
