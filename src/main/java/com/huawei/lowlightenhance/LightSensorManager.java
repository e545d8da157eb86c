/*
 * Keeps the latest ambient light and proximity readings behind a lazily created singleton. start
 * registers one shared listener with each sensor the device has and sets a flag per sensor. getLux
 * and getDistance return the listener's last value only when that flag is 1, and -1 otherwise.
 * stop unregisters the listener from every sensor and sets both flags to -1, so readers get -1
 * until the next start.
 */
package com.huawei.lowlightenhance;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class LightSensorManager {
    private static final float INVALID_VALF = -1;

    private static final int INVALID_VALI = -1;

    private static final boolean ISDEBUG = false;

    private static final String TAG = "LowLightEnhance";

    private static LightSensorManager instance = null;

    private LightSensorListener mLightSensorListener;

    private boolean mIsHasStarted = false;

    private SensorManager mSensorManager;

    /**
     * 0 before any start, 1 once start registers that sensor, -1 after stop; only 1 lets the
     * getters read the listener.
     */
    private int mIsLightSensor = 0, mIsProximitySensor = 0;

    private LightSensorManager() {

    }

    public static LightSensorManager getInstance() {
        if (instance == null) {
            instance = new LightSensorManager();
        }

        return instance;
    }

    /**
     * The flag check also keeps this from touching the listener before the first start, when it is
     * still null.
     */
    public int getDistance() {
        if (mIsProximitySensor == 1) {
            return mLightSensorListener.distance;
        } else {
            return INVALID_VALI;
        }
    }

    public float getLux() {
        if (mIsLightSensor == 1) {
            return mLightSensorListener.lux;
        } else {
            return INVALID_VALF;
        }
    }


    public void start(Context cxt) {
        // Repeated starts are ignored until stop clears mIsHasStarted.
        if (mIsHasStarted) {
            return;
        }
        mIsHasStarted = true;
        // A fresh listener per session, so readings from before a stop are not returned.
        mLightSensorListener = new LightSensorListener();
        mSensorManager = (SensorManager) (cxt.getApplicationContext().getSystemService(Context.SENSOR_SERVICE));
        Sensor proximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        Sensor lightSensor = mSensorManager.getDefaultSensor((Sensor.TYPE_LIGHT));
        if (lightSensor != null) {
            // One listener, made above for this session, serves both sensors.
            mSensorManager.registerListener(mLightSensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            Log.d(TAG, "Registered light sensor");
            mIsLightSensor = 1;
        }

        if (proximitySensor != null) {
            mSensorManager.registerListener(mLightSensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            mIsProximitySensor = 1;
            Log.d(TAG, "Registered proximity sensor");
        } else {
            Log.e(TAG, "No proximity sensor present");
        }
    }

    public void stop() {
        if ((mIsHasStarted) && (mSensorManager != null)) {
            Log.d(TAG, "Unregistered proximity sensor");
            mIsHasStarted = false;
            mIsLightSensor = -1;
            mIsProximitySensor = -1;
            // Unregistering by listener alone removes it from both sensors at once.
            mSensorManager.unregisterListener(mLightSensorListener);
        }
    }

    public class LightSensorListener implements SensorEventListener {

        /**
         * Both start at -1, so the getters return -1 until the first event of that type arrives.
         */
        private float lux = INVALID_VALF;

        private int distance = INVALID_VALI;

        private LightSensorListener() {
        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                lux = event.values[0];
            }

            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // The cast truncates toward zero, e.g. 4.9 becomes 4.
                distance = (int) event.values[0];
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
