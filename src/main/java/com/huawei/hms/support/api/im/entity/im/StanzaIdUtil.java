package com.huawei.hms.support.api.im.entity.im;

import java.security.SecureRandom;

/**
 * 生成stanzaID的工具类
 */
public class StanzaIdUtil {
    /**
     * Per-thread secure random generator.
     */
    private static final ThreadLocal<SecureRandom> SECURE_RANDOM = new ThreadLocal<SecureRandom>() {
        @Override
        public SecureRandom initialValue() {
            // Each thread gets its own instance, so threads never share one generator.
            return SecureRandomFactory.getSecureRandom();
        }
    };

    /**
     * Maps a byte to a character from NUMBERS_AND_LETTERS; the mask makes negative bytes map to
     * 0..255 first, so -1 becomes 255 and 255 % 72 picks index 39.
     */
    private static char getPrintableChar(byte b) {
        // The table holds digits twice, so digits come up twice as often as any single letter.
        return NUMBERS_AND_LETTERS[(b & 0xFF) % NUMBERS_AND_LETTERS.length];
    }

    /**
     * Numbers and letters.
     */
    private static final char[] NUMBERS_AND_LETTERS =
            "0123456789".concat("abcdefghijklmnopqrstuvwxyz").concat("0123456789").concat("ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    /**
     * 生成新的stanzaId
     *
     * @return stanza id
     */
    public static String newStanzaId() {
        StringBuilder sb = new StringBuilder();
        // The id is 32 random characters followed by the current epoch milliseconds in decimal, so
        // ids from the same millisecond differ only by the random part.
        sb.append(randomString(32)).append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * Returns a random String of numeric and alphabetical chars.
     *
     * @param length the length of random String to retrieve.
     * @return the random String, or null if length is less than 1.
     */
    public static String randomString(int length) {
        // Zero or negative length gives null, not an empty string.
        if (length < 1) {
            return null;
        }

        // Fill a byte buffer with random bytes and map each to a printable char
        byte[] randomBytes = new byte[length];
        SECURE_RANDOM.get().nextBytes(randomBytes);
        char[] randomChars = new char[length];
        for (int i = 0; i < length; i++) {
            randomChars[i] = getPrintableChar(randomBytes[i]);
        }
        return new String(randomChars);
    }
}
