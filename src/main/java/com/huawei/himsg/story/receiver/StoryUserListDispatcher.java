/*
 * Maintains the in-memory list of users who have active stories and pushes snapshots of it to
 * registered Handlers, all from a single lazily created instance that owns one HandlerThread.
 * Entry points such as updateDownloadedStory, onStoryReadStatusChanged and addSyncedStories only
 * queue a message on mStoryListHandler, so that list work runs in order on that thread. Start-up
 * is ordered: initDispatcher or registerForStoryList posts checkNewUserLogin and then
 * initStoryReceiver, which registers observers and queues the first messages. The list is then
 * loaded from the server once (remembered in shared preferences) or from the database, with
 * retries when either fails. Most changes end in reorderStoryUserList, which drops blocked users,
 * re-sorts, and calls notifyStoryUserList to store a snapshot in mLastNotifiedList, message
 * registrants and rearm the expiry alarm. Getters read that snapshot under its lock rather than
 * the working list.
 */
package com.huawei.himsg.story.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.GetStoryRespEntity;
import com.huawei.caas.messages.aidl.story.model.NewStorysUserListEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.story.event.PublishStoryEvent;
import com.huawei.himsg.story.event.StoryDeleteEvent;
import com.huawei.himsg.story.event.StoryListVisibleEvent;
import com.huawei.himsg.story.receiver.listener.BlackListObserver;
import com.huawei.himsg.story.receiver.listener.ContactsObserver;
import com.huawei.himsg.story.receiver.listener.NetworkListener;
import com.huawei.himsg.story.receiver.listener.PermissionGrantedCallback;
import com.huawei.himsg.story.sync.StorySyncHelper;
import com.huawei.himsg.story.sync.UserSyncedStoryItems;
import com.huawei.himsg.story.util.OldStoryCleanUpUtils;
import com.huawei.himsg.story.util.StoryReminderUtils;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.story.util.comments.CommentChangedListener;
import com.huawei.himsg.story.util.comments.StoryReactionHelper;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hiblacklist.model.SystemNoticeBlackListEntity;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.story.StoryDataClearedEvent;
import com.huawei.meetime.story.StoryReadStatusChangeEvent;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the story user list and dispatches it to registered handlers.
 */
public class StoryUserListDispatcher {
    /**
     * Also used as the tag string of the AlarmManager alarm set in setTimer.
     */
    private static final String TAG = "StoryUserListDispatcher";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance, including its already started handler thread.
     */
    private static volatile StoryUserListDispatcher sInstance;

    /**
     * Base retry delay in milliseconds. While the server is still pending, sendRetryMessage grows
     * the delay linearly with mRetryCount, giving 2000, 4000 and 6000 ms for the three allowed
     * server retries.
     */
    private static final long RETRY_TIME = 2 * 1000;

    /**
     * Registrant key prefix. notifyStoryListHandler refreshes only registrants whose key starts
     * with this string, so callers may append a suffix and still be matched.
     */
    public static final String STORY_LIST_VIEW = "story_list_view";

    /**
     * These further registrant keys are offered to callers of registerForStoryList and
     * registerStoryStateChangeListener. Nothing in this class treats them differently from any
     * other key.
     */
    public static final String HICALL_VIEW = "receiver_hicall_view";

    public static final String STORY_VIEWER = "receiver_story_viewer";

    public static final String STORY_VISIBILITY = "receiver_story_visibility";

    public static final String SPACE_VIEW = "space_view";

    /**
     * The "what" value registrants receive, with a StoryListNotifyEvent in obj. Both overloads of
     * notifyStoryUserList use it.
     */
    public static final int MSG_STORY_LIST = 1001;

    /**
     * Cap on server retries. When mRetryCount reaches it, sendRetryMessage abandons the server
     * path by clearing mIsInitFromServer.
     */
    private static final int INIT_STORY_LIST_MAX_RETRY = 3;

    private static final String THREAD_NAME = "story_handler";

    /**
     * Set at the start of initStoryReceiver and cleared in resetDispatcher. It is volatile so that
     * the value written on the handler thread is visible to callers of
     * notifyStoryUserList(Handler) on other threads.
     */
    protected volatile boolean mIsInitialized;

    /**
     * Records whether setTimer armed the alarm. cancelRefreshListAlarm calls AlarmManager only
     * when this is set, and the alarm callback clears it before refreshing.
     */
    private boolean mIsAlarmRunning;

    /**
     * Working list of users with stories, changed in place and re-sorted by reorderStoryUserList.
     * It is a plain ArrayList with no locking, and the public getters read mLastNotifiedList
     * instead.
     */
    private List<StoryUserItem> mStoryUserList;

    /**
     * Users handed to the story viewer. setViewStoryList, setArchivedStory, setStrangerStory and
     * setViewerArchiveList each replace its contents, and getViewerStoryList returns a copy.
     */
    private List<StoryUserItem> mViewerStoryList;

    /**
     * Snapshot of the working list taken at the last notify and guarded by its own monitor. It is
     * a shallow copy: its entries are the same StoryUserItem objects as in mStoryUserList, so
     * changes to those objects show through before the next snapshot.
     */
    private List<StoryUserItem> mLastNotifiedList;

    /**
     * Handlers keyed by a caller-chosen name; each receives MSG_STORY_LIST with every new
     * snapshot. Registering again under the same key replaces the earlier handler.
     */
    private Map<String, Handler> mStoryListRegistrants;

    /**
     * Handlers keyed by name that receive per-story events. In this class these are publish status
     * (what 1007) and view-time updates (what 1028). The map is also passed to DispatcherHelper
     * for delete, archive, expiry and contact-delete notices.
     */
    private Map<String, Handler> mStoryStateChangeListener;

    /**
     * The register methods create each listener below only when its field is null, so a repeated
     * registration does nothing. The unregister methods set the field back to null after removing
     * the listener.
     */
    private NetworkListener mNetworkListener;

    private MeetimePermissionManager.PermissionGrantedListener mPermissionListener;

    private BlackListObserver mBlackListObserver;

    private ContactsObserver mContactObserver;

    /**
     * Account id that the current list belongs to. checkNewUserLogin compares it with the
     * logged-in account and resets the dispatcher when they differ; resetDispatcher sets it to
     * empty.
     */
    private String mCurrentUserId;

    /**
     * Blocked account ids, never including the current user. It stays null until
     * updateBlockedAccountIds first runs, and getBlockedContacts maps that null to a new empty
     * set.
     */
    private Set<String> mBlockedAccountIds;

    /**
     * Counts the server retries scheduled by sendRetryMessage and is compared against
     * INIT_STORY_LIST_MAX_RETRY.
     */
    private int mRetryCount;

    /**
     * Set by onStoryListInitSuccess and cleared by resetDispatcher. Until it is set,
     * updateStoryListPreference writes nothing.
     */
    private boolean isStoryListInitialized;

    /**
     * Bound to the looper of mHandlerThread; its queue orders all list work. stopHandlerThread
     * sets it to null, which is why the comment listener lambdas check it before sending.
     */
    private Handler mStoryListHandler;

    private HandlerThread mHandlerThread;

    /**
     * True while the story list has still to be fetched from the server for the first time.
     * checkDbAndInitStoryList derives it from shared preferences; it is cleared on fetch success
     * or when the retries run out.
     */
    private boolean mIsInitFromServer;

    /**
     * Copy of the first-run flag taken in checkDbAndInitStoryList. It stays set after the server
     * fetch succeeds, so onStoryListInitSuccess can mark the unread topics of that first load as
     * new.
     */
    private boolean mIsAppInitialized;

    // Latest story with unread comments
    private String mLatestCommentedTopicId;

    // Latest story with unread likes
    private String mLatestLikedTopicId;

    /**
     * Runs on mStoryListHandler because setExact is given that handler, so the refresh is
     * serialised with other list work. The flag is cleared first, so the cancelRefreshListAlarm
     * reached through refreshStoryList's notify does not call AlarmManager for an alarm that has
     * already fired.
     */
    private final AlarmManager.OnAlarmListener mAlarmListener = () -> {
        LogUtils.info(TAG, "Refresh story list alarm received");
        mIsAlarmRunning = false;
        refreshStoryList();
    };

    /**
     * Comment and like changes are not handled on the caller's thread; they are forwarded to the
     * handler thread as message 2007.
     */
    private final CommentChangedListener mCommentChangeListener =
            () -> {
                if (mStoryListHandler != null) {
                    mStoryListHandler.sendEmptyMessage(2007);
                }
            };

    /**
     * Failed-comment changes are forwarded the same way, as message 2011. The null check covers
     * callbacks that arrive after stopHandlerThread.
     */
    private final FailedCommentsListener mFailedCommentsListener =
            () -> {
                if (mStoryListHandler != null) {
                    mStoryListHandler.sendEmptyMessage(2011);
                }
            };

    /**
     * For each other user, the topic id of their story whose failed comment has the lowest index
     * in FailedCommentsHelper's list. getFailedTopicId reads it, and removeUsersFromStoryList and
     * checkFailedComments clear entries.
     */
    private final Map<String, String> mUserFailedCommentMap = new ConcurrentHashMap<>();

    /**
     * The handler thread is started during construction, so mStoryListHandler is ready as soon as
     * getInstance returns. The registrant maps are ConcurrentHashMaps, so puts from other threads
     * do not conflict with iteration in notifyStoryUserList.
     */
    private StoryUserListDispatcher() {
        mStoryUserList = new ArrayList<>();
        mViewerStoryList = new ArrayList<>();
        mLastNotifiedList = new ArrayList<>();
        mStoryListRegistrants = new ConcurrentHashMap<>();
        mStoryStateChangeListener = new ConcurrentHashMap<>();
        startHandlerThread();
    }

    /**
     * Lazy double-checked singleton. The first null check avoids taking the lock, and the check
     * inside the class lock ensures that only one instance, and so only one handler thread, is
     * created.
     */
    public static StoryUserListDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (StoryUserListDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new StoryUserListDispatcher();
                }
            }
        }
        return sInstance;
    }

    /**
     * Full teardown: removes the network listener, alarm, EventBus subscription, observers and
     * comment listeners, then quits the handler thread and stops sync. Unlike resetDispatcher it
     * leaves the list contents alone. Afterwards mStoryListHandler is null and getInstance keeps
     * returning this same instance.
     */
    public void onTerminate() {
        unRegisterNetworkListener();
        cancelRefreshListAlarm();
        unRegisterStoryListStateListener();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterContactObserver();
        unregisterBlackListObserver();
        StoryReactionHelper.getInstance().removeCommentsChangedListener(mCommentChangeListener);
        FailedCommentsHelper.getInstance().removeFailedCommentsListener(mFailedCommentsListener);
        FailedCommentsHelper.getInstance().unRegisterCommentListener();
        StoryReactionHelper.getInstance().unRegisterCommentListener(AppHolder.getInstance().getContext());
        // Stopping the thread after the listeners are removed means nothing registered above still
        // holds a route into the handler that is about to be nulled.
        stopHandlerThread();
        StorySyncHelper.getInstance().onTerminate();
    }

    /**
     * Fills mViewerStoryList with getCopy copies taken from the snapshot and returns the index the
     * viewer should open at, or -1. Launch page 101 loads every saved-contact user and looks for
     * accountId. Pages 105, 100 and 106 draw from all users but keep only the one with accountId,
     * which is placed at index 0.
     */
    public int setViewStoryList(int launchPage, String accountId, String topicId) {
        List<StoryUserItem> copyStoryList = getCurrentStoryList(launchPage == 101);
        mViewerStoryList.clear();
        // The viewer list is cleared before this check, so an empty snapshot leaves the viewer
        // list empty rather than stale.
        if (copyStoryList.isEmpty()) {
            return -1;
        }
        if (launchPage == 101) {
            mViewerStoryList.addAll(copyStoryList);
            // Example: with copies [A, B, C] and accountId B, this returns 1 and, if topicId is
            // non-empty, sets B's start topic. An accountId not in the list returns -1 even though
            // the viewer list has been filled.
            return mViewerStoryList.stream().filter(user -> TextUtils.equals(accountId, user.getUserId())).findAny()
                    .map(user -> {
                        // set start topic id
                        if (!TextUtils.isEmpty(topicId)) {
                            user.setStartTopicId(topicId);
                        }
                        return mViewerStoryList.indexOf(user);
                    })
                    .orElse(-1);
        } else if (launchPage == 105 || launchPage == 100
                || launchPage == 106) {
            // For these pages the viewer list holds only the requested user. If that user is
            // absent the list stays empty, yet 0 is still returned and ifPresent does nothing.
            mViewerStoryList
                .addAll(
                    copyStoryList.stream()
                        .filter(user -> TextUtils.equals(user.getUserId(), accountId))
                        .collect(Collectors.toList()));
            CollectionHelper.getValueFromList(mViewerStoryList, 0)
                .ifPresent(user -> user.setStartTopicId(topicId));
            return 0;
        }
        LogUtils.error(TAG, "Invalid launch mode.");
        return -1;
    }

    /**
     * Rebuilds mBlockedAccountIds from the blacklist database for the logged-in account. A missing
     * account id or an empty query result yields an empty set rather than null. The current user
     * is filtered out, so removeBlockedUsers can never drop the user's own entry.
     */
    private void updateBlockedAccountIds() {
        String userAccount = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (TextUtils.isEmpty(userAccount)) {
            // If AccountId is not available, blocked users cannot be found
            mBlockedAccountIds = Collections.emptySet();
            return;
        }
        List<BlackMemberEntity> blackList = BlacklistApi.queryBlackList(userAccount);
        if (CollectionHelper.isEmpty(blackList)) {
            LogUtils.info(TAG, "Black list db result in null or empty");
            mBlockedAccountIds = Collections.emptySet();
            return;
        }
        mBlockedAccountIds = blackList.stream().map(BlackMemberEntity::getBlockedAccountId)
                .filter(item -> !StoryUtils.isCurrentUser(item))
                .collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Clears per-account state but keeps the handler thread and the contact and blacklist
     * observers. Clearing the list and then notifying pushes an empty list to registrants;
     * setListRefreshTimer sees the empty list and arms no alarm.
     */
    public void unInitEvents() {
        unRegisterStoryListStateListener();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        cancelRefreshListAlarm();
        unRegisterNetworkListener();
        // remove user related data.
        mBlockedAccountIds = Collections.emptySet();
        mStoryUserList.clear();
        notifyStoryUserList();
        FailedCommentsHelper.getInstance().removeFailedCommentsListener(mFailedCommentsListener);
        FailedCommentsHelper.getInstance().unRegisterCommentListener();
        StoryReactionHelper.getInstance().unRegisterCommentListener(AppHolder.getInstance().getContext());
    }

    /**
     * Registration is guarded by isRegistered because greenrobot EventBus throws if the same
     * subscriber is registered twice.
     */
    public void initListeners() {
        LogUtils.debug(TAG, "Init listeners.");
        registerStoryListStateListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    /**
     * The shared-preference flag, set in onStoryFetchFromServerSuccess, decides the path: no flag
     * means the list comes from the server. Message 2002 is the same one sendRetryMessage
     * schedules, so a retry repeats this load step.
     */
    private void checkDbAndInitStoryList() {
        mIsInitFromServer = !SharedPreferencesUtils.isMeetimeStoryInitialized(AppHolder.getInstance().getContext());
        mIsAppInitialized = mIsInitFromServer;
        mStoryListHandler.sendEmptyMessage(2002);
    }

    /**
     * Shows the current user's own database stories at once, before the load queued by
     * checkDbAndInitStoryList runs. If the database has none, nothing is notified here.
     */
    public void initStoryList() {
        List<StoryItem> storyItems = StoryDbManager.getInstance().getStoryUserForCurrentUser();
        if (!storyItems.isEmpty()) {
            StoryUserItem user = new StoryUserItem();
            user.setUserId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
            addStoryItemsToUser(user, storyItems);
            // This entry is added without reorderStoryUserList, so no blocked-user filtering or
            // sorting is applied to it.
            mStoryUserList.add(user);
            notifyStoryUserList();
        }
        checkDbAndInitStoryList();
    }

    /**
     * Requests the user list with setNeedStoryInfo(2). The callback carries no list: on success
     * the load continues through onStoryFetchFromServerSuccess. Error code 200 is treated as
     * success with no stories. Other errors wait for the network when offline, or retry when
     * online.
     */
    private void initStoryListFromServer() {
        NewStorysUserListEntity newUserEntity = new NewStorysUserListEntity();
        newUserEntity.setDeviceType(AccountUtils.getDeviceType());
        newUserEntity.setNeedStoryInfo(2);
        int result = StoryDbManager.getInstance().getNewStoryUserList(newUserEntity, new MsgRequestCallback<String>() {
            @Override
            public void onSuccess(int code, String success) {
                LogUtils.info(TAG, "Get all story response is success");
                onStoryFetchFromServerSuccess();
            }

            @Override
            public void onFailure(int errorCode, String error) {
                // Treated like success so that the first-run flag is still saved and the list then
                // loads from the database.
                if (errorCode == 200) {
                    LogUtils.info(TAG, "Get story list request failed, no story available");
                    onStoryFetchFromServerSuccess();
                } else {
                    // An offline failure waits for NetworkListener and does not use up a retry. An
                    // online failure uses one retry through sendRetryMessage.
                    boolean isConnected = NetworkStatusManager.getInstance().isNetworkAvailable();
                    LogUtils.info(TAG, "Get story list request failed, Network available: " + isConnected);
                    if (!isConnected) {
                        registerNetworkListener();
                    } else {
                        sendRetryMessage();
                    }
                }
            }
        });
        // A return value of 1 is logged as an API failure and retried straight away, independent
        // of the callback.
        if (result == 1) {
            LogUtils.error(TAG, "Get new story list api failed.");
            sendRetryMessage();
        }
    }

    /**
     * Called only from the runnables posted by initDispatcher and registerForStoryList, so it runs
     * on the handler thread. mIsInitialized is set first, so a second init runnable already in the
     * queue sees it and skips. Messages 2009 and 2001 are queued here but run only after this
     * method returns, because they use the same thread.
     */
    private void initStoryReceiver() {
        mIsInitialized = true;
        initListeners();
        mStoryListHandler.sendEmptyMessage(2009);
        mStoryListHandler.sendEmptyMessage(2001);
        registerContactObserver();
        registerBlackListObserver();
        StoryReactionHelper.getInstance().setOnCommentsChangedListener(mCommentChangeListener);
        StoryReactionHelper.getInstance().registerCommentListener(AppHolder.getInstance().getContext());
        FailedCommentsHelper.getInstance().addFailedCommentsListener(mFailedCommentsListener);
        FailedCommentsHelper.getInstance().registerCommentListener();
        // Blocked ids are loaded before any queued load message can run, so the first reorder
        // already filters out blocked users.
        updateBlockedAccountIds();
        // start story sync.
        StorySyncHelper.init();

        // Set all old sending(SENDING) comments as failed(SEND_FAIL).
        ThreadExecutor
                .getInstance()
                .execute(
                        () -> {
                            // The database update runs on the ThreadExecutor pool rather than on
                            // the story handler thread. Every comment still marked as sending at
                            // this point is set to failed.
                            StoryDbManager.getInstance().updatePublishingCommentsAsFailed();
                        });
    }

    /**
     * The first-run flag is saved before switching to database mode, so a restart after this point
     * loads from the database. Message 2003 continues the sequence on the handler thread.
     */
    private void onStoryFetchFromServerSuccess() {
        // Remember that the stories were fetched from server
        SharedPreferencesUtils.setMeetimeStoryInitialized(AppHolder.getInstance().getContext());
        mIsInitFromServer = false;
        mStoryListHandler.sendEmptyMessage(2003);
    }

    /**
     * Needs a positive server time before loading; otherwise it waits for the network or schedules
     * a retry. When reached from fetchAllStoryList, mIsInitFromServer is false, so
     * sendRetryMessage uses the flat 2000 ms delay with no cap.
     */
    public void initStoryListFromDb() {
        long serverTime = CaasUtil.getCurServerTime();
        if (serverTime <= 0) {
            boolean isConnected = NetworkStatusManager.getInstance().isNetworkAvailable();
            LogUtils.info(TAG, String.format(Locale.ENGLISH, "Invalid server time, network available: %b", isConnected));
            if (!isConnected) {
                registerNetworkListener();
            } else {
                sendRetryMessage();
            }
            return;
        }
        // Notify that a valid server time is available.
        EventBus.getDefault().post(new DispatcherEvents.ServerTimeReceivedEvent());
        LogUtils.info(TAG, "Valid server time received.");

        // Official stories are appended after the active ones. filterStoryItemsFromDb groups both
        // by user id, so each official account ends up as one entry.
        List<StoryItem> storyItems = StoryDbManager.getInstance().queryAllActiveStoryItems();
        // Get all published official stories.
        List<StoryItem> officialStoryItems = StoryDbManager.getInstance().getAllOfficialStories();
        if (!CollectionHelper.isEmpty(officialStoryItems)) {
            storyItems.addAll(officialStoryItems);
        }
        filterStoryItemsFromDb(storyItems);
        onStoryListInitSuccess();
    }

    /**
     * Rebuilds mStoryUserList by grouping flat story items by user id and drops items that have no
     * user. Example: items a(u1), b(u2), c(u1) give entry u1 with a and c and entry u2 with b,
     * before reordering. Empty input still notifies, so registrants receive an empty list.
     */
    private void filterStoryItemsFromDb(List<StoryItem> storyItems) {
        mStoryUserList.clear();
        if (CollectionHelper.isEmpty(storyItems)) {
            notifyStoryUserList();
            return;
        }
        for (StoryItem storyItem : storyItems) {
            User user = storyItem.getUser();
            if (user == null) {
                continue;
            }
            Optional<StoryUserItem> existingUser = mStoryUserList.stream()
                    .filter(item -> TextUtils.equals(item.getUserId(), user.getId()))
                    .findAny();
            if (existingUser.isPresent()) {
                // Plain addStoryItems is used here instead of addStoryItemsToUser;
                // updateFailedComments and updateUnreadComments below recompute the flags for all
                // users in one pass.
                existingUser.get().addStoryItems(Collections.singletonList(storyItem));
                continue;
            }
            StoryUserItem storyUser = new StoryUserItem();
            storyUser.setUserId(user.getId());
            storyUser.addStoryItems(Collections.singletonList(storyItem));
            mStoryUserList.add(storyUser);
        }
        // updateFailedComments ends with its own reorderStoryUserList, so the list is reordered
        // and notified both there and again by the call below.
        updateFailedComments();
        updateUnreadComments();
        reorderStoryUserList();
    }

    /**
     * Acts only while a permission callback is registered, which happens when
     * registerContactObserver ran without contacts permission. It then queues message 2013 on the
     * handler thread.
     */
    public void refreshStoryListOnPermissionAvailable() {
        if (mPermissionListener != null && mStoryListHandler != null) {
            mStoryListHandler.sendEmptyMessage(2013);
        }
    }

    /**
     * Registers the contact observer now that reading contacts is allowed and re-sends the current
     * list. It then drops the permission callback, so refreshStoryListOnPermissionAvailable stops
     * acting.
     */
    public void onPermissionGranted() {
        registerContactObserver();
        notifyStoryUserList();
        unregisterPermissionCallback();
    }

    /**
     * Blocked ids are reloaded first, because reorderStoryUserList removes users based on the set
     * as it stands at that moment.
     */
    public void onBlackListDbChange() {
        LogUtils.info(TAG, "Black list database content changed");
        updateBlockedAccountIds();
        reorderStoryUserList();
    }

    /**
     * Removes users whose id is in the blocked set and sends an expiry notice for each of their
     * stories to the state-change listeners, with the current-user flag false. It does nothing
     * when either the set or the list is empty.
     */
    private void removeBlockedUsers() {
        if (CollectionHelper.isEmpty(mBlockedAccountIds) || CollectionHelper.isEmpty(mStoryUserList)) {
            return;
        }
        List<StoryUserItem> blackListStoryUsers = mStoryUserList.stream()
                .filter(user -> mBlockedAccountIds.contains(user.getUserId()))
                .collect(Collectors.toList());
        if (blackListStoryUsers.isEmpty()) {
            return;
        }
        removeUsersFromStoryList(blackListStoryUsers);
        blackListStoryUsers.forEach(item -> item.getStoryItems().forEach(
                storyItem -> DispatcherHelper.notifyStoryExpiry(item.getUserId(),
                storyItem.getTopicId(), false, mStoryStateChangeListener)));
    }

    /**
     * An archive removes the story from the user's entry, just as a delete does. Only publish type
     * 1 with a topic and account id is accepted. Passing isNotifyToHiCall true, as
     * onStatusDeleteEvent does, skips forwarding to the state-change listeners.
     */
    public void onReceiveArchiveEvent(StoryMakePrivateEntity entity, boolean isNotifyToHiCall) {
        LogUtils.info(TAG, "archive story notification received: " + isNotifyToHiCall);
        if (entity == null || TextUtils.isEmpty(entity.getTopicId())
                || entity.getPublishType() != 1
                || TextUtils.isEmpty(entity.getAccountId())) {
            LogUtils.error(TAG, "invalid story delete notification");
            return;
        }
        if (!isNotifyToHiCall) {
            DispatcherHelper.notifyStoryMakePrivate(entity, mStoryStateChangeListener);
        }
        // The state-change listeners above are told even when the list is empty; only the list
        // update and the EventBus post are skipped.
        if (mStoryUserList.isEmpty()) {
            LogUtils.debug(TAG, "no story present.");
            return;
        }
        removeStoryFromList(entity.getAccountId(), entity.getTopicId());
        // Notify listeners that the story list changed
        EventBus.getDefault().post(new DispatcherEvents.StoryListInitSuccessEvent());
    }

    /**
     * Applies the same entry checks as the archive path. A RISK_DELETE of the current user's own
     * story keeps the story in the list and marks it instead; every other delete removes the
     * story.
     */
    public void onReceiveDeleteEvent(StoryDeleteEntity entity, boolean isNotifyToHiCall) {
        LogUtils.info(TAG, "delete story notification received: " + isNotifyToHiCall);
        if (entity == null || TextUtils.isEmpty(entity.getTopicId())
                || entity.getPublishType() != 1
                || TextUtils.isEmpty(entity.getAccountId())) {
            LogUtils.error(TAG, "invalid story delete notification");
            return;
        }
        if (!isNotifyToHiCall) {
            DispatcherHelper.notifyStoryDelete(entity, mStoryStateChangeListener);
        }
        if (mStoryUserList.isEmpty()) {
            LogUtils.debug(TAG, "no story present.");
            return;
        }
        if (TextUtils.equals(entity.getEventType(), "RISK_DELETE")
                && StoryUtils.isCurrentUser(entity.getAccountId())) {
            updateRiskControlInStoryList(entity.getAccountId(), entity.getTopicId());
        } else {
            removeStoryFromList(entity.getAccountId(), entity.getTopicId());
        }
        // Notify listeners that the story list changed
        EventBus.getDefault().post(new DispatcherEvents.StoryListInitSuccessEvent());
    }

    /**
     * Keeps the item in the owner's entry but sets private policy 6, a view count of 0 and an
     * empty comment list, then reorders and notifies. Nothing happens if the user or topic is not
     * in the list.
     */
    private void updateRiskControlInStoryList(String accountId, String topicId) {
        mStoryUserList.stream()
                .filter(item -> TextUtils.equals(item.getUserId(), accountId))
                .findAny()
                .ifPresent(
                        user -> {
                            user.getStoryItems().stream()
                                    .filter(item -> TextUtils.equals(item.getTopicId(), topicId))
                                    .findAny()
                                    .ifPresent(
                                            story -> {
                                                LogUtils.info(TAG, "Update risk control in story item");
                                                story.setPrivatePolicy(6);
                                                story.setViewCount(0);
                                                story.setComments(new ArrayList<>());
                                                reorderStoryUserList();
                                            });
                        });
    }

    /**
     * A positive display duration counts as active straight away. Otherwise its absolute value is
     * read as hours since creation: duration -24 with createTime T stays active while T + 24 ×
     * 3,600,000 ms is later than StoryTimeUtils.getCurrentTime(). The cast to long comes before
     * the multiplication, so the product cannot overflow int.
     */
    private boolean isActiveStory(StoryInfoEntity infoEntity) {
        int validityDuration = infoEntity.getDisplayDuration();
        return validityDuration > 0
                || infoEntity.getCreateTime()
                        + (long) Math.abs(validityDuration) * (60 * 60 * 1000)
                        > StoryTimeUtils.getCurrentTime();
    }

    /**
     * Rejects null entities, missing ids, publish types other than 1, and stories that
     * isActiveStory says have expired.
     */
    private boolean isValidStoryInfoEntity(StoryInfoEntity infoEntity) {
        if (infoEntity == null
                || TextUtils.isEmpty(infoEntity.getAccountId())
                || TextUtils.isEmpty(infoEntity.getTopicId())
                || infoEntity.getPublishType() != 1
                || !isActiveStory(infoEntity)) {
            return false;
        }
        return true;
    }

    /**
     * Reads only saved-contact users from the snapshot, under its lock; a read status of 0 counts
     * as unread.
     */
    public boolean isUnreadStoriesPresent() {
        return getLastNotifiedList(true).stream()
                .anyMatch(contact -> contact.getReadStatus() == 0);
    }

    /**
     * Same as above, but restricted to the accounts that StoryUtils treats as the team account.
     */
    public boolean isOfficialUnreadStoriesPresent() {
        return getLastNotifiedList(true).stream()
                .filter(storyItem -> StoryUtils.isMeeTimeTeam(storyItem.getUserId()))
                .anyMatch(contact -> contact.getReadStatus() == 0);
    }

    /**
     * Keeps only the valid, active entries, then looks up each one's stored copy by topic id.
     * Entries missing from the database, or stored with private policy 3 or 7, are skipped. The
     * topic ids actually added are marked as new, while the notification check receives the whole
     * filtered list, including any skipped entries.
     */
    public void onReceiveOfficialStoryEvent(GetStoryRespEntity officialStoryNotification) {
        LogUtils.info(TAG, "new official story event received");
        if (officialStoryNotification == null || CollectionHelper.isEmpty(officialStoryNotification.getStoryInfoList())) {
            LogUtils.info(TAG, "Ignoring official story event notification.");
            return;
        }
        List<StoryInfoEntity> officialStoryList = officialStoryNotification.getStoryInfoList().stream()
                .filter(storyInfoEntity -> isValidStoryInfoEntity(storyInfoEntity))
                .collect(Collectors.toList());
        if (CollectionHelper.isEmpty(officialStoryList)) {
            LogUtils.info(TAG, "Empty official story event notification.");
            return;
        }
        HaHelper.onEvent("7132");
        List<String> filterOfficialTopicIds = new ArrayList<>();
        officialStoryList.forEach(
                officialStory ->
                        StoryDbManager.getInstance()
                                .getMomentsByTopicId(officialStory.getTopicId())
                                .ifPresent(
                                        officialStoryItem -> {
                                            if (officialStoryItem.getPrivatePolicy() == 3
                                                    || officialStoryItem.getPrivatePolicy() == 7) {
                                                return;
                                            }
                                            Optional<StoryUserItem> user =
                                                    mStoryUserList.stream()
                                                            .filter(existingItem -> TextUtils.equals(
                                                                    existingItem.getUserId(),
                                                                    officialStory.getAccountId()))
                                                            .findAny();
                                            if (user.isPresent()) {
                                                addStoryItemsToUser(
                                                        user.get(), Collections.singletonList(officialStoryItem));
                                            } else {
                                                StoryUserItem officialStoryUser = new StoryUserItem();
                                                officialStoryUser.setUserId(officialStory.getAccountId());
                                                addStoryItemsToUser(
                                                        officialStoryUser, Collections.singletonList(officialStoryItem));
                                                mStoryUserList.add(officialStoryUser);
                                            }
                                            filterOfficialTopicIds.add(officialStoryItem.getTopicId());
                                        }));
        // The list is reordered and notified once, after all the official items have been added,
        // rather than once per item.
        reorderStoryUserList();
        DispatcherHelper.addNewStoryTopicIds(filterOfficialTopicIds);
        DispatcherHelper.checkShowStoryNotification(officialStoryList);
    }

    /**
     * Adds a newly published story using its database copy. Duplicate topic ids and stories with
     * private policy 3 or 7 are ignored. A user who gets a new entry here is also handed to
     * StorySyncHelper for syncing.
     */
    public void onReceivePublishEvent(StoryPublishEntity publishNotification) {
        LogUtils.info(TAG, "new story received");
        if (publishNotification == null
                || TextUtils.isEmpty(publishNotification.getTopicId())
                || publishNotification.getPublishType() != 1
                || TextUtils.isEmpty(publishNotification.getAccountId())) {
            LogUtils.info(TAG, "Ignoring story publish notification.");
            return;
        }
        // check and handle error code and msg.
        StoryUtils.checkAndHandleErrorCode(publishNotification, this);

        // If the topic is already present under any user, processing stops here, so repeated
        // pushes of the same story change nothing.
        if (!mStoryUserList.isEmpty()
                && mStoryUserList.stream()
                                .flatMap(user -> user.getStoryItems().stream())
                                .filter(
                                        story ->
                                                TextUtils.equals(
                                                        publishNotification.getTopicId(), story.getTopicId()))
                                .findAny()
                                .isPresent()) {
            LogUtils.info(TAG, "duplicate story");
            return;
        }
        StoryDbManager.getInstance()
                .getMomentsByTopicId(publishNotification.getTopicId())
                .ifPresent(
                        storyItem -> {
                            if (storyItem.getPrivatePolicy() == 3
                                    || storyItem.getPrivatePolicy() == 7) {
                                LogUtils.info(TAG, "Ignoring story item, hidden for policy.");
                                return;
                            }
                            Optional<StoryUserItem> user =
                                    mStoryUserList.stream()
                                            .filter(
                                                    existingItem ->
                                                            TextUtils.equals(
                                                                    existingItem.getUserId(),
                                                                    publishNotification.getAccountId()))
                                            .findAny();
                            if (user.isPresent()) {
                                // Only the current user's own entry is checked for a placeholder
                                // whose topic id equals the new item's publish id. This happens
                                // before the add, so the placeholder is gone by the time the real
                                // item is added.
                                if (StoryUtils.isCurrentUser(publishNotification.getAccountId())) {
                                    checkStatusForPublishingStory(user.get(), storyItem, publishNotification);
                                }
                                addStoryItemsToUser(user.get(), Collections.singletonList(storyItem));
                            } else {
                                StoryUserItem storyUser = new StoryUserItem();
                                storyUser.setUserId(publishNotification.getAccountId());
                                addStoryItemsToUser(storyUser, Collections.singletonList(storyItem));
                                mStoryUserList.add(storyUser);
                                StorySyncHelper.getInstance().addAccountIds(
                                        Collections.singletonList(publishNotification.getAccountId()));
                            }
                            reorderStoryUserList();
                            DispatcherHelper.addRedDotDetails(publishNotification);
                        });
    }

    /**
     * Updates the view count in place and refreshes the snapshot without messaging registrants.
     * State-change listeners receive the entity as message 1028 before the count is set.
     */
    public void onReceiveViewTimesUpdateEvent(ViewTimesEntity viewTimesNotification) {
        LogUtils.info(TAG, "View times update notification received");
        if (StoryUtils.isInvalidViewTimesEntity(viewTimesNotification)) {
            LogUtils.error(TAG, "invalid story view times update notification");
            return;
        }
        mStoryUserList.stream()
                .filter(user -> TextUtils.equals(user.getUserId(), viewTimesNotification.getAccountId()))
                .findAny()
                .ifPresent(
                        user -> {
                            user.getStoryItems().stream()
                                    .filter(
                                            story ->
                                                    TextUtils.equals(
                                                            story.getTopicId(), viewTimesNotification.getTopicId()))
                                    .findAny()
                                    .ifPresent(
                                            story -> {
                                                notifyViewTimesUpdate(viewTimesNotification);
                                                LogUtils.debug(TAG, "Updating view times");
                                                story.setViewCount(viewTimesNotification.getViewTimes());
                                                // This refreshes the snapshot only: no
                                                // MSG_STORY_LIST is sent, no preference is written
                                                // and the alarm is not touched.
                                                List<StoryUserItem> copyStoryList = getNotifyList();
                                                // update last notified list with copy list
                                                updateLastNotifiedList(new StoryListNotifyEvent(copyStoryList));
                                            });
                        });
    }

    /**
     * State-change listeners are told first, then the list is pruned. CONTACTS_DELETE removes the
     * whole user entry. DEVICE_CONTACTS_DELETE removes only the stories from the given device and
     * needs a non-empty device id. Users not in the list are left alone.
     */
    public void onReceiveContactDeleteEvent(ContactsDeleteEntity contactsDeleteEntity) {
        LogUtils.info(TAG, "Contact delete event received");
        if (StoryUtils.isIgnoreContactDeleteEvent(contactsDeleteEntity)) {
            LogUtils.info(TAG, "Ignoring contact delete notify");
            return;
        }
        DispatcherHelper.notifyContactDelete(contactsDeleteEntity, mStoryStateChangeListener);
        StoryUserItem user =
                mStoryUserList.stream()
                        .filter(
                                item ->
                                        TextUtils.equals(item.getUserId(), contactsDeleteEntity.getAccountId()))
                        .findAny()
                        .orElse(null);
        if (user == null) {
            LogUtils.info(TAG, "Deleted user does not exist");
            return;
        }
        String eventType = contactsDeleteEntity.getEventType();
        switch (eventType) {
            case "CONTACTS_DELETE":
                removeUserOnContactDelete(user, contactsDeleteEntity);
                break;
            case "DEVICE_CONTACTS_DELETE":
                if (TextUtils.isEmpty(contactsDeleteEntity.getDeviceId())) {
                    LogUtils.error(TAG, "device id is empty");
                    return;
                }
                removeUserOnContactDeleteWithDeviceId(user, contactsDeleteEntity);
                break;
            default:
                LogUtils.error(TAG, "Invalid event type");
        }
    }

    /**
     * Finds the local placeholder whose topic id equals the new item's publish id, removes it, and
     * sends state-change listeners a SUCCESS event carrying the new topic id, the old id and the
     * create time. Example: placeholder tmp-1 and a server item with publish id tmp-1 and topic T9
     * produce an event for T9 that replaces tmp-1.
     */
    private void checkStatusForPublishingStory(StoryUserItem userItem, StoryItem newStoryItem, StoryPublishEntity entity) {
        userItem.getStoryItems().stream()
                .filter(item ->
                        TextUtils.equals(newStoryItem.getPublishId(), item.getTopicId()))
                .findAny()
                .ifPresent(oldItem -> {
                    LogUtils.info(TAG, "Story publish success.");
                    userItem.removeStoryItemByTopicId(oldItem.getTopicId());
                    PublishStoryEvent event = new PublishStoryEvent(
                            StoryPublishStatus.SUCCESS, newStoryItem.getTopicId(), oldItem.getTopicId(),
                            entity.getCreateTime(), null);
                    notifyPublishStatusChange(event);
                });
    }

    /**
     * Each handler gets its own Message with what 1007, but all of them share the same event
     * object as obj.
     */
    private void notifyPublishStatusChange(PublishStoryEvent event) {
        mStoryStateChangeListener.values()
                .forEach(
                        handler -> {
                            if (handler != null) {
                                handler.sendMessage(
                                        handler.obtainMessage(1007, event));
                            }
                        });
    }

    private void notifyViewTimesUpdate(ViewTimesEntity viewTimesEntity) {
        mStoryStateChangeListener.values()
                .forEach(
                        handler -> {
                            if (handler != null) {
                                handler.sendMessage(
                                        handler.obtainMessage(1028, viewTimesEntity));
                            }
                        });
    }

    /**
     * Removes the user, reorders and notifies, then drops the user's topic ids from the saved
     * story-list preference. The ids are read from the removed object, which still holds its
     * stories. Sync for that account is restarted last.
     */
    private void removeUserOnContactDelete(StoryUserItem user, ContactsDeleteEntity contactsDeleteEntity) {
        LogUtils.info(TAG, "Self user deleted from other user contacts");
        removeUsersFromStoryList(Collections.singletonList(user));
        reorderStoryUserList();
        List<String> topicIds = user.getStoryItems().stream()
                .map(StoryItem::getTopicId)
                .collect(Collectors.toList());
        SharedPreferencesUtils.removeStoryListTopicIds(AppHolder.getInstance().getContext(), topicIds);

        // restart story sync.
        StorySyncHelper.getInstance().restartSync(contactsDeleteEntity.getAccountId());
    }

    /**
     * Only stories whose device id matches are removed. Example: a user with stories from devices
     * D1 and D2 and an event for D1 keeps the D2 stories; if every story came from D1, the user
     * entry is removed as well.
     */
    private void removeUserOnContactDeleteWithDeviceId(StoryUserItem user,
            ContactsDeleteEntity contactsDeleteEntity) {
        LogUtils.info(TAG, "Self user deleted from other user contacts with device id");
        List<StoryItem> removeList = user.getStoryItems().stream()
                .filter(story -> TextUtils.equals(story.getDeviceId(), contactsDeleteEntity.getDeviceId()))
                .collect(Collectors.toList());
        List<String> topicIds = removeList.stream()
                .map(StoryItem::getTopicId)
                .collect(Collectors.toList());
        SharedPreferencesUtils.removeStoryListTopicIds(AppHolder.getInstance().getContext(), topicIds);
        removeStoryItemsFromUser(user, removeList);
        // The user is removed once all of its story items have been deleted.
        if (user.getStoryItems().isEmpty()) {
            removeUsersFromStoryList(Collections.singletonList(user));
        }
        reorderStoryUserList();

        // restart story sync.
        StorySyncHelper.getInstance().restartSync(contactsDeleteEntity.getAccountId());
    }

    /**
     * Does nothing to the list when the user or topic is absent, but the reminder check below runs
     * in every case.
     */
    private void removeStoryFromList(String accountId, String topicId) {
        mStoryUserList.stream()
                .filter(item -> TextUtils.equals(item.getUserId(), accountId))
                .findAny()
                .ifPresent(
                        user -> {
                            user.getStoryItems().stream()
                                    .filter(story -> TextUtils.equals(story.getTopicId(), topicId))
                                    .findAny()
                                    .ifPresent(
                                            story -> {
                                                LogUtils.debug(TAG, "Removing story from list.");
                                                removeStoryItemsFromUser(user, Collections.singletonList(story));
                                                if (user.getStoryItems().isEmpty()) {
                                                    removeUsersFromStoryList(Collections.singletonList(user));
                                                }
                                                reorderStoryUserList();
                                            });
                        });
        // Read after the reorder above, so the snapshot already reflects the removal. When no
        // other contact with stories remains, the pending reminder story is removed.
        List<StoryUserItem> copyStoryList = getAllContactsStoryItems();
        if (copyStoryList.size() == 0) {
            LogUtils.info(TAG, "not exist reminder story");
            StoryReminderUtils.removeReminderStory();
        }
    }

    /**
     * Returns saved-contact users from the snapshot, leaving out the logged-in account and the
     * team accounts. The account id is looked up again for each item.
     */
    @NonNull
    public List<StoryUserItem> getAllContactsStoryItems() {
        return getLastNotifiedList(true).stream()
                .filter(item -> !TextUtils.equals(item.getUserId(),
                        AccountUtils.getAccountId(AppHolder.getInstance().getContext()))
                        && !StoryUtils.isMeeTimeTeam(item.getUserId()))
                .collect(Collectors.toList());
    }

    /**
     * Copies each user through getCopy. setViewStoryList then sets start topics on the objects
     * getCopy returns rather than on the snapshot entries.
     */
    private List<StoryUserItem> getCurrentStoryList(boolean needAccountStory) {
        List<StoryUserItem> copyList = new ArrayList<>();
        for (StoryUserItem userDTO : getLastNotifiedList(needAccountStory)) {
            copyList.add(userDTO.getCopy());
        }
        return copyList;
    }

    public boolean isStoryListEmpty() {
        return mStoryUserList.isEmpty();
    }

    /**
     * Decision point of the load. The first run goes to the server when online and otherwise waits
     * for the network; later runs load from the database.
     */
    public void fetchAllStoryList() {
        boolean isConnected = NetworkStatusManager.getInstance().isNetworkAvailable();
        LogUtils.info(TAG, "fetchAllStoryList, isNetworkAvailable: " + isConnected);
        if (mIsInitFromServer) {
            if (isConnected) {
                initStoryListFromServer();
            } else {
                registerNetworkListener();
            }
            return;
        }
        initStoryListFromDb();
    }

    /**
     * Clears per-account state, observers and the permission callback and stops sync, but keeps
     * the handler thread so that a later login can initialise again. An empty mCurrentUserId lets
     * checkNewUserLogin adopt the next account without another reset.
     */
    public void resetDispatcher() {
        LogUtils.info(TAG, "Dispatcher reset.");
        unInitEvents();
        StoryReactionHelper.getInstance().removeCommentsChangedListener(mCommentChangeListener);
        unregisterContactObserver();
        unregisterBlackListObserver();
        unregisterPermissionCallback();
        StorySyncHelper.getInstance().stopSync();
        mIsInitialized = false;
        mCurrentUserId = "";
        isStoryListInitialized = false;
        DispatcherHelper.clearStoryNotification();
    }

    /**
     * Initialises only when the story feature is enabled, login has succeeded, and the kick-out
     * value stored in preferences is 0.
     */
    public static void checkInitDispatcher() {
        boolean supportToStoryFeature = AppConfig.getInstance().isSupportStatusStoryFeature();
        if (supportToStoryFeature && SharedPreferencesUtils.isHiCallLoginSuccess(
                AppHolder.getInstance().getContext())) {
            int kickoutCurDevice = SharedPreferencesUtils.getKickoutCurDevice(AppHolder.getInstance().getContext());
            if (kickoutCurDevice == 0) {
                LogUtils.info(TAG, "Check to init dispatcher, login is success");
                initDispatcher();
            }
        }
    }

    /**
     * Posts rather than running inline, so the login check and initialisation run on the handler
     * thread, in order with any queued list messages.
     */
    public static void initDispatcher() {
        LogUtils.info(TAG, "Init story dispatcher.");
        StoryUserListDispatcher instance = StoryUserListDispatcher.getInstance();
        instance.mStoryListHandler.post(
                () -> {
                    instance.checkNewUserLogin();
                    if (!instance.mIsInitialized) {
                        instance.initStoryReceiver();
                    } else {
                        LogUtils.info(TAG, "Dispatcher already initialised");
                    }
                });
    }

    /**
     * Three cases: with no stored account, the current one is adopted; a different non-empty
     * account triggers resetDispatcher and is then adopted; an empty or identical account changes
     * nothing. Example: stored A and current B resets and stores B, and the caller then finds
     * mIsInitialized false and runs initStoryReceiver again.
     */
    private void checkNewUserLogin() {
        String currentAccId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (TextUtils.isEmpty(mCurrentUserId)) {
            mCurrentUserId = currentAccId;
            LogUtils.info(TAG, "No current user set.");
        } else if (!TextUtils.isEmpty(currentAccId) && !TextUtils.equals(mCurrentUserId, currentAccId)) {
            resetDispatcher();
            mCurrentUserId = currentAccId;
        }
    }

    /**
     * Stores the handler, then on the handler thread either initialises the dispatcher or queues
     * message 2000 carrying this handler. A handler registered before initialisation receives
     * nothing from this call itself, only from later notifications.
     */
    public void registerForStoryList(final String key, final Handler handler) {
        if (handler == null || TextUtils.isEmpty(key) || !AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        mStoryListRegistrants.put(key, handler);
        mStoryListHandler.post(
                () -> {
                    checkNewUserLogin();
                    if (!mIsInitialized) {
                        initStoryReceiver();
                    } else {
                        mStoryListHandler.sendMessage(mStoryListHandler.obtainMessage(2000,
                                handler));
                    }
                });
    }

    public void unRegisterForStoryList(final String key) {
        mStoryListRegistrants.remove(key);
    }

    // Used for retrying if server api failed.
    private void sendRetryMessage() {
        // Pending 2002 messages are cleared first, so consecutive failures do not pile up several
        // load attempts from this method.
        removeRetryMessages();
        // Server path: delay = 2000 + 2000 × count, so retries 0, 1 and 2 wait 2000, 4000 and 6000
        // ms. Once the count reaches 3, clearing mIsInitFromServer sends the next
        // fetchAllStoryList down the database branch. Database-path retries use a flat 2000 ms
        // with no limit.
        if (mIsInitFromServer && mRetryCount < INIT_STORY_LIST_MAX_RETRY) {
            LogUtils.info(TAG, "Retry story list download from server");
            mStoryListHandler.sendEmptyMessageDelayed(2002, RETRY_TIME + (RETRY_TIME * mRetryCount));
            mRetryCount++;
        } else {
            if (mIsInitFromServer) {
                LogUtils.info(TAG, "Story list download retry reached max limit");
                mIsInitFromServer = false;
            }
            mStoryListHandler.sendEmptyMessageDelayed(2002, RETRY_TIME);
        }
    }

    private void removeRetryMessages() {
        if (mStoryListHandler.hasMessages(2002)) {
            mStoryListHandler.removeMessages(2002);
        }
    }

    /**
     * HandlerThread.getLooper waits until the thread has prepared its looper, so the handler is
     * bound before the constructor returns.
     */
    private void startHandlerThread() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        mStoryListHandler = new StoryUserListHandler(this, mHandlerThread.getLooper());
    }

    /**
     * HandlerThread.quit discards pending messages, so any queued retry or load message is dropped
     * along with the thread.
     */
    private void stopHandlerThread() {
        mHandlerThread.quit();
        mHandlerThread = null;
        mStoryListHandler = null;
    }

    /**
     * Final step of a database load: the network listener and retries end, and old-story cleanup
     * starts. Unread topics are marked new only when mIsAppInitialized shows a first server load,
     * while old red-dot ids are recorded every time. isStoryListInitialized is set before the
     * event is posted, so subscribers see it as true.
     */
    private void onStoryListInitSuccess() {
        LogUtils.info(TAG, "Story list init success.");
        unRegisterNetworkListener();
        removeRetryMessages();
        OldStoryCleanUpUtils.initOldStoryCleanup();
        List<StoryUserItem> currStoryList = getLastNotifiedList(false);
        if (!currStoryList.isEmpty() && mIsAppInitialized) {
            List<String> unReadTopicIds = DispatcherHelper.getUnreadTopicIds(currStoryList);
            DispatcherHelper.addNewStoryTopicIds(unReadTopicIds);
        }
        DispatcherHelper.addOldRedDotTopicIds(currStoryList);
        // start story sync.
        StorySyncHelper.getInstance().startSync();
        isStoryListInitialized = true;
        EventBus.getDefault().post(new DispatcherEvents.StoryListInitSuccessEvent());
    }

    /**
     * Adding stories always rechecks the badges: the current user gets the unread comment and like
     * check, and every other user gets the failed-comment check.
     */
    private void addStoryItemsToUser(StoryUserItem user, List<StoryItem> storyItems) {
        user.addStoryItems(storyItems);
        if (StoryUtils.isCurrentUser(user.getUserId())) {
            checkUnreadComments(user);
        } else {
            checkFailedComments(user);
        }
    }

    /**
     * Removal counterpart of addStoryItemsToUser. If a removed story carried a badge, the recheck
     * moves the badge to another story or clears it.
     */
    public void removeStoryItemsFromUser(StoryUserItem user, List<StoryItem> storyItems) {
        user.removeStoryItems(storyItems);
        if (StoryUtils.isCurrentUser(user.getUserId())) {
            checkUnreadComments(user);
        } else {
            checkFailedComments(user);
        }
    }

    /**
     * Writes nothing before the first completed load. For example, the early list that
     * initStoryList notifies on a fresh start is not saved.
     */
    private void updateStoryListPreference(List<StoryUserItem> copyStoryList) {
        if (!isStoryListInitialized) {
            LogUtils.info(TAG, "updateStoryListPreference, not initialized");
            return;
        }
        DispatcherHelper.updateStoryListPreference(copyStoryList);
    }

    /**
     * Central publish step: cancel any alarm, take a shallow snapshot after filling in stranger
     * details, save the saved-contact users to preferences, and store the snapshot. It then
     * messages each registrant, informs contacts, rearms the expiry alarm and updates the system
     * notification from the working list. The snapshot is stored before the messages are sent, so
     * getters called while handling them see the new list.
     */
    public void notifyStoryUserList() {
        cancelRefreshListAlarm();
        List<StoryUserItem> copyStoryList = getNotifyList();
        updateStoryListPreference(copyStoryList.stream()
                .filter(item -> item.isSavedContact())
                .collect(Collectors.toList()));
        updateLastNotifiedList(new StoryListNotifyEvent(copyStoryList));
        // Each registrant gets a fresh StoryListNotifyEvent, but all of them wrap the same list
        // copy.
        mStoryListRegistrants
                .values()
                .forEach(
                        item -> {
                            if (item == null) {
                                return;
                            }
                            item.sendMessage(
                                    item.obtainMessage(MSG_STORY_LIST, new StoryListNotifyEvent(copyStoryList)));
                        });
        DispatcherHelper.notifyHiContact(copyStoryList);
        // The alarm is rearmed from the new state after being cancelled at the top, so no alarm
        // armed for an older list stays pending.
        setListRefreshTimer();
        DispatcherHelper.updateStoryNotification(mStoryUserList);
    }

    /**
     * Stranger details are written into the working-list entries in place; the returned list is
     * new, but the StoryUserItem objects in it are shared.
     */
    private List<StoryUserItem> getNotifyList() {
        DispatcherHelper.updateStoryListWithStrangerDetails(mStoryUserList);
        return new ArrayList<>(mStoryUserList);
    }

    /**
     * Targeted resend to one registrant. It is ignored before initialisation or for a handler that
     * is not currently registered. Unlike the broadcast version, it stores no snapshot and touches
     * neither the preferences nor the alarm.
     */
    public void notifyStoryUserList(Handler registrantHandler) {
        List<StoryUserItem> copyStoryList = getNotifyList();
        if (mIsInitialized
                && registrantHandler != null
                && mStoryListRegistrants.containsValue(registrantHandler)) {
            registrantHandler.sendMessage(
                    registrantHandler.obtainMessage(MSG_STORY_LIST, new StoryListNotifyEvent(copyStoryList)));
        }
    }

    /**
     * Replaces the snapshot contents under the lock. The list object itself is never reassigned in
     * this class, which is what makes locking on it consistent.
     */
    private void updateLastNotifiedList(StoryListNotifyEvent storyList) {
        synchronized (mLastNotifiedList) {
            mLastNotifiedList.clear();
            mLastNotifiedList.addAll(storyList.getStoryList());
        }
    }

    /**
     * Puts a JSON round-trip copy of the item into the matching snapshot user, so the snapshot
     * does not share that StoryItem object. indexOf relies on StoryItem equality; a result of -1
     * leaves the snapshot unchanged.
     */
    private void updateLastNotifiedList(StoryItem storyItem) {
        String userId = storyItem.getUser().getId();
        synchronized (mLastNotifiedList) {
            mLastNotifiedList.stream().filter(user -> TextUtils.equals(userId, user.getUserId())).findAny()
                    .ifPresent(
                            user -> {
                                int index = user.getStoryItems().indexOf(storyItem);
                                if (index != -1) {
                                    user.getStoryItems().set(index,
                                            JsonUtils.fromJson(JsonUtils.toJson(storyItem), StoryItem.class));
                                }
                            });
        }
    }

    /**
     * Posts a downloaded story update to the handler thread.
     *
     * @param storyItem StoryItem
     */
    public void updateDownloadedStory(StoryItem storyItem) {
        // The item must have a user, because the handler-side step reads getUser().getId().
        mStoryListHandler.sendMessage(mStoryListHandler.obtainMessage(2008, storyItem));
    }

    /**
     * Matches the user by id and then the item by StoryItem equality. The working list and the
     * snapshot are updated separately, each with its own JSON copy, so later changes to the
     * argument reach neither list.
     */
    public void updateDownloadedStoryInternal(StoryItem storyItem) {
        String userId = storyItem.getUser().getId();
        mStoryUserList.stream().filter(user -> TextUtils.equals(userId, user.getUserId())).findAny()
                .ifPresent(
                        user -> {
                            // Replace the matching story item with a copy of the given one
                            int index = user.getStoryItems().indexOf(storyItem);
                            if (index != -1) {
                                user.getStoryItems().set(index,
                                        JsonUtils.fromJson(JsonUtils.toJson(storyItem), StoryItem.class));
                            }
                        });
        // update last notified list with copy list.
        updateLastNotifiedList(storyItem);
    }

    /**
     * Finds the story user with the given account id in the last notified list.
     *
     * @param accountId account id
     * @return Optional value
     */
    public Optional<StoryUserItem> getStoryUserForAccountId(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return Optional.empty();
        }
        // Searches every user in the snapshot, whether or not they are a saved contact.
        return getLastNotifiedList(false).stream()
                .filter(user -> TextUtils.equals(user.getUserId(), accountId))
                .findAny();
    }

    /**
     * Ignored while the story feature is disabled, so no state-change listener is stored in that
     * case.
     */
    public void registerStoryStateChangeListener(String key, Handler handler) {
        if (handler == null || TextUtils.isEmpty(key) || !AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        mStoryStateChangeListener.put(key, handler);
    }

    public void unregisterStoryStateChangeListener(String key) {
        if (TextUtils.isEmpty(key) || !AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        mStoryStateChangeListener.remove(key);
    }

    public void removeDeletedStory(String topicId, String accountId, boolean isArchived) {
        DispatcherHelper.removeDeletedStory(topicId, accountId, isArchived, mStoryListHandler);
    }

    /**
     * The listener is given the story handler, and a second registration does nothing. It stays
     * registered until unRegisterNetworkListener, which onStoryListInitSuccess calls.
     */
    private void registerNetworkListener() {
        if (mNetworkListener == null) {
            mNetworkListener = new NetworkListener(mStoryListHandler);
            NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
        }
    }

    private void unRegisterNetworkListener() {
        if (mNetworkListener != null) {
            NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
            mNetworkListener = null;
        }
    }

    /**
     * Without contacts permission it registers a permission callback instead; onPermissionGranted
     * later calls this method again.
     */
    private void registerContactObserver() {
        if (!MeetimePermissionManager.hasReadContactsPermission()) {
            LogUtils.error(TAG, "No contacts read permission");
            registerPermissionCallback();
            return;
        }
        if (mContactObserver == null) {
            mContactObserver = new ContactsObserver(this, mStoryListHandler);
            ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
        }
    }

    private void unregisterContactObserver() {
        if (mContactObserver != null && MeetimePermissionManager.hasReadContactsPermission()) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
            mContactObserver = null;
        }
    }

    /**
     * Watches the blacklist content URI including its descendants (notifyForDescendants is true),
     * and the observer is given the story handler.
     */
    private void registerBlackListObserver() {
        if (mBlackListObserver == null) {
            LogUtils.info(TAG, "Registered black list observer");
            Context context = AppHolder.getInstance().getContext();
            mBlackListObserver = new BlackListObserver(mStoryListHandler);
            context.getContentResolver()
                    .registerContentObserver(BlacklistApi.getBlackDbUri(), true, mBlackListObserver);
        }
    }

    private void unregisterBlackListObserver() {
        if (mBlackListObserver != null) {
            LogUtils.info(TAG, "Unregistered black list observer");
            Context context = AppHolder.getInstance().getContext();
            context.getContentResolver().unregisterContentObserver(mBlackListObserver);
            mBlackListObserver = null;
        }
    }

    private void registerPermissionCallback() {
        if (mPermissionListener == null) {
            mPermissionListener = new PermissionGrantedCallback(mStoryListHandler);
            MeetimePermissionManager.getInstance().addPermissionGrantedListener(mPermissionListener);
        }
    }

    private void unregisterPermissionCallback() {
        if (mPermissionListener != null) {
            MeetimePermissionManager.getInstance().removePermissionGrantedListener(mPermissionListener);
            mPermissionListener = null;
        }
    }

    private void registerStoryListStateListener() {
        CaasKitMsgDispatcher.getInstance()
                .registerReceiver("receiver_story_list", mStoryListHandler);
    }

    private void unRegisterStoryListStateListener() {
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("receiver_story_list");
    }

    /**
     * Asks DispatcherHelper for the next expiry delay of user stories and of official stories;
     * each call sets its flag when something is about to expire. If both are flagged the smaller
     * delay is used, if one is flagged its delay is used, and if neither is flagged no alarm is
     * set. Example: user 30000 ms and official 90000 ms with both flagged arm the alarm in 30000
     * ms.
     */
    private void setListRefreshTimer() {
        if (mStoryUserList.isEmpty()) {
            return;
        }
        AtomicBoolean isUserStoryAboutToExpire = new AtomicBoolean(false);
        long firstExpiryTime = DispatcherHelper.getUserStoriesExpiryTime(isUserStoryAboutToExpire, mStoryUserList);
        AtomicBoolean isOfficialStoryAboutToExpire = new AtomicBoolean(false);
        long expiryTime = DispatcherHelper.getOfficialStoriesExpiryTime(isOfficialStoryAboutToExpire, mStoryUserList);
        if (isUserStoryAboutToExpire.get() && isOfficialStoryAboutToExpire.get()) {
            // Both user and official stories are expiring.
            // Calculate shortest expiry time
            long expiryTimeInMills = Math.min(firstExpiryTime, expiryTime);
            // A delay of zero or less means something has already expired, so refreshStoryList
            // runs now. Its reorder notifies and calls back here with the expired items removed.
            if (expiryTimeInMills > 0L) {
                setTimer(expiryTimeInMills);
            } else {
                refreshStoryList();
            }
            return;
        }
        if (!isUserStoryAboutToExpire.get() && !isOfficialStoryAboutToExpire.get()) {
            // Nothing is expiring.
            return;
        }
        // When only official stories are expiring, their delay replaces the user delay, so a
        // single path below arms the alarm.
        if (!isUserStoryAboutToExpire.get()) {
            firstExpiryTime = expiryTime;
        }
        // Either user or official stories are expiring.
        if (firstExpiryTime > 0L) {
            setTimer(firstExpiryTime);
        } else {
            refreshStoryList();
        }
    }

    /**
     * ELAPSED_REALTIME does not wake the device, and the listener runs on mStoryListHandler. When
     * no AlarmManager is available, nothing is armed and the running flag stays false.
     */
    private void setTimer(long expiryTimeInMills) {
        DispatcherHelper.getAlarmManager().ifPresent(alarmManager -> {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + expiryTimeInMills,
                    TAG, mAlarmListener, mStoryListHandler);
            mIsAlarmRunning = true;
        });
    }

    /**
     * Collects expired user stories through DispatcherHelper and expired team-account stories,
     * removes users left with no stories, cleans up the expired topics, and then reorders and
     * notifies.
     */
    private void refreshStoryList() {
        List<StoryItem> expiredList = new ArrayList<>();

        DispatcherHelper.addExpiredUserStories(mStoryUserList, expiredList, this, mStoryStateChangeListener);

        refreshMeetimeTeamStoryList(expiredList);

        // This sweep runs after both collectors, so a user emptied by either one is removed.
        removeUsersFromStoryList(mStoryUserList.stream()
                .filter(user -> user.getStoryItems().isEmpty())
                .collect(Collectors.toCollection(ArrayList::new)));

        List<String> expiredTopicIds = expiredList.stream().map(
                StoryItem::getTopicId).collect(Collectors.toList());
        OldStoryCleanUpUtils.cleanUpExpiredStories(expiredTopicIds);

        reorderStoryUserList();
    }

    /**
     * For each team account, removes its expired stories through removeStoryItemsFromUser,
     * notifies the state-change listeners once per story, and appends the stories to expiredList
     * for cleanup.
     */
    private void refreshMeetimeTeamStoryList(List<StoryItem> expiredList) {
        mStoryUserList.stream()
                .filter(user -> StoryUtils.isMeeTimeTeam(user.getUserId()))
                .forEach(
                        user -> {
                            List<StoryItem> mtExpiredList = DispatcherHelper.getExpiredMeeTimeTeamStories(user);
                            removeStoryItemsFromUser(user, mtExpiredList);
                            mtExpiredList.forEach(expiredStory ->
                                    DispatcherHelper.notifyStoryExpiry(
                                            user.getUserId(),
                                            expiredStory.getTopicId(),
                                            StoryUtils.isCurrentUser(user.getUserId()),
                                            mStoryStateChangeListener));
                            expiredList.addAll(mtExpiredList);
                        });
    }

    /**
     * The flag is cleared only when an AlarmManager is available. cancel uses the same listener
     * object that setTimer registered.
     */
    private void cancelRefreshListAlarm() {
        if (mIsAlarmRunning) {
            DispatcherHelper.getAlarmManager().ifPresent(alarmManager -> {
                mIsAlarmRunning = false;
                alarmManager.cancel(mAlarmListener);
            });
        }
    }

    /**
     * Every reorder first filters out blocked users, then replaces the list contents with
     * DispatcherHelper's ordering, then notifies. The list object is kept, so references to
     * mStoryUserList stay valid.
     */
    private void reorderStoryUserList() {
        removeBlockedUsers();
        List<StoryUserItem> updatedList = DispatcherHelper.getReorderedStoryList(mStoryUserList, this);
        mStoryUserList.clear();
        mStoryUserList.addAll(updatedList);
        notifyStoryUserList();
    }

    /**
     * List.remove matches by equals. Removal also clears badge state tied to the user: the latest
     * comment and like topics for the current user, or the failed-comment entry for anyone else.
     */
    private void removeUsersFromStoryList(List<StoryUserItem> removeUserList) {
        removeUserList.forEach(
                user -> {
                    mStoryUserList.remove(user);
                    if (StoryUtils.isCurrentUser(user.getUserId())) {
                        // Reset latest story topic ids when the current user is removed.
                        mLatestCommentedTopicId = "";
                        mLatestLikedTopicId = "";
                    } else {
                        // if story user is deleted from list, also remove from failed comments map.
                        mUserFailedCommentMap.remove(user.getUserId());
                    }
                });
    }

    public boolean isStoryListInitialized() {
        return isStoryListInitialized;
    }

    /**
     * True when any user in the snapshot, saved contact or not, has a story with this topic id.
     */
    public boolean isActiveStory(String story) {
        return getLastNotifiedList(false).stream()
                .flatMap(user -> user.getStoryItems().stream())
                .anyMatch(id -> TextUtils.equals(story, id.getTopicId()));
    }

    /**
     * The flag becomes the event's animate setting; updateStoryPublishStatus posts false when a
     * publish starts.
     */
    public void notifyStoryListVisibilityChange(boolean flag) {
        StoryListVisibleEvent storyListVisibilityObject = new StoryListVisibleEvent();
        storyListVisibilityObject.setAnimate(flag);
        EventBus.getDefault().post(storyListVisibilityObject);
    }

    public void sendDeviceContactDeleteEvent(ContactsDeleteEntity contactDelete) {
        mStoryListHandler.sendMessage(
                mStoryListHandler.obtainMessage(1026, contactDelete));
    }

    public void sendContactBlockEvent(SystemNoticeBlackListEntity blacklistNotification) {
        mStoryListHandler.sendMessage(
                mStoryListHandler.obtainMessage(
                        2017, blacklistNotification));
    }

    /**
     * Handles a story delete or archive event on the handler thread.
     *
     * @param event StoryDeleteEvent
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStatusDeleteEvent(StoryDeleteEvent event) {
        // Builds an entity with publish type 1 so it passes the checks in onReceiveArchiveEvent
        // and onReceiveDeleteEvent. It is run on the handler thread with isNotifyToHiCall true,
        // which skips forwarding to the state-change listeners.
        if (event == null || TextUtils.isEmpty(event.getTopicId())) {
            return;
        }
        if (event.isArchived()) {
            StoryMakePrivateEntity makePrivateEntity = new StoryMakePrivateEntity();
            makePrivateEntity.setTopicId(event.getTopicId());
            makePrivateEntity.setAccountId(event.getAccountId());
            makePrivateEntity.setPublishType(1);
            mStoryListHandler.post(() -> onReceiveArchiveEvent(makePrivateEntity, true));
        } else {
            StoryDeleteEntity deleteEntity = new StoryDeleteEntity();
            deleteEntity.setTopicId(event.getTopicId());
            deleteEntity.setPublishType(1);
            deleteEntity.setAccountId(event.getAccountId());
            mStoryListHandler.post(() -> onReceiveDeleteEvent(deleteEntity, true));
        }
    }

    /**
     * Runs on an EventBus background thread and only queues message 2010; events without an
     * account id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStoryDataCleared(StoryDataClearedEvent event) {
        if (event == null || TextUtils.isEmpty(event.getAccountId())) {
            return;
        }
        LogUtils.info(TAG, "Received story data cleared event");
        mStoryListHandler.sendEmptyMessage(2010);
    }

    /**
     * Marks the stories as read and posts the change to the handler thread.
     *
     * @param event StoryReadStatusChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStoryReadStatusChanged(StoryReadStatusChangeEvent event) {
        // The database is updated on the EventBus background thread, then message 2005 carries the
        // event to the handler thread.
        if (event == null || event.getTopicIdList().isEmpty()) {
            return;
        }
        // update story read status in db.
        StoryDbManager.getInstance().markStoryAsRead(event.getTopicIdList());
        mStoryListHandler.sendMessage(mStoryListHandler.obtainMessage(2005, event));
    }

    /**
     * Marks the first matching item for each topic id as read (1), recomputes every user's filter
     * time and read status, and then reorders once. Example: topics [T1, T2] where only T1 is in
     * the list mark T1 as read and ignore T2.
     */
    public void updateReadStatus(StoryReadStatusChangeEvent event) {
        List<String> readTopicList = event.getTopicIdList();
        if (readTopicList == null || readTopicList.isEmpty()) {
            return;
        }
        for (String topicId : readTopicList) {
            mStoryUserList.stream()
                    .flatMap(item -> item.getStoryItems().stream())
                    .filter(storyItem -> TextUtils.equals(topicId, storyItem.getTopicId()))
                    .findAny()
                    .ifPresent(storyItem -> storyItem.setReadStatus(1));
        }
        mStoryUserList.forEach(user -> user.updateFilterTimeAndReadStatus());
        reorderStoryUserList();
    }

    /**
     * Posts a story publish status change to the handler thread.
     *
     * @param event PublishStoryEvent
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStoryPublishStatusChanged(PublishStoryEvent event) {
        if (event == null) {
            return;
        }
        LogUtils.info(TAG, "story publish status changed: " + event.getPublishChangeEvent().getIndex());
        mStoryListHandler.sendMessage(mStoryListHandler.obtainMessage(2006, event));
    }

    /**
     * SUCCESS replaces the temporary item with the stored one, or creates the current user's
     * entry, but only if the database has the story. Any other status updates the temporary item
     * when it exists, or else builds one from the publish entity with that status and creation
     * time. The branches are followed by a reorder.
     */
    public void updateStoryPublishStatus(PublishStoryEvent storyPublishEvent) {
        String currUserId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (TextUtils.isEmpty(currUserId)) {
            LogUtils.error(TAG, "no current user id available.");
            return;
        }
        StoryPublishStatus publishStatus = storyPublishEvent.getPublishChangeEvent();
        String temporaryTopicId = storyPublishEvent.getTempTopicId();
        Optional<StoryUserItem> currentUser = getStoryUserItemById(currUserId);
        if (publishStatus == StoryPublishStatus.SUCCESS) {
            StoryDbManager.getInstance()
                    .getMomentsByTopicId(storyPublishEvent.getTopicId())
                    .ifPresent(
                            storyItem -> {
                                if (currentUser.isPresent()) {
                                    currentUser.get().removeStoryItemByTopicId(temporaryTopicId);
                                    addStoryItemsToUser(currentUser.get(), Collections.singletonList(storyItem));
                                } else {
                                    createStoryUserAndAdd(currUserId, storyItem);
                                }
                            });
        } else {
            if (currentUser.isPresent()) {
                Optional<StoryItem> item = currentUser.get().getStoryItemByTopicId(temporaryTopicId);
                if (item.isPresent()) {
                    currentUser.get().updatePublishStatus(item.get(), publishStatus);
                } else {
                    StoryUtils.getPublishStoryItemFromStoryEntity(storyPublishEvent.getPublishStoryEntity())
                            .ifPresent(
                                    storyItem -> {
                                        storyItem.setPublishStatus(publishStatus);
                                        storyItem.setCreateTime(storyPublishEvent.getCreationTime());
                                        currentUser.get().addStoryItems(Collections.singletonList(storyItem));
                                    });
                }
            } else {
                StoryUtils.getPublishStoryItemFromStoryEntity(storyPublishEvent.getPublishStoryEntity())
                        .ifPresent(
                                storyItem -> {
                                    storyItem.setPublishStatus(publishStatus);
                                    storyItem.setCreateTime(storyPublishEvent.getCreationTime());
                                    createStoryUserAndAdd(currUserId, storyItem);
                                });
            }
        }
        reorderStoryUserList();
        // A publish that is starting also posts a visibility event with animate set to false.
        if (publishStatus == StoryPublishStatus.PUBLISHING) {
            notifyStoryListVisibilityChange(false);
        }
    }

    /**
     * New entries start with read status 0 and get their badge checks through addStoryItemsToUser;
     * the caller is responsible for reordering.
     */
    private void createStoryUserAndAdd(String currUserId, StoryItem storyItem) {
        StoryUserItem storyUserItem = new StoryUserItem();
        storyUserItem.setUserId(currUserId);
        storyUserItem.setReadStatus(0);
        addStoryItemsToUser(storyUserItem, Collections.singletonList(storyItem));
        mStoryUserList.add(storyUserItem);
    }

    private Optional<StoryUserItem> getStoryUserItemById(String currUserId) {
        return mStoryUserList.stream().filter(user -> TextUtils.equals(user.getUserId(), currUserId)).findAny();
    }

    /**
     * Both branches build a new list while holding the lock, so callers can iterate without it;
     * the user objects inside are shared with the snapshot.
     */
    private List<StoryUserItem> getLastNotifiedList(boolean isAccountStory) {
        synchronized (mLastNotifiedList) {
            if (isAccountStory) {
                return mLastNotifiedList.stream().filter(StoryUserItem::isSavedContact).collect(Collectors.toList());
            }
            return new ArrayList<>(mLastNotifiedList);
        }
    }

    /**
     * Empty when there is no account, or when the user's own entry is not a saved contact in the
     * snapshot.
     */
    public Optional<StoryUserItem> getSelfStoryUser() {
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (TextUtils.isEmpty(accountId)) {
            return Optional.empty();
        }
        return getLastNotifiedList(true).stream()
                .filter(item -> TextUtils.equals(item.getUserId(), accountId))
                .findAny();
    }

    /**
     * Merges the synced items, minus those with private policy 3, into the user's entry or a new
     * one, then reorders. Empty input after filtering stops here.
     */
    public void updateSyncedStories(UserSyncedStoryItems userSyncedStoryItems) {
        String accountId = userSyncedStoryItems.getStorySyncItem().getAccountId();
        List<StoryItem> storyItems = userSyncedStoryItems.getStoryItems().stream()
                .filter(item -> item.getPrivatePolicy() != 3)
                .collect(Collectors.toCollection(ArrayList::new));
        if (CollectionHelper.isEmpty(storyItems)) {
            return;
        }
        Optional<StoryUserItem> user =
                mStoryUserList.stream().filter(item -> TextUtils.equals(item.getUserId(), accountId)).findAny();
        if (user.isPresent()) {
            addStoryItemsToUser(user.get(), storyItems);
        } else {
            StoryUserItem storyItemUser = new StoryUserItem();
            storyItemUser.setUserId(accountId);
            addStoryItemsToUser(storyItemUser, storyItems);
            mStoryUserList.add(storyItemUser);
        }
        reorderStoryUserList();
        // Unread topics are marked new only for saved contacts other than the current user. For an
        // existing user the ids come from the whole merged entry; for a new user they come from
        // the synced items.
        boolean isSavedContact = HiMsgManagerFactory.getGroupInstance()
                .flatMap(api -> api.getUserById(accountId)).isPresent();
        if (!StoryUtils.isCurrentUser(accountId)
                && isSavedContact) {
            List<String> unreadStoriesIds = user.map(item -> getUnreadTopicIds(item.getStoryItems()))
                    .orElseGet(() -> getUnreadTopicIds(userSyncedStoryItems.getStoryItems()));
            DispatcherHelper.addNewStoryTopicIds(unreadStoriesIds);
        }
    }

    private List<String> getUnreadTopicIds(List<StoryItem> storyItems) {
        return storyItems.stream()
                .filter(storyItem -> storyItem.getReadStatus() == 0)
                .map(StoryItem::getTopicId)
                .collect(Collectors.toList());
    }

    /**
     * Null or empty input is dropped; otherwise message 2012 carries it to the handler thread.
     */
    public void addSyncedStories(UserSyncedStoryItems userSyncedStoryItems) {
        if (userSyncedStoryItems == null
                || CollectionHelper.isEmpty(userSyncedStoryItems.getStoryItems())
        ) {
            return;
        }
        mStoryListHandler.sendMessage(
                mStoryListHandler.obtainMessage(2012, userSyncedStoryItems));
    }

    /**
     * Reads the failed-comment flags of saved-contact users in the snapshot.
     */
    public boolean isAnyCommentFailed() {
        return getLastNotifiedList(true).stream().anyMatch(StoryUserItem::isCommentsFailed);
    }

    /**
     * With no failed comments at all, every other user's flag and priority are reset and the map
     * is emptied in one pass. Otherwise each other user is rechecked against the list. It ends in
     * reorderStoryUserList, which notifies.
     */
    public void updateFailedComments() {
        List<String> topicIdList = FailedCommentsHelper.getInstance().getTopicIdList();
        if (CollectionHelper.isEmpty(topicIdList)) {
            mStoryUserList.stream()
                    .filter(item -> !StoryUtils.isCurrentUser(item.getUserId()))
                    .forEach(
                            item -> {
                                item.setCommentsFailed(false);
                                item.setCommentsFailedPriority(-1);
                            });
            mUserFailedCommentMap.clear();
        } else {
            mStoryUserList.stream()
                    .filter(item -> !StoryUtils.isCurrentUser(item.getUserId()))
                    .forEach(item -> checkFailedComments(item, topicIdList));
        }
        reorderStoryUserList();
    }

    public List<StoryUserItem> getViewerStoryList() {
        return new ArrayList<>(mViewerStoryList);
    }

    /**
     * Recomputes the current user's badges and, only if either flag changed, re-sends the list to
     * story-list-view registrants without a reorder or a full notify.
     */
    public void updateCommentReaction() {
        mStoryUserList.stream()
                .filter(item -> StoryUtils.isCurrentUser(item.getUserId()))
                .findAny()
                .ifPresent(
                        currentUser -> {
                            boolean oldCommentStatus = currentUser.hasUnreadComments();
                            boolean oldLikeStatus = currentUser.hasUnreadLikes();
                            checkUnreadComments(currentUser);
                            if (oldCommentStatus != currentUser.hasUnreadComments()
                                    || oldLikeStatus != currentUser.hasUnreadLikes()) {
                                notifyStoryListHandler();
                            }
                        });
    }

    /**
     * Prefix matching lets several keys that start with STORY_LIST_VIEW refresh together. The
     * handler is looked up again by key, and notifyStoryUserList(Handler) checks that it is still
     * registered.
     */
    private void notifyStoryListHandler() {
        mStoryListRegistrants.forEach(
                (typeKey, handler) -> {
                    if (typeKey.startsWith(STORY_LIST_VIEW)) {
                        notifyStoryUserList(mStoryListRegistrants.get(typeKey));
                    }
                });
    }

    private void updateUnreadComments() {
        mStoryUserList.stream()
                .filter(item -> StoryUtils.isCurrentUser(item.getUserId()))
                .findAny()
                .ifPresent(this::checkUnreadComments);
    }

    /**
     * Only the current user is handled; other users are left untouched. Both flags and latest ids
     * are reset, then each is set from the first topic in StoryReactionHelper's list that belongs
     * to this user. Example: comment list [T5, T2] and user stories {T2, T5} set the latest
     * commented topic to T5.
     */
    public void checkUnreadComments(StoryUserItem user) {
        if (StoryUtils.isCurrentUser(user.getUserId())) {
            user.setHasUnreadComments(false);
            user.setHasUnreadLikes(false);
            mLatestCommentedTopicId = "";
            mLatestLikedTopicId = "";
            List<String> topicIds = StoryReactionHelper.getInstance().getTopicIdList();
            if (!CollectionHelper.isEmpty(topicIds)) {
                List<String> storyTopicIds = user.getStoryItems().stream().map(
                        StoryItem::getTopicId).collect(Collectors.toList());
                for (String topicId : topicIds) {
                    if (storyTopicIds.contains(topicId)) {
                        mLatestCommentedTopicId = topicId;
                        user.setHasUnreadComments(true);
                        break;
                    }
                }
            }
            List<String> likedTopicIds = StoryReactionHelper.getInstance().getLikeTopicIdList();
            if (!CollectionHelper.isEmpty(likedTopicIds)) {
                List<String> storyTopicIds = user.getStoryItems().stream().map(
                        StoryItem::getTopicId).collect(Collectors.toList());
                for (String topicId : likedTopicIds) {
                    if (storyTopicIds.contains(topicId)) {
                        mLatestLikedTopicId = topicId;
                        user.setHasUnreadLikes(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * For the current user, or when no comment has failed, the flag and priority are cleared and
     * the method returns. Otherwise the full check below runs.
     */
    private void checkFailedComments(StoryUserItem user) {
        List<String> topicIds = FailedCommentsHelper.getInstance().getTopicIdList();
        if (CollectionHelper.isEmpty(topicIds) || StoryUtils.isCurrentUser(user.getUserId())) {
            user.setCommentsFailed(false);
            user.setCommentsFailedPriority(-1);
            return;
        }
        checkFailedComments(user, topicIds);
    }

    /**
     * Picks the user's story with the smallest index in topicIds; that index becomes the priority
     * and that topic id the map entry. Example: topicIds [T7, T3, T9] with user stories T9 then
     * T3: T9 gives index 2, then T3 gives 1 and wins, so the result is failed, priority 1, entry
     * T3.
     */
    private void checkFailedComments(StoryUserItem user, List<String> topicIds) {
        user.setCommentsFailed(false);
        user.setCommentsFailedPriority(-1);
        mUserFailedCommentMap.remove(user.getUserId());
        if (CollectionHelper.isEmpty(user.getStoryItems())) {
            return;
        }
        if (!StoryUtils.isCurrentUser(user.getUserId())) {
            List<String> storyTopicIds = user.getStoryItems().stream().map(
                    StoryItem::getTopicId).collect(Collectors.toList());
            for (String topicId : storyTopicIds) {
                if (topicIds.contains(topicId)) {
                    int index = topicIds.indexOf(topicId);
                    if (user.getCommentsFailedPriority() != -1
                            && index >= user.getCommentsFailedPriority()) {
                        continue;
                    }
                    user.setCommentsFailed(true);
                    user.setCommentsFailedPriority(index);
                    mUserFailedCommentMap.put(user.getUserId(), topicId);
                }
            }
        }
    }

    /**
     * Returns the field itself rather than a copy; before the first update it returns a new empty
     * set.
     */
    public Set<String> getBlockedContacts() {
        return mBlockedAccountIds == null ? new HashSet<>() : mBlockedAccountIds;
    }

    /**
     * Set by checkUnreadComments and reset to empty when the current user leaves the list; null
     * before the first check.
     */
    public String getLatestCommentTopicId() {
        return mLatestCommentedTopicId;
    }

    public String getLatestLikeTopicId() {
        return mLatestLikedTopicId;
    }

    /**
     * Returns an empty string for an empty id or the current user, and null for a user with no
     * failed comment.
     */
    public String getFailedTopicId(String accountId) {
        if (TextUtils.isEmpty(accountId) || StoryUtils.isCurrentUser(accountId)) {
            return "";
        }
        return mUserFailedCommentMap.get(accountId);
    }

    /**
     * Maps the two reminder actions to messages 2018 and 2015; any other non-null action is
     * ignored without a log.
     */
    public void createReminderNotification(String actionType) {
        if (actionType == null) {
            LogUtils.error(TAG, "createReminderNotification params error.");
            return;
        }
        if (actionType.equals("com.huawei.action.MOMENT_REMINDER")) {
            LogUtils.info(TAG, "send message MSG_REMINDER_MOMENT_NOTIFICATION");
            mStoryListHandler.sendEmptyMessage(2018);
            return;
        }
        if (actionType.equals("com.huawei.action.STORY_REMINDER")) {
            LogUtils.info(TAG, "send message MSG_REMINDER_STORY_NOTIFICATION");
            mStoryListHandler.sendEmptyMessage(2015);
        }
    }

    /**
     * Builds a one-user viewer list for an archived story. The user comes from the group manager
     * when known; otherwise a bare user is named by a synchronous avatar-loader lookup, which
     * blocks the calling thread.
     */
    public void setArchivedStory(String topicId, String accountId) {
        StoryUserItem item = new StoryUserItem();
        item.setUserId(accountId);
        User user = HiMsgManagerFactory.getGroupInstance().flatMap(api -> api.getUserById(accountId))
                .orElseGet(() -> {
                    User user1 = new User();
                    user1.setId(accountId);
                    user1.setName(AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                            .loadAccountNameSync(accountId));
                    return user1;
                });
        item.setUser(user);
        item.setStartTopicId(topicId);
        mViewerStoryList.clear();
        mViewerStoryList.add(item);
    }

    /**
     * Builds a one-user viewer list for someone outside the contacts, marked by contact id -1 and
     * the stranger flag. Number fields are filled only when a number is given, with the display
     * number formatted by PhoneNumberUtil.
     */
    public void setStrangerStory(String accountId, String normalNum) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        StoryUserItem item = new StoryUserItem();
        item.setUserId(accountId);
        User user = new User();
        user.setId(accountId);
        if (!TextUtils.isEmpty(normalNum)) {
            user.setNumber(normalNum);
            user.setNormalNum(PhoneNumberUtil
                .formatHwAccountNumber(AppHolder.getInstance().getContext(), normalNum));
        }
        user.setContactId(-1L);
        user.setName(AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                .loadAccountNameSync(accountId));
        item.setUser(user);
        item.setStrangerContact(true);
        mViewerStoryList.clear();
        mViewerStoryList.add(item);
    }

    /**
     * A null list leaves the current viewer list unchanged.
     */
    public void setViewerArchiveList(List<StoryUserItem> archiveList) {
        if (archiveList != null) {
            mViewerStoryList.clear();
            mViewerStoryList.addAll(archiveList);
        }
    }

    /**
     * Gives the item a user with this account id when it has none, because the handler-side step
     * matches by getUser().getId(); it then queues message 2014.
     */
    public void updateMeeTimeTeamReadStatusAndDuration(StoryItem storyItem, String accountId) {
        if (TextUtils.isEmpty(accountId) || storyItem == null) {
            return;
        }
        // Set a user with the given account id when the story item has none.
        if (storyItem.getUser() == null || TextUtils.isEmpty(storyItem.getUser().getId())) {
            User user = new User();
            user.setId(accountId);
            storyItem.setUser(user);
        }

        mStoryListHandler.sendMessage(
                mStoryListHandler.obtainMessage(2014, storyItem));
    }

    /**
     * Copies the validity duration onto the matching item in the list, marks it as read and
     * recomputes the user's filter time and read status. No reorder or notify follows.
     */
    public void updateMeeTimeTeamReadStatusAndDurationInternal(StoryItem storyItem) {
        mStoryUserList.stream()
                .filter(user -> TextUtils.equals(user.getUserId(), storyItem.getUser().getId()))
                .findAny()
                .ifPresent(user -> user.getStoryItems().stream()
                        .filter(story -> TextUtils.equals(storyItem.getTopicId(), story.getTopicId()))
                        .findAny()
                        .ifPresent(
                                story -> {
                                    story.setValidityDuration(storyItem.getValidityDuration());
                                    story.setReadStatus(1);
                                    user.updateFilterTimeAndReadStatus();
                                }));
    }
}
