package com.huawei.kit.tts.utils;

import org.apache.commons.fileupload.MultipartStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The multipart body of a TTS cloud answer (commons-fileupload's reader), with the current part's
 * body as a stream of its own.
 */
public class AsMultipartStream extends MultipartStream {
    public AsMultipartStream(InputStream input, byte[] boundary, int bufSize) {
        super(input, boundary, bufSize, null);
    }

    /**
     * The body of the current part (read to its end).
     */
    public InputStream newInputStream() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        readBodyData(body);
        return new ByteArrayInputStream(body.toByteArray());
    }
}
