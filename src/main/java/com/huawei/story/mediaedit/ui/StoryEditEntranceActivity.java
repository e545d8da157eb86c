/*
 * Checks a single image or video handed over by another screen and, if it is suitable, opens the
 * story editor with it; otherwise it shows an error toast or closes quietly. onCreate waits for
 * the media-selection permissions, then init reads the media id from the last segment of the
 * intent's data path, takes the file path, length and video flag from the extras, and builds a
 * MediaEntity. A MediaValidatorAsyncTask checks the file off the main thread and records flags in
 * its fields. onPostExecute reads those flags, through getErrorMessage, to choose between
 * launching the editor and showing a message. Apart from a permission denial, which calls
 * onBackPressed, each failure finishes the activity without animation.
 */
package com.huawei.story.mediaedit.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hiuikit.R;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.util.List;
import java.util.Optional;

public class StoryEditEntranceActivity extends AppCompatActivity {

    /**
     * Choose a single media from page
     */
    private static final String SELECT_ITEM_IS_VIDEO = "media-item-is-video";

    // selected single media file path selected from gallery page
    private static final String SELECT_ITEM_FILE_PATH = "media-item-file-path";

    // selected single media file size
    private static final String SELECT_ITEM_LENGTH = "media-item-length";

    /**
     * Passed only to SelectUtils.formatSize for the oversized-video toast; the size check in
     * handleErrorIfSupportStoryEdit compares against the literal 500000000 instead.
     */
    private static final long STORY_VIDEO_SIZE_LIMIT = 500;

    private static final String GIF_IMAGE = "image/gif";

    private static final String PATH_SEPERATOR = "/";

    private static final int INDEX_ZERO = 0;

    /**
     * Set to this activity in onCreate; while it is null, getErrorMessage returns an empty message
     * and no toast is shown.
     */
    private Context mContext;

    private static final String TAG = StoryEditEntranceActivity.class.getSimpleName();

    /**
     * Kept so onDestroy can cancel a validation that is still running; after cancel(true),
     * AsyncTask calls onCancelled instead of onPostExecute, so the editor is not launched after
     * destruction.
     */
    private MediaValidatorAsyncTask mMediaValidatorAsyncTask;

    /**
     * Builds the entity that the validator checks and the editor receives. Media type 3 with
     * video/mp4 marks a video and type 1 with image/jpeg marks an image, whatever the real format;
     * the later GIF check reads the real type from the file.
     */
    private MediaEntity getLocalMedia(String absolutePath, long id, long fileLength, boolean isVideo) {
        MediaEntity localMedia = new MediaEntity.Builder().build();
        localMedia.setId(id);
        localMedia.setPath(absolutePath);
        localMedia.setSize(fileLength);
        if (isVideo) {
            localMedia.setMimeType("video/mp4");

            localMedia.setMediaType(3);
            // A frame is taken from the video and written out as an image file; if either step
            // gives nothing, the thumbnail path stays unset.
            Optional<String> optThumbPath = VideoUtils.getThumbNailFromVideo(absolutePath)
                .flatMap(CaptureUtils::getImageFromBitmapForStory);

            optThumbPath.ifPresent(localMedia::setThumbPath);
        } else {
            localMedia.setMimeType("image/jpeg");
            localMedia.setMediaType(1);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads just the header, so width and height are filled in
            // without allocating pixels; if decoding fails, BitmapFactory leaves them at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(absolutePath, options);
            localMedia.setWidth(options.outWidth);
            localMedia.setHeight(options.outHeight);
        }
        return localMedia;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refreshes the plugin language resources before passing the change on to the base class.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");
        mContext = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        // Initialisation waits for the media-selection permissions. It runs at once if they are
        // already held and after the grant otherwise, and a denial backs out of the activity. If
        // no PermissionManager is returned, neither happens.
        Optional.ofNullable(PermissionManager.getInstance(this)).ifPresent(permissionManager -> {
            if (!permissionManager.checkRelationPermission(PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS)) {
                permissionManager.requestRelatedPermissions(PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                    @Override
                    public void onGranted() {
                        StoryEditEntranceActivity.this.init();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissionList) {
                        StoryEditEntranceActivity.this.onBackPressed();
                    }
                });
            } else {
                init();
            }
        });
    }

    private void init() {
        Intent intent = getIntent();
        if ((intent == null) || (intent.getData() == null)) {
            LogUtils.info(TAG, "intent is not valid");
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        String mediaUri = intent.getData().getPath();
        if (TextUtils.isEmpty(mediaUri)) {
            LogUtils.info(TAG, "mediaUri is not valid");
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        // The id is the last path segment, e.g. "/external/images/media/42" gives 42. String.split
        // drops trailing empty parts, so a path of just "/" yields an empty array; mediaId then
        // stays empty, falls back to the 0 default and is rejected.
        String[] split = mediaUri.split(PATH_SEPERATOR);
        String mediaId = "";
        if (split.length > 0) {
            mediaId = split[split.length - 1];
        }
        long itemId = NumericUtils.parseLong(mediaId, 0L);
        if (itemId <= 0) {
            LogUtils.info(TAG, "mediaId is not valid");
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        // If the intent has no extras, nothing is started and the activity is finished.
        if (!IntentHelper.getExtras(intent).isPresent()) {
            LogUtils.info(TAG, "intent extras are not valid");
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        IntentHelper.getExtras(intent).ifPresent(bundle -> {
            String filePath = BundleHelper.getString(bundle, SELECT_ITEM_FILE_PATH, "");
            long fileLength = BundleHelper.getLong(bundle, SELECT_ITEM_LENGTH, 0);
            boolean isVideo = BundleHelper.getBoolean(bundle, SELECT_ITEM_IS_VIDEO, false);
            // A missing path or a length of 0 or less ends here, before any file is touched.
            if (TextUtils.isEmpty(filePath) || fileLength <= 0) {
                LogUtils.info(TAG, "input media is not valid");
                ActivityHelper.finishActivityNotAnimate(this);
                return;
            }
            MediaEntity mediaEntity = getLocalMedia(filePath, itemId, fileLength, isVideo);
            // The entity, including any video thumbnail extraction, is built on the main thread;
            // only the checks run in the background.
            mMediaValidatorAsyncTask = new MediaValidatorAsyncTask();
            mMediaValidatorAsyncTask.execute(mediaEntity);
        });
    }

    @Override
    public void setTheme(int resId) {
        // StoryEditor only support one theme
        super.setTheme(R.style.Theme_Transparent);
    }

    @Override
    public void onDestroy() {
        if (mMediaValidatorAsyncTask != null) {
            mMediaValidatorAsyncTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Finishes the activity only when a message was shown; an empty message leaves the activity
     * open.
     */
    private void showToast(String error) {
        if (TextUtils.isEmpty(error)) {
            return;
        }
        HiToast.makeHiText(this, error, 0).show();
        ActivityHelper.finishActivityNotAnimate(this);
    }

    /**
     * Holds one validation. doInBackground sets the flags and returns the media path when the file
     * may be edited, or an empty string otherwise, and onPostExecute reads the same instance's
     * flags on the main thread. Each run needs a new instance, because an AsyncTask executes only
     * once.
     */
    public class MediaValidatorAsyncTask extends AsyncTask<MediaEntity, Void, String> {
        private boolean isImage;

        private boolean isVideo;

        private boolean isGifImage;

        private boolean isLong;

        private boolean mIsValidVideoSize;

        private boolean mIsValidFile;

        /**
         * Set only when an image reaches handleErrorIfSupportStoryEdit and left false otherwise.
         * An image that skipped that step but has no other error therefore gets the size-exceeded
         * message.
         */
        private boolean mIsValidImageSize;

        /**
         * Computed for every entity in doInBackground, true for a size in (0, 10000000]. It
         * decides whether the full decode runs and which of the two long-image messages is shown.
         */
        private boolean isValidImageSize;

        private boolean mIsValidVideoDuration;

        private MediaEntity mMediaEntity;

        private MediaValidatorAsyncTask() {
        }

        @Override
        public String doInBackground(MediaEntity... paths) {
            // An empty result means the media is not editable as it stands; onPostExecute then
            // decides what to do from the flags.
            if (paths.length <= 0) {
                return "";
            }
            mMediaEntity = paths[INDEX_ZERO];
            if (mMediaEntity == null) {
                LogUtils.info(TAG, "doInBackground, entity is null");
                return "";
            }
            this.isImage = CaptureUtils.isCheckImage(mMediaEntity);
            this.isGifImage = CommonUtils.isGifFile(mMediaEntity.getPath());
            this.isValidImageSize = mMediaEntity.getSize() > 0
                && mMediaEntity.getSize() <= 10000000L;
            if (this.isImage) {
                String mediaPath = mMediaEntity.getPath();
                this.mIsValidFile = !TextUtils.isEmpty(mediaPath)
                    && CommonUtils.isValidLocalPath(mediaPath);
                if (this.mIsValidFile) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoding the bounds fills in outMimeType. The full bitmap is decoded only
                    // after the size and long-image checks, to confirm the file really decodes.
                    // The bitmap itself is not kept.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mediaPath, options);
                    this.isLong = CommonUtils.isLongPhoto(mMediaEntity);
                    // A file whose decoded type is image/gif counts as invalid even when isGifFile
                    // did not flag its path, so it gets the corrupted-image message.
                    this.mIsValidFile = !TextUtils.equals(options.outMimeType, GIF_IMAGE);
                    // Long images and oversized images skip the full decode and return empty with
                    // mIsValidFile still true, so getErrorMessage reports the long-image or size
                    // error instead of a corrupt file.
                    if (this.mIsValidFile && !this.isLong && this.isValidImageSize) {
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(mediaPath, options);
                        this.mIsValidFile = bitmap != null;
                        if (this.mIsValidFile) {
                            return handleErrorIfSupportStoryEdit(mediaPath);
                        }
                    }
                }
                return "";
            }
            // Reached only for non-images, so an entity is classed as an image first and isVideo
            // stays false for images.
            this.isVideo = CaptureUtils.isCheckVideo(mMediaEntity);
            if (this.isVideo) {
                String mediaPath = this.mMediaEntity.getPath();
                // The path must be non-empty, a valid video and of a type allowed for stories;
                // duration and size are checked afterwards.
                this.mIsValidFile = !TextUtils.isEmpty(mediaPath)
                    && CommonUtils.isValidVideo(mediaPath)
                    && VideoUtils.isValidVideoStoryType(mediaPath);
                if (this.mIsValidFile) {
                    // if it's a valid video, further check it's length and size
                    return handleErrorIfSupportStoryEdit(mediaPath);
                }
            }
            return "";
        }

        @Override
        public void onPostExecute(String mediaPath) {
            // If the activity is no longer active, nothing is launched, shown or finished.
            if (!ActivityHelper.isActivityActive(StoryEditEntranceActivity.this)) {
                return;
            }
            // Covers a null entity and an unknown type, where doInBackground set neither flag; the
            // activity closes with no toast.
            boolean isAllTypeError = !isImage && !isVideo;
            if (isAllTypeError) {
                LogUtils.info(TAG, "onPostExecute, media type is neither image or video type");
                ActivityHelper.finishActivityNotAnimate(StoryEditEntranceActivity.this);
                return;
            }
            // if it's a valid media, just return it and carry on later
            if (!TextUtils.isEmpty(mediaPath)) {
                CommonUtils.launchStoryEditorActivity(mMediaEntity, StoryEditEntranceActivity.this);
                ActivityHelper.finishActivityNotAnimate(StoryEditEntranceActivity.this);
                return;
            }

            // An empty path with no message, for example when mContext is null or no error flag
            // applies, still opens the editor with the entity.
            String toastMessage = getErrorMessage();
            if (!TextUtils.isEmpty(toastMessage)) {
                showToast(toastMessage);
                return;
            }
            CommonUtils.launchStoryEditorActivity(mMediaEntity, StoryEditEntranceActivity.this);
            ActivityHelper.finishActivityNotAnimate(StoryEditEntranceActivity.this);
        }

        /**
         * Picks one message by priority. For images the order is GIF, corrupt file, long image,
         * then size; for videos it is corrupt file, duration, then size. This matches the order in
         * which doInBackground and handleErrorIfSupportStoryEdit stop, so the first failed check
         * is the one reported.
         */
        private String getErrorMessage() {
            if (mContext == null) {
                LogUtils.error(TAG, "mContext is  null");
                return "";
            }
            String toastmessage = "";
            if (this.isImage) {
                if (this.isGifImage) {
                    toastmessage = mContext
                        .getString(com.huawei.story.R.string.im_share_to_story_gif_error);
                } else if (!this.mIsValidFile) {
                    toastmessage = mContext
                        .getString(com.huawei.story.R.string.st_edit_corrupted_image_type);
                } else if (this.isLong) {
                    toastmessage = !this.isValidImageSize ? mContext
                        .getString(com.huawei.story.R.string.msg_long_image_limit_error, SelectUtils.formatSize(10L))
                        : mContext
                            .getString(com.huawei.story.R.string.msg_long_image_error);
                } else if (!this.mIsValidImageSize) {
                    toastmessage = mContext
                        .getString(com.huawei.story.R.string.msg_image_size_exceed, SelectUtils.formatSize(10L));
                } else {
                    LogUtils.info(TAG, "no valid error type");
                }
            } else if (this.isVideo) {
                if (!this.mIsValidFile) {
                    toastmessage = mContext
                        .getString(com.huawei.story.R.string.st_edit_corrupted_video_type);
                } else if (!this.mIsValidVideoDuration) {
                    // The plural form and the number shown both use the 60-second limit that
                    // handleErrorIfSupportStoryEdit checks.
                    toastmessage = mContext
                        .getResources().getQuantityString(
                            com.huawei.mediaselector.R.plurals.msg_video_duration_exceed,
                            60,
                            ContentUtils.localizeNumber(60L));
                } else if (!this.mIsValidVideoSize) {
                    toastmessage = mContext
                        .getString(com.huawei.story.R.string.ms_toast_all_cannot_exceed_size, SelectUtils.formatSize(STORY_VIDEO_SIZE_LIMIT));
                } else {
                    LogUtils.info(TAG, "video is valid");
                }
            }
            return toastmessage;
        }

        /**
         * Returns inputPath when the final checks pass and an empty string at the first failure,
         * setting the matching flag along the way. For videos, the duration is stored on the
         * entity only once it has been accepted.
         */
        private String handleErrorIfSupportStoryEdit(String inputPath) {
            int duration;
            if (this.isImage) {
                this.mIsValidImageSize = mMediaEntity.getSize() > 0
                    && mMediaEntity.getSize() <= 10000000L;
                if (!this.mIsValidImageSize) {
                    return "";
                }
            } else {
                duration = VideoUtils.getLocalVideoDuration(inputPath);
                long fileLength = mMediaEntity.getSize();
                // duration is in milliseconds, limit is 60 seconds
                this.mIsValidVideoDuration = duration > 0
                    && (duration / 1000) <= 60L;
                if (!this.mIsValidVideoDuration) {
                    return "";
                }
                mMediaEntity.setDuration(duration);
                // The size must be in (0, 500000000]. It is checked only after the duration
                // passes, so a video that is both too long and too large reports the duration.
                this.mIsValidVideoSize = fileLength > 0
                    && fileLength <= 500000000L;
                if (!this.mIsValidVideoSize) {
                    return "";
                }
            }
            return inputPath;
        }
    }
}
