package com.huawei.base.utils.msgthreadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The message threads as the messaging code hands them work: serial tasks run one at a time on
 * the single worker, and the tasks waiting for it run by priority, the most urgent first; a task
 * submitted while every pool thread is busy waits for one and runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgThreadExecutorTest {
    @Test
    public void waitingSerialTasksRunByPriority() throws Exception {
        MsgThreadExecutor executor = MsgThreadExecutor.getInstance();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(4);
        List<String> order = Collections.synchronizedList(new ArrayList<>());

        // The worker is held busy while the others queue up.
        executor.serialExecute(() -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        executor.serialExecute(() -> { order.add("low"); done.countDown(); }, ThreadPriority.LOW);
        executor.serialExecute(() -> { order.add("normal"); done.countDown(); });
        executor.serialExecute(() -> { order.add("immediate"); done.countDown(); }, ThreadPriority.IMMEDIATE);
        executor.serialExecute(() -> { order.add("high"); done.countDown(); }, ThreadPriority.HIGH);
        release.countDown();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("immediate", "high", "normal", "low"), order);
    }

    @Test
    public void serialWorkerKeepsItsNameFromTaskToTask() throws Exception {
        MsgThreadExecutor executor = MsgThreadExecutor.getInstance();
        CountDownLatch done = new CountDownLatch(2);
        List<String> names = Collections.synchronizedList(new ArrayList<>());
        Runnable task = () -> {
            names.add(Thread.currentThread().getName());
            done.countDown();
        };

        // The same task twice on the one worker: each run names the worker after it, once.
        executor.serialExecute(task);
        executor.serialExecute(task);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("the second run names the worker as the first did", names.get(0), names.get(1));
    }

    @Test
    public void submittedTaskWaitsForABusyPoolAndRuns() throws Exception {
        MsgThreadExecutor executor = MsgThreadExecutor.getInstance();
        int threads = Runtime.getRuntime().availableProcessors();
        CountDownLatch started = new CountDownLatch(threads);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < threads; i++) {
            executor.execute(() -> {
                started.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        assertTrue(started.await(5, TimeUnit.SECONDS));

        // Every pool thread is busy, so the task has to wait in the queue.
        Future<String> future = executor.submit(() -> "done").get();
        release.countDown();

        assertEquals("done", future.get(5, TimeUnit.SECONDS));
    }
}
