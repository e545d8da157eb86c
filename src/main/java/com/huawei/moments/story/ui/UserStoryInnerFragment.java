/*
 * Shows one account's story timeline inside a story list fragment. The target account id and a
 * blacklist flag come from the launching intent. Initialisation reads the intent, configures the
 * recycler view and then, on a background thread, checks whether a block relationship exists
 * between the signed-in account and the target. That result decides whether user details,
 * load-more and the no-more footer are shown. Refresh and load-more both call the presenter
 * contract's fetchUserStorys and share the refreshing flag. Group change notifications edit the
 * adapter's story items in place and post item refreshes to the UI thread, and a scroll listener
 * reports the year of the first visible story through the date callback.
 */
package com.huawei.moments.story.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.moments.story.adapter.StoryListAdapter;
import com.huawei.moments.story.utils.StoryCommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class UserStoryInnerFragment extends StoryFragment {
    /**
     * Intent extra keys read in initStoryData.
     */
    private static final String ACCOUNT_ID = "account_id";
    private static final String IS_BLACK = "is_black";
    private static final String TAG = "UserStoryInnerFragment";
    /**
     * date change callback
     */
    protected UserStoryInnerFragment.DateChangeCallback dateChangeCallback;
    /**
     * Account whose stories are fetched and checked for a block relationship. If the intent has no
     * account_id extra it keeps its previous value, null at first, and setShowUserStory then turns
     * the other-user dynamic flag off.
     */
    private String accountId;
    /**
     * Blacklist flag from the intent. It sets the header flags only until the database block check
     * in getUserStoryList replaces them.
     */
    private boolean isBlack;

    /**
     * Runs on a worker thread started from initStoryView because it queries the message database.
     * The block result is computed once and captured by the load-more listener, so every later
     * load-more event uses this same value.
     */
    private void getUserStoryList() {
        String ownAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        // Any value other than -1 from getRelationShip counts as a block relationship.
        boolean blockRelationShip =
            MessageDbManager.getInstance().getRelationShip(ownAccountId, accountId) != -1;

        if (mStoryRecyclerView != null) {
            mStoryRecyclerView.setOnLoadMoreListener(() -> {
                if (blockRelationShip) {
                    LogUtils.info(TAG,
                        "userAccount and ownAccount is block relationShip, no need display story");
                    return;
                }
                List<StoryItem> storyItems = mStoryListAdapter.getDatas();
                String toTopic = null;
                // The last adapter item is the paging anchor. The lookup returns an Optional, so
                // no item at that index leaves storyItem and toTopic null.
                StoryItem storyItem =
                    CollectionHelper.getValueFromList(storyItems, storyItems.size() - 1)
                        .orElse(null);
                if (storyItem != null) {
                    toTopic = storyItem.getTopicId();
                }
                //available network probe
                if (!NetworkUtil.checkConnectivityStatus(getContext())) {
                    // Offline, it still asks the presenter, with operator 1 and false, but leaves
                    // the refreshing flag unset.
                    LogUtils.info(TAG, "OnLoadMoreListener, network connection issues.");
                    mPresenter.getContract()
                        .fetchUserStorys(1, storyItem, false,
                            accountId);
                    return;
                }

                // Setting the flag before fetching makes refreshStoryList return early while this
                // page load runs.
                setIsRefreshingStories(true);
                LogUtils.info(TAG, "OnLoadMoreListener data size = " + storyItems.size()
                    + ", lastTopic = " + toTopic);
                // The third argument is true only when there is no last topic, for example an
                // empty list or a last item whose topic id is empty.
                mPresenter.getContract()
                    .fetchUserStorys(2, storyItem,
                        TextUtils.isEmpty(toTopic), accountId);

            });
        }
        // Adapter flags and the full redraw must run on the UI thread because this method runs on
        // a worker thread. If the fragment has no activity, this step is skipped.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            setShowUserStory(blockRelationShip);
            if (mStoryListAdapter != null) {
                mStoryListAdapter.notifyDataSetChanged();
            }
        }));
        updateRecycleViewOnUi(blockRelationShip);
    }

    private void updateRecycleViewOnUi(boolean isBlocked) {
        if (mStoryRecyclerView == null) {
            LogUtils.error(TAG, "mStoryRecyclerView is null");
            return;
        }
        // post queues the work on the view's UI thread. When blocked, load-more is switched off
        // and the no-more footer is shown, with a full redraw first only if that footer is not yet
        // visible.
        mStoryRecyclerView.post(() -> {
            if (isBlocked && mStoryRecyclerView.getNoMoreView() != null
                && mStoryRecyclerView.getNoMoreView().getVisibility() != View.VISIBLE) {
                mStoryListAdapter.notifyDataSetChanged();
            }
            mStoryRecyclerView.loadMore(!isBlocked);
            if (isBlocked) {
                mStoryRecyclerView.showNoMoreStory(true);
            }
        });
    }

    @Override
    public void handleUpdate2loadData() {

    }

    @Override
    public void initStoryData() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        IntentHelper.getStringExtra(activity.getIntent(), ACCOUNT_ID).ifPresent(intentParam -> {
            accountId = intentParam;
        });

        isBlack =
            IntentHelper.getBooleanExtra(activity.getIntent(), IS_BLACK, false);
    }

    @Override
    public void initStoryView(View contentView) {
        if (contentView == null) {
            return;
        }
        mStoryRecyclerView.enableOverScroll(true);
        mStoryRecyclerView.setLoadMoreFooter();
        mStoryRecyclerView.addOnScrollListener(new UserStoryOnScrollListener());
        // Applies the intent flag at once. getUserStoryList later overrides it with the database
        // result.
        setShowUserStory(isBlack);
        //A call is made to the message management database to check whether the relationship is blocked.
        ThreadExecutor.getInstance().execute(() -> getUserStoryList());
    }

    @Override
    public void processForDeleteMemberGroup(NotifyDeleteMemberGroupEntity deleteMemberGroupEntity) {
        if (deleteMemberGroupEntity == null || TextUtils.isEmpty(deleteMemberGroupEntity.getGroupId())) {
            LogUtils.error(TAG,
                "deleteMemberGroup, deleteMemberGroupEntity is null or groupId is null");
            return;
        }
        // Reads the adapter field once into a local, so the checks and the loop below use the same
        // instance.
        StoryListAdapter storyListAdapter = mStoryListAdapter;
        if (storyListAdapter == null) {
            LogUtils.error(TAG, "deleteMemberGroup storyListAdapter is null");
            return;
        }

        List<StoryItem> storyItems = storyListAdapter.getDatas();
        if (storyItems == null || storyItems.isEmpty()) {
            LogUtils.error(TAG, "deleteMemberGroup storyItems is null");
            return;
        }
        String groupId = deleteMemberGroupEntity.getGroupId();
        LogUtils.info(TAG, "deleteMemberGroup, groupId: " + groupId);
        int storyItemsLength = storyItems.size();
        String mySelfAccount = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        List<AccountInfoEntity> groupMemberInfos = deleteMemberGroupEntity.getGroupMemberInfo();
        List<String> groupMemberAccounts = new ArrayList<>();
        // Collects the removed members' account ids for the contains checks below. For example,
        // members A and B give the list [A, B].
        for (AccountInfoEntity accountInfoEntity : groupMemberInfos) {
            groupMemberAccounts.add(accountInfoEntity.getAccountId());
        }
        for (int index = 0; index < storyItemsLength; index++) {
            StoryItem storyItem = storyItems.get(index);
            if (Objects.isNull(storyItem)) {
                continue;
            }
            if (CollectionHelper.isEmpty(storyItem.getGroupIdList())) {
                continue;
            }
            boolean isDeleted = groupMemberAccounts.contains(storyItem.getUser().getId())
                || groupMemberAccounts.contains(mySelfAccount);
            if (!isDeleted) {
                continue;
            }
            List<String> groupIds = storyItem.getGroupIdList();
            StoryCommonUtils.processCommentAndFavortHowToShow(groupId, mySelfAccount, storyItem);
            StoryCommonUtils.removeGroupId(storyItem, groupId);
            if (groupIds.contains(groupId)) {
                groupIds.remove(groupId);
                // Copies the loop index into an effectively final variable so the lambda can
                // capture it.
                final int curPosition = index;
                Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(
                    () -> mStoryListAdapter.notifyItemChanged(curPosition, "favoriteAndCommentAndGroupList")));
            }
            // Checked after removal, so an item whose last group was this one reaches
            // setStoryItem2Self.
            if (groupIds.size() == 0) {
                setStoryItem2Self(storyItem, mySelfAccount);
            }
        }

    }

    @Override
    public void processForDismissGroup(NotifyDismissGroupEntity dismissGroupEntity) {
        if (dismissGroupEntity == null || TextUtils.isEmpty(dismissGroupEntity.getGroupId())) {
            LogUtils.error(TAG,
                "processForDismissGroup, dismissGroupEntity is null or groupId is null");
            return;
        }
        StoryListAdapter storyListAdapter = mStoryListAdapter;
        if (storyListAdapter == null) {
            LogUtils.error(TAG, "processForDismissGroup storyListAdapter is null");
            return;
        }

        List<StoryItem> storyItems = storyListAdapter.getDatas();
        if (storyItems == null || storyItems.isEmpty()) {
            LogUtils.error(TAG, "processForDismissGroup storyItems is null");
            return;
        }
        String groupId = dismissGroupEntity.getGroupId();
        LogUtils.info(TAG, "processForDismissGroup, groupId: " + groupId);
        int storyItemsLength = storyItems.size();
        String mySelfAccount = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        for (int index = 0; index < storyItemsLength; index++) {
            StoryItem storyItem = storyItems.get(index);
            if (Objects.isNull(storyItem)) {
                continue;
            }
            if (CollectionHelper.isEmpty(storyItem.getGroupIdList())) {
                continue;
            }
            List<String> groupIds = storyItem.getGroupIdList();
            if (groupIds.contains(groupId)) {
                StoryCommonUtils.processCommentAndFavortHowToShow(groupId, mySelfAccount, storyItem);
                StoryCommonUtils.removeGroupId(storyItem, groupId);
                storyItem.convertGroupIdListByGroupList();
                groupIds.remove(groupId);
                final int curPosition = index;
                Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(
                    () -> mStoryListAdapter.notifyItemChanged(curPosition, "favoriteAndCommentAndGroupList")));
            }
            if (groupIds.size() == 0) {
                setStoryItem2Self(storyItem, mySelfAccount);
            }
        }
    }

    @Override
    public void processForQuitGroup(NotifyQuitGroupEntity quitGroup) {
        if (Objects.isNull(quitGroup) || TextUtils.isEmpty(quitGroup.getGroupId())) {
            LogUtils.error(TAG, "processForQuitGroup, quitGroup is null or groupId is null");
            return;
        }
        StoryListAdapter storyListAdapter = mStoryListAdapter;
        if (storyListAdapter == null) {
            LogUtils.error(TAG, "processForQuitGroup storyListAdapter is null");
            return;
        }

        List<StoryItem> storyItems = storyListAdapter.getDatas();
        if (storyItems == null || storyItems.isEmpty()) {
            LogUtils.error(TAG, "processForQuitGroup storyItems is null");
            return;
        }
        String groupId = quitGroup.getGroupId();
        int storyItemsLength = storyItems.size();
        String mySelfAccount = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        String quitMemberAccount = quitGroup.getGroupMemberInfo().getAccountId();
        LogUtils.info(TAG, "processForQuitGroup, groupId: " + groupId
            + ", quit accountId: "
            + LogUtils.toLogSafePhoneNumber(quitMemberAccount));
        for (int index = 0; index < storyItemsLength; index++) {
            StoryItem storyItem = storyItems.get(index);
            if (Objects.isNull(storyItem)) {
                continue;
            }
            if (CollectionHelper.isEmpty(storyItem.getGroupIdList())) {
                continue;
            }
            // For example, if the current user quits, the second test is true for every item,
            // including stories by other authors.
            boolean isDeleted = quitMemberAccount.equals(storyItem.getUser().getId())
                || quitMemberAccount.equals(mySelfAccount);
            if (!isDeleted) {
                continue;
            }
            List<String> groupIds = storyItem.getGroupIdList();
            StoryCommonUtils.processCommentAndFavortHowToShow(groupId, mySelfAccount, storyItem);
            StoryCommonUtils.removeGroupId(storyItem, groupId);
            if (groupIds.contains(groupId)) {
                groupIds.remove(groupId);
                final int curPosition = index;
                // The group id is removed before the UI task is posted, so the size check below
                // sees the updated list in the same pass.
                Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                    mStoryListAdapter.notifyItemChanged(curPosition, "favoriteAndCommentAndGroupList");
                }));

            }
            if (groupIds.size() == 0) {
                setStoryItem2Self(storyItem, mySelfAccount);
            }
        }
    }

    /**
     * Skips the fetch while a refresh is in flight. The flag is set before the block check, and
     * the block path clears it again before returning without a fetch.
     */
    @Override
    public void refreshStoryList(int operator) {
        if (getIsRefreshingStories()) {
            return;
        }
        List<StoryItem> storyItems = mStoryListAdapter.getDatas();
        String fromTopic = null;
        long ms = 0;
        StoryItem storyFromRefresh = null;
        // The newest item, at index 0, is the refresh anchor. With an empty list the anchor stays
        // null and fromTopic is only logged as null.
        if (!storyItems.isEmpty()) {
            storyFromRefresh = storyItems.get(0);
            if (storyFromRefresh != null) {
                fromTopic = storyFromRefresh.getTopicId();
                ms = storyFromRefresh.getCreateTime();
            }
        }
        setIsRefreshingStories(true);
        LogUtils.info(TAG, "Refreshing dynamic fromTopic: " + fromTopic);
        String ownAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        // The block relationship is queried again on each refresh, unlike load-more, which reuses
        // the value captured at startup.
        boolean blockRelationShip =
            MessageDbManager.getInstance().getRelationShip(ownAccountId, accountId) != -1;
        if (blockRelationShip) {
            LogUtils.info(TAG,
                "userAccount and ownAccount is block relationShip, no need display story");
            setIsRefreshingStories(false);
            return;
        }
        // The third argument is always true for a refresh, unlike load-more.
        mPresenter.getContract()
                .fetchUserStorys(operator, storyFromRefresh, true, accountId);
    }

    /**
     * Details are hidden for a blacklisted target. The other-user dynamic flag is on only with a
     * non-empty account id and no blacklist, so a set accountId and blackList false make both
     * flags true. Before the adapter exists, the call does nothing.
     */
    private void setShowUserStory(boolean blackList) {
        if (null != mStoryListAdapter) {
            mStoryListAdapter.setShowUserStoryDetails(!blackList);
            boolean otherUserDynamic = !TextUtils.isEmpty(accountId) && !blackList;
            mStoryListAdapter.setShowOtherUserDynamic(otherUserDynamic);
        }
    }

    /**
     * For the current user's own story, the group list is cleared and private policy is set to 3.
     * A story by any other author is flagged invalid instead.
     */
    private void setStoryItem2Self(StoryItem storyItem, String myselfAccount) {
        if (myselfAccount.equals(storyItem.getUser().getId())) {
            storyItem.setGroupIdList(null);
            storyItem.setPrivatePolicy(3);
        } else {
            storyItem.setInValidFlag(true);
        }
    }

    /**
     * Reset the position of the current timeline
     */
    private int replaceCurrPosition(int cPosition) {
        // Converts an adapter position to a data index by skipping header rows. One row is skipped
        // when user details are shown, otherwise two. For example, position 5 becomes 4 with
        // details shown and 3 without. Position 0 is returned as-is.
        if (cPosition > 0) {
            if (mStoryListAdapter.isShowUserStoryDetails()) {
                cPosition--;
            } else {
                cPosition -= 2;
            }
        }
        return cPosition;
    }

    /**
     * Updates the visibility of the dynamic header divider
     *
     * @param dynamicDividerViewVisibility visibility of DynamicDivider
     */
    public void updateStoryDivider(boolean dynamicDividerViewVisibility) {
        if (mStoryListAdapter != null) {
            mStoryListAdapter.updateDynamicHeaderDividerVisibility(
                dynamicDividerViewVisibility);
        }
    }

    /**
     * Receives the year of the first visible story
     */
    public interface DateChangeCallback {
        /**
         * get date then do updateDateTextView
         *
         * @param date    date string
         * @param visible the date text visible or gone
         */
        void updateDate(String date, boolean visible);
    }

    /**
     * Reports the year of the first visible story while scrolling
     */
    public class UserStoryOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Private constructor, so only the enclosing fragment can create it, as initStoryView
         * does.
         */
        private UserStoryOnScrollListener() {
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager linearlayoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
            // This is an adapter position that includes header rows. replaceCurrPosition maps it
            // to a data index.
            int position = linearlayoutManager.findFirstVisibleItemPosition();
            List<StoryItem> data = mStoryListAdapter.getDatas();
            int currentPosition = replaceCurrPosition(position);
            // Hides the date when no item is visible (position -1) or the mapped index is past the
            // data, for example on the load-more footer row.
            if (currentPosition >= data.size() || position < 0) {
                dateChangeCallback.updateDate("", false);
                return;
            }
            String finalDate;
            // Formats only the year, using the default locale and time zone. A new formatter is
            // made on each scroll event.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
            // Header rows show the current year rather than a story's year.
            if (position == 0 || currentPosition < 0) {
                finalDate = simpleDateFormat.format(new Date().getTime());
            } else {
                // The bounds check above applies to the converted index, so the lookup stays
                // within the data list.
                StoryItem firstUserMoments = data.get(currentPosition);
                finalDate = simpleDateFormat.format(new Date(firstUserMoments.getCreateTime()));
            }
            // Reached only for header rows or a valid data index, so the date is always shown
            // here.
            dateChangeCallback.updateDate(finalDate, true);
        }
    }
}
