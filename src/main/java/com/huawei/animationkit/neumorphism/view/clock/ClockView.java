/*
 * A clock view that paints a ClockDialScale over the base clock drawing. Tick colors, label color
 * and label text come from styled attributes at construction and again on each setStyle call; when
 * Utils.isDarkSkinModeInP() is true, fixed dark styles take the place of the caller's attributes.
 * onMeasure hands the measured center, the base radius and the base scale factor to the dial, and
 * onDraw paints the base first and the dial over it.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.animationkit.neumorphism.R;
import com.huawei.animationkit.neumorphism.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Clock
 *
 */
public class ClockView extends BaseClockView {
    private static final String TAG = "ClockView";
    /**
     * Maps each light style to its dark-skin counterpart; setStyle reads it only in dark-skin
     * mode.
     */
    private final Map<Integer, Integer> mDarkSkinMap = new HashMap<>();
    private final Context mContext;
    private DialScale mDialScale;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        TypedArray typedArray;
        TypedArray typedArrayParent;
        // In dark-skin mode the XML attributes and default styles are ignored and both attribute
        // sets come from the dark daytime style.
        if (Utils.isDarkSkinModeInP()) {
            typedArray = context.obtainStyledAttributes(
                    R.style.daytimeClock_dark_skin,
                    R.styleable.ClockView);
            typedArrayParent = context.obtainStyledAttributes(
                    R.style.daytimeClock_dark_skin,
                    R.styleable.BaseClockView);
        } else {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClockView, defStyleAttr, defStyleRes);
            typedArrayParent = context.obtainStyledAttributes(attrs, R.styleable.BaseClockView, defStyleAttr,
                    defStyleRes);

        }
        // The dial is set up before the base shape, and both arrays are recycled only after both
        // have been read.
        initClockScale(context, typedArray);
        super.initShape(context, typedArrayParent);

        super.updateInitialSize();
        typedArray.recycle();
        typedArrayParent.recycle();

        mDarkSkinMap.put(R.style.daytimeClock, R.style.daytimeClock_dark_skin);
        mDarkSkinMap.put(R.style.nightClock, R.style.nightClock_dark_skin);
    }

    public DialScale getClockDialScale() {
        return mDialScale;
    }

    /**
     * 初始化ClockScale
     *
     */
    public void initClockScale(Context context, TypedArray typedArray) {
        // Each call builds a fresh ClockDialScale, so a restyle drops text set earlier through
        // setScaleText and resets scale factor to 1 and center and radius to zero until the next
        // onMeasure.
        mDialScale = new ClockDialScale(context);

        int majorScaleColorStart = typedArray.getColor(R.styleable.ClockView_majorScaleColorStart, Color.WHITE);
        int majorScaleColorCenter = typedArray.getColor(R.styleable.ClockView_majorScaleColorCenter, Color.WHITE);
        int majorScaleColorEnd = typedArray.getColor(R.styleable.ClockView_majorScaleColorEnd, Color.WHITE);
        // A three-stop gradient is used only if the center color is given; otherwise start to end.
        // Missing colors default to white.
        if (typedArray.hasValue(R.styleable.ClockView_majorScaleColorCenter)) {
            mDialScale.setMajorScaleColors(majorScaleColorStart, majorScaleColorCenter, majorScaleColorEnd);
        } else {
            mDialScale.setMajorScaleColors(majorScaleColorStart, majorScaleColorEnd);
        }

        int minorScaleColorStart = typedArray.getColor(R.styleable.ClockView_minorScaleColorStart, Color.WHITE);
        int minorScaleColorEnd = typedArray.getColor(R.styleable.ClockView_minorScaleColorEnd, Color.WHITE);
        mDialScale.setMinorScaleColors(minorScaleColorStart, minorScaleColorEnd);

        int scaleTextColor = typedArray.getColor(R.styleable.ClockView_scaleTextColor, Color.WHITE);
        mDialScale.setScaleTextColor(scaleTextColor);

        // May be null, in which case the dial falls back to its default numerals.
        String dialText = typedArray.getString(R.styleable.ClockView_dialScaleText);
        mDialScale.setScaleText(dialText);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mDialScale.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Center is half the measured size, truncated to whole pixels along with the radius.
        float centerX = getMeasuredWidth() / 2.0f;
        float centerY = getMeasuredHeight() / 2.0f;
        float radius = getRadius();
        mDialScale.setDialSize((int) centerX, (int) centerY, (int) radius);
        mDialScale.setScaleFactor(getScaleFactor());
    }

    public void setScaleText(String text) {
        mDialScale.setScaleText(text);
    }

    @Override
    public void setStyle(int resId) {
        Log.i(TAG, "set style");
        int style = resId;
        // A style id is swapped for its dark counterpart only in dark-skin mode with a map entry;
        // the resulting id then serves both the dial and the base style.
        if (Utils.isDarkSkinModeInP() && mDarkSkinMap.containsKey(resId)) {
            Integer value = mDarkSkinMap.get(resId);
            if (value != null) {
                style = value;
                Log.i(TAG, "map style from " + resId + " to " + style);
            }
        }

        TypedArray typedArray = mContext.obtainStyledAttributes(style, R.styleable.ClockView);
        initClockScale(mContext, typedArray);
        typedArray.recycle();
        super.setStyle(style);
    }
}
