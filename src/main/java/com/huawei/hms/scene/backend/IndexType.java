/*
 * Enum-like constants for index buffer element types, numbered from the next counter: INDEX_UINT16
 * gets 0 and INDEX_UINT32 gets 1, and objectToEnum maps such a number back to its constant.
 */
package com.huawei.hms.scene.backend;

/**
 * Element type of an index buffer.
 */
public final class IndexType {
    public static final IndexType INDEX_UINT16 = new IndexType("INDEX_UINT16");
    public static final IndexType INDEX_UINT32 = new IndexType("INDEX_UINT32");

    private static final IndexType[] VALUES = {INDEX_UINT16, INDEX_UINT32};

    private static int next = 0;

    private final String name;

    private final int value;

    private IndexType(String name) {
        this(name, next);
    }

    private IndexType(String name, int value) {
        this.name = name;
        this.value = value;
        next = value + 1;
    }

    /**
     * The constant with that native value.
     *
     * @throws IllegalArgumentException for a value no constant has
     */
    public static IndexType objectToEnum(int value) {
        // Fast path for a constant stored at its own number's index: objectToEnum(1) returns
        // VALUES[1], INDEX_UINT32, without scanning. A number such as 2 fails this test, matches
        // nothing in the loop and throws.
        if (value >= 0 && value < VALUES.length && VALUES[value].value == value) {
            return VALUES[value];
        }
        for (IndexType constant : VALUES) {
            if (constant.value == value) {
                return constant;
            }
        }
        throw new IllegalArgumentException("No enum " + IndexType.class + " with value " + value);
    }

    public final int getIndexTypeValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
