/*
 * Works out where a shadow image should be placed and how far to rotate it, given a `LightSource`,
 * a camera point, the image size and offset limits. `calculate` must run after the light source
 * and a non-zero image size are set. It validates the inputs, lets the light source compute its
 * shadow length and angle, and then derives the translation and rotation, which stay stored for
 * the getters until the next `calculate`. The X translation comes from the shadow length, damped
 * by the deceleration factor and clamped. The Y translation adds a signed offset that depends on
 * the object's distance from the line through the light and camera points.
 */
package com.huawei.animationkit.neumorphism.light;

import java.util.Objects;

/**
 * ImageShadow Class
 */
public class ImageShadow {
    private int mCameraX = 0;
    private int mCameraY = 0;
    private int mImageHeight;
    private int mImageWidth;
    private int mMaxOffset;
    private int mMinOffset;
    private float mDecelerationFactor = 0.0f;
    private float mNormalOffsetFactor = 0.0f;
    private int mShadowRotate;
    private int mShadowTranslateX;
    private int mShadowTranslateY;
    private LightSource mLightSource;

    /**
     * Clamps an offset into [min, max]. A max of 0 or less falls back to half the image height,
     * and a negative min is treated as 0, e.g. height 200, max 0 and min 10 turn 5 into 10 and 150
     * into 100.
     */
    private int adjustOffsetAccordingToThreshold(int originalOffset) {
        int maxOffset = mMaxOffset <= 0 ? mImageHeight / 2 : mMaxOffset;
        int minOffset = Math.max(mMinOffset, 0);
        if (originalOffset < minOffset) {
            return minOffset;
        }
        if (originalOffset > maxOffset) {
            return maxOffset;
        }
        return originalOffset;
    }

    private int adjustShadowLength(int shadowLength) {
        // Computes length − length² × factor, floored at 0, e.g. length 100 with factor 0.002
        // gives 80; a factor of 0 leaves the length unchanged.
        return double2Int(Math.max(shadowLength - Math.pow(shadowLength, 2) * mDecelerationFactor, 0));
    }

    private int calcNormalOffset() {
        int imageX = mLightSource.getLightPositionX();
        int imageY = mLightSource.getLightPositionY();
        int cameraX = this.mCameraX;
        int cameraY = this.mCameraY;
        int objectX = mLightSource.getObjectPositionX();
        int objectY = mLightSource.getObjectPositionY();

        // The object's signed distance to the line through the light and camera points is the
        // cross-product term divided by the distance between them. If the two points coincide, the
        // divisor is 0.
        double downArea = Math.sqrt(Math.pow(imageY - cameraY, 2) + Math.pow(imageX - cameraX, 2));
        double upArea = (imageY - cameraY) * objectX + (cameraX - imageX) * objectY + cameraY * imageX;
        int distance = double2Int((upArea - imageY * cameraX) / downArea * mNormalOffsetFactor);

        // Clamps the magnitude and restores the sign, e.g. -150 with max 100 gives -100; a
        // distance of 0 stays 0 even when min is positive.
        return adjustOffsetAccordingToThreshold(Math.abs(distance)) * signum(distance);
    }

    private void calcShadowRotate() {
        mShadowRotate = mLightSource.getShadowAngle();
    }

    /**
     * X is objectX minus clamp(imageWidth − damped length), e.g. objectX 300, width 200, length 80
     * and height 300 give clamp(120) = 120, so X is 180. Y is objectY − imageHeight/2 plus the
     * normal offset.
     */
    private void calcShadowTranslate() {
        int objectX = mLightSource.getObjectPositionX();
        int objectY = mLightSource.getObjectPositionY();
        int objectOffsetX = objectX;
        int objectOffsetY = objectY - mImageHeight / 2;
        int dynamicTranslateX = adjustShadowLength(mLightSource.getShadowLength());
        int dynamicOffsetTranslateX = adjustOffsetAccordingToThreshold(mImageWidth - dynamicTranslateX);
        int normalOffsetTranslate = calcNormalOffset();
        mShadowTranslateX = objectOffsetX - dynamicOffsetTranslateX;
        mShadowTranslateY = objectOffsetY + normalOffsetTranslate;
    }

    private int double2Int(double value) {
        return Double.valueOf(value).intValue();
    }

    private int signum(int value) {
        if (value < 0) {
            return -1;
        }
        if (value > 0) {
            return 1;
        }
        return 0;
    }

    private void validate() {
        Objects.requireNonNull(mLightSource, "Light source is null");
        // Only zero sizes are rejected; negative sizes pass.
        if (mImageWidth == 0 || mImageHeight == 0) {
            throw new RuntimeException("Image size is null");
        }
    }

    public void calculate() {
        validate();
        // The light source must compute first, because `calcShadowTranslate` and
        // `calcShadowRotate` read its shadow length and angle.
        mLightSource.calculate();
        calcShadowTranslate();
        calcShadowRotate();
    }

    public int getShadowRotate() {
        return mShadowRotate;
    }

    public int getShadowTranslateX() {
        return mShadowTranslateX;
    }

    public int getShadowTranslateY() {
        return mShadowTranslateY;
    }

    /**
     * The camera stays at (0,0) unless this is called.
     */
    public void setCameraPosition(int cameraX, int cameraY) {
        mCameraX = cameraX;
        mCameraY = cameraY;
    }

    public void setDecelerationFactor(float factor) {
        mDecelerationFactor = factor;
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void setLightSource(LightSource lightSource) {
        mLightSource = lightSource;
    }

    public void setNormalOffsetFactor(float factor) {
        mNormalOffsetFactor = factor;
    }

    public void setOffsetThreshold(int minOffset, int maxOffset) {
        mMinOffset = minOffset;
        mMaxOffset = maxOffset;
    }
}
