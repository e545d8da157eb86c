/*
 * Adds a light sensor made by ShadowSensor to Robolectric's SensorManager, starts the
 * LightSensorManager singleton and delivers one reading of 120 lux. It then checks that stopping
 * and starting again resets the stored value to -1 until a new reading arrives.
 */
package com.huawei.lowlightenhance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The light and proximity readings used by the low light enhancement.
 */
@RunWith(RobolectricTestRunner.class)
public class LightSensorManagerTest {
    @Test
    public void restartReportsNoLuxUntilANewReading() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // The sensor is added before start so that it exists when the manager registers for it;
        // the event below reaches only listeners registered by then.
        shadowOf(sensorManager).addSensor(light);
        LightSensorManager manager = LightSensorManager.getInstance();
        manager.start(context);
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(light, new float[] {120f}).build());
        assertEquals(120f, manager.getLux(), 0f);
        manager.stop();

        manager.start(context);
        // The singleton outlives this test, so stop runs in finally and leaves no listener
        // registered even when the assertion fails.
        try {
            assertEquals(-1f, manager.getLux(), 0f);
        } finally {
            manager.stop();
        }
    }
}
