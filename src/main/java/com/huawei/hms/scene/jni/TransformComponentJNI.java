/*
 * Declares native accessors for an entity's transform, addressed by a transform-component handle
 * plus an entity handle. Position, rotation and scale each have local and global getters and
 * setters, using Vector3 for position and scale and Quaternion for rotation. The global matrix is
 * read as a Matrix4 and written through setGlobalTransformByMatrix, while setLocalTransform takes
 * a whole Transform at once.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Matrix4;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Transform;
import com.huawei.hms.scene.math.Vector3;

public final class TransformComponentJNI {
   public static native Matrix4 getGlobalMatrix(long nativeTransformRef, long nativeEntityRef);
   public static native Vector3 getGlobalPosition(long nativeTransformRef, long nativeEntityRef);
   public static native Quaternion getGlobalRotation(long nativeTransformRef, long nativeEntityRef);
   public static native Vector3 getGlobalScale(long nativeTransformRef, long nativeEntityRef);
   public static native Vector3 getLocalPosition(long nativeTransformRef, long nativeEntityRef);
   public static native Quaternion getLocalRotation(long nativeTransformRef, long nativeEntityRef);
   public static native Vector3 getLocalScale(long nativeTransformRef, long nativeEntityRef);
   /**
    * lookAt takes three Vector3 arguments in the order t, p, up, and swapping them still compiles
    * because all three share one type.
    */
   public static native void lookAt(long nativeTransformRef, long nativeEntityRef, Vector3 t, Vector3 p, Vector3 up);
   /**
    * rotate, scale and translate take the same types as the matching setters but are separate
    * native entry points.
    */
   public static native void rotate(long nativeTransformRef, long nativeEntityRef, Quaternion q);
   public static native void scale(long nativeTransformRef, long nativeEntityRef, Vector3 s);
   public static native void setGlobalPosition(long nativeTransformRef, long nativeEntityRef, Vector3 t);
   public static native void setGlobalRotation(long nativeTransformRef, long nativeEntityRef, Quaternion q);
   public static native void setGlobalScale(long nativeTransformRef, long nativeEntityRef, Vector3 s);
   public static native void setGlobalTransformByMatrix(long nativeTransformRef, long nativeEntityRef, Matrix4 globalTransform);
   public static native void setLocalPosition(long nativeTransformRef, long nativeEntityRef, Vector3 t);
   public static native void setLocalRotation(long nativeTransformRef, long nativeEntityRef, Quaternion q);
   public static native void setLocalScale(long nativeTransformRef, long nativeEntityRef, Vector3 s);
   public static native void setLocalTransform(long nativeTransformRef, long nativeEntityRef, Transform tranfromValue);
   public static native void translate(long nativeTransformRef, long nativeEntityRef, Vector3 t);
}
