/*
 * Drives story deletion for StoryVisibilityFragment: deleteMyStory shows the view's progress
 * dialog, then asks the model, passing itself as the listener. The model's answer goes to the
 * fragment bound through bindView. Once unBindView has cleared it, late answers are dropped.
 */
package com.huawei.story.view.visibilityrange.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.story.view.visibilityrange.ui.StoryVisibilityFragment;

/**
 * Presenter for delete story
 *
 */
public class StoryVisibilityPresenter extends BasePresenter<StoryVisibilityFragment, StoryVisibilityModel,
        StoryVisibilityContract.Presenter> implements StoryVisibilityContract.Presenter,
        StoryVisibilityContract.StoryResponseListener {

    /**
     * Set in bindView and cleared in unBindView; deleteMyStoryResponse checks it for null before
     * forwarding.
     */
    private StoryVisibilityFragment mStoryVisibilityFragment;

    public StoryVisibilityPresenter() {
        model = new StoryVisibilityModel(this);
    }

    @NonNull
    @Override
    public StoryVisibilityContract.Presenter getContract() {
        return this;
    }

    @Override
    public void bindView(@NonNull StoryVisibilityFragment view) {
        super.bindView(view);
        this.mStoryVisibilityFragment = view;
    }

    @Override
    public void unBindView() {
        super.unBindView();
        this.mStoryVisibilityFragment = null;
    }

    @Override
    @NonNull
    public StoryVisibilityModel getModel() {
        if (model == null) {
            model = new StoryVisibilityModel(this);
        }
        return model;
    }

    @Override
    public void deleteMyStory(String topicId) {
        // The dialog is shown before the request starts, so even a synchronous failure from the
        // model arrives after it is visible.
        getView().ifPresent(view ->view.getContract().showProgressDialog());
        model.deleteMyStory(topicId, this);
    }

    @Override
    public void deleteMyStoryResponse(String topicId, boolean isSuccess) {
        if (mStoryVisibilityFragment != null) {
            mStoryVisibilityFragment.getContract().deleteMyStoryResponse(topicId, isSuccess);
        }
    }
}
