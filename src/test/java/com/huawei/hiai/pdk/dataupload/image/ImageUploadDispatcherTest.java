/*
 * Queues a task that throws, then one that counts down a latch, and only afterwards starts the
 * loop. The second task can run only if the loop survives the first task's exception.
 */
package com.huawei.hiai.pdk.dataupload.image;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The upload queue runs its tasks one after another on its own thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadDispatcherTest {
    @Test
    public void taskQueuedAfterAFailingTaskStillRuns() throws InterruptedException {
        ImageUploadDispatcher dispatcher = new ImageUploadDispatcher();
        CountDownLatch ran = new CountDownLatch(1);
        dispatcher.put(() -> {
            throw new IllegalStateException("upload failed");
        });
        dispatcher.put(ran::countDown);

        // Both tasks are queued before startTakeLoop, so the order of the put calls fixes the
        // order in which they run.
        dispatcher.startTakeLoop();
        try {
            // The 5-second bound turns a dead loop into a failure instead of a hang; stopTakeLoop
            // in finally ends the loop even when the assertion fails.
            assertTrue(ran.await(5, TimeUnit.SECONDS));
        } finally {
            dispatcher.stopTakeLoop();
        }
    }
}
