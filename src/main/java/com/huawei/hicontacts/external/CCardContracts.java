/*
 * Holds three string keys for extended contact-card fields, a tertiary email and a social network
 * protocol and handle, in a final class that cannot be instantiated.
 */
package com.huawei.hicontacts.external;

public final class CCardContracts {

    /**
     * tertiary email extend
     */
    public static final String TERTIARY_EMAIL_EXTEND = "tertiary_email_extend";

    /**
     * sns protocol
     */
    public static final String SNS_PROTOCOL = "sns_protocol";

    /**
     * sns handle
     */
    public static final String SNS_HANDLE = "sns_handle";

    private CCardContracts() {
    }
}
