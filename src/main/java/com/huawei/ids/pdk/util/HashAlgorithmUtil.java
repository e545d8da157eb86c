/*
 * Computes a file's SHA-256 digest and renders it as lowercase hex. The file is streamed through a
 * fixed 4096-byte buffer, so the whole file is never held in memory. A failure to obtain the
 * algorithm or to open or read the file yields an empty Optional, and the stream is closed in
 * every case.
 */
package com.huawei.ids.pdk.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;

/**
 * Hash算法
 *
 */
public class HashAlgorithmUtil {
    private static final String SHA256 = "SHA-256";

    private static final int HEX_VALUE = 0xFF;

    private static final int BUFFER_SIZE = 4096;

    private static final String TAG = "HashAlgorithmUtil";

    private HashAlgorithmUtil() {
    }

    private static String bufferToHex(byte[] buffer) {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte temp : buffer) {
            // The mask turns the signed byte into 0..255, so -1 gives "ff" rather than a
            // sign-extended value. One-digit results, such as 0x0A giving "a", get a leading 0,
            // which keeps two characters per byte and 64 for the whole digest.
            String hex = Integer.toHexString(temp & HEX_VALUE);
            if (hex.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hex);
        }

        return stringBuilder.toString();
    }

    /**
     * 获取文件SHA-256值
     *
     * @param fileName 文件名称
     * @return SHA-256字符串
     */
    public static Optional<String> getFileSha256(String fileName) {
        IdsLog.i(TAG, "encryptFile");

        MessageDigest messageDigest;
        FileInputStream fileInputStream = null;
        String fileHashValue = null;
        try {
            messageDigest = MessageDigest.getInstance(SHA256);
            fileInputStream = new FileInputStream(fileName);
            byte[] buffer = new byte[BUFFER_SIZE];

            int len;
            // Only the len bytes actually read are hashed, so a short final read does not add
            // stale buffer contents.
            while ((len = fileInputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }

            fileHashValue = bufferToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            IdsLog.e(TAG, "encryptFile NoSuchAlgorithmException is ");
        } catch (IOException e) {
            IdsLog.e(TAG, "encryptFile IOException is ");
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    IdsLog.e(TAG, "close File IOException.");
                }
            }
        }
        return fileHashValue == null ? Optional.empty() : Optional.of(fileHashValue);
    }
}
