/*
 * Encrypts and decrypts files with AES in GCM mode, using a Base64 key that getAesKey keeps in
 * shared preferences. The key is stored encrypted through CaasSecurityManager and replaced once it
 * is a week old. encryptFile draws a fresh 12-byte IV, writes it as the first bytes of the output,
 * then streams the rest through crypt. decryptFile reads those 12 bytes back to build its cipher
 * before streaming the remainder. getNewCipher builds and initialises a new Cipher for every call,
 * so no cipher state is shared between files, and failures are logged and reported as false or
 * null rather than thrown.
 */
package com.huawei.caas.messages.rcsutil;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.common.SecureRandomFactory;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES tool class
 *
 */
public class AesUtils {

    private static final String TAG = AesUtils.class.getSimpleName();

    /** Key algorithm */
    private static final String AES_KEY_ALGORITHM = "AES";

    /** Cipher algorithm */
    private static final String CAAS_KEY_PATTERN_AES_GCM_PKCS5PADDING = "AES/GCM/NoPadding";

    /** The AES key size */
    private static final int AES_KEY_SIZE = 128;

    /**
     * The IV is 12 bytes; encryptFile prepends exactly this many bytes and decryptFile consumes
     * exactly this many, so both must use the same value.
     */
    private static final int AES_IV_LENGTH = 12;

    /** Buffer length */
    private static final int READ_BUFFER_LEN = 1024;

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week, the longest age at which a stored key is
     * still reused.
     */
    private static final long AES_KEY_INTERVAL = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Get the stored AES key, or generate and store a new 128-bit key if the stored one is missing or older
     * than one week.
     *
     * @return base64 encode AES key
     */
    public static String getAesKey(Context context) {
        // Timestamp in milliseconds of the last save; 0 is treated below as no saved key.
        long interval = SharedPreferencesUtils.getMtsAesKeyTime(context);
        String aeskey = CaasSecurityManager.decrypt(SharedPreferencesUtils.getMtsAesKey(context));
        long now = System.currentTimeMillis();
        // Reuse only a non-empty key whose save time is set, not in the future (a clock moved
        // backwards forces a new key) and at most one week old; saved at T and read at T +
        // 604,800,001 ms, the key is regenerated.
        if (!TextUtils.equals(aeskey, "") && interval != 0 && now >= interval && now - interval <= AES_KEY_INTERVAL) {
            return aeskey;
        }
        // The new key is saved with the current time, restarting the one-week window, and the
        // caller gets the plain Base64 key, not the stored encrypted form.
        aeskey = generateAesKey(AesUtils.AES_KEY_SIZE);
        SharedPreferencesUtils.saveMtsAesKey(context, CaasSecurityManager.encrypt(aeskey), now);
        return aeskey;
    }

    /**
     * Returns a random key of keySize bits as Base64 without padding or line breaks (128 bits = 16
     * bytes gives 22 characters), or null if the AES generator is unavailable.
     */
    private static String generateAesKey(int keySize) {
        String keyString = null;
        KeyGenerator keyGen;
        try {
            keyGen = KeyGenerator.getInstance(AesUtils.AES_KEY_ALGORITHM);
            keyGen.init(keySize);
            SecretKey secretKey = keyGen.generateKey();

            // You can get the encoded key
            byte[] encoded = secretKey.getEncoded();
            // base 64 encode encoded
            keyString = Base64.encodeToString(encoded, Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(TAG, "No Such AlgorithmException");
        }
        return keyString;
    }

    /**
     * Null or empty input yields null; the key length is not checked here, so a wrong-sized key
     * only fails later as InvalidKeyException in getNewCipher.
     */
    private static SecretKey toKey(String keyString) {
        if (keyString == null || keyString.length() == 0) {
            HwLogUtil.e(TAG, " aesKey is null or length is zero");
            return null;
        }
        byte[] bytes = Base64.decode(keyString, Base64.DEFAULT);
        return new SecretKeySpec(bytes, 0, bytes.length, AES_KEY_ALGORITHM);
    }

    /**
     * Returns null when the key string is empty or any of the caught exceptions occurs, so every
     * caller must check for null before use.
     */
    private static Cipher getNewCipher(String aesKey, int opmode, byte[] iv) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(CAAS_KEY_PATTERN_AES_GCM_PKCS5PADDING);
            SecretKey key = toKey(aesKey);
            if (key == null) {
                HwLogUtil.e(TAG, "Get secretKey error.");
                return null;
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getEncoded(), AES_KEY_ALGORITHM);
            IvParameterSpec paramSpec = new IvParameterSpec(iv);
            cipher.init(opmode, secretKeySpec, paramSpec);
            return cipher;
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(TAG, "getNewCipher NoSuchAlgorithmException");
        } catch (InvalidKeyException e) {
            HwLogUtil.e(TAG, "getNewCipher InvalidKeyException");
        } catch (NoSuchPaddingException e) {
            HwLogUtil.e(TAG, "getNewCipher NoSuchPaddingException");
        } catch (InvalidAlgorithmParameterException e) {
            HwLogUtil.e(TAG, "getNewCipher InvalidAlgorithmParameterException");
        }
        return null;
    }

    /**
     * Encrypt the contents of a file and write to another file.
     *
     * @param srcFile Source file path
     * @param destFile Save encrypted file path
     * @param aesKey Base64 encoded AES key
     * @return true means encryption is successful, and false means otherwise
     */
    public static boolean encryptFile(String srcFile, String destFile, String aesKey) {
        // Inputs are validated before any cipher is built or any file is opened, so a bad call
        // leaves destFile untouched.
        if (!FileUtils.isFileExists(srcFile) || TextUtils.isEmpty(destFile)) {
            HwLogUtil.e(TAG, "srcFile or destPath is not exists when encrypt file.");
            return false;
        }
        if (TextUtils.isEmpty(aesKey)) {
            HwLogUtil.e(TAG, "aesKey is null when encrypt file.");
            return false;
        }

        // A new random IV is drawn on each call, so encrypting the same file twice with one key
        // produces different output.
        byte[] iv = RandomUtil.random(AES_IV_LENGTH);
        Cipher cipher = getNewCipher(aesKey, Cipher.ENCRYPT_MODE, iv);
        if (cipher == null) {
            HwLogUtil.e(TAG, "Some error happenning when encrypt file.");
            return false;
        }

        // Opening the output stream creates or truncates destFile; try-with-resources closes both
        // streams on every path.
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(destFile)) {
            // The IV is written unencrypted as a header, ahead of the ciphertext, for decryptFile
            // to read back.
            out.write(iv);
            crypt(in, out, cipher);
            return true;
        } catch (IOException e) {
            HwLogUtil.e(TAG, "IOException occured when crypt file.");
        } catch (IllegalBlockSizeException e) {
            HwLogUtil.e(TAG, "encryptFile IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            HwLogUtil.e(TAG, "encryptFile BadPaddingException");
        }
        // On failure any bytes already written to destFile stay there.
        return false;
    }

    /**
     * Decrypt the contents of a file and write to another file.
     *
     * @param srcFile Source file path
     * @param destFile The path to save the decrypted file
     * @param aesKey Base64 encoded AES key
     * @return true means decryption is successful, and false means otherwise
     */
    public static boolean decryptFile(String srcFile, String destFile, String aesKey) {
        if (!FileUtils.isFileExists(srcFile) || TextUtils.isEmpty(destFile)) {
            HwLogUtil.e(TAG, "srcFile or destFile is not exists when decrypt file.");
            return false;
        }
        if (TextUtils.isEmpty(aesKey)) {
            HwLogUtil.e(TAG, "aesKey is null when decrypt file.");
            return false;
        }

        // destFile is opened before the header is read, so it is created or truncated even when
        // the source turns out too short.
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(destFile)) {
            byte[] iv = new byte[AES_IV_LENGTH];
            // A source shorter than the 12-byte header returns false without a log entry.
            if (in.read(iv) != AES_IV_LENGTH) {
                return false;
            }
            Cipher cipher = getNewCipher(aesKey, Cipher.DECRYPT_MODE, iv);
            if (cipher == null) {
                HwLogUtil.e(TAG, "Some error happenning when encrypt file.");
                return false;
            }
            // In GCM decryption the authentication tag is checked in doFinal; a mismatch throws
            // AEADBadTagException, a subclass of BadPaddingException caught below.
            crypt(in, out, cipher);
            return true;
        } catch (IOException e) {
            HwLogUtil.e(TAG, "IOException occured when crypt file.");
        } catch (IllegalBlockSizeException e) {
            HwLogUtil.e(TAG, "crypt IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            HwLogUtil.e(TAG, "crypt BadPaddingException");
        }
        return false;
    }

    /**
     * Feeds each full 1024-byte read to update, and the first shorter read ends the loop with
     * doFinal; a 2,500-byte stream reads 1024, 1024 and 452 bytes, giving update, update, then
     * doFinal on 452 bytes.
     */
    private static void crypt(InputStream in, OutputStream out, Cipher cipher)
            throws IOException, IllegalBlockSizeException, BadPaddingException {
        int read;
        byte[] buffer = new byte[READ_BUFFER_LEN];
        boolean isGoon = true;
        while (isGoon) {
            read = in.read(buffer);
            if (read == READ_BUFFER_LEN) {
                out.write(cipher.update(buffer));
            } else {
                isGoon = false;
                // At end of stream (read is -1) or an empty read, doFinal runs with no input so
                // the cipher still completes, which in GCM adds or verifies the authentication
                // tag.
                byte[] cipherData = read > 0 ? cipher.doFinal(buffer, 0, read) : cipher.doFinal();
                out.write(cipherData);
            }
        }
    }

    /**
     * Secure random number generation tool class
     *
     */
    private static class RandomUtil {

        /**
         * Generate an array of random numbers of length len
         *
         * @param len Random number length
         * @return Random number array
         */
        static byte[] random(int len) {
            // Fills len bytes from the generator SecureRandomFactory supplies; used here for the
            // per-file IV.
            SecureRandom secureRandom = SecureRandomFactory.getSecureRandom();
            byte[] buf = new byte[len];
            secureRandom.nextBytes(buf);
            return buf;
        }
    }
}
