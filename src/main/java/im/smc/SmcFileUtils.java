/*
 * Deletes a file by plain path or through a content URI, and copies the data behind a content URI
 * into a local file. Each method checks its inputs first and returns early when they are missing.
 * Failures are reported only through LogUtils, and no method returns a status to its caller.
 */
package im.smc;

import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SmcFileUtils
 *
 */
public class SmcFileUtils {
    /**
     * delete file
     *
     * @param filePath file path
     */
    public static void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error("SmcCompressUtils", "deleteFile, filePath is empty");
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            // The result of delete is only logged, so the caller cannot tell whether the file went
            // away.
            LogUtils.debug("SmcCompressUtils", "deleteFile: " + file.delete());
        } else {
            LogUtils.error("SmcCompressUtils", "deleteFile: file is not existed");
        }
    }


    /**
     * delete file from Uri
     *
     * @param applicationContext applicationContext
     * @param filePath file path
     */
    public static void deleteUriFile(Context applicationContext, String filePath) {
        if (applicationContext == null || TextUtils.isEmpty(filePath)) {
            LogUtils.error("SmcCompressUtils", "deleteUriFile, filePath is empty");
            return;
        }

        // filePath here is a URI string, not a file system path. The delete passes no selection,
        // so the provider decides what the URI covers.
        Uri uri = Uri.parse(filePath);
        try {
            int result = applicationContext.getContentResolver().delete(uri, null, null);
            // A count of zero or less means nothing was removed; it is logged as an error, not
            // thrown.
            if (result <= 0) {
                LogUtils.error("SmcCompressUtils", "deleteUriFile the returned value is " + result);
            } else {
                LogUtils.info("SmcCompressUtils", "deleteUriFile");
            }
        } catch (SQLException | OperationCanceledException
            | IllegalStateException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error("SmcCompressUtils", "deleteUriFile from database error");
        } catch (RuntimeException runtimeException) {
            LogUtils.error("SmcCompressUtils", "deleteUriFile contact from database error");
        } catch (Exception exception) {
            LogUtils.error("SmcCompressUtils", "deleteUriFile Exception");
        }
    }

    /**
     * copyUriToFile
     *
     * @param applicationContext applicationContext
     * @param fileUri file uri
     * @param filePath file path
     */
    public static void copyUriToFile(Context applicationContext, String fileUri, String filePath) {
        if (applicationContext == null) {
            LogUtils.error("SmcCompressUtils", "saveCompressData, context is null");
            return;
        }
        if (TextUtils.isEmpty(fileUri)) {
            LogUtils.error("SmcCompressUtils", "saveCompressData, fileUri is empty");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error("SmcCompressUtils", "saveCompressData, filePath is empty");
            return;
        }

        InputStream content = null;
        FileOutputStream outputStream = null;
        try {
            Uri uri = Uri.parse(fileUri);
            content = applicationContext.getContentResolver().openInputStream(uri);
            // FileOutputStream creates or truncates the target, so an existing file at filePath is
            // overwritten.
            outputStream = new FileOutputStream(filePath);
            byte[] buf = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1. Only len bytes of each read are
            // written, because the last chunk is usually shorter than the buffer.
            while ((len = content.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            LogUtils.info("SmcCompressUtils", "saveCompressData success");
        } catch (FileNotFoundException exception) {
            LogUtils.error("SmcCompressUtils", "saveCompressData FileNotFoundException");
        } catch (IOException exception) {
            LogUtils.error("SmcCompressUtils", "saveCompressData IOException");
        } finally {
            // Both streams are closed whether or not the copy worked, the output stream first and
            // then the input stream.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (content != null) {
                    content.close();
                }
            } catch (IOException exception) {
                LogUtils.error("SmcCompressUtils", "saveCompressData finally IOException");
            }
        }
    }
}
