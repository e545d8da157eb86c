/*
 * Streams a multipart request body that the HTTP client treats as duplex. writeTo returns at once,
 * and a pool thread writes every part framed by the boundary, its headers, content type and
 * length, then closes the stream. The finished flag is set once the closing delimiter is written,
 * and endOfStream reports it so the client can tell when the body is complete. Builder2 gathers
 * the parts and a multipart media type and fixes the boundary, which comes from a random UUID by
 * default.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.network.base.common.Headers;
import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.trans.ByteString;
import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DuplexMultiPartBody extends RequestBody {
    /**
     * Default media type when Builder2.setType is never called.
     */
    private static final MediaType MEDIA_TYPE_MIXED = MediaType.get("multipart/mixed");
    /**
     * Written between each header name and its value.
     */
    private static final byte[] COLON_SPACE = {58, 32};
    /**
     * Ends every delimiter and header line, and surrounds each part's content.
     */
    private static final byte[] CRLF = {13, 10};
    /**
     * Written before the boundary on every delimiter line and also after it on the closing one.
     */
    private static final byte[] DASH_DASH = {45, 45};

    /**
     * The same boundary text goes into the content-type parameter and every delimiter line, so the
     * two always match.
     */
    private final ByteString boundary;

    private final MediaType originalType;

    /**
     * Built once in the constructor from the media type plus a boundary parameter; for example, a
     * boundary of abc with the default type gives multipart/mixed; boundary=abc.
     */
    private final MediaType contentType;

    private final List<Part> parts;
    /**
     * Written by the pool thread in writeBytes and read by endOfStream on the caller's thread,
     * hence volatile. It stays false if writing throws before the closing delimiter or if the
     * stream is null.
     */
    private volatile boolean finished;

    public static final class Part {

        final RequestBody body;

        final Headers headers;

        private Part(Headers headers, RequestBody requestBody) {
            this.headers = headers;
            this.body = requestBody;
        }

        /**
         * Content-Type and Content-Length are rejected in part headers because writeBytes derives
         * both from the body itself and would write them twice. Null headers are allowed and write
         * no header lines.
         */
        public static Part create(@Nullable Headers headers, RequestBody requestBody) {
            if (requestBody == null) {
                throw new NullPointerException("duplexBody == null");
            } else if (headers != null && headers.get("Content-Type") != null) {
                throw new IllegalArgumentException("Unexpected header: Content-Type");
            } else if (headers != null && headers.get("Content-Length") != null) {
                throw new IllegalArgumentException("Unexpected header: Content-Length");
            } else {
                return new Part(headers, requestBody);
            }
        }
    }

    public static MediaType getMediaType() {
        return MEDIA_TYPE_MIXED;
    }

    public String getBoundary() {
        return this.boundary.utf8();
    }

    /**
     * Stores the list reference without copying, so anything added to that list before writing
     * starts is also written.
     */
    public DuplexMultiPartBody(ByteString byteString, MediaType mediaType, List<Part> list) {
        this.boundary = byteString;
        this.originalType = mediaType;
        this.contentType = MediaType.get(mediaType + "; boundary=" + byteString.utf8());
        this.parts = list;
    }

    @Override // com.huawei.hms.network.httpclient.RequestBody
    public boolean isDuplex() {
        return true;
    }

    @Override // com.huawei.hms.network.httpclient.RequestBody
    public boolean endOfStream() {
        KitLog.debug("DuplexMultiPartBody", "endOfStream == " + this.finished);
        return this.finished;
    }

    @Override // com.huawei.hms.network.httpclient.RequestBody
    public String contentType() {
        MediaType mediaType = this.contentType;
        if (mediaType == null) {
            return null;
        }
        return mediaType.toString();
    }

    /**
     * Lets the pool thread end quietly: an IOException is logged by message only, and writeBytes'
     * finally block has already closed the stream.
     */
    private void writeBytesSafely(OutputStream outputStream) {
        try {
            writeBytes(outputStream);
        } catch (IOException e) {
            KitLog.error("DuplexMultiPartBody", e.getMessage());
        }
    }

    // The parts are written on a background thread so the body can stay open for duplex streaming.
    @Override // com.huawei.hms.network.httpclient.RequestBody
    public void writeTo(final OutputStream outputStream) throws IOException {
        // Returns without waiting for any bytes to be written, so write errors show up only in the
        // log and never as an IOException from this method.
        KitLog.info("DuplexMultiPartBody", "AsyncTask writeTo");
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                DuplexMultiPartBody.this.runWrite(outputStream);
            }
        });
    }

    /**
     * A null stream is only logged; nothing is written and finished stays false.
     */
    private void writeBytes(@Nullable OutputStream outputStream) throws IOException {
        KitLog.info("DuplexMultiPartBody", "writeBytes");
        if (outputStream == null) {
            KitLog.error("DuplexMultiPartBody", "writeBytes bufferedSink is null");
            return;
        }
        // Each part is written as DASH_DASH, boundary, CRLF; then each header as name,
        // COLON_SPACE, value, CRLF; then Content-Type and Content-Length lines when known; then a
        // bare CRLF, the body, and CRLF. After the last part come DASH_DASH, boundary, DASH_DASH
        // and CRLF.
        int size = this.parts.size();
        try {
            for (int i = 0; i < size; i++) {
                outputStream.write(DASH_DASH);
                outputStream.write(StringUtils.getBytes(getBoundary()));
                outputStream.write(CRLF);
                Part part = this.parts.get(i);
                Headers headers = part.headers;
                if (headers != null) {
                    int headerCount = headers.size();
                    for (int headerIndex = 0; headerIndex < headerCount; headerIndex++) {
                        outputStream.write(StringUtils.getBytes(headers.name(headerIndex)));
                        outputStream.write(COLON_SPACE);
                        outputStream.write(StringUtils.getBytes(headers.value(headerIndex)));
                        outputStream.write(CRLF);
                    }
                }
                RequestBody requestBody = part.body;
                String contentType = requestBody.contentType();
                if (contentType != null) {
                    outputStream.write(StringUtils.getBytes("Content-Type: "));
                    outputStream.write(StringUtils.getBytes(contentType));
                    outputStream.write(CRLF);
                }
                // A length of -1 skips the Content-Length line; any other value, including 0, is
                // written.
                long contentLength = requestBody.contentLength();
                if (contentLength != -1) {
                    outputStream.write(StringUtils.getBytes("Content-Length: "));
                    outputStream.write(StringUtils.getBytes(contentLength));
                    outputStream.write(CRLF);
                }
                // The first CRLF ends the part header block with a blank line before the body; the
                // second ends the body before the next delimiter.
                byte[] bArr = CRLF;
                outputStream.write(bArr);
                requestBody.writeTo(outputStream);
                outputStream.write(bArr);
            }
            byte[] bArr2 = DASH_DASH;
            outputStream.write(bArr2);
            outputStream.write(StringUtils.getBytes(getBoundary()));
            outputStream.write(bArr2);
            // Set once the closing delimiter is written; the final CRLF and flush follow.
            this.finished = true;
            outputStream.write(CRLF);
            outputStream.flush();
        } finally {
            // Closes the stream even when a write throws, so the request body always ends; the
            // exception still reaches writeBytesSafely.
            outputStream.close();
        }
        KitLog.debug("DuplexMultiPartBody", "writeBytes finish");
    }

    private void runWrite(OutputStream outputStream) {
        writeBytesSafely(outputStream);
    }

    /**
     * Collects parts in insertion order and fixes the boundary when constructed; build() hands its
     * own list to the body.
     */
    public static final class Builder2 {
        private final List<Part> parts = new ArrayList<>();

        private MediaType type = DuplexMultiPartBody.MEDIA_TYPE_MIXED;

        private final ByteString boundary;

        /**
         * A random UUID string makes it unlikely that the boundary appears inside any part's
         * bytes.
         */
        public Builder2() {
            this(UUID.randomUUID().toString());
        }

        /**
         * Only types whose main type is multipart are accepted, for example multipart/form-data. A
         * type such as text/plain throws IllegalArgumentException, and null throws
         * NullPointerException.
         */
        public Builder2 setType(MediaType mediaType) {
            if (mediaType == null) {
                throw new NullPointerException("type == null");
            } else if ("multipart".equals(mediaType.type())) {
                this.type = mediaType;
                return this;
            } else {
                throw new IllegalArgumentException("multipart != " + mediaType);
            }
        }

        public Builder2(String boundary) {
            this.boundary = ByteString.encodeUtf8(boundary);
        }

        public Builder2 addPart(Part part) {
            if (part == null) {
                throw new NullPointerException("duplexPart == null");
            }
            this.parts.add(part);
            return this;
        }

        public Builder2 addPart(@Nullable Headers headers, RequestBody requestBody) {
            return addPart(Part.create(headers, requestBody));
        }

        /**
         * An empty builder throws IllegalStateException instead of producing a body that holds
         * only the closing delimiter.
         */
        public DuplexMultiPartBody build() {
            if (!this.parts.isEmpty()) {
                return new DuplexMultiPartBody(this.boundary, this.type, this.parts);
            }
            throw new IllegalStateException("Multipart body must have at least one part.");
        }
    }
}
