/*
 * An enum-like set of six axis constants. AXIS_X takes its integer value from native code, and
 * each later constant takes the next integer in declaration order. objectToEnum maps an integer
 * back to its constant.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.jni.AxisTypeJNI;

public final class AxisType {
    public static final AxisType AXIS_X = new AxisType("AXIS_X", AxisTypeJNI.getAXISX());
    public static final AxisType AXIS_Y = new AxisType("AXIS_Y");
    public static final AxisType AXIS_Z = new AxisType("AXIS_Z");
    public static final AxisType AXIS_X_R = new AxisType("AXIS_X_R");
    public static final AxisType AXIS_Y_R = new AxisType("AXIS_Y_R");
    public static final AxisType AXIS_Z_R = new AxisType("AXIS_Z_R");
    /**
     * Static fields initialize top to bottom, so the six constants above have already read and
     * advanced this counter before it is set to 0 here. Example: if the native AXIS_X value is 0,
     * the constants get 0 through 5.
     */
    private static int axisTypeNext = 0;
    /**
     * Built after the constants, so it holds all six in declaration order. When AXIS_X is 0, index
     * i holds the constant whose value is i.
     */
    private static AxisType[] axisTypeValues = {AXIS_X, AXIS_Y, AXIS_Z, AXIS_X_R, AXIS_Y_R, AXIS_Z_R};
    private final String axisTypeName;
    private final int axisTypeValue;

    private AxisType(String axisTypeName) {
        this(axisTypeName, axisTypeNext);
    }

    private AxisType(String axisTypeName, int axisTypeValue) {
        this.axisTypeName = axisTypeName;
        this.axisTypeValue = axisTypeValue;
        axisTypeNext = axisTypeValue + 1;
    }

    private AxisType(String axisTypeName, AxisType axisType) {
        this.axisTypeName = axisTypeName;
        this.axisTypeValue = axisType.axisTypeValue;
        axisTypeNext = this.axisTypeValue + 1;
    }

    public static AxisType objectToEnum(int i) {
        AxisType[] values = axisTypeValues;
        // The fast path returns the constant directly when its value matches its array index.
        // Otherwise a linear scan runs, and an integer with no matching constant throws
        // IllegalArgumentException.
        if (i < values.length && i >= 0 && values[i].axisTypeValue == i) {
            return values[i];
        }
        for (AxisType axisType : values) {
            if (axisType.axisTypeValue == i) {
                return axisType;
            }
        }
        throw new IllegalArgumentException("No enum " + AxisType.class + " with value " + i);
    }

    public String getAxisTypeName() {
        return this.axisTypeName;
    }

    public final int getAxisTypeValue() {
        return this.axisTypeValue;
    }
}
