/*
 * Draws a twelve-hour clock face on a Canvas: sixty ticks 6 degrees apart, a longer and wider tick
 * every fifth one, and twelve numerals inside the ticks. Each tick and label is drawn at the 12
 * o'clock position and the canvas is then rotated about the dial center, so positions come from
 * rotation rather than trigonometry. Color arrays are indexed symmetrically, so the left half of
 * the dial mirrors the right. Callers set center and radius with setDialSize before draw;
 * setScaleFactor recomputes tick lengths and widths, while text size is scaled at draw time.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.huawei.animationkit.neumorphism.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClockDialScale implements DialScale {
    private static final float SCALE_COUNT = 60.0f;
    private static final float MAJOR_SCALE_INTERVAL = 5.0f;
    /**
     * Angle between numerals, 360 / 12; the label loop turns the canvas by this and
     * counter-rotates each label by the running negative total.
     */
    private static final float MAJOR_SCALE_ROTATE = 30.0f;
    /**
     * Highest minor position (48 minor ticks minus one), used to mirror minorColorPos into the
     * 24-slot minor array: position 24 maps to 23, position 47 to 0.
     */
    private static final int MINOR_SCALE_COUNT = 47;
    private static final int MINOR_SCALE_COUNT_HALF = 24;
    private static final int SCALE_ROTATE = 6;
    private static final int MAJOR_SCALE_LENGTH = 10;
    private static final int MINOR_SCALE_LENGTH = 7;
    private static final int MAJOR_SCALE_WIDTH = 4;
    private static final int MINOR_SCALE_WIDTH = 2;
    private static final int STAND_SCALE_PADDING = 8;
    private static final List<Integer> DEFAULT_CLOCK_SCALE_TEXTS = Arrays.asList(12, 1, 2, 3, 4, 5, 6,
            7, 8, 9, 10, 11);
    private static final String TAG = "ClockDialScale";
    /**
     * 字号
     */
    private static final int SCALE_TEXT_SIZE = 16;
    /**
     * 表示是进行缩小操作
     */
    private static final float GRADIENT_PADDING_SCALE = 0.9f;
    /**
     * Major ticks use indices 0..6: 12 o'clock uses 0, 6 o'clock uses 6, and the left half reuses
     * the right half's indices.
     */
    private static final int MAJOR_SCALE_COLOR_NUMBER = 7;
    private static final int MINOR_SCALE_COLOR_NUMBER = 24;
    private static final int SCALE_TEXT_LENGTH = 12;
    private static final String FONT_FEATURE = "ss01";
    private static final int TEXT_HEIGHT_QUARTER = 4;
    final private int[] mMajorScaleColors = new int[MAJOR_SCALE_COLOR_NUMBER];
    final private int[] mMinorScaleColors = new int[MINOR_SCALE_COLOR_NUMBER];
    final private Context mContext;
    private float mMajorScaleLength = 0;
    private float mMinorScaleLength = 0;
    private float mMajorScaleStartOffset = 0;
    private float mScaleFactor;
    private int mCenterX;
    private int mCenterY;
    private int mDialRadius;
    private Paint mMajorScalePaint;
    private Paint mMinorScalePaint;
    private String mScaleText;
    private int mScaleTextColor;
    private Paint mTextPaint;
    private float mTextSize;

    public ClockDialScale(Context context) {
        mContext = context;
        mScaleFactor = 1.0f;
        // initPaints must run first, because setScaleProps sets stroke widths on the paints it
        // creates.
        initPaints();
        setScaleProps();
    }

    @Override
    public void setMajorScaleColors(int startColor, int endColor) {
        Utils.getGradientColors(startColor, endColor, mMajorScaleColors);
    }

    @Override
    public void setMinorScaleColors(int startColor, int endColor) {
        Utils.getGradientColors(startColor, endColor, mMinorScaleColors);
    }

    @Override
    public void setMajorScaleColors(int startColor, int centerColor, int endColor) {
        Utils.getGradientColors(startColor, centerColor, endColor, mMajorScaleColors);
    }

    @Override
    public void setMinorScaleColors(int startColor, int centerColor, int endColor) {
        Utils.getGradientColors(startColor, centerColor, endColor, mMinorScaleColors);
    }

    private void drawScale(Canvas canvas) {
        int minorColorPos = 0;
        // Outer end of every minor tick: 90% of the radius above the center, leaving a margin
        // inside the dial edge.
        int anchorY = (int) (mCenterY - mDialRadius * GRADIENT_PADDING_SCALE);
        for (int i = 0; i < SCALE_COUNT; i++) {
            int scaleColor;
            // Every fifth index (0, 5, ..., 55) is an hour tick; the rest are minute ticks.
            if (i % MAJOR_SCALE_INTERVAL == 0) {
                float dstPos = (float) i / MAJOR_SCALE_INTERVAL;
                // Folds hours past 6 back toward 12 so colors mirror across the vertical axis: i =
                // 40 gives 8, then 12 - 8 = 4, the same color as i = 20.
                if (dstPos > 6) {
                    dstPos = Math.abs(12 - dstPos);
                }

                scaleColor = mMajorScaleColors[(int) dstPos];
                mMajorScalePaint.setColor(scaleColor);

                float startAnchorY = anchorY + mMajorScaleStartOffset;
                float stopAnchorY = startAnchorY + mMajorScaleLength;
                canvas.drawLine(mCenterX, startAnchorY, mCenterX, stopAnchorY, mMajorScalePaint);
            } else {
                // The 48 minor ticks take indices 0..23 down the right side and 23..0 up the left,
                // so the minor gradient is symmetric too.
                if (minorColorPos < 24) {
                    scaleColor = mMinorScaleColors[minorColorPos];
                } else {
                    scaleColor = mMinorScaleColors[MINOR_SCALE_COUNT - minorColorPos];
                }
                mMinorScalePaint.setColor(scaleColor);
                ++minorColorPos;

                float startAnchorY = anchorY;
                float stopAnchorY = startAnchorY + mMinorScaleLength;
                canvas.drawLine(mCenterX, startAnchorY, mCenterX, stopAnchorY, mMinorScalePaint);
            }
            // Rotating about the center brings the next tick position into the 12 o'clock slot.
            canvas.rotate(SCALE_ROTATE, mCenterX, mCenterY);
        }
    }

    /**
     * Runs without save/restore: twelve 30-degree turns add up to a full turn, which is what
     * brings the canvas back to its starting orientation.
     */
    private void drawScaleText(Canvas canvas) {
        int anchorY = (int) (mCenterY - mDialRadius * GRADIENT_PADDING_SCALE);

        mTextPaint.setColor(mScaleTextColor);
        mTextPaint.setTextSize(mTextSize * mScaleFactor);

        List<String> scaleTexts = getScaleTexts();
        int rotate = 0;
        for (int i = 0; i < SCALE_TEXT_LENGTH; i++) {
            String scaleText = scaleTexts.get(i);

            int textHeight = Utils.getTextHeight(scaleText, mTextPaint);
            int majorLength = (int) (Utils.dp2px(mContext, MAJOR_SCALE_LENGTH) * mScaleFactor);
            int paddingHeight = (int) (Utils.dp2px(mContext, STAND_SCALE_PADDING) * mScaleFactor);
            float textWidth = mTextPaint.measureText(scaleText);
            float startX = (int) (mCenterX - textWidth / 2);
            // Baseline lies below the tick's outer end by the major tick length, a fixed padding
            // and the label's own height, so the glyph's top clears the tick.
            float startY = anchorY + majorLength + paddingHeight + textHeight;
            drawText(canvas, scaleText, startX, startY, rotate);
            // Label k is drawn after the canvas has turned 30k degrees, so rotating the text by
            // -30k keeps it upright; for label 3 that is -90.
            rotate = (int) (rotate - MAJOR_SCALE_ROTATE);
            canvas.rotate(MAJOR_SCALE_ROTATE, mCenterX, mCenterY);
        }
    }

    /**
     * Rotates the canvas by rotate around an approximate glyph center, draws, then rotates back so
     * the caller's canvas is unchanged. The pivot's y is a quarter of the font's top-to-bottom
     * extent above the baseline; label 0 skips both rotations.
     */
    private void drawText(Canvas canvas, String scaleText, float startX, float baseLine, float rotate) {
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        mTextPaint.getFontMetrics(fontMetrics);
        float cx = startX + mTextPaint.measureText(scaleText) / 2.0f;
        float cy = baseLine - (fontMetrics.bottom - fontMetrics.top) / TEXT_HEIGHT_QUARTER;
        if (rotate != 0) {
            canvas.rotate(rotate, cx, cy);
        }
        canvas.drawText(scaleText, startX, baseLine, mTextPaint);
        if (rotate != 0) {
            canvas.rotate(-rotate, cx, cy);
        }
    }

    /**
     * Custom labels are used only when the comma-separated text has exactly twelve parts, ordered
     * clockwise from 12 o'clock; anything else, null included, falls back to 12, 1, ..., 11
     * formatted with the default locale's NumberFormat.
     */
    private List<String> getScaleTexts() {
        if (mScaleText != null && mScaleText.split(DIAL_TEXT_SPLIT_REGEX).length == SCALE_TEXT_LENGTH) {
            return Arrays.asList(mScaleText.split(DIAL_TEXT_SPLIT_REGEX));
        }
        NumberFormat numberFormat = NumberFormat.getInstance();
        List<String> clockScaleTexts = new ArrayList<>();
        for (Integer scaleText : DEFAULT_CLOCK_SCALE_TEXTS) {
            clockScaleTexts.add(numberFormat.format(scaleText));
        }
        return clockScaleTexts;
    }

    private void initPaints() {
        this.mMajorScalePaint = new Paint();
        mMajorScalePaint.setAntiAlias(true);
        mMajorScalePaint.setStyle(Paint.Style.FILL);
        mMajorScalePaint.setStrokeCap(Paint.Cap.ROUND);

        this.mMinorScalePaint = new Paint();
        mMinorScalePaint.setAntiAlias(true);
        mMinorScalePaint.setStyle(Paint.Style.FILL);
        mMinorScalePaint.setStrokeCap(Paint.Cap.ROUND);

        // Base size already includes the font scale; mScaleFactor is applied later in
        // drawScaleText.
        mTextSize = Utils.dp2pxFloat(mContext, SCALE_TEXT_SIZE) * Utils.getFontScale(mContext);
        // EMUI theme attribute that refers to the font family name
        TypedValue typedValue = Utils.getEMUIAttribute(mContext, 33620208);
        String family = mContext.getResources().getString(typedValue.resourceId);

        this.mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.create(family, Typeface.NORMAL));
        mTextPaint.setFontFeatureSettings(FONT_FEATURE);
    }

    /**
     * Converts the dp constants to pixels, scales them by mScaleFactor and pushes the widths into
     * the paints; runs again whenever the factor changes.
     */
    private void setScaleProps() {
        mMajorScaleLength = Utils.dp2px(mContext, MAJOR_SCALE_LENGTH) * mScaleFactor;
        float majorScaleWidth = Utils.dp2px(mContext, MAJOR_SCALE_WIDTH) * mScaleFactor;

        mMinorScaleLength = Utils.dp2px(mContext, MINOR_SCALE_LENGTH) * mScaleFactor;
        float minorScaleWidth = Utils.dp2px(mContext, MINOR_SCALE_WIDTH) * mScaleFactor;

        mMajorScalePaint.setStrokeWidth(majorScaleWidth);
        mMinorScalePaint.setStrokeWidth(minorScaleWidth);

        // Moves major ticks inward by a third of the width difference; with widths of 8 and 4
        // pixels the offset is 4 / 3, about 1.33 pixels.
        mMajorScaleStartOffset = (majorScaleWidth - minorScaleWidth) / 3.0f;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mContext == null) {
            return;
        }

        // The save/restore undoes the sixty tick rotations, so the label pass starts from the
        // unrotated canvas.
        canvas.save();
        drawScale(canvas);
        canvas.restore();

        drawScaleText(canvas);
    }

    @Override
    public void setDialSize(int centerX, int centerY, int dialRadius) {
        mCenterX = centerX;
        mCenterY = centerY;
        mDialRadius = dialRadius;
    }

    @Override
    public void setScaleFactor(float scaleFactor) {
        mScaleFactor = scaleFactor;
        // Tick geometry is recomputed at once; label size and padding pick up the new factor on
        // the next draw.
        setScaleProps();
    }

    @Override
    public void setScaleText(String text) {
        mScaleText = text;
    }

    @Override
    public void setScaleTextColor(int scaleTextColor) {
        mScaleTextColor = scaleTextColor;
    }
}
