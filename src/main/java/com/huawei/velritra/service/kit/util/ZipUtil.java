/*
 * Turns a string into UTF-8 bytes, gzips them and returns the result as Base64 text, and reverses
 * those steps to get the string back. compress and uncompress pair up because both use UTF-8 and
 * the Base64.DEFAULT flag. Empty input and any caught IOException both yield an empty string
 * rather than an exception, so callers cannot tell an empty original from a failed call.
 */
package com.huawei.velritra.service.kit.util;

import app.remote.dispatch.Logger2;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip compression of strings, carried as Base64 text.
 */
public class ZipUtil {
    public static final String TAG = ZipUtil.class.getSimpleName();

    /**
     * Chunk size for each read in uncompress; a 3000-byte result is read as 1024, 1024 and 952
     * bytes, then -1 ends the loop.
     */
    public static final int BUFFER_SIZE = 1024;

    /**
     * 压缩
     *
     * @param stringInfo 待压缩的数据
     * @return 已压缩的数据
     */
    public static String compress(String stringInfo) {
        if (TextUtils.isEmpty(stringInfo)) {
            return "";
        }
        // UTF-8 keeps non-ASCII characters intact, and uncompress decodes with the same charset.
        final byte[] data = stringInfo.getBytes(StandardCharsets.UTF_8);
        if (data == null || data.length == 0) {
            return "";
        }
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(stream);
            gzip.write(data);
            // finish writes the remaining deflated data and the gzip trailer; without it
            // toByteArray would return truncated data that uncompress could not read.
            gzip.finish();
            // Base64.DEFAULT inserts line breaks into long output, and decoding with DEFAULT in
            // uncompress skips them again.
            String info = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            Logger2.info(true, TAG, "compress, size:", info.length());
            return info;
        } catch (IOException e) {
            Logger2.error(true, TAG, "compress exception");
        } finally {
            // Closing the gzip stream also closes the byte stream beneath it, and closing a
            // ByteArrayOutputStream again has no effect.
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    Logger2.error(true, TAG, "compress, zip stream close exception");
                }
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger2.error(true, TAG, "compress, byte stream close exception");
                }
            }
        }
        // Reached only after an IOException was caught above.
        return "";
    }

    /**
     * 解压
     *
     * @param strCompressedData 待解压的数据
     * @return 已解压的数据
     */
    public static String uncompress(String strCompressedData) {
        if (TextUtils.isEmpty(strCompressedData)) {
            return "";
        }
        byte[] data = Base64.decode(strCompressedData, Base64.DEFAULT);
        if (data == null || data.length == 0) {
            return "";
        }
        GZIPInputStream ungzip = null;
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(data);
            ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read = 0;
            // read returns -1 once the gzip data ends. Only the first read bytes of each chunk are
            // copied, so leftovers from an earlier, longer read are never written.
            while ((read = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
            // All bytes are decoded in one step rather than per chunk, so a multi-byte UTF-8
            // character split across two reads is still joined correctly.
            String info = out.toString(StandardCharsets.UTF_8.name());
            Logger2.info(true, TAG, "uncompress, size:", info.length());
            return info;
        } catch (IOException e) {
            Logger2.error(true, TAG, "uncompress exception");
        } finally {
            if (ungzip != null) {
                try {
                    ungzip.close();
                } catch (IOException e) {
                    Logger2.error(true, TAG, "zip stream close exception");
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger2.error(true, TAG, "byte in stream close exception");
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.error(true, TAG, "byte out stream close exception");
                }
            }
        }
        return "";
    }
}
