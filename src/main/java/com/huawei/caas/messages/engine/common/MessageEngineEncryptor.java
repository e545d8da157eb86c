/*
 * Encrypts and decrypts strings with AES in GCM mode, using a key that getSecretKey keeps in the
 * Android Keystore under one alias and creates on first use. encrypt emits the character count of
 * the Base64 IV, then a '|', then the Base64 IV and the Base64 ciphertext joined together.
 * splitIvAndText parses that header so decrypt can rebuild the GCM parameters. A ProviderException
 * raised during key generation is not caught and reaches the caller of either method.
 */
package com.huawei.caas.messages.engine.common;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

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
import javax.crypto.spec.GCMParameterSpec;

public final class MessageEngineEncryptor {
    private static final String TAG = MessageEngineEncryptor.class.getSimpleName();

    private static final String AES_MODE = "AES/GCM/NoPadding";

    private static final String KEY_ALIAS = "message_engine_key";

    /**
     * Number of leading IV bytes that decrypt hands to GCMParameterSpec. A decoded IV shorter than
     * this makes the spec constructor throw, which decrypt turns into an empty result.
     */
    private static final int IV_LENGTH = 12;

    private static final int AES_KEY_LENGTH = 128;

    private static final String CHAR_SET = "UTF-8";

    private static final String PROVIDER_ANDROID_KEY_STORE = "AndroidKeyStore";

    private static final int INVALID_INDEX = -1;

    private MessageEngineEncryptor() {}

    public static String encrypt(String text) throws ProviderException {
        if (TextUtils.isEmpty(text)) {
            Log.e(TAG, "encrypt text is empty!");
            return text;
        }

        SecretKey secretKey = getSecretKey();
        if (secretKey == null) {
            Log.e(TAG, "encrypt secretKey is null!");
            return text;
        }

        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // No IV is passed, so the cipher picks one during init. It is read back with getIV and
            // must travel with the ciphertext, or decrypt cannot rebuild the spec.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] encryptedBytes = cipher.doFinal(text.getBytes(CHAR_SET));

            // From here text holds the Base64 ciphertext. If an exception is caught before this
            // assignment, text is still the plaintext argument, and that is what the method
            // returns.
            text = new String(Base64.encode(encryptedBytes, Base64.DEFAULT), CHAR_SET);
            byte[] iv = cipher.getIV();
            String ivStr = new String(Base64.encode(iv, Base64.DEFAULT), CHAR_SET);
            // The length prefix is needed because the IV and the ciphertext are joined with no
            // separator. Example: a 12-byte IV encodes to 16 Base64 characters plus the newline
            // that Base64.DEFAULT appends, so the result starts with "17|" followed by those 17
            // characters.
            text = new StringBuffer().append(ivStr.length()).append("|").append(ivStr).append(text).toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "encrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            Log.e(TAG, "encrypt,InvalidKeyException");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encrypt,UnsupportedEncodingException");
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "encrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Log.e(TAG, "encrypt,BadPaddingException");
        } catch (Exception e) {
            Log.e(TAG, "encrypt,Eeception");
        }

        return text;
    }

    /**
     * Reverses encrypt: it splits the header, decodes the IV, rebuilds the GCM spec and decrypts
     * with the same keystore key. GCM verifies its tag, so text encrypted under a different key,
     * or altered after encryption, fails in doFinal and yields an empty string.
     */
    public static String decrypt(String text) throws ProviderException {
        String salt = "";
        String encryptedText = "";
        try {
            String[] strArray = splitIvAndText(text);
            salt = strArray[0];
            encryptedText = strArray[1];
        } catch (IllegalArgumentException e) {
            // Null, empty or malformed input ends here with an empty string: no '|', a non-numeric
            // length, or a length out of range.
            return "";
        }

        byte[] iv = null;
        try {
            iv = Base64.decode(salt.getBytes(CHAR_SET), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "decrypt salt value,UnsupportedEncodingException");
        }

        // A header length of 0 gives an empty salt, which is rejected here before the key is
        // fetched.
        if (TextUtils.isEmpty(salt) || iv == null) {
            Log.e(TAG, "decrypt salt value is null!");
            return "";
        }
        SecretKey secretKey = getSecretKey();
        if (secretKey == null) {
            Log.e(TAG, "decrypt secretKey is null!");
            return "";
        }

        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);

            // Uses a 128-bit tag and the first IV_LENGTH bytes of the decoded IV. Base64.decode
            // skips the newline that the Base64.DEFAULT output from encrypt contains.
            GCMParameterSpec spec = new GCMParameterSpec(AES_KEY_LENGTH, iv, 0, IV_LENGTH);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

            byte[] encryptedBytes = Base64.decode(encryptedText.getBytes(CHAR_SET), Base64.DEFAULT);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            text = new String(decryptedBytes, CHAR_SET);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "decrypt,NoSuchAlgorithmException");
            return "";
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "decrypt,NoSuchPaddingException");
            return "";
        } catch (InvalidKeyException e) {
            Log.e(TAG, "decrypt,InvalidKeyException");
            return "";
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, "decrypt,InvalidAlgorithmParameterException");
            return "";
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "decrypt,UnsupportedEncodingException");
            return "";
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "decrypt,IllegalBlockSizeException");
            return "";
        } catch (BadPaddingException e) {
            Log.e(TAG, "decrypt,BadPaddingException");
            return "";
        } catch (Exception e) {
            Log.e(TAG, "decrypt,Eeception");
            return "";
        }

        return text;
    }

    /**
     * Reads the decimal count before the first '|' and cuts that many characters as the IV text;
     * everything after them is the ciphertext text. Base64 never produces '|', so the first '|' is
     * the header separator. Example: for "17|" plus 17 IV characters plus the ciphertext, len is
     * 17, the IV is substring(3, 20) and the ciphertext runs from index 20.
     */
    private static String[] splitIvAndText(String text) throws IllegalArgumentException {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException();
        }

        int index = text.indexOf("|");
        if (index == INVALID_INDEX) {
            Log.e(TAG, "decrypt get header len fail!");
            throw new IllegalArgumentException();
        }

        String[] strArray = new String[2];
        try {
            int len = Integer.parseInt(text.substring(0, index));
            index++;
            // A len that is negative or larger than what follows the '|' is reported as
            // IllegalArgumentException.
            strArray[0] = text.substring(index, index + len);
            strArray[1] = text.substring(index + len);
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            Log.e(TAG, "decrypt parse header len fail!");
            throw new IllegalArgumentException();
        }
        return strArray;
    }

    /**
     * Loads the Android Keystore (load(null) must run before entries are read) and returns the AES
     * key stored under KEY_ALIAS. If no SecretKey is stored there, it generates a 128-bit GCM
     * no-padding key for encryption and decryption under that alias, so later calls find it.
     * Checked keystore errors return null, and both callers treat null as a failure.
     */
    private static SecretKey getSecretKey() throws ProviderException {
        SecretKey secretKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_ANDROID_KEY_STORE);
            keyStore.load(null);
            Key key = keyStore.getKey(KEY_ALIAS, null);
            secretKey = key instanceof SecretKey ? (SecretKey) key : null;
            if (secretKey == null) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER_ANDROID_KEY_STORE);
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(AES_KEY_LENGTH)
                    .build());
                secretKey = keyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encrypt,NoSuchAlgorithmException");
            return null;
        } catch (KeyStoreException e) {
            Log.e(TAG, "encrypt,KeyStoreException");
            return null;
        } catch (IOException e) {
            Log.e(TAG, "encrypt,IOException");
            return null;
        } catch (CertificateException e) {
            Log.e(TAG, "encrypt,CertificateException");
            return null;
        } catch (UnrecoverableEntryException e) {
            Log.e(TAG, "encrypt,UnrecoverableEntryException");
            return null;
        } catch (NoSuchProviderException e) {
            Log.e(TAG, "encrypt,NoSuchProviderException");
            return null;
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, "encrypt,InvalidAlgorithmParameterException");
            return null;
        }

        return secretKey;
    }
}
