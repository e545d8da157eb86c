/*
 * Declares native accessors for a spring constraint between two entities: linear and angular limit
 * vectors, stiffness, damping, an axis selector, a type code, the two entity handles, and a
 * rotation, scale and translation frame for each body. Every call passes two long handles, one for
 * the spring constraint and one for the underlying constraint, and no Java object, so the caller
 * must keep both handles valid. Values cross as Vector3, Quaternion, float, int or long, and
 * nothing is checked on the Java side.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

public class SpringConstraintJNI {
   public static native Vector3 getAngularLowerLimit(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native Vector3 getAngularUpperLimit(long nativeSpringConstraintRef, long nativeConstraintRef);
   /**
    * The axis is a bare int whose valid values the native side defines; setAxis passes any int
    * through unchecked.
    */
   public static native int getAxis(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native float getDamping(long nativeSpringConstraintRef, long nativeConstraintRef);
   /**
    * Entities A and B travel as long handles, the same type that SceneJNI.createEntity returns.
    */
   public static native long getEntityA(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native long getEntityB(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native Vector3 getLinearLowerLimit(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native Vector3 getLinearUpperLimit(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native Quaternion getRotationFrameInA(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native Quaternion getRotationFrameInB(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native Vector3 getScaleFrameInA(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native Vector3 getScaleFrameInB(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native float getStiffness(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native Vector3 getTranslateFrameInA(long nativeSpringConstraintRef, long nativeConstraintRef);
   public static native Vector3 getTranslateFrameInB(long nativeSpringConstraintRef, long nativeConstraintRef);
   /**
    * getType has no setter in this class, so the constraint type can only be read here.
    */
   public static native int getType(long nativeSpringConstraintRef, long nativeConstraintRef);
   /**
    * Lower and upper limits are separate calls that take one Vector3 each, and nothing on this
    * side keeps the lower limit below the upper.
    */
   public static native void setAngularLowerLimit(long nativeSpringConstraintRef, long nativeConstraintRef,
                                                  Vector3 vec);
   public static native void setAngularUpperLimit(long nativeSpringConstraintRef, long nativeConstraintRef,
                                                  Vector3 vec);
   public static native void setAxis(long nativeSpringConstraintRef, long nativeConstraintRef, int val);
   /**
    * Damping and stiffness are plain floats with no range check on this side.
    */
   public static native void setDamping(long nativeSpringConstraintRef, long nativeConstraintRef, float val);
   public static native void setEntityA(long nativeSpringConstraintRef, long nativeConstraintRef, long val);
   public static native void setEntityB(long nativeSpringConstraintRef, long nativeConstraintRef, long val);
   public static native void setLinearLowerLimit(long nativeSpringConstraintRef, long nativeConstraintRef,
                                                 Vector3 vec);
   public static native void setLinearUpperLimit(long nativeSpringConstraintRef, long nativeConstraintRef,
                                                 Vector3 vec);
   /**
    * Each body's frame is split into rotation, scale and translation, and each part is set by its
    * own call for each body.
    */
   public static native void setRotationFrameInA(long nativeSpringConstraintRef, long nativeConstraintRef,
                                                 Quaternion q);
   public static native void setRotationFrameInB(long nativeSpringConstraintRef, long nativeConstraintRef,
                                                 Quaternion q);
   public static native void setScaleFrameInA(long nativeSpringConstraintRef, long nativeConstraintRef, Vector3 vec);
   public static native void setScaleFrameInB(long nativeSpringConstraintRef, long nativeConstraintRef, Vector3 vec);
   public static native void setStiffness(long nativeSpringConstraintRef, long nativeConstraintRef, float val);
   public static native void setTranslateFrameInA(long nativeSpringConstraintRef, long nativeConstraintRef,
                                                  Vector3 vec);
   public static native void setTranslateFrameInB(long nativeSpringConstraintRef, long nativeConstraintRef,
                                                  Vector3 vec);
}
