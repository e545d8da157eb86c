/*
 * Produces the broadcast authentication tag and ciphertext from per-device keys kept in shared
 * preferences. getKey reads a stored string, decrypts it with Encryptor and parses the result as
 * hex into key bytes. hmacEncrypt and aesEncrypt each call getKey and return an empty array when
 * no key is available. Their layouts match DecodeLettersUtils.sign and getDecryptData, so output
 * here can be checked and decrypted there with the same key bytes.
 */
package com.huawei.meetime.hismc.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.Encryptor;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * 广播加解密相关工具类
 */
public class EncryptUtils {
    private static final String TAG = EncryptUtils.class.getName();
    private static final String DEVICE_ENCRYPT_KEY = "device_encrypt_key";
    private static final String DEVICE_SIGN_KEY = "device_sign_key";
    private static final String DEVICE_NO = "device_no";
    private static final String CIPHER_BLOCK_CHAINING = "AES/CTR/NoPadding";
    private static final String ALGORITHM_TYPE = "AES";
    private static final String PROVIDER_NAME = "BC";
    private static final int SECRET_KEY_LENGTH = 16;
    private static final int AUTHENTICATION_CODE_LENGTH = 2;
    private static final int INCREASE_ONE = 1;
    private static final int INCREASE_TWO = 2;
    private static final int DOUBLE = 2;
    private static final int SEXADECIAML_LENGTH = 16;
    private static final int RADIX = 16;
    private static final int MINUTE_TO_MSEC = 60 * 1000;

    /**
     * hmac encryption
     * hmac_sha256算法计算验证码
     *
     * @param context   上下文
     * @param plain     需要加密的内容， 该内容不包括时间戳
     * @param timeStamp utc时间戳
     * @return byte[] -> 加密后的内容
     */
    public static byte[] hmacEncrypt(Context context, byte[] plain, long timeStamp) {
        // The sign key is loaded again on every call; nothing is cached.
        final byte[] hmacKey = getKey(context, DEVICE_SIGN_KEY);
        if (hmacKey.length == 0) {
            LogUtils.error(TAG, "get hmacKey failed");
            return new byte[0];
        }
        LogUtils.info(TAG, "utcTime = " + timeStamp);
        // The message is the big-endian 8-byte timestamp followed by plain. The timestamp is not
        // rounded here, while DecodeLettersUtils.checkDataVerifyData only recomputes tags for
        // whole-minute timestamps.
        byte[] time = ByteBuffer.allocate(Long.BYTES).putLong(timeStamp).array();
        byte[] dataNeedVerify = new byte[time.length + plain.length];
        System.arraycopy(time, 0, dataNeedVerify, 0, time.length);
        System.arraycopy(plain, 0, dataNeedVerify, time.length, plain.length);
        byte[] hmac = new HmacUtils(HmacAlgorithms.HMAC_SHA_256, hmacKey)
                .hmac(dataNeedVerify);
        // Keeps 2 of the 32 HMAC bytes.
        return Arrays.copyOfRange(hmac, 0, AUTHENTICATION_CODE_LENGTH);
    }

    /**
     * aes encryption
     * aes 加密方法
     *
     * @param context 上下文
     * @param plain   需要加密的明文
     * @return byte[] -> 加密后的内容
     */
    public static byte[] aesEncrypt(Context context, byte[] plain) {
        // The encrypt key must decode to at least 16 bytes, or the second copyOfRange throws. With
        // 32 bytes, the first half is the AES key and the second half the counter block.
        byte[] deviceNo = getKey(context, DEVICE_ENCRYPT_KEY);
        if (deviceNo.length == 0) {
            LogUtils.error(TAG, "get aesKey failed");
            return new byte[0];
        }
        byte[] aesKey = Arrays.copyOfRange(deviceNo, 0, SECRET_KEY_LENGTH);
        byte[] ctr = Arrays.copyOfRange(deviceNo, deviceNo.length - SECRET_KEY_LENGTH, deviceNo.length);
        try {
            IvParameterSpec iv = new IvParameterSpec(ctr);
            SecretKeySpec encryKey = new SecretKeySpec(aesKey, ALGORITHM_TYPE);
            // CTR mode without padding, so the ciphertext has the same length as plain; any listed
            // failure falls through to the empty array below.
            Cipher cipher = Cipher.getInstance(CIPHER_BLOCK_CHAINING, PROVIDER_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, encryKey, iv);
            return cipher.doFinal(plain);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt NoSuchAlgorithmException");
        } catch (NoSuchProviderException noSuchProviderException) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt NoSuchProviderException");
        } catch (NoSuchPaddingException noSuchPaddingException) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt NoSuchPaddingException");
        } catch (InvalidKeyException invalidKeyException) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt InvalidKeyException");
        } catch (InvalidAlgorithmParameterException invalidAlgorithmParameterException) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt InvalidAlgorithmParameterException");
        } catch (IllegalBlockSizeException illegalBlockSizeException) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt IllegalBlockSizeException");
        } catch (BadPaddingException badPaddingException) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt BadPaddingException");
        }
        return new byte[0];
    }

    /**
     * 获取对应key，16进制String转换成byte类型
     *
     * @param key key值
     * @param context 上下文
     * @return byte[] device的sign key
     */
    public static byte[] getKey(Context context, String key) {
        // Null arguments and an empty decrypted value both give an empty array, which callers
        // detect by its length.
        if (context == null || key == null) {
            LogUtils.error(TAG, "get key failed");
            return new byte[0];
        } else {
            // The stored value is decrypted with Encryptor, and its plain form must be a hex
            // string.
            String keyValue = Encryptor.decrypt(
                    com.huawei.meetime.util.SharedPreferencesUtils.getString(context, key));
            if (TextUtils.isEmpty(keyValue)) {
                LogUtils.error(TAG, "key is empty");
                return new byte[0];
            }
            return parseHexToByte(keyValue);
        }
    }

    private static long getUTCTime() {
        Calendar cal = Calendar.getInstance();
        // 计算UTC时间
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        long utcTime = cal.getTime().getTime();
        return (utcTime / MINUTE_TO_MSEC) * MINUTE_TO_MSEC;
    }

    /**
     * 将16进制字符串转换成字节数组
     *
     * @param hexString 16进制字符串
     * @return byte[] -> 转换后的字节数组
     */
    public static byte[] parseHexToByte(String hexString) {
        // Only the empty string returns early; a null argument throws NullPointerException here.
        if (hexString.length() == 0) {
            return new byte[0];
        }

        // Each pair of characters gives one byte, and an odd final character is ignored; for
        // example, "1F3" gives one byte.
        byte[] bytes = new byte[hexString.length() / DOUBLE];
        for (int pos = 0; pos < hexString.length() / DOUBLE;  pos++) {
            try {
                // High digit times 16 plus low digit: "1F" gives 31, and "ff" gives 255, which the
                // cast stores as -1.
                bytes[pos] = (byte)
                        ((SEXADECIAML_LENGTH * Integer.parseInt(hexString.substring(DOUBLE * pos, DOUBLE * pos + 1),
                                RADIX)) + (Integer.parseInt(hexString.substring(DOUBLE * pos + 1, DOUBLE * pos + 2),
                                RADIX)));
            } catch (NumberFormatException exception) {
                // A bad pair leaves that byte 0, and parsing continues with the next pair.
                LogUtils.error(TAG, "parseHexToByte failed");
            }
        }
        return bytes;
    }
}
