package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;

/**
 * Chain of tasks; each runs only if the previous doExecute returned true and no cancel was set
 * before its start.
 */
public abstract class AbsRequestTask {
    private static final String TAG = "AbsRequestTask";

    private AbsRequestTask nextTask;

    /**
     * Volatile so a cancel from another thread is seen by the running task.
     */
    protected volatile boolean isCancel;

    /**
     * add next task
     *
     * @param nextTask next task
     */
    public void addNext(AbsRequestTask nextTask) {
        this.nextTask = nextTask;
    }

    public void cancel() {
        isCancel = true;
    }

    /**
     * do execute
     *
     * @param extraInfoBundle extraInfoBundle
     * @param httpManager     httpManager
     * @param rspCallback     rspCallback
     * @return true if allow to execute next task, otherwise false
     */
    public abstract boolean doExecute(Bundle extraInfoBundle, HttpReqManager httpManager,
                                      HttpRspCallback rspCallback);

    /**
     * execute
     *
     * @param extraInfoBundle extraInfoBundle
     * @param httpManager     httpManager
     * @param rspCallback     rspCallback
     */
    public final void execute(Bundle extraInfoBundle, HttpReqManager httpManager,
                              HttpRspCallback rspCallback) {
        if (isCancel) {
            return;
        }

        // Runs recursively on the caller thread, so a long chain means deep stacks.
        boolean doNext = doExecute(extraInfoBundle, httpManager, rspCallback);
        if (doNext && nextTask != null) {
            this.nextTask.execute(extraInfoBundle, httpManager, rspCallback);
        }
    }

    public AbsRequestTask next() {
        return nextTask;
    }
}
