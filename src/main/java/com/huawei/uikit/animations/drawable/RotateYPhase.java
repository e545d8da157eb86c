package com.huawei.uikit.animations.drawable;

/**
 * a class for Y axis rotation Phase
 */
final class RotateYPhase extends HwGravitationalLoadingDrawable.RotationPhase {

    /**
     * Constructor for a class for Y axis rotation Phase.
     *
     * @param startTime start time of rotate
     */
    public RotateYPhase(float startTime) {
        // The null second argument is passed as-is to the base RotationPhase constructor.
        super(startTime, null);
    }

    /**
     * Rotates the camera around the Y axis.
     */
    @Override
    public void apply(float deltaAngle) {
        // Rotation accumulates on the shared camera; each call adds deltaAngle rather than setting
        // an absolute angle.
        camera.rotateY(deltaAngle);
    }
}
