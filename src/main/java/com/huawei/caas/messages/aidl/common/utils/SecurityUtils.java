/*
 * Encrypts and decrypts byte ranges with AES-GCM, framing each ciphertext as a 12-byte random IV
 * followed by the cipher output. encryptData draws the IV from RandomUtil, builds a cipher through
 * getCipher, writes the IV, then streams the plaintext through crypt. decryptData reads the IV
 * back from the front of its input, builds a matching cipher and streams the rest through crypt.
 * getCipher turns a Base64 key string into an AES key via toKey and signals failure with null,
 * which both data methods turn into a false return.
 */
package com.huawei.caas.messages.aidl.common.utils;

import android.util.Base64;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.SecureRandomFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

    public static final int AES_KEY_SIZE = 128;

    public static final int AES_IV_LENGTH = 12;

    public static final String AES_KEY_ALGORITHM = "AES";

    private static final String TAG = "SecurityUtils";

    /**
     * Transformation for Cipher.getInstance: AES in GCM mode with no padding, used for both
     * directions.
     */
    private static final String CAAS_KEY_PATTERN_AES_GCM_PKCS5PADDING = "AES/GCM/NoPadding";

    /**
     * crypt reads in chunks of 128 * 1024 = 131072 bytes.
     */
    private static final int READ_BUFFER_LEN = 1024 * 128;

    /**
     * crypt flushes after every 512 full chunks, that is after each 512 * 131072 bytes = 64 MiB of
     * input.
     */
    private static final int STREAM_FLUSH_RATE = 512;

    /**
     * encryption/decryption.
     *
     * @param inStream    input stream.
     * @param outStream   output stream.
     * @param cipher      cipher.
     * @throws IOException io exception.
     * @throws IllegalBlockSizeException block size exception.
     * @throws BadPaddingException bad padding exception.
     */
    public static void crypt(InputStream inStream, OutputStream outStream, Cipher cipher)
            throws IOException, IllegalBlockSizeException, BadPaddingException {
        // Null arguments only log and return: nothing is written and nothing is thrown.
        if ((inStream == null) || (outStream == null) || (cipher == null)) {
            Log.e(TAG, "crypt fail params illegal.");
            return;
        }
        byte[] buffer = new byte[READ_BUFFER_LEN];
        int len = 0;
        int count = 0;
        boolean turn = true;
        int flushCounter = 0;
        // Reading continues only while a read fills the whole buffer. The first shorter read,
        // whether a partial chunk or -1 at end of stream, ends the loop and its count is kept. For
        // a 307200-byte ByteArrayInputStream, two reads return 131072 and go through update, and
        // the third returns 45056 and is handed to doFinal below.
        while (turn) {
            len = inStream.read(buffer);
            if (len == READ_BUFFER_LEN) {
                outStream.write(cipher.update(buffer));
                flushCounter++;
                if (flushCounter == STREAM_FLUSH_RATE) {
                    outStream.flush();
                    flushCounter = 0;
                }
            } else {
                turn = false;
                count = len;
            }
        }

        // A positive count means the last read left bytes in buffer, and doFinal consumes them.
        // For -1, when input ended exactly on a chunk boundary or was empty, doFinal runs with no
        // input and still completes the GCM operation.
        if (count > 0) {
            outStream.write(cipher.doFinal(buffer, 0, count));
        } else {
            outStream.write(cipher.doFinal());
        }
        outStream.flush();
    }

    /**
     * Decrypt data.
     *
     * @param inData          input data.
     * @param startPos        start position.
     * @param length          length.
     * @param encryptionContent encryption content.
     * @param out             out stream.
     * @return true if decrypted data, else false.
     */
    public static boolean decryptData(byte[] inData, int startPos, int length,
            String encryptionContent, ByteArrayOutputStream out) {
        byte[] iv = new byte[AES_IV_LENGTH];

        try (ByteArrayInputStream inStream = new ByteArrayInputStream(inData, startPos, length)) {
            // The first AES_IV_LENGTH bytes of the slice are the IV that encryptData wrote; the
            // stream position then sits at the ciphertext that crypt reads.
            inStream.read(iv, 0, AES_IV_LENGTH);
            Cipher cipher = getCipher(encryptionContent, Cipher.DECRYPT_MODE, iv);
            if (cipher == null) {
                Log.w(TAG, "fail decrypt data");
                return false;
            }
            crypt(inStream, out, cipher);
        } catch (IOException e) {
            Log.w(TAG, "decryptData fail. IoExcpetion");
            return false;
        } catch (IllegalBlockSizeException e) {
            Log.w(TAG, "decryptData fail. IllegalBlockSizeException");
            return false;
        } catch (BadPaddingException e) {
            Log.w(TAG, "decryptData fail. BadPaddingException");
            return false;
        }
        return true;
    }

    /**
     * Encrypt data.
     *
     * @param inData          input data.
     * @param startPos        start position.
     * @param length          length.
     * @param encryptionContent encryption content.
     * @param out             output stream.
     * @return true if encrypted data, else false.
     */
    public static boolean encryptData(byte[] inData, int startPos, int length,
            String encryptionContent, ByteArrayOutputStream out) {
        if (out == null) {
            Log.w(TAG, "fail encrypte data, OutputStream is null.");
            return false;
        }
        // A fresh random IV for each call, so repeated encryptions under one key get different
        // IVs.
        byte[] iv = RandomUtil.random(AES_IV_LENGTH);
        Cipher cipher = getCipher(encryptionContent, Cipher.ENCRYPT_MODE, iv);
        if (cipher == null) {
            Log.w(TAG, "fail encrypte data");
            return false;
        }
        // The IV precedes the ciphertext, the layout decryptData expects. It is written only after
        // getCipher succeeded, so a key failure leaves out unchanged.
        out.write(iv, 0, AES_IV_LENGTH);
        try (ByteArrayInputStream inStream = new ByteArrayInputStream(inData, startPos, length)) {
            crypt(inStream, out, cipher);
        } catch (IOException e) {
            Log.e(TAG, "encryptData IOException");
            return false;
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "encryptData IllegalBlockSizeException");
            return false;
        } catch (BadPaddingException e) {
            Log.e(TAG, "encryptData BadPaddingException");
            return false;
        }
        return true;
    }

    /**
     * Get cipher.
     *
     * @param key  key.
     * @param type cipher type (encrypt mode or decrypt mode).
     * @param iv   iv key.
     * @return cipher, or null on failure.
     */
    public static Cipher getCipher(String key, int type, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(CAAS_KEY_PATTERN_AES_GCM_PKCS5PADDING);
            SecretKey secretKey = toKey(key);
            if (secretKey == null) {
                Log.e(TAG, "Get secretKey error.");
                return null;
            }
            Key secKey = new SecretKeySpec(secretKey.getEncoded(), AES_KEY_ALGORITHM);
            // init throws InvalidKeyException if the decoded key is not 16, 24 or 32 bytes long;
            // it and the other checked failures below are logged and turned into a null return.
            cipher.init(type, secKey, new IvParameterSpec(iv));
            return cipher;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "getCipher NoSuchAlgorithmException");
        } catch (InvalidKeyException e) {
            Log.e(TAG, "getCipher InvalidKeyException"
                    + e.getMessage() + " length is : " + key.length());
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "getCipher NoSuchPaddingException");
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, "getCipher InvalidAlgorithmParameterException");
        }
        return null;
    }

    /**
     * Key to secret key.
     *
     * @param aesKey aes key.
     * @return secret key.
     */
    private static SecretKey toKey(String aesKey) {
        if ((aesKey == null) || (aesKey.length() == 0)) {
            Log.e(TAG, " aesKey is null or length is zero");
            return null;
        }
        // byte to secret key
        byte[] keys = Base64.decode(aesKey, Base64.DEFAULT);
        return new SecretKeySpec(keys, 0, keys.length, "AES");
    }

    public static class RandomUtil {
        /**
         * random.
         *
         * @param len length.
         * @return bytes.
         */
        public static byte[] random(int len) {
            SecureRandom random = SecureRandomFactory.getSecureRandom();
            byte[] bytes = new byte[len];
            random.nextBytes(bytes);
            return bytes;
        }
    }
}
