/*
 * Submits HTTP requests as HttpCommand objects to a fixed pool of five threads and delivers their
 * results on the main thread. execute wraps a RequestCall and callback in a command, remembers
 * commands tagged startVoiceRecognize, and hands the command to the executor. The command later
 * calls back into dispatchResponse or dispatchFailure, which post to CallbackDispatcher's
 * main-looper Handler. cancelTag reaches commands still waiting in the shared queue, plus the
 * remembered startVoiceRecognize commands, and marks them cancelled.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.GetRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.MultipartRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    private static final String TAG = "HttpManager";

    private static final String START_VOICE_RECOGNIZE = "startVoiceRecognize";

    /**
     * Static, so the queue and the pool are shared by every HttpManager instance; cancelTag on any
     * instance sees queued commands submitted by all of them.
     */
    private static LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    /**
     * Five core and five maximum threads with an unbounded queue: at most five requests run at
     * once, and further commands wait in workQueue.
     */
    private static final Executor executor = new ThreadPoolExecutor(5, 5, 0,
            TimeUnit.MILLISECONDS, workQueue, new ThreadPoolExecutor.DiscardPolicy());

    private CallbackDispatcher responder = new CallbackDispatcher();

    /**
     * Holds only commands tagged startVoiceRecognize, so they can still be cancelled after leaving
     * workQueue and starting to run; entries are removed only by cancelTag.
     */
    private List<HttpCommand> cachedCommands = Collections.synchronizedList(new ArrayList<>());

    private final Object cacheLock = new Object();

    public GetRequestBuilder newGetBuilder() {
        return new GetRequestBuilder();
    }

    public MultipartRequestBuilder newPostBuilder() {
        return new MultipartRequestBuilder();
    }

    public void execute(RequestCall call, HiVoiceCallback voiceCallback) {
        if (call == null) {
            KitLog.warn(TAG, "execute requestCall is null");
            return;
        }
        HiVoiceCallback callback = voiceCallback;
        if (callback == null) {
            // A null callback is replaced by the shared default so HttpCommand can call it without
            // null checks.
            callback = HiVoiceCallback.BACK_DEFAULT_CALLBACK;
        }
        if (call.getOkHttpRequest() != null) {
            KitLog.debug(TAG, "id = " + call.getOkHttpRequest().getId() + ", event: " +
                    call.getOkHttpRequest().getEvent());
        }
        Object requestTag = null;
        // The tag is read once here and fixed in the command; if reading the request throws
        // IOException, the tag stays null and cancelTag can never match this command.
        try {
            if (call.getSubmit() != null && call.getSubmit().request() != null &&
                    call.getSubmit().request().getTag() != null) {
                requestTag = call.getSubmit().request().getTag();
            }
        } catch (IOException e) {
            KitLog.error(TAG, "IOException");
        }
        HttpCommand command = new HttpCommand(this, call, callback, requestTag);
        synchronized (cacheLock) {
            // Registration happens before submission, so a cancel issued right after execute
            // returns can already find the command.
            if (START_VOICE_RECOGNIZE.equals(requestTag)) {
                cachedCommands.add(command);
            }
        }
        executor.execute(command);
    }

    public void dispatchFailure(Submit<ResponseBody> call, Exception e,
                                HiVoiceCallback voiceCallback, int requestId, String event) {
        HiVoiceCallback callback = voiceCallback;
        // A null callback drops the failure silently; otherwise the call only posts to the main
        // thread and returns without waiting.
        if (callback == null) {
            return;
        }
        CallbackDispatcher.dispatchFailure(responder, call, e, callback, requestId, event);
    }

    public void dispatchResponse(Response<ResponseBody> response, HiVoiceCallback voiceCallback,
                                 int requestId, String event) {
        HiVoiceCallback callback = voiceCallback;
        if (callback == null) {
            return;
        }
        CallbackDispatcher.dispatchResponse(responder, response, callback, requestId, event);
    }

    /**
     * Cancelling a queued command only sets its flag; it stays in workQueue and is skipped when a
     * pool thread picks it up. Running commands not tagged startVoiceRecognize are not reached
     * here.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            KitLog.warn(TAG, "cancelTag tag is null");
            return;
        }
        KitLog.debug(TAG, "cancelTag " + tag);
        // Iteration over a LinkedBlockingQueue is weakly consistent, so commands taken by a worker
        // or added concurrently may or may not be visited.
        for (Runnable runnable : workQueue) {
            if (runnable instanceof HttpCommand) {
                HttpCommand command = (HttpCommand)runnable;
                if (tag.equals(command.getTag())) {
                    KitLog.info(TAG, "cancel workQueue HttpCommand " + tag);
                    command.cancel();
                }
            }
        }
        synchronized (cacheLock) {
            Iterator<HttpCommand> iterator = cachedCommands.iterator();
            // Iterating under cacheLock, which also guards the add in execute, keeps removal from
            // racing with new registrations.
            while (iterator.hasNext()) {
                HttpCommand command = iterator.next();
                if (command != null && tag.equals(command.getTag())) {
                    KitLog.info(TAG, "cancel cachedCommand " + tag);
                    command.cancel();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Moves callback invocations onto the main thread: each public static dispatch method posts a
     * lambda to a Handler bound to the main Looper, so callbacks run later, in posting order,
     * rather than on the calling pool thread.
     */
    public static final class CallbackDispatcher {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private CallbackDispatcher() {
        }

        private void postResponse(final Response<ResponseBody> response,
                                  final HiVoiceCallback noticeTask, final int requestId,
                                  final String event) {
            this.mainHandler.post(() -> invokeResponse(noticeTask, response, requestId, event));
        }

        private void postFailure(final Submit<ResponseBody> call, final Exception e,
                                 final HiVoiceCallback noticeTask, final int requestId,
                                 final String event) {
            this.mainHandler.post(() -> invokeFailure(noticeTask, call, e, requestId, event));
        }

        private static void invokeResponse(HiVoiceCallback callback, Response<ResponseBody> response,
                                           int requestId, String event) {
            callback.onResponse(response, requestId, event);
        }

        private static void invokeFailure(HiVoiceCallback callback, Submit<ResponseBody> call,
                                          Exception e, int requestId, String event) {
            callback.onError(call, e, requestId, event);
        }

        public static void dispatchResponse(CallbackDispatcher dispatcher,
                                            Response<ResponseBody> response, HiVoiceCallback callback,
                                            int requestId, String event) {
            dispatcher.postResponse(response, callback, requestId, event);
        }

        public static void dispatchFailure(CallbackDispatcher dispatcher,
                                           Submit<ResponseBody> call, Exception e,
                                           HiVoiceCallback callback, int requestId, String event) {
            dispatcher.postFailure(call, e, callback, requestId, event);
        }
    }
}
