/*
 * Wraps a native data buffer: it is created by name through a ResourceManager, filled from a byte,
 * float or int array with setUp, and released through a ResourceManager with destroy.
 */
package com.huawei.hms.scene.engine.res;

import com.huawei.hms.scene.jni.BufferJNI;

public class Buffer
{
    private final Object lock = new Object();
    protected transient boolean isCMemOwn;
    private transient long bufferCPtr;

    public Buffer(long bufferCPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        this.bufferCPtr = bufferCPtr;
    }

    public void setUp(byte[] bytes, int size) {

        BufferJNI.setUpWithBytesType(getCPtr(), this, bytes, size);
    }

    public void setUp(float[] floats, int size)
    {
        BufferJNI.setUpWithFloatType(getCPtr(), this, floats, size);
    }

    /**
     * Buffers made this way are marked as owning their native memory, unlike wrappers built from
     * an existing handle with an explicit false.
     */
    public Buffer(ResourceManager resourceManager, String name) {
        this(BufferJNI.newBuffer(resourceManager.getCPtr(), name), true);
    }

    public void setUp(int[] ints, int size) {

        BufferJNI.setUpWithIntType(getCPtr(), this, ints, size);
    }

    public void destroy(ResourceManager resourceManager)
    {
        BufferJNI.deleteBuffer(resourceManager.getCPtr(), getCPtr());
    }

    public long getCPtr() {
        long cPtr;
        synchronized (this.lock) {
            cPtr = this.bufferCPtr;
        }
        return cPtr;
    }
}
