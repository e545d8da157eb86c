package com.huawei.hms.scene.engine.component;

import com.huawei.hms.scene.jni.PriorityComponentJNI;

/**
 * PriorityComponent is the priority component.
 * This component allows you to obtain and set the priority value of an object.
 */
public final class PriorityComponent
{
    /**
     * The handles are stored as given; this component holds no native memory of its own.
     */
    private long entityCPtr;

    public PriorityComponent(long sceneCPtr, long entityCPtr) {
        this.sceneCPtr = sceneCPtr;
        this.entityCPtr = entityCPtr;
    }

    private long sceneCPtr;

    /**
     * Get the priority value of an object.
     *
     * @return Priority value of an object.
     */
    public int getPriority()
    {
        return PriorityComponentJNI.getPriority(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Set the priority value of an object.
     *
     * @param priority
     */
    public void setPriority(int priority) {
        // Any int is forwarded; no range check is made on the Java side.
        PriorityComponentJNI.setPriority(this.sceneCPtr, this.entityCPtr, priority);
    }
}
