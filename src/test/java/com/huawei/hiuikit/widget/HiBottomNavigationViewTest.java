/*
 * Builds a bottom bar off screen and adds one tab whose icon has a drawable only for the selected
 * state. It selects that tab, then measures, lays out and draws the bar onto a bitmap. The test
 * passes when none of this throws and the bar holds one child.
 */
package com.huawei.hiuikit.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bottom bar of the main screen: its tabs take the icons they are given and draw them.
 */
@RunWith(RobolectricTestRunner.class)
public class HiBottomNavigationViewTest {
    @Test
    public void tabWithASelectedOnlyIconIsAddedAndDrawn() {
        HiBottomNavigationView bar = new HiBottomNavigationView(RuntimeEnvironment.getApplication());
        StateListDrawable icon = new StateListDrawable();
        // The icon has no default state, so an unselected tab would have nothing to draw; checking
        // item 0 below makes the selected state apply.
        icon.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(Color.RED));
        bar.addMenu("Calls", icon);
        bar.setItemChecked(0);

        // Exactly 720 wide and at most 200 high, the same size as the bitmap drawn into below.
        bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        bar.draw(new Canvas(Bitmap.createBitmap(720, 200, Bitmap.Config.ARGB_8888)));

        assertEquals(1, bar.getChildCount());
    }
}
