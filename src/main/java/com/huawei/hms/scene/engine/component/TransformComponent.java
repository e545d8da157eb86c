package com.huawei.hms.scene.engine.component;

import com.huawei.hms.scene.jni.TransformComponentJNI;
import com.huawei.hms.scene.math.Matrix4;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Transform;
import com.huawei.hms.scene.math.Vector3;

/**
 * The TransformComponent represents the transform of an Entity in a Scene.
 * By controlling the TransformComponent, you can set and obtain the position, rotation angle, and size of the Entity in a three-dimensional Scene.
 *
 * @see Matrix4
 * @see Quaternion
 * @see Vector3
 */
public final class TransformComponent
{
    /**
     * The handles are stored unchanged; every transform call passes both to native code.
     */
    private long entityCPtr;

    public TransformComponent(final long ptrScene, final long ptrEntity) {
        sceneCPtr = ptrScene;
        entityCPtr = ptrEntity;
    }

    private long sceneCPtr;

    /**
     * Get the model matrix.
     *
     * @return Type {@link Matrix4}.
     */
    public Matrix4 getGlobalMatrix()
    {
        return TransformComponentJNI.getGlobalMatrix(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Get the position of an object in the world coordinate system.
     *
     * @return Vector3 value.
     */
    public Vector3 getGlobalPosition()
    {
        return TransformComponentJNI.getGlobalPosition(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Get the rotation angle of an object in the world coordinate system.
     *
     * @return Quaternion value.
     */
    public Quaternion getGlobalRotation()
    {
        return TransformComponentJNI.getGlobalRotation(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Get the size of an object in the world coordinate system.
     *
     * @return Vector3 value.
     */
    public Vector3 getGlobalScale()
    {
        return TransformComponentJNI.getGlobalScale(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Get the position of an object in the local coordinate system of the object.
     *
     * @return Vector3 value.
     */
    public Vector3 getLocalPosition()
    {
        return TransformComponentJNI.getLocalPosition(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Get the rotation angle of an object in the local coordinate system of the object.
     *
     * @return Quaternion value.
     */
    public Quaternion getLocalRotation()
    {
        return TransformComponentJNI.getLocalRotation(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Get the size of an object in the local coordinate system of the object.
     *
     * @return Vector3 value.
     */
    public Vector3 getLocalScale()
    {
        return TransformComponentJNI.getLocalScale(this.sceneCPtr, this.entityCPtr);
    }

    /**
     * Orientate towards the given point.
     *
     * @param eyePosition Point of eyes.
     * @param focusPos      Point of focus.
     * @param upDirection  Point of directions.
     */
    public void lookAt(Vector3 eyePosition, Vector3 focusPos, Vector3 upDirection)
    {
        // All three vectors are passed by value to native code; eye, focus and up must not be
        // parallel for the resulting orientation to be defined.
        TransformComponentJNI.lookAt(this.sceneCPtr, this.entityCPtr, eyePosition, focusPos, upDirection);
    }

    /**
     * Rotate.
     *
     * @param rotation Type Quaternion.
     */
    public void rotate(Quaternion rotation)
    {
        // Unlike setLocalRotation, this passes a relative rotation, applied on top of the current
        // one.
        TransformComponentJNI.rotate(this.sceneCPtr, this.entityCPtr, rotation);
    }

    /**
     * Scale.
     *
     * @param scaleVec Scaling factor.
     */
    public void scale(Vector3 scaleVec)
    {
        // The factor multiplies the current scale rather than replacing it; setLocalScale or
        // setGlobalScale replace it.
        TransformComponentJNI.scale(this.sceneCPtr, this.entityCPtr, scaleVec);
    }

    /**
     * Set the position of an object in the world coordinate system.
     *
     * @param worldPosition
     */
    public void setGlobalPosition(Vector3 worldPosition)
    {
        TransformComponentJNI.setGlobalPosition(this.sceneCPtr, this.entityCPtr, worldPosition);
    }

    /**
     * Set the rotation angle of the body in the world coordinate system.
     *
     * @param worldRotation
     */
    public void setGlobalRotation(Quaternion worldRotation)
    {
        TransformComponentJNI.setGlobalRotation(this.sceneCPtr, this.entityCPtr, worldRotation);
    }

    /**
     * Set the size of an object in the world coordinate system.
     *
     * @param worldScale
     */
    public void setGlobalScale(Vector3 worldScale)
    {
        TransformComponentJNI.setGlobalScale(this.sceneCPtr, this.entityCPtr, worldScale);
    }

    /**
     * Set world transform.
     *
     * @param matrix Transform represented by matrix
     */
    public void setGlobalTransform(Matrix4 matrix) {
        // This method alone uses the fields without the this prefix; the values used are the same.
        TransformComponentJNI.setGlobalTransformByMatrix(sceneCPtr, entityCPtr, matrix);
    }

    /**
     * Set the position of an object in the local coordinate system.
     *
     * @param localPosition
     */
    public void setLocalPosition(Vector3 localPosition)
    {
        TransformComponentJNI.setLocalPosition(this.sceneCPtr, this.entityCPtr, localPosition);
    }

    /**
     * Set the rotation angle of the body in the local coordinate system.
     *
     * @param localRotation Local rotation.
     */
    public void setLocalRotation(Quaternion localRotation)
    {
        TransformComponentJNI.setLocalRotation(this.sceneCPtr, this.entityCPtr, localRotation);
    }

    /**
     * Set the size of an object in the local coordinate system.
     *
     * @param localScale
     */

    public void setLocalScale(Vector3 localScale)
    {
        TransformComponentJNI.setLocalScale(this.sceneCPtr, this.entityCPtr, localScale);
    }

    /**
     * Set local transform.
     *
     * @param transform Transform represented by position, rotation and scaling
     */

    public void setLocalTransform(Transform transform) {
        // Position, rotation and scale are passed together in one call, unlike the single-value
        // setters.
        TransformComponentJNI.setLocalTransform(this.sceneCPtr, this.entityCPtr, transform);
    }

    /**
     * Move.
     *
     * @param translateVec
     */

    public void translate(Vector3 translateVec)
    {
        // The vector is an offset added to the current position, unlike setLocalPosition, which
        // replaces it.
        TransformComponentJNI.translate(this.sceneCPtr, this.entityCPtr, translateVec);
    }
}
