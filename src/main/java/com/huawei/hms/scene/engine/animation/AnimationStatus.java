/*
 * Defines four animation states as fixed instances with integer codes. NONE takes its code from
 * the native layer, and each later constant takes the previous code plus one through the shared
 * animationStatusNext counter. objectToEnum turns a native code back into the matching instance,
 * and AnimatorComponent.getStatus relies on it.
 */
package com.huawei.hms.scene.engine.animation;

import com.huawei.hms.scene.jni.AnimationStatusJNI;

/**
 * AnimationStatus type.
 *
 */
public final class AnimationStatus {

    /**
     * enum: AnimationStatus NONE
     */
    public static final AnimationStatus NONE = new AnimationStatus("NONE", AnimationStatusJNI.getNONE());

    /**
     * enum: AnimationStatus STOPPED
     */
    public static final AnimationStatus STOPPED = new AnimationStatus("STOPPED");

    /**
     * enum: AnimationStatus PAUSED
     */
    public static final AnimationStatus PAUSED = new AnimationStatus("PAUSED");

    /**
     * enum: AnimationStatus PLAYING
     */
    public static final AnimationStatus PLAYING = new AnimationStatus("PLAYING");

    private final String animationStatusName;

    private final int animationStatusValue;

    /**
     * The array follows creation order, so if NONE's native code is 0 the codes run 0 to 3 and
     * each constant sits at its own index.
     */
    private static AnimationStatus[] animationStatusValues = {NONE, STOPPED, PAUSED, PLAYING};

    /**
     * This initializer runs after the four constants are built, so it resets the counter only once
     * their codes are already fixed.
     */
    private static int animationStatusNext = 0;

    private AnimationStatus(String animationStatusName) {
        this(animationStatusName, animationStatusNext);
    }

    private AnimationStatus(String animationStatusName, int animationStatusValue) {
        this.animationStatusName = animationStatusName;
        this.animationStatusValue = animationStatusValue;
        animationStatusNext = animationStatusValue + 1;
    }

    private AnimationStatus(String animationStatusName, AnimationStatus animationStatus) {
        this.animationStatusName = animationStatusName;
        this.animationStatusValue = animationStatus.animationStatusValue;
        animationStatusNext = animationStatusValue + 1;
    }

    /**
     *
     * @param value Integer value
     *
     * @return AnimationStatus
     *
     */
    public static AnimationStatus objectToEnum(int value) {
        // The fast path indexes by code. If NONE's code were 5, the codes would be 5 to 8, index 5
        // would be out of range, and the loop below would find NONE.
        if (value < AnimationStatus.animationStatusValues.length && value >= 0
                && AnimationStatus.animationStatusValues[value].animationStatusValue == value) {
            return AnimationStatus.animationStatusValues[value];
        }
        for (AnimationStatus animationStatus : AnimationStatus.animationStatusValues) {
            if (animationStatus.animationStatusValue == value) {
                return animationStatus;
            }
        }
        // Reached for any code no constant holds, for example NONE's code minus one.
        throw new IllegalArgumentException("No enum " + AnimationStatus.class + " with value " + value);
    }

    /**
     *
     * @return String
     *
     */
    public String getAnimationStatusName() {
        return animationStatusName;
    }

    /**
     *
     * @return Integer
     *
     */
    public final int getAnimationStatusValue() {
        return animationStatusValue;
    }
}
