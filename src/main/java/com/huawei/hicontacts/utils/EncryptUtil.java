/*
 * Produces a one-way SHA-256 hash of a string rendered as text, and keeps private helpers for an
 * AES key held in the Android key store and for an initialization vector read from shared
 * preferences. encrypt hashes the UTF-8 bytes and returns either 64 lowercase hex characters or,
 * in the old form, the 32 digest bytes written as signed decimals joined together. Empty input or
 * a missing algorithm gives "". The key helper creates the key under a fixed alias the first time
 * it is missing, so later calls load that same key.
 */
package com.huawei.hicontacts.utils;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.contacts.standardlib.log.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class EncryptUtil {
    private static final String AES_MODE = "AES/CBC/PKCS7Padding";
    private static final String CHAR_SET = "UTF-8";
    private static final String KEY_ALIAS = "voip_key";
    private static final String PROVIDER_ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String SHARED_PREF_KEY = "encrypt_iv";
    private static final String TAG = "Encryptor";
    private static final int VALIDE_LENGTH_LOWER_LIMITE = 2;
    private static final int CHNAGE_BYTE_TO_CORRECT_INT = 255;
    private EncryptUtil() {
        // forbid new action
    }

    /**
     * The encryption function will never be able to break Decrypted
     *
     * @param sourceString String to be encrypted
     * @return Encrypted String
     */
    public static String encrypt(String sourceString) {
        // Defaults to the hex form.
        return encrypt(sourceString, false);
    }

    /**
     * The encryption function will never be able to break Decrypted
     *
     * @param sourceString String to be encrypted
     * @param isOld if use old method
     * @return Encrypted String
     */
    public static String encrypt(String sourceString, boolean isOld) {
        // Null and empty input both map to "", the same result as a failure, so callers cannot
        // tell these cases apart.
        if (TextUtils.isEmpty(sourceString)) {
            return "";
        }
        try {
            MessageDigest encryptor = MessageDigest.getInstance("SHA-256");
            encryptor.update(sourceString.getBytes(CHAR_SET));
            byte[] result = encryptor.digest();
            // For the same input the hex form and the old form produce different strings, so a
            // stored hash must be compared using the form it was created with.
            return isOld ? getOldString(result) : getString(result);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String getString(byte[] result) {
        StringBuffer sb = new StringBuffer();
        for (byte tmpResult : result) {
            // 获取低8位有效值
            int value = (tmpResult) & CHNAGE_BYTE_TO_CORRECT_INT;
            sb.append(getHexString(value));
        }
        return sb.toString();
    }

    private static String getOldString(byte[] result) {
        StringBuffer sb = new StringBuffer();
        for (byte aTmpResult : result) {
            // Appends each byte as a signed decimal with no separator, so -1 gives "-1" and 10
            // gives "10", and the total length varies with the input.
            sb.append(aTmpResult);
        }
        return sb.toString();

    }

    private static String getHexString(int value) {
        String hexString = Integer.toHexString(value);
        // Pads to two digits: value 10 gives "a", which becomes "0a", while 171 gives "ab"
        // unchanged.
        if (hexString.length() >= VALIDE_LENGTH_LOWER_LIMITE) {
            return hexString;
        }
        return new StringBuilder().append(0).append(hexString).toString();
    }

    // Loads the AES key from the Android key store, creating it on first use
    private static SecretKey getSecretKey(Context context) {
        // Returns null when the context is null or when any of the caught exceptions occurs; only
        // the exception type is logged.
        SecretKey key = null;
        if (context == null) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_ANDROID_KEY_STORE);
            // Loading with null parameters initializes the Android key store provider before
            // entries are read.
            keyStore.load(null);
            key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            // A key is generated only when the alias has no entry. It is limited to CBC mode with
            // PKCS7 padding, and generateKey also stores it under the alias.
            if (key == null) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                        PROVIDER_ANDROID_KEY_STORE);
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                key = keyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException e) {
            Log.error(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Log.error(TAG, "encrypt,KeyStoreException");
        } catch (IOException e) {
            Log.error(TAG, "encrypt,IOException");
        } catch (CertificateException e) {
            Log.error(TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException e) {
            Log.error(TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException e) {
            Log.error(TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException e) {
            Log.error(TAG, "encrypt,InvalidAlgorithmParameterException");
        }
        return key;
    }

    private static byte[] readIv(Context context) {
        // An absent or empty stored value, or a charset failure, yields an empty array rather than
        // null.
        String ivString = SharedPreferencesUtils.getString(context, SHARED_PREF_KEY);
        if (TextUtils.isEmpty(ivString)) {
            return new byte[0];
        }
        try {
            return Base64.decode(ivString.getBytes(CHAR_SET), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Log.error(TAG, "readIv,UnsupportedEncodingException");
            return new byte[0];
        }
    }

}
