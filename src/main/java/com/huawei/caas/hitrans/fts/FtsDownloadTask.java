/*
 * Receives a file from a peer on one looper thread. Packets given to onDataReceived are queued as
 * looper commands, held in a bounded deque and handled one at a time by downLoadFile. Each packet
 * is parsed into a SendMessageHeader and validated, then either answered as a hash negotiation or
 * written at its offset into a RandomAccessFile or parcel channel and acknowledged. Pause, resume,
 * channel changes, finish and timeouts arrive as commands on the same looper, so their handling is
 * serialized with packet handling. A command that cannot run yet is parked in mPendingCmd and
 * replayed on resume or reconnection.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Message;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.BitSet;
import java.util.concurrent.LinkedBlockingDeque;

public class FtsDownloadTask extends FtsTask {
    private static final int CMD_CHANNEL_STATE_CHANGE = 5;

    private static final int CMD_DOWN_FILE = 3;

    private static final int CMD_FINISH = 4;

    private static final int CMD_INIT = 1;

    private static final int CMD_PAUSE = 6;

    private static final int CMD_PROCESS_DATA_RECEIVE = 2;

    private static final int CMD_RESUME = 7;

    /**
     * Capacity of mDataQueue: an eleventh packet arriving while ten are still waiting ends the
     * task with the "full of cache" error.
     */
    private static final int DATA_CACHE_SIZE = 10;

    private static final String TAG = "HiFts_DownTsk";

    /**
     * Timeout ids sit above every CMD_ value, so handleMessage's default branch routes them to
     * processTimeout.
     */
    private static final int TIME_OUT_WAIT_CONNECTED = 101;

    private static final int TIME_OUT_WAIT_RECEIVE_ACK_FAIL = 102;

    private static final int TIME_OUT_WAIT_RECEIVE_DATA_FAIL = 103;

    /**
     * One bit per sequence number already written and acknowledged, so a resent packet is
     * acknowledged again but not counted twice.
     */
    private BitSet mReceiveSeqBitSet;

    private RandomAccessFile mReceiveFile = null;

    private long mDownloadLength = 0;

    /**
     * Offset carried by the packet with seq 0, or -1 until that packet arrives; progress is only
     * reported once it is known.
     */
    private long mSmallestSeqLength = -1;

    /**
     * The head is removed only after its response is sent, so a retried CMD_DOWN_FILE processes
     * the same packet again.
     */
    private final LinkedBlockingDeque<byte[]> mDataQueue = new LinkedBlockingDeque<>(DATA_CACHE_SIZE);

    public FtsDownloadTask(short fileId, String comId) {
        super(fileId, comId);
        // The looper must exist before any callback below runs, since each callback only enqueues
        // a command on it.
        mLooper = new DownLoadLooper();
    }

    /**
     * Echoes the packet's file id, length, seq and special type; for a negotiation it sets
     * response code 0 when the peer's hash equals generateFileSha over mReceiveFile at the
     * header's offset, and 1 otherwise.
     */
    private byte[] constructResponse(byte[] data, SendMessageHeader header, boolean isSha)
        throws IOException {
        ResponseMessage responseMessage = new ResponseMessage();
        responseMessage.setVersion((byte) 1);
        responseMessage.setType((byte) 2);
        responseMessage.setFileId(header.getFileId());
        responseMessage.setLen(header.getLen());
        responseMessage.setSeq(header.getSeq());
        responseMessage.setTimeStamp(System.currentTimeMillis());
        responseMessage.setSpecialType(header.getSpecialType());
        if (isSha) {
            // payload after the 33-byte header carries the peer's file hash
            String peerSha = new String(data, 33, header.getLen(),
                StandardCharsets.UTF_8);
            String localSha = generateFileSha(mReceiveFile, header.getOffset());
            HwLogUtil.i(TAG, "is negotiate match = " + peerSha.equals(localSha));
            responseMessage.setResponseCode(peerSha.equals(localSha) ? (byte) 0 : (byte) 1);
        }
        return responseMessage.toByteArray();
    }

    private void downLoadFile() {
        // Peeks rather than polls so that a failed send leaves the packet at the head for the
        // delayed retry.
        byte[] data = mDataQueue.peek();
        if (data == null || data.length == 0) {
            HwLogUtil.e(TAG, "invalid download " + data);
            return;
        }
        // In state 3, the state handleResume requires, the work is parked and replayed on resume.
        if (mState == 3) {
            mPendingCmd = CMD_DOWN_FILE;
            return;
        }
        // Any channel state other than 2 parks the command until processChannelState sees 2, and
        // fails the task after 100 seconds without it.
        if (getChannelState() != 2) {
            mPendingCmd = CMD_DOWN_FILE;
            postTimeout(TIME_OUT_WAIT_CONNECTED, 100 * 1000L);
            return;
        }
        if (mIsCanceled) {
            notifyErrorAndQuitLooper(1006, "cancel in sendFile");
            return;
        }
        SendMessageHeader header;
        try {
            header = SendMessageHeader.createHeader(data);
        } catch (IOException exception) {
            notifyErrorAndQuitLooper(1015, "createHeader", 7);
            return;
        }
        HwLogUtil.d(TAG, "receive send header " + header);
        if (!isValidHeader(data, header)) {
            notifyErrorAndQuitLooper(1015, "invalid header", 7);
            return;
        }
        // Special type 1 is a hash negotiation that writes nothing; other types carry file bytes.
        if (header.getSpecialType() == 1) {
            processNegotiate(data, header);
        } else {
            processCommonData(data, header);
        }
        startSpeedReporterAndSetState();
        // Each handled packet re-arms the 100-second receive timeout.
        postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL, 100 * 1000L);
    }

    /**
     * Rejects negative offset, len or seq, and any len longer than the bytes after the 33-byte
     * header: a 1,000-byte packet allows len up to 967. Data packets must also fit inside the
     * file, so with mFileLength 100 and len 40 the offset may be at most 60. Negotiation packets
     * only need an offset within the file length.
     */
    private boolean isValidHeader(byte[] data, SendMessageHeader header) {
        long offset = header.getOffset();
        int len = header.getLen();
        if (offset < 0 || len < 0 || len > data.length - 33 || header.seq < 0) {
            return false;
        }
        if (header.getSpecialType() == 1) {
            return offset <= mFileLength;
        }
        return offset <= mFileLength - len;
    }

    /**
     * Runs only in state 3. It clears the speed reporter's pause flag and returns to state 1, then
     * either replays the parked command or, with nothing parked, re-arms the receive timeout.
     */
    private void handleResume() {
        if (mState != 3) {
            HwLogUtil.e(TAG, "invalid call resume");
            return;
        }
        HwLogUtil.i(TAG, "handle resume with pending cmd" + mPendingCmd);
        mSpeedReporter.setPauseState(false);
        mState = 1;
        if (mPendingCmd != -1) {
            mLooper.sendCommand(mPendingCmd);
            mPendingCmd = -1;
        } else {
            postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL, 100 * 1000L);
        }
    }

    private void init() {
        if (mFileLength > 0) {
            mOffset = 0;
            // One bit per MiB rounded up, plus one: a 2,500,000-byte file gives (2,500,000 +
            // 1,048,575) / 1,048,576 = 3, then 4. The BitSet still grows if seq values go higher.
            mReceiveSeqBitSet = new BitSet((int) ((mFileLength + 1048575L) / 1048576L + 1L));
            mReceiveFile = openRandomFile("rw");
            // The parcel channel is used only when the file could not be opened as a
            // RandomAccessFile.
            if (mReceiveFile == null && mParcelFile != null) {
                mParcelFileChannel = new FileOutputStream(mParcelFile.getFileDescriptor())
                    .getChannel();
                HwLogUtil.i(TAG, "init with parcel");
            }
        }
        // Also reached when mFileLength is 0 or negative, because nothing is opened then unless
        // mParcelFileChannel was already set.
        if (mReceiveFile == null && mParcelFileChannel == null) {
            notifyErrorAndQuitLooper(1015, "init error", 6);
            HwLogUtil.e(TAG, "init fail both RandomFile and ParcelFile file len = " + mFileLength
                + " " + mParcelFile);
        }
        postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL, 100 * 1000L);
    }

    private void onProgressChanged(double progress) {
        if (mStateListener != null) {
            // The byte count reported alongside progress is the same sum that the percentage is
            // computed from.
            mStateListener.onProgressChanged(mRemoteComId, mFileId, progress, mFileLength,
                mDownloadLength + mSmallestSeqLength);
        }
    }

    private void processChannelState(int state) {
        HwLogUtil.i(TAG, "processChannelState " + state);
        // State 2 counts as connected: the reporter starts, the connect timeout is dropped and any
        // parked command runs again.
        if (state == 2) {
            startSpeedReporterAndSetState();
            mSpeedReporter.setChannelState(true);
            cancelRunnable(TIME_OUT_WAIT_CONNECTED);
            postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL, 100 * 1000L);
            if (mPendingCmd != -1) {
                mLooper.sendCommand(mPendingCmd);
                mPendingCmd = -1;
            }
        } else {
            mSpeedReporter.setChannelState(false);
        }
    }

    private void processCommonData(byte[] data, SendMessageHeader header) {
        try {
            // The payload is written before the acknowledgement is sent, so the peer is only acked
            // for bytes already stored. A send failure leaves the packet queued.
            writeData(header.getOffset(), data, header.getLen());
            byte[] response = constructResponse(data, header, false);
            int result = mFileChannel.sendData(response, header.getSeq(), getAesKey(), mFileId);
            if (result == 0) {
                mSendDataErrorTimes = 0;
                mDataQueue.poll();
                // The offset of seq 0 becomes the base that received bytes are added to for
                // progress.
                if (header.seq == 0) {
                    mSmallestSeqLength = header.getOffset();
                }
                // A repeated seq was written and acked again above but adds nothing to
                // mDownloadLength; the next queued packet is still triggered.
                if (mReceiveSeqBitSet.get(header.seq)) {
                    if (!mDataQueue.isEmpty()) {
                        mLooper.sendCommand(CMD_DOWN_FILE);
                    }
                    HwLogUtil.i(TAG,
                        "receive same seq ignore " + header.seq + " send cmd ?"
                            + mDataQueue.isEmpty());
                    return;
                }

                mReceiveSeqBitSet.set(header.seq);
                mDownloadLength += header.getLen();
                mSpeedReporter.add(header.getLen());

                if (mSmallestSeqLength != -1) {
                    // With seq 0 at offset 0, mFileLength 1,000 and 600 bytes received, progress
                    // is 60.0. When the sum reaches mFileLength, 100 is reported and a 60-second
                    // wait for finish is armed.
                    long smallestLength = mSmallestSeqLength + mDownloadLength;
                    onProgressChanged(100.0 * smallestLength / mFileLength);
                    if (smallestLength == mFileLength) {
                        onProgressChanged(100.0);
                        HwLogUtil.d(TAG, "handle receive all downloaded");
                        postTimeout(TIME_OUT_WAIT_RECEIVE_ACK_FAIL, 60 * 1000L);
                        return;
                    }
                }
                // Draining continues one command per queued packet rather than looping here.
                if (!mDataQueue.isEmpty()) {
                    HwLogUtil.w(TAG, "still have some data, try call CMD_DOWN_FILE");
                    mLooper.sendCommand(CMD_DOWN_FILE);
                }
            } else {
                processSendCommonDataFailed(result);
            }
        } catch (IOException exception) {
            notifyErrorAndQuitLooper(1015, "process common data fail", 9);
        }
    }

    private void processNegotiate(byte[] data, SendMessageHeader header) {
        try {
            byte[] response = constructResponse(data, header, true);
            int result = mFileChannel.sendData(response, header.getSeq(), getAesKey(), mFileId);
            if (result != 0) {
                HwLogUtil.w(TAG, "send negotiate result " + result);
                // With the counter at 0, the first three failed sends are each retried after one
                // second and the fourth ends the task.
                if (++mSendDataErrorTimes < 4) {
                    mLooper.postDelay(CMD_DOWN_FILE, 1000L);
                    return;
                } else {
                    notifyErrorAndQuitLooper(1001,
                        "down send negotiate retry too much", 23);
                    return;
                }
            }
            mSendDataErrorTimes = 0;
            // Answering the hash consumes the packet; negotiation leaves the bitset and progress
            // untouched.
            mDataQueue.poll();
        } catch (IOException exception) {
            notifyErrorAndQuitLooper(1015, "process negotiate fail", 8);
        }
    }

    /**
     * Shares mSendDataErrorTimes with processNegotiate, so failures of either kind count together
     * until a successful send resets it.
     */
    private void processSendCommonDataFailed(int result) {
        HwLogUtil.w(TAG, "send common data result " + result);
        if (++mSendDataErrorTimes < 4) {
            mLooper.postDelay(CMD_DOWN_FILE, 1000L);
        } else {
            notifyErrorAndQuitLooper(1001,
                "down send data retry too much times", 24);
        }
    }

    private void startSpeedReporterAndSetState() {
        if (!mIsStartSpeedReporter) {
            mIsStartSpeedReporter = true;
            notifyFtsStateChanged(1011, "");
            mSpeedReporter.start();
        }
    }

    /**
     * The payload starts at byte 33, after the header. RandomAccessFile takes precedence, and if
     * neither sink is open the bytes are dropped.
     */
    private void writeData(long offset, byte[] data, int length) throws IOException {
        if (mReceiveFile != null) {
            mReceiveFile.seek(offset);
            mReceiveFile.write(data, 33, length);
        } else if (mParcelFileChannel != null) {
            mParcelFileChannel.position(offset);
            mParcelFileChannel.write(ByteBuffer.wrap(data, 33, length));
        }
    }

    @Override
    public void cancel() {
        // Quits the looper directly instead of queuing a command, so commands already queued are
        // not handled; mIsCanceled also stops downLoadFile if it is reached.
        mIsCanceled = true;
        mLooper.quit();
    }

    @Override
    public void finish() {
        HwLogUtil.i(TAG, "finishing");
        // Finish goes through the looper so it runs after any packets already queued.
        mLooper.sendCommand(CMD_FINISH);
    }

    @Override
    public void onAck(int result) {
        // nothing to do
    }

    @Override
    public void onDataReceived(byte[] data, int length) {
        // Copies only the first length bytes, so the caller can reuse its buffer.
        byte[] realData = Arrays.copyOfRange(data, 0, length);
        mLooper.sendCommand(CMD_PROCESS_DATA_RECEIVE, realData);
    }

    @Override
    public void onStateChanged(String comId, int state, int reason) {
        // comId and reason are unused; only the state reaches processChannelState, as arg1.
        mLooper.sendCommand(CMD_CHANNEL_STATE_CHANGE, null, state);
    }

    @Override
    public void pause() {
        mLooper.sendCommand(CMD_PAUSE);
    }

    @Override
    public void release() {
        super.release();
        // Closes the file after the base release, then drops unprocessed packets.
        safeClose(mReceiveFile);
        mReceiveFile = null;
        mDataQueue.clear();
    }

    @Override
    public void resume() {
        mLooper.sendCommand(CMD_RESUME);
    }

    @Override
    public void safeRun() {
        HwLogUtil.i(TAG, "start down file-" + getFileId());
        // CMD_INIT is queued before the loop starts, and run then blocks this thread until quit.
        mLooper.sendCommand(CMD_INIT);
        mLooper.run();
    }

    public class DownLoadLooper extends FtsMessageLooper {
        private DownLoadLooper() {}

        @Override
        public void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            if (message.what == CMD_INIT) {
                init();
                return;
            }
            // Until init opens a sink, every command except CMD_INIT is discarded, timeouts
            // included.
            if (mReceiveFile == null && mParcelFileChannel == null) {
                HwLogUtil.w(TAG, "before init, ignore " + message.what);
                return;
            }
            switch (message.what) {
                case CMD_PROCESS_DATA_RECEIVE:
                    if (message.obj instanceof byte[]) {
                        byte[] data = (byte[]) message.obj;
                        // offer fails instead of blocking when ten packets are already waiting.
                        if (mDataQueue.offer(data)) {
                            downLoadFile();
                        } else {
                            notifyErrorAndQuitLooper(1001,
                                "full of cache", 25);
                        }
                    }
                    break;
                case CMD_CHANNEL_STATE_CHANGE:
                    processChannelState(message.arg1);
                    break;
                case CMD_DOWN_FILE:
                    downLoadFile();
                    break;
                case CMD_FINISH:
                    // Cancels the post-download wait so it cannot report completion a second time.
                    cancelRunnable(TIME_OUT_WAIT_RECEIVE_ACK_FAIL);
                    notifyFtsStateChanged(1013, "");
                    mLooper.quit();
                    break;
                case CMD_PAUSE:
                    handlePause();
                    break;
                case CMD_RESUME:
                    handleResume();
                    break;
                default:
                    processTimeout(message.what);
                    break;
            }
        }

        private void processTimeout(int which) {
            switch (which) {
                case TIME_OUT_WAIT_CONNECTED:
                    notifyErrorAndQuitLooper(1014,
                        "TIME_OUT_WAIT_CONNECTED", 40);
                    break;
                case TIME_OUT_WAIT_RECEIVE_ACK_FAIL:
                    // Armed once all bytes are counted: if finish does not arrive within 60
                    // seconds, the task reports the same completion state as CMD_FINISH and stops.
                    HwLogUtil.w(TAG,
                        "wait finish time out, but we already receive all data, just go finish");
                    notifyFtsStateChanged(1013, "");
                    mLooper.quit();
                    break;
                case TIME_OUT_WAIT_RECEIVE_DATA_FAIL:
                    notifyErrorAndQuitLooper(1014,
                        "TIME_OUT_WAIT_RECEIVE_DATA", 41);
                    break;
                default:
                    // do nothing
            }
        }
    }
}
