package com.huawei.caas.messages.engine.common.cache.disk.base;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads the lines of the cache journal. A line ends with "\n" or "\r\n"; at the end of the input
 * readLine throws EOFException, and bytes after the last line end are left out (the caller asks
 * hasUnterminatedLine to learn whether there were any).
 */
class StrictLineReader implements Closeable {
    private static final int CR = '\r';

    private static final int LF = '\n';

    private static final int BUFFER_SIZE = 8192;

    private final InputStream in;

    private final Charset charset;

    private final byte[] buf = new byte[BUFFER_SIZE];

    private int pos;

    private int end;

    private boolean hasUnterminatedLine;

    StrictLineReader(InputStream in, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        this.in = in;
        this.charset = charset;
    }

    @Override
    public void close() throws IOException {
        synchronized (in) {
            in.close();
        }
    }

    /**
     * Reads the next line, without its line end.
     *
     * @throws EOFException when no complete line is left
     */
    String readLine() throws IOException {
        synchronized (in) {
            ByteArrayOutputStream line = new ByteArrayOutputStream(80);
            while (true) {
                if (pos >= end && !fill()) {
                    hasUnterminatedLine = line.size() > 0;
                    throw new EOFException();
                }
                int start = pos;
                while (pos < end) {
                    if (buf[pos] == LF) {
                        line.write(buf, start, pos - start);
                        pos++;
                        byte[] bytes = line.toByteArray();
                        int length = bytes.length;
                        if (length > 0 && bytes[length - 1] == CR) {
                            length--;
                        }
                        return new String(bytes, 0, length, charset);
                    }
                    pos++;
                }
                line.write(buf, start, end - start);
            }
        }
    }

    /**
     * Whether the input ended with bytes after the last line end.
     */
    boolean hasUnterminatedLine() {
        return hasUnterminatedLine;
    }

    private boolean fill() throws IOException {
        int count = in.read(buf, 0, buf.length);
        if (count == -1) {
            return false;
        }
        pos = 0;
        end = count;
        return true;
    }
}
