/*
 * Draws a focus frame as a drawable wrapper: after the wrapped drawable, and only while the host
 * view has focus, it strokes a rounded rectangle that follows the view's outline. The frame sits
 * outside the view when isOuterLine is true and inside it otherwise. Line width and outer gap are
 * fixed dp sizes converted with the screen density at construction. The corner radius comes from
 * setFocusRadius or, while unset, from the view's outline. With setDrawCircle(true) the rectangle
 * is first trimmed to the centered square of the view.
 */
package com.huawei.hicallmanager.utils;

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

public class HiCarOutlineDrawableUtil extends DrawableWrapper {
    private static final String TAG = "HiCarOutlineDrawableUtil";
    private static final int DEFAULT_DRAW_ALPHA = 255;
    private static final int DEFAULT_OUTER_PADDING = 4;
    private static final int DEFAULT_LINE_WIDTH = 4;
    /**
     * Only a default; the constructor overwrites mLineColor with the theme color.
     */
    private static final int DEFAULT_LINE_COLOR = 0xFF007DFF;
    private static final float PADDING_FACTOR = 2f;
    private static final float FLOAT_PRECIATION_OFFSET = 0.5f;
    /**
     * Negative infinity marks no radius as set; setLinePath tests Float.isInfinite and then uses
     * the outline's own radius.
     */
    private static final float RADIUS_INIT_DATA = Float.NEGATIVE_INFINITY;

    private float mDensity;
    private int mLineColor = DEFAULT_LINE_COLOR;

    // 圆角 默认设置成负无穷
    private float mRadius = RADIUS_INIT_DATA;
    private View mDrawView;
    private int mLineDistance;
    private int mLineWidth;
    private boolean mIsOuterLine;
    /**
     * Insets applied to the outline rect; they stay zero unless operateDrawCircle runs, and once
     * set they are kept across draws.
     */
    private Rect mOffsetRect = new Rect(0, 0, 0, 0);
    private Paint mPaint = new Paint();
    // 是否绘制圆形
    private boolean mIsDrawCircle = false;

    /**
     * 自定义绘制焦点Drawable
     *
     * @param context Context
     * @param wrappedDrawable 需要绘制的drawable，焦点View背景的drawable
     * @param drawView 需要绘制焦点的view
     * @param isOuterLine 是否需要外边距
     */
    public HiCarOutlineDrawableUtil(@NonNull Context context, @Nullable Drawable wrappedDrawable,
        @NonNull View drawView, boolean isOuterLine) {
        super(wrappedDrawable);
        Resources res = context.getResources();
        mDensity = res.getDisplayMetrics().density;
        mLineColor = res.getColor(R.color.hicall_theme_color, null);
        mDrawView = drawView;
        // Below, dp sizes become px with rounding. At density 3 the outer gap is 4*3+0.5=12.5,
        // cast to 12, and the line width is also 12; an inner line has no gap.
        mIsOuterLine = isOuterLine;
        // 内外边距
        mLineDistance = isOuterLine ? (int) (DEFAULT_OUTER_PADDING * mDensity + 0.5f) : 0;
        // 线框宽度
        mLineWidth = (int) (DEFAULT_LINE_WIDTH * mDensity + 0.5f);

        // Stroke style with round joins and caps and antialiasing. The stroke is centered on the
        // path, which is why drawOutline adds half the width to the gap.
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mLineColor);
        mPaint.setShader(null);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setAlpha(DEFAULT_DRAW_ALPHA);
    }

    /**
     * 绘制焦点边框
     */
    private void drawOutline(Canvas canvas) {
        Path path = new Path();
        Rect rectBounds = new Rect();
        // Distance from the outline to the stroke's center: the gap plus half the line width,
        // rounded. At density 3 an outer line gives 12+6+0.5, cast to 18, so offset is +18. An
        // inner line gives 6, so offset is -6 and the frame sits inside the view.
        int lineAllDistance = (int) (mLineDistance + mLineWidth / PADDING_FACTOR + 0.5f);
        int offset = mIsOuterLine ? lineAllDistance : -lineAllDistance;
        // 设置边框路径，并更新矩形大小
        setLinePath(mDrawView.getOutlineProvider(), mDrawView, offset, rectBounds,
            path);
        // 将画布按视图滚动的大小平移
        canvas.translate(mDrawView.getScrollX(), mDrawView.getScrollY());
        // Color and width are reapplied on every draw before the path is stroked.
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(mLineWidth);
        // 绘制边框的圆角矩形，绘制内线
        canvas.drawPath(path, mPaint);
        // 保存当前的画布状态
        int saved = canvas.saveLayerAlpha(rectBounds.left - lineAllDistance,
            rectBounds.top - lineAllDistance, rectBounds.right + lineAllDistance,
            rectBounds.bottom + lineAllDistance, DEFAULT_DRAW_ALPHA);
        // 从画布中出栈一级或多级的状态
        canvas.restoreToCount(saved);
        // 回到原画布起点，避免影响后续绘制
        canvas.translate(-mDrawView.getScrollX(), -mDrawView.getScrollY());
    }

    /**
     * 根据view宽高计算绘制圆形时的偏移量
     *
     * @param view view
     */
    private void operateDrawCircle(View view) {
        // 如果view為null，直接return
        if (view == null) {
            return;
        }
        // 获取view的宽高
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // 如果宽度大于高度
        int left = 0;
        int top = 0;
        // Trims the longer side equally at both ends to leave a centered square. A 200x100 view
        // gives left 50, so mOffsetRect becomes (50, 0, -50, 0) and the outline rect shrinks to
        // 100x100; equal sides leave every offset at zero.
        if (width > height) {
            top = 0;
            left = (int) ((width - height) / 2f);
        } else if (width < height) {
            left = 0;
            top = (int) ((height - width) / 2f);
        }

        mOffsetRect.left = left;
        mOffsetRect.top = top;
        mOffsetRect.right = -left;
        mOffsetRect.bottom = -top;
    }

    /**
     * 设置边框路径，并更新矩形大小
     *
     * @param provider 提供绘制View Outline的provider
     * @param host 需要绘制焦点的view
     * @param offset 绘制焦点增量大小
     * @param prevBounds 焦点View上一次宽高缓存，newBounds变化时需要重新计算outline路径
     * @param lineBounds 边框路径
     */
    private void setLinePath(ViewOutlineProvider provider, View host, int offset,
        Rect prevBounds, Path lineBounds) {
        if (provider == null || host == null || lineBounds == null || prevBounds == null) {
            return;
        }
        Outline outline = new Outline();
        // The view's own outline provider supplies the base rectangle and radius, so the frame
        // follows the view's shape.
        provider.getOutline(host, outline);

        // Later, a nonzero radius grows by offset so the frame stays concentric: radius 24 with
        // offset 18 gives 42, while a zero radius stays 0 and keeps square corners.
        float tmpRadius = outline.getRadius();
        // 初始设置了Radius，就沿用初始Radius，初始没设置，就用 outline.getRadius()的值
        float radius = Float.isInfinite(mRadius) ? tmpRadius : mRadius;
        if (mIsDrawCircle) {
            operateDrawCircle(host);
        }

        // 获得focused视图的矩形
        Rect rect = new Rect();
        outline.getRect(rect);
        // The circle insets are applied before the offset, so the square is then grown or inset
        // like any other outline.
        rect.left += mOffsetRect.left;
        rect.top += mOffsetRect.top;
        rect.right += mOffsetRect.right;
        rect.bottom += mOffsetRect.bottom;
        // 获得路径最新的边界
        Rect newBounds = new Rect(rect.left - offset, rect.top - offset,
            rect.right + offset, rect.bottom + offset);
        // newBounds与prevBounds不相同时更新lineBounds路径，以及同步更新prevBounds中的值
        if (!newBounds.equals(prevBounds)) {
            // 给focused视图创建新的缓冲区
            RectF outBuffer = new RectF(newBounds.left, newBounds.top, newBounds.right,
                newBounds.bottom);
            // 圆角不为0时，半径随偏移量增加。
            float offestRadius = (Float.compare(radius, 0) != 0) ? radius + offset : radius;
            // 重置圆角路径buffer
            lineBounds.reset();
            // 创建路径
            lineBounds.addRoundRect(outBuffer, offestRadius, offestRadius,
                Path.Direction.CW);
            // Copying newBounds into prevBounds hands the frame's bounds back to drawOutline,
            // which starts from a fresh empty Rect, so the path is rebuilt on every draw.
            prevBounds.left = newBounds.left;
            prevBounds.top = newBounds.top;
            prevBounds.right = newBounds.right;
            prevBounds.bottom = newBounds.bottom;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The wrapped content is drawn first so the frame lands on top of it.
        super.draw(canvas);
        if (mDrawView == null) {
            return;
        }
        // 如果当前状态没有focus，直接返回
        if (isDrawOutline()) {
            drawOutline(canvas);
        }
    }

    /**
     * 校验是否是指定view
     *
     * @return 是否是指定的focused view
     */
    public boolean isDrawOutline() {
        if (mDrawView == null) {
            return false;
        }
        // Focus is read at draw time, so the frame appears or disappears only when the view is
        // redrawn.
        return mDrawView.isFocused();
    }

    /**
     * 设置圆角
     *
     * @param radius 需要设置圆角的大小, 默认负无穷，表示使用Outline的圆角
     */
    public void setFocusRadius(float radius) {
        // Any infinite value, not only the negative-infinity default, makes setLinePath fall back
        // to the outline radius.
        mRadius = radius;
    }

    /**
     * 设置是否绘制圆形
     *
     * @param isDrawCircle 是否绘制圆形
     */
    public void setDrawCircle(boolean isDrawCircle) {
        mIsDrawCircle = isDrawCircle;
    }
}
