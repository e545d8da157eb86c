/*
 * Tracks download and upload progress for message files, passing transfer commands to the model
 * and progress to the bound view agent. Percentages are cached in two concurrent maps keyed by
 * FileMediaKey. A Timer started from the progress paths replays every cached entry to the view
 * each 500 ms. Each removal re-checks the maps and cancels the timer once both are empty. Finish
 * callbacks push 100 straight to the view before removing their entry. P2P progress, sender
 * status, state and speed events skip the cache and go directly to the view.
 */
package com.huawei.message.chat.logic;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.himsg.coordination.DragDownloadManager;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.message.chat.model.FileStatusChangeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MessageFilePresenter
 */
public class MessageFilePresenter extends BasePresenter<MessageFileViewAgent, MessageFileModel,
        MessageFileContract.Presenter> {
    private static final String TAG = MessageFilePresenter.class.getSimpleName();

    private static final String LOG_SUCCESS = ", isSuccess:";

    // 500ms定时刷新数据到UI
    private static final int UPDATE_UI_INTERVAL = 500;
    /**
     * Percent pushed straight to the view on a successful finish, since the entry is removed right
     * after and the timer would never show it.
     */
    private static final int PROGRESS_COMPLETED = 100;

    /**
     * Guards every read and write of mUiUpdateTimer, so concurrent start and stop calls see one
     * timer state and never create two timers.
     */
    private final Object mTimerLock = new Object();
    /**
     * Latest download percent per file. A present key also marks the download as running, which
     * download() uses to drop repeated requests.
     */
    private ConcurrentHashMap<FileMediaKey, Integer> mDownloadMap = new ConcurrentHashMap<>();
    /**
     * Latest upload percent per file, filled only by onUploadProgressChanged. The timer thread
     * iterates it while callbacks write to it.
     */
    private ConcurrentHashMap<FileMediaKey, Integer> mUploadMap = new ConcurrentHashMap<>();

    /**
     * Non-null only while a schedule is active. It is set back to null after cancel so
     * tryStartUiUpdateTimer builds a new Timer, since a cancelled java.util.Timer cannot be
     * scheduled again.
     */
    private Timer mUiUpdateTimer;

    @NonNull
    @Override
    public MessageFileContract.Presenter getContract() {
        // Returns a new instance on each call. Each instance holds no state of its own and works
        // on the outer presenter's maps.
        return new MessageFileContractPresenter();
    }

    @NonNull
    @Override
    public MessageFileModel getModel() {
        return model;
    }

    public MessageFilePresenter() {
        this.model = new MessageFileModel(this);
    }

    public class MessageFileContractPresenter implements MessageFileContract.Presenter {
        @Override
        public void download(FileMediaKey mediaKey) {
            // A key stays cached until finish, cancel or stopAllTask, so a second tap is ignored.
            // Keys with messageId <= 0 are never cached (see updateToDownloadProgressCache), so
            // they are never deduplicated.
            if (mDownloadMap.containsKey(mediaKey)) {
                LogUtils.info(TAG, "allready downloading");
                return;
            }
            model.getContract().download(mediaKey);
            // Seeds 0 percent after handing off to the model and starts the timer, which marks the
            // download as running.
            updateToDownloadProgressCache(mediaKey, 0);
        }

        @Override
        public void onDownloadProgressChanged(FileMediaKey fileMediaKey, int percent) {
            updateToDownloadProgressCache(fileMediaKey, percent);
        }

        @Override
        public void onDownloadFinished(FileStatusChangeInfo downloadFinishedInfo) {
            if (downloadFinishedInfo == null) {
                return;
            }

            FileMediaKey fileMediaKey = downloadFinishedInfo.getFileMediaKey();
            if (fileMediaKey == null) {
                return;
            }

            boolean isSuccess = downloadFinishedInfo.getIsSuccess();
            LogUtils.info(TAG,
                    "onDownloadFinished " + fileMediaKey.formatLogInfo() + LOG_SUCCESS + isSuccess);
            // On failure nothing is pushed here, and the view learns the outcome from
            // onDownloadStatusChanged below.
            if (isSuccess) {
                realUpdateDownloadProgressToUi(fileMediaKey, PROGRESS_COMPLETED);
            }

            // The drag-download manager gets the key serialized to JSON, the result and the local
            // path, for both success and failure.
            DragDownloadManager.getInstance().finishDownload(JsonUtils.toJson(fileMediaKey), isSuccess,
                    downloadFinishedInfo.getFileLocalPath());
            // Removed before the view is told, so a getLoadingProgress call made from the view
            // callback no longer lists this file.
            removeFromDownloadProgressCache(fileMediaKey);
            getView().ifPresent(messageFileViewAgent -> messageFileViewAgent.getContract()
                    .onDownloadStatusChanged(downloadFinishedInfo));
        }

        @Override
        public void upload(Context context, List<HwMessageData> hwMessageDataList) {
            if (hwMessageDataList == null) {
                return;
            }

            model.getContract().upload(context, hwMessageDataList);
            // Starts the timer without caching anything. Entries arrive later through
            // onUploadProgressChanged.
            tryStartUiUpdateTimer();
        }

        @Override
        public void p2pUpload(Context context, List<HwMessageData> hwMessageDataList) {
            if (hwMessageDataList == null) {
                return;
            }
            // Leaves the cache and timer alone, so progress for this path reaches the view only
            // through onP2pProgressChanged.
            model.getContract().p2pUpload(context, hwMessageDataList);
        }

        @Override
        public void cancelDownload(FileMediaKey fileMediaKey) {
            model.getContract().cancelDownload(fileMediaKey);
            // Clearing the entry lets a later download() of the same key through the duplicate
            // check.
            removeFromDownloadProgressCache(fileMediaKey);
        }

        @Override
        public void cancelUpload(FileMediaKey fileMediaKey) {
            model.getContract().cancelUpload(fileMediaKey);
            removeFromUploadProgressCache(fileMediaKey);
        }

        @Override
        public void onUploadProgressChanged(FileMediaKey fileMediaKey, int percent) {
            updateToUploadProgressCache(fileMediaKey, percent);
        }

        @Override
        public void stopAllTask() {
            mDownloadMap.clear();
            mUploadMap.clear();
            // Runs after both maps are cleared, so isNeedToUpdateUi is false and the timer is
            // cancelled.
            tryStopUiUpdateTimer();
            model.getContract().stopAllTask();
        }

        @Override
        public void onUploadFinished(FileMediaKey fileMediaKey, boolean isSuccess) {
            if (fileMediaKey == null) {
                return;
            }

            LogUtils.info(TAG,
                    "uploadFinish " + fileMediaKey.formatLogInfo() + LOG_SUCCESS + isSuccess);
            // Same final-100 push as the download path, before the entry disappears.
            if (isSuccess) {
                realUpdateUploadProgressToUi(fileMediaKey, PROGRESS_COMPLETED);
            }

            removeFromUploadProgressCache(fileMediaKey);
        }

        @Override
        public void updateAudioPlayState(MessageFileItem fileItem) {
            model.getContract().updateAudioPlayState(fileItem);
        }

        @Override
        public void sendUserChoice(Context context, int choice, long churnInMessageId) {
            if (context == null) {
                return;
            }

            model.sendUserChoice(context, choice, churnInMessageId);
        }

        @Override
        public Map<FileMediaKey, Integer> getLoadingProgress() {
            // Snapshot copy merged from both maps. If a key sits in both, the upload percent wins
            // because it is put second.
            Map<FileMediaKey, Integer> map = new HashMap<>();
            map.putAll(mDownloadMap);
            map.putAll(mUploadMap);
            return map;
        }

        @Override
        public void onP2pProgressChanged(long msgId, double rate, long total, long transferredSize) {
            getView().ifPresent(agent -> agent.getContract().onP2pProgressChanged(msgId, rate, total, transferredSize));
        }

        @Override
        public void onMtsSenderStatusChanged(StatusInfo status) {
            getView().ifPresent(agent -> agent.getContract().onMtsSenderStatusChanged(status));
        }

        @Override
        public void onStateChanged(long msgId, int status) {
            getView().ifPresent(agent -> agent.getContract().onStateChanged(msgId, status));
        }

        @Override
        public void onSpeedUpdated(long msgId, int speedsBytePerSecond) {
            getView().ifPresent(agent -> agent.getContract().onSpeedUpdated(msgId, speedsBytePerSecond));
        }
    }

    /**
     * Runs on the Timer thread, not the main thread, every 500 ms. It resends every cached entry,
     * changed or not, and iterating the concurrent maps is safe while callbacks write.
     */
    private void batchUpdateUi() {
        getView().ifPresent(agent -> {
            MessageFileContract.View contract = agent.getContract();
            for (Map.Entry<FileMediaKey, Integer> entry : mDownloadMap.entrySet()) {
                contract.onDownloadProgressChanged(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<FileMediaKey, Integer> entry : mUploadMap.entrySet()) {
                contract.onUploadProgressChanged(entry.getKey(), entry.getValue());
            }
        });
    }

    private void realUpdateDownloadProgressToUi(FileMediaKey fileMediaKey, int percent) {
        getView().ifPresent(messageFileViewAgent -> messageFileViewAgent.getContract()
                .onDownloadProgressChanged(fileMediaKey, percent));
    }

    private void realUpdateUploadProgressToUi(FileMediaKey fileMediaKey, int percent) {
        getView().ifPresent(messageFileViewAgent -> messageFileViewAgent.getContract()
                .onUploadProgressChanged(fileMediaKey, percent));
    }

    /**
     * Each removal re-checks whether both maps are empty so the timer can stop.
     */
    private void removeFromDownloadProgressCache(FileMediaKey fileMediaKey) {
        mDownloadMap.remove(fileMediaKey);
        tryStopUiUpdateTimer();
    }

    private void removeFromUploadProgressCache(FileMediaKey fileMediaKey) {
        mUploadMap.remove(fileMediaKey);
        tryStopUiUpdateTimer();
    }

    /**
     * Does nothing if a timer exists. A new one fires its first batch at once (delay 0), then
     * every UPDATE_UI_INTERVAL ms.
     */
    private void tryStartUiUpdateTimer() {
        synchronized (mTimerLock) {
            if (mUiUpdateTimer != null) {
                return;
            }
            mUiUpdateTimer = new Timer();
            mUiUpdateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    batchUpdateUi();
                }
            }, 0, UPDATE_UI_INTERVAL);
        }
    }

    private void tryStopUiUpdateTimer() {
        synchronized (mTimerLock) {
            // Cancels only when both maps are empty. Otherwise it logs and leaves the timer
            // running.
            if (!isNeedToUpdateUi()) {
                if (mUiUpdateTimer != null) {
                    LogUtils.info(TAG, "UiUpdateTimer is stop");
                    mUiUpdateTimer.cancel();
                    mUiUpdateTimer = null;
                }
                return;
            }
            LogUtils.info(TAG, "is need to update ui");
        }
    }

    private void updateToDownloadProgressCache(FileMediaKey fileMediaKey, int percent) {
        // Drops null keys and keys with messageId <= 0. For example, progress 40 for a key with
        // messageId 0 is neither cached nor starts the timer.
        if (fileMediaKey == null || fileMediaKey.getMessageId() <= 0) {
            return;
        }
        mDownloadMap.put(fileMediaKey, percent);
        tryStartUiUpdateTimer();
    }

    private void updateToUploadProgressCache(FileMediaKey fileMediaKey, int percent) {
        // No key check on this side. A null key makes ConcurrentHashMap.put throw a
        // NullPointerException.
        mUploadMap.put(fileMediaKey, percent);
        tryStartUiUpdateTimer();
    }

    private boolean isNeedToUpdateUi() {
        return !mDownloadMap.isEmpty() || !mUploadMap.isEmpty();
    }
}
