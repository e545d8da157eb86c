/*
 * Pairs the graphic and compute pipeline kinds with integers: GRAPHIC takes its number from native
 * code and COMPUTE is one greater, set through the constructor's update of pipelineTypeNext.
 * objectToEnum turns a number back into one of the two constants or throws
 * IllegalArgumentException.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.PipelineTypeJNI;

/**
 * Pipeline type.
 */
public final class PipelineType {
    public static final PipelineType GRAPHIC = new PipelineType("GRAPHIC", PipelineTypeJNI.getGraphicType());
    public static final PipelineType COMPUTE = new PipelineType("COMPUTE");
    private static PipelineType[] pipelineTypes = new PipelineType[]{GRAPHIC, COMPUTE};
    private static int pipelineTypeNext = 0;
    private final String pipelineTypeName;
    private final int pipelineTypeValue;

    private PipelineType(String name) {
        this(name, pipelineTypeNext);
    }

    private PipelineType(String name, int value) {
        this.pipelineTypeName = name;
        this.pipelineTypeValue = value;
        pipelineTypeNext = value + 1;
    }

    /**
     * Returns the constant with the given value.
     *
     * @param value the value to look up
     * @return the matching PipelineType
     */
    public static PipelineType objectToEnum(int value) {
        // The fast path works only when the number equals the array index, as when GRAPHIC is 0;
        // otherwise the loop below finds the match. For example, if GRAPHIC were 7, a lookup of 7
        // fails the bounds check and the scan returns GRAPHIC.
        if (value < pipelineTypes.length && value >= 0 && pipelineTypes[value].pipelineTypeValue == value) {
            return pipelineTypes[value];
        }
        for (PipelineType e : pipelineTypes) {
            if (e.pipelineTypeValue == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + PipelineType.class + " with value " + value);
    }

    public String getPipelineTypeName() {
        return this.pipelineTypeName;
    }

    public int getPipelineTypeValue() {
        return this.pipelineTypeValue;
    }
}
