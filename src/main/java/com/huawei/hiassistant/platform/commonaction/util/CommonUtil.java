/*
 * Helpers that wrap a JSON payload under a header of namespace and name. buildVoiceContext
 * serialises the result straight into a voice context string, while setContextProperty merges one
 * key into a recognize context, reusing any entry already there for that header.
 */
package com.huawei.hiassistant.platform.commonaction.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

public class CommonUtil {
    private static final String TAG = "CommonUtil";

    private CommonUtil() {}

    public static String buildVoiceContext(String name, String namespace, JsonObject payloadJson) {
        KitLog.info(TAG, "buildVoiceContext called");
        // Header takes namespace first and then name, which is the reverse of this method's
        // parameter order.
        Header header = new Header(namespace, name);
        Payload payload = new Payload();
        payload.setJsonObject(payloadJson);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);

        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);

        // The JSON produced holds exactly one header-payload entry inside the voice context list.
        return GsonUtils.toJson(voiceContext);
    }

    public static RecognizeContext setContextProperty(RecognizeContext context, String name, String namespace, String key, JsonElement value) {
        // A null context is replaced by a new RecognizeContext; otherwise the caller's context is
        // changed in place and returned.
        RecognizeContext recognizeContext = Optional.ofNullable(context).orElse(new RecognizeContext());
        // Reusing the existing entry for this namespace and name means repeated calls add keys to
        // one payload instead of adding duplicate entries.
        HeaderPayload payload = recognizeContext.getContextsPayload(namespace, name);
        if (payload == null) {
            payload = new HeaderPayload();
            payload.setHeader(new Header(namespace, name));
            recognizeContext.getContexts().add(payload);
        }
        // JsonObject.add overwrites an existing key, so setting the same key twice keeps only the
        // last value.
        payload.getPayload().getJsonObject().add(key, value);
        return recognizeContext;
    }
}
