/*
 * Builds one shared OkHttpClient on first use, with 10-second connect, read and write timeouts and
 * an interceptor that logs one line per completed request. Every caller of getHttpsClientWithLog
 * gets the same instance.
 */
package com.huawei.scanner.codevalueplatform.network;

import com.huawei.base.utils.LogUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.concurrent.TimeUnit;

/**
 * The HTTPS client of the code platform's requests: the system's TLS checks, short timeouts, and a
 * log line per request (method, host and status; no addresses' paths or bodies).
 */
public final class HttpClientUtil {
    private static final String TAG = "HttpClientUtil";
    private static final long TIMEOUT_SECONDS = 10L;
    private static volatile OkHttpClient sClient;

    private HttpClientUtil() {
    }

    public static OkHttpClient getHttpsClientWithLog() {
        // Double-checked locking. The volatile field makes a client built by one thread fully
        // visible to the others, and the inner check stops two threads from both building one.
        if (sClient == null) {
            synchronized (HttpClientUtil.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .addInterceptor(chain -> {
                                Request request = chain.request();
                                // proceed throws when the request fails, so failed requests leave
                                // no log line.
                                Response response = chain.proceed(request);
                                // Only the method, host and status code are logged; the path,
                                // query and bodies are not.
                                LogUtils.info(TAG, request.method() + " " + request.url().host() + " -> "
                                        + response.code());
                                return response;
                            })
                            .build();
                }
            }
        }
        return sClient;
    }
}
