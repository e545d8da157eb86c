/*
 * Holds one ray-cast hit: the hit position and normal as given, plus an Entity wrapper built from
 * a native entity handle. All three fields can be replaced through setters after construction.
 */
package com.huawei.hms.scene.physics;

import android.os.Parcelable;

import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.math.Vector3;

final public class RayCastResult {

    private Vector3 position = null;

    private Vector3 normal = null;

    private Entity entity = null;

    public RayCastResult(Vector3 position, Vector3 normal, long entityCPtr, long sceneCPtr) {
        // Touches Vector3.CREATOR so the Vector3 class is initialized
        Parcelable.Creator<Vector3> creator = Vector3.CREATOR;
        this.position = position;
        this.normal = normal;

        // A zero entity handle yields null, so callers of getEntity must handle a hit with no
        // entity; otherwise the scene handle is passed along with it.
        entity = (entityCPtr != 0) ? new Entity(entityCPtr, false, sceneCPtr) : null;
    }

    public Entity getEntity() { return entity; }

    public Vector3 getNormal() { return normal; }

    public Vector3 getPosition() { return position; }

    public void setEntity(Entity entity) { this.entity = entity; }

    public void setNormal(Vector3 normal) { this.normal = normal; }

    public void setPosition(Vector3 position) { this.position = position; }
}
