package com.huawei.caas.voipmgr.common;

/**
 * The call feature bits of a device profile.
 */
public final class SupportCallFeature {
    private SupportCallFeature() {
    }

    /**
     * @param callFeatureGroupBit the feature bits of a profile
     * @param supportFlag the bits asked for
     * @return whether all asked bits are set
     */
    public static boolean isSupportByFlag(long callFeatureGroupBit, long supportFlag) {
        return (callFeatureGroupBit & supportFlag) == supportFlag;
    }
}
