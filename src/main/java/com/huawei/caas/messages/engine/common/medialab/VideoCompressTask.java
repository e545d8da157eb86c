/*
 * Runs video compression as a background job: startInternal submits one job through executeTask
 * that first saves a thumbnail of the source video, then converts the video to an MP4 file. Each
 * step reports its outcome through setbackResult, with true as the first argument for the
 * thumbnail and false for the compression. The converter is created and started while mStateLock
 * is held and only if mIsDone is not yet set, and forceStop takes the same lock, so a stop cannot
 * slip between that check and the start. The converter's callback records the output or deletes
 * it, closes the converter, then reports.
 */
package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.video.MediaConverter;

import java.io.File;
import java.security.InvalidParameterException;

public class VideoCompressTask extends CompressTask {
    private static final String TAG = "Compress-VCompressTask";
    /**
     * Returned by getMaxWaitTimeSecond; the per-check interval of 15 seconds comes from
     * getSingleCheckSecond.
     */
    private static final int MAX_WAIT_TIME_SECOND = 300;
    private static final int SINGLE_WAIT_TIME_SECOND_LONG = 15;
    /**
     * Null until a conversion starts; written and read under mStateLock so forceStop can close a
     * running converter.
     */
    private MediaConverter mMediaConverter;

    /**
     * construct function
     *
     * @param path original file path
     * @param outPath compressed path
     * @param autoStopCheck flag if auto stop task
     */
    public VideoCompressTask(String path, String outPath, boolean autoStopCheck) {
        super(path, outPath, autoStopCheck);
    }

    private void compressVideo(Context context) {
        // Integer.MIN_VALUE from checkBeforeMethod means go ahead. Any other value is reported,
        // and the method returns.
        int resultCode = checkBeforeMethod("compressVideoFile", false);
        // checkBeforeMethod returns Integer.MIN_VALUE to mean go ahead; any other value is
        // reported as the compression result.
        if (resultCode != Integer.MIN_VALUE) {
            setbackResult(false, resultCode);
            return;
        }
        // Uptime taken here is passed through to the callback to log how long the conversion took.
        long start = SystemClock.uptimeMillis();
        String compressedFile;
        try {
            // Builds the output name from mOutPath with an .mp4 suffix; it can throw
            // InvalidParameterException, which is reported as -1.
            compressedFile = FileUtils.getUnduplicateFile(mOutPath, ".mp4");
        } catch (InvalidParameterException e) {
            Log.i(TAG, "copyVideoFile fail when get unduplicate file.");
            setbackResult(false, -1);
            // On failure the converter is not started.
            compressedFile = "";
            return;
        }
        // The compression result is reported from the converter's callback, not from this method.
        getNoSyncConverterResult(context, compressedFile, start);
    }

    private void getNoSyncConverterResult(final Context context, final String compressedFile,
            final long start) {
        mStateLock.lock();
        try {
            // When forceStop has already set mIsDone, no converter is built and nothing is
            // reported from here.
            if (mIsDone) {
                Log.e(TAG, "getAsyncConverterResult has been blocked");
                return;
            }
            mMediaConverter = new MediaConverter(context).setInputFile(mOriginFilePath).setOutputFile(compressedFile)
                    .setAutoStopCheck(mAutoStopCheck);
            mMediaConverter.convert((converter, result) -> {
                // 3.check after compress
                processCompressResult(result, compressedFile, start);
                mMediaConverter.close();
                setbackResult(false, result);
            });
        } finally {
            mStateLock.unlock();
        }
    }

    private void processCompressResult(int result, String outPath, long start) {
        // Zero is success; the output size is read back from disk.
        if (result == 0) {
            File file = new File(outPath);
            mOutFileSize = file.length();
            Log.i(TAG,
                    "compress video use " + (SystemClock.uptimeMillis() - start) + "ms. XCH size from "
                            + new File(mOriginFilePath).length() + " to " + mOutFileSize);
            this.mCompressedFile = outPath;
        } else {
            // On a non-zero result the partial output is deleted and its delete result logged.
            Log.w(TAG, "compress result is " + result + " delete file ret " + FileUtils.delete(outPath));
        }
    }

    /**
     * Returns the checkBeforeMethod code when told not to go ahead, -1 when no thumbnail bitmap
     * could be taken from the video, else saveThumbnail's result.
     */
    private int saveVideoThumbnail(Context context) {
        int resultCode = checkBeforeMethod("saveVideoThumbnail", true);
        if (resultCode != Integer.MIN_VALUE) {
            return resultCode;
        }

        // get video thumbnail and save it
        int result = -1;
        Bitmap videoThumbnail = MediaUtils.getVideoThumbnail(mOriginFilePath);
        if (videoThumbnail != null) {
            result = saveThumbnail(context, videoThumbnail);
            // The bitmap is only needed for saving, so its pixels are released right after.
            videoThumbnail.recycle();
        }
        return result;
    }

    @Override
    public void forceStop() {
        Log.i(TAG, "force stop compress task");
        mStateLock.lock();
        try {
            // Set under the lock so getNoSyncConverterResult cannot start a converter after this
            // point.
            mIsDone = true;

            if (mMediaConverter != null) {
                mMediaConverter.close();
            }

            // Wakes every thread waiting on mWaitCond so it sees the task as done.
            mWaitCond.signalAll();
        } finally {
            mStateLock.unlock();
        }
    }

    @Override
    public int getMaxWaitTimeSecond() {
        return MAX_WAIT_TIME_SECOND;
    }

    @Override
    public int getSingleCheckSecond() {
        return SINGLE_WAIT_TIME_SECOND_LONG;
    }

    @Override
    public void startInternal(Context context) {
        executeTask(() -> {
            Log.i(TAG, "start compress task.");
            // Each step runs only while its result still holds Integer.MIN_VALUE, so a step that
            // already has a result is skipped.
            if (mThumbResult == Integer.MIN_VALUE) {
                setbackResult(true, saveVideoThumbnail(context)); // 1.save thumb in file
            }
            if (mCompressResult == Integer.MIN_VALUE) {
                compressVideo(context); // 2.compress
            }
            Log.i(TAG, "all task finish.");
        });
    }
}
