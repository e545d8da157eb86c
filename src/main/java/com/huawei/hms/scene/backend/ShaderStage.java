/*
 * Names shader stages as integer constants. VERTEX_SHADER's value comes from native code,
 * FRAGMENT_SHADER is one more and SUPPORTED_SHADER_COUNT two more, so when VERTEX_SHADER is 0 the
 * last equals the number of stages before it. objectToEnum maps numbers back to these three
 * constants.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.ShaderStageJNI;

/**
 * Shader stage.
 */
public final class ShaderStage {
    public static final ShaderStage VERTEX_SHADER = new ShaderStage("VERTEX_SHADER", ShaderStageJNI.getVertexShader());
    public static final ShaderStage FRAGMENT_SHADER = new ShaderStage("FRAGMENT_SHADER");
    public static final ShaderStage SUPPORTED_SHADER_COUNT = new ShaderStage("SUPPORTED_SHADER_COUNT");
    private static ShaderStage[] shaderStages = new ShaderStage[]{VERTEX_SHADER, FRAGMENT_SHADER, SUPPORTED_SHADER_COUNT};
    private static int shaderStageNext = 0;
    private final String shaderStageName;
    private final int shaderStageValue;

    private ShaderStage(String name) {
        this(name, shaderStageNext);
    }

    private ShaderStage(String name, int value) {
        this.shaderStageName = name;
        this.shaderStageValue = value;
        shaderStageNext = value + 1;
    }

    /**
     * Returns the constant with the given value.
     *
     * @param value the value to look up
     * @return the matching ShaderStage
     */
    public static ShaderStage objectToEnum(int value) {
        // The index check relies on the array order matching the numbering. The loop covers other
        // numberings, such as VERTEX_SHADER at 4 with lookups of 4, 5 or 6; any other number
        // throws IllegalArgumentException.
        if (value < shaderStages.length && value >= 0 && shaderStages[value].shaderStageValue == value) {
            return shaderStages[value];
        }
        for (ShaderStage e : shaderStages) {
            if (e.shaderStageValue == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + ShaderStage.class + " with value " + value);
    }

    public String getShaderStageName() {
        return this.shaderStageName;
    }

    public int getShaderStageValue() {
        return this.shaderStageValue;
    }
}
