/*
 * Shows a multi-party video call enlarged: a pager holds one page per call party, page 0 being the
 * user's own video, and a small floating preview of the user's own video appears over the other
 * pages. When this layout is visible, call-party events from the base layout go to the pager
 * adapter, and the preview's visibility is worked out again after each one. Changes to the bottom
 * panel height set the margins of the dots indicator, the preview and the adapter's videos. Fold
 * changes run one shared animator that moves those margins. A weakly held handler delays
 * re-enabling the pager's scroll and carries volume updates to the adapter. initViews must run
 * before enlargeVideo or the panel-height methods, because the pager, indicator and preview are
 * looked up there.
 */
package com.huawei.hicallmanager.multipartycall.view.enlarge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.rankengine.RankEngine;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeInfo;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallBaseLayout;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallLayoutClickListener;
import com.huawei.hicallmanager.statistical.StatisticalMultiPartyCall;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

public class MultiPartyCallEnlargeLayout extends MultiPartyCallBaseLayout implements RankEngine.IVoiceInfoListener {
    /**
     * Delay in milliseconds, passed to sendEmptyMessageDelayed, before paging is allowed again
     * after a page change.
     */
    static final long DISABLE_PAGER_SCROLL_TIME = 500;

    /**
     * Page that holds the user's own video; the floating preview is never asked to show on this
     * page.
     */
    static final int MY_VIDEO_PAGE_INDEX = 0;

    private static final String TAG = "MultiPartyCallEnlargeLayout";

    /**
     * Handler message code for re-enabling pager scroll; it must differ from REFRESH_VOLUME
     * because one handler dispatches both.
     */
    private static final int MSG_ENABLE_PAGER_SCROLL = 100;

    /**
     * Animator duration in milliseconds, so the 50 integer steps play out over 400 ms.
     */
    private static final int HALF_ANIMATION_DURATION = 400;

    /**
     * Top value of the integer animator; the update listener divides by it to get a fraction, so
     * an animated value of 25 gives 0.5.
     */
    private static final int HALF_ANIMATOR_COUNT = 50;

    private static final float FLOAT_ZERO = 0.0f;

    private static final float FULL_PERCENT = 1.0f;

    /**
     * Width and height in pixels of the ImageReader surface that setLocalEmptySurface hands over
     * as the local video target.
     */
    private static final int SURFACE_ONE_PIXEL = 1;

    /**
     * Used as the ImageReader's maximum image count and also as the pager's offscreen page limit
     * (one page kept on each side).
     */
    private static final int SURFACE_IMAGES_ONE = 1;

    /**
     * Handler message code for a volume list that was posted from onVoiceInfoListener.
     */
    private static final int REFRESH_VOLUME = 6;

    private static final int TWO = 2;

    private MultiPartyEnlargeVideoPagerAdapter mMultiPartyEnlargeVideoPagerAdapter;

    private HwDotsPageIndicator mHwDotsPageIndicator;

    private MultiPartyEnlargeVideoHwViewPager mHwViewPager;

    private MultiPartyEnlargeMicroMyView mMicroMyView;

    /**
     * Upper limit on the indicator's bottom margin in portrait, read from a dimension in
     * initViews.
     */
    private float mBottomPanelOneRowHeightPx;

    /**
     * Selected page index; the page listener compares against it so that selecting the same page
     * again does nothing.
     */
    private int mCurrentIndex = MY_VIDEO_PAGE_INDEX;

    /**
     * Bottom margin for the adapter when not half folded: the preview's bottom margin plus its
     * height, worked out in onBottomSheetPanelHeightChanged; it is also one end of the fold
     * animation.
     */
    private int mVideoBottomMargin;

    /**
     * Half of the screen height, used as the adapter's bottom margin while half folded.
     */
    private int mHalfScreenMargin;

    /**
     * Cleared while enlargeVideo sets the page itself, so the page listener ignores that selection
     * and does not lock scrolling.
     */
    private boolean mIsRefreshIndexEnabled = true;

    /**
     * ofInt with one value animates from 0 up to that value, here 0 to 50.
     */
    private final ValueAnimator mHalfAnimator = ValueAnimator.ofInt(HALF_ANIMATOR_COUNT);

    /**
     * Handler created on the constructing thread's looper; it holds this layout only weakly.
     */
    private final LayoutHandler mHandler = new LayoutHandler(this);

    /**
     * Created lazily on first use and then reused for every later call.
     */
    private ImageReader mImageReader;

    /**
     * On dual-display fold devices, sets the final margin when the animation ends, so the last
     * frame's truncated value is not left in place.
     */
    private final AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (FoldScreenUtil.isDoubleDisplayFoldDevice()) {
                mMultiPartyEnlargeVideoPagerAdapter.adjustMarginBottom(FoldScreenUtil.isHalfFoldedState()
                        ? mHalfScreenMargin : mVideoBottomMargin);
            }
            super.onAnimationEnd(animation);
        }
    };

    /**
     * Turns the animated integer into a 0..1 fraction and reads the fold state again on every
     * frame to pick the direction.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            Object animation = mHalfAnimator.getAnimatedValue();
            if (!(animation instanceof Integer)) {
                return;
            }
            float percent = (Integer) animation / (float) HALF_ANIMATOR_COUNT;
            startAnimation(FoldScreenUtil.isHalfFoldedState(), percent);
        }
    };

    /**
     * Each constructor calls inflateLayout after super, so the adapter exists before the child
     * views are inflated.
     */
    public MultiPartyCallEnlargeLayout(@NonNull Context context) {
        super(context);
        inflateLayout();
    }

    public MultiPartyCallEnlargeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public MultiPartyCallEnlargeLayout(@NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public MultiPartyCallEnlargeLayout(@NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    /**
     * A static class keeps no hidden outer reference, and the weak reference lets delayed messages
     * run without keeping a removed layout alive.
     */
    public static class LayoutHandler extends Handler {
        private final WeakReference<MultiPartyCallEnlargeLayout> layoutRef;

        public LayoutHandler(MultiPartyCallEnlargeLayout activity) {
            layoutRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Null once the layout has been collected; the message is then dropped.
            MultiPartyCallEnlargeLayout view = layoutRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == MSG_ENABLE_PAGER_SCROLL) {
                view.mHwViewPager.setScrollable(true);
            } else if (msg.what == REFRESH_VOLUME) {
                view.refreshVolume(msg);
            } else {
                Log.debug(TAG, "msg what is another.");
            }
        }
    }

    /**
     * The adapter is created first so it can be attached to the pager when initViews finds that
     * pager.
     */
    private void inflateLayout() {
        mMultiPartyEnlargeVideoPagerAdapter = new MultiPartyEnlargeVideoPagerAdapter(getContext());
        inflate(getContext(), R.layout.multi_party_in_call_enlarge, this);
    }

    /**
     * Does nothing if called before initViews, because the pager is still null.
     */
    public void setLayoutClickedListener(MultiPartyCallLayoutClickListener listener) {
        if (mHwViewPager != null) {
            mHwViewPager.setMultiPartyCallLayoutClickListener(listener);
        }
    }

    /**
     * initData returns the page index for the given party. Page-listener handling is turned off
     * while the pager moves to that index, and the indicator is bound only after the item is set.
     * The own preview is then added and shown if needed, reset on landscape half fold, and all
     * margins are worked out again for the panel height.
     */
    public void enlargeVideo(CallParty party, float bottomPanelHeight, List<CallParty> callPartyList) {
        mIsRefreshIndexEnabled = false;
        mCurrentIndex = mMultiPartyEnlargeVideoPagerAdapter.initData(party, callPartyList, bottomPanelHeight);
        mHwViewPager.setCurrentItem(mCurrentIndex);
        mHwDotsPageIndicator.setViewPager(mHwViewPager);
        mMultiPartyEnlargeVideoPagerAdapter.notifyDataSetChanged();
        if (mMicroMyView != null) {
            mMicroMyView.addMyView();
        }
        showMicroMyVideo(isNeedShowMyPreview());
        if (FoldScreenUtil.isLandscapeHalfFold()) {
            resetMyViewPosition();
        }
        onBottomSheetPanelHeightChanged(bottomPanelHeight);
        mIsRefreshIndexEnabled = true;
    }

    /**
     * Only acts while visible. Any pending scroll-enable message is dropped, and the adapter is
     * asked to shrink the current page's party, or null if that index has no party.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        Optional<CallParty> optMember = mMultiPartyEnlargeVideoPagerAdapter.getCallPartyItem(mCurrentIndex);
        removeHandleMessage();
        mMultiPartyEnlargeVideoPagerAdapter.multiPartyShrinkVideo(optMember.orElse(null));
        StatisticalMultiPartyCall.reportShrinkMember("backPressed");
    }

    /**
     * Wraps the caller's listener so the preview is hidden and removed before shrinking goes on; a
     * preview left behind would stay on screen after this layout is dismissed.
     */
    public void setMultiPartyEnlargeVideoShrinkListener(MultiPartyEnlargeVideoShrinkListener listener) {
        mMultiPartyEnlargeVideoPagerAdapter.setMultiPartyEnlargeVideoShrinkListener(shrinkControlCall -> {
            showMicroMyVideo(false);
            if (mMicroMyView != null) {
                mMicroMyView.removeMyView();
            }
            listener.multiPartyShrinkVideo(shrinkControlCall);
        });
    }

    /**
     * Sizes the square preview from a width dimension, using the smaller one on a phone in
     * split-window mode. It then attaches the adapter, registers the page listener, sets the
     * scroll direction and sets up the fold animator.
     */
    @Override
    public void initViews() {
        mBottomPanelOneRowHeightPx = getResources().getDimension(R.dimen.meetime_bottom_panel_one_row_height);
        mHalfScreenMargin = UiUtils.getScreenHeightSize(mContext) / TWO;
        mMicroMyView = findViewById(R.id.multiparty_micro_my_view);
        float viewWidth;
        if (isInSmallWindowMode()) {
            viewWidth = getResources().getDimension(R.dimen.multiparty_enlarge_my_video_width_small);
        } else {
            viewWidth = getResources().getDimension(R.dimen.multiparty_enlarge_my_video_width);
        }
        ViewGroup.LayoutParams positionParam = mMicroMyView.getLayoutParams();
        // Height is set from the width dimension too, which makes the preview square.
        positionParam.height = (int) viewWidth;
        positionParam.width = (int) viewWidth;
        mMicroMyView.setLayoutParams(positionParam);

        mHwViewPager = findViewById(R.id.multiparty_enlarge_video_pager);
        mHwViewPager.setOffscreenPageLimit(SURFACE_IMAGES_ONE);
        mHwViewPager.setAdapter(mMultiPartyEnlargeVideoPagerAdapter);
        mHwViewPager.addOnPageChangeListener(new HwViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips re-selection of the current page and any selection made while enlargeVideo
                // is setting the page.
                if (position == mCurrentIndex || !mIsRefreshIndexEnabled) {
                    return;
                }
                mCurrentIndex = position;
                mHwViewPager.setCurrentItem(mCurrentIndex);
                mMultiPartyEnlargeVideoPagerAdapter.onPageSelected(mCurrentIndex, true);
                // Locks paging right after a swipe; the handler unlocks it 500 ms later through
                // MSG_ENABLE_PAGER_SCROLL.
                mHwViewPager.setScrollable(false);
                mHandler.sendEmptyMessageDelayed(MSG_ENABLE_PAGER_SCROLL, DISABLE_PAGER_SCROLL_TIME);
                // Preview visibility depends on the current page, so it is worked out again for
                // the new index.
                showMicroMyVideo(isNeedShowMyPreview());
            }
        });
        mHwDotsPageIndicator = findViewById(R.id.multiparty_enlarge_video_indicator);
        // scroll direction 0 in portrait mode, 1 otherwise
        int layoutDirection = AppUtil.isCurrentPortraitMode(getContext()) ? 0 : 1;
        mHwViewPager.setPageScrollDirection(layoutDirection);
        if (mHalfAnimator != null) {
            mHalfAnimator.addListener(mAnimatorListenerAdapter);
            mHalfAnimator.addUpdateListener(animatorUpdateListener);
            // Listeners and duration are set here rather than at the field so the adapter and
            // margins they read are ready.
            mHalfAnimator.setDuration(HALF_ANIMATION_DURATION);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHwDotsPageIndicator == null || !changed) {
            return;
        }
        if (!AppUtil.isCurrentPortraitMode(getContext())) {
            int indicatorX = (mHwDotsPageIndicator.getWidth() - mHwDotsPageIndicator.getHeight()) / TWO;
            mHwDotsPageIndicator.setX(indicatorX);
        }
    }

    /**
     * Both fold directions restart the same animator; startAnimation picks the direction on each
     * frame from isHalfFoldedState, not from which method started it.
     */
    @Override
    public void fromExpandToHalfFold() {
        toHalfFolded();
    }

    @Override
    public void fromHalfFoldToExpand() {
        fromHalfFolded();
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
    public void onCallPartyCameraOn(CallParty party) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        onCallPartyCameraStateChanged(party, true);
    }

    @Override
    public void onCallPartyCameraOff(CallParty party) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        onCallPartyCameraStateChanged(party, false);
    }

    /**
     * For the user's own call while another page is showing, only the preview's visibility is
     * updated; otherwise the adapter updates the page. Turning the own camera on while the current
     * page is sharing also sends local video to the one-pixel surface.
     */
    @Override
    public void onCallPartyCameraStateChanged(CallParty party, boolean isOpen) {
        if (getVisibility() != View.VISIBLE || party == null) {
            Log.debug(TAG, "current page is not visible or call party is null");
            return;
        }
        Log.info(TAG, "switch camera to open: " + isOpen + " with callId: " + party.getCallId());
        if (CallPartyUtils.isMyOwnCall(party) && mCurrentIndex != MY_VIDEO_PAGE_INDEX) {
            showMicroMyVideo(isNeedShowMyPreview());
        } else {
            mMultiPartyEnlargeVideoPagerAdapter.cameraStateChange(party, isOpen);
        }
        if (CallPartyUtils.isMyOwnCall(party)) {
            setLocalEmptySurface(isOpen);
        }
    }

    @Override
    public void onCallPartyStateChanged(CallParty party, int oldState, int newState) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (oldState == newState) {
            Log.info(TAG, "old state is same with new state, no change");
            return;
        }
        // state 5: member entered, state 7: member left
        switch (newState) {
            case 5:
                Log.info(TAG, "new member with callId: " + party.getCallId() + " entered");
                mMultiPartyEnlargeVideoPagerAdapter.addNewCallParty(party);
                break;
            case 7:
                Log.info(TAG, "member with callId: " + party.getCallId() + " leaved");
                // removeCallMemberFromPager also checks that the party's own status is the leaving
                // value before removing the page.
                removeCallMemberFromPager(party);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallPartyShareStateChangedInAudio(CallParty party, boolean isSharing) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        mMultiPartyEnlargeVideoPagerAdapter.shareStateChangeInAudio(party, isSharing);
        if (mMultiPartyEnlargeVideoPagerAdapter.isCurrentCallParty(party)) {
            showMicroMyVideo(isNeedShowMyPreview());
        }
    }

    @Override
    public void onCallPartyShareStateChangedInVideo(CallParty party, boolean isSharing) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        mMultiPartyEnlargeVideoPagerAdapter.shareStateChangeInVideo(party, isSharing);
        if (mMultiPartyEnlargeVideoPagerAdapter.isCurrentCallParty(party)) {
            showMicroMyVideo(isNeedShowMyPreview());
        }
    }

    /**
     * Maps the adapter's current member to the manager's party with the same call id. The result
     * is empty if the adapter has no current member, or if that lookup returns null, because
     * Optional.map turns a null result into empty.
     */
    public Optional<CallParty> getCurrentDisplayMember() {
        return mMultiPartyEnlargeVideoPagerAdapter.getCurrentMember().map(
                connection -> MultiPartyCallManager.getInstance().getCallPartyById(connection.getCallId()));
    }

    @Override
    public void setUp() {
    }

    @Override
    public void onNewCallPartiesAdded(List<CallParty> newCallPartyList) {
    }

    @Override
    public void onRemoteVideoStart(CallParty party) {
        if (mMultiPartyEnlargeVideoPagerAdapter != null) {
            mMultiPartyEnlargeVideoPagerAdapter.onRemoteVideoStart(party);
        }
    }

    @Override
    public void onCallPartyInfoUpdated(CallParty callParty) {
    }

    @Override
    public void onAllCallPartyInfoUpdated() {
    }

    @Override
    public void onRemoteVideoStatusUpdated(String remoteCallId, int cameraId, String cameraIdStr,
            String facing) {
        if (mMultiPartyEnlargeVideoPagerAdapter != null) {
            mMultiPartyEnlargeVideoPagerAdapter.onRemoteVideoStatusUpdated(remoteCallId, cameraId,
                    cameraIdStr, facing);
        }
    }

    /**
     * Hides the preview only when this layout itself is hidden; visibility changes of child views
     * are ignored.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility != View.VISIBLE) {
            showMicroMyVideo(false);
        }
    }

    /**
     * Brings the preview and pages back after resume: the preview is shown again, the adapter
     * resets its page data, the current page is selected again with false instead of the true used
     * after a swipe, and the half-fold margin is applied if needed.
     */
    public void onResume() {
        showMicroMyVideo(isNeedShowMyPreview());
        mMultiPartyEnlargeVideoPagerAdapter.resetUnmatchedPageData();
        mMultiPartyEnlargeVideoPagerAdapter.onPageSelected(mCurrentIndex, false);
        if (FoldScreenUtil.isHalfFoldedState()) {
            mMultiPartyEnlargeVideoPagerAdapter.adjustMarginBottom(mHalfScreenMargin);
        }
    }

    /**
     * Adjust Layout position when bottom sheet panel height changed.
     *
     * @param panelHeight Current panel height.
     */
    public void onBottomSheetPanelHeightChanged(float panelHeight) {
        // Needs initViews to have run, because the indicator is used below without a null check.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (mMicroMyView == null) {
            return;
        }
        boolean isCurrentPortraitMode = AppUtil.isCurrentPortraitMode(getContext());
        float newBottomMargin = 0f;
        float indicatorBottomMargin = getResources().getDimension(R.dimen.multiparty_enlarge_indicator_bottom_margin);
        float queueIndicatorHeight = getResources().getDimension(R.dimen.multi_call_member_queue_page_indicator_height);
        float microMyViewHeight = 0f;

        ViewGroup.LayoutParams indicatorPositionParam = mHwDotsPageIndicator.getLayoutParams();
        ViewGroup.LayoutParams microMyViewPostionParam = mMicroMyView.getLayoutParams();
        if (microMyViewPostionParam instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) microMyViewPostionParam;
            if (isCurrentPortraitMode && indicatorPositionParam instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams indicatorMarginLayoutParams =
                        (ViewGroup.MarginLayoutParams) indicatorPositionParam;
                // The indicator margin is clamped between the indicator dimension and the one-row
                // height. With 24 and 180: a panel height of 10 gives 24, 120 gives 120, and 400
                // gives 180.
                newBottomMargin = panelHeight < indicatorBottomMargin
                        ? indicatorBottomMargin : Math.min(panelHeight, mBottomPanelOneRowHeightPx);
                indicatorMarginLayoutParams.bottomMargin = (int) newBottomMargin;
                if (FoldScreenUtil.isFoldScreenExpand() && !UiUtils.isInMultiWindowMode(mContext)) {
                    setFoldScreenMyViewPositions(marginLayoutParams, isCurrentPortraitMode, newBottomMargin, panelHeight);
                } else {
                    // Outside the expanded fold screen, the preview sits just above the queue
                    // indicator.
                    marginLayoutParams.bottomMargin = (int) (newBottomMargin + queueIndicatorHeight);
                }
                // Remembers the preview's bottom margin so the video margin below can add the
                // preview's height to it.
                microMyViewHeight = marginLayoutParams.bottomMargin;
                mHwDotsPageIndicator.requestLayout();
                mMultiPartyEnlargeVideoPagerAdapter.setDotsLayoutBottomMargin(indicatorMarginLayoutParams.bottomMargin);
            }
            // Landscape on an expanded fold screen uses fixed preview margins that do not depend
            // on the panel height.
            if (!isCurrentPortraitMode && FoldScreenUtil.isFoldScreenExpand()) {
                setMicroMyViewPositions(marginLayoutParams, queueIndicatorHeight);
            }
        }
        // microMyViewHeight stays 0 if the params are not margin params, and then the video margin
        // is just the preview's height.
        if (isCurrentPortraitMode && microMyViewPostionParam.height > 0) {
            mVideoBottomMargin = (int) (microMyViewHeight + microMyViewPostionParam.height);
            // While the fold animator runs it sets the adapter's margin itself, and its end
            // listener applies the final value.
            if (!mHalfAnimator.isRunning()) {
                mMultiPartyEnlargeVideoPagerAdapter.adjustMarginBottom(FoldScreenUtil.isHalfFoldedState()
                        ? mHalfScreenMargin : mVideoBottomMargin);
            }
        }
    }

    /**
     * The available height is the screen height minus the navigation bar, the new bottom margin,
     * two display margins and the safe margin. A short panel puts the preview a fixed distance
     * from the right. Otherwise the right margin is half of the screen width minus the available
     * height, less the display margin, plus the offset. For example, width 2000 and available
     * height 1200 give 400 - 8 + offset.
     */
    private void setFoldScreenMyViewPositions(ViewGroup.MarginLayoutParams marginLayoutParams,
            boolean isCurrentPortraitMode,
            float newBottomMargin,
            float panelHeight) {
        float indicatorBottomMargin = getResources().getDimension(R.dimen.multiparty_enlarge_indicator_bottom_margin);
        float queueIndicatorHeight = getResources().getDimension(R.dimen.multi_call_member_queue_page_indicator_height);
        float displayMargin = getContext().getResources().getDimension(R.dimen.multiparty_display_margin_8);
        int currentScreenWidth = UiUtils.getScreenWidthSize(mContext);
        float safeMargin = getResources().getDimension(R.dimen.multi_call_video_view_safe_margin);
        float microMyViewOffset = getResources().getDimension(R.dimen.multi_micro_view_offset);
        int currentNavigationBar = AppUtils.getNavigationHeight(mContext, isCurrentPortraitMode);
        float currentScreenHeight = UiUtils.getScreenHeightSize(mContext)
                - currentNavigationBar - (int) newBottomMargin - (int) displayMargin * TWO - safeMargin;
        if (panelHeight < indicatorBottomMargin) {
            marginLayoutParams.rightMargin = (int) microMyViewOffset + (int) displayMargin;
        } else {
            marginLayoutParams.rightMargin = (currentScreenWidth - (int) currentScreenHeight) / TWO
                    - (int) displayMargin + (int) microMyViewOffset;
        }
        // Lifts the preview above the indicator margin, the queue indicator, the display margin
        // and the offset.
        marginLayoutParams.bottomMargin = (int) (newBottomMargin + queueIndicatorHeight
                + ((int) displayMargin + (int) microMyViewOffset));
    }

    /**
     * Clears the queue indicator's height plus the display margin and offset on the right, and
     * keeps only the offset at the bottom.
     */
    private void setMicroMyViewPositions(ViewGroup.MarginLayoutParams marginLayoutParams,
            float queueIndicatorHeight) {
        float displayMargin = getContext().getResources().getDimension(R.dimen.multiparty_display_margin_8);
        float microMyViewOffset = getResources().getDimension(R.dimen.multi_micro_view_offset);
        marginLayoutParams.rightMargin = (int) queueIndicatorHeight
                + (int) displayMargin + (int) microMyViewOffset;
        marginLayoutParams.bottomMargin = (int) microMyViewOffset;
    }

    /**
     * True only when visible, not on the user's own page, with the user's video on, and when the
     * current page is not sharing.
     */
    private boolean isNeedShowMyPreview() {
        return getVisibility() == View.VISIBLE
                && mCurrentIndex != MY_VIDEO_PAGE_INDEX
                && isMyVideoOn()
                && !mMultiPartyEnlargeVideoPagerAdapter.getIsSharing(mCurrentIndex);
    }

    private void showMicroMyVideo(boolean isNeedShow) {
        if (mMicroMyView == null) {
            Log.error(TAG, "my video view is null for showing");
            return;
        }
        mMicroMyView.showMyView(isNeedShow);
    }

    /**
     * Acts only when the current page is sharing and the camera was turned on. It hands the
     * manager a 1x1 YUV surface from the reused ImageReader as the local video target.
     */
    private void setLocalEmptySurface(boolean isOpen) {
        if (!mMultiPartyEnlargeVideoPagerAdapter.getIsSharing(mCurrentIndex) || !isOpen) {
            return;
        }
        if (mImageReader == null) {
            mImageReader = ImageReader.newInstance(SURFACE_ONE_PIXEL, SURFACE_ONE_PIXEL,
                    ImageFormat.YUV_420_888, SURFACE_IMAGES_ONE);
        }
        MultiPartyCallManager.getInstance().setLocalVideo(mImageReader.getSurface());
        Log.debug(TAG, "onCallPartyCameraStateChanged IsSharing isCameraOn");
    }

    private boolean isMyVideoOn() {
        CallParty myOwnCall = MultiPartyCallManager.getInstance().getMyOwnCall();
        return CallPartyUtils.isVideoOn(myOwnCall);
    }

    private void removeCallMemberFromPager(CallParty party) {
        // Acts only when the party's status is the leaving value. onCallDisconnected returns a
        // page index to move to, or -1 if the pager needs no update.
        if (party == null || !isCallDisconnected(party)) {
            return;
        }
        Log.debug(TAG, "remove from view pager callId: " + party.getCallId());
        int index = mMultiPartyEnlargeVideoPagerAdapter.onCallDisconnected(party);
        if (index != -1) {
            mHwViewPager.setCurrentItem(index);
            mMultiPartyEnlargeVideoPagerAdapter.notifyDataSetChanged();
        }
    }

    private boolean isCallDisconnected(CallParty party) {
        // A null party counts as disconnected; 7 is the same value the state switch treats as a
        // member leaving.
        return party == null || party.getCallPartyInfo().getCallStatus() == 7;
    }

    /**
     * Cancels a running animation so that every fold change restarts from value 0.
     */
    private void fromHalfFolded() {
        if (mHalfAnimator == null) {
            return;
        }
        if (mHalfAnimator.isRunning()) {
            mHalfAnimator.cancel();
        }
        mHalfAnimator.start();
    }

    private void toHalfFolded() {
        if (mHalfAnimator == null) {
            return;
        }
        if (mHalfAnimator.isRunning()) {
            mHalfAnimator.cancel();
        }
        mHalfAnimator.start();
    }

    /**
     * The boolean carries isHalfFoldedState. On dual-display devices with true, the margin goes
     * from mVideoBottomMargin to mHalfScreenMargin: 300 and 1000 at 0.5 give 650. With false it
     * goes the other way, 1000 - 700 * 0.5 = 650, ending at 300. Land half-fold devices get the
     * fraction, or its reverse, for both the pages and the preview.
     */
    private void startAnimation(boolean isFromHalfFolded, float percent) {
        if (FoldScreenUtil.isDoubleDisplayFoldDevice()) {
            int result;
            if (isFromHalfFolded) {
                result = (int) ((mHalfScreenMargin - mVideoBottomMargin) * percent + mVideoBottomMargin);
            } else {
                result = (int) (mHalfScreenMargin - (mHalfScreenMargin - mVideoBottomMargin) * percent);
            }
            mMultiPartyEnlargeVideoPagerAdapter.adjustMarginBottom(result);
        } else if (FoldScreenUtil.isLandHalfFoldDevice()) {
            if (isFromHalfFolded) {
                mMultiPartyEnlargeVideoPagerAdapter.halfFoldAnimation(percent);
            } else {
                mMultiPartyEnlargeVideoPagerAdapter.halfFoldAnimation(FULL_PERCENT - percent);
            }
            // The same fraction, reversed when not half folded, so the preview moves in step with
            // the adapter's half-fold animation.
            percent = isFromHalfFolded ? percent : FULL_PERCENT - percent;
            startMicroMyViewAnimation(percent);
        }
    }

    /**
     * Fraction 0 puts the preview at the offset from the bottom with the full right margin;
     * fraction 1 lifts it by the big video size minus the half-view video size and sets its right
     * margin to 0. With offset 16, big 900 and half size 300, 0.5 gives a bottom margin of 16 +
     * 292 = 308.
     */
    private void startMicroMyViewAnimation(float percent) {
        if (mMicroMyView == null) {
            return;
        }
        ViewGroup.LayoutParams microMyViewPostionParam = mMicroMyView.getLayoutParams();
        float queueIndicatorHeight = getResources().getDimension(R.dimen.multi_call_member_queue_page_indicator_height);
        float microMyViewOffset = getResources().getDimension(R.dimen.multi_micro_view_offset);
        float startRightMargin = queueIndicatorHeight + getContext().getResources().getDimension(R.dimen.multiparty_display_margin_8)
                + microMyViewOffset;
        float myViewHeight = mMultiPartyEnlargeVideoPagerAdapter.getBigVideoViewSize();
        float endBottomMargin = microMyViewOffset;
        float startBottomMargin = myViewHeight - getContext().getResources().getDimensionPixelSize(R.dimen.multi_call_enlarge_half_view_video_size);
        if (microMyViewPostionParam instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams microMyViewMarLp = (ViewGroup.MarginLayoutParams) microMyViewPostionParam;
            microMyViewMarLp.bottomMargin = (int) endBottomMargin + (int) ((startBottomMargin - endBottomMargin) * percent);
            microMyViewMarLp.rightMargin = (int) (startRightMargin * (FULL_PERCENT - percent));
            mMicroMyView.setLayoutParams(microMyViewMarLp);
        }
    }

    /**
     * Puts the preview at its end position without animating: the bottom margin is the display
     * margin plus (big video size - half-view size - display margin), and the right margin is 0.
     */
    private void resetMyViewPosition() {
        if (mMicroMyView == null) {
            return;
        }
        float microMyViewOffset = getContext().getResources().getDimension(R.dimen.multiparty_display_margin_8);
        float endBottomMargin = microMyViewOffset;
        float myViewHeight = mMultiPartyEnlargeVideoPagerAdapter.getBigVideoViewSize();
        float startBottomMargin = myViewHeight - getContext().getResources()
                .getDimensionPixelSize(R.dimen.multi_call_enlarge_half_view_video_size) - microMyViewOffset;
        ViewGroup.LayoutParams microMyViewPositionParam = mMicroMyView.getLayoutParams();
        if (microMyViewPositionParam instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams microMyViewMarLp = (ViewGroup.MarginLayoutParams) microMyViewPositionParam;
            microMyViewMarLp.bottomMargin = (int) endBottomMargin + (int) startBottomMargin;
            microMyViewMarLp.rightMargin = 0;
            mMicroMyView.setLayoutParams(microMyViewMarLp);
        }
    }

    /**
     * Split-window mode counts as a small window only on phones.
     */
    private boolean isInSmallWindowMode() {
        return DeviceUtils.isMobile()
                && UiUtils.isInSplitWindowMode(getContext());
    }

    /**
     * Removes only the scroll-enable message; queued volume messages are kept.
     */
    private void removeHandleMessage() {
        mHandler.removeMessages(MSG_ENABLE_PAGER_SCROLL);
    }

    /**
     * Posts the volume list to the handler, so the adapter is updated on the handler's thread and
     * not on the caller's.
     */
    @Override
    public void onVoiceInfoListener(List<VolumeInfo> volumeInfo) {
        Message message = Message.obtain();
        message.what = REFRESH_VOLUME;
        message.obj = volumeInfo;
        mHandler.sendMessage(message);
    }

    /**
     * The cast is unchecked past the List test. Null or empty lists are dropped, so the adapter
     * only sees non-empty volume data.
     */
    private void refreshVolume(Message msg) {
        Log.debug(TAG, "refreshVolume notify setSpeak");
        if (!(msg.obj instanceof List<?>)) {
            return;
        }
        List<VolumeInfo> volumeInfo = (List<VolumeInfo>) msg.obj;
        if (volumeInfo != null && volumeInfo.size() > 0) {
            mMultiPartyEnlargeVideoPagerAdapter.onVoiceInfoChange(volumeInfo);
        }
    }
}
