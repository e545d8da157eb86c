package com.huawei.hicallmanager;

import android.content.Context;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * Follows the device's physical orientation during a call and reports it, snapped to 0, 90, 180 or
 * 270 degrees, to the orientation listeners of InCallListenerDispatcher. An angle is only taken
 * once it is within a margin of a snapped value, so small shakes near the border do not flip it.
 */
public class InCallOrientationEventListener extends OrientationEventListener {
    private static final String TAG = "InCallOrientationEventListener";

    /**
     * Degrees around a snapped angle within which the reading counts as that angle.
     */
    private static final int ROTATION_THRESHOLD = 10;

    private static final int FULL_CIRCLE = 360;

    private static final int QUARTER_CIRCLE = 90;

    private static final int ORIENTATION_NONE = -1;

    private static int sCurrentOrientation = ORIENTATION_NONE;

    private final Context mContext;

    public InCallOrientationEventListener(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        mContext = context;
    }

    /**
     * Last snapped orientation reported, or -1 before the first.
     *
     * @return the orientation in degrees
     */
    public static int getCurrentOrientation() {
        return sCurrentOrientation;
    }

    @Override
    public void onOrientationChanged(int rotation) {
        if (rotation == ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation = toScreenOrientation(rotation);
        if (orientation != ORIENTATION_NONE && orientation != sCurrentOrientation) {
            sCurrentOrientation = orientation;
            notifyOrientation();
        }
    }

    /**
     * Starts listening.
     *
     * @param isNotify whether the last known orientation is reported at once
     */
    public void enable(boolean isNotify) {
        super.enable();
        if (isNotify && sCurrentOrientation != ORIENTATION_NONE) {
            notifyOrientation();
        }
    }

    @Override
    public void disable() {
        super.disable();
    }

    private void notifyOrientation() {
        Log.debug(TAG, "device orientation " + sCurrentOrientation);
        InCallListenerDispatcher.getInstance().notifyInCallOrientationListener(sCurrentOrientation,
                isAutoRotateOn());
    }

    private boolean isAutoRotateOn() {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Maps a sensor angle to the screen rotation it shows: the device turned 90 degrees clockwise
     * shows the screen at 270. Returns -1 between the snapped angles.
     */
    private static int toScreenOrientation(int rotation) {
        for (int angle = 0; angle <= FULL_CIRCLE; angle += QUARTER_CIRCLE) {
            if (Math.abs(rotation - angle) <= ROTATION_THRESHOLD) {
                return (FULL_CIRCLE - angle) % FULL_CIRCLE;
            }
        }
        return ORIENTATION_NONE;
    }
}
