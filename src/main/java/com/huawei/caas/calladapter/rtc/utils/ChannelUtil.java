/*
 * Builds channel names by hashing the caller, the callee, a secure random int and the current
 * time. generateChannelName is the only public entry; it feeds encrypt, which takes a SHA-256
 * digest, and getString turns that digest into lowercase hex.
 */
package com.huawei.caas.calladapter.rtc.utils;

import com.huawei.caas.common.security.SecureRandomFactory;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class ChannelUtil {

    private static final int CHNAGE_BYTE_TO_CORRECT_INT = 0xff;

    private static final int VALIDE_LENGTH_LOWER_LIMITE = 2;

    private static final int CHANNEL_STR_INIT_SIZE = 64;

    /**
     * 私有化构造函数
     */
    private ChannelUtil() {

    }

    /**
     * Returns the 64-character hex form of the SHA-256 of the UTF-8 bytes, or null if the
     * algorithm or charset is unavailable, so generateChannelName can return null.
     */
    private static String encrypt(String str) {
        try {
            String string;
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            byte[] byteTemp = messageDigest.digest();
            string = getString(byteTemp);
            return string;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String generateChannelName(String caller, String called) {
        Random random = SecureRandomFactory.getSecureRandom();
        // The random int and the millisecond time make repeated names for the same pair differ; a
        // null caller or called is appended as the text null.
        int randomInt = random.nextInt(Integer.MAX_VALUE);
        long systemTime = System.currentTimeMillis();
        StringBuilder tempStr = new StringBuilder(CHANNEL_STR_INIT_SIZE);
        tempStr.append(caller).append(called).append(randomInt).append(systemTime);
        return encrypt(tempStr.toString());
    }

    private static String getString(byte[] byteTemp) {
        StringBuffer buffer = new StringBuffer(CHANNEL_STR_INIT_SIZE);
        for (byte tempByte : byteTemp) {
            // Masking with 0xff turns a negative byte such as -1 into 255, shown as ff, and a
            // one-digit result such as 5 gets a leading 0, so every byte yields exactly two hex
            // digits.
            String tempStr = Integer.toHexString(CHNAGE_BYTE_TO_CORRECT_INT & tempByte);
            if (tempStr.length() < VALIDE_LENGTH_LOWER_LIMITE) {
                buffer.append(0);
            }
            buffer.append(tempStr);
        }
        return buffer.toString();
    }
}
