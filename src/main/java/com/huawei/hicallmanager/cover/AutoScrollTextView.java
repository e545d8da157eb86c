/*
 * Draws its own text and, once started, scrolls it leftward when the text is wider than the dot
 * matrix width read from resources. init must run before startScroll, because it captures the
 * paint, the text, the text width and the dot matrix sizes. It also sets a left margin that
 * centres short text in whole dot-hole steps. onDraw draws only while started, shifting the text
 * by speed pixels per frame and invalidating itself to animate.
 */
package com.huawei.hicallmanager.cover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;

public class AutoScrollTextView extends TextView {
    private static final String TAG = AutoScrollTextView.class.getSimpleName();

    /**
     * The x position the text restarts from after it has scrolled fully off the left edge.
     */
    private static final int STEP_TIME = 1100;

    private static final int DEFAULT_TEXT_COLOR = 0xFF000000;

    private static final float DEFAULT_SPEED = 0.5f;

    private static final float DEFAULT_HALF_COUNT = 0.5f;

    private static final int DEFAULT_SIZE_DOUBLE = 2;

    private Context mContext;

    private Resources res;

    private float textLength = 0f;

    private float step = 0f;

    private float positionY = 0f;

    private Paint paint = null;

    private CharSequence text = "";

    private float speed = DEFAULT_SPEED;

    private int textColor = DEFAULT_TEXT_COLOR;

    private int mDotHoleSize = 0;

    private int mDotWidthSize = 0;

    private int mDotTypeSize = 0;

    private boolean isStarting = false;

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AutoScrollTextView(Context context) {
        super(context);
        mContext = context;
    }

    public float getSpeed() {
        return speed;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Captures the text and paint as they are now; text set afterwards is not drawn until init
     * runs again.
     */
    public void init(float width) {
        paint = super.getPaint();
        text = getText().toString();
        textLength = paint.measureText(text.toString());
        step = 0.0f;
        // The colour is applied to the paint only here, so a setTextColor value takes effect on
        // the next init.
        paint.setColor(this.textColor);
        res = mContext.getResources();
        if (res != null) {
            mDotHoleSize = res.getInteger(R.integer.dot_matrix_hole_size);
            mDotWidthSize = res.getInteger(R.integer.dot_matrix_width_size);
            mDotTypeSize = res.getInteger(R.integer.dot_matrix_text_size);
            positionY = res.getInteger(R.integer.dot_matrix_y);
        }

        // Left margin in dot holes for short text: half the free width divided by the hole size,
        // rounded by adding 0.5. E.g. width 100, text 40, hole 3 gives 60/6 + 0.5 = 10.5, so 10
        // holes, a 30 pixel margin. Text at least as wide as the matrix gets no margin.
        int intervalCount = 0;
        if (textLength < mDotWidthSize) {
           intervalCount = (int)((mDotWidthSize - textLength) /
                    (mDotHoleSize * DEFAULT_SIZE_DOUBLE)+ DEFAULT_HALF_COUNT);
        }
        Log.debug(TAG, "intervalCount = " + intervalCount);
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(intervalCount * mDotHoleSize, 0, 0, 0);
        this.setLayoutParams(params);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isStarting) {
            return;
        }
        if (canvas != null) {
            canvas.drawText(text, 0, text.length(), step, positionY, paint);
        }
        // Only text wider than the matrix moves. Each frame shifts it left by speed and requests
        // another draw, so scrolling continues until stopScroll.
        if (textLength > mDotWidthSize) {
            step -= speed;
            // Once the right end of the text passes x = 0, the text restarts at STEP_TIME.
            if (step < (0 - textLength)) {
                step = STEP_TIME;
            }
            invalidate();
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Does not call super, so TextView's own colour is left as it was; the stored value reaches
     * the paint only in init.
     */
    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    public void stopScroll() {
        isStarting = false;
        invalidate();
    }
}
