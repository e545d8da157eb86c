/*
 * Loads comment lists for the comment presenter from the story database on a background executor
 * and hands them to the caller's callback. getContract builds a fresh, stateless contract object
 * on every call. Each query reports success with status code 0, and only when the database returns
 * a list.
 */
package com.huawei.moments.story.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.CommentItem;

import java.util.List;
import java.util.Optional;

class CommentModel extends BaseModel<CommentPresenter, CommentContract.Model> {
    public CommentModel(CommentPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    public CommentContract.Model getContract() {
        // A new instance is made on each call; it holds no fields, so keeping one or asking again
        // gives the same behaviour.
        return new CommentContractModel();
    }

    /**
     * comment contract class.
     */
    public static class CommentContractModel implements CommentContract.Model {
        private CommentContractModel() {
        }

        @Override
        public void getAllRelated2MeCommentData(MsgRequestCallback<List<CommentItem>> callback) {
            ThreadExecutor.getInstance().execute(() -> {
                Optional<List<CommentItem>> oldData = StoryDbManager.getInstance().getAllRelated2MeComments();
                // An empty Optional ends the task without any callback, so the caller gets neither
                // success nor failure in that case.
                oldData.ifPresent(commentItems -> callback.onRequestSuccess(0, commentItems));
            });
        }

        @Override
        public void getUnReadCommentData(MsgRequestCallback<List<CommentItem>> callback) {
            ThreadExecutor.getInstance().execute(() -> {
                Optional<List<CommentItem>> oldData = StoryDbManager.getInstance().getAllUnReadComments();
                oldData.ifPresent(commentItems -> callback.onRequestSuccess(0, commentItems));
            });
        }
    }
}
