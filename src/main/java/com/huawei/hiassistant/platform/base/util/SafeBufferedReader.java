/*
 * Reads text lines from an InputStream, decoding as UTF-8 unless another charset is given, through
 * the readLine and close calls BufferedReader offers. A commons-io LineIterator over a
 * BufferedReader does the reading, and a null iterator means no input, so both methods then behave
 * as if the stream were empty.
 */
package com.huawei.hiassistant.platform.base.util;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.LineIterator;

/**
 * 安全的IO读取，针对java.io.BufferedReader封装，外部能看到的接口与之一致
 *
 */
public class SafeBufferedReader {
    private static final String TAG = "SafeBufferReader";
    /**
     * 行读取迭代器
     */
    private LineIterator mLineIterator;

    /**
     * UTF-8字符串流
     *
     * @param stream 输入流
     */
    @SuppressLint("NewApi")
    public SafeBufferedReader(InputStream stream) {
        this(stream, StandardCharsets.UTF_8);
    }

    /**
     * 指定字符集创建的字符串流
     *
     * @param stream 输入流
     * @param charset 字符集
     */
    public SafeBufferedReader(InputStream stream, Charset charset) {
        // A null stream or charset leaves the iterator null, giving a reader that returns null at
        // once.
        if (stream == null || charset == null) {
            return;
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, charset));
        mLineIterator = new LineIterator(bufferedReader);
    }

    public void close() throws IOException {
        if (mLineIterator == null) {
            return;
        }
        try {
            mLineIterator.close();
        } finally {
            // Cleared even if close throws, so later readLine calls return null and a second close
            // does nothing.
            mLineIterator = null;
        }
    }

    /**
     * 读一行的实现类
     *
     * @return String 读取的一行
     * @throws IOException IOException
     */
    public String readLine() throws IOException {
        try {
            if (mLineIterator != null && mLineIterator.hasNext()) {
                return mLineIterator.next();
            }
            return null;
        } catch (IllegalStateException e) {
            // LineIterator reports read errors as IllegalStateException; rewrapping keeps the
            // checked IOException that BufferedReader.readLine callers expect.
            throw new IOException(e);
        }
    }
}
