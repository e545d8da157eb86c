/*
 * Draws a ring-shaped progress indicator as a stroked arc that starts at the top of a circle.
 * onMeasure derives the circle's center, radius and bounding oval from the measured height.
 * setProgress clamps the value into 0..max and calls postInvalidate, which leads to onDraw turning
 * progress into a sweep angle. The progress setters, the getter and onDraw all synchronize on the
 * view instance, so a value set from a background thread is read consistently by the drawing pass.
 */
package com.huawei.mediaeffect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.widget.seekbar.MsgAppUtil;

public class MsgRoundProgressBar extends View {
    private static final String TAG = "RoundProgressBar";

    private static final float SCENE_PROGRESS_WIDTH = 1.5f;

    private static final int DEFAULT_MAX_PROGRESS = 100;
    /**
     * 270 degrees in Canvas arc coordinates, where 0 is three o'clock and angles run clockwise, so
     * the arc begins at twelve o'clock.
     */
    private static final int DEFAULT_START_ANGEL = 270;
    private static final int CIRCLE_ANGEL = 360;
    private static final int RADIUS_RATIO = 2;

    private int mProgressColor = Color.WHITE;
    private float mProgressWidth = MsgAppUtil.dpToPixel(SCENE_PROGRESS_WIDTH);
    private int mMax = DEFAULT_MAX_PROGRESS;
    private int mStartAngle = DEFAULT_START_ANGEL;
    private int mProgress;
    private int mRadius;
    private int mCenterX;
    private Paint mMsgPaint = new Paint();
    private RectF mOval;

    public MsgRoundProgressBar(Context context) {
        this(context, null);
    }

    public MsgRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MsgRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs,defStyleAttr, 0);
    }

    /**
     * All shorter constructors end here. The paint is set to an anti-aliased stroke with round
     * caps, so the arc is drawn as an outline of the chosen width rather than a filled wedge.
     */
    public MsgRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mMsgPaint.setAntiAlias(true);
        mMsgPaint.setStyle(Paint.Style.STROKE);
        mMsgPaint.setStrokeCap(Paint.Cap.ROUND);
        mMsgPaint.setStrokeWidth(mProgressWidth);
        mMsgPaint.setColor(mProgressColor);
        mOval = new RectF();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        super.onDraw(canvas);

        // draw the progress arc
        int sweepAngle = mMax == 0 ? 0 : CIRCLE_ANGEL * mProgress / mMax;
        // Uses integer math: progress 25 of max 100 gives 360*25/100 = 90 degrees, a quarter ring.
        // A max of 0 draws no arc instead of dividing by zero, and useCenter false keeps the arc
        // open.
        canvas.drawArc(mOval, mStartAngle, sweepAngle, false, mMsgPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the height is used, for both center coordinates, so the circle sits in a
        // height-by-height square at the left. Half the stroke is subtracted because a stroke is
        // centered on its path. For height 48 px and a 4.5 px stroke, the center is 24 and the
        // radius is (int)(24 - 2.25) = 21, giving an oval from 3 to 45.
        mCenterX = getMeasuredHeight() / RADIUS_RATIO;
        mRadius = (int) (mCenterX - (mProgressWidth / RADIUS_RATIO));
        mOval.set(mCenterX - mRadius, mCenterX - mRadius, mCenterX + mRadius, mCenterX + mRadius);
    }

    public synchronized void setMax(int max) {
        // Negative values are logged and ignored, leaving the previous max. The stored progress is
        // not re-clamped and no redraw is requested here.
        if (max < 0) {
            LogUtils.error(TAG, "setMax: " + max + ", max less than 0");
            return;
        }
        this.mMax = max;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            LogUtils.error(TAG, "setProgress: " + progress + ", progress less than 0");
            return;
        }

        // Values above max are stored as max, so 150 with max 100 becomes 100; negatives were
        // already rejected above.
        if (progress > mMax) {
            mProgress = mMax;
        } else {
            mProgress = progress;
        }
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        this.mProgressColor = progressColor;
        mMsgPaint.setColor(progressColor);
    }
}
