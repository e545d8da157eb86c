/*
 * Asks the comment model for either all comments related to the user or only the unread ones, and
 * pushes the result into the view. The model is created lazily through getModel, which the
 * constructor calls so the field is set before any contract method runs. The model finishes its
 * query on an executor thread, and results are handed to refreshCommentData on the UI thread
 * through the hosting activity.
 */
package com.huawei.moments.story.logic;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.model.story.CommentItem;

import java.util.List;
import java.util.Optional;

/**
 * comment Presenter class.
 *
 */
public final class CommentPresenter extends BasePresenter<CommentView, CommentModel, CommentContract.Presenter> {
    private static final String TAG = CommentPresenter.class.getSimpleName();

    public CommentPresenter() {
        model = getModel();
    }

    @NonNull
    @Override
    public CommentModel getModel() {
        // Creates the model once; later calls return the same instance, so every contract object
        // works on it.
        if (model == null) {
            LogUtils.info(TAG, "get new model");
            model = new CommentModel(this);
        }
        return model;
    }

    @NonNull
    @Override
    public CommentContract.Presenter getContract() {
        // A fresh contract is made per call; it keeps no fields and works on the presenter's
        // shared model.
        return new CommentContractPresenter();
    }

    /**
     * Sticks to the comment contract presenter
     */
    public class CommentContractPresenter implements CommentContract.Presenter {
        private CommentContractPresenter() {
        }

        @Override
        public void getAllRelated2MeCommentData() {
            model.getContract().getAllRelated2MeCommentData(new MsgRequestCallback<List<CommentItem>>() {
                @Override
                public void onSuccess(int statusCode, List<CommentItem> commentItems) {
                    getView().ifPresent(commentView -> {
                        // Delivery needs the view to be a Fragment that is still attached to an
                        // activity. Any other view, or a detached fragment whose getActivity is
                        // null, drops the data silently.
                        if (commentView instanceof Fragment) {
                            // The model's query completes on an executor thread, so the refresh is
                            // posted to the UI thread before the view is touched.
                            Optional.ofNullable(((Fragment) commentView).getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                                commentView.getContract().refreshCommentData(commentItems);
                            }));
                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    // The error text is appended without a separator; for example, a message
                    // "timeout" is logged as "get all comments data failedtimeout".
                    LogUtils.error(getLogTag(), "get all comments data failed" + errorMsg);
                }
            });
        }

        @Override
        public void getUnreadCommentData() {
            model.getContract().getUnReadCommentData(new MsgRequestCallback<List<CommentItem>>() {
                @Override
                public void onSuccess(int statusCode, List<CommentItem> commentItems) {
                    getView().ifPresent(commentView -> {
                        if (commentView instanceof Fragment) {
                            Optional.ofNullable(((Fragment) commentView).getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                                commentView.getContract().refreshCommentData(commentItems);
                            }));
                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    // Same pattern as above: the message is appended directly to "get comments
                    // data failed".
                    LogUtils.error(getLogTag(), "get comments data failed" + errorMsg);
                }
            });
        }
    }

    public static String getLogTag() {
        return TAG;
    }
}
