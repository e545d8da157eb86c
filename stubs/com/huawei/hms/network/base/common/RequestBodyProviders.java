package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * Makes request bodies from text or files.
 */
public final class RequestBodyProviders {
    private RequestBodyProviders() {
    }

    /**
     * Body holding the text in UTF-8.
     *
     * @param mediaType its media type
     * @param content the text
     * @return the body
     */
    public static RequestBody create(MediaType mediaType, String content) {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        return create(mediaType, bytes);
    }

    /**
     * Body holding the bytes.
     *
     * @param mediaType its media type
     * @param bytes the bytes
     * @return the body
     */
    public static RequestBody create(MediaType mediaType, byte[] bytes) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return mediaType == null ? null : mediaType.toString();
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                outputStream.write(bytes);
            }
        };
    }

    /**
     * Body streamed from the file.
     *
     * @param mediaType its media type
     * @param file the file
     * @return the body
     */
    public static RequestBody create(MediaType mediaType, File file) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return mediaType == null ? null : mediaType.toString();
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                byte[] buffer = new byte[8192];
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                }
            }
        };
    }
}
