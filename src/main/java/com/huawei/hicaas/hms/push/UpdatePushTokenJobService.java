/*
 * Job scheduled by PushManager that retries the token update and tells the system whether to run
 * it again.
 */
package com.huawei.hicaas.hms.push;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class UpdatePushTokenJobService extends JobService {
    private static final String TAG = UpdatePushTokenJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob");
        PushManager.getInstance().updatePushToken(new PushManager.IResultCallBack() {
            @Override
            public void onResult(boolean isFinished) {
                // A finished result ends the job; an unfinished one asks the system to reschedule
                // it.
                jobFinished(params, !isFinished);
            }
        });
        // True keeps the job open until the callback calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob");
        // True asks the system to reschedule a job stopped early.
        return true;
    }
}
