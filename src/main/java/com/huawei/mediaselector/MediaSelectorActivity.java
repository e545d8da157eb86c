/*
 * Runs a media picker screen. It reads a JSON SelectionConfig from the launch intent, checks the
 * media permissions, and then has a presenter load folders and their media into a four-column
 * grid, with a slide-down list for switching folders. Picked items live in one SelectedMedia
 * object. That object is saved to instance state, sent to and read back from the browse, video
 * preview, capture and crop screens, and drives the footer buttons. Completing either returns the
 * selection to the caller (LOOP) or starts a named next activity (THROUGH), unless a crop is
 * configured, which sends one image through the crop screen first. Folder data is shared through
 * the FolderMediaCache singleton, which onDestroy clears unless state was saved.
 */
package com.huawei.mediaselector;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.media.ui.MediaGridDecoration;
import com.huawei.capture.Capture;
import com.huawei.capture.CaptureConstant;
import com.huawei.edit.image.ImageCrop;
import com.huawei.edit.image.ImageCropConfig;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.MediaFolder;
import com.huawei.mediaselector.bean.SelectedMedia;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.browse.MediaBrowserActivity;
import com.huawei.mediaselector.browse.MediaEditBrowserActivity;
import com.huawei.mediaselector.event.LoadFolderMediaEvent;
import com.huawei.mediaselector.event.LoaderFolderIndexEvent;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.preview.video.entrance.VideoSelectPreview;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the View side of MediaSelectorContract: the presenter reports back through showFolders,
 * showFolderMedia, showLoading and onQueryFolderMedia. The presenter and both adapters are
 * constructed with this activity as an argument.
 */
public class MediaSelectorActivity extends BaseActivity
        implements MediaSelectorContract.View {
    /**
     * Keys for extras exchanged with the browse screens and saved state. They are matched as plain
     * text, so every receiver must use exactly the same strings, including the leading space in
     * INDEX_OF_FOLDER.
     */
    public static final String BROWSE_MEDIA = "browse media";
    public static final String INDEX_OF_FOLDER = " folder position";
    public static final String INDEX_OF_BROWSE = "position in current browse folder";
    public static final String SELECTED_MEDIA = "selected media";
    public static final String IF_COMMIT_MEDIA = "if commit media";
    public static final String IF_FIRST_IMAGE_VIEW_IS_GONE = "if first image view is gone";
    public static final String IF_CAPTURE_GALLERY_ZOOM_OUT_ALLOWED =
            "if-capture-gallery-zoom-out-animation-allowed";
    public static final String SELECTION_CONFIG = "selection config";

    /**
     * Extra keys written only in dealThroughMode, to pass fixed image and video limits to the next
     * activity; the names are used exactly as spelled.
     */
    private static final String MAX_IMAGE_SIZE = "MAX_IMAGE_SIZE";
    private static final String MAX_LONG_IMAGE_SIZE = "MAX_LONG_IMAGE_SIZE";
    private static final String MAX_VIDEO_SIZE = "MAX_VIDEO_SIZE";
    private static final String MAX_VIDEO_DURTION = "MAX_VIDEO_DURTION";

    /**
     * Fully qualified class names compared as text against the first element of the configured
     * next-activity pair; nothing here loads these classes.
     */
    public static final String BROWSER_ACTIVITY_NAME = "com.huawei.himsg.browser."
            + "BrowserActivity";
    public static final String STORY_ACTIVITY_NAME = "com.huawei.story.mediaedit.ui."
            + "StoryEditorActivity";
    public static final String VIDEO_ACTIVITY_NAME = "com.huawei.user.videoringtone.ui."
            + "VideoRingtoneActivity";
    public static final String PUBLISH_ACTIVITY_NAME = "com.huawei.moments.publish.ui."
            + "PublishActivity";

    /**
     * Instance-state key for mCurFolderIndex, so a recreated activity can reopen the same folder
     * from the cache.
     */
    private static final String KEY_CURRENT_FOLDER = "currentFolderIndex";
    /**
     * Fractions of the panel's own height used by the folder slide animations: 0 is its resting
     * position and -1 is one full height above it.
     */
    private static final float ANIMA_MOVE = 0f;
    private static final float ANIMA_MOVED = -1f;
    /**
     * Limits attached to every THROUGH hand-off; MAX_DURATION evaluates to 60 * 1000 = 60000.
     */
    private static final long STORY_VIDEO_SIZE_LIMIT = 500L;
    private static final long STORY_MAX_SIZE_ALLOWED = 10L;
    private static final long MAX_DURATION = 60 * 1000L;
    private static final String TAG = MediaSelectorActivity.class.getSimpleName();
    private static final String CAPTURE_FRAGMENT = "CaptureFragment";
    private static final String IS_SUPPORT_LONG_IMAGE = "IS_SUPPORT_LONG_IMAGE";
    private static final int ANIMA_DURATION = 500; // 500 MILLISECONDS
    /**
     * Request codes matched in onActivityResult. VideoSelectPreview is started with the literal 2,
     * which equals VIDEO_PREVIEW_REQUEST, so its result lands in procVideo.
     */
    private static final int BROWSE_REQUEST = 0;
    private static final int EFFECT_REQUEST = 1;
    private static final int VIDEO_PREVIEW_REQUEST = 2;
    private static final int CAPTURE_REQUEST = 3;
    private static final int CROP_IMAGE_REQUEST = 4;
    /**
     * Number of grid columns, used by both the GridLayoutManager and the spacing decoration so
     * that they agree.
     */
    private static final int SPAN_NUMBER = 4;
    /**
     * Grid spacing in dp, converted to pixels with DensityUtils before it is handed to
     * MediaGridDecoration.
     */
    private static final int ROUND_VALUE = 2;
    /**
     * Result code set on back when returning to CaptureFragment. It differs from RESULT_OK (-1)
     * and RESULT_CANCELED (0), so the caller can tell this exit apart.
     */
    private static final int RESULT_UNKNOWN = -2;
    private static final int DEFAULT_FOLDER_INDEX = 0;
    private static final String GIF_IMAGE = "image/gif";
    /**
     * A GIF is refused for browsing when its size exceeds GIF_LIMIT_SIZE * 1000 * 1000 =
     * 32,000,000 in MediaEntity size units.
     */
    private static final int GIF_LIMIT_SIZE = 32;
    private View mMaskView;
    private View mRecyclerLayout;
    private View mLoadingView;
    private RecyclerView mRecyclerView;
    private MediaSelectorAdapter mMediaSelectorAdapter;
    private TextView mSelectedFolderView;
    /**
     * Set on every folder-button tap. If folders are still scanning, showFolders later sees it
     * true, opens the window and clears it.
     */
    private boolean mIsClickFolderSelect = false;
    private HwButton mCompleteBtn;
    private TextView mPreviewBtn;
    private LinearLayout mOriginalSelectLayout;
    private CheckBox mOriginalSelectCheckbox;
    private LinearLayout mContentView;
    private RecyclerView mFolderRecyclerView;
    /**
     * Only REFRESHED lets a tap open the folder window. The private onCreate sets REFRESHING when
     * it starts a folder scan, and sets REFRESHED when the folder is fixed or reused from the
     * cache; showFolders also sets REFRESHED when a scan completes.
     */
    private FolderFreshStatus mFolderFreshStatus = FolderFreshStatus.IDLE;
    private Toast mToast;
    /**
     * Holds the current selection. It is replaced wholesale, not merged, when state is restored or
     * a browse or effect result arrives, so other code must not keep its own reference to an older
     * instance.
     */
    private SelectedMedia mSelectedMedia = new SelectedMedia();
    /**
     * Filled from FolderMediaCache when the presenter reports folders or folder media. Until then,
     * every lookup at mCurFolderIndex finds no folder and the caller returns early.
     */
    private List<MediaFolder> mMediaFolders;
    /**
     * Index into mMediaFolders. It is restored from saved state and sent to the browser as
     * INDEX_OF_FOLDER; 0 is DEFAULT_FOLDER_INDEX.
     */
    private int mCurFolderIndex;
    private MediaSelectorContract.Presenter mPresenter;
    private String mExtraString;
    private Context mContext;
    private RelativeLayout mFooter;
    private String mCompleteBtnText;
    private MediaFolderAdapter mMediaFolderAdapter;
    /**
     * Remembers the video handed to VideoSelectPreview, so procVideo can select and commit it when
     * the preview returns RESULT_OK.
     */
    private MediaEntity mPreviewVideo;
    /**
     *is browse and need original option
     */
    private boolean mIsNeedOriginalOption = true;
    /**
     * browse select original option
     */
    private boolean mIsSelectOriginalOption = false;

    /**
     * Read from the launch extras and passed on unchanged in both the THROUGH hand-off and the
     * LOOP result, together with mTaskId.
     */
    private boolean mIsFromSeepTask;

    private int mTaskId;
    /**
     * config
     */
    private SelectionConfig mConfig;
    /**
     * True between onSaveInstanceState and the next onResume or onActivityResult. onDestroy keeps
     * FolderMediaCache while it is true, so a recreated instance can reuse its folder.
     */
    private boolean mIsStateSaved;
    private boolean mIsNeedDeleteOriginalPic = false;

    private boolean isFromStory;

    private boolean isFromContacts;

    private Toolbar mToolbar;
    private String mSourceType;
    /**
     * Lets only one browser launch through until the next onResume, so quick repeated taps cannot
     * stack two browse screens.
     */
    private AtomicBoolean mIsGotoBrowse = new AtomicBoolean(false);

    /**
     * An invalid intent finishes at once with RESULT_CANCELED. Otherwise the saved selection is
     * parsed, and a missing key or failed parse falls back to an empty SelectedMedia. Real setup
     * runs in the private onCreate(), either immediately or once permissions are granted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        LogUtils.info(TAG, "onCreate: ");
        // Set the status bar and navigation bar color
        if (getWindow() != null) {
            getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
            getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        }
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.ms_media_selector_activity);
        adjustCurveScreen();
        // isValidIntent also fills mConfig and the other fields derived from the launch intent, so
        // it must run before anything reads mConfig.
        if (!isValidIntent()) {
            setResult(RESULT_CANCELED, null);
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        mSelectedMedia =
                JsonUtils.fromJson(BundleHelper.getString(savedInstanceState, SELECTED_MEDIA, ""),
                        SelectedMedia.class);
        if (mSelectedMedia == null) {
            mSelectedMedia = new SelectedMedia();
        }
        mCurFolderIndex = BundleHelper.getInt(savedInstanceState, KEY_CURRENT_FOLDER, 0);
        // Without the media permissions, setup is deferred to the callback's onGranted; denial
        // exits through onBackPressed.
        if (!PermissionManager.getInstance(this)
                .checkRelationPermission(getRequestedPermission())) {
            checkPermission();
        } else {
            onCreate();
        }
    }

    /**
     * Builds the presenter, adapter and views, and then starts loading. With no base directory it
     * tries to reuse the cached folder at the restored index, and otherwise shows the cache's
     * all-folder while refreshFolders rebuilds the list. With a base directory only that folder is
     * loaded, and the folder picker is never enabled.
     */
    private void onCreate() {
        LogUtils.info(TAG, "onCreate: init");
        mPresenter = new MediaSelectorPresenter(this, this);
        mMediaSelectorAdapter = new MediaSelectorAdapter(this, this, mConfig);
        mMediaSelectorAdapter.supportCapture(mConfig.isSupportCapture());
        initView();
        refreshActionBtn();
        initSecureFlag();
        mSourceType = mConfig.getSourceType();
        // Register the presenter before any fetch is requested: a worker that finishes first
        // posts its folders and media to a bus that has no subscriber yet, and they are lost.
        // unRegister() in onDestroy tolerates a presenter that was never created.
        register();
        MediaFolder baseFolder;
        if (TextUtils.isEmpty(mConfig.getBaseDirectoryPath())) {
            boolean getFolderSuccess = false;
            baseFolder = null;
            // Index 0 is always rescanned; only a non-zero restored index tries the cache.
            // Example: recreated at index 3 with four cached folders, folder 3 is reused and no
            // scan starts. If the cache no longer holds index 3, it is cleared and the index falls
            // back to 0.
            if (mCurFolderIndex != 0) {
                baseFolder =
                        CollectionHelper.getValueFromList(FolderMediaCache.getInstance().getFolders(),
                                mCurFolderIndex).orElse(null);
                if (baseFolder == null) {
                    FolderMediaCache.getInstance().clear();
                    mCurFolderIndex = DEFAULT_FOLDER_INDEX;
                } else {
                    mFolderFreshStatus = FolderFreshStatus.REFRESHED;
                    getFolderSuccess = true;
                }
            }
            if (!getFolderSuccess) {
                baseFolder = FolderMediaCache.getInstance().getAllFolder(this);
                mPresenter.refreshFolders(mConfig);
                mFolderFreshStatus = FolderFreshStatus.REFRESHING;
            }
        } else {
            baseFolder =
                    FolderMediaCache.getInstance().getBaseFolder(this, mConfig.getTitleResId());
            mFolderFreshStatus = FolderFreshStatus.REFRESHED;
        }
        // Whichever branch ran, media loading starts for the chosen folder; the grid fills when
        // the presenter calls showFolderMedia.
        mPresenter.refreshMedia(mConfig, baseFolder, true);
    }

    /**
     * Collects the toolbar, loading view, grid and footer so RingUtil can adjust their margins. It
     * runs before the intent check, so it touches only layout views and nothing from mConfig.
     */
    private void adjustCurveScreen() {
        List<View> views = new ArrayList<>();
        //toolbar
        views.add(findViewById(R.id.media_selector_hwtoolbar));
        views.add(findViewById(R.id.media_selector_loading_view));
        views.add(findViewById(R.id.media_selector_recycler_layout));
        views.add(findViewById(R.id.select_footer));
        RingUtil.adjustMargin(this, views);
    }

    /**
     * Previews the current selection, and does nothing when it is empty. When SelectUtils says the
     * first item should be shown directly, the video preview opens already marked selected.
     * Otherwise the browser opens in mode 1 with the serialized selection and config.
     */
    private void browseSelectedMedia() {
        if (mSelectedMedia == null || mSelectedMedia.getSelectedMedia() == null
                || mSelectedMedia.getSelectedMedia().isEmpty()) {
            return;
        }
        MediaEntity mediaEntity =
                CollectionHelper.getValueFromList(mSelectedMedia.getSelectedMedia(), 0)
                        .orElse(null);
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("sourceType", mSourceType);
        paramsMap.put("count", String.valueOf(mSelectedMedia.getSelectedMedia().size()));
        HaHelper.onEvent("1026", paramsMap);
        if (SelectUtils.isShowVideoDirectly(mediaEntity, mSelectedMedia, mConfig)) {
            mPreviewVideo = mediaEntity;
            VideoSelectPreview.create(this).setVideo(mediaEntity).setSelected(Boolean.TRUE)
                    .setSelectConfig(mConfig).startForResult(2);
        }  else {
            Bundle bundle = new Bundle();
            bundle.putString(SELECTED_MEDIA, JsonUtils.toJson(mSelectedMedia));
            // The flag that hides the first image view is set when the first selected item is a
            // GIF (by mime type) or a video.
            if (mSelectedMedia.getSelectedMedia().get(0) != null
                    && mSelectedMedia.getSelectedMedia().get(0).getMimeType() != null && (
                    mSelectedMedia.getSelectedMedia().get(0).getMimeType().equals(GIF_IMAGE) || (
                            mSelectedMedia.getSelectedMedia().get(0).isVideo()))) {
                bundle.putBoolean(IF_FIRST_IMAGE_VIEW_IS_GONE, true);
            }
            bundle.putInt("browse mode", 1);
            bundle.putString(SELECTION_CONFIG, JsonUtils.toJson(mConfig));
            // original image selection flag.
            bundle.putBoolean("browse need original option",
                    mIsNeedOriginalOption);
            bundle.putBoolean("browse select original option",
                    mIsSelectOriginalOption);
            bundle.putBoolean("is_form_contacts", isFromContacts);
            // For the video-ringtone editor, the first item's path is passed and the item is
            // marked as video without checking its type.
            if (isSupportVideoRingtone() && mediaEntity != null) {
                bundle.putString("media-item-file-path",
                        mediaEntity.getPath());
                bundle.putBoolean("media-item-is-video", true);
            }
            gotoBrowse(bundle);
        }
    }

    /**
     * Cancel button. It first closes the folder window if that is showing; otherwise it finishes.
     * In THROUGH mode the result is RESULT_CANCELED, with the zoom-out flag intent only when
     * returning to CaptureFragment; other modes leave any earlier result in place.
     */
    private void cancelMediaSelect() {
        // Filter CaptureFragment.
        boolean isBackToCaptureFragment =
                mConfig.getPreviousComponent() != null && TextUtils.equals(
                        mConfig.getPreviousComponent(), CAPTURE_FRAGMENT);
        if (mContentView.isShown()) {
            hideFoldersWindow();
        } else {
            if (mConfig.getInvokeMode() == BaseConfig.InvokeMode.THROUGH) {
                Intent nullResultIntent = new Intent();
                nullResultIntent.putExtra(IF_CAPTURE_GALLERY_ZOOM_OUT_ALLOWED, true);
                if (isBackToCaptureFragment) {
                    setResult(RESULT_CANCELED, nullResultIntent);
                } else {
                    setResult(RESULT_CANCELED, null);
                }
            }
            ActivityHelper.finishActivityNotAnimate(this);
            // Called after finish, this replaces the default exit transition with the zoom-out
            // animation.
            if (isBackToCaptureFragment) {
                overridePendingTransition(0, R.anim.media_select_exit_zoom_out);
            }
        }
    }

    /**
     * Refills the grid from mMediaFolders at mCurFolderIndex, not from the folder argument; the
     * argument supplies only the title. Callers must therefore set mCurFolderIndex first.
     */
    private void changeFolderMedia(MediaFolder folder, boolean needClearSelectMedia) {
        String folderName = folder.getName();
        mSelectedFolderView.setText(folderName);
        hideFoldersWindow();
        if (needClearSelectMedia) {
            clearSelectMedia();
            refreshActionBtn();
        }
        updateMediaGallery();
        mMediaFolderAdapter.updateData(mMediaFolders, mCurFolderIndex);
    }

    /**
     * True for the story editor, browser and publish targets; initFooter turns off the
     * original-image option for them.
     */
    private boolean checkNextNameFirst(String nextName) {
        return TextUtils.equals(nextName, STORY_ACTIVITY_NAME) || TextUtils.equals(nextName,
                BROWSER_ACTIVITY_NAME) || TextUtils.equals(nextName, PUBLISH_ACTIVITY_NAME);
    }

    /**
     * Requests the shared media permission set. On grant it resumes setup in the private
     * onCreate(); on denial it leaves through onBackPressed, which finishes the activity.
     */
    private void checkPermission() {
        PermissionManager.getInstance(this)
                .requestRelatedPermissions(getRequestedPermission(), new CheckPermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        LogUtils.error(TAG, "permission grant fail, then exit app");
                        MediaSelectorActivity.this.onBackPressed();
                    }

                    @Override
                    public void onGranted() {
                        MediaSelectorActivity.this.onCreate();
                    }
                });
    }

    /**
     * The flag is set first so that, while a scan is running, showFolders can open the window once
     * folders arrive. If folders are ready and the window is hidden, it opens now and the flag is
     * cleared; a tap while it is open hides it.
     */
    private void clickToSelectFolder() {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("sourceType", mSourceType);
        HaHelper.onEvent("1024", paramsMap);
        LogUtils.info(TAG, "clickToSelectFolder: mFolderFreshStatus:" + mFolderFreshStatus);
        mIsClickFolderSelect = true;
        if (mFolderFreshStatus == FolderFreshStatus.REFRESHED && !mContentView.isShown()) {
            mIsClickFolderSelect = false;
            showFoldersWindow();
        } else {
            hideFoldersWindow();
        }
    }

    /**
     * Starts the configured next activity from its pair, used as setClassName(pair.second,
     * pair.first). The selection is sent as a JSON list of entities rather than the SelectedMedia
     * wrapper. With an incomplete pair it only finishes; commitMedia also finishes after this
     * returns.
     */
    private void dealThroughMode() {
        Pair<String, String> pair = mConfig.getNextActivityName();
        if (pair == null || TextUtils.isEmpty(pair.first) || TextUtils.isEmpty(pair.second)) {
            ActivityHelper.finishActivityNotAnimate(this);
        } else {
            Intent intent = new Intent();
            intent.setClassName(pair.second, pair.first);
            Bundle bundle = new Bundle();
            bundle.putString(SELECTED_MEDIA, JsonUtils.toJson(mSelectedMedia.getSelectedMedia()));
            bundle.putString("extra data", mExtraString);
            bundle.putBoolean("is_sweep_task", mIsFromSeepTask);
            bundle.putInt("task_id", mTaskId);

            intent.putExtras(bundle);
            // original image selection flag.
            intent.putExtra("browse select original option",
                    mIsSelectOriginalOption);
            intent.putExtra("is_form_contacts", isFromContacts);
            // The same fixed limits are attached for every THROUGH target: long images off, a
            // long-image size of 0, the story image and video size limits, and a duration of
            // 60000.
            intent.putExtra(IS_SUPPORT_LONG_IMAGE, false);
            intent.putExtra(MAX_IMAGE_SIZE, STORY_MAX_SIZE_ALLOWED);
            intent.putExtra(MAX_LONG_IMAGE_SIZE, 0L);
            intent.putExtra(MAX_VIDEO_SIZE, STORY_VIDEO_SIZE_LIMIT);
            intent.putExtra(MAX_VIDEO_DURTION, MAX_DURATION);
            MediaEntity mediaEntity = CollectionHelper.getValueFromList(
                    mSelectedMedia.getSelectedMedia(), 0).orElse(null);
            // In the video-ringtone branch, RESULT_CANCELED is set carrying this same intent
            // before the next screen starts. In the other branch, FLAG_ACTIVITY_FORWARD_RESULT,
            // when configured, makes the next activity's result go to this activity's caller.
            if (isSupportVideoRingtone() && mediaEntity != null) {
                intent.putExtra("media-item-file-path",
                        mediaEntity.getPath());
                setResult(RESULT_CANCELED, intent);
                ActivityHelper.startActivity(this, intent);
            } else {
                if (mConfig.isForwardResult()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                }
                ActivityHelper.startActivity(this, intent);
            }
        }
    }

    /**
     * Drops selected items whose file size reads as 0, unless CommonUtils reports the path as an
     * asset; null entries are kept. It runs at the start of commitMedia, before either the crop or
     * the result is built.
     */
    private void deleteUnexistedMedia() {
        if (mSelectedMedia.getSize() == 0) {
            return;
        }
        mSelectedMedia.getSelectedMedia()
                .removeIf(mediaItem -> mediaItem != null && !CommonUtils.isAsset(mediaItem.getPath())
                        && FileUtils.getFileSize(mediaItem.getPath()) == 0L);
    }

    private List<String> getRequestedPermission() {
        return PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS;
    }

    /**
     * Picks the text that the validator shows for a rejected long image: the long-image error when
     * coming from story editing, otherwise the ratio/type message.
     */
    private String getStoryMessage() {
        if (isFromStory) {
            return mContext.getString(R.string.msg_long_image_error);
        }
        return mContext.getString(R.string.st_edit_ratio_image_type);
    }

    /**
     * compareAndSet lets only the first call since the last onResume start a browser; later calls
     * are ignored. Video-ringtone mode uses the edit browser, and the delete-original flag is
     * added when the config asks for it.
     */
    private void gotoBrowse(Bundle bundle) {
        if (mIsGotoBrowse.compareAndSet(false, true)) {
            Intent intent;
            if (isSupportVideoRingtone()) {
                intent = new Intent(this, MediaEditBrowserActivity.class);
            } else {
                intent = new Intent(this, MediaBrowserActivity.class);
            }
            if (mIsNeedDeleteOriginalPic) {
                bundle.putBoolean("isNeedDeleteOriginalPic", true);
            }
            intent.putExtras(bundle);
            ActivityHelper.startActivityForResult(this, intent, BROWSE_REQUEST);
        }
    }

    /**
     * Does nothing without a crop config. The crop result returns under CROP_IMAGE_REQUEST, and
     * procJumpResult hands it to the caller unchanged.
     */
    private void gotoCrop(String cropImagePath) {
        ImageCropConfig cropConfig = mConfig.getCropConfig();
        if (cropConfig != null) {
            ImageCrop
                    .create(this)
                    .setInputPath(cropImagePath)
                    .setCirCle(cropConfig.isCircle())
                    .setOutputPath(cropConfig.getOutputPath())
                    .setMaxWidth(cropConfig.getMaxWidth())
                    .startForResult(CROP_IMAGE_REQUEST);
        }
    }

    /**
     * Returns early when the views are not built yet or when a base directory fixes the folder.
     * Otherwise it restores the down-pointing triangle (on the leading side in RTL, trailing
     * otherwise) except in story video mode, and slides the panel up by its own height if it is
     * showing.
     */
    private void hideFoldersWindow() {
        if (mSelectedFolderView == null || mContentView == null || mMaskView == null
                || !TextUtils.isEmpty(mConfig.getBaseDirectoryPath())) {
            return;
        }
        if (!isStoryVideoMode()) {
            Drawable triangle = getResources().getDrawable(R.drawable.ic_ms_menu_triangle);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set from its minimum size first.
            triangle.setBounds(0, 0, triangle.getMinimumWidth(), triangle.getMinimumHeight());
            if (AppUtils.isDeviceUsingRtlLanguage(this)) {
                mSelectedFolderView.setCompoundDrawables(triangle, null, null, null);
            } else {
                mSelectedFolderView.setCompoundDrawables(null, null, triangle, null);
            }
        }
        if (mContentView.isShown()) {
            TranslateAnimation hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    ANIMA_MOVE, Animation.RELATIVE_TO_SELF, ANIMA_MOVE, Animation.RELATIVE_TO_SELF,
                    ANIMA_MOVE, Animation.RELATIVE_TO_SELF, ANIMA_MOVED);
            hideAnim.setDuration(ANIMA_DURATION);
            mContentView.setVisibility(View.GONE);
            mMaskView.setVisibility(View.GONE);
            mContentView.startAnimation(hideAnim);
        }
    }

    /**
     * With single selection and no preview, the footer is hidden and no button listeners are set,
     * so mCompleteBtnText stays null; refreshActionBtn returns early in exactly that case. The
     * original-image option is then worked out from the intent and config.
     */
    private void initFooter() {
        mCompleteBtn = findViewById(R.id.complete_btn);
        mPreviewBtn = findViewById(R.id.preview_btn);
        mFooter = findViewById(R.id.select_footer);
        mFooter.setVisibility(View.VISIBLE);
        // single selection without preview needs no footer
        if (isSingleSelectAndNoPreview()) {
            mFooter.setVisibility(View.GONE);
        } else {
            mCompleteBtn.setOnClickListener(new CompleteBtnClickListener());
            mCompleteBtnText =
                    (TextUtils.isEmpty(mConfig.getCompletionText()) ?
                            getResources().getString(R.string.ms_btn_complete) :
                            mConfig.getCompletionText());
            mPreviewBtn.setOnClickListener(new BrowseBtnClickListener());
        }

        mOriginalSelectLayout = findViewById(R.id.select_original_layout);
        // Recomputes mIsNeedOriginalOption, overwriting the value isValidIntent read from the
        // config. It starts true unless emotions are being added or stealth mode is on, and the
        // checks below can only turn it off.
        if (IntentHelper.getBooleanExtra(getIntent(), "add emotions", false)
                || mConfig.isStealthMode()) {
            mIsNeedOriginalOption = false;
        } else {
            mIsNeedOriginalOption = true;
        }
        Pair<String, String> pair = mConfig.getNextActivityName();
        if (pair != null && checkNextNameFirst(pair.first)) {
            mIsNeedOriginalOption = false;
        }
        // If selected video ringtone, edit mode,not show original option.
        if (isSupportVideoRingtone()) {
            mIsNeedOriginalOption = false;
        }
        // INVISIBLE rather than GONE keeps the option's space in the footer layout.
        mOriginalSelectLayout.setVisibility(mIsNeedOriginalOption ? View.VISIBLE : View.INVISIBLE);
        mOriginalSelectCheckbox = findViewById(R.id.select_original_checkbox);
        mOriginalSelectCheckbox.setOnClickListener(new OriginalSelectCheckboxClickListener());
        // Hide the original image option when the original picture is to be deleted
        if (mIsNeedDeleteOriginalPic) {
            mOriginalSelectLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the screenshot setting from the config to UiUtils, which sets the window's private
     * flag accordingly.
     */
    private void initSecureFlag() {
        UiUtils.addPrivateFlag(getWindow(), mConfig.isSupportScreenshot());
    }

    /**
     * Stops early if the toolbar or its delegate is missing. Otherwise it wires the grid, inflates
     * the folder panel, and sets up the cancel, mask and footer controls.
     */
    private void initView() {
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.media_selector_hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }
        mToolbar = meeTimeToolBar.getDelegateToolBar();
        if (mToolbar == null) {
            LogUtils.error(TAG, "can not get mToolbar.");
            return;
        }
        mToolbar.setTitle("");
        setActionBar(mToolbar);
        // The mask argument limits the change to DISPLAY_SHOW_CUSTOM, leaving the other display
        // options as they were.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM);

        mRecyclerLayout = findViewById(R.id.media_selector_recycler_layout);
        mLoadingView = findViewById(R.id.media_selector_loading_view);
        mRecyclerView = findViewById(R.id.media_selector_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(
                new MediaGridDecoration(SPAN_NUMBER, DensityUtils.dp2px(this, ROUND_VALUE)));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_NUMBER));
        mRecyclerView.setAdapter(mMediaSelectorAdapter);
        ViewStub folderStub = findViewById(R.id.media_folder_selector_view_stub);
        // The folder stub is inflated right away, so mContentView and the folder list exist before
        // any show or hide call.
        folderStub.inflate();
        mContentView = findViewById(R.id.media_folder_selector_view);
        mFolderRecyclerView = findViewById(R.id.media_folder_selector_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mFolderRecyclerView.setLayoutManager(manager);
        mFolderRecyclerView.setHasFixedSize(true);
        mMediaFolderAdapter = new MediaFolderAdapter(this, this);
        mFolderRecyclerView.setAdapter(mMediaFolderAdapter);
        mSelectedFolderView = findViewById(R.id.selected_folder_name);
        // The folder name is tappable only when no fixed base directory is configured.
        if (TextUtils.isEmpty(mConfig.getBaseDirectoryPath())) {
            mSelectedFolderView.setOnClickListener(new FolderSelectClickListener());
        }
        ImageView cancel = findViewById(R.id.cancel_media_select);
        cancel.setOnClickListener(
                view -> cancelMediaSelect()
        );
        // Tapping the dimmed mask outside the folder panel closes the panel.
        mMaskView = findViewById(R.id.media_selector_mask_layer);
        mMaskView.setOnClickListener(view -> hideFoldersWindow());
        initFooter();
    }

    /**
     * ONE_VIDEO limit type. It disables folder switching and the triangle icon updates, and makes
     * showFolders switch to video folders.
     */
    private boolean isStoryVideoMode() {
        return mConfig != null && mConfig.getLimitType()
                == SelectionConfig.LimitType.ONE_VIDEO;
    }

    /**
     * Compares enum names as text, so a null edit source is checked first and gives false.
     */
    private boolean isSupportVideoRingtone() {
        return mConfig != null && mConfig.getMediaEditSource() != null
                && TextUtils.equals(mConfig.getMediaEditSource().name(),
                SelectionConfig.MediaEditSource.VIDEO_RINGTONE_EDIT.name());
    }

    /**
     * Parses the "config" JSON into mConfig and reads the other launch extras. Missing extras,
     * empty config text or JSON that does not parse all return false, which makes onCreate cancel
     * and finish.
     */
    private boolean isValidIntent() {
        Optional<Bundle> bundleOptional = IntentHelper.getExtras(getIntent());
        if (!bundleOptional.isPresent()) {
            return false;
        }
        Bundle bundle = bundleOptional.get();
        String json = BundleHelper.getString(bundle, "config", "");
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        mConfig = JsonUtils.fromJson(json, SelectionConfig.class);
        isFromStory = mConfig != null && mConfig.isSupportStoryEdit();
        if (mConfig == null) {
            return false;
        }
        // Only a starting value; initFooter recomputes this flag from the intent and config.
        mIsNeedOriginalOption = mConfig.isNeedOriginalOption();
        mExtraString = BundleHelper.getString(bundle, "extra data", "");
        isFromContacts = BundleHelper.getBoolean(bundle, "is_form_contacts", false);
        mIsFromSeepTask = BundleHelper.getBoolean(bundleOptional.get(), "is_sweep_task", false);
        mTaskId = BundleHelper.getInt(bundleOptional.get(), "task_id", 0);
        mIsNeedDeleteOriginalPic = mConfig.isNeedDeleteOriginalPic();
        LogUtils.debug(TAG, "mIsNeedDeleteOriginalPic= " + mIsNeedDeleteOriginalPic);
        return true;
    }

    /**
     * Opens the tapped grid item at position in the current folder. Videos that SelectUtils shows
     * directly go to the preview with their current selected state. Oversized GIFs show a toast,
     * and every other item opens the browser in mode 2 with folder index and position, so it can
     * page through that folder.
     */
    public void browseMedia(int position) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("sourceType", mSourceType);
        paramsMap.put("count", "1");
        HaHelper.onEvent("1026", paramsMap);
        Optional<MediaFolder> curMediaFolder =
                CollectionHelper.getValueFromList(mMediaFolders, mCurFolderIndex);
        if (curMediaFolder == null || !curMediaFolder.isPresent()) {
            return;
        }
        Optional<MediaEntity> mediaEntityOptional =
                CollectionHelper.getValueFromList(curMediaFolder.get().getMediaEntities(),
                        position);
        if (mediaEntityOptional == null || !mediaEntityOptional.isPresent()) {
            return;
        }

        MediaEntity mediaEntity = mediaEntityOptional.get();
        LogUtils.info(TAG, "browseMedia: mediaEntity: " + mediaEntity);
        if (SelectUtils.isShowVideoDirectly(mediaEntity, mSelectedMedia, mConfig)) {
            mPreviewVideo = mediaEntity;
            long videoId = mediaEntity.getId();
            VideoSelectPreview.create(this).setSelected(mSelectedMedia.isSelect(videoId))
                    .setVideo(mediaEntity).setSelectConfig(mConfig).startForResult(2);
        } else {
            // Example: a GIF of size 40,000,000 exceeds 32 * 1000 * 1000 and is refused, and
            // formatSize(32) fills in the toast text.
            if (CommonUtils.isGifFile(mediaEntity, true)
                    && mediaEntity.getSize() > GIF_LIMIT_SIZE * 1000 * 1000L) {
                SelectUtils.show(this, R.string.ms_toast_gif_browse_limit_size,
                        SelectUtils.formatSize(GIF_LIMIT_SIZE));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString(SELECTED_MEDIA, JsonUtils.toJson(mSelectedMedia));
            if (mediaEntity.isVideo() || GIF_IMAGE.equals(mediaEntity.getMimeType())) {
                bundle.putBoolean(IF_FIRST_IMAGE_VIEW_IS_GONE, true);
            }
            bundle.putInt("browse mode", 2);
            bundle.putInt(INDEX_OF_FOLDER, mCurFolderIndex);
            bundle.putInt(INDEX_OF_BROWSE, position);
            bundle.putBoolean("browse need original option",
                    mIsNeedOriginalOption);
            bundle.putBoolean("browse select original option",
                    mIsSelectOriginalOption);
            bundle.putString(SELECTION_CONFIG, JsonUtils.toJson(mConfig));
            if (isSupportVideoRingtone()) {
                bundle.putString("media-item-file-path",
                        mediaEntity.getPath());
                bundle.putBoolean("media-item-is-video", true);
                bundle.putString("media-item-mime-type",
                        mediaEntity.getMimeType());
            }
            gotoBrowse(bundle);
        }
    }

    /**
     * Starts the camera, picture-only when only images may be selected. In THROUGH mode the camera
     * hands off directly to the next activity and this screen finishes; with an incomplete pair it
     * returns before starting anything. Otherwise the result comes back under CAPTURE_REQUEST, and
     * preview is requested only when no crop is configured.
     */
    public void capture() {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("sourceType", mConfig.getSourceType());
        HaHelper.onEvent("1025", paramsMap);
        CaptureConstant.CaptureMode mode = CaptureConstant.CaptureMode.PICTURE_AND_RECORDER;
        // Capture pictures only when only images may be selected
        if (SelectionConfig.LimitType.IMAGE_ONLY.equals(mConfig.getLimitType())) {
            mode = CaptureConstant.CaptureMode.ONLY_PICTURE;
        }
        Capture capture = Capture.create(this).setSourceType(mSourceType);
        if (mConfig.getInvokeMode() == BaseConfig.InvokeMode.THROUGH) {
            Pair<String, String> nextActivityNamePair = mConfig.getNextActivityName();
            if (nextActivityNamePair == null || TextUtils.isEmpty(nextActivityNamePair.first)
                    || TextUtils.isEmpty(nextActivityNamePair.second)) {
                return;
            }
            capture
                    .setCaptureMode(mode)
                    .setNeedPreview(mConfig.isNeedPreview())
                    .setMediaSaveRelativePath(mConfig.getMediaSaveRelativePath())
                    .start(nextActivityNamePair.first, nextActivityNamePair.second, mExtraString);
            ActivityHelper.finishActivityNotAnimate(this);
        } else {
            capture
                    .setCaptureMode(mode)
                    .setNeedPreview(mConfig.getCropConfig() == null)
                    .setMediaSaveRelativePath(mConfig.getMediaSaveRelativePath())
                    .startForResult(CAPTURE_REQUEST);
        }
    }

    /**
     * Switches to folder index and stores it even when no folder exists there. An empty folder is
     * loaded through the presenter, and showFolderMedia later redraws it. A loaded non-NORMAL
     * folder is shown at once and may be asked to refresh from the last selected item's date.
     */
    public void changeFolder(int index, boolean needClearSelectedMedia) {
        mCurFolderIndex = index;
        Optional<MediaFolder> optionalFolder =
                CollectionHelper.getValueFromList(mMediaFolders, index);
        if (!optionalFolder.isPresent()) {
            return;
        }
        MediaFolder mediaFolder = optionalFolder.get();
        List<MediaEntity> mediaEntities = mediaFolder.getMediaEntities();
        if (mediaEntities == null || mediaEntities.size() <= 0) {
            mPresenter.refreshMedia(mConfig, mediaFolder, true);
        } else {
            changeFolderMedia(mediaFolder, needClearSelectedMedia);
            if (mediaFolder.getType() == MediaFolder.MediaFolderType.NORMAL) {
                return;
            }
            MediaEntity lastOne = mediaEntities.get(mediaEntities.size() - 1);
            MediaEntity lastSelectedItem = mSelectedMedia.getLastMedia().orElse(null);
            if (lastSelectedItem == null || lastOne == null) {
                return;
            }
            // Refresh runs when the folder's last entity is newer than the last selected item.
            // Example: a last entity dated 200 against a selection dated 150 refreshes from 150.
            // With equal dates, ids 9 against 7 also refresh, while ids 7 against 9 do not.
            if (lastOne.getDateModified() > lastSelectedItem.getDateModified() || (
                    lastOne.getDateModified() == lastSelectedItem.getDateModified()
                            && lastOne.getId() > lastSelectedItem.getId())) {
                mPresenter.refreshMedia(mConfig, mediaFolder, lastSelectedItem.getDateModified());
            }
        }
    }

    public void clearSelectMedia() {
        mSelectedMedia.clear();
    }

    /**
     * With a crop config and at least one item, only the first selected item is cropped, and the
     * method returns without finishing; the crop result finishes later. Otherwise THROUGH hands
     * off to dealThroughMode, LOOP returns the selection JSON with RESULT_OK, and any other mode
     * only logs. All three then finish.
     */
    public void commitMedia() {
        deleteUnexistedMedia();
        if (mConfig.getCropConfig() != null && mSelectedMedia.getSelectedMedia().size() > 0) {
            MediaEntity mediaEntity =
                    CollectionHelper.getValueFromList(mSelectedMedia.getSelectedMedia(), 0)
                            .orElse(null);
            if (mediaEntity != null) {
                gotoCrop(mediaEntity.getPath());
            }
            return;
        }

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("count", String.valueOf(mSelectedMedia.getSelectedMedia().size()));
        paramsMap.put("sourceType", mSourceType);
        HaHelper.onEvent("1028", paramsMap);

        BaseConfig.InvokeMode invokeMode = mConfig.getInvokeMode();
        if (invokeMode == BaseConfig.InvokeMode.THROUGH) {
            dealThroughMode();
        } else if (invokeMode == BaseConfig.InvokeMode.LOOP) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(SELECTED_MEDIA,
                    JsonUtils.toJson(mSelectedMedia.getSelectedMedia()));
            bundle.putBoolean("is_sweep_task", mIsFromSeepTask);
            bundle.putInt("task_id", mTaskId);
            intent.putExtras(bundle);
            // original image selection flag.
            intent.putExtra("browse select original option",
                    mIsSelectOriginalOption);
            setResult(RESULT_OK, intent);
        } else {
            LogUtils.error(TAG, "not support");
        }
        ActivityHelper.finishActivityNotAnimate(this);
    }

    public int getSequence(long id) {
        return mSelectedMedia.getSequence(id);
    }

    public boolean isAllowSelectMore(MediaEntity mediaEntity) {
        return SelectUtils.isAllowSelectMore(mediaEntity, mSelectedMedia, mConfig);
    }

    public boolean isEnableCapture() {
        return SelectUtils.isEnableCapture(mSelectedMedia, mConfig);
    }

    public boolean isSelect(long id) {
        return mSelectedMedia.isSelect(id);
    }

    /**
     * A limit of exactly one with no preview: the footer stays hidden and refreshActionBtn skips
     * its work.
     */
    public boolean isSingleSelectAndNoPreview() {
        return mConfig.getLimitNumber() == 1 && !mConfig.isNeedPreview();
    }

    /**
     * Stamps the current original-image choice onto the entity before validation, so an accepted
     * entity carries that flag into the selection.
     */
    public boolean isValidSelection(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return false;
        }
        mediaEntity.setIsFullImg(mIsSelectOriginalOption);
        return SelectUtils.isValidSelection(this, mediaEntity, mConfig, true, mSelectedMedia);
    }

    /**
     * Clears mIsStateSaved because the activity is active again. Only RESULT_OK with a non-null
     * intent is handled; a cancelled child or null data leaves the selection as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.info(TAG, "onActivityResult: requestCode:" + requestCode);
        mIsStateSaved = false;
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BROWSE_REQUEST:
                    procBrowse(data);
                    break;
                case EFFECT_REQUEST:
                    procEffect(data);
                    break;
                case VIDEO_PREVIEW_REQUEST:
                    procVideo();
                    break;
                case CAPTURE_REQUEST:
                    procCapture(data);
                    break;
                case CROP_IMAGE_REQUEST:
                    procJumpResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Back closes the folder window first. Otherwise, when returning to CaptureFragment, the
     * result is set to RESULT_UNKNOWN with the zoom-out flag before the default back handling
     * finishes, unlike the cancel button, which uses RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (mContentView != null && mContentView.isShown()) {
            hideFoldersWindow();
        } else {
            // Filter CaptureFragment.
            boolean isBackToCaptureFragment =
                    mConfig.getPreviousComponent() != null && TextUtils.equals(
                            mConfig.getPreviousComponent(), CAPTURE_FRAGMENT);
            if (isBackToCaptureFragment) {
                Intent nullResultIntent = new Intent();
                nullResultIntent.putExtra(IF_CAPTURE_GALLERY_ZOOM_OUT_ALLOWED, true);
                setResult(RESULT_UNKNOWN, nullResultIntent);
            }
            super.onBackPressed();
            if (isBackToCaptureFragment) {
                overridePendingTransition(0, R.anim.media_select_exit_zoom_out);
            }
        }
    }

    /**
     * Updates resources through LanguageInstallHelper before the superclass handles the
     * configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Unregisters the presenter. The shared folder cache is dropped only when no state was saved;
     * after a save it is kept so a recreated instance can reuse the folder at KEY_CURRENT_FOLDER.
     */
    @Override
    public void onDestroy() {
        unRegister();
        if (!mIsStateSaved) {
            FolderMediaCache.getInstance().clear();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause: ");
        super.onPause();
    }

    @Override
    public void onQueryFolderMedia() {
        queryMore();
    }

    /**
     * Re-arms gotoBrowse and marks state as no longer saved, so a later destroy clears the cache
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsGotoBrowse.set(false);
        mIsStateSaved = false;
        LogUtils.info(TAG, "onResume: ");
    }

    /**
     * Saves the selection as JSON and the folder index, and marks state as saved so onDestroy
     * keeps FolderMediaCache.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        LogUtils.info(TAG, "onSaveInstanceState: ");
        super.onSaveInstanceState(outState);
        outState.putString(SELECTED_MEDIA, JsonUtils.toJson(mSelectedMedia));
        // save the current folder index when activity started again.
        outState.putInt(KEY_CURRENT_FOLDER, mCurFolderIndex);
        mIsStateSaved = true;
    }

    /**
     * Loads more of the current folder. For the all-folder, or a folder the cache marks as
     * finished, it only posts a LoadFolderMediaEvent carrying that folder. Otherwise it asks the
     * presenter for more media with false as the last argument.
     */
    public void queryMore() {
        Optional<MediaFolder> folderOptional =
                CollectionHelper.getValueFromList(mMediaFolders, mCurFolderIndex);
        if (!folderOptional.isPresent()) {
            return;
        }
        MediaFolder entity = folderOptional.get();
        boolean songSweepFinished =
                FolderMediaCache.getInstance().getRefreshStatus(entity.getName());
        boolean isAllMedia = entity.isAll();
        LogUtils.info(TAG, "queryMore: refreshStatus:" + songSweepFinished + ", isAll:"
                + isAllMedia);
        if (isAllMedia || songSweepFinished) {
            LogUtils.info(TAG, "queryMore exit");
            EventBus.getDefault().post(new LoadFolderMediaEvent(entity));
        } else {
            mPresenter.refreshMedia(mConfig, entity, false);
        }
    }

    /**
     * Adds the entity to the selection and updates the footer count and button states.
     */
    public void selectMedia(MediaEntity mediaEntity) {
        mSelectedMedia.selectMedia(mediaEntity);
        refreshActionBtn();
    }

    /**
     * Presenter callback carrying one folder's loaded media. It refreshes mMediaFolders from the
     * cache and redraws only if the folder at the current index has the same name, so results for
     * a folder the user has left are ignored. It then posts the index and keeps the selection.
     */
    @Override
    public void showFolderMedia(MediaFolder folder) {
        if (folder == null) {
            return;
        }
        mMediaFolders = FolderMediaCache.getInstance().getFolders();
        CollectionHelper.getValueFromList(mMediaFolders, mCurFolderIndex)
                .ifPresent(
                        item -> {
                            if (Objects.equals(folder.getName(), item.getName())) {
                                changeFolderMedia(folder, false);
                                EventBus.getDefault().post(new LoaderFolderIndexEvent(mCurFolderIndex));
                            }
                        });
    }

    /**
     * Presenter callback when the folder scan completes. It reloads mMediaFolders from the cache;
     * in story video mode, changeFolder runs with the selection kept for each VIDEO-type folder
     * found.
     */
    @Override
    public void showFolders() {
        LogUtils.info(TAG, "showFolders: mIsClickFolderSelect:" + mIsClickFolderSelect);
        // Scanning completed state.
        mFolderFreshStatus = FolderFreshStatus.REFRESHED;

        // prepare media folders.
        mMediaFolders = FolderMediaCache.getInstance().getFolders();
        if (isStoryVideoMode()) {
            // In story video mode switch to the video folder.
            for (int i = 0; i < mMediaFolders.size(); i++) {
                if (CollectionHelper.getValueFromList(mMediaFolders, i).get().getType()
                        == MediaFolder.MediaFolderType.VIDEO) {
                    changeFolder(i, false);
                }
            }
        }

        // Show the folder window if it was requested while refreshing.
        if (mIsClickFolderSelect) {
            mIsClickFolderSelect = false;
            showFoldersWindow();
        }
    }

    /**
     * Loading hides the grid. Finishing only hides the spinner; the grid becomes visible again in
     * updateMediaGallery when a folder's media is shown.
     */
    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            mRecyclerLayout.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores null, removes the item by id, and updates the footer.
     */
    public void unSelectMedia(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return;
        }
        mSelectedMedia.unSelectMedia(mediaEntity.getId());
        refreshActionBtn();
    }

    /**
     * Replaces the selection with the browser's copy and redraws the grid. It syncs the
     * original-image checkbox and footer, and commits at once when the browser set
     * IF_COMMIT_MEDIA.
     */
    private void procBrowse(Intent data) {
        Optional<Bundle> bundle = IntentHelper.getExtras(data);
        if (bundle == null || !bundle.isPresent()) {
            return;
        }
        mSelectedMedia =
                JsonUtils.fromJson(BundleHelper.getString(bundle.get(), SELECTED_MEDIA, ""),
                        SelectedMedia.class);
        if (mSelectedMedia == null) {
            mSelectedMedia = new SelectedMedia();
            LogUtils.error(TAG, " select media object from json is null !");
        }
        mMediaSelectorAdapter.notifyChange();
        //original image selection flag.
        mIsSelectOriginalOption =
                BundleHelper.getBoolean(bundle.get(),
                        "browse select original option", false);
        mOriginalSelectCheckbox.setChecked(mIsSelectOriginalOption);
        refreshActionBtn();
        if (BundleHelper.getBoolean(bundle.get(), IF_COMMIT_MEDIA, false)) {
            commitMedia();
        }
    }

    private void procCapture(Intent data) {
        // handle the capture results:
        // with a crop config the first captured image is cropped,
        // otherwise the result is returned directly.
        if (mConfig.getCropConfig() != null) {
            Optional<String> mediaJsonOptional =
                    IntentHelper.getStringExtra(data, SELECTED_MEDIA);
            if (mediaJsonOptional != null && mediaJsonOptional.isPresent()) {
                // ListTypeToken supplies the full List<MediaEntity> type that Gson needs to build
                // MediaEntity elements instead of generic maps.
                List<MediaEntity> media = JsonUtils.fromJson(mediaJsonOptional.get(),
                        new ListTypeToken().getType());
                if (media != null && media.size() > 0) {
                    gotoCrop(media.get(0).getPath());
                    return;
                }
            }
        }
        // Without a crop, or when no captured media could be read, the capture intent becomes this
        // activity's result unchanged.
        procJumpResult(data);
    }

    /**
     * Effect result: takes the returned selection, falling back to an empty one if parsing fails,
     * and commits it right away.
     */
    private void procEffect(Intent data) {
        Optional<Bundle> optionalBundle = IntentHelper.getExtras(data);
        if (optionalBundle != null && optionalBundle.isPresent()) {
            mSelectedMedia = JsonUtils.fromJson(
                    BundleHelper.getString(optionalBundle.get(), SELECTED_MEDIA, ""),
                    SelectedMedia.class);
            if (mSelectedMedia == null) {
                mSelectedMedia = new SelectedMedia();
                LogUtils.error(TAG, " select media object from json is null !");
            }
            commitMedia();
        }
    }

    /**
     * Passes the child's intent straight to the caller with RESULT_OK and finishes without
     * animation.
     */
    private void procJumpResult(Intent intent) {
        setResult(RESULT_OK, intent);
        ActivityHelper.finishActivityNotAnimate(this);
    }

    /**
     * The preview returns RESULT_OK to confirm. The previewed video is added if it is not already
     * selected, then committed together with any other selected items.
     */
    private void procVideo() {
        if (mPreviewVideo != null) {
            if (!mSelectedMedia.isSelect(mPreviewVideo.getId())) {
                mSelectedMedia.selectMedia(mPreviewVideo);
            }
            commitMedia();
        }
    }

    /**
     * Example: with three items selected, the label becomes the completion text plus
     * SelectUtils.getCountNum(3), and both buttons are enabled. With none selected, it shows the
     * bare text and both buttons are disabled.
     */
    private void refreshActionBtn() {
        // not support modify the ui
        if (isSingleSelectAndNoPreview()) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(mCompleteBtnText);
        int mediaCount = mSelectedMedia.getSize();
        if (mediaCount > 0) {
            stringBuilder.append(SelectUtils.getCountNum(mediaCount));
        }
        mCompleteBtn.setText(stringBuilder.toString());
        mCompleteBtn.setEnabled(mediaCount > 0);
        mPreviewBtn.setEnabled(mediaCount > 0);
    }

    private void register() {
        if (mPresenter != null) {
            mPresenter.register();
        }
    }

    /**
     * Toggles on each click instead of reading the checkbox; procBrowse keeps the two in step by
     * calling setChecked.
     */
    private void selectOriginalImage() {
        mIsSelectOriginalOption = !mIsSelectOriginalOption;
    }

    /**
     * With no base directory, this flips the triangle (except in story video mode), slides the
     * panel down from one height above, and shows the mask. In every case it refreshes the folder
     * list with the current index highlighted.
     */
    private void showFoldersWindow() {
        if (mSelectedFolderView == null || mContentView == null || mMaskView == null) {
            return;
        }
        if (TextUtils.isEmpty(mConfig.getBaseDirectoryPath())) {
            if (!isStoryVideoMode()) {
                Drawable triangleOver =
                        getResources().getDrawable(R.drawable.ic_ms_menu_triangle_overturn);
                triangleOver.setBounds(
                        0, 0, triangleOver.getMinimumWidth(), triangleOver.getMinimumHeight());
                if (AppUtils.isDeviceUsingRtlLanguage(this)) {
                    mSelectedFolderView.setCompoundDrawables(triangleOver, null, null, null);
                } else {
                    mSelectedFolderView.setCompoundDrawables(null, null, triangleOver, null);
                }
            }
            TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    ANIMA_MOVE, Animation.RELATIVE_TO_SELF, ANIMA_MOVE, Animation.RELATIVE_TO_SELF,
                    ANIMA_MOVED, Animation.RELATIVE_TO_SELF, ANIMA_MOVE);
            showAnim.setDuration(ANIMA_DURATION);
            showAnim.setRepeatMode(Animation.REVERSE);
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setAnimation(showAnim);
            mMaskView.setVisibility(View.VISIBLE);
        }

        mMediaFolderAdapter.updateData(mMediaFolders, mCurFolderIndex);
    }

    /**
     * Cancels any toast still showing so repeated messages replace each other instead of queueing.
     */
    private void showToast(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = HiToast.makeHiText(this, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void unRegister() {
        if (mPresenter != null) {
            mPresenter.unRegister();
        }
    }

    /**
     * Shows the current folder's media and makes the grid visible; returns early if no folder
     * exists at mCurFolderIndex.
     */
    private void updateMediaGallery() {
        Optional<MediaFolder> optional = CollectionHelper.getValueFromList(mMediaFolders,
                mCurFolderIndex);
        if (!optional.isPresent()) {
            return;
        }
        mMediaSelectorAdapter.updateData(optional.get().getMediaEntities());
        mRecyclerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * IDLE exists only before the first load decision; after that, the status moves between
     * REFRESHING and REFRESHED.
     */
    public enum FolderFreshStatus {
        IDLE, // idle state
        REFRESHING, // refresh state
        REFRESHED; // refresh completed state
    }

    /**
     * Footer preview button; NoDuplicateClickListener routes rapid repeat taps to
     * onDuplicateClick, which ignores them.
     */
    public class BrowseBtnClickListener extends NoDuplicateClickListener {
        @Override
        public void onNormalClick(View view) {
            browseSelectedMedia();
        }

        @Override
        public void onDuplicateClick() {
            // if duplicate click, do nothing.
        }
    }

    /**
     * For the story editor or video-ringtone next activity, the first selected item is checked on
     * a background task before committing, and nothing happens with an empty selection. Any other
     * target commits directly.
     */
    public class CompleteBtnClickListener extends NoDuplicateClickListener {
        @Override
        public void onNormalClick(View view) {
            Pair<String, String> mediaEditActivityName = mConfig.getNextActivityName();
            if (mediaEditActivityName != null && (TextUtils.equals(mediaEditActivityName.first,
                    STORY_ACTIVITY_NAME) || TextUtils.equals(mediaEditActivityName.first,
                    VIDEO_ACTIVITY_NAME))) {
                MediaEntity mediaEntity =
                        CollectionHelper.getValueFromList(mSelectedMedia.getSelectedMedia(), 0)
                                .orElse(null);
                if (mediaEntity != null) {
                    new MediaValidatorAsyncTask()
                            .execute(mediaEntity);
                }
            } else {
                commitMedia();
            }
        }

        @Override
        public void onDuplicateClick() {
            // if duplicate click, do nothing.
        }
    }

    /**
     * In story video mode folder switching is refused and only logged; otherwise the tap opens or
     * closes the folder window.
     */
    public class FolderSelectClickListener extends NoDuplicateClickListener {
        @Override
        public void onNormalClick(View view) {
            if (isStoryVideoMode()) {
                LogUtils.info("Folder Selction not supported");
            } else {
                clickToSelectFolder();
            }
        }

        @Override
        public void onDuplicateClick() {
            // if duplicate click, do nothing.
        }
    }

    /**
     * Fixed subclass so Gson can read List<MediaEntity> with its element type kept.
     */
    public static class ListTypeToken extends TypeToken<List<MediaEntity>> {
    }

    /**
     * Toggles the original-image flag that isValidSelection stamps onto items and that the browser
     * and results receive.
     */
    public class OriginalSelectCheckboxClickListener extends NoDuplicateClickListener {
        @Override
        public void onNormalClick(View view) {
            selectOriginalImage();
        }

        @Override
        public void onDuplicateClick() {
            // if duplicate click, do nothing.
        }
    }

    /**
     * Checks the first selected item on a background thread. An empty result means rejection and
     * leads to a toast and a cleared selection; any other result commits. The three flags are
     * written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class MediaValidatorAsyncTask extends AsyncTask<MediaEntity, Void, String> {
        private boolean isImage;
        private boolean isLong;
        private boolean isGifImage;

        /**
         * For a rejection, a long image gets the story message. Other images get the GIF message
         * when a GIF came from story editing, or the corrupted-image text otherwise, and
         * non-images get the corrupted-video text. The button label is then reset, the selection
         * cleared and the grid redrawn.
         */
        @Override
        public void onPostExecute(String path) {
            if (TextUtils.isEmpty(path)) {
                if (mContext == null) {
                    LogUtils.error(TAG, "mContext is null");
                    return;
                }
                String message;
                if (isImage) {
                    message = getStoryMessage();
                    if (!isLong || TextUtils.isEmpty(message)) {
                        if (isGifImage && isFromStory) {
                            message = mContext.getString(R.string.im_share_to_story_gif_error);
                        } else {
                            message = mContext.getString(R.string.st_edit_corrupted_image_type);
                        }
                    }
                } else {
                    message = mContext.getString(R.string.st_edit_corrupted_video_type);
                }
                showToast(message);
                mCompleteBtn.setText(getResources().getString(R.string.ms_btn_complete));
                mSelectedMedia.clear();
                mMediaSelectorAdapter.notifyChange();
            } else {
                commitMedia();
            }
        }

        /**
         * Images are checked by fully decoding the file; options.outMimeType then holds the
         * decoder's type, so a GIF is caught even when its path suggests otherwise. When the path
         * is not a valid local path, the checks are skipped and the path is returned. Videos must
         * pass both checks, and the result is the thumbnail path the entity then holds.
         */
        @Override
        public String doInBackground(MediaEntity... mediaEntities) {
            String thumb = "";
            if (mediaEntities != null) {
                MediaEntity media = mediaEntities[0];
                isImage = CaptureUtils.isCheckImage(media);
                isGifImage = CommonUtils.isGifFile(media.getPath());
                if (isImage) {
                    String imagePath = media.getPath();
                    if (CommonUtils.isValidLocalPath(imagePath)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                        isLong = CommonUtils.isLongPhoto(media);
                        if (bitmap == null || bitmap.isRecycled() || TextUtils.equals(
                                options.outMimeType, GIF_IMAGE) || isLong) {
                            return "";
                        }
                    }
                    thumb = imagePath;
                } else if (CaptureUtils.isCheckVideo(media)) {
                    String videoPath = media.getPath();
                    if (CommonUtils.isValidVideo(videoPath)
                            && VideoUtils.isValidVideoStoryType(videoPath)) {
                        thumb = updateThumbInMediaEntity(media);
                    }
                }
            }
            return thumb;
        }

        /**
         * Extracts a frame, converts it for story use and stores its path on the entity. Each step
         * is an Optional, so a failure at any step leaves the previous thumb path in place.
         */
        private String updateThumbInMediaEntity(MediaEntity entity) {
            VideoUtils.getThumbNailFromVideo(entity.getPath())
                    .flatMap(CaptureUtils::getImageFromBitmapForStory)
                    .ifPresent(entity::setThumbPath);
            return entity.getThumbPath();
        }

        /**
         * Runs on the main thread before the work starts, putting the loading text on the complete
         * button until onPostExecute replaces it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mCompleteBtn.setText(getResources().getString(R.string.ms_btn_loading));
        }
    }
}
