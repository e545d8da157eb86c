/*
 * Shows the story list for one group: the group id comes from the hosting activity's
 * "group_content" intent extra, a header row sits above the stories, and an empty view is toggled
 * when the list's data set changes. On pause it remembers the topic id of the first visible story,
 * or of the playing video. When the inherited resume-refresh flags report an added or deleted
 * story, it scrolls back to that topic. Member-removed, group-dismissed and member-quit notices
 * for this group mark the affected stories invalid and redraw their favorite and comment parts on
 * the UI thread.
 */
package com.huawei.moments.story.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.recyclerview.HiRecyclerView;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.moments.R;
import com.huawei.moments.publish.PublishResultEvent;
import com.huawei.moments.story.adapter.StoryListAdapter;
import com.huawei.moments.story.utils.StoryCommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群朋友圈Inner Fragment
 */

public class GroupStoryInnerFragment extends StoryFragment implements HiRecyclerView.OnListDataSetChangedCallback {
    private static final String TAG = GroupStoryInnerFragment.class.getSimpleName();
    private View mEmptyView;
    private View mDivider;
    /**
     * Index into the adapter's data list, which is one less than the recycler position because the
     * header view occupies position 0; onPause turns first visible position 3 into index 2.
     */
    private int mCurrentPosition;
    /**
     * Lets onListDataSetChanged show the empty view again even when it is already visible; it is
     * reset to false once used.
     */
    private boolean mIsGroupNoticeChanged;

    /**
     * Called after a scroll restore and on pause, so a later resume does not reuse stale add or
     * delete notifications.
     */
    private void clearOnResumeStoryFlag() {
        isOnResumeRefreshStory = false;
        isAddStoryNotification = false;
        isDeleteStoryNotification = false;
    }

    /**
     * The header is inflated without attaching it, then handed to the wrapping header adapter,
     * which puts it ahead of every story row.
     */
    private void initListHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.mt_story_group_list_about_group_header,
            mStoryRecyclerView, false);
        BaseWindow.Companion.setWholeViewSafePadding(getContext(), headerView);
        mDivider = headerView.findViewById(R.id.group_notice_divider);
        mHiRecyclerViewAdapter.addHeaderView(headerView);
    }

    private void scrollToPosition() {
        // Restoring the position only matters when a resume refresh coincides with a story being
        // added or deleted, because either shifts the list under the remembered topic.
        boolean scrollToPosition = isAddStoryNotification || isDeleteStoryNotification;
        if (isOnResumeRefreshStory && scrollToPosition) {
            mCurrentPosition = mStoryListAdapter.getPositionByTopicId(mStoryListAdapter.getTopicId());
            // A negative index means the remembered topic is no longer in the list, so nothing is
            // scrolled and the flags stay set.
            if (mCurrentPosition < 0) {
                return;
            }
            if (isPlayVideo(mCurrentPosition + 1)) {
                LogUtils.debug(TAG, "scrollToVideoPosition mCurrentPosition: " + mCurrentPosition);
            } else {
                mCurrentPosition = mStoryListAdapter.getPositionByTopicId(mStoryListAdapter.getTopicId());
            }
            RecyclerView.LayoutManager layoutManager = mStoryRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(mCurrentPosition + 1, 0);
            }
        }
        clearOnResumeStoryFlag();
    }

    private void scrollToTopItem() {
        // Position 0 is the header, so this shows the very top of the list.
        if (mStoryRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mStoryRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    private void updateEmptyViewPosition() {
        // Only acts when the story adapter has no items and the empty view exists.
        if (mEmptyView == null || mStoryListAdapter.getItemCount() != 0) {
            return;
        }
        mEmptyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mEmptyView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void handleUpdate2loadData() {
        scrollToPosition();
    }

    @Override
    public void initStoryData() {
        // Without an activity or intent the group id stays unset, so the membership handlers below
        // ignore every notice.
        final Activity activity = getActivity();
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        // A missing extra becomes an empty string, which then goes to the JSON parser; the id is
        // only assigned when parsing yields a group.
        String groupContent = IntentHelper.getStringExtra(activity.getIntent(), "group_content").orElse("");
        Group group = JsonUtils.fromJson(groupContent, Group.class);
        if (group != null) {
            mGroupId = group.getGlobalGroupId();
        }
    }

    @Override
    public void initStoryView(View view) {
        if (view == null) {
            return;
        }
        // The listeners, the header and the data-changed callback are registered here, so this
        // must run before the list receives data.
        mEmptyView = view.findViewById(R.id.mt_discovery_empty);
        mStoryRecyclerView.enableOverScroll(false);
        setStoryViewListener();
        initListHeaderView();
        initRecyclerViewListener();
        mStoryRecyclerView.setListDataChangedCallback(this);
    }

    @Override
    public void onListDataSetChanged(boolean isDataSetEmpty) {
        if (isDataSetEmpty) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            // Returns early when the empty view is already visible and no group notice change is
            // pending, which avoids re-hiding the end marker and adding another layout listener.
            if (mEmptyView.getVisibility() == View.VISIBLE && !mIsGroupNoticeChanged) {
                return;
            }
            mIsGroupNoticeChanged = false;
            mEmptyView.setVisibility(View.VISIBLE);
            mStoryRecyclerView.showNoMoreStory(false);
            updateEmptyViewPosition();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any of these can still be null if the view was never set up, so nothing is recorded.
        if (mStoryListAdapter == null || mLayoutManager == null || getStoryVideoManager() == null) {
            return;
        }
        final int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        // Subtracting 1 removes the header; when the header is the first visible row the result is
        // -1, and the index checks below skip it.
        mCurrentPosition = firstPosition - 1;
        // A playing video's topic is taken from the video manager rather than from the data list,
        // so the restore returns to the video that was playing.
        if (isPlayVideo(firstPosition)) {
            mStoryListAdapter.setTopicId(getStoryVideoManager().getPlayingTopicId());
        } else {
            if (mCurrentPosition < 0 || CollectionHelper.isEmpty(mStoryListAdapter.getDatas())
                || mStoryListAdapter.getDatas().get(mCurrentPosition) == null) {
                return;
            }
            final StoryItem item = mStoryListAdapter.getDatas().get(mCurrentPosition);
            final String topicId = item.getTopicId();
            mStoryListAdapter.setTopicId(topicId);
        }
        clearOnResumeStoryFlag();
    }

    @Override
    public void processForDeleteMemberGroup(NotifyDeleteMemberGroupEntity deleteMemberGroupEntity) {
        if (deleteMemberGroupEntity == null || TextUtils.isEmpty(deleteMemberGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "deleteMemberGroup, deleteMemberGroupEntity is null or groupId is null");
            return;
        }
        String groupId = deleteMemberGroupEntity.getGroupId();
        // Notices for other groups are ignored, because the list shows only this fragment's group.
        if (!groupId.equals(mGroupId)) {
            LogUtils.info(TAG, "deleteMemberGroup delete group not current group");
            return;
        }
        if (mStoryListAdapter == null) {
            LogUtils.error(TAG, "deleteMemberGroup storyListAdapter is null");
            return;
        }
        List<StoryItem> storyItems = mStoryListAdapter.getDatas();
        if (storyItems == null || storyItems.isEmpty()) {
            LogUtils.error(TAG, "deleteMemberGroup storyItems is null");
            return;
        }
        List<AccountInfoEntity> groupMembers = deleteMemberGroupEntity.getGroupMemberInfo();
        List<String> memberIDs = new ArrayList<>();
        // Collects the removed accounts' ids so each story author can be checked with a single
        // contains call.
        for (AccountInfoEntity infoEntity : groupMembers) {
            memberIDs.add(infoEntity.getAccountId());
        }
        LogUtils.info(TAG, "deleteMemberGroup, groupId: " + groupId + ", account size: " + memberIDs.size());
        Context context = AppHolder.getInstance().getContext();
        String currentAccountId = AccountUtils.getAccountId(context);
        for (int i = 0; i < storyItems.size(); i++) {
            StoryItem item = storyItems.get(i);
            // A story is updated when its author was removed; when the current account is among
            // the removed, every story is updated. For example, removing accounts A and B updates
            // only stories by A or B, unless the current user is A or B.
            if (memberIDs.contains(item.getUser().getId()) || memberIDs.contains(currentAccountId)) {
                StoryCommonUtils.processCommentAndFavortHowToShow(groupId, currentAccountId, item);
                // The loop index is copied because the lambda can only capture an effectively
                // final local.
                int position = i;
                Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(
                    () -> mStoryListAdapter.notifyItemChanged(position, "favoriteAndComment")));
                item.setInValidFlag(true);
            }
        }
    }

    @Override
    public void processForDismissGroup(NotifyDismissGroupEntity dismissGroupEntity) {
        if (dismissGroupEntity == null || TextUtils.isEmpty(dismissGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "processForDismissGroup, dismissGroupEntity is null or groupId is null");
            return;
        }
        String groupId = dismissGroupEntity.getGroupId();
        if (!groupId.equals(mGroupId)) {
            LogUtils.info(TAG, "processForDismissGroup dismiss group not current group");
            return;
        }
        if (mStoryListAdapter == null) {
            LogUtils.error(TAG, "processForDismissGroup storyListAdapter is null");
            return;
        }
        List<StoryItem> storyItems = mStoryListAdapter.getDatas();
        if (storyItems == null || storyItems.isEmpty()) {
            LogUtils.error(TAG, "processForDismissGroup storyItems is null");
            return;
        }
        LogUtils.info(TAG, "processForDismissGroup, groupId: " + groupId);
        Context context = AppHolder.getInstance().getContext();
        String currentAccountId = AccountUtils.getAccountId(context);
        // Dismissal affects everyone, so every story is updated and marked invalid with no author
        // check.
        for (int i = 0; i < storyItems.size(); i++) {
            StoryItem item = storyItems.get(i);
            StoryCommonUtils.processCommentAndFavortHowToShow(groupId, currentAccountId, item);
            int position = i;
            Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(
                () -> mStoryListAdapter.notifyItemChanged(position, "favoriteAndComment")));
            item.setInValidFlag(true);
        }
    }

    @Override
    public void processForQuitGroup(NotifyQuitGroupEntity quitGroupEntity) {
        if (Objects.isNull(quitGroupEntity) || TextUtils.isEmpty(quitGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "processForQuitGroup, quitGroupEntity is null or groupId is null");
            return;
        }
        String groupId = quitGroupEntity.getGroupId();
        if (!groupId.equals(mGroupId)) {
            LogUtils.info(TAG, "processForQuitGroup delete group not current group");
            return;
        }
        if (mStoryListAdapter == null) {
            LogUtils.error(TAG, "processForQuitGroup storyListAdapter is null");
            return;
        }
        List<StoryItem> storyItems = mStoryListAdapter.getDatas();
        if (storyItems == null || storyItems.isEmpty()) {
            LogUtils.error(TAG, "processForQuitGroup storyItems is null");
            return;
        }
        // A quit notice carries one member, so it is compared directly instead of building an id
        // list.
        String quitUserId = quitGroupEntity.getGroupMemberInfo().getAccountId();
        Context context = AppHolder.getInstance().getContext();
        String currentAccountId = AccountUtils.getAccountId(context);
        LogUtils.error(TAG, "processForQuitGroup, groupId :" + groupId);
        for (int i = 0; i < storyItems.size(); i++) {
            StoryItem item = storyItems.get(i);
            // Matches stories by the member who quit, or every story when the current account is
            // the one who quit.
            if (quitUserId.equals(item.getUser().getId()) || quitUserId.equals(currentAccountId)) {
                StoryCommonUtils.processCommentAndFavortHowToShow(groupId, currentAccountId, item);
                int position = i;
                Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(
                    () -> mStoryListAdapter.notifyItemChanged(position, "favoriteAndComment")));
                item.setInValidFlag(true);
            }
        }
    }

    /**
     * Runs on the main thread for each publish result, so scrolling is done directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void scrollToTopEvent(PublishResultEvent event) {
        // Clears the remembered topic before jumping to the top, so a later resume does not
        // restore the old position.
        mStoryListAdapter.resetTopicId();
        scrollToTopItem();
    }
}
