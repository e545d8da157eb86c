/*
 * Runs message queries for a chat presenter on the thread of the given looper. A QUERY_MESSAGE
 * message whose obj is a MessageQuery is passed to the presenter's contract together with that
 * query's own type. The presenter is held weakly, so queued messages do not keep it alive, and
 * they are dropped once it has been collected.
 */
package com.huawei.message.chat.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.message.chat.logic.SingleChatPresenter;

import java.lang.ref.WeakReference;

/**
 * Message query info handler
 *
 */
class MessageQueryHandler extends Handler {
    /**
     * query message msg
     */
    static final int QUERY_MESSAGE = 100;

    private static final String TAG = MessageQueryHandler.class.getSimpleName();

    private WeakReference<SingleChatPresenter> mPresenter;

    public MessageQueryHandler(Looper looper, SingleChatPresenter presenter) {
        super(looper);
        mPresenter = new WeakReference<>(presenter);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            LogUtils.info(TAG, "msg is null");
            return;
        }
        LogUtils.info(TAG, "MessageQueryHandler handleMessage: " + msg.what);
        SingleChatPresenter presenter = mPresenter.get();
        if (presenter == null) {
            return;
        }
        // Messages with any other what value, or with an obj that is not a MessageQuery, are
        // logged and ignored.
        if (msg.what == QUERY_MESSAGE && msg.obj instanceof MessageQuery) {
            MessageQuery queryInfo = (MessageQuery) msg.obj;
            presenter.getContract().queryMessageData(queryInfo, queryInfo.getQueryType());
        }
    }
}
