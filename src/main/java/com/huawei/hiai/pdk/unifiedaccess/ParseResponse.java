/*
 * Parses a multipart HTTP response from the platform into a JSON result string or into audio
 * handed to a callback. parseResponse reads the boundary from the Content-Type header and streams
 * the body through MultipartStream. For each part it reads the headers into a map with lowercase
 * keys, reads the body bytes, and dispatches by content type: JSON parts go to handleJsonData,
 * audio/mp3 parts go to handleAudioData, and any others are only logged. The returned string comes
 * from the last part processed. parseAuthTokenFromResponse calls parseResponse without a callback
 * and turns the JSON into an AuthTokenInfo with an absolute expiry time.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.unifiedaccess.AuthTokenInfo;
import com.huawei.hiai.cloudpdk.unifiedaccess.IAccessCallback;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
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
 * HiAi平台解析响应体工具类，解析出boundary
 */
public class ParseResponse {
    private static final String TAG = "ParseResponse";

    private static final int SECONDS_TO_MILLISECONDS = 1000;

    /**
     * 10240 * 16 = 163,840 bytes, used as the read buffer size of MultipartStream.
     */
    private static final int BUFFER_SIZE = 10240 * 16;

    /**
     * InstanceHolder
     * getInstance Holder
     */
    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call; class initialization makes this a one-time step.
         */
        private static final ParseResponse INSTANCE = new ParseResponse();

        private InstanceHolder() {
            // constructor for safe
        }
    }

    /**
     * 获取单实例获取类对象
     *
     * @return 单实例类对象
     */
    public static ParseResponse getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 判断String是否包含子String
     *
     * @param sequence 源
     * @param searchSeq 目标
     * @return 返回是否包含
     */
    private boolean contains(CharSequence sequence, CharSequence searchSeq) {
        // Returns false when either side is null, without searching.
        return sequence != null && searchSeq != null && this.indexOf(sequence, searchSeq, 0) >= 0;
    }

    /**
     * 获取boudary
     *
     * @param response 响应体
     * @return boundary
     */
    private String getBoundary(Response response) {
        // OkHttp looks header names up case-insensitively; a missing header gives null, which
        // getHeaderParameter turns into "".
        String contentType = response.header("content-type");
        return this.getHeaderParameter(contentType, "boundary");
    }

    /**
     * 获取header中子串函数
     *
     * @param header 长串
     * @param parameter 子串
     * @return 子串
     */
    private String getHeaderParameter(String header, String parameter) {
        if (header == null || parameter == null) {
            return "";
        }

        // Example: "multipart/mixed; boundary=\"abc\"" splits into "multipart/mixed" and "
        // boundary=\"abc\"". The second part, once trimmed, starts with "boundary", so the
        // substring skips the name plus '=' to give "\"abc\"", and the regex strips the outer
        // quotes to leave abc.
        String[] parts = header.split(";");
        String[] partArray = parts;
        int partCount = parts.length;

        for (int index = 0; index < partCount; ++index) {
            String part = partArray[index];
            String trim = part.trim();
            if (trim.startsWith(parameter)) {
                return trim.substring(parameter.length() + 1).replaceAll("(^\")|(\"$)", "").trim();
            }
        }

        return "";
    }

    /**
     * getMultipartHeaderValue
     *
     * @param headers source
     * @param key source
     * @return String
     */
    private String getMultipartHeaderValue(Map<String, String> headers, String key) {
        // getPartHeaders stores keys in lowercase, so lowercasing the key here makes the lookup
        // case-insensitive.
        return headers.get(key.toLowerCase(Locale.ENGLISH));
    }

    /**
     * 获取byte数据
     *
     * @param multipartStream MultipartStream
     * @return 返回byte数据
     * @throws IOException 异常
     */
    private byte[] getPartBytes(MultipartStream multipartStream) throws IOException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        // The whole part body is read into memory before it is dispatched.
        multipartStream.readBodyData(bs);
        return bs.toByteArray();
    }

    /**
     * 获取特殊消息头
     *
     * @param multipartStream MultipartStream
     * @param requestType source
     * @return 返回MAP
     * @throws IOException 异常
     */
    private Map<String, String> getPartHeaders(MultipartStream multipartStream, String requestType) throws IOException {
        // Each "Key: value" line is split at its first colon. For example, "Content-Type:
        // application/json; charset=UTF-8" gives the key "content-type" and the value
        // "application/json; charset=UTF-8". Lines without a colon are ignored, and for a repeated
        // key the last value wins.
        String headers = multipartStream.readHeaders();
        LineIterator lineIterator = new LineIterator(new StringReader(headers));
        Map<String, String> multipartHeaders = new HashMap<>(1);

        try {
            while (lineIterator.hasNext()) {
                String line = lineIterator.next().trim();
                if (!isBlank(line) && line.contains(":")) {
                    // Splitting at the first colon keeps any colons inside the value.
                    int colonOffset = line.indexOf(":");
                    String key = line.substring(0, colonOffset).trim();
                    String value = line.substring(colonOffset + 1).trim();
                    multipartHeaders.put(key.toLowerCase(Locale.ENGLISH), value);
                }
            }
        } finally {
            try {
                lineIterator.close();
            } catch (IOException e) {
                HiAILog.e(TAG, "lineIterator close Exception");
            }
        }

        return multipartHeaders;
    }

    /**
     * handlePart
     *
     * @param multipartStream MultipartStream
     * @param requestType requestType
     * @param iAccessCallback iAccessCallback
     * @return String
     * @throws IOException IOException
     * @throws JSONException JSONException
     */
    private String handlePart(MultipartStream multipartStream, String requestType, IAccessCallback iAccessCallback)
            throws IOException, JSONException {
        String result = "";
        HiAILog.d(TAG, "handlePart");
        Map<String, String> headers = this.getPartHeaders(multipartStream, requestType);
        HiAILog.d(TAG, "headers: " + headers.toString());
        // When a part has no headers its body is discarded, so the next readBoundary starts at
        // the following boundary.
        if (headers.isEmpty()) {
            HiAILog.w(TAG, "headers is null or empty");
            multipartStream.discardBodyData();
            return result;
        } else {
            // Part Start Timestamp
            long start = System.currentTimeMillis();
            // If the read fails, the IOException is passed on to the caller.
            byte[] data = new byte[0];

            try {
                data = this.getPartBytes(multipartStream);
            } catch (IOException e) {
                HiAILog.d(TAG, "handlePart io error");
                throw e;
            }

            String jsonString;
            // JSON is checked before audio, so a content type that matches both is treated as
            // JSON.
            if (this.isPartJson(headers)) {
                jsonString = null;

                try {
                    jsonString = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    HiAILog.d(TAG, "handlePart error");
                }

                // The body is decoded as UTF-8 before it is parsed.
                result = this.handleJsonData(jsonString, requestType, iAccessCallback);
            } else if (this.isPartAudio(headers)) {
                result = this.handleAudioData(data, requestType, iAccessCallback);
            } else {
                // The body has already been consumed, so the stream is positioned for the next
                // boundary and result stays "".
                HiAILog.e(TAG, "unknown part.");
            }

            return result;
        }
    }

    /**
     * 查找有无子串
     *
     * @param sequence 源
     * @param searchSeq 源
     * @param startPos 源
     * @return 返回是否存在
     */
    private int indexOf(CharSequence sequence, CharSequence searchSeq, int startPos) {
        return sequence != null && searchSeq != null ? sequence.toString().indexOf(searchSeq.toString(), startPos) : -1;
    }

    /**
     * 判断是否空
     *
     * @param cs CharSequence
     * @return boolean
     */
    private boolean isBlank(CharSequence cs) {
        // Examples: null, "" and "  " are blank; " a" is not.
        if (cs == null) {
            return true;
        } else {
            int strLen = cs.length();
            if (cs.length() == 0) {
                return true;
            } else {
                for (int i = 0; i < strLen; ++i) {
                    if (!Character.isWhitespace(cs.charAt(i))) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    private boolean isPartAudio(Map<String, String> headers) {
        String contentType = this.getMultipartHeaderValue(headers, "content-type");
        // This is a substring match, so "audio/mp3; rate=x" also counts as audio.
        return this.contains(contentType, "audio/mp3");
    }

    private boolean isPartJson(Map<String, String> headers) {
        String contentType = this.getMultipartHeaderValue(headers, "content-type");
        HiAILog.d(TAG, "contentType=" + contentType);
        return this.contains(contentType, "application/json");
    }

    /**
     * 解析鉴权结果
     *
     * @param response 响应
     * @param requestType 请求类型
     * @return 鉴权结果
     */
    public Optional<AuthTokenInfo> parseAuthTokenFromResponse(Response response, String requestType) {
        HiAILog.i(TAG, "parseAuthTokenFromResponse");

        // With no callback, handleJsonData returns the JSON text instead of passing it on, which
        // is what the parse below needs.
        String info = this.parseResponse(response, requestType, (IAccessCallback) null);
        try {
            // An empty info string, for example when there was no boundary, throws JSONException
            // here and leads to an empty Optional.
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.getInt("errorCode") == 0) {
                HiAILog.i(TAG, "get token success");
                AuthTokenInfo authTokenInfo = new AuthTokenInfo();
                // expireTime is in seconds: 3600 becomes 3,600,000 ms added to the current time.
                // Casting to long before multiplying avoids int overflow for large values.
                authTokenInfo.setExpiredTime((long)jsonObject.getInt("expireTime") * 1000L + System.currentTimeMillis());
                authTokenInfo.setToken(jsonObject.getString("accessToken"));
                return Optional.of(authTokenInfo);
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "JSONException in token response");
        }
        // Also reached when errorCode is non-zero.
        return Optional.empty();
    }

    /**
     * 解析response
     *
     * @param response 响应体
     * @param requestType 请求类型
     * @param iAccessCallback 回调
     * @return 解析结果
     */
    public String parseResponse(Response response, String requestType, IAccessCallback iAccessCallback) {
        // Parse metadata part.
        HiAILog.d(TAG, "futureAccessThread parseResponse");
        if (response == null) {
            return "";
        }

        String result = "";
        // getBoundary returns "" on failure, which the emptiness check below catches.
        String boundary = getBoundary(response);
        // getBoundary returns "" when it fails, never null.
        if (!TextUtils.isEmpty(boundary)) {
            MultipartStream multipartStream = new MultipartStream(response.body().byteStream(),
                    boundary.getBytes(StandardCharsets.UTF_8), BUFFER_SIZE, null);
            try {
                // Read preamble content without boundary delimiter
                boolean nextPart = multipartStream.skipPreamble();
                while (nextPart) {
                    // Each part overwrites result, so a JSON part followed by an audio part ends
                    // with "".
                    result = handlePart(multipartStream, requestType, iAccessCallback);
                    // Reset boolean nextPart for loop.
                    nextPart = multipartStream.readBoundary();
                }
            } catch (StreamResetException | JSONException e) {
                // Any exception stops parsing; the result from parts handled before it is still
                // returned.
                HiAILog.e(TAG, "streamResetException or json exception");
            } catch (IOException e) {
                HiAILog.e(TAG, "IOException");
            }
            return result;
        }
        HiAILog.d(TAG, "return empty string");
        return "";
    }

    private String handleAudioData(byte[] audioData, String requestType, IAccessCallback iAccessCallback) {
        // The audio bytes are handed over only through the callback; the return value is always
        // "".
        if (iAccessCallback != null) {
            iAccessCallback.onResult(new ByteArrayInputStream(audioData));
        } else {
            HiAILog.e(TAG, "call back is null");
        }
        return "";
    }

    private String handleJsonData(String jsonString, String requestType, IAccessCallback iAccessCallback)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        // Responses whose requestType contains "ids" may carry either errorCode/errorMsg or
        // retCode/description.
        if (requestType.contains("ids")) {
            int errorCode = 0;
            // optString returns "" for a missing key, so a body without errorCode takes the
            // retCode branch.
            if (!TextUtils.isEmpty(jsonObject.optString("errorCode"))) {
                errorCode = jsonObject.getInt("errorCode");
                HiAILog.d(TAG, "error code : " + errorCode);
                // ids 如果错了 正常走 errorCode，errorMsg 回调
                if (iAccessCallback != null) {
                    // With a callback, the code and message are sent first and then the raw JSON;
                    // the caller then gets "".
                    iAccessCallback.onResultCode(jsonObject.getInt("errorCode"), jsonObject.getString("errorMsg"));
                    iAccessCallback.onResult(jsonString);
                    return "";
                }

                // Without a callback, only a zero errorCode returns the JSON; a non-zero code
                // returns "".
                if (iAccessCallback == null && errorCode == 0) {
                    return jsonObject.toString();
                }
                return "";
            } else {
                // ids 正常走retCode，description回调
                errorCode = jsonObject.getInt("retCode");
                if (iAccessCallback != null) {
                    iAccessCallback.onResultCode(jsonObject.getInt("retCode"), jsonObject.getString("description"));
                    iAccessCallback.onResult(jsonString);
                    return "";
                }
            }

            if (iAccessCallback == null && errorCode == 0) {
                return jsonObject.toString();
            }

            HiAILog.e(TAG, "json result error");
            // In the retCode path without a callback, a non-zero code still returns the JSON
            // (after logging), unlike the errorCode path, which returns "".
            return jsonObject.toString();

        } else {
            // Outside the ids case errorCode is required; if it is missing, getInt throws
            // JSONException.
            int errorCode = jsonObject.getInt("errorCode");
            HiAILog.d(TAG, "error code : " + errorCode);
            if (iAccessCallback != null) {
                // 正常走errorCode，errorMsg回调
                iAccessCallback.onResultCode(jsonObject.getInt("errorCode"), jsonObject.getString("errorMsg"));
                iAccessCallback.onResult(jsonString);
                return "";
            }

            // Without a callback, a zero errorCode returns the re-serialized JSON and any other
            // code returns "".
            if (iAccessCallback == null && errorCode == 0) {
                return jsonObject.toString();
            }
            return "";
        }
    }
}
