/*
 * Configures a cone-twist constraint in native code. It links two entities A and B, passed and
 * returned as longs, and holds an int type code, three span values (X, Y and twist) and a frame in
 * each entity, split into translation, rotation and scale. The six frame getters are declared
 * before the six frame setters.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

public class ConeTwistConstraintJNI {
    public static native long getEntityA(long jarg1, long jarg2);

    /**
     * The entity is a raw long; nothing in Java checks that it refers to a live entity.
     */
    public static native void setEntityA(long jarg1, long jarg2, long entity);

    public static native long getEntityB(long jarg1, long jarg2);

    public static native void setEntityB(long jarg1, long jarg2, long entity);

    /**
     * The type can only be read through this class; there is no setter for it.
     */
    public static native int getType(long jarg1, long jarg2);

    /**
     * Each span is a float; Java passes it through with no range check.
     */
    public static native float getSpanX(long jarg1, long jarg2);

    public static native void setSpanX(long jarg1, long jarg2, float value);

    public static native float getSpanY(long jarg1, long jarg2);

    public static native void setSpanY(long jarg1, long jarg2, float value);

    public static native float getSpanTwist(long jarg1, long jarg2);

    public static native void setSpanTwist(long jarg1, long jarg2, float value);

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
