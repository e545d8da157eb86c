/*
 * Process-wide singleton that runs AbsRequestTask chains either on its own five-thread pool or one
 * at a time on a shared serial thread, and delivers results to an HttpRspCallback on the main
 * thread. execute and executeSerial both go through createCall, which wraps the task in a
 * RequestTaskRunnable and records it in pendingRequests. After the runnable has run, the pool's
 * afterExecute hook or a follow-up serial post removes it. cancelTag cancels each pending runnable
 * with a matching tag. Running tasks report through parseResponse3, which splits responses with
 * MultipartParser, or through handleFailure.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.GetRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.MultipartRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.AbsRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils.BundleParamUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssManager;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class HttpReqManager {
    private static final String EVENT = "requestEvent";

    private static final String TAG = "HttpReqManager";

    /**
     * Unbounded queue, so beyond five running tasks further runnables wait here instead of being
     * discarded.
     */
    private LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    /**
     * Runnables created but not yet finished; guarded by lock rather than being a synchronized
     * list, so every access must hold lock.
     */
    private List<RequestTaskRunnable> pendingRequests = new ArrayList<>();

    private final Object lock = new Object();

    /**
     * afterExecute runs on the worker thread after each runnable finishes, normally or by
     * exception, and drops it from pendingRequests so cancelTag no longer sees it.
     */
    private final Executor executor = new ThreadPoolExecutor(5, 5, 0, TimeUnit.MILLISECONDS,
            workQueue, new ThreadPoolExecutor.DiscardPolicy()) {
        @Override
        public void afterExecute(Runnable runnable, Throwable throwable) {
            synchronized (lock) {
                pendingRequests.remove(runnable);
                KitLog.debug(TAG, "afterExecute size =" + pendingRequests.size());
            }
        }
    };

    private RequestCallbackDispatcher dispatcher = new RequestCallbackDispatcher();

    public static MultipartRequestBuilder newPostBuilder() {
        return new MultipartRequestBuilder();
    }

    private HttpReqManager() {
    }

    /**
     * Returns null when task or bundle is null, and callers then do nothing. BundleParamUtil adds
     * its entries to the caller's bundle before the runnable captures it. The runnable enters
     * pendingRequests before it is scheduled, so it can be cancelled as soon as the caller
     * returns.
     */
    private RequestTaskRunnable createCall(AbsRequestTask requestTask, HttpRspCallback callback,
                                           Bundle bundle, String tag) {
        if (requestTask == null || bundle == null) {
            KitLog.error(TAG, "requestTask or bundle is null");
            return null;
        }
        HttpRspCallback courseCallback = callback;
        if (courseCallback == null) {
            courseCallback = HttpRspCallback.BACK_DEFAULT_CALLBACK;
        }
        KitLog.debug(TAG, "execute event: " +
                bundle.getString(EVENT));
        BundleParamUtil.addUserRecommendSwitchData(bundle);
        RequestTaskRunnable runnable = new RequestTaskRunnable(requestTask, tag, bundle,
                courseCallback, this);
        synchronized (lock) {
            pendingRequests.add(runnable);
        }
        return runnable;
    }

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first initialised, which the JVM
     * does once and thread-safely.
     */
    public static class SingletonHolder {
        private static final HttpReqManager INSTANCE = new HttpReqManager();

        public static HttpReqManager getInstance() {
            return INSTANCE;
        }
    }

    public static HttpReqManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static GetRequestBuilder newGetBuilder() {
        return new GetRequestBuilder();
    }

    public void execute(AbsRequestTask task, HttpRspCallback callback, Bundle bundle, String tag) {
        RequestTaskRunnable runnable = createCall(task, callback, bundle, tag);
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }

    /**
     * Both posts go to the same serial thread, which runs them in order, so the cleanup lambda
     * removes the runnable from pendingRequests only after the runnable itself has run;
     * serial=true lets cancelCall also pull it from that thread's handler.
     */
    public void executeSerial(AbsRequestTask task, HttpRspCallback callback, Bundle bundle, String tag) {
        RequestTaskRunnable runnable = createCall(task, callback, bundle, tag);
        if (runnable == null) {
            return;
        }
        runnable.setSerial(true);
        AbilityConnectorThread.SerialRequest.THREAD.post(runnable);
        AbilityConnectorThread.SerialRequest.THREAD.post(() -> {
            synchronized (lock) {
                pendingRequests.remove(runnable);
            }
        });
    }

    /**
     * onResponse is only posted to the main thread, while onParseBegin and the multipart parse run
     * synchronously on the calling thread, so the posted onResponse may run after parsing has
     * begun or finished. Parse results reach the callback through DelegatingParserListener with
     * this request's bundle appended; an IOException from parsing propagates to the caller.
     */
    public void parseResponse3(HttpResponse response, HttpRspCallback callback, int requestId,
                               String event, Bundle bundle) throws IOException {
        if (callback == null) {
            KitLog.error(TAG, "rsp callback null");
            return;
        }
        RequestCallbackDispatcher.dispatchResponse(dispatcher, response, callback,
                requestId, event,bundle);
        callback.onParseBegin(response, bundle);
        new MultipartParser(new DelegatingParserListener(callback, bundle))
                .parseResponse(response, event);
    }

    /**
     * Adapts MultipartParser's listener interface to HttpRspCallback by forwarding each event
     * unchanged, plus the bundle captured at construction.
     */
    public static class DelegatingParserListener implements MultipartParser.MultipartParserListener {
        private HttpRspCallback callback;

        private Bundle bundle;

        public DelegatingParserListener(HttpRspCallback callback, Bundle bundle) {
            this.callback = callback;
            this.bundle = bundle;
        }

        @Override
        public void onParseCompleted(String appType) {
            this.callback.onParseCompleted(appType, bundle);
        }

        @Override
        public void onParseData(Map<String, String> headers, JSONObject json,
                                String event) {
            this.callback.onParseData(headers, json, event, bundle);
        }

        @Override
        public void onParseFailed(HttpResponse response, String message) {
            this.callback.onParseFailed(response, message, bundle);
        }
    }

    public void handleFailure(Submit<ResponseBody> call, Exception e,
                              HttpRspCallback callback, int requestId, Bundle bundle) {
        // The exception is logged before the null check, so it is printed even when no callback
        // will hear about it.
        BaseUtils.printExceptionInfo(e);
        HttpRspCallback courseCallback = callback;
        if (courseCallback == null) {
            return;
        }
        RequestCallbackDispatcher.dispatchFailure(this.dispatcher, call, e, courseCallback,
                requestId, bundle);
    }

    /**
     * Posts response and failure callbacks to a main-looper Handler; the failure path takes the
     * event name from the bundle's requestEvent entry, since no event is passed in.
     */
    public final static class RequestCallbackDispatcher {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private RequestCallbackDispatcher() {
        }

        private void postResponse(final HttpResponse response,
                                  final HttpRspCallback noticeTask, final int requestId,
                                  final String event, final Bundle bundle) {
            this.mainHandler.post(() -> invokeResponse(noticeTask, response,
                    requestId, event, bundle));
        }

        private static void invokeResponse(HttpRspCallback callback, HttpResponse response,
                                           int requestId, String event, Bundle bundle) {
            callback.onResponse(response, requestId, event, bundle);
        }

        private void postFailure(final Submit<ResponseBody> call, final Exception e,
                                 final HttpRspCallback noticeTask, final int requestId,
                                 final Bundle bundle) {
            this.mainHandler.post(() -> invokeFailure(bundle, noticeTask, call, e, requestId));
        }

        private static void invokeFailure(Bundle bundle, HttpRspCallback callback, Submit<ResponseBody> call,
                                          Exception e, int requestId) {
            callback.onError(call, e, requestId, BaseUtils.getStringFromBundle(bundle, EVENT), bundle);
        }

        public static void dispatchResponse(RequestCallbackDispatcher dispatcher, HttpResponse response,
                                            HttpRspCallback callback, int requestId, String event, Bundle bundle) {
            dispatcher.postResponse(response, callback, requestId, event, bundle);
        }

        public static void dispatchFailure(RequestCallbackDispatcher dispatcher, Submit<ResponseBody> call,
                                           Exception e, HttpRspCallback callback, int requestId, Bundle bundle) {
            dispatcher.postFailure(call, e, callback, requestId, bundle);
        }
    }

    /**
     * Compares with tag.equals against each runnable's String tag, so a tag whose equals rejects
     * Strings, such as an Integer, never matches. Each match is cancelled and removed under lock;
     * a pooled runnable stays in the executor queue but returns at once when run.
     */
    public <T> void cancelTag(T tag) {
        if (tag == null) {
            KitLog.warn(TAG, "cancelTag tag is null");
            return;
        }
        KitLog.debug(TAG, "cancelTag " + tag);
        synchronized (lock) {
            Iterator<RequestTaskRunnable> iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                RequestTaskRunnable requestTask = iterator.next();
                if (requestTask != null && tag.equals(requestTask.getTag())) {
                    KitLog.info(TAG, "cancel cachedCommand " + tag);
                    cancelCall(requestTask);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Serial runnables are also removed from the serial thread's handler so they never start;
     * pooled ones rely on the canceled flag checked at the start of run.
     */
    private void cancelCall(RequestTaskRunnable requestTask) {
        requestTask.cancel();
        if (requestTask.isSerial()) {
            AbilityConnectorThread.SerialRequest.THREAD.getHandler().removeCallbacks(requestTask);
        }
    }

    public static WssManager getWebSocketManager() {
        return WssManager.getInstance();
    }
}
