package com.huawei.hicontacts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.huawei.contacts.standardlib.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Contact photo files: reading a photo's bitmap and writing a photo file to a contact's display
 * photo.
 */
public final class ContactPhotoUtils {
    private static final String TAG = "ContactPhotoUtils";
    private static final int BUFFER_SIZE = 16 * 1024;

    private ContactPhotoUtils() {
    }

    /**
     * The bitmap of the photo at the uri; null when it cannot be read.
     *
     * @throws FileNotFoundException when the uri has no file
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws FileNotFoundException {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            return stream == null ? null : BitmapFactory.decodeStream(stream);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException | SecurityException e) {
            Log.warn(TAG, "getBitmapFromUri failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * The rotation, in degrees (0, 90, 180 or 270), that the photo's EXIF orientation asks for; 0
     * when the photo has none or cannot be read.
     */
    public static int getExifOrientation(Context context, Uri uri) {
        if (context == null || uri == null) {
            return 0;
        }
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            if (stream == null) {
                return 0;
            }
            int orientation = new ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | SecurityException e) {
            Log.warn(TAG, "getExifOrientation failed: " + e.getClass().getSimpleName());
            return 0;
        }
    }

    /**
     * Writes the photo file to the uri (a raw contact's display photo).
     *
     * @param isDeleteAfterSave whether the file is deleted once written
     * @return whether it was written
     */
    public static boolean savePhotoFromFilePathToUri(Context context, String filePath, Uri uri,
            boolean isDeleteAfterSave) {
        if (context == null || filePath == null || uri == null) {
            return false;
        }
        File file = new File(filePath);
        try (InputStream in = new FileInputStream(file);
                OutputStream out = context.getContentResolver().openOutputStream(uri, "rw")) {
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException | SecurityException e) {
            Log.warn(TAG, "savePhotoFromFilePathToUri failed: " + e.getClass().getSimpleName());
            return false;
        }
        if (isDeleteAfterSave && !file.delete()) {
            Log.warn(TAG, "savePhotoFromFilePathToUri: file not deleted");
        }
        return true;
    }
}
