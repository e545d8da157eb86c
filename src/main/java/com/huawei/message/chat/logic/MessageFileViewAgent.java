/*
 * Owns the file presenter for one host view and ties its life to the host. onCreate builds and
 * binds a presenter only if none exists. onDestroy unbinds it, stops all of its transfers and
 * drops it, and repeat calls to either are no-ops.
 */
package com.huawei.message.chat.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.LogUtils;

/**
 * 资源级代理类，作为View在宿主界面的代理，负责持有并管理Presenter
 *
 */
public class MessageFileViewAgent implements BaseView<MessageFilePresenter, MessageFileContract.View> {
    private static final String TAG = MessageFileViewAgent.class.getSimpleName();

    private MessageFileContract.View mView;

    private MessageFilePresenter mPresenter;

    public MessageFileViewAgent(MessageFileContract.View view) {
        this.mView = view;
    }

    @NonNull
    @Override
    public MessageFileContract.View getContract() {
        return mView;
    }

    /**
     * 绑定当前ViewAgent持有的Presenter
     */
    @Override
    public void bindPresenter() {
        // Needs mPresenter non-null. onCreate calls it only after creating the presenter.
        mPresenter.bindView(this);
    }

    /**
     * 获取presenter
     *
     * @return MessageFilePresenter
     */
    public MessageFilePresenter getPresenter() {
        return mPresenter;
    }

    /**
     * 初始化Presenter
     */
    public void onCreate() {
        LogUtils.info(TAG, "onCreate");
        if (mPresenter != null) {
            LogUtils.info(TAG, "presenter is already there");
            return;
        }
        mPresenter = new MessageFilePresenter();
        bindPresenter();
    }

    /**
     * 销毁Presenter
     */
    public void onDestroy() {
        LogUtils.info(TAG, "unbindPresenter");
        if (mPresenter == null) {
            LogUtils.info(TAG, "presenter is already destroyed");
            return;
        }

        unbindPresenter();
        // Stopping after unbinding clears the progress maps and cancels the UI timer, so no more
        // batches are sent for this host.
        mPresenter.getContract().stopAllTask();
        mPresenter = null;
    }

    @Override
    public void unbindPresenter() {
        LogUtils.info(TAG, "mPresenter unbindPresenter");
        // Assumes a live presenter. onDestroy checks for null before calling this.
        mPresenter.unBindView();
    }
}
