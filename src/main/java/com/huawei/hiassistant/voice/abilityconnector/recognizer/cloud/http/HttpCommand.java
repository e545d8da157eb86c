/*
 * Runs one prepared HTTP request on a pool thread and routes its outcome to a callback through the
 * HttpManager that created it. The manager builds the command with the request's tag and submits
 * it. run executes the Submit synchronously, then either hands the response to the manager's
 * dispatcher and the callback's parser, or reports a failure. Cancellation is cooperative: cancel
 * sets a flag that run checks before the call and again after the response arrives. It also
 * cancels the Submit, so a blocked execute fails with an IOException that run treats as
 * cancellation rather than as an error.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.SystemClock;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;

public class HttpCommand implements Runnable {
    private static final String TAG = "HttpCommand";

    private HttpManager manager;

    private RequestCall requestCall;

    private HiVoiceCallback callback;

    /**
     * Tag read from the underlying request when the command was built; the manager compares it
     * with equals to find commands to cancel.
     */
    private Object tag;

    /**
     * Volatile because cancel is called from the canceling thread while run reads the flag on a
     * pool thread.
     */
    private volatile boolean canceled;

    public HttpCommand(HttpManager manager, RequestCall requestCall, HiVoiceCallback callback, Object requestTag) {
        this.manager = manager;
        this.requestCall = requestCall;
        this.callback = callback;
        this.canceled = false;
        this.tag = requestTag;
    }

    /**
     * Idempotent: a second call returns at once. Cancelling the Submit as well as setting the flag
     * lets a request already inside execute be interrupted, not only one still queued.
     */
    public void cancel() {
        if (canceled) {
            return;
        }
        this.canceled = true;
        if (requestCall != null && requestCall.getSubmit() != null) {
            requestCall.getSubmit().cancel();
        }
    }

    public Object getTag() {
        return tag;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A command cancelled while it waited in the executor queue is still run by a pool thread;
        // this check turns that run into a no-op.
        if (canceled) {
            KitLog.debug(TAG, "catch cancel when run start: call isCanceled");
            return;
        }
        int reqId = requestCall.getOkHttpRequest().getId();
        String requestEvent = requestCall.getOkHttpRequest().getEvent();
        Submit<ResponseBody> submit = requestCall.getSubmit();
        KitLog.debug(TAG, "call execute " + requestEvent);
        try {
            if (submit.request() != null) {
                KitLog.debug(TAG, requestEvent + " request url = " + submit.request().getUrl());
            }
        } catch (IOException e) {
            KitLog.error(TAG, "IOException");
        }
        // Start of the duration logged once a response arrives; elapsedRealtime is monotonic, so
        // wall-clock changes do not affect the difference.
        long startTime = SystemClock.elapsedRealtime();
        try {
            Response<ResponseBody> rsp = submit.execute();
            try {
                // Cancel may arrive while execute was blocked but still completed; the response is
                // then closed and dropped without notifying anyone.
                if (canceled) {
                    KitLog.warn(TAG, "catch cancel when get response: call isCanceled -> " + requestEvent);
                    if (rsp != null) {
                        rsp.close();
                        return;
                    }
                    return;
                }
                KitLog.debug(TAG, requestEvent + " response url = " + rsp.getUrl());
                KitLog.debug(TAG, requestEvent + " response code = " + rsp.getCode());
                KitLog.info(TAG, "call execute onResponse " + requestEvent + "  time -> " + (SystemClock.elapsedRealtime() - startTime));
                // The manager only posts onResponse to the main thread, while parseNetworkResponse
                // runs right here on the pool thread, and the response is closed after parsing
                // returns.
                manager.dispatchResponse(rsp, callback, reqId, requestEvent);
                callback.parseNetworkResponse(rsp, reqId, requestEvent);
                if (rsp != null) {
                    rsp.close();
                }
            } catch (Throwable throwable) {
                if (rsp != null) {
                    try {
                        rsp.close();
                    } catch (Throwable exception) {
                        throwable.addSuppressed(exception);
                    }
                }
                throw throwable;
            }
        } catch (IOException e) {
            // An IOException counts as a real failure only if neither the Submit nor this command
            // was cancelled; for example, cancel() during execute sets both, so the exception is
            // only logged as a cancellation.
            if (!submit.isCanceled()) {
                if (!canceled) {
                    KitLog.error(TAG, "IOException->execute onFailure " + requestEvent);
                    manager.dispatchFailure(submit, e, callback, reqId, requestEvent);
                    return;
                }
            }

            KitLog.warn(TAG, "catch Exception: call isCanceled " + requestEvent);
        } catch (IllegalArgumentException ee) {
            KitLog.error(TAG, "IllegalArgumentException: " + requestEvent);
            manager.dispatchFailure(submit, ee, callback, reqId, requestEvent);
        } catch (IndexOutOfBoundsException e) {
            KitLog.error(TAG, "IndexOutOfBoundsException -> execute onFailure " + requestEvent);
            manager.dispatchFailure(submit, e, callback, reqId, requestEvent);
        }
    }
}
