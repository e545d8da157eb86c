package com.huawei.contacts.dialpadfeature.dialpad.animator.transition;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.BitmapUtils;

/**
 * DialerTransition define transition between hsf and dialpad.
 */
public abstract class DialerTransition extends View {
    /**
     * total duration of the transition
     */
    protected static final long DURATION_TOTAL_TRANSITION = 500;
    /**
     * TAG
     */
    private static final String TAG = "DialerTransition";
    /**
     * fully transparent alpha
     */
    protected static final int TRANSPARENT_COMPLETELY = 0;
    /**
     * fully opaque alpha in 0..255 range
     */
    protected static final int TRANSPARENT_NO_COMPLETELY_RGB = 255;
    /**
     * fully opaque alpha in 0..1 range
     */
    protected static final int TRANSPARENT_NO_COMPLETELY = 1;
    /**
     * size of the location array
     */
    private static final int LOCAL_ARRAY_SIZE = 2;
    /**
     * color
     */
    protected int startColor;
    /**
     * color
     */
    protected int endColor;
    /**
     * dialer button
     */
    protected View dialerButton;
    /**
     * dialer button rect
     */
    protected Rect dialerButtonRect;
    /**
     * dialer button height
     */
    protected int dialerButtonHeight;
    /**
     * dialer button width
     */
    protected int dialerButtonWidth;
    /**
     * dialer button alpha
     */
    protected int dialerButtonAlpha;
    /**
     * dialer view height
     */
    protected int hwFabHeight;
    /**
     * dialer view width
     */
    protected int hwFabWidth;
    /**
     * dialer view margin vertical
     */
    protected int marginVertical;
    /**
     * dialer view margin horizontal
     */
    protected int marginHorizontal;
    /**
     * canvas alpha
     */
    protected int hwFabAlpha;
    /**
     * top of this view in window
     */
    protected int topInWindow;
    /**
     * y point of dialerButton
     */
    protected float transitionY;
    /**
     * x point of dialerButton
     */
    protected float transitionX;
    /**
     * view used to record transaction between dialerButton and dialer view
     */
    protected View hwFab;
    /**
     * hwFab rect
     */
    protected Rect hwFabRect;
    /**
     * transaction type
     */
    protected int animationType;
    /**
     * animation
     */
    protected ValueAnimator animationUp;
    /**
     * animation
     */
    protected ValueAnimator animationDown;
    /**
     * color animation from end color to start color
     */
    protected ValueAnimator colorUpAnimator;
    /**
     * color animation from start color to end color
     */
    protected ValueAnimator colorDownAnimator;
    /**
     * fade in/out animation of canvas
     */
    protected ValueAnimator hwFabUpAlphaAnimator;
    /**
     * fade in/out animation of canvas
     */
    protected ValueAnimator hwFabDownAlphaAnimator;
    /**
     * fade in/out animation of dialerButton alpha
     */
    protected ValueAnimator dialerButtonUpAlphaAnimator;
    /**
     * fade in/out animation of dialerButton alpha
     */
    protected ValueAnimator dialerButtonDownAlphaAnimator;
    /**
     * canvas interpolator
     */
    protected Interpolator interpolator;
    /**
     * paint
     */
    protected Paint paint;
    /**
     * real time dialerPaint
     */
    protected Paint dialerPaint;

    /**
     * real time hwFabPaint
     */
    protected Paint hwFabPaint;

    /**
     * store dialpad bitmap
     */
    protected Bitmap hwFabSrcBitmap;


    /**
     * draw offset when draw hwfab canvas
     */
    protected int hwFabDrawOffset;

    /**
     * current animated color
     */
    protected int currentColor;

    /**
     * transition for dialpad
     */
    public DialerTransition(@NonNull Context context) {
        this(context, null);
    }

    /**
     * transition for dialpad
     */
    public DialerTransition(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * transition for dialpad
     */
    public DialerTransition(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        hwFabDrawOffset =  resources.getDimensionPixelSize(R.dimen.dialpad_hw_fab_left_offset);
        paint = new Paint();
        dialerPaint = new Paint();
        hwFabPaint = new Paint();
        // Must come after the paints are created, since it calls the subclass hook
        // createTransitionAnimation, which may rely on them.
        initTransitionAnimation();

    }

    /**
     * Returns null for a non-positive width or height, or when allocation still runs out of memory
     * after retryCount extra attempts; with retryCount 1 it tries at most twice.
     */
    private Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int retryCount) {
        try {
            if (width > 0 && height > 0) {
                return BitmapUtils.createBitmap(width, height, config);
            }

        } catch (OutOfMemoryError e) {
            if (retryCount> 0) {
                return createBitmapSafely(width, height, config, retryCount - 1);
            }
        }
        return null;
    }

    private void initTransitionAnimation() {

        interpolator = AnimationUtils.loadInterpolator(getContext(),
                android.R.interpolator.fast_out_slow_in);

        // Progress runs from 1 to 0 for the up transition and from 0 to 1 for the down one, both
        // over 500 ms, and both feed the same subclass update callback.
        animationUp = ValueAnimator.ofFloat(1.0f, 0.0f);
        animationUp.setDuration(DURATION_TOTAL_TRANSITION);
        animationUp.setInterpolator(interpolator);
        animationUp.addUpdateListener(this::onDialerAnimationUpdate);

        animationDown = ValueAnimator.ofFloat(0.0f, 1.0f);
        animationDown.setDuration(DURATION_TOTAL_TRANSITION);
        animationDown.setInterpolator(interpolator);
        animationDown.addUpdateListener(this::onDialerAnimationUpdate);


        // The alpha animators are given no duration here, so they run for the ValueAnimator
        // default unless a subclass sets one.
        hwFabUpAlphaAnimator = ValueAnimator.ofInt(255, 0);
        hwFabUpAlphaAnimator.addUpdateListener(this::onHwFabAlphaAnimationUpdate);
        hwFabUpAlphaAnimator.setInterpolator(interpolator);

        hwFabDownAlphaAnimator = ValueAnimator.ofInt(TRANSPARENT_COMPLETELY,
                TRANSPARENT_NO_COMPLETELY_RGB);
        hwFabDownAlphaAnimator.addUpdateListener(this::onHwFabAlphaAnimationUpdate);
        hwFabDownAlphaAnimator.setInterpolator(interpolator);

        // Button alpha runs opposite to hwFab alpha: fading in on the way up and out on the way
        // down, so one view replaces the other.
        dialerButtonUpAlphaAnimator = ValueAnimator.ofInt(TRANSPARENT_COMPLETELY,
                TRANSPARENT_NO_COMPLETELY_RGB);
        dialerButtonUpAlphaAnimator.addUpdateListener(this::onDialerButtonAlphaAnimationUpdate);
        dialerButtonUpAlphaAnimator.setInterpolator(interpolator);


        dialerButtonDownAlphaAnimator = ValueAnimator.ofInt(255, 0);
        dialerButtonDownAlphaAnimator.addUpdateListener(this::onDialerButtonAlphaAnimationUpdate);
        dialerButtonDownAlphaAnimator.setInterpolator(interpolator);

        // Subclass hook invoked from the base constructor, so subclass field initializers have not
        // run yet and any fields it sets may later be overwritten by them.
        createTransitionAnimation();
        // Runs after createTransitionAnimation so the colour animators read whatever startColor
        // and endColor the subclass set there; before that both fields are still 0.
        colorDownAnimator = ValueAnimator.ofArgb(startColor, endColor).setDuration(500);
        colorDownAnimator.setInterpolator(interpolator);
        colorDownAnimator.addUpdateListener(this::onColorAnimationUpdate);

        colorUpAnimator = ValueAnimator.ofArgb(endColor, startColor).setDuration(500);
        colorUpAnimator.setInterpolator(interpolator);
        colorUpAnimator.addUpdateListener(this::onColorAnimationUpdate);

    }

    /**
     * Maps a transition type code to a concrete shape; any other code, including 101, gives null,
     * so callers must check the result.
     */
    public static DialerTransition newDialerTransition(int transitionType, Context context) {
        switch (transitionType) {
            case 100:
                return new RoundTransition(context);
            case 102:
                return new RoundRectangleTransition(context);
            case 103:
                return new RoundDoubleRectangleTransition(context);
            default:
                return null;
        }
    }

    private void onColorAnimationUpdate(ValueAnimator animation) {
        currentColor = (int) animation.getAnimatedValue();
    }

    public abstract void onDialerAnimationUpdate(ValueAnimator animation);


    private void onDialerButtonAlphaAnimationUpdate(ValueAnimator animation) {
        dialerButtonAlpha = (int) animation.getAnimatedValue();
    }


    private void onHwFabAlphaAnimationUpdate(ValueAnimator animation) {
        hwFabAlpha = (int) animation.getAnimatedValue();
    }


    /**
     * Draws srcView shifted right by widthOffset pixels; content pushed past the bitmap width is
     * clipped. Returns null when the bitmap cannot be allocated.
     */
    public Bitmap createBitmapFromHwFab(View srcView, int measuredWidth,
                                           int measuredHeight, int widthOffset) {
        Bitmap bitmap = createBitmapSafely(measuredWidth, measuredHeight,
                Bitmap.Config.ARGB_8888, 1);
        if (null != bitmap) {
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            canvas.translate(widthOffset, 0);
            srcView.draw(canvas);
            // Detaching the bitmap leaves the canvas unusable but the returned bitmap keeps the
            // drawing.
            canvas.setBitmap(null);
        }
        return bitmap;
    }


    public Bitmap createBitmapFromView(View paramView, int measuredWidth, int measuredHeight) {
        Bitmap bitmap = createBitmapSafely(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888, 1);
        if (null != bitmap) {
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            paramView.draw(canvas);
            canvas.setBitmap(null);
        }
        return bitmap;
    }


    /**
     * Hides the view background while drawing, then sets its alpha to 255 whatever it was before.
     * A view with no background causes a NullPointerException here.
     */
    public Bitmap createNoBackgroundBitmapFromView(View view, int width, int height) {
        Bitmap bitmap = createBitmapSafely(width, height, Bitmap.Config.ARGB_8888, 1);
        if (null != bitmap) {
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            Drawable localDrawable = view.getBackground();
            localDrawable.setAlpha(0);
            view.draw(canvas);
            localDrawable.setAlpha(TRANSPARENT_NO_COMPLETELY_RGB);
            canvas.setBitmap(null);
        }
        return bitmap;
    }


    /**
     * called when transition between hsf and dialpad is starting
     */
    public abstract void onTransitionAnimatorStart();

    /**
     * called when show transition between dialpad and hsf
     */
    public abstract void onUpAnimatorStart();

    /**
     * called when show transition between hsf and dialpad
     */
    public abstract void onDownAnimatorStart();

    /**
     * called when size of view has changed
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int[] location = new int[LOCAL_ARRAY_SIZE];
        getLocationInWindow(location);
        topInWindow = location[1];
    }

    /**
     * create annimation
     */
    public abstract void createTransitionAnimation();

    /**
     * called to start a transition between hsf and dialpad
     */
    public abstract void startTransitionAnimator();

    /**
     * called to start a transition between hsf and dialpad
     */
    public void prepareAnimationStart(int type) {
        // The type is stored before the start hooks run, and is read again by
        // onTransitionAnimatorEnd to decide the final hwFab alpha.
        animationType = type;
        // The shared start hook always runs, even for an unknown type; only the direction-specific
        // hook is skipped.
        onTransitionAnimatorStart();
        // type 1 is the down transition, type 0 the up transition
        if (animationType == 1) {
            onDownAnimatorStart();
        } else if (animationType == 0) {
            onUpAnimatorStart();
        } else {
            Log.warn(TAG, "Start transition animator animator type is unknown");
        }
    }

    /**
     * called to set view in route as attribute
     */
    public void setupDialerButton(View dialerButton, int width, int height, Rect rect) {
        this.dialerButton = dialerButton;
        dialerButtonWidth = width;
        dialerButtonHeight = height;
        dialerButtonRect = rect;
    }

    /**
     * called to set tabHost in route as attribute
     */
    public void setupHwFab(View v, int width, int height, Rect rect) {
        // A null view or rect leaves every earlier hwFab value in place.
        if (null == v || null == rect) {
            return;
        }
        hwFab = v;
        hwFabRect = rect;
        // A zero width or height triggers an unconstrained measure, so the view's own wanted size
        // is used instead of the passed values.
        if (0 == width || 0 == height) {
            final int noSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            hwFab.measure(noSpec, noSpec);
            hwFabWidth = hwFab.getMeasuredWidth();
            hwFabHeight = hwFab.getMeasuredHeight();
        } else {
            hwFabWidth = width;
            hwFabHeight = height;
        }
        // Without margin layout params, the margins from the previous call are kept.
        if (hwFab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) hwFab.getLayoutParams();
            // Opposite margins are added together, for example top 8 and bottom 12 give 20.
            marginVertical = marginLayoutParams.bottomMargin + marginLayoutParams.topMargin;
            marginHorizontal = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
        }
    }

    /**
     * called when animation is end
     */
    public void onTransitionAnimatorEnd() {
        // type 0 (up) hides hwFab, type 1 (down) shows it
        if (animationType == 0) {
            hwFab.setAlpha(0f);
        } else if (animationType == 1) {
            hwFab.setAlpha(1f);
        } else {
            Log.warn(TAG, "onTransitionAnimatorEnd animatorSet is unknown");
        }
    }
}
