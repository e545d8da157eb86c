package com.huawei.hms.scene.engine.component;

import com.huawei.hms.scene.jni.ModelIdComponentJNI;

/**
 * A ModelIdComponent stores the model ID of an entity.
 */
public final class ModelIdComponent
{
    /**
     * Both handles are copied from the caller, and this class never frees them.
     */
    private long entityCPtr;

    public ModelIdComponent(long sceneCPtr, long entityCPtr) {
        this.sceneCPtr = sceneCPtr;
        this.entityCPtr = entityCPtr;
    }

    private long sceneCPtr;

    /**
     * Get the model ID.
     *
     * @return Return value type String.
     */
    public String getModelId()
    {
        return ModelIdComponentJNI.getModelId(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Set the model ID.
     *
     * @param modelId
     */
    public void setModelId(String modelId) {
        // The string goes to native code unchanged; no empty or null check is made on the Java
        // side.
        ModelIdComponentJNI.setModelId(this.sceneCPtr, this.entityCPtr, modelId);
    }
}
