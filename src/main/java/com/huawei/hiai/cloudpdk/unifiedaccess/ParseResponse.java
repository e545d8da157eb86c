/*
 * Parses multipart OkHttp responses whose boundary comes from the Content-Type header. Each part's
 * headers are read first, then its body: application/json parts are parsed for a code and message
 * and handed to the callback, and audio/mp3 parts are handed over as an InputStream. parseResponse
 * returns the text produced by the last part handled, which is the re-serialized JSON or "" for
 * any other part. parseAuthTokenFromResponse runs parseResponse without a callback and turns a
 * JSON body whose errorCode is 0 into an AuthTokenInfo. One shared instance is reached through a
 * holder class, and the class has no mutable fields.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.utils.PdkLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse Response Class
 */
public class ParseResponse {
    private static final String TAG = "ParseResponse";

    /**
     * 160 * 1024 = 163840 bytes, used as MultipartStream's read buffer.
     */
    private static final int BUFFER_SIZE = 160 * 1024;

    private static final int SECONDS_TO_MILLISECONDS = 1000;

    /**
     * Success value for both retCode and errorCode in JSON bodies.
     */
    private static final int AS_TOKEN_SUCCEED = 0;

    /**
     * Plain substring test, so a content type such as "audio/mp3; rate=16000" still counts as
     * audio.
     */
    private boolean contains(CharSequence sequence, CharSequence searchSeq) {
        return sequence != null && searchSeq != null && indexOf(sequence, searchSeq, 0) >= 0;
    }

    private String getBoundary(Response response) {
        String contentType = response.header("content-type");
        return getHeaderParameter(contentType, "boundary");
    }

    /**
     * Splits on ';', trims each segment, and takes the first one that starts with the name
     * (case-sensitive). It then drops the name and the following '=' along with surrounding
     * quotes. For example, 'multipart/mixed; boundary="abc"' gives abc. A missing header or no
     * match gives "".
     */
    private String getHeaderParameter(String header, String parameterName) {
        if ((header == null) || (parameterName == null)) {
            return "";
        }
        String[] headerArray = header.split(";");
        for (String part : headerArray) {
            part = part.trim();
            if (part.startsWith(parameterName)) {
                return part.substring(parameterName.length() + 1).replaceAll("(^\")|(\"$)", "").trim();
            }
        }
        return "";
    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    public static final class InstanceHolder {
        private static final ParseResponse INSTANCE = new ParseResponse();

        private InstanceHolder() {}
    }

    /**
     * get instance
     *
     * @return ParseResponse
     */
    public static ParseResponse getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String getMultipartHeaderValue(Map<String, String> multipartHeaders, final String key) {
        // Lowercases the key because getPartHeaders stores keys in lower case, which makes lookups
        // case-insensitive.
        return multipartHeaders.get(key.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Buffers the whole part body in memory, from the current position up to the next boundary.
     */
    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        multipartStream.readBodyData(outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Each "Name: value" line is split at its first colon, so "a: b:c" gives key "a" and value
     * "b:c". Keys are lowercased, a repeated header keeps its last value, and lines without a
     * colon are ignored.
     */
    private Map<String, String> getPartHeaders(MultipartStream multipartStream, String requestPath) throws IOException {
        String headers = multipartStream.readHeaders();
        LineIterator lineIterator = new LineIterator(new StringReader(headers));
        Map<String, String> multipartHeaders = new ArrayMap<>(1);
        try {
            while (true) {
                if (!lineIterator.hasNext()) {
                    break;
                }
                String line = lineIterator.next().trim();

                if (isBlank(line)) {
                    continue;
                }
                if (line.contains(":")) {
                    int pos = line.indexOf(":");
                    String key = line.substring(0, pos).trim();
                    String value = line.substring(pos + 1).trim();
                    multipartHeaders.put(key.toLowerCase(Locale.ENGLISH), value);
                }
            }
        } finally {
            try {
                lineIterator.close();
            } catch (IOException e) {
                PdkLog.e(TAG, "lineIterator close Exception");
            }
        }
        return multipartHeaders;
    }

    /**
     * A null callback drops the audio with only a log entry, and the bytes go nowhere else.
     */
    private void handleAudioData(byte[] bytesPart, String requestPath, IAccessCallback iAccessCallback) {
        if (iAccessCallback == null) {
            PdkLog.e(TAG, "call back is null");
            return;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytesPart);
        iAccessCallback.onResult(byteArrayInputStream);
    }

    /**
     * A path containing "ids" whose body lacks "errorCode" is read as retCode/description; any
     * other body is read as errorCode/errorMsg. A missing key throws JSONException, which ends
     * parseResponse's part loop. The callback gets onResultCode before onResult with the raw text.
     * The returned string is re-serialized and may differ from the input in spacing or key order.
     */
    private String handleJsonData(String result, String requestPath, IAccessCallback iAccessCallback) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        if (requestPath.contains("ids") && !result.contains("errorCode")) {
            int retCode = jsonObject.getInt("retCode");
            PdkLog.d(TAG, "retCode : " + retCode);
            String description = jsonObject.getString("description");
            PdkLog.d(TAG, "description : " + description);
            if (iAccessCallback != null) {
                iAccessCallback.onResultCode(retCode, description);
                iAccessCallback.onResult(result);
            }
            if (retCode != AS_TOKEN_SUCCEED) {
                PdkLog.e(TAG, "json result error");
            }
        } else {
            int errcode = jsonObject.getInt("errorCode");
            PdkLog.d(TAG, "error code : " + errcode);
            String errorMsg = jsonObject.getString("errorMsg");
            PdkLog.d(TAG, "errorMsg : " + errorMsg);
            if (iAccessCallback != null) {
                iAccessCallback.onResultCode(errcode, errorMsg);
                iAccessCallback.onResult(result);
            }
            if (errcode != AS_TOKEN_SUCCEED) {
                PdkLog.e(TAG, "json result error");
            }
        }
        return jsonObject.toString();
    }

    private String handlePart(MultipartStream multipartStream, String requestPath, IAccessCallback iAccessCallback)
        throws IOException, JSONException {
        PdkLog.d(TAG, "handlePart");
        final Map<String, String> multipartHeaders = getPartHeaders(multipartStream, requestPath);
        // The body of a part without headers is discarded, so that the stream sits at the next
        // boundary for readBoundary.
        if (multipartHeaders.isEmpty()) {
            PdkLog.w(TAG, "headers is null or empty");
            multipartStream.discardBodyData();
            return "";
        }
        // A read failure is logged and passed on to the caller, so no partial part is delivered.
        byte[] bytesPart = new byte[0];
        try {
            bytesPart = getPartBytes(multipartStream);
        } catch (IOException e) {
            PdkLog.e(TAG, "handlePart io error");
            throw e;
        }
        // JSON is tested before audio, so only one handler runs per part. Unknown types are only
        // logged; their bytes were already consumed above.
        if (isPartJson(multipartHeaders)) {
            return handleJsonData(new String(bytesPart, StandardCharsets.UTF_8), requestPath, iAccessCallback);
        } else if (isPartAudio(multipartHeaders)) {
            handleAudioData(bytesPart, requestPath, iAccessCallback);
        } else {
            PdkLog.e(TAG, "unknown part.");
        }
        return "";
    }

    private int indexOf(CharSequence cs, CharSequence searchChar, int start) {
        if ((cs == null) || (searchChar == null)) {
            return -1;
        }
        return cs.toString().indexOf(searchChar.toString(), start);
    }

    /**
     * True for null, empty, or text made only of whitespace.
     */
    private boolean isBlank(CharSequence charSequence) {
        if (charSequence == null) {
            return true;
        }
        int length = charSequence.length();
        if (charSequence.length() == 0) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(charSequence.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean isPartAudio(Map<String, String> multipartHeaders) {
        final String contentType = getMultipartHeaderValue(multipartHeaders, "content-type");
        return contains(contentType, "audio/mp3");
    }

    private boolean isPartJson(Map<String, String> multipartHeaders) {
        final String contentType = getMultipartHeaderValue(multipartHeaders, "content-type");
        PdkLog.d(TAG, "contentType=" + contentType);
        return contains(contentType, "application/json");
    }

    /**
     * parse authtoken response
     *
     * @param response response
     * @param requestPath requestPath
     * @return auth token info
     */
    public Optional<AuthTokenInfo> parseAuthTokenFromResponse(Response response, String requestPath) {
        PdkLog.i(TAG, "parseAuthTokenFromResponse");
        // Passing a null callback means JSON parts are still parsed and returned but delivered to
        // no one. A missing or empty body yields "", which fails JSON parsing, so the method
        // returns empty.
        String responseBody = parseResponse(response, requestPath, null);
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            if (jsonObject.getInt("errorCode") == AS_TOKEN_SUCCEED) {
                PdkLog.i(TAG, "get token success");
                AuthTokenInfo authTokenInfo = new AuthTokenInfo();
                // The cast to long before multiplying keeps large values from overflowing int. For
                // example, 3000000 seconds * 1000 = 3000000000 ms, which is above the int maximum.
                // 3600 gives now + 3600000.
                authTokenInfo.setExpiredTime(
                    jsonObject.getInt("expireTime") * (long) SECONDS_TO_MILLISECONDS
                        + System.currentTimeMillis());
                authTokenInfo.setToken(jsonObject.getString("accessToken"));
                return Optional.of(authTokenInfo);
            }
        } catch (JSONException e) {
            PdkLog.e(TAG, "JSONException in token response");
        }
        return Optional.empty();
    }

    /**
     * parse response
     *
     * @param response response
     * @param requestPath requestPath
     * @param iAccessCallback call back
     * @return string after parse
     */
    public String parseResponse(Response response, String requestPath, IAccessCallback iAccessCallback) {
        PdkLog.d(TAG, "parseResponse");
        String responsebody = "";
        if (response == null || response.body() == null) {
            PdkLog.e(TAG, "response is null");
            return responsebody;
        }
        // getBoundary never returns null; a missing boundary gives "".
        String boundaryString = getBoundary(response);
        if (!boundaryString.isEmpty()) {
            MultipartStream multipartStream =
                new MultipartStream(response.body().byteStream(), boundaryString.getBytes(StandardCharsets.UTF_8), BUFFER_SIZE, null);
            try {
                // skipPreamble is false when no boundary is found, which leaves "" as the result.
                // readBoundary is true while more parts follow and false after the closing
                // delimiter. The result is overwritten on each part, so a trailing non-JSON part
                // resets it to "".
                boolean bool = multipartStream.skipPreamble();
                while (bool) {
                    responsebody = handlePart(multipartStream, requestPath, iAccessCallback);
                    bool = multipartStream.readBoundary();
                }

            } catch (StreamResetException | JSONException e) {
                PdkLog.e(TAG, "streamResetException or json exception");
            } catch (IOException e) {
                PdkLog.e(TAG, "IOException");
            }
        } else {
            PdkLog.d(TAG, "return empty string");
        }
        return responsebody;
    }
}
