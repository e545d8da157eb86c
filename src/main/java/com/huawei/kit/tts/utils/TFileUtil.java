package com.huawei.kit.tts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * this class is used for read/write mp3 and pcm
 */
public class TFileUtil {
    private static final String TAG = "TFileUtil";

    /**
     * .pcm file
     */
    public static final String SUFFIX_PCM_FILE = ".pcm";

    /**
     * .phone.info file
     */
    public static final String SUFFIX_PHONEME_FILE = ".phone.info";

    /**
     * .mp3 file
     */
    public static final String SUFFIX_MP3_FILE = ".mp3";

    /**
     * write file of one block once
     *
     * @param context  context
     * @param path     Absolute path
     * @param filename file file
     * @param offset   offset
     * @param data     data
     * @param dataOff  data offset
     * @param length   writed data length
     */
    public static void writeFile(Context context, String path, String filename, long offset, byte[] data, int dataOff, int length) {
        RandomAccessFile randomAccessFile = null;
        // getRealPath creates the directory if it is missing, so only the file itself needs
        // creating below.
        final String realPath = getRealPath(context, path);
        try {
            File file = new File(realPath, filename);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    TLog.e(TAG, "createNewFile fail");
                    return;
                }
                TLog.d(TAG, "create new file");
            }
            randomAccessFile = new RandomAccessFile(file, "rw");
            // Seeking past the end of the file extends it, so blocks may be written out of order
            // by offset.
            randomAccessFile.seek(offset);
            randomAccessFile.write(data, dataOff, length);
        } catch (FileNotFoundException e) {
            TLog.e(TAG, "FileNotFoundException", e);
        } catch (IOException e) {
            TLog.e(TAG, "IOException", e);
        } finally {
            close(randomAccessFile);
        }
    }

    /**
     * append buffer to file
     *
     * @param context  application context
     * @param path     file path
     * @param filename file name
     * @param buffer   buffer to save to file
     */
    public static void appendBufferToFile(Context context, String path, String filename, byte[] buffer) {
        // Null or empty buffers return before the directory is created or the file is touched.
        if (buffer == null || buffer.length == 0) {
            return;
        }
        FileOutputStream outputStream = null;
        final String realPath = getRealPath(context, path);
        try {
            File file = new File(realPath, filename);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    TLog.e(TAG, "createNewFile fail");
                    return;
                }
                TLog.d(TAG, "create new file");
            }
            // Opened in append mode so each call adds to the end of the existing content.
            outputStream = new FileOutputStream(file, true);
            outputStream.write(buffer);
            outputStream.flush();
        } catch (IOException e) {
            TLog.e(TAG, "IOException", e);
        } finally {
            close(outputStream);
        }
    }

    /**
     * close stream
     *
     * @param closeable stream
     */
    public static void close(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            TLog.e(TAG, "IOException2");
        }
    }

    /**
     * delete file with file name
     *
     * @param context  application context
     * @param path     save path
     * @param filename file name
     */
    public static void deleteFile(Context context, String path, String filename) {
        final boolean flag;
        try {
            // Builds the path without creating directories, unlike getRealPath, so deleting never
            // creates missing folders.
            String realPath = context.getExternalFilesDir(null).getCanonicalPath() + File.separator + path;
            File file = new File(realPath, filename);
            // Directories are never deleted here; a missing path or a directory is only logged as
            // a failure.
            if (!file.exists() || !file.isFile()) {
                flag = false;
            } else {
                flag = file.delete();
            }
            if (flag) {
                TLog.i(TAG, "deleteFile " + path + " " + filename + " success.");
            } else {
                TLog.e(TAG, "deleteFile " + path + " " + filename + " failed.");
            }
        } catch (IOException e) {
            TLog.e(TAG, "deleteFile IOException");
        }
    }

    /**
     * get int preference data
     *
     * @param context      Context
     * @param key          key
     * @param defaultValue default value
     * @return value
     */
    public static int getIntPreference(Context context, String key, int defaultValue) {
        if (context == null) {
            TLog.w(TAG, "getIntPreference context null");
            // A null context returns -1, not defaultValue, so callers cannot tell this case from a
            // stored -1.
            return -1;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * get mp3 file name
     *
     * @param fileName file name
     * @return mp3 file name
     */
    public static String getMp3FileName(String fileName) {
        return fileName + SUFFIX_MP3_FILE;
    }

    /**
     * get pcm file name
     *
     * @param fileName file name
     * @return pcm file name
     */
    public static String getPcmFileName(String fileName) {
        return fileName + SUFFIX_PCM_FILE;
    }

    /**
     * get phoneme file name
     *
     * @param fileName file name
     * @return phoneme file name
     */
    public static String getPhonemeFileName(String fileName) {
        return fileName + SUFFIX_PHONEME_FILE;
    }

    /**
     * get preference data by key
     *
     * @param context      context
     * @param key          key
     * @param defaultValue default value
     * @return saved String IF exist OR defaultValue IF not exist
     */
    public static String getPreference(Context context, String key, String defaultValue) {
        if (context == null) {
            TLog.w(TAG, "getPreference context null");
            // A null context returns null, not defaultValue.
            return null;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, defaultValue);
    }

    /**
     * get real path by relative path
     *
     * @param context      context
     * @param relativePath relative path
     * @return real path
     */
    public static String getRealPath(Context context, String relativePath) {
        // If the canonical path lookup throws, the empty string is returned and callers then
        // resolve file names against the current directory.
        String realPath = "";
        File file;
        try {
            realPath = context.getExternalFilesDir(null).getCanonicalPath() + File.separator + relativePath;
            file = new File(realPath);
            if (!file.exists()) {
                TLog.d(TAG, "file path create");
                // A failed mkdirs is not reported, so later file creation in this directory may
                // fail instead.
                if (file.mkdirs()) {
                    TLog.d(TAG, "mkdir");
                }
            }
        } catch (IOException e) {
            TLog.e(TAG, "getRealPath IOException");
        }
        return realPath;
    }

    /**
     * Reads file content of text file and return file contents as list of Strings.
     */
    public static List<String> readFileContent(Context context, String fullFilePath) {
        if (TextUtils.isEmpty(fullFilePath)) {
            TLog.w(TAG, "readFileContent with empty fullFilePath");
            return Collections.emptyList();
        }

        File externalFilePath = context.getExternalFilesDir(null);
        // The argument is resolved relative to the external files directory, despite its name.
        File fullFileName = new File(externalFilePath, fullFilePath);
        if (!fullFileName.exists() || !fullFileName.isFile()) {
            TLog.w(TAG, "readFileContent with wrong fullFilePath" + fullFilePath);
            return Collections.emptyList();
        }

        List<String> contents = new ArrayList<>();
        FileInputStream inputStream = null;
        BufferedReader bufferedReader = null;
        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = context.getContentResolver().
                    openFileDescriptor(Uri.fromFile(fullFileName), "rw");
            // A null descriptor throws NullPointerException here, which the IOException handler
            // below does not catch.
            Objects.requireNonNull(fileDescriptor);
            FileDescriptor fd = fileDescriptor.getFileDescriptor();
            inputStream = new FileInputStream(fd);
            // The content is decoded as UTF-8 whatever the platform default charset is.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                contents.add(line);
            }

        } catch (IOException ex) {
            TLog.e(TAG, "Error occured while reading text file!!" + ex.getMessage());
        } finally {
            // The reader is closed first; closing the stream afterwards is harmless if it is
            // already closed.
            close(bufferedReader);
            close(inputStream);
            close(fileDescriptor);
        }
        // If reading fails partway, the lines read so far are still returned.
        return contents;
    }

    /**
     * read text from assets file
     *
     * @param context     Context
     * @param textAbsPath assets file path
     * @return string of file
     */
    public static String readFromAsserts(Context context, String textAbsPath) {
        final String errorString = "";
        if (context == null) {
            TLog.e(TAG, "readFromAsserts context is null");
            return errorString;
        }
        StringBuilder buffer = new StringBuilder();
        BufferedReader reader = null;
        try {
            // This uses the platform default charset, unlike readFileContent.
            reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(textAbsPath)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped, so the lines are joined with no separator, for example
                // "a\nb" becomes "ab".
                buffer.append(line);
            }
        } catch (IOException ex) {
            TLog.e(TAG, "Error occured while readFromAsserts!!");
        } finally {
            close(reader);
        }
        return buffer.toString();
    }

    /**
     * save preference data by key
     *
     * @param context Context
     * @param key     key
     * @param value   value
     */
    public static void saveIntPreference(Context context, String key, int value) {
        if (context == null) {
            TLog.w(TAG, "saveIntPreference context null");
            return;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // apply saves asynchronously, so the change is visible at once in memory but may not be on
        // disk yet.
        editor.apply();
    }

    /**
     * save preference data by key
     *
     * @param context Context
     * @param key     key
     * @param value   value
     */
    public static void savePreference(Context context, String key, String value) {
        if (context == null) {
            TLog.w(TAG, "savePreference context null");
            return;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
