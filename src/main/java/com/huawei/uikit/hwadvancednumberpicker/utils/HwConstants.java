package com.huawei.uikit.hwadvancednumberpicker.utils;

import android.view.ViewConfiguration;

/**
 * Shared values for the number picker; holds only constants and cannot be instantiated.
 */
public class HwConstants {
    /**
     * Used for the delay of the control getting the focus
     * after double tapping, as is specified by the user to show the input control.
     */
    public static final int SHOW_INPUT_CONTROLS_DELAY_MILLIS = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Constants for change color.
     */
    public static final int CHANGE_COLOR = 0x67;

    /**
     * Constant of the transparency.
     */
    public static final float ALPHALIGHTPERCENT = 0.3f;

    /**
     * Default size of selector wheel.
     */
    public static final int PICKER_LINES_DEFAULT = 7;

    /**
     * Size of selector wheel when orientation changed.
     */
    public static final int PICKER_LINES_LAND = 7;

    /**
     * The size of the selection lines.
     */
    public static final int LINES_ABOVE_SELECTOR = 2;

    /**
     * Cache number.
     */
    public static final int CACHE_NUM = 62;

    /**
     * Ten.
     */
    public static final int NUM_TEN = 10;

    /**
     * Prefix for values less than ten.
     */
    public static final String MIN_LESS_TEN = "0";

    /**
     * Size unspecified.
     */
    public static final int SIZE_UNSPECIFIED = -1;

    /**
     * DEFAULT LENGTH OF ARRAY
     */
    public static final int ARRAY_DEFAULT_LEN = 10;

    /**
     * The initial text size of the system font is 100%.
     */
    public static final int SYSTEM_TEXT_SIZE_100 = 100;

    /**
     * The text size of the system font is 115%.
     */
    public static final int SYSTEM_TEXT_SIZE_115 = 115;

    /**
     * The text size of the system font is 130%.
     */
    public static final int SYSTEM_TEXT_SIZE_130 = 130;
    /**
     * The color of text selector.
     */
    public static final int DEFAULT_SELECTOR_COLOR = 0xFF007DFF;

    /**
     * The secondary color of number picker.
     */
    public static final int DEFAULT_SECONDARY_COLOR = 0xE5000000;

    /**
     * The slaver color of time picker.
     */
    @Deprecated
    public static final int DEFAULT_SLAVER_COLOR = 0xE5000000;

    /**
     * Default unscaled value for the size of the selection dividers).
     */
    public static final int UNSCALED_DEFAULT_SELECTION_DIVIDER_HEIGHT = 2;

    /**
     * The unscaled value for the size of the selection dividers)
     */
    public static final int UNSCALED_DEFAULT_SELECTION_DIVIDERS_DISTANCE = 40;

    /**
     * The height between time selector line and text
     */
    public static final double SELECTOR_TEXT_GAP_HEIGHT_PONIT = 1.44;

    /**
     * The minimum width.
     */
    public static final int MIN_WIDTH = 96;

    /**
     * The constant string.
     */
    public static final String YEAR_END_LINE = "-- --";

    /**
     * A constant for high contrast selection wheel size
     */
    public static final int TIMESPINNERLAND18_9 = 0xa;

    /**
     * A constant for high contrast selection wheel size
     */
    public static final int TIME_PICK_ADJUST_HEIGHT = 0x15;

    /**
     * constant unit
     */
    public static final int UNITS_NUM = 1000;

    /**
     * constant value
     */
    public static final int RIGHT_BOUNDS = 50;

    /**
     * The intensity of the fading edge when slipping time picker wheel
     */
    public static final float TOP_AND_BOTTOM_FADING_EDGE_STRENGTH = 0.9f;

    /**
     * The alpha value for selector wheel bright color.
     */
    public static final int SELECTOR_WHEEL_BRIGHT_ALPHA = 255;

    /**
     * A constant representing the index of the indicator
     */
    public static final int SELECTOR_WHEEL_STATE_NONE = 0;

    /**
     * A constant representing the index in small scale of the indicator
     */
    public static final int SELECTOR_WHEEL_STATE_SMALL = 1;

    /**
     * A constant for large scale for the index of the indicator
     */
    public static final int SELECTOR_WHEEL_STATE_LARGE = 2;

    /**
     * The index of the scale of the middle Indicator
     */
    public static final int SELECTOR_DEFAULT_MIDDLE_ITEM_INDEX = 3;

    /**
     * This constant used for divide the fling velocity
     */
    public static final int SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT = 4;

    /**
     * This constant used for select the top line of selector wheel
     */
    public static final int SELECTOR_TOP_OFFSET = 15;

    /**
     * This constant used for select the bottom line of selector wheel
     */
    public static final int SELECTOR_BOTTOM_OFFSET = 11;

    /**
     * This constant used to define the interval time between successive update
     * events of the long-clicked buttons
     */
    public static final long DEFAULT_LONG_PRESS_UPDATE_INTERVAL = 300;

    /**
     * Private so that the class is used only through its static constants.
     */
    private HwConstants() {
    }
}
