/*
 * Checks the pool's executor class directly for thread naming and completed-task counts. It then
 * uses a one-thread manager to test serialExecute under a tag: a blocking task holds the only
 * thread, so the tagged task stays queued and can be removed.
 */
package com.huawei.haf.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's thread pool runs tasks on its own named threads and counts the ones it finished;
 * a serial task removed while it waits leaves its tag free for later tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadPoolManagerTest {
    @Test
    public void poolRunsTasksOnItsThreadsAndCountsThem() throws Exception {
        ThreadPoolManager.HealthThreadPoolExecutor pool = new ThreadPoolManager.HealthThreadPoolExecutor(2, 4);
        CountDownLatch done = new CountDownLatch(3);
        AtomicReference<String> threadName = new AtomicReference<>();
        for (int index = 0; index < 3; index++) {
            pool.execute(() -> {
                threadName.set(Thread.currentThread().getName());
                done.countDown();
            });
        }

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The message argument shows the actual thread name if the prefix check fails.
        assertTrue(threadName.get(), threadName.get().startsWith("haf-tp-"));
        pool.shutdown();
        // The completed count is read only after termination, when all three tasks are known to
        // have finished and been counted.
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(3, pool.getCompletedTaskCount());
    }

    @Test
    public void removingAWaitingSerialTaskLetsLaterTasksOfItsTagRun() throws Exception {
        // With make(1, 1) there is a single thread, so the blocker below keeps every later task
        // waiting until release.
        ThreadPoolManager pool = ThreadPoolManager.make(1, 1);
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        pool.execute(() -> {
            started.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        AtomicBoolean firstRan = new AtomicBoolean();
        Runnable first = () -> firstRan.set(true);
        pool.serialExecute("upload", first);

        // The tagged task is still queued behind the blocker, so remove returns true; the second
        // task under the same tag must still run, which shows the tag was not left held by a task
        // that never ran.
        assertTrue(pool.remove(first));
        CountDownLatch secondRan = new CountDownLatch(1);
        pool.serialExecute("upload", secondRan::countDown);
        release.countDown();

        assertTrue(secondRan.await(5, TimeUnit.SECONDS));
        // firstRan stays false, confirming that the removed task never executed.
        assertFalse(firstRan.get());
        pool.shutdown();
    }
}
