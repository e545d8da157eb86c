/*
 * Supplies a SecureRandom. It prefers the platform's strong instance and falls back to the default
 * constructor on any failure, logging which path was taken.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.log.HMSLog;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecureRandomFactory {
    public static final String TAG = "SecureRandomFactory";
    
    public static SecureRandom getSecureRandom() {
        SecureRandom secureRandom = null;

        try {
            HMSLog.i(TAG, "Android API 26 use SecureRandom getInstanceStrong");
            secureRandom = SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            HMSLog.e(TAG, "NoSuchAlgorithmException");
            secureRandom = new SecureRandom();
        } catch (Throwable e1) {
            HMSLog.e(TAG, "OtherException");
            secureRandom = new SecureRandom();
        }
        return secureRandom;
    }
}
