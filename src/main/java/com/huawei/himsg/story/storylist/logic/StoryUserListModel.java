/*
 * Model side of the story user list. downloadEventIcon wraps the presenter's listener in a
 * StoryResourceDownloader and hands that to the resource request helper, so the result comes back
 * to the listener later through the downloader. loadOfficialAccountDetails runs the account lookup
 * on a ThreadExecutor worker, and its callback refreshes OfficialAccountDataCache for the
 * requested id.
 */
package com.huawei.himsg.story.storylist.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.story.cache.OfficialAccountDataCache;
import com.huawei.himsg.story.storylist.ui.StoryResourceDownloader;
import com.huawei.himsg.story.util.StoryResourceEventUtils;

public class StoryUserListModel extends
        BaseModel<StoryUserListPresenter, StoryUserListContract.Model> implements StoryUserListContract.Model {
    private static final String TAG = StoryUserListModel.class.getName();

    public StoryUserListModel(@NonNull StoryUserListPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    public StoryUserListContract.Model getContract() {
        return this;
    }

    @Override
    public void downloadEventIcon(StoryUserListContract.StoryUserListListener listener) {
        StoryResourceDownloader downloader = new StoryResourceDownloader(listener);
        // The returned state is only logged; whether the download itself succeeds is reported
        // later through the downloader's callbacks.
        int state = StoryResourceEventUtils.createDownloadUserResourceFileReq(downloader);
        LogUtils.info(TAG, "download: state = " + state);
    }

    @Override
    public void loadOfficialAccountDetails(String accountId) {
        // Null or empty ids stop here, before any background work is queued.
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.error(TAG, "Invalid account details query params");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            OfficialAccountDbManager.requestAccountInfoById(accountId, new OfficialAccountQueryCallback(accountId));
        });
    }

    /**
     * Keeps the requested id so that the cache refresh on success targets the same account the
     * query was made for.
     */
    public static class OfficialAccountQueryCallback implements OfficialAccountCallback {
        private final String accountId;

        public OfficialAccountQueryCallback(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public void onSuccess(OfficialAccountData officialAccountData) {
            LogUtils.info(TAG, "official account query success");
            OfficialAccountDataCache.getInstance().updateOfficialDataCache(accountId);
        }

        @Override
        public void onFailure() {
            // Nothing is passed back to the presenter on failure; only the log records it.
            LogUtils.error(TAG, "official account query fail");
        }
    }
}
