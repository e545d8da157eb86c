/*
 * Holds eleven independent on/off switches that choose which texture maps and shading options a
 * standard material uses; ResourceManager.createStandardMaterial hands the whole object to its
 * native call. Callers either pass every flag positionally to the full constructor, or start from
 * the all-false default and turn on single flags with the setters before creating the material. No
 * check runs between flags, so any combination is stored as given, including the
 * specular-glossiness and metallic-roughness features both set at once.
 */
package com.huawei.hms.scene.engine.res;

/**
 * StandardShaderFeature。
 *
 */
public class StandardShaderFeature {
    /**
     * Fields are declared in the same order as the full constructor's parameters. Every argument
     * there is a bare boolean, so an argument placed one position off still compiles and sets the
     * wrong flag.
     */
    private boolean enableNormalTexture;

    private boolean enableBasicColorTexture;

    private boolean enableMetallicRoughnessTexture;

    private boolean enableEmissiveTexture;

    private boolean enableOcclusionTexture;

    /**
     * Diffuse texture flag, stored apart from the basic color texture flag; neither setter changes
     * the other.
     */
    private boolean enableDiffuseTexture;

    private boolean enableSpecularGlossinessTexture;

    /**
     * Feature flags and Texture flags are separate fields and nothing here links them, so e.g.
     * enableSpecularGlossinessTexture can be true while this flag stays false.
     */
    private boolean enableSpecularGlossinessFeature;

    private boolean enableMetallicRoughnessFeature;

    /**
     * Unlit flag; setting it true leaves every texture flag as it was.
     */
    private boolean enableUnlitFeature;

    /**
     * Mask flag, taken from the last positional argument of the full constructor.
     */
    private boolean enableMask;

    /**
     * StandardShaderFeature的构造函数。
     *
     */
    public StandardShaderFeature() {
        // Default instance: all eleven flags false, built through the full constructor so every
        // instance takes the same initialization path.
        this(false, false, false, false, false, false, false, false, false, false, false);
    }

    /**
     * StandardShaderFeature的构造函数。
     *
     * @param enableNormalTexture 是否启用法线贴图。
     * @param enableBasicColorTexture 是否启用基础颜色纹理。
     * @param enableMetallicRoughnessTexture 是否启用金属粗糙度纹理。
     * @param enableEmissiveTexture 是否启用发光纹理。
     * @param enableOcclusionTexture 是否启用环境光遮蔽贴图。
     * @param enableDiffuseTexture 是否启用漫反射纹理。
     * @param enableSpecularGlossinessTexture 是否启用高光泽度纹理。
     * @param enableSpecularGlossinessFeature 是否启用高光泽度特性。
     * @param enableMetallicRoughnessFeature 是否启用金属粗糙度特性。
     * @param enableUnlitFeature 是否启用无光照特性。
     * @param enableMask 是否启用mask特性。
     *
     */
    public StandardShaderFeature(boolean enableNormalTexture, boolean enableBasicColorTexture, boolean enableMetallicRoughnessTexture,
        boolean enableEmissiveTexture, boolean enableOcclusionTexture, boolean enableDiffuseTexture,
        boolean enableSpecularGlossinessTexture, boolean enableSpecularGlossinessFeature,
        boolean enableMetallicRoughnessFeature, boolean enableUnlitFeature, boolean enableMask) {
        // Copies each parameter one-to-one into the field of the same name without validation; the
        // object stays mutable afterwards through the setters.
        this.enableNormalTexture = enableNormalTexture;
        this.enableBasicColorTexture = enableBasicColorTexture;
        this.enableMetallicRoughnessTexture = enableMetallicRoughnessTexture;
        this.enableEmissiveTexture = enableEmissiveTexture;
        this.enableOcclusionTexture = enableOcclusionTexture;
        this.enableDiffuseTexture = enableDiffuseTexture;
        this.enableSpecularGlossinessTexture = enableSpecularGlossinessTexture;
        this.enableSpecularGlossinessFeature = enableSpecularGlossinessFeature;
        this.enableMetallicRoughnessFeature = enableMetallicRoughnessFeature;
        this.enableUnlitFeature = enableUnlitFeature;
        this.enableMask = enableMask;
    }

    /**
     * 是否启用基础颜色纹理。
     *
     * @return boolean 返回启用基础颜色纹理的状态，true表示启用，false表示不启用。
     *
     */
    public boolean isEnableBasicColorTexture() {
        // Returns the field as it stands now, so it reflects any earlier setter call on this
        // instance.
        return enableBasicColorTexture;
    }

    /**
     * 是否启用漫反射纹理。
     *
     * @return boolean 返回是否启用漫反射纹理。true表示启用，false表示不启用。
     *
     */
    public boolean isEnableDiffuseTexture() {
        return enableDiffuseTexture;
    }

    /**
     * 是否启用发光纹理。
     *
     * @return boolean 返回是否启用发光纹理。true表示启用，false表示不启用。
     *
     */
    public boolean isEnableEmissiveTexture() {
        return enableEmissiveTexture;
    }

    /**
     * 获取是否启用mask特性。
     *
     * @return boolean 返回是否启用mask特性。true表示启用，false表示不启用。
     *
     */
    public boolean isEnableMask() {
        return enableMask;
    }

    /**
     * 是否启用金属粗糙度特性。
     *
     * @return boolean 返回是否启用金属粗糙度特性。true表示启用，false表示不启用。
     *
     */
    public boolean isEnableMetallicRoughnessFeature() {
        return enableMetallicRoughnessFeature;
    }

    /**
     * 是否启用金属粗糙度纹理。
     *
     * @return boolean 返回是否启用金属粗糙度纹理。true表示启用，false表示不启用。
     *
     */
    public boolean isEnableMetallicRoughnessTexture() {
        return enableMetallicRoughnessTexture;
    }

    /**
     * 获取是否启用法线贴图。
     *
     * @return boolean 返回是否启用法线贴图。true表示启用，false表示不启用。
     *
     */
    public boolean isEnableNormalTexture() {
        // Reads the normal map flag, which is the first positional argument of the full
        // constructor.
        return enableNormalTexture;
    }

    /**
     * 获取是否启用环境光遮蔽贴图。
     *
     * @return boolean 返回是否启用环境光遮蔽贴图。true表示启用，false表示不启用。
     *
     */
    public boolean isEnableOcclusionTexture() {
        return enableOcclusionTexture;
    }

    /**
     * 是否启用高光泽度特性。
     *
     * @return boolean 返回是否启用高光泽度特性。true表示启用，false表示不启用。
     *
     */
    public boolean isEnableSpecularGlossinessFeature() {
        return enableSpecularGlossinessFeature;
    }

    /**
     * 是否启用高光泽度纹理。
     *
     * @return boolean 返回是否启用高光泽度纹理。true表示启用，false表示不启用。
     *
     */
    public boolean isEnableSpecularGlossinessTexture() {
        return enableSpecularGlossinessTexture;
    }

    /**
     * 是否启用无光照特性。
     *
     * @return boolean 返回是否启用无光照特性。true表示启用，false表示不启用。
     *
     */
    public boolean isEnableUnlitFeature() {
        return enableUnlitFeature;
    }

    /**
     * 设置是否启用基础颜色纹理。
     *
     * @param enableBasicColorTexture 是否启用基础颜色纹理。
     *
     */
    public void setEnableBasicColorTexture(boolean enableBasicColorTexture) {
        // Setters here return void, unlike Material's setters, which return a Material, so flag
        // changes cannot be chained and each needs its own statement.
        this.enableBasicColorTexture = enableBasicColorTexture;
    }

    /**
     * 设置是否启用漫反射纹理。
     *
     * @param enableDiffuseTexture 是否启用漫反射纹理。
     *
     */
    public void setEnableDiffuseTexture(boolean enableDiffuseTexture) {
        this.enableDiffuseTexture = enableDiffuseTexture;
    }

    /**
     * 设置是否启用发光纹理。
     *
     * @param enableEmissiveTexture 是否启用发光纹理。
     *
     */
    public void setEnableEmissiveTexture(boolean enableEmissiveTexture) {
        this.enableEmissiveTexture = enableEmissiveTexture;
    }

    /**
     * 设置是否开启mask特性。
     *
     * @param enableMask 是否启用mask特性。
     *
     */
    public void setEnableMask(boolean enableMask) {
        // Only the Java field changes; no native call is made from this setter.
        this.enableMask = enableMask;
    }

    /**
     * 设置是否启用金属粗糙度特性。
     *
     * @param enableMetallicRoughnessFeature 是否启用金属粗糙度特性。
     *
     */
    public void setEnableMetallicRoughnessFeature(boolean enableMetallicRoughnessFeature) {
        this.enableMetallicRoughnessFeature = enableMetallicRoughnessFeature;
    }

    /**
     * 设置是否启用金属粗糙度纹理。
     *
     * @param enableMetallicRoughnessTexture 是否启用金属粗糙度纹理。
     *
     */
    public void setEnableMetallicRoughnessTexture(boolean enableMetallicRoughnessTexture) {
        this.enableMetallicRoughnessTexture = enableMetallicRoughnessTexture;
    }

    /**
     * 设置是否开启法线贴图。
     *
     * @param enableNormalTexture 是否启用法线贴图。
     *
     */
    public void setEnableNormalTexture(boolean enableNormalTexture) {
        // Overwrites the normal map flag without looking at any other flag.
        this.enableNormalTexture = enableNormalTexture;
    }

    /**
     * 设置是否开启环境光遮蔽贴图。
     *
     * @param enableOcclusionTexture 是否启用环境光遮蔽贴图。
     *
     */
    public void setEnableOcclusionTexture(boolean enableOcclusionTexture) {
        this.enableOcclusionTexture = enableOcclusionTexture;
    }

    /**
     * 是否启用高光泽度特性。
     *
     * @param enableSpecularGlossinessFeature 是否启用高光泽度特性。
     *
     */
    public void setEnableSpecularGlossinessFeature(boolean enableSpecularGlossinessFeature) {
        // Assigns the flag rather than reading it; isEnableSpecularGlossinessFeature is the
        // matching reader.
        this.enableSpecularGlossinessFeature = enableSpecularGlossinessFeature;
    }

    /**
     * 是否启用高光泽度纹理
     *
     * @param enableSpecularGlossinessTexture 是否启用高光泽度纹理。
     *
     */
    public void setEnableSpecularGlossinessTexture(boolean enableSpecularGlossinessTexture) {
        this.enableSpecularGlossinessTexture = enableSpecularGlossinessTexture;
    }

    /**
     * 是否启用无光照特性
     *
     * @param enableUnlitFeature 是否启用无光照特性。
     *
     */
    public void setEnableUnlitFeature(boolean enableUnlitFeature) {
        // Like every setter here, it overwrites the field unconditionally, so repeated calls keep
        // only the last value and a call with the current value changes nothing.
        this.enableUnlitFeature = enableUnlitFeature;
    }
}
