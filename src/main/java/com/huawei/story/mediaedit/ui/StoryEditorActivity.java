/*
 * Runs the story editor screen: it reads intent extras, picks an image, video or text editor
 * fragment by story type, and hosts a publish bottom sheet fragment plus a link card. The story
 * type string in mStoryType drives nearly every branch, and it can change during setup: a
 * share/web intent forces text, and a non-image first media item forces video. Publishing goes
 * from the confirm button through a permission check to checkPublishConstraints, which checks
 * memory and the visibility range and then calls handlePublish. Video stories are posted straight
 * away. Other types are first drawn to a JPEG by SaveImageAsyncTask, and onImageSavePostExecute
 * posts the result. In "done button" mode the screen instead returns the edited file path as an
 * activity result.
 */
package com.huawei.story.mediaedit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.story.event.ShareStoryEvent;
import com.huawei.himsg.story.model.StoryMediaEntityExtra;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.story.util.UrlVaildator;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaeditor.util.GalleryDataUtil;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.story.R;
import com.huawei.story.mediaedit.utils.photoeditor.GetUrlTitleAsyncTask;
import com.huawei.story.mediaedit.utils.photoeditor.PhotoEditorUtils;
import com.huawei.story.mediaedit.utils.photoeditor.SaveImageAsyncTask;
import com.huawei.story.mediaedit.utils.photoeditor.SaveVideoAsyncTask;
import com.huawei.story.publish.adapter.SelectedContactsAdapter;
import com.huawei.story.publish.ui.PublishStoryFragment;
import com.huawei.story.utils.StoryCommonUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.utils.BroadcastUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.StoryTypes;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the listener interfaces its fragments, dialogs and async tasks call back into, so
 * those collaborators reach shared state such as mStoryType, mTemplateModel and the publish
 * fragment only through this activity.
 */
public class StoryEditorActivity extends BaseActivity implements View.OnClickListener, GeneralAlertDialogFragment.Listener,
        ImageFragment.StoryEditorViewHandling, SelectedContactsAdapter.OnContactListItemClickListener,
        SaveImageAsyncTask.OnImageSaveListener, NavigationBarChangeListener, SaveVideoAsyncTask.OnVideoSaveListener,
        GetUrlTitleAsyncTask.OnGetUrlTitleListener {
    private static final String TAG = StoryEditorActivity.class.getSimpleName();

    /**
     * Put as true into the bundle by initLinkData before that bundle becomes the text editor
     * fragment's arguments.
     */
    public static final String EDITOR_ACTIVITY_IS_URL = "editor_activity_is_url";
    public static final int DEVICE_INFO_HEIGHT_PARAMS = 69;

    /**
     * Compared with the intent's MIME type in handleIntentData; a match sends the intent down the
     * link-to-text-story path whatever "extra data" says.
     */
    private static final String MIME_TYPE_SHARE_WEB = "share/web";
    /**
     * Read from the launching intent in onCreate. It is forwarded to the image editor fragment
     * and, for browser image stories, written into the template as the share URL by
     * setTemplateModel.
     */
    private static final String APPLINKING_URL = "applinkingUrl";

    /**
     * Short fade used when the caption/publish panel is toggled with animation; ANIMATION_DURATION
     * (150 ms) is used for the full fade in and fade out of the publish buttons.
     */
    private static final long BUTTON_FADE_DURATION = 50;
    /**
     * Keys and values of the result intent built by the "done" handlers; any caller reading the
     * result must use these same strings.
     */
    private static final String FILE_TYPE = "FILE_TYPE";
    private static final String LOCAL_FILE_PATH = "LOCAL_FILE_PATH";
    private static final String IS_MODIFIED = "IS_MODIFIED";

    /**
     * The extra key strings are spelled as they stand; senders must use exactly these values or
     * the default false applies.
     */
    private static final String IS_FROM_CONTACTS = "is_form_contacts";
    private static final String IS_FROM_BROWSER = "is_form_browser";
    private static final float FONT_SCALE = 2.0f;
    /**
     * Text size handed to the default text template built by initTemplateModel for shared links.
     */
    private static final int DEFAULT_TEXT_SIZE_SP = 30;
    private static final long ANIMATION_DURATION = 150L;
    /**
     * These tag strings are compared in onClick with String.valueOf(v.getTag()); a clickable view
     * without one of these tags falls into the default branch and does nothing.
     */
    private static final String TAG_STORY_EDIT_DONE = "tag_story_options_done";
    private static final String TAG_STORY_LINK_REMOVE = "tag_story_link_remove";
    private static final String TAG_PUBLISH_CHOOSER = "tag_publish_chooser";
    private static final String TAG_PUBLISH_STORY = "publish_story_fragment";
    private static final String LINK_IMAGE_TAG = "tag_story_link_image";
    private static final String LINK_TEXT_TAG = "tag_story_link_text";
    /**
     * Preference file and key read from device-protected storage in sendHaInfo to report the
     * beauty level for front-camera videos.
     */
    private static final String MEDIA_EFFECT_PREFS_NAME = "MediaEffectPrefsFile";
    private static final String BEFORE_BEAUTY = "BEFORE_BEAUTY";
    /**
     * Bundle key read into mIsFrontCamera; only when it is true are beauty and background effect
     * values added to the analytics event.
     */
    private static final String RECENT_CAMERA_MODE = "RECENT_CAMERA_MODE";
    private static final String FILE_TYPE_IMAGE = "IMAGE";
    private static final String FILE_TYPE_VIDEO = "VIDEO";
    private static final String IMG_SUFFIX = ".jpg";
    /**
     * The option flags and limits below are filled by initData from intent extras and then copied
     * into the editor fragment arguments by bindMediaEditorFragment and bindVideoEditorFragment.
     */
    private boolean mIsShowPublishAndCaptionPannel;
    private boolean mIsShowLocationOption;
    private boolean mIsShowUrlOption;
    private boolean mIsSupportLongImage;
    private boolean mIsShowDoneBtn;
    /**
     * Defaults when the extra is absent: image 10, long image 0, video 500, duration 60000; the
     * units are whatever the receiving fragments expect.
     */
    private long mMaxImageSize;
    private long mMaxLongImageSize;
    private long mMaxVideoSize;
    private long mMaxVideoDuration;

    /**
     * Set only when an image story is bound; null for text and video stories, so callers check it
     * together with mStoryType.
     */
    private MediaEditorFragment mMediaEditorFragment;
    private RelativeLayout mParentRelativeLayout;

    /**
     * Uptime of the last accepted click, shared by onClick and handlePublish through isLimitClick.
     */
    private long mPreClickTime;
    /**
     * Starts from the "publish_range_session_pref" preference and is cleared by showTip once the
     * guide has been shown.
     */
    private boolean mIsShowTips;
    private boolean mIsFromBrowser;
    private boolean mIsFromContacts;
    private boolean mIsPublishRangedSelected;

    private boolean mIsFromOtherApp;
    private boolean mIsShowOptionsAtBottom;

    /**
     * Path of the first selected image. saveImageFile uses it to build the output name, and it is
     * deleted in the background for browser launches in onConfirm and onDestroy.
     */
    private String mImageSharePath;
    /**
     * Story type string compared with StoryTypes values throughout; it is set from the "extra
     * data" extra and may be overwritten to text by initLinkData or to video by
     * launchEditorFragment.
     */
    private String mStoryType;

    private HwButton mPublishChooserButton;
    private RelativeLayout mEditStoryDone;
    private ImageView mEditLinkRemove;
    private RelativeLayout mPublishConfirm;
    private RelativeLayout mStoryLinkContainer;
    private NestedScrollView mPublishBottomSheetLayout;
    private BottomSheetBehavior mPublishBottomSheetBehavior;
    private PublishStoryFragment mPublishStoryFragment;

    private HwTextView mStoryLinkUrl;
    private ConstraintLayout mStoryLinkImageContainer;

    private List<MediaEntity> mMediaList;
    private GuideTipsPresenter mGuideTipsPresenter;
    /**
     * Cached visibility code last produced by getValidRangeSelected; it keeps its old value when
     * no range option matches.
     */
    private String mVisiblityRange;
    private boolean mIsFrontCamera;

    private SaveImageAsyncTask mImageSaveAsyncTask;
    /**
     * Path of the last successfully saved story image; cleanStoryFromCacheDir deletes that file.
     */
    private String mSavedStoryPath;
    /**
     * Link title and URL for the link card; their getters turn null into "" so the rest of the
     * class can compare with TextUtils safely.
     */
    private String mStorySharedTitle;
    private String mStorySharedUrlValue;
    private GetUrlTitleAsyncTask mGetUrlTitleAsyncTask;
    private Context mContext;
    /**
     * Start time of the URL title request and the computed extra delay, used by
     * onGetUrlTitlePostExecute to keep a minimum one-second wait.
     */
    private long mStartUrlAsycTime;
    private long mDelayUrlAsycTime;
    /**
     * Launching intent kept so onConfigurationChanged can run handleIntentData again for video
     * stories.
     */
    private Intent mIntent;

    private NavigationBarContentObserver mNavigationBarObserver;
    private StoryAsTextEditorFragment mStoryAsTextEditorFragment;
    private TemplateModel mTemplateModel;
    private String mApplinkingUrl;

    private VideoEditorFragment mVideoEditorFragment;
    /**
     * Raw JSON of the selected media from the intent; asyncDataToGallery parses it again to copy
     * the first item's metadata to the gallery databases.
     */
    private String mGalleryData;

    private StoryMediaEntityExtra mStoryMediaEntityExtra;

    /**
     * Click handler of the publish confirm button. It needs both preview and contact permissions
     * before publishing; if they are missing it requests them first, and the grant callback
     * continues into checkPublishConstraints.
     */
    private NoDuplicateClickListener noDuplicateClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
            LogUtils.info(TAG, "Duplicate click");
        }

        @Override
        public void onNormalClick(View view) {
            // Preview and contact permissions are merged into one list so a single check or
            // request covers both groups.
            List<String> permissions = new ArrayList<>();
            permissions.addAll(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS);
            permissions.addAll(PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS);
            if (!PermissionManager.getInstance(StoryEditorActivity.this.getApplicationContext())
                    .checkRelationPermission(permissions)) {
                // To check storage permission
                checkStoragePermission();
            } else {
                // check validator and selected contact
                checkPublishConstraints();
            }
        }
    };

    /**
     * Setup order matters. The font scale is adjusted before inflation, views are bound before
     * handleIntentData touches them, and the guide tip and user-list dispatcher are prepared last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppUtils.adjustFontScale(this, getResources().getConfiguration(), FONT_SCALE);
        // A restored instance is not rebuilt; the activity closes instead of trying to restore
        // editor fragments from saved state.
        if (savedInstanceState != null) {
            // activity return from background, exit story activity
            finish();
            return;
        }
        setContentView(R.layout.st_edit_storyedit_activity);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The gallery picker support check runs on a worker thread so onCreate does not wait for
        // it.
        ThreadExecutor.getInstance().execute(() -> CommonUtils.checkIsSupportGalleryPicker(mContext));

        mIsFromContacts = intent.getBooleanExtra(IS_FROM_CONTACTS, false);
        mIsFromBrowser = IntentHelper.getBooleanExtra(intent, IS_FROM_BROWSER, false);
        // Falls back to "" so later TextUtils.isEmpty checks treat a missing link the same as an
        // empty one.
        mApplinkingUrl = IntentHelper.getStringExtra(intent, APPLINKING_URL).orElse("");
        LogUtils.info(TAG, "is from browser " + mIsFromBrowser);
        // Must run before handleIntentData, which uses mEditStoryDone, mStoryLinkUrl and the
        // publish sheet views found here.
        initPublishViews();
        mIntent = intent;
        handleIntentData(intent);

        // The presenter is created only when the guide tip is due again; showTip does nothing
        // while it is null.
        if (GuideTipsPresenterKt.isShowTipsAgain(this, "guide_tips_status_publish_tip_shown")) {
            mGuideTipsPresenter = new GuideTipsPresenter(this);
        }
        // Defaults to true, so the range tip shows in the first session until showTip stores
        // false.
        mIsShowTips = SharedPreferencesHelper.getBoolean(this, "publish_range_session_pref", true);
        ThreadExecutor.getInstance().execute(StoryUserListDispatcher::initDispatcher);
        // On pads the screen follows the sensor; onConfigurationChanged applies this again after
        // each change.
        if (AppUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public boolean checkTip() {
        return mIsShowTips;
    }

    public void closeStatusGuideTip() {
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.stop();
        }
    }

    /**
     * Adds the image-editor overlays (trash, back, captions, emoji, sheets, gradient, link and
     * location views, device box) to the list that removeAllViews hides before a snapshot; ids
     * absent from the layout give null entries, which the caller skips.
     */
    private void addToRemoveViews(ArrayList<View> arrayList) {
        View trash = mParentRelativeLayout.findViewById(R.id.trash_image_view);
        View back = mParentRelativeLayout.findViewById(R.id.img_back_layout);
        View captions = mParentRelativeLayout.findViewById(R.id.captions_root_layout);
        View emoji = mParentRelativeLayout.findViewById(R.id.emoji_layout);
        View bottomSheet = mParentRelativeLayout.findViewById(R.id.rl_bottom_sheet);
        View gradient = mParentRelativeLayout.findViewById(R.id.frame_edit_gradient);
        View linkImg = mParentRelativeLayout.findViewById(R.id.img_add_link_container);
        View linkView = mParentRelativeLayout.findViewById(R.id.st_link_card_container);
        View locationLayout = mParentRelativeLayout.findViewById(R.id.story_location_layout);
        View deviceLayout = mParentRelativeLayout.findViewById(R.id.device_checkbox_layout);
        arrayList.add(trash);
        arrayList.add(back);
        arrayList.add(captions);
        arrayList.add(emoji);
        arrayList.add(bottomSheet);
        arrayList.add(gradient);
        arrayList.add(linkImg);
        arrayList.add(linkView);
        arrayList.add(locationLayout);
        arrayList.add(deviceLayout);
    }

    /**
     * Attaches BottomSheetBehavior to the publish container and starts it hidden. While the sheet
     * is expanded, each state change resets the publish fragment's bottom margin. Sliding updates
     * the navigation bar color.
     */
    private void configPublishBottomSheetBehaviour() {
        try {
            mPublishBottomSheetBehavior = BottomSheetBehavior.from(mPublishBottomSheetLayout);
            mPublishBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } catch (IllegalArgumentException e) {
            LogUtils.error("publish layout is not associated with BottomSheetBehavior");
        }
        mPublishBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                if (isShowingPublishPanel()) {
                    NavigationBarUtil.updateViewBottomMargin(mPublishStoryFragment.getActivity(),
                            mPublishStoryFragment.getView(), 0);
                    view.requestLayout();
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                handleNavigationBarBackground(view);
            }
        });
    }

    /**
     * Only text and video stories on devices with a navigation bar are handled. The part of the
     * sheet above the screen bottom decides the color. Example: display 2340 px, sheet height
     * 1200, top 2300 gives heightDiff -1160 and buttonTopPos 40; with a 120 px bar, 40 <= 120
     * makes the bar transparent. With top 1140, heightDiff is 0, buttonTopPos is 1200 and the
     * bottom color is used.
     */
    private void handleNavigationBarBackground(View view) {
        if (!(TextUtils.equals(mStoryType, StoryTypes.STORY_TEXT.getStoryType())
                || TextUtils.equals(
                mStoryType, StoryTypes.STORY_VIDEO.getStoryType()))
                || !AppUtils.isNavigationBarExist(this)) {
            return;
        }
        // Screen height minus the sheet's bottom edge; the absolute value is the sheet height that
        // is not visible.
        int heightDiff = getDisplayMetricsHeight() - view.getHeight() - view.getTop();
        int buttonTopPos = view.getMeasuredHeight() - Math.abs(heightDiff);
        int navHeight = AppUtils.getNavigationHeight(this, false);
        if (buttonTopPos <= navHeight) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setNavigationBarColor(getColor(R.color.color_bottom_bg));
        }
    }

    /**
     * configure publish UI
     */
    private void configurePublishPanel() {
        // Creates the publish fragment once under TAG_PUBLISH_STORY. If a fragment with that tag
        // already exists, it returns before creating, configuring the sheet or setting the chooser
        // text.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(TAG_PUBLISH_STORY);
        if (fragmentByTag instanceof PublishStoryFragment) {
            // do nothing if fragment instance exists
            return;
        } else {
            mPublishStoryFragment = new PublishStoryFragment();
        }
        FragmentTransaction publishFragmentTransaction = fragmentManager.beginTransaction();
        publishFragmentTransaction.replace(R.id.publish_layout, mPublishStoryFragment, TAG_PUBLISH_STORY);
        // The transaction is committed only while the activity is alive; committing on a finishing
        // or destroyed activity can fail.
        if (!isFinishing() && !isDestroyed()) {
            publishFragmentTransaction.commit();
        }
        // Both calls need mPublishStoryFragment set above; setContactChooserText reads its range
        // selection.
        configPublishBottomSheetBehaviour();
        setContactChooserText();
    }

    /**
     * Finishes with RESULT_CANCELED when no image editor is bound. An unmodified image returns the
     * original path with IS_MODIFIED false right away. A modified image goes through
     * saveImageFile, whose listener sets the result and finishes.
     */
    private void dealDoneWithImage() {
        if (mMediaEditorFragment == null) {
            setResult(RESULT_CANCELED, new Intent());
            ActivityHelper.finishActivity(StoryEditorActivity.this);
            return;
        }
        if (mMediaEditorFragment.isImageModified()) {
            saveImageFile();
        } else {
            Intent imageIntent = new Intent();
            imageIntent.putExtra(LOCAL_FILE_PATH, mImageSharePath);
            imageIntent.putExtra(IS_MODIFIED, false);
            imageIntent.putExtra(FILE_TYPE, FILE_TYPE_IMAGE);
            setResult(RESULT_OK, imageIntent);
            ActivityHelper.finishActivity(StoryEditorActivity.this);
        }
    }

    /**
     * Returns the video path reported by the editor fragment. It first syncs gallery metadata for
     * that path, then finishes with RESULT_OK. Without a video fragment it finishes cancelled.
     */
    private void dealDoneWithVideo() {
        Intent videoIntent = new Intent();
        if (mVideoEditorFragment == null) {
            setResult(RESULT_CANCELED, videoIntent);
            ActivityHelper.finishActivity(StoryEditorActivity.this);
            return;
        }
        String videoSavePath = mVideoEditorFragment.getVideoPath();
        videoIntent.putExtra(LOCAL_FILE_PATH, videoSavePath);
        asyncDataToGallery(videoSavePath);
        videoIntent.putExtra(FILE_TYPE, FILE_TYPE_VIDEO);
        setResult(RESULT_OK, videoIntent);
        ActivityHelper.finishActivity(StoryEditorActivity.this);
    }

    /**
     * Runs only when mStoryType is null or image and an image editor exists. One animation
     * instance is started on every editor control and publish button so they fade together; when
     * it ends, the activity and the fragments switch to their animation-ready state.
     */
    private void doAnimationForFadeOut() {
        if (!(mStoryType == null || mStoryType.equals(StoryTypes.STORY_IMAGE.getStoryType()))) {
            return;
        }
        if (mMediaEditorFragment == null) {
            return;
        }
        ImageFragment imageFragment = mMediaEditorFragment.getImageFragment();
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(StoryEditorActivity.this, R.anim.fade_out_effect);
        fadeOutAnimation.setDuration(ANIMATION_DURATION);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                prepareForAnimation();
                mMediaEditorFragment.prepareForAnimation();
                mMediaEditorFragment.prepareForDeviceAnimation();
                if (imageFragment != null) {
                    imageFragment.prepareForAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (imageFragment != null) {
            imageFragment.getAddText().startAnimation(fadeOutAnimation);
            imageFragment.getAddEmoji().startAnimation(fadeOutAnimation);
            imageFragment.getAddBrush().startAnimation(fadeOutAnimation);
            imageFragment.getBackImage().startAnimation(fadeOutAnimation);
            // The location button is animated only when location is enabled, because it is not
            // shown otherwise.
            if (!StoryCommonUtil.isLocationDisabled()) {
                imageFragment.getAddLocation().startAnimation(fadeOutAnimation);
            }
            imageFragment.getAddLinkContainer().startAnimation(fadeOutAnimation);
        }
        mMediaEditorFragment.getCaptionInputEditTextLayout().startAnimation(fadeOutAnimation);
        mMediaEditorFragment.getDeviceLayout().startAnimation(fadeOutAnimation);
        mPublishChooserButton.startAnimation(fadeOutAnimation);
        mPublishConfirm.startAnimation(fadeOutAnimation);
    }

    /**
     * Only one title request is active at a time: a pending one is cancelled before a new one
     * starts. The start time is recorded so the result can be shown no sooner than one second
     * later.
     */
    private void executeUrlAsycTask(String linkUrl) {
        if (mGetUrlTitleAsyncTask != null) {
            mGetUrlTitleAsyncTask.cancel(true);
            mGetUrlTitleAsyncTask = null;
        }

        mStartUrlAsycTime = Calendar.getInstance().getTimeInMillis();

        mGetUrlTitleAsyncTask = new GetUrlTitleAsyncTask(this);
        mGetUrlTitleAsyncTask.setListener(this);
        mGetUrlTitleAsyncTask.execute(linkUrl);
    }

    /**
     * Adds the "Yes"/"No" LOCATION and LINKS analytics values from the current template; both stay
     * "No" when mTemplateModel is null.
     */
    private void getCommonData(LinkedHashMap<String, String> linkedHashMap) {
        String locationInfo = "No";
        TemplateModel templateModel = mTemplateModel;
        if (templateModel != null) {
            if (templateModel.getLocationData() != null && !TextUtils.isEmpty(mTemplateModel.getLocationData())) {
                locationInfo = "Yes";
            }
        }
        linkedHashMap.put("LOCATION", locationInfo);

        String link = "No";
        if (mTemplateModel != null && !TextUtils.isEmpty(mTemplateModel.getShareUrl())) {
            link = "Yes";
        }
        linkedHashMap.put("LINKS", link);
    }

    /**
     * Real metrics give the full display height including system bars, which the navigation bar
     * calculation in handleNavigationBarBackground depends on.
     */
    private int getDisplayMetricsHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Adds drawing, text, sticker count and device-info flags for image stories; returns without
     * adding anything when the image fragment is not created yet.
     */
    private void getImageFragmentData(LinkedHashMap<String, String> dataParameters) {
        ImageFragment imgfragment = mMediaEditorFragment.getImageFragment();
        if (imgfragment == null) {
            return;
        }
        dataParameters.put("DRAWING", String.valueOf(imgfragment.isDrawingAdded()));
        dataParameters.put("TEXT_ON_IMAGE", String.valueOf(imgfragment.isTextAdded()));
        dataParameters.put("NUMBER_OF_STICKERS", String.valueOf(imgfragment.numberOfEmojiAdded()));
        dataParameters.put("DEVICE_INFO", mMediaEditorFragment.getDeviceCheckBoxStatus() ? "Yes" : "No");
    }

    /**
     * Reads the media type of the first entity and falls back to 1 when there is no first element,
     * so an empty or unparsable list takes the image branch in launchEditorFragment.
     */
    private int getMediaType(List<MediaEntity> mediaEntityList) {
        return CollectionHelper.getValueFromList(mediaEntityList, 0).map(MediaEntity::getMediaType).orElse(1);
    }

    /**
     * Turns a null title into "" so the value can be stored and compared safely.
     */
    private String getStorySharedTitle() {
        if (TextUtils.isEmpty(mStorySharedTitle)) {
            mStorySharedTitle = "";
        }
        return mStorySharedTitle;
    }

    private String getStorySharedUrlValue() {
        if (TextUtils.isEmpty(mStorySharedUrlValue)) {
            mStorySharedUrlValue = "";
        }
        return mStorySharedUrlValue;
    }

    public List<MediaEntity> getMediaList() {
        return mMediaList;
    }

    public boolean getPublishRangeSelectedStatus() {
        return mIsPublishRangedSelected;
    }

    public TemplateModel getTemplateModel() {
        return mTemplateModel;
    }

    public RelativeLayout getmParentRelativeLayout() {
        return mParentRelativeLayout;
    }

    /**
     * Maps the publish fragment's range to the codes sent as VISIBILITY_RANGE: all contacts "1",
     * selected "4", all except "5". When none matches, the previously cached value is returned.
     */
    private String getValidRangeSelected() {
        if (mPublishStoryFragment.isPostToAllContacts()) {
            mVisiblityRange = "1";
        } else if (mPublishStoryFragment.isPostToSelectedContacts()) {
            mVisiblityRange = "4";
        } else if (mPublishStoryFragment.isPostToContactsExcept()) {
            mVisiblityRange = "5";
        } else {
            LogUtils.info(TAG, "shall not reach here");
        }
        return mVisiblityRange;
    }

    /**
     * Looks for an already attached video editor, so a repeat bind (for example from
     * onConfigurationChanged) reuses it instead of adding a second one.
     */
    private Optional<Object> getVideoEditorFragment(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof VideoEditorFragment) {
                    return Optional.of(fragment);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Everything runs only when the intent has extras. The story type picks the editor.
     * Done-button visibility, full screen, the publish panel, sweep-task arguments and the
     * navigation bar observer are then set up in that order.
     */
    private void handleIntentData(Intent intent) {
        IntentHelper.getExtras(intent).ifPresent(bundle -> {
            mStoryType = BundleHelper.getString(bundle, "extra data", "");
            initData(intent);
            // A share/web intent is always handled as a text story with a link, whatever type the
            // extras named.
            if (MIME_TYPE_SHARE_WEB.equals(IntentHelper.getType(intent).orElse(""))) {
                boolean isUrlInvalid = initLinkData(bundle, intent);
                if (isUrlInvalid) {
                    LogUtils.info(TAG, "Invalid url for share");
                    // Leaves only the lambda; initLinkData has already shown a toast and finished
                    // the activity.
                    return;
                }
            } else if (!TextUtils.isEmpty(mStoryType)) {
                if (TextUtils.equals(mStoryType, StoryTypes.STORY_TEXT.getStoryType())) {
                    initShareLinkValue(bundle);
                    bindTextEditorFragment(bundle);
                } else if (TextUtils.equals(
                        mStoryType, StoryTypes.STORY_IMAGE.getStoryType()) || TextUtils.equals(
                        mStoryType, StoryTypes.STORY_VIDEO.getStoryType())) {
                    // Launching the editor may change mStoryType to video, so later checks in this
                    // lambda see the final type.
                    launchEditorFragment(intent);
                    findViewById(R.id.story_options_layout)
                            .setVisibility(mIsShowPublishAndCaptionPannel ? View.VISIBLE : View.GONE);
                } else {
                    LogUtils.info(TAG, "Unsupported media for publish");
                    finish();
                    // Unknown non-empty types close the screen; an empty type only logs and
                    // continues with the common setup.
                    return;
                }
            } else {
                LogUtils.info(TAG, "Unsupported storyType");
            }
            // The done button is shown only when requested and is moved below the status bar.
            mEditStoryDone.setVisibility(mIsShowDoneBtn ? View.VISIBLE : View.GONE);
            if (mIsShowDoneBtn) {
                UiUtils.fitStatusBar(findViewById(R.id.story_options_done), this);
            }

            UiUtils.configFullScreen(this, true);
            configurePublishPanel();
            // Sweep-task and browser launches pass their flag and task id (getInt gives 0 when
            // absent) into the publish fragment's arguments.
            boolean isSweepTask = BundleHelper.getBoolean(bundle, "is_sweep_task", false);
            if (isSweepTask || mIsFromBrowser) {
                Bundle args = new Bundle();
                args.putBoolean("is_sweep_task", isSweepTask);
                args.putInt("task_id", bundle.getInt("task_id"));
                mPublishStoryFragment.setArguments(args);
            }
            // Image stories get the solid bottom color at once; text and video stories change it
            // while the sheet slides.
            if (TextUtils.equals(mStoryType, StoryTypes.STORY_IMAGE.getStoryType())) {
                getWindow().setNavigationBarColor(getColor(R.color.color_bottom_bg));
            }
            mIsFrontCamera = BundleHelper.getBoolean(bundle, RECENT_CAMERA_MODE, false);
            // Created once and reused across repeat calls. onCreate finishes before onStart, so
            // the observer exists when onStart registers it.
            if (mNavigationBarObserver == null) {
                mNavigationBarObserver = new NavigationBarContentObserver(new Handler(Looper.getMainLooper()), this);
            }
            NavigationBarUtil.updateViewBottomPadding(this, findViewById(R.id.story_options_layout), 0);
        });
    }

    /**
     * handle check publish constraint and Selected Contacts if constraints is correct
     */
    private void checkPublishConstraints() {
        // The template is refreshed from the active editor first, so checkParamsForText and the
        // later post use the latest text and link.
        setTemplateModel();
        AppHolder appHolder = AppHolder.getInstance();
        Context context = appHolder.getContext();
        // check video memory available
        if (isVideoStory() && context != null && !CommonUtils.isMemoryAvailableForVideoStory()) {
            HiToast.makeHiText(context, getString(R.string.st_create_story_insufficient_memory),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommonUtils.isMemoryAvailable() && context != null) {
            HiToast.makeHiText(context, getString(R.string.st_create_story_insufficient_memory),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Add constraints and Selected Contacts if they are correct.
        LogUtils.info(TAG, "Proceed to publish story");
        // A valid range publishes and logs the analytics event. Otherwise the publish sheet is
        // toggled open so a range or contacts can be chosen first.
        if (isValidRangeSelected()) {
            // text story without content: focus the input instead of publishing
            if (checkParamsForText()) {
                return;
            }
            handlePublish();
            sendHaInfo("7114");
        } else {
            setBottomSheetBehaviour(mPublishBottomSheetBehavior);
        }
    }

    /**
     * Asks for preview and contact permissions, and on grant resumes checkPublishConstraints.
     * Launches from contacts pass this activity to the request as an extra argument.
     */
    private void checkStoragePermission() {
        CheckPermissionCallback callback = new CheckPermissionCallback() {
            @Override
            public void onDenied(List<String> deniedPermission) {
                LogUtils.error(TAG, "permission grant fail, toast fail");
            }

            @Override
            public void onGranted() {
                checkPublishConstraints();
            }
        };

        List<String> permissions = new ArrayList<>();
        permissions.addAll(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS);
        permissions.addAll(PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS);

        if (mIsFromContacts) {
            // request permission
            PermissionManager.getInstance(getApplicationContext())
                    .requestRelatedPermissions(permissions, callback, this);
        } else {
            PermissionManager.getInstance(getApplicationContext())
                    .requestRelatedPermissions(permissions, callback);
        }
    }

    /**
     * Returns false for non-text stories or when text or a link exists. It returns true only for
     * an empty text story, so checkPublishConstraints stops before publishing.
     */
    private boolean checkParamsForText() {
        // text story with neither text nor url: show the keyboard instead of publishing
        if (!TextUtils.equals(mStoryType, StoryTypes.STORY_TEXT.getStoryType())
                || !getTemplateModel().getTemplateText().isEmpty()
                || !TextUtils.isEmpty(getTemplateModel().getShareUrl())) {
            return false;
        }
        // Focuses the text editor's real input field so the user can type the missing content.
        KeyboardHelper.showKeyboard(this, mStoryAsTextEditorFragment.getStoryInputEditText().getDelegateEditText());
        return true;
    }

    /**
     * Reads the display flags and size limits. The duration key is spelled "MAX_VIDEO_DURTION" and
     * must match the key written in bindVideoEditorFragment.
     */
    private void initData(Intent intent) {
        mIsFromOtherApp = IntentHelper.getBooleanExtra(
                intent, "IS_FROM_OTHER_APP", false);
        mIsShowPublishAndCaptionPannel = IntentHelper.getBooleanExtra(intent,
                "IS_SHOW_PUBLISH_AND_CAPTION_PANNEL", true);
        mIsShowDoneBtn = IntentHelper.getBooleanExtra(intent, "IS_SHOW_DONE_BTN", false);
        mIsShowOptionsAtBottom = IntentHelper.getBooleanExtra(intent, "IS_SHOW_OPTIONS_AT_BOTTOM", false);
        mIsShowLocationOption = IntentHelper.getBooleanExtra(intent, "IS_SHOW_LOCATION_OPTION", true);
        mIsShowUrlOption = IntentHelper.getBooleanExtra(intent, "IS_SHOW_URL_OPTION", true);
        mIsSupportLongImage = IntentHelper.getBooleanExtra(intent, "IS_SUPPORT_LONG_IMAGE", false);
        mMaxImageSize = IntentHelper.getLongExtra(intent, "MAX_IMAGE_SIZE", 10L);
        mMaxLongImageSize = IntentHelper.getLongExtra(intent, "MAX_LONG_IMAGE_SIZE", 0L);
        mMaxVideoSize = IntentHelper.getLongExtra(intent, "MAX_VIDEO_SIZE", 500L);
        mMaxVideoDuration = IntentHelper.getLongExtra(intent, "MAX_VIDEO_DURTION", 60000L);
        mGalleryData = IntentHelper.getStringExtra(intent, "selected media").orElse(null);
    }

    /**
     * Turns shared text into a text story. It forces the text type, builds a default template, and
     * stores only a URL the validator accepts, plus a title taken from the text. With a valid URL
     * it binds the text editor with EXTRA_TEXT reduced to that URL and returns false. Otherwise it
     * shows a toast, finishes and returns true.
     */
    private boolean initLinkData(Bundle bundle, Intent intent) {
        bundle.putString("extra data", StoryTypes.STORY_TEXT.getStoryType());
        mStoryType = StoryTypes.STORY_TEXT.getStoryType();
        bundle.putBoolean(EDITOR_ACTIVITY_IS_URL, true);
        TemplateModel templateModel = initTemplateModel();
        String text = BundleHelper.getString(bundle, Intent.EXTRA_TEXT, "");
        String url = UrlVaildator.getUrl(text);
        templateModel.setShareUrl(UrlVaildator.isVaildUrl(url) ? url : "");
        templateModel.setShareUrlTitle(UrlVaildator.getTitle(text, url));
        bundle.putParcelable("template_data", templateModel);
        initShareLinkValue(bundle);
        if (UrlVaildator.isVaildUrl(url)) {
            bundle.putString(Intent.EXTRA_TEXT, url);
            bindTextEditorFragment(bundle);
        } else {
            HiToast.makeHiText(this, getString(R.string.st_edit_link_add_toast), Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }
        return false;
    }

    /**
     * Binds the views used outside the fragments. The confirm button uses the no-duplicate
     * listener, and every other clickable view goes through onClick, where the tag picks the
     * action.
     */
    private void initPublishViews() {
        mParentRelativeLayout = findViewById(R.id.parent_image_rl);
        mPublishChooserButton = findViewById(R.id.publish_chooser);
        mPublishBottomSheetLayout = findViewById(R.id.publish_layout);
        mPublishConfirm = findViewById(R.id.publish_confirm);
        mStoryLinkUrl = findViewById(R.id.st_edit_link_url);
        mStoryLinkContainer = findViewById(R.id.st_edit_story_link_container);
        mEditLinkRemove = findViewById(R.id.st_edit_link_remove);
        mStoryLinkImageContainer = findViewById(R.id.st_edit_link_image_container);

        mEditLinkRemove.setVisibility(View.VISIBLE);

        mPublishChooserButton.setOnClickListener(this);
        mPublishConfirm.setOnClickListener(noDuplicateClickListener);
        mEditLinkRemove.setOnClickListener(this);
        mStoryLinkImageContainer.setOnClickListener(this);
        mStoryLinkUrl.setOnClickListener(this);

        mEditStoryDone = findViewById(R.id.story_options_done);

        mEditStoryDone.setOnClickListener(this);
    }

    /**
     * Starts by clearing the text view, which also clears the stored title. A template with URL
     * and title shows the title. A URL without a title shows the placeholder and fetches the title
     * in the background. No URL hides the card.
     */
    private void initShareLinkValue(Bundle bundle) {
        updateUrlTextView("");
        TemplateModel templateModel = BundleHelper.getParcelable(
                bundle, "template_data", null);
        if (templateModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(templateModel.getShareUrl())) {
            setStorySharedUrlValue(templateModel.getShareUrl());
        }
        if (!TextUtils.isEmpty(templateModel.getShareUrlTitle())) {
            setStorySharedTitle(templateModel.getShareUrlTitle());
        }
        if (!TextUtils.isEmpty(getStorySharedUrlValue()) && !TextUtils.isEmpty(getStorySharedTitle())) {
            updateUrlTextView(getStorySharedTitle());
        } else if (!TextUtils.isEmpty(getStorySharedUrlValue()) && TextUtils.isEmpty(getStorySharedTitle())) {
            setLinkCardView(getStorySharedUrlValue());
        } else {
            setLinkCardView("");
            hideShowLinkCardView(View.GONE);
        }
    }

    /**
     * Default text template for shared links: centered text of DEFAULT_TEXT_SIZE_SP with empty URL
     * and title, so later isEmpty checks work.
     */
    private TemplateModel initTemplateModel() {
        //create default model
        return new TemplateModel.Builder()
                .isTextTemplate(true)
                .setTextSize(DEFAULT_TEXT_SIZE_SP)
                .setTextAlignment(Gravity.CENTER)
                .sharedUrl("")
                .sharedUrlTitle("")
                .build();
    }

    /**
     * Only STATE_EXPANDED counts as showing; collapsed, settling or hidden sheets return false.
     * The fragment view must also exist.
     */
    private boolean isShowingPublishPanel() {
        return mPublishStoryFragment != null && mPublishStoryFragment.getView() != null
                && mPublishBottomSheetBehavior != null
                && (mPublishBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Public and all-contacts ranges are always valid. Selected and except ranges need a non-null,
     * non-empty contact list, so an empty selection reopens the sheet instead of publishing.
     */
    private boolean isValidRangeSelected() {
        if (mPublishStoryFragment == null) {
            LogUtils.error(TAG, "mPublishStoryFragment is null");
            return false;
        }
        // When post to public is selected
        // When post to all contacts is selected and range is even zero
        // When post to selected contacts is selected and range is non-empty
        // When post to contacts except is selected and range is non-empty
        if (mPublishStoryFragment.isPostToPublic() || mPublishStoryFragment.isPostToAllContacts()
                || ((mPublishStoryFragment.isPostToSelectedContacts()
                || mPublishStoryFragment.isPostToContactsExcept())
                && (mPublishStoryFragment.getSelectedContacts() != null)
                && !mPublishStoryFragment.getSelectedContacts().isEmpty())) {
            return true;
        } else {
            LogUtils.error(TAG, "Invalid Publish option");
        }
        return false;
    }

    /**
     * Parses the selected media JSON; browser launches read it from the extras bundle instead. A
     * first item of type 1 (or none) binds the image editor. Any other type switches mStoryType to
     * video. Missing data ends in finish() inside the bind methods, since null and "" both count
     * as empty.
     */
    private void launchEditorFragment(Intent intent) {
        String gallerySelectData = IntentHelper.getStringExtra(intent, "selected media").orElse(null);
        Optional<Bundle> bundleOptional = IntentHelper.getExtras(intent);
        if (mIsFromBrowser) {
            gallerySelectData = bundleOptional.flatMap(bundle ->
                    IntentHelper.getStringByBundle(bundle, "selected media")).orElse("");
            LogUtils.info(TAG, "get media string for browser");
        }
        Type type = new CustomTypeToken().getType();
        List<MediaEntity> galleryList = JsonUtils.fromJson(gallerySelectData, type);
        if (getMediaType(galleryList) == 1) {
            //image
            mImageSharePath = CollectionHelper
                    .getValueFromList(galleryList, 0)
                    .map(MediaEntity::getPath)
                    .orElse("");
            bindMediaEditorFragment(gallerySelectData, IntentHelper
                    .getStringExtra(intent, "media_source")
                    .orElse(null), bundleOptional.orElseGet(Bundle::new));
        } else {
            // video
            mStoryType = StoryTypes.STORY_VIDEO.getStoryType();
            bindVideoEditorFragment(CollectionHelper.getValueFromList(galleryList, 0)
                    .orElse(null), bundleOptional.orElseGet(Bundle::new));
        }
    }

    /**
     * Clears the link in the text view, the stored URL and title, and the text editor, and hides
     * the card.
     */
    private void onClickRemoveLink() {
        mStoryLinkUrl.setText("");
        setStorySharedUrlValue("");
        setStorySharedTitle("");
        hideShowLinkCardView(View.GONE);
        if (mStoryAsTextEditorFragment != null
                && TextUtils.equals(mStoryType, StoryTypes.STORY_TEXT.getStoryType())) {
            mStoryAsTextEditorFragment.setStorySharedUrlValue("");
        }
    }

    /**
     * Stores whether device info was attached (a non-empty device name in the template); text
     * stories and a missing template leave the preference unchanged.
     */
    private void saveDeviceCheckedStatus() {
        if (getTemplateModel() == null) {
            return;
        }
        if (TextUtils.equals(mStoryType, StoryTypes.STORY_TEXT.getStoryType())) {
            return;
        }
        SharedPreferencesHelper.put(this, "story_device_checked_status",
                !TextUtils.isEmpty(getTemplateModel().getDeviceName()));
    }

    /**
     * Hides the overlays so they stay out of the clipped snapshot; the listener then returns the
     * saved path as the result. The output goes into the source image's folder under the source
     * name plus a timestamp and ".jpg". For example, if getSuffix gives ".png" for "/a/b/pic.png",
     * the name becomes "pic" plus the current millis plus ".jpg" in "/a/b/". If the path parts are
     * empty, it returns without starting the task, and the activity stays open.
     */
    private void saveImageFile() {
        removeAllViews();
        mImageSaveAsyncTask = buildSaveImageAsyncTask(true);
        mImageSaveAsyncTask.setListener(path -> {
            // An empty path means the save failed; the activity finishes as cancelled instead of
            // returning a broken file.
            if (TextUtils.isEmpty(path)) {
                setResult(RESULT_CANCELED, new Intent());
                ActivityHelper.finishActivity(this);
                return;
            }
            asyncDataToGallery(path);

            Intent imageIntent = new Intent();
            imageIntent.putExtra(LOCAL_FILE_PATH, path);
            imageIntent.putExtra(IS_MODIFIED, true);
            imageIntent.putExtra(FILE_TYPE, FILE_TYPE_IMAGE);
            setResult(RESULT_OK, imageIntent);
            ActivityHelper.finishActivity(this);
        });
        if (mImageSharePath != null) {
            String imageName = FileUtils.getFileName(mImageSharePath);
            String imageSuffix = FileUtils.getSuffix(imageName);
            String imagePathParent = mImageSharePath.substring(0, mImageSharePath.indexOf(imageName));
            if (TextUtils.isEmpty(imagePathParent) || TextUtils.isEmpty(imageName)
                    || TextUtils.isEmpty(imageSuffix)) {
                LogUtils.info(TAG, "file invalid");
                return;
            }
            String saveName = imageName.substring(0, imageName.indexOf(imageSuffix));
            mImageSaveAsyncTask
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePathParent,
                            saveName + System.currentTimeMillis() + IMG_SUFFIX);
        }
    }

    // asyc save view bitmap to local
    private void saveStoryMedia() {
        removeAllViews();
        mImageSaveAsyncTask = buildSaveImageAsyncTask(false);
        mImageSaveAsyncTask.setListener(this);
        mImageSaveAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                StoryConstant.STORY_DIRECTORY,
                "IMG_STORY_PUBLISH_"
                        + System.currentTimeMillis() + IMG_SUFFIX);
        SharedPreferencesHelper.put(this, "text_template", "");
    }

    /**
     * Builds the analytics map in insertion order for the given event id. Image, text and video
     * stories add different keys, and visibility and common keys are added last.
     * getValidRangeSelected needs mPublishStoryFragment set.
     */
    private void sendHaInfo(String method) {
        LinkedHashMap<String, String> dataParameters = new LinkedHashMap<>();
        TemplateModel templateModel = getTemplateModel();
        String idea = (templateModel == null || TextUtils.isEmpty(
                getTemplateModel().getTemplateText())) ? "No" : "Yes";
        if (TextUtils.equals(mStoryType, StoryTypes.STORY_IMAGE.getStoryType())) {
            dataParameters.put("STORY_TYPE", StoryTypes.STORY_IMAGE.getStoryType());
            getImageFragmentData(dataParameters);
            dataParameters.put("IDEAS", idea);
        } else if (TextUtils.equals(mStoryType, StoryTypes.STORY_TEXT.getStoryType())) {
            dataParameters.put("STORY_TYPE", StoryTypes.STORY_TEXT.getStoryType());
            int textColor = mTemplateModel.getTemplateBackground();
            // The background is a resource id; only positive ids are resolved to a resource name,
            // and others are sent as "".
            dataParameters.put("TEXT_BACKGROUND", textColor > 0 ? getResources().getResourceName(textColor) : "");
        } else {
            dataParameters.put("STORY_TYPE", StoryTypes.STORY_VIDEO.getStoryType());
            if (mVideoEditorFragment != null) {
                dataParameters.put("VIDEO_DURATION", String.valueOf(mVideoEditorFragment.getVideoDuration()));
            }
            CollectionHelper.getValueFromList(getMediaList(), 0).ifPresent(mediaEntity -> {
                // The first media entity's notes are parsed as JSON to read the mute flag; a parse
                // result of null reports "No".
                mStoryMediaEntityExtra = JsonUtils.fromJson(mediaEntity.getNotes(), StoryMediaEntityExtra.class);
                if (mStoryMediaEntityExtra != null && mStoryMediaEntityExtra.isMute()) {
                    dataParameters.put("MUTE", "Yes");
                } else {
                    dataParameters.put("MUTE", "No");
                }
            });
            if (mIsFrontCamera) {
                // Reads the beauty level from device-protected storage, with a default of 0, so
                // the value can be read even before the user unlocks.
                int beautifyLevel = this.createDeviceProtectedStorageContext()
                        .getSharedPreferences(MEDIA_EFFECT_PREFS_NAME, MODE_PRIVATE).getInt(BEFORE_BEAUTY, 0);
                dataParameters.put("BEAUTY_EFFECT_LEVEL", String.valueOf(beautifyLevel));
                String backgroundEffect = MsgSharedPreferencesUtils.getSelectedSceneName(this);
                dataParameters.put("BACKGROUND_EFFECT_NAME", backgroundEffect);
            }
            String checkStatus = "No";
            if (mVideoEditorFragment != null) {
                checkStatus = mVideoEditorFragment.getDeviceCheckBoxStatus() ? "Yes" : "No";
            }
            dataParameters.put("DEVICE_INFO", checkStatus);
            dataParameters.put("IDEAS", idea);
        }
        dataParameters.put("VISIBILITY_RANGE", getValidRangeSelected());
        getCommonData(dataParameters);
        HaHelper.onEvent(method, dataParameters);
    }

    /**
     * Toggles the sheet: any non-expanded state (hidden, collapsed, settling) expands it, and
     * expanded hides it.
     */
    private void setBottomSheetBehaviour(BottomSheetBehavior bottomSheetBehavior) {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            // show layout if it's hidden
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            // hide the layout if it's visible
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private void setStorySharedTitle(String urlTitle) {
        mStorySharedTitle = urlTitle;
    }

    private void setStorySharedUrlValue(String urlDesc) {
        mStorySharedUrlValue = urlDesc;
    }

    /**
     * Builds the task that saves the edited layout as an image.
     * @param isClipped whether to call clip function
     * @return instance
     */
    public SaveImageAsyncTask buildSaveImageAsyncTask(boolean isClipped) {
        if (mMediaEditorFragment == null
                || !TextUtils.equals(mStoryType, StoryTypes.STORY_IMAGE.getStoryType())) {
            return new SaveImageAsyncTask(this, mParentRelativeLayout, null, isClipped);
        }
        ImageFragment imageFragment = mMediaEditorFragment.getImageFragment();
        boolean isImageAdded = (imageFragment != null
                && (imageFragment.isDrawingAdded()
                || imageFragment.isTextAdded() || imageFragment.isEmojiAdded()));
        RectF imageRectF = null;
        if (!isImageAdded) {
            Optional<RectF> rectFOptional = getImageRectF();
            if (rectFOptional.isPresent()) {
                imageRectF = rectFOptional.get();
            }
        }
        return new SaveImageAsyncTask(this, mParentRelativeLayout, imageRectF, isClipped);
    }

    /**
     * Removes the last saved story image, if any; nothing happens before a save has succeeded.
     */
    public void cleanStoryFromCacheDir() {
        if (!TextUtils.isEmpty(mSavedStoryPath)) {
            PhotoEditorUtils.deleteEditedStory(mSavedStoryPath);
        }
    }

    /**
     * Same type rule as the fade-out (null or image only). The publish buttons are made visible
     * when the animation ends, reversing prepareForAnimation.
     */
    public void doAnimationForFadeIn() {
        if (mStoryType != null && !mStoryType.equals(StoryTypes.STORY_IMAGE.getStoryType())) {
            return;
        }
        Animation fadeInAnimation = AnimationUtils.loadAnimation(StoryEditorActivity.this, R.anim.fade_in_effect);
        fadeInAnimation.setDuration(ANIMATION_DURATION);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPublishChooserButton.setVisibility(View.VISIBLE);
                mPublishConfirm.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mPublishChooserButton.startAnimation(fadeInAnimation);
        mPublishConfirm.startAnimation(fadeInAnimation);
    }

    /**
     * When the panel option is off, the panel stays GONE whatever is requested. When it is on, the
     * visibility is applied and the bottom padding is recomputed for the navigation bar.
     */
    @Override
    public void hideShowCaptionPublishPanel(int visibility) {
        View publishPanel = findViewById(R.id.story_options_layout);
        if (mIsShowPublishAndCaptionPannel) {
            publishPanel.setVisibility(visibility);
            NavigationBarUtil.updateViewBottomPadding(this, publishPanel, 0);
        } else {
            publishPanel.setVisibility(View.GONE);
        }
        if (mIsShowDoneBtn) {
            mEditStoryDone.setVisibility(visibility);
        }
    }

    /**
     * Showing makes the panel visible first and then fades the buttons in. Hiding fades first and
     * sets the final visibility in CrossAnimationListener once the fade ends, so the buttons stay
     * visible while fading. The done button changes at once.
     */
    @Override
    public void hideShowCaptionPublishPanelWithAnimation(int visibility) {
        View publishPanel = findViewById(R.id.story_options_layout);
        if (mIsShowPublishAndCaptionPannel) {
            if (visibility == View.VISIBLE) {
                publishPanel.setVisibility(visibility);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(
                        StoryEditorActivity.this, R.anim.fade_in_effect);
                fadeInAnimation.setDuration(BUTTON_FADE_DURATION);
                mPublishChooserButton.startAnimation(fadeInAnimation);
                mPublishConfirm.startAnimation(fadeInAnimation);
            } else {
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                        StoryEditorActivity.this, R.anim.fade_out_effect);
                fadeOutAnimation.setDuration(BUTTON_FADE_DURATION);
                fadeOutAnimation.setAnimationListener(new CrossAnimationListener(publishPanel, visibility));
                mPublishChooserButton.startAnimation(fadeOutAnimation);
                mPublishConfirm.startAnimation(fadeOutAnimation);
            }
        } else {
            publishPanel.setVisibility(View.GONE);
        }

        if (mIsShowDoneBtn) {
            mEditStoryDone.setVisibility(visibility);
        }
    }

    /**
     * Hides the sheet only when it is fully expanded.
     */
    public void hidePublishBottomPanel() {
        if (isShowingPublishPanel()) {
            mPublishBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * VISIBLE is honored only when the stored URL passes validation; any other request, or an
     * invalid URL, hides the card.
     */
    public void hideShowLinkCardView(int visibility) {
        if (mStoryLinkContainer == null) {
            return;
        }
        if (UrlVaildator.isVaildUrl(getStorySharedUrlValue()) && (visibility == View.VISIBLE)) {
            mStoryLinkContainer.setVisibility(View.VISIBLE);
        } else {
            mStoryLinkContainer.setVisibility(View.GONE);
        }
    }

    public boolean isFromBrowser() {
        return mIsFromBrowser;
    }

    public boolean isFromContacts() {
        return mIsFromContacts;
    }

    public boolean isFromOtherApp() {
        return mIsFromOtherApp;
    }

    /**
     * Rejects a click within 500 ms of the last accepted one. Example: accepted at 10000, next at
     * 10300 gives a difference of 300 < 500, so it returns true and mPreClickTime stays 10000. The
     * window counts from the last accepted click, not the last attempt.
     */
    public boolean isLimitClick() {
        final long doubleClickInterval = 500;
        if (Math.abs(SystemClock.uptimeMillis() - mPreClickTime) < doubleClickInterval) {
            return true;
        }
        // Updated only for accepted clicks, so a burst of taps cannot keep extending the block.
        mPreClickTime = SystemClock.uptimeMillis();
        return false;
    }

    /**
     * True only when the type is video and a video editor has been bound.
     */
    public boolean isVideoStory() {
        return TextUtils.equals(mStoryType, StoryTypes.STORY_VIDEO.getStoryType())
                && mVideoEditorFragment != null;
    }

    /**
     * Back handling goes in priority order: close an expanded publish sheet; ask the image editor
     * about discarding; show or skip the video discard dialog; let the text editor cancel;
     * otherwise default back.
     */
    @Override
    public void onBackPressed() {
        if (isShowingPublishPanel()) {
            mPublishBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        } else if (mMediaEditorFragment != null
                && TextUtils.equals(mStoryType, StoryTypes.STORY_IMAGE.getStoryType())) {
            mMediaEditorFragment.handleDiscardDialog();
        } else if ((TextUtils.equals(mStoryType, StoryTypes.STORY_VIDEO.getStoryType()))
                && (mVideoEditorFragment != null)) {
            if (mVideoEditorFragment.isShowDiscardDialog()) {
                showStoryDiscardDialog();
            } else {
                // No discard prompt is needed, so the thumbnail is deleted and the same exit path
                // as a confirmed discard runs.
                mVideoEditorFragment.deleteThumbnail();
                onConfirm();
            }
        } else if (mStoryAsTextEditorFragment != null
                && TextUtils.equals(mStoryType, StoryTypes.STORY_TEXT.getStoryType())) {
            mStoryAsTextEditorFragment.handleCancelClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCancel() {
        LogUtils.info(TAG, "Cancel confirmation dialog");
    }

    /**
     * Null views and clicks inside the 500 ms window are ignored; the action is picked by the
     * view's tag string.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (isLimitClick()) {
            return;
        }
        switch (String.valueOf(v.getTag())) {
            case TAG_PUBLISH_CHOOSER: {
                checkForContactPermission(StoryEditorActivity.this);
                break;
            }
            case TAG_STORY_EDIT_DONE: {
                if (TextUtils.equals(mStoryType, StoryTypes.STORY_IMAGE.getStoryType())) {
                    dealDoneWithImage();
                } else if (TextUtils.equals(mStoryType, StoryTypes.STORY_VIDEO.getStoryType())) {
                    dealDoneWithVideo();
                } else {
                    LogUtils.info(TAG, "No done options to handle with story type");
                }
                break;
            }
            case LINK_IMAGE_TAG:
            case LINK_TEXT_TAG: {
                // Link clicks open the link dialog only for text stories; the fragment is first
                // given the current URL so the dialog starts with it.
                if (mStoryAsTextEditorFragment != null
                        && TextUtils.equals(mStoryType, StoryTypes.STORY_TEXT.getStoryType())) {
                    // show add link bottom pannel
                    mStoryAsTextEditorFragment.setStorySharedUrlValue(getStorySharedUrlValue());
                    mStoryAsTextEditorFragment.showLinkPopupDialog();
                }
                break;
            }
            case TAG_STORY_LINK_REMOVE: {
                onClickRemoveLink();
                break;
            }
            default:
                LogUtils.info(TAG, "No other options to handle");
                break;
        }
    }

    /**
     * Resources are refreshed for the installed language before super. For video stories the
     * stored intent is handled again, which rebinds the existing video editor. The orientation
     * request is set again: sensor on pads, the supported orientation elsewhere.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        NavigationBarUtil.updateViewBottomPadding(this, findViewById(R.id.story_options_layout), 0);
        if (mVideoEditorFragment != null && mIntent != null) {
            handleIntentData(mIntent);
        }
        if (AppUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(AppUtils.getSupportedScreenOrientation(StoryEditorActivity.this));
        }
    }

    /**
     * Called after a discard is confirmed. Launches from another app post a ShareStoryEvent and
     * close the whole task. Browser launches delete the shared temp image in the background and
     * return cancelled. Other launches fade out and go back with no transition.
     */
    @Override
    public void onConfirm() {
        if (mIsFromOtherApp) {
            EventBus.getDefault().post(new ShareStoryEvent(2));
            finishAndRemoveTask();
        } else if (mIsFromBrowser) {
            LogUtils.info(TAG, "finishing activity for from browser");
            ThreadExecutor.getInstance().execute(() -> FileUtils.deleteFile(mImageSharePath));
            setResult(RESULT_CANCELED);
            ActivityHelper.finishActivity(StoryEditorActivity.this);
        } else {
            doAnimationForFadeOut();
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onContactClicked() {
        setBottomSheetBehaviour(mPublishBottomSheetBehavior);
    }

    /**
     * Cancelling the async tasks means their result callbacks are not delivered to the destroyed
     * activity. The navigation observer and the guide tip are released, and browser temp images
     * are deleted off the main thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageSaveAsyncTask != null) {
            mImageSaveAsyncTask.cancel(true);
            mImageSaveAsyncTask = null;
        }
        if (mGetUrlTitleAsyncTask != null) {
            mGetUrlTitleAsyncTask.cancel(true);
            mGetUrlTitleAsyncTask = null;
        }
        if (mNavigationBarObserver != null) {
            mNavigationBarObserver.releaseListener();
            mNavigationBarObserver = null;
        }
        if (mIsFromBrowser) {
            ThreadExecutor.getInstance().execute(() -> FileUtils.deleteFile(mImageSharePath));
        }
        closeStatusGuideTip();
    }

    /**
     * Keeps a minimum one-second wait before showing the title. Example: a result after 300 ms is
     * shown 700 ms later, and after 1500 ms it is shown at once. Nothing is posted once the
     * activity is no longer active.
     */
    @Override
    public void onGetUrlTitlePostExecute(String urlTitle) {
        mDelayUrlAsycTime = Calendar.getInstance().getTimeInMillis() - mStartUrlAsycTime;
        // show the title no earlier than one second after the request started
        if (mDelayUrlAsycTime < 1000L) {
            mDelayUrlAsycTime = 1000L - mDelayUrlAsycTime;
        } else {
            mDelayUrlAsycTime = 0;
        }
        if (ActivityHelper.isActivityActive(this)) {
            mStoryLinkUrl.postDelayed(() -> updateUrlTextView(urlTitle),
                    mDelayUrlAsycTime);
        }
    }

    @Override
    public void onImageSavePostExecute(String result) {
        // An empty result means the save failed. A toast is shown, and nothing is posted. The
        // file size is read from the saved path.
        if (TextUtils.isEmpty(result)) {
            HiToast.makeHiText(this, getString(
                    R.string.st_publish_fail_to_upload_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        // The saved image becomes the single media entry, type 1 and "image/jpeg", with its file
        // size. The template is refreshed from the editor before the publish fragment posts both.
        mSavedStoryPath = result;
        MediaEntity mediaEntity = new MediaEntity.Builder().build();
        mediaEntity.setPath(mSavedStoryPath);
        mediaEntity.setMimeType("image/jpeg");
        mediaEntity.setMediaType(1);
        mediaEntity.setSize(FileUtils.getFileSize(mSavedStoryPath));
        setMediaList(Collections.singletonList(mediaEntity));
        setTemplateModel();
        mPublishStoryFragment.post(getMediaList(), getTemplateModel());
        saveDeviceCheckedStatus();
    }

    /**
     * Recomputes the publish sheet margin, the options panel padding, the text editor layout, the
     * truncated link title and the status-bar offset of the done button, because the window size
     * changed.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (isShowingPublishPanel() && mPublishStoryFragment.getView() != null) {
            NavigationBarUtil.updateViewBottomMargin(this, mPublishStoryFragment.getView(), 0);
            mPublishStoryFragment.getView().requestLayout();
        }
        NavigationBarUtil.updateViewBottomPadding(this, findViewById(R.id.story_options_layout), 0);
        if (mStoryAsTextEditorFragment != null) {
            mStoryAsTextEditorFragment.onNavigationBarChanged();
        }
        if (mStoryLinkUrl != null) {
            updateUrlTextView(getStorySharedTitle());
        }
        if (mIsShowDoneBtn) {
            UiUtils.fitStatusBar(findViewById(R.id.story_options_done), this);
        }
    }

    /**
     * The same layout refresh as in multi-window changes, run when the navigation bar is shown or
     * hidden.
     */
    @Override
    public void onNavigationBarChanged() {
        if (isShowingPublishPanel() && mPublishStoryFragment.getView() != null) {
            NavigationBarUtil.updateViewBottomMargin(this, mPublishStoryFragment.getView(), 0);
            mPublishStoryFragment.getView().requestLayout();
        }
        NavigationBarUtil.updateViewBottomPadding(this, findViewById(R.id.story_options_layout), 0);
        if (mStoryAsTextEditorFragment != null) {
            mStoryAsTextEditorFragment.onNavigationBarChanged();
        }
    }

    /**
     * A text editor from the previous intent is removed synchronously so it is gone before
     * handleIntentData binds the new editor into the same container.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mStoryAsTextEditorFragment != null) {
            fragmentTransaction.remove(mStoryAsTextEditorFragment);
            // commitNow operates in sync
            fragmentTransaction.commitNow();
        }
        handleIntentData(intent);
    }

    /**
     * While the sheet is expanded, a touch down outside its screen rectangle closes it and is
     * consumed, so it never reaches the editor below. In image mode other touch downs also give
     * the emoji panel a chance to close. Everything else is passed on normally.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShowingPublishPanel()) {
                if (!StoryCommonUtil.getViewRect(mPublishBottomSheetLayout)
                        .contains((int) event.getRawX(), (int) event.getRawY())) {
                    // clicking outside the bottom sheet should close bottom sheet
                    hidePublishBottomPanel();
                    // touch event is consumed
                    return true;
                }
            } else if (TextUtils.equals(mStoryType, StoryTypes.STORY_IMAGE.getStoryType())
                    && mMediaEditorFragment != null) {
                // should dispath touch event only in image mode
                mMediaEditorFragment.hideEmojiBottomPanel(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returning to the screen recomputes the margins in case the navigation bar changed while
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isShowingPublishPanel() && mPublishStoryFragment.getView() != null) {
            NavigationBarUtil.updateViewBottomMargin(
                    this, mPublishStoryFragment.getView(), 0);
            mPublishStoryFragment.getView().requestLayout();
        }
        NavigationBarUtil.updateViewBottomPadding(this, findViewById(R.id.story_options_layout), 0);
    }

    /**
     * Registration here is paired with removal in onStop, so the observer only reports while the
     * screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mNavigationBarObserver != null) {
            NavigationBarUtil.registerObserver(StoryEditorActivity.this, mNavigationBarObserver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mNavigationBarObserver != null) {
            NavigationBarUtil.unRegisterObserver(StoryEditorActivity.this, mNavigationBarObserver);
        }
        // Only when there is no done button: the video path is broadcast unless the fragment
        // reports its own modification flag, and the image path only if it was modified.
        if (!mIsShowDoneBtn) {
            if (mVideoEditorFragment != null
                    && TextUtils.equals(mStoryType, StoryTypes.STORY_VIDEO.getStoryType())
                    && !mVideoEditorFragment.isModifiedByPetal()) {
                // broadcast video path to mediastore
                BroadcastUtils.broadcastFile(this, mVideoEditorFragment.getVideoPath());
            }
            if (mMediaEditorFragment != null
                    && TextUtils.equals(mStoryType, StoryTypes.STORY_IMAGE.getStoryType())) {
                // broadcast the modified image path
                if (mMediaEditorFragment.isImageModified()) {
                    BroadcastUtils.broadcastFile(this, mMediaEditorFragment.getImagePath());
                }
            }
        }
    }

    /**
     * Ignored once the activity is inactive. On success the first media entry gets the new path
     * and is posted with the video template; an empty result shows a retry toast.
     */
    @Override
    public void onVideoSavePostExecute(String result) {
        if (!ActivityHelper.isActivityActive(this)) {
            return;
        }
        if (!TextUtils.isEmpty(result)) {
            CollectionHelper.getValueFromList(getMediaList(), 0)
                    .ifPresent(mediaEntity -> mediaEntity.setPath(result));
            mTemplateModel = mVideoEditorFragment.getTemplateModel();
            mPublishStoryFragment.post(getMediaList(), mTemplateModel);
            saveDeviceCheckedStatus();
        } else {
            HiToast.makeHiText(this, getString(
                    R.string.st_publish_fail_to_upload_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the publish buttons (INVISIBLE, so the layout keeps its space) for null or image
     * stories, ready for the fade-in to show them again.
     */
    public void prepareForAnimation() {
        if (!(mStoryType == null || mStoryType.equals(StoryTypes.STORY_IMAGE.getStoryType()))) {
            return;
        }
        mPublishChooserButton.setVisibility(View.INVISIBLE);
        mPublishConfirm.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes an expanded sheet and reports true so the caller can treat the event as handled;
     * otherwise it changes nothing.
     */
    public boolean publishPanelExpanded() {
        if (mPublishBottomSheetBehavior != null
                && (mPublishBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
            mPublishBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
        return false;
    }

    /**
     * Hides the toolbar, options panel, link card, done button and the top or bottom option bar,
     * plus type-specific views, before the layout is drawn to a bitmap. Null views are skipped.
     */
    public void removeAllViews() {
        ArrayList<View> arrayList = new ArrayList<>();
        View back = mParentRelativeLayout.findViewById(R.id.toolbar_layout);
        View captured = mParentRelativeLayout.findViewById(R.id.story_options_layout);
        View linkLayout = mParentRelativeLayout.findViewById(R.id.st_edit_story_link_container);
        arrayList.add(back);
        arrayList.add(captured);
        arrayList.add(linkLayout);
        if (mIsShowDoneBtn) {
            arrayList.add(mEditStoryDone);
        }
        if (mIsShowOptionsAtBottom) {
            arrayList.add(mParentRelativeLayout.findViewById(R.id.image_editor_options_layout_bottom));
        } else {
            arrayList.add(mParentRelativeLayout.findViewById(R.id.image_editor_options_layout));
        }
        if (TextUtils.equals(mStoryType, StoryTypes.STORY_IMAGE.getStoryType())) {
            addToRemoveViews(arrayList);
        } else if (TextUtils.equals(mStoryType, StoryTypes.STORY_TEXT.getStoryType())) {
            arrayList.add(mParentRelativeLayout.findViewById(R.id.st_editor_text_template));
        } else {
            LogUtils.info(TAG, "Unsupported storyType");
        }
        for (View view : arrayList) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        arrayList.clear();
    }

    public void savePublishRangeSelected(boolean isSelected) {
        mIsPublishRangedSelected = isSelected;
    }

    /**
     * Shows the chosen range on the chooser button, with the except-range in its own color; the
     * button is made visible in every case.
     */
    public void setContactChooserText() {
        if (mPublishStoryFragment.isPostToAllContacts()) {
            mPublishChooserButton.setText(getString(R.string.st_publish_contacts));
            mPublishChooserButton.setTextColor(getResources().getColor(R.color.black));
        } else if (mPublishStoryFragment.isPostToSelectedContacts()) {
            mPublishChooserButton.setText(getString(R.string.st_publish_choose_contacts));
            mPublishChooserButton.setTextColor(getResources().getColor(R.color.black));
        } else if (mPublishStoryFragment.isPostToContactsExcept()) {
            mPublishChooserButton.setText(getString(R.string.st_publish_contacts_except));
            mPublishChooserButton.setTextColor(getResources().getColor(R.color.st_publish_contact_except_text_color));
        } else {
            LogUtils.info(TAG, "shall not reach here");
        }
        mPublishChooserButton.setVisibility(View.VISIBLE);
    }

    /**
     * The card first shows the uppercase placeholder label. An empty URL clears the stored URL and
     * title; a non-empty one is stored and its title is fetched in the background.
     */
    public void setLinkCardView(String urlDesc) {
        mStoryLinkUrl.setText(getResources().getString(R.string.st_edit_link_view).toUpperCase(Locale.ROOT));
        if (TextUtils.isEmpty(urlDesc)) {
            setStorySharedUrlValue("");
            setStorySharedTitle("");
        } else {
            setStorySharedUrlValue(urlDesc);
            executeUrlAsycTask(urlDesc);
        }
    }

    public void setMediaList(List<MediaEntity> mediaList) {
        this.mMediaList = mediaList;
    }

    public void setPublishEnableOrDisable(boolean isEnable) {
        if (mPublishConfirm != null) {
            mPublishConfirm.setEnabled(isEnable);
        }
    }

    /**
     * Copies the active editor's template into mTemplateModel. Text stories also take the
     * activity's link URL and title, and browser image stories take the app-link URL. Any other
     * combination logs an error and keeps the previous model.
     */
    public void setTemplateModel() {
        if (TextUtils.equals(mStoryType, StoryTypes.STORY_TEXT.getStoryType())
                && (mStoryAsTextEditorFragment != null)) {
            mTemplateModel = mStoryAsTextEditorFragment.getTemplateModel();
            mTemplateModel.setShareUrl(getStorySharedUrlValue());
            mTemplateModel.setShareUrlTitle(getStorySharedTitle());
            return;
        }
        if (TextUtils.equals(mStoryType, StoryTypes.STORY_IMAGE.getStoryType())
                && mMediaEditorFragment != null) {
            mTemplateModel = mMediaEditorFragment.getTemplateModel();
            if (mIsFromBrowser && !TextUtils.isEmpty(mApplinkingUrl)) {
                mTemplateModel.setShareUrl(mApplinkingUrl);
            }
            return;
        } else if (TextUtils.equals(mStoryType, StoryTypes.STORY_VIDEO.getStoryType())
                && mVideoEditorFragment != null) {
            mTemplateModel = mVideoEditorFragment.getTemplateModel();
            return;
        }
        LogUtils.error(TAG, "Invalid Story type");
    }

    public void showDialogMediaEditorFragment() {
        if (mMediaEditorFragment != null) {
            mMediaEditorFragment.showLinkPopupDialog();
        }
    }

    /**
     * Confirming the dialog calls onConfirm and cancelling calls onCancel through the Listener
     * interface; the first array entry is passed as null.
     */
    public void showMomentDiscardDialog() {
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(new String[]{
                null,
                getString(R.string.st_edit_story_abandon_message),
                getString(R.string.st_edit_story_discard),
                getString(R.string.st_view_story_comment_delete_cancel)},
                getSupportFragmentManager(), this);
    }

    /**
     * Same dialog as showMomentDiscardDialog, but the strings are read through mContext, which is
     * checked first.
     */
    public void showStoryDiscardDialog() {
        if (mContext == null) {
            LogUtils.error(TAG, "mContext is null");
            return;
        }
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(new String[]{
                null,
                mContext.getString(R.string.st_edit_story_abandon_message),
                mContext.getString(R.string.st_edit_story_discard),
                mContext.getString(R.string.st_view_story_comment_delete_cancel)},
                getSupportFragmentManager(), this);
    }

    /**
     * Shows the range guide at most once: it needs both the flag and a presenter, then saves false
     * so later sessions skip it.
     */
    public void showTip() {
        if (!mIsShowTips) {
            return;
        }
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.setStatusPublishView(mPublishChooserButton);
            mGuideTipsPresenter.start();
            SharedPreferencesHelper.put(this, "publish_range_session_pref", false);
            mIsShowTips = false;
        }
    }

    /**
     * Counterpart of removeAllViews for image stories: it makes the default controls visible
     * again. Captions, location, link and device views come back only when the matching option is
     * enabled and, where relevant, the template has data.
     */
    public void updateAllDefaultViews() {
        if (!TextUtils.equals(mStoryType, StoryTypes.STORY_IMAGE.getStoryType())) {
            LogUtils.info(TAG, "not image story");
            return;
        }
        ArrayList<View> arrayList = new ArrayList<>();
        View toolBar = mParentRelativeLayout.findViewById(R.id.toolbar_layout);
        View imgBack = mParentRelativeLayout.findViewById(R.id.img_back_layout);
        View bottomSheetImg = mParentRelativeLayout.findViewById(R.id.rl_bottom_sheet);
        View emojibottom = mParentRelativeLayout.findViewById(mIsShowOptionsAtBottom
                ? R.id.image_editor_options_layout_bottom : R.id.image_editor_options_layout);
        arrayList.add(toolBar);
        arrayList.add(imgBack);
        arrayList.add(bottomSheetImg);
        arrayList.add(emojibottom);

        if (mIsShowPublishAndCaptionPannel) {
            arrayList.add(mParentRelativeLayout.findViewById(R.id.story_options_layout));
            arrayList.add(mParentRelativeLayout.findViewById(R.id.captions_root_layout));
        }
        TemplateModel templateModel = null;
        if (mMediaEditorFragment != null) {
            templateModel = mMediaEditorFragment.getTemplateModel();
        }
        if (mIsShowLocationOption
                && templateModel != null && !TextUtils.isEmpty(templateModel.getLocationData())) {
            arrayList.add(mParentRelativeLayout.findViewById(R.id.story_location_layout));
        }
        if (mIsShowUrlOption) {
            arrayList.add(mParentRelativeLayout.findViewById(R.id.img_add_link_container));
            if (templateModel != null && !TextUtils.isEmpty(templateModel.getShareUrl())) {
                arrayList.add(mParentRelativeLayout.findViewById(R.id.st_link_card_container));
            }
        }
        if (!mIsShowOptionsAtBottom) {
            arrayList.add(mParentRelativeLayout.findViewById(R.id.device_checkbox_layout));
        }
        if (mIsShowDoneBtn) {
            arrayList.add(mEditStoryDone);
        }
        for (View view : arrayList) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        arrayList.clear();
    }

    /**
     * Stores the title and shows it. After layout, when the measured width reaches the view's
     * maximum width, it cuts the text at the index from StoryUtils and adds "…". Example: with a
     * maximum of 300 px and a measured 420 px, the text becomes a prefix plus "…". If the index
     * exceeds the length, the full text set earlier stays. An empty title shows the uppercase
     * placeholder.
     */
    public void updateUrlTextView(String urlDesc) {
        setStorySharedTitle(urlDesc);
        if (!TextUtils.isEmpty(urlDesc)) {
            mStoryLinkUrl.setText(urlDesc);
            mStoryLinkUrl.post(() -> {
                String origin = urlDesc;
                int maxWidth = mStoryLinkUrl.getMaxWidth();
                float originWidth = mStoryLinkUrl.getPaint().measureText(origin);
                if (NumericUtils.convertFloatToInt(originWidth) >= maxWidth && origin.length() > 0) {
                    int cutOffIndex = StoryUtils.calculateCutOffIndex(
                            this, mStoryLinkUrl, origin, "\u2026", maxWidth);
                    if (cutOffIndex <= origin.length()) {
                        origin = origin.substring(0, cutOffIndex) + "\u2026";
                        mStoryLinkUrl.setText(origin);
                    }
                } else {
                    mStoryLinkUrl.setText(origin);
                }
            });
        } else {
            mStoryLinkUrl.setText(getString(R.string.st_edit_link_view)
                    .toUpperCase(Locale.ROOT));
        }
    }

    /**
     * Copies the first selected item's metadata to the saved file in the media and gallery
     * databases. The media id returned by the first insert is needed by the second. It is called
     * with image paths as well as video paths, and does nothing without gallery data or a parsable
     * first item.
     */
    private void asyncDataToGallery(String videoSavePath) {
        if (!(CommonUtils.isGotoHuaweiGallery() && !TextUtils.isEmpty(mGalleryData))) {
            return;
        }
        Type type = new StoryEditorActivity.CustomTypeToken().getType();
        List<MediaEntity> galleryList = JsonUtils.fromJson(mGalleryData, type);
        if ((galleryList == null) || (galleryList.size() == 0)) {
            return;
        }
        MediaEntity galItem = galleryList.get(0);
        GalleryDataUtil.updateImageModifyDate(galItem.getPath(), videoSavePath);
        long mediaId = GalleryDataUtil.insertDataToMediaDatabase(this, galItem, videoSavePath);
        GalleryDataUtil.insertDataToGalleryDatabase(this, galItem, videoSavePath, mediaId);
    }

    /**
     * Empty media data closes the screen. Otherwise the media JSON, source, app-link URL, display
     * flags and image limits go into the fragment arguments, and the image editor replaces the
     * container contents.
     */
    private void bindMediaEditorFragment(String galleryData,
            String mediaSource, Bundle extras) {
        if (TextUtils.isEmpty(galleryData)) {
            LogUtils.info(TAG, "No media resource found. Closing activity");
            finish();
            return;
        }

        extras.putString("media_data", galleryData);
        extras.putString("media_source", mediaSource);
        extras.putString(APPLINKING_URL, mApplinkingUrl);
        extras.putBoolean("IS_SHOW_PUBLISH_AND_CAPTION_PANNEL", mIsShowPublishAndCaptionPannel);
        extras.putBoolean("IS_SHOW_OPTIONS_AT_BOTTOM", mIsShowOptionsAtBottom);

        extras.putBoolean("IS_SHOW_LOCATION_OPTION", mIsShowLocationOption);
        extras.putBoolean("IS_SHOW_URL_OPTION", mIsShowUrlOption);
        extras.putBoolean("IS_SUPPORT_LONG_IMAGE", mIsSupportLongImage);
        extras.putLong("MAX_IMAGE_SIZE", mMaxImageSize);
        extras.putLong("MAX_LONG_IMAGE_SIZE", mMaxLongImageSize);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mMediaEditorFragment = MediaEditorFragment.newInstance(this);
        mMediaEditorFragment.setArguments(extras);

        fragmentTransaction.replace(R.id.fragment_container, mMediaEditorFragment);
        fragmentTransaction.commit();
    }

    /**
     * Replaces the container with a new text editor whose arguments are the given bundle,
     * including any template or link data added by the caller.
     */
    private void bindTextEditorFragment(Bundle extras) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        mStoryAsTextEditorFragment = new StoryAsTextEditorFragment();
        mStoryAsTextEditorFragment.setArguments(extras);

        fragmentTransaction.replace(R.id.fragment_container, mStoryAsTextEditorFragment);
        fragmentTransaction.commit();
    }

    /**
     * A null first item closes the screen. Otherwise an attached video editor is reused or a new
     * one created, given the item and the video flags and limits, and placed in the container.
     */
    private void bindVideoEditorFragment(MediaEntity galleryItem, Bundle extras) {
        if (galleryItem == null) {
            LogUtils.info(TAG, "No media resource found. Closing activity");
            finish();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Optional<Object> optional = getVideoEditorFragment(fragmentManager);
        if (optional.isPresent() && optional.get() instanceof VideoEditorFragment) {
            mVideoEditorFragment = (VideoEditorFragment) optional.get();
        } else {
            mVideoEditorFragment = new VideoEditorFragment();
        }
        extras.putParcelable("media_data", galleryItem);
        extras.putBoolean("IS_SHOW_PUBLISH_AND_CAPTION_PANNEL", mIsShowPublishAndCaptionPannel);
        extras.putBoolean("IS_SHOW_OPTIONS_AT_BOTTOM", mIsShowOptionsAtBottom);

        extras.putBoolean("IS_SHOW_LOCATION_OPTION", mIsShowLocationOption);
        extras.putBoolean("IS_SHOW_URL_OPTION", mIsShowUrlOption);
        extras.putLong("MAX_VIDEO_SIZE", mMaxVideoSize);
        extras.putLong("MAX_VIDEO_DURTION", mMaxVideoDuration);
        mVideoEditorFragment.setArguments(extras);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, mVideoEditorFragment);
        fragmentTransaction.commit();
    }

    /**
     * Maps the drawable's own bounds through the image matrix to get where the picture sits inside
     * the view. Example: a 1000x2000 drawable scaled by 0.5 and shifted 20 px right gives (20, 0,
     * 520, 1000). With no drawable an empty rectangle is returned.
     */
    private Optional<RectF> getImageRectF() {
        ImageView imageView = mParentRelativeLayout.findViewById(R.id.photo_edit_iv);
        if (imageView == null) {
            LogUtils.error(TAG, "imageView is invalid");
            return Optional.empty();
        }

        RectF imageRectF = new RectF();
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            imageRectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageView.getImageMatrix().mapRect(imageRectF);
        }
        return Optional.of(imageRectF);
    }

    /**
     * Asks for contact permissions; on grant the publish sheet is toggled. Nothing happens if the
     * activity is no longer active.
     */
    private void checkForContactPermission(Activity activity) {
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        CheckPermissionCallback callback = new CheckPermissionCallback() {
            @Override
            public void onDenied(List<String> deniedPermission) {
                LogUtils.error(TAG, "contact permission grant fail");
            }

            @Override
            public void onGranted() {
                LogUtils.info(TAG, "permission granted");
                setBottomSheetBehaviour(mPublishBottomSheetBehavior);
            }
        };
        PermissionManager.getInstance(getApplicationContext())
                .requestRelatedPermissions(PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS, callback);
    }

    /**
     * Video stories post the editor's media entity and template directly. Every other type first
     * saves the layout as an image, and onImageSavePostExecute posts it.
     */
    private void handlePublish() {
        if (isLimitClick()) {
            return;
        }
        if (TextUtils.equals(mStoryType, StoryTypes.STORY_VIDEO.getStoryType())
                && (mVideoEditorFragment != null)) {
            setMediaList(Collections.singletonList(mVideoEditorFragment.getMediaEntity()));
            mTemplateModel = mVideoEditorFragment.getTemplateModel();
            mPublishStoryFragment.post(getMediaList(), mTemplateModel);
            saveDeviceCheckedStatus();
            return;
        }
        saveStoryMedia();
    }

    /**
     * Applies the target visibility only when the animation ends, so a fading view stays visible
     * until the fade completes.
     */
    public static class CrossAnimationListener implements Animation.AnimationListener {
        private View publishLayout;
        private int visibility;

        public CrossAnimationListener(View publishLayout, int visibility) {
            this.publishLayout = publishLayout;
            this.visibility = visibility;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            publishLayout.setVisibility(visibility);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * The anonymous subclass keeps the generic type List<MediaEntity> for Gson, which a plain
     * class literal cannot express; the private constructor limits creation to this activity.
     */
    public static class CustomTypeToken extends TypeToken<List<MediaEntity>> {
        private CustomTypeToken() {
        }
    }

    /**
     * Adds space after every item except the first: on the left in right-to-left languages and on
     * the right otherwise.
     */
    public static class ItemDecorator extends RecyclerView.ItemDecoration {
        private int space;
        private Context context;

        public ItemDecorator(int space, Context context) {
            this.space = space;
            this.context = context;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                if (AppUtils.isDeviceUsingRtlLanguage(context)) {
                    outRect.left = space;
                } else {
                    outRect.right = space;
                }
            }

        }
    }
}
