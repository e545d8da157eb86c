/*
 * Encrypts and decrypts byte arrays carried in an AesInfoBean with a single AES-256 key kept in
 * the Android keystore under one fixed alias. The single process-wide instance loads the keystore
 * when first created and generates the key only if the alias is absent, so the same key is reused
 * across app restarts. encrypt reads the bean's origin data and writes back the ciphertext and the
 * IV the cipher chose; decrypt reads the ciphertext and IV and writes back the origin data.
 * Failures are logged and never thrown, so callers learn of them only from output fields left
 * unset.
 */
package com.huawei.hiassistant.voice.wakeup.common;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.wakeup.bean.AesInfoBean;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * android keyStore utils
 */
public class KeyStoreUtils {
    private static final String TAG = "KeyStoreUtils";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile KeyStoreUtils sInstance;
    private KeyStore mKeyStore;
    /**
     * Stays null if loading the keystore or finding the key failed. Since initKeyStore runs only
     * once, in the constructor, isFunctionAvailable then blocks both operations for the life of
     * the instance.
     */
    private SecretKey mSecretKey;

    private static final String AES_MODE = "AES/GCM/NoPadding";
    private static final int KEY_SIZE = 256;
    private static final String CLIENT_CIPHER = "client_cipher";
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    /**
     * GCM authentication tag length in bits; decrypt must use the same value as encryption, and
     * 128 bits add 16 bytes to the ciphertext.
     */
    private static final int AUTHENTICATION_TAG_LENGTH = 128;

    private KeyStoreUtils() {
        initKeyStore();
    }

    public static KeyStoreUtils getInstance() {
        if (sInstance == null) {
            synchronized (KeyStoreUtils.class) {
                if (sInstance == null) {
                    sInstance = new KeyStoreUtils();
                }
            }
        }
        return sInstance;
    }

    private void initKeyStore() {
        try {
            KitLog.info(TAG, "initKeyStore begin");
            mKeyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            if (mKeyStore == null) {
                KitLog.error(TAG, "ANDROID_KEYSTORE is null");
                return;
            }
            // The Android keystore must be loaded, with no input stream, before any key can be
            // read.
            mKeyStore.load(null);
            Key secretKey = mKeyStore.getKey(CLIENT_CIPHER, null);
            if (secretKey == null) {
                generateKey();
                // generateKey stores the new key inside the keystore rather than returning it, so
                // it is read back by alias. If generation failed, this lookup is still null and
                // the next check stops setup.
                secretKey = mKeyStore.getKey(CLIENT_CIPHER, null);
            }
            if (secretKey == null) {
                KitLog.error(TAG, "not exist key:" + CLIENT_CIPHER);
                return;
            }
            if (secretKey instanceof SecretKey) {
                mSecretKey = (SecretKey) secretKey;
            } else {
                KitLog.error(TAG, "key is not SecretKey");
            }
            KitLog.info(TAG, "initKeyStore end");
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            KitLog.error(TAG, "initKeyStore exception");
        } catch (CertificateException | IOException e) {
            KitLog.error(TAG, "load keyStore exception");
        }
    }

    private void generateKey() {
        if (mKeyStore == null) {
            return;
        }
        KitLog.info(TAG, "generateKey begin");
        try {
            // Passing the keystore as provider puts the generated key in that keystore under
            // CLIENT_CIPHER, limited to GCM encryption and decryption without padding at 256 bits.
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", ANDROID_KEYSTORE);
            if (keyGenerator == null) {
                KitLog.error(TAG, "keyGenerator is null");
                return;
            }
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(
                    CLIENT_CIPHER,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(KEY_SIZE)
                    .build();
            keyGenerator.init(keyGenParameterSpec);
            Key secretKey = keyGenerator.generateKey();
            if (secretKey == null) {
                KitLog.error(TAG, "secretKey is null");
                return;
            }
            KitLog.info(TAG, "generateKey end, secretKey:" + secretKey.getAlgorithm());
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException e) {
            KitLog.error(TAG, "generateKey exception");
        }
    }

    /**
     * Both operations need a loaded keystore and a retrieved key; otherwise they log and return
     * without touching the bean.
     */
    private boolean isFunctionAvailable() {
        if (mKeyStore == null || mSecretKey == null) {
            KitLog.error(TAG, "function is not available!");
            return false;
        }
        return true;
    }

    /**
     * Empty arrays count as missing, so a zero-length ciphertext or IV is rejected before any
     * cipher work.
     */
    private boolean isDecryptInfoValid(AesInfoBean beanParam) {
        if (beanParam == null) {
            KitLog.error(TAG, "decrypt Info not Valid, bean is null");
            return false;
        }
        if (beanParam.getEncryptedData() == null || beanParam.getEncryptedData().length <= 0) {
            KitLog.error(TAG, "decrypt Info not Valid, encrypted Data is empty");
            return false;
        }
        if (beanParam.getAesIv() == null || beanParam.getAesIv().length <= 0) {
            KitLog.error(TAG, "decrypt Info not Valid, AesIv Data is empty");
            return false;
        }
        return true;
    }

    private boolean isEncryptInfoValid(AesInfoBean beanParam) {
        if (beanParam == null) {
            KitLog.error(TAG, "encrypt Info not Valid, bean is null");
            return false;
        }
        if (beanParam.getOriginData() == null || beanParam.getOriginData().length <= 0) {
            KitLog.error(TAG, "encrypt Info not Valid, origin data is empty");
            return false;
        }
        return true;
    }

    /**
     * decrypt
     *
     * @param bean AesInfoBean
     */
    public void decrypt(AesInfoBean bean) {
        // Timing starts before the checks, so the cost line is logged even when a check returns
        // early.
        long start = System.currentTimeMillis();
        try {
            if (!isFunctionAvailable()) {
                return;
            }
            if (!isDecryptInfoValid(bean)) {
                return;
            }
            KitLog.info(TAG, "start decrypt");
            Cipher cipher = Cipher.getInstance(AES_MODE);
            if (cipher == null) {
                KitLog.error(TAG, "decrypt cipher is null");
                return;
            }
            // The IV must be exactly the one encrypt stored in the bean. A wrong IV, altered
            // ciphertext or another key fails GCM tag verification with a BadPaddingException
            // subtype, and originData stays as it was.
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(AUTHENTICATION_TAG_LENGTH, bean.getAesIv());
            cipher.init(Cipher.DECRYPT_MODE, mSecretKey, gcmParameterSpec);
            // doFinal checks and strips the trailing 16-byte tag, so 48 bytes of ciphertext yield
            // 32 bytes of origin data.
            byte[] originData = cipher.doFinal(bean.getEncryptedData());
            bean.setOriginData(originData);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            KitLog.error(TAG, "decrypt exception");
        }
        long costTime = System.currentTimeMillis() - start;
        KitLog.info(TAG, "decrypt cost time:" + costTime);
    }

    /**
     * encrypt
     *
     * @param bean AesInfoBean
     */
    public void encrypt(final AesInfoBean bean) {
        long start = System.currentTimeMillis();
        try {
            if (!isFunctionAvailable()) {
                return;
            }
            if (!isEncryptInfoValid(bean)) {
                return;
            }
            KitLog.info(TAG, "start encrypt");
            Cipher cipher = Cipher.getInstance(AES_MODE);
            if (cipher == null) {
                KitLog.error(TAG, "encrypt cipher is null");
                return;
            }
            // No IV is passed, so the provider makes a fresh random one on each call. It is read
            // back after doFinal and must be kept with the ciphertext for decrypt.
            cipher.init(Cipher.ENCRYPT_MODE, mSecretKey);
            // The output carries the 16-byte tag after the encrypted bytes; for example, 32 bytes
            // of origin data become 48 bytes.
            byte[] encryptedData = cipher.doFinal(bean.getOriginData());
            bean.setEncryptedData(encryptedData);
            bean.setAesIv(cipher.getIV());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                IllegalBlockSizeException | BadPaddingException e) {
            KitLog.error(TAG, "encrypt exception");
        }
        long costTime = System.currentTimeMillis() - start;
        KitLog.info(TAG, "encrypt cost time:" + costTime);
    }
}
