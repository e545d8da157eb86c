package com.huawei.hms.network.httpclient;

import java.io.IOException;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * One submission of a request: run it now or in the background, or cancel it.
 *
 * @param <T> type of the response body
 */
public interface Submit<T> {
    Response<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    Request request() throws IOException;

    RequestFinishedInfo getRequestFinishedInfo();

    /**
     * Submit over an OkHttp call; it records the call's start and end times.
     */
    class OkSubmit implements Submit<ResponseBody> {
        private final okhttp3.Call call;

        private final Request request;

        private final RequestFinishedInfo finishedInfo = new RequestFinishedInfo();

        OkSubmit(okhttp3.Call call, Request request) {
            this.call = call;
            this.request = request;
        }

        @Override
        public Response<ResponseBody> execute() throws IOException {
            finishedInfo.getMetricsTime().callStartTime = System.currentTimeMillis();
            try {
                return Response.of(call.execute());
            } finally {
                finishedInfo.getMetricsTime().callEndTime = System.currentTimeMillis();
            }
        }

        @Override
        public void enqueue(Callback<ResponseBody> callback) {
            finishedInfo.getMetricsTime().callStartTime = System.currentTimeMillis();
            Submit<ResponseBody> submit = this;
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call okCall, IOException e) {
                    finishedInfo.getMetricsTime().callEndTime = System.currentTimeMillis();
                    callback.onFailure(submit, e);
                }

                @Override
                public void onResponse(okhttp3.Call okCall, okhttp3.Response response) throws IOException {
                    finishedInfo.getMetricsTime().callEndTime = System.currentTimeMillis();
                    callback.onResponse(submit, Response.of(response));
                }
            });
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RequestFinishedInfo getRequestFinishedInfo() {
            return finishedInfo;
        }
    }
}
