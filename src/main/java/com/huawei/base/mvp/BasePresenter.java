package com.huawei.base.mvp;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 抽象presenter基类
 *
 * @param <V>      View模块的接口类必须继承自BaseView
 * @param <M>      Model模块的接口类必须继承自BaseModel
 * @param <CONTRACT> 契约数据接口
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel, CONTRACT> {

    /**
     * Held weakly so a presenter outliving its view does not keep the view alive; callers must
     * handle an empty getView().
     */
    protected WeakReference<V> vWeakReference;
    protected M model;

    /**
     * 绑定视图
     *
     * @param view 视图对象
     */
    public void bindView(@NonNull V view) {
        // Rebinding replaces the old reference without clearing it.
        vWeakReference = new WeakReference<>(view);
    }

    /**
     * 获取契约对象
     *
     * @return 契约对象
     */
    @NonNull
    public abstract CONTRACT getContract();

    /**
     * 获取模型对象
     *
     * @return 模型对象
     */
    @NonNull
    public abstract M getModel();

    /**
     * 获取视图引用
     *
     * @return 视图引用
     */
    public Optional<V> getView() {
        // Empty both before bindView, after unBindView, and once the view is garbage-collected.
        return vWeakReference != null ? Optional.ofNullable(vWeakReference.get()) : Optional.empty();
    }

    /**
     * 解除视图
     */
    public void unBindView() {
        if (vWeakReference != null) {
            vWeakReference.clear();
            vWeakReference = null;
        }
    }
}
