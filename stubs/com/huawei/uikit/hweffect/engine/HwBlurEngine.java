/*
 * Stand-in for com.huawei.uikit.hweffect.engine.HwBlurEngine (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hweffect.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import java.util.Map;
import java.util.WeakHashMap;
public class HwBlurEngine {
    private static final HwBlurEngine INSTANCE = new HwBlurEngine();

    private final Map<View, Integer> mOverlayColors = new WeakHashMap<>();

    private final Map<View, Boolean> mBlurEnabled = new WeakHashMap<>();

    /**
     * The blur engine. Plain Android has no window blur behind views, so targets get their
     * overlay colour drawn instead.
     *
     * @return the engine
     */
    public static HwBlurEngine getInstance() {
        return INSTANCE;
    }

    public void addBlurTargetView(View view, int blurType) {
        mOverlayColors.put(view, Color.TRANSPARENT);
    }

    public void removeBlurTargetView(View view) {
        mOverlayColors.remove(view);
        mBlurEnabled.remove(view);
    }

    public void setTargetViewBlurEnable(View view, boolean isEnable) {
        mBlurEnabled.put(view, isEnable);
    }

    public void setTargetViewOverlayColor(View view, int color) {
        mOverlayColors.put(view, color);
    }

    public boolean isShowHwBlur(View view) {
        return Boolean.TRUE.equals(mBlurEnabled.get(view)) && mOverlayColors.containsKey(view);
    }

    /**
     * Draws the target's overlay colour.
     *
     * @param canvas the canvas
     * @param view the target
     */
    public void draw(Canvas canvas, View view) {
        Integer color = mOverlayColors.get(view);
        if (color != null) {
            canvas.drawColor(color);
        }
    }
}
