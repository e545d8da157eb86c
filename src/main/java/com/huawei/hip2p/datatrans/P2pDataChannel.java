/*
 * Bridges a local socket pair between the IMS transport service and Hip2pManager. init creates the
 * pair, keeps one end with an input and an output stream, and exposes the other end through
 * getPfdExternal. The receive thread reads type-length framed fields from the socket, keeps the
 * voice field and passes it to Hip2pManager.sendData. The send thread drains a bounded queue
 * filled by offerData and writes each array to the socket as it is. Both threads loop while the
 * shared mIsRun flag holds; a failure in either clears it and reports through
 * P2pServiceImpl.onDataTransError, and close clears it, interrupts both threads and closes the
 * descriptors and streams.
 */
package com.huawei.hip2p.datatrans;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.huawei.caas.p2p.Hip2pManager;
import com.huawei.hip2p.core.P2pServiceImpl;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Channel for p2p data transmission.
 * 这个类就是用Socket传输数据
 */
public class P2pDataChannel {
    private static final String TAG = "P2P-dataChannel";

    /**
     * Upper bound on a field body read from the socket and on the length of an offered array.
     */
    private static final int DATA_MAX_LENGTH = 1024;

    /**
     * Bounds how long the send thread waits on the queue, so it checks mIsRun again at least every
     * 100 ms.
     */
    private static final int POLL_DATA_TIMEOUT = 100;

    /**
     * A frame built by DataStructureUtils.generateData carries a device-id field followed by a
     * voice field, so each call reads at most two fields.
     */
    private static final int READ_DATA_TWICE = 2;

    /**
     * Static, so it is shared by all channels: only the first non-empty received body is logged,
     * until close resets it.
     */
    private static boolean sTransLog = true;

    private ParcelFileDescriptor mFd;

    private ParcelFileDescriptor mFdForExternal;

    private InputStream mInputStream;

    private OutputStream mOutputStream;

    private SendThread mSendThread;

    private ReceiveThread mReceiveThread;

    /**
     * Volatile because close and both threads write it while the other threads read it in their
     * loops.
     */
    private volatile boolean mIsRun = false;

    /**
     * Holds at most 20 arrays; offerData drops data once it is full.
     */
    private LinkedBlockingQueue<byte[]> mSendDataQueue = new LinkedBlockingQueue<>(20);

    private void closeQuiet(Closeable in) {
        if (in != null) {
            try {
                //关闭此流并释放与该流关联的所有系统资源。
                in.close();
            } catch (IOException e) {
                Log.e(TAG, "closeQuiet: close failed, maybe has been closed.");
            }
        }
    }

    private void closeReceiveThread() {
        if (mReceiveThread != null) {
            try {
                //中断接收线程
                mReceiveThread.interrupt();
            } catch (SecurityException e) {
                Log.e(TAG, "close: ReceiveThread interrupt error.");
            }
        }
    }

    private void closeSendThread() {
        if (mSendThread != null) {
            try {
                //该方法的主要作用是中断线程
                mSendThread.interrupt();
            } catch (SecurityException e) {
                Log.e(TAG, "close: mSendThread interrupt error.");
            }
        }
    }

    private byte[] parseData() throws IOException {
        byte[] voiceData = new byte[0];
        // Example: header bytes 00 01 00 05 give type 1 and length 5, so 5 device-id bytes are
        // read and the loop continues; next, 00 02 00 A0 gives type 2 and length 160, and those
        // 160 bytes are returned.
        for (int i = 0; i < READ_DATA_TWICE; i++) {
            //read the header
            byte[] headerBody = readData(DataStructureUtils.HEADER_LEN);
            //获取数据的长度
            short len = DataStructureUtils.getTransDataLen(headerBody);
            //read the real body.
            voiceData = readData(len);
            // A length outside 1..1024 already made readData return an empty array, so that field
            // is skipped.
            if (len <= 0 || len > DATA_MAX_LENGTH) {
                Log.e(TAG, "Read data failed, invalid data length:" + len);
            } else {
                if (DataStructureUtils.getTransDataType(headerBody) == DataStructureUtils.VOICE_DATA_FIELD_TYPE) {
                    return voiceData;
                }
            }
        }
        // When neither field has the voice type, the last body read is returned, which may be
        // device-id bytes or empty.
        return voiceData;
    }

    private byte[] readData(int len) throws IOException {
        int offset = 0;
        if (len < 0 || len > DATA_MAX_LENGTH) {
            return new byte[0];
        }
        byte[] data = new byte[len];
        // If mIsRun turns false part way through, the array is returned only partly filled.
        while (mIsRun) {
            if (mInputStream == null) {
                continue;
            }
            //函数 read(byte[] b, int off, int len) 表示从输入流中最多读取len个数据字节到buffer中，并返回读取的字节数
            int rc = mInputStream.read(data, offset, len - offset);
            if (rc < 0) {
                Log.e(TAG, "readData: len < 0, stop.");
                throw new IOException("The end of the stream has been reached.");
            }
            if (rc == len - offset) {
                break;
            }
            offset = offset + rc;
        }
        return data;
    }

    /**
     * Close the channel.
     */
    public void close() {
        // Cleared before the interrupts, so the send thread treats its interrupt as a normal stop
        // instead of an error.
        mIsRun = false;
        sTransLog = true;
        closeReceiveThread();
        closeSendThread();
        // Both streams wrap mFd, so closing the descriptor ends any blocked read on the receive
        // thread.
        closeQuiet(mFd);
        closeQuiet(mFdForExternal);
        closeQuiet(mInputStream);
        closeQuiet(mOutputStream);
    }

    public ParcelFileDescriptor getPfdExternal() {
        return mFdForExternal;
    }

    /**
     * Initialize the channel.
     *
     * @throws IOException if initialize channel failed
     */
    public void init() throws IOException {
        Log.i(TAG, "Fd init");
        // An existing pair is kept, so a second init only wraps new streams around the same
        // descriptor.
        if (mFd == null) {
            //返回两个用socket连接的ParcelFileDescriptor对象。
            ParcelFileDescriptor[] fds = ParcelFileDescriptor.createSocketPair();
            mFd = fds[0];
            mFdForExternal = fds[1];
        }
        //通过这两个流读写socket中的数据
        mInputStream = new ParcelFileDescriptor.AutoCloseInputStream(mFd);
        // The input and output streams share one descriptor because a socket end carries data in
        // both directions.
        mOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(mFd);
    }

    /**
     * Offer send data.
     *
     * @param data data to be offered
     */
    public void offerData(byte[] data) {
        // The check is strict, so an array of exactly 1024 bytes is rejected.
        if (data != null && data.length < DATA_MAX_LENGTH) {
            // offer does not block; when the queue already holds 20 arrays it returns false and
            // this data is lost.
            mSendDataQueue.offer(data);
        } else {
            Log.e(TAG, "offer data error");
        }
    }

    /**
     * Start receive thread.
     *
     * @param remoteId the id of remote terminal
     */
    public void startReceiveThread(String remoteId) {
        Log.i(TAG, "start receive thread.");
        // Set before start so that the thread's loop does not exit at once.
        mIsRun = true;
        mReceiveThread = new ReceiveThread("P2P Receive Channel", remoteId);
        mReceiveThread.start();
    }

    /**
     * Start send data thread.
     *
     * @param remoteId the id of remote terminal
     */
    public void startSendThread(String remoteId) {
        Log.i(TAG, "start send thread.");
        mIsRun = true;
        mSendThread = new SendThread("P2P Send Channel", remoteId);
        mSendThread.start();
    }

    public class SendThread extends Thread {
        private String mRemoteId;

        public SendThread(String name, String remoteId) {
            super(name);
            this.mRemoteId = remoteId;
        }

        @Override
        public void run() {
            while (mIsRun) {
                try {
                    byte[] data = mSendDataQueue.poll(POLL_DATA_TIMEOUT, TimeUnit.MILLISECONDS);
                    if (data == null || data.length == 0 || mOutputStream == null) {
                        continue;
                    }
                    mOutputStream.write(data, 0, data.length);
                } catch (InterruptedException | IOException e) {
                    // An interrupt that comes after close has cleared the flag ends the thread
                    // quietly; an interrupt while still running is treated as a failure.
                    if (e instanceof InterruptedException && !mIsRun) {
                        break;
                    }
                    Log.e(TAG, "SendThread run exception.");
                    mIsRun = false;
                    P2pServiceImpl.getInstance().onDataTransError(mRemoteId, "SendThread fail");
                }
            }
            Log.d(TAG, "SendThread run: exit.");
        }
    }

    public class ReceiveThread extends Thread {
        public String mRemoteId;

        public ReceiveThread(String name, String remoteId) {
            super(name);
            this.mRemoteId = remoteId;
        }

        @Override
        public void run() {
            // Without init, no stream exists and the thread returns at once without setting or
            // reporting anything.
            if (mInputStream == null) {
                Log.e(TAG, "OutputStream is null.");
                return;
            }
            while (mIsRun) {
                try {
                    byte[] body = parseData();
                    if (sTransLog && body.length > 0) {
                        Log.i(TAG, "ReceiveThread run start. send data");
                        sTransLog = false;
                    }
                    //将 mInputStream 读取到的字节数据交给 Hip2pManager 发送
                    Hip2pManager.sendData(body);
                } catch (IOException e) {
                    Log.e(TAG, "Send data failed, receive thread run exception.");
                    // Clearing the flag ends this loop, so each failure is reported once; it also
                    // stops the send thread's loop.
                    mIsRun = false;
                    P2pServiceImpl.getInstance().onDataTransError(mRemoteId, "ReceiveThread error");
                }
            }
            Log.d(TAG, "ReceiveThread run: exit.");
        }
    }
}
