/*
 * Shows the user's own camera preview inside the beautify-effect scene and resizes its container
 * between a full size and a small half-fold size. initViews must run before the other methods: it
 * finds the views, derives the full container size from the screen, and wires the shared animator.
 * The animator's update and end listeners both turn progress into a scale fraction through
 * applyLayoutScale. Both fold transitions restart that one animator, and each frame reads the
 * current fold state to choose between growing and shrinking. showSelfVideoView and
 * hideEffectBeautifySelf bring the preview in and out, and the click listener hides it before
 * notifying the owner.
 */
package com.huawei.hicallmanager.multipartycall.view.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.view.enlarge.MultiPartyVideoView;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallBaseLayout;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallLayoutClickListener;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.utils.UiUtils;

import java.util.List;

/**
 * 美颜效果场景View类
 */
public class MultiPartyEffectBeautifyLayout extends MultiPartyCallBaseLayout {
    private static final String TAG = "EffectBeautifyLayout";

    /**
     * Scale fractions for applyLayoutScale: 1 gives the full container size and 0 gives the
     * half-fold dimension.
     */
    private static final float FULL_PERCENT = 1.0f;

    private static final float ZERO_PERCENT = 0.0f;

    // 半折叠状态下，美颜窗动画的时间
    private static final int HALF_ANIMATION_DURATION = 400;

    /**
     * End value of the animator; the update listener divides the animated value by 50 to get a
     * fraction from 0 to 1.
     */
    private static final int HALF_ANIMATOR_COUNT = 50;

    /**
     * One animator serves both fold directions. Its duration and listeners are attached in
     * initViews, so it has none of this class's listeners before that call.
     */
    private final ValueAnimator mHalfAnimator = ValueAnimator.ofInt(HALF_ANIMATOR_COUNT);

    private static final int MSG_TO_HALF_FOLDED = 201;

    private static final int MSG_FROM_HALF_FOLD = 202;

    private MultiPartyVideoView mSelfVideoView;

    private View mMyOwnCallViewLayout;

    private View mMyOwnCallContainer;

    /**
     * Full container size in pixels, set in initViews; setLayoutParams scales between these values
     * and the half-fold dimension.
     */
    private int mVideoViewWidth;

    private int mVideoViewHeight;

    /**
     * Each constructor inflates the same layout into this view. The child views are only looked up
     * in initViews, so the fields stay null until then.
     */
    public MultiPartyEffectBeautifyLayout(@NonNull Context context) {
        super(context);
        View.inflate(getContext(), R.layout.multi_party_in_call_effect_beautify, this);
    }

    public MultiPartyEffectBeautifyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.multi_party_in_call_effect_beautify, this);
    }

    public MultiPartyEffectBeautifyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.multi_party_in_call_effect_beautify, this);
    }

    public MultiPartyEffectBeautifyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View.inflate(getContext(), R.layout.multi_party_in_call_effect_beautify, this);
    }

    // 动画结束后，应用最终的布局大小
    private final AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Snaps to the exact end size, because the last update frame may not land exactly on 0
            // or 1. This also runs when cancel() is called, so a restart first jumps to the size
            // for the current fold state.
            applyLayoutScale(FoldScreenUtil.isHalfFoldedState() ? ZERO_PERCENT : FULL_PERCENT);
            super.onAnimationEnd(animation);
        }
    };

    // 执行相关动画
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Object tmp = mHalfAnimator.getAnimatedValue();
            if (tmp instanceof Integer) {
                // Example: an animated value of 20 gives 0.4. When half-folded the scale is 0.6,
                // shrinking toward the half-fold size as progress grows; otherwise it is 0.4,
                // growing toward full.
                float percent = ((Integer) tmp).floatValue() / 50.0f;
                Log.debug(TAG, "startAnimation, percent: " + percent);
                applyLayoutScale(FoldScreenUtil.isHalfFoldedState() ? 1.0f - percent : percent);
            }
        }
    };

    @Override
    public void initViews() {
        mSelfVideoView = findViewById(R.id.multiparty_effect_beautify_self_view);
        mSelfVideoView.showSurfaceViewOnTop(true);
        mMyOwnCallViewLayout = findViewById(R.id.effect_beautify_own_call_layout);
        mMyOwnCallContainer = findViewById(R.id.my_own_call_container);
        // Width comes from the screen height size and height from the screen width size, each less
        // the margin dimension doubled. With an 8 px margin on a 2000 by 1000 screen, width is
        // 1984 and height is 984.
        float margin = getResources().getDimension(R.dimen.multiparty_display_margin_8);
        int margins = (int) (margin + margin);
        mVideoViewWidth = UiUtils.getScreenHeightSize(mContext) - margins;
        mVideoViewHeight = UiUtils.getScreenWidthSize(mContext) - margins;
        // 初始化自己的视频窗口的横、竖屏布局
        setLayoutOrientation(mMyOwnCallContainer, AppUtil.isCurrentPortraitMode(mContext));
        ViewGroup.LayoutParams layoutParams = mMyOwnCallContainer.getLayoutParams();
        layoutParams.height = mVideoViewHeight;
        mMyOwnCallContainer.setLayoutParams(layoutParams);
        // Listeners are added on every call, so calling initViews twice registers each listener
        // twice.
        if (mHalfAnimator != null) {
            mHalfAnimator.addListener(mAnimatorListenerAdapter);
            mHalfAnimator.setDuration(HALF_ANIMATION_DURATION);
            mHalfAnimator.addUpdateListener(animatorUpdateListener);
        }
    }

    /**
     * Binds the preview to the own call party from the manager and hides its lock, mic, enlarge
     * and button overlays. The starting size is the small half-fold size only in landscape
     * half-fold on a device that supports it, and full otherwise.
     */
    private void initSelfVideoView() {
        CallParty callPartyNwself = MultiPartyCallManager.getInstance().getMyOwnCall();
        mSelfVideoView.loadAccountInfo(callPartyNwself);
        mSelfVideoView.setRoundCorner(true, true, true, true);
        mSelfVideoView.setLockUnlockView(false, false);
        mSelfVideoView.showOrHideMic(false);
        mSelfVideoView.showOrHideEnlargeShrink(false);
        mSelfVideoView.showOrHideButtonsArea(false);
        setLayoutParams(
                FoldScreenUtil.isLandscapeHalfFold() && FoldScreenUtil.isLandHalfFoldDevice() ? ZERO_PERCENT : FULL_PERCENT);
    }

    /**
     * This scene ignores setup and every call-party event below; only its own preview is shown.
     */
    @Override
    public void setUp() {
    }

    @Override
    public void onNewCallPartiesAdded(List<CallParty> parties) {
    }

    @Override
    public void onCallPartyActive(CallParty party) {
    }

    @Override
    public void onCallPartyAlerting(CallParty party) {
    }

    @Override
    public void onCallPartyDisconnected(CallParty party) {
    }

    @Override
    public void onCallPartyInfoUpdated(CallParty party) {
    }

    @Override
    public void onAllCallPartyInfoUpdated() {
    }

    @Override
    public void onCallPartyCameraOn(CallParty party) {
    }

    @Override
    public void onCallPartyCameraOff(CallParty party) {
    }

    @Override
    public void onCallPartyShareStateChangedInAudio(CallParty party, boolean onShare) {
    }

    @Override
    public void onCallPartyShareStateChangedInVideo(CallParty party, boolean onShare) {
    }

    @Override
    public void onRemoteVideoStart(CallParty party) {

    }

    @Override
    public void onRemoteVideoStatusUpdated(String callId, int status, String reasonCode, String reason) {

    }

    /**
     * 设置美颜场景各个view的监听事件
     *
     * @param listener 控件监听事件
     */
    public void setEffectBeautifyHideListener(MultiPartyCallLayoutClickListener listener) {
        // Tapping the surrounding layout hides the preview first and then tells the owner.
        mMyOwnCallViewLayout.setOnClickListener(v -> {
            mSelfVideoView.setVisibility(View.GONE);
            listener.onEffectBeautifyLayoutClicked();
        });
        // On Android even a null listener marks the container clickable, so taps inside it are
        // consumed there and do not reach the hide path of the outer layout.
        mMyOwnCallContainer.setOnClickListener(null);
    }

    /**
     * Only one dimension changes per orientation; the other keeps the value from the layout.
     */
    private void setLayoutOrientation(View videoView, boolean isPortrait) {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        if (isPortrait) {
            layoutParams.height = mVideoViewHeight;
        } else {
            layoutParams.width = mVideoViewWidth;
        }
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * 设置美颜面板控件的放大或缩小效果
     *
     * @param percent 放大缩小百分比
     */
    private void applyLayoutScale(float percent) {
        setLayoutParams(percent);
    }

    /**
     * An overload taking a fraction, separate from View.setLayoutParams; it resizes only the
     * container. Size is fraction times (full minus half-fold) plus half-fold. With a full width
     * of 1000, half-fold 200 and fraction 0.5, the width is 600; fraction 0 gives 200 and fraction
     * 1 gives 1000.
     */
    private void setLayoutParams(float percent) {
        // Returns early when called before initViews has found the container.
        if (mMyOwnCallContainer == null || mContext == null) {
            return;
        }
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.effect_view_video_size_half_fold);
        float widthTmp = mVideoViewWidth - size;
        float heightTmp = mVideoViewHeight - size;
        int widthProgress = (int) (widthTmp * percent) + size;
        int heightProgress = (int) (heightTmp * percent) + size;
        ViewGroup.LayoutParams params = mMyOwnCallContainer.getLayoutParams();
        // Only margin-capable params are resized, and the top margin is reset to 0 on each change.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.height = heightProgress;
            marginLayoutParams.width = widthProgress;
            marginLayoutParams.topMargin = 0;
            mMyOwnCallContainer.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * 展示自己的视频窗口，设置自己的视频窗口显示配置相关属性
     */
    public void showSelfVideoView() {
        // Re-applies the account info and starting size before showing, so each show uses the
        // current fold state.
        initSelfVideoView();
        mSelfVideoView.setVisibility(View.VISIBLE);
        mSelfVideoView.showSurface();
        // 展示自己的视频界面
        mSelfVideoView.setLocalView();
        Log.info(TAG, "Show self view with own callId");
    }

    /**
     * 隐藏美颜面板中自己的视频窗口相关资源
     */
    public void hideEffectBeautifySelf() {
        mSelfVideoView.setVisibility(View.GONE);
        mSelfVideoView.hideAll();
    }

    @Override
    public void fromExpandToHalfFold() {
        if (mHalfAnimator == null) {
            return;
        }
        // Restarts instead of reversing. cancel fires onAnimationEnd, which snaps to the end size
        // for the current fold state, and start then runs again from 0.
        if (mHalfAnimator.isRunning()) {
            mHalfAnimator.cancel();
        }
        mHalfAnimator.start();
    }

    @Override
    public void fromHalfFoldToExpand() {
        if (mHalfAnimator == null) {
            return;
        }
        // Same steps as fromExpandToHalfFold; the direction comes from the fold state read on
        // every frame.
        if (mHalfAnimator.isRunning()) {
            mHalfAnimator.cancel();
        }
        mHalfAnimator.start();
    }
}
