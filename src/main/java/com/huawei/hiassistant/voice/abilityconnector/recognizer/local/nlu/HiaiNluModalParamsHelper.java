/*
 * Rewrites an NLU request JSON so that its body carries the system client context stored in the
 * SDK context under "client_context". The request is parsed with Gson into NluRecognizeParam and
 * the context JSON into RecognizeContext. The ClientContext/System payload is then copied into the
 * body and the request is serialized again. Every early exit returns the input string unchanged.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

public class HiaiNluModalParamsHelper {
    private static final String TAG = "HiaiNluModalParamsHelper";

    public static String attachClientContext(String nluParam) {
        if (TextUtils.isEmpty(nluParam)) {
            KitLog.warn(TAG, "nluParam empty");
            return nluParam;
        }
        KitLog.debug(TAG, "nluParam:{}", nluParam);
        NluRecognizeParam param = GsonUtils.toBean(nluParam, NluRecognizeParam.class);
        // A request that cannot be parsed, or that has no body, passes through untouched.
        if (param == null || param.getBody() == null) {
            return nluParam;
        }
        String contextJson = VoiceKitSdkContext.getInstance().get("client_context", String.class)
                .orElse("");
        if (TextUtils.isEmpty(contextJson)) {
            KitLog.warn(TAG, "voice context empty");
            return nluParam;
        }
        // If the context JSON parses to null, the payload is looked up on a fresh RecognizeContext
        // instead.
        HeaderPayload clientContext = Optional.of(contextJson)
                .map(HiaiNluModalParamsHelper::parseRecognizeContext)
                .orElse(new RecognizeContext())
                .getContextsPayload("ClientContext", "System");
        if (clientContext != null) {
            JsonObject jsonObject = clientContext.getPayload().getJsonObject();
            param.getBody().setClientContext(jsonObject);
        }
        // Reached even when no payload was found, so the result is the request as Gson serializes
        // it again, not the original string.
        nluParam = GsonUtils.toJson(param);
        KitLog.debug(TAG, "finalParam:{}", nluParam);
        return nluParam;
    }

    private static RecognizeContext parseRecognizeContext(String contextJson) {
        return GsonUtils.toBean(contextJson, RecognizeContext.class);
    }
}
