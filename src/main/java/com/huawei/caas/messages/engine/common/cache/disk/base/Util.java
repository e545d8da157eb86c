package com.huawei.caas.messages.engine.common.cache.disk.base;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stream, charset and directory helpers of the disk LRU cache.
 */
final class Util {
    static final Charset US_ASCII = StandardCharsets.US_ASCII;

    static final Charset UTF_8 = StandardCharsets.UTF_8;

    private static final int BUFFER_SIZE = 1024;

    private Util() {
    }

    /**
     * Reads the whole reader into a string and closes it.
     */
    static String readFully(Reader reader) throws IOException {
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[BUFFER_SIZE];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * Deletes the contents of a directory, sub-directories included, but not the directory.
     *
     * @throws IOException if the directory cannot be listed or a file cannot be deleted
     */
    static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    /**
     * Closes a stream, ignoring a null stream and any IOException; runtime exceptions pass.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (IOException ignored) {
                // Nothing to do: the stream is gone either way.
            }
        }
    }
}
