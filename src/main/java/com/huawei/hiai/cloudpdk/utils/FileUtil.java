/*
 * Reads a whole file from the app's assets into a string in the given charset. On any failure it
 * logs and returns Constants.INVALID_STRING instead of throwing.
 */
package com.huawei.hiai.cloudpdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 *
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /**
     * 读取Assets下的文件内容
     *
     * @param context     应用上下文
     * @param fileName    文件名
     * @param charsetName 文件编码
     * @return 文件内容字符串, 读取失败返回Constants.INVALID_STRING
     */
    public static String getContentsFromAssets(Context context, String fileName, String charsetName) {
        PdkLog.d(TAG, "getContentsFromAssets, fileName: " + fileName + ", charsetName: " + charsetName);
        if (context == null) {
            PdkLog.e(TAG, "context is null");
            return Constants.INVALID_STRING;
        }

        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            PdkLog.e(TAG, "assetManager is null");
            return Constants.INVALID_STRING;
        }

        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
            // available() is taken as the file length, and one read must fill the buffer; a
            // shorter read counts as failure, and the code does not loop to read the rest.
            int size = inputStream.available();
            byte[] data = new byte[size];
            if (inputStream.read(data) != size) {
                PdkLog.e(TAG, "read failed: " + size);
                return Constants.INVALID_STRING;
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so that case also ends in the catch below.
            return new String(data, charsetName);
        } catch (IOException ex) {
            PdkLog.e(TAG, "IOException");
            return Constants.INVALID_STRING;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    PdkLog.e(TAG, "close inputStream IOException");
                }
            }
        }
    }
}
