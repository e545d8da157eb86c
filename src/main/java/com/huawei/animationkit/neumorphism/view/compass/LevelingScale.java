/*
 * Draws a leveling scale: a center dot in the accent color, five concentric rings, and number
 * labels 10 to 50, each placed on the right edge of its ring. The owner sets the center, radius
 * and scale factor through setDialSize and setScaleFactor, then calls drawScale on each draw. The
 * text paint is set up once from theme attributes at construction. The ring and dot share one
 * paint, whose color, alpha and style are reset before each use.
 */
package com.huawei.animationkit.neumorphism.view.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.huawei.animationkit.neumorphism.utils.Utils;

import java.text.Format;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 水平刻度
 */
public class LevelingScale {
    /**
     * Center dot radius as a fraction of the dial radius; a radius of 200 gives 8.
     */
    private static final float CENTER_SCALE_RADIUS_RATIO = 0.04f;

    /**
     * Ring stroke width in dp before scaling.
     */
    private static final float SCALE_WIDTH = 0.2f;

    /**
     * Ring radii as fractions of the dial radius; 200 gives 72, 100, 128, 154 and 180. Each entry
     * is paired by index with SCALE_TEXTS, so this list must be at least as long.
     */
    private static final List<Float> SCALE_RADIUS_RATIOS = Arrays.asList(0.36f, 0.5f, 0.64f, 0.77f, 0.90f);

    /**
     * Labels paired by index with SCALE_RADIUS_RATIOS; drawText loops over this list's size.
     */
    private static final List<Integer> SCALE_TEXTS = Arrays.asList(10, 20, 30, 40, 50);

    /**
     * Fully opaque alpha; theme alpha fractions are multiplied by it.
     */
    private static final int OPAQUE_ALPHA = 255;

    private final Context mContext;

    // 刻度盘圆心 x
    private float mCenterX;

    // 刻度盘圆心 y
    private float mCenterY;

    // 刻度盘 半径
    private float mRadius;

    // 缩放值
    private float mScaleFactor;

    // 中心圆点 & 刻度线 画笔
    private Paint mPaint;

    // 刻度文本画笔
    private Paint mTextPaint;

    // 文本尺寸
    private float mTextSize;

    // 文本的边界
    private final Rect mTextBounds = new Rect();

    public LevelingScale(Context context) {
        mContext = context;

        // 初始缩放比例为1
        mScaleFactor = 1.0f;
        initScalePaint();
        initTextPaint();
    }

    /**
     * 绘制中心点
     */
    private void drawCenterScale(Canvas canvas) {
        // The accent color is looked up on every draw, so a theme change takes effect without
        // rebuilding.
        TypedValue colorAccent = Utils.getEMUIAttribute(mContext, android.R.attr.colorAccent);
        int color = mContext.getResources().getColor(colorAccent.resourceId, mContext.getTheme());
        mPaint.setAlpha(OPAQUE_ALPHA);
        mPaint.setColor(color);

        // 绘制圆形
        float maxRadius = mRadius * CENTER_SCALE_RADIUS_RATIO;
        canvas.drawOval(
            mCenterX - maxRadius,
            mCenterY - maxRadius,
            mCenterX + maxRadius,
            mCenterY + maxRadius,
            mPaint
        );
    }

    /**
     * 绘制外侧刻度
     */
    private void drawOuterScale(Canvas canvas) {
        // A theme alpha fraction is multiplied by 255 and truncated; 0.5 gives 127.
        TypedValue textAlpha = Utils.getEMUIAttribute(mContext, 33620260);
        int scaleAlpha = (int) (textAlpha.getFloat() * OPAQUE_ALPHA);

        // 刻度为圆环，应该画stroke
        int textColor = Utils.getColorAttr(mContext, android.R.attr.textColorTertiary);
        mPaint.setColor(textColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.dp2pxFloat(mContext, SCALE_WIDTH) * mScaleFactor);
        mPaint.setAlpha(scaleAlpha);

        for (Float scaleRatio : SCALE_RADIUS_RATIOS) {
            // 绘制圆形刻度
            float radius = mRadius * scaleRatio;
            canvas.drawOval(mCenterX - radius, mCenterY - radius, mCenterX + radius, mCenterY + radius, mPaint);
        }

        // Restores fill style, so the next drawCenterScale draws a solid dot rather than an
        // outline.
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绘制刻度数字
     */
    private void drawText(Canvas canvas) {
        Format formatter = NumberFormat.getInstance();

        // 根据缩放值来缩放字体
        mTextPaint.setTextSize(mTextSize * mScaleFactor);

        // 在刻度线上显示刻度文本
        for (int i = 0; i < SCALE_TEXTS.size(); i++) {
            String scaleText = formatter.format(SCALE_TEXTS.get(i));

            // The label is placed at the ring's rightmost point on the horizontal axis through the
            // center.
            float radiusScale = SCALE_RADIUS_RATIOS.get(i) * mRadius;

            // 将文本居中绘制
            mTextPaint.getTextBounds(scaleText, 0, scaleText.length(), mTextBounds);
            // The text is shifted left by half its width and given a baseline half its height
            // below center, so it sits roughly centered on that point.
            canvas.drawText(
                scaleText,
                mCenterX + radiusScale - mTextBounds.width() / 2f,
                mCenterY + mTextBounds.height() / 2f,
                mTextPaint);
        }
    }

    /**
     * 初始化刻度画笔
     */
    private void initScalePaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * 初始化刻度文本画笔
     */
    private void initTextPaint() {
        // 获取textAlpha
        TypedValue textAlpha = Utils.getEMUIAttribute(mContext, 33620222);
        // Alpha is converted from the theme's fraction, e.g. 0.6 becomes 153.
        int scaleTextAlpha = (int) (textAlpha.getFloat() * OPAQUE_ALPHA);

        // 获取fontFamily
        TypedValue fontFamilyAttr = Utils.getEMUIAttribute(mContext, 33620207);
        // The resource string is used as a font family name for Typeface.create.
        String fontFamilyPath = mContext.getResources().getString(fontFamilyAttr.resourceId);

        // 获取textSize
        TypedValue textSizeAttr = Utils.getEMUIAttribute(mContext, 33620203);
        float defaultTextSize = textSizeAttr.getDimension(mContext.getResources().getDisplayMetrics());

        mTextSize = defaultTextSize;
        int scaleTextColor = Utils.getColorAttr(mContext, android.R.attr.textColorTertiary);

        // 设置TextPaint
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.create(fontFamilyPath, Typeface.NORMAL));
        mTextPaint.setColor(scaleTextColor);

        // 设置字体透明度
        mTextPaint.setAlpha(scaleTextAlpha);
    }

    /**
     * 刻度盘绘制方法
     */
    public void drawScale(Canvas canvas) {
        // 绘制中心点
        drawCenterScale(canvas);

        // 绘制外侧刻度
        drawOuterScale(canvas);

        // 绘制刻度文本
        drawText(canvas);
    }

    /**
     * Set the size of dial scale
     *
     * @param centerX - x coordinate of center point
     * @param centerY - y coordinate of center point
     * @param radius - radius
     */
    public void setDialSize(float centerX, float centerY, float radius) {
        // The center and radius are in pixels and are used as-is by every draw step.
        mCenterX = centerX;
        mCenterY = centerY;
        mRadius = radius;
    }

    /**
     * 设置刻度盘的缩放尺寸
     *
     * @param scaleFactor 缩放尺寸
     */
    public void setScaleFactor(float scaleFactor) {
        // Scales the stroke width and text size at draw time; the constructor starts it at 1.
        mScaleFactor = scaleFactor;
    }
}
