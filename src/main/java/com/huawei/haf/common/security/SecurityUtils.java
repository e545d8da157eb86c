/*
 * Hashes a file's contents by streaming them through a SHA-256 MessageDigest in 8 KB chunks. The
 * 32-byte digest is returned as lowercase hex, and any failure gives null instead of an exception.
 */
package com.huawei.haf.common.security;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 安全相关工具
 */
public final class SecurityUtils {
    private static final String TAG = "SecurityUtils";
    private static final int BUFFER_SIZE = 8192;

    private SecurityUtils() {
    }

    /**
     * 计算文件的SHA-256值
     *
     * @param file 文件
     * @return 64个小写十六进制字符; 文件为空、不可读或算法不可用时返回null
     */
    public static String getSha256ForHex(File file) {
        // Directories and missing paths return null before any stream opens; an empty file is
        // still hashed.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte value : messageDigest.digest()) {
                // Masking with 0xFF turns byte -1 into 255, printed "ff". %02x pads 10 to "0a", so
                // 32 bytes always give 64 characters.
                builder.append(String.format("%02x", value & 0xFF));
            }
            return builder.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e(TAG, "getSha256ForHex fail: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
