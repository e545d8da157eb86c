package com.huawei.hms.scene.engine.component;

import com.huawei.hms.scene.jni.CameraComponentJNI;
import com.huawei.hms.scene.math.Matrix4;
import com.huawei.hms.scene.math.Ray;
import com.huawei.hms.scene.math.Vector2;

/**
 * Camera Component type.
 *
 */
public final class CameraComponent {
    /**
     * Stores pointers only and never caches state; every getter reads the current native value.
     */
    private long sceneCPtr;
    private long entityCPtr;

    /**
     *
     * @param sceneCPtr Long of scene pointer
     *
     * @param entityCPtr Long of entity pointer
     *
     */
    public CameraComponent(long sceneCPtr, long entityCPtr) {
        this.sceneCPtr = sceneCPtr;
        this.entityCPtr = entityCPtr;
    }

    /**
     *
     * @return Float
     *
     */
    public float getAspect() {
        return CameraComponentJNI.getAspect(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return Float
     *
     */
    public float getFOV() {
        return CameraComponentJNI.getFOV(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return Float
     *
     */
    public float getFarPlane() {
        return CameraComponentJNI.getFarPlane(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return Float
     *
     */
    public float getNearPlane() {
        return CameraComponentJNI.getNearPlane(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return Projection mode
     *
     */
    public ProjectionType getProjectionMode() {
        // Native codes map as 0 to PERSPECTIVE and 1 to ORTHO. Any other code becomes MAX, so
        // callers get an out-of-range marker instead of an exception.
        int mode = CameraComponentJNI.getProjectionMode(sceneCPtr, entityCPtr);
        if (mode == 0) {
            return ProjectionType.PERSPECTIVE;
        } else if (mode == 1) {
            return ProjectionType.ORTHO;
        } else {
            return ProjectionType.MAX;
        }
    }

    /**
     *
     * @return Float
     *
     */
    public float getRightPlane() {
        return CameraComponentJNI.getRightPlane(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return Float
     *
     */
    public float getTopPlane() {
        return CameraComponentJNI.getTopPlane(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return Status active or not
     *
     */
    public boolean isActive() {
        return CameraComponentJNI.isActive(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @param vector2 Vector2 to get ray
     *
     * @return Ray
     *
     */
    public Ray screenPointToRay(Vector2 vector2) {
        // The screen point is handed to the native side unchanged, with no conversion in Java.
        return CameraComponentJNI.screenPointToRay(sceneCPtr, entityCPtr, vector2);
    }

    /**
     *
     * @param isActive Active status
     *
     * @return void
     *
     */
    public void setActive(boolean isActive) {
        CameraComponentJNI.setActive(sceneCPtr, entityCPtr, isActive);
    }

    /**
     *
     * @param aspect Float of aspect ratio
     *
     * @return void
     *
     */
    public void setAspect(float aspect) {
        CameraComponentJNI.setAspect(sceneCPtr, entityCPtr, aspect);
    }

    /**
     *
     * @param farPlane Float of far plane
     *
     * @return void
     *
     */
    public void setFarPlane(float farPlane) {
        CameraComponentJNI.setFarPlane(sceneCPtr, entityCPtr, farPlane);
    }

    /**
     *
     * @param fov Float of field of view
     *
     * @return void
     *
     */
    public void setFov(float fov) {
        CameraComponentJNI.setFov(sceneCPtr, entityCPtr, fov);
    }

    /**
     *
     * @param near Float of near plane
     *
     * @return void
     *
     */
    public void setNearPlane(float near) {
        CameraComponentJNI.setNearPlane(sceneCPtr, entityCPtr, near);
    }

    /**
     *
     * @param projection  Matrix4 of projection
     *
     * @return void
     *
     */
    public void setProjection(Matrix4 projection) {
        CameraComponentJNI.setProjectionByMatrix(sceneCPtr, entityCPtr, projection);
    }

    /**
     *
     * @param projectionType Type of projection
     *
     * @return void
     *
     */
    public void setProjectionMode(ProjectionType projectionType) {
        // MAX only marks an unknown mode, so it is dropped without a native call and the current
        // mode stays unchanged.
        if (projectionType == ProjectionType.MAX) {
            return;
        }
        CameraComponentJNI.setProjectionMode(sceneCPtr, entityCPtr, projectionType);
    }

    /**
     *
     * @param right Float of right plane
     *
     * @return void
     *
     */
    public void setRightPlane(float right) {
        CameraComponentJNI.setRightPlane(sceneCPtr, entityCPtr, right);
    }

    /**
     *
     * @param top Float of top plane
     *
     * @return void
     *
     */
    public void setTopPlane(float top) {
        CameraComponentJNI.setTopPlane(sceneCPtr, entityCPtr, top);
    }

    /**
     *
     * @param view  Matrix4 of view
     *
     * @return void
     *
     */
    public void setViewMatrix(Matrix4 view) {
        CameraComponentJNI.setViewMatrix(sceneCPtr, entityCPtr, view);
    }
}
