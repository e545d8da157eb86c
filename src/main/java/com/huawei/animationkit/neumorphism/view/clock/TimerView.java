/*
 * Builds a timer face that is only the base clock dial, with no extra scale. The constructor reads
 * BaseClockView attributes from a fixed dark style in dark-skin mode, and otherwise from the XML
 * attributes and default styles. It then builds the shape, computes the initial size and recycles
 * the array.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.huawei.animationkit.neumorphism.R;
import com.huawei.animationkit.neumorphism.utils.Utils;

/**
 * A simple timer view
 */
public class TimerView extends BaseClockView {
    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // In dark-skin mode, attrs, defStyleAttr and defStyleRes are ignored.
        TypedArray baseClockTypeArray = Utils.isDarkSkinModeInP()
            ? context.obtainStyledAttributes(R.style.timerStyle_dark_skin, R.styleable.BaseClockView)
            : context.obtainStyledAttributes(attrs, R.styleable.BaseClockView, defStyleAttr, defStyleRes);

        // The shape is read before updateInitialSize, the same order every constructor here uses.
        super.initShape(context, baseClockTypeArray);

        super.updateInitialSize();

        baseClockTypeArray.recycle();
    }
}
