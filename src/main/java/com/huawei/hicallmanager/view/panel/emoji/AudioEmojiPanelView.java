/*
 * Shows an audio-emoji keyboard inside a bottom panel during a call. The constructor inflates the
 * panel layout into this view. initPanelViews then looks up the child views, embeds an emoticons
 * view from AudioEmoticonsApi and configures the keyboard. The BottomPanelView methods report
 * height and slide range, and they show or hide the panel. Sizes and margins switch between normal
 * and half-folded dimension resources based on FoldScreenUtil state. Grid columns switch between
 * four and five based on window mode and orientation.
 */
package com.huawei.hicallmanager.view.panel.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.panel.BottomPanelView;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.emoticons.AudioEmoticonsApi;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmoticonsConfig;
import com.huawei.meetime.platformapi.emoticons.view.EmoticonsPanelView;

import java.util.Optional;

/**
 * Audio emoji panel view.
 */
public class AudioEmojiPanelView extends FrameLayout implements BottomPanelView {
    private static final String TAG = "AudioEmojiPanelView";

    /**
     * Grid column counts. Four is used in split-window or multi-window mode, and for the portrait
     * count also on a phone in portrait. Five is used otherwise.
     */
    private static final int COLUMN_FIVE = 5;
    private static final int COLUMN_FOUR = 4;
    /**
     * Text alpha for emoji items in their default and normal states, passed to the keyboard
     * config.
     */
    private static final float EMOJI_ITEM_DEFAULT_COLOR_ALPHA = 0.4f;
    private static final float EMOJI_ITEM_NORMAL_COLOR_ALPHA = 1.0f;

    private ConstraintLayout mContainerLayout;
    private View mControlView;
    private ImageButton mBtnClosePanel;
    /**
     * Set only when the constructing context is a FragmentActivity. While null, no emoticons view
     * is created and onPanelHeightChanged does nothing.
     */
    private FragmentActivity mActivity;

    /**
     * Stays null when there is no activity, so onPanelDisplay checks it before setting the column
     * count.
     */
    private EmoticonsPanelView mEmoticonsView;
    private FrameLayout mAudioEmojiContentPanelLayout;
    private TextView mTvEmojiTitle;

    public AudioEmojiPanelView(@NonNull Context context) {
        this(context, null);
    }

    public AudioEmojiPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
        // attachToRoot is true, so the layout's views become direct children of this FrameLayout
        // and can be found with findViewById later.
        LayoutInflater.from(context).inflate(R.layout.bottom_audio_emoji_panel, this, true);
    }

    /**
     * In landscape half-fold, lifts the emoji content above the navigation bar with a bottom
     * margin. Otherwise it resets the margin to 0, so a margin left by an earlier call is undone.
     * It does nothing until initEmoticonsView has set the layout, or if the layout params are not
     * margin params.
     */
    private void adaptNavBarHeight() {
        Log.debug(TAG, "adaptNavBarHeight");
        if (mAudioEmojiContentPanelLayout == null) {
            return;
        } else {
            ViewGroup.LayoutParams layoutParams = mAudioEmojiContentPanelLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.bottomMargin = FoldScreenUtil.isLandscapeHalfFold() ? CallUtils.getValidNavBarHeight(getContext()) :
                        0;
                mAudioEmojiContentPanelLayout.setLayoutParams(marginLayoutParams);
                Log.debug(TAG, "adaptNavBarHeight, bottomMargin:" + marginLayoutParams.bottomMargin);
            }
        }
    }

    /**
     * The content layout is looked up before the activity check, so adaptNavBarHeight can still
     * adjust its margin when no emoticons view is created.
     */
    private void initEmoticonsView() {
        mAudioEmojiContentPanelLayout = findViewById(R.id.audio_emoji_content_panel_layout);
        if (mActivity == null) {
            return;
        }
        mEmoticonsView = AudioEmoticonsApi.create()
                .obtainEmoticonsView(mActivity);
        // The emoticons view fills the container's width and wraps its own height.
        ViewGroup.MarginLayoutParams emoticonsViewLp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAudioEmojiContentPanelLayout.addView(mEmoticonsView, emoticonsViewLp);
    }

    private void initPanelViews() {
       // Must come first because adaptNavBarHeight below reads mAudioEmojiContentPanelLayout,
       // which this call assigns.
       initEmoticonsView();

        mContainerLayout = findViewById(R.id.container_layout);

        mControlView = findViewById(R.id.menu_control_button);

        mBtnClosePanel = findViewById(R.id.btn_close_panel);
        mBtnClosePanel.setBackgroundResource(R.drawable.ic_public_close_filled);

        mTvEmojiTitle = findViewById(R.id.tv_emoji_title);

        adaptNavBarHeight();

        // The keyboard has no title, a transparent background, muted sound, and sends an emoji
        // when it is first downloaded. The two column counts use different rules: a full-screen
        // phone in portrait gets 4 columns for portrait and 5 for landscape, while split-window
        // gets 4 for both.
        AudioEmoticonsApi.create()
                .buildEmoticonsKeyboard(mActivity,
                        new AudioEmoticonsConfig()
                                .setIsShowTitle(false)
                                .setBackgroundColorResId(R.color.transparent_background_color)
                                .setDefaultUiMode(1)
                                .setUpdateText(AppHolder.getInstance().getContext()
                                        .getString(R.string.em_animation_emoji_update))
                                .setIsShowBottomDivider(false)
                                .setUpdateTextColorResId(android.R.attr.textColorSecondaryInverse)
                                .setEmojiItemTextColorResId(android.R.attr.textColorSecondaryInverse)
                                .setStickerLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                                .setIsMute(true)
                                .setIsSendWhenFirstDownloaded(true)
                                .setIsResponseUiModeChanged(false)
                                .setEmojiItemTextDefaultColorAlpha(EMOJI_ITEM_DEFAULT_COLOR_ALPHA)
                                .setEmojiItemTextNormalColorAlpha(EMOJI_ITEM_NORMAL_COLOR_ALPHA)
                                .setPortEmojiPanelColumnCount((UiUtils.isInSplitWindowMode(mActivity) ||
                                        UiUtils.isInMultiWindowMode(mActivity) || DeviceUtils.isMobilePortrait(mActivity)) ?
                                        COLUMN_FOUR : COLUMN_FIVE)
                                .setLandEmojiPanelColumnCount((UiUtils.isInSplitWindowMode(mActivity) ||
                                        UiUtils.isInMultiWindowMode(mActivity)) ? COLUMN_FOUR : COLUMN_FIVE)
                                .setDownloadAudioEmojiAnimation(2));
    }

    /**
     * All child lookups and keyboard setup happen here, once the layout is in place.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initPanelViews();
    }

    @Override
    public float getAnchorPoint() {
        return 1.0f;
    }

    /**
     * The half-fold height is used in landscape half-fold, or on a double-display fold device
     * while half-folded. getDimension gives a float pixel value. Only EXPANDED returns that
     * height; any other state returns 0.
     */
    public float getPanelHeight(HwBottomSheet.SheetState state) {
        Resources res = getResources();
        float height = (FoldScreenUtil.isLandscapeHalfFold() ||
                (FoldScreenUtil.isDoubleDisplayFoldDevice() && FoldScreenUtil.isHalfFoldedState()))
                ? res.getDimension(R.dimen.call_audio_emoji_panel_height_half_fold)
                : res.getDimension(R.dimen.call_audio_emoji_panel_height);
        return HwBottomSheet.SheetState.EXPANDED.equals(state) ? height : 0;
    }

    /**
     * Uses the same fold condition as getPanelHeight, but returns whole pixels from
     * getDimensionPixelSize and ignores the sheet state.
     */
    @Override
    public int getPanelSlideRange() {
        // A spec of 0 measures the view with unspecified width and height. The returned range
        // comes only from dimension resources, not from this measurement.
        measure(0, 0);
        boolean isStateHalf = FoldScreenUtil.isLandscapeHalfFold() ||
                (FoldScreenUtil.isDoubleDisplayFoldDevice() && FoldScreenUtil.isHalfFoldedState());
        int normalSlideRange = getResources().getDimensionPixelSize(R.dimen.call_audio_emoji_panel_height);
        int halfFoldedSlideRange =
                getResources().getDimensionPixelSize(R.dimen.call_audio_emoji_panel_height_half_fold);

        return isStateHalf ? halfFoldedSlideRange : normalSlideRange;
    }

    @Override
    public boolean isCollapsedEnable() {
        return true;
    }

    /**
     * The control button and the close button get the same listener, so either tap produces the
     * same callback. A view that was not found is skipped.
     */
    @Override
    public void onControlButtonClicked(View.OnClickListener listener) {
        Optional.ofNullable(mControlView).ifPresent(it -> it.setOnClickListener(listener));
        Optional.ofNullable(mBtnClosePanel).ifPresent(it -> it.setOnClickListener(listener));
    }

    @Override
    public void onPanelDisplay() {
        // Calling getPanelSlideRange for this log also measures the view.
        Log.info(TAG, "onPanelDisplay slideRange:" + getPanelSlideRange() + "," +
                "bottom" + getBottom());

        ViewUtils.setViewText(mTvEmojiTitle, AppHolder.getInstance()
                .getContext().getResources().getString(R.string.em_animation_emoji_title));

        Log.info(TAG, "isExpandState:" + FoldScreenUtil.isExpandState());
        if (mEmoticonsView != null) {
            // Recomputes the grid columns each time the panel shows, with the same condition as
            // the portrait count in the setup config, since the window mode may have changed since
            // setup.
            int column = (UiUtils.isInSplitWindowMode(mActivity) ||
                    UiUtils.isInMultiWindowMode(mActivity) || DeviceUtils.isMobilePortrait(mActivity)) ?
                    COLUMN_FOUR : COLUMN_FIVE;
            mEmoticonsView.setColumnCount(column);
        }

        setVisibility(VISIBLE);
        // Reapplied on every display because the fold state decides the bottom margin.
        adaptNavBarHeight();
    }

    @Override
    public void onPanelHide() {
        Log.info(TAG, "onPanelHide");
        // INVISIBLE keeps the view's layout space, unlike GONE.
        setVisibility(INVISIBLE);
    }

    /**
     * Interpolates the container height between heightInCollapsedEnabled at progress 0 and the
     * half-fold dimension at progress 1. For example, 200 collapsed, 600 half-fold and progress
     * 0.5 give 200 + (int)(400 × 0.5) = 400. Both terms are truncated to int separately.
     */
    public void onPanelHeightChanged(float progress, float heightInCollapsedEnabled) {
        if (mActivity == null) {
            return;
        }
        boolean isIncomingCall = CallUtils.isIncomingCall(CallList.getInstance().getFirstCall());
        // 横屏半折叠状态下处理
        if (!isIncomingCall && FoldScreenUtil.isLandHalfFoldDevice()) {
            float halfFoldLandPanelSlideRange =
                    getResources().getDimension(R.dimen.call_audio_emoji_panel_height_half_fold);
            int realTimeHeight = (int) heightInCollapsedEnabled
                    + (int) ((halfFoldLandPanelSlideRange - heightInCollapsedEnabled) * progress);
            Log.debug(TAG, "onPanelHeightChanged, isHalfFoldState: " + FoldScreenUtil.isHalfFoldedState() +
                    " realTimeHeight: " + realTimeHeight);
            ViewGroup.LayoutParams layoutParams = mContainerLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = realTimeHeight;
                mContainerLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * set audio emoji panel title and content visible
     *
     * @param isVisible is visible
     */
    public void setContentVisible(boolean isVisible) {
        ViewUtils.setViewVisibility(mEmoticonsView, isVisible);
        ViewUtils.setViewVisibility(mControlView, isVisible);
        ViewUtils.setViewVisibility(mBtnClosePanel, isVisible);
    }
}
