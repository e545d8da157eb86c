package com.huawei.hicaas.mediaeffect.effectmode.beautyface;

/**
 * The BeautyFactory class.
 */
public class BeautyFactory {
    private static final String TAG = "BeautyFactory";

    private BeautyFactory() {
    }

    /**
     * Always returns the BeautyFace singleton, so every caller shares one beauty level and capture
     * state.
     */
    private static IBeautyAPI getBeautyInstance() {
        return BeautyFace.getInstance();
    }

    /**
     * Get the instance of the beauty API.
     *
     * @return the IBeautyAPI
     */
    public static IBeautyAPI getInstance() {
        return getBeautyInstance();
    }
}
