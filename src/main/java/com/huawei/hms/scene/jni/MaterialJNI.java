/*
 * Declares native calls that read and change a material's render state and samplers, each passing
 * a kit handle and the Material wrapper. Blend, depth, culling, polygon and stencil settings take
 * booleans or int codes, and every setter except enableBaseColorTexOES returns a long. The sampler
 * updates name a sampler group by String and then swap its texture handle or set its min filter,
 * mag filter, or S, T or R wrap mode by int code.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.engine.res.Material;
import com.huawei.hms.scene.engine.res.SamplerGroup;

public class MaterialJNI {
    public static native boolean isBlendEnable(long pNativeKit, Material materialWrapper);

    public static native boolean isDepthWriteEnable(long pNativeKit, Material materialWrapper);

    public static native long setBlendEnable(long pNativeKit, Material materialWrapper, boolean value);

    public static native long setDepthTestEnable(long pNativeKit, Material materialWrapper, boolean value);

    public static native long setDepthWriteEnable(long pNativeKit, Material materialWrapper, boolean value);

    /**
     * Blend factors are given separately for color and alpha: source and destination RGB, then
     * source and destination alpha, as four int codes.
     */
    public static native long setBlendFunc(long pNativeKit, Material materialWrapper, int srcRGB, int dstRGB, int srcAlpha, int dstAlpha);

    public static native long setDepthFunc(long pNativeKit, Material materialWrapper, int value);

    public static native long setCullingMode(long pNativeKit,
                                             Material materialWrapper, int cullingMode);

    public static native long setPloygonMode(long pNativeKit,
                                             Material materialWrapper, int polyGonMode);

    public static native long setStencilEnable(long pNativeKit, Material materialWrapper, boolean value);

    /**
     * The stencil reference and mask are passed as long values beside the int function code;
     * setStencilMask sets the mask on its own.
     */
    public static native long setStencilFunc(long pNativeKit, Material materialWrapper, int stencilFunc, long ref, long mask);

    public static native long setStencilMask(long pNativeKit, Material materialWrapper, long mask);

    /**
     * This call attaches a SamplerGroup object under a target name, while the update calls below
     * address a group only by its String name.
     */
    public static native long setSamplerGroup(long pNativeKit, Material materialWrapper, String targetName, SamplerGroup samplerGroup);

    public static native long updateTexture(long pNativeKit, Material materialWrapper, String samplerGroupName,
                                            long texture);

    public static native long updateSamplerMinFilter(long pNativeKit, Material materialWrapper,
                                                     String samplerGroupName, int sampler);

    public static native long updateSamplerMagFilter(long pNativeKit, Material materialWrapper,
                                                     String samplerGroupName, int sampler);

    public static native long updateSamplerSWrapMode(long pNativeKit, Material materialWrapper,
                                                     String samplerGroupName, int sampler);

    public static native long updateSamplerTWrapMode(long pNativeKit, Material materialWrapper,
                                                     String samplerGroupName, int sampler);

    public static native long updateSamplerRWrapMode(long pNativeKit, Material materialWrapper,
                                                     String samplerGroupName, int sampler);

    /**
     * Sets and reads a boolean flag for the base color texture's OES mode.
     */
    public static native void enableBaseColorTexOES(long pNativeKit, Material materialWrapper, boolean enabled);

    public static native boolean isBaseColorTexOES(long pNativeKit, Material materialWrapper);
}
