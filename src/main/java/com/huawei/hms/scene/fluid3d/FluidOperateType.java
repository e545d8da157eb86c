package com.huawei.hms.scene.fluid3d;

import com.huawei.hms.scene.jni.FluidOperateTypeJNI;

/**
 * Enum-like class whose values are assigned in declaration order. The order of the static fields
 * matters, because each constructor reads fluidOperateTypeNext as left by the one before it.
 */
public class FluidOperateType {

    /**
     * ADD takes its value from the native layer. REDUCE and NONE then continue from it: if ADD
     * gets 3, REDUCE gets 4 and NONE gets 5.
     */
    public static final FluidOperateType ADD = new FluidOperateType("ADD", FluidOperateTypeJNI.getFluidOperateType());
    public static final FluidOperateType REDUCE = new FluidOperateType("REDUCE");
    public static final FluidOperateType NONE = new FluidOperateType("NONE");

    /**
     * The array is built after the three constants, so it holds them in declaration order.
     */
    private static FluidOperateType[] fluidOperateTypes = new FluidOperateType[] { ADD, REDUCE, NONE };

    /**
     * Next value to assign; set to one past the value of the most recently created object.
     */
    private static int fluidOperateTypeNext = 0;

    /**
     * The name of the object holding the value.
     */
    private final String fluidOperateTypeName;

    /**
     * The value of the object holding the type.
     */
    private final int fluidOperateTypeValue;

    private FluidOperateType(String name) {
        this(name, fluidOperateTypeNext);
    }

    /**
     * A constructor of the fluid operate type object.
     * @param name The name of the object holding the value.
     * @param value The value of the object holding the type.
     */
    private FluidOperateType(String name, int value) {
        this.fluidOperateTypeName = name;
        this.fluidOperateTypeValue = value;
        // Sets the next value to this value plus one, so a later constant created by name alone
        // follows it.
        fluidOperateTypeNext = fluidOperateTypeValue + 1;
    }

    public static FluidOperateType objectToEnum(int value) {
        // Fast path for when the value equals the array index. That holds only if ADD's native
        // value is 0; otherwise the linear scan below finds the match.
        if ((value < fluidOperateTypes.length) && (value >= 0)) {
            FluidOperateType itemEnum = fluidOperateTypes[value];
            if (itemEnum.fluidOperateTypeValue == value) {
                return itemEnum;
            }
        }
        for (FluidOperateType itemEnum : fluidOperateTypes) {
            if (itemEnum.fluidOperateTypeValue == value) {
                return itemEnum;
            }
        }
        // Unknown values are rejected rather than mapped to NONE.
        throw new IllegalArgumentException("No enum " + FluidOperateType.class + " with value " + value);
    }

    public String getFluidOperateTypeName() {
        return fluidOperateTypeName;
    }

    public int getFluidOperateTypeValue() {
        return fluidOperateTypeValue;
    }
}
