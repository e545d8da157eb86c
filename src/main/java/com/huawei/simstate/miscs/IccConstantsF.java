package com.huawei.simstate.miscs;

/**
 * reflect IccConstantsEx.
 *
 */
public class IccConstantsF {

    /**
     * EF id of the ADN file.
     */
    public static final int EF_ADN = 28474;
}
