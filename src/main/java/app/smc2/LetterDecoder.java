package app.smc2;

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

public class LetterDecoder {
    /**
     * Checks the verify data against tags computed for the minutes around the time stamp
     *
     * @param timeStamp  time stamp in milliseconds
     * @param origin     signed data
     * @param verifyData received tag
     * @param signKey    hmac key
     * @return boolean
     */
    public static boolean checkVerifyData(long timeStamp, byte[] origin, byte[] verifyData, byte[] signKey) {
        if (signKey == null || origin == null) {
            LogUtils.error("DecodeLettersUtils", "signKey decrypt failed.");
            return false;
        }
        LogUtils.info("DecodeLettersUtils",
                "checkDataVerifyData, verifyData timeStamp \uff1a" + timeStamp + " origin " + origin.length
                + " verify " + verifyData.length + " sign " + signKey.length);

        long nowDay = timeStamp / 60000L * 60000L;
        final long time2 = 60000L;
        byte[] signedData = computeHmacTag(origin, nowDay, signKey);
        byte[] last = computeHmacTag(origin, nowDay - time2, signKey);
        byte[] last2 = computeHmacTag(origin, nowDay - 2 * time2, signKey);
        byte[] last3 = computeHmacTag(origin, nowDay - 3 * time2, signKey);
        byte[] last4 = computeHmacTag(origin, nowDay - 4 * time2, signKey);
        byte[] next = computeHmacTag(origin, nowDay + time2, signKey);
        boolean verifyFlagNow = !Arrays.equals(verifyData, signedData) && !Arrays.equals(verifyData, last);
        boolean verifyFlagNext = !Arrays.equals(verifyData, next) && !Arrays.equals(verifyData, last2);
        boolean verifyFlagLast = !Arrays.equals(verifyData, last3) && !Arrays.equals(verifyData, last4);
        if (verifyFlagNow && verifyFlagNext && verifyFlagLast) {
            LogUtils.error("DecodeLettersUtils", "verify failed.");
            return false;
        }
        LogUtils.error("DecodeLettersUtils", "checkDataVerifyData success");
        return true;
    }

    /**
     * Decrypts data with the key taken from the first and the IV from the last 16 bytes of raw
     *
     * @param data encrypted data
     * @param raw  key material
     * @return byte[]
     */

    public static byte[] decryptWithEmbeddedKey(byte[] data, byte[] raw) {
        final int schemeKeyOffset = 0;
        final int ivLen = 16;
        byte[] schemeKey = Arrays.copyOfRange(raw, schemeKeyOffset, schemeKeyOffset + ivLen);
        byte[] iv = Arrays.copyOfRange(raw, raw.length - ivLen, raw.length);
        return decryptAesCtr(data, schemeKey, iv);
    }

    /**
     * Decrypts with AES/CTR
     *
     * @param encrypted encrypted data
     * @param raw       key
     * @param data      iv
     * @return byte[]
     */

    public static byte[] decryptAesCtr(byte[] encrypted, byte[] raw, byte[] data) {
        try {
            final String aes = "AES";
            final String aesMode = "AES/CTR/NoPadding";
            final String cryptoProvider = "BC";

            IvParameterSpec iv = new IvParameterSpec(data);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, aes);

            Cipher cipher = Cipher.getInstance(aesMode, cryptoProvider);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            LogUtils.error("decrypt data suceess");
            byte[] decrypted = cipher.doFinal(encrypted);
            return decrypted;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException
                | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException
                | BadPaddingException e) {
            LogUtils.error("decrypt failed, errorInfo");
        }
        return new byte[0];
    }

    /**
     * Copies bitLength bits starting at startBit into a new byte array
     *
     * @param dataStream source data
     * @param startBit   first bit to copy
     * @param bitLength  number of bits
     * @return byte[]
     */
    public static byte[] readBytes(byte[] dataStream, int startBit, int bitLength) {
        final int bitUnit = 8;
        int idx = startBit / bitUnit;
        int byteCount = bitLength / bitUnit;
        int shift = startBit % bitUnit;
        byte[] result;
        if (shift != 0) {
            if (bitLength % bitUnit != 0) {
                byteCount++;
            }
            result = new byte[byteCount];
            for (int i = 0; i < byteCount; i++) {
                int srcIdx = i + idx;
                if (srcIdx >= dataStream.length) {
                    LogUtils.error("DecodeLettersUtils",
                            "index out of contents, startBit :" + startBit + ", bitLength :" + bitLength);
                    break;
                }
                // Each output byte joins the tail of one source byte and the head of the next
                byte high = result[i] = (byte) (result[i] | (dataStream[srcIdx] & 0xFFL) << shift);
                srcIdx++;
                if (srcIdx >= dataStream.length) {
                    LogUtils.error("DecodeLettersUtils",
                            "index + 1 out of contents, startBit :" + startBit + ", bitLength :" + bitLength);
                    break;
                }
                result[i] = (byte) (high | (dataStream[srcIdx] & 0xFFL) >>> bitUnit - shift);
            }
            return result;
        }
        if (bitLength % bitUnit != 0) {
            byteCount++;
        }
        result = Arrays.copyOfRange(dataStream, idx, byteCount + idx);
        return result;
    }

    /**
     * Reads bits as an int
     *
     * @param dataStream source data
     * @param bitOffset  first bit to read
     * @param bitLength  number of bits
     * @return int
     */

    public static int readInt(byte[] dataStream, int bitOffset, int bitLength) {
        return (int) readBits(dataStream, bitOffset, bitLength);
    }

    /**
     * Reads bits as a long
     *
     * @param dataStream source data
     * @param bitOffset  first bit to read
     * @param bitLength  number of bits
     * @return long
     */
    public static long readBits(byte[] dataStream, int bitOffset, int bitLength) {
        final int bitUnit = 8;
        int idx = bitOffset / bitUnit;
        int startOffset = bitOffset % bitUnit;
        int bitFirst = bitUnit - startOffset;
        long result = 0L;

        if (idx >= dataStream.length) {
            LogUtils.error("DecodeLettersUtils",
                    "index out of first, bitOffset :" + bitOffset + ", bitLength :" + bitLength);
            return 0L;
        }
        if (startOffset != 0 && bitFirst <= bitLength) {
            final long byteMask = 0xFFL;
            result = dataStream[idx] & byteMask & (1L << bitFirst) - 1L;
            ++idx;
            startOffset = 0;
        } else {
            bitFirst = 0;
        }
        while (bitFirst + bitUnit < bitLength) {
            if (idx >= dataStream.length) {
                LogUtils.info("DecodeLettersUtils",
                        "index out of second, bitOffset :" + bitOffset + ", bitLength :" + bitLength);
                return result;
            }
            final long byteMask = 0xFFL;
            result = (result << bitUnit) | (dataStream[idx] & byteMask);
            ++idx;

            bitFirst += bitUnit;
        }
        final int remode = bitLength - bitFirst;
        if (idx >= dataStream.length) {
            LogUtils.info("DecodeLettersUtils",
                    "index out of third, bitOffset :" + bitOffset + ", bitLength :" + bitLength);
            return result;
        }
        final long byteMask = 0xFFL;
        long lastBits = (dataStream[idx] & byteMask) >>> (bitUnit - remode - startOffset);

        result = (lastBits & ((1L << remode) - 1L)) | (result << remode);
        return result;
    }

    /**
     * Computes a two byte HMAC-SHA256 tag over the time stamp followed by the data
     *
     * @param data   data
     * @param nowDay time stamp
     * @param key    hmac key
     * @return byte[]
     */
    public static byte[] computeHmacTag(byte[] data, long nowDay, byte[] key) {
        final int stampBytes = 8;
        byte[] dayBytes = ByteBuffer.allocate(stampBytes).putLong(nowDay).array();
        byte[] signData = new byte[dayBytes.length + data.length];
        System.arraycopy(dayBytes, 0, signData, 0, dayBytes.length);
        System.arraycopy(data, 0, signData, dayBytes.length, data.length);
        final int signKeyLen = 2;
        return Arrays.copyOfRange(new HmacUtils(HmacAlgorithms.HMAC_SHA_256, key)
                .hmac(signData), 0, signKeyLen);
    }
}
