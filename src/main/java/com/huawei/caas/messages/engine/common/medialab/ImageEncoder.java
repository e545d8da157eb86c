/*
 * Declares the contract for image encoders. The setters return the encoder so settings can be
 * chained before encode runs, and encode returns 0 on success or a negative failure code. The
 * quality constants match the values the shown implementations pick as defaults.
 */
package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageEncoder {
    public static final int FAIL_ENCODER_ERROR = -3;
    public static final int FAIL_INVALID_SOURCE_FILE = -1;
    public static final int FAIL_INVALID_TARGET_FILE = -2;
    public static final int QUALITY_FULL = 100;
    public static final int QUALITY_LOW = 70;
    public static final int QUALITY_NORMAL = 90;
    public static final int QUALITY_NORMAL_LOWER = 80;

    Bitmap checkBitmap(Context context);

    /**
     * Writes the configured source to the output file and returns 0 or a negative FAIL_ code.
     */
    int encode(Context context);

    int getDefaultQuality(int imageType);

    String getFileSurfix();

    ImageEncoder setImageType(int imageType);

    ImageEncoder setOutputFile(String targetFile);

    ImageEncoder setOutputSize(int width, int height);

    ImageEncoder setQuality(int quality);

    ImageEncoder setRotation(int rotation);

    ImageEncoder setSourceBitmap(Bitmap bitmap);

    ImageEncoder setSourceFile(Uri uri);

    ImageEncoder setSourceFile(String sourceFile);
}
