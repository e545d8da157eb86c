/*
 * Makes transaction ids from 32 random characters followed by the current time in milliseconds.
 * Each thread gets its own SecureRandom on first use, so threads never share an instance.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.base;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class TransactionId {
    private static final ThreadLocal<SecureRandom> SECURE_RANDOM = new ThreadLocal<SecureRandom>() {
        @Override
        public SecureRandom initialValue() {
            return getSecureRandom();
        }

        private SecureRandom getSecureRandom() {
            SecureRandom random;
            try {
                // Falls back to a default SecureRandom when no strong instance exists or getting
                // one throws anything.
                random = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e1) {
                random = new SecureRandom();
            } catch (Throwable e2) {
                random = new SecureRandom();
            }
            return random;
        }
    };
    private static final char[] NUMBERS_AND_LETTERS = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public static String createTransactionId() {
        byte[] buffer = new byte[32];
        SECURE_RANDOM.get().nextBytes(buffer);
        char[] rd = new char[32];
        for (int i = 0; i < 32; i++) {
            rd[i] = getPrintableChar(buffer[i]);
        }
        return new String(rd) + System.currentTimeMillis();
    }

    private static char getPrintableChar(byte data) {
        // Masking with 255 maps the signed byte to 0..255, and the modulo over the 72-character
        // table picks an index. For example, byte -1 becomes 255, and 255 % 72 = 39.
        return NUMBERS_AND_LETTERS[(data & 255) % NUMBERS_AND_LETTERS.length];
    }
}
