/*
 * Draws a small sub-dial: thirty ticks 12 degrees apart with a longer, wider tick every fifth one,
 * and six labels defaulting to 30, 5, 10, 15, 20, 25 clockwise from the top. Each mark is drawn at
 * the top and the canvas rotated about the center, with color indices mirrored so both halves
 * match. One paint serves all ticks, so its width and color are reset per tick, and lengths are
 * computed at draw time, which is why setScaleFactor only stores the value.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.huawei.animationkit.neumorphism.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InnerDialScale implements DialScale {

    private static final String TAG = "InnerDialScale";

    private static final int MAJOR_SCALE_LENGTH = 4;

    private static final int MINOR_SCALE_LENGTH = 3;

    private static final int MAJOR_SCALE_WIDTH = 3;

    /**
     * dp
     */
    private static final int MINOR_SCALE_WIDTH = 2;

    private static final int SCALE_TEXT_LENGTH = 6;

    private static final List<Integer> DEFAULT_SCALE_TEXT = Arrays.asList(30, 5, 10, 15, 20, 25);

    /**
     * 大刻度文本字体大小
     */
    private static final float SCALE_TEXT_SIZE = 10.0f;
    private static final String FONT_FEATURE = "ss01";

    /**
     * Major ticks use indices 0..3: positions 0 to 3 map directly, and positions 4 and 5 fold back
     * to 2 and 1.
     */
    private int[] mMajorScaleColors = new int[4];

    /**
     * Minor ticks use indices 0..11 down the right side and 11..0 back up the left.
     */
    private int[] mMinorScaleColors = new int[12];
    private Context mContext;

    private float mScaleFactor;
    private int mCenterX;
    private int mCenterY;
    private int mRadius;
    private Paint mPaint;

    private String mScaleText;
    private int mScaleTextColor;
    private Paint mTextPaint;
    private float mTextSize;

    public InnerDialScale(Context context) {
        mContext = context;
        initScalePaint();
        initTextPaint();
        mScaleFactor = 1.0f;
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

    /**
     * Ticks start at the dial edge itself, center minus radius, with no inset. The caller's
     * save/restore undoes the thirty 12-degree rotations.
     */
    private void drawScale(Canvas canvas) {
        int startY = mCenterY - mRadius;
        int colorIndex = 0;
        int scaleColor;

        float scaleLength;
        float scaleWidth;

        for (int i = 0; i < 30; i++) {
            if (i % 5 == 0) {
                scaleLength = Utils.dp2px(mContext, MAJOR_SCALE_LENGTH);
                scaleWidth = Utils.dp2px(mContext, MAJOR_SCALE_WIDTH);
                // Folds positions past the bottom back: i = 25 gives 25 / 5 = 5, and 6 - 5 = 1,
                // the same color as i = 5.
                if ((i / 5) < 4) {
                    scaleColor = mMajorScaleColors[i / 5];
                } else {
                    scaleColor = mMajorScaleColors[6 - i / 5];
                }
            } else {
                scaleLength = Utils.dp2px(mContext, MINOR_SCALE_LENGTH);
                scaleWidth = Utils.dp2px(mContext, MINOR_SCALE_WIDTH);
                // With 24 minor ticks, colorIndex 12 maps to 23 - 12 = 11 and 23 maps to 0.
                if (colorIndex < 12) {
                    scaleColor = mMinorScaleColors[colorIndex];
                } else {
                    scaleColor = mMinorScaleColors[23 - colorIndex];
                }
                colorIndex += 1;
            }

            // The scale factor is applied here on every draw; the length is truncated to whole
            // pixels when drawn.
            scaleLength *= mScaleFactor;
            scaleWidth *= mScaleFactor;
            mPaint.setColor(scaleColor);
            mPaint.setStrokeWidth(scaleWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(mCenterX, startY, mCenterX, startY + (int) scaleLength, mPaint);
            canvas.rotate(12.0f, mCenterX, mCenterY);
        }
    }

    /**
     * Walks the same 30 positions as drawScale but draws only at the six major ones, so each label
     * lands under its tick; thirty 12-degree steps make a full turn, bringing the canvas back to
     * its start.
     */
    private void drawScaleText(Canvas canvas) {
        int anchorY = mCenterY - mRadius;
        List<String> scaleTexts = getScaleTexts();
        int rotate = 0;

        mTextPaint.setColor(mScaleTextColor);
        mTextPaint.setTextSize(mTextSize * mScaleFactor);

        for (int i = 0; i < 30; i++) {
            if (i % 5 == 0) {
                float majorLength = Utils.dp2px(mContext, MAJOR_SCALE_LENGTH) * mScaleFactor;
                // Gap from the dial edge is 35% of the radius times the font scale, so larger text
                // sits further inward.
                int paddingHeight = (int) (mRadius * 0.35 * Utils.getFontScale(mContext));
                String scaleText = scaleTexts.get(i / 5);
                float textWidth = mTextPaint.measureText(scaleText);
                drawText(canvas, scaleText, mCenterX - textWidth / 2, anchorY + paddingHeight + majorLength,
                        mTextPaint, rotate);
                // Counter-rotation grows by 60 degrees per label: the label at i = 15 is drawn
                // with -180 so it reads upright at the bottom.
                rotate -= 60;
            }

            canvas.rotate(12.0f, mCenterX, mCenterY);
        }
    }

    /**
     * Rotates around the label's approximate center, draws and rotates back, leaving the canvas as
     * it was; label 0 skips both rotations.
     */
    private void drawText(Canvas canvas, String scaleText, float startX, float baseLine, Paint textPaint,
                          float rotate) {
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        textPaint.getFontMetrics(fontMetrics);
        float cx = startX + textPaint.measureText(scaleText) / 2.0f;
        float cy = baseLine - (fontMetrics.bottom - fontMetrics.top) / 4.0f;
        if (rotate != 0) {
            canvas.rotate(rotate, cx, cy);
        }
        canvas.drawText(scaleText, startX, baseLine, textPaint);
        if (rotate != 0) {
            canvas.rotate(-rotate, cx, cy);
        }
    }

    /**
     * Custom labels are used only when the comma-separated text has exactly six parts; otherwise
     * the defaults are formatted with the default locale's NumberFormat.
     */
    private List<String> getScaleTexts() {
        if (mScaleText != null && mScaleText.split(DIAL_TEXT_SPLIT_REGEX).length == SCALE_TEXT_LENGTH) {
            return Arrays.asList(mScaleText.split(DIAL_TEXT_SPLIT_REGEX));
        }

        NumberFormat numberFormat = NumberFormat.getInstance();
        List<String> scaleTexts = new ArrayList<>();
        for (Integer scaleText : DEFAULT_SCALE_TEXT) {
            scaleTexts.add(numberFormat.format(scaleText));
        }
        return scaleTexts;
    }

    private void initScalePaint() {
        this.mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Text size is a theme dimension attribute times the font scale, and the family is another
     * theme attribute's string resource; mScaleFactor is applied per draw.
     */
    private void initTextPaint() {
        float fontScale = Utils.getFontScale(mContext);

        // EMUI theme attribute holding the scale text size
        TypedValue typedValue = Utils.getEMUIAttribute(mContext, 33620203);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        mTextSize = typedValue.getDimension(displayMetrics) * fontScale;

        // EMUI theme attribute that refers to the font family name
        typedValue = Utils.getEMUIAttribute(mContext, 33620207);
        String family = mContext.getResources().getString(typedValue.resourceId);

        this.mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.create(family, Typeface.NORMAL));
        mTextPaint.setFontFeatureSettings(FONT_FEATURE);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mContext == null) {
            return;
        }

        canvas.save();
        drawScale(canvas);
        canvas.restore();

        drawScaleText(canvas);
    }

    @Override
    public void setDialSize(int centerX, int centerY, int radius) {
        mCenterX = centerX;
        mCenterY = centerY;
        mRadius = radius;
    }

    /**
     * Only stores the factor; tick lengths, widths and label size are derived from it on each
     * draw.
     */
    @Override
    public void setScaleFactor(float scaleFactor) {
        mScaleFactor = scaleFactor;
    }

    @Override
    public void setScaleText(String scaleText) {
        mScaleText = scaleText;
    }

    @Override
    public void setScaleTextColor(int scaleTextColor) {
        mScaleTextColor = scaleTextColor;
    }
}
