/*
 * Initializes the scene kit with a callback that records which of its methods ran. It expects only
 * the exception callback, because the native library cannot load here. Kit.create is then expected
 * to throw an UnsatisfiedLinkError whose message mentions JNI.
 */
package com.huawei.hms.scene.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.hms.scene.backend.BackEndSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene kit's native library is absent here, so initializing reports the load failure
 * and creating a kit stops at the native boundary.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneKitTest {
    @Test
    public void kitInitializesThenStopsAtTheNativeRenderer() {
        List<String> events = new ArrayList<>();
        LoadKit.initialize(RuntimeEnvironment.getApplication(), new LoadKit.Callback() {
            @Override
            public void onInitialized() {
                events.add("initialized");
            }

            @Override
            public void onException(Throwable e) {
                events.add("exception");
            }
        });
        // Runs any callback posted to the main thread before the events are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The list prints as [exception] only when exactly one exception event and no initialized
        // event arrived.
        assertEquals("[exception]", events.toString());

        try {
            Kit.create(BackEndSupport.OPENGLES);
            fail("no native renderer here");
        } catch (UnsatisfiedLinkError expected) {
            // The message is passed to assertTrue so a failing run shows what the link error said.
            assertTrue(expected.getMessage(), expected.getMessage().contains("JNI"));
        }
    }
}
