package com.huawei.meetime.hismc.message.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.base.utils.AppHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The satellite location service's reading of the GPS receiver's RMC sentences: whether it holds a
 * valid current fix.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        ReflectionHelpers.setStaticField(LocationService.class, "instance", null);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(LocationService.class, "instance", null);
    }

    @Test
    public void fixLostAfterAValidOneIsNoLongerValid() {
        LocationService service = LocationService.getInstance();
        service.parseNmeaSentence(app, "$GPRMC,083045.00,A,3113.5000,N,12130.0000,E,0.0,0.0,280925,,,A*54");
        assertTrue(service.isLocationValid());

        // The receiver loses the satellites: the next sentence carries status V and no position.
        service.parseNmeaSentence(app, "$GPRMC,083046.00,V,,,,,,,280925,,,N*70");
        assertFalse(service.isLocationValid());
    }
}
