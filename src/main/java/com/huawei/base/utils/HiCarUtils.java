package com.huawei.base.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.huawei.contacts.standardlib.util.HiCarUtilsImpl;

/**
 * State of the HiCar (car screen) link: whether the phone mirrors to a car display, that display,
 * and whether video calls are allowed there.
 */
public final class HiCarUtils {
    private static final String TAG = "HiCarUtils";

    /**
     * Name part of the presentation display that the car screen shows as.
     */
    private static final String HICAR_DISPLAY_NAME = "HiCar";

    /**
     * Null until the link reports a start or a stop.
     */
    private static Boolean sIsMirrorLink = null;

    private static boolean sIsSupportVideoCall = true;

    private static boolean sIsHiCarScreenPortrait = false;

    private HiCarUtils() {
    }

    /**
     * Whether the phone mirrors to a car screen.
     *
     * @return true while linked
     */
    public static boolean isMirrorLink() {
        return Boolean.TRUE.equals(sIsMirrorLink);
    }

    /**
     * The link state as last set.
     *
     * @return null when never set
     */
    public static Boolean isMirrorLinkState() {
        return sIsMirrorLink;
    }

    /**
     * Set the link state.
     *
     * @param isMirrorLink true when the link starts, false when it stops
     */
    public static void setIsMirrorLink(boolean isMirrorLink) {
        LogUtils.info(TAG, "setIsMirrorLink " + isMirrorLink);
        sIsMirrorLink = isMirrorLink;
    }

    public static boolean isSupportVideoCall() {
        return sIsSupportVideoCall;
    }

    public static void setIsSupportVideoCall(boolean isSupportVideoCall) {
        sIsSupportVideoCall = isSupportVideoCall;
    }

    /**
     * Whether the screen is cast to the car.
     *
     * @return true in cast mode
     */
    public static boolean isHiCarCastMode() {
        return HiCarUtilsImpl.isHiCarCastMode();
    }

    /**
     * The car display, when the link shows one.
     *
     * @param context Context
     * @return the display, or null
     */
    public static Display getHiCarDisplay(Context context) {
        if (context == null || !isMirrorLink()) {
            return null;
        }
        DisplayManager displayManager = context.getSystemService(DisplayManager.class);
        if (displayManager == null) {
            return null;
        }
        for (Display display : displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)) {
            if (display.getName() != null && display.getName().contains(HICAR_DISPLAY_NAME)) {
                return display;
            }
        }
        return null;
    }

    /**
     * Whether the context shows on the car display.
     *
     * @param context Context
     * @return true on the car display
     */
    public static boolean isInHiCarScreen(Context context) {
        if (context == null || !isMirrorLink()) {
            return false;
        }
        Display hiCarDisplay = getHiCarDisplay(context);
        Display display;
        try {
            display = context.getDisplay();
        } catch (UnsupportedOperationException e) {
            return false;
        }
        return hiCarDisplay != null && display != null && display.getDisplayId() == hiCarDisplay.getDisplayId();
    }

    /**
     * Reads the orientation of the car display.
     *
     * @param context Context
     */
    public static void updateHiCarState(Context context) {
        Display display = getHiCarDisplay(context);
        sIsHiCarScreenPortrait = display != null && display.getMode().getPhysicalHeight()
            > display.getMode().getPhysicalWidth();
        LogUtils.info(TAG, "updateHiCarState portrait " + sIsHiCarScreenPortrait);
    }

    public static boolean isHiCarScreenPortrait() {
        return sIsHiCarScreenPortrait;
    }
}
