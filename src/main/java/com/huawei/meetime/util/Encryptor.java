/*
 * Encrypts and decrypts strings with an AES/CBC key kept in the Android keystore under a fixed
 * alias, and creates that key on first use. encrypt Base64-encodes the ciphertext and the IV the
 * cipher chose. It joins them behind a prefix of the IV text's length and a "|", and decrypt
 * undoes this with splitIvAndText. Both methods get the key from getSecretKey. Failures are logged
 * and become an empty string instead of an exception.
 */
package com.huawei.meetime.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.base.utils.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * provides encryption service
 *
 */
public final class Encryptor {
    private static final String TAG = "Encryptor";

    private static final String PROVIDER_ANDROID = "AndroidKeyStore";

    /**
     * Block mode and padding here must match the ones getSecretKey allows for the key, or cipher
     * init in encrypt and decrypt fails.
     */
    private static final String AES_MODE = "AES/CBC/PKCS7Padding";

    /**
     * Lookup and generation both use this alias. Text encrypted under one alias cannot be
     * decrypted once the alias changes, because a new key would be generated.
     */
    private static final String KEY_ALIAS = "meetime_key";

    private static final String CHAR_SET = "UTF-8";

    /**
     * String.indexOf returns this when "|" is absent. splitIvAndText also uses it as the start
     * value of the parsed length.
     */
    private static final int INVALID_INDEX = -1;

    private Encryptor() {
    }

    /**
     * decrypt method
     *
     * @param data String
     * @return String
     */
    public static String decrypt(String data) {
        // Empty string is the result for every early return and every caught exception below.
        String ret = "";
        String iv;
        String text;
        try {
            // For "5|abcdeXYZ" this yields iv "abcde" and text "XYZ". Any input that is malformed
            // or empty ends here with an empty result.
            String[] values = splitIvAndText(data);
            iv = values[0];
            text = values[1];
        } catch (IllegalArgumentException e) {
            return ret;
        }
        byte[] bIv = null;
        try {
            // Flag 0 is the same Base64 mode encrypt uses to encode the IV.
            bIv = Base64.decode(iv.getBytes(CHAR_SET), 0);
        } catch (UnsupportedEncodingException ignore) {
            LogUtils.error(TAG, "decrypt salt value,UnsupportedEncodingException");
        }
        // A header of "0|" gives an empty IV, which is rejected here before the keystore is
        // touched.
        if (TextUtils.isEmpty(iv) || bIv == null) {
            LogUtils.error(TAG, "decrypt salt value is null!");
            return ret;
        }
        // If no key exists yet, one is generated now. Data from an older key then fails in doFinal
        // and yields an empty string.
        SecretKey key = getSecretKey();
        if (key == null) {
            return ret;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // CBC decryption needs the exact IV that encrypt read back from its cipher, or the
            // first block comes out wrong.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(bIv));
            byte[] dataBytes = Base64.decode(text.getBytes(CHAR_SET), 0);
            ret = new String(cipher.doFinal(dataBytes), CHAR_SET);
        } catch (NoSuchAlgorithmException ignore) {
            LogUtils.error(TAG, "decrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException ignore) {
            LogUtils.error(TAG, "decrypt,NoSuchPaddingException");
        } catch (InvalidKeyException ignore) {
            LogUtils.error(TAG, "decrypt,InvalidKeyException");
        } catch (InvalidAlgorithmParameterException ignore) {
            LogUtils.error(TAG, "decrypt,InvalidAlgorithmParameterException");
        } catch (UnsupportedEncodingException ignore) {
            LogUtils.error(TAG, "decrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException ignore) {
            LogUtils.error(TAG, "decrypt,IllegalBlockSizeException");
        } catch (BadPaddingException ignore) {
            LogUtils.error(TAG, "decrypt,BadPaddingException");
        } catch (Exception ignore) {
            LogUtils.error(TAG, "decrypt, Exception");
        }
        return ret;
    }

    /**
     * encrypt method
     *
     * @param data String
     * @return String
     */
    public static String encrypt(String data) {
        // Null or empty input is returned unchanged. If the key cannot be obtained or encryption
        // throws, an empty string is returned.
        String ret = data;
        if (TextUtils.isEmpty(data)) {
            return ret;
        }
        ret = "";
        SecretKey key = getSecretKey();
        if (key == null) {
            return ret;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // No IV is passed, so the provider picks one. It is read back with getIV after doFinal
            // so decrypt can reuse it.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] buf = cipher.doFinal(data.getBytes(CHAR_SET));
            String cipherStr = new String(Base64.encode(buf, 0), CHAR_SET);
            byte[] iv = cipher.getIV();
            String ivStr = new String(Base64.encode(iv, 0), CHAR_SET);
            // The Base64 IV and ciphertext are joined with no separator between them. The decimal
            // length in front is what lets splitIvAndText find where the ciphertext starts. If
            // ivStr has n characters, the result is n, "|", ivStr, cipherStr.
            ret = new StringBuffer(String.valueOf(ivStr.length())).append("|").append(ivStr).append(cipherStr).toString();
        } catch (NoSuchAlgorithmException ignore) {
            LogUtils.error(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException ignore) {
            LogUtils.error(TAG, "encrypt,NoSuchPaddingException");
        } catch (InvalidKeyException ignore) {
            LogUtils.error(TAG, "encrypt,InvalidKeyException");
        } catch (UnsupportedEncodingException ignore) {
            LogUtils.error(TAG, "encrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException ignore) {
            LogUtils.error(TAG, "encrypt,IllegalBlockSizeException");
        } catch (BadPaddingException ignore) {
            LogUtils.error(TAG, "encrypt,BadPaddingException");
        } catch (Exception ignore) {
            LogUtils.error(TAG, "decrypt, Exception");
        }
        return ret;
    }

    /**
     * Returns the stored AES key for KEY_ALIAS, or generates and stores one when none is found. It
     * returns null on any exception, and both callers treat that as failure.
     */
    private static SecretKey getSecretKey() {
        SecretKey key = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_ANDROID);
            // An AndroidKeyStore instance must be loaded, here with no parameters, before getKey
            // can be called.
            keyStore.load(null);
            Key secretKey = keyStore.getKey(KEY_ALIAS, null);
            // The instanceof test also handles a missing entry (getKey returns null), so that case
            // falls through to generation.
            if (secretKey instanceof SecretKey) {
                key = (SecretKey) secretKey;
            }
            if (key == null) {
                // A key generated through the AndroidKeyStore provider is saved under the alias in
                // the spec, so later calls find it in the lookup above.
                KeyGenerator keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER_ANDROID);
                // Permits both encryption and decryption, with only CBC and PKCS7, which matches
                // AES_MODE.
                KeyGenParameterSpec spec =
                        new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT
                                | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build();
                keyGen.init(spec);
                key = keyGen.generateKey();
            }
        } catch (NoSuchAlgorithmException ignore) {
            LogUtils.error(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException ignore) {
            LogUtils.error(TAG, "encrypt,KeyStoreException");
        } catch (IOException ignore) {
            LogUtils.error(TAG, "encrypt,IOException");
        } catch (CertificateException ignore) {
            LogUtils.error(TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException ignore) {
            LogUtils.error(TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException ignore) {
            LogUtils.error(TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException ignore) {
            LogUtils.error(TAG, "encrypt,InvalidAlgorithmParameterException");
        } catch (ProviderException ignore) {
            LogUtils.error(TAG, "encrpty, ProviderException");
        } catch (Exception ignore) {
            LogUtils.error(TAG, "decrypt, Exception");
        }
        return key;
    }

    /**
     * split iv and text String
     * its format is ivLength|ivText
     *
     * @param value String
     * @return String[]
     * @throws IllegalArgumentException IllegalArgumentException
     */
    private static String[] splitIvAndText(String value) throws IllegalArgumentException {
        // Null or empty input is rejected. decrypt catches IllegalArgumentException and returns
        // "".
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException();
        }
        String[] ret = new String[2];
        // get current index position
        int index = value.indexOf("|");
        // the separator must be present
        if (index == INVALID_INDEX) {
            LogUtils.error(TAG, "decrypt get header len fail!");
            throw new IllegalArgumentException();
        }
        // get header length
        String len = value.substring(0, index);
        // headLen is a long, so index + 1 + headLen is computed in long arithmetic and cannot
        // overflow, even for a header near Integer.MAX_VALUE.
        long headLen = INVALID_INDEX;
        try {
            // A non-numeric header such as "ab|..." throws NumberFormatException, which is
            // rethrown as IllegalArgumentException.
            headLen = Integer.parseInt(len);
        } catch (NumberFormatException ignore) {
            LogUtils.error(TAG, "decrypt parse header len fail!");
            throw new IllegalArgumentException();
        }
        // header length must fit inside the value
        if (headLen < 0 || index + 1 + headLen > value.length()) {
            LogUtils.error(TAG, "decrypt parse header len fail!");
            throw new IllegalArgumentException();
        }
        // get IV String
        ret[0] = value.substring(index + 1, (int) (index + 1 + headLen));
        // get Text String
        ret[1] = value.substring((int) (index + 1 + headLen));
        return ret;
    }
}
