/*
 * Runs HDR-to-SDR transcodes one at a time on a single handler thread, then starts the matching
 * compress task for each. init creates the singleton, and callers send CMD_TRANSCODE messages
 * whose bundle holds compress_task_id, input_file_path and output_file_path. transcode marks the
 * id as running in TRANSCODE_MAP, queues the bundle and calls triggerTrans. That starts the queue
 * head only when mIsFree can be claimed, and the head stays queued while it runs. transcodeEnd,
 * reached from the callback, an early failure or CMD_STOP, starts the compress task, marks the id
 * done, wakes waitFinish callers, drops the head and starts the next task.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.CompressCenter;
import com.huawei.caas.messages.engine.common.medialab.CompressTask;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.HdrTranscodeCallback;
import com.huawei.caas.messages.engine.mts.utils.FinterfaceHdrUtil;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Hdr2SdrHandler extends Handler {

    /**
     * The what values handled by handleMessage; any other value is only logged.
     */
    public static final int CMD_TRANSCODE = 0;

    public static final int CMD_STOP = 1;

    private static final String TAG = "Hdr2SdrHandler";

    /**
     * Each await in waitFinish lasts up to 15 seconds, after which the loop checks the map again.
     */
    private static final int SINGLE_WAIT_TIME_SECOND_LONG = 15;

    /**
     * Capacity of the pending queue; offer in transcode does not block when it is full.
     */
    private static final int MAX_QUEUE_SIZE = 10000;

    private Context mContext;

    /**
     * Set once by init; null until then.
     */
    private static Hdr2SdrHandler sInstance = null;

    private Lock mStateLock = new ReentrantLock();

    private Condition mWaitCond = mStateLock.newCondition();

    /**
     * Task id maps to true while queued or running and to false once ended; it is static, so it is
     * shared across the process, and waitFinish removes the entry.
     */
    private static final Map<Integer, Boolean> TRANSCODE_MAP = new ConcurrentHashMap<>();

    /**
     * The head is the task that is transcoding now; only transcodeEnd removes it.
     */
    private ArrayBlockingQueue<Bundle> queue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);

    /**
     * True when no transcode is running; triggerTrans claims it with getAndSet(false), so only one
     * task starts at a time.
     */
    private AtomicBoolean mIsFree = new AtomicBoolean(true);

    /**
     * Used only when the thread's looper is null, so the handler is bound to the looper of the
     * thread calling init.
     */
    private Hdr2SdrHandler(Context context) {
        mContext = context;
    }

    private Hdr2SdrHandler(Context context, Looper looper) {
        super(looper);
        mContext = context;
    }

    /**
     * Returns null and logs an error if init has not run yet.
     */
    public static Hdr2SdrHandler getInstance() {
        if (sInstance == null) {
            Log.e(TAG, "Hdr2SdrHandler instance is null");
        }
        return sInstance;
    }

    public static void init(Context context) {
        Log.i(TAG, "Hdr2SdrHandler init.");
        // Locking on the class makes concurrent init calls create a single instance and thread.
        synchronized (Hdr2SdrHandler.class) {
            if (sInstance == null) {
                HandlerThread handlerThread = new HandlerThread("Hdr2SdrHandler");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                if (looper != null) {
                    sInstance = new Hdr2SdrHandler(context, looper);
                } else {
                    sInstance = new Hdr2SdrHandler(context);
                }
            }
        }
    }

    /**
     * Wakes every waitFinish caller; each one checks its own id again.
     */
    private void setbackResult() {
        mStateLock.lock();
        try {
            Log.i(TAG, "setbackResult signalAll");
            mWaitCond.signalAll();
        } finally {
            mStateLock.unlock();
        }
    }

    /**
     * The path passed in becomes the task's origin file: the transcoded output on success, the
     * original input on failure.
     */
    private void startCompressTask(String outputFilePath, int compressTaskId, boolean isTransSuccess) {
        CompressTask compressTask = CompressCenter.getCompressTask(compressTaskId);
        if (compressTask == null) {
            Log.e(TAG, "startCompressTask compressTask is null");
            return;
        }
        compressTask.setIsTranSuccess(isTransSuccess);
        compressTask.setOriginFilePath(outputFilePath);
        compressTask.start(mContext);
    }

    /**
     * Stops the running transcode, then ends the task from the bundle as a failure and deletes its
     * output file.
     */
    private void stop(Message msg) {
        Bundle bundle = msg.getData();
        String outputFilePath = bundle.getString("output_file_path");
        int compressTaskId = bundle.getInt("compress_task_id");
        String inputFilePath = bundle.getString("input_file_path");
        FinterfaceHdrUtil.stop();
        transcodeERR(inputFilePath, compressTaskId, outputFilePath, "stop");
    }

    /**
     * Runs on the handler thread; a message without a bundle is logged and ignored.
     */
    private void transcode(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null) {
            Log.e(TAG, "transcode bundle is null");
            return;
        }
        int id = bundle.getInt("compress_task_id");
        Log.i(TAG, "transcode task id : " + id);
        synchronized (TRANSCODE_MAP) {
            TRANSCODE_MAP.put(id, true);
        }
        queue.offer(bundle);
        triggerTrans();
    }

    /**
     * The compress task is told to use the input file, and the partial output file is deleted.
     */
    private void transcodeERR(String inputFilePath, int compressTaskId, String outputFilePath, String msg) {
        transcodeEnd(inputFilePath, compressTaskId, false);
        boolean isFileDelete = FileUtils.delete(outputFilePath);
        Log.e(TAG, "transcode msg : " + msg + " delete file ret " + isFileDelete);
    }

    /**
     * Order matters: the head is removed before mIsFree becomes true, so the triggerTrans call at
     * the end sees the next task rather than the finished one.
     */
    private void transcodeEnd(String outputPath, int taskId, boolean isTranSccess) {
        startCompressTask(outputPath, taskId, isTranSccess);
        synchronized (TRANSCODE_MAP) {
            TRANSCODE_MAP.put(taskId, false);
        }
        setbackResult();
        // Removes the head whatever its id, since the head is taken to be the task that just ran.
        if (!queue.isEmpty()) {
            queue.poll();
        }
        mIsFree.set(true);
        triggerTrans();
    }

    private void triggerTrans() {
        // Both a queued task and a claimed free flag are needed; while busy, a new task waits
        // until transcodeEnd calls this again.
        if (!queue.isEmpty() && mIsFree.getAndSet(false)) {
            // Peek, not poll: the task stays at the head until transcodeEnd removes it.
            Bundle bundle = queue.peek();
            if (bundle == null) {
                mIsFree.set(true);
                Log.e(TAG, "triggerTrans bundle is null");
                return;
            }
            int taskId = bundle.getInt("compress_task_id");
            Log.i(TAG, "triggerTrans task id : " + taskId);
            String inputPath = bundle.getString("input_file_path");
            String outputPath = bundle.getString("output_file_path");
            // These early returns end the bad task first, so it leaves the queue and the next
            // task is started.
            if (TextUtils.isEmpty(outputPath) || TextUtils.isEmpty(inputPath)) {
                Log.e(TAG, "doTranscode outputPath or inputPath is null");
                transcodeEnd(inputPath, taskId, false);
                return;
            }
            if (!FileUtils.isFileExists(inputPath)) {
                Log.e(TAG, "doTranscode inputPath does not exist");
                transcodeEnd(inputPath, taskId, false);
                return;
            }
            Uri uri = FileUtils.getUri(inputPath);
            HdrDoTranscodeCallback callback = new HdrDoTranscodeCallback(taskId, inputPath, outputPath);
            int result = FinterfaceHdrUtil.doTranscode(mContext, uri, outputPath, callback);
            Log.i(TAG, "transcode result : " + result);
            // A nonzero result means the transcode did not start and is handled as an error at
            // once; with zero, the end comes through the callback.
            if (result != 0) {
                Log.i(TAG,"transcode err result : " + result + " startCompress");
                transcodeERR(inputPath, taskId, outputPath, String.valueOf(result));
            }
        } else {
            Log.i(TAG, "triggerTrans wait");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CMD_TRANSCODE: {
                transcode(msg);
                break;
            }
            case CMD_STOP: {
                stop(msg);
                break;
            }
            default: {
                Log.e(TAG, "handleMessage, invalid command: " + msg.what);
                break;
            }
        }
    }

    /**
     * Blocks the caller until the id is marked done; an id never queued, or already collected,
     * returns at once.
     */
    public void waitFinish(int taskId) {
        if (TRANSCODE_MAP.get(taskId) == null) {
            Log.i(TAG, "TRANSCODE_MAP get transcode is null" + " taskId : " + taskId);
            return;
        }
        mStateLock.lock();
        // An interrupt is only logged and the loop keeps waiting, so the method returns only once
        // the map shows false.
        while (TRANSCODE_MAP.get(taskId)) {
            try {
                mWaitCond.await(SINGLE_WAIT_TIME_SECOND_LONG, TimeUnit.SECONDS);
            } catch (InterruptedException interruptedException) {
                Log.e(TAG, "wait interrupted taskId :" + taskId);
            }
        }
        // Removing the entry makes a later call with the same id return at once.
        TRANSCODE_MAP.remove(taskId);
        mStateLock.unlock();
        Log.i(TAG, "transcode wait finish" + " taskId :" + taskId);
    }

    /**
     * Carries one task's id and paths so that its completion or failure ends that task.
     */
    public class HdrDoTranscodeCallback implements HdrTranscodeCallback {
        private int taskId;

        private String inputPath;

        private String outputPath;

        public HdrDoTranscodeCallback(int taskId, String inputPath, String outputPath) {
            this.taskId = taskId;
            this.inputPath = inputPath;
            this.outputPath = outputPath;
        }

        @Override
        public void onError(int errId, String msg) {
            transcodeERR(inputPath, taskId, outputPath, msg);
            Log.i(TAG,"onError startCompress");
        }

        @Override
        public void onFinish(Uri inputUri, Uri outPutUri) {
            // The task counts as a success only if the output file exists; otherwise it ends as an
            // error and the output path is deleted.
            if (FileUtils.isFileExists(outputPath)) {
                transcodeEnd(outputPath, taskId, true);
                long fileSize = FileUtils.getFileSize(outputPath);
                Log.i(TAG,"onFinish startCompress fileSize : " + fileSize);
            } else {
                transcodeERR(inputPath, taskId, outputPath, "outputPath does not exits");
                Log.e(TAG, "onFinish transcode fail, does not exits");
            }
        }

        @Override
        public void onUpdate(int timeProgress, int sizeProgress) {
            // Only logs progress; it does not change any state.
            Log.i(TAG, "Proxy invoke onUpdate"
                + " taskId: " + taskId
                + " frameNum: " + timeProgress
                + " totalFrameNum: " + sizeProgress);
        }
    }
}
