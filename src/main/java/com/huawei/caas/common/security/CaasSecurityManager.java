/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, and frames each result as
 * the length of the Base64 IV, a '|' separator, the Base64 IV and then the Base64 ciphertext.
 * getKey picks the key by alias: a key held in the Android key store, a key built from a byte
 * array that UspCfg returns, or the key store key that generateKey fetches or creates on first
 * use. encrypt and decrypt both use that last key, so text from encrypt is read back by decrypt
 * through newdecrypt. decryptWithKeyStore and decryptWithOldKey parse the same framing but use the
 * other two keys. Most failures are logged and end as an empty string rather than an exception.
 */
package com.huawei.caas.common.security;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHisign;
import com.huawei.usp.UspSys;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CaasSecurityManager类用于提供加密和解密能力
 */
public class CaasSecurityManager {

    private static final String LOG_TAG = "CaasSecurityManager";

    // 无效值，占位用
    private static final int INVALID_INDEX = -1;

    /**
     * 对字节数组加密
     *
     * @param bytes 要加密的字节数组
     * @return String 加密后的字符串
     */
    public static String encrypt(byte[] bytes) {
        // The same empty string is returned for null or empty input, for a missing key and for any
        // caught exception, so callers can't tell these cases apart.
        String encryptedStr = "";
        byte[] encryptedByte;
        if (bytes == null || bytes.length <= 0) {
            HwLogUtil.e(LOG_TAG, "encrypt bytes is null!");
            return encryptedStr;
        }
        // Resolved through generateKey, so the key store entry is created the first time it is
        // missing; a null key means that step failed and was logged there.
        SecretKey key = getKey("com_huawei_caas_newkey");
        if (key == null) {
            return encryptedStr;
        }
        try {
            Cipher encrypt = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is passed, so the cipher chooses one itself; it has to be read back with getIV
            // after init so that decryption can reuse it.
            encrypt.init(Cipher.ENCRYPT_MODE, key);
            encryptedByte = encrypt.doFinal(bytes);
            encryptedStr = new String(Base64.encode(encryptedByte, Base64.DEFAULT), StandardCharsets.UTF_8);
            byte[] salt = encrypt.getIV();
            String base64SaltString = new String(Base64.encode(salt, Base64.DEFAULT), StandardCharsets.UTF_8);
            // The length prefix tells the reader where the IV text ends, since nothing else
            // separates it from the ciphertext; an encoded IV 'abc' and ciphertext 'XYZ' would
            // give '3|abcXYZ'.
            encryptedStr = new StringBuffer().append(base64SaltString.length()).append("|")
                    .append(base64SaltString).append(encryptedStr).toString();
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,InvalidKeyException");
        } catch (IllegalBlockSizeException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,BadPaddingException");
        } catch (Exception e) {
            HwLogUtil.e(LOG_TAG, "encrypt, Exception");
        }
        return encryptedStr;
    }

    /**
     * encrypt 字符串加密
     *
     * @param str 加密明文
     * @return encrypt cypher text
     */
    public static String encrypt(String str) {
        if (TextUtils.isEmpty(str)) {
            HwLogUtil.e(LOG_TAG, "encrypt plain text is null!");
            return "";
        }
        // Text becomes UTF-8 bytes here and both decrypt paths read the plaintext back as UTF-8,
        // so strings round-trip unchanged.
        return encrypt(str.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * decrypt 字符串解密
     *
     * @param str 加密及后的字符串
     * @return decrypt plain text
     */
    public static String decrypt(String str) {
        if (TextUtils.isEmpty(str)) {
            HwLogUtil.e(LOG_TAG, "decrypt cipher text is null!");
            return "";
        }
        // Uses the generated key store key, the same key that encrypt uses.
        return newdecrypt(str);
    }

    /**
     * decryptWithKey 使用密钥解密
     *
     * @param cypher 加密文本
     * @param key 密钥
     * @return 解密明文
     */
    private static String decryptWithKey(String cypher, SecretKey key) {
        // Parses the framing inline: the number before the first '|' is the length of the IV text
        // that follows it, and everything after that IV text is the ciphertext.
        String decryptedStr = "";
        try {
            if (key == null) {
                HwLogUtil.e(LOG_TAG, "decrypt key is null!");
                return decryptedStr;
            }
            int index = cypher.indexOf("|");
            if (index == INVALID_INDEX) {
                HwLogUtil.e(LOG_TAG, "decrypt get header len fail!");
                return decryptedStr;
            }
            // A non-numeric header throws NumberFormatException, and a negative length or one past
            // the end makes substring throw StringIndexOutOfBoundsException; both are caught below
            // and give an empty string.
            Integer saltLen = Integer.valueOf(cypher.substring(0, index));
            String saltStr = cypher.substring(index + 1, index + 1 + saltLen);
            String newCypher = cypher.substring(index + 1 + saltLen);
            byte[] salt = Base64.decode(saltStr, Base64.NO_WRAP);
            if (TextUtils.isEmpty(saltStr) || salt == null) {
                HwLogUtil.e(LOG_TAG, "decrypt salt value is null!");
                return decryptedStr;
            }
            Cipher decrypt = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The IV from the header must be passed explicitly; with a wrong IV, CBC garbles the
            // first block, and with a wrong key the padding check usually fails with
            // BadPaddingException.
            decrypt.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(salt));
            byte[] encryptedBytes = Base64.decode(newCypher, Base64.NO_WRAP);
            byte[] decryptedByte = decrypt.doFinal(encryptedBytes);
            // Read as UTF-8 to match how encrypt(String) turned the text into bytes.
            decryptedStr = new String(decryptedByte, StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidAlgorithmParameterException
                | BadPaddingException
                | InvalidKeyException
                | IllegalBlockSizeException
                | StringIndexOutOfBoundsException
                | NumberFormatException exception) {
            HwLogUtil.e(LOG_TAG, "decrypt failed! " + exception.getClass().getSimpleName());
        }
        return decryptedStr;
    }

    /**
     * decryptWithKeyStore Get KeyStore 解密
     *
     * @param str 密文
     * @return 明文
     */
    public static String decryptWithKeyStore(String str) {
        if (TextUtils.isEmpty(str)) {
            HwLogUtil.e(LOG_TAG, "keyStore decrypt cipher text is null!");
            return "";
        }
        HwLogUtil.d(LOG_TAG, "key store decrypt");
        // Looks the alias up in the Android key store only and creates nothing, so an absent entry
        // makes getKey return null and this method returns an empty string.
        return decryptWithKey(str, getKey("com_huawei_caas_key_decrypt"));
    }

    /**
     * decryptWithOldKey 旧密钥解密
     *
     * @param str 密文
     * @return 明文
     */
    public static String decryptWithOldKey(String str) {
        if (TextUtils.isEmpty(str)) {
            HwLogUtil.e(LOG_TAG, "decrypt cipher text is null!");
            return "";
        }
        // Uses the key built from the byte array that UspCfg returns instead of a key store entry.
        return decryptWithKey(str, getKey("com_huawei_caas_key"));
    }

    /**
     * Returns the AES key stored under the new-key alias and creates it on the first call; later
     * calls find the stored entry and reuse it, so text from encrypt can still be decrypted later.
     */
    private static SecretKey generateKey() {
        SecretKey key = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android key store must be loaded, here with a null parameter, before any lookup.
            keyStore.load(null);
            Key encryptKey = keyStore.getKey("com_huawei_caas_newkey", null);
            if (encryptKey instanceof SecretKey) {
                key = (SecretKey) encryptKey;
            }
            // A key is generated only when no SecretKey is stored under the alias, so an existing
            // key is never replaced.
            if (key == null) {
                KeyGenerator keyGenerator =
                        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                // Limits the key to CBC with PKCS7 padding for encrypting and decrypting, which
                // matches the transformation used by encrypt and newdecrypt; the key store would
                // refuse the key in Cipher.init for any other mode.
                keyGenerator.init(new KeyGenParameterSpec.Builder("com_huawei_caas_newkey",
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                key = keyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,KeyStoreException");
        } catch (IOException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,IOException");
        } catch (CertificateException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,InvalidAlgorithmParameterException");
        } catch (ProviderException e) {
            HwLogUtil.e(LOG_TAG, "encrpty, ProviderException");
        } catch (NullPointerException e) {
            HwLogUtil.e(LOG_TAG, "encrpty, NullPointerException");
        } catch (Exception e) {
            HwLogUtil.e(LOG_TAG, "encrpty, Exception");
        }
        // Null when any step threw; the cause is only logged.
        return key;
    }

    /**
     * Maps each of three fixed aliases to a key; any other alias is logged and gives null.
     */
    private static SecretKey getKey(String alias) {
        SecretKey key = null;
        if ("com_huawei_caas_key_decrypt".equals(alias)) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                Key encryptKey = keyStore.getKey(alias, null);
                if (encryptKey instanceof SecretKey) {
                    key = (SecretKey) encryptKey;
                } else {
                    HwLogUtil.e(LOG_TAG, "KeyStore getKey failed!");
                }
            } catch (NoSuchAlgorithmException
                    | CertificateException
                    | KeyStoreException
                    | UnrecoverableKeyException
                    | IOException e) {
                HwLogUtil.e(LOG_TAG, "get KeyStore failed!");
            }
        } else if ("com_huawei_caas_key".equals(alias)) {
            // Builds the key from the byte array UspCfg returns; the array length sets the AES key
            // size, and no Android key store entry is involved.
            UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
            byte[] key2 = uspCfg.getDecByteArray(55);
            if (key2 == null) {
                HwLogUtil.e(LOG_TAG, "caas key is null");
                return null;
            }
            key = new SecretKeySpec(key2, KeyProperties.KEY_ALGORITHM_AES);
        } else if ("com_huawei_caas_newkey".equals(alias)) {
            // Goes through generateKey, so the key is created if missing and encrypt and
            // newdecrypt work even when init has not run.
            key = generateKey();
        } else {
            HwLogUtil.e(LOG_TAG, "no support, alias:" + alias);
        }
        return key;
    }

    /**
     * Creates the key store key before the first encrypt or decrypt, since later generateKey calls
     * find and reuse it, and then builds the root factor through UspHisign.
     */
    public static void init(Context context) {
        HwLogUtil.i(LOG_TAG, "init.");
        // 初始化密钥
        generateKey();
        // 初始化信任根
        UspHisign.buildRootFactor(UspSys.getInitialInstanceId());
    }

    /**
     * Reverses encrypt: it gets the same key, splits the framed string into IV text and
     * ciphertext, decodes both and decrypts, and every failure returns an empty string.
     */
    public static String newdecrypt(String str) {
        // 获取或生成密钥
        SecretKey key = getKey("com_huawei_caas_newkey");
        if (key == null) {
            return "";
        }

        // 拆分IV和密文
        String encodeSaltStr;
        String encodeStr;
        try {
            String[] strings = splitIvAndText(str);
            encodeSaltStr = strings[0];
            encodeStr = strings[1];
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return "";
        }

        byte[] salt;
        try {
            salt = Base64.decode(encodeSaltStr.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(LOG_TAG, "decrypt salt decode fail!");
            return "";
        }
        // An empty IV text leaves nothing to initialise CBC with, so it is rejected before the
        // cipher is set up.
        if (TextUtils.isEmpty(encodeSaltStr) || salt == null) {
            HwLogUtil.e(LOG_TAG, "decrypt salt value is null!");
            return "";
        }
        String decryptedStr = "";
        try {
            Cipher decrypt = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The IV comes from the framed input because encrypt let the cipher choose it.
            decrypt.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(salt));
            // 解密
            byte[] encryptedBytes =
                    Base64.decode(encodeStr.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            byte[] decryptedByte = decrypt.doFinal(encryptedBytes);
            decryptedStr = new String(decryptedByte, StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,InvalidAlgorithmParameterException");
        } catch (IllegalBlockSizeException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,BadPaddingException");
        } catch (Exception e) {
            HwLogUtil.e(LOG_TAG, "decrypt, Exception");
        }
        return decryptedStr;
    }

    /**
     * For '3|abcXYZ' the index is 1, the length is 3, the IV text is 'abc' (characters 2 to 4) and
     * the ciphertext is 'XYZ'.
     */
    private static String[] splitIvAndText(String cypher) throws IllegalArgumentException {
        if (TextUtils.isEmpty(cypher)) {
            // Empty input, a missing '|' and a non-numeric length all surface as
            // IllegalArgumentException, which newdecrypt catches.
            throw new IllegalArgumentException();
        }
        String[] strings = new String[2];
        String encodeSaltStr;
        String encodeStr;
        int index = cypher.indexOf("|");
        if (index == INVALID_INDEX) {
            HwLogUtil.e(LOG_TAG, "decrypt get header len fail!");
            throw new IllegalArgumentException();
        }
        int templen;
        try {
            templen = Integer.parseInt(cypher.substring(0, index));
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, "decrypt parse header len fail!");
            throw new IllegalArgumentException();
        }

        // saltLen |编码得到的saltString |加密输出的string
        // 数字 | base64 e(IV) | base64 encrypt
        encodeSaltStr = cypher.substring(index + 1, index + 1 + templen);
        // The previous substring throws StringIndexOutOfBoundsException when the length is
        // negative or longer than the rest of the text, and newdecrypt catches that as well.
        encodeStr = cypher.substring(index + 1 + templen);

        strings[0] = encodeSaltStr;
        strings[1] = encodeStr;
        return strings;
    }
}
