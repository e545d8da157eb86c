/*
 * Draws a circular progress arc that starts at the top and sweeps clockwise in proportion to
 * progress over max. onMeasure derives the circle's center and radius from the measured height and
 * stores them in a shared oval, and onDraw strokes the arc inside that oval with one shared paint.
 * The progress and max accessors and onDraw are synchronized on the view, and setProgress requests
 * a redraw through postInvalidate, so it may be called off the UI thread.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.widget.seekbar.MsgAppUtil;

/**
 * 圆形进度条
 *
 */
public class MsgRoundProgressBar extends View {
    private static final String TAG = "RoundProgressBar";
    private static final int CIRCLE_ANGEL = 360;
    /**
     * In canvas angles, 0 points to three o'clock and angles grow clockwise, so 270 places the
     * arc's start at twelve o'clock.
     */
    private static final int DEFAULT_START_ANGEL = 270;
    private static final int DEFAULT_MAX_PROGRESS = 100;
    private static final float SCENE_PROGRESS_WIDTH = 1.5F;
    private static final int RADIUS_RATIO = 2;

    // 默认进度条颜色
    private int mProgressColor = Color.WHITE;

    // 进度条笔画的宽度，默认为1.5dp
    private float mProgressWidth = MsgAppUtil.dpToPixel(SCENE_PROGRESS_WIDTH);;

    // 进度条最大值
    private int mMax = DEFAULT_MAX_PROGRESS;

    // 当前进度
    private int mProgress;

    // 默认初始弧度
    private int mStartAngle = DEFAULT_START_ANGEL;

    // 绘制圆弧时的x,y坐标
    private int mCenterX;

    // 绘制的半径
    private int mRadius;

    /**
     * Configured once in the constructor and reused on every draw; setProgressColor changes its
     * color in place.
     */
    private Paint mMsgPaint = new Paint();

    /**
     * Bounds of the arc, allocated once and refilled by each onMeasure, so onDraw creates no
     * objects.
     */
    private RectF mOval;

    public MsgRoundProgressBar(Context context) {
        this(context, null);
    }

    public MsgRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public MsgRoundProgressBar(Context context, AttributeSet attrs, int defStyle, int defResStyle) {
        super(context, attrs, defStyle, defResStyle);
        mMsgPaint.setAntiAlias(true);
        mMsgPaint.setStyle(Paint.Style.STROKE);
        mMsgPaint.setStrokeCap(Paint.Cap.ROUND);

        mMsgPaint.setStrokeWidth(mProgressWidth);
        mMsgPaint.setColor(mProgressColor);

        mOval = new RectF();
    }

    /**
     * 外抛函数:获取当前进度
     *
     * @return 当前进度
     */
    public synchronized int getProgress() {
        return this.mProgress;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);

        // Sweep is progress scaled to a full circle, e.g. 25 of 100 gives 90 degrees. Multiplying
        // before dividing keeps integer precision; a max of 0, which setMax accepts, draws no arc.
        final int sweepAngle = mMax == 0 ? 0 : mProgress * CIRCLE_ANGEL / mMax;
        canvas.drawArc(mOval, mStartAngle, sweepAngle, false, mMsgPaint);
    }

    /**
     * 控件大小改变后，重新measure，并进行坐标和大小计算
     *
     * @param widthMeasureSpec widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mCenterX = getMeasuredHeight() / RADIUS_RATIO;
        mRadius = (int) (mCenterX - mProgressWidth / 2f);
        // The center is half the measured height on both axes, so the circle fits a square the
        // size of the height at the view's top-left. For example, height 100 with a 4 px stroke
        // gives center 50, radius (int)(50 - 2) = 48 and an oval from 2 to 98, keeping the whole
        // stroke inside the view.
        mOval.set(mCenterX - mRadius, mCenterX - mRadius, mCenterX + mRadius, mCenterX + mRadius);
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(final int max) {
        // A negative max is logged and ignored; zero is accepted, and onDraw then draws no arc.
        if (max < 0) {
            LogUtils.error(TAG, "setMax: " + max + ", max less than 0");
            return;
        }
        this.mMax = max;
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public synchronized void setProgress(final int progress) {
        if (progress < 0) {
            LogUtils.error(TAG, "setProgress: " + progress + ", progress less than 0");
            return;
        }
        // Progress is clamped to the max in effect at this call, so call setMax first; a later
        // setMax leaves the stored progress as it is.
        if (progress > mMax) {
            this.mProgress = mMax;
        } else {
            this.mProgress = progress;
        }
        postInvalidate();
    }

    /**
     * 设置进度条颜色
     *
     * @param color 進度條顏色
     */
    public void setProgressColor(int color) {
        this.mProgressColor = color;
        // The paint is shared with onDraw, so the new color is used from the next draw.
        mMsgPaint.setColor(color);
    }
}
