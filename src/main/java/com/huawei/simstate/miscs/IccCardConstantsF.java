package com.huawei.simstate.miscs;

/**
 * reflected IccCardConstants.
 *
 */
public class IccCardConstantsF {

    /**
     * intent key icc value card state.
     */
    public static final String INTENT_KEY_ICC_STATE = "ss";

    /**
     * intent value value icc card is loaded.
     */
    public static final String INTENT_VALUE_ICC_LOADED = "LOADED";

}
