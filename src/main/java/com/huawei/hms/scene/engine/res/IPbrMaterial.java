package com.huawei.hms.scene.engine.res;

import com.huawei.hms.scene.jni.IPbrMaterialJNI;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.math.Vector4;

/**
 * class IPbrMaterial.<br>
 * IPbrMaterial can be constructed from Material with manually setting textures and parameters. For example:
 * <code>IPbrMaterial pbrMaterial = new IPbrMaterial(material);
 *       pbrMaterial.setBaseColorTexture(samplerBaseColor);
 *       pbrMaterial.setMetallicRoughnessTexture(samplerMetallicRoughness);
 *       pbrMaterial.setBaseColorFactor(new Vector4(0.0f, 1.0f, 0.0f, 1.0f));
 *       pbrMaterial.setMetallicFactor(1.0f);
 *       pbrMaterial.setRoughnessFactor(1.0f);
 * </code>
 */
public class IPbrMaterial
{
    /**
     * The lock guards the handle so delete and getCPtr never see a half-cleared state.
     */
    private final Object lock = new Object();
    protected transient boolean isCMemOwn;
    private transient long iPbrMaterialCPtr;

    /**
     * With isCMemOwn true, delete frees the native material; with false, it only clears the
     * handle.
     */
    public IPbrMaterial(long iPbrMaterialCPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        this.iPbrMaterialCPtr = iPbrMaterialCPtr;
    }

    /**
     * Set base color texture.
     *
     * @param samplerGroup {@link SamplerGroup}
     * @param index
     */
    public void setBaseColorTexture(SamplerGroup samplerGroup, short index) {
        IPbrMaterialJNI.setBaseColorTexture(this.getCPtr(), this, samplerGroup, index);
    }

    public void setDiffuseTexture(SamplerGroup samplerGroup, short index)
    {
        // The overloads map to numbered native entry points, 0 for index versions, 1 and 2 for
        // shorter ones.
        IPbrMaterialJNI.setDiffuseTexture0(this.getCPtr(), this, samplerGroup, index);
    }

    /**
     * Set emissive texture
     *
     * @param samplerGroup {@link SamplerGroup}
     * @param index
     */
    public void setEmissiveTexture(SamplerGroup samplerGroup, short index) {
        IPbrMaterialJNI.setEmissiveTexture0(this.getCPtr(), this, samplerGroup, index);
    }

    /**
     * Metallic roughness texture.
     *
     * @param samplerGroup {@link SamplerGroup}
     * @param index
     */
    public void setMetallicRoughnessTexture(SamplerGroup samplerGroup, short index) {
        IPbrMaterialJNI.setMetallicRoughnessTexture0(this.getCPtr(), this, samplerGroup, index);
    }

    /**
     * Set normal texture.
     *
     * @param samplerGroup {@link SamplerGroup}
     * @param scale        Scale of normal.
     * @param index
     */
    public void setNormalTexture(SamplerGroup samplerGroup, float scale, short index) {
        IPbrMaterialJNI.setNormalTexture0(this.getCPtr(), this, samplerGroup, scale, index);
    }

    /**
     * Sets the occlusion texture.
     *
     * @param samplerGroup {@link SamplerGroup}
     * @param strength     Strength of occlusion.
     * @param index
     */
    public void setOcclusionTexture(SamplerGroup samplerGroup, float strength, short index) {
        IPbrMaterialJNI.setOcclusionTexture0(this.getCPtr(), this, samplerGroup, strength, index);
    }

    /**
     * Set glossiness.
     *
     * @param samplerGroup {@link SamplerGroup}
     * @param index
     */
    public void setSpecularGlossinessTexture(SamplerGroup samplerGroup, short index) {
        IPbrMaterialJNI.setSpecularGlossinessTexture0(this.getCPtr(), this, samplerGroup, index);
    }

    /**
     * Set the base color texture.
     *
     * @param samplerGroup {@link SamplerGroup}
     */
    public void setBaseColorTexture(SamplerGroup samplerGroup) {
        // Unlike its siblings, this overload reuses the indexed native call with index 0, not a
        // separate entry point.
        IPbrMaterialJNI.setBaseColorTexture(this.getCPtr(), this, samplerGroup, (short) 0);
    }

    /**
     * Sets the diffuse texture.
     *
     * @param samplerGroup {@link SamplerGroup}
     */
    public void setDiffuseTexture(SamplerGroup samplerGroup) {
        IPbrMaterialJNI.setDiffuseTexture1(this.getCPtr(), this, samplerGroup);
    }

    public void setEmissiveTexture(SamplerGroup samplerGroup) {
        IPbrMaterialJNI.setEmissiveTexture1(this.getCPtr(), this, samplerGroup);
    }

    public void setMetallicRoughnessTexture(SamplerGroup samplerGroup) {
        IPbrMaterialJNI.setMetallicRoughnessTexture1(this.getCPtr(), this, samplerGroup);
    }

    public void setNormalTexture(SamplerGroup samplerGroup, float scale) {
        IPbrMaterialJNI.setNormalTexture1(this.getCPtr(), this, samplerGroup, scale);
    }

    /**
     * Sets occlusion texture.
     *
     * @param samplerGroup {@link SamplerGroup}
     * @param strength     Strength of occlusion
     */
    public void setOcclusionTexture(SamplerGroup samplerGroup, float strength) {
        IPbrMaterialJNI.setOcclusionTexture1(this.getCPtr(), this, samplerGroup, strength);
    }

    public void setSpecularGlossinessTexture(SamplerGroup samplerGroup) {
        IPbrMaterialJNI.setSpecularGlossinessTexture1(this.getCPtr(), this, samplerGroup);
    }

    /**
     * Construct Pbr Material.
     *
     * @param material Base Material.
     */
    public IPbrMaterial(Material material) {
        // The new material is native-owned by this wrapper; call delete to free it.
        this(IPbrMaterialJNI.newIPbrMaterial(material.getCPtr(), material), true);
    }

    /**
     * Set normal texture.
     *
     * @param samplerGroup {@link SamplerGroup}
     */
    public void setNormalTexture(SamplerGroup samplerGroup)
    {
        IPbrMaterialJNI.setNormalTexture2(this.getCPtr(), this, samplerGroup);
    }

    /**
     * Sets occlusion texture.
     *
     * @param samplerGroup {@link SamplerGroup}
     */
    public void setOcclusionTexture(SamplerGroup samplerGroup) {
        IPbrMaterialJNI.setOcclusionTexture2(this.getCPtr(), this, samplerGroup);
    }

    public void delete()
    {
        // The sequence runs under the lock, so concurrent delete calls free the native material at
        // most once.
        synchronized (lock) {
            long cPtr = this.iPbrMaterialCPtr;
            if (cPtr != 0) {
                if (this.isCMemOwn) {
                    // The flag is cleared before the native free, so a repeated call can never
                    // free twice.
                    this.isCMemOwn = false;
                    IPbrMaterialJNI.deleteIPbrMaterial(cPtr);
                }
                // The handle is zeroed even for non-owned memory, so later calls pass zero to
                // native code.
                this.iPbrMaterialCPtr = 0;
            }
        }
    }

    public long getCPtr()
    {
        long cPtr;
        synchronized (this.lock) {
            cPtr = this.iPbrMaterialCPtr;
        }
        return cPtr;
    }

    /**
     * Gets the base color factor.
     *
     * @return {@link Vector4}
     */
    public Vector4 getBaseColorFactor() {
        return IPbrMaterialJNI.getBaseColorFactor(getCPtr(), this);
    }

    /**
     * Gets the base color texture.
     *
     * @return {@link Texture}
     */
    public Texture getBaseColorTexture() {
        // The texture is wrapped as non-owning even if the native handle is zero; no null is
        // returned.
        return new Texture(IPbrMaterialJNI.getBaseColorTexture(getCPtr(), this), false);
    }

    /**
     * Sets the alpha threshold.
     *
     * @param threshold Alpha threshold.
     */
    public void setAlphaCutoff(float threshold)
    {
        IPbrMaterialJNI.setAlphaCutoff(this.getCPtr(), this, threshold);
    }

    /**
     * Set base color factor.
     *
     * @param baseColorFactor Base color factor.
     */
    public void setBaseColorFactor(Vector4 baseColorFactor) {
        IPbrMaterialJNI.setBaseColorFactor(this.getCPtr(), this, baseColorFactor);
    }

    /**
     * Set Custom Texture.
     *
     * @param texture
     */
    public void setCustomTexture(Texture texture) {
        // A null texture throws before the native call is made.
        IPbrMaterialJNI.setCustomTexture(this.getCPtr(), this, texture.getCPtr());
    }

    /**
     * Sets the material diffuse environment map.
     *
     * @param texture Ambient map.
     */
    public void setDiffuseEnvTexture(Texture texture)
    {
        IPbrMaterialJNI.setDiffuseEnvTexture(this.getCPtr(), this, texture.getCPtr());
    }

    /**
     * Set diffuse factor.
     *
     * @param diffuseFactor multiplied by sampled color from texture.
     */
    public void setDiffuseFactor(Vector4 diffuseFactor)
    {
        IPbrMaterialJNI.setDiffuseFactor(this.getCPtr(), this, diffuseFactor);
    }

    /**
     * Set emissive factor.
     *
     * @param emissiveFactor multiplied by sampled color from texture.
     */
    public void setEmissiveFactor(Vector3 emissiveFactor) {
        IPbrMaterialJNI.setEmissiveFactor(this.getCPtr(), this, emissiveFactor);
    }

    /**
     * Set glossiness factor.
     *
     * @param glossinessFactor multiplied by sampled color from texture.
     */
    public void setGlossinessFactor(float glossinessFactor) {
        IPbrMaterialJNI.setGlossinessFactor(this.getCPtr(), this, glossinessFactor);
    }

    /**
     * Set max specular env lod.
     *
     * @param maxSpecularEnvLod
     */
    public void setMaxSpecularEnvLod(long maxSpecularEnvLod)
    {
        // A Java long is passed; no range check is made here.
        IPbrMaterialJNI.setMaxSpecularEnvLod(this.getCPtr(), this, maxSpecularEnvLod);
    }

    /**
     * Set metallic factor.
     *
     * @param metallicFactor multiplied by sampled color from texture.
     */
    public void setMetallicFactor(float metallicFactor) {
        IPbrMaterialJNI.setMetallicFactor(this.getCPtr(), this, metallicFactor);
    }

    /**
     * Set roughness factor.
     *
     * @param roughnessFactor multiplied by sampled color from texture.
     */
    public void setRoughnessFactor(float roughnessFactor) {
        IPbrMaterialJNI.setRoughnessFactor(this.getCPtr(), this, roughnessFactor);
    }

    /**
     * Set specular factor.
     *
     * @param specularFactor multiplied by sampled color from texture.
     */
    public void setSpecularFactor(Vector3 specularFactor)
    {
        IPbrMaterialJNI.setSpecularFactor(this.getCPtr(), this, specularFactor);
    }

    /**
     * Set specular environment texture.
     *
     * @param texture mirror reflection map.
     */
    public void setSpecularEnvTexture(Texture texture) {
        IPbrMaterialJNI.setSpecularEnvTexture(this.getCPtr(), this, texture.getCPtr());
    }
}
