package com.huawei.moments.story.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseView;

/**
 * MVP View interface, Provides common method calling interface for activities.
 */
public interface CommentView extends BaseView<CommentPresenter, CommentContract.View> {
    /**
     * Narrows the base view contract type so the presenter can call refreshCommentData directly.
     */
    @NonNull
    @Override
    CommentContract.View getContract();
}
