package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.content.Context;

import com.huawei.kit.tts.utils.NetworkMeterEventListener;
import com.huawei.kit.tts.utils.TLog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * communicate with Auth Server.
 */
public class AuthUtil {
    /**
     * Log tag for every message from this class.
     */
    private static final String TAG = AuthUtil.class.getSimpleName();

    /**
     * max connection num of connectionPool.
     */
    private static final int MAX_CONNECTIONPOOL_NUM = 5;

    /**
     * alive time of connectionPool in seconds.
     */
    private static final int ALIVE_TIME = 5;

    /**
     * Default read timeout in milliseconds.
     */
    private static final long DEFAULT_TIME_OUT = 2 * 1000L;

    /**
     * Default write timeout in milliseconds.
     */
    private static final long DEFAULT_WRITE_TIME_OUT = 2 * 1000L;

    /**
     * Default connection timeout in milliseconds.
     */
    private static final long DEFAULT_CONNECTION_TIME_OUT = 500L;

    private static volatile AuthUtil instance;

    private static OkHttpClient sOkHttpClient;

    /**
     * Builds the one shared client. If any listed exception is thrown, it is only logged,
     * sOkHttpClient stays unset and getOkHttpClient returns null.
     */
    private AuthUtil(Context context) {
        try {
            SecureSSLSocketFactory ssl = SecureSSLSocketFactory.getInstance(context);
            SecureX509TrustManager trustManager = new SecureX509TrustManager(context);
            // Requests fail fast: 500 ms to connect, then 2 s each to read and write. The pool
            // keeps at most 5 idle connections, for 5 seconds each.
            sOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(ssl, trustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .connectTimeout(DEFAULT_CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .connectionPool(new ConnectionPool(MAX_CONNECTIONPOOL_NUM, ALIVE_TIME, TimeUnit.SECONDS))
                    .eventListener(new NetworkMeterEventListener())
                    .build();

        } catch (IOException e) {
            TLog.e(TAG, "IOException!");
        } catch (CertificateException e) {
            TLog.e(TAG, "CertificateException!");
        } catch (NoSuchAlgorithmException e) {
            TLog.e(TAG, "NoSuchAlgorithmException!");
        } catch (KeyStoreException e) {
            TLog.e(TAG, "KeyStoreException!");
        } catch (KeyManagementException e) {
            TLog.e(TAG, "KeyManagementException!");
        } catch (IllegalAccessException e) {
            TLog.e(TAG, "IllegalAccessException!");
        }
    }

    /**
     * Returns the singleton instance of this class
     *
     * @param context context
     */
    public static AuthUtil getInstance(Context context) {
        // Double-checked locking. The volatile field lets the unlocked first check see a fully
        // built instance. The context is used only by the call that builds a client; later calls
        // ignore it. An instance whose client could not be built is replaced on the next call.
        if (instance == null || sOkHttpClient == null) {
            synchronized (AuthUtil.class) {
                if (instance == null || sOkHttpClient == null) {
                    instance = new AuthUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns OkHttpClient
     */
    public static OkHttpClient getOkHttpClient() {
        // Static, so it returns whatever client the constructor built, or null before getInstance
        // has run.
        return sOkHttpClient;
    }

    /**
     * get Response
     *
     * @param url url
     */
    public Response get(String url) throws IOException {
        TLog.d(TAG, "pre connect before access");
        Request request = new Request.Builder().url(url).get().build();
        // The call is synchronous and blocks the calling thread. The caller owns the returned
        // Response and must close it.
        return sOkHttpClient.newCall(request).execute();
    }

    /**
     * post Response
     *
     * @param url url
     * @param json json
     * @param headers headers
     * @param logTemplate logTemplate
     */
    public Response post(String url, String json, Map<String, String> headers, String logTemplate)
            throws IOException {
        // The JSON goes out as a single form-data part named "json" inside a multipart body with
        // the fixed boundary HttpConfig.BOUNDARY, not as a bare JSON body.
        RequestBody body = RequestBody.create(MediaType.parse(HttpConfig.APPLICATION_JSON), json);
        TLog.d(TAG, logTemplate);
        MultipartBody.Builder builder = new MultipartBody.Builder(HttpConfig.BOUNDARY).setType(MultipartBody.FORM);
        builder.addPart(Headers.of(HttpConfig.CONTENT_DISPOSITION, "form-data; name=\"json\""), body);
        return post(url, builder.build(), headers);
    }

    /**
     * post Response
     *
     * @param url url
     * @param body body
     * @param headers headers
     */
    public Response post(String url, RequestBody body, Map<String, String> headers) throws IOException {
        // Headers with a null key or value are skipped. headers itself must not be null.
        TLog.i(TAG, "post body");
        Request.Builder builder = null;
        // If url() throws IllegalArgumentException, builder stays null, nothing is sent and null
        // is returned. If a header throws, the request is still sent with the headers added before
        // it.
        try {
            builder = new Request.Builder().url(url);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null) {
                    builder.addHeader(key, value);
                }
            }
        } catch (IllegalArgumentException e) {
            TLog.e(TAG, "post IllegalArgumentException occurs");
        }
        Response response = null;
        if (builder != null) {
            Request request = builder.post(body).build();
            response = sOkHttpClient.newCall(request).execute();
        }
        TLog.d(TAG, "POST complete, return value");
        return response;
    }
}
