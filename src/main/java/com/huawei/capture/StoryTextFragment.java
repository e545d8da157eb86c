package com.huawei.capture;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.capture.listener.BackListener;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.StoryTypes;

import java.util.Optional;

/**
 * Drives the text-story page, where the user cycles through gradient backgrounds listed in one
 * typed-array resource. Each background index also selects entries from two parallel color arrays
 * for the text and the placeholder, and that choice sets the icon variants, the text shadow and
 * the system bar colors. The chosen background and color live in the inherited template model:
 * onStop serializes it as JSON into shared preferences and onStart reads it back to restore the
 * index. onDestroy and selecting the text page clear that draft. Taps are routed by String view
 * tags to cycling the background, opening the editor for a link or plain text, or going back, and
 * a background-change guide tip is shown at most once.
 */
public class StoryTextFragment extends BaseTextFragment
        implements NavigationBarChangeListener, View.OnClickListener {
    /**
     * Shadow radius of the story text
     */
    public static final int SHADOW_RADIUS = 15;
    public static final String KEY_TEXT_TEMPLATE = "text_template";

    private static final String TAG = StoryTextFragment.class.getSimpleName();

    private static final String SELECTED_BACKGROUND = "Selected_Background";

    private static final int TIPS_DELAY = 150;

    private static final String EDITOR_ACTIVITY_IS_URL = "editor_activity_is_url";

    public static final int DEFAULT_RESOURCE_INDEX = 0;

    private static final String EDITOR_ACTIVITY = "com.huawei.story.mediaedit.ui.StoryEditorActivity";

    private static final String APP_PKG_NAME = "com.huawei.meetime";

    private static final String BACKGROUND_SESSION_PREF = "background_session_pref";

    private static final String KEY_BACKGROUND_COLOR_CHANGE_TIPS_SHOWN = "background_color_change";

    private static final String GRADIENT_BUTTON_TAG = "gradient_button_tag";

    private static final String LINK_TEXT_TAG = "link_button_tag";

    private static final String TEMPLATE_DATA = "template_data";

    private static final String MESSAGE_TEXT_TAG = "message_tag";

    private static final String CANCEL_IMAGE_TAG = "cancel_view_tag";

    private ImageView mBackImage;

    private ImageView mShareLinkImage;

    private boolean mIsDarkText;

    private ImageView mGradientImage;

    private BackListener mBackListener;

    /**
     * Index into the background array, also used to index the two color arrays. It is -1 until a
     * background is applied and is saved across recreation under SELECTED_BACKGROUND.
     */
    private int mSelectedBackgroundResource = -1;

    private View mRootView;

    /**
     * Resolved white text color; any text color different from it counts as dark text.
     */
    private int mWhiteColorCode;

    private NavigationBarContentObserver mNavigationBarObserver;

    /**
     * Re-entrancy guard for launchEditorActivity, true only while that method's body runs.
     */
    private volatile boolean mIsClickState = false;

    /**
     * Uptime in milliseconds of the last launch that got through, used for the 500 ms debounce.
     */
    private long mLastClickTime = 0L;

    /**
     * Whether the guide tip may still be shown, read from BACKGROUND_SESSION_PREF with a default
     * of true and cleared once the tip appears.
     */
    private boolean isShowTips;

    private boolean isFromContacts;

    private Context mContext;

    private ConstraintLayout mTopLayout;

    /**
     * Created only when the tip store says the background-change tip should show again, so null
     * means this instance never shows it.
     */
    private GuideTipsPresenter mGuideTipsPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity becomes the back listener when it implements the interface;
        // setBackListener can replace it and onDetach drops it.
        if (context instanceof BackListener) {
            mBackListener = (BackListener) context;
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        // Only non-empty String tags are routed; a view with no tag or with a tag of another type
        // is logged and ignored.
        Object tagObject = view.getTag();
        String viewTag = "";
        if (tagObject instanceof String) {
            viewTag = (String) tagObject;
        }

        if (TextUtils.isEmpty(viewTag)) {
            LogUtils.info(TAG, "invalid tag. do nothing");
            return;
        }

        switch (viewTag) {
            case GRADIENT_BUTTON_TAG:
                HaHelper.onEvent("7146");
                handleGradientButtonClick();
                break;
            case LINK_TEXT_TAG:
                HaHelper.onEvent("7145");
                launchEditorActivity(true);
                break;
            case MESSAGE_TEXT_TAG:
                launchEditorActivity(false);
                break;
            case CANCEL_IMAGE_TAG:
                // The listener is null when the activity does not implement it and none was set,
                // so the back tap then does nothing.
                if (mBackListener != null) {
                    mBackListener.onBack();
                }
                break;
            default:
                LogUtils.info("Default case");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate called");

        // Restores the background index saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            mSelectedBackgroundResource = savedInstanceState.getInt(SELECTED_BACKGROUND);
        }
        mContext = getActivity();
        // Without a valid activity the rest of setup is skipped, so the observer and tip presenter
        // stay null and the later null checks cover that.
        if (!ActivityHelper.isValidContext(mContext)) {
            LogUtils.error("Activity is null");
            return;
        }
        Intent intent = getActivity().getIntent();
        // A missing launch intent closes the host activity without a transition.
        if (intent == null) {
            LogUtils.error("intent is null");
            ActivityHelper.finishActivityNotAnimate(getActivity());
            return;
        }
        // The isFormContacts extra later decides whether launching the editor also finishes the
        // host; it is forwarded as is_form_contacts.
        IntentHelper.getExtras(intent).ifPresent(extras -> {
            isFromContacts = extras.getBoolean("isFormContacts", false);
        });
        mWhiteColorCode = mContext.getColor(R.color.ms_story_text_white);

        // 如果用户切换暗亮模式使用
        mNavigationBarObserver = new NavigationBarContentObserver(new Handler(Looper.getMainLooper()), this);
        // 拉取SharedPreferences ，如果无记录则重新设置为true
        if (GuideTipsPresenterKt.isShowTipsAgain(mContext, KEY_BACKGROUND_COLOR_CHANGE_TIPS_SHOWN)) {
            mGuideTipsPresenter = new GuideTipsPresenter(mContext);
        }
        // This flag is shared with showBackgroundChangeGuideTip, which writes false once the tip
        // appears, so the tip stays hidden for later instances as well.
        isShowTips = SharedPreferencesHelper.getBoolean(mContext, BACKGROUND_SESSION_PREF, true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView called");
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.ms_fragment_text_gradient, container,
                false);
        // fit statusbar
        UiUtils.fitStatusBar(mRootView.findViewById(R.id.toolbar_layout), getActivity());
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Releases the observer and stops any visible tip, then wipes the saved template so a
        // later instance starts from the default background.
        if (mNavigationBarObserver != null) {
            mNavigationBarObserver.releaseListener();
        }

        closeStatusGuideTip();

        // Once the fragment gets destroyed whether the message is saved or not the draft
        // should be reset.
        SharedPreferencesHelper.put(getContext(), KEY_TEXT_TEMPLATE, "");

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBackListener = null;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (getView() != null) {
            // fit statusbar
            UiUtils.fitStatusBar(getView().findViewById(R.id.toolbar_layout), getActivity());
        }
    }

    @Override
    public void onNavigationBarChanged() {
        // If darkmode and white mode change
    }

    public void onPageSelected(boolean isSelectedText) {
        // Calls made before attach or after detach are ignored, because both branches need a
        // context.
        if (isDetached() || !isAdded()) {
            LogUtils.info(TAG, "Fragment not attached");
            return;
        }
        // Selecting the text page drops the draft. Any other selection reapplies the background
        // stored in the draft, or index 0 if there is none.
        if (isSelectedText) {
            // Reset the saved draft
            SharedPreferencesHelper.put(getContext(), KEY_TEXT_TEMPLATE, "");
        } else {
            handleBackgroundUpdate();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(SELECTED_BACKGROUND, mSelectedBackgroundResource);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart: ");
        if (mNavigationBarObserver != null) {
            // Paired with the unregister in onStop, so the observer only listens while the
            // fragment is started.
            NavigationBarUtil.registerObserver(mContext, mNavigationBarObserver);
        }

        // Runs after onViewCreated, so it replaces the default background set in initViews with
        // the one saved at the last onStop.
        handleBackgroundUpdate();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mNavigationBarObserver != null) {
            NavigationBarUtil.unRegisterObserver(mContext, mNavigationBarObserver);
        }
        // Persists the current template, including background and text color, as the draft that
        // onStart and onPageSelected(false) read back.
        SharedPreferencesHelper.put(getContext(), KEY_TEXT_TEMPLATE, JsonUtils.toJson(getTemplateModel()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG, "onViewCreated called");
        initViews(view);
    }

    public void refreshTextBackground() {
        // Reapplies the colors for the current index without changing the background drawable.
        updateTextColor(mSelectedBackgroundResource);
    }

    public void setBackListener(BackListener backListener) {
        this.mBackListener = backListener;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // When the page becomes visible, the tip is posted 150 ms later on the gradient button's
        // queue; when the page is hidden, any running tip is stopped.
        if (menuVisible) {
            // menu是否可见
            mGradientImage.postDelayed(this::showBackgroundChangeGuideTip, TIPS_DELAY);
        } else {
            closeStatusGuideTip();
        }
    }

    private void closeStatusGuideTip() {
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.stop();
        }
    }

    private Optional<TypedArray> getArrayResource(int typedResId) {
        // A non-positive id gives an empty result; callers must recycle any array they receive.
        if (getResources() != null && typedResId > 0) {
            return Optional.ofNullable(getResources().obtainTypedArray(typedResId));
        }
        return Optional.empty();
    }

    /**
     * Finds the array position of a background resource id by linear search and recycles the array
     * on both exits. An unknown id maps to 0; an id matching the third entry gives 2.
     */
    private int getIndexFromResource(int currentResource) {
        TypedArray backgroundTypedArray = getArrayResource(R.array.text_story_background).orElse(null);
        if (backgroundTypedArray == null) {
            LogUtils.info(TAG, "Empty resource");
            return DEFAULT_RESOURCE_INDEX;
        }
        int length = backgroundTypedArray.length();
        for (int i = 0; i < length; ++i) {
            int resId = backgroundTypedArray.getResourceId(i, 0);
            if (currentResource == resId) {
                backgroundTypedArray.recycle();
                return i;
            }
        }
        backgroundTypedArray.recycle();
        return DEFAULT_RESOURCE_INDEX;
    }

    private void handleBackgroundUpdate() {
        // Index 0 is used when no draft is stored or the JSON does not parse; otherwise the index
        // of the draft's background is used.
        String existingTemplateJson = SharedPreferencesHelper.getString(getContext(), KEY_TEXT_TEMPLATE, "");
        if (!TextUtils.isEmpty(existingTemplateJson)) {
            TemplateModel templateModel = JsonUtils.fromJson(existingTemplateJson, TemplateModel.class);
            if (templateModel != null) {
                mSelectedBackgroundResource = getIndexFromResource(templateModel.getTemplateBackground());
                setBackGroundAndColor(mSelectedBackgroundResource);
            } else {
                setBackGroundAndColor(DEFAULT_RESOURCE_INDEX);
            }
        } else {
            setBackGroundAndColor(DEFAULT_RESOURCE_INDEX);
        }
    }

    private void initViews(View view) {
        mGradientImage = view.findViewById(R.id.color_chooser_image);
        mGradientImage.setOnClickListener(this);
        initUrlView(view);
        mBackImage = view.findViewById(R.id.back_button);
        mTopLayout = view.findViewById(R.id.top_layout);
        // mGradientImage, mShareLinkImage and mBackImage must already be assigned above, because
        // updateTextColor changes all three icons.
        setBackGroundAndColor(DEFAULT_RESOURCE_INDEX);

        view.findViewById(R.id.back_button).setOnClickListener(this);
        // The story text starts in the hint color and is a click target routed through onClick.
        getStoryTextView().setTextColor(ContextCompat.getColor(mContext, R.color.ms_color_text_hint));
        getStoryTextView().setOnClickListener(this);

        // The top bar is rotated around the Y axis by an angle from integer resources, with one
        // value for RTL languages and one for LTR.
        if (AppUtils.isDeviceUsingRtlLanguage(getActivity())) {
            mTopLayout.setRotationY(getResources().getInteger(R.integer.angle_rotation_for_rtl));
        } else {
            mTopLayout.setRotationY(getResources().getInteger(R.integer.angle_rotation_for_ltr));
        }
    }

    private void initUrlView(View view) {
        mShareLinkImage = view.findViewById(R.id.share_link_image);
        mShareLinkImage.setVisibility(View.VISIBLE);
        mShareLinkImage.setOnClickListener(this);
    }

    private void launchEditorActivity(boolean isUrl) {
        // Together, the flag and the time check drop repeated taps. A tap within 500 ms of the
        // last successful launch only logs, and the flag blocks a nested call while a launch is in
        // progress.
        if (mIsClickState) {
            return;
        }
        mIsClickState = true;
        long nowClickTime = SystemClock.uptimeMillis();
        if (nowClickTime - mLastClickTime > 500) {
            Intent intent = new Intent();
            // Targets the editor by explicit package and class name, passing the link flag, the
            // current template as a parcelable and the story type.
            intent.setClassName(APP_PKG_NAME, EDITOR_ACTIVITY);
            Bundle extra = new Bundle();
            extra.putBoolean(EDITOR_ACTIVITY_IS_URL, isUrl);
            extra.putParcelable(TEMPLATE_DATA, getTemplateModel());
            // 获取故事类型
            extra.putString("extra data", StoryTypes.STORY_TEXT.getStoryType());
            intent.putExtras(extra);
            // Propagate the app state
            intent.putExtra("is_form_contacts", isFromContacts);
            // The MMS marker is forwarded only when the host's own intent carries isMms equal to
            // 1.
            if (getActivity() != null && IntentHelper.getIntExtra(getActivity().getIntent(), "isMms", 0) == 1) {
                intent.putExtra("isMms", 1);
            }
            ActivityHelper.startActivity(mContext, intent);

            // When the host was opened from contacts, it finishes after handing off to the editor.
            if (isFromContacts) {
                ActivityHelper.finishActivityNotAnimate(getActivity());
            }
            // The timestamp is taken after starting the activity, so the 500 ms window counts from
            // the end of the launch.
            mLastClickTime = SystemClock.uptimeMillis();
        } else {
            LogUtils.info(TAG, "avoid duplicate click");
        }
        mIsClickState = false;
    }

    /**
     * handle gradient button click
     */
    private void handleGradientButtonClick() {
        getArrayResource(R.array.text_story_background).ifPresent(backgroundTypedArray -> {
            // Advances the index in a ring: with 4 backgrounds, index 3 becomes (3 + 1) % 4 = 0,
            // and the initial -1 becomes 0. The new drawable is applied and stored in the template
            // before the colors for that index are refreshed.
            if (backgroundTypedArray == null || backgroundTypedArray.length() <= 0) {
                return;
            }
            // 加一的位置
            // 用mod 进行一个环形的滑动，达到应用场景的需求是可以滑动多次
            mSelectedBackgroundResource = (mSelectedBackgroundResource + 1) % backgroundTypedArray.length();
            int backgroundRes = backgroundTypedArray.getResourceId(mSelectedBackgroundResource, 0);
            setGradientBackground(backgroundRes);
            getTemplateModel().setTemplateBackground(backgroundRes);
            refreshTextBackground();
            // Recycled last, after the resource id has been read from it.
            backgroundTypedArray.recycle();
        });
    }

    private void setBackGroundAndColor(int backgroundResId) {
        // The index is set first because updateTextColor reads its colors by it. The drawable id
        // at the same position is then applied and recorded in the template, so the draft carries
        // it.
        mSelectedBackgroundResource = backgroundResId;
        updateTextColor(mSelectedBackgroundResource);
        getArrayResource(R.array.text_story_background).ifPresent(typedArray -> {
            int backgroundRes = typedArray.getResourceId(backgroundResId, DEFAULT_RESOURCE_INDEX);
            setGradientBackground(backgroundRes);
            getTemplateModel().setTemplateBackground(backgroundRes);
            typedArray.recycle();
        });
    }

    private void showBackgroundChangeGuideTip() {
        // The session flag, the stored tip state and the presenter must all allow the tip. Once it
        // is shown, the flag is persisted as false so no later instance shows it again.
        if (!isShowTips) {
            return;
        }
        if (GuideTipsPresenterKt.isShowTipsAgain(mContext, KEY_BACKGROUND_COLOR_CHANGE_TIPS_SHOWN)
                && mGuideTipsPresenter != null) {
            mGuideTipsPresenter.setBgChangeView(mGradientImage);
            mGuideTipsPresenter.start();
            // 需要共同一个SharedPreferences，sessionPref
            SharedPreferencesHelper.put(mContext, BACKGROUND_SESSION_PREF, false);
            isShowTips = false;
        }
    }

    private void updateTextColor(int selectedBackgroundResource) {
        // Text and placeholder colors come from two arrays indexed in parallel with the background
        // array; a missing or empty array leaves that color at 0.
        TypedArray textTypedArray = getArrayResource(R.array.story_text_color).orElse(null);
        TypedArray placeHolderTextTypedArray = getArrayResource(R.array.story_preview_text_color).orElse(null);
        int textColor = 0;
        if (textTypedArray != null && textTypedArray.length() > 0) {
            textColor = textTypedArray.getColor(selectedBackgroundResource, 0);
            textTypedArray.recycle();
        }
        int placeHolderTextColor = 0;
        if (placeHolderTextTypedArray != null && placeHolderTextTypedArray.length() > 0) {
            placeHolderTextColor = placeHolderTextTypedArray.getColor(selectedBackgroundResource, 0);
            placeHolderTextTypedArray.recycle();
        }

        getTemplateModel().setTextColor(textColor);
        // Any text color other than the configured white counts as dark, which selects the black
        // icon variants, removes the shadow and is passed to the system bar update.
        mIsDarkText = textColor != mWhiteColorCode;
        setStoryTextColor(placeHolderTextColor, true);

        CommonUtils.updateSystemBarColor(getActivity(), mIsDarkText);
        mGradientImage.setImageResource(mIsDarkText ? R.drawable.btn_bg_black : R.drawable.btn_bg_white);
        mShareLinkImage.setImageResource(mIsDarkText ? R.drawable.ic_link_bg_black : R.drawable.ic_link_text_story);
        mBackImage.setImageResource(mIsDarkText ? R.drawable.ic_ms_public_back_black :
                R.drawable.ic_ms_public_back_white);
        // Dark text has its shadow cleared. Light text gets a shadow of radius 15 offset 1 pixel
        // downward in the shadow color resource.
        if (mIsDarkText) {
            // Clear the shadow
            getStoryTextView().setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        } else {
            getStoryTextView().setShadowLayer(SHADOW_RADIUS, 0.0f, 1.0f,
                    getResources().getColor(R.color.ms_shadow_text_color));
        }

        // Tell the parent whether the text is dark
        Fragment fragment = getParentFragment();
        // Only a CaptureMainFragment parent receives the dark-text flag; any other parent is not
        // informed.
        if (fragment instanceof CaptureMainFragment) {
            ((CaptureMainFragment) fragment).setIsDarkText(mIsDarkText);
        }
    }
}
