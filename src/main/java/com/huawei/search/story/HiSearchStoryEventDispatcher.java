/*
 * Keeps an in-memory cache of contact story read state, keyed by account id, for search results.
 * Story list events arrive on a dedicated background handler thread, and the cache is refilled
 * from them. registerStoryEvent starts that thread and registers its handler with
 * StoryUserListDispatcher under a fixed key, and unRegisterStoryEvent quits the thread and
 * unregisters it. Each non-empty list replaces the cache and then calls refreshStory on every
 * registered listener, on that background thread. Lookups and the story viewer launch read the
 * cache and the current user's id, and every public method except getInstance returns early or
 * empty when the story feature is off.
 */
package com.huawei.search.story;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.story.receiver.StoryListNotifyEvent;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.meetime.contacts.story.ContactStoryModel;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 搜索的状态故事Event处理
 *
 */
public class HiSearchStoryEventDispatcher {
    /**
     * Registration key used for both registerForStoryList and unRegisterForStoryList, so both
     * calls refer to the same registration.
     */
    private static final String CONTACT_SEARCH_VIEW = "contact_search_view";

    private static final String THREAD_NAME = "story_handler";

    private static final String TAG = HiSearchStoryEventDispatcher.class.getSimpleName();

    private static final Object LOCK = new Object();

    /**
     * Volatile together with the double-checked lock in getInstance, so other threads see a fully
     * constructed instance.
     */
    private static volatile HiSearchStoryEventDispatcher sInstance;

    /**
     * key 为账号id，value为ContactStoryModel
     */
    private Map<String, ContactStoryModel> mAccountIdToStoryMap = new ConcurrentHashMap<>();

    //自己的id
    private String mCurrentUserId;

    /**
     * Created by registerStoryEvent; quit and set to null by unRegisterStoryEvent.
     */
    private HandlerThread mHandlerThread;

    /**
     * Bound to the looper of mHandlerThread, so handleMessage and listener callbacks run on that
     * thread, not the main thread.
     */
    private Handler mStoryListHandler; // handler of StoryHandler

    /**
     * Listeners may be added or removed from any thread; notifyRegistrants iterates over a copy,
     * so a listener can remove itself inside refreshStory.
     */
    private List<ContactStoryChangedListener> mListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 接收状态故事消息的Handler
     */
    public class StoryHandler extends Handler {
        public StoryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages whose obj is not a StoryListNotifyEvent are dropped before the what code is
            // checked.
            if (!(msg.obj instanceof StoryListNotifyEvent)) {
                return;
            }

            // 1001: 新的状态故事列表
            if (msg.what == 1001) {
                LogUtils.info(TAG, "New story list received.");

                StoryListNotifyEvent event = (StoryListNotifyEvent) msg.obj;
                List<StoryUserItem> itemList = event.getStoryList();
                // The cache is cleared before the refill, so contacts missing from the new list
                // disappear. A null or empty list leaves the cache empty and skips updateStoryMap,
                // so listeners are not notified in that case.
                mAccountIdToStoryMap.clear();
                if (!CollectionHelper.isEmpty(itemList)) {
                    updateStoryMap(itemList);
                }
            }
        }

        //刷新状态故事的缓存
        private void updateStoryMap(List<StoryUserItem> list) {
            for (StoryUserItem item : list) {
                User user = item.getUser();
                // Items with no user, or with contact id -1, are skipped, so only entries tied to
                // a contact are cached.
                if (user == null || user.getContactId() == -1L) {
                    continue;
                }

                ContactStoryModel model = new ContactStoryModel();
                model.setContactId(user.getContactId());
                model.setReadStatus(item.getReadStatus());
                model.setUserId(item.getUserId());
                // Keyed by the item's user id, so a later item with the same user id replaces an
                // earlier one.
                mAccountIdToStoryMap.put(model.getUserId(), model);
            }
            // Listeners are notified once per list, after every entry has been stored.
            notifyRegistrants();
        }

        //通知状态故事状态发生变化
        private void notifyRegistrants() {
            if (null != mListeners) {
                for (ContactStoryChangedListener listener : new ArrayList<>(mListeners)) {
                    LogUtils.info(TAG, "notifyRegistrants.");
                    listener.refreshStory();
                }
            }
        }
    }

    /**
     * 观察者模式：状态故事改变的监听接口
     */
    public interface ContactStoryChangedListener {
        void refreshStory();
    }

    private HiSearchStoryEventDispatcher() {
    }

    public static HiSearchStoryEventDispatcher getInstance() {
        if (null == sInstance) {
            synchronized (LOCK) {
                if (null == sInstance) {
                    sInstance = new HiSearchStoryEventDispatcher();
                }
            }
        }
        return sInstance;
    }

    /**
     * The own id is read from shared preferences only while it is still empty; after that, the
     * first value read is kept.
     */
    private void initCurrentUser(Context context) {
        if (context != null && TextUtils.isEmpty(mCurrentUserId)) {
            mCurrentUserId = SharedPreferencesUtils.getHmsInfo(context);
        }
    }

    private void startHandlerThread() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        mStoryListHandler = new StoryHandler(mHandlerThread.getLooper());
    }

    private void stopHandlerThread() {
        if (mHandlerThread != null) {
            // Quitting stops the looper without handling messages still queued; the handler
            // reference is cleared with it.
            mHandlerThread.quit();
            mHandlerThread = null;
            mStoryListHandler = null;
        }
    }

    /**
     * 从缓存中根据accountId获取对应的状态故事
     *
     * @param accountId 账号id
     * @return 状态故事对象
     */
    public Optional<ContactStoryModel> getContactStoryModelById(String accountId) {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return Optional.empty();
        }
        if (mAccountIdToStoryMap == null || TextUtils.isEmpty(accountId)) {
            return Optional.empty();
        } else {
            // Empty when the id has no entry, for example when the contact was absent from the
            // last received list.
            return Optional.ofNullable(mAccountIdToStoryMap.get(accountId));
        }
    }

    /**
     * Launch StoryView for play story
     *
     * @param context context
     * @param model model
     */
    public void launchStoryView(Context context, ContactStoryModel model) {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }

        if (context == null) {
            return;
        }
        // Runs before the model null check, so the own id gets loaded even when nothing is
        // launched.
        initCurrentUser(context);
        if (model == null) {
            return;
        }
        // 100: 自己的状态故事, 105: 他人的状态故事
        int viewMode;
        String userId = model.getUserId();
        // Example: with mCurrentUserId "u1", a model user id of "u1" gives mode 100; any other id,
        // or an empty one, gives 105.
        if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, mCurrentUserId)) {
            viewMode = 100;
        } else {
            viewMode = 105;
        }

        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.story.view.ui.StoryViewActivity");
        intent.putExtra("storyViewMode", viewMode);
        intent.putExtra("storyUserId", model.getUserId());
        intent.putExtra("story_entrance_type", "4");
        // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP closes activities
        // above an existing instance of it in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ActivityHelper.startActivity(context, intent);
    }

    /**
     * 注册状态故事事件
     */
    public void registerStoryEvent() {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }

        // The thread is started first, so the handler passed to the dispatcher is not null.
        startHandlerThread();
        StoryUserListDispatcher.getInstance().registerForStoryList(CONTACT_SEARCH_VIEW, mStoryListHandler);
    }

    /**
     * 取消注册状态故事事件
     */
    public void unRegisterStoryEvent() {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        stopHandlerThread();
        StoryUserListDispatcher.getInstance().unRegisterForStoryList(CONTACT_SEARCH_VIEW);
    }

    /**
     * 设置监听状态故事改变
     *
     * @param listener ContactStoryChangedListener
     */
    public void setOnContactStoryChangedListener(ContactStoryChangedListener listener) {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        // Null is ignored. The same listener added twice is stored twice and is called twice per
        // update; a single remove drops only one of the copies.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * 取消监听状态故事改变
     *
     * @param listener ContactStoryChangedListener
     */
    public void removeStoryChangedListener(ContactStoryChangedListener listener) {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        if (listener != null) {
            mListeners.remove(listener);
        }
    }
}
