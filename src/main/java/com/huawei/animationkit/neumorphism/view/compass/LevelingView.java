/*
 * Adds a leveling scale to the base compass dial and keeps it in step with the view's measured
 * layout. The constructor reads the dial's styled attributes, from a fixed dark-skin style when
 * Utils.isDarkSkinModeInP() is true and otherwise from the XML attributes and default styles. It
 * then sets up the dial shape and size from them. Each measure pass gives the scale the view
 * centre, the dial radius and the scale factor. Each draw paints the dial first and then the
 * scale.
 */
package com.huawei.animationkit.neumorphism.view.compass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.huawei.animationkit.neumorphism.R;
import com.huawei.animationkit.neumorphism.utils.Utils;

/**
 * Class of LevelingView in Neumorphism Compass.
 */
public class LevelingView extends BaseCompassView {
    /**
     * Created once per view; getLevelingScale hands out this same instance.
     */
    private final LevelingScale mLevelingScale;

    public LevelingView(Context context) {
        this(context, null);
    }

    public LevelingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LevelingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mLevelingScale = new LevelingScale(context);

        TypedArray styleAttribute;
        if (Utils.isDarkSkinModeInP()) {
            // In dark skin mode the XML attrs, defStyleAttr and defStyleRes are ignored.
            styleAttribute = context.obtainStyledAttributes(R.style.compass_dark_skin,
                    R.styleable.BaseCompassView);
        } else {
            styleAttribute = context.obtainStyledAttributes(attrs, R.styleable.BaseCompassView,
                    defStyleAttr, defStyleRes);
        }
        super.initShape(context, styleAttribute);
        super.updateInitialSize();
        // Recycled only after initShape has read the array.
        styleAttribute.recycle();
    }

    public LevelingScale getLevelingScale() {
        return mLevelingScale;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the scale sits on top of the dial.
        mLevelingScale.drawScale(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The centre is half the measured size, so a 400x300 view gives (200, 150); a dial 320
        // wide gives radius 160.
        float x = ((float) getMeasuredWidth()) / 2;
        float y = ((float) getMeasuredHeight()) / 2;
        float radius = getDialBounds().width() / 2.0F;
        mLevelingScale.setDialSize(x, y, radius);
        mLevelingScale.setScaleFactor(getScaleFactor());
    }
}
