/*
 * Hosts the story media editor screen: it reads editing options and a JSON list of media entities
 * from its arguments, feeds them to an ImagesPagerAdapter shown in a ViewPager, and lays caption,
 * location, shared-link and device-name controls over the pages. Caption text is edited in a
 * CaptionInputDialogFragment that calls back into onCaptionInputDone or onCaptionInputDiscard, and
 * a stored caption is shown collapsed with a tappable expand label. One TemplateModel collects
 * caption, link, link title, location and device name, and getTemplateModel copies the latest
 * caption and link into it before returning it. Link titles come from a background task whose
 * result is applied after a minimum delay, and layout is redone on configuration, multi-window and
 * navigation-bar changes.
 */
package com.huawei.story.mediaedit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.story.model.StoryLocationEntity;
import com.huawei.himsg.story.util.ExpandTipMovementMethod;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.story.util.UrlVaildator;
import com.huawei.himsg.utils.NoDuplicateSpannableClick;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaeffect.util.MsgAnimUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.story.R;
import com.huawei.story.mediaedit.adapter.ImagesPagerAdapter;
import com.huawei.story.mediaedit.utils.photoeditor.GetUrlTitleAsyncTask;
import com.huawei.story.utils.StoryCommonUtil;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.utils.StoryTypes;
import com.huawei.view.rulerutil.AppUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * fragment for combine the paging adaters, Caption views and call the editing activities
 */
public class MediaEditorFragment extends Fragment implements CaptionInputDialogFragment.CaptionTextCallback,
        NavigationBarChangeListener, ImagesPagerAdapter.ImagesPagerInterface,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, GetUrlTitleAsyncTask.OnGetUrlTitleListener {
    private static final String TAG = MediaEditorFragment.class.getSimpleName();

    /**
     * Line separator of the running platform; setCaptionText treats the text before its first
     * occurrence as the caption's first line.
     */
    private static final String NEWLINE_STRING = System.lineSeparator();

    /**
     * Tag under which the caption input dialog is shown in the activity's fragment manager.
     */
    private static final String TAG_FRAGMENT_CAPTIONS = "fragment_caption";

    /**
     * This tag, the two link tags below and the checkbox tag are matched in onClick against
     * String.valueOf(view.getTag()), so a view's tag, not its id, selects the action.
     */
    private static final String LINK_IMAGE_TAG = "tag_story_link_image";

    private static final String LINK_TEXT_TAG = "tag_story_link_text";

    private static final String LINK_REMOVE_TAG = "tag_story_link_remove";

    private static final String CHECKBOX_DEVICE_TAG = "tag_story_device_checkbox";

    private static final float MOMENT_EMOTION_SCALE = 1.3f;

    private static final int REMOVE_CHAR = 1;

    private static final long ANIMATION_OFFSET = 100;

    private static final long ANIMATION_DURATION = 150;

    private static final long BUTTON_FADE_DURATION = 50;

    /**
     * Used as the device name's line limit when the caption area overlaps the bottom inset; see
     * updateCaptionAndDeviceNaveLayoutParams.
     */
    private static final int SCREEN_WIDTH_PARAMS = 2;

    /**
     * Pixel allowance added to the measured widths in setCaptionText when deciding whether the
     * expand label fits after a one-line caption.
     */
    private static final int ELLIPSE_LENGTH = 3;

    /**
     * Zero padding applied on every side of the caption input layout in initCaptionViews.
     */
    private static final int DEFAULT_PADDING_VALUE = 0;

    /**
     * Argument key whose value, when non-empty, is set as the shared link in onCreateView after
     * any repost values, so it takes precedence over a reposted link.
     */
    private static final String APPLINKING_URL = "applinkingUrl";

    /**
     * Committed caption text; empty means no caption. It decides which caption view
     * getCaptionInputEditTextLayout returns and is copied into the template by getTemplateModel.
     */
    private String mInputCompleteText = "";

    private View mRootView;

    private TextView mCaptionTextView;

    private MeeTimeEditText mCaptionInputEditText;

    private RelativeLayout mCaptionsRootLayout;

    private LinearLayout mCaptionsTextLayout;

    private View mInputBarBgView;

    private View mBottomGradient;

    private View mTransparentView;

    private View mUnderLineView;

    private ViewPager mImagesViewpager;

    private ImagesPagerAdapter mImagesPagerAdapter;

    /**
     * Created only when location is not disabled, so it can be null; setLocationDataToText checks
     * it before use.
     */
    private LocationHolder mLocationHolder;

    private RelativeLayout mStoryLocationLayout;

    private LinearLayout mStoryLocationTag;

    private ImageView mLocationClose;

    private HwTextView mLocationTitle;

    private HwTextView mLocationSubtitle;

    private HwTextView mLocationConnector;

    /**
     * Bottom margin of the link card when it is the only tag shown; bottomMarginTag is used
     * instead when the location tag is visible too, as chosen in setViewMargin.
     */
    private int bottomMargin;

    private int bottomMarginTag;

    /**
     * Last non-empty global visible rect of the root view; its right edge is handed to the
     * location holder as the available width.
     */
    private Rect mRootViewRect = new Rect();

    private HwCheckBox mDeviceCheckBoxSelection;

    private TextView mDeviceName;

    private View mDeviceCheckBoxLayoutContainer;

    private RelativeLayout mDeviceCheckBoxLayout;

    private String mStorySharedTitle;

    private String mStorySharedUrlValue;

    private ConstraintLayout mImageLinkContainer;

    private ImageView mEditLinkRemove;

    private HwTextView mShareUrlTitle;

    private RelativeLayout mStoryLinkContainer;

    private ImageFragment.StoryEditorViewHandling mStoryEditorViewHandlingCallback;

    /**
     * One-shot listener: updateRootViewRect removes it after its first call, so
     * onConfigurationChanged adds it again to remeasure after a layout change.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
        () -> MediaEditorFragment.this.updateRootViewRect();

    /**
     * Link dialog kept so onStop can dismiss it while it is visible.
     */
    private LinkShareDialog mDialogFragment;

    /**
     * Media entities parsed from the arguments; when null, initViews finishes the activity instead
     * of building the pager.
     */
    private List<MediaEntity> mMediaEntities;

    private Context mContext;

    private TemplateModel mTemplateModel;

    /**
     * Set from the story_mode argument in onCreate; enables seeding caption, link and location
     * from the template model.
     */
    private boolean isStoryShareMode;

    private String mSource;

    private long mMaxImageSize;

    private long mMaxLongImageSize;

    private boolean mIsShowOptionsAtBottom;

    private boolean mIsShowLocationOption;

    private boolean mIsShowUrlOption;

    /**
     * Checkbox state captured in onPause and re-applied by setDeviceInfo on the next resume.
     */
    private boolean mIsCheckBoxClicked;

    /**
     * Set whenever the device checkbox changes or is toggled through its row; exposed through
     * getDeviceCheckedStatus.
     */
    private boolean mCheckedDeviceName;

    /**
     * True between onPause and the next setDeviceInfo call, so the saved checkbox state is
     * restored exactly once.
     */
    private boolean mIsScreenPaused;

    private boolean mIsSupportLongImage;

    private boolean mIsShowPublishAndCaptionPannel;

    /**
     * Keeps a tap on the caption text view from opening the editor while it is already open; set
     * by a tap on the caption or its expand label, reset when the dialog reports done or discard.
     */
    private boolean mIsCaptionEditClicked;

    private String applinkingUrl;

    /**
     * Null when location is disabled; in share mode it starts with the template's location entity.
     */
    private StoryLocation mStoryLocation;

    /**
     * Pending link title fetch; cancelled when a new link is set and in onDestroy so an older
     * result does not overwrite the title.
     */
    private GetUrlTitleAsyncTask mGetUrlTitleAsyncTask;

    /**
     * Start time of the current title fetch in milliseconds; onGetUrlTitlePostExecute derives
     * mDelayUrlAsycTime from it.
     */
    private long mStartUrlAsycTime;

    private long mDelayUrlAsycTime;

    /**
     * Watches navigation bar changes between onStart and onStop and calls back into
     * onNavigationBarChanged.
     */
    private NavigationBarContentObserver mNavigationBarObserver;

    /**
     * Static method
     *
     * @param callback callback
     */
    public static MediaEditorFragment newInstance(ImageFragment.StoryEditorViewHandling callback) {
        // The callback is stored on the instance, not in the arguments, and is handed to the pager
        // adapter when initViews builds it.
        MediaEditorFragment fragment = new MediaEditorFragment();
        fragment.setStoryEditorActvityCallback(callback);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate() called");
        // The context kept here is the host; isDuplicateClick and showLinkPopupDialog test whether
        // it is a StoryEditorActivity.
        mContext = getContext();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Missing keys fall back to defaults: publish and caption panel shown, every other
            // option off, a maximum image size of 10 and a long image size of 0.
            mSource = BundleHelper.getString(bundle, "media_source", "");
            applinkingUrl = BundleHelper.getString(bundle, APPLINKING_URL, "");
            mIsShowPublishAndCaptionPannel = BundleHelper.getBoolean(bundle,
                "IS_SHOW_PUBLISH_AND_CAPTION_PANNEL", true);
            mIsShowOptionsAtBottom = BundleHelper.getBoolean(bundle, "IS_SHOW_OPTIONS_AT_BOTTOM", false);
            mIsShowLocationOption = BundleHelper.getBoolean(bundle, "IS_SHOW_LOCATION_OPTION", false);
            mIsShowUrlOption = BundleHelper.getBoolean(bundle, "IS_SHOW_URL_OPTION", false);
            mIsSupportLongImage = BundleHelper.getBoolean(bundle, "IS_SUPPORT_LONG_IMAGE", false);
            mMaxImageSize = BundleHelper.getLong(bundle, "MAX_IMAGE_SIZE", 10L);
            mMaxLongImageSize = BundleHelper.getLong(bundle, "MAX_LONG_IMAGE_SIZE", 0L);
            String mediaData = BundleHelper.getString(bundle, "media_data", "");
            // An empty string, or a null or empty parsed list, leaves mMediaEntities null, which
            // makes initViews finish the activity.
            if (!TextUtils.isEmpty(mediaData)) {
                // A TypeToken subclass keeps the generic List<MediaEntity> type that erasure would
                // drop, so the JSON parser can build MediaEntity elements.
                Type type = new CustomTypeToken().getType();
                List<MediaEntity> entities = JsonUtils.fromJson(mediaData, type);
                if (entities != null && !entities.isEmpty()) {
                    mMediaEntities = new ArrayList<>(entities);
                }
            }
            // The blank template from initTemplateModel is the fallback when the bundle gives no
            // template data.
            this.mTemplateModel = BundleHelper.getParcelable(bundle, "template_data", initTemplateModel());
            // story mode 21 means the editor was opened to share an existing story
            isStoryShareMode = BundleHelper.getInt(bundle, "story_mode", 0) == 21;
            // Location support is built only when not disabled; in share mode the template's JSON
            // location becomes the entity shown.
            if (!StoryCommonUtil.isLocationDisabled()) {
                mStoryLocation = new StoryLocation(mContext, StoryTypes.STORY_IMAGE.getStoryType());
                if (isStoryShareMode && mTemplateModel != null
                    && !TextUtils.isEmpty(mTemplateModel.getLocationData())) {
                    mStoryLocation.setStoryLocationEntity(JsonUtils.fromJson(mTemplateModel.getLocationData(),
                        StoryLocationEntity.class));
                }
            }
        }
        // Covers a fragment created without arguments, so later code can write to the template
        // without a null check.
        if (mTemplateModel == null) {
            mTemplateModel = initTemplateModel();
        }
    }

    /**
     * Blank template: not a text template, with empty text, location data, link and link title.
     */
    private TemplateModel initTemplateModel(){
        return new TemplateModel.Builder()
            .isTextTemplate(false)
            .templateText("")
            .setLocationData("")
            .sharedUrl("")
            .sharedUrlTitle("")
            .build();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.st_media_edit_fragment, container, false);
        // Caption views must be bound first: initRepostValues, createLocationHolder and
        // setStorySharedUrlValue below read the fields it sets.
        initCaptionViews(mRootView);
        initViews(mRootView);
        if (isStoryShareMode) {
            initRepostValues();
        }
        createLocationHolder();
        // Measures the root view once after its next layout, giving the location text its width.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        // Applied after the repost values, so an app-linking URL replaces a reposted link; the
        // card shows only if the URL is valid.
        if (!TextUtils.isEmpty(applinkingUrl)) {
            setStorySharedUrlValue(applinkingUrl);
            hideShowLinkCardView(View.VISIBLE);
        }
        showCaptionLayout(mIsShowPublishAndCaptionPannel); // setting the visibility of caption layout
        LogUtils.info(TAG, "onCreateView() called");
        return mRootView;
    }

    /**
     * Built only when location is enabled, matching mStoryLocation, since setLocationDataToText
     * needs both the holder and the location.
     */
    private void createLocationHolder() {
        if (!StoryCommonUtil.isLocationDisabled()) {
            mLocationHolder = new LocationHolder(mContext);
            mLocationHolder.setLayoutViews(mStoryLocationLayout, mStoryLinkContainer);
            mLocationHolder.setLocationViews(mLocationTitle, mLocationSubtitle, mLocationConnector);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.info(TAG, "onActivityCreated() called");
    }

    /**
     * Wires the caption, location and link views; most handlers first ask isDuplicateClick so taps
     * are ignored while the editor activity limits clicks.
     */
    private void initOnclickListener() {
        // caption click listener
        mCaptionInputEditText.getDelegateEditText().setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (isDuplicateClick()) {
                    return;
                }
                // Opens the editor with no text, since the edit text is shown only while no
                // caption is stored.
                showCaptionInputDialog("");
            }
        });

        mCaptionTextView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (isDuplicateClick()) {
                    return;
                }
                // prevent double click if caption is already selected
                if (!mIsCaptionEditClicked) {
                    mIsCaptionEditClicked = true;
                    // prevent to switch view if no caption text added
                    if (!TextUtils.isEmpty(mInputCompleteText)) {
                        // Passing true shows the full caption in the text view and opens the
                        // dialog prefilled with it.
                        setCaptionText(mInputCompleteText, true);
                    }
                }
            }
        });

        // location map listener
        mStoryLocationTag.setOnClickListener(view -> {
            if (isDuplicateClick()) {
                return;
            }
            // The map opens from whichever ImageFragment getImageFragment finds among the child
            // fragments; nothing happens if none is attached.
            ImageFragment imageFragment = getImageFragment();
            if (imageFragment != null) {
                imageFragment.launchMapWithAddress();
            }
        });
        mLocationClose.setOnClickListener(view -> handleLocationClose());


        // url listener
        mShareUrlTitle.setOnClickListener(this);
        // The title, image and remove views share onClick, which tells them apart by their view
        // tags.
        mImageLinkContainer.setOnClickListener(this);
        mEditLinkRemove.setOnClickListener(this);
    }

    /**
     * Removes the location tag: hides it, clears the template's location JSON and resets the image
     * fragment's coordinates to zero. A visible link card drops back to bottomMargin because the
     * location tag is no longer shown with it.
     */
    private void handleLocationClose() {
        mStoryLocationLayout.setVisibility(View.GONE);
        setLocationData(null);
        ImageFragment imageFragment = getImageFragment();
        if (imageFragment != null) {
            imageFragment.setDefaultInitialization(0.00, 0.00);
        }
        if (mStoryLinkContainer.getVisibility() == View.VISIBLE) {
            StoryCommonUtil.setViewMarginBottom(mStoryLinkContainer, bottomMargin);
        }
    }

    /**
     * Delegates to the editor activity's click limiter; under any other host every click counts as
     * new.
     */
    private boolean isDuplicateClick() {
        if (mContext != null && (mContext instanceof StoryEditorActivity)) {
            return ((StoryEditorActivity) mContext).isLimitClick();
        }
        return false;
    }

    /**
     * Seeds the views from a reposted template: a non-empty caption swaps the input field for the
     * collapsed caption text, and a non-empty link is set again, which restarts the title fetch
     * and shows the card if the URL is valid.
     */
    private void initRepostValues() {
        if (mTemplateModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(mTemplateModel.getTemplateText())) {
            mCaptionsTextLayout.setVisibility(View.VISIBLE);
            mCaptionInputEditText.setVisibility(View.GONE);
            mCaptionInputEditText.getDelegateEditText().setVisibility(View.GONE);
            mUnderLineView.setVisibility(View.GONE);
            mInputCompleteText = mTemplateModel.getTemplateText();
            // false renders the collapsed caption without opening the dialog.
            setCaptionText(mTemplateModel.getTemplateText(), false);
        }
        if (!TextUtils.isEmpty(mTemplateModel.getShareUrl())) {
            mStorySharedUrlValue = mTemplateModel.getShareUrl();
            setStorySharedUrlValue(getStorySharedUrlValue());
            hideShowLinkCardView(View.VISIBLE);
        }
    }

    private void initCaptionViews(View view) {
        mCaptionsTextLayout = view.findViewById(R.id.caption_text_layout);
        mCaptionsRootLayout = view.findViewById(R.id.captions_root_layout);
        mCaptionTextView = view.findViewById(R.id.captions_text_view);
        mCaptionInputEditText = view.findViewById(R.id.caption_edit_text_layout);
        // The delegate edit text fills the row's width and wraps its height.
        mCaptionInputEditText.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
            DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        mCaptionInputEditText.getDelegateEditText().setLayoutParams(editTextParams);
        mInputBarBgView = view.findViewById(R.id.st_input_background);
        mTransparentView = view.findViewById(R.id.st_black_transparent_layer);
        mStoryLocationLayout = view.findViewById(R.id.story_location_layout);
        mStoryLocationTag = view.findViewById(R.id.st_editor_location_map_layout);
        mLocationTitle = view.findViewById(R.id.editor_location_title);
        mLocationSubtitle = view.findViewById(R.id.editor_location_subtitle);
        mLocationConnector = view.findViewById(R.id.editor_location_connector);
        mLocationClose = view.findViewById(R.id.location_close);
        // Long click is disabled; taps are handled by the click listener set in
        // initOnclickListener.
        mCaptionInputEditText.getDelegateEditText().setLongClickable(false);
        mCaptionInputEditText.getDelegateEditText().setOnClickListener(view1 -> showCaptionInputDialog(""));
        mShareUrlTitle = view.findViewById(R.id.st_edit_link_url);
        mStoryLinkContainer = view.findViewById(R.id.st_link_card_container);
        mImageLinkContainer = view.findViewById(R.id.st_edit_link_image_container);
        mEditLinkRemove = view.findViewById(R.id.st_edit_link_remove);
        initOnclickListener();

        // The observer posts to the main thread and reports to this fragment; it is registered in
        // onStart and unregistered in onStop.
        mNavigationBarObserver = new NavigationBarContentObserver(new Handler(Looper.getMainLooper()), this);
        // Sets the guideline container's bottom margin from the navigation bar state with a 69 dp
        // value; the same call is repeated on configuration, multi-window and navigation-bar
        // changes.
        NavigationBarUtil.updateViewBottomMargin(getActivity(),
            view.findViewById(R.id.guideline_container), AppUtil.dpToPixel(69.0f, mContext));

    }

    private void initViews(View view) {
        mImagesViewpager = view.findViewById(R.id.images_viewpager);
        mDeviceCheckBoxSelection = view.findViewById(R.id.pick_editor_device_checkbox);
        mDeviceCheckBoxSelection.setOnCheckedChangeListener(this);
        mDeviceName = view.findViewById(R.id.device_name_text_view);
        mDeviceCheckBoxLayoutContainer = view.findViewById(R.id.device_checkbox_layout_container);
        mDeviceCheckBoxLayout = view.findViewById(R.id.device_checkbox_layout);
        mDeviceCheckBoxLayout.setOnClickListener(this);
        mBottomGradient = view.findViewById(R.id.frame_edit_gradient);
        mUnderLineView = view.findViewById(R.id.caption_underline);
        bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin);
        bottomMarginTag = mContext.getResources().getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_tag);
        // The adapter receives its display flags and size limits as string-keyed maps using the
        // same key names as the fragment arguments.
        if (mMediaEntities != null) {
            mImagesPagerAdapter = new ImagesPagerAdapter(getChildFragmentManager(), mSource, mMediaEntities,
                mStoryEditorViewHandlingCallback, this);
            Map<String, Boolean> showOptions = new HashMap<>();
            showOptions.put("IS_SHOW_OPTIONS_AT_BOTTOM", mIsShowOptionsAtBottom);
            showOptions.put("IS_SHOW_LOCATION_OPTION", mIsShowLocationOption);
            showOptions.put("IS_SHOW_URL_OPTION", mIsShowUrlOption);
            showOptions.put("IS_SUPPORT_LONG_IMAGE", mIsSupportLongImage);
            mImagesPagerAdapter.setShowOptions(showOptions);
            Map<String, Long> maxImageSize = new HashMap<>();
            maxImageSize.put("MAX_IMAGE_SIZE", mMaxImageSize);
            maxImageSize.put("MAX_LONG_IMAGE_SIZE", mMaxLongImageSize);
            mImagesPagerAdapter.setLimitOptions(maxImageSize);
            mImagesViewpager.setAdapter(mImagesPagerAdapter);
        } else {
            // Without media there is nothing to edit, so the activity closes without an exit
            // animation.
            ActivityHelper.finishActivityNotAnimate(getActivity());
        }
    }

    /**
     * Resizes and pads the caption area for the current orientation and layout direction, then
     * re-collapses a shown caption so its cut-off matches the new width. It does nothing unless
     * the caption area sits in a ConstraintLayout.
     */
    private void initCaptionsRootLayout() {
        if (!(mCaptionsRootLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams =
            (ConstraintLayout.LayoutParams) mCaptionsRootLayout.getLayoutParams();

        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.margin_m);
        layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.bottomMargin = margin;
        mCaptionsRootLayout.setLayoutParams(layoutParams);
        int paddingValue = mContext.getResources().getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_24dp);
        // On a pad when obtainScreenOrientation returns 0, the end side uses the pad margin; in
        // right-to-left layouts the row fills its parent and only left padding is set, equal to
        // the pad margin minus paddingValue.
        if (StoryCommonUtil.obtainScreenOrientation(getActivity()) == 0
            && AppUtils.isPad()) {
            int paddingEnd = mContext.getResources().getDimensionPixelSize(
                R.dimen.st_edit_dimen_editor_pad_margin);
            if (StoryCommonUtil.isLayoutRtl()) {
                layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                mCaptionsRootLayout.setLayoutParams(layoutParams);
                mCaptionsRootLayout.setPadding(paddingEnd - paddingValue, 0, 0, 0);
            } else {
                mCaptionsRootLayout.setPadding(paddingValue, 0, paddingEnd, 0);
            }
        } else {
            // Every other case pads both sides with paddingValue.
            mCaptionsRootLayout.setPadding(paddingValue, 0, paddingValue, 0);
        }
        mCaptionsRootLayout.requestLayout();
        // Only a caption that is both stored and currently shown is laid out again.
        if (mCaptionsTextLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mInputCompleteText)) {
            setCaptionText(mInputCompleteText, false);
        }
    }

    /**
     * Show Caption Input Dialog
     *
     * @param captionIputText input caption text
     */
    private void showCaptionInputDialog(String captionIputText) {
        // Returns early when the activity is not active, since the dialog is shown through the
        // activity's fragment manager.
        if (!ActivityHelper.isActivityActive(getActivity())) {
            return;
        }
        // Media edit options and the caption area are hidden and the dimming layer shown while the
        // dialog is open; onCaptionInputDone and onCaptionInputDiscard undo all three.
        hideOrShowMediaEditOptions(View.GONE);
        showCaptionLayout(false);
        CaptionInputDialogFragment captionInputDialogFragment = CaptionInputDialogFragment.newInstance(this);
        captionInputDialogFragment.setBackgroundView(mInputBarBgView);
        mTransparentView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        // The dialog reads its starting text from CAPTION_TEXT; an empty string starts a new
        // caption.
        bundle.putString("CAPTION_TEXT", captionIputText);
        captionInputDialogFragment.setArguments(bundle);
        captionInputDialogFragment.show(getActivity().getSupportFragmentManager().beginTransaction(),
            TAG_FRAGMENT_CAPTIONS);
    }

    /**
     * Only the first pager page is consulted: instantiateItem for position 0 returns the existing
     * fragment or creates one, and its background views are toggled if it is an active
     * ImageFragment.
     */
    private void hideOrShowMediaEditOptions(int visibility) {
        if (!(mImagesViewpager.getAdapter() instanceof FragmentPagerAdapter)) {
            return;
        }
        FragmentPagerAdapter fragmentPagerAdapter = (FragmentPagerAdapter) mImagesViewpager.getAdapter();
        if (fragmentPagerAdapter.instantiateItem(mImagesViewpager, 0) instanceof ImageFragment) {
            ImageFragment imageFragment = (ImageFragment) fragmentPagerAdapter.instantiateItem(mImagesViewpager, 0);
            if (ActivityHelper.isFragmentActive(imageFragment)) {
                imageFragment.hideOrShowBackgroundViews(visibility);
            }
        }
    }

    /**
     * Fades the view out over the platform short animation time, then hides it and restores full
     * alpha so a later setVisibility(VISIBLE) shows it opaque; a cancelled fade ends the same way.
     */
    private void fadeAndHideView(View view) {
        if (view == null) {
            return;
        }
        MsgAnimUtils.fadeOut(view, mContext.getResources().getInteger(android.R.integer.config_shortAnimTime),
            new MsgAnimUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    super.onAnimationEnd();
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

    /**
     * setting the Caption Text
     *
     * @param inputText caption text
     * @param isDialogVisible caption Dialog Visible value
     */
    private void setCaptionText(String inputText, boolean isDialogVisible) {
        // The dialog path shows the full caption with emoticons and opens the editor; the other
        // path posts to the text view so its measured width is known before the caption is
        // collapsed.
        if (isDialogVisible) {
            mCaptionTextView.setText(getCaptionEmoticonTextString(inputText));
            showCaptionInputDialog(inputText);
        } else {
            mCaptionTextView.post(() -> {
                // Only the first line is a display candidate; text after the first line separator
                // is reached through the expand label.
                int newLineIndex = inputText.indexOf(NEWLINE_STRING);
                String text;
                if (newLineIndex == -1) {
                    text = inputText;
                } else {
                    text = inputText.substring(0, newLineIndex);
                }
                int captionsContainerWidth = mCaptionTextView.getMeasuredWidth();
                // The posted runnable can run after the fragment is detached, and getString and
                // getContext need it attached.
                if (!isAdded()) {
                    LogUtils.error(TAG, "Not setCaptionText when is not added.");
                    return;
                }
                // The full caption's width picks the case: wider than the view cuts the first line
                // at cutOffIndex with an ellipsis; a single short line keeps the ellipsis unless
                // caption, label and ELLIPSE_LENGTH together fit; a short caption with several
                // lines ends at its first line with an ellipsis.
                int measuredTextWidth = StoryUtils.measureTextWidth(getContext(), mCaptionTextView, inputText);
                int cutOffIndex = StoryUtils.calculateCutOffIndex(getContext(), mCaptionTextView, text, getCaptionExpandHint());
                if (measuredTextWidth >= captionsContainerWidth) {
                    setCollapsedCaption(text, cutOffIndex, inputText, false);
                } else if (newLineIndex == -1) {
                    int expandTextWidth =
                        StoryUtils.measureTextWidth(getContext(), mCaptionTextView, inputText) + StoryUtils
                            .measureTextWidth(getContext(), mCaptionTextView, getString(R.string.st_edit_caption_text))
                            + ELLIPSE_LENGTH;
                    // removeEllipse is true only when caption width plus label width plus
                    // ELLIPSE_LENGTH is below the view width; for example 300 + 80 + 3 = 383
                    // against 400 drops the ellipsis, while 330 + 80 + 3 = 413 keeps it.
                    setCollapsedCaption(text, cutOffIndex, inputText, expandTextWidth < captionsContainerWidth);
                } else {
                    // Example: for "Hi", a line separator and "there" that fit, text is "Hi" and
                    // newLineIndex is 2, so the view shows "Hi… " followed by the expand label.
                    setCollapsedCaption(text, newLineIndex, inputText, false);
                }
            });
        }
    }

    /**
     * Ellipsis, space and expand label; calculateCutOffIndex reserves room for this whole string
     * at the end of the first line.
     */
    private String getCaptionExpandHint() {
        return "\u2026" + " " + getString(R.string.st_edit_caption_text);
    }

    /**
     * Builds the displayed caption: the first endIndex characters of text plus a space, with an
     * ellipsis before the space unless removeEllipse, then the clickable expand label. If text is
     * null or empty or endIndex is past its end, only the label is returned.
     */
    private SpannedString getCollapsedCaption(String text, int endIndex,
        String captionText, boolean removeEllipse) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (text != null && text.length() > 0 && endIndex <= text.length()) {
            if (removeEllipse) {
                ssb.append(addCaptionExpandSpan(captionText, text.substring(0, endIndex) + " ", false));
            } else {
                ssb.append(addCaptionExpandSpan(captionText,
                    text.substring(0, endIndex) + "\u2026" + " ", false));
            }
        }
        // The prefix passes through toString and is formatted with the app's emoji scale; the
        // label appended after it keeps its own click span.
        SpannableString emoticonTextWithETC = EmoticonsKeyboard.formatSpanableStr(getContext(), mCaptionTextView,
            ssb.toString(), AppUtils.getEmojiImgScale());
        SpannableStringBuilder expandSpan = new SpannableStringBuilder();
        expandSpan.append(emoticonTextWithETC);
        expandSpan.append(addCaptionExpandSpan(captionText, getString(R.string.st_edit_caption_text), true));
        return new SpannedString(expandSpan);
    }

    /**
     * Wraps inputText in a click span over its whole length that marks the caption as being edited
     * and reopens the dialog with the full captionText. The label is drawn in the secondary
     * inverse text color and other text in the caption color, both without underline.
     */
    private SpannableString addCaptionExpandSpan(String captionText, String inputText,
        boolean isTextColor) {
        SpannableString captionTextSpan = new SpannableString(inputText);
        captionTextSpan.setSpan(new NoDuplicateSpannableClick() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View widget) {
                mIsCaptionEditClicked = true;
                setCaptionText(captionText, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                if (isTextColor) {
                    // requireNonNull throws if the fragment is detached when the span is drawn.
                    textPaint.setColor(
                        ContextCompat.getColor(Objects.requireNonNull(getActivity()),
                            R.color.emui_text_secondary_inverse));
                } else {
                    textPaint.setColor(
                        ContextCompat.getColor(Objects.requireNonNull(getActivity()),
                            R.color.st_caption_text_color));
                }
                textPaint.setUnderlineText(false);
            }
        }, 0, captionTextSpan.length(), 0);
        return captionTextSpan;
    }

    /**
     * Caption text formatted with emoticons at the app's emoji scale, used while the dialog is
     * open.
     */
    private SpannableString getCaptionEmoticonTextString(String text) {
        return EmoticonsKeyboard
            .formatSpanableStr(getActivity(),
                mCaptionTextView, text, AppUtils.getEmojiImgScale());
    }

    /**
     * The movement method handles taps on the click spans in the collapsed text; the text is set
     * as spannable.
     */
    private void setCollapsedCaption(String text, int endIndex,
        String captionText, boolean removeEllipse) {
        mCaptionTextView.setMovementMethod(ExpandTipMovementMethod.getInstance());
        mCaptionTextView.setText(
            getCollapsedCaption(text,
                endIndex,
                captionText,
                removeEllipse), TextView.BufferType.SPANNABLE);
    }

    private void setStoryEditorActvityCallback(ImageFragment.StoryEditorViewHandling callback) {
        this.mStoryEditorViewHandlingCallback = callback;
    }

    /**
     * get the ImageFragment fragment instance
     *
     * @return ImageFragment
     */
    public ImageFragment getImageFragment() {
        // Scans the child fragments and returns the last ImageFragment found, or null when none
        // has been added yet; callers treat null as no image.
        FragmentManager fragmentManager = getChildFragmentManager();
        ImageFragment imageFragment = null;

        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();

            for (Fragment fragment : fragmentList) {
                if (fragment instanceof ImageFragment) {
                    imageFragment = (ImageFragment) fragment;
                }
            }
        }

        return imageFragment;
    }

    /**
     * fetch the CaptionInputEditText View EditText
     *
     * @return CaptionInputEditText
     */
    public View getCaptionInputEditTextLayout() {
        // Returns the edit text while no caption is stored and the caption text view otherwise, so
        // animations and visibility changes target whichever is on screen.
        if (TextUtils.isEmpty(mInputCompleteText)) {
            return mCaptionInputEditText.getDelegateEditText();
        } else {
            return mCaptionTextView;
        }
    }

    public View getDeviceLayout() {
        return mDeviceCheckBoxLayout;
    }

    /**
     * animate the EditText
     */
    public void doAnimationFadeIn() {
        // One animation instance runs on both the edit text and the device layout; when it ends,
        // the caption input and device layout are made visible, undoing prepareForAnimation and
        // prepareForDeviceAnimation.
        Animation animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_effect);
        animationFadeIn.setDuration(ANIMATION_DURATION);
        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCaptionInputEditText.setVisibility(View.VISIBLE);
                mCaptionInputEditText.getDelegateEditText().setVisibility(View.VISIBLE);
                mDeviceCheckBoxLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mCaptionInputEditText.getDelegateEditText().startAnimation(animationFadeIn);
        mDeviceCheckBoxLayout.startAnimation(animationFadeIn);
    }

    /**
     * view prepare for Animation
     */
    public void prepareForAnimation() {
        // INVISIBLE keeps the view's space, so the later fade-in does not shift the layout.
        getCaptionInputEditTextLayout().setVisibility(View.INVISIBLE);
    }

    /**
     * view prepare for Animation
     */
    public void prepareForDeviceAnimation() {
        getDeviceLayout().setVisibility(View.INVISIBLE);
    }

    /**
     * update the black transparent Layer
     *
     * @param isVisible whether to show Caption Area Fragment
     */
    public void showCaptionLayout(boolean isVisible) {
        // When the publish and caption panel is disabled, the caption area and device layout stay
        // hidden whatever isVisible says; the bottom gradient still follows isVisible.
        if (mIsShowPublishAndCaptionPannel) {
            if (isVisible) {
                mCaptionsRootLayout.setVisibility(View.VISIBLE);
                mDeviceCheckBoxLayout.setVisibility(View.VISIBLE);
                // An empty Rect has bottom 0, so updateMediaEditor sees no overlap unless the
                // shown view's top is negative, and the device name is laid out on one line.
                updateMediaEditor(new Rect());
            } else {
                mCaptionsRootLayout.setVisibility(View.GONE);
                mDeviceCheckBoxLayout.setVisibility(View.GONE);
            }
        } else {
            mCaptionsRootLayout.setVisibility(View.GONE);
            mDeviceCheckBoxLayout.setVisibility(View.GONE);
        }
        updateBottomGradient(isVisible);
    }

    /**
     * animate the EditText
     *
     * @param isVisible whether to show Caption Area Fragment
     */
    public void showCaptionLayoutWithAnimation(boolean isVisible) {
        // Showing sets visibility at once and fades in over BUTTON_FADE_DURATION; hiding fades out
        // first and changes visibility only when the animation ends, so the views stay on screen
        // during the fade.
        if (isVisible) {
            if (mIsShowPublishAndCaptionPannel) {
                mCaptionsRootLayout.setVisibility(View.VISIBLE);
                mDeviceCheckBoxLayout.setVisibility(View.VISIBLE);
            } else {
                mCaptionsRootLayout.setVisibility(View.GONE);
                mDeviceCheckBoxLayout.setVisibility(View.GONE);
            }
            // show location view
            showLocationLayout(true);
            // show url view
            showUrlLayout(true);

            Animation animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_effect);
            animationFadeIn.setDuration(BUTTON_FADE_DURATION);
            getCaptionInputEditTextLayout().startAnimation(animationFadeIn);
            getDeviceLayout().startAnimation(animationFadeIn);
            // Layout is recomputed for no bottom inset, as in showCaptionLayout.
            updateMediaEditor(new Rect());
        } else {
            Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_effect);
            animationFadeOut.setDuration(BUTTON_FADE_DURATION);
            animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mCaptionsRootLayout.setVisibility(View.GONE);
                    showLocationLayout(false);
                    showUrlLayout(false);
                    mDeviceCheckBoxLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            getCaptionInputEditTextLayout().startAnimation(animationFadeOut);
            getDeviceLayout().startAnimation(animationFadeOut);
        }
    }

    @Override
    public void onCaptionInputDiscard() {
        // Restores what the dialog hid. The caption text view's current text decides the state: if
        // it holds text, the caption is collapsed again from that text; if it is empty, the input
        // field returns. mInputCompleteText is left unchanged.
        showCaptionLayout(true);
        mIsCaptionEditClicked = false;
        fadeAndHideView(mTransparentView);
        String captionText = mCaptionTextView.getText().toString();
        if (!TextUtils.isEmpty(captionText)) {
            mUnderLineView.setVisibility(View.GONE);
            mCaptionsTextLayout.setVisibility(View.VISIBLE);
            mCaptionInputEditText.setVisibility(View.GONE);
            mCaptionInputEditText.getDelegateEditText().setVisibility(View.GONE);
            setCaptionText(captionText, false);
        } else {
            mUnderLineView.setVisibility(View.VISIBLE);
            mCaptionsTextLayout.setVisibility(View.GONE);
            mCaptionInputEditText.setVisibility(View.VISIBLE);
            mCaptionInputEditText.getDelegateEditText().setVisibility(View.VISIBLE);
        }
        hideOrShowMediaEditOptions(View.VISIBLE);
    }

    @Override
    public void onCaptionInputDone(String inputCaption) {
        // Same restoration as a discard, but a non-empty result becomes the stored caption before
        // it is shown collapsed.
        showCaptionLayout(true);
        mIsCaptionEditClicked = false;
        fadeAndHideView(mTransparentView);
        if (!TextUtils.isEmpty(inputCaption)) {
            mUnderLineView.setVisibility(View.GONE);
            mInputCompleteText = inputCaption;
            mCaptionsTextLayout.setVisibility(View.VISIBLE);
            mCaptionInputEditText.setVisibility(View.GONE);
            mCaptionInputEditText.getDelegateEditText().setVisibility(View.GONE);
            setCaptionText(inputCaption, false);
        } else {
            mUnderLineView.setVisibility(View.VISIBLE);
            // An empty result clears the stored caption, so getTemplateModel clears the template
            // text.
            mInputCompleteText = "";
            mCaptionTextView.setText("");
            mCaptionsTextLayout.setVisibility(View.GONE);
            mCaptionInputEditText.setVisibility(View.VISIBLE);
            mCaptionInputEditText.getDelegateEditText().setVisibility(View.VISIBLE);
        }
        hideOrShowMediaEditOptions(View.VISIBLE);
    }

    public View getTransparentView() {
        return mTransparentView;
    }

    public View getBackgroundView() {
        return mInputBarBgView;
    }

    public boolean getDeviceCheckBoxStatus() {
        return mDeviceCheckBoxSelection.isChecked();
    }

    /**
     * Keeps the template's device name in step with the checkbox: the helper's device name when
     * checked, empty when not. The flag records that a choice was made, for
     * getDeviceCheckedStatus.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mDeviceCheckBoxSelection.setChecked(true);
            mTemplateModel.setDeviceName(StoryDeviceInfoHelper.getDeviceName(mContext));
        } else {
            mDeviceCheckBoxSelection.setChecked(false);
            mTemplateModel.setDeviceName("");
        }
        mCheckedDeviceName = true;
    }

    @Override
    public void onClick(@NonNull View view) {
        // String.valueOf turns a missing tag into "null", which falls to the default case.
        String tag = String.valueOf(view.getTag());
        switch (tag) {
            case LINK_IMAGE_TAG:
            case LINK_TEXT_TAG:
                if (isDuplicateClick()) {
                    return;
                }
                showLinkPopupDialog();
                break;
            case LINK_REMOVE_TAG:
                // Clearing the link also clears its template value and cancels any pending title
                // fetch, then the card is hidden.
                setStorySharedUrlValue("");
                hideShowLinkCardView(View.GONE);
                break;
            case CHECKBOX_DEVICE_TAG:
                setCheckBoxSelection();
                break;
            default:
                LogUtils.info(TAG, "Default case.");
                break;
        }
    }


    /**
     * set CheckBox Selection
     */
    private void setCheckBoxSelection() {
        // Toggles the checkbox when its row is tapped. setChecked also fires onCheckedChanged,
        // which writes the same device name, so both paths leave the template with the same value.
        if (mDeviceCheckBoxSelection != null && mTemplateModel != null) {
            boolean isSelected = mDeviceCheckBoxSelection.isChecked();
            mCheckedDeviceName = true;
            if (!isSelected) {
                mDeviceCheckBoxSelection.setChecked(true);
                mTemplateModel.setDeviceName(StoryDeviceInfoHelper.getDeviceName(mContext));
            } else {
                mDeviceCheckBoxSelection.setChecked(false);
                mTemplateModel.setDeviceName("");
            }
        } else {
            LogUtils.error(TAG, "deviceCheckBoxSelection or templateModel is null");
        }
    }

    /**
     * hide or show link card
     *
     * @param visibility Caption visibility
     */
    public void hideShowLinkCardView(int visibility) {
        // The card appears only when VISIBLE is requested and the stored URL passes UrlVaildator;
        // every other case hides it, so a rejected link never shows a card.
        if (mStoryLinkContainer == null) {
            return;
        }
        if (UrlVaildator.isVaildUrl(mStorySharedUrlValue)
            && visibility == View.VISIBLE) {
            mStoryLinkContainer.setVisibility(View.VISIBLE);
            setViewMargin();
        } else {
            mStoryLinkContainer.setVisibility(View.GONE);
        }
    }

    /**
     * set view margin
     */
    private void setViewMargin() {
        // Uses bottomMarginTag when the location tag and the link card are both visible, and
        // bottomMargin otherwise.
        if (mStoryLocationLayout.getVisibility() == View.VISIBLE
            && mStoryLinkContainer.getVisibility() == View.VISIBLE) {
            StoryCommonUtil.setViewMarginBottom(mStoryLinkContainer, bottomMarginTag);
        } else {
            StoryCommonUtil.setViewMarginBottom(mStoryLinkContainer, bottomMargin);
        }
    }

    /**
     * Asks the ImageFragment on the current pager page to show its discard dialog; nothing happens
     * before the pager is built or when that page is not registered.
     */
    public void handleDiscardDialog() {
        if (mImagesViewpager == null || mImagesPagerAdapter == null) {
            return;
        }
        Fragment fragment = mImagesPagerAdapter.getRegisteredFragment(mImagesViewpager.getCurrentItem());
        if (fragment instanceof ImageFragment) {
            ((ImageFragment) fragment).showDiscardDialog();
        }
    }

    public ImagesPagerAdapter getImagePagerAdapter() {
        return mImagesPagerAdapter;
    }

    /**
     * Get Image Path
     */
    public String getImagePath() {
        // Empty when no ImageFragment is attached.
        ImageFragment imageFragment = getImageFragment();
        if (imageFragment == null) {
            return "";
        } else {
            return imageFragment.getImagePath();
        }
    }

    public StoryLocation getStoryLocation() {
        return mStoryLocation;
    }

    /**
     * Also copies the current link and its title; a link removed in the editor is written back as
     * an empty string.
     */
    public TemplateModel getTemplateModel() {
        if (mTemplateModel != null) {
            // The current caption always replaces the model's text; a reposted caption is
            // already held in mInputCompleteText.
            mTemplateModel.setTemplateText(mInputCompleteText);
            mTemplateModel.setShareUrl(getStorySharedUrlValue());
            mTemplateModel.setShareUrlTitle(getSharedUrlTitle());
        }
        return mTemplateModel;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-adding the one-shot listener remeasures the root view after the new layout, so the
        // location text uses the new width.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        updateLocationView();
        if (mCaptionTextView != null) {
            ViewGroup.LayoutParams param = mCaptionTextView.getLayoutParams();
            // The caption view is reset to match its parent and the caption re-collapsed, since
            // the cut-off depends on the new width.
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mCaptionTextView.setLayoutParams(param);
            mCaptionTextView.requestLayout();
            if (!TextUtils.isEmpty(mInputCompleteText)) {
                mUnderLineView.setVisibility(View.GONE);
                setCaptionText(mInputCompleteText, false);
            } else {
                mUnderLineView.setVisibility(View.VISIBLE);
            }
        }
        if (getView() != null) {
            NavigationBarUtil.updateViewBottomMargin(getActivity(),
                getView().findViewById(R.id.guideline_container), AppUtil.dpToPixel(69.0f, mContext));
        }
        // Caption padding depends on orientation and device type, so the caption area is
        // reconfigured last.
        initCaptionsRootLayout();
    }

    /**
     * show the location layout
     *
     * @param isVisible parameters
     */
    public void showLocationLayout(boolean isVisible) {
        // The location tag appears only when asked and the template holds location JSON; otherwise
        // it is hidden.
        if (isVisible && mTemplateModel != null && !TextUtils.isEmpty(mTemplateModel.getLocationData())) {
            mStoryLocationLayout.setVisibility(View.VISIBLE);
            // Text is refitted after the tag becomes visible because updateLocationView skips a
            // hidden tag.
            updateLocationView();
        } else {
            mStoryLocationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * show the Url layout
     *
     * @param isVisible parameters
     */
    public void showUrlLayout(boolean isVisible) {
        // Unlike hideShowLinkCardView, this checks only that a link is stored, not that it is
        // valid, and leaves margins unchanged.
        if (!isVisible || TextUtils.isEmpty(getStorySharedUrlValue())) {
            mStoryLinkContainer.setVisibility(View.GONE);
        } else {
            mStoryLinkContainer.setVisibility(View.VISIBLE);
        }
    }

    public void updateBottomGradient(boolean isVisible) {
        if (mBottomGradient != null) {
            // A resource id of 0 clears the background.
            mBottomGradient.setBackgroundResource(isVisible ? R.drawable.ic_st_view_bottom_background : 0);
        }
    }

    /**
     * Forwards the touch event to hideBottomSheetFromOutSide on the current page's ImageFragment;
     * ignored before the pager exists.
     */
    public void hideEmojiBottomPanel(MotionEvent event) {
        if (mImagesViewpager == null || mImagesPagerAdapter == null) {
            return;
        }
        Fragment fragment = mImagesPagerAdapter.getRegisteredFragment(mImagesViewpager.getCurrentItem());
        if (fragment instanceof ImageFragment) {
            ((ImageFragment) fragment).hideBottomSheetFromOutSide(event);
        }
    }

    /**
     * Runs once per registration: an empty rect, as when the view is not on screen, keeps the
     * previous value, and the listener is removed either way.
     */
    private void updateRootViewRect() {
        Rect rootViewRect = new Rect();
        this.mRootView.getGlobalVisibleRect(rootViewRect);
        if (!rootViewRect.isEmpty()) {
            this.mRootViewRect = rootViewRect;
            this.updateLocationView();
        }
        this.mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this.mGlobalLayoutListener);
    }

    /**
     * Passes the root view's right edge as the total width once it is known, then lets
     * StoryLocation fill the holder's views; without both holder and location nothing happens.
     */
    public void setLocationDataToText(String title, String subTitle) {
        if (this.mLocationHolder != null && this.mStoryLocation != null) {
            if (!this.mRootViewRect.isEmpty()) {
                this.mLocationHolder.setTotalWidth(this.mRootViewRect.right);
            }
            this.mStoryLocation.setTitleAndSubtitle(this.mLocationHolder, title, subTitle);
        }
    }

    /**
     * Refits the current title and subtitle, read back from their views, only while the location
     * tag is visible.
     */
    private void updateLocationView() {
        if (this.mStoryLocationLayout.getVisibility() == View.VISIBLE) {
            String title = this.mLocationTitle.getText().toString();
            String subTitle = this.mLocationSubtitle.getText().toString();
            setLocationDataToText(title, subTitle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mNavigationBarObserver != null && getActivity() != null) {
            NavigationBarUtil.registerObserver(getActivity(), mNavigationBarObserver);
            // Called at once so the margin reflects the navigation bar state at registration, not
            // only later changes.
            onNavigationBarChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setDeviceInfo reloads the device info and then restores a checkbox state saved in
        // onPause.
        showTips();
        setDeviceInfo();
        LogUtils.info(TAG, "onResume() called");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDeviceCheckBoxSelection != null) {
            // Saves the checkbox state; setDeviceInfo re-applies it after reloading the device
            // info.
            mIsScreenPaused = true;
            mIsCheckBoxClicked = mDeviceCheckBoxSelection.isChecked();
        }
        LogUtils.info(TAG, "onPause() called");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mNavigationBarObserver != null && getActivity() != null) {
            NavigationBarUtil.unRegisterObserver(getActivity(), mNavigationBarObserver);
        }
        // Dismisses a visible link dialog allowing state loss, because the fragment's state may
        // already be saved at this point; the reference is dropped so the next show creates a new
        // dialog.
        if (mDialogFragment != null && getActivity() != null && mDialogFragment.isVisible()) {
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
    }

    private void setCurrentDeviceInfo() {
        // Gives the helper the device name view, checkbox and template to fill from the current
        // device.
        StoryDeviceInfoHelper
            .setCurrentDeviceInfo(mContext, mDeviceName, mDeviceCheckBoxSelection, mTemplateModel);
    }

    private void showTips() {
        Activity activity = getActivity();
        if (activity instanceof StoryEditorActivity) {
            ((StoryEditorActivity) activity).showTip();
        }
    }

    private void setDeviceInfo() {
        setCurrentDeviceInfo();
        if (mIsScreenPaused) {
            mIsScreenPaused = false;
            // setChecked fires onCheckedChanged when the state changes, so the template's device
            // name follows the restored state too.
            mDeviceCheckBoxSelection.setChecked(mIsCheckBoxClicked);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (getView() != null) {
            NavigationBarUtil.updateViewBottomMargin(getActivity(),
                getView().findViewById(R.id.guideline_container), AppUtil.dpToPixel(69.0f, mContext));
        }
        if (mShareUrlTitle != null) {
            // Re-truncates the stored link title, since the title view's available width can
            // change with the window.
            updateUrlTextView(getSharedUrlTitle());
        }
    }

    @Override
    public void onNavigationBarChanged() {
        if (getView() != null) {
            NavigationBarUtil.updateViewBottomMargin(getActivity(),
                getView().findViewById(R.id.guideline_container), AppUtil.dpToPixel(69.0f, mContext));
        }
    }

    @Override
    public void onGetUrlTitlePostExecute(String urlTitle) {
        // Example: a reply after 300 ms waits 700 ms more, while a reply after 1500 ms gets a
        // delay of 0 and is shown at once.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        mDelayUrlAsycTime = timeInMillis - mStartUrlAsycTime;
        // show the title no earlier than one second after the request started
        if (mDelayUrlAsycTime < 1000L) {
            mDelayUrlAsycTime = 1000L - mDelayUrlAsycTime;
        } else {
            mDelayUrlAsycTime = 0;
        }
        if (ActivityHelper.isFragmentActive(this)) {
            // The delayed runnable checks isAdded again because the fragment can be detached
            // during the wait.
            mShareUrlTitle.postDelayed(() -> {
                if (isAdded()) {
                    updateUrlTextView(urlTitle);
                }
            }, mDelayUrlAsycTime);
        }
    }

    /**
     * Stores the title, then shows the upper-cased link placeholder for an empty title or the
     * title itself. After layout, a title wider than the view's max width is cut to offset
     * characters plus an ellipsis; an offset past the end leaves the full title shown.
     */
    private void updateUrlTextView(String sharedUrl) {
        setSharedUrlTitle(sharedUrl);
        if (TextUtils.isEmpty(sharedUrl)) {
            mShareUrlTitle.setText(getString(R.string.st_edit_link_view).toUpperCase(Locale.ROOT));
        } else {
            mShareUrlTitle.setText(sharedUrl);
            mShareUrlTitle.post(() -> {
                int maxWidth = mShareUrlTitle.getMaxWidth();
                int measuredTextWidth = NumericUtils.convertFloatToInt(mShareUrlTitle.getPaint().measureText(sharedUrl));
                if (measuredTextWidth > maxWidth && sharedUrl.length() > 0) {
                    int offset = StoryUtils.calculateCutOffIndex(mContext, mShareUrlTitle, sharedUrl,
                        "\u2026", maxWidth);
                    if (offset <= sharedUrl.length()) {
                        String text = sharedUrl.substring(0, offset) +
                            "\u2026";
                        mShareUrlTitle.setText(text);
                    }
                } else {
                    mShareUrlTitle.setText(sharedUrl);
                }
            });
        }
    }

    /**
     * Records the start time read by onGetUrlTitlePostExecute and runs a new task instance for
     * each link.
     */
    private void executeUrlAsycTask(String sharedUrl) {
        Calendar cal = Calendar.getInstance();
        mStartUrlAsycTime = cal.getTimeInMillis();
        mGetUrlTitleAsyncTask = new GetUrlTitleAsyncTask(mContext);
        mGetUrlTitleAsyncTask.setListener(MediaEditorFragment.this);
        mGetUrlTitleAsyncTask.execute(sharedUrl);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending title fetch and drops the reference before the fragment is
        // destroyed.
        if (mGetUrlTitleAsyncTask != null) {
            mGetUrlTitleAsyncTask.cancel(true);
            mGetUrlTitleAsyncTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the root view listener in case it has not run yet.
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * show the dialog for entering a link
     */
    public void showLinkPopupDialog() {
        // Does nothing when the app configuration turns the link feature off. The dialog opens
        // with the current link; on completion the chosen text is reduced to a URL, an invalid one
        // becomes empty with a toast, and the result is set and the card shown or hidden.
        if (!AppConfig.getInstance().isSupportStoryUrlFeature()) {
            return;
        }
        FragmentManager cm = getChildFragmentManager();
        mDialogFragment = LinkShareDialog.showDialog(getStorySharedUrlValue(), cm, new LinkShareDialog.Listener() {
            @Override
            public void onChooseComplete(String title) {
                // Results are applied only when the host is a StoryEditorActivity.
                if (mContext instanceof StoryEditorActivity) {
                    String url = UrlVaildator.getUrl(title);
                    if (!UrlVaildator.isVaildUrl(url)) {
                        url = "";
                        HiToast.makeHiText(mContext,
                            R.string.st_edit_link_add_toast, Toast.LENGTH_LONG).show();
                    }
                    setStorySharedUrlValue(url);
                    hideShowLinkCardView(View.VISIBLE);
                }
            }

            @Override
            public void onChooseCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Normalises a null link to empty, so callers and the template never receive null from here.
     */
    public String getStorySharedUrlValue() {
        if (TextUtils.isEmpty(mStorySharedUrlValue)) {
            mStorySharedUrlValue = "";
        }
        return mStorySharedUrlValue;
    }

    /**
     * Set story Shared Url Value
     *
     * @param storySharedUrlValue storySharedValue
     */
    public void setStorySharedUrlValue(String storySharedUrlValue) {
        // Needs the template and the link title view, so it works only after onCreateView. The
        // title view shows the placeholder until the new fetch returns; cancelling first keeps an
        // older link's title from arriving late. An empty value clears the link without a fetch.
        this.mStorySharedUrlValue = storySharedUrlValue;
        mTemplateModel.setShareUrl(mStorySharedUrlValue);
        mShareUrlTitle.setText(getString(R.string.st_edit_link_view).toUpperCase(Locale.ROOT));
        if (mGetUrlTitleAsyncTask != null) {
            mGetUrlTitleAsyncTask.cancel(true);
            mGetUrlTitleAsyncTask = null;
        }
        if (!TextUtils.isEmpty(mStorySharedUrlValue)) {
            executeUrlAsycTask(mStorySharedUrlValue);
        }
    }

    /**
     * Stores the entity as JSON in the template; null clears it to an empty string, which
     * showLocationLayout reads as no location.
     */
    public void setLocationData(StoryLocationEntity storyLocationEntity) {
        if (storyLocationEntity == null) {
            mTemplateModel.setLocationData("");
        } else {
            String locationData = JsonUtils.toJson(storyLocationEntity);
            mTemplateModel.setLocationData(locationData);
        }
    }

    public boolean getDeviceCheckedStatus() {
        return mCheckedDeviceName;
    }

    /**
     * Decides whether the bottom inset, such as a keyboard or menu, reaches the shown caption or
     * device area: overlap means the inset's bottom is below that view's top on screen. For
     * example, an inset ending at 1800 over a caption starting at 1700 overlaps. A null inset or
     * no shown area leaves the layout unchanged.
     */
    public void updateMediaEditor(Rect bottomInset) {
        if (bottomInset == null) {
            return;
        }
        Rect viewRect = new Rect();
        // use the caption layout if shown, else the device layout
        if (mCaptionsRootLayout.getVisibility() == View.VISIBLE) {
            mCaptionsRootLayout.getGlobalVisibleRect(viewRect);
        } else if (mDeviceCheckBoxLayout.getVisibility() == View.VISIBLE) {
            mDeviceCheckBoxLayout.getGlobalVisibleRect(viewRect);
        } else {
            LogUtils.info(TAG, "Media editor update not required.");
            return;
        }
        boolean isViewOverlapping = bottomInset.bottom > viewRect.top;
        updateCaptionAndDeviceNaveLayoutParams(isViewOverlapping, bottomInset);
    }

    /**
     * update caption and device name layout params
     *
     * @param isViewOverlapping keyboard &menu layout top values
     * @param boundary boundary view boundary
     */
    private void updateCaptionAndDeviceNaveLayoutParams(boolean isViewOverlapping, Rect boundary) {
        Rect editorRect = new Rect();
        if (isViewOverlapping) {
            int leftProgress = boundary.left;
        } else {
            mRootView.getGlobalVisibleRect(editorRect);
            editorRect.width();
        }
        int horizontalPadding =
            mContext.getResources().getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_24dp);
        // Caption padding is recomputed first; the device row is adjusted only when it sits in a
        // ConstraintLayout.
        initCaptionsRootLayout();
        if (!(mDeviceCheckBoxLayoutContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        int margin =
            mContext.getResources().getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_18dp);
        ConstraintLayout.LayoutParams deviceCheckBoxLayoutParams =
            (ConstraintLayout.LayoutParams) mDeviceCheckBoxLayoutContainer.getLayoutParams();
        // The device row wraps its content, keeps a fixed bottom margin and gets the same
        // horizontal padding as the caption area.
        deviceCheckBoxLayoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        deviceCheckBoxLayoutParams.bottomMargin = margin;
        mDeviceCheckBoxLayoutContainer.setLayoutParams(deviceCheckBoxLayoutParams);
        if (isViewOverlapping) {
            // views overlap, let the device name wrap
            mDeviceName.setSingleLine(false);
            mDeviceName.setMaxLines(SCREEN_WIDTH_PARAMS);
        } else {
            mDeviceName.setSingleLine(true);
            mDeviceName.setMaxLines(1);
        }
        mDeviceCheckBoxLayoutContainer.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        mDeviceName.requestLayout();
    }

    /**
     * Normalises a null title to empty, as getStorySharedUrlValue does for the link.
     */
    public String getSharedUrlTitle() {
        if (TextUtils.isEmpty(mStorySharedTitle)) {
            mStorySharedTitle = "";
        }
        return mStorySharedTitle;
    }

    /**
     * set Shared Url Title
     *
     * @param sharedUrlTitle sharedUrlTitle
     */
    public void setSharedUrlTitle(String sharedUrlTitle) {
        this.mStorySharedTitle = sharedUrlTitle;
    }

    /**
     * finish activity safely
     */
    @Override
    public void finishActivitySafely() {
        // Called through the pager interface; ignored when the fragment has no activity.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * With no ImageFragment attached, nothing counts as modified.
     */
    public boolean isImageModified() {
        ImageFragment imageFragment = getImageFragment();
        if (imageFragment == null) {
            return false;
        }
        return imageFragment.isImageModified();
    }

    public boolean isStoryShareMode() {
        return isStoryShareMode;
    }

    /**
     * Gson type token for a list of media entities
     */
    public static class CustomTypeToken extends TypeToken<List<MediaEntity>> {
        /**
         * Private constructor; the token is created only inside this class when parsing
         * media_data.
         */
        private CustomTypeToken() {
        }
    }
}
