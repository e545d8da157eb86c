package com.huawei.dmsdpsdk.partialrefresh.processor;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.dmsdpsdk.HwLog;
import com.huawei.dmsdpsdk.partialrefresh.constant.RefreshStatus;
import com.huawei.dmsdpsdk.partialrefresh.decoder.RefreshFrameDecoder;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * RefreshFrameProcessor: do the jpeg decoding and assemble operation to the refresh frame
 */
public class RefreshFrameProcessor {
    private static final int MSG_NOTIFY_FRAME_PROCESS = 2;

    private static final int MSG_SET_PROCESSOR = 1;

    private static final String TAG = "RefreshFrameProcessor";

    private final Object lock = new Object();

    // the width of the window
    private AtomicInteger winWidth = new AtomicInteger(0);

    // the height of the window
    private AtomicInteger winHeight = new AtomicInteger(0);

    // the width of the video
    private AtomicInteger videoWidth = new AtomicInteger(0);

    // the height of the video
    private AtomicInteger videoHeight = new AtomicInteger(0);

    // the status of the frame processor
    private AtomicInteger currentStatus = new AtomicInteger(RefreshStatus.STATUS_STOP.getStatus());

    // the time of current base
    private AtomicLong currentbaseTime = new AtomicLong(0L);

    // the time of current base update
    private AtomicLong baseUpdateTime = new AtomicLong(0L);

    // whether the video is update
    private AtomicBoolean isVideoUpdate = new AtomicBoolean(false);

    // the matrix used to scale the frame
    private Matrix matrix = new Matrix();

    // the condition to wake the draw thread
    private ConditionVariable drawSyncCond = new ConditionVariable(false);

    // the condition to exit the draw thread
    private ConditionVariable drawThreadExitCond = new ConditionVariable(false);

    // the thread to assemble the frame to the specified processor
    private volatile Thread drawThread;

    // the decoded frame queue
    private PriorityBlockingQueue<RefreshFrame> dataQueue = new PriorityBlockingQueue<>(100,
            new Comparator<RefreshFrame>() {
                @Override
                public int compare(RefreshFrame o1, RefreshFrame o2) {
                    // The difference of two longs is narrowed to int for the comparison. A gap of
                    // more than 2^31 would change its sign and reverse the order.
                    return (int) (o1.getPlayTime() - o2.getPlayTime());
                }
            });

    private RefreshMsgHandler refreshMsgHandler;

    // the specified processor to receive the decoded frame
    private RefreshProcessor refreshProcessor;

    private RefreshFrameProcessor() {
        // Processor-change and delayed-wake messages are serialized on this dedicated handler
        // thread.
        HandlerThread processorThread = new HandlerThread(RefreshMsgHandler.class.getSimpleName());
        processorThread.start();
        refreshMsgHandler = new RefreshMsgHandler(processorThread.getLooper());
    }

    public static class SingletonHolder {
        /**
         * The holder idiom creates the instance, and therefore starts the handler thread, on the
         * first call to getInstance().
         */
        private static final RefreshFrameProcessor INSTANCE = new RefreshFrameProcessor();

        private SingletonHolder() {
        }
    }

    /**
     * getter for the singleton instance
     *
     * @return instance
     */
    public static RefreshFrameProcessor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean isNeedStop() {
        // Both stop and pause count as stopped. Either one ends the draw loop and makes
        // onDataReceived drop incoming data.
        return currentStatus.get() == RefreshStatus.STATUS_STOP.getStatus()
                || currentStatus.get() == RefreshStatus.STATUS_PAUSE.getStatus();
    }

    private void setMatrixScale() {
        // A zero in any dimension would divide by zero or give a zero scale. In that case the
        // previous matrix is kept.
        if (winWidth.get() == 0 || winHeight.get() == 0 || videoWidth.get() == 0 || videoHeight.get() == 0) {
            HwLog.e(TAG, "setMatrixScale failed: winWidth " + winWidth.get() + " ,winHeight " + winHeight.get()
                    + " ,videoWidth " + videoWidth.get() + " , videoHeight " + videoHeight.get());
            return;
        }
        synchronized (lock) {
            // scale the coordinate of the frame
            matrix.setScale((float) winWidth.get() / videoWidth.get(), (float) winHeight.get() / videoHeight.get());
            HwLog.d(TAG, "setMatrixScale to " + matrix);
        }
    }

    private void setWindowSize() {
        if (refreshProcessor == null) {
            HwLog.e(TAG, "setWindowSize: processor is null");
            return;
        }
        winWidth.set(refreshProcessor.getWindowWidth());
        winHeight.set(refreshProcessor.getWindowHeight());
        HwLog.d(TAG, "setWindowSize: set winWidth to " + winWidth.get() + " ,winHeight to " + winHeight.get());
    }

    /**
     * getter for currentbaseTime
     *
     * @return currentbaseTime
     */
    public long getCurrentbaseTime() {
        return currentbaseTime.get();
    }

    /**
     * getter for refresh status
     *
     * @return status RefreshStatus instance
     */
    public RefreshStatus getRefreshStatus() {
        return RefreshStatus.getStatus(currentStatus.get());
    }

    /**
     * getter for videoHeight
     *
     * @return videoHeight
     */
    public int getVideoHeight() {
        return videoHeight.get();
    }

    /**
     * getter for videoWidth
     *
     * @return videoWidth
     */
    public int getVideoWidth() {
        return videoWidth.get();
    }

    /**
     * do the judgement and triggers the decoding process when receiving the raw data
     *
     * @param data raw data to be decoded
     */
    public void onDataReceived(byte[] data) {
        // when stop or pause, skip all the frame decoding
        if (isNeedStop()) {
            HwLog.e(TAG, "onDataReceived: currentStatus is " + currentStatus.get()
                    + " ,no data need processed");
            return;
        }

        // Frames that fail to decode are dropped here without being queued.
        RefreshFrame refreshFrame = RefreshFrameDecoder.decodeFrame(data);
        if (refreshFrame == null) {
            HwLog.e(TAG, "onDataReceived: decodeFrame failed");
            return;
        }

        dataQueue.add(refreshFrame);
        // This wakes the draw thread. Opening the condition while it is already open has no
        // further effect.
        drawSyncCond.open();
        HwLog.d(TAG, "onDataReceived: " + refreshFrame);
    }

    /**
     * set the current base timestamp
     *
     * @param timeStamp the timestamp need to be set
     */
    public void setCurrentbaseTime(long timeStamp) {
        HwLog.d(TAG, "set Current base Time " + timeStamp);
        // The base time is set before the update flag and the status change, so a woken draw
        // thread sees the new base.
        currentbaseTime.set(timeStamp);
        baseUpdateTime.set(SystemClock.elapsedRealtime());
        isVideoUpdate.set(true);
        // This changes the status only when it is waiting for a base. A stopped or paused
        // processor stays as it is.
        currentStatus.compareAndSet(RefreshStatus.STATUS_WAIT_BASE.getStatus(), RefreshStatus.STATUS_START.getStatus());
        drawSyncCond.open();
    }

    /**
     * set the processor
     *
     * @param processor the target processor to receive the decoded frame
     */
    public void setRefreshProcessor(RefreshProcessor processor) {
        if (refreshProcessor != null) {
            // Replacing an existing processor pauses drawing until a new base time arrives. A
            // first processor does not cause this.
            currentStatus.set(RefreshStatus.STATUS_WAIT_BASE.getStatus());
            HwLog.d(TAG, "updateProcessor: set currentStatus to STATUS_WAIT_BASE");
        }
        // The processor itself is installed later, on the handler thread, so the change is
        // asynchronous.
        refreshMsgHandler.sendMessage(refreshMsgHandler.obtainMessage(MSG_SET_PROCESSOR, processor));
    }

    /**
     * start the decoding process
     */
    public void startFrameProcess() {
        HwLog.i(TAG, "startFrameProcess");
        synchronized (lock) {
            // Setting the status inside the lock means a concurrent stop cannot be followed by a
            // thread that starts already stopped.
            currentStatus.set(RefreshStatus.STATUS_START.getStatus());
            // clear the exit condition
            drawThreadExitCond.close();
            if (drawThread == null) {
                HwLog.d(TAG, "start FrameProcess thread");
                // At most one draw thread runs, and the field is tracked under the lock.
                drawThread = new Thread(new FrameProcess());
                drawThread.start();
            }
        }
    }

    /**
     * stop the decoding process
     */
    public void stopFrameProcess() {
        HwLog.i(TAG, "stopFrameProcess begin");
        synchronized (lock) {
            currentStatus.set(RefreshStatus.STATUS_STOP.getStatus());
            if (drawThread != null) {
                // This wakes a draw thread that is blocked so it can see STOP and exit.
                drawSyncCond.open();
                // wait up to 20 ms for the draw thread to exit
                drawThreadExitCond.block(20L);
                // clear the exit condition
                drawThreadExitCond.close();
                // The reference is cleared even if the thread has not exited within 20 ms. A later
                // start may then create a second thread; the old one stops draining the queue and
                // leaves once it sees that it is no longer drawThread.
                drawThread = null;
            }
            // Queued frames are discarded without returning their bitmaps to the cache.
            dataQueue.clear();
        }
        HwLog.i(TAG, "stopFrameProcess end");
    }

    /**
     * update the video size and the frame scale ratio
     *
     * @param refreshFrame refresh frame
     */
    public void updateVideoSize(RefreshFrame refreshFrame) {
        // The window size and matrix are recomputed only when the video size actually changes.
        if (videoWidth.get() == refreshFrame.getVideoWidth() && videoHeight.get() == refreshFrame.getVideoHeight()) {
            return;
        }
        videoWidth.set(refreshFrame.getVideoWidth());
        videoHeight.set(refreshFrame.getVideoHeight());
        setWindowSize();
        setMatrixScale();
        HwLog.d(TAG, "Update videoWidth to " + videoWidth.get() + " ,videoHeight to " + videoHeight.get());
    }

    /**
     * the extend class of handler that receive messages
     */
    public class RefreshMsgHandler extends Handler {
        private static final String TAG = "SDK_RefreshMsgHandler";

        public RefreshMsgHandler(Looper looper) {
            super(looper);
        }

        private void setProcessorInner(Message msg) {
            if (!(msg.obj instanceof RefreshProcessor)) {
                HwLog.e(TAG, "setProcessorInner: processor is invalid");
                return;
            }

            RefreshProcessor refreshProcessor = (RefreshProcessor) msg.obj;

            synchronized (lock) {
                // The field is written through the singleton, which is the enclosing instance.
                RefreshFrameProcessor.getInstance().refreshProcessor = refreshProcessor;
                setWindowSize();
                videoWidth.set(refreshProcessor.getVideoWidth());
                videoHeight.set(refreshProcessor.getVideoHeight());
                setMatrixScale();
            }
            HwLog.d(TAG, "setProcessorInner: winWidth " + winWidth.get() + " ,winHeight " + winHeight.get()
                    + "videoWidth " + videoWidth.get() + ", videoHeight " + videoHeight.get());
        }

        @Override
        public void handleMessage(Message msg) {
            HwLog.d(TAG, "handleMessage:" + msg.what);

            switch (msg.what) {
                case MSG_SET_PROCESSOR:
                    setProcessorInner(msg);
                    break;
                case MSG_NOTIFY_FRAME_PROCESS:
                    // A delayed wake, posted from processFrames, re-runs frame processing.
                    drawSyncCond.open();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * frame process runnable
     */
    public class FrameProcess implements Runnable {
        private FrameProcess() {
        }

        private void assembleFrame(RefreshFrame refreshFrame) {
            synchronized (lock) {
                // A frame whose size does not match the current video size is skipped, so its
                // rects are never drawn with a stale scale.
                if (refreshFrame.getVideoWidth() != videoWidth.get()
                        || refreshFrame.getVideoHeight() != videoHeight.get()) {
                    HwLog.e(TAG, "invalid videoSize, frame videoWidth " + refreshFrame.getVideoWidth()
                            + " ,frame videoHeight " + refreshFrame.getVideoHeight() + "current videoWidth "
                            + videoWidth.get() + " ,current videoHeight " + videoHeight.get());
                    return;
                }
                List<RefreshFrame.RectData> rectDataList = refreshFrame.getRectDataList();
                for (RefreshFrame.RectData rectData : rectDataList) {
                    if (refreshProcessor == null) {
                        HwLog.d(TAG, "assembleFrame: refreshProcessor is null");
                        continue;
                    }
                    // The rect is mapped from video coordinates to window coordinates. roundOut
                    // grows it to whole pixels so the area that is invalidated covers the
                    // fractional edges.
                    RectF rectF = new RectF(rectData.getRect().left, rectData.getRect().top,
                            rectData.getRect().right, rectData.getRect().bottom);
                    matrix.mapRect(rectF);
                    Rect rect = new Rect();
                    rectF.roundOut(rect);
                    // The bitmap is assembled at the unscaled video rect, and only the invalidated
                    // area is scaled.
                    refreshProcessor.assemble(rectData.getBitmap(), rectData.getRect());
                    refreshProcessor.invalidateRect(rect);
                    HwLog.d(TAG, "postInvalidate: " + rectData.getRect() + " to " + rectF);
                }
            }
        }

        private void clearBufferFrames() {
            synchronized (lock) {
                if (refreshProcessor != null) {
                    refreshProcessor.clear();
                } else {
                    HwLog.d(TAG, "clearBufferFrames: refreshProcessor is null");
                }
            }
        }

        private void processFrames() {
            // read all the readied frame from frame queue
            while (true) {
                RefreshFrame frame = dataQueue.peek();
                if (frame == null || drawThread != Thread.currentThread()) {
                    break;
                }

                // A frame with a newer base waits in the queue for its base to arrive. Older bases
                // are dropped and their bitmaps are recycled.
                if (frame.getBaseTime() > currentbaseTime.get()) {
                    break;
                } else if (frame.getBaseTime() != currentbaseTime.get()) {
                    HwLog.d(TAG, "Drop Partial refresh frame: " + frame);
                    dataQueue.poll();
                    frame.addBitMapToCache();
                    continue;
                }

                // within 16 ms of a base update, retry processing shortly afterwards
                long diffTime = SystemClock.elapsedRealtime() - baseUpdateTime.get();
                // Within 16 ms of a base update, frames are held back. As an example, a diff of 5
                // ms posts a wake after 12 ms, which is just past the 16 ms window.
                if (diffTime < 16L) {
                    long delayTimeMs = 17L - diffTime;
                    HwLog.d(TAG, "process frame " + delayTimeMs + " ms later");
                    refreshMsgHandler.sendMessageDelayed(refreshMsgHandler.obtainMessage(MSG_NOTIFY_FRAME_PROCESS),
                            delayTimeMs);
                    break;
                }

                // Poll can still return null if stopFrameProcess cleared the queue after the peek.
                RefreshFrame refreshFrame = dataQueue.poll();
                if (refreshFrame == null) {
                    break;
                }
                HwLog.d(TAG, "Process Partial refresh frame: " + refreshFrame);
                assembleFrame(refreshFrame);
                // Bitmaps are returned to the cache only after assemble has consumed them.
                refreshFrame.addBitMapToCache();
            }
        }

        @Override
        public void run() {
            HwLog.i(TAG, "FrameProcess thread in");
            while (!isNeedStop() && drawThread == Thread.currentThread()) {
                // This waits for a wake, then closes the condition so the next loop blocks again
                // until a new signal arrives.
                drawSyncCond.block();
                drawSyncCond.close();
                if (isNeedStop() || drawThread != Thread.currentThread()) {
                    break;
                }

                // if base time update, clear the frame in queue
                if (isVideoUpdate.get()) {
                    HwLog.d(TAG, "base time update, clearBufferFrames");
                    clearBufferFrames();
                    isVideoUpdate.set(false);
                }

                // While waiting for a base, queued frames stay put but are not drawn.
                if (currentStatus.get() == RefreshStatus.STATUS_WAIT_BASE.getStatus()) {
                    HwLog.i(TAG, "currentStatus is " + currentStatus.get() + ", do not process frames");
                    continue;
                }
                processFrames();
            }
            HwLog.i(TAG, "FrameProcess thread out");
            // set the exit condition
            drawThreadExitCond.open();
        }
    }
}
