/*
 * Stands in for the IM store SDK's random source (com.huawei.imstore.util.SecureRandomFactory):
 * one shared SecureRandom.
 */
package com.huawei.imstore.util;

import java.security.SecureRandom;

public final class SecureRandomFactory {
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private SecureRandomFactory() {
    }

    public static SecureRandom getSecureRandom() {
        return SECURE_RANDOM;
    }
}
