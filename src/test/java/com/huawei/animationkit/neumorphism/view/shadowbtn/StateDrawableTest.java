package com.huawei.animationkit.neumorphism.view.shadowbtn;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The button background: a corner radius factor gives every layer the body height divided by the
 * factor, whether it is set before the first draw or after it.
 */
@RunWith(RobolectricTestRunner.class)
public class StateDrawableTest {
    private final Canvas mCanvas = new Canvas(Bitmap.createBitmap(200, 64, Bitmap.Config.ARGB_8888));

    @Test
    public void factorSetBeforeFirstDrawGivesHeightByFactor() {
        StateDrawable drawable = new StateDrawable();
        drawable.setShapeType(BaseDrawable.ShapeType.Rectangle);
        drawable.setCornerRadiusFactor(4);
        drawable.setBounds(0, 0, 200, 64);
        drawable.draw(mCanvas);
        assertEquals(16f, drawable.getShadowState().mDefaultFill.getCornerRadius(), 0f);
    }

    @Test
    public void factorSetAfterFirstDrawGivesHeightByFactor() {
        StateDrawable drawable = new StateDrawable();
        drawable.setShapeType(BaseDrawable.ShapeType.Rectangle);
        drawable.setBounds(0, 0, 200, 64);
        drawable.draw(mCanvas);
        drawable.setCornerRadiusFactor(4);
        drawable.draw(mCanvas);
        assertEquals(16f, drawable.getShadowState().mDefaultFill.getCornerRadius(), 0f);
    }
}
