package com.huawei.hiuikit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;

import com.huawei.base.utils.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The base screen that the app's screens extend: on a phone that does not fold it keeps portrait,
 * and the window's inset changes reach the screen through its handler, a burst of them as one.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /** A screen of the app, as the base screens' subclasses are. */
    public static class Screen extends BaseActivity {
        final List<Rect> insets = new ArrayList<>();

        @Override
        public void onWindowInsetsChange(Rect safeInsets) {
            insets.add(safeInsets);
        }
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @Test
    public void phoneScreenStaysPortraitAndHearsABurstOfInsetChangesOnce() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        screen.insets.clear();

        View decor = screen.getWindow().getDecorView();
        WindowInsets windowInsets = new WindowInsets.Builder().build();
        decor.dispatchApplyWindowInsets(windowInsets);
        decor.dispatchApplyWindowInsets(windowInsets);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        // A phone without side regions has no safe insets.
        assertEquals(1, screen.insets.size());
        assertEquals(null, screen.insets.get(0));
    }
}
