/*
 * File helpers for downloaded resources: a path-containment check, a SHA-256 comparison, recursive
 * deletion, a size query and a UTF-8 JSON reader. The methods share no state. Each reports the
 * failures it checks for through false, 0, an empty Optional or a log line.
 */
package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * 文件信息收集
 *
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Starting capacity of the builder; longer content makes it grow.
     */
    private static final int EXPECTED_BUFFER_DATA = 3096;

    /**
     * Lines of 1024 or more characters are skipped whole, not cut short.
     */
    private static final int MAX_DATA = 1024;

    private FileUtil() {
    }

    /**
     * 路径穿越校验
     *
     * @param destPath 父路径
     * @param dstFile 子路径
     * @return 校验是否成功
     */
    public static boolean checkFilePathValid(String destPath, String dstFile) {
        if (destPath == null || dstFile == null) {
            IdsLog.e(TAG, "input parameters are empty");
            return false;
        }
        File file = new File(destPath, dstFile);
        try {
            // Both sides are made canonical, which resolves ".." and symbolic links, before they
            // are compared.
            String basePath = new File(destPath).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // 按完整目录匹配，避免同前缀的兄弟目录通过校验
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // With base /data/res, dstFile "../res2/a" gives /data/res2/a, which starts with
            // "/data/res" but not "/data/res/", so it fails. dstFile "." resolves to the base
            // itself and passes.
            return filePath.equals(basePath) || filePath.startsWith(basePrefix);
        } catch (IOException ioException) {
            // A path that can't be resolved counts as invalid.
            return false;
        }
    }

    /**
     * 文件 sha256 校验
     *
     * @param dstFile 待校验文件
     * @param fileSha256AfterDownload 文件预期 sha256 值
     * @return 校验是否成功
     */
    public static boolean checkFileSha256(String dstFile, String fileSha256AfterDownload) {
        if (dstFile == null || fileSha256AfterDownload == null) {
            IdsLog.e(TAG, "input parameters are empty");
            return false;
        }
        Optional<String> fileSha256BeforeInstallOptional = HashAlgorithmUtil.getFileSha256(dstFile);
        // Hex case is ignored, so upper- and lower-case digests of the same bytes match; getting
        // no hash at all counts as failure.
        if (fileSha256BeforeInstallOptional.isPresent() &&
                fileSha256BeforeInstallOptional.get().equalsIgnoreCase(fileSha256AfterDownload)) {
            IdsLog.d(TAG, "file verify dstFile success");
        } else {
            IdsLog.i(TAG, "file verify failed");
            return false;
        }
        return true;
    }

    private static void deleteDir(File dir) {
        // listFiles gives null when dir isn't a directory or can't be read, and then the directory
        // itself is left in place too.
        File[] files = dir.listFiles();
        if (files == null) {
            IdsLog.i(TAG, "files is null");
            return;
        }
        // Children are removed depth first. A failed delete is only logged and the loop goes on,
        // so the final dir.delete fails if anything stayed behind.
        for (File infile : files) {
            if (infile.isDirectory()) {
                deleteDir(infile);
            } else {
                if (!infile.delete()) {
                    IdsLog.i(TAG, "infile delete error");
                }
            }
        }
        if (!dir.delete()) {
            IdsLog.i(TAG, "directory delete error");
        }
    }

    /**
     * 删除指定文件
     *
     * @param filePath 要删除的文件完整路径名
     */
    public static void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            IdsLog.i(TAG, "parameter is invalid");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            IdsLog.i(TAG, "file not exist");
            return;
        }
        // Directories need the recursive path because File.delete removes only empty ones.
        if (file.isDirectory()) {
            deleteDir(file);
        } else {
            if (!file.delete()) {
                IdsLog.i(TAG, "file delete error");
            }
        }
    }

    /**
     * 获取文件大小
     *
     * @param filePath 文件绝对路径
     * @return 文件大小
     */
    public static int getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            IdsLog.i(TAG, "parameter is invalid");
            return 0;
        }
        File file =new File(filePath);
        // File.length returns 0 for a missing file, so a nonexistent path also yields 0.
        return (int)file.length();
    }

    /**
     * 获取json文件的内容
     *
     * @param jsonFile json文件
     * @return json文件内容
     */
    public static Optional<String> getJsonFileContent(File jsonFile) {
        IdsLog.i(TAG, "FileUtil getJsonFileContent called");
        if (jsonFile == null) {
            IdsLog.e(TAG, "jsonFile is null");
            return Optional.empty();
        }
        StringBuilder sb = new StringBuilder(EXPECTED_BUFFER_DATA);
        try (FileInputStream jsonFileIn = new FileInputStream(jsonFile);
             InputStreamReader inputStreamReader = new InputStreamReader(jsonFileIn, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(inputStreamReader)) {
            String text;
            // readLine strips line breaks and lines are appended with nothing between them, so the
            // result is the kept text with line ends removed.
            while ((text = br.readLine()) != null) {
                if (text.length() < MAX_DATA) {
                    sb.append(text);
                }
            }
        } catch (FileNotFoundException fileNotFoundException) {
            IdsLog.e(TAG, "read Json failed:FileNotFoundException");
            return Optional.empty();
        } catch (IOException ioException) {
            IdsLog.e(TAG, "read Json failed:IOException");
            return Optional.empty();
        }
        // A null file or a read error gives empty; otherwise the content read is returned.
        return Optional.of(sb.toString());
    }
}
