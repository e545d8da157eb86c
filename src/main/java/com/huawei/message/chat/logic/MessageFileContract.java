/*
 * Declares three roles for message file transfer as nested interfaces. Model holds the commands:
 * upload, peer-to-peer upload, download, cancel, stop all tasks, send a user choice for a transfer
 * id, and update audio play state. Presenter repeats those commands and adds callbacks for
 * progress, state, speed, completion and sender status, plus a progress map keyed by file. View
 * receives the progress and state notifications.
 */
package com.huawei.message.chat.logic;

import android.content.Context;

import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.message.chat.model.FileStatusChangeInfo;

import java.util.List;
import java.util.Map;

public interface MessageFileContract {
    interface Model {
        void upload(Context context, List<HwMessageData> messageDataList);

        void p2pUpload(Context context, List<HwMessageData> messageDataList);

        void download(FileMediaKey fileMediaKey);

        void cancelUpload(FileMediaKey fileMediaKey);

        void cancelDownload(FileMediaKey fileMediaKey);

        void stopAllTask();

        void sendUserChoice(Context context, int choice, long transId);

        void updateAudioPlayState(MessageFileItem messageFileItem);
    }

    interface Presenter {
        void upload(Context context, List<HwMessageData> messageDataList);

        void p2pUpload(Context context, List<HwMessageData> messageDataList);

        void download(FileMediaKey fileMediaKey);

        void cancelUpload(FileMediaKey fileMediaKey);

        void cancelDownload(FileMediaKey fileMediaKey);

        void onUploadProgressChanged(FileMediaKey fileMediaKey, int progress);

        void onDownloadProgressChanged(FileMediaKey fileMediaKey, int progress);

        void onStateChanged(long transId, int state);

        /**
         * Peer-to-peer transfers are identified by a long transId rather than a FileMediaKey.
         * Progress is a double, alongside the sent and received sizes.
         */
        void onP2pProgressChanged(long transId, double progress, long txSize, long rxSize);

        void onSpeedUpdated(long instantSpeed, int paused);

        void onUploadFinished(FileMediaKey fileMediaKey, boolean success);

        void onDownloadFinished(FileStatusChangeInfo fileStatusChangeInfo);

        void stopAllTask();

        void sendUserChoice(Context context, int choice, long transId);

        /**
         * Current progress values, keyed by each file's FileMediaKey.
         */
        Map<FileMediaKey, Integer> getLoadingProgress();

        void updateAudioPlayState(MessageFileItem messageFileItem);

        void onMtsSenderStatusChanged(StatusInfo statusInfo);
    }

    interface View {
        void onUploadProgressChanged(FileMediaKey fileMediaKey, int progress);

        void onDownloadProgressChanged(FileMediaKey fileMediaKey, int progress);

        void onDownloadStatusChanged(FileStatusChangeInfo fileStatusChangeInfo);

        void onStateChanged(long transId, int state);

        void onP2pProgressChanged(long transId, double progress, long txSize, long rxSize);

        void onSpeedUpdated(long instantSpeed, int paused);

        /**
         * The body is empty by default, so View implementations need not handle sender status
         * changes.
         */
        default void onMtsSenderStatusChanged(StatusInfo statusInfo) {
        }
    }
}
