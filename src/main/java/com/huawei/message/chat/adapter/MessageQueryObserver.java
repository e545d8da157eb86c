/*
 * Turns content changes for the open chat into message queries on the chat fragment. onChange
 * works out the current thread id, reads the URI's "optType" and "threadId" query parameters, and
 * drops the change unless optType is 1 to 3 and the threadId matches. Type 2 goes to a
 * DeduplicateController; other types query at once. That controller is built with a Handler on
 * mHandlerCallback, which re-reads thread id and optType when it gets a message whose what is 9
 * and whose obj is a Uri. refreshThreadId may find the thread in the database and store it on the
 * fragment, so later calls see a non-zero id.
 */
package com.huawei.message.chat.adapter;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.delayutils.DeduplicateController;
import com.huawei.message.chat.utils.delayutils.MsgDBUriComparedCache;

import java.util.Optional;

/**
 * Observes message database changes and triggers message queries for the current chat.
 */
public class MessageQueryObserver extends ContentObserver {
    public static final int MSG_SEND = 1;

    public static final String MSG_SEND_URI = "uri";

    private static final String TAG = "MessageQueryObserver";


    /**
     * Left null by the Handler-only constructor; refreshThreadId then returns 0 and
     * judgeUriValidity rejects every change, so onChange never reaches mDeduplicateUtils.
     */
    private MessageChatFragment mFragment;

    private DeduplicateController<Uri> mDeduplicateUtils;

    /**
     * Sets neither the fragment nor the deduplicator, so onChange returns early on every
     * notification from an observer built this way.
     */
    public MessageQueryObserver(Handler handler) {
        super(handler);
    }


    /**
     * constructor
     * @param fragment chat fragment
     * @param handler handler
     */
    public MessageQueryObserver(MessageChatFragment fragment, Handler handler) {
        super(handler);
        this.mFragment = fragment;
        // Must run here because onChange's type 2 path calls mDeduplicateUtils directly.
        initDelayAndDeduplicateUtils();
    }

    /**
     * get query parameter
     * @param uri contentUri
     * @param name parameter name
     * @return query parameter
     */
    public static String getQueryParameter(Uri uri, String name) {
        String parameter = "";
        if (uri != null && name != null) {
            try {
                // For a hierarchical URI without this parameter Uri returns null, which replaces
                // the "" default.
                parameter = uri.getQueryParameter(name);
            } catch (UnsupportedOperationException e) {
                LogUtils.error(TAG, "getQueryParameter, UnsupportedOperationException");
            }
        }
        return parameter;
    }


    /**
     * Receives the deduplicated URIs. The thread id is read again when the message arrives, not
     * taken from the earlier onChange call. The query then runs with whatever optType the URI
     * carries.
     */
    private final Handler.Callback mHandlerCallback = msg -> {
        if (msg.what == 9) {
            Object msgObj = msg.obj;
            Uri uri = null;
            if (msgObj instanceof Uri) {
                uri = (Uri) msgObj;
            }
            if (uri == null) {
                return false;
            }
            long threadId = refreshThreadId();
            int optType = NumericUtils.parseInt(getQueryParameter(uri, "optType"), 0);
            creatParamsToQuery(optType, threadId);
        }

        // Returning false tells Handler that the message was not consumed, so the Handler's own
        // handleMessage still runs after this callback.
        return false;
    };



    private void initDelayAndDeduplicateUtils() {
        MsgDBUriComparedCache cache = new MsgDBUriComparedCache();
        // Handler(Callback) binds to the Looper of the thread running the constructor, so the
        // observer must be built on a thread that has one.
        Handler subHandler = new Handler(mHandlerCallback);
        mDeduplicateUtils = new DeduplicateController<>(cache, subHandler);
    }

    /**
     * Only optType 2 is routed through deduplication; for example 1 and 3 query immediately.
     */
    private boolean judgeIsNeedDalay(int optType) {
        if (optType == 2) {
            return true;
        }

        return false;
    }

    /**
     * Example: with the fragment on thread 42, "optType=1&threadId=42" passes, while
     * "threadId=43", "optType=0" or a fragment thread id of 0 is rejected.
     */
    private boolean judgeUriValidity(Uri uri, int optType, long threadId) {
        if (mFragment == null) {
            LogUtils.info(TAG, "mFragment == null");
            return false;
        }
        if (optType > 0
                && optType <= 3) {
            String currentThreadId = getQueryParameter(uri, "threadId");
            long id = NumericUtils.parseLong(currentThreadId, 0);
            if (threadId <= 0 || id != threadId) {
                LogUtils.info(TAG, "invalid threadId:" + threadId + ", currentThreadId:" + id);
                return false;
            }
        } else {
            LogUtils.info(TAG, "invalid optType:" + optType);
            return false;
        }
        return true;
    }

    /**
     * 0 means the fragment has no thread yet. The database is then searched by peer phone number,
     * account id, com id and thread type. A found id is written back to the fragment, so the
     * lookup repeats only while no thread exists.
     */
    private long refreshThreadId() {
        if (mFragment == null) {
            return 0L;
        }
        long threadId = mFragment.getThreadId();

        if (threadId == 0L) {
            LogUtils.info(TAG, "threadId == EMPTY_THREAD_ID");
            final MessageDbManager messageDbManager = MessageDbManager.getInstance();
            Optional<ThreadItem> localThreadItemOptional = messageDbManager
                    .queryThreadByComIdThreadType(mFragment.getPeerPhoneNumber(), mFragment.getPeerAccountId(),
                            mFragment.getComId(), mFragment.getThreadType());
            ThreadItem threadItem = localThreadItemOptional.orElse(null);
            if (threadItem != null && threadItem.getId() != null) {
                threadId = threadItem.getId();
            }
            if (threadId != 0L) {
                mFragment.setThreadId(threadId);
            }
        }

        return threadId;
    }

    /**
     * create parameter to query
     * @param optType operation
     * @param threadId threadId
     */
    public void creatParamsToQuery(int optType, long threadId) {
        LogUtils.info(TAG, "optType:" + optType + ", threadId:" + threadId
                + ", mStartMsgId:" + mFragment.getStartMsgId()
                + ", mEndMsgId:" + mFragment.getEndMsgId()
                + ", count:" + mFragment.getMessageCount());

        MessageQuery messageQuery = new MessageQuery();

        messageQuery.setThreadId(threadId);
        messageQuery.setQueryType(optType);

        mFragment.queryMessage(messageQuery);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // Refreshed before validation so a thread created after the chat opened can match the
        // URI's threadId on its first change.
        long threadId = refreshThreadId();
        LogUtils.info(TAG, "onChange: refreshThreadId " + threadId);
        int optType = NumericUtils.parseInt(getQueryParameter(uri, "optType"), 0);

        if (!judgeUriValidity(uri, optType, threadId)) {
            return;
        }
        boolean isNeedDalay = judgeIsNeedDalay(optType);
        if (isNeedDalay) {
            LogUtils.info(TAG, "optType=" + optType);
            mDeduplicateUtils.deduplicate(uri);
        } else {
            creatParamsToQuery(optType, threadId);
        }
    }
}
