/*
 * Keeps a queue of contact account ids whose stories must be fetched, saves it to shared
 * preferences, and works through it one account at a time on a dedicated handler thread. Public
 * methods post messages to SyncHandler, which calls the internal methods, so the queue, mCallback
 * and mRetryCount are changed mostly on that thread. startSyncInternal requests a page for the
 * head account, and GetUserStoriesCallback posts back MSG_STORY_SYNCED or MSG_STORY_SYNC_FAIL.
 * Their handlers advance the topic cursor, drop the account or schedule a retry, then post
 * MSG_START_SYNC so the loop continues until the queue is empty.
 */
package com.huawei.himsg.story.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.ViewStoryByAccountIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.story.NewContactsAddedEvent;
import com.huawei.meetime.story.StorySyncItem;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This is helper class which is responsible for managing story sync process.
 */
public class StorySyncHelper {
    /**
     * Message codes handled by SyncHandler.handleMessage. MSG_START_SYNC is also the retry
     * message, so removing pending MSG_START_SYNC messages cancels a scheduled retry.
     */
    private static final int MSG_ADD_CONTACT = 2005;

    private static final int MSG_INIT_SYNC_LIST = 2001;

    private static final int MSG_REMOVE_CONTACT = 2006;

    private static final int MSG_START_SYNC = 2003;

    private static final int MSG_STOP_SYNC = 2002;

    private static final int MSG_STORY_SYNCED = 2004;

    private static final int MSG_STORY_SYNC_FAIL = 2007;

    /**
     * Delay in milliseconds before MSG_START_SYNC is sent again after a failed request while the
     * network is available.
     */
    private static final long RETRY_TIME = 3000;

    /**
     * Page size: the most stories asked for in one request.
     */
    private static final int SYNC_MAX_COUNT = 10;

    /**
     * mRetryCount is checked before it is incremented, so counts 0 to 3 retry and count 4 drops
     * the account: five failed requests in total.
     */
    private static final int SYNC_MAX_RETRY = 4;

    private static final String TAG = StorySyncHelper.class.getSimpleName();

    private static final String THREAD_NAME = "sync_handler";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile StorySyncHelper sInstance;

    /**
     * Sync queue in which index 0 is always the account being fetched; an account stays at the
     * head until it is removed, so its pages are fetched one after another.
     */
    private final List<StorySyncItem> mStorySyncItems = new ArrayList<>();

    /**
     * Callback of the request in flight, or null when none is pending; it is marked ignored before
     * being replaced so a late response is dropped.
     */
    private GetUserStoriesCallback mCallback;

    private HandlerThread mHandlerThread;

    /**
     * Set only through posts to the handler thread, so it is read in order with the other
     * messages; addAccountIdInternal uses it to restart an idle loop.
     */
    private boolean mIsStarted;

    /**
     * Non-null only while waiting for connectivity after a failed request.
     */
    private NetworkListener mNetworkListener;

    /**
     * Consecutive failures for the head account; reset to 0 on any success, on a 200 result and on
     * removal.
     */
    private int mRetryCount;

    private SyncHandler mSyncHandler;

    /**
     * The thread is started here so mSyncHandler exists before any public method posts to it.
     */
    private StorySyncHelper() {
        startHandlerThread();
    }

    /**
     * Decodes a JSON array of ids, appends unknown ids with an empty cursor and resets the cursor
     * of known ids. Example: queue [A(cursor t5)] plus ["A","B"] gives [A(""), B("")], so A is
     * fetched again from its first page.
     */
    private void addAccountIdInternal(String jsonString) {
        List<String> accountIds = JsonUtils.fromJsonArray(jsonString, String.class);
        if (CollectionHelper.isEmpty(accountIds)) {
            return;
        }
        // Read before the loop adds items; a new MSG_START_SYNC is sent at the end only when the
        // queue was empty before this call and sync has been started.
        boolean isStorySyncItemsEmpty = mStorySyncItems.isEmpty();
        for (String currAccount : accountIds) {
            Optional<StorySyncItem> storySyncItem = mStorySyncItems.stream()
                .filter(item -> TextUtils.equals(item.getAccountId(), currAccount))
                .findAny();
            if (!storySyncItem.isPresent()) {
                mStorySyncItems.add(new StorySyncItem(currAccount));
                continue;
            }

            // If the reset account is the one in flight, its pending response would carry the old
            // cursor, so it is ignored and a fresh request is started.
            if (mCallback != null && TextUtils.equals(currAccount, mCallback.getAccountId())) {
                mCallback.setIgnoreResponse();
                mCallback = null;
                mSyncHandler.sendEmptyMessage(MSG_START_SYNC);
            }

            storySyncItem.get().setLastSyncTopicId("");
        }
        updateSharedPreference();

        if (isStorySyncItemsEmpty && mIsStarted) {
            mSyncHandler.sendEmptyMessage(MSG_START_SYNC);
        }
    }

    /**
     * Double-checked locking creates the single instance lazily; the lock is taken only while
     * sInstance is still null.
     */
    public static StorySyncHelper getInstance() {
        if (sInstance == null) {
            synchronized (StorySyncHelper.class) {
                if (sInstance == null) {
                    sInstance = new StorySyncHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Result code 200 is treated as the account being fully synced, so it is removed and the next
     * head is requested. Any other code retries the same head account: after RETRY_TIME if the
     * network is up, or when NetworkListener reports connectivity.
     */
    private void handleStorySyncFail(int resultCode, StorySyncItem syncItem) {
        if (resultCode == 200) {
            removeAccountId(syncItem.getAccountId());
            LogUtils.info(TAG,
                String.format(Locale.ENGLISH, "Pending contacts to be synced: %d",
                    mStorySyncItems.size()));
            mSyncHandler.sendEmptyMessage(MSG_START_SYNC);
            mRetryCount = 0;
        } else {
            boolean isNetworkAvailable = NetworkStatusManager.getInstance().isNetworkAvailable();
            LogUtils.info(TAG,
                String.format(Locale.ENGLISH, "sync story list request failed, Network available: %b",
                    isNetworkAvailable));
            if (mRetryCount < SYNC_MAX_RETRY) {
                if (isNetworkAvailable) {
                    sendRetryMessage();
                } else {
                    registerNetworkListener();
                }
                ++mRetryCount;
            } else {
                LogUtils.info(TAG, "Max retry reached, Removing user from sync list");
                mRetryCount = 0;
                mStorySyncItems.remove(syncItem);
                mSyncHandler.sendEmptyMessage(MSG_START_SYNC);
            }
        }
    }

    private void handleSyncedStories(UserSyncedStoryItems userSyncedStoryItems) {
        if (CollectionHelper.isEmpty(userSyncedStoryItems.getStoryItems())) {
            removeAccountId(userSyncedStoryItems.getStorySyncItem().getAccountId());
        } else {
            if (mStorySyncItems.contains(userSyncedStoryItems.getStorySyncItem())) {
                StoryUserListDispatcher.getInstance().addSyncedStories(userSyncedStoryItems);
                List<StoryItem> storyItems = userSyncedStoryItems.getStoryItems();
                CollectionHelper.getValueFromList(storyItems, storyItems.size() - 1)
                    .ifPresent(storyItem -> updateLastSyncedTopicId(userSyncedStoryItems.getStorySyncItem(), storyItem));
            }
        }
        mRetryCount = 0;
        mSyncHandler.sendEmptyMessage(MSG_START_SYNC);
    }

    /**
     * Initialize Story sync.
     */
    public static void init() {
        getInstance().mSyncHandler.sendEmptyMessage(MSG_INIT_SYNC_LIST);
    }

    private void registerNetworkListener() {
        // Only one listener is registered at a time, so repeated failures while offline do not
        // stack listeners.
        if (mNetworkListener == null) {
            mNetworkListener = new NetworkListener();
            NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
        }
    }

    /**
     * Removes the first item with a matching id and saves the queue. If that item was in flight,
     * its response is ignored and the next head is requested right away.
     */
    private void removeAccountId(String accountId) {
        mStorySyncItems.stream()
            .filter(item -> TextUtils.equals(item.getAccountId(), accountId))
            .findAny()
            .ifPresent(item -> {
                mStorySyncItems.remove(item);
                updateSharedPreference();
                if (mCallback != null && TextUtils.equals(item.getAccountId(), mCallback.getAccountId())) {
                    mCallback.setIgnoreResponse();
                    mCallback = null;
                    mSyncHandler.sendEmptyMessage(MSG_START_SYNC);
                }
            });
    }

    /**
     * Removes both immediate and delayed MSG_START_SYNC messages, which includes any pending
     * retry.
     */
    private void removeRetryMessages() {
        if (mSyncHandler.hasMessages(MSG_START_SYNC)) {
            mSyncHandler.removeMessages(MSG_START_SYNC);
        }
    }

    private void sendRetryMessage() {
        // Clearing first leaves exactly one delayed retry pending.
        removeRetryMessages();
        mSyncHandler.sendEmptyMessageDelayed(MSG_START_SYNC, RETRY_TIME);
    }

    /**
     * All messages run one at a time on this looper thread.
     */
    private void startHandlerThread() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        mSyncHandler = new SyncHandler(mHandlerThread.getLooper());
    }

    /**
     * Always requests the head item; an empty queue does nothing and ends the loop until new ids
     * are added.
     */
    private void startSyncInternal() {
        if (!CollectionHelper.isEmpty(mStorySyncItems)) {
            if (mCallback != null) {
                mCallback.setIgnoreResponse();
                mCallback = null;
            }
            CollectionHelper.getValueFromList(mStorySyncItems, 0)
                .ifPresent(storySyncItem -> syncStoryForUser(storySyncItem));
        }
    }

    /**
     * Quits the looper and drops the thread and handler references; nothing in this class starts
     * them again.
     */
    private void stopHandlerThread() {
        mHandlerThread.quit();
        mHandlerThread = null;
        mSyncHandler = null;
    }

    /**
     * Clears the saved and in-memory queue, stops waiting for the network, cancels pending start
     * and retry messages and unsubscribes from new-contact events.
     */
    private void stopSyncInternal() {
        SharedPreferencesUtils.clearStorySyncList(AppHolder.getInstance().getContext());
        mStorySyncItems.clear();
        unRegisterNetworkListener();
        removeRetryMessages();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * An empty cursor means the request starts from the beginning; otherwise it continues after
     * the stored topic id, at most SYNC_MAX_COUNT stories.
     */
    private void syncStoryForUser(StorySyncItem storySyncItem) {
        boolean isSyncFromStart = TextUtils.isEmpty(storySyncItem.getLastSyncTopicId());
        LogUtils.info(TAG,
            String.format(Locale.ENGLISH, "fetch user story request. from start: %b", isSyncFromStart));
        ViewStoryByAccountIdEntity viewStoryByAccountIdEntity = new ViewStoryByAccountIdEntity();
        viewStoryByAccountIdEntity.setFromTopicId(storySyncItem.getLastSyncTopicId());
        viewStoryByAccountIdEntity.setMaxNum(SYNC_MAX_COUNT);
        viewStoryByAccountIdEntity.setStoryOrder(1);
        viewStoryByAccountIdEntity.setQueryAccountId(storySyncItem.getAccountId());
        viewStoryByAccountIdEntity.setDeviceType(AccountUtils.getDeviceType());
        viewStoryByAccountIdEntity.setResponseType(0);
        // The callback is stored before the call so a later removal or restart can mark this
        // request ignored.
        mCallback = new GetUserStoriesCallback(storySyncItem);
        HwStoryManager.viewStoryByAccountId(viewStoryByAccountIdEntity, mCallback);
    }

    private void unRegisterNetworkListener() {
        if (mNetworkListener != null) {
            NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
            mNetworkListener = null;
        }
    }

    /**
     * Looks up the queued item by account id rather than by reference, then stores the topic id as
     * the next cursor and saves the queue.
     */
    private void updateLastSyncedTopicId(StorySyncItem storySyncItem, StoryItem storyItem) {
        mStorySyncItems.stream()
            .filter(item -> TextUtils.equals(storySyncItem.getAccountId(), item.getAccountId()))
            .findAny()
            .ifPresent(item -> {
                item.setLastSyncTopicId(storyItem.getTopicId());
                updateSharedPreference();
            });
    }

    private void updateSharedPreference() {
        // The whole queue is written as JSON under the key that initSyncList reads back.
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
            "story_sync_account_list", JsonUtils.toJson(mStorySyncItems));
    }

    /**
     * Add all accounts to existing list of account whose story is getting synced.
     *
     * @param accounts list of account ids
     */
    public void addAccountIds(List<String> accounts) {
        // Null or empty input is ignored; otherwise the ids are sent as JSON to be merged on the
        // handler thread.
        if (CollectionHelper.isEmpty(accounts)) {
            return;
        }
        mSyncHandler.sendMessage(mSyncHandler.obtainMessage(MSG_ADD_CONTACT, JsonUtils.toJson(accounts)));
    }

    /**
     * Initialize sync list from shared preference.
     */
    public void initSyncList() {
        // Replaces the in-memory queue with the saved one; if nothing is saved or the saved list
        // is empty, the queue is left empty.
        mStorySyncItems.clear();
        List<StorySyncItem> storySyncItems = JsonUtils.fromJsonArray(
            SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(),
                "story_sync_account_list"), StorySyncItem.class);
        if (CollectionHelper.isEmpty(storySyncItems)) {
            return;
        }
        mStorySyncItems.addAll(storySyncItems);
    }

    /**
     * On new contact added, start syncing the story.
     *
     * @param newContactsAddedEvent NewContactsAddedEvent
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNewContactsAdded(NewContactsAddedEvent newContactsAddedEvent) {
        if (newContactsAddedEvent == null || CollectionHelper.isEmpty(newContactsAddedEvent.getAccountIds())) {
            return;
        }
        // Copied so the caller's list is not changed when the user's own account is taken out.
        List<String> accountIds = new ArrayList<>(newContactsAddedEvent.getAccountIds());
        String currAccount = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (!TextUtils.isEmpty(currAccount)) {
            // List.remove drops only the first occurrence of the user's own id.
            accountIds.remove(currAccount);
        }
        LogUtils.info(TAG,
            String.format(Locale.ENGLISH, "Received new contacts added event, size: %d",
                CollectionHelper.isEmpty(accountIds) ? 0 : accountIds.size()));
        if (CollectionHelper.isEmpty(accountIds)) {
            return;
        }
        Message message = mSyncHandler.obtainMessage(MSG_ADD_CONTACT,
            JsonUtils.toJson(accountIds));
        // Added after a delay of one second instead of at once.
        mSyncHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * When the apps is terminated stop the handler and thread.
     */
    public void onTerminate() {
        // Shuts down listeners and the pending request before stopping the thread.
        unRegisterNetworkListener();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mCallback != null) {
            mCallback.setIgnoreResponse();
            mCallback = null;
        }
        stopHandlerThread();
    }

    /**
     * Restart sync for particular contact story.
     *
     * @param accountId contact account
     */
    public void restartSync(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        // Because the handler runs messages in FIFO order, the removal runs before the delayed
        // re-add, so a known user goes back to the end of the queue with an empty cursor.
        mSyncHandler.sendMessage(
            mSyncHandler.obtainMessage(MSG_REMOVE_CONTACT, accountId));
        Optional<?> user =
            HiMsgManagerFactory.getGroupInstance().flatMap(iGroup -> iGroup.getUserById(accountId));
        if (user.isPresent()) {
            mSyncHandler.sendMessageDelayed(mSyncHandler.obtainMessage(MSG_ADD_CONTACT,
                JsonUtils.toJson(Collections.singletonList(accountId))), 1000);
        }
    }

    /**
     * Start syncing stories.
     */
    public void startSync() {
        // The flag and EventBus registration are posted to the handler before MSG_START_SYNC, so
        // they take effect before the first start message runs.
        mSyncHandler.post(() -> {
            mIsStarted = true;
            if (!EventBus.getDefault().isRegistered(StorySyncHelper.this)) {
                EventUtils.eventBusRegister(StorySyncHelper.this);
            }
        });
        mSyncHandler.sendEmptyMessage(MSG_START_SYNC);
    }

    /**
     * Stop sync for particular contact story.
     *
     * @param accountId contact account
     */
    public void stopContactStorySync(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        mSyncHandler.sendMessage(mSyncHandler.obtainMessage(MSG_REMOVE_CONTACT, accountId));
    }

    /**
     * Stop syncing all contact stories.
     */
    public void stopSync() {
        // Clearing the flag is posted to run before MSG_STOP_SYNC, so an add that comes later will
        // not restart the loop.
        mSyncHandler.post(() -> mIsStarted = false);
        mSyncHandler.sendEmptyMessage(MSG_STOP_SYNC);
    }

    /**
     * One callback per request, bound to the queue item it fetches. Once setIgnoreResponse or a
     * failure sets the flag, later failure and success calls post nothing.
     */
    public class GetUserStoriesCallback implements IRequestCallback<List<StoryInfoRespEntity>> {
        private final StorySyncItem storySyncItem;

        private boolean isRequestFailed;

        public GetUserStoriesCallback(StorySyncItem storySyncItem) {
            this.storySyncItem = storySyncItem;
        }

        private String getAccountId() {
            return storySyncItem.getAccountId();
        }

        private void setIgnoreResponse() {
            isRequestFailed = true;
        }

        @Override
        public void onRequestFailure(int i, String s) {
            LogUtils.info(TAG,
                String.format(Locale.ENGLISH,
                    "Get user story request failed, isSyncComplete:  %b",
                    i == 200));
            // The flag lets only the first failure post a message and blocks a later success for
            // the same request.
            if (!isRequestFailed) {
                isRequestFailed = true;
                mCallback = null;
                // The result code travels in arg1 and the queue item in obj.
                mSyncHandler.sendMessage(
                    mSyncHandler.obtainMessage(MSG_STORY_SYNC_FAIL, i, -1, storySyncItem));
            }
        }

        @Override
        public void onRequestSuccess(int i, List<StoryInfoRespEntity> storyInfoRespEntity) {
            if (isRequestFailed) {
                LogUtils.info(TAG, "request already failed, ignoring success response");
                return;
            }
            mCallback = null;
            LogUtils.info(TAG, "Get user story request is success");
            ArrayList<StoryItem> storyItems = new ArrayList<>();
            // Converts the response into StoryItems, then marks the stories whose topic ids are
            // already stored as read for this user.
            StoryDbManager.convertStoryInfoRespToStoryItem(storyInfoRespEntity, storyItems, 1);
            List<String> topicList =
                StoryDbManager.getInstance().getReadTopicIdsForUser(storySyncItem.getAccountId());
            if (!CollectionHelper.isEmpty(topicList)) {
                Set<String> readItems = new HashSet<>(topicList);
                for (StoryItem storyItem : storyItems) {
                    if (readItems.contains(storyItem.getTopicId())) {
                        storyItem.setReadStatus(1);
                    }
                }
            }
            //sorted the story items to oldest items first.
            List<StoryItem> sortedStoryItems =
                storyItems.stream().sorted(Comparator.comparingLong(StoryItem::getCreateTime))
                    .collect(Collectors.toList());
            // The newest story ends up last, and handleSyncedStories stores its topic id as the
            // next cursor.
            mSyncHandler.sendMessage(mSyncHandler.obtainMessage(MSG_STORY_SYNCED,
                new UserSyncedStoryItems(sortedStoryItems, storySyncItem)));
        }
    }

    /**
     * One-shot listener: it sends one start message when the network comes back, then unregisters
     * itself.
     */
    public class NetworkListener implements NetworkStatusManager.NetworkStatusListener {
        private NetworkListener() {
        }

        @Override
        public void onAvailableChange(boolean available) {
            if (available) {
                mSyncHandler.sendEmptyMessage(MSG_START_SYNC);
                // Unregistering here stops later connectivity changes from starting extra
                // requests.
                unRegisterNetworkListener();
            }
        }

        @Override
        public void onNetworkTypeChange(int networkType) {
        }
    }

    /**
     * Sends each message code to its internal method; messages whose obj has the wrong type are
     * dropped without action.
     */
    public class SyncHandler extends Handler {
        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final Object obj = msg.obj;
            switch (msg.what) {
                case MSG_ADD_CONTACT:
                    if (obj instanceof String) {
                        addAccountIdInternal((String) obj);
                    }
                    break;
                case MSG_INIT_SYNC_LIST:
                    initSyncList();
                    break;
                case MSG_REMOVE_CONTACT:
                    if (obj instanceof String) {
                        removeAccountId((String) obj);
                    }
                    break;
                case MSG_START_SYNC:
                    startSyncInternal();
                    break;
                case MSG_STOP_SYNC:
                    stopSyncInternal();
                    break;
                case MSG_STORY_SYNCED:
                    if (obj instanceof UserSyncedStoryItems) {
                        handleSyncedStories((UserSyncedStoryItems) obj);
                    }
                    break;
                case MSG_STORY_SYNC_FAIL:
                    if (obj instanceof StorySyncItem) {
                        handleStorySyncFail(msg.arg1, (StorySyncItem) obj);
                    }
                    break;
                default:
            }
        }
    }
}
