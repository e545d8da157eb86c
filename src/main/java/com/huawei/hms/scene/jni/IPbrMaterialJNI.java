/*
 * Binds native calls that create, delete and configure a PBR material. After creation, every call
 * passes a kit handle and the IPbrMaterial wrapper object rather than a material handle. Settings
 * fall into base color and emissive, metallic-roughness, specular-glossiness, environment, normal
 * and occlusion groups, and apart from getBaseColorFactor and getBaseColorTexture they are all
 * setters. Texture slots are split into numbered variants: the 0 form pairs a SamplerGroup with
 * extra scalars, and the higher forms take fewer arguments, down to the SamplerGroup alone.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.engine.res.IPbrMaterial;
import com.huawei.hms.scene.engine.res.Material;
import com.huawei.hms.scene.engine.res.SamplerGroup;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.math.Vector4;

public class IPbrMaterialJNI {

    /**
     * Creation takes a Material, named ibl here, and returns a long handle; the later calls
     * identify the material by its IPbrMaterial wrapper, and deleteIPbrMaterial takes only the kit
     * handle.
     */
    public static native long newIPbrMaterial(long pNativeKit, Material ibl);
    public static native void deleteIPbrMaterial(long pNativeKit);
    /**
     * Unlike the SamplerGroup-based texture setters, this one takes a raw long texture handle.
     */
    public static native void setCustomTexture(long pNativeKit, IPbrMaterial ibl, long pTexture);
    //base info
    public static native Vector4 getBaseColorFactor(long pNativeKit, IPbrMaterial ibl);

    /**
     * The factor is a Vector4, the same type getBaseColorFactor returns, so a value read there can
     * be written back here.
     */
    public static native void setBaseColorFactor(long pNativeKit, IPbrMaterial ibl, Vector4 baseColorFactor);

    /**
     * The base color texture is read back as a long, while setBaseColorTexture takes a
     * SamplerGroup plus a short texCoord, so reading and writing this slot use different types.
     */
    public static native long getBaseColorTexture(long pNativeKit, IPbrMaterial ibl);

    public static native void setBaseColorTexture(long pNativeKit, IPbrMaterial ibl,
                                                  SamplerGroup baseColorTexture, short texCoord);

    /**
     * The emissive factor is a Vector3, one component fewer than the Vector4 base color factor.
     */
    public static native void setEmissiveFactor(long pNativeKit, IPbrMaterial ibl, Vector3 emissiveFactor);

    /**
     * Variant 0 pairs the SamplerGroup with a short; variant 1 below takes the SamplerGroup alone.
     * The same 0 and 1 pattern repeats for the metallic-roughness, diffuse and specular-glossiness
     * slots.
     */
    public static native void setEmissiveTexture0(long pNativeKit, IPbrMaterial ibl,
                                                  SamplerGroup emissiveTexture, short emissiveScale);

    public static native void setEmissiveTexture1(long pNativeKit, IPbrMaterial ibl,
                                                  SamplerGroup emissiveTexture1);

    public static native void setAlphaCutoff(long pNativeKit, IPbrMaterial ibl, float alphaCutoff);

    //PbrMetallicRoughness info
    public static native void setMetallicFactor(long pNativeKit, IPbrMaterial ibl, float metallicFactor);

    public static native void setRoughnessFactor(long pNativeKit, IPbrMaterial ibl, float roughnessFactor);

    public static native void setMetallicRoughnessTexture0(long pNativeKit, IPbrMaterial ibl,
                                                           SamplerGroup metallicTexture, short metallicScale);

    public static native void setMetallicRoughnessTexture1(long pNativeKit, IPbrMaterial ibl,
                                                           SamplerGroup metallicTexture1);

    //PbrSpecularGlossiness info
    public static native void setDiffuseFactor(long pNativeKit, IPbrMaterial ibl, Vector4 scaleVec);

    public static native void setDiffuseTexture0(long pNativeKit, IPbrMaterial ibl,
                                                 SamplerGroup emissiveTexture, short emissiveScale);

    public static native void setDiffuseTexture1(long pNativeKit, IPbrMaterial ibl,
                                                 SamplerGroup emissiveTexture1);

    public static native void setGlossinessFactor(long pNativeKit, IPbrMaterial ibl, float glossinessFactor);

    public static native void setSpecularFactor(long pNativeKit, IPbrMaterial ibl, Vector3 specularFactor);

    public static native void setSpecularGlossinessTexture0(long pNativeKit, IPbrMaterial ibl,
                                                            SamplerGroup emissiveTexture, short emissiveScale);

    public static native void setSpecularGlossinessTexture1(long pNativeKit, IPbrMaterial ibl,
                                                            SamplerGroup emissiveTexture1);

    /**
     * The environment textures are given as raw long handles rather than SamplerGroup wrappers.
     */
    public static native void setDiffuseEnvTexture(long pNativeKit, IPbrMaterial ibl, long diffuseEnvTexture);

    public static native void setSpecularEnvTexture(long pNativeKit, IPbrMaterial ibl, long specularEnvTexture);

    /**
     * The maximum LOD is passed as a long, not a float.
     */
    public static native void setMaxSpecularEnvLod(long pNativeKit, IPbrMaterial ibl, long maxSpecularEnvLod);

    /**
     * Normal textures have three variants: 0 takes a SamplerGroup, a float scale and a short
     * texCoord, 1 takes a SamplerGroup and a float, and 2 takes the SamplerGroup alone.
     */
    public static native void setNormalTexture0(long pNativeKit, IPbrMaterial ibl,
                                                SamplerGroup normalTexture, float normalTextureScale, short normalTexCoord);

    public static native void setNormalTexture1(long pNativeKit, IPbrMaterial ibl,
                                                SamplerGroup occlusionTexture, float occlusionTextureStrength);

    public static native void setNormalTexture2(long pNativeKit, IPbrMaterial ibl,
                                                SamplerGroup occlusionTexture1);

    /**
     * The occlusion setters follow the same three-variant shape as the normal setters:
     * SamplerGroup with a float strength and a short, then without the short, then the
     * SamplerGroup alone in setOcclusionTexture2.
     */
    public static native void setOcclusionTexture0(long pNativeKit, IPbrMaterial ibl,
                                                   SamplerGroup occlusionTexture, float occlusionTextureStrength, short emissiveScale);

    public static native void setOcclusionTexture1(long pNativeKit, IPbrMaterial ibl,
                                                   SamplerGroup occlusionTexture, float occlusionTextureStrength);

    public static native void setOcclusionTexture2(long pNativeKit, IPbrMaterial ibl,
                                                   SamplerGroup occlusionTexture1);

}
