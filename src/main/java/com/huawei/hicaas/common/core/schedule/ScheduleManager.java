/*
 * Schedules and cancels JobScheduler work that refreshes the com token.
 * addUpdateComTokenJobScheduler replaces any pending job 101 with a persisted one-shot job that
 * runs UpdateComTokenJobService. stopAllJobScheduler cancels jobs 101, 102 and 103 through
 * CaasCommonUtil.
 */
package com.huawei.hicaas.common.core.schedule;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.huawei.hicaas.base.utils.CaasCommonUtil;

public class ScheduleManager {
    private static final String TAG = ScheduleManager.class.getSimpleName();

    private static final int JOB_UPDATE_COM_TOKEN = 1;
    /**
     * 2 * 24 * 3600 * 1000 = 172,800,000 ms, which is two days; the product is computed in int,
     * stays below the int limit, and is then widened to long.
     */
    private static final long UPDATE_COMTOKEN_INTERVAL = 2 * 24 * 3600 * 1000;

    private ScheduleManager() {
    }

    /**
     * Returns the id result of JobScheduler.schedule, or 0 when the context is null, the scheduler
     * service is missing, or the working-component check fails.
     */
    public static int addUpdateComTokenJobScheduler(Context context) {
        int scheduleId;

        if (context == null) {
            return 0;
        }
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return 0;
        }
        // The cancel comes before the check, so a component that no longer needs the job still has
        // any earlier job 101 removed.
        jobScheduler.cancel(101);

        if (!CaasCommonUtil.isWorkingComponent(context)) {
            Log.w(TAG, "no need add update comToken job");
            return 0;
        }
        ComponentName componentName = new ComponentName(context.getPackageName(),
                                                        UpdateComTokenJobService.class.getName());
        JobInfo.Builder builder = new JobInfo.Builder(101, componentName);
        // Without a periodic setting the job runs once, at least two days after it is scheduled.
        builder.setMinimumLatency(UPDATE_COMTOKEN_INTERVAL);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPersisted(true);
        JobInfo jobInfo = builder.build();
        scheduleId = jobScheduler.schedule(jobInfo);
        Log.i(TAG, "add a schedule job for update com token: " + scheduleId);

        return scheduleId;
    }

    /**
     * The context is not used; all three cancels go through CaasCommonUtil by id.
     */
    public static void stopAllJobScheduler(Context context) {
        CaasCommonUtil.cancelJobScheduler(101);
        CaasCommonUtil.cancelJobScheduler(102);
        CaasCommonUtil.cancelJobScheduler(103);
    }
}
