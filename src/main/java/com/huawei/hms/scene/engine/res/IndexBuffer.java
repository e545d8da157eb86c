/*
 * Wraps a native index buffer: setUp binds a Buffer of raw index data with an IndexType, submit
 * hands it to the native side, and the getters read back its format, handle and backing Buffer.
 */
package com.huawei.hms.scene.engine.res;

import com.huawei.hms.scene.backend.IndexType;
import com.huawei.hms.scene.jni.IndexBufferJNI;

public class IndexBuffer
{
    private final Object lock = new Object();
    protected transient boolean isCMemOwn;
    private transient long indexBufferCPtr;

    public IndexBuffer(long cptr, boolean cmemOwn) {
        this.isCMemOwn = cmemOwn;
        this.indexBufferCPtr = cptr;
    }

    public long getCPtr()
    {
        long cPtr;
        synchronized (lock) {
            cPtr = this.indexBufferCPtr;
        }
        return cPtr;
    }

    public IndexType getFormat()
    {
        // The native format comes back as an integer and is mapped through IndexType.objectToEnum.
        return IndexType.objectToEnum(IndexBufferJNI.getFormat(getCPtr(), this));
    }

    public IndexBuffer getIdxHandle()
    {
        long idxHandle = IndexBufferJNI.getIdxHandle(getCPtr(), this);
        // Zero means no handle and yields null; a returned wrapper does not own its native memory.
        return idxHandle == 0 ? null : new IndexBuffer(idxHandle, false);
    }

    public Buffer getIndexBuffer()
    {
        return new Buffer(IndexBufferJNI.getIndexBuffer(getCPtr(), this), false);
    }

    /**
     * Set up Index Buffer.
     *
     * @param buffer    {@link Buffer} for setup
     * @param indexType Type of index buffer
     * @return IndexBuffer resource
     */
    public IndexBuffer setUp(Buffer buffer, IndexType indexType) {
        // The result is a new non-owning wrapper around the handle the native setUp returns; the
        // index type crosses as its numeric value.
        return new
                IndexBuffer(IndexBufferJNI.setUp
                (getCPtr(), this,
                        buffer.getCPtr(), indexType.getIndexTypeValue()),
                false);
    }

    /**
     * Submit the index buffer.
     */
    public void submit()
    {
        IndexBufferJNI.submit(getCPtr(), this);
    }
}
