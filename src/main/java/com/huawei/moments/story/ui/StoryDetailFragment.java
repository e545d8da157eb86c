/*
 * Shows one story in detail, found by the topic id in the launching intent. onCreate checks
 * contact permissions and then reads the intent extras. onCreateView sets up the toolbar and the
 * comment-click behaviour. initStoryView loads the story from the local database, or asks the
 * presenter's contract to fetch it, and then loads its comments. The base class's list-loading
 * hooks are emptied. initStoryView puts at most one item in the adapter, and every other method
 * reads only index 0. Group member-removal, dismissal and quit notifications strip the group from
 * that item and may mark it invalid.
 */
package com.huawei.moments.story.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.moments.R;
import com.huawei.moments.story.utils.StoryCommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class StoryDetailFragment extends StoryFragment {
    /**
     * Passed to setResult on the hosting activity in onResume when the screen was opened from
     * photo drag, and again after a delete-story notification has been handled.
     */
    private static final int RESULT_CODE = 99;

    private static final String TAG = StoryDetailFragment.class.getSimpleName();

    /**
     * Intent extra key; its value is stored in the inherited mGroupId, which the group handlers
     * compare with the affected group to decide invalidation.
     */
    public static final String GROUP_DATA = "group_data";

    public static final String TOPIC_ID = "topic_id";

    public static final String IMAGE_NOTE_DYNAMIC = "image_note_dynamic";

    // 接收 动态Id
    private String mTopicId = null;

    /**
     * Cached in onCreate and used without a null check in onCreateView, onResume and
     * processForDeleteStoryNotification, so those calls need onCreate to have run while the
     * fragment was attached.
     */
    private FragmentActivity mActivity;

    /**
     * Set from the "PhotoPreviewDragActivityStart" extra; when true, every onResume reports
     * RESULT_CODE.
     */
    private boolean isFromPhotoDrag = false;

    /**
     * Only stored, logged and exposed through getIsImageNoteDynamic in this class.
     */
    private boolean isImageNoteDynamic;

    // List没有数据，用这个空的item
    private StoryItem getDetialStoryItem() {
        // Falls back to a fresh StoryItem when there is no adapter or the list is empty, so the
        // group handlers can call getGroupIdList on the result without a null check.
        if (mStoryListAdapter == null) {
            return new StoryItem();
        }
        return CollectionHelper.getValueFromList(mStoryListAdapter.getDatas(), 0)
                .orElse(new StoryItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The permission check runs before the intent is read. Without the grant, initValues is
        // skipped and mTopicId stays null, so initStoryView later returns early.
        FragmentActivity activity = getActivity();
        PermissionManager permissionManager = PermissionManager.getInstance(activity);

        if (!permissionManager.checkRelationPermission(
                PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainSpaceTab(activity, true);
            return;
        }

        if (mActivity != null) {
            Intent intent = mActivity.getIntent();
            // With no intent, every field keeps its default value.
            if (intent == null) {
                return;
            }
            initValues(intent);
        }
    }

    private void initValues(Intent intent) {
        // ifPresent leaves mGroupId and mTopicId unchanged when an extra is missing, rather than
        // overwriting them with null.
        IntentHelper.getStringExtra(intent, GROUP_DATA).ifPresent(id -> mGroupId = id);
        IntentHelper.getStringExtra(intent, TOPIC_ID).ifPresent(id -> mTopicId = id);
        isFromPhotoDrag = IntentHelper.getBooleanExtra(intent, "PhotoPreviewDragActivityStart", false);
        isImageNoteDynamic =
                IntentHelper.getBooleanExtra(intent, IMAGE_NOTE_DYNAMIC, false);
        LogUtils.info(TAG, "mTopicId:" + mTopicId + " isImageNoteDynamic:" + isImageNoteDynamic
                        + "isFromPhotoDrag:" + isFromPhotoDrag);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mt_fragment_story, container, false);
        MeeTimeToolBar meetimeToolbar = view.findViewById(R.id.toolbar_detail);
        // A missing toolbar is only logged; the view is still returned and the comment callback is
        // still installed.
        if (meetimeToolbar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
        } else {
            Toolbar delegateToolBar = meetimeToolbar.getDelegateToolBar();
            if (delegateToolBar == null) {
                LogUtils.error(TAG, "can not get toolbar.");
            } else {
                delegateToolBar.setTitleTextAppearance(mActivity,
                        R.style.Widget_Emui_HwAppbarPattern_TextAppearance_Title);
                delegateToolBar.setTitle(this.getResources().getString(R.string.mt_dynamic_detail));
                // Uses mActivity, so this step depends on onCreate having found an activity.
                mActivity.setActionBar(delegateToolBar);
                BaseWindow.Companion.updateAppBarMargin(delegateToolBar);
                meetimeToolbar.setVisibility(View.VISIBLE);
                delegateToolBar.setVisibility(View.VISIBLE);
                delegateToolBar.setNavigationIcon(R.drawable.ic_public_back);
                delegateToolBar.setNavigationOnClickListener(v -> mActivity.onBackPressed());
            }
        }
        // If the edit box is already visible, a comment click hides it. Otherwise the config is
        // marked as coming from the detail page and the box takes the requested visibility. The
        // third argument is VISIBLE in both branches.
        setOnCommentClickCallback((visibility, config) -> {
            if (config != null) {
                if (getEditTextVisibility() == View.VISIBLE) {
                    realUpdateEditTextBodyVisible(View.GONE, config,
                            View.VISIBLE);
                } else {
                    config.setStoryDetailPage(true);
                    realUpdateEditTextBodyVisible(visibility, config, View.VISIBLE);
                }
            } else {
                LogUtils.error(TAG, "onCommentClick: config is null.");
            }
        });
        return view;
    }

    @Override
    public void initStoryView(View view) {
        if (view == null) {
            return;
        }

        // 关闭下拉刷新
        mStoryRecyclerView.setRefreshEnabled(false);

        // 打开详情，需要展示 需要加载 并展示 mTopicId的原始 动态
        if (TextUtils.isEmpty(mTopicId)) {
            LogUtils.info(TAG, "The topicId obtained is empty.");
            return;
        }
        // 这里仅有一条
        List<StoryItem> list = new ArrayList<>();
        // The local database is tried first. On a miss, a remote fetch by topic id is requested
        // and the adapter is given an empty list for now.
        StoryItem storyTemp = StoryDbManager.getInstance().getStoryItemByTopicId(mTopicId)
                .orElse(null);
        if (storyTemp != null) {
            // 需要一下设置 groupIdList
            storyTemp.convertGroupIdListByGroupList();
            list.add(storyTemp);
        } else {
            mPresenter.getContract().fetchStoryByTopicId(mTopicId);
        }
        mStoryListAdapter.setDatas(list);
        // 全拉取一遍评论
        mPresenter.getContract().loadComments(mStoryListAdapter.getDatas(), false);
    }

    /**
     * This override and the next two are left empty so the base class's refresh and loading paths
     * never replace the single detail item.
     */
    @Override
    public void handleUpdate2loadData() {}

    @Override
    public void refreshStoryList(int currentStamp) {}

    @Override
    public void initStoryData() {}

    /**
     * Unlike getDetialStoryItem, returns an empty Optional instead of a placeholder item when
     * there is nothing to show.
     */
    public Optional<StoryItem> getStoryItem() {
        if (mStoryListAdapter != null) {
            List<StoryItem> storyList = mStoryListAdapter.getDatas();
            if (storyList.size() > 0) {
                return Optional.of(storyList.get(0));
            }
        }
        return Optional.empty();
    }

    public boolean getIsImageNoteDynamic() {
        return isImageNoteDynamic;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFromPhotoDrag) {
            mActivity.setResult(RESULT_CODE);
        }
    }

    @Override
    public void processForDeleteMemberGroup(NotifyDeleteMemberGroupEntity deleteMemberGroupEntity) {
        // Notifications with no entity or an empty group id are logged and ignored.
        if (Objects.isNull(deleteMemberGroupEntity) || TextUtils.isEmpty(deleteMemberGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "deleteMemberGroup, deleteMemberGroupEntity is null");
            return;
        }

        StoryItem storyItem = getDetialStoryItem();
        if (CollectionHelper.isEmpty(storyItem.getGroupIdList())) {
            LogUtils.error(TAG, "deleteMemberGroup, storyItem group is null");
            return;
        }
        String groupId = deleteMemberGroupEntity.getGroupId();
        List<AccountInfoEntity> groupMemberInfo = deleteMemberGroupEntity.getGroupMemberInfo();
        List<String> accountIdList = new ArrayList<>();
        for (AccountInfoEntity member : groupMemberInfo) {
            accountIdList.add(member.getAccountId());
        }
        LogUtils.info(TAG, "deleteMemberGroup, groupId: " + groupId);

        // This is the item's own list, so the remove below changes the item itself.
        List<String> groupIdList = storyItem.getGroupIdList();
        String myId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        String storyUserId = storyItem.getUser().getId();
        // 被删除人不是当前动态发送者 或 自己，不进行提醒 且不删除
        if (!accountIdList.contains(storyUserId) && !accountIdList.contains(myId)) {
            return;
        }

        // These two calls run whether or not the item lists the group. Only the list removal and
        // the UI refresh are gated on the contains check.
        StoryCommonUtils.processCommentAndFavortHowToShow(groupId, myId, storyItem);
        // 删除评论与点赞
        StoryCommonUtils.removeGroupId(storyItem, groupId);
        if (groupIdList.contains(groupId)) {
            groupIdList.remove(groupId); // 仅判断是否返回可见性
            // The adapter refresh is posted to the UI thread and skipped when the fragment has no
            // activity. The payload limits the rebind to favorites, comments and group list.
            Optional.ofNullable(getActivity())
                    .ifPresent(
                            activity -> activity.runOnUiThread(() -> {
                                mStoryListAdapter.notifyItemChanged(0,
                                        "favoriteAndCommentAndGroupList");
                            }));
        }

        // Example: groupIdList is [g1, g2] and mGroupId is g1. A notification for g2 leaves [g1]
        // and the item stays valid. A later one for g1 marks it invalid because it matches the
        // opening group.
        if (mGroupId != null && mGroupId.equals(groupId)) {
            // 当前群聊被删除人踢出群聊, 设置当前动态为不可见
            storyItem.setInValidFlag(true);
        } else {
            // 当前群聊为主群聊（自己发的状态），判断其他群聊是否也被删除人删除
            if (groupIdList.isEmpty()) {
                storyItem.setInValidFlag(true);
            }
        }
    }

    @Override
    public void processForDeleteStoryNotification(StoryDeleteEntity storyDeleteEntity) {
        // The base class handles the deletion first; then the result code is set on the activity.
        super.processForDeleteStoryNotification(storyDeleteEntity);
        mActivity.setResult(RESULT_CODE);
    }

    @Override
    public void processForDismissGroup(NotifyDismissGroupEntity dismissGroupEntity) {
        if (Objects.isNull(dismissGroupEntity) || TextUtils.isEmpty(dismissGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "processForDismissGroup, dismissGroupEntity is null");
            return;
        }

        StoryItem storyItem = getDetialStoryItem();
        if (CollectionHelper.isEmpty(storyItem.getGroupIdList())) {
            LogUtils.error(TAG, "processForDismissGroup, storyItem group is null");
            return;
        }

        String groupId = dismissGroupEntity.getGroupId();
        List<String> groupIdList = storyItem.getGroupIdList();
        String myId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "processForDismissGroup, groupId: " + groupId);
        // No author or self check here: a dismissed group affects all its members, so processing
        // depends only on whether the item lists the group.
        if (groupIdList.contains(groupId)) {
            StoryCommonUtils.processCommentAndFavortHowToShow(groupId, myId, storyItem);
            StoryCommonUtils.removeGroupId(storyItem, groupId);
            groupIdList.remove(groupId);
            Optional.ofNullable(getActivity())
                    .ifPresent(
                            activity -> activity.runOnUiThread(() -> {
                                mStoryListAdapter.notifyItemChanged(0,
                                        "favoriteAndCommentAndGroupList");
                            }));
        }

        // Same rule as for member removal: the item becomes invalid if the group is the one the
        // detail was opened from, or if no groups remain.
        if (mGroupId != null && mGroupId.equals(groupId)) {
            // 当前群聊被解散，设置当前动态为不可见
            storyItem.setInValidFlag(true);
        } else {
            // 当前群聊成员（自己发的状态），全部被群主解散,当前动态不可见
            if (groupIdList.isEmpty()) {
                storyItem.setInValidFlag(true);
            }
        }
    }

    @Override
    public void processForQuitGroup(NotifyQuitGroupEntity quitGroupEntity) {
        if (Objects.isNull(quitGroupEntity) || TextUtils.isEmpty(quitGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "processForQuitGroup, quitGroupEntity is null");
            return;
        }

        StoryItem storyItem = getDetialStoryItem();
        if (CollectionHelper.isEmpty(storyItem.getGroupIdList())) {
            LogUtils.error(TAG, "processForQuitGroup, storyItem group is null");
            return;
        }

        String groupId = quitGroupEntity.getGroupId();
        // A quit concerns a single member. That member's account id is compared with the story's
        // author and with the current account.
        String quitAccountId = quitGroupEntity.getGroupMemberInfo().getAccountId();
        List<String> groupIdList = storyItem.getGroupIdList();
        String myId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "processForQuitGroup, groupId: " + groupId + ", accountId: "
                + LogUtils.toLogSafePhoneNumber(quitAccountId));
        String storyUserId = storyItem.getUser().getId();
        // 被删除人不是当前动态发送者 或 自己，不进行提醒 且不删除
        if (!quitAccountId.equals(storyUserId) && !quitAccountId.equals(myId)) {
            return;
        }
        StoryCommonUtils.processCommentAndFavortHowToShow(groupId, myId, storyItem);
        // 删除评论与点赞
        StoryCommonUtils.removeGroupId(storyItem, groupId);
        // As with member removal, the comment, favorite and group-id processing above has already
        // run. Only the list removal and the adapter refresh depend on the item listing this
        // group.
        if (groupIdList.contains(groupId)) {
            groupIdList.remove(groupId); // 仅判断是否返回可见性
            Optional.ofNullable(getActivity())
                    .ifPresent(
                            activity -> activity.runOnUiThread(() -> {
                                mStoryListAdapter.notifyItemChanged(0,
                                        "favoriteAndCommentAndGroupList");
                            }));
        }

        // The item becomes invalid when the quit group is the one the detail was opened from, or
        // when the story's group list is now empty.
        if (mGroupId != null && mGroupId.equals(groupId)) {
            // 当前群聊解散，退出，设置当前动态为不可见
            storyItem.setInValidFlag(true);
        } else {
            // 当前群聊成员（自己发的状态），全部被群主解散,当前动态不可见
            if (groupIdList.isEmpty()) {
                storyItem.setInValidFlag(true);
            }
        }
    }
}
