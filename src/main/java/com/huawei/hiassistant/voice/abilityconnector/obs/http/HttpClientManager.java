/*
 * Builds one shared HMS NetworkKit HttpClient on first use and hands it to callers such as
 * ObsUploader. getHttpClient reads the volatile field without locking and enters initHttpClient
 * only while it is null. initHttpClient checks again under a static lock, so concurrent first
 * calls build the client once. Setup initialises NetworkKit, its connection pool and a QUIC hint
 * for the TRS address, then builds the client with the secure socket factory, trust manager and
 * strict hostname check. If building fails, the field stays null and the next call tries again.
 */
package com.huawei.hiassistant.voice.abilityconnector.obs.http;

import android.content.Context;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

/**
 * httpClient manager
 *
 */
public class HttpClientManager {
    private static final String TAG = "ObsHttpClientMgr";

    /**
     * Written only inside initHttpClient under the lock; volatile, so a thread that sees it
     * non-null outside the lock also sees the fully built client.
     */
    private volatile HttpClient httpClient;

    private static final Object lock = new Object();

    public static HttpClientManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Used to get http client.
     *
     * @param context app's context
     * @return HttpClient
     */
    public HttpClient getHttpClient(Context context) {
        // May return null when the context was null or building threw one of the caught
        // exceptions.
        if (httpClient == null) {
            initHttpClient(context);
        }
        return httpClient;
    }

    private void initHttpClient(Context context) {
        synchronized (lock) {
            // Second check: another thread may have built the client while this one waited for the
            // lock.
            if (httpClient != null) {
                return;
            }
            long startTime = System.currentTimeMillis();
            try {
                // Returning here leaves the client null and skips the cost log; a later call with
                // a context can still build it.
                if (context == null) {
                    KitLog.warn(TAG, "cannot init as context is null");
                    return;
                }

                NetworkKit.init(context, new NetworkKit.Callback() {
                    @Override
                    public void onResult(boolean result) {
                        KitLog.info(TAG, "onResult " + result);
                    }
                });
                NetworkKit.getInstance().initConnectionPool(3, 5000L,
                        TimeUnit.MILLISECONDS);
                String trsAddress = GrsHelper.getInstance()
                        .getTrsAddress(context, false, DeviceUtil.getDeviceName());
                String[] urlList = {trsAddress};
                NetworkKit.getInstance().addQuicHint(false, urlList);

                SecureSSLSocketFactory secureSSLSocketFactory =
                        SecureSSLSocketFactory.getInstance(context);
                SecureX509TrustManager trustManager =
                        SecureX509SingleInstance.getInstance(context);

                // QUIC stays off unless the SDK context holds an isEnableQuic value of true.
                Boolean isEnableQuic = VoiceKitSdkContext.getInstance()
                        .get("isEnableQuic", Boolean.class).orElse(Boolean.FALSE);
                KitLog.debug(TAG, "voicekit_quic  is " + isEnableQuic);
                httpClient = new HttpClient
                        .Builder()
                        .sslSocketFactory(secureSSLSocketFactory, trustManager)
                        .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                        .connectTimeout(5000)
                        .writeTimeout(60000)
                        .readTimeout(10000)
                        .enableQuic(isEnableQuic)
                        .build();
            } catch (IOException | CertificateException | NoSuchAlgorithmException
                    | IllegalAccessException | KeyStoreException | KeyManagementException e) {
                KitLog.error(TAG, "build http client fail.");
            }
            long endTime = System.currentTimeMillis();
            KitLog.error(TAG, "create HttpClient cost " + (endTime - startTime));
        }
    }

    public static class Holder {
        /**
         * Created when Holder is first initialised, which the JVM does once, on the first
         * getInstance call.
         */
        private static final HttpClientManager INSTANCE = new HttpClientManager();

        public static HttpClientManager getInstance() {
            return INSTANCE;
        }
    }
}
