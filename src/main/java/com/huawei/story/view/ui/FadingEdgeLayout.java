/*
 * Draws its children into an offscreen layer and then erases a gradient strip at the top and
 * bottom, so the content fades to transparent at both edges. setFadeSizes converts dp to pixels
 * and setFadeEdges toggles the effect; both trigger a redraw. dispatchDraw falls back to plain
 * drawing when fading is off, the size is zero or the view has no size yet.
 */
package com.huawei.story.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout whose content fades out at its top and bottom edges (the story caption, when it
 * scrolls). The fade can be switched off, and its height is set in density-independent pixels.
 */
public class FadingEdgeLayout extends FrameLayout {
    private final Paint mFadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsFadeEdges;
    private int mFadeSize;

    public FadingEdgeLayout(Context context) {
        this(context, null);
    }

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingEdgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // DST_OUT removes destination pixels by the alpha of what is drawn, so black erases fully
        // and transparent leaves the content as it is.
        mFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * @param fadeSize the height of each fade, in dp
     */
    public void setFadeSizes(int fadeSize) {
        // E.g. 16 dp at density 3.0 gives 48 px; 0 turns the fade off.
        mFadeSize = Math.round(fadeSize * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setFadeEdges(boolean isFadeEdges) {
        if (mIsFadeEdges != isFadeEdges) {
            mIsFadeEdges = isFadeEdges;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (!mIsFadeEdges || mFadeSize <= 0 || width == 0 || height == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Capped at half the height so the two fades don't overlap; e.g. an 80 px fade in a 100 px
        // tall layout becomes 50.
        int size = Math.min(mFadeSize, height / 2);
        // The layer confines the erasing to this layout's own content rather than whatever is
        // drawn behind it.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        mFadePaint.setShader(new LinearGradient(0, 0, 0, size, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, size, mFadePaint);
        mFadePaint.setShader(new LinearGradient(0, height - size, 0, height, Color.TRANSPARENT, Color.BLACK,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, height - size, width, height, mFadePaint);
        canvas.restoreToCount(layer);
    }
}
