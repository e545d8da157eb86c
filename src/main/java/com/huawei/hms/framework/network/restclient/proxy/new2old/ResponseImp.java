/*
 * Immutable-style response built through its nested Builder, implementing the httpclient Response
 * contract. The constructor copies every builder field, then reBuildBody moves a ResponseBody
 * payload into errorBody when the response is not successful and no error body was set, so callers
 * read failures through getErrorBody. createBuilder seeds a new Builder from an existing response,
 * letting a caller change fields and build again, which repeats that body check. close releases
 * both payloads and nulls them, so the getters return null afterwards.
 */
package com.huawei.hms.framework.network.restclient.proxy.new2old;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Response implement
 *
 * @param <T> T
 */
public class ResponseImp<T> extends Response<T> {
    private T body;

    private ResponseBody errorBody;

    private Map<String, List<String>> headers;

    private int code;

    private String message;

    private String url;

    private ResponseImp(Builder<T> builder) {
        this.body = builder.body;
        this.errorBody = builder.errorBody;
        this.headers = builder.headers;
        this.code = builder.code;
        this.message = builder.message;
        this.url = builder.url;
        // Runs only after every field is assigned, so the check sees the final code and bodies; an
        // explicitly set error body wins and leaves body untouched.
        reBuildBody();
    }

    @Override
    public Builder createBuilder() {
        return new Builder<>(this);
    }

    private void reBuildBody() {
        // Only ResponseBody payloads move: a typed object body on a failed response stays in body,
        // and a successful response keeps its ResponseBody as body.
        if (errorBody == null && body instanceof ResponseBody && !isSuccessful()) {
            errorBody = (ResponseBody) body;
            body = null;
        }
    }

    /**
     * Close io
     *
     * @throws IOException ioException
     */
    @Override
    public void close() throws IOException {
        // The body is closed only when it implements Closeable; errorBody is typed as
        // ResponseBody, so it needs no type check.
        if (body instanceof Closeable) {
            ((Closeable) body).close();
            body = null;
        }
        if (errorBody != null) {
            errorBody.close();
            errorBody = null;
        }
    }

    @Override
    public T getBody() {
        return this.body;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public ResponseBody getErrorBody() {
        return this.errorBody;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * ResponseImp builder
     *
     * @param <T> T
     */
    public static class Builder<T> extends Response.Builder<T> {
        private T body;

        private Map<String, List<String>> headers;

        private int code;

        private String message;

        private String url;

        private ResponseBody errorBody;

        @Override
        public Builder body(T body) {
            this.body = body;
            return this;
        }

        @Override
        public Builder code(int code) {
            this.code = code;
            return this;
        }

        @Override
        public Builder errorBody(ResponseBody body) {
            this.errorBody = body;
            return this;
        }

        @Override
        public Builder headers(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        @Override
        public Builder message(String message) {
            this.message = message;
            return this;
        }

        @Override
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * ResponseImp Builder
         */
        public Builder() {
        }

        /**
         * Copies references, so the new builder shares the same body, error body and header map as
         * the source response.
         */
        public Builder(ResponseImp<T> response) {
            this.body = response.body;
            this.headers = response.headers;
            this.code = response.code;
            this.message = response.message;
            this.url = response.url;
            this.errorBody = response.errorBody;
        }

        /**
         * Init ResponseImp
         *
         * @return ResponseImp
         */
        @Override
        public ResponseImp<T> build() {
            return new ResponseImp<T>(this);
        }
    }
}
