/*
 * Device-side crypto helpers: loadKey reads a preference value, passes it through
 * Encryptor.decrypt and turns the hex text into bytes with hexToBytes. encryptWithDeviceKey splits
 * the stored encrypt key into an AES/CTR key and IV. computeSignature turns the stored sign key
 * into a two-byte HMAC-SHA256 tag over a time stamp and the data. Handled failures log and return
 * an empty array instead of throwing, so callers must check for length zero.
 */
package app.smc2;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.SharedPreferencesUtils;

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

public class EncryptUtils {
    public static final String TAG = "u3.c";

    /**
     * Encrypts data with AES/CTR using the stored device key
     *
     * @param context context
     * @param data    data
     * @return byte[]
     */
    public static byte[] encryptWithDeviceKey(Context context, byte[] data) {
        // The AES-128 key and the CTR IV are both 16 bytes, so one length serves both slices.
        final int ivLen = 16;
        byte[] schemeKey = loadKey(context, "device_encrypt_key");
        // loadKey reports every failure as an empty array, so no key material means nothing is
        // encrypted.
        if (schemeKey.length == 0) {
            LogUtils.error(TAG, "get aesKey failed");
            return new byte[0];
        }
        final int schemeKeyOffset = 0;
        // The key is the first 16 bytes and the IV the last 16. For a 32-byte stored key these are
        // the halves 0-15 and 16-31, and shorter material makes them overlap.
        byte[] secretKey = Arrays.copyOfRange(schemeKey, schemeKeyOffset, schemeKeyOffset + ivLen);
        byte[] iv = Arrays.copyOfRange(schemeKey, schemeKey.length - ivLen, schemeKey.length);

        try {
            final String aesMode = "AES/CTR/NoPadding";
            final String aes = "AES";
            // The Bouncy Castle provider is requested by name. If it is not registered,
            // getInstance throws NoSuchProviderException and the method returns an empty array.
            final String cryptoProvider = "BC";
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec keySpec = new SecretKeySpec(secretKey, aes);
            Cipher cipher = Cipher.getInstance(aesMode, cryptoProvider);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // CTR with NoPadding works as a stream, so the output is as long as the input, e.g. 10
            // bytes in gives 10 bytes out.
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt NoSuchAlgorithmException");
        } catch (NoSuchProviderException e) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt NoSuchProviderException");
        } catch (NoSuchPaddingException e) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt InvalidAlgorithmParameterException");
        } catch (IllegalBlockSizeException e) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            LogUtils.error(TAG, "EncryptUtils hmacEncrypt BadPaddingException");
        }
        // This line is reached only after a caught exception. The empty result matches the
        // missing-key result, so callers need only one failure check.
        return new byte[0];
    }

    /**
     * Loads and decrypts a hex encoded key from the shared preferences
     *
     * @param context   context
     * @param encrypKey preference key
     * @return key bytes, empty on failure
     */
    public static byte[] loadKey(Context context, String encrypKey) {
        // Null arguments return before any preference is read.
        if (context == null || encrypKey == null) {
            LogUtils.error(TAG, "get key failed");
            return new byte[0];
        }
        String loadKey = SharedPreferencesUtils.getString(context, encrypKey);
        // The stored value is decrypted before hex decoding, and an empty result counts as no key.
        loadKey = Encryptor.decrypt(loadKey);
        if (TextUtils.isEmpty(loadKey)) {
            LogUtils.error(TAG, "key is empty");
            return new byte[0];
        }
        // Each byte comes from two hex digits, e.g. 64 characters give a 32-byte key.
        return hexToBytes(loadKey);
    }

    /**
     * Computes a two byte HMAC-SHA256 signature over the time followed by the data
     *
     * @param context context
     * @param data    data
     * @param utcTime utc time
     * @return byte[]
     */
    public static byte[] computeSignature(Context context, byte[] data, long utcTime) {
        // This reads a different preference entry from the one encryptWithDeviceKey uses.
        byte[] hmacKey = loadKey(context, "device_sign_key");
        if (hmacKey.length == 0) {
            LogUtils.error(TAG, "get hmacKey failed");
            return new byte[0];
        }
        final int len = 2;
        LogUtils.info(TAG, "utcTime = " + utcTime);
        // The time goes first as 8 big-endian bytes, ByteBuffer's default order, e.g. 60000
        // becomes 00 00 00 00 00 00 EA 60.
        final int longByteCount = 8;
        byte[] nowDay = ByteBuffer.allocate(longByteCount).putLong(utcTime).array();
        // The signed buffer is the time followed by data, e.g. 5 data bytes give 13 bytes to hash.
        byte[] signData = new byte[nowDay.length + data.length];
        System.arraycopy(nowDay, 0, signData, 0, nowDay.length);
        System.arraycopy(data, 0, signData, nowDay.length, data.length);
        // Only the first 2 of the 32 HMAC bytes are kept. This is the same layout as
        // LetterDecoder.computeHmacTag, so checkVerifyData, given the same key, accepts the tag
        // when utcTime is a whole minute from four minutes before to one minute after the checked
        // stamp's minute.
        return Arrays.copyOfRange(new HmacUtils(HmacAlgorithms.HMAC_SHA_256, hmacKey)
                .hmac(signData), 0, len);
    }

    /**
     * Pairs of hex digits are decoded into length/2 bytes, so an odd trailing digit is dropped.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString.length() == 0) {
            return new byte[0];
        }
        int dic = 16;
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++) {
            try {
                // Each digit is parsed alone, e.g. "a7" gives high 10 and low 7, so 10*16+7 = 167,
                // stored as byte -89.
                int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), dic);
                int low = Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), dic);
                bytes[i] = (byte) (high * dic + low);
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "parseHexToByte failed");
            }
        }
        return bytes;
    }
}
