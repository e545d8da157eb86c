/*
 * Sizes and places an audio emoji preview inside a ConstraintLayout, and shows the emoji items
 * that CallEmojiPresenter passes to it. When the view is created, the preview gets a landscape or
 * portrait size first. Its top margin is then set for either the half-folded or the full-display
 * position. When the presenter reports a fold change, a 400 ms ValueAnimator drives a progress
 * value that moves the margin between those two positions. Presenter calls are run on the
 * activity's UI thread, and the preview is hidden when the fragment is hidden or destroyed.
 */
package com.huawei.hicallmanager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.view.AudioEmojiPreview;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;

import java.util.Optional;

public class CallEmojiFragment extends BaseFragment<CallEmojiPresenter, CallEmojiPresenter.CallEmojiUi>
        implements CallEmojiPresenter.CallEmojiUi {
    private static final String TAG = "CallEmojiFragment";
    private static final float FULL_PERCENT = 1.0f;
    private static final int HALF_ANIMATION_DURATION = 400;
    private static final int HALF_ANIMATOR_COUNT = 50;

    /**
     * Animates toward the single end value 50, so the animated value divided by 50 gives a
     * progress fraction that climbs to 1 over each run.
     */
    private final ValueAnimator mHalfAnimator = ValueAnimator.ofInt(HALF_ANIMATOR_COUNT);

    private AudioEmojiPreview mAudioEmojiPreview;

    @Override
    public CallEmojiPresenter.CallEmojiUi getUi() {
        return this;
    }

    @Override
    public CallEmojiPresenter createPresenter() {
        return new CallEmojiPresenter();
    }

    /**
     * Progress runs forward when the device is now half-folded and backward otherwise, so the
     * margin always moves toward the current state's position. For example, an animated value of
     * 40 gives 0.8 when folding and 1 - 0.8 = 0.2 when unfolding.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = animation -> {
        Object object = mHalfAnimator.getAnimatedValue();
        if (object instanceof Integer) {
            float progress = ((Integer) object).floatValue() / (float) HALF_ANIMATOR_COUNT;
            if (!FoldScreenUtil.isHalfFoldedState()) {
                progress = FULL_PERCENT - progress;
            }
            onHalfFoldedStateChanged(progress);
        }
    };

    /**
     * Percentage 0 gives the full-display margin, with the preview centred at 40% of the screen
     * height. Percentage 1 gives the half-display margin at 25%. This reads the preview's current
     * layout height, so the preview must already be set and sized. Example: height 2000, preview
     * 400, status bar 100 give 700 and 400, so 0.5 yields 700 + (-300 × 0.5) = 550.
     */
    private void onHalfFoldedStateChanged(float percentage) {
        Log.info(TAG, "onHalfFoldedStateChanged percent:" + percentage);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            Log.error(TAG, "activity is null.");
            return;
        }

        // Only ConstraintLayout params are changed here; other layout params leave the preview
        // where it is.
        if (!(mAudioEmojiPreview.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mAudioEmojiPreview.getLayoutParams();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int statusBarHeight = UiUtils.getStatusBarHeight(getContext());

        // From the top of the screen to the upper margin [FULL DISPLAY]
        int topMargin = (int) (dm.heightPixels * 0.4f - mAudioEmojiPreview.getLayoutParams().height / 2f + statusBarHeight);

        // From the top of the screen to the upper margin [HALF DISPLAY]
        int halfScreenTopMargin = (int) (dm.heightPixels * 0.25f - mAudioEmojiPreview.getLayoutParams().height / 2f + statusBarHeight);

        params.topMargin = topMargin + (int) ((halfScreenTopMargin - topMargin) * percentage);
        mAudioEmojiPreview.setLayoutParams(params);
    }

    /**
     * Sets the top margin for the unfolded state, using the dimension resource rather than the
     * current layout height. On a landscape phone the preview sits at the top: 0 in split-window
     * mode, otherwise just below the status bar.
     */
    private void setAudioEmojiPreviewLayoutParams() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Log.error(TAG, "activity is null.");
            return;
        }

        if (!(mAudioEmojiPreview.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mAudioEmojiPreview.getLayoutParams();

        int statusBarHeight = UiUtils.getStatusBarHeight(getContext());
        if (DeviceUtils.isMobileLandscape(activity)) {
            params.topMargin = UiUtils.isInSplitWindowMode(getContext()) ? 0 : statusBarHeight;
        } else {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int audioEmojiSize = getResources().getDimensionPixelSize(R.dimen.audio_emoji_preview_size);
            // In multi-window mode the status bar is subtracted before taking 40%, while in full
            // screen it is added after. For height 2000, status bar 100 and size 400, that gives
            // 1900 × 0.4 - 200 = 560 versus 800 - 200 + 100 = 700.
            if (UiUtils.isInMultiWindowMode(activity)) {
                params.topMargin = (int) ((dm.heightPixels - statusBarHeight) * 0.4f - audioEmojiSize / 2f);
            } else {
                params.topMargin = (int) (dm.heightPixels * 0.4f - audioEmojiSize / 2f + statusBarHeight);
            }
        }

        mAudioEmojiPreview.setLayoutParams(params);
    }

    /**
     * Makes the preview square, using the landscape dimension on a landscape phone. It must run
     * before any margin calculation, because onHalfFoldedStateChanged reads this height.
     */
    private void setAudioEmojiPreviewSize() {
        if (mAudioEmojiPreview.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mAudioEmojiPreview.getLayoutParams();
            if (DeviceUtils.isMobileLandscape(getActivity())) {
                params.width = getResources()
                        .getDimensionPixelSize(R.dimen.audio_emoji_preview_land_size);
                params.height = getResources()
                        .getDimensionPixelSize(R.dimen.audio_emoji_preview_land_size);
            } else {
                params.width = getResources().getDimensionPixelSize(R.dimen.audio_emoji_preview_size);
                params.height = getResources().getDimensionPixelSize(R.dimen.audio_emoji_preview_size);
            }
            mAudioEmojiPreview.setLayoutParams(params);
        }
    }

    private void startAnimation() {
        Log.debug(TAG, "startAnimation");
        if (mHalfAnimator == null) {
            return;
        }

        // Cancelling first makes each fold event restart the sweep from the beginning instead of
        // being ignored while a run is in progress.
        if (mHalfAnimator.isRunning()) {
            mHalfAnimator.cancel();
        }
        mHalfAnimator.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.info(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.call_emoji_fragment, container, false);
        mAudioEmojiPreview = view.findViewById(R.id.audio_emoji_preview);

        // init mHalfAnimator
        if (mHalfAnimator != null) {
            // The listener and duration are set up here, before any fold change can start the
            // animator.
            mHalfAnimator.addUpdateListener(animatorUpdateListener);
            mHalfAnimator.setDuration(HALF_ANIMATION_DURATION);
        }

        setAudioEmojiPreviewSize();
        // The first placement jumps straight to the half-display position without animating.
        if (FoldScreenUtil.isHalfFoldedState()) {
            onHalfFoldedStateChanged(1.0f);
        } else {
            setAudioEmojiPreviewLayoutParams();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any emoji still on screen when the fragment is destroyed.
        Optional.ofNullable(mAudioEmojiPreview).ifPresent(AudioEmojiPreview::hide);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Optional.ofNullable(mAudioEmojiPreview).ifPresent(AudioEmojiPreview::hide);
        }
    }

    @Override
    public void processHalfFoldStateChange() {
        // Does nothing when the fragment has no activity. Otherwise the restart is posted to the
        // UI thread, because it changes view layout.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> startAnimation()));
    }

    @Override
    public void showEmojiView(AudioEmojiItemBean picInfo) {
        // The display call is also run on the UI thread, and is skipped when there is no activity
        // or no preview view yet.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> Optional
                .ofNullable(mAudioEmojiPreview)
                .ifPresent(emojiPreview -> emojiPreview.display(picInfo))));
    }
}
