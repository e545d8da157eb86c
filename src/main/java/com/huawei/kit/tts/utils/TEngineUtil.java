/*
 * Copies bundled asset files or whole asset folders into the app's internal files directory,
 * deletes such copies again, and reads the app's version code and a saved model version string.
 * copyFileOrDir walks the asset tree recursively, creating each folder before passing leaf entries
 * to copyFile; both return 0 or -1 and stop at the first failure. The model version lives in the
 * "tts_engine" preferences under one key, read by getModelVersion and written by
 * writeModelVersion.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * this class is used to support some functions.
 */
public class TEngineUtil {

    private static final String PREFERENCE_NAME = "tts_engine";

    private static final String PREFERENCE_SYNC_VERSION = "model_version";

    private static final String TAG = "TEngineUtil";

    /**
     * Swallows and logs the IOException so cleanup in a finally block never replaces the caller's
     * result.
     */
    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                TLog.e(TAG, "close IOException");
            }
        }
    }

    /**
     * copy file
     *
     * @param context  app context
     * @param filename file asserts path
     * @return 0 success, -1 fail
     */
    public static int copyFile(Context context, String filename) {
        AssetManager assetManager = context.getAssets();

        InputStream input = null;
        OutputStream output = null;
        int result = 0;
        try {
            input = assetManager.open(filename);
            // The destination mirrors the asset's relative path under getFilesDir, so its parent
            // folder must already exist; copyFileOrDir creates folders first, otherwise the open
            // fails and the result becomes -1.
            String newFileName = context.getFilesDir().getCanonicalPath()
                    + "/" + filename;
            // Opening without append truncates any earlier copy, so copying again overwrites it.
            output = new FileOutputStream(newFileName);

            // Copies in 1024-byte chunks; a 2500-byte asset is written as 1024, 1024 and then 452
            // bytes.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }

            output.flush();
        } catch (FileNotFoundException e) {
            TLog.e(TAG, "copyFile FileNotFoundException");
            result = -1;
        } catch (IOException e) {
            TLog.e(TAG, "copyFile IOException");
            result = -1;
        } finally {
            close(input);
            close(output);
        }
        return result;
    }

    /**
     * copy file or directory
     *
     * @param context app context
     * @param path    file asserts path
     * @return 0 success, -1 fail
     */
    public static int copyFileOrDir(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        final int success = 0;
        final int error = -1;
        String[] assets;
        try {
            // An entry with no children is treated as a single file and copied directly.
            assets = assetManager.list(path);
            if (assets.length == 0) {
                int copyResult = copyFile(context, path);
                if (copyResult != success) {
                    return copyResult;
                }
            } else {
                String fullPath = context.getFilesDir()
                        .getCanonicalPath() + "/" + path;
                File dir = new File(fullPath);
                // mkdir creates only the last level; outer folders already exist because the
                // recursion handles them before their contents.
                if (!dir.exists() && !dir.mkdir()) {
                    TLog.e(TAG, "mkdir failed, path = " + fullPath);
                    return error;
                }
                // Children are copied depth-first; the first non-zero result is returned at once,
                // leaving files already copied in place.
                for (int i = 0; i < assets.length; ++i) {
                    int mkDirResult = copyFileOrDir(context, path + "/" + assets[i]);
                    if (mkDirResult != success) {
                        return mkDirResult;
                    }
                }
            }
        } catch (IOException ex) {
            TLog.e(TAG, "I/O Exception", ex);
            return error;
        }
        return success;
    }

    /**
     * delete dir or file
     *
     * @param context  app context
     * @param fileName file name
     * @return true if delete successfully
     */
    public static boolean deleteFileOrDir(Context context, String fileName) {
        try {
            String newFileName = context.getFilesDir().getCanonicalPath()
                    + "/" + fileName;
            File file = new File(newFileName);
            // A non-directory, including a path that does not exist, is deleted directly; delete
            // results are ignored and the method returns true in every case.
            if (!file.isDirectory()) {
                file.delete();
            } else if (file.isDirectory()) {
                String[] fileList = file.list();
                for (int i = 0; i < fileList.length; i++) {
                    File delFile = new File(file, fileList[i]);
                    if (!delFile.isDirectory()) {
                        delFile.delete();
                    } else if (delFile.isDirectory()) {
                        // Recurses with the relative name because each call rebuilds the absolute
                        // path from getFilesDir.
                        deleteFileOrDir(context, fileName + "/" + fileList[i]);
                    }
                }
                TLog.i(TAG, "deleteFileOrDir success");
                // The directory is removed only after its children, since File.delete fails on a
                // non-empty directory.
                file.delete();
            }
        } catch (FileNotFoundException e) {
            TLog.e(TAG, "deleteFileOrDir FileNotFoundException");
        } catch (IOException e) {
            TLog.e(TAG, "deleteFileOrDir IOException");
        }
        return true;
    }

    /**
     * get software version code
     *
     * @param context app context
     * @return soft ware version code
     */
    public static String getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String version = "";
        if (packageManager == null) {
            return version;
        }

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Appending the int to the empty string gives its decimal text, e.g. 120 becomes
            // "120"; the result stays "" if the package lookup fails.
            version += packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TLog.e(TAG, "getAppVersionCode NameNotFoundException");
        }
        return version;

    }

    /**
     * get current sync version
     *
     * @param context app context
     * @return sync version
     */
    public static String getModelVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns "" when no version has been saved yet.
        return sp.getString(PREFERENCE_SYNC_VERSION, "");
    }

    /**
     * save current sync version
     *
     * @param context app context
     * @param version model file version
     */
    public static void writeModelVersion(Context context, String version) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERENCE_SYNC_VERSION, version);
        // commit writes synchronously, so a getModelVersion call after this returns reads the new
        // value.
        editor.commit();
    }
}
