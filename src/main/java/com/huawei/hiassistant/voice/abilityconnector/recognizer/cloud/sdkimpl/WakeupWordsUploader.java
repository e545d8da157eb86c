/*
 * Uploads a JSON array of sound entries through a StreamRequestBody on the shared thread pool.
 * Entries whose "encode" is "opus" have their Base64 "sound" field re-encoded as Opus in 640-byte
 * slices. The whole array is then serialised to UTF-8 and fed to the body in 64-byte chunks. The
 * body is closed once sending ends, once the wait for pending data times out, or when the JSON
 * cannot be parsed.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WakeupWordsUploader {
    private static final int DEFAULT_MAX_CAPACITY = 64;
    private static final long DEFAULT_TIMEOUT = 10000;
    private static final String TAG = "UploadWakeupWords";

    public static void upload(StreamRequestBody body, String payload, SdkFactory sdkFactory) {
        if (body == null) {
            return;
        }
        // An empty payload returns without scheduling anything, and the body is left open.
        if (!TextUtils.isEmpty(payload)) {
            IassistantThreadPool.getInstance().execute(() -> {
                uploadInternal(body, payload, sdkFactory);
            });
        }
    }

    private static void uploadWords(StreamRequestBody body, String payload, SdkFactory sdkFactory) {
        Optional<JSONArray> encoded = encodeSoundFields(payload, sdkFactory);
        encoded.ifPresent(jsonArray -> {
            sendJsonArray(body, jsonArray);
        });
        // A parse failure closes the body here, since sendChunks, which otherwise closes it, is
        // never reached.
        if (!encoded.isPresent()) {
            body.close();
        }
    }

    private static void sendJsonArray(StreamRequestBody body, JSONArray jsonArray) {
        sendChunks(body, jsonArray);
    }

    private static void sendChunks(StreamRequestBody body, JSONArray jsonArray) {
        try {
            byte[] jsonBytes = jsonArray.toString().getBytes(StandardCharsets.UTF_8);
            int totalLength = jsonBytes.length;
            // Example: 150 bytes go out as chunks of 64, 64 and 22.
            for (int offset = 0; offset < totalLength; offset += DEFAULT_MAX_CAPACITY) {
                if (totalLength < offset + DEFAULT_MAX_CAPACITY) {
                    body.addChunk(Arrays.copyOfRange(jsonBytes, offset, totalLength));
                } else {
                    body.addChunk(Arrays.copyOfRange(jsonBytes, offset, offset + DEFAULT_MAX_CAPACITY));
                }
            }
            // Polls hasPendingData without pausing for at most DEFAULT_TIMEOUT milliseconds,
            // stopping early once the body reports nothing pending.
            long deadline = System.currentTimeMillis() + DEFAULT_TIMEOUT;
            boolean hasPending;
            do {
                hasPending = body.hasPendingData();
            } while (System.currentTimeMillis() < deadline && hasPending);
        } finally {
            // Placed in finally, so the body is closed even if adding a chunk throws.
            body.close();
        }
    }

    private static Optional<JSONArray> encodeSoundFields(String payload, SdkFactory sdkFactory) {
        try {
            JSONArray soundsArray = new JSONArray(payload);
            JSONArray result = new JSONArray();
            int size = soundsArray.length();
            for (int i = 0; i < size; i++) {
                // org.json throws JSONException for an element that is not an object, which fails
                // the whole payload.
                JSONObject obj = soundsArray.getJSONObject(i);
                if (obj != null) {
                    if (sdkFactory != null && "opus".equals(obj.optString("encode"))) {
                        obj.put("sound", encodeOpusSound(sdkFactory, obj.optString("sound")));
                    }
                    // Every object entry is kept, encoded or not, in its original order.
                    result.put(obj);
                }
            }
            return Optional.of(result);
        } catch (JSONException e) {
            KitLog.error(TAG, "JSONException");
            return Optional.empty();
        }
    }

    private static String encodeOpusSound(SdkFactory sdkFactory, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            KitLog.warn(TAG, "filePath is empty");
            return "";
        } else if (sdkFactory == null) {
            return "";
        } else {
            // The argument is decoded as Base64; invalid input makes the decoder throw
            // IllegalArgumentException, which nothing here catches.
            byte[] inputBytes = Base64.getDecoder().decode(filePath);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] resultBytes;
            int totalLength = inputBytes.length;
            // Example: 1500 decoded bytes are encoded as slices of 640, 640 and 220 bytes, and the
            // outputs are concatenated.
            for (int offset = 0; offset < totalLength; offset += 640) {
                if (totalLength < offset + 640) {
                    resultBytes = sdkFactory.encodeOpus(Arrays.copyOfRange(inputBytes, offset, totalLength));
                } else {
                    resultBytes = sdkFactory.encodeOpus(Arrays.copyOfRange(inputBytes, offset, offset + 640));
                }
                // A slice the encoder rejects is left out rather than ending the loop.
                if (resultBytes != null) {
                    outputStream.write(resultBytes, 0, resultBytes.length);
                }
            }
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        }
    }

    private static void uploadInternal(StreamRequestBody body, String payload, SdkFactory sdkFactory) {
        uploadWords(body, payload, sdkFactory);
    }
}
