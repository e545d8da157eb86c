/*
 * Collects what an image encode needs: a source bitmap, file path or Uri, an output path, output
 * size, rotation, quality and image type, set through chained setters that return this.
 * checkBitmap yields a usable bitmap, reusing a live cached one or else decoding from the path,
 * then from the Uri. getOriginBitmap adds a size limit from MediaUtils.getRestrict when no output
 * size was set. The base encode does not re-encode; it copies the source file or Uri to the target
 * path, and CommonEncoder overrides encode and falls back to it when no bitmap can be decoded.
 */
package com.huawei.caas.messages.engine.common.medialab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.caas.messages.engine.common.medialab.SizeRestrict;

/**
 * Base class of image encoder
 *
 */
public class BaseImageEncoder implements ImageEncoder {
    /**
     * source file or uri
     */
    protected String mSourceFile;

    /**
     * source file or uri
     */
    protected Uri mSourceUri;
    /**
     * cache source bitmap
     */
    protected Bitmap mBitmap;
    /**
     * rotate picture
     */
    protected int mRotation;
    /**
     * output filename
     */
    protected String mTargetFilePath;

    /**
     * image width
     */
    protected int mOutWidth = 0;
    /**
     * image height
     */
    protected int mOutHeight = 0;
    /**
     * image quality
     */
    protected int mQuality = 0;
    /**
     * image type
     */
    protected int mImageType = 0;

    /**
     * Default suffix, returned by getFileSuffix until setFileSuffix changes it.
     */
    private String mSuffix = ".jpg";

    @Override
    public final ImageEncoder setSourceBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        return this;
    }

    @Override
    public final ImageEncoder setSourceFile(String filename) {
        mSourceFile = filename;
        return this;
    }

    @Override
    public Bitmap checkBitmap(Context context) {
        // A recycled bitmap can no longer be used, so one is decoded again instead.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            return mBitmap;
        }

        // The path wins over the Uri when both are set; the decode may yield null, which is cached
        // and returned as is.
        if (!TextUtils.isEmpty(mSourceFile)) {
            mBitmap = MediaUtils.decodeFile(context, mSourceFile, mImageType);
        } else {
            if (mSourceUri != null) {
                mBitmap = MediaUtils.decodeFile(context, mSourceUri, mImageType);
            } else {
                Log.e("BaseImageEncoder", "can not get bit map");
            }
        }

        return mBitmap;
    }

    @Override
    public final ImageEncoder setSourceFile(Uri uri) {
        mSourceUri = uri;
        return this;
    }

    @Override
    public final ImageEncoder setOutputFile(String filename) {
        mTargetFilePath = filename;
        // Any existing file is removed because encode refuses a target that already exists.
        if (FileUtils.isFileExists(mTargetFilePath)) {
            FileUtils.delete(mTargetFilePath);
        }

        return this;
    }

    @Override
    public final ImageEncoder setOutputSize(int width, int height) {
        mOutWidth = width;
        mOutHeight = height;

        return this;
    }

    @Override
    public final ImageEncoder setRotation(int rotation) {
        mRotation = rotation;
        return this;
    }

    @Override
    public int encode(Context context) {
        // A target that exists is rejected rather than overwritten.
        if (FileUtils.isFileExists(mTargetFilePath)) {
            return ImageEncoder.FAIL_INVALID_TARGET_FILE;
        }

        // A path that is set but missing fails at once, without trying the Uri.
        if (mSourceFile != null && !FileUtils.isFileExists(mSourceFile)) {
            return ImageEncoder.FAIL_INVALID_SOURCE_FILE;
        }

        // Copying from the path is tried first; if it fails the Uri copy is tried next.
        if (mSourceFile != null && FileUtils.copyFile(mSourceFile, mTargetFilePath)) {
            return 0;
        }

        if (mSourceUri != null && FileUtils.copyFile(context, mSourceUri, mTargetFilePath)) {
            return 0;
        }

        // Reached when neither source is set or every copy failed.
        return ImageEncoder.FAIL_INVALID_SOURCE_FILE;
    }

    @Override
    public ImageEncoder setQuality(int quality) {
        mQuality = quality;
        return this;
    }

    @Override
    public ImageEncoder setImageType(int imageType) {
        mImageType = imageType;
        // A default fills in only while quality is still 0, so a quality set earlier through
        // setQuality is kept; for example setImageType(1) with no prior quality gives 90 here.
        if (mQuality == 0) {
            mQuality = getDefaultQuality(imageType);
        }
        return this;
    }

    @Override
    public int getDefaultQuality(int imageType) {
        int quality;
        // Type 0 gives 100, type 1 gives 90, any other type gives 70.
        switch (imageType) {
            case 0:
                quality = ImageEncoder.QUALITY_FULL;
                break;
            case 1:
                quality = ImageEncoder.QUALITY_NORMAL;
                break;
            default:
                quality = ImageEncoder.QUALITY_LOW;
                break;
        }
        return quality;
    }

    @Override
    public String getFileSuffix() {
        return mSuffix;
    }

    /**
     * set suffix of output file
     *
     * @param suffix file name suffix
     * @return this object
     */
    public BaseImageEncoder setFileSuffix(String suffix) {
        mSuffix = suffix;
        return this;
    }

    /**
     * get output file name
     *
     * @return file
     */
    @Override
    public String getOutputFile() {
        return mTargetFilePath;
    }

    /**
     * Check just the size limit
     */
    public Bitmap getOriginBitmap(Context context) {
        Bitmap srcBitmap = checkBitmap(context);
        // An explicit output size is kept; only when width or height is not positive is it derived
        // from the size limit. With a SizeRestrict of length 1080 and area 2073600, a 4000 x 3000
        // bitmap gives length scale 1080/3000 = 0.36 and area scale sqrt(2073600/12000000) ≈
        // 0.416; the smaller, 0.36, is at most 0.9, so the output becomes 1440 x 1080.
        if (srcBitmap != null && (mOutWidth <= 0 || mOutHeight <= 0)) {
            final SizeRestrict r = MediaUtils.getRestrict(mImageType);
            Point scaleRet = r.calculateScaleRect(srcBitmap.getWidth(), srcBitmap.getHeight());
            setOutputSize(scaleRet.x, scaleRet.y);
        }
        return srcBitmap;
    }
}
