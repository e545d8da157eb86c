/*
 * Lists vertex attribute kinds (position, normal, color, tangents, two UV sets, bone indices and
 * weights) plus a MAX marker as integer constants. POSITION's value comes from native code through
 * getPostion, and each later constant is one more than the one before, so MAX is POSITION + 8.
 * objectToEnum maps a number back to its constant.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.VertexAttributeTypeJNI;

/**
 * Vertex attribute type.
 */
public final class VertexAttributeType {
    public static final VertexAttributeType POSITION = new VertexAttributeType("POSITION",
        VertexAttributeTypeJNI.getPostion());
    public static final VertexAttributeType NORMAL = new VertexAttributeType("NORMAL");
    public static final VertexAttributeType COLOR = new VertexAttributeType("COLOR");
    public static final VertexAttributeType TANGENTS = new VertexAttributeType("TANGENTS");
    public static final VertexAttributeType UV0 = new VertexAttributeType("UV0");
    public static final VertexAttributeType UV1 = new VertexAttributeType("UV1");
    public static final VertexAttributeType BONE_INDICES = new VertexAttributeType("BONE_INDICES");
    public static final VertexAttributeType BONE_WEIGHTS = new VertexAttributeType("BONE_WEIGHTS");
    public static final VertexAttributeType MAX = new VertexAttributeType("MAX");
    /**
     * MAX is in the lookup array, so objectToEnum accepts its number like any attribute's.
     */
    private static VertexAttributeType[] vertexAttrTypes =
        new VertexAttributeType[]{POSITION, NORMAL, COLOR, TANGENTS, UV0, UV1, BONE_INDICES, BONE_WEIGHTS, MAX};
    /**
     * Holds the next number to hand out while the constants are built; its own initializer runs
     * after them and sets it to 0.
     */
    private static int vertexAttrNext = 0;
    private final String vertexAttrName;
    private final int vertexAttrValue;

    private VertexAttributeType(String name) {
        this(name, vertexAttrNext);
    }

    private VertexAttributeType(String name, int value) {
        this.vertexAttrName = name;
        this.vertexAttrValue = value;
        vertexAttrNext = value + 1;
    }

    /**
     * Convert integer to enumeration type constants
     *
     * @param value the value to look up
     * @return the matching VertexAttributeType
     */
    public static VertexAttributeType objectToEnum(int value) {
        // Negative numbers fail the check and go to the loop; with POSITION at 0, value 9 also
        // falls through and ends in an IllegalArgumentException.
        if (value < vertexAttrTypes.length && value >= 0 && vertexAttrTypes[value].vertexAttrValue == value) {
            return vertexAttrTypes[value];
        }
        for (VertexAttributeType e : vertexAttrTypes) {
            if (e.vertexAttrValue == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + VertexAttributeType.class + " with value " + value);
    }

    public String getVertexAttrName() {
        return this.vertexAttrName;
    }

    public int getVertexAttrValue() {
        return this.vertexAttrValue;
    }
}
