/*
 * Joins a result that the remote side sends as several callbacks and passes it to the subclass in
 * one onResult(int, String, String) call. Each callback's desc carries a prefix. "continue:"
 * fragments are added to mBuffer, and a "finish:" fragment adds the last piece. A leading "gzip:"
 * asks for ZipUtil.uncompress on the joined text. The first buffered fragment posts a delayed
 * message on the shared main-looper handler, and if "finish:" does not come within BUFFER_TIMEOUT
 * ms the subclass gets COMMON_TIMEOUT.
 */
package com.huawei.velritra.service.kit.callback;

import app.remote.dispatch.Logger2;
import weldefen.framework.aidl.IResultCallback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.velritra.service.kit.constants.ErrorCode;
import com.huawei.velritra.service.kit.util.ZipUtil;

/**
 * 大包回调类
 */
public abstract class LargeCallback extends IResultCallback.RemoteResultCallback {
    /**
     * Tag
     */
    public static final String TAG = LargeCallback.class.getSimpleName();

    /**
     * 消息队列超时时间
     */
    public static final long BUFFER_TIMEOUT = 10000;

    /**
     * 消息队列超时
     */
    public static final int BUFFER_TIMEOUT_MESSAGE = 10001;

    /**
     * 分包数据继续接收前缀
     */
    public static final String FRAGMENTATION_PREFIX_CONTINUE = "continue:";

    /**
     * 分包数据zip标识
     */
    public static final String FRAGMENTATION_PREFIX_GZIP = "gzip:";

    /**
     * 分包数据接收完成前缀
     */
    public static final String FRAGMENTATION_PREFIX_FINISH = "finish:";

    /**
     * 缓存数据
     */
    public StringBuffer mBuffer = null;

    /**
     * Set by onBufferTimeout on the main thread and read and cleared on the result path; volatile
     * so that write is seen there. It stays true until the next "finish:" fragment, which is
     * dropped and resets it.
     */
    private volatile boolean mIsTimeout = false;

    /**
     * 消息队列
     */
    public static Handler sHandler = new MyHandler(Looper.getMainLooper());

    /**
     * Static, so it holds no callback; each callback travels as msg.obj instead, which lets
     * removeMessages(what, this) cancel only that instance's timeout.
     */
    public static class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Logger2.warn(true, TAG, "message is null");
                return;
            }
            Logger2.info(true, TAG, "message = " + msg.what);
            // Runs on the main thread; any other code or payload is only logged.
            if (msg.what == BUFFER_TIMEOUT_MESSAGE && msg.obj instanceof LargeCallback) {
                ((LargeCallback) msg.obj).onBufferTimeout();
            }
        }
    }

    /**
     * @param requestId requestId
     * @param resultCode 结果码
     * @param desc desc
     * @param responseMsg responseMsg
     */
    @Override
    public void onResult(String requestId, int resultCode, String desc, String responseMsg) {
        // Only a callback with an empty or null desc keeps its desc; every non-empty desc that
        // reaches the end of this method, even one with no known prefix, is replaced by "request
        // success".
        if (TextUtils.isEmpty(desc)) {
            onResult(resultCode, desc, responseMsg);
            return;
        }
        // Tested on the raw desc, so only a desc beginning exactly with "continue:" is buffered,
        // and no onResult is delivered for it.
        if (isStartWith(desc, FRAGMENTATION_PREFIX_CONTINUE)) {
            Logger2.info(true, TAG, "processFragmentation: " + desc);
            continueFragmentation(responseMsg);
            return;
        }
        boolean isEnableZip = false;
        // Stripping "gzip:" first lets the "finish:" test see the rest: "gzip:finish:x" becomes
        // "finish:x" with isEnableZip true, while "finish:gzip:x" is never uncompressed.
        if (isStartWith(desc, FRAGMENTATION_PREFIX_GZIP)) {
            Logger2.info(true, TAG, "processFragmentation: " + desc);
            desc = deleteHeader(desc, FRAGMENTATION_PREFIX_GZIP);
            isEnableZip = true;
        }
        if (isStartWith(desc, FRAGMENTATION_PREFIX_FINISH)) {
            Logger2.info(true, TAG, "processFragmentation: " + desc);
            // The subclass has already had COMMON_TIMEOUT, so the closing fragment is dropped
            // rather than reporting a partial result.
            if (mIsTimeout) {
                mIsTimeout = false;
                return;
            }
            responseMsg = finishFragmentation(responseMsg);
        }
        if (isEnableZip) {
            String uncompressResult = ZipUtil.uncompress(responseMsg);
            // If uncompress gives null or empty, the compressed text goes on unchanged.
            if (!TextUtils.isEmpty(uncompressResult)) {
                Logger2.info(true, TAG, "processFragmentation, uncompress size:", uncompressResult.length());
                responseMsg = uncompressResult;
            }
        }
        onResult(resultCode, "request success", responseMsg);
    }

    private void continueFragmentation(String responseMsg) {
        if (mIsTimeout) {
            return;
        }
        // Only the first fragment creates the buffer and arms the timer, so the 10000 ms count
        // from that fragment: with fragments at 0 s and 9 s and finish at 11 s, the transfer times
        // out.
        if (mBuffer == null) {
            mBuffer = new StringBuffer();
            Message message = sHandler.obtainMessage(BUFFER_TIMEOUT_MESSAGE, this);
            sHandler.sendMessageDelayed(message, BUFFER_TIMEOUT);
        }
        mBuffer.append(responseMsg);
    }

    /**
     * With no buffer (a lone "finish:" reply) the fragment itself is the whole result. The buffer
     * is reset here, so a later transfer on this instance starts afresh.
     */
    private String finishFragmentation(String responseMsg) {
        String result = responseMsg;
        if (mBuffer != null) {
            mBuffer.append(responseMsg);
            result = mBuffer.toString();
            mBuffer = null;
            sHandler.removeMessages(BUFFER_TIMEOUT_MESSAGE, this);
        }
        return result;
    }

    private String deleteHeader(String source, String header) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        if (TextUtils.isEmpty(header)) {
            return source;
        }
        // Callers check the prefix first, because substring simply cuts header.length()
        // characters; "gzip:finish:x" becomes "finish:x".
        return source.substring(header.length());
    }

    private boolean isStartWith(String source, String prefix) {
        return source != null && prefix != null && source.startsWith(prefix);
    }

    /**
     * Reports a timeout to the subclass and clears mBuffer; the rest of the timed-out transfer,
     * up to its "finish:" fragment, is dropped.
     */
    private void onBufferTimeout() {
        mBuffer = null;
        mIsTimeout = true;
        onResult(ErrorCode.COMMON_TIMEOUT, "request timeout", "");
    }

    /**
     * result回调接口
     *
     * @param resultCode 结果码
     * @param desc desc
     * @param responseMsg responseMsg
     */
    public abstract void onResult(int resultCode, String desc, String responseMsg);
}
