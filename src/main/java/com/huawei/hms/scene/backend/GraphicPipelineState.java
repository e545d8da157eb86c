package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.GraphicPipelineStateJNI;

/**
 * Blend, depth and culling state of a graphics pipeline, held by the native engine; this object
 * owns the native state it creates until delete.
 */
public class GraphicPipelineState {
    private final Object lock = new Object();

    private transient long pipelineCPtr;

    protected transient boolean isCMemOwn;

    public GraphicPipelineState(long pipelineCPtr, boolean isCMemOwn) {
        this.pipelineCPtr = pipelineCPtr;
        this.isCMemOwn = isCMemOwn;
    }

    public GraphicPipelineState() {
        this(GraphicPipelineStateJNI.newGraphicPipelineState(), true);
    }

    public long getCPtr() {
        synchronized (lock) {
            return pipelineCPtr;
        }
    }

    /**
     * Frees the native state if this object owns it; the object is not usable afterwards.
     */
    public void delete() {
        synchronized (lock) {
            if (pipelineCPtr != 0 && isCMemOwn) {
                isCMemOwn = false;
                GraphicPipelineStateJNI.deleteGraphicPipelineState(pipelineCPtr);
            }
            pipelineCPtr = 0;
        }
    }
}
