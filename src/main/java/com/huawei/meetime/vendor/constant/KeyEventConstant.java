/*
 * Creates one KeyEventApi at class load and reads the two swing key codes once. Because they are
 * runtime ints, they are not valid switch labels.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.view.KeyEventApi;

public class KeyEventConstant {
    public static final KeyEventApi KEY_EVENT_API = KeyEventApi.create();
    public static final int KEYCODE_SWING_SWIPE_LEFT = KEY_EVENT_API.getKeyCodeSwingLeft();
    public static final int KEYCODE_SWING_SWIPE_RIGHT = KEY_EVENT_API.getKeyCodeSwingRight();
}
