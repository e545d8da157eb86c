/*
 * Declares native calls that drive an animator: play by animation name, pause, stop, step by a
 * float amount, change speed and the inverse and recycle flags, and read the animation name list,
 * the current name and the status. No Java-side state or checks exist, so every call is a direct
 * crossing into native code.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.core.utils.StringVector;

public class AnimatorComponentJNI {
    public static native void apply(long jarg1, long jarg2, boolean jarg3);

    public static native boolean isInverse(long jarg1, long jarg2);

    public static native void setInverse(long jarg1, long jarg2, boolean jarg3);

    public static native boolean isRecycle(long jarg1, long jarg2);

    public static native void setRecycle(long jarg1, long jarg2, boolean jarg3);

    public static native float getAnimationSpeed(long jarg1, long jarg2);

    public static native void setAnimationSpeed(long jarg1, long jarg2, float jarg3);

    public static native StringVector getAnimations(long jarg1, long jarg2);

    /**
     * Status comes back as a bare int; AnimationStatusJNI exposes a native int getter named
     * getNONE.
     */
    public static native int getStatus(long jarg1, long jarg2);

    public static native String getCurrentAnimation(long jarg1, long jarg2);

    public static native void play(long jarg1, long jarg2, String jarg3);

    public static native void pause(long jarg1, long jarg2);

    public static native void stop(long jarg1, long jarg2);

    public static native void step(long jarg1, long jarg2, float jarg3);
}
