/*
 * Paints a filled rounded rectangle over the button body, the area that excludes the shadow, but
 * only while the last state set holds the pressed state. It draws nothing in any other state.
 * Round shapes use half the body's shorter side as the corner radius, and other shapes use the
 * configured corner radius.
 */
package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.Arrays;

class OverLayerDrawable extends BaseDrawable {
    private final Paint mPaint;
    private float mCornerRadius;
    private int mColor;

    public OverLayerDrawable() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Without the pressed state nothing is drawn.
        if (isPressed()) {
            Rect body = getButtonBodyRect();
            // A round 100x60 body gives a radius of 30, a capsule; a 60x60 body becomes a circle.
            float cornerRadius = getShapeType() == ShapeType.Round
                    ? Math.min(body.width(), body.height()) / 2f
                    : mCornerRadius;
            canvas.drawRoundRect(body.left, body.top, body.right, body.bottom, cornerRadius, cornerRadius, mPaint);
        }
    }

    public int getColor() {
        return mColor;
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Starts empty, so the drawable reports not pressed until the first onStateChange.
     */
    private int[] states = new int[0];

    @Override
    public boolean onStateChange(int[] stateSet) {
        states = stateSet;
        // Returning true on every state change asks for a redraw.
        return true;
    }

    private boolean isPressed() {
        return Arrays.stream(states).anyMatch(state -> state == android.R.attr.state_pressed);
    }

    public void setColor(int color) {
        mColor = color;
        // draw uses only the paint, so the colour must be applied here.
        mPaint.setColor(color);
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
    }
}
