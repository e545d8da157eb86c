/*
 * Static helpers for contact sync: hex encoding and decoding of byte arrays, byte-wise XOR of
 * equal-length arrays and of hex strings, SHA-256 hex digests, chunk numbers taken from a phone
 * number's last two digits, and null-tolerant access to an upload item's abstract. hexStringsEor
 * chains the helpers: it decodes both strings, XORs the bytes and re-encodes them. Invalid input
 * generally produces an empty result, not an exception.
 */
package com.huawei.hicontacts.meetime.synchronize.common;

import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.data.UploadContactDataInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {
    /**
     * Mask that turns a signed byte into its 0–255 value, so that (byte) -1 reads as 255.
     */
    private static final int HEX_DOUBLE = 0xFF;
    private static final int HEX_SINGLE = 0x0F;
    private static final int HEX_NUMBER = 16;
    private static final int SHIFT_BIT = 4;
    private static final int CHUNK_NUM_INDEX = 2;
    private static final int TWO_BIT = 2;

    private static final String ZERO = "0";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private StringUtils() {
    }

    /**
     * 字节数组转字符串
     *
     * @param bytes 字节数组
     * @return 字符串
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return ContactsConstants.EMPTY_STRING;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        while (index < bytes.length) {
            // Values 0–15 give a single hex digit, so a leading zero keeps every byte at exactly
            // two characters: 0x0A becomes "0a" and (byte) -1 becomes "ff".
            if ((bytes[index] & HEX_DOUBLE) <= HEX_SINGLE) {
                stringBuilder.append(ZERO);
            }
            stringBuilder.append(Integer.toHexString(bytes[index] & HEX_DOUBLE));
            index++;
        }
        return stringBuilder.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * 字节转十六进制字符串
     *
     * @param b 字节
     * @return 字符串
     */
    private static String bytes2Hex(byte[] b) {
        // The caller passes digest output. This method has no null check of its own.
        StringBuffer stringBuffer = new StringBuffer(ContactsConstants.EMPTY_STRING);
        String temp;
        for (int i = 0; i < b.length; i++) {
            temp = Integer.toHexString(b[i] & HEX_DOUBLE);
            if (temp.length() == 1) {
                stringBuffer.append(ZERO);
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    /**
     * 字节异或
     *
     * @param bytesOne 字节数组
     * @param bytesTwo 字节数组
     * @return 字节数组
     */
    public static byte[] bytesEor(byte[] bytesOne, byte[] bytesTwo) {
        // Null input or a length mismatch returns an empty array, which hexStringsEor then encodes
        // as "".
        if (bytesOne == null || bytesTwo == null) {
            Log.error(ContactsConstants.LOG_TAG, "bytesEor error with null input");
            return new byte[0];
        }

        if (bytesOne.length != bytesTwo.length) {
            Log.error(ContactsConstants.LOG_TAG, "bytesEor error with different bytes length");
            return new byte[0];
        }

        int length = bytesOne.length;
        byte[] eorBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            eorBytes[i] = (byte) ((bytesOne[i] ^ bytesTwo[i]) & HEX_DOUBLE);
        }
        return eorBytes;
    }

    /**
     * 获取摘要
     *
     * @param uploadContactInfo 上传信息
     * @return 摘要
     */
    public static String getAbstract(UploadContactDataInfo uploadContactInfo) {
        if (uploadContactInfo == null) {
            return ContactsConstants.EMPTY_STRING;
        }

        return uploadContactInfo.getAbstractInfo();
    }

    /**
     * 获取chunkNumber，取手机号末两位
     *
     * @param phoneNumber 手机号
     * @return chunkNumber，解析失败时为0
     */
    public static long getChunkNumber(String phoneNumber) {
        long chunkNumber = 0;
        // Null, empty or one-character numbers return 0 without parsing.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < CHUNK_NUM_INDEX) {
            return chunkNumber;
        }

        try {
            // The last two characters are parsed. "5551234" gives 34, while "12a" gives "2a",
            // throws NumberFormatException and leaves 0. A trailing "-5" parses to -5.
            chunkNumber = Long.parseLong(
                    phoneNumber.substring(phoneNumber.length() - CHUNK_NUM_INDEX));
        } catch (NumberFormatException | ArithmeticException | StringIndexOutOfBoundsException e) {
            Log.error(ContactsConstants.LOG_TAG, "chunkNumber error,phoneNumber length is too short");
        }

        return chunkNumber;
    }

    /**
     * 获取字符串摘要
     *
     * @param str 输入字符串
     * @return 摘要字符串
     */
    public static String getSHA256Digest(String str) {
        // The result starts as the input, so if the algorithm or encoding is unavailable, the
        // original string is returned instead of a digest. Otherwise the result is 64 hex
        // characters, from the 32-byte SHA-256 output.
        String result = str;
        if (TextUtils.isEmpty(result)) {
            return "";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(str.getBytes("UTF-8"));
            result = bytes2Hex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.warn(ContactsConstants.LOG_TAG, "Got execption NoSuchAlgorithm.");
        } catch (UnsupportedEncodingException e) {
            Log.warn(ContactsConstants.LOG_TAG, "Got execption UnsupportedEncodingException.");
        }
        return result;
    }

    /**
     * 十六进制字符串转byte数组
     *
     * @param hexStr 十六进制字符串
     * @return byte数组
     */
    public static byte[] hexStringToByteArray(String hexStr) {
        if (hexStr == null || hexStr.isEmpty()) {
            return new byte[0];
        }
        hexStr = hexStr.toLowerCase(Locale.ROOT);
        // Integer division drops an odd trailing character: "abc" decodes to the single byte 0xab.
        int length = hexStr.length() / TWO_BIT;
        byte[] resultBytes = new byte[length];
        int hexIndex = 0;
        for (int i = 0; i < length; i++) {
            int firstDigit = Character.digit(hexStr.charAt(hexIndex), HEX_NUMBER);
            int lastDigit = Character.digit(hexStr.charAt(hexIndex + 1), HEX_NUMBER);
            // The high digit is shifted into the upper four bits and combined with the low digit.
            // For "a5", 10 << 4 | 5 = 165, stored as the byte 0xa5.
            resultBytes[i] =
                    (byte) ((byte) (firstDigit & HEX_DOUBLE) << SHIFT_BIT | (byte) (lastDigit & HEX_DOUBLE));
            hexIndex += TWO_BIT;
        }
        return resultBytes;
    }

    /**
     * 十六进制字符串异或
     *
     * @param stringOne 十六进制字符串
     * @param stringTwo 十六进制字符串
     * @return 异或后十六进制字符串
     */
    public static String hexStringsEor(String stringOne, String stringTwo) {
        String result = ContactsConstants.EMPTY_STRING;
        if (TextUtils.isEmpty(stringOne) || TextUtils.isEmpty(stringTwo)) {
            Log.error(ContactsConstants.LOG_TAG, "hexStringsEor error with empty input");
            return result;
        }

        byte[] bytesOne = hexStringToByteArray(stringOne);
        byte[] bytesTwo = hexStringToByteArray(stringTwo);

        // Example: "0f" XOR "ff" gives bytes 0x0f and 0xff, whose XOR 0xf0 encodes as "f0".
        // Strings that decode to different lengths return "".
        return byteArrayToHexString(bytesEor(bytesOne, bytesTwo));
    }
}
