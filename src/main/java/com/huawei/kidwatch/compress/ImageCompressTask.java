/*
 * Re-encodes an image as JPEG, repeating until the result is at most 400 KB or stops shrinking,
 * and reports the final path through a callback. start builds an encoder that writes into the
 * output directory, and compressImageFile encodes. checkCompressRatio then finishes, falls back,
 * or calls start again with the new file as source. Passes run synchronously on the calling thread
 * and share the mutable source path and pass counter.
 */
package com.huawei.kidwatch.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.caas.messages.engine.common.medialab.image.ExifInfo;
import com.huawei.caas.messages.engine.common.medialab.image.ImageEncoder;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.Optional;

public class ImageCompressTask {
    private static final String TAG = "ImageCompressTask_kidwatch";
    private static final int COMPRESS_QUALITY = 95;

    private static final int COMPRESS_ONCE = 1;
    /**
     * 400 * 1024 = 409,600 bytes; any output above this triggers another pass.
     */
    private static final int IM_FILE_SIZE_MAX_LIMIT = 400 * 1024;

    private int mCompressCount = 0;
    private String mOriginFilePath;
    private long mStartTime;
    private String mOutPath;
    private CompressCallback mCompressCallback;

    public ImageCompressTask(String imageFilePath, String outPath) {
        mOriginFilePath = imageFilePath;
        mOutPath = outPath;
        // The total time logged by every pass is measured from here, so it spans all passes.
        mStartTime = SystemClock.uptimeMillis();
    }

    /**
     * compress callback
     */
    public interface CompressCallback {
        /**
         * handleCompressResult
         *
         * @param filePath compressed image file path
         */
        void handleCompressResult(String filePath);
    }

    /**
     * Each pass is measured against the previous pass's output, not the first source, because
     * mOriginFilePath is replaced before recursing.
     */
    private void checkCompressRatio(String path, long processStartTime) {
        mCompressCount++;

        long srcLen = new File(mOriginFilePath).length();
        long dstLen = new File(path).length();
        long processEndTime = SystemClock.uptimeMillis();
        LogUtils.info(TAG, "compress image use " + (processEndTime - processStartTime)
                + "ms. Total " + (processEndTime - mStartTime)
                + "ms. size from " + srcLen + " to " + dstLen);

        // A missing or empty source (length 0), or an output no smaller than its source, discards
        // the new file and reports the current source. This also ends the loop, because every
        // further pass must shrink the file.
        if (srcLen <= 0 || dstLen >= srcLen) {
            // error case, use origin file
            FileUtils.delete(path);
            LogUtils.info(TAG, "checkCompressRatio:compress image has no effect, use origin file");
            if (mCompressCallback != null) {
                mCompressCallback.handleCompressResult(mOriginFilePath);
            }
            return;
        }
        // when dst picture too large, continue compress
        if (dstLen > IM_FILE_SIZE_MAX_LIMIT) {
            // 400K
            LogUtils.info(TAG, "dstLen:" + dstLen
                    + " more than " + IM_FILE_SIZE_MAX_LIMIT / 1024 + "KB, need continue compress.");
            // delete previous task's result
            if (mCompressCount > COMPRESS_ONCE) {
                FileUtils.delete(mOriginFilePath);
            }
            mOriginFilePath = path;

            // next compress task
            start();
        } else {
            // compress finished
            LogUtils.info(TAG, "dstLen less than " + IM_FILE_SIZE_MAX_LIMIT
                    / 1024 + "KB, compress complete.");
            if (mCompressCallback != null) {
                mCompressCallback.handleCompressResult(path);
            }
        }
    }

    private void compressImageFile(ImageEncoder imageEncoder) {
        Context context = AppHolder.getInstance().getContext();
        // GIF sources return before any encoding, and no callback is made for them.
        if (MediaUtils.isGifType(MediaUtils.getMimeType(mOriginFilePath))) {
            LogUtils.info(TAG, "compressImageFile:image is gif, skip compress.");
            return;
        }
        long processStartTime = SystemClock.uptimeMillis();
        ExifInfo exifInfo = new ExifInfo(mOriginFilePath);
        Bitmap bitmap = imageEncoder.checkBitmap(context);
        // encode
        ImageEncoder encoder = imageEncoder.setSourceBitmap(bitmap)
                .setRotation(exifInfo.getDegree());
        int ret = encoder.encode(context);
        // The bitmap is recycled straight after encoding, before the result is checked, since only
        // the written file is used afterwards.
        releaseBmp(bitmap);
        String path = encoder.getOutputFile();
        // A non-zero encoder result deletes the output and ends the task without a callback.
        if (ret != 0) {
            FileUtils.delete(path);
        } else {
            checkCompressRatio(path, processStartTime);
        }
    }

    /**
     * create the jpeg encoder with an unduplicated output file
     *
     * @return the encoder, or empty when no output file could be made
     */
    private Optional<ImageEncoder> createImageEncoder() {
        ImageEncoder imageEncoder = MediaUtils.getJpegEncoder();
        String outFile;
        try {
            outFile = FileUtils.getUnduplicateFile(new File(mOutPath), imageEncoder.getFileSuffix());

            imageEncoder.setOutputFile(outFile)
                    .setQuality(COMPRESS_QUALITY)
                    .setSourceFile(mOriginFilePath)
                    .setImageType(2);
            return Optional.of(imageEncoder);
        } catch (InvalidParameterException e) {
            LogUtils.error(TAG, "createImageEncoder:startHandle fail when get unduplicate file");
            return Optional.empty();
        }
    }

    private void releaseBmp(Bitmap bmp) {
        if (bmp != null) {
            LogUtils.info(TAG, "releaseBmp:release bmp.");
            bmp.recycle();
        }
    }

    public void setCompressCallback(final CompressCallback compressCallback) {
        mCompressCallback = compressCallback;
    }

    /**
     * start task
     */
    public void start() {
        // This is also re-entered from checkCompressRatio for each further pass.
        createImageEncoder()
                .ifPresent(imageEncoder -> compressImageFile(imageEncoder));
    }
}
