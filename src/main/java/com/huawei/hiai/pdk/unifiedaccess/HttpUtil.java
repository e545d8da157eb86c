package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Process-wide HTTP client wrapper built on OkHttp with the secure socket factory and trust
 * manager.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * Timeouts in milliseconds: 0.5 s to connect, and 2 s each for reading and writing.
     */
    private static final long DEFAULT_CONNECTION_TIME_OUT = 500L;
    private static final long DEFAULT_WRITE_TIME_OUT = 2000L;
    private static final long DEFAULT_TIME_OUT = 2000L;
    private static final int MAX_CONNECTIONPOOL_NUM = 5;
    /**
     * Static, but only the HttpUtil constructor assigns it, so it is set only when an
     * instance is created.
     */
    private static volatile OkHttpClient sOkHttpClient;

    private static volatile HttpUtil instance;
    private static final int ALIVE_TIME = 5;
    private static final int TIMEOUT_COUNT = 3;

    private HttpUtil(Context context) {
        try {
            final SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(context);
            final SecureX509TrustManager trustManager = SecureX509SingleInstance.getInstance(context);
            // If any exception below is caught, the client stays null and post or get on the
            // returned instance throws an IOException.
            sOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER)
                    .connectTimeout(DEFAULT_CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                    // 如果为true，则连接失败会重新尝试
                    .retryOnConnectionFailure(true)
                    .connectionPool(new ConnectionPool(MAX_CONNECTIONPOOL_NUM, 5L, TimeUnit.SECONDS))
                    .eventListener(new NetworkMeterEventListener())
                    .build();
        } catch (IOException exception) {
            HiAILog.e(TAG, "IOException!");
        } catch (CertificateException exception) {
            HiAILog.e(TAG, "CertificateException!");
        } catch (NoSuchAlgorithmException exception) {
            HiAILog.e(TAG, "NoSuchAlgorithmException!");
        } catch (KeyStoreException exception) {
            HiAILog.e(TAG, "KeyStoreException!");
        } catch (KeyManagementException exception) {
            HiAILog.e(TAG, "KeyManagementException!");
        } catch (IllegalAccessException exception) {
            HiAILog.e(TAG, "IllegalAccessException!");
        }
    }

    /**
     * getInstance
     *
     * @param context context
     * @return HttpUtil HttpUtil
     */
    public static HttpUtil getInstance(Context context) {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads. Only the first caller's context is used.
        if (instance == null) {
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    HttpUtil httpUtil = new HttpUtil(context);
                    if (sOkHttpClient == null) {
                        return httpUtil;
                    }
                    instance = httpUtil;
                }
            }
        }
        return instance;
    }

    /**
     * post
     *
     * @param url     url
     * @param headers 头
     * @param json    json
     * @return Post后的Response
     * @throws IOException IOException
     */
    public Response post(String url, String json, Map<String, String> headers) throws IOException {

        // Wraps the JSON string as a single form-data part named "json", the same body that
        // buildMultiBodyWithJsonPart builds.
        RequestBody requestBodyJson = RequestBody.create(MediaType.parse(HttpConfig.APPLICATION_JSON), json);

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder(HttpConfig.BOUNDARY).setType(
                MultipartBody.FORM);

        Headers headersPart = Headers.of(HttpConfig.CONTENT_DISPOSITION,
                HttpConfig.MULTIPART_HEADER + HttpConfig.JSON_NAME + HttpConfig.MULTIPART_HEADER_MESSAGE);

        multipartBodyBuilder.addPart(headersPart, requestBodyJson);
        RequestBody requestBodyPost = multipartBodyBuilder.build();
        return post(url, requestBodyPost, headers);
    }

    /**
     * post
     *
     * @param url     url
     * @param headers 头
     * @param body    body
     * @return Post后的Response
     * @throws IOException IOException
     */
    public Response post(String url, RequestBody body, Map<String, String> headers) throws IOException {
        HiAILog.i(TAG, "post body");

        Request.Builder requestBuilder = new Request.Builder().url(url);

        // 循环设置头
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            try {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            } catch (IllegalArgumentException e) {
                HiAILog.e(TAG, "post IllegalArgumentException occurs");
            }
        }

        final Request request = requestBuilder.post(body).build();

        // 同步执行请求拿到返回值
        Response response = getClient().newCall(request).execute();

        HiAILog.d(TAG, "POST complete, return value");
        return response;
    }

    /**
     * buildMultiBody
     *
     * @param json json
     * @return RequestBody
     */
    public static Optional<RequestBody> buildMultiBodyWithJsonPart(String json) {
        HiAILog.i(TAG, "buildMultiBodyWithJsonPart");
        // An empty Optional is returned only for null JSON; an empty string still builds a part.
        if (json == null) {
            HiAILog.e(TAG, "json null");
            return Optional.empty();
        }

        // JSON part
        RequestBody requestBodyJson = RequestBody.create(MediaType.parse(HttpConfig.APPLICATION_JSON), json);

        // 设置请求体
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder(HttpConfig.BOUNDARY).setType(
                MultipartBody.FORM);

        Headers headersPart = Headers.of(HttpConfig.CONTENT_DISPOSITION,
                HttpConfig.MULTIPART_HEADER + HttpConfig.JSON_NAME + HttpConfig.MULTIPART_HEADER_MESSAGE);

        multipartBodyBuilder.addPart(headersPart, requestBodyJson);

        RequestBody requestBody = multipartBodyBuilder.build();

        return Optional.ofNullable(requestBody);
    }

    /**
     * get
     *
     * @param urlString url
     * @return get后的Response
     * @throws IOException IOException
     */
    public Response get(String urlString) throws IOException {
        HiAILog.d(TAG, "pre connect before access");
        Request request = new Request.Builder().url(urlString).get().build();
        // Uses the same shared client and timeouts as post, and sends no headers.
        return getClient().newCall(request).execute();
    }

    /**
     * Current timeouts of the shared client, in milliseconds: connect, read, write.
     *
     * @return the three timeouts
     */
    public List<Integer> getTimeoutList() {
        if (sOkHttpClient == null) {
            return Arrays.asList((int) DEFAULT_CONNECTION_TIME_OUT, (int) DEFAULT_TIME_OUT, (int) DEFAULT_WRITE_TIME_OUT);
        }
        return Arrays.asList(sOkHttpClient.connectTimeoutMillis(), sOkHttpClient.readTimeoutMillis(),
            sOkHttpClient.writeTimeoutMillis());
    }

    /**
     * Sets the timeouts of the shared client, in milliseconds: connect, read, write. A list that
     * does not hold three positive values is ignored.
     *
     * @param context context
     * @param timeoutList the three timeouts
     */
    public void setTimeoutList(Context context, List<Integer> timeoutList) {
        if (sOkHttpClient == null || timeoutList == null || timeoutList.size() != TIMEOUT_COUNT) {
            HiAILog.w(TAG, "setTimeoutList ignored");
            return;
        }
        for (Integer timeout : timeoutList) {
            if (timeout == null || timeout <= 0) {
                HiAILog.w(TAG, "setTimeoutList invalid timeout");
                return;
            }
        }
        sOkHttpClient = sOkHttpClient.newBuilder()
                .connectTimeout(timeoutList.get(0), TimeUnit.MILLISECONDS)
                .readTimeout(timeoutList.get(1), TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutList.get(2), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * GET with the given headers.
     *
     * @param urlString url
     * @param headers 头
     * @return the response
     * @throws IOException IOException
     */
    public Optional<Response> getResponse(String urlString, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(urlString).get();
        if (headers != null) {
            builder.headers(Headers.of(headers));
        }
        return Optional.ofNullable(getClient().newCall(builder.build()).execute());
    }

    private static OkHttpClient getClient() throws IOException {
        OkHttpClient client = sOkHttpClient;
        if (client == null) {
            throw new IOException("http client is null");
        }
        return client;
    }

    /**
     * Whether the url is an http or https url.
     *
     * @param url url
     * @return true when it parses as one
     */
    public static boolean urlBasicValid(String url) {
        return url != null && HttpUrl.parse(url) != null;
    }
}
