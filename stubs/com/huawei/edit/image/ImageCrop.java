/*
 * Stand-in for the maker's image edit kit's crop entry (com.huawei.edit.image.ImageCrop). The kit's
 * crop screen belongs to the gallery app, which is not here: the request is sent as an intent to
 * that screen, and when no app answers it, nothing is cropped and the caller gets no result.
 */
package com.huawei.edit.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public class ImageCrop {
    private static final String TAG = "ImageCrop";
    private static final String ACTION_CROP = "com.huawei.edit.image.action.CROP";

    private final Activity mActivity;
    private final Intent mIntent = new Intent(ACTION_CROP);

    private ImageCrop(Activity activity) {
        mActivity = activity;
    }

    public static ImageCrop create(Activity activity) {
        return new ImageCrop(activity);
    }

    public ImageCrop setInputPath(String inputPath) {
        mIntent.putExtra("input_path", inputPath);
        return this;
    }

    public ImageCrop setCirCle(boolean isCircle) {
        mIntent.putExtra("is_circle", isCircle);
        return this;
    }

    public ImageCrop setOutputPath(String outputPath) {
        mIntent.putExtra("output_path", outputPath);
        return this;
    }

    public ImageCrop setMaxWidth(int maxWidth) {
        mIntent.putExtra("max_width", maxWidth);
        return this;
    }

    /**
     * Opens the crop screen; its result comes to the activity under this request code.
     */
    public void startForResult(int requestCode) {
        if (mActivity == null) {
            return;
        }
        try {
            mActivity.startActivityForResult(mIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no crop screen on this device");
        }
    }
}
