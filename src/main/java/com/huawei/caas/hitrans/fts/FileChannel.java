/*
 * Binds one P2P channel to the file-transfer tasks that run over it for one remote peer. Incoming
 * frames are parsed for a message type and a file id in their first four clear bytes, matched to a
 * task keyed by remote id and file id, decrypted with that task's AES key and handed to the task.
 * Outgoing frames are encrypted after the same four-byte header before they are sent. Channel
 * state changes are stored and forwarded to every task. setP2pChannel must run before tasks are
 * added, because it sets the remote id used in every key, and closing the last task closes the P2P
 * channel and unregisters it from FileChannelManager.
 */
package com.huawei.caas.hitrans.fts;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hitrans.p2p.ChannelDataReceiver;
import com.huawei.caas.hitrans.p2p.ChannelStateListener;
import com.huawei.caas.hitrans.p2p.P2pChannel;
import com.huawei.caas.messages.aidl.common.utils.SecurityUtils;
import com.huawei.caas.messages.aidl.fts.mode.FtsTaskMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

/**
 * FileChannel.
 *
 * <br>
 */
public class FileChannel implements ChannelDataReceiver, ChannelStateListener {
    /**
     * MessageHeaderProperty.
     *
     */
    public static enum MessageHeaderProperty {
        FILE_ID,
        MESSAGE_TYPE,
    }
    private static final String TAG = "HiFts_FChanel";
    /**
     * Keyed by remote id and file id, for example "peer_5" for file 5; every task in this map
     * shares mRemoteComId.
     */
    private final TaskKeyMap<FtsTask> mFtsTasks = new TaskKeyMap<>();

    /**
     * Byte 0 of each frame is skipped when parsing; byte 1 holds the message type.
     */
    private final static int TYPE_OFFSET = 1;

    /**
     * Frame bytes 0 to 3 (the skipped byte, the type and the two-byte file id) stay in clear;
     * encryption and decryption start after them.
     */
    private final static int UN_ENCRYPT_HEADER_LEN = 4;

    private P2pChannel mP2pChannel;

    private int mState;

    private String mRemoteComId;

    /**
     * FileChannel construct.
     */
    public FileChannel() {
    }

    /**
     * TaskKeyMap class.
     *
     * <br>
     */
    public static class TaskKeyMap<V> extends FtsTaskMap<V, String, Integer> {
        /**
         * Private, so only FileChannel creates these maps.
         */
        private TaskKeyMap() {
        }

        @Override
        public boolean isInputInvalid(String key1, Integer key2) {
            // Rejects a null or empty remote id and a null file id.
            return TextUtils.isEmpty(key1) || (key2 == null);
        }

        @Override
        public String createKey(String key1, Integer key2) {
            // Joins both keys with an underscore, so remote id "a" and file 7 give "a_7".
            return key1 + "_" + key2;
        }

    }

    /**
     * decrypt data with given aes key.
     *
     * @param data the data encrypted
     * @param offset the data offset
     * @param length the data size
     * @param aesKey the aes key of task
     * @return data decrypted or original data if decrypt failed
     */
    public byte[] decryptData(byte[] data, int offset, int length, String aesKey) {
        // With no data or no key, the input array is returned as it is.
        if (data == null || data.length == 0 || TextUtils.isEmpty(aesKey)) {
            return data;
        }
        try (ByteArrayOutputStream decryptData = new ByteArrayOutputStream()) {
            // The first offset bytes are copied unchanged, and the decrypted bytes from offset
            // onward are appended after them.
            decryptData.write(data, 0, offset);
            if (SecurityUtils.decryptData(data, offset, length, aesKey, decryptData)) {
                data = decryptData.toByteArray();
            } else {
                // On failure the input is cut, or padded with zeros, to exactly length bytes
                // before it is returned.
                if (data.length != length) {
                    data = Arrays.copyOf(data, length);
                }
                HwLogUtil.w(TAG, "decrypt data fail L" + length);
            }
        } catch (IOException e) {
            if (data.length != length) {
                data = Arrays.copyOf(data, length);
            }
            HwLogUtil.w(TAG, "decryptData fail");
        }
        return data;
    }

    /**
     * encrypt data with given aes key.
     *
     * @param data the data need encrypt
     * @param offset the data offset
     * @param length the data size
     * @param aesKey the aes key of task
     * @return data encrypted or original data if encrypt failed
     */
    public static byte[] encryptData(byte[] data, int offset, int length, String aesKey) {
        if (data == null || data.length == 0) {
            return data;
        }
        try (ByteArrayOutputStream encryptData = new ByteArrayOutputStream()) {
            encryptData.write(data, 0, offset);
            // Encrypts everything from offset to the end of the array; the length argument appears
            // only in the failure log.
            if (SecurityUtils.encryptData(data, offset, data.length - offset, aesKey, encryptData)) {
                data = encryptData.toByteArray();
            } else {
                // On failure the same array reference is returned, which sendData detects by
                // identity.
                HwLogUtil.w(TAG, "encrypt data fail L" + length);
            }
        } catch (IOException e) {
            HwLogUtil.w(TAG, "encryptData fail with io exception");
        }
        return data;
    }

    /**
     * Unlike decryptData, a failed decrypt returns null so the caller can drop the frame; an empty
     * key returns the data as it is.
     */
    private static byte[] decryptReceivedData(byte[] data, int offset, int length, String aesKey) {
        if (TextUtils.isEmpty(aesKey)) {
            return data;
        }
        try (ByteArrayOutputStream decryptData = new ByteArrayOutputStream()) {
            decryptData.write(data, 0, offset);
            if (SecurityUtils.decryptData(data, offset, length, aesKey, decryptData)) {
                return decryptData.toByteArray();
            }
        } catch (IOException e) {
            HwLogUtil.w(TAG, "decrypt received data fail with io exception");
        }
        return null;
    }

    private Map<MessageHeaderProperty, Integer> parseMessageHeader(byte[] bytes, int length) {
        Map<MessageHeaderProperty, Integer> messageInfo = new EnumMap<>(MessageHeaderProperty.class);
        // DataInputStream reads big-endian: bytes x, 0x01, 0x00, 0x05 give type 1 and file id 5.
        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes, 0, length);
                DataInputStream dis = new DataInputStream(bis)) {
            dis.skipBytes(TYPE_OFFSET);
            byte messageType = dis.readByte();
            // readShort is signed, so ids of 0x8000 and above come out negative (0xFF 0xFE gives
            // -2), and onDataReceived rejects them.
            int fileId = (int) dis.readShort();
            messageInfo.put(MessageHeaderProperty.MESSAGE_TYPE, (int) messageType);
            messageInfo.put(MessageHeaderProperty.FILE_ID, fileId);
        } catch (IOException e) {
            HwLogUtil.e(TAG, "receive error data");
        }
        return messageInfo;
    }

    /**
     * addFtsTask.
     *
     * @param task task
     */
    public void addFtsTask(FtsTask task) {
        if (task == null) {
            return;
        }
        HwLogUtil.w(TAG, "add FtsTask " + task.getFileId() + " @" + this);
        // The key uses mRemoteComId from setP2pChannel; adding another task with the same file id
        // uses the same key.
        mFtsTasks.putTask(mRemoteComId, task.getFileId(), task);
    }

    /**
     * close.
     *
     * @param task FtsTask
     */
    public synchronized void close(FtsTask task) {
        if (task != null) {
            HwLogUtil.w(TAG, "close FtsTask " + task.getFileId());
            // The task is notified before it is removed from the map.
            task.onStateChanged(mRemoteComId, 0, 100);
            mFtsTasks.removeTask(mRemoteComId, task.getFileId());
        }
        // The P2P channel closes only when no task remains; nulling the field stops a later close
        // from closing it again.
        if (mFtsTasks.isEmpty() && mP2pChannel != null) {
            mP2pChannel.close();
            FileChannelManager.getInstance().removeFileChannel(mP2pChannel);
            mP2pChannel = null;
        }
    }

    /**
     * close all task.
     */
    public synchronized void closeAllTask() {
        HwLogUtil.i(TAG, "close all task");
        // Cancels each task, empties the map and closes the channel, but does not remove the
        // channel from FileChannelManager; closeAllFileChannel clears that map itself.
        for (FtsTask task : mFtsTasks.values()) {
            task.cancel();
        }
        mFtsTasks.clear();

        if (mP2pChannel != null) {
            HwLogUtil.i(TAG, "close p2p channel");
            mP2pChannel.close();
            mP2pChannel = null;
        }
    }

    /**
     * getRemoteComId.
     * @return remote id
     */
    public String getRemoteComId() {
        return mRemoteComId;
    }

    public int getState() {
        return mState;
    }

    @Override
    public void onAck(int sizeAcked) {
    }

    @Override
    public void onDataReceived(byte[] bytes, int length) {
        Map<MessageHeaderProperty, Integer> messageInfo = parseMessageHeader(bytes, length);
        Integer fileId = messageInfo.get(MessageHeaderProperty.FILE_ID);
        Integer messageType = messageInfo.get(MessageHeaderProperty.MESSAGE_TYPE);
        // A missing value means the header could not be read.
        if (fileId == null || messageType == null || fileId < 0) {
            HwLogUtil.e(TAG, "receive data with error header");
            return;
        }
        FtsTask task = mFtsTasks.getTask(mRemoteComId, fileId);
        if (task == null) {
            HwLogUtil.e(TAG, "no task to receive the data, fileId: " + fileId);
            return;
        }
        // The four header bytes stay in clear, and only the rest is decrypted with that task's own
        // key.
        byte[] decrypted = decryptReceivedData(bytes, UN_ENCRYPT_HEADER_LEN, length - UN_ENCRYPT_HEADER_LEN,
                task.getAesKey());
        if (decrypted == null) {
            HwLogUtil.w(TAG, "drop data that can't be decrypted, fileId: " + fileId + " L" + length);
            return;
        }
        // The received length is passed on together with the decrypted bytes.
        task.onDataReceived(decrypted, length);
    }

    @Override
    public void onStateChanged(String remoteId, int state, int reasonCode) {
        HwLogUtil.i(TAG, "state changed from " + mState + " --> " + state);
        mState = state;
        // Every task sees every state change of the shared channel.
        Iterator<FtsTask> it = mFtsTasks.values().iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(remoteId, state, reasonCode);
        }
    }

    /**
     * sendData.
     *
     * @param dataIn data
     * @param len length
     * @param aesKey aes key
     * @param taskState task state
     * @return send state of the result
     */
    public int sendData(byte[] dataIn, int len, String aesKey, int taskState) {
        // Read once into a local, so a concurrent close that nulls the field cannot take effect
        // between the check and the send.
        P2pChannel p2pChannel = mP2pChannel;
        // Sending is refused without a key, so no frame goes out unencrypted; 1001 is also the
        // result when encryption fails.
        if (dataIn == null || p2pChannel == null || TextUtils.isEmpty(aesKey)) {
            HwLogUtil.e(TAG, "can't send data with aes key");
            return 1001;
        }
        byte[] encrypted = encryptData(dataIn, UN_ENCRYPT_HEADER_LEN,
                dataIn.length - UN_ENCRYPT_HEADER_LEN, aesKey);
        // encryptData returns the same array when it fails, so an unchanged reference means
        // nothing was encrypted.
        if (encrypted == dataIn && dataIn.length != 0) {
            HwLogUtil.e(TAG, "encrypt data fail, data not sent");
            return 1001;
        }
        return p2pChannel.sendData(encrypted,
                len);
    }

    /**
     * setP2pChannel.
     *
     * @param channel channel
     */
    public synchronized void setP2pChannel(P2pChannel channel) {
        if (channel == null) {
            HwLogUtil.e(TAG, "p2p channel is null");
            return;
        }
        mP2pChannel = channel;
        // Registers this object for the channel's data and state callbacks, then copies the
        // channel's current state and remote id.
        mP2pChannel.setChannelDataReceiver(this);
        mP2pChannel.setChannelStateListener(this);
        mState = mP2pChannel.getState();
        mRemoteComId = mP2pChannel.getRemoteComId();
    }
}
