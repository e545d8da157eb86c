/*
 * Splits a multipart HTTP response body into parts with Apache Commons MultipartStream and passes
 * each JSON part to a listener. parseResponse takes the boundary from the response's content-type
 * header and reports onParseFailed if there is no boundary or no body. Otherwise it reads the body
 * stream part by part: headers are parsed into a lowercase-keyed map, JSON bodies are decoded as
 * UTF-8, given a "latency" field and sent to onParseData, and other bodies are discarded.
 * onParseCompleted is fired only when a JSON part fails to parse.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.StringUtils;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipartParser {
    private static final int BUFFER_SIZE = 8192;
    private static final String TAG = "MultipartParser";
    /**
     * May be null; every callback site checks it, and with no listener parsed parts are read and
     * dropped.
     */
    private final MultipartParserListener multipartParserListener;

    public interface MultipartParserListener {
        void onParseCompleted(String event);

        void onParseData(Map<String, String> map, JSONObject jSONObject, String event);

        void onParseFailed(HttpResponse httpResponse, String event);
    }

    public MultipartParser(MultipartParserListener multipartParserListener) {
        this.multipartParserListener = multipartParserListener;
    }

    private void fireOnClose(String event) {
        MultipartParserListener listener = this.multipartParserListener;
        if (listener != null) {
            listener.onParseCompleted(event);
        }
    }

    /**
     * Returns "" when the response or its headers are missing and null when there is no
     * content-type value. parseResponse treats only null as failure; only the first content-type
     * value is examined.
     */
    private static String getBoundary(HttpResponse httpResponse) {
        if (httpResponse == null || httpResponse.get().getHeaders() == null) {
            KitLog.warn(TAG, "getBoundary response or headers is null");
            return "";
        }
        List<String> contentTypes = (List) httpResponse.get().getHeaders().get("content-type");
        if (contentTypes == null || contentTypes.size() <= 0) {
            return null;
        }
        return getHeaderParameter(contentTypes.get(0), "boundary");
    }

    /**
     * Example: "multipart/related; boundary=\"abc\"" splits at ";" into "multipart/related" and
     * "boundary=\"abc\"". The second part starts with "boundary", so it is cut after 8 + 1
     * characters to skip "=" and leaves "\"abc\"". The regex then strips the leading and trailing
     * quotes, giving "abc". Returns null if no part matches.
     */
    private static String getHeaderParameter(String headerValue, String name) {
        if (headerValue == null || name == null) {
            return null;
        }
        KitLog.debug(TAG, "headers = " + headerValue);
        for (String part : headerValue.split(";")) {
            String trim = part.trim();
            if (trim.startsWith(name)) {
                return trim.substring(name.length() + 1).replaceAll("(^\")|(\"$)", "").trim();
            }
        }
        return null;
    }

    /**
     * The name is lowercased with the ENGLISH locale to match the keys stored by getPartHeaders. A
     * null map gives "", so isPartJson treats the part as non-JSON.
     */
    private String getMultipartHeaderValue(Map<String, String> map, String name) {
        if (map == null) {
            KitLog.warn(TAG, "getMultipartHeaderValue headers is null");
            return "";
        }
        KitLog.debug(TAG, "headers = {} ", map);
        return map.get(name.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Reads the current part's body up to the next boundary into memory; the whole part is held as
     * one byte array.
     */
    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        multipartStream.readBodyData(byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Example: the header line "Content-Type: application/json; charset=UTF-8" is split at its
     * first colon into key "content-type" and value "application/json; charset=UTF-8". Blank lines
     * and lines without a colon are skipped, and a repeated header name keeps its last value.
     */
    private Map<String, String> getPartHeaders(MultipartStream multipartStream, String event) throws IOException {
        HashMap hashMap = new HashMap(1);
        if (multipartStream == null) {
            KitLog.warn(TAG, "getPartHeaders multipartStream is null");
            return hashMap;
        }
        LineIterator lineIterator = new LineIterator(new StringReader(multipartStream.readHeaders()));
        try {
            while (lineIterator.hasNext()) {
                String trim = lineIterator.next().trim();
                if (!StringUtils.isBlank(trim) && trim.contains(":")) {
                    int indexOf = trim.indexOf(":");
                    hashMap.put(trim.substring(0, indexOf).trim().toLowerCase(Locale.ENGLISH), trim.substring(indexOf + 1).trim());
                }
            }
        } finally {
            try {
                // Closing in finally releases the reader even if a header line throws; a close
                // failure is only logged, so the parsed map is still returned.
                lineIterator.close();
            } catch (IOException unused) {
                KitLog.error(TAG, "lineIterator close Exception");
            }
        }
        return hashMap;
    }

    /**
     * latency is the time in ms taken to read the part body. A body that isn't valid JSON triggers
     * onParseCompleted instead of onParseData.
     */
    private void handleJsonData(Map map, String jsonContent, String event, long latency) {
        if (this.multipartParserListener != null) {
            try {
                JSONObject jSONObject = new JSONObject(jsonContent);
                jSONObject.put("latency", latency);
                this.multipartParserListener.onParseData(map, jSONObject, event);
            } catch (JSONException unused) {
                KitLog.error(TAG, "handleJsonData JSONException");
                fireOnClose(event);
            }
        }
    }

    /**
     * Each part's headers must be read before its body, and the body must be consumed either way,
     * or the next readBoundary would start mid-part.
     */
    private void handlePart(MultipartStream multipartStream, String event) throws IOException {
        String loggedEvent;
        KitLog.debug(TAG, "handlePart");
        Map<String, String> partHeaders = getPartHeaders(multipartStream, event);
        if (isPartJson(partHeaders)) {
            long currentTimeMillis = System.currentTimeMillis();
            byte[] partBytes = getPartBytes(multipartStream);
            String jsonContent = new String(partBytes, StandardCharsets.UTF_8);
            // Measures only the body read and UTF-8 decoding, before any JSON parsing; this value
            // becomes the "latency" field.
            long readCost = System.currentTimeMillis() - currentTimeMillis;
            if (event == null) {
                loggedEvent = "";
            } else {
                loggedEvent = event;
            }
            KitLog.debug(TAG, "event = {} , readBodyData cost = {} ,jsonContent: ", loggedEvent, Long.valueOf(readCost));
            KitLog.debug(TAG, jsonContent);
            handleJsonData(partHeaders, jsonContent, event, readCost);
            // This second timing covers the read plus JSON parsing and the listener call, since it
            // uses the same start time.
            KitLog.debug(TAG, "json parse:{}", Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
            return;
        }
        // For a non-JSON part the body is discarded so that the next readBoundary call starts at
        // a boundary.
        KitLog.warn(TAG, "not Json data");
        multipartStream.discardBodyData();
    }

    private boolean isPartJson(Map<String, String> map) {
        return StringUtils.contains(getMultipartHeaderValue(map, "content-type"), "application/json");
    }

    /**
     * skipPreamble moves to the first boundary. Each pass then handles one part and calls
     * readBoundary, which returns false after the closing boundary. If no first boundary is found,
     * no part is handled and the listener hears nothing.
     */
    private void parseMultipartStream(MultipartStream multipartStream, String event) throws IOException {
        KitLog.debug(TAG, "parseMultipartStream");
        if (multipartStream == null) {
            KitLog.warn(TAG, "parseMultipartStream multipartStream is null");
            return;
        }
        boolean skipPreamble = multipartStream.skipPreamble();
        if (!skipPreamble) {
            KitLog.warn(TAG, "HasNextPart is false");
        }
        while (skipPreamble) {
            handlePart(multipartStream, event);
            skipPreamble = multipartStream.readBoundary();
        }
    }

    private void parseStream(InputStream inputStream, String boundary, String event) throws IOException {
        if (boundary == null) {
            KitLog.warn(TAG, "parseStream boundary is null");
        } else {
            // Boundary bytes are UTF-8 encoded; 8192 is the read buffer size, and no progress
            // notifier is passed.
            parseMultipartStream(new MultipartStream(inputStream, boundary.getBytes(StandardCharsets.UTF_8), BUFFER_SIZE, null), event);
        }
    }

    /**
     * synchronized, so one instance parses one response at a time. Reading blocks on the body
     * stream, and I/O errors from MultipartStream propagate to the caller.
     */
    public synchronized void parseResponse(HttpResponse httpResponse, String event) throws IOException {
        if (httpResponse == null) {
            return;
        }
        String boundary = getBoundary(httpResponse);
        if (boundary == null || httpResponse.get().getBody() == null) {
            if (this.multipartParserListener != null) {
                this.multipartParserListener.onParseFailed(httpResponse, event);
            }
            return;
        }
        parseStream(httpResponse.get().getBody().getInputStream(), boundary, event);
    }
}
