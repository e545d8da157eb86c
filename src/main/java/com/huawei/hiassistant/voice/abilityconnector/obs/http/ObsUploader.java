package com.huawei.hiassistant.voice.abilityconnector.obs.http;

import android.content.Context;

import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.File;
import java.util.Map;

/**
 * The ObsUploader class is responsible for file upload of obs.
 *
 */
public class ObsUploader {
    private static final MediaType OCTET_STREAM =
            MediaType.parse("application/octet-stream");
    /**
     * Every upload body is sent as application/octet-stream.
     */
    private MediaType mediaType = OCTET_STREAM;
    /**
     * Keeps only the most recent submit, so cancel() affects just the last upload started on this
     * instance.
     */
    private Submit<ResponseBody> submit;

    /**
     * Use Http Client to upload file to OBS Server.
     *
     * @param ctx The context of the application.
     * @param url The address to set the request.
     * @param headers Http Request header.
     * @param file The file to be uploaded.
     * @param callback Called on the upload result.
     */
    public void upload(Context ctx, String url, Map<String, String> headers, File file,
        Callback callback) {
        // The file is streamed as the request body and not read into memory here.
        RequestBody body = RequestBodyProviders.create(mediaType, file);
        // Assumes getHttpClient returns non-null; a failed client build makes this line throw
        // NullPointerException.
        Request.Builder builder = HttpClientManager.getInstance().getHttpClient(ctx)
            .newRequest().url(url);
        // Headers are added in the order the map iterates, and a null headers map throws here.
        for (String key : headers.keySet()) {
            builder.addHeader(key, headers.get(key));
        }
        // OBS upload uses PUT, with the whole file as the object body.
        Request request = builder.method("PUT")
            .requestBody(body)
            .tag("ObsHttpRequest")
            .build();
        submit = HttpClientManager.getInstance().getHttpClient(ctx)
            .newSubmit(request);
        // Asynchronous: the callback gets the result later, on a thread chosen by the HTTP client.
        submit.enqueue(callback);
    }

    /**
     * upload failed or canceled, cancel submit
     */
    public void cancel() {
        // Safe to call before any upload, since it does nothing when no submit exists yet.
        if (submit != null) {
            submit.cancel();
        }
    }
}
