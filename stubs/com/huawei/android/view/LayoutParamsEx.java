package com.huawei.android.view;

import android.view.WindowManager;
import java.util.Map;
import java.util.WeakHashMap;

/*
 * Stand-in for the system extension com.huawei.android.view.LayoutParamsEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class LayoutParamsEx {
    /** Extra flag: the window's content may not be captured by screen recording. */
    public static final int FLAG_SECURE_SCREENCAP = 8192;

    /** Extra flag: the window's content may not be captured by a screenshot. */
    public static final int FLAG_SECURE_SCREENSHOT = 4096;

    private static final Map<WindowManager.LayoutParams, int[]> EXTRAS = new WeakHashMap<>();

    private static final int HW_FLAGS = 0;

    private static final int SIDE_MODE = 1;

    private static final int BLUR_STYLE = 2;

    private static final int STYLE = 3;

    protected final WindowManager.LayoutParams params;

    public LayoutParamsEx(WindowManager.LayoutParams params) {
        this.params = params;
    }

    private int[] extras() {
        synchronized (EXTRAS) {
            int[] values = EXTRAS.get(params);
            if (values == null) {
                values = new int[4];
                EXTRAS.put(params, values);
            }
            return values;
        }
    }

    /**
     * The maker's extra window flags are kept with the params; the secure ones set Android's
     * FLAG_SECURE, the only one plain Android has.
     */
    public void addHwFlags(int flags) {
        int[] values = extras();
        values[HW_FLAGS] |= flags;
        if ((flags & (FLAG_SECURE_SCREENCAP | FLAG_SECURE_SCREENSHOT)) != 0) {
            params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        }
    }

    public void clearHwFlags(int flags) {
        int[] values = extras();
        values[HW_FLAGS] &= ~flags;
        if ((values[HW_FLAGS] & (FLAG_SECURE_SCREENCAP | FLAG_SECURE_SCREENSHOT)) == 0
            && (flags & (FLAG_SECURE_SCREENCAP | FLAG_SECURE_SCREENSHOT)) != 0) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
        }
    }

    /**
     * Laying out over the curved sides: on plain Android, over the display cutout.
     */
    public void setDisplaySideMode(int mode) {
        extras()[SIDE_MODE] = mode;
        if (mode == 1) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }
    }

    /**
     * Plain windows have no blur behind them: the style is only kept.
     */
    public void setBlurStyle(int style) {
        extras()[BLUR_STYLE] = style;
    }

    public void setIsEmuiStyle(int style) {
        extras()[STYLE] = style;
    }

    public void addPrivateFlags(int flags) {
        params.privateFlags |= flags;
    }
}
