/*
 * Encrypts and decrypts strings with AES in GCM mode, using one 256-bit key kept in the Android
 * keystore under a fixed alias. Both public methods fetch that key through getSecretKey, which
 * creates it on first use, so encrypt and decrypt share the same key and must run against the same
 * keystore. encrypt produces the Base64 IV, a '#', then the Base64 ciphertext with its tag.
 * decrypt splits that string apart and reverses the steps. Checked failures are logged and turned
 * into empty or null results instead of being thrown.
 */
package com.huawei.kit.tts.security;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.kit.tts.utils.TLog;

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
 * AES/GCM 加解密工具，密钥保存在 AndroidKeyStore 中
 */
public class AesGcmAlg {
    private static final String TAG = "AesGcmAlg";

    private static final String CHAR_SET = "UTF-8";

    private static final String PROVIDER_ANDROID_STORE = "AndroidKeyStore";

    private static final String AES_MODE = "AES/GCM/NoPadding";

    /**
     * Alias of the single AES key; a different alias would lead getSecretKey to generate a
     * separate key that cannot open strings made under this one.
     */
    private static final String KEY_ALIAS_AT = "key_alias_tts_at";

    /**
     * Used as the GCM authentication tag length in bits, not as the IV length; decrypt passes it
     * to GCMParameterSpec.
     */
    private static final int IV_SIZE = 128;

    /**
     * AES key length in bits requested when the key is generated.
     */
    private static final int KEY_SIZE = 256;

    /**
     * Minimum number of '#'-separated parts a ciphertext string needs: the IV and the ciphertext.
     */
    private static final int CIPHER_TEXT_LENGTH = 2;

    private AesGcmAlg() {
    }

    /**
     * 解密
     *
     * @param text 密文字串
     * @return 已解密的字符串
     */
    public static String decrypt(String text) {
        String plainText = null;
        // Null or empty input yields an empty string without touching the keystore.
        if (TextUtils.isEmpty(text)) {
            TLog.e(TAG, "decrypt text isEmpty");
            return "";
        }

        // If no key exists yet, this call generates one, and the later doFinal then fails its tag
        // check, so the method returns null.
        SecretKey secretKey = getSecretKey(KEY_ALIAS_AT);
        if (secretKey == null) {
            TLog.e(TAG, "decrypt secretKey isNull");
            return "";
        }

        // split，第一个是iv，第二个是密文
        String[] cipherTexts = text.split("#");
        // String.split drops trailing empty parts, so "abc#" gives one part and returns empty;
        // parts after the second, as in "a#b#c", are ignored.
        if (cipherTexts.length < CIPHER_TEXT_LENGTH) {
            TLog.i(TAG, "decrypt cipherTexts size < 2");
            return "";
        }
        String base64IvString = cipherTexts[0];
        String base64CipherString = cipherTexts[1];
        byte[] ivBytes;
        // A malformed Base64 IV raises IllegalArgumentException, which is caught here together
        // with the encoding exception.
        try {
            ivBytes = Base64.decode(base64IvString.getBytes(CHAR_SET), Base64.DEFAULT);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            TLog.e(TAG, "decrypt UnsupportedEncodingException: " + e.getMessage());
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // The tag length must match the one used at encryption; the decoded IV from the first
            // part is passed in as is.
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(IV_SIZE, ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);

            byte[] cipherBytes = base64CipherString.getBytes(CHAR_SET);
            // doFinal verifies the GCM tag; tampered data or a wrong key throws
            // AEADBadTagException, a BadPaddingException caught below, which leaves plainText
            // null.
            byte[] plainBytes = cipher.doFinal(Base64.decode(cipherBytes, Base64.DEFAULT));
            plainText = new String(plainBytes, CHAR_SET);
            // 处理完明文后直接清除
            Arrays.fill(plainBytes, (byte) 0);
        } catch (NoSuchAlgorithmException e) {
            TLog.e(TAG, "decrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            TLog.e(TAG, "decrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            TLog.e(TAG, "decrypt,InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            TLog.e(TAG, "decrypt,InvalidAlgorithmParameterException");
        } catch (UnsupportedEncodingException e) {
            TLog.e(TAG, "decrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            TLog.e(TAG, "decrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            TLog.e(TAG, "decrypt,BadPaddingException");
        }
        // An empty string means an input, key or format problem found before decryption; null
        // means a cryptographic failure during it.
        return plainText;
    }

    /**
     * 加密
     *
     * @param text 要加密的字符串
     * @return 已加密的字符串，格式为 iv#密文
     */
    public static String encrypt(String text) {
        // Null or empty input is returned unchanged, so the result can be null here.
        if (TextUtils.isEmpty(text)) {
            TLog.e(TAG, "encrypt text isEmpty");
            return text;
        }
        SecretKey secretKey = getSecretKey(KEY_ALIAS_AT);
        if (null == secretKey) {
            TLog.e(TAG, "encrypt secretKey isNull");
            return "";
        }
        String base64IvString = null;
        // 加密失败时返回空字符串
        String cipherString = text;
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // No parameter spec is given, so the provider picks a fresh IV for each call, which is
            // read back afterwards with getIV.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] plainBytes = text.getBytes(CHAR_SET);
            // The output holds the ciphertext followed by the GCM tag, and decrypt feeds both back
            // into doFinal.
            byte[] cipherText = cipher.doFinal(plainBytes);

            // Base64 output never contains '#', so the separator stays unambiguous for decrypt's
            // split.
            cipherString = new String(Base64.encode(cipherText, Base64.DEFAULT), CHAR_SET);

            Arrays.fill(cipherText, (byte) 0);

            // Without the IV the ciphertext could not be decrypted, so a missing IV returns empty
            // rather than a half result.
            byte[] iv = cipher.getIV();
            if (null == iv) {
                return "";
            }
            try {
                base64IvString = new String(Base64.encode(iv, Base64.DEFAULT), CHAR_SET);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                TLog.e(TAG, "encrypt UnsupportedEncodingException: " + e.getMessage());
            }
        } catch (NoSuchAlgorithmException e) {
            TLog.e(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            TLog.e(TAG, "encrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            TLog.e(TAG, "encrypt,InvalidKeyException");
        } catch (UnsupportedEncodingException e) {
            TLog.e(TAG, "encrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            TLog.e(TAG, "encrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            TLog.e(TAG, "encrypt,BadPaddingException");
        }
        // base64IvString is set only after encryption succeeded, so null means failure.
        if (base64IvString == null) {
            return "";
        }
        // Builds the Base64 IV, then '#', then the Base64 ciphertext plus tag, which are the two
        // parts decrypt expects.
        return base64IvString + "#" + cipherString;
    }

    /**
     * Returns the AES key stored under the alias, creating and storing it if no secret key is
     * present; returns null for an empty alias or any caught keystore failure.
     */
    private static SecretKey getSecretKey(String keyAlias) {
        if (TextUtils.isEmpty(keyAlias)) {
            return null;
        }

        SecretKey nullableSecretKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_ANDROID_STORE);
            // The Android keystore must be loaded before use, and it takes no stream or password,
            // hence null.
            keyStore.load(null);
            // Keystore entries here carry no password; an entry that is not a SecretKey is treated
            // as absent.
            Key key = keyStore.getKey(keyAlias, null);
            if (key instanceof SecretKey) {
                nullableSecretKey = (SecretKey) key;
            }

            // The new key is limited to encryption and decryption in GCM mode without padding,
            // matching AES_MODE; the keystore rejects this key in any other mode at cipher init.
            if (nullableSecretKey == null) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                        PROVIDER_ANDROID_STORE);
                KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(keyAlias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(
                        KeyProperties.BLOCK_MODE_GCM).setKeySize(KEY_SIZE).setEncryptionPaddings(
                        KeyProperties.ENCRYPTION_PADDING_NONE).build();
                keyGenerator.init(spec);
                nullableSecretKey = keyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException e) {
            TLog.e(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            TLog.e(TAG, "encrypt,KeyStoreException");
        } catch (IOException e) {
            TLog.e(TAG, "encrypt,IOException");
        } catch (CertificateException e) {
            TLog.e(TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException e) {
            TLog.e(TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException e) {
            TLog.e(TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException e) {
            TLog.e(TAG, "encrypt,InvalidAlgorithmParameterException");
        }

        return nullableSecretKey;
    }
}
