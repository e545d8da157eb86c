package com.huawei.base.utils;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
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
 * EncryptUtil for app
 *
 */
public class EncryptUtil {
    private static final String AES_MODE = "AES/CBC/PKCS7Padding";

    private static final String TAG = "EncryptUtil";

    private static final String CHAR_SET = "UTF-8";

    private static final String KEY_ALIAS = "meetime_key";

    private static final String PROVIDER_ANDROID = "AndroidKeyStore";

    private static final int INVALID_INDEX = -1;

    private static final int CHNAGE_BYTE_TO_CORRECT_INT = 0xff;

    private static final int VALIDE_LENGTH_LOWER_LIMITE = 2;

    /**
     * Hashes the value with SHA-256 and returns it as a hex string.
     *
     * @param value value to hash
     * @return hex digest, the value itself if empty, or "" on failure
     */
    public static String encrypt(String value) {
        return encrypt(value, false);
    }

    /**
     * Hashes the value with SHA-256.
     *
     * @param value       value to hash
     * @param isOldFormat true for the old format of signed decimal bytes, false for hex
     * @return digest string, the value itself if empty, or "" on failure
     */
    public static String encrypt(String value, boolean isOldFormat) {
        if (TextUtils.isEmpty(value)) {
            // Null or empty input is returned unchanged, so a null argument yields null rather
            // than "".
            return value;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(value.getBytes(StandardCharsets.UTF_8));
            // digest() resets the MessageDigest, so it must be called exactly once per hash.
            return isOldFormat ? getOldString(messageDigest.digest()) : getString(messageDigest.digest());
        } catch (NoSuchAlgorithmException exception) {
            return "";
        }
    }

    private EncryptUtil() {
    }

    /**
     * Decrypts an AES/CBC/PKCS7Padding value in the form "ivLength|base64Iv base64CipherText"
     * with the key kept in the Android key store.
     *
     * @param value encrypted value
     * @return plain text, or "" on failure
     */
    public static String decrypt(String value) {
        String encryptValue = "";
        String ivParam = "";
        try {
            String[] encryptInfo = splitIvAndText(value);
            ivParam = encryptInfo[0];
            encryptValue = encryptInfo[1];
        } catch (IllegalArgumentException exception) {
            return "";
        }
        byte[] iv;
        try {
            iv = Base64.decode(ivParam.getBytes(CHAR_SET), Base64.DEFAULT);
        } catch (UnsupportedEncodingException exception) {
            LogUtils.error(TAG, "decrypt salt value,UnsupportedEncodingException");
            iv = null;
        } catch (IllegalArgumentException exception) {
            LogUtils.error(TAG, "decrypt salt value,IllegalArgumentException");
            iv = null;
        }
        // Base64 of an empty string decodes to an empty array, not null, so the empty header case
        // is caught by the ivParam check.
        if (TextUtils.isEmpty(ivParam) || iv == null) {
            LogUtils.error(TAG, "decrypt salt value is null!");
            return "";
        }
        SecretKey secretKey = getSecretKey();
        if (secretKey == null) {
            return "";
        }
        String text = "";
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // CBC needs the same 16-byte IV that was used for encryption. A wrong IV corrupts only
            // the first block, and a wrong key usually ends in BadPaddingException.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] bytes = Base64.decode(encryptValue.getBytes(CHAR_SET), Base64.DEFAULT);
            byte[] result = cipher.doFinal(bytes);
            text = new String(result, CHAR_SET);
        } catch (NoSuchAlgorithmException exception) {
            LogUtils.error(TAG, "decrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException exception) {
            LogUtils.error(TAG, "decrypt,NoSuchPaddingException");
        } catch (InvalidKeyException exception) {
            LogUtils.error(TAG, "decrypt,InvalidKeyException");
        } catch (InvalidAlgorithmParameterException exception) {
            LogUtils.error(TAG, "decrypt,InvalidAlgorithmParameterException");
        } catch (UnsupportedEncodingException exception) {
            LogUtils.error(TAG, "decrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException exception) {
            LogUtils.error(TAG, "decrypt,IllegalBlockSizeException");
        } catch (BadPaddingException exception) {
            LogUtils.error(TAG, "decrypt,BadPaddingException");
        } catch (Exception exception) {
            LogUtils.error(TAG, "decrypt, Exception");
        }
        // The result stays "" on any failure, so "" cannot be told apart from a decrypted empty
        // string.
        return text;
    }

    /**
     * Joins the signed decimal values of the bytes.
     *
     * @param bytes bytes to convert
     * @return joined string, or "" if bytes is null
     */
    private static String getOldString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (byte value : bytes) {
            // Each signed byte is appended in decimal with no separator. For example, {-1, 10}
            // gives "-110", so the result cannot be split back into bytes. Changing this would
            // stop values made by the old format from matching.
            buffer.append(value);
        }
        return buffer.toString();
    }

    // Loads the AES key from the Android key store, creating it on first use.
    private static SecretKey getSecretKey() {
        SecretKey key = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_ANDROID);
            // The AndroidKeyStore must be loaded, with a null parameter, before getKey can be
            // called.
            keyStore.load(null);
            Key storeKey = keyStore.getKey(KEY_ALIAS, null);
            if (storeKey instanceof SecretKey) {
                key = (SecretKey) storeKey;
            }
            // A key is generated only when the alias holds no secret key. Replacing an existing
            // key under this alias would leave every value encrypted with the old key
            // undecryptable.
            if (key == null) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER_ANDROID);
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
                // The block mode and padding set here must match AES_MODE. Otherwise, cipher.init
                // in decrypt fails with InvalidKeyException.
                keyGenerator.init(builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                key = keyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException exception) {
            LogUtils.error(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException exception) {
            LogUtils.error(TAG, "encrypt,KeyStoreException");
        } catch (IOException exception) {
            LogUtils.error(TAG, "encrypt,IOException");
        } catch (CertificateException exception) {
            LogUtils.error(TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException exception) {
            LogUtils.error(TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException exception) {
            LogUtils.error(TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException exception) {
            LogUtils.error(TAG, "encrypt,InvalidAlgorithmParameterException");
        } catch (ProviderException exception) {
            LogUtils.error(TAG, "encrpty, ProviderException");
        } catch (Exception exception) {
            LogUtils.error(TAG, "decrypt, Exception");
        }

        // Null is returned when the key store cannot be read or a key cannot be created, and
        // callers must check for it.
        return key;
    }

    /**
     * Converts the bytes to a lower-case hex string.
     *
     * @param arrayByte bytes to convert
     * @return hex string, or "" if arrayByte is null
     */
    private static String getString(byte[] arrayByte) {
        if (arrayByte == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (byte data : arrayByte) {
            // Masking with 0xff maps the signed byte to 0..255, so -1 becomes "ff" instead of
            // "ffffffff". Single-digit results get a leading zero, so 10 becomes "0a", and the
            // output is always two characters per byte.
            String str = Integer.toHexString(data & CHNAGE_BYTE_TO_CORRECT_INT);
            if (str.length() < VALIDE_LENGTH_LOWER_LIMITE) {
                sb.append(0);
            }
            sb.append(str);
        }
        return sb.toString();
    }

    private static String[] splitIvAndText(String encryptInfo) throws IllegalArgumentException {
        if (TextUtils.isEmpty(encryptInfo)) {
            throw new IllegalArgumentException();
        }
        // Only the first "|" counts. Base64 text never contains "|", so the IV and ciphertext
        // cannot be split wrongly by a later one.
        int splitIndex = encryptInfo.indexOf("|");
        if (splitIndex == INVALID_INDEX) {
            LogUtils.error(TAG, "decrypt get header len fail!");
            throw new IllegalArgumentException();
        }
        String[] encryptResult = new String[2];
        // The header before "|" is the length of the IV part that follows it
        String headStr = encryptInfo.substring(0, splitIndex);
        int ivLen;
        try {
            ivLen = Integer.parseInt(headStr);
        } catch (NumberFormatException exception) {
            LogUtils.error(TAG, "decrypt parse header len fail!");
            throw new IllegalArgumentException();
        }
        // The header counts characters, not bytes. For example, "24|" followed by 24 Base64
        // characters carries a 16-byte IV, and the ciphertext is everything after those
        // characters. A negative header or one longer than the rest of the string is rejected
        // with IllegalArgumentException.
        if (ivLen < 0 || ivLen > encryptInfo.length() - splitIndex - 1) {
            LogUtils.error(TAG, "decrypt header len invalid!");
            throw new IllegalArgumentException();
        }
        encryptResult[0] = encryptInfo.substring(splitIndex + 1, splitIndex + 1 + ivLen);
        encryptResult[1] = encryptInfo.substring(splitIndex + 1 + ivLen);
        return encryptResult;
    }
}
