package com.huawei.meetime.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.huawei.utils.CommonUtils;

import java.io.File;

/**
 * The signed-in account's photo: the file that DownLoadHmsPhotoHelper keeps at the default avatar
 * path, and showing it in an image view.
 */
public final class AccountPhotoUtils {
    private AccountPhotoUtils() {
    }

    /**
     * Path of the account photo file.
     *
     * @param context context
     * @return the path, "" when there is no photo file
     */
    public static String getAccountPhotoPath(Context context) {
        String path = CommonUtils.getDefaultAvatarPath();
        return !TextUtils.isEmpty(path) && new File(path).isFile() ? path : "";
    }

    /**
     * Shows the photo file in the view, as a circle.
     *
     * @param imageView view
     * @param photoPath local file of the photo; the view is left as it is when the file is missing
     * @param context   context
     */
    public static void loadAccountPhoto(ImageView imageView, String photoPath, Context context) {
        loadAccountPhoto(imageView, photoPath, context, true);
    }

    /**
     * Shows the photo file in the view.
     *
     * @param isCircle whether the photo is cut to a circle
     */
    public static void loadAccountPhoto(ImageView imageView, String photoPath, Context context, boolean isCircle) {
        if (imageView == null || context == null || TextUtils.isEmpty(photoPath) || !new File(photoPath).isFile()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        if (bitmap == null) {
            return;
        }
        if (isCircle) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            drawable.setCircular(true);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
