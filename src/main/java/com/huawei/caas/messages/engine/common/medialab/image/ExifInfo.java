package com.huawei.caas.messages.engine.common.medialab.image;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * EXIF data interface
 *
 */
public class ExifInfo {
    /**
     * degree
     */
    public static final int DEGREE_90 = 90;

    /**
     * degree
     */
    public static final int DEGREE_180 = 180;

    /**
     * degree
     */
    public static final int DEGREE_270 = 270;
    private static final String TAG = "ExifInfo";
    private ExifInterface mExifImpl;
    // flag if value is changed
    private boolean mIsChanged = false;

    /**
     * Create EXIF data from file
     *
     * @param filename file path nameinfo
     */
    public ExifInfo(String filename) {
        // If opening fails, mExifImpl stays null. Reads then return their defaults and writes
        // return false.
        try {
            mExifImpl = new ExifInterface(filename);
        } catch (IOException e) {
            Log.e(TAG, "create ExifInfo fail");
        }
    }

    /**
     * get atttribute int
     *
     * @param tag key
     * @param defaultValue defaultValue
     * @return value
     */

    private int getInt(String tag, int defaultValue) {
        // The default is returned when EXIF could not be opened.
        int res = (mExifImpl != null) ? mExifImpl.getAttributeInt(tag, defaultValue) : defaultValue;

        return res;
    }

    private boolean setAttribute(String tag, String value) {
        boolean res = true;
        if (mExifImpl != null) {
            mExifImpl.setAttribute(tag, value);
            mIsChanged = true;
        } else {
            Log.e(TAG, "can't set setSoftware " + tag);
            res = false;
        }

        return res;
    }

    /**
     * Save and close
     */
    public void close() {
        // Changes are written to the file only here, so callers must call close() after setting
        // attributes.
        if (mIsChanged && mExifImpl != null) {
            try {
                mExifImpl.saveAttributes();
            } catch (IOException e) {
                Log.e(TAG, "saveAttributes fail");
            }
        }
    }

    /**
     * Orientations other than the three rotations, including flips and undefined, map to 0
     * degrees.
     */
    public static int getDegree(int orientation) {
        int degrees = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = DEGREE_90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = DEGREE_180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = DEGREE_270;
                break;

            default:
                break;
        }
        return degrees;
    }

    public static int getOrientation(int degree) {
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        // Only exactly 90, 180 or 270 map to a rotation. Other values, including 0 and -90, give
        // ORIENTATION_UNDEFINED.
        switch (degree) {
            case DEGREE_90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case DEGREE_180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case DEGREE_270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                break;
        }
        return orientation;
    }

    /**
     * get picture rotate degree
     *
     * @return degree info
     */
    public int getDegree() {
        return getDegree(getOrientation());
    }

    /**
     * set picture rotate degree
     *
     * @param degree degree value
     * @return true for success
     */
    public boolean setDegree(int degree) {
        return setOrientation(getOrientation(degree));
    }

    /**
     * set File orientation
     *
     * @param orientation orientation
     * @return true if success
     */
    public boolean setOrientation(int orientation) {
        String str = String.valueOf(orientation);
        return setAttribute(ExifInterface.TAG_ORIENTATION, str);
    }

    /**
     * get interface orientation
     *
     * @return int value of interface orientation
     */
    public int getOrientation() {
        // A missing tag reads as ORIENTATION_NORMAL, which is 0 degrees.
        return getInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }
}
