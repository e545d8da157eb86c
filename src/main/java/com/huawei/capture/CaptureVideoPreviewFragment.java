/*
 * Shows a just-recorded video in the base preview fragment with back and confirm buttons, and on
 * confirm moves the file into media storage on a background thread. Confirm sends an analytics
 * event, checks the preview permissions, and saves either at once or after the user grants them.
 * The save copies the temporary file to a new time-based path under the relative save path,
 * deletes the source, broadcasts the new file to obtain a media id, and hands one MediaEntity to
 * the save listener. Back deletes the temporary file instead. The setters for listeners, save
 * path, thumbnail flag and source type should run before confirm, since the background task reads
 * those fields.
 */
package com.huawei.capture;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.capture.event.VideoFirstFrameEvent;
import com.huawei.capture.listener.BackListener;
import com.huawei.capture.listener.MediaSaveListener;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.preview.ActionListener;
import com.huawei.preview.video.config.VideoPreviewConfig;
import com.huawei.preview.video.fragment.BaseVideoPreviewFragment;
import com.huawei.utils.BroadcastUtils;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.VideoUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

/**
 * this is video preview fragment.
 *
 */

public class CaptureVideoPreviewFragment extends BaseVideoPreviewFragment {
    private static final String TAG = CaptureVideoPreviewFragment.class.getSimpleName();
    private BackListener mBackListener;
    private ConstraintLayout mToolbar;
    private ImageView mBackImg;
    private ImageView mConfirmImage;

    private ImageView mVideoFirstFrameImage;
    // save the video path taken by the camera
    private String mVideoPath = "";

    /**
     * Media id converted from the Uri returned by the broadcast; it stays 0 when the broadcast
     * yields no Uri or no save has run.
     */
    private long mMediaId;

    /**
     * Sent as the sourceType analytics value; null unless setSourceType was called.
     */
    private String mSourceType;

    // this is an identifier to check whether we should save the thumbnail
    private boolean isSaveThumbnail;

    // the callback for finished saving work
    private MediaSaveListener mMediaSaveListener;

    // the relative path for saving multimedia in MediaStore
    private String mMediaSaveRelativePath;

    public static String getLogTag() {
        return TAG;
    }

    /**
     * initListener
     * @return Optional
     */
    @Override
    public Optional<ActionListener> initListener() {
        return Optional.empty();
    }

    /**
     * initRoot View
     * @param inflater inflater
     * @param container container
     * @return rootview
     */
    @Override
    public View initRootView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // A fresh default VideoPreviewConfig is installed each time the root view is built.
        setConfig(new VideoPreviewConfig());
        return inflater.inflate(R.layout.ms_video_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            mVideoFirstFrameImage = view.findViewById(R.id.video_first_frame);
        }
    }

    @Override
    public View initToolbar(@NonNull View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        // Status bar fitting is applied only when the activity is not in multi-window mode.
        if (!UiUtils.isInMultiWindowMode(getActivity())) {
            UiUtils.fitStatusBar(mToolbar, getActivity());
        }
        mBackImg = view.findViewById(R.id.back);
        mBackImg.setOnClickListener(v -> {
            if (mBackListener != null) {
                mBackListener.onBack();
            }
        });
        mConfirmImage = view.findViewById(R.id.confirm);
        mConfirmImage.setOnClickListener(v -> {
            // Confirm passes getVideoPath() to saveVideo, which returns without doing anything
            // when that path is empty.
            saveVideo(getVideoPath());
        });
        return mToolbar;
    }

    /**
     * View onBackPressed
     */
    @Override
    public void onBackPressed() {
        // Leaving by back deletes the recorded file, so an unconfirmed clip is not left on disk.
        FileUtils.deleteFile(getVideoPath());
    }

    /**
     * save Video
     * @param path path
     */
    public void saveVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The analytics event is sent before the permission check, so it is recorded even when
        // permission is then denied and nothing is saved.
        int videoDuration = VideoUtils.getLocalVideoDuration(path);
        LinkedHashMap<String, String> prams = new LinkedHashMap<>();
        prams.put("duration", String.valueOf(videoDuration));
        prams.put("sourceType", mSourceType);
        HaHelper.onEvent("1034", prams);
        // mVideoPath holds the source path until the background save replaces it with the
        // destination path.
        mVideoPath = path;
        List<String> permissionList = PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS;
        if (PermissionManager.getInstance(getContext()).checkRelationPermission(permissionList)) {
            saveVedio(path);
        } else {
            // With permissions missing, the save runs later from onGranted through the static
            // helper; on denial only an error is logged and the recorded file stays where it is.
            PermissionManager.getInstance(mContext).requestRelatedPermissions(permissionList,
                new CheckPermissionCallback() {
                    @Override
                    public void onGranted() {
                        saveVideoOnPermissionGranted(CaptureVideoPreviewFragment.this, path);
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        LogUtils.error(getLogTag(), "permission grant fail, do nothing");
                    }
                });
        }
    }

    /**
     *  save Vedio
     * @param path path
     */
    private void saveVedio(String path) {
        // save mvideoPath and broadcast file
        ThreadExecutor.getInstance().execute(() -> {

            String relativePathIndex = CaptureUtils.getMediaSavePath(mMediaSaveRelativePath);

            // The destination name is built from the current time; if the result is empty, the
            // copy, delete and broadcast are skipped, but the listener is still called with an
            // entity for that empty path.
            mVideoPath = CaptureUtils.getFilePath(CaptureUtils.getTime(),
                    "", true, relativePathIndex);
            if (!TextUtils.isEmpty(mVideoPath)) {
                File sourceFile = new File(path);
                // Copying and then deleting moves the recording from its temporary location to the
                // media save path.
                FileUtils.copyFile(new File(path), new File(mVideoPath));
                FileUtils.deleteFile(sourceFile);

                // The broadcast registers the new file; its returned Uri is converted to a number
                // and stored in mMediaId, which getLocalMedia reads next.
                BroadcastUtils.broadcastFile(getContext(), mVideoPath).ifPresent(uri ->
                    mMediaId = NumericUtils.formatUriToLong(uri)
                );

            }

            // This runs on the ThreadExecutor thread, so a listener that touches views must move
            // to the main thread itself.
            if (mMediaSaveListener != null) {
                mMediaSaveListener.onSaveCompleted(getLocalMedia());
            }
        });
    }

    /**
     * after video saved
     */
    private List<MediaEntity> getLocalMedia() {
        // Describes the destination file in mVideoPath, reading its duration and size from disk
        // after the move.
        int duration = VideoUtils.getLocalVideoDuration(mVideoPath);
        MediaEntity mediaEntity = new MediaEntity.Builder().build();
        mediaEntity.setPath(mVideoPath);
        mediaEntity.setMimeType("video/mp4");
        mediaEntity.setDuration(duration);
        mediaEntity.setMediaType(3);
        // A thumbnail is made only after setSaveThumbnail(true); if either the frame grab or the
        // image conversion yields nothing, the thumb path stays unset.
        if (isSaveThumbnail) {
            VideoUtils.getThumbNailFromVideo(mVideoPath).flatMap(CaptureUtils::getImageFromBitmapForStory)
                .ifPresent(mediaEntity::setThumbPath);
        }
        mediaEntity.setId(mMediaId);
        mediaEntity.setSize(FileUtils.getFileSize(mVideoPath));
        return Collections.singletonList(mediaEntity);
    }

    public void setBackListener(BackListener backListener) {
        this.mBackListener = backListener;
    }

    /**
     * set media save listener
     * @param saveListener the callback for finished saving work
     */
    public void setMediaSaveListener(MediaSaveListener saveListener) {
        this.mMediaSaveListener = saveListener;
    }

    /**
     * set media save relative path
     * @param mediaSaveRelativePath relative path
     */
    public void setMediaSaveRelativePath(@NonNull String mediaSaveRelativePath) {
        mMediaSaveRelativePath = mediaSaveRelativePath;
    }

    /**
     * for the usage of story, if save thumbnail or not.
     * @param saveThumbnail save thumbnail or not
     */
    public void setSaveThumbnail(boolean saveThumbnail) {
        isSaveThumbnail = saveThumbnail;
    }

    public void show(String toolbarTitle, VideoFirstFrameEvent firstFrame) {
        // The first frame is drawn only when its bitmap exists and is not recycled, since drawing
        // a recycled bitmap fails; otherwise the image view keeps its old content and the base
        // show still runs.
        if (firstFrame != null && firstFrame.getBitmap() != null && !firstFrame.getBitmap().isRecycled()) {
            if (mVideoFirstFrameImage != null) {
                mVideoFirstFrameImage.setImageBitmap(firstFrame.getBitmap());
            }
        }
        super.show(toolbarTitle, mVideoFirstFrameImage);
    }

    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    /**
     * Static bridge that lets the anonymous permission callback reach the private save method on
     * the given fragment.
     */
    public static void saveVideoOnPermissionGranted(CaptureVideoPreviewFragment fragement, String path) {
        fragement.saveVedio(path);
    }
}
