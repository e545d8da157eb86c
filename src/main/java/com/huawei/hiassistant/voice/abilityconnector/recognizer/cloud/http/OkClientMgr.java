/*
 * Provides one process-wide HMS HttpClient, created lazily. getOkHttpClient calls init, which
 * builds the client under a static lock, but only once the privacy agreement is accepted and an
 * app context exists; until then the client is null and doGet returns empty. init starts
 * NetworkKit with the AI switch option and a pool of 5 connections with 5000 ms keep-alive,
 * applies the HA options, then builds a client with the secure SSL factory, trust manager, strict
 * hostname verifier and optional QUIC. doGet keeps its last submit so cancelWithTag can cancel it.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.content.Context;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkClientMgr {
    private static final int KEEP_ALIVE = 5000;
    private static final Object LOCK = new Object();
    private static final String TAG = "OkClientMgr";
    /**
     * Holds the submit from the most recent doGet, replaced on each call.
     */
    private Submit<ResponseBody> call;
    /**
     * volatile so getOkHttpClient can read it outside the lock and see a client fully built by
     * another thread.
     */
    private volatile HttpClient okHttpClient;

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        private static final OkClientMgr INSTANCE = new OkClientMgr();

        public static OkClientMgr getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Options given to NetworkKit.setOptions: an "ha_tag" and privacy-policy enabling, both as
     * strings.
     */
    private String getHaOptions() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("ha_tag", "voicekit");
            jSONObject.put("enable_privacy_policy", "true");
        } catch (JSONException unused) {
            KitLog.error(TAG, "getHaOptions JSONException");
        }
        return jSONObject.toString();
    }

    /**
     * Produces {"core_switch_ai": true|false} from the SDK config, passed to NetworkKit.init.
     */
    private String getInitOptions() {
        JSONObject jSONObject = new JSONObject();
        try {
            boolean isNetworkKitSupportSwitchAi = IAssistantConfig.getInstance().sdkConfig().isNetworkKitSupportSwitchAi();
            KitLog.info(TAG, "isSupportAi is " + isNetworkKitSupportSwitchAi);
            jSONObject.put("core_switch_ai", isNetworkKitSupportSwitchAi);
        } catch (JSONException unused) {
            KitLog.error(TAG, "json error");
        }
        return jSONObject.toString();
    }

    public static OkClientMgr getInstance() {
        return SingletonHolder.getInstance();
    }

    private void init() {
        synchronized (LOCK) {
            // Checked again inside the lock because another thread may have built the client while
            // this one waited.
            if (this.okHttpClient != null) {
                return;
            }
            // Without privacy agreement nothing is built; the client stays null, so a later
            // getOkHttpClient call tries again.
            if (!ModuleInstanceFactory.State.platformState().getSessionState().isPrivacyAgreement()) {
                KitLog.warn(TAG, "not init as privacy nopass");
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            try {
                Context appContext = IAssistantConfig.getInstance().getAppContext();
                if (appContext == null) {
                    KitLog.warn(TAG, "cannot init as context is null");
                    return;
                }
                NetworkKit.init(appContext, new NetworkKit.Callback() {

                    @Override // com.huawei.hms.network.NetworkKit.Callback
                    public void onResult(boolean success) {
                        KitLog.info(OkClientMgr.TAG, "onResult " + success);
                    }
                }, getInitOptions());
                // Pool of 5 idle connections, each kept alive for KEEP_ALIVE = 5000 ms.
                NetworkKit.getInstance().initConnectionPool(5, KEEP_ALIVE, TimeUnit.MILLISECONDS);
                NetworkKit.getInstance().setOptions(getHaOptions());
                SecureSSLSocketFactory socketFactory = SecureSSLSocketFactory.getInstance(appContext);
                SecureX509TrustManager trustManager = SecureX509SingleInstance.getInstance(appContext);
                // QUIC is off unless the SDK context holds "isEnableQuic" as true.
                Boolean isEnableQuic = VoiceKitSdkContext.getInstance().get("isEnableQuic", Boolean.class).orElse(false);
                KitLog.debug(TAG, "voicekit_quic  is " + isEnableQuic);
                this.okHttpClient = new HttpClient.Builder().sslSocketFactory(socketFactory, trustManager).hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER).enableQuic(isEnableQuic.booleanValue()).build();
            } catch (IOException | CertificateException | NoSuchAlgorithmException | IllegalAccessException | KeyStoreException | KeyManagementException e) {
                KitLog.error(TAG, "build http client fail.");
            }
            // Logged after both success and caught failure, but not after the early returns above.
            KitLog.info(TAG, "create HttpClient cost " + (System.currentTimeMillis() - currentTimeMillis));
        }
    }

    /**
     * Cancels the submit stored by the latest doGet whenever the client exists and tag is
     * non-null.
     */
    public void cancelWithTag(String tag) {
        if (this.okHttpClient == null) {
            KitLog.error(TAG, "okHttpClient is null");
        } else if (tag != null && this.call != null) {
            this.call.cancel();
        }
    }

    public Optional<Response> doGet(String url) throws IOException {
        HttpClient httpClient = getOkHttpClient();
        if (httpClient == null) {
            return Optional.empty();
        }
        // The URL serves as both address and tag. execute runs synchronously, blocking the calling
        // thread, and may throw IOException.
        this.call = httpClient.newSubmit(this.okHttpClient.newRequest().url(url).tag(url).method("GET").build());
        return Optional.of(this.call.execute());
    }

    public HttpClient getOkHttpClient() {
        if (this.okHttpClient == null) {
            init();
        }
        return this.okHttpClient;
    }
}
