package com.huawei.simstate.miscs;

/**
 * reflect PhoneConstants.
 *
 */
public interface PhoneConstantsF {

    /**
     * define phone to cdma.
     */
    public int PHONE_TYPE_CDMA = 2;
    /**
     * define sub1.
     */
    public static final int SUB1 = 0;
    /**
     * define sub2.
     */
    public static final int SUB2 = 1;
    /**
     * define subscription key.
     */
    public static final String SUBSCRIPTION_KEY = "subscription";
    /**
     * define sucess result.
     */
    public static final int SUCCESS = 0;
    /**
     * define failure result.
     */
    public static final int FAILURE = 1;
}
