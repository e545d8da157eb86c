package com.huawei.haf.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's thread pool runs tasks on its own named threads and counts the ones it finished.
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
        assertTrue(threadName.get(), threadName.get().startsWith("haf-tp-"));
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(3, pool.getCompletedTaskCount());
    }
}
