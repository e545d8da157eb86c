/*
 * Hands out a SecureRandom, preferring the strong instance from getInstanceStrong and falling back
 * to a default SecureRandom when none is available, so a caller always receives an instance.
 */
package com.huawei.caas.common.security;

import com.huawei.caas.common.utils.HwLogUtil;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 安全随机数生成类
 *
 */
public class SecureRandomFactory {
    private static final String TAG = SecureRandomFactory.class.getSimpleName();

    /**
     * Private, so the class is used only through its static method.
     */
    private SecureRandomFactory() {
    }

    /**
     * 获取安全随机数生成类
     *
     * @return 返回不同方式获取的 java.security.SecureRandom 类
     */
    public static SecureRandom getSecureRandom() {
        SecureRandom secureRandom;

        try {
            secureRandom = SecureRandom.getInstanceStrong();
            return secureRandom;
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(TAG, "SecureRandom getInstanceStrong NoSuchAlgorithmException");
        }
        // Reached only after NoSuchAlgorithmException, which has already been logged.
        return new SecureRandom();
    }
}
