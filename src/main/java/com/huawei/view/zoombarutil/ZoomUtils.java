/*
 * Formats a zoom factor as a short localized label and draws it inside the zoom bar's thumb
 * circle. drawThumbCircleZoomText is the entry point: it rotates the canvas and, for a view scaled
 * by -1 on y, flips it. It builds the label through getZoomText, roundSpecialZoomValueForShow and
 * getFormattedZoomValue. It then fits the label by shrinking the text size and, if still too wide,
 * wrapping it into a StaticLayout held in sStaticLayout. Pixel sizes come from AppUtil.dpToPixel
 * with the application context held by AppHolder, and the symbol order follows the layout
 * direction.
 */
package com.huawei.view.zoombarutil;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.view.rulerutil.AppUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Zoom bar text drawing and formatting helpers
 *
 */

public class ZoomUtils {
    public static final float THUMB_WIDTH_INNER_DP_TO_PX = 24.0f;
    public static final float THUMB_WIDTH_DEFAULT_DP_TO_PX = 28f;
    public static final float THUMB_STROKE_WIDTH_DP_TO_PX = 1.5f;
    public static final float RATIO_HALF = 0.5f;
    /**
     * Pixel sizes are computed once, when the class loads, as dp times density rounded; at density
     * 3, 24 dp gives (int)(0.5 + 72) = 72 px and 1.5 dp gives 5 px, so later density changes are
     * not picked up.
     */
    public static final int THUMB_WIDTH_INNER = AppUtil.dpToPixel(THUMB_WIDTH_INNER_DP_TO_PX,
        AppHolder.getInstance().getContext());
    public static final float THUMB_WIDTH_DEFAULT = AppUtil.dpToPixel(THUMB_WIDTH_DEFAULT_DP_TO_PX,
        AppHolder.getInstance().getContext());
    public static final float THUMB_STROKE_WIDTH = AppUtil.dpToPixel(THUMB_STROKE_WIDTH_DP_TO_PX,
        AppHolder.getInstance().getContext());
    public static final float THUMB_STROKE_RADIUS = THUMB_STROKE_WIDTH * RATIO_HALF;

    public static final int DECIMAL_BASE = 10;
    public static final float DEFAULT_ZOOM_VALUE = 1.0f;
    public static final int DRAWABLE_DEFAULT_ALPHA = 255;
    public static final String ZOOM_UNIT_SYMBOL = "x";
    public static final String FORCE_RTL_CHARACTER = "\u200f";
    public static final float ZOOM_VALUE_NORMAL = 1.0f;
    public static final float ZOOM_VALUE_SPECIAL_CROP = 1.05f;
    public static final float ZOOM_VALUE_SPECIAL_UPPER = 1.1f;
    public static final int ORIENTATION_180 = 180;
    public static final int ZOOMBAR_PADDING_BOTTOM = 28;
    public static final int ZOOMBAR_PADDING_TOP = 28;
    /**
     * Serves both as the unset marker for the y-scale flag and as the -1 factor that mirrors the
     * canvas in setPortraitTextWhenScaled.
     */
    public static final int UN_INIT_VALUE = -1;
    public static final float RULER_BIG_DOT_WIDTH_DP_TO_PX = 3.0f;
    public static final float RULER_BIG_DOT_WIDTH = AppUtil.dpToPixel(RULER_BIG_DOT_WIDTH_DP_TO_PX,
        AppHolder.getInstance().getContext());
    public static final float RULER_BIG_DOT_RADIUS = RULER_BIG_DOT_WIDTH * RATIO_HALF;

    public static final float RULER_SMALL_DOT_WIDTH_DP_TO_PX = 1.5f;
    public static final float RULER_SMALL_DOT_WIDTH = AppUtil.dpToPixel(RULER_SMALL_DOT_WIDTH_DP_TO_PX,
        AppHolder.getInstance().getContext());
    public static final float RULER_SMALL_DOT_RADIUS = RULER_SMALL_DOT_WIDTH * RATIO_HALF;
    public static final int SMALL_DOT_COLOR = 0x33ffffff;
    public static final int BIG_DOT_COLOR = 0xffffffff;
    public static final int TEXT_SIZE_SMALL_DP_TO_PX = 7;
    public static final int TEXT_SIZE_MIDDLE_DP_TO_PX = 8;
    public static final int TEXT_SIZE_DP_TO_PX = 10;
    public static final int TEXT_SIZE_WIDE_DP_TO_PX = 9;
    public static final float FLOAT_EPSINON = 0.0000001f;
    public static final int SHADOW_2_RADIUS = 5;
    public static final int SHADOW_2_COLOR = 0x40000000;
    public static final int DRAW_COLOR = Color.WHITE;
    public static final int ZERO_INT = 0;
    public static final int ONE_INT = 1;
    public static final int FIFIY_INT = 50;
    public static final int HUNDRED_INT = 100;
    public static final int NUMBER_DOUBLE = 2;
    public static final int NUMBER_FOUR = 4;
    private static final String WIDE_ANGLE_SYMBOL = "W";
    private static final String TAG = ZoomUtils.class.getSimpleName();
    private static final float TEXT_SIZE = AppUtil.dpToPixel(TEXT_SIZE_DP_TO_PX,
        AppHolder.getInstance().getContext());
    private static final float TEXT_SIZE_MIDDLE = AppUtil.dpToPixel(TEXT_SIZE_MIDDLE_DP_TO_PX,
        AppHolder.getInstance().getContext());
    private static final float TEXT_SIZE_SMALL = AppUtil.dpToPixel(TEXT_SIZE_SMALL_DP_TO_PX,
        AppHolder.getInstance().getContext());
    private static final float TEXT_SIZE_WIDE = AppUtil.dpToPixel(TEXT_SIZE_WIDE_DP_TO_PX,
        AppHolder.getInstance().getContext());
    /**
     * A quarter of the inner thumb width in pixels (18 at 72 px), used to cap the right-to-left
     * shift of wrapped text.
     */
    private static final int LINES_MAX_LENGTH_HALF = THUMB_WIDTH_INNER / 4;
    private static final float TEXT_STROKE_WIDTH = 2f;
    private static final float TEXTLENGTH_DEFAULT = 0f;
    private static final String ARABIC_LANGUAGE = "ar";
    private static final int CANVAS_SCALE_VALUE = 1;
    private static final int DEGREE_DIVISOR_VALUE = 0;
    /**
     * Overwritten by each draw that wraps its label and read only within that same call.
     */
    private static StaticLayout sStaticLayout;

    /**
     * draw Text on the Ball
     *
     * @param canvas Canvas
     * @param textPaint Paint
     * @param drawInfo Draw info
     */
    public static void drawThumbCircleZoomText(Canvas canvas, Paint textPaint, ThumbCircleDrawInfo drawInfo) {
        // Missing inputs draw nothing; the canvas is saved only after this check, so each later
        // path pairs the save with one restore.
        if (canvas == null || textPaint == null || drawInfo == null) {
            return;
        }
        float textPosX = drawInfo.getmTextPosX();
        float textPosY = drawInfo.getmTextPosY();
        float viewScaleY = drawInfo.getmViewScaleY();
        int orientation = drawInfo.getmOrientation();
        canvas.save();
        // Rotating by the negative orientation around the anchor keeps the label upright when the
        // device turns; the flip from setPortraitTextWhenScaled is applied after it, around the
        // same point.
        canvas.rotate(-orientation, textPosX, textPosY);
        setPortraitTextWhenScaled(canvas, new Point(((int) textPosX), (int) textPosY), orientation, viewScaleY);
        float currentZoom = drawInfo.getmCurrentZoom();
        float minZoom = drawInfo.getmMinZoom();
        // Resets the paint to the largest size each time, since a previous call may have left it
        // at a smaller one.
        initText(textPaint);
        String zoomValueString = getZoomText(currentZoom, minZoom);
        float textLength = getTextLength(textPaint, zoomValueString);
        // Fitting goes in steps. The label is first measured at TEXT_SIZE; if it is wider than the
        // inner thumb, it is measured again at TEXT_SIZE_MIDDLE. If it is still too wide, it is
        // wrapped to the inner width, and with more than two lines it is shrunk to TEXT_SIZE_SMALL
        // and wrapped again.
        if (textLength > THUMB_WIDTH_INNER) {
            textPaint.setTextSize(TEXT_SIZE_MIDDLE);
            textLength = getTextLength(textPaint, zoomValueString);
            if (textLength > THUMB_WIDTH_INNER) {
                // The cast requires textPaint to be a TextPaint; wrapping centers the lines within
                // THUMB_WIDTH_INNER pixels with no extra line spacing or font padding.
                StaticLayout.Builder builder = StaticLayout.Builder.obtain(zoomValueString, 0,
                    zoomValueString.length(), (TextPaint) textPaint, THUMB_WIDTH_INNER)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(0.0f, 1.0f).setIncludePad(false);
                sStaticLayout = builder.build();
                if (sStaticLayout.getLineCount() > NUMBER_DOUBLE) {
                    textPaint.setTextSize(TEXT_SIZE_SMALL);
                    textLength = getTextLength(textPaint, zoomValueString);
                    instantiateStaticLayout(builder, zoomValueString, textPaint);
                }
                if (AppUtil.isLayoutDirectionRTL(AppHolder.getInstance().getContext())) {
                    // In right-to-left layouts the wrapped text moves left by a quarter of its
                    // measured length, capped at LINES_MAX_LENGTH_HALF, then right by the stroke
                    // width. At a 72 px inner width, a 40 px text moves 40 / 4 = 10 px left, while
                    // a 100 px text hits the 18 px cap.
                    int lengthHalf = ((int) textLength) / NUMBER_FOUR;
                    if (lengthHalf > LINES_MAX_LENGTH_HALF) {
                        textPosX = textPosX - LINES_MAX_LENGTH_HALF + THUMB_STROKE_WIDTH;
                    } else {
                        textPosX = textPosX - lengthHalf + THUMB_STROKE_WIDTH;
                    }
                }
                // A StaticLayout draws from its top edge at the origin, so shifting up by half its
                // height centers the lines on the anchor's y.
                canvas.translate(textPosX, textPosY - sStaticLayout.getHeight() / 2.0f);
                sStaticLayout.draw(canvas);
                // The early return skips the single-line path, so restore is called here to
                // balance the save.
                canvas.restore();
                return;
            }
        }
        // An empty label draws nothing, but the canvas is still restored below.
        if (!TextUtils.isEmpty(zoomValueString)) {
            canvas.drawText(zoomValueString, textPosX, getDrawTextBaseLine(textPaint, textPosY), textPaint);
        }
        canvas.restore();
    }

    public static boolean floatEqual(float left, float right) {
        // Absolute tolerance of 1e-7; here it is used to test the -1 scale flag.
        return Math.abs(left - right) < FLOAT_EPSINON;
    }

    /**
     * Gets the baseline drawn in the text
     *
     * @param paint Paint
     * @param centerY Draw point
     * @return baseline
     */
    private static float getDrawTextBaseLine(Paint paint, float centerY) {
        if (paint == null) {
            return ZERO_INT;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float deltaY = NUMBER_DOUBLE - fontMetrics.top;
        if (deltaY == ZERO_INT) {
            return ZERO_INT;
        }
        // Centers the font's top-to-bottom box on centerY: with top -30 and bottom 8 the box is 38
        // high, so the baseline is centerY - 19 + 30 = centerY + 11.
        return centerY - (fontMetrics.bottom - fontMetrics.top) / NUMBER_DOUBLE - fontMetrics.top;
    }

    public static String getFormattedZoomValue(float value) {
        String zoomValue;
        // Takes the first decimal digit to choose the format. 2.0 gives 0 and prints 2 with no
        // fraction; 2.35 gives 3 and prints 2.3, floored to one digit; 1.05 gives 0 and prints 1.
        int floorValue = (int) ((value * DECIMAL_BASE) % DECIMAL_BASE);
        if (floorValue == ZERO_INT) {
            zoomValue = getLocalFloatNumber(value, ZERO_INT, ZERO_INT, RoundingMode.FLOOR);
        } else {
            zoomValue = getLocalFloatNumber(value, ONE_INT, ONE_INT, RoundingMode.FLOOR);
        }
        return zoomValue;
    }

    @SuppressWarnings("AbbreviationAsWordInName")
    public static String getLocalFloatNumber(float digit, int minFraction, int maxFraction,
                                             RoundingMode roundingMode) {
        // Uses the default locale's number format, so digits and the decimal separator follow the
        // device language; grouping is turned off.
        NumberFormat numberFormat = NumberFormat.getInstance();
        if (roundingMode != null) {
            numberFormat.setRoundingMode(roundingMode);
        }
        numberFormat.setMinimumFractionDigits(minFraction);
        numberFormat.setMaximumFractionDigits(maxFraction);
        numberFormat.setGroupingUsed(false);
        // The float passes through Float.toString and BigDecimal so the formatter rounds its
        // shortest decimal form, e.g. 2.3 rather than the widened 2.299999952316284, which floored
        // to one digit would show as 2.2. For Arabic the result gets FORCE_RTL_CHARACTER in front.
        return isArabic() ? FORCE_RTL_CHARACTER + numberFormat.format(new BigDecimal(Float.toString(digit))
            .doubleValue()) : numberFormat.format(new BigDecimal(Float.toString(digit)).doubleValue());
    }

    public static float getTextLength(Paint paint, String str) {
        // A null paint or an empty string measures as 0, which never exceeds the thumb width.
        if (paint == null || TextUtils.isEmpty(str)) {
            return TEXTLENGTH_DEFAULT;
        }
        return paint.measureText(str);
    }

    public static float getWideAngleRatio() {
        // Asks a client from MediaEffectClientApi.create() on each call; nothing is cached here.
        return MediaEffectClientApi.create().getWideAngleRatio();
    }

    /**
     * Get Zoom text
     *
     * @param currentZoom Current zoom factor
     * @param minZoom Minimum Zoom factor
     * @return Zoom text
     */
    private static String getZoomText(float currentZoom, float minZoom) {
        // Rounding applies only to the current zoom: 1.03 shows as 1 and 1.07 as 1.1, while values
        // below 1 or from 1.1 up pass unchanged.
        currentZoom = roundSpecialZoomValueForShow(currentZoom);
        String zoomValueString = AppUtil.isLayoutDirectionRTL(AppHolder.getInstance().getContext())
            ? ZOOM_UNIT_SYMBOL + getFormattedZoomValue(currentZoom)
            : getFormattedZoomValue(currentZoom) + ZOOM_UNIT_SYMBOL;
        // Below 1x, a label equal to the formatted minimum zoom becomes the wide-angle symbol. The
        // strings are compared after flooring to one digit, so a current zoom of 0.62 with a
        // minimum of 0.6 shows W, while 0.7 shows 0.7x.
        if (currentZoom < 1.0F) {
            String minValueString = AppUtil.isLayoutDirectionRTL(AppHolder.getInstance().getContext())
                ? ZOOM_UNIT_SYMBOL + getFormattedZoomValue(minZoom)
                : getFormattedZoomValue(minZoom) + ZOOM_UNIT_SYMBOL;
            if (zoomValueString.equals(minValueString)) {
                zoomValueString = WIDE_ANGLE_SYMBOL;
            }
        }
        return zoomValueString;
    }

    private static void initText(Paint textPaint) {
        // Fill-and-stroke with a 2 px stroke thickens the glyphs drawn at every size step.
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(TEXT_STROKE_WIDTH);
    }

    private static void instantiateStaticLayout(@NonNull StaticLayout.Builder builder, @NonNull String targetText,
                                                @NonNull Paint textPaint) {
        TextPaint textPaint1 = null;
        if (textPaint instanceof TextPaint) {
            textPaint1 = (TextPaint) textPaint;
        }
        if (textPaint1 != null) {
            // Rebuilds the layout at the paint's new small size, with the same width, alignment
            // and spacing as the first wrap; a paint that is not a TextPaint leaves the earlier
            // layout in place.
            sStaticLayout = StaticLayout.Builder.obtain(targetText, ZERO_INT, targetText.length(),
                (TextPaint) textPaint, THUMB_WIDTH_INNER).setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0.0f, 1.0f).setIncludePad(false).build();
        }
    }

    /**
     * Whether the default locale language is Arabic
     *
     * @return Whether the default locale language is Arabic
     */
    public static boolean isArabic() {
        // Checks only the default locale's language code, independent of the layout direction
        // AppUtil reports.
        return ARABIC_LANGUAGE.equals(Locale.getDefault().getLanguage());
    }

    /**
     * Rounding function for zoom value display logic Display integer
     *
     * @param zoomRatio Input Zoom value
     * @return Zoom value after rounding
     */
    public static float roundSpecialZoomValueForShow(float zoomRatio) {
        // The ranges are half-open: exactly 1.05 maps to 1.1, and exactly 1.1 is kept.
        if (zoomRatio >= ZOOM_VALUE_NORMAL && zoomRatio < ZOOM_VALUE_SPECIAL_CROP) {
            zoomRatio = ZOOM_VALUE_NORMAL;
        } else if (zoomRatio >= ZOOM_VALUE_SPECIAL_CROP && zoomRatio < ZOOM_VALUE_SPECIAL_UPPER) {
            zoomRatio = ZOOM_VALUE_SPECIAL_UPPER;
        }
        return zoomRatio;
    }

    /**
     * Processing after rotating canvas in case of screen rotation
     *
     * @param canvas Canvas
     * @param centerPoint Center point of text
     * @param degree Degree of rotation
     * @param viewScaleY View flag bit on y axis
     */
    public static void setPortraitTextWhenScaled(Canvas canvas, Point centerPoint, int degree, float viewScaleY) {
        // Acts only when the y-scale flag is -1; any other value, including a real scale, leaves
        // the canvas as it is.
        if (canvas == null || centerPoint == null || !floatEqual(viewScaleY, UN_INIT_VALUE)) {
            return;
        } else {
            // At 0 or 180 degrees the text is mirrored vertically about the center point, and at
            // other angles horizontally; for example 90 % 180 = 90, so 90 degrees mirrors
            // horizontally.
            if (degree % ORIENTATION_180 == DEGREE_DIVISOR_VALUE) {
                canvas.scale(CANVAS_SCALE_VALUE, UN_INIT_VALUE, (float) centerPoint.x, (float) centerPoint.y);
            } else {
                canvas.scale(UN_INIT_VALUE, CANVAS_SCALE_VALUE, (float) centerPoint.x, (float) centerPoint.y);
            }
        }
    }
}
