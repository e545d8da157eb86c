package com.huawei.caas.messages.aidl.common.task;

/**
 * CaasTask
 *
 */
public abstract class CaasTask implements Runnable {
    /**
     * result of runInBackground for which onPostRun is skipped
     */
    public static final int RUN_FINISH = 0;

    /**
     * Run in background thread
     *
     * @return CaasTask's result key
     */
    public abstract int runInBackground();

    /**
     * Run in main thread if runInBackground return non zero
     *
     * @param runInBackgroundResult result returned from  #runInBackground
     */
    public void onPostRun(int runInBackgroundResult) {
    }

    /**
     * task type, 0 by default
     *
     * @return task type
     */
    public int getTaskType() {
        // Returns the same value as RUN_FINISH, which is 0.
        return RUN_FINISH;
    }

    @Override
    public final void run() {
        int result = runInBackground();
        // A result of RUN_FINISH means no main-thread follow-up, so onPostRun never sees 0.
        if (result == RUN_FINISH) {
            return;
        }

        // onPostRun is posted after runInBackground returns, so it runs later on the main thread,
        // not inline.
        CaasHandler.getMain()
                .post(() -> onPostRun(result));
    }
}
