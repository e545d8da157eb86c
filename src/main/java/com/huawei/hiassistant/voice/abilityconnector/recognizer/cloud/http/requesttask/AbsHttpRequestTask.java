/*
 * Base for chain tasks that send one HTTP request synchronously. doHttpRequest takes a RequestCall
 * whose Submit was already made by prepareSubmit and runs it on the calling thread. It passes the
 * response to HttpReqManager.parseResponse3 and any caught exception to handleFailure. The call is
 * kept in baseRequestCall so cancel can abort the Submit, and isCancel is checked before sending,
 * after the response and on IOException. NetworkMeterManager is told when the Submit starts and
 * when it ends.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpResponseCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.NetworkMeterManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;

public abstract class AbsHttpRequestTask extends AbsRequestTask {

    private static final String TAG = "RequestTask_AbsHttp";

    /**
     * Set by doHttpRequest and read by cancel, so a cancel before the first request only sets
     * isCancel.
     */
    private RequestCall baseRequestCall;

    /**
     * Created on the first response and reused by later requests on this task, with its response
     * and call replaced each time.
     */
    private HttpResponse httpResponse;

    @Override
    public void cancel() {
        super.cancel();
        // Aborting the Submit targets a blocking execute in doHttpRequest. If execute then throws
        // IOException, the handler there sees the cancel and reports no failure.
        if (baseRequestCall != null && baseRequestCall.getSubmit() != null) {
            baseRequestCall.getSubmit().cancel();
        }
    }

    /**
     * do http request
     *
     * @param requestCall request call
     * @param httpManager http manager
     * @param callback    http response callback
     * @param extraInfo   extra info
     * @param httpResponseCallback http response callback
     */
    public void doHttpRequest(RequestCall requestCall, HttpReqManager httpManager,
                                 HttpRspCallback callback, Bundle extraInfo,
                                 HttpResponseCallback httpResponseCallback) {
        if (isCancel) {
            KitLog.debug(TAG, "catch cancel when run start: call isCanceled");
            return;
        }

        baseRequestCall = requestCall;
        int tagId = baseRequestCall.getOkHttpRequest().getId();
        String event = baseRequestCall.getOkHttpRequest().getEvent();
        // Precondition: prepareSubmit must already have set the Submit. trackSubmit pairs with the
        // onSubmitFinished calls below.
        Submit submit = baseRequestCall.getSubmit();
        NetworkMeterManager.getInstance().trackSubmit(submit);

        printNetworkInfo(event);
        try {
            Request request = submit.request();
            if (request != null) {
                KitLog.debug(TAG, event + " request url = " + submit.request().getUrl());
            }
        } catch (IOException e) {
            KitLog.error(TAG, "IOException: " + event);
        }
        long startTime = SystemClock.elapsedRealtime();
        // try-with-resources closes the Response once parseResponse3 returns, so parsing must
        // finish reading the body inside that call.
        try (Response response = submit.execute()) {
            if (httpResponse == null) {
                httpResponse = new HttpResponse();
            }
            httpResponse.setResponseBodyResponse(response);
            httpResponse.setRequestCall(baseRequestCall);

            if (isCancel) {
                KitLog.warn(TAG, "catch cancel when get response: call isCanceled -> " + event);
                // Each early return calls onSubmitFinished itself, because the call after the try
                // block is skipped on those paths.
                NetworkMeterManager.getInstance().onSubmitFinished(submit);
                return;
            }

            KitLog.debug(TAG, event + " response url = " + response.getUrl());
            KitLog.debug(TAG, event + " response code = " + response.getCode());
            KitLog.info(TAG, "call execute onResponse " + event + "  time -> " + (SystemClock.elapsedRealtime() - startTime));
            if (httpResponseCallback != null) {
                // Only a signal: the callback receives nothing from the response.
                httpResponseCallback.getResponse();
            }

            httpManager.parseResponse3(httpResponse, callback, tagId, event, extraInfo);
        } catch (IOException e) {
            // An IOException after a cancel, flagged on either the Submit or the task, ends
            // quietly. Only other IOExceptions reach handleFailure.
            if (submit.isCanceled() || isCancel) {
                KitLog.warn(TAG, "catch Exception: call isCanceled " + event);
                NetworkMeterManager.getInstance().onSubmitFinished(submit);
                return;
            }
            KitLog.error(TAG, "IOException->execute onFailure " + event);
            httpManager.handleFailure(submit, e, callback, tagId, extraInfo);
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "IllegalArgumentException: " + event);
            httpManager.handleFailure(submit, e, callback, tagId, extraInfo);
        } catch (IndexOutOfBoundsException e) {
            KitLog.error(TAG, "IndexOutOfBoundsException -> execute onFailure " + event);
            httpManager.handleFailure(submit, e, callback, tagId, extraInfo);
        }
        NetworkMeterManager.getInstance().onSubmitFinished(submit);
    }

    public String getMessageId(Bundle extraInfo) {
        // extraInfo must not be null. A missing or empty messageId falls back to the one from
        // BusinessFlowId.
        String messageId = extraInfo.getString("messageId");
        if (TextUtils.isEmpty(messageId)) {
            messageId = BusinessFlowId.getInstance().getMessageId();
        }
        return messageId;
    }

    private void printNetworkInfo(String event) {
        KitLog.info(TAG, "call execute " + event);
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // Network quality and RSRP are logged for every non-empty event except these two.
        if (!(event.equals("SystemNetworkCheck") || event.equals("PrepareHttpsConnect"))) {
            KitLog.info(TAG, "netd " + ModuleInstanceFactory.Commander.networkCheckProvider().getNetworkQoeInfo()
                + " rsrp = " + ModuleInstanceFactory.Commander.networkCheckProvider().getRsrp());
        }
    }
}
