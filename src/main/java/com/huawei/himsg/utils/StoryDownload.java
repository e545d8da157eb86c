/*
 * Fetches one story media file and reports its local path to listeners on the main thread.
 * download checks its inputs and skips the network when both the media and thumbnail files already
 * exist locally. Otherwise it builds a single-item request and passes it to
 * HwStoryManager.downloadFile. Results from that callback, and from the local shortcut, are posted
 * as messages to a main-looper Handler. The Handler sends completions to the listener given to the
 * constructor and failures to the optional failure listener.
 */
package com.huawei.himsg.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.mts.model.DownloadMediaIdEntity;
import com.huawei.caas.messages.aidl.story.model.DownloadStoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.media.utils.MediaCache;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StoryDownload {
    private static final String TAG = StoryDownload.class.getSimpleName();
    /**
     * Message "what" codes; the handler's switch and both senders must agree on these two values.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAILED = 1;
    private final DownloadCompleteListener listener;
    /**
     * Not final, because it is set through the setter after construction; while it is null,
     * failure messages are dropped silently.
     */
    private DownloadFailedListener failedListener;
    /**
     * Bound to the main looper, so both listeners run on the UI thread whatever thread the
     * download callback arrives on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    // A null path fails the instanceof check, so the listener is only called with
                    // a non-null string.
                    if (listener != null && (msg.obj instanceof String)) {
                        listener.onDownloadComplete((String) msg.obj);
                    }
                    break;
                case DOWNLOAD_FAILED:
                    if (failedListener != null && (msg.obj instanceof String)) {
                        // arg1 carries the server status code and obj the response text, as packed
                        // by onFailure below.
                        failedListener.onDownloadFailed(msg.arg1, (String) msg.obj);
                    }
                    break;
                default:
                    LogUtils.error(TAG, "Unexpected event");
                    break;
            }
        }
    };

    public interface DownloadCompleteListener {
        void onDownloadComplete(String path);
    }

    public interface DownloadFailedListener {
        void onDownloadFailed(int statusCode, String response);
    }

    public StoryDownload(DownloadCompleteListener listener) {
        this.listener = listener;
    }

    public void setDownloadFailedListener(DownloadFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    /**
     * Both paths must be non-empty and both files must exist; a missing thumbnail alone is enough
     * to force a fresh download.
     */
    private boolean isMediaExists(String mediaPath, String thumbPath) {
        if (TextUtils.isEmpty(mediaPath) || TextUtils.isEmpty(thumbPath)) {
            return false;
        }
        File mediaFile = new File(mediaPath);
        File thumbFile = new File(thumbPath);
        return mediaFile.exists() && thumbFile.exists();
    }

    private void downloadMedia(StoryMedia storyMedia, String topicId, int publishType, String createUsrId) {
        DownloadStoryFileEntity downloadStoryFileEntity = createDownloadStoryFileEntity(
                storyMedia, topicId, publishType, createUsrId);
        // While a clean task runs, the method returns without posting any message, so neither
        // listener hears about this request.
        if (HwStoryManager.isCleanTaskWorking()) {
            LogUtils.info(TAG, "CleanTask is Working. stop download media");
            return;
        }
        HwStoryManager.downloadFile(downloadStoryFileEntity, new MsgRequestCallback<List<StoryFileRespEntity>>() {
            @Override
            public void onSuccess(int statusCode, List<StoryFileRespEntity> data) {
                // Empty results are logged only, with no failure message, so callers relying on
                // the failure listener see nothing.
                if (data == null || data.isEmpty()) {
                    LogUtils.info(TAG, "getMediaUrls onRequestSuccess, but data is null.");
                    return;
                }
                LogUtils.info(TAG, "getMediaUrls onRequestSuccess, statusCode: " + statusCode);
                // Only the first entry is used, matching the single media id placed in the
                // request.
                StoryFileRespEntity entity = data.get(0);
                MediaCache.getInstance().cleanGlideErrorInfo();
                // getStoryFilePath may swap in the LRU cache copy for a missing file, and it
                // records original paths in StoryFileUtils' static maps as a side effect.
                String path = entity == null ? null : StoryFileUtils.getStoryFilePath(entity);
                // An unusable path ends the request here; the completion listener is not notified.
                if (!CommonUtils.isValidLocalPath(path)) {
                    LogUtils.error(TAG, "file down failed, is local path not valid.");
                    return;
                }
                // The listener gets the resolved path checked above.
                Message msg = handler.obtainMessage(DOWNLOAD_COMPLETE);
                msg.obj = path;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, String respMsg) {
                LogUtils.error(TAG, "getMediaUrls onRequestFailure, statusCode: "
                        + statusCode + ", response: " + respMsg);
                // arg2 is unused (-1); a null response becomes "" so the handler's instanceof
                // String check passes and the failure reaches the listener.
                handler.sendMessage(handler.obtainMessage(DOWNLOAD_FAILED, statusCode, -1,
                        respMsg == null ? "" : respMsg));
            }
        });
    }

    @NotNull
    private DownloadStoryFileEntity createDownloadStoryFileEntity(
            StoryMedia storyMedia, String topicId, int publishType, String createUsrId) {
        DownloadMediaIdEntity downloadMediaIdEntity = new DownloadMediaIdEntity();
        // Missing ids are sent as empty strings rather than null.
        downloadMediaIdEntity.setOriginId(storyMedia.getMediaId() != null ? storyMedia.getMediaId() : "");
        downloadMediaIdEntity.setThumbId(storyMedia.getThumbId() != null ? storyMedia.getThumbId() : "");

        DownloadStoryFileEntity downloadStoryFileEntity = new DownloadStoryFileEntity();
        downloadStoryFileEntity.setMediaIdList(Collections.singletonList(downloadMediaIdEntity));
        downloadStoryFileEntity.setTopicId(topicId);
        downloadStoryFileEntity.setCreateAccountId(createUsrId);
        downloadStoryFileEntity.setDeviceType(AccountUtils.getDeviceType());
        downloadStoryFileEntity.setPublishType(publishType);
        return downloadStoryFileEntity;
    }

    public void download(StoryMedia storyMedia, String topicId, int publishType, String createUsrId) {
        // Invalid input returns silently without calling either listener.
        if (storyMedia == null || TextUtils.isEmpty(topicId) || TextUtils.isEmpty(createUsrId)) {
            return;
        }

        String originalPath = storyMedia.getMediaPath();
        String thumbPath = storyMedia.getThumbPath();
        LogUtils.info(TAG, "download: topicId: " + topicId + ",createUsrId: " + LogUtils.toLogSafeId(createUsrId));
        if (isMediaExists(originalPath, thumbPath)) {
            LogUtils.info(TAG, "download: already exist.");
            try {
                Message msg = handler.obtainMessage(DOWNLOAD_COMPLETE);
                // The canonical form resolves symlinks and "..", so the listener gets the same
                // style of absolute path as after a download.
                msg.obj = new File(originalPath).getCanonicalPath();
                handler.sendMessage(msg);
            } catch (IOException | SecurityException e) {
                LogUtils.error(TAG, "download error");
            } catch (Exception e) {
                LogUtils.error(TAG, "get Canonical Path error");
            }
            return;
        }

        downloadMedia(storyMedia, topicId, publishType, createUsrId);
    }
}
