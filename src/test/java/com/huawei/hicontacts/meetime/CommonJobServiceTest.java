/*
 * Runs CommonJobService jobs directly and inspects what they leave in the platform JobScheduler.
 * setUp binds AppHolder to the test application and takes its scheduler, and each test first turns
 * the enabled state on through LoginUtils. The first test starts the contacts-changed job with
 * JobParameters built by reflection, then waits for the content-trigger job to be scheduled again.
 * The second checks that ensuring the jobs again leaves an already pending upload job untouched.
 */
package com.huawei.hicontacts.meetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.provider.ContactsContract;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.login.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;

/**
 * The contacts' background job service: the "contacts changed" job (started by the content
 * trigger it schedules on the contacts) handles the change off the main thread and schedules the
 * trigger again.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonJobServiceTest {
    /**
     * The tests look up pending jobs by these ids, so they must equal the ids the service
     * schedules under, or getPendingJob finds nothing.
     */
    private static final int JOB_CONTACTS_CHANGED = Integer.MAX_VALUE - 102;

    private static final int JOB_UPLOAD_CONTACTS = Integer.MAX_VALUE - 103;

    private Application mApp;

    private JobScheduler mScheduler;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        mScheduler = mApp.getSystemService(JobScheduler.class);
    }

    /** The parameters the system hands a job: its id, the rest empty. */
    private static JobParameters params(int jobId) throws ReflectiveOperationException {
        // Picks the declared constructor with the most parameters and fills it by type: the first
        // int gets jobId, later ints get 0, booleans get false, and every object parameter stays
        // null. For example, (int, Bundle, boolean, int) becomes jobId, null, false, 0. This
        // assumes the job id is the first int parameter of that constructor.
        Constructor<?> widest = null;
        for (Constructor<?> constructor : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || constructor.getParameterCount() > widest.getParameterCount()) {
                widest = constructor;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idSet = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                // Only the first int becomes the id. idSet flips after it, so every later int gets
                // 0.
                args[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            }
        }
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }

    /**
     * Polls the scheduler up to 100 times, 20 ms apart (about 2 seconds), because the job is
     * scheduled again off the main thread. It returns null if the job never appears, which the
     * caller's assertNotNull then reports.
     */
    private JobInfo waitForJob(int jobId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            JobInfo job = mScheduler.getPendingJob(jobId);
            if (job != null) {
                return job;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void contactsChangedJobWatchesTheContactsAgain() throws Exception {
        LoginUtils.saveHiCallEnableStateInternal(mApp, true);
        CommonJobService service = Robolectric.buildService(CommonJobService.class).create().get();
        // Returning false from onStartJob tells the scheduler the job needs no further running
        // time. The rescheduling happens in the background, which is why waitForJob is needed
        // next.
        assertEquals(false, service.onStartJob(params(JOB_CONTACTS_CHANGED)));

        JobInfo job = waitForJob(JOB_CONTACTS_CHANGED);
        assertNotNull(job);
        assertEquals(CommonJobService.class.getName(), job.getService().getClassName());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, job.getTriggerContentUris()[0].getUri());
        // With a 10000 ms update delay, the job runs only after 10 seconds pass with no further
        // contact change, so a burst of edits leads to one run.
        assertEquals(10000L, job.getTriggerContentUpdateDelay());
    }

    @Test
    public void startingTheJobsAgainKeepsThePendingUpload() {
        LoginUtils.saveHiCallEnableStateInternal(mApp, true);
        // An upload job with a one-hour minimum latency (3 600 000 ms) is put in place first, as
        // if it had been scheduled earlier.
        mScheduler.schedule(new JobInfo.Builder(JOB_UPLOAD_CONTACTS, new ComponentName(mApp, CommonJobService.class))
                .setMinimumLatency(3600000L).build());
        CommonJobServiceKt.ensureHiCallUpdateJob(mApp);
        // A latency still at one hour shows that ensureHiCallUpdateJob did not replace the pending
        // upload job.
        assertEquals(3600000L, mScheduler.getPendingJob(JOB_UPLOAD_CONTACTS).getMinLatencyMillis());
    }
}
