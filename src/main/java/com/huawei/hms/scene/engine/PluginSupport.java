/*
 * Defines a fixed set of plug-in constants, each pairing a name with the integer that Kit passes
 * to the native layer to load or unload that plug-in. ANIMATION takes its value from the native
 * side, and each later constant takes the previous value plus one through a shared static counter
 * during class initialization. objectToEnum maps an integer back to its constant.
 */
package com.huawei.hms.scene.engine;

import com.huawei.hms.scene.jni.PluginSupportJNI;

/**
 * @brief List of plug-ins supported by the iGraphicsKit.
 */
public final class PluginSupport {
    /**
     * Must stay first: its native value seeds the counter that the name-only constructor reads for
     * every constant below.
     */
    public static final com.huawei.hms.scene.engine.PluginSupport ANIMATION = new com.huawei.hms.scene.engine.PluginSupport("Animation", PluginSupportJNI.getAnimation());
    /**
     * Takes ANIMATION's value plus one; if that were 0, this would be 1 and MAX_PLUGIN_SUPPORT
     * would end at 6.
     */
    public static final com.huawei.hms.scene.engine.PluginSupport GLSLCONVERTER = new com.huawei.hms.scene.engine.PluginSupport("IGFXGlslConverter");
    public static final com.huawei.hms.scene.engine.PluginSupport PARTICLE = new com.huawei.hms.scene.engine.PluginSupport("Particle");
    public static final com.huawei.hms.scene.engine.PluginSupport PHYSICS = new com.huawei.hms.scene.engine.PluginSupport("Physics");
    public static final com.huawei.hms.scene.engine.PluginSupport FLUID3D = new com.huawei.hms.scene.engine.PluginSupport("Fluid3d");
    public static final com.huawei.hms.scene.engine.PluginSupport SHADOW = new com.huawei.hms.scene.engine.PluginSupport("Shadow");
    public static final com.huawei.hms.scene.engine.PluginSupport MAX_PLUGIN_SUPPORT = new com.huawei.hms.scene.engine.PluginSupport("MAX_PLUGIN_SUPPORT");

    /**
     * Kept in declaration order so that, when values run consecutively from 0, each value equals
     * its index here.
     */
    private static com.huawei.hms.scene.engine.PluginSupport[] pluginSupportValues = {ANIMATION, GLSLCONVERTER, PARTICLE, PHYSICS, FLUID3D, SHADOW, MAX_PLUGIN_SUPPORT};
    /**
     * Static initializers run in textual order, so this 0 is assigned only after the constants
     * above have chained through the counter, resetting it afterwards.
     */
    private static int pluginSupportNext = 0;
    private final String pluginSupportName;
    private final int pluginSupportValue;

    private PluginSupport(String name) {
        this(name, pluginSupportNext);
    }

    private PluginSupport(String name, int pluginSupportInt) {
        this.pluginSupportName = name;
        this.pluginSupportValue = pluginSupportInt;
        pluginSupportNext = pluginSupportInt + 1;
    }

    private PluginSupport(String name,
                          com.huawei.hms.scene.engine.PluginSupport swigEnum) {
        this.pluginSupportName = name;
        this.pluginSupportValue = swigEnum.pluginSupportValue;
        pluginSupportNext = pluginSupportValue + 1;
    }

    /**
     * Tries direct indexing first, so 3 hits slot 3 when values start at 0; otherwise it scans
     * every constant and throws if none holds the value.
     */
    public static com.huawei.hms.scene.engine.PluginSupport objectToEnum(int swigValue) {
        if (swigValue < pluginSupportValues.length &&
                swigValue >= 0 && pluginSupportValues[swigValue].pluginSupportValue == swigValue)
            return pluginSupportValues[swigValue];
        for (com.huawei.hms.scene.engine.PluginSupport swigEnum : pluginSupportValues)
            if (swigEnum.pluginSupportValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + com.huawei.hms.scene.engine.PluginSupport.class + " with value " +
                swigValue);
    }

    public String getPluginSupportName() {
        return pluginSupportName;
    }

    /**
     * Obtains the native value of this plug-in.
     *
     * @return the plug-in value passed to the native layer
     */
    public final int getPluginSupportValue() {
        return pluginSupportValue;
    }
}
