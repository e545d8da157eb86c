package com.huawei.hicontacts.utils;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;

import com.huawei.hicontacts.log.HwLog;

import java.io.Closeable;
import java.io.IOException;

/**
 * <p>provide an abstraction layer for procedure of close IO stream.</p>
 * <p>if {@code IOException} is caught during the procedure,
 * it is simply reported and will not be thrown again.</p>
 */
public class CloseUtils {
    private static final String TAG = "CloseUtils";

    /**
     * close cursor
     */
    public static void closeQuietly(Cursor cursor) {
        // Cursor.close throws no checked exception, so no try is needed.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * close AssetFileDescriptor
     */
    public static void closeQuietly(AssetFileDescriptor closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HwLog.w(TAG, "close exception!");
            }
        }
    }

    /**
     * close a given {@link Closeable} and report on its status.
     *
     * @param clazzName the name of the target implementation.
     * @param closeable the {@code Closeable} to close.
     */
    public static void closeQuietly(String clazzName, Closeable closeable) {
        // The tag comes from the caller, so the warning is logged under the caller's class name;
        // only IOException is swallowed, and runtime exceptions propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HwLog.w(clazzName, "io exception when close.");
            }
        }
    }
}
