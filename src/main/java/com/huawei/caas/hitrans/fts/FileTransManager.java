/*
 * Serves as the process-wide entry point for file transfer and owns the FileChannelManager and an
 * FtsTaskManager. Send, download, task control and cancel-all are posted to the P2P handler, so
 * they return at once and the work runs later. generateFileId, isTaskEmpty and prepareChannel run
 * on the caller's thread. The class also holds the protocol constants shared by the transfer code.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Bundle;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hitrans.p2p.P2pChannel;
import com.huawei.caas.hitrans.p2p.P2pChannelManager;
import com.huawei.caas.messages.aidl.common.task.CaasHandler;

/**
 * FileTransManager.
 *
 * <br>
 */

public class FileTransManager {
    private static final String TAG = "HiFts_FTransMgr";
    /**
     * App id under which file-transfer P2P channels are created and later closed together.
     */
    public final static int P2P_APP_FTS = 1;
    /**
     * RESPONSE_SUCCESS.
     */
    public final static byte RESPONSE_SUCCESS = 0;
    /**
     * RESPONSE_FAIL.
     */
    public final static byte RESPONSE_FAIL = 1;
    /**
     * SPECIAL_TYPE_COMMON.
     */
    public final static byte SPECIAL_TYPE_COMMON = 0;
    /**
     * SPECIAL_TYPE_NEGOTIATE.
     */
    public final static byte SPECIAL_TYPE_NEGOTIATE = 1;
    /**
     * VERSION.
     */
    public final static byte VERSION = 1;
    /**
     * SEND_MESSAGE_TYPE.
     */
    public final static byte SEND_MESSAGE_TYPE = 1;
    /**
     * RECV_MESSAGE_TYPE.
     */
    public final static byte RECV_MESSAGE_TYPE = 2;
    /**
     * HEADER_LENGTH.
     */
    public final static int HEADER_LENGTH = 33;
    /**
     * SEGMENT_SIZE.
     */
    public final static int SEGMENT_SIZE = 1024 * 1024;

    private FileChannelManager mFileChannelMan = null;
    private FtsTaskManager mFtsTaskManager;
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile FileTransManager sInstance;

    private FileTransManager() {
        // Creating this manager also creates the FileChannelManager singleton.
        mFileChannelMan = FileChannelManager.getInstance();
        mFtsTaskManager = new FtsTaskManager();
    }

    /**
     * getInstance.
     *
     * @return FileTransManager
     */
    public static FileTransManager getInstance() {
        if (sInstance == null) {
            synchronized (FileTransManager.class) {
                if (sInstance == null) {
                    sInstance = new FileTransManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * cancelAllTask.
     */
    public void cancelAllTask() {
        // Closes every file channel, not only one peer's, once the handler runs the task.
        CaasHandler.getP2pHandler().post(() -> mFileChannelMan.closeAllFileChannel());
    }

    /**
     * controlTask.
     *
     * @param args bundle
     */
    public void controlTask(Bundle args) {
        CaasHandler.getP2pHandler().post(() -> mFtsTaskManager.controlTask(args));
    }

    /**
     * download.
     *
     * @param args bundle
     * @param listener FileTransStateListener
     */
    public void downloadFile(Bundle args, FileTransStateListener listener) {
        HwLogUtil.w(TAG, "download file");
        CaasHandler.getP2pHandler().post(() -> mFtsTaskManager.download(args, listener));
    }

    /**
     * generateFileId.
     *
     * @param remoteId remote id
     * @return file id
     */
    public int generateFileId(String remoteId) {
        // Runs directly on the caller's thread, not through the handler.
        return mFtsTaskManager.generateFileId(remoteId);
    }

    /**
     * FtsTaskManager isTaskEmpty.
     *
     * @return is task empty
     */
    public boolean isTaskEmpty() {
        return mFtsTaskManager.isTaskEmpty();
    }

    /**
     * getOrCreateChannel.
     *
     * @param remoteId remote id
     * @return P2pChannel
     */
    public P2pChannel prepareChannel(String remoteId) {
        // Always uses P2P_APP_FTS, so channels prepared here are among those that
        // closeAllFileChannel closes.
        return P2pChannelManager.getInstance().getOrCreateChannel(remoteId, P2P_APP_FTS);
    }

    /**
     * sendFile.
     *
     * @param args bundle
     * @param listener FileTransStateListener
     */
    public void sendFile(Bundle args, FileTransStateListener listener) {
        HwLogUtil.w(TAG, "send file");
        // The caller gets no result from this call; the outcome reaches only the listener.
        CaasHandler.getP2pHandler().post(() -> mFtsTaskManager.send(args, listener));
    }

}
