/*
 * Tells whether a path names a picture by comparing its lowercased extension with jpeg, jpg, png
 * and bmp.
 */
package im.smc;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;

import java.util.Locale;

/**
 * PictureUtils
 *
 */
public class PictureUtils {
    public static final String TAG = "e";
    private static final String[] PICTURE_SUFFIX_LIST = {"jpeg", "jpg", "png", "bmp"};

    /**
     * getFileSuffix
     *
     * @param filePath filePath
     * @return file suffix
     */
    public static String getFileSuffix(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error(TAG, "getPictureSuffix：the picture path is empty!");
            return "unknown";
        } else {
            // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole
            // path comes back, e.g. "photo" stays "photo". Locale.ROOT keeps lowercasing the same
            // whatever the device language.
            return filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
        }
    }

    /**
     * is image file
     *
     * @param filePath filePath
     * @return is image file
     */
    public static boolean isImageFile(String filePath) {
        // An empty path yields "unknown", which matches no entry, so the result is false.
        String suffix = getFileSuffix(filePath);
        for (String fileSuffix : PICTURE_SUFFIX_LIST) {
            if (fileSuffix.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

}
