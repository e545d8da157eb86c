package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.jni.ConstraintTypeJNI;

/**
 * Constraint Type
 */
public final class ConstraintType {
    // Fixed type, Indicates that it is used to create a fixed connection between two rigid objects.
    public static final ConstraintType FIXED = new ConstraintType("FIXED", ConstraintTypeJNI.getFIXED());

    // Ball joints, Ball joints are connected by specifying axes on two objects with fixed relative positions
    public static final ConstraintType POINT2POINT = new ConstraintType("POINT2POINT");

    // Hinge type, Hinges specify axes on two objects with fixed relative positions, and make them share the two.
    public static final ConstraintType HINGE = new ConstraintType("HINGE");

    // Generic joint class, can be used to create different joint effects
    public static final ConstraintType GENERIC6DOF = new ConstraintType("GENERIC6DOF");

    // The object combines two types: ball joint + spring travel.
    public static final ConstraintType CONE_TWIST = new ConstraintType("CONE_TWIST");

    // Spring type
    public static final ConstraintType SPRING = new ConstraintType("SPRING");

    // Invalid type
    public static final ConstraintType INVALID = new ConstraintType("INVALID", ConstraintTypeJNI.getINVALID());

    /**
     * Must stay declared after the constants; if it moved above them, static initialization would
     * fill this array with nulls. objectToEnum's fast path assumes each constant sits at the index
     * equal to its value.
     */
    private static ConstraintType[] constraintTypeValues = new ConstraintType[] {FIXED, POINT2POINT, HINGE, GENERIC6DOF, CONE_TWIST, SPRING, INVALID};

    /**
     * Next value given to a constant built without an explicit value. Each constructor sets it to
     * its own value plus one, so POINT2POINT gets FIXED's value plus one, HINGE the value after
     * that, and so on in declaration order.
     */
    private static int constraintTypeNext = 0;

    private final String constraintTypeName;
    private final int constraintTypeValue;

    private ConstraintType(String constraintTypeName) {
        this(constraintTypeName, constraintTypeNext);
    }

    private ConstraintType(String constraintTypeName, int constraintTypeValue) {
        this.constraintTypeName = constraintTypeName;
        this.constraintTypeValue = constraintTypeValue;
        // Advancing the counter here is what makes the constants declared after this one number
        // themselves in sequence.
        constraintTypeNext = constraintTypeValue + 1;
    }

    private ConstraintType(String constraintTypeName, ConstraintType constraintType) {
        this.constraintTypeName = constraintTypeName;
        this.constraintTypeValue = constraintType.constraintTypeValue;
        constraintTypeNext = constraintTypeValue + 1;
    }

    /**
     * Maps a native type value back to its constant. The direct index is tried first and the list
     * is scanned only when that misses. A value with no matching constant, including a negative
     * one, throws IllegalArgumentException and never returns null.
     */
    public static ConstraintType objectToEnum(int constraintTypeValue) {
        // The index is used only after a range check and a check that the value stored there
        // matches.
        if ((constraintTypeValue < constraintTypeValues.length) && (constraintTypeValue >= 0) && (constraintTypeValues[constraintTypeValue].constraintTypeValue == constraintTypeValue)) {
            return constraintTypeValues[constraintTypeValue];
        }

        // Linear scan for values that do not equal their array position.
        for (ConstraintType constraintType : constraintTypeValues) {
            if (constraintType.constraintTypeValue == constraintTypeValue) {
                return constraintType;
            }
        }

        throw new IllegalArgumentException("No enum " + ConstraintType.class + " with value " + constraintTypeValue);
    }

    public String getConstraintTypeName() {
        return this.constraintTypeName;
    }

    public final int getConstraintTypeValue() {
        return this.constraintTypeValue;
    }
}
