/*
 * Unpacks bit fields from byte arrays, verifies short time-bound HMAC tags and decrypts AES-CTR
 * payloads. getLong and getInt read a field as a number, while displacementByte copies it out as
 * bytes realigned to its first bit; both count bits from the top of each byte. checkDataVerifyData
 * recomputes tags with sign for several whole-minute timestamps and accepts if any match. sign and
 * getDecryptData use the same layouts as EncryptUtils.hmacEncrypt and aesEncrypt.
 */
package com.huawei.meetime.hismc.framework.utils;

import com.huawei.base.utils.LogUtils;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * The type Decode letters utils.
 */
public class DecodeLettersUtils {
    private static final String TAG = DecodeLettersUtils.class.getSimpleName();

    private static final long BIT_0XFF = 0xff;

    private static final int EIGHT = 8;

    private static final int TWO = 2;

    private static final int MS_TO_MIN = 60000;
    private static final int SECRET_KEY_LENGTH = 16;

    /**
     * Gets int.
     *
     * @param data      the data
     * @param bitOffset the bit offset
     * @param bitLength the bit length
     * @return the int
     */
    public static int getInt(byte[] data, int bitOffset, int bitLength) {
        // The cast keeps only the low 32 bits, so fields longer than 32 bits are truncated.
        long result = getLong(data, bitOffset, bitLength);
        return (int) result;
    }

    /**
     * Gets long.
     *
     * @param data      the data
     * @param bitOffset the bit offset
     * @param bitLength the bit length
     * @return the long
     */
    public static long getLong(byte[] data, int bitOffset, int bitLength) {
        long result = 0;
        int number = 0;
        // 剩余位数
        int residualBitLength = 0;
        int index = bitOffset / EIGHT;
        int offset = bitOffset % EIGHT;

        if (index >= data.length) {
            LogUtils.error(TAG, "index out of first" + ", bitOffset :" + bitOffset + ", bitLength :" + bitLength);
            return 0;
        }

        // When the field starts mid-byte and reaches that byte's end, the byte's remaining low
        // bits are taken first. Otherwise the whole field lies inside this byte and is read by the
        // residual step below.
        if (offset != 0) {
            int tempBitLength = EIGHT - offset;
            // 第一段不足8位, 需要单独计算
            if (tempBitLength <= bitLength) {
                result |= (data[index] & BIT_0XFF) & (((long) 1 << tempBitLength) - 1);
                number += tempBitLength;
                index += 1;
                // 后续字节从首位开始读取
                offset = 0;
            }
        }

        // Whole bytes are appended only while more than 8 bits remain, so the last 1 to 8 bits
        // always go through the residual step.
        while (number + EIGHT < bitLength) {
            // Running off the end returns the bits gathered so far, without shifting in room for
            // the missing ones.
            if (index >= data.length) {
                LogUtils.info(TAG, "index out of second" + ", bitOffset :" + bitOffset + ", bitLength :" + bitLength);
                return result;
            }
            result = result << EIGHT | (data[index] & BIT_0XFF);
            number += EIGHT;
            index += 1;
        }
        residualBitLength = (bitLength - number);
        if (index >= data.length) {
            LogUtils.info(TAG, "index out of third" + ", bitOffset :" + bitOffset + ", bitLength :" + bitLength);
            return result;
        }

        // Example: data {0xAB, 0xCD}, bitOffset 4, bitLength 8 takes 0xB from the first byte. The
        // residual 4 then shifts it to 0xB0 and adds the top four bits of 0xCD, giving 0xBC.
        result = result << (residualBitLength);
        // 通过右移, 并与反码, 找到剩余位数
        long temp = (data[index] & BIT_0XFF) >>> (8 - residualBitLength - offset);
        // 与剩余位数 与
        result |= temp & (((long) 1 << residualBitLength)  - 1);
        return result;
    }

    /**
     * check data verify mac
     * 通过时间验证校验data上的数据有效
     *
     * @param timeStampUtc utc时间戳，毫秒
     * @param data         data
     * @param verifyData   verifyData
     * @param signKey      signKey
     * @return true 校验通过，false 校验不通过
     */
    public static boolean checkDataVerifyData(long timeStampUtc, byte[] data, byte[] verifyData, byte[] signKey) {
        // A null verifyData never equals a computed tag, so it also ends in false. data must be
        // non-null because sign reads its length.
        if (signKey == null) {
            LogUtils.error(TAG, "signKey decrypt failed.");
            return false;
        }
        // 校验向后1分钟至向前4分钟
        LogUtils.info(TAG, "checkDataVerifyData, verifyData timeStamp ：" + timeStampUtc);

        // Rounds down to the minute and builds candidates one minute ahead and up to four back.
        // For example, 1,000,000,123 becomes 999,960,000, so tags signed for 1,000,020,000 down to
        // 999,720,000 are accepted.
        timeStampUtc = (timeStampUtc / MS_TO_MIN) * MS_TO_MIN;
        final long timeStampUtcOffset = timeStampUtc - MS_TO_MIN;
        final long timeStampUtcOffsetNegative = timeStampUtcOffset - MS_TO_MIN;
        final long timeStampUtcOffsetMinute1 = timeStampUtcOffsetNegative - MS_TO_MIN;
        final long timeStampUtcOffset2Minute1 = timeStampUtcOffsetMinute1 - MS_TO_MIN;

        byte[] currentTimeVerifyData = sign(data, timeStampUtc, signKey);
        byte[] offsetNegativeVerifyData = sign(data, timeStampUtcOffset, signKey);
        byte[] offsetMinuteVerifyData1 = sign(data, timeStampUtcOffsetMinute1, signKey);
        byte[] offsetMinute2VerifyData = sign(data, timeStampUtcOffset2Minute1, signKey);
        byte[] nextsetMinuteVerifyData1 = sign(data, timeStampUtcOffsetNegative, signKey);
        byte[] currentMS01timeVerifyData =
                sign(data, timeStampUtc + MS_TO_MIN, signKey);
        // Each flag is true when neither of its two candidates matches; verification fails only
        // when all three are true, meaning none of the six tags match.
        boolean isVerify =
                !Arrays.equals(verifyData, currentTimeVerifyData)
                && !Arrays.equals(verifyData, offsetNegativeVerifyData);
        boolean isNextMin =
                !Arrays.equals(verifyData, currentMS01timeVerifyData)
                && !Arrays.equals(verifyData, nextsetMinuteVerifyData1);
        boolean isAfter = !Arrays.equals(verifyData, offsetMinuteVerifyData1)
                && !Arrays.equals(verifyData, offsetMinute2VerifyData);
        if (isVerify && isNextMin && isAfter) {
            LogUtils.error(TAG, "verify failed.");
            return false;
        }
        return true;
    }

    /**
     * get sign data
     *
     * @param data      data
     * @param timeUtc   带校验数据的utc时间戳，毫秒
     * @param macSignKey macSignKey
     * @return byte[] sign
     */
    public static byte[] sign(byte[] data, long timeUtc, byte[] macSignKey) {
        // ByteBuffer writes the long big-endian, so the message is 8 timestamp bytes followed by
        // data. Only the first 2 bytes of the 32-byte HMAC-SHA256 are returned.
        byte[] time = ByteBuffer.allocate(Long.BYTES).putLong(timeUtc).array();
        byte[] dataNeedVerify = new byte[time.length + data.length];
        System.arraycopy(time, 0, dataNeedVerify, 0, time.length);
        System.arraycopy(data, 0, dataNeedVerify, time.length, data.length);
        byte[] hmac = new HmacUtils(HmacAlgorithms.HMAC_SHA_256, macSignKey)
                .hmac(dataNeedVerify);
        return Arrays.copyOfRange(hmac, 0, TWO);
    }

    /**
     * 获取对应数据
     *
     * @param data      data
     * @param macAesKey macAesKey
     * @return byte[] 获取到的数据
     */
    public static byte[] getDecryptData(byte[] data, byte[] macAesKey) {
        // macAesKey needs at least 16 bytes: the first 16 form the key and the last 16 the counter
        // block, and these are disjoint for a 32-byte value.
        byte[] aesKey = Arrays.copyOfRange(macAesKey, 0, SECRET_KEY_LENGTH);
        byte[] ctr = Arrays.copyOfRange(macAesKey, macAesKey.length - SECRET_KEY_LENGTH, macAesKey.length);
        return decryptDataAes(data, aesKey, ctr);
    }

    private static byte[] decryptDataAes(byte[] data, byte[] aesKey, byte[] ctr) {
        byte[] decodeResult = new byte[0];
        try {
            IvParameterSpec iv = new IvParameterSpec(ctr);
            SecretKeySpec skey = new SecretKeySpec(aesKey, "AES");
            // CTR without padding yields output the same length as data. It needs the BC provider,
            // and any listed failure returns an empty array instead of throwing.
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding", "BC");
            cipher.init(Cipher.DECRYPT_MODE, skey, iv);
            decodeResult = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException
                | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException
                | BadPaddingException exception) {
            LogUtils.error("decrypt failed, errorInfo");
        }
        return decodeResult;
    }


    /**
     * 从低位开始,截取字节位.
     *
     * @param data      the data
     * @param bitOffset the bit offset
     * @param bitLength the bit length
     * @return byte [ ]
     */
    public static byte[] displacementByte(byte[] data, int bitOffset, int bitLength) {
        // Byte index and bit position of the first bit, with bits counted from the most
        // significant end as in getLong.
        int startIndex = bitOffset / EIGHT;
        int length = bitLength / EIGHT;
        int offset = bitOffset % EIGHT;
        byte[] result;
        // 序号为EIGHT的倍数
        if (offset == 0) {
            if (bitLength % EIGHT != 0) {
                length++;
            }
            result = Arrays.copyOfRange(data, startIndex, startIndex + length);
        } else {
            // 长度为EIGHT的倍数
            if (bitLength % EIGHT == 0) {
                result = new byte[length];
            } else {
                result = new byte[length + 1];
            }
            // Each output byte takes the low bits of one input byte moved to the top and the high
            // bits of the next moved to the bottom. For example, {0xAB, 0xCD} with bitOffset 4 and
            // bitLength 8 gives 0xB0 | 0xC = 0xBC. The compound assignment narrows back to a byte,
            // and bits past bitLength in the last byte are not cleared.
            for (int i = 0; i < result.length; i++) {
                if ((startIndex + i) >= data.length) {
                    LogUtils.error(TAG, "index out of contents" + ", startBit :" + bitOffset
                            + ", bitLength :" + bitLength);
                    break;
                }
                result[i] |= (data[startIndex + i] & BIT_0XFF) << offset;
                // When data ends, the loop stops, and later result bytes stay 0 or hold only their
                // upper part.
                if ((startIndex + i + 1) >= data.length) {
                    LogUtils.error(TAG, "index + 1 out of contents" + ", startBit :" + bitOffset
                            + ", bitLength :" + bitLength);
                    break;
                }
                result[i] |= (data[startIndex + i + 1] & BIT_0XFF) >>> (EIGHT - offset);
            }
        }
        return result;
    }
}
