/*
 * Encrypts and decrypts strings with AES-GCM under a key held in the Android keystore and found by
 * alias. Both public methods get the key through getSecretKey, which creates a 256-bit AES key
 * under the alias when none exists, so the first encrypt for an alias also sets up its key.
 * encrypt produces "Base64(IV)#Base64(ciphertext)" and decrypt splits that string on '#' to
 * recover both parts. Failures are logged and reported through return values rather than
 * exceptions: mostly "", the input itself for empty plaintext, and null when a decrypt cipher step
 * fails.
 */
package com.huawei.hiai.asr.authentication.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AesGcmAlg 加解密工具类，密钥保存在AndroidKeyStore中
 */
public class AesGcmAlg {
    private static final String TAG = "AesGcmAlg";
    private static final String PROVIDER_ANDROID_STORE = "AndroidKeyStore";
    /**
     * Least number of '#'-separated pieces decrypt needs: the IV and the ciphertext.
     */
    private static final int CIPHER_TEXT_LENGTH = 2;
    /**
     * Passed to GCMParameterSpec as the authentication tag length in bits, which is 16 tag bytes.
     */
    private static final int IV_SIZE = 128;
    private static final int KEY_SIZE = 256;
    private static final String CHAR_SET = "UTF-8";
    /**
     * Must match the GCM block mode and no-padding restriction that getSecretKey puts on the key
     * it generates.
     */
    private static final String AES_MODE = "AES/GCM/NoPadding";

    private AesGcmAlg() {
    }

    /**
     * 解密字符串
     *
     * @param cipherText 密文
     * @param alias 密钥别名
     * @return 明文字符串
     */
    public static String decrypt(String cipherText, String alias) {
        // Empty input returns "" before the keystore is touched, so decrypting nothing never
        // creates a key for the alias.
        if (TextUtils.isEmpty(cipherText)) {
            AuthenticationLog.e(TAG, "decrypt text isEmpty");
            return "";
        }

        // Returns the stored key or creates a new one. A key created here cannot open text made
        // under an earlier key, so doFinal then fails and null is returned.
        SecretKey secretKey = getSecretKey(alias);
        if (secretKey == null) {
            AuthenticationLog.e(TAG, "decrypt secretKey isNull");
            return "";
        }
        // Base64 output never contains '#', so piece 0 is the IV and piece 1 the ciphertext; any
        // further pieces are ignored.
        String[] cipherTexts = cipherText.split("#");
        if (cipherTexts.length < CIPHER_TEXT_LENGTH) {
            AuthenticationLog.i(TAG, "decrypt cipherTexts size < 2");
            return "";
        }
        String encodeIv = cipherTexts[0];
        String encodeCipherText = cipherTexts[1];
        String newText = null;
        byte[] iv;
        try {
            iv = Base64.decode(encodeIv.getBytes(CHAR_SET), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            AuthenticationLog.e(TAG, "decrypt UnsupportedEncodingException");
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // The IV comes from the string rather than being generated. The ciphertext must end
            // with its 16-byte tag, and a failed tag check throws in doFinal, which leads to a
            // null result.
            final GCMParameterSpec spec = new GCMParameterSpec(IV_SIZE, iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
            byte[] decodeCipherText =  cipher.doFinal(Base64.decode(encodeCipherText.getBytes(CHAR_SET),
                Base64.DEFAULT));
            newText = new String(decodeCipherText, CHAR_SET);
            // Wipes the decrypted bytes once the String has been built from them.
            Arrays.fill(decodeCipherText, (byte) 0);
        } catch (NoSuchAlgorithmException e) {
            AuthenticationLog.e(TAG, "decrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            AuthenticationLog.e(TAG, "decrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            AuthenticationLog.e(TAG, "decrypt,InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            AuthenticationLog.e(TAG, "decrypt,InvalidAlgorithmParameterException");
        } catch (UnsupportedEncodingException e) {
            AuthenticationLog.e(TAG, "decrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            AuthenticationLog.e(TAG, "decrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            AuthenticationLog.e(TAG, "decrypt,BadPaddingException");
        }
        // Null here means a cipher step failed, unlike the "" returned above for bad input or a
        // missing key.
        return newText;
    }

    /**
     * 加密字符串
     *
     * @param text 明文
     * @param alias 密钥别名
     * @return 密文
     */
    public static String encrypt(String text, String alias) {
        // Null or empty plaintext comes back unchanged, so a null input returns null.
        if (TextUtils.isEmpty(text)) {
            AuthenticationLog.e(TAG, "encrypt text isEmpty");
            return text;
        }
        SecretKey secretKey = getSecretKey(alias);
        if (secretKey == null) {
            AuthenticationLog.e(TAG, "encrypt secretKey isNull");
            return "";
        }
        byte[] encryption = null;
        String encodeIv = null;
        // 加密失败时返回空字符串
        String encodeCipherText = null;
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // No IV is passed, so the keystore cipher picks a fresh random one on each call. It
            // has to be read back with getIV and stored beside the ciphertext, or decrypt cannot
            // work.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // GCM output is the ciphertext followed by the 16-byte tag. A 5-byte UTF-8 text
            // becomes 21 bytes, which is 28 Base64 characters plus the line break Base64.DEFAULT
            // adds and decode accepts.
            encryption = cipher.doFinal(text.getBytes(CHAR_SET));
            encodeCipherText = new String(Base64.encode(encryption, Base64.DEFAULT), CHAR_SET);
            Arrays.fill(encryption, (byte) 0);
            // Read after doFinal. Without the IV the ciphertext cannot be decrypted, so a missing
            // one yields "".
            byte[] iv = cipher.getIV();
            if (iv == null) {
                return "";
            }
            try {
                encodeIv = new String(Base64.encode(iv, Base64.DEFAULT), CHAR_SET);
            } catch (UnsupportedEncodingException e) {
                AuthenticationLog.e(TAG, "encrypt UnsupportedEncodingException");
            }
        } catch (NoSuchAlgorithmException e) {
            AuthenticationLog.e(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            AuthenticationLog.e(TAG, "encrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            AuthenticationLog.e(TAG, "encrypt,InvalidKeyException");
        } catch (UnsupportedEncodingException e) {
            AuthenticationLog.e(TAG, "encrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            AuthenticationLog.e(TAG, "encrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            AuthenticationLog.e(TAG, "encrypt,BadPaddingException");
        }
        // If a cipher step throws, encodeIv stays null and "" is returned, as for the other
        // failures.
        if (encodeIv == null || encodeCipherText == null) {
            return "";
        }
        return encodeIv + "#" + encodeCipherText;
    }

    /**
     * Loads the AndroidKeyStore and returns the AES key stored under alias. When the entry is
     * missing or is not a secret key, it generates one under that alias, limited to
     * encrypt/decrypt, GCM, no padding and 256 bits, so later calls find it. Returns null for an
     * empty alias or any keystore failure.
     */
    private static SecretKey getSecretKey(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return null;
        }

        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_ANDROID_STORE);
            // load(null) must run before any lookup; the AndroidKeyStore takes no input stream or
            // password.
            keyStore.load(null);

            Key key = keyStore.getKey(alias, null);
            SecretKey secretKey = null;
            if (key instanceof SecretKey) {
                secretKey = (SecretKey) key;
            }

            if (secretKey == null) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    PROVIDER_ANDROID_STORE);
                keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setKeySize(KEY_SIZE)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
                return keyGenerator.generateKey();
            }
            return secretKey;
        } catch (NoSuchAlgorithmException e) {
            AuthenticationLog.e(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            AuthenticationLog.e(TAG, "encrypt,KeyStoreException");
        } catch (IOException e) {
            AuthenticationLog.e(TAG, "encrypt,IOException");
        } catch (CertificateException e) {
            AuthenticationLog.e(TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException e) {
            AuthenticationLog.e(TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException e) {
            AuthenticationLog.e(TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException e) {
            AuthenticationLog.e(TAG, "encrypt,InvalidAlgorithmParameterException");
        }
        return null;
    }
}
