package com.huawei.haf.common.utils;

import java.util.Locale;

/**
 * Hex util, supports hex operation.
 *
 */
public final class HexUtils {
    private static final int HEX_OFFSET = 256;

    private HexUtils() {
    }

    /**
     * Get byte to hex.
     * <p>
     * This method has the same action as {@code byteToHex(bytes, true)}.
     * </p>
     *
     * @param bytes the source byte array
     * @return hex string
     * @see #byteToHex(byte[], boolean)
     */
    public static String byteToHex(byte[] bytes) {
        return byteToHex(bytes, true);
    }

    /**
     * Get byte to hex.
     *
     * @param bytes        the source byte array
     * @param isUpperCase  true for upper case, false for lower case.
     * @return hex string
     */
    public static String byteToHex(byte[] bytes, boolean isUpperCase) {
        // A null input returns null. An empty array returns "".
        if (bytes == null) {
            return null;
        }

        // Two characters per byte, so the builder never grows.
        StringBuilder builder = new StringBuilder(bytes.length + bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Adding 256 forces three hex digits, and substring(1) drops the leading "1" to leave
            // exactly two. For example, byte 0x0A gives 10+256=266, which is "10a", and the result
            // is "0a".
            builder.append(Integer.toString((bytes[i] & 0xff) + HEX_OFFSET, CommonConstant.RADIX_HEX).substring(1));
        }
        String result = builder.toString();

        // Locale.ENGLISH keeps the case conversion independent of the device locale.
        return isUpperCase ? result.toUpperCase(Locale.ENGLISH) : result;
    }
}
