/*
 * Sends one operation request Bundle to the cloud through HttpReqSender and turns outcomes into a
 * VoicekitCallbackInfo whose Bundle holds "operationResponse". sendRequest checks the network,
 * then posts asynchronously with a new ResponseCallback2. Parsed bodies go to parseResponse, while
 * transport, parse and HTTP status failures go through the ResponseListener or reportError.
 * parseResponse may refresh the access token and call sendRequest again, so this instance and its
 * isTokenRetried flag live across the retry. Error results carry a JSON body built from
 * ERROR_CONTENT.
 */
package com.huawei.hiassistant.voice.abilityconnector.operation;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpException;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.ResponseListener;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

/**
 * send post or event HttpRequest
 *
 */
public class OperationRequestClient {
    private static final String TAG = "OperationRequestClient";

    /**
     * Example: reportError(-10000, "network error") produces
     * {"errorCode":"-10000","errorMsg":"network error"}.
     */
    private static final String ERROR_CONTENT = "{\"errorCode\":\"%s\",\"errorMsg\":\"%s\"}";

    private VoicekitCallback callback;

    private AuthRequest authRequest;

    private Context context;

    private Bundle requestBundle;

    /**
     * Set when a 40002 has triggered a token refresh; blocks a second refresh for the next 40002
     * on this instance.
     */
    private boolean isTokenRetried = false;

    public OperationRequestClient(VoicekitCallback callback, AuthRequest authRequest,
            Context context, Bundle requestBundle) {
        this.callback = callback;
        this.authRequest = authRequest;
        this.context = context;
        this.requestBundle = requestBundle;
    }

    /**
     * sendRequest
     */
    public void sendRequest() {
        KitLog.info(TAG, "postEventStringRequest");
        // Without a network no request is sent and the caller gets -10000 at once.
        if (NetworkUtil.isNetworkAvailable(context)) {
            HttpReqSender httpReqSender = new HttpReqSender();
            // Failures from the transport layer become error results; success only logs because
            // the body reaches the caller through onParseData.
            ResponseListener responseListener = new ResponseListener() {
                @Override
                public void onFailed(int errorCode, String errorMessage, String requestEvent) {
                    KitLog.error(TAG, "postRequestListener onFailed " + requestEvent);
                    reportError(errorCode, errorMessage);
                }

                @Override
                public void onSucceed(int errorCode, String requestEvent) {
                    KitLog.info(TAG, "postRequestListener onSucceed, event=" + requestEvent);
                }
            };
            // A new callback per send, so isResultDelivered starts false again on a token retry.
            ResponseCallback2 rspCallback = new ResponseCallback2(responseListener);
            httpReqSender.doPostEventStringAsync(rspCallback, requestBundle);
        } else {
            KitLog.warn(TAG, "Network unvalidated");
            reportError(-10000, "network error");
        }
    }

    /**
     * report send post or event http error
     *
     * @param errorCode response error code
     * @param errorMsg response error message
     */
    private void reportError(int errorCode, String errorMsg) {
        String message = String.format(Locale.ROOT, ERROR_CONTENT, errorCode, errorMsg);
        deliverResult(callback, errorCode, message);
    }

    /**
     * A null callback makes delivery a no-op.
     */
    private void deliverResult(VoicekitCallback callback, int errCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("operationResponse", message);
        VoicekitCallbackInfo callbackInfo = new VoicekitCallbackInfo(errCode, bundle);
        Optional.ofNullable(callback)
                .ifPresent(back -> back.onCallback(callbackInfo));
    }

    /**
     * Reads the errorCode field as a String; optString turns a number into its text and a missing
     * field into an empty string, which fails parsing and gives 802000. Example: {"errorCode":"0"}
     * delivers 0 with the full body as message.
     */
    private void parseResponse(Map dataBody, JSONObject responseBody, String requestEvent) {
        KitLog.debug(TAG, String.format(Locale.ROOT,
                "parseBoundary event %s, parseBoundary %s", requestEvent, responseBody));
        int errorCode;
        try {
            errorCode = Integer.parseInt(responseBody.optString("errorCode"));
        } catch (NumberFormatException e) {
            KitLog.warn(TAG, "error code parseInt exception");
            errorCode = 802000;
        }

        // Code 40002 is handled as an invalid token: the token is refreshed and the whole request
        // is sent again. The refresh call has forceUpdate set to true; the request is sent again
        // only once, so a repeated 40002 is passed on to the caller.
        if (40002 == errorCode && !isTokenRetried) {
            KitLog.error(TAG, "parseBoundary ERROR_TOKEN_INVALID");
            isTokenRetried = true;
            // If the refresh fails, control falls through and the 40002 body is delivered as it
            // is.
            boolean result = AccessTokenManager.getInstance().updateAccessToken(authRequest, true);
            if (result) {
                sendRequest();
                return;
            }
        }
        // Any other code clears the flag, so a later 40002 on this instance could again trigger
        // one refresh.
        if (40002 != errorCode) {
            isTokenRetried = false;
        }

        deliverResult(callback, errorCode, responseBody.toString());
    }

    /**
     * http response callBack
     */
    public class ResponseCallback2 extends HttpRspCallback {
        /**
         * Receives transport and HTTP status failures; when null, those failures are dropped.
         */
        ResponseListener listener;

        /**
         * Set just before parseResponse runs; stays false when the body was null.
         */
        private boolean isResultDelivered = false;

        public ResponseCallback2(ResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onParseData(Map dataBody, JSONObject responseBody, String requestEvent,
                                Bundle bundle) {
            KitLog.debug(TAG, "cmd onResponseBody");
            // A null body returns without marking delivery, so a following onParseCompleted
            // reports 801999.
            if (null == responseBody) {
                KitLog.error(TAG, "responseBody is null");
                return;
            }
            KitLog.debug(TAG, "onResponseBody {}", responseBody.toString());
            isResultDelivered = true;
            parseResponse(dataBody, responseBody, requestEvent);
        }

        @Override
        public void onParseFailed(HttpResponse httpResponse, String s, Bundle bundle) {
            KitLog.warn(TAG, "onParseFailed");
            // A null response ends here with no result; otherwise the caller gets 801999.
            if (null == httpResponse) {
                KitLog.error(TAG, "response is null");
                return;
            }
            reportError(801999, "onParseFailed");
        }

        @Override
        public void onParseCompleted(String s, Bundle bundle) {
            KitLog.warn(TAG, "cmd onClose");
            // Reports 801999 only when no parsed response has already been handled.
            if (!isResultDelivered) {
                reportError(801999, "other error");
            }
        }

        @Override
        public void onError(Submit<ResponseBody> submit, Exception exception,
                int action, String requestEvent, Bundle bundle) {
            if (listener == null) {
                return;
            }
            // Matches SSLException by exact class only: a subclass such as SSLHandshakeException
            // that is not an HttpException falls to the last branch with 802000.
            if (exception != null && exception.getClass()
                    .equals(SSLException.class)) {
                listener.onFailed(
                        801009,
                        "network not available",
                        requestEvent);
            } else if (exception instanceof HttpException) {
                HttpException httpException = (HttpException) exception;
                // HttpException code and message go to the caller unchanged.
                listener.onFailed(httpException.getCode(),
                        httpException.getErrorMessage(),
                        requestEvent);
            } else {
                listener.onFailed(
                        802000,
                        "response error",
                        requestEvent);
            }
        }

        @Override
        public void onResponse(HttpResponse responseBody, int action, String requestEvent,
                               Bundle bundle) {
            // A null response is ignored, so neither success nor failure is reported for it.
            if (responseBody == null) {
                return;
            }
            super.onResponse(responseBody, action, requestEvent, bundle);
            if (listener != null) {
                // A non-successful status becomes 802001 with the status in the message, e.g. 500
                // gives "server response error code:500"; success only logs.
                if (responseBody.get().isSuccessful()) {
                    listener.onSucceed(responseBody.get().getCode(), requestEvent);
                } else {
                    listener.onFailed(802001,
                            "server response error code:" + responseBody.get().getCode(),
                            requestEvent);
                }
            }
        }
    }
}
