/*
 * Relays requests from the stories list fragment to SelfStoryModel and passes the answers back.
 * The presenter builds its own model and gives itself as the listener for every model call.
 * Answers reach the fragment only while a view is bound, so any that arrive after unBindView are
 * dropped silently.
 */
package com.huawei.story.self.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.story.self.ui.UserSelfStoriesListFragment;

import java.util.List;

/**
 * 我的动态Presenter
 */
public class SelfStoryPresenter extends BasePresenter<UserSelfStoriesListFragment, SelfStoryModel, SelfStoryContract.Presenter> implements SelfStoryContract.Presenter, SelfStoryContract.StoryResponseListener {
    public SelfStoryPresenter() {
        super();
        // The model is created here with this presenter, so getModel is non-null from construction
        // onward.
        model = new SelfStoryModel(this);
    }

    @NonNull
    @Override
    public SelfStoryContract.Presenter getContract() {
        return this;
    }

    @Override
    public void bindView(@NonNull UserSelfStoriesListFragment view) {
        super.bindView(view);
    }

    @NonNull
    @Override
    public SelfStoryModel getModel() {
        return model;
    }

    @Override
    public void fetchUserStory(String fromTopicId, boolean isRefresh) {
        model.getContract().fetchUserStory(fromTopicId, isRefresh, this);
    }

    @Override
    public void getNewPublishedStory(String topicId) {
        model.getContract().getNewPublishedStory(topicId, this);
    }

    @Override
    public void getSelfStoryResponse(List<StoryItem> data, boolean canTrry) {
        // getView is empty when no fragment is bound, in which case the response is discarded.
        getView().ifPresent(view -> {
            view.getSelfStoryResponse(data, canTrry);
        });
    }

    @Override
    public void publishedStoryResponse(StoryItem item) {
        getView().ifPresent(view -> {
            view.getContract().publishedStoryResponse(item);
        });
    }

    @Override
    public void unBindView() {
        super.unBindView();
    }
}
