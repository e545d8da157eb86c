package com.huawei.hicallmanager;

import android.os.Bundle;

/**
 * UI方面的业务逻辑由{@link Presenter}实现. 一个{@link Presenter}有一个
 * 关联的{@link Ui}并且能通过与{@link Ui}的接口来控制它.
 */
public abstract class Presenter<T extends Ui> {
    private T mUi;

    /**
     * 返回UI控制器{@link Ui}.
     */
    public T getUi() {
        return mUi;
    }

    /**
     * 为presenter初始化它的UI控制器{@link Ui}.
     */
    public void onUiReady(T ui) {
        mUi = ui;
    }

    /**
     * UI恢复时回调.
     */
    public void onUiResume() {
    }

    /**
     * UI停止时回调.
     */
    public void onUiStop() {
    }

    /**
     * 保存状态时回调.
     */
    public void onSaveInstanceState(Bundle state) {
    }

    /**
     * 恢复状态时回调.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * UI不再可用时回调.
     */
    public void onUiUnready(T ui) {
    }

    /**
     * Called when the UI is destroyed.
     */
    public void onUiDestroy(T ui) {
        // An AnswerPresenter only detaches from the UI it is currently bound to.
        if (this instanceof AnswerPresenter && mUi != ui) {
            return;
        }

        // onUiUnready runs before the reference is cleared, so overrides can still reach getUi().
        onUiUnready(ui);
        mUi = null;
    }

}
