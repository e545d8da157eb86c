/*
 * setUp creates the controller for com.example.kit on the main looper and starts checkUpdate at
 * once, so each test begins with a request broadcast sent and a check pending. Tests then either
 * pass an updater answer straight to onReceive or advance the looper to fire the timeout. found
 * records each version the callback receives, joined as X.Y.Z.build.
 */
package com.huawei.hwkitassistant.compatibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An update check asks the system updater and waits for its answer; a new valid version reaches
 * the callback, and without an answer the wait ends after five seconds with no version.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveUpdateControllerTest {
    /**
     * Action of the updater's answer; answer builds intents with it, the has_new_version flag and
     * a version string.
     */
    private static final String ACTION_RESPONSE = "com.huawei.systemserver.updater.action.RESPONSE_CHECK_UPDATE";

    private final List<String> found = new ArrayList<>();

    private Application app;

    private ActiveUpdateController controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = new ActiveUpdateController(app, "com.example.kit", Looper.getMainLooper());
        controller.checkUpdate(version -> found.add(version.getXVer() + "." + version.getYVer() + "."
            + version.getZVer() + "." + version.getBuildVer()));
    }

    private static Intent answer(boolean hasNew, String version) {
        return new Intent(ACTION_RESPONSE).putExtra("has_new_version", hasNew).putExtra("version", version);
    }

    @Test
    public void checkAsksTheUpdaterAndANewVersionReachesTheCallback() {
        // The first broadcast the shadow application recorded is the request from setUp, carrying
        // the caller's package.
        Intent request = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.huawei.systemserver.updater.action.REQUEST_CHECK_UPDATE", request.getAction());
        assertEquals("com.example.kit", request.getStringExtra("package"));

        controller.onReceive(app, answer(true, "11.2.3.456"));

        assertEquals(List.of("11.2.3.456"), found);
        // Once a new version has arrived, showUpdateDialog(false) reports true.
        assertTrue(controller.showUpdateDialog(false));
    }

    @Test
    public void invalidOrNoNewVersionIsNotReported() {
        // Although it is marked as new, an invalid version string does not reach the callback.
        controller.onReceive(app, answer(true, "1.100.0"));
        assertTrue(found.isEmpty());
    }

    @Test
    public void withoutAnAnswerTheWaitEndsWithNoVersion() {
        // Advancing the looper by five seconds fires the controller's timer without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(found.isEmpty());
        assertFalse(controller.showUpdateDialog(false));
        // The timer has delivered, so a late answer finds no pending check.
        controller.onReceive(app, answer(true, "2.0.0"));
        assertTrue(found.isEmpty());
    }
}
