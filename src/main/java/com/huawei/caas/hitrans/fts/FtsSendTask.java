/*
 * Sends one file to a remote peer as numbered 1 MiB packets over a file channel, with a window of
 * up to eight unconfirmed packets and resume from a stored database record. Public callbacks such
 * as data received, channel state, pause and resume post commands to a SendLooper, and its
 * handleMessage dispatches them to the private handlers. sendInit opens the file and computes
 * packet counts. It then either starts sending or, if a matching record exists, first negotiates
 * the resume point with the receiver. Replies mark packets in a bitset, advance progress and the
 * persisted offset, and free window slots. Timeouts, channel drops and refreshes rewind to the
 * lowest unconfirmed packet and resend, and full confirmation reports 100%, deletes the record and
 * quits the looper.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Message;
import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hitrans.provider.CaasFtsFile;
import com.huawei.caas.hitrans.provider.FindFtsFileEntity;
import com.huawei.caas.hitrans.provider.HiTransDataBaseManager;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.BitSet;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * mSeq, mReserve and mMinSeq count packets from the start point chosen in sendInit, which is byte
 * 0 or the stored offset on resume, while mOffset is an absolute byte position in the file.
 */
public class FtsSendTask extends FtsTask {
    private static final String TAG = "HiFts_SendTsk";
    /**
     * Capacity of mSendDataDeque: sendFile stops offering new packets once eight are unconfirmed,
     * and each progress reply polls one slot free.
     */
    private static final int SEND_WINDOW_COUNT = 8;
    /**
     * Command and timeout codes share the looper's message what values; handleMessage passes every
     * code it does not list, including 101 to 104, to processTimeout.
     */
    private static final int CMD_INIT = 1;
    private static final int CMD_SEND_FILE = 2;
    private static final int CMD_PROCESS_DATA_RECEIVE = 3;
    private static final int CMD_REFRESH_DATA = 4;
    private static final int CMD_PAUSE = 5;
    private static final int CMD_NEGOTIATE = 6;
    private static final int CMD_CHANNEL_STATE_CHANGE = 7;
    private static final int CMD_RESUME = 8;
    /**
     * Each timeout is posted by postTimeout and cancelled by cancelRunnable under the same code,
     * and processTimeout gives each its own detail code.
     */
    private static final int TIME_OUT_WAIT_CONNECTED = 101;
    private static final int TIME_OUT_WAIT_NEGOTIATE_FAIL = 102;
    private static final int TIME_OUT_WAIT_OFFER_DATA_FAIL = 103;
    private static final int TIME_OUT_WAIT_RECEIVE_DATA_FAIL = 104;
    // 文件传送窗口的大小，单位为文件传送的单个数据包
    private final LinkedBlockingDeque<Integer> mSendDataDeque =
            new LinkedBlockingDeque<>(SEND_WINDOW_COUNT);
    // 需要传输的总数据包的个数
    private int mTotalFragmentCount;
    // 剩余待发送的数据包个数减一
    private int mReserve;
    // 当前发送的数据包序号
    private int mSeq;
    // 本次任务所有数据包中顺序最小的包号，用于续传时文件偏移量的计算
    private int mMinSeq;
    // 文件发送发送的总长度
    private long mSendLength;
    // 发送文件所对应的数据库中的记录
    private CaasFtsFile mCaasFtsFile;
    /**
     * True once a database record exists, either found in sendInit or inserted by the first
     * persisted progress; it selects negotiation at init and update over insert in
     * processProgress.
     */
    private boolean mHasInsert;
    /**
     * Bytes already confirmed before this session started, which is the resume offset or 0;
     * offsets written to the database are mMinSeq megabytes past this base.
     */
    private long mStashLength;
    // 用于存储所有收到的数据包的包号
    private BitSet mReceiveDataBitSet;
    // 待处理命令，当因为某些原因造成文件发送阻塞时，保存当前要处理的命令，
    // 在可以继续发送文件时，重新执行
    private int mPendingCmd = -1;
    /**
     * Null when the file could not be opened by path; readData then reads through
     * mParcelFileChannel instead.
     */
    private RandomAccessFile mSendFile;

    // 等待数据超时的时延
    private static final long FIRST_WAIT_TIME = 12000L;
    private static final long SECOND_WAIT_TIME = 18000L;
    private static final long FINAL_WAIT_TIME = 60000L;
    // 获取数据超时时延的数组
    private static final long[] WAIT_RECEIVE_DATA_TIMEOUT = {
        FIRST_WAIT_TIME, SECOND_WAIT_TIME, FINAL_WAIT_TIME
    };
    /**
     * Equals 3; once mWaitReceiveDataFailTimes reaches it, the next receive-data timeout ends the
     * task instead of refreshing.
     */
    private static final int MAX_WAIT_DATA_TIMEOUT = WAIT_RECEIVE_DATA_TIMEOUT.length;
    // 记录调用超时出错的次数
    private int mWaitReceiveDataFailTimes;

    /**
     * The looper is built here but handles nothing until safeRun queues CMD_INIT and runs it.
     */
    public FtsSendTask(short fileId, String filePath) {
        super(fileId, filePath);
        mLooper = new SendLooper();
    }

    /**
     * Runs as the first command; handleMessage drops every other command until this method sets
     * mCaasFtsFile, so an early return here leaves only the error path.
     */
    private void sendInit() {
        mSendFile = openRandomFile("r");
        // 支持file和parcelfiledecriptor两种方式
        if (mSendFile == null && null != mParcelFile) {
            // A descriptor-backed source is read through this channel, which readData positions
            // for each packet.
            mParcelFileChannel = new FileInputStream(mParcelFile.getFileDescriptor()).getChannel();
            HwLogUtil.i(TAG, "init with parcel ");
        }
        if ((null == mSendFile) && (null == mParcelFileChannel)) {
            HwLogUtil.i(TAG, "sendInit fail" + " parcel = " + mParcelFile);
            // The message here matches none of the texts checked in processFileNotFoundException,
            // so this ends in its unknown-error branch with code 4.
            processFileNotFoundException(new FileNotFoundException("File access Fail"));
            return;
        }

        mSendDataErrorTimes = 0;

        mOffset = 0L;
        // Ceiling division into 1 MiB packets: a 2621440-byte file gives (2621440 + 1048575) /
        // 1048576 = 3, while an empty file gives 0, so mReserve is -1 and sendFile completes at
        // once.
        mTotalFragmentCount = (int) ((mFileLength + 1048575L) / 1048576L);
        mReserve = mTotalFragmentCount - 1;
        mSeq = 0;
        mMinSeq = 0;
        // data packet's seq start from 0 to mTotalFragmentCount
        mReceiveDataBitSet = new BitSet(mTotalFragmentCount + 1);

        FindFtsFileEntity entity = createFindFtsEntity();
        mCaasFtsFile = HiTransDataBaseManager.getInstance().findCaasFileSync(entity);
        if (isCaasFtsFileValid(mCaasFtsFile)) {
            // 数据库中已经存储了这个记录，继续传
            mOffset = mCaasFtsFile.getFileOffset();
            mSendLength = mOffset;
            // 根据文件当前的传输进度来计算最有效的文件偏移量
            mStashLength = mOffset;
            // On resume the packet count shrinks by the whole megabytes already sent: a 5 MiB file
            // with stored offset 2 MiB keeps 3 packets and mReserve 2, with mSeq restarting at 0
            // from byte 2 MiB.
            int undersetCount = (int) (mOffset / 1048576L);
            mTotalFragmentCount -= undersetCount;
            mReserve = mTotalFragmentCount - 1;
            // Digest of the part before mOffset, sent in the negotiate packet; the reply's
            // response code, checked in processNegotiate, decides whether this offset stands.
            mOffsetFileSha = generateFileSha(mSendFile, mOffset);
            mHasInsert = true;
        } else {
            // 数据库中还没有这个记录，新传
            mCaasFtsFile = new CaasFtsFile();
            mCaasFtsFile.setFilePath(mFilePath);
            mCaasFtsFile.setFileLength(mFileLength);
            mCaasFtsFile.setFileOffset(mOffset);
            mCaasFtsFile.setRemoteComId(mFileChannel.getRemoteComId());
            // The record is held only in memory here; processProgress inserts it the first time
            // mMinSeq advances.
            mCaasFtsFile.setHashFilePath(entity.getShaFileTag());
        }

        HwLogUtil.d(TAG, "offset = " + mOffset + " mSendLength = " + mSendLength + " mSeq = " + mSeq
                + " mMinSeq = " + mSeq + " mReserve = " + mReserve + " mFileLength = "
                + mFileLength + " mTotalfragment " + mTotalFragmentCount);

        // A found record must be confirmed by negotiation before any data goes out, while a new
        // transfer sends directly.
        mLooper.sendCommand(mHasInsert ? CMD_NEGOTIATE : CMD_SEND_FILE);
    }

    private FindFtsFileEntity createFindFtsEntity() {
        FindFtsFileEntity entity = new FindFtsFileEntity();
        entity.setRemoteComId(mFileChannel.getRemoteComId());
        // The lookup key combines the remote id, the path and a digest from generateFileSha over
        // mFileLength bytes.
        entity.setShaFileTag(generateFileSha(mSendFile, mFileLength));
        entity.setFilePath(mFilePath);
        return entity;
    }

    /**
     * Sends the resume handshake packet with special type 1. Until the channel reports state 2,
     * the command is parked in mPendingCmd behind a 100 s connect timeout (code 42), and
     * processChannelState replays it.
     */
    private void sendNegotiate() {
        if (getChannelState() != 2) {
            mPendingCmd = CMD_NEGOTIATE;
            postTimeout(TIME_OUT_WAIT_CONNECTED, 100000L);
            return;
        }
        if (mIsCanceled) {
            notifyErrorAndQuitLooper(1006,
                    "cancel in negotiate");
            return;
        }

        SendMessageHeader header = constructSendMessageHeader(true);
        byte[] sendData = createNegotiateData(header);
        if (null == sendData) {
            notifyErrorAndQuitLooper(1015,
                    "create negotiate data fail", 12);
            return;
        }

        String aesTemp = getAesKey();
        int ret = mFileChannel.sendData(sendData, mSeq, aesTemp, mFileId);
        // After a successful send the command stays parked, so a reconnect before the reply
        // resends it; processNegotiate clears it and cancels this 100 s reply timeout.
        if (0 == ret) {
            mPendingCmd = CMD_NEGOTIATE;
            mSendDataErrorTimes = 0;
            postTimeout(TIME_OUT_WAIT_NEGOTIATE_FAIL, 100000L);
        } else {
            HwLogUtil.w(TAG, "send negotiate result " + ret);
            // mSendDataErrorTimes counts consecutive failures: failures 1 to 3 retry after 1 s,
            // the fourth ends the task with code 27, and any success resets it.
            if (++mSendDataErrorTimes < 4) {
                mLooper.postDelay(CMD_NEGOTIATE, 1000L);
            } else {
                notifyErrorAndQuitLooper(1001,
                        "send negotiate retry too much times",
                        27);
            }
        }
    }

    /**
     * The payload is the header followed by the UTF-8 digest bytes, with the header length set to
     * the digest length; any IOException, including a null serialized header, returns null.
     */
    private byte[] createNegotiateData(SendMessageHeader header) {
        byte[] bytes = null;

        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            byte[] fileMd5 = mOffsetFileSha.getBytes(StandardCharsets.UTF_8);
            header.setLen(fileMd5.length);
            byte[] headerByte = header.toByteArray();
            if (headerByte == null) {
                throw new IOException();
            }
            stream.write(headerByte);
            stream.write(fileMd5);
            bytes = stream.toByteArray();
        } catch (IOException e) {
            HwLogUtil.e(TAG, "create negotiate data fail");
        }
        return bytes;
    }

    private void sendFile() {
        // With mReserve below 0 nothing is left to send; only an empty file completes here, and
        // otherwise completion comes from processProgress.
        if (mReserve < 0) {
            // 所有的数据包都已经全部发送成功了
            if (mFileLength == 0L) {
                onProgressChanged(100.0);
                notifyFtsStateChanged(1013, "");
                mLooper.quit();
            }
            return;
        }

        // State 3 is the one handleResume accepts; the command waits in mPendingCmd with no timer
        // until resume replays it.
        if (mState == 3) {
            mPendingCmd = CMD_SEND_FILE;
            return;
        }

        // Channel not in state 2: the command is parked, and the task fails with code 42 if
        // processChannelState does not see state 2 within 100 s.
        if (getChannelState() != 2) {
            mPendingCmd = CMD_SEND_FILE;
            postTimeout(TIME_OUT_WAIT_CONNECTED, 100000L);
            return;
        }
        if (mIsCanceled) {
            notifyErrorAndQuitLooper(1006, "cancel in sendFile");
            return;
        }
        startSpeedReporter();

        // After refreshAllDataInternal rewinds mSeq, packets already confirmed out of order are
        // skipped, and mOffset moves a full megabyte per skipped packet.
        while (mReceiveDataBitSet.get(mSeq)) {
            // 跳过已被接收端收到的数据包
            HwLogUtil.w(TAG, "has received seq " + mSeq);
            mSeq++;
            mReserve--;
            mOffset += 1048576L;
            if (mReserve < 0) {
                // 所有的数据包都已经全部发送成功了
                postWaitReceiveDataTimeout();
                return;
            }
        }

        // The window holds sequence numbers of unconfirmed packets. With eight outstanding, the
        // command is parked until processProgress frees a slot, or the task fails with code 61
        // after 100 s.
        if (!mSendDataDeque.offer(mSeq)) {
            // 发送窗口已满，等待接收端的响应
            HwLogUtil.i(TAG, "data deque full");
            mPendingCmd = CMD_SEND_FILE;
            postTimeout(TIME_OUT_WAIT_OFFER_DATA_FAIL, 100000L);
            return;
        }

        SendMessageHeader header = constructSendMessageHeader(false);
        byte[] sendData = createDataBuffer(header);
        HwLogUtil.d(TAG, "get header " + header);
        if (null == sendData) {
            notifyErrorAndQuitLooper(1015,
                    "create data buffer fail", 11);
            return;
        }
        // header.getLen() is the payload length just set, so mOffset advances by the real packet
        // size.
        sendFileInternal(sendData, header.getLen());
    }

    /**
     * All fields come from the current counters: rsv carries mReserve, the number of packets left
     * after this one, and special type 1 marks negotiation.
     */
    private SendMessageHeader constructSendMessageHeader(boolean isNegotiate) {
        SendMessageHeader header = new SendMessageHeader();
        header.setVersion((byte) 1);
        header.setOffset(mOffset);
        header.setType((byte) 1);
        header.setFileId(mFileId);
        header.setSeq(mSeq);
        header.setTimeStamp(System.currentTimeMillis());
        header.setRsv(mReserve);
        header.setSpecialType(isNegotiate ? (byte) 1 : (byte) 0);
        return header;
    }

    /**
     * Reads up to 1 MiB from the header offset into a fresh buffer and appends it after the
     * serialized header; a negative read or a header failure returns null, which sendFile reports
     * as code 11.
     */
    private byte[] createDataBuffer(SendMessageHeader header) {
        int readLen;
        byte[] buffer = new byte[1048576];
        byte[] ret = null;
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            long offset = header.getOffset();
            readLen = readData(header.getOffset(), buffer);

            if (readLen < 0) {
                HwLogUtil.e(TAG, "read len < 0");
                throw new IOException("read len < 0");
            }

            // The last packet's length comes from the file size, not the read count: a
            // 2621440-byte file's final packet at offset 2097152 carries 524288 bytes.
            if (mReserve == 0) {
                // 处理文件最后一个数据包的情况
                HwLogUtil.i(TAG, "last file readLen " + readLen);
                readLen = (int) (mFileLength - offset);
            }
            header.setLen(readLen);
            byte[] headerByte = header.toByteArray();
            if (headerByte == null) {
                HwLogUtil.e(TAG, "header bytes to bytes error");
                throw new IOException("header bytes to bytes error");
            }
            stream.write(headerByte);
            stream.write(buffer, 0, readLen);

            ret = stream.toByteArray();
        } catch (IOException e) {
            HwLogUtil.e(TAG, "Io exception in createSendDataBuffer");
        }
        return ret;
    }

    /**
     * Escalating waits for replies after the last packet are 12 s, 18 s, then 60 s. The private
     * counter only ever increases, so once it is 3 every wait is 60 s and processTimeout fails on
     * the next expiry with code 62.
     */
    private void postWaitReceiveDataTimeout() {
        if (mWaitReceiveDataFailTimes < MAX_WAIT_DATA_TIMEOUT) {
            int index = mWaitReceiveDataFailTimes++;
            postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL, WAIT_RECEIVE_DATA_TIMEOUT[index]);
        } else {
            postTimeout(TIME_OUT_WAIT_RECEIVE_DATA_FAIL, FINAL_WAIT_TIME);
        }
    }

    /**
     * Routes each command code to its handler in the outer task; the handlers change the outer
     * task's fields without locking.
     */
    public class SendLooper extends FtsMessageLooper {
        private SendLooper() {}

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == CMD_INIT) {
                sendInit();
                return;
            }
            // Only sendInit sets mCaasFtsFile, so any command handled before a successful init is
            // dropped.
            if (mCaasFtsFile == null) {
                HwLogUtil.w(TAG, "call something before init, ignore " + msg.what);
                return;
            }
            switch (msg.what) {
                case CMD_SEND_FILE:
                    sendFile();
                    break;
                case CMD_PROCESS_DATA_RECEIVE:
                    // The array is the private copy made in onDataReceived, with its length in
                    // arg1.
                    if (msg.obj instanceof byte[]) {
                        processDataReceive((byte[]) msg.obj, msg.arg1);
                    }
                    break;
                case CMD_NEGOTIATE:
                    sendNegotiate();
                    break;
                case CMD_REFRESH_DATA:
                    refreshAllDataInternal(true);
                    break;
                case CMD_PAUSE:
                    handlePause();
                    break;
                case CMD_RESUME:
                    handleResume();
                    break;
                case CMD_CHANNEL_STATE_CHANGE:
                    processChannelState(msg.arg1);
                    break;
                // Codes 101 to 104, posted through postTimeout, arrive here.
                default:
                    processTimeout(msg.what);
                    break;
            }
        }

        /**
         * Timeouts 101, 102 and 103 end the task at once with detail codes 42, 60 and 61. The
         * receive-data timeout instead refreshes and resends while fewer than three waits have
         * been posted.
         */
        private void processTimeout(int what) {
            switch (what) {
                case TIME_OUT_WAIT_CONNECTED:
                    notifyErrorAndQuitLooper(1014,
                            "TIME_OUT_WAIT_CONNECTED",
                            42);
                    break;
                case TIME_OUT_WAIT_NEGOTIATE_FAIL:
                    notifyErrorAndQuitLooper(1009,
                            "TIME_OUT_WAIT_NEGOTIATE_FAIL",
                            60);
                    break;
                case TIME_OUT_WAIT_OFFER_DATA_FAIL:
                    notifyErrorAndQuitLooper(1009,
                            "TIME_OUT_WAIT_OFFER_DATA_FAIL",
                            61);
                    break;
                case TIME_OUT_WAIT_RECEIVE_DATA_FAIL:
                    if (mWaitReceiveDataFailTimes < MAX_WAIT_DATA_TIMEOUT) {
                        HwLogUtil.w(TAG, "refresh all data come from time out "
                                + mWaitReceiveDataFailTimes);
                        refreshAllDataInternal(false);
                    } else {
                        notifyErrorAndQuitLooper(1009,
                                "TIME_OUT_WAIT_RECEIVE_DATA_FAIL",
                                62);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands one packet to the channel. On success the counters advance and the next CMD_SEND_FILE
     * is queued, so packets go out one message at a time and replies can be handled in between.
     * Failures get three 1 s retries, then code 26.
     */
    private void sendFileInternal(byte[] sendData, int sendDataLen) {
        int ret = mFileChannel.sendData(sendData, mSeq, getAesKey(), mFileId);
        if (0 == ret) {
            mSendDataErrorTimes = 0;
            mSeq++;
            mReserve--;
            mOffset += sendDataLen;
            // mReserve falls to -1 after the final packet.
            if (mReserve >= 0) {
                mLooper.sendCommand(CMD_SEND_FILE);
            } else {
                // 所有的数据包都已经全部发送成功了
                postWaitReceiveDataTimeout();
            }
        } else {
            HwLogUtil.w(TAG, "send file result " + ret);
            if (++mSendDataErrorTimes < 4) {
                mLooper.postDelay(CMD_SEND_FILE, 1000L);
            } else {
                notifyErrorAndQuitLooper(1001,
                        "send data retry too much times", 26);
            }
        }
    }

    /**
     * Parses a receiver reply: a parse IOException ends the task with code 10, and replies for
     * another file id are ignored. Special type 1 goes to negotiation, anything else counts as
     * progress.
     */
    private void processDataReceive(byte[] byteArray, int len) {
        if (mCaasFtsFile == null) {
            HwLogUtil.e(TAG, "invalid caas fts file");
            return;
        }
        ResponseMessage respond;
        try {
            respond = ResponseMessage.createHeader(byteArray, len);
        } catch (IOException e) {
            notifyErrorAndQuitLooper(1015,
                    "io exception in processDataReceive",
                    10);
            return;
        }
        if (respond.getFileId() != mFileId) {
            HwLogUtil.e(TAG, "receive error response");
            return;
        }
        HwLogUtil.d(TAG, "receive response " + respond);
        if (respond.getSpecialType() == 1) {
            processNegotiate(respond);
        } else {
            processProgress(respond);
        }
    }

    /**
     * A nonzero response code rejects the resume point. Counters restart at byte 0 for the whole
     * file, the record is deleted and mHasInsert is cleared so processProgress inserts a new one.
     * Either way, sending then starts.
     */
    private void processNegotiate(ResponseMessage respond) {
        cancelRunnable(TIME_OUT_WAIT_NEGOTIATE_FAIL);
        if (mPendingCmd == CMD_NEGOTIATE) {
            mPendingCmd = -1;
        }
        if (respond.getResponseCode() != 0) {
            mOffset = 0L;
            mTotalFragmentCount = (int) ((mFileLength + 1048575L) / 1048576L);
            mReserve = mTotalFragmentCount - 1;
            mSendLength = 0L;
            // reset mStashLength
            mStashLength = 0L;
            // delete item
            HiTransDataBaseManager.getInstance().deleteFtsFileSync(mCaasFtsFile);
            mHasInsert = false;
            HwLogUtil.d(TAG, "negotiate fail, delete database data end");
        }
        mLooper.sendCommand(CMD_SEND_FILE);
    }

    /**
     * Applies one packet confirmation. The sequence must lie in [0, mTotalFragmentCount) and the
     * length in [0, 1 MiB]. A repeated sequence adds no bytes, and a length that would push
     * mSendLength past the file size is dropped.
     */
    private void processProgress(ResponseMessage respond) {
        if (respond.getSeq() < 0 || respond.getSeq() >= mTotalFragmentCount
                || respond.getLen() < 0 || respond.getLen() > 1048576) {
            HwLogUtil.e(TAG, "receive out of range response");
            return;
        }
        // ignore the length add while respond.getSeq() has received
        if (!mReceiveDataBitSet.get(respond.getSeq())) {
            if (mSendLength + respond.getLen() > mFileLength) {
                HwLogUtil.e(TAG, "receive response exceeds file length");
                return;
            }
            mSendLength += respond.getLen();
            mSpeedReporter.add(respond.getLen());
        }

        // Completion is judged by confirmed bytes, not packet count, and the record is deleted
        // since a finished file needs no resume point.
        if (mSendLength == mFileLength) {
            // 发送完毕
            onProgressChanged(100.0);
            notifyFtsStateChanged(1013, "");
            HiTransDataBaseManager.getInstance().deleteFtsFileSync(mCaasFtsFile);
            cancelRunnable(TIME_OUT_WAIT_RECEIVE_DATA_FAIL);
            mLooper.quit();
            return;
        }

        // Example: 3145728 of 5242880 bytes confirmed gives 60.0.
        double progress = mSendLength * 100.0 / mFileLength;
        onProgressChanged(progress);

        // Only a reply for the lowest unconfirmed packet moves the persisted offset. With bits 1
        // and 2 already set, a reply for 0 advances mMinSeq to 3 and stores 3 MiB plus
        // mStashLength; the loop starts at ++mMinSeq because this reply's bit is set only
        // afterwards.
        if (mMinSeq == respond.getSeq()) {
            // 移动到第一个还未收到响应的包号
            while (mReceiveDataBitSet.get(++mMinSeq)) {
            }
            long offset = mMinSeq * 1048576L + mStashLength;
            mCaasFtsFile.setFileOffset(offset);
            if (mHasInsert) {
                HiTransDataBaseManager.getInstance().updateFtsFileSync(mCaasFtsFile);
            } else {
                HiTransDataBaseManager.getInstance().insertFtsFileSync(mCaasFtsFile);
                mHasInsert = true;
            }
        }
        mReceiveDataBitSet.set(respond.getSeq());

        // poll frees one window slot, whichever sequence sits at the head, and the offer timeout
        // is cancelled because the window is no longer full.
        mSendDataDeque.poll();
        cancelRunnable(TIME_OUT_WAIT_OFFER_DATA_FAIL);
        if (mPendingCmd == CMD_SEND_FILE) {
            mLooper.sendCommand(CMD_SEND_FILE);
            mPendingCmd = -1;
        }
    }

    /**
     * Shares mSendDataErrorTimes with the send retries: failures 1 to 3 rerun init after 5 s, and
     * the fourth ends the task with the given code.
     */
    private void tryAccessFileAgain(String msg, int errorCode) {
        if (++mSendDataErrorTimes < 4) {
            mLooper.postDelay(CMD_INIT, 5000L);
        } else {
            notifyErrorAndQuitLooper(1015, msg,
                    errorCode);
        }
    }

    /**
     * Logs only a masked path and lengths, then maps the message to a reason. Permission-denied
     * and missing-file messages retry init. A directory, an invalid path, an empty message or
     * anything else ends the task with codes 3, 5, 13 or 4.
     */
    private void processFileNotFoundException(FileNotFoundException ex) {
        HwLogUtil.e(TAG,
                "mask path " + MoreStrings.maskFilePath(mFilePath) + " path len "
                        + mFilePath.length() + " name len " + getFileNameLen(mFilePath));
        if (ex == null) {
            notifyErrorAndQuitLooper(1015,
                    "file not find ex is null");
            return;
        }
        String detailMessage = ex.getMessage();
        if (TextUtils.isEmpty(detailMessage)) {
            HwLogUtil.e(TAG, "detail message is null or empty");
            notifyErrorAndQuitLooper(1015,
                    "file not find ex can not get detail",
                    13);
        } else if (detailMessage.contains("EACCES") && detailMessage.contains("Permission denied")) {
            // 权限被拒绝的情况
            HwLogUtil
                    .e(TAG, "FileNotFoundException come from Permission denied " + mSendDataErrorTimes);
            tryAccessFileAgain("file not find Permission denied",
                    1);
        } else if (detailMessage.contains("ENOENT")
                && detailMessage.contains("No such file or directory")) {
            // 文件不存在
            HwLogUtil.e(TAG, "FileNotFoundException come from No such file " + mSendDataErrorTimes);
            tryAccessFileAgain("file not find No such file",
                    2);
        } else if (detailMessage.contains("EISDIR") && detailMessage.contains("Is a directory")) {
            // 是文件夹，不是文件
            HwLogUtil.e(TAG, "FileNotFoundException come from Is a directory");
            notifyErrorAndQuitLooper(1015,
                    "file not find Is a directory", 3);
        } else if (detailMessage.contains("Invalid file path")) {
            // 文件路径非法
            HwLogUtil.e(TAG, "FileNotFoundException come from Invalid file path");
            notifyErrorAndQuitLooper(1015,
                    "file not find Invalid file path",
                    5);
        } else {
            HwLogUtil.e(TAG, "FileNotFoundException come from unknown exception");
            notifyErrorAndQuitLooper(1015,
                    "file not find unknown error", 4);
        }
    }

    /**
     * State 2 resumes the speed reporter, cancels the connect timeout and replays any parked
     * command. Every other state pauses the reporter, and state 3 also queues a refresh that
     * rewinds to the last persisted packet.
     */
    private void processChannelState(int state) {
        HwLogUtil.i(TAG, "processChannelState " + state);
        if (state == 2) {
            mSpeedReporter.setChannelState(true);
            cancelRunnable(TIME_OUT_WAIT_CONNECTED);
            if (mPendingCmd != -1) {
                mLooper.sendCommand(mPendingCmd);
                mPendingCmd = -1;
            }
        } else {
            mSpeedReporter.setChannelState(false);
        }
        if (state == 3) {
            mLooper.sendCommand(CMD_REFRESH_DATA);
        }
    }

    /**
     * Counts the characters after the last separator, so "/a/b.txt" gives 8 - 2 - 1 = 5; a
     * separator only at index 0, or none at all, returns the whole length.
     */
    private int getFileNameLen(String filePath) {
        int indexOfLastSlash = filePath.lastIndexOf(File.separator);
        int fullFilePathLength = filePath.length();
        int fileNameLength = fullFilePathLength;
        if (indexOfLastSlash > 0) {
            fileNameLength = (fullFilePathLength - indexOfLastSlash - 1);
        }
        return fileNameLength;
    }

    /**
     * Runs once per task, on the first data packet: it reports state 1012 and starts the reporter
     * that processProgress feeds.
     */
    private void startSpeedReporter() {
        if (!mIsStartSpeedReporter) {
            mIsStartSpeedReporter = true;
            notifyFtsStateChanged(1012, "");
            mSpeedReporter.start();
        }
    }

    /**
     * Seeks to an absolute offset and reads up to the buffer length, preferring mSendFile; it
     * returns -1 when neither source is open, which createDataBuffer treats as failure.
     */
    private int readData(long offset, byte[] sendBuffer) throws IOException {
        if (null != mSendFile) {
            this.mSendFile.seek(offset);
            return this.mSendFile.read(sendBuffer);
        } else if (null != this.mParcelFileChannel) {
            this.mParcelFileChannel.position(offset);
            return this.mParcelFileChannel.read(ByteBuffer.wrap(sendBuffer));
        }
        return -1;
    }

    @Override
    public boolean isSendTask() {
        return true;
    }

    @Override
    public void onDataReceived(byte[] byteArray, int len) {
        byte[] copy = Arrays.copyOfRange(byteArray, 0, len);
        mLooper.sendCommand(CMD_PROCESS_DATA_RECEIVE, copy, len);
    }

    @Override
    public void onAck(int seq) {
        // 发送任务不处理确认
    }

    @Override
    public void pause() {
        mLooper.sendCommand(CMD_PAUSE);
    }

    @Override
    public void resume() {
        mLooper.sendCommand(CMD_RESUME);
    }

    @Override
    public void cancel() {
        mIsCanceled = true;
        mLooper.quit();
    }

    @Override
    public void safeRun() {
        // CMD_INIT is queued before the looper runs, so it is the first command handled.
        HwLogUtil.i(TAG, "start send file-" + getFileId());
        mLooper.sendCommand(CMD_INIT);
        mLooper.run();
    }

    @Override
    public void onStateChanged(String remoteComId, int lastState, int curState) {
        mLooper.sendCommand(CMD_CHANNEL_STATE_CHANGE, null, lastState);
    }

    @Override
    public void release() {
        // After the base class release, closes the random-access file and drops any window
        // entries.
        super.release();
        safeClose(mSendFile);
        mSendDataDeque.clear();
    }

    @Override
    public void finish() {
        HwLogUtil.i(TAG, "finishing");
    }

    public int getSeq() {
        return mSeq;
    }

    public void setSeq(int seq) {
        mSeq = seq;
    }

    /**
     * Valid only from state 3: it sets state 1, unpauses the reporter and replays the command
     * parked by sendFile or a disconnect.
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
        }
    }

    /**
     * Rewinds to the lowest unconfirmed packet: mOffset returns to the persisted offset and mSeq
     * drops by the packets in flight. With mMinSeq 3 and mSeq 8 the window is 5, so mSeq becomes 3
     * and mReserve grows by 5; sendFile then skips any of those already confirmed.
     */
    private void refreshAllDataInternal(boolean checkPause) {
        if (mCaasFtsFile == null) {
            // 尚未完成初始化
            return;
        }
        mOffset = mCaasFtsFile.getFileOffset();
        int cachedWindowSize = mSeq - mMinSeq;
        mSeq -= cachedWindowSize;
        mReserve += cachedWindowSize;
        // The window is emptied on every refresh, since all unconfirmed packets are sent again.
        mSendDataDeque.clear();
        HwLogUtil.i(TAG, "refresh all data offset " + mOffset + " cachedWindowSize "
                + cachedWindowSize + " mSeq " + mSeq + " mReserve " + mReserve);

        // Sending restarts here only if it stalled on a full window or on the wait after the last
        // packet, and that timer is cancelled first.
        if (mRunnableMap.get(TIME_OUT_WAIT_OFFER_DATA_FAIL) != null) {
            cancelRunnable(TIME_OUT_WAIT_OFFER_DATA_FAIL);
            HwLogUtil.i(TAG, "send file from refresh data with cancel wait offer data");
            mLooper.sendCommand(CMD_SEND_FILE);
        }

        if (mRunnableMap.get(TIME_OUT_WAIT_RECEIVE_DATA_FAIL) != null) {
            cancelRunnable(TIME_OUT_WAIT_RECEIVE_DATA_FAIL);
            HwLogUtil.i(TAG, "send file from refresh data with cancel receive all data");
            mLooper.sendCommand(CMD_SEND_FILE);
        }
    }

    /**
     * A stored record is reused only when it is valid, has the same length and path, and its
     * offset lies within the file; any mismatch deletes it. A null lookup returns false without
     * touching the database.
     */
    private boolean isCaasFtsFileValid(CaasFtsFile caasFtsFile) {
        if (caasFtsFile == null) {
            HwLogUtil.i(TAG, "no found fts file");
            return false;
        }

        if (caasFtsFile.isValid()
                && (mFileLength == caasFtsFile.getFileLength())
                && caasFtsFile.getFileOffset() <= mFileLength
                && caasFtsFile.getFilePath().equals(mFilePath)) {
            return true;
        }

        HwLogUtil.e(TAG, "invalid fts file, so just delete the record");
        HiTransDataBaseManager.getInstance().deleteFtsFileSync(caasFtsFile);
        return false;
    }

    /**
     * Passes the file length and confirmed byte count along with the progress; nothing happens
     * when no listener is set.
     */
    private void onProgressChanged(double progress) {
        if (mStateListener != null) {
            mStateListener.onProgressChanged(mRemoteComId, mFileId, progress, mFileLength,
                    mSendLength);
        }
    }
}
