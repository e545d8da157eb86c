/*
 * Builds the two-tab content of the effect panel. The beauty tab holds a seek-bar beauty view.
 * When scene replacement is enabled, a scene tab holds either a scene-replacement list or a
 * temperature-limitation notice. Construction registers call, device-transfer, temperature and
 * video-start listeners, inflates the layout, adds the beauty view, creates the scene view if
 * scenes are enabled, and then picks the first tab. Tab clicks and refreshEffectPanel both go
 * through setTableItemLayout, which also stores the choice in MediaEffectSceneStatus so a later
 * refresh or rebuild can restore it. The listeners are removed when the view is detached from its
 * window.
 */
package com.huawei.hicallmanager.view.panel.effect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.HiCallTemperatureManager;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.mediaeffect.MediaEffectSceneStatus;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HwUiParamUtils;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectFactoryApi;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyStateListener;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyView;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplacePolicy;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplaceView;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.DrawableUtils;

import java.util.Optional;

public class EffectContentView extends FrameLayout implements InCallListenerDispatcher.DisconnectCallListener,
        InCallListenerDispatcher.HiCallDeviceTransferListener,
        View.OnClickListener, InCallListenerDispatcher.VoipVideoStartListener {

    private static final String TAG = "EffectContentView";

    private final Context mContext;

    private BeautyView mBeautyView;

    private SceneReplaceView mSceneReplaceView;

    private LinearLayout mPanelControlLayout;

    private RelativeLayout mEffectTableLayout;

    private TextView mTitleViewLeft;

    private View mUnderLineLeft;

    private RelativeLayout mSceneTableLayout;

    private TextView mTitleViewRight;

    private View mUnderLineRight;

    /**
     * Holds the tab chosen by the last setTableItemLayout call: true for the beauty tab, false for
     * the scene tab. The temperature listener reads it to decide whether the scene tab's content
     * must be redrawn.
     */
    private boolean isSelectBeautyTable = false;

    /**
     * Whether the scene tab and its view are offered. It is set in the constructor and overwritten
     * by each displayEffectContent call. It also decides whether the left underline can appear.
     */
    private boolean isEnableSceneView;

    private ViewGroup mContainerView;

    private TextView mLimitationView;

    /**
     * On a temperature limit change, redraws the choice between list and notice only while the
     * scene tab is showing. When scene functions become disabled it also asks an existing scene
     * view to fall back to its no-scene state.
     */
    private final HiCallTemperatureManager.TemperatureLimitStateListener mTemperatureLimitStateListener =
            new HiCallTemperatureManager.TemperatureLimitStateListener() {
                @Override
                public void onSceneFuncLimitChange(boolean isSceneFuncEnable) {
                    Log.info(TAG, "onSceneFuncLimitChange isSceneFuncEnable:" + isSceneFuncEnable);
                    if (!isSelectBeautyTable) {
                        updateSceneSubContent();
                    }
                    if (!isSceneFuncEnable && null != mSceneReplaceView) {
                        mSceneReplaceView.resumeNoSceneView();
                    }
                }
            };


    public EffectContentView(Context context, boolean isEnableSceneView) {
        super(context);
        mContext = context;
        registerListener();
        // Must be assigned before initPanelViews, which reads it to decide whether the scene tab
        // exists and which tab opens first.
        this.isEnableSceneView = isEnableSceneView;
        initPanelViews(context);
    }

    private void initPanelViews(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.effect_content_panel, this);
        mPanelControlLayout = view.findViewById(R.id.panel_control_layout);
        mEffectTableLayout = view.findViewById(R.id.effect_table_layout);
        mTitleViewLeft = view.findViewById(R.id.title_view_left);
        mUnderLineLeft = view.findViewById(R.id.under_line_left);
        mSceneTableLayout = view.findViewById(R.id.scene_table_layout);
        mTitleViewRight = view.findViewById(R.id.title_view_right);
        mUnderLineRight = view.findViewById(R.id.under_line_right);
        mEffectTableLayout.setOnClickListener(this);
        mSceneTableLayout.setOnClickListener(this);
        setUnderBackground(mUnderLineLeft);
        setUnderBackground(mUnderLineRight);
        mContainerView = view.findViewById(R.id.view_container);
        mLimitationView = view.findViewById(R.id.voip_voice_call_limitation);
        // The beauty view is added to the container first, so a scene view created later by
        // displayEffectContent comes after it in the container's child order.
        initBeautyView(context);
        displayEffectContent(isEnableSceneView);
        boolean isMulti = CallUtils.isMultiPartyCaasVoip(CallList.getInstance().getFirstCall());
        // The beauty tab is forced when the saved status says beauty, when the first call is a
        // multi-party Caas VoIP call, or when scenes are disabled. For example, with scenes
        // enabled, a single call and a saved scene selection, the value is false and the scene tab
        // opens.
        setTableItemLayout(MediaEffectSceneStatus.getInstance().isSelectBeauty() || isMulti || !isEnableSceneView);
    }

    private void initBeautyView(Context context) {
        if (context == null || mContainerView == null) {
            return;
        }
        mBeautyView = MediaEffectFactoryApi.create().obtainBeautyView(context,
                MediaEffectFactoryApi.BeautyViewType.TYPE_SEEK_BAR, null);

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams
                (ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // Uses a different top-margin dimension from the scene view, so the two children sharing
        // the container are offset differently.
        params.topMargin = context.getResources().
                getDimensionPixelSize(R.dimen.bottom_sheet_effect_margin_top);
        mContainerView.addView(mBeautyView, params);
    }

    private void initSceneView(Context context) {
        if (context == null || mContainerView == null) {
            return;
        }
        // The policy links the scene list to shared state. Enablement follows the temperature
        // manager, and both a click and a validated replacement store the scene name in
        // MediaEffectSceneStatus. obtainLastCacheScene and onLocalVideoStart later read that name
        // back.
        mSceneReplaceView = MediaEffectFactoryApi.create().obtainSceneReplaceView(context,
                MediaEffectFactoryApi.SceneReplaceViewType.TYPE_LIST,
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
                    public void onClickScene(String scene) {
                        MediaEffectSceneStatus.getInstance().setCurrentThumbName(scene);
                    }

                    @Override
                    public void onSceneReplaceValidate(String scene) {
                        MediaEffectSceneStatus.getInstance().setCurrentThumbName(scene);
                    }
                });
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams
                (ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.topMargin = context.getResources().
                getDimensionPixelSize(R.dimen.bottom_sheet_margin_top_item);
        mContainerView.addView(mSceneReplaceView, params);
        // Starts INVISIBLE; setTableItemLayout and updateSceneSubContent decide later whether it
        // is shown.
        mSceneReplaceView.setVisibility(View.INVISIBLE);
    }

    private void registerListener() {
        Log.debug(TAG, "registerListener " + this);
        InCallListenerDispatcher.getInstance().addDisconnectCallListener(this);
        InCallListenerDispatcher.getInstance().addHiCallDeviceTransferListener(this);
        HiCallTemperatureManager.getInstance().addTemperatureLimitStateListener(mTemperatureLimitStateListener);
        InCallListenerDispatcher.getInstance().addVoipVideoStartListener(this);
    }

    private void selectBeautifyLayout(boolean isBeautifySelect) {
        // INVISIBLE rather than GONE keeps the beauty view's space in the layout while the scene
        // tab is selected.
        int beautyViewVisibility = isBeautifySelect ? View.VISIBLE : View.INVISIBLE;
        ViewUtils.setViewVisibility(mBeautyView, beautyViewVisibility);
    }

    /**
     * Showing the scene tab hands over to updateSceneSubContent to choose between the list and the
     * notice. Hiding it takes both out of the layout with GONE.
     */
    private void selectSceneLayout( boolean isSceneSelect) {
        if (isSceneSelect) {
            updateSceneSubContent();
        } else {
            ViewUtils.setViewGone(mSceneReplaceView);
            ViewUtils.setViewGone(mLimitationView);
        }
    }

    /**
     * Single place where the tab switches: the choice is stored locally and in
     * MediaEffectSceneStatus, and the selected title gets the primary inverse color while the
     * other gets the secondary one. The left underline also needs scenes enabled, so when only the
     * beauty tab exists no underline is shown.
     */
    private void setTableItemLayout(boolean isEffectSelect) {
        isSelectBeautyTable = isEffectSelect;
        MediaEffectSceneStatus.getInstance().setSelectBeauty(isEffectSelect);
        Log.info(TAG, "setTableItemLayout, isEffectSelect = " + isEffectSelect);
        mTitleViewLeft.setTextColor(CallUtils.getSystemColor(InCallApp.getContext(),
                isEffectSelect ? android.R.attr.textColorPrimaryInverse :
                        android.R.attr.textColorSecondaryInverse));
        mUnderLineLeft.setVisibility(isEffectSelect && isEnableSceneView ? View.VISIBLE : View.INVISIBLE);

        mTitleViewRight.setTextColor(CallUtils.getSystemColor(InCallApp.getContext(),
                !isEffectSelect ? android.R.attr.textColorPrimaryInverse :
                        android.R.attr.textColorSecondaryInverse));
        mUnderLineRight.setVisibility(!isEffectSelect ? View.VISIBLE : View.INVISIBLE);
        selectBeautifyLayout(isEffectSelect);
        selectSceneLayout(!isEffectSelect);
    }

    /**
     * Builds a drawable from transparent, the small default corner radius and the primary inverse
     * text color, then applies the same radius through HwUiParamUtils. A null view is skipped.
     */
    private void setUnderBackground(View underLine) {
        Optional.ofNullable(underLine).ifPresent(line -> {
            line.setBackground(DrawableUtils.getCustomDrawable(
                    Color.TRANSPARENT,
                    CallUtils.getSystemDimensionPixelSize(
                            getContext(), Resource.Attr.DEFAULT_CORNER_RADIUS_S),
                    CallUtils.getSystemColor(getContext(), android.R.attr.textColorPrimaryInverse)));
            HwUiParamUtils.setBackgroundCornerRadius(line, CallUtils
                    .getSystemDimensionPixelSize(getContext(), Resource.Attr.DEFAULT_CORNER_RADIUS_S));
        });
    }

    /**
     * Removes the same four listeners that registerListener added; it is called from
     * onDetachedFromWindow.
     */
    private void unregisterListener() {
        Log.debug(TAG, "unregisterCallDisconnectListener " + this);
        InCallListenerDispatcher.getInstance().removeDisconnectCallListener(this);
        InCallListenerDispatcher.getInstance().removeHiCallDeviceTransferListener(this);
        HiCallTemperatureManager.getInstance().removeTemperatureLimitStateListener(mTemperatureLimitStateListener);
        InCallListenerDispatcher.getInstance().removeVoipVideoStartListener(this);
    }

    /**
     * Afterwards exactly one of the notice and the list is visible: the notice when the
     * temperature manager has closed scene effects, otherwise the list.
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

    public void addBeautyStateListener(BeautyStateListener listener) {
        // Does nothing if initBeautyView returned early because the context or container was null.
        if (null != mBeautyView) {
            mBeautyView.setStateChangeListener(listener);
        }
    }

    public void displayEffectContent(boolean isEnableSceneView) {
        Log.info(TAG,"displayEffectContent: isEnableScene " + isEnableSceneView);
        // Can be called repeatedly. Turning scenes off hides the scene tab header with GONE but
        // leaves an existing scene view in the container.
        this.isEnableSceneView = isEnableSceneView;
        ViewUtils.setViewVisibility(mSceneTableLayout, isEnableSceneView ? View.VISIBLE : View.GONE);
        // The scene view is created lazily, only once
        if (isEnableSceneView && mSceneReplaceView == null) {
            initSceneView(mContext);
        }
    }

    @Override
    public void onCallDisconnect(Call call) {
        Log.debug(TAG, "onCallDisconnect");
        // The scene is reset only once no active video call remains, so ending one of several
        // calls keeps the current background.
        if (mSceneReplaceView != null && !CallList.getInstance().hasActiveVideoCall()) {
            mSceneReplaceView.resumeNoSceneView();
        }
    }

    @Override
    public void onClick(View view) {
        // Both tab headers share this listener and are told apart by view id.
        int id = view.getId();
        if (id == R.id.effect_table_layout) {
            setTableItemLayout(true);
        } else if (id == R.id.scene_table_layout) {
            setTableItemLayout(false);
        } else {
            Log.debug(TAG, "click other btn");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListener();
    }

    @Override
    public void onLocalVideoStart() {
        Log.info(TAG, "onLocalVideoStart");
        // Reapplies the stored scene name as the background, but only while the camera is on and a
        // scene view exists.
        if (InCallCameraManager.getInstance().isCameraOn() && mSceneReplaceView != null) {
            mSceneReplaceView.setSceneBackground(MediaEffectSceneStatus.getInstance().getCurrentThumbName());
        }
    }

    @Override
    public void onRemoteVideoStart() {
        //Do nothing
    }

    @Override
    public void onTransferStateChange(int oldState, int newState) {
        // Only the transition checked below triggers any work; every other old/new pair is just
        // logged.
        Log.info(TAG, "onTransferStateChange, oldState = " + oldState + ", newState = " + newState);
        // Restore the effects when the transfer state goes from 2 back to 0
        if (oldState == 2 && newState == 0) {
            if (mBeautyView != null) {
                mBeautyView.restoreBeautifyLevel();
            }
            if (mSceneReplaceView != null) {
                mSceneReplaceView.reloadSceneView();
            }
        }
    }

    /**
     * Runs each time the panel is shown. It re-evaluates scene support and restores the tab from
     * MediaEffectSceneStatus, forcing beauty when scenes are off. It also reloads the scene list
     * when the scene tab is active. For example, with a saved scene selection and scenes enabled,
     * it calls setTableItemLayout(false) and then reloadSceneView.
     */
    public void refreshEffectPanel(boolean isEnableSceneView) {
        displayEffectContent(isEnableSceneView);
        isSelectBeautyTable = MediaEffectSceneStatus.getInstance().isSelectBeauty();
        setTableItemLayout(isSelectBeautyTable || !isEnableSceneView);
        // isSelectBeautyTable now holds what setTableItemLayout just stored. With scenes disabled
        // it is true, so no reload happens.
        if (!isSelectBeautyTable && null != mSceneReplaceView) {
            mSceneReplaceView.reloadSceneView();
        }
    }

    /**
     * reset EffectContentView alpha
     *
     * @param autoAdjustMode hides the scene view and the panel controls when true
     */
    public void resetEffectContentViewAlpha(boolean autoAdjustMode) {
        // Changes alpha rather than visibility, so layout and tab selection stay as they are. The
        // beauty view is kept fully opaque in both modes.
        Optional.ofNullable(mBeautyView).ifPresent(view -> view.setAlpha(1f));
        Optional.ofNullable(mSceneReplaceView).ifPresent(view -> view.setAlpha(autoAdjustMode ? 0f : 1f));
        Optional.ofNullable(mPanelControlLayout).ifPresent(view -> view.setAlpha(autoAdjustMode ? 0f : 1f));
    }

    /**
     * reset RuleSeekBar params on land half fold devices
     */
    public void resetRuleSeekBarParams() {
        Log.debug(TAG, "resetRuleSeekBarParams");
        // Adjusts nothing unless the device is a land half-fold device and the beauty view,
        // context and control layout all exist.
        if (mBeautyView == null || mContext == null || mPanelControlLayout == null || !FoldScreenUtil.isLandHalfFoldDevice()) {
            return;
        }
        ViewGroup.LayoutParams seekBarLayoutParams = mBeautyView.getLayoutParams();
        // The margin can be changed only when the beauty view's layout params carry margins.
        if (!(seekBarLayoutParams instanceof MarginLayoutParams)) {
            return;
        }
        MarginLayoutParams margin = (MarginLayoutParams) seekBarLayoutParams;
        int seekBarTopHalfFold = AppUtils.isNavigationBarExist(mContext) ?
                mContext.getResources().getDimensionPixelSize(R.dimen.ruler_seek_bar_top_margin_half_fold_navigation) :
                mContext.getResources().getDimensionPixelSize(R.dimen.ruler_seek_bar_top_margin_half_fold);
        int seekBarTopMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ruler_seek_bar_top_margin_expand);
        // In landscape half-fold the top margin depends on whether a navigation bar is present; in
        // any other posture the expanded margin is used.
        margin.topMargin = FoldScreenUtil.isLandscapeHalfFold() ? seekBarTopHalfFold : seekBarTopMargin;
        mBeautyView.setLayoutParams(margin);
    }
}
