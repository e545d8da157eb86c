package com.huawei.hicallmanager.extcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicallmanager.InCallApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The external camera's link to the CaaS service of the audio and video interaction: bound while its
 * floating window runs, unbound when the window goes.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionVoipServiceTest {
    @After
    public void tearDown() {
        // The link is the process's singleton: left unbound for the next test.
        ConnectionVoipService.getInstance().unbindRemoteService();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", null);
    }

    @Test
    public void unbindBeforeTheServiceConnectedReleasesTheBinding() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // The call screen's sub-application, as the app's start creates it.
        new InCallApp(app).onCreate();
        ConnectionVoipService connection = ConnectionVoipService.getInstance();
        connection.bindRemoteService();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // The window goes before the service has answered the bind.
        connection.unbindRemoteService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
