package com.huawei.hms.scene.math;

/**
 * a unit which measures an angle if you travel one radius unit along the
 * circumference of the circle.
 */
public class Radian {

    /**
     * value of the Radian
     */
    public float value;

    /**
     * degrees per radian
     */
    private static float degreesPerRadian = 57.29578f;

    /**
     * construct radian by value
     * @param valueItem value of the radian
     */
    public Radian(float valueItem) {
        this.value = valueItem;
    }

    /**
     * construct radian by degree
     * @param degreeItem degree of the radian
     */
    public Radian(Degree degreeItem) {
        // Divides degrees by the degrees-per-radian factor, so 180 degrees becomes about 3.1416.
        this.value = degreeItem.value / degreesPerRadian;
    }
}
