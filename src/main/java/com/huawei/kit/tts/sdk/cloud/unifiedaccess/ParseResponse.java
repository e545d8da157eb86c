/*
 * Parses a multipart HTTP response from the cloud service. It takes the boundary from the
 * response's content-type header, walks the parts with a commons-fileupload MultipartStream, and
 * routes each part by its own content-type. JSON parts are parsed for a result code and message,
 * which go to the IAsCallback. Audio parts are handed to the callback as a ByteArrayInputStream.
 * The string returned is whatever the last processed part produced, and JSON text comes back only
 * when no callback is given. One shared instance is reached through getInstance.
 */
package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.text.TextUtils;

import com.huawei.kit.tts.utils.TLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse the responses.
 */
public class ParseResponse {
    private static final String TAG = ParseResponse.class.getSimpleName();

    /**
     * Buffer size handed to MultipartStream: 160 × 1024 = 163840 bytes.
     */
    private static final int BUFFER_SIZE = 160 * 1024;

    /**
     * The holder class is initialised by the JVM on first access, so the instance is created
     * lazily and only once, without explicit locking.
     */
    public static ParseResponse getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * parse OK Response.
     *
     * @param response response
     * @param audioFormat audioFormat
     * @param iasCallback iasCallback
     */
    public String parseResponse(Response response, String audioFormat, IAsCallback iasCallback)
            throws IOException {
        TLog.d(TAG, "futureAccessThread parseResponse");
        String responseBody = "";
        if (response == null) {
            return "";
        }
        // A missing content-type header or one without a boundary parameter gives an empty
        // boundary, and the body is then not parsed at all.
        String boundary = getBoundary(response);
        if (!TextUtils.isEmpty(boundary)) {
            MultipartStream multipartStream = new MultipartStream(response.body().byteStream(),
                    boundary.getBytes(StandardCharsets.UTF_8), BUFFER_SIZE, null);
            // skipPreamble returns false when no boundary is found in the stream, so the loop
            // never runs and "" is returned.
            boolean fRet = multipartStream.skipPreamble();
            while (fRet) {
                try {
                    // Each part overwrites responseBody, so only the last part's result survives;
                    // a JSON part followed by an audio part ends with "".
                    responseBody = handlePart(multipartStream, audioFormat, iasCallback);
                    // readBoundary returns false after the closing delimiter, which ends the loop.
                    fRet = multipartStream.readBoundary();
                } catch (StreamResetException e) {
                    // A stream reset or malformed JSON stops parsing and keeps the result of the
                    // last completed part; other IOExceptions propagate to the caller.
                    TLog.e(TAG, "streamResetException or json exception");
                    break;
                } catch (JSONException e) {
                    TLog.e(TAG, "streamResetException or json exception");
                    break;
                }
            }
        } else {
            TLog.d(TAG, "return empty string");
            return "";
        }
        return responseBody;
    }

    private boolean contains(CharSequence left, CharSequence right) {
        if (left == null || right == null) {
            return false;
        }
        if (-1 == indexOf(left, right, 0)) {
            return false;
        }
        return true;
    }

    private String getBoundary(Response response) {
        String contentType = response.header(HttpConfig.CONTENT_TYPE);
        return getHeaderParameter(contentType, HttpConfig.BOUNDARY_NAME);
    }

    /**
     * Example: "multipart/form-data; boundary=hivoice-boundary" splits on ';', the trimmed pair
     * "boundary=hivoice-boundary" starts with the name, and skipping name length plus one for '='
     * yields "hivoice-boundary", with surrounding quotes stripped.
     */
    private String getHeaderParameter(String header, String paramName) {
        if (header == null || paramName == null) {
            return "";
        }

        String[] pairs = header.split(";");
        for (String ps : pairs) {
            String pt = ps.trim();
            if (pt.startsWith(paramName)) {
                String paramValue = pt.substring(paramName.length() + 1);
                paramValue = paramValue.replaceAll("(^\")|(\"$)", "");
                return paramValue.trim();
            }
        }
        return "";
    }

    private String getMultipartHeaderValue(Map<String, String> headers, String key) {
        String result = null;
        // Names are stored lower-cased by getPartHeaders, so lower-casing the key here makes the
        // lookup case-insensitive.
        result = headers.get(key.toLowerCase(Locale.ENGLISH));
        return result;
    }

    private byte[] getPartBytes(MultipartStream ms) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ms.readBodyData(data);
        return data.toByteArray();
    }

    private Map<String, String> getPartHeaders(MultipartStream ms, String audioFormat) throws IOException {
        String headers = ms.readHeaders();

        // Each header line has the form "Name: value". Lines without a colon are ignored, and a
        // repeated name keeps its last value.
        LineIterator iter = new LineIterator(new StringReader(headers));
        Map<String, String> hdrs = new HashMap<>(1);

        try {
            final int size = 2;
            String rawName;
            String name;
            String rawValue;
            String value;

            while (iter.hasNext()) {
                rawName = iter.next();
                name = rawName.trim();

                if (isBlank(name)) {
                    continue;
                }

                if (name.contains(":")) {
                    // Splitting at the first colon keeps values that contain colons whole. For
                    // example, "Content-Type: application/json" becomes key "content-type" and
                    // value "application/json".
                    final int index = name.indexOf(":");
                    final String[] str = new String[size];
                    str[0] = name.substring(0, index);
                    str[1] = name.substring(index + 1);

                    name = str[0].trim();
                    rawValue = str[1];
                    value = rawValue.trim();

                    hdrs.put(name.toLowerCase(Locale.ENGLISH), value);
                }
            }
        } finally {
            iter.close();
        }
        return hdrs;
    }

    private int indexOf(CharSequence left, CharSequence right, int start) {
        if (left == null || right == null) {
            return -1;
        }
        return left.toString().indexOf(right.toString(), start);
    }

    private boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }

        int length = s.length();

        if (s.length() == 0) {
            return true;
        } else {
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    private boolean isPartAudio(Map<String, String> headers) {
        String contentType = getMultipartHeaderValue(headers, HttpConfig.CONTENT_TYPE);
        // A substring match, so any content-type containing "audio/mp3" counts as audio.
        return contains(contentType, HttpConfig.APPLICATION_AUDIO);
    }

    private boolean isPartJson(Map<String, String> headers) {
        String contentType = getMultipartHeaderValue(headers, HttpConfig.CONTENT_TYPE);
        TLog.d(TAG, "contentType=" + contentType);
        // A substring match, so "application/json; charset=UTF-8" also counts as JSON.
        return contains(contentType, HttpConfig.JSON);
    }

    private String handleAudioData(byte[] audioData, String audioFormat, IAsCallback callback) {
        if (callback != null) {
            callback.onResult(new ByteArrayInputStream(audioData));
        } else {
            TLog.e(TAG, "call back is null");
        }
        // The audio goes only to the callback; the caller always gets "".
        return "";
    }

    private String handleJsonData(String json, String audioFormat, IAsCallback callback) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        JSONObject object = new JSONObject(json);
        int errorCode = -1;
        // Two layouts are accepted. When audioFormat contains "ids" and the raw text lacks
        // "errorCode", retCode and description are read; otherwise errorCode and errorMsg are
        // read. A missing key throws JSONException, which stops the part loop.
        if (audioFormat.contains(HttpConfig.URL_COMPONENT_IDS) && !json.contains(HttpConfig.ERROR_CODE_NAME)) {
            errorCode = object.getInt(HttpConfig.ACCESS_RETCODE);
            if (callback != null) {
                // With a callback, the code and message are delivered before the raw JSON, and the
                // method then returns "".
                callback.onResultCode(object.getInt(HttpConfig.ACCESS_RETCODE),
                        object.getString(HttpConfig.ACCESS_DESCRIPTION));
                callback.onResult(json);
            } else if (callback == null && errorCode == 0) {
                // With no callback in this layout, the JSON text is returned for code 0 and for
                // any other code, which is only logged.
                return object.toString();
            } else {
                TLog.e(TAG, "json result error");
                return object.toString();
            }
        } else {
            errorCode = object.getInt(HttpConfig.ERROR_CODE_NAME);
            TLog.d(TAG, "error code : " + errorCode);
            if (callback != null) {
                callback.onResultCode(object.getInt(HttpConfig.ERROR_CODE_NAME),
                        object.getString(HttpConfig.ERROR_MESSAGE_NAME));
                callback.onResult(json);
            } else if (callback == null && errorCode == 0) {
                return object.toString();
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * A part with no parsable headers is skipped and its body discarded. If reading the body
     * fails, the IOException is passed on to the caller.
     */
    private String handlePart(MultipartStream ms, String audioFormat, IAsCallback callback)
            throws IOException, JSONException {
        byte[] data;
        TLog.d(TAG, "handlePart");
        // MultipartStream needs the part's headers read before its body.
        Map<String, String> headers = getPartHeaders(ms, audioFormat);
        TLog.d(TAG, "headers: " + headers.toString());
        if (headers.isEmpty()) {
            TLog.w(TAG, "headers is null or empty");
            // Discarding the body keeps the stream positioned at the next boundary, so the
            // following readBoundary still works.
            ms.discardBodyData();
            return "";
        }

        System.currentTimeMillis();
        data = new byte[0];
        try {
            data = getPartBytes(ms);
        } catch (IOException e) {
            TLog.d(TAG, "handlePart io error");
            throw e;
        }

        // Parts matching neither JSON nor audio are logged and dropped.
        if (isPartJson(headers)) {
            String json = null;
            try {
                json = new String(data, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                TLog.d(TAG, "handlePart error");
            }
            return handleJsonData(json, audioFormat, callback);
        } else if (isPartAudio(headers)) {
            handleAudioData(data, audioFormat, callback);
        } else {
            TLog.e(TAG, "unknown part.");
        }
        return "";
    }

    /**
     * Inner class for Singleton.
     */
    public static final class InstanceHolder {
        private static final ParseResponse INSTANCE = new ParseResponse();

        private InstanceHolder() {}
    }
}
