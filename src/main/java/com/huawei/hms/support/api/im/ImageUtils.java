/*
 * Shrinks image attachments of IM messages before sending. compressImageParam copies the item's
 * image URI to a local file and measures it. When the item is not marked original and its shorter
 * side exceeds 800 pixels, it re-encodes the image as a JPEG in the app files directory. The new
 * file is exposed through the app's FileProvider, and read and write access is granted to the
 * com.huawei.hwid package. The resulting content URI replaces the item's URI, and a static map
 * from that URI to its path lets deleteCacheFile later mark the file for removal.
 */
package com.huawei.hms.support.api.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.hms.support.api.im.entity.im.ImageMessageItem;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.impl.FileUtil2;
import com.huawei.hms.support.log.HMSLog;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class ImageUtils {
    /**
     * Keys are granted content URI strings and values are local file paths; entries are added only
     * by compressAndCacheFile and removed only by deleteCacheFile.
     */
    private static final ConcurrentHashMap<String, String> uriCache = new ConcurrentHashMap<>();

    /**
     * The authority is the package name plus ".fileprovider", so a provider with that authority
     * must be declared; getUriForFile throws IllegalArgumentException for a file outside its
     * configured paths, which compressImageParam reports as FILE_URI_UN_VALID.
     */
    private static String grantFileUri(Context context, String filePath) {
        File file = new File(filePath);

        Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() +
                ".fileprovider", file);

        context.grantUriPermission("com.huawei.hwid", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        return uriForFile.toString();
    }

    public static void compressImageParam(ImageMessageItem item) throws IMException {
        if (item.getImageParam() == null) {
            return;
        }
        try {
            Context context = ContextHolder2.getInstance().getContext();
            String path = FileUtil2.getInstance().copyUriToLocal(context,
                    item.getImageParam().getUri());

            // shouldCompress uses only the smaller of the two values, so their order does not
            // matter here.
            int[] wh = BitmapUtil2.getBitmapSize(path);
            if (shouldCompress(item, wh[0], wh[1])) {
                if (context == null) return;
                String newFilePath = compressAndCacheFile(context, path);
                // The local copy is marked for deletion only on the compress path.
                FileUtil2.getInstance().markDeleteOnExit(path);

                // An empty result means the bitmap could not be decoded, so the item keeps its
                // previous URI.
                if (!TextUtils.isEmpty(newFilePath)) {
                    item.getImageParam().setUri(newFilePath);
                }
                HMSLog.i("ImageUtils", "newFilePath=" + newFilePath);
            }
        } catch (IllegalArgumentException e) {
            HMSLog.i("IllegalArgumentException", "Failed to resolve canonical path for. uri = " + item.getImageParam().getUri());
            throw new IMException(IMResultCode.FILE_URI_UN_VALID.getCode(), IMResultCode.FILE_URI_UN_VALID.getMessage());
        }
    }

    /**
     * Does nothing for a URI that was never cached or was already deleted, so repeated calls are
     * harmless.
     */
    public static void deleteCacheFile(String uri) {
        if (TextUtils.isEmpty(uri)) return;
        String filePath = uriCache.get(uri);
        if (!TextUtils.isEmpty(filePath)) {
            FileUtil2.getInstance().markDeleteOnExit(filePath);
            uriCache.remove(uri);
            HMSLog.i("ImageUtils", "delCacheFile success");
        }
    }

    /**
     * Example: 1200 by 900 gives a smaller side of 900, above 800, so it is compressed; 1200 by
     * 800 is not, since 800 is not strictly greater. Original images are never compressed.
     */
    private static boolean shouldCompress(ImageMessageItem item, int w, int h) {
        if (item.getImageParam().isOrigin()) {
            return false;
        }
        if (Math.min(w, h) > 800) {
            return true;
        }
        return false;
    }

    private static String compressAndCacheFile(Context context, String filePath) {
        if (new File(filePath).exists()) {
            String newFilePath = context.getFilesDir().getPath();
            Bitmap bmp = BitmapUtil2.createBitmap(filePath);
            String uuid = System.currentTimeMillis() + "";
            // The output name is the current time in milliseconds plus "_b.jpeg" under the app
            // files directory.
            filePath = newFilePath + File.separator + uuid + "_b.jpeg";
            if (null != bmp) {
                BitmapUtil2.saveBitmap(filePath, bmp);
            } else {
                HMSLog.d("ImageUtils", "imageCompress bitmap failed. bitmap is null.");
                return "";
            }
        } else {
            HMSLog.w("ImageUtils",
                    "error. the path file is not exist.");
        }
        // The URI is granted even if the source file is missing.
        String newFile = grantFileUri(context, filePath);
        // putIfAbsent keeps the first path stored for a given URI string.
        uriCache.putIfAbsent(newFile, filePath);
        return newFile;
    }
}
