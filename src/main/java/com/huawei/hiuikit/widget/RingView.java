/*
 * Draws the outline of a circle, or of an ellipse when the view is not square, as a stroked arc
 * filling the view. The stroke width and color come from the RingView styleable attributes, or
 * from defaults when no attributes are given. Both values are copied into one paint at
 * construction. The setters update the field and the paint together and then invalidate, so onDraw
 * always reads matching values.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.R;

/**
 * 描边球
 *
 */

public class RingView extends View {
    private static final String TAG = RingView.class.getSimpleName();
    /**
     * The default is fully transparent, so the ring stays invisible until a color is set through
     * XML or setRingColor.
     */
    private static final int DEFAULT_RING_COLOR = Color.TRANSPARENT;
    private static final float DEFAULT_RING_WIDTH = 2.0f;
    private static final float FULL_CIRCLE = 360.0f;

    private Paint mRingPaint;
    private float mRingWidth;
    private int mRingColor;

    public RingView(Context context) {
        super(context);
        init(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            parseAttrs(context, attrs);
        } else {
            setDefaultValues();
        }
        // Must run after the width and color fields are filled, because the paint copies them
        // once.
        initPaint();
    }

    private void initPaint() {
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setStrokeWidth(mRingWidth);
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingView);
        try {
            // When the attribute is absent, the fallback is 2 dp passed through
            // DensityUtils.dp2px.
            mRingWidth = a.getDimension(R.styleable.RingView_ring_width, DensityUtils.dp2px(getContext(),
                    DEFAULT_RING_WIDTH));
            mRingColor = a.getColor(R.styleable.RingView_ring_color, DEFAULT_RING_COLOR);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle();
        }
    }

    private void setDefaultValues() {
        mRingWidth = DensityUtils.dp2px(getContext(), DEFAULT_RING_WIDTH);
        mRingColor = DEFAULT_RING_COLOR;
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float leftX = mRingWidth / 2.0f;
        final float leftY = leftX;
        final float sweepAngle = RingView.FULL_CIRCLE;
        final boolean useCenter = false;
        // Each edge is inset by half the stroke so that the stroke, which is centered on the path,
        // stays inside the view. For example, a 100 px wide view with a 4 px stroke gives x from 2
        // to 98.
        final float arcRightBottomX = getWidth() - mRingWidth / 2.0f;
        final float arcRightBottomY = getHeight() - mRingWidth / 2.0f;
        final float startAngle = 0.0f;
        canvas.drawArc(leftX, leftY, arcRightBottomX, arcRightBottomY, startAngle, sweepAngle, useCenter, mRingPaint);
    }

    /**
     * 外抛函数:设置描边球颜色
     *
     * @param color color
     */
    public void setRingColor(final int color) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            // The argument is a color resource id, not an ARGB value. An unknown id throws
            // NotFoundException, which is logged, and the previous color stays.
            mRingColor = ContextCompat.getColor(context, color);
            mRingPaint.setColor(mRingColor);
            invalidate();
        } catch (Resources.NotFoundException e) {
            LogUtils.error(TAG, "Invalid color resource.");
        }
    }

    /**
     * 外抛函数:设置描边宽度
     *
     * @param width width
     */
    public void setStrokeWidth(final float width) {
        // The width is in pixels. onDraw reads this field on every draw, so the inset follows the
        // new width.
        mRingWidth = width;
        mRingPaint.setStrokeWidth(mRingWidth);
        invalidate();
    }
}
