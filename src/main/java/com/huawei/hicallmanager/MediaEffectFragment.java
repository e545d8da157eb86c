/*
 * Shows a bottom panel for video-call media effects. It has two tabs, one for a beauty-level
 * slider and one for a scene-replacement list, and both views sit in one container whose child
 * visibility follows the selected tab. onCreateView creates the listener list, registers with the
 * call, device-transfer and temperature dispatchers, inflates the layout and builds the views;
 * onDestroyView undoes that registration. The selected tab is read back from which tab's underline
 * is visible, and it is mirrored into the MediaEffectSceneStatus singleton so it carries over to
 * later instances. setVisible shows or hides the panel and, when visibility really changes, posts
 * the panel's on-screen rectangle to every registered MediaEffectListener.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.hicallmanager.mediaeffect.MediaEffectSceneStatus;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HwUiParamUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hiuikit.anim.AnimationUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectFactoryApi;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyStateListener;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyView;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplacePolicy;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplaceView;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.meetime.vendor.constant.WindowManagerConstant;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.DrawableUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Acts as its own presenter UI, as getUi shows. It also receives the cancel button's clicks,
 * call-disconnect events and device-transfer state changes.
 */
public class MediaEffectFragment extends BaseFragment<MediaEffectPresenter, MediaEffectPresenter.CallButtonUi>
        implements MediaEffectPresenter.CallButtonUi, View.OnClickListener,
        InCallListenerDispatcher.DisconnectCallListener,
        InCallListenerDispatcher.HiCallDeviceTransferListener {
    /**
     * Typeface given to the selected tab's title. switchTableView swaps it with the regular one
     * when the selection moves.
     */
    private static final Typeface HW_CHINESE_MEDIUM = Typeface.create("HwChinese-medium", Typeface.NORMAL);

    /**
     * Typeface given to a tab title when it loses the selection.
     */
    private static final Typeface HW_CHINESE_REGULAR = Typeface.create("HwChinese-regular", Typeface.NORMAL);

    /**
     * Column count requested for the landscape panel width during a ringing call. DeviceUtils may
     * adjust it before it is turned into pixels.
     */
    private static final int COLUMN_COUNT_LANDS = 6;

    private static final String TAG = "MediaEffectFragment";

    /**
     * Bundle key for whether the panel was showing. onSaveInstanceState writes it only during a
     * video call, and resetContent reads it back with a default of false.
     */
    private static final String VOIP_MEDIA_EFFECT_SHOW = "voip_media_effect_show";

    /**
     * Returned by getSelectedTab when neither tab's underline is visible. Real tab ids are the
     * string resource ids that also serve as tab titles and tags.
     */
    private static final int INVALID_TAB_ID = -1;

    /**
     * Applied with COMPLEX_UNIT_DIP, so the title size follows density but not the user's font
     * scale.
     */
    private static final float VALUE_TITLE_TEXT_SIZE_DP = 12.0f;

    private RelativeLayout mRelativeLayout;

    private LinearLayout mTableLinearLayout;

    /**
     * The tab whose underline is shown. createTableView sets it for the tab that starts selected,
     * and switchTableView replaces it. While it is null, switchTableView changes nothing.
     */
    private View mCurrentTableView;

    private ImageView mBeautyCancel;

    private ViewGroup mContainerView;

    private BeautyView mBeautyView;

    private SceneReplaceView mSceneReplaceView;

    private TextView mCurrentBeautyLevel;

    private TextView mLimitationView;

    /**
     * Requested panel visibility. setVisible updates it, it is restored from saved state, and
     * onResume reapplies it.
     */
    private boolean mIsShowPretty = false;

    /**
     * Null before onCreateView and again after unregisterListener. addListener and removeListener
     * ignore calls while it is null.
     */
    private List<MediaEffectListener> mListeners;

    private static final int BEAUTY_LEVEL_FADE_OUT_TIME = 200;

    /**
     * Reacts to the slider. While a drag is in progress it clears the panel chrome and shows the
     * numeric level, and when the drag ends it restores the chrome and fades the number out.
     */
    private final BeautyStateListener mBeautyStateListener = new BeautyStateListener() {
        @Override
        public void onLevelChanged(int level) {
            Log.debug(TAG, "onValueChanged progress=" + level);
            setContainerLayoutAlpha(true);
            // Formats the level with the default locale's NumberFormat, so the digits follow the
            // user's locale.
            ViewUtils.setViewText(mCurrentBeautyLevel, NumberFormat.getInstance().format(level));
            AnimationUtils.fadeIn(mCurrentBeautyLevel, 0);
        }

        @Override
        public void onLevelAdjustStart() {
            Log.debug(TAG, "onEnterSlide: ");
            // The beauty view is disabled at the start of a drag and enabled again in
            // onLevelAdjustEnd, so the two calls must pair up.
            ViewUtils.setViewEnabled(mBeautyView, false);
        }

        @Override
        public void onLevelAdjustEnd() {
            Log.debug(TAG, "onExitSlide: ");
            ViewUtils.setViewEnabled(mBeautyView, true);
            // Fades the level label out over BEAUTY_LEVEL_FADE_OUT_TIME, which is 200 ms, before
            // the chrome comes back.
            AnimationUtils.fadeOut(mCurrentBeautyLevel, BEAUTY_LEVEL_FADE_OUT_TIME);
            setContainerLayoutAlpha(false);
        }

        // When isGone is true, the background becomes transparent and the tab row and cancel
        // button become INVISIBLE rather than GONE. They keep their layout space, so the slider
        // does not jump while it is being dragged.
        private void setContainerLayoutAlpha(boolean isGone) {
            if (isGone) {
                ViewUtils.setViewBackgroundColor(mRelativeLayout, R.color.transparent);
                ViewUtils.setViewInvisible(mTableLinearLayout);
                ViewUtils.setViewInvisible(mBeautyCancel);
            } else {
                // Rebuilds the same rounded background that initAllViews sets, so the panel looks
                // the same after a drag as before it.
                ViewUtils.setViewBackground(mRelativeLayout,
                        DrawableUtils.getCustomDrawable(0,
                                CallUtils.getSystemDimensionPixelSize(getContext(),
                                        Resource.Attr.DEFAULT_CORNER_RADIUS_L),
                                getResources().getColor(R.color.hicall_video_more_layout_bg, null)));
                ViewUtils.setViewVisible(mTableLinearLayout);
                ViewUtils.setViewVisible(mBeautyCancel);
            }
        }
    };

    /**
     * ui callback class for presenter
     *
     * @return object of presenter callback
     */
    @Override
    public MediaEffectPresenter.CallButtonUi getUi() {
        return this;
    }

    @Override
    public MediaEffectPresenter createPresenter() {
        return new MediaEffectPresenter();
    }

    /**
     * Inflates one tab and tags it with its title string id. That tag is how findViewWithTag,
     * getSelectedTab and switchTableView tell the tabs apart. Returns null only if inflation
     * yields null. A selected tab gets a visible underline and the medium typeface and becomes
     * mCurrentTableView; an unselected tab keeps the underline visibility set in its layout.
     */
    private View createTableView(int tableTitle, boolean isSelected) {
        View tableView = LayoutInflater.from(getContext()).inflate(R.layout.table_item, null);
        if (tableView == null) {
            return null;
        }
        // The int is boxed to an Integer, and findViewWithTag matches it with equals against the
        // boxed id passed there.
        tableView.setTag(tableTitle);
        tableView.setOnClickListener(mOnTableClickListener);
        TextView tableTextView = tableView.findViewById(R.id.title_view);
        tableTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, VALUE_TITLE_TEXT_SIZE_DP);
        tableTextView.setText(tableTitle);
        View tableUnderLine = tableView.findViewById(R.id.under_line);
        // The underline is drawn as a rounded rectangle in the primary inverse text color.
        tableUnderLine.setBackground(DrawableUtils.getCustomDrawable(0,
                CallUtils.getSystemDimensionPixelSize(getContext(), Resource.Attr.DEFAULT_CORNER_RADIUS_S),
                CallUtils.getSystemColor(getContext(), android.R.attr.textColorPrimaryInverse)));
        HwUiParamUtils.setBackgroundCornerRadius(tableUnderLine, CallUtils.getSystemDimensionPixelSize(getContext(),
                Resource.Attr.DEFAULT_CORNER_RADIUS_S));
        if (isSelected) {
            tableUnderLine.setVisibility(View.VISIBLE);
            mCurrentTableView = tableView;
            tableTextView.setTypeface(HW_CHINESE_MEDIUM);
        }
        return tableView;
    }

    /**
     * Order matters here. The container and label fields must be found before initBeautyView and
     * initSceneView add children to mContainerView. initTable must come after both because it sets
     * their visibility. updateTemperatureLimitText comes last because it reads the selected tab
     * from the tabs initTable creates.
     */
    private void initAllViews(View rootView) {
        mRelativeLayout = ((RelativeLayout) rootView.findViewById(R.id.beauty_layout));
        if (mRelativeLayout != null) {
            mRelativeLayout.setBackground(DrawableUtils.getCustomDrawable(0,
                    CallUtils.getSystemDimensionPixelSize(getContext(),
                            Resource.Attr.DEFAULT_CORNER_RADIUS_L),
                    getResources().getColor(R.color.hicall_video_more_layout_bg, null)));
        }
        mBeautyCancel = rootView.findViewById(R.id.btn_cancel_beauty);
        if (mBeautyCancel != null) {
            mBeautyCancel.setOnClickListener(this);
        }

        mTableLinearLayout = (LinearLayout) rootView.findViewById(R.id.table_LinearLayout);
        mContainerView = rootView.findViewById(R.id.view_container);
        mCurrentBeautyLevel = rootView.findViewById(R.id.current_beauty_level);
        mLimitationView = rootView.findViewById(R.id.voip_voice_call_limitation);
        initBeautyView();
        initSceneView();
        initTable();
        setLayoutParams();
        updateTemperatureLimitText();
    }

    private void initBeautyView() {
        if (mContainerView == null) {
            return;
        }

        // Obtains the seek-bar kind of beauty view with the given horizontal padding, wired to
        // mBeautyStateListener.
        mBeautyView = MediaEffectFactoryApi.create().obtainBeautyView(getContext(),
                MediaEffectFactoryApi.BeautyViewType.TYPE_SEEK_BAR,
                getResources().getDimensionPixelSize(R.dimen.voip_incoming_media_effect_seek_bar_hor_padding),
                mBeautyStateListener);
        mContainerView.addView(mBeautyView);
    }

    private void initSceneView() {
        if (mContainerView == null) {
            return;
        }
        // The policy enables scene replacement only while the temperature manager has not closed
        // scene effects. The last cached scene comes from MediaEffectSceneStatus, and clicked or
        // validated scenes are written back there, so the choice outlives this fragment.
        mSceneReplaceView = MediaEffectFactoryApi.create().obtainSceneReplaceView(
                getContext(), MediaEffectFactoryApi.SceneReplaceViewType.TYPE_LIST,
                new SceneReplacePolicy() {
                    @Override
                    public boolean isSceneReplaceEnable() {
                        return !HiCallTemperatureManager.getInstance().isCloseSceneEffect();
                    }

                    @Override
                    public String obtainLastCacheScene() {
                        return MediaEffectSceneStatus.getInstance().getCurrentThumbName();
                    }

                    @Override
                    public void onClickScene(String thumbName) {
                        MediaEffectSceneStatus.getInstance().setCurrentThumbName(thumbName);
                    }

                    @Override
                    public void onSceneReplaceValidate(String thumbName) {
                        MediaEffectSceneStatus.getInstance().setCurrentThumbName(thumbName);
                    }
                });
        // Full width and wrap-content height, centered vertically inside the frame container it
        // shares with the beauty view.
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_VERTICAL;
        mContainerView.addView(mSceneReplaceView, llp);
    }

    /**
     * Adds the beauty tab and then the scenes tab. Exactly one of them is selected, according to
     * the stored isSelectBeauty, and the matching content view is shown. The limitation text
     * starts hidden; updateTemperatureLimitText decides on it later.
     */
    private void initTable() {
        if (mTableLinearLayout == null) {
            Log.error(TAG, "mTableLinearLayout is null");
            return;
        }

        boolean isSelectBeauty = MediaEffectSceneStatus.getInstance().isSelectBeauty();
        Log.info(TAG, "current table view title is beauty : " + isSelectBeauty);

        View beautyTableView = createTableView(R.string.beauty_skin_sub, isSelectBeauty);
        if (beautyTableView != null) {
            mTableLinearLayout.addView(beautyTableView);
        }

        View scenesTableView = createTableView(R.string.scenes_sub, !isSelectBeauty);
        if (scenesTableView != null) {
            mTableLinearLayout.addView(scenesTableView);
        }

        ViewUtils.setViewVisibility(mBeautyView, isSelectBeauty ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(mSceneReplaceView, isSelectBeauty ? View.GONE : View.VISIBLE);
        ViewUtils.setViewVisibility(mLimitationView, View.GONE);
    }

    /**
     * A tab counts as selected only when its underline is VISIBLE. A missing tab row, tab or
     * underline yields false.
     */
    private boolean isSelectedTabByTag(int tag) {
        if (mTableLinearLayout == null) {
            return false;
        }

        View selectTab = mTableLinearLayout.findViewWithTag(tag);
        if (selectTab == null) {
            return false;
        }

        View underLine = selectTab.findViewById(R.id.under_line);
        if (underLine == null) {
            return false;
        }

        return underLine.getVisibility() == View.VISIBLE;
    }

    /**
     * The beauty tab is checked first. INVALID_TAB_ID comes back only if neither tab shows its
     * underline.
     */
    private int getSelectedTab() {
        if (isSelectedTabByTag(R.string.beauty_skin_sub)) {
            return R.string.beauty_skin_sub;
        }

        if (isSelectedTabByTag(R.string.scenes_sub)) {
            return R.string.scenes_sub;
        }

        return INVALID_TAB_ID;
    }

    /**
     * The scenes tab stays visible only when the platform supports scene replacement and
     * isMultiPartyCaasVoip is false for the incoming call. If the tab is hidden while it is
     * current, the selection falls back to the beauty tab, so scene content never stays shown
     * under a hidden tab.
     */
    private void refreshSceneTableVisibility() {
        if (mTableLinearLayout == null) {
            return;
        }
        View scenesTableView = mTableLinearLayout.findViewWithTag(R.string.scenes_sub);
        Call activeCall = CallList.getInstance().getIncomingCall();
        if (MediaEffectClientApi.create().isSupportSceneReplace() && !CallUtils.isMultiPartyCaasVoip(activeCall)) {
            ViewUtils.setViewVisibility(scenesTableView, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(scenesTableView, View.GONE);
            if (Objects.equals(mCurrentTableView, scenesTableView)) {
                switchTableView(mTableLinearLayout.findViewWithTag(R.string.beauty_skin_sub));
            }
        }
    }

    /**
     * When scene effects become disabled, it refreshes the limitation text and resets the scene
     * view to no scene. When they become enabled, it refreshes only if the limitation text is
     * showing, so that it gets replaced by the scene list.
     */
    private final HiCallTemperatureManager.TemperatureLimitStateListener mTemperatureLimitStateListener = isSceneEnable -> {
        Log.info(TAG, "onSceneFuncLimitChange isSceneFuncEnable:" + isSceneEnable);
        if (!isSceneEnable) {
            // Handle scene function being disabled
            updateTemperatureLimitText();
            resetNoSceneView();
        } else if (isTemperatureLimitViewVisibility()) {
            // Handle scene function being enabled
            updateTemperatureLimitText();
        }
    };

    /**
     * Returns null when the host is not InCallActivity. addListener ignores a null listener.
     */
    private VTCallButtonFragment getVTCallButtonFragment() {
        FragmentActivity activity = getActivity();
        return activity instanceof InCallActivity
                ? ((InCallActivity) activity).getVTCallButtonFragment() : null;
    }

    /**
     * Must run after mListeners is created, because addListener returns early while the list is
     * null.
     */
    private void registerListener() {
        Log.debug(TAG, "registerListener " + this);
        addListener(InCallPresenter.getInstance().getAnswerPresenter());
        addListener(getVTCallButtonFragment());

        InCallListenerDispatcher.getInstance().addDisconnectCallListener(this);
        InCallListenerDispatcher.getInstance().addHiCallDeviceTransferListener(this);
        HiCallTemperatureManager.getInstance().addTemperatureLimitStateListener(mTemperatureLimitStateListener);
    }

    private final View.OnClickListener mOnTableClickListener = this::switchTableView;

    private void resetContent(Bundle savedInstanceState) {
        mIsShowPretty = BundleHelper.getBoolean(savedInstanceState, VOIP_MEDIA_EFFECT_SHOW, false);
    }

    /**
     * Moves the selection to tableView. The old tab's underline is hidden and its title gets
     * secondary color and the regular typeface; the new tab gets a visible underline, primary
     * color and the medium typeface. The content then changes by tag. setVisible also passes the
     * current tab here, which simply reapplies that tab's content.
     */
    private void switchTableView(View tableView) {
        if (tableView == null) {
            Log.error(TAG, "table view is null");
            return;
        }
        if (mCurrentTableView == null) {
            return;
        }
        ViewUtils.setViewInvisible(mCurrentTableView.findViewById(R.id.under_line));

        ViewUtils.setViewVisible(tableView.findViewById(R.id.under_line));
        if (mCurrentTableView.findViewById(R.id.title_view) instanceof TextView) {
            ((TextView) mCurrentTableView.findViewById(R.id.title_view))
                    .setTextColor(CallUtils.getSystemColor(
                            InCallApp.getContext(), android.R.attr.textColorSecondaryInverse));
            ((TextView) mCurrentTableView.findViewById(R.id.title_view)).setTypeface(HW_CHINESE_REGULAR);
        }
        mCurrentTableView = tableView;
        if (mCurrentTableView.findViewById(R.id.title_view) instanceof TextView) {
            ((TextView) mCurrentTableView.findViewById(R.id.title_view))
                    .setTextColor(CallUtils.getSystemColor(
                            InCallApp.getContext(), android.R.attr.textColorPrimaryInverse));
            ((TextView) mCurrentTableView.findViewById(R.id.title_view)).setTypeface(HW_CHINESE_MEDIUM);
        }

        // A tag that is not an Integer leaves level at 0. That matches neither branch, so the
        // underline moves but the content and stored choice stay the same.
        int level = 0;
        if (tableView.getTag() instanceof Integer) {
            level = (Integer) tableView.getTag();
        }
        MediaEffectSceneStatus mediaEffectSceneStatus = MediaEffectSceneStatus.getInstance();
        if (level == R.string.beauty_skin_sub) {
            ViewUtils.setViewVisible(mBeautyView);
            ViewUtils.setViewGone(mSceneReplaceView);
            ViewUtils.setViewGone(mLimitationView);
            mediaEffectSceneStatus.setSelectBeauty(true);
        } else if (level == R.string.scenes_sub) {
            ViewUtils.setViewGone(mBeautyView);
            // The scenes tab shows either the scene list or the limitation text, depending on the
            // temperature state.
            updateSceneSubContent();
            mediaEffectSceneStatus.setSelectBeauty(false);
        }
    }

    /**
     * Mirrors the setup done in onCreateView. The list is cleared and set to null so later add and
     * remove calls do nothing, and the temperature manager drops its reference to this fragment.
     */
    private void unregisterListener() {
        Log.debug(TAG, "unregisterCallDisconnectListener " + this);
        if (mListeners != null) {
            mListeners.clear();
            mListeners = null;
        }
        HiCallTemperatureManager.getInstance().setMediaEffectFragment(null);
        InCallListenerDispatcher.getInstance().removeDisconnectCallListener(this);
        InCallListenerDispatcher.getInstance().removeHiCallDeviceTransferListener(this);
        HiCallTemperatureManager.getInstance().removeTemperatureLimitStateListener(mTemperatureLimitStateListener);
    }

    /**
     * While the temperature manager has closed scene effects, the limitation text takes the scene
     * list's place. Otherwise the scene list is shown.
     */
    private void updateSceneSubContent() {
        if (HiCallTemperatureManager.getInstance().isCloseSceneEffect()) {
            ViewUtils.setViewVisible(mLimitationView);
            ViewUtils.setViewGone(mSceneReplaceView);
        } else {
            ViewUtils.setViewGone(mLimitationView);
            ViewUtils.setViewVisible(mSceneReplaceView);
        }
    }

    /**
     * Add the media effect listener to the list
     *
     * @param l media effect lister
     */
    public void addListener(MediaEffectListener l) {
        if (mListeners == null || l == null) {
            return;
        }
        // A listener that is already in the list is ignored, so it is not notified twice.
        if (!mListeners.contains(l)) {
            mListeners.add(l);
            View view = mRelativeLayout;
            if (view == null) {
                return;
            }
            // Posted so the rectangle is measured after layout. The new listener gets the current
            // state at once, with the previous visibility reported as false.
            view.post(() -> {
                if (mRelativeLayout == null) {
                    return;
                }
                Rect rect = new Rect();
                mRelativeLayout.getGlobalVisibleRect(rect);
                l.mediaEffectVisibilityChanged(false, mRelativeLayout.getVisibility() == View.VISIBLE, rect);
            });
        }
    }

    public boolean isOpen() {
        // The panel counts as open when its root RelativeLayout is visible.
        return ViewUtils.isViewVisible(mRelativeLayout);
    }

    /**
     * Check if the scene beauty clarity limit view is visible.
     *
     * @return true if the limit view is visible, false otherwise
     */
    public boolean isTemperatureLimitViewVisibility() {
        // Only the limitation view's own visibility is checked, not whether the panel itself is
        // showing.
        return mLimitationView != null && mLimitationView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void notifyCameraSelectionChange() {
        // After a camera switch the beauty level is restored.
        Optional.ofNullable(mBeautyView).ifPresent(BeautyView::restoreBeautifyLevel);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is told about this fragment only if it implements FragmentDisplayManager.
        if (context instanceof FragmentDisplayManager) {
            ((FragmentDisplayManager) context).onFragmentAttached(this);
        }
    }

    @Override
    public void onCallDisconnect(Call call) {
        // The current scene stays applied while another video call is still active. Otherwise the
        // scene view returns to no scene.
        if (CallList.getInstance().hasActiveVideoCall()) {
            return;
        }
        Optional.ofNullable(mSceneReplaceView).ifPresent(SceneReplaceView::resumeNoSceneView);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.btn_cancel_beauty) {
            Log.debug(TAG, "onClick: cancel this relative layout");
            // Hides the panel through setVisible, so listeners hear about the change and
            // mIsShowPretty becomes false.
            setVisible(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.debug(TAG, "onCreateView");
        // The list must exist before registerListener runs. The temperature manager is added
        // directly, and it is also given a reference to this fragment.
        mListeners = new ArrayList<>();
        HiCallTemperatureManager.getInstance().setMediaEffectFragment(this);
        mListeners.add(HiCallTemperatureManager.getInstance());

        registerListener();

        View rootView = inflater.inflate(R.layout.media_effect_fragment, container, false);
        initAllViews(rootView);

        // Runs after the tabs exist. resetContent only records the saved flag; the actual
        // visibility is applied in onResume.
        refreshSceneTableVisibility();
        resetContent(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unregisterListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.debug(TAG, "onResume");
        Optional.ofNullable(mBeautyView).ifPresent(BeautyView::restoreBeautifyLevel);
        Optional.ofNullable(mSceneReplaceView).ifPresent(SceneReplaceView::reloadSceneView);
        // The panel is shown again only when it was requested and MediaEffectSceneStatus reports
        // the effect as available.
        setVisible(mIsShowPretty && MediaEffectSceneStatus.getInstance().isEffectAvailable());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The flag is saved only when the first call is a video call. Otherwise the key is absent
        // and resetContent falls back to false.
        if (CallUtils.isVideoCall(CallList.getInstance().getFirstCall())) {
            outState.putBoolean(VOIP_MEDIA_EFFECT_SHOW, mIsShowPretty);
        }
    }

    @Override
    public void onTransferStateChange(int oldState, int newState) {
        Log.info(TAG, "onTransferStateChange, oldState = " + oldState + ", newState = " + newState);
        // Beauty level and scenes are reloaded only on the transition from state 2 to state 0;
        // every other transition is only logged.
        if (oldState == 2 && newState == 0) {
            Optional.ofNullable(mBeautyView).ifPresent(BeautyView::restoreBeautifyLevel);
            Optional.ofNullable(mSceneReplaceView).ifPresent(SceneReplaceView::reloadSceneView);
        }
    }

    /**
     * Remove the media effect listener
     *
     * @param l media effect listener
     */
    public void removeListener(MediaEffectListener l) {
        if (mListeners == null || l == null) {
            return;
        }
        // Removing a listener that is not in the list has no effect.
        mListeners.remove(l);
    }

    public void resetNoSceneView() {
        // Resets the scene view to no scene, if it exists. The temperature listener calls this
        // when scene effects are disabled.
        Optional.ofNullable(mSceneReplaceView).ifPresent(SceneReplaceView::resumeNoSceneView);
    }

    /**
     * set the layout params of view
     */
    public void setLayoutParams() {
        // In landscape and not unfolded, a ringing call centers the panel with a width of the
        // column span plus one gutter. Otherwise the panel sits at a start margin equal to the sum
        // of three button-layout dimensions. In other states it is centered and its column width
        // is refreshed. The bottom margin is the sum of two dimensions, plus the navigation bar
        // height when the device is portrait, a tablet or unfolded, and not in multi-window mode;
        // for example 24 + 16 + 48 gives 88 px.
        if (mRelativeLayout == null
                || getActivity() == null
                || !(mRelativeLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        WindowManager activityManager = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        activityManager.getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mRelativeLayout.getLayoutParams();
        if (AppUtils.isLandscape(getActivity()) && !FoldScreenUtil.isUnfoldedState()) {
            int offsetStartLandscape = 0;
            if (CallList.getInstance().hasRingCall()) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                int number = DeviceUtils.getCompatibleColumnCount(getActivity(), COLUMN_COUNT_LANDS);
                layoutParams.width = ColumnSystemApi.create().getWidthByColumnCount(getActivity(), number)
                        + ColumnSystemApi.create().getGutterWidth(getActivity());
            } else {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                offsetStartLandscape = getResources()
                        .getDimensionPixelOffset(R.dimen.voip_vt_bottom_button_layout_width)
                        + getResources()
                        .getDimensionPixelOffset(R.dimen.voip_vt_bottom_button_layout_start_margin)
                        + getResources()
                        .getDimensionPixelOffset(R.dimen.voip_vt_bottom_button_layout_margin);
            }
            // This branch already requires landscape, so RTL alone decides whether the navigation
            // bar width is added. The width is made non-negative with Math.abs.
            int marginStart = AppUtils.isLandscape(getActivity()) && CallUtils.isRtl()
                    ? (offsetStartLandscape + Math.abs(CallUtils.getLandScapeNavigationBarWidth(getActivity())))
                    : offsetStartLandscape;
            layoutParams.setMarginStart(marginStart);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ColumnSystemApi.create().refreshColumnWidth(mRelativeLayout, 3);
        }

        final int defaultMarginBottomPx = getResources()
                .getDimensionPixelSize(R.dimen.answer_button_basic_line_margin_bottom);
        layoutParams.bottomMargin = defaultMarginBottomPx + getResources()
                .getDimensionPixelSize(R.dimen.answer_other_way_margin_bottom);
        if ((!AppUtils.isLandscape(getActivity()) || CallUtils.isTabletOrUnfoldedState())
                && !UiUtils.isInMultiWindowMode(getActivity())) {
            layoutParams.bottomMargin += Math.abs(CallUtils.getNavigationBarHeight(getActivity()));
        }

        mRelativeLayout.setLayoutParams(layoutParams);
    }

    /**
     * set the visibility of view
     *
     * @param isVisible visibility
     */
    @Override
    public void setVisible(boolean isVisible) {
        // Returns early before the view exists. When showing, it refreshes the scenes tab,
        // recomputes layout, applies the blurred card background and refreshes the limitation
        // text. It then records the request, notifies listeners of the change and reapplies the
        // current tab's content.
        Log.debug(TAG, "setVisible is " + isVisible);
        if (getView() == null || mRelativeLayout == null) {
            Log.error(TAG, "setVisible return because null");
            return;
        }
        if (isVisible) {
            refreshSceneTableVisibility();
        }

        // Read before any change, so listeners can be told only about real transitions.
        boolean isShowingBeforeSet = mRelativeLayout.getVisibility() == View.VISIBLE;
        if (isVisible) {
            setLayoutParams();
            ViewUtils.setViewVisible(getView());
            ViewUtils.setViewVisible(mRelativeLayout);
            CallUtils.setBlurBgByPhoneWindowPx(mRelativeLayout, WindowManagerConstant.FLAG_BLUR_BEHIND,
                    WindowManagerConstant.STYLE_CARD_THICK_DARK, false,
                    CallUtils.getSystemDimensionPixelSize(InCallApp.getContext(),
                            Resource.Attr.DEFAULT_CORNER_RADIUS_L));
            updateTemperatureLimitText();
        } else {
            ViewUtils.setViewGone(getView());
            ViewUtils.setViewGone(mRelativeLayout);
        }
        mIsShowPretty = isVisible;

        // Notify the media effect listeners
        notifyMediaEffectVisibilityChanged(isShowingBeforeSet, isVisible);
        if (isVisible) {
            // Runs after the listener notification is posted, so the tab content reflects any tab
            // fallback that refreshSceneTableVisibility made.
            switchTableView(mCurrentTableView);
        }
    }

    /**
     * judge the scene beauty clarity limit
     */
    public void updateTemperatureLimitText() {
        // On the beauty tab, both the limitation text and the scene list are hidden. On the scenes
        // tab, updateSceneSubContent picks between them. With no tab selected, nothing changes.
        int selectedTab = getSelectedTab();
        if (selectedTab == INVALID_TAB_ID) {
            return;
        }

        if (selectedTab == R.string.beauty_skin_sub) {
            ViewUtils.setViewGone(mLimitationView);
            ViewUtils.setViewGone(mSceneReplaceView);
        } else if (selectedTab == R.string.scenes_sub) {
            updateSceneSubContent();
        }
    }

    private void notifyMediaEffectVisibilityChanged(boolean isVisibleBeforeSet, boolean isVisible) {
        // Nothing is sent when the visibility did not change or the list has been released.
        if (isVisible == isVisibleBeforeSet || mListeners == null) {
            return;
        }

        View view = mRelativeLayout;
        if (view == null) {
            return;
        }

        // Posted so the global rectangle is measured after layout. The list is checked again
        // because unregisterListener may have released it by the time this runs. For example,
        // going from hidden to shown calls each listener with false, true and the panel's
        // rectangle.
        view.post(() -> {
            if (mRelativeLayout == null || mListeners == null) {
                return;
            }
            Rect rect = new Rect();
            mRelativeLayout.getGlobalVisibleRect(rect);
            for (MediaEffectListener l : mListeners) {
                l.mediaEffectVisibilityChanged(isVisibleBeforeSet,
                        isVisible, rect);
            }
        });
    }

    /**
     * Implemented by parties that need to know when the panel appears or disappears and which
     * screen area it covers.
     */
    public interface MediaEffectListener {
        /**
         * Called when the media effect view visibility changed
         *
         * @param preVisibility   previous visibility
         * @param curVisibility   current visibility
         * @param globalVisibleRec rec of visible area
         */
        void mediaEffectVisibilityChanged(boolean preVisibility,
                boolean curVisibility, Rect globalVisibleRec);
    }
}
