/*
 * Throttles values onto a return Handler: a value that does not match the cache is sent at once
 * and starts a one-second window. Matching values inside that window are not sent; they only set
 * the pending flag in the shared ComparedCache. When the window ends, the delay Handler resends
 * the cached first value if the flag is set, then clears the cache.
 */
package com.huawei.message.chat.utils.delayutils;

import android.os.Handler;
import android.os.Message;

import com.huawei.base.utils.LogUtils;

public class DeduplicateController<T> {
    public static final int RETURN_MESSAGE = 0x09;
    private static final String TAG = DeduplicateController.class.getSimpleName();
    private static final long DELAY_TIME_MILLISECONDS = 1000;
    private static final int DELAYED_MESSAGE = 0x08;
    private final ComparedCache<T> mCache;
    private final Handler mReturnMsgHandler;
    private Handler mDelayTimeMsgHandler;

    public DeduplicateController(ComparedCache<T> cache, Handler handler) {
        mCache = cache;
        mReturnMsgHandler = handler;
    }

    /**
     * Lazily creates the delay Handler on the first deduplicate call. new Handler(callback) binds
     * to the calling thread's Looper, so that first call must come from a thread that has one.
     */
    private void init() {
        if (mDelayTimeMsgHandler != null) {
            return;
        }
        clearCache();
        mDelayTimeMsgHandler = new Handler(msg -> {
            if (msg.what == DELAYED_MESSAGE) {
                LogUtils.info(TAG, "handle delay message");
                if (mCache == null || mCache.getCache() == null || mReturnMsgHandler == null) {
                    return false;
                }
                // No matching value arrived during the window, so the value already sent is not
                // repeated.
                if (!mCache.isNeedPost()) {
                    clearCache();
                    return false;
                }
                mReturnMsgHandler.sendMessage(creatReturnMessage(mCache.getCache()));
                clearCache();
            }
            return false;
        });
    }

    private void clearCache() {
        if (mCache == null) {
            return;
        }
        mCache.setCache(null);
        mCache.setNeedPost(false);
    }

    private Message creatReturnMessage(T data) {
        final Message msg = mReturnMsgHandler.obtainMessage(RETURN_MESSAGE, data);
        msg.what = RETURN_MESSAGE;
        msg.obj = data;
        return msg;
    }

    public synchronized void deduplicate(T data) {
        if (mCache == null || data == null || mReturnMsgHandler == null) {
            return;
        }
        init();
        // A match only marks a resend as pending and nothing is sent now. Example: A at 0 ms and a
        // matching A' at 300 ms send A immediately and A again at about 1000 ms.
        if (mCache.isConsistent(data)) {
            mCache.setNeedPost(true);
        } else {
            clearCache();
            mReturnMsgHandler.sendMessage(creatReturnMessage(data));
            mCache.setCache(data);
            mCache.setNeedPost(false);
            mDelayTimeMsgHandler.sendEmptyMessageDelayed(DELAYED_MESSAGE, DELAY_TIME_MILLISECONDS);
        }
    }
}
