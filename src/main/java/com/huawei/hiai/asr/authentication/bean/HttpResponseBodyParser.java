/*
 * Extracts the JSON payload from a multipart HTTP response through one shared instance.
 * parseResponse reads the boundary from the response content-type header and hands the body to
 * getBody, which walks the parts with a commons-fileupload MultipartStream. Each part's headers
 * are parsed into a map with lowercase keys; parts whose content-type contains application/json
 * are read as UTF-8 and re-serialized through JSONObject, and all other parts are discarded. The
 * value returned is that of the last part handled, and every early exit yields an empty string
 * rather than null.
 */
package com.huawei.hiai.asr.authentication.bean;

import android.text.TextUtils;

import com.huawei.hiai.asr.authentication.util.AuthenticationLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http2.StreamResetException;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.LineIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse response body
 *
 */
public class HttpResponseBodyParser {
    private static final String TAG = "HttpResponseBodyParser";
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MSG = "errorMsg";
    /**
     * Buffer size handed to MultipartStream: 160 * 1024 = 163840 bytes.
     */
    private static final int BUFFER_SIZE = 160 * 1024;
    private static final String SPLIT = ":";
    private static final String SEMICOLON_PUNCTUATION = ";";
    private static final int INVALID_INDEX = -1;

    /**
     * check whether the search string occurs in the given string
     *
     * @param str       string come from http contentType
     * @param searchStr search string
     * @return true if searchStr occurs in str
     */
    private boolean contains(CharSequence str, CharSequence searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        return indexOf(str, searchStr, 0) >= 0;
    }

    private String getBoundary(Response response) {
        String contentType = response.header("content-type");
        return getHeaderParameter(contentType, "boundary");
    }

    private String getHeaderParameter(String source, String parameter) {
        if (source == null || parameter == null) {
            return "";
        }

        // Example: for multipart/mixed; boundary="abc" the split yields the segment
        // boundary="abc", the substring skips the name plus one character for the equals sign, and
        // the regex strips one leading and one trailing quote, leaving abc.
        String[] headerParameterLabels = source.split(SEMICOLON_PUNCTUATION);
        for (String headerParameterLabel : headerParameterLabels) {
            String headerParameter = headerParameterLabel.trim();
            // The first segment that starts with the parameter name wins; if no segment matches,
            // the result is an empty string, as it is for a null header.
            if (headerParameter.startsWith(parameter)) {
                return headerParameter.substring(parameter.length() + 1).replaceAll("(^\")|(\"$)", "").trim();
            }
        }
        return "";
    }

    /**
     * Returns the instance held by InstanceHolder; the JVM initializes that class only on first
     * use, so the parser is created lazily and exactly once.
     */
    public static HttpResponseBodyParser getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String getMultipartHeaderValue(Map<String, String> headers, String headerName) {
        // Lowercases the name to match the keys stored by getPartHeaders, which makes the lookup
        // case-insensitive.
        return headers.get(headerName.toLowerCase(Locale.ENGLISH));
    }

    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Reads the current part's body up to the next boundary into memory, so the whole part is
        // held as one byte array.
        multipartStream.readBodyData(data);
        return data.toByteArray();
    }

    private Map<String, String> getPartHeaders(MultipartStream multipartStream) throws IOException {
        // readHeaders consumes the part's header block, so this must run before the body is read
        // or discarded.
        String headers = multipartStream.readHeaders();
        LineIterator lineIterator = new LineIterator(new StringReader(headers));
        Map<String, String> headerMap = new HashMap<>(16);
        try {
            while (lineIterator.hasNext()) {
                String header = lineIterator.next().trim();
                // Blank lines and lines without a colon are skipped; the split is at the first
                // colon, so Content-Type: a:b gives key content-type and value a:b, and a repeated
                // header keeps its last value.
                if (!isBlank(header) && header.contains(SPLIT)) {
                    int index = header.indexOf(SPLIT);
                    String key = header.substring(0, index).trim();
                    String value = header.substring(index + 1).trim();
                    headerMap.put(key.toLowerCase(Locale.ENGLISH), value);
                }
            }
        } finally {
            lineIterator.close();
        }
        return headerMap;
    }

    private String handleJsonData(String jsonDataStr) throws JSONException {
        if (TextUtils.isEmpty(jsonDataStr)) {
            return "";
        }
        // Text that is not a valid JSON object throws JSONException here, which getBody treats as
        // the end of parsing.
        JSONObject jsonData = new JSONObject(jsonDataStr);
        // get error code
        if (jsonData.has(ERROR_CODE)) {
            // getInt throws JSONException if errorCode cannot be read as an int; a non-zero code
            // is only logged and never turned into a failure.
            int errorCode = jsonData.getInt(ERROR_CODE);
            AuthenticationLog.d(TAG, "error code : " + errorCode);
            if (errorCode != 0) {
                AuthenticationLog.d(TAG, "has error : " + jsonData);
            }
        } else {
            AuthenticationLog.e(TAG, "handleJsonData, no errorCode");
        }
        // Returns the re-serialized object rather than the raw part text.
        return jsonData.toString();
    }

    private String handlePart(MultipartStream multipartStream) throws IOException, JSONException {
        String bodyString = null;
        AuthenticationLog.d(TAG, "handlePart");
        Map<String, String> headers = getPartHeaders(multipartStream);
        AuthenticationLog.d(TAG, "headers: " + headers.toString());
        // Empty headers and non-JSON parts discard the part body and return an empty string.
        if (headers.isEmpty()) {
            AuthenticationLog.w(TAG, "headers is null or empty");
            multipartStream.discardBodyData();
            return "";
        } else if (isPartJson(headers)) {
            try {
                byte[] data = getPartBytes(multipartStream);
                // On an encoding failure bodyString stays null and handleJsonData returns
                // an empty string; a read failure is rethrown.
                bodyString = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                AuthenticationLog.d(TAG, "handlePart error,UnsupportedEncodingException");
            } catch (IOException ex) {
                AuthenticationLog.d(TAG, "handlePart io error");
                throw ex;
            }
            return handleJsonData(bodyString);
        } else {
            AuthenticationLog.e(TAG, "unknown part,not json part");
            multipartStream.discardBodyData();
            return "";
        }
    }

    /**
     * returns the index within 'source' of the first occurrence of the specified 'search', searching
     * forward starting at the specified index.
     *
     * @param source    source
     * @param searchStr search string
     * @param fromIndex from index
     * @return position
     */
    private int indexOf(CharSequence source, CharSequence searchStr, int fromIndex) {
        if (source == null || searchStr == null) {
            return INVALID_INDEX;
        }
        return source.toString().indexOf(searchStr.toString(), fromIndex);
    }

    private boolean isBlank(CharSequence str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean isPartJson(Map<String, String> headers) {
        String contentType = getMultipartHeaderValue(headers, "content-type");
        AuthenticationLog.d(TAG, "contentType=" + contentType);
        // This is a substring match, so application/json; charset=UTF-8 also counts; a part with
        // no content-type header gives null here and is treated as non-JSON.
        return contains(contentType, "application/json");
    }

    public String getBody(String boundary, ResponseBody responseBody) throws IOException {
        if (TextUtils.isEmpty(boundary) || responseBody == null) {
            AuthenticationLog.w(TAG, "boundary or responseBody is null");
            return "";
        }
        MultipartStream multipartStream = new MultipartStream(responseBody.byteStream(), boundary.getBytes(StandardCharsets.UTF_8),
                BUFFER_SIZE, null);
        // skipPreamble moves past any text before the first boundary and returns false when no
        // boundary is found, in which case the loop never runs and an empty string is returned.
        boolean hasMorePart = multipartStream.skipPreamble();
        String bodyString = "";
        while (hasMorePart) {
            try {
                // Each pass overwrites bodyString, so a later non-JSON part replaces an earlier
                // JSON result with an empty string; readBoundary then reports whether another part
                // follows.
                bodyString = handlePart(multipartStream);
                hasMorePart = multipartStream.readBoundary();
            } catch (JSONException | StreamResetException e) {
                AuthenticationLog.e(TAG, "streamResetException or json exception");
                break;
            }
        }
        return bodyString;
    }

    /**
     * parse a multipart response
     *
     * @param response response which might be multipart form
     * @return json content of the last part, or empty string
     * @throws IOException if reading the response body fails
     */
    public String parseResponse(Response response) throws IOException {
        AuthenticationLog.d(TAG, "futureAccessThread parseResponse");
        if (response == null) {
            return "";
        }
        String boundary = getBoundary(response);
        if (TextUtils.isEmpty(boundary)) {
            AuthenticationLog.d(TAG, "return empty string");
            return "";
        }
        if (response.body() == null) {
            AuthenticationLog.e(TAG, "response body is null");
            return "";
        }
        return getBody(boundary, response.body());
    }

    /**
     * Lazy-holder singleton: INSTANCE is built when getInstance first touches this class, and JVM
     * class initialization keeps it to a single object.
     */
    public static final class InstanceHolder {
        private static final HttpResponseBodyParser INSTANCE = new HttpResponseBodyParser();

        private InstanceHolder() {
        }
    }
}
