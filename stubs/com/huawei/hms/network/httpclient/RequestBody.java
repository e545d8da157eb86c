package com.huawei.hms.network.httpclient;

import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * The body of a request: its content type, length (-1 when unknown) and bytes.
 */
public abstract class RequestBody {
    public abstract String contentType();

    public long contentLength() throws IOException {
        return -1L;
    }

    public abstract void writeTo(OutputStream outputStream) throws IOException;

    /**
     * A duplex body keeps writing while the response is read.
     *
     * @return false unless overridden
     */
    public boolean isDuplex() {
        return false;
    }

    /**
     * Whether a duplex body has written all it will write.
     *
     * @return true unless overridden
     */
    public boolean endOfStream() {
        return true;
    }

    okhttp3.RequestBody toOkBody() {
        RequestBody body = this;
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                String type = body.contentType();
                return type == null ? null : okhttp3.MediaType.parse(type);
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public boolean isDuplex() {
                return body.isDuplex();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                body.writeTo(sink.outputStream());
            }
        };
    }
}
