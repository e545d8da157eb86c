/*
 * Holds native scene and entity handles exactly as given and forwards an emitter position to
 * ParticleComponentJNI. The integer argument is passed through unchanged.
 */
package com.huawei.hms.scene.particle.component;

import com.huawei.hms.scene.jni.ParticleComponentJNI;
import com.huawei.hms.scene.math.Vector3;

public class ParticleComponent {
    private long entityCPtr;
    private long sceneCPtr;

    public ParticleComponent(long sceneCPtr, long entityCPtr) {
        this.sceneCPtr = sceneCPtr;
        this.entityCPtr = entityCPtr;
    }

    public void setEmitterPosition(Vector3 vector3, int i) {
        ParticleComponentJNI.setEmitterPosition(this.sceneCPtr, this.entityCPtr, vector3, i);
    }
}
