/*
 * Model layer of chat search: it owns one ChatSearchLoader built from the context, thread, loader
 * manager and group id. It passes each search request straight to that loader together with the
 * caller's listener.
 */
package com.huawei.message.setting.search.logic;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import com.huawei.base.mvp.BaseModel;

/**
 * Chat search model.
 */
public class ChatSearchModel extends BaseModel<ChatSearchPresenter, ChatSearchContract.Model>
    implements ChatSearchContract.Model {
    private ChatSearchLoader mChatSearchLoader;

    public ChatSearchModel(@NonNull Context context, long threadId,
        @NonNull ChatSearchPresenter presenter,
        @NonNull LoaderManager manager, long groupId) {
        super(presenter);
        mChatSearchLoader = new ChatSearchLoader(context, threadId, manager, groupId);
    }

    @Override
    public void search(String query, int mode, ChatSearchContract.Model.OnSearchFinishedListener callbacks) {
        mChatSearchLoader.load(query, mode, callbacks);
    }

    @NonNull
    @Override
    public ChatSearchContract.Model getContract() {
        // The model is its own contract, so callers reach search through this reference.
        return this;
    }
}
