/*
 * Forms the shared base for one media compression job, which has two independent outcomes: a
 * thumbnail result and a compress result. Both start at Integer.MIN_VALUE, meaning "no result
 * yet", and each later takes one of the CompressCenter RESULT_ codes. setbackResult records a code
 * under mStateLock, and only the first code for each outcome sticks. It then wakes waitFinish,
 * which blocks until both outcomes are set, a stop is requested, or the subclass's wait budget
 * runs out. Subclasses supply startInternal, forceStop and the timing values, and use executeTask
 * and checkBeforeMethod to run and guard their steps.
 */
package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.task.CaasExecutors;
import com.huawei.caas.messages.engine.common.medialab.image.ExifInfo;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class CompressTask {
    private static final String TAG = "Compress-CompressResult";

    AutoStopCheck mAutoStopCheck;

    int mCompressResult;

    String mCompressedFile;

    boolean mIsDone;

    boolean mIsSync;

    int mMaxWaitTime;

    String mOriginFilePath;

    long mOutFileSize;

    String mOutPath;

    long mStartTime;

    Lock mStateLock;

    String mThumbFile;

    int mThumbResult;

    Point mThumbSize;

    Condition mWaitCond;

    private boolean isTranSuccess;

    public CompressTask(String originalPath, String outPath, boolean syncTask) {
        this.mStateLock = new ReentrantLock();
        this.mWaitCond = mStateLock.newCondition();
        this.mOriginFilePath = "";
        this.mOutPath = "";
        this.mThumbFile = null;
        this.mCompressedFile = null;
        this.isTranSuccess = false;
        this.mThumbSize = new Point();
        this.mThumbResult = Integer.MIN_VALUE;
        this.mCompressResult = Integer.MIN_VALUE;
        this.mOutFileSize = 0L;
        this.mOriginFilePath = originalPath;
        this.mOutPath = outPath;
        this.mIsSync = syncTask;
        this.mStartTime = SystemClock.uptimeMillis();
    }

    /**
     * A return of Integer.MIN_VALUE means the step may proceed. Any other value is the code to
     * report instead: an existing thumbnail result, an existing compress result, or 3 (force stop)
     * when the auto-stop check reports blocked. A thumbnail step with no result yet always reaches
     * the stop check.
     */
    public final int checkBeforeMethod(String funcName, boolean isThumb) {
        if (isThumb && this.mThumbResult != Integer.MIN_VALUE) {
            Log.e("Compress-CompressResult", funcName + " has result " + this.mThumbResult);
            return this.mThumbResult;
        } else if (isThumb || this.mCompressResult == Integer.MIN_VALUE) {
            AutoStopCheck autoStopCheck = this.mAutoStopCheck;
            if (autoStopCheck == null || !autoStopCheck.shouldBeBlocked()) {
                return Integer.MIN_VALUE;
            }
            Log.e("Compress-CompressResult", funcName + " has been blocked");
            return 3;
        } else {
            Log.e("Compress-CompressResult", funcName + " has result " + this.mCompressResult);
            return this.mCompressResult;
        }
    }

    /**
     * This returns false without doing anything when both results are already set.
     */
    public final boolean checkBeforeStart() {
        // A blocked start marks any unset results as force-stopped so waitFinish returns at once.
        if (this.mCompressResult != Integer.MIN_VALUE && this.mThumbResult != Integer.MIN_VALUE) {
            Log.w("Compress-CompressResult", "Task has been finished! because cRet " + this.mCompressResult + " tRet " + this.mThumbResult);
            return false;
        }
        AutoStopCheck autoStopCheck = this.mAutoStopCheck;
        if (autoStopCheck == null || !autoStopCheck.shouldBeBlocked()) {
            return true;
        }
        Log.w("Compress-CompressResult", "Task has been stopped!");
        setbackResult(false, 3);
        setbackResult(true, 3);
        return false;
    }

    /**
     * Presetting RESULT_SKIP makes checkBeforeMethod return 1 for compress steps, and waitFinish
     * no longer waits on that half.
     */
    public void disableCompress() {
        this.mCompressResult = 1;
    }

    public void disableGetThumbnail() {
        this.mThumbResult = 1;
    }

    /**
     * A sync task runs on the calling thread, so start may not return until the work is done.
     * Otherwise the work goes to the shared pool.
     */
    public void executeTask(Runnable task) {
        if (this.mIsSync) {
            task.run();
        } else {
            CaasExecutors.getPoolExecutor().execute(task);
        }
    }

    public abstract void forceStop();

    public int getCompressResult(boolean isThumb) {
        this.mStateLock.lock();
        try {
            if (isThumb) {
                return this.mThumbResult;
            }
            return this.mCompressResult;
        } finally {
            this.mStateLock.unlock();
        }
    }

    public String getCompressedFile() {
        return this.mCompressedFile;
    }

    public long getFileSize() {
        return this.mOutFileSize;
    }

    public abstract int getMaxWaitTimeSecond();

    public String getOriginFilePath() {
        return this.mOriginFilePath;
    }

    public abstract int getSingleCheckSecond();

    public String getThumbFile() {
        return this.mThumbFile;
    }

    public Point getThumbSize() {
        return this.mThumbSize;
    }

    public boolean isTranSuccess() {
        return this.isTranSuccess;
    }

    /**
     * This returns 0 or -1 instead of recording the code, so the caller decides what goes to
     * setbackResult. The saved image is rotated by the original file's EXIF degree.
     */
    public final int saveThumbnail(Context context, Bitmap bitmap) {
        int preResult = checkBeforeMethod("saveThumbnail", true);
        if (preResult != Integer.MIN_VALUE) {
            return preResult;
        }
        if (bitmap == null) {
            Log.w("Compress-CompressResult", "createThumb fail no bitmap");
            return -1;
        }
        int degree = new ExifInfo(this.mOriginFilePath).getDegree();
        this.mThumbFile = MediaUtils.saveBitmap(context, bitmap, 2, this.mOutPath + "_thumb", degree);
        if (TextUtils.isEmpty(this.mThumbFile)) {
            return -1;
        }
        this.mThumbSize = MediaUtils.getBitmapSize(context, this.mThumbFile);
        Log.i("Compress-CompressResult", "createThumb total " + (SystemClock.uptimeMillis() - this.mStartTime) + " size:" + this.mThumbSize.x + "X" + this.mThumbSize.y);
        return 0;
    }

    public void setAutoStopCheck(AutoStopCheck autoStopCheck) {
        // The supplied check is wrapped so that once mIsDone is true, every check reports blocked.
        // A null check leaves mIsDone as the only trigger.
        this.mAutoStopCheck = () -> mIsDone || (autoStopCheck != null && autoStopCheck.shouldBeBlocked());
    }

    public void setIsTranSuccess(boolean isTranSuccess) {
        this.isTranSuccess = isTranSuccess;
    }

    public void setOriginFilePath(String originFilePath) {
        this.mOriginFilePath = originFilePath;
    }

    /**
     * Only the first code for each outcome is kept. Example: if 2 (timeout) was set, a later 0
     * leaves it at 2. signalAll runs even then, so waiters always recheck.
     */
    public final void setbackResult(boolean isThumb, int r) {
        this.mStateLock.lock();
        try {
            if (isThumb) {
                this.mThumbResult = this.mThumbResult != Integer.MIN_VALUE ? this.mThumbResult : r;
            } else {
                this.mCompressResult = this.mCompressResult != Integer.MIN_VALUE ? this.mCompressResult : r;
            }
            this.mWaitCond.signalAll();
        } finally {
            this.mStateLock.unlock();
        }
    }

    public final void start(Context ctx) {
        if (checkBeforeStart()) {
            startInternal(ctx);
        }
    }

    public abstract void startInternal(Context context);

    /**
     * The loop runs under mStateLock, and await releases the lock so setbackResult can record
     * results meanwhile. A stop fills each unset result with 3, and an expired budget fills them
     * with 2.
     */
    public final void waitFinish() {
        int currentWaitSeconds = 0;
        this.mStateLock.lock();
        try {
            while (this.mThumbResult == Integer.MIN_VALUE || this.mCompressResult == Integer.MIN_VALUE) {
                if (this.mAutoStopCheck != null && this.mAutoStopCheck.shouldBeBlocked()) {
                    Log.w("Compress-CompressResult", "wait finish has been blocked");
                    this.mThumbResult = this.mThumbResult != Integer.MIN_VALUE ? this.mThumbResult : 3;
                    this.mCompressResult = this.mCompressResult != Integer.MIN_VALUE ? this.mCompressResult : 3;
                    return;
                }
                // The budget counts check intervals, not real elapsed time, and an early wake-up
                // still adds a full interval. Example: with a 1-second check and a 10-second
                // maximum, the timeout hits once the count reaches 11.
                if (currentWaitSeconds > getMaxWaitTimeSecond()) {
                    this.mThumbResult = this.mThumbResult != Integer.MIN_VALUE ? this.mThumbResult : 2;
                    this.mCompressResult = this.mCompressResult != Integer.MIN_VALUE ? this.mCompressResult : 2;
                    Log.w("Compress-CompressResult", "Wait too much time cRet " + this.mCompressResult + " tRet " + this.mThumbResult);
                    return;
                }
                int singleCheckSeconds = getSingleCheckSecond();
                try {
                    this.mWaitCond.await((long) singleCheckSeconds, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop keeps waiting.
                    Log.e("Compress-CompressResult", "wait interrupted");
                }
                currentWaitSeconds += singleCheckSeconds;
            }
        } finally {
            this.mStateLock.unlock();
        }
        Log.i("Compress-CompressResult", "compress finish cRet " + this.mCompressResult + " tRet " + this.mThumbResult);
    }
}
