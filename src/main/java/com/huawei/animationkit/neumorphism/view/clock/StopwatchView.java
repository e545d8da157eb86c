/*
 * Draws a stopwatch face: the inherited clock dial, plus a smaller inner dial scale placed near
 * the top of it. The constructor picks its attributes from a fixed dark style when
 * Utils.isDarkSkinModeInP() is true, and from the XML attributes and default styles otherwise. It
 * then configures the inner scale, the inherited clock scale, the shape and the initial size, and
 * falls back to default labels if none were given. After the parent has measured, onMeasure
 * derives the inner dial's center and radius from the outer radius, and onDraw paints the inner
 * dial over the parent's drawing. setStyle re-reads the same attributes from a style resource.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.huawei.animationkit.neumorphism.R;
import com.huawei.animationkit.neumorphism.utils.Utils;

import java.text.Format;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

/**
 * Stopwatch view
 */
public class StopwatchView extends ClockView {
    /**
     * Fraction of the outer radius by which onMeasure moves the inner dial's reference point up
     * from the view center.
     */
    private static final float OUTER_SCALE_RADIUS_RATIO = 0.9f;

    /**
     * Inner dial radius as a fraction of the outer radius.
     */
    private static final float INNER_SCALE_RADIUS_RATIO = 0.28f;

    /**
     * Distance in dp, multiplied by the scale factor, that pushes the reference point back down
     * after the upward move.
     */
    private static final int INNER_SCALE_OFFSET_DP = 35;

    /**
     * Used instead of the normal offset when the font scale is above 1.
     */
    private static final int SUPER_LARGE_MODE_INNER_SCALE_OFFSET_DP = 37;

    /**
     * Twelve default inner labels: 60 first, then 5 to 55 in steps of five.
     */
    private static final List<Integer> DEFAULT_STOPWATCH_SCALE_TEXTS = Arrays.asList(60, 5, 10, 15, 20, 25, 30, 35, 40,
        45, 50, 55);

    /**
     * Kept because onMeasure and setStyle need resources after construction.
     */
    private final Context mContext;

    /**
     * Replaced by a new instance on each initStopWatchScale call; its center and radius are set
     * only in onMeasure.
     */
    private DialScale mDialScale;

    /**
     * Written only by onMeasure, so before the first measure this and the two center fields are 0,
     * and getInnerDialBounds returns an empty rect at the origin.
     */
    private float mInnerRadius;

    private float mInnerCenterX;

    private float mInnerCenterY;

    public StopwatchView(Context context) {
        this(context, null);
    }

    public StopwatchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StopwatchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StopwatchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;
        TypedArray stopwatchTypeArray;
        TypedArray clockTypeArray;
        TypedArray baseClockTypeArray;

        // In dark-skin mode the XML attributes and default styles are ignored, and all three
        // arrays come from one fixed style.
        if (Utils.isDarkSkinModeInP()) {
            // get typedArray from style
            stopwatchTypeArray = context.obtainStyledAttributes(
                R.style.stopwatchStyle_dark_skin, R.styleable.StopwatchView);
            clockTypeArray = context.obtainStyledAttributes(
                R.style.stopwatchStyle_dark_skin, R.styleable.ClockView);
            baseClockTypeArray = context.obtainStyledAttributes(
                R.style.stopwatchStyle_dark_skin, R.styleable.BaseClockView);
        } else {
            // get stopwatch typeArray
            stopwatchTypeArray = context.obtainStyledAttributes(
                attrs, R.styleable.StopwatchView, defStyleAttr, defStyleRes);
            clockTypeArray = context.obtainStyledAttributes(
                attrs, R.styleable.ClockView, defStyleAttr, defStyleRes);
            baseClockTypeArray = context.obtainStyledAttributes(
                attrs, R.styleable.BaseClockView, defStyleAttr, defStyleRes);
        }

        // init stopwatch scale
        initStopWatchScale(context, stopwatchTypeArray);

        // init clock scale
        super.initClockScale(context, clockTypeArray);

        // init shape
        super.initShape(context, baseClockTypeArray);

        // update initial size
        super.updateInitialSize();

        // init scale texts
        initScaleText(context, clockTypeArray);

        // The arrays are recycled only at the end, because initScaleText still reads
        // clockTypeArray after the shape and size steps.
        stopwatchTypeArray.recycle();
        clockTypeArray.recycle();
        baseClockTypeArray.recycle();
    }

    /**
     * Formats each default label with the default-locale NumberFormat and joins them with commas,
     * e.g. "60,5,10,...,55" in a locale that uses ASCII digits; no grouping separator appears,
     * since every value is below 1000.
     */
    private String getScaleText() {
        StringJoiner result = new StringJoiner(",");
        Format formatter = NumberFormat.getInstance();
        for (Integer scaleText : DEFAULT_STOPWATCH_SCALE_TEXTS) {
            result.add(formatter.format(scaleText));
        }

        return result.toString();
    }

    private void initScaleText(Context context, TypedArray clockTypeArray) {
        // An explicit dialScaleText from XML or the style is left alone; only a missing one is
        // replaced by the defaults.
        if (!clockTypeArray.hasValue(R.styleable.ClockView_dialScaleText)) {
            // if not set scaleText in xml, init with default stopwatch text
            super.setScaleText(getScaleText());
        }
    }

    /**
     * Creates a fresh InnerDialScale and copies the inner colors and text onto it; any missing
     * color reads as -1, and a missing text reads as null.
     */
    private void initStopWatchScale(Context context, TypedArray typedArray) {
        mDialScale = new InnerDialScale(context);
        int majorColorStart = typedArray.getColor(R.styleable.StopwatchView_inner_majorScaleColorStart, -1);
        int majorColorCenter = typedArray.getColor(R.styleable.StopwatchView_inner_majorScaleColorCenter, -1);
        int majorColorEnd = typedArray.getColor(R.styleable.StopwatchView_inner_majorScaleColorEnd, -1);
        // A three-stop major gradient is used only when a center color is present; otherwise start
        // and end form a two-stop gradient.
        if (typedArray.hasValue(R.styleable.StopwatchView_inner_majorScaleColorCenter)) {
            mDialScale.setMajorScaleColors(majorColorStart, majorColorCenter, majorColorEnd);
        } else {
            mDialScale.setMajorScaleColors(majorColorStart, majorColorEnd);
        }

        int minorColorStart = typedArray.getColor(R.styleable.StopwatchView_inner_minorScaleColorStart, -1);
        int minorColorEnd = typedArray.getColor(R.styleable.StopwatchView_inner_minorScaleColorEnd, -1);
        mDialScale.setMinorScaleColors(minorColorStart, minorColorEnd);

        int scaleTextColor = typedArray.getColor(R.styleable.StopwatchView_inner_scaleTextColor, -1);
        mDialScale.setScaleTextColor(scaleTextColor);

        mDialScale.setScaleText(typedArray.getString(R.styleable.StopwatchView_inner_dialScaleText));
    }

    /**
     * 获取内部刻度盘Rect, 用于阴影边界计算
     *
     * @return 边界
     */
    public RectF getInnerDialBounds() {
        // A square around the inner center whose side is twice the inner radius.
        return new RectF(mInnerCenterX - mInnerRadius, mInnerCenterY - mInnerRadius,
            mInnerCenterX + mInnerRadius, mInnerCenterY + mInnerRadius);
    }

    /**
     * Get Stopwatch DialScale
     *
     * @return DialScale
     */
    public DialScale getStopwatchDialScale() {
        return mDialScale;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The parent draws first, so the inner scale lands on top of the clock face.
        super.onDraw(canvas);
        mDialScale.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getRadius and getScaleFactor are read after super.onMeasure, so they reflect this
        // measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float centerX = getMeasuredWidth() / 2f;
        float centerY = getMeasuredHeight() / 2f;
        float radius = getRadius();
        float fontScaleOffsetDP = Utils.getFontScale(mContext) > 1 ? SUPER_LARGE_MODE_INNER_SCALE_OFFSET_DP
            : INNER_SCALE_OFFSET_DP;
        // Example: a height of 800 gives centerY 400; with radius 300 it moves up 270, and 35 dp
        // at density 2 with scale 1 adds 70, giving 200.
        centerY += -radius * OUTER_SCALE_RADIUS_RATIO + Utils.dp2px(mContext, fontScaleOffsetDP) * getScaleFactor();

        mInnerRadius = INNER_SCALE_RADIUS_RATIO * radius;
        mInnerCenterX = centerX;
        mInnerCenterY = centerY + mInnerRadius;

        // The casts truncate toward zero, so fractional pixels are dropped.
        mDialScale.setDialSize((int) mInnerCenterX, (int) mInnerCenterY, (int) mInnerRadius);
        mDialScale.setScaleFactor(getScaleFactor());
    }

    @Override
    public void setStyle(int style) {
        super.setStyle(style);

        // Replaces the inner scale with one built from the style, so attributes the style leaves
        // unset fall back to -1 or null.
        TypedArray stopwatchTypeArray = mContext.obtainStyledAttributes(style, R.styleable.StopwatchView);
        initStopWatchScale(mContext, stopwatchTypeArray);

        TypedArray clockTypeArray = mContext.obtainStyledAttributes(style, R.styleable.ClockView);
        // A style without dialScaleText gets the default stopwatch labels again.
        initScaleText(mContext, clockTypeArray);

        stopwatchTypeArray.recycle();
        clockTypeArray.recycle();
    }
}
