/*
 * Turns an HTTP response whose Content-Type carries a multipart boundary into an
 * AsMultipartStream, then takes parts from it in a fixed order. getMultiStream finds the boundary
 * and wraps the response body. getResultPart uses skipPreamble, so it runs first, and reads a part
 * named json or metadata as a String. getIputStream then uses readBoundary for the next part and
 * returns a stream only if that part is named audio. Both pick parts through isNeedPart, which
 * parses the part's header lines into a small lower-cased map and reads the name parameter of
 * content-disposition. A missing boundary, an unmatched part name or an IOException gives null
 * instead of a thrown error.
 */
package com.huawei.kit.tts.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import okhttp3.Response;

import org.apache.commons.io.LineIterator;

/**
 * Parses multipart responses into their result and audio parts.
 */
public class AsResponseUtils {
    /**
     * Initial capacity of the header map and also its cap. getPartHeaders breaks only once the
     * size exceeds 6, so up to 7 headers can be kept.
     */
    private static final int AUTH_HEAD_MAP_MAX_SIZE = 6;

    private static final String NAME_RESULT_OLD = "json";

    private static final String NAME_RESULT_NEW = "metadata";

    private static final String NAME_AUDIO = "audio";

    private static final String RESPONSE_HEAD_CONTENT_DISPOSITION = "content-disposition";

    private static final String RESPONSE_HEAD_CONTENT_TYPE = "content-type";

    private static final String RESPONSE_HEAD_BOUNDARY = "boundary";

    private static final String RESPONSE_FORM_NAME_KEY = "name";

    private static final String RESPONSE_HEAD_SPLIT_COLON = ":";

    private static final String RESPONSE_HEAD_SPLIT_SEMICOLON = ";";

    /**
     * Removes one leading and one trailing double quote: "\"abc\"" becomes abc, while quotes
     * inside the value stay.
     */
    private static final String SPECIAL_HEADER_CHARS = "(^\")|(\"$)";

    private static final int RESPONSE_MULTIPART_BUFFER_SIZE = 1024;

    private static final String TAG = "AsResponseUtils";

    /**
     * True only when the name parameter equals resultName exactly, including case; getIputStream
     * uses it to accept just the audio part.
     */
    private static boolean isNeedPart(String resultPart, String resultName) {
        TLog.i(TAG, "isNeedPart");
        Map<String, String> partHeaderMap = getPartHeaders(resultPart);
        String contentDisposition = partHeaderMap.get(RESPONSE_HEAD_CONTENT_DISPOSITION);
        if (contentDisposition == null || TextUtils.isEmpty(contentDisposition)) {
            TLog.e(TAG, "contentDisposition null");
            return false;
        }
        Optional<String> partName = getFormDataNameFromHeaders(contentDisposition);
        if (!partName.isPresent()) {
            return false;
        }
        return partName.get().equals(resultName);
    }

    /**
     * Same parsing as the two-argument form, but accepts either name, so the result part may be
     * called json or metadata.
     */
    private static boolean isNeedPart(String resultPart, String resultName, String resultNameNew) {
        TLog.i(TAG, "isNeedPart");
        Map<String, String> partHeaderMap = getPartHeaders(resultPart);
        String contentDisposition = partHeaderMap.get(RESPONSE_HEAD_CONTENT_DISPOSITION);
        if (contentDisposition == null || TextUtils.isEmpty(contentDisposition)) {
            TLog.e(TAG, "contentDisposition null");
            return false;
        }
        Optional<String> partName = getFormDataNameFromHeaders(contentDisposition);
        if (!partName.isPresent()) {
            return false;
        }
        return partName.get().equals(resultName) || partName.get().equals(resultNameNew);
    }

    /**
     * OkHttp matches header names without regard to case, but the boundary parameter itself must
     * be lower case.
     */
    private static Optional<String> getBoundary(Response response) {
        TLog.d(TAG, "getBoundary");
        String contentType = response.header(RESPONSE_HEAD_CONTENT_TYPE);
        if (contentType == null || TextUtils.isEmpty(contentType)) {
            return Optional.empty();
        }
        String boundary = null;
        String[] elements = contentType.split(RESPONSE_HEAD_SPLIT_SEMICOLON);
        int count = elements.length;
        for (int i = 0; i < count; i++) {
            String element = elements[i].trim();
            // The length test guarantees that substring(9) has nine characters to drop, which
            // covers "boundary=". For example, multipart/form-data; boundary="abc123" yields the
            // element boundary="abc123", then "abc123" with quotes, then abc123.
            if (element.startsWith(RESPONSE_HEAD_BOUNDARY) && element.length() > 8) {
                boundary = element.substring(9);
                boundary = boundary.replaceAll(SPECIAL_HEADER_CHARS, "").trim();
                break;
            }
        }
        // A value such as boundary="" is empty once the quotes are stripped, so it counts as no
        // boundary.
        if (boundary == null || TextUtils.isEmpty(boundary)) {
            return Optional.empty();
        }
        return Optional.of(boundary);
    }

    /**
     * Same scheme as getBoundary, with "name=" taking five characters: form-data; name="audio"
     * gives audio. A filename parameter does not start with name, so it is never taken.
     */
    private static Optional<String> getFormDataNameFromHeaders(String contentDisposition) {
        String name = null;
        String[] headers = contentDisposition.split(RESPONSE_HEAD_SPLIT_SEMICOLON);
        int numberOfPart = headers.length;
        for (int partNum = 0; partNum < numberOfPart; partNum++) {
            String header = headers[partNum].trim();
            TLog.i(TAG, "partName:" + header);
            if (header.startsWith(RESPONSE_FORM_NAME_KEY) && header.length() > 4) {
                name = header.substring(5);
                name = name.replaceAll(SPECIAL_HEADER_CHARS, "").trim();
                break;
            }
        }
        if (name == null || TextUtils.isEmpty(name)) {
            return Optional.empty();
        }
        return Optional.of(name);
    }

    /**
     * getIputStream
     *
     * @param multipartStream AsMultipartStream
     * @return InputStream
     */
    public static InputStream getIputStream(AsMultipartStream multipartStream) {
        TLog.i(TAG, "getIputStream");
        try {
            // Nothing is returned unless a boundary is read and the very next part is audio; a
            // later audio part is not searched for.
            if (multipartStream.readBoundary()) {
                String resultPart = multipartStream.readHeaders();
                if (isNeedPart(resultPart, NAME_AUDIO)) {
                    TLog.sd(TAG, "auth part head info:" + resultPart);
                    return multipartStream.newInputStream();
                }
            }
        } catch (IOException exception) {
            TLog.e(TAG, "getIputStream IOException");
        }
        return null;
    }

    /**
     * get AsMultipartStream
     *
     * @param response Response
     * @return AsMultipartStream
     */
    public static AsMultipartStream getMultiStream(Response response) {
        TLog.i(TAG, "AsMultipartStream");
        Optional<String> boundary = getBoundary(response);
        if (!boundary.isPresent()) {
            TLog.e(TAG, "parseAccessAuthResponse no boundary");
            return null;
        }
        // The stream reads the live response body, so the response must stay open until the parts
        // have been read.
        return new AsMultipartStream(response.body().byteStream(),
                boundary.get().getBytes(StandardCharsets.UTF_8),
                RESPONSE_MULTIPART_BUFFER_SIZE);
    }

    /**
     * Each line is split at its first colon only, so a value may itself contain colons. Lines
     * without a colon are skipped. A repeated header overwrites the earlier one, and keys are
     * lower-cased with Locale.ENGLISH so that Content-Disposition matches the constant.
     */
    private static Map<String, String> getPartHeaders(String headerPart) {
        LineIterator iterator = new LineIterator(new StringReader(headerPart));
        Map<String, String> headers = new HashMap<String, String>(AUTH_HEAD_MAP_MAX_SIZE);
        while (iterator.hasNext()) {
            String line = iterator.next().trim();
            if (isBlank(line) || !line.contains(RESPONSE_HEAD_SPLIT_COLON)) {
                continue;
            }
            int colonIndex = line.indexOf(RESPONSE_HEAD_SPLIT_COLON);
            String keyPart = line.substring(0, colonIndex);
            String valuePart;
            valuePart = line.substring(colonIndex + 1);
            String key = keyPart.trim();
            String value = valuePart.trim();
            headers.put(key.toLowerCase(Locale.ENGLISH), value);
            if (headers.size() > AUTH_HEAD_MAP_MAX_SIZE) {
                break;
            }
        }
        return headers;
    }

    /**
     * getResultPart
     *
     * @param multipartStream AsMultipartStream
     * @return result String
     */
    public static String getResultPart(AsMultipartStream multipartStream) {
        TLog.i(TAG, "getResultPart");
        String result = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // If the preamble cannot be skipped, no headers are read and null is returned.
            if (!multipartStream.skipPreamble()) {
                return null;
            }
            String resultPart = multipartStream.readHeaders();
            if (!isNeedPart(resultPart, NAME_RESULT_OLD, NAME_RESULT_NEW)) {
                return null;
            }
            TLog.d(TAG, "result part head info:" + resultPart);
            byteArrayOutputStream = new ByteArrayOutputStream();
            multipartStream.readBodyData(byteArrayOutputStream);
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            result = new String(byteArrayOutputStream.toByteArray());
            return result;
        } catch (IOException exception) {
            TLog.e(TAG, "getResultPart IOException");
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    byteArrayOutputStream = null;
                    TLog.e(TAG, "getResultPart close IOException");
                }
            }
        }
        return null;
    }

    /**
     * True for null, for empty text and for text made only of Character.isWhitespace characters.
     * Lines reaching it are already trimmed, so in practice only empty lines count as blank.
     */
    private static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        int strLen = cs.length();
        if (cs.length() == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
