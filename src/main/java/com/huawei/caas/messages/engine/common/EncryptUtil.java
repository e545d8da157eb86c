package com.huawei.caas.messages.engine.common;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

/**
 * Hashing and signing util class
 *
 */
public class EncryptUtil {
    private static final String TAG = EncryptUtil.class.getSimpleName();

    private static final int FILE_READ_BUFFER_SIZE = 128 * 1024;

    private static final long SIGNATURE_SAMPLE = 10L;

    private static final int FAST_FILE_READ_BUFFER_SIZE = 1024 * 1024;

    private static final long BIG_FILE_SAMPLE = 2048L;

    /**
     * Valid length lower limit
     */
    private static final int VALIDE_LENGTH_LOWER_LIMITE = 2;

    /**
     * Radix of the hex digest string
     */
    private static final int BIG_INT_LENGTH = 16;

    private static final int CHNAGE_BYTE_TO_CORRECT_INT = 0xFF;

    private EncryptUtil() {
    }

    /**
     * Generate file signature sha256.
     *
     * @param file       file to calculate
     * @param typeEnum   the enum of message digest
     * @return file signature sha256
     */
    public static String generateFileSignature(File file, TypeEnum typeEnum) {
        return generateFileSignature(file, typeEnum, FILE_READ_BUFFER_SIZE);
    }

    /**
     * Obtains the simple file signature. Large files are hashed from sampled
     * blocks only.
     *
     * @param file  the file.
     * @param typeEnum the TypeEnum.
     * @return file signature
     */
    public static String generateSimpleSignature(File file, TypeEnum typeEnum) {
        return generateSampleFileSignature(
                file, FILE_READ_BUFFER_SIZE, SIGNATURE_SAMPLE, typeEnum);
    }

    /**
     * Get message signature
     * @param file file to calculate
     * @param typeEnum the enum of message digest
     * @param fileReadBufferSize buffer size
     * @return file signature
     */
    private static String generateFileSignature(File file, TypeEnum typeEnum, int fileReadBufferSize) {
        if (file == null || typeEnum == null || fileReadBufferSize <= 0) {
            Log.e(TAG, "generateFileSignature file or typeEnum is null.");
            return null;
        }
        if (!file.exists() || !file.isFile()) {
            Log.e(TAG, "generateFileSignature error file not exits.");
            return null;
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            MessageDigest messageDigest = MessageDigest.getInstance(typeEnum.getType());
            byte[] buffer = new byte[fileReadBufferSize];
            int len = 0;
            boolean isUpdate = false;
            while ((len = inputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
                isUpdate = true;
            }

            // An empty file gives no update, and null is returned rather than the digest of empty
            // input.
            byte[] signature = isUpdate ? messageDigest.digest() : null;
            if (signature == null) {
                Log.e(TAG, "signature get null. isUpdate = " + isUpdate);
                return null;
            }
            return getSha256FromMessageDigest(signature, typeEnum);
        } catch (IOException exception) {
            Log.e(TAG, "generateFileSignature IOException.");
        } catch (NoSuchAlgorithmException exception) {
            Log.e(TAG, "generateFileSignature NoSuchAlgorithmException.");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "generateFileSignature IllegalArgumentException.");
        }

        return null;
    }

    /**
     * Generate simple signature.
     * Large data is hashed from sampled blocks only.
     *
     * @param data    the list of data
     * @param typeEnum the type enum.
     * @return the simple signature of data.
     */
    public static String generateSimpleSignature(byte[] data, TypeEnum typeEnum) {
        if (data == null || typeEnum == null) {
            Log.e(TAG, "generateSimpleSignature error.");
            return "";
        }

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(typeEnum.getType());
        } catch (NoSuchAlgorithmException exception) {
            return null;
        }

        long dataLength = data.length;
        // Gap skipped after each block, in whole blocks, so about ten blocks are hashed: for
        // 2,621,440 bytes, 2,621,440 / 1,310,720 = 2 blocks, so 262,144 bytes are skipped.
        long skipLength = dataLength / (FILE_READ_BUFFER_SIZE * SIGNATURE_SAMPLE)
                * FILE_READ_BUFFER_SIZE;
        int size = Math.min(data.length, FILE_READ_BUFFER_SIZE);
        int readBytes = 0;
        for (; size > 0; size = Math.min(data.length - readBytes, FILE_READ_BUFFER_SIZE)) {
            messageDigest.update(data, readBytes, size);
            readBytes = readBytes + size;
            if (skipLength > 0) {
                long readBytesAndSkip = readBytes + skipLength;
                // The skip is taken only if a full block still fits after it; otherwise reading
                // carries on in order to the end.
                if (readBytesAndSkip + FILE_READ_BUFFER_SIZE < dataLength) {
                    readBytes = (int) readBytesAndSkip;
                }
            }
        }

        byte[] signature = messageDigest.digest();
        return getSha256FromMessageDigest(signature, typeEnum);
    }

    public static String generateSimpleSignature(String data, TypeEnum typeEnum) {
        if (TextUtils.isEmpty(data) || typeEnum == null) {
            return null;
        }

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(typeEnum.getType());
        } catch (NoSuchAlgorithmException exception) {
            return null;
        }

        // Length comes from getBytes() in the default charset; it matches the UTF-8 array only
        // where the two encodings agree.
        messageDigest.update(data.getBytes(StandardCharsets.UTF_8), 0, data.getBytes().length);
        byte[] signature = messageDigest.digest();
        return getSha256FromMessageDigest(signature, typeEnum);
    }

    /**
     * Use the private key to sign the data
     *
     * @param data       data
     * @param privateKey private key
     * @return signed data
     */
    public static String ecdsaSign(byte[] data, String privateKey) {
        if (data == null || TextUtils.isEmpty(privateKey)) {
            Log.e(TAG, "ecdsaSign input ERR");
            return null;
        }
        String str = null;
        try {
            byte[] encodedKey = Base64.decode(privateKey.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(encodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(priKey);
            signature.update(data);

            byte[] signed = signature.sign();
            str = new String(Base64.encode(signed, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "ecdsaSign NoSuchAlgorithmException");
        } catch (SignatureException e) {
            Log.e(TAG, "ecdsaSign SignatureException");
        } catch (InvalidKeyException e) {
            Log.e(TAG, "ecdsaSign InvalidKeyException");
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "ecdsaSign InvalidKeySpecException");
        } catch (Exception e) {
            Log.e(TAG, "ecdsaSign serious exception");
        }
        return str;
    }

    /**
     * Uses the public key to verify the signature when the data is received.
     *
     * @param data           data
     * @param orisSignResult signature data
     * @param publicKey      The public key obtained from the server
     * @return Verify data
     */
    public static boolean ecdsaVerify(byte[] data, String orisSignResult, String publicKey) {
        if (data == null || TextUtils.isEmpty(orisSignResult) || TextUtils.isEmpty(publicKey)) {
            Log.e(TAG, "ecdsaVerify input ERR");
            return false;
        }
        boolean isValid = false;
        try {
            byte[] encodedKey = Base64.decode(publicKey.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            X509EncodedKeySpec publicX509 = new X509EncodedKeySpec(encodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            PublicKey pubKey = keyFactory.generatePublic(publicX509);

            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(pubKey);
            signature.update(data);

            byte[] signed = Base64.decode(orisSignResult.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            isValid = signature.verify(signed);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "verification NoSuchAlgorithmException");
        } catch (SignatureException e) {
            Log.e(TAG, "verification SignatureException");
        } catch (InvalidKeyException e) {
            Log.e(TAG, "verification InvalidKeyException");
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "verification InvalidKeySpecException");
        } catch (Exception e) {
            Log.e(TAG, "verification serious exception ");
        }
        return isValid;
    }

    /**
     * sha256 encrypt
     * @param strSrc source string
     * @return encrypted str
     */
    public static String encrypt(String strSrc) {
        String strDes = null;
        if (TextUtils.isEmpty(strSrc)) {
            Log.e(TAG, "encrypt strSrc is null.");
            return strDes;
        }

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(strSrc.getBytes(StandardCharsets.UTF_8));
            strDes = getString(messageDigest.digest());
        } catch (NoSuchAlgorithmException exception) {
            return strDes;
        }

        return strDes;
    }

    /**
     * Use the fast-file signature, Load a limited amount of data and sign the
     * hash value of the data. Uses {@code limited data} and {@code buffer} to
     * avoid OOM.
     * <p>Fast hash algorithm for large files, which Samples only a part of the
     * file and calculates HASH only, and introduces the file size to avoid
     * information loss of files with the same substitution and replacement</p>
     *
     * @param filePath The file path.
     * @return signature
     */
    public static String generateFastFileSignature(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        File file = new File(filePath);
        return generateSampleFileSignature(file, FAST_FILE_READ_BUFFER_SIZE,
                BIG_FILE_SAMPLE, TypeEnum.SHA256);
    }

    private static String generateSampleFileSignature(File file, int sampleSize,
                                                      long sampleTimes, TypeEnum typeEnum) {
        if (file == null || !file.isFile() || typeEnum == null) {
            Log.e(TAG, "generateBigFileSignature error");
            return "";
        }

        if (!file.exists()) {
            Log.e(TAG, "generateSimpleSignature file not exists.");
            return "";
        }

        long fileSize = file.length();
        // Files up to sampleSize * sampleTimes are hashed whole: 128 KiB * 10 = 1.25 MiB for the
        // simple form and 1 MiB * 2048 = 2 GiB for the fast form. The product is computed as a
        // long.
        if (fileSize <= sampleSize * sampleTimes) {
            return generateFileSignature(file, typeEnum, sampleSize);
        }

        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
            MessageDigest messageDigest = MessageDigest.getInstance(typeEnum.getType());
            int readLength = 0;
            long totalReadLength = 0;
            long location = 0;
            // bytes skipped after each sampled block
            long divCount = fileSize / sampleTimes - sampleSize;
            byte[] buffer = new byte[sampleSize];
            while ((readLength = randomAccessFile.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, readLength);
                totalReadLength += readLength;
                location = totalReadLength + divCount;
                // Once the seek would pass the end, reading goes on without skipping until EOF.
                if (location < fileSize) {
                    randomAccessFile.seek(location);
                    totalReadLength = location;
                }
            }
            // Appending the file size keeps files that differ in size from matching on equal
            // samples alone.
            messageDigest.update(ByteBuffer.allocate(Long.BYTES).putLong(fileSize));
            byte[] signature = messageDigest.digest();
            return getSha256FromMessageDigest(signature, TypeEnum.SHA256);
        } catch (IOException exception) {
            Log.e(TAG, "generateFileSignature IOException.");
        } catch (NoSuchAlgorithmException exception) {
            Log.e(TAG, "generateFileSignature NoSuchAlgorithmException.");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "generateFileSignature IllegalArgumentException.");
        }

        return "";
    }

    /**
     * Get the hex string from byte array
     *
     * @param signature byte array of signature
     * @param typeEnum  the TypeEnum
     * @return hex string form signature
     */
    private static String getSha256FromMessageDigest(byte[] signature,
                                                     TypeEnum typeEnum) {
        // Signum 1 makes the digest read as a positive number; leading zero bytes are lost, and
        // the padding below restores them.
        BigInteger signader = new BigInteger(1, signature);
        String digestStr = signader.toString(BIG_INT_LENGTH);
        // "%64s" pads on the left with spaces, which are then turned into '0' to give a fixed
        // 64-digit hex string.
        return String.format(Locale.ROOT, typeEnum.getFormat(),
                digestStr).replace(' ', '0');
    }

    private static String getString(byte[] byteArray) {
        StringBuffer stringBuffer = new StringBuffer();
        for (byte byteArr : byteArray) {
            // Masking with 0xFF turns negative bytes into 0-255, so 0xF0 gives "f0" rather than
            // "fffffff0".
            String hex = Integer.toHexString(byteArr & CHNAGE_BYTE_TO_CORRECT_INT);
            // Single-digit values get a leading zero, so each byte is always two hex chars.
            if (hex.length() < VALIDE_LENGTH_LOWER_LIMITE) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hex);
        }
        return stringBuffer.toString();
    }

    /**
     * Used to generate and verify the signature digest type
     */
    public enum TypeEnum {
        SHA256("SHA-256", "%64s");

        private String type;
        private String format;

        TypeEnum(String type, String format) {
            this.type = type;
            this.format = format;
        }

        public String getType() {
            return type;
        }

        public String getFormat() {
            return format;
        }
    }
}
