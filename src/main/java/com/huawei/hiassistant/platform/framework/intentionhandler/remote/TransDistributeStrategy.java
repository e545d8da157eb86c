/*
 * Sends trans requests as dis command type 3 and turns the reply into a result code. A reply of 0
 * can carry a nested resultCode in its JSON data, which then replaces it for the callback. For
 * requests with the upload flag, the code and any voiceContext object from the reply are pushed to
 * the recognizer as a System/UploadClientInfo voice context. The callback receives the parsed
 * code, while fullSceneReport receives the reply's raw code.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RemoteRequest;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;
import com.huawei.hiassistant.platform.base.util.KitLog;

import org.json.JSONException;
import org.json.JSONObject;

class TransDistributeStrategy extends AbstractDistributeStrategy {
    /**
     * Used on timeout for uploaded requests. It pushes a context whose payload is {"errorCode":n}.
     */
    private void reportErrorCode(int errorCode) {
        JSONObject errorCodeObj = new JSONObject();
        try {
            errorCodeObj.put("errorCode", errorCode);
        } catch (JSONException e) {
            KitLog.error("DistributeWithTrans", "put errorCode JSONException");
        }
        ModuleInstanceFactory.Ability.recognize().updateVoiceContext(null,
            String.valueOf(buildVoiceContext("System", "UploadClientInfo", errorCodeObj.toString())));
    }

    /**
     * Only a 0 reply with non-empty data is parsed. For example, 0 with {"resultCode":-100} gives
     * -100, and 0 with data that is not JSON gives 0. A reply of 5 gives 5 without any parsing.
     */
    private int parseResultCode(int type, String resultData) {
        int resultCode = type;
        // type为 0 且 resultData 非空时，resultData 中可能包含 resultCode，需要继续解析
        if (type == RESULT_OK && !TextUtils.isEmpty(resultData)) {
            KitLog.debug("DistributeWithTrans", "resultData is {}", resultData);
            try {
                JSONObject obj = new JSONObject(resultData);
                if (obj.has("resultCode")) {
                    resultCode = obj.getInt("resultCode");
                }
            } catch (JSONException e) {
                KitLog.error("DistributeWithTrans", "JSONException");
            }
        } else {
            KitLog.info("DistributeWithTrans", "resultData is empty");
        }
        return resultCode;
    }

    /**
     * Returns the reply's "voiceContext" value as text. It returns empty text when the data is
     * empty, the key is absent or the data is not JSON.
     */
    private String extractVoiceContext(String resultData) {
        String voiceContexts = "";
        if (TextUtils.isEmpty(resultData)) {
            return voiceContexts;
        }
        try {
            JSONObject json = new JSONObject(resultData);
            if (json.has("voiceContext")) {
                voiceContexts = json.getString("voiceContext");
            }
        } catch (JSONException e) {
            KitLog.error("DistributeWithTrans", "JSONException");
        }
        return voiceContexts;
    }

    /**
     * Builds {"errorCode":n,"infos":{...}}. The infos part is added only when the text parses as a
     * JSON object, and otherwise only the error code is sent.
     */
    private void reportErrorInfos(String infos, int errorCode) {
        JSONObject errorCodeObj = new JSONObject();
        try {
            errorCodeObj.put("errorCode", errorCode);
        } catch (JSONException e) {
            KitLog.error("DistributeWithTrans", "put errorCode Exception");
        }
        if (!TextUtils.isEmpty(infos)) {
            try {
                errorCodeObj.put("infos", new JSONObject(infos));
            } catch (JSONException jsonException) {
                KitLog.error("DistributeWithTrans", "jsonException");
            }
        }
        ModuleInstanceFactory.Ability.recognize().updateVoiceContext(null,
            String.valueOf(buildVoiceContext("System", "UploadClientInfo", errorCodeObj.toString())));
    }

    /**
     * Wraps the payload in one HeaderPayload inside a new VoiceContext and returns it as JSON.
     * Note that the Header constructor takes the event name first and the namespace second.
     */
    private String buildVoiceContext(String nameSpace, String eventName, String payload) {
        KitLog.info("DistributeWithTrans", "buildVoiceContext called");
        Header header = new Header(eventName, nameSpace);
        Payload ttsPayload = new Payload();
        ttsPayload.setJsonObject(GsonUtils.toBean(payload, JsonObject.class));
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(ttsPayload);

        // 构造VoiceContext
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);
        return GsonUtils.toJson(voiceContext);
    }

    @Override
    public void distribute(RemoteRequest request, Callback callback) {
        // Taken before sending, so the delay reported by fullSceneReport covers the whole round
        // trip.
        long disDispatchTime = System.currentTimeMillis();
        final CommandData remoteCommandData = request.getCommandData();
        final String commandDataStr = GsonUtils.toJson(remoteCommandData);
        ModuleInstanceFactory.Ability.disService()
            .sendDisCommand(3, commandDataStr, new DisCallbackAdapter() {
                @Override
                public void onResult(int requestId, int resultCode, String resultData) {
                    KitLog.info("DistributeWithTrans", "transToRemoteDevice result type is " + resultCode);
                    // Uses the possibly nested code, so a 0 reply carrying -100 in its data is
                    // treated as busy by the processor.
                    int errorCode = parseResultCode(resultCode, resultData);
                    if (request.isUploadFlag()) {
                        String voiceContext = extractVoiceContext(resultData);
                        reportErrorInfos(voiceContext, errorCode);
                    }
                    // The parsed code goes to the callback, but the raw reply code is reported.
                    // For example, a 0 reply carrying -100 records a result of 0 and files no
                    // fault report.
                    callback.onDone(errorCode);
                    fullSceneReport(disDispatchTime, remoteCommandData, resultCode);
                }

                @Override
                public void onTimeout() {
                    KitLog.info("DistributeWithTrans", "transToRemoteDevice timeout");
                    // Uploaded requests also push the timeout code as client info before the
                    // callback runs.
                    if (request.isUploadFlag()) {
                        reportErrorCode(ERROR_DIS_TIMEOUT);
                    }
                    callback.onDone(ERROR_DIS_TIMEOUT);
                    fullSceneReport(disDispatchTime, remoteCommandData, ERROR_DIS_TIMEOUT);
                }
            });
    }
}
