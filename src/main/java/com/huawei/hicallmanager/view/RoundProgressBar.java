package com.huawei.hicallmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;

/**
 * Round progress bar view.
 */
public class RoundProgressBar extends View {
    // default start angel.
    private static final int DEFAULT_START_ANGEL = 270;

    // circle of the angle
    private static final int CIRCLE_ANGEL = 360;

    private static final int RADIUS_RATIO = 2;

    private static final int DEFAULT_MAX_PROGRESS = 100;

    private static final String TAG = "RoundProgressBar";

    private static final float SCENE_PROGRESS_WIDTH = 1.5f;

    private int mProgressColor;

    private int mProgress;

    private int mMax;

    private float mProgressWidth;

    private RectF mOval;

    private int mStartAngle;

    private Paint mPaint;

    private int mRadius;

    private int mCenterX;

    /**
     * RoundProgressBar constructor
     *
     * @param context Context
     */
    public RoundProgressBar(Context context) {
        this(context, null);
    }

    /**
     * RoundProgressBar constructor
     *
     * @param context Context
     * @param attrs   attributes
     */
    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * RoundProgressBar constructor
     *
     * @param context  Context
     * @param attrs    attributes
     * @param defStyle Style
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * RoundProgressBar constructor
     *
     * @param context      Context
     * @param attrs        attributes
     * @param defStyleAttr Style
     * @param defStyleRes  RoundProgressBar res
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mProgressColor = Color.WHITE;

        mProgressWidth = AppUtil.dpToPixel(SCENE_PROGRESS_WIDTH, context);
        mMax = DEFAULT_MAX_PROGRESS;
        mStartAngle = DEFAULT_START_ANGEL;

        mPaint = new Paint();
        mPaint.setAntiAlias(true); // Anti-aliasing
        mPaint.setStyle(Paint.Style.STROKE); // Set the style to be hollow
        mPaint.setStrokeCap(Paint.Cap.ROUND); // Used for setting the drawing shape of the stroke endpoints
        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setColor(mProgressColor);
        mOval = new RectF();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /**
     * Reads mProgress and mMax under the same lock as the setters, so a frame never mixes an old
     * max with a new progress.
     */
    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        // Integer math, e.g. progress 25 of max 100 gives 25 * 360 / 100 = 90 degrees; a max of 0,
        // which setMax accepts, draws no arc.
        int progressAngle = mMax == 0 ? 0 : mProgress * CIRCLE_ANGEL / mMax;
        // The arc starts at 270 degrees, which is the top of the circle, and sweeps clockwise.
        canvas.drawArc(mOval, mStartAngle, progressAngle, false, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The circle is sized from the height only, so the view is expected to be square or wider
        // than tall.
        mCenterX = getMeasuredHeight() / RADIUS_RATIO;
        // Pulling the radius in by half the stroke keeps the stroke inside the view, e.g. height
        // 40 with stroke 3 gives center 20 and radius 18.
        mRadius = (int) (mCenterX - mProgressWidth / RADIUS_RATIO);
        mOval.set(mCenterX - mRadius, mCenterX - mRadius,
                mCenterX + mRadius, mCenterX + mRadius);
    }

    /**
     * Set the maximum progress
     *
     * @param max int max Progress
     */
    public synchronized void setMax(int max) {
        // Negative values are logged and ignored, leaving the previous max in place; zero is
        // accepted.
        if (max < 0) {
            Log.info(TAG, "setMax():max must not less than 0");
            return;
        }
        mMax = max;
    }

    /**
     * Set the current progress
     *
     * @param progress current progress
     */
    public synchronized void setProgress(int progress) {
        // Progress above max is clamped to max, so the arc never passes a full circle; negative
        // values are ignored.
        if (progress < 0) {
            Log.info(TAG, "setProgress():progress not less than 0");
            return;
        }
        mProgress = (Math.min(progress, mMax));
        // postInvalidate is used because the setter is synchronized and may run off the UI thread.
        postInvalidate();
    }

    /**
     * The paint color is updated but nothing is invalidated, so the new color shows on the next
     * redraw.
     */
    public void setProgressColor(int color) {
        mProgressColor = color;
        mPaint.setColor(color);
    }
}
