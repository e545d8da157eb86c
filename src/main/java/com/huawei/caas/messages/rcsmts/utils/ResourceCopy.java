/*
 * Copies one file byte for byte from a source path to a destination path and reports the outcome
 * as a boolean instead of throwing. Both paths are checked for emptiness first, and the
 * destination's parent directory is prepared through FileUtils before any stream is opened.
 */
package com.huawei.caas.messages.rcsmts.utils;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 资源文件拷贝类
 */
public class ResourceCopy {
    /**
     * LOG_TAG
     */
    private static final String LOG_TAG = ResourceCopy.class.getSimpleName();

    /**
     * 读取结束标志
     */
    private static final int MINUS_ONE = -1;

    /**
     * 下载buff偏移量
     */
    private static final int DOWNLOAD_BUFFER_OFFSET_ZERO  = 0;

    /**
     * 下载buff大小
     */
    private static final int DOWNLOAD_BUFFER_SIZE = 1024;

    /**
     * 资源文件拷贝
     *
     * @param resPath 源地址
     * @param destPath 目的地址
     * @return 是否拷贝成功
     */
    public static boolean copyFile(String resPath, String destPath) {
        if (TextUtils.isEmpty(resPath)) {
            HwLogUtil.e(LOG_TAG, "copyFile, resource resPath is empty.");
            return false;
        }

        if (TextUtils.isEmpty(destPath)) {
            HwLogUtil.e(LOG_TAG, "copyFile, destPath resPath is empty.");
            return false;
        }

        // The parent directory comes from the destination path so it can be prepared before the
        // output stream exists; if that step fails, nothing is read or written.
        String destDir = FileUtils.getParentDirectory(destPath);

        if (!FileUtils.recreateValidDestDirectory(destDir)) {
            HwLogUtil.e(LOG_TAG, "Destination path is not a valid directory.");
            return false;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(new File(resPath));
            fos = new FileOutputStream(new File(destPath));

            byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
            // Data moves in 1024-byte chunks, and each write uses only the count the read
            // returned, so a 2348-byte file is written as 1024, 1024 and then 300 bytes, with no
            // padding.
            int length = fis.read(buffer);

            while (length != MINUS_ONE) {
                fos.write(buffer, DOWNLOAD_BUFFER_OFFSET_ZERO, length);
                length = fis.read(buffer);
            }
        } catch (IOException e) {
            HwLogUtil.e(LOG_TAG, "copyFile, IOException.");
            return false;
        } finally {
            // Both streams are closed here whether the copy finished or threw.
            FileUtils.safeClose(fis);
            FileUtils.safeClose(fos);
        }
        return true;
    }
}
