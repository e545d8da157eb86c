package com.huawei.caas.messages.aidl.common.task;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Common sub task manager
 *
 */
public abstract class GroupTask extends CaasTask {
    /**
     * queue for subtasks
     */
    protected ArrayDeque<CaasTask> mSubTasks = new ArrayDeque<>();
    /**
     * Default executor, replaceable by setExcecutor before runInBackground is called.
     */
    private Executor mExecutor = CaasExecutors.getPoolExecutor();

    /**
     * add sub task to main task.
     *
     * @param subTask task need executed by main task
     */
    public void addSubTask(CaasTask subTask) {
        // The wrapper removes itself from mSubTasks when done and reports to onTaskFinish, besides
        // the sub task's own onPostRun.
        mSubTasks.add(new CaasTask() {
            @Override
            public int runInBackground() {
                int result = subTask.runInBackground();
                // Removes the wrapper from a plain ArrayDeque from a pool thread; the dispatch loop
                // iterates a copy, and removals are serialized on the deque.
                synchronized (mSubTasks) {
                    mSubTasks.remove(this);
                }
                // onTaskFinish is posted for every result, including RUN_FINISH, unlike onPostRun.
                CaasHandler.getMain().post(() -> onTaskFinish(result, subTask));
                return result;
            }

            @Override
            public void onPostRun(int runInBackgroundResult) {
                subTask.onPostRun(runInBackgroundResult);
            }
        });
    }

    /**
     * specify executor
     *
     * @param executor where to post sub task
     */
    public void setExcecutor(Executor executor) {
        mExecutor = executor;
    }

    @Override
    public int runInBackground() {
        ArrayDeque<CaasTask> tasks;
        synchronized (mSubTasks) {
            tasks = new ArrayDeque<>(mSubTasks);
        }
        for (CaasTask task : tasks) {
            mExecutor.execute(task);
        }
        // Returns RUN_FINISH, so the group's own onPostRun never runs; completion is seen through
        // onTaskFinish.
        return 0;
    }

    /**
     * handle finish of a sub task in main thread
     *
     * @param type result returned from the sub task's runInBackground
     * @param task the finished sub task
     */
    public abstract void onTaskFinish(int type, CaasTask task);
}
