/*
 * Models a point light at (x, y) at height z above an object of a given height. `calculate`
 * derives the shadow's direction from the light-to-object vector and its length by similar
 * triangles. The results are ints, stay stored until the next `calculate`, and are not updated by
 * the setters.
 */
package com.huawei.animationkit.neumorphism.light;

/**
 * PointLight Class
 */
public class PointLight implements LightSource {
    private int mLightX;
    private int mLightY;
    private int mLightZ;
    private int mObjectHeight;
    private int mObjectX;
    private int mObjectY;
    private int mShadowAngle;
    private int mShadowLength;

    @Override
    public void setLightPosition(int lightPositionX, int lightPositionY) {
        mLightX = lightPositionX;
        mLightY = lightPositionY;
    }

    @Override
    public void setLightPosition(int lightPositionX, int lightPositionY, int lightPositionZ) {
        mLightX = lightPositionX;
        mLightY = lightPositionY;
        mLightZ = lightPositionZ;
    }

    private int calcShadowAngle() {
        // The `atan2` angle in degrees is truncated and shifted into [0, 360), e.g. light (0,0)
        // and object (10,-10) give -45, which becomes 315.
        double extraRadian = Math.atan2(mObjectY - mLightY, mObjectX - mLightX);
        int extraDegree = Double.valueOf(Math.toDegrees(extraRadian)).intValue();
        return extraDegree < 0 ? extraDegree + 360 : extraDegree;
    }

    private int calcShadowLength() {
        // Similar triangles give the shadow length as horizontal distance × objectHeight / (lightZ
        // − objectHeight), e.g. distance 100, object 20 and light 120 give 20. The computation is
        // done in double, so equal heights divide by zero without throwing.
        double light2object = Math.sqrt(Math.pow(mObjectX - mLightX, 2) + Math.pow(mObjectY - mLightY, 2));
        int restZ = mLightZ - mObjectHeight;
        return Double.valueOf(light2object * mObjectHeight / restZ).intValue();
    }

    @Override
    public void calculate() {
        mShadowLength = calcShadowLength();
        mShadowAngle = calcShadowAngle();
    }

    @Override
    public int getLightPositionX() {
        return mLightX;
    }

    @Override
    public int getLightPositionY() {
        return mLightY;
    }

    @Override
    public int getLightPositionZ() {
        return mLightZ;
    }

    @Override
    public int getObjectHeight() {
        return mObjectHeight;
    }

    @Override
    public int getObjectPositionX() {
        return mObjectX;
    }

    @Override
    public int getObjectPositionY() {
        return mObjectY;
    }

    @Override
    public int getShadowAngle() {
        return mShadowAngle;
    }

    @Override
    public int getShadowLength() {
        return mShadowLength;
    }

    @Override
    public void setLightHeight(int lightHeight) {
        mLightZ = lightHeight;
    }

    @Override
    public void setObjectHeight(int objectHeight) {
        mObjectHeight = objectHeight;
    }

    @Override
    public void setObjectPosition(int objectPositionX, int objectPositionY) {
        mObjectX = objectPositionX;
        mObjectY = objectPositionY;
    }
}
