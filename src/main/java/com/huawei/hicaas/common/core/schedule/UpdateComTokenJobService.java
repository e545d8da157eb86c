/*
 * Runs when job 101 fires. It asks TokenHelper to refresh the com token and ends the job from
 * whichever comes first: the token callback or a 10-second fallback on the main looper.
 */
package com.huawei.hicaas.common.core.schedule;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hicaas.helper.callback.GetComTokenCallback;
import com.huawei.hicaas.helper.core.TokenHelper;

public class UpdateComTokenJobService extends JobService {
    private static final String TAG = "UpdateComTokenJobService";

    private static final long DELAY_TIME = 10000;
    /**
     * This handler holds only the timeout runnable, so removeCallbacksAndMessages(null) cancels
     * just that fallback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.i(TAG, "UpdateComTokenJobService, onStartJob");
        TokenHelper.getInstance().updateComToken(null, new GetComTokenCallback() {
            @Override
            public void onGetComToken(boolean isSuccess) {
                // A failed update passes true, which asks the scheduler to retry; a success ends
                // the job for good, and the pending timeout is then dropped.
                jobFinished(jobParameters, !isSuccess);
                mHandler.removeCallbacksAndMessages(null);
            }
        }, null, "Caas:update_comtoken_expired");
        // If no callback arrives within 10,000 ms, the job is finished with a retry request.
        mHandler.postDelayed(() -> jobFinished(jobParameters, true), DELAY_TIME);
        // Returning true keeps the job open until jobFinished is called by one of the two paths
        // above.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d(TAG, "UpdateComTokenJobService, onStopJob");
        mHandler.removeCallbacksAndMessages(null);
        // Returning true asks the scheduler to reschedule a job that the system stopped early.
        return true;
    }
}
