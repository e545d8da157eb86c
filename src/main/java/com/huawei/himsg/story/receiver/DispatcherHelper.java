/*
 * Static helpers that reorder story list results, keep red-dot and notification bookkeeping, and
 * compute expiry delays for stories. Input arrives as StoryUserItem lists, which the helpers split
 * into the current account, users that StoryUtils.isMeeTimeTeam accepts, and all other users.
 * Results leave through three channels: Handler messages sent to every handler in a
 * caller-supplied map, EventBus posts, and JSON lists of topic ids or notification ids kept in
 * shared preferences. Expiry helpers return a delay in milliseconds, or INVALID_TIME when nothing
 * is pending, and report through an AtomicBoolean whether any story was counted. Several helpers
 * change the StoryUserItem objects they receive in place.
 */
package com.huawei.himsg.story.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.story.cache.OfficialAccountDataCache;
import com.huawei.himsg.story.event.StoryListVisibleEvent;
import com.huawei.himsg.story.model.OfficialTemplateModel;
import com.huawei.himsg.story.sync.StorySyncHelper;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.contacts.story.ContactStoryModel;
import com.huawei.meetime.hiblacklist.model.SystemNoticeBlackListEntity;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class DispatcherHelper {
    private static final String TAG = DispatcherHelper.class.getSimpleName();

    /**
     * Sentinel returned by the expiry-time helpers when there is no story to time; real delays can
     * also be negative, so callers must compare against this exact value rather than test for a
     * negative result.
     */
    private static final long INVALID_TIME = -1L;

    /**
     * Value of an official template's story notify switch that turns a notification on; any other
     * value suppresses it.
     */
    private static final int SHOW_NOTIFICATION = 1;

    /**
     * Only static methods are offered, so instantiation is blocked.
     */
    private DispatcherHelper() {
    }

    /**
     * addExpiredUserStories
     *
     * @param storyUserItems storyUserItems
     * @param expiredStories expiredStories
     * @param dispatcher dispatcher
     * @param storyListHandlers storyListHandlers
     */
    public static void addExpiredUserStories(List<StoryUserItem> storyUserItems,
            List<StoryItem> expiredStories,
            StoryUserListDispatcher dispatcher,
            Map<String, Handler> storyListHandlers) {
        // A null handler map is allowed here: expired stories are still collected and removed, and
        // only the per-story notifications are skipped inside notifyStoryExpiry.
        if (CollectionHelper.isEmpty(storyUserItems) || expiredStories == null || dispatcher == null) {
            return;
        }

        // Users accepted by isMeeTimeTeam are skipped because their stories expire by per-story
        // validity hours; see getExpiredMeeTimeTeamStories.
        storyUserItems.stream()
                .filter(storyUserItem -> !StoryUtils.isMeeTimeTeam(storyUserItem.getUserId()))
                .forEach(storyUserItem -> {
                    // A story counts as expired when it was created before the cutoff from
                    // StoryTimeUtils.getStoryValidTime. The matches are collected into a separate
                    // list first, because the dispatcher then removes them from the same user
                    // item.
                    List<StoryItem> filteredList = storyUserItem.getStoryItems().stream()
                            .filter(storyItem -> storyItem.getCreateTime() < StoryTimeUtils.getStoryValidTime())
                            .collect(Collectors.toList());
                    // Results are appended to the caller's list, so entries already in it are kept
                    // and several users' expired stories pile up in one list.
                    expiredStories.addAll(filteredList);
                    dispatcher.removeStoryItemsFromUser(storyUserItem, filteredList);

                    // Notifications come after the removal. Stories of the current account are
                    // turned private, while other users' stories are deleted; notifyStoryExpiry
                    // makes that choice.
                    filteredList.forEach(storyItem ->
                            notifyStoryExpiry(storyUserItem.getUserId(), storyItem.getTopicId(),
                                    StoryUtils.isCurrentUser(storyUserItem.getUserId()), storyListHandlers));
                });
    }

    /**
     * addNewStoryTopicIds
     *
     * @param topicIds topicIds
     */
    public static void addNewStoryTopicIds(List<String> topicIds) {
        if (CollectionHelper.isEmpty(topicIds)) {
            return;
        }
        // The visibility event is posted before the ids are written to preferences, so a
        // subscriber that reads the stored list right away may not yet see these ids.
        EventBus.getDefault().post(new StoryListVisibleEvent());
        SharedPreferencesUtils.addNewStoryListTopicIds(AppHolder.getInstance().getContext(), topicIds);
    }

    /**
     * Moves red dot entries stored by user id into the topic id list, then clears the user id list.
     */
    public static void addOldRedDotTopicIds(List<StoryUserItem> storyListResultList) {
        if (CollectionHelper.isEmpty(storyListResultList)) {
            return;
        }
        // The old format stored user ids rather than topic ids under this key. An empty or
        // unreadable value parses to an empty list and the method stops.
        String idList = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(),
                "red_dot_story_user_id_list");
        LogUtils.info(TAG, "addOldRedDotTopicId enter");
        List<String> userIds = JsonUtils.fromJsonArray(idList, String.class);
        if (CollectionHelper.isEmpty(userIds)) {
            return;
        }
        LogUtils.info(TAG, "addOldRedDotTopicId has old redDot list adding to new");
        // For each stored user id, every story with read status 0 on the matching item in the
        // result list is moved into the topic-id list. A user id with no match adds nothing, but
        // the stored user-id list is still cleared.
        for (String userId : userIds) {
            storyListResultList.stream()
                    .filter(storyUserItem -> TextUtils.equals(storyUserItem.getUserId(), userId))
                    .findAny()
                    .ifPresent(storyUserItem -> {
                        List<String> topicIds = storyUserItem.getStoryItems().stream()
                                .filter(storyItem -> storyItem.getReadStatus() == 0)
                                .map(StoryItem::getTopicId).collect(Collectors.toList());
                        addNewStoryTopicIds(topicIds);
                    });
            SharedPreferencesUtils.clearStoryUserIdList(AppHolder.getInstance().getContext());
        }
    }

    /**
     * addRedDotDetails
     *
     * @param publishEntity publishEntity
     */
    public static void addRedDotDetails(StoryPublishEntity publishEntity) {
        if (publishEntity == null) {
            return;
        }

        // The current account's own stories never get a red dot.
        if (StoryUtils.isCurrentUser(publishEntity.getAccountId())) {
            return;
        }

        // The red dot is added only when the group manager is present and knows the publisher.
        // Stories from unknown accounts get their red dot later through
        // updateRedDotDataForSavedContact once the contact is saved.
        boolean isContactAvailable = HiMsgManagerFactory.getGroupInstance()
                .flatMap(group -> group.getUserById(publishEntity.getAccountId()))
                .isPresent();

        if (!isContactAvailable) {
            LogUtils.info(TAG, "Contact not available");
            return;
        }

        addNewStoryTopicIds(Collections.singletonList(publishEntity.getTopicId()));
    }

    /**
     * checkShowStoryNotification
     *
     * @param storyItems storyItems
     */
    public static void checkShowStoryNotification(List<StoryInfoEntity> storyItems) {
        if (CollectionHelper.isEmpty(storyItems)) {
            return;
        }
        // Null entries are dropped so the loop below can read extras without a null check.
        List<StoryInfoEntity> newStoryInfoList = storyItems.stream().filter(Objects::nonNull)
                .collect(Collectors.toList());
        for (StoryInfoEntity storyItem : newStoryInfoList) {
            // The official template is parsed from the story's extras. A story without a template,
            // or with a notify switch other than SHOW_NOTIFICATION, produces no notification.
            Optional<OfficialTemplateModel> templateModel =
                    StoryUtils.getOfficialModelFromExtras(storyItem.getExtrasContents());
            if (templateModel.isPresent()
                    && templateModel.get().getStoryNotifySwitch() == SHOW_NOTIFICATION) {
                SendNotificationHelper.sendNewStoryNotification(
                        templateModel.get().getStoryNotifyContent(), storyItem);
            }
        }
    }

    /**
     * clearStoryNotification
     */
    public static void clearStoryNotification() {
        // Removal runs on the shared executor, so this call returns before the notifications are
        // actually gone.
        ThreadExecutor.getInstance().execute(() -> SendNotificationHelper
                .removeAllStoryNotification("com.huawei.himessage.story"));
    }

    /**
     * getAlarmManager
     *
     * @return Optional<AlarmManager>
     */
    public static Optional<AlarmManager> getAlarmManager() {
        // Returns empty when the context gives back no AlarmManager, for example null, so callers
        // must handle the absent case instead of assuming the service exists.
        Object service = AppHolder.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        if (service instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) service;
            return Optional.of(alarmManager);
        }

        return Optional.empty();
    }

    /**
     * getCommentsFailedList
     *
     * @param currentAccountId currentAccountId
     * @param storyListResultList storyListResultList
     * @return List of StoryUserItem
     */
    private static List<StoryUserItem> getCommentsFailedList(String currentAccountId,
            List<StoryUserItem> storyListResultList) {
        // Keeps users other than the current account whose comments failed, team users included,
        // sorted by ascending failure priority. getReorderedStoryList removes any overlap with its
        // team lists afterwards.
        return storyListResultList.stream()
                .filter(storyUserItem -> !TextUtils.equals(storyUserItem.getUserId(), currentAccountId))
                .filter(StoryUserItem::isCommentsFailed)
                .sorted(Comparator.comparingInt(StoryUserItem::getCommentsFailedPriority))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * getExpiredMeeTimeTeamStories
     *
     * @param storyUserItem storyUserItem
     * @return List of StoryItem
     */
    public static List<StoryItem> getExpiredMeeTimeTeamStories(StoryUserItem storyUserItem) {
        // Returns a new empty list for null input, so callers can always iterate the result.
        if (storyUserItem == null) {
            return new ArrayList<>(0);
        }

        long curTime = StoryTimeUtils.getCurrentTime();
        return storyUserItem.getStoryItems().stream()
                .filter(storyItem -> {
                    // Validity is in hours and converted with 3600000 ms per hour; the cast to
                    // long comes before the multiply so large hour counts do not overflow int.
                    int durationInHours = storyItem.getValidityDuration();
                    if (durationInHours > 0) {
                        // a positive validity only expires stories that have been read
                        boolean isDurationExpired =
                                storyItem.getCreateTime()
                                        + (long) durationInHours * 3600000L < curTime;
                        return storyItem.getReadStatus() == 1
                                && isDurationExpired;
                    } else {
                        // A zero or negative validity counts from creation whatever the read
                        // status. For example, -5 expires five hours after creation, and 0 expires
                        // as soon as the current time passes the creation time.
                        return storyItem.getCreateTime()
                                + (long) Math.abs(durationInHours) * 3600000L < curTime;
                    }
                })
                .collect(Collectors.toList());
    }

    /**
     * getMeeTimeUser
     *
     * @param userId userId
     * @return User
     */
    private static User getMeeTimeUser(String userId) {
        // The returned User carries only the id. The lookup below does not fill it; it only
        // decides whether the official-account cache needs filling from the database or a sync.
        User user = new User();
        user.setId(userId);
        // Reads from the cache first and queries the database only on a cache miss. A database hit
        // is written back to the cache so the next call stays in memory.
        OfficialAccountData officialAccountData = OfficialAccountDataCache.getInstance().getOfficialAccountData(userId)
                .orElseGet(() -> {
                    OfficialAccountData data = OfficialAccountDbManager.queryOfficialAccountById(userId)
                            .orElse(null);
                    if (data != null) {
                        OfficialAccountDataCache.getInstance().updateOfficialDataCache(userId, data, false);
                    }
                    return data;
                });
        // A sync is started when neither source has data or the stored data has an empty URL. The
        // call does not wait for that sync, so the User is returned as it is.
        if (officialAccountData == null || TextUtils.isEmpty(officialAccountData.getUrl())) {
            OfficialAccountDataCache.getInstance().syncOfficialAccount(userId, false);
        }
        return user;
    }

    /**
     * getOfficialStoriesExpiryTime
     *
     * @param officialHasStories officialHasStories
     * @param storyUserItems storyUserItems
     * @return long
     */
    public static long getOfficialStoriesExpiryTime(AtomicBoolean officialHasStories,
        List<StoryUserItem> storyUserItems) {
        // When there are no items the flag is set to false if one was given, and INVALID_TIME is
        // returned.
        if (CollectionHelper.isEmpty(storyUserItems) || officialHasStories == null) {
            if (officialHasStories != null) {
                officialHasStories.set(false);
            }
            return INVALID_TIME;
        }

        // Flattens the stories of all users accepted by isMeeTimeTeam into one list; the earliest
        // expiry among them is chosen below.
        List<StoryItem> officialStories =
            storyUserItems.stream().filter(storyUserItem -> StoryUtils.isMeeTimeTeam(storyUserItem.getUserId()))
                .flatMap(storyUserItem -> storyUserItem.getStoryItems().stream()).collect(Collectors.toList());

        if (CollectionHelper.isEmpty(officialStories)) {
            officialHasStories.set(false);
            return INVALID_TIME;
        }

        long currentTime = StoryTimeUtils.getCurrentTime();
        // Starts at Long.MAX_VALUE so the first counted story always wins. If every story has
        // positive validity and read status 0, none counts: Long.MAX_VALUE is returned and this
        // loop leaves the flag unchanged.
        long resultTime = Long.MAX_VALUE;

        for (StoryItem storyItem : officialStories) {
            int durationInHours = storyItem.getValidityDuration();
            if (durationInHours > 0) {
                // a positive validity only counts for stories that have been read
                if (storyItem.getReadStatus() == 0) {
                    continue;
                }

                // This is the remaining delay, not an absolute time. For example, created at 1000
                // with 1 hour of validity and now at 2000, the result is 1000 + 3600000 - 2000 =
                // 3599000 ms. A story already past its time gives a negative value.
                long expiryTime = storyItem.getCreateTime() + (long) durationInHours * 3600000L - currentTime;
                if (expiryTime < resultTime) {
                    resultTime = expiryTime;
                    officialHasStories.set(true);
                }
            } else {
                // a non-positive validity counts from creation regardless of read status
                long expiryTime = storyItem.getCreateTime() +
                    (long) Math.abs(durationInHours) * 3600000L - currentTime;
                if (expiryTime < resultTime) {
                    resultTime = expiryTime;
                    officialHasStories.set(true);
                }
            }
        }

        return resultTime;
    }

    /**
     * getReadList
     *
     * @param currentAccountId currentAccountId
     * @param storyListResultList storyListResultList
     * @return List of StoryUserItem
     */
    private static List<StoryUserItem> getReadList(String currentAccountId,
            List<StoryUserItem> storyListResultList) {
        // Keeps non-team users other than the current account whose comments did not fail and
        // whose item read status is exactly 1, newest filter time first.
        return storyListResultList.stream()
                .filter(storyUserItem -> !TextUtils.equals(storyUserItem.getUserId(), currentAccountId)
                        && !StoryUtils.isMeeTimeTeam(storyUserItem.getUserId()))
                .filter(storyUserItem -> !storyUserItem.isCommentsFailed())
                .filter(storyUserItem -> storyUserItem.getReadStatus()
                        == 1)
                .sorted(
                        Comparator.<StoryUserItem>comparingLong(StoryUserItem::getFilterStoryTime).reversed())
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * getReorderedStoryList
     *
     * @param storyListResultList storyListResultList
     * @param dispatcher dispatcher
     * @return List of StoryUserItem
     */
    public static List<StoryUserItem> getReorderedStoryList(List<StoryUserItem> storyListResultList,
        StoryUserListDispatcher dispatcher) {
        if (CollectionHelper.isEmpty(storyListResultList) || dispatcher == null) {
            return new ArrayList<>(0);
        }

        // The current account id drives the sections below. The account's own item is matched by
        // exact id, and only the first match is kept.
        String currentAccountId =
            AccountUtils.getAccountId(AppHolder.getInstance().getContext());

        List<StoryUserItem> reorderedStoryList = new ArrayList<>();

        storyListResultList.stream()
            .filter(storyUserItem -> TextUtils.equals(storyUserItem.getUserId(), currentAccountId))
            .findAny().ifPresent(storyUserItem -> {
            // The dispatcher checks unread comments on the own item before it is placed at the
            // head of the list.
            dispatcher.checkUnreadComments(storyUserItem);
            reorderedStoryList.add(storyUserItem);
        });

        // Team users are sorted newest filter time first. Those with at least one story of read
        // status 0 go right after the own item, and the rest stay in meetimeTeamList for the tail.
        List<StoryUserItem> meetimeTeamList = storyListResultList.stream()
            .filter(storyUserItem -> StoryUtils.isMeeTimeTeam(storyUserItem.getUserId()))
            .sorted(Comparator.<StoryUserItem>comparingLong(StoryUserItem::getFilterStoryTime).reversed())
            .collect(Collectors.toList());
        List<StoryUserItem> meetimeTeamUnreadList = meetimeTeamList.stream()
            .filter(
                storyUserItem -> storyUserItem.getStoryItems().stream().anyMatch(storyItem -> storyItem.getReadStatus()
                    == 0))
            .collect(Collectors.toList());
        meetimeTeamList.removeAll(meetimeTeamUnreadList);
        reorderedStoryList.addAll(meetimeTeamUnreadList);

        List<StoryUserItem> commentsFailedList = getCommentsFailedList(currentAccountId, storyListResultList);
        // Comments-failed entries that were already placed as unread team users are dropped, so
        // they do not appear twice. Team users in the failed list are removed from the tail list
        // for the same reason.
        commentsFailedList.removeAll(meetimeTeamUnreadList);
        meetimeTeamList.removeAll(commentsFailedList);
        reorderedStoryList.addAll(commentsFailedList);

        // Traced order: own item A, team T1 with a story of read status 0, team T2 with none, B
        // with failed comments, C and D at read status 0 with D newer, and E at read status 1 give
        // A, T1, B, D, C, E, T2. A non-team item whose status is neither 0 nor 1 and whose
        // comments did not fail fits no section.
        reorderedStoryList.addAll(getUnreadList(currentAccountId, storyListResultList));
        reorderedStoryList.addAll(getReadList(currentAccountId, storyListResultList));

        reorderedStoryList.addAll(meetimeTeamList);

        return reorderedStoryList;
    }

    private static List<Integer> getStoryNotificationIds() {
        // Notification ids are stored as a JSON integer array under the same key string that is
        // passed to SendNotificationHelper. A missing or empty value parses to an empty list.
        String notificationSP = SharedPreferencesUtils.getString(
                AppHolder.getInstance().getContext(),
                "com.huawei.himessage.story");
        return JsonUtils.fromJsonArray(notificationSP, Integer.class);
    }

    /**
     * getUnreadList
     *
     * @param currentAccountId currentAccountId
     * @param storyListResultList storyListResultList
     * @return List of StoryUserItem
     */
    private static List<StoryUserItem> getUnreadList(String currentAccountId,
            List<StoryUserItem> storyListResultList) {
        // Same filters as getReadList, but keeps users whose item read status is 0, newest filter
        // time first.
        return storyListResultList.stream()
                .filter(storyUserItem -> !TextUtils.equals(storyUserItem.getUserId(), currentAccountId)
                        && !StoryUtils.isMeeTimeTeam(storyUserItem.getUserId()))
                .filter(storyUserItem -> !storyUserItem.isCommentsFailed())
                .filter(storyUserItem -> storyUserItem.getReadStatus()
                        == 0)
                .sorted(
                        Comparator.<StoryUserItem>comparingLong(StoryUserItem::getFilterStoryTime)
                                .reversed())
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * getUnreadTopicIds
     *
     * @param storyListResultList storyListResultList
     * @return List of Topic IDs
     */
    public static List<String> getUnreadTopicIds(List<StoryUserItem> storyListResultList) {
        if (CollectionHelper.isEmpty(storyListResultList)) {
            return new ArrayList<>(0);
        }

        // Collects the topic id of every story with read status 0 from every user except the
        // current account, team users included. Duplicate topic ids are kept as they are.
        return storyListResultList.stream()
                .filter(storyUserItem -> !StoryUtils.isCurrentUser(storyUserItem.getUserId()))
                .flatMap(storyUserItem -> storyUserItem.getStoryItems().stream())
                .filter(storyItem -> storyItem.getReadStatus()
                        == 0)
                .map(StoryItem::getTopicId)
                .collect(Collectors.toList());
    }

    /**
     * getUserStoriesExpiryTime
     *
     * @param observable observable
     * @param storyUserItems storyUserItems
     * @return Long
     */ // other than official stories
    public static long getUserStoriesExpiryTime(AtomicBoolean observable,
        List<StoryUserItem> storyUserItems) {
        // Returns INVALID_TIME when there are no items, and clears the flag if one was given.
        if (CollectionHelper.isEmpty(storyUserItems) || observable == null) {
            if (observable != null) {
                observable.set(false);
            }
            return INVALID_TIME;
        }

        // Only the oldest story among non-team users matters, because every such story gets the
        // same fixed display time and the oldest one expires first.
        return storyUserItems.stream()
            .filter(storyUserItem -> !StoryUtils.isMeeTimeTeam(storyUserItem.getUserId()))
            .flatMap(storyUserItem -> storyUserItem.getStoryItems().stream())
            .min(Comparator.comparingLong(StoryItem::getCreateTime))
            .map(storyItem -> {
                long currentTime = StoryTimeUtils.getCurrentTime();
                observable.set(true);
                // other than official , domain stories display duration is 24 hours
                return storyItem.getCreateTime() + 86400000L - currentTime;
            })
            .orElseGet(() -> {
                observable.set(false);
                return INVALID_TIME;
            });
    }

    /**
     * handleContactBlockEvent
     *
     * @param event SystemNoticeBlackListEntity
     */
    public static void handleContactBlockEvent(SystemNoticeBlackListEntity event) {
        if (event == null) {
            return;
        }
        LogUtils.info(TAG, "Contact block event received");
        // Two event types are handled. In BLOCK_LIST_UPDATE the listed accounts change; in
        // BE_BLOCKED_LIST_UPDATE a single account, read from getAccount, changes. ADD stops story
        // sync and DELETE restarts it.
        switch (event.getEventType()) {
            case "BLOCK_LIST_UPDATE":
                if (CollectionHelper.isEmpty(event.getAccountInfoList())) {
                    return;
                }
                if (TextUtils.equals(event.getOpType(), "ADD")) {
                    // Null entries and the current account are skipped, so the own story sync is
                    // never stopped by this event.
                    event.getAccountInfoList().forEach(accountInfo -> {
                        if (accountInfo == null) {
                            return;
                        }
                        if (!StoryUtils.isCurrentUser(accountInfo.getAccountId())) {
                            StorySyncHelper.getInstance().stopContactStorySync(accountInfo.getAccountId());
                        }
                    });
                } else if (TextUtils.equals(event.getOpType(), "DELETE")) {
                    event.getAccountInfoList().forEach(accountInfo -> {
                        if (accountInfo == null) {
                            return;
                        }
                        if (!StoryUtils.isCurrentUser(accountInfo.getAccountId())) {
                            StorySyncHelper.getInstance().restartSync(accountInfo.getAccountId());
                        }
                    });
                } else {
                    LogUtils.error(TAG, "Unknown op type");
                }
                break;
            case "BE_BLOCKED_LIST_UPDATE":
                // A block event about the current account itself is ignored before the op type is
                // checked.
                if (StoryUtils.isCurrentUser(event.getAccount())) {
                    LogUtils.info(TAG, "Ignore self block event");
                    return;
                }

                if (TextUtils.equals(event.getOpType(), "ADD")) {
                    StorySyncHelper.getInstance().stopContactStorySync(event.getAccount());
                } else if (TextUtils.equals(event.getOpType(), "DELETE")) {
                    StorySyncHelper.getInstance().restartSync(event.getAccount());
                } else {
                    LogUtils.error(TAG, "Unknown op type");
                }
                break;
            default:
                LogUtils.info(TAG, "Invalid event type");
                break;
        }
    }

    /**
     * notifyContactDelete
     *
     * @param deleteEntity deleteEntity
     * @param listHandlers listHandlers
     */
    public static void notifyContactDelete(ContactsDeleteEntity deleteEntity,
            Map<String, Handler> listHandlers) {
        if (deleteEntity == null || CollectionHelper.isEmpty(listHandlers)) {
            return;
        }

        // Every non-null handler in the map gets its own Message with code 1026 and the delete
        // entity; null values in the map are skipped.
        listHandlers.values().forEach(handler -> {
            if (handler == null) {
                return;
            }
            Message message = handler.obtainMessage(1026,
                    deleteEntity);
            handler.sendMessage(message);
        });
    }

    /**
     * notifyHiContact
     *
     * @param storyListResultList storyListResultList
     */
    public static void notifyHiContact(List<StoryUserItem> storyListResultList) {
        // An empty list is still posted for empty input, so subscribers also receive the case
        // where no stories exist.
        List<ContactStoryModel> storyModels = new ArrayList<>();
        if (CollectionHelper.isEmpty(storyListResultList)) {
            EventBus.getDefault().post(storyModels);
            return;
        }
        for (StoryUserItem item : storyListResultList) {
            // Items whose User has not been set, for example before
            // updateStoryListWithStrangerDetails runs, are left out of the posted models.
            User user = item.getUser();
            if (user != null) {
                ContactStoryModel model = new ContactStoryModel();
                // Strangers report contact id -1 instead of the User's contact id.
                long contactId = item.isStrangerContact() ? -1L : user.getContactId();
                model.setContactId(contactId);
                model.setReadStatus(item.getReadStatus());
                model.setUserId(item.getUserId());
                model.setStoryCount(item.getStoryItems().size());
                storyModels.add(model);
            }
        }
        EventBus.getDefault().post(storyModels);
    }

    /**
     * notifyStoryDelete
     *
     * @param deleteEntity deleteEntity
     * @param listHandlers listHandlers
     */
    public static void notifyStoryDelete(StoryDeleteEntity deleteEntity,
            Map<String, Handler> listHandlers) {
        if (deleteEntity == null || CollectionHelper.isEmpty(listHandlers)) {
            return;
        }

        // Sends code 1010 with the delete entity to each non-null handler; the same code is used
        // by notifyStoryExpiry and removeDeletedStory.
        listHandlers.values().forEach(handler -> {
            if (handler == null) {
                return;
            }
            Message message = handler.obtainMessage(
                    1010, deleteEntity);
            handler.sendMessage(message);
        });
    }

    /**
     * notifyStoryExpiry
     *
     * @param userId userId
     * @param topicId topicId
     * @param isMyStory isMyStory
     * @param listHandlers listHandlers
     */
    public static void notifyStoryExpiry(String userId, String topicId, boolean isMyStory,
            Map<String, Handler> listHandlers) {
        // Empty ids or an empty handler map make this a no-op, which addExpiredUserStories relies
        // on when it has no handlers.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(topicId)
                || CollectionHelper.isEmpty(listHandlers)) {
            return;
        }

        // For the current account the story is not deleted: a make-private entity is sent with
        // code 1025, the same code notifyStoryMakePrivate uses. Other accounts' stories get a
        // delete entity with code 1010. Both entities use publish type 1.
        if (isMyStory) { // public stories will change to private
            StoryMakePrivateEntity privateEntity = new StoryMakePrivateEntity();
            privateEntity.setTopicId(topicId);
            privateEntity.setAccountId(userId);
            privateEntity.setPublishType(1);

            listHandlers.values().forEach(handler -> {
                if (handler == null) {
                    return;
                }

                Message message = handler.obtainMessage(
                        1025, privateEntity);
                handler.sendMessage(message);
            });
        } else {
            StoryDeleteEntity deleteEntity = new StoryDeleteEntity();
            deleteEntity.setTopicId(topicId);
            deleteEntity.setAccountId(userId);
            deleteEntity.setPublishType(1);

            listHandlers.values().forEach(handler -> {
                if (handler == null) {
                    return;
                }

                Message message = handler.obtainMessage(
                        1010, deleteEntity);
                handler.sendMessage(message);
            });
        }
    }

    /**
     * notifyStoryMakePrivate
     *
     * @param makeStoryPrivateEntity makeStoryPrivateEntity
     * @param listHandler listHandler
     */
    public static void notifyStoryMakePrivate(StoryMakePrivateEntity makeStoryPrivateEntity,
            Map<String, Handler> listHandler) {
        if (makeStoryPrivateEntity == null || CollectionHelper.isEmpty(listHandler)) {
            return;
        }

        // Forwards the caller's entity unchanged with code 1025 to each non-null handler.
        listHandler.values().forEach(handler -> {
            if (handler == null) {
                return;
            }
            Message message = handler.obtainMessage(
                    1025, makeStoryPrivateEntity);
            handler.sendMessage(message);
        });
    }

    /**
     * removeDeletedStory
     *
     * @param userId userId
     * @param topicId topicId
     * @param isRiskDelete isRiskDelete
     * @param handler handler
     */
    public static void removeDeletedStory(String userId, String topicId, boolean isRiskDelete,
            Handler handler) {
        // Unlike the notify methods, this method targets one handler, and the event type on the
        // entity tells a risk deletion from a normal one.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(topicId) || handler == null) {
            return;
        }

        StoryDeleteEntity deleteEntity = new StoryDeleteEntity();
        deleteEntity.setTopicId(topicId);
        deleteEntity.setAccountId(userId);
        deleteEntity.setPublishType(1);
        deleteEntity.setEventType(isRiskDelete
                ? "RISK_DELETE" : "STORY_DELETE");

        Message message = handler.obtainMessage(
                1010, deleteEntity);
        handler.sendMessage(message);
    }

    private static void removeNotificationIds(List<Integer> hashCodes) {
        // Removes the given ids from the stored list. When nothing is stored or nothing is given,
        // preferences are left untouched.
        List<Integer> notiHashCodes = getStoryNotificationIds();
        if (CollectionHelper.isEmpty(notiHashCodes) || CollectionHelper.isEmpty(hashCodes)) {
            return;
        }
        notiHashCodes.removeAll(hashCodes);
        // An emptied list is stored as an empty string rather than as an empty JSON array.
        if (CollectionHelper.isEmpty(notiHashCodes)) {
            SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
                    "com.huawei.himessage.story",
                    "");
        } else {
            SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
                    "com.huawei.himessage.story",
                    JsonUtils.toJson(notiHashCodes));
        }
    }

    /**
     * updateRedDotDataForSavedContact
     *
     * @param storyUserItem storyUserItem
     */
    public static void updateRedDotDataForSavedContact(StoryUserItem storyUserItem) {
        // Acts only on items still flagged as stranger, so updateStoryListWithStrangerDetails must
        // call this before it clears that flag.
        if (storyUserItem == null || !storyUserItem.isStrangerContact()) {
            return;
        }

        List<String> topicIds = storyUserItem.getStoryItems().stream()
                .filter(storyItem -> storyItem.getReadStatus() == 0)
                .map(StoryItem::getTopicId)
                .collect(Collectors.toList());
        LogUtils.info(TAG, "contact saved, updating the topic ids for red dot show");
        addNewStoryTopicIds(topicIds);
    }

    /**
     * updateStoryListPreference
     *
     * @param storyListResultList storyListResultList
     */
    public static void updateStoryListPreference(List<StoryUserItem> storyListResultList) {
        // A null list is treated as empty, so every stored topic id becomes stale and is removed.
        storyListResultList = storyListResultList == null ? new ArrayList<>(0) : storyListResultList;
        LogUtils.info(TAG, "updateStoryListPreference");
        // Topic ids of other users' stories with read status 0 that are still present. A set is
        // used because only membership checks follow.
        Set<String> currentTopicIds = storyListResultList.stream()
                .filter(storyUserItem -> !StoryUtils.isCurrentUser(storyUserItem.getUserId()))
                .flatMap(storyUserItem -> storyUserItem.getStoryItems().stream())
                .filter(storyItem -> storyItem.getReadStatus() == 0)
                .map(StoryItem::getTopicId)
                .collect(Collectors.toSet());

        String topicIdList = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(),
                "new_story_topic_id_list");
        List<String> localTopicIds = JsonUtils.fromJsonArray(topicIdList, String.class);

        if (!CollectionHelper.isEmpty(localTopicIds)) {
            // Stored ids missing from the current set are removed. For example, stored [a, b, c]
            // with current {b} removes [a, c].
            List<String> filteredTopicIds = localTopicIds.stream()
                    .filter(id -> !currentTopicIds.contains(id))
                    .collect(Collectors.toList());
            LogUtils.info(TAG, "updateStoryListPreference removing from story list");
            SharedPreferencesUtils.removeStoryListTopicIds(AppHolder.getInstance().getContext(),
                    filteredTopicIds);
        }
    }

    /**
     * updateStoryListWithStrangerDetails
     *
     * @param storyUserItemList storyUserItemList
     */
    public static void updateStoryListWithStrangerDetails(List<StoryUserItem> storyUserItemList) {
        if (CollectionHelper.isEmpty(storyUserItemList)) {
            return;
        }

        // Iterates a snapshot copy, but the StoryUserItem objects are shared, so the setUser and
        // setStrangerContact calls below change the caller's items.
        CopyOnWriteArrayList<StoryUserItem> storyList = new CopyOnWriteArrayList<>();
        storyList.addAll(storyUserItemList);

        storyList.forEach(storyListResult -> {
            User user;
            // Team users are never strangers, and their User comes from getMeeTimeUser with only
            // the id set.
            if (StoryUtils.isMeeTimeTeam(storyListResult.getUserId())) {
                user = getMeeTimeUser(storyListResult.getUserId());
                storyListResult.setStrangerContact(false);
            } else {
                user = HiMsgManagerFactory.getGroupInstance()
                        .flatMap(group -> group.getUserById(storyListResult.getUserId()))
                        .orElse(null);
                // A user the group manager does not know becomes a stranger whose name is loaded
                // by account id. This load runs once per such user inside the loop.
                if (user == null) {
                    user = new User();
                    user.setId(storyListResult.getUserId());
                    String userName = AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                            .loadAccountNameSync(storyListResult.getUserId());
                    user.setName(userName);
                    storyListResult.setStrangerContact(true);
                } else {
                    // Red-dot update first, while the item may still be flagged stranger; clearing
                    // the flag first would make updateRedDotDataForSavedContact do nothing.
                    updateRedDotDataForSavedContact(storyListResult);
                    storyListResult.setStrangerContact(false);
                }
            }
            storyListResult.setUser(user);
        });
    }

    /**
     * updateStoryNotification
     *
     * @param storyUserItems storyUserItems
     */
    public static void updateStoryNotification(List<StoryUserItem> storyUserItems) {
        // With no items, or no team items, every story notification is cleared.
        if (CollectionHelper.isEmpty(storyUserItems)) {
            clearStoryNotification();
            return;
        }

        List<StoryUserItem> officialItems = storyUserItems.stream()
                .filter(storyUserItem -> StoryUtils.isMeeTimeTeam(storyUserItem.getUserId()))
                .collect(Collectors.toList());
        if (CollectionHelper.isEmpty(officialItems)) {
            clearStoryNotification();
            return;
        }

        // With no stored ids there is nothing to prune, and displayed notifications are left
        // alone.
        List<Integer> existHashCodes = getStoryNotificationIds();
        if (CollectionHelper.isEmpty(existHashCodes)) {
            return;
        }
        // Ids are Objects.hash of the single topic id for team stories whose template notify
        // switch equals SHOW_NOTIFICATION. Stories without a template never match.
        List<Integer> currentHashCodes = officialItems.stream()
                .flatMap(storyUserItem -> storyUserItem.getStoryItems().stream())
                .filter(storyItem -> {
                    if (storyItem.getOfficialTemplateModel() != null) {
                        return storyItem.getOfficialTemplateModel().getStoryNotifySwitch()
                                == SHOW_NOTIFICATION;
                    }
                    return false;
                })
                .map(storyItem -> Objects.hash(storyItem.getTopicId()))
                .collect(Collectors.toList());
        // After this removal, existHashCodes holds only stale ids. The same list is removed from
        // preferences and then passed to the executor task that cancels those notifications.
        existHashCodes.removeAll(currentHashCodes);
        removeNotificationIds(existHashCodes);
        ThreadExecutor.getInstance().execute(() -> SendNotificationHelper.removeStoryNotificationIds(
                "com.huawei.himessage.story", existHashCodes));
    }
}
