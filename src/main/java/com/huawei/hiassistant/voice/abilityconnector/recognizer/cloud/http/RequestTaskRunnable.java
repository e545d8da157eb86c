/*
 * Lets a linked chain of AbsRequestTask objects be scheduled as a Runnable, carrying the tag,
 * bundle and callback the chain needs. run starts only the head task, handing it the bundle,
 * manager and callback, while cancel walks the whole chain through next().
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.AbsRequestTask;

class RequestTaskRunnable implements Runnable {
    private static final String TAG = "RequestTaskRunnable";

    private AbsRequestTask task;

    private HttpReqManager manager;

    private HttpRspCallback callback;

    private String tag;

    private Bundle bundle;

    /**
     * Set by executeSerial to mark runnables posted to the serial thread rather than the pool.
     */
    private boolean serial;

    private boolean canceled;

    public RequestTaskRunnable(AbsRequestTask task, String tag, Bundle bundle, HttpRspCallback callback,
                               HttpReqManager manager) {
        this.task = task;
        this.tag = tag;
        this.bundle = bundle;
        this.callback = callback;
        this.manager = manager;
    }

    public boolean isSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Idempotent; marks every task reached by following next(), not just the head.
     */
    public void cancel() {
        if (canceled) {
            return;
        }
        this.canceled = true;
        AbsRequestTask tmp = this.task;
        while (tmp != null) {
            tmp.cancel();
            tmp = tmp.next();
        }
    }

    @Override
    public void run() {
        // A runnable cancelled while queued is still run by its thread, and this check turns that
        // run into a no-op.
        if (canceled) {
            KitLog.debug(TAG, "catch cancel when run start: call isCanceled");
            return;
        }
        AbsRequestTask tmp = this.task;
        if (tmp == null) {
            return;
        }
        tmp.execute(bundle, manager, callback);
    }
}
