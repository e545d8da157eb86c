package com.huawei.hwlogsmodel.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips log files
 */
public class LogZipUtil {
    private static final String TAG = "LogZipUtil";

    private static final int BUFFER_SIZE = 8192;

    private LogZipUtil() {
    }

    /**
     * Writes one file into a new zip archive, under its own name
     *
     * @param srcFile file to pack
     * @param zipFile archive to write
     * @return whether the archive was written
     */
    public static boolean zipSingleFile(File srcFile, File zipFile) {
        if (srcFile == null || zipFile == null || !srcFile.isFile()) {
            Log.e(TAG, "zipSingleFile: no source file");
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
             InputStream in = new FileInputStream(srcFile)) {
            out.putNextEntry(new ZipEntry(srcFile.getName()));
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.closeEntry();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "zipSingleFile: write failed");
            return false;
        }
    }
}
