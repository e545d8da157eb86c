/*
 * Carries byte-array packets both ways over one ParcelFileDescriptor, framing each as a 4-byte
 * sequence number, a 4-byte length and the payload. Callers queue packets with sendData; a sender
 * thread takes them in order, numbers them and writes them, while a receiver thread parses frames,
 * passes data payloads to UspHiChannel.onDataReceived and answers each with an ack frame. Two
 * semaphores link the sides: emptySem counts queued packets, and fullSem caps unacknowledged
 * packets at 12. Each fullSem permit comes back either when the ack arrives or when a 200 ms
 * timeout fires and reports error 3. close stops both threads and the timer.
 */
package com.huawei.caas.hiconnector.psock;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import com.huawei.caas.HwWorkMode;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hiconnector.DataChannel;
import com.huawei.caas.hiconnector.HiConnectorErrorListener;
import com.huawei.usp.UspHiChannel;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pipe数据收发
 *
 */
public class SocketDataChannel implements DataChannel {
    /**
     * 队列容量
     */
    private static final int QUEUE_CAPABILITY = 32;

    /**
     * 未确认报文数量阈值
     *
     */
    private static final int SOCK_DATA_THRESHOLD = 12;

    /**
     * 确认超时时间
     */
    private static final int TIME_THRESHOLD = 200;

    private static final String TAG = "SocketDataChannel";

    /**
     * Size of one int field in a frame; the header holds two of them (8 bytes) and an ack frame
     * three (12 bytes: sequence, length 4, timestamp).
     */
    private static final int INTEGER_BYTES = 4;

    private static final int HEADER_LENGTH = INTEGER_BYTES * 2;

    private static final int ACK_MSG_LEN = INTEGER_BYTES * 3;

    /**
     * Extra room in the receive buffer, giving 66048 + 16 = 66064 bytes, so the largest payload
     * accepted is 66064 - 8 = 66056 bytes.
     */
    private static final int SAFE_LEN = 16;

    private static final int BUFFER_CAPABILITY = 66048;

    /**
     * One thread each for SendTask and ReceiveTask; both loop for the channel's life, so with a
     * single thread ReceiveTask would never start.
     */
    private static final int THREAD_COUNT = 2;

    // 序列号最高位为确认报文标记
    private static final int DATA_TYPE_MASK = 0x80000000;;

    /**
     * Held around every write to writableChannel, because the sender thread writes data frames and
     * the receiver thread writes ack frames; without it an ack could land between a header and its
     * payload.
     */
    private final Object sendLock;

    /**
     * Set to null by close; both task loops test for null to stop, and volatile makes that change
     * visible to them.
     */
    private volatile FileChannel readableChannel;

    private volatile FileChannel writableChannel;

    // 待发送的数据队列
    private LinkedBlockingQueue<byte[]> sendDataQueue;

    // 线程池
    private final ExecutorService executor;

    /**
     * Counts packets offered to sendDataQueue and not yet taken; it starts at 0, so the sender
     * thread blocks until sendData releases a permit.
     */
    private final Semaphore emptySem;

    /**
     * Free slots for unacknowledged packets, starting at SOCK_DATA_THRESHOLD; one is taken before
     * each write and given back by onAck or AckTimeoutTask.
     */
    private final Semaphore fullSem;

    // 发送序列号对应的确认超时任务
    private Map<Integer, TimedFuture> sendSeqFutures;

    private ScheduledExecutorService scheduledExecutor;

    /**
     * Touched only by the sender thread; the full value keys sendSeqFutures while its low 31 bits
     * go into the header.
     */
    private int sendSeq;

    /**
     * reportError does nothing while this is null.
     */
    private HiConnectorErrorListener errorListener;

    /**
     * Builds both channels from the same descriptor and starts both tasks at once, so the channel
     * is live when the constructor returns; a null fd is logged and reported, but construction
     * carries on.
     */
    public SocketDataChannel(ParcelFileDescriptor fd) {
        this.sendDataQueue = new LinkedBlockingQueue<>(QUEUE_CAPABILITY);
        this.sendSeqFutures = new ConcurrentHashMap<Integer, TimedFuture>();
        this.scheduledExecutor = new ScheduledThreadPoolExecutor(1);
        this.sendLock = new Object();

        if (fd == null) {
            HwLogUtil.e(TAG, "create socket data channel with null fd");
            SocketDataChannel.reportChannelEvent(176, 1,
                    2, "create socket data channel with null fd", new Bundle());
        }
        ParcelFileDescriptor.AutoCloseInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(fd);
        ParcelFileDescriptor.AutoCloseOutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(fd);
        this.readableChannel = inputStream.getChannel();
        this.writableChannel = outputStream.getChannel();
        this.emptySem = new Semaphore(0);
        this.fullSem = new Semaphore(SOCK_DATA_THRESHOLD);
        this.executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        HwLogUtil.i(TAG, "start send and receive");
        this.executor.execute(new SendTask());
        this.executor.execute(new ReceiveTask());
    }

    /**
     * Adds the IPC type and work mode as strings to extInfo, so the caller's Bundle is changed,
     * then passes the event to EventReporter.report with the fixed value 6.
     */
    private static void reportChannelEvent(int eventId, int eventType, int result, String msg, Bundle extInfo) {
        extInfo.putString("ipcType", String.valueOf(HwWorkMode.getIpcType()));
        extInfo.putString("workMode", String.valueOf(HwWorkMode.getWorkMode()));
        EventEntity entity = new EventEntity(eventId, eventType, result, msg, extInfo);
        EventReporter.getInstance().report(6, entity);
    }

    /**
     * Codes used in this class: 1 for a read or write failure, 3 for an ack timeout, 4 when the
     * receive thread is interrupted.
     */
    private void reportError(int errorCode) {
        if (errorListener != null) {
            HwLogUtil.e(TAG, "report error: " + errorCode);
            errorListener.onError(errorCode);
        }
    }

    @Override
    public void close() {
        // Interrupts both tasks first, then closes the channels and sets them to null so the task
        // loops stop.
        if (executor != null) {
            executor.shutdownNow();
        }
        try {
            if (readableChannel != null) {
                readableChannel.close();
                readableChannel = null;
            }
        } catch (IOException e) {
            HwLogUtil.e(TAG, "close read channel IOException");
        }
        try {
            if (writableChannel != null) {
                writableChannel.close();
                writableChannel = null;
            }
        } catch (IOException e) {
            HwLogUtil.e(TAG, "close write channel IOException");
        }
        // One extra permit on each semaphore lets a thread blocked in acquire on either one
        // return.
        emptySem.release();
        fullSem.release();
        scheduledExecutor.shutdownNow();
    }

    @Override
    public int onDataReceived(Object data, int offset, int size) {
        return UspHiChannel.onDataReceived(data, offset, size);
    }

    /**
     * Only enqueues. It returns false for null or empty data or when 32 packets are already
     * waiting, and true once the packet is queued; the write happens later on the sender thread.
     */
    @Override
    public boolean sendData(byte[] data) {
        if (data == null || data.length == 0) {
            return false;
        }
        boolean ret = sendDataQueue.offer(data);
        if (!ret) {
            HwLogUtil.e(TAG, "send data queue is full");
        } else {
            // Released only after a successful offer, so the permit count matches the queue
            // length.
            emptySem.release();
        }
        return ret;
    }

    @Override
    public void setErrorListener(HiConnectorErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * 发送任务，触发超时任务
     */
    public class SendTask implements Runnable {
        /**
         * 该buffer为发送的报文头
         * 报文为:| 包序列号(4byte) | 数据长度(4byte)| 数据内容(byte数组) |
         */
        ByteBuffer mHeaderBuffer = ByteBuffer.allocateDirect(HEADER_LENGTH);

        private SendTask() {
        }

        /**
         * Blocks until a permit shows a packet is queued; poll returns null if the queue is empty
         * after close released a spare permit.
         */
        private byte[] getSendData() throws InterruptedException {
            emptySem.acquire();
            return sendDataQueue.poll();
        }

        /**
         * Writes one frame. Example: a fifth packet of 20 bytes gives header ints 5 and 20, then
         * 20 payload bytes, 28 bytes in all.
         */
        private void sendData(byte[] data) throws IOException {
            mHeaderBuffer.clear();
            // 有效位31
            sendSeq++;
            // sendSeq is incremented before schedualAckTask, so the timeout is keyed by the number
            // written here; the mask keeps bit 31 clear because that bit marks an ack frame.
            mHeaderBuffer.putInt(sendSeq & 0x7FFFFFFF);
            mHeaderBuffer.putInt(data.length);
            mHeaderBuffer.flip();
            ByteBuffer dataBuffer = ByteBuffer.wrap(data);
            dataBuffer.limit(data.length);

            try {
                // Blocks while 12 packets await an ack, which throttles the sender; the 200 ms
                // timer starts before the frame is written.
                schedualAckTask();
            } catch (InterruptedException e) {
                HwLogUtil.e(TAG, "wait send semphor interrupt");
                // The packet is dropped and the interrupt restored, so the next emptySem.acquire
                // in run throws and the loop ends.
                Thread.currentThread().interrupt();
                return;
            }
            synchronized (sendLock) {
                // A channel write may write only part of a buffer, so each buffer is written in a
                // loop until empty.
                while (mHeaderBuffer.hasRemaining()) {
                    writableChannel.write(mHeaderBuffer);
                }

                while (dataBuffer.hasRemaining()) {
                    writableChannel.write(dataBuffer);
                }
            }
            HwLogUtil.i(TAG, "send pkt(" + sendSeq + ") len:" + data.length);
        }

        /**
         * Runs until the channel is null, the thread is interrupted, poll yields null or a write
         * fails; only a write failure reports error 1, and each of these exits reports a
         * send-thread-exit event.
         */
        @Override
        public void run() {
            boolean isSuccess = true;
            byte[] sendData = null;
            while (true) {
                if (writableChannel == null) {
                    HwLogUtil.e(TAG, "write channel or buffer is null");
                    break;
                }
                try {
                    sendData = getSendData();
                } catch (InterruptedException e) {
                    HwLogUtil.e(TAG, "send task thread interrupted, exit running");
                    break;
                }

                if (sendData == null) {
                    HwLogUtil.e(TAG, "unknown error, null send data");
                    break;
                }

                try {
                    sendData(sendData);
                } catch (IOException e) {
                    HwLogUtil.e(TAG, "write channel IOException");
                    isSuccess = false;
                    break;
                }
            }

            if (!isSuccess) {
                reportError(1);
            }
            Bundle bundle = new Bundle();
            bundle.putString("cntorActions", "send data");
            SocketDataChannel.reportChannelEvent(176, 1,
                    0, "send thread exit", bundle);

            HwLogUtil.i(TAG, "send thread exit");
        }
    }

    /**
     * 接收任务，持续读取数据
     */
    public class ReceiveTask implements Runnable {
        /**
         * 该buffer为接收的报文, 包括
         * 包序列(4byte)+ 数据长度(4byte)+ 数据内容(N byte)
         */
        private ByteBuffer mRxBuffer;

        private ReceiveTask() {
        }

        /**
         * Parses every whole frame in the flipped buffer and returns how many data frames were
         * delivered. Ack frames go to onAck; data frames are acked first, then delivered, then
         * skipped past.
         */
        private int handleBufferData() throws IOException {
            int queryCount = 0;
            // 如果剩余的数据大于数据头大小则进入循环
            while (mRxBuffer.remaining() >= HEADER_LENGTH) {
                // The mark lets an incomplete frame rewind to its header. Example: 10 bytes of a
                // frame with a 20-byte payload leave 2 after the header, fewer than 20, so the
                // position returns to the frame start and compact keeps all 10 bytes.
                mRxBuffer.mark();
                int seq = mRxBuffer.getInt();
                // Bit 31 set marks an ack; 0x80000005 is the ack for packet 5.
                int dataType = seq & DATA_TYPE_MASK;
                seq = seq & 0x7FFFFFFF;
                int packetLength = mRxBuffer.getInt();
                // A frame longer than the buffer could never be completed, so it ends the receive
                // thread through an IOException.
                if (packetLength > mRxBuffer.capacity() - HEADER_LENGTH) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cntorActions", "send thread exit");
                    bundle.putInt("dataLen", HEADER_LENGTH);
                    SocketDataChannel.reportChannelEvent(176,
                            1,
                            3,
                            "read data length is greater than buffer len", bundle);
                    throw new IOException("Bad length " + packetLength);
                }
                if (mRxBuffer.remaining() >= packetLength) {
                    if (dataType == DATA_TYPE_MASK) {
                        // An ack's payload is one int, the peer's clock when it sent the ack.
                        onAck(seq, mRxBuffer.getInt());
                    } else {
                        sendAck(seq);
                        int positionBegin = mRxBuffer.position();
                        int length = positionBegin + packetLength;
                        // A negative length passes the checks above, so it is rejected here before
                        // delivery.
                        if (length > mRxBuffer.limit() || packetLength < 0) {
                            throw new IOException("Bad position " + positionBegin + "/" + packetLength);
                        }
                        onDataReceived(mRxBuffer, positionBegin, packetLength);
                        // Setting the position explicitly places the next frame correctly
                        // regardless of what delivery did to the position.
                        mRxBuffer.position(length);
                        queryCount++;
                    }
                } else {
                    // 数据不完整，回到报文头等待后续数据
                    mRxBuffer.reset();
                    return queryCount;
                }
            }
            return queryCount;
        }

        /**
         * 数据确认
         *
         * @param seq    序列号
         * @param rTTime 对端发送确认时的时间
         */
        private void onAck(int seq, int rTTime) {
            // Removing the entry decides which of onAck and AckTimeoutTask returns the packet's
            // fullSem permit: only the one that finds the entry releases it, so each permit comes
            // back once.
            TimedFuture timedFuture = sendSeqFutures.remove(seq);
            int lTTime = (int) SystemClock.elapsedRealtime();
            // A missing entry means the timeout already ran and released the permit; rTTime is
            // only logged.
            if (timedFuture == null) {
                HwLogUtil.w(TAG, "TX Ack:" + seq + " TimeOut. LTm:" + lTTime + " RTm:" + rTTime);
                return;
            }
            timedFuture.future.cancel(true);
            fullSem.release();
        }

        /**
         * Answers a data frame with a 12-byte frame: the sequence with bit 31 set, length 4, and
         * this side's elapsedRealtime cut to int.
         */
        private void sendAck(int seq) throws IOException {
            ByteBuffer byteBuffer = ByteBuffer.allocate(ACK_MSG_LEN);
            byteBuffer.putInt(seq | DATA_TYPE_MASK);
            byteBuffer.putInt(INTEGER_BYTES);
            byteBuffer.putInt((int) SystemClock.elapsedRealtime());
            byteBuffer.flip();
            synchronized (sendLock) {
                while (byteBuffer.hasRemaining()) {
                    writableChannel.write(byteBuffer);
                }
            }
        }

        /**
         * Reads into one direct buffer, flips it for parsing and compacts it afterwards, so the
         * bytes of a partial frame move to the front before the next read.
         */
        private void safeRun() throws IOException {
            mRxBuffer = ByteBuffer.allocateDirect(BUFFER_CAPABILITY + SAFE_LEN);
            int errorCode = 0;
            while (true) {
                // Null after close, which ends the loop without an error report.
                if (readableChannel == null) {
                    HwLogUtil.e(TAG, "read channel or buffer is null");
                    break;
                }
                if (Thread.interrupted()) {
                    HwLogUtil.e(TAG, "receive thread is interrupted");
                    errorCode = 4;
                    break;
                }
                int length = readableChannel.read(mRxBuffer);
                // A negative count means end of stream, which reports error 1.
                if (length < 0) {
                    HwLogUtil.e(TAG, "read channel fail len = " + length);
                    errorCode = 1;
                    break;
                }
                mRxBuffer.flip();
                handleBufferData();
                mRxBuffer.compact();
            }

            if (errorCode != 0) {
                reportError(errorCode);
            }
            Bundle bundle = new Bundle();
            bundle.putString("cntorActions", "receive data");
            SocketDataChannel.reportChannelEvent(176, 1,
                    0, "receive thread exit", bundle);

            HwLogUtil.i(TAG, "receive thread exit");
        }

        /**
         * An IOException from a read, an ack write or a bad frame length ends the thread with
         * error 1 and skips the exit event that safeRun reports otherwise.
         */
        @Override
        public void run() {
            try {
                safeRun();
                HwLogUtil.i(TAG, "ReceiveTask exit");
            } catch (IOException e) {
                HwLogUtil.i(TAG, "ReceiveTask fail IOException");
                reportError(1);
            }
        }
    }

    /**
     * Runs 200 ms after a send. If no ack has removed its entry, it returns the fullSem permit
     * itself and reports error 3, so a lost ack does not permanently hold a slot.
     */
    public class AckTimeoutTask implements Runnable {
        private int seq;

        private AckTimeoutTask(int seq) {
            this.seq = seq;
        }

        @Override
        public void run() {
            TimedFuture timedFuture = sendSeqFutures.remove(seq);
            if (timedFuture != null) {
                fullSem.release();
                reportError(3);
                HwLogUtil.w(TAG, "TX Ack Timeout Seq:" + seq);
            }
        }
    }

    /**
     * Pairs a timeout's future with its creation time in elapsedRealtime milliseconds, cut to int.
     */
    public static class TimedFuture {
        Future future;

        int sendTime;

        public TimedFuture(Future future) {
            this.future = future;
            this.sendTime = (int) SystemClock.elapsedRealtime();
        }
    }

    /**
     * Called on the sender thread after sendSeq is incremented: takes a fullSem permit, blocking
     * while 12 packets are unacknowledged, then schedules the timeout and records it under
     * sendSeq.
     */
    private void schedualAckTask() throws InterruptedException {
        fullSem.acquire();
        ScheduledFuture scheduledFuture = scheduledExecutor.schedule(new AckTimeoutTask(sendSeq),
                TIME_THRESHOLD, TimeUnit.MILLISECONDS);
        sendSeqFutures.put(sendSeq, new TimedFuture(scheduledFuture));
    }
}
