package com.huawei.hicaas.hicom.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device info encryption tool.
 *
 */
public class EncryptUtil {
    private static final String TAG = "EncryptUtil";

    // SHA-256算法
    private static final String ALGO_SHA_256 = "SHA-256";

    // 对16进制的字节数组进行处理时长度不够，需要将该数组补充为两位长的字符串形式
    private static final int VALIDE_LENGTH_LOWER_LIMITE = 2;

    // 以4字节来表示一个id或name尾号是否超过此值来判断是否打掩码
    private static final int SHOW_LONGTH = 4;

    // 以2字节来表示一个name的尾号是否超过此值来判断是否打掩码
    private static final int SHOW_LONGTH_HALF = 2;

    // 用于补足截取字符之前的长度
    private static final String MASK = "******";

    // 单位字符“*”
    private static final String MASK_SINGLE = "*";

    // 将byte转为无符号整型
    private static final int CHNAGE_BYTE_TO_CORRECT_INT = 0xFF;

    /**
     * Hash device information with SHA-256 as a hex string.
     *
     * @param content Encrypted data.
     * @return Encrypted data.
     */
    public static String encrypt(String content) {
        // Defaults to the hex form.
        return encrypt(content, false);
    }

    /**
     * Encrypt device information.
     *
     * @param content Encrypted data.
     * @param isUseOld Choose to generate primitive encrypted data or hide encrypted data.
     * @return Encrypted data.
     */
    public static String encrypt(String content, boolean isUseOld) {
        // Null or empty content returns null. A missing SHA-256 provider also returns null.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String encode = null;
        try {
            // 创建一个提供信息摘要算法的对象，初始化为SHA-256算法的对象
            MessageDigest alga = MessageDigest.getInstance(ALGO_SHA_256);
            alga.update(content.getBytes(StandardCharsets.UTF_8));
            // 计算后获得256位摘要字节数组
            byte[] bytes = alga.digest();
            // Both forms are built from the same 32-byte digest.
            if (isUseOld) {
                encode = getOldString(bytes);
            } else {
                encode = getString(bytes);
            }
        } catch (NoSuchAlgorithmException ignored) {
        }
        return encode;
    }

    private EncryptUtil() {

    }

    /**
     * Appends each byte as a signed decimal with no separator. For example, bytes {-1, 10} give
     * "-110", so the length varies and the bytes cannot be split back out.
     */
    private static String getOldString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            sb.append(aByte);
        }
        return sb.toString();
    }

    private static String getString(byte[] bytes) {
        StringBuilder hexValue = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking to 0..255 keeps negative bytes from producing ffffff prefixes. A single hex
            // digit is zero-padded, for example 0x0a gives "0a", so the result is always 64
            // lowercase hex chars.
            int val = aByte & CHNAGE_BYTE_TO_CORRECT_INT;
            String temp = Integer.toHexString(val);
            if (temp.length() < VALIDE_LENGTH_LOWER_LIMITE) {
                hexValue.append(0);
            }
            hexValue.append(temp);
        }
        return hexValue.toString();
    }

    /**
     * Masking processing: only the last four digits are valid.
     *
     * @param id Primitive deviceId.
     * @return Desensitized id.
     */
    public static String maskId(String id) {
        // Ids of four characters or fewer are hidden entirely, so "abcd" gives "". Longer ids keep
        // their last four, so "abcdefgh" gives "******efgh".
        if (id == null || id.length() <= SHOW_LONGTH) {
            return "";
        }
        return MASK + id.substring(id.length() - SHOW_LONGTH);
    }

    /**
     * Masking processing: only the last half of the name is shown.
     *
     * @param name Primitive deviceName.
     * @return Desensitized Name.
     */
    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int nameLength = name.length();
        if (nameLength == 1) {
            return MASK_SINGLE;
        }
        StringBuilder res = new StringBuilder();
        // The first ceil(n/2) characters become '*' and the last floor(n/2) are kept, so the
        // length is preserved; for example, "abcde" gives "***de".
        for (int i = 0; i < (nameLength + 1) / 2; i++) {
            res.append(MASK_SINGLE);
        }
        res.append(name.substring(nameLength - nameLength / 2));
        return res.toString();
    }
}
