package com.huawei.caas.messages.engine.common.medialab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Image encoder
 *
 */
public interface ImageEncoder {
    /**
     * invalid source file
     */
    int FAIL_INVALID_SOURCE_FILE = -1;

    /**
     * invalid output file
     */
    int FAIL_INVALID_TARGET_FILE = -2;

    /**
     * encode error
     */
    int FAIL_ENCODER_ERROR = -3;

    /**
     * low quality
     */
    int QUALITY_LOW = 70;

    /**
     * medium quality
     */
    int QUALITY_NORMAL = 90;

    /**
     * medium quality
     */
    int QUALITY_NORMAL_LOWER = 80;

    /**
     * full quality
     */
    int QUALITY_FULL = 100;

    /**
     * set source bitmap
     *
     * @param bitmap source bitmap
     * @return this object
     */
    ImageEncoder setSourceBitmap(Bitmap bitmap);

    /**
     * set source file path
     *
     * @param fileName file path
     * @return this object
     */
    ImageEncoder setSourceFile(String fileName);

    /**
     * set source file uri
     *
     * @param uri file uri
     * @return this object
     */
    ImageEncoder setSourceFile(Uri uri);

    /**
     * set output path
     *
     * @param fileName file name
     * @return this object
     */
    ImageEncoder setOutputFile(String fileName);

    /**
     * set output image size
     *
     * @param width output image width, 0 if not concerned
     * @param height output image height, 0 if not concerned
     * @return this object
     */
    ImageEncoder setOutputSize(int width, int height);

    /**
     * set compression quality of output image
     *
     * @param quality image quality
     * @return this object
     */
    ImageEncoder setQuality(int quality);

    /**
     * set image type of output image
     *
     * @param type image type
     * @return this object
     */
    ImageEncoder setImageType(int type);

    /**
     * get default quality by type
     *
     * @param type image type
     * @return this quality
     */
    int getDefaultQuality(int type);

    /**
     * rotate image
     *
     * @param degrees rotate degrees
     * @return this object
     */
    ImageEncoder setRotation(int degrees);

    /**
     * do encode action
     *
     * @param context context
     * @return encode result code
     */
    int encode(Context context);

    /**
     * get encoder file postfix
     *
     * @return file postfix
     */
    String getFileSuffix();

    /**
     * get source bitmap
     *
     * @param context context
     * @return source bitmap
     */
    Bitmap checkBitmap(Context context);

    /**
     * get output file name
     *
     * @return file
     */
    String getOutputFile();
}
