/*
 * Singleton that runs the partial-refresh pipeline. onDataReceived decodes packets into frames and
 * queues them by play time, and one worker thread draws them through the registered
 * RefreshProcessor. startFrameProcess must come first, because packets that arrive while stopped
 * are discarded. setRefreshProcessor and updateVideoSize supply the window and video sizes behind
 * the video-to-window scale matrix. setCurrentbaseTime selects the shown base time: the worker
 * clears the view on a change, draws queued frames with that base time, drops older ones and keeps
 * newer ones queued.
 */
package com.hihonor.dmsdpsdk.partialrefresh.processor;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.ConditionVariable;

import com.hihonor.dmsdpsdk.HnLog;
import com.hihonor.dmsdpsdk.partialrefresh.constant.RefreshStatus;
import com.hihonor.dmsdpsdk.partialrefresh.decoder.RefreshFrameDecoder;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class RefreshFrameProcessor {
    private static final String TAG = "RefreshFrameProcessor";

    /**
     * Guards refreshProcessor, matrix and start/stop transitions; worker draws hold it for a whole
     * frame, so a processor swap never lands mid-frame.
     */
    private final Object lock = new Object();

    /**
     * The worker exits once this no longer refers to it, which lets stop retire a thread that
     * outlived its 20 ms wait before a new one starts.
     */
    private volatile Thread drawThread;

    // view的windows长宽
    private AtomicInteger winWidth = new AtomicInteger(0);
    private AtomicInteger winHeight = new AtomicInteger(0);
    // 当前处理视频的width&height
    private AtomicInteger videoWidth = new AtomicInteger(0);
    private AtomicInteger videoHeight = new AtomicInteger(0);

    private volatile RefreshStatus currentStatus = RefreshStatus.STATUS_STOP;

    private RefreshProcessor refreshProcessor;

    // 当前展示视频的baseTime
    private AtomicLong currentbaseTime = new AtomicLong(0);

    // 标识当前基准时间是否更新
    private AtomicBoolean isVideoUpdate = new AtomicBoolean(false);

    private Matrix matrix = new Matrix();

    /**
     * The head is the frame with the earliest play time. The 100 is only an initial capacity, and
     * the queue grows without bound.
     */
    private PriorityBlockingQueue<RefreshFrame> dataQueue = new PriorityBlockingQueue<>(100, new Comparator<RefreshFrame>() {
        @Override
        public int compare(RefreshFrame o1, RefreshFrame o2) {
            return (int) (o1.getPlayTime() - o2.getPlayTime());
        }
    });

    /**
     * drawSyncCond stays open until the worker closes it, so several signals before the worker
     * wakes merge into one pass, which drains the whole eligible queue. The worker opens
     * drawThreadExitCond as it exits.
     */
    private ConditionVariable drawSyncCond = new ConditionVariable(false);
    private ConditionVariable drawThreadExitCond = new ConditionVariable(false);

    private RefreshFrameProcessor() {
    }

    /**
     * The holder class loads on the first getInstance call, giving lazy, thread-safe creation.
     */
    private static class SingletonHolder {
        private static final RefreshFrameProcessor INSTANCE = new RefreshFrameProcessor();
    }

    public static RefreshFrameProcessor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 设置refreshProcessor
    public void setRefreshProcessor(RefreshProcessor refreshProcessor) {
        // A null processor is ignored, and the previous one stays in place.
        if (refreshProcessor == null) {
            HnLog.e(TAG, "setRefreshProcessor: processor is null");
            return;
        }

        synchronized (lock) {
            this.refreshProcessor = refreshProcessor;
            // Rereads the window size from the new processor and rebuilds the scale matrix, which
            // stays unchanged while any size is still zero.
            setWindowSize();
            setMatrixScale();
        }
        HnLog.d(TAG, "setRefreshProcessor: winWidth " + winWidth.get() + " ," + "winHeight " + winHeight.get());
    }

    // 接收数据包
    public void onDataReceived(byte[] data) {
        // Packets are discarded unless started, so nothing queues while stopped.
        if (this.currentStatus != RefreshStatus.STATUS_START) {
            HnLog.e(TAG, "onDataReceived: currentStatus is " + currentStatus.name() + " ," + "no data need processed");
            return;
        }
        RefreshFrame frame = RefreshFrameDecoder.decodeFrame(data);
        if (frame == null) {
            HnLog.e(TAG, "onDataReceived: decodeFrame failed");
            return;
        }
        this.dataQueue.add(frame);
        // Wakes the worker; the frame is drawn only if its base time equals the current one when
        // processFrames reaches it.
        drawSyncCond.open();
        HnLog.d(TAG, "onDataReceived: " + frame);
    }

    // 开启处理流程
    public void startFrameProcess() {
        HnLog.i(TAG, "startFrameProcess");

        synchronized (lock) {
            this.currentStatus = RefreshStatus.STATUS_START;
            // Reset so that a later stop waits for this thread's exit rather than seeing an
            // earlier open.
            drawThreadExitCond.close();
            // Repeated starts reuse the running thread instead of starting another.
            if (drawThread == null) {
                HnLog.d(TAG, "start FrameProcess thread");
                drawThread = new Thread(new FrameProcess());
                drawThread.start();
            }
        }
    }

    // 关闭处理流程
    public void stopFrameProcess() {
        HnLog.i(TAG, "stopFrameProcess begin");
        synchronized (lock) {
            this.currentStatus = RefreshStatus.STATUS_STOP;
            if (drawThread != null) {
                // Wakes the worker so it sees STATUS_STOP and leaves its loop.
                drawSyncCond.open();
                // 最多等待20ms线程退出
                drawThreadExitCond.block(20L);
                drawThreadExitCond.close();
                // Cleared even if the wait timed out; the old worker then fails its identity check
                // and exits instead of running beside a later one.
                drawThread = null;
            }
            // Queued frames are dropped so that a later start begins with an empty queue.
            this.dataQueue.clear();
        }
        HnLog.i(TAG, "stopFrameProcess end");
    }

    // 设置当前展示视频的基准时间戳
    public void setCurrentbaseTime(long baseTime) {
        HnLog.d(TAG, "set Current base Time " + baseTime);
        // Stored as given; the frame base times compared against it have passed through
        // convertTimeStamp.
        currentbaseTime.set(baseTime);

        // 通知线程做清理
        this.isVideoUpdate.set(true);
        drawSyncCond.open();
    }

    long getCurrentbaseTime() {
        return currentbaseTime.get();
    }

    public int getVideoWidth() {
        return videoWidth.get();
    }

    public int getVideoHeight() {
        return videoHeight.get();
    }

    /**
     * Acts only when the frame's size differs from the stored size, then rereads the window size
     * and rebuilds the scale.
     */
    public void updateVideoSize(RefreshFrame frame) {
        if (videoWidth.get() != frame.getVideoWidth()
                || videoHeight.get() != frame.getVideoHeight()) {
            // 更新视频分辨率
            videoWidth.set(frame.getVideoWidth());
            videoHeight.set(frame.getVideoHeight());

            // 更新view windows大小以及matrix scale
            setWindowSize();
            setMatrixScale();
            HnLog.d(TAG, "Update videoWidth to " + videoWidth.get() + " ," + "videoHeight to " + videoHeight.get());
        }
    }

    private void setWindowSize() {
        if (this.refreshProcessor == null) {
            HnLog.e(TAG, "setWindowSize: processor is null");
            return;
        }

        winWidth.set(this.refreshProcessor.getWindowWidth());
        winHeight.set(this.refreshProcessor.getWindowHeight());
    }

    /**
     * Scale maps video pixels to window pixels: a 1920x1080 window with 1280x720 video gives 1.5
     * on both axes. If any size is zero, the matrix keeps its last scale, which is identity at
     * first.
     */
    private void setMatrixScale() {
        if (winWidth.get() == 0 || winHeight.get() == 0 || videoWidth.get() == 0 || videoHeight.get() == 0) {
            HnLog.e(TAG, "setMatrixScale failed: winWidth " + winWidth.get() + " ," + "winHeight " + winHeight.get()
                    + " ," + "videoWidth " + videoWidth.get() + " ," + "videoHeight " + videoHeight.get());
            return;
        }
        synchronized (lock) {
            float xScale = winWidth.get() * 1.0f / videoWidth.get();
            float yScale = winHeight.get() * 1.0f / videoHeight.get();
            matrix.setScale(xScale, yScale);
        }
    }

    /**
     * 数据处理流程
     * 取队列头部数据，如果baseTime小于等于当前展示视频的baseTime，弹出队列头部数据
     * 如果弹出的数据baseTime和当前展示视频的baseTime相等，进行展示；如果不等，抛弃
     */
    private class FrameProcess implements Runnable {
        /**
         * Loops while started and still the current worker: waits for a signal, closes the
         * condition so the next wait blocks, handles a pending base-time change, then drains
         * eligible frames. Opening drawThreadExitCond on exit lets stop end its wait.
         */
        @Override
        public void run() {
            HnLog.i(TAG, "FrameProcess thread in");
            while (currentStatus == RefreshStatus.STATUS_START && drawThread == Thread.currentThread()) {
                // 开始同步
                drawSyncCond.block();
                drawSyncCond.close();

                // 同步后有可能已经退出状态了，避免执行无意义动作
                if (currentStatus != RefreshStatus.STATUS_START || drawThread != Thread.currentThread()) {
                    break;
                }

                // Clearing runs before processFrames, so frames of the new base time draw onto a
                // cleared view.
                if (isVideoUpdate.get()) {
                    HnLog.d(TAG, "base time update, clearBufferFrames");
                    clearBufferFrames();
                    isVideoUpdate.set(false);
                }

                processFrames();
            }

            HnLog.i(TAG, "FrameProcess thread out");
            drawThreadExitCond.open();
        }

        private void clearBufferFrames() {
            synchronized (lock) {
                if (refreshProcessor == null) {
                    HnLog.d(TAG, "clearBufferFrames: refreshProcessor is null");
                    return;
                }
                refreshProcessor.clear();
            }
        }

        /**
         * Pops frames in play-time order while the head's base time is not ahead of the current
         * one. With a current base of 5000: a head with base 4000 is dropped and its bitmaps
         * cached, a head with 5000 is drawn, and a head with 6000 ends the pass and stays queued.
         * The identity check stops a retired worker mid-drain.
         */
        private void processFrames() {
            while (true) {
                RefreshFrame peekFrame = dataQueue.peek();
                if (peekFrame == null || peekFrame.getBaseTime() > currentbaseTime.get()
                        || drawThread != Thread.currentThread()) {
                    break;
                }
                RefreshFrame polltFrame = dataQueue.poll();
                // stopFrameProcess can empty the queue between the peek and this poll.
                if (polltFrame == null) {
                    break;
                }
                if (polltFrame.getBaseTime() != currentbaseTime.get()) {
                    HnLog.d(TAG, "Drop Partial refresh frame: " + polltFrame);
                    // 丢掉的帧也需要释放bitmap资源
                    polltFrame.addBitMapToCache();
                    continue;
                }
                HnLog.d(TAG, "Process Partial refresh frame: " + polltFrame);
                assembleFrame(polltFrame);

                // 使用完成后添加CACHE
                polltFrame.addBitMapToCache();
            }
        }

        /**
         * Scales each rect into window coordinates for invalidation only; assemble receives the
         * bitmap with its original video-space rect. With scale 1.5, a rect spanning 1 to 3 maps
         * to 1.5 to 4.5, and roundOut widens it to 1 to 5 so partly touched pixels are covered.
         */
        private void assembleFrame(RefreshFrame frame) {
            synchronized (lock) {
                for (RefreshFrame.RectData rectData : frame.getRectDataList()) {
                    if (refreshProcessor == null) {
                        HnLog.d(TAG, "assembleFrame: refreshProcessor is null");
                        continue;
                    }

                    // 根据Bitmap绘制View
                    RectF dstRect = new RectF(rectData.getRect().left, rectData.getRect().top,
                            rectData.getRect().right, rectData.getRect().bottom);
                    matrix.mapRect(dstRect);
                    Rect rect = new Rect();
                    dstRect.roundOut(rect);
                    refreshProcessor.assemble(rectData.getBitmap(), rectData.getRect());
                    refreshProcessor.invalidateRect(rect);
                    HnLog.d(TAG, "postInvalidate: " + rectData.getRect() + " to " + dstRect);
                }
            }
        }
    }
}
