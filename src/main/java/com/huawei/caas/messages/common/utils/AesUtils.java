/*
 * Encrypts and decrypts files with AES and manages a stored AES key. encryptFile writes a random
 * 12-byte IV followed by the ciphertext, and decryptFile reads those first 12 bytes back as its
 * IV, so a file from one can be opened by the other with the same key. getAesKey returns the key
 * kept in shared preferences while it is young enough, and otherwise generates and saves a new
 * one. Each direction runs its crypt loop under its own static lock.
 */
package com.huawei.caas.messages.common.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.SecurityUtils;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * aes utils for encrypt and decrypt
 */
public class AesUtils {
    private static final String TAG = "AesUtils";

    private static final String AES_KEY_ALGORITHM = "AES";
    private static final int AES_KEY_SIZE = 128;
    /**
     * Maximum key age in milliseconds, compared in getAesKey against the time saved with the key.
     */
    private static final long AES_KEY_INTERVAL = 604800000L;
    /**
     * 0xC is 12 bytes: the IV is stored as the first 12 bytes of every encrypted file.
     */
    private static final int AES_IV_LENGTH = 0xC;
    /**
     * 0x80 is 128 bytes: how much of a file's start doBadPaddingException logs.
     */
    private static final int READ_BUFFER_LOG = 0x80;
    private static final Object ENCRYPT_LOCK = new Object();
    private static final Object DECRYPT_LOCK = new Object();

    /**
     * decrypt file
     * @param srcFilePath source file path
     * @param destFilePath destination file path
     * @param aesKey aes key
     * @return decrypt return
     */
    public static boolean decryptFile(String srcFilePath, String destFilePath, String aesKey) {
        // Returns false without opening any file when the source is absent, no destination path is
        // given or the key is empty.
        if (!FileUtils.isFileExists(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            Log.e(TAG, "srcFile or destFile is not exists when decrypt file.");
            return false;
        }
        if (TextUtils.isEmpty(aesKey)) {
            Log.e(TAG, "aesKey is null when decrypt file.");
            return false;
        }
        // Only the destination's parent directory is created here; the FileOutputStream below
        // creates or truncates the file itself.
        if (!FileUtils.isFileExists(destFilePath)) {
            Log.e(TAG, "decryptFile, create destFile.");
            if (!CommonUtils.safeCreateFileDir(FileUtils.getFileDirectory(destFilePath))) {
                Log.e(TAG, "decryptFile, create filePath fail.");
                return false;
            } else {
                Log.i(TAG, "decryptFile, create filePath success.");
            }
        }
        try (InputStream inputStream = new FileInputStream(srcFilePath);
             OutputStream outputStream = new FileOutputStream(destFilePath)) {
            byte[] iv = new byte[AES_IV_LENGTH];
            // Reads the IV written by encryptFile; a source shorter than 12 bytes cannot hold one,
            // so the call fails.
            if (inputStream.read(iv) != AES_IV_LENGTH) {
                return false;
            }
            Cipher cipher = SecurityUtils.getCipher(aesKey, Cipher.DECRYPT_MODE, iv);
            if (cipher == null) {
                return false;
            }
            synchronized (DECRYPT_LOCK) {
                long startMs = SystemClock.uptimeMillis();
                // Streams the rest of the source, everything after the IV, through the cipher into
                // the destination while holding DECRYPT_LOCK, so decryptions from different
                // threads run one at a time.
                SecurityUtils.crypt(inputStream, outputStream, cipher);
                Log.d(TAG, "decryptFile file(size is " + FileUtils.getFileSize(srcFilePath) +
                        ") use " + (SystemClock.uptimeMillis() - startMs));
            }
        } catch (IOException e) {
            Log.e(TAG, "decryptFile IOException occured.");
            return false;
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "decryptFile IllegalBlockSizeException occured." + e.getMessage());
            return false;
        } catch (BadPaddingException e) {
            Log.e(TAG, "decryptFile BadPaddingException occured." + e.getMessage());
            // On a padding error the start of the source is also logged before returning false.
            doBadPaddingException(srcFilePath);
            return false;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "decryptFile IllegalArgumentException.");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "decryptFile Exception.");
            return false;
        }
        return true;
    }

    /**
     * Logs the first 128 bytes of the source as an array string; the buffer is zero-filled past
     * what read returned, so a shorter file shows trailing zeros.
     */
    private static void doBadPaddingException(String srcFilePath) {
        if (!FileUtils.isFileExists(srcFilePath)) {
            Log.e(TAG, "doBadPaddingException error file not exits.");
            return;
        }
        try (InputStream inputStream = new FileInputStream(srcFilePath)){
            byte[] buffer = new byte[READ_BUFFER_LOG];
            if (inputStream.read(buffer) != -1) {
                Log.e(TAG, Arrays.toString(buffer));
            }
        } catch (IOException e) {
            Log.e(TAG, "decrypdoBadPaddingExceptiont IOException occured.");
        }
    }

    /**
     * encrypt file
     * @param srcFilePath source file path
     * @param destFilePath destination file path
     * @param aesKey aes key
     * @return encrypt return
     */
    public static boolean encryptFile(String srcFilePath, String destFilePath, String aesKey) {
        if (!FileUtils.isFileExists(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            Log.e(TAG, "srcFile or destFile is not exists when encrypt file.");
            return false;
        }
        if (TextUtils.isEmpty(aesKey)) {
            Log.e(TAG, "aesKey is null when encrypt file.");
            return false;
        }
        // Unlike decryptFile, no directory is created here, so the destination's parent must
        // already exist; otherwise FileOutputStream throws an IOException and false is returned.
        try (InputStream inputStream = new FileInputStream(srcFilePath);
             OutputStream outputStream = new FileOutputStream(destFilePath)) {
            // A fresh random IV for each file; it is written in clear ahead of the ciphertext so
            // decryptFile can recover it.
            byte[] iv = SecurityUtils.RandomUtil.random(AES_IV_LENGTH);
            Cipher cipher = SecurityUtils.getCipher(aesKey, Cipher.ENCRYPT_MODE, iv);
            if (cipher == null) {
                return false;
            }
            // The IV is written only after the cipher was built, so a null cipher leaves the
            // destination created but empty.
            outputStream.write(iv);
            synchronized (ENCRYPT_LOCK) {
                long startMs = SystemClock.uptimeMillis();
                SecurityUtils.crypt(inputStream, outputStream, cipher);
                Log.d(TAG, "encryptFile file(size is " + FileUtils.getFileSize(srcFilePath) +
                        ") use " + (SystemClock.uptimeMillis() - startMs));
            }
        } catch (IOException e) {
            Log.e(TAG, "encryptFile IOException occured.");
            return false;
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "encryptFile IllegalBlockSizeException occured.");
            return false;
        } catch (BadPaddingException e) {
            Log.e(TAG, "encryptFile BadPaddingException occured.");
            return false;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "encryptFile IllegalArgumentException.");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "encryptFile Exception.");
            return false;
        }
        return true;
    }

    /**
     * Generates a random key of keySize bits and Base64-encodes it without padding or line breaks;
     * for 128 bits the 16 raw bytes become 22 characters. Returns null if AES is unavailable.
     */
    private static String generateAesKey(int keySize) {
        String keyStrBase64 = null;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(AES_KEY_ALGORITHM);
            keyGen.init(keySize);
            SecretKey key = keyGen.generateKey();
            byte[] raw = key.getEncoded();
            keyStrBase64 = Base64.encodeToString(raw, Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "No Such AlgorithmException");
        }
        return keyStrBase64;
    }

    /**
     * get aes key
     * @return aesKey
     */
    public static String getAesKey(Context context) {
        long aesKeyReceiveTime = SharedPreferencesUtils.getMtsAesKeyTime(context);
        String aesKey = SharedPreferencesUtils.getMtsAesKey(context);
        long currentTime = System.currentTimeMillis();
        // The stored key is reused only if it is non-empty, its save time is non-zero and not in
        // the future, and its age is at most AES_KEY_INTERVAL; e.g. saved at 1000 with now at 1500
        // gives an age of 500, which is within range.
        if (!TextUtils.equals(aesKey, "") && aesKeyReceiveTime != 0L && currentTime >= aesKeyReceiveTime
                && currentTime - aesKeyReceiveTime <= AES_KEY_INTERVAL) {
            return aesKey;
        }
        // Otherwise a new 128-bit key replaces the stored one, saved with the current time so its
        // age restarts from zero; if generation returned null, null is saved and returned.
        String aesKeyStr = generateAesKey(AES_KEY_SIZE);
        SharedPreferencesUtils.saveMtsAesKey(context, aesKeyStr, currentTime);
        return aesKeyStr;
    }
}
