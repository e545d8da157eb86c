/*
 * Connects the chat search view to its model. search hands the query and mode to the model with
 * the presenter itself as the listener, and onSearchFinished forwards the results to the bound
 * fragment. The model is created in the constructor, while the fragment reference exists only
 * between bindView and unBindView.
 */
package com.huawei.message.setting.search.logic;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.LogUtils;
import com.huawei.message.setting.search.ui.ChatSearchFragment;

import java.util.List;

/**
 * Chat search presenter.
 */
public class ChatSearchPresenter
    extends BasePresenter<ChatSearchFragment, ChatSearchModel, ChatSearchContract.Presenter>
    implements ChatSearchContract.Model.OnSearchFinishedListener, ChatSearchContract.Presenter {
    private static final String TAG = "ChatSearchPresenter";
    private ChatSearchFragment mChatSearchFragment;

    public ChatSearchPresenter(@NonNull Context context, long threadId,
        @NonNull LoaderManager manager, long groupId) {
        LogUtils.info(TAG, "ChatSearchPresenter ");
        model = new ChatSearchModel(context, threadId, this, manager, groupId);
    }

    @Override
    public void onSearchFinished(List<?> data) {
        // Results that arrive before bindView or after unBindView are dropped without notice.
        if (mChatSearchFragment != null) {
            mChatSearchFragment.getContract().processSearchResults(data);
        }
    }

    @Override
    public void search(String query, int mode) {
        model.getContract().search(query, mode, this);
    }

    @Override
    public void bindView(@NonNull ChatSearchFragment chatSearchFragment) {
        super.bindView(chatSearchFragment);
        mChatSearchFragment = chatSearchFragment;
    }

    @Override
    public void unBindView() {
        super.unBindView();
        // Clearing the reference makes a late search result be ignored instead of reaching a
        // detached fragment.
        mChatSearchFragment = null;
    }

    @NonNull
    @Override
    public ChatSearchModel getModel() {
        return model;
    }

    @NonNull
    @Override
    public ChatSearchContract.Presenter getContract() {
        return this;
    }
}
