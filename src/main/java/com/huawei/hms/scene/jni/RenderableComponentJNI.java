/*
 * Declares native calls that wire an entity's renderable component to native material, vertex
 * buffer and index buffer handles and toggle its shadow and outline flags. The material can be
 * read back, but the buffers are set-only.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Box;

public final class RenderableComponentJNI {
    public static native void setMaterial(long pNativeRenderableComponent, long pNativeEntity, long pNativeMaterial);
    public static native long getMaterial(long pNativeRenderableComponent, long pNativeEntity);
    public static native void setVertexBuffer(long pNativeRenderableComponent, long pNativeEntity, long pVertexBuffer);
    public static native void setIndexBuffer(long pNativeRenderableComponent, long pNativeEntity, long pIndexBuffer);
    public static native boolean isReceiveShadow(long pNativeRenderableComponent, long pNativeEntity);
    public static native void setReceiveShadow(long pNativeRenderableComponent, long pNativeEntity, boolean receiveShadow);
    public static native boolean isCastShadow(long pNativeRenderableComponent, long pNativeEntity);
    public static native void setCastShadow(long pNativeRenderableComponent, long pNativeEntity, boolean castShadow);
    /**
     * The bounding box is returned as a Box object rather than as a handle.
     */
    public static native Box getBoudingBox(long pNativeRenderableComponent, long pNativeEntity);
    /**
     * open switches the outline on or off, and isOutline reads it back.
     */
    public static native void setOutline(long pNativeRenderableComponent, long pNativeEntity, boolean open);
    public static native boolean isOutline(long pNativeRenderableComponent, long pNativeEntity);
}
