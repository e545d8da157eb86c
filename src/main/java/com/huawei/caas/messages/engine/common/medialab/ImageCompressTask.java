/*
 * Compresses one image file in the background and, from the same decoded bitmap, also writes a
 * thumbnail. startInternal hands work to executeTask. work builds one encoder and decodes the
 * bitmap once. It then produces whichever of the two results still holds Integer.MIN_VALUE and
 * reports each one through setbackResult: true for the thumbnail, false for the compressed file.
 * Compression first tries the default encoder, then falls back to JPEG, and keeps the output only
 * when it is at least ten percent smaller than the source. forceStop and the wait-time getters
 * feed the inherited lock, done flag and wait condition.
 */
package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.task.CaasExecutors;
import com.huawei.caas.messages.engine.common.medialab.image.ExifInfo;
import com.huawei.caas.messages.engine.common.medialab.image.ImageEncoder;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * Compress task for image files.
 */
public class ImageCompressTask extends CompressTask {
    private static final String TAG = "Compress-ICompressTask";

    /**
     * Upper bound in seconds for getMaxWaitTimeSecond, however large the source file is.
     */
    private static final int MAX_WAIT_TIME = 30;

    /**
     * Base wait in seconds, used on its own when the origin path is not a regular file.
     */
    private static final int MIN_WAIT_TIME = 10;

    /**
     * A compressed output is kept only when its size is at most this fraction of the original
     * size.
     */
    private static final float DEFAULT_COMPRESS_RATIO = 0.9f;

    /**
     * Each full 10 MiB of the source file adds one second of wait time.
     */
    private static final long FILE_SIZE_10M = 10 * 1024 * 1024;

    /**
     * @param originFilePath The original file path to compress
     * @param outPath The output file path without suffix
     * @param isSync whether the thumbnail is saved synchronously
     */
    public ImageCompressTask(String originFilePath, String outPath,
            boolean isSync) {
        super(originFilePath, outPath, isSync);
    }

    @Override
    public void forceStop() {
        Log.i(TAG, "force stop compress task");
        // mIsDone is set and mWaitCond is signalled while mStateLock is held, so every thread
        // waiting on that condition wakes and can see the done flag.
        mStateLock.lock();
        try {
            this.mIsDone = true;
            this.mWaitCond.signalAll();
        } finally {
            mStateLock.unlock();
        }
    }

    @Override
    public int getMaxWaitTimeSecond() {
        // The value is computed once and cached in mMaxWaitTime, so a nonzero value is returned as
        // it is.
        if (mMaxWaitTime != 0) {
            return mMaxWaitTime;
        }
        mMaxWaitTime = MIN_WAIT_TIME;
        File file = new File(mOriginFilePath);
        if (file.isFile()) {
            // This uses integer division. A 45 MiB file adds 4, giving 14 seconds. A 250 MiB file
            // would give 35, which the next line caps at 30.
            mMaxWaitTime += file.length() / FILE_SIZE_10M;
            mMaxWaitTime = Math.min(mMaxWaitTime, MAX_WAIT_TIME);
        }
        return mMaxWaitTime;
    }

    @Override
    public int getSingleCheckSecond() {
        return 1;
    }

    @Override
    public void startInternal(Context context) {
        // The whole job runs off the caller's thread through executeTask.
        executeTask(() -> work(context));
    }

    private void work(Context context) {
        if (!checkBeforeStart()) {
            Log.w(TAG, "check before start error");
            return;
        }

        long startTime = SystemClock.uptimeMillis();
        ImageEncoder encoder = createImageEncoder();
        boolean releaseBmp = true;
        // Without an encoder neither output can be made, so both the thumbnail (true) and
        // compressed (false) results are reported as -1.
        if (encoder == null) {
            Log.e(TAG, "create bit map encoder error");
            setbackResult(true, -1);
            setbackResult(false, -1);
            return;
        }

        // This bitmap is shared with the thumbnail step. It may be null, and releaseBmp allows for
        // that.
        Bitmap bitmap = encoder.checkBitmap(context);
        Log.d(TAG, "encoder use " + (SystemClock.uptimeMillis() - startTime));

        // Integer.MIN_VALUE marks a result that has not been reported yet. Only then is the
        // thumbnail produced.
        if (mThumbResult == Integer.MIN_VALUE) {
            if (mIsSync) {
                int ret = saveThumbnail(context, bitmap);
                setbackResult(true, ret);
            } else {
                // the async thumbnail job releases the bitmap itself
                releaseBmp = false;
                // The pool job saves and reports the thumbnail, then calls waitFinish before
                // recycling. The shared bitmap therefore stays alive until that call returns,
                // while compression runs on this thread.
                CaasExecutors.getPoolExecutor().execute(() -> {
                    int ret = saveThumbnail(context, bitmap);
                    setbackResult(true, ret);
                    waitFinish();
                    releaseBmp(bitmap);
                });
            }
        }

        // Compression reuses the same encoder, whose output path was already fixed in
        // createImageEncoder.
        if (mCompressResult == Integer.MIN_VALUE) {
            int ret = compressImageFile(context, encoder);
            setbackResult(false, ret);
        }

        // The bitmap is recycled here only in the synchronous case. Otherwise the async thumbnail
        // job recycles it.
        if (releaseBmp) {
            releaseBmp(bitmap);
        }
    }

    private ImageEncoder createImageEncoder() {
        ImageEncoder encoder = MediaUtils.getBitmapEncoder();
        String outFile;
        try {
            // Picks a free file name from mOutPath plus the encoder's suffix. An
            // InvalidParameterException yields null, which work treats as a failure of both
            // results.
            outFile = FileUtils.getUnduplicateFile(mOutPath, encoder.getFileSuffix());
        } catch (InvalidParameterException ex) {
            Log.e(TAG, "startHandle fail when get unduplicate file");
            return null;
        }
        // Configured to encode the origin file straight to the output file under the normal size
        // restriction.
        encoder.setOutputFile(outFile)
                .setSourceFile(mOriginFilePath)
                .setImageType(MediaUtils.BMP_TYPE_NORMAL);

        return encoder;
    }

    private void releaseBmp(Bitmap bitmap) {
        if (bitmap != null) {
            Log.i(TAG, "release bmp");
            bitmap.recycle();
        }
    }

    private int compressImageFile(Context context, ImageEncoder compressEncoder) {
        // Any value other than Integer.MIN_VALUE from checkBeforeMethod is returned unchanged and
        // ends the method early.
        int check = checkBeforeMethod("compressImageFile", false);
        if (check != Integer.MIN_VALUE) {
            return check;
        }

        // GIF sources are not re-encoded. The method returns 1 without writing or recording any
        // output file.
        if (MediaUtils.isGifType(MediaUtils.getMimeType(mOriginFilePath))) {
            Log.i(TAG, "is gif skip compress");
            return 1;
        }

        long startTime = SystemClock.uptimeMillis();
        ExifInfo exifInfo = new ExifInfo(mOriginFilePath);
        // The source's EXIF degree is passed to the encoder as its rotation. The same degree is
        // reused if the JPEG fallback runs.
        int ret = compressEncoder.setRotation(exifInfo.getDegree()).encode(context);
        String outFile = compressEncoder.getOutputFile();
        if (ret != 0) { // fall back to JPEG
            // The failed output is deleted first. The JPEG file name is derived from that path
            // with the JPEG encoder's suffix. The JPEG encoder works from the bitmap that the
            // first encoder returns through checkBitmap.
            FileUtils.delete(outFile);
            Log.w(TAG, "compressImageFile encode fail:" + ret);
            ImageEncoder jpegEncoder = MediaUtils.getJpegEncoder();
            try {
                outFile = FileUtils.getUnduplicateFile(outFile, jpegEncoder.getFileSuffix());
            } catch (InvalidParameterException ex) {
                Log.e(TAG, "startHandle fail when get unduplicate file");
                return -1;
            }
            ret = jpegEncoder.setOutputFile(outFile)
                    .setSourceBitmap(compressEncoder.checkBitmap(context))
                    .setImageType(MediaUtils.BMP_TYPE_NORMAL)
                    .setRotation(exifInfo.getDegree())
                    .encode(context);
        }

        // If the JPEG retry also fails, or its name could not be reserved, whatever was written is
        // removed and -1 is reported.
        if (ret != 0) {
            FileUtils.delete(outFile);
            return -1;
        }

        // startTime was taken before the EXIF read, so the logged compress time covers both encode
        // attempts.
        return checkCompressRatio(outFile, startTime);
    }

    private int checkCompressRatio(String outFile, long startTime) {
        long originSize = new File(mOriginFilePath).length();
        long outSize = new File(outFile).length();
        long endTime = SystemClock.uptimeMillis();

        Log.i(TAG, "compress image use " + (endTime - startTime) + "ms. Total "
                + (endTime - mStartTime) + "ms. size from " + originSize + " to " + outSize);
        // Example: an origin of 2,000,000 bytes with an output of 1,900,000 gives 0.95, above 0.9,
        // so the output is deleted and -1 returned. An output of 1,500,000 gives 0.75 and is kept.
        // An empty output is always rejected, and a zero origin size skips the ratio test.
        if (outSize <= 0 || (originSize > 0 && ((float) outSize / originSize) > DEFAULT_COMPRESS_RATIO)) {
            FileUtils.delete(outFile);
            Log.i(TAG, "compress image has no effect, use origin file");
            return -1;
        }

        // Only a kept output records its size and path in the task's fields, and 0 signals
        // success.
        this.mOutFileSize = outSize;
        this.mCompressedFile = outFile;
        return 0;
    }
}
