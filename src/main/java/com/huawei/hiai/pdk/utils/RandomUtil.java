package com.huawei.hiai.pdk.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * The util class for random string
 *
 */
public class RandomUtil {
    // This is the candidate character that can appear in the random code.
    private static final String CANDIDATE_CHARACTER =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    // characterSize is length of the given candidate character.
    private static final int CHARACTER_SIZE = CANDIDATE_CHARACTER.length();

    private RandomUtil() {
    }

    /**
     * Get the randomly string of supplied length
     *
     * @param stringSize randomly string size
     * @return generate randomly string
     */
    public static String getRandomString(int stringSize) {
        // A new SecureRandom on each call. Each character is drawn uniformly from 62 candidates.
        Random rand = new SecureRandom();
        StringBuffer randomString = new StringBuffer();
        // A size of zero or less yields an empty string.
        for (int loop = 0; loop < stringSize; loop++) {
            randomString.append(CANDIDATE_CHARACTER.charAt(rand.nextInt(CHARACTER_SIZE)));
        }
        return randomString.toString();
    }
}
