/*
 * An angle in degrees, set directly or converted from a Radian.
 */
package com.huawei.hms.scene.math;

public class Degree {
    public float value;
    private static float degreesPerRadian = 57.29578F;

    public Degree(float deg) {
        value = deg;
    }

    public Degree(Radian r) {
        // Multiplies by 180/π, so a Radian of 1.0 yields 57.29578.
        value = r.value * degreesPerRadian;
    }
}
