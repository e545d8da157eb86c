/*
 * Listens to the rotation vector sensor and turns each reliable reading into a 4x4 rotation
 * matrix, which it passes to a callback. Callers must call setContext and setSensorHandlerCallback
 * before init. init reads the context, and onSensorChanged calls the callback without a null
 * check. Either releaseResources or unInit stops the listening.
 */
package com.huawei.hicaas.mediaeffect.effectmode.scenereplace.graphicskit;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Sensor Event Handler
 */
public class SensorEventhandler implements SensorEventListener {
    private static final String TAG = "Media_effect:" + SensorEventhandler.class.getSimpleName();

    private static final int MATRIX_NUM_MAX = 16;

    /**
     * Static scratch matrix, used only on the remapping path.
     */
    private static float[] sTmp = new float[MATRIX_NUM_MAX];

    /**
     * The same array is reused for every event, so the callback always receives this array and its
     * contents change with the next reading.
     */
    private float[] mRotationMatrix = new float[MATRIX_NUM_MAX];

    private SensorManager mSensorManager;
    private Context mContext;
    private boolean isSensorRegistered = false;
    /**
     * Any nonzero value selects the remapped matrix in sensorRotationVectorToMatrix.
     */
    private int mDeviceRotation = 0; //default rotation is 0

    private SensorHandlerCallback mSensorHandlerCallback;

    /**
     * Fills rotationMatrix from the event's rotation vector, and a 16-element target receives the
     * 4x4 form. For a nonzero rotation the matrix is remapped so that the new X axis is the device
     * Y axis and the new Y axis is the device's negative X axis.
     */
    private static void sensorRotationVectorToMatrix(SensorEvent event, int displayRotation,
                                                     float[] rotationMatrix) {
        float[] values = event.values;
        if (displayRotation != 0) {
            SensorManager.getRotationMatrixFromVector(sTmp, values);
            SensorManager.remapCoordinateSystem(sTmp, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, rotationMatrix);
        } else {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
        }
    }

    /**
     * Registers at the SENSOR_DELAY_GAME rate. If the device has no rotation vector sensor, it
     * returns with isSensorRegistered left false.
     */
    public void init() {
        isSensorRegistered = false;
        Object service = mContext.getSystemService(Context.SENSOR_SERVICE);
        if (service instanceof SensorManager) {
            mSensorManager = (SensorManager) service;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            return;
        }
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        isSensorRegistered = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Not used
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Readings marked unreliable are dropped, so the callback never receives them.
        if (sensorEvent.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            return;
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            sensorRotationVectorToMatrix(sensorEvent, mDeviceRotation, mRotationMatrix);
            mSensorHandlerCallback.updateSensorMatrix(mRotationMatrix);
        }
    }

    public void releaseResources() {
        // The flag is cleared here, so a repeated call does nothing.
        if (isSensorRegistered && mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            isSensorRegistered = false;
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setSensorHandlerCallback(SensorHandlerCallback sensorHandlerCallback) {
        this.mSensorHandlerCallback = sensorHandlerCallback;
    }

    /**
     * Unregisters without checking the flag and then clears the manager, after which
     * releaseResources does nothing.
     */
    public void unInit() {
        mSensorManager.unregisterListener(this);
        mSensorManager = null;
    }

    public interface SensorHandlerCallback {
        /**
         * update sensor matrix data
         *
         * @param rotateMatrix the matrix contains position information
         */
        void updateSensorMatrix(float[] rotateMatrix);
    }
}
