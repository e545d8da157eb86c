/*
 * Base wrapper for an engine system that stores a native handle and an ownership flag given at
 * construction.
 */
package com.huawei.hms.scene.engine.component;

/**
 * The class SystemBase is the base class of engine system.
 */
public class SystemBase {
    private final Object lock = new Object();
    protected transient boolean isCMemOwn;
    private transient long systemBaseCPtr;

    public SystemBase(long cPtr, boolean cMemoryOwn) {
        this.isCMemOwn = cMemoryOwn;
        this.systemBaseCPtr = cPtr;
    }

    public long getCPtr() {
        long cPtr;
        // Synchronizing on the lock orders this read with any other block holding the same lock.
        synchronized (this.lock) {
            cPtr = this.systemBaseCPtr;
        }
        return cPtr;
    }
}
