/*
 * Routes a session payload carried in an assistant message by its sender. For "DM", the JSON data
 * is wrapped as a single System/UploadClientInfo voice context and pushed to the recognizer. For
 * "APP", the error code and info object are read back and returned as a JSON response for the
 * given task. Other senders are only logged, and the class keeps no state, so calls are
 * independent of each other.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.SessionDataHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoProcessor {
    private static final String TAG = "ClientInfoProcessor";

    /**
     * 处理客户端信息上传/查找
     *
     * @param msg 消息实体
     * @param taskId 任务id
     */
    public void process(AssistantMessage<?> msg, String taskId) {
        if (msg == null) {
            KitLog.warn(TAG, "msg is null");
            return;
        }

        // Does nothing when the body is not a SessionDataHolder; the task id is only used on the
        // APP branch.
        msg.getBody(SessionDataHolder.class).ifPresent(sessionDataHolder -> dispatchBySender(taskId, sessionDataHolder));
    }

    private void dispatchBySender(String taskId, SessionDataHolder sessionDataHolder) {
        Session session = sessionDataHolder.getSession();
        JSONObject jsonObject = sessionDataHolder.getJsonData();
        // Sender matching is exact and case-sensitive through TextUtils.equals, so a null sender
        // falls through to the unknown branch.
        String sender = session.getSender();
        KitLog.info(TAG, "sender is " + sender);

        if (TextUtils.equals(sender, "DM")) {
            uploadClientInfo(jsonObject);
        } else if (TextUtils.equals(sender, "APP")) {
            respondWithClientInfo(jsonObject, taskId);
        } else {
            KitLog.info(TAG, "unknown value");
        }
    }

    private void uploadClientInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            KitLog.info(TAG, "object is null");
            return;
        }
        // The whole client JSON becomes the payload of one header, and the first argument to
        // updateVoiceContext is passed as null.
        ModuleInstanceFactory.Ability.recognize().updateVoiceContext(null, String.valueOf(
                buildVoiceContext("System", "UploadClientInfo", jsonObject.toString())));
    }

    private void respondWithClientInfo(JSONObject jsonObject, String taskId) {
        // These defaults survive any failure. If errorCode is missing, the catch leaves both
        // defaults in place; if errorCode is read but infos is missing, the read code is kept
        // while the context stays at its default.
        int errCode = 0;
        String voiceContext = "";
        try {
            if (jsonObject != null) {
                errCode = jsonObject.getInt("errorCode");
                Object infos = jsonObject.get("infos");
                // Only an object value is copied; an array or string under infos leaves the
                // context at its default.
                if (infos instanceof JSONObject) {
                    voiceContext = ((JSONObject) infos).toString();
                }
            }
        } catch (JSONException e) {
            KitLog.error(TAG, "error");
        }

        // A response is sent on every path, even for null input; for example, errorCode 3 with
        // infos {"a":1} yields {"errorCode":3,"voiceContext":"{\"a\":1}"}.
        JsonObject updateVoiceContextResult = new JsonObject();
        updateVoiceContextResult.addProperty("errorCode", errCode);
        updateVoiceContextResult.addProperty("voiceContext", voiceContext);
        ModuleInstanceFactory.Ability.disService().sendResponse(taskId, 0, updateVoiceContextResult.toString());
    }

    /**
     * 构建感知结果
     *
     * @param namespace 分类
     * @param name 总类
     * @param infos 信息
     * @return 感知结果
     */
    private String buildVoiceContext(String namespace, String name, String infos) {
        KitLog.info(TAG, "buildVoiceContext called");
        // Header takes the name before the namespace, so the DM branch produces name
        // UploadClientInfo under namespace System.
        Header header = new Header(name, namespace);
        Payload payload = new Payload();
        payload.setJsonObject(GsonUtils.toBean(infos, JsonObject.class));
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);

        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);
        return GsonUtils.toJson(voiceContext);
    }
}
