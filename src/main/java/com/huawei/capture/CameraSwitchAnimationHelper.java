/*
 * Gives the camera-switch transition its look: it snapshots the live camera preview, blurs it, and
 * animates a blurred overlay and a switch icon ring through a two-phase flip. refreshBlurView
 * copies the CameraView's pixels on a short-lived background thread, blurs them and hands the
 * result to a BlurDrawableStatusListenerImpl. The listener stores the result as the front or back
 * drawable and, for the animateFlip* entry points, posts animateFlipStart to the UI thread. When
 * the first phase ends it chains animateFlipEnd with the opposite side's drawable. The setters
 * must run before any of this, and each stored drawable is written through to the optional shared
 * holder.
 */
package com.huawei.capture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.capture.opengl.widget.CameraView;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.utils.CommonUtils;

import org.jetbrains.annotations.NotNull;

public class CameraSwitchAnimationHelper {
    /**
     * Handed to GlideBlurTransformation's constructor when each captured frame is blurred.
     */
    private static final int SAMPLING_VAL = 5;

    private static final int ANGLE_0 = 0;

    private static final int ANGLE_80 = 80;

    /**
     * ANGLE_180 and ANGLE_100 form the right-to-left first-phase rotationY range (180 to 100), and
     * ANGLE_260 to ANGLE_180 forms the right-to-left second phase.
     */
    private static final int ANGLE_180 = 180;

    private static final int ANGLE_260 = 260;

    private static final int ANGLE_360 = 360;

    private static final int ANGLE_100 = 100;

    /**
     * The left-to-right second phase runs from 280 to 360, so it resumes at 280 rather than the
     * first phase's end of 80, and the near edge-on span between them is never drawn.
     */
    private static final int ANGLE_280 = 280;

    private static final int DURATION_50 = 50;

    private static final int DURATION_300 = 300;

    private static final int DURATION_200 = 200;

    private static final int START_DELAY_100 = 100;

    /**
     * Pause after the second phase ends before the overlay and camera background are hidden.
     */
    private static final int DELAY_MILLIS_200 = 200;

    private static final int DELAY_50 = 50;

    /**
     * Wait before prepareBlurView captures a frame.
     */
    private static final int DELAY_MILLIS = 1500;

    private Context mContext;

    private ImageView switchIconRing;

    private ImageView blurImageView;

    private ImageView cameraBackgroundView;

    /**
     * Snapshot used when flipping front to back. getPreferredBlurDrawable falls back to
     * backBlurDrawable when this one is null, so one captured side can serve both directions.
     */
    private Drawable frontBlurDrawable;

    private Drawable backBlurDrawable;

    private LinearLayout adjustviewParent;

    /**
     * Optional external store. Setters write both drawables through to it, and null local
     * drawables are filled from it lazily; a local value is never replaced by a read from it.
     */
    private SharedBlurDrawableHolder sharedBlurDrawableHolder;

    /**
     * 获取气泡的blur背景图
     */
    public void prepareBlurView(CameraView view, final Activity activity, boolean isFrontToBack) {

        // The blur view is also the handler for the delayed capture, so nothing can be scheduled
        // without it.
        if (this.blurImageView == null) {
            return;
        }
        // Holder values fill only missing slots, so a snapshot already captured by this helper
        // wins.
        if (this.sharedBlurDrawableHolder != null) {
            if (this.frontBlurDrawable == null) {
                this.frontBlurDrawable = this.sharedBlurDrawableHolder.getSharedBlurDrawable(true);
            }
            if (this.backBlurDrawable == null) {
                this.backBlurDrawable = this.sharedBlurDrawableHolder.getSharedBlurDrawable(false);
            }
        }

        final CameraView cameraView = view;
        final boolean isFrontToBack1 = isFrontToBack;
        // The delayed capture only refreshes and shares the stored drawables; it passes
        // isTriggerAnimation false, so no flip animation starts from here.
        this.blurImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshBlurViewAndShare(cameraView, activity, isFrontToBack1);
            }
        }, DELAY_MILLIS);
    }

    /**
     * Fills the missing drawables from the holder without capturing a frame. It does nothing when
     * no holder is set.
     */
    public void prepareBlurViewBySharedDrawable() {
        if (this.sharedBlurDrawableHolder == null) {
            return;
        }
        if (this.backBlurDrawable == null) {
            this.backBlurDrawable = this.sharedBlurDrawableHolder.getSharedBlurDrawable(false);
        }
        if (this.frontBlurDrawable == null) {
            this.frontBlurDrawable = this.sharedBlurDrawableHolder.getSharedBlurDrawable(true);
        }
    }

    /**
     * showBlurViewForFixedTime returns early unless both of these are set.
     */
    public void setBlurImageView(ImageView blurImageView, LinearLayout adjustviewParent) {
        this.blurImageView = blurImageView;
        this.adjustviewParent = adjustviewParent;
    }

    public void setCameraBackgroundView(ImageView cameraBackgroundView) {
        this.cameraBackgroundView = cameraBackgroundView;
    }

    public void setSharedBlurDrawableHolder(SharedBlurDrawableHolder sharedBlurDrawableHolder) {
        this.sharedBlurDrawableHolder = sharedBlurDrawableHolder;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setSwitchImage(ImageView switchIconRing) {
        this.switchIconRing = switchIconRing;
    }

    /**
     * Shows a stored snapshot for time milliseconds without animating it. Nothing is shown if
     * neither side has a drawable.
     */
    public void showBlurViewForFixedTime(int time, boolean isFrontToBack, Activity activity) {
        if (this.blurImageView == null || this.adjustviewParent == null) {
            return;
        }

        Drawable drawable = getPreferredBlurDrawable(isFrontToBack);
        if (drawable == null) {
            return;
        }

        blurImageView.setImageDrawable(drawable);

        // In multi-window mode the blur is stretched to fill the view; otherwise FIT_CENTER keeps
        // its aspect ratio.
        if (UiUtils.isInMultiWindowMode(activity)) {
            blurImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            blurImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        blurImageView.setVisibility(View.VISIBLE);
        adjustviewParent.invalidate();
        // Hidden with GONE here, whereas the flip animation hides the overlay with INVISIBLE.
        blurImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                blurImageView.setVisibility(View.GONE);
            }
        }, time);
    }

    // 从正面翻到后面
    public void animateFlipFrontToBack(CameraView view, FragmentActivity activity) {

        // The flip starts only after a successful pixel copy. An invalid surface or a failed copy
        // means no animation runs and the stored drawables stay as they were.
        refreshBlurViewAndStartAnimation(view, activity, true);
    }

    // 从后面翻到正面
    public void animateFlipBackToFront(CameraView view, Activity activity) {
        refreshBlurViewAndStartAnimation(view, activity, false);
    }

    /**
     * Also writes the drawable into the shared holder under the front slot, replacing what it
     * held.
     */
    public void setFrontBlurDrawable(Drawable frontBlurDrawable) {
        this.frontBlurDrawable = frontBlurDrawable;
        if (this.sharedBlurDrawableHolder != null) {
            this.sharedBlurDrawableHolder.setSharedBlurDrawable(true, frontBlurDrawable);
        }
    }

    public void setBackBlurDrawable(Drawable backBlurDrawable) {
        this.backBlurDrawable = backBlurDrawable;
        if (this.sharedBlurDrawableHolder != null) {
            this.sharedBlurDrawableHolder.setSharedBlurDrawable(false, backBlurDrawable);
        }
    }

    /**
     * Returns the requested side, filling it from the holder first, and otherwise the other side.
     * Example: isFrontToBack is true, frontBlurDrawable is null, the holder also yields null, and
     * backBlurDrawable is set, so backBlurDrawable is returned. The result is null only when both
     * sides are unavailable.
     */
    private Drawable getPreferredBlurDrawable(boolean isFrontToBack) {
        if (isFrontToBack) {
            if (this.frontBlurDrawable == null && this.sharedBlurDrawableHolder != null) {
                this.frontBlurDrawable = sharedBlurDrawableHolder.getSharedBlurDrawable(true);
            }

            if (this.frontBlurDrawable != null) {
                return this.frontBlurDrawable;
            } else {
                return this.backBlurDrawable;
            }
        } else {
            if (this.backBlurDrawable == null && this.sharedBlurDrawableHolder != null) {
                this.backBlurDrawable = this.sharedBlurDrawableHolder.getSharedBlurDrawable(false);
            }

            if (this.backBlurDrawable != null) {
                return this.backBlurDrawable;
            } else {
                return this.frontBlurDrawable;
            }
        }
    }

    /**
     * Each check guards the next call in the chain. A hidden view or a surface not yet created
     * makes refreshBlurView return without capturing.
     */
    private boolean isSurfaceValid(CameraView view) {
        return view != null && view.getVisibility() == View.VISIBLE
                && view.getHolder() != null && view.getHolder().getSurface() != null
                && view.getHolder().getSurface().isValid();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void refreshBlurView(final CameraView view, final Activity activity,
                                 BlurDrawableStatusListener blurDrawableStatusListener) {
        if (!isSurfaceValid(view)) {
            return;
        }

        // The bitmap is sized to the view's current width and height, so the snapshot matches the
        // on-screen preview one pixel to one.
        Bitmap tempBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // A dedicated thread receives the PixelCopy callback, so the blur runs off the UI thread.
        // Every callback path ends with quitSafely: success with an activity, success without one,
        // and failure.
        HandlerThread pixelCopyThread = new HandlerThread("PixelCopier");
        pixelCopyThread.start();
        PixelCopy.request(view, tempBitmap, (ret) -> {
            if (ret == PixelCopy.SUCCESS) {
                // The blur is computed on the PixelCopier thread.
                Bitmap blurBitmap = new GlideBlurTransformation(SAMPLING_VAL).transform(tempBitmap);
                if (activity == null) {
                    pixelCopyThread.quitSafely();
                    return;
                }
                // The listener runs on the background thread, which is why
                // BlurDrawableStatusListenerImpl posts its animation through runOnUiThread.
                blurDrawableStatusListener.onBlurDrawablePrepared(new BitmapDrawable(activity.getResources(),
                        blurBitmap), activity);
            }
            pixelCopyThread.quitSafely();
        }, new Handler(pixelCopyThread.getLooper()));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void refreshBlurViewAndStartAnimation(CameraView view, Activity activity, boolean isFrontToBack) {
        // Passing true makes the listener start the flip once the drawable is stored.
        refreshBlurView(view, activity, new BlurDrawableStatusListenerImpl(isFrontToBack, true, this));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void refreshBlurViewAndShare(CameraView view, Activity activity, boolean isFrontToBack) {
        // Passing false makes the listener only store and share the drawable.
        refreshBlurView(view, activity, new BlurDrawableStatusListenerImpl(isFrontToBack, false, this));
    }

    /**
     * The boolean selects the slot: true for the front-to-back snapshot, false for the
     * back-to-front one.
     */
    public interface SharedBlurDrawableHolder {
        void setSharedBlurDrawable(boolean isFront, Drawable drawable);

        Drawable getSharedBlurDrawable(boolean isFront);
    }

    /**
     * Receives the blurred drawable and stores it in the slot chosen by isFrontToBack. It then
     * starts the first flip phase only when isTriggerAnimation is true and ActivityHelper reports
     * the activity as active.
     */
    public static class BlurDrawableStatusListenerImpl implements BlurDrawableStatusListener {
        private boolean isFrontToBack;

        private boolean isTriggerAnimation;

        private CameraSwitchAnimationHelper animationHelper;

        public BlurDrawableStatusListenerImpl(boolean isFrontToBack, boolean isTriggerAnimation,
                CameraSwitchAnimationHelper animationHelper) {
            this.isFrontToBack = isFrontToBack;
            this.isTriggerAnimation = isTriggerAnimation;
            this.animationHelper = animationHelper;
        }

        @Override
        public void onBlurDrawablePrepared(Drawable drawable, Activity activity) {
            if (drawable == null || activity == null) {
                return;
            }
            if (isFrontToBack) {
                this.animationHelper.setFrontBlurDrawable(drawable);
                if (isTriggerAnimation && ActivityHelper.isActivityActive(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first phase rotates 0 to 80 degrees; animateFlipStart replaces
                            // these angles in right-to-left layouts.
                            animationHelper.animateFlipStart(0, 80, true);
                        }
                    });
                }
            } else {
                this.animationHelper.setBackBlurDrawable(drawable);
                if (isTriggerAnimation && ActivityHelper.isActivityActive(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animationHelper.animateFlipStart(0, 80, false);
                        }
                    });
                }
            }
        }
    }

    public interface BlurDrawableStatusListener {
        void onBlurDrawablePrepared(Drawable drawable, Activity activity);
    }

    /**
     * First phase. The overlay shrinks from 1 to 0.4 over 300 ms, and after 100 ms it also rotates
     * over 200 ms. The whole overlay set waits 50 ms and runs alongside the ring animation. When
     * everything ends, animateFlipEnd runs with the opposite direction. Example: front-to-back
     * shows frontBlurDrawable now and backBlurDrawable in the second phase, falling back as
     * getPreferredBlurDrawable allows.
     */
    private void animateFlipStart(float rotationYStart, float rotationYEnd, boolean isFrontToBack) {
        Drawable currentBlurView = getPreferredBlurDrawable(isFrontToBack);
        if (currentBlurView == null || this.blurImageView == null) {
            return;
        }
        blurImageView.setImageDrawable(currentBlurView);
        Animator animatorX = ObjectAnimator.ofFloat(blurImageView, "scaleX", 1.f, 0.4f);
        animatorX.setInterpolator(new AccelerateInterpolator());
        Animator animatorY = ObjectAnimator.ofFloat(blurImageView, "scaleY", 1.f, 0.4f);
        animatorY.setInterpolator(new AccelerateInterpolator());

        AnimatorSet animatorSetShrink = new AnimatorSet();
        animatorSetShrink.playTogether(animatorX, animatorY);
        animatorSetShrink.setDuration(DURATION_300);

        Animator animatorPreview;
        // In right-to-left layouts the overlay ignores the passed angles and turns 180 to 100,
        // while the ring still uses the passed angles.
        if (CommonUtils.isDeviceUsingRtlLanguage(mContext)) {
            animatorPreview = ObjectAnimator.ofFloat(blurImageView, "rotationY", ANGLE_180, ANGLE_100);
        } else {
            animatorPreview = ObjectAnimator.ofFloat(blurImageView, "rotationY", rotationYStart, rotationYEnd);
        }
        animatorPreview.setInterpolator(new AccelerateInterpolator());
        animatorPreview.setStartDelay(START_DELAY_100);
        animatorPreview.setDuration(DURATION_200);

        //缩小和旋转同时进行
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorSetShrink, animatorPreview);
        animatorSet.setStartDelay(DELAY_50);
        // The overlay and background become visible only when the delayed set actually starts, not
        // when start() is called.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (blurImageView != null) {
                    blurImageView.setVisibility(View.VISIBLE);
                }
                if (cameraBackgroundView != null) {
                    cameraBackgroundView.setVisibility(View.VISIBLE);
                }
            }
        });
        //旋转和转完之后放大的动画
        AnimatorSet animatorSetAll = new AnimatorSet();
        animatorSetAll.playTogether(animatorSet, switchRingAnimation(rotationYStart, rotationYEnd));
        animatorSetAll.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the second phase follows a
                // cancelled first phase too.
                animateFlipEnd(ANGLE_280, ANGLE_360, !isFrontToBack);
            }
        });
        animatorSetAll.start();
    }

    /**
     * Second phase. The overlay grows from 0.4 back to 1 over 300 ms while rotating over 200 ms.
     * At the same time the ring rotates through the same passed range and scales from the 1.4 left
     * by switchRingAnimation back to 1. Nothing animates if no drawable is available.
     */
    private void animateFlipEnd(float rotationYStart, float rotationYEnd, boolean isFrontToBack) {
        Drawable newDr = getPreferredBlurDrawable(isFrontToBack);
        if (newDr == null || this.blurImageView == null) {
            return;
        }
        blurImageView.setImageDrawable(newDr);
        Animator scaleXAnimator = ObjectAnimator.ofFloat(blurImageView, "scaleX", 0.4f, 1.f);
        scaleXAnimator.setInterpolator(new DecelerateInterpolator());
        scaleXAnimator.setDuration(DURATION_300);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(blurImageView, "scaleY", 0.4f, 1.f);
        scaleYAnimator.setInterpolator(new DecelerateInterpolator());
        scaleYAnimator.setDuration(DURATION_300);
        Animator blurRotateAnimator;
        // The right-to-left range 260 to 180 continues the first phase's 180 to 100 with the same
        // decreasing direction.
        if (CommonUtils.isDeviceUsingRtlLanguage(mContext)) {
            blurRotateAnimator = ObjectAnimator.ofFloat(blurImageView, "rotationY", ANGLE_260, ANGLE_180);
        } else {
            blurRotateAnimator = ObjectAnimator.ofFloat(blurImageView, "rotationY", rotationYStart, rotationYEnd);
        }
        blurRotateAnimator.setInterpolator(new DecelerateInterpolator());
        blurRotateAnimator.setDuration(DURATION_200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, blurRotateAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (blurImageView != null) {
                    // INVISIBLE keeps the overlay's layout space after the 200 ms pause. The null
                    // checks repeat inside the delayed runnable because it runs later.
                    blurImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (blurImageView != null) {
                                blurImageView.setVisibility(View.INVISIBLE);
                            }
                            if (cameraBackgroundView != null) {
                                cameraBackgroundView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, DELAY_MILLIS_200);
                }
            }
        });

        // The ring uses the passed angles even in right-to-left layouts. Its animators set no
        // duration, so they use the Animator default of 300 ms.
        Animator rotateAnimator = ObjectAnimator.ofFloat(switchIconRing, "rotationY", rotationYStart, rotationYEnd);
        rotateAnimator.setInterpolator(new DecelerateInterpolator());
        AnimatorSet shrinkAnimator = new AnimatorSet();
        shrinkAnimator.playTogether(
            ObjectAnimator.ofFloat(switchIconRing, "scaleX", 1.4f, 1.f),
            ObjectAnimator.ofFloat(switchIconRing, "scaleY", 1.4f, 1.f));
        AnimatorSet rotateAndShrinkAnimatorSet = new AnimatorSet();
        rotateAndShrinkAnimatorSet.playTogether(rotateAnimator, shrinkAnimator);

        //旋转和转完之后恢复的复合动画
        AnimatorSet playAnimatorSet = new AnimatorSet();
        playAnimatorSet.playTogether(rotateAndShrinkAnimatorSet, animatorSet);
        playAnimatorSet.start();
    }

    @NotNull
    private AnimatorSet switchRingAnimation(float rotationYStart, float rotationYEnd) {
        AnimatorSet previewScaleDownXYAnimator = new AnimatorSet();
        Animator previewScaleDownXAnimator = ObjectAnimator.ofFloat(switchIconRing, "scaleX", 1.f, 0.8f);
        Animator previewScaleDownYAnimator = ObjectAnimator.ofFloat(switchIconRing, "scaleY", 1.f, 0.8f);
        previewScaleDownXYAnimator.setDuration(DURATION_50);
        previewScaleDownXYAnimator.playTogether(previewScaleDownXAnimator, previewScaleDownYAnimator);

        AnimatorSet previewScaleUpXYAnimator = new AnimatorSet();
        ObjectAnimator previewScaleUpXAnimator = ObjectAnimator.ofFloat(switchIconRing, "scaleX", 0.8f, 1.4f);
        ObjectAnimator previewScaleUpYAnimator = ObjectAnimator.ofFloat(switchIconRing, "scaleY", 0.8f, 1.4f);
        previewScaleUpXYAnimator.playTogether(previewScaleUpXAnimator, previewScaleUpYAnimator);
        AnimatorSet switchRingAnimatorSet = new AnimatorSet();
        switchRingAnimatorSet.playSequentially(previewScaleDownXYAnimator, previewScaleUpXYAnimator);
        Animator animatorPreview = ObjectAnimator.ofFloat(switchIconRing, "rotationY", rotationYStart, rotationYEnd);
        animatorPreview.setStartDelay(DURATION_50);
        AnimatorSet animatorPreviewAll = new AnimatorSet();
        animatorPreviewAll.playTogether(animatorPreview, switchRingAnimatorSet);
        return animatorPreviewAll;
    }
}
