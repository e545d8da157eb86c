/*
 * Runs a three-item horizontal mode carousel of photo, text and video labels that shifts under a
 * fixed dot marker. A selection change first works out how far the labels must slide so that the
 * newly chosen label's center sits under the dot's center. It then slides all three labels by that
 * amount together while cross-fading the old and new choice. Last, it restyles fonts, text colors,
 * shadows and the dot background for the chosen mode. The views, the dark-text flag and a context
 * taken from the photo label are kept from construction on and shared by every method; a reset
 * path only sets the alphas to photo-selected.
 */
package com.huawei.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.mediaselector.R;

public class CaptureAnimHelper {

    /**
     * the animation duration in millisecond.
     */
    private static final int DEFAULT_ANIM_DURATION = 1;

    /**
     * the animation duration in carousel.
     */
    private static final int CAROUSEL_ANIM_DURATION = 200;

    /**
     * ALPHA PROPERTY
     */
    private static final String ALPHA = "alpha";

    /**
     * X Property
     */
    private static final String TRANSLATE_X = "x";

    /**
     * number 2.
     */
    private static final float NUMBER_TWO = 2;

    /**
     * camera item.
     */
    private static final int CAMERA = 1;

    /**
     * text item.
     */
    private static final int TEXT = 2;

    /**
     * video item.
     */
    private static final int VIDEO = 0;

    /**
     * The chosen label fades to full opacity while the one it replaces fades to 0.6.
     */
    private static final float SELECTED_ALPHA = 1.0f;
    private static final float UNSELECTED_ALPHA = 0.6f;

    /**
     * curve point.
     */
    private static final float FRICTION_CURVE_CONTROL_X_ONE = 0.2f;
    private static final float FRICTION_CURVE_CONTROL_Y_ONE = 0.0f;
    private static final float FRICTION_CURVE_CONTROL_X_TWO = 0.2f;
    private static final float FRICTION_CURVE_CONTROL_Y_TWO = 1.0f;
    /**
     * Symmetric ease-in-out curve used for the alpha cross-fade, while the friction curve above
     * drives the slide.
     */
    private static final float SHARP_CURVE_CONTROL_X_ONE = 0.33f;
    private static final float SHARP_CURVE_CONTROL_Y_ONE = 0.0f;
    private static final float SHARP_CURVE_CONTROL_X_TWO = 0.67f;
    private static final float SHARP_CURVE_CONTROL_Y_TWO = 1.0f;


    /**
     * Assigned once in the constructor; every animate and restyle call reads positions and widths
     * from these views live.
     */
    private TextView mTextCapture;
    private TextView mPhotoCapture;
    private TextView mVideoCapture;
    private ImageView mDotView;
    /**
     * Stays null when no photo label is given; the reset returns early in that case, but the
     * restyle methods call it without a check.
     */
    private Context mContext;

    /**
     * Sentinel meaning no target label was chosen, so no slide animation is started.
     */
    private static final float INVALID_VALUE = -1.0f;

    /**
     * radius of shadow.
     */
    private static final float SHADOW_RADIUS = 10f;

    /**
     * Only text-mode styling reads this flag; photo and video modes always use white text with
     * shadows.
     */
    private boolean mIsDarkText;

    public CaptureAnimHelper(
            TextView photoFormat,
            TextView textFormat,
            TextView videoFormat,
            ImageView dotView,
            boolean isDarkText
            ) {
        this.mPhotoCapture = photoFormat;
        this.mTextCapture = textFormat;
        this.mVideoCapture = videoFormat;
        this.mDotView = dotView;
        this.mIsDarkText = isDarkText;
        // The context comes from the photo label alone, so the other labels may come from any
        // context of the same window.
        if (photoFormat != null) {
            mContext = photoFormat.getContext();
        }
    }

    /**
     * Finds the slide offset as the dot's center minus the target label's center. Example: dot at
     * x 300 with width 12 has center 306; a text label at x 380 with width 80 has center 420; the
     * offset is 306 - 420 = -114, so all labels move left 114 px and the text label's center lands
     * at 306.
     */
    private void animateTextCarouselLtr(int previousIndex,
                                        int currentIndex) {
        final float dotCenterPoint = mDotView.getX() + mDotView.getWidth() / NUMBER_TWO;
        float translationX = INVALID_VALUE;
        // The target is picked by the current index within each previous-index branch; any current
        // index other than the one tested falls to the else branch. For example, previous CAMERA
        // with current TEXT or CAMERA both aim at the text label.
        switch (previousIndex) {
            case CAMERA:
                if (currentIndex == VIDEO) {
                    translationX = dotCenterPoint - mVideoCapture.getX() - mVideoCapture.getWidth() / NUMBER_TWO;
                } else {
                    translationX = dotCenterPoint - mTextCapture.getX() - mTextCapture.getWidth() / NUMBER_TWO;
                }
                break;
            case TEXT:
                if (currentIndex == VIDEO) {
                    translationX = dotCenterPoint - mVideoCapture.getX() - mVideoCapture.getWidth() / NUMBER_TWO;
                } else {
                    translationX = dotCenterPoint - mPhotoCapture.getX() - mPhotoCapture.getWidth() / NUMBER_TWO;
                }
                break;
            case VIDEO:
                if (currentIndex == CAMERA) {
                    translationX = dotCenterPoint - mPhotoCapture.getX() - mPhotoCapture.getWidth() / NUMBER_TWO;
                } else {
                    translationX = dotCenterPoint - mTextCapture.getX() - mTextCapture.getWidth() / NUMBER_TWO;
                }
                break;
            // A previous index outside 0 to 2 leaves the sentinel, so nothing slides, though the
            // caller still restyles the labels.
            default:
                break;
        }

        if (translationX != INVALID_VALUE) {
            animateCarousel(translationX, currentIndex, previousIndex);
        }

    }

    /**
     * Any index other than VIDEO or CAMERA, including out-of-range values, resolves to the text
     * label.
     */
    private TextView getViewFromIndex(int position) {
        switch (position) {
            case VIDEO:
                return mVideoCapture;
            case CAMERA:
                return mPhotoCapture;
            case TEXT:
            default:
                return mTextCapture;
        }
    }


    /**
     * Update ui when camera is selected
     */
    private void updateUiForCaptureSelection() {
        // Photo mode: medium font on the photo label, regular font on the others, white text and
        // the carousel shadow on all three, and the default dot background.
        mPhotoCapture.setTypeface(
            Typeface.create(mContext.getResources().getString(R.string.emui_text_font_family_medium), Typeface.NORMAL));
        mVideoCapture.setTypeface(
                Typeface.create(mContext.getResources().getString(R.string.emui_text_font_family_regular), Typeface.NORMAL));
        mTextCapture.setTypeface(Typeface
                .create(mContext.getResources().getString(R.string.emui_text_font_family_regular), Typeface.NORMAL));

        mPhotoCapture.setTextColor(mContext.getResources().getColor(R.color.ms_story_text_white));
        mTextCapture.setTextColor(mContext.getResources().getColor(R.color.ms_story_text_white));
        mVideoCapture.setTextColor(mContext.getResources().getColor(R.color.ms_story_text_white));

        mPhotoCapture.setShadowLayer(SHADOW_RADIUS, 0f, 1f,
                ContextCompat.getColor(mContext, R.color.ms_shadow_carousel_color));
        mTextCapture.setShadowLayer(SHADOW_RADIUS, 0f, 1f,
                ContextCompat.getColor(mContext, R.color.ms_shadow_carousel_color));
        mVideoCapture.setShadowLayer(SHADOW_RADIUS, 0f, 1f,
                ContextCompat.getColor(mContext, R.color.ms_shadow_carousel_color));
        mDotView.setBackgroundResource(R.drawable.backgound_dot);
    }

    /**
     * Update ui when text is selected
     */
    private void updateUiForTextSelection() {
        mTextCapture.setTypeface(Typeface.create(
            mContext.getResources().getString(R.string.emui_text_font_family_medium), Typeface.NORMAL));
        mPhotoCapture.setTypeface(Typeface
                .create(mContext.getResources().getString(R.string.emui_text_font_family_regular), Typeface.NORMAL));
        mVideoCapture.setTypeface(Typeface
                .create(mContext.getResources().getString(R.string.emui_text_font_family_regular), Typeface.NORMAL));
        // With dark text, all three shadows are removed. Otherwise only the photo and video labels
        // get the shadow here; the text label's shadow stays as the previous selection left it.
        if (mIsDarkText) {
            mPhotoCapture.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            mVideoCapture.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            mTextCapture.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        } else {
            mPhotoCapture.setShadowLayer(SHADOW_RADIUS, 0f, 1f,
                    ContextCompat.getColor(mContext, R.color.ms_shadow_carousel_color));
            mVideoCapture.setShadowLayer(SHADOW_RADIUS, 0f, 1f,
                    ContextCompat.getColor(mContext, R.color.ms_shadow_carousel_color));
        }

        // All three labels share one color, black or white, chosen by the dark-text flag, and the
        // dot background follows the same flag.
        mTextCapture.setTextColor(mContext.getResources().getColor(
                mIsDarkText ? R.color.ms_story_text_black : R.color.ms_story_text_white));
        mPhotoCapture.setTextColor(mContext.getResources().getColor(
                mIsDarkText ? R.color.ms_story_text_black : R.color.ms_story_text_white));
        mVideoCapture.setTextColor(mContext.getResources().getColor(
                mIsDarkText ? R.color.ms_story_text_black : R.color.ms_story_text_white));

        mDotView.setBackgroundResource(mIsDarkText ? R.drawable.backgound_dot_dark : R.drawable.backgound_dot);
    }

    /**
     * Update ui when video is selected
     */
    private void updateUiForVideoSelection() {
        // Video mode mirrors photo mode, with the medium font moved to the video label.
        mVideoCapture.setTypeface(
                Typeface.create(mContext.getResources().getString(R.string.emui_text_font_family_medium), Typeface.NORMAL));
        mPhotoCapture.setTypeface(
                Typeface.create(mContext.getResources().getString(R.string.emui_text_font_family_regular), Typeface.NORMAL));
        mTextCapture.setTypeface(Typeface
                .create(mContext.getResources().getString(R.string.emui_text_font_family_regular), Typeface.NORMAL));

        mVideoCapture.setTextColor(mContext.getResources().getColor(R.color.ms_story_text_white));
        mTextCapture.setTextColor(mContext.getResources().getColor(R.color.ms_story_text_white));
        mPhotoCapture.setTextColor(mContext.getResources().getColor(R.color.ms_story_text_white));

        mVideoCapture.setShadowLayer(SHADOW_RADIUS, 0f, 1f,
                ContextCompat.getColor(mContext, R.color.ms_shadow_carousel_color));
        mTextCapture.setShadowLayer(SHADOW_RADIUS, 0f, 1f,
                ContextCompat.getColor(mContext, R.color.ms_shadow_carousel_color));
        mPhotoCapture.setShadowLayer(SHADOW_RADIUS, 0f, 1f,
                ContextCompat.getColor(mContext, R.color.ms_shadow_carousel_color));
        mDotView.setBackgroundResource(R.drawable.backgound_dot);
    }

    /**
     * Animate carousel. Moves the text carousel from current selected position to new selected position.
     * @param translationX translation distance
     * @param selectedIndex selected position text format
     * @param prevSelectedIndex last selected position text format
     */
    public void animateCarousel(float translationX, int selectedIndex, int prevSelectedIndex) {
        // Giving ofFloat a single value animates from the property's current value to that target,
        // so the target must be computed from getX() at call time.
        Animator animationTextCapture = ObjectAnimator.ofFloat(mTextCapture,
                TRANSLATE_X, mTextCapture.getX() + translationX);
        Animator animationPhotoCapture = ObjectAnimator.ofFloat(mPhotoCapture,
                TRANSLATE_X, mPhotoCapture.getX() + translationX);
        Animator animationVideoCapture = ObjectAnimator.ofFloat(mVideoCapture,
                TRANSLATE_X, mVideoCapture.getX() + translationX);
        animationTextCapture.setInterpolator(new PathInterpolator(FRICTION_CURVE_CONTROL_X_ONE,
                FRICTION_CURVE_CONTROL_Y_ONE, FRICTION_CURVE_CONTROL_X_TWO, FRICTION_CURVE_CONTROL_Y_TWO));
        animationPhotoCapture.setInterpolator(new PathInterpolator(FRICTION_CURVE_CONTROL_X_ONE,
                FRICTION_CURVE_CONTROL_Y_ONE, FRICTION_CURVE_CONTROL_X_TWO, FRICTION_CURVE_CONTROL_Y_TWO));
        animationVideoCapture.setInterpolator(new PathInterpolator(FRICTION_CURVE_CONTROL_X_ONE,
                FRICTION_CURVE_CONTROL_Y_ONE, FRICTION_CURVE_CONTROL_X_TWO, FRICTION_CURVE_CONTROL_Y_TWO));

        // The fades always start from fixed values, 0.6 to 1 and 1 to 0.6, rather than the labels'
        // current alpha, so a fade restarted mid-animation jumps to its start value.
        TextView currentSelectedView = getViewFromIndex(selectedIndex);
        TextView previousSelectedView = getViewFromIndex(prevSelectedIndex);
        Animator fadeInNewSelected = ObjectAnimator.ofFloat(currentSelectedView,
                ALPHA, UNSELECTED_ALPHA, SELECTED_ALPHA);
        fadeInNewSelected.setInterpolator(new PathInterpolator(SHARP_CURVE_CONTROL_X_ONE,
                SHARP_CURVE_CONTROL_Y_ONE, SHARP_CURVE_CONTROL_X_TWO, SHARP_CURVE_CONTROL_Y_TWO));

        Animator fadeOutPreviousSelected = ObjectAnimator.ofFloat(previousSelectedView,
                ALPHA, SELECTED_ALPHA, UNSELECTED_ALPHA);
        fadeOutPreviousSelected.setInterpolator(new PathInterpolator(SHARP_CURVE_CONTROL_X_ONE,
                    SHARP_CURVE_CONTROL_Y_ONE, SHARP_CURVE_CONTROL_X_TWO, SHARP_CURVE_CONTROL_Y_TWO));

        // Setting the duration on the set overrides each child's duration, and playTogether starts
        // the three slides and two fades at once.
        AnimatorSet carouselAnimatorSet = new AnimatorSet();
        carouselAnimatorSet.setDuration(CAROUSEL_ANIM_DURATION);
        carouselAnimatorSet.playTogether(animationTextCapture,
                animationPhotoCapture,
                animationVideoCapture,
                fadeInNewSelected,
                fadeOutPreviousSelected);
        carouselAnimatorSet.start();

    }

    public void animateTextCarousel(int previousIndex,
                                    int currentIndex) {
        // The slide is started first, reading current positions, and the restyle that follows is
        // applied at once, not animated.
        animateTextCarouselLtr(previousIndex, currentIndex);
        if (currentIndex == CAMERA) {
            updateUiForCaptureSelection();
        } else if (currentIndex == VIDEO) {
            updateUiForVideoSelection();
        } else {
            updateUiForTextSelection();
        }
    }

    /**
     * Snaps the alphas to the photo-selected state without moving labels or changing fonts,
     * colors, shadows or the dot.
     */
    public void animateTextCarouselToDefault() {
        Boolean isFormatReady = mPhotoCapture != null && mTextCapture != null && mVideoCapture != null;

        // Skips the reset entirely when any label is missing or no context was captured.
        if (mContext == null || !isFormatReady) {
            return;
        }
        // Animate selected view to SELECTED_ALPHA alpha.
        // Animate all other to UNSELECTED_ALPHA alpha.
        ObjectAnimator animationTextCapture = ObjectAnimator.ofFloat(mTextCapture, ALPHA,
                SELECTED_ALPHA, UNSELECTED_ALPHA);
        ObjectAnimator animationVideoCapture = ObjectAnimator.ofFloat(mVideoCapture, ALPHA,
                SELECTED_ALPHA, UNSELECTED_ALPHA);
        // The photo label is faded in from 0.6 to 1, while the text and video labels are faded out
        // from 1 to 0.6.
        ObjectAnimator animationPhotoCapture = ObjectAnimator.ofFloat(mPhotoCapture, ALPHA,
                UNSELECTED_ALPHA, SELECTED_ALPHA);

        AnimatorSet carouselAnimatorSet = new AnimatorSet();
        carouselAnimatorSet.setDuration(DEFAULT_ANIM_DURATION);
        carouselAnimatorSet.playTogether(animationPhotoCapture,
                animationTextCapture,
                animationVideoCapture);
        carouselAnimatorSet.start();
    }
}
