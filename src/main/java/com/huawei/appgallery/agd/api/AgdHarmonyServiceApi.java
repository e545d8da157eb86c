package com.huawei.appgallery.agd.api;

import androidx.annotation.NonNull;

import com.huawei.appmarket.service.externalservice.distribution.opendetail.OpenFADetailRequest;
import com.huawei.appmarket.service.externalservice.distribution.opendetail.OpenFADetailResponse;

/**
 * Public API for the harmony service.
 */
public class AgdHarmonyServiceApi {

    /**
     * Opens an app detail page.
     *
     * @param apiClient {@code AgdApiClient} instance that serves as an entry point for development.
     * @param request {@code OpenFADetailRequest} object describing the detail page to open.
     * @return {@code PendingResult} object, which can be used to obtain the response data from APIs.
     */
    @NonNull
    public static PendingResult<OpenFADetailRequest, OpenFADetailResponse> openDetail(AgdApiClient apiClient,
            OpenFADetailRequest request) {
        // Only pairs the client with the request; nothing is sent here. The returned PendingResult
        // is what carries the call forward, so callers must use it to get a response.
        return new PendingResult<>(apiClient, request);
    }
}
