/*
 * Encrypts and decrypts strings with an AES-GCM key kept in the Android Keystore under a
 * caller-chosen alias, creating a 256-bit key on first use. encrypt returns the Base64 IV and the
 * Base64 ciphertext joined by '#'. decrypt splits that string, rebuilds the GCM parameters from
 * the IV part and returns the UTF-8 plaintext. Both directions look the key up through
 * getSecretKey, so they must use the same alias. Failures are logged and usually give an empty
 * string, but decrypt gives null when the cipher step itself fails.
 */
package com.huawei.hiassistant.platform.base.security;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hiassistant.platform.base.util.KitLog;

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
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AesGcm算法实现
 *
 */
public class AesGcmAlg {
    private static final String TAG = "AesGcmAlg";

    private static final String CHAR_SET = "UTF-8";

    private static final String PROVIDER_ANDROID_STORE = "AndroidKeyStore";

    private static final String AES_MODE = "AES/GCM/NoPadding";

    /**
     * Minimum number of '#'-separated parts decrypt needs: the IV and the ciphertext.
     */
    private static final int CIPHER_TEXT_LENGTH = 2;

    /**
     * Passed to GCMParameterSpec as its first argument, which is the authentication tag length in
     * bits.
     */
    private static final int IV_SIZE = 128;

    private static final int KEY_SIZE = 256;

    private AesGcmAlg() {
    }

    public static String encrypt(String text, String keyAlias) {
        // Empty or null input comes back unchanged, so null stays null and "" stays "", whereas a
        // missing key yields "".
        if (TextUtils.isEmpty(text)) {
            KitLog.error(TAG, "encrypt text isEmpty");
            return text;
        }
        SecretKey secretKey = getSecretKey(keyAlias);
        if (secretKey == null) {
            KitLog.error(TAG, "encrypt secretKey isNull");
            return "";
        }

        String cipherTextResult = text;
        String ivStringResult = null;
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // No IV is supplied; the provider picks a fresh one for this encryption, which is read
            // back with getIV and stored in the result so decrypt can reuse it.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedBytes = cipher.doFinal(text.getBytes(CHAR_SET));
            cipherTextResult = new String(Base64.encode(encryptedBytes, Base64.DEFAULT), CHAR_SET);
            // The raw ciphertext bytes are zeroed once their Base64 form exists.
            Arrays.fill(encryptedBytes, (byte) 0);
            byte[] ivBytes = cipher.getIV();
            if (ivBytes != null) {
                try {
                    ivStringResult = new String(Base64.encode(ivBytes, Base64.DEFAULT), CHAR_SET);
                } catch (UnsupportedEncodingException e) {
                    KitLog.error(TAG, "encrypt UnsupportedEncodingException");
                }
            } else {
                return "";
            }
        } catch (NoSuchAlgorithmException e) {
            KitLog.error(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            KitLog.error(TAG, "encrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            KitLog.error(TAG, "encrypt,InvalidKeyException");
        } catch (UnsupportedEncodingException e) {
            KitLog.error(TAG, "encrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            KitLog.error(TAG, "encrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            KitLog.error(TAG, "encrypt,BadPaddingException");
        }
        // ivStringResult is only set once encryption has succeeded, so a null value means failure
        // and "" is returned.
        if (ivStringResult == null) {
            return "";
        }
        // '#' is not in the Base64 alphabet, so it separates the two parts unambiguously;
        // Base64.DEFAULT adds line breaks, which the DEFAULT decoder in decrypt skips.
        return ivStringResult + "#" + cipherTextResult;
    }

    public static String decrypt(String encryptedData, String keyAlias) {
        if (TextUtils.isEmpty(encryptedData)) {
            KitLog.error(TAG, "decrypt text isEmpty");
            return "";
        }
        SecretKey secretKey = getSecretKey(keyAlias);
        if (secretKey == null) {
            KitLog.error(TAG, "decrypt secretKey isNull");
            return "";
        }
        // Only the first two parts are used: "a#b#c" splits into three parts and decrypts from a
        // and b, while a string without '#' gives one part and returns "".
        String[] cipherTexts = encryptedData.split("#");
        if (cipherTexts.length < CIPHER_TEXT_LENGTH) {
            KitLog.info(TAG, "decrypt cipherTexts size < 2");
            return "";
        }
        String ivString = cipherTexts[0];
        byte[] ivBytes;
        String plainTextResult = null;
        String cipherString = cipherTexts[1];
        try {
            ivBytes = Base64.decode(ivString.getBytes(CHAR_SET), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            KitLog.error(TAG, "decrypt UnsupportedEncodingException");
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // GCM checks the tag in doFinal, so altered ciphertext, a wrong IV or a different key
            // ends in one of the caught exceptions and the result stays null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(IV_SIZE, ivBytes));
            byte[] plainBytes = cipher.doFinal(Base64.decode(cipherString.getBytes(CHAR_SET), Base64.DEFAULT));
            plainTextResult = new String(plainBytes, CHAR_SET);
            // The plaintext byte array is cleared after the String is built; the String itself
            // remains in memory.
            Arrays.fill(plainBytes, (byte) 0);
        } catch (NoSuchAlgorithmException e) {
            KitLog.error(TAG, "decrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            KitLog.error(TAG, "decrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            KitLog.error(TAG, "decrypt,InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            KitLog.error(TAG, "decrypt,InvalidAlgorithmParameterException");
        } catch (UnsupportedEncodingException e) {
            KitLog.error(TAG, "decrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            KitLog.error(TAG, "decrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            KitLog.error(TAG, "decrypt,BadPaddingException");
        }
        // Null here means a cipher step threw, which lets callers tell a failed decrypt from the
        // "" returned for empty input, a missing key or a malformed string.
        return plainTextResult;
    }

    private static SecretKey getSecretKey(String keyAlias) {
        // An empty or null alias yields no key, which both callers turn into "".
        if (TextUtils.isEmpty(keyAlias)) {
            return null;
        }
        SecretKey secretKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_ANDROID_STORE);
            // load(null) must run before the AndroidKeyStore can be queried; its keys take no
            // password, hence the null in getKey.
            keyStore.load(null);
            Key key = keyStore.getKey(keyAlias, null);
            if (key instanceof SecretKey) {
                secretKey = (SecretKey) key;
            }
            // A missing alias, or an entry that is not a secret key, leads to a new AES key under
            // this alias limited to GCM with no padding; data encrypted under an earlier key for
            // the alias then no longer decrypts.
            if (secretKey == null) {
                KeyGenerator keyGen = KeyGenerator.getInstance("AES", PROVIDER_ANDROID_STORE);
                keyGen.init(new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT
                        | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setKeySize(KEY_SIZE)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                secretKey = keyGen.generateKey();
            }
        } catch (NoSuchAlgorithmException e) {
            KitLog.error(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            KitLog.error(TAG, "encrypt,KeyStoreException");
        } catch (IOException e) {
            KitLog.error(TAG, "encrypt,IOException");
        } catch (CertificateException e) {
            KitLog.error(TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException e) {
            KitLog.error(TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException e) {
            KitLog.error(TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException e) {
            KitLog.error(TAG, "encrypt,InvalidAlgorithmParameterException");
        } catch (ProviderException e) {
            KitLog.error(TAG, "encrypt,ProviderException");
        }
        // Null whenever one of the caught keystore or provider exceptions occurred.
        return secretKey;
    }
}
