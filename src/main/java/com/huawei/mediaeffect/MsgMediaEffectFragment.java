/*
 * Hosts two media-effect panels, a beauty-level seek bar and a scene-replacement list, in one
 * container, and switches between them with a row of tab views. onCreateView inflates the layout
 * and builds both panels and the tabs. It then hides the scene tab when scene replacement is
 * unsupported, applies first-use state from shared preferences and selects the scene tab.
 * mCurrentTableView holds the selected tab; a switch moves the underline and medium typeface to
 * the new tab and shows its panel. While the beauty level is dragged, the tabs, background and
 * cancel button are hidden and the widget is enlarged; they return after a short delay once the
 * drag ends. A parent CaptureFragment, when present, supplies feature flags and is told to hide
 * the beauty background, and the fragment listens on EventBus from onCreateView until
 * onDestroyView.
 */
package com.huawei.mediaeffect;

import static com.huawei.mediaeffect.util.MsgSharedPreferencesUtils.getEffectButtonUsingState;
import static com.huawei.mediaeffect.util.MsgSharedPreferencesUtils.getEffectUsingState;
import static com.huawei.mediaeffect.util.MsgSharedPreferencesUtils.getSelectedSceneName;
import static com.huawei.mediaeffect.util.MsgSharedPreferencesUtils.putEffectUsingState;
import static com.huawei.mediaeffect.util.MsgSharedPreferencesUtils.putSelectedSceneName;
import static com.huawei.meetime.common.utils.ViewUtils.setViewGone;
import static com.huawei.meetime.common.utils.ViewUtils.setViewVisible;
import static com.huawei.meetime.platformapi.mediaeffect.MediaEffectFactoryApi.BeautyViewType.TYPE_SEEK_BAR;
import static com.huawei.meetime.platformapi.mediaeffect.MediaEffectFactoryApi.SceneReplaceViewType.TYPE_LIST;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.capture.CaptureFragment;
import com.huawei.capture.event.MediaEffectAvailableEvent;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaeffect.util.MsgAnimUtils;
import com.huawei.mediaselector.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectFactoryApi;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyStateListener;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyView;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplacePolicy;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplaceView;

import java.math.RoundingMode;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * video record effect fragment
 *
 */
public class MsgMediaEffectFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MsgMediaEffectFragment";

    /**
     * Display status for media effect fragment if not using
     */
    private static final int MEDIA_EFFECT_NOT_FIRST_USE = 1;

    /**
     * Upper bound used to mirror the level for Arabic locales, so a slider value of 3 is displayed
     * as 10 - 3 = 7.
     */
    private static final int BEAUTY_MAX_COUNT = 10;

    /**
     * Passed to MsgAnimUtils.fadeOut for the level label and reused as the postDelayed delay in
     * milliseconds before the tabs and background are restored.
     */
    private static final int BEAUTY_LEVEL_FADE_OUT_TIME = 100;

    /**
     * Marks the selected tab title; HWCHINESE_REGULAR is applied to the tab that loses selection.
     */
    private static final Typeface HWCHINESE_MEDIUM = Typeface.create("HwChinese-medium", Typeface.NORMAL);

    private static final Typeface HWCHINESE_REGULAR = Typeface.create("HwChinese-regular", Typeface.NORMAL);

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private final Handler mDelayHandler = new Handler();

    /**
     * Selected tab, set by createTableView for the tab created with isFirst and by every switch; a
     * switch dereferences it, so it must be set before any switch runs.
     */
    private View mCurrentTableView;

    private RelativeLayout mRelativeLayout;

    private LinearLayout mTableLinearLayout;

    private ImageView mBeautyCancel;

    private TextView mCurrentBeautyLevel;

    private BeautyView mBeautyView;

    private ViewGroup mContainerView;

    private SceneReplaceView mSceneReplaceView;

    /**
     * Read from the "is_from_story" argument in onCreate, defaulting to false, and used only to
     * choose the view's Y rotation.
     */
    private boolean isFromStoryCreation;

    /**
     * Each tab is tagged with its title string resource id; findViewWithTag lookups and the panel
     * choice in switchTableViewInternal both rely on that Integer tag. The result is empty only
     * when inflation returns null.
     */
    private Optional<View> createTableView(int title, boolean isFirst) {
        View tableView = LayoutInflater.from(getContext()).inflate(R.layout.ms_table_item, null);
        if (tableView == null) {
            return Optional.empty();
        }
        // Tag must stay an Integer resource id, because sendHaEvent casts it to int without a type
        // check.
        tableView.setTag(title);
        tableView.setOnClickListener(mOnTableClickListener);
        TextView titleView = tableView.findViewById(R.id.title_view);
        titleView.setText(title);
        // Only the first tab starts underlined and in the medium typeface; other tabs keep the
        // layout's default underline visibility.
        if (isFirst) {
            View underLine = tableView.findViewById(R.id.under_line);
            if (underLine != null) {
                underLine.setVisibility(View.VISIBLE);
            }
            mCurrentTableView = tableView;
            titleView.setTypeface(HWCHINESE_MEDIUM);
        }
        return Optional.of(tableView);
    }

    /**
     * Delivered on the main thread when a MediaEffectAvailableEvent is posted, so scene tab
     * visibility follows the current scene-replacement support.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEffectAvailable(MediaEffectAvailableEvent event) {
        LogUtils.info(TAG, "onMediaEffectAvailable");
        refreshSceneTableVisibility();
    }

    /**
     * Views must be found before the panels are built, since both panel builders need
     * mContainerView, and initTable runs last because it sets the visibility of both panels.
     */
    private void initAllViews(View view) {
        mRelativeLayout = view.findViewById(R.id.msg_beauty_layout);
        mBeautyCancel = view.findViewById(R.id.msg_btn_cancel_beauty);
        if (mBeautyCancel != null) {
            mBeautyCancel.setOnClickListener(this);
        }
        mTableLinearLayout = view.findViewById(R.id.msg_table_LinearLayout);
        mContainerView = view.findViewById(R.id.msg_table_content);
        mCurrentBeautyLevel = view.findViewById(R.id.msg_current_beauty_level);
        initBeautyView();
        initSceneView();
        initTable();
    }

    private void initBeautyView() {
        if (mContainerView == null) {
            return;
        }
        // The listener passed here drives the enlarge, shrink and level-label behaviour during a
        // drag.
        mBeautyView = MediaEffectFactoryApi.create().obtainBeautyView(getContext(), TYPE_SEEK_BAR, mBeautyStateListener);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        mContainerView.addView(mBeautyView, params);
    }

    private void initSceneView() {
        if (mContainerView == null) {
            return;
        }
        // The policy always reports replacement as enabled; the last scene is read from shared
        // preferences, and each clicked or validated scene name is written back there.
        mSceneReplaceView = MediaEffectFactoryApi.create().obtainSceneReplaceView(getContext(), TYPE_LIST,
            new SceneReplacePolicy() {
                @Override
                public boolean isSceneReplaceEnable() {
                    return true;
                }

                @Override
                public String obtainLastCacheScene() {
                    return getSelectedSceneName(getContext());
                }

                @Override
                public void onClickScene(String sceneName) {
                    putSelectedSceneName(getContext(), sceneName);
                }

                @Override
                public void onSceneReplaceValidate(String sceneName) {
                    putSelectedSceneName(getContext(), sceneName);
                }
            });
        // When the factory returns null nothing is added; later calls on the scene view are all
        // null-guarded.
        if (mSceneReplaceView == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        mContainerView.addView(mSceneReplaceView, params);
        // Scene resources are loaded only after the view is attached to the container.
        mSceneReplaceView.loadSceneRes();
    }

    private boolean isInstanceofCaptureFragment(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        if (fragment instanceof CaptureFragment) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when there is no CaptureFragment parent, which also turns off the analytics
     * events.
     */
    private boolean isSupportStoryFeature() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof CaptureFragment) {
            return ((CaptureFragment) parentFragment).isSupportStoryFeature();
        } else {
            return false;
        }
    }

    private boolean isSupportVideoRingtone() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof CaptureFragment) {
            return ((CaptureFragment) parentFragment).isSupportVideoRingtone();
        } else {
            return false;
        }
    }

    /**
     * When scene replacement is unsupported and the scene tab was selected, selection falls back
     * to the beauty tab so a hidden tab never stays current.
     */
    private void refreshSceneTableVisibility() {
        if (mTableLinearLayout == null) {
            return;
        }
        View sceneTableView = mTableLinearLayout.findViewWithTag(R.string.ms_scenes_sub);
        if (MediaEffectClientApi.create().isSupportSceneReplace()) {
            setViewVisible(sceneTableView);
        } else {
            setViewGone(sceneTableView);
            if (Objects.equals(mCurrentTableView, sceneTableView)) {
                switchTableView(mTableLinearLayout.findViewWithTag(R.string.ms_beauty_skin_sub));
            }
        }
    }

    /**
     * The scene tab is created as the selected tab while the beauty panel is shown; onCreateView
     * then calls refreshSceneTableVisibility and selectSceneTable, which bring the panel in line
     * with the selected tab.
     */
    private void initTable() {
        if (mTableLinearLayout == null) {
            LogUtils.error(TAG, "mTableLinearLayout is null");
            return;
        }
        View beautySubView = createTableView(R.string.ms_beauty_skin_sub, false).orElse(null);
        if (beautySubView != null) {
            mTableLinearLayout.addView(beautySubView);
        }
        View sceneSubView = createTableView(R.string.ms_scenes_sub, true).orElse(null);
        if (sceneSubView != null) {
            mTableLinearLayout.addView(sceneSubView);
        }
        setViewVisible(mBeautyView);
        setViewGone(mSceneReplaceView);
    }

    /**
     * Does nothing when scene replacement is unsupported, leaving the current tab and panel
     * unchanged.
     */
    private void selectSceneTable() {
        if (!MediaEffectClientApi.create().isSupportSceneReplace()) {
            return;
        }
        if (mTableLinearLayout != null) {
            switchTableView(mTableLinearLayout.findViewWithTag(R.string.ms_scenes_sub));
        }
    }

    /**
     * Reports an analytics event chosen by the tab's resource-id tag, but only when the parent
     * supports the story feature.
     */
    private void sendHaEvent(View table) {
        if (!isSupportStoryFeature()) {
            return;
        }
        if (table == null) {
            return;
        }
        int selectTableTag = (int) table.getTag();
        if (selectTableTag == R.string.ms_beauty_skin_sub) {
            HaHelper.onEvent("7148");
        } else if (selectTableTag == R.string.ms_scenes_sub) {
            HaHelper.onEvent("7147");
        } else {
            LogUtils.info(TAG, "No further tag to handle the event");
        }
    }

    /**
     * The restore runs after BEAUTY_LEVEL_FADE_OUT_TIME, and the context is rechecked inside the
     * runnable because the fragment may have been detached during the delay.
     */
    private void showBeautyOptionsWithBackground() {
        if (mRelativeLayout == null || mTableLinearLayout == null || mBeautyCancel == null) {
            return;
        }
        mDelayHandler.postDelayed(() -> {
            Context context = getContext();
            if (!ActivityHelper.isContextActive(context)) {
                return;
            }
            // Shrinks the widget back to its normal height before the background and tabs
            // reappear.
            toggleBeautyWidgetSize(false);
            mRelativeLayout.setBackground(context.getResources().getDrawable(R.drawable.ic_ms_bg_more, null));
            mTableLinearLayout.setVisibility(View.VISIBLE);
            mBeautyCancel.setVisibility(View.VISIBLE);
        }, BEAUTY_LEVEL_FADE_OUT_TIME);
    }

    /**
     * Width is always the fixed layout dimension; only the height differs, taking the enlarged
     * dimension during a drag and the normal one otherwise. Returns without change when the layout
     * params are not RelativeLayout params.
     */
    private void toggleBeautyWidgetSize(boolean isEnlarge) {
        Context context = getContext();
        if (!ActivityHelper.isContextActive(context)) {
            return;
        }

        if (mRelativeLayout == null) {
            return;
        }
        ViewGroup.LayoutParams params = mRelativeLayout.getLayoutParams();
        if (!(params instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        int width = context.getResources().getDimensionPixelSize(R.dimen.ms_media_effect_layout_width);
        int height = isEnlarge
            ? context.getResources().getDimensionPixelSize(R.dimen.ms_media_effect_beauty_layout_height_enlarged)
            : context.getResources().getDimensionPixelSize(R.dimen.ms_media_effect_beauty_layout_height);
        params.width = width;
        params.height = height;
        mRelativeLayout.setLayoutParams(params);
        mRelativeLayout.requestLayout();
    }

    /**
     * Tab taps go through the internal switch with analytics enabled; programmatic switches pass
     * false.
     */
    private final View.OnClickListener mOnTableClickListener = view -> {
        switchTableViewInternal(view, true);
    };

    private final BeautyStateListener mBeautyStateListener = new BeautyStateListener() {
        @Override
        public void onLevelAdjustStart() {
            LogUtils.debug(TAG, "onLevelAdjustStart: ");
            if (mRelativeLayout != null && mTableLinearLayout != null) {
                mTableLinearLayout.setVisibility(View.GONE);
                mRelativeLayout.setBackground(null);
                toggleBeautyWidgetSize(true);
            }

            if (mBeautyCancel != null) {
                mBeautyCancel.setEnabled(false);
                mBeautyCancel.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLevelAdjustEnd() {
            LogUtils.debug(TAG, "onLevelAdjustEnd: ");
            if (mCurrentBeautyLevel != null) {
                MsgAnimUtils.fadeOut(mCurrentBeautyLevel, BEAUTY_LEVEL_FADE_OUT_TIME);
            }

            if (mRelativeLayout != null && mTableLinearLayout != null) {
                showBeautyOptionsWithBackground();
            }

            if (mBeautyCancel != null) {
                mBeautyCancel.setEnabled(true);
            }
        }

        @Override
        public void onLevelChanged(int v) {
            LogUtils.debug(TAG, "onValueChanged value =" + v);
            if (mCurrentBeautyLevel == null) {
                return;
            }
            String currentLevelNumber;
            if (UiUtils.isArabic()) {
                int arabicFormatValue = BEAUTY_MAX_COUNT - v;
                currentLevelNumber = UiUtils.getLocalFloatNumber(arabicFormatValue, 0, 0, RoundingMode.FLOOR);
            } else {
                currentLevelNumber = String.valueOf(v);
            }
            if (mTableLinearLayout != null && mTableLinearLayout.getVisibility() == View.GONE) {
                mCurrentBeautyLevel.setText(TextUtils.isEmpty(currentLevelNumber) ? "" : currentLevelNumber);
                MsgAnimUtils.fadeIn(mCurrentBeautyLevel, 0);
            }
        }
    };

    private final View.OnClickListener mOnSceneClickListener = v -> {
        if (isSupportStoryFeature()) {
            HaHelper.onEvent("7149");
        }
    };

    private void switchTableView(View tableView) {
        switchTableViewInternal(tableView, false);
    }

    /**
     * The old tab loses its underline and medium typeface before mCurrentTableView is reassigned;
     * both tabs must contain an under_line view, which is dereferenced without a null check.
     */
    private void switchTableViewInternal(View tableView, boolean sendHaEvent) {
        if (tableView == null) {
            LogUtils.error(TAG, "table view is null");
            return;
        }
        mCurrentTableView.findViewById(R.id.under_line).setVisibility(View.INVISIBLE);
        View underLine = tableView.findViewById(R.id.under_line);
        underLine.setVisibility(View.VISIBLE);

        View currentTableView = mCurrentTableView.findViewById(R.id.title_view);
        if (currentTableView != null) {
            TextView titleTextView = (TextView) currentTableView;
            titleTextView.setTypeface(HWCHINESE_REGULAR);
        }

        mCurrentTableView = tableView;
        View target = tableView.findViewById(R.id.title_view);
        if (target != null) {
            TextView titleTextView = (TextView) target;
            titleTextView.setTypeface(HWCHINESE_MEDIUM);
        }

        // A non-Integer tag becomes 0, matches neither tab, and leaves both panels as they were.
        int tag = tableView.getTag() instanceof Integer ? (int) tableView.getTag() : 0;
        if (tag == R.string.ms_beauty_skin_sub) {
            setViewVisible(mBeautyView);
            setViewGone(mSceneReplaceView);
        } else if (tag == R.string.ms_scenes_sub) {
            setViewGone(mBeautyView);
            setViewVisible(mSceneReplaceView);
        } else {
            LogUtils.error(TAG, "Unrecognized title");
        }
        if (sendHaEvent) {
            sendHaEvent(tableView);
        }
    }

    /**
     * initialize data for first using
     */
    public void initForFirstUsing() {
        // Asks a CaptureFragment parent to update its background beauty state, then reads the
        // effect and effect-button usage states from shared preferences.
        Fragment parentFragment = getParentFragment();
        int effectUsingState = getEffectUsingState(getActivity());
        int effectButtonUsingState = getEffectButtonUsingState(getActivity());
        if (isInstanceofCaptureFragment(parentFragment)) {
            ((CaptureFragment) parentFragment).updateBackgroundBeautyState();
        }
        // When the button state is already marked, it is copied into the effect state, so a later
        // call can take the first branch and hide the background.
        if ((effectUsingState == MEDIA_EFFECT_NOT_FIRST_USE) && !isSupportVideoRingtone()) {
            // If is not support video ringtone, then hidden background beauty layout
            if (isInstanceofCaptureFragment(parentFragment)) {
                ((CaptureFragment) parentFragment).showBeautyBackground(false);
            }
        } else if (effectButtonUsingState == MEDIA_EFFECT_NOT_FIRST_USE) {
            // If effectButtonUsingState has set, and it is unused, then update effectUsingState
            putEffectUsingState(getContext(), MEDIA_EFFECT_NOT_FIRST_USE);
        }
    }

    /**
     * Get open state of this fragment
     *
     * @return fragment is show or not
     */
    public boolean isOpen() {
        // Open means the beauty layout is VISIBLE; false before the view is created.
        if (mRelativeLayout == null) {
            return false;
        }
        return mRelativeLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.msg_btn_cancel_beauty) {
            LogUtils.debug(TAG, "onClick: cancel this relative layout");
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof CaptureFragment) {
                ((CaptureFragment) parentFragment).showBeautyBackground(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing bundle or key gives false.
        isFromStoryCreation = BundleHelper.getBoolean(bundle, "is_from_story", false);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.ms_media_effect_fragment, container, false);
        // Story creation on a right-to-left device uses the RTL rotation angle; every other case
        // uses the LTR angle.
        if (isFromStoryCreation && AppUtils.isDeviceUsingRtlLanguage(getActivity())) {
            view.setRotationY(getResources().getInteger(R.integer.angle_rotation_for_rtl));
        } else {
            view.setRotationY(getResources().getInteger(R.integer.angle_rotation_for_ltr));
        }
        initAllViews(view);
        // Order matters: visibility is refreshed before selectSceneTable so that, when
        // unsupported, the fallback to the beauty tab is not overridden.
        refreshSceneTableVisibility();
        initForFirstUsing();
        selectSceneTable();
        BaseWindow.Companion.setWholeViewSafePadding(getActivity(), view);
        // Registration is paired with the unregister in onDestroyView, so each created view
        // registers once.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Clears the client's current thumbnail name when the view is torn down.
        MediaEffectClientApi.create().setCurrentThumbName(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reapplies the stored beauty level each time the fragment resumes.
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        if (mBeautyView != null) {
            mBeautyView.restoreBeautifyLevel();
        }

    }

    /**
     * Reads the default display metrics of the hosting activity
     */
    public void setLayoutParams() {
        if (mRelativeLayout == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
    }

    /**
     * Reselects the scene tab, reloads the list and reapplies the saved scene, then refreshes
     * visibility, which may fall back to the beauty tab if support has gone.
     */
    public void setMediaEffectClientAfterSlide() {
        selectSceneTable();
        String currentSceneName = getSelectedSceneName(getContext());
        if (mSceneReplaceView != null) {
            mSceneReplaceView.reloadSceneView();
            mSceneReplaceView.setSceneBackground(currentSceneName);

        }
        refreshSceneTableVisibility();
    }

    /**
     * Skipped when the fragment has no activity; otherwise the scene background update is posted
     * to the UI thread, since the view must be touched there.
     */
    public void setSceneViewWhileOpenCamera(String sceneName) {
        LogUtils.info(TAG, "cameraCallback SceneName" + sceneName);
        Activity activity = getActivity();
        Optional.ofNullable(activity).ifPresent(root -> activity.runOnUiThread(() -> {
            if (mSceneReplaceView != null) {
                mSceneReplaceView.setSceneBackground(sceneName);
            }
        }));
    }
}
