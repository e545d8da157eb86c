/*
 * Drives one particle of an explosion effect. The constructor hides the given ImageView and draws
 * a random peak alpha, a start scale, a rotation and an end point on a circle around the centre.
 * doAnimation then fades, shrinks and moves the view from that centre to the end point over one
 * random duration. Each random draw uses a new SecureRandom. Instances are built first and
 * animated later, and the view stays invisible until its animation starts.
 */
package com.huawei.story.view.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;

import java.security.SecureRandom;

public class ExplodeEmoji {
    private static final String TAG = "ExplodeEmoji";

    private static final float TARGET_SCALE_FACTOR = 0.4f;
    private static final float MAX_ROTATION_ANGLE = 360.0f;
    private static final float MIN_ROTATE_ANGLE = 0.0f;
    private static final float ROTATE_180 = 180.0f;
    private static final int MIN_DURATION = 800;
    private static final int MAX_DURATION = 1200;
    private static final int DURATION_1000 = 1000;
    private static final int NUMBER_FOUR = 4;
    private static final int NUMBER_THREE = 3;
    private static final int NUMBER_TWO = 2;

    private static final float MIN_ANGLE_INTERVAL = 0.1f;
    private static final float MAX_ANGLE_INTERVAL = 6.27f;

    //The initial transparency value for explosion is 0
    private float initialAlpha;

    //Target transparency value
    private float targetAlpha;

    //The initial scaling value for explosion, with values ranging from 0.38 to 1.5
    private float initialScale;

    //Target scaling value
    private float targetScale;

    //Click on the explosion point of the icon
    private PointF centerLocation;

    //The point the explosion moves towards
    private PointF targetTranslation;

    //Rotation Angle
    private float rotationAngle;

    //Minimum transparency range
    private static final float MIN_ALPHA_RANGE = 0.2f;

    //Maximum transparency range
    private static final float MAX_ALPHA_RANGE = 1.0f;

    //Random scaling base value, with a minimum of 0.38
    private static final float MIN_SCALE_RANGE = 0.38f;

    //Random maximum scaling base value
    private static final float MAX_SCALE_RANGE = 1.5f;

    //Random moving range screen offset width, represented by pixels
    private static final int SCREEN_OFFSET_WIDTH = 250;

    //set the explode image view
    private ImageView imageView;

    public ExplodeEmoji(ImageView imageView, PointF pointF) {
        // On null input it logs and returns, and every field keeps its default value.
        if (imageView == null || pointF == null) {
            LogUtils.error(TAG, "imageView or center is null");
            return;
        }
        imageView.setVisibility(View.INVISIBLE);
        this.imageView = imageView;
        centerLocation = pointF;
        initialAlpha = 0;
        //Random transparency initialization
        targetAlpha = randomFloat(MIN_ALPHA_RANGE, MAX_ALPHA_RANGE);
        // Random scaling base value
        initialScale = randomFloat(MIN_SCALE_RANGE, MAX_SCALE_RANGE);
        // The target scale value, 40% of the initial scale.
        targetScale = initialScale * TARGET_SCALE_FACTOR;
        rotationAngle = randomFloat(MIN_ROTATE_ANGLE, MAX_ROTATION_ANGLE);
        // The circle radius is centred on a quarter of the screen width when
        // UiUtils.isInMagicWindow is true, and on half of it otherwise.
        int startOffset = UiUtils.isInMagicWindow(imageView.getContext())
                ? UiUtils.getScreenWidth(imageView.getContext()) / 4
                : UiUtils.getScreenWidth(imageView.getContext()) / 2;
        // For example, a width of 1080 gives 540, so the radius is drawn between 290 and 790
        // pixels.
        float startWidth = startOffset - SCREEN_OFFSET_WIDTH;
        float endWidth = startOffset + SCREEN_OFFSET_WIDTH;
        //Random moving distance and angle
        targetTranslation = getCircularPoints(randomFloat(startWidth, endWidth), centerLocation,
                randomFloat(MIN_ANGLE_INTERVAL, MAX_ANGLE_INTERVAL));
        //Initial parameter settings
        imageView.setAlpha(initialAlpha);
        imageView.setRotation(rotationAngle);
    }

    public static ImageView getImageView(ExplodeEmoji emoji) {
        return emoji.imageView;
    }

    /**
     * Returns the point at the given radius and the given angle in radians from the centre; angle
     * 0 gives (center.x + radius, center.y). Angles drawn between 0.1 and 6.27 cover almost the
     * whole circle.
     */
    private PointF getCircularPoints(double radius, PointF center, double angle) {
        PointF pointF = new PointF();
        float x = (float) (center.x + radius * Math.cos(angle));
        float y = (float) (center.y + radius * Math.sin(angle));
        pointF.x = x;
        pointF.y = y;
        return pointF;
    }

    private int randomDuration() {
        // Returns 800 to 1199 ms, because the bound passed to nextInt is exclusive.
        return new SecureRandom().nextInt(1200 - 800) + 800;
    }

    private float randomFloat(float start, float end) {
        // Maps nextFloat in [0, 1) linearly onto [start, end); for example, 0.2 to 1.0 with a draw
        // of 0.5 gives 0.6.
        return start + (end - start) * new SecureRandom().nextFloat();
    }

    public void doAnimation() {
        long duration = randomDuration();

        //Transparency animation
        ObjectAnimator alphaAnimatorIn = ObjectAnimator.ofFloat(imageView, "alpha", initialAlpha, targetAlpha);
        // The fade-in takes a quarter of the duration and the fade-out the remaining three
        // quarters. With 1000 ms the view reaches targetAlpha at 250 ms and is transparent again
        // at 1000 ms, when scale and movement also end.
        alphaAnimatorIn.setDuration(duration / NUMBER_FOUR);

        ObjectAnimator alphaAnimatorOut = ObjectAnimator.ofFloat(imageView, "alpha", targetAlpha,
                initialAlpha);
        // Multiplying before dividing keeps precision in integer milliseconds: 1000 * 3 / 4 gives
        // 750.
        alphaAnimatorOut.setDuration(duration * NUMBER_THREE / NUMBER_FOUR);

        AnimatorSet alphaSet = new AnimatorSet();
        alphaSet.playSequentially(alphaAnimatorIn, alphaAnimatorOut);

        // Scale animation
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", initialScale, targetScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", initialScale, targetScale);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.setDuration(duration);
        scaleSet.playTogether(scaleXAnimator, scaleYAnimator);

        // Move the animation
        AnimatorSet translationSet = new AnimatorSet();
        // Animates the absolute x and y properties, so the view starts at the centre point
        // whatever its layout margins place it at.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(imageView, "x", centerLocation.x,
                targetTranslation.x);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(imageView, "y", centerLocation.y,
                targetTranslation.y);

        translationSet.setDuration(duration);
        translationSet.playTogether(translationXAnimator, translationYAnimator);

        AnimatorSet set = new AnimatorSet();
        //Play the three animations together
        set.playTogether(translationSet, scaleSet, alphaSet);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                //View display
                ExplodeEmoji.getImageView(ExplodeEmoji.this).setVisibility(View.VISIBLE);
                // Adds a half turn on top of the random starting rotation, over a fixed 1000 ms
                // that does not follow the random duration.
                ExplodeEmoji.getImageView(ExplodeEmoji.this).animate()
                        .rotationBy(ROTATE_180)
                        .setDuration(DURATION_1000)
                        .start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        set.start();
    }
}
