/*
 * Produces lowercase hex SHA-256 digests of strings and files. generateFileSignature hashes a
 * whole file in 1024-byte reads, while generateSimpleSignature hashes sampled 1024-byte blocks
 * spread across the file for a quicker fingerprint. Both file methods turn the digest into text
 * through getSha256FromMessageDigest, which pads it to the width TypeEnum gives. encrypt hashes a
 * UTF-8 string and hex-encodes each byte as two characters via getString. Failures yield null.
 */
package com.huawei.caas.messages.rcsutil;

import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Digest and file signature tool class
 *
 */
public class EncryptUtil {
    private static final String TAG = EncryptUtil.class.getSimpleName();

    /**
     * Mask that converts a signed byte to its unsigned int value.
     */
    private static final int CHNAGE_BYTE_TO_CORRECT_INT = 255;

    /**
     * Hex strings shorter than this get a leading zero in getString, so every byte becomes two
     * characters.
     */
    private static final int VALIDE_LENGTH_LOWER_LIMITE = 2;

    private static final String AES_MODE = KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
            + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    private static final String CHAR_SET = "UTF-8";

    /**
     * Target number of sampled parts in generateSimpleSignature; the skip step is derived from it.
     */
    private static final long SIGNATURE_SAMPLE = 10;

    private static final int ENCRYPT_QUEUE_LENGTH = 4096;

    private static final int FILE_READ_BUFFER_SIZE = 1024;

    private static final String SHARED_PREF_KEY = "encrypt_iv";

    private static final String KEY_ALIAS = "voip_key";

    private static final String PROVIDER_ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * Radix passed to BigInteger.toString, giving hexadecimal text.
     */
    private static final int BIG_INT_LENGTH = 16;

    private EncryptUtil() {
    }

    /**
     * Hashes the whole file in order; returns null for null arguments, I/O or algorithm errors,
     * and for an empty file.
     */
    public static String generateFileSignature(File file, TypeEnum typeEnum) {
        if (file == null || typeEnum == null) {
            HwLogUtil.e(TAG, "generateFileSignature file or typeEnum is null.");
            return null;
        }
        MessageDigest messageDigest;
        byte[] messageDigestBytes;
        try (InputStream fis = new FileInputStream(file)) {
            messageDigest = MessageDigest.getInstance(typeEnum.getType());
            byte[] buffer = new byte[FILE_READ_BUFFER_SIZE];
            int len = fis.read(buffer);
            boolean isUpdate = false;
            // Stops when read returns -1 at end of file, or 0.
            while (len > 0 && len <= FILE_READ_BUFFER_SIZE) {
                messageDigest.update(buffer, 0, len);
                isUpdate = true;
                len = fis.read(buffer);
            }
            // An empty file never reaches update, so it gets null instead of the digest of no
            // bytes.
            messageDigestBytes = isUpdate ? messageDigest.digest() : null;
            if (messageDigestBytes == null) {
                HwLogUtil.e(TAG, "signature get null. isUpdate = " + isUpdate);
                return null;
            }
        } catch (IOException e) {
            HwLogUtil.e(TAG, "generateFileSignature IOException.");
            return null;
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(TAG, "generateFileSignature NoSuchAlgorithmException.");
            return null;
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "generateFileSignature IllegalArgumentException.");
            return null;
        }

        return getSha256FromMessageDigest(messageDigestBytes, typeEnum);
    }

    /**
     * Unlike generateFileSignature, an empty file here still yields the digest of no bytes, and
     * files under 10,240 bytes have a step of 0 and are hashed completely.
     */
    public static String generateSimpleSignature(File file, TypeEnum typeEnum) {
        if (file == null || typeEnum == null) {
            HwLogUtil.e(TAG, "generateSimpleSignature param is null.");
            return null;
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(typeEnum.getType());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        byte[] buffer = new byte[FILE_READ_BUFFER_SIZE];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long fileSize = raf.length();
            // Sample one buffer, then skip ahead so that about SIGNATURE_SAMPLE parts of the file are hashed
            long step = fileSize / (SIGNATURE_SAMPLE * FILE_READ_BUFFER_SIZE) * FILE_READ_BUFFER_SIZE;
            int len = raf.read(buffer);
            // cursor is a long, so offsets past 2 GiB are held exactly.
            long cursor = 0;
            while (len > 0) {
                messageDigest.update(buffer, 0, len);
                cursor += len;
                // Example for 102,400 bytes: step = 102400 / 10240 * 1024 = 10,240, so blocks are
                // read at 0, 11,264, 22,528 and so on; once cursor + step + 1024 is no longer
                // below the size (at 91,136) the remaining tail is read sequentially.
                if (step > 0 && (cursor + step) + FILE_READ_BUFFER_SIZE < fileSize) {
                    cursor += step;
                    raf.seek(cursor);
                }
                len = raf.read(buffer);
            }
        } catch (IOException e) {
            HwLogUtil.e(TAG, "generateFileSignature method IOException.");
            return null;
        }

        return getSha256FromMessageDigest(messageDigest.digest(), typeEnum);
    }

    private static String getSha256FromMessageDigest(byte[] messageDigestBytes, TypeEnum typeEnum) {
        // Signum 1 reads the bytes as a positive number, but toString drops leading zero digits.
        BigInteger bigInteger = new BigInteger(1, messageDigestBytes);
        String sha256Str = bigInteger.toString(BIG_INT_LENGTH);
        // Pads to 64 characters with spaces and turns them into '0'; a digest beginning 0x00 0x1f
        // prints as 62 characters and regains its two leading zeros.
        return String.format(Locale.ROOT, typeEnum.getFormat(), sha256Str).replace(' ', '0');
    }

    /**
     * Use sha-256 sha256Encryption to generate an irreversible signature, the length is 64 characters.
     *
     * @param strSrc Data to generate sha-256 signature.
     * @return The signature of the 64-bit length generated using sha-256. If an error is reported,
     * null is returned.
     */
    public static String encrypt(String strSrc) {
        // Null or empty input returns null, so the empty string has no hash here.
        if (TextUtils.isEmpty(strSrc)) {
            HwLogUtil.e(TAG, "encrypt strSrc is null.");
            return null;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(strSrc.getBytes(StandardCharsets.UTF_8));
            return getString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String getString(byte[] bates) {
        StringBuffer su = new StringBuffer();
        for (byte b : bates) {
            // Change the byte to a correct value.
            int ab = b & CHNAGE_BYTE_TO_CORRECT_INT;
            String hexString = Integer.toHexString(ab);
            // For example 0x0a becomes "a" and is emitted as "0a".
            if (hexString.length() < VALIDE_LENGTH_LOWER_LIMITE) {
                su.append(0);
            }
            su.append(hexString);
        }
        return su.toString();
    }

    /**
     * Enumeration of representation form of encryption algorithm
     *
     */
    public enum TypeEnum {
        /**
         * Message digest SHA-256, formatted as 64 hex characters.
         */
        SHA256("SHA-256", "%64s");

        /**
         * Algorithm name passed to MessageDigest.getInstance.
         */
        private String type;

        /**
         * Format string whose width sets the padded length of the hex digest.
         */
        private String format;

        TypeEnum(String type, String format) {
            this.type = type;
            this.format = format;
        }

        public String getType() {
            return this.type;
        }

        public String getFormat() {
            return format;
        }
    }
}
