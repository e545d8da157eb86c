/*
 * Hosts the effect panel inside a bottom sheet. The attribute-set constructor inflates the frame,
 * onFinishInflate looks up the buttons and slots, and configContentView builds an
 * EffectContentView into the content slot. The BottomPanelView callbacks report heights and slide
 * range, adjusted for the landscape half-fold posture. They also pass display, alpha and seek-bar
 * changes on to the content view. A floating label shows the current beauty level through
 * showLevelTips and fades out in exitBeautyLevel.
 */
package com.huawei.hicallmanager.view.panel.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.OptionalX;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.panel.BottomPanelView;
import com.huawei.hicallmanager.view.panel.config.EffectPanelConfig;
import com.huawei.hiuikit.anim.AnimationUtils;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyStateListener;

import java.text.NumberFormat;
import java.util.Optional;

public class EffectPanelView extends FrameLayout implements BottomPanelView {

    private static final String TAG = "EffectPanelView";
    private final Context mContext;
    private View mControlView;
    private ImageButton mBtnClosePanel;
    private FrameLayout mEffectContentLayout;
    private EffectContentView mEffectContentView;
    private TextView mCurrentBeautyLevel;

    /**
     * Inflates no layout; the view fields stay null until initPanelViews runs, and the later
     * methods null-check them.
     */
    public EffectPanelView(@NonNull Context context) {
        super(context);
        mContext = context;
    }
    /**
     * With attachToRoot set to true, the inflated children go straight into this frame.
     * onFinishInflate then finds them through initPanelViews.
     */
    public EffectPanelView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.bottom_effect_panel, this, true);
    }

    private void initPanelViews() {
        mControlView = findViewById(R.id.menu_control_button);
        mBtnClosePanel = findViewById(R.id.btn_close_panel);
        Optional.ofNullable(mBtnClosePanel).ifPresent(view -> view.setBackgroundResource(R.drawable.ic_public_close_filled));
        mEffectContentLayout = findViewById(R.id.effect_content_panel_layout);
        mCurrentBeautyLevel = findViewById(R.id.current_beauty_level);
    }

    /**
     * Config panel content view
     */
    public void configContentView(@NonNull EffectPanelConfig effectPanelConfig) {
        // Each call builds a new content view, whose constructor registers its own listeners, and
        // adds it to the content slot. A beauty listener is attached only when the config supplies
        // one.
        mEffectContentView = new EffectContentView(mContext, effectPanelConfig.enableSceneView());
        effectPanelConfig.beautyStateListener()
                .ifPresent(listener -> mEffectContentView.addBeautyStateListener(listener));
        Optional.ofNullable(mEffectContentLayout).ifPresent(layout -> layout.addView(mEffectContentView));
    }

    public void exitBeautyLevel() {
        if (null != mCurrentBeautyLevel) {
            AnimationUtils.fadeOut(mCurrentBeautyLevel, 200);
        }
    }

    @Override
    public float getAnchorPoint() {
        return 1f;
    }

    /**
     * Obtain panel height
     *
     * @param state panel state
     * @return height
     */
    public float getPanelHeight(final HwBottomSheet.SheetState state) {
        // Non-zero only for EXPANDED. For example, a call that is not incoming in landscape
        // half-fold gets the half-fold height dimension, while an incoming call always gets the
        // full height.
        float bottomPanelHeightHalfFold = getResources().getDimension(R.dimen.meetime_bottom_panel_height_half_fold);
        float bottomPanelHeightFull = getResources().getDimension(R.dimen.effect_panel_full_height);
        float heightFull = bottomPanelHeightFull;
        if (!CallUtils.isIncomingCall(CallList.getInstance().getFirstCall()) && FoldScreenUtil.isLandscapeHalfFold()) {
            heightFull = bottomPanelHeightHalfFold;
        }
        return HwBottomSheet.SheetState.EXPANDED.equals(state) ?
                heightFull : 0;
    }

    @Override
    public int getPanelSlideRange() {
        // Measures with unspecified specs to get the content's natural height. The fixed half-fold
        // dimension is used instead only when the call is not incoming, the posture is landscape
        // half-fold and the device is a land half-fold device.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        boolean useLandHalfFold = CallUtils.isIncomingCall(CallList.getInstance().getFirstCall()) || !FoldScreenUtil.isLandscapeHalfFold()
                || !FoldScreenUtil.isLandHalfFoldDevice();
        int halfFoldSlideRange = getResources().getDimensionPixelSize(R.dimen.meetime_bottom_panel_height_half_fold);
        return useLandHalfFold ? getMeasuredHeight() : halfFoldSlideRange;
    }

    @Override
    public boolean isCollapsedEnable() {
        return true;
    }

    @Override
    public void onControlButtonClicked(View.OnClickListener listener) {
        Optional.ofNullable(mControlView).ifPresent(view -> view.setOnClickListener(listener));
        Optional.ofNullable(mBtnClosePanel).ifPresent(view -> view.setOnClickListener(listener));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initPanelViews();
    }

    @Override
    public void onPanelDisplay() {
        boolean isMultiPartyCaasVoip = CallList.getInstance().isMultiPartyCaasVoip();
        // Scene support is worked out again on every display: it is off for multi-party Caas VoIP
        // calls and when the platform reports no scene replacement.
        Optional.ofNullable(mEffectContentView).ifPresent(view -> view
                .refreshEffectPanel(!isMultiPartyCaasVoip && MediaEffectClientApi.create().isSupportSceneReplace()));
        setVisibility(VISIBLE);
    }

    /**
     * update render params with slide offset of content view
     *
     * @param slideOffset slide offset
     */
    public void onPanelHeightChanged(float slideOffset) {
        if (mEffectContentLayout == null || mContext == null) {
            return;
        }
        ViewGroup.LayoutParams curParams = getLayoutParams();
        // True only for a call that is not incoming on a land half-fold device. In any other case
        // the height is left untouched.
        boolean isLandHalfFoldScreenIncoming = !CallUtils.isIncomingCall(CallList.getInstance().getFirstCall())
                && FoldScreenUtil.isLandHalfFoldDevice();
        if (!isLandHalfFoldScreenIncoming) {
            return;
        }
        float heightFull = getResources().getDimension(R.dimen.effect_panel_full_height);
        float rage = getResources().getDimension(R.dimen.meetime_bottom_panel_height_half_fold) - heightFull;
        // Moves linearly from the full height at offset 0 to the half-fold height at offset 1. For
        // example, full 400 and half-fold 300 at offset 0.5 gives 400 + (int)(-100 * 0.5) = 350.
        int currHeight = (int) heightFull + (int) (rage * slideOffset);
        Log.debug(TAG, "onPanelHeightChanged, isHalfFoldState: " + FoldScreenUtil.isHalfFoldedState()
            + " realTimeHeight: " + currHeight);

        if (curParams != null) {
            curParams.height = currHeight;
            setLayoutParams(curParams);
        }
    }

    @Override
    public void onPanelHide() {
        setVisibility(INVISIBLE);
    }

    /**
     * Half fold need to reset RuleSeekBar params
     */
    public void setContentViewParams() {
        Optional.ofNullable(mEffectContentView).ifPresent(effectContentView -> effectContentView.resetRuleSeekBarParams());
    }

    public void setContentVisible(boolean isVisible) {
        // Toggles the content view and both buttons together; the beauty level label is left as it
        // is.
        ViewUtils.setViewVisibility(mEffectContentView, isVisible);
        ViewUtils.setViewVisibility(mControlView, isVisible);
        ViewUtils.setViewVisibility(mBtnClosePanel, isVisible);
    }

    /**
     * set effect control panel alpha depend on screen status
     */
    public void setMenuPanelAlpha(boolean autoAdjustMode) {
        // In auto-adjust mode both buttons become fully transparent. The content view applies its
        // own rule, which keeps the beauty slider opaque.
        Optional.ofNullable(mControlView).ifPresent(view -> view.setAlpha(autoAdjustMode ? 0f : 1f));
        Optional.ofNullable(mBtnClosePanel).ifPresent(view -> view.setAlpha(autoAdjustMode ? 0f : 1f));
        OptionalX.ofNullable(mEffectContentView).ifPresent(view -> view.resetEffectContentViewAlpha(autoAdjustMode));
    }

    public void showLevelTips(int currentLevel) {
        if (null != mCurrentBeautyLevel) {
            // NumberFormat.getInstance() formats the level with the default locale's digits and
            // grouping before the label fades in.
            mCurrentBeautyLevel.setText(NumberFormat.getInstance().format(currentLevel));
            AnimationUtils.fadeIn(mCurrentBeautyLevel, 0);
        }
    }
}
