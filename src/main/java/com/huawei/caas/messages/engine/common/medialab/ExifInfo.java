/*
 * Wraps the platform ExifInterface to read and write a file's orientation and software tags and to
 * convert between EXIF orientation codes and rotation degrees. Changes stay in memory until close,
 * which saves them only after a setter has succeeded. If the file cannot be opened, reads return
 * defaults and setters return false.
 */
package com.huawei.caas.messages.engine.common.medialab;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class ExifInfo {
    public static final int DEGREE_180 = 180;
    public static final int DEGREE_270 = 270;
    public static final int DEGREE_90 = 90;
    private static final String TAG = "ExifInfo";
    private ExifInterface mExifImpl;
    private boolean mIsChanged = false;

    /**
     * An IOException is only logged, leaving no backing ExifInterface for the other methods.
     */
    public ExifInfo(String path) {
        try {
            this.mExifImpl = new ExifInterface(path);
        } catch (IOException unused) {
            Log.e(TAG, "create ExifInfo fail");
        }
    }

    public int getOrientation() {
        // Orientation 1, the EXIF normal value, is returned when the tag or the backing object is
        // missing.
        return getInt(ExifInterface.TAG_ORIENTATION, 1);
    }

    public String getSoftware() {
        ExifInterface exifInterface = this.mExifImpl;
        // Returns an empty string when there is no backing object; otherwise it returns whatever
        // the tag read gives, which is null for an absent tag.
        return exifInterface == null ? "" : exifInterface.getAttribute(ExifInterface.TAG_SOFTWARE);
    }

    public int getDegree() {
        return getDegree(getOrientation());
    }

    private int getInt(String tag, int defaultValue) {
        ExifInterface exifInterface = this.mExifImpl;
        return exifInterface != null ? exifInterface.getAttributeInt(tag, defaultValue) : defaultValue;
    }

    public boolean setSoftware(String software) {
        return setAttribute(ExifInterface.TAG_SOFTWARE, software);
    }

    public boolean setOrientation(int orientation) {
        return setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
    }

    public boolean setDegree(int degree) {
        return setOrientation(getOrientation(degree));
    }

    private boolean setAttribute(String tag, String value) {
        ExifInterface exifInterface = this.mExifImpl;
        if (exifInterface != null) {
            exifInterface.setAttribute(tag, value);
            this.mIsChanged = true;
            return true;
        }
        Log.e(TAG, "can't set setSoftware " + tag);
        return false;
    }

    public void close() {
        if (this.mIsChanged) {
            ExifInterface exifInterface = this.mExifImpl;
            if (exifInterface != null) {
                try {
                    exifInterface.saveAttributes();
                } catch (IOException unused) {
                    Log.e(TAG, "saveAttributes fail");
                }
            }
        }
    }

    /**
     * Only codes 3, 6 and 8 map to a rotation (180, 90 and 270); mirrored and unknown codes give
     * 0.
     */
    public static int getDegree(int orientation) {
        if (orientation == 3) {
            return DEGREE_180;
        }
        if (orientation == 6) {
            return 90;
        }
        if (orientation != 8) {
            return 0;
        }
        return DEGREE_270;
    }

    /**
     * Inverse of getDegree; any other degree, including 0 or 360, gives 0.
     */
    public static int getOrientation(int degree) {
        if (degree == 90) {
            return 6;
        }
        if (degree == DEGREE_180) {
            return 3;
        }
        if (degree != DEGREE_270) {
            return 0;
        }
        return 8;
    }
}
