/*
 * Connects a JobIntentService to the platform job scheduler on API 26 and up, wrapping each
 * JobWorkItem so the service can read its Intent and mark it complete. onStartJob stores the job's
 * parameters and starts the service's processor. dequeueWork and complete use those parameters
 * under one lock, and onStopJob clears them, after which dequeueWork returns null and complete
 * does nothing. A SecurityException from either platform call is logged rather than thrown.
 */
package androidx.core.app;

import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

import com.huawei.base.utils.LogUtils;

@RequiresApi(26)
public class SafetyJobServiceEngineImpl extends JobServiceEngine implements JobIntentService.CompatJobEngine {
    static final String TAG = "JobServiceEngineImpl";
    static final boolean IS_DEBUG = false;

    private final Object mLock = new Object();

    final JobIntentService mService;
    JobParameters mParameters;

    public final class WrapperWorkItem implements JobIntentService.GenericWorkItem {
        final JobWorkItem mJobWorkItem;

        public WrapperWorkItem(JobWorkItem jobWorkItem) {
            mJobWorkItem = jobWorkItem;
        }

        @Override
        public void complete() {
            synchronized (mLock) {
                if (mParameters != null) {
                    try {
                        mParameters.completeWork(mJobWorkItem);
                    } catch (SecurityException e) {
                        LogUtils.e(TAG, "There is an error happened when complete in SafetyJobServiceEngineImpl.");
                    }
                }
            }
        }

        @Override
        public Intent getIntent() {
            return mJobWorkItem.getIntent();
        }
    }

    public SafetyJobServiceEngineImpl(JobIntentService service) {
        super(service);
        mService = service;
    }

    @Override
    public IBinder compatGetBinder() {
        return getBinder();
    }

    @Override
    public JobIntentService.GenericWorkItem dequeueWork() {
        JobWorkItem work = null;
        synchronized (mLock) {
            // No active job, e.g. before onStartJob or after onStopJob, so report an empty queue.
            if (mParameters == null) {
                return null;
            }
            try {
                work = mParameters.dequeueWork();
            } catch (SecurityException e) {
                LogUtils.e(TAG, "There is an error happened when dequeueWork in SafetyJobServiceEngineImpl.");
            }
        }
        if (work != null) {
            // Lets the service's class loader resolve custom Parcelable extras when the dequeued
            // Intent is read.
            work.getIntent().setExtrasClassLoader(mService.getClassLoader());
            return new WrapperWorkItem(work);
        } else {
            return null;
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning true tells the platform the job keeps running until its work is done or it is
        // stopped.
        mParameters = params;
        mService.ensureProcessorRunningLocked(false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        boolean result = mService.doStopCurrentWork();
        synchronized (mLock) {
            // Cleared under the lock so a complete or dequeueWork already in progress finishes
            // with the old parameters, and later calls see null.
            mParameters = null;
        }
        return result;
    }

}
