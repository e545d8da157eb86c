/*
 * Builds random alphanumeric message ids: generateRandomMsgId draws len characters from a
 * 62-character alphabet, using a SecureRandom from SecureRandomFactory, then logs and returns the
 * id. A len of 0 yields an empty string.
 */
package com.huawei.caas.messages.aidl.common;

import android.util.Log;

import java.util.Random;

/**
 * GlobalMessageIdGenerator.
 *
 */
public class GlobalMessageIdGenerator {
    private static final String TAG = GlobalMessageIdGenerator.class.getSimpleName();

    private static final String CHARACTER_SOURCE =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * generateRandomMsgId.
     *
     * @param len the number of randomMsgId
     * @return the randomMsgId
     */
    public static String generateRandomMsgId(int len) {
        // generate a security random string
        Random random = SecureRandomFactory.getSecureRandom();

        StringBuilder builder = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // nextInt(62) returns 0 to 61, so every index is valid for charAt.
            int byteNum = random.nextInt(CHARACTER_SOURCE.length());
            builder.append(CHARACTER_SOURCE.charAt(byteNum));
        }
        String globalMsgId = builder.toString();
        Log.i(TAG, "generic new global message id : " + globalMsgId);
        return globalMsgId;
    }
}
