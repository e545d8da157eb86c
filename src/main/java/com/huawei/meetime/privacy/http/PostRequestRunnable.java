/*
 * Asks the server over HTTPS which agreement version a user has signed and reports the answer
 * through a listener. The constructor picks a host from the country type and formats the request
 * URL. setListener must be called before run, which builds a single-entry request, posts it as
 * JSON, parses the versionInfo array and passes on the first entry's matched version with the
 * response code. Paths that deliver no result end in a failure callback, and the listener is
 * cleared after each callback, so a later run without a new listener only logs and stops.
 */
package com.huawei.meetime.privacy.http;

import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.urlhttp.CaasSSLSocketFactory;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询协议版本
 */
public class PostRequestRunnable implements Runnable {
    /**
     * Public code equal to HTTP 200; on success run passes the connection's response code, which
     * has been checked to be 200.
     */
    public static final int GET_VERSION_SUCCESS = 200;

    /**
     * Maps country type to host string resource and is filled by the static block; the capacity of
     * 4 matches its four entries.
     */
    private static final Map<Integer, Integer> hostMap = new HashMap<>(4);

    private static final String CONTENT_TYPE_OF_KEY = "Content-Type";

    private static final String TAG = PostRequestRunnable.class.getSimpleName();

    private static final String REQUEST_METHOD_TYPE = "POST";

    private static final String VERSION_INFO_TYPE_OF_KEY = "versionInfo";

    private static final String DEFAULT_CONTENT_TYPE_JSON = "application/x-www-form-urlencoded; charset=UTF-8";

    private static final int MEETIME_AGREE_TYPE = 10303;

    /**
     * Connect timeout in milliseconds, that is 10 seconds.
     */
    private static final int LINK_TIME_OUT = 10000;

    private static final int DEFAULT_BRANCH_ID = 0;

    /**
     * Passed to the listener, together with version 0, when no result was delivered.
     */
    private static final int GET_VERSION_FAILED = 300;

    private String mUrlPath;

    private ReceiveDataListener mListener;

    private String mCountryCode;

    /**
     * PostRequestRunnable
     *
     * @param context context
     * @param countryType countryType
     */
    public PostRequestRunnable(Context context, int countryType) {
        // Country types without an entry, for example 5, fall back to the test host resource.
        int hostId = hostMap.getOrDefault(countryType, R.string.get_agree_version_host_cn_test);
        mCountryCode = LoginUtils.getPrivacyCode(countryType);
        // A null context falls back to the context from AppHolder. The context is used only in
        // this constructor and is not kept.
        Context tempContext = context == null ? AppHolder.getInstance()
                .getContext() : context.getApplicationContext();
        // The URL resource is a format string, and the chosen host string is its argument.
        mUrlPath = tempContext.getString(R.string.get_agree_version_url, tempContext.getString(hostId));
    }

    /**
     * Fills the request with exactly one agreement entry (the fixed agreement type, branch 0 and
     * the country code from the constructor) plus a fixed client version string.
     */
    private void buildRequest(GetConsumerAgreementVersionRequest request) {
        AgreementVersionRequestWithResignJudgement agreementVersionRequest =
                new AgreementVersionRequestWithResignJudgement();
        agreementVersionRequest.setAgrType(MEETIME_AGREE_TYPE);
        agreementVersionRequest.setBranchId(DEFAULT_BRANCH_ID);
        agreementVersionRequest.setCountry(mCountryCode);
        List<AgreementVersionRequestWithResignJudgement> agrInfo = new ArrayList<>();
        agrInfo.add(agreementVersionRequest);
        request.setAgrInfo(agrInfo);
        request.setClientVersion("meetime 2.1.42.686");
    }

    /**
     * Sets up a POST with input and output enabled and caching off. It must run before
     * getOutputStream, because the method and headers cannot be changed once the connection is
     * open.
     */
    private void buildURLConnection(HttpURLConnection connection) throws ProtocolException {
        connection.setConnectTimeout(LINK_TIME_OUT);
        connection.setRequestMethod(REQUEST_METHOD_TYPE);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty(CONTENT_TYPE_OF_KEY, DEFAULT_CONTENT_TYPE_JSON);
    }

    // maps the country type to the host string resource
    static {
        hostMap.put(3, R.string.get_agree_version_host_dra);
        hostMap.put(2, R.string.get_agree_version_host_eu);
        hostMap.put(4, R.string.get_agree_version_host_ru);
        hostMap.put(1, R.string.get_agree_version_host_cn);
    }


    @Override
    public void run() {
        // Without a listener there is nowhere to report, so no request is sent.
        if (mListener == null) {
            LogUtils.error(TAG, "has not listener, stop query.");
            return;
        }

        GetConsumerAgreementVersionRequest request = new GetConsumerAgreementVersionRequest();
        buildRequest(request);
        try {
            URL url = new URL(mUrlPath);
            URLConnection httpConnection = url.openConnection();
            // Only HTTPS connections are used. For any other URL the case is logged here, and the
            // outer finally block reports failure.
            if (httpConnection instanceof HttpsURLConnection) {
                HttpsURLConnection connection = (HttpsURLConnection) httpConnection;
                // Wraps the connection's default SSL socket factory before any socket is opened.
                connection.setSSLSocketFactory(new CaasSSLSocketFactory(connection.getSSLSocketFactory()));
                buildURLConnection(connection);
                String requestJson = JsonUtils.toJson(request);
                try {
                    try (OutputStream outputStream = connection.getOutputStream()) {
                        outputStream.write(requestJson.getBytes(StandardCharsets.UTF_8));
                        outputStream.flush();
                    }
                    // The first getResponseCode call sends the request and reads the status; the
                    // later calls return the same value.
                    LogUtils.info(TAG, "getResponseCode = " + connection.getResponseCode());
                    if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                        try (InputStream inputStream = connection.getInputStream();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,
                                        StandardCharsets.UTF_8))) {
                            // Only the first line of the body is parsed, so the JSON object must
                            // arrive on a single line.
                            String response = reader.readLine();
                            JSONObject object = new JSONObject(response);
                            // If the versionInfo key is missing, this throws JSONException, which
                            // leads to the failure callback.
                            String versionInfo = object.getString(VERSION_INFO_TYPE_OF_KEY);
                            List<ConsumerAgreementVersion> list = JsonUtils.fromJsonArray(versionInfo,
                                    ConsumerAgreementVersion.class);
                            // An empty or null list delivers nothing here and leaves the listener
                            // set, so the outer finally reports failure.
                            if (list != null && list.size() > 0) {
                                this.mListener.onReceiveData(list.get(0).getMatchedVersion(),
                                        connection.getResponseCode());
                                // Clearing the listener keeps the outer finally from sending a
                                // second, failure callback.
                                this.mListener = null;
                            }
                        }
                    }
                } finally {
                    // Runs whether the response was handled or an exception was thrown, before the
                    // outer catch blocks log that exception.
                    connection.disconnect();
                }
            } else {
                LogUtils.info(TAG, "Cannot be converted to HttpURLConnection in getVersion");
            }
        } catch (MalformedURLException e) {
            LogUtils.info(TAG, "MalformedURLException in getVersion");
        } catch (IOException e) {
            LogUtils.info(TAG, "IOException in getVersion");
        } catch (JSONException e) {
            LogUtils.info(TAG, "JSONException in getVersion");
        } finally {
            // Reached on every exit, including a non-200 status. The listener is still set here
            // when no result was delivered above.
            if (mListener != null) {
                mListener.onReceiveData(0, GET_VERSION_FAILED);
                this.mListener = null;
            }
        }
    }

    /**
     * Must be set before run, and run clears it after reporting.
     */
    public void setListener(ReceiveDataListener listener) {
        this.mListener = listener;
    }

    /**
     * ReceiveDataListener
     */
    public interface ReceiveDataListener {
        /**
         * Receives the signed main version with 200 on success, or 0 with 300 on failure.
         */
        void onReceiveData(long version, int responseCode);
    }

}
