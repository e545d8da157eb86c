package com.huawei.hicaas.mediaeffect.effectmode.scenereplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The scene replace model job: PortraitSegment schedules it (id 103, waiting for an unmetered
 * network); started, it ends at once when the model file is already in the app's files, and
 * otherwise asks the CaaS engine for the model's address and stays open until the download's
 * answer. Without a logged-in engine no request goes out: the download fails at once, and the job
 * ends asking to be run again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadModelResJobServiceTest {
    @Test
    public void scheduledJobEndsWhenModelIsThereAndAsksForARetryWhenItsDownloadFails() throws IOException {
        Application context = RuntimeEnvironment.getApplication();
        // the holder keeps the first context it is given: this test's application replaces it
        ReflectionHelpers.setField(ContextHolder.getInstance(), "mContext", new WeakReference<Context>(context));

        PortraitSegment.addLoadJobService();
        JobInfo job = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(103);
        assertNotNull(job);
        assertEquals(LoadModelResJobService.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());

        // no model yet: the download is asked for; with no engine it fails, and the job ends for a retry
        LoadModelResJobService waiting = Robolectric.buildService(LoadModelResJobService.class).create().get();
        assertFalse(PortraitSegment.isModelResReady());
        assertTrue(waiting.onStartJob(null));
        assertTrue(shadowOf(waiting).getIsJobFinished());
        assertTrue(shadowOf(waiting).getIsRescheduleNeeded());

        // the model file is in place: the job ends without a reschedule
        File model = new File(context.getFilesDir(), "SceneReplaceRes.apk");
        assertTrue(model.createNewFile());
        LoadModelResJobService done = Robolectric.buildService(LoadModelResJobService.class).create().get();
        assertTrue(done.onStartJob(null));
        assertTrue(shadowOf(done).getIsJobFinished());
        assertFalse(shadowOf(done).getIsRescheduleNeeded());
    }
}
