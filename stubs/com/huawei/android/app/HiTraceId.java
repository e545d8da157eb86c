package com.huawei.android.app;

import java.nio.ByteBuffer;

/**
 * Stands in for the system's HiTrace id: a chain id and a span id, readable from and writable to
 * the 16 bytes that cross process borders.
 */
public class HiTraceId {
    private long mChainId;

    private long mSpanId;

    public HiTraceId() {
    }

    public HiTraceId(byte[] bytes) {
        if (bytes != null && bytes.length == 16) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            mChainId = buffer.getLong();
            mSpanId = buffer.getLong();
        }
    }

    public long getChainId() {
        return mChainId;
    }

    public void setChainId(long chainId) {
        mChainId = chainId;
    }

    public void setSpanId(long spanId) {
        mSpanId = spanId;
    }

    public boolean isValid() {
        return mChainId != 0;
    }
}
