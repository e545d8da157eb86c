/*
 * Looks up the OAuth and code-value platform base URLs through WebbyGrsClient, using one service
 * name and two keys, and returns each as a Flowable carrying the bare host. Both getters follow
 * the same path: a null lookup yields an empty string, and otherwise the https scheme prefix is
 * cut off.
 */
package com.huawei.scanner.codevalueplatform.network.grs;

import com.huawei.meetime.h5pro.grs.WebbyGrsClient;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;

public class GrsProcess {

    private static final String CODE_VALUE_SERVICE_KEY = "hivisionDomain";

    private static final String OAUTH_SERVICE_KEY = "oauthapiDomain";

    private static final String OAUTH_AND_CODE_SERVICE_NAME = "com.huawei.meetime";

    private static final int HTTPS_HEAD_LENGTH = "https://".length();

    /**
     * get auth platform's hostname
     *
     * @return hostname
     */
    public static Flowable<String> getAuthPlatformHostname() {
        String hostWithHttps = WebbyGrsClient.getServerUrl(OAUTH_AND_CODE_SERVICE_NAME, OAUTH_SERVICE_KEY);
        // When there is no URL, callers get an empty host rather than an error.
        if (hostWithHttps == null) {
            return Flowable.just("");
        }
        return Flowable.create(
                emitter -> emitter.onNext(hostWithHttps.substring(HTTPS_HEAD_LENGTH)), BackpressureStrategy.BUFFER);
    }

    /**
     * get code value's hostname
     *
     * @return hostname
     */
    public static Flowable<String> getCodeValuePlatformHostname () {
        String hostWithHttps = WebbyGrsClient.getServerUrl(OAUTH_AND_CODE_SERVICE_NAME, CODE_VALUE_SERVICE_KEY);
        if (hostWithHttps == null) {
            return Flowable.just("");
        }
        return Flowable.create(
                emitter -> emitter.onNext(hostWithHttps.substring(HTTPS_HEAD_LENGTH)), BackpressureStrategy.BUFFER);
    }
}
