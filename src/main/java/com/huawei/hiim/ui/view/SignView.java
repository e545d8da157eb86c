/*
 * Draws one small dot whose color reflects a selected flag fixed at construction. The constructor
 * sizes an oval to 5 dp in pixels and picks the activated or normal control color. It puts that
 * color on the ShapeDrawable paint through a radial gradient, and onDraw only paints the prepared
 * drawable.
 */
package com.huawei.hiim.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hiim.R;

/**
 * Small round indicator dot, colored by its selected state.
 */
public class SignView extends View {
    /**
     * The gradient center and both radii are raw pixel values, not scaled by density.
     */
    private static final float CIRCLE_CENTER_X = 12.5f;
    private static final float CIRCLE_CENTER_Y = 2.5f;
    private static final float CIRCLE_RADIUS = 12f;
    private static final float CIRCLE_RADIUS_SELECT = 18f;
    private static final float CIRCLE_DIAMETER = 5;
    private ShapeDrawable mDrawable;

    public SignView(@NonNull Context context, boolean isSelected) {
        super(context);
        OvalShape shape = new OvalShape();
        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels; at density 3.0 the oval is 15 by 15 px.
        float diameter = CIRCLE_DIAMETER * density;
        float radius = isSelected ? CIRCLE_RADIUS_SELECT : CIRCLE_RADIUS;
        shape.resize(diameter, diameter);
        mDrawable = new ShapeDrawable(shape);
        int res = R.color.color_im_control_normal;
        if (isSelected) {
            res = R.color.color_im_control_activated;
        }
        int color = context.getResources().getColor(res, context.getTheme());
        // Both stops use the same color, so the fill is flat. CLAMP keeps that color past the
        // radius, so the selected and normal radii give the same look.
        RadialGradient gradient = new RadialGradient(CIRCLE_CENTER_X, CIRCLE_CENTER_Y, radius,
                                                     color, color, Shader.TileMode.CLAMP);
        mDrawable.getPaint().setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawable.draw(canvas);
    }
}
