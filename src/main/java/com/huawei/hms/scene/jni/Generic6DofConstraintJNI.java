/*
 * Configures a generic six-degree-of-freedom constraint in native code. It links two entities A
 * and B, passed and returned as longs, and holds an int type code, linear and angular limits and a
 * frame in each entity. Limits come as lower and upper Vector3 pairs, each with its own getter and
 * setter, and the six frame getters are declared before the six frame setters.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

public class Generic6DofConstraintJNI {
    public static native long getEntityA(long jarg1, long jarg2);

    public static native void setEntityA(long jarg1, long jarg2, long entity);

    public static native long getEntityB(long jarg1, long jarg2);

    public static native void setEntityB(long jarg1, long jarg2, long entity);

    /**
     * The type can only be read through this class; there is no setter for it.
     */
    public static native int getType(long jarg1, long jarg2);

    /**
     * Lower and upper limits are set by separate calls, and Java does not check that lower stays
     * below upper on any axis.
     */
    public static native Vector3 getLinearLowerLimit(long jarg1, long jarg2);

    public static native void setLinearLowerLimit(long jarg1, long jarg2, Vector3 vector3);

    public static native Vector3 getLinearUpperLimit(long jarg1, long jarg2);

    public static native void setLinearUpperLimit(long jarg1, long jarg2, Vector3 vector3);

    /**
     * Angular limits use the same Vector3 shape as linear ones, one component per axis.
     */
    public static native Vector3 getAngularLowerLimit(long jarg1, long jarg2);

    public static native void setAngularLowerLimit(long jarg1, long jarg2, Vector3 vector3);

    public static native Vector3 getAngularUpperLimit(long jarg1, long jarg2);

    public static native void setAngularUpperLimit(long jarg1, long jarg2, Vector3 vector3);

    /**
     * A frame is read and written as three separate values, so replacing a whole frame takes three
     * set calls: translate, rotation and scale.
     */
    public static native Vector3 getTranslateFrameInA(long jarg1, long jarg2);

    public static native Quaternion getRotationFrameInA(long jarg1, long jarg2);

    public static native Vector3 getScaleFrameInA(long jarg1, long jarg2);

    public static native Vector3 getTranslateFrameInB(long jarg1, long jarg2);

    public static native Quaternion getRotationFrameInB(long jarg1, long jarg2);

    public static native Vector3 getScaleFrameInB(long jarg1, long jarg2);

    public static native void setTranslateFrameInA(long jarg1, long jarg2, Vector3 vector3);

    public static native void setRotationFrameInA(long jarg1, long jarg2, Quaternion quaternion);

    public static native void setScaleFrameInA(long jarg1, long jarg2, Vector3 vector3);

    public static native void setTranslateFrameInB(long jarg1, long jarg2, Vector3 vector3);

    public static native void setRotationFrameInB(long jarg1, long jarg2, Quaternion quaternion);

    public static native void setScaleFrameInB(long jarg1, long jarg2, Vector3 vector3);
}
