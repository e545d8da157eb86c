/*
 * Shows a video the user picked for a story, loops it on a TextureView through a MediaPlayer, and
 * collects the story's extras: mute state, caption, location, shared link and whether to show the
 * device name. Every choice is written into the shared TemplateModel, which the host activity
 * reads back through the public getters and isShowDiscardDialog. Playback starts only when both
 * the player (created in setVideoResource from onResume) and the Surface (from
 * onSurfaceTextureAvailable) exist, whichever comes second, and is torn down when the surface is
 * destroyed or the fragment is. For editing, the video is handed to an external editor app by
 * intent; an observer on that app's content provider receives the exported file, checks its size
 * and duration, swaps it into the MediaEntity and restarts playback. Background work (provider
 * query, link title fetch, file checks and deletes) reports back through weak references or
 * UI-thread posts, so results are dropped once the fragment is gone.
 */
package com.huawei.story.mediaedit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppCheckUtils;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.story.model.StoryLocationEntity;
import com.huawei.himsg.story.model.StoryMediaEntityExtra;
import com.huawei.himsg.story.util.ExpandTipMovementMethod;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.story.util.UrlVaildator;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.NoDuplicateSpannableClick;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaeffect.util.MsgAnimUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.story.R;
import com.huawei.story.mediaedit.utils.photoeditor.AppSwitchDialog;
import com.huawei.story.mediaedit.utils.photoeditor.GetUrlTitleAsyncTask;
import com.huawei.story.utils.StoryCommonUtil;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.StoryTypes;
import com.huawei.view.rulerutil.AppUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * VideoEditorFragment supports to see the selected video during the Story Post.
 *
 */
public class VideoEditorFragment extends Fragment implements CaptionInputDialogFragment.CaptionTextCallback,
        NavigationBarChangeListener, View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener, CompoundButton.OnCheckedChangeListener,
        GetUrlTitleAsyncTask.OnGetUrlTitleListener, MediaPlayer.OnInfoListener {
    private static final String TAG = VideoEditorFragment.class.getSimpleName();

    /**
     * Intent extra key carrying this app's package name to the external editor, so the editor
     * knows which caller launched it.
     */
    private static final String CALLING_PACKAGE = "callingPackage";

    /**
     * Column read from the first row of the editor's provider; the value "1"
     * (SUPPORT_PETAL_CONNECTION) is what VideoEditQueryTask treats as support for a direct launch.
     */
    private static final String COLUMN_SUPPORTED_DIRECT_CONNECTION = "supportedDirectConnect";

    /**
     * View tags below are what onClick and handleOnClickEx switch on via
     * String.valueOf(view.getTag()), so each must equal the tag carried by the matching view.
     */
    private static final String CHECKBOX_DEVICE_TAG = "tag_story_device_checkbox";

    /**
     * Extra key under which launchPetalEdit puts a one-element list holding the input video's Uri.
     */
    private static final String INPUT_FILE_PATH = "input-file-path";

    private static final String ENCODED_PATH_SEPERATOR = "%2F";

    private static final String MEDIA_TYPE = "?type=video";

    /**
     * Exported uris from the editor are split on this character and the second piece is taken as
     * the new video path.
     */
    private static final String EQUAL = "=";

    private static final String SUPPORT_PETAL_CONNECTION = "1";

    private static final String PETAL_APP_SCHEME = "video.edit://";

    private static final String PATH_SEPERATOR = "/";

    private static final String SOURCE = "source";

    private static final String IS_NORMAL = "isNormal";

    private static final String LIMIT_TIME_LENGTH = "LimitTimeLen";

    private static final String TOAST_CONTENT = "ToastContent";

    private static final String PETAL_APP_ACTION = "com.huawei.videoeditor.action.DIRECT_CONNECT";

    private static final String PETAL_EDIT_LAUNCHER_ACTIVITY = "com.huawei.videoeditor.uri.VideoEditorLauncherActivity";

    private static final String TAG_FRAGMENT_CAPTIONS = "fragment_caption";

    private static final String TAG_IMAGE_BACK = "tag_image_back";

    private static final String TAG_VIDEO_LOCATION = "tag_video_location";

    private static final String TAG_VIDEO_LOCATION_ADDRESS = "tag_location_address";

    private static final String TAG_VIDEO_LOCATION_CLOSE = "tag_image_location_close";

    private static final String LINK_TEXT_TAG = "tag_story_link_text";

    private static final String LINK_IMAGE_TAG = "tag_story_link_image";

    private static final String LINK_REMOVE_TAG = "tag_story_link_remove";

    private static final String TAG_VIDEO_EDIT = "tag_video_edit";

    private static final String TAG_VOLUME_MUTE = "tag_volume_mute";

    /**
     * Used in three places: the delay before loading the video when IS_SM_PLATFORM is set, the
     * millisecond-to-second divisor in the duration error message, and the minimum time before a
     * fetched link title is shown.
     */
    private static final int TIME_INTERVAL = 1000;

    /**
     * Only settings uris starting with this prefix make VolumeUpdateContentObserver reapply the
     * volume; other settings changes are logged and ignored.
     */
    private static final String VOLUME_MUSIC_CHANGE = "content://settings/system/volume_";

    /**
     * Default size limit; isNewVideoValid multiplies it by 1,000,000, so 500 allows files up to
     * 500,000,000 bytes.
     */
    private static final long STORY_VIDEO_SIZE_LIMIT = 500L;

    private static final int LIST_SIZE = 1;

    /**
     * Minimum version code of the editor package that counts as supporting a direct launch when
     * the provider query gives no answer.
     */
    private static final long SUPPORT_PETAL_VERSION_CODE = 120104300;

    private static final String TAG_LINK_ADD = "tag_video_link";

    /**
     * Milliseconds the edit button stays unclickable after a launch, to absorb repeated taps.
     */
    private static final int PLAY_INTERVAL = 1000;

    private static final int SECOND_TO_MILLISECOND = 1000;

    private static final int SCREEN_WIDTH_PARAMS = 2;

    /**
     * Zero, used both as padding and as the start index when cutting a caption at its first line
     * break.
     */
    private static final int DEFAULT_PADDING_VALUE = 0;

    /**
     * Extra pixels of slack added to the text and hint widths when deciding whether a one-line
     * caption fits with its expand hint.
     */
    private static final int ELLIPSE_LENGTH = 3;

    private View mRootView;

    private ImageView mVideoFirstFrameImage;

    private View mBottomGradient;

    private TextureView mVideoView;

    private ImageView mBackImg;

    private FrameLayout mVolumeControl;

    private ImageView mVolumeControlBtn;

    private LinearLayout mVideoEditorOptionsLayout;

    private FrameLayout mAddLocation;

    private RelativeLayout mBottomLayout;

    private FrameLayout mVideoEdit;

    private RelativeLayout mStoryLocationLayout;

    private LinearLayout mStoryLocationTag;

    private HwTextView mLocationTitle;

    private HwTextView mLocationSubtitle;

    private HwTextView mLocationConnector;

    private ImageView mLocationClose;

    private FrameLayout mAddLink;

    private HwCheckBox mDeviceCheckBoxSelection;

    private RelativeLayout mDeviceCheckBoxLayout;

    private TextView mDeviceName;

    private HwTextView mShareUrlTitle;

    private RelativeLayout mStoryLinkContainer;

    private ConstraintLayout mImageLinkContainer;

    private ImageView mEditLinkRemove;

    private FrameLayout mDivider;

    /**
     * Milliseconds still to wait before showing a fetched link title, computed in
     * onGetUrlTitlePostExecute.
     */
    private long mDelayUrlAsycTime;

    /**
     * Wall-clock time at which the current link title fetch started.
     */
    private long mStartUrlAsycTime;

    /**
     * The user's mute choice; seeded from the entity's notes, toggled by the mute button, and
     * checked by the volume observer so a muted video stays silent.
     */
    private boolean isVolumeMuted;

    private boolean isMomentEditor;

    private LinearLayout mCaptionsTextLayout;

    private MeeTimeEditText mCaptionInputEditText;

    private TextView mCaptionTextView;

    /**
     * Set while a tap on the caption has already opened the input dialog, so further taps do
     * nothing until done or discard clears it.
     */
    private boolean mIsCaptionEditClicked;

    /**
     * Set in onPause together with mIsCheckBoxClicked, so setDeviceInfo can restore the user's
     * checkbox state after setCurrentDeviceInfo resets it on resume.
     */
    private boolean mIsScreenPaused;

    private boolean mIsCheckBoxClicked;

    private String mStorySharedUrlValue = "";

    private String mStorySharedTitle = "";

    /**
     * Stays true until the first edited video is accepted; while true deleteVideoAfterEdit keeps
     * the file, so the user's source video is not deleted by that path.
     */
    private boolean mIsVideoEditedFirstTime = true;

    /**
     * Last state of the dialog's checkbox, saved as the do-not-remind setting when the switch
     * dialog is confirmed.
     */
    private boolean mIsDialogCheckboxChecked = true;

    private View mUnderLineView;

    private View mInputBarBgView;

    private View mTransparentView;

    private VolumeUpdateContentObserver mVolumeUpdateContentObserver;

    private NavigationBarContentObserver mNavigationBarObserver;

    /**
     * Set once an edited video has been accepted; reported by isModifiedByPetal and counted as an
     * unsaved change by isShowDiscardDialog.
     */
    private boolean mIsVideoEdited = false;

    /**
     * Set by VideoEditQueryTask when the editor supports a direct launch; launchPetalEdit returns
     * early while it is false.
     */
    private boolean mIsDirectConnectionSupport = false;

    /**
     * Set as soon as the user touches the device-name checkbox, which makes isShowDiscardDialog
     * return true.
     */
    private boolean mCheckedDeviceName;

    private boolean mIsShowPublishAndCaptionPannel;

    private RelativeLayout mCaptionsRootLayout;

    /**
     * Visible bounds of the root view, captured after layout; its right edge is used as the total
     * width for laying out the location text.
     */
    private Rect mRootViewRect = new Rect();

    /**
     * One-shot listener: updateRootViewRect removes it after its first call, and
     * onConfigurationChanged adds it again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
            () -> updateRootViewRect();

    /**
     * Main-thread handler for delayed work; onPause removes mSetVideoResourceTask from it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Held as one instance so onPause can cancel the exact task that onResume posted.
     */
    private final Runnable mSetVideoResourceTask = this::setVideoResource;

    private boolean mIsShowOptionsAtBottom;

    private StoryLocation mStoryLocation;

    private LocationHolder mLocationHolder;

    private boolean mIsShowUrlOption;

    private boolean mIsShowLocationOption;

    /**
     * Size limit in the units isNewVideoValid multiplies by 1,000,000 bytes.
     */
    private long mMaxVideoSize;

    /**
     * Duration limit in milliseconds; 60000 by default.
     */
    private long mMaxVideoDuration;

    private VideoEditContentObserver mVideoEditContentObserver;

    private VideoEditQueryTask mVideoEditTask;

    /**
     * Bottom margin of the link card when it is shown alone; bottomMarginTag is used when the
     * location card is also visible.
     */
    private int bottomMargin;

    private int bottomMarginTag;

    private MediaEntity mMediaEntity;

    private StoryMediaEntityExtra mStoryMediaEntityExtra;

    private Context mContext;

    /**
     * Path handed to MediaPlayer.setDataSource; taken from the entity in setVideoResource and
     * replaced by the exported path after an edit.
     */
    private String mPath = "";

    /**
     * Wraps the TextureView's SurfaceTexture; rebuilt on size change and null after the texture is
     * destroyed, in which case playVideo sets a null surface.
     */
    private Surface mSurface;

    private MediaPlayer mMediaPlayer;

    private GetUrlTitleAsyncTask mGetUrlTitleAsyncTask;

    private long mDuration;

    /**
     * -1 means start from the beginning; any other value is a position to seek to in onPrepared,
     * after which it is reset to -1.
     */
    private int mCurrentPosition = -1;

    /**
     * Collects caption text, location JSON, shared url and device name; built empty in onCreate
     * when the arguments carry none.
     */
    private TemplateModel mTemplateModel;

    private LinkShareDialog mDialogFragment;

    /**
     * Set while the link dialog is open and cleared by each of its three outcomes.
     */
    private boolean mIsLinkPopupVisibile;

    /**
     * Listens for the editor's exported result; holds the fragment weakly and copies the size and
     * duration limits at registration time.
     */
    public static class VideoEditContentObserver extends ContentObserver {
        /**
         * Cleared by clearReference, after which onChange and the background check find no
         * fragment and stop.
         */
        private WeakReference<VideoEditorFragment> videoEditorFragmentWeakReference;

        private long maxVideoSize;

        private long maxVideoDuration;

        public VideoEditContentObserver(Handler handler, VideoEditorFragment videoEditorFragment, long maxVideoSize,
                long maxVideoDuration) {
            super(handler);
            videoEditorFragmentWeakReference = new WeakReference<>(videoEditorFragment);
            this.maxVideoSize = maxVideoSize;
            this.maxVideoDuration = maxVideoDuration;
        }

        /**
         * Responds on onchange to selection of video from Petal Edit
         *
         * @param selfChange selfChange
         * @param uri uri
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            LogUtils.info(TAG, "VideoEditContentObserver, on change");
            // Only changes under the editor's exportable provider path are handled; anything else,
            // or a missing uri, is ignored without deregistering.
            if (videoEditorFragmentWeakReference == null || uri == null
                    || !uri.toString().startsWith("content://com.huawei.videoeditor.provider/exportable")) {
                LogUtils.info(TAG, "VideoEditContentObserver, not valid uri, hence return");
                return;
            }
            VideoEditorFragment fragment = videoEditorFragmentWeakReference.get();
            if (fragment == null) {
                LogUtils.info(TAG, "VideoEditContentObserver, fragment is null, hence return");
                return;
            }
            // For a uri like the provider path plus "?p=/x/v.mp4", splitting on "=" gives the
            // pieces "...?p" and "/x/v.mp4", and the second becomes the new path.
            String[] pathAndType = uri.toString().split(EQUAL);
            if (pathAndType.length > 1) {
                String videoPath = pathAndType[1];
                // Validation reads the file size and duration from disk, so it runs on the shared
                // executor rather than the observer's handler thread.
                ThreadExecutor.getInstance().execute(() -> handleVideoPathChange(fragment, videoPath));
            } else {
                LogUtils.info(TAG, "VideoEditContentObserver illegal path");
                // Without a path the observer is removed, so later changes are ignored until the
                // next launch registers a new one.
                fragment.deRegisterVideoEditContentObserver();
            }
        }

        /**
         * Order matters: validate first, delete the previous edited file, point the entity and
         * mPath at the new file, stop observing, then restart playback on the UI thread.
         */
        private void handleVideoPathChange(VideoEditorFragment fragment, String videoPath) {
            // Invalid videos also end observation; the error dialog shown by isNewVideoValid lets
            // the user reopen the editor, which registers a fresh observer.
            if (!isNewVideoValid(fragment, videoPath)) {
                fragment.deRegisterVideoEditContentObserver();
                return;
            }
            // If video is valid, check with previous video and delete previous video
            MediaEntity videoEntity = fragment.getMediaEntity();
            // The old path is deleted only after the first accepted edit, so the user's original
            // video stays and only superseded edited outputs are removed.
            fragment.deleteVideoAfterEdit(videoEntity.getPath());
            videoEntity.setPath(videoPath);
            fragment.mPath = videoPath;
            fragment.deRegisterVideoEditContentObserver();
            // The UI work is skipped when the fragment is no longer active, since the activity may
            // have closed while the file was being checked.
            ActivityHelper.runOnUiThread(fragment.getActivity(), () -> {
                if (!ActivityHelper.isFragmentActive(fragment)) {
                    return;
                }
                // Re-enables the edit button so the user can edit the new video again.
                fragment.mVideoEdit.setClickable(true);
                // Restarts from position 0, because playVideo(true) clears any saved position
                // before loading the new mPath.
                fragment.playVideo(true);
                fragment.mIsVideoEditedFirstTime = false;
                fragment.mIsVideoEdited = true;
            });
        }

        /**
         * Worked example with defaults: the size limit is 500 × 1,000,000 bytes; the duration
         * limit is 60000 / 1000 = 60 s. A 61,500 ms video gives 61 s and fails, while 60,900 ms
         * gives 60 s and passes, because both sides are truncated to whole seconds.
         */
        private boolean isNewVideoValid(VideoEditorFragment fragment, String videoPath) {
            if (!CommonUtils.isValidVideo(videoPath)) {
                return false;
            }
            boolean isSizeValid = !(FileUtils.getFileSize(videoPath) > (maxVideoSize * 1000000L));
            long actualDuration = FileHelper.getVideoDuration(videoPath) / 1000L;
            long expectedDuration = maxVideoDuration / 1000L;
            boolean isDurationValid = !(actualDuration > expectedDuration);
            // Size is checked before duration, so a file that breaks both limits only shows the
            // size message.
            if (!isSizeValid) {
                // The dialog's confirm action reopens the editor on this rejected file, letting
                // the user trim it further.
                fragment.showErrorDialog(fragment.getDialogMessageForVideoSize(), videoPath);
                return false;
            }
            if (!isDurationValid) {
                fragment.showErrorDialog(fragment.getDialogMessageForVideoDuration(), videoPath);
                return false;
            }
            LogUtils.info(TAG, "video is valid");
            return true;
        }

        public void clearReference() {
            if (videoEditorFragmentWeakReference != null) {
                videoEditorFragmentWeakReference.clear();
            }
        }
    }

    /**
     * Queries whether the installed Petal Edit app supports direct connection
     *
     */
    public static final class VideoEditQueryTask extends AsyncTask<Void, Void, String> {
        /**
         * Held weakly so the query, which may outlive the fragment, does not keep it alive;
         * onPostExecute does nothing once the fragment is inactive.
         */
        private WeakReference<VideoEditorFragment> videoEditorFragmentWeakReference;

        public VideoEditQueryTask(VideoEditorFragment videoEditorFragment) {
            videoEditorFragmentWeakReference = new WeakReference<>(videoEditorFragment);
        }

        @Override
        public String doInBackground(Void... voids) {
            LogUtils.info(TAG, "VideoEditQueryTask, doInBackground");
            String projections = "";
            VideoEditorFragment fragment = videoEditorFragmentWeakReference.get();
            if (fragment == null) {
                return projections;
            }
            Context context = fragment.mContext;
            if (context == null || !AppCheckUtils.isPetalEditUriMatch(context)) {
                return projections;
            }
            ContentResolver resolver = context.getContentResolver();
            // the uri of Petal Edit that the app can be visited directly
            Uri external = Uri.parse("content://com.huawei.videoeditor.provider/exportable");

            // try-with-resources closes the cursor on every exit, including the early return on a
            // null cursor.
            try (Cursor cursor = resolver.query(external, null, null, null, null, null)) {
                if (cursor == null) {
                    LogUtils.info(TAG, "VideoEditQueryTask, cursor is null");
                    return projections;
                }
                if (cursor.moveToNext()) {
                    projections = CursorHelperKt.getStringSafely(cursor,
                            cursor.getColumnIndex(COLUMN_SUPPORTED_DIRECT_CONNECTION), "");
                    LogUtils.info(TAG, "VideoEditQueryTask, supports petal edit");
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException ignore) {
                LogUtils.error(TAG, "VideoEditQueryTask cursor Exception");
            } catch (Exception ex) {
                LogUtils.error(TAG, "VideoEditQueryTask Exception");
            }
            return projections;
        }

        @Override
        public void onPostExecute(String value) {
            VideoEditorFragment videoEditorFragment = videoEditorFragmentWeakReference.get();
            if (!ActivityHelper.isFragmentActive(videoEditorFragment)) {
                return;
            }
            boolean isPetalEditorPresent = false;
            if (!SUPPORT_PETAL_CONNECTION.equals(value) || videoEditorFragment.mVideoEdit == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (AppCheckUtils.isPetalEditLegal(AppHolder.getInstance().getContext())) {
                        try {
                            Context context = videoEditorFragment.mContext.getApplicationContext();
                            PackageInfo packageInfo =
                                context.getPackageManager().getPackageInfo("com.huawei.videoeditor",
                                PackageManager.GET_CONFIGURATIONS);
                            // getLongVersionCode needs API 28, which the enclosing Q check
                            // guarantees.
                            long versionCode = packageInfo.getLongVersionCode();
                            if (versionCode >= SUPPORT_PETAL_VERSION_CODE) {
                                isPetalEditorPresent = true;
                            }
                        } catch (PackageManager.NameNotFoundException excep) {
                            LogUtils.error(TAG, "getVersionCode error! " + excep.getMessage());
                        }
                    }
                } else {
                    LogUtils.error(TAG, "Do not support petal editor");
                }
            } else {
                isPetalEditorPresent = true;
            }
            updateView(isPetalEditorPresent, videoEditorFragment);
        }

        /**
         * Only a positive result changes anything: it enables launches and shows the edit button
         * and, in the side layout, its divider; a negative result leaves the views as inflated.
         */
        private void updateView(boolean isPetalEditorPresent, VideoEditorFragment fragment) {
            if (isPetalEditorPresent) {
                LogUtils.info(TAG, "Support petal editor");
                fragment.mIsDirectConnectionSupport = true;
                fragment.mVideoEdit.setVisibility(View.VISIBLE);
                // mDivider is found only for the side options layout, so it is null when the
                // options are shown at the bottom.
                if (fragment.mDivider != null) {
                    fragment.mDivider.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtils.info(TAG, "Do not support petal editor");
            }
        }

        public void clearReference() {
            if (videoEditorFragmentWeakReference != null) {
                videoEditorFragmentWeakReference.clear();
            }
        }
    }

    /**
     * This function gets the update from the Media Volume Observer
     *
     */
    public static class VolumeUpdateContentObserver extends ContentObserver {
        /**
         * Held weakly so the observer, registered on the content resolver, does not keep the
         * fragment alive after clearReference.
         */
        WeakReference<VideoEditorFragment> videoEditorFragmentWeakReference;

        /**
         * Constructor for Volume Update Content Observer
         *
         * @param handler the handler
         * @param videoEditorFragment the VideoEditorFragment class
         */
        public VolumeUpdateContentObserver(Handler handler, VideoEditorFragment videoEditorFragment) {
            super(handler);
            videoEditorFragmentWeakReference = new WeakReference<>(videoEditorFragment);
        }

        /**
         * Responds on onchange to the change of the volume
         *
         * @param selfChange selfChange
         * @param uri uri
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Settings notifications arrive for every system setting because the registration
            // covers descendants, so the uri prefix filters out those that are not volume changes.
            if (videoEditorFragmentWeakReference != null && uri != null
                    && uri.toString().startsWith(VOLUME_MUSIC_CHANGE)) {
                VideoEditorFragment tempFragment = videoEditorFragmentWeakReference.get();
                if (tempFragment != null) {
                    // Apply the new system volume unless the video is muted
                    if (!tempFragment.isVolumeMuted) {
                        tempFragment.openVolume();
                    }
                }
            } else {
                LogUtils.info(TAG, "Invalid event");
            }
        }

        /**
         * Clear the video editor fragment weak reference
         */
        public void clearReference() {
            if (videoEditorFragmentWeakReference != null) {
                videoEditorFragmentWeakReference.clear();
            }
        }
    }

    public VideoEditorFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is the host activity; later code checks it against StoryEditorActivity to
        // reach host features such as click limiting.
        mContext = getActivity();
        // Keeps the screen on while the editor is shown, in addition to setScreenOnWhilePlaying
        // during playback.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getArguments();
        mIsShowPublishAndCaptionPannel =
                BundleHelper.getBoolean(bundle, "IS_SHOW_PUBLISH_AND_CAPTION_PANNEL", true);
        mIsShowOptionsAtBottom = BundleHelper.getBoolean(bundle, "IS_SHOW_OPTIONS_AT_BOTTOM", false);
        mIsShowLocationOption = BundleHelper.getBoolean(bundle, "IS_SHOW_LOCATION_OPTION", false);
        mIsShowUrlOption = BundleHelper.getBoolean(bundle, "IS_SHOW_URL_OPTION", false);
        // Limits are read before the bundle null check, so defaults apply even without arguments.
        initLimitOptions(bundle);
        // Publishing stays disabled until onPrepared enables it, so a story cannot be posted
        // before its video loads.
        preparePublishButton(false);
        // All remaining setup needs arguments; without them mTemplateModel, mMediaEntity and the
        // volume observer stay null.
        if (bundle != null) {
            mTemplateModel = bundle.getParcelable("template_data");
            if (mTemplateModel == null) {
                // An empty template is built when none is passed, so the rest of the fragment can
                // read its fields without null checks.
                mTemplateModel = new TemplateModel.Builder().isTextTemplate(false).templateText("").setLocationData("")
                        .sharedUrl("").sharedUrlTitle("").build();
            }
            // A StoryLocation exists only when location is enabled; a saved location is restored
            // from the template's JSON.
            if (!StoryCommonUtil.isLocationDisabled()) {
                mStoryLocation = new StoryLocation(mContext, StoryTypes.STORY_VIDEO.getStoryType());
                if (!TextUtils.isEmpty(mTemplateModel.getLocationData())) {
                    mStoryLocation.setStoryLocationEntity(
                            JsonUtils.fromJson(mTemplateModel.getLocationData(), StoryLocationEntity.class));
                }
            }
            // The media entry is used only when it is a MediaEntity; otherwise mMediaEntity stays
            // null, which initViews cannot handle.
            BundleHelper.get(bundle, "media_data").ifPresent(object -> {
                if (!(object instanceof MediaEntity)) {
                    return;
                }
                mMediaEntity = (MediaEntity) object;
                mMediaEntity.setMediaType(3);
                // The entity's notes hold JSON extras; a saved mute flag is restored from them,
                // and when they cannot be parsed a fresh extra with mute off is used.
                mStoryMediaEntityExtra =
                        JsonUtils.fromJson(mMediaEntity.getNotes(), StoryMediaEntityExtra.class);
                if (mStoryMediaEntityExtra == null) {
                    mStoryMediaEntityExtra = new StoryMediaEntityExtra();
                    mStoryMediaEntityExtra.setMute(false);
                } else {
                    isVolumeMuted = mStoryMediaEntityExtra.isMute();
                }
            });
            // Observe system volume changes on the current thread's handler
            if (mContext != null) {
                // The handler is bound to the calling thread's looper, and notifyForDescendants is
                // true so uris below the system settings uri also reach the observer.
                mVolumeUpdateContentObserver = new VolumeUpdateContentObserver(new Handler(), this);
                mContext.getContentResolver()
                        .registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeUpdateContentObserver);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: initViews finds the views that the later init steps and initRepostValues
        // read, and initBackButtonView needs mBackImg from it.
        mRootView = inflater.inflate(R.layout.st_edit_story_video_editor, container, false);
        UiUtils.fitStatusBar(mRootView.findViewById(R.id.img_back_layout), getActivity());
        UiUtils.fitStatusBar(mRootView.findViewById(R.id.video_editor_options_layout), getActivity());
        initViews(mRootView);
        initBackButtonView(mRootView);
        initCaptionViews(mRootView);
        createLocationHolder();
        initRepostValues();
        // Measures the root once after layout so the location text can be sized to the visible
        // width.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy: ");
        // Releases the player, cancels the link title fetch, unregisters both observers and clears
        // their references, so no late callback reaches a destroyed fragment.
        stopAndRelease();
        if (mGetUrlTitleAsyncTask != null) {
            mGetUrlTitleAsyncTask.cancel(true);
            mGetUrlTitleAsyncTask = null;
        }
        if (mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mVolumeUpdateContentObserver);
            mVolumeUpdateContentObserver.clearReference();
        }
        if (mStoryLocation != null) {
            mStoryLocation.dismissLocationDialog();
        }
        if (mVideoEditTask != null) {
            // The reference is cleared before cancelling, so a query that is still running finds
            // no fragment.
            mVideoEditTask.clearReference();
            mVideoEditTask.cancel(true);
        }
        deRegisterVideoEditContentObserver();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the one-shot layout listener in case it never fired before the view went away.
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private void initBackButtonView(View view) {
        Drawable originalDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_st_public_back_white);
        if (originalDrawable != null) {
            // Auto-mirroring flips the back arrow in right-to-left layouts.
            originalDrawable.setAutoMirrored(true);
        }
        mBackImg.setImageDrawable(originalDrawable);
    }

    private void initViews(View view) {
        mVideoFirstFrameImage = view.findViewById(R.id.video_first_frame);
        mBottomGradient = view.findViewById(R.id.frame_edit_gradient);
        mVideoFirstFrameImage.setVisibility(View.VISIBLE);
        // Consumes every touch on the first-frame image, so taps over it do not reach the views
        // underneath.
        mVideoFirstFrameImage.setOnTouchListener((v, event) -> true);

        // The thumbnail is loaded through Glide only when CommonUtils.isValidLocalPath rejects the
        // thumbnail path, with black shown until it arrives.
        if (!CommonUtils.isValidLocalPath(mMediaEntity.getThumbPath())) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.black);
            CommonUtils.loadImageWithGlide(mContext, mMediaEntity.getThumbPath(), options, mVideoFirstFrameImage,
                    CaptureUtils.getImageSize(mMediaEntity.getThumbPath()));
        }
        mVideoView = view.findViewById(R.id.video_view);
        mVideoView.setSurfaceTextureListener(this);
        mVolumeControl = view.findViewById(R.id.img_volume_control);
        mVolumeControlBtn = view.findViewById(R.id.img_volume);
        mBackImg = view.findViewById(R.id.img_back);
        mVideoEditorOptionsLayout = view.findViewById(R.id.video_editor_options_layout);
        mAddLocation = view.findViewById(R.id.video_add_location);
        mStoryLocationLayout = view.findViewById(R.id.story_location_layout);
        mStoryLocationTag = view.findViewById(R.id.st_editor_location_map_layout);
        mLocationTitle = view.findViewById(R.id.editor_location_title);
        mLocationSubtitle = view.findViewById(R.id.editor_location_subtitle);
        mLocationConnector = view.findViewById(R.id.editor_location_connector);
        mLocationClose = view.findViewById(R.id.location_close);
        mDeviceCheckBoxSelection = view.findViewById(R.id.pick_editor_device_checkbox);
        mDeviceCheckBoxLayout = view.findViewById(R.id.device_checkbox_layout);
        mDeviceName = view.findViewById(R.id.device_name_text_view);
        mShareUrlTitle = view.findViewById(R.id.st_edit_link_url);
        mStoryLinkContainer = view.findViewById(R.id.st_link_card_container);
        mImageLinkContainer = view.findViewById(R.id.st_edit_link_image_container);
        mEditLinkRemove = view.findViewById(R.id.st_edit_link_remove);
        mVideoView = view.findViewById(R.id.video_view);
        mVideoView.setSurfaceTextureListener(this);
        mBottomLayout = view.findViewById(R.id.video_editor_options_layout_bottom);
        // initBottomViews replaces mVideoEditorOptionsLayout and the option buttons found above
        // with those from the chosen layout, so the listeners set later go to the visible copies.
        initBottomViews(view);
        bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin);
        bottomMarginTag = mContext.getResources().getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_tag);
        // Link and volume icons are rotated by the configured RTL or LTR angle to suit the text
        // direction.
        if (AppUtils.isDeviceUsingRtlLanguage(getActivity())) {
            mAddLink.setRotationY(getResources().getInteger(com.huawei.mediaselector.R.integer.angle_rotation_for_rtl));
            mVolumeControlBtn.setRotationY(
                    getResources().getInteger(com.huawei.mediaselector.R.integer.angle_rotation_for_rtl));
        } else {
            mAddLink.setRotationY(getResources().getInteger(com.huawei.mediaselector.R.integer.angle_rotation_for_ltr));
            mVolumeControlBtn.setRotationY(
                    getResources().getInteger(com.huawei.mediaselector.R.integer.angle_rotation_for_ltr));
        }
        initOnClickListener();
    }

    private void initBottomViews(View view) {
        // Bottom mode uses the horizontal layout under the video; otherwise the side layout, which
        // is the only one whose divider is looked up.
        if (mIsShowOptionsAtBottom) {
            mBottomLayout.setVisibility(View.VISIBLE);
            mVideoEditorOptionsLayout = view.findViewById(R.id.video_editor_options_horizontal_layout);
        } else {
            mBottomLayout.setVisibility(View.GONE);
            mVideoEditorOptionsLayout = view.findViewById(R.id.video_editor_options_layout);
            mDivider = mVideoEditorOptionsLayout.findViewById(R.id.video_edit_divider);
        }
        mVideoEditorOptionsLayout.setVisibility(View.VISIBLE);
        mVolumeControl = mVideoEditorOptionsLayout.findViewById(R.id.img_volume_control);
        mVolumeControlBtn = mVideoEditorOptionsLayout.findViewById(R.id.img_volume);
        mAddLink = mVideoEditorOptionsLayout.findViewById(R.id.video_add_link_container);
        mVideoEdit = mVideoEditorOptionsLayout.findViewById(R.id.video_edit_container);
        mAddLocation = mVideoEditorOptionsLayout.findViewById(R.id.video_add_location);
        // The location option shows only when location is enabled and the caller asked for it; the
        // link option likewise needs the url feature and the caller's flag.
        if (StoryCommonUtil.isLocationDisabled() || !mIsShowLocationOption) {
            mAddLocation.setVisibility(View.GONE);
        } else {
            mAddLocation.setVisibility(View.VISIBLE);
        }
        if (!AppConfig.getInstance().isSupportStoryUrlFeature() || !mIsShowUrlOption) {
            mAddLink.setVisibility(View.GONE);
        } else {
            mAddLink.setVisibility(View.VISIBLE);
        }
    }

    private void initCaptionViews(View view) {
        mCaptionsTextLayout = view.findViewById(R.id.caption_text_layout);
        mCaptionsRootLayout = view.findViewById(R.id.captions_root_layout);
        mCaptionTextView = view.findViewById(R.id.captions_text_view);
        mCaptionInputEditText = view.findViewById(R.id.caption_edit_text_layout);
        mCaptionInputEditText.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mCaptionInputEditText.getDelegateEditText().setLayoutParams(layoutParams);
        UiUtils.setMeeTimeEditTextStyle(mCaptionInputEditText, mContext);
        mUnderLineView = view.findViewById(R.id.caption_underline);
        mInputBarBgView = view.findViewById(R.id.st_input_background);
        mTransparentView = view.findViewById(R.id.st_black_transparent_layer);
        mCaptionInputEditText.getDelegateEditText().setLongClickable(false);
        // When the publish and caption panel is turned off, the caption area and the device
        // checkbox are hidden.
        if (!mIsShowPublishAndCaptionPannel) {
            mCaptionsRootLayout.setVisibility(View.GONE);
            mDeviceCheckBoxLayout.setVisibility(View.GONE);
        }
        // Tapping the empty caption field hides the other overlays and opens the caption dialog
        // with the current template text.
        mCaptionInputEditText.getDelegateEditText().setOnClickListener(view1 -> {
            if (isDuplicateClick()) {
                return;
            }
            hideOrShowBackgroundViews(View.GONE);
            showCaptionInputDialog(mTemplateModel.getTemplateText());
        });
        // Tapping a shown caption opens the dialog only once until input is done or discarded, and
        // only when there is caption text.
        mCaptionTextView.setOnClickListener(view1 -> {
            if (isDuplicateClick()) {
                return;
            }
            if (!mIsCaptionEditClicked) {
                mIsCaptionEditClicked = true;
                if (!TextUtils.isEmpty(mTemplateModel.getTemplateText())) {
                    setCaptionText(mTemplateModel.getTemplateText(), true);
                }
            }
        });
        // Registered in onStart and unregistered in onStop; its callback re-applies the bottom
        // margin and padding.
        mNavigationBarObserver = new NavigationBarContentObserver(new Handler(Looper.getMainLooper()), this);
        NavigationBarUtil.updateViewBottomMargin(getActivity(), view.findViewById(R.id.guideline_container),
                AppUtil.dpToPixel(69.0F, mContext));
        updateBottomViewLayout(view);
    }

    private void initOnClickListener() {
        // Every option reports through onClick, which dispatches on the view's tag; the checkbox
        // reports through onCheckedChanged.
        mVolumeControl.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mAddLocation.setOnClickListener(this);
        mStoryLocationTag.setOnClickListener(this);
        mLocationClose.setOnClickListener(this);
        mVolumeControl.setOnClickListener(this);
        mDeviceCheckBoxSelection.setOnCheckedChangeListener(this);
        mAddLink.setOnClickListener(this);
        mImageLinkContainer.setOnClickListener(this);
        mShareUrlTitle.setOnClickListener(this);
        mEditLinkRemove.setOnClickListener(this);
        mDeviceCheckBoxLayout.setOnClickListener(this);
        mVideoEdit.setOnClickListener(this);
    }

    private void initRepostValues() {
        // Runs before any player exists, so only the icon and the stored mute flag change here;
        // the volume is applied once playback starts.
        updateVolumeSelector();
        // Restores a caption from the template as collapsed text, replacing the empty input field.
        if (!TextUtils.isEmpty(mTemplateModel.getTemplateText())) {
            mCaptionsTextLayout.setVisibility(View.VISIBLE);
            mCaptionInputEditText.setVisibility(View.GONE);
            mCaptionInputEditText.getDelegateEditText().setVisibility(View.GONE);
            mUnderLineView.setVisibility(View.GONE);
            setCaptionText(mTemplateModel.getTemplateText(), false);
        }
        // A saved link is restored: the url is stored, its title fetched, and the card shown if
        // the url is valid.
        if (!TextUtils.isEmpty(mTemplateModel.getShareUrl())) {
            mStorySharedUrlValue = mTemplateModel.getShareUrl();
            setStorySharedUrlValue(getStorySharedUrlValue());
            hideShowLinkCardView(View.VISIBLE);
        }
        // Saved location text is shown only when story_mode equals 21 and a location object
        // exists.
        int mode = BundleHelper.getInt(getArguments(), "story_mode", 0);
        if (mode == 21 && mStoryLocation != null) {
            mStoryLocation.getStoryLocationEntity().ifPresent(storyLocationInfo -> {
                if (!TextUtils.isEmpty(storyLocationInfo.getTitle())
                        || !TextUtils.isEmpty(storyLocationInfo.getSubTitle())) {
                    setLocationDataToText(storyLocationInfo.getTitle(), storyLocationInfo.getSubTitle());
                }
            });
        }
    }

    private void updateBottomViewLayout(View view) {
        // Only the bottom options layout is padded for the navigation bar.
        if (mIsShowOptionsAtBottom) {
            NavigationBarUtil.updateViewBottomPadding(getActivity(),
                    view.findViewById(R.id.video_editor_options_layout_bottom), DEFAULT_PADDING_VALUE);
        }
    }

    private SpannableString getCaptionEmoticonTextString(String captionTextString) {
        return EmoticonsKeyboard.formatSpanableStr(getActivity(), mCaptionTextView, captionTextString,
                AppUtils.getEmojiImgScale());
    }

    /**
     * With isDialogCheck the full text is shown and the input dialog opened; otherwise the caption
     * is collapsed after layout, when the view's measured width is known.
     */
    private void setCaptionText(String originalString, boolean isDialogCheck) {
        if (isDialogCheck) {
            mCaptionTextView.setText(getCaptionEmoticonTextString(originalString));
            showCaptionInputDialog(originalString);
        } else {
            mCaptionTextView.post(() -> {
                String captionText = originalString;
                // A multi-line caption is collapsed to its first line; "Hello\nworld" becomes
                // "Hello" with nextlinePos 5.
                int nextlinePos = captionText.indexOf(System.lineSeparator());
                if (nextlinePos != -1) {
                    captionText = captionText.substring(DEFAULT_PADDING_VALUE, nextlinePos);
                }
                int strWidth = StoryUtils.measureTextWidth(getContext(), mCaptionTextView, originalString);
                int measuredWidth = mCaptionTextView.getMeasuredWidth();
                int cutOffLocation = StoryUtils.calculateCutOffIndex(getContext(), mCaptionTextView, captionText,
                        getCaptionExpandHint());
                // Three cases: text as wide as the view or wider is cut at the computed cut-off
                // with an ellipsis; one line that fits keeps its full text, without an ellipsis
                // when text, hint and slack fit; a multi-line caption that fits is cut at its
                // first line break, as in "Hello… " followed by the hint.
                if (strWidth >= measuredWidth) {
                    setCollapsedCaption(captionText, cutOffLocation, originalString, false);
                } else if (nextlinePos == -1) {
                    int strRestWidth = StoryUtils.measureTextWidth(getContext(), mCaptionTextView, originalString);
                    int ellipsisWidth =
                            StoryUtils.measureTextWidth(getContext(), mCaptionTextView, getString(R.string.st_edit_caption_text));
                    setCollapsedCaption(captionText, cutOffLocation, originalString,
                            (strRestWidth + ellipsisWidth + ELLIPSE_LENGTH) < measuredWidth);
                } else {
                    setCollapsedCaption(captionText, nextlinePos, originalString, false);
                }
            });
        }
    }

    /**
     * Ellipsis, space and the localized expand label; passed to calculateCutOffIndex so the cut
     * leaves room for what is appended.
     */
    private String getCaptionExpandHint() {
        return '\u2026' + " " + getString(R.string.st_edit_caption_text);
    }

    private void setCollapsedCaption(String collapsedTextString, int nTextMaxLength, String originalTextString,
                                     boolean bFullString) {
        // The movement method is what makes the clickable spans react to taps.
        mCaptionTextView.setMovementMethod(ExpandTipMovementMethod.getInstance());
        SpannedString expandTipString = getCollapsedCaption(collapsedTextString, nTextMaxLength, originalTextString,
                bFullString);
        mCaptionTextView.setText(expandTipString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Builds the prefix only when the cut index is within the collapsed text; an empty text or an
     * index past its end leaves just the hint.
     */
    private SpannedString getCollapsedCaption(String collapsedTextString, int nTextMaxLength,
                                              String originalTextString, boolean bFullString) {
        SpannableStringBuilder spanTextBuilder = new SpannableStringBuilder();
        if (collapsedTextString != null && collapsedTextString.length() > 0
                && nTextMaxLength <= collapsedTextString.length()) {
            if (bFullString) {
                spanTextBuilder.append(addCaptionExpandSpan(originalTextString,
                        collapsedTextString.substring(0, nTextMaxLength) + " ", false));
            } else {
                spanTextBuilder.append(addCaptionExpandSpan(originalTextString,
                        collapsedTextString.substring(0, nTextMaxLength) + '\u2026' + " ", false));
            }
        }
        // Only the prefix's characters pass through toString here, so emoticon spans are added
        // afresh and the clickable span that remains is the appended expand hint.
        SpannableString collapsedSpannableString = EmoticonsKeyboard
                .formatSpanableStr(getContext(), mCaptionTextView,
                        spanTextBuilder.toString(), AppUtils.getEmojiImgScale());
        SpannableStringBuilder collapsedSpannableStringBuilder = new SpannableStringBuilder();
        collapsedSpannableStringBuilder.append(collapsedSpannableString);
        collapsedSpannableStringBuilder.append(
                addCaptionExpandSpan(originalTextString, getString(R.string.st_edit_caption_text), true));
        return new SpannedString(collapsedSpannableStringBuilder);
    }

    /**
     * Span click listener of caption expand.
     *
     * @param originalTextString full image caption string
     * @param expandTip string of expand tips
     * @param expanded true if text color is expand state
     * @return Span click listener of caption expand
     */
    private SpannableString addCaptionExpandSpan(String originalTextString, String expandTip, boolean expanded) {
        // Tapping the span marks the caption as being edited and opens the dialog with the full
        // original text; expanded picks the hint color instead of the caption color.
        SpannableString spanText = new SpannableString(expandTip);
        NoDuplicateSpannableClick spanClick = new NoDuplicateSpannableClick() {
            @Override
            public void onNormalClick(View widget) {
                mIsCaptionEditClicked = true;
                setCaptionText(originalTextString, true);
            }

            @Override
            public void onDuplicateClick() {
                // empty
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                if (expanded) {
                    ds.setColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()),
                            R.color.emui_text_secondary_inverse));
                } else {
                    ds.setColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()),
                            R.color.st_caption_text_color));
                }
                // Underlining is turned off so the span looks like plain colored text.
                ds.setUnderlineText(false);
            }
        };
        spanText.setSpan(spanClick, 0, spanText.length(), 0);
        return spanText;
    }

    /**
     * Click limiting is delegated to StoryEditorActivity; under any other host no click counts as
     * a duplicate.
     */
    private boolean isDuplicateClick() {
        if (mContext != null && mContext instanceof StoryEditorActivity) {
            return ((StoryEditorActivity) mContext).isLimitClick();
        }
        return false;
    }

    private void deleteVideoAfterEdit(String deletePath) {
        // The delete runs on the executor and only after the first edit was accepted; an invalid
        // path is left alone.
        if (CommonUtils.isValidVideo(deletePath) && !mIsVideoEditedFirstTime) {
            ThreadExecutor.getInstance().execute(() -> FileUtils.delete(deletePath));
        }
    }

    private void checkForPetalEditApp() {
        mVideoEditTask = new VideoEditQueryTask(this);
        mVideoEditTask.execute();
    }

    /**
     * Any earlier observer is removed first, so only one is registered; the current size and
     * duration limits are copied into the new one.
     */
    private void registerVideoEditObserver() {
        if (mContext == null) {
            return;
        }
        try {
            deRegisterVideoEditContentObserver();
            Uri videoUri = Uri.parse("content://com.huawei.videoeditor.provider/exportable");
            mVideoEditContentObserver = new VideoEditContentObserver(new Handler(), this, mMaxVideoSize, mMaxVideoDuration);
            mContext.getContentResolver().registerContentObserver(videoUri, true, mVideoEditContentObserver);
        } catch (SecurityException ex) {
            LogUtils.error(TAG, " Security Exception, video edit observer not set");
            mVideoEditContentObserver = null;
        }
    }

    /**
     * Remove the already registered video edit observer
     */
    private void deRegisterVideoEditContentObserver() {
        // The field keeps the object after unregistering, but its cleared reference makes any
        // notification already queued return early.
        if (mContext != null && mVideoEditContentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mVideoEditContentObserver);
            mVideoEditContentObserver.clearReference();
        }
    }

    private void setViewMargin() {
        // The link card gets the tighter tag margin only when the location card is also visible.
        if (mStoryLocationLayout.getVisibility() == View.VISIBLE
                && mStoryLinkContainer.getVisibility() == View.VISIBLE) {
            StoryCommonUtil.setViewMarginBottom(mStoryLinkContainer, bottomMarginTag);
        } else {
            StoryCommonUtil.setViewMarginBottom(mStoryLinkContainer, bottomMargin);
        }
    }

    private void setDeviceInfo() {
        // setCurrentDeviceInfo refreshes the device views; after a pause, the checkbox is then set
        // back to what it was before pausing.
        setCurrentDeviceInfo();
        if (mIsScreenPaused) {
            mIsScreenPaused = false;
            mDeviceCheckBoxSelection.setChecked(mIsCheckBoxClicked);
        }
    }

    private void initLimitOptions(Bundle bundle) {
        // Keys must match what the caller puts in the arguments; missing keys fall back to 500 and
        // 60000 ms.
        mMaxVideoSize = BundleHelper.getLong(bundle, "MAX_VIDEO_SIZE", STORY_VIDEO_SIZE_LIMIT);
        mMaxVideoDuration = BundleHelper.getLong(bundle, "MAX_VIDEO_DURTION", 60000L);

        isMomentEditor = BundleHelper.getBoolean(bundle, "is_moment_editor", false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The editor support query starts once the view exists, because its result shows or hides
        // the edit button.
        checkForPetalEditApp();
    }

    /**
     * Update the mute button on tapping the mute button
     */
    private void updateVolumeSelector() {
        // The extra records the mute flag; muting silences the player, while unmuting applies the
        // system music volume and may resume playback.
        mStoryMediaEntityExtra.setMute(isVolumeMuted);
        if (isVolumeMuted) {
            closeVolume();
            mVolumeControlBtn.setImageResource(R.mipmap.ic_st_edit_story_volume_mute);
        } else {
            openVolume();
            mVolumeControlBtn.setImageResource(R.mipmap.ic_st_edit_story_volume_unmute);
        }
    }

    /**
     * Method called for click events on views and Handles click event on different views
     *
     * @param view View that recieved the click event
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // A view without a tag yields "null", which matches no case and falls through to
        // handleOnClickEx and then does nothing.
        String tag = String.valueOf(view.getTag());
        switch (tag) {
            case TAG_VOLUME_MUTE:
                // Each tap on the volume button flips the mute state and then applies it.
                isVolumeMuted = !isVolumeMuted;
                updateVolumeSelector();
                break;
            case TAG_IMAGE_BACK:
                backPressHandled();
                break;
            case TAG_VIDEO_LOCATION_ADDRESS:
                handleLocationClick();
                break;
            case TAG_VIDEO_LOCATION:
                eventWithLocationClick();
                break;
            case TAG_VIDEO_LOCATION_CLOSE:
                handleLocationClose();
                break;
            case TAG_LINK_ADD:
                // An analytics event is logged for adding a link, but not for tapping an existing
                // link card.
                HaHelper.onEvent("7145");
                showLinkPopupDialog();
                break;
            case LINK_TEXT_TAG:
            case LINK_IMAGE_TAG:
                showLinkPopupDialog();
                break;
            case LINK_REMOVE_TAG:
                // Clearing the link empties the template url, cancels any pending title fetch and
                // hides the card.
                setStorySharedUrlValue("");
                hideShowLinkCardView(View.GONE);
                break;
            default:
                handleOnClickEx(tag);
                break;
        }
    }

    private void handleOnClickEx(@NonNull String tag) {
        switch (tag) {
            case TAG_VIDEO_EDIT:
                handleVideoEditOnClick(mMediaEntity.getPath());
                break;
            case CHECKBOX_DEVICE_TAG:
                setCheckBoxSelection();
                break;
            default:
                break;
        }
    }

    private void handleVideoEditOnClick(String path) {
        // When the user chose not to be reminded, the editor opens directly; otherwise the switch
        // dialog asks first.
        if (StoryUtils.isDoNotRemindForVideoEdit(mContext)) {
            launchPetalEdit(path);
        } else {
            showPetalEditAppSwitchDialog(path);
        }
    }

    private void launchPetalEdit(String path) {
        // Launching needs a non-duplicate click, a supported editor, a valid video and an attached
        // fragment.
        if (isDuplicateClick() || !mIsDirectConnectionSupport) {
            LogUtils.info(TAG, "duplicate click or does not support petal edit");
            return;
        }
        if (!CommonUtils.isValidVideo(path)) {
            LogUtils.error(TAG, "video path is not valid, hence return");
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The button is disabled for PLAY_INTERVAL ms to absorb repeated taps while the editor
        // starts.
        mVideoEdit.setClickable(false);
        runOnUiThreadDelay(() -> mVideoEdit.setClickable(true), PLAY_INTERVAL);
        // The observer is registered before the editor starts, so an export that arrives quickly
        // is not missed.
        registerVideoEditObserver();
        ThreadExecutor.getInstance().execute(() -> {
            HaHelper.onEvent("7150");
            Intent intent = new Intent();
            intent.putExtra(CALLING_PACKAGE, mContext.getPackageName());
            intent.putExtra(SOURCE, IS_NORMAL);
            intent.putExtra(LIMIT_TIME_LENGTH, mMaxVideoDuration);
            // The toast text is given in seconds: 60000 ms becomes "60".
            intent.putExtra(TOAST_CONTENT, getString(R.string.ms_toast_video_cannot_exceed_time,
                    mMaxVideoDuration / SECOND_TO_MILLISECOND + ""));
            intent.setClassName("com.huawei.videoeditor", PETAL_EDIT_LAUNCHER_ACTIVITY);
            Uri uri = Uri.parse(PETAL_APP_SCHEME + path.replace(PATH_SEPERATOR, ENCODED_PATH_SEPERATOR) + MEDIA_TYPE);
            ArrayList<Uri> uriList = new ArrayList<>(LIST_SIZE);
            uriList.add(uri);
            intent.putParcelableArrayListExtra(INPUT_FILE_PATH, uriList);
            intent.setAction(PETAL_APP_ACTION);
            // If no activity can be started, the observer is removed again since no result will
            // come.
            ActivityHelper.startActivity(mContext, intent, () -> {
                LogUtils.info(TAG, "unable to launch petal edit app.");
                deRegisterVideoEditContentObserver();
            });
        });
    }

    private void stopAndRelease() {
        if (mMediaPlayer == null) {
            return;
        }
        // Stop is called only while playing; release runs in finally so the player is freed even
        // when stop throws.
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (IllegalStateException ex) {
            LogUtils.error(TAG, "stopAndRelease: IllegalStateException");
        } finally {
            mMediaPlayer.release();
            // Nulling the field makes playVideo, openVolume and closeVolume no-ops until
            // setVideoResource creates a new player.
            mMediaPlayer = null;
        }
    }

    /**
     * Set the device information to current device
     */
    private void setCurrentDeviceInfo() {
        StoryDeviceInfoHelper.setCurrentDeviceInfo(mContext, mDeviceName, mDeviceCheckBoxSelection, mTemplateModel);
    }

    private void setCheckBoxSelection() {
        if (mDeviceCheckBoxSelection == null || mTemplateModel == null) {
            return;
        }
        // Toggles the checkbox; each setChecked call also triggers onCheckedChanged, which writes
        // the same device name or empty string.
        boolean isChecked = mDeviceCheckBoxSelection.isChecked();
        mCheckedDeviceName = true;
        if (!isChecked) {
            mDeviceCheckBoxSelection.setChecked(true);
            mTemplateModel.setDeviceName(StoryDeviceInfoHelper.getDeviceName(mContext));
        } else {
            mDeviceCheckBoxSelection.setChecked(false);
            mTemplateModel.setDeviceName("");
        }
    }

    public void openVolume() {
        if (mMediaPlayer == null) {
            return;
        }
        AudioManager audioManager = mContext.getSystemService(AudioManager.class);
        if (audioManager != null) {
            int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The player volume is the share of the music stream's maximum, for example 7 of 15
            // gives about 0.47 on both channels.
            float volume = (float) currVolume / maxVolue;
            mMediaPlayer.setVolume(volume, volume);
            // Setting the volume also starts playback, so unmuting resumes a paused video; in the
            // background the volume is only stored, and playback starts again on resume.
            if (isResumed()) {
                Optional.ofNullable(mMediaPlayer).ifPresent(MediaPlayer::start);
            }
        }
    }

    public void closeVolume() {
        // Muting only sets both channels to 0; the video keeps playing silently.
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0, 0);
        }
    }

    public boolean isPlaying() {
        return (mMediaPlayer != null) && mMediaPlayer.isPlaying();
    }

    private void backPressHandled() {
        if (isDuplicateClick()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        // Only a StoryEditorActivity host is handled: with no changes the thumbnail is deleted and
        // the activity confirms; otherwise a discard dialog is shown, the moment or story variant
        // depending on isMomentEditor.
        if (activity instanceof StoryEditorActivity) {
            StoryEditorActivity storyEditorActivity = (StoryEditorActivity) activity;
            if (!isShowDiscardDialog()) {
                deleteThumbnail();
                storyEditorActivity.onConfirm();
            } else {
                if (isMomentEditor) {
                    storyEditorActivity.showMomentDiscardDialog();
                } else {
                    storyEditorActivity.showStoryDiscardDialog();
                }
            }
        }
    }

    /**
     * Delete the thumbnail path of the video entity
     */
    public void deleteThumbnail() {
        // Only thumbnails under the story data path are deleted.
        if (StoryUtils.isValidStoryDataPath(mMediaEntity.getThumbPath())) {
            FileUtils.delete(mMediaEntity.getThumbPath());
        }
    }

    /**
     * Returns if the discard dialog is to be shown
     *
     * @return if discard dialog is to be shown
     */
    public boolean isShowDiscardDialog() {
        boolean isCaptionEntered = !TextUtils.isEmpty(mTemplateModel.getTemplateText());
        boolean isShareUrlAdded = !TextUtils.isEmpty(mTemplateModel.getShareUrl());
        boolean isLocationAdded = !TextUtils.isEmpty(mTemplateModel.getLocationData());
        // Any one change makes the dialog necessary, for example a muted video with nothing else
        // added returns true.
        return isCaptionEntered || isShareUrlAdded || isLocationAdded || isVolumeMuted || mCheckedDeviceName
                || mIsVideoEdited;
    }

    private void handleLocationClose() {
        mStoryLocationLayout.setVisibility(View.GONE);
        // Clearing writes an empty string to the template and resets the map to 0.0, 0.0.
        setLocationData(null);
        if (mStoryLocation != null) {
            mStoryLocation.setDefaultMapInitialization(0.0, 0.0);
        }
        // With the location card gone, a visible link card goes back to the normal bottom margin.
        if (mStoryLinkContainer.getVisibility() == View.VISIBLE) {
            StoryCommonUtil.setViewMarginBottom(mStoryLinkContainer, bottomMargin);
        }
    }

    private void showPetalEditAppSwitchDialog(String path) {
        // The dialog checkbox starts checked each time; onConfirm saves its latest state before
        // launching.
        mIsDialogCheckboxChecked = true;
        AppSwitchDialog.Listener listener = new AppSwitchDialog.Listener() {
            @Override
            public void onCheckClick(boolean isDialogCheckboxChecked) {
                mIsDialogCheckboxChecked = isDialogCheckboxChecked;
            }

            @Override
            public void onConfirm() {
                StoryUtils.saveDoNotRemindForVideoEdit(mContext, mIsDialogCheckboxChecked);
                launchPetalEdit(path);
            }

            @Override
            public void onCancel() {
                // callback of showing petal edit dialog
            }
        };
        AppSwitchDialog.showDialog(getParentFragmentManager(), "video_edit", listener);
    }

    /**
     * No title is passed; the confirm button's label is the edit string, and confirming goes
     * through handleVideoEditOnClick for the rejected path.
     */
    private void showErrorDialog(String message, String path) {
        String[] dialogTexts = new String[] {
            null, message, getString(R.string.msg_dialog_edit_btn), getString(R.string.st_edit_story_cancel)
        };
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                handleVideoEditOnClick(path);
            }

            @Override
            public void onCancel() {
                // click cancel, do nothing
            }
        };
        Optional.ofNullable(getActivity()).ifPresent(activity -> GeneralAlertDialogFragment.showDialog(dialogTexts,
                activity.getSupportFragmentManager(), listener));
    }

    /**
     * Returns true if the video is edited using Petal Edit
     *
     * @return boolean value
     */
    public boolean isModifiedByPetal() {
        return this.mIsVideoEdited;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending delayed video load is cancelled so it cannot start playback while paused.
        mMainHandler.removeCallbacks(mSetVideoResourceTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        if (mDeviceCheckBoxSelection != null) {
            // The checkbox state is saved so setDeviceInfo can restore it on the next resume.
            mIsScreenPaused = true;
            mIsCheckBoxClicked = mDeviceCheckBoxSelection.isChecked();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The one-shot layout listener is re-added so the root bounds, and with them the location
        // text width, are measured again.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        updateLocationView();
        if (mCaptionTextView != null) {
            // The caption view goes back to full width and the caption is collapsed again for the
            // new width.
            ViewGroup.LayoutParams layoutParams = mCaptionTextView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mCaptionTextView.setLayoutParams(layoutParams);
            mCaptionTextView.requestLayout();
            if (!TextUtils.isEmpty(mTemplateModel.getTemplateText())) {
                mUnderLineView.setVisibility(View.GONE);
                setCaptionText(mTemplateModel.getTemplateText(), false);
            } else {
                mUnderLineView.setVisibility(View.VISIBLE);
            }
        }
        if (getView() != null) {
            NavigationBarUtil.updateViewBottomMargin(getActivity(), getView().findViewById(R.id.guideline_container),
                    AppUtil.dpToPixel(69.0F, mContext));
            updateBottomViewLayout(getView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An invalid video path shows an error toast and finishes the activity if it is still
        // active; otherwise setup continues.
        if (!CommonUtils.isValidVideo(mMediaEntity.getPath())) {
            LogUtils.error(TAG, "Invalid video, unable to play in editor");
            Activity activity = getActivity();
            if (ActivityHelper.isActivityActive(activity)) {
                HiToast.makeHiText(activity, R.string.st_publish_video_error_msg, Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            }
        }
        // When IS_SM_PLATFORM is set, loading is delayed by TIME_INTERVAL ms through the main
        // handler so onPause can cancel it.
        if (CaptureUtils.IS_SM_PLATFORM) {
            runOnUiThreadDelay(mSetVideoResourceTask, TIME_INTERVAL);
        } else {
            setVideoResource();
        }
        showTips();
        setDeviceInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mNavigationBarObserver != null && getActivity() != null) {
            NavigationBarUtil.registerObserver(getActivity(), mNavigationBarObserver);
            onNavigationBarChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "onStop: ");
        if (mNavigationBarObserver != null && getActivity() != null) {
            NavigationBarUtil.unRegisterObserver(getActivity(), mNavigationBarObserver);
        }
        // The link dialog is dismissed allowing state loss, because state may already have been
        // saved by the time onStop runs.
        if (mDialogFragment != null && getActivity() != null && mDialogFragment.isVisible()) {
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
    }

    /**
     * Method called when the size of the video changed; rescales the texture view
     *
     * @param mediaPlayer MediaPlayer
     * @param width of the video
     * @param height of the video
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        updateTextureViewSize();
    }

    /**
     * TextureView stretches the video over the whole view; preScale by video size over view size
     * returns it to its own proportions around the centre, then postScale by the smaller
     * view-over-video ratio fits it inside.
     */
    private void updateTextureViewSize() {
        if (mMediaPlayer == null) {
            return;
        }
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();

        float viewWidth = mVideoView.getWidth();
        float viewHeight = mVideoView.getHeight();

        // Nothing is done until both the video size and the view size are known and positive.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        RectF srcRect = new RectF(0, 0, viewWidth, viewHeight);

        float focusX = srcRect.centerX();
        float focusY = srcRect.centerY();

        matrix.preScale((float) videoWidth / viewWidth, (float) videoHeight / viewHeight, focusX, focusY);
        // Example: view 1080x1920 and video 1920x1080 give a prescale of 1.78 by 0.5625, then a
        // factor of min(0.5625, 1.78) = 0.5625, so the frame shows as 1080x607.5, centred with
        // bars above and below.
        float factor = MathUtils.min((viewWidth) / videoWidth, viewHeight / videoHeight);
        matrix.postScale(factor, factor, focusX, focusY);

        mVideoView.setTransform(matrix);
        mVideoView.postInvalidate();
    }

    @SuppressLint("CustomMediaPlayer")
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Playback restarts from 0; if the player does not exist yet, playVideo returns and
        // setVideoResource starts it later with this surface.
        mSurface = new Surface(surface);
        playVideo(true);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The old Surface is released before wrapping the texture again, and playVideo(false)
        // keeps the current position.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surface);
        playVideo(false);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mSurface != null) {
            mSurface.release();
        }
        // Returning true lets the TextureView release the SurfaceTexture; the player is released
        // too, so the next resume builds a new one.
        mSurface = null;
        stopAndRelease();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // not implemented
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A position saved by playVideo(false) is applied once, then cleared so the next load
        // starts from 0.
        if (mCurrentPosition != -1) {
            try {
                mMediaPlayer.seekTo(mCurrentPosition);
                mCurrentPosition = -1;
            } catch (IllegalStateException ex) {
                LogUtils.error(TAG, "onPrepared: exception");
            }
        }
        mVideoView.setVisibility(View.VISIBLE);
        // A prepared video is what enables publishing.
        preparePublishButton(true);
        Optional.ofNullable(mMediaPlayer).ifPresent(MediaPlayer::start);
    }

    /**
     * The publish button is changed only under an active StoryEditorActivity.
     */
    private void preparePublishButton(Boolean showOrHidePublishButton) {
        FragmentActivity activity = getActivity();

        if (activity instanceof StoryEditorActivity) {
            StoryEditorActivity storyEditorActivity = (StoryEditorActivity) activity;
            if (ActivityHelper.isActivityActive(storyEditorActivity)) {
                storyEditorActivity.setPublishEnableOrDisable(showOrHidePublishButton);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.info(TAG, "Error loading video in editor");
        if (CaptureUtils.IS_SM_PLATFORM) {
            stopAndRelease();
        }
        // Returning false reports the error as unhandled, which per the MediaPlayer contract leads
        // to the completion callback, a no-op here.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // not implemented
    }

    /**
     * sets the video resource based on the media entity path
     *
     */
    private void setVideoResource() {
        // The player is created once and reused; the entity's current path, which is the edited
        // file after an edit, is copied into mPath.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        if (mMediaEntity != null) {
            mPath = mMediaEntity.getPath();
            if (!TextUtils.isEmpty(mPath)) {
                playVideo(true);
            }
        }
    }

    /**
     * Nothing is played until the player exists; a restart starts at 0, otherwise the current
     * position is kept for onPrepared.
     */
    private void playVideo(boolean isRestart) {
        if (mMediaPlayer == null) {
            return;
        }
        if (isRestart) {
            mCurrentPosition = -1;
        } else {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
        }
        try {
            // Reset puts the player back to idle, so the whole configuration is applied again on
            // every load.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnInfoListener(this);
            // prepare is synchronous; the duration is read right after, so getVideoDuration stays
            // 0 until a load succeeds.
            mMediaPlayer.prepare();
            mDuration = mMediaPlayer.getDuration();
        } catch (IOException | IllegalStateException ex) {
            LogUtils.error(TAG, "play: exception");
        }
    }

    private void showTips() {
        FragmentActivity activity = getActivity();
        if (activity instanceof StoryEditorActivity) {
            ((StoryEditorActivity) activity).showTip();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking stores the device name in the template and unchecking stores an empty string;
        // either way the change counts for the discard dialog.
        if (isChecked) {
            mDeviceCheckBoxSelection.setChecked(true);
            mTemplateModel.setDeviceName(StoryDeviceInfoHelper.getDeviceName(mContext));
        } else {
            mDeviceCheckBoxSelection.setChecked(false);
            mTemplateModel.setDeviceName("");
        }
        mCheckedDeviceName = true;
    }

    private void runOnUiThreadDelay(Runnable task, long deplay) {
        // Work posted here can be cancelled through mMainHandler; onPause does so for the video
        // load task.
        mMainHandler.postDelayed(task, deplay);
    }

    /**
     * The host's publish panel follows the caption panel's visibility, but only under an active
     * StoryEditorActivity.
     */
    private void preparePublishViewVisibility(int visibility) {
        FragmentActivity activity = getActivity();
        if (activity instanceof StoryEditorActivity) {
            StoryEditorActivity storyEditorActivity = (StoryEditorActivity) activity;
            if (ActivityHelper.isActivityActive(storyEditorActivity)) {
                storyEditorActivity.hideShowCaptionPublishPanel(visibility);
            }
        }
    }

    private void showCaptionInputDialog(String captionText) {
        if (!ActivityHelper.isActivityActive(getActivity())) {
            return;
        }
        // The other overlays are hidden and a dark layer shown while the dialog is open;
        // onCaptionInputDone and onCaptionInputDiscard undo both.
        hideOrShowBackgroundViews(View.GONE);
        CaptionInputDialogFragment captionFragment = CaptionInputDialogFragment.newInstance(this);
        captionFragment.setBackgroundView(mInputBarBgView);
        mTransparentView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("CAPTION_TEXT", captionText);
        captionFragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        captionFragment.show(transaction, TAG_FRAGMENT_CAPTIONS);
    }

    @Override
    public void onCaptionInputDone(String captionText) {
        showCaptionLayout(true);
        mIsCaptionEditClicked = false;
        // The entered text becomes the caption; an empty result puts the input field back.
        mTemplateModel.setTemplateText(captionText);
        fadeAndHideView(mTransparentView);
        if (!TextUtils.isEmpty(captionText)) {
            mUnderLineView.setVisibility(View.GONE);
            mCaptionsTextLayout.setVisibility(View.VISIBLE);
            mCaptionInputEditText.setVisibility(View.GONE);
            mCaptionInputEditText.getDelegateEditText().setVisibility(View.GONE);
            setCaptionText(captionText, false);
        } else {
            mUnderLineView.setVisibility(View.VISIBLE);
            mCaptionTextView.setText("");
            mCaptionsTextLayout.setVisibility(View.GONE);
            mCaptionInputEditText.setVisibility(View.VISIBLE);
            mCaptionInputEditText.getDelegateEditText().setVisibility(View.VISIBLE);
        }
        hideOrShowBackgroundViews(View.VISIBLE);
    }

    @Override
    public void onCaptionInputDiscard() {
        showCaptionLayout(true);
        mIsCaptionEditClicked = false;
        // Discarding leaves the template unchanged and rebuilds the view from the text it
        // currently shows.
        String captionString = mCaptionTextView.getText().toString();
        fadeAndHideView(mTransparentView);
        if (!TextUtils.isEmpty(captionString)) {
            mUnderLineView.setVisibility(View.GONE);
            mCaptionsTextLayout.setVisibility(View.VISIBLE);
            mCaptionInputEditText.setVisibility(View.GONE);
            mCaptionInputEditText.getDelegateEditText().setVisibility(View.GONE);
            setCaptionText(captionString, false);
        } else {
            mUnderLineView.setVisibility(View.VISIBLE);
            mCaptionsTextLayout.setVisibility(View.GONE);
            mCaptionInputEditText.setVisibility(View.VISIBLE);
            mCaptionInputEditText.getDelegateEditText().setVisibility(View.VISIBLE);
        }
        hideOrShowBackgroundViews(View.VISIBLE);
    }

    /**
     * Fade view gradually to hide.
     *
     * @param view Hide view.
     */
    private void fadeAndHideView(View view) {
        if (null == view) {
            return;
        }

        // The layer fades out over the system's short animation time.
        Resources resources = mContext.getResources();
        final int animDuration = resources.getInteger(android.R.integer.config_shortAnimTime);

        MsgAnimUtils.fadeOut(view, animDuration, new MsgAnimUtils.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                super.onAnimationEnd();
                // After hiding, alpha is set back to 1, so the next time the layer is shown it is
                // fully opaque; cancel does the same.
                view.setVisibility(View.GONE);
                view.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel() {
                super.onAnimationCancel();
                view.setVisibility(View.GONE);
                view.setAlpha(1.0f);
            }
        });
    }

    @Override
    public void onNavigationBarChanged() {
        if (getView() == null) {
            return;
        }
        // Bottom margin and padding are re-applied whenever the navigation bar changes.
        NavigationBarUtil.updateViewBottomMargin(getActivity(), getView().findViewById(R.id.guideline_container),
                AppUtil.dpToPixel(69.0F, mContext));
        updateBottomViewLayout(getView());
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (getView() == null) {
            return;
        }
        NavigationBarUtil.updateViewBottomMargin(getActivity(), getView().findViewById(R.id.guideline_container),
                AppUtil.dpToPixel(69.0F, mContext));
        updateBottomViewLayout(getView());
        // In multi-window mode the link title is cut again to the new width and the status-bar
        // insets are applied again.
        if (mShareUrlTitle != null) {
            updateUrlTextView(getSharedUrlTitle());
        }
        UiUtils.fitStatusBar(getView().findViewById(R.id.img_back_layout), getActivity());
        UiUtils.fitStatusBar(getView().findViewById(R.id.video_editor_options_layout), getActivity());
    }

    /**
     * Shows the url layout based on the boolean value
     *
     * @param isVisible whether it is visible or not
     */
    private void showUrlLayout(boolean isVisible) {
        // The link card is shown only when asked for and a url exists.
        if (isVisible && !TextUtils.isEmpty(getStorySharedUrlValue())) {
            mStoryLinkContainer.setVisibility(View.VISIBLE);
        } else {
            mStoryLinkContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the location layout based on the boolean value and the template's location data
     *
     * @param isVisible whether it is visible or not
     */
    private void showLocationLayout(boolean isVisible) {
        // The location card is shown only when asked for and the template holds location data; its
        // text is then laid out again.
        if (isVisible && mTemplateModel != null && !TextUtils.isEmpty(mTemplateModel.getLocationData())) {
            mStoryLocationLayout.setVisibility(View.VISIBLE);
            updateLocationView();
        } else {
            mStoryLocationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the background views based on the visibility value
     *
     * @param visibility View.VISIBLE to show, View.GONE to hide
     */
    public void hideOrShowBackgroundViews(int visibility) {
        // Only VISIBLE and GONE toggle the caption, location and link cards; other values change
        // just the back button and the options.
        mBackImg.setVisibility(visibility);
        mVideoEditorOptionsLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            showCaptionLayout(true);
            showLocationLayout(true);
            showUrlLayout(true);
        } else if (visibility == View.GONE) {
            showCaptionLayout(false);
            showLocationLayout(false);
            showUrlLayout(false);
        } else {
            LogUtils.info(TAG, "No other options to handle");
        }
    }

    private void handleLocationClick() {
        if (isDuplicateClick()) {
            return;
        }
        // Check location permission before choosing a location
        if (mStoryLocation != null) {
            mStoryLocation.checkWithLocationPermission(this);
        }
    }

    private void eventWithLocationClick() {
        // Logs an analytics event and then follows the same path as tapping the location card.
        HaHelper.onEvent("7144");
        handleLocationClick();
    }

    /**
     * Fetches the location name and location address and set it into location data
     *
     * @param locationData the location entity object
     */
    public void setLocationData(StoryLocationEntity locationData) {
        if (locationData == null) {
            // An empty string marks no location; otherwise the entity is stored as JSON.
            mTemplateModel.setLocationData("");
        } else {
            mTemplateModel.setLocationData(JsonUtils.toJson(locationData));
        }
    }

    /**
     * Set the location title and subtitle in text format for location name and location address
     *
     * @param storyLocationTitle name of the location
     * @param storyLocationSubTitle address of the location
     */
    public void setLocationDataToText(String storyLocationTitle, String storyLocationSubTitle) {
        if (mLocationHolder == null || mStoryLocation == null) {
            return;
        }
        // Before the first layout pass the rect is empty and the holder keeps its previous width.
        if (!mRootViewRect.isEmpty()) {
            mLocationHolder.setTotalWidth(mRootViewRect.right);
        }
        mStoryLocation.setTitleAndSubtitle(mLocationHolder, storyLocationTitle, storyLocationSubTitle);
    }

    private void updateUrlTextView(String title) {
        setSharedUrlTitle(title);
        // Without a title, the default link label is shown in upper case.
        if (TextUtils.isEmpty(title)) {
            // If the url title is empty, show the default link text
            mShareUrlTitle.setText(getString(R.string.st_edit_link_view).toUpperCase(Locale.ROOT));
        } else {
            mShareUrlTitle.setText(title);
            // Posted so that the final width of the title view is known
            mShareUrlTitle.post(() -> {
                int maxWidth = mShareUrlTitle.getMaxWidth();
                int length = NumericUtils.convertFloatToInt(mShareUrlTitle.getPaint().measureText(title));
                // A title wider than the view's maximum width is cut and given an ellipsis; a
                // cut-off index past the title's length leaves the text untouched.
                if (length >= maxWidth && title.length() > 0) {
                    int cutOffLocation = StoryUtils.calculateCutOffIndex(mContext, mShareUrlTitle, title, "\u2026", maxWidth);
                    if (cutOffLocation > title.length()) {
                        return;
                    }
                    String titleCutOff = title.substring(0, cutOffLocation) + '\u2026';
                    mShareUrlTitle.setText(titleCutOff);
                } else {
                    mShareUrlTitle.setText(title);
                }
            });
        }
    }

    /**
     * Creates the location holder and binds the location views to it.
     */
    private void createLocationHolder() {
        // No holder is made when location is disabled, and setLocationDataToText then does
        // nothing.
        if (StoryCommonUtil.isLocationDisabled()) {
            return;
        }
        mLocationHolder = new LocationHolder(mContext);
        mLocationHolder.setLayoutViews(mStoryLocationLayout, mStoryLinkContainer);
        mLocationHolder.setLocationViews(mLocationTitle, mLocationSubtitle, mLocationConnector);
    }

    private String getDialogMessageForVideoDuration() {
        // With 60000 ms the limit is 60, used both to choose the plural form and as the shown
        // number.
        return getString(R.string.msg_new_video_saved,
                getResources().getQuantityString(R.plurals.msg_video_duration_exceed,
                        (int) (mMaxVideoDuration / TIME_INTERVAL),
                        (mMaxVideoDuration / TIME_INTERVAL) + ""));
    }

    private String getDialogMessageForVideoSize() {
        // The size limit in mMaxVideoSize is formatted by SelectUtils.formatSize.
        return getString(R.string.msg_new_video_saved,
                getString(R.string.msg_video_size_exceed, SelectUtils.formatSize(mMaxVideoSize)));
    }

    private void updateRootViewRect() {
        Rect viewRect = new Rect();
        mRootView.getGlobalVisibleRect(viewRect);
        // An empty rect keeps the previous bounds, but the listener is removed either way, so only
        // the first layout after registration is measured.
        if (!viewRect.isEmpty()) {
            mRootViewRect = viewRect;
            updateLocationView();
        }
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private void updateLocationView() {
        // Re-lays the current location text only when the card is visible, using the latest root
        // width.
        if (mStoryLocationLayout.getVisibility() == View.VISIBLE) {
            setLocationDataToText(mLocationTitle.getText().toString(), mLocationSubtitle.getText().toString());
        }
    }

    /**
     * Get the value for the shared url which was added
     *
     * @return shared url value
     */
    public String getStorySharedUrlValue() {
        // A null url is turned into "", so callers always receive a string.
        if (TextUtils.isEmpty(mStorySharedUrlValue)) {
            mStorySharedUrlValue = "";
        }
        return mStorySharedUrlValue;
    }

    /**
     * Set the story shared url value which is added by the user
     *
     * @param url shared url value
     */
    public void setStorySharedUrlValue(String url) {
        // Updates both the field and the template, resets the label, and cancels any fetch still
        // running for an earlier url before starting one for a non-empty url.
        mStorySharedUrlValue = url;
        mTemplateModel.setShareUrl(url);
        mShareUrlTitle.setText(getString(R.string.st_edit_link_view).toUpperCase(Locale.ROOT));
        if (mGetUrlTitleAsyncTask != null) {
            mGetUrlTitleAsyncTask.cancel(true);
            mGetUrlTitleAsyncTask = null;
        }
        if (!TextUtils.isEmpty(mStorySharedUrlValue)) {
            executeUrlAsycTask(mStorySharedUrlValue);
        }
    }

    private void executeUrlAsycTask(String url) {
        // The start time lets onGetUrlTitlePostExecute hold the title back until TIME_INTERVAL has
        // passed.
        mStartUrlAsycTime = Calendar.getInstance().getTimeInMillis();
        mGetUrlTitleAsyncTask = new GetUrlTitleAsyncTask(mContext);
        mGetUrlTitleAsyncTask.setListener(VideoEditorFragment.this);
        mGetUrlTitleAsyncTask.execute(url);
    }

    /**
     * Get the value for the shared url title
     *
     * @return shared url title value
     */
    public String getSharedUrlTitle() {
        // A null title is turned into "", so callers always receive a string.
        if (TextUtils.isEmpty(mStorySharedTitle)) {
            mStorySharedTitle = "";
        }
        return mStorySharedTitle;
    }

    /**
     * Set the story shared url title which is added by the user
     *
     * @param url shared url title
     */
    public void setSharedUrlTitle(String url) {
        mStorySharedTitle = url;
    }

    /**
     * Shows or hides the caption and device checkbox layouts
     *
     * @param visibility true: if the view needs to be visible false:if the view needs to be hidden
     */
    public void showCaptionLayout(boolean visibility) {
        if (visibility) {
            // Even when asked to show, the caption and checkbox stay hidden if the panel was
            // turned off in the arguments.
            if (mIsShowPublishAndCaptionPannel) {
                mCaptionsRootLayout.setVisibility(View.VISIBLE);
                mDeviceCheckBoxLayout.setVisibility(View.VISIBLE);
            } else {
                mCaptionsRootLayout.setVisibility(View.GONE);
                mDeviceCheckBoxLayout.setVisibility(View.GONE);
            }
            preparePublishViewVisibility(View.VISIBLE);
        } else {
            mCaptionsRootLayout.setVisibility(View.GONE);
            mDeviceCheckBoxLayout.setVisibility(View.GONE);
            preparePublishViewVisibility(View.GONE);
        }
        updateBottomGradient(visibility);
    }

    /**
     * Set the gradient for preview content
     * @param isShow gradient for preview content
     */
    public void updateBottomGradient(boolean isShow) {
        if (mBottomGradient != null) {
            // Passing 0 removes the gradient background.
            mBottomGradient.setBackgroundResource(isShow ? R.drawable.ic_st_view_bottom_background : 0);
        }
    }

    /**
     * Show url share dialog
     */
    public void showLinkPopupDialog() {
        if (isDuplicateClick() || !AppConfig.getInstance().isSupportStoryUrlFeature()) {
            return;
        }
        // The dialog lives in the child fragment manager, and the instance is kept so onStop can
        // dismiss it.
        FragmentManager fragmentManager = getChildFragmentManager();
        mIsLinkPopupVisibile = true;
        mDialogFragment = LinkShareDialog.showDialog(getStorySharedUrlValue(), fragmentManager,
                new LinkShareDialog.Listener() {
                    @Override
                    public void onChooseComplete(String url) {
                        // The chosen url is applied only when the host is StoryEditorActivity; it
                        // goes through UrlVaildator.getUrl first.
                        if (mContext instanceof StoryEditorActivity) {
                            String finalUrl = UrlVaildator.getUrl(url);
                            setStorySharedUrlValue(finalUrl);
                            hideShowLinkCardView(View.VISIBLE);
                        }
                        mIsLinkPopupVisibile = false;
                    }

                    @Override
                    public void onChooseCancel() {
                        mIsLinkPopupVisibile = false;
                    }

                    @Override
                    public void onDismiss() {
                        mIsLinkPopupVisibile = false;
                    }
                });
    }

    /**
     * Handles the view visibility and function implementation of the link popup based on the visibility value
     *
     * @param visibility the value to check the visibility of the link popup layout
     */
    public void hideShowLinkCardView(int visibility) {
        if (mStoryLinkContainer == null) {
            return;
        }
        // The card appears only when requested and the stored url passes UrlVaildator.isVaildUrl;
        // every other request hides it.
        if (UrlVaildator.isVaildUrl(mStorySharedUrlValue) && visibility == View.VISIBLE) {
            mStoryLinkContainer.setVisibility(View.VISIBLE);
            setViewMargin();
        } else {
            mStoryLinkContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetUrlTitlePostExecute(String title) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A title that arrives 300 ms after the fetch began waits 700 ms more; one that arrives
        // after 1500 ms is shown at once, so titles appear no sooner than TIME_INTERVAL after the
        // fetch starts.
        mDelayUrlAsycTime = currentTime - mStartUrlAsycTime;

        if (mDelayUrlAsycTime < TIME_INTERVAL) {
            mDelayUrlAsycTime = TIME_INTERVAL - mDelayUrlAsycTime;
        } else {
            mDelayUrlAsycTime = 0;
        }
        if (ActivityHelper.isFragmentActive(VideoEditorFragment.this)) {
            mShareUrlTitle.postDelayed(() -> {
                // The fragment is checked again when the delayed post runs, since it may have
                // detached meanwhile.
                if (isAdded()) {
                    updateUrlTextView(title);
                }
            }, mDelayUrlAsycTime);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtils.info(TAG, "onInfo what: " + what);
        // When IS_SM_PLATFORM is set and the video track cannot play, the player is released;
        // returning false marks the info as not handled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING && CaptureUtils.IS_SM_PLATFORM) {
            stopAndRelease();
        }
        return false;
    }


    /**
     * @return the video being edited
     */
    public MediaEntity getMediaEntity() {
        return mMediaEntity;
    }

    /**
     * @return the story's template: text, location and device settings chosen here
     */
    public TemplateModel getTemplateModel() {
        return mTemplateModel;
    }

    /**
     * @return the path of the video played
     */
    public String getVideoPath() {
        // After an accepted edit this is the edited file's path.
        return mPath;
    }

    /**
     * @return the length of the video played, in milliseconds
     */
    public long getVideoDuration() {
        // Set after each successful prepare; 0 before the first one.
        return mDuration;
    }

    /**
     * @return whether the device name is to be shown with the story
     */
    public boolean getDeviceCheckBoxStatus() {
        // False when the checkbox has not been created.
        return mDeviceCheckBoxSelection != null && mDeviceCheckBoxSelection.isChecked();
    }
}
