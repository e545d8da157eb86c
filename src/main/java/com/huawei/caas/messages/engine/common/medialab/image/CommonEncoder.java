/*
 * Re-encodes an image as WEBP or JPEG: encode opens the target, takes a size-limited bitmap from
 * getOriginBitmap, scales it to the output size, rotates the pixels for WEBP, and compresses at
 * mQuality. For JPEG, a non-zero rotation is written as EXIF orientation after the file is closed.
 * When no bitmap can be had, it falls back to copying the source with BaseImageEncoder.encode.
 * Bitmaps it creates are recycled, while mBitmap is left alone.
 */
package com.huawei.caas.messages.engine.common.medialab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * default encoder
 *
 */
public class CommonEncoder extends BaseImageEncoder {
    private static final String TAG = "Compress-CommonEncoder";
    private boolean mIsWebp;
    /**
     * Fixed by the constructor together with the matching file suffix.
     */
    private Bitmap.CompressFormat mFormat;

    /**
     * Default to WEBP
     */
    public CommonEncoder() {
        this(true);
    }

    /**
     * Constructory
     *
     * @param isWebp True to compress as WEBP, false to compress as jpeg
     */
    public CommonEncoder(boolean isWebp) {
        mIsWebp = isWebp;
        mFormat = mIsWebp ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        setFileSuffix(mIsWebp ? ".webp" : ".jpg");
    }

    @Override
    public int encode(Context context) {
        long start = SystemClock.uptimeMillis();
        Bitmap bitmap = null;
        int result = 0;
        // Opening the stream creates the target file before the bitmap is decoded.
        try (OutputStream output = new FileOutputStream(new File(mTargetFilePath))) {
            bitmap = getOriginBitmap(context);
            if (bitmap == null) {
                Log.e(TAG, "Get originBitmap is null, we do copy");
                // The base encode rejects an existing target and this stream has just created it,
                // so the copy goes to a new name carrying the source's suffix.
                mTargetFilePath = FileUtils.getUnduplicateFile(mTargetFilePath,
                    FileUtils.getFileSuffix(mSourceFile));
                return super.encode(context);
            }

            // Scaling happens only when a size is set and differs from the bitmap's size.
            if (mOutWidth > 0 && mOutHeight > 0 &&
                (mOutWidth != bitmap.getWidth() || mOutHeight != bitmap.getHeight())) {
                Bitmap destBitmap = Bitmap.createScaledBitmap(bitmap, mOutWidth, mOutHeight, true);
                // The intermediate bitmap is released unless it is the cached mBitmap, which is
                // still needed.
                if (bitmap != mBitmap) {
                    bitmap.recycle();
                }
                bitmap = destBitmap;
            }

            // WebP format does not support EXIF, thus we have to rotate image
            // manually
            if (mIsWebp && mRotation != 0) {
                bitmap = MediaUtils.rotateBitmap(bitmap, mRotation, (bitmap != mBitmap));
                // Zeroed so the EXIF step below is skipped, since the pixels are already rotated.
                mRotation = 0;
            }

            // write file
            if (!bitmap.compress(mFormat, mQuality, output)) {
                Log.e(TAG, "compress fail");
                result = -1;
            }
        } catch (IOException e) {
            Log.e(TAG, "encode fail");
            result = -1;
        }

        // Only bitmaps this method created are recycled, after the stream is closed.
        if (bitmap != null && bitmap != mBitmap) {
            bitmap.recycle();
        }
        // Runs after the stream is closed so EXIF is written into the finished file; in practice
        // this is the JPEG path.
        if (mRotation != 0) {
            ExifInfo info = new ExifInfo(mTargetFilePath);
            info.setDegree(mRotation);
            info.close();
        }
        Log.i(TAG, "encode " + mFormat + " Q:" + mQuality + " Size<" + mOutWidth + " x " + mOutHeight + "> use : "
            + (SystemClock.uptimeMillis() - start));
        return result;
    }

    @Override
    public int getDefaultQuality(int type) {
        int quality;
        switch (type) {
            case 0:
                // Type 0 gives 90 for WEBP and 100 for JPEG, type 1 gives 80, and any other type
                // gives 70.
                quality = mIsWebp ? QUALITY_NORMAL : QUALITY_FULL;
                break;
            case 1:
                quality = 80;
                break;
            default:
                quality = QUALITY_LOW;
                break;
        }
        return quality;
    }
}
