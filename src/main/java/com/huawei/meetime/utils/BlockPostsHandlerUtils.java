/*
 * Keeps one process-wide receiver that applies server block and unblock notices to the story cache
 * and database on background threads. registerBlockStoryReceiver starts a HandlerThread, builds a
 * BlockStoryHandler on its looper and registers it with CaasKitMsgDispatcher, and
 * unRegisterBlockStoryReceiver undoes all three steps. A 1037 message carrying a MessageObj has
 * its JSON body parsed into a notice on the handler thread, and the notice is then applied on
 * ThreadExecutor. An "ADD" notice first drops matching contact-policy posts from the in-memory
 * story list and then flags them in the database, while a "DELETE" notice only clears the database
 * flags.
 */
package com.huawei.meetime.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.meetime.hiblacklist.model.SystemNoticeBlackListEntity;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.moments.story.utils.StoryDataCache;

import java.util.ArrayList;
import java.util.List;

public class BlockPostsHandlerUtils {
    /**
     * Volatile so that the double-checked locking in getsInstance never hands another thread a
     * partly built instance.
     */
    private static volatile BlockPostsHandlerUtils sInstance;
    private static final Object INSTANCE_LOCK = new Object();
    private static final String TAG = "BlockPostsHandlerUtils";
    private static final String THREAD_NAME = "block_story_db_handler";

    /**
     * Both the handler and its thread are set only between register and unregister, and both are
     * null before the first register and after unregister.
     */
    private Handler mBlockStoryHandler;
    private HandlerThread mHandlerThread;

    private BlockPostsHandlerUtils() {
    }

    /**
     * The unlocked check skips locking once the instance exists, and the second check inside the
     * lock stops two threads that both passed the first check from each building an instance.
     */
    public static BlockPostsHandlerUtils getsInstance() {
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new BlockPostsHandlerUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts a new thread on every call, so each call is meant to be paired with
     * unRegisterBlockStoryReceiver, which quits that thread.
     */
    public void registerBlockStoryReceiver() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        mBlockStoryHandler = new BlockStoryHandler(mHandlerThread.getLooper());
        // THREAD_NAME doubles as the dispatcher key, and unRegisterBlockStoryReceiver removes the
        // receiver with that same key.
        CaasKitMsgDispatcher.getInstance().registerReceiver(THREAD_NAME, mBlockStoryHandler);
    }

    /**
     * The receiver is removed from the dispatcher before the looper quits, and quit discards any
     * messages still queued but not yet handled.
     */
    public void unRegisterBlockStoryReceiver() {
        CaasKitMsgDispatcher.getInstance().unregisterReceiver(THREAD_NAME);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mBlockStoryHandler = null;
    }

    /**
     * Runs handleMessage on whatever looper it is given, which registerBlockStoryReceiver sets to
     * the block_story_db_handler thread.
     */
    public class BlockStoryHandler extends Handler {
        public BlockStoryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only 1037 is acted on, and any other what value is logged as an error and dropped.
            switch (msg.what) {
                case 1037:
                    LogUtils.info(TAG, "mainMenuFragment received block notify");
                    // For 1037, a payload that is not a MessageObj, including null, is skipped
                    // with no further logging.
                    if (msg.obj instanceof MessageObj) {
                        String body = ((MessageObj) msg.obj).getBody();
                        // The parsed entity is kept in a local copy, so the background task reads
                        // this notice even if a second one arrives before it runs.
                        final SystemNoticeBlackListEntity noticeEntity =
                            JsonUtils.fromJson(body, SystemNoticeBlackListEntity.class);
                        // Only the JSON parse happens on the handler thread, and the cache and
                        // database work is handed to ThreadExecutor so the handler thread can take
                        // the next notice.
                        ThreadExecutor.getInstance().execute(() -> {
                            updatePostsStatus(noticeEntity);
                        });
                    }
                    break;
                default:
                    LogUtils.error(TAG, "BlockStoryHandler received msg is invalid");
                    break;
            }
        }

        /**
         * 根据服务推送的block通知更新动态dataBase及缓存
         *
         * @param systemNoticeBlackListEntity 服务推送的block通知实体
         */
        private void updatePostsStatus(SystemNoticeBlackListEntity systemNoticeBlackListEntity) {
            LogUtils.info(TAG, "updatePostsStatus, OP_TYPE = " + systemNoticeBlackListEntity.getOpType());
            // Read once per notice and passed to whichever list builder the op type selects.
            final String hmsInfo = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
            // TextUtils.equals accepts null, so a missing op type reaches the final else branch
            // and is logged as invalid.
            if (TextUtils.equals(systemNoticeBlackListEntity.getOpType(), "ADD")) {
                List<BlackMemberEntity> blockMemberList = StoryCommonUtils.getBlockEntityList(systemNoticeBlackListEntity, hmsInfo);
                if (CollectionHelper.isEmpty(blockMemberList)) {
                    LogUtils.error(TAG, "blockMemberList is empty from block system notify");
                    return;
                }
                // 先将blockList对应的动态从内存缓存中删除
                // 再根据blockList更新dataBase中的动态的block标记
                removeBlockPostsInCache(blockMemberList);
                StoryDbManager.getInstance().addBlockPostsFlagToStoryDb(blockMemberList);
            } else if (TextUtils.equals(systemNoticeBlackListEntity.getOpType(), "DELETE")) {
                List<String> unBlockAccountList = StoryCommonUtils.getUnBlockAccountList(systemNoticeBlackListEntity, hmsInfo);
                if (CollectionHelper.isEmpty(unBlockAccountList)) {
                    LogUtils.error(TAG, "unBlockAccountList is empty from block system notify");
                    return;
                }
                // 根据unblock系统通知删除dataBase中动态对应的block标记
                StoryDbManager.getInstance().delBlockPostsFlagToStoryDb(unBlockAccountList);
            } else {
                LogUtils.error(TAG, "The op_type is invalid.");
            }
        }

        /**
         * 将blockList对应的联系人动态从内存缓存中删除
         *
         * @param blockList 服务推送的block列表
         */
        private void removeBlockPostsInCache(List<BlackMemberEntity> blockList) {
            // Matches are removed at the end with removeAll, called on this list as returned by
            // the cache.
            List<StoryItem> storyItemList = StoryDataCache.getInstance().getStoryItemList();
            if (CollectionHelper.isEmpty(storyItemList)) {
                LogUtils.info(TAG, "StoryDataCache is null, no need to remove block posts");
                return;
            }
            LogUtils.info(TAG, "StoryDataCache size: " + storyItemList.size() + ", blockList size: " + blockList.size());

            // 找出所有需要删除的动态item
            List<StoryItem> blockItemList = new ArrayList<>();
            // Compares every block entry with every cached item, so 2 blocked accounts and 10
            // cached posts take up to 20 checks, and entries with an empty blocked account id are
            // skipped before any comparison.
            for (BlackMemberEntity blackMemberEntity : blockList) {
                if (TextUtils.isEmpty(blackMemberEntity.getBlockedAccountId())) {
                    continue;
                }
                for (StoryItem storyItem : storyItemList) {
                    // Posts with a non-empty group id list are kept whoever posted them.
                    if (!CollectionHelper.isEmpty(storyItem.getGroupIdList())) {
                        LogUtils.info(TAG, "group post no need remove, topicId: " + storyItem.getTopicId());
                        continue;
                    }
                    // Posts with no user or an empty user id cannot be matched to an account and
                    // are kept.
                    if (storyItem.getUser() == null || TextUtils.isEmpty(storyItem.getUser().getId())) {
                        LogUtils.info(TAG, "userInfo is empty, no need remove, topicId: " + storyItem.getTopicId());
                        continue;
                    }
                    if (!TextUtils.equals(storyItem.getUser().getId(), blackMemberEntity.getBlockedAccountId())) {
                        continue;
                    }
                    // A post from a blocked account is removed only when isPostsPolicyContact
                    // accepts its privacy policy.
                    if (!StoryConstant.isPostsPolicyContact(storyItem.getPrivatePolicy())) {
                        continue;
                    }
                    LogUtils.info(TAG, "remove block contact post topicId: " + storyItem.getTopicId());
                    blockItemList.add(storyItem);
                }
            }

            // 从StoryDataCache中删除对应的动态item
            if (!CollectionHelper.isEmpty(blockItemList)) {
                // Gathering matches first and removing them after both loops avoids changing
                // storyItemList while it is being iterated, which standard java.util lists reject
                // with ConcurrentModificationException.
                storyItemList.removeAll(blockItemList);
            }
        }
    }
}
