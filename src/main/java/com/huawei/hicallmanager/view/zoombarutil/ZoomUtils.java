/*
 * Turns a zoom ratio into localized text and draws it inside the zoom bar's thumb circle.
 * drawThumbCircleZoomText reads the position, zoom values and orientation from a
 * ThumbCircleDrawInfo. It rotates the canvas about the text point, undoes a vertical mirror of the
 * view, and then tries smaller text sizes until the text fits the inner thumb width, wrapping it
 * with a centered StaticLayout when one line cannot fit. getZoomText rounds values just above 1.0,
 * formats them with NumberFormat in the default locale, and places the "x" unit by layout
 * direction. It shows "W" when a value below one formats the same as the minimum zoom. Every
 * canvas transform sits between save and restore, so the caller's canvas state is unchanged
 * afterwards.
 */
package com.huawei.hicallmanager.view.zoombarutil;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.huawei.hicallmanager.view.RulerSeekBar;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class ZoomUtils {
    public static final float DEFAULT_ZOOM_VALUE = 1.0f;
    public static final float ZOOM_VALUE_NORMAL = 1.0f;
    public static final float ZOOM_VALUE_SPECIAL_CROP = 1.05f;
    public static final float ZOOM_VALUE_SPECIAL_UPPER = 1.1f;

    public static final int ZOOMBAR_PADDING_BOTTOM = 28;
    public static final int ZOOMBAR_PADDING_TOP = 28;

    public static final int DRAW_COLOR = Color.WHITE;

    /**
     * Width the zoom text must fit into: it is compared with the measured text length and used as
     * the wrap width of the StaticLayout.
     */
    public static final float THUMB_WIDTH_INNER = AppUtil.dpToPixel(24);
    public static final float THUMB_WIDTH_DEFAULT = AppUtil.dpToPixel(28);
    public static final float THUMB_STROKE_WIDTH = AppUtil.dpToPixel(1.5f);
    public static final float THUMB_STROKE_RADIUS = THUMB_STROKE_WIDTH * 0.5f;

    public static final float RULER_BIG_DOT_WIDTH = AppUtil.dpToPixel(3);
    public static final int BIG_DOT_COLOR = Color.WHITE;
    public static final float RULER_BIG_DOT_RADIUS = RULER_BIG_DOT_WIDTH * 0.5f;

    public static final float RULER_SMALL_DOT_WIDTH = AppUtil.dpToPixel(1.5f);
    public static final int SMALL_DOT_COLOR = 0x33FFFFFF;
    public static final float RULER_SMALL_DOT_RADIUS = RULER_SMALL_DOT_WIDTH * 0.5f;

    public static final String ZOOM_UNIT_SYMBOL = "x";
    public static final int DRAWABLE_DEFAULT_ALPHA = 255;
    public static final int UN_INIT_VALUE = -1;
    public static final int ONE_INT = 1;
    public static final int HUNDRED_INT = 100;
    public static final int FIFIY_INT = 50;
    public static final int ZERO_INT = 0;
    public static final int DECIMAL_BASE = 10;

    private static final float TEXT_STROKE_WIDTH = 2.0f;
    public static final int ORIENTATION_180 = 180;
    private static final float TEXT_SIZE = AppUtil.dpToPixel(10);
    private static final float TEXT_SIZE_MIDDLE = AppUtil.dpToPixel(8);
    private static final float TEXT_SIZE_SMALL = AppUtil.dpToPixel(7);
    /**
     * A quarter of the inner thumb width, which caps how far multi-line text is shifted left in
     * RTL layouts.
     */
    private static final int LINES_MAX_LENGTH_HALF = (int) (THUMB_WIDTH_INNER / 4.0f);

    private static final String ARABIC_LANGUAGE = "ar";
    /**
     * Unicode right-to-left mark that is put in front of formatted numbers when the default
     * language is Arabic.
     */
    public static final String FORCE_RTL_CHARACTER = "\u200f";
    public static final int SHADOW_2_RADIUS = 5;
    public static final int SHADOW_2_COLOR = 0x40000000;

    private static final String TAG = ZoomUtils.class.getSimpleName();

    /**
     * Absolute tolerance used by floatEqual, for example to detect a view scale of exactly -1.
     */
    public static final float FLOAT_EPSINON = 1.0E-7f;

    public static final int NUMBER_FOUR = 4;
    public static final int NUMBER_DOUBLE = 2;
    public static final float RATIO_HALF = 0.5f;
    public static final String WIDE_ANGLE_SYMBOL = "W";

    private ZoomUtils() {}

    /**
     * A null canvas, paint or drawInfo draws nothing. When the text overflows at the medium size,
     * the paint is cast to TextPaint, so callers must pass one in that case.
     */
    public static void drawThumbCircleZoomText(final Canvas canvas, Paint paint,
            ThumbCircleDrawInfo drawInfo) {
        if (canvas == null || paint == null || drawInfo == null) {
            return;
        }

        float zoomTextPosx = drawInfo.textPosX;
        float zoomTextPosy = drawInfo.textPosY;
        float viewScaleY = drawInfo.viewScaleY;
        int orientation = drawInfo.orientation;

        //save context
        canvas.save();
        //rotate by orientation
        canvas.rotate(-orientation, zoomTextPosx, zoomTextPosy);
        //keep same when layout scaled
        setPortraitTextWhenScaled(canvas, new Point((int) zoomTextPosx, (int) zoomTextPosy),
                orientation, viewScaleY);
        float currentZoom = drawInfo.currentZoom;
        float minZoom = drawInfo.minZoom;

        // Starts at the largest size. FILL_AND_STROKE with a 2 px stroke thickens the glyphs, and
        // the measured lengths below include that stroke.
        paint.setTextSize(TEXT_SIZE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(TEXT_STROKE_WIDTH);

        String zoomText = getZoomText(currentZoom, minZoom);
        float textLength = getTextLength(paint, zoomText);
        // Size ladder: 10 dp first, then 8 dp if the text is wider than the inner thumb, then 7 dp
        // only if the 8 dp text wraps to more than two lines.
        if (textLength > THUMB_WIDTH_INNER) {
            //try to medium size
            paint.setTextSize(TEXT_SIZE_MIDDLE);
            textLength = getTextLength(paint, zoomText);
            if (textLength > THUMB_WIDTH_INNER) {
                StaticLayout textLayout = new StaticLayout(zoomText, (TextPaint) paint, (int) THUMB_WIDTH_INNER,
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                // The layout is rebuilt after the size change so that its line breaks are measured
                // at the smaller text size.
                if (textLayout.getLineCount() > 2) {
                    //try to small size
                    paint.setTextSize(TEXT_SIZE_SMALL);
                    textLength = getTextLength(paint, zoomText);
                    textLayout = new StaticLayout(zoomText, (TextPaint) paint, (int) THUMB_WIDTH_INNER,
                            Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                }
                //in RTL layouts shift the start position so the multi-line text stays inside the thumb
                if (AppUtil.isLayoutDirectionRTL()) {
                    // Example: if the inner width is 72 px the cap is 18. Text 60 px long gives
                    // 15, so x moves left by 15 and then right by the thumb stroke width. Text 100
                    // px long gives 25, which is capped to 18.
                    int alignTextPotsX = (int) textLength / NUMBER_FOUR;
                    if (alignTextPotsX  > LINES_MAX_LENGTH_HALF) {
                        zoomTextPosx -= LINES_MAX_LENGTH_HALF;
                        zoomTextPosx += THUMB_STROKE_WIDTH;
                    } else {
                        zoomTextPosx -= alignTextPotsX;
                        zoomTextPosx += THUMB_STROKE_WIDTH;
                    }
                }
                // Puts the layout's left edge at the x position and its top half its height above
                // y, which centers the wrapped block vertically on the text point.
                canvas.translate(zoomTextPosx, zoomTextPosy - textLayout.getHeight() / 2.0f);
                textLayout.draw(canvas);
                // Restores before the early return so the save above stays balanced on the
                // wrapped-text path.
                canvas.restore();
                return;
            }
        }

        // draw zoom text in a single line
        if (!TextUtils.isEmpty(zoomText)) {
            // The single-line path converts the center y into a baseline with
            // RulerSeekBar.getDrawTextBaseLine. Empty text is skipped, but the restore below still
            // runs.
            canvas.drawText(zoomText, zoomTextPosx,
                    RulerSeekBar.getDrawTextBaseLine(paint, zoomTextPosy), paint);
        }
        canvas.restore();

    }

    public static boolean floatEqual(float a, float b) {
        return Math.abs(a - b) < FLOAT_EPSINON;
    }

    /**
     * Uses the first decimal digit to choose between zero and one fraction digits. For example,
     * 2.0 gives 20 % 10 = 0, so it prints "2"; 2.5 gives 5, so it prints "2.5"; 2.05 gives 20.5 %
     * 10 = 0.5, which truncates to 0, so it prints "2".
     */
    private static String getFormattedZoomValue(float value) {
        String localZoomText = "";
        float tmpValue = value * DECIMAL_BASE;
        int tmpValueInt = (int)(tmpValue % DECIMAL_BASE);

        if (tmpValueInt == ZERO_INT) {
            localZoomText = getLocalFloatNumber(value, ZERO_INT, ZERO_INT, RoundingMode.FLOOR);
        } else {
            localZoomText = getLocalFloatNumber(value, ONE_INT, ONE_INT, RoundingMode.FLOOR);
        }

        return localZoomText;
    }

    /**
     * NumberFormat.getInstance follows the default locale's digits and decimal separator, and
     * grouping is turned off. The float goes through String.valueOf and BigDecimal so that its
     * shortest decimal form is floored. For example, 2.3f becomes 2.3 and not the widened
     * 2.2999999523..., which FLOOR would cut to "2.2".
     */
    private static String getLocalFloatNumber(
            float value, int minimumFractionDigits, int maximumFractionDigits, RoundingMode roundingMode) {
        NumberFormat nf = NumberFormat.getInstance();
        if (roundingMode != null) {
            nf.setRoundingMode(roundingMode);
        }
        nf.setMinimumFractionDigits(minimumFractionDigits);
        nf.setMaximumFractionDigits(maximumFractionDigits);
        nf.setGroupingUsed(false);


        String result = isArabic() ? FORCE_RTL_CHARACTER
                + nf.format(new BigDecimal(String.valueOf(value)).doubleValue())
                : nf.format(new BigDecimal(String.valueOf(value)).doubleValue());

        return result;
    }
    /**
     * Null paint or text measures as 0, which always counts as fitting the thumb.
     */
    private static float getTextLength(final Paint paint, String text) {
        if (paint == null || text == null) {
            return 0.0f;
        }
        return paint.measureText(text);
    }

    public static float getWideAngleRatio() {
        return MediaEffectClientApi.create().getWideAngleRatio();
    }

    /**
     * Example: 1.03 rounds to 1.0 and gives "1x" (LTR) or "x1" (RTL). 1.07 rounds to 1.1 and gives
     * "1.1x". The format has a single %s, so String.format ignores the extra "" argument.
     */
    public static String getZoomText(float zoomRatio, float minZoomRatio) {
        float roundZoomRatio = roundSpecialZoomValueForShow(zoomRatio);

        String strZoomRatio = "";
        String format = AppUtil.isLayoutDirectionRTL()
                ? ZOOM_UNIT_SYMBOL + "%s" : "%s" + ZOOM_UNIT_SYMBOL;
        if (AppUtil.isLayoutDirectionRTL()) {
            strZoomRatio = String.format(format, getFormattedZoomValue(roundZoomRatio), "");
        } else {
            strZoomRatio = String.format(format, getFormattedZoomValue(roundZoomRatio), "");
        }
        // The compare is done on formatted text. With a minimum of 0.6, a zoom of 0.65 floors to
        // "0.6x" and is shown as "W". Values of 1 or more never become "W".
        if (zoomRatio < ZoomUtils.ONE_INT && strZoomRatio.equals(String.format(format, getFormattedZoomValue(minZoomRatio), ""))) {
            strZoomRatio = WIDE_ANGLE_SYMBOL;
        }
        return strZoomRatio;
    }

    /**
     * Compares only the language code of the default locale, so every Arabic region matches.
     */
    private static boolean isArabic() {
       return ARABIC_LANGUAGE.equals(Locale.getDefault().getLanguage());
    }

    /**
     * [1.0, 1.05) shows as 1.0 and [1.05, 1.1) shows as 1.1; other values pass through. For
     * example, 1.07 becomes 1.1 where the FLOOR formatting alone would show 1.0.
     */
    private static float roundSpecialZoomValueForShow(float zoomValue) {
        if (zoomValue >= ZOOM_VALUE_NORMAL && zoomValue < ZOOM_VALUE_SPECIAL_CROP) {
            return ZOOM_VALUE_NORMAL;
        } else if (zoomValue >= ZOOM_VALUE_SPECIAL_CROP && zoomValue < ZOOM_VALUE_SPECIAL_UPPER) {
            return ZOOM_VALUE_SPECIAL_UPPER;
        } else {
            return zoomValue;
        }
    }

    /**
     * Only a vertical scale of -1 is handled: the canvas is mirrored back about the text point.
     * After the rotation, that is a Y flip at 0 or 180 degrees and an X flip at 90 or 270, so the
     * text stays readable. Any other scale leaves the canvas unchanged.
     */
    private static void setPortraitTextWhenScaled(Canvas canvas, Point pos, int orientation,
                                                  float viewScaleY) {
        if (canvas == null || pos == null) {
            return;
        }
        if (floatEqual(viewScaleY, -1.0f)) {
            if (orientation % 180 == 0) {
                canvas.scale(1.0f, -1.0f, pos.x, pos.y);
            } else {
                canvas.scale(-1.0f, 1.0f, pos.x, pos.y);
            }
        }
    }
}
