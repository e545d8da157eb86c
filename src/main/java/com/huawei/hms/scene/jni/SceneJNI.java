/*
 * Declares the static native entry points the Java scene layer uses to work on a native scene:
 * creating and removing entities, parent and child links, pose weights, lighting and environment
 * textures, and background settings. Every method takes the native scene handle as its first
 * argument, and most also pass the Java Scene object. Entities, cameras and systems cross the
 * boundary as long handles rather than objects. None of the methods has a Java body, so calling
 * one before its native library is loaded throws UnsatisfiedLinkError.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.core.utils.EntityVector;
import com.huawei.hms.scene.engine.Scene;
import com.huawei.hms.scene.engine.res.Texture;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.math.Vector4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SceneJNI {
    /**
     * Argument order here is parent then child, the reverse of setParent below, and both are plain
     * longs, so a swap still compiles.
     */
    public static native void addChild(long nativeSceneRef, long parent, long child);

    public static native void clearScene(long nativeSceneRef, Scene scene);

    public static native long createEntity(long nativeSceneRef, Scene scene, String name);

    public static native void destroyEntity(long nativeSceneRef, Scene scene, long entity);

    public static native void disableSHCoefs(long nativeSceneRef, Scene scene);

    public static native long getActiveCamera(long nativeSceneRef, Scene scene);

    public static native long getEntityByHandle(long nativeSceneRef, Scene scene, long handle);

    public static native EntityVector getLightEntities(long nativeSceneRef, Scene scene);

    public static native long getParent(long nativeSceneRef, long entityId);

    /**
     * Pose data comes back as a String-to-Float HashMap, and setPoseWeights accepts the same key
     * and value shape as any Map.
     */
    public static native HashMap<String, Float> getPoseInfo(long nativeSceneRef, long entityId);

    public static native long getSystem(long nativeSceneRef, Scene scene, int systemID);

    public static native boolean hasPose(long nativeSceneRef, long entityId);

    public static native void removeEntity(long nativeSceneRef, Scene scene, long id);

    public static native void setBackground(long nativeSceneRef, Scene scene, long entity, Texture texture);

    public static native void setBackgroundTransform(long nativeSceneRef, Scene scene, Vector4 modelMatrix);

    public static native void setBaseColorTextureOES(long nativeSceneRef, Scene scene, long entity, Texture texture);

    public static native void setFluidTexture(long nativeSceneRef, Scene scene, long entity, Texture texture);

    public static native void setIrradiance(long nativeSceneRef, Scene scene, long entity, Texture texture);

    public static native void setMirror(long nativeSceneRef, Scene scene, boolean mirror);

    public static native void setParent(long nativeSceneRef, long entity, long parent);

    public static native void setPoseWeights(long nativeSceneRef, long entity, Map<String, Float> poseWeight);

    public static native void setRadiance(long nativeSceneRef, Scene scene, long entity, Texture texture);

    /**
     * SH coefficients are passed as an ArrayList of Vector3, and disableSHCoefs takes no list at
     * all.
     */
    public static native void setSHCoefficients(long nativeSceneRef, Scene scene, ArrayList<Vector3> shCoefficient);

    public static native void setSkybox(long nativeSceneRef, Scene scene, long entity, Texture texture);
}
