package com.huawei.appgallery.agd.api;

/**
 * A request paired with the client that is to send it; the response of type {@code R} comes later
 * through this result.
 *
 * @param <Q> the request type
 * @param <R> the response type
 */
public class PendingResult<Q, R> {
    private final AgdApiClient apiClient;
    private final Q request;

    public PendingResult(AgdApiClient apiClient, Q request) {
        this.apiClient = apiClient;
        this.request = request;
    }
}
