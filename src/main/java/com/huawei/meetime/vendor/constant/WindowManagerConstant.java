/*
 * Collects window blur flags, card and background style ints, a display size type and a window
 * flag from WindowManagerApi. All are read once during class initialization, in declaration order
 * after WINDOW_MANAGER_API, and keep those values for the life of the class, so callers never
 * query the API again.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.view.WindowManagerApi;

public class WindowManagerConstant {
    public static final WindowManagerApi WINDOW_MANAGER_API = WindowManagerApi.create();

    public static final int FLAG_BLUR_BEHIND = WINDOW_MANAGER_API.getFlagBlurBehind();
    public static final int FLAG_BLUR_SELF = WINDOW_MANAGER_API.getFlagBlurSelf();

    public static final int STYLE_CARD_THICK_LIGHT = WINDOW_MANAGER_API.getStyleCardThickLight();
    public static final int STYLE_CARD_THICK_DARK = WINDOW_MANAGER_API.getStyleCardThickDark();
    public static final int STYLE_CARD_THIN_LIGHT = WINDOW_MANAGER_API.getStyleCardThinLight();
    public static final int STYLE_CARD_THIN_DARK = WINDOW_MANAGER_API.getStyleCardThinDark();
    public static final int STYLE_BACKGROUND_MEDIUM_DARK = WINDOW_MANAGER_API.getStyleBackGroundMediumDark();
    public static final int GET_DISPLAY_SIZE_TYPE_INITIAL = WINDOW_MANAGER_API.getDisplaySizeTypeInitial();
    public static final int FLAG_SHOW_HICAR_WINDOW = WINDOW_MANAGER_API.getFlagShowHicarWindow();
}
