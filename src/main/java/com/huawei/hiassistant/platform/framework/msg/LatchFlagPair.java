/*
 * Bundles a CountDownLatch and an AtomicBoolean into one value. Both references are fixed at
 * construction, while the objects themselves remain shared and mutable.
 */
package com.huawei.hiassistant.platform.framework.msg;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class LatchFlagPair {
    private CountDownLatch latch;

    private AtomicBoolean flag;

    public LatchFlagPair(CountDownLatch latch, AtomicBoolean flag) {
        this.latch = latch;
        this.flag = flag;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public AtomicBoolean getFlag() {
        return flag;
    }
}
