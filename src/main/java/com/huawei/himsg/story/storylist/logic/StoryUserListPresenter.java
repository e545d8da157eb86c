/*
 * Presenter that sits between StoryUserListFragment and StoryUserListModel. It forwards icon
 * download and account detail requests to the model. Because it is the listener passed to the
 * model, it also relays icon download results to whichever fragment is currently bound.
 */
package com.huawei.himsg.story.storylist.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.himsg.story.storylist.ui.StoryUserListFragment;

public class StoryUserListPresenter extends BasePresenter<StoryUserListFragment, StoryUserListModel,
        StoryUserListContract.Presenter>
        implements StoryUserListContract.StoryUserListListener, StoryUserListContract.Presenter {
    private StoryUserListFragment mStoryUserListFragment;

    public StoryUserListPresenter() {
        model = new StoryUserListModel(this);
    }

    @NonNull
    @Override
    public StoryUserListContract.Presenter getContract() {
        return this;
    }

    @NonNull
    @Override
    public StoryUserListModel getModel() {
        // Recreates the model if it has been cleared, so callers always get a non-null instance.
        if (model == null) {
            model = new StoryUserListModel(this);
        }
        return model;
    }

    @Override
    public void bindView(@NonNull StoryUserListFragment view) {
        super.bindView(view);
        mStoryUserListFragment = view;
    }

    @Override
    public void unBindView() {
        super.unBindView();
        // Clearing the reference means later download results are dropped instead of reaching a
        // detached fragment.
        mStoryUserListFragment = null;
    }

    @Override
    public void downloadEventIcon() {
        // Passes itself as the listener, so the result comes back through
        // downloadEventIconResponse below.
        model.downloadEventIcon(this);
    }

    @Override
    public void downloadEventIconResponse(String filePath, String fileHashCode, boolean result) {
        if (mStoryUserListFragment != null) {
            mStoryUserListFragment.downloadEventIconResponse(filePath, fileHashCode, result);
        }
    }

    @Override
    public void loadOfficialAccountDetails(String accountId) {
        model.getContract().loadOfficialAccountDetails(accountId);
    }
}
