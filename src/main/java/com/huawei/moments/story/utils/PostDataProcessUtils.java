/*
 * Keeps stored moments consistent with group changes and prunes invalid stories from list
 * adapters. Member-removed, group-dismissed and member-quit notifications are validated on the
 * caller's thread. Each then queries the affected stories on ThreadExecutor and hands them to
 * processStoryList, which takes the group out of every story's visible-group list. A story left
 * with no groups becomes self-only if it is the user's own and is deleted otherwise; stories that
 * still have groups get their list rewritten. removeInValidStories drops flagged stories from an
 * adapter's list and, in the discovery fragment, flags contact-visible stories whose number is
 * unknown until the clone-complete preference is set.
 */
package com.huawei.moments.story.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.media.player.MediaPlayerManager;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.story.adapter.StoryListAdapter;
import com.huawei.moments.story.ui.DiscoveryStoryFragment;
import com.huawei.moments.story.ui.StoryFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 动态数据处理类
 */
public class PostDataProcessUtils {
    private static final String TAG = "PostDataProcessUtils";

    // 克隆完成后的提醒间隔：4小时
    private static final int REMINDER_TIME = 4 * 60 * 60 * 1000;

    private PostDataProcessUtils() {
    }

    /**
     * 是否是克隆完成提醒时间
     *
     * @param context 上下文
     * @return 克隆已完成且距查询时间超过4小时
     */
    public static boolean isCloneReminderTime(Context context) {
        boolean isCloneComplete = SharedPreferencesUtils.getBoolean(context, "is_clone_complete", false);
        long cloneTime = SharedPreferencesUtils.getLong(context, "capability_query_time");
        // Elapsed milliseconds since the stored capability query time.
        long reminderTime = System.currentTimeMillis() - cloneTime;
        LogUtils.info(TAG, "isCloneReminderTime cloneTime: " + cloneTime + ",reminderTime:" + reminderTime);
        // A missing time reads as 0 or less and always gives false. The flag must be true and more
        // than 4 hours must have passed: 5 hours gives true, 3 hours gives false.
        return isCloneComplete && cloneTime > 0 && reminderTime > REMINDER_TIME;
    }

    private static boolean isDiscoveryStoryFragment(StoryFragment fragment) {
        return fragment instanceof DiscoveryStoryFragment;
    }

    /**
     * 处理删除成员群的数据库数据
     *
     * @param deleteGroupEntity 删除成员群对象
     */
    public static void processDbForDeleteMemberGroup(NotifyDeleteMemberGroupEntity deleteGroupEntity) {
        if (deleteGroupEntity == null || TextUtils.isEmpty(deleteGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "processDbForDeleteMemberGroup deleteMemberGroupEntity is null");
            return;
        }

        final String groupId = deleteGroupEntity.getGroupId();
        LogUtils.info(TAG, "processDbForDeleteMemberGroup groupId: " + groupId);
        final List<AccountInfoEntity> deleteNumbers = deleteGroupEntity.getGroupMemberInfo();
        if (CollectionHelper.isEmpty(deleteNumbers)) {
            LogUtils.error(TAG, "processDbForDeleteMemberGroup deleteNumbers is null");
            return;
        }

        // The query and the database update run on the executor, so this method returns before any
        // change is made.
        ThreadExecutor.getInstance().execute(() -> {
            List<StoryItem> storyItems = new ArrayList<>();
            final String currAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
            for (AccountInfoEntity number : deleteNumbers) {
                if (number == null) {
                    continue;
                }
                String deleteAccountId = number.getAccountId();
                if (TextUtils.isEmpty(deleteAccountId)) {
                    continue;
                }

                List<StoryItem> storyList;
                // If the current user is among the removed members, every story in the group is
                // collected, including other members' stories. Otherwise only the removed member's
                // stories are collected.
                if (deleteAccountId.equals(currAccountId)) {
                    storyList = StoryDbManager.getInstance().queryAllStoriesByGroupId(groupId);
                } else {
                    storyList = StoryDbManager.getInstance().queryAllStoriesByGroupIdAndAccountId(groupId,
                        deleteAccountId);
                }
                if (CollectionHelper.isEmpty(storyList)) {
                    continue;
                }
                storyItems.addAll(storyList);
            }
            processStoryList(storyItems, groupId);
        });
    }

    /**
     * 处理解散群的数据库数据
     *
     * @param dismissGroupEntity 解散群对象
     */
    public static void processDbForDismissGroup(NotifyDismissGroupEntity dismissGroupEntity) {
        if (dismissGroupEntity == null || TextUtils.isEmpty(dismissGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "processDbForDismissGroup dismissGroupEntity is null");
            return;
        }

        final String groupId = dismissGroupEntity.getGroupId();
        LogUtils.info(TAG, "processDbForDismissGroup groupId: " + groupId);

        ThreadExecutor.getInstance().execute(() -> {
            // Dismissal affects every story stored for the group, whoever posted it.
            List<StoryItem> storyItems = StoryDbManager.getInstance().queryAllStoriesByGroupId(groupId);
            processStoryList(storyItems, groupId);
        });
    }

    /**
     * 处理退群的数据库数据
     *
     * @param quitGroupEntity 退群对象
     */
    public static void processDbForQuitGroup(NotifyQuitGroupEntity quitGroupEntity) {
        if (quitGroupEntity == null || TextUtils.isEmpty(quitGroupEntity.getGroupId())) {
            LogUtils.error(TAG, "processDbForQuitGroup quitGroupEntity is null");
            return;
        }

        final String groupId = quitGroupEntity.getGroupId();

        AccountInfoEntity accountInfoEntity = quitGroupEntity.getGroupMemberInfo();
        if (accountInfoEntity == null) {
            return;
        }
        String quitAccountId = accountInfoEntity.getAccountId();
        if (TextUtils.isEmpty(quitAccountId)) {
            LogUtils.error(TAG, "processDbForQuitGroup quitAccountId is null");
            return;
        }

        LogUtils.info(TAG, "processDbForQuitGroup groupId: " + groupId + ", quitAccountId: "
            + LogUtils.toLogSafePhoneNumber(quitAccountId));
        // The current account is read on the caller's thread here, before the task is queued.
        final String currAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());

        ThreadExecutor.getInstance().execute(() -> {
            List<StoryItem> storyList;
            if (quitAccountId.equals(currAccountId)) {
                LogUtils.info(TAG, "processDbForQuitGroup currAccountId is quitAccountId");
                storyList = StoryDbManager.getInstance().queryAllStoriesByGroupId(groupId);
            } else {
                storyList = StoryDbManager.getInstance().queryAllStoriesByGroupIdAndAccountId(groupId, quitAccountId);
            }
            processStoryList(storyList, groupId);
        });
    }

    /**
     * Runs on the executor thread of the calling task. Every category of change is gathered in the
     * loop first and written afterwards in at most one batched database call per category.
     */
    private static void processStoryList(List<StoryItem> storyItemList, String groupId) {
        if (CollectionHelper.isEmpty(storyItemList)) {
            LogUtils.info(TAG, "storyItemList is null");
            return;
        }

        final String currAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (TextUtils.isEmpty(currAccountId)) {
            LogUtils.error(TAG, "get current accountId is null");
            return;
        }

        List<String> selfTopicIds = new ArrayList<>();
        List<String> deleteTopicIds = new ArrayList<>();
        List<StoryItem> storyItems = new ArrayList<>();
        for (StoryItem storyItem : storyItemList) {
            // Stories with no group list, or whose list no longer contains this group, are left
            // untouched.
            if (Objects.isNull(storyItem) || Objects.isNull(storyItem.getGroupIdList())) {
                continue;
            }
            List<String> groupIdList = storyItem.getGroupIdList();
            if (!groupIdList.contains(groupId)) {
                continue;
            }
            // Changes the story's own list in place; remove(Object) drops only the first
            // occurrence of the id.
            groupIdList.remove(groupId);
            LogUtils.info(TAG, "remove groupIdList is :" + JsonUtils.toJson(groupIdList));
            // For example, groups [A, B] minus A leave [B], so the story is updated. Groups [A]
            // minus A leave an empty list, so the story becomes self-only or is deleted.
            if (groupIdList.size() == 0) {
                // The user's own story is kept but made visible only to self; a story by someone
                // else is deleted.
                if (currAccountId.equals(storyItem.getUser().getId())) {
                    selfTopicIds.add(storyItem.getTopicId());
                } else {
                    deleteTopicIds.add(storyItem.getTopicId());
                }
            } else {
                storyItem.setGroupIdList(groupIdList);
                storyItems.add(storyItem);
            }
        }

        if (!CollectionHelper.isEmpty(selfTopicIds)) {
            StoryDbManager.getInstance().updateStoryPolicy2Self(selfTopicIds);
        }

        if (!CollectionHelper.isEmpty(deleteTopicIds)) {
            StoryDbManager.getInstance().deleteStoryByTopicId(deleteTopicIds);
            // 删除不应该显示在朋友圈消息列表里的朋友圈消息id
            for (String topicId : deleteTopicIds) {
                // Each topic id is removed from the new-story preferences in its own executor
                // task, after the database delete call.
                ThreadExecutor.getInstance().execute(() -> SharedPreferencesUtils.removeNewStoryTopic(
                    AppHolder.getInstance().getContext(), topicId));
            }
        }

        if (!CollectionHelper.isEmpty(storyItems)) {
            StoryDbManager.getInstance().updateStoryGlobalGroupId(storyItems);
        }
    }

    /**
     * 移除数据库查询出来无效的动态数据
     *
     * @param storyListAdapter     适配器
     * @param storyItems           数据列表
     */
    public static void removeInValidDatas(StoryListAdapter storyListAdapter, List<StoryItem> storyItems) {
        if (CollectionHelper.isEmpty(storyItems)) {
            LogUtils.info(TAG, "storyItems is empty in cache, no need to remove invalid posts");
            return;
        }
        // Removes null items and items without a story id in place; the adapter is notified even
        // when nothing was removed.
        storyItems.removeIf(storyItem -> storyItem == null || TextUtils.isEmpty(storyItem.getStoryId()));
        storyListAdapter.notifyDataSetChanged();
    }

    /**
     * Removes stories that already carry the invalid flag from the list and notifies the adapter.
     * It also flags other stories for the discovery fragment. A story flagged in this pass is
     * checked before it is flagged, so it is only removed on a later call.
     */
    public static void removeInValidStories(StoryFragment storyFragment, StoryListAdapter storyListAdapter,
        List<StoryItem> storyItems) {
        if (CollectionHelper.isEmpty(storyItems)) {
            LogUtils.info(TAG, "storyItems is empty in cache, no need to remove invalid posts");
            return;
        }
        List<StoryItem> removedStories = new ArrayList<>();
        for (StoryItem story : storyItems) {
            if (story != null && story.getInValidFlag()) {
                LogUtils.info(TAG, "removedStories.add(story), topicId: " + story.getTopicId());
                removedStories.add(story);
            }
            // The card of people one may know, which the discovery list holds among its moments,
            // is no story: it has no user.
            if (story == null || story.isRecommendationCard()) {
                continue;
            }
            String normalNum = story.getUser().getNormalNum();
            // Counts only contact-policy stories whose number is null or the literal "Unknown".
            boolean isContactPolicy =
                StoryUtils.isContactPolicy(story.getPrivatePolicy()) && (normalNum == null || "Unknown".equals(
                    normalNum));
            // 发现页中，联系人可见且号码未知的动态在克隆未完成时标记为无效
            if (isCloneReminderTime(storyFragment.getContext())) {
                // Once the reminder time is reached the clone flag is reset to false. That also
                // makes isCloneReminderTime false from then on, so the reset happens at most once
                // until the flag is set again.
                SharedPreferencesUtils.put(storyFragment.getContext(), "is_clone_complete", false);
                LogUtils.info(TAG, "removeInValidStories: isCloneTimeOver");
            }
            // Read inside the loop, so a reset made for an earlier story already applies to the
            // stories after it.
            boolean isCloneComplete = SharedPreferencesUtils.getBoolean(storyFragment.getContext(), "is_clone_complete",
                    false);
            // Only the discovery fragment flags stories; other fragments only remove stories that
            // are already flagged.
            if (isDiscoveryStoryFragment(storyFragment) && !isCloneComplete && isContactPolicy) {
                story.setInValidFlag(true);
            }
        }

        if (!CollectionHelper.isEmpty(removedStories)) {
            LogUtils.info(TAG, "remove invalid stories size:" + removedStories.size());
            storyItems.removeAll(removedStories);
            storyListAdapter.notifyDataSetChanged();
            // Playback is stopped only after the list and adapter have been updated.
            stopMusic(removedStories);
        }
    }

    private static void stopMusic(List<StoryItem> inValidStories) {
        String playingMsgId = MediaPlayerManager.getInstance().getPlayingMsgId();
        for (StoryItem story : inValidStories) {
            // Only one message id plays at a time, so the loop stops at the first shared-music
            // story that matches it.
            if (story.getType() == MtStoryType.SHARE_MUSIC
                    && TextUtils.equals(playingMsgId, story.getTopicId())) {
                MediaPlayerManager.getInstance().stopMedia();
                break;
            }
        }
    }
}
