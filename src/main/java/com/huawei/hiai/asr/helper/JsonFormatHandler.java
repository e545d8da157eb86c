/*
 * Turns cloud recognition JSON into an Android Bundle. parseCloudJson first turns the raw string
 * into a CloudJsonResult. formatBundle then runs toRecognizeResult, which maps each directive
 * payload to a result item through buildResult and works out the finished flag. Finally toBundle
 * serializes the result under a key chosen by the result type. The handler is a lazily created
 * singleton with no state besides the instance itself. buildResult does, however, edit each
 * directive's payload JsonObject in place.
 */
package com.huawei.hiai.asr.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.util.GsonUtil;
import com.huawei.hiai.asr.bean.CloudJsonResult;
import com.huawei.hiai.asr.bean.Directives;
import com.huawei.hiai.asr.bean.RecognizeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * handle json;
 */
public class JsonFormatHandler {
    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, a thread could
     * see a reference to an object whose construction had not finished.
     */
    private static volatile JsonFormatHandler instance;

    private static final Object LOCK = new Object();

    private JsonFormatHandler() {
    }

    /**
     * getInstance
     *
     * @return JsonFormatHandler
     */
    public static JsonFormatHandler getInstance() {
        // The first null check avoids taking the lock on every call. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new JsonFormatHandler();
                }
            }
        }
        return instance;
    }

    /**
     * trans cloudJsonResult into bundle
     *
     * @param cloudJsonResult cloudJsonResult
     * @param resultType      decide results_recognition or results_partial
     * @param sourceType      cloud or device recognition
     * @return bundle
     */
    public Bundle formatBundle(CloudJsonResult cloudJsonResult, String resultType, int sourceType) {
        RecognizeResult recognizeResult = toRecognizeResult(cloudJsonResult, sourceType);
        return toBundle(recognizeResult, resultType, sourceType);
    }

    /**
     * tranform RecognizeResult to bundle
     *
     * @param recognizeResult recognizeResult
     * @param resultType      recognize result type
     * @param sourceType      0 serializes only exposed fields
     * @return Bundle
     */
    public Bundle toBundle(RecognizeResult recognizeResult, String resultType, int sourceType) {
        // A null result gives an empty Bundle, not null, so callers can always read keys from the
        // return value.
        Bundle bundle = new Bundle();
        if (recognizeResult == null) {
            AsrLog.w("JsonFormatHandler", "cloudJsonResult params is null");
            return bundle;
        }
        Gson gson;
        // Source type 0 uses a fresh Gson that writes only @Expose fields. Any other source type
        // uses the shared Gson from GsonUtil.
        if (sourceType == 0) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        } else {
            gson = GsonUtil.getGson();
        }
        // "final" stores the JSON under results_recognition and "partial" stores it under
        // results_partial. Any other type, including null, leaves the Bundle empty.
        if ("final".equals(resultType)) {
            bundle.putString("results_recognition", gson.toJson(recognizeResult));
        } else if ("partial".equals(resultType)) {
            bundle.putString("results_partial", gson.toJson(recognizeResult));
        } else {
            AsrLog.d("JsonFormatHandler", "the json data does not contain the result type");
        }
        return bundle;
    }

    /**
     * transform cloudJsonResult to RecognizeResult
     *
     * @param cloudJsonResult cloudJsonResult
     */
    public RecognizeResult toRecognizeResult(CloudJsonResult cloudJsonResult, int sourceType) {
        // Bad input still returns an object. On the early returns the result list and result type
        // are unset and finished is false.
        RecognizeResult recognizeResult = new RecognizeResult();
        if (cloudJsonResult == null || cloudJsonResult.getAsrResult() == null) {
            AsrLog.w("JsonFormatHandler", "cloudJsonResult params is null");
            return recognizeResult;
        }
        List<Directives> directivesList = cloudJsonResult.getAsrResult().getDirectives();
        if (directivesList == null || directivesList.size() == 0) {
            AsrLog.w("JsonFormatHandler", "cloud json directives is empty");
            return recognizeResult;
        }
        // Once any payload has isLast true, finished stays true for the rest of the loop. Example:
        // isLast values false, true, false give finished true; false, false gives false.
        boolean finished = false;
        List<RecognizeResult.Result> resultList = new ArrayList<>();
        for (Directives directive : directivesList) {
            if (directive == null) {
                continue;
            }
            JsonObject jsonObject = directive.getPayload();
            if (jsonObject == null) {
                continue;
            }
            // The payload is parsed before buildResult strips keys from the same JsonObject, so
            // translation, bg and ed are still readable through Payload.
            Directives.Payload payload = GsonUtil.getGson().fromJson(jsonObject, Directives.Payload.class);
            if (payload == null) {
                continue;
            }
            // An item is added for every parsed payload, even one with empty text.
            RecognizeResult.Result result = buildResult(sourceType, jsonObject, payload);
            resultList.add(result);
            if (!finished && !payload.isLast()) {
                continue;
            }
            finished = true;
        }
        recognizeResult.setResult(resultList);
        // The result type is set to "cloud" whatever the source type is.
        recognizeResult.setResultType("cloud");
        recognizeResult.setFinished(finished);
        return recognizeResult;
    }

    private RecognizeResult.Result buildResult(int sourceType, JsonObject jsonObject, Directives.Payload payload) {
        RecognizeResult.Result result = new RecognizeResult.Result();
        String word = payload.getText();
        // Empty or missing text keeps the item's default empty word.
        if (!TextUtils.isEmpty(word)) {
            result.setWord(word);
        }

        if (!TextUtils.isEmpty(payload.getTranslation())) {
            result.setTranslation(payload.getTranslation());
        }
        // These removals change the directive's own JsonObject. After this call the
        // CloudJsonResult no longer holds these keys, so running it through the handler a second
        // time parses payloads without translation or timing. Keys that are left, such as sid,
        // text and isLast, go to the extension.
        jsonObject.remove("isFinish");
        jsonObject.remove("translation");
        jsonObject.remove("bg");
        jsonObject.remove("ed");
        result.setExtension(jsonObject);
        // timing fields are only taken over for source type 1
        if (sourceType != 1) {
            return result;
        }
        // bg is parsed before ed, and one catch covers both. Example: bg "120" with ed "abc" gives
        // start time 120 and end time 0. A non-numeric bg skips ed entirely.
        try {
            String bg = payload.getBg();
            if (!TextUtils.isEmpty(bg)) {
                result.setStartTime(Integer.parseInt(payload.getBg()));
            }
            String ed = payload.getEd();
            if (!TextUtils.isEmpty(ed)) {
                result.setEndTime(Integer.parseInt(payload.getEd()));
            }
        } catch (NumberFormatException e) {
            AsrLog.e("JsonFormatHandler", "cloud json payload.bg or payload.ed throws NumberFormatException");
        }
        return result;
    }

    /**
     * parse cloud json data
     *
     * @param jsonStr jsonStr
     */
    public Optional<CloudJsonResult> parseCloudJson(String jsonStr) {
        // Null or empty input gives an empty Optional without calling Gson.
        if (TextUtils.isEmpty(jsonStr)) {
            AsrLog.d("JsonFormatHandler", "cloud json data is empty");
            return Optional.empty();
        }
        // Gson throws on malformed JSON, and that exception is not caught here. Only a null parse
        // result is turned into an empty Optional.
        CloudJsonResult cloudJsonResult = GsonUtil.getGson().fromJson(jsonStr, CloudJsonResult.class);
        if (cloudJsonResult == null) {
            return Optional.empty();
        }
        return Optional.of(cloudJsonResult);
    }
}
