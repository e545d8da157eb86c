/*
 * Supplies SecureRandom instances, for example to the message id generator. Each call creates a
 * new instance: it tries the platform's strong algorithm, and if that is unavailable it logs an
 * error and falls back to a default SecureRandom.
 */
package com.huawei.caas.messages.aidl.common;

import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * SecureRandomFactory.
 *
 */
public class SecureRandomFactory {
    private static final String TAG = SecureRandomFactory.class.getSimpleName();

    private SecureRandomFactory() {
    }

    /**
     * get SecureRandom.
     *
     * @return SecureRandom
     */
    public static SecureRandom getSecureRandom() {
        SecureRandom secureRandom;
        try {
            secureRandom = SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException noSuchAlgorithm) {
            Log.e(TAG, "SecureRandom getInstanceStrong NoSuchAlgorithmException");
            secureRandom = new SecureRandom();
        }
        return secureRandom;
    }
}
