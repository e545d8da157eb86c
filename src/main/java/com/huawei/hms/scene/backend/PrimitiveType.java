/*
 * Maps primitive topologies (point, line and triangle lists, strips and a fan) to integers in enum
 * style. POINT_LIST is numbered by native code, and the other five follow in declaration order,
 * each one more than the last. The primitiveTypes array keeps that same order so objectToEnum can
 * look a number up by index.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.PrimitiveTypeJNI;

/**
 * Primitive type.
 */
public final class PrimitiveType {
    public static final PrimitiveType POINT_LIST = new PrimitiveType("POINT_LIST", PrimitiveTypeJNI.getPointList());
    public static final PrimitiveType LINE_LIST = new PrimitiveType("LINE_LIST");
    public static final PrimitiveType LINE_STRIP = new PrimitiveType("LINE_STRIP");
    public static final PrimitiveType TRIANGLE_LIST = new PrimitiveType("TRIANGLE_LIST");
    public static final PrimitiveType TRIANGLE_STRIP = new PrimitiveType("TRIANGLE_STRIP");
    public static final PrimitiveType TRIANGLE_FAN = new PrimitiveType("TRIANGLE_FAN");
    private static PrimitiveType[] primitiveTypes =
        new PrimitiveType[]{POINT_LIST, LINE_LIST, LINE_STRIP, TRIANGLE_LIST,
                            TRIANGLE_STRIP, TRIANGLE_FAN};
    private static int primitiveNext = 0;
    private final String primitiveName;
    private final int primitiveValue;

    private PrimitiveType(String name) {
        this(name, primitiveNext);
    }

    private PrimitiveType(String name, int value) {
        this.primitiveName = name;
        this.primitiveValue = value;
        primitiveNext = value + 1;
    }

    /**
     * Returns the constant with the given value.
     *
     * @param value the value to look up
     * @return the matching PrimitiveType
     */
    public static PrimitiveType objectToEnum(int value) {
        // Trace with POINT_LIST as 0: value 3 passes the bounds check, primitiveTypes[3] is
        // TRIANGLE_LIST with value 3, so it returns at once. Negative numbers and numbers of 6 or
        // more go straight to the scan, and if nothing matches, an IllegalArgumentException names
        // the value.
        if (value < primitiveTypes.length && value >= 0 && primitiveTypes[value].primitiveValue == value) {
            return primitiveTypes[value];
        }
        for (PrimitiveType e : primitiveTypes) {
            if (e.primitiveValue == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + PrimitiveType.class + " with value " + value);
    }

    public String getPrimitiveName() {
        return this.primitiveName;
    }

    public int getPrimitiveValue() {
        return this.primitiveValue;
    }
}
