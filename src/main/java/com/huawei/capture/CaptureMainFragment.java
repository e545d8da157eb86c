/*
 * Hosts the capture screen and routes captured media to a result, an editor or a follow-up
 * activity. In story mode it fills a three-page pager (video, camera, text) and drives the bottom
 * tab carousel from clicks, drags and page changes. Otherwise it swaps child fragments between
 * capture and picture or video preview. Image, video and first-frame events arrive over EventBus
 * and are handled only while the fragment is resumed. Saved or edited media end in commitMedia or
 * saveData, which set the activity result, start the next screen or finish. onCreate must run
 * extractFromIntent first, because every mode check reads the CaptureConfig it loads.
 */
package com.huawei.capture;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.capture.event.ImageAvailableEvent;
import com.huawei.capture.event.VideoAvailableEvent;
import com.huawei.capture.event.VideoFirstFrameEvent;
import com.huawei.capture.listener.BackListener;
import com.huawei.capture.listener.MediaSaveListener;
import com.huawei.capture.listener.StoryCameraStateListener;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.NoOverScrollViewPager;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.browse.MediaEditBrowserActivity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.CaptureAnimHelper;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.StoryTypes;
import com.huawei.utils.VideoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CaptureMainFragment including VideoCaptureFragment/CaptureFragment/CaptureVideoPreviewFragment/PicturePreviewFragment
 */
public class CaptureMainFragment extends Fragment implements BackListener, View.OnClickListener,
    View.OnTouchListener, StoryCameraStateListener,
        NavigationBarChangeListener, CameraSwitchAnimationHelper.SharedBlurDrawableHolder {
    /**
     * Log tag shared with the static nested handler and adapter, which have no fragment instance
     * to take it from.
     */
    private static final String TAG = CaptureMainFragment.class.getSimpleName();

    /**
     * The four tag strings are compared with each carousel view's tag in onClick and onTouch, so
     * the views must carry exactly these strings as tags.
     */
    private static final String CAMERA_TAG = "camera_tag";

    private static final String VIDEO_TAG = "video_tag";

    private static final String TEXT_TAG = "text_tag";

    private static final String CAROUSEL_WRAPPER_TAG = "carousel_wrapper_tag";

    /**
     * Wait in milliseconds before removeFragmentDelay drops fragments that changeFragment hid.
     */
    private static final long DELAY = 300L;

    /**
     * Bundle key for the last camera facing, written to saved state and to the next activity's
     * extras.
     */
    private static final String RECENT_CAMERA_MODE = "RECENT_CAMERA_MODE";
    
    private static final String IS_SUPPORT_LONG_IMAGE = "IS_SUPPORT_LONG_IMAGE";
    
    private static final String MAX_LONG_IMAGE_SIZE = "MAX_LONG_IMAGE_SIZE";

    /**
     * Preference key that records that the story guide dialog has already been shown once.
     */
    private static final String KEY_CREATE_GUIDE_TIP_SHOWN = "create_guide_tips_shown";

    private static final String MAX_IMAGE_SIZE = "MAX_IMAGE_SIZE";

    private static final String MAX_VIDEO_SIZE = "MAX_VIDEO_SIZE";

    /**
     * Extra keys under which size and duration caps are handed to the next activity or the editor;
     * the key strings must stay as they are for the receiver to read them.
     */
    private static final String MAX_VIDEO_DURTION = "MAX_VIDEO_DURTION";

    /**
     * Child fragment tags outside story mode; the preview tags are also saved as
     * RECENT_FRAGMENT_MODE so the right screen comes back after recreation.
     */
    private static final String FRAGMENT_TAG_CAPTURE = "capture_fragment";

    private static final String FRAGMENT_TAG_VIDEO_PREVIEW = "video_preview_fragment";

    private static final String FRAGMENT_TAG_PICTURE_PREVIEW = "picture_preview_fragment";

    private static final String RECENT_FRAGMENT_MODE = "RECENT_FRAGMENT_MODE";

    private static final String VIDEO_ABSOLUTE_PATH = "VIDEO_ABSOLUTE_PATH";

    private static final String PICTURE_ABSOLUTE_PATH = "PICTURE_ABSOLUTE_PATH";

    private static final String MEDIA_RELATIVE_PATH = "MEDIA_RELATIVE_PATH";

    private static final String SOURCE_TYPE = "SOURCE_TYPE";

    /**
     * Caps passed to the editor only when the selection config's edit source is MOMENT_EDIT.
     */
    private static final long MOMENT_VIDEO_SIZE_LIMIT = 300L;

    private static final long MOMENT_VIDEO_MAX_DURATION = 30000L;

    /**
     * Caps passed to the next activity in story mode by dealThoughMode, together with
     * MAX_DURATION.
     */
    private static final long STORY_MAX_SIZE_ALLOWED = 10L;

    private static final long STORY_VIDEO_SIZE_LIMIT = 500L;

    private static final long MAX_DURATION = 60000L;

    /**
     * Delay in milliseconds before the pager pages are refreshed after the multi-window tablet
     * page switch in initViewPager.
     */
    private static final long DELAY_HUNDRED = 100L;

    private static final int TWO = 2;
    
    private static final String KEY_IS_FROM_CONTACTS = "isFormContacts";

    /**
     * Page indexes in the story pager, fixed by the order in which initViewPager adds the
     * fragments: video first, camera second, text third.
     */
    private static final int TEXT = 2;

    private static final int CAMERA = 1;

    private static final int VIDEO = 0;

    /**
     * Story-mode pager; in the other modes it is inflated but set to GONE.
     */
    private NoOverScrollViewPager viewPager;

    /**
     * Bottom carousel container; its margins follow the navigation bar and its visibility gates
     * setIsDarkText.
     */
    private RelativeLayout mBottomRelativeLayoutPager;

    /**
     * Paths of the last recorded video and captured image, kept across recreation through
     * onSaveInstanceState and initSavedInstance.
     */
    private String mVideoPath;

    private String mImagePath;

    /**
     * Restored fragment tag that initFragments uses to decide which screen to show first.
     */
    private String mFragmentMode;

    private CaptureMainFragment.MainPagerAdapter mainPagerAdapter;

    private StoryTextFragment mStoryTextFragment;

    private CaptureFragment mCaptureFragment;

    /**
     * Holds a VideoCaptureFragment; the field is typed as CaptureFragment.
     */
    private CaptureFragment mVideoFragment;

    private PicturePreviewFragment mPicturePreviewFragment;

    private CaptureVideoPreviewFragment mVideoPreviewFragment;

    private ImageView mImDot;

    private boolean mIsDarkText;

    private TextView mTextCapture;

    private TextView mCameraCapture;

    private TextView mVideoCapture;

    /**
     * Latest camera facing reported by the capture fragments; empty until the first report or a
     * story-mode restore.
     */
    private Optional<Boolean> mIsFrontCamera = Optional.empty();

    /**
     * Record latest selected tab -1: no default tab 0: Video tab
     * 1: Camera tab 2: Text tab
     */
    private int mSelectedPage = -1;

    /**
     * Position the carousel was last animated to (0, 1 or 2), -1 if none
     */
    private int mCarouselUpdateToPosition = -1;

    /**
     * The dx along x-axis between x-axis and center of the view at moment
     * when they have started following touch event
     */
    private float dxCamera;

    /**
     * Same drag offset as dxCamera, kept for the text and video tabs.
     */
    private float dxText;

    private float dxVideo;

    /**
     * Record position of three fragments at moment when they have started
     * following the touch
     */
    private float currentCameraX;

    /**
     * Tab positions taken on ACTION_DOWN, put back on ACTION_UP when the drag ends on the tab that
     * was already selected.
     */
    private float currentTextX;

    private float currentVideoX;

    /**
     * Set on ACTION_UP after a real drag so that the click which follows is swallowed once in
     * onClick.
     */
    private boolean isScrolled;

    /*
     * This constant represents minimum threshold for considering it as a valid
     * scroll.
     */
    private static final float SCROLL_THRESHOLD = 10.0f;

    /**
     * Pager page current at ACTION_DOWN, compared on ACTION_UP to tell whether the drag changed
     * the page.
     */
    private int selectedTab;

    /**
     * Raw x of ACTION_DOWN; ACTION_UP compares against it to tell a click from a drag.
     */
    private float xaxis;

    /**
     * Set true when animating selected view division between 2 positions
     * when two views can be seen (at a time) between 0-1 or 1-2. Set false when
     * any one view is visible at 0,1 or 2 position.
     */
    private boolean isSwipeAnimationInProgress = false;

    /**
     * Wrapper around the carousel that receives touches so drags starting between the tabs also
     * move them.
     */
    private RelativeLayout mBottomRelativeLayoutWrapper;

    /**
     * Current UI state; it steers onBack, onSaveInstanceState and the result handling, and starts
     * on photo capture.
     */
    private State mState = State.CAPTURE_CAMERA;

    /**
     * Main-looper handler that defers picture preview setup after an image event.
     */
    private ImageAvailableHandler handler;

    /**
     * First frame of the last recorded video, shown by the video preview; this fragment recycles
     * the bitmap when replacing it and in onDestroy.
     */
    private VideoFirstFrameEvent mVideoFirstFrameEvent;

    /**
     * Values read from the launch intent in extractFromIntent and forwarded unchanged in the
     * result or next-activity bundles.
     */
    private String mExtraString;

    private boolean mIsFromSeepTask;

    private int mTaskId;

    /**
     * Created only in story mode; registered in onStart, unregistered in onStop and released in
     * onDestroy.
     */
    private NavigationBarContentObserver mNavigationBarObserver;

    /**
     * Blur backgrounds cached per camera facing for CameraSwitchAnimationHelper, so a switch can
     * reuse the last blur of that facing.
     */
    private Drawable frontSharedBlurDrawable;

    private Drawable backSharedBlurDrawable;

    /**
     * Read from the launch bundle; when true, the capture config comes from
     * CommonUtils.setCaptureConfig instead of the intent.
     */
    private boolean isFromContacts;

    private static final float NUMBER_TWO = 2.0f;

    /**
     * Added before the int cast in checkNavigationViewpager so that dp-to-pixel values round to
     * nearest instead of truncating.
     */
    private static final float PADDING_ITEM = 0.5f;

    private static final float MARGIN_LEFT_SIZE = 24.0f;

    private static final float MARGIN_BOTTOM_SIZE = 8.0f;

    private static final float FONT_SCALE = 2.0f;

    private static final float SHADOW_RADIUS = 10.0f;

    /**
     * With a limit of 2, the pager keeps all three pages attached from any position, so
     * switchStoryCreateMode can pause and resume them directly.
     */
    private static final int STORY_OFFSET_PAGE_LIMIT = 2;

    /**
     * Capture config loaded from the intent; it stays null when extraction fails, and every mode
     * check then answers false.
     */
    private CaptureConfig mConfig;

    /**
     * Posts the delayed pager refresh for the multi-window tablet page switch.
     */
    private Handler mRefreshAllFragmentsHandler = new Handler();

    private PicturePreviewFragment getPicturePreviewFragment() {
        return mPicturePreviewFragment;
    }

    /**
     * UI states of the capture screen
     */
    public enum State {
        /**
         * The UI state is video capture
         */
        CAPTURE_VIDEO,

        /**
         * The UI state is photo capture, the default state
         */
        CAPTURE_CAMERA,

        /**
         * The UI state is text creation in the text mode of the bottom carousel.
         */
        CAPTURE_GRADIENT,

        /**
         * In image preview mode, the UI status displayed by the interface is image preview
         */
        PICTURE_PREVIEW,

        /**
         * In the video preview mode, the UI status displayed by the interface is video preview
         */
        VIDEO_PREVIEW
    }

    /**
     * Receives saved media from the preview fragments and moves the commit onto the UI thread; if
     * the fragment is no longer attached, getActivity returns null and the media are dropped.
     */
    private MediaSaveListener mMediaSaveListener = list -> {
        LogUtils.info(TAG, "onSaveCompleted");
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> commitMedia(list, activity)));
    };

    public CaptureMainFragment() {
        // Bound to the main looper so the deferred preview work runs on the UI thread whatever
        // thread creates the fragment.
        handler = new ImageAvailableHandler(Looper.getMainLooper());
    }

    // Commit media selection options.
    private void commitMedia(List<MediaEntity> list, Activity activity) {
        if (activity == null) {
            LogUtils.info("Activity is null");
            return;
        }
        // When editing is configured and the list has a first entry, the editor flow owns the
        // result, so none of the invoke-mode handling below runs.
        if (isGotoEditActivity(list)) {
            LogUtils.info(TAG, "commitMedia isGotoEditActivity.");
            return;
        }
        BaseConfig.InvokeMode invokeMode = null;
        if (mConfig != null) {
            invokeMode = mConfig.getInvokeMode();
        }
        // THROUGH passes the media to another activity named in the config; LOOP returns them to
        // the caller as the activity result. With a null config both checks fail and only the log
        // is written.
        if (invokeMode == BaseConfig.InvokeMode.THROUGH) {
            Pair<String, String> nextActivityName = mConfig.getNextActivityName();
            // The pair holds the class name first and the package second; if either is missing
            // there is nowhere to go, so the activity just finishes.
            if (nextActivityName == null || TextUtils.isEmpty(nextActivityName.first)
                    || TextUtils.isEmpty(nextActivityName.second)) {
                ActivityHelper.finishActivityNotAnimate(activity);
                return;
            }
            dealThoughMode(nextActivityName, list, activity);
        } else if (invokeMode == BaseConfig.InvokeMode.LOOP) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Puts the selected media entity list to the bundle.
            bundle.putString("selected media", JsonUtils.toJson(list));
            // Puts the sweep task flag into the bundle.
            bundle.putBoolean("is_sweep_task", mIsFromSeepTask);
            // Puts the task Id into bundle.
            bundle.putInt("task_id", mTaskId);
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            LogUtils.error(TAG, "not support");
        }
        // In story mode the activity stays open, because dealThoughMode started the next screen
        // for result 1010 and onActivityResult decides what follows.
        if (!isSupportStoryTextFeature()) {
            ActivityHelper.finishActivityNotAnimate(activity);
        }
    }

    /**
     * Starts the next activity named by the pair, using the second element as package and the
     * first as class. The bundle carries the media list as JSON, the extra string, the sweep flag,
     * the camera facing and the task id. In story mode it adds the long-image, size and duration
     * caps and starts for result 1010 without animation. Otherwise it starts the activity plainly
     * and commitMedia finishes this one.
     */
    private void dealThoughMode(Pair<String, String> nextActivityName, List<MediaEntity> list,
                                Activity activity) {
        if (mCaptureFragment != null) {
            mCaptureFragment.doAnimationForFadeOut();
        }
        Intent intent = new Intent();
        intent.setClassName(nextActivityName.second, nextActivityName.first);
        Bundle bundle = new Bundle();
        // Puts the selected media entity list to the bundle.
        bundle.putString("selected media", JsonUtils.toJson(list));
        bundle.putString("extra data", mExtraString);
        // Puts the sweep task flag into the bundle.
        bundle.putBoolean("is_sweep_task", mIsFromSeepTask);
        // The facing is true only when a front-camera state was reported; an empty Optional counts
        // as the back camera.
        bundle.putBoolean(RECENT_CAMERA_MODE, mIsFrontCamera != null && mIsFrontCamera.isPresent()
                && mIsFrontCamera.get());
        bundle.putInt("task_id", mTaskId);
        bundle.putString("media_source", "camera");
        intent.putExtras(bundle);
        intent.putExtra("is_form_contacts", isFromContacts);
        // The isMms flag is forwarded only when the launch intent set it to exactly 1; any other
        // value, or its absence, leaves it out.
        int isFilterButton = IntentHelper.getIntExtra(activity.getIntent(), "isMms", 0);
        if (isFilterButton == 1) {
            intent.putExtra("isMms", 1);
        }
        if (isSupportStoryTextFeature()) {
            intent.putExtra(IS_SUPPORT_LONG_IMAGE, false);
            intent.putExtra(MAX_IMAGE_SIZE, STORY_MAX_SIZE_ALLOWED);
            intent.putExtra(MAX_LONG_IMAGE_SIZE, 0L);
            intent.putExtra(MAX_VIDEO_SIZE, STORY_VIDEO_SIZE_LIMIT);
            intent.putExtra(MAX_VIDEO_DURTION, MAX_DURATION);
            ActivityHelper.startActivityForResultWithoutAnimation(this, intent, 1010);
        } else {
            ActivityHelper.startActivity(activity, intent);
        }
    }

    /**
     * Static handler holding the fragment only through a weak reference, so a queued message does
     * not keep a destroyed fragment alive. onImageAvailable sets the reference before every send;
     * without it, or once the fragment is collected, messages are dropped.
     */
    public static class ImageAvailableHandler extends Handler {

        private WeakReference<CaptureMainFragment> captureMainFragmentRef = null;

        public ImageAvailableHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "handleMessage");
            if (msg == null || captureMainFragmentRef == null) {
                return;
            }
            CaptureMainFragment mainFragment = captureMainFragmentRef.get();
            if (mainFragment == null) {
                return;
            }
            // Only the image path from the message data is used; the path is stored first because
            // configPicturePreviewFragment reads mImagePath when building the preview arguments.
            mainFragment.setPreviewImage(BundleHelper.getString(msg.getData(), PICTURE_ABSOLUTE_PATH, ""));
            mainFragment.configPicturePreviewFragment();
        }

        public void setCaptureMainFragment(CaptureMainFragment fragment) {
            captureMainFragmentRef = new WeakReference<>(fragment);
        }
    }

    /**
     * Opens the editor for the first captured media when editing is configured
     *
     * @return true if the editor flow took over the media
     */
    private boolean isGotoEditActivity(List<MediaEntity> list) {
        boolean isNeedEventOriginShow = false;
        if (mConfig != null && mConfig.isIsNeedEdit()) {
            Optional<MediaEntity> mediaEntityOptional = CollectionHelper.getValueFromList(list, 0);
            if (mediaEntityOptional.isPresent()) {
                isNeedEventOriginShow = true;
                MediaEntity mediaEntity = mediaEntityOptional.get();
                if (mediaEntity.isVideo()) {
                    launchEditActivity(mediaEntity, true);
                } else {
                    saveImageData(mediaEntity);
                }
            }
        }
        return isNeedEventOriginShow;
    }

    private void saveImageData(@NonNull MediaEntity mediaEntity) {
        // Runs on the executor because saveData decodes the whole image file to read its size.
        ThreadExecutor.getInstance().execute(() -> {
            FragmentActivity activity = getActivity();
            if (ActivityHelper.isActivityActive(activity)) {
                Intent intent = new Intent();
                intent.putExtra("LOCAL_FILE_PATH", mediaEntity.getPath());
                intent.putExtra("FILE_TYPE", "IMAGE");
                saveData(activity, intent);
                ActivityHelper.finishActivityNotAnimate(activity);
            }
        });
    }
    /**
     * Turns the path and type in the intent into media entities and sets them, as one JSON string
     * per entity under select-item-list, as an OK result on the same intent. "IMAGE" selects the
     * image path; any other non-empty type is treated as video. An empty path or type, or an image
     * that cannot be decoded, returns without setting a result.
     */
    private void saveData(Activity activity, Intent intent) {
        String localPath = IntentHelper.getStringExtra(intent, "LOCAL_FILE_PATH").orElse("");
        String fileType = IntentHelper.getStringExtra(intent, "FILE_TYPE").orElse("");
        LogUtils.info(TAG, " fileType : " + fileType);
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(fileType)) {
            LogUtils.info(TAG, "localPath or fileType is null");
            return;
        }
        List<MediaEntity> mediaEntityList;
        if (TextUtils.equals(fileType, "IMAGE")) {
            mediaEntityList = saveImage(localPath);
        } else {
            mediaEntityList = saveVideo(localPath);
        }
        if (mediaEntityList == null) {
            LogUtils.info(TAG, "mediaEntityList is null");
            return;
        }
        intent.putExtra("is-send-msg", true);
        ArrayList<String> itemArray = new ArrayList<>();
        for (MediaEntity mediaEntity : mediaEntityList) {
            itemArray.add(JsonUtils.toJson(mediaEntity));
        }
        intent.putStringArrayListExtra("select-item-list", itemArray);
        activity.setResult(Activity.RESULT_OK, intent);
    }
    /**
     * The bitmap is decoded only to read width and height and is recycled straight away; a file
     * BitmapFactory cannot decode gives null instead of an entity.
     */
    private List<MediaEntity> saveImage(String imagePath) {
        MediaEntity imageEntity = new MediaEntity.Builder().build();
        imageEntity.setMimeType("image/jpeg");
        imageEntity.setMediaType(1);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        imageEntity.setHeight(bitmap.getHeight());
        imageEntity.setWidth(width);
        imageEntity.setPath(imagePath);
        imageEntity.setSize(FileUtils.getFileSize(imagePath));
        bitmap.recycle();
        return Collections.singletonList(imageEntity);
    }
    /**
     * The duration comes from VideoUtils; width and height are left unset for videos.
     */
    private List<MediaEntity> saveVideo(String localVideoPath) {
        int duration = VideoUtils.getLocalVideoDuration(localVideoPath);
        MediaEntity videoEntity = new MediaEntity.Builder().build();
        videoEntity.setPath(localVideoPath);
        videoEntity.setMimeType("video/mp4");
        videoEntity.setDuration(duration);
        videoEntity.setMediaType(3);
        videoEntity.setSize(FileUtils.getFileSize(localVideoPath));
        return Collections.singletonList(videoEntity);
    }
    
    /**
     * Sets up the picture preview fragment and shows it when a preview is needed.
     */
    private void configPicturePreviewFragment() {
        // Returns without a preview when no config was loaded, because the relative save path and
        // source type come from it.
        if (mConfig == null) {
            LogUtils.warn(TAG, "configPicturePreviewFragment mConfig is null");
            return;
        }
        // After recreation the child manager may still hold the preview fragment under its tag;
        // reusing it avoids adding a second copy.
        if (mPicturePreviewFragment == null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_PICTURE_PREVIEW);
            if (fragment instanceof PicturePreviewFragment) {
                mPicturePreviewFragment = (PicturePreviewFragment) fragment;
            } else {
                mPicturePreviewFragment = new PicturePreviewFragment();
            }
        }
        // The save listener and relative path are set even without preview, because
        // onImageAvailable then saves through this fragment directly.
        mPicturePreviewFragment.setMediaSaveListener(mMediaSaveListener);
        mPicturePreviewFragment.setMediaSaveRelativePath(mConfig.getMediaSaveRelativePath());
        if (mConfig.isNeedPreview()) {
            mPicturePreviewFragment.setSourceType(mConfig.getSourceType());
            setPicturePreviewArguments(mPicturePreviewFragment);
            Fragment[] fragments = {mCaptureFragment, mVideoPreviewFragment};
            changeFragment(mPicturePreviewFragment, FRAGMENT_TAG_PICTURE_PREVIEW, fragments);
            mPicturePreviewFragment.setBackListener(this);
        }
    }
    
    /**
     * Builds the preview fragment's arguments from the config and the current mImagePath. Editing
     * is allowed only when CommonUtils.isSupportHuaweiGalleryEdit passes and the config asks for
     * editing; the file-permission flag has the same first condition. The moment-editor flag is
     * set when the selection config's edit source is MOMENT_EDIT.
     */
    private void setPicturePreviewArguments(PicturePreviewFragment pictureFragment) {
        Bundle bundle = new Bundle();
        boolean isCanEdit = CommonUtils.isSupportHuaweiGalleryEdit() && mConfig != null && mConfig.isIsNeedEdit();
        bundle.putBoolean("key_is_can_edit", isCanEdit);
        bundle.putBoolean("is_moment_editor", (mConfig != null && mConfig.getSelectionConfig() != null
                && mConfig.getSelectionConfig().getMediaEditSource() == SelectionConfig.MediaEditSource.MOMENT_EDIT));
        bundle.putString("preview_image_path", mImagePath);
        bundle.putBoolean("key_is_need_file_permission",  CommonUtils.isSupportHuaweiGalleryEdit()
                && mConfig != null && mConfig.isNeedFilePermission());
        pictureFragment.setArguments(bundle);
    }

    /**
     * Shows the capture fragment and hides the others.
     */
    private void configCaptureFragment() {
        // The capture fragment is created or recovered first so that changeFragment has something
        // to show.
        initCaptureFragment();
        Fragment[] fragments = {mPicturePreviewFragment, mVideoPreviewFragment, mStoryTextFragment};
        changeFragment(mCaptureFragment, FRAGMENT_TAG_CAPTURE, fragments);
    }
    /**
     * Starts the story editor activity for one media entity with request code 1011. The story type
     * tells it whether it edits a video or an image, and the extras set which panels and buttons
     * it shows. Moment editing adds the moment size and duration caps; onActivityResult saves the
     * returned media outside story mode.
     */
    private void launchEditActivity(MediaEntity mediaEntity, boolean isVideo) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.meetime",
                "com.huawei.story.mediaedit.ui.StoryEditorActivity");
        Bundle bundle = new Bundle();
        bundle.putString("selected media", JsonUtils.toJson(Collections.singletonList(mediaEntity)));
        bundle.putString("extra data", isVideo ? StoryTypes.STORY_VIDEO.getStoryType() :
                StoryTypes.STORY_IMAGE.getStoryType());
        intent.putExtras(bundle);
        intent.putExtra("browse select original option", true);
        intent.putExtra("is_form_contacts", false);

        intent.putExtra("IS_SHOW_PUBLISH_AND_CAPTION_PANNEL", false);
        intent.putExtra("IS_SHOW_DONE_BTN", true);
        intent.putExtra("IS_SHOW_OPTIONS_AT_BOTTOM", true);
        intent.putExtra("IS_SHOW_LOCATION_OPTION", false);
        intent.putExtra("IS_SHOW_URL_OPTION", false);
        if (mConfig != null && mConfig.getSelectionConfig() != null
                && mConfig.getSelectionConfig().getMediaEditSource() == SelectionConfig.MediaEditSource.MOMENT_EDIT) {
            intent.putExtra(MAX_VIDEO_SIZE, MOMENT_VIDEO_SIZE_LIMIT);
            intent.putExtra(MAX_VIDEO_DURTION, MOMENT_VIDEO_MAX_DURATION);
            intent.putExtra("is_moment_editor", true);
        }
        ActivityHelper.startActivityForResult(this, intent, 1011);
    }
    
    /**
     * Story mode is on only when the config asks for the camera capture text; it decides between
     * the three-page pager and plain fragment swapping throughout this class.
     */
    public boolean isSupportStoryTextFeature() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.isShowCameraCaptureText();
    }
    
    /**
     * Sets up the story pager and the guide tip.
     */
    private void configCameraCaptureText() {
        initViewPager();
        configGuideTip();
    }

    /**
     * The shown flag is written before the dialog opens, so the guide appears once, on the first
     * story-mode start.
     */
    private void configGuideTip() {
        if (isSupportStoryTextFeature() && isShowStatusCreateGuideTip()) {
            SharedPreferencesHelper.put(getActivity(), KEY_CREATE_GUIDE_TIP_SHOWN, true);
            StoryGuideTipsDialog.showDialog(getFragmentManager());
        }
    }
    
    private boolean isShowStatusCreateGuideTip() {
        return !SharedPreferencesHelper.getBoolean(getActivity(), KEY_CREATE_GUIDE_TIP_SHOWN,
                false);
    }
    
    /**
     * Shows the video preview fragment.
     */
    private void configVideoPreviewFragment() {
        // Same lookup as configPicturePreviewFragment, but this preview is always shown; the
        // preview fragment is configured after it has been committed.
        if (mConfig == null) {
            LogUtils.warn(TAG, "configVideoPreviewFragment mConfig is null");
            return;
        }
        if (mVideoPreviewFragment == null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_VIDEO_PREVIEW);
            if (fragment instanceof CaptureVideoPreviewFragment) {
                mVideoPreviewFragment = (CaptureVideoPreviewFragment) fragment;
            } else {
                mVideoPreviewFragment = new CaptureVideoPreviewFragment();
            }
        }
        Fragment[] fragments = {mCaptureFragment, mPicturePreviewFragment};
        changeFragment(mVideoPreviewFragment, FRAGMENT_TAG_VIDEO_PREVIEW, fragments);
        mVideoPreviewFragment.setMediaSaveRelativePath(mConfig.getMediaSaveRelativePath());
        mVideoPreviewFragment.setDirectShow(false);
        mVideoPreviewFragment.setMediaSaveListener(mMediaSaveListener);
        mVideoPreviewFragment.setBackListener(this);
        mVideoPreviewFragment.setSourceType(mConfig.getSourceType());
    }

    /**
     * Shows the recorded video in the preview fragment, or saves it directly.
     *
     * @param path path
     * @param isPreView whether the preview is shown
     */
    private void configStoryVideoPreviewFragment(String path, boolean isPreView) {
        if (mVideoPreviewFragment == null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_VIDEO_PREVIEW);
            if (fragment instanceof CaptureVideoPreviewFragment) {
                mVideoPreviewFragment = (CaptureVideoPreviewFragment) fragment;
            } else {
                mVideoPreviewFragment = new CaptureVideoPreviewFragment();
            }
        }
        mVideoPreviewFragment.setMediaSaveRelativePath(mConfig.getMediaSaveRelativePath());
        mVideoPreviewFragment.setMediaSaveListener(mMediaSaveListener);
        mVideoPreviewFragment.setSourceType(mConfig.getSourceType());
        mVideoPreviewFragment.setDirectShow(false);
        if (isPreView) {
            mState = State.VIDEO_PREVIEW;
            Fragment[] fragments = {mCaptureFragment, mPicturePreviewFragment};
            changeFragment(mVideoPreviewFragment, FRAGMENT_TAG_VIDEO_PREVIEW, fragments);
            mVideoPreviewFragment.show(path, mVideoFirstFrameEvent);
            mVideoPreviewFragment.setBackListener(this);
        } else {
            if (isSupportStoryTextFeature()) {
                mVideoPreviewFragment.setSaveThumbnail(true);
            }
            mVideoPreviewFragment.saveVideo(path);
        }
    }
    
    /**
     * Shows one child fragment in the child container and hides the listed ones. It does nothing
     * in story mode, where the pager owns the fragments, or when there is nothing to show. The
     * fragment is added under its tag only on its first use, so a later call can show it again.
     */
    private void changeFragment(Fragment showFragment, String showFragmentTag, Fragment[] hideFragments) {
        if (isSupportStoryTextFeature()) {
            LogUtils.info(TAG, "Story Mode ");
            return;
        }
        if (showFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (transaction == null) {
            return;
        }
        if (!showFragment.isAdded()) {
            transaction.add(R.id.ms_capture_main_child_fragment, showFragment, showFragmentTag);
        }
        transaction.show(showFragment);
        if (hideFragments != null) {
            for (Fragment hide : hideFragments) {
                if (hide != null) {
                    transaction.hide(hide);
                }
            }
        }
        // Allowing state loss lets the swap happen even after onSaveInstanceState; the pending
        // transactions are executed at once so that isAdded and isHidden are up to date for the
        // next call and for the delayed removal.
        transaction.commitAllowingStateLoss();
        try {
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "changeFragment, execute pending transaction failed");
        }
        // Every fragment hidden here is also removed 300 ms later if it is still hidden. A later
        // call must therefore expect to add it again, which the isAdded check above allows.
        removeFragmentDelay(fragmentManager, hideFragments);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate: ");
        // Order matters: initSavedInstance and initCameraMode both read mConfig, which
        // extractFromIntent sets.
        extractFromIntent();
        initSavedInstance(savedInstanceState);
        initCameraMode(savedInstanceState);
        if (isSupportStoryTextFeature()) {
            // Clears the stored text template at the start of each story-mode session.
            SharedPreferencesHelper.put(getContext(), "text_template", "");
            mNavigationBarObserver = new NavigationBarContentObserver(new Handler(
                    Looper.getMainLooper()), this);
        }
        // Registered here so image, video and first-frame events can reach the subscriber methods;
        // they still act only while mIsForeground is true.
        EventUtils.eventBusRegister(this);
    }

    /**
     * Loads the config and the pass-through values from the launch intent. A missing intent, a
     * missing bundle or, outside the contacts path, a missing config finishes the activity, and
     * mConfig then stays null. Only the missing bundle sets a CANCELED result before finishing.
     */
    private void extractFromIntent() {
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.info("Activity is null");
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            LogUtils.error("intent is null");
            ActivityHelper.finishActivityNotAnimate(activity);
            return;
        }
        Optional<Bundle> bundleExtra = IntentHelper.getExtras(intent);
        if (!bundleExtra.isPresent()) {
            LogUtils.error("bundle is null");
            activity.setResult(Activity.RESULT_CANCELED, null);
            ActivityHelper.finishActivityNotAnimate(activity);
            return;
        }
        isFromContacts = BundleHelper.getBoolean(bundleExtra.get(), KEY_IS_FROM_CONTACTS, false);
        if (isFromContacts) {
            mConfig = CommonUtils.setCaptureConfig();
        } else {
            Optional<CaptureConfig> configOptional = CommonUtils.extractConfigFromIntent(intent, CaptureConfig.class);
            if (!configOptional.isPresent()) {
                LogUtils.error(TAG, "extractFromIntent: no config exist");
                ActivityHelper.finishActivityNotAnimate(activity);
                return;
            }
            mConfig = configOptional.get();
        }
        mExtraString = BundleHelper.getString(bundleExtra.get(), "extra data", "");
        mIsFromSeepTask = BundleHelper.getBoolean(bundleExtra.get(), "is_sweep_task", false);
        mTaskId = BundleHelper.getInt(bundleExtra.get(), "task_id", 0);
    }

    /**
     * Camera facing is restored only in story mode and only on recreation; otherwise
     * mIsFrontCamera stays empty.
     */
    private void initCameraMode(Bundle savedInstanceState) {
        if (savedInstanceState == null || !isSupportStoryTextFeature()) {
            return;
        }
        mIsFrontCamera = Optional.of(BundleHelper.getBoolean(savedInstanceState, RECENT_CAMERA_MODE, false));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        // Limit the font scale so that very large fonts do not break the layout.
        Optional.ofNullable(getActivity()).ifPresent(activity -> AppUtils.adjustFontScale(activity,
                activity.getResources().getConfiguration(), FONT_SCALE));
        // Three layouts follow: story mode fills the pager, video ringtone mode shows the video
        // fragment alone, and every other mode restores capture or a preview through
        // initFragments. Outside story mode the pager and the carousel are hidden.
        View rootView = inflater.inflate(R.layout.ms_picture_main_fragment, container, false);
        viewPager = rootView.findViewById(R.id.pager);
        initCarousel(rootView);
        if (isSupportStoryTextFeature()) {
            // Pager swiping is disabled; pages change only through the carousel's clicks and
            // drags.
            viewPager.setScrollEnabled(false);
            viewPager.setOffscreenPageLimit(STORY_OFFSET_PAGE_LIMIT);
            checkNavigationViewpager();
            configCameraCaptureText();
            viewPager.setVisibility(View.VISIBLE);
        } else if (isVideoRingtoneMode()) {
            initVideoFragment();
            changeFragment(mVideoFragment, VIDEO_TAG, null);
            viewPager.setVisibility(View.GONE);
            mBottomRelativeLayoutPager.setVisibility(View.GONE);
        } else {
            initFragments();
            viewPager.setVisibility(View.GONE);
            mBottomRelativeLayoutPager.setVisibility(View.GONE);
        }
        return rootView;
    }
    
    /**
     * Every tab gets both listeners: onTouch tracks drags and onClick selects a page, and the
     * wrapper receives touches so a drag that starts between the tabs still works.
     */
    private void initCarousel(View rootView) {
        mBottomRelativeLayoutPager = rootView.findViewById(R.id.bottom_pager_relative_layout);
        mBottomRelativeLayoutWrapper = rootView.findViewById(R.id.rl_carousel_wrapper);
        mBottomRelativeLayoutWrapper.setOnTouchListener(this);
        mTextCapture = rootView.findViewById(R.id.textView_text_story);
        mTextCapture.setOnClickListener(this);
        mTextCapture.setOnTouchListener(this);
        mCameraCapture = rootView.findViewById(R.id.textView_capture_story);
        mCameraCapture.setOnClickListener(this);
        mCameraCapture.setOnTouchListener(this);
        mVideoCapture = rootView.findViewById(R.id.textView_video_story);
        mVideoCapture.setOnClickListener(this);
        mVideoCapture.setOnTouchListener(this);
        mImDot = rootView.findViewById(R.id.im_dot);
    }
    
    private void initFragments() {
        // A restored video preview needs both the saved mode and a path; without a path it falls
        // back to capture. A restored picture preview needs only the mode.
        if (TextUtils.equals(mFragmentMode, FRAGMENT_TAG_VIDEO_PREVIEW) && !TextUtils.isEmpty(mVideoPath)) {
            mState = State.VIDEO_PREVIEW;
            configVideoPreviewFragment();
        } else if (TextUtils.equals(mFragmentMode, FRAGMENT_TAG_PICTURE_PREVIEW)) {
            mState = State.PICTURE_PREVIEW;
            configPicturePreviewFragment();
        } else {
            configCaptureFragment();
        }
    }
    
    private void initSavedInstance(Bundle savedInstanceState) {
        if (mConfig == null) {
            return;
        }
        // The saved relative path and source type win over the config's own values, which serve as
        // the defaults; empty results leave the config as it is.
        String relativePath = BundleHelper.getString(savedInstanceState, MEDIA_RELATIVE_PATH, mConfig.getMediaSaveRelativePath());
        String sourceType = BundleHelper.getString(savedInstanceState, SOURCE_TYPE, mConfig.getSourceType());
        if (!TextUtils.isEmpty(relativePath)) {
            mConfig.setMediaSaveRelativePath(BundleHelper.getString(savedInstanceState, MEDIA_RELATIVE_PATH, mConfig
                .getMediaSaveRelativePath()));
        }
        if (!TextUtils.isEmpty(sourceType)) {
            mConfig.setSourceType(BundleHelper.getString(savedInstanceState, SOURCE_TYPE, mConfig.getSourceType()));
        }
        mVideoPath = BundleHelper.getString(savedInstanceState, VIDEO_ABSOLUTE_PATH,  null);
        // With no saved value the mode is capture, so a fresh start always shows the capture
        // screen.
        mFragmentMode = BundleHelper.getString(savedInstanceState, RECENT_FRAGMENT_MODE, FRAGMENT_TAG_CAPTURE);
        mImagePath = BundleHelper.getString(savedInstanceState, PICTURE_ABSOLUTE_PATH, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
        Activity activity = getActivity();
        // In story mode, 1010 is the result of the next activity started by dealThoughMode and
        // 1011 is the editor's result, which only updates the gallery animation flag, defaulting
        // to allowed. Outside story mode only an OK 1011 result with data counts, and its media
        // are saved on the executor before the activity finishes.
        if (isSupportStoryTextFeature()) {
            if (activity != null && requestCode == 1010) {
                resultSupportStoryTextFeature(resultCode, data, activity);
            } else if (requestCode == 1011) {
                setGalleryAnimationParam(IntentHelper.getBooleanExtra(data,
                        "if-capture-gallery-zoom-out-animation-allowed", true));
            }
        } else if (resultCode == Activity.RESULT_OK && data != null && activity != null
                && requestCode == 1011) {
            ThreadExecutor.getInstance().execute(() -> {
                saveData(activity, data);
                ActivityHelper.finishActivityNotAnimate(activity);
            });
        }
    }

    /**
     * Stores the gallery animation flag, defaulting to not allowed, and finishes at once when the
     * result marks a sweep task. OK goes to handleResultOk; CANCELED brings the capture screen
     * back unless the camera state is already current.
     */
    private void resultSupportStoryTextFeature(int resultCode, Intent data, Activity activity) {
        if (data != null && mCaptureFragment != null) {
            setGalleryAnimationParam(IntentHelper.getBooleanExtra(data,
                    "if-capture-gallery-zoom-out-animation-allowed", false));
            if (IntentHelper.getBooleanExtra(data, "sweep_task", false)) {
                ActivityHelper.finishActivityNotAnimate(activity);
            }
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                handleResultOk(activity);
                break;
            case Activity.RESULT_CANCELED:
                if (mState != State.CAPTURE_CAMERA) {
                    Fragment[] fragments = {mPicturePreviewFragment, mVideoPreviewFragment, mStoryTextFragment};
                    changeFragment(mCaptureFragment, FRAGMENT_TAG_CAPTURE, fragments);
                    setAllowCamera(true);
                    mState = State.CAPTURE_CAMERA;
                }
                break;
            default:
                LogUtils.info(TAG, "default case");
                break;
        }
    }

    /**
     * Inside the main menu activity the capture screen is restored and the back press is passed on
     * to the activity; any other host activity just finishes.
     */
    private void handleResultOk(Activity activity) {
        if (CommonUtils.isMainMenuActivity(activity)) {
            if (mState != State.CAPTURE_CAMERA) {
                Fragment[] fragments = {mPicturePreviewFragment, mVideoPreviewFragment, mStoryTextFragment};
                changeFragment(mCaptureFragment, FRAGMENT_TAG_CAPTURE, fragments);
                setAllowCamera(true);
                mState = State.CAPTURE_CAMERA;
            }
            activity.onBackPressed();
        } else {
            ActivityHelper.finishActivityNotAnimate(activity);
        }
    }

    /**
     * Writes the flag to shared preferences so the capture screens can read it later.
     */
    private void setGalleryAnimationParam(boolean isOpened) {
        SharedPreferencesHelper.put(getContext(), "if-capture-gallery-zoom-out-animation-allowed", isOpened);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Carousel setup needs laid-out tabs, so it is deferred to a layout listener, while the
        // pager starts on the camera page.
        if (isSupportStoryTextFeature()) {
            showDefaultCarouselState();
            initDefaultSelection();
        }
    }
    
    private void initDefaultSelection() {
        viewPager.setCurrentItem(CAMERA);
    }
    
    /**
     * Waits for the first layout so the tabs have real positions and widths before the carousel is
     * animated. The listener removes itself first, so it runs once. If onPageSelected already
     * recorded a page other than camera, the carousel moves on from camera to that page and the
     * state becomes CAPTURE_GRADIENT.
     */
    private void showDefaultCarouselState() {
        mBottomRelativeLayoutPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBottomRelativeLayoutPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mBottomRelativeLayoutPager.setVisibility(View.VISIBLE);
                if (getActivity() == null) {
                    return;
                }
                new CaptureAnimHelper(mCameraCapture, mTextCapture, mVideoCapture, mImDot, mIsDarkText)
                        .animateTextCarouselToDefault();
                mCarouselUpdateToPosition = CAMERA;
                mState = State.CAPTURE_CAMERA;
                // Set position of four elements when a fragment is
                // already selected when user open the activity
                if (mSelectedPage != -1 && mSelectedPage != CAMERA) {
                    animateTextCarousel(mSelectedPage);
                    mState = State.CAPTURE_GRADIENT;
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        // Marks the instance as saved so that onDestroy keeps the captured files for the recreated
        // fragment.
        hasSavedInstanceState = true;
        bundle.putBoolean(RECENT_CAMERA_MODE, mIsFrontCamera != null && mIsFrontCamera.isPresent()
                && mIsFrontCamera.get());
        // Only the two preview states save a mode and a path; in any other state the restore
        // defaults to capture.
        if (mState == State.VIDEO_PREVIEW) {
            bundle.putString(RECENT_FRAGMENT_MODE, FRAGMENT_TAG_VIDEO_PREVIEW);
            bundle.putString(VIDEO_ABSOLUTE_PATH, mVideoPath);
        }
        if (mState == State.PICTURE_PREVIEW) {
            bundle.putString(RECENT_FRAGMENT_MODE, FRAGMENT_TAG_PICTURE_PREVIEW);
            bundle.putString(PICTURE_ABSOLUTE_PATH, mImagePath);
        }
        if (mConfig != null) {
            bundle.putString(MEDIA_RELATIVE_PATH, mConfig.getMediaSaveRelativePath());
            bundle.putString(SOURCE_TYPE, mConfig.getSourceType());
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume: ");
        // A call in progress stops story capture: a toast is shown and the activity finishes.
        if (isSupportStoryTextFeature() && CommonUtils.isCallInProgress(getContext())) {
            HiToast.makeHiText(getContext(), R.string.ms_media_effect_calling, Toast.LENGTH_SHORT).show();
            ActivityHelper.finishActivityWithoutAnim(getActivity());
        }
        // Event handlers act only after this point; the flag is cleared again in onPause.
        mIsForeground = true;
        hasSavedInstanceState = false;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isSupportStoryTextFeature() && mNavigationBarObserver != null) {
            NavigationBarUtil.registerObserver(getContext(), mNavigationBarObserver);
        }
        // mVideoPreviewFragment is set in onCreateView by initFragments only outside story and
        // ringtone modes, so it may be null here.
        if (TextUtils.equals(mFragmentMode, FRAGMENT_TAG_VIDEO_PREVIEW) && !TextUtils.isEmpty(mVideoPath)
                && mVideoPreviewFragment != null) {
            mVideoPreviewFragment.show(mVideoPath, mVideoFirstFrameEvent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mNavigationBarObserver != null) {
            NavigationBarUtil.unRegisterObserver(getContext(), mNavigationBarObserver);
        }
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause: ");
        mIsForeground = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy: ");
        super.onDestroy();
        if (mNavigationBarObserver != null) {
            mNavigationBarObserver.releaseListener();
            mNavigationBarObserver = null;
        }
        EventBus.getDefault().unregister(this);
        // The first-frame bitmap belongs to this fragment, so it is recycled here unless that has
        // already happened.
        if (mVideoFirstFrameEvent != null && mVideoFirstFrameEvent.getBitmap() != null) {
            if (!mVideoFirstFrameEvent.getBitmap().isRecycled()) {
                mVideoFirstFrameEvent.getBitmap().recycle();
            }
            mVideoFirstFrameEvent = null;
        }
        Optional.ofNullable(mainPagerAdapter).ifPresent(CaptureMainFragment.MainPagerAdapter::clear);
        // Temporary capture files are deleted only when the fragment is not being saved for
        // recreation, which would still need them.
        if (!hasSavedInstanceState) {
            deleteTmpFile();
        }
        if (isSupportStoryTextFeature()) {
            // Reset the media effect camera facing to front when leaving.
            MediaEffectClientApi.create().setIsFrontCamera(true);
        }
    }
    
    /**
     * Hands the capture fragment's image and video paths to FileUtils.deleteZeroFile and logs each
     * result; with no capture fragment nothing is touched.
     */
    private void deleteTmpFile() {
        if (mCaptureFragment != null) {
            boolean isImageSuccess = FileUtils.deleteZeroFile(mCaptureFragment.getImagePath());
            LogUtils.info(TAG, "deleteImageFile: isSuccess:" + isImageSuccess);
            boolean isVideoSuccess = FileUtils.deleteZeroFile(mCaptureFragment.getVideoPath());
            LogUtils.info(TAG, "deleteVideoFile: isSuccess:" + isVideoSuccess);
        }
    }
    
    /**
     * Posts, on the calling thread's looper, a transaction that removes the given fragments 300 ms
     * later. Only fragments still hidden at that moment are removed, so one shown again in the
     * meantime survives. Later calls to changeFragment add removed fragments back through their
     * isAdded check.
     */
    private void removeFragmentDelay(FragmentManager fragmentManager, Fragment[] fragments) {
        new Handler().postDelayed(() -> {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction == null) {
                return;
            }
            if (fragments != null) {
                for (Fragment tmp : fragments) {
                    if (tmp != null && tmp.isHidden()) {
                        transaction.remove(tmp);
                    }
                }
            }
            transaction.commitAllowingStateLoss();
            try {
                fragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "removeFragmentDelay, execute pending transaction failed");
            }
        }, DELAY);
    }
    
    private void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
    
    /**
     * True between onResume and onPause; image and video events that arrive outside this window
     * are ignored.
     */
    private boolean mIsForeground = false;
    
    /**
     * Set in onSaveInstanceState and cleared in onResume; onDestroy reads it to decide whether
     * temporary files are deleted.
     */
    private Boolean hasSavedInstanceState = false;
    
    /**
     * Handles a captured image.
     *
     * @param event image event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageAvailable(ImageAvailableEvent event) {
        LogUtils.info(TAG, "onImageAvailable" + mIsForeground);
        if (!mIsForeground) {
            return;
        }
        // A recycled or missing bitmap ends handling before any state changes.
        if (event == null || event.getBitmap() == null || event.getBitmap().isRecycled()) {
            LogUtils.warn(TAG, "bitmap is null or is recycled");
            return;
        }
        mImagePath = event.getImagePath();
        // With preview, the setup goes through the handler so it runs in a later main-loop pass
        // instead of inside the event dispatch; the path travels in the message data. Without
        // preview, the image is saved directly and the result arrives through mMediaSaveListener.
        if (mConfig != null && mConfig.isNeedPreview()) {
            mState = State.PICTURE_PREVIEW;
            Bundle bundle = new Bundle();
            bundle.putString(PICTURE_ABSOLUTE_PATH, mImagePath);
            Message message = Message.obtain();
            message.what = 0;
            message.obj = event.getBitmap();
            message.setData(bundle);
            handler.setCaptureMainFragment(this);
            handler.sendMessage(message);
        } else {
            configPicturePreviewFragment();
            mPicturePreviewFragment.saveImg(mImagePath, event.getBitmap(), true);
        }
    }
    
    /**
     * Handles a recorded video.
     *
     * @param event video event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoAvailable(VideoAvailableEvent event) {
        LogUtils.info(TAG, "onVideoAvailable" + mIsForeground);
        // A missing config also ends handling here, so the branches below can read it freely.
        if (!mIsForeground || event == null || TextUtils.isEmpty(event.getPath()) || mConfig == null) {
            return;
        }
        mVideoPath = event.getPath();
        // Branch order matters: edit mode wins over story mode, story mode over ringtone mode, and
        // those over plain preview. When no preview is needed either, the activity finishes with
        // OK and no data.
        if (mConfig != null && mConfig.isIsNeedEdit()) {
            LogUtils.info(TAG, "onVideoAvailable petaledit mode");
            configStoryVideoPreviewFragment(mVideoPath, false);
        } else if (isSupportStoryTextFeature()) {
            LogUtils.info(TAG, "onVideoAvailable story mode");
            configStoryVideoPreviewFragment(event.getPath(), mConfig.isNeedPreview());
        } else if (isVideoRingtoneMode()) {
            LogUtils.info(TAG, "onVideoAvailable isVideoRingtoneMode");
            Intent intent = new Intent(getContext(), MediaEditBrowserActivity.class);
            intent.putExtra("selection config", JsonUtils.toJson(mConfig.getSelectionConfig()));
            intent.putExtra("media-item-file-path", mVideoPath);
            intent.putExtra("media-item-mime-type", "video/mp4");
            ActivityHelper.startActivity(getContext(), intent);
        } else if (mConfig.isNeedPreview()) {
            mState = State.VIDEO_PREVIEW;
            configVideoPreviewFragment();
            mVideoPreviewFragment.show(event.getPath(), mVideoFirstFrameEvent);
        } else {
            Activity activity = getActivity();
            if (ActivityHelper.isActivityActive(activity)) {
                activity.setResult(Activity.RESULT_OK, null);
                ActivityHelper.finishActivityWithoutAnim(activity);
            }
        }
    }
    
    /**
     * Runs on an EventBus background thread. The previous frame's bitmap is recycled before the
     * new event replaces it, and a missing or recycled new bitmap leaves the field null.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onVideoFirstFrameAvailable(VideoFirstFrameEvent event) {
        LogUtils.info(TAG, "onVideoFirstFrameAvailable");
        if (mVideoFirstFrameEvent != null && mVideoFirstFrameEvent.getBitmap() != null) {
            if (!mVideoFirstFrameEvent.getBitmap().isRecycled()) {
                mVideoFirstFrameEvent.getBitmap().recycle();
            }
            mVideoFirstFrameEvent = null;
        }
        if (event == null || event.getBitmap() == null || event.getBitmap().isRecycled()) {
            LogUtils.warn(TAG, "bitmap is null or is recycled");
            return;
        }
        mVideoFirstFrameEvent = event;
    }
    
    /**
     * Pager adapter holding the video, camera and text fragments.
     */
    public static class MainPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragments = new ArrayList<>();
        
        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Adds a page.
         *
         * @param fragment fragment
         */
        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
            this.notifyDataSetChanged();
        }
        
        /**
         * Removes all pages.
         */
        public void clear() {
            if (mFragments != null) {
                mFragments.clear();
            }
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside the list gives null instead of throwing.
            return CollectionHelper.getValueFromList(mFragments, position).orElse(null);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
        
        /**
         * A failure while restoring saved page state is logged and swallowed, so the pager starts
         * without the saved state.
         */
        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            try {
                super.restoreState(state, loader);
            } catch (IllegalStateException exception) {
                LogUtils.error(TAG, "restoreState IllegalStateException");
            }
        }
    }
    
    public boolean isCaptureState() {
        return mState == State.CAPTURE_CAMERA || mState == State.CAPTURE_VIDEO;
    }

    /**
     * Back handling depends on the state. In capture states the press goes to the activity. In the
     * text state it returns to camera and then goes to the activity. The picture preview gets its
     * own back handling and restores capture afterwards, and falls through to the default branch
     * when it is null. The default branch restores capture first and then lets the video preview
     * handle back.
     */
    @Override
    public void onBack() {
        switch (mState) {
            case CAPTURE_VIDEO:
            case CAPTURE_CAMERA:
                onBackPressed();
                break;
            case CAPTURE_GRADIENT:
                mState = State.CAPTURE_CAMERA;
                onBackPressed();
                break;
            case PICTURE_PREVIEW:
                if (mPicturePreviewFragment != null) {
                    mPicturePreviewFragment.onBackPressed(() -> {
                        handleChangeFragment();
                        mState = State.CAPTURE_CAMERA;
                    });
                    break;
                }
            default:
                handleChangeFragment();
                if (mState == State.VIDEO_PREVIEW && mVideoPreviewFragment != null) {
                    mVideoPreviewFragment.onBackPressed();
                }
                mState = State.CAPTURE_CAMERA;
                break;
        }
    }

    /**
     * Inside the main menu activity it swaps back to capture and allows the camera again;
     * elsewhere it sets up the capture screen through configCaptureFragment.
     */
    private void handleChangeFragment() {
        if (CommonUtils.isMainMenuActivity(getActivity())) {
            Fragment[] fragments = {mPicturePreviewFragment, mVideoPreviewFragment, mStoryTextFragment};
            changeFragment(mCaptureFragment, FRAGMENT_TAG_CAPTURE, fragments);
            setAllowCamera(true);
        } else {
            configCaptureFragment();
        }
    }

    /**
     * Set the fragment to allow opening the camera
     *
     * @param isAllowCamera whether the camera may be opened
     */
    public void setAllowCamera(boolean isAllowCamera) {
        if (!CommonUtils.isMainMenuActivity(getActivity())) {
            LogUtils.info("Current activity is not Main Activity");
            return;
        }
        if (mCaptureFragment != null) {
            boolean isNeedOnBack = mCaptureFragment.updateCameraState(isAllowCamera);
            if (isNeedOnBack && mState != State.CAPTURE_CAMERA) {
                onBack();
            }
        }
    }
    
    /**
     * Set by the pager listener: onPageSelected allows capture on the video and camera pages, and
     * onPageScrollStateChanged allows it only when idle on the camera page.
     */
    private boolean mAllowCapture = true;
    
    /**
     * This method checks if current viewpager page 1 Fragment is selected in
     * 3-camera style If yes then we allow opening of the camera
     *
     * @param isVideo whether the video page is checked
     */
    public boolean checkCurrentCapturePage(boolean isVideo) {
        // Outside story mode, or before the pager exists, capture is always allowed; in story mode
        // video needs page 0 and photo needs page 1.
        if (!isSupportStoryTextFeature() || viewPager == null) {
            return true;
        }
        int currentPage = viewPager.getCurrentItem();
        if (isVideo) {
            return currentPage == 0;
        } else {
            return currentPage == 1;
        }
    }
    
    public boolean isAllowCapture() {
        return mAllowCapture;
    }
    
    public void setAllowCapture(boolean isAllow) {
        mAllowCapture = isAllow;
    }
    
    private void setPreviewImage(String path) {
        mImagePath = path;
    }
    
    /**
     * Set from outside; when false, onClick ignores every tab click.
     */
    private boolean isClickable = true;
    
    public void setIsClickable(boolean isClick) {
        isClickable = isClick;
    }
    
    /**
     * The flag is always stored, because each later carousel animation is built with it. Tab
     * colours are repainted now only when the carousel is visible and the text tab is selected.
     * Dark text clears the shadow; light text gets a radius 10 shadow offset 1 pixel down.
     */
    public void setIsDarkText(boolean isDarkText) {
        mIsDarkText = isDarkText;
        if (getActivity() == null) {
            return;
        }
        // Don't refresh text when the container is hidden or not on TEXT tab
        if (mBottomRelativeLayoutPager.getVisibility() != View.VISIBLE || mSelectedPage != TEXT) {
            return;
        }
        // Set these colors so that if text color of other tab is changed for
        // seamless transition then it should not get reflected
        mTextCapture.setTextColor(getActivity().getResources().getColor(isDarkText
                ? R.color.ms_story_black_tint : R.color.emui_text_primary_inverse));
        mImDot.setBackgroundResource(isDarkText ? R.drawable.backgound_dot_dark : R.drawable.backgound_dot);
        mCameraCapture.setTextColor(getActivity().getResources().getColor(isDarkText ? R.color.ms_story_black_tint
                : R.color.emui_text_primary_inverse));
        mVideoCapture.setTextColor(getActivity().getResources().getColor(isDarkText ? R.color.ms_story_black_tint
                : R.color.emui_text_primary_inverse));
        
        if (isDarkText) {
            mTextCapture.setShadowLayer(0, 0, 0, 0);
        } else {
            mTextCapture.setShadowLayer(SHADOW_RADIUS, 0, 1, ContextCompat.getColor(getActivity(),
                    R.color.ms_shadow_carousel_color));
        }
    }
    
    /**
     * Calls onPause on both capture fragments directly, but only on those currently added.
     */
    private void pauseCaptureFragments() {
        if (mCaptureFragment != null && mCaptureFragment.isAdded()) {
            mCaptureFragment.onPause();
        }
        if (mVideoFragment != null && mVideoFragment.isAdded()) {
            mVideoFragment.onPause();
        }
    }

    /**
     * Does nothing outside story mode or before the carousel view exists.
     */
    public void updateBottomPanelVisibility(boolean isNavigationBarVisible) {
        if (mBottomRelativeLayoutPager == null || !isSupportStoryTextFeature()) {
            return;
        }
        mBottomRelativeLayoutPager.setVisibility(isNavigationBarVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCameraStateUpdate(Optional<Boolean> isFrontCamera) {
        mIsFrontCamera = isFrontCamera;
    }
    
    /**
     * Selects a page from the tab's tag without smooth scrolling; the carousel animation then
     * follows from onPageSelected. Clicks are ignored while the current page forbids tab clicks or
     * clicking is off, and the first click after a drag is swallowed by the isScrolled flag.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (!(tag instanceof String)) {
            tag = null;
        }
        if (tag == null || !isAllowBottomTabClick() || !isClickable) {
            LogUtils.info(TAG, "Capture in progress");
            return;
        }
        if (isScrolled) {
            isScrolled = false;
            return;
        }
        switch ((String) tag) {
            case CAMERA_TAG:
                viewPager.setCurrentItem(1, false);
                break;
            case VIDEO_TAG:
                viewPager.setCurrentItem(0, false);
                break;
            case TEXT_TAG:
                viewPager.setCurrentItem(2, false);
                break;
            case CAROUSEL_WRAPPER_TAG:
            default:
                LogUtils.info(TAG, "Default case");
                break;
        }
    }
    
    /**
     * Routes every touch on a tab or the wrapper to swipeAnimation and always returns false, so
     * the view still handles the event and delivers the click that onClick relies on.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        Object tag = view.getTag();
        if (!(tag instanceof String)) {
            tag = null;
        }
        if (tag == null || !isAllowBottomTabClick()) {
            return false;
        }
        switch ((String) tag) {
            case VIDEO_TAG:
            case CAMERA_TAG:
            case TEXT_TAG:
            case CAROUSEL_WRAPPER_TAG:
                if (getActivity() == null) {
                    return false;
                }
                swipeAnimation(event);
                break;
            default:
                LogUtils.info(TAG, "Default case");
                break;
        }
        return false;
    }
    
    /**
     * Add animation for the swipe from left to right or vice-versa Updates
     * intermittent position of views following touch after touch down
     *
     * @param event touch event
     */
    private void swipeAnimation(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isSwipeAnimationInProgress = true;
                isScrolled = false;
                actionDownEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                isSwipeAnimationInProgress = true;
                actionMoveEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                isSwipeAnimationInProgress = false;
                // Return on a normal click
                if (Math.abs(xaxis - event.getRawX()) < SCROLL_THRESHOLD) {
                    break;
                }
                isScrolled = true;
                int smalleIndex = indexOfSmallest(
                        new float[]{mVideoCapture.getX() + mVideoCapture.getWidth() / NUMBER_TWO,
                                mCameraCapture.getX() + mCameraCapture.getWidth() / NUMBER_TWO,
                                mTextCapture.getX() + mTextCapture.getWidth() / NUMBER_TWO});
                switch (smalleIndex) {
                    case 0:
                        // Set video fragment when center of the content of
                        // view is closest to center of imDot
                        viewPager.setCurrentItem(0, false);
                        break;
                    case 1:
                        // Set camera fragment when center of the content of
                        // view is closest to center of imDot
                        viewPager.setCurrentItem(1, false);
                        break;
                    case 2:
                        // Set text fragment when center of the content of
                        // view is closest to center of imDot
                        viewPager.setCurrentItem(2, false);
                        break;
                    default:
                        break;
                }
                // reset mCameraCapture, mVideoCapture,
                // mTextCapture on click
                if (selectedTab == viewPager.getCurrentItem()) {
                    mCameraCapture.setX(currentCameraX);
                    mVideoCapture.setX(currentVideoX);
                    mTextCapture.setX(currentTextX);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Update x-postion of views when MotionEvent is ACTION_MOVE
     *
     * @param event touch event
     */
    private void actionMoveEvent(MotionEvent event) {
        if (getActivity() == null) {
            return;
        }
        float imCenterX = mImDot.getX() + mImDot.getWidth() / 2f;
        // Stop moving views when center of imDot crosses center of the text
        // view
        float textPositionX = event.getRawX() + dxText;
        float videoPositionX = event.getRawX() + dxVideo;
        if (CommonUtils.isDeviceUsingRtlLanguage(getActivity())) {
            if (imCenterX <= textPositionX + mTextCapture.getWidth() / 2f) {
                return;
            } else if (imCenterX >= videoPositionX + mVideoCapture.getWidth() / 2f) {
                return;
            }
        } else {
            if (imCenterX >= textPositionX + mTextCapture.getWidth() / 2f) {
                return;
            } else if (imCenterX <= videoPositionX + mVideoCapture.getWidth() / 2f) {
                return;
            }
        }
        
        mCameraCapture.setX(event.getRawX() + dxCamera);
        mVideoCapture.setX(event.getRawX() + dxVideo);
        mTextCapture.setX(event.getRawX() + dxText);
    }
    
    /**
     * Update x-position and record necessary values when MotionEvent is
     * ACTION_DOWN
     *
     * @param event touch event
     */
    private void actionDownEvent(MotionEvent event) {
        // The offsets are taken relative to the raw screen x, because the views move under the
        // finger and view-relative coordinates would shift with them.
        selectedTab = viewPager.getCurrentItem();
        xaxis = event.getRawX();
        currentCameraX = mCameraCapture.getX();
        currentVideoX = mVideoCapture.getX();
        currentTextX = mTextCapture.getX();
        dxCamera = mCameraCapture.getX() - event.getRawX();
        dxVideo = mVideoCapture.getX() - event.getRawX();
        dxText = mTextCapture.getX() - event.getRawX();
    }
    
    /**
     * Searches the input array of float and returns the index
     *
     * @param viewsPosition array of float containing x-center position of
     *                      views
     * @return index of the position closest to the center of imDot
     */
    private int indexOfSmallest(float[] viewsPosition) {
        float imCenterX = mImDot.getX() + mImDot.getWidth() / 2f;
        int smallestIndex = 0;
        float minDiff = Math.abs(viewsPosition[0] - imCenterX);
        
        for (int i = 1; i < viewsPosition.length; i++) {
            float diff = Math.abs(viewsPosition[i] - imCenterX);
            if (diff < minDiff) {
                minDiff = diff;
                smallestIndex = i;
            }
        }
        return smallestIndex;
    }
    
    /**
     * The three fragments are added in page order, so the VIDEO, CAMERA and TEXT constants match
     * adapter positions. Each is recovered from the child manager when it still exists after
     * recreation, which avoids duplicate pages.
     */
    private void initViewPager() {
        mainPagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        initVideoFragment();
        mainPagerAdapter.addFragment(mVideoFragment);
        initCaptureFragment();
        mainPagerAdapter.addFragment(mCaptureFragment);
        initStoryTextFragment();
        mainPagerAdapter.addFragment(mStoryTextFragment);
        viewPager.setAdapter(mainPagerAdapter);
        
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Capture is allowed only when the pager is idle on the camera page; any scroll in
                // progress blocks it.
                setAllowCapture(state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == CAMERA);
            }
            
            @Override
            public void onPageSelected(int position) {
                // A page selection animates the carousel, updates the capture permission, pauses
                // or resumes the capture fragments, and informs the text page.
                animateTextCarousel(position);
                setAllowCapture(position == CAMERA || position == VIDEO);
                switchStoryCreateMode(position);
                // Switching from the video page to the camera page
                boolean isBugWhenOrientationChanges = mSelectedPage == VIDEO && position == CAMERA;
                mSelectedPage = position;
                if (mStoryTextFragment != null) {
                    mStoryTextFragment.onPageSelected(isAllowCapture());
                }
                // For that move in multi-window mode on a tablet, both capture fragments are
                // paused and the pages are refreshed 100 ms later; the POSITION_NONE adapter makes
                // the pager rebuild them.
                if (isBugWhenOrientationChanges && UiUtils.isInMultiWindowMode(getActivity())
                        && MessageColumnUtils.IS_TABLET) {
                    // Pause both capture fragments and refresh the pages after 100ms
                    pauseCaptureFragments();
                    mRefreshAllFragmentsHandler.postDelayed(()
                                    -> mainPagerAdapter.notifyDataSetChanged(), DELAY_HUNDRED);
                }
                isSwipeAnimationInProgress = false;
            }
        });
        // The pager's Y rotation comes from resources for each layout direction; the values are
        // not in this class.
        if (AppUtils.isDeviceUsingRtlLanguage(getActivity())) {
            viewPager.setRotationY(getResources().getInteger(R.integer.angle_rotation_for_rtl));
        } else {
            viewPager.setRotationY(getResources().getInteger(R.integer.angle_rotation_for_ltr));
        }
    }
    
    /**
     * Check if it is allowed to click on photo/video/text tab
     */
    private boolean isAllowBottomTabClick() {
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == VIDEO) {
                return mVideoFragment != null && mVideoFragment.isAllowBottomTabClick();
            } else if (currentItem == CAMERA) {
                return mCaptureFragment != null && mCaptureFragment.isAllowBottomTabClick();
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Animates the carousel from the last recorded position to the new one. A repeat of the same
     * position does nothing, and the very first call only records the position without animating.
     * Moving to text or video also logs an analytics event. Example: from 1 to 2 an event is
     * logged and the tabs slide from camera to text.
     */
    private void animateTextCarousel(int position) {
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            if (mCarouselUpdateToPosition == position) {
                return;
            }
            if (mCarouselUpdateToPosition == -1) {
                mCarouselUpdateToPosition = position;
                return;
            }
            if (position == CAMERA || position == TEXT || position == VIDEO) {
                if (position == TEXT || position == VIDEO) {
                    HaHelper.onEvent("7112");
                }
                new CaptureAnimHelper(mCameraCapture, mTextCapture, mVideoCapture, mImDot, mIsDarkText)
                        .animateTextCarousel(mCarouselUpdateToPosition, position);
                mCarouselUpdateToPosition = position;
            }
        });
    }
    
    /**
     * A restored VideoCaptureFragment in the child manager is reused; otherwise a new one is
     * created. The back listener is set again either way.
     */
    private void initVideoFragment() {
        Optional<Object> videoFragment = getStoryCreateFragment(VIDEO);
        if (videoFragment.isPresent() && videoFragment.get() instanceof VideoCaptureFragment) {
            mVideoFragment = (VideoCaptureFragment) videoFragment.get();
        } else {
            mVideoFragment = new VideoCaptureFragment();
        }
        mVideoFragment.setBackListener(this);
    }
    
    /**
     * Runs only while no capture fragment is held. Story mode recovers it by type from the pager's
     * fragments; other modes recover it by its tag.
     */
    private void initCaptureFragment() {
        if (mCaptureFragment == null) {
            if (isSupportStoryTextFeature()) {
                Optional<Object> captureFragment = getStoryCreateFragment(CAMERA);
                if (captureFragment.isPresent() && captureFragment.get() instanceof CaptureFragment) {
                    mCaptureFragment = (CaptureFragment) captureFragment.get();
                } else {
                    mCaptureFragment = new CaptureFragment();
                }
            } else {
                Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTURE);
                if (fragment instanceof CaptureFragment) {
                    mCaptureFragment = (CaptureFragment) fragment;
                } else {
                    mCaptureFragment = new CaptureFragment();
                }
            }
            mCaptureFragment.setBackListener(this);
        }
    }
    
    /**
     * Same recovery as initVideoFragment, for the text page.
     */
    private void initStoryTextFragment() {
        Optional<Object> textFragment = getStoryCreateFragment(TEXT);
        if (textFragment.isPresent() && textFragment.get() instanceof StoryTextFragment) {
            mStoryTextFragment = (StoryTextFragment) textFragment.get();
        } else {
            mStoryTextFragment = new StoryTextFragment();
        }
        mStoryTextFragment.setBackListener(this);
    }
    
    /**
     * Called to switch from text capture to video capture and viceversa.
     *
     * @param position Page position currently selected
     */
    public void switchStoryCreateMode(int position) {
        if (!isSupportStoryTextFeature()) {
            // Only used with the story pages
            return;
        }
        switch (position) {
            case CAMERA:
                // Hide video capture
                if (mVideoFragment.isAdded()) {
                    mVideoFragment.onPause();
                }
                // Show camera lens
                if (mCaptureFragment.isAdded()) {
                    mCaptureFragment.onResume();
                }
                mState = State.CAPTURE_CAMERA;
                break;
            case VIDEO:
                // Hide camera lens
                if (mCaptureFragment.isAdded()) {
                    mCaptureFragment.onPause();
                }
                // Show video capture
                if (mVideoFragment.isAdded()) {
                    mVideoFragment.onResume();
                    mVideoFragment.showBeautyView();
                }
                mState = State.CAPTURE_VIDEO;
                break;
            case TEXT:
                // Hide video and camera capture
                if (mVideoFragment.isAdded()) {
                    mVideoFragment.onPause();
                }
                if (mCaptureFragment.isAdded()) {
                    mCaptureFragment.onPause();
                }
                mStoryTextFragment.refreshTextBackground();
                mState = State.CAPTURE_GRADIENT;
                break;
            default:
                LogUtils.info("Should not reach here");
                break;
        }
    }

    /**
     * Returns the blur stored by setSharedBlurDrawable for that facing, or null before one is
     * stored.
     */
    @Override
    public Drawable getSharedBlurDrawable(boolean isFrontCamera) {
        return isFrontCamera ? frontSharedBlurDrawable : backSharedBlurDrawable;
    }

    @Override
    public void setSharedBlurDrawable(boolean isFrontCamera, Drawable blurBackground) {
        if (isFrontCamera) {
            frontSharedBlurDrawable = blurBackground;
        } else {
            backSharedBlurDrawable = blurBackground;
        }
    }

    /**
     * Camera facing is reported only in story mode; every other mode answers empty.
     */
    public Optional<Boolean> getLatestCameraState() {
        if (isSupportStoryTextFeature()) {
            return mIsFrontCamera;
        }
        return Optional.empty();
    }
    
    /**
     * Scans the child manager's fragments in order and returns the first one of the type for the
     * page; with no match the result is empty.
     */
    private Optional<Object> getStoryCreateFragment(int type) {
        Optional<Object> frament = Optional.empty();
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if (type == VIDEO && fragment instanceof VideoCaptureFragment) {
                    frament = Optional.of(fragment);
                    break;
                } else if (type == CAMERA && fragment instanceof CaptureFragment) {
                    frament = Optional.of(fragment);
                    break;
                } else if (type == TEXT && fragment instanceof StoryTextFragment) {
                    frament = Optional.of(fragment);
                    break;
                }
            }
        }
        return frament;
    }
    
    @Override
    public void onNavigationBarChanged() {
        if (isSupportStoryTextFeature() && mBottomRelativeLayoutPager != null) {
            checkNavigationViewpager();
        }
    }
    
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isSupportStoryTextFeature() && mBottomRelativeLayoutPager != null) {
            checkNavigationViewpager();
        }
    }
    
    /**
     * Converts the dp margins to pixels and adds the navigation bar height when a bar exists and
     * the app is not in multi-window mode. Example: at density 3, bottom is (int)(8 × 3 + 0.5) =
     * 24 and sides (int)(24 × 3 + 0.5) = 72; with a 126-pixel bar top and bottom both become 150.
     * Layout params of any other type leave the margins unchanged.
     */
    private void checkNavigationViewpager() {
        float density = getResources().getDisplayMetrics().density;
        int layoutMarginBottom = (int) (MARGIN_BOTTOM_SIZE * density + PADDING_ITEM);
        int layoutMarginLeftAndRight = (int) (MARGIN_LEFT_SIZE * density + PADDING_ITEM);
        if (mBottomRelativeLayoutPager.getLayoutParams() == null || !(mBottomRelativeLayoutPager.getLayoutParams()
                instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) mBottomRelativeLayoutPager.getLayoutParams();
        int navigationHeight = AppUtils.getNavigationHeight(getActivity(), false);
        if (AppUtils.isNavigationBarExist(getActivity()) && !UiUtils.isInMultiWindowMode(getActivity())) {
            linearLayoutParams.setMargins(layoutMarginLeftAndRight, layoutMarginBottom + navigationHeight,
                    layoutMarginLeftAndRight, layoutMarginBottom + navigationHeight);
        } else {
            linearLayoutParams.setMargins(layoutMarginLeftAndRight, layoutMarginBottom,
                    layoutMarginLeftAndRight, layoutMarginBottom);
        }
        mBottomRelativeLayoutPager.setLayoutParams(linearLayoutParams);
    }

    /**
     * True from a carousel touch-down until the touch ends or a page is selected.
     */
    public boolean isSwipeAnimationInProgress() {
        return isSwipeAnimationInProgress;
    }

    /**
     * Both mode checks answer false when no config was loaded.
     */
    public boolean isVideoMsgMode() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.isVideoMsgMode();
    }

    public boolean isVideoRingtoneMode() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.isVideoRingtoneMode();
    }
}
