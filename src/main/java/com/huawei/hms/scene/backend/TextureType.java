/*
 * Enumerates texture kinds, from 1D through cube arrays, render buffers and external OES textures,
 * as named integers. TEX_1D gets its number from native code, and each following constant counts
 * up by one through textureTypeNext. A lookup array in declaration order backs objectToEnum, which
 * returns the constant for a number or throws.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.TextureTypeJNI;

/**
 * Texture type.
 */
public final class TextureType {
    public static final TextureType TEX_1D = new TextureType("TEX_1D", TextureTypeJNI.get());
    public static final TextureType TEX_2D = new TextureType("TEX_2D");
    public static final TextureType TEX_3D = new TextureType("TEX_3D");
    public static final TextureType TEX_CUBE = new TextureType("TEX_CUBE");
    public static final TextureType TEX_1D_ARRAY = new TextureType("TEX_1D_ARRAY");
    public static final TextureType TEX_2D_ARRAY = new TextureType("TEX_2D_ARRAY");
    public static final TextureType TEX_CUBE_ARRAY = new TextureType("TEX_CUBE_ARRAY");
    public static final TextureType TEX_RENDER_BUFFER = new TextureType("TEX_RENDER_BUFFER");
    public static final TextureType TEX_EXT_OES = new TextureType("TEX_EXT_OES");
    private static TextureType[] textureTypeValues =
        new TextureType[]{TEX_1D, TEX_2D, TEX_3D, TEX_CUBE, TEX_1D_ARRAY,
                          TEX_2D_ARRAY, TEX_CUBE_ARRAY, TEX_RENDER_BUFFER, TEX_EXT_OES};
    private static int textureTypeNext = 0;
    private final String textureTypeName;
    private final int textureTypeValue;

    private TextureType(String name) {
        this(name, textureTypeNext);
    }

    /**
     * Each constant built by the one-argument constructor comes through here, leaving the counter
     * one past the stored value for the next constant.
     */
    private TextureType(String name, int value) {
        textureTypeName = name;
        textureTypeValue = value;
        textureTypeNext = value + 1;
    }

    /**
     * Gives the new constant the same number as obj, so two names would share one value, and
     * numbering resumes one past it; objectToEnum can then return only one of them for that
     * number.
     */
    private TextureType(String name, TextureType obj) {
        textureTypeName = name;
        textureTypeValue = obj.textureTypeValue;
        textureTypeNext = textureTypeValue + 1;
    }

    /**
     * Returns the constant with the given value.
     *
     * @param value the value to look up
     * @return the matching TextureType
     */
    public static TextureType objectToEnum(int value) {
        // With TEX_1D at 0, TEX_EXT_OES has value 8 and is found at index 8 without scanning.
        if (value < textureTypeValues.length && value >= 0 && textureTypeValues[value].textureTypeValue == value) {
            return textureTypeValues[value];
        }
        for (TextureType e : textureTypeValues) {
            if (e.textureTypeValue == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + TextureType.class + " with value " + value);
    }

    public String getTextureTypeName() {
        return this.textureTypeName;
    }

    public final int getTextureTypeValue() {
        return this.textureTypeValue;
    }
}
