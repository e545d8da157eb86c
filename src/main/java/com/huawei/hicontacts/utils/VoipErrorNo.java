/*
 * Defines VoIP result codes: 0 for success and an error base of 4000.
 */
package com.huawei.hicontacts.utils;

/**
 * error code definition.
 */
public class VoipErrorNo {
    public static final int VOIP_SUCCESS = 0;
    public static final int ERROR_BASE = 4000;

    private VoipErrorNo() {
    }
}
