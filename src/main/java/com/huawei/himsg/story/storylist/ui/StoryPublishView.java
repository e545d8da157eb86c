/*
 * Circular progress ring shown while a story is publishing. A ValueAnimator drives the arc's sweep
 * angle, and every update triggers a redraw; onDraw paints one arc starting at the top of the
 * view. While publishing, the sweep slows from 0 toward 300 degrees over the rotate duration.
 * finishAnimation then speeds it from its current angle to a full 360. Hiding the view saves the
 * angle and stops the animator, and showing it again resumes from that angle; the publishing flag
 * tracks which phase is running.
 */
package com.huawei.himsg.story.storylist.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;

/**
 * Loading view that draws a growing arc while publishing
 */
public class StoryPublishView extends View {
    private static final String TAG = StoryPublishView.class.getSimpleName();
    private static final int DEFAULT_ARC_COUNT = 24;

    private static final float DEFAULT_ARC_GAP = 15;
    /**
     * Thirty seconds for the decelerating 0 to 300 degree run when no duration is given.
     */
    private static final int DEFAULT_ROTATE_DURATION = 30 * 1000;
    /**
     * Stroke width in dp; it is converted to pixels with DensityUtils before use.
     */
    private static final int DEFAULT_STOKE_WIDTH = 2;
    private static final int DEFAULT_STROKE_COLOR = Color.parseColor("#FFF7785C");
    private static final float NUMBER_360 = 360;
    private static final String ROTATE_CIRCLE_PROPERTY = "rotateDegree";
    private static final float FULL_CIRCLE_ANGLE = 360f;

    private Paint mStrokePaint;
    private long mRotateDuration;
    private float mStrokeWidth;
    private ValueAnimator mRotateAnimator;
    private float mIndeterminateSweepAngle = 0f;
    private int mCircleColor;
    private float mStartingAngle;
    /**
     * Sweep angle saved when the animator is stopped or handed over to the finish run, used as the
     * start value when it restarts.
     */
    private float mTempVal = 0;
    private boolean publishing = false;

    public StoryPublishView(Context context) {
        super(context);
        init(context, null);
    }

    public StoryPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StoryPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private static void setIndeterminateSweepAngle(StoryPublishView target, float indeterminateSweepAngle) {
        target.mIndeterminateSweepAngle = indeterminateSweepAngle;
    }

    /**
     * Attributes from XML win when present; otherwise the defaults are used. These values must be
     * set before onCreateAnimators and initPaint, which read the duration, color and stroke width.
     */
    private void init(Context context, AttributeSet attrs) {
        // check if custom properties are set
        if (attrs != null) {
            parseAttrs(context, attrs);
        } else {
            setDefaultValues();
        }

        // set static values
        mIndeterminateSweepAngle = 10f;
        // -90 degrees is the top of the circle in Android's angle system, where 0 is the right
        // side and angles grow clockwise.
        mStartingAngle = -90f;

        onCreateAnimators();
        initPaint();
    }

    private void initPaint() {
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(mCircleColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    private void onCreateAnimators() {
        // The publishing phase stops at 300 rather than 360, so the ring only closes when
        // finishAnimation runs.
        mRotateAnimator = ValueAnimator.ofFloat(0f, 300F);
        mRotateAnimator.setDuration(mRotateDuration);
        mRotateAnimator.setInterpolator(new DecelerateInterpolator());
        mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator == null) {
                    LogUtils.error(TAG, "onCreateAnimators onAnimationUpdate params error.");
                    return;
                }
                float value = (float) valueAnimator.getAnimatedValue();
                setIndeterminateSweepAngle(StoryPublishView.this, value);
                invalidate();
            }
        });

        // The animator starts at once only if the view is already visible; otherwise
        // onVisibilityChanged starts it when the view is shown.
        if (getVisibility() == VISIBLE) {
            mRotateAnimator.start();
            publishing = true;
        }
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoryPublishView);
        try {
            mCircleColor = typedArray.getColor(R.styleable.StoryPublishView_circle_color, DEFAULT_STROKE_COLOR);
            mRotateDuration = typedArray.getInt(R.styleable.StoryPublishView_rotate_duration, DEFAULT_ROTATE_DURATION);
            mStrokeWidth = typedArray.getDimension(R.styleable.StoryPublishView_stroke_width,
                    DensityUtils.dp2px(getContext(), DEFAULT_STOKE_WIDTH));
        } finally {
            typedArray.recycle();
        }
    }

    private void setDefaultValues() {
        mCircleColor = DEFAULT_STROKE_COLOR;
        mRotateDuration = DEFAULT_ROTATE_DURATION;
        mStrokeWidth = DensityUtils.dp2px(getContext(), DEFAULT_STOKE_WIDTH);
    }

    public void finishAnimation(long animationDuration) {
        // The angle is saved before end(), because end() jumps the animator to its final value and
        // the update listener copies that into the sweep angle. For example, at 150 degrees the
        // finish run goes from 150 to 360 over animationDuration.
        mTempVal = mIndeterminateSweepAngle;
        mRotateAnimator.end();
        mRotateAnimator.setFloatValues(mTempVal, FULL_CIRCLE_ANGLE);
        mRotateAnimator.setDuration(animationDuration);
        mRotateAnimator.setInterpolator(new AccelerateInterpolator());
        mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator == null) {
                    LogUtils.error(TAG, "finishAnimation onAnimationUpdate params error.");
                    return;
                }
                float value = (float) valueAnimator.getAnimatedValue();
                setIndeterminateSweepAngle(StoryPublishView.this, value);
                invalidate();
            }
        });

        if (getVisibility() == VISIBLE) {
            mRotateAnimator.start();
        }

        // publishing is cleared as soon as the finish run is set up, even though the arc is still
        // closing.
        publishing = false;
    }

    public boolean isPublishing() {
        return publishing;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            LogUtils.error(TAG, "onDraw params error.");
            return;
        }
        // Half the stroke width insets the arc bounds so that the stroke, drawn centred on the
        // path, stays inside the view; a 6 px stroke gives a 3 px inset on each side.
        float strokeWidth = mStrokeWidth / 2;
        canvas.drawArc(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth, mStartingAngle,
                mIndeterminateSweepAngle, false, mStrokePaint);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // On show, the sweep is restored to the saved angle and the publishing run resumes from
        // there to 300 over the full rotate duration. A saved 300 or 360 means a run had
        // completed, so the run restarts from 0.
        if (visibility == VISIBLE) {
            mIndeterminateSweepAngle = mTempVal;
            if (mTempVal == 300F || mTempVal == FULL_CIRCLE_ANGLE) {
                mTempVal = 0;
            }
            mRotateAnimator.setFloatValues(mTempVal, 300F);
            mRotateAnimator.setDuration(mRotateDuration);
            mRotateAnimator.setInterpolator(new DecelerateInterpolator());
            // restart the rotate animator from the saved angle
            mRotateAnimator.start();
            publishing = true;
        } else {
            // Saved before end() for the same reason as in finishAnimation, so the angle reached
            // before hiding is kept.
            mTempVal = mIndeterminateSweepAngle;
            // stop the rotate animator, keeping the current angle
            mRotateAnimator.end();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Clears the saved and drawn angles so the next show starts from 0; it neither stops the
     * animator nor redraws.
     */
    public void reset() {
        mTempVal = 0;
        mIndeterminateSweepAngle = 0.0f;
        publishing = false;
    }

    public void setPublishing(boolean publishing) {
        this.publishing = publishing;
    }
}
