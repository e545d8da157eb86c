/*
 * Sends a wakeup-words upload as an asynchronous multipart POST and turns the outcome into one
 * VoicekitCallbackInfo code for the caller. uploadWakeupWords stores the callback and AuthRequest
 * in fields, checks the network and the required inputs, fills a StreamRequestBody through
 * WakeupWordsUploader, and then hands the body to HttpReqSender with an UploadResponseCallback.
 * That inner callback maps transport exceptions and HTTP status to codes through responseListener,
 * and parses the response body into an errorCode through parseResponse. The callback and auth
 * fields are shared by every request on the instance, so each new call replaces them; destroy
 * cancels the "wakeupWords" request and clears the callback and context.
 */
package com.huawei.hiassistant.voice.abilityconnector.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpException;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.StreamRequestBodyProvider;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.ResponseListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.WakeupWordsUploader;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.SSLException;

import org.apache.commons.fileupload.MultipartStream;
import org.json.JSONObject;

public class UploadRequestClient {
    private static final String TAG = "UploadRequestClient";

    private Context context;
    /**
     * Set on each upload and read by every failure and result path; once destroy nulls it,
     * dispatchCallback drops any later notification.
     */
    private VoicekitCallback callback;
    private HttpReqSender requestSender;
    /**
     * Kept so that parseResponse can refresh the access token when the server reports 40002.
     */
    private AuthRequest authRequest;

    public UploadRequestClient(Context context) {
        this.context = context;
        requestSender = new HttpReqSender();
    }

    /**
     * Failures before sending are reported synchronously: -10000 when the network is down, and
     * -10002 when extraInfo has no requestBody or fileName is empty. Both checks run before any
     * body is built.
     */
    public void uploadWakeupWords(VoicekitCallback callback, AuthRequest authRequest, Bundle extraInfo, String fileName) {
        this.callback = callback;
        this.authRequest = authRequest;
        KitLog.debug(TAG, "uploadWakeupWords");
        if (!isNetworkAvailable(context)) {
            notifyFailure(-10000, "wakeupWords");
            return;
        }
        String extRequest = BaseUtils.getStringFromBundle(extraInfo, "requestBody");
        if (TextUtils.isEmpty(extRequest) || TextUtils.isEmpty(fileName)) {
            notifyFailure(-10002, "wakeupWords");
            KitLog.error(TAG, "uploadWakeupWords null EXT_REQUEST");
            return;
        }
        StreamRequestBody streamRequestBody = new StreamRequestBody();
        // Fills the body from the named file before the provider exists; the provider then returns
        // that same body whatever bundle it is given.
        WakeupWordsUploader.upload(streamRequestBody, fileName, null);
        StreamRequestBodyProvider streamRequestBodyProvider = bundle -> Optional.ofNullable(streamRequestBody);
        // Outcomes arrive later on UploadResponseCallback, whose responseListener routes transport
        // failures back to notifyFailure.
        requestSender.doPostEventMultipartAsync(streamRequestBodyProvider, new UploadResponseCallback(responseListener),
                extraInfo);
    }

    private void notifyFailure(int errorCode, String event) {
        dispatchCallback(this.callback, errorCode, event);
    }

    /**
     * Only the "wakeupWords" event produces a callback, carrying the code and an empty Bundle; any
     * other event, including a null tag, is dropped.
     */
    private void dispatchCallback(VoicekitCallback callback, int errorCode, String event) {
        if (TextUtils.equals(event, "wakeupWords")) {
            VoicekitCallbackInfo voicekitCallbackInfo = new VoicekitCallbackInfo(errorCode, new Bundle());
            Optional.ofNullable(callback)
                    .ifPresent(cb -> invokeCallback(voicekitCallbackInfo, cb));
        }
    }

    private void parseResponse(Map resMap, JSONObject parseBoundary, String event, Bundle extra) {
        KitLog.debug(TAG, String.format(Locale.ROOT, "parseBoundary event %s, parseBoundary %s", event, parseBoundary));

        // 802000 is the default when the body has no errorCode or the value is not an integer; for
        // example {"errorCode":"40002"} gives 40002, while {"errorCode":"abc"} keeps 802000.
        int errorCode = 802000;
        try {
            errorCode = Integer.parseInt(parseBoundary.optString("errorCode", String.valueOf(802000)));
        } catch (NumberFormatException numberFormatException) {
            KitLog.warn(TAG, "error code parseInt exception");
        }
        // An invalid-token reply forces an access token refresh for the stored authRequest, but
        // 40002 is still passed on to the caller as the result.
        if (errorCode == 40002) {
            KitLog.error(TAG, "parseBoundary ERROR_TOKEN_INVALID");
            AccessTokenManager.getInstance().updateAccessToken(authRequest, true);
        }
        dispatchCallback(this.callback, errorCode, event);
    }

    private boolean isNetworkAvailable(Context context) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            return true;
        }
        return false;
    }

    /**
     * Cancels the request by its tag and drops the callback, so a response that still arrives
     * notifies nobody.
     */
    public void destroy() {
        KitLog.debug(TAG, "destroy");
        requestSender.cancelRequest("wakeupWords");
        callback = null;
        context = null;
    }

    /**
     * Receives transport-level outcomes from UploadResponseCallback. Failures go to the caller,
     * while success is only logged, because the caller's result comes from parseResponse or
     * onParseCompleted.
     */
    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onFailed(int code, String msg, String event) {
            KitLog.error(TAG, "postRequestListener onFailed " + event);
            notifyFailure(code, event);
        }

        @Override
        public void onSucceed(int code, String event) {
            KitLog.info(TAG, "postRequestListener onSucceed, event=" + event);
        }
    };

    private static void invokeCallback(VoicekitCallbackInfo result, VoicekitCallback callback) {
        callback.onCallback(result);
    }

    /**
     * Non-static so it can call the outer notifyFailure and parseResponse directly and share the
     * outer callback.
     */
    public class UploadResponseCallback extends HttpRspCallback {
        ResponseListener listener;

        /**
         * Set once a non-null body reaches parseResponse, so that onParseCompleted does not report
         * a second, failing result.
         */
        private boolean isResultDelivered = false;

        public UploadResponseCallback(ResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Submit<ResponseBody> submit, Exception exception, int code, String event, Bundle extra) {
            if (listener == null) {
                return;
            }
            // Exception types map to fixed codes: SSL or malformed multipart errors give 801009, a
            // timeout or unresolved host gives 20002, HttpException passes on its own code and
            // message, and anything else gives 802000.
            if (exception instanceof SSLException || exception instanceof MultipartStream.MalformedStreamException) {
                this.listener.onFailed(801009, "network not available", event);
            } else if (exception instanceof SocketTimeoutException
                    || exception instanceof UnknownHostException) {
                this.listener.onFailed(20002, "network timeout", event);
            } else if (exception instanceof HttpException) {
                HttpException httpException = (HttpException) exception;
                this.listener.onFailed(httpException.getCode(), httpException.getErrorMessage(), event);
            } else {
                this.listener.onFailed(802000, "response error", event);
            }
        }

        @Override
        public void onParseFailed(HttpResponse httpResponse, String tag, Bundle extra) {
            KitLog.warn(TAG, "onParseFailed");
            // A null response is only logged; any other parse failure reports 801999.
            if (httpResponse == null) {
                KitLog.error(TAG, "response is null");
                return;
            }
            notifyFailure(801999, tag);
        }

        @Override
        public void onParseData(Map resMap, JSONObject load, String tag, Bundle extra) {
            KitLog.debug(TAG, "cmd onResponseBody");
            if (load == null) {
                KitLog.error(TAG, "responseBody is null");
                return;
            }
            KitLog.debug(TAG, "onResponseBody {}", load.toString());
            isResultDelivered = true;
            parseResponse(resMap, load, tag, extra);
        }

        @Override
        public void onParseCompleted(String tag, Bundle extra) {
            KitLog.warn(TAG, "cmd onClose");
            // Reports 801999 only when no parsed response has already been delivered to the caller.
            if (!isResultDelivered) {
                notifyFailure(801999, tag);
            }
        }

        @Override
        public void onWebsocketParseFailed(String tag, Bundle extra) {
            KitLog.warn(TAG, "onWebsocketParseFailed");
            notifyFailure(801999, tag);
        }

        @Override
        public void onResponse(HttpResponse response, int type, String tag, Bundle extra) {
            if (response == null) {
                return;
            }
            // The base handling runs before the status is checked. A successful status reaches
            // onSucceed, where it is only logged; any other status reports 802001 with the HTTP
            // code in the message.
            super.onResponse(response, type, tag, extra);
            if (this.listener != null) {
                if (response.get().isSuccessful()) {
                    listener.onSucceed(response.get().getCode(), tag);
                } else {
                    listener.onFailed(802001,
                            "server response error code:" + response.get().getCode(), tag);
                }
            }
        }
    }
}
