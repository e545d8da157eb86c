/*
 * Bundles a CountDownLatch, an AtomicBoolean and an int code into one value. The references are
 * fixed at construction, but the latch and flag objects stay mutable and are shared with whoever
 * passed them in.
 */
package com.huawei.hiassistant.platform.framework.msg;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class LatchFlagCounter {
    private CountDownLatch latch;

    private AtomicBoolean flag;

    private int code;

    public LatchFlagCounter(CountDownLatch latch, AtomicBoolean flag, int code) {
        this.latch = latch;
        this.flag = flag;
        this.code = code;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public AtomicBoolean getFlag() {
        return flag;
    }

    public int getCode() {
        return code;
    }
}
