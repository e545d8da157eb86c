package com.huawei.hicaas.common.core.schedule;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hicaas.base.utils.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The communication token job asks TokenHelper for a new token. Without the privacy consent and
 * an account here the token cannot be had: the job ends and asks the scheduler to run it again,
 * at the latest when its ten-second fallback fires.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateComTokenJobServiceTest {
    @Test
    public void tokenUpdateThatFailsFinishesTheJobForARetry() throws InterruptedException {
        Application context = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().init(context);
        UpdateComTokenJobService service = Robolectric.buildService(UpdateComTokenJobService.class).create().get();
        ShadowJobService shadow = Shadows.shadowOf(service);

        // the job keeps running until the token answer or the fallback finishes it
        assertTrue(service.onStartJob(null));

        long deadline = System.currentTimeMillis() + 5000;
        while (!shadow.getIsJobFinished() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        if (!shadow.getIsJobFinished()) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }
        assertTrue(shadow.getIsJobFinished());
        assertTrue(shadow.getIsRescheduleNeeded());
        // a stopped job is always rescheduled
        assertTrue(service.onStopJob(null));
    }
}
