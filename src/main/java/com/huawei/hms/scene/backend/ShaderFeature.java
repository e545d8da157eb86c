/*
 * Wraps a native shader feature pointer together with a flag that says whether this object must
 * free it; both are guarded by a private lock.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.ShaderFeatureJNI;

/**
 * Handle to a native shader feature.
 */
public final class ShaderFeature {
    private final Object lock = new Object();
    protected transient boolean isCMemOwn;
    private transient long shaderFeatureCPtr;

    private ShaderFeature(long cPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        this.shaderFeatureCPtr = cPtr;
    }

    /**
     * Frees the native memory only if it is owned, then zeroes the pointer either way, so later
     * calls do nothing and getCPtr returns 0.
     */
    public void delete() {
        synchronized (lock) {
            if (this.shaderFeatureCPtr != 0) {
                if (this.isCMemOwn) {
                    this.isCMemOwn = false;
                    ShaderFeatureJNI.deleteShaderFeature(this.shaderFeatureCPtr);
                }
                this.shaderFeatureCPtr = 0;
            }
        }
    }

    public long getCPtr() {
        synchronized (lock) {
            return shaderFeatureCPtr;
        }
    }
}
