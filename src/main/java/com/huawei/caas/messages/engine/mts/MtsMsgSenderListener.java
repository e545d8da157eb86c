/*
 * Holds the registered SendStatusCallback listeners and passes upload progress and processing
 * status to each of them. The list is copy-on-write, so each report iterates a snapshot, and
 * listeners added or removed during a report only affect later reports.
 */
package com.huawei.caas.messages.engine.mts;

import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.mts.HwMtsManager.SendStatusCallback;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.provider.MessageData;

import java.util.concurrent.CopyOnWriteArrayList;

public class MtsMsgSenderListener {
    private static final String TAG = "MtsMsgSenderListener";
    private CopyOnWriteArrayList<SendStatusCallback> mMtsSentListenerList = new CopyOnWriteArrayList<>();

    /**
     * Removes one occurrence only, so a listener added twice stays registered once.
     */
    public void removeSendFileListener(SendStatusCallback listener) {
        if (this.mMtsSentListenerList.contains(listener)) {
            this.mMtsSentListenerList.remove(listener);
        } else {
            Log.d(TAG, "removeSendFileListener mSendStatusCallbackList does not contains this obj");
        }
    }

    public void reportOnUploadProgress(MtsMessageParams minParams, int percentage, int displayIndex) {
        if (minParams == null) {
            Log.e(TAG, " Report upload progress , but message param is null.");
            return;
        }
        if (this.mMtsSentListenerList != null) {
            // One ProgressInfo carrying message id, percentage and display index is built and the
            // same object is handed to every listener; null listeners are skipped.
            ProgressInfo uploadProgressInfo = new ProgressInfo(minParams.getMsgId(), percentage, displayIndex);
            for (SendStatusCallback listener : this.mMtsSentListenerList) {
                if (listener != null) {
                    listener.onUploadProgress(uploadProgressInfo);
                }
            }
        }
    }

    public void reportProcessingStatus(MessageParams minParams, FileStatus sendFileStatus, int sendResultType) {
        if (minParams == null || sendFileStatus == null) {
            Log.e(TAG, " Report processing status , messageParams or sendFileStatus is null.");
        } else if (this.mMtsSentListenerList != null) {
            // Only id, global id, content type and option type are copied into the MessageData
            // passed to listeners, and the StatusInfo gets null as its last argument.
            MessageData data = new MessageData();
            data.setId(minParams.getMsgId());
            data.setGlobalMsgId(minParams.getGlobalMsgId());
            data.setContentType(minParams.getMsgContentType());
            data.setMsgOpType(minParams.getMsgOptionType());
            Log.d(TAG, "Report processing status " + sendFileStatus.toString() + " globalMsgId " + data.getGlobalMsgId());
            StatusInfo info = new StatusInfo(data, sendFileStatus, sendResultType, null);
            for (SendStatusCallback listener : this.mMtsSentListenerList) {
                if (listener != null) {
                    listener.onFileProcessStatusChange(info);
                }
            }
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice receives every report twice.
     */
    public void setSendFileListener(SendStatusCallback listener) {
        if (this.mMtsSentListenerList == null) {
            this.mMtsSentListenerList = new CopyOnWriteArrayList<>();
        }
        this.mMtsSentListenerList.add(listener);
    }
}
