/*
 * Draws a ring of short radial segments, one every interval degrees, colored so that a highlighted
 * band centred on a start angle reaches the current sweep on each side while the rest of the ring
 * keeps the normal color. Layout fixes the centre and precomputes each segment's endpoints, and
 * onDraw picks each segment's color by walking that table forward and backward. open and close
 * move the sweep toward a target, either at once or through a Timer that steps it every 10 ms on a
 * background thread and requests redraws with postInvalidate. The running timer is shared state:
 * open and close cancel it before starting a new one, and detaching the view stops it.
 */
package com.huawei.hicallmanager.dhf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hicallmanager.R;

import java.util.Timer;
import java.util.TimerTask;

public class SunView extends View {
    private static final float ANGLE_VALUE = 180.0F;

    private static final int CALCULATION_INDEX = 4;

    private static final int CALCULATION_POINT_NUM = 4;

    private static final float CALCULATION_POINT_VALUE = 10.0F;

    private static final int HALF = 2;

    private static final int HOT_ZONE_SPACING = 15;

    private static final int LINE_POINTS_INDEX1 = 1;

    private static final int LINE_POINTS_INDEX2 = 2;

    private static final int LINE_POINTS_INDEX3 = 3;

    private static final int MAX_ANGLE = 360;

    private static final long TIMER_PERIOD = 10L;

    private int mCenterX;

    private int mCenterY;

    /**
     * Half-width in degrees of the highlighted band on each side of mStartAngle; the timer tasks
     * change it and onDraw reads it.
     */
    private float mCurSweepAngle = 0.0F;

    private int mHighlightColor = -65536;

    private int mIntervalAngle = 5;

    /**
     * Endpoint table built by initPoints, four floats per segment; it is null until the first
     * layout that moves the centre, and drawArc draws nothing while it is null.
     */
    private float[] mLinePoints;

    private float mLineLength = 1.0F;

    private int mNormalColor = -16776961;

    private Paint mPaint;

    private float mStartAngle = 0.0F;

    /**
     * Degrees added or removed per timer tick; with the 10 ms period the sweep moves about 200
     * degrees per second.
     */
    private float mStepAngle = 2.0F;

    private float mStrokeWidth = 1.0F;

    private Timer mTimer;

    /**
     * Target sweep set by setSweepAngle, kept between 0 and 360; open animates toward it and close
     * starts from it.
     */
    private float mOriginalSweepAngle = 0.0F;

    public SunView(Context context) {
        super(context);
        init();
    }

    public SunView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Delegates to the three-argument constructor, which does not build the paint, then reads
        // the styled attributes; when the interval attribute is absent it falls back to 1 degree,
        // not the field's 5.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SunView);
        this.mLineLength = typedArray.getDimension(R.styleable.SunView_line_length, 1.0F);
        this.mStrokeWidth = typedArray.getInt(R.styleable.SunView_line_stroke_width, 1);
        this.mNormalColor = typedArray.getColor(R.styleable.SunView_normal_color, -16776961);
        this.mHighlightColor = typedArray.getColor(R.styleable.SunView_highlight_color, -65536);
        this.mIntervalAngle = typedArray.getInt(R.styleable.SunView_interval_angle, 1);
        typedArray.recycle();
        // init must come after the attributes are read so that the paint takes its stroke width
        // from them.
        init();
    }

    public SunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Synchronized because timer tasks call it from the Timer thread while open, close and
     * onDetachedFromWindow call it from their caller; nulling the field lets the next animation
     * start a fresh Timer.
     */
    private synchronized void cancelTimer() {
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer = null;
        }
    }

    // Each line occupies four floats in mLinePoints: start x, start y, end x, end y.
    private void drawArc(Canvas canvas, float startAngle, float endAngle, Paint paint) {
        if (this.mLinePoints == null) {
            return;
        }
        // Segment at or below startAngle: with an interval of 5, a start of 32 gives segment 6 (30
        // degrees), index 24.
        int index = (int)(startAngle / this.mIntervalAngle) * 4;
        // Count in floats, four per segment; equal angles draw nothing, otherwise the span in
        // whole intervals plus one, so start 30 and end 50 at interval 5 give 5 segments, 30
        // through 50.
        int needDrawLineNum = (Float.compare(startAngle, endAngle) == 0) ? 0 : (((int)(Math.abs(endAngle - startAngle) / this.mIntervalAngle) + 1) * 4);
        int maxIndex = this.mLinePoints.length;
        // An end above the start walks toward larger angles, wrapping from the last segment to
        // segment 0; an end below walks the other way, wrapping from segment 0 to the last, which
        // is how negative end angles are reached.
        if (startAngle < endAngle) {
            int i = 0;
            while (i < needDrawLineNum / 4) {
                // The wrap is tested before drawing, so a start angle of exactly 360 also lands on
                // segment 0.
                if (index > maxIndex - 4)
                    index = 0;
                canvas.drawLine(this.mLinePoints[index], this.mLinePoints[index + 1],this.mLinePoints[index + 2], this.mLinePoints[index + 3], paint);
                index += 4;
                i++;
            }
        } else {
            int j = 0;
            while (j < needDrawLineNum / 4) {
                canvas.drawLine(this.mLinePoints[index], this.mLinePoints[index + 1], this.mLinePoints[index + 2], this.mLinePoints[index + 3], paint);
                index -= 4;
                if (index < 0) {
                    index = maxIndex - 4;
                }
                j++;
            }
        }
    }

    /**
     * Builds the one paint used by every drawArc call; onDraw only switches its color between
     * passes.
     */
    private void init() {
        setLayerType(1, null);
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setStrokeWidth(this.mStrokeWidth);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Angles grow from the positive x axis toward positive y, which on screen is clockwise;
     * segments start at 0 degrees and stop before 360.
     */
    private void initPoints() {
        int lineNum;
        float centerX = this.mCenterX;
        float centerY = this.mCenterY;
        // Outer limit is the smaller half-dimension less a 15 px margin, and the line length is
        // clamped to it: a 200 by 300 view gives a radius of 85.
        float radius = (centerX < centerY) ? (centerX - 15) : (centerY - 15);
        if (this.mLineLength > radius)
            this.mLineLength = radius;
        // Rounds up so a partial last interval still gets a slot: interval 5 gives 72 segments,
        // interval 7 gives 52 (0 through 357).
        if (360 % this.mIntervalAngle == 0) {
            lineNum = 360 / this.mIntervalAngle;
        } else {
            lineNum = 360 / this.mIntervalAngle + 1;
        }
        int index = 0;
        this.mLinePoints = new float[lineNum * 4];
        // Each segment runs from radius minus length minus 10 out to radius minus 10; radius 85
        // and length 20 give 55 to 75 px from the centre.
        float calculationPointRadius1 = radius - this.mLineLength - 10.0F;
        float calculationPointRadius2 = radius - this.mLineLength - 10.0F;
        float radiusTemp = radius - 10.0F;
        int i = 0;
        while (Float.compare(360.0F, i) > 0) {
            double calculationAngle = i;
            double cosAngle = Math.cos(Math.toRadians(calculationAngle));
            double sinAngle = Math.sin(Math.toRadians(calculationAngle));
            this.mLinePoints[index] = (float)(calculationPointRadius1 * cosAngle) + centerX;
            this.mLinePoints[index + 1] = (float)(calculationPointRadius2 * sinAngle) + centerY;
            this.mLinePoints[index + 2] = (float)(radiusTemp * cosAngle) + centerX;
            this.mLinePoints[index + 3] = (float)(radiusTemp * sinAngle) + centerY;
            index += 4;
            i += this.mIntervalAngle;
        }
    }

    private void setStartAngle(float startAngle) {
        // Takes the remainder and adds 360 to negatives: -30 becomes 330 and 370 becomes 10.
        this.mStartAngle = startAngle % 360.0F + ((startAngle < 0.0F) ? 360 : 0);
    }

    private void setSweepAngle(float sweepAngle) {
        // Sign is dropped and the value capped at a full turn, so -200 becomes 200 and 500 becomes
        // 360.
        sweepAngle = Math.abs(sweepAngle);
        this.mOriginalSweepAngle = (sweepAngle < 360.0F) ? sweepAngle : 360.0F;
    }

    public void close(float startAngle, float sweepAngle, boolean isAnimalOpen) {
        cancelTimer();
        setStartAngle(startAngle);
        setSweepAngle(sweepAngle);
        // When animated, the band restarts at the full target rather than at its current width.
        this.mCurSweepAngle = this.mOriginalSweepAngle;
        if (!isAnimalOpen) {
            this.mCurSweepAngle = 0.0F;
            invalidate();
            return;
        }
        synchronized (this) {
            this.mTimer = new Timer();
            this.mTimer.schedule(new TimerTask() {
                public void run() {
                    // From a sweep of 90, ticks 1 to 44 step it down to 2; the 45th tick reaches
                    // 0, which clamps, posts the last redraw and stops the timer.
                    SunView.this.mCurSweepAngle -= SunView.this.mStepAngle;
                    if (SunView.this.mCurSweepAngle > 0.0F) {
                        // postInvalidate because the task runs on the Timer thread rather than the
                        // UI thread.
                        SunView.this.postInvalidate();
                    } else {
                        SunView.this.mCurSweepAngle = 0.0F;
                        SunView.this.postInvalidate();
                        SunView.this.cancelTimer();
                    }
                }
            }, 0L, 10L);
            return;
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running animation so its thread no longer posts redraws for a detached view.
        cancelTimer();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.mPaint.setColor(this.mNormalColor);
        // The normal color fills the half-circle opposite the start, less the sweep on each side;
        // each color does one backward pass that includes its centre segment and one forward pass
        // that skips it and stops one interval short, so no segment is drawn twice.
        float normalStartAngle = (this.mStartAngle + 180.0F) % 360.0F;
        // With start 90, sweep 45 and interval 5: normal forward covers 275 to 400 (wrapping to
        // 40), normal backward 270 down to 135, highlight forward 95 to 130 and highlight backward
        // 90 down to 45.
        drawArc(canvas, normalStartAngle + this.mIntervalAngle,180.0F - this.mCurSweepAngle + normalStartAngle - this.mIntervalAngle, this.mPaint);
        drawArc(canvas, normalStartAngle, normalStartAngle - (180.0F - this.mCurSweepAngle), this.mPaint);
        // With a zero sweep the normal passes already reach the start angle, so the whole ring
        // stays normal.
        if (this.mCurSweepAngle != 0.0F) {
            this.mPaint.setColor(this.mHighlightColor);
            drawArc(canvas, this.mStartAngle + this.mIntervalAngle, this.mStartAngle + this.mCurSweepAngle - this.mIntervalAngle, this.mPaint);
            drawArc(canvas, this.mStartAngle, this.mStartAngle - this.mCurSweepAngle, this.mPaint);
        }
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int centerXOld = this.mCenterX;
        int centerYOld = this.mCenterY;
        this.mCenterX = getWidth() / 2;
        this.mCenterY = getHeight() / 2;
        // The centre starts at 0,0, so the table is first built once a layout yields a non-zero
        // centre, and later relayouts at the same size reuse it.
        if (this.mCenterX != centerXOld || this.mCenterY != centerYOld)
            initPoints();
    }

    /**
     * The animated branch grows from the current sweep, not from zero, so reopening a partly open
     * view continues from where it is.
     */
    public void open(float startAngle, float sweepAngle, boolean isAnimalOpen) {
        cancelTimer();
        setStartAngle(startAngle);
        setSweepAngle(sweepAngle);
        if (!isAnimalOpen) {
            this.mCurSweepAngle = this.mOriginalSweepAngle;
            invalidate();
            return;
        }
        synchronized (this) {
            this.mTimer = new Timer();
            this.mTimer.schedule(new TimerTask() {
                public void run() {
                    // From 0 with a target of 90, the 45th tick lands exactly on 90 and redraws;
                    // the 46th reaches 92.
                    SunView.this.mCurSweepAngle += SunView.this.mStepAngle;
                    // Once the step passes the target, the sweep is clamped to it, a final redraw
                    // is posted and the timer stops.
                    if (SunView.this.mCurSweepAngle <= SunView.this.mOriginalSweepAngle) {
                        SunView.this.postInvalidate();
                    } else {
                        SunView.this.mCurSweepAngle = SunView.this.mOriginalSweepAngle;
                        SunView.this.postInvalidate();
                        SunView.this.cancelTimer();
                    }
                }
            }, 0L, 10L);
            return;
        }
    }
}
