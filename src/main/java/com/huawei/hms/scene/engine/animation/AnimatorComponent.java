package com.huawei.hms.scene.engine.animation;

import com.huawei.hms.scene.core.utils.StringVector;
import com.huawei.hms.scene.jni.AnimatorComponentJNI;

/**
 * AnimatorComponent type.
 *
 */
public class AnimatorComponent {

    /**
     * Holds no component pointer. Each call passes the scene and entity pointers, and the native
     * side finds this entity's animator.
     */
    private long entityCPtr;

    private long sceneCPtr;

    /**
     *
     * @param sceneCPtr Long of scene pointer
     *
     * @param entityCPtr Long of entity pointer
     *
     */
    public AnimatorComponent(long sceneCPtr, long entityCPtr) {
        this.sceneCPtr = sceneCPtr;
        this.entityCPtr = entityCPtr;
    }

    /**
     *
     * @param isInitialPose Whether it is initial pose
     *
     * @return void
     *
     */
    public void apply(boolean isInitialPose) {
        AnimatorComponentJNI.apply(sceneCPtr, entityCPtr, isInitialPose);
    }

    /**
     *
     * @return Float
     *
     */
    public float getAnimationSpeed() {
        return AnimatorComponentJNI.getAnimationSpeed(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return StringVector
     *
     */
    public StringVector getAnimations() {
        return AnimatorComponentJNI.getAnimations(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return String
     *
     */
    public String getCurrentAnimation() {
        return AnimatorComponentJNI.getCurrentAnimation(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return The status of animation
     *
     */
    public AnimationStatus getStatus() {
        // Native status codes go through objectToEnum, so a code outside the known constants
        // throws IllegalArgumentException here.
        return AnimationStatus.objectToEnum(AnimatorComponentJNI.getStatus(sceneCPtr, entityCPtr));
    }

    /**
     *
     * @return Boolean to check whether the animation is inverse
     *
     */
    public boolean isInverse() {
        return AnimatorComponentJNI.isInverse(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return Boolean to check whether the animation is recycle
     *
     */
    public boolean isRecycle() {
        return AnimatorComponentJNI.isRecycle(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @return void
     *
     */
    public void pause() {
        AnimatorComponentJNI.pause(sceneCPtr, entityCPtr);
    }

    /**
     *
     * @param clipName String of clip name
     *
     * @return void
     *
     */
    public void play(String clipName) {
        AnimatorComponentJNI.play(sceneCPtr, entityCPtr, clipName);
    }

    /**
     *
     * @param speed Animation speed
     *
     * @return void
     *
     */
    public void setAnimationSpeed(float speed) {
        AnimatorComponentJNI.setAnimationSpeed(sceneCPtr, entityCPtr, speed);
    }

    /**
     *
     * @param isInverse Whether the animation is inverse
     *
     * @return void
     *
     */
    public void setInverse(boolean isInverse) {
        AnimatorComponentJNI.setInverse(sceneCPtr, entityCPtr, isInverse);
    }

    /**
     *
     * @param isRecycle Whether the animation is recycle
     *
     * @return void
     *
     */
    public void setRecycle(boolean isRecycle) {
        AnimatorComponentJNI.setRecycle(sceneCPtr, entityCPtr, isRecycle);
    }

    /**
     *
     * @param dt Animation step
     *
     * @return void
     *
     */
    public void step(float dt) {
        AnimatorComponentJNI.step(sceneCPtr, entityCPtr, dt);
    }

    /**
     *
     * @return void
     *
     */
    public void stop() {
        AnimatorComponentJNI.stop(sceneCPtr, entityCPtr);
    }
}
