/*
 * Runs the model download as a scheduled job and tells the scheduler whether to retry. A failed
 * download asks for a reschedule until the static count passes 3, then gives up.
 */
package com.huawei.hicaas.mediaeffect.effectmode.scenereplace;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import com.huawei.caas.voipmgr.resource.IDownloadCallback;

/**
 * A JobService used to load model res from CAAS cloud.
 */
public class LoadModelResJobService extends JobService {
    private static final String TAG = "LoadModelResJobService";

    private static final int MAX_RETRY_TIMES = 3;

    /**
     * Static, so the count is shared by every job run in the process; the shown code never resets
     * it.
     */
    private static int sRetryTimes = 0;

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (PortraitSegment.isModelResReady()) {
            Log.i(TAG, "Model res has loaded, ignore.");
            jobFinished(params, false);
            // Returning true after jobFinished has already ended the job adds no further work.
            return true;
        }

        Log.i(TAG, "download model res by job service.");
        PortraitSegment.downloadModelResByJob(new IDownloadCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "download success");
                jobFinished(params, false);
            }

            @Override
            public void onFail(int errorCode, String message) {
                Log.i(TAG, "download fail, " + message);
                sRetryTimes += 1;
                // With the limit 3, the first three failures reschedule, and the fourth finishes
                // the job for good.
                if (sRetryTimes <= MAX_RETRY_TIMES) {
                    jobFinished(params, true);
                } else {
                    Log.w(TAG, "reach max times");
                    jobFinished(params, false);
                }
            }
        });
        // True tells the scheduler the job goes on until a callback calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // True asks the scheduler to run the job again if it is stopped before finishing.
        return true;
    }
}
