package com.huawei.contacts.standardlib.util;

import com.huawei.meetime.vendor.constant.KeyEventConstant;

/**
 * Air gestures ("swing" motions over the screen) reach the app as key events. Screens that page
 * left and right on their own block the left and right swipes so a gesture does not move them.
 */
public final class SwingMotionUtils {
    private SwingMotionUtils() {
    }

    /**
     * Whether the key is a left or right swing swipe, which the caller consumes.
     *
     * @param keyCode the key code from onKeyDown
     * @return true for the vendor's left and right swing key codes
     */
    public static boolean blockLeftAndRightSwing(int keyCode) {
        return keyCode == KeyEventConstant.KEYCODE_SWING_SWIPE_LEFT
                || keyCode == KeyEventConstant.KEYCODE_SWING_SWIPE_RIGHT;
    }
}
