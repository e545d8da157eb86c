/*
 * Records strings to check runOnUiThread ordering: a call made on the test's main thread runs
 * inline, while a call from a worker thread runs only when the main looper is idled. A second test
 * quits a HandlerThread's looper and expects execute to throw RejectedExecutionException.
 */
package com.huawei.haf.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * The handler executor runs work on the UI thread at once when already there, posts it from
 * elsewhere, and refuses work once its looper has quit.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerExecutorTest {
    @Test
    public void uiWorkRunsAtOnceOnTheMainThreadAndIsPostedOtherwise() throws Exception {
        List<String> order = new ArrayList<>();
        HandlerExecutor.runOnUiThread(() -> order.add("direct"));
        order.add("after direct");

        Thread worker = new Thread(() -> HandlerExecutor.runOnUiThread(() -> order.add("posted")));
        worker.start();
        // join ensures the post has been made before "before idle" is added, so "posted" can only
        // appear afterwards, when idle() runs the queued task.
        worker.join();
        order.add("before idle");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[direct, after direct, before idle, posted]", order.toString());
    }

    @Test(expected = RejectedExecutionException.class)
    public void executorOnAQuitLooperRefusesWork() {
        HandlerThread thread = new HandlerThread("quit");
        thread.start();
        Looper looper = thread.getLooper();
        Handler handler = new Handler(looper);
        looper.quit();

        new HandlerExecutor(handler).execute(() -> { });
    }
}
