/*
 * Buffers byte chunks pushed by a producer and streams them in order, either into an HTTP
 * request's output stream (writeTo) or to a WssManager (writeToWebSocket), until close is called.
 * addChunk appends to a blocking deque and wakes the writer. The writer holds lock, drains the
 * deque and waits up to 3 s whenever it is empty. close sets the shared closed flag, wakes the
 * writer and waits briefly for the one-slot finish signal the writer posts after sending what
 * remained. When DeviceUtil.isTv() is true, writeTo also waits for onResponseSuccess before
 * returning.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import android.os.SystemClock;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssManager;
import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class StreamRequestBody extends RequestBody {
    private static final String TAG = "StreamRequestBody";

    /**
     * Guards closed and both writer loops. The writer's lock.wait releases it, which is what lets
     * addChunk and close get in while the writer is idle.
     */
    private final Object lock = new Object();

    private boolean closed = false;

    private final LinkedBlockingDeque<byte[]> pendingChunks = new LinkedBlockingDeque<>();

    private int sentChunks;

    private final static int TIME_WAIT = 3 * 1000;

    private final static int TIME_PRINT_START_LOG = 100;

    /**
     * Holds at most one item. A writer posts one token when it finishes and close polls it; a
     * second add before a poll throws IllegalStateException, which the writers catch and log.
     */
    private final ArrayBlockingQueue<Object> transFinishedQueue = new ArrayBlockingQueue<>(1);

    private long lastFlushTime = 0;

    /**
     * Created by each blockIfStoppedTooFast call and counted down by onResponseSuccess.
     */
    private volatile CountDownLatch responseLatch;

    private volatile boolean responseReceived = false;

    public boolean hasPendingData() {
        return pendingChunks.peekFirst() != null;
    }

    public void addChunk(byte[] data) {
        // The deque is thread-safe, so adding needs no lock. The lock is taken only to notify a
        // writer waiting in lock.wait.
        pendingChunks.add(data);

        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void writeToWebSocket(WssManager wssManager) {
        if (wssManager == null) {
            return;
        }
        synchronized (lock) {
            // Each turn sends at most one chunk and then re-checks closed, so a close takes effect
            // between chunks. When the deque is empty, the loop waits up to TIME_WAIT (3000 ms) or
            // until addChunk or close notifies.
            while (!closed) {
                byte[] data = pendingChunks.pollFirst();
                if (data != null) {
                    wssManager.sendByteData(data);
                    sentChunks++;
                } else {
                    // Limits the progress log to once per 100 ms of
                    // SystemClock.currentThreadTimeMillis, which measures the calling thread's
                    // running time.
                    if (SystemClock.currentThreadTimeMillis() - lastFlushTime >= TIME_PRINT_START_LOG) {
                        KitLog.info(TAG, "writeToWss flush data sentChunks=" + sentChunks);
                        lastFlushTime = SystemClock.currentThreadTimeMillis();
                    }
                    try {
                        lock.wait(TIME_WAIT);
                    } catch (InterruptedException e) {
                        KitLog.error(TAG, "writeToWss InterruptedException");
                    }
                }
            }
            // All remaining chunks are sent after close on this path.
            byte[] data;
            while ((data = pendingChunks.pollFirst()) != null) {
                wssManager.sendByteData(data);
                sentChunks++;
            }
            KitLog.info(TAG, "writeToWss finish, sentChunks=" + sentChunks);
            // The WssManager is destroyed here, so each call uses up the manager it was given.
            wssManager.destroy();
            try {
                transFinishedQueue.add(new Object());
            } catch (IllegalStateException e) {
                KitLog.error(TAG, "writeToWss transFinishedBlockingQueue add IllegalStateException");
            }
        }
    }

    private void blockIfStoppedTooFast() {
        if (!DeviceUtil.isTv()) {
            return;
        }
        // The latch is created before responseReceived is checked, so a response arriving right
        // after the check still counts it down. If no response has come, the caller waits up to
        // 1000 ms. A response in time adds a further 380 ms sleep; a timeout returns at once.
        responseLatch = new CountDownLatch(1);
        if (!responseReceived) {
            KitLog.info(TAG, "stop too fast need block");
            try {
                boolean await = responseLatch.await(1000, TimeUnit.MILLISECONDS);
                if (await) {
                    Thread.sleep(380L);
                }
            } catch (InterruptedException e) {
                KitLog.warn(TAG, "block error");
            }
        }
    }

    /**
     * Idempotent: only the first call marks closed and wakes the writer. It then waits at most 100
     * ms for the writer's finish signal, and resets the count only once that signal has come, so a
     * writer still sending keeps its count.
     */
    public void close() {
        synchronized (lock) {
            KitLog.info(TAG, "close in " + closed);
            if (closed) {
                return;
            }
            closed = true;

            lock.notifyAll();
        }
        Object finished = null;
        try {
            finished = transFinishedQueue.poll(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "transFinishedBlockingQueue InterruptedException");
        }
        if (finished != null) {
            sentChunks = 0;
        }
        KitLog.debug(TAG, "close out");
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public String contentType() {
        return HttpConfig.MediaTypes.octetStreamMediaType.toString();
    }

    public void onResponseSuccess() {
        KitLog.info(TAG, "reponse Success");
        responseReceived = true;
        // A null latch means blockIfStoppedTooFast has not run yet. In that case responseReceived
        // alone lets it skip the wait later.
        if (responseLatch != null && responseLatch.getCount() != 0) {
            responseLatch.countDown();
        }
    }

    @Override
    public boolean isDuplex() {
        return false;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        if (outputStream == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        KitLog.info(TAG, "writeTo begin");
        synchronized (lock) {
            while (!closed) {
                byte[] newData = pendingChunks.pollFirst();
                if (newData != null) {
                    outputStream.write(newData);
                    sentChunks++;
                } else {
                    if (SystemClock.currentThreadTimeMillis() - lastFlushTime >= TIME_PRINT_START_LOG) {
                        KitLog.info(TAG, "flush data sentChunks=" + sentChunks);
                        lastFlushTime = SystemClock.currentThreadTimeMillis();
                    }
                    // Flushes whenever the deque runs dry, so data already written is pushed out
                    // before the writer waits.
                    outputStream.flush();
                    try {
                        lock.wait(TIME_WAIT);
                    } catch (InterruptedException e) {
                        KitLog.error(TAG, "InterruptedException");
                    }
                }
            }
            //close()之后，发送pendingChunks中剩余的数据，过滤为空的场景
            for (byte[] chunk : pendingChunks) {
                if (chunk != null) {
                    outputStream.write(chunk);
                    sentChunks++;
                    outputStream.flush();
                }
            }
            KitLog.info(TAG, "writeTo finish, sentChunks=" + sentChunks);
            try {
                transFinishedQueue.add(new Object());
            } catch (IllegalStateException e) {
                KitLog.error(TAG, "transFinishedBlockingQueue add IllegalStateException");
            }
            KitLog.info(TAG, "write to cost " + (System.currentTimeMillis() - startTime));
        }
        // Runs after the lock is released, so close and addChunk are not held up by this wait.
        blockIfStoppedTooFast();
    }
}
