package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * A multipart body: parts with their headers, separated by a boundary.
 */
public final class MultipartBody extends RequestBody {
    public static final MediaType MIXED = MediaType.get("multipart/mixed");

    public static final MediaType FORM = MediaType.get("multipart/form-data");

    private static final byte[] CRLF = {'\r', '\n'};

    private static final byte[] DASHDASH = {'-', '-'};

    private final String boundary;

    private final MediaType type;

    private final List<Headers> partHeaders;

    private final List<RequestBody> partBodies;

    private MultipartBody(Builder builder) {
        this.boundary = builder.boundary;
        this.type = builder.type;
        this.partHeaders = builder.partHeaders;
        this.partBodies = builder.partBodies;
    }

    @Override
    public String contentType() {
        return type + "; boundary=" + boundary;
    }

    @Override
    public long contentLength() throws IOException {
        ByteArrayOutputStream counter = new ByteArrayOutputStream();
        writeTo(counter);
        return counter.size();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] boundaryBytes = boundary.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < partBodies.size(); i++) {
            out.write(DASHDASH);
            out.write(boundaryBytes);
            out.write(CRLF);
            Headers headers = partHeaders.get(i);
            if (headers != null) {
                for (int h = 0; h < headers.size(); h++) {
                    out.write((headers.name(h) + ": " + headers.value(h)).getBytes(StandardCharsets.UTF_8));
                    out.write(CRLF);
                }
            }
            RequestBody body = partBodies.get(i);
            if (body.contentType() != null) {
                out.write(("Content-Type: " + body.contentType()).getBytes(StandardCharsets.UTF_8));
                out.write(CRLF);
            }
            out.write(CRLF);
            body.writeTo(out);
            out.write(CRLF);
        }
        out.write(DASHDASH);
        out.write(boundaryBytes);
        out.write(DASHDASH);
        out.write(CRLF);
    }

    /**
     * Collects the parts of a multipart body.
     */
    public static final class Builder {
        private final String boundary;

        private MediaType type = MIXED;

        private final List<Headers> partHeaders = new ArrayList<>();

        private final List<RequestBody> partBodies = new ArrayList<>();

        public Builder(String boundary) {
            this.boundary = boundary;
        }

        public Builder setType(MediaType type) {
            this.type = type;
            return this;
        }

        public Builder addPart(Headers headers, RequestBody body) {
            partHeaders.add(headers);
            partBodies.add(body);
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(this);
        }
    }
}
