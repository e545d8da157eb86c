/*
 * Sets a particle emitter's Vector3 position on an entity, qualified by an int type code.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Vector3;

public class ParticleComponentJNI {

    public static native void setEmitterPosition(long pNativeParticleComponent, long pNativeEntity, Vector3 vector3, int type);
}
