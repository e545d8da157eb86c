package com.huawei.hms.scene.engine.component;

import com.huawei.hms.scene.jni.LightComponentJNI;
import com.huawei.hms.scene.math.Vector3;

/**
 * Light Component class.
 *
 */
public final class LightComponent {
    /**
     * Stores pointers only; each call reads or writes live native light state.
     */
    private long sceneCPtr;

    private long entityCPtr;

    /**
     *
     * @param sceneCPtr Cptr of scene
     *
     * @param entityCPtr Cptr of entity
     *
     */
    public LightComponent(long sceneCPtr, long entityCPtr) {
        this.sceneCPtr = sceneCPtr;
        this.entityCPtr = entityCPtr;
    }

    /**
     *
     * @return Vector3
     *
     */
    public Vector3 getColor() {
        return LightComponentJNI.getColor(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return float
     *
     */
    public float getIntensity() {
        return LightComponentJNI.getIntensity(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return Enum of LightType
     *
     */
    public LightType getType() {
        // Native codes map as 0 to DIRECTIONAL, 1 to POINT and 2 to SPOT. Any other code becomes
        // MAX instead of throwing.
        int type = LightComponentJNI.getType(sceneCPtr, entityCPtr);
        if (type == 0) {
            return LightType.DIRECTIONAL;
        } else if (type == 1) {
            return LightType.POINT;
        } else if (type == 2) {
            return LightType.SPOT;
        } else {
            return LightType.MAX;
        }
    }

    /**
     *
     * @return boolean
     *
     */
    public boolean isCastShadow() {
        return LightComponentJNI.isCastShadow(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @param color Value of Vector3
     *
     * @return void
     *
     */
    public void setColor(Vector3 color) {
        LightComponentJNI.setColor(sceneCPtr, entityCPtr, color);
    }

    /**
     *
     * @param isCastShadow Boolean to set enable shadow
     *
     * @return void
     *
     */
    public void setEnableShadow(boolean isCastShadow) {
        LightComponentJNI.setCastShadow(sceneCPtr, entityCPtr, isCastShadow);
    }

    /**
     *
     * @param innerCone Float of inner cone
     *
     * @param outerCone Float of outer cone
     *
     * @return void
     *
     */
    public void setInnerAndOuterCone(float innerCone, float outerCone) {
        LightComponentJNI.setInnerAndOuterCone(sceneCPtr, entityCPtr, innerCone, outerCone);
    }

    /**
     *
     * @param intensity Float of intensity
     *
     * @return void
     *
     */
    public void setIntensity(float intensity) {
        LightComponentJNI.setIntensity(sceneCPtr, entityCPtr, intensity);
    }

    /**
     *
     * @param lightType Type of light
     *
     * @return void
     *
     */
    public void setLightType(LightType lightType) {
        LightComponentJNI.setType(sceneCPtr, entityCPtr, lightType);
    }
}
