/*
 * Declares native getters and setters for a light component, each addressed by a component handle
 * and an entity handle, covering type, shadow casting, Vector3 color and float intensity.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.engine.component.LightType;
import com.huawei.hms.scene.math.Vector3;

public final class LightComponentJNI {

    /**
     * setType takes a LightType object, while getType returns a plain int, so reading and writing
     * the type use different representations.
     */
    public static native void setType(long pNativeLightComponent, long pNativeEntity, LightType type);
    public static native int getType(long pNativeLightComponent, long pNativeEntity);
    public static native boolean isCastShadow(long pNativeLightComponent, long pNativeEntity);
    public static native void setCastShadow(long pNativeLightComponent, long pNativeEntity, boolean castShadow);
    public static native Vector3 getColor(long pNativeLightComponent, long pNativeEntity);
    public static native void setColor(long pNativeLightComponent, long pNativeEntity, Vector3 color);
    public static native float getIntensity(long pNativeLightComponent, long pNativeEntity);
    public static native void setIntensity(long pNativeLightComponent, long pNativeEntity, float intensity);
    /**
     * The inner and outer cone angles are set together in one call and have no getter.
     */
    public static native void setInnerAndOuterCone(long pNativeLightComponent, long pNativeEntity, float innerCone, float outerCone);
}
