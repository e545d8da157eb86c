/*
 * Exposes the LowLight singleton only through ILowLightAPI, so callers reach setLowLightMode; the
 * private constructor prevents instances of the factory.
 */
package com.huawei.hicaas.mediaeffect.effectmode.lowlight;

/**
 * Factory of lowLight
 */
public class LowLightFactory {
    private static final String TAG = "LowLightFactory";

    private LowLightFactory() {
    }

    public static ILowLightAPI getInstance() {
        return getLowLightInstance();
    }

    private static ILowLightAPI getLowLightInstance() {
        return LowLight.getInstance();
    }
}
