package com.huawei.hicallmanager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells whether the device lies flat (horizontal) or is held up (vertical), from the
 * accelerometer. ProximitySensor uses it: a phone lying flat is not at the ear, so its screen
 * stays on. A new orientation is reported only after it has held for a short time.
 */
public class AccelerometerListener implements SensorEventListener {
    public static final int ORIENTATION_UNKNOWN = 0;

    public static final int ORIENTATION_VERTICAL = 1;

    public static final int ORIENTATION_HORIZONTAL = 2;

    private static final String TAG = "AccelerometerListener";

    /**
     * Angle, in degrees from the horizontal plane, above which the device counts as vertical.
     */
    private static final double VERTICAL_ANGLE = 50.0;

    /**
     * Milliseconds an orientation must hold before it is reported.
     */
    private static final long SETTLE_MILLIS = 100L;

    private static final double RADIANS_TO_DEGREES = 180.0 / Math.PI;

    private SensorManager mSensorManager;

    private OrientationListener mListener;

    private int mOrientation = ORIENTATION_UNKNOWN;

    private int mPendingOrientation = ORIENTATION_UNKNOWN;

    private long mPendingSince;

    /**
     * Receives the settled orientation.
     */
    public interface OrientationListener {
        void orientationChanged(int orientation);
    }

    /**
     * Starts or stops listening to the accelerometer.
     *
     * @param context context for the sensor service
     * @param listener receiver of orientation changes
     * @param isEnable true to start, false to stop
     */
    public void enable(Context context, OrientationListener listener, boolean isEnable) {
        if (isEnable) {
            if (mSensorManager != null) {
                return;
            }
            mListener = listener;
            mSensorManager = context == null ? null : context.getSystemService(SensorManager.class);
            Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor == null) {
                Log.info(TAG, "no accelerometer");
                mSensorManager = null;
                return;
            }
            mOrientation = ORIENTATION_UNKNOWN;
            mPendingOrientation = ORIENTATION_UNKNOWN;
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
            mListener = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.values == null || event.values.length < 3) {
            return;
        }
        double x = event.values[0];
        double y = event.values[1];
        double z = event.values[2];
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length == 0) {
            return;
        }
        // Angle between the screen plane and the horizontal plane: 0 flat, 90 upright.
        double angle = Math.acos(Math.abs(z) / length) * RADIANS_TO_DEGREES;
        int orientation = angle > VERTICAL_ANGLE ? ORIENTATION_VERTICAL : ORIENTATION_HORIZONTAL;
        long now = event.timestamp / 1000000L;
        if (orientation != mPendingOrientation) {
            mPendingOrientation = orientation;
            mPendingSince = now;
            return;
        }
        if (orientation != mOrientation && now - mPendingSince >= SETTLE_MILLIS) {
            mOrientation = orientation;
            if (mListener != null) {
                mListener.orientationChanged(orientation);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
