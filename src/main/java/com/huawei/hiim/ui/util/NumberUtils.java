package com.huawei.hiim.ui.util;

/**
 * utils for handling number
 */
public class NumberUtils {
    /**
     * Hash the digits and '+' signs of a piece of text
     *
     * @param text text
     * @return hash code of a piece of text
     */
    public static long key(CharSequence text) {
        // Walks from the end of the text and keeps only digits and '+'. Each digit d becomes d+1
        // and '+' stays 43, so 0 is never a code. Each value is added after a 4-bit shift.
        long total = 0L;
        int index = text == null ? 0 : text.length();
        int multiplier = 0;
        /**
         * Take the digits and '+' signs from the end of the text, skip all other characters and fold them into the
         * hash value
         */
        while (--index >= 0) {
            int digit = text.charAt(index);
            if ('0' <= digit && digit <= '9') {
                digit -= '0';
                ++digit;
            } else if ('+' != digit) {
                continue;
            }
            total = (total << STATIC_KEY_SHIFT) + digit;
            // Stops after 15 symbols (60 bits), so only the trailing 15 digits matter. For
            // example, "12" gives (3<<4)+2 = 50. A null or digit-free text gives 0.
            if (STATIC_KEY_BUFFER_MAXIMUM_LENGTH == ++multiplier) {
                break;
            }
        }
        return total;
    }

    /**
     * Check uri number
     *
     * @param number number
     * @return true if is uri number
     */
    public static boolean isUriNumber(String number) {
        // SIP address case
        return (number != null && (number.contains("@") || number.contains("%40")));
    }

    static final int STATIC_KEY_BUFFER_MAXIMUM_LENGTH = 15;

    static final int STATIC_KEY_SHIFT = 4;

    private NumberUtils() {
    }
}
