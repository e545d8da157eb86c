/*
 * Describes a light that takes light and object positions and heights, then computes a shadow
 * angle and length in `calculate`, which the getters report.
 */
package com.huawei.animationkit.neumorphism.light;

/**
 * LightSource interface
 */
public interface LightSource {
    void setLightPosition(int lightPositionX, int lightPositionY);

    void setLightPosition(int lightPositionX, int lightPositionY, int lightPositionZ);

    void setLightHeight(int lightHeight);

    void setObjectHeight(int objectHeight);

    void setObjectPosition(int objectPositionX, int objectPositionY);

    /**
     * `ImageShadow` calls this before it reads `getShadowAngle` and `getShadowLength`.
     */
    void calculate();

    int getLightPositionX();

    int getLightPositionY();

    int getLightPositionZ();

    int getObjectHeight();

    int getObjectPositionX();

    int getObjectPositionY();

    int getShadowAngle();

    int getShadowLength();
}
