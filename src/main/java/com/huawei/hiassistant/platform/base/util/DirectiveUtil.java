/*
 * Builds HeaderPayload directives that carry a single text value, for use by other modules. Both
 * builders follow the same steps: a new Header with a directive name and the shared
 * STRING_USER_INTERACTION string, then a Payload wrapping a Gson JsonObject whose only property is
 * "text".
 */
package com.huawei.hiassistant.platform.base.util;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * directive util class.
 */
public class DirectiveUtil {
    private static final String STRING_TEXT = "text";
    private static final String STRING_USER_INTERACTION = "UserInteraction";

    private DirectiveUtil() {

    }

    /**
     * build directive and exposed to other modules.
     *
     * @param text text.
     * @return headerPayload.
     */
    public static HeaderPayload buildDisplayTextDirective(String text) {
        HeaderPayload result = new HeaderPayload();
        // The display directive is named "DisplayText", and only this name differs from the speak
        // directive built below.
        Header header = new Header("DisplayText", STRING_USER_INTERACTION);
        result.setHeader(header);
        Payload payload = new Payload();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(STRING_TEXT, text);
        payload.setJsonObject(jsonObject);
        result.setPayload(payload);
        return result;
    }

    /**
     * Speech counterpart of buildDisplayTextDirective: it builds the same payload {"text": text}
     * under a header named "Speak".
     */
    public static HeaderPayload buildSpeakDirective(String text) {
        HeaderPayload result = new HeaderPayload();
        Header header = new Header("Speak", STRING_USER_INTERACTION);
        result.setHeader(header);
        Payload payload = new Payload();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(STRING_TEXT, text);
        payload.setJsonObject(jsonObject);
        result.setPayload(payload);
        return result;
    }


}
