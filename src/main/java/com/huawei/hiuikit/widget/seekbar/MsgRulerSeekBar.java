/*
 * Draws a horizontal ruler of dots with a draggable ring-shaped thumb, and maps the thumb's
 * position to either a BigDecimal range (min, max, step) or a list of string options. setValues
 * fixes the value count and picks which dots are drawn large. onLayout and onDraw then place every
 * dot and the thumb from the current width, so positions are recomputed each frame rather than
 * cached. Touch events move the thumb, snap it to the nearest index through updateThumbCenterX,
 * and report range-value changes to an OnRulerChangedListener, while two animators grow and shrink
 * the thumb during a drag. The inner Thumb shares the outer paints and state through static
 * accessors, and in right-to-left layouts the value order is reversed so index 0 is the maximum or
 * the last option.
 */
package com.huawei.hiuikit.widget.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.view.ViewApi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class MsgRulerSeekBar extends View {
    public static final int DEFAULT_LIST_CAPACITY = 10;
    public static final int DIGITS_NUMBER = 0;
    public static final int ORIENTATION_180 = 180;
    public static final int UN_INIT_VALUE = -1;
    public static final int NUMBER_DOUBLE = 2;
    public static final float RATIO_HALF = 0.5f;
    private static final String TAG = "MsgRulerSeekBar";
    private static final float MEASURE_SPEC_DP = 76.0f;
    private static final int VALUE_TYPE_RANGE = 1;
    private static final int VALUE_TYPE_OPTION = 2;
    private static final int DEFAULT_COLOR = 0xFFFFFFFF;
    private static final int SMALL_AND_BIG_DOT_ALPHA = 255;
    private static final int FILLING_SMALL_DOT_ALPHA = 80;
    private static final int TOUCH_HOT_AREA = 82;
    private static final float SMALL_DOT_WIDTH_DP = 1.5f;
    private static final float THUMB_STROKE_WIDTH_DP = 1.5f;
    private static final float BIG_DOT_WIDTH_DP = 3.0f;
    private static final float SELECTED_THUMB_DOT_WIDTH_DP = 5.0f;
    private static final float RULER_MARGIN_START_END_DP = 4.0f;
    private static final float VALUE_TEXT_SIZE_DP = 12.0f;
    private static final float TEXT_OFFSET_ORIGIN_DP = 28.0f;
    private static final float TEXT_OFFSET_SCALED_DP = 33.0f;
    private static final float PADDING_BOTTOM = 16.0f;
    private static final float TOUCH_SLOP_DP = 2.0f;
    private static final long ENTER_SLIDER_DURATION = 50;
    private static final long EXIT_SLIDER_DURATION = 150;
    private static final int MAX_VALUE_COUNT = 100;
    private static final int DEFAULT_VALUE_COUNT = 43;
    private static final int FILLING_DOTS_THRESHOLD = 13;
    private static final int FILLING_DOTS_COUNT = 3;
    /**
     * Tried in this order, so a layout with five big dots wins over one with four when both fit.
     */
    private static final int[] OPTIONAL_BIG_DOTS_COUNTS = new int[] {5, 4};
    public static final int SHADOW_2_RADIUS = 2;
    public static final int SHADOW_2_COLOR = 0x99000000;
    private String mTitlePrefix;
    private float mTouchSlop;
    private Thumb mThumb;
    private int mValueType;
    private int mValueCount;
    /**
     * Indexes of the shown dots drawn large. It is null when fewer than 13 dots are shown; then
     * every dot is large and filling dots go between them.
     */
    private int[] mBigDotIndexArray;
    private int mSmallDotWidth;
    private int mBigDotWidth;
    private int mSelectedThumbDotWidth;
    private int mThumbStrokeWidth;
    private int mRulerMarginStartEnd;
    /**
     * Index of the selected value within mValueCount, not within the capped shown count. It is
     * UN_INIT_VALUE after hideThumb or when an option string is not found.
     */
    private int mValueCurrentIndex;
    private int mPaddingBottom;
    private float mTextOffsetOrigin;
    private float mTextOffsetScaled;
    private float mValueTextSize;
    private int mTitleOrientation;
    private BigDecimal mValueRangeMin;
    private BigDecimal mValueRangeMax;
    private BigDecimal mValueRangeDelta;
    /**
     * Distance from the dot row up to the label centers, animated between mTextOffsetOrigin and
     * mTextOffsetScaled in step with the thumb width.
     */
    private float mTextOffsetToDots;
    private TextPaint mPaintValue;
    private Paint mPaintDot;
    private OnRulerChangedListener mOnRulerChangedListener;
    private SeekBarType mType;
    private ValueAnimator mExitSlideAnimator;
    private ValueAnimator mEnterSlideAnimator;
    /**
     * X of the last touch point, used as the drag reference. It only advances once a drag is under
     * way, so movement below the slop accumulates from the down position.
     */
    private float mLastTouchX;
    private float mDeltaX;
    private Optional<Bitmap> mTitleImageStart;
    private Optional<Bitmap> mTitleImageEnd;
    private boolean mIsDrawText;
    private List<String> mValueOptions = new ArrayList<>(DEFAULT_LIST_CAPACITY);
    /**
     * 3 when fewer than 13 dots are shown, otherwise 0; set by updateDotsIndex.
     */
    private int mFillingDotsCount = 0;
    private boolean mIsInSelect = false;
    private boolean mIsOnLongPress = false;

    public MsgRulerSeekBar(Context context) {
        super(context);
        initialize(context);
    }

    public MsgRulerSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MsgRulerSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public MsgRulerSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * Finds big dots when one small dot is left over after an even split. The extra dot goes into
     * the middle gap, the one ending at index bigDotsCount / 2, which only stays symmetric when
     * the number of gaps is odd. For 14 values, five dots is skipped (9 % 4 is 1 but 4 gaps is
     * even). Four dots gives base 3, so index 1 is 0 + 3 + 1 = 4 and central index 2 is 4 + 3 + 2
     * = 9. The result is {0, 4, 9, 13}, with 3, 4 and 3 small dots per gap.
     */
    private static int[] checkMirrorWithOneMoreDot(int valueCount) {
        // optional big dots count: 5 or 4
        for (int bigDotsCount : OPTIONAL_BIG_DOTS_COUNTS) {
            int space = bigDotsCount - 1;
            int minSmallDotsCount = valueCount - bigDotsCount;
            // to place one more dot, small dots total count % space == 1 and space is odd
            // then can find each big dot index
            if (minSmallDotsCount % space != 1 || space % 2 == 0) {
                continue;
            }

            int[] bigDotsIndexArray = new int[bigDotsCount];
            int baseSmallDotCount = minSmallDotsCount / space;
            bigDotsIndexArray[0] = 0;
            bigDotsIndexArray[space] = valueCount - 1;
            for (int index = 1; index < space; index++) {
                int rawDotIndex = bigDotsIndexArray[index - 1] + baseSmallDotCount;
                bigDotsIndexArray[index] = rawDotIndex + 1;
                int centralDotIndex = bigDotsCount / 2;
                if (centralDotIndex == index) {
                    bigDotsIndexArray[index] = rawDotIndex + NUMBER_DOUBLE;
                }
            }
            return bigDotsIndexArray;
        }
        return new int[0];
    }

    /**
     * Finds big dots when two small dots are left over. With an even number of gaps the two middle
     * gaps each take one extra; with an odd number the first and last gaps do, so the spacing
     * stays mirrored. For 15 values, five dots gives base 2 and {0, 3, 7, 11, 14}, gaps of 2, 3,
     * 3, 2 small dots. For 18 values only four dots fit, giving base 4 and {0, 6, 11, 17}, gaps of
     * 5, 4, 5.
     */
    private static int[] checkMirrorWithTwoMoreDots(int valueCount) {
        // optional big dots count: 5 or 4
        for (int bigDotsCount : OPTIONAL_BIG_DOTS_COUNTS) {
            int space = bigDotsCount - 1;
            int minSmallDotsCount = valueCount - bigDotsCount;
            // to place two more dots, small dots total count % space == 2
            // then can find each big dot index
            if (minSmallDotsCount % space != NUMBER_DOUBLE) {
                continue;
            }
            if (space % NUMBER_DOUBLE == 0) { // if space is even, put two adjacent dots in center
                int[] bigDotsIndexArray = new int[bigDotsCount];
                int baseSmallDotCount = minSmallDotsCount / space;
                bigDotsIndexArray[0] = 0;
                bigDotsIndexArray[space] = valueCount - 1;
                for (int index = 1; index < space; index++) {
                    int rawDotIndex = bigDotsIndexArray[index - 1] + baseSmallDotCount;
                    bigDotsIndexArray[index] = rawDotIndex + 1;
                    int centralDotIndex = space / NUMBER_DOUBLE;
                    if (index == centralDotIndex) {
                        bigDotsIndexArray[index] = rawDotIndex + NUMBER_DOUBLE;
                    }
                    // the big dot right after centralDotIndex is shifted by one
                    if (index == centralDotIndex + NUMBER_DOUBLE - 1) {
                        bigDotsIndexArray[index] = bigDotsIndexArray[index] + 1;
                    }
                }
                return bigDotsIndexArray;
            }

            if (space % NUMBER_DOUBLE != 0) { // if space is odd, put two adjacent dots at the sides
                int[] bigDotsIndexArray = new int[bigDotsCount];
                int baseSmallDotCount = minSmallDotsCount / space;
                bigDotsIndexArray[0] = 0;
                bigDotsIndexArray[space] = valueCount - 1;
                for (int index = 1; index < space; index++) {
                    int rawDotIndex = bigDotsIndexArray[index - 1] + baseSmallDotCount;
                    bigDotsIndexArray[index] = rawDotIndex + 1;
                    // the second dot position +1
                    if (index == 1) {
                        bigDotsIndexArray[index] = rawDotIndex + NUMBER_DOUBLE;
                    }
                    // the second last dot position -1
                    if (index == bigDotsCount - 1 - 1) {
                        // This mirrors the second dot from the end, so the last gap also takes
                        // one extra dot and the middle gap stays at the base count.
                        bigDotsIndexArray[index] = bigDotsIndexArray[space] - baseSmallDotCount - NUMBER_DOUBLE;
                    }
                }
                return bigDotsIndexArray;
            }
        }
        return new int[0];
    }

    /**
     * Read-only accessors through which Thumb's drawing reads the bar's sizes, paints and
     * selection state.
     */
    public static int getBigDotWidth(MsgRulerSeekBar object) {
        return object.mBigDotWidth;
    }

    public static boolean isInSelect(MsgRulerSeekBar object) {
        return object.mIsInSelect;
    }

    public static boolean isOnLongPress(MsgRulerSeekBar object) {
        return object.mIsOnLongPress;
    }

    /**
     * Chooses which shown dots are drawn large. It first tries an exact split where every gap
     * holds the same number of small dots, then the two mirrored variants. For 21 values, five
     * dots leave 16 small dots and 16 % 4 is 0, so each gap takes 4 and the big dots sit at {0, 5,
     * 10, 15, 20}.
     */
    private static int[] getBigDotIndexArray(int valueCount) {
        // optional big dots count: 5 or 4
        for (int bigDotsCount : OPTIONAL_BIG_DOTS_COUNTS) {
            int space = bigDotsCount - 1;
            int minSmallDotsCount = valueCount - bigDotsCount;
            // find big dots which can put between adjacent small dots
            if (minSmallDotsCount % space != 0) {
                continue;
            }

            int[] bigDotsIndexArray = new int[bigDotsCount];
            int baseSmallDotCount = minSmallDotsCount / space;
            bigDotsIndexArray[0] = 0;
            bigDotsIndexArray[space] = valueCount - 1;
            for (int index = 1; index < space; index++) {
                bigDotsIndexArray[index] = bigDotsIndexArray[index - 1] + baseSmallDotCount + 1;
            }
            return bigDotsIndexArray;
        }

        // find the first dots can put in mirror position
        int[] result = checkMirrorWithOneMoreDot(valueCount);
        if (result.length > 0) {
            return result;
        }

        // find the second dots can put in mirror position
        int[] result2 = checkMirrorWithTwoMoreDots(valueCount);
        if (result2.length > 0) {
            return result2;
        }

        // always be one tail to tail
        return new int[] {0, valueCount - 1};
    }

    public static Paint getPaintDot(MsgRulerSeekBar object) {
        return object.mPaintDot;
    }

    public static TextPaint getPaintValue(MsgRulerSeekBar object) {
        return object.mPaintValue;
    }

    public static int getSelectedThumbDotWidth(MsgRulerSeekBar object) {
        return object.mSelectedThumbDotWidth;
    }

    public static float getTextOffsetToDots(MsgRulerSeekBar object) {
        return object.mTextOffsetToDots;
    }

    public static int getThumbStrokeWidth(MsgRulerSeekBar object) {
        return object.mThumbStrokeWidth;
    }

    public static int getTitleOrientation(MsgRulerSeekBar object) {
        return object.mTitleOrientation;
    }

    public static String getTitlePrefix(MsgRulerSeekBar object) {
        return object.mTitlePrefix;
    }

    public static int getValueCount(MsgRulerSeekBar object) {
        return object.mValueCount;
    }

    public static int getValueCurrentIndex(MsgRulerSeekBar object) {
        return object.mValueCurrentIndex;
    }

    public static float getValueTextSize(MsgRulerSeekBar object) {
        return object.mValueTextSize;
    }

    public static float getCenterXForIndex(MsgRulerSeekBar object, int index) {
        return object.getCenterXByValueIndex(index);
    }

    public static String getValueText(MsgRulerSeekBar object, int index) {
        return object.getText(index);
    }

    public static boolean isTitleTextMode(MsgRulerSeekBar object) {
        return object.isTitleText();
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Marks no value as selected and hides the ring. With the thumb hidden, every dot and label is
     * drawn, since Thumb's overlap checks then return true. showThumb does not restore the index.
     */
    public void hideThumb() {
        mValueCurrentIndex = UN_INIT_VALUE;
        mThumb.hide();
        invalidate();
    }

    /**
     * Converts a range value to its index by dividing its distance from min (or from max in
     * right-to-left) by the step. The int overload of divide takes a legacy rounding mode, 3 being
     * BigDecimal.ROUND_FLOOR, and keeps the dividend's scale; intValue then drops any fraction.
     * With min 0 and delta 0.5, value 2.3 gives 4.6 and so index 4. Only the thumb position is
     * updated here; no redraw is requested.
     */
    public void setCurrentValue(BigDecimal value) {
        if (value == null) {
            return;
        }
        if (MsgAppUtil.isLayoutDirectionRtl()) {
            BigDecimal valueResult = mValueRangeMax.subtract(value);
            mValueCurrentIndex = valueResult.divide(mValueRangeDelta, 3).intValue();
        } else {
            BigDecimal valueResult = value.subtract(mValueRangeMin);
            mValueCurrentIndex = valueResult.divide(mValueRangeDelta, 3).intValue();
        }
        mThumb.setCenterX(getCenterXByValueIndex(mValueCurrentIndex));
    }

    /**
     * Looks the option up by equality in the already reversed list, so callers pass the option
     * string regardless of layout direction. An unknown string gives index UN_INIT_VALUE, and
     * Thumb.setCenterX then clamps the ring to the first dot.
     */
    public void setCurrentValue(String value) {
        mValueCurrentIndex = mValueOptions.indexOf(value);
        mThumb.setCenterX(getCenterXByValueIndex(mValueCurrentIndex));
        postInvalidate();
    }

    public void setOnRulerChangedListener(OnRulerChangedListener listener) {
        mOnRulerChangedListener = listener;
    }

    public void setType(SeekBarType type) {
        mType = type;
    }

    /**
     * Stores the range, replacing a null or zero step with 1 so the division below has a non-zero
     * divisor. The count is the number of steps plus one: 0 to 10 in steps of 0.5 gives 10 / 0.5 =
     * 20, so 21 values. If min or the passed step is null, the count and dot layout are left
     * unchanged.
     */
    public void setValues(BigDecimal valuesRangeMin, BigDecimal valuesRangeMax, BigDecimal valuesRangeDelta) {
        mValueType = VALUE_TYPE_RANGE;
        mValueRangeMin = valuesRangeMin;
        mValueRangeMax = valuesRangeMax;
        mValueRangeDelta = valuesRangeDelta;
        if (valuesRangeDelta == null || valuesRangeDelta.floatValue() == 0) {
            mValueRangeDelta = new BigDecimal(1);
        } else {
            mValueRangeDelta = valuesRangeDelta;
        }
        if (valuesRangeDelta == null || valuesRangeMin == null) {
            return;
        }
        mValueCount = mValueRangeMax.subtract(valuesRangeMin).divide(mValueRangeDelta, 3).intValue() + 1;
        updateDotsIndex(getShownDotsCount(mValueCount));
    }

    /**
     * Copies the options into the bar's own list. In right-to-left layouts each option is inserted
     * at the front, so ["a", "b", "c"] is stored as ["c", "b", "a"]. A null list leaves the
     * previous values in place.
     */
    public void setValues(List<String> options) {
        if (options == null) {
            return;
        }
        mValueType = VALUE_TYPE_OPTION;
        mValueOptions.clear();
        List<String> optionsTemp = options;
        if (MsgAppUtil.isLayoutDirectionRtl()) {
            optionsTemp = new ArrayList<>(options.size());
            for (String option : options) {
                optionsTemp.add(0, option);
            }
        }
        mValueOptions.addAll(optionsTemp);
        mValueCount = mValueOptions.size();
        updateDotsIndex(getShownDotsCount(mValueCount));
    }

    /**
     * In right-to-left layouts the drawables swap slots, matching the reversed value order so each
     * image stays beside the same end value. Setting either image turns off the text labels, since
     * isTitleText only checks that both fields are null.
     */
    public void setTitleImage(Drawable start, Drawable end) {
        if (start != null) {
            if (MsgAppUtil.isLayoutDirectionRtl()) {
                mTitleImageEnd = MsgShadowUtil.createShadowedBitmap(start);
            } else {
                mTitleImageStart = MsgShadowUtil.createShadowedBitmap(start);
            }
        }
        if (end != null) {
            if (MsgAppUtil.isLayoutDirectionRtl()) {
                mTitleImageStart = MsgShadowUtil.createShadowedBitmap(end);
            } else {
                mTitleImageEnd = MsgShadowUtil.createShadowedBitmap(end);
            }
        }
    }

    public void showThumb() {
        mThumb.show();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ruler width excludes padding and a margin at each end. getCenterXByValueIndex
        // subtracts the same amounts, so the dots and the thumb line up.
        drawRuler(canvas,
                getWidth() - getPaddingLeft() - getPaddingRight() - mRulerMarginStartEnd * NUMBER_DOUBLE,
                getHeight());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The thumb's x depends on getWidth(), so it is recomputed once the view has its final
        // size.
        mThumb.setCenterX(getCenterXByValueIndex(mValueCurrentIndex));
        LogUtils.info(TAG, "onLayout update dirty thumb center x to " + mThumb.getCenterX());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 76dp whatever the parent offers; width follows the parent's
        // spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MsgAppUtil.dp2px(MEASURE_SPEC_DP), MeasureSpec.EXACTLY));
    }

    /**
     * Returns true for every event, null included, so the view keeps receiving the gesture's move
     * and up events. A tap moves the thumb to the tapped x; a drag starts select mode on the first
     * move past the slop.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                handleActionCancel();
                break;
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                // Reset here so each new gesture has to pass the slop again before it drags.
                mIsInSelect = false;
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleActionUp(event);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        // A new provider is returned on each call; it exposes only the bar itself as a node.
        return new RulerSeekBarAccessibilityNodeProvider();
    }

    /**
     * Resets stroke width, color, style and shadow on every call, because Thumb.onDraw changes the
     * same shared paint. Only full-alpha dots get the dark shadow; filling dots pass shadow color
     * 0, which is fully transparent.
     */
    private void drawDot(Canvas canvas, float dotWidth, int alpha, float x, float y) {
        mPaintDot.setStrokeWidth(1);
        mPaintDot.setColor(DEFAULT_COLOR);
        mPaintDot.setAlpha(alpha);
        mPaintDot.setStyle(Paint.Style.FILL);
        if (alpha == SMALL_AND_BIG_DOT_ALPHA) {
            mPaintDot.setShadowLayer(SHADOW_2_RADIUS, 0, 0, SHADOW_2_COLOR);
        } else {
            mPaintDot.setShadowLayer(SHADOW_2_RADIUS, 0, 0, 0);
        }
        canvas.drawCircle(x, y, dotWidth / NUMBER_DOUBLE, mPaintDot);
    }

    /**
     * Draws the start image at index 0 and the end image at the last shown index. Each is centered
     * on the point mTextOffsetToDots above the dot and rotated by the title orientation around
     * that point. The image fields stay null until setTitleImage runs, so they are wrapped again
     * here so that a null field skips drawing.
     */
    private void drawDotImage(Canvas canvas, int index, float x, float y, int valueCount) {
        int ix = (int) x;
        int iy = (int) (y - mTextOffsetToDots);
        canvas.save();
        canvas.rotate(-mTitleOrientation, ix, iy);
        if (index == 0) {
            Optional.ofNullable(mTitleImageStart).ifPresent(bitmap -> {
                int halfWidth = bitmap.get().getWidth() / NUMBER_DOUBLE;
                canvas.drawBitmap(bitmap.get(), ix - halfWidth, iy - halfWidth, null);
            });
        } else if (index == valueCount - 1) {
            Optional.ofNullable(mTitleImageEnd).ifPresent(bitmap -> {
                int halfWidth = bitmap.get().getWidth() / NUMBER_DOUBLE;
                canvas.drawBitmap(bitmap.get(), ix - halfWidth, iy - halfWidth, null);
            });
        }
        canvas.restore();
    }

    /**
     * Draws a label centered at x. Without a prefix it is skipped when it would overlap the
     * thumb's own label, including the textOverlapOffset gap.
     */
    private void drawDotText(Canvas canvas, float x, float y, String valueText) {
        float textWidth = mPaintValue.measureText(valueText);
        if (mTitlePrefix != null) {
            drawTitleWithPrefix(canvas, x, valueText, y, textWidth);
        } else if (mThumb.isOutOfThumbText(x - textWidth / NUMBER_DOUBLE, x + textWidth / NUMBER_DOUBLE)) {
            canvas.drawText(valueText, x, y, mPaintValue);
        }
    }

    /**
     * Draws one shown dot. Small dots are skipped under the thumb ring. Big dots additionally get
     * either a text label or an end image, and the label text comes from a value index mapped from
     * the shown index.
     */
    private void drawDotWithTitle(Canvas canvas, int index, float y, float stepX, int valueCount) {
        float centerX = getPaddingLeft() + index * stepX + mRulerMarginStartEnd;
        // without a big dot index array every dot is drawn as a big dot
        boolean isBigDot = mBigDotIndexArray == null;
        if (mBigDotIndexArray != null) {
            for (int bigDotIndex : mBigDotIndexArray) {
                if (index == bigDotIndex) {
                    isBigDot = true;
                    break;
                }
            }
        }

        if (!isBigDot) {
            if (mThumb.isOutOfThumbRange(centerX)) {
                drawDot(canvas, mSmallDotWidth, SMALL_AND_BIG_DOT_ALPHA, centerX, y);
            }
            return;
        }
        // Big dots also get filling dots toward the next dot, except the last dot, which has no
        // gap after it. The filling count is non-zero only when every dot is big.
        if (mThumb.isOutOfThumbRange(centerX)) {
            drawDot(canvas, mBigDotWidth, SMALL_AND_BIG_DOT_ALPHA, centerX, y);
        }

        // Filling small dots
        drawFillingDots(canvas, centerX, y, stepX, (index == valueCount - 1) ? 0 : mFillingDotsCount);

        if (isTitleText()) {
            // With filling dots (fewer than 13 values) only the two ends get a label. With 13 or
            // more values every big dot gets a label.
            if (mFillingDotsCount != 0) {
                mIsDrawText = ((index == 0) || (index == valueCount - 1));
            } else {
                mIsDrawText = true;
            }
            if (!mIsDrawText) {
                return;
            }
            // Maps a shown dot to a real value index when the count was capped. With 201 values
            // only 43 dots are shown, so shown index 21 gives 21 * 200 / 42 = 100 and index 42
            // gives 200; integer division floors any remainder.
            int value = index * (mValueCount - 1) / (valueCount - 1);
            String valueText;
            // In Arabic locales the label shows this index in local digits rather than the value
            // text.
            if (UiUtils.isArabic()) {
                valueText = UiUtils.getLocalFloatNumber(value, DIGITS_NUMBER, DIGITS_NUMBER, RoundingMode.FLOOR);
            } else {
                valueText = getText(value);
            }
            canvas.save();
            if (mTitleOrientation % ORIENTATION_180 != 0) {
                int isTitlePrefixNull = mTitlePrefix != null ? (int) mPaintValue.measureText(mTitlePrefix) : 0;
                int textHeight = (int) mPaintValue.measureText(valueText) + isTitlePrefixNull - (int) mValueTextSize;
                // translate so the text keeps its position after the canvas is rotated
                canvas.translate(0, -RATIO_HALF * textHeight);
            }
            // Rotation is around the label's anchor point, so orientation 0 leaves the text
            // unrotated.
            canvas.rotate(-mTitleOrientation, centerX, y - mTextOffsetToDots);
            drawDotText(canvas, centerX,
                    getDrawTextBaseLine(mPaintValue, y - mTextOffsetToDots), valueText);
            canvas.restore();
        } else {
            drawDotImage(canvas, index, centerX, y, valueCount);
        }
    }

    /**
     * Places filling dots at equal fractions of one step: with 3 filling dots and stepX 40, they
     * fall at startX + 10, + 20 and + 30. They use a lower alpha (80 of 255) and are also hidden
     * under the thumb ring.
     */
    private void drawFillingDots(Canvas canvas, float startX, float y, float stepX, int fillingDotsCount) {
        if (fillingDotsCount == 0) {
            return;
        }
        for (int index = 1; index < 1 + fillingDotsCount; index++) {
            float x = startX + (index * stepX / (1 + fillingDotsCount));
            if (mThumb.isOutOfThumbRange(x)) {
                drawDot(canvas, mSmallDotWidth, FILLING_SMALL_DOT_ALPHA, x, y);
            }
        }
    }

    /**
     * Uses the shown count, so with more than 100 values the 43 dots still span the full ruler
     * width. The row sits mPaddingBottom plus half the unscaled thumb width above the bottom edge.
     * The thumb is drawn first: drawing its label records textBeginX and textEndX, which the dot
     * labels in the loop below test for overlap in the same frame.
     */
    private void drawRuler(Canvas canvas, int rulerWidth, int rulerHeight) {
        int valueCount = getShownDotsCount(mValueCount);
        float stepX = (float) rulerWidth / (valueCount - 1);
        float centerY = rulerHeight
                - mPaddingBottom - mThumb.getThumbWidth() / NUMBER_DOUBLE;

        mThumb.onDraw(canvas, stepX, centerY);

        for (int index = 0; index < valueCount; index++) {
            drawDotWithTitle(canvas, index, centerY, stepX, valueCount);
        }
    }

    /**
     * Draws prefix and value as one label centered at x, skipped as a whole when the combined
     * width would overlap the thumb's label. The paint is center-aligned, so each draw call is
     * given the center of its piece. In right-to-left the prefix sits to the right of the value;
     * otherwise it sits to the left.
     */
    private void drawTitleWithPrefix(Canvas canvas, float x, String valueText, float y, float textWidth) {
        float prefixWidth = mPaintValue.measureText(mTitlePrefix);
        if (mThumb.isOutOfThumbText(x - textWidth / NUMBER_DOUBLE - prefixWidth / NUMBER_DOUBLE,
                                    x + textWidth / NUMBER_DOUBLE + prefixWidth / NUMBER_DOUBLE)) {
            if (MsgAppUtil.isLayoutDirectionRtl()) {
                canvas.drawText(mTitlePrefix, x + prefixWidth / NUMBER_DOUBLE, y, mPaintValue);
            } else {
                canvas.drawText(mTitlePrefix, x - textWidth / NUMBER_DOUBLE, y, mPaintValue);
            }
            if (MsgAppUtil.isLayoutDirectionRtl()) {
                canvas.drawText(valueText, x - textWidth / NUMBER_DOUBLE, y, mPaintValue);
            } else {
                canvas.drawText(valueText, x + prefixWidth / NUMBER_DOUBLE, y, mPaintValue);
            }
        }
    }

    /**
     * Uses mValueCount, not the shown count. Example: with paddingLeft 0, margin 4, width 408 and
     * 21 values, the ruler is 400, the step 20, and index 3 sits at 4 + 60 = 64.
     */
    private float getCenterXByValueIndex(int index) {
        int rulerWidth = getWidth() - getPaddingLeft() - getPaddingRight() - mRulerMarginStartEnd * NUMBER_DOUBLE;
        float stepX = (float) rulerWidth / (mValueCount - 1);
        return getPaddingLeft() + index * stepX + mRulerMarginStartEnd;
    }

    /**
     * Returns the baseline that centers the font's top-to-bottom box on centerY. Font metrics' top
     * is negative: top -12 and bottom 4 give a 16 px box, so the baseline is centerY - 8 + 12 =
     * centerY + 4. That puts the box from centerY - 8 to centerY + 8. A null paint gives 0.
     */
    public static float getDrawTextBaseLine(Paint paint, float centerY) {
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float bottom = fontMetrics.bottom;
        float top = fontMetrics.top;
        return centerY - (bottom - top) / 2.0f - top;
    }

    /**
     * Above 100 values only 43 dots are drawn; the values themselves are unchanged.
     */
    private int getShownDotsCount(int valueCount) {
        if (valueCount > MAX_VALUE_COUNT) {
            return DEFAULT_VALUE_COUNT;
        }
        return valueCount;
    }

    /**
     * Option mode returns the option, or an empty string for an index out of range such as
     * UN_INIT_VALUE. Range mode computes min + index × step, or max − index × step in
     * right-to-left, matching setCurrentValue's mapping.
     */
    private String getText(int index) {
        if (mValueType == VALUE_TYPE_OPTION) {
            return (index >= 0 && index < mValueOptions.size()) ? mValueOptions.get(index) : "";
        }
        if (MsgAppUtil.isLayoutDirectionRtl()) {
            return mValueRangeMax.subtract(
                    mValueRangeDelta.multiply(new BigDecimal(index))).toString();
        } else {
            return mValueRangeMin.add(
                    mValueRangeDelta.multiply(new BigDecimal(index))).toString();
        }
    }

    /**
     * Inverse of getCenterXByValueIndex, rounded to the nearest index. With step 20 and the ruler
     * starting at 4, x 51 gives (51 − 4) / 20 = 2.35, so index 2. Its caller passes the clamped
     * thumb x, so the result stays between 0 and mValueCount − 1.
     */
    private int getValueIndexByCenterX(float centerX) {
        int rulerWidth = getWidth() - getPaddingLeft() - getPaddingRight() - mRulerMarginStartEnd * NUMBER_DOUBLE;
        float stepX = (float) rulerWidth / (mValueCount - 1);
        return Math.round((centerX - getPaddingLeft() - mRulerMarginStartEnd) / stepX);
    }

    /**
     * Ends a gesture: it leaves select mode and cancels the enter animation before starting the
     * exit one, since both animations set the thumb width. It then snaps the ring to the center of
     * the current index. onExitSlide is reported even when no drag happened, such as after a tap.
     */
    private void handleActionCancel() {
        if (mIsInSelect) {
            mIsInSelect = false;
            mEnterSlideAnimator.cancel();
            mExitSlideAnimator.start();
        }
        mThumb.setCenterX(getCenterXByValueIndex(mValueCurrentIndex));
        if (mOnRulerChangedListener != null) {
            mOnRulerChangedListener.onExitSlide();
        }
        invalidate();
    }

    /**
     * Moves the thumb only when no drag took place; the thumb then jumps to the finger's x. The
     * flag passed on as isFromUser is true when the finger travelled past the slop without a move
     * event starting a drag, and false for a plain tap.
     */
    private void handleActionUp(MotionEvent event) {
        mDeltaX = event.getX() - mLastTouchX;
        if (!mIsInSelect) {
            if (Math.abs(mDeltaX) > mTouchSlop) {
                updateThumbCenterX(event.getX(), true);
            } else {
                updateThumbCenterX(event.getX(), false);
            }
        }
        // Called last, so the thumb snaps to the index just chosen.
        handleActionCancel();
    }

    private void initialize(Context context) {
        mThumbStrokeWidth = MsgAppUtil.dp2px(THUMB_STROKE_WIDTH_DP);
        mRulerMarginStartEnd = MsgAppUtil.dp2px(RULER_MARGIN_START_END_DP);
        mBigDotWidth = MsgAppUtil.dp2px(BIG_DOT_WIDTH_DP);
        mSelectedThumbDotWidth = MsgAppUtil.dp2px(SELECTED_THUMB_DOT_WIDTH_DP);
        mSmallDotWidth = MsgAppUtil.dp2px(SMALL_DOT_WIDTH_DP);
        mPaddingBottom = MsgAppUtil.dp2px(PADDING_BOTTOM);
        mTextOffsetOrigin = MsgAppUtil.dp2px(TEXT_OFFSET_ORIGIN_DP);
        mTextOffsetScaled = MsgAppUtil.dp2px(TEXT_OFFSET_SCALED_DP);
        mValueTextSize = MsgAppUtil.dp2px(VALUE_TEXT_SIZE_DP);
        mTouchSlop = MsgAppUtil.dp2px(TOUCH_SLOP_DP);
        mThumb = new Thumb();

        // Text offset to dots
        mTextOffsetToDots = mTextOffsetOrigin;

        // Value paint
        mPaintValue = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintValue.setColor(DEFAULT_COLOR);
        mPaintValue.setTextSize(mValueTextSize);
        mPaintValue.setTextAlign(Paint.Align.CENTER);
        mPaintValue.setShadowLayer(SHADOW_2_RADIUS, 0, 0, SHADOW_2_COLOR);
        mPaintValue.setTypeface(TypeFaceUtil.getNormalFont());
        mPaintValue.setFakeBoldText(false);

        // Dot paint
        mPaintDot = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDot.setStyle(Paint.Style.STROKE);
        mPaintDot.setAntiAlias(true);
        mPaintDot.setShadowLayer(SHADOW_2_RADIUS, 0, 0, SHADOW_2_COLOR);

        // Runs 0 to 1 over 50 ms, growing the thumb from 24dp to 36dp and the label offset from
        // 28dp to 33dp.
        mEnterSlideAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        mEnterSlideAnimator.setDuration(ENTER_SLIDER_DURATION);
        mEnterSlideAnimator.setInterpolator(new DecelerateInterpolator());
        mEnterSlideAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mThumb.setOpenProgress(value);
            mTextOffsetToDots = mTextOffsetOrigin + value * (mTextOffsetScaled - mTextOffsetOrigin);
            invalidate();
        });

        mExitSlideAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        mExitSlideAnimator.setDuration(EXIT_SLIDER_DURATION);
        mExitSlideAnimator.setInterpolator(new FastOutSlowInInterpolator());
        mExitSlideAnimator.addUpdateListener(animation -> {
            // Inverted, so the same 0-to-1 run shrinks the thumb and the label offset back over
            // 150 ms.
            float value = 1 - (float) animation.getAnimatedValue();
            mThumb.setOpenProgress(value);
            mTextOffsetToDots = mTextOffsetOrigin + value * (mTextOffsetScaled - mTextOffsetOrigin);
            invalidate();
        });
    }

    /**
     * Text labels are used until either title image field is non-null.
     */
    private boolean isTitleText() {
        return mTitleImageStart == null && mTitleImageEnd == null;
    }

    /**
     * Reports a change only when the index differs from mValueCurrentIndex, so it must run before
     * that field is updated. In range mode the value is rebuilt as min + index × step (or max −
     * index × step in right-to-left) and passed to the listener. In option mode the listener is
     * not called; the chosen string is only logged. Returns true for any changed index, whatever
     * the mode.
     */
    private boolean notifyValueChanged(int index, boolean isFromUser) {
        boolean isValueIndexChanged = (index != mValueCurrentIndex);
        if (isValueIndexChanged) {
            if (mValueType == VALUE_TYPE_RANGE) {
                BigDecimal result;
                if (MsgAppUtil.isLayoutDirectionRtl()) {
                    result = mValueRangeMax.subtract(mValueRangeDelta.multiply(new BigDecimal(index)));
                } else {
                    result = mValueRangeMin.add(mValueRangeDelta.multiply(new BigDecimal(index)));
                }
                if (mOnRulerChangedListener != null) {
                    mOnRulerChangedListener.onValueChanged(result, isFromUser);
                }
                LogUtils.info(TAG, "notifyValueChanged " + result);
            } else if (mValueType == VALUE_TYPE_OPTION) {
                int arraySize = mValueOptions.size();
                if (index >= 0 && index < arraySize) {
                    String value = mValueOptions.get(index);
                    LogUtils.info(TAG, "notifyValueChanged " + value);
                } else {
                    LogUtils.error(TAG, "notifyValueChanged failed, index "
                            + index + " is invalid in array length " + arraySize);
                }
            } else {
                LogUtils.error(TAG, "notifyValueChanged failed, unknown mValueType " + mValueType);
            }
            return true;
        }
        return false;
    }

    /**
     * Before a drag starts, the offset is measured from the down point. Once it passes the slop,
     * the bar enters select mode, notifies onEnterSlide and starts the enter animation. The thumb
     * then moves by the finger's offset from the thumb's own position rather than jumping to the
     * finger. The reference x advances, so each move applies only the new offset.
     */
    private void onActionMove(MotionEvent event) {
        mDeltaX = event.getX() - mLastTouchX;
        boolean canUpdateThumbCenterX = false;
        if (!mIsInSelect) {
            if (Math.abs(mDeltaX) > mTouchSlop) {
                mIsInSelect = true;
                canUpdateThumbCenterX = true;
                if (mOnRulerChangedListener != null) {
                    mOnRulerChangedListener.onEnterSlide();
                }
                mEnterSlideAnimator.start();
            }
        } else {
            canUpdateThumbCenterX = true;
        }
        if (canUpdateThumbCenterX) {
            updateThumbCenterX(mThumb.getCenterX() + mDeltaX, true);
            mLastTouchX = event.getX();
            invalidate();
        }
    }

    /**
     * Below 13 shown dots, all dots are big with three filling dots between neighbours. From 13
     * up, the big dots come from getBigDotIndexArray in text mode, or are just the two ends when
     * title images are used.
     */
    private void updateDotsIndex(int valueCount) {
        if (valueCount < FILLING_DOTS_THRESHOLD) {
            mBigDotIndexArray = null;
            mFillingDotsCount = FILLING_DOTS_COUNT;
        } else {
            mFillingDotsCount = 0;
            // Checked when values are set, so setTitleImage must run before setValues for the
            // two-end layout to apply.
            if (isTitleText()) {
                mBigDotIndexArray = getBigDotIndexArray(valueCount);
            } else {
                mBigDotIndexArray = new int[] {0, valueCount - 1};
            }
            LogUtils.debug(TAG, "mValueCount=" + valueCount
                    + ", mBigDotIndexArray=" + Arrays.toString(mBigDotIndexArray) + "");
        }
    }

    /**
     * Clamps through Thumb.setCenterX, converts the clamped x to the nearest index, and notifies
     * before storing the index. The thumb keeps the unsnapped x here; handleActionCancel snaps it.
     */
    private boolean updateThumbCenterX(float centerX, boolean doNotify) {
        mThumb.setCenterX(centerX);
        int index = getValueIndexByCenterX(mThumb.getCenterX());
        boolean isValueChanged = notifyValueChanged(index, doNotify);
        mValueCurrentIndex = index;
        LogUtils.info(TAG, "updateThumbCenterX centerX=" + mThumb.getCenterX()
                + ", mValueCurrentIndex=" + mValueCurrentIndex + "");
        return isValueChanged;
    }

    public enum SeekBarType {
        // Effect
        EFFECT_BEAUTY_PORTRAIT_BAR,
        EFFECT_BEAUTY_LEVEL_BAR,
        EFFECT_APERTURE_LEVEL_BAR,
        EFFECT_FILTER_LEVEL_BAR,

        // Super night
        EFFECT_SUPER_NIGHT_ISO_BAR,
        EFFECT_SUPER_NIGHT_SHUTTER_BAR,

        // Pro menu
        PRO_MENU_SECOND_BAR,
        PRO_MENU_EV,
        PRO_MENU_MF_BAR
    }

    /**
     * onEnterSlide fires when a drag passes the touch slop, onValueChanged when the index changes
     * in range mode, and onExitSlide at the end of every gesture that reaches up or cancel.
     */
    public interface OnRulerChangedListener {
        void onEnterSlide();

        void onValueChanged(BigDecimal value, boolean isFromUser);

        void onExitSlide();
    }

    public interface OnSlideListener {
        void onEnterSlide();

        void onExitSlide();
    }

    public class RulerSeekBarAccessibilityNodeProvider extends AccessibilityNodeProvider {
        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            LogUtils.info(TAG, " Accessibility createAccessibilityNodeInfo virtualViewId = " + virtualViewId);
            // UN_INIT_VALUE is -1, the platform's host view id, so this node describes the bar
            // itself; the provider reports no virtual children.
            if (virtualViewId == UN_INIT_VALUE) {
                AccessibilityNodeInfo result = AccessibilityNodeInfo.obtain(MsgRulerSeekBar.this);
                result.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                result.addAction(AccessibilityNodeInfo.ACTION_CLICK);
                MsgRulerSeekBar.this.onInitializeAccessibilityNodeInfo(result);
                return result;
            } else {
                return null;
            }
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            // Accessibility focus on the host is requested through ViewApi; other actions fall
            // back to the base provider.
            if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS && virtualViewId == UN_INIT_VALUE) {
                ViewApi.create().requestAccessibilityFocus(MsgRulerSeekBar.this);
                return true;
            }
            return super.performAction(virtualViewId, action, arguments);
        }
    }

    /**
     * Holds the ring's position, its animated size and the bounds of its label, and reads
     * everything else from the outer bar.
     */
    public class Thumb {
        private final int thumbOriginWidth = MsgAppUtil.dp2px(24.0f);
        private final int thumbScaledWidth = MsgAppUtil.dp2px(36.0f);
        /**
         * Extra gap kept between a dot label and the thumb's label; a dot label closer than this
         * is hidden.
         */
        private final float textOverlapOffset = MsgAppUtil.dp2px(5.0f);

        /**
         * Current ring diameter, between thumbOriginWidth and thumbScaledWidth as set by
         * setOpenProgress.
         */
        private float drawWidth;
        private float centerX;
        /**
         * Horizontal extent of the thumb's last drawn label, used by isOutOfThumbText. Both bounds
         * are set to positive infinity when no label is drawn.
         */
        private float textBeginX;
        private float textEndX;
        private boolean isHidden;

        Thumb() {
            drawWidth = thumbOriginWidth;
        }

        /**
         * Draws the selected value's label above the thumb and records its extent. The label is
         * kept inside the view: with text width 30, a center of 10 would start at -5, so the
         * center moves to 15. Near the right edge the center moves to the width minus 15.
         */
        private void drawThumbTitle(Canvas canvas, float centerY, float valueCenterX, int centerX) {
            String valueText;
            float offsetValueCenterX = valueCenterX;
            if (UiUtils.isArabic()) {
                valueText = UiUtils.getLocalFloatNumber(getValueCurrentIndex(MsgRulerSeekBar.this),
                        DIGITS_NUMBER, DIGITS_NUMBER, RoundingMode.FLOOR);
            } else {
                valueText = getValueText(MsgRulerSeekBar.this, getValueCurrentIndex(MsgRulerSeekBar.this));
            }
            getPaintValue(MsgRulerSeekBar.this).setFakeBoldText(false);
            float textWidth = getPaintValue(MsgRulerSeekBar.this).measureText(valueText);
            // avoid text cannot be shown at the beginning and at the end
            // 0.5f is ratio to get text bound
            if (valueCenterX - RATIO_HALF * textWidth < 0) {
                offsetValueCenterX = (int) (RATIO_HALF * textWidth);
            } else if (centerX + RATIO_HALF * textWidth > getWidth()) {
                offsetValueCenterX = (int) (getWidth() - RATIO_HALF * textWidth);
            }
            textBeginX = offsetValueCenterX - RATIO_HALF * textWidth;
            textEndX = offsetValueCenterX + RATIO_HALF * textWidth;
            canvas.save();
            if (getTitleOrientation(MsgRulerSeekBar.this) % ORIENTATION_180 != 0) {
                int isTitlePrefixNull = getTitlePrefix(MsgRulerSeekBar.this) != null
                        ? (int) getPaintValue(MsgRulerSeekBar.this).measureText(getTitlePrefix(MsgRulerSeekBar.this))
                        : 0;
                float textHeight = isTitlePrefixNull
                        + textWidth - getValueTextSize(MsgRulerSeekBar.this);
                // translate so the text keeps its position after the canvas is rotated
                canvas.translate(0, -RATIO_HALF * textHeight);
            }
            canvas.rotate(-getTitleOrientation(MsgRulerSeekBar.this), offsetValueCenterX,
                    centerY - getTextOffsetToDots(MsgRulerSeekBar.this));
            if (getTitlePrefix(MsgRulerSeekBar.this) != null) {
                float prefixWidth = getPaintValue(MsgRulerSeekBar.this).measureText(getTitlePrefix(MsgRulerSeekBar.this));
                if (MsgAppUtil.isLayoutDirectionRtl()) {
                    canvas.drawText(getTitlePrefix(MsgRulerSeekBar.this), offsetValueCenterX + prefixWidth / NUMBER_DOUBLE,
                            getDrawTextBaseLine(getPaintValue(MsgRulerSeekBar.this),
                                                centerY - getTextOffsetToDots(MsgRulerSeekBar.this)),
                            getPaintValue(MsgRulerSeekBar.this));
                } else {
                    canvas.drawText(getTitlePrefix(MsgRulerSeekBar.this), textBeginX,
                            getDrawTextBaseLine(getPaintValue(MsgRulerSeekBar.this),
                                                centerY - getTextOffsetToDots(MsgRulerSeekBar.this)),
                            getPaintValue(MsgRulerSeekBar.this));
                }
                if (MsgAppUtil.isLayoutDirectionRtl()) {
                    canvas.drawText(valueText, textBeginX,
                            getDrawTextBaseLine(getPaintValue(MsgRulerSeekBar.this),
                                                centerY - getTextOffsetToDots(MsgRulerSeekBar.this)),
                            getPaintValue(MsgRulerSeekBar.this));
                } else {
                    canvas.drawText(valueText, offsetValueCenterX + prefixWidth / NUMBER_DOUBLE,
                            getDrawTextBaseLine(getPaintValue(MsgRulerSeekBar.this),
                                                centerY - getTextOffsetToDots(MsgRulerSeekBar.this)),
                            getPaintValue(MsgRulerSeekBar.this));
                }
            } else {
                canvas.drawText(valueText, offsetValueCenterX,
                        getDrawTextBaseLine(getPaintValue(MsgRulerSeekBar.this),
                                            centerY - getTextOffsetToDots(MsgRulerSeekBar.this)),
                        getPaintValue(MsgRulerSeekBar.this));
            }
            canvas.restore();
        }

        public float getCenterX() {
            return centerX;
        }

        /**
         * Returns the unscaled width, so drawRuler's row position does not move while the ring
         * grows.
         */
        public int getThumbWidth() {
            return thumbOriginWidth;
        }

        public void hide() {
            isHidden = true;
        }

        /**
         * True when x lies outside the ring's current diameter or the thumb is hidden; a point
         * exactly on the edge counts as outside.
         */
        public boolean isOutOfThumbRange(float x) {
            if (isHidden) {
                return true;
            }
            return x <= centerX - drawWidth / NUMBER_DOUBLE || x >= centerX + drawWidth / NUMBER_DOUBLE;
        }

        /**
         * True when the span from left to right, widened by textOverlapOffset on both sides, does
         * not overlap the thumb's label. With the bounds at positive infinity the second test
         * always holds, so every dot label is drawn.
         */
        public boolean isOutOfThumbText(float left, float right) {
            if (isHidden) {
                return true;
            }
            return left - textOverlapOffset >= textEndX || right + textOverlapOffset <= textBeginX;
        }

        /**
         * Draws a stroked ring, then a filled center dot that is larger while selecting or
         * long-pressing. The thumb's own label is drawn only in text mode and when not selecting
         * or long-pressing.
         */
        public void onDraw(Canvas canvas, float stepX, float centerY) {
            if (isHidden) {
                return;
            }

            // Paint ring
            getPaintDot(MsgRulerSeekBar.this).setShadowLayer(SHADOW_2_RADIUS, 0, 0, SHADOW_2_COLOR);
            getPaintDot(MsgRulerSeekBar.this).setStrokeWidth(getThumbStrokeWidth(MsgRulerSeekBar.this));
            getPaintDot(MsgRulerSeekBar.this).setStyle(Paint.Style.STROKE);
            getPaintDot(MsgRulerSeekBar.this).setAlpha(SMALL_AND_BIG_DOT_ALPHA);
            getPaintDot(MsgRulerSeekBar.this).setColor(DEFAULT_COLOR);
            // The stroke is centered on the circle's path, so half the stroke width is taken off
            // the radius to keep the ring's outer edge at half drawWidth.
            canvas.drawCircle(centerX, centerY, drawWidth / NUMBER_DOUBLE
                    - getThumbStrokeWidth(MsgRulerSeekBar.this) / 2.0f, getPaintDot(MsgRulerSeekBar.this));

            // Paint dot
            getPaintDot(MsgRulerSeekBar.this).setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, getBigDotWidth(MsgRulerSeekBar.this) / 2.0f, getPaintDot(MsgRulerSeekBar.this));

            if (isInSelect(MsgRulerSeekBar.this) || isOnLongPress(MsgRulerSeekBar.this)) {
                canvas.drawCircle(centerX, centerY,
                        getSelectedThumbDotWidth(MsgRulerSeekBar.this) / 2.0f, getPaintDot(MsgRulerSeekBar.this));
            } else {
                canvas.drawCircle(centerX, centerY,
                        getBigDotWidth(MsgRulerSeekBar.this) / 2.0f, getPaintDot(MsgRulerSeekBar.this));
            }

            // Paint value
            float valueCenterX = getCenterXForIndex(MsgRulerSeekBar.this, getValueCurrentIndex(MsgRulerSeekBar.this));
            if (!isTitleTextMode(MsgRulerSeekBar.this) || isInSelect(MsgRulerSeekBar.this)
                    || isOnLongPress(MsgRulerSeekBar.this)) {
                // no title drawn, so the text area covers nothing
                textBeginX = Float.POSITIVE_INFINITY;
                textEndX = Float.POSITIVE_INFINITY;
            } else {
                drawThumbTitle(canvas, centerY, centerX, (int) valueCenterX);
            }
        }

        /**
         * Clamps to the centers of the first and last values, so out-of-range positions, such as
         * index -1 or a finger past the end, pin the ring to an end.
         */
        public void setCenterX(float centerX) {
            float startCenterX = getCenterXForIndex(MsgRulerSeekBar.this, 0);
            float endCenterX = getCenterXForIndex(MsgRulerSeekBar.this, getValueCount(MsgRulerSeekBar.this) - 1);
            if (centerX < startCenterX) {
                this.centerX = startCenterX;
            } else if (centerX > endCenterX) {
                this.centerX = endCenterX;
            } else {
                this.centerX = centerX;
            }
        }

        /**
         * Linear in progress from 0 to 1: 0.5 gives halfway between 24dp and 36dp, that is 30dp.
         */
        public void setOpenProgress(float percent) {
            drawWidth = thumbOriginWidth + (thumbScaledWidth - thumbOriginWidth) * percent;
        }

        public void show() {
            isHidden = false;
        }
    }
}
