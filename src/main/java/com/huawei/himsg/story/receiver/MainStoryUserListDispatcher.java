/*
 * Keeps an in-memory list of story users and pushes it, as a JSON string in a STORY_MSG message,
 * to every registered Handler. The list changes from three sources. Publish and delete
 * notifications arrive as messages on a main-looper Handler registered with CaasKitMsgDispatcher.
 * EventBus read-status events reload the list from StoryDbManager. Each change goes through
 * filterStoryUserList, which regroups unread and read entries and converts them before notifying.
 * The constructor registers with EventBus and unInitEvents unregisters both sources.
 */
package com.huawei.himsg.story.receiver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.StoryUser;
import com.huawei.himsg.model.User;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.story.event.StoryReadStatusChangeEvent;
import com.huawei.himsg.story.util.StoryReadUnReadUtil;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.story.util.StoryUserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * story receiver的事件分发器
 *
 */
public class MainStoryUserListDispatcher {
    private static final String TAG = MainStoryUserListDispatcher.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile MainStoryUserListDispatcher sInstance;

    private static final Object LOCK = new Object();

    public static final int STORY_MSG = 1001;

    /**
     * Written only on the main looper, in handleMessage or in the runnable posted by
     * onStoryReadStatusChanged, so those writes never overlap.
     */
    private List<StoryUser> mMainStoryUserList;

    private MainStoryUserListDispatcher() {
        // Registering here means the singleton receives read-status events from the moment it is
        // first obtained.
        EventBus.getDefault().register(this);
    }

    public static MainStoryUserListDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new MainStoryUserListDispatcher();
                }
            }
        }
        return sInstance;
    }

    /**
     * Bound to the main looper so that every change to mMainStoryUserList runs on one thread.
     */
    private final Handler mStoryCaasHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Object data = msg.obj;
            if (data == null) {
                return;
            }
            switch (msg.what) {
                // Each code is matched together with an instanceof check on the payload, so a code
                // with an unexpected object type is ignored.
                case 1007:
                    if (data instanceof StoryPublishEntity) {
                        processForPublishStoryNotification((StoryPublishEntity) data);
                    }
                    break;
                case 1010:
                    if (data instanceof StoryDeleteEntity) {
                        processForDeleteStoryNotification((StoryDeleteEntity) data);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Duplicates are not rejected, so a handler registered twice receives two messages per update.
     */
    private List<Handler> mStoryUserListHandler = new CopyOnWriteArrayList<>();

    /**
     * 注册handler，用于接收story 数据
     *
     * @param handler 注册的handler
     */
    public void registerForStoryList(Handler handler) {
        if (handler != null) {
            // A new handler gets the current stored list at once, without the read/unread
            // regrouping; a null or empty list sends nothing until the next change.
            if (mMainStoryUserList != null && !mMainStoryUserList.isEmpty()) {
                handler.sendMessage(handler.obtainMessage(STORY_MSG,
                        JsonUtils.toJson(mMainStoryUserList)));
            }
            mStoryUserListHandler.add(handler);
        }
    }

    /**
     * 取消注册handler，不用再接收story 数据
     *
     * @param handler 取消注册的handler
     */
    public void unRegisterForStoryList(@NotNull Handler handler) {
        // Safe while notifyStoryUserList iterates, as the list is copy-on-write.
        mStoryUserListHandler.remove(handler);
    }

    /**
     * 通知storyUserList更新UI
     * @param storyUserList storyUserList
     */
    private void notifyStoryUserList(List<StoryUser> storyUserList) {
        // Serialization happens once per handler, so each message carries its own JSON string.
        for (Handler handler : mStoryUserListHandler) {
            if (handler == null) {
                continue;
            }
            handler.sendMessage(
                    handler.obtainMessage(STORY_MSG, JsonUtils.toJson(storyUserList)));
        }
    }

    private void filterStoryUserList(List<StoryUser> storyUserList) {
        // An empty or null input still notifies with an empty list, so registered screens clear
        // their display.
        if (storyUserList != null && !storyUserList.isEmpty()) {
            List<StoryUser> unReadStoryUserList = StoryReadUnReadUtil.getUnReadStoryUserList(storyUserList);
            List<StoryUser> readStoryUserList = StoryReadUnReadUtil
                    .getReadStoryUserList(unReadStoryUserList, storyUserList);
            List<StoryUser> combinedStoryUserList = StoryReadUnReadUtil
                    .combineStoryReadandUnReadList(unReadStoryUserList, readStoryUserList);
            List<StoryUser> userList = StoryUserUtil.convertStoryToUser(combinedStoryUserList);
            notifyStoryUserList(userList);
        } else {
            LogUtils.i("StoryList filterStoryUserList null");
            notifyStoryUserList(Collections.emptyList());
        }
    }

    /**
     * Example: stored [A, B] and a new topic C gives the notified list [C, A, B], while the stored
     * list becomes [A, B, C].
     */
    private void processForPublishStoryNotification(StoryPublishEntity data) {
        LogUtils.i("StoryList processForPublishStoryNotification");
        if (TextUtils.isEmpty(data.getTopicId())) {
            return;
        }
        // A topic id already in the stored list is ignored, so a repeated publish notification
        // does not add a second entry.
        if (mMainStoryUserList != null && !mMainStoryUserList.isEmpty() &&
                 mMainStoryUserList.stream()
                         .filter(storyUserList -> data.getTopicId().equals(storyUserList.getTopicId()))
                         .findAny().isPresent()) {
            LogUtils.i("StoryList processForPublishStoryNotification duplicate");
            return;
        }
        LogUtils.i("StoryList processForPublishStoryNotification unique");
        // The creation time is the local current time at receipt, not a value taken from the
        // notification.
        long createTime = StoryTimeUtils.getCurrentTime();
        StoryUser user = new StoryUser();
        // Without a group manager, or when the account is not found, the story is dropped and
        // nothing is notified.
        IGroupManager iGroupManager = HiMsgManagerFactory.getGroupInstance().orElse(null);
        Optional<User> databaseUser = Optional.ofNullable(iGroupManager)
                .flatMap(iGroupManager1 ->
                        iGroupManager1.getUserById(data.getAccountId()));
        if (databaseUser.isPresent()) {
            user.setUserId(data.getAccountId());
            user.setUser(databaseUser.get());
            user.setCreateTime(createTime);
            user.setTopicId(data.getTopicId());
            user.setRead("0");
            List<StoryUser> mainStoryUserList1 = new ArrayList<>();
            mainStoryUserList1.add(user);
            if (mMainStoryUserList != null && !mMainStoryUserList.isEmpty()) {
                mainStoryUserList1.addAll(mMainStoryUserList);
                mMainStoryUserList.add(user);
            } else {
                // A null or empty stored list is replaced by a new ArrayList holding just the new
                // entry.
                mMainStoryUserList = new ArrayList<>();
                mMainStoryUserList.addAll(mainStoryUserList1);
            }
            filterStoryUserList(mainStoryUserList1);
        }
    }

    private void processForDeleteStoryNotification(StoryDeleteEntity data) {
        if (TextUtils.isEmpty(data.getTopicId())) {
            return;
        }
        LogUtils.i("StoryList processForDeleteStoryNotification");
        if (mMainStoryUserList == null || mMainStoryUserList.isEmpty()) {
            LogUtils.i("StoryList processForDeleteStoryNotification list null");
            notifyStoryUserList(Collections.emptyList());
            return;
        }
        // Removes every entry with the deleted topic id; for example, stored [A(t1), B(t2)] with
        // t1 deleted leaves [B].
        List<StoryUser> newStoryUserList = mMainStoryUserList.stream()
                .filter(user -> !user.getTopicId().equals(data.getTopicId()))
                .collect(Collectors.toList());
        // Clears and refills the existing list object rather than assigning the new one, so the
        // filter below receives a separate list.
        mMainStoryUserList.clear();
        mMainStoryUserList.addAll(newStoryUserList);
        filterStoryUserList(newStoryUserList);
    }

    /**
     * 接收story已读状态变化事件
     *
     * @param event eventBus自定义的事件类
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onStoryReadStatusChanged(StoryReadStatusChangeEvent event) {
        if (event == null) {
            return;
        }
        if (event.getIsStoryReadStatusChanged()) {
            LogUtils.i("StoryList onStoryReadStatusChanged");
            // ASYNC mode runs this on a background thread, so the database query stays off the
            // main thread; only the assignment and notification are posted to the main-looper
            // handler.
            List<StoryUser> queriedList = StoryDbManager.getInstance().queryAllStoryUserList();
            mStoryCaasHandler.post(() -> {
                mMainStoryUserList = queriedList;
                // A copy is filtered, so the stored list itself is not handed to the filter
                // utilities.
                List<StoryUser> storyUserList = new ArrayList<>(mMainStoryUserList);
                filterStoryUserList(storyUserList);
            });
        }
    }

    private void registerStoryListStateListener() {
        // Registers under the key that unRegisterStoryListStateListener later removes.
        CaasKitMsgDispatcher.getInstance().registerReceiver("receiver_story_list", mStoryCaasHandler);
    }

    private void unRegisterStoryListStateListener() {
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("receiver_story_list");
    }

    /**
     * Destroy all event processing
     */
    public void unInitEvents() {
        // The singleton stays in place after this, so a later getInstance returns this same
        // object, no longer registered with either source.
        unRegisterStoryListStateListener();
        EventBus.getDefault().unregister(this);
    }
}
