/*
 * Keeps context payloads in two static maps keyed by header, one for MESSAGER and one for
 * PROVIDER, and merges them into the "client_context" JSON of an intent. addContext stores a
 * header's payload JSON, and clearContext and clearAllContext empty one or both maps.
 * getActionRecognizeContextPara parses the intent's existing context into a RecognizeContext,
 * overlays every stored entry, messenger map first and provider map second, and writes the JSON
 * back onto a copy of the intent. The remaining methods test string flags read from JSON objects.
 * Both maps are plain HashMaps shared by all callers with no locking.
 */
package com.huawei.hiassistant.platform.base.util.common;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.CommandContextType;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class CommandActionContextUtil {
    public static final String CONTINUE_IF_MATCH = "ContinueIfMatch";

    public static final String RESULT_CONTINUE_MATCH = "1";

    public static final String RESULT_CONTINUE_NOT_MATCH = "0";

    public static final String NEED_CLEAN_LAST_CONFIG = "NeedCleanLast";

    public static final String NEED_RETURN_CONFIG = "NeedReturn";

    private static final String TAG = "CommandActionContextUtil";

    /**
     * Keyed by Header, so a second addContext with an equal header replaces the earlier payload;
     * which headers count as equal follows Header's equals and hashCode.
     */
    private static Map<Header, JsonObject> messagerContextMap = new HashMap<>();

    private static Map<Header, JsonObject> providerContextMap = new HashMap<>();

    /**
     * True only when the messenger's retStrategy has an "actionConfig" member whose string value
     * is exactly "ContinueIfMatch"; a null messenger, a null strategy or an absent key all give
     * false.
     */
    public static boolean isContinueIfMatch(Messenger messenger) {
        if (messenger == null) {
            return false;
        }
        return TextUtils.equals(Optional.ofNullable(messenger.getRetStrategy()).filter(json -> json.get("actionConfig") != null)
            .map(json -> json.get("actionConfig").getAsString()).orElse(""), CONTINUE_IF_MATCH);
    }

    /**
     * Same test as the Messenger overload, applied straight to the given object; null gives false.
     */
    public static boolean isContinueIfMatch(JsonObject jsonObject) {
        return TextUtils.equals(Optional.ofNullable(jsonObject).filter(json -> json.get("actionConfig") != null)
            .map(json -> json.get("actionConfig").getAsString()).orElse(""), CONTINUE_IF_MATCH);
    }

    public static void addContext(HeaderPayload headerPayload, CommandContextType contextType) {
        KitLog.info(TAG, "addContext");
        // Rejecting a missing header or payload means getActionRecognizeContextPara never meets a
        // null map key.
        if (headerPayload == null || headerPayload.getHeader() == null || headerPayload.getPayload() == null) {
            KitLog.info(TAG, "headerPayload data invaild");
            return;
        }
        // A switch over an enum throws NullPointerException when contextType is null, so callers
        // must pass a value.
        switch(contextType) {
            case MESSAGER:
                messagerContextMap.put(headerPayload.getHeader(), headerPayload.getPayload().getJsonObject());
                break;
            case PROVIDER:
                providerContextMap.put(headerPayload.getHeader(), headerPayload.getPayload().getJsonObject());
                break;
            default:
                KitLog.info(TAG, "other CommandContextType");
                break;
        }
    }

    public static void clearAllContext() {
        KitLog.info(TAG, "clearAllContext");
        messagerContextMap.clear();
        providerContextMap.clear();
    }

    public static void clearContext(CommandContextType contextType) {
        KitLog.info(TAG, "clearContext : " + contextType);
        switch(contextType) {
            case MESSAGER:
                messagerContextMap.clear();
                break;
            case PROVIDER:
                providerContextMap.clear();
                break;
            default:
                KitLog.info(TAG, "other CommandContextType");
                break;
        }
    }

    public static Intent getActionRecognizeContextPara(Intent intent) {
        RecognizeContext localContext;
        KitLog.info(TAG, "getActionRecognizeContextPara :start ");
        Intent tmpIntent = null;
        if (intent == null) {
            tmpIntent = new Intent();
        } else {
            // Works on a copy, so the caller's intent keeps its original "client_context"; only
            // the returned intent carries the merged value.
            tmpIntent = new Intent(intent);
        }
        String jsonStr = SecureIntentUtil.getSecureIntentString(tmpIntent, "client_context", "");
        // Non-empty but invalid JSON returns the copy unchanged, with no stored context merged in.
        if (!TextUtils.isEmpty(jsonStr) && !GsonUtils.isJsonValid(jsonStr)) {
            return tmpIntent;
        }
        RecognizeContext clientContext = GsonUtils.toBean(jsonStr, RecognizeContext.class);
        if (clientContext != null) {
            localContext = clientContext;
        } else {
            // When the intent has no usable context, the stored entries are merged into a new
            // empty RecognizeContext.
            localContext = new RecognizeContext();
        }
        for (Map.Entry<Header, JsonObject> messager : messagerContextMap.entrySet()) {
            String namespace = messager.getKey().getNamespace();
            String name = messager.getKey().getName();
            KitLog.debug(TAG, "messager key= " + messager.getKey() + " and value= " + messager.getValue());
            localContext = setContextProperty(localContext, namespace, name, messager.getValue());
        }

        // Applied after the messenger entries, so when both maps hold the same name and namespace,
        // the provider JSON is the one that ends up in the result.
        for (Map.Entry<Header, JsonObject> provider : providerContextMap.entrySet()) {
            String namespace = provider.getKey().getNamespace();
            String name = provider.getKey().getName();
            KitLog.debug(TAG, "provider key= " + provider.getKey() + " and value= " + provider.getValue());
            localContext = setContextProperty(localContext, namespace, name, provider.getValue());
        }
        String result = GsonUtils.toJson(localContext);
        KitLog.debug(TAG, "getActionRecognizeContextPara : {}", result);
        tmpIntent.putExtra("client_context", result);
        KitLog.info(TAG, "getActionRecognizeContextPara :end ");
        return tmpIntent;
    }

    /**
     * True only when a "returnConfig" member exists and its string value is exactly "NeedReturn";
     * null input gives false.
     */
    public static boolean isNeedReturn(JsonObject jsonObject) {
        return TextUtils.equals(
            Optional.ofNullable(jsonObject).filter(json -> json.get("returnConfig") != null).map(json -> json.get("returnConfig").getAsString())
                .orElse(""), NEED_RETURN_CONFIG);
    }

    /**
     * Looks up the existing entry by name and namespace and overwrites its payload JSON, or
     * creates a new entry with a fresh Header when none exists; a null context is replaced by a
     * new one.
     */
    private static RecognizeContext setContextProperty(RecognizeContext context, String namespace, String name, JsonObject json) {
        RecognizeContext recognizeContext = Optional.ofNullable(context).orElse(new RecognizeContext());
        HeaderPayload payload = recognizeContext.getContextsPayload(name, namespace);
        if (payload == null) {
            payload = new HeaderPayload();
            payload.setHeader(new Header(name, namespace));
        }
        payload.getPayload().setJsonObject(json);
        // An entry found by lookup is already in the list, so this check keeps it from being added
        // a second time.
        if (!recognizeContext.getContexts().contains(payload)) {
            recognizeContext.getContexts().add(payload);
        }
        return recognizeContext;
    }
}
