package com.huawei.hicaas.hms.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.huawei.hicaas.base.utils.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The push token retry job asks PushManager for the push token again. There is no push service
 * here, so the token request fails and PushManager schedules the next retry of the same job
 * (id 102), waiting two seconds longer after each try; after five tries the job gives up.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePushTokenJobServiceTest {
    private static final int PUSH_TOKEN_JOB_ID = 102;

    @Test
    public void failedTokenRequestSchedulesTheNextRetry() throws InterruptedException {
        Application context = RuntimeEnvironment.getApplication();
        // An earlier app start in this process left its own context and push manager (its tries counted).
        ReflectionHelpers.setField(ContextHolder.getInstance(), "mContext", null);
        ReflectionHelpers.setStaticField(PushManager.class, "sInstance", null);
        ContextHolder.getInstance().init(context);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        UpdatePushTokenJobService service = Robolectric.buildService(UpdatePushTokenJobService.class).create().get();
        service.onStartJob(null);

        JobInfo retry = awaitJob(scheduler, PUSH_TOKEN_JOB_ID);
        assertNotNull("no retry job scheduled", retry);
        assertEquals(UpdatePushTokenJobService.class.getName(), retry.getService().getClassName());
        // first retry: 1 * 2000 + 2000 ms
        assertEquals(4000L, retry.getMinLatencyMillis());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, retry.getNetworkType());
        // the job itself stays open: only a token answer finishes it
        assertFalse(Shadows.shadowOf(service).getIsJobFinished());

        for (int attempt = 2; attempt <= 5; attempt++) {
            scheduler.cancel(PUSH_TOKEN_JOB_ID);
            service.onStartJob(null);
            retry = awaitJob(scheduler, PUSH_TOKEN_JOB_ID);
            assertNotNull("no retry job scheduled after attempt " + attempt, retry);
            assertEquals(attempt * 2000L + 2000L, retry.getMinLatencyMillis());
        }

        // the sixth start gives up: the job is finished and not rescheduled, no new retry is set
        scheduler.cancel(PUSH_TOKEN_JOB_ID);
        service.onStartJob(null);
        assertTrue(Shadows.shadowOf(service).getIsJobFinished());
        assertFalse(Shadows.shadowOf(service).getIsRescheduleNeeded());
        Thread.sleep(100);
        assertNull(scheduler.getPendingJob(PUSH_TOKEN_JOB_ID));
    }

    private static JobInfo awaitJob(JobScheduler scheduler, int jobId) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        JobInfo job = scheduler.getPendingJob(jobId);
        while (job == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            job = scheduler.getPendingJob(jobId);
        }
        return job;
    }
}
