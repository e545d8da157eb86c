package com.huawei.hiai.asr.authentication.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 抽象用于向服务器发送数据的http客户端.
 */
public class AsrHttpClient {
    private static final String TAG = "AsrHttpClient";
    private static final int MAX_IDLE_CONNECTIONS = 5;
    private static final int PING_INTERVAL_SECONDS = 10;
    // 5s
    private static final int KEEP_ALIVE = 5000;
    // 10m
    private static final int READ_AND_WRITE_TIMEOUT_MINUTES = 10;
    private static final Object LOCK = new Object();

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * partly built instance.
     */
    private static volatile AsrHttpClient sInstance;

    private OkHttpClient okHttpClient;

    private AsrHttpClient(Context context) {
        if (context == null) {
            AuthenticationLog.e(TAG, "context is null");
            // With a null context, okHttpClient stays null, so the next getInstance call builds
            // a new instance.
            return;
        }

        SecureX509TrustManager secTrustManager = null;
        SecureSSLSocketFactory secureSSLSocketFactory = null;

        try {
            secureSSLSocketFactory = SecureSSLSocketFactory.getInstance(context);
            secTrustManager = new SecureX509TrustManager(context);
        } catch (CertificateException | NoSuchAlgorithmException | IllegalAccessException | KeyStoreException
            | KeyManagementException | IOException e) {
            AuthenticationLog.e(TAG, "build ssl socket fail:" + "exception");
        }

        // The client is built only when both the socket factory and the trust manager exist;
        // otherwise okHttpClient stays null and post returns null.
        if (secureSSLSocketFactory != null && secTrustManager != null) {
            Dispatcher dispatcher = new Dispatcher();
            ConnectionPool pool = new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE, TimeUnit.MILLISECONDS);

            okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(secureSSLSocketFactory, secTrustManager)
                .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                .protocols(immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                .dispatcher(dispatcher)
                .connectionPool(pool)
                .retryOnConnectionFailure(true)
                .writeTimeout(READ_AND_WRITE_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                .readTimeout(READ_AND_WRITE_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                .connectTimeout(READ_AND_WRITE_TIMEOUT_MINUTES, TimeUnit.MINUTES)
                .pingInterval(PING_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .build();
        } else {
            AuthenticationLog.e(TAG, "secureSSLSocketFactory or secTrustManager is null!");
        }
    }

    /**
     * 模式：内部DoubleCheck 单例.
     *
     * @param context 上下文
     * @return ASR AsrHttpClient
     */
    public static AsrHttpClient getInstance(Context context) {
        if (sInstance == null || sInstance.okHttpClient == null) {
            synchronized (LOCK) {
                if (sInstance == null || sInstance.okHttpClient == null) {
                    // Only the context from the first call that builds a client is used; later
                    // contexts are ignored for as long as the process lives.
                    sInstance = new AsrHttpClient(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 发送post请求
     *
     * @param url       url
     * @param body      请求体
     * @param headerMap 头
     * @return http返回
     * @throws IOException io异常
     */
    public Response post(String url, RequestBody body, Map<String, String> headerMap) throws IOException {
        AuthenticationLog.i(TAG, "post body");

        if (TextUtils.isEmpty(url) || body == null || headerMap == null) {
            AuthenticationLog.w(TAG, "post param is null");
            return null;
        }

        Request.Builder requestBuilder = new Request.Builder().url(url);

        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        Request request = requestBuilder.post(body).build();
        AuthenticationLog.d(TAG, "POST complete, return value");
        return okHttpClient != null ? okHttpClient.newCall(request).execute() : null;
    }

    /**
     * 发送multipart模式的post请求
     *
     * @param url       url
     * @param body      json请求体
     * @param headerMap 头
     * @param tag       日志标记
     * @return http返回
     * @throws IOException io异常
     */
    public Response post(String url, String body,
        Map<String, String> headerMap, String tag) throws IOException {
        AuthenticationLog.i(TAG, "post body");

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body) || headerMap == null || TextUtils.isEmpty(tag)) {
            AuthenticationLog.w(TAG, "post param is null");
            return null;
        }

        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), body);
        AuthenticationLog.d(TAG, tag);

        // A fixed boundary is used, so the JSON body must not contain "hivoice-boundary".
        MultipartBody.Builder multiBodyBuilder = new MultipartBody.Builder("hivoice-boundary")
            .setType(MultipartBody.FORM);

        multiBodyBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"json\""), jsonBody);
        MultipartBody multipartBody = multiBodyBuilder.build();

        return post(url, multipartBody, headerMap);
    }

    private static <T> List<T> immutableList(T... elements) {
        // The array is cloned so that later changes to the caller's varargs array cannot show
        // through the list.
        return Collections.unmodifiableList(Arrays.asList(elements.clone()));
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * connect超时
     * @param timeoutSeconds 时间(s)
     */
    public void setConnectTimeoutSeconds(int timeoutSeconds) {
        // A client that was never built stays null; a built one is replaced for every user of
        // the singleton.
        if (okHttpClient != null) {
            okHttpClient = okHttpClient.newBuilder().connectTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
        }
    }
}
