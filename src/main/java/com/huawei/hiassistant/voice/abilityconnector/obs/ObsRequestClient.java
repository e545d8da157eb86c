/*
 * Uploads one local file to an OBS URL through ObsUploader and reports the outcome to a
 * VoicekitCallback. putFileRequest stores the caller's callback in a field, checks the network and
 * the file, then starts the upload with an HTTP callback built around responseListener. Transport
 * failures flow through responseListener into deliverError, while HTTP responses go straight to
 * parseResponse; both end in deliverCallback, which wraps a small JSON string in a Bundle. Because
 * the callback is a single field, an upload still in flight reports to whichever callback the
 * latest putFileRequest stored.
 */
package com.huawei.hiassistant.voice.abilityconnector.obs;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.voice.abilityconnector.obs.http.ObsUploader;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.ResponseListener;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.SSLException;

/**
 * ObsRequestClient
 */
public class ObsRequestClient {
    private static final String TAG = "ObsRequestClient";

    private ObsUploader fileUploader = new ObsUploader();

    private VoicekitCallback callback;

    /**
     * Receives only failures from createHttpCallback; onSucceed just logs, because successful
     * responses are reported by parseResponse instead.
     */
    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onFailed(int errorCode, String errorMsg, String event) {
            KitLog.error(TAG, "postRequestListener onFailed " + event);
            deliverError(errorCode, errorMsg);
        }

        @Override
        public void onSucceed(int errorCode, String event) {
            KitLog.info(TAG, "postRequestListener onSucceed, event=" + event);
        }
    };

    /**
     * putFileRequest
     *
     * @param context context
     * @param bundle request reference to build http or https request
     * @param headers headers reference to build http or https request
     * @param voicekitCallback voicekitCallback
     */
    public void putFileRequest(Context context, Bundle bundle, Map<String, String> headers, VoicekitCallback voicekitCallback) {
        KitLog.info(TAG, "putFileRequest");
        // The callback is stored before any check so that the network and file errors below reach
        // this caller.
        this.callback = voicekitCallback;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            KitLog.info(TAG, "Network unvalidated");
            deliverError(-10000, "network error");
            return;
        }
        String url = BaseUtils.getStringFromBundle(bundle, "url");
        String filePath = BaseUtils.getStringFromBundle(bundle, "filePath");
        // A missing path or a directory gives -10002 with "file error", and no upload starts.
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            KitLog.error(TAG, "file error, is exists:" + file.exists() + ", is file:" + file.isFile());
            deliverError(-10002, "file error");
            return;
        }
        fileUploader.upload(context, url, headers, file, createHttpCallback(responseListener));
    }

    private void deliverError(int errorCode, String errorMsg) {
        // The error code is written as a JSON string; for example, -10000 with "network error"
        // gives {"errorCode":"-10000","errorMsg":"network error"}.
        String errorJson = String.format(Locale.ROOT, "{\"errorCode\":\"%s\",\"errorMsg\":\"%s\"}", errorCode, errorMsg);
        deliverCallback(callback, errorCode, errorJson);
    }

    private void deliverCallback(VoicekitCallback callback, int errorCode, String errorJson) {
        Bundle bundle = new Bundle();
        bundle.putString("operationResponse", errorJson);
        VoicekitCallbackInfo callbackInfo = new VoicekitCallbackInfo(errorCode, bundle);
        // The JSON goes under the operationResponse key, and the callback is skipped when none is
        // stored.
        Optional.ofNullable(callback).ifPresent(c -> {
            invokeCallback(callbackInfo, c);
        });
    }

    private static void invokeCallback(VoicekitCallbackInfo callbackInfo, VoicekitCallback c) {
        c.onCallback(callbackInfo);
    }

    /**
     * 设置回调
     *
     * @param listener 网络监听
     * @return Callback
     */
    private Callback createHttpCallback(ResponseListener listener) {
        return new Callback() {
            @Override
            public void onFailure(Submit submit, Throwable throwable) {
                KitLog.info(TAG, "Response onFailure");
                if (listener == null) {
                    return;
                }
                // Only an exception whose class is exactly SSLException maps to 801009 with its
                // message. Subclasses, other throwables and null map to 802000 with "response
                // error".
                if (throwable != null && throwable.getClass().equals(SSLException.class)) {
                    listener.onFailed(801009, throwable.getMessage(), "uploadData2Obs");
                } else {
                    if (throwable != null) {
                        KitLog.debug(TAG, "exception:{}", throwable.getMessage());
                    }
                    listener.onFailed(802000, "response error", "uploadData2Obs");
                }
            }

            @Override
            public void onResponse(Submit submit, Response response) throws IOException {
                parseResponse(response);
            }
        };
    }

    private void parseResponse(Response response) throws IOException {
        int errorCode = 0;
        String errorMsg = "success";
        // A successful response gives code 0 with the body's string form as the message, or
        // "success" when there is no body. Any other response gives 802001 with the body text or,
        // without a body, a message such as "server response error code:500".
        if (response.isSuccessful()) {
            if (response.getBody() != null) {
                errorMsg = response.getBody().toString();
                KitLog.debug(TAG, "parseSuccessResponse:{}", errorMsg);
            }
        } else {
            errorCode = 802001;
            if (response.getBody() == null) {
                errorMsg = "server response error code:" + response.getCode();
            } else {
                errorMsg = response.getBody().toString();
                KitLog.debug(TAG, "parseErrorMsg:{}", errorMsg);
            }
        }
        String errorJson = String.format(Locale.ROOT, "{\"errorCode\":\"%s\",\"errorMsg\":\"%s\"}", errorCode, errorMsg);
        deliverCallback(callback, errorCode, errorJson);
    }

    public void cancel() {
        // Cancels the uploader's request; the stored callback is left in place.
        if (fileUploader != null) {
            fileUploader.cancel();
        }
    }
}
