/*
 * Watches a content URI for message database changes and reads the change's operation type and
 * thread id from its query parameters. When the operation type is 2 and the thread id is 3, it
 * posts empty message 3 to the handler it was built with.
 */
package com.huawei.message.chat.ui.meetimeintercom;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;

/**
 * 监听消息数据库的变化
 *
 */
public class MessageDBForIntercomeObserver extends ContentObserver {
    private static final String TAG = "MessageDBForIntercomeObserver";

    private static final String OPT_TYPE_KEY = "optType";

    private static final String THREAD_ID_KEY = "threadId";

    /**
     * The handler receives the notification message. It is also the handler passed to
     * ContentObserver for running onChange.
     */
    private Handler mHandler;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public MessageDBForIntercomeObserver(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    /**
     * get queryParameter
     *  @param uri       uri
     * @param paramKey {@link String}
     */
    public static String getQueryParameter(Uri uri, String paramKey) {
        // Returns "" for a null uri or key, and also when the URI is opaque and getQueryParameter
        // throws. An absent key gives whatever Android returns, which is null.
        String paramValue = "";
        if (uri == null || paramKey == null) {
            return paramValue;
        }
        try {
            paramValue = uri.getQueryParameter(paramKey);
        } catch (UnsupportedOperationException e) {
            LogUtils.error(TAG, "getQueryParameter, UnsupportedOperationException");
        }
        return paramValue;
    }

    /**
     * onChange
     *
     * @param selfChange selfChange
     * @param uri        uri
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // Missing or unparsable parameters fall back to 0, which never matches the condition
        // below.
        int op = NumericUtils.parseInt(getQueryParameter(uri, OPT_TYPE_KEY), 0);
        long threadId = NumericUtils.parseLong(getQueryParameter(uri, THREAD_ID_KEY), 0L);
        // Only this exact pair triggers a message, and only when a handler was given.
        if (op == 2 && threadId == 3) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(3);
            }
        }
    }
}
