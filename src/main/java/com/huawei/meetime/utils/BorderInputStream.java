/*
 * Wraps another InputStream and limits how many bytes can be read or skipped through it, tracking
 * consumed bytes in mLocate against the limit mPeak, where a negative limit means no limit. Once
 * the count reaches the limit, reads return -1 and available returns 0 without calling the wrapped
 * stream. mark and reset delegate to the wrapped stream and save or restore the count, so the
 * limit still holds after rereading. Closing is passed on to the wrapped stream unless
 * setTransmitClose(false) was called.
 */
package com.huawei.meetime.utils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * 边界计数输入流（又称为 定长输入流）
 *
 */
public class BorderInputStream extends InputStream {
    /**
     * 无效字符
     */
    private static final int INVALID_CHAR = -1;

    /**
     * 标志
     */
    private static final long MARK_SIGN = -1L;

    /**
     * hold IO Stream
     */
    private final InputStream mEnter;

    /**
     * hold 边界
     */
    private final long mPeak;

    /**
     * 当前位置
     */
    private long mLocate;

    /**
     * 输入流起始标志位
     */
    private long mSign;

    /**
     * 设置是否传递Close
     */
    private boolean mIsTransmitClose;

    /**
     * 构造边界计数输入流
     *
     * @param enter 输入流
     * @param peak 边界值（小于0:表示无边界长度）
     */
    public BorderInputStream(@NonNull InputStream enter, long peak) {
        super();
        Objects.requireNonNull(enter);
        mLocate = 0L;
        // -1 means no mark has been set yet, and reset reads it that way.
        mSign = MARK_SIGN;
        // By default closing this stream also closes the wrapped one.
        mIsTransmitClose = true;
        mPeak = peak;
        mEnter = enter;
    }

    /**
     * 构造边界计数输入流，长度不固定
     *
     * @param enter 输入流
     */
    public BorderInputStream(@NonNull InputStream enter) {
        this(enter, MARK_SIGN);
    }

    @Override
    public int read() throws IOException {
        // With a limit of 10 and 10 bytes already counted, this returns -1 without reading from
        // the wrapped stream.
        if (mPeak >= 0) {
            if (mLocate >= mPeak) {
                return INVALID_CHAR;
            }
        }

        final int result = mEnter.read();
        // Each single-byte call advances the count by one.
        mLocate++;
        return result;
    }

    @Override
    public int read(byte[] result) throws IOException {
        // A null buffer gives -1 at once; an empty buffer gives 0 as InputStream normally returns.
        if (result == null) {
            return INVALID_CHAR;
        }
        if (result.length == 0) {
            return 0;
        }
        return read(result, 0, result.length);
    }

    @Override
    public int read(byte[] result, int offset, int len) throws IOException {
        // Same limit check as read(), done before the buffer arguments are looked at.
        if (mPeak >= 0) {
            if (mLocate >= mPeak) {
                return INVALID_CHAR;
            }
        }

        if (result == null) {
            return INVALID_CHAR;
        }
        if (result.length == 0) {
            return 0;
        }

        long readLen = len;
        // 边界
        if (mPeak >= 0) {
            // Clamps the request to what is left under the limit, so with a limit of 100, a count
            // of 95 and len 20 only min(20, 5) = 5 bytes are asked for, and the int cast stays in
            // range because the result never exceeds len.
            readLen = min(len, mPeak - mLocate);
        }

        final int resultLen = mEnter.read(result, offset, (int) readLen);
        // A -1 from the wrapped stream leaves the count unchanged, and otherwise the count grows
        // by the bytes actually read, which can be fewer than requested.
        if (resultLen != INVALID_CHAR) {
            mLocate += resultLen;
        }
        return resultLen;
    }

    private long min(long a, long b) {
        return a > b ? b : a;
    }

    @Override
    public int available() throws IOException {
        if (mPeak >= 0) {
            if (mLocate >= mPeak) {
                return 0;
            }
        }
        // Below the limit, the wrapped stream's own estimate is returned unchanged.
        return mEnter.available();
    }

    @Override
    public void close() throws IOException {
        if (mIsTransmitClose) {
            mEnter.close();
        }
    }

    /**
     * 返回是否传递Close
     *
     * @return boolean 是否传递Close
     */
    public boolean isTransmitClose() {
        return mIsTransmitClose;
    }

    @Override
    public synchronized void mark(int readLimit) {
        mEnter.mark(readLimit);
        // Saves the current count so reset can restore it together with the wrapped stream's
        // position.
        mSign = mLocate;
    }

    @Override
    public boolean markSupported() {
        return mEnter.markSupported();
    }

    @Override
    public synchronized void reset() throws IOException {
        mEnter.reset();
        // If mark was never called, mSign is still -1, so the count goes back to the start.
        mLocate = mSign == MARK_SIGN ? 0L : mSign;
    }

    /**
     * 设置是否传递Close
     *
     * @param isTransmitClose 设置是否传递Close
     */
    public void setTransmitClose(boolean isTransmitClose) {
        mIsTransmitClose = isTransmitClose;
    }

    @Override
    public long skip(long n) throws IOException {
        long readLen = n;
        // 边界
        if (mPeak >= 0) {
            // Uses the same clamp as reading, so with a limit of 50 and a count of 40 a skip of
            // 100 asks the wrapped stream for only 10 bytes.
            readLen = min(n, mPeak - mLocate);
        }
        readLen = mEnter.skip(readLen);
        // Advances by the number of bytes the wrapped stream reports skipped, not by the number
        // requested.
        mLocate += readLen;
        return readLen;
    }

    @Override
    public String toString() {
        return mEnter.toString();
    }

}
