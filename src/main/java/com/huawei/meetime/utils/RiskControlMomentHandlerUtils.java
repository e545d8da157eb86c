/*
 * Receives risk-control messages about moments and applies them. A flagged post is removed from
 * the in-memory story cache and marked in the database. A restored post is marked back. A flagged
 * comment is deleted and a comment-delete notice is dispatched. registerRiskControlMomentReceiver
 * starts a HandlerThread and registers a handler on it with CaasKitMsgDispatcher. The handler
 * parses each message into riskControlMomentEntity on that thread and hands the database work to
 * ThreadExecutor. The unregister method undoes the registration. The class is a lazily created
 * singleton.
 */
package com.huawei.meetime.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.RiskControlMomentEntity;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.moments.story.utils.StoryDataCache;

import java.util.ArrayList;
import java.util.List;

public class RiskControlMomentHandlerUtils {
    private static final String TAG = RiskControlMomentHandlerUtils.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getsInstance publishes a fully built instance.
     */
    private static volatile RiskControlMomentHandlerUtils sInstance;

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Last entity parsed by the handler. A message whose obj is not a MessageObj leaves it as it
     * is, so that message is handled with the previous entity.
     */
    private RiskControlMomentEntity riskControlMomentEntity;

    private Handler mRiskControlMomentHandler;
    private HandlerThread mHandlerThread;

    private RiskControlMomentHandlerUtils() {
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 获取RiskControlMomentHandlerUtils单实例
     *
     * @return riskControlMomentHandlerUtils
     */
    public static RiskControlMomentHandlerUtils getsInstance() {
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new RiskControlMomentHandlerUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Removes the comment from the story database, then tells listeners through the dispatcher.
     */
    private void deleteComment(RiskControlMomentEntity momentEntity) {
        StoryDbManager.getInstance().deleteComment(momentEntity.getCommentsId());

        notifyCommentDelete(momentEntity);
    }

    /**
     * Copies the account, comment and topic ids into a CommentDeleteEntity and dispatches it with
     * code 1009 and a null first argument.
     */
    private void notifyCommentDelete(RiskControlMomentEntity momentEntity) {
        CommentDeleteEntity deleteEntity = new CommentDeleteEntity();
        deleteEntity.setAccountId(momentEntity.getAccountId());
        deleteEntity.setCommentsId(momentEntity.getCommentsId());
        deleteEntity.setTopicId(momentEntity.getTopicId());
        CaasKitMsgDispatcher.getInstance().notify(null, 1009, deleteEntity);
    }

    /**
     * Removes every cached story item whose topicId matches. TextUtils.equals treats two nulls as
     * equal. Matches are collected first and removed afterwards, so the list is not changed while
     * the loop iterates over it.
     */
    private void removeRiskControlMomentInCache(RiskControlMomentEntity momentEntity) {
        List<StoryItem> storyItemList = StoryDataCache.getInstance().getStoryItemList();
        if (CollectionHelper.isEmpty(storyItemList)) {
            LogUtils.info(TAG, "StoryDataCache is null, no need to remove block moment");
            return;
        }
        LogUtils.info(TAG, "StoryDataCache size: " + storyItemList.size());
        List<StoryItem> toRemoveList = new ArrayList<>();
        for (StoryItem storyItem : storyItemList) {
            if (TextUtils.equals(storyItem.getTopicId(), momentEntity.getTopicId())) {
                LogUtils.info(TAG, "remove risk control post topicId: " + storyItem.getTopicId());
                toRemoveList.add(storyItem);
            }
        }
        if (!CollectionHelper.isEmpty(toRemoveList)) {
            storyItemList.removeAll((toRemoveList));
        }
    }

    /**
     * The cache is cleared before the database flag is set to 20.
     */
    private void updateMomentStatus(RiskControlMomentEntity momentEntity) {
        removeRiskControlMomentInCache(momentEntity);

        StoryDbManager.getInstance().updateRiskControlFlagToStoryDb(momentEntity, 20);
    }

    /**
     * 注册风控消息接收器
     */
    public void registerRiskControlMomentReceiver() {
        // Each call creates and starts a new thread. The thread must be started before
        // getLooper(), which otherwise returns null.
        mHandlerThread = new HandlerThread("risk_control_moment_db_handler");
        mHandlerThread.start();
        mRiskControlMomentHandler = new RiskControlMomentHandler(mHandlerThread.getLooper());
        CaasKitMsgDispatcher.getInstance().registerReceiver("risk_control_moment_db_handler",
            mRiskControlMomentHandler);
    }

    /**
     * 取消注册风控消息接收器
     */
    public void unRegisterRiskControlMomentReceiver() {
        // Unregisters first so the dispatcher stops sending messages before the thread quits.
        // quit() discards any messages still pending.
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("risk_control_moment_db_handler");
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mRiskControlMomentHandler = null;
    }

    public class RiskControlMomentHandler extends Handler {
        public RiskControlMomentHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("CyclomaticComplexity")
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Runs on the HandlerThread. The work is then posted to ThreadExecutor.
            LogUtils.info(getTag(), "receive risk control msg :" + msg.what);
            if (msg.obj instanceof MessageObj) {
                MessageObj msgObj = (MessageObj) msg.obj;
                String msgBody = msgObj.getBody();
                riskControlMomentEntity = JsonUtils.fromJson(msgBody, RiskControlMomentEntity.class);
            }
            if (riskControlMomentEntity == null) {
                LogUtils.error(getTag(), "riskControlMomentEntity is null");
                return;
            }
            final RiskControlMomentEntity momentEntity = riskControlMomentEntity;
            // Code 1039 acts on the event type. RISK_DELETE_POSTS removes the post and flags it,
            // POSTS_RISK_REGAIN resets the flag to 0, and any other type does nothing. Code 1041
            // deletes the comment.
            switch (msg.what) {
                case 1039:
                    if (TextUtils.equals(riskControlMomentEntity.getEventType(),
                        "RISK_DELETE_POSTS")) {
                        LogUtils.info(getTag(), "receive risk control delete moment msg");
                        // The tasks on the executor use the entity captured when posted, so a newer
                        // message does not change the entity an earlier task processes.
                        ThreadExecutor.getInstance().execute(() -> updateMomentStatus(momentEntity));
                    }
                    if (TextUtils.equals(riskControlMomentEntity.getEventType(),
                        "POSTS_RISK_REGAIN")) {
                        LogUtils.info(getTag(), "receive risk control regain moment msg");
                        ThreadExecutor.getInstance().execute(() -> StoryDbManager.getInstance()
                            .updateRiskControlFlagToStoryDb(momentEntity, 0));
                    }
                    break;
                case 1041:
                    LogUtils.info(getTag(), "receive risk control delete comment msg");
                    ThreadExecutor.getInstance().execute(() -> deleteComment(momentEntity));
                    break;
                default:
                    LogUtils.error(getTag(), "RiskControlMomentHandler received msg is invalid");
            }
        }
    }
}
