/*
 * Writes log messages to android.util.Log at debug, info, verbose, warn and error, and each write
 * happens only when the caller passes isAllow true. Messages with several parts are joined in
 * StringBuilders kept in a small pool. getLogBuilder takes one from the pool or creates one,
 * buildLog appends the parts, and recycleLogBuilder puts it back if it is still small and the pool
 * has room. Every pool access locks the deque, so threads can log at the same time. The version
 * queries give fixed answers that mark a release build.
 */
package com.huawei.haf.common.log;

import android.util.Log;

import com.huawei.haf.common.exception.ExceptionUtils;

import java.util.ArrayDeque;

/**
 * <p>封装的Log工具类</p>
 */
final class LogImpl implements Logger {

    /**
     * 缓存的StringBuilder最大数量。
     */
    private static final int LOG_MSG_BUILDER_DEQUE_SIZE = 3;

    /**
     * 生成的<code>StringBuilder</code>初始化长度，超过此容量的不再回收。
     */
    private static final int LOG_MSG_INIT_BUFFER_LENGTH = 256;

    /**
     * 缓存的StringBuilder，用来拼接要打印的log日志消息。
     * 以栈的方式取用和回收。
     */
    private final ArrayDeque<StringBuilder> mLogBuilderList;

    /**
     * Log日志的创建
     */
    public LogImpl() {
        // The 3 is only a starting capacity for the deque, and recycleLogBuilder is what caps the
        // pool at three builders.
        mLogBuilderList = new ArrayDeque<>(LOG_MSG_BUILDER_DEQUE_SIZE);
    }

    /**
     * 构建需要打印的日志信息
     */
    private String buildLog(Object[] msg) {
        // Null or empty arguments yield an empty string and never take a builder from the pool.
        if (msg == null || msg.length == 0) {
            return "";
        }

        // 如果只有一个log，则直接转成string，不需要通过StringBuilder
        if (msg.length == 1) {
            // A single null argument becomes the text "null" through String.valueOf.
            return String.valueOf(msg[0]);
        }

        // 生成要输出的log日志
        final StringBuilder logBuilder = getLogBuilder();
        for (Object obj : msg) {

            // null会被拼接为"null"
            logBuilder.append(obj);
        }

        // 保存缓存到字符串中
        final String log = logBuilder.toString();

        // 重新放回到缓存中，下次使用
        recycleLogBuilder(logBuilder);

        // The string is built before the builder is returned, because once it is back in the pool
        // another thread may clear it.
        return log;
    }

    /**
     * 获取一个<code>log日志链</code>。
     * 如果当前缓存中没有，它会提供一个新的
     */
    private StringBuilder getLogBuilder() {
        StringBuilder sb;

        synchronized (mLogBuilderList) {
            // pollLast returns the builder added most recently by addLast, or null when the pool
            // is empty.
            sb = mLogBuilderList.pollLast();
        }

        // 缓存中获取到就清空后复用，否则新建
        if (sb == null) {

            // 创建新的StringBuilder，初始容量为LOG_MSG_INIT_BUFFER_LENGTH
            sb = new StringBuilder(LOG_MSG_INIT_BUFFER_LENGTH);
        } else {

            // Clearing keeps the builder's allocated capacity, which is what makes reuse cheaper
            // than a new builder.
            sb.delete(0, sb.length());
        }

        return sb;
    }

    /**
     * 回收<code>log日志链</code>
     */
    private void recycleLogBuilder(StringBuilder sb) {
        // 如果Sb的容量大于指定的长度，则丢弃掉，不能占用太多的内存
        if (sb.capacity() > LOG_MSG_INIT_BUFFER_LENGTH) {
            // A long message grows the builder past 256 characters, for example to hold 300, and
            // such a builder is dropped rather than pooled.
            return;
        }

        synchronized (mLogBuilderList) {

            // 最多缓存LOG_MSG_BUILDER_DEQUE_SIZE个StringBuilder
            if (mLogBuilderList.size() < LOG_MSG_BUILDER_DEQUE_SIZE) {
                // Once three builders are pooled, any further returned builder is discarded.
                mLogBuilderList.addLast(sb);
            }
        }
    }

    @Override
    public boolean isDebugVersion() {
        return false;
    }

    @Override
    public boolean isBetaVersion() {
        return false;
    }

    @Override
    public boolean isReleaseVersion() {
        return true;
    }

    @Override
    public void d(String tag, boolean isAllow, Object... msg) {
        // Debug and verbose output reach Log only when isAllow is set.
        if (isAllow) {
            Log.d(tag, buildLog(msg));
        }
    }

    @Override
    public void i(String tag, boolean isAllow, Object... msg) {
        if (isAllow) {
            Log.i(tag, buildLog(msg));
        }
    }

    @Override
    public void v(String tag, boolean isAllow, Object... msg) {
        if (isAllow) {
            Log.v(tag, buildLog(msg));
        }
    }

    @Override
    public void w(String tag, boolean isAllow, Object... msg) {
        if (isAllow) {
            Log.w(tag, buildLog(msg));
        }
    }

    @Override
    public void e(String tag, boolean isAllow, Object... msg) {
        if (isAllow) {
            Log.e(tag, buildLog(msg));
        }
    }

    @Override
    public String toString(Throwable e) {
        // Converting the throwable to text is left to ExceptionUtils.
        return ExceptionUtils.toString(e);
    }

    /**
     * 清空缓存的StringBuilder。
     */
    public void clean() {

        synchronized (mLogBuilderList) {

            // Later log calls simply create new builders and refill the pool.
            mLogBuilderList.clear();
        }
    }
}
