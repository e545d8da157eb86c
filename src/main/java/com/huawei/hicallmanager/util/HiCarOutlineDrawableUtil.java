/*
 * Wraps a view's background drawable and, after drawing it, paints a rounded stroke around the
 * view's outline whenever the view has focus. The constructor sets the stroke width and gap from
 * display density, and the color from the theme. On each draw, draw() checks focus and
 * drawOutline() turns the gap plus half the stroke width into an offset. setLinePath() then asks
 * the view's ViewOutlineProvider for the outline rectangle and radius, grows or shrinks the
 * rectangle by that offset, and builds a rounded-rect path. setFocusRadius() and setDrawCircle()
 * change how the next draw shapes the path, and mOffsetRect is written by operateDrawCircle() and
 * read by setLinePath().
 */
package com.huawei.hicallmanager.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hicallmanager.R;

/**
 * 描边工具类，为View的下一层的Drawable添加层并显示
 */

public class HiCarOutlineDrawableUtil extends DrawableWrapper {

    private static final String TAG = "HiCarOutlineDrawableUtil";

    /**
     * Gap in dp between the outline and the stroke, used only when the line is drawn outside the
     * view.
     */
    private static final int DEFAULT_OUTER_PADDING = 4;

    /**
     * Stroke width in dp, converted to pixels in the constructor.
     */
    private static final int DEFAULT_LINE_WIDTH = 4;

    /**
     * Color kept only when no context is given; otherwise the theme color replaces it.
     */
    private static final int DEFAULT_LINE_COLOR = 0xff007dff;

    private static final int DEFAULT_DRAW_ALPHA = 0xff;

    /**
     * Marks "no focus radius set"; setLinePath tests it with Float.isInfinite, so any finite value
     * from setFocusRadius overrides the outline's own radius.
     */
    private static final float RADIUS_INIT_DATA = Float.NEGATIVE_INFINITY;

    /**
     * Added before the int cast so dp-to-pixel values round to nearest instead of truncating, e.g.
     * 4 dp at density 2.625 is 10.5, plus 0.5 gives 11.
     */
    private static final float FLOAT_PRECIATION_OFFSET = 0.5f;

    private int mLineWidth;

    private int mLineDistance;

    /**
     * Stays 0 when the context is null, which makes both the line width and the gap 0 pixels.
     */
    private float mDensity;

    private int mLineColor = DEFAULT_LINE_COLOR;

    private View mDrawView;

    private boolean mIsOuterLine;

    /**
     * Per-side adjustment added to the outline rectangle; operateDrawCircle fills it for circles
     * and setLinePath empties it otherwise, so it reflects only the latest draw.
     */
    private Rect mOffsetRect;

    private Paint mPaint;

    private float mRadius = RADIUS_INIT_DATA;

    private boolean mIsDrawCircle = false;

    /**
     * Divisor used to halve values: half the stroke width and half the size difference.
     */
    private static final float PADDING_FACTOR = 2.0f;

    public HiCarOutlineDrawableUtil(@NonNull Context context, @Nullable Drawable drawable,
                                       @NonNull View view, boolean isOuter) {
        super(drawable);
        this.mOffsetRect = new Rect(0, 0, 0, 0);
        this.mPaint = new Paint();
        if (context != null) {
            Resources resources = context.getResources();
            this.mDensity = resources.getDisplayMetrics().density;
            this.mLineColor = resources.getColor(R.color.hicall_theme_color, null);
        }
        this.mDrawView = view;
        this.mIsOuterLine = isOuter;
        // Inner lines get no gap; outer lines sit DEFAULT_OUTER_PADDING dp away from the outline.
        this.mLineDistance = this.mIsOuterLine
            ? (int) (DEFAULT_OUTER_PADDING * this.mDensity + FLOAT_PRECIATION_OFFSET) : 0;
        this.mLineWidth = (int) (DEFAULT_LINE_WIDTH * this.mDensity + FLOAT_PRECIATION_OFFSET);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(this.mLineColor);
        this.mPaint.setShader(null);
        this.mPaint.setStrokeWidth(this.mLineWidth);
        this.mPaint.setAlpha(DEFAULT_DRAW_ALPHA);
    }

    /**
     * 设置焦点半径
     *
     * @param radius 焦点半径
     */
    public void setFocusRadius(float radius) {
        // Takes effect on the next draw; a finite value replaces the outline radius.
        mRadius = radius;
    }

    /**
     * 是否将View的形状调整为圆形
     *
     * @param isDrawCircle true:圆形; false:矩形
     */
    public void setDrawCircle(boolean isDrawCircle) {
        mIsDrawCircle = isDrawCircle;
    }

    /**
     * 判断是否绘制边框
     *
     * @return true：绘制；false:不绘制
     */
    protected boolean isDrawOutline() {
        if (this.mDrawView == null) {
            return false;
        }
        // Only a focused view gets a stroke.
        return this.mDrawView.isFocused();
    }

    @Override
    public void draw(Canvas canvas) {
        // The wrapped drawable is drawn first so the stroke lands on top of it.
        super.draw(canvas);
        if (this.mDrawView == null) {
            return;
        }
        if (this.isDrawOutline()) {
            this.drawOutline(canvas);
        }
    }

    /**
     * 获取到View，并根据预留空间计算形成选中状态矩形框
     *
     * @param outlineProvider ViewOutlineProvider实例
     * @param view 要绘制的View
     * @param distance 需要预留的空间
     * @param outRect 形成的矩形框
     * @param outPath 绘制路径
     */
    private void setLinePath(ViewOutlineProvider outlineProvider, View view, int distance,
        Rect outRect, Path outPath) {
        if (outlineProvider == null || view == null || outPath == null || outRect == null) {
            return;
        }
        Outline outline = new Outline();
        outlineProvider.getOutline(view, outline);
        float radius = outline.getRadius();
        // A finite focus radius wins over the radius reported by the outline provider.
        if (!Float.isInfinite(mRadius)) {
            radius = mRadius;
        }
        if (mIsDrawCircle) {
            // 设置为圆形时，需要调整大小
            operateDrawCircle(view);
        } else {
            mOffsetRect.setEmpty();
        }
        Rect baseRect = new Rect();
        outline.getRect(baseRect);
        // Applies the circle inset, or zero when drawing a rectangle.
        baseRect.left += mOffsetRect.left;
        baseRect.top += mOffsetRect.top;
        baseRect.right += mOffsetRect.right;
        baseRect.bottom += mOffsetRect.bottom;
        // A positive distance expands every side and a negative one shrinks it, e.g. outline
        // (0,0,100,40) with distance 5 gives (-5,-5,105,45).
        Rect rect =
                new Rect(baseRect.left - distance, baseRect.top - distance, baseRect.right + distance,
                baseRect.bottom + distance);
        // outRect carries the rect of the path already in outPath; the path is rebuilt only when
        // the new rect differs.
        if (rect.equals(outRect)) {
            return;
        }
        RectF rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        // 当radius等于0时，需要特殊处理
        if (Float.compare(radius, 0.0f) != 0) {
            // A nonzero radius moves by the same offset so the corners stay concentric with the
            // outline, e.g. radius 8 and distance 12 give 20; a radius of 0 stays 0 so square
            // corners stay square.
            radius += distance;
        }
        // Clears any earlier shape so the path holds exactly one rounded rect.
        outPath.reset();
        outPath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        // Records the rect for the caller and for the next equality check.
        outRect.left = rect.left;
        outRect.top = rect.top;
        outRect.right = rect.right;
        outRect.bottom = rect.bottom;
    }

    /**
     * 调整View大小为正圆形
     */
    private void operateDrawCircle(View view) {
        if (view == null) {
            return;
        }
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int diffX = 0;
        int diffY = 0;
        // Insets the longer side by half the difference at each end, leaving a centered square,
        // e.g. 120x80 gives diffX 20, left +20 and right -20, so an 80x80 square.
        if (width > height) {
            diffX = (int) ((width - height) / PADDING_FACTOR);
        } else if (width < height) {
            diffY = (int) ((height - width) / PADDING_FACTOR);
        }
        mOffsetRect.left = diffX;
        mOffsetRect.top = diffY;
        mOffsetRect.right = -diffX;
        mOffsetRect.bottom = -diffY;
    }

    /**
     * 绘制描边
     *
     * @param canvas 绘制画布
     */
    private void drawOutline(Canvas canvas) {
        Path outlinePath = new Path();
        Rect rect = new Rect();
        // Offset from the outline to the stroke's center line, gap plus half the stroke, rounded;
        // e.g. at density 2 the gap is 8 and the width 8, so 8 + 4 + 0.5 gives 12.
        int width = (int) (mLineDistance + (mLineWidth / PADDING_FACTOR) + FLOAT_PRECIATION_OFFSET);
        // Outer lines push the path outward; inner lines pull it in by half the stroke so the
        // stroke's outer edge meets the outline.
        int distance = mIsOuterLine ? width : -width;
        setLinePath(this.mDrawView.getOutlineProvider(), this.mDrawView, distance, rect, outlinePath);
        // Shifts the canvas by the view's scroll offset for the stroke, and the matching translate
        // at the end undoes it so later drawing on this canvas is unaffected.
        canvas.translate(this.mDrawView.getScrollX(), this.mDrawView.getScrollY());
        this.mPaint.setColor(mLineColor);
        this.mPaint.setStrokeWidth(mLineWidth);
        canvas.drawPath(outlinePath, mPaint);
        canvas.restoreToCount(canvas.saveLayerAlpha(rect.left - width, rect.top - width,
                rect.right + width, rect.bottom + width, DEFAULT_DRAW_ALPHA));
        canvas.translate(-this.mDrawView.getScrollX(), -this.mDrawView.getScrollY());

    }

}
