/*
 * Base class for chat search screens: it reads the chat being searched from the hosting activity's
 * intent and works through a search presenter. onCreate fills the protected chat fields and then
 * binds a presenter built from the thread id and group id; onDestroy unbinds it. Subclasses start
 * searches with doTextSearch or doFileSearch, which show the progress bar. The presenter calls
 * processSearchResults, which hands the data to the subclass's displaySearchResults and then hides
 * the bar.
 */
package com.huawei.message.setting.search.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.message.setting.search.logic.ChatSearchContract;
import com.huawei.message.setting.search.logic.ChatSearchPresenter;

import java.util.List;
import java.util.Optional;

/**
 * chat search fragment
 */
public abstract class ChatSearchFragment extends Fragment implements BaseView<ChatSearchPresenter,
        ChatSearchContract.View>, ChatSearchContract.View {
    /**
     * Maximum query length in characters, which subclasses apply to their search field.
     */
    protected static final int SEARCH_INPUT_LENGTH_LIMIT = 100;

    /**
     * Thread of the chat being searched; it stays 0 when the intent has no thread_id.
     */
    protected long mThreadId = 0L;
 
    protected ProgressBar mProgressBar;

    /**
     * Set by bindPresenter and cleared by unbindPresenter; while it is null, searches only toggle
     * the progress bar.
     */
    private ChatSearchPresenter mChatSearchPresenter;

    protected StoryLaunchInfo mStoryLaunchInfo;

    protected String mAccountId;

    protected int mChatType;

    protected String mComId;

    protected long mGroupId;

    protected String mGlobalGroupId;

    protected int mThreadType;

    protected String mPhoneNumber;

    protected int mDeviceType;

    protected String mContactName;

    private static final String TAG = "ChatSearchFragment";

    protected boolean mIsGroup = false;

    private void initStoryValues(Bundle arguments) {
        // Story launch details are read only when isLaunchFromStory is true; otherwise
        // mStoryLaunchInfo stays null. Missing values default to -1 for the view mode, empty
        // strings for the user and topic ids, and false for comments.
        boolean isFromStory = BundleHelper.getBoolean(arguments, "isLaunchFromStory", false);
        if (isFromStory) {
            mStoryLaunchInfo = new StoryLaunchInfo();
            mStoryLaunchInfo.setStoryViewMode(
                    BundleHelper.getInt(arguments, "storyLaunchViewMode", -1));
            mStoryLaunchInfo.setUserId(BundleHelper.getString(arguments, "storyLaunchUserId", ""));
            mStoryLaunchInfo.setCurrentTopicId(BundleHelper.getString(arguments, "storyLaunchTopicId",
                    ""));
            mStoryLaunchInfo.setCommentsOpen(BundleHelper.getBoolean(arguments,
                    "storyLaunchCommentsOpen", false));
        }
    }

    @Override
    public void bindPresenter() {
        // Binds at most once. The presenter gets the application context rather than the activity,
        // plus a LoaderManager tied to this fragment; when there is no activity, nothing is bound.
        if (mChatSearchPresenter == null) {
            Optional.ofNullable(getActivity())
                    .map(Activity::getApplicationContext)
                    .ifPresent(context -> {
                        mChatSearchPresenter = new ChatSearchPresenter(context,
                                mThreadId, LoaderManager.getInstance(this), mGroupId);
                        mChatSearchPresenter.bindView(this);
                    });
        }
    }

    @Override
    public void unbindPresenter() {
        if (mChatSearchPresenter != null) {
            mChatSearchPresenter.unBindView();
            mChatSearchPresenter = null;
        }
    }

    @NonNull
    @Override
    public ChatSearchContract.View getContract() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "Chat Search Fragment On Create");
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.info(TAG, "activity is null");
            return;
        }
        // A missing intent or missing extras yield an empty Bundle, so every field below falls
        // back to its default, such as a thread id of 0.
        Bundle activityIntentExtras = IntentHelper.getExtras(activity.getIntent()).orElse(new Bundle());
        mThreadId = BundleHelper.getLong(activityIntentExtras, "thread_id", 0L);
        mIsGroup = BundleHelper.getBoolean(activityIntentExtras, "is_group", false);
        mGroupId = BundleHelper.getLong(activityIntentExtras, "group setting group ID", 0L);
        mGlobalGroupId = BundleHelper.getString(activityIntentExtras, "group setting global group ID", "");
        mAccountId = BundleHelper.getString(activityIntentExtras, "account_id", "");
        mPhoneNumber = BundleHelper.getString(activityIntentExtras, "phone_number", "");
        mComId = BundleHelper.getString(activityIntentExtras, "recipient_id", "");
        mThreadType = BundleHelper.getInt(activityIntentExtras, "thread_type", 0);
        mDeviceType = BundleHelper.getInt(activityIntentExtras, "device_type", 0);
        mChatType = BundleHelper.getInt(activityIntentExtras, "chat_type", 0);
        mContactName = BundleHelper.getString(activityIntentExtras, "recipient_name", "");
        initStoryValues(activityIntentExtras);
        LogUtils.info(TAG, "Thread id is " + mThreadId);

        // Must run after the extras are read, because the presenter is constructed with mThreadId
        // and mGroupId.
        bindPresenter();
    }

    @Override
    public void onDestroy() {
        unbindPresenter();
        super.onDestroy();
    }

    @Override
    public final void processSearchResults(List<?> searchData) {
        displaySearchResults(searchData);
        setProgressBarVisibility(false);
    }

    /**
     * display search results.
     *
     * @param searchData search data
     */
    public abstract void displaySearchResults(List<?> searchData);

    public void doTextSearch(String keyword) {
        LogUtils.info(TAG, "doTextSearch entry");
        if (mChatSearchPresenter != null) {
            // Passes type 100 for a text search, where doFileSearch passes 101 with the same
            // keyword. The progress bar is shown even when no presenter is bound.
            mChatSearchPresenter.getContract().search(keyword, 100);
        }
        setProgressBarVisibility(true);
        LogUtils.info(TAG, "doTextSearch exit");
    }

    public void doFileSearch(String keyword) {
        LogUtils.info(TAG, "doFileSearch entry");
        if (mChatSearchPresenter != null) {
            mChatSearchPresenter.getContract().search(keyword, 101);
        }
        setProgressBarVisibility(true);
        LogUtils.info(TAG, "doFileSearch exit");
    }

    public void setProgressBarVisibility(boolean isNeedShow) {
        // Subclasses set mProgressBar while building their view; calls made before that are
        // ignored.
        if (this.mProgressBar == null) {
            return;
        }
        if (isNeedShow) {
            this.mProgressBar.setVisibility(View.VISIBLE);
        } else {
            this.mProgressBar.setVisibility(View.GONE);
        }
    }
}
