/*
 * Defines system-type constants, each pairing a name with an integer sent to the native layer;
 * Scene.getSystem passes that integer and builds a PhysicsSystem only for PHYSICS. SCENE and
 * INVALID_SYSTEM_TYPE take their values from the native side, while PHYSICS, PARTICLE and
 * ANIMATION count up from SCENE through a static counter. objectToEnum maps an integer back to its
 * constant.
 */
package com.huawei.hms.scene.engine;

import com.huawei.hms.scene.jni.SystemTypeJNI;

/**
 * @brief Defines the supported system types.
 */
public final class SystemType {
    public static final com.huawei.hms.scene.engine.SystemType SCENE = new com.huawei.hms.scene.engine.SystemType("SCENE", SystemTypeJNI.getSCENE());
    /**
     * Takes SCENE's native value plus one; PARTICLE and ANIMATION follow in turn, so these three
     * sit consecutively after SCENE.
     */
    public static final com.huawei.hms.scene.engine.SystemType PHYSICS = new com.huawei.hms.scene.engine.SystemType("PHYSICS");

    public static final com.huawei.hms.scene.engine.SystemType PARTICLE = new com.huawei.hms.scene.engine.SystemType("PARTICLE");
    public static final com.huawei.hms.scene.engine.SystemType ANIMATION = new com.huawei.hms.scene.engine.SystemType("ANIMATION");
    /**
     * Its value comes straight from the native side, so objectToEnum reaches it only by scanning
     * unless that value happens to be 4.
     */
    public static final com.huawei.hms.scene.engine.SystemType INVALID_SYSTEM_TYPE = new com.huawei.hms.scene.engine.SystemType("INVALID_SYSTEM_TYPE", SystemTypeJNI.getINVALID());

    private static SystemType[] systemTypeValues = {SCENE, PHYSICS, PARTICLE, ANIMATION, INVALID_SYSTEM_TYPE};
    private static int systemTypeNext = 0;
    private final String systemTypeName;
    private final int systemTypeValue;

    private SystemType(String name) {
        this(name, systemTypeNext);
    }

    private SystemType(String name, int systemInt) {
        this.systemTypeName = name;
        this.systemTypeValue = systemInt;
        systemTypeNext = systemInt + 1;
    }

    private SystemType(String name,
                       com.huawei.hms.scene.engine.SystemType swigEnum) {
        this.systemTypeName = name;
        this.systemTypeValue = swigEnum.systemTypeValue;
        systemTypeNext = systemTypeValue + 1;
    }

    /**
     * Returns systemTypeValues[v] when v indexes a constant holding v; otherwise it scans all five
     * and throws if none matches.
     */
    public static com.huawei.hms.scene.engine.SystemType objectToEnum(int swigValue) {
        if (swigValue < systemTypeValues.length &&
                swigValue >= 0 && systemTypeValues[swigValue].systemTypeValue == swigValue)
            return systemTypeValues[swigValue];
        for (com.huawei.hms.scene.engine.SystemType swigEnum : systemTypeValues)
            if (swigEnum.systemTypeValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + com.huawei.hms.scene.engine.SystemType.class + " with value " +
                swigValue);
    }

    public String getSystemTypeName() {
        return systemTypeName;
    }

    public final int getSystemTypeValue() {
        return systemTypeValue;
    }
}
