package com.huawei.caas.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Buffers handed to the native engine: direct, in the device's byte order.
 */
public final class JniBuffer {
    /**
     * Room for one record of fixed int fields and a short time string.
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024;

    private JniBuffer() {
    }

    public static ByteBuffer crateDefaultBuffer() {
        return ByteBuffer.allocateDirect(DEFAULT_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    }
}
