/*
 * Hosts a group picker, and once a recipient is chosen, opens the matching group chat and
 * finishes. A ThreadPresenter is bound in onCreate and unbound in onDestroy, and its contract
 * serves every thread query and insert. loadFragment hosts a QueryGroupChatFragment and registers
 * this activity as its completion listener. onSelectCompleted shows the fragment's progress bar,
 * makes sure a thread row exists, and scans all groups for the recipient. It then either rebuilds
 * the thread or opens the existing chat. getContract hands out a no-op view.
 */
package com.huawei.message.threads.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.selector.group.GroupSelectActivity;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.message.threads.logic.ThreadContract;
import com.huawei.message.threads.logic.ThreadPresenter;
import com.huawei.message.threads.logic.ThreadView;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.List;
import java.util.Optional;

/**
 * QueryGroupChatActivity
 *
 */
public class QueryGroupChatActivity extends GroupSelectActivity implements ThreadView {
    private static final String TAG = QueryGroupChatActivity.class.getSimpleName();

    private ThreadPresenter mPresenter;

    private QueryGroupChatFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindPresenter();
        LogUtils.info(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        unbindPresenter();
        super.onDestroy();
    }

    @Override
    @NonNull
    public ThreadContract.View getContract() {
        // Each call returns a new instance whose callbacks do nothing.
        return new ThreadContractViewImpl();
    }

    /**
     * ThreadContractViewImpl
     *
     */
    public static class ThreadContractViewImpl implements ThreadContract.View {
        /**
         * The private constructor means only this activity can create it.
         */
        private ThreadContractViewImpl() {
        }

        @Override
        public void createGroupChatFinished(ThreadItem item, int taskId) {
        }

        @Override
        public void synchronizedFinished(boolean isSynchronized) {
        }
    }

    @Override
    public void bindPresenter() {
        // Must run before any selection arrives, since onSelectCompleted calls mPresenter without
        // a null check.
        mPresenter = new ThreadPresenter(this);
        mPresenter.bindView(this);
    }

    /**
     * get platform view Activity.<br>
     *
     * @return The current context
     */
    @Override
    public Activity getViewActivity() {
        return this;
    }

    @Override
    public void unbindPresenter() {
        LogUtils.info(TAG, "unbindPresenter");
        // The null check covers teardown when bindPresenter never ran.
        if (mPresenter != null) {
            mPresenter.unBindView();
        }
    }

    @Override
    public void onSelectCompleted(List<String> recipientIds) {
        LogUtils.info(TAG, "onSelectCompleted start");
        // Only the first recipient id is used. A null or empty list skips straight to hiding the
        // progress bar.
        if (recipientIds != null && recipientIds.size() > 0) {
            mFragment.showProgressBar();
            // 创建会话并记入数据库
            String recipientId = recipientIds.get(0);
            ThreadItem singleThread = mPresenter.getContract().queryThreadByRecipient(recipientId);
            ThreadItem group = new ThreadItem();
            // A null or 0 id means no stored thread. A placeholder with this recipient id and type
            // 10 is inserted before the groups are queried.
            if (singleThread.getId() == null || singleThread.getId() == 0) {
                group.setRecipientIds(recipientId);
                group.setType(10);
                mPresenter.getContract().insertThreadItemIntoDb(group);
            }
            List<ThreadItem> groupList = mPresenter.getContract().queryAllGroups();
            // A null group list ends the flow with the progress bar hidden and the activity left
            // open.
            if (groupList == null) {
                mFragment.hiddenProgressBar();
                return;
            }
            // The first group whose recipient id equals the chosen one wins; the rest are not
            // examined.
            for (ThreadItem item: groupList) {
                if (!TextUtils.equals(recipientId, item.getRecipientId())) {
                    continue;
                }
                mFragment.hiddenProgressBar();
                // A stored id of 0 sends the flow through rebuilding the thread; any other id
                // opens the existing chat directly.
                if (item.getId() != null && item.getId() == 0) {
                    // 重建会话并拉起聊天页面
                    startRebuildMessageChat(recipientId);
                } else {
                    // 正常群聊
                    ActivityStartUtils.startMessageChatActivity(this, item);
                }
                // The activity finishes after either branch, so the user lands in the chat.
                ActivityHelper.finishActivity(this);
                mFragment.hiddenProgressBar();
                LogUtils.info(TAG, "onSelectCompleted end");
                return;
            }
        }
        // This point is reached with no matching group, and the picker stays open.
        mFragment.hiddenProgressBar();
        LogUtils.info(TAG, "onSelectCompleted end");
    }

    @Override
    public void loadFragment() {
        mFragment = QueryGroupChatFragment.newInstance(mBundle);
        mFragment.setCompleteListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, mFragment);
        // Commits synchronously so mFragment is attached before this returns, and tolerates
        // running after the state has been saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    // 创建会话，并拉起MessageChat
    private void startRebuildMessageChat(String recipientId) {
        // 创建群聊拉起群聊页面
        mPresenter.getContract().createThreadByRecipient(recipientId);
        // The thread is created first. The chat opens only if reBuildThread yields a thread.
        reBuildThread(recipientId).ifPresent(thread-> ActivityStartUtils.startMessageChatActivity(this, thread));
    }

    private Optional<ThreadItem> reBuildThread(String globalId) {
        // An empty id yields an empty Optional, so no chat is started.
        if (TextUtils.isEmpty(globalId)) {
            return Optional.empty();
        }
        return Optional.of(mPresenter.getContract().reBuildThreadItem(globalId));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Plugin language resources are refreshed before super handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
